package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDException;
import asam.d.MCDFlashSegmentIterator;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.Others;
import com.evrirel.mcd.joblibrary2.constants.rawvalue.ServiceId;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.softing.dts.DtsDbResponseParameter;

/**
 * Base implementation of VendorSpecific using the MCD interfaces. It reads the text tables of
 * response parameters through DtsDbResponseParameter.
 */
public abstract class VendorSpecificImpl extends VendorSpecific
{
	/**
	 * Every method writes to this logger without a null check, so it must be set before any call.
	 */
	protected Logger logger = null;

	/**
	 * pLogger must be non-null; see logger.
	 */
	public VendorSpecificImpl( final Logger pLogger )
	{
		logger = pLogger;
	}

	/**
	 * Returns 26626 for a negative response, 26625 for a positive one and 0 when the first
	 * response byte matches neither.
	 */
	public int determineResponseStateFromPdus( final byte[] pRequestPdu, final byte[] pResponsePdu )
	{
		byte requestServiceIdentifier = (byte)0x00;
		byte firstByteOfResponsePdu = (byte)0x00;
		byte expectedResponseServiceIdentifier = (byte)0x00;

		logger.trace( "Entering determineResponseStateFromPdus(...)." );

		// Both PDUs must be non-null and hold at least one byte; otherwise the index access throws
		// instead of returning a state.
		requestServiceIdentifier = pRequestPdu[ 0 ];
		firstByteOfResponsePdu = pResponsePdu[ 0 ];

		// This is checked before the request is looked at, so any response starting with 0x7F
		// counts as negative, whatever the request was.
		if( firstByteOfResponsePdu == ServiceId.NEGATIVE_RESPONSE_SERVICE_IDENTIFIER )
		{
			// negative response!
			logger.debug( "Response is negative." );
			return 26626;
		}
		else
		{
			// The expected positive response identifier is the request identifier plus 0x40, e.g.
			// request 0x22 expects 0x62. The sum is cast back to byte, so 0xC0 + 0x40 wraps to
			// 0x00.
			expectedResponseServiceIdentifier = (byte)( requestServiceIdentifier + Others.POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET );

			if( firstByteOfResponsePdu == expectedResponseServiceIdentifier )
			{
				// positive response!
				logger.debug( "Response is positive." );
				return 26625;
			}
			else
			{
				logger.error( "Error determining response state of current response!" );
				logger.trace( "Leaving determineResponseStateFromPdus(...)." );
				// A response that is neither 0x7F nor the expected identifier yields 0. Only this
				// path logs the leaving trace.
				return 0; // indicates error!!!
			}
		}
	}

