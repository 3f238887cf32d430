package com.evrirel.mcd.joblibrary.uds.jobs.mcd;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;
import java.util.Iterator;
import java.util.Map;

/**
 * Job that reads upload-related input parameters into fields and writes job message, status,
 * runtime and any unfulfilled upload preconditions into the response.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl
{
	/**
	 * Used as the "static" job message only when jobStatus is none of the four communication
	 * errors handled in addOutputParameters.
	 */
	protected String jobMessage                      = null;
	/**
	 * Key is the raw precondition value and value is its text, each pair becoming one
	 * OPA_UnfulPreco element. While null, OPA_UnfulPreco is never looked up or filled.
	 */
	protected Map<Short, String> unfulfilledUploadPreconditions = null;	

	// IPAs:
	protected long debugFlags                        = 0;
	protected String dataBlock                       = null;
	protected int ecuId                              = 0;
	protected String vehicleIdentificationNumber     = null;
	protected String extendedDescription             = null;
	protected String targetSession                   = null;
	protected String destinationPath                 = null;
	protected String fileExtension                   = null;
	protected boolean inNonDiagnosticCommunicationDisabled = false;
	protected int dataBlockID                        = 0;
	/**
	 * Stays 0 when IPA_MaximBuffeSizeTransLayer is absent; 4095 is set only when reading it fails.
	 */
	protected long maximumBlockSizeTransportLayer    = 0;
	
	
	/**
	 * Reads one level of request parameters into fields and calls itself for structured
	 * parameters. A null pShortNameOfWrappingParameter marks the top-level job inputs and only
	 * changes log texts. A failed read of log level, debug flags or buffer size falls back to a
	 * default; any other failure returns EXCEPTION_CAUGHT at once, keeping fields already set.
	 */
	protected JobStatus readInputParameters (MCDRequestParameters pRequestParameters, String pShortNameOfWrappingParameter)
	{
		JobStatus currentJobStatus                     = JobStatus.NO_ERROR;
		long numberOfInputParameters                   = 0;
		MCDRequestParameter inputParameter             = null;
		MCDRequestParameters nestedParameters          = null;
		String inputParameterName                      = null;
		int logLevelAsInteger                          = -1;
		LogLevel logLevel                              = LogLevel.OFF;
		
		logger.trace ("Entering readInputParameters(...).");
		try
		{
			numberOfInputParameters = pRequestParameters.getCount();
		}
		catch (MCDException mcde)
		{
			// The wrapping name only picks the log text, so nested and top-level failures can be
			// told apart.
			if (pShortNameOfWrappingParameter == null)
				logger.fatal ("Error determining number of job input parameters.");
			else
				logger.fatal ("Error determining number of parameters for structured INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\".");
			logger.logThrowable (mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		if (pShortNameOfWrappingParameter == null)
			logger.info ("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
		else
			logger.info ("Number of PARAMS to read for INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\": " + numberOfInputParameters);
		
		// for each input parameter:
		for (long i=0; i<numberOfInputParameters; i++)
		{
			// get input parameter by index:
			try
			{
				// The index is a long because getCount() returns one.
				inputParameter = pRequestParameters.getItemByIndex (i);
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job input parameter with index " + i + ".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get shortname of parameter:
			try
			{
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// IPAs:
			if (inputParameterName.equals ("IPA_LogLevel"))
			{
				try
				{
					// get parameter value:
					logLevelAsInteger = getParameterValueUint32AsInteger (inputParameter);
					// An out-of-range integer is expected to throw here and so lands in the
					// default branch below.
					logLevel          = LogLevel.valueOf (logLevelAsInteger);
					if (logLevel.compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + logLevel);
				}
				catch (Exception e)
				{
					logLevel = DefaultValue.Common.LOG_LEVEL;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + logLevel + ".");
					logger.logThrowable (e);
				}
				// set log level (if no properties file has been found):
				if (logger.isConfiguredByPropertiesFile())
				{
					logger.debug (	
					              "Ignoring " + inputParameterName +
					              " since logger has already been configured by properties file.");			
				}
				else
				{
					// OFF never reinitialises the logger, so the current configuration stays.
					if (logLevel.compareTo (LogLevel.OFF) > 0)
						logger.init (dbEcuName, logLevel);			
				}
			}
			else if (inputParameterName.equals ("IPA_DebugFlags"))
			{
				try
				{
					// get parameter value:
					debugFlags = getParameterValueUint32 (inputParameter);
					// The cast to int keeps the low 32 bits for the binary display, the full
					// uint32 range included.
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + Integer.toBinaryString ((int)debugFlags) + " bin");
				}
				catch (Exception e)
				{
					// Unreadable debug flags are not fatal; all flags are cleared.
					debugFlags = 0;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + Integer.toBinaryString ((int)debugFlags) + " bin");
					logger.logThrowable (e);
				}
			}
			else if (inputParameterName.equals ("IPA_DataBlock"))
			{
				// get nested parameters:
				try
				{
					nestedParameters = inputParameter.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// read nested parameters:
				jobStatus = readInputParameters (nestedParameters, inputParameterName);
				if (jobStatus != JobStatus.NO_ERROR)
				{
					logger.fatal ("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
					return jobStatus;
				}
			}
			// sub-PARAMs of IPA_DataBlock:
			else if (inputParameterName.equals ("Param_DataBlock"))
			{
				try
				{
					// get parameter value:
					dataBlock = getParameterValueAsString (inputParameter);
					// The same parameter gives both the display string and the coded number. Coded
					// values above 0x7FFFFFFF turn negative as int, but toHexString shows the same
					// bits, e.g. 0x80000001 prints "80000001".
					dataBlockID = (int) inputParameter.getCodedValue().getUint32();
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + dataBlock + " (0x" + Integer.toHexString (dataBlockID).toUpperCase() + ")");

				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_ECUID"))
			{
				try
				{
					// get parameter value:
					ecuId = (int) getParameterValueUint32 (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: 0x" + Integer.toHexString (ecuId).toUpperCase());
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_VIN"))
			{
				try
				{
					// get parameter value:
					vehicleIdentificationNumber = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + vehicleIdentificationNumber);
					
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}			
			else if (inputParameterName.equals ("IPA_ExtenDescr"))
			{
				try
				{
					// get parameter value:
					extendedDescription = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + extendedDescription);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_TargeSessi"))
			{
				try
				{
					// get parameter value:
					targetSession = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + targetSession);
					
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_DestiPath"))
			{
				try
				{
					// get parameter value:
					destinationPath = getParameterValueAsString (inputParameter);
					// default to user.home if no destination path has been specified:
					if (destinationPath.length() == 0)
						destinationPath = System.getProperty ("user.home");
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + destinationPath);		
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				} 	
			}
			else if (inputParameterName.equals ("IPA_FileExten"))
			{
				try
				{
					// get parameter value:
					fileExtension = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + fileExtension);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_DisabNonDiagnCommu"))
			{
				try
				{
					// get parameter value:
					inNonDiagnosticCommunicationDisabled = Boolean.parseBoolean (getParameterValueAsString (inputParameter));
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inNonDiagnosticCommunicationDisabled);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_MaximBuffeSizeTransLayer"))
			{
				try
				{
					// get parameter value:
					maximumBlockSizeTransportLayer = getParameterValueUint32 (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + maximumBlockSizeTransportLayer);
				}
				catch (Exception e)
				{
					// An unreadable buffer size is not fatal and falls back to 4095 bytes.
					maximumBlockSizeTransportLayer = 4095;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + maximumBlockSizeTransportLayer + " bytes.");
					logger.logThrowable (e);
				}
			}
			else if (inputParameterName.equals ("IPA_STminHandl"))
			{
				// get nested parameters:
				try
				{
					nestedParameters = inputParameter.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// read nested parameters:
				jobStatus = readInputParameters (nestedParameters, inputParameterName);
				if (jobStatus != JobStatus.NO_ERROR)
				{
					logger.fatal ("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
					return jobStatus;
				}
			}
			else
			{
				// Unknown names do not stop the job, so extra inputs are tolerated.
				logger.warn ("Ignoring unknown input parameter with name \"" + inputParameterName + "\"!");
			}			
		} // end for each input parameter
		logger.trace ("Leaving readInputParameters(...).");
		// Always NO_ERROR when reached, since every failure returns early.
		return currentJobStatus;
	}
	
	
	/**
	 * Fills the output parameters from jobStatus, jobMessage, the runtime and
	 * unfulfilledUploadPreconditions. Every output parameter must exist by SHORT-NAME, or
	 * EXCEPTION_CAUGHT is returned.
	 */
	@Override
	protected JobStatus addOutputParameters (MCDResponse pResponse)
	{
		MCDResponseParameter respParam_jobMessages                  = null;
		MCDResponseParameter respParam_jobStatus                    = null;
		MCDResponseParameter respParam_unfulfilledPreconditions     = null;
		MCDResponseParameter respParam_statisticValues              = null;
		MCDResponseParameter respParam_jobRuntime                   = null;
		MCDValue value_jobStatus                                    = null;
		MCDValue value_jobRuntime                                   = null;
		MCDResponseParameters fieldElements                         = null;
		MCDResponseParameter respParam_unfulfilledPrecondition      = null;
		MCDResponseParameter respParam_programmingPrecondition      = null;
		MCDResponseParameter respParam_rawValue                     = null;
		MCDValue value_programmingPrecondition                      = null;
		MCDValue value_rawValue                                     = null;
		
		// check arguments:
		if (pResponse == null)
		{
			// A null response is only logged; the method still returns NO_ERROR.
			logger.error ("addOutputParameters() called with null argument!");
		}
		else
		{
			// get parameters:
			logger.debug ("Retrieving response parameters.");
			try
			{
				respParam_jobMessages        = pResponse.getResponseParameters().getItemByName ("OPA_JobMessa");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_jobStatus          = pResponse.getResponseParameters().getItemByName ("OPA_JobStatu");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_statisticValues    = pResponse.getResponseParameters().getItemByName ("OPA_StatiValue");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_StatiValue\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				// Param_JobRunti sits inside OPA_StatiValue, so it can only be fetched after that
				// parameter.
				respParam_jobRuntime         = respParam_statisticValues.getParameters().getItemByName ("Param_JobRunti");			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// get values:
			logger.debug ("Retrieving values.");
			try
			{
				// Values are created first and attached later, so an error while filling them
				// leaves the response parameters unset.
				value_jobStatus              = mcdObjectManager.createManagedValue (11); // uint32 value			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			 
			try
			{
				value_jobRuntime             = mcdObjectManager.createManagedValue (14); // string value			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// set values:
			logger.debug ("Setting values.");
			// JobMessage:
			if (jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION)
			{
				// Only these four statuses replace jobMessage with a fixed text; every other
				// status, NO_ERROR included, reports jobMessage.
				addJobMessage (respParam_jobMessages, "dynamic",
						"The ECU did not respond within the timeout period."
				              );
			}
			else if (jobStatus == JobStatus.NEGATIVE_RESPONSE)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"The ECU returned a negative response."
				              );
			}
			else if  (jobStatus == JobStatus.WRONG_UBATT_DETECTED)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"The voltage on terminal 30 is invalid."
				              );
			}
			else if (jobStatus == JobStatus.COMMUNICATION_DISTURBED)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"Communication disturbed (error frames on bus)."
				              );
			}
			else
			{
				addJobMessage (respParam_jobMessages, "static", jobMessage);
			}
			// A runtime line is always appended after the status message, so OPA_JobMessa holds at
			// least two entries.
			addJobMessage (respParam_jobMessages, "dynamic",
					"Job runtime: " + getCurrentJobRuntimeAsString()
			              );									
			// The runtime is read again here for job info and Param_JobRunti.
			String jobRuntimeAsString = getCurrentJobRuntimeAsString();		
			setJobInfo ("Job runtime: " + jobRuntimeAsString);
			// JobStatus:					
			logger.debug ("Setting job status: " + jobStatus);
			try
			{
				value_jobStatus.setUint32 (jobStatus.intValue());			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// JobRuntime:
			logger.debug ("Setting job runtime: " + jobRuntimeAsString);
			try
			{
				value_jobRuntime.setValueAsString (jobRuntimeAsString);			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// set parameter values:
			logger.debug ("Setting output parameters.");
			try
			{
				respParam_jobStatus.setValue (value_jobStatus);			
			}	
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_jobRuntime.setValue (value_jobRuntime);			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting parameter value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// Skipped while the map is null; an empty map fetches OPA_UnfulPreco but adds no
			// elements.
			if (unfulfilledUploadPreconditions != null)
			{
				// Get unfulfilled precondition from response parameter
				try
				{
					respParam_unfulfilledPreconditions = 
						pResponse.getResponseParameters().getItemByName("OPA_UnfulPreco");
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_UnfulPreco\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// Elements are appended in the map's key iteration order.
				Iterator<Short> preconditionIterator = unfulfilledUploadPreconditions.keySet().iterator();
				Short currentPrecondition = null;
				while((preconditionIterator.hasNext())==true)
				{
					
					currentPrecondition = preconditionIterator.next();
					try 
					{
						fieldElements =	respParam_unfulfilledPreconditions.getParameters();				
						// Each key adds a new field element, and its two sub-parameters are taken
						// from the last element, which is the one just added.
						respParam_unfulfilledPrecondition = fieldElements.addElement();
						respParam_programmingPrecondition = getLastResponseParameterOfFieldByName(respParam_unfulfilledPrecondition, "Param_ProgrPreco");
						respParam_rawValue = getLastResponseParameterOfFieldByName(respParam_unfulfilledPrecondition, "Param_RawValue");
						// Same type codes as above: 14 for the text, 11 for the uint32 raw value.
						value_programmingPrecondition = mcdObjectManager.createManagedValue (14);
						value_rawValue = mcdObjectManager.createManagedValue (11);				
						value_programmingPrecondition.setValueAsString(unfulfilledUploadPreconditions.get(currentPrecondition));
						value_rawValue.setUint32(currentPrecondition.shortValue());
						
						respParam_programmingPrecondition.setValue(value_programmingPrecondition);
						respParam_rawValue.setValue(value_rawValue);
					}
					catch (MCDException mcde)
					{
						logger.fatal ("Error adding unfulfilled upload precondition.");
						logger.logThrowable (mcde);
						// Elements added in earlier iterations stay in the response when a later
						// one fails.
						return JobStatus.EXCEPTION_CAUGHT;
					}
				}
				
			}
		}//End: if (pResponse == null) - else
		return JobStatus.NO_ERROR;
	}
}
