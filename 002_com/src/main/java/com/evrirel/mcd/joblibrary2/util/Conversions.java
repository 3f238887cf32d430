package com.evrirel.mcd.joblibrary2.util;

/**
 * Conversion utility methods needed for different use cases.
 * 
 */
public abstract class Conversions {

	public static final int BYTE_SIZE_INT = 4;
	public static final int BYTE_SIZE_LONG = 8;
	public static final String SHORT_NAME_IGNORED_CHARACTERS = "[^A-Za-z0-9]";

	/**
	 * Converts an array of <code>byte</code> values to an <code>int</code>
	 * value.
	 * 
	 * NOTE: The first byte of the byte array is assumed to hold the most
	 * significant 8 bits, the second byte holds the second most significant 8
	 * bits, ...! Therefore, the number of bytes of the array may not exceed the
	 * number of bytes of an <code>int</code> value (which is 4). Sign
	 * information is ignored, i.e. the highest bit of the MSByte is interpreted
	 * as most significant bit (32nd bit) of the <code>int</code>.
	 * 
	 * @param pByteArray
	 *            array of <code>byte</code> values, which represents the
	 *            <code>int</code> value to set up
	 * @return <code>int</code> value of byte array
	 */
	public static final int byteArray2Int(byte[] pByteArray) {
		int retval = 0;

		// Do some plausibility checks on given parameters...
		if (pByteArray.length == 0) {
			// A null array fails here with a NullPointerException. An empty array is rejected
			// explicitly.
			throw new IllegalArgumentException("byteArray2Int must not be called with zero byte size!");
		}

		// Now, assemble the bytes to an integer value...
		for (int i = pByteArray.length; i > 0; i--) {
			// Each byte is promoted to int with sign extension, so the mask keeps only its own 8
			// bits at the target position. The loop runs from the last byte, which lands in the
			// lowest 8 bits. E.g. {0x01, 0x80} gives 0x0180 = 384, not a negative value.
			retval =
					(int) (retval | ((pByteArray[i - 1] << 8 * (pByteArray.length - i)) & (0xFFL << 8 * (pByteArray.length - i))));
		}
		retval = (int) (retval & 0xFFFFFFFFL);

		return retval;
	}

	/**
	 * Converts an array of <code>byte</code> values to a <code>long</code>
	 * value.
	 * 
	 * NOTE: The first byte of the byte array is assumed to hold the most
	 * significant 8 bits, the second byte holds the second most significant 8
	 * bits, ...! The result is restricted to the lower 32 bits.
	 * 
	 * @param pByteArray
	 *            array of <code>byte</code> values, which represents the
	 *            <code>long</code> value to set up
	 * @return <code>long</code> value of byte array
	 */
	public static final long byteArray2Long(byte[] pByteArray) {
		long retval = 0;

		// Do some plausibility checks on given parameters...
		if (pByteArray.length == 0) {
			throw new IllegalArgumentException("byteArray2Long must not be called with zero byte size!");
		}

		// Now, assemble the bytes to a long value...
		for (int i = pByteArray.length; i > 0; i--) {
			retval |= ((long) pByteArray[i - 1] << 8 * (pByteArray.length - i)) & (0x000000FFL << 8 * (pByteArray.length - i));
		}
		// Keep only the lower 32 bits
		retval &= 0xFFFFFFFFL;

		// E.g. {0x80, 0x00, 0x00, 0x01} yields 2147483649. After the mask the result is never
		// negative.
		return retval;
	}

