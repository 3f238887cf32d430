/* Stand-in for the D-server: the database definition of a request or response parameter, read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDDataType;
import asam.d.MCDDbParameter;
import asam.d.MCDDbParameters;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbResponseParameters;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDTextTableElements;

import com.softing.dts.DtsDbParameter;
import com.softing.dts.DtsDbResponseParameter;

/**
 * A parameter of one of four kinds, chosen by its type: a leaf (an A_* data type, or eTEXTTABLE
 * when it has a text table) with a default value; a structure (STRUCTURE, DTC, ENVDATA,
 * ENVDATADESC, TABLE) with named children; a field (FIELD, END_OF_PDU) with an element template
 * and initial elements; a multiplexer (MULTIPLEXER) with its cases and an initially selected case.
 * {@link Request} and {@link Response} are the two sides; EcuFile builds them.
 */
public abstract class DbParameter extends DbObject implements DtsDbParameter
{
    enum Kind { LEAF, STRUCTURE, FIELD, MUX }

    /** What MCDParameter.getType() gives: the data type of a leaf, eTEXTTABLE, or the container type. */
    int type;
    /** The data type of the value (the container type for containers). */
    int dataType;
    TextTable textTable;
    /** A leaf's default value. */
    Value defaultValue;
    /** Children of a structure, initial elements of a field, the initially selected case of a multiplexer. */
    final List<DbParameter> children = new ArrayList<DbParameter>();
    /** The element template of a field, the cases of a multiplexer. */
    final List<DbParameter> templates = new ArrayList<DbParameter>();
    String unit = "";
    boolean constant;
    Long length;
    Long minLength;
    Long maxLength;
    Long maxItems;

    DbParameter(String pShortName, int pObjectType)
    {
        super(pShortName, pObjectType);
    }

    /** A new, empty parameter of the same side (request or response). */
    abstract DbParameter sameSide(String pShortName);

    Kind kind()
    {
        return kindOf(type);
    }

    static Kind kindOf(int pType)
    {
        switch (pType)
        {
            case MCDDataType.eFIELD:
            case MCDDataType.eEND_OF_PDU:
                return Kind.FIELD;
            case MCDDataType.eMULTIPLEXER:
                return Kind.MUX;
            case MCDDataType.eSTRUCTURE:
            case MCDDataType.eDTC:
            case MCDDataType.eENVDATA:
            case MCDDataType.eENVDATADESC:
            case MCDDataType.eTABLE:
                return Kind.STRUCTURE;
            default:
                return Kind.LEAF;
        }
    }

    public MCDDbParameters getDbParameters()
    {
        return new All(kind() == Kind.STRUCTURE ? children : templates);
    }

    public int getParameterType()
    {
        return type;
    }

    /** The ECU file's "$length", else the byte width of a number type, else the default value's length. */
    public long getByteLength()
    {
        if (length != null)
        {
            return length.longValue();
        }
        return defaultValue == null ? 0 : defaultValue.getLength();
    }

    /** Parameters are not encoded, so the ECU file gives no positions: 0. */
    public long getBytePos()
    {
        return 0;
    }

    /**
     * Always 0 in this stub, whereas a D-server gives the bit position that its database defines
     * for the parameter within its start byte.
     */
    public short getBitPos()
    {
        return 0;
    }

    public int getMinLength()
    {
        return minLength != null ? minLength.intValue() : (int) getByteLength();
    }

    public int getMaxLength()
    {
        return maxLength != null ? maxLength.intValue() : (int) getByteLength();
    }

    /** The ECU file's "$maxItems"; a field without it has no limit (Integer.MAX_VALUE). */
    public long getMaxNumberOfItems()
    {
        return maxItems != null ? maxItems.longValue() : Integer.MAX_VALUE;
    }

    public MCDTextTableElements getTextTableElements() throws MCDException
    {
        if (textTable == null)
        {
            throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, "parameter " + shortName + " has no text table");
        }
        return textTable;
    }

    public String getUnitTextID()
    {
        return "";
    }

    /** A request parameter (also the job's input parameters and the comparams). */
    public static class Request extends DbParameter implements MCDDbRequestParameter
    {
        public Request(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBREQUESTPARAMETER);
        }

        DbParameter sameSide(String pShortName)
        {
            return new Request(pShortName);
        }

        public boolean isConstant()
        {
            return constant;
        }
    }

    /** A response parameter (also the job's output parameters). */
    public static class Response extends DbParameter implements DtsDbResponseParameter
    {
        public Response(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBRESPONSEPARAMETER);
        }

        DbParameter sameSide(String pShortName)
        {
            return new Response(pShortName);
        }
    }

    static DbParameter find(List<? extends DbParameter> pList, String pName) throws MCDException
    {
        for (DbParameter p : pList)
        {
            if (p.shortName.equals(pName))
            {
                return p;
            }
        }
        throw McdError.db(MCDErrorCodes.eDB_OBJECT_NOT_FOUND, "no parameter " + pName + " (there are " + names(pList) + ")");
    }

    static List<String> names(List<? extends DbParameter> pList)
    {
        List<String> names = new ArrayList<String>();
        for (DbParameter p : pList)
        {
            names.add(p.shortName);
        }
        return names;
    }

    /** Child DB parameters (MCDDbParameters). */
    public static class All implements MCDDbParameters
    {
        private final List<DbParameter> list;

        All(List<DbParameter> pList)
        {
            list = pList;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDDBPARAMETERS;
        }

        public long getCount()
        {
            return list.size();
        }

        public MCDDbParameter getItemByIndex(long i) throws MCDException
        {
            if (i < 0 || i >= list.size())
            {
                throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "parameter index " + i + " of " + list.size());
            }
            return list.get((int) i);
        }

        public MCDDbParameter getItemByName(String n) throws MCDException
        {
            return find(list, n);
        }

        public String[] getNames()
        {
            return names(list).toArray(new String[0]);
        }
    }

    /** The request parameters of a DB request (MCDDbRequestParameters). */
    public static class Requests implements MCDDbRequestParameters
    {
        private final List<DbParameter> list;

        Requests(List<DbParameter> pList)
        {
            list = pList;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDDBREQUESTPARAMETERS;
        }

        public String[] getNames()
        {
            return names(list).toArray(new String[0]);
        }

        public MCDDbRequestParameter getItemByName(String n) throws MCDException
        {
            return (Request) find(list, n);
        }
    }

    /** The response parameters of a DB response (MCDDbResponseParameters). */
    public static class Responses implements MCDDbResponseParameters
    {
        private final List<DbParameter> list;

        Responses(List<DbParameter> pList)
        {
            list = pList;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDDBRESPONSEPARAMETERS;
        }

        public MCDDbResponseParameter getItemByName(String n) throws MCDException
        {
            return (Response) find(list, n);
        }
    }
}
