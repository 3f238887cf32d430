/* Stand-in for the D-server: an MCDValue of one MCDDataType, optionally with the text table of its parameter. */
package dserver;

import java.nio.charset.StandardCharsets;

import asam.d.MCDDataType;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDValue;

/**
 * Holds a Long (integer and boolean types, text-table codes), a Double (float types), a String
 * (string types) or a byte[] (byte and bit fields). Values of other data types (eTEXTTABLE without
 * a table, container types) keep whatever is set. With a text table, the value string is the long
 * name of the code; a long name that the table lacks is rejected (ePAR_VALUE_OUT_OF_RANGE).
 */
public class Value implements MCDValue
{
    private final int dataType;
    private final TextTable textTable;
    private Object content;

    public Value(int pDataType)
    {
        this(pDataType, null);
    }

    public Value(int pDataType, TextTable pTextTable)
    {
        dataType = pDataType;
        textTable = pTextTable;
        content = isInteger(pDataType) ? (Object) Long.valueOf(0) : isFloat(pDataType) ? (Object) Double.valueOf(0)
                : isString(pDataType) ? (Object) "" : isBytes(pDataType) ? (Object) new byte[0] : null;
    }

    /** A copy holding the same data type, text table and content. */
    public Value copy()
    {
        Value v = new Value(dataType, textTable);
        v.content = content instanceof byte[] ? ((byte[]) content).clone() : content;
        return v;
    }

    /** Takes the content of pSource, converted to this value's data type (what setValue on a parameter does). */
    public void assign(MCDValue pSource) throws MCDException
    {
        Object c = pSource instanceof Value ? ((Value) pSource).content : null;
        boolean sourceHasTable = pSource instanceof Value && ((Value) pSource).textTable != null;
        if (textTable == null && c instanceof Long && (isInteger(dataType) || isFloat(dataType) || !isLeaf(dataType)))
        {
            setNumber(((Long) c).longValue()); // number to number
        }
        else if (textTable == null && c instanceof byte[] && (isBytes(dataType) || !isLeaf(dataType)))
        {
            content = ((byte[]) c).clone(); // bytes to bytes
        }
        else if (textTable != null && c instanceof Long && !sourceHasTable)
        {
            setNumber(((Long) c).longValue()); // a number is a code of this text table
        }
        else
        {
            setValueAsString(pSource.getValueAsString()); // through the string (a text-table value: its long name)
        }
    }

    /** The text table of this value, or null. */
    public TextTable getTextTable()
    {
        return textTable;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDVALUE;
    }

    public int getDataType()
    {
        return dataType;
    }

    public void clear()
    {
        content = new Value(dataType).content;
    }

    public String getValueAsString()
    {
        if (content == null)
        {
            return "";
        }
        if (textTable != null && content instanceof Long)
        {
            String longName = textTable.longName(((Long) content).longValue());
            if (longName != null)
            {
                return longName;
            }
        }
        if (content instanceof byte[])
        {
            return hex((byte[]) content);
        }
        if (content instanceof Long && dataType == MCDDataType.eA_BOOLEAN)
        {
            return ((Long) content).longValue() != 0 ? "true" : "false";
        }
        return String.valueOf(content);
    }

    public void setValueAsString(String p) throws MCDException
    {
        if (p == null)
        {
            throw McdError.par(MCDErrorCodes.ePAR_INVALID_VALUE, "null string for a value of data type " + typeName(dataType));
        }
        if (textTable != null)
        {
            Long code = textTable.code(p);
            if (code == null && isNumber(p) && !isString(dataType))
            {
                code = parseLong(p);
            }
            if (code != null)
            {
                content = code;
                return;
            }
            throw McdError.par(MCDErrorCodes.ePAR_VALUE_OUT_OF_RANGE, "\"" + p + "\" is no long name of the text table " + textTable.longNames());
        }
        if (isInteger(dataType))
        {
            if (dataType == MCDDataType.eA_BOOLEAN && (p.equalsIgnoreCase("true") || p.equalsIgnoreCase("false")))
            {
                content = Long.valueOf(p.equalsIgnoreCase("true") ? 1 : 0);
                return;
            }
            if (!isNumber(p))
            {
                throw McdError.par(MCDErrorCodes.ePAR_STRING_CONVERSION_ERROR, "\"" + p + "\" is no number for " + typeName(dataType));
            }
            setNumber(parseLong(p).longValue());
        }
        else if (isFloat(dataType))
        {
            try
            {
                content = Double.valueOf(p.trim());
            }
            catch (NumberFormatException nfe)
            {
                throw McdError.par(MCDErrorCodes.ePAR_STRING_CONVERSION_ERROR, "\"" + p + "\" is no number for " + typeName(dataType));
            }
        }
        else if (isBytes(dataType))
        {
            content = parseHex(p);
        }
        else
        {
            content = p;
        }
    }

