package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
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
 * This single-ECU job maps MCD result errors and service or job responses onto an
 * AbstractJob.JobStatus. It may restart communication after errors when the PDU API is not used.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

    /**
     * This holds the PDU of the last positive hex service response and is null until the first
     * one.
     */
    private byte[] hexServiceResponsePdu = null;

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

        // Any failure while reading the result returns EXCEPTION_CAUGHT at once, with no
        // communication restart.
        try {
            resultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Suppression is only determined for these two types. For all other types it stays false,
        // so none of the suppressed-response branches can match.
        if (pDiagComPrimitiveType == 1198 || pDiagComPrimitiveType == 1190) {
            isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);
        }

        if (resultHasError) {
            handleResponses = false;

            logger.debug("Result has error.");

            // Unlike the other fetches, this catches every Exception, not only MCDException.
            try {
                error = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // && binds tighter than ||, so each of the four alternatives is a full conjunction.
            // All four need type 1198, a suppressed positive response and a non-MCD300 interface;
            // they differ only in the PDU API flag and the code/vendor-code pair. Matching leaves
            // the status NO_ERROR and handleResponses false, so the result counts as success with
            // no responses evaluated.
            if ((pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                    (error.getCode() == 53392 && error.getVendorCode() == 259) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 5074) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53315 && error.getVendorCode() == 20480) ||
                    (pDiagComPrimitiveType == 1198) && !isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 19)) {

                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 5074) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53315 && error.getVendorCode() == 1313)) {

                logger.debug("Ignoring error (probably caused by unexpected positive response) since positive response has been suppressed.");
            } else if (error.getCode() == 53327 && error.getVendorCode() == 257) {

                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if (error.getCode() == 53327 && error.getVendorCode() == 20) {

                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if (error.getCode() == 53327 && (error.getVendorCode() == 17 ||
                    error.getVendorCode() == 25 ||
                    error.getVendorCode() == 26 ||
                    error.getVendorCode() == 42 ||
                    error.getVendorCode() == 47)) {

                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else if (error.getCode() == 53327 && error.getVendorCode() == 27) {

                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((error.getCode() == 53327 && error.getVendorCode() == 16) ||
                    (error.getCode() == 53315 && error.getVendorCode() == 16)) {

                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((error.getCode() == 59921) || (error.getCode() == 59925) || (error.getCode() == 59920) || (error.getCode() == 53385) || (error.getCode() == 53272) || (error.getCode() == 53273) || (error.getCode() == 53274) || (error.getCode() == 53426) || (error.getCode() == 58644) || (error.getCode() == 53327 && (isPduApiUsed && (error.getVendorCode() == 262 || (isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && error.getVendorCode() == 5072)) || !isPduApiUsed && error.getVendorCode() == 13)) || (error.getCode() == 53315 && (isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && error.getVendorCode() == 6164))) {

                // For code 53327, the PDU API case matches vendor code 262, or 5072 on an MCD300
                // interface with a DSA server. The non-PDU API case matches vendor code 13. Code
                // 53315 matches only with vendor code 6164 on an MCD300 interface with a DSA
                // server.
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
            } else if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (error.getCode() == 49192)
                    || VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getCode() == 58649)
                    || VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (error.getCode() == 53315 && error.getVendorCode() == 12378)) {
                // This is the only error branch that re-enables the normal response evaluation
                // below, so the status comes from the responses and not from the error.
                logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
                logger.logMcdError(error);
                handleResponses = true;
            } else {
                logger.logMcdError(error);

                // This code is only logged. The status stays NO_ERROR and the communication
                // restart below is skipped for it.
                if (error.getCode() == 49152) {
                    // Nothing more to do for this error code.
                } else if (isPduApiUsed && (error.getCode() == 53327 && error.getVendorCode() == 5076)) {
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    setJobInfo("ERROR: No result received from called job!");
                } else {
                    // This reads as (SOFTING and code not 49192) or (DSA and code not 53315 and
                    // vendor code not 6230). Every other vendor, and DSA when either value
                    // matches, falls through to response evaluation instead of
                    // NO_RESPONSE_FROM_TARGET_LOCATION.
                    if (VendorSpecific.getServerVendor() == DServerVendor.SOFTING && error.getCode() != 49192 ||
                            VendorSpecific.getServerVendor() == DServerVendor.DSA && error.getCode() != 53315 && error.getVendorCode() != 6230) {
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);

                        try {
                            resultType = pResult.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }

                        logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

                        // A result of type 1793, logged as eREQUEST, carries no responses to
                        // evaluate. It is a failure only when a positive response was expected.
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
                                    pRequest, pRequestParameters, pRequestPdu, responses);

                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }

            // This runs after every error branch, including the ignored ones, except code 49152.
            // The outcomes of the stop and start calls are not assigned, so they never change the
            // returned status.
            if (!isPduApiUsed) {
                logger.debug("Restarting communication after timeout.");

                // In the non PDU API case, restart communication after an error
                if (error.getCode() != 49152) {
                    executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                    executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
                }
            }
        }

        // This is true when the result had no error, or when the interpretation-error branch set
        // it again. The error branch that evaluates responses itself leaves it false, so responses
        // are never evaluated twice.
        if (handleResponses) {

            logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
            try {
                resultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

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
                currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                        pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, responses);

                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }

        logger.trace("Leaving handleResult(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive,
            int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponses pResponses) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

        logger.trace("Entering handleResponses(...).");

        // Check how many responses have been received
        try {
            numberOfResponses = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1) {
            if (dbLocationTypeOfLogicalLink == 258) {
            } else if (dbLocationTypeOfLogicalLink == 257) {
            }
        }

        // The status returned is that of the last response whose location is the logical link or
        // its base variant. Responses from other locations are only logged. With zero responses,
        // or no matching location, the method returns NO_ERROR.
        for (long i = 0; i < numberOfResponses; i++) {

            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType,
                    pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, response);

            // Only take the status of responses for logical link or base variant
            if (responseLocationAccessKey.equals(dbLocationAccessKey) ||
                    responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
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

    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive,
            int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        logger.trace("Entering handleResponse(...).");

        // For DSA on a non-MCD300 interface, job responses are placed at the logical link.
        // handleResponses therefore always takes their status into account.
        if ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && !isMcd300Interface &&
                (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {

            // Use the access key of the logical link as location of the response
            responseLocationAccessKey = dbLocationAccessKey;
        } else {

            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A null key returns ERROR without updating responseLocationAccessKey, so the caller
            // still compares the previous value.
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

        // Types 1193, 1201 and 1202 are accepted with NO_ERROR and are not evaluated. Any type not
        // listed returns ERROR.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive,
                        pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                        pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;
            case 1193:
            case 1201:
            case 1202:
                break;
            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive,
                        pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handleResponse(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService,
            int pDiagComPrimitiveType, String pServiceShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDValue responseMessage = null;

        byte[] responsePdu = null;
        String responsePduAsString = null;
        int responseState = -1;

        logger.trace("Entering handleServiceResponse(...).");

        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For hex services, extract the response PDU from the received data
            if (pDiagComPrimitiveType == 1190) {
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // 118 is 0x76. Only those responses are shortened, and only when their string form
            // exceeds 59 characters.
            if ((responsePduAsString.length() > 59) && (responsePdu[0] == 118)) {
                // Truncate long TransferData responses for logging
                responsePduAsString = responsePduAsString.substring(0, 59) +
                        " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);

            // The busTrace line is built only when the level compares at or above TRACE in
            // Logger.LogLevel order.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The prefix " <- [   " has 8 characters and is cut by the number of hex digits,
                // so the length is right-aligned. For example, 10 bytes gives "A" and keeps 7
                // characters: " <- [  A] ". 300 bytes gives "12C" and keeps 5: " <- [12C] ". From
                // 4096 bytes on (four or more digits) the cut also removes the bracket.
                logger.busTrace(getCurrentJobRuntimeAsString() +
                        (" <- [   ").substring(0, 8 - Integer.toHexString(responsePdu.length).length()) +
                        Integer.toHexString(responsePdu.length  ).toUpperCase() + "] " +
                        Conversions.byteArray2String(responsePdu));
            }

        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Hex services (1190) do not use getState. Their state comes from comparing the request
        // and response PDUs.
        if (pDiagComPrimitiveType != 1190) {
            try {
                responseState = pResponse.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } else { //HEX
            // For hex services, the response state is determined from the request and response PDUs
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }

        // 26625 is handled as positive and 26626 as negative. Any other state is an ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");
                if (pDiagComPrimitiveType == 1198) {
                    currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService,
                            pServiceShortName, pRequestParameters, pRequestPdu, pResponse, pResponseParameters,
                            responsePdu);
                } else { //HEX
                    // The PDU is stored before the handler runs, so it is already available during
                    // handlePositiveHexServiceResponse. It is only replaced on positive hex
                    // responses, so otherwise it keeps the earlier value.
                    hexServiceResponsePdu = responsePdu;
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType,
                        pResponse, pResponseParameters, responsePdu);

                // Specific return code for negative response NRC 33
                if (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_33_SECURITY_ACCESS_DENIED.toString())) {
                    currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
                }
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleServiceResponse(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleJobResponse(MCDJob pJob,
            int pDiagComPrimitiveType, String pJobShortName,
            MCDResponse pResponse, MCDResponseParameters pResponseParameters) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        int responseState = -1;

        logger.trace("Entering handleJobResponse(...).");

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
            logger.busTrace("");
            // replaceFirst only changes the first "SinglJob_". For example, "SinglJob_Foo" points
            // to "MCD3_Foo_*.asc". Names without that text stay unchanged.
            logger.busTrace("See " + pJobShortName.replaceFirst("SinglJob_", "MCD3_") + "_*.asc for trace of " + pJobShortName + ".");
            logger.busTrace("");
        }

        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // This is the same mapping as for services: 26625 is positive, 26626 is negative, and
        // anything else is an ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");
                currentJobStatus = handlePositiveJobResponse(pJob,
                        pJobShortName, pResponse, pResponseParameters);
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeJobResponse(pJob,
                        pJobShortName, pResponse, pResponseParameters);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleJobResponse(...).");

        return currentJobStatus;
    }

}
