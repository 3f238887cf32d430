package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Response handling for a single ECU: it dispatches by primitive type, then by response state,
 * then by job name or service id. It also keeps the FDS project data read from the ECU.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

    // FDS project data read from the ECU:
    protected long fdsProjectIdEcu = 0;
    /**
     * These stay at 0 and null until an FDS_project_data record is read; the key type keeps its
     * last value when a later read has an unknown key type.
     */
    protected String fdsKeyTypeEcu = null;

    /**
     * Receives and parses a responses
     * 
     * @param pDiagComPrimitive
     * @param pDiagComPrimitiveType
     * @param pDiagComPrimitiveShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponses
     * @return returns NO_ERROR if communication was correct - otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponses pResponses) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponses = 0L;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

        // Start:
        logger.trace("Entering handleResponses(...).");

        try {
            // Determine the number of responses (should be equal to number of responding ECUs):
            numberOfResponses = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1 && dbLocationTypeOfLogicalLink != 258 && dbLocationTypeOfLogicalLink == 257) {
            // No special handling.
        }

        // Walk through the responses and handle them:
        for (long i = 0; i < numberOfResponses; i++) {
            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                // A failure fetching one response returns at once, and later responses are not
                // handled.
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            // Try to handle all responses before returning on error. Otherwise, pending responses could derail the
            // communication.
            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
                    response);

            // Use the status of responses from the logical link's or the base variant's location:
            if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                // responseLocationAccessKey is the field set by handleResponse for this response,
                // so this check must follow that call. When several responses match, the last one
                // wins; responses from other locations never change the result.
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }

        // Done:
        logger.trace("Leaving handleResponses(...).");
        // With zero responses, or none from the logical link's or base variant's location, this
        // stays NO_ERROR.
        return currentJobStatus;
    }

    /**
     * Receives and parses a response
     * 
     * @param pDiagComPrimitive
     * @param pDiagComPrimitiveType
     * @param pDiagComPrimitiveShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @return returns NO_ERROR if communication was correct - otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        // Start:
        logger.trace("Entering handleResponse(...).");

        // Determine location of response
        if (VendorSpecific.getServerVendor() == DServerVendor.DSA && isMcd300Interface == false
                && (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {
            // Job responses on DSA servers without MCD 3.0 interface are assigned to the logical link's location.
            responseLocationAccessKey = dbLocationAccessKey;
        } else {
            // Outside the DSA job case, the location comes from the response itself. A null key is
            // a plain ERROR, while server exceptions give EXCEPTION_CAUGHT.
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            if (accessKeyOfResponseLocation == null) {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            }

            try {
                responseLocationAccessKey = accessKeyOfResponseLocation.getString();
            } catch (MCDException mcde) {
                logger.debug("Error getting string for access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.debug("dbLocation of response: " + responseLocationAccessKey);

        try {
            responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        switch (pDiagComPrimitiveType) {
        case 1197:
        case 1200:
            // The casts depend on the type code: 1197 and 1200 are handled as jobs, 1190 and 1198
            // as services.
            currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
            break;

        case 1190:
        case 1198:
            currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest,
                    pRequestParameters, pRequestPdu, pResponse, responseParameters);
            break;

        case 1193:
        case 1201:
        case 1202:
            // TODO implement handler.
            break;

        default:
            // Any other type ends with ERROR before the trace message, so the leaving trace is not
            // written.
            logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
            return AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles the service responses.
     *
     * @param pDiagService
     * @param pDiagComPrimitiveType
     * @param pServiceShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @param pResponseParameters
     * @return NO_ERROR, in error cases something other
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService, int pDiagComPrimitiveType, String pServiceShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse,
            MCDResponseParameters pResponseParameters) {
        // Variables
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDValue responseMessage = null;
        byte[] responsePdu = null; // either the byte field or the hexadecimal representation
        String responsePduAsString = null;
        int responseState = -1;

        // Start:
        logger.trace("Entering handleServiceResponse(...).");

        // Get the response PDU (or - if applicable - the hexadecimal representation which got us here):
        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For type 1190 the PDU is unwrapped before logging, and the unwrapped bytes are what
            // the state check and the handlers below see.
            if (pDiagComPrimitiveType == 1190) {
                // Response on a hexadecimal request: extract the actual response PDU.
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // Only PDUs whose first byte is 118 (0x76) are truncated, and only for the debug line.
            // The first 59 characters are kept; the bus trace below always logs the full PDU.
            if (responsePduAsString.length() > 59 && responsePdu[0] == 118) {
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);

            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The prefix " <- [   " is eight characters and is cut by the hex length's digit
                // count, so lengths right-align in three columns. For example 10 gives "[  A]" and
                // 300 gives "[12C]"; four or more digits cut into the arrow itself.
                logger.busTrace(getCurrentJobRuntimeAsString() + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length())
                        + Integer.toHexString(responsePdu.length).toUpperCase() + "] " + Conversions.byteArray2String(responsePdu));
            }
        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Determine the status of the response
        if (pDiagComPrimitiveType == 1190) {
            // For the hexadecimal type the state comes from comparing request and response PDUs,
            // not from the response object.
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        } else {
            try {
                responseState = pResponse.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // 26625 is treated as positive and 26626 as negative; any other state gives ERROR.
        switch (responseState) {
        case 26625:
            logger.debug("Response is positive.");
            // Only type 1198 goes through the parameter-based handler; the hexadecimal type is
            // judged from raw PDUs.
            if (pDiagComPrimitiveType == 1198) {
                currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService, pServiceShortName, pRequestParameters, pRequestPdu, pResponse,
                        pResponseParameters, responsePdu);
            } else {
                currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
            }
            break;

        case 26626:
            logger.debug("Response is negative.");
            currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);

            // negativeResponseInformation is read only after handleNegativeServiceResponse has
            // run. A code equal to NRC 0x33's string form overrides whatever status that handler
            // returned.
            if (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_33_SECURITY_ACCESS_DENIED.toString())) {
                currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
            }
            break;

        default:
            logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleServiceResponse(...).");
        return currentJobStatus;
    }

    /**
     * Judging the responses from jobs
     *
     * @param pJob
     * @param pDiagComPrimitiveType
     * @param pJobShortName
     * @param pResponse
     * @param pResponseParameters
     * @return returns NO_ERROR if communication went well, otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleJobResponse(MCDJob pJob, int pDiagComPrimitiveType, String pJobShortName, MCDResponse pResponse,
            MCDResponseParameters pResponseParameters) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        int responseState = -1;

        // Start:
        logger.trace("Entering handleJobResponse(...).");

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
            logger.busTrace("");
            // replaceFirst takes a regular expression, but "SinglJob_" has no special characters.
            // For example "SinglJob_SecurAcces" points to "MCD3_SecurAcces_*.asc".
            logger.busTrace("See " + pJobShortName.replaceFirst("SinglJob_", "MCD3_") + "_*.asc for trace of " + pJobShortName + ".");
            logger.busTrace("");
        }

        // Determine the status of the response
        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        switch (responseState) {
        case 26625:
            logger.debug("Response is positive.");
            currentJobStatus = handlePositiveJobResponse(pJob, pJobShortName, pResponse, pResponseParameters);
            break;

        case 26626:
            logger.debug("Response is negative.");
            currentJobStatus = handleNegativeJobResponse(pJob, pJobShortName, pResponse, pResponseParameters);
            break;

        default:
            logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleJobResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles positive responses of jobs
     *
     * @param pJob
     * @param pJobShortName
     * @param pResponse
     * @param pResponseParameters
     * @return NO_ERROR if response is OK, otherwise something else
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveJobResponse(MCDJob pJob, String pJobShortName, MCDResponse pResponse, MCDResponseParameters pResponseParameters) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        // Start:
        logger.trace("Entering handlePositiveJobResponse(...).");

        // Names must match exactly; any other job name, even with a positive response, gives
        // ERROR.
        if (pJobShortName.equals("SinglJob_SecurAcces")) {
            currentJobStatus = handlePositiveJobResponseSecurityAccess(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_WriteFinge")) {
            currentJobStatus = handlePositiveJobResponseWriteFingerprint(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_FlashJobUDS")) {
            currentJobStatus = handlePositiveJobResponseFlashJobUDS(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_DataSet")) {
            currentJobStatus = handlePositiveJobResponseDataSet(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_PostDataSet")) {
            currentJobStatus = handlePositiveJobResponsePostDataSet(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_StartCommu")) {
            currentJobStatus = handlePositiveJobResponseStartCommunication(pResponseParameters);

        } else {
            logger.error("*** UNKNOWN job ***: " + pJobShortName);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handlePositiveJobResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles positive responses of services
     *
     * @param pService
     * @param pServiceShortName
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @param pResponseParameters
     * @param pResponsePdu
     * @return NO_ERROR if response is OK otherwise something else
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(MCDService pService, String pServiceShortName, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0L;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0;
        byte requestServiceIdentifier = 0;

        // Start:
        logger.trace("Entering handlePositiveServiceResponse(...).");

        // This guard keeps the read of byte 0 below from failing on an empty PDU.
        if (pResponsePdu.length < 1) {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        responseServiceIdentifier = pResponsePdu[0];

        // A positive response id must have bit 0x40 set; the extra 0xFF mask does not change the
        // result. A cleared bit returns EXCEPTION_CAUGHT rather than ERROR.
        if ((responseServiceIdentifier & 0x40 & 0xFF) == 0) {
            logger.error("The extracted response service id (" + "0x" + Conversions.byteArray2String(new byte[] { responseServiceIdentifier })
                    + ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The request service id is the response id minus 0x40; for example 0x62 gives 0x22, and
        // 0xC5 gives 0x85, which as a signed byte is -123.
        requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A response with no parameters is only warned about and returns NO_ERROR without reaching
        // any service handler.
        if (numberOfResponseParameters == 0) {
            // Ignore response with no parameters.
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        } else {
            switch (requestServiceIdentifier) {

            // The cast is needed because 0x85 does not fit a signed byte; without it this label
            // would never match the value computed from the response id.
            case (byte) 0x85:
                currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x10:
                currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x11:
                currentJobStatus = handlePositiveServiceResponseEcuReset(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x22:
                currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x28:
                currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x2E:
                currentJobStatus = handlePositiveServiceResponseWriteDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x31:
                currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            // A request id without a case gives ERROR even though the ECU answered positively.
            default:
                logger.error("*** UNKNOWN service ***: " + pServiceShortName);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        }

        // Done:
        logger.trace("Leaving handlePositiveServiceResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles the Read Data By Identifier with the EcuIdentification parameter. Used for reading the ECU's FDS project data.
     *
     * @param pRequestParameters
     * @param pResponseParameters
     * @param pResponsePdu
     * @return NO_ERROR on success, otherwise something else
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(MCDRequestParameters pRequestParameters,
            MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;

        // Start:
        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        // ----- Get and verify the data identifier in the request ------------------------------------------
        // This value is only used for verification purposes:
        try {
            // The request's identifier is read only so it can be compared with the response's.
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // ----- Get and verify the data identifier in the response -----------------------------------------
        try {
            dataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A mismatch returns EXCEPTION_CAUGHT. Only a matching identifier is then used as the
        // table key below.
        if (!dataIdentifierResponse.equals(dataIdentifierRequest)) {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        // --------------------------------------------------------------------------------------------------

        // Get the parameters of the data record:
        try {
            // The data record row is chosen by the response's identifier value.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor",
                    dataIdentifierResponse);
        } catch (MCDException mcde) {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            params_tableRow = param_dataRecord.getParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // FDS_project_data is the only identifier handled; any other gives ERROR after the record
        // has already been read.
        if (dataIdentifierResponse.equals("FDS_project_data")) {
            currentJobStatus = handleDataRecordEcuIdentificationFdsProjecData(params_tableRow);
        } else {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");
        return currentJobStatus;
    }

    /**
     * Handles responses for the record data identifier from ECU identification.
     *
     * @param pResponseParametersDataRecord the table row of the data record
     * @return NO_ERROR, in all error cases something other
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationFdsProjecData(MCDResponseParameters pResponseParametersDataRecord) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        byte[] tmpFdsProjectId = null;
        String keyType = null;

        // Start:
        logger.trace("Entering handleDataRecordEcuIdentificationFdsProjecData(...).");

        // Retrieve the FDS project id of an ECU
        try {
            tmpFdsProjectId = pResponseParametersDataRecord.getItemByName("Param_FDSProjeID").getValue().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting FDS project ID (Param_FDSProjeID).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The project id field is updated before the key type is checked, so it stays set even
        // when the key type is rejected below.
        fdsProjectIdEcu = Conversions.byteArray2Long(tmpFdsProjectId);
        logger.info("FDS project ID (dec): " + fdsProjectIdEcu);

        // Retrieve the FDS project key type of an ECU
        try {
            keyType = pResponseParametersDataRecord.getItemByName("Param_KeyType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting key type (Param_KeyType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The comparison is exact and case-sensitive. development maps to "E" and production to
        // "S".
        if (keyType.equals("development")) {
            fdsKeyTypeEcu = "E";
        } else if (keyType.equals("production")) {
            fdsKeyTypeEcu = "S";
        } else {
            // An unknown key type leaves fdsKeyTypeEcu at its previous value, null if never set,
            // and the next line logs that value.
            logger.error("*** UNKNOWN key type ***: " + keyType);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.info("FDS key type: " + fdsKeyTypeEcu);

        // Done:
        logger.trace("Leaving handleDataRecordEcuIdentificationFdsProjecData(...).");
        return currentJobStatus;
    }

}
