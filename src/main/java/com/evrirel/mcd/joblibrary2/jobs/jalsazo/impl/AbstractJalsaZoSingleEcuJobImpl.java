package com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDTextTableElement;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.AbstractJalsaZoSingleEcuJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * This class defines some extensions which are specific for JalsaZo based single ECU jobs.
 */
public abstract class AbstractJalsaZoSingleEcuJobImpl extends AbstractSingleEcuJobImpl implements AbstractJalsaZoSingleEcuJob
{
	/**
	 * Maximum value for job status
	 */
	protected static final int	JOB_STATUS_MAX_VALUE = 0xff;
	
	/**
	 * The constructor which must be called by all subclasses.
	 * @param pRevision	the revision information of the job implementation
	 * @param pClassOfJobStatusCodes	the class containing the JOB status code definitions
	 */
	public AbstractJalsaZoSingleEcuJobImpl(String pRevision, Class<?> pClassOfJobStatusCodes)
	{
		super(pRevision);
		classOfJobStatusCodes = pClassOfJobStatusCodes;
	}

	/**
	 * The class containing the JOB status code definitions.
	 */
	protected Class<?> classOfJobStatusCodes = null;

	/**
	 * The class containing the JOB status information definitions.
	 */
	protected Class<?> classOfJobStatusInformations = null;

	/**
	 * The MCD Error which will be set on the result when the output parameters are added.
	 */
	protected MCDError mcdError = null;