    public long getUint32() throws MCDException
    {
        long v = getNumber();
        if (v < 0 || v > 0xFFFFFFFFL)
        {
            throw McdError.par(MCDErrorCodes.ePAR_VALUE_OUT_OF_RANGE, v + " does not fit A_UINT32");
        }
        return v;
    }

    public void setUint32(long p) throws MCDException
    {
        if (p < 0 || p > 0xFFFFFFFFL)
        {
            throw McdError.par(MCDErrorCodes.ePAR_VALUE_OUT_OF_RANGE, p + " does not fit A_UINT32");
        }
        setNumber(p);
    }

    public int getInt32() throws MCDException
    {
        long v = getNumber();
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
        {
            throw McdError.par(MCDErrorCodes.ePAR_VALUE_OUT_OF_RANGE, v + " does not fit A_INT32");
        }
        return (int) v;
    }

    public void setInt32(int p) throws MCDException
    {
        setNumber(p);
    }

    public void setInt8(byte p) throws MCDException
    {
        setNumber(p);
    }

    public void setInt16(short p) throws MCDException
    {
        setNumber(p);
    }

    public void setInt64(long p) throws MCDException
    {
        setNumber(p);
    }

    public void setUint8(short p) throws MCDException
    {
        setNumber(p);
    }

    public void setUint16(int p) throws MCDException
    {
        setNumber(p);
    }

    public void setUint64(java.math.BigInteger p) throws MCDException
    {
        setNumber(p.longValue());
    }

