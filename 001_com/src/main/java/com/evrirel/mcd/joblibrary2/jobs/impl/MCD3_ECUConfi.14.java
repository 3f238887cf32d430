package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;

/**
 * Response handlers and protocol parameter helpers for a single-ECU job. protocolParameters is
 * read when logging a new value after a string set, and targetEcu receives the calculated hash.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	protected MCDRequestParameters protocolParameters = null;
	protected TargetEcu targetEcu = null;
	
	/**
	 * Walks Param_RoutiIdentAndRoutiStatuRecor, then Param_RoutiStatuRecor, then reads its three
	 * fields. Any MCDException along the way returns EXCEPTION_CAUGHT at once, so neither the
	 * checks below nor the targetEcu update run. targetEcu must be set before this is called.
	 */
	protected JobStatus handleRoutineStatusRecordCalculateIntegrityValidationData(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResponseParameter responseParameterRoutineIdentifierAndRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineIdentifierAndRoutineStatusRecord = null;
		MCDResponseParameter responseParameterRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineStatusRecord = null;
		MCDResponseParameter responseParameterResultOfCalculation = null;
		MCDResponseParameter responseParameterTypeOfHashValue = null;
		MCDResponseParameter responseParameterHashValue = null;
		MCDValue valueResultOfCalculation = null;
		MCDValue valueTypeOfHashValue = null;
		MCDValue valueHashValue = null;
		String resultOfCalculation = null;
		String typeOfHashValue = null;
		byte[] hashValue = null;
		String responseMessageString = null;
		// Compared exactly with the string the ECU reports in Param_TypeOfHashValue.
		final String expectedHashType = "SHA-256"; 		
		
		logger.trace("Entering handleRoutineStatusRecordCalculateIntegrityValidationData(...).");
		
		
		try {
			responseParameterRoutineIdentifierAndRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiIdentAndRoutiStatuRecor");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiIdentAndRoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParametersRoutineIdentifierAndRoutineStatusRecord = responseParameterRoutineIdentifierAndRoutineStatusRecord.getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiIdentAndRoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParameterRoutineStatusRecord = responseParametersRoutineIdentifierAndRoutineStatusRecord.getItemByName("Param_RoutiStatuRecor");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParameterResultOfCalculation = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfCalcu");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_ResulOfCalcu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueResultOfCalculation = responseParameterResultOfCalculation.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_ResulOfCalcu!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			resultOfCalculation = valueResultOfCalculation.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine result (Param_ResulOfCalcu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of calculation is: " + resultOfCalculation);

		try {
			responseParameterTypeOfHashValue = responseParametersRoutineStatusRecord.getItemByName("Param_TypeOfHashValue");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_TypeOfHashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueTypeOfHashValue = responseParameterTypeOfHashValue.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_TypeOfHashValue!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			typeOfHashValue = valueTypeOfHashValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine status (Param_TypeOfHashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of hash value is: " + typeOfHashValue);

		try {
			responseParameterHashValue = responseParametersRoutineStatusRecord.getItemByName("Param_HashValue");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_HashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueHashValue = responseParameterHashValue.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_HashValue!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			hashValue = valueHashValue.getBytefield();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine result (Param_HashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of calculation of integrity validation data is: " + Conversions.byteArray2String(hashValue, ""));
		
		// Both checks always run, so a failed calculation and a wrong hash type are each logged.
		// Either one makes the status ERROR. The match is exact and case-sensitive.
		if(!resultOfCalculation.equals("Calculation_successful")) {
			logger.error("The integrity validation hash could NOT be calculated successfully: " + resultOfCalculation);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + resultOfCalculation);
			currentJobStatus = JobStatus.ERROR;
		}
		
		if(!typeOfHashValue.equals(expectedHashType)) {
			logger.error("The used type of hash is NOT correct: " + typeOfHashValue + "; expected hash type is " + expectedHashType);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" used WRONG hash type: " + typeOfHashValue);
			currentJobStatus = JobStatus.ERROR;
		}
				
		// A longer PDU only produces a warning and does not change the status.
		if(pResponsePdu.length > 38) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		// The hash is stored even when a check above has set ERROR, so callers must look at the
		// returned status before trusting this value.
		targetEcu.setCalculatedHashConfigData(Conversions.byteArray2String(hashValue, ""));
		
		logger.trace("Leaving handleRoutineStatusRecordCalculateIntegrityValidationData(...).");
		return currentJobStatus;
	}
	
	
	
	/**
	 * Reads Param_RoutiResul for the "Erase VW memory" and "Calculate checksum" routines. Any
	 * MCDException while reading returns EXCEPTION_CAUGHT.
	 */
	protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResponseParameter responseParameterRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineStatusRecord = null;
		MCDResponseParameter responseParameterRoutineResult = null;
		MCDValue valueRoutineResult = null;
		String routineResult = null;
		String responseMessageString = null;
		
		logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
		
		// A PDU of 4, 5 or 6 bytes is taken as success without reading any parameter. A PDU of 3
		// bytes, or 7 or more, goes through full parameter parsing.
		if(pResponsePdu.length >= 4 && pResponsePdu.length < 7) {
			logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
			routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
		}
		else {
			try {
				responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				valueRoutineResult = responseParameterRoutineResult.getValue();
			}
			catch(MCDException mcde) {
				logger.error("Error getting value of Param_RoutiResul!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				routineResult = valueRoutineResult.getValueAsString();
			}
			catch(MCDException mcde) {
				logger.error("Error getting routine result (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Routine result is: " + routineResult);
		}
		
		// The assumed result above always passes this test. For a failure, the status depends on
		// the exact routine identifier text, and unknown identifiers fall back to the generic
		// ERROR.
		if(!routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			if(pRoutineIdentifier.equals("Erase VW memory")) {
				currentJobStatus = JobStatus.ERASE_ERROR;
			}
			else if(pRoutineIdentifier.equals("Calculate checksum")) {
				currentJobStatus = JobStatus.CHECKSUM_ERROR;
			}
			else {
				logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
				currentJobStatus = JobStatus.ERROR;
			}			
		}
		
		// Extra bytes are only logged, so a successful result with a long PDU still returns
		// NO_ERROR.
		if(pResponsePdu.length > 7) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * This handler only checks the length. It always returns NO_ERROR, even when extra bytes are
	 * present.
	 */
	protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");

		if(pResponsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * This handler only checks the length. It always returns NO_ERROR, even when extra bytes are
	 * present.
	 */
	protected JobStatus handlePositiveServiceResponseTesterPresent(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseTesterPresent(...).");

		if(pResponsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseTesterPresent(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * Errors are logged at debug level only and then rethrown, so the caller decides whether a
	 * missing parameter is fatal.
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getProtocolParameterString(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			value = mcdValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}
	
	/**
	 * The result is held in a long so the whole unsigned 32-bit range fits, for example
	 * 4294967295. The -1 default is never returned, because a failed read throws.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		long value = -1L;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			value = mcdValue.getUint32();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterUint32(...).");
		return value;
	}

	/**
	 * The value is fetched from the interface before it is read, so the returned value is the one
	 * the interface currently holds. A failure in any step is rethrown after a debug log.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue comParamValue = null;
		MCDRequestParameter comParam = null;

		logger.trace("Entering getProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterValue(...).");
		return comParamValue;
	}
	

	
	/**
	 * The old value is read first only so the change can be logged as "from ... to ...". Every
	 * failure is rethrown, so the parameter is either fully set and updated or the caller gets the
	 * exception.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue = null;
				
		logger.trace("Entering setProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
			logger.logThrowable(mcde);
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		
		try {
			// The value object is changed first and then written back to the parameter. A failure
			// in either call gives the same message.
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch(MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}

		// This runs only after the new value has been set on the parameter.
		updateProtocolParameters(pProtocolParameterSet);

		// on debug log level: fetch the new value and log it
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch(MCDException mcde) {
				logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
				throw mcde;
			}

			try {
				logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
			}
			catch(MCDException mcde) {
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				throw mcde;
			}		
		}
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}

	

	
	/**
	 * Same steps as the string overload, but the value is read and written as UINT32, and the new
	 * value is not read back for logging.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;
		
		logger.trace("Entering setProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}
		
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		}
		catch(MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}

		updateProtocolParameters(pProtocolParameterSet);
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}
}
