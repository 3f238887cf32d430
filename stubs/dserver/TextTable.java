/* Stand-in for the D-server: the text table (COMPU-SCALEs) of a parameter, read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import asam.d.MCDDataType;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDLimitType;
import asam.d.MCDObjectType;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

/**
 * The ECU file writes a text table as { "&lt;code&gt;": "&lt;long name&gt;", ... } (code decimal or
 * 0x hex), an entry with a text ID as "&lt;code&gt;": { "longName": "...", "textId": "..." }; the key
 * "default" gives the COMPU-DEFAULT-VALUE, an element without interval.
 * Each code is an element with the closed interval [code, code] of A_UINT32 limits.
 */
public class TextTable implements MCDTextTableElements
{
    private final List<Element> elements = new ArrayList<Element>();

    public TextTable(Map<String, Object> pJson)
    {
        for (Map.Entry<String, Object> entry : pJson.entrySet())
        {
            String key = entry.getKey();
            Map<?, ?> m = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : null;
            String longName = String.valueOf(m != null ? m.get("longName") : entry.getValue());
            String textId = m != null && m.get("textId") != null ? String.valueOf(m.get("textId")) : "";
            if (key.equals("default"))
            {
                elements.add(new Element(longName, null, textId));
            }
            else
            {
                String k = key.trim();
                long code = k.startsWith("0x") || k.startsWith("0X") ? Long.parseLong(k.substring(2), 16) : Long.parseLong(k);
                elements.add(new Element(longName, Long.valueOf(code), textId));
            }
        }
    }

    /** The long name of the element holding pCode, else the default element's, else null. */
    public String longName(long pCode)
    {
        String fallback = null;
        for (Element e : elements)
        {
            if (e.code == null)
            {
                fallback = e.longName;
            }
            else if (e.code.longValue() == pCode)
            {
                return e.longName;
            }
        }
        return fallback;
    }

    /** The code of the element with this long name, or null. */
    public Long code(String pLongName)
    {
        for (Element e : elements)
        {
            if (e.code != null && e.longName.equals(pLongName))
            {
                return e.code;
            }
        }
        return null;
    }

    /** The text ID of the element with this long name ("" without one). */
    public String textId(String pLongName)
    {
        for (Element e : elements)
        {
            if (e.longName.equals(pLongName))
            {
                return e.textId;
            }
        }
        return "";
    }

    public List<String> longNames()
    {
        List<String> names = new ArrayList<String>();
        for (Element e : elements)
        {
            names.add(e.longName);
        }
        return names;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDTEXTTABLEELEMENTS;
    }

    public long getCount()
    {
        return elements.size();
    }

    public MCDTextTableElement getItemByIndex(long i) throws MCDException
    {
        if (i < 0 || i >= elements.size())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "text table element index " + i + " of " + elements.size());
        }
        return elements.get((int) i);
    }

    /** One element: a long name, a code (null for the COMPU-DEFAULT-VALUE) and the long name's text ID. */
    public static class Element implements MCDTextTableElement
    {
        private final String longName;
        private final Long code;
        private final String textId;

        Element(String pLongName, Long pCode, String pTextId)
        {
            longName = pLongName;
            code = pCode;
            textId = pTextId;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDTEXTTABLEELEMENT;
        }

        public String getShortName()
        {
            return longName;
        }

        public String getLongName()
        {
            return longName;
        }

        /**
         * Always empty in this stub, whereas a D-server gives the element's description from the
         * database.
         */
        public String getDescription()
        {
            return "";
        }

        public String getLongNameID()
        {
            return textId;
        }

        public MCDInterval getInterval() throws MCDException
        {
            if (code == null)
            {
                throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, "the COMPU-DEFAULT-VALUE \"" + longName + "\" has no interval");
            }
            return new Interval(code.longValue());
        }
    }

    /** The closed interval [code, code]. */
    public static class Interval implements MCDInterval
    {
        private final long code;

        Interval(long pCode)
        {
            code = pCode;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDINTERVAL;
        }

        public MCDValue getLowerLimit() throws MCDException
        {
            return limit();
        }

        public MCDValue getUpperLimit() throws MCDException
        {
            return limit();
        }

        public int getLowerLimitIntervalType()
        {
            return MCDLimitType.eLIMIT_CLOSED;
        }

        public int getUpperLimitIntervalType()
        {
            return MCDLimitType.eLIMIT_CLOSED;
        }

        private MCDValue limit() throws MCDException
        {
            Value v = new Value(MCDDataType.eA_UINT32);
            v.setUint32(code);
            return v;
        }
    }
}
