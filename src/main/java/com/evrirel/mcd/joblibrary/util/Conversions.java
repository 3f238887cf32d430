package com.evrirel.mcd.joblibrary.util;

public abstract class Conversions {

    /**
     * Keeps only the low 8 bits of each char, so characters above U+00FF are truncated; "AB" gives
     * {0x41, 0x42}.
     */
    public static final byte[]  asciiString2ByteArray       (String pAsciiString)
    {
        final   int     length          = pAsciiString.length();
                byte[]  retval          = new byte[length];

        for(int i = 0; i < length; i++)
        {
           retval[i]  = (byte)pAsciiString.charAt(i);
        }

        return retval;
    }

    /**
     * Packs a value from 0 to 99 into two BCD digits, so 42 gives 0x42.
     */
    public static final byte    byte2BCD                    (byte pByte)
    {
        byte    retval  = 0x00;

        //calculate BCD of high nibble
        retval  = (byte)((pByte/10<<4) & 0xf0);

        //calculate BCD of low nibble
        retval  |= (byte)(pByte%10);

        //done
        return retval;
    }
    /**
     * Null or empty input gives "". Otherwise each byte becomes two upper-case hex digits
     * separated by single spaces: {0x01, 0xAB} gives "01 AB".
     */
    public static final String    byteArray2String(byte[] pByteArray)
    {
        StringBuffer retval                           = null;

        //---check length of given byte array
        if(pByteArray==null)
            return "";

        if(pByteArray.length==0)
            return "";

        //---transform byte array to String (e.g. 01 00 FF FF ...)
        retval = new StringBuffer(pByteArray.length * 3 - 1);
        for(int i = 0; i < pByteArray.length; i++)
            retval.append("0".substring(Integer.toHexString(pByteArray[i] & 0xff).length() - 1)
                            + Integer.toHexString(pByteArray[i] & 0xff) + " ");

        //---return result
        return retval.toString().toUpperCase().trim();
    }
    /**
     * Big-endian; keeps the low pArraySize bytes of the value, so (0x12345678, 2) gives {0x56,
     * 0x78}. Size must be 1 to 4.
     */
    public static final byte[]  int2ByteArray   (int pIntValue, int pArraySize)
    {
        byte[]  retval  = null;

        //check argument: pArraySize
        if(pArraySize<=0)
            throw new IllegalArgumentException("int2ByteArray must not be called with non-positive array size of " + pArraySize + "!");

        if(pArraySize > BYTE_SIZE_INT)
            throw new IllegalArgumentException("int2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_INT + "!");

        // initialize all bytes with zero
        retval = new byte[pArraySize];
        for (int i = 0; i < pArraySize; i++)
            retval[i] = 0x00;

        //copy data bytes from given value
        for(int i=pArraySize; i>0; i--)
            retval[i-1] = (byte)((pIntValue >> (8*(pArraySize-i))) & 0xFF);

        //done
        return retval;
    }
    /**
     * Reads two hex digits of either case per byte, most significant first: "0aFF" gives {0x0A,
     * 0xFF}. An odd length throws; an empty string gives an empty array.
     */
    public static final byte[]  hexString2ByteArray(String pHexString)  throws IllegalArgumentException
    {
        //check preconditions
        int length = pHexString.length();
        if (length % 2 != 0)
            throw new IllegalArgumentException("hexString2ByteArray(...) must NOT be called with a string of odd length!");

        //convert if allowed, starting with most significant byte
        byte[] retval = new byte[length / 2];
        for (int i = 0; i < length; i += 2)
        {
            retval[i/2] = (byte) (Character.digit (pHexString.charAt(i), 16) << 4);
            retval[i/2] += (byte) (Character.digit (pHexString.charAt(i + 1), 16));
        }

        return retval;
    }
    /**
     * Same layout as int2ByteArray for a long; size must be 1 to 8.
     */
    public static final byte[]  long2ByteArray  (long pLongValue, int pArraySize)
    {
        byte[]  retval  = null;

        //check argument: pArraySize
        if(pArraySize<=0)
            throw new IllegalArgumentException("long2ByteArray must not be called with non-positive array size of " + pArraySize + "!");

        if(pArraySize > BYTE_SIZE_LONG)
            throw new IllegalArgumentException("long2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_LONG + "!");

        // initialize all bytes with zero
        retval = new byte[pArraySize];
        for (int i = 0; i < pArraySize; i++)
            retval[i] = 0x00;

        //copy data bytes from given value
        for(int i=pArraySize; i>0; i--)
            retval[i-1] = (byte)((pLongValue >> (8*(pArraySize-i))) & 0xFF);

        //done
        return retval;
    }
    /**
     * Big-endian, first byte most significant: {0x01, 0x02} gives 258. The shifted 255L mask
     * strips the sign extension of negative bytes. An empty array throws.
     */
    public static final int     byteArray2Int   (byte[] pByteArray)
    {
        int retval  = 0;

        //check argument: pByteArray
        if(pByteArray.length==0)
            throw new IllegalArgumentException("byteArray2Int must not be called with zero byte size!");

        //copy data bytes to given value
        for(int i=pByteArray.length; i>0; i--)
            retval  |= (pByteArray[i-1] << (8*(pByteArray.length-i)) & (255L << (8*(pByteArray.length-i))) );
        retval  &= 0xFFFFFFFFL;

        //done
        return retval;
    }
    public static final long    byteArray2Long  (byte[] pByteArray)
    {
        long retval  = 0;

        //check argument: pByteArray
        if(pByteArray.length==0)
            throw new IllegalArgumentException("byteArray2Long must not be called with zero byte size!");

        //copy data bytes to given value
        for(int i=pByteArray.length; i>0; i--)
            retval  |= ((long)pByteArray[i-1] << (8*(pByteArray.length-i)) & (255L << (8*(pByteArray.length-i))) );

        //done
        return retval;
    }
    /**
     * Appends each alphanumeric word to the prefix with its first letter upper-cased and cut to
     * five characters: ("S", "Tür-Steuergerät") gives "STuerSteue".
     */
    public static final String    longName2ShortName(String pPrefix, String pLongName)
    {
        String  retval      = null;
        String  longName    = null;
        String  onePiece    = null;
        String[]    pieces      = null;

        //---construct initial short name
        retval  = pPrefix;

        //---replace all umlauts
        longName    = pLongName;
        // Umlauts must be expanded before splitting, because the split pattern would treat them as
        // separators.
        longName    = expandUmlauts(longName);

        //---cut pLongName into pieces at non-alphanumeric characters, capitalise first letters
        pieces   = longName.split(SHORT_NAME_IGNORED_CHARACTERS);
        // Leading or repeated separators produce empty pieces, which are skipped.
        for(int i = 0; i < pieces.length; i++)
        {
            onePiece    = pieces[i];

            //---ignore empty strings
            switch(onePiece.length())
            {
                case 0:
                    continue;

                case 1:
                    //---only append capitalized first letter
                    retval  += onePiece.substring(0, 1).toUpperCase();
                    break;

                default:
                    //---append first letter capitalized and the rest of words with 5 and less characters
                    if(onePiece.length()<=5)
                        retval  += onePiece.substring(0, 1).toUpperCase() + onePiece.substring(1);
                    //---append first letter capitalized and four more characters of all other words
                    else
                        retval  += onePiece.substring(0, 1).toUpperCase() + onePiece.substring(1, 5);
                    break;
            }

        }

        //done
        return retval;
    }

    //---Private interface
    private static final    String      expandUmlauts(String pString)
    {
        // replaceAll takes a regex, but these single characters have no special meaning there, so
        // they match literally.
        String  retval  = pString;

        //replace all umlauts and the sz
        retval   = retval.replaceAll("\u00e4", "ae");
        retval   = retval.replaceAll("\u00fc", "ue");
        retval   = retval.replaceAll("\u00f6", "oe");
        retval   = retval.replaceAll("\u00c4", "Ae");
        retval   = retval.replaceAll("\u00dc", "Ue");
        retval   = retval.replaceAll("\u00d6", "Oe");
        retval   = retval.replaceAll("\u00df", "ss");

        //done
        return retval;
    }

    //---Constants
    final   public  static  String  SHORT_NAME_IGNORED_CHARACTERS   = "[^A-Za-z0-9]";
    public  final static    int     BYTE_SIZE_INT                   = 4;
    public  final static    int     BYTE_SIZE_LONG                  = 8;
}
