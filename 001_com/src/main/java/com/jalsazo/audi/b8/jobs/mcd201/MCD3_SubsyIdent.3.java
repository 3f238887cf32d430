package com.jalsazo.audi.b8.jobs.mcd201;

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
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Subsystem identification job that executes one diagnostic primitive synchronously, optionally
 * several times, and maps MCD errors and states onto subsystem information job statuses.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

    @Override
    protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pRequestedNumberOfRepetitions, boolean pRemoveDiagComPrimitiveAfterJobExecution) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDResult currentResult = null;
        int currentMcdObjectType = -1;
        MCDDbDiagComPrimitive currentDbDiagComPrimitive = null;
        int currentTransmissionMode = -1;
        String currentDiagComPrimitiveName = null;
        MCDRequest currentRequest = null;
        MCDRequestParameters currentRequestParameters = null;
        MCDValue currentRequestPDUAsMCDValue = null;
        byte[] currentRequestPDUAsByteArray = null;
        String currentRequestPDUAsString = null;
        int currentRepetitionCount = -1;
        int currentStateOfDiagComPrimitive = -1;
        MCDErrors currentErrors = null;
        long currentExecutionTimeStart = 0L;
        long currentExecutionTimeEnd = 0L;

        logger.trace("Entering executeDiagComPrimitiveSync(...).");

        // Checked first, because every later step calls methods on the primitive. This path never
        // removes anything.
        if (pDiagComPrimitive == null) {
            logger.debug("diagComPrimitive is null, service not available.");
            return AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING;
        }

        try {
            currentMcdObjectType = pDiagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Type of diagComPrimitive: " +
                McdEnumDecoder.decodeMcdObjectType(currentMcdObjectType));

        try {
            currentDbDiagComPrimitive = pDiagComPrimitive.getDbObject();
        } catch (MCDException mcde) {
            logger.debug("Error determining db object of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * The transmission mode is not read for primitives of type 1190 on Siemens servers.
         */
        if (!((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) &&
                (currentMcdObjectType == 1190))) {
            // When this block is skipped, currentTransmissionMode stays -1. It is only logged
            // here.
            try {
                currentTransmissionMode = currentDbDiagComPrimitive.getTransmissionMode();
            } catch (MCDException mcde) {
                logger.debug("Error determining transmission mode of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Transmission mode of diagComPrimitive: " +
                    McdEnumDecoder.decodeMcdTransmissionMode(currentTransmissionMode));
        }

        try {
            currentDiagComPrimitiveName = currentDbDiagComPrimitive.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Name of diagComPrimitive: " + currentDiagComPrimitiveName);

        try {
            currentRequest = pDiagComPrimitive.getRequest();
        } catch (MCDException mcde) {
            logger.debug("Error getting request of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * The request parameters are not read for primitives of type 1190.
         */

        if (currentMcdObjectType != 1190) {
            // A null request is only logged. The parameters then stay null and are still passed on
            // to handleResult.
            if (currentRequest == null) {
                logger.warn("Request is null!");
            } else {
                try {
                    currentRequestParameters = currentRequest.getRequestParameters();
                } catch (MCDException mcde) {
                    logger.debug("Error getting request parameters from request.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        if (currentMcdObjectType == 1190 ||
                currentMcdObjectType == 1198) {
            try {
                if (currentRequest == null) {
                    logger.warn("Request is null!");
                } else {
                    currentRequestPDUAsMCDValue = currentRequest.getPDU();
                    currentRequestPDUAsByteArray = currentRequestPDUAsMCDValue.getBytefield();

                    if (currentMcdObjectType == 1190) {
                        // For type 1190, the raw bytefield is replaced by the vendor-specific
                        // extraction before the service identifier and the logs use it.
                        currentRequestPDUAsByteArray =
                                vendorSpecific.extractHexRequestPdu(currentRequestPDUAsByteArray);
                    }

                    // An empty PDU leaves currentRequestServiceIdentifier at whatever value it
                    // held before.
                    if (currentRequestPDUAsByteArray.length > 0) {
                        // Remember the service identifier of the current request.
                        currentRequestServiceIdentifier = currentRequestPDUAsByteArray[0];
                    }

                    // The PDU is converted to text only when the log level compares at or above
                    // DEBUG, so the conversion costs nothing otherwise.
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        currentRequestPDUAsString =
                                Conversions.byteArray2String(currentRequestPDUAsByteArray);

                        // A longer string is cut to its first 59 characters and the suffix is
                        // appended. A 100-character string is logged as 59 characters plus " ...
                        // (truncated for logging)".
                        if (currentRequestPDUAsString.length() > 59) {
                            currentRequestPDUAsString = currentRequestPDUAsString.substring(0, 59);
                            currentRequestPDUAsString += " ... (truncated for logging)";
                        }

                        logger.debug("Request PDU of diagComPrimitive: " + currentRequestPDUAsString);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            // The substring applies only to the literal, because a method call
                            // binds tighter than +. The literal is 8 characters, so cutting it to
                            // 8 minus the hex digit count right-aligns the length in the brackets.
                            // A 26-byte PDU gives hex "1A", which keeps 6 characters and logs " ->
                            // [ 1A] ". A 3-byte PDU logs " -> [  3] ". An int never has more than
                            // 8 hex digits, so the end index cannot go negative.
                            logger.busTrace(
                                    getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(currentRequestPDUAsByteArray.length).length()) +
                                            Integer.toHexString(currentRequestPDUAsByteArray.length).toUpperCase() + "] " +
                                            Conversions.byteArray2String(currentRequestPDUAsByteArray));
                        }
                    }
                }
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // The count is decremented before each execution, and the loop repeats only while it stays
        // above zero and the status is not success. So this is the maximum number of attempts. For
        // example, 3 allows up to three executions and stops at the first success. A value of 0 or
        // below still executes once.
        currentRepetitionCount = pRequestedNumberOfRepetitions;

        do {
            // The status is reset on every pass so that a failed earlier attempt cannot decide the
            // outcome of this one.
            currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
            logger.debug("Executing diagComPrimitive \"" + currentDiagComPrimitiveName + "\".");

            /* EXECUTE SYNC */
            try {
                currentRepetitionCount--;
                currentExecutionTimeStart = System.nanoTime();
                currentResult = pDiagComPrimitive.executeSync();
                currentExecutionTimeEnd = System.nanoTime();
                // The nanosecond difference divided by 1e6 gives milliseconds as a double, e.g.
                // 12,500,000 ns is logged as 12.5 ms.
                logger.debug("Execution time of diagComPrimitive \"" + currentDiagComPrimitiveName +
                        "\": " + ((currentExecutionTimeEnd - currentExecutionTimeStart) / 1e6) + " ms");
            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                // An exception ends all repetitions. The status stays EXCEPTION_CAUGHT and removal
                // still runs.
                break;
            }

            logger.debug("Getting errors.");
            try {
                currentErrors = pDiagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            // A null error list only logs, so the status stays success from the reset above.
            if (currentErrors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                logger.debug("Handling errors.");
                currentJobStatus = handleErrors(currentErrors);

                if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
                    // Replace NO_ERROR with the job-specific status.
                    currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
                }
            }

            if (currentJobStatus != AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) {
            }

            logger.debug("Determining state of diagComPrimitive.");
            try {
                currentStateOfDiagComPrimitive = pDiagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            logger.debug("State of diagComPrimitive: " +
                    McdEnumDecoder.decodeMcdDiagComPrimitiveState(currentStateOfDiagComPrimitive));

            /*
             * Results of primitives of type 1201 and 1202 are not evaluated here.
             */
            switch (currentStateOfDiagComPrimitive) {
                // If cancel() throws, the break inside the catch leaves the switch, not the loop.
                // The status then stays EXCEPTION_CAUGHT instead of ERROR, and another attempt may
                // follow while repetitions remain.
                case 25090:
                    try {
                        pDiagComPrimitive.cancel();
                    } catch (MCDException mcde) {
                        logger.debug("Error cancelling diagComPrimitive.");
                        logger.logThrowable(mcde);
                        currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        break;
                    }

                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;

                // handleResult runs only when handleErrors left the status at success, so errors
                // already signalled on the primitive are not evaluated a second time here.
                case 25089:
                    if (currentJobStatus == AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) {
                        if (currentMcdObjectType != 1201 &&
                                currentMcdObjectType != 1202) {
                            currentJobStatus = handleResult(pDiagComPrimitive, currentMcdObjectType,
                                    currentDiagComPrimitiveName, currentRequest,
                                    currentRequestParameters, currentRequestPDUAsByteArray,
                                    currentResult);
                            logger.debug("job status after handleResult(): " + currentJobStatus);

                            // If battery voltage has dropped or we are on a disturbed bus or
                            // communication to VCI is lost, do not continue diagComPrimitive
                            // repetitions.
                            if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED ||
                                    currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_DISTURBED ||
                                    currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
                                logger.debug("Cancelling repetitions due to detection of wrong " +
                                        "battery voltage or disturbed communication.");
                                // Setting the count to zero ends the loop whatever the status.
                                // Without this, these statuses would count as failures and trigger
                                // further attempts.
                                currentRepetitionCount = 0;
                            }
                        }
                    } else {
                        logger.debug("Job status: " + currentJobStatus);
                    }
                    break;

                // The status from handleErrors is kept here, so an unknown state can still lead to
                // another attempt.
                default:
                    logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " +
                            currentStateOfDiagComPrimitive);
                    break;
            }
        } while ((currentRepetitionCount > 0) &&
                (currentJobStatus != AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS));

        // This runs after any break out of the loop. The early returns before the loop skip it,
        // though, so the primitive is not removed on those paths.
        if (pRemoveDiagComPrimitiveAfterJobExecution) {
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde);
                // A removal failure replaces whatever status the loop produced.
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveName, MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResult pResult) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        boolean currentDiagComPrimitiveResponseSuppressed = false;
        boolean currentResultHasError = false;
        // This is cleared for any result with an error and set again only for tolerated
        // interpretation errors.
        boolean callHandleResponses = true;
        MCDError currentError = null;
        int currentMcdResultType = -1;
        MCDResponses currentResponses = null;

        logger.trace("Entering handleResult(...).");

        /*
         * Handle errors signalled for the diagnostic communication primitive.
         */
        try {
            currentResultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * Check whether the positive response of this primitive is suppressed
         * (only for primitives of type 1198 and 1190).
         */
        if (pDiagComPrimitiveType == 1198 ||
                pDiagComPrimitiveType == 1190) {
            // For primitives of type 1190 reaching here from executeDiagComPrimitiveSync,
            // pRequestParameters is always null, because the request parameters are not read for
            // that type.
            currentDiagComPrimitiveResponseSuppressed =
                    isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);
        }

        // The branches below are tested in order and the first match wins. The suppressed-response
        // cases therefore take precedence over the general handling of the same code and vendor
        // code, e.g. 53327 with 0x13D2.
        if (currentResultHasError) {
            // By default, do not evaluate the responses of a result with an error.
            callHandleResponses = false;
            logger.debug("Result has error.");

            try {
                // Unlike the other calls, any exception is caught here, not only MCDException.
                currentError = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A missing response is expected when the positive response is suppressed.
            if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53392) &&
                    (currentError.getVendorCode() == 0x0103))
            {
                // In every "ignoring" branch the status stays success and callHandleResponses
                // stays false, so no responses are evaluated.
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13D2))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53315) &&
                    (currentError.getVendorCode() == 0x5000))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    !isPduApiUsed && !isMcd300Interface &&
                    currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13D2))
            {
                logger.debug("Ignoring error (probably caused by unexpected positive response) " +
                        "since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53315) &&
                    (currentError.getVendorCode() == 0x0521))
            {
                logger.debug("Ignoring error (probably caused by unexpected positive response) " +
                        "since positive response has been suppressed.");
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x0101))
            {
                // COMMUNICATION_DISTURBED, WRONG_UBATT_DETECTED and
                // COMMUNICATION_TO_VCI_LOST_OR_DISTURBED make executeDiagComPrimitiveSync stop any
                // further repetitions.
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x0014))
            {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if ((currentError.getCode() == 53327) &&
                    ((currentError.getVendorCode() == 0x0011) ||
                            (currentError.getVendorCode() == 0x0019) ||
                            (currentError.getVendorCode() == 0x001A) ||
                            (currentError.getVendorCode() == 0x002A) ||
                            (currentError.getVendorCode() == 0x002F)))
            {
                logger.warn("Wrong battery voltage detected - " +
                        "probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x001B))
            {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(currentError);
                // ERROR does not stop repetitions in executeDiagComPrimitiveSync, so the primitive
                // may be executed again.
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if (
                    ((currentError.getCode() == 53327) &&
                            (currentError.getVendorCode() == 0x0010))
                            ||
                            ((currentError.getCode() == 53315) &&
                                    (currentError.getVendorCode() == 0x0010)))
            {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((currentError.getCode() == 59921) ||
                    (currentError.getCode() == 59925) ||
                    (currentError.getCode() == 59920) ||
                    (currentError.getCode() == 53385) ||
                    (currentError.getCode() == 53272) ||
                    (currentError.getCode() == 53273) ||
                    (currentError.getCode() == 53274) ||
                    (currentError.getCode() == 53426) ||
                    (currentError.getCode() == 58644) ||
                    ((currentError.getCode() == 53327) &&
                            isPduApiUsed && (currentError.getVendorCode() == 0x0106)) ||
                    ((currentError.getCode() == 53327) &&
                            isPduApiUsed && isMcd300Interface &&
                            VendorSpecific.getServerVendor().equals(DServerVendor.DSA) &&
                            (currentError.getVendorCode() == 0x13D0)) ||
                    ((currentError.getCode() == 53327) &&
                            !isPduApiUsed && (currentError.getVendorCode() == 0x0D)) ||
                    ((currentError.getCode() == 53315) &&
                            isMcd300Interface &&
                            VendorSpecific.getServerVendor().equals(DServerVendor.DSA) &&
                            (currentError.getVendorCode() == 0x1814)))
            {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(currentError);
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
            } else if (
                // Ignore interpretation errors that occured anywhere in the result.
                    ((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) &&
                            (currentError.getCode() == 49192)) ||
                            ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) &&
                                    (currentError.getCode() == 58649))
                            ||
                            ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) &&
                                    (currentError.getCode() == 53315) &&
                                    (currentError.getVendorCode() == 0x305A)))
            {
                logger.warn("Interpretation errors occurred anywhere in the result... " +
                        "continuing result evaluation anyway.");
                logger.logMcdError(currentError);
                // This is the only error branch that evaluates responses through the block at the
                // end. The status then comes from handleResponses.
                callHandleResponses = true;
            } else {
                logger.logMcdError(currentError);

                // For code 49152 the error is only logged. The status stays success and no
                // responses are evaluated.
                if (currentError.getCode() != 49152) {
                    if (isPduApiUsed && (currentError.getCode() == 53327) &&
                            (currentError.getVendorCode() == 0x13D4))
                    {
                        currentJobStatus = AbstractJob.JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) &&
                            (currentError.getCode() != 49192) ||
                            (VendorSpecific.getServerVendor() == DServerVendor.DSA) &&
                                    (currentError.getCode() != 53315) &&
                                    (currentError.getVendorCode() != 0x1856))
                    {
                        // Because && binds tighter than ||, this applies to SOFTING with any code
                        // other than 49192, or to DSA when the code is not 53315 and the vendor
                        // code is not 0x1856. Every other vendor falls through to response
                        // evaluation.
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        // This duplicates the evaluation at the end of the method.
                        // callHandleResponses is false on this path, so responses are evaluated
                        // only once.
                        logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveName);

                        try {
                            currentMcdResultType = pResult.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }

                        logger.debug("Result is of type: " +
                                McdEnumDecoder.decodeMcdResultType(currentMcdResultType));

                        // Type 1793 is logged as eREQUEST. Its responses are not read, and it
                        // counts as no response unless the positive response is suppressed.
                        if (currentMcdResultType == 1793) {
                            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                            if (!currentDiagComPrimitiveResponseSuppressed) {
                                currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                            }
                        } else {
                            try {
                                currentResponses = pResult.getResponses();
                            } catch (MCDException mcde) {
                                logger.debug("Error getting responses from result.");
                                logger.logThrowable(mcde);
                                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                            }
                            currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                                    pDiagComPrimitiveName, pRequest, pRequestParameters, pRequestPdu,
                                    currentResponses);
                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }
        }

        // This is reached for results without an error and for the interpretation-error branch. In
        // both cases the status from handleResponses replaces the one set above.
        if (callHandleResponses) {
            logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveName);

            try {
                currentMcdResultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Result is of type: " +
                    McdEnumDecoder.decodeMcdResultType(currentMcdResultType));

            if (currentMcdResultType == 1793) {
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                if (!currentDiagComPrimitiveResponseSuppressed) {
                    currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                }
            } else {
                try {
                    currentResponses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                        pDiagComPrimitiveName, pRequest, pRequestParameters, pRequestPdu,
                        currentResponses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }

        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    }

}
