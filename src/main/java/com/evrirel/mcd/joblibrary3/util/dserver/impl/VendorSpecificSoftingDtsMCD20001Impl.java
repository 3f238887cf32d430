package com.evrirel.mcd.joblibrary3.util.dserver.impl;

import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.VendorSpecificImpl;
import com.softing.dts.DtsDbIdentDescription;
import com.softing.dts.DtsDbParameter;
import com.softing.dts.DtsDbResponseParameter;
import com.softing.dts.DtsParameter;
import com.softing.dts.DtsResponseParameter;

/**
* This class is our implementation of the vendor specific accesses
* to the Softing DTS diagnostic server.
* 
*/
public class VendorSpecificSoftingDtsMCD20001Impl extends VendorSpecificImpl {
	
	/**
	 * The logger is passed to the superclass, which holds it as the `logger` field used by every
	 * method here.
	 */
	public VendorSpecificSoftingDtsMCD20001Impl(Logger pLogger) {
		super(pLogger);
	}
	
	/**
	* This method returns the DB-PARAM which is referenced by the
	* specified DB-IDENT-DESC. The DB-IDENT-DESC is accessed via the
	* Softing DTS implementation class.
	* @param pDbIdentDescription An object of class DB-IDENT-DESC from 
	* the diagnostic server.
	* @param pDbLocation Not used by this implementation.
	* @return The DB-PARAM object which is referenced by the specified 
	* DB-IDENT-DESC object or <code>null</code> if an error occured.
	*/
	public MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pDbLocation) {
		// pDbLocation is never read. The referenced DB-PARAM comes only from the DTS class of the
		// IDENT-DESC.
		DtsDbIdentDescription dbIdentDescription = null;
		MCDDbResponseParameter dbResponseParameter = null;
		
		logger.trace("Entering getDbResponseParameterOfDbIdentDescription(...).");
		
		// Cast to the DTS implementation class to get access to the
		// referenced DB-PARAM; if the cast fails, null is returned.
		try {
			dbIdentDescription = (DtsDbIdentDescription)pDbIdentDescription;
		} catch (ClassCastException cce) {
			logger.debug("Error casting MCDDbIdentDescription to DtsDbIdentDescription!");
			logger.logThrowable(cce);
			return null;
		}
		
		// Determine the DB-PARAM of the DB-IDENT-DESC.
		try {
			dbResponseParameter = dbIdentDescription.getDbResponseParameter();
		} catch (MCDException mcde) {
			logger.debug("Error determining the PARAM referenced by the IDENT-DESC of the OWN-IDENT!");
			logger.logThrowable(mcde);
			return null;
		}
		
		logger.trace("Leaving getDbResponseParameterOfDbIdentDescription(...).");
		return dbResponseParameter;
	}
	
	/**
	* This method returns the textual identifier (as an ID) of the 
	* “UNIT” (physical “UNIT”), which is referenced by the
	* data base parameter.
	* @param pDbParameter The parameter for which the physical 
	*			unit's textual identifier shall be returned.
	* @return The string ID (as a string) of the physical “UNIT” that is 
	*		 associated with this parameter or <code>null</code> if an
	*		 error occured.
	*/
	public String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter) {
		DtsDbParameter dbParameter = null;
		String longNameID = null;
		
		logger.trace("Entering getLongNameIDOfDbUnitOfDbParameter(...).");
		
		// Only MCDException is turned into null here. A parameter that is not a DtsDbParameter
		// throws ClassCastException to the caller.
		dbParameter = (DtsDbParameter)pDbParameter;
		
		try {
			longNameID = dbParameter.getUnitTextID();
		} catch (MCDException mcde) {
			logger.debug("Error getting TI of to of unit of dbParameter!");
			logger.logThrowable(mcde);
			return null;
		}
		
		logger.trace("Leaving getLongNameIDOfDbUnitOfDbParameter(...).");
		return longNameID;
	}
	
	/**
	* This method returns the textual identifier (as an ID) of the 
	* “UNIT” (physical “UNIT”), which is referenced by the
	* parameter.
	* @param pParameter The parameter for which the physical
	*			unit's textual identifier shall be returned.
	* @return The string ID (as a string) of the physical “UNIT” that is 
	*		 associated with this parameter or <code>null</code> if an
	*		 error occured.
	*/
	public String getLongNameIDOfDbUnitOfParameter(MCDParameter pParameter) {
		DtsParameter parameter = null;
		String longNameID = null;
		
		logger.trace("Entering getLongNameIDOfDbUnitOfParameter(...).");
		
		// Only MCDException is turned into null here. A parameter that is not a DtsParameter
		// throws ClassCastException to the caller.
		parameter = (DtsParameter)pParameter;
		
		try {
			longNameID = parameter.getUnitTextID();
		} catch (MCDException mcde) {
			logger.debug("Error getting TI of to of unit of parameter!");
			logger.logThrowable(mcde);
			return null;
		}
		
		logger.trace("Leaving getLongNameIDOfDbUnitOfParameter(...).");
		return longNameID;
	}
	
	/**
	* This method returns the textual identifier (as an ID) of the VALUE
	* of the specified text table PARAM. For response parameters the ID is
	* taken from the DTS implementation, otherwise the superclass
	* implementation is used.
	* @param pParameter A VALUE parameter.
	* @param pLongName The LONG-NAME of the VALUE.
	* @return The textual identifier of the VALUE or <code>null</code> if
	*		 an error occured.
	*/
	public String getLongNameIDOfTextTableParameterValue(MCDParameter pParameter, String pLongName) throws IllegalArgumentException {
		DtsResponseParameter responseParameter = null;
		String longNameID = null;
		
		logger.trace("Entering getLongNameIDOfTextTableElement(...).");
		
		// pLongName is only passed on in the else branch. For response parameters the text ID
		// comes from the DTS object alone.
		if (pParameter instanceof MCDResponseParameter) {
			// Cast to implementation class: If we get here and the cast
			// does not succeed the program will stop in a RuntimeException!
			responseParameter = (DtsResponseParameter)pParameter;
			
			// Get TI of the parameter value:
			try {
				longNameID = responseParameter.getValueTextID();
			} catch (MCDException mcde) {
				logger.debug("Error getting TI of text table parameter value!");
				logger.logThrowable(mcde);
				return null;
			}
			
		} else {
			// Call superclass implementation:
			longNameID = super.getLongNameIDOfTextTableParameterValue(pParameter, pLongName);
		}
		
		logger.trace("Leaving getLongNameIDOfTextTableElement(...).");
		return longNameID;
	}
	
	/**
	 * This method returns the unchanged lower limit.
	 * @param pInterval The query object.
	 * @return The lower limit of pInterval ignoring the “UNIT” (physical “UNIT”).
	 * @exception MCDException
	 */
	public MCDValue getLowerLimitFromInterval(MCDInterval pInterval) throws MCDException {
		// The interval is read as is. No unit conversion is applied, and the same holds for the
		// other three limit accessors.
		return pInterval.getLowerLimit();
	}
	
	/**
	 * This method returns the unchanged lower interval type.
	 * @param pInterval The query object.
	 * @return The lower interval type of pInterval ignoring the “UNIT” (physical “UNIT”).
	 * @exception MCDException
	 */
	public int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException {
		return pInterval.getLowerLimitIntervalType();
	}
	
	/**
	* This method returns the TABLE-STRUCT parameter for the specified
	* TABLE-KEY value. The table parameter is looked up by its short name
	* and the TABLE-ROW parameter by the short name derived from the
	* TABLE-KEY value.
	* @param pRequestParameters The parent parameters of the table parameter. 
	* @param pShortNameOfTableStructParameter The short name of the table
	*			parameter.
	* @param pStringValueOfTableKey The value of the row of the table
	*			that is to be requested.
	* @return The TABLE-STRUCT parameter.
	* @exception MCDException if the table parameter or the table-row
	*			parameter could not be determined.
	*/
	public MCDRequestParameter getTableStructParameterByTableKeyValue(MCDRequestParameters pRequestParameters,
																String pShortNameOfTableStructParameter,
																String pStringValueOfTableKey) 
																throws MCDException {
		// variables:
		String shortNameOfTableRow = null;
		MCDRequestParameter requestParameterTable = null;
		long numberOfTableRows = 0;
		MCDRequestParameters requestParameterTableRows = null;
		MCDRequestParameter requestParameterTableStruct = null;

		logger.trace("Entering getTableStructParameterByTableKeyValue(...).");

		// The row short name is derived from the TABLE-KEY value with the "TABROW_" prefix. It is
		// the only way the row is selected.
		shortNameOfTableRow = Conversions.longName2ShortName("TABROW_", pStringValueOfTableKey);
		logger.debug("Getting TABLE-STRUCT parameter for TABLE-KEY \"" + pStringValueOfTableKey + "\" (" + shortNameOfTableRow + ")...");

		requestParameterTable = pRequestParameters.getItemByName(pShortNameOfTableStructParameter);
		requestParameterTableRows = requestParameterTable.getParameters();
		// count the rows only if the log level is high enough
		if (logger.getLogLevel().intValue() >= 5) {
			numberOfTableRows = requestParameterTableRows.getCount();
			logger.debug("TABLE contains " + numberOfTableRows + " TABLE-ROW parameters.");
		}
		// The TABLE-STRUCT is the child of the table parameter whose short name equals the derived
		// row name.
		requestParameterTableStruct = requestParameterTableRows.getItemByName(shortNameOfTableRow);

		logger.trace("Leaving getTableStructParameterByTableKeyValue(...).");
		return requestParameterTableStruct;
	}

	/**
	 * Response overload: unlike the request overload, no row is selected. The table parameter
	 * itself is returned, and the derived row name appears only in the log message.
	 */
	public MCDResponseParameter getTableStructParameterByTableKeyValue(MCDResponseParameters pResponseParameters,
																String pShortNameOfTableStructParameter,
																String pStringValueOfTableKey) 
																throws MCDException {
		// variables:
		String shortNameOfTableRow = null;
		MCDResponseParameter responseParameterTable = null;
		MCDResponseParameter responseParameterTableStruct = null;

		logger.trace("Entering getTableStructParameterByTableKeyValue(...).");

		shortNameOfTableRow = Conversions.longName2ShortName("TABROW_", pStringValueOfTableKey);
		logger.debug("Getting TABLE-STRUCT parameter for TABLE-KEY \"" + pStringValueOfTableKey 
						+ "\" (" + shortNameOfTableRow + ")...");

		responseParameterTable = pResponseParameters.getItemByName(pShortNameOfTableStructParameter);
		// the table parameter itself is returned as TABLE-STRUCT parameter
		responseParameterTableStruct = responseParameterTable;

		logger.trace("Leaving getTableStructParameterByTableKeyValue(...).");
		return responseParameterTableStruct;
	} 
	
	/**
	* This method returns the text table elements of an database parameter
	* which has an textual LONG-NAME as it's value.
	* @param pDbResponseParameter The query parameter.
	* @return The TEXTTABLE elements of the database parameter or 
	*		<code>null</code> if an error occured.
	*/
	public MCDTextTableElements getTextTableElementsOfDbResponseParameter(MCDDbResponseParameter pDbResponseParameter) {
		DtsDbResponseParameter dbResponseParameter = null;
		MCDTextTableElements textTableElements = null;
		
		logger.trace("Entering getTextTableElementsOfDbResponseParameter(...).");
		
		try {
			dbResponseParameter = (DtsDbResponseParameter)pDbResponseParameter;
		} catch (ClassCastException cce) {
			logger.debug("Error casting parameter to implementation class!");
			logger.logThrowable(cce);
			return null;
		}
		try {
			// On MCDException the error is logged and textTableElements stays null. The method
			// then leaves normally and returns null.
			textTableElements = dbResponseParameter.getTextTableElements();
		} catch (MCDException mcde) {
			logger.debug("Error getting text table elements of data base parameter!");
			logger.logMcdError(mcde.getError());
		}

		logger.trace("Leaving getTextTableElementsOfDbResponseParameter(...).");
		return textTableElements;
	}

	/**
	* This method returns the text table elements of an runtime parameter
	* which has an textual LONG-NAME as it's value.
	* @param pParameter The query parameter.
	* @return The TEXTTABLE elements of the database parameter or 
	*		<code>null</code> if an error occured.
	* @exception IllegalArgumentException if the specified parameter
	*			is not of type eTEXTTABLE.
	*/
	public MCDTextTableElements getTextTableElementsOfParameter(MCDParameter pParameter) {
		int parameterType = 0;
		MCDDbParameter dbParameter = null;
		MCDDbRequestParameter dbRequestParameter = null;
		DtsDbResponseParameter dbResponseParameter = null;
		MCDTextTableElements textTableElements = null;
		
		logger.trace("Entering getTextTableElementsOfParameter(...).");
		
		// If the type cannot be read, null is returned before the type check, so no
		// IllegalArgumentException is thrown then.
		try {
			parameterType = pParameter.getType();
		} catch (MCDException mcde) {
			logger.debug("Error getting type of parameter.");
			logger.logThrowable(mcde);
			return null;
		}
		// 18: eTEXTTABLE
		if (parameterType != 18) {
			throw new IllegalArgumentException("getTextTableElementsOfParameter() "
						+ "may only be called or parameters of type eTEXTTABLE!");
		}
		try {
			dbParameter = pParameter.getDbObject();
		} catch (MCDException mcde) {
			logger.debug("Error getting database object of runtime parameter!");
			logger.logMcdError(mcde.getError());
			return null;
		}
		
		// A parameter that is neither a request nor a response parameter gets no text table
		// lookup, and null is returned.
		if (pParameter instanceof MCDRequestParameter) {
			// A ClassCastException from this cast is not caught and reaches the caller.
			dbRequestParameter = (MCDDbRequestParameter)dbParameter;
			try {
				textTableElements = dbRequestParameter.getTextTableElements();
			} catch (MCDException mcde) {
				logger.debug("Error getting text table elements of data base parameter!");
				logger.logMcdError(mcde.getError());
			}
		} else if (pParameter instanceof MCDResponseParameter) {
			// This cast already yields the DTS class, so the cast inside the called method cannot
			// fail for this call.
			dbResponseParameter = (DtsDbResponseParameter)dbParameter;
			textTableElements = getTextTableElementsOfDbResponseParameter(dbResponseParameter);
		}

		logger.trace("Leaving getTextTableElementsOfParameter(...).");
		return textTableElements;
	}

	/**
	 * This method returns the unchanged upper limit.
	 * @param pInterval The query object.
	 * @return The upper limit of pInterval ignoring the “UNIT” (physical “UNIT”).
	 * @exception MCDException
	 */
	public MCDValue getUpperLimitFromInterval(MCDInterval pInterval) throws MCDException {
		return pInterval.getUpperLimit();
	}

	/**
	 * This method returns the unchanged upper interval type.
	 * @param pInterval The query object.
	 * @return The upper interval type of pInterval ignoring the “UNIT” (physical “UNIT”).
	 * @exception MCDException
	 */
	public int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException {
		return pInterval.getUpperLimitIntervalType();
	}
	
}
