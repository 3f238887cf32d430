package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDDbFlashSession;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.SpecialDataGroupHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.SpecialDataGroupHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "MCD3_CheckOwnIdent" job.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {
  
  /**
   * The {@link MCDDbFlashSession} name as read from the INPUT-PARAM "IPA_FlashSessiName".
   */
  private String dbFlashSessionName = null;
  
  /**
   * The status information of the job.
   */
  private String jobCompletionStatus = null;
  
  /**
   * The message information of the job.
   */
  private String jobMessage = null;
  
  /**
   * The {@link MCDDbFlashSession} elements along with their LONG-NAME information [if any].
   */
  private Map programmableDbFlashDataBlockLongNames = null;
  
  /**
   * The SHORT-NAMEs of the outdated data blocks reported in the job output.
   */
  private ArrayList programmableDbFlashDataBlockNames = null;
  
  /**
   * The VW80126-VERSION from the SDG with caption "SDGC_VW80126" of the {@link MCDDbFlashSession}.
   */
  private String vw80126Version = null;
  
  /**
   * Calls {@link #finalizeJob()} and sets the job status to {@link JobStatus#EXCEPTION_CAUGHT}
   * if it throws.
   */
  private void finalizeJobGuarded() {
    try {
      // Errors as well as exceptions end here and force EXCEPTION_CAUGHT; if the failure occurs
      // before the superclass finalization, the runtime is not passed to the logger.
      this.finalizeJob();
    }
    catch (Exception e) {
      logger.debug("Caught exception in finalizeJob() method.");
      logger.logThrowable(e);
      this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Throwable t) {
      logger.debug("Caught throwable in finalizeJob() method.");
      logger.logThrowable(t);
      this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
  }
  
  /**
   * Finalizes the job: sets the {@link JobStatus} to {@link JobStatus#NO_ERROR} if the OWN-IDENTS were
   * checked successfully, otherwise to {@link JobStatus#ERROR} unless another error status is already set,
   * and logs the total job runtime.
   */
  protected void finalizeJob() {
    logger.trace("Entering finalizeJob(...).");
    
    // Set status NO_ERROR if job execution was successful
    if (this.jobMessage.equalsIgnoreCase("OWN-IDENTS checked successfully")) {
      // Only this exact message text, ignoring case, counts as success, and then NO_ERROR replaces
      // whatever status was set before, including an error status set during execution.
      this.jobStatus = JobStatus.NO_ERROR;
    }
    else {
      // Only a plain NO_ERROR is downgraded to ERROR, so a more specific status set earlier, such
      // as NEGATIVE_RESPONSE or NO_RESPONSE_FROM_TARGET_LOCATION, survives into the output.
      if(this.jobStatus == JobStatus.NO_ERROR)
      {
        this.jobStatus = JobStatus.ERROR;      
      }      
    }
    
    // Let the super class finalize the job
    super.finalizeJob();
    
    // Return the total job execution time to the logger
    logger.finalize(this.getCurrentJobRuntimeAsString());
  }
  
  /**
   * Sets the inputs for this job prior to its execution.
   * All supported job inputs will be extracted from the given {@link MCDRequestParameters} set and the values will be
   * stored in the respective variables.
   * If the logger has already been configured via a properties file then the "IPA_LogLevel" information item
   * will be ignored.
   * 
   * @param pRequestParameters Reference to all job inputs
   * @return JobStatus - NO_ERROR in case of no error or EXCEPTION_CAUGHT in case of an error
   */
  protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
    // Local variable declarations
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    int numberOfInputParameters = 0;
    MCDRequestParameter inputParameter = null;
    String inputParameterName = null;
    MCDValue value = null;
    int logLevelAsInteger = -1;
    Logger.LogLevel logLevel = Logger.LogLevel.OFF;
    
    currentJobStatus = JobStatus.NO_ERROR;
    
    logger.trace("Entering readInputParameters(...).");
    
    // Get number of job input parameters
    try {
      // The count is narrowed to int and then drives a loop over long indexes.
      numberOfInputParameters = (int)pRequestParameters.getCount();
    } catch (MCDException mcde) {
      logger.fatal("Error determining number of job input parameters.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
    
    // Process all job input parameters
    for (long i = 0; i < numberOfInputParameters; i++) {
      // Get job input parameter
      try {
        inputParameter = pRequestParameters.getItemByIndex(i);
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job input parameter with index " + i + ".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter SHORT-NAME
      try {
        inputParameterName = inputParameter.getShortName();
        // Cleared before reading the value so that, if getValue() throws below, this parameter is
        // skipped instead of reusing the previous parameter's value.
        value = null;
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get parameter MCD-value
      try {
        value = inputParameter.getValue();
      }
      catch (MCDException mcde) {
        logger.warn("Error getting MCD value of job input parameter \"IPA_LogLevel\" - defaulting to " + logLevel + ".");
        logger.logThrowable(mcde);
      }

      // A parameter without a value is ignored whatever its name, so even an unknown name only
      // aborts the job, with an IllegalArgumentException rather than a JobStatus, when it carries
      // a value.
      if (value != null) {
        // Handle parameters that must be handled regardless of logger configuration state
        if (inputParameterName.equals("IPA_LogLevel")) {
          // Get value of parameter
          try {
            logLevelAsInteger = (int)value.getUint32();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
          }
          catch (MCDException mcde) {
            logLevel = DefaultValue.Common.LOG_LEVEL;
            logger.warn("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to " + logLevel + ".");
            logger.logThrowable(mcde);
          }        
          // Restrict value to the log level values range
          logLevelAsInteger &= 7;
          // The low three bits select the level, so 9 becomes 1 and 10 becomes 2, and the level
          // always lies in the range 0 to 7.
          logLevel = Logger.LogLevel.valueOf(logLevelAsInteger);
          // Initialize logger if not already done by properties file and requested log level > 0
          if(logger.isConfiguredByPropertiesFile())
          {
            logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
          }
          else
          {
            // OFF leaves the logger uninitialized; any higher level initializes it under the ECU
            // name taken from dbEcuName.
            if(logLevel.compareTo(Logger.LogLevel.OFF) > 0)
            {
              // dbEcuName must already be set before the input parameters are read.
              logger.init(dbEcuName, logLevel);
            }
          }
        }
        else if (inputParameterName.equals("IPA_FlashSessiName")) {
          // Get value of parameter
          try {
            // A later "IPA_FlashSessiName" in the same request overwrites an earlier one.
            dbFlashSessionName = value.getValueAsString();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
          }
          catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter \"IPA_FlashSessiName\" - aborting.");
            logger.logThrowable(mcde);
            // No further processing
            return JobStatus.EXCEPTION_CAUGHT;
          }
        }
        else {
          // Abort job execution if unknown job input parameter is to be processed
          throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
        }
      } // -- end if(value != null)
    } // -- end for loop
    
    logger.trace("Leaving readInputParameters(...).");
    // Also reached when "IPA_FlashSessiName" was not supplied, in which case dbFlashSessionName
    // stays null.
    return currentJobStatus;
  }
  
  /**
   * Sets the values for those job outputs that are likely to be available at any time during job execution.
   * @param pResponse <code>MCDResponse</code> object of the current job query.
   * @return <code>JobStatus</code>
   */
  protected JobStatus addOutputParameters(MCDResponse pResponse) {
    // Local variable declarations
    MCDResponseParameter respParam_jobCompletionStatus = null;
    MCDResponseParameter respParam_jobMessages = null;
    MCDResponseParameter respParam_outDatedDataBlocks = null;
    MCDValue value_jobCompletionStatus = null;
    
    // A null response is only logged, and the method still returns NO_ERROR.
    if(pResponse == null) {
      logger.error("addOutputParameters() called with null argument!");
    }
    else {
      // Get MCD response parameters
      logger.debug("Retrieving response parameters.");
      try {
        // All three output parameters must exist in the response, and a missing one aborts before
        // any value is written.
        respParam_jobCompletionStatus = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_jobMessages = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobMessa\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_outDatedDataBlocks = pResponse.getResponseParameters().getItemByName("OPA_OutdaDataBlock");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_OutdaDataBlock\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Get MCD response parameter values
      logger.debug("Retrieving values.");
      try {
        // Type code 14 is used for every value this class fills via setValueAsString.
        value_jobCompletionStatus = jobApi.createValue(14);
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Set the values
      logger.debug("Setting values.");
      // The completion status is converted as it stands and may still be null if nothing assigned
      // it.
      logger.debug("Setting job completion status: " + this.jobCompletionStatus);

      // Now fill out the data
      try {
        value_jobCompletionStatus.setValueAsString(this.jobCompletionStatus);
      }
      catch (MCDException mcde) {
        logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      
      // Set job message
      // ---------------
      if (this.jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
        // Timeout
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
      }
      else if (this.jobStatus == JobStatus.NEGATIVE_RESPONSE) {
        // Negative response
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
      }
      else if (this.jobStatus == JobStatus.WRONG_UBATT_DETECTED) {
        // Wrong UBATT
        addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
      }
      else if (this.jobStatus == JobStatus.COMMUNICATION_DISTURBED) {
        // Communication disturbed
        addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
      }
      else {
        // Job completion message (like "OWN-IDENTS checked successfully")
        addJobMessage(respParam_jobMessages, "static", this.jobMessage);
      }
      // Add the total job execution time
      addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + this.getCurrentJobRuntimeAsString());
      
      // Add outdated data blocks
      logger.debug("Adding " + this.programmableDbFlashDataBlockNames.size() + " outdated data blocks.");
      // The list must be non-null here, and its names are written in list order, one field element
      // each.
      Iterator outdatedDataBlockIterator = this.programmableDbFlashDataBlockNames.iterator();
      while (outdatedDataBlockIterator.hasNext()) {
        addOutdatedDataBlock(respParam_outDatedDataBlocks, (String)outdatedDataBlockIterator.next());
      }
      // Add output parameter value
      logger.debug("Setting output parameters.");
      try {
        // The completion status is set only after the messages and data blocks have been added, so
        // an earlier abort leaves it unset.
        respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
      }
      catch (MCDException mcde) {
        logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Adds the supplied job message to the job output parameter.
   * @param pJobMessages {@link MCDResponseParameter} holding the field of job messages
   * @param pMessageType A message type
   * @param pMessage A message to be appended to the supplied {@link MCDResponseParameter}
   * @return JobStatus - NO_ERROR value in case of successful message adding.
   */
  private JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage) {
    // Local variable declarations
    MCDResponseParameters fieldElements = null;
    MCDResponseParameter respParam_jobMessage = null;
    MCDResponseParameters respParams_messageMuxBranchElements = null;
    MCDResponseParameters respParams_messageMux = null;
    MCDResponseParameter muxBranch = null;
    MCDResponseParameter respParam_messageType = null;
    MCDResponseParameter respParam_message = null;
    MCDValue value_messageType = null;
    MCDValue value_message = null;
    int messageDataType = 255;
    
    try {
      fieldElements = pJobMessages.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add the job message to the collection
    try {
      // Each call appends exactly one element to the message field, so calling it twice yields two
      // messages.
      respParam_jobMessage = fieldElements.addElement();
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding job message to collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Obtain message type PARAM by name
    try {
      // The message type is looked up in the element just added.
      respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting of nested output parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Reference value
    try {
      value_messageType = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Set value
    try {
      value_messageType.setValueAsString(pMessageType);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_messageType.setValue(value_messageType);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Obtain message multiplexer
    try {
      // The message multiplexer is looked up through the field parameter, not through the element
      // added above.
      respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested output parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get multiplexer control parameters
    try {
      respParams_messageMux = respParam_message.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add specific message case
    try {
      // The branch SHORT-NAME is built from the message type with the "Case_" prefix, so every
      // type passed in, here "static" or "dynamic", needs a matching multiplexer case.
      muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding branch to multiplexer in Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Obtain parameter collection of the message type specific mux branch
    try {
      respParams_messageMuxBranchElements = muxBranch.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get message type specific mux branch message
    try {
      // Reassigned from the multiplexer to the equally named "Param_Messa" inside the chosen
      // branch; from here on only the branch parameter receives the text.
      respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get reference value
    try {
      value_message = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Obtain message's MCD data type
    try {
      // The data type is only logged, and the value is created with type 14 regardless of it.
      messageDataType = respParam_message.getType();
    }
    catch (MCDException mcde) {
      logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Decode and log MCD data type
    logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
    
    // Set value
    try {
      value_message.setValueAsString(pMessage);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_message.setValue(value_message);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Adds the given data block SHORT-NAME to the given collection of data block identifiers.
   * @param pOutdatedDataBlocks {@link MCDResponseParameter} holding the field of data block identifiers
   * @param pOutDatedDataBlockShortName SHORT-NAME of a data block which requires programming of new data
   * @return JobStatus - NO_ERROR value in case of successful adding of the data block SHORT-NAME.
   */
  private JobStatus addOutdatedDataBlock(MCDResponseParameter pOutdatedDataBlocks, String pOutDatedDataBlockShortName) {
    // Local variable declarations
    MCDResponseParameters fieldElements = null;
    MCDResponseParameter respParam_outdatedDataBlockShortName = null;
    MCDValue value_outdatedDataBlockShortName = null;

    try {
      fieldElements = pOutdatedDataBlocks.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add the data record to the collection
    try {
      // The added element is not kept; the SHORT-NAME parameter is fetched afresh through the
      // field below.
      fieldElements.addElement();
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding outdated data block to collection of outdated data blocks.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Get data for data block PARAM by name
    try {
      // Every failure below returns EXCEPTION_CAUGHT after the element was already added, leaving
      // it without a SHORT-NAME.
      respParam_outdatedDataBlockShortName = getLastResponseParameterOfFieldByName(pOutdatedDataBlocks, "Param_DataBlockSHORTNAME");      
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting of nested output parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Reference value
    try {
      value_outdatedDataBlockShortName = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Provide the data
    logger.debug("Adding " + pOutDatedDataBlockShortName);
    // Set value
    try {
      value_outdatedDataBlockShortName.setValueAsString(pOutDatedDataBlockShortName);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_outdatedDataBlockShortName.setValue(value_outdatedDataBlockShortName);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Obtains the flash session information [SHORT-NAME and LONG-NAME] and stores the LONG-NAME.
   * @param pDbFlashSession The current {@link MCDDbFlashSession} object
   * @return {@link JobStatus} information, always {@link JobStatus#NO_ERROR}.
   */
  private JobStatus readFlashSessionName(MCDDbFlashSession pDbFlashSession) {
    // Local variable declarations
    String dbFlashSessionShortName = null;
    String dbFlashSessionLongName = null;

    logger.trace("Entering readFlashSessionName(...).");    
    
    // A null session is only logged, and the method still returns NO_ERROR with nothing stored.
    if(pDbFlashSession == null) {
      logger.error("pDbFlashSession is null!");
    }
    else {
      // Determine SHORT-NAME of SESSION
      try {
        dbFlashSessionShortName = pDbFlashSession.getShortName();
      }
      catch (MCDException mcde) {
        logger.error("Error getting SHORT-NAME of SESSION.");
        logger.logThrowable(mcde);
      }
      // Without a SHORT-NAME the session is not stored in the map.
      if(dbFlashSessionShortName != null) {
        // Determine LONG-NAME of SESSION
        dbFlashSessionLongName = pDbFlashSession.getLongName();
        // A missing LONG-NAME is stored as "" so the map never holds a null value for a session.
        if(dbFlashSessionLongName == null) {
          // Empty LONG-NAME tag
          dbFlashSessionLongName = "";
        }
        // Log SESSION data
        logger.debug("Name of SESSION: " + dbFlashSessionShortName + " (" + dbFlashSessionLongName + ")");
        // Memoize SESSION data
        this.programmableDbFlashDataBlockLongNames.put(pDbFlashSession, dbFlashSessionLongName);
      }
    }
    
    logger.trace("Leaving readFlashSessionName(...).");
    
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Obtains all special data elements from SDGS with caption "SDGC_VW80126" of the supplied
   * {@link MCDDbFlashSession} and stores the VW80126-VERSION value.
   * @param pDbFlashSession The {@link MCDDbFlashSession} that is scanned for its SDGS
   * @return <code>TRUE</code> in case of successful query of the SDGS, <code>FALSE</code> otherwise.
   */
  private boolean readSpecialDataGroupsOfSession(MCDDbFlashSession pDbFlashSession) {
    // Local variable declarations
    SpecialDataGroupHelper sdgHelper = null;
    MCDDbSpecialDataGroups dbSpecialDataGroups = null;    
    Map specialDataElementsVw80126Version = null;

    logger.trace("Entering readSpecialDataGroupsOfSession(...).");
    
    // Create helper for reading special data groups
    sdgHelper = new SpecialDataGroupHelperImpl(logger, (VendorSpecificMCD20002)vendorSpecific);
    
    // Get special data groups
    try {
      // On failure the method returns false and leaves vw80126Version unchanged.
      dbSpecialDataGroups = pDbFlashSession.getDbSDGs();
    }
    catch (MCDException mcde) {
      logger.debug("Error determining SDGS of the SESSION.");
      logger.logThrowable(mcde);
      return false;
    }
    
    // Determine all SDG values from SDG with special caption SDGC_VW80126
    specialDataElementsVw80126Version = new HashMap();
    // The helper fills the map passed in, and a false result leaves vw80126Version unchanged.
    if (!sdgHelper.getSpecialDataElementsFromSpecialDataGroupsByCaption(dbSpecialDataGroups, "SDGC_VW80126", specialDataElementsVw80126Version)) {
      return false;
    }
    // Determine VW80126-VERSION value
    if (specialDataElementsVw80126Version.containsKey("VW80126-VERSION")) {
      // The map holds whatever the helper stored, and this cast requires a String value under this
      // key.
      this.vw80126Version = (String)specialDataElementsVw80126Version.get("VW80126-VERSION");
    }
    else {
      // A session whose SDG lacks the key yields "" rather than null, so a successful read always
      // leaves a non-null version.
      this.vw80126Version = "";
    }
        
    logger.trace("Leaving readSpecialDataGroupsOfSession(...).");

    // Only this path logs the leave trace, and the early false returns skip it.
    return true;
  }
}
