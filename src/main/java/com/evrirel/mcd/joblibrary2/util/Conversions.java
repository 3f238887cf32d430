package com.evrirel.mcd.joblibrary2.util;

/**
 * This class provides various conversions intended to assist conversion operations.
 */
public abstract class Conversions
{

    /**
     * This is a regex character class: every single character outside A-Z, a-z and 0-9 is a word
     * boundary for longName2ShortName.
     */
    public static final String SHORT_NAME_IGNORED_CHARACTERS = "[^A-Za-z0-9]";
    public static final int BYTE_SIZE_INT = 4;
    public static final int BYTE_SIZE_LONG = 8;

    /**
     * Create byte[] from ASCII string without length byte at start
     * 
     * @param pAsciiString the ASCII string to convert
     * 
     * @return The resulting byte array.
     */
    public static final byte[] asciiString2ByteArray(String pAsciiString)
    {
        // One byte per character with no length prefix. Each char is narrowed to its low 8 bits,
        // so a character above 0xFF loses its high byte.
        final int tmpLength = pAsciiString.length();
        final byte[] tmpByteArray = new byte[tmpLength];
        
        
        for (int i = 0; i < tmpLength; i++)
            tmpByteArray[i] = (byte) pAsciiString.charAt(i);
        
        return tmpByteArray;
    }

    /**
     * Converts one byte to BCD format.
     * @param pByte	a byte to convert
     * @return 	the converted byte
     */
    public static final byte byte2BCD(byte pByte)
    {
        byte bcdValue = 0;

        // Division binds tighter than the shift, so the tens go to the high nibble and the units
        // to the low nibble. For 42: (4 << 4) | 2 = 0x42. The result is meaningful for inputs 0 to
        // 99.
        bcdValue = (byte)((pByte / 10 << 4) & 0xF0);
        bcdValue |= (byte)(pByte % 10);
        return bcdValue;
    }

    /**
     * Converts a byte array into a string.
     * @param pByteArray	a byte array to convert
     * @return	the resulting string
     */
    public static final String byteArray2String(byte[] pByteArray)
    {
        return byteArray2String(pByteArray, null);
    }