	/*
	 * (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl#addOutputParameters(asam.d.MCDResponse)
	 */
	@Override
	protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse)
	{
		addCommonOutputParameters(pResponse);

		// NO_ERROR is returned even when any of the writes failed.
		return AbstractJob.JobStatus.NO_ERROR;
	}

	/**
	 * Adds the output parameters common to all JalsaZo jobs to the given response: job status
	 * information, job status code and the MCD error, if set.
	 * @param pResponse	the response of the job's result
	 */
	protected void addCommonOutputParameters(MCDResponse pResponse)
	{
	    MCDResponseParameters           responseParameters  = null;
		MCDResponseParameter            responseParameter   = null;
		MCDValue                        value               = null;
		String                          jobStatusInformation = null;

		// set status information and status code
		try
		{
			// The status code is written inside this try, so a failure while setting the status
			// information also skips the status code. Both failures are only logged, and only at
			// DEBUG.
			responseParameters = pResponse.getResponseParameters();
			responseParameter = responseParameters.getItemByName("OPA_JobStatuInfor");
			jobStatusInformation = getJobStatusInformation(responseParameter, jobStatus);
			value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(jobStatusInformation);
			responseParameter.setValue(value);
			try
			{
				responseParameter = responseParameters.getItemByName("OPA_JobStatuCode");
				value = mcdObjectManager.createManagedValue(11);
				// Only the low 8 bits are kept, the same mask getJobStatusInformation uses, so the
				// code and its text describe the same value; for example 0x105 is written as 0x05.
				value.setUint32(jobStatus.intValue() & JOB_STATUS_MAX_VALUE);
				responseParameter.setValue(value);
                // The message string is only built when the configured level compares at or above
                // DEBUG.
                if(this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG)>=0)
                    logger.debug("Set Code " + jobStatus + " = " + jobStatusInformation);
			}
			catch(Exception e)
			{
                if(this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG)>=0)
                {
                    logger.debug("Set Status Code failed!");
                    logger.logThrowable(e);
                }
			}
		}
		catch(Exception e)
		{
            if(this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG)>=0)
            {
                logger.debug("Set Status Information failed!");
                logger.logThrowable(e);
            }
		}

		// set MCD error
		try
		{
			// The error is attached only when a subclass has set mcdError. The casts assume the
			// response sits in an MCDResponses under an MCDResult; any cast or access failure ends
			// up in the catch below.
			if(mcdError != null)
				((MCDResult)((MCDResponses)pResponse.getParent()).getParent()).setError(mcdError);
		}
		catch(Exception e)
		{
            if(this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG)>=0)
            {
                logger.debug("Set Error Object failed!");
                logger.logThrowable(e);
            }
		}
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.jobs.jalsazo.AbstractJalsaZoSingleEcuJob#getJobStatusInformation(asam.d.MCDResponseParameter, com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus)
	 */
	@Override
	public String getJobStatusInformation(MCDResponseParameter pOutputParameter, AbstractJob.JobStatus pJobStatus)
	{
		int jobStatus = 0;
		MCDTextTableElement textTableElement = null;
		String result = null;

		// Masked to 0..0xFF before the lookup, matching the code written in addOutputParameters.
		jobStatus = pJobStatus.intValue() & JOB_STATUS_MAX_VALUE;
		textTableElement = vendorSpecific.getTextTableElementOfParameterByCodedValueUint32(pOutputParameter,jobStatus);
		if(textTableElement != null)
		{
			try
			{
				result = textTableElement.getLongName();
				return result;
			}
			catch(MCDException mcde)
			{
				logger.error("Error translating job status code " + jobStatus + " to job status information!");
				logger.logThrowable(mcde);
			}
		}
		// Reached both when no text table element matches and when reading its long name throws;
		// the caller then receives null.
		logger.error("No matching job status information found for job status code: " + jobStatus);

		return null;
	}

	/**
	 * Prints the MCDResult to debug output.
	 * @param result	the MCD result to be traced
	 */
	protected void printMCDResult(MCDResult result)
	{
        // Nothing below runs unless DEBUG output is enabled.
        if(this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG)<0)
            return;
		
		try
		{
			// Only the first response's PDU is printed. Any failure here, such as an empty
			// response list, is ignored so the blocks below still run.
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));
		}
		catch(Exception e) {}
		try
		{
			if(result.hasError())
			{
				logger.debug("Result has error!");
				logger.logMcdError(result.getError());
			}
		}
		catch(MCDException mcde)
		{
			logger.logThrowable(mcde);
		}
		try
		{
			for(long i=0; i < result.getResponses().getCount(); i++)
			{
				logger.debug("SHORT-NAME of response["+i+"]: " + result.getResponses().getItemByIndex(i).getShortName());
			}
		}
		catch(MCDException mcde)
		{
			logger.logThrowable(mcde);
		}
	}
	
	/**
	 * Prints the MCDService.
	 * @param service	the MCD Service to be traced
	 */
	protected void printRequest(MCDDiagComPrimitive service)
	{
		try
		{
			byte[] requestPdu = service.getRequest().getPDU().getBytefield();
			String strRequestPdu = Conversions.byteArray2String(requestPdu, " ");

			logger.debug("Request PDU: " + strRequestPdu);
			// The length is printed as uppercase hex right-aligned in three columns, so a 16-byte
			// PDU shows as [ 10]. The arrow -> marks a request, and <- marks a response in
			// printResponse.
			logger.busTrace(String.format("%s -> [%3X] %s", getCurrentJobRuntimeAsString(), requestPdu.length, strRequestPdu));
		}
		catch(MCDException mcde)
		{
			logger.debug("No RequestPDU available!");
			logger.logThrowable(mcde);
		}
	}
	
    /**
     * Prints the MCDResult.
     * @param result    the MCD Result
     */
    protected void printResponse(MCDResult result)
    {
        try
        {
            // Only the first response is traced.
            byte[] responsePdu = result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();
            String strResponsePdu = Conversions.byteArray2String(responsePdu, " ");

            logger.debug("Response PDU: " + strResponsePdu);
            logger.busTrace(String.format("%s <- [%3X] %s", getCurrentJobRuntimeAsString(), responsePdu.length, strResponsePdu));
        }
        catch(MCDException mcde)
        {
            logger.debug("No ResponsePDU available!");
            logger.logThrowable(mcde);
        }
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl#readInputParameters(asam.d.MCDRequestParameters)
	 */
	@Override
	protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		// This implementation reads no input parameters and always reports NO_ERROR.
		return AbstractJob.JobStatus.NO_ERROR;
	}
	/**
	 * Logs every error and returns NO_ERROR; only a failure to read the errors returns
	 * EXCEPTION_CAUGHT.
	 * @param pErrors	the errors of a DIAG-COMM
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleErrors(MCDErrors pErrors)
	{
		long numberOfErrors = 0L;
		MCDError error = null;

		logger.trace("Entering handleErrors(...).");

		try
		{
			numberOfErrors = pErrors.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		for (long i = 0; i < numberOfErrors; i++)
		{
			try
			{
				error = pErrors.getItemByIndex(i);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting error with index " + i + ".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.logMcdError(error);
		}

		logger.trace("Leaving handleErrors(...).");
		return AbstractJob.JobStatus.NO_ERROR;
	}

	/**
	 * Sets the output parameter of the given SHORT-NAME to a string (A_UNICODE2STRING) value.
	 * A null value leaves the parameter as it is; errors are only logged.
	 */
	protected void createAndSetOutputParameter(MCDResponseParameters pParameters, String pShortName, String pValue)
	{
		createAndSetOutputParameter(pParameters, pShortName, 14, pValue);
	}

	/**
	 * Sets the output parameter of the given SHORT-NAME to an A_UINT32 value.
	 */
	protected void createAndSetOutputParameter(MCDResponseParameters pParameters, String pShortName, int pValue)
	{
		createAndSetOutputParameter(pParameters, pShortName, 11, Long.valueOf(pValue));
	}

	/**
	 * Sets the output parameter of the given SHORT-NAME to an A_UINT32 value.
	 */
	protected void createAndSetOutputParameter(MCDResponseParameters pParameters, String pShortName, long pValue)
	{
		createAndSetOutputParameter(pParameters, pShortName, 11, Long.valueOf(pValue));
	}

	/**
	 * Sets the output parameter of the given SHORT-NAME to an A_BYTEFIELD value.
	 * A null value leaves the parameter as it is; errors are only logged.
	 */
	protected void createAndSetOutputParameter(MCDResponseParameters pParameters, String pShortName, byte[] pValue)
	{
		createAndSetOutputParameter(pParameters, pShortName, 3, pValue);
	}

	private void createAndSetOutputParameter(MCDResponseParameters pParameters, String pShortName, int pDataType, Object pValue)
	{
		MCDValue value = null;

		if (pValue == null)
		{
			logger.debug("No value for output parameter \"" + pShortName + "\".");
			return;
		}
		try
		{
			value = mcdObjectManager.createManagedValue(pDataType);
			if (pDataType == 3)
				value.setBytefield((byte[]) pValue);
			else if (pDataType == 11)
				value.setUint32(((Long) pValue).longValue());
			else
				value.setValueAsString((String) pValue);
			pParameters.getItemByName(pShortName).setValue(value);
		}
		catch (MCDException mcde)
		{
			logger.error("Error setting output parameter \"" + pShortName + "\".");
			logger.logThrowable(mcde);
		}
	}
}
