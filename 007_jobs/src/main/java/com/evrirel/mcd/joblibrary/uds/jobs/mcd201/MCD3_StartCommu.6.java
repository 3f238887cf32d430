package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Job that evaluates ECU responses: positive ones by service or job, negative ones by NRC, and MCD
 * errors by logging them.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl {

	/**
	 * Passed unchanged to updateSessionTimings when session timings are stored. It is null unless
	 * assigned elsewhere.
	 */
	protected MCDProtocolParameterSet protocolParameterSet                          = null;
	
	/** Handles positive response. */
	protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		logger.trace("Entering handlePositiveResponse(...).");
		logger.debug("Response is positive.");
		// Primitive types not listed here leave the status at NO_ERROR without any handling.
		switch(pDiagComPrimitiveType) {
			case 1190:
			case 1198:
				currentJobStatus = handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);
				break;
			case 1192:
			case 1197:
				currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
				break;
			case 1200:
				currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
				break;
		}
		logger.trace("Leaving handlePositiveResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive job response.
	 *
	 * @param pJobShortName Short name of job to handle response for.
	 * @param pResponse     Response to be handled.
	 *
	 * @return JobStatus    Status of job execution.
	 */
	protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		logger.trace("Entering handlePositiveJobResponse(...).");
		// Only this one job name is recognised. Every other job yields ERROR even though its
		// response was positive.
		if (pJobShortName.equals("SinglJob_WriteFinge")) {
			currentJobStatus = handlePositiveResponseWriteFingerprint(pResponse);
		} else {
			logger.debug("*** UNKNOWN job ***: " + pJobShortName);
			currentJobStatus = JobStatus.ERROR;
		}
		logger.trace("Leaving handlePositiveJobResponse(...).");
		return currentJobStatus;
	}

	
	/**
	 * Handles positive service response.
	 *
	 * @param pServiceShortName        Short name of service to handle response for.
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveServiceResponse(final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;
		byte responseMessage[] = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
			// The string form is kept only for the warning logged when no response parameters are
			// defined.
			responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
		} catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// An empty message has no service ID to inspect, so it is treated like a failed read.
		if (responseMessage.length < 0x01) {
			logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
			return JobStatus.EXCEPTION_CAUGHT;
		}
		responseServiceIdentifier = responseMessage[0x00];

		/* check if the extracted responseServiceIdentifier is a positive response service identifier */
		if (((responseServiceIdentifier & 0x40) & 0xFF) == 0) {
			logger.error("The extracted response service id ( 0x" + Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() +" ) is not a positive response service identifier!");
			return JobStatus.EXCEPTION_CAUGHT;		
		}

		/* determine request service identifier by using the response service identifier */
		requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

		try {
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// With no database parameters the response is not dispatched, and NO_ERROR is returned.
		if (numberOfResponseParameters == 0x00) {
			/* Response not defined in database.                                                       */
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		} else {
			// Dispatch depends on the ID derived from the raw message, not on the service short
			// name. The name is used only for logging.
			switch(requestServiceIdentifier) {
				case 16:
					currentJobStatus = handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
					break;
				// Java bytes are signed, so this case matches request ID 0xB2 (-78), not 178.
				case -78:
					currentJobStatus = handlePositiveResponseReadByIdentifier(pRequestParameters, pResponse);
					break;
				case 46:
					currentJobStatus = handlePositiveResponseWriteDataByIdentifier(pRequestParameters, pResponse);
					break;
				default:
					logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = JobStatus.ERROR;
					break;
			}
		}
		logger.trace("Leaving handlePositiveServiceResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive responses to DiagnosticSessionControl.
	 * <br>
	 * Updates session timing information in case a change was found.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseDiagnosticSessionControl(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		MCDResponseParameters responseParameters = null;
		int p2CanServer = 0;
		int p2StarCanServer = 0;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");

		try {
			diagnosticSessionTypeRequest  = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting diagnostic session type of request ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			diagnosticSessionTypeResponse = pResponse.getResponseParameters().getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine control type of response ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Session types are compared as value strings. Any difference stops processing before
		// timings are read or stored.
		if (diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest) == false) {
			/* check if the request and the response diagnostic session type matches */
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}

		try {
			responseParameters = pResponse.getResponseParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// A failed read is only logged. The value stays 0 and is still stored as the session
		// timing below.
		try {
			p2CanServer = (int) responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
	
		try {
			p2StarCanServer = (int) responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}

		// P2* is capped at 65500 ms, the maximum the log names as supported by the firmware.
		// Larger values are replaced, not rejected.
		if (p2StarCanServer > 65500) {
			logger.warn("Received P2*_CAN_Server is: " + p2StarCanServer + " ms.");
			logger.warn("Limiting P2*_CAN_Server to maximum of value supported by EIDBSS firmware: 65500 ms.");
			p2StarCanServer = 65500;
		} else {
			logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
		}

		
		/* store current timings in session */
		currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
		// The status from updateSessionTimings is returned unless reading the message fails, which
		// overrides it with EXCEPTION_CAUGHT.
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A 6-byte message is SID, session type and two 2-byte timing values. Extra bytes are only
		// logged and do not change the status.
		if (responseMessage.length > 0x06) {
			/* more data in response as defined in database */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseDiagnosticSessionControl(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive responses to OnlineProgramming_ReadByIdentifier.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseReadByIdentifier(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseReadByIdentifier(...).");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Messages longer than 6 bytes are only reported. The status stays NO_ERROR.
		if (responseMessage.length > 0x06) {
			/* more data in response as defined in database */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseReadByIdentifier(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive responses to OnlineProgramming_WriteDataByIdentifier.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseWriteDataByIdentifier(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseWriteDataByIdentifier(...).");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Messages longer than 4 bytes are only reported. The status stays NO_ERROR.
		if (responseMessage.length > 0x04) {
			/* more data in response as defined in database */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseWriteDataByIdentifier(...).");
		return currentJobStatus;
	}

	protected JobStatus handlePositiveResponseWriteFingerprint(MCDResponse pResponse) {
		JobStatus     currentJobStatus                     = JobStatus.NO_ERROR;
		String        jobCompletionStatusWriteFingerprint  = null;

		logger.trace("Entering handlePositiveResponseWriteFingerprint(...).");

		try {
			jobCompletionStatusWriteFingerprint  = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting job completion status ( OPA_JobComplStatu ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");

		// The match is exact and case-sensitive. Any other completion text is reported as
		// ERROR_WRITING_FINGERPRINT.
		if (jobCompletionStatusWriteFingerprint.equals("Job completed successfully")) {
			/* fingerprint has been written successfully by job */
			currentJobStatus = JobStatus.NO_ERROR;
		} else {
			currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
		}

		logger.trace("Leaving handlePositiveResponseWriteFingerprint(...).");
		return currentJobStatus;
	}

	/** Handles negative response. */
	protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {

		JobStatus currentJobStatus                          = JobStatus.NO_ERROR;
		byte requestServiceIdentifierRequest                = 0;
		byte requestServiceIdentifierResponse               = 0;
		String negativeResponseCode                         = null;
		byte nrc                                            = 0;
		byte responseMessage[]                              = null;
		String responseMessageString                        = null;
		MCDResponseParameters responseParameters            = null;
		long numberOfResponseParameters                     = 0;

		logger.trace("Entering handleNegativeResponse(...).");
		logger.debug("Response is negative.");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Only the 3-byte UDS form (0x7F, request SID, NRC) is decoded. Any other length is only
		// logged, but the result is still NEGATIVE_RESPONSE.
		if (responseMessage.length == 0x03) {
			/* negative response contains NRC as defined in UDS */
			try {
				// Takes the first request parameter whose short name ends in "RequeServiId". If
				// there is none, the expected ID stays 0.
				for (long i = 0; i < pRequestParameters.getCount(); i++) {
					if (pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId")) {
						// The cast keeps only the low byte of the 32-bit value.
						requestServiceIdentifierRequest = (byte) pRequestParameters.getItemByIndex(i).getValue().getUint32();
						break;
					}
				}
			} catch (MCDException mcde) {
				logger.error("Error getting request service identifier from request.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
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
			// Fewer than 4 parameters means the database has no Param_RequeServiIdent. The
			// request's own ID is then used, so the comparison below cannot fail.
			if (numberOfResponseParameters >= 0x04) {
				/* parameter Param_RequeServiIdent is defined in MCD3D database response - let's use it  */
				try {
					logger.debug("Datatype of request SID: " + McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType()));
					// Where the ID comes from depends on the parameter's data type. Any type other
					// than these three aborts with EXCEPTION_CAUGHT.
					if (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 3) {
						/* take the request service id from the parameter's own byte field */
						requestServiceIdentifierResponse = (byte) (pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
					} else if ((responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 14) ||
							(responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 1)) {
						/* take the request service id from byte 1 of the raw response message */
						requestServiceIdentifierResponse = (byte) (pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
					} else {
						logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
						requestServiceIdentifierResponse = 0x00;
						return JobStatus.EXCEPTION_CAUGHT;
					}
				} catch (MCDException mcde) {
					logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else {
				/* Param_RequeServiIdent is NOT defined in database - so just ignore it */
				requestServiceIdentifierResponse = requestServiceIdentifierRequest;
			}
			try {
				// If Param_NegatRespoCode is absent, the text stays null and is logged as such.
				// The NRC byte below is read regardless.
				for (long i = 0; i < numberOfResponseParameters; i++) {
					if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
						break;
					}
				}
			} catch (MCDException mcde) {
				logger.error("Error getting negative response code ( Param_NegatRespoCode ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				// The NRC is taken from raw byte 2, independent of the database parameter above.
				nrc = pResponse.getResponseMessage().getBytefield()[2];
			} catch (MCDException mcde) {
				logger.error("Error getting negative response code ( byte 2 ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse).toUpperCase());
			logger.debug("- NRC       : 0x" + Integer.toHexString(nrc).toUpperCase() + " ( " + negativeResponseCode + " )");
			// A mismatched service ID is only logged. It does not change the returned status.
			if (requestServiceIdentifierResponse != requestServiceIdentifierRequest) {
				logger.error("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(requestServiceIdentifierRequest) + " / " + Integer.toHexString(requestServiceIdentifierResponse));
			}
		} else {
			/* negative response NOT covered by NRC, so just print it */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			if (responseMessage.length < 0x03) {
				logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			} else if (responseMessage.length > 0x03) {
				logger.warn("Unexpected additional response parameters: " + responseMessageString);
			}
		}

		// Every path that reaches here returns NEGATIVE_RESPONSE, whatever the length or ID
		// comparison showed.
		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;

		logger.trace("Leaving handleNegativeResponse(...).");
		return currentJobStatus;
	}

	/** Handles errors. */
	protected JobStatus handleErrors(MCDErrors pErrors) {
		long 		numberOfErrors  = 0;
		MCDError 	error           = null;

		logger.trace("Entering handleErrors(...).");

		try {
			numberOfErrors  = pErrors.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Each error is logged in index order. A failure to fetch one stops the loop, and the
		// remaining errors are not logged.
		for (long i=0; i<numberOfErrors ; i++) {
			try {
				error = pErrors.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.error("Error getting error wirh index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.logMcdError(error);
		}

		logger.trace("Leaving handleErrors(...).");
		// NO_ERROR is returned even when errors were logged. Only failures to read the collection
		// change the status.
		return JobStatus.NO_ERROR;
	}

	/**
	 * Convenience accessor for protocol parameters of type string.
	 *
	 * Reads protocol parameter of type UNICODE2STRING.
	 *
	 * @param pProtocolParameterSet   MCDProtocolParameterSet to read protocol parameters from.
	 * @param pComParamName           Name of protocol parameter to read.
	 *
	 * @return String representation of read protocol parameter.
	 */
	protected String getProtocolParameterString(final MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
		// Returns null when the value cannot be read, so callers must handle null.
		String value = null;
		logger.trace("Entering getProtocolParameterString(...).");
		try {
			value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getValueAsString();
		} catch (MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}

}