    /**
     * Converts a byte array into a string.
     * @param pByteArray	a byte array to convert
     * @param pSeparator	a string to be used as separator
     * @return	the resulting string
     */
    public static final String byteArray2String(byte[] pByteArray, String pSeparator)
    {
        // A null separator falls back to a single space.
        String strSeparator = " ";
        if(null != pSeparator)
            strSeparator = pSeparator;

        final int separatorLength = strSeparator.length();
        StringBuffer stringBuffer = null;

        // Null and empty arrays both give an empty string.
        if(pByteArray == null)
            return "";

        if(pByteArray.length == 0)
            return "";

        stringBuffer = new StringBuffer(pByteArray.length * (2 + separatorLength));

        for(int i = 0; i < pByteArray.length; i++)
        {
            // Single hex digits get a leading zero: "0".substring(0) is "0", while
            // "0".substring(1) is empty. {0x0A, (byte)0xFF} with " " becomes "0A FF".
            stringBuffer.append( "0".substring( Integer.toHexString(pByteArray[i] & 0xFF).length()-1) + Integer.toHexString(pByteArray[i] & 0xFF) + strSeparator );
        }
        
        /*-- cut last separator character --*/
        stringBuffer.delete(stringBuffer.length() - strSeparator.length(), stringBuffer.length() );
        
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Converts an integer into a byte array.
     * @param pIntValue	the integer to be converted
     * @param pArraySize	the size of the resulting byte array 
     * @return the resulting byte array
     */
    public static final byte[] int2ByteArray(int pIntValue, int pArraySize)
    {
        if(pArraySize <= 0)
            throw new IllegalArgumentException("int2ByteArray must not be called with non-positive array size of " + pArraySize + "!");
        if(pArraySize > BYTE_SIZE_INT)
            throw new IllegalArgumentException("int2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_INT + "!");

        byte[] retval = new byte[pArraySize];

        for(int i = 0; i < pArraySize; i++)
        {
            retval[i] = 0;
        }

        // The layout is big-endian, with the least significant byte at the last index. Bytes
        // beyond the array size are dropped: int2ByteArray(0x123456, 2) gives {0x34, 0x56}.
        for(int i = pArraySize; i > 0; i--)
        {
            retval[i-1] = (byte)((pIntValue >> (8 * (pArraySize - i))) & 0xFFL);
        }

        return retval;
    }

    /**
     * Converts a String to a byte array. 
     * @param pHexString	the string to be converted
     * @return the resulting array
     * @throws IllegalArgumentException	thrown if the string has an odd number of characters
     */
    public static final byte[] hexString2ByteArray(String pHexString) throws IllegalArgumentException
    {
        int length=0;

        // A null string counts as length 0 and yields an empty array.
        if(pHexString!=null)
            length = pHexString.length();

        // Throw exception if input string is illegal! 
        if(length % 2 != 0)
            throw new IllegalArgumentException("hexString2ByteArray(...) must NOT be called with a string of odd length!");

        byte[] bytes = new byte[length/2];
        for (int i = 0; i < length; i+=2)
        {
            // The first character of each pair is the high nibble, so "1A" gives 0x1A.
            bytes[i/2] =  (byte) (Character.digit(pHexString.charAt(i), 16) << 4);
            bytes[i/2] += (byte)  Character.digit(pHexString.charAt(i+1),16);
        }
        return bytes;
    }


    /**
     * Converts a long to a byte array.
     * @param pLongValue	the long to be converted
     * @param pArraySize	the size of the resulting array
     * @return	the resulting byte array
     */
    public static final byte[] long2ByteArray(long pLongValue, int pArraySize)
    {
        byte[] retval;

        if(pArraySize <= 0)
            throw new IllegalArgumentException("long2ByteArray must not be called with non-positive array size of " + pArraySize + "!");
        if(pArraySize > BYTE_SIZE_LONG)
            throw new IllegalArgumentException("long2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_LONG + "!");

        retval = new byte[pArraySize];

        for(int i = 0; i < pArraySize; i++)
        {
            retval[i] = 0;
        }

        // Same big-endian layout as int2ByteArray, up to eight bytes.
        for(int i = pArraySize; i > 0; i--)
        {
            retval[i-1] = (byte)((pLongValue >> (8 * (pArraySize - i))) & 0xFFL);
        }

        return retval;
    }


    /**
     * Converts a byte array to an integer.
     * @param pByteArray	the byte array to be converted
     * @return	the resulting integer
     */
    public static final int byteArray2Int(byte[] pByteArray)
    {
        if(pByteArray.length == 0)
            throw new IllegalArgumentException("byteArray2Int must not be called with zero byte size!");

        int retval = 0;
        // The last element is the least significant byte. The per-position mask removes the sign
        // extension of negative bytes, so {0x01, (byte)0xFF} gives 0x01FF.
        for(int i = pByteArray.length; i > 0; i--)
        {
            retval |= (pByteArray[i-1] << (8 * (pByteArray.length - i)) & (0xFFL << (8 * (pByteArray.length - i))));
        }

        retval &= 0xFFFFFFFFL;

        return retval;
    }


    /**
     * Converts a byte array to a long.
     * @param pByteArray	the byte array to be converted
     * @return	the resulting long
     */
    public static final long byteArray2Long(byte pByteArray[])
    {
        if(pByteArray.length == 0)
            throw new IllegalArgumentException("byteArray2Long must not be called with zero byte size!");

        long retval = 0;
        // Same big-endian reading as byteArray2Int.
        for(int i = pByteArray.length; i > 0; i--)
        {
            retval |= (((long) pByteArray[i-1] << (8 * (pByteArray.length - i))) & (0xFFL << (8 * (pByteArray.length - i))));
        }
        
        return retval;
    }


    /**
     * Converts a Long Name to a short name.
     * By defined rule, the short name is composed as follows:
     * <ol>
     * <li>prefix is used as initial short name.</li>
     * <li>Umlauts of the long name are expanded before splitting.</li>
     * <li>All 'non [A..Z, 0..9, a..z]' characters are used as split marks of single words within the long name.</li>
     * <li>All first character of a word are concatenated with the short name string after being translated to uppercase.</li>
     * <li>Up to four following characters of the word are concatenated without modification to case.</li>
     * <li>Empty words are ignored.</li>
     * </ol>
     * @param pPrefix	the prefix
     * @param pLongName	tha long name
     * @return	the resulting short name 
     */
    public static final String longName2ShortName(String pPrefix, String pLongName)
    {
        String expectedShortName = pPrefix;
        int wordLength;
        String longName = pLongName;

        // Umlauts are expanded first because they fall outside [A-Za-z0-9] and would otherwise
        // split a word.
        longName = expandUmlauts(longName);

        // Leading or consecutive separators produce empty strings, which the length check below
        // skips.
        final String[] words = longName.split(SHORT_NAME_IGNORED_CHARACTERS);

        for(int i = 0; i < words.length; i++)
        {
            wordLength = words[i].length();
            if(wordLength != 0)
            {
                expectedShortName += words[i].substring(0, 1).toUpperCase();
                if(wordLength == 1)
                    continue;

                // A word contributes at most five characters: its uppercased first letter plus up
                // to four more. Prefix "P_" with "Groesse der Tuer" gives "P_GroesDerTuer".
                if(wordLength <= 5)
                    expectedShortName += words[i].substring(1);
                else
                    expectedShortName += words[i].substring(1, 5);
            }
        }

        return expectedShortName;
    }

    /**
     * Replaces all Umlauts characters of the current string.
     * Umlauts are replaced according the following translation table:
     * <table border="1">
     * <thead><tr><th>Umlaut</th><th>Substitute</th></tr></thead>
     * <tbody>
     * <tr><td>ä</td><td>ae</td></tr>
     * <tr><td>ü</td><td>ue</td></tr>
     * <tr><td>ö</td><td>oe</td></tr>
     * <tr><td>ß</td><td>ss</td></tr>
     * <tr><td>Ä</td><td>Ae</td></tr>
     * <tr><td>Ü</td><td>Ue</td></tr>
     * <tr><td>Ö</td><td>Oe</td></tr>
     * </tbody>
     * </table>
     * @param pString	the string input
     * @return	the string output with no Umlauts
     */
    private static final String expandUmlauts(String pString)
    {
        String result = pString;
        result = result.replaceAll("\u00e4", "ae");
        result = result.replaceAll("\u00fc", "ue");
        result = result.replaceAll("\u00f6", "oe");
        result = result.replaceAll("\u00c4", "Ae");
        result = result.replaceAll("\u00dc", "Ue");
        result = result.replaceAll("\u00d6", "Oe");
        result = result.replaceAll("\u00df", "ss");
        return result;
    }
}
