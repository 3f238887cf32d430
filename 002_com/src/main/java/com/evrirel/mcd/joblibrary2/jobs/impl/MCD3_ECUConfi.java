package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDControlPrimitive;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import java.util.Set;
import java.util.Vector;

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

  // Class attributes (constants).

  private static final String REVISION = "1.0.20241017";

  // Define class constants.
  protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;

  /**
   * prepareJob checks these names before any routine lookup or protocol setup. A service or job
   * the job logic calls must be listed here, or its absence is only noticed mid-sequence.
   */
  protected static final String[] REQUIRED_DIAG_COMMS = new String[] {
    /* Control CAN communication */
    "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",
    "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",
    /* Control DTC Setting */
    "DiagnServi_ContrDTCSetti",
    /* Diagnostic Session Control */
    "DiagnServi_DiagnSessiContr",
    "DiagnServi_DiagnSessiContrFUNCT",
    /* ECU Reset */
    "DiagnServi_ECUResetHardReset",
    /* Request Download */
    "DiagnServi_RequeDownl",
    /* Request Transfer Exit */
    "DiagnServi_RequeTransExit",
    /* Routine Control */
    "DiagnServi_RoutiContrCheckMemor",
    "DiagnServi_RoutiContrCheckProgrDepen",
    "DiagnServi_RoutiContrCheckProgrPreco",
    "DiagnServi_RoutiContrEraseMemor",
    /* Transfer Data */
    "DiagnServi_TransData",
    /* Security Access */
    "SinglJob_SecurAcces",
    "DiagnServi_SecurAccesRequeSeed",
    "DiagnServi_SecurAccesSendKey",
    /* Start Communication */
    "SinglJob_StartCommu",
    /* Write Fingerprint */
    "SinglJob_WriteFinge",
    /* Write Data by Identifier */
    "DiagnServi_WriteDataByIdentECUIdent",
    "DiagnServi_WriteDataByIdentGenerServi"
  };

  private static Vector<MCD3_ECUConfi> instances = null;

  /*
   * Note: The construction of the Vector instances must take place before instantiation 
   * of the class.
   */
  static {
    instances = new Vector<>();
  }

  // Class instance attributes.

  /* General */
  protected String dbFlashSessionName = null;
  protected boolean isModifyTimingEnabled = false;
  protected boolean isFunctionalAddressingDisabled = false;
  protected boolean isNormalCommunicationReEnabled = true;
  protected String xmlMsgFileName = null;
  protected int expectedDiagnosticAddress = 0;
  protected long login = 0;
  /**
   * 0x1F_FFFF is 2,097,151 (all 21 bits set), and 0x3FF below is 1,023 (all 10 bits set).
   */
  protected int vwDeviceNumber = 0x1F_FFFF;
  protected short importerNumber = 0x3FF;
  protected int workshopNumber = 99999;
  protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
  protected String vwDataSetNumberOrEcuDataContainerNumber = null;
  protected String vwDataSetVersionNumber = null;
  protected boolean isWritingOfVwEolConfigurationEnabled = false;
  protected String hardwareAssemblyGroup = null;
  protected String hardwareTypeCode = null;
  protected String softwareAssemblyGroup = null;
  protected String softwareTypeCode = null;
  protected String softwareTypeVariant = null;
  protected boolean isMuteUnmuteSequenceSuppressed = false;
  protected boolean isProtectionOfVehicleDiagnosisSupported = false;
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
  protected String typeOfTerminationOfSecuredWriting = null;

  /* Protocol parameters */
  protected String shortNameOfLastDiagComPrimitive = null;
  protected Set<String> availableDiagnosticSessions = null;
  protected long savedNumberOfErrorRepetitions = 0;
  protected long savedStandTiminP2Serve = 0;
  protected long savedExtenTiminP2Serve = 0;
  protected long savedP3CanClientPhys = 0;
  protected long savedP3CanClientFunc = 0;
  protected long savedCanTransmissionTime = 0;
  protected long savedStMinOverride = 0;
  protected long savedRequestTime = 0;

  /* DBMS access */
  protected MCDService currentService = null;
  protected MCDControlPrimitive controlPrimitive = null;
  protected MCDJob securityAccess = null;
  protected MCDJob writeFingerprint = null;
  protected MCDJob dataSet = null;
  protected MCDJob postDataSet = null;
  protected MCDFlashJob flashJob = null;
  protected MCDJob jobStartCommunication = null;
  protected int totalNumberOfBytesToTransfer = 0;
  protected int totalNumberOfBytesTransferred = 0;
  protected MCDProtocolParameterSet protocolParameterSet = null;
  protected MCDRequestParameters protocolParameters = null;
  protected Set<String> availableRoutines = null;

  protected boolean isStandAloneMode = false;
  protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
  protected TargetEcu targetEcu = null;
  protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
  protected Set<ConfigurationData> configurationDatas = null;
  protected Set<CalibrationData> calibrationDatas = null;
  protected Vector<ParameterDataApplication> applicationDataSets = null;
  protected Vector<ParameterDataBootloader> bootloaderDataSets = null;
  protected long fdsProjectIdEcu = 0;
  protected String fdsKeyTypeEcu = null;
  protected FDS fds = null;

  /* Current job execution */
  protected long maximumBlockSizeTransportLayer = 0xFFF;
  protected int maximumNumberOfTransferDataRepetitions = 2;
  protected long maxStandTiminP2Serve = 0;
  protected long maxExtenTiminP2Serve = 0;
  protected int numberOfDataChunks = 0;
  protected int currentApplicationDataSet = 0;
  protected int currentBootloaderDataSet = 0;
  protected int numberOfInitialRepetitions = 0;
  protected int numberOfTotalRepetitions = 0;
  protected int numberOfTransferDataRepetitions = 0;
  protected int numberOfRepetitionsWithCurrentSTmin = 0;
  protected int maximumNumberOfRepetitionsWithCurrentSTmin = 10;
  protected boolean initialRepetition = true;
  protected int numberOfRetriesForCurrentPvdRoutine = 0;

  // Class constructor.

  /**
   * Create a new instance of the class including state.
   */
  public MCD3_ECUConfi() {
    // Instances of this class itself report REVISION. Subclasses pass their own revision through
    // the protected constructor.
    this(REVISION);
  }

  /**
   * Create a new instance of the (implementation) class including state. This is the
   * constructor used by subclasses.
   * 
   * @param pRevision - the revision number of the (implementation) class. 
   */
  protected MCD3_ECUConfi(String pRevision) {
    super(pRevision);

    // Each instance, including subclass instances, is appended under the class lock. The static
    // block has already created the Vector by then.
    synchronized (MCD3_ECUConfi.class) {
      instances.addElement(this);
    }
  }

  // AbstractJob methods

  public void execute(
      MCDRequestParameters pRequestParameters,
      MCDJobApi pJobApi,
      MCDLogicalLink pLogicalLink,
      MCDSingleEcuJob pSingleEcuJob) {

    // The flow is prepare, then run the job logic only on NO_ERROR, then always finalize. The
    // outcome is left in jobStatus.
    logger.trace("Entering " + "execute(...).");

    // Execute job.
    jobStatus =
        prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

    // Null arguments are the only failure that reaches the caller as an exception. Every other
    // failure is reported through jobStatus alone.
    if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
      throw new NullPointerException(
          "At least one of the call parameters of the job is null!");
    }

    if (jobStatus == JobStatus.NO_ERROR) {
      logger.debug("prepareJob successful - " + "executing job logic...");
      jobStatus = executeJobLogicGuarded();
    }

    // Finalization runs whether preparation or the job logic succeeded or failed. Only the
    // null-argument path above skips it.
    finalizeJobGuarded();

    logger.trace("Leaving " + "execute(...).");
  }

  /**
   * This reads nothing and always succeeds.
   */
  @Override
  protected JobStatus readInputParameters(
      MCDRequestParameters pRequestParameters) {
    return JobStatus.NO_ERROR;
  }

  // Execution logic methods

  protected JobStatus prepareJobGuarded(
      MCDRequestParameters pRequestParameters,
      MCDJobApi pJobApi,
      MCDLogicalLink pLogicalLink,
      MCDSingleEcuJob pSingleEcuJob) {

    // If prepareJob throws, the result is EXCEPTION_CAUGHT. Otherwise it is whatever prepareJob
    // returned.
    JobStatus currentJobStatus = jobStatus;

    try {
      currentJobStatus =
          prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
    }
    /*
     * Note: Also handle Exception here to ensure the error gets logged!
     */
    catch (Exception e) {
      logger.debug("Caught Exception in " + "prepareJob() method.");
      logger.logThrowable(e);
      currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Throwable t) {
      logger.debug("Caught Throwable in " + "prepareJob() method.");
      logger.logThrowable(t);
      currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
    }

    return currentJobStatus;
  }

  protected JobStatus prepareJob(
      MCDRequestParameters pRequestParameters,
      MCDJobApi pJobApi,
      MCDLogicalLink pLogicalLink,
      MCDSingleEcuJob pSingleEcuJob) {

    // The base preparation runs first. Every later step is skipped unless it returns NO_ERROR.
    jobStatus =
        super.prepareJob(pRequestParameters, pJobApi, pLogicalLink,
            pSingleEcuJob);

    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    // This calls the two-argument overload. The one-argument override below is a no-op that always
    // reports NO_ERROR.
    jobStatus = readInputParameters(pRequestParameters, null);

    // This check runs before the status from reading input parameters is tested, so the flag can
    // be set even when that step failed. The base variant is matched by suffix and the ECU names
    // by prefix, both case-sensitive.
    if ((dbLocationAccessKeyBaseVariant.endsWith("BV_SoundSysteUDS"))
        || (dbEcuName.startsWith("EV_AllWheelDiffeQSPCAN"))
        || (dbEcuName.startsWith("EV_AllWheelDiffeQSPFR"))
        || (dbEcuName.startsWith("EV_SADSBasisKLOSK37X"))
        || (dbEcuName.startsWith("EV_SeatMemorDriveSide"))
        || (dbEcuName.startsWith("EV_SeatMemorPasseSide"))
        || (dbEcuName.startsWith("EV_DRCONTITEMIC"))
        || (dbEcuName.startsWith("EV_AirbaVW12TS6VW25X"))
        || (dbEcuName.startsWith("EV_AirbaVW22TS6VW48X"))) {
      logger.info("Disabling mute/unmute sequences for ECUs not supporting "
          + "data set download with mute active.");
      // This only ever switches suppression on. Nothing in this method switches it back off.
      isMuteUnmuteSequenceSuppressed = true;
    }

    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);

    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    try {
      // This covers the routines available under the data set routine service. An MCDException
      // aborts preparation with EXCEPTION_CAUGHT.
      availableRoutines =
          getAvailableRoutines("DiagnServi_RoutiContrStartRoutiDataSet");
    }
    catch (MCDException mcde) {
      logger.debug("Error determinig available routines.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("Preparing protocol parameter set.");
    jobStatus = prepareProtocolParameterSet();

    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    // Stop/start communication primitives are only created when the PDU API is not used. Otherwise
    // these fields are left unchanged.
    if (!isPduApiUsed) {
      // Prepare control primitives for use through job logic (direct service invocation).
      logger.debug("Preparing global control primitives.");
      try {
        this.stopCommunication = stopCommunication(logicalLink);
        this.startCommunication = startCommunication(logicalLink);
      }
      catch (MCDException mcde) {
        logger.debug("Error creating MCDStop/StartCommunication.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    // Set thread priority to maximum.
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

    logger.trace("Leaving " + "prepareJob(...).");

    return jobStatus;
  }

  /**
   * Execute the job logic, logging any thrown exception and mapping it to
   * EXCEPTION_CAUGHT.
   * 
   * @return The status of the completion of the job.
   */
  protected JobStatus executeJobLogicGuarded() {
    // Every path through the handlers below assigns a status, so null is never returned.
    JobStatus currentJobCompletionStatus = null;

    try {
      // All three handlers yield EXCEPTION_CAUGHT, so a failure in the job logic never escapes
      // execute() and finalization still runs.
      currentJobCompletionStatus = executeJobLogic();
    }
    catch (MCDException me) {
      logger.debug("Caught MCDException in " + "executeJobLogic() method.");
      logger.logThrowable(me);
      currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Exception e) {
      logger.debug("Caught Exception in " + "executeJobLogic() method.");
      logger.logThrowable(e);
      currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Throwable t) {
      logger.debug("Caught Throwable in " + "executeJobLogic() method.");
      logger.logThrowable(t);
      currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
    }

    return currentJobCompletionStatus;
  }

}
