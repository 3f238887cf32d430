/*
 * Carries one run of a single-ECU job on top of AbstractJobImpl. prepareJob, or prepareJobGuarded,
 * which turns any Throwable into EXCEPTION_CAUGHT, builds a fresh object manager, fetches the job
 * context and clears the negative-response record, and finalizeJob later releases the manager's
 * objects. Results of executed DIAG-COMMs flow through handleResult, handleResponses and
 * handleResponse, which splits by primitive type into service and job branches. Services then
 * split by response state into positive and negative handlers. Every step returns a JobStatus
 * instead of throwing, mapping MCDExceptions to EXCEPTION_CAUGHT, and the handle methods are hooks
 * for subclasses to read response data.
 */
package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDJob;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDObjectType;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponseState;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDResultType;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;

import com.evrirel.mcd.joblibrary2.constants.rawvalue.ServiceId;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractSingleEcuJob;
import com.evrirel.mcd.joblibrary2.jobs.JobContext;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseInformation;
import com.evrirel.mcd.joblibrary2.uds.impl.NegativeResponseInformationImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdObjectManager;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.McdObjectManagerImpl;

/**
 * The base of the jobs that run on the logical link of a single ECU: on top of
 * {@link AbstractJobImpl} it creates the job's D-server objects through an object manager,
 * hands on the job context and keeps the last negative response.
 */
public abstract class AbstractSingleEcuJobImpl extends AbstractJobImpl implements AbstractSingleEcuJob
{
    /**
     * Creates and releases the D-server objects of this job.
     */
    protected McdObjectManager mcdObjectManager = null;

    /**
     * What this job shares with the jobs it calls.
     */
    protected JobContext jobContext = null;

    /**
     * The code and PDU of the last negative response.
     */
    protected NegativeResponseInformation negativeResponseInformation = new NegativeResponseInformationImpl();

    /**
     * The constructor which must be called by all subclasses.
     *
     * @param pRevision the revision information of the job implementation
     */
    protected AbstractSingleEcuJobImpl(final String pRevision)
    {
        super(pRevision);
    }

    /**
     * Calls {@link #prepareJob(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)}
     * and turns anything it throws into EXCEPTION_CAUGHT.
     */
    protected AbstractJob.JobStatus prepareJobGuarded(final MCDRequestParameters pRequestParameters,
                                                      final MCDJobApi pJobApi,
                                                      final MCDLogicalLink pLogicalLink,
                                                      final MCDSingleEcuJob pSingleEcuJob)
    {
        // The start value is always overwritten, either by prepareJob's result or by
        // EXCEPTION_CAUGHT in the catch.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        try
        {
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        }
        catch (final Throwable t)
        {
            // Catching Throwable also turns Errors and runtime exceptions from a subclass's
            // prepareJob into a status, so the caller always gets a JobStatus back and never an
            // exception.
            logger.debug("Caught Throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        return currentJobStatus;
    }

    /**
     * Prepares the job as {@link AbstractJobImpl} does, then creates the object manager and looks
     * up the job context.
     */
    protected AbstractJob.JobStatus prepareJob(final MCDRequestParameters pRequestParameters,
                                               final MCDJobApi pJobApi,
                                               final MCDLogicalLink pLogicalLink,
                                               final MCDSingleEcuJob pSingleEcuJob)
    {
        AbstractJob.JobStatus currentJobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, (MCDJob) pSingleEcuJob);

        // Only on NO_ERROR from the base preparation are the manager and context created.
        // Otherwise they keep their earlier values, which are null on a first run.
        if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR)
        {
            // A new manager is made per run from the inherited logger, jobApi, logicalLink and job
            // fields, and finalizeJob releases whatever it created.
            mcdObjectManager = new McdObjectManagerImpl(logger, jobApi, logicalLink, job);
            // The context is keyed by the job object, so asking again for the same job returns the
            // same context. Its data lives in SharedData either way.
            jobContext = JobContext.getJobContext(job, logger);
            // Clearing here keeps a negative response from an earlier run of this job instance
            // from being reported for this run.
            negativeResponseInformation.reset();
        }
        return currentJobStatus;
    }

    /**
     * Sends the final result, then releases what the object manager created.
     */
    @Override
    protected void finalizeJob()
    {
        // The base finalization runs before cleanup, so objects created through the manager still
        // exist while it runs.
        super.finalizeJob();

        // The manager is null when prepareJob never created it, for example when the base
        // preparation returned an error on the first run.
        if (mcdObjectManager != null)
        {
            mcdObjectManager.cleanup();
        }
    }

