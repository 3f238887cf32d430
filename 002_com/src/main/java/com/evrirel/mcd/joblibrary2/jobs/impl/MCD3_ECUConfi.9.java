package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;

/**
 * Checks positive responses and job results for single-ECU configuration steps. A service handler
 * fails when the echoed parameter differs from the request, and only warns about extra PDU bytes.
 * A job handler maps the reported completion status or result to a JobStatus.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	/**
	 * Subtracted from 65500 to cap P2* when the PDU API is not used. Left at 0, the cap is the
	 * full 65500 ms.
	 */
	protected long savedCanTransmissionTime = 0L;
	/**
	 * Passed unchanged to updateSessionTimings. This class never assigns it.
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;
	
	/**
	 * Checks that the response echoes the requested session type, then applies the P2 and P2*
	 * timings from the response. A mismatch stops before any timing is touched.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for diagnosticSessionControl
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		long p2CanServer = 0;
		long p2StarCanServer = 0;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");
		
		// Step 1: Get diagnosticSessionType of request...
		try {
			diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get diagnosticSessionType of response... 
		try {
			diagnosticSessionTypeResponse = pResponseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
			// The request value may be null here, and it then counts as a mismatch. A null
			// response value throws instead, because equals is called on it.
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Get P2_CAN_Server from response...
		try {
			// If either timing cannot be read, the method returns NO_ERROR and the current session
			// timings stay in force. The trailing-byte check in step 7 is then skipped as well.
			p2CanServer = pResponseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(ex);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");

		// Step 5: Get P2*_CAN_Server from response...
		try {
			p2StarCanServer = pResponseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(ex);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");

		// Step 6: ...and update session timings
		
		// Without PDU API, limit P2*_CAN_Server to the maximum timeout the Softing EIDBSS firmware supports
		if (!isPduApiUsed && p2StarCanServer > 65500L - savedCanTransmissionTime) {
			// Without the PDU API, P2* is capped so that it plus savedCanTransmissionTime stays
			// within 65500 ms. With savedCanTransmissionTime 500 the cap is 65000, so a reported
			// P2* of 65535 becomes 65000. With the default of 0 the cap is 65500.
			logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (" + (65500L - savedCanTransmissionTime) + " ms)...");
			logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
			// The cast to int keeps the value for any saved transmission time from 0 to 65500. The
			// result is widened back to long on assignment.
			p2StarCanServer = (int)(65500L - savedCanTransmissionTime);
			
			logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
		}
		
		try {
			currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);

		} catch (MCDException ex) {
			logger.error("Error updating session timings.");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// A failing status from updateSessionTimings is returned as it is, before the
		// trailing-byte check runs.
		if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			return currentJobStatus;
		}

		// Step 7: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 6) {
			// Length 6 is one response SID byte, one session type byte and two bytes each for P2
			// and P2*. Only longer PDUs are logged, and they never change the returned status.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
		
		return currentJobStatus;
	}

	/**
	 * Fails only when the reset type echoed in the response differs from the request. Extra bytes
	 * only produce a warning.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseEcuReset(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for ecuReset
		String resetTypeRequest = null;
		String resetTypeResponse = null;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseEcuReset(...).");
		
		// Step 1: Get reset type of request...
		try {
			resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting reset type of request (Param_ResetType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get reset type of response... 
		try {
			resetTypeResponse = pResponseParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting reset type of response (Param_ResetType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (!resetTypeResponse.equals(resetTypeRequest)) {
			logger.error("resetType of response does NOT match request: " + resetTypeRequest + " / " + resetTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 2) {
			// Length 2 is the response SID plus the reset type byte.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseEcuReset(...).");
		return currentJobStatus;		
	}
	
	/**
	 * Checks the echoed record data identifier. How it compares depends on the data type of the
	 * request parameter.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeDataByIdentifier
		// record data identifier
		int recordDataIdentifierDataType = -1;
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;
		short recordDataIdentifierRequestRawValue = -1;
		short recordDataIdentifierResponseRawValue = -1;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifier(...).");
		
		// Step 1: Get data type of record data identifier of request
		try {
			recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();

		} catch (MCDException ex) {
			logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Data types 1 and 14 compare the identifier as strings, and type 11 compares it as a
		// number. Any other type skips the identifier check, so only the length check can warn.
		switch (recordDataIdentifierDataType) {
			case 1:
			case 14:
				// Step 2: Get record data identifier of request...
				try {
					recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Step 3: Get record data identifier of response... 
				try {
					recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Step 4: ...and compare it with the value from request
				if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
					logger.error("recordDataIdentifier of response does NOT match request: " + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
					return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
				}
				break;
			case 11:
				try {
					// The cast to short compares only the low 16 bits, so 0x1F190 and 0xF190 count
					// as equal. Integer.toHexString sign-extends the short, so an identifier of
					// 0xF190 is logged as FFFFF190.
					recordDataIdentifierRequestRawValue = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try {
					recordDataIdentifierResponseRawValue = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
					logger.error("recordDataIdentifier of response does NOT match request: 0x" + Integer.toHexString(recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x" + Integer.toHexString(recordDataIdentifierResponseRawValue).toUpperCase());
					return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
				}
				break;
			default:      // Do nothing
				break;
		}
		
		// Step 5: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 3) {
			// Length 3 is the response SID plus the two identifier bytes.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifier(...).");		
		return currentJobStatus;	
	}

	/**
	 * Always compares the identifier numerically, whatever its data type.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeDataByIdentifierGeneric
		// record data identifier
		short recordDataIdentifierRequest = 0;
		short recordDataIdentifierResponse = 0;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");
		
		// Step 1: Get record data identifier of request...
		try {
			// Both identifiers are cut to their low 16 bits before comparing, as in the type 11
			// case of the non-generic handler. Values of 0x8000 and above are logged
			// sign-extended, such as FFFFF190.
			recordDataIdentifierRequest = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get record data identifier of response... 
		try {
			recordDataIdentifierResponse = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (recordDataIdentifierResponse != recordDataIdentifierRequest) {
			logger.error("recordDataIdentifier of response does NOT match request: 0x" + Integer.toHexString(recordDataIdentifierRequest).toUpperCase() + " / " + Integer.toHexString(recordDataIdentifierResponse).toUpperCase());
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 3) {
			// Length 3 is the response SID plus the two identifier bytes, as in the non-generic
			// handler.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");		
		return currentJobStatus;
	}
	
	/**
	 * Maps the completion status of the security access job to a JobStatus. A failure to read the
	 * status gives EXCEPTION_CAUGHT, not SECURITY_ACCESS_FAILED.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseSecurityAccess(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for securityAccess
		String jobCompletionStatusSecurityAccess = null;
		
		logger.trace("Entering handlePositiveJobResponseSecurityAccess(...).");
		
		// Step 1: Get completion status of security access runtime library call
		try {
			jobCompletionStatusSecurityAccess = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusSecurityAccess.equals("Job completed successfully") && !jobCompletionStatusSecurityAccess.equals("Job completed with warnings")) {
			// Success means an exact, case-sensitive match with one of the two completion strings.
			// "with warnings" counts as success, and any other text gives SECURITY_ACCESS_FAILED.
			currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseSecurityAccess(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponseWriteFingerprint(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeFingerprint
		String jobCompletionStatusWriteFingerprint = null;
		
		logger.trace("Entering handlePositiveJobResponseWriteFingerprint(...).");
		
		// Step 1: Get completion status of write fingerprint runtime library call
		try {
			jobCompletionStatusWriteFingerprint = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusWriteFingerprint.equals("Job completed successfully") && !jobCompletionStatusWriteFingerprint.equals("Job completed with warnings")) {
			// The same two completion strings count as success here. Any other text maps to
			// ERROR_WRITING_FINGERPRINT.
			currentJobStatus = AbstractJob.JobStatus.ERROR_WRITING_FINGERPRINT;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseWriteFingerprint(...).");	
		return currentJobStatus;
	}

	/**
	 * Same mapping as security access, but a failure is reported as plain ERROR.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseFlashJobUDS(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for flashJobUds
		String jobCompletionStatusFlashJob = null;
		
		logger.trace("Entering handlePositiveJobResponseFlashJobUDS(...).");
		
		// Step 1: Get completion status of flash job runtime library call
		try {
			jobCompletionStatusFlashJob = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusFlashJob.equals("Job completed successfully") && !jobCompletionStatusFlashJob.equals("Job completed with warnings")) {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseFlashJobUDS(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponseDataSet(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for dataset
		long resultOfDataSet = 0;
		
		logger.trace("Entering handlePositiveJobResponseDataSet(...).");
		
		// Step 1: Get result of data set
		try {
			resultOfDataSet = pResponseParameters.getItemByName("OPA_Resul").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting job result (OPA_Resul).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Result of Data Set is: " + resultOfDataSet + ".");
		
		// Convert result of data set to JobStatus
		if (resultOfDataSet == 0) {
			// Zero is the only success value, and every nonzero result maps to ERROR. getUint32 is
			// read into a long, so large unsigned values cannot turn negative.
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseDataSet(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponsePostDataSet(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for post_dataset
		long resultOfPostDataSet = 0;
		
		logger.trace("Entering handlePositiveJobResponsePostDataSet(...).");
		
		// Step 1: Get result of post dataset
		try {
			// This handler reads OPA_OutParam, not OPA_Resul as the data set handler does. Zero is
			// still the only success value.
			resultOfPostDataSet = pResponseParameters.getItemByName("OPA_OutParam").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting job result (OPA_OutParam).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");
		
		// Convert result of post data set to JobStatus
		if (resultOfPostDataSet == 0) {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponsePostDataSet(...).");	
		return currentJobStatus;
	}

	/**
	 * Handles both starting and restarting communication with the same completion string rule.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseStartCommunication(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for startCommunication / reStartCommunication
		String jobCompletionStatusStartCommunication = null;
		
		logger.trace("Entering handlePositiveJobResponseStartCommunication(...).");
		
		// Step 1: Get completion status of startCommunication / reStartCommunication
		try {
			jobCompletionStatusStartCommunication = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusStartCommunication.equals("Job completed successfully") && !jobCompletionStatusStartCommunication.equals("Job completed with warnings")) {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseStartCommunication(...).");	
		return currentJobStatus;
	}

	/**
	 * Nothing is compared against the request. Only extra bytes are reported.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseCommunicationControl(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for communicationControl
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
		
		// Step 1: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 2) {
			// Length 2 is the response SID plus the control type byte.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");		
		return currentJobStatus;
	}
}