    public byte[] getBytefield() throws MCDException
    {
        if (content instanceof byte[])
        {
            return ((byte[]) content).clone();
        }
        if (content instanceof String && textTable == null)
        {
            return ((String) content).getBytes(dataType == MCDDataType.eA_UNICODE2STRING ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
        }
        throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a value of data type " + typeName(dataType) + " is no byte field");
    }

    public void setBytefield(byte[] p) throws MCDException
    {
        if (!isBytes(dataType) && isLeaf(dataType))
        {
            throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a byte field cannot be set into a value of data type " + typeName(dataType));
        }
        content = p == null ? new byte[0] : p.clone();
    }

    public void setBitfield(byte[] p) throws MCDException
    {
        setBytefield(p);
    }

    public void setBoolean(boolean p) throws MCDException
    {
        setNumber(p ? 1 : 0);
    }

    public void setFloat32(float p) throws MCDException
    {
        setFloat64(p);
    }

    public void setFloat64(double p) throws MCDException
    {
        if (!isFloat(dataType) && isLeaf(dataType))
        {
            throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a float cannot be set into a value of data type " + typeName(dataType));
        }
        content = Double.valueOf(p);
    }

    public String getAsciistring() throws MCDException
    {
        if (content instanceof String || textTable != null)
        {
            return getValueAsString();
        }
        throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a value of data type " + typeName(dataType) + " is no string");
    }

    public void setAsciistring(String p) throws MCDException
    {
        setString(p);
    }

    public void setUnicode2string(String p) throws MCDException
    {
        setString(p);
    }

    /** Bytes of a byte field, characters of a string, the byte width of a number type. */
    public int getLength()
    {
        if (content instanceof byte[])
        {
            return ((byte[]) content).length;
        }
        if (content instanceof String)
        {
            return ((String) content).length();
        }
        return width(dataType);
    }

    @Override
    public String toString()
    {
        return getValueAsString();
    }

    private void setString(String p) throws MCDException
    {
        if (isString(dataType) || textTable != null || !isLeaf(dataType))
        {
            setValueAsString(p);
            return;
        }
        throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a string cannot be set into a value of data type " + typeName(dataType));
    }

    private long getNumber() throws MCDException
    {
        if (content instanceof Long)
        {
            return ((Long) content).longValue();
        }
        if (content instanceof String && textTable != null && textTable.code((String) content) != null)
        {
            return textTable.code((String) content).longValue();
        }
        if (content instanceof String && !isLeaf(dataType) && isNumber((String) content))
        {
            return parseLong((String) content).longValue();
        }
        throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a value of data type " + typeName(dataType) + " (\"" + getValueAsString() + "\") is no integer");
    }

    void setNumber(long p) throws MCDException
    {
        if (isString(dataType) && textTable == null || isBytes(dataType))
        {
            throw McdError.par(MCDErrorCodes.eRT_VALUE_OF_DIFFERENT_TYPE, "a number cannot be set into a value of data type " + typeName(dataType));
        }
        if (isFloat(dataType))
        {
            content = Double.valueOf(p);
            return;
        }
        long[] range = range(dataType);
        if (range != null && (p < range[0] || p > range[1]))
        {
            throw McdError.par(MCDErrorCodes.ePAR_VALUE_OUT_OF_RANGE, p + " does not fit " + typeName(dataType));
        }
        content = Long.valueOf(p);
    }

    static boolean isInteger(int t)
    {
        return (t >= MCDDataType.eA_INT16 && t <= MCDDataType.eA_UINT8) || t == MCDDataType.eA_BOOLEAN;
    }

    static boolean isFloat(int t)
    {
        return t == MCDDataType.eA_FLOAT32 || t == MCDDataType.eA_FLOAT64;
    }

    static boolean isString(int t)
    {
        return t == MCDDataType.eA_ASCIISTRING || t == MCDDataType.eA_UNICODE2STRING;
    }

    static boolean isBytes(int t)
    {
        return t == MCDDataType.eA_BYTEFIELD || t == MCDDataType.eA_BITFIELD;
    }

    /** The A_* data types (the types of values that hold one thing). */
    static boolean isLeaf(int t)
    {
        return isInteger(t) || isFloat(t) || isString(t) || isBytes(t);
    }

    private static long[] range(int t)
    {
        switch (t)
        {
            case MCDDataType.eA_UINT8: return new long[] { 0, 0xFFL };
            case MCDDataType.eA_UINT16: return new long[] { 0, 0xFFFFL };
            case MCDDataType.eA_UINT32: return new long[] { 0, 0xFFFFFFFFL };
            case MCDDataType.eA_UINT64: return new long[] { 0, Long.MAX_VALUE };
            case MCDDataType.eA_INT8: return new long[] { Byte.MIN_VALUE, Byte.MAX_VALUE };
            case MCDDataType.eA_INT16: return new long[] { Short.MIN_VALUE, Short.MAX_VALUE };
            case MCDDataType.eA_INT32: return new long[] { Integer.MIN_VALUE, Integer.MAX_VALUE };
            case MCDDataType.eA_BOOLEAN: return new long[] { 0, 1 };
            default: return null;
        }
    }

    private static int width(int t)
    {
        switch (t)
        {
            case MCDDataType.eA_UINT8: case MCDDataType.eA_INT8: case MCDDataType.eA_BOOLEAN: return 1;
            case MCDDataType.eA_UINT16: case MCDDataType.eA_INT16: return 2;
            case MCDDataType.eA_UINT32: case MCDDataType.eA_INT32: case MCDDataType.eA_FLOAT32: return 4;
            case MCDDataType.eA_UINT64: case MCDDataType.eA_INT64: case MCDDataType.eA_FLOAT64: return 8;
            default: return 0;
        }
    }

    private static boolean isNumber(String p)
    {
        return p.trim().matches("-?[0-9]+|0[xX][0-9a-fA-F]+");
    }

    private static Long parseLong(String p)
    {
        String s = p.trim();
        return s.startsWith("0x") || s.startsWith("0X") ? Long.valueOf(Long.parseLong(s.substring(2), 16)) : Long.valueOf(Long.parseLong(s));
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. "22 F1 90". */
    public static String hex(byte[] p)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length; i++)
        {
            sb.append(i == 0 ? "" : " ").append(String.format("%02X", p[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Reads hex bytes: "22 F1 90", "22F190", "0x22,0xF1" (a token of one or two digits is one byte). */
    public static byte[] parseHex(String p) throws MCDException
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (String token : p.trim().split("[\\s,;:]+"))
        {
            String t = token.startsWith("0x") || token.startsWith("0X") ? token.substring(2) : token;
            if (t.isEmpty())
            {
                continue;
            }
            if (!t.matches("[0-9a-fA-F]+") || (t.length() > 2 && t.length() % 2 != 0))
            {
                throw McdError.par(MCDErrorCodes.ePAR_STRING_CONVERSION_ERROR, "\"" + p + "\" is no hex byte string");
            }
            if (t.length() <= 2)
            {
                out.write(Integer.parseInt(t, 16));
            }
            else
            {
                for (int i = 0; i < t.length(); i += 2)
                {
                    out.write(Integer.parseInt(t.substring(i, i + 2), 16));
                }
            }
        }
        return out.toByteArray();
    }

    /** The MCDDataType constant name without its "e", e.g. "A_UINT32". */
    public static String typeName(int t)
    {
        for (java.lang.reflect.Field f : MCDDataType.class.getFields())
        {
            try
            {
                if (f.getInt(null) == t)
                {
                    return f.getName().substring(1);
                }
            }
            catch (IllegalAccessException e)
            {
                // public constants are readable
            }
        }
        return String.valueOf(t);
    }

    /** The MCDDataType constant for "A_UINT32" or "eA_UINT32" (or a number), or -1. */
    public static int typeByName(String p)
    {
        if (p.matches("[0-9]+"))
        {
            return Integer.parseInt(p);
        }
        try
        {
            return MCDDataType.class.getField(p.startsWith("e") ? p : "e" + p).getInt(null);
        }
        catch (ReflectiveOperationException e)
        {
            return -1;
        }
    }
}
