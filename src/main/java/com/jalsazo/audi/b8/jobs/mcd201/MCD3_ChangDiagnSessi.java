/*
 * Switches the ECU to a requested diagnostic session through the session-control service, then
 * rewrites the link's response timeouts from the timing values the ECU sends back. execute reads
 * the requested session from the job input and sends the request once. For the End Of Line session
 * it sends two requests, first the extended session and then the EoL session, reusing one request
 * object and one value object. When the base flag isMcd20002Interface is false, the P2 and P2*
 * values of each positive response go to setComparams, which offsets them by the CAN transmission
 * time and writes them into a protocol parameter set. Errors set jobStatus and throw
 * IllegalAccessException, which ends the session handling, and every exit path calls finalizeJob,
 * logger.finalize and logger.exit.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;

@SuppressWarnings({ "javadoc", "nls" })
public class MCD3_ChangDiagnSessi extends AbstractJalsaZoSingleEcuJobImpl
{

    private static final String REVISION = "00.01.20251126";

    /**
     * Instantiates a new jOB changing diagnostic session.
     */
    public MCD3_ChangDiagnSessi()
    {
        // Hands the revision string and this job's status-code class to the base class
        // constructor.
        super(REVISION, OutputParameterValue.ChangDiagnSessi.JobStatusCode.class);
    }

    @Override
    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob)
    {

        // Holds the requested session value. The same object is rewritten to the extended session
        // for the pre-switch, set back to the EoL text afterwards, and copied into the request on
        // each pass.
        MCDValue diagnosticSessionType = null;
        MCDDiagComPrimitive diagnosticSessionControl = null;
        MCDRequestParameters requestParameters = null;
        MCDResult result = null;
        MCDResponse response = null;

        MCDValue p2MaxServer = null;
        MCDValue p2StarServer = null;

        // preSwitchToExtendedDiagnosticSession is true only during the first pass of an EoL
        // request. isTargetSessionEolSession stays true for the whole job and allows the
        // subfunction-not-supported exception on the second pass. isSessionChanged ends the loop
        // once the target request has been answered.
        boolean preSwitchToExtendedDiagnosticSession = false;
        boolean isTargetSessionEolSession = false;
        boolean isSessionChanged = false;

        // Set before preparation so the outer catch has a status to compare if prepareJobGuarded
        // throws.
        jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS;

        try
        {
            /* Initialize JOB */
            jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
            // NO_ERROR from preparation is replaced by the success status, while any other
            // returned status is kept and the job carries on with it.
            if (jobStatus == JobStatus.NO_ERROR)
            {
                jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS;
            }

            logger.debug("Main 1");
            
            try {
            	
            	logger.debug("Main 2 get InputParam session Type");
            	
            	try
                {
                    // Walks the input structure IPA_DiagnSessiType down to its
                    // Param_DiagnSessiTypes element. Any MCDException here is reported as a
                    // mismatch with the text table and ends the session handling.
                    diagnosticSessionType = pRequestParameters.getItemByName("IPA_DiagnSessiType").getParameters().getItemByName("Param_DiagnSessiTypes").getValue();
                    logger.debug("Main 3 create DiagCom");
                }
                catch (MCDException mcde)
                {
                    logger.logThrowable(mcde);
                    jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_INPUT_PARAMETER_DOES_NOT_MATCH_TEXTTABLE_DEFINITION;
                    throw new IllegalAccessException(jobStatus.toString());
                }

	            // Only an exact match of this text starts the two-step sequence, and any other
	            // session is sent once as given.
	            if (diagnosticSessionType.getValueAsString().equals("VW End Of Line (EoL)-Session"))
	            {
	                preSwitchToExtendedDiagnosticSession = true;
	                isTargetSessionEolSession = true;
	            }
	
	            try
	            {
	                // If the service cannot be created, the job finalizes and returns at once, so
	                // the status remapping at the end is skipped.
	                diagnosticSessionControl = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_DiagnSessiContr");
	            }
	            catch (MCDException mcde)
	            {
	                jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE;
	                finalizeJob();
	                logger.finalize(getCurrentJobRuntimeAsString());
	                logger.exit();
	                return;
	            }
	
	            // Fetched once outside the loop, so the second EoL pass overwrites the parameter
	            // value written by the first pass.
	            requestParameters = diagnosticSessionControl.getRequest().getRequestParameters();
	
	            logger.debug("Main 4 set request params");
	            // EoL trace: pass 1 sends the extended session and clears the pre-switch flag,
	            // then pass 2 sends EoL and sets isSessionChanged, so the loop stops after two
	            // passes. Any other session finishes after one pass.
	            while (preSwitchToExtendedDiagnosticSession || !isSessionChanged)
	            {
	
	                try
	                {
	                    if (preSwitchToExtendedDiagnosticSession)
	                    {
	                        diagnosticSessionType.setValueAsString("Extended Diagnostic Session");
	                    }
	
	                    requestParameters.getItemByName("Param_DiagnSessiType").setValue(diagnosticSessionType);
	                }
	                catch (MCDException mcde)
	                {
	                    // A failure to write the session type finalizes and returns directly, the
	                    // same way as a service-creation failure.
	                    jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS;
	                    finalizeJob();
	                    logger.finalize(getCurrentJobRuntimeAsString());
	                    logger.exit();
	                    return;
	                }
	
	                logger.debug("Main 5 execute service");
	                printRequest(diagnosticSessionControl);
	                result = diagnosticSessionControl.executeSync();
	                printMCDResult(result);
	
	                logger.debug("Main 6 analyze response");
	                try
	                {
	                    // Looking up the positive response by name throws when it is absent. The
	                    // catch then uses the execution state to decide whether a negative
	                    // response arrived.
	                    response = result.getResponses().getItemByName("Resp_DiagnSessiContr");
	                }
	                catch (Exception e)
	                {
	
	                    // Only this one execution-state code is handled as a negative response,
	                    // and any other state ends the handling as a service error.
	                    if (result.getResultState().getExecutionState() == 25355)
	                    {
	                        // handle negative response
	                        logger.debug("Error: Negative Response!");
	                        printMCDResult(result);
	                        MCDResponse negativeResponse = result.getResponses().getItemByIndex(0);
	                        MCDResponseParameters responseParameters = negativeResponse.getResponseParameters();
	                        byte[] responsePdu = negativeResponse.getResponseMessage().getBytefield();
	                        // Decodes the negative response into negativeResponseInformation,
	                        // which the check below reads for its response code.
	                        handleNegativeServiceResponse(1198, negativeResponse, responseParameters, responsePdu);
	
	                        // is this an unsupported EOL request?
	                        if (!preSwitchToExtendedDiagnosticSession && isTargetSessionEolSession && negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_12_SUBFUNCTION_NOT_SUPPORTED.toString()))
	                        {
	                            // Reached only for the EoL request itself, not the extended
	                            // pre-switch, when the ECU answers subfunction not supported. The
	                            // stored negative response is cleared and the pass continues as if
	                            // the switch had succeeded. The same code on the extended request,
	                            // or any other code, ends the handling with an error status.
	                            logger.info("Ignoring unsupported EOL session since it is optional with newer specifications.");
	                            negativeResponseInformation.reset();
	                        }
	                        else
	                        {
	                            jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS;
	                            throw new IllegalAccessException(jobStatus.toString());
	                        }
	
	                    }
	                    else
	                    {
	                        printMCDResult(result);
	                        jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS;
	                        throw new IllegalAccessException(jobStatus.toString());
	                    }
	                }
	
	                /* 7 Get new timing parameters */
	                if (!isMcd20002Interface)
	                {
	                    // Timing values are read and applied only when isMcd20002Interface is
	                    // false, and otherwise the comparams are left unchanged.
	                    logger.debug("Main 7 get timing params");
	                    try
	                    {
	                        // P2 and P2* come from the positive response. A missing parameter ends
	                        // the session handling with COMMUNICATION_PARAMETER_NOT_FOUND.
	                        p2MaxServer = response.getResponseParameters().getItemByName("Param_StandTiminP2Serve").getValue();
	
	                        logger.debug("Param_StandTiminP2Serve: [" + p2MaxServer.getUint32() + "]");
	                        p2StarServer = response.getResponseParameters().getItemByName("Param_ExtenTiminP2Serve").getValue();
	                        logger.debug("Param_ExtenTiminP2Serve: [" + p2StarServer.getUint32() + "]");
	                    }
	                    catch (MCDException mcde)
	                    {
	                        logger.logThrowable(mcde);
	                        jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_COMMUNICATION_PARAMETER_NOT_FOUND;
	                        throw new IllegalAccessException(jobStatus.toString());
	                    }
	
	                    // P2 becomes ResponseTimeout and P2* becomes RC78ResponseTimeout, in
	                    // matching array order. setComparams adds the CAN transmission time to
	                    // both.
	                    setComparams(
	                            new String[]
	                            { "ResponseTimeout", "RC78ResponseTimeout" },
	                            new long[]
	                            { p2MaxServer.getUint32(), p2StarServer.getUint32() });
	
	                }
	
	                /* 8 Change to extended session - Optional */
	                /* 8.1 If new diag session is EOL-Session first switch to extended session. */
	                if (preSwitchToExtendedDiagnosticSession)
	                {
	                    // Ends the pre-switch and restores the EoL text, so the next pass requests
	                    // the actual target session.
	                    preSwitchToExtendedDiagnosticSession = false;
	                    diagnosticSessionType.setValueAsString("VW End Of Line (EoL)-Session");
	                }
	                else
	                {
	                    // Set only after a pass without the pre-switch, which makes the loop
	                    // condition false.
	                    isSessionChanged = true;
	                }
            	}
            } 
            catch(IllegalAccessException iae) {
            	// jobStatus is already set; leave the session handling
            }
            
            // Enum compareTo follows declaration order, so any status declared before the success
            // constant is reported as REQUIRED_SERVICE_NOT_AVAILABLE. The catch just above only
            // leaves the session handling and keeps the status the failing step set.
            if (jobStatus.compareTo(JobStatus.CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
            {
                jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE;
            }

            finalizeJob();
            logger.finalize(getCurrentJobRuntimeAsString());
            logger.exit();
        }
        catch (Exception e)
        {
            // Applies the same remapping to exceptions that escape the session handling, such as
            // runtime exceptions or a throwing preparation, then logs the throwable and finalizes.
            if (jobStatus.compareTo(JobStatus.CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
            {
                jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE;
            }

            logger.logThrowable(e);

            finalizeJob();
            logger.finalize(getCurrentJobRuntimeAsString());
            logger.exit();
            return;
        }
    }

    /**
     * Sets the comparams.
     *
     * @param strings the strings
     * @param values the values
     *
     * @throws IllegalAccessException is thrown, to leave the job earlier
     * @throws MCDException for MCD-Specific Exceptions
     */
    protected void setComparams(String[] strings, long[] values) throws IllegalAccessException, MCDException
    {
        MCDProtocolParameterSet parameterSet;
        boolean isoFlag = false;
        long canTransmissionTime = 0;

        try
        {
            logger.debug("Main 8 create comparams");
            // Creates the protocol parameter set from its type code and loads the current values
            // from the interface, so only the named comparams change when it is executed.
            parameterSet = (MCDProtocolParameterSet) mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
            parameterSet.fetchValuesFromInterface();

            MCDRequestParameters requestParams = parameterSet.getRequest().getRequestParameters();

            logger.debug("Main 9 set comparams");


            /* Work-Around to identify ISO Values */
            try
            {
                // CP_ModifyTiming marks the ISO parameter set. If getItemByName throws because it
                // is absent, the catch leaves isoFlag false.
                if (requestParams.getItemByName("CP_ModifyTiming") != null)
                {
                    isoFlag = true;
                }

            }
            catch (Exception e)
            {
                // fall through
            }

            if (isoFlag)
            {
                // With the ISO parameter present, nothing is written or executed and the method
                // returns normally.
                return;
            }

            logger.debug("Main 9 ISOTEst: No iso CP Found execute comparams..");

            MCDRequestParameter timingValue;

            // Each new timeout is offset by this value. A missing parameter lands in the
            // MCDException handler below.
            canTransmissionTime = requestParams.getItemByName("ComPar_CANTransTime").getValue().getUint32();
            logger.debug("ComPar_CANTransTime: [" + canTransmissionTime + "]");

            // strings and values are paired by index, so both arrays need the same length and
            // order.
            for (int i = 0; i < strings.length; i++)
            {

                timingValue = requestParams.getItemByName(strings[i]);

                MCDValue mcdValue = timingValue.getValue();

                try
                {
                    logger.debug(
                            " old: " + mcdValue.getUint32() + " new: " + (values[i] + canTransmissionTime));
                }
                catch (Exception e)
                {
                    // fall through
                }

                // The written value is the given value plus the CAN transmission time, for example
                // 50 plus 10 gives 60. The logging above is wrapped so an unreadable old value
                // does not stop the write.
                mcdValue.setUint32(values[i] + canTransmissionTime);
                timingValue.setValue(mcdValue);

                logger.debug(
                        "ControlPrint: " + timingValue.getValue().getUint32());

            }

        }
        catch (MCDException mcde)
        {
            logger.logThrowable(mcde);
            // Any MCD failure while building the set maps to
            // CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES. The IllegalAccessException is caught in
            // execute and ends the session loop.
            jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES;
            throw new IllegalAccessException(jobStatus.toString());
        }

        logger.debug("Main 10 execute comparams");

        MCDResult comparamResult = parameterSet.executeSync();

        try
        {
            if ((comparamResult != null) && (comparamResult.hasError()))
            {
                // Only this one error code of the result changes jobStatus, and other result
                // errors leave it as it was.
                if (comparamResult.getError().getCode() == 53332)
                {
                    jobStatus = JobStatus.CHANGE_DIAGNOSTIC_SESSION_ERROR_WHILE_UPDATING_COMMUNICATION_PARAMETER;
                    throw new IllegalAccessException(jobStatus.toString());                    
                }
            }
        }
        catch (Exception e)
        {
            logger.logThrowable(e);
        }

    }
}
