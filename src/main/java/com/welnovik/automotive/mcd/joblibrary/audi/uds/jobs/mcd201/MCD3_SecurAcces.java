package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MCD3_SecurAcces
  extends AbstractSingleEcuJobImpl {

    private static final String REVISION = "1.1.20150701";
	
    /** required diagnostic communications for this job */
    protected static String[] REQUIRED_DIAG_COMMS = {
        "DiagnServi_SecurAccesRequeSeed",
        "DiagnServi_SecurAccesSendKey"
    };
    
    /**
     * Seed and key length in bytes. UINT32 seeds are widened to it, computed keys are converted to
     * it, and the seed response is expected to hold 2 plus this many bytes.
     */
    protected static final int SEED_KEY_LENGTH = 4;

    private static int instances = 0;
    private static int nextInstance = 0;
    protected int instance;

    public MCD3_SecurAcces() {
      super(REVISION);
      // The counters are static and shared by all job objects, so they are updated under the class
      // lock. Instance numbers start at 0 and are never reused.
      synchronized(MCD3_SecurAcces.class) {
        instance = nextInstance++;
        instances++;
      }
    }

    protected MCD3_SecurAcces(String pRevision) {
      super(pRevision);
      synchronized(MCD3_SecurAcces.class) {
        instance = nextInstance++;
        instances++;
      }
    }
    
    /** output parameters */
    protected String jobCompletionStatus = null;
    protected String jobMessage = null;
    
    /** input parameters of this job */
    protected String securityMethod = null;
    protected long securityCode = 0L;
    protected byte[] securityAlgorithm = null;

    /** other global information */
    protected byte[] securitySeed = null;
    protected byte[] securityKey = null;

    /** global variables for SA2 algorithm */
    protected  int instructionPointer = 0;
    protected  long carryFlag = 0L;
    protected long startTimeOfSA2Calculation = 0L;

    /** SA2 algorithm commands */
    private static final byte BUMP_OPERAND_LEFT = (byte) 0x81;
    private static final byte BUMP_OPERAND_RIGHT = (byte) 0x82;
    private static final byte SUBTRACT_LONG_CONSTANT = (byte) 0x84;
    private static final byte XOR_LONG_CONSTANT = (byte) 0x87;
    private static final byte ADD_LONG_CONSTANT = (byte) 0x93;
    /**
     * END_FOR, JUMP_IF_CARRY_CLEAR, LEND, FOR_LOOP and JUMP_AROUND move the pointer and leave the
     * accumulator unchanged.
     */
    private static final byte END_FOR = (byte) 0x49;
    private static final byte JUMP_IF_CARRY_CLEAR = (byte) 0x4A;
    private static final byte LEND = (byte) 0x4C;
    private static final byte FOR_LOOP = (byte) 0x68;
    private static final byte JUMP_AROUND = (byte) 0x6B;

    protected MCDProtocolParameterSet protocolParameterSet = null;
    private MCDRequestParameters protocolParameters = null;
    /**
     * The repetition count found on the interface before this job changed it; -1 if it could not
     * be read.
     */
    protected long savedNumberOfErrorRepetitions = 0L;

    /**
     * Job execution stages.
     */
    public static final class JobStep
      implements Comparable {
        /**
         * Ordinals follow the order in which these constants are created. executeJobLogic starts
         * at values[0] and loops while the step compares below DONE, so DONE must stay the last
         * constant.
         */
        public static final JobStep SECURITY_ACCESS_REQUEST_SEED = new JobStep("SECURITY_ACCESS_REQUEST_SEED");
        public static final JobStep CALCULATE_SECURITY_KEY = new JobStep("CALCULATE_SECURITY_KEY");
        public static final JobStep SECURITY_ACCESS_SEND_KEY = new JobStep("SECURITY_ACCESS_SEND_KEY");
        public static final JobStep DONE = new JobStep("DONE");
        /**
         * This is declared after the constants, so they take ordinals 0 to 3 while this field
         * still holds its default 0. The explicit 0 is assigned only afterwards, and the private
         * constructor creates no further instances.
         */
        private static int nextOrdinal = 0;
        /**
         * Iteration order for valueOf and the source of the first step in executeJobLogic; keep it
         * in the same order as the constants.
         */
        static final JobStep[] values = {
            SECURITY_ACCESS_REQUEST_SEED,
            CALCULATE_SECURITY_KEY,
            SECURITY_ACCESS_SEND_KEY,
            DONE
        };
        public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));
        private final int ordinal = nextOrdinal++;
        private final String name;
        private JobStep(String pName) {
          name = pName;
        }
        /**
         * Matches the exact step name. An unknown name throws IllegalArgumentException, and a null
         * name throws NullPointerException.
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
          JobStep jobStep = null;
          Iterator jobStepIterator = VALUES.iterator();
          while (jobStepIterator.hasNext()) {
            jobStep = (JobStep) jobStepIterator.next();
            if (pName.equals(jobStep.toString())) {
              return jobStep;
            }
          }
          throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }
        /**
         * Orders steps by creation order. A non-JobStep argument throws ClassCastException.
         */
        public final int compareTo(Object pObject) {
          return ordinal - ((JobStep) pObject).ordinal;
        }
        /**
         * Identity equality is enough because each step exists once. executeJobLogic compares
         * steps with ==.
         */
        public final boolean equals(Object pObject) {
          return super.equals(pObject);
        }
        public final int hashCode() {
          return super.hashCode();
        }
        public final int intValue() {
          return ordinal;
        }
        public final String toString() {
          return name;
        }
      }
    
    /**
     * Main entry point of the job.
     * @param pRequestParameters array of the job's input parameters
     * @param pJobApi application services object for this job
     * @param pLogicalLink logical link to the ECU under which this job has to be executed
     * @param pJob the job
     */
    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
      // The order is: prepare, run the logic only if preparation returned NO_ERROR, then always
      // finalize. Null call arguments are the one case that throws to the caller instead of
      // becoming a status.
      logger.trace("Entering execute(...).");
      jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
      if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
        throw new NullPointerException("At least one of the call parameters of the job is null!");
      }
      if (jobStatus == JobStatus.NO_ERROR) {
        logger.debug("prepareJob successful - executing job logic...");
        jobCompletionStatus = executeJobLogicGuarded();
      }
      finalizeJobGuarded();
      logger.trace("Leaving execute(...).");
    }

    /**
     * Caller for prepareJob() which guards the method
     * and handles all thrown exceptions.
     * @param  see signature of called method
     * @return see signature of called method
     */
    protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
      // Any exception or error from prepareJob becomes EXCEPTION_CAUGHT instead of reaching
      // execute.
      JobStatus currentJobStatus = jobStatus;
      try {
        currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
      } catch (Exception e) {
        logger.debug("Caught exception in prepareJob() method.");
        logger.logThrowable(e);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
      } catch (Throwable t) {
        logger.debug("Caught throwable in prepareJob() method.");
        logger.logThrowable(t);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
      }
      return currentJobStatus;
    }
    
    /**
     * Prepares the job.
     * This implementation extends the default implementation in AbstractJob.
     * @param  see signature of AbstractJob.prepareJob()
     * @return see signature of AbstractJob.prepareJob()
     */
    protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
      jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
      // These failure texts are defaults: every early return below keeps them. Only a successful
      // executeJobLogic replaces them.
      jobCompletionStatus = "Job aborted due to fatal errors";
      jobMessage = "SecurityAccess failed";
      jobStatus = JobStatus.ERROR;

      // read job input parameters
      jobStatus = readInputParameters(pRequestParameters);
      // An unknown input parameter name throws inside readInputParameters; prepareJobGuarded turns
      // that into EXCEPTION_CAUGHT.
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }

      // check required diagnostic communications
      jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }

      // prepare and save all protocol parameters that can possibly be modified by this job
      logger.debug("Preparing protocol parameter set.");
      // This must run before the block below, because it sets isPduApiUsed, which decides whether
      // the stop and start primitives are created.
      jobStatus = prepareProtocolParameterSet();
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }

      // create global helper diagnostic communications
      if (!isPduApiUsed) {
        logger.debug("Preparing global control primitives.");
        try {
          // These are created once and reused by handleResult to restart communication after a
          // failed result. They are executed without being removed from the link, so they stay
          // usable.
          stopCommunication = stopCommunication(logicalLink);
          startCommunication = startCommunication(logicalLink);
        } catch (MCDException mcde) {
          logger.debug("Error creating MCDStop/StartCommunication.");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
      }

      // adjust priority of main job thread
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

      // finally return job status after preperation
      logger.trace("Leaving prepareJob(...).");
      return jobStatus;
    }

    /**
     * Caller for executeJobLogic() which guards the method
     * and handles all thrown exceptions.
     * @param  see signature of called method
     * @return see signature of called method
     */
    protected String executeJobLogicGuarded() {
      String currentJobCompletionStatus = null;
      try {
        currentJobCompletionStatus = executeJobLogic();
      } catch (MCDException mcde) {
        logger.debug("Caught MCDException in executeJobLogic() method.");
        logger.logThrowable(mcde);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
        currentJobCompletionStatus = "Job aborted due to fatal errors";
      } catch (Exception e) {
        logger.debug("Caught Exception in executeJobLogic() method.");
        logger.logThrowable(e);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
        currentJobCompletionStatus = "Job aborted due to fatal errors";
      } catch (Throwable t) {
        logger.debug("Caught Throwable in executeJobLogic() method.");
        logger.logThrowable(t);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
        currentJobCompletionStatus = "Job aborted due to fatal errors";
      }
      return currentJobCompletionStatus;
    }
    
    /**
     * Performs the actual job tasks.
     * This methods has to be implemented by each job itself.
     * @return (short) status message of the job's run.
     * @throws MCDException
     */
    protected String executeJobLogic()
      throws MCDException {
      MCDDiagComPrimitive diagComPrimitive = null;
      JobStatus currentJobStatus = JobStatus.NO_ERROR;

     // Steps run as request seed, calculate key, send key. Any status other than NO_ERROR ends the
     // loop after the current step, and an all-zero seed jumps straight to DONE.
     JobStep currentJobStep = JobStep.values[0];
      while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == JobStatus.NO_ERROR)) {
        logger.debug("Current job step  : " + currentJobStep);
        logger.debug("Current job status: " + currentJobStatus);

        // ----------------------------------------
        // STEP: request seed
        // ----------------------------------------
        if (currentJobStep == JobStep.SECURITY_ACCESS_REQUEST_SEED) {
          // use two repetitions for requesting the seed
          if (savedNumberOfErrorRepetitions != 2L) {
            // The count is changed only when the saved value differs, which avoids a needless
            // parameter update. After the loop the saved value is written back in either case.
            if (isPduApiUsed) {
                setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 2L);
            } else {
                setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 2L);
            }
          }
          // The access type becomes e.g. "Request Seed Login";
          // handlePositiveResponseSecurityAccess later dispatches on the "Request Seed" prefix.
          diagComPrimitive = securityAccessRequestSeed(logicalLink, "Request Seed " + securityMethod);
          // The seed, and the granted message for an all-zero seed, are set as side effects of the
          // response handling, not returned by this call.
          currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
          // jobMessage is set to "SecurityAccess granted" if the received security seed contains only zeros
          if (jobMessage.equals("SecurityAccess granted")) {
            logger.info("ECU has already been unlocked (Seed 0x00 received).");
            setJobInfo("ECU has already been unlocked (Seed 0x00 received).");
            currentJobStep = JobStep.DONE;
          } else {
            // check if security seed has been set correctly
            if (securitySeed == null) {
              // securitySeed is still null when the request failed or when its response was
              // ignored for having no database parameters.
              logger.error("Aborting job due to missing seed value.");
              jobCompletionStatus = "Job completed with errors";
              jobMessage = "SecurityAccess failed";
              // a failed request keeps its own status (e.g. NEGATIVE_RESPONSE)
              if (currentJobStatus == JobStatus.NO_ERROR) {
                currentJobStatus = JobStatus.ERROR;
              }
              currentJobStep = JobStep.DONE;
            } else {
              currentJobStep = JobStep.CALCULATE_SECURITY_KEY;
            }
          }
        }
        // ----------------------------------------
        // STEP: calculate security key
        // ----------------------------------------
        else if (currentJobStep == JobStep.CALCULATE_SECURITY_KEY) {
          // securityMethod is passed unchanged, so "BDM AU48X" still selects a BDM routine even
          // though the request went out as Bootloader.
          securityKey = calculateSecurityKey(securityMethod, securityCode, securityAlgorithm, securitySeed);
          logger.debug("securityKey: " + Conversions.byteArray2String(securityKey));
          setJobProgress(60L);
          if (securityKey == null) {
            // a missing key is not treated as an error
          }
          currentJobStep = JobStep.SECURITY_ACCESS_SEND_KEY;
        }
        // ----------------------------------------
        // STEP: send key
        // ----------------------------------------
        else if (currentJobStep == JobStep.SECURITY_ACCESS_SEND_KEY) {
          logger.debug("securityMethod: " + securityMethod);
          logger.debug("securityKey: " + Conversions.byteArray2String(securityKey));
          // A null key leaves the key parameter unset, but the request is still sent, and the
          // ECU's answer decides the status.
          diagComPrimitive = securityAccessSendKey(logicalLink, "Send Key " + securityMethod, securityKey);
          currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
          currentJobStep = JobStep.DONE;
        }
        // ----------------------------------------
        // default case - ERROR
        // ----------------------------------------
        else {
          if (currentJobStep != JobStep.DONE) {
            // this is an error case, because there are no other job steps...
            logger.error("*** UNKNOWN job step ***: " + currentJobStep);
          }
          setJobProgress(95L);
        }
      } // end while loop

      // Restores the value saved in prepareProtocolParameterSet.
      if (isPduApiUsed) {
          setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
      } else {
          setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
      }

      logger.debug("Final job status: " + currentJobStatus);
    
      // ----------------------------------------
      // build job status message
      // ----------------------------------------
      jobStatus = currentJobStatus;
      // Only success overwrites the texts; on failure the texts set earlier are kept. An all-zero
      // seed also arrives here with NO_ERROR and the same granted message.
      if (jobStatus == JobStatus.NO_ERROR) {
        jobCompletionStatus = "Job completed successfully";
        jobMessage = "SecurityAccess granted";
      }

      return jobCompletionStatus;
    }

    /**
     * Caller for finalizeJob() which guards the method
     * and handles all thrown exceptions.
     * @param  see signature of called method
     * @return see signature of called method
     */
    protected void finalizeJobGuarded() {
      try {
        finalizeJob();
      } catch (Exception e) {
        logger.debug("Caught Exception in finalizeJob() method.");
        logger.logThrowable(e);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
      } catch (Throwable t) {
        logger.debug("Caught Throwable in finalizeJob() method.");
        logger.logThrowable(t);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
      }
    }

    /**
     * Finalizes the job. Besides setting the job status,
     * this method also logs finalize information.
     * This implementation extends the default implementation in AbstractJob.
     */
    protected void finalizeJob() {
      logger.trace("Entering finalizeJob(...).");
      // The message, not the status, decides success: "SecurityAccess granted" forces NO_ERROR.
      // Any other message turns NO_ERROR into ERROR and leaves other failure statuses alone. A
      // null message throws, and finalizeJobGuarded catches that.
      if (jobMessage.equalsIgnoreCase("SecurityAccess granted")) {
        jobStatus = JobStatus.NO_ERROR;
      } else {
        if (jobStatus == JobStatus.NO_ERROR) {
          jobStatus = JobStatus.ERROR;
        }
      }
      // call superclass method for default log output
      super.finalizeJob();
      logger.finalize(getCurrentJobRuntimeAsString());
    }

    /**
     * Inspects the response parameters of a response; no output parameters are added.
     * @param pResponse response to evaluate
     * @param pOutputParameters output parameters of the job
     */
    protected void addOutputParameters(MCDResponse pResponse, Map pOutputParameters) {
      MCDResponseParameters responseParameters = null;
      long numberOfResponseParameters = 0L;
      
      if (pResponse == null) {
        logger.error("addResponse() called with null argument!");
      } else {
        // retrieve response parameters
        try {
          responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde) {
          logger.debug("Error getting response parameters from response.");
          logger.logThrowable(mcde);
        }
        if (responseParameters != null) {
          try {
            numberOfResponseParameters = responseParameters.getCount();
          } catch (MCDException mcde) {
            logger.debug("Error determining number of response parameters.");
            logger.logThrowable(mcde);
          }
          if (!pOutputParameters.keySet().isEmpty()) {
            for (long i = 0; i < numberOfResponseParameters; i++) {
            }
          }
        }
      }
    }
    
    /**
     * Reads the job's input parameters into the corresponding variables.
     * @param pRequestParameters array of the job's input parameters
     * @return status of operation
     */
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
      // Parameters are read in the order supplied. Any parameter not supplied keeps its field
      // default: a null method, code 0, or a null algorithm.
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      int numberOfInputParameters = 0;
      MCDRequestParameter inputParameter = null;
      String inputParameterName = null;
      int logLevelAsInteger = -1;
      LogLevel logLevel = LogLevel.OFF;

      logger.trace("Entering readInputParameters(...).");

      // retrieve number of input parameters
      try {
        numberOfInputParameters = (int) pRequestParameters.getCount();
      } catch (MCDException mcde) {
        logger.fatal("Error determining number of job input parameters.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);

      // loop through input parameters
      for (long i = 0; i < numberOfInputParameters; i++) {
        // retrieve current input parameter by index
        try {
          inputParameter = pRequestParameters.getItemByIndex(i);
        } catch (MCDException mcde) {
          logger.fatal("Error getting job input parameter with index " + i + ".");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        // retrieve name of current input parameter
        try {
          inputParameterName = inputParameter.getShortName();
        } catch (MCDException mcde) {
          logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        // retrieve value for current input parameter
        if (inputParameterName.equals("IPA_LogLevel")) {
          try {
            logLevelAsInteger = (int) inputParameter.getValue().getUint32(); // should be unsigned 32 bit integer
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + logLevel);
          } catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to LOG_TRACE.");
            logger.logThrowable(mcde);
            logLevel = DefaultValue.Common.LOG_LEVEL;
          }
          // Only the low three bits are used, giving a level index from 0 to 7; a value of 0x0A
          // gives 2.
          logLevelAsInteger = logLevelAsInteger & 0x07;
          logLevel = LogLevel.valueOf(logLevelAsInteger);
          // A logger configured from a properties file keeps its settings; otherwise only levels
          // above OFF re-initialise it.
          if (logger.isConfiguredByPropertiesFile()) {
            logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
          } else if (logLevel.compareTo(LogLevel.OFF) > 0) {
            logger.init(dbEcuName, logLevel);
          }
        } else if (inputParameterName.equals("IPA_SecurMetho")) {
          try {
            securityMethod = inputParameter.getValue().getValueAsString();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + securityMethod);
          } catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter with SHORT-NAME \"" + "IPA_SecurMetho" + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
          }
        } else if (inputParameterName.equals("IPA_SecurCode")) {
          try {
            // The code is read as an unsigned 32-bit value, so it stays non-negative in the long.
            securityCode = inputParameter.getValue().getUint32();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
          } catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter with SHORT-NAME \"" + "IPA_SecurCode" + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
          }
        } else if (inputParameterName.equals("IPA_SecurAlgor")) {
          try {
            securityAlgorithm = inputParameter.getValue().getBytefield();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + vendorSpecific.pduValue2String(inputParameter.getValue()));
          } catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter with SHORT-NAME \"" + "IPA_SecurAlgor" + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
          }
        } else {
          // Any unexpected name aborts the whole job: the exception reaches prepareJobGuarded,
          // which reports EXCEPTION_CAUGHT.
          throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
        }
      } // end for

      logger.trace("Leaving readInputParameters(...).");
      return currentJobStatus;
    }

    /**
     * Adds all available job output parameters to the MCDResponse of the job.
     * @param pResponse MCDResponse to be filled with the job output parameters
     * @return status of operation
     */
    protected JobStatus addOutputParameters(MCDResponse pResponse) {
      // Writes the completion status and appends entries to OPA_JobMessa. Four statuses replace
      // jobMessage with a fixed explanation, and every run gets a second entry with the runtime.
      MCDResponseParameter respParam_jobCompletionStatus = null;
      MCDResponseParameter respParam_jobMessages = null;
      MCDValue value_jobCompletionStatus = null;
      
      // retrieve parameter from response
      logger.debug("Retrieving response parameters.");
      try {
        respParam_jobCompletionStatus = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
      } catch (MCDException mcde) {
        logger.fatal("Error getting job out parameter with SHORT-NAME \"" + "OPA_JobComplStatu" + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_jobMessages = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
      } catch (MCDException mcde) {
        logger.fatal("Error getting job out parameter with SHORT-NAME \"" + "OPA_JobMessa" + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // create string value
      logger.debug("Retrieving values.");
      try {
        // Creates a string value, the same type 14 that addJobMessage uses for every message
        // value.
        value_jobCompletionStatus = jobApi.createValue(14);
      } catch (MCDException mcde) {
        logger.fatal("Error getting value of job output parameter with SHORT-NAME \"" + "OPA_JobComplStatu" + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // set values
      logger.debug("Setting values.");
      logger.debug("Setting job completion status: " + jobCompletionStatus);
      try {
        value_jobCompletionStatus.setValueAsString(jobCompletionStatus);
      } catch (MCDException mcde) {
        logger.fatal("Error setting value of job output parameter with SHORT-NAME \"" + "OPA_JobComplStatu" + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      if (jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
      } else if (jobStatus == JobStatus.NEGATIVE_RESPONSE) {
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
      } else if (jobStatus == JobStatus.WRONG_UBATT_DETECTED) {
        addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
      } else if (jobStatus == JobStatus.COMMUNICATION_DISTURBED) {
        addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
      } else {
        addJobMessage(respParam_jobMessages, "static", jobMessage);
      }
      addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + getCurrentJobRuntimeAsString());

      // set output parameters
      logger.debug("Setting output parameters.");
      try {
        respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
      } catch (MCDException mcde) {
        logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"" + "OPA_JobComplStatu" + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // finally return status of operation for error handling
      return JobStatus.NO_ERROR;
    }
    
    /**
     * (Helper) Adds a job message to the table of complete job messages.
     * @param pJobMessages message table
     * @param pMessageType 'static' or 'dynamic'
     * @param pMessage message to add
     * @return status of operation
     */
    protected JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage) {
      // Appends one entry to the message field. The type goes into the new entry's
      // Param_MessaType, and the text goes into a multiplexer branch named after the type. The
      // entry is added first because the message lookup below uses the field's last element.
      MCDResponseParameters fieldElements = null;
      MCDResponseParameter respParam_jobMessage = null;
      MCDResponseParameters respParams_messageMuxBranchElements = null;
      MCDResponseParameters respParams_messageMux = null;
      MCDResponseParameter muxBranch = null;
      MCDResponseParameter respParam_messageType = null;
      MCDResponseParameter respParam_message = null;
      MCDValue value_messageType = null;
      MCDValue value_message = null;
      int messageDataType = 0xFF;

      // get collection (i.e. fieldElements) of job messages
      try {
        fieldElements = pJobMessages.getParameters();
      } catch (MCDException mcde) {
        logger.fatal("Error getting collection of job messages.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // add current job message to the collection
      // the MCDResponseParameter returned will be used for adding values only
      try {
        respParam_jobMessage = fieldElements.addElement();
      } catch (MCDException mcde) {
        logger.fatal("Error adding job message to collection of job messages.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // -------------------------------------
      // START: process type parameter
      // -------------------------------------
      // get access to 'Diag Message Type' parameter
      try {
        respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
      } catch (MCDException mcde) {
        logger.fatal("Error getting of nested output parameter Param_MessaType.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        value_messageType = jobApi.createValue(14);
      } catch (MCDException mcde) {
        logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        value_messageType.setValueAsString(pMessageType);
      } catch (MCDException mcde) {
        logger.fatal("Error setting value of nested parameter Param_MessaType.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_messageType.setValue(value_messageType);
      } catch (MCDException mcde) {
        logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // -------------------------------------
      // END: process type parameter
      // -------------------------------------

      // -------------------------------------
      // START: process message parameter
      // -------------------------------------
      // get access to 'Diag Message' parameter
      try {
        // This lookup runs on the whole field: for a multiplexer,
        // getLastResponseParameterOfFieldByName goes into the field's last element, which is the
        // entry just added.
        respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
      } catch (MCDException mcde) {
        logger.fatal("Error getting nested output parameter Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // add new Case_*Type* to multiplexer with name depending on current job message type
      try {
        respParams_messageMux = respParam_message.getParameters();
      } catch (MCDException mcde) {
        logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        logger.debug("Adding MUX branch.");
        muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
      } catch (MCDException mcde) {
        logger.fatal("Error adding branch to multiplexer in Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // get access to parameters of this mux branch
      try {
        respParams_messageMuxBranchElements = muxBranch.getParameters();
      } catch (MCDException mcde) {
        logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // get access to 'Diag Message' parameter within this mux branch
      try {
        respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
      } catch (MCDException mcde) {
        logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // set message
      try {
        value_message = jobApi.createValue(14);
      } catch (MCDException mcde) {
        logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        messageDataType = respParam_message.getType();
      } catch (MCDException mcde) {
        logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
      try {
        value_message.setValueAsString(pMessage);
      } catch (MCDException mcde) {
        logger.fatal("Error setting value of nested parameter Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_message.setValue(value_message);
      } catch (MCDException mcde) {
        logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // -------------------------------------
      // END: process message parameter
      // -------------------------------------
      
      // everything went good :)
      return JobStatus.NO_ERROR;
    }

  /**
   * Prepares all protocol parameters that can possibly be modified by this job.
   * @return status of operation
   */
  protected JobStatus prepareProtocolParameterSet() {
    // Creates the protocol parameter set once per job, loads its current values and decides which
    // firmware variant is in use.
    MCDRequest protocolParameterSetRequest = null;
    logger.trace("Entering prepareProtocolParameterSet(...).");    
    try {
      protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
    } catch (MCDException mcde) {
      logger.debug("Error creating ProtocolParameterSet!");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      protocolParameterSet.fetchValuesFromInterface();
    } catch (MCDException mcde) {
      logger.debug("Error fetching COMPARAM values from interface!");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      protocolParameterSetRequest = protocolParameterSet.getRequest();
    } catch (MCDException mcde) {
      logger.debug("Error getting request of ProtocolParameterSet!");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      protocolParameters = protocolParameterSetRequest.getRequestParameters();
    } catch (MCDException mcde) {
      logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // try to get a protcol parameter that only exists for the PDU-API version of the firmware
    try {
        // Only the presence of this parameter matters; its value is ignored. If it is missing (an
        // MCDException), the proprietary parameter names in the else branches throughout the class
        // are used.
        protocolParameters.getItemByName("CP_ModifyTiming");
        isPduApiUsed = true;
        logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
    } catch (MCDException mcde) {
        isPduApiUsed = false;
        logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
    }

    // save initial values
    logger.debug("Saving initial COMPARAM values.");
    // Saved so that executeJobLogic can restore the repetition count after setting it to 2.
    if (isPduApiUsed) {
        savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
    } else {
        savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
    }

    logger.trace("Leaving prepareProtocolParameterSet(...).");
    return JobStatus.NO_ERROR;
  }
  
    protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
        throws MCDException {
        MCDService service = null;

        // create and return service
        try {
            service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
            logger.logThrowable(mcde);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            throw mcde;
        }
        return service;
    }
    
    /**
     * Creates the seed request with the given access type and returns it without executing it. A
     * type ending in "BDM AU48X" is sent with that text replaced by "Bootloader".
     */
    protected MCDService securityAccessRequestSeed(MCDLogicalLink pLogicalLink, String pSecurityAccessType)
        throws MCDException {
        String securityAccessTypeToSet = pSecurityAccessType;
        MCDService securityAccess = null;

        logger.trace("Entering securityAccessRequestSeed(...).");

        // create service
        securityAccess = createService(pLogicalLink, "DiagnServi_SecurAccesRequeSeed");

        // security access type "BDM AU48X" is requested as "Bootloader"
        if (pSecurityAccessType.endsWith("BDM AU48X")) {
            // replaceAll takes a regular expression; this text has no special characters, so it
            // matches literally, and every occurrence is replaced.
            securityAccessTypeToSet = pSecurityAccessType.replaceAll("BDM AU48X", "Bootloader");
        }
        
        // set security access type
        setRequestParameterString(securityAccess, "Param_SecurAccesType", securityAccessTypeToSet);

        // finally return current communication primitive
        logger.trace("Leaving securityAccessRequestSeed(...).");
        return securityAccess;
    }
    
    /**
     * Creates the send-key request and returns it without executing it. The key parameter's type
     * decides the encoding: BYTEFIELD takes the bytes as they are, and UINT32 takes them as one
     * number. With any other type, or a null key, the parameter stays unset.
     */
    protected MCDService securityAccessSendKey(MCDLogicalLink pLogicalLink, String pSecurityAccessType, byte[] pSecurityKey)
        throws MCDException {
        String securityAccessTypeToSet = pSecurityAccessType;
        MCDService securityAccess = null;
        int securityKeyDataType = 0xFF;

        logger.trace("Entering securityAccessSendKey(...).");

        // set service name
        securityAccess = createService(pLogicalLink, "DiagnServi_SecurAccesSendKey");

        // security access type "BDM AU48X" is sent as "Bootloader"
        if (pSecurityAccessType.endsWith("BDM AU48X")) {
            securityAccessTypeToSet = pSecurityAccessType.replaceAll("BDM AU48X", "Bootloader");
        }
        
        // set security access type
        setRequestParameterString(securityAccess, "Param_SecurAccesType", securityAccessTypeToSet);

        // without a security key the key parameter is left unset
        if (pSecurityKey != null) {
          // set the security key - depending on MCD data type (BYTEFIELD or UINT32)
          securityKeyDataType = getRequestParameterType(securityAccess, "Param_SecurAccesKey");
          switch (securityKeyDataType) {
            case 3:
              setRequestParameterBytefield(securityAccess, "Param_SecurAccesKey", pSecurityKey);
              break;
            case 11:
              setRequestParameterUint32(securityAccess, "Param_SecurAccesKey", Conversions.byteArray2Long(pSecurityKey));
              break;
            default:
              logger.error("The security key parameter has an unexpected MCD data type: " + McdEnumDecoder.decodeMcdDataType(securityKeyDataType) + ".");
              break;
          }
          setJobProgress(80L);
        } else {
          // this can happen when sending securityAccessRequestSeed
          logger.debug("No security key to set - probably securityAccessType=requestSeed");
        }
        
        // finally return current communication primitive
        logger.trace("Leaving securityAccessSendKey(...).");
        return securityAccess;
    }
    
    protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterUint32(...).");
        requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
        value = requestParameter.createValue();
        value.setUint32(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterUint32(...).");
    }
    
    protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterUint32(...).");
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();
        value.setUint32(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterUint32(...).");
    }
    
    protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterString(...).");
        requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
        value = requestParameter.createValue();
        value.setValueAsString(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterString(...).");
    }
    
    protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterString(...).");
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();
        logger.debug("Setting parameter to: " + pValue);
        value.setValueAsString(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterString(...).");
    }
    
    protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterBytefield(...).");
        requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
        value = requestParameter.createValue();
        value.setBytefield(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterBytefield(...).");
    }
    
    protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue)
        throws MCDException {
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        logger.trace("Entering setRequestParameterBytefield(...).");
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();
        value.setBytefield(pValue);
        requestParameter.setValue(value);
        logger.trace("Leaving setRequestParameterBytefield(...).");
    }
    
    protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
        throws MCDException {
        MCDRequestParameter requestParameter = null;

        logger.trace("Entering getRequestParameter(...).");
        requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
        logger.trace("Leaving getRequestParameter(...).");

        return requestParameter;
    }
    
    protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
        throws MCDException {
        MCDRequestParameter requestParameter = null;

        logger.trace("Entering getRequestParameter(...).");
        requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
        logger.trace("Leaving getRequestParameter(...).");

        return requestParameter;
    }

    /**
     * Picks the key routine by the exact security method string and returns the key as
     * SEED_KEY_LENGTH bytes. An unknown or null method throws, and the guard around
     * executeJobLogic turns that into EXCEPTION_CAUGHT.
     */
    protected byte[] calculateSecurityKey(String pSecurityMethod, long pSecurityCode, byte[] pSecurityAlgorithm, byte[] pSecuritySeed) {
        byte[] calculatedSecurityKey = null;
        long securitySeedValue = 0L;
        long securityKeyValue = 0L;

        logger.trace("Entering calculateSecurityKey(...).");

        // convert pSecuritySeed from byte array to long primitive
        securitySeedValue = Conversions.byteArray2Long(pSecuritySeed) & 0xFFFFFFFFL;
        logger.info("Seed = " + Conversions.byteArray2String(pSecuritySeed));
        logger.debug("Seed = 0x" + Long.toHexString(securitySeedValue).toUpperCase());

        if (pSecurityMethod.equals("Bootloader")) {
            // calculate security key via SA2 algorithm
            securityKeyValue = calculateSecurityKeySA2(securitySeedValue, pSecurityAlgorithm);
        } else if (pSecurityMethod.equals("Login") || pSecurityMethod.equals("System Specific")) {
            // calculate security key for login
            securityKeyValue = calculateSecurityKeyPin(securitySeedValue, pSecurityCode);
        } else if (pSecurityMethod.equals("BDM AU48X")) {
            // calculate security key for BDM AU48X
            // note:  Lear uses different security algorithm for BDM-AU48X
            //        than Bosch - so we have to check here
            if (dbEcuName.startsWith("EV_BDMLear")) {
                // Lear BDM variance
                securityKeyValue = calculateSecurityKeyBdmLear(securitySeedValue);
            } else {
                // Bosch BDM variance
                securityKeyValue = calculateSecurityKeyBdmBosch(securitySeedValue);
            }
        } else {
            // unknown or invalid security method
            throw new IllegalArgumentException("Invalid securityMethod: " + pSecurityMethod);
        }
        
        // convert long primitive to byte array
        calculatedSecurityKey = Conversions.long2ByteArray(securityKeyValue, SEED_KEY_LENGTH);

        // return security key as byte array
        logger.trace("Leaving calculateSecurityKey(...).");
        return calculatedSecurityKey;
    }
    
    /**
     * Login key: the seed plus the security code, cut to 32 bits. Example: seed 0xFFFFFFF0 and
     * code 0x20 give 0x100000010, kept as 0x00000010. Both inputs are below 2^32, so the long sum
     * cannot overflow before the mask.
     */
    protected long calculateSecurityKeyPin(long pSecuritySeed, long pSecurityCode) {
        long calculatedSecurityKey = 0L;
        
        logger.trace("Entering calculateSecurityPin(...).");
        
        // do calculation
        calculatedSecurityKey = pSecuritySeed + pSecurityCode;
        calculatedSecurityKey = calculatedSecurityKey & 0xFFFFFFFFL;

        logger.trace("Leaving calculateSecurityPin(...).");
        return calculatedSecurityKey;
    }

    /**
     * Interprets pSecurityAlgorithm as an SA2 byte program, with the seed as the starting
     * accumulator. Returns the accumulator once the pointer rests on LEND. instructionPointer and
     * carryFlag are instance fields, so one job object must not run two calculations at once.
     * Without IPA_SecurAlgor the array is null and the first read throws.
     */
    protected long calculateSecurityKeySA2(long pSecuritySeed, byte[] pSecurityAlgorithm) {
        long calculatedSecurityKey = 0L;

        logger.trace("Entering calculateSecurityKeySA2(...).");

        // reset global variables for SA2 algorithm
        instructionPointer = 0;
        carryFlag = 0L;
        
        logger.debug("Starting the SA2 algorithm...");
        // The 1000 ms budget starts here and is shared by this loop and every FOR_LOOP inside it.
        startTimeOfSA2Calculation = System.currentTimeMillis();

        // SA2 algorithm:
        // calculate by invoking the algorithm command logic
        // until the LEND command is received, with the seed as
        // operand for the first command
        calculatedSecurityKey = pSecuritySeed;
        while (pSecurityAlgorithm[instructionPointer] != LEND) {
            // check maximum time for doing this
            if (System.currentTimeMillis() - startTimeOfSA2Calculation >= 1000L) {
                logger.warn("WARNING: Maximum time for SA2 calculcation (1000 ms) expired... aborting calculation!");
                setJobInfo("WARNING: Maximum time for SA2 calculcation (1000 ms) expired... aborting calculation!");
            }

            // do one execute command step
            logger.debug("Executing command at IP " + Integer.toString(instructionPointer & 0xFF).toUpperCase());
            calculatedSecurityKey = sa2ExecuteCommand(calculatedSecurityKey);
        }
        logger.info("Key: 0x" + Long.toHexString(calculatedSecurityKey).toUpperCase());

        logger.trace("Leaving calculateSecurityKeySA2(...).");
        return calculatedSecurityKey;
    }
    
    /**
     * Six rounds. Each round rotates the 32-bit value right by one; when that puts a 1 into bit
     * 31, it XORs the fixed constant.
     */
    protected long calculateSecurityKeyBdmLear(long pSecuritySeed) {
        logger.trace("Entering calculateSecurityKeyBdmLear(...).");
        
        long keyValue = pSecuritySeed;
        for (int i = 0; i < 6; i++) {
            logger.debug("keyValue: 0x" + Long.toHexString(keyValue).toUpperCase());

            logger.debug("1/2: 0x" + Long.toHexString((keyValue << 31) & 0x80000000L).toUpperCase());
            logger.debug("2/2: 0x" + Long.toHexString((keyValue >>> 1) & 0x7FFFFFFFL).toUpperCase());
            // Bit 0 alone becomes bit 31, and bits 31 to 1 move down one place: 0x00000003 becomes
            // 0x80000001. The two masks keep the result within 32 bits.
            keyValue = (keyValue << 31 & 0x80000000L) | (keyValue >>> 1 & 0x7FFFFFFFL);

            logger.debug("keyValue: 0x" + Long.toHexString(keyValue).toUpperCase());

            // Bit 31 after the rotate is the bit that was bit 0 before it.
            if ((keyValue & 0x80000000L) > 0) {
                keyValue = (keyValue ^ 0x0A221288L) & 0xFFFFFFFFL;
            }
        }
        logger.debug("keyValue: 0x" + Long.toHexString(keyValue).toUpperCase());

        logger.trace("Leaving calculateSecurityKeyBdmLear(...).");
        return keyValue;
    }
    
    /**
     * Adds CONST_A modulo 2^32, then XORs CONST_B or CONST_C depending on whether that addition
     * wrapped. Finally it rotates the 32-bit value right by 11 bits.
     */
    protected long calculateSecurityKeyBdmBosch(long pSecuritySeed) {
        logger.trace("Entering calculateSecurityKeyBdmBosch(...).");
        
        // constants
        BigInteger CONST_A = new BigInteger(Conversions.long2ByteArray(0x7A82C4F3L, 5));
        BigInteger CONST_B = new BigInteger(Conversions.long2ByteArray(0xDB30EF69L, 5));
        BigInteger CONST_C = new BigInteger(Conversions.long2ByteArray(0x124578ACL, 5));
        BigInteger FF = new BigInteger(Conversions.long2ByteArray(0xFFFFFFFFL, 5));
        BigInteger OVERFLOW = FF.subtract(CONST_A);
        
        // do calculation     
        BigInteger seedValue = BigInteger.valueOf(pSecuritySeed & 0xFFFFFFFFFFFFFFFFL);
        logger.debug("seedValue: 0x" + Long.toHexString(seedValue.longValue()).toUpperCase());

        BigInteger keyValue = seedValue.add(CONST_A);
        keyValue = keyValue.and(FF);
        
        // seedValue > FF - CONST_A holds exactly when seedValue + CONST_A needs more than 32 bits,
        // so this tests whether the addition above wrapped. A seed of 0xFFFFFFFF always wraps.
        if (OVERFLOW.compareTo(seedValue)<0) {
            keyValue = keyValue.xor(CONST_B);
        } else {
            keyValue = keyValue.xor(CONST_C);
        }
        keyValue = keyValue.and(FF);

        // Rotate right by 11 within 32 bits, moving the low 11 bits to the top: 0x000007FF becomes
        // 0xFFE00000, and 0x00000800 becomes 0x00000001.
        BigInteger tmpValue = keyValue.and(BigInteger.valueOf(0x000007FFL));
        tmpValue = tmpValue.shiftLeft(21);
        keyValue = keyValue.shiftRight(11);
        keyValue = keyValue.or(tmpValue);
        logger.debug("keyValue: 0x" + Long.toHexString(keyValue.longValue()).toUpperCase());

        logger.trace("Leaving calculateSecurityKeyBdmBosch(...).");
        // intValue keeps the low 32 bits. Widened back to long, a key with bit 31 set comes out
        // negative.
        return keyValue.intValue();
    }

  /**
   * (Helper)
   * Executes an MCDDiagComPrimitive synchronously and
   * return status of operation (error handling).
   * @param pDiagComPrimitive diagnostic communication primitive to execute
   * @param pMaxNumberOfRepetitions number of repetitions to perform
   * @return status of operation
   */
  protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    MCDResult result = null;
    int diagComPrimitiveType = -1;
    String diagComPrimitiveName = null;
    MCDValue requestPdu = null;
    byte[] requestPduAsBytefield = null;
    String requestPduAsString = null;
    int diagComPrimitiveState = -1;
    MCDErrors errors = null;
    
    logger.trace("Entering executeDiagComPrimitiveSync(...).");

    // return immediately if diagComPrimitive is null
    if (pDiagComPrimitive == null) {
      // no job message because maybe we do NOT want to reset the current jobMessage
      currentJobStatus = JobStatus.ERROR;
      return currentJobStatus;
    }

    // get type of diagComPrimitive
    try {
      diagComPrimitiveType = pDiagComPrimitive.getObjectType();
    } catch (MCDException mcde) {
      logger.debug("Error determining type of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

    // get name of diagComPrimitive
    try {
      diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
    } catch (MCDException mcde) {
      logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

    // Only for these two primitive types is the request PDU read. Its first byte is kept so
    // handleNegativeResponse can check the service identifier echoed back; an empty PDU leaves the
    // previous value in place.
    if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
      // save service identifier of the request for processing of the response below
      try {
        requestPdu = pDiagComPrimitive.getRequest().getPDU();
        requestPduAsBytefield = requestPdu.getBytefield();
        if (requestPduAsBytefield.length > 0) {
          currentRequestServiceIdentifier = requestPduAsBytefield[0];
        }

        // debug stuff
        if (logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0) {
          requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
          // Log output is capped at 256 characters of the formatted PDU.
          if (requestPduAsString.length() > 256) {
            requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)";
          }
          logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
          // debug log for bus
          if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
          // Right-aligns the hex length in a three-character column: a 0x12-byte PDU gives " -> [
          // 12] ". An int has at most 8 hex digits, so the substring bound never drops below 0.
          logger.busTrace(getCurrentJobRuntimeAsString()
                      + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()) + Integer.toHexString(requestPdu.getBytefield().length).toUpperCase()
                      + "] " + vendorSpecific.pduValue2String(requestPdu));
          }
        }
      } catch (MCDException mcde) {
        logger.debug("Error getting request PDU of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    // execute diagComPrimitive synchronous
    int repetitions = pMaxNumberOfRepetitions;
    do {
      // execute diagComPrimitive
      logger.debug("Executing diagComPrimitive.");
      try {
        // The count is decremented before executing, so the loop test sees the runs left after
        // this one. A value of 1 runs the body exactly once, and 0 still runs it once.
        repetitions = repetitions - 1;
        result = pDiagComPrimitive.executeSync();
      } catch (MCDException mcde) {
        logger.debug("Error executing diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }
      
      // check for errors
      logger.debug("Getting errors.");
      try {
        errors = pDiagComPrimitive.getErrors();
      } catch (MCDException mcde) {
        logger.debug("Error getting errors of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }
      logger.debug("Handling errors.");
      if (errors == null) {
        logger.error("MCDDiagComPrimitive.getErrors() returned null.");
      } else {
        // handleErrors only logs and returns NO_ERROR unless it cannot read the errors. The status
        // of this run is decided by handleResult below.
        currentJobStatus = handleErrors(errors);
      }
      if (currentJobStatus != JobStatus.NO_ERROR) {
        // nothing to do - handleErrors() does logging of errors
      }

      logger.debug("Determining state of diagComPrimitive.");
      try {
        diagComPrimitiveState = pDiagComPrimitive.getState();
      } catch (MCDException mcde) {
        logger.debug("Error determining state of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }
      logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
      switch (diagComPrimitiveState) {
        case 25089:
          // handle result (not for start/stop communication primitives)
          if (currentJobStatus == JobStatus.NO_ERROR && diagComPrimitiveType != 1201 && diagComPrimitiveType != 1202) {
            currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
            logger.debug("job status after handleResult(): " + currentJobStatus);
            if (currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
              logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
              // Stops all further repetitions, however many are left.
              repetitions = 0;
            }
          }
          break;
        case 25090:
          try {
            // A primitive in this state is cancelled, and the run counts as ERROR. If the cancel
            // fails, the status becomes EXCEPTION_CAUGHT, and its break leaves only the switch, so
            // the loop may still repeat.
            pDiagComPrimitive.cancel();
          } catch (MCDException mcde) {
            logger.debug("Error cancelling diagComPrimitive.");
            logger.logThrowable(mcde);
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
            break;
          }
          currentJobStatus = JobStatus.ERROR;
          break;
        default:
        // this is an error case, because there are no other states...
        logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
      }
    } while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));
    
    // release result
    logger.debug("Releasing result.");
    try {
      job.releaseResult(result);
    } catch (MCDException mcde) {
      logger.debug("Error releasing result.");
      logger.logThrowable(mcde);
      currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    
    // remove diagnostic communication from logical link if necessary
    if (pRemoveDiagComPrimitive) {
      // The start and stop primitives pass false here so they stay on the link for the next
      // restart. A failed removal overrides the run's status with EXCEPTION_CAUGHT.
      try {
        pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
      } catch (MCDException mcde) {
        logger.debug("Error removing diagComPrimitive form logical link.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }
    
    logger.trace("Leaving executeDiagComPrimitiveSync(...).");
    return currentJobStatus;
  }

  /**
   * Maps an executed result to a job status. An error result is classified by its code and vendor
   * code. A result without error has its responses evaluated, unless it is the request-only result
   * type.
   */
  protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    boolean resultHasError = false;

    logger.trace("Entering handleResult(...).");

    // get request
    try {
      request = pDiagComPrimitive.getRequest();
    } catch (MCDException mcde) {
      logger.debug("Error getting request from diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // get request parameters
    try {
      requestParameters = request.getRequestParameters();
    } catch (MCDException mcde) {
      logger.debug("Error getting request parameters from request.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // check for error
    try {
      resultHasError = pResult.hasError();
    } catch (MCDException mcde) {
      logger.debug("Error determining if result has an error.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    if (resultHasError) {
      MCDError error = null;
      logger.debug("Result has error.");
      try {
        error = pResult.getError();
      } catch (Exception e) {
        logger.debug("Error getting error from result.");
        logger.logThrowable(e);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // do we expect an error?
      if (pDiagComPrimitiveType == 1198 && isPduApiUsed
          && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && error.getCode() == 53392 && error.getVendorCode() == 259) {
        logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
      } else if (pDiagComPrimitiveType == 1198 && isPduApiUsed
          && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && error.getCode() == 53327 && error.getVendorCode() == 5074) {
        logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
      } else if (pDiagComPrimitiveType == 1198 && isPduApiUsed
          && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && error.getCode() == 53315 && error.getVendorCode() == 20480) {
        logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
      } else if (pDiagComPrimitiveType == 1198 && !isPduApiUsed
          && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && error.getCode() == 53327 && error.getVendorCode() == 19) {
        logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
      } else if (error.getCode() == 53327 && error.getVendorCode() == 20) {
          logger.warn("CAN communication disturbed - probably error frames on bus!");
          logger.logMcdError(error);
        currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
      } else if (error.getCode() == 53327 && (error.getVendorCode() == 17 || error.getVendorCode() == 25 || error.getVendorCode() == 26 || error.getVendorCode() == 42 || error.getVendorCode() == 47)) {
        logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
        logger.logMcdError(error);
        currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
      } else if (error.getCode() == 53327 && error.getVendorCode() == 27) {
        logger.warn("EDIC interface deadlock error detected - aborting execution!");
        logger.logMcdError(error);
        currentJobStatus = JobStatus.ERROR;
      } else if ((error.getCode() == 53327 && error.getVendorCode() == 16)
          || (error.getCode() == 53315 && error.getVendorCode() == 16)) {
        logger.warn("Command refused by EDIC interface - aborting execution!");
        logger.logMcdError(error);
        currentJobStatus = JobStatus.ERROR;
      } else if ((error.getCode() == 58644)
          || (error.getCode() == 53327 && ((isPduApiUsed && error.getVendorCode() == 262) || (!isPduApiUsed && error.getVendorCode() == 13)))) {
        // Code 58644 counts as lost interface communication whatever its vendor code; for code
        // 53327 the vendor code differs between firmware variants.
        logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
        logger.logMcdError(error);
        currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
      } else {
        logger.logMcdError(error);
      }
      
      // restart communication after an error (not with PDU-API firmware)
      if (!isPduApiUsed) {
          // Runs after every error result, including the ones ignored above. The outcomes of the
          // stop and start primitives are not used.
          logger.debug("Restarting communication after timeout.");
          executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
          executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
      }
    } else {
      String serviceShortName = null;
      int resultType = -1;
      MCDResponses responses = null;
      
      // get service short name
      try {
        serviceShortName = pResult.getServiceShortName();
      } catch (MCDException mcde) {
        logger.debug("Error determining service SHORT-NAME of result.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.debug("Result for service: " + serviceShortName);

      // get result type
      try {
        resultType = pResult.getType();
      } catch (MCDException mcde) {
        logger.debug("Error determining type of result.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

      // The type logged as eREQUEST skips the responses and returns NO_ERROR.
      if (resultType == 1793) {
          logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
      } else {

          // get responses
          try {
              responses = pResult.getResponses();
          } catch (MCDException mcde) {
              logger.debug("Error getting responses from result.");
              logger.logThrowable(mcde);
              return JobStatus.EXCEPTION_CAUGHT;
          }

          // handle responses
          currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
          logger.debug("job status after handleResponses(): " + currentJobStatus);
      }
    }
    logger.trace("Leaving handleResult(...).");
    return currentJobStatus;
  }
  
  /**
   * The status starts as NO_RESPONSE_FROM_TARGET_LOCATION unless the positive response was
   * suppressed, so a missing answer counts as a failure. Only a response from the link's own
   * location or its base variant replaces the status, and when several do, the last one wins.
   */
  protected JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
    JobStatus currentJobStatus = null;
    long responseCount = 0L;
    MCDResponse response = null;
    JobStatus currentStatus = JobStatus.NO_ERROR;

    logger.trace("Entering handleResponses(...).");

    // get number of responses
    try {
      responseCount = pResponses.getCount();
    } catch (MCDException mcde) {
      logger.debug("Error determining number of responses.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.debug("Number of responses: " + responseCount);

    // intial job status
    if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
      currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
    } else if (responseCount == 0L) {
      currentJobStatus = JobStatus.NO_ERROR;
    }

    // loop through responses
    for (long i = 0; i < responseCount; i++) {
      // retrieve current response by index
      try {
        response = pResponses.getItemByIndex(i);
      } catch (MCDException mcde) {
        logger.debug("Error getting response with index " + i + ".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // handle response
      currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
      // handleResponse sets responseLocationAccessKey as a side effect, so that call must come
      // before this comparison.
      if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
        // use cached job status for service calls to main ECU 
        currentJobStatus = currentStatus;
      } else {
        // do NOT use cached job status for service calls to all other ECUs - even not the BASE-VARIANT
        logger.debug("dbLocation of response    : " + responseLocationAccessKey);
        logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
        logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
      }
    } // end for each response

    logger.trace("Leaving handleResponses(...).");
    return currentJobStatus;
  }

  /**
   * Only primitive type 1198 can suppress the response. Its parameter
   * Param_SupprPositRespoMessaIndicBit counts when it reads "true" in any case. A missing or
   * unreadable parameter, and every other type, count as not suppressed.
   */
  protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
    MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
    String suppressPositiveResponseMessageIndicationBit = null;

    logger.trace("Entering isPositiveResponseSuppressed(...).");

    switch (pDiagComPrimitiveType) {
      case 1190:
      case 1192:
      case 1197:
      case 1200:
        suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
        break;
      case 1198:
        // try to get response suppression bit from request parameters
        try {
          param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
          logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
          // actually get value of bit
          try {
            suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
          } catch (MCDException mcde) {
            logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
            logger.logThrowable(mcde);
            suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
          }
        } catch (MCDException mcde) {
          // parameter not found in request
          logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
          suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
        }
        break;
      default:
        suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
        break;
    }
    if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
      logger.debug("Response has been suppressed.");
    } else {
      logger.debug("Response has not been suppressed.");
    }
    logger.trace("Leaving isPositiveResponseSuppressed(...).");
    return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
  }
    
  /**
   * Stores the response's location in responseLocationAccessKey for handleResponses, then
   * dispatches on the response state: 26625 goes to the positive handler, 26626 to the negative
   * one, and anything else is ERROR. A null location key returns ERROR and leaves the previous
   * field value.
   */
  protected JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    MCDAccessKey accessKeyOfLocation = null;
    int responseState = -1;

    logger.trace("Entering handleResponse(...).");

    // get access key of location of this response
    try {
      accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
    } catch (MCDException mcde) {
      logger.debug("Error determining access key of response location.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    if (accessKeyOfLocation == null) {
      logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
      return JobStatus.ERROR;
    }

    // get string of access key
    try {
      responseLocationAccessKey = accessKeyOfLocation.getString();
    } catch (MCDException mcde) {
      logger.debug("Error getting string for access key of response location.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.debug("DbLocation of response: " + responseLocationAccessKey);

    // build debug output for response
    switch (pDiagComPrimitiveType) {
      case 1190:
      case 1198:
        try {
          logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
          // debug log for bus
          if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
            // Same three-character length column as the request trace, with the arrow pointing in.
            logger.busTrace(getCurrentJobRuntimeAsString()
                            + " <- [   ".substring(0, 8 - Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).length()) + Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).toUpperCase()
                            + "] " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
          }
        } catch (MCDException mcde) {
          logger.debug("Error getting response message by getValueAsString().");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
        break;
    }

    // check response state - handle accordingly
    try {
      responseState = pResponse.getState();
    } catch (MCDException mcde) {
      logger.debug("Error determining response state.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    switch (responseState) {
      case 26625:
        currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
        break;
      case 26626:
        currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
        break;
      default:
        logger.error("Invalid MCDResponseState: " + responseState);
        currentJobStatus = JobStatus.ERROR;
    }

    // return current job status
    logger.trace("Leaving handleResponse(...).");
    return currentJobStatus;
  }
  
  protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    
    logger.trace("Entering handlePositiveResponse(...).");
    logger.debug("Response is positive.");

    switch (pDiagComPrimitiveType) {
      case 1190:
      case 1198:
        currentJobStatus = handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);
        break;
      default:
        break;
    }
    
    logger.trace("Leaving handlePositiveResponse(...).");
    return currentJobStatus;
  }
  
  /**
   * Only a positive response to service 0x27 is handled; any other service gives ERROR. A response
   * that the database maps to no parameters is only logged and keeps NO_ERROR.
   */
  protected JobStatus handlePositiveServiceResponse(String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    long numberOfResponseParameters = 0L;
    byte[] responseMessage = null;
    String responseMessageString = null;
    byte responseServiceIdentifier = (byte) 0x00;
    byte requestServiceIdentifier = (byte) 0x00;

    logger.trace("Entering handlePositiveServiceResponse(...).");

    // get response message
    try {
      responseMessage = pResponse.getResponseMessage().getBytefield();
      responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
    } catch (MCDException mcde) {
      logger.error("Error getting response message from response.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // extract response service ID
    if (responseMessage.length < 1) {
      logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
      return JobStatus.EXCEPTION_CAUGHT;
    }
    responseServiceIdentifier = responseMessage[0];
    // Bit 0x40 must be set, so 0x67 passes and 0x27 fails. Subtracting 0x40 below recovers the
    // request identifier: 0x67 gives 0x27.
    if (((responseServiceIdentifier & (byte) 0x40) & 0xFF) == 0) {
      logger.error("The extracted response service id (0x" + Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() + ") is not a positive response service identifier!");
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // retrieve corresponding request service ID from response service ID
    requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

    // get number of response parameters for this response
    try {
      numberOfResponseParameters = pResponse.getResponseParameters().getCount();
    } catch (MCDException mcde) {
      logger.error("Error determining number of response parameters.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // are there any response parameters?
    if (numberOfResponseParameters == 0L) {
      logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
    } else {
      // handle response according to sent request
      switch (requestServiceIdentifier) {
        case 0x27: // SecurityAccess
          currentJobStatus = handlePositiveResponseSecurityAccess(pRequestParameters, pResponse);
          break;
        default:
              logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
          currentJobStatus = JobStatus.ERROR;
      } // end switch
    } // end if

    logger.trace("Leaving handlePositiveServiceResponse(...).");
    return currentJobStatus;
  }
  
  protected JobStatus handlePositiveResponseSecurityAccess(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    String securityAccessTypeRequest = null;
    String securityAccessTypeResponse = null;

    logger.trace("Entering handlePositiveResponseSecurityAccess(...).");

    // get security access type of request
    try {
      securityAccessTypeRequest = pRequestParameters.getItemByName("Param_SecurAccesType").getValue().getValueAsString();
    } catch (MCDException mcde) {
      logger.error("Error getting security access type of request (Param_SecurAccesType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // get security access type of response
    try {
      securityAccessTypeResponse = pResponse.getResponseParameters().getItemByName("Param_SecurAccesType").getValue().getValueAsString();
    } catch (MCDException mcde) {
      logger.error("Error getting security access type of response (Param_SecurAccesType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
      
    // do securityAccessType of response match request?
    if (!securityAccessTypeResponse.equals(securityAccessTypeRequest)) {
      logger.error("securityAccessType of response does NOT match request: "
                   + securityAccessTypeRequest
                   + " / "
                   + securityAccessTypeResponse);
      // A differing access type is reported as REQUEST_PARAMETER_MISMATCH, and no seed is stored.
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }
      
    // handle positive response according to security access type
    if (securityAccessTypeResponse.startsWith("Request Seed")) {
      // The prefixes match the type strings built in executeJobLogic: "Request Seed " or "Send Key
      // " followed by the method.
      currentJobStatus = handlePositiveResponseSecurityAccessRequestSeed(pResponse);
    } else if (securityAccessTypeResponse.startsWith("Send Key")) {
      currentJobStatus = handlePositiveResponseSecurityAccessSendKey(pResponse);
    } else {
      logger.error("Unhandled or unknown securityAccessType: " + securityAccessTypeResponse);
      currentJobStatus = JobStatus.ERROR;
    }

    logger.trace("Leaving handlePositiveResponseSecurityAccess(...).");
    return currentJobStatus;
  }
  
  /**
   * Stores the seed in securitySeed, converting a UINT32 parameter to SEED_KEY_LENGTH bytes. Any
   * other parameter data type returns ERROR and leaves securitySeed unchanged.
   */
  protected JobStatus handlePositiveResponseSecurityAccessRequestSeed(MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    MCDResponseParameter param_securitySeed = null;
    int securitySeedDataType = 0xFF;
    byte[] responseMessage = null;

    logger.trace("Entering handlePositiveResponseSecurityAccessRequestSeed(...).");

    // get parameter from response
    try {
      param_securitySeed = pResponse.getResponseParameters().getItemByName("Param_SecurAccesSeed");
    } catch (MCDException mcde) {
      logger.error("Error retrieving security seed parameter from response (Param_SecurAccesSeed).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // get the seed from the parameter - the MCD data types
    // BYTEFIELD and UINT32 are supported here
    try {
      securitySeedDataType = param_securitySeed.getType();
    } catch (MCDException mcde) {
      logger.error("Error retrieving MCD data type of security seed parameter (Param_SecurAccesSeed).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      switch (securitySeedDataType) {
        case 3:
          securitySeed = param_securitySeed.getValue().getBytefield();
          break;
        case 11:
          securitySeed = Conversions.long2ByteArray(param_securitySeed.getValue().getUint32(), SEED_KEY_LENGTH);
          break;
        default:
          logger.error("The security seed parameter has an unexpected MCD data type: " + McdEnumDecoder.decodeMcdDataType(securitySeedDataType) + ".");
          return JobStatus.ERROR;
        }
      setJobProgress(40L);
      } catch (MCDException mcde) {
      logger.error("Error getting security seed of request (Param_SecurAccesSeed).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // if ECU is already unlocked there is no need for sending a key
    if (isEcuUnlocked(securitySeed)) {
      // executeJobLogic checks for this message to skip the key. An empty seed also passes
      // isEcuUnlocked, since it has no non-zero byte.
      jobMessage = "SecurityAccess granted";
    }

    // debug stuff - checking response message length for additional response parameters
    try {
      responseMessage = pResponse.getResponseMessage().getBytefield();
    } catch (MCDException mcde) {
      logger.error("Error getting response message.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Two leading bytes plus the seed give the expected length of 6 bytes. Longer messages only
    // produce a warning.
    if (responseMessage.length > (2 + SEED_KEY_LENGTH)) {
      logger.warn("Unexpected additional response parameters: " + Conversions.byteArray2String(responseMessage));
    }

    logger.trace("Leaving handlePositiveResponseSecurityAccessRequestSeed(...).");
    return currentJobStatus;
  }
  
  protected JobStatus handlePositiveResponseSecurityAccessSendKey(MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    byte[] responseMessage = null;
    
    logger.trace("Entering handlePositiveResponseSecurityAccessSendKey(...).");

    // debug stuff - checking response message length for additional response parameters
    try {
      responseMessage = pResponse.getResponseMessage().getBytefield();
    } catch (MCDException mcde) {
      logger.error("Error getting response message.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Two bytes are expected; longer messages only produce a warning.
    if (responseMessage.length > 2) {
      logger.warn("Unexpected additional response parameters: " + Conversions.byteArray2String(responseMessage));
    }

    logger.trace("Leaving handlePositiveResponseSecurityAccessSendKey(...).");
    return currentJobStatus;
  }

  /**
   * Returns NEGATIVE_RESPONSE except when reading the message fails, or when a 3-byte response
   * echoes a service identifier other than the one last sent. Byte 1 is the echoed identifier and
   * byte 2 the negative response code; other lengths are only logged.
   */
  protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    byte requestServiceIdentifierResponse = (byte) 0x00;
    String negativeResponseCode = null;
    byte nrc = (byte) 0x00;
    byte[] responseMessage = null;
    String responseMessageString = null;
    MCDResponseParameters responseParameters = null;
    long numberOfResponseParameters = 0L;

    logger.trace("Entering handleNegativeResponse(...).");
    logger.debug("Response is negative.");

    // get response message
    try {
      responseMessage = pResponse.getResponseMessage().getBytefield();
    } catch (MCDException mcde) {
      logger.error("Error getting response message.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // note: negative response message has length of decimal 3
    if (responseMessage.length == 3) {
      // get response parameters
      try {
        responseParameters = pResponse.getResponseParameters();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameters from response!");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
  
      // get number of response parameters
      try {
        numberOfResponseParameters = responseParameters.getCount();
        logger.debug("Number of response parameters: " + numberOfResponseParameters);
      } catch (MCDException mcde) {
        logger.error("Error determining number of response parameters.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
  
      // retrieve sent service identifier
      requestServiceIdentifierResponse = responseMessage[1];
  
      // retrieve negative response code
      try {
        // The code text from the database is used only for logging; the status depends on the raw
        // bytes alone.
        for (long i = 0; i < numberOfResponseParameters; i++) {
          if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
            negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
            break;
          }
        }
      } catch (MCDException mcde) {
        logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      nrc = responseMessage[2];
  
      // debug output
      logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase());
      logger.debug("- NRC       : 0x" + Integer.toHexString(nrc & 0xFF).toUpperCase() + " (" + negativeResponseCode + ")");
  
      // safety check for request/response matching
      if (requestServiceIdentifierResponse != currentRequestServiceIdentifier) {
        logger.warn("Request service identifier of response does NOT match request: "
                    + "0x"
                    + Integer.toHexString(currentRequestServiceIdentifier & 0xFF).toUpperCase()
                    + " / "
                    + "0x"
                    + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()
                    + "..."
                    + " ignoring negative response.");
        // A mismatched echo is treated as no answer rather than as a negative response to this
        // request.
        return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
      }
    } else {
      try {
        responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
      } catch (MCDException mcde) {
        logger.error("Error getting response message as string.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      if (responseMessage.length < 3) {
        // response is very short
        logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
      } else if (responseMessage.length > 3) {
        // response is too long
        logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
    }

    // if we get here, the current job status is -> negative response
    currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
    // return current job status
    logger.trace("Leaving handleNegativeResponse(...).");
    return currentJobStatus;
  }
  
  /**
   * Logs every error and returns NO_ERROR; only a failure to read the errors returns
   * EXCEPTION_CAUGHT.
   */
  protected JobStatus handleErrors(MCDErrors pErrors) {
    long numberOfErrors = 0L;
    MCDError error = null;

    logger.trace("Entering handleErrors(...).");

    // get number of errors
    try {
      numberOfErrors = pErrors.getCount();
    } catch (MCDException mcde) {
      logger.error("Error determining number of errors.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // loop through errors
    for (long i = 0; i < numberOfErrors; i++) {
      // retrieve current error by index
      try {
        error = pErrors.getItemByIndex(i);
      } catch (MCDException mcde) {
        logger.error("Error getting error wirh index " + i + ".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // log error
      logger.logMcdError(error);
    }

    logger.trace("Leaving handleNegativeResponse(...).");
    return JobStatus.NO_ERROR;
  }

  // ------------------------------------------------------------------------------------------
  // METHODS FOR HANDLING OF PROTOCOL PARAMETERS
  // ------------------------------------------------------------------------------------------
  
  /**
   * Retrieves the string value of a protocol parameter.
   * @param pProtocolParameterSet protocol parameter set to work on
   * @param pComParamName name of parameter to get the value for
   * @return value of given protocol parameter
   */
  protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
    String value = null;
    logger.trace("Entering getProtocolParameterString(...).");
    try {
        value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getValueAsString();
    } catch (MCDException mcde) {
        logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
        logger.logThrowable(mcde);
    }
    logger.trace("Leaving getProtocolParameterString(...).");
    return value;
  }

  /**
   * Retrieves the uint32 value of a protocol parameter.
   * @param pProtocolParameterSet protocol parameter set to work on
   * @param pComParamName name of parameter to get the value for
   * @return value of given protocol parameter
   */
  protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
    // -1 marks a failed read, since a UINT32 value is never negative.
    long value = -1L;
    logger.trace("Entering getProtocolParameterUint32(...).");
    try {
        value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getUint32();
    } catch (MCDException mcde) {
        logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
        logger.logThrowable(mcde);
    }
    logger.trace("Leaving getProtocolParameterUint32(...).");
    return value;
  }

  /**
   * Retrieves the MCDValue object for a given protocol parameter.
   * @param pProtocolParameterSet protocol parameter set to work on
   * @param pComParamName name of parameter to get the value for
   * @return (MCDValue) value of given protocol parameter
   */
  protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
    // Returns null when fetching a volatile parameter fails or the parameter cannot be read.
    MCDValue comParamValue = null;
    logger.trace("Entering getProtocolParameterValue(...).");

    // fetch volatile protocol parameters from interface to make sure we have the latest value
    if (isComParamVolatile(pComParamName)) {
        try {
          pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
          logger.debug("Error fetching protocol parameters from interface.");
          logger.logThrowable(mcde);
          return null;
        }
    }

    // get current COMPARAM value
    try {
        comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue();
    } catch (MCDException mcde) {
        logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
        logger.logThrowable(mcde);
    }

    logger.trace("Leaving getProtocolParameterValue(...).");
    return comParamValue;
  }

  /**
   * Sets a string protocol parameter.
   * @param pProtocolParameterSet protocol parameter set to work on
   * @param pComParamName name of parameter to set the value for
   * @param pValue value to set
   * @return always null
   */
  protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) {
    // Fetches the parameter, sets it and executes the whole set, in that order; the value reaches
    // the interface only through updateProtocolParameters. Errors are logged and end the call
    // early, and the return value is always null.
    MCDRequestParameter comParam = null;
    MCDValue comParamValue = null;
    MCDResult result = null;
    String currentValue = null;

    logger.trace("Entering setProtocolParameterValue(...).");

    // fetch protocol parameter from interface to make sure we have the latest value
    try {
        pProtocolParameterSet.fetchValueFromInterface(pComParamName);
    } catch (MCDException mcde) {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return null;
    }

    // get parameter from request
    try {
        comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
    } catch (MCDException mcde) {
      logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // get value object from parameter
    try {
        comParamValue = comParam.getValue();
    } catch (MCDException mcde) {
      logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // get current value from value object
    try {
        currentValue = comParamValue.getValueAsString();
    } catch (MCDException mcde) {
      logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // build debug output
    logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");

    // set value to value object and set this back to parameter
    try {
        comParamValue.setValueAsString(pValue);
        comParam.setValue(comParamValue);
    } catch (MCDException mcde) {
      logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
      logger.logThrowable(mcde);
      return null;
    }

    // execute protocol parameter set synchronous - logging is done therein
    updateProtocolParameters(pProtocolParameterSet);
    
    // debug log
    if (logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0) {
        // fetch parameter values from interface
        try {
            // The value is read back only at DEBUG level, and only for logging.
            pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error fetching new protocol parameter values from interface.");
            logger.logThrowable(mcde);
        }

        // get new current value
        try {
            logger.debug("New value of \"" + pComParamName + "\" is " + pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getValueAsString());
        } catch (MCDException mcde) {
            logger.error("Error getting new value of \"" + pComParamName + "\".");
            logger.logThrowable(mcde);
        }
    }

    logger.trace("Leaving setProtocolParameterValue(...).");
    return result;
  }
  
  /**
   * Sets a unit 32 protocol parameter.
   * @param pProtocolParameterSet protocol parameter set to work on
   * @param pComParamName name of parameter to set the value for
   * @param pValue value to set
   * @return always null
   */
  protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) {
    // Same sequence as the string version, except that the fetch is skipped for non-volatile
    // parameters, whose local value is used as it is.
    MCDRequestParameter comParam = null;
    MCDValue comParamValue = null;
    MCDResult result = null;
    long currentValue = -1L;

    logger.trace("Entering setProtocolParameterValue(...).");

    // fetch volatile protocol parameters from interface to make sure we have the latest value
    if (isComParamVolatile(pComParamName)) {
        try {
          pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
          logger.error("Error fetching protocol parameter values from interface.");
          logger.logThrowable(mcde);
          return null;
        }
    }

    // get parameter from request
    try {
        comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
    } catch (MCDException mcde) {
      logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // get value object from parameter
    try {
        comParamValue = comParam.getValue();
    } catch (MCDException mcde) {
      logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // get current value from value object
    try {
        currentValue = comParamValue.getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
      logger.logThrowable(mcde);
      return null;
    }

    // build debug output
    logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");

    // set value to value object and set this back to parameter
    try {
        comParamValue.setUint32(pValue);
        comParam.setValue(comParamValue);
    } catch (MCDException mcde) {
      logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
      logger.logThrowable(mcde);
      return null;
    }

    // execute protocol parameter set synchronous - logging is done therein
    updateProtocolParameters(pProtocolParameterSet);
    
    // debug log
    if (logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0) {
        // fetch parameter values from interface
        try {
            pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error fetching new protocol parameter values from interface.");
            logger.logThrowable(mcde);
        }

        // get new current value
        try {
            logger.debug("New value of \"" + pComParamName + "\" is " + pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getUint32());
        } catch (MCDException mcde) {
            logger.error("Error getting new value of \"" + pComParamName + "\".");
            logger.logThrowable(mcde);
        }
    }

    logger.trace("Leaving setProtocolParameterValue(...).");
    return result;
  }

  /**
   * Creates MCDStartCommunication diagnostic primitive.
   */
  protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
      throws MCDException {
    MCDStartCommunication startCommunicationTmp = null;

    logger.trace("Entering startCommunication(...).");

    // create secondary PDUAPI control primitive 
    startCommunicationTmp = (MCDStartCommunication) pLogicalLink.createDiagComPrimitiveByType(1201);
    
    logger.trace("Leaving startCommunication(...).");
    return startCommunicationTmp;
  }
    
  /**
   * Creates MCDStopCommunication diagnostic primitive.
   */
  protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
      throws MCDException {
    MCDStopCommunication stopCommunicationTmp = null;
    
    logger.trace("Entering stopCommunication(...).");

    // create secondary PDUAPI control primitive 
    stopCommunicationTmp = (MCDStopCommunication) pLogicalLink.createDiagComPrimitiveByType(1202);
    
    logger.trace("Leaving stopCommunication(...).");
    return stopCommunicationTmp;
  }

    /**
     * Runs the loop laid out as FOR_LOOP, count byte, body, END_FOR. After each pass the pointer
     * is rewound to the first body byte, and at the end it is left just past END_FOR. Returns the
     * accumulator after the last pass.
     */
    protected long sa2ExecuteForLoop(long operand) {

        logger.debug("Execute FOR with operand = " + Long.toHexString(operand));
        long countLoops = 0L;
        int iposFor = 0;
        long outOperand = 0L;
        int iposNext = -1;

        if (securityAlgorithm[instructionPointer] != FOR_LOOP) {
            throw new RuntimeException("instruction pointer not on a for in executeFor");
        }
        
        iposFor = instructionPointer;
        // The count is a signed byte: 0x05 gives five passes, while 0x80 to 0xFF give a negative
        // count and no pass at all.
        countLoops = securityAlgorithm[instructionPointer + 1];
        logger.debug("Number of loops = " + Integer.toString((int) countLoops));
        
        outOperand = operand;
        instructionPointer += 2;
        // run forward until matching end
        while (countLoops >= 1) {
            countLoops--;
            logger.debug("countLoops is now: " + Integer.toString((int) countLoops));
            while (securityAlgorithm[instructionPointer] != END_FOR) {
                // A LEND inside the body stops all remaining passes and leaves the pointer on that
                // LEND.
                if (securityAlgorithm[instructionPointer] == LEND) {
                     logger.warn("WARNING: Encountered unexpected command 0x" + Integer.toHexString(securityAlgorithm[instructionPointer] & 0xFF).toUpperCase() + " during execution of FOR loop... loop aborted!");
                     setJobInfo("WARNING: Encountered unexpected command 0x" + Integer.toHexString(securityAlgorithm[instructionPointer] & 0xFF).toUpperCase() + " during execution of FOR loop... loop aborted!");
                     // failsafe: abort this step if we see any LEND in the middle of a loop
                     countLoops = 0L;
                     break;
                }
                // Inside a loop the 1000 ms limit, measured from the start of
                // calculateSecurityKeySA2, stops all remaining passes.
                if ((System.currentTimeMillis() - startTimeOfSA2Calculation) >= 1000L) {
                    logger.warn("WARNING: Maximum time for SA2 calculcation (1000 ms) expired... aborting calculation!");
                    setJobInfo("WARNING: Maximum time for SA2 calculcation (1000 ms) expired... aborting calculation!");
                    countLoops = 0L;
                    break;
                }

                logger.debug("Executing command 0x" + Integer.toHexString(securityAlgorithm[instructionPointer] & 0xFF).toUpperCase() + " at IP = " + Integer.toString(instructionPointer));
                
                outOperand = sa2ExecuteCommand(outOperand);
                logger.debug("Executed command.");
            }
            // Unless the pass stopped on LEND, its end position is recorded and the pointer is
            // rewound to the first body byte, two past FOR_LOOP.
            if (securityAlgorithm[instructionPointer] != LEND) {
                iposNext = instructionPointer;
                instructionPointer = iposFor + 2;
            }
        }

        logger.debug("Done with loop.");
        // move instruction pointer to next applicable command after end for
        if (iposNext < 0 && securityAlgorithm[instructionPointer] != LEND) {
            // this is not to when we leave with LEND
            throw new RuntimeException("could not find the applicable next command");
        }
        // Moves past END_FOR: with FOR_LOOP at 4, the count at 5 and END_FOR at 9, the next
        // command is read from 10. This step is skipped only when the pointer is on the last byte
        // of the algorithm.
        if (instructionPointer < securityAlgorithm.length - 1) {
            instructionPointer = iposNext + 1;
        }
        logger.debug("instruction pointer is now: " + Integer.toString(instructionPointer));

        return outOperand;
    }

    /**
     * Executes the one SA2 command at instructionPointer on a 32-bit accumulator and moves the
     * pointer past it. One-byte commands advance by 1 and commands with a 4-byte constant by 5.
     * Jumps advance by 2 plus their offset. The command bytes are read from the field
     * securityAlgorithm, not from any parameter, so the array given to calculateSecurityKeySA2
     * must be that same field. The arithmetic and rotate commands set carryFlag, and only
     * JUMP_IF_CARRY_CLEAR reads it.
     */
    protected long sa2ExecuteCommand(long operand) {

        long outOperand = operand;

        switch (securityAlgorithm[instructionPointer]) {
            // The offset counts from the byte after the 2-byte jump, so a jump at IP 10 with
            // operand 3 lands on IP 15. The operand is unsigned, so jumps can only go forward.
            case JUMP_AROUND:
                instructionPointer += sa2Get1ByteOperand() + 2;
                break;

            // A taken jump moves exactly like JUMP_AROUND. A jump not taken still steps over its
            // own opcode and offset byte.
            case JUMP_IF_CARRY_CLEAR: // jump only if carry flag is not set
                if (carryFlag == 0) {
                    instructionPointer += sa2Get1ByteOperand() + 2;
                    break;
                }
                instructionPointer += 2;
                break;

            // Both calling loops stop on LEND before calling here, so neither passes it in. The
            // pointer is left unchanged.
            case LEND: // end of algo, leave the loop
                break;

            // The loop runs its whole body and returns with instructionPointer past the matching
            // END_FOR, so no advance is needed here. Nested loops recurse through this case.
            case FOR_LOOP: // start for loop
                outOperand = sa2ExecuteForLoop(operand);
                break;

            // sa2ExecuteForLoop consumes a matching END_FOR itself, so reaching one here means it
            // has no open FOR_LOOP.
            case END_FOR: // end of loop
                throw new RuntimeException("next without for in ip="
                    + new Integer(instructionPointer).toString());

            // Rotates left within 32 bits, with bit 31 going both into bit 0 and into the carry:
            // 0x80000001 becomes 0x00000003 with carry 1. The mask drops the bit shifted out into
            // bit 32.
            case BUMP_OPERAND_LEFT: // rotate oprand left 
                outOperand = operand << 1;
                outOperand = outOperand & 0x00000000FFFFFFFFL;

                if ((operand & 0x80000000L) != 0) {
                    carryFlag = 1;
                    outOperand |= 0x01L;
                } else {
                    carryFlag = 0;
                }
                instructionPointer++;
                break;

            // Rotates right within 32 bits, with bit 0 going both into bit 31 and into the carry:
            // 0x00000003 becomes 0x80000001 with carry 1. The accumulator is never negative, so
            // the signed shift acts like an unsigned one.
            case BUMP_OPERAND_RIGHT:// rotate oprand right
                outOperand = operand >> 1;
                outOperand = outOperand & 0x00000000FFFFFFFFL;

                if ((operand & 0x01L) != 0) {
                    carryFlag = 1;
                    outOperand |= 0x80000000L;
                } else {
                    carryFlag = 0;
                }
                instructionPointer++;
                break;

            // A borrow shows as a negative long and sets the carry: 0x00000001 minus 0x00000002 is
            // -1, kept as 0xFFFFFFFF with carry 1.
            case SUBTRACT_LONG_CONSTANT: // outop=accu - operand
                outOperand = operand - sa2Get4ByteOperand();
                if (outOperand < 0) {
                    carryFlag = 1;
                    outOperand = outOperand & 0x00000000FFFFFFFFL;
                } else {
                    carryFlag = 0;
                }
                instructionPointer += 5;
                break;

            // XOR cannot overflow, so it always clears the carry.
            case XOR_LONG_CONSTANT: // outop= accu ^ operand
                outOperand = operand ^ sa2Get4ByteOperand();
                outOperand = outOperand & 0x00000000FFFFFFFFL;
                carryFlag = 0;
                instructionPointer += 5;
                break;

            // A sum past 32 bits sets the carry and is cut back to 32 bits: 0xFFFFFFFF plus
            // 0x00000001 gives 0x00000000 with carry 1. Both addends are below 2^32, so the sum
            // always fits in a long.
            case ADD_LONG_CONSTANT: // outop= accu + operand
                outOperand = operand + sa2Get4ByteOperand();

                if (outOperand > 0xFFFFFFFFL) { // overflow
                    carryFlag = 1; // set carry flag
                    outOperand = outOperand & 0x00000000FFFFFFFFL; // and mult with ffffffff
                } else {
                    carryFlag = 0;
                }
                instructionPointer += 5;
                break;

            // Any byte not listed above ends the calculation with an RuntimeException, which
            // reaches executeJobLogicGuarded. This includes a constant or offset byte that a jump
            // lands on.
            default:
                throw new RuntimeException(
                    "Unknown SA2 command 0x"
                        + Integer.toHexString(securityAlgorithm[instructionPointer])
                        + " in method executeCommand, ip="
                        + new Integer(instructionPointer).toString() + "\n");
        }// end switch
        logger.debug("outop: 0x" + Long.toHexString(outOperand).toUpperCase());
        return outOperand;
    }

    /**
     * Reads the 4 bytes after the opcode as a big-endian unsigned value: bytes 12 34 56 78 give
     * 0x12345678. It requires instructionPointer + 5 < length, so at least one byte, such as LEND,
     * must follow the constant; otherwise it throws.
     */
    protected long sa2Get4ByteOperand() {
        long outOperand = 0L;
        if (instructionPointer + 5 < securityAlgorithm.length) {
            // Each byte is masked after widening because Java bytes are signed; without the masks
            // a byte of 0x80 or more would fill the higher bits with ones.
            outOperand = securityAlgorithm[instructionPointer + 4] & 0xFFL;
            outOperand += (((long) securityAlgorithm[instructionPointer + 3]) << 8) & 0x0000FF00L;
            outOperand += (((long) securityAlgorithm[instructionPointer + 2]) << 16) & 0x00FF0000L;
            outOperand += (((long) securityAlgorithm[instructionPointer + 1]) << 24) & 0xFF000000L;
            return outOperand;
        }
        throw new RuntimeException("algo too short for a 4 byte operand, ip = "
            + new Integer(instructionPointer).toString());
    }

    /**
     * Returns the byte after the opcode as 0 to 255. If the opcode is the last byte of the
     * algorithm, it throws instead.
     */
    protected int sa2Get1ByteOperand() {
        int operand = 0;
        if (instructionPointer + 1 < securityAlgorithm.length) {
            operand = securityAlgorithm[instructionPointer + 1] & 0xFF;
            return operand;
        }
        throw new RuntimeException(
            "SA2 algorithm is too short for a 1 byte operand at IP = "
                + new Integer(instructionPointer).toString());
    }

    /**
     * Executes the parameter set so changed values take effect, and logs the outcome. It never
     * reports failure to its caller. A null result falls back to the errors stored on the set.
     */
    protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
      MCDResult result = null;
      int diagComprimitiveState = 0;

      logger.trace("Entering updateProtocolParameters(...).");

      // execute diagComPrimitive
      try {
        result = pProtocolParameterSet.executeSync();
      } catch (MCDException mcde) {
        logger.error("Error executing MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }

      // get comprimitive state
      try {
        diagComprimitiveState = pProtocolParameterSet.getState();
      } catch (MCDException mcde) {
        logger.error("Error determining comprimitive state of protocol parameter set.");
        logger.logThrowable(mcde);
        return;
      }
      logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
      
      // check for error
      if (result != null) {
          boolean resultHasError = true;
          try {
            resultHasError = result.hasError();
          } catch (MCDException mcde) {
            logger.error("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return;
          }
          if (resultHasError) {
            MCDError error = null;
            logger.debug("Error updating protocol parameters: Result has error.");
            try {
              error = result.getError();
            } catch (Exception e) {
              logger.error("Error getting error from result.");
              logger.logThrowable(e);
              return;
            }
            logger.logMcdError(error);
          } else {
            int executionState = -1;
            try {
              executionState = result.getResultState().getExecutionState();
            } catch (MCDException mcde) {
              logger.error("Error getting execution state from result state.");
              logger.logThrowable(mcde);
              return;
            }
            logger.debug("Success updating protocol parameters.");
            logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
          }
        } else {
          MCDErrors errors = null;
          long numberOfErrors = 0;
          MCDError error = null;

          logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");

          // get errors of MCDProtocolParameterSet
          try {
            errors = pProtocolParameterSet.getErrors();
          } catch (MCDException mcde) {
            logger.error("Error getting errors from MCDProtocolParameterSet.");
            logger.logThrowable(mcde);
            return;
          }
          
          // get number of errors
          try {
            numberOfErrors = errors.getCount();
          } catch (MCDException mcde) {
            logger.error("Error determining number of errors of MCDProtocolParameterSet.");
            logger.logThrowable(mcde);
            return;
          }
          
          // loop through errors
          for (long i = 0; i < numberOfErrors; i++) {
            // retrieve current error by index
            try {
              error = errors.getItemByIndex(i);
            } catch (MCDException mcde) {
              logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
              logger.logThrowable(mcde);
              return;
            }
            // log error
            logger.logMcdError(error);
          } // end for each error
        }

        logger.trace("Leaving updateProtocolParameters(...).");
    }
    
    /**
     * True only when every seed byte is 0x00, so a zero-length seed also returns true. The first
     * non-zero byte ends the scan.
     */
    protected boolean isEcuUnlocked(byte[] pSecuritySeed) {
        logger.trace("Entering isEcuUnlocked(...).");
        for (int i = 0; i < pSecuritySeed.length; i++) {
            if (pSecuritySeed[i] != (byte) 0x00) {
                logger.debug("Byte " + i + " of seed is not 0x00... ECU is locked!");
                return false;
            }
        }
        logger.debug("All bytes of seed are 0x00... ECU has already been unlocked!");
        logger.trace("Leaving isEcuUnlocked(...).");
        return true;
    }

    protected int getRequestParameterType(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
        throws MCDException {
        int requestParameterType = 0xFF;

        logger.trace("Entering getRequestParameterType(...).");

        requestParameterType = getRequestParameter(pDiagComPrimitive, pRequestParameterName).getType();

        logger.trace("Leaving getRequestParameterType(...).");
        return requestParameterType;
    }

    protected int getResponseParameterType(MCDResponse pResponse, String pResponseParameterName)
        throws MCDException {
        int responseParameterType = 0xFF;

        logger.trace("Entering getResponseParameterType(...).");

        responseParameterType = pResponse.getResponseParameters().getItemByName(pResponseParameterName).getType();

        logger.trace("Leaving getResponseParameterType(...).");
        return responseParameterType;
    }

    /**
     * Checks if all required diagnostic communications are available for this job.
     * If any diagnostic communication is missing, {@link JobStatus#ERROR} is returned.
     * @param pRequiredDiagComms array of required diagnostic communication names (SHORT-NAME)
     * @return status of operation
     */
    protected JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
      // Starts from the current status and sets ERROR for each missing name, but keeps checking,
      // so every missing name is logged.
      JobStatus currentJobStatus = jobStatus;
      MCDDbDataPrimitives dbDataPrimitives = null;
      int dbDataPrimitiveCount = 0;
      MCDDbDataPrimitive dbDataPrimitive = null;
      String dbDataPrimitiveShortName = null;
      boolean isDiagCommAvailable = false;

      // get list of available database diagnostic communications
      try {
        dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
      } catch (MCDException mcde) {
        logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        dbDataPrimitiveCount = (int) dbDataPrimitives.getCount();
      } catch (MCDException mcde) {
        logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // check all required diagnostic communications
      for (int i = 0; i < pRequiredDiagComms.length; i++) {
        logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
        // set availability to false (we could check if this DIAGCOMM is available
        // in sub-ECUs reachable by a functional request, this is left as an exercise :)
        isDiagCommAvailable = false;
        // check all available data primitives of current database for a match
        for (int j = 0; j < dbDataPrimitiveCount; j++) {
          try {
            dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
          } catch (MCDException mcde) {
            logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
          }
          try {
            dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
          } catch (MCDException mcde) {
            logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
          }
          if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
            isDiagCommAvailable = true;
            logMessage += "OK.";
            logger.debug(logMessage);
          }
        }
        // was current diagnostic communcation found? - if not, abort mission :)
        if (!isDiagCommAvailable) {
          logMessage += "*** MISSING ***.";
          logger.fatal(logMessage);
          currentJobStatus = JobStatus.ERROR;
        }
      }

      return currentJobStatus;
    }

  /**
   * Returns the last element matching pShortName, or null if none does. A generated name is
   * compared without its "#RtGen_" prefix and its last underscore suffix: "#RtGen_Param_Messa_3"
   * matches "Param_Messa". For a multiplexer element the search goes into the field's last
   * element, not the current one.
   */
  private MCDResponseParameter getLastResponseParameterOfFieldByName(MCDResponseParameter pResponseParameter, String pShortName) throws MCDException {
    long numberFieldElements = 0L;
    MCDResponseParameters fieldElements = null;
    MCDResponseParameter responseParameter = null;
    MCDResponseParameter currentResponseParameter = null;
    String responseParameterName = null;
    
    logger.trace("Entering getLastResponseParameterOfFieldByName()...");
    
    // get response parameters within this field
    try {
        fieldElements = pResponseParameter.getParameters();
    } catch (MCDException mcde) {
        logger.fatal("Error getting elements of field.");
        throw mcde;
    }
    try {
        numberFieldElements = fieldElements.getCount();
    } catch (MCDException mcde) {
        logger.fatal("Error getting number of response parameters in field.");
        throw mcde;
    }

    // search for given parameter by name
    // note: to make this work with multiplexers the index of the last response parameter within this field has to be used
    for (long j = 0; j < numberFieldElements; j++) {
        try {
            currentResponseParameter = fieldElements.getItemByIndex(j);
            if (currentResponseParameter.getType() == 17) {
                // mulitplexer parameter found
                responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
            } else {
                try {
                    responseParameterName = currentResponseParameter.getShortName();
                    if (responseParameterName.startsWith("#RtGen_")) {
                        responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
                        responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
                    }
                } catch (MCDException mcde) {
                    logger.fatal("Error getting SHORT-NAME of response parameter with index " + j + ".");
                    throw mcde;
                }
                if (responseParameterName != null && responseParameterName.equals(pShortName)) {
                    // no multiplexer parameter found - just this one
                    responseParameter = currentResponseParameter;
                }
            }
        } catch (MCDException mcde) {
            logger.fatal("Error getting response parameter with index " + j + " from field.");
            throw mcde;
        }
    }

    logger.trace("Leaving getLastResponseParameterOfFieldByName()...");
    
    // finally return found parameter
    return responseParameter;
  }
  
  /**
   * Checks if given protocol parameter is volatile, i.e. needs to be queried using
   * fetchValueFromInterface() before value is retrieved using getProtocolParameterValue().
   * @param pComParamName name of protocol parameter
   * @return true if parameter is volatile, false otherwise
   */
  private final boolean isComParamVolatile(String pComParamName) {
      // Everything except the repetition count of the firmware in use is volatile and is fetched
      // from the interface before each read; the repetition count is read from the local set.
      boolean result = true;

      logger.trace("Entering isComParamVolatile()...");

      if (isPduApiUsed) {
          if (pComParamName.equals("CP_RepeatReqCountApp")) {
              result = false;
          } else {
              result = true;
          }
      } else {
          if (pComParamName.equals("NumberOfErrorRepetitions")) {
              result = false;
          } else {
              result = true;
          }
      }

      logger.trace("Leaving isComParamVolatile()...");
      return result;
  }
}
