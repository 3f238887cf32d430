package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.Vector;

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
  protected boolean isFunctionalAddressingDisabled = false;
  protected boolean isNormalCommunicationReEnabled = true;
  protected String xmlMsgFileName = null;
  protected String configManifestFileName = null;
  protected int expectedDiagnosticAddress = 0;
  /**
   * 2097151 is 2^21 - 1. These initial values stay in effect when the matching input parameter is
   * not supplied.
   */
  protected int vwDeviceNumber = 2097151;
  /**
   * 1023 is 2^10 - 1 and fits in a short, matching the short read through
   * getParameterValueUint32AsShort.
   */
  protected short importerNumber = 1023;
  protected int workshopNumber = 99999;
  protected boolean isEcuResetSuppressed = false;
  protected long delayTimeAfterEcuReset = 0;
  protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0;
  protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
  protected boolean isEcuResetAfterCalibration = false;
  protected boolean isReadOnlyMode = false;
  protected String ivdCheck = null;
  protected String configurationCheck = null;
  protected boolean writeApplicationDataSets = true;
  protected boolean writeBootloaderDataSets = true;
  protected boolean writeCalibrations = true;
  /**
   * 4095 is 2^12 - 1. The fallback at the read of IPA_MaximBuffeSizeTransLayer restores this same
   * value, and its log message gives the unit as bytes.
   */
  protected long maximumBlockSizeTransportLayer = 4095;
  /**
   * The read failure path resets this to the same initial value of 2.
   */
  protected int maximumNumberOfTransferDataRepetitions = 2;
  /**
   * Shared by all instances. Removal is done while holding the class lock, so it is serialized
   * with any other block that locks MCD3_ECUConfi.class.
   */
  private static Vector<MCD3_ECUConfi> instances;
  
  /**
   * Catches Exception and then any other Throwable, Errors included, so nothing escapes
   * finalization. Any failure is reduced to the EXCEPTION_CAUGHT status.
   */
  protected void finalizeJobGuarded()
  {
    try
    {
      finalizeJob();
    }
    catch (Exception e)
    {
      logger.debug("Caught Exception in finalizeJob() method.");
      logger.logThrowable(e);
      jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Throwable t)
    {
      logger.debug("Caught Throwable in finalizeJob() method.");
      logger.logThrowable(t);
      jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
  }
  
  @Override
  protected void finalizeJob()
  {
    logger.trace("Entering finalizeJob(...).");
    super.finalizeJob();
    finalizeLogging();
    synchronized(MCD3_ECUConfi.class)
    {
      instances.remove(this);
    }  
  }

  protected void finalizeLogging()
  {
    logger.finalize(getCurrentJobRuntimeAsString());
  }
  
  /**
   * Reads the job's request parameters into the fields above. pShortNameOfWrappingParameter is
   * null for the top-level call and holds the structure's short name on recursive calls; it is
   * used only in log text. An empty parameter list skips the loop and returns NO_ERROR.
   */
  protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters,
                                               String pShortNameOfWrappingParameter)
  {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    long numberOfInputParameters = 0;
    MCDRequestParameter inputParameter = null;
    MCDRequestParameters nestedParameters = null;
    String inputParameterName = null;
    
    logger.trace("Entering readInputParameters(...).");
    
    try
    {
      numberOfInputParameters = pRequestParameters.getCount();
    }
    catch (MCDException mcde)
    {
      // A null wrapping name means the top-level job parameters are being read.
      if(pShortNameOfWrappingParameter == null)
      {
        logger.fatal("Error determining number of job input parameters.");
      }
      else
      {
        logger.fatal("Error determining number of parameters for " +
                     "structured INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\".");
      }
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    
    if(pShortNameOfWrappingParameter == null)
    {
      logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
    }
    else
    {
      logger.info("Number of PARAMS to read for INPUT-PARAM \"" +
                  pShortNameOfWrappingParameter + "\": " + numberOfInputParameters);
    }
    
    // The count and the index are both long to match getCount and getItemByIndex.
    for(long i=0; i<numberOfInputParameters; i++)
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
        logger.fatal("Error getting SHORT-NAME of job input parameter with index "
                     + i + ".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      
      // Short names are matched exactly. Each match sets its field, so a later duplicate of a name
      // overwrites an earlier one.
      if(inputParameterName.equals("IPA_FileName"))
      {
        try
        {         
          String fileName = getParameterValueAsString(inputParameter);
          
          // Matching is case-sensitive. A name ending in ".xml" sets only the message file. Any
          // other name is used as both the message file and the manifest file, so
          // configManifestFileName stays null only for ".xml" input.
          if(fileName.endsWith(".xml"))
          {
              xmlMsgFileName = fileName;
          }
          else
          {
             xmlMsgFileName = fileName;
             configManifestFileName = fileName;
          }
          
          // The message is built only when the configured level compares at or above DEBUG in
          // Logger.LogLevel's order.
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + fileName);
          }
        }
        catch (MCDException mcde)
        {
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\"!");
          logger.logThrowable(mcde);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if(inputParameterName.equals("IPA_DiagnAddre"))
      {
        try
        {
          expectedDiagnosticAddress = getParameterValueUint32AsInteger(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + expectedDiagnosticAddress);
          }
        }
        catch (Exception e)
        {
          // The diagnostic address is optional in effect: a read failure falls back to 0 and the
          // loop goes on.
          expectedDiagnosticAddress = 0;
          logger.warn("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to "
                         + expectedDiagnosticAddress + ".");
          logger.logThrowable(e);
        }
      }
      else if(inputParameterName.equals("IPA_VWDevicNumbe"))
      {
        try
        {
          vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + vwDeviceNumber);
          }
        }
        catch (Exception e)
        {
          // The device, importer and workshop numbers have no fallback. A read failure aborts
          // parameter reading and leaves the earlier field values as they were.
          logger.error("Error getting value of job input parameter \"" + 
                         inputParameterName + "\".");
          logger.logThrowable(e);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if(inputParameterName.equals("IPA_ImporNumbe"))
      {
        try
        {
          importerNumber = getParameterValueUint32AsShort(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + importerNumber);
          }
        }
        catch (Exception e)
        {
          logger.error("Error getting value of job input parameter \"" + 
                         inputParameterName + "\".");
          logger.logThrowable(e);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if(inputParameterName.equals("IPA_WorksNumbe"))
      {
        try
        {
          workshopNumber = getParameterValueUint32AsInteger(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + workshopNumber);
          }
        }
        catch (Exception e)
        {
          logger.error("Error getting value of job input parameter \"" + 
                         inputParameterName + "\".");
          logger.logThrowable(e);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if(inputParameterName.equals("IPA_MaximBuffeSizeTransLayer"))
      {
        try
        {
          // Stored in a long, so the full unsigned 32-bit range is kept.
          maximumBlockSizeTransportLayer = getParameterValueUint32(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + maximumBlockSizeTransportLayer);
          }
        }
        catch (Exception e)
        {
          maximumBlockSizeTransportLayer = 4095;
          // Falls back to the initial block size and continues.
          logger.warn("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to "
                         + maximumBlockSizeTransportLayer + " bytes.");
          logger.logThrowable(e);
        }
      }
      else if(inputParameterName.equals("IPA_MaximNumbeOfTransDataRepet"))
      {
        try
        {
          maximumNumberOfTransferDataRepetitions = getParameterValueUint32AsInteger(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + maximumNumberOfTransferDataRepetitions);
          }
        }
        catch (Exception e)
        {
          maximumNumberOfTransferDataRepetitions = 2;
          logger.warn("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to "
                         + maximumNumberOfTransferDataRepetitions + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_UsePhysiAddreOnlyInPreAndPostSeque"))
      {
        try
        {
          // Boolean.parseBoolean yields true only for "true" in any letter case. Null or any other
          // text gives false without throwing.
          isFunctionalAddressingDisabled = Boolean.parseBoolean(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + isFunctionalAddressingDisabled);
          }
        }
        catch (Exception e)
        {
          // A read failure restores the initial value and reading continues with the next
          // parameter.
          isFunctionalAddressingDisabled = false;
          logger.warn("Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to "
                        + isFunctionalAddressingDisabled + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_KeepNormaCommuDisab"))
      {
        try
        {
          // The parameter says to keep normal communication disabled, and the field stores the
          // opposite. The log prints the negation so it shows the value as supplied.
          isNormalCommunicationReEnabled = !Boolean.parseBoolean(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + !isNormalCommunicationReEnabled);
          }
        }
        catch (Exception e)
        {
          isNormalCommunicationReEnabled = true;
          logger.warn("Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to "
                        + !isNormalCommunicationReEnabled + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_SupprECUReset"))
      {
        try
        {
          // Boolean.valueOf(String) treats its input like parseBoolean: anything but "true",
          // ignoring case, is false.
          isEcuResetSuppressed = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + isEcuResetSuppressed);
          }
        }
        catch (Exception e)
        {
          isEcuResetSuppressed = false;
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + isEcuResetSuppressed + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_ECUSpeciParamECUConfi"))
      {
        try
        {
          // Both short names, with the IPA_ and Param_ prefixes, hold a structure whose members
          // are read by the recursive call below.
          nestedParameters = inputParameter.getParameters();
        }
        catch (MCDException mcde)
        {
          logger.fatal("Error getting nested parameters of job input parameter \""
                         + inputParameterName + "\".");
          logger.logThrowable(mcde);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        // recursive call
        jobStatus = readInputParameters(nestedParameters, inputParameterName);
        
        if(jobStatus != AbstractJob.JobStatus.NO_ERROR)
        {
          logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" +
                 inputParameterName + "\"!");
          return jobStatus;
        }
      }
      else if (inputParameterName.equals("Param_ECUSpeciParamECUConfi"))
      {
        try
        {
          nestedParameters = inputParameter.getParameters();
        }
        catch (MCDException mcde)
        {
          logger.fatal("Error getting nested parameters of job input parameter \""
                         + inputParameterName + "\".");
          logger.logThrowable(mcde);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        // recursive call
        jobStatus = readInputParameters(nestedParameters, inputParameterName);
        
        if(jobStatus != AbstractJob.JobStatus.NO_ERROR)
        {
          logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" +
                 inputParameterName + "\"!");
          return jobStatus;
        }
      }
      else if (inputParameterName.equals("Param_DelayTimeAfterECUReset"))
      {
        try
        {
          delayTimeAfterEcuReset = getParameterValueUint32(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + delayTimeAfterEcuReset);
          }
        }
        catch (Exception e)
        {
          delayTimeAfterEcuReset = 0;
          logger.fatal("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + delayTimeAfterEcuReset + ".");
          logger.logThrowable(e);
          // Unlike the warn-and-continue parameters above, a failure here resets the delay to 0
          // and still ends the whole read with EXCEPTION_CAUGHT.
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if (inputParameterName.equals("Param_DelayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn"))
      {
        try
        {
          delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = getParameterValueUint32(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn);
          }
        }
        catch (Exception e)
        {
          delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0;
          logger.fatal("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + ".");
          logger.logThrowable(e);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if (inputParameterName.equals("Param_EnablFaultTolerWritiOfVWDataSetNumbeOrECUDataContaNumbe"))
      {
        try
        {
          enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " 
                  + enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber);
          }
        }
        catch (Exception e)
        {
        	enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
          // This flag also aborts the read on failure, after being reset to false.
          logger.fatal("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " 
                         + enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber + ".");
          logger.logThrowable(e);
          return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
      }
      else if (inputParameterName.equals("IPA_ECUResetAfterCalib"))
      {
        try
        {
          isEcuResetAfterCalibration = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + isEcuResetAfterCalibration);
          }
        }
        catch (Exception e)
        {
        	isEcuResetAfterCalibration = false;
          // For the reset-after-calibration, read-only and write-selection flags, a failure is
          // logged at error level but restores the initial value and does not abort.
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + isEcuResetAfterCalibration + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_ReadOnlyMode"))
      {
        try
        {
          isReadOnlyMode = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + isReadOnlyMode);
          }
        }
        catch (Exception e)
        {
          isReadOnlyMode = false;
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + isReadOnlyMode + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_IVDCheck"))
      {
        try
        {
          ivdCheck = getParameterValueAsString(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + ivdCheck);
          }
        }
        catch (Exception e)
        {
          // This default applies only when reading fails. If the parameter is never supplied,
          // ivdCheck keeps its initial null.
          ivdCheck = "post";
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + ivdCheck + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_ConfiCheck"))
      {
        try
        {
          configurationCheck = getParameterValueAsString(inputParameter);
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + configurationCheck);
          }
        }
        catch (Exception e)
        {
          // As with ivdCheck, this text is set only on a read failure. An absent parameter leaves
          // configurationCheck null.
          configurationCheck = "after failed IVD check only";
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to "
                         + configurationCheck + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_WriteAppliDataSets"))
      {
        try
        {
          writeApplicationDataSets = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + writeApplicationDataSets);
          }
        }
        catch (Exception e)
        {
          writeApplicationDataSets = true;
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + writeApplicationDataSets + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_WriteBootlDataSets"))
      {
        try
        {
          writeBootloaderDataSets = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + writeBootloaderDataSets);
          }
        }
        catch (Exception e)
        {
          writeBootloaderDataSets = true;
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + writeBootloaderDataSets + ".");
          logger.logThrowable(e);
        }
      }
      else if (inputParameterName.equals("IPA_WriteCalib"))
      {
        try
        {
          writeCalibrations = Boolean.valueOf(getParameterValueAsString(inputParameter));
          
          if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\"" +
                         " has value: " + writeCalibrations);
          }
        }
        catch (Exception e)
        {
          writeCalibrations = true;
          logger.error("Error getting value of job input parameter \"" +
                         inputParameterName + "\" - defaulting to " + writeCalibrations + ".");
          logger.logThrowable(e);
        }
      }
      else
      {
        // Unknown names are only logged, so extra parameters never fail the job.
        logger.warn("Ignoring unknown input parameter with name \"" +
                       inputParameterName + "\"!");
      }
    }

    logger.trace("Leaving readInputParameters(...).");
    
    // Reached only when every parameter was read or defaulted. This local is never changed, so the
    // result here is always NO_ERROR.
    return currentJobStatus;
  }

}
