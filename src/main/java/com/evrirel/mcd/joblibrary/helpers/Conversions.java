package com.evrirel.mcd.joblibrary.helpers;

/**
 * Static helpers for byte, hex and number conversions; multi-byte values are handled most
 * significant byte first.
 */
public abstract class Conversions
{
   /**
    * Largest pArraySize accepted by int2ByteArray.
    */
   public static final int BYTE_SIZE_INT = 4;
   /**
    * Largest pArraySize accepted by long2ByteArray.
    */
   public static final int BYTE_SIZE_LONG = 8;

   /**
   * Converts each character of the given pAsciiString to one byte.
   * 
   * @param pAsciiString the string to convert
   * @return the bytes of the string
  */
   public static final byte[] asciiString2ByteArray( String pAsciiString )
   {
      // A null pAsciiString throws NullPointerException here.
      int length = pAsciiString.length();
      byte[] bytes = new byte[ length ];
      for ( int i = 0; i < length; i++ )
      {
         // The cast keeps only the low 8 bits of each char, so 'A' (0x41) becomes 0x41 and a char
         // above 0xFF loses its high byte.
         bytes[ i ] = (byte) pAsciiString.charAt( i );
      }
      return bytes;
   }
   
   /**
   * Converts the given pByteArray to a string of upper case hex values
   * separated by blanks. Answers with an empty string for null or empty input.
   * 
   * @param pByteArray the bytes to convert
   * @return the hex string
  */
   public static final String byteArray2String( byte[] pByteArray )
   {
      StringBuffer stringBuffer = null;
      
      if( pByteArray == null )
      {
         return "";
      }

      if( pByteArray.length == 0 )
      {
         return "";
      }

      // Two digits plus one blank per byte, minus the trailing blank: 3 bytes need 8 characters.
      stringBuffer = new StringBuffer( ( pByteArray.length * 3 ) - 1 );

      // The 0xFF mask turns the signed byte into 0..255, so -1 gives "ff" rather than "ffffffff";
      // the substring yields "0" for one digit and "" for two.
      for( int i = 0; i < pByteArray.length; i++ )
      {
         // single hex digits get a leading zero
         stringBuffer.append( "0".substring( Integer.toHexString( pByteArray[ i ] & 0xFF ).length() - 1 ) + Integer.toHexString( pByteArray[ i ] & 0xFF ) + " " );
      }
      
      // Upper-cases the digits and trim drops the last blank: {0x0A, -1} gives "0A FF".
      return stringBuffer.toString().toUpperCase().trim();
   }

   /**
   * Converts the given pIntValue to an array of bytes with the given
   * pArraySize. The result will always be a positive value unless pArraySize
   * is limited to 4 and bit 31 of pIntValue is set.
   * 
   * <p>
   * If pIntValue uses more bytes (due to its input value) than pArraySize
   * will need for representing it, higher bytes will be cut accordingly (e.g.
   * passing int value 100 and array size 1 will send back 100, but passing
   * 70000 and array size 1 will send back 0x70)
   * </p>
   * 
   * <p>
   * Call with pArraySize set to a non-positive value or to a value exceeding 4
   * will result in an IllegalArgumentException being thrown.
   * </p>
   * 
   * @param pIntValue the int value to convert
   * @param pArraySize the number of bytes used for result byte array
   * @return the bytes, most significant byte first
  */
   public static final byte[] int2ByteArray( int pIntValue, int pArraySize )
   {
      byte[] retval;
      // Keeps exactly one byte after each shift, which also strips the sign bits that >> copies in
      // for negative values.
      int bitMask=0xff;
      
      if( pArraySize<=0 )
      {
         throw new IllegalArgumentException( "int2ByteArray must not be called "+
            "with non-positive array size of "+pArraySize+"!" );
      }
      
      if( pArraySize>BYTE_SIZE_INT )
      {
         throw new IllegalArgumentException( "int2ByteArray must not be called "+
            "with arraySize set to values exceeding "+BYTE_SIZE_INT+"!" );
      }
      
      retval=new byte[ pArraySize ];
      
      for( int i=0;i<pArraySize;i++ )
      {
         retval[ i ]=0;
      }
      
      // Fills from the last index backwards, so the last element holds the lowest byte. For 70000
      // (0x11170), size 3 gives {0x01, 0x11, 0x70} and size 1 gives {0x70}.
      for( int i=pArraySize;i>0;i-- )
      {
         // For -1 and size 2 the result is {0xFF, 0xFF}.
         retval[ i-1 ]=(byte)((bitMask)&(pIntValue>> (8*(pArraySize-i)))); 
      }
      return retval;
   }
   
