package com.jalsazo.audi.b8.jobs.mcd201;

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

import com.evrirel.mcd.joblibrary2.constants.ShortName;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.SpecificationVersionImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Subsystem identification job. It routes each response by primitive type and response state, and
 * keeps the ECU's technical specification version (80127) in a field for later stages.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

    // variables to store intermediate results of job execution between stages
    private SpecificationVersion specificationVersion80127 = null;

    /**
     * Combines per-response results into one job status. Zero responses yields
     * COMPLETED_WITHOUT_ERRORS.
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(
            final MCDDiagComPrimitive pDiagComPrimitive,
            final int pDiagComPrimitiveType,
            final String pDiagComPrimitiveShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponses pResponses
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        logger.trace("Entering handleResponses(...).");

        try {
            // Failing to count the responses aborts the whole batch.
            numberOfResponses = pResponses.getCount();
        } catch (final MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1) {
            if (dbLocationTypeOfLogicalLink == 258) {
                // all handled below in the for loop
            } else if (dbLocationTypeOfLogicalLink == 257) {
                // all handled below in the for loop
            }
        }

        for (long i = 0; i < numberOfResponses; i++) {
            try {
                // A failure on any single item aborts with EXCEPTION_CAUGHT and discards the
                // statuses gathered so far.
                response = pResponses.getItemByIndex(i);
            } catch (final MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            currentStatus = handleResponse(
                    pDiagComPrimitive,
                    pDiagComPrimitiveType,
                    pDiagComPrimitiveShortName,
                    pRequest,
                    pRequestParameters,
                    pRequestPdu,
                    response
            );

            // handleResponse must run before this check because it sets responseLocationAccessKey.
            // Only responses located at the logical link or its base variant update the result,
            // and the last matching one wins. If none match, the result stays
            // COMPLETED_WITHOUT_ERRORS.
            if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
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
     * Records the database location of the response in responseLocationAccessKey, then dispatches
     * by primitive type. Failures reading the location or the parameters return early, before
     * dispatch.
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(
            final MCDDiagComPrimitive pDiagComPrimitive,
            final int pDiagComPrimitiveType,
            final String pDiagComPrimitiveShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        logger.trace("Entering handleResponse(...).");

        // With a DSA server and no MCD 3.00 interface, job responses of types 1197 and 1200 take
        // the logical link's own key as their location. The location check in handleResponses
        // therefore always accepts them.
        if (VendorSpecific.getServerVendor() == DServerVendor.DSA && !isMcd300Interface &&
                (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {
            // determine dbLocation manually for jobs
            responseLocationAccessKey = dbLocationAccessKey;
        } else {
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (final MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A null access key is a plain ERROR rather than EXCEPTION_CAUGHT.
            if (accessKeyOfResponseLocation == null) {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            } else {
                try {
                    responseLocationAccessKey = accessKeyOfResponseLocation.getString();
                } catch (final MCDException mcde) {
                    logger.debug("Error getting string for access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        logger.debug("dbLocation of response: " + responseLocationAccessKey);

        try {
            responseParameters = pResponse.getResponseParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Types 1193, 1201 and 1202 are reported as success without inspecting the response. An
        // unlisted type returns ERROR before the leaving trace is logged.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;
            case 1193:
            case 1201:
            case 1202:
                // nothing to handle
                break;
            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }

    /**
     * Logs the response PDU, determines whether the response is positive or negative, and
     * delegates to the matching handler.
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(
            final MCDDiagService pDiagService,
            final int pDiagComPrimitiveType,
            final String pServiceShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse,
            final MCDResponseParameters pResponseParameters
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDValue responseMessage = null;
        byte[] responsePdu = null;
        String responsePduAsString = null;
        int responseState = -1;

        logger.trace("Entering handleServiceResponse(...).");

        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For type 1190 the PDU is first reduced by the vendor helper. The PDU logged and
            // passed on from here is that reduced one.
            if (pDiagComPrimitiveType == 1190) {
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);

            // Only PDUs starting with 0x76 are shortened for the log. Every other PDU is logged in
            // full.
            if (responsePduAsString.length() > 59 && responsePdu[0] == (byte) 0x76) { // length > 59 ==> pdu > 20 bytes
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }

            logger.debug("Response PDU: " + responsePduAsString);

            // The bus trace is built only when the log level compares at or after TRACE in the
            // LogLevel order.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // substring binds to the literal only, so the bracket shows the PDU length
                // right-aligned in hex. For example, 26 bytes gives hex "1A" (2 chars), which
                // keeps 6 of the 8 chars and yields " <- [ 1A] ".
                logger.busTrace(
                        getCurrentJobRuntimeAsString() + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length()) + Integer.toHexString(responsePdu.length).toUpperCase() + "] " +
                        Conversions.byteArray2String(responsePdu)
                );
            }
        } catch (final MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The state of a type 1190 response is not read from the server. It is derived from the
        // request and response PDUs.
        if (pDiagComPrimitiveType != 1190) {
            try {
                responseState = pResponse.getState();
            } catch (final MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } else {
            // determine response state manually from the PDUs
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }

        // Any state other than the two handled below, including -1 left by a failed derivation,
        // yields ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");

                // Only type 1198 goes through the parameter-based handler, which casts the
                // primitive to MCDService. Type 1190 is handled from the raw PDUs.
                if (pDiagComPrimitiveType == 1198) {
                    currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService, pServiceShortName, pRequestParameters, pRequestPdu, pResponse, pResponseParameters, responsePdu);
                } else {
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleServiceResponse(...).");

        return currentJobStatus;
    }

    /**
     * Checks the response SID, derives the request SID, and dispatches ReadDataByIdentifier
     * responses by service short name.
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(
            final MCDService pService,
            final String pServiceShortName,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse,
            final MCDResponseParameters pResponseParameters,
            final byte[] pResponsePdu
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        long numberOfResponseParameters = 0;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0;
        byte requestServiceIdentifier = 0;

        logger.trace("Entering handlePositiveServiceResponse(...).");

        // An empty PDU must be rejected before byte 0 is read.
        if (pResponsePdu.length < 1) {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        responseServiceIdentifier = pResponsePdu[0];

        // Only bit 0x40 is tested, so any first byte with that bit set passes as a positive
        // response SID.
        if (((responseServiceIdentifier & 0x40) & 0xFF) == 0) {
            logger.error("The extracted response service id (0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) + ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The request SID is the response SID minus 0x40. For example, 0x62 gives 0x22.
        requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

        // ignore this response if no parameters are covered by response in database
        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch (final MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A response with no database parameters produces only a warning and leaves the status at
        // success.
        if (numberOfResponseParameters == 0) {
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        } else {
            switch (requestServiceIdentifier) {
                case 0x22: // ReadDataByIdentifier
                    // Other short names under 0x22 fall through with the status unchanged, which
                    // is success.
                    if (pServiceShortName.equals("DiagnServi_ReadDataByIdentECUIdent")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponseParameters);
                    } else if (pServiceShortName.equals("DiagnServi_ReadDataByIdentSlaveLists")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierSlaveLists(pRequestParameters, pResponseParameters);
                    } else if (pServiceShortName.equals("DiagnServi_ReadDataByIdentVWSlaveCodinValue")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(pRequestParameters, pResponseParameters);
                    }
                    break;
                default:
                    logger.error("*** UNKNOWN service ***: " + pServiceShortName);
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;
            }
        }

        logger.trace("Leaving handlePositiveServiceResponse(...).");

        return currentJobStatus;
    }

    /**
     * Verifies that the response echoes the requested data identifier, then decodes that
     * identifier's table row.
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(
            final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;

        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        try {
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            dataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The data identifier is compared as a string. A response that does not echo the requested
        // identifier is treated like a caught exception.
        if (!dataIdentifierResponse.equals(dataIdentifierRequest)) {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            // The table row is selected using the identifier value as its key.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(
                    pResponseParameters,
                    "Param_DataRecor",
                    dataIdentifierResponse
            );
        } catch (final MCDException mcde) {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // extract parameters from the table row of Param_DataRecor
        try {
            params_tableRow = param_dataRecord.getParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Only the technical specifications version record is decoded. Any other identifier gives
        // ERROR.
        if (dataIdentifierResponse.equals("Technical_specifications_version")) {
            currentJobStatus = handleDataRecordEcuIdentificationTechnicalSpecificationVersion(params_tableRow);
        } else {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        return currentJobStatus;
    }

    /**
     * Reads the major and minor 80127 version from the data record into specificationVersion80127.
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationTechnicalSpecificationVersion(final MCDResponseParameters pResponseParametersDataRecord) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        String[] responseParameterNames = null;
        Set<String> responseParameterNamesSet = null;
        short majorVersion80127 = 0;
        short minorVersion80127 = 0;

        logger.trace("Entering handleDataRecordEcuIdentificationTechnicalSpecificationVersion(...).");

        try {
            responseParameterNames = pResponseParametersDataRecord.getNames();
        } catch (final MCDException mcde) {
            logger.error("Error getting names of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // check if parameters are present
        responseParameterNamesSet = new TreeSet<String>();
        responseParameterNamesSet.addAll(Arrays.asList(responseParameterNames));

        // Both the major and minor version parameters must be present. If either is missing, the
        // version is recorded as 0.0.0 and the status still reports success. The TreeSet collapses
        // duplicate names.
        if (responseParameterNamesSet.contains("Param_MajorVersi80127") &&
                responseParameterNamesSet.contains(ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127)) {
            try {
                // The (short) cast keeps the low 16 bits of the uint32. For example, 70000 becomes
                // 4464 and 40000 becomes -25536.
                majorVersion80127 = (short) pResponseParametersDataRecord.getItemByName("Param_MajorVersi80127").getValue().getUint32();
            } catch (final MCDException mcde) {
                logger.error("Error getting value of response parameter with SHORT-NAME \"Param_MajorVersi80127\".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            try {
                minorVersion80127 = (short) pResponseParametersDataRecord.getItemByName(ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127).getValue().getUint32();
            } catch (final MCDException mcde) {
                logger.error("Error getting value of response parameter with SHORT-NAME \"" + ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127 + "\".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // The patch level is always 0. The value is kept in the field for use after this
            // stage.
            specificationVersion80127 = new SpecificationVersionImpl(majorVersion80127, minorVersion80127, 0);
        } else {
            specificationVersion80127 = new SpecificationVersionImpl(0, 0, 0);
        }

        logger.debug("Specification version of 80127: " + specificationVersion80127);

        logger.trace("Leaving handleDataRecordEcuIdentificationTechnicalSpecificationVersion(...).");

        return currentJobStatus;
    }

}
