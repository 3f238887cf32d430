package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Single-ECU job that runs a diagnostic primitive synchronously with bounded retries. It turns
 * server errors and primitive states into a job status.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl {

	protected MCDProtocolParameterSet protocolParameterSet = null;

	/**
	 * Setting repeat request counter.
	 * @param pNumberOfRepetitions
	 * 		The number of repetitions.
	 * @throws MCDException
	 * 		The MCD exception.
	 */
	protected void setRepeatRequestCounter(long pNumberOfRepetitions)
			throws MCDException {
		// The parameter name depends on whether the PDU-API is in use. Both branches write the
		// same count to protocolParameterSet.
		logger.trace("Entering setRepeatRequestCounter(...).");
		try {
			if (isPduApiUsed) {
				setProtocolParameterValue(protocolParameterSet,
						"CP_RepeatReqCountApp", pNumberOfRepetitions);
			} else {
				setProtocolParameterValue(protocolParameterSet,
						"NumberOfErrorRepetitions", pNumberOfRepetitions);
			}
		} catch (MCDException mcde) {
			// Logged and rethrown unchanged, so the caller still decides how to handle the
			// failure.
			logger.error("Error updating the repetition counter!");
			throw mcde;
		}
		logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
		logger.trace("Leaving setRepeatRequestCounter(...).");
	}

	/**
	 * Executing a MCDDiagComPrimitive synchronously with <code>executeSync</code>,
	 * repeating the execution on error and cancelling the MCDDiagComPrimitive
	 * where needed.
	 * 
	 * @param pLogicalLink
	 * 		The MCD logical link.
	 * 
	 * @param pDiagComPrimitive
	 * 		The diagcomPrimitive to be executed.
	 * 
	 * @param pMaxNumberOfRepetitions
	 * 		 The maximum number of repetitions.
	 * 
	 * @param pRemoveDiagComPrimitive
	 * 		 Remove diagcomPrimitive from the MCD object manager if <b>true</b>.
	 * 
	 * @return <code>JobStatus.ERROR</code> or one the various evolved fault
	 *         modes, if an error occurs, otherwise <code>JobStatus.NO_ERROR</code> .
	 */
	@Override
	protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink,
			MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions,
			boolean pRemoveDiagComPrimitive) {

		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		MCDDbDiagComPrimitive dbDiagComPrimitive = null;
		int transmissionMode = -1;
		String diagComPrimitiveShortName = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDValue requestMessage = null;
		byte[] requestPdu = null;
		String requestPduAsString = null;
		int repetitions = -1;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0;
		long endTime = 0;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		// get type of MCD object
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: "
				+ McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// get associated DB object
		try {
			dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
		} catch (MCDException mcde) {
			logger.debug("Error determining db object of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// get transmission mode (skipped for object type 1190 on Siemens servers)
		if ((!(((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) && (diagComPrimitiveType == 1190)))) ) {
			try {
				transmissionMode = dbDiagComPrimitive.getTransmissionMode();
			} catch (MCDException mcde) {
				logger.debug("Error determining transmission mode of diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Transmission mode of diagComPrimitive: "
					+ McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
		}

		// get diagcomPrimitive name
		try {
			diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);

		// get request from MCDDiagComPrimitive
		try {
			request = pDiagComPrimitive.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// get request parameters
		if (diagComPrimitiveType != 1190) {
			if (request == null) {
				logger.warn("Request is null!");
			} else {
				try {
					requestParameters = request.getRequestParameters();
				} catch (MCDException mcde) {
					logger.debug("Error getting request parameters " +
							"from request.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		// get the request PDU as byte array
		if ((diagComPrimitiveType == 1190) ||
				(diagComPrimitiveType == 1198)) {
			try {
				if (request == null) {
					logger.warn("Request is null!");
				} else {
					requestMessage = request.getPDU();
					requestPdu = requestMessage.getBytefield();

					if (diagComPrimitiveType == 1190) {
						requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);
					}

					// An empty PDU leaves currentRequestServiceIdentifier at the value from an
					// earlier request.
					if (requestPdu.length > 0) {
						// set current request service identifier
						currentRequestServiceIdentifier = requestPdu[0];
					}

					// The PDU string is built only when the log level compares at or past DEBUG.
					// Lower levels skip that conversion cost.
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						requestPduAsString = Conversions.byteArray2String(requestPdu);
						// Only the first 59 characters of the converted PDU are logged at debug
						// level. The bus trace below always logs the full PDU.
						if (requestPduAsString.length() > 59) {
							requestPduAsString = requestPduAsString.substring(0, 59)
									+ " ... (truncated for logging)";
						}

						logger.debug("Request PDU of diagComPrimitive: "
								+ requestPduAsString);

						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							// Pads the hex PDU length into a fixed 8-character field. For a
							// 42-byte PDU the hex is "2A", so 6 characters of " -> [   " are kept,
							// giving " -> [ 2A] ". Hex lengths over 3 digits (from 4096 bytes)
							// consume characters of the arrow prefix itself.
							logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   ".substring(0,
									8 - Integer.toHexString(requestPdu.length).length())
									+ (Integer.toHexString(requestPdu.length)).toUpperCase() + "] "
									+ Conversions.byteArray2String(requestPdu));
						}
					}
				}
			} catch (MCDException mcde) {
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		repetitions = pMaxNumberOfRepetitions;
		// while error and repetitions
		do {
			// Reset on every pass, so only the last attempt's status reaches the caller.
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

			logger.debug("Executing diagComPrimitive \""
					+ diagComPrimitiveShortName + "\".");

			try {
				// Counted before executing, so the first attempt uses up one repetition. A value
				// of 3 allows at most 3 executions, and 0 or a negative value still executes once
				// because the loop is do-while.
				repetitions--;

				// set start time
				startTime = System.nanoTime();
				// execute diagcomprimitive
				result = pDiagComPrimitive.executeSync();
				// set end time
				endTime = System.nanoTime();

				// nanoTime difference converted to milliseconds, e.g. 12,500,000 ns gives 12.5 ms.
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + ((endTime - startTime) / 1000000.0) + " ms");
			}
			catch (MCDException mcde) {
				// Breaking here skips the remaining attempts but still reaches the removal step
				// below.
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}

			// get errors from MCDDiagComPrimitive
			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}

			// With no error list the status stays NO_ERROR, so this attempt does not trigger a
			// retry.
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			} else {
				// Handling errors
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}

			if ( currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			}
			logger.debug("Determining state of diagComPrimitive.");

			// get diagcom primitive state
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}
			logger.debug("State of diagComPrimitive: " +
					McdEnumDecoder.decodeMcdDiagComPrimitiveState(
							diagComPrimitiveState));

			// A state of 25090 is cancelled and counts as ERROR. For 25089 the result is evaluated
			// only when error handling reported nothing. Any other state keeps the status from
			// handleErrors, and the loop retries if that is not NO_ERROR.
			switch (diagComPrimitiveState) {
			case 25090:
				try {
					pDiagComPrimitive.cancel();
				} catch (MCDException mcde) {
					logger.debug("Error cancelling diagComPrimitive.");
					logger.logThrowable(mcde);
					currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					// This break leaves only the switch, not the loop. With EXCEPTION_CAUGHT set
					// and repetitions left, the primitive is executed again.
					break;
				}
				currentJobStatus = AbstractJob.JobStatus.ERROR; 
				break;
			case 25089:
				// Object types 1201 and 1202 never get their result evaluated. For them a clean
				// pass through handleErrors ends the loop as NO_ERROR.
				if ((currentJobStatus == AbstractJob.JobStatus.NO_ERROR)
						&& (diagComPrimitiveType != 1201)
						&& (diagComPrimitiveType != 1202)) {
					currentJobStatus = handleResult(pDiagComPrimitive,
							diagComPrimitiveType, diagComPrimitiveShortName,
							request, requestParameters,
							requestPdu, result);
					logger.debug("job status after handleResult(): " +
							currentJobStatus);

					// if wrong voltage or disturbed communication detected, abort repetitions
					if ((currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) ||
							(currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_DISTURBED) ||
							(currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED)) {
						logger.debug("Cancelling repetitions due to detection " +
								"of wrong battery voltage or disturbed communication.");
						repetitions = 0;
					}
				}
				break;
			default:
				logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " +
						diagComPrimitiveState);
			}

		} while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));

		// remove object from MCD ObjectManager
		if (pRemoveDiagComPrimitive) {
			// A failure while removing replaces whatever status the loop produced with
			// EXCEPTION_CAUGHT.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;
	}

	/**
	 * Processing a MCDResult which has been gained through execution of a MCDDiagComPrimitive.
	 *
	 * @param pDiagComPrimitive
	 * 		   The MCD diagComPrimitive.
	 * 
	 * @param pDiagComPrimitiveType
	 * 		   The object type of the MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitiveShortName
	 * 	 	   The name of the MCDDiagComPrimitive.
	 * 
	 * @param pRequest
	 * 		   The MCDRequest of the MCDDiagComPrimitive.
	 * 
	 * @param pRequestParameters
	 * 		   The MCDRequestParameters of the MCDRequest.
	 * 
	 * @param pRequestPdu
	 * 		   The request PDU.
	 * 
	 * @param pResult
	 * 		   The MCDResult.
	 * 
	 * @return <code>JobStatus.ERROR</code> or one the various evolved fault
	 *         modes, if an error occurs, otherwise <code>JobStatus.NO_ERROR</code>.
	 */
	@Override
	protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive,
			int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
			MCDRequest pRequest, MCDRequestParameters pRequestParameters,
			byte[] pRequestPdu, MCDResult pResult) {

		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		boolean isPositiveResponseSuppressed = false;
		boolean resultHasError = false;
		boolean handleResponses = true;
		MCDError error = null;
		int resultType = -1;
		MCDResponses responses = null;

		logger.trace("Entering handleResult(...).");

		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Suppression is checked only for types 1198 and 1190. For every other type it stays
		// false, so a result of type 1793 always yields NO_RESPONSE_FROM_TARGET_LOCATION.
		if ((pDiagComPrimitiveType == 1198)
				|| (pDiagComPrimitiveType == 1190)) {
			isPositiveResponseSuppressed =
					isPositiveResponseSuppressed(pDiagComPrimitiveType,
							pRequestParameters);
		}

		// Responses are skipped once the result carries an error. Only the interpretation-error
		// branch turns evaluation back on. The branches below are tested in order and the first
		// match wins, so moving one changes which status a given code and vendor code produce.
		if (resultHasError) {
			handleResponses = false;

			logger.debug("Result has error.");

			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// ignore P2 timeout if positive response has been suppressed
			if (((pDiagComPrimitiveType == 1198)
					// PDU-API...
					&& (isPduApiUsed)
					&& (!(isMcd300Interface))
					&& (isPositiveResponseSuppressed)
					&& (error.getCode() == 53392)
					&& (error.getVendorCode() == 0x103))
					||
					((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53327)
							&& (error.getVendorCode() == 0x13d2))
					|| ((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53315)
							&& (error.getVendorCode() == 0x5000))
					||
					// non-PDU-API...
					((pDiagComPrimitiveType == 1198)
							&& (!(isPduApiUsed)) && (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53327)
							&& (error.getVendorCode() == 19))) {
				// The error is dropped and the status stays NO_ERROR. Responses are not evaluated,
				// because handleResponses is still false.
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
				// Ignoring error
			} 			
			else if (((pDiagComPrimitiveType == 1198)
					&& (isPduApiUsed) && (isMcd300Interface)
					&& (isPositiveResponseSuppressed)
					&& (error.getCode() == 53327) && (error.getVendorCode() == 0x13d2))
					||
					// MCD3 interface
					((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (isMcd300Interface)
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53315)
							&& (error.getVendorCode() == 0x521))) {
				logger.debug("Ignoring error (probably caused by unexpected " +
						"positive response) since positive response has been suppressed.");
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x101)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x14)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327)
					&& ((error.getVendorCode() == 0x11)
							|| (error.getVendorCode() == 0x19)
							|| (error.getVendorCode() == 0x1a)
							|| (error.getVendorCode() == 0x2a)
							|| (error.getVendorCode() == 0x2f))) {
				logger.warn("Wrong battery voltage detected - probably due to an " +
						"interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x1b)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x10)
					|| (error.getCode() == 53315)
					&& (error.getVendorCode() == 0x10)) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if ((error.getCode() == 59921)
					|| (error.getCode() == 59925)
					|| (error.getCode() == 59920)
					|| (error.getCode() == 53385)
					|| (error.getCode() == 53272)
					|| (error.getCode() == 53273)
					|| (error.getCode() == 53274)
					|| (error.getCode() == 53426)
					|| (error.getCode() == 58644)
					|| ((error.getCode() == 53327)
							&& (((isPduApiUsed)
									&& ((error.getVendorCode() == 0x106)
											|| ((isMcd300Interface)
													&& (VendorSpecific.getServerVendor().equals(DServerVendor.DSA))
													&& (error.getVendorCode() == 0x13d0))))
									|| ((!(isPduApiUsed))
											&& (error.getVendorCode() == 0xd))))
												|| ((error.getCode() == 53315)
														&& (isMcd300Interface)
														&& (VendorSpecific.getServerVendor().equals(DServerVendor.DSA))
														&& (error.getVendorCode() == 0x1814)) ) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				logger.error(" --------------------------------------------");
				logger.error("/                                            \\");
				logger.error("| V C I   C O N N E C T I O N   L O S T  :-( |");
				logger.error("\\                                            /");
				logger.error(" --------------------------------------------");
				logger.error("                         /\\");
				logger.error("  ___[\\______/^^^^^^^\\__/) o-)__");
				logger.error(" |\\__[=======______//________)__\\");
				logger.error(" \\|_______________//____________|");
				logger.error("     |||         //       |||");
				logger.error("     |||         @.       |||");
				logger.error("      ||          .        ||");
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			} else {
				// interpretation errors: the responses are evaluated anyway
				if ((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (error.getCode() == 49192))
						|| (VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getCode() == 58649))
						|| (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (error.getCode() == 53315)
								&& (error.getVendorCode() == 12378))) {
					logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
					logger.logMcdError(error);
					handleResponses = true;
				} else {
					logger.logMcdError(error);
					// Code 49152 is only logged. The status stays NO_ERROR, no responses are
					// evaluated and the communication restart below is skipped.
					if (error.getCode() != 49152) {
						if ((isPduApiUsed) && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
							currentJobStatus = AbstractJob.JobStatus.ERROR;
							setJobInfo("ERROR: No result received from called job!");
						} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192))
								|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315)
										&& (error.getVendorCode() != 6230))) {
							// For the first vendor compared here, code 49192 was already taken by
							// the interpretation branch, so every remaining error of that vendor
							// ends here.
							currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
						} else {
							// Responses are evaluated here while handleResponses stays false. That
							// keeps the block after the error handling from evaluating them a
							// second time.
							logger.debug("Result for diagComPrimitive: "
									+ pDiagComPrimitiveShortName);

							try {
								resultType = pResult.getType();
							} catch (MCDException mcde) {
								logger.debug("Error determining type of result.");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							logger.debug("Result is of type: "
									+ McdEnumDecoder.decodeMcdResultType(resultType));

							if (resultType == 1793) {
								logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
								if (!isPositiveResponseSuppressed) {
									currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
								}
							} else {
								try {
									responses = pResult.getResponses();
								} catch (MCDException mcde) {
									logger.debug("Error getting responses from result.");
									logger.logThrowable(mcde);
									return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
								}

								currentJobStatus = handleResponses(pDiagComPrimitive,
										pDiagComPrimitiveType, pDiagComPrimitiveShortName,
										pRequest, pRequestParameters, pRequestPdu,
										responses);
								logger.debug("job status after handleResponses(): " +
										currentJobStatus);
							}
						}
					}
				}
			}

			// Without the PDU-API the link is stopped and started again after any error except
			// 49152. That includes errors ignored above. Each call runs once and keeps the
			// primitive managed. Their returned statuses are discarded, so the status set above is
			// what the caller gets.
			if (!isPduApiUsed) {
				// restart communication
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 49152) {
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1,
							false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1,
							false);
				}
			}
		}

		// Reached for error-free results and for interpretation errors. Result type 1793 has no
		// responses to read, so it is reported as missing only when no positive response was
		// suppressed.
		if (handleResponses) {
			logger.debug("Result for diagComPrimitive: "
					+ pDiagComPrimitiveShortName);

			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Result is of type: "
					+ McdEnumDecoder.decodeMcdResultType(resultType));

			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
				if (!isPositiveResponseSuppressed) {
					currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
				}
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				currentJobStatus = handleResponses(pDiagComPrimitive,
						pDiagComPrimitiveType, pDiagComPrimitiveShortName,
						pRequest, pRequestParameters, pRequestPdu,
						responses);
				logger.debug("job status after handleResponses(): " +
						currentJobStatus);
			}
		}
		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}
}
