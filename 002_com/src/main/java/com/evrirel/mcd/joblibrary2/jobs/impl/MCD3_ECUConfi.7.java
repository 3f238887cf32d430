package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Single-ECU job that overrides synchronous execution of a diagComPrimitive and the evaluation of
 * its result, mapping the error codes and vendor codes of the D-server to job states.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	/**
	 * Set before the primitive is executed, so it holds this name even if a later step fails.
	 * Nested calls made by handleResult overwrite it.
	 */
	protected String shortNameOfLastDiagComPrimitive = null;

	@Override
	protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions,
			boolean pRemoveDiagComPrimitive) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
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
		long startTime = 0l;
		long endTime = 0l;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");
		// Determine the type of diagComPrimitive
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// Determine the db object to get further information
		try {
			dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
		} catch (MCDException mcde) {
			logger.debug("Error determining db object of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Determine the transmission mode of the diagComPrimitive
		if (!((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) && (diagComPrimitiveType == 1190))) {
			try {
				transmissionMode = dbDiagComPrimitive.getTransmissionMode();
			} catch (MCDException mcde) {
				logger.debug("Error determining transmission mode of diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
		}

		// Determine the SHORT-NAME of the diagComPrimitive
		try {
			diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);
		shortNameOfLastDiagComPrimitive = diagComPrimitiveShortName;

		// Get request of diagComPrimitive
		try {
			request = pDiagComPrimitive.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get request parameters from request
		if (diagComPrimitiveType != 1190) {
			if (request == null)
				logger.warn("Request is null!");
			else {
				try {
					requestParameters = request.getRequestParameters();
				} catch (MCDException mcde) {
					logger.debug("Error getting request parameters from request.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		// Extract request message (= PDU)
		if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
			try {
				if (request == null)
					logger.warn("Request is null!");
				else {
					requestMessage = request.getPDU();
					requestPdu = requestMessage.getBytefield();
					if (diagComPrimitiveType == 1190) {
						// Only for type 1190 is the PDU passed through extractHexRequestPdu; for
						// 1198 the raw byte field is used.
						requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);						
					}
					// An empty PDU leaves currentRequestServiceIdentifier as it was from an
					// earlier call.
					if (requestPdu.length > 0)
						currentRequestServiceIdentifier = requestPdu[0];
					// The PDU is converted to a string only when the logger level compares at or
					// after DEBUG, so the conversion is skipped otherwise.
					if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						requestPduAsString = Conversions.byteArray2String(requestPdu);
						if (requestPduAsString.length() > 59)
							requestPduAsString = requestPduAsString.substring(0, 59) + " ... (truncated for logging)";
						logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
						if (this.logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							// The count field is padded to width 3. " -> [   " has 8 chars, so a
							// length of 5 (hex "5") gives " -> [  5] " and a length of 26 (hex
							// "1A") gives " -> [ 1A] ".
							logger.busTrace(getCurrentJobRuntimeAsString()
									+ " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.length).length()) + Integer.toHexString(requestPdu.length).toUpperCase()
									+ "] " + Conversions.byteArray2String(requestPdu));
						}

					}
				}
			} catch (MCDException mcde) {
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		// Execute diagComPrimitive
		repetitions = pMaxNumberOfRepetitions;
		// The body always runs at least once, even when pMaxNumberOfRepetitions is 0 or negative.
		// With 3 it runs at most 3 times, repeating only while the status is not NO_ERROR.
		do {
			// Reset on each attempt so a status from the previous attempt does not end or prolong
			// the loop.
			currentJobStatus = JobStatus.NO_ERROR;
			logger.debug("Executing diagComPrimitive \"" + diagComPrimitiveShortName + "\".");
			try {
				repetitions--;
				startTime = System.nanoTime();
				result = pDiagComPrimitive.executeSync();
				endTime = System.nanoTime();
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + (endTime - startTime) / 1000000.0 + " ms");
			} catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				// An exception leaves the loop at once, with no further repetitions.
				break;
			}

			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			// With null errors the status stays NO_ERROR for this attempt.
			if (errors == null)
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			else {
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}

			if (currentJobStatus != JobStatus.NO_ERROR) {
			}

			logger.debug("Determining state of diagComPrimitive.");
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}
			logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
			switch (diagComPrimitiveState) {
			case 25089:
				// Results are evaluated only when handleErrors reported no error, and never for
				// types 1201 and 1202.
				if ((currentJobStatus == JobStatus.NO_ERROR) && (diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
					currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, diagComPrimitiveShortName, request, requestParameters, requestPdu, result);
					logger.debug("job status after handleResult(): " + currentJobStatus);
					if ((currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) || (currentJobStatus == JobStatus.COMMUNICATION_DISTURBED)
							|| (currentJobStatus == JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED)) {
						logger.debug("Cancelling repetitions due to detection of wrong battery voltage or disturbed communication.");
						// Forces the loop condition to fail, so these states end the loop without
						// another attempt.
						repetitions = 0;
					}
				}
				break;

			case 25090:
				try {
					pDiagComPrimitive.cancel();
				} catch (MCDException mcde) {
					logger.debug("Error cancelling diagComPrimitive.");
					logger.logThrowable(mcde);
					currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
					// This break leaves only the switch, not the loop, so a failed cancel is still
					// repeated while repetitions remain.
					break;
				}
				currentJobStatus = JobStatus.ERROR;
				break;

			// The status from handleErrors is kept, so an unknown state with no errors ends the
			// loop as a success.
			default:
				logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
				break;
			}
		} while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));

		if (pRemoveDiagComPrimitive) {
			try {
				// A failure here replaces whatever status the execution produced with
				// EXCEPTION_CAUGHT.
				mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}
		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;
	}

	/**
	 * Returns the job status for one executed primitive. When the result has an error, responses
	 * are evaluated only in the interpretation-error branch and in the fallback branch.
	 */
	@Override
	protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
			MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResult pResult) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		boolean isPositiveResponseSuppressed = false;
		boolean resultHasError = false;
		boolean handleResponses = true;
		MCDError error = null;
		int resultType = -1;
		MCDResponses responses = null;

		logger.trace("Entering handleResult(...).");
		// Check if error has occurred
		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Suppression is checked only for types 1198 and 1190. For every other type the flag stays
		// false, so the branches that ignore errors cannot match.
		if ((pDiagComPrimitiveType == 1198) || (pDiagComPrimitiveType == 1190))
			isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);

		if (resultHasError) {
			// Set back to true only for interpretation errors. Every other error branch either
			// evaluates the responses itself or leaves them unevaluated.
			handleResponses = false;
			logger.debug("Result has error.");
			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Ignore P2 timeout if positive response suppressed
			if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53392) && (error
					.getVendorCode() == 259))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
							.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53315) && (error
							.getVendorCode() == 20480))
					|| ((pDiagComPrimitiveType == 1198) && (!isPduApiUsed) && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
							.getVendorCode() == 19))) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			} else if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
					.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed && (error.getCode() == 53315) && (error
							.getVendorCode() == 1313))) {
				logger
						.debug("Ignoring error (probably caused by unexpected positive response) since positive response has been suppressed.");
			}

			// CAN layer detected error frames on the bus
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 257)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}

			// Check for wrong battery voltage
			else if ((error.getCode() == 53327) && ((error.getVendorCode() == 17) || (error.getVendorCode() == 25) || (error.getVendorCode() == 26)
					|| (error.getVendorCode() == 42) || (error.getVendorCode() == 47))) {
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			}

			// EDIC interface deadlock
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 27)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}

			// Command refused by EDIC interface
			else if (((error.getCode() == 53327) && (error.getVendorCode() == 16)) || ((error.getCode() == 53315) && (error.getVendorCode() == 16))) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}

			// Communication to the VCI lost or disturbed
			else if ((error.getCode() == 59921) || (error.getCode() == 59925) || (error.getCode() == 59920)
					|| (error.getCode() == 53385)
					|| (error.getCode() == 53272) || (error.getCode() == 53273) || (error.getCode() == 53274)
					|| (error.getCode() == 53426) || (error.getCode() == 58644)
					|| ((error.getCode() == 53327) && isPduApiUsed && ((error.getVendorCode() == 262) || (isMcd300Interface
							&& VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getVendorCode() == 5072))))
					|| ((error.getCode() == 53327) && (!isPduApiUsed) && (error.getVendorCode() == 13))
					|| ((error.getCode() == 53315) && isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getVendorCode() == 6164))) {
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
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			}

			// Ignore interpretation errors and continue evaluating the result
			else if (((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) && (error.getCode() == 49192))
					|| ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) && (error.getCode() == 58649))
					|| ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) && (error.getCode() == 53315) && (error.getVendorCode() == 12378)))
			{
				logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
				logger.logMcdError(error);
				handleResponses = true;
			}
			// Unknown error
			else {
				logger.logMcdError(error);

				// An error with code 49152 is not evaluated further
				if (error.getCode() != 49152) {
					if (isPduApiUsed && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
						currentJobStatus = JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192))
							|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315) && (error.getVendorCode() != 6230)))
						currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					else {
						logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
						try {
							resultType = pResult.getType();
						} catch (MCDException mcde) {
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

						// No further handling of responses in case of MCDResultType.eREQUEST
						if (resultType == 1793) {
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
							if (!isPositiveResponseSuppressed)
								currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
						} else {
							try {
								responses = pResult.getResponses();
							} catch (MCDException mcde) {
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								return JobStatus.EXCEPTION_CAUGHT;
							}
							currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
									responses);
							logger.debug("job status after handleResponses(): " + currentJobStatus);
						}
					}
				}
			}

			// Restart communication if the PDU API is not used
			if (!isPduApiUsed) {
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 49152)
				{
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		}

		// Get responses
		if (handleResponses) {
			logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

			// No further handling of responses in case of MCDResultType.eREQUEST
			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
				if (!isPositiveResponseSuppressed)
					currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
						responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			}
		}
		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}

	
}
