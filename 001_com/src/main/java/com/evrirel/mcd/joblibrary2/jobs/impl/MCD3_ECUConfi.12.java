package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handlers for positive job and service responses of a single ECU. Each maps response parameters
 * to a JobStatus and returns EXCEPTION_CAUGHT as soon as a parameter cannot be read.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {


    /**
     * Only written in the code shown here, where a flash job response containing OPA_UnfulPreco
     * sets it back to null.
     */
    protected MCDResponseParameter unfulfilledPreconditions = null;

    /**
     * Reads OPA_JobComplStatu and maps it to NO_ERROR or ERROR_WRITING_FINGERPRINT.
     */
    protected JobStatus handlePositiveJobResponseWriteFingerprint(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusWriteFingerprint = null;
        logger.trace("Entering handlePositiveJobResponseWriteFingerprint(...).");
        try {
            jobCompletionStatusWriteFingerprint = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
        // Only these two exact, case-sensitive texts count as success. Any other completion text
        // becomes ERROR_WRITING_FINGERPRINT.
        if ((jobCompletionStatusWriteFingerprint.equals("Job completed successfully"))
                || (jobCompletionStatusWriteFingerprint.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
        }
        logger.trace("Leaving handlePositiveJobResponseWriteFingerprint(...).");
        return currentJobStatus;
    }

    /**
     * Maps OPA_JobComplStatu to a status, falling back to OPA_JobStatu on failure, then checks the
     * output names for OPA_UnfulPreco.
     */
    protected JobStatus handlePositiveJobResponseFlashJobUDS(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusFlashJob = null;
        String[] outputParameterNames = new String[] {};
        Set<String> outputParameterNamesSet = new TreeSet<String>();

        logger.trace("Entering handlePositiveJobResponseFlashJobUDS(...).");
        try {
            jobCompletionStatusFlashJob = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
        // On any other completion text, the ECU-reported job status code is returned instead of a
        // fixed error.
        if ((jobCompletionStatusFlashJob.equals("Job completed successfully"))
                || (jobCompletionStatusFlashJob.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            try {
                // The uint32 is cast to int, so codes above Integer.MAX_VALUE wrap to negative
                // numbers, e.g. 0x80000000 becomes -2147483648. A code that valueOf rejects with
                // IllegalArgumentException is reported as ERROR, not as EXCEPTION_CAUGHT.
                currentJobStatus = JobStatus.valueOf((int) pResponseParameters.getItemByName("OPA_JobStatu").getValue().getUint32());
            } catch (final IllegalArgumentException iare) {
                logger.error("Error parsing Job Status (OPA_JobStatu).");
                logger.logThrowable(iare);
                return JobStatus.ERROR;
            } catch (final MCDException mcde) {
                logger.error("Error getting Job Status (OPA_JobStatu).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        // A failure to read the names is only logged. The array stays empty, the reset below is
        // skipped, and the status from the completion check is still returned.
        try {
            outputParameterNames = pResponseParameters.getNames();
        } catch (final MCDException mcde) {
            logger.error("Error getting output parameter names.");
            logger.logThrowable(mcde);
        }
        outputParameterNamesSet.addAll(Arrays.asList(outputParameterNames));
        // The field is reset whenever the response lists OPA_UnfulPreco, whatever that parameter's
        // value is.
        if (outputParameterNamesSet.contains("OPA_UnfulPreco")) {
            unfulfilledPreconditions = null;
        }
        logger.trace("Leaving handlePositiveJobResponseFlashJobUDS(...).");
        return currentJobStatus;
    }

    /**
     * Maps the numeric OPA_Resul of a data set job to NO_ERROR or ERROR.
     */
    protected JobStatus handlePositiveJobResponseDataSet(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long resultOfDataSet = 0;
        logger.trace("Entering handlePositiveJobResponseDataSet(...).");
        try {
            resultOfDataSet = pResponseParameters.getItemByName("OPA_Resul").getValue().getUint32();
        } catch (final MCDException mcde) {
            logger.error("Error getting job result (OPA_Resul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Result of Data Set is: " + resultOfDataSet + ".");
        // Zero is success and every non-zero result is ERROR. The value itself is only logged.
        if (resultOfDataSet == 0) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponseDataSet(...).");
        return currentJobStatus;
    }

    protected JobStatus handlePositiveJobResponsePostDataSet(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long resultOfPostDataSet = 0;
        logger.trace("Entering handlePositiveJobResponsePostDataSet(...).");
        try {
            // The post data set result is read from OPA_OutParam, not OPA_Resul. Zero means
            // success, anything else is ERROR.
            resultOfPostDataSet = pResponseParameters.getItemByName("OPA_OutParam").getValue().getUint32();
        } catch (final MCDException mcde) {
            logger.error("Error getting job result (OPA_OutParam).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");
        if (resultOfPostDataSet == 0) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponsePostDataSet(...).");
        return currentJobStatus;
    }

    /**
     * Maps OPA_JobComplStatu of the (re)start communication job to NO_ERROR or ERROR.
     */
    protected JobStatus handlePositiveJobResponseStartCommunication(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusStartCommunication = null;
        logger.trace("Entering handlePositiveJobResponseStartCommunication(...).");
        try {
            jobCompletionStatusStartCommunication = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
        // Unlike the fingerprint handler, a failed (re)start maps to the generic ERROR.
        if ((jobCompletionStatusStartCommunication.equals("Job completed successfully"))
                || (jobCompletionStatusStartCommunication.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponseStartCommunication(...).");
        return currentJobStatus;
    }

    /**
     * Does not inspect the parameters; it only checks the raw PDU length.
     */
    protected JobStatus handlePositiveServiceResponseCommunicationControl(final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String responseMessageString = null;
        logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
        // Under UDS, a positive CommunicationControl response is the response SID plus the echoed
        // control type, two bytes. Longer responses are only warned about and the status stays
        // NO_ERROR.
        if (pResponsePdu.length > 2) {
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");
        return currentJobStatus;
    }

    /**
     * Checks that the response echoes the request's control type, then passes the response to a
     * handler chosen by control type and routine identifier.
     */
    protected JobStatus handlePositiveServiceResponseRoutineControl(final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String routineControlTypeRequest = null;
        String routineControlTypeResponse = null;
        String routineIdentifierRequest = null;
        logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");
        try {
            routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine control type of request (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineControlTypeResponse = pResponseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine control type of response (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Request and response control types are compared as display strings. A mismatch stops
        // here before the routine identifier is even read.
        if (!routineControlTypeResponse.equals(routineControlTypeRequest)) {
            logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / "
                    + routineControlTypeResponse);
            return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        // Some requests carry Param_RoutiIdent directly and others nest it inside
        // Param_RoutiIdentAndRoutiContrOptio. Only when both lookups fail is EXCEPTION_CAUGHT
        // returned.
        try {
            routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            // The routine identifier may be nested in a substructure of the request
            logger.debug("Request parameter (Param_RoutiIdent"
                    + ") not found in flat hierarchy, trying to fetch from substructure (Param_RoutiIdentAndRoutiContrOptio"
                    + ").");
            try {
                routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdentAndRoutiContrOptio").getParameters()
                        .getItemByName("Param_RoutiIdent").getValue().getValueAsString();
            } catch (final MCDException mcde2) {
                logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
                logger.logThrowable(mcde2);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        // Dispatch is on the response's control type, which at this point equals the request's.
        // Any type or identifier not listed here yields ERROR.
        if (routineControlTypeResponse.equals("Start Routine")) {
            // These two routines are only checked when their results are requested, so a Start
            // Routine response for them leaves NO_ERROR.
            if ((routineIdentifierRequest.equals("Erase VW memory"))
                    || (routineIdentifierRequest.equals("Calculate checksum"))) {
                // Nothing to do
            } else if (routineIdentifierRequest.equals("Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("End_of_writing_secured_data_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("Request_configuration_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("Calculate_integrity_validation_data")) {
                currentJobStatus = handleRoutineStatusRecordCalculateIntegrityValidationData(routineIdentifierRequest, pResponseParameters,
                        pResponsePdu);
            } else {
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                currentJobStatus = JobStatus.ERROR;
            }
        } else if (routineControlTypeResponse.equals("Request Routine Results")) {
            if ((routineIdentifierRequest.equals("Erase VW memory"))
                    || (routineIdentifierRequest.equals("Calculate checksum"))) {
                currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(routineIdentifierRequest, pResponseParameters,
                        pResponsePdu);
            } else {
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                currentJobStatus = JobStatus.ERROR;
            }
        } else {
            logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");
        return currentJobStatus;
    }


    /**
     * Reads routine result, routine status and result of writing from Param_RoutiStatuRecor. Every
     * lookup has its own try so the log names the exact step that failed.
     */
    protected JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(
            final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredData = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfSecuredData = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfSecuredData = null;
        String responseMessageString = null;

        logger.trace(
                "Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
        // All three values are read before any is judged, so a missing later field returns
        // EXCEPTION_CAUGHT even when an earlier value already shows a failure.
        try {
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Routine result is: " + routineResult);
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Routine status is: " + routineStatus);
        try {
            responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord
                    .getItemByName("Param_ResulOfWritiOfSecurData");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueResultOfWritingOfSecuredData = responseParameterResultOfWritingOfSecuredData.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfWritiOfSecurData!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            resultOfWritingOfSecuredData = valueResultOfWritingOfSecuredData.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Result of writing of secured data is: " + resultOfWritingOfSecuredData);
        // The three checks below are independent. Each failing one overwrites both
        // currentJobStatus and the job info, so the last failing check decides what the caller
        // sees.
        if (!routineResult.equals("Correct Results")) {
            logger.error("The routine could NOT be executed successfully: " + routineResult);
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
            currentJobStatus = JobStatus.ERROR;
        }
        if (!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
            currentJobStatus = JobStatus.ERROR;
        }
        // This check runs last, so its outcome overrides the two above. A retry-worthy result such
        // as SFD_busy replaces an ERROR set there and sets no job info of its own. Any earlier job
        // info stays, so the job info and the returned status can disagree.
        if (!resultOfWritingOfSecuredData.equals("Begin_of_writing_of_secured_data_successful")) {
            if ((resultOfWritingOfSecuredData.equals("SFD_busy")) || (resultOfWritingOfSecuredData.equals("Nvm_failure"))
                    || (resultOfWritingOfSecuredData.equals("Crypto_failure"))) {
                logger.warn("Begin of writing of secured data was not successful but may be worth retrying");
                currentJobStatus = JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING;
            } else {
                logger.error("Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredData);
                setJobInfo("ERROR: Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredData);
                currentJobStatus = JobStatus.ERROR;
            }
        }

        // Bytes beyond six are logged as unexpected but do not change the status set by the checks
        // above.
        if (pResponsePdu.length > 6) {
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        logger.trace(
                "Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
        return currentJobStatus;
    }


}
