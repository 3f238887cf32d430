package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Single-ECU job that prepares the COMPARAM set of the logical link and sets the P2 and P2*
 * session timings for either PDU-API or Softing EIDBSS firmware. It also has helpers that find
 * request and response parameters by name and assign typed values.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl {

	/** Flag that informs if the ModifyTiming function of the firmware is enabled. */
	protected boolean isModifyTimingEnabled = false;
	/** Holds the initial number of error repetitions read from the protocol parameter set. */
	protected long savedNumberOfErrorRepetitions = 0;
	/** MCDProtocolParameterSet object to set/get COMPARAM values */
	protected MCDProtocolParameterSet protocolParameterSet = null;

	/**
	 * Stores a number as FLOAT64. Every boxed integer or floating type is widened to double. A
	 * String is passed to setValueAsString, which parses it. Any other type throws
	 * IllegalArgumentException.
	 */
	private void setValueFloat64(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueFloat64(...).");

		if(pValue instanceof Double) {
			pMcdValue.setFloat64(((Double)pValue).doubleValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setFloat64(((Float)pValue).doubleValue());
		} else if(pValue instanceof Long) {
			pMcdValue.setFloat64(((Long)pValue).doubleValue());
		} else if(pValue instanceof Integer) {
			pMcdValue.setFloat64(((Integer)pValue).doubleValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setFloat64(((Short)pValue).doubleValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setFloat64(((Byte)pValue).doubleValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_FLOAT64 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueFloat64(...).");
	}

	/**
	 * Stores a number as INT32. Long keeps only its low 32 bits. Float and Double are truncated
	 * toward zero and clamped to the int range. A String is passed to setValueAsString.
	 */
	private void setValueInt32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueInt32(...).");

		if(pValue instanceof Integer) {
			pMcdValue.setInt32(((Integer)pValue).intValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setInt32(((Byte)pValue).intValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setInt32(((Short)pValue).intValue());
		} else if(pValue instanceof Long) {
			pMcdValue.setInt32(((Long)pValue).intValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setInt32(((Float)pValue).intValue());
		} else if(pValue instanceof Double) {
			pMcdValue.setInt32(((Double)pValue).intValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_INT32 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueInt32(...).");
	}

	/**
	 * Stores a number as UINT32 through a long. Float and Double are truncated toward zero.
	 * Negative inputs reach setUint32 as negative longs.
	 */
	private void setValueUint32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueUint32(...).");

		if(pValue instanceof Long) {
			pMcdValue.setUint32(((Long)pValue).longValue());
		} else if(pValue instanceof Integer) {
			pMcdValue.setUint32(((Integer)pValue).longValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setUint32(((Short)pValue).longValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setUint32(((Byte)pValue).longValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setUint32(((Float)pValue).longValue());
		} else if(pValue instanceof Double) {
			pMcdValue.setUint32(((Double)pValue).longValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_UINT32 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueUint32(...).");
	}

	/**
	 * Accepts only a String. A number is rejected with IllegalArgumentException rather than
	 * converted.
	 */
	private void setValueString(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueString(...).");

		if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_UNICODE2STRING assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueString(...).");
	}

	/**
		Gets the request parameter with the given name from the given request parameters.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pRequestParameters The request parameters.
		@param pRequestParameterName The name of the request parameter to return.
		@return The request parameter with the given name, or null if it was not found.
		@throws MCDException If walking through the parameter hierarchy fails.
	*/
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		// Local variables
			/** Holds request parameter of interest. */
		MCDRequestParameter requestParameter = null;
			/** Holds the API error. */
		MCDError error = null;
			/** Holds the current MCDRequestParameter object. */
		MCDRequestParameter currentRequestParameter = null;
			/** Holds the MCDRequestParameters object of the current parameter item. */
		MCDRequestParameters requestSubParameters = null;
			/** Holds the number of request parameters. */
		long numberOfRequestParameters = 0;
			/** Index of the current request parameter. */
		long i = 0;

		logger.debug("Getting request parameter: " + pRequestParameterName);

		try {
			// getItemByName searches only this level. The two error codes below are treated as
			// "not on this level" and start a depth-first search. Any other error is logged and
			// null is returned.
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		} catch (MCDException mcde) {
			error = mcde.getError();
			// Not found on this level: search the structured sub parameters.
			if(error.getCode() == 49184 || error.getCode() == 49177) {
				// getCount and getItemByIndex are outside the try, so their exceptions propagate
				// to the caller.
				numberOfRequestParameters = pRequestParameters.getCount();
				while(i < numberOfRequestParameters && requestParameter == null) {
					currentRequestParameter = pRequestParameters.getItemByIndex(i);
					// Only items whose type is 17 are descended into; every other item is skipped.
					if(currentRequestParameter.getType() == 17) {
						requestSubParameters = currentRequestParameter.getParameters();
						// The recursive call handles its own lookup errors and returns null, so
						// the loop moves on to the next sibling. The first match found ends the
						// loop.
						requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
					}
					i++;
				}
			} else {
				logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
		Gets the request parameter with the given name from the given diag comprimitive.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pDiagComPrimitive The diag comprimitive.
		@param pRequestParameterName The name of the request parameter to return.
		@return The request parameter with the given name, or null if it was not found.
		@throws MCDException Passes on any exception.
	*/
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");
		// Only the request of the primitive is searched. An unknown name yields null, not an
		// exception.
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
		Gets the response parameter with the given name from the given response parameters.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponseParameters The response parameters.
		@param pResponseParameterName The name of the response parameter to return.
		@return The response parameter with the given name, or null if it was not found.
		@throws MCDException If walking through the parameter hierarchy fails.
	*/
	protected MCDResponseParameter getResponseParameter(MCDResponseParameters pResponseParameters, String pResponseParameterName) throws MCDException {
		logger.trace("Entering getResponseParameter(...).");

		// Local variables
			/** Holds the response parameter of interest. */
		MCDResponseParameter responseParameter = null;
			/** Holds the current MCDResponseParameter object. */
		MCDResponseParameter currentResponseParameter = null;
			/** Holds the MCDResponseParameters object of the current parameter item. */
		MCDResponseParameters responseSubParameters = null;
			/** Holds the number of response parameters. */
		long numberOfResponseParameters = 0;
			/** Row index. */
		long i = 0;

		try {
			responseParameter = pResponseParameters.getItemByName(pResponseParameterName);
		} catch (MCDException mcde) {
			// Not found on this level: search the structured sub parameters.
			if(mcde.getError().getCode() == 49184 || mcde.getError().getCode() == 49177) {
				// This is the same depth-first search as in getRequestParameter. Exceptions from
				// getCount and getItemByIndex propagate.
				numberOfResponseParameters = pResponseParameters.getCount();
				while(i < numberOfResponseParameters && responseParameter == null) {
					currentResponseParameter = pResponseParameters.getItemByIndex(i);
					if(currentResponseParameter.getType() == 17) {
						responseSubParameters = currentResponseParameter.getParameters();
						// The first match ends the loop. A null result from a sub level continues
						// with the next sibling.
						responseParameter = getResponseParameter(responseSubParameters, pResponseParameterName);
					}
					i++;
				}
			} else {
				logger.debug("Error getting response parameter with SHORT-NAME \"" + pResponseParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getResponseParameter(...).");
		return responseParameter;
	}

	/**
		Gets the response parameter with the given name from the given response.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponse The response.
		@param pResponseParameterName The name of the response parameter to return.
		@return The response parameter with the given name, or null if it was not found.
		@throws MCDException Passes on any exception.
	*/
	protected MCDResponseParameter getResponseParameter(MCDResponse pResponse, String pResponseParameterName) throws MCDException {
		logger.trace("Entering getResponseParameter(...).");
		MCDResponseParameter responseParameter = getResponseParameter(pResponse.getResponseParameters(), pResponseParameterName);
		logger.trace("Leaving getResponseParameter(...).");
		return responseParameter;
	}

	/**
		Gets the response parameter value with the given name from the given response.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponse The response.
		@param pResponseParameterName The name of the response parameter value to return.
		@return The response parameter value with the given name.
		@throws MCDException Passes on any exception.
	*/
	protected MCDValue getResponseParameterValue(MCDResponse pResponse, String pResponseParameterName) throws MCDException {
		// Local variables
			/** Holds the response parameter of interest. */
		MCDResponseParameter responseParameter = null;
			/** Holds the response parameter value of interest. */
		MCDValue responseParameterValue = null;

		logger.trace("Entering getResponseParameterValue(...).");

		responseParameter = getResponseParameter(pResponse.getResponseParameters(), pResponseParameterName);
		responseParameterValue = responseParameter.getValue();

		logger.trace("Leaving getResponseParameterValue(...).");

		return responseParameterValue;
	}

	/**
	 * Executes the set and logs the outcome. It never throws: each MCDException is logged and the
	 * method returns early, which also skips the final trace.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// Local Variables
			/** Holds result after executing the MCDProtocolParameterSet. */
		MCDResult result = null;
			/** Holds MCDDiagComprimitiveState of current MCDProtocolParamterSet. */
		int diagComprimitiveState = 0;

		logger.trace("Entering updateProtocolParameters(...).");

		try {
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}

		try {
			diagComprimitiveState = pProtocolParameterSet.getState();
		} catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}
		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		// A null result is not treated as failure of the call. The errors are then read from the
		// parameter set itself.
		if(result != null) {
			// The initial true is never read: it is either overwritten or the method returns
			// first.
			boolean resultHasError = true;

			try {
				resultHasError = result.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}

			if(resultHasError) {
				// Local Variables
					/** Handles MCDError found in the MCDResult object. */
				MCDError error = null;
				// End: Local Variables

				logger.debug("Error updating protocol parameters: Result has error.");
				try {
					error = result.getError();
				} catch (Exception e) {
					logger.error("Error getting error from result.");
					logger.logThrowable(e);
					return;
				}
				logger.logMcdError(error);
			} else {
				// Local Variables
					/** Holds execution state of the MCDProtocolParameterSet. */
				int executionState = -1;
				// End: Local Variables

				try {
					executionState = result.getResultState().getExecutionState();
				} catch (MCDException mcde) {
					logger.error("Error getting execution state from result state.");
					logger.logThrowable(mcde);
					return;
				}
				logger.debug("Success updating protocol parameters.");
				logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
			}
		} else {
			// Handle null in result presumed to be a DTS bug
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;

			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
			try {
				errors = pProtocolParameterSet.getErrors();
			} catch (MCDException mcde) {
				logger.error("Error getting errors from MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}
			try {
				numberOfErrors = errors.getCount();
				// A failure at one index ends the method, so later errors are not logged.
				for(long i = 0; i < numberOfErrors; i++ ) {
					try {
						error = errors.getItemByIndex(i);
					} catch(MCDException mcde) {
						logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
						logger.logThrowable(mcde);
						return;
					}
					logger.logMcdError(error);
				}
			} catch(MCDException mcde) {
				logger.error("Error determining number of errors of MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}
		}

		logger.trace("Leaving updateProtocolParameters(...).");
	}
	/**
		Modifies the session timings according to the information in the given parameters p2_Server_max and p2Star_Server_max.  This method will not modify any session related timing if
		ModifyTiming is enabled in the PDUAPI firmware.
		@param pProtocolParameterSet The protocol parameter set.
		@param pStandTiminP2Serve The p2_Server_max to be set (in milliseconds).
		@param pExtenTiminP2Serve The p2Star_Server_max to be set (in milliseconds).
		@return Returns the current job status.  This will be JobStatus.EXCEPTION_CAUGHT if the values could not be fetched from the interface, otherwise JobStatus.NO_ERROR.
	*/
	protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) {
		// Local variables
			/** Current job status. */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
			// Local CAN timing parameters.
			/** P2_CAN_Server (in microseconds for PDUAPI, in milliseconds otherwise). */
		int p2CanServer = 0;
			/** P2Star_CAN_Server (in microseconds for PDUAPI, in milliseconds otherwise). */
		int p2StarCanServer = 0;
			/** CANTransmissionTime (in microseconds for PDUAPI, in milliseconds otherwise). */
		int canTransmissionTime = 0;
			// End: Local CAN timing parameters.

		logger.trace("Entering updateSessionTimings(...).");

		// Fetch current values from the interface prior to modifying the comprimitives values.
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// isPduApiUsed and isModifyTimingEnabled are set by prepareProtocolParameterSet, which
		// must run before this method for the right branch to be taken.
		if(isPduApiUsed) {
			// Calc timings: add the CAN transmission time to p2_server_max/p2Star_server_max
			if(!isModifyTimingEnabled) {
				// If the protocol stack provides a name of the COMPARAM for the CAN transmission time, use this parameter.  Otherwise use a default.
				if(protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime != null) {
					canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				} else {
					// Use hard coded default.
					canTransmissionTime = 150000;
				}

				// The old values are read only for the log messages below; the new values do not
				// depend on them.
				p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

				// Change P2_CAN_Server in TestProtocol Parameterset
				logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00b5s to " + ((pStandTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
				// PDU-API COMPARAMs take microseconds while the arguments are in milliseconds, so
				// the value is scaled by 1000 before the transmission time is added. For example,
				// 50 ms with the default transmission time of 150000 µs gives 50 * 1000 + 150000 =
				// 200000 µs.
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, ((pStandTiminP2Serve * 1000) + canTransmissionTime));
				// Change P2*_CAN_Server in TestProtocol Parameterset
				logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " \u00b5s to " + ((pExtenTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, ((pExtenTiminP2Serve * 1000) + canTransmissionTime));
			}

			// Read out the new set parameters from ComParam Object
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

			// When ModifyTiming is enabled nothing is written above, so these lines log the values
			// as fetched from the interface.
			logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer + " \u00b5s.");
			logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " \u00b5s.");
		} else {
			// Using the Softing EIDBSS firmware with proprietary COMPARAMs
			// Calc timings: add the CAN transmission time to p2_server_max/p2Star_server_max
			canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
			// These COMPARAM names apply only to the proprietary firmware. There is no
			// ModifyTiming check on this branch, so both timings are always written.
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Change P2_CAN_Server in TestProtocol Parameterset
			logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
			// The proprietary COMPARAMs are in milliseconds, so no scaling applies here. For
			// example, 50 ms plus a read transmission time of 20 ms gives 70 ms.
			setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);
			// Change P2*_CAN_Server in TestProtocol Parameterset
			logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

			// Read out the new set parameters from ComParam Object
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
			logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
		}

		logger.trace("Leaving updateSessionTimings(...).");

		// currentJobStatus is never reassigned, so every path past the fetch returns NO_ERROR.
		return currentJobStatus;
	}

	/**
	 * Creates the protocol parameter set on the logical link, detects the firmware kind and saves
	 * the initial repetition count. updateSessionTimings reads the flags set here. MCDExceptions
	 * from creating the set or fetching its values propagate to the caller.
	 */
	protected AbstractJob.JobStatus prepareProtocolParameterSet() throws MCDException {
		// Used for checking whether the PDUAPI firmware is in use
		MCDRequestParameter reqParam = null;
		MCDValue paramValue = null;
		String modifyTiming = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		// Get protocol parameter set object
		protocolParameterSet = (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(1193);
		// Get current values from interface.
		protocolParameterSet.fetchValuesFromInterface();

		// Get ModifyTiming ComParam if it exists, otherwise ignore this.
		try {
			// The presence of CP_ModifyTiming is the only test for the PDU-API firmware. Any
			// MCDException in this block, including one from reading its value, goes to the catch,
			// which sets isPduApiUsed back to false.
			reqParam = protocolParameterSet.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");
			// Using PDUAPI
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

			paramValue = reqParam.getValue();
			modifyTiming = paramValue.getValueAsString();
			logMessage = "CP_ModifyTiming is set to " + modifyTiming + ": ";
			// The match is exact and case sensitive. Any other value counts as disabled.
			if(modifyTiming.equals("Enabled")) {
				isModifyTimingEnabled = true;
				logMessage = logMessage + "session timings will be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			} else {
				isModifyTimingEnabled = false;
				logMessage = logMessage + "session timings will NOT be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			}
		} catch (MCDException mcde) {
			// Assume MCDException is thrown when CP_ModifyTiming does not exist.
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
			logger.info("Session timings will NOT be modified automatically by the firmware.");
		}

		// Save initial number of error repetitions
		logger.debug("Saving initial COMPARAM values.");
		// The name of the repetition COMPARAM differs by firmware, so this step must follow the
		// detection above.
		if(isPduApiUsed) {
			savedNumberOfErrorRepetitions = this.getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
		} else {
			savedNumberOfErrorRepetitions = this.getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
		}
		// A result of -1 is taken as a failed read. protocolParameterSet stays assigned even on
		// this early return.
		if (savedNumberOfErrorRepetitions == -1) {
			logger.debug("Error saving initial COMPARAM values!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");

		return AbstractJob.JobStatus.NO_ERROR;
	}

}
