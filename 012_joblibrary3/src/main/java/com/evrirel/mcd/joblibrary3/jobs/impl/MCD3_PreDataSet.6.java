package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary3.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary3.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary3.util.dserver.VendorSpecific;

/**
 * Single-ECU job that executes a diag com primitive with retries and maps result errors and
 * responses to a job status.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

	/**
	 * Executes the primitive synchronously up to pMaxNumberOfRepetitions times while an error
	 * persists, then releases the last result and, if pRemoveDiagComPrimitive is set, removes the
	 * primitive from pLogicalLink.
	 */
	protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {

		int repetitions = -1;
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		int transmissionMode = -1;
		String diagComPrimitiveName = null;
		MCDValue requestPdu = null;
		String requestPduAsString = null;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		try {
			transmissionMode = pDiagComPrimitive.getDbObject().getTransmissionMode();
		} catch (MCDException mcde) {
			logger.debug("Error determining transmission mode of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));

		try {
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

		// The request PDU is read only for logging. A failure here still aborts the job before the
		// primitive executes.
		if (logger.getLogLevel() > 0) {

			if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
				try {
					requestPdu = pDiagComPrimitive.getRequest().getPDU();
					requestPduAsString = vendorSpecific.pduValue2String(requestPdu);

					// truncate requestPduAsString if it is too long
					if (requestPduAsString.length() > 256) {
						requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)";
					}

					logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);

					if (logger.getLogLevel() >= 6)
						logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()) + Integer.toHexString(requestPdu.getBytefield().length).toUpperCase()
								+ "] " + vendorSpecific.pduValue2String(requestPdu));
				} catch (MCDException mcde) {
					logger.debug("Error getting request PDU of diagComPrimitive.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		repetitions = pMaxNumberOfRepetitions;

		// Runs at least once, even when pMaxNumberOfRepetitions is zero or negative. With 3, a
		// primitive that keeps failing executes three times. Exceptions break out at once, but the
		// result is still released and the primitive still removed.
		do {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
			logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");
			try {
				--repetitions;
				startTime = System.currentTimeMillis();
				result = pDiagComPrimitive.executeSync();
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveName + "\": " + (System.currentTimeMillis() - startTime) + " ms");
			} catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}
			// A null error collection is logged but leaves the status at NO_ERROR.
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			} else {
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}
			if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			}

			logger.debug("Determining state of diagComPrimitive.");
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}
			logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

			switch (diagComPrimitiveState) {
				case 25089:
					// A result is evaluated only if handleErrors reported no error. Types 1201 and
					// 1202 never go through handleResult.
					if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
						if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
							currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
							logger.debug("job status after handleResult(): " + currentJobStatus);
							if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) {
								logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
								// Setting repetitions to 0 makes the loop condition false, so no
								// retry is made on a wrong battery voltage.
								repetitions = 0;
							}
						}
					}
					break;
				case 25090:
					try {
						pDiagComPrimitive.cancel();
					} catch (MCDException mcde) {
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);
						currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						// This break leaves only the switch, not the do-while, so a failed cancel
						// still counts as an error and the execution is retried while repetitions
						// remain.
						break;
					}
					currentJobStatus = AbstractJob.JobStatus.ERROR;
					break;
				default:
					// An unknown state keeps whatever status handleErrors produced, so the retry
					// decision rests on that.
					logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
					break;
			}
		}
		// repeat execution only while an error persists
		while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));

		logger.debug("Releasing result.");
		try {
			job.releaseResult(result);
		} catch (MCDException mcde) {
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (pRemoveDiagComPrimitive) {

			try {
				pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
					logger.debug("Error removing diagComPrimitive from logical link.");
					logger.logThrowable(mcde);
					// A removal failure overrides the status from execution and release.
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;

	}


	/**
	 * Maps the error or responses of pResult to a job status. Any exception while reading the
	 * result yields EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		boolean resultHasError = false;

		logger.trace("Entering handleResult(...).");

		// Request parameters are fetched only for types 1198 and 1190. Otherwise null is passed
		// on, which isPositiveResponseSuppressed accepts because it reads the parameters only for
		// 1198.
		if ((pDiagComPrimitiveType == 1198) || (pDiagComPrimitiveType == 1190)) {
			try {
				request = pDiagComPrimitive.getRequest();
			} catch (MCDException mcde) {
				logger.debug("Error getting request from diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				requestParameters = request.getRequestParameters();
			} catch (MCDException mcde) {
				logger.debug("Error getting request parameters from request.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if (resultHasError) {

			logger.debug("Result has error.");

			MCDError error = null;
			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// a timeout is expected when the positive response has been suppressed
			if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53392)
					&& (error.getVendorCode() == 259))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed  && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53327)
							&& (error.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53315)
							&& (error.getVendorCode() == 20480))
					|| ((pDiagComPrimitiveType == 1198) && !isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53327)
							&& (error.getVendorCode() == 19))) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 257)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && ((error.getVendorCode() == 17) || (error.getVendorCode() == 25) || (error.getVendorCode() == 26) || (error.getVendorCode() == 42) || (error.getVendorCode() == 47))) {
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 27)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if (((error.getCode() == 53327) && (error.getVendorCode() == 16)) || ((error.getCode() == 53315) && (error.getVendorCode() == 16))) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			// communication to the VCI lost
			} else if ((error.getCode() == 58644) || ((error.getCode() == 53327) && ((isPduApiUsed && (error.getVendorCode() == 262)) || (!isPduApiUsed && (error.getVendorCode() == 13))))) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			} else {
				logger.logMcdError(error);

				// Code 0xC000 skips every evaluation and leaves the status at NO_ERROR.
				if (error.getCode() != 0xC000) {
					if (isPduApiUsed && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
						currentJobStatus = AbstractJob.JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192)) || ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315) && (error.getVendorCode() != 6230))) {
						currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					} else {

						String serviceShortName = null;
						int resultType = -1;
						MCDResponses responses = null;

						try {
							serviceShortName = pResult.getServiceShortName();
						} catch (MCDException mcde) {
							logger.debug("Error determining service SHORT-NAME of result.");
							logger.logThrowable(mcde);
							return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result for diagComPrimitive: " + serviceShortName);

						try {
							resultType = pResult.getType();
						} catch (MCDException mcde) {
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
							return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

						// Results of type 1793 carry no responses to evaluate, so the status stays
						// as set before.
						if (resultType == 1793) {
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
						} else {
							try {
								responses = pResult.getResponses();
							} catch (MCDException mcde) {
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}
							currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
							logger.debug("job status after handleResponses(): " + currentJobStatus);
						}
					}
				}
			}

			// Without the PDU API, communication is stopped and restarted after every result error
			// except code 0xC000, including a timeout ignored above. Each call runs once, keeps
			// the primitives on the link, and its returned status is dropped.
			if (!isPduApiUsed) {
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 0xC000) {
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		} else {

			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;

			try {
				serviceShortName = pResult.getServiceShortName();
			} catch (MCDException mcde) {
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result for diagComPrimitive: " + serviceShortName);

			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			}

		}

		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}


	/**
	 * Reduces all responses to one status, taking it from responses whose location matches.
	 */
	protected AbstractJob.JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
		AbstractJob.JobStatus currentJobStatus = null;
		long responseCount = 0;
		MCDResponse response = null;
		AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handleResponses(...).");

		try {
			responseCount = pResponses.getCount();
		} catch (MCDException mcde) {
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Number of responses: " + responseCount);

		// Without suppression, the status starts at NO_RESPONSE_FROM_TARGET_LOCATION. With
		// suppression and no responses, it is NO_ERROR. With suppression and responses, it stays
		// null until a response matches.
		if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
			currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		} else if (responseCount == 0) {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}

		for (long i = 0; i < responseCount; i++) {

			try {
				response = pResponses.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.debug("Error getting response with index " + i + ".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);

			// handleResponse runs for every response, but only a response whose location key
			// matches the logical link or its base variant sets the status. The last matching
			// response wins.
			if (responseLocationAccessKey.equals(dbLocationAccessKey) || (responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant))) {
				currentJobStatus = currentStatus;
			} else {
				logger.debug("dbLocation of response    : " + responseLocationAccessKey);
				logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
				logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
			}
		}

		logger.trace("Leaving handleResponses(...).");
		return currentJobStatus;
	}


	/**
	 * Reports whether the request asks the target to suppress its positive response.
	 */
	protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;

		logger.trace("Entering isPositiveResponseSuppressed(...).");
		switch (pDiagComPrimitiveType) {
			case 1198:
				try {
					// A missing parameter or an unreadable value is treated as not suppressed.
					param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
					logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
					try {
						suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
					} catch (MCDException mcde) {
						logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
						logger.logThrowable(mcde);
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
					}
				} catch (MCDException mcde) {
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				}
				break;
			case 1190:
			case 1192:
			case 1197:
			case 1200:
			// Every type except 1198, including unknown ones, is treated as not suppressed.
			default:
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
		}

		if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
			logger.debug("Response has been suppressed.");
		} else {
			logger.debug("Response has not been suppressed.");
		}

		logger.trace("Leaving isPositiveResponseSuppressed(...).");
		// True only when the value reads "true" in any letter case, so a value such as "1" counts
		// as not suppressed.
		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit);
	}

}