	/**
	 * Tries to determine the coded value according to the text table element of a parameter by
	 * the C.LONG-NAME/the LONG-NAME/the VT of the text table element.
	 *
	 * It also checks if INTERVAL-TYPE==CLOSED and LOWER- and UPPER-LIMITs exist
	 * and if the values are equal.
	 *
	 * Throws IllegalArgumentException if:
	 *  -The values or INTERVAL-TYPEs of the LOWER- or UPPER-LIMIT of the text table element do not match the expected values!
	 *  -The data type of value of LOWER-LIMIT of the text table element does not match the expected data type!
	 *  -The data type of value of UPPER-LIMIT of the text table element does not match the expected data type!
	 *  -getInterval() failed!
	 *  -getLowerLimitIntervalType() failed!
	 *  -getUpperLimitIntervalType() failed!
	 *  -getLowerLimit() failed!
	 *  -getUpperLimit() failed!
	 *  -getDataType on LOWER-LIMIT failed!
	 *  -getDataType on UPPER-LIMIT failed!
	 *  -value on LOWER-LIMIT is not of type uint32!
	 *  -value on UPPER-LIMIT is not of type uint32!
	 */
	public long getCodedValueUint32OfTextTableParameterByLongName(
      final MCDParameter pParameter,
      final String pLongName ) throws IllegalArgumentException
	{
		MCDTextTableElement textTextableElement = null;
		MCDInterval interval = null;

		int lowerLimitIntervalType = -1;
		int upperLimitIntervalType = -1;
		MCDValue value_lowerLimit = null;
		MCDValue value_upperLimit = null;
		int lowerLimitDataType = -1;
		int upperLimitDataType = -1;
		long lowerLimit = 0;
		long upperLimit = 0;

		// Unlike the TI lookup, a missing element here is an exception, not a null result, because
		// no coded value can be returned.
		textTextableElement = getTextTableElementOfParameterByLongName( pParameter, pLongName );
		if( textTextableElement == null )
		{
			throw new IllegalArgumentException( "Error getting text table element for the given parameter and LONG-NAME (VT): " + pLongName );
		}

		try
		{
			interval = textTextableElement.getInterval();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting interval of text table element (probably the COMPU-DEFAULT-VALUE)." );
			// Error 57362 is the case the message calls "probably the COMPU-DEFAULT-VALUE". It is
			// not logged in full, but it still ends in an IllegalArgumentException.
			if( mcde.getError().getCode() != 57362 )
			{
				logger.logThrowable( mcde );
			}
			throw new IllegalArgumentException( "Error getting interval of text table element (probably the COMPU-DEFAULT-VALUE)." );
		}

		try
		{
			lowerLimitIntervalType = interval.getLowerLimitIntervalType();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting INTERVAL-TYPE of LOWER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting INTERVAL-TYPE of LOWER-LIMIT of text table element." );
		}

		try
		{
			upperLimitIntervalType = interval.getUpperLimitIntervalType();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting INTERVAL-TYPE of UPPER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting INTERVAL-TYPE of UPPER-LIMIT of text table element." );
		}

		try
		{
			value_lowerLimit = interval.getLowerLimit();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting value of LOWER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting value of LOWER-LIMIT of text table element." );
		}

		try
		{
			value_upperLimit = interval.getUpperLimit();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting value of UPPER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting value of UPPER-LIMIT of text table element." );
		}

		// The data types are checked before getUint32 is called, so a limit of another type fails
		// with a message naming both types rather than with a conversion error.
		if( lowerLimitDataType == -1 )
		{
			try
			{
				lowerLimitDataType = value_lowerLimit.getDataType();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting data type of value of LOWER-LIMIT of text table element." );
				logger.logThrowable( mcde );
				throw new IllegalArgumentException( "Error getting data type of value of LOWER-LIMIT of text table element." );
			}

			if( lowerLimitDataType != 11 )
			{
				logger.error( "The data type of value of LOWER-LIMIT (" +
					McdEnumDecoder.decodeMcdDataType( lowerLimitDataType ) +
					") of the text table element does not match the expected data type " +
					McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
				throw new IllegalArgumentException( "The data type of value of LOWER-LIMIT (" +
					McdEnumDecoder.decodeMcdDataType( lowerLimitDataType ) +
					") of the text table element does not match the expected data type " +
					McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
			}
		}

		if( upperLimitDataType == -1 )
		{
			try
			{
				upperLimitDataType = value_upperLimit.getDataType();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting data type of value of UPPER-LIMIT of text table element." );
				logger.logThrowable( mcde );
				throw new IllegalArgumentException( "Error getting data type of value of UPPER-LIMIT of text table element." );
			}

			if( upperLimitDataType != 11 )
			{
				logger.error( "The data type of value of UPPER-LIMIT (" +
					McdEnumDecoder.decodeMcdDataType( upperLimitDataType ) +
					") of the text table element does not match the expected data type " +
					McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
				throw new IllegalArgumentException( "The data type of value of UPPER-LIMIT (" +
					McdEnumDecoder.decodeMcdDataType( upperLimitDataType ) +
					") of the text table element does not match the expected data type " +
					McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
			}
		}

		try
		{
			lowerLimit = value_lowerLimit.getUint32();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting UINT32 value of LOWER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting UINT32 value of LOWER-LIMIT of text table element." );
		}

		try
		{
			upperLimit = value_upperLimit.getUint32();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting UINT32 value of UPPER-LIMIT of text table element." );
			logger.logThrowable( mcde );
			throw new IllegalArgumentException( "Error getting UINT32 value of UPPER-LIMIT of text table element." );
		}

		// Both limits must be inclusive (27906) and equal, so the element stands for exactly one
		// coded value. An element covering a range such as 1 to 5 is rejected rather than reduced
		// to its lower limit.
		if( lowerLimitIntervalType != 27906
				|| upperLimitIntervalType != 27906
				|| lowerLimit != upperLimit
			)
		{
			throw new IllegalArgumentException( "The values or INTERVAL-TYPEs of the LOWER- or UPPER-LIMIT " +
					"of the text table element do not match the expected values!" );
		}

		return lowerLimit;
	}

	/**
	 * pDbLocation is not evaluated by this implementation.
	 */
	public MCDDbDataPrimitive getDbDataPrimitiveOfDbIdentDescription( final MCDDbIdentDescription pDbIdentDescription,
			final MCDDbLocation pDbLocation ) throws MCDException
	{
		return pDbIdentDescription.getDbDataPrimitive();
	}

	public MCDDbFlashSecurities getDbFlashSecuritiesOfDbFlashDataBlock( final MCDDbFlashDataBlock pDbFlashDataBlock )
			throws MCDException
	{
		return pDbFlashDataBlock.getDbSecurities();
	}

	/**
	 * pDbLocation is not evaluated by this implementation.
	 */
	public MCDDbFlashJob getDbFlashJobOfDbFlashSession( final MCDDbFlashSession pDbFlashSession, final MCDDbLocation pDbLocation )
			throws MCDException
	{
		return pDbFlashSession.getDbFlashJob();
	}

	/**
	 * Returns the C.LONG-NAME/the LONG-NAME ID (the TI) of the given trouble code,
	 * or null if it cannot be read.
	 */
	public String getLongNameIDOfDbDiagTroubleCode( final MCDDbDiagTroubleCode pDbDiagTroubleCode )
	{
		String ti = null;

		logger.trace( "Entering getLongNameIDOfDbDiagTroubleCode(...)." );

		try
		{
			// A read failure is logged and null is returned, so callers cannot tell a failure from
			// a missing TI.
			ti = pDbDiagTroubleCode.getLongNameID();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting TI of TEXT of dbDiagTroubleCode!" );
			logger.logThrowable( mcde );
		}

		logger.trace( "Leaving getLongNameIDOfDbDiagTroubleCode(...)." );

		return ti;
	}

	/**
	 * Returns the C.LONG-NAME/the LONG-NAME ID (the TI) of the data base object's DbUnit-object.
	 *
	 * Returns null if the given parameter is neither an MCDRequestParameter nor an MCDResponseParameter.
	 */
	public String getLongNameIDOfDbUnitOfParameter( final MCDParameter pParameter )
	{
		MCDDbRequestParameter dbRequestParameter = null;
		MCDDbResponseParameter dbResponseParameter = null;
		String longNameID = null;

		logger.trace( "Entering getLongNameIDOfDbUnitOfParameter(...)." );

		// A parameter of neither kind is not inspected and gives null.
		if( pParameter instanceof MCDRequestParameter )
		{
			try
			{
				// If getDbObject fails, dbRequestParameter stays null and is passed on as null.
				dbRequestParameter = (MCDDbRequestParameter)pParameter.getDbObject();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting dbObject of dbRequestParameter!" );
				logger.logThrowable( mcde );
			}

			logger.trace( "getLongNameIDOfDbUnitOfDbParameter(dbRequestParameter)." );

			longNameID = getLongNameIDOfDbUnitOfDbParameter( dbRequestParameter );
		}
		else if( pParameter instanceof MCDResponseParameter )
		{
			try
			{
				// If getDbObject fails, dbResponseParameter stays null and is passed on as null.
				dbResponseParameter = (MCDDbResponseParameter)pParameter.getDbObject();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting dbObject of dbResponseParameter!" );
				logger.logThrowable( mcde );
			}

			logger.trace( "getLongNameIDOfDbUnitOfDbParameter( dbResponseParameter )." );

			longNameID = getLongNameIDOfDbUnitOfDbParameter( dbResponseParameter );
		}

		logger.trace( "Leaving getLongNameIDOfDbUnitOfParameter(...)." );

		return longNameID;
	}

	/**
	 * Tries to determine the C.LONG-NAME/the LONG-NAME ID (the TI) of the
	 * text table element by the given C.LONG-NAME/the LONG-NAME (the VT) of the text table
	 * element. Returns null if no such element exists or its TI cannot be read.
	 */
	public String getLongNameIDOfTextTableParameterValue(
			final MCDParameter pParameter,
			final String pLongName ) throws IllegalArgumentException
	{
		MCDTextTableElement textTableElement = null;
		String longNameID = null;

		logger.trace( "Entering getLongNameIDOfTextTableElement(...)." );

		// A missing element gives null here, not an exception. The leaving trace is then not
		// written.
		textTableElement = getTextTableElementOfParameterByLongName( pParameter, pLongName );
		if( textTableElement == null )
		{
			return null;
		}

		try
		{
			longNameID = textTableElement.getLongNameID();
		}
		catch( final MCDException mcde )
		{
			// Error 57362 is logged only when the log level compares at or above TRACE; any other
			// error code is always logged. The method then returns null.
			if( ( logger.getLogLevel().compareTo( Logger.LogLevel.TRACE ) >= 0 )
			 || ( mcde.getError().getCode() != 57362 )
			)
			{
				logger.debug( "Error getting TI of text table element with VT \"" + pLongName + "\"!" );
				logger.logThrowable( mcde );
			}
		}

		logger.trace( "Leaving getLongNameIDOfTextTableElement(...)." );

		return longNameID;
	}

	/**
	 * Returns the request parameter with the given short name.
	 * The given table key value is not evaluated by this implementation.
	 */
	public MCDRequestParameter getTableStructParameterByTableKeyValue(
			final MCDRequestParameters pRequestParameters,
			final String pShortNameOfTableStructParameter,
			final String pStringValueOfTableKey ) throws MCDException
	{
		MCDRequestParameter requestParameterTableStruct = null;

		logger.trace( "Entering getTableStructParameterByTableKeyValue(...)." );

		// Only the short name selects the parameter; pStringValueOfTableKey is not evaluated here.
		requestParameterTableStruct = pRequestParameters.getItemByName( pShortNameOfTableStructParameter );

		logger.trace( "Leaving getTableStructParameterByTableKeyValue(...)." );
		return requestParameterTableStruct;
	}

	public MCDResponseParameter getTableStructParameterByTableKeyValue(
			final MCDResponseParameters pResponseParameters,
			final String pShortNameOfTableStructParameter,
			final String pStringValueOfTableKey) throws MCDException
	{
		MCDResponseParameter responseParameterTableStruct = null;

		logger.trace( "Entering getTableStructParameterByTableKeyValue(...)." );

		// Same as the request overload: the table key value is not evaluated.
		responseParameterTableStruct = pResponseParameters.getItemByName( pShortNameOfTableStructParameter );

		logger.trace( "Leaving getTableStructParameterByTableKeyValue(...)." );
		return responseParameterTableStruct;
	}

	/**
	 * Tries to determine the text table element of the given database parameter
	 * by the coded value UINT32 according to the text table element.
	 *
	 * see also getTextTableElementByCodedValueUint32()
	 */
	public MCDTextTableElement getTextTableElementOfDbParameterByCodedValueUint32( final MCDDbParameter pDbParameter,
      final long pCodedValueUint32 )
	{
		MCDTextTableElements textTableElements = null;
		MCDTextTableElement textTableElement = null;

		logger.trace( "Entering getTextTableElementOfDbParameterByCodedValueUint32(...)." );

		// Null when the elements cannot be read; the lookup is then skipped.
		textTableElements = getTextTableElementsOfDbParameter( pDbParameter );
		if( textTableElements != null )
		{
			textTableElement = getTextTableElementByCodedValueUint32( textTableElements, pCodedValueUint32 );
		}

		logger.trace( "Leaving getTextTableElementOfDbParameterByCodedValueUint32(...)." );

		return textTableElement;
	}

	/**
	 * Tries to determine the text table element of the given database parameter
	 * by the C.LONG-NAME/the LONG-NAME (the VT) of the text table element.
	 *
	 * see also getTextTableElementByLongName()
	 */
	public MCDTextTableElement getTextTableElementOfDbParameterByLongName( final MCDDbParameter pDbParameter,
      final String pLongName)
	{
		MCDTextTableElements textTableElements = null;
		MCDTextTableElement textTableElement = null;

		logger.trace( "Entering getTextTableElementOfDbParameterByLongName(...)." );

		textTableElements = getTextTableElementsOfDbParameter( pDbParameter );
		if( textTableElements != null )
		{
			textTableElement = getTextTableElementByLongName( textTableElements, pLongName );
		}

		logger.trace( "Leaving getTextTableElementOfDbParameterByLongName(...)." );

		return textTableElement;
	}

	/**
	 * Tries to determine the text table element of the given parameter
	 * by the coded value UINT32 according to the text table element.
	 *
	 * see also getTextTableElementByCodedValueUint32()
	 */
	public MCDTextTableElement getTextTableElementOfParameterByCodedValueUint32( final MCDParameter pParameter,
      final long pCodedValueUint32 )
	{
		MCDTextTableElements textTableElements = null;
		MCDTextTableElement textTableElement = null;

		logger.trace( "Entering getTextTableElementOfParameterByCodedValueUint32(...)." );

		textTableElements = getTextTableElementsOfParameter( pParameter );
		if( textTableElements != null )
		{
			textTableElement = getTextTableElementByCodedValueUint32( textTableElements, pCodedValueUint32 );
		}

		logger.trace( "Leaving getTextTableElementOfParameterByCodedValueUint32(...)." );

		return textTableElement;
	}

	/**
	 * Tries to determine the text table element of the given parameter
	 * by the C.LONG-NAME/the LONG-NAME (the VT) of the text table element.
	 *
	 * see also getTextTableElementByLongName()
	 */
	public MCDTextTableElement getTextTableElementOfParameterByLongName( final MCDParameter pParameter,
      final String pLongName)
	{
		MCDTextTableElements textTableElements = null;
		MCDTextTableElement textTableElement = null;

		logger.trace( "Entering getTextTableElementOfParameterByLongName(...)." );

		textTableElements = getTextTableElementsOfParameter( pParameter );
		if( textTableElements != null)
		{
			textTableElement = getTextTableElementByLongName( textTableElements, pLongName );
		}

		logger.trace( "Leaving getTextTableElementOfParameterByLongName(...)." );

		return textTableElement;
	}

	/**
	 * Tries to determine the tex table elements of the given request or response parameter
	 * of the data base.
	 */
	public MCDTextTableElements getTextTableElementsOfDbParameter( final MCDDbParameter pDbParameter )
	{
		int parameterType = 0;
		MCDDbRequestParameter dbRequestParameter = null;
		MCDDbResponseParameter dbResponseParameter = null;
		MCDTextTableElements textTableElements = null;

		logger.trace( "Entering getTextTableElementsOfDbParameter(...)." );

		try
		{
			parameterType = pDbParameter.getParameterType();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting type of parameter." );
			logger.logThrowable( mcde );
			return null;
		}

		// Only parameter types 18 and 25 are accepted. Any other type throws an unchecked
		// IllegalArgumentException, which passes through every wrapper that calls this method,
		// since none of them catches it.
		if( ( parameterType == 18 )
				|| ( parameterType == 25 )
			)
		{
			// A database parameter that is neither a request nor a response parameter gives null.
			if( pDbParameter instanceof MCDDbRequestParameter )
			{
				dbRequestParameter = (MCDDbRequestParameter)pDbParameter;

				try
				{
					textTableElements = dbRequestParameter.getTextTableElements();
				}
				catch( final MCDException mcde )
				{
					logger.debug( "Error getting text table elements of data base parameter!" );
					logger.logMcdError( mcde.getError() );
				}
			}
			else if( pDbParameter instanceof MCDDbResponseParameter )
			{
				dbResponseParameter = (MCDDbResponseParameter)pDbParameter;

				textTableElements = getTextTableElementsOfDbResponseParameter( dbResponseParameter );
			}
		}
		else
		{
			throw new IllegalArgumentException(
					"getTextTableElementsOfDbParameter() may only be called for parameters of type eTEXTTABLE/eKEY... "
					+ "detected parameter type: " + McdEnumDecoder.decodeMcdDataType( parameterType ) );
		}

		logger.trace( "Leaving getTextTableElementsOfDbParameter(...)." );

		return textTableElements;
	}

	/**
	 * Tries to determine the tex table elements of the given response parameter
	 * of the data base.
	 */
	public MCDTextTableElements getTextTableElementsOfDbResponseParameter( final MCDDbResponseParameter pDbResponseParameter )
	{
		DtsDbResponseParameter dbResponseParameter = null;
		MCDTextTableElements textTableElements = null;

		logger.trace( "Entering getTextTableElementsOfDbResponseParameter(...)." );

		try
		{
			// Response parameters are read through DtsDbResponseParameter. Any other
			// implementation fails the cast and gives null instead of an exception.
			dbResponseParameter = (DtsDbResponseParameter)pDbResponseParameter;
		}
		catch( final ClassCastException cce )
		{
			logger.debug( "Error casting parameter to implementation class!" );
			logger.logThrowable( cce );
			return null;
		}

		try
		{
			textTableElements = dbResponseParameter.getTextTableElements();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting text table elements of data base parameter!" );
			logger.logMcdError( mcde.getError() );
		}

		logger.trace( "Leaving getTextTableElementsOfDbResponseParameter(...)." );

		return textTableElements;
	}

	/**
	 * Tries to determine the tex table elements of the given parameter
	 * via its data base object.
	 */
	public MCDTextTableElements getTextTableElementsOfParameter( final MCDParameter pParameter )
	{
		MCDDbParameter dbParameter = null;
		MCDTextTableElements textTableElements = null;

		logger.trace( "Entering getTextTableElementsOfParameter(...)." );

		try
		{
			dbParameter = pParameter.getDbObject();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error getting database object of runtime parameter!" );
			logger.logMcdError( mcde.getError() );

			return null;
		}

		// May throw IllegalArgumentException for a parameter whose type has no text table.
		textTableElements = getTextTableElementsOfDbParameter( dbParameter );

		logger.trace( "Leaving getTextTableElementsOfParameter(...)." );

		return textTableElements;
	}

	/**
	 * Tries to determine the text table element of pTextTableElements whose interval
	 * contains the given coded value UINT32.
	 *
	 * The text table elements are checked one after the other to determine a match between
	 * the given coded value and INTERVAL-TYPE, LOWER- and UPPER-LIMIT.
	 * If no element matches, the COMPU-DEFAULT-VALUE element is returned if present, null otherwise.
	 */
	public MCDTextTableElement getTextTableElementByCodedValueUint32( final MCDTextTableElements pTextTableElements,
      final long pCodedValueUint32 )
	{
		long numberOfTextTableElements = 0;
		MCDTextTableElement textTableElement = null;
		MCDTextTableElement textTableElementOfCompuDefaultValue = null;
		MCDInterval interval = null;

		int lowerLimitIntervalType = -1;
		int upperLimitIntervalType = -1;
		MCDValue value_lowerLimit = null;
		MCDValue value_upperLimit = null;
		int lowerLimitDataType = -1;
		int upperLimitDataType = -1;
		long lowerLimit = 0;
		long upperLimit = 0;

		boolean foundMatch = false;

		logger.trace( "Entering getTextTableElementByCodedValueUint32(...)." );

		// A null collection gives null without reading anything.
		if( pTextTableElements == null)
		{
			return null;
		}

		try
		{
			// If the count cannot be read, null is returned rather than an empty search.
			numberOfTextTableElements = pTextTableElements.getCount();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error determining number of text table elements of database parameter." );
			logger.logThrowable( mcde );
			return null;
		}

		// Elements are tried in index order and the first whose interval admits the value wins, so
		// with overlapping intervals the lower index decides. An element whose read fails is
		// skipped, not treated as a mismatch.
		for( int i = 0; i < numberOfTextTableElements; i++ )
		{
			try
			{
				textTableElement = pTextTableElements.getItemByIndex( i );
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting text table element with index " + i + "." );
				logger.logThrowable( mcde );
				continue;
			}

			try
			{
				interval = textTableElement.getInterval();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting interval of text table element with index " + i + " (probably the COMPU-DEFAULT-VALUE)." );
				if( mcde.getError().getCode() != 57362 )
				{
					logger.logThrowable( mcde );
				}

				// an element without interval is taken as the COMPU-DEFAULT-VALUE; remember it and continue
				textTableElementOfCompuDefaultValue = textTableElement;
				// If several elements have no interval, the last one seen becomes the fallback.
				continue;
			}

			try
			{
				lowerLimitIntervalType = interval.getLowerLimitIntervalType();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting INTERVAL-TYPE of LOWER-LIMIT of text table element with index " + i + "." );
				logger.logThrowable( mcde );
				continue;
			}

			try
			{
				upperLimitIntervalType = interval.getUpperLimitIntervalType();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting INTERVAL-TYPE of UPPER-LIMIT  of text table element with index " + i + "." );
				logger.logThrowable( mcde );
				continue;
			}

			try
			{
				value_lowerLimit = interval.getLowerLimit();

				// The data type is only checked while lowerLimitDataType is still -1. So only the
				// first element whose limit gets this far is type-checked; later elements go
				// straight to getUint32, and a failure there only skips that element.
				if( lowerLimitDataType == -1 )
				{
					try
					{
						lowerLimitDataType = value_lowerLimit.getDataType();
					}
					catch( final MCDException mcde )
					{
						logger.debug( "Error getting data type of value of LOWER-LIMIT of text table element with index " + i + "." );
						logger.logThrowable( mcde );
						continue;
					}

					if( lowerLimitDataType != 11 )
					{
						logger.error( "The data type of value of LOWER-LIMIT (" +
								McdEnumDecoder.decodeMcdDataType( lowerLimitDataType ) +
								") of the text table element with index " + i +
								" does not match the expected data type " +
								McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
						// A wrong data type ends the search at once. The COMPU-DEFAULT-VALUE
						// element is not returned in this case, even if one was already seen.
						return null; // return here as we can not expect to get a matching value...
					}
				}

				if( value_lowerLimit != null)
				{
					try
					{
						lowerLimit = value_lowerLimit.getUint32();
					}
					catch( final MCDException mcde )
					{
						logger.debug( "Error getting UINT32 value of LOWER-LIMIT of text table element with index " + i + "." );
						logger.logThrowable( mcde );
						continue;
					}
				}
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting value of LOWER-LIMIT of text table element with index " + i + "." );
				logger.logThrowable( mcde );
				continue;
			}

			try
			{
				value_upperLimit = interval.getUpperLimit();

				if( upperLimitDataType == -1 )
				{
					try
					{
						upperLimitDataType = value_upperLimit.getDataType();
					}
					catch( final MCDException mcde )
					{
						logger.debug( "Error getting data type of value of UPPER-LIMIT of text table element with index " + i + "." );
						logger.logThrowable( mcde );
						continue;
					}

					if( upperLimitDataType != 11 )
					{
						logger.error( "The data type of value of UPPER-LIMIT (" +
								McdEnumDecoder.decodeMcdDataType( upperLimitDataType ) +
								") of the text table element with index " + i +
								" does not match the expected data type " +
								McdEnumDecoder.decodeMcdDataType( 11 ) + "!" );
						return null; // return here as we can not expect to get a matching value...
					}
				}

				if( value_upperLimit != null)
				{
					try
					{
						upperLimit = value_upperLimit.getUint32();
					}
					catch( final MCDException mcde )
					{
						logger.debug( "Error getting UINT32 value of UPPER-LIMIT of text table element with index " + i + "." );
						logger.logThrowable( mcde );
						continue;
					}
				}
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting value of UPPER-LIMIT of text table element with index " + i + "." );
				logger.logThrowable( mcde );
				continue;
			}

			// interval types: 27907 = no limit, 27905 = exclusive limit, 27906 = inclusive limit
			if( // check lower limit
				  ( ( lowerLimitIntervalType == 27907 )
			   || ( ( lowerLimitIntervalType == 27905 )
			     && ( pCodedValueUint32 > lowerLimit )
			      )
			   ||( ( lowerLimitIntervalType == 27906 )
				 && ( pCodedValueUint32 >= lowerLimit )
				  )
				)
			// check upper limit
			 && ( ( upperLimitIntervalType == 27907 )
			   || ( ( upperLimitIntervalType == 27905 )
				 && ( pCodedValueUint32 < upperLimit )
				  )
				|| ( ( upperLimitIntervalType == 27906 )
				  && ( pCodedValueUint32 <= upperLimit )
				   )
				)
			)
			{
				// Example: a coded value of 5 matches lower limit 5 of type 27906, but not lower
				// limit 5 of type 27905. Unsigned 32-bit limits fit in a long, so the comparisons
				// hold over the whole range.
				foundMatch = true;
				break;
			}
		} // for all text table elements

		// The default element is used only when nothing matched. A count of zero, or no element
		// without an interval, gives null. The leaving trace is written only on the match path.
		if( !foundMatch )
		{
			// return the COMPU-DEFAULT-VALUE if set - return null otherwise
			if( textTableElementOfCompuDefaultValue != null )
			{
				logger.debug( "No match found... returning COMPU-DEFAULT-VALUE." );
				return textTableElementOfCompuDefaultValue;
			}
			else
			{
				return null;
			}
		}

		logger.trace( "Leaving getTextTableElementByCodedValueUint32(...)." );

		return textTableElement;
	}

	/**
	 * Tries to determine the text table element by the given C.LONG-NAME/the LONG-NAME (the VT)
	 * of the text table element.
	 *
	 * The VTs of the text table elements are checked one after the other for a match
	 * with the given VT. Returns null if no element matches.
	 */
	private MCDTextTableElement getTextTableElementByLongName( final MCDTextTableElements pTextTableElements,
      final String pLongName)
	{
		long numberOfTextTableElements = 0;
		MCDTextTableElement textTableElement = null;
		String longName = null;

		boolean foundMatch = false;

		logger.trace( "Entering getTextTableElementByLongName(...)." );

		if( pTextTableElements == null)
		{
			return null;
		}

		try
		{
			numberOfTextTableElements = pTextTableElements.getCount();
		}
		catch( final MCDException mcde )
		{
			logger.debug( "Error determining number of text table elements of database parameter." );
			logger.logThrowable( mcde );
			return null;
		}

		for( int i = 0; i < numberOfTextTableElements; i++ )
		{
			try
			{
				textTableElement = pTextTableElements.getItemByIndex( i );
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting text table element with index " + i +".");
				logger.logThrowable( mcde );
				continue;
			}

			try
			{
				longName = textTableElement.getLongName();
			}
			catch( final MCDException mcde )
			{
				logger.debug( "Error getting longName (VT) of text table element with index " + i +"." );
				logger.logThrowable( mcde );
				continue;
			}

			// The comparison is exact and case-sensitive. A null pLongName never matches. With
			// duplicate VTs the lowest index wins.
			if( longName.equals( pLongName ) )
			{
				foundMatch = true;
				break;
			}
		}

		// The leaving trace is written only when a match was found.
		if( !foundMatch )
		{
			return null;
		}

		logger.trace( "Leaving getTextTableElementByLongName(...)." );

		return textTableElement;
	}

	/**
	 * Converts the given MCD pdu-value to a string.
	 */
	public String pduValue2String( MCDValue pPduValue) throws MCDException
	{
		return pPduValue.getValueAsString();
	}

	/**
	 * Setting the suppress positive response flag without verification against the
	 * data base is not supported here; always throws UnsupportedOperationException.
	 */
	public void setSuppressPositiveResponseUnchecked( MCDService pMCDService)
	{
		// Callers are expected to check supportsSetSuppressPositiveResponseUnchecked() first. Keep
		// the two methods consistent.
		throw new UnsupportedOperationException( "Unchecked setting of the SPR flag is NOT supported by this D server!" );
	}

	/**
	 * Informs the integrator if this D server supports setting the suppress positive response
	 * flag without check against the data base.
	 */
	public boolean supportsSetSuppressPositiveResponseUnchecked()
	{
		// Must stay false while setSuppressPositiveResponseUnchecked throws.
		return false;
	}

	/**
	 * The PDU of a hex service as the D server hands it, without vendor framing.
	 */
	public byte[] extractHexRequestPdu( final byte[] pRequestPdu )
	{
		return pRequestPdu;
	}

	/**
	 * The PDU of a hex service's response as the D server hands it, without vendor framing.
	 */
	public byte[] extractHexResponsePdu( final byte[] pResponsePdu )
	{
		return pResponsePdu;
	}

	public MCDFlashSegmentIterator createFlashSegmentIterator( final MCDDbFlashSegment pDbFlashSegment, final long pSizeOfDataChunks ) throws MCDException
	{
		return pDbFlashSegment.createFlashSegmentIterator( pSizeOfDataChunks );
	}

	public void removeFlashSegmentIterator( final MCDDbFlashSegment pDbFlashSegment, final MCDFlashSegmentIterator pFlashSegmentIterator ) throws MCDException
	{
		pDbFlashSegment.removeFlashSegmentIterator( pFlashSegmentIterator );
	}

	public long getBinaryDataChunkSize( final MCDFlashSegmentIterator pFlashSegmentIterator )
	{
		return pFlashSegmentIterator.getBinaryDataChunkSize();
	}

	public byte[] getFirstBinaryDataChunk( final MCDFlashSegmentIterator pFlashSegmentIterator ) throws MCDException
	{
		return pFlashSegmentIterator.getFirstBinaryDataChunk();
	}

	public byte[] getNextBinaryDataChunk( final MCDFlashSegmentIterator pFlashSegmentIterator ) throws MCDException
	{
		return pFlashSegmentIterator.getNextBinaryDataChunk();
	}

	public boolean hasNextBinaryDataChunk( final MCDFlashSegmentIterator pFlashSegmentIterator ) throws MCDException
	{
		return pFlashSegmentIterator.hasNextBinaryDataChunk();
	}

}
