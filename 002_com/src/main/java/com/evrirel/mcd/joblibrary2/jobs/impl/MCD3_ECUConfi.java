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
import asam.d.MCDDbFlashSession;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.JobContext;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.SignatureFileNameFilter;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FDSImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsProjectsParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import asam.d.MCDRequestParameter;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;
import asam.d.MCDRequest;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.Arrays;
import java.util.TreeSet;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDResult;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDResponses;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import asam.d.MCDAccessKey;
import asam.d.MCDDiagService;
import asam.d.MCDResponseParameters;
import java.util.HashSet;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDParameter;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42ResponseParser;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.impl.Service42ResponseParserImpl;
import java.util.Collections;
import java.util.List;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;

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

    /* ********************************************************************************************
     * static members
     **********************************************************************************************
     */
    /**
     * Instances of this job that have not been finalized yet.
     * */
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
    /* Optional parameters. */
  /** Flag indicating if modification of timings is enabled. */
  protected boolean isModifyTimingEnabled = false;
	/**
	 * the address mode to be used
	 */
    /* ********************************************************************************************
     * non-static members
     **********************************************************************************************
     */
    /* ********************
     * ECU specific parameters
     **********************
     */
    /**
     * Disable usage of functional addressing <br>
     * <br>
     * Defaults to FALSE
     */
  protected boolean isFunctionalAddressingDisabled = false;
	/**
	 * defines whether the normal communication shall be re-enabled at the end of the sequence
	 */
    /**
     * Re-enable normal communication at the end of the communication series.
     * <br>
     * <br>
     * Defaults to TRUE
     */
  protected boolean isNormalCommunicationReEnabled = true;
	/**
	 * the name of the XMLMSG file to be used
	 */
    /**
     * Filename of the MSG file.
     *
     * <br>
     * <br>
     * Defaults to null
     */
  protected String xmlMsgFileName = null;
    /**
     * Diagnostic address of the ECU the job is running on. <br>
     * <br>
     * Defaults to 0
     */
	/**
	 * A value of 0 means no diagnostic address was provided; readXmlMsg then accepts data for any
	 * single address.
	 */
  protected int expectedDiagnosticAddress = 0;
	/**
	 * A value of 0 means no login; readXmlMsg replaces it with a non-zero LOGIN from the XMLMSG.
	 */
  protected long login = 0;
  /**
   * 0x1F_FFFF is 2,097,151 (all 21 bits set), and 0x3FF below is 1,023 (all 10 bits set).
   */
  protected int vwDeviceNumber = 0x1F_FFFF;
  protected short importerNumber = 0x3FF;
	/**
	 * the number of the workshop
	 */
    /**
     * Workshop number <br>
     * <br>
     * Defaults to 99999
     */
  protected int workshopNumber = 99999;
	/**
	 * the Vehicle Equipment Code and PR Number Combination stored in the VCI
	 */
    // Configuration values for the method writeDataByIdentifier.
  protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	/**
	 * "VW Data Set Number Or ECU Data Container Number" or the empty string if it is undetermined
	 */
    /**
     * Written as a string for "VW Data Set Number Or ECU Data Container Number". The next field is
     * written for "VW Data Set Version Number".
     */
  protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	/**
	 * "VW Data Set Version Number"
	 */
  protected String vwDataSetVersionNumber = null;
  protected boolean isWritingOfVwEolConfigurationEnabled = false;
	/**
	 * "Hardware Assembly Group"
	 */
    // Configuration values for the record data identifier "VW EOL Configuration".
  protected String hardwareAssemblyGroup = null;
	/**
	 * "Hardware Type Code"
	 */
    /**
     * These five fields are written together, and only for "VW EOL Configuration".
     */
  protected String hardwareTypeCode = null;
	/**
	 * "Software Assembly Group"
	 */
  protected String softwareAssemblyGroup = null;
	/**
	 * "Software Type Code"
	 */
  protected String softwareTypeCode = null;
	/**
	 * "Software Type Variant"
	 */
  protected String softwareTypeVariant = null;
	/**
	 * defines whether the mute and unmute sequence of ECUs supporting data download with mute active shall be skipped
	 */
  protected boolean isMuteUnmuteSequenceSuppressed = false;
	/**
	 * defines whether Protection of Vehicle Diagnosis 2 is supported by the current ECU
	 */
  protected boolean isProtectionOfVehicleDiagnosisSupported = false;
	/**
	 * flag which suppresses the generation of an ECUReset request at the end of the roll out;
	 * default is <code>false</code>, i.e. not suppressed
	 */
    /**
     * Suppress the ECU reset event <br>
     * <br>
     * Defaults to FALSE
     */
  protected boolean isEcuResetSuppressed = false;
    /**
     * Delay in milli-seconds after an ECU reset. <br>
     * <br>
     * Defaults to 0
     */
  protected long delayTimeAfterEcuReset = 0;
    /**
     * Delay time in milli-seconds before the end of writing the security data
     * of the protection of vehicle diagnostics. <br>
     * <br>
     * Defaults to 0
     */
  protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0;
	/**
	 * flag which enables fault tolerantly writing of "VW Data Set Number or ECU Data Container Number"
	 */
    /**
     * If set to true, writing the VW data set number or the ECU data container
     * number is done fault tolerant. <br>
     * <br>
     * Defaults to FALSE
     */
  protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
	/**
	 * flag which enables generating of an ECUReset after the calibrations have been downloaded successfully;
	 * default is <code>false</code>, i.e. a regular ECUReset will be performed
	 */
    /**
     * Perform an ECU reset after calibration. <br>
     * <br>
     * Defaults to FALSE
     */
  protected boolean isEcuResetAfterCalibration = false;
    /**
     * Activate the read only mode <br>
     * <br>
     * Defaults to FALSE
     * */
  protected boolean isReadOnlyMode = false;
    /**
     * Check IVD pre, post or only after failed IVD check
     * <br>
     * <br>
     * Defaults to null; set to post if the input parameter cannot be read
     */
  protected String ivdCheck = null;
    /**
     * Check CI 
     * <br>
     * <br>
     * Defaults to null; set to after failed IVD check only if the input parameter cannot be read
     */
  protected String configurationCheck = null;
    /**
     * Write application data set container 
     * <br>
     * <br>
     * Defaults to true
     */
	//job input parameters
  protected boolean writeApplicationDataSets = true;
    /**
     * Write bootloader data set container
     * <br>
     * <br>
     * Defaults to true
     */
	/**
	 * These flags are passed to the parser as well; readXmlMsg also uses them to drop unwanted
	 * data from the target ECU.
	 */
  protected boolean writeBootloaderDataSets = true;
	/**
	 * flag which decides whether to write calibrations
	 */
    /**
     * Write calibration container
     * <br>
     * <br>
     * Defaults to true
     */
  protected boolean writeCalibrations = true;
	/**
	 * the type of termination of the secured writing of calibration data
	 */
  protected String typeOfTerminationOfSecuredWriting = null;

	/**
	 * short name of last DiagComPrimitive
	 */
	/**
	 * Set before the primitive is executed, so it holds this name even if a later step fails.
	 * Nested calls made by handleResult overwrite it.
	 */
  /* Protocol parameters */
  protected String shortNameOfLastDiagComPrimitive = null;
	/**
	 * set diagnostic sessions available in the current ECU
	 */
  protected Set<String> availableDiagnosticSessions = null;
	/**
	 * saved number of error repetitions (e.g. after requesting extended diagnostic session functionally)
	 */
    /*
     * Entries for protocolParameterSet and its parameters. Only entries that
     * have to be backed up to reset the timing after e.g. a flash
     * programming session are taken into account.
     */
  protected long savedNumberOfErrorRepetitions = 0;
  protected long savedStandTiminP2Serve = 0;
  protected long savedExtenTiminP2Serve = 0;
  protected long savedP3CanClientPhys = 0;
  protected long savedP3CanClientFunc = 0;
  protected long savedCanTransmissionTime = 0;
    /**
     * Filled only on PDU-API firmware: either the masked COMPARAM or 0xFFFFFFFF for UDS on IP.
     */
  protected long savedStMinOverride = 0;
    /**
     * Filled only on EIDBSS firmware.
     */
  protected long savedRequestTime = 0;

	/**
	 * current service to be executed, i.e. DiagComPrimitive
	 */
  /* DBMS access */
  protected MCDService currentService = null;
  protected MCDControlPrimitive controlPrimitive = null;
	/**
	 * security access job
	 */
  protected MCDJob securityAccess = null;
	/**
	 * write fingerprint job
	 */
  protected MCDJob writeFingerprint = null;
	/**
	 * data transfer job
	 */
  protected MCDJob dataSet = null;
	/**
	 * post data transfer job
	 */
  protected MCDJob postDataSet = null;
	/**
	 * flash job
	 */
  protected MCDFlashJob flashJob = null;
	/**
	 * start communication job which will be used at the end of the sequence
	 */
  protected MCDJob jobStartCommunication = null;
	//progress
  protected int totalNumberOfBytesToTransfer = 0;
  protected int totalNumberOfBytesTransferred = 0;
	/**
	 * protocol parameters
	 */
    /**
     * Remains null until prepareProtocolParameterSet creates it.
     */
  /** The protocol parameter set */
	/**
	 * Passed unchanged to updateSessionTimings. This class never assigns it.
	 */
  protected MCDProtocolParameterSet protocolParameterSet = null;
	/**
	 * The request parameters of the protocol parameter set.
	 */
  protected MCDRequestParameters protocolParameters = null;
	/**
	 * the set of available routines as set of the corresponding SHORT-NAMEs found in the current ODX
	 */
  protected Set<String> availableRoutines = null;

	/**
	 * flag which outlines whether the job has been started in stand-alone mode, i.e. without an XMLMSG file
	 */
  protected boolean isStandAloneMode = false;
	/**
	 * the length of the Vehicle Equipment Code and PR Number Combination in byte
	 * this will be determined within the respective job step
	 */
  protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
	/**
	 * the target ECU as read from the XMLMSG file
	 */
	/**
	 * The target ECU; receives the end-to-end secured writable data identifiers.
	 */
  protected TargetEcu targetEcu = null;
	/**
	 * the type of data set download, e.g. generation I or II
	 */
  protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
  protected Set<ConfigurationData> configurationDatas = null;
	/**
	 * calibration data sets as a set of read from XMLMSG file
	 */
  protected Set<CalibrationData> calibrationDatas = null;
	/**
	 * application data sets which will be downloaded vector of read from XMLMSG file
	 */
  protected Vector<ParameterDataApplication> applicationDataSets = null;
	/**
	 * bootloader data sets which will be downloaded as vector of read from XMLMSG file
	 */
	/**
	 * Filled only for GENERATION_2 downloads and stays null otherwise.
	 */
    // Miscellaneous variables.
  protected Vector<ParameterDataBootloader> bootloaderDataSets = null;
	/**
	 * FDS project Id read from ECU
	 */
    // FDS project data read from the ECU:
  protected long fdsProjectIdEcu = 0;
	/**
	 * FDS key type read from ECU
	 */
    /**
     * These stay at 0 and null until an FDS_project_data record is read; the key type keeps its
     * last value when a later read has an unknown key type.
     */
  protected String fdsKeyTypeEcu = null;
	/**
	 * signature file used for data protection
	 */
  protected FDS fds = null;

  /* Current job execution */
  protected long maximumBlockSizeTransportLayer = 0xFFF;
	/**
	 * maximum number of repetitions for "RequestDownload/TransferData/RequestTransferExit" units of work
	 */
    /**
     * Maximum number of TransferData repetitions <br>
     * <br>
     * Defaults to 2 times
     */
  protected int maximumNumberOfTransferDataRepetitions = 2;
  protected long maxStandTiminP2Serve = 0;
  protected long maxExtenTiminP2Serve = 0;
  protected int numberOfDataChunks = 0;
	/**
	 * index of current application data set currently being processed
	 */
  protected int currentApplicationDataSet = 0;
	/**
	 * index of current bootloader data set currently being processed
	 */
    /**
     * Zero-based index into bootloaderDataSets. determineFlashJobLogLevel compares it with the
     * first and last positions of that list.
     */
  protected int currentBootloaderDataSet = 0;
  protected int numberOfInitialRepetitions = 0;
  protected int numberOfTotalRepetitions = 0;
  protected int numberOfTransferDataRepetitions = 0;
  protected int numberOfRepetitionsWithCurrentSTmin = 0;
  protected int maximumNumberOfRepetitionsWithCurrentSTmin = 10;
  protected boolean initialRepetition = true;
	/**
	 * number of retries for PVD routines
	 */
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
	
	
	/**
	 * identifier for a login
	 */
	protected long login = 0L;
	
    /**
     * VW device number <br>
     * <br>
     * Defaults to 2097151
     */
	/**
	 * the VW device number printed on the PC
	 */
	protected int vwDeviceNumber = 2097151;
	
    /**
     * Importer number <br>
     * <br>
     * Defaults to 1023
     */
	/**
	 * the importer number
	 */
	protected short importerNumber = 1023;


	/**
	 * lapsed time for waiting for the ECU to be back online, i.e. after sending ECUReset
	 */
	protected long delayTimeAfterEcuReset = 0L;

	/**
	 * lapsed time for waiting before ending the secured writing of the PVD routine
	 */
	protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0L;


	/**
	 * maximum transport layer block size, i.e. maximum number of bytes to be sent with each block transfer
	 */
	protected long maximumBlockSizeTransportLayer = 4095L;
	

	/** {@inheritDoc} */
	@Override
	protected JobStatus executeJobLogic() throws MCDException {
		
		// current status of job
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		
		// current status of post programming related job steps
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		// start job step
		JobStep currentJobStep = JobStep.values()[0];
		
		// flag which indicates whether the erase VW memory job shall be repeated or not
		boolean isRoutineControlEraseVwMemoryRepeated = false;
		
        // flag which indicates whether the whole pre sequence is repeated or not
        boolean isPreSequenceRepeated = false;

		// set progress and flag
		setJobProgress(1);
		// This flag starts as true and is only cleared after a Generation 1 pre-sequence error.
		jobContext.setDataSetsWrittenSuccessfully(true);
		
		// loop through the states of the state machine until ECU programming has
		// been finished successfully or has been aborted
		while (currentJobStep.compareTo(JobStep.POST_DATA_SET) < 0 && currentJobStatus==JobStatus.NO_ERROR) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);
			
			// start of ECU configuration - reading the XMLMSG file
			if (currentJobStep==JobStep.READ_XMLMSG) {
				// The literal "empty" selects stand-alone mode. The file name must be set before
				// this step, since equals is called on it.
				if (xmlMsgFileName.equals("empty")) {
					logger.info("No XMLMSG provided... assuming stand-alone mode and type of data set download is " + XmlMsg.DataSetDownloadType.GENERATION_1);
					
					isStandAloneMode = true;
					dataSetDownloadType = XmlMsg.DataSetDownloadType.GENERATION_1;
					currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
				} else {
					currentJobStatus = readXmlMsg(xmlMsgFileName);
					
					if (currentJobStatus != JobStatus.NO_ERROR) {
						currentJobStep = JobStep.DONE;
					} else {
						currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
					}
				}
			} else if (currentJobStep == JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS) {
				availableDiagnosticSessions = getAvailableTextTableValuesOfRequestParameter("DiagnServi_DiagnSessiContr", "Param_DiagnSessiType");

				currentJobStep = JobStep.PREPARE_SUB_JOBS;
			}
			else if (currentJobStep == JobStep.PREPARE_SUB_JOBS) {
				if (!isProtectionOfVehicleDiagnosisSupported) {
					// The security access job is only built when PVD is not supported.
					// SECURITY_ACCESS checks the same flag, so the unbuilt job is never executed.
					securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Login", login);
				}
				// The date is passed as three bytes: year modulo 100, month plus 1 because
				// Calendar.MONTH counts from 0, and day of month. For example, a year ending in 24
				// and Calendar.MONTH 2 give 24 and 3.
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte)(DateTime.calendar.get(Calendar.YEAR) % 100), (byte)(DateTime.calendar.get(Calendar.MONTH) + 1), (byte)DateTime.calendar.get(Calendar.DAY_OF_MONTH));
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte)(DateTime.calendar.get(Calendar.YEAR) % 100), (byte)(DateTime.calendar.get(Calendar.MONTH) + 1), (byte)DateTime.calendar.get(Calendar.DAY_OF_MONTH));
				
				// check whether we have Generation 1 or Generation 2 of data set download
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					// Stand-alone mode always uses Generation 1 and never calls readXmlMsg. The
					// Generation 2 branch below therefore only runs with data read from an XMLMSG.
					if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to do a functional switch to session before skipping the protocol parameters
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
					} else {
						// On a repeated pre-sequence the PR index length is already known and the
						// functional session switch is not needed again.
						if (isPreSequenceRepeated) {
							currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
						} else {
							currentJobStep = JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
						}
					}
				} else {
					if (targetEcu.isFlashDataSecurityRequired()) {
						currentJobStep = JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				}
			} else if (currentJobStep == JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES) {
				if (targetEcu.isUsingExternalSignatures() && targetEcu.isUsingInternalSignatures()) {
					logger.error("Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					
					setJobInfo("ERROR: Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					currentJobStatus = JobStatus.INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES;
					currentJobStep = JobStep.DONE;
				} else {
					if (!targetEcu.hasBootloaderDataSets()) {
						logger.info("Skipping evaluation of FDS project data since there are no bootloader data sets to write.");
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					} else {
						currentJobStep = JobStep.READ_FDS_PROJECT_ID;
					}
				}
			} else if (currentJobStep == JobStep.READ_FDS_PROJECT_ID) {
				currentService = readDataByIdentifierEcuIdentification(logicalLink, "FDS_project_data");
				if (currentService == null) {
					if (targetEcu.isUsingExternalSignatures()) {
						logger.error("The ECU identification \"FDS_project_data\" is NOT supported by this ECU while external FW-SIGNATURES are used!");
						currentJobStatus = JobStatus.ERROR;
						currentJobStep = JobStep.DONE;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				} else {
					// The status of the read is not checked here. A failure still sets the next
					// step, but the loop ends on the status. The context receives the FDS fields
					// as they stand after the read.
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					jobContext.setFdsProjectId(fdsProjectIdEcu);
					jobContext.setFdsKeyType(fdsKeyTypeEcu);
					
					setJobProgress(3);
					
					if (targetEcu.isUsingExternalSignatures()) {
						currentJobStep = JobStep.READ_EXTERNAL_SIGNATURES;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				}
			} else if (currentJobStep == JobStep.READ_EXTERNAL_SIGNATURES) {
				
				fds = new FDSImpl();
				
				// iterate through the list of available bootloader data sets and derive the names of the
				// signature files from their file and session names
				Iterator<ParameterDataBootloader> iterator = bootloaderDataSets.iterator();
				ParameterDataBootloader currentParameterDataBootloader = null;
				String signatureDirectoryPath = null;
				File signatureDirectory = null;
				String[] sigExtensions = {".sig"};
				String service42SignatureFileName = "FDS_service42" + sigExtensions[0];
				String fileNamePrefix = null;
				File[] signatureFiles = null;
				File currentSignatureFile = null;
				String currentSignatureFileName = null;
				String currentSignatureFilePath = null;
				String currentSessionName = null;
				String expectedSignatureFileName = null;
				String expectedSignatureFilePath = null;
				
				FdsProjectsParser fdsProjectsParser = null;
				
				boolean usingService42SignatureFile = false;

				// A service42 signature file in the directory of the first bootloader data set
				// takes precedence. When it is found and parsed, the session-specific files are
				// not looked for.
				if (bootloaderDataSets.size() > 0) {
					currentParameterDataBootloader = bootloaderDataSets.get(0);
					// The directory is everything up to and including the last separator:
					// "dir/set.bin" gives "dir/". Without a separator, lastIndexOf returns -1 and
					// the prefix is empty, so the file is looked up relative to the working
					// directory.
					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
					// check for service42 signature file
					expectedSignatureFilePath = signatureDirectoryPath + service42SignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);
					if (!currentSignatureFile.exists()) {
						logger.info("service42 signature file \"" + expectedSignatureFilePath + "\" is NOT present.");
					} else {
						currentSignatureFilePath = expectedSignatureFilePath;
						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							// This break is not inside the per-session loop, so it leaves the
							// state-machine loop itself, with the step still
							// READ_EXTERNAL_SIGNATURES. This step is only reached for Generation
							// 2, so the post-programming part then continues with ECU_RESET.
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						logger.info("Found service42 signature file \"" + currentSignatureFilePath + "\".");
						usingService42SignatureFile = true;
						
						// create XML parser object
						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);
						// parse signature file
						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}
				}
				
				if (!usingService42SignatureFile) {	// check for session specific signature file
					while (iterator.hasNext() && currentJobStatus == JobStatus.NO_ERROR) {
						// retrieve name of current bootloader data set
						currentParameterDataBootloader = iterator.next();
						
						signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
						
						// determine the signature file name
						currentSessionName = currentParameterDataBootloader.getSessionName();
						if (currentSessionName.startsWith("SESD_")) {
							expectedSignatureFileName = currentSessionName.replaceFirst("SESD_", "DB_");
						} else if (currentSessionName.startsWith("SES_")) {
							expectedSignatureFileName = currentSessionName.replaceFirst("SES_", "DB_");
						}
						fileNamePrefix = expectedSignatureFileName + "_";
						// Example: session "SESD_Abc" with project id 1234 gives prefix "DB_Abc_"
						// and expected file "DB_Abc_1234.sig". A "SES_" prefix maps to the same
						// name.
						expectedSignatureFileName = fileNamePrefix + fdsProjectIdEcu + sigExtensions[0];
						logger.debug("SHORT-NAME of flash session: " + currentSessionName);
						logger.debug("Expected signature file name: " + expectedSignatureFileName);
						// check whether expected signature file exists
						expectedSignatureFilePath = signatureDirectoryPath + expectedSignatureFileName;
						currentSignatureFile = new File(expectedSignatureFilePath);
						// When the exact name is missing, the directory is listed for files with
						// the same prefix and extension, and a case-insensitive name match clears
						// the error again. The break below ends the per-session loop in either
						// case.
						if (!currentSignatureFile.exists()) {
							logger.error("ERROR: The expected signature file \"" + expectedSignatureFilePath + "\" does NOT exist!");
							currentJobStatus = JobStatus.ERROR;
							
							logger.debug("Listing available signature files in \"" + signatureDirectoryPath + "\" with prefix \"" + fileNamePrefix + "\"...");
							signatureDirectory = new File(signatureDirectoryPath);
							signatureFiles = signatureDirectory.listFiles(new SignatureFileNameFilter(fileNamePrefix, sigExtensions));
							
							logger.debug("Found " + signatureFiles.length + " signature file(s).");
							
							for (int i=0 ; i<signatureFiles.length ; i++) {
								currentSignatureFile = signatureFiles[i];
								currentSignatureFileName = currentSignatureFile.getName();
								logger.debug("Name of available signature file [" + i + "]: " + currentSignatureFileName);
								if (currentSignatureFileName.equalsIgnoreCase(expectedSignatureFileName)) {
									logger.debug("File name is matching case-insensitively... using " + currentSignatureFileName + ".");
									currentSignatureFilePath = signatureDirectoryPath + currentSignatureFileName;
									currentJobStatus = JobStatus.NO_ERROR;
								}
							}
							
							break;
						} else {
							currentSignatureFilePath = expectedSignatureFilePath;
						}
						
						// From here on, break only leaves the per-session loop. The status check
						// after the loop then sends an error to DONE.
						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						
						// create XML parser object
						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);
						// parse signature file
						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}	
				}
				
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
				} else {
					// store FDS in job context
					jobContext.setFDS(fds);
					
					logger.debug("identityHashCode of FDS: " + jobContext.getFDS());
					
					setJobProgress(3);

					currentJobStep = JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES;
				}
			} else if (currentJobStep == JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES) {
				Map<Long, FdsProject> fdsProjects = null;
				FdsProject fdsProject = null;
				Iterator<ParameterDataBootloader> parameterDataBootloaderIterator = null;
				ParameterDataBootloader currentParameterDataBootloader = null;
				String sessionName = null;
				
				fdsProjects = fds.getFdsProjects();
				
				// check whether signatures are there for the provided FDS project ID
				if (!fdsProjects.containsKey(fdsProjectIdEcu)) {
					logger.error("There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					setJobInfo("ERROR: There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");

					currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
					currentJobStep = JobStep.DONE;
					// continue returns to the loop condition, which fails on the error status.
					continue;
				} else {
					fdsProject = fdsProjects.get(fdsProjectIdEcu);
					
					// check whether signatures are there for the provided FDS key type
					parameterDataBootloaderIterator = bootloaderDataSets.iterator();
					while (parameterDataBootloaderIterator.hasNext()) {
						currentParameterDataBootloader = parameterDataBootloaderIterator.next();
						
						sessionName = currentParameterDataBootloader.getSessionName();
						// The FDS projects are looked up by the "SESD_" form of the session name,
						// so "SES_" names are converted; other names are used as they are.
						if (sessionName.startsWith("SES_")) {
							sessionName = sessionName.replaceFirst("SES_", "SESD_");
						}
						
						if (!fdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionName, fdsKeyTypeEcu)) {
							logger.error("There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
							setJobInfo("ERROR: There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");

							currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
							// DONE set here is overwritten below. The loop still stops because the
							// status is MISSING_EXTERNAL_SIGNATURE, and every session is checked
							// and logged first.
							currentJobStep = JobStep.DONE;
						}
					}
					
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				}
			} else if (currentJobStep == JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION) {
				// If the length cannot be determined, it stays -1. The two adjustments below then
				// do nothing, and the loop ends on the error status after this step.
				try {
					// determine the length of the PR_Index parameter which is responsible for handling the "Vehicle Equipment Code And PR Number Combination"
					lengthOfVehicleEquipmentCodeAndPrNumberCombination = determineLengthOfPrIndex();
				} catch (Exception e) {
					// prepare information for user
					currentJobStatus = JobStatus.LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE;
					
					// log error
					logger.debug("Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
					logger.logThrowable(e);
				}
				
				// sanity check: if stored VCI value is empty use from referenz
				if (vehicleEquipmentCodeAndPrNumberCombination.length==0 && lengthOfVehicleEquipmentCodeAndPrNumberCombination >= 0) {
					vehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
					System.arraycopy(DefaultValue.PostDataSet.REFERENZ, DefaultValue.PostDataSet.REFERENZ.length - lengthOfVehicleEquipmentCodeAndPrNumberCombination, vehicleEquipmentCodeAndPrNumberCombination, 0, vehicleEquipmentCodeAndPrNumberCombination.length);
					logger.debug("Replacement value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
				} else {
					// sanity check: if stored VCI value is too short add padding zeros
					if (vehicleEquipmentCodeAndPrNumberCombination.length>0 && vehicleEquipmentCodeAndPrNumberCombination.length<lengthOfVehicleEquipmentCodeAndPrNumberCombination) {
						byte[] zeroPaddedVehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
						System.arraycopy(vehicleEquipmentCodeAndPrNumberCombination, 0, zeroPaddedVehicleEquipmentCodeAndPrNumberCombination, lengthOfVehicleEquipmentCodeAndPrNumberCombination - vehicleEquipmentCodeAndPrNumberCombination.length, vehicleEquipmentCodeAndPrNumberCombination.length);						
						vehicleEquipmentCodeAndPrNumberCombination = zeroPaddedVehicleEquipmentCodeAndPrNumberCombination;
						logger.debug("Zero padded value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
					}
				}
				
				
				
				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping functionally addressed DiagnosticSessionControl for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				} else {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
				}
			}
			// switch to extended diagnostic session functionally
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) {
				// set flags to functional addressing mode
				if (isPduApiUsed) {
					// Functional addressing is switched on and request repetitions are set to 0
					// only around the next request. They are restored right after it, whatever its
					// result.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				
				currentService = diagnosticSessionControl(logicalLink, true, "Extended Diagnostic Session", true);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
			
				// restore flags
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Got negative response.");
				
					// ignore the negative response
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(2);
				
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			// switch to extended diagnostic session physically
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY) {			
				currentService = diagnosticSessionControl(logicalLink, false, "Extended Diagnostic Session", false);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				setJobProgress(3);

				// PVD2 is in use if there is a calibration token or the first application data set
				// is Generation 2 with a token. In that case the EOL session and the Generation 1
				// mute steps are skipped. Only a SLAVE that will write calibrations reads the PVD
				// configuration first.
				if (targetEcu.hasPvd2ValidationTokenForCalibrations()
					|| (!targetEcu.getApplicationDataSets().isEmpty() && targetEcu.getApplicationDataSets().get(0) instanceof ParameterDataApplicationGen2 && ((ParameterDataApplicationGen2) targetEcu.getApplicationDataSets().get(0)).hasPvd2ValidationToken())) {
					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasCalibrations() && writeCalibrations) {
						logger.info("ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\" and has at least one calibration to write... reading PVD configuration.");
						
						currentJobStep = JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS;
					} else {
						currentJobStep = JobStep.SECURITY_ACCESS;
					}
				} else {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
				}
			}
			// switch to end of line session physically
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY) {
				// The EOL session is requested only if the ODX lists it. NRC 0x12 is tolerated as
				// well.
				if (!availableDiagnosticSessions.contains("VW End Of Line (EoL)-Session")) {
					logger.info("Skipping unsupported EOL session since it is optional with newer specifications.");
				} else {
					currentService = diagnosticSessionControl(logicalLink, false, "VW End Of Line (EoL)-Session", false);
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					setJobProgress(4);

					// tolerance handling for newer specifications where the EOL session is not supported anymore
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE && negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_12_SUBFUNCTION_NOT_SUPPORTED.toString())) {
						logger.info("Ignoring unsupported EOL session since it is optional with newer specifications.");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					}
	
				}
				
				// check whether we have Generation 1 or Generation 2 of data set download
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					// Without the mute sequence, the DTC setting and communication control steps
					// are skipped.
					if (isMuteUnmuteSequenceSuppressed) {
						logger.info("Skipping mute sequence for ECUs not supporting data set download with mute active.");
						currentJobStep = JobStep.SECURITY_ACCESS;
					} else {					
						currentJobStep = JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF;
					}
				} else { // Generation 2 is handled entirely as one job
					currentJobStep = JobStep.SECURITY_ACCESS;
				}
			}
			// set DTC setting to off
			else if (currentJobStep == JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF) {
				// set flags to functional addressing mode
				if (isPduApiUsed) {
					// Functional mode set here stays active for the CommunicationControl step and
					// is only restored there, so the two steps must run back to back.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				
				// Functional addressing is used unless it is disabled. Negative responses from
				// either of these two steps are ignored.
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(5);

				currentJobStep = JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
			}
			// set communication mode 
			else if (currentJobStep == JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX) {
				currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// restore flags
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}
				
				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(6);

				currentJobStep = JobStep.SECURITY_ACCESS;
			}
			// request configuration of PVD
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS) {
				currentService = routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(logicalLink, "PVD_end_to_end_secured_data");
				// A missing service is only logged here. The status stays NO_ERROR, so the else
				// branch below moves on to SECURITY_ACCESS without the PVD configuration.
				if (currentService == null) {
					logger.error("Error reading PVD2 configuration due to missing or misconfigured service in ODX!");
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}
				
				// perform several retries if PVD routine has generated a general reject negative response
				if (
					currentJobStatus == JobStatus.NEGATIVE_RESPONSE
					&&
					negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
				) {
					// At most three retries after NRC 0x10, so the routine runs up to four times,
					// about 3 s apart. The step is left unchanged, so the loop re-enters this same
					// step. The counter is shared by all PVD routines and is reset to 0 whenever a
					// routine ends without a general reject.
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");

						// waiting for a short period of time before retrying the routine verification
						try {
							Thread.sleep(3000L);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						
						numberOfRetriesForCurrentPvdRoutine++;
						
						// reseting negative response info and jobstatus
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					} else {
						logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
						
						currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					}
				} else {
					numberOfRetriesForCurrentPvdRoutine = 0;
					
					currentJobStep = JobStep.SECURITY_ACCESS;
				}
			}
			// write security access
			else if (currentJobStep == JobStep.SECURITY_ACCESS) {
				if (isProtectionOfVehicleDiagnosisSupported) {
					logger.info("Skipping security access since ECU should already be unlocked using protection of vehicle diagnosis.");
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);
					// A failed security access is not an error, because PVD may already have
					// unlocked the ECU.
					if (currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) {
						logger.info("Ignoring failed security since ECU might already be unlocked using protection of vehicle diagnosis.");
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				setJobProgress(8);
				
				currentJobStep = JobStep.WRITE_FINGERPRINT;
			}
			// write fingerprint
			else if (currentJobStep == JobStep.WRITE_FINGERPRINT) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
				setJobProgress(9);

				// check whether we have Generation 1 or Generation 2 of data set download and ECU type
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
				} else {
					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						logger.info("Skipping writing of ZDC identification since ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\".");
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else {
						currentJobStep = JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER;
					}
				}
			}
			// write "VW Data Set Number Or ECU Data Container Number"
			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
				// A missing service means the identifier is not in the ODX; it is skipped with
				// progress 60. NRC 0x31 is tolerated in the same way. With the fault-tolerant
				// flag, any negative response or failed security access is tolerated, and the
				// version number is then not written.
				if (currentService == null) {
					// tolerance handling for newer specifications where the deprecated use cases are not supported anymore
					logger.info("Skipping unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					setJobProgress(60);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
					//  tolerance handling for newer specifications where the deprecated use cases are not supported anymore
					if (
							currentJobStatus == JobStatus.NEGATIVE_RESPONSE
							&&
							negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_31_REQUEST_OUT_OF_RANGE.toString())
					) {
						logger.info("Ignoring unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
	
						setJobProgress(60);
	
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else if (
							(
									currentJobStatus == JobStatus.NEGATIVE_RESPONSE
									||
									currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED
							)
							&&
							enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber
					) {
						logger.warn("Fault-tolerantly ignoring \"VW Data Set Number Or ECU Data Container Number\".");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						
						setJobProgress(60);
			
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else {
						setJobProgress(50);
	
						currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
					}
				}
			}
			// write "VW Data Set Version Number"
			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
				// A missing version number service is an error, with the step unchanged.
				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
					setJobProgress(60);
	
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// determine the next configuration data item
			else if (currentJobStep == JobStep.DETERMINE_NEXT_CONFIGURATION_DATA) {
				// pick the first configuration data item not written yet
				Iterator<ConfigurationData> configurationDataIterator = targetEcu.getConfigurationDatas().iterator();
				ConfigurationData currentConfigurationData = null;
				while (configurationDataIterator.hasNext()) {
					currentConfigurationData = configurationDataIterator.next();
					if (!currentConfigurationData.isWritten()) {
						break;
					} else {
						currentConfigurationData = null;
					}
				}

				if (currentConfigurationData != null) {
					if (currentConfigurationData instanceof CalibrationData) {
						if (targetEcu.hasPvd2ValidationTokenForCalibrations() && (targetEcu.getEcuType() == XmlMsg.EcuType.ECU || (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
							logger.info("ECU is of type \"" + targetEcu.getEcuType() + "\" and has at least one PVD E2E protected identifier to write.");
							currentJobStep = JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						} else {
							currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
						}
					} else if (currentConfigurationData instanceof ParameterDataApplicationGen1) {
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
					} else if (currentConfigurationData instanceof ParameterDataApplicationGen2) {
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					} else if (currentConfigurationData instanceof ParameterDataBootloader) {
						currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
					}
				} else {
					// ECU_RESET lies after POST_DATA_SET, so once every item has been written the
					// pre-programming loop ends and the reset runs in post-programming.
					currentJobStep = JobStep.ECU_RESET;
				}

			}
			// start RoutineControl/eraseVWMemory
			else if (currentJobStep == JobStep.START_ROUTINE_ERASE_VW_MEMORY) {
				// check whether the RoutineControl/eraseVWMemory is provided by the ODX and skip it if the routine is not there
				if (!availableRoutines.contains("Erase VW memory")) {
					logger.debug("Skipping RoutineControl/EraseVWMemory since the routine is not supported in ODX.");
					
					if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					} else {
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					}
				} else {					
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlStartRoutineDataSet(logicalLink, "Erase VW memory", "VW Calibration and Application Data #0"), 1, true);
	
					setJobProgress(10);
					
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
						// negative response for RoutineControl/EraseVWMemory routine is ignored 
						logger.debug("Ignoring negative response since EraseVWMemory is optional.");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						
						if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
							currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						} else {
							currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
						}
					} else {
						currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY;
					}
				}
			}
			// request routine results RoutineControl/eraseVWMemory
			else if (currentJobStep == JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlRequestRoutineResultsDataSet(logicalLink, "Erase VW memory"), 1, true);
				
				// tolerant handling of erase error
				if (currentJobStatus == JobStatus.ERASE_ERROR || currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					if (!isRoutineControlEraseVwMemoryRepeated) {
						isRoutineControlEraseVwMemoryRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
						logger.info("Repeating RoutineControl/eraseVWMemory once...");
						// continue skips the progress update below and goes straight back to the
						// loop condition, which passes because the status was just cleared.
						continue;
					} else {
						if (!isPreSequenceRepeated) {
						    isPreSequenceRepeated = true;
						    currentJobStatus = JobStatus.NO_ERROR;
						    currentJobStep = JobStep.PREPARE_SUB_JOBS;
						    logger.info("Repeating whole pre sequence once...");
						    continue;
						}
					}
				}

				setJobProgress(10);
				
				if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
				} else {
					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
				}
			}
			// routineControl/beginOfWritingOfSecuredDataForCalibrations
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS) {				
				byte[] pvd2ValidationToken = targetEcu.getPvd2ValidationTokenForCalibrations();
				
				currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);
				// Unlike the configuration request, a missing begin-of-writing service is an
				// error. The step is left unchanged and the loop ends on the status.
				if (currentService == null) {
					logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
					currentJobStatus = JobStatus.ERROR;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					// perform several retries if PVD routine has generated a general reject negative response
					if (
						currentJobStatus == JobStatus.NEGATIVE_RESPONSE
						&&
						negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
					) {
						if (numberOfRetriesForCurrentPvdRoutine < 3) {
							logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
							logger.warn("... retrying after sleeping for 3000 milliseconds...");
	
							// waiting for a short period of time before retrying the routine verification
							try {
								Thread.sleep(3000L);
							} catch (InterruptedException ie) {
								logger.error("Sleeping thread was interrupted unexpectedly!");
								logger.logThrowable(ie);
							}
							
							numberOfRetriesForCurrentPvdRoutine++;
							
							// reseting negative response info and jobstatus
							negativeResponseInformation.reset();
							currentJobStatus = JobStatus.NO_ERROR;
						} else {
							logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
							
							currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
						}
					} else {
						numberOfRetriesForCurrentPvdRoutine = 0;
						
						// Together with the cancel value set on a failed calibration write, this
						// is the value read by the end-of-writing step. It must be non-null before
						// ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS, because
						// equals is called on it there.
						typeOfTerminationOfSecuredWriting = "Finish_writing_of_secured_data";
						currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
					}
				}
			}
			// write calibration data
			else if (currentJobStep == JobStep.WRITE_CALIBRATION_DATA) {
				int currentCalibrationIdentifier;
				byte[] currentData;
				
				// All unwritten calibrations are written in one pass, in iteration order. The
				// first failure stops the pass and leaves the remaining ones unwritten.
				if (calibrationDatas.size() == 0) {
					logger.debug("No calibrations to write.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				} else {
					CalibrationData currentCalibrationData = null;
					
					logger.debug("Number of calibration datas: " + calibrationDatas.size());
					
					// iterate through the calibration data and performs WriteDataByIdentifier
					Iterator<CalibrationData> calibrationDataIterator = calibrationDatas.iterator();
					while (calibrationDataIterator.hasNext()) {
						currentCalibrationData = calibrationDataIterator.next();
						logger.debug("Current DAOrderControl: " + currentCalibrationData.getDAOrderControl());
						
						if (!currentCalibrationData.isWritten()) {
							currentCalibrationIdentifier = currentCalibrationData.getCalibrationIdentifier();
							currentData = currentCalibrationData.getData();
							
							currentService = writeDataByIdentifier(logicalLink, currentCalibrationIdentifier, currentData);
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							if (currentJobStatus != JobStatus.NO_ERROR) {
								typeOfTerminationOfSecuredWriting = "Cancel_writing_of_secured_data";
								break;
							} else {
								currentCalibrationData.setWritten(true);
							}

						}
					}
					
					// terminate the secured writing if the ECU is an ECU or a slave with E2E protected data identifiers to write
					if (
						(
						   targetEcu.getEcuType() == XmlMsg.EcuType.ECU 
						   ||
						   (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasE2eProtectedDataIdentifiersToWrite())
						)
						&&
						targetEcu.hasPvd2ValidationTokenForCalibrations()) {
						currentJobStep = JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
					} else {
						if (isEcuResetAfterCalibration) {
							currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
						} else {
							currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
						}
					}
				}
			}
			// routineControl/EndOfSecuredDataForCalibrations
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS) {
				// The optional delay applies only to ending the secured writing of calibrations.
				if (delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn > 0L) {
					logger.warn("Sleeping for " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + " milliseconds to avoid PVD errors...");
					try {
						Thread.sleep(delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn);
					} catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
						logger.logThrowable(ie);
					}
				}
				
				currentService = routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, typeOfTerminationOfSecuredWriting);
				if (currentService == null) {
					logger.error("Error finishing/cancelling writing of secured data due to missing or misconfigured service in ODX!");
				} else {				
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				if (typeOfTerminationOfSecuredWriting.equals("Finish_writing_of_secured_data")) {
					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
					} else {
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
				} else {
					currentJobStep = JobStep.ECU_RESET;
				}
			}
			// reset ECU after calibrations downloaded
			else if (currentJobStep == JobStep.ECU_RESET_AFTER_CALIBRATIONS) {
				currentService = ecuReset(logicalLink, false, "Key Off On Reset");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// The wait for the ECU to come back applies only after a successful reset, and an
				// interrupt just shortens it.
				if (currentJobStatus == JobStatus.NO_ERROR) {
					// waits for an indicated period of time such that the ECU is back online once again
					if (delayTimeAfterEcuReset > 0) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
				}
				
				// A Key Off On Reset returns the ECU to its default session, so the extended
				// session is re-entered before further data sets are written.
				if (targetEcu.hasDataSetsAfterCalibrations()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				} else {
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// write application data
			else if (currentJobStep == JobStep.WRITE_APPLICATION_DATA_SETS) {
				
				if (applicationDataSets.size() == 0) {
					logger.debug("No application data sets to download.");
					
					currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
				} else {
					boolean pvdTokenWrittenSuccessfully = false;
					
					logger.debug("Current application data set: " + currentApplicationDataSet);
					
					// check whether we have Generation 1 or Generation 2 of data set download
					if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
						ParameterDataApplicationGen2 currentApplicationDataSetGen2 = (ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet);
						
						logger.debug("Current DAOrderControl: " + currentApplicationDataSetGen2.getDAOrderControl());
						
						// The PVD token has to be accepted before the data set is written. On a
						// general-reject retry the same data set is handled again in the next
						// pass.
						if (currentApplicationDataSetGen2.hasPvd2ValidationToken()) {
							byte[] pvd2ValidationToken = currentApplicationDataSetGen2.getPvd2ValidationToken();
							
							currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);
							if (currentService == null) {
								logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
								currentJobStatus = JobStatus.ERROR;
							} else {
								currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								
								// perform several retries if PVD routine has generated a general reject negative response
								if (
									currentJobStatus == JobStatus.NEGATIVE_RESPONSE
									&&
									negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
								) {
									if (numberOfRetriesForCurrentPvdRoutine < 3) {
										logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
										logger.warn("... retrying after sleeping for 3000 milliseconds...");
				
										// waiting for a short period of time before retrying the routine verification
										try {
											Thread.sleep(3000L);
										} catch (InterruptedException ie) {
											logger.error("Sleeping thread was interrupted unexpectedly!");
											logger.logThrowable(ie);
										}
										
										numberOfRetriesForCurrentPvdRoutine++;
										
										// reseting negative response info and jobstatus
										negativeResponseInformation.reset();
										currentJobStatus = JobStatus.NO_ERROR;
									} else {
										logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
										
										currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
									}
								} else {
									pvdTokenWrittenSuccessfully = true;
									
									numberOfRetriesForCurrentPvdRoutine = 0;
								}
							}
						}
						
						if (
							currentJobStatus == JobStatus.NO_ERROR
							&&
							(
								(!currentApplicationDataSetGen2.hasPvd2ValidationToken())
								||
								(currentApplicationDataSetGen2.hasPvd2ValidationToken() && pvdTokenWrittenSuccessfully)
							)
						) {
							int currentDataSetIdentifier = currentApplicationDataSetGen2.getDataSetIdentifier();
							byte[] currentData = currentApplicationDataSetGen2.getData();
							
							currentService = writeDataByIdentifier(logicalLink, currentDataSetIdentifier, currentData);
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							// set flag to signal that the current application data set has been written to the ECU
							if (currentJobStatus == JobStatus.NO_ERROR) {
								currentApplicationDataSetGen2.setWritten(true);
							}
						}
					} else { // GENERATION_1
						ParameterDataApplicationGen1 currentApplicationDataSetGen1 = (ParameterDataApplicationGen1) applicationDataSets.get(currentApplicationDataSet);

						byte[] currentData = currentApplicationDataSetGen1.getData();
						long currentLength = currentData.length;

						// The start address is passed as a 4-byte array.
						byte[] currentStartAddress = Conversions.long2ByteArray(currentApplicationDataSetGen1.getStartAddress(), 4);

						dataSet = dataSet(logicalLink, currentData, currentLength, currentStartAddress);
						JobContext jobContextOfDataSet = JobContext.getJobContext(dataSet, logger);
						jobContextOfDataSet.setParentJob(job);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, dataSet, 1, true);
						
						// set flag to signal that the current application data set has been written to the ECU
						if (currentJobStatus == JobStatus.NO_ERROR) {
							currentApplicationDataSetGen1.setWritten(true);
						}
					}
					
					// check whether we are allowed to continue with the next data set (only if the PVD sequence has not been leveraged or that PVD has been leveraged but it has been successful)
					if (
						currentJobStatus == JobStatus.NO_ERROR
						&&
						(
							dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1
							||
							pvdTokenWrittenSuccessfully
							||
							!((ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet)).hasPvd2ValidationToken()
						)
					) {
						// One data set is written per pass through this step. The index advances
						// and the step stays the same until the last data set has been written. A
						// failed write ends the loop with the index on the failing data set.
						if (currentApplicationDataSet < (applicationDataSets.size()-1)) {
							currentApplicationDataSet++;
						} else { // transition to next job step depends on Generation 1 or Generation 2 of data set download
							if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) { // Generation 2
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							} else { // Generation 1
								// POST_DATA_SET ends the pre-programming loop, so in Generation 1
								// the application data sets are the last items written before the
								// post data set.
								currentJobStep = JobStep.POST_DATA_SET;
							}
						}
					}
				}
				
				setJobProgress(60);
			}
			// write bootloader data sets
			else if (currentJobStep == JobStep.WRITE_BOOTLOADER_DATA_SETS) {
				// With no bootloader data sets, the run goes straight to ECU_RESET and ends
				// pre-programming.
				if (bootloaderDataSets.size() == 0) {
					logger.debug("No bootloader data sets to download.");
					
					currentJobStep = JobStep.ECU_RESET;
				} else {
					logger.debug("Current bootloader data set: " + currentBootloaderDataSet);
					ParameterDataBootloader bootloaderDataSet = bootloaderDataSets.get(currentBootloaderDataSet);
					
					MCDDbFlashSession currentDbFlashSession = bootloaderDataSet.getDbFlashSession();
					int logLevel = determineFlashJobLogLevel();
					
					// "FALSE" is passed as a string. The flag for normal communication is passed
					// negated.
					flashJob = flashJob(logicalLink, currentDbFlashSession, logLevel, "FALSE", vwDeviceNumber, importerNumber,workshopNumber, maximumBlockSizeTransportLayer, maximumNumberOfTransferDataRepetitions, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled, isEcuResetSuppressed);

					JobContext jobContextOfFlashJob = JobContext.getJobContext(flashJob, logger);
					jobContextOfFlashJob.setParentJob(job);
					// The flash job gets its own context. The FDS project id, key type and parsed
					// signatures must be copied to it for it to use them.
					jobContextOfFlashJob.setFdsProjectId(fdsProjectIdEcu);
					jobContextOfFlashJob.setFdsKeyType(fdsKeyTypeEcu);
					jobContextOfFlashJob.setFDS(fds);
					
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, flashJob, 1, true);
					
					if (currentJobStatus == JobStatus.NO_ERROR) {
						bootloaderDataSet.setWritten(true);
						
						if (currentBootloaderDataSet < bootloaderDataSets.size()-1) {
							currentBootloaderDataSet++;
						} else {
							// After the last bootloader data set, the extended session is
							// requested again before the remaining configuration items.
							if (targetEcu.hasConfigItemsAfterBootloaderDataSets()) {
								currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
							} else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				
				setJobProgress(60);
			}
			else if (currentJobStep != JobStep.DONE) {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				
				jobStatus = JobStatus.ERROR;
			}
		}
		
		// This holds the pre-programming result. The post-programming steps use a separate status
		// so they still run after a pre-programming error.
		jobStatus = currentJobStatus;
		
		// resetting jobstatus for all post programming related job steps to no error for successfully executing them prioritizing pre programming related errors...
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		// When the VCI connection is lost, all post-programming is skipped, including ECU reset
		// and start communication. Any other failure still runs the post-programming steps.
		if (jobStatus != JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
			// continue with the post-programming unless its final job steps have already been reached
			if (currentJobStep == JobStep.ECU_RESET || currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS || currentJobStep == JobStep.DONE) {
				// keep the current job step
			} else if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				currentJobStep = JobStep.ECU_RESET;
			} else { // for Generation 1 we have still some missing VW data related to data set and communication mode which should be written nevertheless
				currentJobStep = JobStep.POST_DATA_SET;
			}

			// Only for Generation 1 with an earlier error. The flag set to true at the start is
			// cleared here, once, together with the warning.
			if ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (currentJobStatus != JobStatus.NO_ERROR) && (jobContext.isDataSetsWrittenSuccessfully())) {
				jobContext.setDataSetsWrittenSuccessfully(false);
				logger.warn("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
				setJobInfo("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
			}
			
			// continue until we left post programming and reached the end of the state machine
			while (currentJobStep.compareTo(JobStep.DONE) < 0 && currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
				logger.debug("Current job step  : " + currentJobStep);
				logger.debug("Current job status: " + currentJobStatus);
				
				// write post data set number
				if (currentJobStep == JobStep.POST_DATA_SET) {
					postDataSet = postDataSet(logicalLink, vehicleEquipmentCodeAndPrNumberCombination, vwDataSetNumberOrEcuDataContainerNumber, vwDataSetVersionNumber, hardwareAssemblyGroup, hardwareTypeCode, softwareAssemblyGroup, softwareTypeCode, softwareTypeVariant, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled);
					JobContext jobContextOfPostDataSet = JobContext.getJobContext(postDataSet, logger);
					jobContextOfPostDataSet.setParentJob(job);
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, postDataSet, 1, true);
					
					// A pre-programming error takes precedence. The post data set result only
					// replaces a status that is still NO_ERROR.
					if (currentJobStatus == JobStatus.NO_ERROR && currentJobStatusPostProgramming != JobStatus.NO_ERROR) {
						currentJobStatus = currentJobStatusPostProgramming;
					}
					
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					
					setJobProgress(60);
				}
				// ecu reset
				else if (currentJobStep == JobStep.ECU_RESET) {
					// ECU reset is always sent physically. With the PDU API and functional
					// addressing enabled, the mode is reset to Physical first.
					if (!isFunctionalAddressingDisabled && isPduApiUsed) { // make sure that physical addressing is used for ECU reset
						setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					}
					
					if (isEcuResetSuppressed) {
						logger.info("Skipping ECUReset since it is suppressed via \"IPA_SupprECUReset\".");
						
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					} else {
						// skip ECUReset in post programming phase if the last request within the writing blocks has been an ECUReset already
						if (shortNameOfLastDiagComPrimitive.equals("DiagnServi_ECUResetKeyOffOnReset")) {
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						} else {
							currentService = ecuReset(logicalLink, false, "Key Off On Reset");
							currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							if (currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
								currentJobStep = JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION;
							} else {
								// ignore negative responses after sending ECUReset and progress to the next state
								if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) {
									currentJobStatusPostProgramming = JobStatus.NO_ERROR;
								}
								currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
							}
						}
					}
					
					setJobProgress(91);
				}
				// sleep ECU software reset duration
				else if (currentJobStep == JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION) {
					// sleep for the duration of the ECU software reset
					if (delayTimeAfterEcuReset > 0) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
					
					setJobProgress(91);
					
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
				}
				// start communication
				else if (currentJobStep == JobStep.POSTPROGRAMMING_START_COMMUNICATION) {
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, jobStartCommunication, 1, true);
					
					// ignore errors or negative responses after start communication
					if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE
					||  currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED
					||  currentJobStatusPostProgramming == JobStatus.ERROR) {
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
	
					setJobProgress(98);
	
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
				}
				// restore protocol parameters
				else if (currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {

					if (isPduApiUsed) {
					}
					
					currentJobStep = JobStep.DONE;
				}
			}
		}
		logger.debug("Final job status: " + currentJobStatus);

		setJobProgress(99);
		
		// Only the POST_DATA_SET result reaches currentJobStatus. Failures of ECU reset or start
		// communication end the post loop but do not change the returned status. jobStatus keeps
		// the pre-programming status assigned after the first loop unless the final result is
		// NO_ERROR.
		if (currentJobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.NO_ERROR;
		}
		
		return currentJobStatus;
	}
    /**
     * Maximum block size for the transport layer <br>
     * <br>
     * Defaults to 4095 BYTE
     */
    protected long       maximumBlockSizeTransportLayer                                                        = 4095;


    /**
     * Call {@link #finalizeJob()} and set the job status on any exception or
     * throwable.
     */
    protected void finalizeJobGuarded()
    {
        // Exception has to be caught before Throwable; in the reverse order the Exception clause
        // would be unreachable and not compile. Errors are caught too, so nothing thrown during
        // finalization leaves this method, and the failure is recorded in jobStatus.
        try
        {
            finalizeJob();
        }
        catch( final Exception e )
        {
            logger.debug( "Caught Exception in finalizeJob() method." );
            logger.logThrowable( e );
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch( final Throwable t )
        {
            logger.debug( "Caught Throwable in finalizeJob() method." );
            logger.logThrowable( t );
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
    }

    @Override
    protected void finalizeJob()
    {
        logger.trace( "Entering finalizeJob(...)." );
        // The parent's finalization runs while logging is still open, so its messages are still
        // written.
        super.finalizeJob();
        // The logger is finalized before the removal from instances. Nothing may log after this
        // call.
        finalizeLogging();
        // The class object is the lock, so this removal is serialized with other code that
        // synchronizes on MCD3_ECUConfi.class. Vector.remove(Object) drops the first equal entry
        // and does nothing if this job is not listed.
        synchronized( MCD3_ECUConfi.class )
        {
            instances.remove( this );
        }
    }

    /**
     * Free all resources related to logging. This should be the one of the last
     * statements executed.
     */
    protected void finalizeLogging()
    {
        // The total runtime of the job is handed to the logger as its closing record.
        logger.finalize( getCurrentJobRuntimeAsString() );
    }

    /**
     * @param pRequestParameters the parameters to read
     * @param pShortNameOfWrappingParameter short name of the structured parameter
     * holding these parameters, or null for the job's top level parameters
     * @return {@link JobStatus#NO_ERROR} on success, otherwise another
     * {@link JobStatus}
     */
    protected JobStatus readInputParameters( final MCDRequestParameters  pRequestParameters,
                                             final String                pShortNameOfWrappingParameter )
    {
        // This local is never changed, so reaching the end of the method always returns NO_ERROR;
        // every failure returns early.
        JobStatus                          currentJobStatus          = JobStatus.NO_ERROR;
        long                               numberOfInputParameters   = 0;
        MCDRequestParameter                inputParameter            = null;
        MCDRequestParameters               nestedParameters          = null;
        String                             inputParameterName        = null;

        logger.trace( "Entering readInputParameters(...)." );

        try
        {
            numberOfInputParameters = pRequestParameters.getCount();
        }
        catch( final MCDException mcde )
        {
            // A null wrapping name marks the top-level call; the name only changes the log text.
            if( pShortNameOfWrappingParameter == null )
            {
                logger.fatal( "Error determining number of job input parameters." );
            }
            else
            {
                logger.fatal( "Error determining number of parameters for structured INPUT-PARAM \"" +
                    pShortNameOfWrappingParameter + "\"." );
            }
            logger.logThrowable( mcde );
            // Nothing has been read yet, so all fields keep their previous values.
            return JobStatus.EXCEPTION_CAUGHT;
        }
        if( pShortNameOfWrappingParameter == null )
        {
            logger.info( "Number of INPUT-PARAMETERS to read: " + numberOfInputParameters );
        }
        else
        {
            logger.info( "Number of PARAMS to read for INPUT-PARAM \"" +
                pShortNameOfWrappingParameter + "\": " + numberOfInputParameters );
        }

        // With a count of 0 the loop is skipped and every field keeps its default. If a name
        // occurs more than once, the later value overwrites the earlier one.
        for( long i = 0; i < numberOfInputParameters; i++ )
        {
            try
            {
                inputParameter = pRequestParameters.getItemByIndex( i );
            }
            catch( final MCDException mcde )
            {
                // Failing to fetch an entry or its short name aborts at once. Parameters with a
                // lower index have already been applied to the fields.
                logger.fatal( "Error getting job input parameter with index " + i + "." );
                logger.logThrowable( mcde );
                return JobStatus.EXCEPTION_CAUGHT;
            }
            try
            {
                inputParameterName = inputParameter.getShortName();
            }
            catch( final MCDException mcde )
            {
                logger.fatal( "Error getting SHORT-NAME of job input parameter with index " + i +
                    "." );
                logger.logThrowable( mcde );
                return JobStatus.EXCEPTION_CAUGHT;
            }
            // Names are matched exactly and case-sensitively; any other spelling ends in the
            // unknown-parameter branch.
            if( inputParameterName.equals( "IPA_FileName" ) )
            {
                try
                {
                    xmlMsgFileName = getParameterValueAsString( inputParameter );
                    // Enum compareTo follows declaration order. The debug text is only built when
                    // the current level is declared at or after DEBUG, which avoids the string
                    // concatenation otherwise.
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            xmlMsgFileName );
                    }
                }
                catch( final MCDException mcde )
                {
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\"!" );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_DiagnAddre" ) )
            {
                try
                {
                    // The conversion to int is done by getParameterValueUint32AsInteger; this code
                    // stores its result as it is.
                    expectedDiagnosticAddress = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            expectedDiagnosticAddress );
                    }
                }
                catch( final Exception e )
                {
                    // The explicit reset matters when the same name appears twice: a value read
                    // earlier is discarded rather than kept. Reading continues, so the job runs
                    // with address 0.
                    expectedDiagnosticAddress = 0;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + expectedDiagnosticAddress + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_VWDevicNumbe" ) )
            {
                try
                {
                    vwDeviceNumber = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + vwDeviceNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The device number has no fallback; a read error aborts parameter reading
                    // with EXCEPTION_CAUGHT.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_ImporNumbe" ) )
            {
                try
                {
                    // importerNumber is a short, so the value is converted to short by
                    // getParameterValueUint32AsShort.
                    importerNumber = getParameterValueUint32AsShort( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + importerNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The importer number has no fallback either; a read error aborts reading.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_WorksNumbe" ) )
            {
                try
                {
                    workshopNumber = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " +
                                      workshopNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The workshop number has no fallback either; a read error aborts reading.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_MaximBuffeSizeTransLayer" ) )
            {
                try
                {
                    // A long field holds any unsigned 32-bit value, 0 to 4294967295, without
                    // turning negative, which an int could not.
                    maximumBlockSizeTransportLayer = getParameterValueUint32( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + maximumBlockSizeTransportLayer );
                    }
                }
                catch( final Exception e )
                {
                    // Falls back to the field's default of 4095 bytes and continues with the next
                    // parameter.
                    maximumBlockSizeTransportLayer = 4095;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + maximumBlockSizeTransportLayer + " bytes." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_MaximNumbeOfTransDataRepet" ) )
            {
                try
                {
                    maximumNumberOfTransferDataRepetitions = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + maximumNumberOfTransferDataRepetitions );
                    }
                }
                catch( final Exception e )
                {
                    // Falls back to the field's default of 2 repetitions and continues.
                    maximumNumberOfTransferDataRepetitions = 2;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + maximumNumberOfTransferDataRepetitions + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_UsePhysiAddreOnlyInPreAndPostSeque" ) )
            {
                try
                {
                    // Boolean.parseBoolean never throws: only "true", ignoring case, gives true.
                    // So the catch only handles failures of getParameterValueAsString.
                    isFunctionalAddressingDisabled =
                        Boolean.parseBoolean( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            isFunctionalAddressingDisabled );
                    }
                }
                catch( final Exception e )
                {
                    isFunctionalAddressingDisabled = false;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + isFunctionalAddressingDisabled + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_KeepNormaCommuDisab" ) )
            {
                try
                {
                    // The input parameter says to keep normal communication disabled, so it is
                    // stored negated: "true" gives isNormalCommunicationReEnabled = false. Any
                    // text other than "true" (ignoring case), including null, parses as false and
                    // leaves communication re-enabled.
                    isNormalCommunicationReEnabled =
                        !Boolean.parseBoolean( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        // The field is negated again so the log shows the parameter's own value
                        // rather than the field.
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            !isNormalCommunicationReEnabled );
                    }
                }
                catch( final Exception e )
                {
                    isNormalCommunicationReEnabled = true;
                    // The fallback re-enables normal communication; the message prints the negated
                    // field, so it reads "defaulting to false" in the parameter's terms.
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + !isNormalCommunicationReEnabled + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_SupprECUReset" ) )
            {
                try
                {
                    // Boolean.valueOf(String) follows the same rule as parseBoolean, and the
                    // result is unboxed into the field. Any other text gives false without an
                    // error.
                    isEcuResetSuppressed = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            isEcuResetSuppressed );
                    }
                }
                catch( final Exception e )
                {
                    isEcuResetSuppressed = false;
                    // Logged as an error, but reading continues with the fallback false.
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + isEcuResetSuppressed + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ECUSpeciParamECUConfi" ) )
            {
                /*
                 * Structured parameter: read its nested parameters recursively.
                 */
                try
                {
                    // A failure to get the nested list aborts the whole read, including the
                    // remaining top-level parameters.
                    nestedParameters = inputParameter.getParameters();
                }
                catch( final MCDException mcde )
                {
                    logger.fatal( "Error getting nested parameters of job input parameter \"" +
                        inputParameterName + "\"." );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                // The nested result is stored in the jobStatus field, not in currentJobStatus, so
                // a failure is already set on the job when this method returns it. The nested call
                // uses the same name checks, so nested parameters set the same fields as top-level
                // ones, and whichever is read last wins.
                jobStatus = readInputParameters( nestedParameters, inputParameterName );
                if( jobStatus != JobStatus.NO_ERROR )
                {
                    logger.fatal( "Error reading PARAMs of structured INPUT-PARAM \"" +
                        inputParameterName + "\"!" );
                    return jobStatus;
                }
            }
            else if( inputParameterName.equals( "Param_ECUSpeciParamECUConfi" ) )
            {
                try
                {
                    nestedParameters = inputParameter.getParameters();
                }
                catch( final MCDException mcde )
                {
                    logger.fatal( "Error getting nested parameters of job input parameter \"" +
                        inputParameterName + "\"." );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                // Same handling as the other structured parameter: the nested status goes into
                // jobStatus and any status other than NO_ERROR stops reading at once.
                jobStatus = readInputParameters( nestedParameters, inputParameterName );
                if( jobStatus != JobStatus.NO_ERROR )
                {
                    logger.fatal( "Error reading PARAMs of structured INPUT-PARAM \"" +
                        inputParameterName + "\"!" );
                    return jobStatus;
                }

            }
            else if( inputParameterName.equals( "Param_DelayTimeAfterECUReset" ) )
            {
                try
                {
                    delayTimeAfterEcuReset = getParameterValueUint32( inputParameter );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            delayTimeAfterEcuReset );
                    }
                }
                catch( final Exception e )
                {
                    // The value is reset to 0, but unlike the tolerant parameters, reading still
                    // stops with EXCEPTION_CAUGHT. Parameters after this one are then not read and
                    // keep their current values.
                    delayTimeAfterEcuReset = 0;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + delayTimeAfterEcuReset + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "Param_DelayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn" ) )
            {
                try
                {
                    delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = getParameterValueUint32( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn );
                    }
                }
                catch( final Exception e )
                {
                    // As for the delay after ECU reset, the reset to 0 is followed by an abort, so
                    // the job never runs with this fallback.
                    delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "Param_EnablFaultTolerWritiOfVWDataSetNumbeOrECUDataContaNumbe" ) )
            {
                try
                {
                    enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber =
                        Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " +
                            enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber );
                    }
                }
                catch( final Exception e )
                {
                    // Reset to false, then reading aborts; the fallback is only visible in the log
                    // text.
                    enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " +
                        enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_ECUResetAfterCalib" ) )
            {
                try
                {
                    isEcuResetAfterCalibration = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " +
                            isEcuResetAfterCalibration );
                    }
                }
                catch( final Exception e )
                {
                    isEcuResetAfterCalibration = false;
                    // Logged as an error, but reading continues with the fallback false.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + isEcuResetAfterCalibration + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ReadOnlyMode" ) )
            {
                try
                {
                    isReadOnlyMode = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + isReadOnlyMode );
                    }
                }
                catch( final Exception e )
                {
                    isReadOnlyMode = false;
                    // Read-only mode falls back to false, so a read error leaves writing enabled.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + isReadOnlyMode + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_IVDCheck" ) )
            {
                try
                {
                    ivdCheck = getParameterValueAsString( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + ivdCheck );
                    }
                }
                catch( final Exception e )
                {
                    // "post" is used only when reading fails. If the job has no IPA_IVDCheck
                    // parameter at all, ivdCheck stays null.
                    ivdCheck = "post";
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + ivdCheck + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ConfiCheck" ) )
            {
                try
                {
                    configurationCheck = getParameterValueAsString( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + configurationCheck );
                    }
                }
                catch( final Exception e )
                {
                    // This fallback is also used only on a read error; an absent parameter leaves
                    // configurationCheck null.
                    configurationCheck = "after failed IVD check only";
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + "after failed IVD check only" + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteAppliDataSets" ) )
            {
                try
                {
                    writeApplicationDataSets = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeApplicationDataSets );
                    }
                }
                catch( final Exception e )
                {
                    // The three write flags fall back to true, their field default, so a read
                    // error keeps that container written.
                    writeApplicationDataSets = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeApplicationDataSets + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteBootlDataSets" ) )
            {
                try
                {
                    writeBootloaderDataSets = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeBootloaderDataSets );
                    }
                }
                catch( final Exception e )
                {
                    writeBootloaderDataSets = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeBootloaderDataSets + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteCalib" ) )
            {
                try
                {
                    writeCalibrations = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeCalibrations );
                    }
                }
                catch( final Exception e )
                {
                    writeCalibrations = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeCalibrations + "." );
                    logger.logThrowable( e );
                }
            }
            /*
             * ################################################################
             * Other unknown parameters
             */
            else
            {
                // Unknown parameters are only logged; they never change the returned status.
                logger.warn( "Ignoring unknown input parameter with name \"" +
                             inputParameterName + "\"!" );
            }
        }

        logger.trace( "Leaving readInputParameters(...)." );
        // Only reached after every parameter was handled without an aborting error.
        return currentJobStatus;
    }

    /**
     * Default is 0x0FFF (4095). prepareProtocolParameterSet lowers it to 1012 on EIDBSS firmware.
     */
    protected long maximumBlockSizeTransportLayer = 0x0FFF;

    /**
     * Writes the current jobStatus field as a uint32 into OPA_JobStatu. A null response is only
     * logged and still yields NO_ERROR. Each step aborts with EXCEPTION_CAUGHT on its first
     * failure; otherwise the result is always NO_ERROR.
     */
    @Override
    protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse)
    {
        final String PARAM_NAME_JOB_STATUS = "OPA_JobStatu";

        MCDResponseParameter respParam_jobStatus = null;

        MCDValue value_jobStatus = null;

        AbstractJob.JobStatus returnValue = AbstractJob.JobStatus.NO_ERROR;

        if (pResponse == null)
        {
            logger.error("addOutputParameters() called with null argument!");
            return AbstractJob.JobStatus.NO_ERROR;
        }

        logger.debug("Retrieving response parameters.");
        try
        {
            respParam_jobStatus = pResponse.getResponseParameters()
                .getItemByName(PARAM_NAME_JOB_STATUS);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting job out parameter with SHORT-NAME \""
                    + PARAM_NAME_JOB_STATUS + "\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Retrieving values.");
        try
        {
            // Data type 11 is the one read through getUint32 in logProtocolParameterSet, and it
            // matches the setUint32 call below.
            value_jobStatus = mcdObjectManager
                .createManagedValue(11);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting value of job output parameter with SHORT-NAME \""
                    + PARAM_NAME_JOB_STATUS + "\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Setting values.");
        logger.debug("Setting job status: " + jobStatus);
        // The job info is set before the value is written, so it is recorded even if the steps
        // below fail.
        setJobInfo("Job status: " + jobStatus);
        try
        {
            value_jobStatus.setUint32(jobStatus.intValue());
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Setting output parameters.");
        try
        {
            respParam_jobStatus.setValue(value_jobStatus);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        return returnValue;
    }

    /**
     * Reads MEM before PHYS-MEM and stops at the first false. With the methods as shown here it
     * always returns true.
     */
    protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readEcuMem(...).");

        if (readMem(pDbFlashSession) != true)
        {
            logger.debug("Error reading MEM.");
            return false;
        }

        if (readPhysMem(pDbFlashSession) != true)
        {
            logger.debug("Error reading PHYS-MEM.");
            return false;
        }

        logger.trace("Leaving readEcuMem(...).");
        return true;
    }

    protected boolean readMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readMem(...).");

        if (readSession(pDbFlashSession) != true)
        {
            logger.debug("Error reading SESSION.");
            return false;
        }

        logger.trace("Leaving readMem(...).");
        return true;
    }

    /**
     * Always returns true. pDbFlashSession must be non-null because it is dereferenced.
     */
    protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readPhysMem(...).");

        pDbFlashSession.hashCode();

        logger.trace("Leaving readPhysMem(...).");
        return true;
    }

    /**
     * An older interface only produces a warning; the result is true either way.
     */
    protected boolean readSession(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSession(...).");

        if (isMcd20002Interface != true)
        {
            logger
                .warn("Skipping all SDGS in ODX FLASH due to detected MCD3D 2.00.xx interface prior to 2.00.02!");
        }

        logger.trace("Leaving readSession(...).");
        return true;
    }

    /**
     * Creates the protocol parameter set, detects PDU-API or EIDBSS firmware, and backs up the
     * timing COMPARAMs. Each step depends on the one before it, and the first failure returns
     * EXCEPTION_CAUGHT. protocolParameterSet and protocolParameters stay assigned even if a later
     * step fails.
     */
    protected AbstractJob.JobStatus prepareProtocolParameterSet()
    {
        /* Auxiliary object variables. */
        MCDRequest protocolParameterSetRequest = null;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;

        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        /* Create a new PSET object by type. */
        try
        {
            protocolParameterSet = (MCDProtocolParameterSet)mcdObjectManager
                .createManagedDiagComPrimitiveByType(1193);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Fetch parameter set values from the interface. */
        try
        {
            // Values are fetched from the interface before the request is taken, so the saved
            // values below come from what the interface currently holds.
            protocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Get request primitive from parameter set. */
        try
        {
            protocolParameterSetRequest = protocolParameterSet.getRequest();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Get protocol parameters from parameter set. */
        try
        {
            protocolParameters = protocolParameterSetRequest
                .getRequestParameters();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Retrieve an ISO 22900-2 COMPARAM to differentiate between PDU-API and EIDBSS. */
        try
        {
            // Whether CP_ModifyTiming exists decides the firmware: a successful lookup means
            // PDU-API, and an MCDException means EIDBSS. Because the whole block shares one catch,
            // a failure while reading the value also takes the EIDBSS branch and resets
            // isPduApiUsed to false.
            comParam = protocolParameters.getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;
            logger
                .info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // The comparison is exact and case-sensitive: only "Enabled" turns modify timing on,
            // and any other string turns it off.
            if (modifyTiming.equals("Enabled"))
            {
                isModifyTimingEnabled = true;
            }
            else
            {
                isModifyTimingEnabled = false;
            }
        }
        catch (MCDException mcde)
        {
            isPduApiUsed = false;
            logger
                .info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

            /* Limit the block size to the buffer of EDIC hardware with EIDBSS firmware. */
            if (maximumBlockSizeTransportLayer > 1012)
            {
                // The level check guards only the two messages; the clamp below always runs when
                // the limit exceeds 1012.
                if (logger.getLogLevel()
                    .compareTo(Logger.LogLevel.INFO) >= 0)
                {
                    logger
                        .info("maximumBlockSizeTransportLayer ("
                            + maximumBlockSizeTransportLayer
                            + ") exceeds buffer limit of EDIC hardware with EIDBSS firmware ("
                            + 1012 + " bytes)!");
                    logger.info("Limiting maximumBlockSizeTransportLayer to 1012 bytes.");
                }

                // Only lowers the limit and never raises it. For example, the default 0x0FFF
                // (4095) becomes 1012, while a value of 1012 or less is left unchanged.
                maximumBlockSizeTransportLayer = 1012;
            }
        }

        /* Backup some ECU parameters to be restored after flashing. */
        logger.debug("Saving initial COMPARAM values.");
        // Any failure returns EXCEPTION_CAUGHT at once. Fields already read in this attempt keep
        // their new values, and the rest keep their earlier ones.
        try
        {
            // This must run after the firmware check above, because the two branches read
            // different COMPARAM short names. savedStMinOverride is written only on the PDU-API
            // path and savedRequestTime only on the EIDBSS path, so the other field keeps whatever
            // value it held before.
            if (isPduApiUsed == true)
            {
                savedCanTransmissionTime = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
                savedP3CanClientPhys = getProtocolParameterUint32(
                    protocolParameterSet, "CP_P3Phys");
                savedP3CanClientFunc = getProtocolParameterUint32(
                    protocolParameterSet, "CP_P3Func");
                // On the three UDS-on-IP stacks CP_StMinOverride is not read at all, and all 32
                // bits are stored set (0xFFFFFFFF).
                if ((protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP)
                    || (protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP_ECU)
                    || (protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP_OBDC))
                {
                    /* CP_StMinOverride is not read for UDS on IP. */
                    savedStMinOverride = 0xFFFFFFFFL;
                }
                else
                {
                    savedStMinOverride = getProtocolParameterUint32(
                        protocolParameterSet, "CP_StMinOverride");
                    // Keeps only the low 32 bits, so the stored value lies in 0..4294967295. A
                    // sign-extended -1 would become 4294967295.
                    savedStMinOverride &= 0xFFFFFFFFL;
                }
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                    protocolParameterSet, "CP_RepeatReqCountApp");
                savedStandTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamP2OrP6Max);
                savedExtenTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamP2OrP6Star);
            }
            else
            {
                savedCanTransmissionTime = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_CANTransTime");
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                    protocolParameterSet, "NumberOfErrorRepetitions");
                savedStandTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet, "ResponseTimeout");
                savedExtenTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet, "RC78ResponseTimeout");
                savedP3CanClientPhys = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_P3CANClienPhys");
                savedP3CanClientFunc = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_P3CANClienFunc");
                savedRequestTime = getProtocolParameterUint32(
                    protocolParameterSet, "RequestTime");
            }
            logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
            logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
            logger.debug("CP_StMinOverride   : " + savedStMinOverride);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");
        return AbstractJob.JobStatus.NO_ERROR;
    }

    /**
     * Log protocol parameter set values.
     * 
     * @param  pProtocolParameterSet
     * 
     * @throws MCDException
     */
    protected void logProtocolParameterSet(
        MCDProtocolParameterSet pProtocolParameterSet) throws MCDException
    {
        /* Results. */
        MCDRequestParameters comParams = null;
        long numberOfComParams = 0;

        /* Auxiliary argument pointers. */
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;

        logger.trace("Entering logProtocolParameterSet(...).");

        /* Fetch parameter set values from the interface. */
        pProtocolParameterSet.fetchValuesFromInterface();

        comParams = pProtocolParameterSet.getRequest()
            .getRequestParameters();
        numberOfComParams = comParams.getCount();

        logger.debug("Found " + numberOfComParams
            + " protocolParameters - current values are:");

        for (long i = 0; i < numberOfComParams; i++)
        {
            comParam = comParams.getItemByIndex(i);

            paramValue = comParam.getValue();
            // logMessage is a field that is rebuilt on each pass, so a value left from an earlier
            // call is discarded.
            logMessage = "- " + comParam.getShortName() + ": ";

            switch (paramValue.getDataType())
            {
                case 1:
                case 14:
                    logMessage += paramValue.getValueAsString();
                    logger.debug(logMessage);
                    break;

                case 3:
                    logMessage += paramValue.getValueAsString();
                    logger.debug(logMessage);
                    break;

                case 11:
                    logMessage += String.valueOf(paramValue.getUint32());
                    logger.debug(logMessage);
                    break;

                default:
                    logMessage += "Data type of "
                        + comParam.getShortName()
                        + " is not ( yet) interpreted!";
                    logger.debug(logMessage);
                    break;
            }
        }

        logger.trace("Leaving logProtocolParameterSet(...).");
    }

    /**
     * Start the communication.
     * 
     * @param  pLogicalLink
     * 
     * @throws MCDException
     */
    protected MCDStartCommunication startCommunication(
        MCDLogicalLink pLogicalLink) throws MCDException
    {
        MCDStartCommunication startCommunicationTmp = null;

        logger.trace("Entering startCommunication(...).");

        startCommunicationTmp = (MCDStartCommunication)mcdObjectManager
            .createManagedDiagComPrimitiveByType(1201);
        
        logger.trace("Leaving startCommunication(...).");
        return startCommunicationTmp;
    }

    /**
     * Stop the communication.
     * 
     * @param  pLogicalLink
     * 
     * @throws MCDException
     */
    protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
        throws MCDException
    {
        MCDStopCommunication stopCommunicationTmp = null;

        logger.trace("Entering stopCommunication(...).");

        stopCommunicationTmp = (MCDStopCommunication)mcdObjectManager
            .createManagedDiagComPrimitiveByType(1202);

        logger.trace("Leaving stopCommunication(...).");
        return stopCommunicationTmp;
    }

    /**
     * Get service by short name.
     * 
     * @param  pLogicalLink    Ignored.
     * @param  pServiceShortName
     * 
     * @throws MCDException
     */
    protected MCDService createService(MCDLogicalLink pLogicalLink,
        String pServiceShortName) throws MCDException
    {
        MCDService service = null;

        try
        {
            service = (MCDService)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pServiceShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating service with SHORT-NAME: "
                + pServiceShortName);
            logger.logThrowable(mcde);

            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

            throw(mcde);
        }

        return service;
    }

    /**
     * Create single ECU job.
     * 
     * @param  pLogicalLink
     * @param  pJobShortName Short name of the single ECU job.
     */
    protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink,
        String pJobShortName)
    {
        /* Results. */
        MCDSingleEcuJob singleEcuJob = null;

        try
        {
            singleEcuJob = (MCDSingleEcuJob)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pJobShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating single ECU job with SHORT-NAME: "
                + pJobShortName);
            logger.logThrowable(mcde);
        }

        return singleEcuJob;
    }

    /**
     * Create flash job.
     * 
     * @param   pLogicalLink
     * @param   pJobShortName Short name of the flash job.
     */
    protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink,
        String pJobShortName)
    {
        /* Results. */
        MCDFlashJob flashJobTmp = null;

        try
        {
            flashJobTmp = (MCDFlashJob)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pJobShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating flash job with SHORT-NAME: "
                + pJobShortName);
            logger.logThrowable(mcde);
        }

        return flashJobTmp;
    }

    /**
     * Get the service "ReadDataByIdentifier_EcuIdentification".
     * 
     * @param  pLogicalLink
     * @param  pDataIdentifier The data identifier selects the record.
     * 
     * @throws MCDException
     */
    protected MCDService readDataByIdentifierEcuIdentification(
        MCDLogicalLink pLogicalLink, String pDataIdentifier)
        throws MCDException
    {
        /* Results */
        MCDService readDataByIdentifierEcuIdentification = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;

        logger
            .trace("Entering readDataByIdentifierEcuIdentification(...).");

        readDataByIdentifierEcuIdentification = createService(pLogicalLink,
            "DiagnServi_ReadDataByIdentECUIdent");

        if (readDataByIdentifierEcuIdentification == null)
        {
            return readDataByIdentifierEcuIdentification;
        }

        /* Get the parameter Param_RecorDataIdent. */
        try
        {
            param_recordDataIdentifer = readDataByIdentifierEcuIdentification
                .getRequest().getRequestParameters()
                .getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Get the parameter value of the parameter Param_RecorDataIdent */
        try
        {
            value_recordDataIdentifier = param_recordDataIdentifer
                .createValue();
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Change the value. */
        try
        {
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Set the changed value again. */
        try
        {
            // The value created above is a separate object, and the request carries the new
            // identifier only once it is written back here.
            param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        logger
            .trace("Leaving readDataByIdentifierEcuIdentification(...).");

        return readDataByIdentifierEcuIdentification;
    }

    /**
     * Get service DiagnServi_DiagnSessiContr / DiagnServi_DiagnSessiContrFUNCT.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pDiagnosticSessionType    Value of Param_DiagnSessiType.
     * @param  pUseFunctionalAddressing  Controls choice of the "DiagnServi_DiagnSessiContrFUNCT" service.
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pDiagnosticSessionType,
        boolean pUseFunctionalAddressing) throws MCDException
    {
        /* Results. */
        MCDService diagnosticSessionControl = null;

        logger.trace("Entering diagnosticSessionControl(...).");

        if (pUseFunctionalAddressing == true)
        {
            /* Use Functional Diagnostic Session Control. */
            diagnosticSessionControl = createService(pLogicalLink,
                "DiagnServi_DiagnSessiContrFUNCT");
        }
        else
        {
            diagnosticSessionControl = createService(pLogicalLink,
                "DiagnServi_DiagnSessiContr");
        }

        setSuppressPosRspMsgIndicationBit(diagnosticSessionControl,
            pSuppressResponse);
        setRequestParameterString(diagnosticSessionControl,
            "Param_DiagnSessiType", pDiagnosticSessionType);

        logger.trace("Leaving diagnosticSessionControl(...).");
        return diagnosticSessionControl;
    }

    /**
     * Get a communication control service.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pControlType              Sets the service to be returned: Enable Rx And Tx / Enable Rx And Disable Tx / Disable Rx And Enable Tx / Disable Rx And Tx
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService communicationControl(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pControlType,
        String pCommunicationType, String pSubnetNumber) throws MCDException
    {
        /* Results. */
        MCDService communicationControl = null;

        logger.trace("Entering communicationControl(...).");

        if (pControlType.equalsIgnoreCase("Enable Rx And Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Disable Rx And Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
        }
        else
        {
            throw(new IllegalArgumentException("Invalid controlType."));
        }

        setSuppressPosRspMsgIndicationBit(communicationControl,
            pSuppressResponse);
        // The communication type and subnet number are passed on unchanged as strings.
        setRequestParameterString(communicationControl,
            "Param_CommuTypeBits0To1", pCommunicationType);
        setRequestParameterString(communicationControl,
            "Param_CommuTypeBits4To7", pSubnetNumber);

        logger.trace("Leaving communicationControl(...).");
        return communicationControl;
    }

    /**
     * Get service DiagnServi_ContrDTCSetti.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pDtcSettingType           Value of Param_DTCSettiType.
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pDtcSettingType)
        throws MCDException
    {
        /* Results. */
        MCDService controlDtcSetting = null;

        logger.trace("Entering controlDtcSetting(...).");

        controlDtcSetting = createService(pLogicalLink,
            "DiagnServi_ContrDTCSetti");

        setSuppressPosRspMsgIndicationBit(controlDtcSetting,
            pSuppressResponse);
        setRequestParameterString(controlDtcSetting, "Param_DTCSettiType",
            pDtcSettingType);

        logger.trace("Leaving controlDtcSetting(...).");
        return controlDtcSetting;
    }

    /**
     * Get flash post programming job.
     * 
     * @param  pLogicalLink
     * @param  pLogLevel    Value passed as IPA_LogLevel.
     * 
     * @throws MCDException
     */
    protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
    {
        /* Results. */
        MCDSingleEcuJob flashPostProgrammingTmp = null;

        logger.trace("Entering flashPostProgramming(...).");

        // Create the post flash job.
        flashPostProgrammingTmp = createJob(pLogicalLink,
            "SinglJob_FlashPostProgr");

        /* Set some IPAs */
        setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel",
            pLogLevel);

        logger.trace("Leaving flashPostProgramming(...).");
        return flashPostProgrammingTmp;
    }

    /**
     * Get flash pre programming job.
     * 
     * @param  pLogicalLink
     * @param  pLogLevel    Value passed as IPA_LogLevel.
     * 
     * @throws MCDException
     */
    protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
    {
        /* Results. */
        MCDSingleEcuJob flashPreProgrammingTmp = null;

        logger.trace("Entering flashPreProgramming(...).");

        // Create the pre flash job.
        flashPreProgrammingTmp = createJob(pLogicalLink,
            "SinglJob_FlashPreProgr");

        /* Set some IPAs */
        setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel",
            pLogLevel);

        logger.trace("Leaving flashPreProgramming(...).");
        return flashPreProgrammingTmp;
    }


	/**
	 * Builds the security-access job from a method name and a numeric code. The code is sent as an
	 * unsigned 32-bit parameter.
	 */
	protected MCDSingleEcuJob securityAccess(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final String pSecurityMethod, final long pSecurityCode) throws MCDException {
		MCDSingleEcuJob securityAccessTmp = null;
		logger.trace("Entering securityAccess(...).");
		securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");
		setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);
		setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);
		logger.trace("Leaving securityAccess(...).");
		return securityAccessTmp;
	}

	/**
	 * Builds the fingerprint-writing job. Device and workshop numbers are longs, the importer
	 * number is a short, and the date is split into separate byte fields.
	 */
	protected MCDSingleEcuJob writeFingerprint(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final String pFingerprintType, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final byte pYear, final byte pMonth, final byte pDay) throws MCDException {
		MCDSingleEcuJob writeFingerprintTmp = null;
		logger.trace("Entering writeFingerprint(...).");
		writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");
		setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
		setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		// The importer number is a signed short, so only 0 to 32767 keep their value when widened.
		setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
		// Year, month and day are signed bytes, so they are widened with sign extension. Values 0
		// to 127 pass through unchanged, but (byte) 200 would arrive as -56.
		setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);
		logger.trace("Leaving writeFingerprint(...).");
		return writeFingerprintTmp;
	}

	/**
	 * Builds the dataset job. The length is passed separately and is not taken from pData, so the
	 * caller must keep the two consistent. This job carries no log-level parameter.
	 */
	protected MCDSingleEcuJob dataSet(final MCDLogicalLink pLogicalLink, final byte[] pData, final long pLength, final byte[] pStartAddress) throws MCDException {
		MCDSingleEcuJob dataSetTmp = null;
		logger.trace("Entering dataSet(...).");
		dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");
		setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
		setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
		setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);
		logger.trace("Leaving dataSet(...).");
		return dataSetTmp;
	}

	/**
	 * Builds the post-dataset job. The two boolean flags are optional: they are written only if
	 * this job's request declares them, so the same code works with job definitions that lack
	 * them.
	 */
	protected MCDSingleEcuJob postDataSet(final MCDLogicalLink pLogicalLink, final byte[] pVehicleEquipmentCodeAndPrNumberCombination, final String pVwDataSetNumberOrEcuDataContainerNumber, final String pVwDataSetVersionNumber, final String pHardwareAssemblyGroup, final String pHardwareTypeCode, final String pSoftwareAssemblyGroup, final String pSoftwareTypeCode, final String pSoftwareTypeVariant, final boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, final boolean pKeepNormalCommunicationDisabled) throws MCDException {
		MCDSingleEcuJob postDataSetTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;
		logger.trace("Entering postDataSet(...).");
		postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");
		setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
		setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
		// A failure to list parameter names is logged and not rethrown. The job is still returned,
		// but without either optional flag.
		try {
			inputParameterNames = postDataSetTmp.getRequest().getRequestParameters().getNames();
		} catch (final MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}
		if (inputParameterNames != null) {
			// The name list is copied into a set only for membership tests. Duplicate names
			// collapse, and matching is exact and case-sensitive.
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));
			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				// The boolean is sent as text in upper case, for example true becomes "TRUE".
				setRequestParameterString(postDataSetTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", (Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence)).toString().toUpperCase());
			}
			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(postDataSetTmp, "IPA_KeepNormaCommuDisab", (Boolean.valueOf(pKeepNormalCommunicationDisabled)).toString().toUpperCase());
			}
		}
		logger.trace("Leaving postDataSet(...).");
		return postDataSetTmp;
	}

	/**
	 * Builds the UDS flash job and binds it to the given flash session. Unlike the other builders,
	 * the log level arrives as a raw int and is passed on unchanged.
	 */
	protected MCDFlashJob flashJob(final MCDLogicalLink pLogicalLink, final MCDDbFlashSession pDbFlashSession, final int pLogLevel, final String pIsPartialFlashProgrammingEnabled, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final long pMaximumBufferSizeTransportLayer, final long pMaximumNumberOfTransferDataReptitions, final boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, final boolean pKeepNormalCommunicationDisabled, final boolean pSuppressEcuReset) throws MCDException {
		MCDFlashJob flashJobTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;
		logger.trace("Entering flashJob(...).");
		flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
		// The flash session is attached before any request parameter is set.
		flashJobTmp.setSession(pDbFlashSession);
		setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
		setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
		setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximBuffeSizeTransLayer", pMaximumBufferSizeTransportLayer);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximNumbeOfTransDataRepet", pMaximumNumberOfTransferDataReptitions);
		// As in postDataSet, a failed name lookup only drops the optional flags below, and the job
		// is still returned.
		try {
			inputParameterNames = flashJobTmp.getRequest().getRequestParameters().getNames();
		} catch (final MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));
			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				setRequestParameterString(flashJobTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", (Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence)).toString().toUpperCase());
			}
			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(flashJobTmp, "IPA_KeepNormaCommuDisab", (Boolean.valueOf(pKeepNormalCommunicationDisabled)).toString().toUpperCase());
			}
			// The ECU-reset flag is optional only for the flash job. It is set the same way as the
			// other two flags.
			if (inputParameterNamesSet.contains("IPA_SupprECUReset")) {
				setRequestParameterString(flashJobTmp, "IPA_SupprECUReset", (Boolean.valueOf(pSuppressEcuReset)).toString().toUpperCase());
			}
		}
		logger.trace("Leaving flashJob(...).");
		return flashJobTmp;
	}

	/**
	 * Carries the same identity and date fields as writeFingerprint, with the same byte and short
	 * ranges, but has no fingerprint type.
	 */
	protected MCDSingleEcuJob startCommunication(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final byte pYear, final byte pMonth, final byte pDay) throws MCDException {
		MCDSingleEcuJob startCommunicationTmp = null;
		logger.trace("Entering startCommunication(...).");
		startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");
		setRequestParameterUint32(startCommunicationTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterUint32(startCommunicationTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_Year", pYear);
		setRequestParameterUint32(startCommunicationTmp, "Param_Month", pMonth);
		setRequestParameterUint32(startCommunicationTmp, "Param_Day", pDay);
		logger.trace("Leaving startCommunication(...).");
		return startCommunicationTmp;
	}

	/**
	 * Starts the dataset routine. The routine identifier and the calibration data are both passed
	 * as text.
	 */
	protected MCDService routineControlStartRoutineDataSet(final MCDLogicalLink pLogicalLink, final String pRoutineIdentifier, final String pVwCalibrationAndApplicationData) throws MCDException {
		MCDService routineControl = null;
		logger.trace("Entering routineControlStartRoutineDataSet(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);
		logger.trace("Leaving routineControlStartRoutineDataSet(...).");
		return routineControl;
	}

	/**
	 * Fetches the dataset routine results, addressed by the same kind of routine identifier as the
	 * start call.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(final MCDLogicalLink pLogicalLink, final String pRoutineIdentifier) throws MCDException {
		MCDService routineControl = null;
		logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");
		return routineControl;
	}

	/**
	 * Builds the "begin writing secured data" call of the shared service
	 * DiagnServi_RoutiContrProteOfVehicDiagn. Returns null if the service could not be created or
	 * its parameters could not be reached. Every null after creation first removes the primitive
	 * from the object manager, so a failed build leaves no half-filled primitive registered on the
	 * link.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final byte[] pSafeguardToken) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		// A null from createService is passed straight back, so callers must check for null before
		// executing.
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			// A failure while removing is only logged. Null is still returned so the original
			// error decides the outcome.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The three methods of this family share one service short name and differ only in this
		// identifier and the matching table key below. Both strings must name the same routine, or
		// the request would pair one routine with another routine's options.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		try {
			// The option parameter is a table struct chosen by key value. Its child parameters
			// exist only after this lookup, so the routine-specific field below cannot be set at
			// top level.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The token goes into the nested option struct, not into the top-level request.
		setRequestParameterBytefield(params_routineControlOption, "Param_SafegToken", pSafeguardToken);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}

	/**
	 * Same build and cleanup rules as the begin variant. Only the routine key and the
	 * termination-type field differ.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final String pTypeOfTermination) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(routineControl, "Param_RoutiIdent", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The termination type is written as text into the nested option struct.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfTermi", pTypeOfTermination);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}

	/**
	 * Same build and cleanup rules as the begin variant. Here the routine-specific field is the
	 * configuration string.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final String pPvdConfiguration) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Request_configuration_of_protection_of_vehicle_diagnosis");
		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Request_configuration_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(params_routineControlOption, "Param_PVDConfi", pPvdConfiguration);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}


  /**
   * Creates a RequestDownload 0x34 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pCompressionMethod
   *            The compression method.
   * @param pEncryptionMethod
   *            The encryption method.
   * @param pLengthFormatIdentifier
   *            The length format identifier in Bytes. Legal values are: 0-4
   * @param pAddressFormatIdentifier
   *            The address format identifier in Bytes. Legal values are: 0-4
   * @param pMemoryAddress
   *            The memory address.
   * @param pMemorySize
   *            The memory size.
   * @return The freshly created RequestDownload 0x34 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService requestDownload( MCDLogicalLink pLogicalLink,
                                        String pCompressionMethod,
                                        String pEncryptionMethod,
                                        byte pLengthFormatIdentifier,
                                        byte pAddressFormatIdentifier,
                                        long pMemoryAddress,
                                        long pMemorySize )
		  throws MCDException
  {
    MCDService requestDownload = null;

    logger.trace("Entering requestDownload(...).");
    if (isMcd20002Interface)
    {
      requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
    }
    else
    {
      // On non-MCD20002 interfaces the MCD20001-specific service is tried first. If creating it
      // throws, the generic RequestDownload service is used instead. A failure of the fallback
      // propagates.
      try
      {
        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
      }
      catch (MCDException mcde)
      {
        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
      }
    }
    if (pCompressionMethod != null)
    {
      setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
    }
    if (pEncryptionMethod != null)
    {
      setRequestParameterString(requestDownload,"Param_EncryMetho", pEncryptionMethod);
    }
    //in case of physical interface (MCD20002 support) these values have to be in BIT
    if (isMcd20002Interface)
      setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier * 8));
    else
      setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);

    //in case of physical interface (MCD20002 support) these values have to be in BIT
    if (isMcd20002Interface)
      setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier * 8));
    else
      setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);

    // A zero identifier leaves the memory address parameter untouched. A positive one encodes the
    // address into exactly that many bytes.
    if (pAddressFormatIdentifier > 0)
    {
      setMemoryAddress(requestDownload, Conversions.long2ByteArray(pMemoryAddress , pAddressFormatIdentifier));
    }
    // Same rule as for the address: the size is encoded into pLengthFormatIdentifier bytes, and it
    // is not set at all when the identifier is zero.
    if (pLengthFormatIdentifier > 0)
    {
      setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize,  pLengthFormatIdentifier));
    }
    logger.trace("Leaving requestDownload(...).");
    return requestDownload;
  }

  /**
   * Creates a TransferData 0x36 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pBlockSequenceCounter
   *            The block counter.
   * @param pTransferRequestParameterRecord
   *            The transfer request parameter record.
   * @return The freshly created TransferData 0x36 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService transferData(MCDLogicalLink pLogicalLink,
                                    byte pBlockSequenceCounter,
                                    byte[] pTransferRequestParameterRecord)
		  throws MCDException
  {
    MCDService transferData = null;

    logger.trace("Entering transferData(...).");
    // The counter is set before the data record. Both are written into the request of the freshly
    // created service.
    transferData = createService(pLogicalLink, "DiagnServi_TransData");
    setBlockSequenceCounter(transferData, pBlockSequenceCounter);
    setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
    logger.trace("Leaving transferData(...).");
    return transferData;
  }

  /**
   * Creates a RequestTransferExit 0x37 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @return The freshly created RequestTransferExit 0x37 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink)
		  throws MCDException
  {
    MCDService requestTransferExit = null;

    logger.trace("Entering requestTransferExit(...).");
    // This service needs no request parameters, so it is returned exactly as created.
    requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
    logger.trace("Leaving requestTransferExit(...).");
    return requestTransferExit;
  }

  /**
   * Creates a ECUReset 0x11 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pSuppressResponse
   *            The suppress response flag; it is not applied to the created service.
   * @param pResetType
   *            The Reset type. legal parameters are: Hard Reset, Key Off On Reset, or Soft Reset.
   * @return The freshly created ECUReset 0x11 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService ecuReset(MCDLogicalLink pLogicalLink,
                                 Boolean pSuppressResponse,
                                 String pResetType)
                                throws MCDException
  {
    MCDService ecuReset = null;

    logger.trace("Entering ecuReset(...).");
    // Only these three exact, case-sensitive strings are accepted. Any other value raises
    // IllegalArgumentException, and a null value raises NullPointerException.
    if (pResetType.equals("Hard Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
    else if (pResetType.equals("Key Off On Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
    else if (pResetType.equals("Soft Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
    else
      throw new IllegalArgumentException("Invalid resetType.");
    // The SPR flag is not touched here; the flag itself is only required to be non-null.
    pSuppressResponse.hashCode();
    logger.trace("Leaving ecuReset(...).");
    return ecuReset;
  }

  /**
   * Sets the SuppressPosRspMsgIndicationBit of the service.<br>
   * This routine will also set the extra flag in case of an MCD 3.00 interface.
   *
   * @param pService
   *            Service to set the flag.
   * @param pValue
   *            The value to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the flag.
   */
  protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue)
		  throws MCDException
  {
    logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
    // The Boolean is written as "TRUE" or "FALSE". A null pValue throws a NullPointerException
    // here.
    setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
    // The additional vendor-specific flag is set only for MCD 3.00 interfaces and only when
    // suppression is requested. The request parameter above is set in every case.
    if (pValue == Boolean.TRUE && isMcd300Interface)
    {
      logger.debug("Setting SPR flag.");
      vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
    }
    logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
  }

  /**
   * Sets the AddressFormatIdentifier of the service.
   *
   * @param pService
   *            Service to set the AddressFormatIdentifier.
   * @param pAddressFormatIdentifier
   *            The value for the AddressFormatIdentifier to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setAddressFormatIdentifier(MCDService pService, byte pAddressFormatIdentifier)
		  throws MCDException
  {
    logger.trace("Entering setAddressFormatIdentifier(...).");
    // The byte widens to long, so values 0 to 127 pass through unchanged. This covers both the
    // byte counts and the bit counts that requestDownload passes in.
    setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);
    logger.trace("Leaving setAddressFormatIdentifier(...).");
  }

  /**
   * Sets the LengthFormatIdentifier of the service.
   *
   * @param pService
   *            Service to set the LengthFormatIdentifier.
   * @param pLengthFormatIdentifier
   *            The value for the LengthFormatIdentifier to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier)
		  throws MCDException
  {
    logger.trace("Entering setLengthFormatIdentifier(...).");
    // Receives either a byte count or a bit count, depending on the interface. The conversion is
    // done by the caller.
    setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
    logger.trace("Leaving setLengthFormatIdentifier(...).");
  }

  /**
   * Sets the MemoryAddress of the service.
   *
   * @param pService
   *            Service to set the MemoryAddress.
   * @param pMemoryAddress
   *            The value for the MemoryAddress to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress)
		  throws MCDException
  {
    byte[] memoryAddressToSet = null;

    logger.trace("Entering setMemoryAddress(...).");
    memoryAddressToSet = pMemoryAddress;
    // Looked up by name on the top level of the request only. Unlike getRequestParameter, nested
    // parameter structures are not searched.
    MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
    MCDValue memoryAddress = param_memoryAddress.createValue();
    memoryAddress.setBytefield(memoryAddressToSet);
    param_memoryAddress.setValue(memoryAddress);
    logger.trace("Leaving setMemoryAddress(...).");
  }

  /**
   * Sets the MemorySize of the service.
   *
   * @param pService
   *            Service to set the MemorySize.
   * @param pMemorySize
   *            The value for the MemorySize to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setMemorySize(MCDService pService, byte[] pMemorySize)
		  throws MCDException
  {
    byte[] memorySizeToSet = null;

    logger.trace("Entering setMemorySize(...).");
    memorySizeToSet = pMemorySize;
    // Looked up by name on the top level of the request only. Nested parameter structures are not
    // searched.
    MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
    MCDValue memorySize = param_memorySize.createValue();
    memorySize.setBytefield(memorySizeToSet);
    param_memorySize.setValue(memorySize);
    logger.trace("Leaving setMemorySize(...).");
  }

  /**
   * Sets the BlockSequenceCounter of the service.
   *
   * @param pService
   *            Service to set the BlockSequenceCounter.
   * @param pBlockSequenceCounter
   *            The value for the BlockSequenceCounter to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter)
		  throws MCDException
  {
    logger.trace("Entering setBlockSequenceCounter(...).");
    // Masking keeps the counter unsigned when the byte widens to long. For example, (byte) 0x80 is
    // -128 but is written as 128, and (byte) 0xFF is written as 255 instead of -1.
    setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
    logger.trace("Leaving setBlockSequenceCounter(...).");
  }

  /**
   * Sets the TransferRequestParameterRecord of the service.
   *
   * @param pService
   *            Service to set the TransferRequestParameterRecord.
   * @param pTransferRequestParameterRecord
   *            The value for the TransferRequestParameterRecord to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord)
		  throws MCDException
  {
    logger.trace("Entering setTransferRequestParameterRecord(...).");
    // The name is resolved through the recursive search, so the parameter may sit inside a nested
    // structure.
    setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
    logger.trace("Leaving setTransferRequestParameterRecord(...).");
  }

  /**
   * Sets a request parameter with a long value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters,
                                           String pRequestParameterName,
                                           long pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    // This overload looks the name up directly on the given parameter set and does not descend
    // into nested structures.
    requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }

  /**
   * Sets a request parameter with a long value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive,
                                           String pRequestParameterName,
                                           long pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }

  /**
   * Sets a request parameter with a String value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterString(MCDRequestParameters pRequestParameters,
                                           String pRequestParameterName,
                                           String pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterString(...).");
    requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
    value = requestParameter.createValue();
    value.setValueAsString(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterString(...).");
  }

  /**
   * Sets a request parameter with a String value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive,
                                           String pRequestParameterName,
                                           String pValue)
		  throws MCDException
  {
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

  /**
   * Sets a request parameter with a byte array value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters,
                                              String pRequestParameterName,
                                              byte[] pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterBytefield(...).");
    requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
    value = requestParameter.createValue();
    value.setBytefield(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterBytefield(...).");
  }

  /**
   * Sets a request parameter with a byte array value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive,
                                              String pRequestParameterName,
                                              byte[] pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterBytefield(...).");
    requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
    value = requestParameter.createValue();
    value.setBytefield(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterBytefield(...).");
  }

  /**
   * Gets the parameter of a request.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to get.
   *
   * @return The request parameter which should be got if found, null otherwise.
   *
   * @throws MCDException
   *             If a problem occurred while searching the parameter.
   */
  protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
		  throws MCDException
  {
    MCDRequestParameter currentRequestParameter = null;
    MCDRequestParameter requestParameter = null;
    MCDRequestParameters requestSubParameters = null;
    long numberOfRequestParameters = 0;

    logger.trace("Entering getRequestParameter(...).");
    logger.debug("Getting request parameter: " + pRequestParameterName);

    // The search has two passes. The first compares short names on this level only. The second
    // descends into nested parameters depth-first. A direct match on this level therefore wins
    // over any nested one, and among nested ones the first match found wins.
    numberOfRequestParameters = pRequestParameters.getCount();
    //try to find the parameter by its short name on the top level
    try
    {
      for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
      {
        currentRequestParameter = pRequestParameters.getItemByIndex(i);
        if (currentRequestParameter.getShortName().equals(pRequestParameterName))
        {
          requestParameter = currentRequestParameter;
        }
      }
    }
    catch (MCDException mcde)
    {
      // An exception during the short-name scan is only logged. The nested search below still
      // runs, and exceptions raised there propagate.
      logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
      logger.logThrowable(mcde);
    }
    //parameter not found go through complex parameter structure
    if (requestParameter == null)
    {
      for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
      {
        currentRequestParameter = pRequestParameters.getItemByIndex(i);
        // Only parameters whose type is 17 are searched recursively. All others are skipped in
        // this pass.
        if (currentRequestParameter.getType() == 17)
        {
          requestSubParameters = currentRequestParameter.getParameters();
          requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
        }
      }
    }
    logger.trace("Leaving getRequestParameter(...).");
    // Null is returned when no parameter at any depth has the given short name.
    return requestParameter;
  }

  /**
   * Gets the parameter of a request.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to get.
   *
   * @return The request parameter which should be got if found, null otherwise.
   *
   * @throws MCDException
   *             If a problem occurred while searching the parameter.
   */
  protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;

    logger.trace("Entering getRequestParameter(...).");
    // Searches from the request's top-level parameters, including nested ones, and returns null
    // when the name is not found.
    requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }

  /**
   * Updates the protocol parameters by executing the protocol parameter set and logs the outcome.
   *
   * @param pProtocolParameterSet
   *            The protocol parameters to update.
   *
   */
  protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet)
  {
    MCDResult result = null;
    int diagComprimitiveState = 0;

    logger.trace("Entering updateProtocolParameters(...).");
    try
    {
      // This method never throws. Every failure is logged and ends the method early, so the caller
      // cannot tell whether the update succeeded.
      result = pProtocolParameterSet.executeSync();
    }
    catch (MCDException mcde)
    {
      logger.error("Error executing MCDProtocolParameterSet.");
      logger.logThrowable(mcde);
      return;
    }
    try
    {
      diagComprimitiveState = pProtocolParameterSet.getState();
    }
    catch (MCDException mcde)
    {
      logger.error("Error determining comprimitive state of protocol parameter set.");
      logger.logThrowable(mcde);
      return;
    }
    // The state is logged before the result is checked, so it appears in the log even when the
    // result holds an error.
    logger.info("Current state of protocol parameter set is: "+ McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
    // A null result is handled by reading the errors collected on the parameter set itself.
    if (result != null)
    {
      // Starts as true, but an exception while reading the flag returns before the value is used.
      boolean resultHasError = true;

      try
      {
        resultHasError = result.hasError();
      }
      catch (MCDException mcde)
      {
        logger.error("Error determining if result has an error.");
        logger.logThrowable(mcde);
        return;
      }
      if (resultHasError)
      {
        MCDError error = null;

        logger.debug("Error updating protocol parameters: Result has error.");
        try
        {
          error = result.getError();
        }
        catch (Exception e)
        {
          logger.error("Error getting error from result.");
          logger.logThrowable(e);
          return;
        }
        logger.logMcdError(error);
      }
      else
      {
        // -1 is only the initial value. An exception while reading the state returns before it is
        // logged.
        int executionState = -1;

        try
        {
          executionState = result.getResultState().getExecutionState();
        }
        catch (MCDException mcde)
        {
          logger.error("Error getting execution state from result state.");
          logger.logThrowable(mcde);
          return;
        }
        logger.debug("Success updating protocol parameters.");
        logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
      }
    }
    else
    {
      MCDErrors errors = null;
      MCDError error = null;
      long numberOfErrors = 0;

      // A null result from executeSync is treated as an interface fault rather than as success.
      logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
      try
      {
        errors = pProtocolParameterSet.getErrors();
      }
      catch (MCDException mcde)
      {
        logger.error("Error getting errors from MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      try
      {
        numberOfErrors = errors.getCount();
      }
      catch (MCDException mcde)
      {
        logger.error("Error determining number of errors of MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      // Every collected error is logged. An exception while reading one error stops the loop, so
      // the errors after it are not logged.
      for (long i = 0; i < numberOfErrors; ++i)
      {
        try
        {
          error = errors.getItemByIndex(i);
        }
        catch (MCDException mcde)
        {
          logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
          logger.logThrowable(mcde);
          return;
        }
        logger.logMcdError(error);
      }
    }
    logger.trace("Leaving updateProtocolParameters(...).");
  }

  /**
   * Updates the session timings.
   *
   * @param pProtocolParameterSet
   *            The protocol parameters to set.
   * @param pStandTiminP2Serve
   *            Standard timing P2 server (Bus Time [ms])
   * @param pExtenTiminP2Serve
   *            Extended timing P2 server (Bus Time [ms])
   *
   * @throws MCDException
   *             If a MCDException occurred while retrieving or setting the protocol parameters.
   *
   * @return The {@link AbstractJob.JobStatus} which indicates which error occurred.
   */
  protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet,
                                                       long pStandTiminP2Serve,
                                                       long pExtenTiminP2Serve)
		  throws MCDException
  {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    // these values are in microseconds with the PDU API, in milliseconds otherwise
    int canTransmissionTime = 0;
    int p2CanServer = 0;
    int p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");
    try
    {
      // Values must be fetched from the interface before any read, so the timings and transmission
      // time used below are current. A failure here returns EXCEPTION_CAUGHT instead of throwing,
      // while MCDExceptions from the later reads and writes propagate to the caller.
      pProtocolParameterSet.fetchValuesFromInterface();
    }
    catch (MCDException mcde)
    {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    if (isPduApiUsed)
    {
      // When timing modification is enabled, nothing is written on the PDU path. The current
      // values are only read back and logged below.
      if (!isModifyTimingEnabled)
      {
        // get all needed times for calculation of new session timings
        canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
        // set new session timings
        p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack .shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
        // With the PDU API the timings are in microseconds, so the millisecond inputs are scaled
        // by 1000 before the transmission time is added. For example, 50 ms with a transmission
        // time of 1000 µs gives 50 * 1000 + 1000 = 51000 µs.
        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from "+ p2CanServer + " \u00B5s to "+ (pStandTiminP2Serve * 1000 + canTransmissionTime) +" \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);
        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from "+ p2StarCanServer + " \u00B5s to "+ (pExtenTiminP2Serve * 1000 + canTransmissionTime) +" \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);        
      }
      // print session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to "+ p2CanServer + " \u00B5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to "+ p2StarCanServer + " \u00B5s.");
    }
    else
    {
      // get all needed times for calculation of new session timings
      canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
      // set new session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      // Without the PDU API everything stays in milliseconds, so no scaling is applied. For
      // example, 50 ms plus a transmission time of 1 ms gives 51 ms. isModifyTimingEnabled is not
      // consulted on this path, so the timings are always written here.
      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);
      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);
      // print session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }
    logger.trace("Leaving updateSessionTimings(...).");
    return currentJobStatus;
  }
  
  
  /**
   * Sets the RepeatReqCount for the CPApp.
   * @param pNumberOfRepetitions Number of repetitions a request should be repeated
   * @throws MCDException If the repetition counter could not be set.
   */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException 
  {    
    logger.trace("Entering setRepeatRequestCounter(...).");
    try
    {
      // The repetition counter has a different name depending on whether the PDU API is used. Both
      // names are written to the protocolParameterSet field, which must be assigned before this
      // call.
      if (isPduApiUsed)
      {
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      }
      else
      {
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
    }
    catch (MCDException mcde)
    {
      logger.error("Error updating the repetition counter!");
      // The failure is logged and then rethrown unchanged, so the caller still has to handle it.
      throw mcde;
    }
    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
    logger.trace("Leaving setRepeatRequestCounter(...).");    
  }

	@Override
	protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions,
			boolean pRemoveDiagComPrimitive) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		MCDDbDiagComPrimitive dbDiagComPrimitive = null;
		int transmissionMode = -1;
		String diagComPrimitiveShortName = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDValue requestMessage = null;
		byte[] requestPdu = null;
		String requestPduAsString = null;
		int repetitions = -1;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0l;
		long endTime = 0l;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");
		// Determine the type of diagComPrimitive
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// Determine the db object to get further information
		try {
			dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
		} catch (MCDException mcde) {
			logger.debug("Error determining db object of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Determine the transmission mode of the diagComPrimitive
		if (!((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) && (diagComPrimitiveType == 1190))) {
			try {
				transmissionMode = dbDiagComPrimitive.getTransmissionMode();
			} catch (MCDException mcde) {
				logger.debug("Error determining transmission mode of diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
		}

		// Determine the SHORT-NAME of the diagComPrimitive
		try {
			diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);
		shortNameOfLastDiagComPrimitive = diagComPrimitiveShortName;

		// Get request of diagComPrimitive
		try {
			request = pDiagComPrimitive.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get request parameters from request
		if (diagComPrimitiveType != 1190) {
			if (request == null)
				logger.warn("Request is null!");
			else {
				try {
					requestParameters = request.getRequestParameters();
				} catch (MCDException mcde) {
					logger.debug("Error getting request parameters from request.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		// Extract request message (= PDU)
		if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
			try {
				if (request == null)
					logger.warn("Request is null!");
				else {
					requestMessage = request.getPDU();
					requestPdu = requestMessage.getBytefield();
					if (diagComPrimitiveType == 1190) {
						// Only for type 1190 is the PDU passed through extractHexRequestPdu; for
						// 1198 the raw byte field is used.
						requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);						
					}
					// An empty PDU leaves currentRequestServiceIdentifier as it was from an
					// earlier call.
					if (requestPdu.length > 0)
						currentRequestServiceIdentifier = requestPdu[0];
					// The PDU is converted to a string only when the logger level compares at or
					// after DEBUG, so the conversion is skipped otherwise.
					if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						requestPduAsString = Conversions.byteArray2String(requestPdu);
						if (requestPduAsString.length() > 59)
							requestPduAsString = requestPduAsString.substring(0, 59) + " ... (truncated for logging)";
						logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
						if (this.logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							// The count field is padded to width 3. " -> [   " has 8 chars, so a
							// length of 5 (hex "5") gives " -> [  5] " and a length of 26 (hex
							// "1A") gives " -> [ 1A] ".
							logger.busTrace(getCurrentJobRuntimeAsString()
									+ " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.length).length()) + Integer.toHexString(requestPdu.length).toUpperCase()
									+ "] " + Conversions.byteArray2String(requestPdu));
						}

					}
				}
			} catch (MCDException mcde) {
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		// Execute diagComPrimitive
		repetitions = pMaxNumberOfRepetitions;
		// The body always runs at least once, even when pMaxNumberOfRepetitions is 0 or negative.
		// With 3 it runs at most 3 times, repeating only while the status is not NO_ERROR.
		do {
			// Reset on each attempt so a status from the previous attempt does not end or prolong
			// the loop.
			currentJobStatus = JobStatus.NO_ERROR;
			logger.debug("Executing diagComPrimitive \"" + diagComPrimitiveShortName + "\".");
			try {
				repetitions--;
				startTime = System.nanoTime();
				result = pDiagComPrimitive.executeSync();
				endTime = System.nanoTime();
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + (endTime - startTime) / 1000000.0 + " ms");
			} catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				// An exception leaves the loop at once, with no further repetitions.
				break;
			}

			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			// With null errors the status stays NO_ERROR for this attempt.
			if (errors == null)
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			else {
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}

			if (currentJobStatus != JobStatus.NO_ERROR) {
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
				// Results are evaluated only when handleErrors reported no error, and never for
				// types 1201 and 1202.
				if ((currentJobStatus == JobStatus.NO_ERROR) && (diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
					currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, diagComPrimitiveShortName, request, requestParameters, requestPdu, result);
					logger.debug("job status after handleResult(): " + currentJobStatus);
					if ((currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) || (currentJobStatus == JobStatus.COMMUNICATION_DISTURBED)
							|| (currentJobStatus == JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED)) {
						logger.debug("Cancelling repetitions due to detection of wrong battery voltage or disturbed communication.");
						// Forces the loop condition to fail, so these states end the loop without
						// another attempt.
						repetitions = 0;
					}
				}
				break;

			case 25090:
				try {
					pDiagComPrimitive.cancel();
				} catch (MCDException mcde) {
					logger.debug("Error cancelling diagComPrimitive.");
					logger.logThrowable(mcde);
					currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
					// This break leaves only the switch, not the loop, so a failed cancel is still
					// repeated while repetitions remain.
					break;
				}
				currentJobStatus = JobStatus.ERROR;
				break;

			// The status from handleErrors is kept, so an unknown state with no errors ends the
			// loop as a success.
			default:
				logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
				break;
			}
		} while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));

		if (pRemoveDiagComPrimitive) {
			try {
				// A failure here replaces whatever status the execution produced with
				// EXCEPTION_CAUGHT.
				mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}
		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;
	}

	/**
	 * Returns the job status for one executed primitive. When the result has an error, responses
	 * are evaluated only in the interpretation-error branch and in the fallback branch.
	 */
	@Override
	protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
			MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResult pResult) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		boolean isPositiveResponseSuppressed = false;
		boolean resultHasError = false;
		boolean handleResponses = true;
		MCDError error = null;
		int resultType = -1;
		MCDResponses responses = null;

		logger.trace("Entering handleResult(...).");
		// Check if error has occurred
		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Suppression is checked only for types 1198 and 1190. For every other type the flag stays
		// false, so the branches that ignore errors cannot match.
		if ((pDiagComPrimitiveType == 1198) || (pDiagComPrimitiveType == 1190))
			isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);

		if (resultHasError) {
			// Set back to true only for interpretation errors. Every other error branch either
			// evaluates the responses itself or leaves them unevaluated.
			handleResponses = false;
			logger.debug("Result has error.");
			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Ignore P2 timeout if positive response suppressed
			if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53392) && (error
					.getVendorCode() == 259))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
							.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53315) && (error
							.getVendorCode() == 20480))
					|| ((pDiagComPrimitiveType == 1198) && (!isPduApiUsed) && (!isMcd300Interface) && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
							.getVendorCode() == 19))) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			} else if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed && (error.getCode() == 53327) && (error
					.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed && (error.getCode() == 53315) && (error
							.getVendorCode() == 1313))) {
				logger
						.debug("Ignoring error (probably caused by unexpected positive response) since positive response has been suppressed.");
			}

			// CAN layer detected error frames on the bus
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 257)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}

			// Check for wrong battery voltage
			else if ((error.getCode() == 53327) && ((error.getVendorCode() == 17) || (error.getVendorCode() == 25) || (error.getVendorCode() == 26)
					|| (error.getVendorCode() == 42) || (error.getVendorCode() == 47))) {
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			}

			// EDIC interface deadlock
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 27)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}

			// Command refused by EDIC interface
			else if (((error.getCode() == 53327) && (error.getVendorCode() == 16)) || ((error.getCode() == 53315) && (error.getVendorCode() == 16))) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}

			// Communication to the VCI lost or disturbed
			else if ((error.getCode() == 59921) || (error.getCode() == 59925) || (error.getCode() == 59920)
					|| (error.getCode() == 53385)
					|| (error.getCode() == 53272) || (error.getCode() == 53273) || (error.getCode() == 53274)
					|| (error.getCode() == 53426) || (error.getCode() == 58644)
					|| ((error.getCode() == 53327) && isPduApiUsed && ((error.getVendorCode() == 262) || (isMcd300Interface
							&& VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getVendorCode() == 5072))))
					|| ((error.getCode() == 53327) && (!isPduApiUsed) && (error.getVendorCode() == 13))
					|| ((error.getCode() == 53315) && isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getVendorCode() == 6164))) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				logger.error(" --------------------------------------------");
				logger.error("/                                            \\");
				logger.error("| V C I   C O N N E C T I O N   L O S T  :-( |");
				logger.error("\\                                            /");
				logger.error(" --------------------------------------------");
				logger.error("                         /\\");
				logger.error("  ___[\\______/^^^^^^^\\__/) o-)__");
				logger.error(" |\\__[=======______//________)__\\");
				logger.error(" \\|_______________//____________|");
				logger.error("     |||         //       |||");
				logger.error("     |||         @.       |||");
				logger.error("      ||          .        ||");
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			}

			// Ignore interpretation errors and continue evaluating the result
			else if (((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) && (error.getCode() == 49192))
					|| ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) && (error.getCode() == 58649))
					|| ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) && (error.getCode() == 53315) && (error.getVendorCode() == 12378)))
			{
				logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
				logger.logMcdError(error);
				handleResponses = true;
			}
			// Unknown error
			else {
				logger.logMcdError(error);

				// An error with code 49152 is not evaluated further
				if (error.getCode() != 49152) {
					if (isPduApiUsed && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
						currentJobStatus = JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192))
							|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315) && (error.getVendorCode() != 6230)))
						currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					else {
						logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
						try {
							resultType = pResult.getType();
						} catch (MCDException mcde) {
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

						// No further handling of responses in case of MCDResultType.eREQUEST
						if (resultType == 1793) {
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
							if (!isPositiveResponseSuppressed)
								currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
						} else {
							try {
								responses = pResult.getResponses();
							} catch (MCDException mcde) {
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								return JobStatus.EXCEPTION_CAUGHT;
							}
							currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
									responses);
							logger.debug("job status after handleResponses(): " + currentJobStatus);
						}
					}
				}
			}

			// Restart communication if the PDU API is not used
			if (!isPduApiUsed) {
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 49152)
				{
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		}

		// Get responses
		if (handleResponses) {
			logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

			// No further handling of responses in case of MCDResultType.eREQUEST
			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
				if (!isPositiveResponseSuppressed)
					currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
						responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			}
		}
		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}

    /**
     * Receives and parses a responses
     * 
     * @param pDiagComPrimitive
     * @param pDiagComPrimitiveType
     * @param pDiagComPrimitiveShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponses
     * @return returns NO_ERROR if communication was correct - otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponses pResponses) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponses = 0L;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

        // Start:
        logger.trace("Entering handleResponses(...).");

        try {
            // Determine the number of responses (should be equal to number of responding ECUs):
            numberOfResponses = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1 && dbLocationTypeOfLogicalLink != 258 && dbLocationTypeOfLogicalLink == 257) {
            // No special handling.
        }

        // Walk through the responses and handle them:
        for (long i = 0; i < numberOfResponses; i++) {
            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                // A failure fetching one response returns at once, and later responses are not
                // handled.
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            // Try to handle all responses before returning on error. Otherwise, pending responses could derail the
            // communication.
            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu,
                    response);

            // Use the status of responses from the logical link's or the base variant's location:
            if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                // responseLocationAccessKey is the field set by handleResponse for this response,
                // so this check must follow that call. When several responses match, the last one
                // wins; responses from other locations never change the result.
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }

        // Done:
        logger.trace("Leaving handleResponses(...).");
        // With zero responses, or none from the logical link's or base variant's location, this
        // stays NO_ERROR.
        return currentJobStatus;
    }

    /**
     * Receives and parses a response
     * 
     * @param pDiagComPrimitive
     * @param pDiagComPrimitiveType
     * @param pDiagComPrimitiveShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @return returns NO_ERROR if communication was correct - otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        // Start:
        logger.trace("Entering handleResponse(...).");

        // Determine location of response
        if (VendorSpecific.getServerVendor() == DServerVendor.DSA && isMcd300Interface == false
                && (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {
            // Job responses on DSA servers without MCD 3.0 interface are assigned to the logical link's location.
            responseLocationAccessKey = dbLocationAccessKey;
        } else {
            // Outside the DSA job case, the location comes from the response itself. A null key is
            // a plain ERROR, while server exceptions give EXCEPTION_CAUGHT.
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            if (accessKeyOfResponseLocation == null) {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            }

            try {
                responseLocationAccessKey = accessKeyOfResponseLocation.getString();
            } catch (MCDException mcde) {
                logger.debug("Error getting string for access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.debug("dbLocation of response: " + responseLocationAccessKey);

        try {
            responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        switch (pDiagComPrimitiveType) {
        case 1197:
        case 1200:
            // The casts depend on the type code: 1197 and 1200 are handled as jobs, 1190 and 1198
            // as services.
            currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
            break;

        case 1190:
        case 1198:
            currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest,
                    pRequestParameters, pRequestPdu, pResponse, responseParameters);
            break;

        case 1193:
        case 1201:
        case 1202:
            // TODO implement handler.
            break;

        default:
            // Any other type ends with ERROR before the trace message, so the leaving trace is not
            // written.
            logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
            return AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles the service responses.
     *
     * @param pDiagService
     * @param pDiagComPrimitiveType
     * @param pServiceShortName
     * @param pRequest
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @param pResponseParameters
     * @return NO_ERROR, in error cases something other
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService, int pDiagComPrimitiveType, String pServiceShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse,
            MCDResponseParameters pResponseParameters) {
        // Variables
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDValue responseMessage = null;
        byte[] responsePdu = null; // either the byte field or the hexadecimal representation
        String responsePduAsString = null;
        int responseState = -1;

        // Start:
        logger.trace("Entering handleServiceResponse(...).");

        // Get the response PDU (or - if applicable - the hexadecimal representation which got us here):
        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For type 1190 the PDU is unwrapped before logging, and the unwrapped bytes are what
            // the state check and the handlers below see.
            if (pDiagComPrimitiveType == 1190) {
                // Response on a hexadecimal request: extract the actual response PDU.
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // Only PDUs whose first byte is 118 (0x76) are truncated, and only for the debug line.
            // The first 59 characters are kept; the bus trace below always logs the full PDU.
            if (responsePduAsString.length() > 59 && responsePdu[0] == 118) {
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);

            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The prefix " <- [   " is eight characters and is cut by the hex length's digit
                // count, so lengths right-align in three columns. For example 10 gives "[  A]" and
                // 300 gives "[12C]"; four or more digits cut into the arrow itself.
                logger.busTrace(getCurrentJobRuntimeAsString() + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length())
                        + Integer.toHexString(responsePdu.length).toUpperCase() + "] " + Conversions.byteArray2String(responsePdu));
            }
        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Determine the status of the response
        if (pDiagComPrimitiveType == 1190) {
            // For the hexadecimal type the state comes from comparing request and response PDUs,
            // not from the response object.
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        } else {
            try {
                responseState = pResponse.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // 26625 is treated as positive and 26626 as negative; any other state gives ERROR.
        switch (responseState) {
        case 26625:
            logger.debug("Response is positive.");
            // Only type 1198 goes through the parameter-based handler; the hexadecimal type is
            // judged from raw PDUs.
            if (pDiagComPrimitiveType == 1198) {
                currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService, pServiceShortName, pRequestParameters, pRequestPdu, pResponse,
                        pResponseParameters, responsePdu);
            } else {
                currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
            }
            break;

        case 26626:
            logger.debug("Response is negative.");
            currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);

            // negativeResponseInformation is read only after handleNegativeServiceResponse has
            // run. A code equal to NRC 0x33's string form overrides whatever status that handler
            // returned.
            if (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_33_SECURITY_ACCESS_DENIED.toString())) {
                currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
            }
            break;

        default:
            logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleServiceResponse(...).");
        return currentJobStatus;
    }

    /**
     * Judging the responses from jobs
     *
     * @param pJob
     * @param pDiagComPrimitiveType
     * @param pJobShortName
     * @param pResponse
     * @param pResponseParameters
     * @return returns NO_ERROR if communication went well, otherwise some kind of error - status code
     */
    @Override
    protected AbstractJob.JobStatus handleJobResponse(MCDJob pJob, int pDiagComPrimitiveType, String pJobShortName, MCDResponse pResponse,
            MCDResponseParameters pResponseParameters) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        int responseState = -1;

        // Start:
        logger.trace("Entering handleJobResponse(...).");

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
            logger.busTrace("");
            // replaceFirst takes a regular expression, but "SinglJob_" has no special characters.
            // For example "SinglJob_SecurAcces" points to "MCD3_SecurAcces_*.asc".
            logger.busTrace("See " + pJobShortName.replaceFirst("SinglJob_", "MCD3_") + "_*.asc for trace of " + pJobShortName + ".");
            logger.busTrace("");
        }

        // Determine the status of the response
        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        switch (responseState) {
        case 26625:
            logger.debug("Response is positive.");
            currentJobStatus = handlePositiveJobResponse(pJob, pJobShortName, pResponse, pResponseParameters);
            break;

        case 26626:
            logger.debug("Response is negative.");
            currentJobStatus = handleNegativeJobResponse(pJob, pJobShortName, pResponse, pResponseParameters);
            break;

        default:
            logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handleJobResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles positive responses of jobs
     *
     * @param pJob
     * @param pJobShortName
     * @param pResponse
     * @param pResponseParameters
     * @return NO_ERROR if response is OK, otherwise something else
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveJobResponse(MCDJob pJob, String pJobShortName, MCDResponse pResponse, MCDResponseParameters pResponseParameters) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        // Start:
        logger.trace("Entering handlePositiveJobResponse(...).");

        // Names must match exactly; any other job name, even with a positive response, gives
        // ERROR.
        if (pJobShortName.equals("SinglJob_SecurAcces")) {
            currentJobStatus = handlePositiveJobResponseSecurityAccess(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_WriteFinge")) {
            currentJobStatus = handlePositiveJobResponseWriteFingerprint(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_FlashJobUDS")) {
            currentJobStatus = handlePositiveJobResponseFlashJobUDS(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_DataSet")) {
            currentJobStatus = handlePositiveJobResponseDataSet(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_PostDataSet")) {
            currentJobStatus = handlePositiveJobResponsePostDataSet(pResponseParameters);

        } else if (pJobShortName.equals("SinglJob_StartCommu")) {
            currentJobStatus = handlePositiveJobResponseStartCommunication(pResponseParameters);

        } else {
            logger.error("*** UNKNOWN job ***: " + pJobShortName);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handlePositiveJobResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles positive responses of services
     *
     * @param pService
     * @param pServiceShortName
     * @param pRequestParameters
     * @param pRequestPdu
     * @param pResponse
     * @param pResponseParameters
     * @param pResponsePdu
     * @return NO_ERROR if response is OK otherwise something else
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(MCDService pService, String pServiceShortName, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0L;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0;
        byte requestServiceIdentifier = 0;

        // Start:
        logger.trace("Entering handlePositiveServiceResponse(...).");

        // This guard keeps the read of byte 0 below from failing on an empty PDU.
        if (pResponsePdu.length < 1) {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        responseServiceIdentifier = pResponsePdu[0];

        // A positive response id must have bit 0x40 set; the extra 0xFF mask does not change the
        // result. A cleared bit returns EXCEPTION_CAUGHT rather than ERROR.
        if ((responseServiceIdentifier & 0x40 & 0xFF) == 0) {
            logger.error("The extracted response service id (" + "0x" + Conversions.byteArray2String(new byte[] { responseServiceIdentifier })
                    + ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The request service id is the response id minus 0x40; for example 0x62 gives 0x22, and
        // 0xC5 gives 0x85, which as a signed byte is -123.
        requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A response with no parameters is only warned about and returns NO_ERROR without reaching
        // any service handler.
        if (numberOfResponseParameters == 0) {
            // Ignore response with no parameters.
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        } else {
            switch (requestServiceIdentifier) {

            // The cast is needed because 0x85 does not fit a signed byte; without it this label
            // would never match the value computed from the response id.
            case (byte) 0x85:
                currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x10:
                currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x11:
                currentJobStatus = handlePositiveServiceResponseEcuReset(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x22:
                currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x28:
                currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x2E:
                currentJobStatus = handlePositiveServiceResponseWriteDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            case 0x31:
                currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
                break;

            // A request id without a case gives ERROR even though the ECU answered positively.
            default:
                logger.error("*** UNKNOWN service ***: " + pServiceShortName);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        }

        // Done:
        logger.trace("Leaving handlePositiveServiceResponse(...).");
        return currentJobStatus;
    }

    /**
     * Handles the Read Data By Identifier with the EcuIdentification parameter. Used for reading the ECU's FDS project data.
     *
     * @param pRequestParameters
     * @param pResponseParameters
     * @param pResponsePdu
     * @return NO_ERROR on success, otherwise something else
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(MCDRequestParameters pRequestParameters,
            MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;

        // Start:
        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        // ----- Get and verify the data identifier in the request ------------------------------------------
        // This value is only used for verification purposes:
        try {
            // The request's identifier is read only so it can be compared with the response's.
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // ----- Get and verify the data identifier in the response -----------------------------------------
        try {
            dataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A mismatch returns EXCEPTION_CAUGHT. Only a matching identifier is then used as the
        // table key below.
        if (!dataIdentifierResponse.equals(dataIdentifierRequest)) {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        // --------------------------------------------------------------------------------------------------

        // Get the parameters of the data record:
        try {
            // The data record row is chosen by the response's identifier value.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor",
                    dataIdentifierResponse);
        } catch (MCDException mcde) {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            params_tableRow = param_dataRecord.getParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // FDS_project_data is the only identifier handled; any other gives ERROR after the record
        // has already been read.
        if (dataIdentifierResponse.equals("FDS_project_data")) {
            currentJobStatus = handleDataRecordEcuIdentificationFdsProjecData(params_tableRow);
        } else {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        // Done:
        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");
        return currentJobStatus;
    }

    /**
     * Handles responses for the record data identifier from ECU identification.
     *
     * @param pResponseParametersDataRecord the table row of the data record
     * @return NO_ERROR, in all error cases something other
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationFdsProjecData(MCDResponseParameters pResponseParametersDataRecord) {
        // Variables:
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        byte[] tmpFdsProjectId = null;
        String keyType = null;

        // Start:
        logger.trace("Entering handleDataRecordEcuIdentificationFdsProjecData(...).");

        // Retrieve the FDS project id of an ECU
        try {
            tmpFdsProjectId = pResponseParametersDataRecord.getItemByName("Param_FDSProjeID").getValue().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting FDS project ID (Param_FDSProjeID).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The project id field is updated before the key type is checked, so it stays set even
        // when the key type is rejected below.
        fdsProjectIdEcu = Conversions.byteArray2Long(tmpFdsProjectId);
        logger.info("FDS project ID (dec): " + fdsProjectIdEcu);

        // Retrieve the FDS project key type of an ECU
        try {
            keyType = pResponseParametersDataRecord.getItemByName("Param_KeyType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting key type (Param_KeyType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The comparison is exact and case-sensitive. development maps to "E" and production to
        // "S".
        if (keyType.equals("development")) {
            fdsKeyTypeEcu = "E";
        } else if (keyType.equals("production")) {
            fdsKeyTypeEcu = "S";
        } else {
            // An unknown key type leaves fdsKeyTypeEcu at its previous value, null if never set,
            // and the next line logs that value.
            logger.error("*** UNKNOWN key type ***: " + keyType);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.info("FDS key type: " + fdsKeyTypeEcu);

        // Done:
        logger.trace("Leaving handleDataRecordEcuIdentificationFdsProjecData(...).");
        return currentJobStatus;
    }

	/**
	 * Subtracted from 65500 to cap P2* when the PDU API is not used. Left at 0, the cap is the
	 * full 65500 ms.
	 */
	protected long savedCanTransmissionTime = 0L;
	
	/**
	 * Checks that the response echoes the requested session type, then applies the P2 and P2*
	 * timings from the response. A mismatch stops before any timing is touched.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for diagnosticSessionControl
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		long p2CanServer = 0;
		long p2StarCanServer = 0;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");
		
		// Step 1: Get diagnosticSessionType of request...
		try {
			diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get diagnosticSessionType of response... 
		try {
			diagnosticSessionTypeResponse = pResponseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
			// The request value may be null here, and it then counts as a mismatch. A null
			// response value throws instead, because equals is called on it.
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Get P2_CAN_Server from response...
		try {
			// If either timing cannot be read, the method returns NO_ERROR and the current session
			// timings stay in force. The trailing-byte check in step 7 is then skipped as well.
			p2CanServer = pResponseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(ex);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");

		// Step 5: Get P2*_CAN_Server from response...
		try {
			p2StarCanServer = pResponseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(ex);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");

		// Step 6: ...and update session timings
		
		// Without PDU API, limit P2*_CAN_Server to the maximum timeout the Softing EIDBSS firmware supports
		if (!isPduApiUsed && p2StarCanServer > 65500L - savedCanTransmissionTime) {
			// Without the PDU API, P2* is capped so that it plus savedCanTransmissionTime stays
			// within 65500 ms. With savedCanTransmissionTime 500 the cap is 65000, so a reported
			// P2* of 65535 becomes 65000. With the default of 0 the cap is 65500.
			logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (" + (65500L - savedCanTransmissionTime) + " ms)...");
			logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
			// The cast to int keeps the value for any saved transmission time from 0 to 65500. The
			// result is widened back to long on assignment.
			p2StarCanServer = (int)(65500L - savedCanTransmissionTime);
			
			logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
		}
		
		try {
			currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);

		} catch (MCDException ex) {
			logger.error("Error updating session timings.");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// A failing status from updateSessionTimings is returned as it is, before the
		// trailing-byte check runs.
		if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			return currentJobStatus;
		}

		// Step 7: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 6) {
			// Length 6 is one response SID byte, one session type byte and two bytes each for P2
			// and P2*. Only longer PDUs are logged, and they never change the returned status.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
		
		return currentJobStatus;
	}

	/**
	 * Fails only when the reset type echoed in the response differs from the request. Extra bytes
	 * only produce a warning.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseEcuReset(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for ecuReset
		String resetTypeRequest = null;
		String resetTypeResponse = null;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseEcuReset(...).");
		
		// Step 1: Get reset type of request...
		try {
			resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting reset type of request (Param_ResetType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get reset type of response... 
		try {
			resetTypeResponse = pResponseParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting reset type of response (Param_ResetType).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (!resetTypeResponse.equals(resetTypeRequest)) {
			logger.error("resetType of response does NOT match request: " + resetTypeRequest + " / " + resetTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 2) {
			// Length 2 is the response SID plus the reset type byte.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseEcuReset(...).");
		return currentJobStatus;		
	}
	
	/**
	 * Checks the echoed record data identifier. How it compares depends on the data type of the
	 * request parameter.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeDataByIdentifier
		// record data identifier
		int recordDataIdentifierDataType = -1;
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;
		short recordDataIdentifierRequestRawValue = -1;
		short recordDataIdentifierResponseRawValue = -1;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifier(...).");
		
		// Step 1: Get data type of record data identifier of request
		try {
			recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();

		} catch (MCDException ex) {
			logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Data types 1 and 14 compare the identifier as strings, and type 11 compares it as a
		// number. Any other type skips the identifier check, so only the length check can warn.
		switch (recordDataIdentifierDataType) {
			case 1:
			case 14:
				// Step 2: Get record data identifier of request...
				try {
					recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Step 3: Get record data identifier of response... 
				try {
					recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Step 4: ...and compare it with the value from request
				if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
					logger.error("recordDataIdentifier of response does NOT match request: " + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
					return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
				}
				break;
			case 11:
				try {
					// The cast to short compares only the low 16 bits, so 0x1F190 and 0xF190 count
					// as equal. Integer.toHexString sign-extends the short, so an identifier of
					// 0xF190 is logged as FFFFF190.
					recordDataIdentifierRequestRawValue = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try {
					recordDataIdentifierResponseRawValue = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} catch (MCDException ex) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(ex);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
					logger.error("recordDataIdentifier of response does NOT match request: 0x" + Integer.toHexString(recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x" + Integer.toHexString(recordDataIdentifierResponseRawValue).toUpperCase());
					return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
				}
				break;
			default:      // Do nothing
				break;
		}
		
		// Step 5: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 3) {
			// Length 3 is the response SID plus the two identifier bytes.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifier(...).");		
		return currentJobStatus;	
	}

	/**
	 * Always compares the identifier numerically, whatever its data type.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeDataByIdentifierGeneric
		// record data identifier
		short recordDataIdentifierRequest = 0;
		short recordDataIdentifierResponse = 0;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");
		
		// Step 1: Get record data identifier of request...
		try {
			// Both identifiers are cut to their low 16 bits before comparing, as in the type 11
			// case of the non-generic handler. Values of 0x8000 and above are logged
			// sign-extended, such as FFFFF190.
			recordDataIdentifierRequest = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Get record data identifier of response... 
		try {
			recordDataIdentifierResponse = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 3: ...and compare it with the value from request
		if (recordDataIdentifierResponse != recordDataIdentifierRequest) {
			logger.error("recordDataIdentifier of response does NOT match request: 0x" + Integer.toHexString(recordDataIdentifierRequest).toUpperCase() + " / " + Integer.toHexString(recordDataIdentifierResponse).toUpperCase());
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		
		// Step 4: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 3) {
			// Length 3 is the response SID plus the two identifier bytes, as in the non-generic
			// handler.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");		
		return currentJobStatus;
	}
	
	/**
	 * Maps the completion status of the security access job to a JobStatus. A failure to read the
	 * status gives EXCEPTION_CAUGHT, not SECURITY_ACCESS_FAILED.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseSecurityAccess(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for securityAccess
		String jobCompletionStatusSecurityAccess = null;
		
		logger.trace("Entering handlePositiveJobResponseSecurityAccess(...).");
		
		// Step 1: Get completion status of security access runtime library call
		try {
			jobCompletionStatusSecurityAccess = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusSecurityAccess.equals("Job completed successfully") && !jobCompletionStatusSecurityAccess.equals("Job completed with warnings")) {
			// Success means an exact, case-sensitive match with one of the two completion strings.
			// "with warnings" counts as success, and any other text gives SECURITY_ACCESS_FAILED.
			currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseSecurityAccess(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponseWriteFingerprint(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for writeFingerprint
		String jobCompletionStatusWriteFingerprint = null;
		
		logger.trace("Entering handlePositiveJobResponseWriteFingerprint(...).");
		
		// Step 1: Get completion status of write fingerprint runtime library call
		try {
			jobCompletionStatusWriteFingerprint = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusWriteFingerprint.equals("Job completed successfully") && !jobCompletionStatusWriteFingerprint.equals("Job completed with warnings")) {
			// The same two completion strings count as success here. Any other text maps to
			// ERROR_WRITING_FINGERPRINT.
			currentJobStatus = AbstractJob.JobStatus.ERROR_WRITING_FINGERPRINT;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseWriteFingerprint(...).");	
		return currentJobStatus;
	}

	/**
	 * Same mapping as security access, but a failure is reported as plain ERROR.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseFlashJobUDS(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for flashJobUds
		String jobCompletionStatusFlashJob = null;
		
		logger.trace("Entering handlePositiveJobResponseFlashJobUDS(...).");
		
		// Step 1: Get completion status of flash job runtime library call
		try {
			jobCompletionStatusFlashJob = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusFlashJob.equals("Job completed successfully") && !jobCompletionStatusFlashJob.equals("Job completed with warnings")) {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseFlashJobUDS(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponseDataSet(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for dataset
		long resultOfDataSet = 0;
		
		logger.trace("Entering handlePositiveJobResponseDataSet(...).");
		
		// Step 1: Get result of data set
		try {
			resultOfDataSet = pResponseParameters.getItemByName("OPA_Resul").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting job result (OPA_Resul).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Result of Data Set is: " + resultOfDataSet + ".");
		
		// Convert result of data set to JobStatus
		if (resultOfDataSet == 0) {
			// Zero is the only success value, and every nonzero result maps to ERROR. getUint32 is
			// read into a long, so large unsigned values cannot turn negative.
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseDataSet(...).");	
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveJobResponsePostDataSet(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for post_dataset
		long resultOfPostDataSet = 0;
		
		logger.trace("Entering handlePositiveJobResponsePostDataSet(...).");
		
		// Step 1: Get result of post dataset
		try {
			// This handler reads OPA_OutParam, not OPA_Resul as the data set handler does. Zero is
			// still the only success value.
			resultOfPostDataSet = pResponseParameters.getItemByName("OPA_OutParam").getValue().getUint32();
		} catch (MCDException ex) {
			logger.error("Error getting job result (OPA_OutParam).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");
		
		// Convert result of post data set to JobStatus
		if (resultOfPostDataSet == 0) {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponsePostDataSet(...).");	
		return currentJobStatus;
	}

	/**
	 * Handles both starting and restarting communication with the same completion string rule.
	 */
	protected AbstractJob.JobStatus handlePositiveJobResponseStartCommunication(MCDResponseParameters pResponseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for startCommunication / reStartCommunication
		String jobCompletionStatusStartCommunication = null;
		
		logger.trace("Entering handlePositiveJobResponseStartCommunication(...).");
		
		// Step 1: Get completion status of startCommunication / reStartCommunication
		try {
			jobCompletionStatusStartCommunication = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException ex) {
			logger.error("Error getting job completion status (OPA_JobComplStatu).");
			logger.logThrowable(ex);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
		
		// Convert completion status of job to JobStatus
		if (!jobCompletionStatusStartCommunication.equals("Job completed successfully") && !jobCompletionStatusStartCommunication.equals("Job completed with warnings")) {
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		} else {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		
		logger.trace("Leaving handlePositiveJobResponseStartCommunication(...).");	
		return currentJobStatus;
	}

	/**
	 * Nothing is compared against the request. Only extra bytes are reported.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseCommunicationControl(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// Necessary local variables for communicationControl
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
		
		// Step 1: Any additional unexpected response parameters? --> Display warning!
		if (pResponsePdu.length > 2) {
			// Length 2 is the response SID plus the control type byte.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");		
		return currentJobStatus;
	}


    /* Handling of Service/PDU groups */
    protected AbstractJob.JobStatus handlePositiveServiceResponseRoutineControl(final MCDRequestParameters pRequestParameters, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        // Checks a positive RoutineControl response and hands it to the matching routine handler.
        // The result stays NO_ERROR unless a branch below changes it. Any MCDException while
        // reading a parameter returns EXCEPTION_CAUGHT at once, so the "Leaving" trace is not
        // written on those paths.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        String routineControlTypeRequest = null;
        String routineControlTypeResponse = null;
        String routineIdentifierRequest = null;

        logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");

        /* get routine control type of request */
        try {
            // The three calls in this chain share one catch, so a failure in the lookup, the value
            // or the string conversion all give the same log line and EXCEPTION_CAUGHT.
            routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine control type of request (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine control type of response */
        try {
            routineControlTypeResponse = pResponseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine control type of response (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* check if response routine control type matches request */
        if(!routineControlTypeResponse.equals(routineControlTypeRequest)) {
            // Reached when the control type echoed in the response differs from the one sent. This
            // is checked before the identifier is read, so no routine handler ever sees a response
            // whose control type does not match the request.
            logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / " + routineControlTypeResponse);
            return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
        }

        /* get ident of request */
        try {
            // The identifier comes from the request, not the response, so the dispatch below
            // follows what was asked for. All comparisons use String.equals on the exact display
            // texts, so a difference in case or spelling falls into the unknown branch.
            routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* inspect routine control type and identifier */
        if(routineControlTypeResponse.equals("Start Routine")) {
            /* inspect routine identifier */
            if(routineIdentifierRequest.equals("Erase VW memory") || routineIdentifierRequest.equals("Calculate checksum")) {
                /* nothing to do here */

            } else if(routineIdentifierRequest.equals("Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis")) {
                /* handle Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else if(routineIdentifierRequest.equals("End_of_writing_secured_data_of_protection_of_vehicle_diagnosis")) {
                /* handle End_of_writing_secured_data_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else if(routineIdentifierRequest.equals("Request_configuration_of_protection_of_vehicle_diagnosis")) {
                /* handle Request_configuration_of_protection_of_vehicle_diagnosis */
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(routineIdentifierRequest, pResponseParameters, pResponsePdu);

            } else {
                /* unknown routine identifier */
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                // An unknown identifier under "Start Routine" gives ERROR without touching the job
                // info. "Erase VW memory" and "Calculate checksum" are accepted there without any
                // checks; their outcome is only checked through "Request Routine Results".
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        } else if(routineControlTypeResponse.equals("Request Routine Results")) {
            /* inspect routine identifier */
            if(routineIdentifierRequest.equals("Erase VW memory") || routineIdentifierRequest.equals("Calculate checksum")) {
                /* handle routineStatus */
                currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else {
                /* unknown routine identifier */
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                // Under "Request Routine Results", only "Erase VW memory" and "Calculate checksum"
                // are handled; every other identifier gives ERROR.
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        } else {
            /* unknown routine control type! */
            logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
            // Any control type other than the two texts above gives ERROR, even when request and
            // response agree.
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");

        // On this path, a mismatch or unknown value has already been logged. The routine handlers
        // may also have set the job info.
        return currentJobStatus;
    }

    /* Handling of routineStatusRecord */
    protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        // Checks the status record of a "Begin_of_writing..." start. Three values are read from
        // the nested Param_RoutiStatuRecor structure: routine result, routine status and result of
        // writing. All three must be read without an MCDException before any of them is checked.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredDara = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfSecuredDara = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfSecuredDara = null;
        String responseMessageString = null;

        logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        /* get response parameter routineStatusRecord */
        try {
            // Each lookup step below has its own try block, so the error log names exactly which
            // step failed. The first failure ends the method, and none of the checks further down
            // run.
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameters of routineStatusRecord */
        try {
            // Param_RoutiStatuRecor is a structure. Its child parameters are looked up here, not
            // on the top-level response.
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameter routineResult */
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineResult */
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine result */
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine result is: " + routineResult);

        /* get response parameter routineStatus */
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineStatus */
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine status */
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine status is: " + routineStatus);

        /* get response parameter ResultOfWritingOfSecuredDara */
        try {
            responseParameterResultOfWritingOfSecuredDara = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfWritiOfSecurData");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value ResultOfWritingOfSecuredDara */
        try {
            valueResultOfWritingOfSecuredDara = responseParameterResultOfWritingOfSecuredDara.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfWritiOfSecurData!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get result of writing of secured data */
        try {
            resultOfWritingOfSecuredDara = valueResultOfWritingOfSecuredDara.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Result of writing of secured data is: " + resultOfWritingOfSecuredDara);

        /* inspect routineResult */
        if(!routineResult.equals("Correct Results")) {
            // The three checks are independent ifs, not an else-if chain. Each one runs even after
            // an earlier one fails, so every failing value is logged and passed to setJobInfo.
            // Once the status is ERROR, no later check sets it back.
            logger.error("The routine could NOT be executed successfully: " + routineResult);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect RoutineStatus */
        if(!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect ResultOfWritingOfSecuredDara */
        if(!resultOfWritingOfSecuredDara.equals("Begin_of_writing_of_secured_data_successful")) {
            // Only the exact text "Begin_of_writing_of_secured_data_successful" counts as success
            // here.
            logger.error("Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredDara);

            /* report error in job info */
            setJobInfo("ERROR: Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredDara);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* check for additional response parameter */
        if(pResponsePdu.length > (3 + 3)) {
            // Reached only for PDUs longer than 3 + 3 = 6 bytes. For example, a 7-byte PDU is
            // logged here, while one of 6 bytes or fewer passes silently. This is only a warning
            // and never changes the returned status.
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        return currentJobStatus;
    }

    /**
     * Checks the status record of an "End_of_writing..." start, following the same steps as the
     * begin handler. The difference is the third value: Param_ResulOfTermi is read instead of the
     * result of writing, and two texts count as success.
     */
    protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredData = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfTermination = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfTermination = null;
        String responseMessageString = null;

        logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        /* get response parameter routineStatusRecord */
        try {
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameters of routineStatusRecord */
        try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get response parameter routineResult */
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineResult */
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine result */
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine result is: " + routineResult);

        /* get response parameter routineStatus */
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value routineStatus */
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get routine status */
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Routine status is: " + routineStatus);

        /* get response parameter ResultOfTermination */
        try {
            // Although the variable is named for writing of secured data, it holds
            // Param_ResulOfTermi.
            responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfTermi");
        } catch(MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfTermi).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get value ResultOfTermination */
        try {
            valueResultOfWritingOfTermination = responseParameterResultOfWritingOfSecuredData.getValue();
        } catch(MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfTermi!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* get result of termination */
        try {
            resultOfWritingOfTermination = valueResultOfWritingOfTermination.getValueAsString();
        } catch(MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfTermi).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Result of writing of secured data is: " + resultOfWritingOfTermination);

        /* inspect routineResult */
        if(!routineResult.equals("Correct Results")) {
            logger.error("The routine could NOT be executed successfully: " + routineResult);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect RoutineStatus */
        if(!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);

            /* report error in job info */
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* inspect ResultOfTermination */
        if(!(resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_finished_successful") ||
             resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_canceled_successful"))) {
            // Reached only when the termination result is neither the "finished" nor the
            // "canceled" success text. A canceled write that ended correctly therefore does not
            // cause ERROR here.
            logger.error("End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);

            /* report error in job info */
            setJobInfo("ERROR: End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);

            /* Set error status. */
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        /* check for additional response parameter */
        if(pResponsePdu.length > (3 + 3)) {
            // As in the begin handler, a PDU longer than 6 bytes only causes a warning.
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

        return currentJobStatus;
    }
	
	/**
	 * Handles the routine status record of the request for the configuration of the protection of vehicle diagnosis.
	 * @param pRoutineIdentifier the routine identifier.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis (String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		// The status starts as NO_ERROR and changes to ERROR only through the three checks of the
		// status record. Any failure to read a parameter returns EXCEPTION_CAUGHT at once, without
		// setting job info.
		JobStatus				currentJobStatus							= JobStatus.NO_ERROR;
		MCDResponseParameter	responseParameterRoutineStatusRecord		= null;
		MCDResponseParameters	responseParametersRoutineStatusRecord		= null;
		MCDResponseParameter	responseParameterRoutineResult				= null;
		MCDResponseParameter	responseParameterRoutineStatus				= null;
		MCDResponseParameter	responseParameterPvdConfiguration			= null;
		MCDResponseParameter	responseParameterNumberOfPvdObjects			= null;
		MCDResponseParameter	responseParameterListOfPvdObjects			= null;
		MCDResponseParameters	responseParametersListOfPvdObjects			= null;
		MCDResponseParameter	responseParameterCurrentPvdObject			= null;
		MCDResponseParameters	responseParametersCurrentPvdObject			= null;
		MCDResponseParameter	responseParameterServiceId					= null;
		MCDResponseParameter	responseParameterParameter					= null;
		MCDValue				valueRoutineResult							= null;
		MCDValue				valueRoutineStatus							= null;
		MCDValue				valuePvdConfiguration						= null;
		MCDValue				valueNumberOfPvdObjects						= null;
		MCDValue				valueServiceId								= null;
		MCDValue				valueParameter								= null;
		String					routineResult								= null;
		String					routineStatus								= null;
		String					pvdConfiguration							= null;
		long					i											= 0;
		int						numberOfPvdObjects							= 0;
		short					serviceId									= 0;
		int						parameter									= 0;
		Set<Integer>			e2eSecuredWritableDataIdentifiers			= null;
		String					responseMessageString						= null;
		
		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		// Param_RoutiStatuRecor:  routine status record.
		try
		{
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valueRoutineResult = responseParameterRoutineResult.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			routineResult = valueRoutineResult.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);
		// Param_RoutiStatu:  Routine status.
		try
		{
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			routineStatus = valueRoutineStatus.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);
		// Param_PVDConfi:  PVD configuration.
		try
		{
			responseParameterPvdConfiguration = responseParametersRoutineStatusRecord.getItemByName("Param_PVDConfi");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valuePvdConfiguration = responseParameterPvdConfiguration.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_PVDConfi!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			pvdConfiguration = valuePvdConfiguration.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine result (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("PVD_configuration is: " + pvdConfiguration);
		// Check whether everything went fine.
		if ( ! routineResult.equals("Correct Results"))
		{
			// All three checks are always evaluated, so every mismatch is logged and reported, and
			// any one of them leaves the status at ERROR. The texts are compared exactly,
			// including case and spaces.
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = JobStatus.ERROR;
		}
		if ( ! routineStatus.equals("Routine Finished Correctly"))
		{
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = JobStatus.ERROR;
		}
		if ( ! pvdConfiguration.equals("PVD_end_to_end_secured_data"))
		{
			logger.error("Unexpected PVD_configuration: " + pvdConfiguration);
			setJobInfo("ERROR: Unexpected PVD_configuration: " + pvdConfiguration);
			currentJobStatus = JobStatus.ERROR;
		}
		// Continue only if everything went fine.
		if (currentJobStatus != JobStatus.ERROR)
		{
			// Param_NumbeOfPVDObjec:  number of PVD objects.
			try
			{
				// The count and the list are read only after the status record passed. When a
				// check fails, their absence from the response is not treated as an error.
				responseParameterNumberOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_NumbeOfPVDObjec");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_NumbeOfPVDObjec).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				valueNumberOfPvdObjects = responseParameterNumberOfPvdObjects.getValue();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting value of Param_NumbeOfPVDObjec!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				// getUint32 yields a long, and the cast keeps only its low 32 bits. A count of
				// 0x80000000 becomes -2147483648, so the list below is skipped and an empty set is
				// still stored on the target ECU.
				numberOfPvdObjects = (int)valueNumberOfPvdObjects.getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting routine result (Param_PVDConfi).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of PVD objects: " + numberOfPvdObjects);
			// The set is created before the count check, so a count of zero still hands an empty
			// set to the target ECU rather than null. Because it is a set, a data identifier
			// listed twice is stored once.
			e2eSecuredWritableDataIdentifiers = new HashSet<>();
			// Proceed only if there is at least one PVD object.
			if (numberOfPvdObjects > 0)
			{
				// Param_ListOfPVDObjec:  list of PVD objects.
				try
				{
					responseParameterListOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_ListOfPVDObjec");
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				try
				{
					responseParametersListOfPvdObjects = responseParameterListOfPvdObjects.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// Loop through list of writable data identifiers that are protected by E2E.
				for (i=0; i<numberOfPvdObjects; i++)
				{
					try
					{
						responseParameterCurrentPvdObject = responseParametersListOfPvdObjects.getItemByIndex(i);
						try
						{
							responseParametersCurrentPvdObject = responseParameterCurrentPvdObject.getParameters();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec) with index " + i + ".");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						// Param_Servi:  service identifier / service id.
						try
						{
							responseParameterServiceId = responseParametersCurrentPvdObject.getItemByName("Param_Servi");
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting response parameter (Param_Servi).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							valueServiceId = responseParameterServiceId.getValue();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting value of Param_Servi!");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							// Only the low 16 bits of the UINT32 are kept before the comparison
							// with 46 below.
							serviceId = (short)valueServiceId.getUint32();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting service ID (Param_Servi).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						// Skip this PVD object if it does not refer to WriteDataByIdentifier (0x2E).
						if (serviceId != 46)
						{
							// Converting the short to long extends its sign, so a negative service
							// ID prints as sixteen hex digits; for example -1 prints as
							// FFFFFFFFFFFFFFFF.
							logger.debug("Skipping PVD object with irrelevant service ID 0x" + Long.toHexString((short)serviceId).toUpperCase() + ".");
							continue;
						}
						// Param_Param:  service parameter; here current writable data identifier protected by E2E.
						try
						{
							responseParameterParameter = responseParametersCurrentPvdObject.getItemByName("Param_Param");
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting response parameter (Param_Param).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							valueParameter = responseParameterParameter.getValue();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting value of Param_Param!");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							// The UINT32 is narrowed to int before it is added to the set, so
							// values above 0x7FFFFFFF are stored as negative numbers.
							parameter = (int)valueParameter.getUint32();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting parameter (Param_Param).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Current service ID / data identifier: 0x" + Long.toHexString((short)serviceId).toUpperCase() + " / 0x" + Long.toHexString(parameter).toUpperCase());
						// Collect the data identifiers that are protected by E2E.
						e2eSecuredWritableDataIdentifiers.add(parameter);
					}
					catch (MCDException mcde)
					{
						logger.error("Error getting list of PVD objects (Param_ListOfPVDObjec).");
						logger.logThrowable(mcde);
					}
				}
			}
			// This is reached only when all three status checks passed; on ERROR the target ECU is
			// not given any set. targetEcu must be non-null by now, since nothing in this class
			// assigns it.
			targetEcu.setE2eSecuredWritableDataIdentifiers(e2eSecuredWritableDataIdentifiers);
		}
		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		return currentJobStatus;
	}
	
	/**
	 * handleRoutineStatusRequestRoutineResultsDataSet
	 * @param pRoutineIdentifier the routine identifier.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet (String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		// The routine result is judged against a single success text for both routines. The
		// routine identifier is used only to choose the error status.
		JobStatus				currentJobStatus							= JobStatus.NO_ERROR;
		MCDResponseParameter	responseParameterRoutineStatusRecord		= null;
		MCDResponseParameters	responseParametersRoutineStatusRecord		= null;
		MCDResponseParameter	responseParameterRoutineResult				= null;
		MCDValue				valueRoutineResult							= null;
		String					routineResult								= null;
		String					responseMessageString						= null;
		
		logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
		// A response without routine status record is taken as success.
		if (pResponsePdu.length >= 4 && pResponsePdu.length < 7)
		{
			// Only a PDU of 4 to 6 bytes takes this shortcut. The result is set to the success
			// text, so the check below passes and NO_ERROR is returned for, say, a 5-byte
			// response. A PDU shorter than 4 or of 7 or more bytes is parsed instead.
			logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
			routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
		}
		else
		{
			// Param_RoutiStatuRecor:  routine status record.
			try
			{
				responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				valueRoutineResult = responseParameterRoutineResult.getValue();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting value of Param_RoutiResul!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				routineResult = valueRoutineResult.getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting routine result (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Routine result is: " + routineResult);
		}
		// Check whether everything went fine.
		if ( ! routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum"))
		{
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			// Map the failed routine to its specific error status.
			if (pRoutineIdentifier.equals("Erase VW memory"))
			{
				// The routine identifier is matched as exact text. Any identifier other than these
				// two falls back to the generic ERROR status.
				currentJobStatus = JobStatus.ERASE_ERROR;
			}
			else if (pRoutineIdentifier.equals("Calculate checksum"))
			{
				currentJobStatus = JobStatus.CHECKSUM_ERROR;
			}
			else
			{
				logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
				currentJobStatus = JobStatus.ERROR;
			}
		}
		// Check if the response message contains any data that wasn't parsed!
		if (pResponsePdu.length > 7)
		{
			// Only PDUs of more than 7 bytes are logged here. A 7-byte PDU is parsed without a
			// warning, and the extra bytes never change the status.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
		return currentJobStatus;
	}
	
	/**
	 * handlePositiveServiceResponseControlDTCSetting
	 * @param pRequestParameters the request parameters.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		JobStatus		currentJobStatus							= JobStatus.NO_ERROR;
		String			responseMessageString						= null;
		
		logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");
		// Check if the response message contains any data that wasn't parsed!
		if (pResponsePdu.length > 2)
		{
			// A positive response longer than 2 bytes is only logged; the status is always
			// NO_ERROR.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
		return currentJobStatus;
	}
	
	/**
	 * getProtocolParameterString
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as a string.
	 * @throws MCDException 
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		// Both steps rethrow after a debug log, so this method never returns null in place of an
		// error.
		MCDValue					mcdValue					= null;
		String						value						= null;
		
		logger.trace("Entering getProtocolParameterString(...).");
		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}
	
	/**
	 * getProtocolParameterUint32
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as an UINT32.
	 * @throws MCDException 
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		MCDValue					mcdValue					= null;
		// The value is returned as a long so that the full UINT32 range fits. The initial -1 is
		// never returned, because a failure throws instead.
		long						value						= -1;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			value = mcdValue.getUint32();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterUint32(...).");
		return value;
	}

	/**
	 * getProtocolParameterValue
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as MCDValue object.
	 * @throws MCDException 
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		// The fetch comes before the lookup, and the value is then read from the set's request
		// parameters. Every failure is logged at debug level and rethrown, so the caller decides
		// how to report it.
		MCDValue					comParamValue				= null;
		MCDRequestParameter			comParam					= null;
		
		logger.trace("Entering getProtocolParameterValue(...).");
		try
		{
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterValue(...).");
		return comParamValue;
	}

	/**
	 * setProtocolParameterValue
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @param pValue the new value for the protocol parameter.
	 * @return always null.
	 * @throws MCDException 
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException
	{
		// The steps run in a fixed order: fetch, look up, read the current value for the log, set
		// the new value, then update the parameter set. Every MCDException is rethrown to the
		// caller, and the returned result is always null.
		MCDRequestParameter						comParam		= null;
		MCDValue								comParamValue	= null;
		MCDResult								result			= null;
		String									currentValue	= null;
		
		logger.trace("Entering setProtocolParameterValue(...).");
		// Fetch the current value of the protocol parameter from the interface before changing it.
		try
		{
			// The fetch comes first, so the current value logged below is read after the fetch
			// from the interface.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
			logger.logThrowable(mcde);
			throw mcde;
		}
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			throw mcde;
		}
		try
		{
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			currentValue = comParamValue.getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try
		{
			// The changed value is passed back to the parameter with setValue. If either call
			// throws, the method rethrows before updateProtocolParameters runs.
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde)
		{
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}
		// This is reached only after the new value was set on the parameter. Every earlier failure
		// throws first, so no update runs for a value that was not applied.
		updateProtocolParameters(pProtocolParameterSet);
		// This is just for debugging.
		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
		{
			try
			{
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch (MCDException mcde)
			{
				logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
				throw mcde;
			}
			try
			{
				// This read-back goes through the protocolParameters field, not through
				// pProtocolParameterSet. That field must be non-null whenever this branch runs,
				// because a NullPointerException is not caught by the MCDException handler.
				logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				throw mcde;
			}
		}
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}


	/**
	 * Reads the communication parameter's current value from the interface as A_UINT32, overwrites
	 * it with pValue and applies the set. Any MCD failure is logged and rethrown unchanged.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result				= null;
		long currentValue				= -1;

		logger.trace("Entering setProtocolParameterValue(...).");
		try {
			// The value is fetched from the interface first, so the logged old value reflects the
			// interface and not a stale request value.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		} catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}
		
		// Setting the value only changes the request parameter; this call applies the whole set
		// afterwards.
		updateProtocolParameters(pProtocolParameterSet);
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}
	
	/**
	 * Checks each required name against the SHORT-NAMEs of all data primitives at the database
	 * location. Each missing name is logged as fatal and sets this.jobStatus to ERROR. Any failure
	 * reading the primitives returns EXCEPTION_CAUGHT at once.
	 */
	protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
		AbstractJob.JobStatus currentJobStatus			= jobStatus;
		MCDDbDataPrimitives dbDataPrimitives			= null;
		long dbDataPrimitiveCount						= 0;
		MCDDbDataPrimitive dbDataPrimitive				= null;
		String dbDataPrimitiveShortName					= null;
		boolean isDiagCommAvailable						= false;
		
		try {
			dbDataPrimitives        = this.dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			// logMessage is a shared field, rebuilt for each name, so OK or MISSING is appended to
			// that name's prefix only.
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			// The scan does not stop at the first match, so every primitive is read for every
			// required name. A name present twice logs OK twice.
			for (long j = 0; j < dbDataPrimitiveCount; j++) {
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
								
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage += "OK.";
					logger.debug(logMessage);
				}
			}
			
			if (!isDiagCommAvailable) {
				logMessage  += "*** MISSING ***.";
				logger.fatal(logMessage);
				this.jobStatus = AbstractJob.JobStatus.ERROR;
			}
		}
		
		return currentJobStatus;		
	}
	
	/**
	 * Never returns null: a null value becomes a NullPointerException, so the typed getters below
	 * can call on the result directly.
	 */
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		MCDValue value = null;

		logger.trace("Entering getParameterValue(...).");
		
		// The SHORT-NAME is read only for this log level. Otherwise shortName stays null, which is
		// why the error below has a variant without it.
		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}
			logger.debug("Getting value of parameter: " + shortName);
		}
		
		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		
		if (value == null) {
			logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		logger.trace("Leaving getParameterValue(...).");
		return value;
	}
	
	/**
	 * Returned as long because an A_UINT32 can exceed the int range.
	 */
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		long value = 0;

		logger.trace("Entering getParameterValueUint32(...).");

		mcdValue = getParameterValue(pParameter);

		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueUint32(...).");
		return value;
	}

	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		int value = 0;

		logger.trace("Entering getParameterValueUint32AsInteger(...).");

		longValue = getParameterValueUint32(pParameter);

		// Only the upper bound is checked. For example, 2147483648 is rejected, and 2147483647 is
		// the largest value accepted.
		if (longValue > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");			
		} else {
			value = (int) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		return value;
	}

	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		short value = 0;

		logger.trace("Entering getParameterValueUint32AsShort(...).");

		longValue = getParameterValueUint32(pParameter);

		// Values up to 32767 pass; 32768 and above are rejected.
		if (longValue > Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");			
		} else {
			value = (short) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsShort(...).");
		return value;
	}	
	
	protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		byte value = 0;

		logger.trace("Entering getParameterValueUint32AsByte(...).");

		longValue = getParameterValueUint32(pParameter);

		// Values up to 127 pass; 128 and above are rejected, even though they fit into an unsigned
		// byte.
		if (longValue > Byte.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");			
		} else {
			value = (byte) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsByte(...).");
		return value;
	}	
	
	protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getParameterValueAsString(...).");

		mcdValue = getParameterValue(pParameter);

		try {
			value = mcdValue.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
			throw mcde;
		}

		if (value == null) {
			logger.error("MCDValue.getValueAsString() returned null!");
			throw new NullPointerException("MCDValue.getValueAsString() returned null!");
		}

		logger.trace("Leaving getParameterValueAsString(...).");

		return value;
	}

	/**
	 * Parses the XMLMSG, picks the target ECU and copies its data into the fields. Returns
	 * NO_ERROR, EXCEPTION_CAUGHT, ERROR_DATABASE_NO_DATA or
	 * ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS.
	 */
	protected AbstractJob.JobStatus readXmlMsg(String pFileName) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		Service42ResponseParser service42ResponseParser = null;
		boolean xmlReadSuccessfully = false;
		Service42Response service42Response = null;
		Vector<TargetEcu> targetEcus = null;

		logger.trace("Entering readXmlMsg(...).");

		service42ResponseParser = new Service42ResponseParserImpl(logger,
				                                                  vendorSpecific,
				                                                  this.dbLocationOfLogicalLink,
				                                                  this.expectedDiagnosticAddress,
				                                                  this.writeApplicationDataSets,
				                                                  this.writeBootloaderDataSets,
				                                                  this.writeCalibrations);

		// Any exception from the parser is reduced to EXCEPTION_CAUGHT without logging the
		// throwable; a false result is reported the same way.
		try {
			xmlReadSuccessfully = service42ResponseParser.readXML(pFileName);
		} catch (Exception e) {
			logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (!xmlReadSuccessfully) {
			logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		service42Response = service42ResponseParser.getService42Response();

		// 0 is the marker for no address provided, so every target ECU in the file is a candidate.
		if (this.expectedDiagnosticAddress == 0) {
			logger.warn("No DIAGNOSTIC_ADDRESS provided! Getting PARAMETER_DATA for any DIAGNOSTIC_ADDRESS...");
			targetEcus = service42Response.getTargetEcus();
			if (targetEcus.size() == 0) {
				logger.error("ERROR: No valid data set was found for any diagnostic address!");

				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			} else if (targetEcus.size() == 1) {
				this.targetEcu = targetEcus.get(0);
				logger.info("Found data sets for exactly one diagnostic address: 0x" + Integer.toHexString(this.targetEcu.getDiagnosticAddress()).toUpperCase());
			} else if (targetEcus.size() > 1) {
				Iterator<TargetEcu> targetEcuIterator = targetEcus.iterator();
				// The TreeSet counts each address once. Entries at 0x10, 0x10 and 0x20 give two
				// distinct addresses, listed as "0x10, 0x20", which is ambiguous. Two entries both
				// at 0x10 are not reported as ambiguous here.
				Set<Integer> diagnosticAddresses = new TreeSet<Integer>();
				StringBuffer diagnosticAddressesAsString = new StringBuffer();
				while (targetEcuIterator.hasNext()) {
					TargetEcu currentTargetEcu = targetEcuIterator.next();
					Integer currentDiagnosticAddress = new Integer(currentTargetEcu.getDiagnosticAddress());
					if (!diagnosticAddresses.contains(currentDiagnosticAddress)) {
						if (!diagnosticAddresses.isEmpty()) {
							diagnosticAddressesAsString.append(", ");
						}
						diagnosticAddressesAsString.append("0x" + Integer.toHexString(currentDiagnosticAddress.intValue()));
						diagnosticAddresses.add(currentDiagnosticAddress);
					}
				}
				if (diagnosticAddresses.size() > 1) {
					logger.error("ERROR: " + this.xmlMsgFileName + " contains PARAMETER_DATA for multiple diagnostic addresses (" + diagnosticAddressesAsString + ") while no target diagnostic address has been provided!");
					logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
					logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
					logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
					currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS;
				}
			}
		} else {
			this.targetEcu = service42Response.getTargetEcuByDiagnosticAddress(expectedDiagnosticAddress);
			if (this.targetEcu == null) {
				logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress) + "\"!");
				logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
				logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}

		if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			this.vehicleEquipmentCodeAndPrNumberCombination = this.targetEcu.getPrIdx();
			this.vwDataSetNumberOrEcuDataContainerNumber = this.targetEcu.getZdcName();
			this.vwDataSetVersionNumber = this.targetEcu.getZdcVersion();
			// A LOGIN of 0 in the XMLMSG is treated as absent, and the input parameter is kept. If
			// both are 0, the ECU is assumed to use protection of vehicle diagnosis.
			if (this.targetEcu.getLogin() == 0) {
				if (this.login == 0) {
					logger.info("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					setJobInfo("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					isProtectionOfVehicleDiagnosisSupported = true;
				} else {
					logger.info("\"LOGIN\" is NOT present in XMLMSG... using value from input parameter \"IPA_Login\".");
				}
			} else {
				this.login = this.targetEcu.getLogin();
			}
			this.dataSetDownloadType = this.targetEcu.getDataSetDownloadType();
			this.configurationDatas = this.targetEcu.getConfigurationDatas();
			this.calibrationDatas = this.targetEcu.getCalibrationDatas();
			this.applicationDataSets = this.targetEcu.getApplicationDataSets();
			// Bootloader data sets exist only for GENERATION_2. Every later use of
			// bootloaderDataSets is guarded by the same type check.
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				this.bootloaderDataSets = this.targetEcu.getBootloaderDataSets();
			}

			// && binds tighter than ||. The bootloaderDataSets size is read only when the type is
			// GENERATION_2, so the null list of GENERATION_1 is never touched. Configuration data
			// is not part of this check.
			if ((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) && (this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0) && (this.bootloaderDataSets.size() == 0)
					|| (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0)) {
				logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress).toUpperCase() + "\"!");
				logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
				logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}

		//drop the kinds of data that are not to be written
		if (this.writeApplicationDataSets == false && this.targetEcu != null) {
			this.targetEcu.removeAllApplicationDataSets();
		}
		if (this.writeBootloaderDataSets == false && this.targetEcu != null) {
			this.targetEcu.removeAllBootloaderDataSets();
		}
		if (this.writeCalibrations == false && this.targetEcu != null) {
			this.targetEcu.removeAllCalibrationDatas();
		}

		// configurationDatas is null when no target ECU was taken, so this check applies only
		// after one was selected. An empty set fails the job even if other data is present.
		if (this.configurationDatas != null && this.configurationDatas.isEmpty()) {
			logger.error("No configuration data to write due to provided XML and setting of input parameters!");
			setJobInfo("No configuration data to write due to provided XML and setting of input parameters!");
			currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
		}

		// Only application and bootloader sizes are counted, not configuration or calibration
		// data. Example: application sets of 100 and 28 bytes plus one bootloader set of 4 bytes
		// give 132 for GENERATION_2, or 128 for GENERATION_1.
		if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			for (int i = 0; i < this.applicationDataSets.size(); i++) {
				this.totalNumberOfBytesToTransfer += this.applicationDataSets.get(i).getDataSize();
			}
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				for (int i = 0; i < this.bootloaderDataSets.size(); i++) {
					this.totalNumberOfBytesToTransfer += this.bootloaderDataSets.get(i).getDataSize();
				}
			}
			logger.debug("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
			setJobInfo("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
		}

		logger.trace("Leaving readXmlMsg(...).");
		return currentJobStatus;
	}
  /**
   * Fixed set of job steps whose ordering follows the order in which the constants below are
   * declared. The constructor is private, so no other instances can exist.
   */
  public static final class JobStep implements Comparable<JobStep> {
    public static final JobStep READ_XMLMSG = new JobStep("READ_XMLMSG");
    public static final JobStep DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS = new JobStep("DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS");
    public static final JobStep PREPARE_SUB_JOBS = new JobStep("PREPARE_SUB_JOBS");
    public static final JobStep CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES = new JobStep("CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES");
    public static final JobStep READ_FDS_PROJECT_ID = new JobStep("READ_FDS_PROJECT_ID");
    public static final JobStep READ_EXTERNAL_SIGNATURES = new JobStep("READ_EXTERNAL_SIGNATURES");
    public static final JobStep CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES = new JobStep("CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES");
    public static final JobStep DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = new JobStep("DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY");
    public static final JobStep PREPROGRAMMING_CONTROL_DTC_SETTING_OFF = new JobStep("PREPROGRAMMING_CONTROL_DTC_SETTING_OFF");
    public static final JobStep PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX = new JobStep("PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
    public static final JobStep ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS = new JobStep("ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS");
    public static final JobStep SECURITY_ACCESS = new JobStep("SECURITY_ACCESS");
    public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
    public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
    public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
    public static final JobStep DETERMINE_NEXT_CONFIGURATION_DATA = new JobStep("DETERMINE_NEXT_CONFIGURATION_DATA");
    public static final JobStep START_ROUTINE_ERASE_VW_MEMORY = new JobStep("START_ROUTINE_ERASE_VW_MEMORY");
    public static final JobStep REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY = new JobStep("REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY");
    public static final JobStep ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep WRITE_CALIBRATION_DATA = new JobStep("WRITE_CALIBRATION_DATA");
    public static final JobStep ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep ECU_RESET_AFTER_CALIBRATIONS = new JobStep("ECU_RESET_AFTER_CALIBRATIONS");
    public static final JobStep WRITE_APPLICATION_DATA_SETS = new JobStep("WRITE_APPLICATION_DATA_SETS");
    public static final JobStep WRITE_BOOTLOADER_DATA_SETS = new JobStep("WRITE_BOOTLOADER_DATA_SETS");
    public static final JobStep POST_DATA_SET = new JobStep("POST_DATA_SET");
    public static final JobStep ECU_RESET = new JobStep("ECU_RESET");
    public static final JobStep SLEEP_ECU_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_ECU_SOFTWARE_RESET_DURATION");
    public static final JobStep POSTPROGRAMMING_START_COMMUNICATION = new JobStep("POSTPROGRAMMING_START_COMMUNICATION");
    public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
    public static final JobStep DONE = new JobStep("DONE");

    /**
     * Static initializers run in textual order, so this runs only after all constants above have
     * been built. They take ordinals 0 to 33 from the field's default value, and this line then
     * resets the counter to 0. Any new constant must therefore be declared above this field, or it
     * would repeat ordinal 0.
     */
    private static int nextOrdinal = 0;
    
    /**
     * Must list the constants in the same order as their declarations. valueOf and VALUES iterate
     * this order, while compareTo and intValue use the declaration order.
     */
    static final JobStep[] values = {
      READ_XMLMSG,
      DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS,
      PREPARE_SUB_JOBS,
      CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES,
      READ_FDS_PROJECT_ID,
      READ_EXTERNAL_SIGNATURES,
      CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES,
      DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION,
      PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY,
      PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY,
      PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY,
      PREPROGRAMMING_CONTROL_DTC_SETTING_OFF,
      PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX,
      ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS,
      SECURITY_ACCESS,
      WRITE_FINGERPRINT,
      WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
      WRITE_VW_DATA_SET_VERSION_NUMBER,
      DETERMINE_NEXT_CONFIGURATION_DATA,
      START_ROUTINE_ERASE_VW_MEMORY,
      REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY,
      ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      WRITE_CALIBRATION_DATA,
      ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      ECU_RESET_AFTER_CALIBRATIONS,
      WRITE_APPLICATION_DATA_SETS,
      WRITE_BOOTLOADER_DATA_SETS,
      POST_DATA_SET,
      ECU_RESET,
      SLEEP_ECU_SOFTWARE_RESET_DURATION,
      POSTPROGRAMMING_START_COMMUNICATION,
      RESTORE_PROTOCOL_PARAMETERS,
      DONE};
    /**
     * Read-only list view over the array above, in the same order.
     */
    public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));
    
    /**
     * Ordinal from declaration order, for example READ_XMLMSG is 0 and DONE is 33.
     */
    private final int ordinal = nextOrdinal++;
    private final String name;

    private JobStep(String pName) {
      name = pName;
    }

    /**
     * Linear, case-sensitive match on the step name. A null name throws NullPointerException, and
     * an unknown name throws IllegalArgumentException rather than returning null.
     */
    public final static JobStep valueOf(String pName) throws IllegalArgumentException {
      JobStep jobStep = null;
      
      for(Iterator<JobStep> jobStepIterator = VALUES.iterator();jobStepIterator.hasNext();) {
        jobStep = jobStepIterator.next();
        if(pName.equals(jobStep.toString())) {
          return jobStep;
        }
      }
      
      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
    }

    @Override
    public final int compareTo(JobStep pJobStep) {
      // The subtraction cannot overflow because ordinals stay between 0 and 33. A null argument
      // throws NullPointerException.
      return ordinal - pJobStep.ordinal;
    }

    public final int intValue() {
      return ordinal;
    }

    @Override
    public final String toString() {
      return name;
    }
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination".
   * @return Length of "Vehicle Equipment Code And PR Number Combination".
   * @throws Exception if length cannot be determined.
   */
  protected short determineLengthOfPrIndex() throws Exception {
    // Starting at -1 means an exception in the first lookup leaves a value below 1, which triggers
    // the next fallback.
    short length = -1;
    
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
    
    // The lookups are tried from ODX description only, to a named ECU read, to a generic ECU read
    // by numeric identifier. Their exceptions are logged and swallowed so the next source is still
    // tried.
    try {
      length = determineLengthOfPrIndexFromOdxRequestParameter();
    } catch (Exception e) {
      logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
      logger.logThrowable(e);
    }
    
    // Any value below 1 counts as undetermined. This includes 0 and the negative values produced
    // by the short casts in the lookups.
    if (length < 1) {
      try {
        length = determineLengthOfPrIndexFromEcuResponse();
      } catch (Exception e) {
        length = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
        logger.logThrowable(e);
      }
    }
    if (length < 1) {
      try {
        length = determineLengthOfPrIndexFromEcuResponseGeneric();
      } catch (Exception e) {
        length = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
        logger.logThrowable(e);
      }
    }
    
    // Only here does a failure reach the caller, after all three sources have failed.
    if(length < 1) {
      throw new Exception("The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
    }
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * requestParameter "Param_DataRecor" of service "DiagnServi_WriteDataByIdentECUIdent".
   * @return Length of "Vehicle Equipment Code And PR Number Combination".
   * @throws MCDException if length cannot be determined.
   */
  protected short determineLengthOfPrIndexFromOdxRequestParameter() throws MCDException {
    short length = 0;
    MCDService writeDataByIdentEcuIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDRequestParameter dataRecord = null;
    MCDValue mcdValue = null;
    MCDRequestParameters tableRows = null;
    MCDRequestParameter tableStruct = null;
    MCDRequestParameters tableStructParameters = null;
    MCDRequestParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;
    
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");
    // Only the ODX description of the request is consulted. The service is never executed, so this
    // source sends nothing to the ECU.
    writeDataByIdentEcuIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
    request = writeDataByIdentEcuIdent.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    // The record identifier is set by name before Param_DataRecor is looked up.
    mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    recordDataIdentifier.setValue(mcdValue);
    dataRecord = requestParameters.getItemByName("Param_DataRecor");
    // parameter type 17: the data record is a table
    if (dataRecord.getType() == 17) {
      tableRows = dataRecord.getParameters();
      // In the table case, the parameter sits one level deeper, under the table row whose short
      // name is derived with the "TABROW_" prefix.
      tableStruct = tableRows.getItemByName(Conversions.longName2ShortName("TABROW_", "Vehicle Equipment Code And PR Number Combination"));
    } else {
      tableStruct = dataRecord;
    }
    tableStructParameters = tableStruct.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));
    mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.createValue();
    // The length of a freshly created value is the one the description defines, not one read from
    // the ECU. The cast keeps the low 16 bits, so 40000 would become -25536 and be treated as
    // undetermined by the caller.
    length = (short)mcdValue.getLength();
    // This is reached only when every lookup above succeeded. An exception skips the removal.
    mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentEcuIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: " + length);
    
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * responseParameter "Param_DataRecor" of service "DiagnServi_ReadDataByIdentECUIdent".
   * @return Length of "Vehicle Equipment Code And PR Number Combination", or -1 if it cannot be determined.
   * @throws MCDException on errors of the diagnostic service.
   */
  protected short determineLengthOfPrIndexFromEcuResponse() throws MCDException {
    short length = -1;
    MCDService readDataByIdentEcuIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDValue mcdValue = null;
    MCDResult result = null;
    int resultType = -1;
    MCDResponses responses = null;
    long numberOfResponses = -1;
    MCDResponse response = null;
    String responseMessage = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter dataRecord = null;
    MCDResponseParameters tableStructParameters = null;
    MCDResponseParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");
    readDataByIdentEcuIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
    request = readDataByIdentEcuIdent.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    recordDataIdentifier.setValue(mcdValue);
    // Unlike the ODX lookup, this sends a request to the ECU and blocks until the result arrives.
    // A result error is only logged, because the response may still hold usable data.
    result = readDataByIdentEcuIdent.executeSync();
    if (result.hasError()) {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    resultType = result.getType();
    // only result types 1794 and 1795 carry responses
    switch (resultType) {
    // Any result type other than the two accepted ones means there is no response to evaluate, so
    // -1 tells the caller to try the next source.
    default:
      logger.debug("ResultType of result is not (REQUEST_AND_)RESPONSE!");
      return -1;
    case 1794:
    case 1795:
      break;
    }
    responses = result.getResponses();
    numberOfResponses = responses.getCount();
    // Exactly one response is required. Both zero responses and several responses give -1.
    if (numberOfResponses != 1) {
      logger.debug("Number of responses != 1");
      return -1;
    }
    response = responses.getItemByIndex(0);
    // An error flag on the response is not fatal. Only the negative state below aborts.
    if (response.hasError()) {
      logger.debug("Response has error... trying to evaluate response parameter anyway.");
    }
    responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
    responseState = response.getState();
    // response state 26626: negative response
    if (responseState == 26626) {
      logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
      return -1;
    }
    logger.debug("Response is positive: " + responseMessage);
    responseParameters = response.getResponseParameters();
    dataRecord = responseParameters.getItemByName("Param_DataRecor");
    // Unlike the ODX request, the response record is not wrapped in a table row, so the parameter
    // is looked up directly under Param_DataRecor.
    tableStructParameters = dataRecord.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));
    if (param_vehicleEquipmentCodeAndPrNumberCombination.hasError()) {
      logger.debug("Response parameter has error... trying to evaluate value anyway.");
    }
    mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.getValue();
    // The length comes from the value the ECU actually returned, cast to short as in the ODX
    // lookup.
    length = (short)mcdValue.getLength();
    // Removal happens only on the success path. Every early return above skips it.
    mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentEcuIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': " + length);
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * responseParameter "Param_DataRecor" of service "DiagnServi_ReadDataByIdentGenerServi".
   * @return Length of "Vehicle Equipment Code And PR Number Combination", or -1 if it cannot be determined.
   * @throws MCDException on errors of the diagnostic service.
   */
  protected short determineLengthOfPrIndexFromEcuResponseGeneric() throws MCDException {
    short length = 0;
    MCDService readDataByIdentGenerServi = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDValue mcdValue = null;
    MCDResult result = null;
    int resultType = -1;
    MCDResponses responses = null;
    long numberOfResponses = -1;
    MCDResponse response = null;
    String responseMessage = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter dataRecord = null;
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");
    readDataByIdentGenerServi = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");
    request = readDataByIdentGenerServi.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    // The generic service gets the record identifier as a numeric value instead of the name used
    // by the other two lookups.
    mcdValue.setUint32(0xF1A4L);
    recordDataIdentifier.setValue(mcdValue);
    result = readDataByIdentGenerServi.executeSync();
    if (result.hasError()) {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    // The result type, the response count and the negative-state checks behave as in the named ECU
    // read. Each failure returns -1.
    resultType = result.getType();
    // only result types 1794 and 1795 carry responses
    switch (resultType) {
    default:
      logger.debug("Error: Result has no response.");
      return -1;
    case 1794:
    case 1795:
      break;
    }
    responses = result.getResponses();
    numberOfResponses = responses.getCount();
    if (numberOfResponses != 1) {
      logger.debug("Error: Result has " + numberOfResponses + " responses.");
      return -1;
    }
    response = responses.getItemByIndex(0);
    // The state is read before the error flag is checked. Neither call depends on the other, so
    // the order has no effect.
    responseState = response.getState();
    if (response.hasError()) {
      logger.debug("Response has error... trying to evaluate response parameter anyway.");
    }
    responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
    // response state 26626: negative response
    if (responseState == 26626) {
      logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
      return -1;
    }
    logger.debug("Response is positive: " + responseMessage);
    responseParameters = response.getResponseParameters();
    dataRecord = responseParameters.getItemByName("Param_DataRecor");
    // An error on the data record is logged but does not stop its value from being used.
    if (dataRecord.hasError()) {
      logger.debug("Response parameter has error... trying to evaluate value anyway.");
    }
    mcdValue = dataRecord.getValue();
    // The length is that of the whole Param_DataRecor, not of a nested parameter as in the other
    // two lookups. The same short cast applies, so oversized values turn negative and are rejected
    // by the caller.
    length = (short)mcdValue.getLength();
    // As in the named read, the early returns above leave the primitive in place.
    mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentGenerServi);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': " + length);
    return length;
  }

    /**
     * This method initiates a write data by identifier service on an ECU. Mandatory parameters are set automatically by
     * this method and the optional ones are set while processing the key value pair for the given DID.
     * 
     * @param pLogicalLink
     *            The logical link that is used for communicating with the ECU.
     * @param pDataIdentifier
     *            The data identifier of the write data by identifier service.
     * 
     * @return A reference to the MCDService object of the write data by identifier service.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier)
            throws MCDException {
        // Local variables.
        MCDService writeDataByIdentifier = null;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;
        MCDRequestParameter param_dataRecord = null;
        MCDRequestParameters params_dataRecord = null;

        // Trace entry.
        logger.trace("Entering writeDataByIdentifier(...).");

        // Create diagnostic primitive.
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
        // createService signals failure by returning null, so the caller receives null without an
        // exception.
        if (writeDataByIdentifier == null) {
            // Return null if the service couldn't be created.
            return writeDataByIdentifier;
        }

        // Get request of the diagnostic primitive.
        try {
            // Each step below depends on the result of the previous one, so the order is fixed and
            // the first failure ends the method.
            request = writeDataByIdentifier.getRequest();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                // Every failure after the primitive exists removes it from the object manager
                // before returning null, so these steps report errors by returning null rather
                // than by throwing. A failure during the removal is only logged.
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get request parameters of the diagnostic primitive.
        try {
            requestParameters = request.getRequestParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get parameter Param_RecorDataIdent.
        try {
            param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Create empty value (parameter).
        try {
            value_recordDataIdentifier = param_recordDataIdentifer.createValue();
        } catch (MCDException mcde) {
            logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set value (parameter).
        try {
            // The same identifier string is used three times: as the DID value set here, as the
            // table key that selects the Param_DataRecor branch, and as the name that
            // setDataRecordParameters maps to configuration fields. It must therefore be one of
            // the four names handled there.
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set parameter value.
        try {
            param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get table struct parameter "Param_DataRecor".
        try {
            // The struct branch of Param_DataRecor is selected by the same identifier string that
            // was set as the DID value above.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters,
                    "Param_DataRecor", pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get nested parameters of table struct parameter "Param_DataRecor".
        try {
            params_dataRecord = param_dataRecord.getParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set table struct parameter "Param_DataRecor".
        try {
            // The values come from the protected configuration fields, which must be assigned
            // before this call. A field that is still null is passed on as null.
            setDataRecordParameters(pDataIdentifier, params_dataRecord);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Trace exit.
        logger.trace("Leaving writeDataByIdentifier(...).");

        // Return WriteDataByIdentifier service.
        return writeDataByIdentifier;
    }

    /**
     * This method initiates a WriteDataByIdentifier service on an ECU. Mandatory parameters are set automatically which
     * makes it possible to execute a WriteDataByIdentifier service with a single line of code.
     * 
     * @param pLogicalLink
     *            The logical link that is used for communicating with the ECU.
     * @param pDataIdentifier
     *            The data identifier of the WriteDataByIdentifier service.
     * @param pDataRecord
     *            The value of the parameter "DataRecord".
     * 
     * @return A reference to the MCDService object of the WriteDataByIdentifier service with specified parameters.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord)
            throws MCDException {
        // Local variables.
        MCDService writeDataByIdentifier = null;

        // Trace entry.
        logger.trace("Entering writeDataByIdentifier(...).");

        // Create diagnostic primitive.
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
        // The generic service is preferred. DiagnServi_WriteDataByIdent is tried only when the
        // generic one cannot be created, and null is returned only when both fail.
        if (writeDataByIdentifier == null) {
            // Fall back to the service "DiagnServi_WriteDataByIdent".
            writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
        }
        if (writeDataByIdentifier == null) {
            // Return null if neither service could be created.
            return writeDataByIdentifier;
        }

        // Set record data identifier parameter.
        logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());
        // The DID is written as an unsigned 32-bit parameter, while the record is sent as a raw
        // byte field. The debug line prints the DID in upper-case hex, e.g. 61842 logs "Setting
        // DID: 0xF192". A negative int prints as eight hex digits.
        setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);

        // Set dataRecord parameter.
        setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

        // Trace exit.
        logger.trace("Leaving writeDataByIdentifier(...).");

        // Return WriteDataByIdentifier service.
        return writeDataByIdentifier;
    }

    /**
     * This method is a helper method that sets the data record parameters for the given record data identifier.
     * 
     * @param pRecordDataIdentifier
     *            The record data identifier determines which constant configuration values should be written.
     * @param pDataRecordParameters
     *            The request parameters which should be configured.
     * 
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected void setDataRecordParameters(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters)
            throws MCDException {
        // Trace entry.
        logger.trace("Entering setDataRecordParameters(...).");

        // Determine record data identifier type and set parameters.
        if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination")) {
            // Set request parameter.
            setRequestParameterBytefield(pDataRecordParameters, "Param_VehicEquipCodeAndPRNumbeCombi",
                    vehicleEquipmentCodeAndPrNumberCombination);
        } else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number")) {
            // Set request parameter.
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetNumbeOrECUDataContaNumbe",
                    vwDataSetNumberOrEcuDataContainerNumber);
        } else if (pRecordDataIdentifier.equals("VW Data Set Version Number")) {
            // Set request parameter.
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetVersiNumbe", vwDataSetVersionNumber);
        } else if (pRecordDataIdentifier.equals("VW EOL Configuration")) {
            // Sets the necessary request parameters.
            setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", hardwareAssemblyGroup);
            // This branch writes all five fields directly rather than going through
            // setVwEolConfiguration.
            setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", hardwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", softwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", softwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", softwareTypeVariant);
        } else {
            // Names are matched exactly and case-sensitively, so any other identifier ends here.
            // IllegalArgumentException is not an MCDException, so the catch around the call in
            // writeDataByIdentifier does not handle it and it reaches the caller. A null
            // identifier fails earlier, with a NullPointerException at the first equals.
            throw new IllegalArgumentException("Unexpected recordDataIdentifier: " + pRecordDataIdentifier);
        }

        // Trace exit.
        logger.trace("Leaving setDataRecordParameters(...).");
    }

    /**
     * Hook for setting the VW EOL configuration request parameters. This implementation only traces entry and exit and
     * sets no parameters.
     * 
     * @param pVwEolConfigurationParameters
     *            The request parameters of the VW EOL configuration.
     * @param pHardwareAssemblyGroup
     *            The hardware assembly group.
     * @param pHardwareTypeCode
     *            The hardware type code.
     * @param pSoftwareAssemblyGroup
     *            The software assembly group.
     * @param pSoftwareTypeCode
     *            The software type code.
     * @param pSoftwareTypeVariant
     *            The software type variant.
     * 
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters,
            String pHardwareAssemblyGroup, String pHardwareTypeCode, String pSoftwareAssemblyGroup,
            String pSoftwareTypeCode, String pSoftwareTypeVariant) throws MCDException {
        // Trace entry.
        logger.trace("Entering setVwEolConfiguration(...).");

        // Trace exit.
        logger.trace("Leaving setVwEolConfiguration(...).");
    }

    /**
     * Helper method to determine the log level that should be used for the current flash job.
     * 
     * @return The integer value of the determined log level.
     */
    protected int determineFlashJobLogLevel() {
        // Initialize
        int logLevel = Logger.LogLevel.OFF.intValue();

        // Log flash job configuration and manipulate log level.
        logLevel = logger.getLogLevel().intValue();

        // The result is the logger's level value with two position flags ORed in, so it is no
        // longer a plain level. The flags are set only when bootloaderDataSets holds at least one
        // entry. With three data sets, index 0 adds only 0x10, index 1 adds both 0x20 and 0x10,
        // and index 2 adds only 0x20. With a single data set neither flag is added.
        if (bootloaderDataSets.size() > 0) {
            if (currentBootloaderDataSet > 0) {
                // Flag: a bootloader data set precedes the current one.
                logLevel |= 0x20;
            }
            if (currentBootloaderDataSet < (bootloaderDataSets.size() - 1)) {
                // Flag: a bootloader data set follows the current one.
                logLevel |= 0x10;
            }
        }

        // Returning log level flags.
        return logLevel;
    }

    /**
     * Returns a set of all currently available routines.
     * 
     * @param pServiceShortName
     *            The short name of the service from which the available routines should be returned.
     * 
     * @return A set of all currently available routines.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    private Set<String> getAvailableRoutines(String pServiceShortName) throws MCDException {
        // Local variables.
        Set<String> availableRoutinesTmp = null;
        MCDDbDiagService dbDiagService = null;
        MCDTextTableElements texttableElements = null;
        MCDTextTableElement currentTexttableElement = null;
        String currentLongName = null;
        long i = 0;

        // Initialize variable.
        availableRoutinesTmp = new TreeSet<String>();

        // Determine routine identifiers.
        try {
            // Any failure in this lookup chain, whether the service or its Param_RoutiIdent
            // parameter is missing, yields an empty set and is logged only at debug level.
            dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
            texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName("Param_RoutiIdent")
                    .getTextTableElements();
        } catch (MCDException mcde) {
            logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
            // Return empty list.
            return availableRoutinesTmp;
        }

        // getCount and getItemByIndex use a long index, hence the long counter. The getInterval
        // result is discarded because the call serves only as a filter: any element for which it
        // or getLongName throws MCDException is left out.
        for (i = 0; i < texttableElements.getCount(); i++) {
            currentTexttableElement = texttableElements.getItemByIndex(i);
            try {
                // Skip elements whose interval can't be read.
                currentTexttableElement.getInterval();
                // Get long name as string.
                currentLongName = currentTexttableElement.getLongName();
                // The TreeSet keeps the long names sorted and stores each one once, so duplicate
                // long names collapse into a single entry.
                availableRoutinesTmp.add(currentLongName);
            } catch (MCDException e) {
                // Element is skipped.
            }
        }

        // Return available routines.
        return availableRoutinesTmp;
    }

    /**
     * Returns a set of all currently available text table values for the given service and request parameter.
     * 
     * @param pServiceShortName
     *            The short name of the service from which the available text table values should be returned.
     * @param pRequestParameterShortName
     *            The short name of the request parameter from which the available values should be returned.
     * 
     * @return A set of all currently available text table values.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    private Set<String> getAvailableTextTableValuesOfRequestParameter(String pServiceShortName,
            String pRequestParameterShortName) throws MCDException {
        // Local variables.
        Set<String> availableTextTableValues = null;
        MCDDbDiagServices dbDiagServices = null;
        MCDDbDiagService dbDiagService = null;
        MCDDbRequest dbRequest = null;
        MCDDbRequestParameters dbRequestParameters = null;
        MCDDbRequestParameter dbRequestParameter = null;
        int dataTypeOfDbRequestParameter = 0;
        int parameterTypeOfDbRequestParameter = 0;
        MCDTextTableElements texttableElements = null;
        MCDTextTableElement currentTexttableElement = null;
        String currentLongName = null;

        // Initialize variable.
        availableTextTableValues = new TreeSet<String>();

        // Determine available text table values.
        try {
            // Each lookup step below logs at error level and returns the empty set on failure.
            // Callers therefore cannot tell a missing service or parameter apart from one that has
            // no text table values.
            dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
        } catch (MCDException mcde) {
            logger.error("Error determining DbDiagServices for location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbDiagService = dbDiagServices.getItemByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.error("The DbDiagService \"" + pServiceShortName + "\" is not available.");
            logger.logThrowable(mcde);
            // In case of an unresolvable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequest = dbDiagService.getDbRequest();
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequest for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequestParameters = dbRequest.getDbRequestParameters();
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequestParameters for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequestParameter = dbRequestParameters.getItemByName(pRequestParameterShortName);
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequestParameter with short name \"" + pRequestParameterShortName
                    + "\" for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        // Determine text table elements of the request parameter.
        try {
            texttableElements = dbRequestParameter.getTextTableElements();
        } catch (MCDException mcde) {
            logger.error("Error determining text table elements for DbRequestParameter with short name \""
                    + pRequestParameterShortName + "\" for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // Trying fallback for vendor specific implementation.
            logger.debug("Trying vendor specific fallback...");
            // The vendor fallback runs only when the standard call throws. If it returns null, the
            // empty set is returned below. An MCDException thrown by the fallback itself is not
            // caught here.
            texttableElements = vendorSpecific.getTextTableElementsOfDbParameter(dbRequestParameter);
        }

        if (texttableElements == null) {
            // Returning empty list.
            return availableTextTableValues;
        }

        for (long i = 0; i < texttableElements.getCount(); i++) {
            currentTexttableElement = texttableElements.getItemByIndex(i);
            try {
                // Skip elements whose interval can't be read.
                currentTexttableElement.getInterval();
                // Get long name as string.
                currentLongName = currentTexttableElement.getLongName();
                // As in getAvailableRoutines, names come back sorted and duplicates are stored
                // once.
                availableTextTableValues.add(currentLongName);
            } catch (MCDException e) {
                // Element is skipped.
            }
        }

        // Returning available text table values.
        return availableTextTableValues;
    }

}
