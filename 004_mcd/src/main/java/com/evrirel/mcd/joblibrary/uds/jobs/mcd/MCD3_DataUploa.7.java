package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single-ECU upload job state. The response handlers below fill these fields from ECU replies.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl {

	/**
	 * Stays null until the ECU reports unfulfilled upload preconditions. Keyed by the coded value,
	 * so entries sort by that value, and a repeated value overwrites the earlier text.
	 */
	protected Map<Short, String> unfulfilledUploadPreconditions = null;
	/**
	 * Subtracted from the 65500 ms firmware cap on P2* when PDU API is not used.
	 */
	protected long savedCanTransmissionTime = 0;
	protected String compressionMethod = null;
	protected String encryptionMethod = null;
	protected int dataBlockID = 0;
	protected long memorySize = 0;
	protected long totalNumberOfBytesToTransfer = 0;

	protected MCDProtocolParameterSet protocolParameterSet = null;

	/**
	 * Starts as true and changes only when the active session is read back from the ECU.
	 */
	private boolean isDefaultDiagnosticSession = true;

	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationActiveDiagnosticSession(MCDResponseParameters responseParametersDataRecord) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String activeDiagnosticSession = null;
		logger.trace("Entering handleDataRecordEcuIdentificationActiveDiagnosticSession(...).");
		try {
			// Takes the first item by position, so the session name must be the first entry of the
			// data record.
			activeDiagnosticSession = (responseParametersDataRecord.getItemByIndex(0)).getValue().getValueAsString();
			logger.debug("Active Diagnostic Session is: " + activeDiagnosticSession);
		}
		catch(MCDException mcde) {
			logger.error("Error");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The match is exact and case-sensitive. Any other session name, including one spelled
		// slightly differently, counts as non-default.
		if(activeDiagnosticSession.equals("OBDII And VW Default Diagnostic Session")) {
			logger.debug("Diagnostic Session is Default Diagnostic Session");
			isDefaultDiagnosticSession = true;
		} else {
			logger.debug("Diagnostic Session is non-Default Diagnostic Session");
			isDefaultDiagnosticSession = false;
		}
		logger.trace("Leaving handleDataRecordEcuIdentificationActiveDiagnosticSession(...).");
		return currentJobStatus;
	}

	/**
	 * Checks that the echoed session type matches the request before touching timings. A mismatch
	 * returns without updating anything.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters requestParameters, MCDResponseParameters	responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		long p2CanServer = 0;
		long p2StarCanServer = 0;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");
		try {
			diagnosticSessionTypeRequest = requestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			diagnosticSessionTypeResponse = responseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}

		// read session timings from response so that we can update the protocol parameter set accordingly
		try {
			p2CanServer = responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			// A missing timing is not fatal here. The session change itself has already been
			// confirmed, so NO_ERROR is returned and the protocol parameters keep their previous
			// timings. The same holds for P2* below.
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
		try {
			p2StarCanServer = responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
		// without PDU API the firmware timeout is capped at 65500 ms minus the CAN transmission time
		if(!isPduApiUsed && p2StarCanServer > (65500 - savedCanTransmissionTime)) {
			logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (" + (65500 - savedCanTransmissionTime) + " ms)...");
			logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
			// Worked example: with savedCanTransmissionTime at 500, the cap is 65000 ms, so a
			// reported P2* of 70000 ms is cut to 65000 ms before the timings are updated. With PDU
			// API in use, no cap is applied.
			p2StarCanServer = (int)(65500 - savedCanTransmissionTime);
			logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
		}
		try {
			currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
		}
		catch(MCDException mcde) {
			logger.error("Error updating session timings.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			return currentJobStatus;
		}
		// A positive session control response is six bytes: response SID, session type, and the
		// two 2-byte timing values. Extra bytes are only logged and do not change the status.
		if(responsePdu.length > 6) {
			responseMessageString = Conversions.byteArray2String(responsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveServiceResponseCommunicationControl(MCDRequestParameters requestParameters, MCDResponseParameters responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
		// A positive communication control response is two bytes, the response SID and control
		// type. Anything beyond that is only logged.
		if(responsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(responsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");
		return currentJobStatus;
	}


	/**
	 * Both the control type and the routine identifier must echo the request before the routine
	 * result is evaluated.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseRoutineControl(MCDRequestParameters requestParameters, MCDResponseParameters responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String routineControlTypeRequest = null;
		String routineControlTypeResponse = null;
		String routineIdentifierRequest = null;
		String routineIdentifierResponse = null;
		logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");
		try {
			routineControlTypeRequest = requestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine control type of request (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			routineControlTypeResponse = responseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine control type of response (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!routineControlTypeResponse.equals(routineControlTypeRequest)) {
			logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / " + routineControlTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		try {
			routineIdentifierRequest = requestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			routineIdentifierResponse = responseParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine identifier of response (Param_RoutiIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!routineIdentifierResponse.equals(routineIdentifierRequest)) {
			logger.error("routineIdentifier of response does NOT match request: " + routineIdentifierRequest + " / " + routineIdentifierResponse);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// Only the upload precondition check is evaluated. Any other routine yields ERROR even
		// though the echo matched.
		if(routineIdentifierResponse.equals("Check_upload_preconditions")) {
			currentJobStatus = handleRoutineStatusCheckUploadPreconditions(responseParameters);
		} 
		else {
			logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierResponse);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");
		return currentJobStatus;
	}

	/**
	 * Fills dataBlockID, compressionMethod, encryptionMethod, memorySize and
	 * totalNumberOfBytesToTransfer in that order. Fields are written as soon as each is read, so
	 * an early return on a later failure leaves the earlier fields already updated.
	 */
	protected AbstractJob.JobStatus handleRoutineStatusCheckUploadPreconditions(MCDResponseParameters responseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameters routineStatusRecord = null;
		String dataBlockIdAsString = null;
		short numberOfPreconditions = 0;
		MCDResponseParameters uploadPreconditionList = null;
		long numberOfUnfulfilledPreconditions = 0;
		MCDResponseParameter unfulfilledPrecondition = null;
		String preconditionAsString = null;
		short preconditionRawValue = 0;
		logger.trace("Entering handleRoutineStatusCheckUploadPreconditions(...).");
		try {
			routineStatusRecord = responseParameters.getItemByName("Param_RoutiStatuRecor").getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting nested parameters of routine status record (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			dataBlockIdAsString = (routineStatusRecord.getItemByName("Param_DataBlockID")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting data block ID from nested parameters of routine status record (Param_DataBlockID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			// The same parameter is read twice. The text form is used for logging, and the coded
			// value is kept as the numeric block ID.
			dataBlockID = (int)routineStatusRecord.getItemByName("Param_DataBlockID").getCodedValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error getting data block ID from nested parameters of routine status record (Param_DataBlockID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			compressionMethod = (routineStatusRecord.getItemByName("Param_ComprMetho")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting compression method from nested parameters of routine status record (Param_ComprMetho).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			encryptionMethod = (routineStatusRecord.getItemByName("Param_EncryMetho")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting encryption method from nested parameters of routine status record (Param_EncryMetho).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			memorySize = Conversions.byteArray2Long((routineStatusRecord.getItemByName("Param_MemorSize")).getValue().getBytefield());
		}
		catch(MCDException mcde) {
			logger.error("Error getting memory size from nested parameters of routine status record (Param_MemorSize).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The whole reported memory size is taken as the amount to transfer.
		totalNumberOfBytesToTransfer = memorySize;
		try {
			// The cast keeps only the low 16 bits, so a count of 0x8000 or more turns negative and
			// the precondition list is then not read at all.
			numberOfPreconditions = (short)(routineStatusRecord.getItemByName("Param_NumbeOfPreco").getValue().getUint32());
		}
		catch(MCDException mcde) {
			logger.error("Error getting number of preconditions from nested parameters of routine status record (Param_NumbeOfPreco).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Data Block ID: " + dataBlockIdAsString + " (0x" + Integer.toHexString(dataBlockID).toUpperCase() + ")");
		logger.debug("Compression Method: " + compressionMethod);
		logger.debug("Encryption Method: " + encryptionMethod);
		logger.debug("Memory Size: " + memorySize + " bytes)");
		logger.debug("Number of preconditions: " + numberOfPreconditions);
		// numberOfPreconditions only gates reading the list. The returned status depends on how
		// many items the list actually holds.
		if(numberOfPreconditions > 0) {
			try {
				uploadPreconditionList = routineStatusRecord.getItemByName("Param_UploaPrecoList").getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting uploade precondition list from nested parameters of routine status record (Param_UploaPrecoList).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				numberOfUnfulfilledPreconditions = uploadPreconditionList.getCount();
			}
			catch(MCDException mcde) {
				logger.error("Error determining number of unfulfilled preconditions.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of unfulfilled preconditions: " + numberOfUnfulfilledPreconditions);
			if(numberOfUnfulfilledPreconditions > 0) {
				setJobInfo("The ECU reported " + numberOfUnfulfilledPreconditions + " unfulfilled upload preconditions!");
				// Each check builds a fresh map, replacing any result from an earlier check.
				unfulfilledUploadPreconditions = new TreeMap<Short, String>();
				for(long i = 0; i < numberOfUnfulfilledPreconditions; ++i) {
					try {
						unfulfilledPrecondition = uploadPreconditionList.getItemByIndex(i);
						// type 17: structured item, the precondition itself is nested inside
						if(unfulfilledPrecondition.getType() == 17) {
							unfulfilledPrecondition = unfulfilledPrecondition.getParameters().getItemByName("Param_UploaPreco");
						}
						// A null item is logged and reported, but it gets no entry in the map.
						if(unfulfilledPrecondition == null) {
							logger.error("Error getting unfulfilled preconditions (Param_UploaPreco).");						
							preconditionAsString = "*** UNKNOWN precondition ***";
						} else {
							preconditionAsString = (unfulfilledPrecondition.getValue()).getValueAsString();
							// The coded value becomes the map key, truncated to 16 bits by the
							// cast.
							preconditionRawValue = (short)(unfulfilledPrecondition.getCodedValue().getUint32());
							unfulfilledUploadPreconditions.put(preconditionRawValue, preconditionAsString);
						}
					}
					catch(MCDException mcde) {
						logger.error("Error getting unfulfilled preconditions (Param_ProgrPreco).");
						logger.logThrowable(mcde);
						preconditionAsString = "*** UNKNOWN precondition ***";
					}
					logger.error("Unfulfilled programming precondition (" + (i+1) + "): 0x" + Conversions.byteArray2String(Conversions.long2ByteArray(preconditionRawValue, 1)) + " " + preconditionAsString);
					setJobInfo("Unfulfilled programming precondition (" + (i+1) + "): 0x" + Conversions.byteArray2String(Conversions.long2ByteArray(preconditionRawValue, 1)) + " " + preconditionAsString);
				} // for
				// The status is set even when some items could not be read, so the map may hold
				// fewer entries than the reported count.
				currentJobStatus = AbstractJob.JobStatus.UNFULFILLED_PRECONDITIONS;
			} // if numberOfUnfulfilledPreconditions
		} // if numberOfPreconditions
		logger.trace("Leaving handleRoutineStatusCheckUploadPreconditions(...).");
		return currentJobStatus;
	}
}
