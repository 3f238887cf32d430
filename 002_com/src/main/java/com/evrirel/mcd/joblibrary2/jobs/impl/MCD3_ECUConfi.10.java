package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {


    /* Handling of Service/PDU groups */
    protected AbstractJob.JobStatus handlePositiveServiceResponseRoutineControl(final MCDRequestParameters pRequestParameters, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        // Checks a positive RoutineControl response and hands it to the matching routine handler.
        // The result stays NO_ERROR unless a branch below changes it. Any MCDException while
        // reading a parameter returns EXCEPTION_CAUGHT at once, so the "Leaving" trace is not
        // written on those paths.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        String routineControlTypeRequest = null;
        String routineControlTypeResponse = null;
        String routineIdentifierRequest = null;

        logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");

        /* get routine control type of request */
        try {
            // The three calls in this chain share one catch, so a failure in the lookup, the value
            // or the string conversion all give the same log line and EXCEPTION_CAUGHT.
            routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine control type of request (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine control type of response */
        try {
            routineControlTypeResponse = pResponseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine control type of response (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* check if response routine control type matches request */
        if(!routineControlTypeResponse.equals(routineControlTypeRequest)) {
            // Reached when the control type echoed in the response differs from the one sent. This
            // is checked before the identifier is read, so no routine handler ever sees a response
            // whose control type does not match the request.
            logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / " + routineControlTypeResponse);
            return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
        }

        /* get ident of request */
        try {
            // The identifier comes from the request, not the response, so the dispatch below
            // follows what was asked for. All comparisons use String.equals on the exact display
            // texts, so a difference in case or spelling falls into the unknown branch.
            routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* inspect routine control type and identifier */
        if(routineControlTypeResponse.equals("Start Routine")) {
            /* inspect routine identifier */
            if(routineIdentifierRequest.equals("Erase VW memory") || routineIdentifierRequest.equals("Calculate checksum")) {
                /* nothing to do here */

            } else if(routineIdentifierRequest.equals("Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis")) {
                /* handle Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else if(routineIdentifierRequest.equals("End_of_writing_secured_data_of_protection_of_vehicle_diagnosis")) {
                /* handle End_of_writing_secured_data_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else if(routineIdentifierRequest.equals("Request_configuration_of_protection_of_vehicle_diagnosis")) {
                /* handle Request_configuration_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else {
                /* unknown routine identifier */
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                // An unknown identifier under "Start Routine" gives ERROR without touching the job
                // info. "Erase VW memory" and "Calculate checksum" are accepted there without any
                // checks; their outcome is only checked through "Request Routine Results".
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        } else if(routineControlTypeResponse.equals("Request Routine Results")) {
            /* inspect routine identifier */
            if(routineIdentifierRequest.equals("Erase VW memory") || routineIdentifierRequest.equals("Calculate checksum")) {
                /* handle routineStatus */
                currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else {
                /* unknown routine identifier */
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                // Under "Request Routine Results", only "Erase VW memory" and "Calculate checksum"
                // are handled; every other identifier gives ERROR.
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        } else {
            /* unknown routine control type! */
            logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
            // Any control type other than the two texts above gives ERROR, even when request and
            // response agree.
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");

        // On this path, a mismatch or unknown value has already been logged. The routine handlers
        // may also have set the job info.
        return currentJobStatus;
    }

    /* Handling of routineStatusRecord */
    protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        // Checks the status record of a "Begin_of_writing..." start. Three values are read from
        // the nested Param_RoutiStatuRecor structure: routine result, routine status and result of
        // writing. All three must be read without an MCDException before any of them is checked.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredDara = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfSecuredDara = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfSecuredDara = null;
        String responseMessageString = null;

        logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        /* get response parameter routineStatusRecord */
        try {
            // Each lookup step below has its own try block, so the error log names exactly which
            // step failed. The first failure ends the method, and none of the checks further down
            // run.
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameters of routineStatusRecord */
        try {
            // Param_RoutiStatuRecor is a structure. Its child parameters are looked up here, not
            // on the top-level response.
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameter routineResult */
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineResult */
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine result */
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine result is: " + routineResult);

        /* get response parameter routineStatus */
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineStatus */
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine status */
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine status is: " + routineStatus);

        /* get response parameter ResultOfWritingOfSecuredDara */
        try {
            responseParameterResultOfWritingOfSecuredDara = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfWritiOfSecurData");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value ResultOfWritingOfSecuredDara */
        try {
            valueResultOfWritingOfSecuredDara = responseParameterResultOfWritingOfSecuredDara.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfWritiOfSecurData!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get result of writing of secured data */
        try {
            resultOfWritingOfSecuredDara = valueResultOfWritingOfSecuredDara.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Result of writing of secured data is: " + resultOfWritingOfSecuredDara);

        /* inspect routineResult */
        if(!routineResult.equals("Correct Results")) {
            // The three checks are independent ifs, not an else-if chain. Each one runs even after
            // an earlier one fails, so every failing value is logged and passed to setJobInfo.
            // Once the status is ERROR, no later check sets it back.
            logger.error("The routine could NOT be executed successfully: " + routineResult);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect RoutineStatus */
        if(!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect ResultOfWritingOfSecuredDara */
        if(!resultOfWritingOfSecuredDara.equals("Begin_of_writing_of_secured_data_successful")) {
            // Only the exact text "Begin_of_writing_of_secured_data_successful" counts as success
            // here.
            logger.error("Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredDara);

            /* report error in job info */
            setJobInfo("ERROR: Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredDara);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* check for additional response parameter */
        if(pResponsePdu.length > (3 + 3)) {
            // Reached only for PDUs longer than 3 + 3 = 6 bytes. For example, a 7-byte PDU is
            // logged here, while one of 6 bytes or fewer passes silently. This is only a warning
            // and never changes the returned status.
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        return currentJobStatus;
    }

    /**
     * Checks the status record of an "End_of_writing..." start, following the same steps as the
     * begin handler. The difference is the third value: Param_ResulOfTermi is read instead of the
     * result of writing, and two texts count as success.
     */
    protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredData = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfTermination = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfTermination = null;
        String responseMessageString = null;

        logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        /* get response parameter routineStatusRecord */
        try {
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameters of routineStatusRecord */
        try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameter routineResult */
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineResult */
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine result */
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine result is: " + routineResult);

        /* get response parameter routineStatus */
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineStatus */
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine status */
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine status is: " + routineStatus);

        /* get response parameter ResultOfTermination */
        try {
            // Although the variable is named for writing of secured data, it holds
            // Param_ResulOfTermi.
            responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfTermi");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfTermi).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value ResultOfTermination */
        try {
            valueResultOfWritingOfTermination = responseParameterResultOfWritingOfSecuredData.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfTermi!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get result of termination */
        try {
            resultOfWritingOfTermination = valueResultOfWritingOfTermination.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfTermi).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Result of writing of secured data is: " + resultOfWritingOfTermination);

        /* inspect routineResult */
        if(!routineResult.equals("Correct Results")) {
            logger.error("The routine could NOT be executed successfully: " + routineResult);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect RoutineStatus */
        if(!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect ResultOfTermination */
        if(!(resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_finished_successful") ||
             resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_canceled_successful"))) {
            // Reached only when the termination result is neither the "finished" nor the
            // "canceled" success text. A canceled write that ended correctly therefore does not
            // cause ERROR here.
            logger.error("End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);

            /* report error in job info */
            setJobInfo("ERROR: End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* check for additional response parameter */
        if(pResponsePdu.length > (3 + 3)) {
            // As in the begin handler, a PDU longer than 6 bytes only causes a warning.
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        return currentJobStatus;
    }

}
