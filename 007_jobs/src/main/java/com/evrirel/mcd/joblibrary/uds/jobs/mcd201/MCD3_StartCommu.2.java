package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import java.util.Map;

/**
 * This class contains the implementation of the MCD-3D Job <code>MCD3_StartCommu</code>
 * for a specific <code>asam.d.D0</code> <code>asam.d.MCDDiagLayerContainer</code>. 
 * 
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl
{   
	/**
	 * finalizeJob compares this against "TRUE" and requires it to be set by then.
	 */
	protected String jobResult          = null;
	
	/* JOB PARAMETERS */
	/* INPUT-PARAMETERS */
	protected String startCommunicationServiceShortName                  = null;
	protected String[] startCommunicationRequestParameterNames           = null;
	protected String[] startCommunicationRequestParameterValues          = null;
	protected String  fingerprintType                                    = null;
	/**
	 * These defaults also act as "not yet set" markers for readInputParameters. 2097151 is
	 * 0x1F_FFFF, 1023 is 0x03FF and 99999 is 0x1869F, matching the fallbacks listed there.
	 */
	protected int vwDeviceNumber                                         = 2097151;
	protected short importerNumber                                       = 1023;
	protected int workshopNumber											 = 99999;
	/**
	 * Zero means the date part has not been read. Only a read that throws falls back to the system
	 * date; a parameter that never arrives leaves zero here.
	 */
	protected byte year                                                  = (byte) 0;
	protected byte month                                                 = (byte) 0;
	protected byte day                                                   = (byte) 0;
	
	
	/**
	 * This method calls <code>finalizeJob()</code>.
	 * Any thrown <code>Exception</code> or <code>Throwable</code> is caught and logged,
	 * and the job status is set to <code>EXCEPTION_CAUGHT</code>.
	 */
	protected void finalizeJobGuarded()
	{
		logger.trace("Entering finalizeJobGuarded(...).");
		
		// Catching Throwable as well keeps Errors from escaping. Any failure in finalizeJob ends
		// with status EXCEPTION_CAUGHT instead of propagating.
		try 
		{
			this.finalizeJob();
		} 
		catch (Exception e) 
		{
			logger.debug("Caught exception in finalizeJob() method.");
			logger.logThrowable(e);
			
			this.jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t)
		{
			logger.debug("Caught throwable in finalizeJob() method.");
			logger.logThrowable(t);
			
			this.jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		logger.trace("Leaving finalizeJobGuarded(...).");
	}
	
	
	/**
	 * This method is called before <code>sendFinalResult()</code> is called...
	 * This is pretty responsible to finalize everything, when nothing is done
	 * in the <code>runJob</code> Thread any more.
	 */
	protected void finalizeJob()
	{
		logger.trace("Entering finalizeJob(...).");
		
		// jobResult must be non-null here. The match ignores case, so "true" also counts as
		// success.
		if (this.jobResult.equalsIgnoreCase("TRUE"))
		{
			// A TRUE result overrides any earlier status, including EXCEPTION_CAUGHT.
			this.jobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		else if (this.jobStatus == AbstractJob.JobStatus.NO_ERROR)
		{
			this.jobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		// The status is settled before the superclass finalizes, so it finalizes with the final
		// status.
		super.finalizeJob();
			
		logger.finalize(getCurrentJobRuntimeAsString());
	}
	
	
	/**
	 * Reads the response parameters of the given <code>asam.d.MCDResponse</code>
	 * and determines their number. No output parameters are set by this method.
	 * 
	 * @param pResponse A reference for an <code>asam.d.MCDResponse</code> object which 
	 * 					carries all the defined output parameters from the DB.
	 * @param pOutputParameters The output parameters object.
	 */
	protected void addOutputParameters(MCDResponse pResponse, Map pOutputParameters)
	{
		MCDResponseParameters responseParameters = null;
		long numberOfResponseParameters          = 0;
		
		logger.trace("Entering addOutputParameters(...).");
	    
	    if (pResponse == null)
	    {
	        logger.error("addResponse() called with null argument!");
	    }
	    else
	    {
	        try
            {
	            responseParameters = pResponse.getResponseParameters();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting response parameters from response.");
                logger.logThrowable(mcde);
            }
            
            if (responseParameters != null)
            {
                try
                {
                    // If the count cannot be read, it stays 0 and the loop below does not run.
                    numberOfResponseParameters = responseParameters.getCount();
                }
                catch (MCDException mcd)
                {
                    logger.debug("Error determining number of response parameters.");
                    logger.logThrowable(mcd);
                }	
		        
                if (! pOutputParameters.keySet().isEmpty())
                {
                	for (long i = 0; i < numberOfResponseParameters; i++)
                	{
                	}
                }
            }
	    }
		
		logger.trace("Leaving addOutputParameters(...).");
	}
	
	  
	/**
	 * Sends the final job result back to MCD system.
	 * 
	 * @param pResult The final job result to be sent.
	 */
	protected void sendFinalResult(MCDResult pResult)
	{
		logger.trace("Entering sendFinalResult(...).");
		
		if (pResult == null)
	    {
	        logger.error("sendResult() called with null argument!");
	    }
	    else
	    {
	        logger.debug("Sending final job result.");
	        
	        try
            {
	            // A failure to send is logged only. It is not rethrown and does not change
	            // jobStatus.
	            jobApi.sendFinalResult(pResult);
            }
            catch (MCDException mcde)
            {
                logger.error("Error sending final job result.");
                logger.logThrowable(mcde);
            }
	    }
		
		logger.trace("Leaving sendFinalResult(...).");
	}
	
	
	/**
	 * A method for reading job input parameters from job request object.
	 * The parameter values are copied from <code>asam.d.MCDRequestParameters</code> of
	 * the job request object to internal memory objects.
	 * 
	 * <br>
	 * 
	 * The following values are used in case of missing or unreadable job input parameters:
	 * <ul>
	 * 	   <li>LOG_TRACE  will be used for loglevel, in case the value of job parameter 
	 * 	                  "IPA_LogLevel" can't be read.</li>
	 *     <li>0x1F_FFFF  will be used for VW Device Number / FINGERPRINT, in case of missing job 
	 *                    parameter "IPA_VWDevicNumbe".</li>
	 *     <li>0x03FF     will be used for Importer Number / FINGERPRINT, in case of missing job 
	 *                    parameter "IPA_ImporNumbe".</li> 
	 *     <li>0x1869F    will be used for Workshop Number / FINGERPRINT, in case of missing job
	 *                    parameter "IPA_WorksNumbe".</li>
	 *     <li>The current year will be used for FINGERPRINT if its value can't be read.</li>
	 *     <li>The current month will be used for FINGERPRINT if its value can't be read.</li>
	 *     <li>The current day will be used for FINGERPRINT if its value can't be read.</li>
	 * </ul> 
	 * 
	 * @param pRequestParameters A reference to an <code>asam.d.MCDRequestParameters</code>
	 * 							 object that contains the parameters read from job request object.
	 */
	protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		int numberOfInputParameters            = 0;
		int numberOfRequestParameters          = 0;
		MCDRequestParameter inputParameter     = null;
		MCDRequestParameters nestedParameters  = null;
		String inputParameterName              = null;
		int logLevel                           = -1;
		
		logger.trace("Entering readInputParameters(...).");
		
		// get the number of input parameters
		try
        {
			// The count is narrowed from long to int. If it cannot be read, no parameter is
			// processed.
			numberOfInputParameters = (int) pRequestParameters.getCount();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error determining number of job input parameters.");
            logger.logThrowable(mcde);
        
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // log number of parameters to be read
        logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
        
        // Each read failure below returns EXCEPTION_CAUGHT at once. Fields filled by earlier
        // iterations keep their values.
        for (long i = 0; i < numberOfInputParameters; i++)
        {
			try
	        {
				inputParameter = pRequestParameters.getItemByIndex(i);
	        }
	        catch (MCDException mcde)
	        {
	            logger.fatal("Error getting job input parameter with index " + i + ".");
	            logger.logThrowable(mcde);
	        
	            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        }
			
			try
			{
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde)
	        {
	            logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
	            logger.logThrowable(mcde);
	        
	            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        }
			
			// Names are matched exactly and are case-sensitive.
			if (inputParameterName.equals("IPA_LogLevel"))
        	{
				try
		        {
					// The raw value is narrowed to int before being masked below.
					logLevel = (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to LOG_TRACE.");
		            logger.logThrowable(mcde);
		        
		            // LOG_TRACE
		            logLevel = 0;
		        }
				
				// restrict to legal values for LogLevel in case of garbage
				logLevel = (logLevel & 0x07);
				
				// Once a properties file has configured the logger, IPA_LogLevel is read and
				// logged but has no effect.
				if (this.logger.isConfiguredByPropertiesFile())
				{
				    logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
				}
				else
				{
				    // A level of 0 does not call init, so trace level is never set from here and
				    // the logger keeps its current setup.
				    if (logLevel > 0)
	                {
				        this.logger.init(dbEcuName, logLevel);
	                }
				}
        	}
			else if (inputParameterName.equals("IPA_StartCommuDIAGCOMM"))
			{
				try
		        {
					// If this parameter is absent, the field stays null.
					startCommunicationServiceShortName = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_StartCommuDIAGCOMM\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_RequeParam"))
			{
				try
		        {
					numberOfRequestParameters = (int) inputParameter.getParameters().getCount();
		        
					// With zero entries the arrays are not allocated and keep their previous
					// value, null on the first read. The loop below then does nothing.
					if (numberOfRequestParameters > 0)
					{
						startCommunicationRequestParameterNames = new String[numberOfRequestParameters];
						startCommunicationRequestParameterValues = new String[numberOfRequestParameters];
					}
					
					// Names and values share the same index j, so the two arrays stay aligned. Any
					// failure in here returns EXCEPTION_CAUGHT and can leave the arrays only
					// partly filled.
					for (int j = 0; j < numberOfRequestParameters; j++)
					{
						startCommunicationRequestParameterNames[j] = inputParameter.getParameters().getItemByIndex(j).getShortName();
						startCommunicationRequestParameterValues[j] = inputParameter.getParameters().getItemByIndex(j).getValue().getValueAsString();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\"[" + j + "] has request parameter name \"" +
								     startCommunicationRequestParameterNames[j] + "\" and value: \"" + 
								     startCommunicationRequestParameterValues[j] + "\".");
					}
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting values of job input parameter \"IPA_StartCommuDIAGCOMM\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_FingeType"))
			{
				try
		        {
					// If this parameter is absent, the field stays null.
					fingerprintType = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_FingeType\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_RepaiShopCodeOrTesteSeriaNumbe"))
			{
				try
		        {
					nestedParameters = inputParameter.getParameters();
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting nested parameters of job input parameter \"IPA_RepaiShopCodeOrTesteSeriaNumbe\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
		        
				// The nested status goes into the jobStatus field, not into this call's return
				// value. This loop keeps reading the remaining outer parameters whatever the
				// nested call returned.
				jobStatus = readInputParameters(nestedParameters);
			}
			else if (inputParameterName.equals("IPA_ProgrDate"))
			{
				try
        		{
					nestedParameters = inputParameter.getParameters();
        		}
        		catch (MCDException mcde)
        		{
        			logger.fatal("Error getting nested parameters of job input parameter \"IPA_ProgrDate\".");
        			logger.logThrowable(mcde);
            
        			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        		}

				// As with the repair shop parameter, the nested status is stored in jobStatus and
				// this call still returns its own currentJobStatus.
				jobStatus = readInputParameters(nestedParameters);
			}
			else if (inputParameterName.equals("Param_VWDevicNumbe"))
			{
				// The Param_ and IPA_ variants fill the same field. The first one to deliver a
				// value other than the default wins, and later duplicates are skipped. A value
				// equal to the default can still be overwritten.
				if (this.vwDeviceNumber == 2097151)
				{
					try
			        {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_ImporNumbe"))
			{
				// Same first-wins rule as for the device number, shared with IPA_ImporNumbe.
				if (this.importerNumber == 1023)
				{
					try
			        {
						// Casting the 32-bit value to short keeps only the low 16 bits. For
						// example, 70000 (0x11170) becomes 4464 (0x1170).
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_WorksNumbe"))
			{
				// Same first-wins rule, shared with IPA_WorksNumbe.
				if (this.workshopNumber == 99999)
				{
					try
			        {
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			        	logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
			        	logger.logThrowable(mcde);
			        
			        	return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_RepaiShopCodeOrTesteSeriaNumbe"))
			{
				// nothing to read for this parameter
			}
			else if (inputParameterName.equals("Param_Year"))
			{
				// Shared with IPA_Year. A read value of 0 leaves the field open for a later year
				// parameter.
				if (this.year == (byte) 0)
				{
					try
			        {
						// Casting to byte keeps only the low 8 bits, so 200 becomes -56. The same
						// applies to month and day.
						this.year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Year\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Year\".");
			                
			            // 1 = Calendar.YEAR
			            this.year = (byte) (DateTime.calendar.get(1) % 100);
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.year);
			        }
				}
			}
			else if (inputParameterName.equals("Param_Month"))
			{
				// Shared with IPA_Month, with the same first-wins rule and zero-as-unset rule.
				if (this.month == (byte) 0)
				{
					try
			        {
						this.month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Month\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Month\".");
			                
			            // 2 = Calendar.MONTH, which is zero-based
			            this.month = (byte) (1 + DateTime.calendar.get(2));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.month);
			        }
				}
			}
			else if (inputParameterName.equals("Param_Day"))
			{
				// Shared with IPA_Day, with the same first-wins rule and zero-as-unset rule.
				if (this.day == (byte) 0)
				{
					try
			        {
						this.day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Day\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Day\".");
			                
			            // 5 = Calendar.DAY_OF_MONTH
			            this.day = (byte) (DateTime.calendar.get(5));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.day);
			        }
				}
			}

			else if (inputParameterName.equals("IPA_VWDevicNumbe"))
			{
				// Same field and rule as Param_VWDevicNumbe. The first value other than the
				// default is kept.
				if (this.vwDeviceNumber == 2097151)
				{
					try
			        {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_ImporNumbe"))
			{
				// Same field and rule as Param_ImporNumbe, including the 16-bit narrowing.
				if (this.importerNumber == 1023)
				{
					try
			        {
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_WorksNumbe"))
			{
				// Same field and rule as Param_WorksNumbe.
				if (this.workshopNumber == 99999)
				{
					try
			        {
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			        	logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
			        	logger.logThrowable(mcde);
			        
			        	return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Year"))
			{
				// Same field and rule as Param_Year, including the two-digit fallback.
				if (this.year == (byte) 0)
				{
					try
			        {
						this.year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Year\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Year\".");
			                
			            // 1 = Calendar.YEAR
			            this.year = (byte) (DateTime.calendar.get(1) % 100);
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.year);
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Month"))
			{
				// Same field and rule as Param_Month.
				if (this.month == (byte) 0)
				{
					try
			        {
						this.month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Month\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Month\".");
			                
			            // 2 = Calendar.MONTH, which is zero-based
			            this.month = (byte) (1 + DateTime.calendar.get(2));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.month);
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Day"))
			{
				// Same field and rule as Param_Day.
				if (this.day == (byte) 0)
				{
					try
			        {
						this.day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Day\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Day\".");
			                
			            // 5 = Calendar.DAY_OF_MONTH
			            this.day = (byte) (DateTime.calendar.get(5));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.day);
			        }
				}
			}
			else
			{
				// An unknown name throws an unchecked exception that this method does not catch.
				// Parameters after it are not read, and fields set so far keep their values.
				throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
			}
        }
		
		logger.trace("Leaving readInputParameters(...).");
		// This is always NO_ERROR, because every failure path returns early and nested results go
		// to jobStatus.
		return currentJobStatus;
	}

}
