package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;

import asam.d.MCDAccessKey;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Executes diagnostic communication primitives synchronously and turns their errors, results and
 * responses into a job status. handleResponse writes the field responseLocationAccessKey and
 * handleResponses reads it right after each call, so the order of these calls matters.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl
{
    /////////////////////////////////////////////////////////////////////////
    // Execution of diagnostic communication primitives
    /////////////////////////////////////////////////////////////////////////
    /**
     * Executes a diagnostic communication primitive synchronously.
     * <p>
     * If the log level is above 0 and the diagnostic communication primitive carries a request,
     * the request PDU will be written to the log file.
     * <p>
     * Errors are written to the log file.
     * <p>
     * The DiagComPrimitive is removed from the logical link if <code>pRemoveDiagComPrimitive</code> is set.
     * @param  pLogicalLink                      Logical link diagnostic communication primitive is associated with.
     * @param  pDiagComPrimitive                 Diagnostic communication primitive to be executed.
     * @param  pMaxNumberOfRepetitions           Maximum number of repetitions of diagnostic communication primitive.
     * @param  pRemoveDiagComPrimitive           Indicates if diagnostic communication primitive should be removed from logical link.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Diagnostic communication primitive ended in error state.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.COMMUNICATION_DISTURBED Communication disturbed (received only error frames - probably!).
     *         JobStatus.WRONG_UBATT_DETECTED    Wrong battery voltage detected.
     *         JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED VCI is not available anymore - possibly due to disturbances in supply voltage.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     */
    protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResult result = null;
        int diagComPrimitiveType = -1;
        String diagComPrimitiveName = null;
        MCDValue requestPdu = null;
        int diagComPrimitiveState = -1;
        MCDErrors errors = null;
        
        logger.trace("Entering executeDiagComPrimitiveSync(...).");

        try {
            diagComPrimitiveType = pDiagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
        
        try {
            diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

        // The request PDU is logged only for types 1190 and 1198, and only above log level 0. If
        // reading it fails, the method returns before anything is executed. That early return also
        // skips releasing the result and removing the primitive.
        if ( (logger.getLogLevel() > 0) 
             && (   (diagComPrimitiveType == 1190) 
                 || (diagComPrimitiveType == 1198) ) ) {
            try {
                requestPdu = pDiagComPrimitive.getRequest().getPDU();
                logger.debug("Request PDU of diagComPrimitive: " + vendorSpecific.pduValue2String(requestPdu));
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        // Repeat execution while an error is reported and repetitions are left.
        int repetitions = pMaxNumberOfRepetitions;

        do {
            logger.debug("Executing diagComPrimitive.");
            try {
                // Decremented before execution, so a failed executeSync still uses up an attempt.
                repetitions--;
                result = pDiagComPrimitive.executeSync();
            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                // This break leaves the do-while loop, not a switch. An exception here ends all
                // repetitions, and the status goes to the release step as EXCEPTION_CAUGHT.
                break;
            }

            logger.debug("Getting errors.");
            try {
                errors = pDiagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            logger.debug("Handling errors.");
            // currentJobStatus is not reset between iterations. When getErrors() returns null, the
            // status from the previous pass (or NO_ERROR on the first pass) is carried into the
            // state evaluation.
            if (errors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                currentJobStatus = handleErrors(errors);
            }
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
            }
            
            logger.debug("Determining state of diagComPrimitive.");
            try {
                diagComPrimitiveState = pDiagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
            switch (diagComPrimitiveState) {
                case 25089:
                    // evaluate the result only if no errors were reported and the type carries a result
                    if (   currentJobStatus == AbstractJob.JobStatus.NO_ERROR
                        && diagComPrimitiveType != 1201
                        && diagComPrimitiveType != 1202) {
                        currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
                        logger.debug("job status after handleResult(): " + currentJobStatus);
                        // A wrong battery voltage ends the retries, because repeating cannot
                        // succeed while the supply is wrong.
                        if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) {
                            logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                            repetitions = 0;
                        }
                    }
                    break;
                    
                case 25090: 
                    try {
                        // The primitive is cancelled, and the status becomes ERROR, so the loop
                        // runs again while attempts remain.
                        pDiagComPrimitive.cancel();
                    } catch (MCDException mcde) {
                        logger.debug("Error cancelling diagComPrimitive.");
                        logger.logThrowable(mcde);
                        currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        // This break only leaves the switch. The loop condition still applies, so
                        // an EXCEPTION_CAUGHT from cancel() can lead to another execution.
                        break;
                    }
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;
                    
                default:
                    // The status is left as it is. A NO_ERROR from handleErrors therefore ends the
                    // loop even though the state is unknown.
                    logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
                    break;
                    
            } // switch (diagComPrimitiveState)
        } // do
        // The loop stops at the first NO_ERROR, or when attempts run out. In the second case the
        // status from the last pass is returned.
        while (   (repetitions > 0)
               && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) );

        logger.debug("Releasing result.");
        try {
            // Only the result of the last execution is released. A failure here overrides any
            // earlier status with EXCEPTION_CAUGHT, but removal is still attempted afterwards.
            job.releaseResult(result);
        } catch (MCDException mcde) {
            logger.debug("Error releasing result.");
            logger.logThrowable(mcde);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A failed removal returns EXCEPTION_CAUGHT and discards the status collected so far.
        if (pRemoveDiagComPrimitive) {
            try {
                pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive form logical link.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    }
    

    /////////////////////////////////////////////////////////////////////////
    // Handling of MCD-3 D result
    /////////////////////////////////////////////////////////////////////////
    /**
     * Evaluates the response received from the ECU / reports errors reported by the VCI. 
     * <p>
     * If communication is not handled via the PDU API, communication is restarted after an error.
     * @param  pDiagComPrimitive                 Diagnostic communication primitive the result belongs to.
     * @param  pDiagComPrimitiveType             Type of diagnostic communication primitive.
     * @param  pResult                           Result returned by <code>MCDDiagComPrimitive.executeSync()</code>.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Execution aborted due to an error.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.COMMUNICATION_DISTURBED Communication disturbed (received only error frames - probably!).
     *         JobStatus.WRONG_UBATT_DETECTED    Wrong battery voltage detected.
     *         JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED VCI is not available anymore - possibly due to disturbances in supply voltage.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    MCDResult
     * @see    #executeDiagComPrimitiveSync(MCDLogicalLink, MCDDiagComPrimitive, int, boolean)
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     */
    protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        boolean resultHasError = false;
        
        logger.trace("Entering handleResult(...).");

        // Request parameters are read only for type 1198. For every other type they stay null and
        // are passed on as null. isPositiveResponseSuppressed reads them only for 1198.
        if (pDiagComPrimitiveType == 1198) {
            try {
                request = pDiagComPrimitive.getRequest();
            } catch (MCDException mcde) {
                logger.debug("Error getting request from diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            
            try {
                requestParameters = request.getRequestParameters();
            } catch (MCDException mcde) {
                logger.debug("Error getting request parameters from request.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } 
        
        try {
            resultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        if (resultHasError) {
            MCDError error = null;
            logger.debug("Result has error.");
            try {
                error = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // These four code/vendor-code pairs are tolerated only for type 1198 with the positive
            // response suppressed. Three of them apply when the PDU API is used, one when it is
            // not. The status then stays NO_ERROR. These checks must come before the branches
            // below, because two of the pairs share the code 0x0000D04F or 0x0000D043 with them.
            if (    (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D090)
                     && (error.getVendorCode() == 0x00000103) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x000013D2) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D043)
                     && (error.getVendorCode() == 0x00005000) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (!isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x00000013) )
                ) {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            }
            else
            if (    (error.getCode() == 0x0000D04F)
                 && (error.getVendorCode() == 0x00000014) ) {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else
            if (    (error.getCode() == 0x0000D04F)
                 && (   (error.getVendorCode() == 0x00000011) 
                     || (error.getVendorCode() == 0x00000019) 
                     || (error.getVendorCode() == 0x0000001A) 
                     || (error.getVendorCode() == 0x0000002A) 
                     || (error.getVendorCode() == 0x0000002F))) {
                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else
            if (    (error.getCode() == 0x0000D04F)
                 && (error.getVendorCode() == 0x0000001B) ) {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else
            if (    (   (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x00000010) ) 
                 || (   (error.getCode() == 0x0000D043)
                     && (error.getVendorCode() == 0x00000010) ) ) {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else
            if (    (error.getCode() == 0x0000E514/* VCI is not available anymore*/)
                 || (    (error.getCode() == 0x0000D04F)
                      && (   (    isPduApiUsed
                              && (error.getVendorCode() == 0x00000106) )
                          || (   !isPduApiUsed
                              && (error.getVendorCode() == 0x0000000D) ) ) ) ) {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else {
                logger.logMcdError(error);
                if (error.getCode() != 0x0000C000) {
                    if (    isPduApiUsed
                         && (error.getCode() == 0x0000D04F)
                         && (error.getVendorCode() == 0x000013D4/* no result received from called job */) ) {
                        currentJobStatus = AbstractJob.JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else {
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    }
                }
            }

            // Without the PDU API, communication is restarted after every result error, including
            // the tolerated ones above. Each restart runs with a single attempt and without
            // removal. Its returned status is discarded, so the status set above is what gets
            // returned.
            if (!isPduApiUsed) {
                // restart communication in order to clear the error condition
                logger.debug("Restarting communication after timeout.");
                executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
            }
        }
        else {
            // Only reached when the result reports no error.
            String serviceShortName = null;
            int resultType = -1;
            MCDResponses responses = null;
            
            try {
                serviceShortName = pResult.getServiceShortName();
            } catch (MCDException mcde) {
                logger.debug("Error determining service SHORT-NAME of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result for diagComPrimitive: " + serviceShortName);
            
            try {
                resultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
            
            // 1793: MCDResultType.eREQUEST
            if (resultType == 1793) {
                // A request-type result carries no responses to evaluate, so the status stays
                // NO_ERROR.
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
            } else {
                try {
                    responses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        } 
        
        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    }

    /**
     * Evaluates the responses received from the ECU.
     * <p>
     * The job status is taken from the responses whose location matches the location of the logical link.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pServiceShortName Service SHORT-NAME.
     * @param  pRequestParameters Request parameters.
     * @param  pResponses Responses to process.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Invalid response or response location.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     * @see    #handleResponse(int, String, MCDRequestParameters, MCDResponse)
     */
    protected AbstractJob.JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
        // Sets the default status for when no response comes from the link's own location.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long responseCount = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;
        
        logger.trace("Entering handleResponses(...).");

        try {
            responseCount = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + responseCount);

        // With a suppressed positive response, the default is NO_ERROR, even for zero responses.
        // Otherwise it is NO_RESPONSE_FROM_TARGET_LOCATION, and only a response from a matching
        // location can replace it.
        if (isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
            if (responseCount == 0) {
                // no error (no response is OK - response has been suppressed) 
                currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
            }
        } else {
            currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
        }

        // Every response is handled and logged, but only responses from a matching location set
        // the status. The last matching one wins: if two match and yield NO_ERROR then ERROR, the
        // result is ERROR.
        for (long i = 0; i < responseCount; i++) {
            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // This call must run before the location check, because it sets
            // responseLocationAccessKey for this response. For types it does not cover, the field
            // keeps its previous value.
            currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
            
            // A response matches on exact equality with the link's access key. It also matches by
            // prefix with the FUNCTIONAL-GROUP key when the link's location type is 1162, or with
            // the BASE-VARIANT key when it is 1158.
            if (   (    responseLocationAccessKey.equals(dbLocationAccessKey))
                || (   ((dbLocationTypeOfLogicalLink == 1162)
                    &&  (responseLocationAccessKey.startsWith(dbLocationAccessKeyFunctionalGroup))))
                || (   ((dbLocationTypeOfLogicalLink == 1158)
                    &&  (responseLocationAccessKey.startsWith(dbLocationAccessKeyBaseVariant))))) {  
                // preferred result is from response of same location as logical link
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocationOfLogicalLink of response        : " + responseLocationAccessKey);
                logger.debug("dbLocationOfLogicalLink of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup);
                logger.debug("dbLocationOfLogicalLink of LOGICAL-LINK    : " + dbLocationAccessKey);
            }
        }
        
        logger.trace("Leaving handleResponses(...).");
        return currentJobStatus;
    }
    
    /**
     * Determines whether a response has been suppressed by the positive response suppression indication bit
     * in the request.
     * <p>
     * For diagnostic communication primitives of type 1198 the value is read from the request parameter
     * Param_SupprPositRespoMessaIndicBit; for all other types the response is not suppressed.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pRequestParameters Request parameters.
     * @return true  - positive response has been suppressed.
     *         false - positive response has not been suppressed.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     */
    protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
        MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
        String suppressPositiveResponseMessageIndicationBit = null;

        logger.trace("Entering isPositiveResponseSuppressed(...).");

        // Only type 1198 reads the request. Every other type, listed or not, yields false.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1192:
            case 1197:
            case 1200: 
                suppressPositiveResponseMessageIndicationBit = 
                		new Boolean(false).toString().toUpperCase();
                break;
                
            case 1198:
                try {
                    // A missing parameter and an unreadable value both count as not suppressed.
                    param_suppressPositiveResponseMessageIndicationBit =
                    		pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
                    logger.info("Found Param_SupprPositRespoMessaIndicBit in request."); 
                    try {
                        suppressPositiveResponseMessageIndicationBit = 
                        		param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
                    } catch (MCDException mcde) {
                        logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
                        logger.logThrowable(mcde);
                        suppressPositiveResponseMessageIndicationBit = 
                        		new Boolean(false).toString().toUpperCase();
                    }
                } catch (MCDException mcde) {
                    logger.info("No Param_SupprPositRespoMessaIndicBit found in request."); 
                    suppressPositiveResponseMessageIndicationBit = 
                    		new Boolean(false).toString().toUpperCase();
                }
                break;
                
            default: 
                suppressPositiveResponseMessageIndicationBit = 
                		new Boolean(false).toString().toUpperCase();
                break;
        }

        if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
            logger.debug("Response has been suppressed.");
        } else {
            logger.debug("Response has not been suppressed.");
        }

        logger.trace("Leaving isPositiveResponseSuppressed(...).");
        // Boolean.valueOf is true only for the text "true", ignoring case. Any other value,
        // including "1", yields false.
        return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
    }

    /**
     * Handles a response.
     * <p>
     * Determines the location of the response and passes it on to the handling of positive or negative responses.
     * Errors are written to the log.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pServiceShortName Service SHORT-NAME.
     * @param  pRequestParameters Request parameters.
     * @param  pResponse Response to process.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Invalid response state or missing access key of response location.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface method.
     *         Otherwise the status returned by the handling of positive or negative responses.
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     * @see    #handlePositiveResponse(int, String, MCDRequestParameters, MCDResponse)
     * @see    #handleNegativeResponse(MCDRequestParameters, MCDResponse)
     */
    protected AbstractJob.JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfLocation = null;
        int responseState = -1;
        
        logger.trace("Entering handleResponse(...).");

        // Types 1190 and 1198 take the location from the response itself. Types 1192, 1197 and
        // 1200 are taken to come from the link's own location, so they always match in
        // handleResponses. Any other type leaves the field unchanged.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                try {
                    accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
                } catch (MCDException mcde) {
                    logger.debug("Error determining access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                // A response without a location key cannot be matched to a location, so it is
                // reported as ERROR rather than handled.
                if (accessKeyOfLocation == null) {
                    logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                    return AbstractJob.JobStatus.ERROR;
                }
                
                try {
                    responseLocationAccessKey = accessKeyOfLocation.getString();
                } catch (MCDException mcde) {
                    logger.debug("Error getting string for access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                break;
                
            case 1192:
            case 1197:
            case 1200: 
                responseLocationAccessKey = dbLocationAccessKey;
                break;

            default:
                break;
        }
        logger.debug("DbLocation of response: " + responseLocationAccessKey);
        
        // Unlike the request PDU, the response PDU is logged for types 1190 and 1198 at every log
        // level. If reading it fails, the method returns EXCEPTION_CAUGHT before the response
        // state is evaluated.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                try {
                    logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
                } catch (MCDException mcde) {
                    logger.debug("Error getting response message by getValueAsString().");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                break;

            default:
                break;
        }
        
        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        // 26625 goes to positive-response handling and 26626 to negative-response handling. Every
        // other state counts as ERROR.
        switch (responseState) {
            case 26625:
                currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
                break;
            case 26626:
                currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + responseState);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }
        
        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }
}