	/**
	 * Converts a string to an array of <code>byte</code> values, one byte per
	 * character (the lower 8 bits of each character).
	 * 
	 * If the string is empty, an empty byte array will be created.
	 * 
	 * @param pAsciiString
	 *            string of ascii characters from which to generate the byte
	 *            array
	 * @return byte array of <code>byte</code> values corresponding to given
	 *         ascii string
	 */
	public static final byte[] asciiString2ByteArray(String pAsciiString) {
		int len = pAsciiString.length();
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) pAsciiString.charAt(i);
		}
		return result;
	}

	/**
	 * Converts a hex string containing characters representing byte values to
	 * an array of <code>byte</code> values.
	 * 
	 * NOTE: The hex characters are given a single string, which each containing
	 * 2 hex characters representing a byte. Therefore, the number of bytes of
	 * the string may be divided by 2 without rest. If the string is empty, an
	 * empty byte array will be created.
	 * 
	 * @param pHexString
	 *            string of hex characters from which to generate the byte array
	 * @return byte array of <code>byte</code> values corresponding to given hex
	 *         string
	 */
	public static final byte[] hexString2ByteArray(String pHexString) throws IllegalArgumentException {

		int len = pHexString.length();
		// Every byte needs exactly two hex characters. An empty string passes and yields an empty
		// array.
		if (len % 2 != 0) {
			throw new IllegalArgumentException("hexString2ByteArray(...) must NOT be called with a string of odd length!");
		}
		byte[] result = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			// Character.digit accepts upper and lower case hex digits. E.g. "FF": 0xF0 stored as a
			// byte is -16, and adding 15 gives -1, i.e. 0xFF. The compound += narrows back to byte
			// without a cast.
			result[i / 2] = (byte) (Character.digit(pHexString.charAt(i), 16) << 4);
			result[i / 2] += Character.digit(pHexString.charAt(i + 1), 16);
		}
		return result;
	}

	/**
	 * Converts a <code>int</code> value to an array of <code>byte</code>
	 * values.
	 * 
	 * NOTE: The first byte of the byte array is assumed to hold the most
	 * significant 8 bits, the second byte holds the second most significant 8
	 * bits, ...! Therefore, the number of bytes of the resulting byte array is
	 * set via an additional parameter. This number may range from 1 - 4.
	 * Bigger requested byte sizes than 4 will cause an
	 * <code>IllegalArgumentException</code>.
	 * 
	 * @param pIntValue
	 *            the <code>int</code> value to set up
	 * @param pArraySize
	 *            number of bytes the resulting byte array should contain
	 * @return array of <code>byte</code> values corresponding to given
	 *         <code>int</code> value
	 */
	public static final byte[] int2ByteArray(int pIntValue, int pArraySize) {
		byte[] retval = null;

		// Do some plausibility checks on given parameters...
		if (pArraySize <= 0) {
			throw new IllegalArgumentException("int2ByteArray must not be called with non-positive array size of " + pArraySize + "!");
		} else if (pArraySize > BYTE_SIZE_INT) {
			throw new IllegalArgumentException("int2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_INT
					+ "!");
		}

		retval = new byte[pArraySize];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = 0x00;
		}

		// Now, disassemble the int value to individual bytes...
		for (int i = pArraySize; i > 0; i--) {
			// The last array element receives the lowest 8 bits. E.g. 5485 with size 2 gives
			// {0x15, 0x6D}; with size 1 it gives {0x6D}, and the higher bytes are dropped without
			// notice.
			retval[i - 1] = (byte) ((pIntValue >> 8 * (pArraySize - i)) & 0x000000FF);
		}

		return retval;
	}

	/**
	 * Converts a <code>long</code> value to an array of <code>byte</code>
	 * values.
	 * 
	 * NOTE: The first byte of the byte array is assumed to hold the most
	 * significant 8 bits, the second byte holds the second most significant 8
	 * bits, ...! Therefore, the number of bytes of the resulting byte array is
	 * set via an additional parameter. This number may range from 1 - 8.
	 * Bigger requested byte sizes than 8 will cause an
	 * <code>IllegalArgumentException</code>.
	 * 
	 * @param pLongValue
	 *            the <code>long</code> value to set up
	 * @param pArraySize
	 *            number of bytes the resulting byte array should contain
	 * @return array of <code>byte</code> values corresponding to given
	 *         <code>long</code> value
	 */
	public static final byte[] long2ByteArray(long pLongValue, int pArraySize) {
		byte[] retval = null;

		// Do some plausibility checks on given parameters...
		if (pArraySize <= 0) {
			throw new IllegalArgumentException("long2ByteArray must not be called with non-positive array size of " + pArraySize + "!");
		} else if (pArraySize > BYTE_SIZE_LONG) {
			throw new IllegalArgumentException("long2ByteArray must not be called with arraySize set to values exceeding " + BYTE_SIZE_LONG
					+ "!");
		}

		retval = new byte[pArraySize];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = 0x00;
		}

		// Now, disassemble the long value to individual bytes...
		for (int i = pArraySize; i > 0; i--) {
			// Same layout as int2ByteArray; the shift is done on the long, so sizes up to 8 reach
			// all 64 bits.
			retval[i - 1] = (byte) ((pLongValue >> 8 * (pArraySize - i)) & 0x000000FF);
		}

		return retval;
	}

	/**
	 * Converts a byte array to a string containing the hex representation of
	 * the byte array content.
	 * 
	 * Each byte is converted to two upper case hex digits, the bytes are
	 * separated by a single space. E.g. for the byte array representing the
	 * integer value 5485 the string returned will be "15 6D".
	 * 
	 * @param pByteArray
	 *            byte array to be translated to string
	 * @return string containing hex values of byte array, or an empty string
	 *         for a <code>null</code> or empty array
	 */
	public static final String byteArray2String(byte[] pByteArray) {

		StringBuffer buffer = null;
		String tmp = null;

		if (pByteArray == null) {
			return "";
		}

		if (pByteArray.length == 0) {
			return "";
		}

		buffer = new StringBuffer(pByteArray.length * 3 - 1);

		for (int i = 0; i < pByteArray.length; i++) {
			// The & 0xFF stops a negative byte from printing as eight hex digits.
			// "0".substring(len - 1) yields "0" for a one-digit value and "" for two, so 0x0A
			// becomes "0a " and later "0A".
			tmp = "0".substring(Integer.toHexString(pByteArray[i] & 0xFF).length() - 1) + Integer.toHexString(pByteArray[i] & 0xFF) + " ";
			buffer.append(tmp);
		}

		// trim removes the space appended after the last byte.
		return buffer.toString().toUpperCase().trim();
	}

	/**
	 * Converts a byte value (0 - 99) to (packed) BCD format (4 bits per part,
	 * 2 parts per byte).
	 * 
	 * @param pByte
	 *            value to convert
	 * @return packed BCD value
	 */
	public static final byte byte2BCD(byte pByte) {
		byte retval = 0x00;
		// The tens go into the high nibble and the ones into the low nibble, e.g. 42 becomes 0x42.
		// Input is meant to be 0 to 99.
		retval = (byte) (((pByte / 10 << 4) & 0xf0));
		retval |= pByte % 10;
		return retval;
	}

	/**
	 * Returns the derived short name for the given format part and given long
	 * name.
	 * 
	 * In case the long name is empty the format part will simply be
	 * returned without any further action. The given long name will be split at
	 * the special characters "[^A-Za-z0-9]". For each part of the long name the
	 * method will append the first letter directly (converted to upper case).
	 * If the length of the part is bigger than 5 letters, the next 4 letters
	 * will then be appended without any further changes. If the part has a
	 * length less or equal to 5 letters, the remaining letters of the part will
	 * be appended until all letters of the part were used.
	 * 
	 * @param pFormatPart
	 *            prefix of the short name
	 * @param pLongName
	 *            long name to derive the short name from
	 * @return derived short name
	 */
	public static final String longName2ShortName(String pFormatPart, String pLongName) {

		String retval = null;

		retval = pFormatPart;

		// Convert words with umlauts first...
		pLongName = expandUmlauts(pLongName);

		// Leading or repeated separators produce empty parts, which the loop skips. E.g. prefix
		// "P" with "engine speed_max" gives "PEnginSpeedMax". An empty long name leaves just the
		// prefix.
		String[] parts = pLongName.split(SHORT_NAME_IGNORED_CHARACTERS);
		// split method will return an array with only one element of zero
		// length. Therefore, we have to do an additional check, whether the
		// string actually exists (because if the long name is an empty
		// string, this is useless)...
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0) {
				continue;
			}
			// now, take first letter (uppercase) and 4 following letters,
			// if the word is longer... otherwise take all remaining letters
			// (only those, which haven't been used yet, of course)...
			retval = retval + parts[i].substring(0, 1).toUpperCase();
			if (parts[i].length() == 1) {
				// nothing more to append...
			} else if (parts[i].length() <= 5) {
				retval = retval + parts[i].substring(1);
			} else {
				// Characters 1 to 4 are taken, so a part contributes at most 5 characters.
				retval = retval + parts[i].substring(1, 5);
			}
		}

		return retval;
	}

	/**
	 * replaceAll takes a regular expression, but these umlaut patterns contain no special
	 * characters, so each one matches literally. A null string fails with a NullPointerException.
	 */
	private static final String expandUmlauts(String pString) {
		String retval = null;

		retval = pString;
		// NOTE: lower case e is used as replacement character for Ä, Ö and Ü!
		retval = retval.replaceAll("ä", "ae");
		retval = retval.replaceAll("ü", "ue");
		retval = retval.replaceAll("ö", "oe");
		retval = retval.replaceAll("Ä", "Ae");
		retval = retval.replaceAll("Ü", "Ue");
		retval = retval.replaceAll("Ö", "Oe");
		retval = retval.replaceAll("ß", "ss");

		return retval;
	}

}
