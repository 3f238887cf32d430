package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary3.util.McdEnumDecoder;

public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

	protected MCDRequestParameters protocolParameters = null;

	

	/**
	 * Treats the response as negative and returns NEGATIVE_RESPONSE whenever the message could be
	 * read. Returns EXCEPTION_CAUGHT only when an MCD call fails or the request service identifier
	 * has an unhandled data type.
	 */
	protected AbstractJob.JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
		AbstractJob.JobStatus currentJobStatus = JobStatus.NO_ERROR;

		byte requestServiceIdentifierRequest	= 0x00;
		byte requestServiceIdentifierResponse	= 0x00;
		String negativeResponseCode				= null;
		byte nrc								= 0x00;

		byte[] responseMessage					= null;
		String responseMessageString			= null;
		
		MCDResponseParameters responseParameters	= null;
		long numberOfResponseParameters				= 0;
		
		logger.trace("Entering handleNegativeResponse(...).");
		logger.debug("Response is negative.");
		
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Check if response is valid ============================================
    	// A valid negative response consists of 3 bytes:
    	// - a response code
    	// - a request service identifier
    	// - a negative response code (NRC)
		if (responseMessage.length != 3) {
			// The string form is fetched only so the malformed message can be written to the log.
			try {
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			} catch (MCDException mcde) {
	            logger.error("Error getting response message as string.");
	            logger.logThrowable(mcde);
	            return JobStatus.EXCEPTION_CAUGHT;
			}
			if (responseMessage.length < 3) logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			else if (responseMessage.length > 3) logger.warn("Unexpected additional response parameters: " + responseMessageString);
			// A message whose length is not 3 still counts as a negative response rather than an
			// exception, so callers see the same status as for a well-formed one.
			currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
            logger.trace("Leaving handleNegativeResponse(...).");
			return currentJobStatus;
		} 
		
		// Get request service identifier ========================================
		try {
			// The first request parameter whose short name ends with "RequeServiId" wins. If none
			// matches, the request SID stays 0x00.
			for (long i=0; i<pRequestParameters.getCount(); i++)	{
				if (pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId"))	{
					// The cast keeps only the low 8 bits of the A_UINT32, for example 0x122
					// becomes 0x22.
					requestServiceIdentifierRequest = (byte)pRequestParameters.getItemByIndex(i).getValue().getUint32();
					break;
				}
			}
		} catch (MCDException mcde) {
			logger.error("Error getting request service identifier from request.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get request service identifier from response ==========================
		// NOTE: If the response has fewer than 4 parameters, the request
		//       service identifier from the request is used.
		try {
			responseParameters = pResponse.getResponseParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters from response!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			numberOfResponseParameters = responseParameters.getCount();
			logger.debug("Number of response parameters: " + numberOfResponseParameters);
		} catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Only with at least 4 response parameters is the SID read from the response. Otherwise
		// the request SID is copied, so the mismatch check further down cannot fire.
		if (numberOfResponseParameters >= 4)	{
			try {
				logger.debug("Datatype of request SID: " + McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType()));
				// The data type decides where the SID is taken from. Type 3 reads the parameter's
				// own bytefield, types 14 and 1 read byte 1 of the raw message, and any other type
				// aborts with EXCEPTION_CAUGHT.
				if (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 3)   {
	                requestServiceIdentifierResponse = (byte)(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
				}	else if ((responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 14)
			              || (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 1)) {
	                // Index 1 is in range because the message length was checked to be exactly 3.
	                requestServiceIdentifierResponse = (byte)(pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
				} else {
					logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
					requestServiceIdentifierResponse = 0x00;
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} catch (MCDException mcde) {
				logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}	else {
			// See NOTE above
			requestServiceIdentifierResponse = requestServiceIdentifierRequest;
        }
		
	    // Get negative response code ==============================================
		negativeResponseCode = null;
		try {
			// If no parameter is named "Param_NegatRespoCode", negativeResponseCode stays null. It
			// is used only in the debug log.
			for (long i=0; i<numberOfResponseParameters; i++)	{
				if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode"))	{
					negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
					break;
				}
			}
		} catch (MCDException mcde) {
		    logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}                   
		try {
			// The NRC is taken from the raw message, not from the parameter above. Index 2 exists
			// because the length was checked to be 3.
			nrc = pResponse.getResponseMessage().getBytefield()[2];
		} catch (MCDException mcde) {
		    logger.error("Error getting negative response code (byte 2) from response.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Log parameter values for debugging ==================================================
        logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()); 
        logger.debug("- NRC       : 0x" + Integer.toHexString(nrc).toUpperCase() + " (" + negativeResponseCode + ")");

		// Check if request and response requestServiceIdentifier match: ================================
		if (requestServiceIdentifierResponse != requestServiceIdentifierRequest)	{
	        logger.error("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(requestServiceIdentifierRequest) + " / " + Integer.toHexString(requestServiceIdentifierResponse));
		}
	    currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
	    logger.trace("Leaving handleNegativeResponse(...).");
	    return currentJobStatus;
	}
	
	
	/**
	 * Errors are only written to the log. NO_ERROR is returned even when the collection is
	 * non-empty, and only a failure to read the collection gives EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus handleErrors(MCDErrors pErrors) {
		long numberOfErrors = 0;
		MCDError error = null;
		
		logger.trace("Entering handleErrors(...).");
		
		try {
			numberOfErrors = pErrors.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("diagComPrimitive has " + numberOfErrors + " errors.");
	    if (numberOfErrors == 0) {
	        logger.debug("Collection of errors is empty - NO errors occured.");
	    }	else {
	        for (long i=0; i<numberOfErrors; i++)	{
	        	try {
	        		error = pErrors.getItemByIndex(i);
	        	} catch (MCDException mcde) {
	        		logger.error("Error getting error with index " + i + ".");
	        		logger.logThrowable(mcde);
	        		return JobStatus.EXCEPTION_CAUGHT;
	        	}
	            logger.logMcdError(error);
	        }
	    }
	    logger.trace("Leaving handleErrors(...).");
	    return JobStatus.NO_ERROR;
	}
	

	/**
	 * Any MCDException is logged at debug level and rethrown to the caller.
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue	= null;
		String value	= null;
		
		logger.trace("Entering getProtocolParameterString(...).");
		
		try {
			// Fetches fresh from the interface on every call, so each call costs one interface
			// access.
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		} catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		value = mcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterString(...).");
        return value;
	    
	}
	
	
	/**
	 * The -1 initial value is never returned. A failed read throws instead.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue	= null;
		long value	= -1;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		} catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		value = mcdValue.getUint32();
        } catch (MCDException mcde) {
            logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterUint32(...).");
        return value;
	}

	
	/**
	 * Fetching from the interface first makes the request parameter hold the value currently
	 * active on the interface, not an earlier cached one.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue comParamValue = null;
		MCDRequestParameter comParam	= null;
		
		logger.trace("Entering getProtocolParameterValue(...).");
		
		try {
		    pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		} catch (MCDException mcde) {
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}
	    try {
	    	// The parameter is looked up by the same SHORT-NAME that was just fetched. A name
	    	// unknown to the set fails in the fetch call already.
	    	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
	    } catch (MCDException mcde) {
            logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterValue(...).");
        return comParamValue;
	}
	
	
	/**
	 * Order of steps: fetch from the interface, read the current value for the log, set the new
	 * value, then push it with updateProtocolParameters. Skipping the fetch would log and
	 * overwrite a stale value.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result = null;
		String currentValue = null;
		
	    logger.trace("Entering setProtocolParameterValue(...).");
	    
	    try {
        	pProtocolParameterSet.fetchValueFromInterface(pComParamName);
	    } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
            logger.logThrowable(mcde);
            throw mcde;
        }
	    try {
        	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            logger.logThrowable(mcde);
            throw mcde;
        }
        try {
        	comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
        	logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	currentValue = comParamValue.getValueAsString();
        } catch (MCDException mcde) {
        	logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	    try {
	    	comParamValue.setValueAsString(pValue);
	        // The modified MCDValue is assigned back to the parameter, so the change is carried by
	        // the parameter itself and not just by the value object.
	        comParam.setValue(comParamValue);
	    } catch (MCDException mcde) {
	    	logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }
	    // Update protocol parameters: ------------------------------------------
	    updateProtocolParameters(pProtocolParameterSet);
	    // Read back and log the new value only at debug log level
        if (logger.getLogLevel() >= 5) {
        	// The read-back happens only at log level 5 or higher. It costs a second interface
        	// fetch and reads through the protocolParameters field, not through
        	// pProtocolParameterSet.
        	try {
    	        pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        	} catch (MCDException mcde) {
            	logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
            	throw mcde;
        	}
        	try {
        		logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
        	} catch (MCDException mcde) {
            	logger.error("Error getting new value of \"" + pComParamName + "\".");
            	throw mcde;
        	}
        }

        logger.trace("Leaving setProtocolParameterValue(...).");
        return result;
	}
	
	
	/**
	 * Same sequence as the string variant, but the value is written as A_UINT32 and no read-back
	 * is done.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result = null;
		long currentValue = -1;
		
	    logger.trace("Entering setProtocolParameterValue(...).");
	    
	    try {
        	pProtocolParameterSet.fetchValueFromInterface(pComParamName);
	    } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter values from interface.");
            throw mcde;
        }
	    try {
        	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
        	logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	currentValue = comParamValue.getUint32();
        } catch (MCDException mcde) {
        	logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	    try {
	    	comParamValue.setUint32(pValue); 
	        comParam.setValue(comParamValue);
	    } catch (MCDException mcde) {
	    	logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }
        // Update protocol parameters: ------------------------------------------
        updateProtocolParameters(pProtocolParameterSet);
        logger.trace("Leaving setProtocolParameterValue(...).");
        return result;
	}

	
	/**
	 * The returned status is the jobStatus captured on entry. A missing DIAG-COMM sets the
	 * jobStatus field to ERROR, which is not reflected in this return value.
	 */
	protected JobStatus checkRequiredDiagComms(String pRequiredDiagComms[]) {
		JobStatus currentJobStatus = jobStatus;
		MCDDbDataPrimitives dbDataPrimitives			= null;
		long dbDataPrimitiveCount						= 0;
		MCDDbDataPrimitive dbDataPrimitive				= null;
		String dbDataPrimitiveShortName					= null;
		boolean isDiagCommAvailable						= false;
		
		// NOTE: For an empty pRequiredDiagComms array no availability check is 
		//       carried out and the current job status is returned.
		
		try {
			// The data primitives are read once and then scanned for every required name, so the
			// cost is the number of required names times the number of primitives.
			dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		
		for (int i=0; i<pRequiredDiagComms.length; i++)	{
			// logMessage is a shared field, rebuilt from scratch for each required name.
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			// The scan does not stop at the first match. A short name present twice appends "OK."
			// twice and logs twice.
			for (long j=0; j<dbDataPrimitiveCount; j++)	{
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
		            logger.logThrowable(mcde);
		            return JobStatus.EXCEPTION_CAUGHT;
				}
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
		            logger.logThrowable(mcde);
		            return JobStatus.EXCEPTION_CAUGHT;
				}
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage += "OK.";
					logger.debug(logMessage);
				}
			}
			if (!isDiagCommAvailable)	{
				logMessage += "*** MISSING ***.";
				logger.fatal(logMessage);
				jobStatus = AbstractJob.JobStatus.ERROR;
			}
		}
		
		return currentJobStatus;
	}
	
	/**
	 * Gets the value of the specified parameter.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter
	 * @throws MCDException if a problem occurs while getting the value 
	 * 						from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		MCDValue value = null;
		
		logger.trace("Entering getParameterValue(...).");
		
		// The short name is fetched only at debug level, where it is needed for the log lines. A
		// failure there is logged and ignored, and shortName stays null.
		if (logger.getLogLevel() >= 5) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}
			logger.debug("Getting value of parameter: " + shortName);
		}
		
		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (logger.getLogLevel() >= 5) {
				logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		
		// A null value from the MCD call is turned into a NullPointerException with a message
		// here, instead of surfacing later at the caller's first use of the value.
		if (value == null) {
			logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		logger.trace("Leaving getParameterValue(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as an A_UINT32.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as an A_UINT32
	 * @throws NullPointerException if pParameter is null or its value is null
	 */
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		long value = 0;
		
		logger.trace("Entering getParameterValueUint32(...).");
		
		mcdValue = getParameterValue(pParameter);
		
		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}
		
		logger.trace("Leaving getParameterValueUint32(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as an Integer.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as an Integer
	 * @throws IllegalArgumentException if the parameter's value in the ECU exceeds the 
	 * 									maximum value that can be represented as an Integer.
	 * @throws MCDException if an MCD exception occurs while getting the value from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		int value = 0;
		
		logger.trace("Entering getParameterValueUint32AsInteger(...).");
		
		longValue = getParameterValueUint32(pParameter);
		// A_UINT32 can exceed int. For example 2147483648 (0x80000000) throws, while 2147483647
		// still passes.
		if (longValue > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value" +
							" of " + Integer.MAX_VALUE + "!");
		}
		value = (int)longValue;
		
		logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as a short.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as a short
	 * @throws IllegalArgumentException if the parameter's value in the ECU exceeds the 
	 * 									maximum value that can be represented as a short.
	 * @throws MCDException if an MCD exception occurs while getting the value from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		short value = 0;
		
		logger.trace("Entering getParameterValueUint32AsShort(...).");
		
		longValue = getParameterValueUint32(pParameter);
		// Values up to 32767 pass, and 32768 (0x8000) or more throws. A full 16-bit unsigned value
		// like 65535 therefore does not fit.
		if (longValue > Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value" +
							" of " + Short.MAX_VALUE + "!");
		}
		value = (short)longValue;
		
		logger.trace("Leaving getParameterValueUint32AsShort(...).");
		return value;
	}

}
