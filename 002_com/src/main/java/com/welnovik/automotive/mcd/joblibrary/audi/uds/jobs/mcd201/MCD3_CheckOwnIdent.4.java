package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Helpers that write one value into a request parameter found by SHORT-NAME, choosing the MCDValue
 * setter from the parameter's data type.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {

	/**
	 * This method sets the value of a named request parameter of a diag. communication primitive.
	 * 
	 * @param	pDiagComPrimitive		Diagnostic communication primitive.
	 * @param	pRequestParameterName	Name of the request parameter.
	 * @param	pValue					Value to be set.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		// pValue must be non-null, because each setter's error branch calls getClass() on it.
		logger.trace("Entering setRequestParameter(...).");

		// The lookup also searches nested parameter levels. It returns null if no level holds the
		// name, so the name must exist somewhere in the request.
		MCDRequestParameter requestParameter	= getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		MCDValue mcdValue						= requestParameter.createValue();

		// the setter is chosen by the numeric MCDDataType of the value
		switch(mcdValue.getDataType())
		{
		case 19:	// eA_BOOLEAN
			setValueBoolean(mcdValue, pValue);
			break;

		case 2:		// eA_BITFIELD
			setValueBitField(mcdValue, pValue);
			break;

		case 3:		// eA_BYTEFIELD
			setValueByteField(mcdValue, pValue);
			break;

		case 9:		// eA_INT8
			setValueInt8(mcdValue, pValue);
			break;

		case 6:		// eA_INT16
			setValueInt16(mcdValue, pValue);
			break;

		case 7:		// eA_INT32
			setValueInt32(mcdValue, pValue);
			break;

		case 8:		// eA_INT64
			setValueInt64(mcdValue, pValue);
			break;

		case 13:	// eA_UINT8
			setValueUint8(mcdValue, pValue);
			break;

		case 10:	// eA_UINT16
			setValueUint16(mcdValue, pValue);
			break;

		case 11:	// eA_UINT32
			setValueUint32(mcdValue, pValue);
			break;

		case 12:	// eA_UINT64
			setValueUint64(mcdValue, pValue);
			break;

		case 4:		// eA_FLOAT32
			setValueFloat32(mcdValue, pValue);
			break;

		case 5:		// eA_FLOAT64
			setValueFloat64(mcdValue, pValue);
			break;

		case 1:		// string types
		case 14:
			setValueString(mcdValue, pValue);
			break;

		// complex types that cannot be assigned directly
		case 15:
		case 16:
		case 17:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 255:
			// Complex types are rejected before any setter runs. The message shows the decoded
			// type name rather than the raw number.
			throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(mcdValue.getDataType()) + "\" is not directly assignable!");

		default:
			// An unlisted code is shown in upper-case hex, e.g. 30 gives "0x1E".
			throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(mcdValue.getDataType()).toUpperCase());
		}

		// This is reached only when a setter returned normally, so a rejected type or value is
		// never written back through this method.
		requestParameter.setValue(mcdValue);

		logger.trace("Leaving setRequestParameter(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BITFIELD".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueBitField(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueBitField(...).");

		// Only byte[] or String is accepted; text is parsed by setValueAsString.
		if		(pValue instanceof byte[])
			pMcdValue.setBitfield((byte[])pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BITFIELD assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueBitField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BOOLEAN".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueBoolean(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueBoolean(...).");

		if		(pValue instanceof Boolean)
			pMcdValue.setBoolean((Boolean)pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BOOLEAN assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueBoolean(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BYTEFIELD".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueByteField(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueByteField(...).");

		if		(pValue instanceof byte[])
			pMcdValue.setBytefield((byte[])pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BYTEFIELD assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueByteField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "Float32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueFloat32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueFloat32(...).");

		// Conversions to float may round. Long 16777217 becomes 16777216.0, and a Double beyond
		// the float range becomes Infinity.
		if		(pValue instanceof Float)
			pMcdValue.setFloat32(((Float)pValue));
		else if (pValue instanceof Double)
			pMcdValue.setFloat32(((Double)pValue).floatValue());
		else if	(pValue instanceof Long)
			pMcdValue.setFloat32(((Long)pValue).floatValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setFloat32(((Integer)pValue).floatValue());
		else if	(pValue instanceof Short)
			pMcdValue.setFloat32(((Short)pValue).floatValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setFloat32(((Byte)pValue).floatValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueFloat32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "Float64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueFloat64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueFloat64(...).");

		// Long values above 2^53 lose precision, e.g. 9007199254740993 becomes 9007199254740992.0.
		if		(pValue instanceof Double)
			pMcdValue.setFloat64(((Double)pValue));
		else if (pValue instanceof Float)
			pMcdValue.setFloat64(((Float)pValue).doubleValue());
		else if	(pValue instanceof Long)
			pMcdValue.setFloat64(((Long)pValue).doubleValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setFloat64(((Integer)pValue).doubleValue());
		else if	(pValue instanceof Short)
			pMcdValue.setFloat64(((Short)pValue).doubleValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setFloat64(((Byte)pValue).doubleValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueFloat64(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT16".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt16(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt16(...).");

		// Wider integers keep only their low 16 bits, e.g. Integer 70000 gives 4464. Float and
		// Double are truncated toward zero first, e.g. -3.9 gives -3.
		if		(pValue instanceof Short)
			pMcdValue.setInt16((Short)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setInt16(((Byte)pValue).shortValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setInt16(((Integer)pValue).shortValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt16(((Long)pValue).shortValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt16(((Float)pValue).shortValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt16(((Double)pValue).shortValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT16 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt16(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt32(...).");

		// Long keeps only its low 32 bits, e.g. 4294967297 gives 1. Float and Double instead clamp
		// to the int range, e.g. 3.0E9 gives 2147483647, and NaN gives 0.
		if		(pValue instanceof Integer)
			pMcdValue.setInt32((Integer)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setInt32(((Byte)pValue).intValue());
		else if	(pValue instanceof Short)
			pMcdValue.setInt32(((Short)pValue).intValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt32(((Long)pValue).intValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt32(((Float)pValue).intValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt32(((Double)pValue).intValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueByteField(...).");

		// Float and Double are truncated toward zero and clamp to the long range, e.g. 1.0E19
		// gives 9223372036854775807.
		if		(pValue instanceof Long)
			pMcdValue.setInt64((Long)pValue);
		else if (pValue instanceof Integer)
			pMcdValue.setInt64(((Integer)pValue).longValue());
		else if	(pValue instanceof Short)
			pMcdValue.setInt64(((Short)pValue).longValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setInt64(((Byte)pValue).longValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt64(((Float)pValue).longValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt64(((Double)pValue).longValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueByteField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT8".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt8(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt8(...).");

		// Wider integers keep only their low 8 bits, e.g. Integer 200 gives -56. Float and Double
		// pass through int first, so 300.7 gives 44.
		if		(pValue instanceof Byte)
			pMcdValue.setInt8((Byte)pValue);
		else if (pValue instanceof Short)
			pMcdValue.setInt8(((Short)pValue).byteValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setInt8(((Integer)pValue).byteValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt8(((Long)pValue).byteValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt8(((Float)pValue).byteValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt8(((Double)pValue).byteValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT8 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt8(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT16".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint16(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint16(...).");

		// The unsigned 16-bit value is carried in an int with no masking here. Short -1 stays -1,
		// not 65535, and Long 70000 stays 70000. Range handling is left to setUint16.
		if		(pValue instanceof Integer)
			pMcdValue.setUint16((Integer)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setUint16(((Byte)pValue).intValue());
		else if	(pValue instanceof Short)
			pMcdValue.setUint16(((Short)pValue).intValue());
		else if	(pValue instanceof Long)
			pMcdValue.setUint16(((Long)pValue).intValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint16(((Float)pValue).intValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint16(((Double)pValue).intValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT16 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint16(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint32(...).");

		// The unsigned 32-bit value is carried in a long, and narrower types are sign-extended, so
		// Integer -1 gives -1L, not 4294967295.
		if		(pValue instanceof Long)
			pMcdValue.setUint32((Long)pValue);
		else if (pValue instanceof Integer)
			pMcdValue.setUint32(((Integer)pValue).longValue());
		else if	(pValue instanceof Short)
			pMcdValue.setUint32(((Short)pValue).longValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setUint32(((Byte)pValue).longValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint32(((Float)pValue).longValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint32(((Double)pValue).longValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint64(...).");

		// Negative Long, Integer, Short or Byte values stay negative in the BigInteger, e.g. -1
		// does not become 2^64-1. Float and Double go through their decimal string, so the
		// fraction is dropped (12.7 gives 12) and exponent forms parse (1.0E10 gives 10000000000).
		// NaN or Infinity make the BigDecimal constructor throw NumberFormatException, which is an
		// IllegalArgumentException.
		if		(pValue instanceof BigInteger)
			pMcdValue.setUint64((BigInteger)pValue);
		else if	(pValue instanceof Long)
			pMcdValue.setUint64(BigInteger.valueOf((Long)pValue));
		else if (pValue instanceof Integer)
			pMcdValue.setUint64(BigInteger.valueOf(((Integer)pValue).longValue()));
		else if	(pValue instanceof Short)
			pMcdValue.setUint64(BigInteger.valueOf(((Short)pValue).longValue()));
		else if	(pValue instanceof Byte)
			pMcdValue.setUint64(BigInteger.valueOf(((Byte)pValue).longValue()));
		else if	(pValue instanceof Float)
			pMcdValue.setUint64(new BigDecimal(((Float)pValue).toString()).toBigInteger());
		else if	(pValue instanceof Double)
			pMcdValue.setUint64(new BigDecimal(((Double)pValue).toString()).toBigInteger());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint64(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT8".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint8(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint8(...).");

		// The unsigned 8-bit value is carried in a short. Byte -1 gives -1, not 255, and Integer
		// 300 stays 300, since shortValue keeps the low 16 bits.
		if		(pValue instanceof Short)
			pMcdValue.setUint8((Short)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setUint8(((Byte)pValue).shortValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setUint8(((Integer)pValue).shortValue());
		else if	(pValue instanceof Long)
			pMcdValue.setUint8(((Long)pValue).shortValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint8(((Float)pValue).shortValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint8(((Double)pValue).shortValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT8 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint8(...).");
	}

	/**
	 * This method sets an MCDValue with a value of a string MCDDataType.
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueString(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueString(...).");

		// Both string data type codes route here, and only a String is accepted. No numeric type
		// is converted.
		if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String)pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_UNICODE2STRING assignment: " + pValue.getClass().getName());
		}

		logger.trace("Leaving setValueString(...).");
	}

	/**
	 * This method returns the MCDRequestParameter with the passed SHORT-NAME.
	 * 
	 * @param	pRequestParameters			A collection of MCDRequestParameter objects.
	 * @param	pRequestParameterName		SHORT-NAME of the wanted MCDRequestParameter.
	 * 
	 * @return	the request parameter, or null if it was not found.
	 * 
	 * @throws	MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
	throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter;
		MCDRequestParameter currentRequestParameter;
		MCDRequestParameters requestSubParameters;
		long numberOfRequestParameters;

		requestParameter			= null;
		currentRequestParameter		= null;
		requestSubParameters		= null;
		numberOfRequestParameters	= 0;

		try
		{
			// The direct lookup on this level is tried first. An error with either of the two
			// codes below switches to searching nested levels.
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		}
		catch (MCDException mcde)
		{
			// parameter not found on this level: search the sub parameters of parameters of type 17
			if (mcde.getError().getCode() == 49184 || mcde.getError().getCode() == 49177)
			{
				// The search is depth first in index order and stops at the first match. Each
				// nested call repeats the same fallback, so any nesting depth is covered. An empty
				// collection yields null. Exceptions thrown during this search are not caught
				// here.
				numberOfRequestParameters = pRequestParameters.getCount();

				for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
				{
					currentRequestParameter = pRequestParameters.getItemByIndex(i);

					if(currentRequestParameter.getType() == 17)
					{
						requestSubParameters	= currentRequestParameter.getParameters();
						requestParameter		= getRequestParameter(requestSubParameters, pRequestParameterName);
					}
				}
			}
			else
			{
				// Any other error code is logged and swallowed, and null is returned instead of
				// rethrowing.
				logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}

	/**
	 * This method returns the MCDRequestParameter with the passed SHORT-NAME from a diag communication primitive.
	 * 
	 * @param	pDiagComPrimitive		Diag. communication primitive of the request parameter to be returned.
	 * @param	pRequestParameterName	SHORT-NAME of the parameter to be returned.
	 * 
	 * @return	the request parameter, or null if it was not found.
	 * 
	 * @throws	MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
	throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");

		// Only the request side of the primitive is searched, with the same nested fallback.
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}

}