    /**
     * Keeps the code and PDU of a negative response of the given DIAG-COMM.
     *
     * @param pDiagComPrimitiveType the MCDObjectType of the DIAG-COMM
     * @param pResponse the negative response
     * @param pResponseParameters its response parameters
     * @param pResponsePdu its PDU (0x7F, service id, NRC)
     * @return NEGATIVE_RESPONSE, or ERROR if the PDU is no negative response
     */
    protected AbstractJob.JobStatus handleNegativeServiceResponse(final int pDiagComPrimitiveType,
                                                                  final MCDResponse pResponse,
                                                                  final MCDResponseParameters pResponseParameters,
                                                                  final byte[] pResponsePdu)
    {
        // Only an exact 3-byte PDU whose first byte is the negative response service identifier is
        // accepted. A null PDU, a 4-byte PDU or one with another first byte gives ERROR and leaves
        // negativeResponseInformation unchanged.
        if ((pResponsePdu == null) || (pResponsePdu.length != 3) || (pResponsePdu[0] != ServiceId.NEGATIVE_RESPONSE_SERVICE_IDENTIFIER))
        {
            logger.error("Unexpected negative response PDU!");
            return AbstractJob.JobStatus.ERROR;
        }
        // The code is not set separately here. The log below reads it back from
        // negativeResponseInformation after only the PDU has been stored.
        negativeResponseInformation.setNegativeResponsePdu(pResponsePdu);
        logger.debug("Negative response: " + negativeResponseInformation.getNegativeResponseCode());

        return AbstractJob.JobStatus.NEGATIVE_RESPONSE;
    }

    /**
     * Only primitive type 1198 can suppress the response. Its parameter
     * Param_SupprPositRespoMessaIndicBit counts when it reads "true" in any case. A missing or
     * unreadable parameter, and every other type, count as not suppressed.
     *
     * @param pDiagComPrimitiveType the MCDObjectType of the DIAG-COMM
     * @param pRequestParameters its request parameters
     * @return true if the positive response is suppressed
     */
    protected boolean isPositiveResponseSuppressed(final int pDiagComPrimitiveType, final MCDRequestParameters pRequestParameters)
    {
        // The default text "false" covers every type but 1198 and any failed parameter lookup, and
        // Boolean.valueOf turns it into false.
        String suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString();

        if (pDiagComPrimitiveType == 1198)
        {
            try
            {
                // Only an MCDException from this call chain is caught, and it is logged at info
                // level; the response then counts as not suppressed.
                suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit").getValue().getValueAsString();
            }
            catch (final MCDException mcde)
            {
                logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
            }
        }
        // Boolean.valueOf is true only for "true" ignoring case, so a value of "1", or "true" with
        // a trailing space, counts as not suppressed.
        return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
    }

    /**
     * Evaluates the response of a job called by this job. A job that calls no job leaves this as
     * it is, so every job response is an error unless a subclass handles it.
     *
     * @return ERROR
     */
    protected AbstractJob.JobStatus handleJobResponse(final MCDJob pJob, final int pDiagComPrimitiveType, final String pJobShortName,
                                                      final MCDResponse pResponse, final MCDResponseParameters pResponseParameters)
    {
        // The short name logged is the DIAG-COMM short name handed down from handleResult through
        // handleResponse.
        logger.error("*** UNKNOWN job ***: " + pJobShortName);
        return AbstractJob.JobStatus.ERROR;
    }

    /**
     * Evaluates a positive response of a hex service; this reads nothing from it.
     *
     * @param pRequestPdu the request PDU
     * @param pResponsePdu the response PDU
     * @return NO_ERROR
     */
    protected AbstractJob.JobStatus handlePositiveHexServiceResponse(final byte[] pRequestPdu, final byte[] pResponsePdu)
    {
        // The bytes logged are the PDU after vendorSpecific.extractHexResponsePdu, as
        // handleServiceResponse passes it on.
        logger.debug("Positive response of hex service: " + Conversions.byteArray2String(pResponsePdu));
        return AbstractJob.JobStatus.NO_ERROR;
    }