   /**
   * Converts the given pHexString (two hex digits per byte) to an array of bytes.
   *
   * @param pHexString the hex string to convert
   * @return the bytes represented by the string
   * @throws IllegalArgumentException if the string has odd number of characters
  */
   public static final byte[] hexString2ByteArray( String pHexString )
   throws IllegalArgumentException
   {
      // A null pHexString throws NullPointerException here.
      int length=pHexString.length();

      if( length%2!=0 )
      {
         throw new IllegalArgumentException( "hexString2ByteArray(...) must NOT "+
            "be called with a string of odd length!" );
      }
      
      byte[] bytes = new byte[ length / 2 ];
      
      for ( int i = 0; i < length; i+=2 )
      {
         // The first digit of each pair is the high nibble, and upper or lower case digits are
         // both accepted. "A5" gives (byte)0xA0 + 5 = 0xA5, stored as -91.
         bytes[ i / 2 ] = (byte) ( Character.digit( pHexString.charAt( i ), 16 ) << 4 );
         bytes[ i / 2 ] += (byte) ( Character.digit( pHexString.charAt( i+1 ), 16 ) );
      }
      return bytes;
   }
   
   /**
   * Converts the given pLongValue to an array of bytes with the given
   * pArraySize. The result will always be a positive value unless pArraySize
   * is limited to 8 and bit 63 of pLongValue is set. 
   * 
   * <p>
   * If pLongValue uses more bytes (due to its input value) than pArraySize
   * will need for representing it, higher bytes will be cut accordingly (e.g.
   * passing long value 100 and array size 1 will send back 100, but passing 
   * 70000 and array size 1 will send back 0x70)
   * </p>
   * 
   * <p>
   * Call with pArraySize set to a non-positive value or to a value exceeding 8
   * will result in an IllegalArgumentException being thrown.
   * </p>
   * 
   * 
   * @param pLongValue the long value to convert
   * @param pArraySize the number of bytes used for result byte array
   * @return the bytes, most significant byte first
  */
   public static final byte[] long2ByteArray( long pLongValue, int pArraySize )
   {
      byte[] retval;
      // The & with the long shift result widens to long, so one byte is kept for shifts up to 56.
      int bitMask=0xff;
      
      if( pArraySize<=0 )
      {
         throw new IllegalArgumentException( "long2ByteArray must not be called "+
            "with non-positive array size of "+pArraySize+"!" );
      }
      
      if( pArraySize>BYTE_SIZE_LONG )
      {
         throw new IllegalArgumentException( "long2ByteArray must not be called "+
            "with arraySize set to values exceeding "+BYTE_SIZE_LONG+"!" );
      }
      
      retval=new byte[ pArraySize ];
      
      for( int i=0;i<pArraySize;i++ )
      {
         retval[ i ]=0;
      }
      
      // Same order as int2ByteArray: 0x0102030405060708L gives {01..08} with size 8 and {07, 08}
      // with size 2.
      for( int i=pArraySize;i>0;i-- )
      {
         retval[ i-1 ]=(byte)((bitMask)&(pLongValue>> (8*(pArraySize-i)))); 
      }
      return retval;
   }
   
   /**
   * Converts the given pByteArray to an int-value. The result will
   * always be a positive value unless pByteArray length is 4 and bit 31 is
   * set.
   * 
   * <p>
   * Call with an empty pByteArray will result in an 
   * IllegalArgumentException being thrown.
   * </p>
   * 
   * @param pByteArray the bytes to convert, most significant byte first
   * @return the int value
  */
   public static final int byteArray2Int( byte[] pByteArray )
   {
      int retval;
      // A long mask lets the mask reach bit 31 without turning negative.
      long bitMask=0xffL;
      
      // A null pByteArray throws NullPointerException here.
      if( pByteArray.length==0 )
      {
         throw new IllegalArgumentException( "byteArray2Int must not be called "+
            "with zero byte size!" );
      }
      
      retval=0;
      
      for( int i=pByteArray.length;i>0;i-- )
      {
         // The byte is sign-extended when shifted, and the mask drops those extra bits. {0x01,
         // 0xFF} gives 0x100 | 0xFF = 511.
         retval=(int)( retval | ((bitMask <<(8*(pByteArray.length-i) ))
            &(pByteArray[ i-1 ]<< (8*(pByteArray.length-i)))) );
      }
      
      retval=retval&0xFFFFFFFF;
      return retval;
   }
   
   /**
   * Converts the given pByteArray to a long-value. Only the lowest 32 bits
   * are kept, so the result is never negative.
   * 
   * <p>
   * Call with an empty pByteArray will result in an 
   * IllegalArgumentException being thrown.
   * </p>
   * 
   * @param pByteArray the bytes to convert, most significant byte first
   * @return the long value
  */
   
   public static final long byteArray2Long( byte[] pByteArray )
   {
      long retval;
      long bitMask=0xffL;
      
      // A null pByteArray throws NullPointerException here.
      if( pByteArray.length==0 )
      {
         throw new IllegalArgumentException( "byteArray2Long must not be called "+
            "with zero byte size!" );
      }
      
      retval=0;
      
      for( int i=pByteArray.length;i>0;i-- )
      {
         // Both the mask and the shifted byte are long, so each byte lands in its own 8 bits,
         // also beyond bit 31, and the mask drops the sign-extended bits.
         retval=retval | ((bitMask <<(8*(pByteArray.length-i) ))
            &(((long)pByteArray[ i-1 ])<< (8*(pByteArray.length-i))));
      }
      
      // Keeps only the lowest 32 bits: {0x80, 0, 0, 0} becomes 2147483648 and higher bytes
      // are dropped.
      retval=retval&0xFFFFFFFFL;
      
      return retval;
   }
}