    /**
     * Evaluates the result of an executed DIAG-COMM: an error in the result is logged and gives
     * ERROR; a result of type eREQUEST has no responses; else its responses are handled.
     */
    protected AbstractJob.JobStatus handleResult(final MCDDiagComPrimitive pDiagComPrimitive,
                                                 final int pDiagComPrimitiveType,
                                                 final String pDiagComPrimitiveShortName,
                                                 final MCDRequest pRequest,
                                                 final MCDRequestParameters pRequestParameters,
                                                 final byte[] pRequestPdu,
                                                 final MCDResult pResult)
    {
        try
        {
            // hasError is checked first, so a result with an error is never searched for
            // responses, even if it carries some.
            if (pResult.hasError())
            {
                logger.logMcdError(pResult.getError());
                return AbstractJob.JobStatus.ERROR;
            }
            if (pResult.getType() == MCDResultType.eREQUEST)
            {
                return AbstractJob.JobStatus.NO_ERROR;
            }
            // The MCDResponses are fetched inside the try, so an MCDException from getResponses is
            // caught below and gives EXCEPTION_CAUGHT.
            return handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                                   pRequest, pRequestParameters, pRequestPdu, pResult.getResponses());
        }
        catch (final MCDException mcde)
        {
            logger.debug("Error evaluating result of " + pDiagComPrimitiveShortName + ".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
    }

    /**
     * Handles every response; returns the status of the last one.
     */
    protected AbstractJob.JobStatus handleResponses(final MCDDiagComPrimitive pDiagComPrimitive,
                                                    final int pDiagComPrimitiveType,
                                                    final String pDiagComPrimitiveShortName,
                                                    final MCDRequest pRequest,
                                                    final MCDRequestParameters pRequestParameters,
                                                    final byte[] pRequestPdu,
                                                    final MCDResponses pResponses)
    {
        // With zero responses the loop does not run and NO_ERROR is returned.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        try
        {
            // getCount is asked again on each pass. Each response overwrites currentJobStatus: if
            // the first of two responses is negative and the second positive, the result is
            // NO_ERROR. The base handlers still leave negativeResponseInformation holding the
            // first one's PDU.
            for (long i = 0; i < pResponses.getCount(); i++)
            {
                currentJobStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                                                  pRequest, pRequestParameters, pRequestPdu, pResponses.getItemByIndex(i));
            }
        }
        catch (final MCDException mcde)
        {
            // An exception part way through abandons the remaining responses and discards the
            // statuses of those already handled.
            logger.debug("Error getting responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        return currentJobStatus;
    }

    /**
     * Passes the response of a service or hex service to
     * {@link #handleServiceResponse(MCDDiagService, int, String, MCDRequest, MCDRequestParameters, byte[], MCDResponse, MCDResponseParameters)},
     * that of a job to {@link #handleJobResponse(MCDJob, int, String, MCDResponse, MCDResponseParameters)}.
     */
    protected AbstractJob.JobStatus handleResponse(final MCDDiagComPrimitive pDiagComPrimitive,
                                                   final int pDiagComPrimitiveType,
                                                   final String pDiagComPrimitiveShortName,
                                                   final MCDRequest pRequest,
                                                   final MCDRequestParameters pRequestParameters,
                                                   final byte[] pRequestPdu,
                                                   final MCDResponse pResponse)
    {
        MCDResponseParameters responseParameters = null;

        try
        {
            // Response parameters are fetched for every response before dispatching, so failing
            // here gives EXCEPTION_CAUGHT even for primitive types the switch would ignore.
            responseParameters = pResponse.getResponseParameters();
        }
        catch (final MCDException mcde)
        {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The type is the caller's int and is not read from pDiagComPrimitive, so it must match
        // the object's real type for the casts below to succeed.
        switch (pDiagComPrimitiveType)
        {
            case MCDObjectType.eMCDHEXSERVICE:
            case MCDObjectType.eMCDSERVICE:
                return handleServiceResponse((MCDDiagService) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                                             pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
            case MCDObjectType.eMCDFLASHJOB:
            case MCDObjectType.eMCDSINGLEECUJOB:
                return handleJobResponse((MCDJob) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                                         pResponse, responseParameters);
            // Any other primitive type is accepted without evaluation.
            default:
                return AbstractJob.JobStatus.NO_ERROR;
        }
    }

    /**
     * Passes a positive response to handlePositiveServiceResponse (hex service:
     * handlePositiveHexServiceResponse), a negative one to
     * {@link #handleNegativeServiceResponse(int, MCDResponse, MCDResponseParameters, byte[])}.
     */
    protected AbstractJob.JobStatus handleServiceResponse(final MCDDiagService pDiagService,
                                                          final int pDiagComPrimitiveType,
                                                          final String pServiceShortName,
                                                          final MCDRequest pRequest,
                                                          final MCDRequestParameters pRequestParameters,
                                                          final byte[] pRequestPdu,
                                                          final MCDResponse pResponse,
                                                          final MCDResponseParameters pResponseParameters)
    {
        byte[] responsePdu = null;
        // -1 is only a start value: every path that reaches the switch has replaced it, and a
        // failure returns first.
        int responseState = -1;

        try
        {
            // The raw response message is read first. For a hex service vendorSpecific then
            // narrows it to the PDU that the rest of this method and the handlers see.
            responsePdu = pResponse.getResponseMessage().getBytefield();
            if (pDiagComPrimitiveType == MCDObjectType.eMCDHEXSERVICE)
            {
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
                // For a hex service the state is judged by vendorSpecific from the request and
                // response PDUs, not taken from the D server's response state.
                responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
            }
            else
            {
                responseState = pResponse.getState();
            }
        }
        catch (final MCDException mcde)
        {
            logger.debug("Error getting response of " + pServiceShortName + ".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // For example, a service whose state is eNOT_ACKNOWLEDGED goes to
        // handleNegativeServiceResponse with its message bytes, which must then be exactly three
        // bytes to give NEGATIVE_RESPONSE.
        switch (responseState)
        {
            case MCDResponseState.eACKNOWLEDGED:
                if (pDiagComPrimitiveType == MCDObjectType.eMCDHEXSERVICE)
                {
                    return handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                // Every type but a hex service reaches this line. Coming from handleResponse that
                // means eMCDSERVICE, whose object the cast to MCDService expects.
                return handlePositiveServiceResponse((MCDService) pDiagService, pServiceShortName, pRequestParameters,
                                                     pRequestPdu, pResponse, pResponseParameters, responsePdu);
            case MCDResponseState.eNOT_ACKNOWLEDGED:
                return handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);
            default:
                // Any other state, including a value vendorSpecific returns outside the two
                // handled ones, ends as ERROR.
                logger.error("Invalid MCDResponseState: " + responseState);
                return AbstractJob.JobStatus.ERROR;
        }
    }

    /**
     * A positive job response; a job that calls jobs evaluates their output parameters here.
     */
    protected AbstractJob.JobStatus handlePositiveJobResponse(final MCDJob pJob,
                                                              final String pJobShortName,
                                                              final MCDResponse pResponse,
                                                              final MCDResponseParameters pResponseParameters)
    {
        return AbstractJob.JobStatus.NO_ERROR;
    }

    /**
     * A negative job response: the called job failed.
     */
    protected AbstractJob.JobStatus handleNegativeJobResponse(final MCDJob pJob,
                                                              final String pJobShortName,
                                                              final MCDResponse pResponse,
                                                              final MCDResponseParameters pResponseParameters)
    {
        logger.error("Negative response of job " + pJobShortName + ".");
        return AbstractJob.JobStatus.ERROR;
    }

    /**
     * A positive service response; a job evaluates its response parameters here.
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponse(final MCDService pService,
                                                                  final String pServiceShortName,
                                                                  final MCDRequestParameters pRequestParameters,
                                                                  final byte[] pRequestPdu,
                                                                  final MCDResponse pResponse,
                                                                  final MCDResponseParameters pResponseParameters,
                                                                  final byte[] pResponsePdu)
    {
        // Returning NO_ERROR here means a positive service response counts as success unless a
        // subclass overrides this.
        return AbstractJob.JobStatus.NO_ERROR;
    }

    /**
     * This is null until prepareJob succeeds. finalizeJob cleans the manager up but does not clear
     * the field.
     */
    public McdObjectManager getMcdObjectManager()
    {
        return mcdObjectManager;
    }

    /**
     * Returns the inherited vendorSpecific field, the same one used above to extract hex response
     * PDUs and judge their state.
     */
    public VendorSpecific getVendorSpecific()
    {
        return vendorSpecific;
    }

    /**
     * This is null until prepareJob succeeds.
     */
    public JobContext getJobContext()
    {
        return jobContext;
    }
}
