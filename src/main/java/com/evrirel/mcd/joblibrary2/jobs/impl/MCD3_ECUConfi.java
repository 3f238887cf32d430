package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDControlPrimitive;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.TargetEcuImpl;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDRequest;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.JobContext;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.SignatureFileNameFilter;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FDSImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsProjectsParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import asam.d.MCDRequestParameter;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary2.util.impl.AddWithContentHelperImpl;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDResult;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import asam.d.MCDDbDiagComPrimitive;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import asam.d.MCDAccessKey;
import asam.d.MCDDiagService;
import asam.d.MCDResponses;
import java.util.HashSet;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDParameter;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifestParser;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl.ConfigManifestParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42ResponseParser;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.impl.Service42ResponseParserImpl;
import java.util.Collections;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;

/**
 * Single-ECU job; every instance of this class or a subclass is appended to a static list when
 * constructed.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	private static final String REVISION = "1.0.20251126";



	protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;

	protected static final String[] REQUIRED_DIAG_COMMS = {
			"DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",
			"DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",
			"DiagnServi_ContrDTCSetti",
			"DiagnServi_DiagnSessiContr",
			"DiagnServi_DiagnSessiContrFUNCT",
			"DiagnServi_ECUResetHardReset",
			"DiagnServi_ECUResetKeyOffOnReset",
			"DiagnServi_RequeDownl",
			"DiagnServi_RequeTransExit",
			"DiagnServi_RoutiContrCheckMemor",
			"DiagnServi_RoutiContrCheckProgrDepen",
			"DiagnServi_RoutiContrCheckProgrPreco",
			"DiagnServi_RoutiContrEraseMemor",
			"DiagnServi_RoutiContrStartRoutiDataSet",
			"DiagnServi_RoutiContrRequeRoutiResulDataSet",
			"DiagnServi_RoutiContrProteOfVehicDiagn",
			"DiagnServi_RoutiContrStartRoutiImmedRoutiResul",
			"DiagnServi_TransData",
			"SinglJob_SecurAcces",
			"DiagnServi_SecurAccesRequeSeed",
			"DiagnServi_SecurAccesSendKey",
			"SinglJob_StartCommu",
			"SinglJob_WriteFinge",
			"DiagnServi_WriteDataByIdentECUIdent",
			"DiagnServi_WriteDataByIdentGenerServi",
			"DiagnServi_ReadDataByIdentECUIdent",
			"DiagnServi_ReadDataByIdentMeasuValue",
			"DiagnServi_ReadDataByIdentGenerServi" };

	private final String DATA_SET_STATE_VALID = "07";

	private final short MAX_NUMBER_OF_SLAVE_LIST_RETRIES = 10;

	/**
	 * With ten retries, readouts spaced 1000 apart bound the wait to about 10000 in the unit the
	 * delay is applied in.
	 */
	private final short DELAY_BETWEEN_SLAVE_LIST_READOUTS = 1000;

	private final String TABLE_NAME = "tableName";

	private final String PVD_TOKEN = "sfdToken";

	private final String TABLE_NAME_CFG_DATA = "CFGData";

	// All instances ever created of this job
	private static Vector<MCD3_ECUConfi> instances = new Vector<MCD3_ECUConfi>();

	protected String dbFlashSessionName = null;

    /**
     * Set from CP_ModifyTiming in prepareProtocolParameterSet; stays false on the EIDBSS path,
     * where that COMPARAM is absent.
     */
  /** if set, updateSessionTimings leaves the P2 timings unchanged when the PDU API is used */
	protected boolean isModifyTimingEnabled = false;

	protected boolean isPropertiesFileOverridden = false;

	protected boolean isFunctionalAddressingDisabled = false;

	/**
	 * The only flag here that starts out true.
	 */
	protected boolean isNormalCommunicationReEnabled = true;

	// data members
	protected String xmlMsgFileName = null;

	protected String configManifestFileName = null;



	/**
	 * A value of 0 means no target was given; processTargetEcus then accepts data for any address,
	 * as long as the data holds only one distinct address.
	 */
	protected int expectedDiagnosticAddress = 0;


	protected long login = 0x0L;

	/**
	 * 0x1fffff is 2097151, the largest 21-bit value.
	 */
	protected int vwDeviceNumber = 0x1fffff;

	/**
	 * 0x3ff is 1023, the largest 10-bit value.
	 */
	protected short importerNumber = 0x3ff;

	/**
	 * 0x1869f is 99999, the largest five-digit decimal number.
	 */
	protected int workshopNumber = 0x1869f;



	//post data set
	/** Record data parameters */
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;

	protected String vwDataSetNumberOrEcuDataContainerNumber = null;

	protected String vwDataSetVersionNumber = null;

	protected boolean isWritingOfVwEolConfigurationEnabled = false;

	//ecu identification data
	protected String hardwareAssemblyGroup = "---";

	protected String hardwareTypeCode = "----";

	protected String softwareAssemblyGroup = "---";

	protected String softwareTypeCode = "----";

	protected String softwareTypeVariant = "----";

	protected boolean isMuteUnmuteSequenceSuppressed = false;

	protected boolean isProtectionOfVehicleDiagnosisSupported = false;

	protected boolean isEcuResetSuppressed = false;

	protected long delayTimeAfterEcuReset = 0L;

	protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0L;

	protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;

	protected boolean isEcuResetAfterCalibration = false;

	protected boolean isReadOnlyMode = false;

	// specifies which IVD check should be executed (OFF | PRE | POST | PRE and POST)
	protected String ivdCheck = "post";

	// specifies which configuration check should be executed
	// (OFF| always | after failed IVD check only)
	protected String configurationCheck = "after failed IVD check only";

	protected boolean writeApplicationDataSets = true;

	protected boolean writeBootloaderDataSets = true;

	protected boolean writeCalibrations = true;

	protected boolean useConfigManifest = false;

	// null || "Finish_writing_of_secured_data" || "Cancel_writing_of_secured_data"
	protected String typeOfTerminationOfSecuredWriting = null;




	//misc
  /** name of the last executed diagComPrimitive */
	protected String shortNameOfLastDiagComPrimitive = null;

	protected Set<String> availableDiagnosticSessions = null;


    /**
     * Initial COMPARAM values captured by prepareProtocolParameterSet, zero until it runs; the
     * COMPARAM each one comes from depends on whether the PDU-API or the EIDBSS firmware was
     * detected.
     */
	protected long savedNumberOfErrorRepetitions = 0;

	protected long savedStandTiminP2Serve = 0;

	protected long savedExtenTiminP2Serve = 0;

	protected long savedP3CanClientPhys = 0;

	protected long savedP3CanClientFunc = 0;

	protected long savedCanTransmissionTime = 0;

	protected long savedStMinOverride = 0;

    /**
     * Only read on the EIDBSS path, so it keeps its previous value when the PDU-API is used.
     */
	protected long savedRequestTime = 0;

	/** service reference for current request/response */
	protected MCDService currentService = null;

	protected MCDControlPrimitive controlPrimitive = null;

    //*************************************************************************
    //* The following members carry the necessary references to the -
    //* DiagComPrimitives used within this SingleEcuJob
    //*************************************************************************
    //* Members referencing a Job                   
	protected MCDJob securityAccess = null;


	// ---------------------------------------------------------------------------------------------------------
	// hidden attributes
	// ---------------------------------------------------------------------------------------------------------
	protected MCDJob writeFingerprint = null;

	protected MCDJob dataSet = null;

	protected MCDJob postDataSet = null;

	protected MCDFlashJob flashJob = null;

	protected MCDJob jobStartCommunication = null;

	protected int totalNumberOfBytesToTransfer = 0;

	protected int totalNumberOfBytesTransferred = 0;

    /**
     * Both are assigned by prepareProtocolParameterSet and stay null until it succeeds that far.
     */
  /** protocol parameter set in use */
	protected MCDProtocolParameterSet protocolParameterSet = null;

	protected MCDRequestParameters protocolParameters = null;

	protected Set<String> availableRoutines = null;



	protected boolean isStandAloneMode = false;

	/**
	 * -1 until the equipment code length has been determined.
	 */
	protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;

	/** Target ECU on which this job is currently executed. */
	protected TargetEcu targetEcu = null;

	protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;

	protected Set<ConfigurationData> configurationDatas = null;

	protected Set<CalibrationData> calibrationDatas = null;

	protected Vector<ParameterDataApplication> applicationDataSets = null;

	/**
	 * currentBootloaderDataSet is a zero-based index into this vector, and
	 * determineFlashJobLogLevel compares it against the vector's size.
	 */
	protected Vector<ParameterDataBootloader> bootloaderDataSets = null;

	/**
	 * Set from the FDS_project_data record. It keeps its last value until that record is read
	 * again.
	 */
	protected long fdsProjectIdEcu = 0;

	/**
	 * "E" for a development key, "S" for a production key, null until a known key type has been
	 * read.
	 */
	protected String fdsKeyTypeEcu = null;

	protected FDS fds = null;


	/**
	 * 0xfff is 4095, the largest 12-bit value.
	 */
	protected long maximumBlockSizeTransportLayer = 0xfff;

  /**
   * The read failure path resets this to the same initial value of 2.
   */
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





	private int currentSequenceNumber = 0;

	private Object currentSequenceObject = null;

    /**
     * This holds the PDU of the last positive hex service response and is null until the first
     * one.
     */
	private byte[] hexServiceResponsePdu = null;



	/**
	 * These three maps hold per-DID data set information from the ECU, keyed by the DID text used
	 * in checkDataSet. A null map means that information is not available.
	 */
	private HashMap<String, String> dataSetNameMap = null;

	/** the dataset state flags; dataset id is key, state flags field is value */
	private HashMap<String, String> dataSetStateMap = null;

	/** the dataset versions; dataset id is key, version string is value */
	private HashMap<String, String> dataSetVersionMap = null;







	/**
	 * Keyed by node address as long.
	 */
	private HashMap<Long, byte[]> slaveListConfigurationHashes = null;

	/** bytefield of read data by identifier */
	private byte[] lastReceivedRDBIBytefield = null;

	/**
	 * Created on first use. A TreeSet keeps identifiers sorted.
	 */
    /**
     * List of all successfully written data identifiers as a {@link Set} of
     * {@link Long} values
     */
	private Set<Long> successfullyWrittenDataIdentifiers = null;

    /**
     * List of all mismatched data identifiers as a {@link Set} of {@link Long}
     * values
     */
	private Set<Long> mismatchedDataIdentifiers = null;


    /** Map for storing the expected values of mismatched data identifiers */
	private Map<Long, byte[]> mismatchedDidExpectedValues = null;

    /** Map for storing the retrieved values of mismatched data identifiers */
	private Map<Long, byte[]> mismatchedDidRetrievedValues = null;



    /** Holds the status messages */
	/**
	 * Status codes accumulate here for the lifetime of the job object and are never cleared in
	 * this class.
	 */
	private List<String> statusMessages = new LinkedList<String>();


	private int currentSection = 0;

  /** timestamp of last execute of a diagComPrimitive */
	private long executeTimestamp = 0;

  /** execution timeout to be used for the current execute of a diagComPrimitive */
	private long executeTimeout = 0;

  /**
   * This is set by the slave list hash handler each time it runs.
   */
	private boolean allExpectedNodesRetrieved = false;

	private short currentRetryCount = 0;

    /**
     * Content of single output parameter "OPA_JobStatuExten".
     */
	String jobStatusExtended = "";





  /**
   * This stays null until the PVD status handler has read a value.
   */
	private String stateOfPvd = null;

	private boolean needE2eToken = false;

	private Map<String, String> pvdTokenMap = null;

    /**
     * Content for output parameter "OPA_UnfulPreco", which is completed into
     * it with the helper class.
     */
    /**
     * Only written in the code shown here, where a flash job response containing OPA_UnfulPreco
     * sets it back to null.
     */
	protected MCDResponseParameter unfulfilledPreconditions = null;


	/**
	 * Uses this class's own revision and sets the properties-file override flag, which the
	 * protected constructor leaves false for subclasses.
	 */
	public MCD3_ECUConfi() {

		this(REVISION);

		isPropertiesFileOverridden = true;	
	}

	protected MCD3_ECUConfi(String pRevision) {

		super(pRevision);

		// Appends under the class lock, so concurrent constructions never interleave here.
		synchronized (MCD3_ECUConfi.class) {

			instances.addElement(this);

		}

	}

	@Override
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pSingleEcuJob) {

		logger.trace("Entering execute(...).");

		jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

		// Null call arguments raise an exception straight out of execute, so finalizeJobGuarded is
		// skipped on that path only; every other status reaches it.
		if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {

			throw new NullPointerException("At least one of the call parameters of the job is null!");

		}
		else if (jobStatus == JobStatus.NO_ERROR) {

			logger.debug("prepareJob successful - executing job logic...");

			jobStatus = executeJobLogicGuarded();

		}

		finalizeJobGuarded();

		logger.trace("Leaving execute(...).");

	}

	/**
	 * Accepts everything without reading; prepareJob calls the two-argument overload instead.
	 */
	@Override
	protected JobStatus readInputParameters(final MCDRequestParameters pRequestParameters) {

		return JobStatus.NO_ERROR;

	}

	protected JobStatus prepareJobGuarded(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
			final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {

		// Wraps prepareJob so that any Throwable, including Errors, becomes EXCEPTION_CAUGHT and
		// never leaves execute.
		JobStatus currentJobStatus = jobStatus;

		try {

			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

		} catch (Exception e) {

			logger.debug("Caught Exception in prepareJob() method.");
			logger.logThrowable(e);

			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;

		} catch (Throwable t) {

			logger.debug("Caught Throwable in prepareJob() method.");
			logger.logThrowable(t);

			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;

		}

		return currentJobStatus;

	}

	@Override
	protected JobStatus prepareJob(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
			final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {

		// The base preparation must succeed before any ECU-specific step runs.
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

		if (jobStatus != JobStatus.NO_ERROR) {

			return jobStatus;

		}

		jobStatus = readInputParameters(pRequestParameters, null);

		// Runs before the status check of readInputParameters, so the mute flag is set even when
		// reading the inputs failed. The base variant is matched by suffix and the ECU names by
		// prefix, so all variants starting with a listed name are included.
		if (dbLocationAccessKeyBaseVariant.endsWith("BV_SoundSysteUDS")
				|| dbEcuName.startsWith("EV_AllWheelDiffeQSPCAN") || dbEcuName.startsWith("EV_AllWheelDiffeQSPFR")
				|| dbEcuName.startsWith("EV_SADSBasisKLOSK37X") || dbEcuName.startsWith("EV_SeatMemorDriveSide")
				|| dbEcuName.startsWith("EV_SeatMemorPasseSide") || dbEcuName.startsWith("EV_DRCONTITEMIC")
				|| dbEcuName.startsWith("EV_AirbaVW12TS6VW25X") || dbEcuName.startsWith("EV_AirbaVW22TS6VW48X")) {

			logger.info("Disabling mute/unmute sequences for ECUs not supporting data set download with mute active.");

			isMuteUnmuteSequenceSuppressed = true;

		}

		if (jobStatus != JobStatus.NO_ERROR) {

			return jobStatus;

		}

		// Stops preparation when any listed diag comm is unavailable, before routines are looked
		// up.
		jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);

		if (jobStatus != JobStatus.NO_ERROR) {

			return jobStatus;

		}

		try {

			// Only routines offered by the data-set start routine are collected; a lookup failure
			// aborts preparation.
			availableRoutines = getAvailableRoutines("DiagnServi_RoutiContrStartRoutiDataSet");

		} catch (MCDException mcde) {

			logger.debug("Error determinig available routines.");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;

		}

		logger.debug("Preparing protocol parameter set.");

		jobStatus = prepareProtocolParameterSet();

		if (jobStatus != JobStatus.NO_ERROR) {

			return jobStatus;

		}

		// The stop and start communication primitives are created only when the PDU API is not
		// used.
		if (!isPduApiUsed) {

			logger.debug("Preparing global control primitives.");

			try {

				stopCommunication = stopCommunication(logicalLink);
				startCommunication = startCommunication(logicalLink);

			} catch (MCDException mcde) {

				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;

			}

		}

		// Reached only when every preparation step succeeded; it raises the priority of the
		// calling thread.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		logger.trace("Leaving prepareJob(...).");

		return jobStatus;

	}

	protected JobStatus executeJobLogicGuarded() {

		// Stays null only if executeJobLogic itself returns null.
		JobStatus currentJobStatus = null;

		try {

			currentJobStatus = executeJobLogic();

		} catch (MCDException mcde) {

			logger.debug("Caught MCDException in executeJobLogic() method.");
			logger.logThrowable(mcde);

			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;

		} catch (Exception e) {

			logger.debug("Caught Exception in executeJobLogic() method.");
			logger.logThrowable(e);

			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;

		} catch (Throwable t) {

			logger.debug("Caught Throwable in executeJobLogic() method.");
			logger.logThrowable(t);

			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;

		}

		return currentJobStatus;

	}

	protected JobStatus executeJobLogic() throws MCDException {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		// The job starts at the first declared step.
		JobStep currentJobStep = JobStep.values[0];
		boolean isRoutineControlEraseVwMemoryRepeated = false;
		boolean isPreSequenceRepeated = false;
		ConfRule currentConfRule = null;
		boolean hasPreResetWaitTimeElapsed = false;
		boolean ivdMatchesTargetIvd = false;

		long maxNumberOfPollingCycles = 111;
		boolean isPvdUnlocked = false;
		setJobProgress(1L);
		// Cleared only when a generation 1 pre-sequence fails.
		jobContext.setDataSetsWrittenSuccessfully(true);

		// The first loop runs only while the step is declared before POST_DATA_SET in JobStep, so
		// the enum order is the control flow. Assigning any post-sequence step, such as ECU_RESET,
		// ends this loop and hands over to the second loop. Every step sets its next step even on
		// failure, but any status other than NO_ERROR stops the loop before that next step runs.
		while ((currentJobStep.compareTo(JobStep.POST_DATA_SET) < 0) && (currentJobStatus == JobStatus.NO_ERROR)) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if (currentJobStep == JobStep.READ_XMLMSG) {
				// The literal "empty" marks a missing XMLMSG. The job then runs stand-alone as
				// generation 1 without reading any file.
				if (xmlMsgFileName.equals("empty")) {
					logger.info("No XMLMSG provided... assuming stand-alone mode and type of data set download is " + XmlMsg.DataSetDownloadType.GENERATION_1);
					isStandAloneMode = true;
					targetEcu = new TargetEcuImpl(expectedDiagnosticAddress);
					dataSetDownloadType = XmlMsg.DataSetDownloadType.GENERATION_1;
					currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
					continue;
				}

				currentSection = 1;
				currentJobStatus = readXmlMsg(xmlMsgFileName);
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					continue;
				}
				currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
			}
			else if (JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS == currentJobStep) {
				// Used later to decide whether the EOL session is requested.
				availableDiagnosticSessions = getAvailableTextTableValuesOfRequestParameter("DiagnServi_DiagnSessiContr", "Param_DiagnSessiType");
				currentJobStep = JobStep.PREPARE_SUB_JOBS;
			}
			else if (JobStep.PREPARE_SUB_JOBS == currentJobStep) {
				// The security access job is built only when PVD is not supported. SECURITY_ACCESS
				// executes it under the same condition, so it is never run while still null.
				if (!isProtectionOfVehicleDiagnosisSupported) {
					securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Login", login);
				}
				// The year is sent as its two low decimal digits (0 to 99). The month is
				// incremented because Calendar.MONTH is zero-based: January, reported as 0, is
				// sent as 1. Both jobs are built from the same date fields, the time of this run.
				Calendar now = Calendar.getInstance();
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte) (now.get(Calendar.YEAR) % 100), (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH));
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte) (now.get(Calendar.YEAR) % 100), (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH));

				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					if (isStandAloneMode) {
						// switch to extended (engineering) diagnostic session functionally
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
						continue;
					}
					// On a repeated pre-sequence the length of the equipment code is already
					// known, so that step and the functional session switch are skipped.
					if (isPreSequenceRepeated) {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
						continue;
					}
					currentJobStep = JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
				}
				else {
					if (targetEcu.isFlashDataSecurityRequired()) {
						currentJobStep = JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES;
						continue;
					}
					// skip functional switching to extended diagnostic session
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				}
			}
			else if (JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES == currentJobStep) {
				// One diagnostic address may use internal or external signatures, not both.
				if (targetEcu.isUsingExternalSignatures() && targetEcu.isUsingInternalSignatures()) {
					logger.error("Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					setJobInfo("ERROR: Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					currentJobStatus = JobStatus.INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES;
					currentJobStep = JobStep.DONE;
					continue;
				}

				// FDS data concerns bootloader data sets only. Without them the project id is not
				// read.
				if (!targetEcu.hasBootloaderDataSets()) {
					logger.info("Skipping evaluation of FDS project data since there are no bootloader data sets to write.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				currentJobStep = JobStep.READ_FDS_PROJECT_ID;
			}
			else if (JobStep.READ_FDS_PROJECT_ID == currentJobStep) {
				currentService = readDataByIdentifierEcuIdentification(logicalLink, "FDS_project_data");
				if (currentService == null) {
					// abort if external signatures are used
					// otherwise skip remaining checks and continue to next section
					if (targetEcu.isUsingExternalSignatures()) {
						logger.error("The ECU identification \"FDS_project_data\" is NOT supported by this ECU while external FW-SIGNATURES are used!");
						currentJobStatus = JobStatus.ERROR;
						currentJobStep = JobStep.DONE;
						continue;
					}
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				// The project id and key type held in the fields after this read are published to
				// the job context. The flash job gets the same values later.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				jobContext.setFdsProjectId(fdsProjectIdEcu);
				jobContext.setFdsKeyType(fdsKeyTypeEcu);
				setJobProgress(3L);
				// Without external signatures, only the project data is needed. FDS loading and
				// the signature checks are skipped.
				if (!targetEcu.isUsingExternalSignatures()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				currentJobStep = JobStep.READ_EXTERNAL_SIGNATURES;
			}
			else if (JobStep.READ_EXTERNAL_SIGNATURES == currentJobStep) {
				fds = new FDSImpl();

				Iterator<ParameterDataBootloader> iterator = bootloaderDataSets.iterator();
				ParameterDataBootloader currentParameterDataBootloader = null;
				String signatureDirectoryPath = null;
				File signatureDirectory = null;
				String[] sigExtensions = { ".sig" };
				// The service 42 file is optional. When it is present in the directory of the
				// first bootloader data set, it replaces the per-session files entirely and the
				// loop below is skipped.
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

				// look for a service 42 signature file in the directory of the first bootloader data set
				if (bootloaderDataSets.size() > 0) {
					currentParameterDataBootloader = bootloaderDataSets.get(0);
					// The directory is everything up to and including the last separator. For
					// example, "dir/x.bin" gives "dir/". A name without a separator gives "",
					// which is the working directory.
					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
					expectedSignatureFilePath = signatureDirectoryPath + service42SignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);
					// check if file exists because it is optional!
					if (!currentSignatureFile.exists()) {
						logger.info("service42 signature file \"" + expectedSignatureFilePath + "\" is NOT present.");
					}
					else {
						// reassign file path
						currentSignatureFilePath = expectedSignatureFilePath;

						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							// This break leaves the main step loop, not an inner loop. The step
							// stays READ_EXTERNAL_SIGNATURES and is rerouted when the post
							// sequence starts.
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}

						logger.info("Found service42 signature file \"" + currentSignatureFilePath + "\".");
						usingService42SignatureFile = true;

						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);

						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}
					}
				}

				while (iterator.hasNext() && (currentJobStatus == JobStatus.NO_ERROR) && !usingService42SignatureFile) {
					currentParameterDataBootloader = iterator.next();

					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);

					// evaluate SHORT-NAME of current flash session
					currentSessionName = currentParameterDataBootloader.getSessionName();
					// Session names map to signature file names. For example, "SES_ABC" or
					// "SESD_ABC" with project id 42 expects "DB_ABC_42.sig".
					if (currentSessionName.startsWith("SESD_")) {
						expectedSignatureFileName = currentSessionName.replaceFirst("SESD_", "DB_");
					}
					else if (currentSessionName.startsWith("SES_")) {
						expectedSignatureFileName = currentSessionName.replaceFirst("SES_", "DB_");
					}
					fileNamePrefix = expectedSignatureFileName + "_";
					expectedSignatureFileName = fileNamePrefix + fdsProjectIdEcu + sigExtensions[0];
					logger.debug("SHORT-NAME of flash session: " + currentSessionName);
					logger.debug("Expected signature file name: " + expectedSignatureFileName);

					expectedSignatureFilePath = signatureDirectoryPath + expectedSignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);

					// => check if file exists
					if (!currentSignatureFile.exists()) {
						logger.error("ERROR: The expected signature file \"" + expectedSignatureFilePath + "\" does NOT exist!");
						currentJobStatus = JobStatus.ERROR;

						// list available signature files in directory with given prefix
						logger.debug("Listing available signature files in \"" + signatureDirectoryPath + "\" with prefix \"" + fileNamePrefix + "\"...");
						signatureDirectory = new File(signatureDirectoryPath);
						signatureFiles = signatureDirectory.listFiles(new SignatureFileNameFilter(fileNamePrefix, sigExtensions));
						logger.debug("Found " + signatureFiles.length + " signature file(s).");

						for (int i = 0; i < signatureFiles.length; i++) {
							currentSignatureFile = signatureFiles[i];
							currentSignatureFileName = currentSignatureFile.getName();
							logger.debug("Name of available signature file [" + i + "]: " + currentSignatureFileName);

							// if case of file name does not match, check if name is matching case-insensitively and use found file
							if (!currentSignatureFileName.equalsIgnoreCase(expectedSignatureFileName)) {
								continue;
							}

							logger.debug("File name is matching case-insensitively... using " + currentSignatureFileName + ".");
							currentSignatureFilePath = signatureDirectoryPath + currentSignatureFileName;
							currentJobStatus = JobStatus.NO_ERROR;
						}
						break;
					}
					else {
						// reassign file path
						currentSignatureFilePath = expectedSignatureFilePath;

						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							// Breaks in this branch leave only the per-data-set loop. The status
							// check after it then sets DONE.
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}

						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);

						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}
				}

				// save FDS
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					continue;
				}

				jobContext.setFDS(fds);
				logger.debug("identityHashCode of FDS: " + jobContext.getFDS());
				setJobProgress(3L);
				currentJobStep = JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES;
			}
			else if (JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES == currentJobStep) {
				Map<Long, FdsProject> fdsProjects = null;
				FdsProject fdsProject = null;
				Iterator<ParameterDataBootloader> iterator = null;
				ParameterDataBootloader currentParameterDataBootloader = null;
				String sessionName = null;

				fdsProjects = fds.getFdsProjects();
				if (!fdsProjects.containsKey(fdsProjectIdEcu)) {
					logger.error("There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					setJobInfo("ERROR: There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
					currentJobStep = JobStep.DONE;
					continue;
				}
				fdsProject = fdsProjects.get(fdsProjectIdEcu);

				iterator = bootloaderDataSets.iterator();

				while (iterator.hasNext()) {
					currentParameterDataBootloader = iterator.next();
					sessionName = currentParameterDataBootloader.getSessionName();

					// Signatures are indexed by SESD_ names. "SES_X" becomes "SESD_X", and SESD_
					// names pass unchanged.
					if (sessionName.startsWith("SES_")) {
						sessionName = sessionName.replaceFirst("SES_", "SESD_");
					}

					if (!fdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionName, fdsKeyTypeEcu)) {
						logger.error("There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
						setJobInfo("ERROR: There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
						currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
						currentJobStep = JobStep.DONE;
						continue;
					}

					// check that each data block has its own signature
					logger.debug("Checking availability of individual signatures for each data block");
					FdsSignatures currentSignatures = fdsProject.getFdsSignaturesBySessionDescShortNameAndType(sessionName, fdsKeyTypeEcu);
					MCDDbFlashDataBlocks currentBlocks = currentParameterDataBootloader.getDbFlashSession().getDbDataBlocks();
					String[] blockNames = currentBlocks.getNames();
					// Every data block must have its own signature. All blocks are checked so that
					// each missing signature is logged, not just the first.
					for (int i = 0; i < blockNames.length; i++) {
						if (currentSignatures.getFdsSignatureByDataBlockShortName(blockNames[i]) == null) {
							logger.error("No corresponding signature found for data block " + blockNames[i]);
							setJobInfo("ERROR: There is NO signature available for data block \"" + blockNames[i] + " with session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
							logOtxSequenceErrorE1(2);
							currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
							currentJobStep = JobStep.DONE;
						}
					}
				}
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			else if (JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION == currentJobStep) {
				// determine length of 'Vehicle Equipment Code And PR Number Combination'
				try {
					lengthOfVehicleEquipmentCodeAndPrNumberCombination = determineLengthOfPrIndex();
				}
				catch (Exception e) {
					currentJobStatus = JobStatus.LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE;
					logger.debug("Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
					logger.logThrowable(e);
					currentJobStep = JobStep.DONE;
					continue;
				}

				if (vehicleEquipmentCodeAndPrNumberCombination.length == 0) {
					// An empty combination is replaced by the last length bytes of the reference
					// value. For example, a length of 8 taken from a 16-byte reference copies
					// bytes 8 to 15. The reference must be at least length bytes long, or
					// arraycopy throws.
					vehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
					// the ending of the reference value replaces the 'Vehicle Equipment Code And PR Number Combination'
					System.arraycopy(DefaultValue.PostDataSet.REFERENZ, DefaultValue.PostDataSet.REFERENZ.length - lengthOfVehicleEquipmentCodeAndPrNumberCombination, vehicleEquipmentCodeAndPrNumberCombination, 0, vehicleEquipmentCodeAndPrNumberCombination.length);
					logger.debug("Replacement value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
				}
				else if (vehicleEquipmentCodeAndPrNumberCombination.length > 0) {
					if (vehicleEquipmentCodeAndPrNumberCombination.length < lengthOfVehicleEquipmentCodeAndPrNumberCombination) {
						// A shorter value is left-padded with zeros. For example, 3 bytes padded
						// to a length of 5 land at index 2 to 4 after two zero bytes. A longer
						// value is kept as is.
						byte[] zeroPaddedVehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
						System.arraycopy(vehicleEquipmentCodeAndPrNumberCombination, 0, zeroPaddedVehicleEquipmentCodeAndPrNumberCombination, lengthOfVehicleEquipmentCodeAndPrNumberCombination - vehicleEquipmentCodeAndPrNumberCombination.length, vehicleEquipmentCodeAndPrNumberCombination.length);
						vehicleEquipmentCodeAndPrNumberCombination = zeroPaddedVehicleEquipmentCodeAndPrNumberCombination;
						logger.debug("Zero padded value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
					}
				}

				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping functionally addressed DiagnosticSessionControl for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}

				// switch to extended (engineering) diagnostic session functionally
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY == currentJobStep) {
				currentSection = 2;

				// switch address mode to functional
				if (isPduApiUsed) {
					// Functional requests go out without repetitions. The PDU API uses the CP_
					// parameters, otherwise NumberOfErrorRepetitions is used.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}

				currentService = diagnosticSessionControl(logicalLink, true, "Extended Diagnostic Session", true);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// switch address mode back to physical
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Got negative response.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(2L);
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY == currentJobStep) {
				currentSection = 2;

				currentService = diagnosticSessionControl(logicalLink, false, "Extended Diagnostic Session", false);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(3L);

				// Only ECUs of type ECU read the data set identification. Slaves go straight to
				// the IVD check.
				if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
					currentJobStep = JobStep.READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
				}
				else {
					currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				}
			}
			else if (JobStep.READ_VW_APPLICATION_DATA_SET_IDENTIFICATION == currentJobStep) {
				currentSection = 5;

				if (targetEcu.useDemandOrientedCoding()) {

					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Application_data_set_identification");

					if (currentService != null) {
						currentJobStatus  = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						if (JobStatus.NO_ERROR == currentJobStatus) {
							currentJobStep = JobStep.READ_VW_DATA_SET_NAME;
							continue;
						}
					}
					// A failed identification read turns demand-oriented coding off for the rest
					// of the job and clears the error instead of failing.
					if ((currentService == null) || JobStatus.NO_ERROR != currentJobStatus) {
						logger.error("Readout of VW_Application_data_set_identification has failed. Demand oriented coding is not available.");
						logger.warn("Setting the usage of demand oriented coding to \"false\" for further processing");
						targetEcu.setUseDemandOrientedCoding(false);
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				logOtxSequenceStepCompletion();

				currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				continue;
			}
			else if (JobStep.READ_VW_DATA_SET_NAME == currentJobStep) {

				if (targetEcu.useDemandOrientedCoding()) {

					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Data_set_name");
					if (currentService != null) {
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						if (JobStatus.NO_ERROR == currentJobStatus) {
							currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
							continue;
						}
					}
					if ((currentService == null) || JobStatus.NO_ERROR != currentJobStatus) {
						logger.error("Readout of VW_Data_set_name has failed. Demand oriented coding is not available.");
						logger.warn("Setting the usage of demand oriented coding to \"false\" for further processing");
						targetEcu.setUseDemandOrientedCoding(false);
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}

				currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				continue;
			}

			// Section pre-configuration IVD check
			else if (JobStep.PRE_CONFIGURATION_IVD_CHECK == currentJobStep) {
				// The pre check runs only in manifest mode, when the ECU requires it and ivdCheck
				// is "pre" or "pre and post", compared case-insensitively.
				if (!useConfigManifest || !targetEcu.isIvdCheckRequired() || !(ivdCheck.equalsIgnoreCase("pre") || ivdCheck.equalsIgnoreCase("pre and post"))) {
					// Skip check if it is not required, if it should not be executed in Configuration Manifest, or if it should only be performed in the post section
				}
				else {
					// initiate and execute routine control for hash calculation
					// read IVD
					if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
						currentService = routineControlStartRoutineCalculateIntegrityValidationData(logicalLink, "Calculate_hash_value_for_configuration_data");
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					}
					// read slave list configuration
					else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						logger.warn("Reading slave list configuration hashes");

						// A slave is polled for its hash up to 10 times, 1000 ms apart. The
						// continue keeps the step unchanged, so the same step runs again. The
						// tenth read is accepted even without a hash for this node.
						if (currentRetryCount < 10) {

							currentService = readDataByIdentifierSlaveLists(logicalLink, "Slave_list_configuration_hash");
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							currentRetryCount++;
							// Hashes are keyed by node address widened to long, matching the map's
							// Long keys.
							byte[] currentConfigurationHash = slaveListConfigurationHashes.get((long) targetEcu.getNodeAddress());
							if ((currentConfigurationHash != null) || (currentRetryCount == 10)) {
								String currentConfigurationHashString = Conversions.byteArray2String(currentConfigurationHash, "");
								targetEcu.setCalculatedHashConfigData(currentConfigurationHashString);
							}
							else {
								logger.debug("Configuration hash for current node not yet available. Starting retry #" + currentRetryCount + " in " + 1000 + "ms.");
								try {
									Thread.sleep(1000L);
								}
								catch (InterruptedException ie) {
									logger.warn("Unexpected sleep interruption. Resuming program execution.");
									logger.logThrowable(ie);
								}
								continue;
							}

						}
					}
					else {
						logger.error("Error: Unexpected ECUType [" + targetEcu.getEcuType() + "]!");
					}

					// For a slave this is the status of the last read. For an unknown ECU type it
					// is the status left from before.
					if (JobStatus.NO_ERROR == currentJobStatus) {
						logger.debug("Calculated pre-configuration IVD hash: " + targetEcu.getCalculatedHashConfigData().toUpperCase());
						logger.debug("Expected  post-configuration IVD hash: " + targetEcu.getTargetIvdConfig().toUpperCase());
						// compare string with expected value in targetEcu class
						if (targetEcu.getTargetIvdConfig().equalsIgnoreCase(targetEcu.getCalculatedHashConfigData())) {
							logger.info("Pre-configuration IVD check with positive result, skipping configuration process as ECU already has target configuration.");
							ivdMatchesTargetIvd = true;
							currentJobStep = JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER;
							continue;
						}
						logger.info("Pre-configuration IVD check with negative result, starting configuration.");
					}
					else {
						logger.error("Routine execution for calculation of IVD hash failed.");
					}
				}

				if (isReadOnlyMode) {
					logger.info("Skipping configuration process as this job is executed in ReadOnly mode.");
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
					continue;
				}

				logOtxSequenceStepCompletion();
				// The retry count is shared with the post check and is cleared here once the pre
				// check is done.
				currentRetryCount = 0;

				// without PVD2 validation tokens switch to the EOL session, otherwise go on with PVD configuration or security access
				if (targetEcu.hasPvd2ValidationTokenForCalibrations() || ((!targetEcu.getApplicationDataSets().isEmpty()) && (targetEcu.getApplicationDataSets().get(0) instanceof ParameterDataApplicationGen2) && ((ParameterDataApplicationGen2) (targetEcu.getApplicationDataSets().get(0))).hasPvd2ValidationToken())) {
					if ((targetEcu.getEcuType() != XmlMsg.EcuType.SLAVE) || (!targetEcu.hasCalibrations()) || (!writeCalibrations)) {
						currentJobStep = JobStep.SECURITY_ACCESS;
					}
					else {
						logger.info("ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\" and has at least one calibration to write... reading PVD configuration.");
						currentJobStep = JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS;
					}
				}
				else
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY == currentJobStep) {
				currentSection = 2;

				// The EOL session is optional. It is skipped when the session table lacks it, and
				// NRC 0x12 is tolerated.
				if (!availableDiagnosticSessions.contains("VW End Of Line (EoL)-Session")) {
					logger.info("Skipping unsupported EOL session since it is optional with newer specifications.");
				}
				else {
					currentService = diagnosticSessionControl(logicalLink, false, "VW End Of Line (EoL)-Session", false);
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					setJobProgress(4L);

					// ignore negative response
					if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_12_SUBFUNCTION_NOT_SUPPORTED.toString()))) {
						logger.info("Ignoring unsupported EOL session since it is optional with newer specifications.");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				logOtxSequenceStepCompletion();
				// Only generation 1 runs the mute sequence of DTC setting off and communication
				// control.
				if (dataSetDownloadType != XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.SECURITY_ACCESS;
					continue;
				}

				// observe "Mute Unmute Sequence Suppressed" only in DownloadType GENERATION_1 case
				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping mute sequence for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.SECURITY_ACCESS;
					continue;
				}
				currentJobStep = JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF;
			}
			else if (JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF == currentJobStep) {
				currentSection = 1;

				// switch address mode to functional
				if (isPduApiUsed) {
					// Functional mode set here stays active through communication control and is
					// restored only after it, so both mute requests go out without repetitions.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}

				// The second argument is true unless functional addressing is disabled.
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(5L);
				currentJobStep = JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
			}
			else if (JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX == currentJobStep) {

				currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// switch address mode back to physical
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(6L);
				currentJobStep = JobStep.SECURITY_ACCESS;
			}

			// read configuration of PVD
			else if (JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS == currentJobStep) {
				currentService = routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(logicalLink, "PVD_end_to_end_secured_data");
				if (currentService == null) {
					logger.error("Error reading PVD2 configuration due to missing or misconfigured service in ODX!");
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				// Check for PVD retries
				if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");
						try {
							Thread.sleep(3000L);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						numberOfRetriesForCurrentPvdRoutine++;
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						continue;
					}
					logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
					currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					continue;
				}
				numberOfRetriesForCurrentPvdRoutine = 0;
				currentJobStep = JobStep.SECURITY_ACCESS;
			}

			// SecurityAccess
			else if (JobStep.SECURITY_ACCESS == currentJobStep) {
				if (!isProtectionOfVehicleDiagnosisSupported) {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);

					// ignore security access failed as protection of vehicle diagnosis might be already enabled
					if (currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) {
						logger.info("Ignoring failed security since ECU might already be unlocked using protection of vehicle diagnosis.");
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				else {
					logger.info("Skipping security access since ECU should already be unlocked using protection of vehicle diagnosis.");
				}
				setJobProgress(8L);
				logOtxSequenceStepCompletion();

				currentJobStep = JobStep.WRITE_FINGERPRINT;
			}
			// WriteFingerprint
			else if (JobStep.WRITE_FINGERPRINT == currentJobStep) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
				setJobProgress(9L);
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
				}
				else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
					logger.info("Skipping writing of ZDC identification since ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\".");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					currentJobStep = JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER;
				}
			}
			else if (JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER == currentJobStep) {
				currentSection = 4;
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
				if (currentService == null) {
					logger.info("Skipping unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					setJobProgress(12L);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}

				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				// NRC 0x31 means the identifier is optional and unsupported, so it and the version
				// number are skipped.
				if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_31_REQUEST_OUT_OF_RANGE.toString()))) {
					logger.info("Ignoring unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
					setJobProgress(60L);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					// The fault-tolerant option also accepts other negative responses and failed
					// security access. In those cases the version number is skipped too.
					if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE || currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) && enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber) {
						logger.warn("Fault-tolerantly ignoring \"VW Data Set Number Or ECU Data Container Number\".");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						setJobProgress(60L);
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
					else {
						setJobProgress(50L);
						currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
					}
				}
			}
			else if (JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER == currentJobStep) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
				if (currentService == null) {
					// The version number is mandatory once the data set number was written.
					currentJobStatus = JobStatus.ERROR;
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					setJobProgress(15L);

					// The PVD interlock is checked only in manifest mode with PVD E2E enabled.
					if ((!useConfigManifest) || (!targetEcu.usePvdE2e())) {
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
					else {
						currentJobStep = JobStep.CHECK_PVD_INTERLOCK;
					}
				}
				logOtxSequenceStepCompletion();
			}
			// Check PVD Interlock Status
			else if (JobStep.CHECK_PVD_INTERLOCK == currentJobStep) {
				currentService = readDataByIdentifierMeasurementValue(logicalLink, "Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis");

				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(20L);
				if (JobStatus.NO_ERROR == currentJobStatus) {
					// An E2E token is needed only for the state "PVD individual attribute set".
					// needE2eToken keeps its earlier value after a negative response.
					needE2eToken = (stateOfPvd.equals("PVD individual attribute set"));
				}
				else if (JobStatus.NEGATIVE_RESPONSE == currentJobStatus) {
					logOtxSequenceWarning(999);
				}
				if (needE2eToken) {
					currentJobStep = JobStep.CHECK_PVD_TOKEN_AVAILABILITY;
				}
				else {
					// Without E2E, the calibration token is cleared so calibrations are written
					// without secured writing.
					targetEcu.setPvd2ValidationTokenForCalibrations(null);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// Checking PVD Token Availability
			else if (JobStep.CHECK_PVD_TOKEN_AVAILABILITY == currentJobStep) {
				if (!targetEcu.hasPvd2ValidationTokenForCalibrations()) {
					logger.info("Target ECU has no token to write E2E protected data identifiers. Checking for token file.");
					currentJobStep = JobStep.GET_PVD_TOKENS_FROM_FILE;
				}
				else {
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// Get Tokens from file
			else if (JobStep.GET_PVD_TOKENS_FROM_FILE == currentJobStep) {

				// The token file sits next to the manifest. For example, "x.json" gives
				// "x_sfde2e.json".
				String tokenFileName = configManifestFileName.replace(".json", "_sfde2e.json");
				String jsonSource = "";

				logger.info("Trying to read PVD token file \"" + tokenFileName + "\"...");

				pvdTokenMap = new HashMap<>();
				// reading data from JSON file
				try (FileReader tokenFileReader = new FileReader(tokenFileName)) {
					while (tokenFileReader.ready()) {
						jsonSource += (char) tokenFileReader.read();
					}
					JSONObject tokenFileRootObject = new JSONObject(jsonSource);

					Iterator<String> keys = tokenFileRootObject.keys();
					logger.debug("JSON root keys:");
					while (keys.hasNext()) {
						String key = keys.next();
						String value = tokenFileRootObject.optString(key);
						logger.debug("  " + key + " : " + value);
					}

					// The file needs a "hashList" array whose entries carry "tableName" and
					// "sfdToken". A missing key throws JSONException and the job fails with 311. A
					// duplicate tableName keeps the last token.
					JSONArray hashList = tokenFileRootObject.getJSONArray("hashList");

					for (Iterator<Object> hashListIterator = hashList.iterator(); hashListIterator.hasNext();) {
						JSONObject currentHash = (JSONObject) hashListIterator.next();
						String tableName = currentHash.getString("tableName");
						String pvdToken = currentHash.getString("sfdToken");

						logger.debug("Storing PVD token for tableName: \"" + tableName + "\" in token map.");
						pvdTokenMap.put(tableName, pvdToken);
					}

				}
				catch (FileNotFoundException fnfe) {
					targetEcu.setUsePvdE2e(false);
					targetEcu.setPvd2ValidationTokenForCalibrations(null);
					logOtxSequenceWarning(310);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}
				catch (IOException | JSONException ex) {
					logger.error("Error while reading token file.");
					logger.logThrowable(ex);
					logOtxSequenceErrorE1(311);
					currentJobStatus = JobStatus.ERROR;
					continue;
				}

				// The "CFGData" table holds the token used for calibrations.
				targetEcu.setPvd2ValidationTokenForCalibrations(Conversions.hexString2ByteArray(pvdTokenMap.get("CFGData")));

				int dataSetCount = targetEcu.getApplicationDataSets().size();
				// The CFGData entry is subtracted from the count. For example, 4 entries give 3
				// data set tokens, so 5 data sets would trigger the warning.
				int tokenCount = pvdTokenMap.size() - 1;
				logger.debug("Data set count = " + dataSetCount + "; token count = " + tokenCount);
				if (dataSetCount > tokenCount) {
					logger.warn("The token file does not contain tokens for all data sets. Writing of data sets might fail.");
				}

				Iterator<ParameterDataApplication> dataSetIterator = targetEcu.getApplicationDataSets().iterator();
				Set<Map.Entry<String, String>> pvdTokenSet = pvdTokenMap.entrySet();

				while (dataSetIterator.hasNext()) {
					// Every application data set must be Gen2 here, or the cast throws
					// ClassCastException.
					ParameterDataApplicationGen2 currentDataSet = (ParameterDataApplicationGen2) dataSetIterator.next();
					String currentDid = currentDataSet.getDID();

					logger.debug("Fetching token for DID 0x" + currentDid);

					String currentDidSearchString = currentDid;
					Iterator<Map.Entry<String, String>> pvdTokenSetIterator = pvdTokenSet.iterator();
					while (pvdTokenSetIterator.hasNext()) {
						Map.Entry<String, String> currentTokenEntry = pvdTokenSetIterator.next();
						// A token matches when its table name contains the DID. The first match is
						// removed so one token never serves two data sets. A data set without a
						// match keeps its previous token state.
						if (currentTokenEntry.getKey().contains(currentDidSearchString)) {
							logger.debug("Found PVD hash in table \"" + currentTokenEntry.getKey() + "\"");
							currentDataSet.setPvd2ValidationToken(Conversions.hexString2ByteArray(currentTokenEntry.getValue()));
							pvdTokenSetIterator.remove();
							break;
						}
					}
				}

				logOtxSequenceStepCompletion();
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}
			else if (JobStep.DETERMINE_NEXT_CONFIGURATION_DATA == currentJobStep) {
				if (useConfigManifest) {
					// Manifest entries are looked up by currentSequenceNumber. A ConfRule entry
					// runs as a rule. Any other entry falls through to the first unwritten
					// configuration data in getConfigurationDatas order. The number advances in
					// both paths, so the next pass looks at the following entry.
					currentSequenceObject = targetEcu.getConfigManifestObjectSequenceMap().get(currentSequenceNumber);
					if (currentSequenceObject instanceof ConfRule) {
						currentJobStep = JobStep.EXECUTE_CONF_RULE;
						currentSequenceNumber++;
						continue;
					}
				}

				Iterator<ConfigurationData> configurationDataIterator = targetEcu.getConfigurationDatas().iterator();
				ConfigurationData currentConfigurationData = null;

				while (configurationDataIterator.hasNext()) {
					currentConfigurationData = configurationDataIterator.next();
					if (!currentConfigurationData.isWritten()) {
						break;
					}
					currentConfigurationData = null;
				}

				// if there is a configuration data then write it
				if (currentConfigurationData != null) {
					if (currentConfigurationData instanceof CalibrationData) {
						// calibration
						// if data set has PVD2 check
						if (targetEcu.hasPvd2ValidationTokenForCalibrations() && !isPvdUnlocked && ((targetEcu.getEcuType() == XmlMsg.EcuType.ECU) || ((targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
							logger.info("ECU is of type \"" + targetEcu.getEcuType() + "\" and has at least one PVD E2E protected identifier to write.");

							currentJobStep = JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						} // if data set has no PVD2 check
						else {
							currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
						}
					}
					else if (currentConfigurationData instanceof ParameterDataApplicationGen1) {
						// dataset generation 1
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
					}
					else if (currentConfigurationData instanceof ParameterDataApplicationGen2) {
						// dataset generation 2
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					}
					else if (currentConfigurationData instanceof ParameterDataBootloader) {
						currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
					}
				}
				// if there is no data set at all, then execute an ECU reset
				else {
					currentJobStep = JobStep.ECU_RESET;
				}
				currentSequenceNumber++;
			}
			// RoutineControl
			else if (JobStep.START_ROUTINE_ERASE_VW_MEMORY == currentJobStep) {
				// The erase routine is optional. It is skipped when missing from ODX, and its
				// negative response is ignored.
				if (!availableRoutines.contains("Erase VW memory")) {
					logger.debug("Skipping RoutineControl/EraseVWMemory since the routine is not supported in ODX.");

					if (isStandAloneMode) {
						// Stand-alone mode writes no data sets, so it goes straight to the end of
						// the sequence.
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}

					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlStartRoutineDataSet(logicalLink, "Erase VW memory", "VW Calibration and Application Data #0"), 1, true);
				setJobProgress(10L);

				// ignore negative response since eraseVWMemory is optional
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Ignoring negative response since EraseVWMemory is optional.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;

					// skip requesting the routine results of EraseVwMemory
					if (isStandAloneMode) {
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}

					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}

				currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY;
			}
			else if (JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY == currentJobStep) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlRequestRoutineResultsDataSet(logicalLink, "Erase VW memory"), 1, true);

				// Escalation on erase failure: the first failure repeats the erase once. The
				// second repeats the whole pre-sequence from PREPARE_SUB_JOBS once. A third keeps
				// the error and ends the loop.
				if ((currentJobStatus == JobStatus.ERASE_ERROR) || (currentJobStatus == JobStatus.NEGATIVE_RESPONSE)) {
					if (!isRoutineControlEraseVwMemoryRepeated) {
						// repeat RoutineControl/eraseVWMemory once
						isRoutineControlEraseVwMemoryRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
						logger.info("Repeating RoutineControl/eraseVWMemory once...");
						continue;
					}

					if (!isPreSequenceRepeated) {
						// repeat whole pre sequence once
						isPreSequenceRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.PREPARE_SUB_JOBS;
						logger.info("Repeating whole pre sequence once...");
						continue;
					}
				}

				setJobProgress(10L);

				if (isStandAloneMode) {
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					continue;
				}

				currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
			}

			// RoutineControl Begin Of Writing Of Secured Data for Calibrations
			else if (JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS == currentJobStep) {
				byte[] pvd2ValidationToken = targetEcu.getPvd2ValidationTokenForCalibrations();
				currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);

				if (currentService == null) {
					logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// Check if PVD retries needed
				if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");
						try {
							Thread.sleep(3000L);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						numberOfRetriesForCurrentPvdRoutine++;
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						continue;
					}
					logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
					currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					continue;
				}
				// The unlock is remembered so later calibrations in this pass skip the begin
				// routine.
				isPvdUnlocked = true;
				numberOfRetriesForCurrentPvdRoutine = 0;

				// Finish is the default, and a failed write switches it to cancel.
				typeOfTerminationOfSecuredWriting = "Finish_writing_of_secured_data";
				currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
			}
			// WriteDataByIdentifier Calibration Data
			else if (JobStep.WRITE_CALIBRATION_DATA == currentJobStep) {
				currentSection = 20;

				if (calibrationDatas.size() == 0) {
					logger.debug("No calibrations to write.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}
				CalibrationData currentCalibrationData = null;
				logger.debug("Number of calibration datas: " + calibrationDatas.size());
				Iterator<CalibrationData> calibrationDataIterator = calibrationDatas.iterator();

				while (calibrationDataIterator.hasNext()) {
					currentCalibrationData = calibrationDataIterator.next();

					// skip already written calibration data
					if (currentCalibrationData.isWritten()) {
						continue;
					}

					if (useConfigManifest) {
						logger.debug("Current sequence number: " + currentSequenceNumber);
					}
					else {
						logger.debug("Current DAOrderControl: " + currentCalibrationData.getDAOrderControl());
					}

					int currentCalibrationIdentifier = currentCalibrationData.getCalibrationIdentifier();
					byte[] currentData = currentCalibrationData.getData();

					currentService = writeDataByIdentifier(logicalLink, currentCalibrationIdentifier, currentData);

					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					// stop if there is an error
					if (currentJobStatus != JobStatus.NO_ERROR) {
						// cancel secured data if unlocked
						typeOfTerminationOfSecuredWriting = "Cancel_writing_of_secured_data";
						break;
					}

					currentCalibrationData.setWritten(true);
					// save successfully written data identifiers
					if (successfullyWrittenDataIdentifiers == null) {
						successfullyWrittenDataIdentifiers = new TreeSet<>();
					}
					// The mask reads the identifier as unsigned. For example, an int of -1 is
					// stored as 4294967295 rather than -1.
					successfullyWrittenDataIdentifiers.add(new Long(currentCalibrationIdentifier & 0xFFFFFFFFL));

					// if configuration manifest is present execute only one calibration per step
					if (useConfigManifest) {
						break;
					}
				}

				// Because && binds tighter than ||, manifest mode finishes after the last
				// calibration or after a cancel. Legacy mode always finishes once the loop above
				// is left.
				if ((useConfigManifest && (!calibrationDataIterator.hasNext() || typeOfTerminationOfSecuredWriting != null && typeOfTerminationOfSecuredWriting.equals("Cancel_writing_of_secured_data"))) || !useConfigManifest) {
					logOtxSequenceStepCompletion();

					if (targetEcu.hasPvd2ValidationTokenForCalibrations() && ((targetEcu.getEcuType() == XmlMsg.EcuType.ECU) || ((targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
						// end writing of secured data
						currentJobStep = JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						continue;
					}

					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
						continue;
					}

					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}

				if (!calibrationDataIterator.hasNext()) {
					logOtxSequenceStepCompletion();
				}

				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}
			// RoutineControl End Of Writing Of Secured Data For Calibrations
			else if (JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS == currentJobStep) {
				currentSection = 0;

				// An optional delay before ending secured writing, skipped when the value is 0 or
				// negative.
				if (delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn > 0L) {
					logger.warn("Sleeping for " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + " milliseconds to avoid PVD errors...");
					try {
						Thread.sleep(delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
						logger.logThrowable(ie);
					}
				}

				currentService = routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, typeOfTerminationOfSecuredWriting);

				if (currentService == null) {
					logger.error("Error finishing/cancelling writing of secured data due to missing or misconfigured service in ODX!");
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				// Finish continues the configuration, optionally through a reset. Cancel goes to
				// ECU_RESET, which ends the pre-sequence.
				if (typeOfTerminationOfSecuredWriting.equals("Finish_writing_of_secured_data")) {
					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
					}
					else
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					currentJobStep = JobStep.ECU_RESET;
				}

			}

			// ECU Reset inserted after writing calibrations/before writing app data
			else if (JobStep.ECU_RESET_AFTER_CALIBRATIONS == currentJobStep) {
				currentSection = 24;
				currentService = ecuReset(logicalLink, false, "Key Off On Reset");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if (currentJobStatus == JobStatus.NO_ERROR) {
					// The delay runs only after a successful reset. A failed reset ends the loop
					// through its status.
					if (delayTimeAfterEcuReset > 0L) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
				}

				logOtxSequenceStepCompletion();

				// A reset returns the ECU to its default session, so data sets that follow start
				// again from the extended session.
				if (targetEcu.hasDataSetsAfterCalibrations()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}

				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}

			// WriteDataByIdentifier Application Data Sets
			else if (JobStep.WRITE_APPLICATION_DATA_SETS == currentJobStep) {
				currentSection = 21;

				if (applicationDataSets.size() == 0) {
					logger.debug("No application data sets to download.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					boolean pvdTokenWrittenSuccessfully = false;
					logger.debug("Current application data set: " + currentApplicationDataSet);

					if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
						// dataSet generation 2
						ParameterDataApplicationGen2 currentApplicationDataSetGen2 = (ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet);

						boolean bWriteDataset = true;
						if (targetEcu.useDemandOrientedCoding()) {
							// Disabled name or version checks are passed as null. A data set found
							// in the ECU is not written.
							bWriteDataset = !(checkDataSet(currentApplicationDataSetGen2.getDID(), (currentApplicationDataSetGen2.isNameCheckEnabled() ? currentApplicationDataSetGen2.getName(): null), (currentApplicationDataSetGen2.isVersionCheckEnabled() ? currentApplicationDataSetGen2.getVersion(): null), currentApplicationDataSetGen2.isStateCheckEnabled(), false));
						}

						if (bWriteDataset) {
							logger.debug("Current DAOrderControl: " + currentApplicationDataSetGen2.getDAOrderControl());

							// if data set has PVD2 check
							if (currentApplicationDataSetGen2.hasPvd2ValidationToken()) {

								byte[] pvd2ValidationToken = currentApplicationDataSetGen2.getPvd2ValidationToken();

								currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);

								if (currentService == null) {
									logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
									currentJobStatus = JobStatus.ERROR;
								}
								else {

									currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

									// Check if PVD retries needed
									if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
										// A retryable PVD answer does not leave the step. The
										// status returns to NO_ERROR but
										// pvdTokenWrittenSuccessfully stays false, so the write
										// below and the index advance are skipped.
										// WRITE_APPLICATION_DATA_SETS then runs again for the same
										// data set.
										if (numberOfRetriesForCurrentPvdRoutine < 3) {
											logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
											logger.warn("... retrying after sleeping for 3000 milliseconds...");
											try {
												Thread.sleep(3000L);
											}
											catch (InterruptedException ie) {
												logger.error("Sleeping thread was interrupted unexpectedly!");
												logger.logThrowable(ie);
											}
											numberOfRetriesForCurrentPvdRoutine++;
											negativeResponseInformation.reset();
											currentJobStatus = JobStatus.NO_ERROR;
										}
										else {
											logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
											currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
										}
									}
									else {
										pvdTokenWrittenSuccessfully = true;
										numberOfRetriesForCurrentPvdRoutine = 0;
									}
								}
							} // end of PVD Token writing

							if ((currentJobStatus == JobStatus.NO_ERROR) && ((!currentApplicationDataSetGen2.hasPvd2ValidationToken()) || ((currentApplicationDataSetGen2.hasPvd2ValidationToken()) && pvdTokenWrittenSuccessfully))) {

								int currentDataSetIdentifier = currentApplicationDataSetGen2.getDataSetIdentifier();
								byte[] currentData = currentApplicationDataSetGen2.getData();

								currentService = writeDataByIdentifier(logicalLink, currentDataSetIdentifier, currentData);

								currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								if (currentJobStatus == JobStatus.NO_ERROR) {
									currentApplicationDataSetGen2.setWritten(true);
								}
							}
						}
						else {
							// A data set already present counts as written, including its PVD
							// token.
							logger.debug("Current data set already exists in the ECU, skipping download due to demand oriented coding");
							// a data set already present in the ECU counts as having its PVD token written
							if (currentApplicationDataSetGen2.hasPvd2ValidationToken() ) {
								pvdTokenWrittenSuccessfully = true;
							}
							currentApplicationDataSetGen2.setWritten(true);
						}
					}
					else {
						// dataSet generation 1
						ParameterDataApplicationGen1 currentApplicationDataSetGen1 = (ParameterDataApplicationGen1) applicationDataSets.get(currentApplicationDataSet);

						byte[] currentData = currentApplicationDataSetGen1.getData();
						long currentLength = currentData.length;
						// The start address is sent as 4 bytes.
						byte[] currentStartAddress = Conversions.long2ByteArray(currentApplicationDataSetGen1.getStartAddress(), 4);

						dataSet = dataSet(logicalLink, currentData, currentLength, currentStartAddress);
						// The sub-job's context is linked to this job before it runs.
						JobContext jobContextOfDataSet = JobContext.getJobContext(dataSet, logger);
						jobContextOfDataSet.setParentJob(job);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, dataSet, 1, true);
						if (currentJobStatus == JobStatus.NO_ERROR) {
							currentApplicationDataSetGen1.setWritten(true);
						}
					}
					// Generation 1 advances on success alone. Generation 2 also needs its PVD
					// token to have been written, or no token at all. Otherwise the index stays
					// and the step repeats.
					if ((currentJobStatus == JobStatus.NO_ERROR) && ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) || (pvdTokenWrittenSuccessfully || (!((ParameterDataApplicationGen2) (applicationDataSets.get(currentApplicationDataSet))).hasPvd2ValidationToken())))) {
						// Legacy mode leaves the step unchanged, so the next loop pass writes the
						// next index. Manifest mode goes back to the sequence after each data set
						// so rules between data sets run in order.
						if (currentApplicationDataSet < applicationDataSets.size() - 1) {
							currentApplicationDataSet++;
							if (useConfigManifest) {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
								continue;
							}
						}
						else {
							logOtxSequenceStepCompletion();
							// Only generation 1 ends the pre-sequence here. POST_DATA_SET is a
							// post step and ends the first loop.
							if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
								currentJobStep = JobStep.POST_DATA_SET;
							}
							else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				setJobProgress(60L);
			}
			else if (JobStep.WRITE_BOOTLOADER_DATA_SETS == currentJobStep) {
				currentSection = 22;

				if (bootloaderDataSets.size() == 0) {
					logger.debug("No bootloader data sets to download.");
					currentJobStep = JobStep.ECU_RESET;
				}
				else {
					logger.debug("Current bootloader data set: " + currentBootloaderDataSet);
					ParameterDataBootloader bootloaderDataSet = bootloaderDataSets.get(currentBootloaderDataSet);
					boolean bWriteDataset = true;
					if (targetEcu.useDemandOrientedCoding()) {
						// write only if the data set is not already present in the ECU
						bWriteDataset =  !(checkDataSet(bootloaderDataSet.getDID(), (bootloaderDataSet.isNameCheckEnabled() ? bootloaderDataSet.getName(): null), (bootloaderDataSet.isVersionCheckEnabled() ? bootloaderDataSet.getVersion(): null), bootloaderDataSet.isStateCheckEnabled(), false));
					}
					if (bWriteDataset) {
						MCDDbFlashSession currentDbFlashSession = bootloaderDataSet.getDbFlashSession();
						int logLevel = determineFlashJobLogLevel();

						// The flash job's reset suppression follows the manifest's reset flag in
						// manifest mode and isEcuResetSuppressed otherwise.
						flashJob = flashJob(logicalLink, currentDbFlashSession, logLevel, "FALSE", vwDeviceNumber, importerNumber, workshopNumber,
								maximumBlockSizeTransportLayer, maximumNumberOfTransferDataRepetitions, isPropertiesFileOverridden, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled,  (useConfigManifest) ? (!(targetEcu.isEcuResetRequired())) : (isEcuResetSuppressed));

						// The flash job gets the FDS project id, key type and signatures read
						// earlier in this job.
						JobContext jobContextOfFlashJob = JobContext.getJobContext(flashJob, logger);
						jobContextOfFlashJob.setParentJob(job);
						jobContextOfFlashJob.setFdsProjectId(fdsProjectIdEcu);
						jobContextOfFlashJob.setFdsKeyType(fdsKeyTypeEcu);
						jobContextOfFlashJob.setFDS(fds);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, flashJob, 1, true);
					}
					else {
						logger.debug("Current data set already exists in the ECU, skipping download due to demand oriented coding");
					}
					// A data set skipped by demand-oriented coding leaves the status at NO_ERROR
					// and is marked written too.
					if (currentJobStatus == JobStatus.NO_ERROR) {
						bootloaderDataSet.setWritten(true);
						if (currentBootloaderDataSet < bootloaderDataSets.size() - 1) {
							currentBootloaderDataSet++;
							if (useConfigManifest) {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
								continue;
							}
						}
						else {
							logOtxSequenceStepCompletion();
							// Configuration items after bootloader data sets start again from the
							// extended session.
							if (targetEcu.hasConfigItemsAfterBootloaderDataSets()) {
								currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
							}
							else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				setJobProgress(80L);
			}
			else if (JobStep.EXECUTE_CONF_RULE == currentJobStep) {
				currentSection = 23;

				// Only reached from DETERMINE_NEXT_CONFIGURATION_DATA after an instanceof check,
				// so the cast holds.
				currentConfRule = (ConfRule) currentSequenceObject;
				currentConfRule.setWritten(true);

				switch (currentConfRule.getRuleType()) {
				case "wait":
					currentJobStep = JobStep.CONF_RULE_WAIT;
					break;
				case "hexService":
					currentJobStep = JobStep.CONF_RULE_EXECUTE_HEX_SERVICE;
					break;
				case "shortNameService":
					currentJobStep = JobStep.CONF_RULE_EXECUTE_SHORT_NAME_SERVICE;
					break;
				// Unknown rule types are skipped without error.
				default:
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}

			}
			else if (JobStep.CONF_RULE_EXECUTE_HEX_SERVICE == currentJobStep) {
				logger.debug("Executing HEX service");
				MCDDiagComPrimitive hexServicePrimitive = mcdObjectManager.createManagedDiagComPrimitiveByType(1190);
				MCDRequest hexServiceRequest = hexServicePrimitive.getRequest();
				MCDValue hexServiceRequestPdu = hexServiceRequest.createValue();
				hexServiceRequestPdu.setBytefield(Conversions.hexString2ByteArray(currentConfRule.getHexServiceCommandString()));
				hexServicePrimitive.getRequest().enterPDU(hexServiceRequestPdu);

				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, hexServicePrimitive, 1, true);

				if (currentJobStatus == JobStatus.NO_ERROR) {
					if (currentConfRule.getExpectedResponse() != null) {
						logger.debug("Expected response: " + currentConfRule.getExpectedResponse());
						// The response is compared as a hex string without separators, ignoring
						// case. A mismatch is only warning 302.
						String hexResponsePdu = Conversions.byteArray2String(hexServiceResponsePdu, "");
						if (currentConfRule.getExpectedResponse().equalsIgnoreCase(hexResponsePdu)) {
							logger.debug("Service response matches expected response");
						}
						else {
							logger.warn("HEX service response does not match the expected response");
							logOtxSequenceWarning(302);
						}

					}
				}
				else {
					logger.error("Execution of HEX service failed");
					logOtxSequenceErrorE2(2);
				}

				// A rule's service failure never stops the job. It is logged and the status is
				// cleared.
				currentJobStatus = JobStatus.NO_ERROR;
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (JobStep.CONF_RULE_EXECUTE_SHORT_NAME_SERVICE == currentJobStep) {
				// SHORT-NAME rules complete without sending anything.
				logger.debug("SHORT-NAME service implementation is pending");
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (JobStep.CONF_RULE_WAIT == currentJobStep) {
				logger.debug("Executing WAIT command");
				int waitDuration = 0;

				// Without a rule the wait is 0 ms.
				if (currentConfRule != null) {
					waitDuration = currentConfRule.getWaitTime(); // wait duration in ms
				}

				logger.debug("Sleeping for " + waitDuration + " milliseconds...");
				try {
					Thread.sleep(waitDuration);
				}
				catch (InterruptedException ie) {
					logger.error("Sleeping thread was interrupted unexpectedly!");
				}
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (currentJobStep == JobStep.DONE) {
				continue;
			}
			else {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				currentJobStatus = JobStatus.ERROR;
			}
		}

		jobStatus = currentJobStatus;
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		// With the VCI link lost, the whole post sequence is skipped and the status is returned
		// unchanged.
		if (jobStatus != JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
			// ECU_RESET, RESTORE_PROTOCOL_PARAMETERS, DONE and the read-back steps the pre-sequence
			// chooses when nothing is written (target IVD already reached, read-only mode) are kept
			// as entry points into the post sequence. Any other step the first loop stopped on is
			// replaced here, by POST_DATA_SET for generation 1 and by ECU_RESET otherwise. This
			// includes pre-sequence steps left by an error.
			if ((currentJobStep != JobStep.ECU_RESET) && (currentJobStep != JobStep.RESTORE_PROTOCOL_PARAMETERS) && (currentJobStep != JobStep.DONE)
					&& (currentJobStep != JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER) && (currentJobStep != JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION)) {
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.POST_DATA_SET;
				}
				else {
					currentJobStep = JobStep.ECU_RESET;
				}
			}

			// suppress WriteDataByIdentifier/PostDataSet due to error in writing
			if ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (currentJobStatus != JobStatus.NO_ERROR) && jobContext.isDataSetsWrittenSuccessfully()) {
				jobContext.setDataSetsWrittenSuccessfully(false);
				logger.warn("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
				setJobInfo("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
			}

			// Post steps keep their own status. A failure that should not stop the tail (IVD,
			// readback, identification reads) resets currentJobStatusPostProgramming to NO_ERROR
			// and records ERROR in currentJobStatus instead, so the job still reaches
			// StartCommunication.
			while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatusPostProgramming == JobStatus.NO_ERROR)) {
				logger.debug("Current job step  : " + currentJobStep);
				logger.debug("Current job status: " + currentJobStatus);

				if (JobStep.POST_DATA_SET == currentJobStep) {
					// perform "postCommunication"
					postDataSet = postDataSet(logicalLink, vehicleEquipmentCodeAndPrNumberCombination, vwDataSetNumberOrEcuDataContainerNumber, vwDataSetVersionNumber, hardwareAssemblyGroup, hardwareTypeCode, softwareAssemblyGroup, softwareTypeCode, softwareTypeVariant, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled);
					JobContext jobContextOfPostDataSet = JobContext.getJobContext(postDataSet, logger);
					jobContextOfPostDataSet.setParentJob(job);

					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, postDataSet, 1, true);
					// The first error wins: a post data set failure is only reported when the
					// pre-sequence had succeeded.
					if ((currentJobStatus == JobStatus.NO_ERROR) && (currentJobStatusPostProgramming != JobStatus.NO_ERROR)) {
						currentJobStatus = currentJobStatusPostProgramming;
					}

					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					setJobProgress(60L);
					continue;
				}
				if (JobStep.SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION == currentJobStep) {
					int waitDuration = 0;

					waitDuration = targetEcu.getWaitBeforeReset(); // wait duration in ms

					logger.debug("Sleeping for " + waitDuration + " milliseconds...");
					try {
						Thread.sleep(waitDuration);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
					}

					hasPreResetWaitTimeElapsed = true;
					setJobProgress(85L);
					currentJobStep = JobStep.ECU_RESET;
					continue;
				}

				if (JobStep.ECU_RESET == currentJobStep) {
					currentSection = 24;

					// wait before the reset if the configuration manifest asks for it
					if ((useConfigManifest) && (targetEcu.isEcuResetRequired()) && (targetEcu.getWaitBeforeReset() > 0) && (!hasPreResetWaitTimeElapsed)) {
						currentJobStep = JobStep.SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION;
						continue;
					}

					// switch request address mode to physical
					if (!isFunctionalAddressingDisabled) {
						if (isPduApiUsed) {
							setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
						}
					}

					// When the reset is skipped, manifest mode goes on to the IVD check and legacy
					// mode goes straight to StartCommunication.
					if (((!useConfigManifest) && (isEcuResetSuppressed)) || ((useConfigManifest) && (!targetEcu.isEcuResetRequired()))) {
						if ((useConfigManifest) && (!targetEcu.isEcuResetRequired())) {
							logger.info("Skipping ECUReset since the ConfManifest specified \"reset == false\".");
							currentJobStep = JobStep.POST_CONFIGURATION_IVD_CHECK;
						}
						else {
							logger.info("Skipping ECUReset since it is suppressed via \"IPA_SupprECUReset\".");
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
					}
					else if (shortNameOfLastDiagComPrimitive.equals("DiagnServi_ECUResetKeyOffOnReset")) {
						// skip ECUReset (if last job step was already service ECUReset) and go on with StartCommunication
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					}
					else {
						currentService = ecuReset(logicalLink, false, "Key Off On Reset");
						currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							currentJobStep = JobStep.SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION;
						}
						else if (JobStatus.NEGATIVE_RESPONSE == currentJobStatusPostProgramming) {
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
						else {
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
					}
					setJobProgress(91L);
					continue;
				}
				if (JobStep.SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION == currentJobStep) {
					// The wait is 2000 ms by default. Manifest mode uses its own wait, which may
					// be 0. Legacy mode uses delayTimeAfterEcuReset when it is positive.
					long resetDuration = 2000L;
					if (useConfigManifest) {
						resetDuration = targetEcu.getWaitAfterReset();
					}
					else if (delayTimeAfterEcuReset > 0L) {
						resetDuration = delayTimeAfterEcuReset;
					}

					logger.debug("Sleeping for " + resetDuration + " milliseconds...");
					try {
						Thread.sleep(resetDuration);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
					}
					setJobProgress(93L);
					currentJobStep = JobStep.POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED;
					continue;
				}
				if (JobStep.POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED == currentJobStep) {
					logger.debug("Polling ECU with TesterPresent -> maximum number of polling cycles: " + maxNumberOfPollingCycles + ", timeout = " + 50 + " s");
					MCDDiagComPrimitive testerPresent = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_TestePrese");
					// TesterPresent is repeated up to 111 cycles within a 50000 ms limit until the
					// ECU answers.
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, testerPresent, (int) maxNumberOfPollingCycles, true, 50000);

					if ((JobStatus.NO_ERROR == currentJobStatusPostProgramming) && (useConfigManifest)) {
						currentJobStep = JobStep.POST_CONFIGURATION_IVD_CHECK;
						logOtxSequenceStepCompletion();
					}
					else {
						if (useConfigManifest) {
							logOtxSequenceErrorE1(3);
						}
						else {
							logOtxSequenceStepCompletion();
						}
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					}
					continue;
				}
				if (JobStep.POST_CONFIGURATION_IVD_CHECK == currentJobStep) {
					currentSection = 30;
					// The post check runs only in manifest mode, when required and ivdCheck is
					// "post" or "pre and post".
					if (!useConfigManifest || !targetEcu.isIvdCheckRequired() || !(ivdCheck.equalsIgnoreCase("post") || ivdCheck.equalsIgnoreCase("pre and post"))) {
						// Skip check if it is not required, if it should not be executed in Configuration Manifest, or if it should only be performed in the pre section
						logOtxSequenceStepCompletion();
						logger.debug("Skipping post-configuration IVD check. ( required: [" + targetEcu.isIvdCheckRequired() + "] ; mode: [" + ivdCheck + "] )");
					}
					else {
						// read IVD
						if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
							currentService = routineControlStartRoutineCalculateIntegrityValidationData(logicalLink, "Calculate_hash_value_for_configuration_data");
							currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						}
						// read slave list configuration
						else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
							logger.warn("Reading slave list configuration hashes");

							if (currentRetryCount < 10) {

								currentService = readDataByIdentifierSlaveLists(logicalLink, "Slave_list_configuration_hash");
								currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								currentRetryCount++;
								byte[] currentConfigurationHash = slaveListConfigurationHashes.get((long) targetEcu.getNodeAddress());
								if ((currentConfigurationHash != null) || (currentRetryCount == 10)) {
									String currentConfigurationHashString = Conversions.byteArray2String(currentConfigurationHash, "");
									targetEcu.setCalculatedHashConfigData(currentConfigurationHashString);
								}
								else {
									logger.debug("Configuration hash for current node not yet available. Starting retry #" + currentRetryCount + " in " + 1000 + "ms.");
									try {
										Thread.sleep(1000L);
									}
									catch (InterruptedException ie) {
										logger.warn("Unexpected sleep interruption. Resuming program execution.");
										logger.logThrowable(ie);
									}
									continue;
								}

							}
						}
						else {
							logger.error("Error: Unexpected ECUType [" + targetEcu.getEcuType() + "]!");
						}

						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							logger.debug("Calculated post-configuration IVD hash: " + targetEcu.getCalculatedHashConfigData().toUpperCase());
							logger.debug("Expected   post-configuration IVD hash: " + targetEcu.getTargetIvdConfig().toUpperCase());
							// compare string with expected value in targetEcu class
							if (targetEcu.getCalculatedHashConfigData().equalsIgnoreCase(targetEcu.getTargetIvdConfig())) {
								logger.info("Post-configuration IVD check successful.");
								ivdMatchesTargetIvd = true;
								logOtxSequenceStepCompletion();
							}
							else {
								logger.warn("Post-configuration IVD check failed.");
								ivdMatchesTargetIvd = false;
								logOtxSequenceWarning(300);
							}
						}
						else {
							logger.error("Routine execution for calculation of IVD hash failed.");
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStatus = JobStatus.ERROR;
							logOtxSequenceErrorE2(306);
						}
					}
					// The configuration check runs in manifest mode for "always", or for "after
					// failed IVD check only" when the IVD did not match or ivdCheck is "off".
					if (!useConfigManifest || !(configurationCheck.equalsIgnoreCase("always") || (configurationCheck.equalsIgnoreCase("after failed IVD check only") && (!ivdMatchesTargetIvd || ivdCheck.equalsIgnoreCase("off"))))) {
						logOtxSequenceStepCompletion();
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						continue;
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER;
					continue;
				}
				// compare written calibrations data
				if (JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER == currentJobStep) {
					currentSection = 31;
					Iterator<CalibrationData> iCalibData = calibrationDatas.iterator();
					CalibrationData currentCalibData = null;
					String currentDataIdentifierString = null;
					int currentDataIdentifierValue = 0;

					logger.debug("Checking written calibration data - " + calibrationDatas.size() + " calibration(s) written ");
					while ((iCalibData.hasNext()) && (JobStatus.NO_ERROR == currentJobStatusPostProgramming)) {
						currentCalibData = iCalibData.next();
						currentDataIdentifierValue = currentCalibData.getCalibrationIdentifier();

						// do not execute readDataByIdentifier for 0x250 and 0x251
						if ((currentDataIdentifierValue == 0x250) || (currentDataIdentifierValue == 0x251)) {
							continue;
						}

						currentDataIdentifierString = Integer.toHexString(currentDataIdentifierValue).toUpperCase();
						logger.debug("Current data identifier: 0x" + currentDataIdentifierString + " (" + currentDataIdentifierValue + ")");

						currentService = readDataByIdentifierGenericService(logicalLink, currentDataIdentifierValue);
						currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

						// compare data
						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							logger.debug("Expected data: 0x" + Conversions.byteArray2String(currentCalibData.getData(), ""));
							logger.debug("Received data: 0x" + Conversions.byteArray2String(lastReceivedRDBIBytefield, ""));

							// A mismatch is recorded but does not fail the job. The identifier is
							// parsed back from hex, so 0x1A2B is stored as 6699.
							if (!Arrays.equals(currentCalibData.getData(), lastReceivedRDBIBytefield)) {
								logOtxSequenceErrorE2(302);

								logger.warn("Data mismatch in DID 0x" + currentDataIdentifierString + "!");

								Long currentDid = Long.valueOf(currentDataIdentifierString, 16);

								// The three mismatch collections are created together, so a
								// non-null set means both maps exist.
								if (mismatchedDataIdentifiers == null) {
									mismatchedDataIdentifiers = new TreeSet<>();
									mismatchedDidExpectedValues = new HashMap<>();
									mismatchedDidRetrievedValues = new HashMap<>();
								}

								mismatchedDataIdentifiers.add(currentDid);
								mismatchedDidExpectedValues.put(currentDid, currentCalibData.getData());
								mismatchedDidRetrievedValues.put(currentDid, lastReceivedRDBIBytefield);
							}
							else {
								logger.debug("Check successful.");
							}
						}
						else {
							logger.error("Readout of DID 0x" + currentDataIdentifierString + " has failed.");
							// A failed readback marks the job as failed but keeps the post
							// sequence going.
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStatus = JobStatus.ERROR;
							logOtxSequenceErrorE2(2);
						}
					}
					logOtxSequenceStepCompletion();

					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						continue;
					}
					currentJobStep = JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
					continue;
				}
				if (JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION == currentJobStep) {
					currentSection = 32;
					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Application_data_set_identification");
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

					if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
						currentJobStep = JobStep.PP_READ_VW_DATA_SET_NAME;
						continue;
					}
					logger.error("Readout of VW_Application_data_set_identification has failed. Configuration check is not available.");
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					currentJobStatus = JobStatus.ERROR;
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					logOtxSequenceErrorE2(2);
					continue;
				}
				if (JobStep.PP_READ_VW_DATA_SET_NAME == currentJobStep) {
					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Data_set_name");
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

					if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
						currentJobStep = JobStep.POST_CONFIGURATION_CONFIGURATION_CHECK;
						continue;
					}
					logger.error("Readout of VW_Data_set_name has failed. Configuration check is not available.");
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					currentJobStatus = JobStatus.ERROR;
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					logOtxSequenceErrorE2(2);
					continue;
				}
				if (JobStep.POST_CONFIGURATION_CONFIGURATION_CHECK == currentJobStep) {
					if (useConfigManifest) {
						// Compare values from TargetEcu class with values read from ECU

						Iterator<Object> iObject = targetEcu.getConfigManifestObjectSequenceMap().values().iterator();
						Object currentObject = null;
						String dataSetId = null;
						String dataSetVersion = null;
						String dataSetName = null;
						boolean stateCheckEnabled = true;

						while (iObject.hasNext()) {
							currentObject = iObject.next();
							dataSetName = null;
							dataSetVersion = null;
							// Only data sets and bootloader data sets are checked, and an
							// unexpected type stops the whole check.
							if ((currentObject instanceof CalibrationData) || (currentObject instanceof ConfRule)) {
								continue;
							}
							if (currentObject instanceof ParameterDataApplicationGen2) {
								ParameterDataApplicationGen2 pdag2 = (ParameterDataApplicationGen2) currentObject;
								dataSetId = pdag2.getDID();
								if(pdag2.isNameCheckEnabled()) dataSetName = pdag2.getName();
								if(pdag2.isVersionCheckEnabled()) dataSetVersion = pdag2.getVersion();
								stateCheckEnabled = pdag2.isStateCheckEnabled();
							}
							else if (currentObject instanceof ParameterDataBootloader) {
								ParameterDataBootloader pdb = (ParameterDataBootloader) currentObject;
								dataSetId = pdb.getDID();
								if(pdb.isNameCheckEnabled()) dataSetName = pdb.getName();
								if(pdb.isVersionCheckEnabled()) dataSetVersion = pdb.getVersion();
								stateCheckEnabled = pdb.isStateCheckEnabled();
							}
							else {
								logger.error("Unexpected object type, aborting configuration check");
								break;
							}

							checkDataSet(dataSetId, dataSetName, dataSetVersion, stateCheckEnabled, true);
						}
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					continue;
				}
				// StartCommunication
				if (JobStep.POSTPROGRAMMING_START_COMMUNICATION == currentJobStep) {
					currentSection = 0;
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, jobStartCommunication, 1, true);
					// Negative, disturbed and ERROR answers to StartCommunication are tolerated.
					if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE || currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED || currentJobStatusPostProgramming == JobStatus.ERROR) {
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
					setJobProgress(98L);
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					continue;
				}
				if (JobStep.RESTORE_PROTOCOL_PARAMETERS == currentJobStep) {
					if (isPduApiUsed) {
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.DONE;
					continue;
				}
			}
		}

		logger.debug("Final job status: " + currentJobStatus);
		setJobProgress(99L);
		if (currentJobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.NO_ERROR;
		}

		return currentJobStatus;
	}
  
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
          // A read failure falls back to the initial value.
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
          // As with ivdCheck, a read failure falls back to the initial value.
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


    /**
     * Fills the response's job output parameters; the first MCDException aborts with
     * EXCEPTION_CAUGHT and leaves later parameters unset.
     */
    @Override
    protected JobStatus addOutputParameters(final MCDResponse pResponse)
    {
        // OPA_JobStatu
        MCDResponseParameter respParam_jobStatus = null;

        // OPA_UnfulPreco
        MCDResponseParameter respParam_unfulfilledPreconditions = null;


        // OPA_SucceWrittDataIdent
        MCDResponseParameter respParam_succeWrittDataIdent = null;

        // OPA_FaileDataIdent
        MCDResponseParameter respParam_faileDataIdent = null;

        // OPA_MismaDataIdent
        MCDResponseParameter respParam_mismaDataIdent = null;

        // OPA_Warni
        MCDResponseParameter respParam_warni = null;

        // OPA_JobStatuExten
        MCDResponseParameter respParam_jobStatusExtended = null;

        // OPA_JobStatuExtenHisto
        MCDResponseParameter respParam_jobStatusExtendedHistory = null;



        // Single values
        MCDValue value_jobStatus = null;
        MCDValue value_jobStatusExtended = null;

        // Names of all output parameters
        String[] outputParameterNames = {};

        // All of the output parameter names parsed out of the above array
        Set<String> outputParameterNamesSet = new TreeSet<String>();


        if (pResponse == null)
        {
            logger.error("addOutputParameters() called with null argument!");
        }
        else
        {
            // Retrieve all OUT-PARAMs
            logger.debug("Retrieving response parameters.");

            // Store SHORT-NAME to print out proper log/error/exception
            // message.
            String currentShortName = null;


            // currentShortName is updated before each lookup so the catch block can name the
            // parameter whose lookup failed.
            try
            {
                // Retrieve output parameter OPA_JobStatu
                currentShortName = "OPA_JobStatu";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatus = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_SucceWrittDataIdent
                currentShortName = "OPA_SucceWrittDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_succeWrittDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_FaileDataIdent
                currentShortName = "OPA_FaileDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_faileDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_MismaDataIdent
                currentShortName = "OPA_MismaDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_mismaDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_Warni
                currentShortName = "OPA_Warni";
                logger.debug(" Retrieving " + currentShortName);
                respParam_warni = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_JobStatuExten
                currentShortName = "OPA_JobStatuExten";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatusExtended = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_JobStatuExtenHisto
                currentShortName = "OPA_JobStatuExtenHisto";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatusExtendedHistory = pResponse
                        .getResponseParameters().getItemByName(
                                currentShortName);

            }
            catch (MCDException mcde)
            {
                logger.fatal("Error getting job out parameter with SHORT-NAME "
                        + "\"" + currentShortName + "\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            // A failure here is not fatal: the names stay empty, so OPA_UnfulPreco is treated as
            // absent below and its content is dropped.
            try
            {
                outputParameterNames = pResponse.getResponseParameters()
                        .getNames();
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting output parameter names.");
                logger.logThrowable(mcde);
            }


            // The name set is checked first so a response without OPA_UnfulPreco skips that field
            // instead of aborting the job through a lookup exception.
            if (unfulfilledPreconditions != null)
            {
                outputParameterNamesSet.addAll(Arrays
                        .asList(outputParameterNames));

                if (outputParameterNamesSet.contains("OPA_UnfulPreco"))
                {
                    try
                    {
                        respParam_unfulfilledPreconditions = pResponse
                                .getResponseParameters().getItemByName(
                                        "OPA_UnfulPreco");
                    }
                    catch (MCDException mcde)
                    {
                        // Cleared so content that could not be written is not carried into a later
                        // call.
                        unfulfilledPreconditions = null;
                        logger.error("Error getting job out parameter with SHORT-NAME \"OPA_UnfulPreco\".");
                        logger.logThrowable(mcde);
                        return JobStatus.EXCEPTION_CAUGHT;
                    }
                }
                else
                {
                    // After this block, unfulfilledPreconditions is non-null only if
                    // respParam_unfulfilledPreconditions was found, which the completion step
                    // below relies on.
                    unfulfilledPreconditions = null;
                }
            }

            logger.debug("Creating single values.");

            try
            {
                logger.debug(" Creating value for OPA_JobStatu");
                value_jobStatus = mcdObjectManager
                        .createManagedValue(11);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error creating value for job output parameter with SHORT-NAME "
                        + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            try
            {
                logger.debug(" Creating value for OPA_JobStatuExten");
                value_jobStatusExtended = mcdObjectManager
                        .createManagedValue(14);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error creating value for job output parameter with SHORT-NAME "
                        + "\"OPA_JobStatuExten\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            logger.debug("Setting single values.");

            // OPA_JobStatu
            logger.debug(" Setting job status: " + jobStatus);
            setJobInfo(" Job status: " + jobStatus);
            try
            {
                // jobStatus is written as a 32-bit unsigned value from its int code.
                value_jobStatus.setUint32(jobStatus.intValue());
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting value of job output parameter "
                        + "with SHORT-NAME " + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            // OPA_JobStatuExten
            logger.debug(" Setting job status extended: " + jobStatusExtended);
            try
            {
                value_jobStatusExtended.setValueAsString(jobStatusExtended);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting value of job output parameter "
                        + "with SHORT-NAME " + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            logger.debug("Setting single output parameters.");

            try
            {
                logger.debug(" Setting OPA_JobStatu");
                respParam_jobStatus.setValue(value_jobStatus);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            // Cleared after a successful completion so the same precondition content is written at
            // most once.
            if (unfulfilledPreconditions != null)
            {
                logger.debug(" Setting OPA_UnfulPreco");
                try
                {
                    AddWithContentHelper addWithContentHelper =
                                    new AddWithContentHelperImpl(logger);
                    addWithContentHelper.compareAndCompleteField(
                            unfulfilledPreconditions,
                            respParam_unfulfilledPreconditions);
                    unfulfilledPreconditions = null;
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_UnfulPreco\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }


            try
            {
                logger.debug(" Setting OPA_JobStatuExten");
                respParam_jobStatusExtended.setValue(value_jobStatusExtended);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatuExten\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Processing END-OF-PDU parameters...");

            logger.debug(" Processing status messages");
            // Each status message becomes one new element of the END-OF-PDU field, in list order,
            // with its text in the element's first sub-parameter.
            if (statusMessages == null || statusMessages.isEmpty())
            {
                logger.debug(" No status messages available");
            }
            else
            {
                logger.debug(" Adding status messages to OPA_JobStatuExtenHisto");

                MCDResponseParameters responseParamsExtendedHistory = null;
                MCDValue valCurrentStatusMessage = null;

                try
                {
                    responseParamsExtendedHistory =
                            respParam_jobStatusExtendedHistory.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting parameters of job output parameter "
                                    + "with SHORT-NAME \""
                                    + "OPA_JobStatuExtenHisto"
                                    + "\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                // For all status messages in this list, add new entries to the
                // END-OF-PDU field
                try
                {
                    // A failure on any message aborts the job; elements already added stay in the
                    // field.
                    for (Iterator<String> statusHistoryIterator =
                            statusMessages.iterator();
                            statusHistoryIterator.hasNext();)
                    {
                        // Create a new MCDValue representing the current status
                        // message
                        valCurrentStatusMessage =
                                        mcdObjectManager.createManagedValue(14);
                        valCurrentStatusMessage
                                .setValueAsString(statusHistoryIterator.next());

                        // Set the value of the first sub - parameter to the
                        // MCDValue representing an element from the status
                        // list
                        responseParamsExtendedHistory.addElement().getParameters()
                                .getItemByIndex(0).setValue(
                                        valCurrentStatusMessage);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_JobStatuExtenHisto\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

            }

            logger.debug(" Processing successfully written data identifiers");

            // Each identifier becomes one element whose first sub-parameter holds the identifier
            // as a 32-bit unsigned value, in the set's iteration order.
            if (successfullyWrittenDataIdentifiers == null
                    || successfullyWrittenDataIdentifiers.isEmpty())
            {
                logger.debug(" No successfully written data idenifiers available");
            }
            else
            {
                logger.debug(" Adding successfully written data idenifiers to OPA_SucceWrittDataIdent");

                MCDResponseParameters parameters = null;
                MCDValue currentIdentValue = null;

                try
                {
                    parameters = respParam_succeWrittDataIdent.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error getting parameters of job output parameter with SHORT-NAME \"OPA_SucceWrittDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                try
                {
                    for (Iterator<Long> identIterator =
                            successfullyWrittenDataIdentifiers.iterator(); identIterator
                            .hasNext();)
                    {
                        // Create a new MCDValue representing the current
                        // successfully written data identifier
                        currentIdentValue =
                                        mcdObjectManager
                                                .createManagedValue(11);
                        currentIdentValue.setUint32(identIterator.next()
                                .longValue());

                        // Add a new element to the field and set its first
                        // sub-parameter to the identifier value.
                        parameters.addElement().getParameters().getItemByIndex(
                                0).setValue(currentIdentValue);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_SucceWrittDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }

            logger.debug(" Processing mismatched data identifiers");

            if (mismatchedDataIdentifiers == null
                    || mismatchedDataIdentifiers.isEmpty())
            {
                logger.debug(" No mismatched data idenifiers available");
            }
            else
            {
                logger.debug(" Adding mismatched data idenifiers to OPA_MismaDataIdent");

                MCDResponseParameters parameters = null;
                MCDValue currentIdentValue = null;
                MCDValue currentExpectedValue = null;
                MCDValue currentRetrievedValue = null;
                Long currentIdent = null;

                try
                {
                    parameters = respParam_mismaDataIdent.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error getting parameters of job output parameter with SHORT-NAME \"OPA_MismaDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                try
                {
                    // Every mismatched identifier is expected to have entries in both the expected
                    // and the retrieved value maps, keyed by the same Long.
                    for (Iterator<Long> identIterator =
                            mismatchedDataIdentifiers.iterator(); identIterator
                            .hasNext();)
                    {
                        // Create three new MCDValues representing the current
                        // mismatched data identifier and the corresponding
                        // expected and retrieved values
                        currentIdentValue =
                                        mcdObjectManager
                                                .createManagedValue(11);
                        currentExpectedValue = mcdObjectManager
                                .createManagedValue(3);
                        currentRetrievedValue = mcdObjectManager
                                .createManagedValue(3);

                        currentIdent = identIterator.next();
                        currentIdentValue.setUint32(currentIdent.longValue());
                        currentExpectedValue
                                .setBytefield(mismatchedDidExpectedValues
                                        .get(currentIdent));
                        currentRetrievedValue
                                .setBytefield(mismatchedDidRetrievedValues
                                        .get(currentIdent));


                        // Add a new structure element to the field and set
                        // its three sub-parameters.
                        MCDResponseParameters newItemStruct =
                                        parameters.addElement()
                                                .getParameters();
                        // The sub-parameters of each mismatch element are addressed by name,
                        // unlike the single-value fields above, which use index 0.
                        newItemStruct.getItemByName("Param_DataIdent")
                                .setValue(currentIdentValue);
                        newItemStruct.getItemByName("Param_ExpecValue")
                                .setValue(currentExpectedValue);
                        newItemStruct.getItemByName("Param_ReadValue")
                                .setValue(currentRetrievedValue);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_MismaDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        return JobStatus.NO_ERROR;
    }

    /**
     * MEM is read before PHYS-MEM; the first failing step stops the sequence and returns false.
     */
    protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readEcuMem(...).");
        
        if (!readMem(pDbFlashSession))
        {
            logger.debug("Error reading MEM.");
            return false;
        }
        
        if (!readPhysMem(pDbFlashSession))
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
        
        if (!readSession(pDbFlashSession))
        {
            logger.debug("Error reading SESSION.");
            return false;
        }
        
        logger.trace("Leaving readMem(...).");
        return true;
    }

    protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readPhysMem(...).");

        // Fails on a missing flash session
        pDbFlashSession.hashCode();

        logger.trace("Leaving readPhysMem(...).");
        return true;
    }

    /**
     * Always returns true; an interface older than 2.00.02 only adds a warning.
     */
    protected boolean readSession(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSession(...).");

        if (!isMcd20002Interface)
        {
            logger.warn("Skipping all SDGS in ODX FLASH due to detected MCD3D "
                            + "2.00.xx interface prior to 2.00.02!");
        }

        logger.trace("Leaving readSession(...).");

        return true;
    }

    /**
     * Creates the protocol parameter set, loads the interface's current values, detects the
     * firmware type and saves the initial COMPARAM values. Any failure returns EXCEPTION_CAUGHT,
     * possibly after some fields have been updated.
     */
    protected JobStatus prepareProtocolParameterSet()
    {
        MCDRequest protocolParameterSetRequest = null;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;
        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        try
        {
            protocolParameterSet =
                    (MCDProtocolParameterSet)
                    mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            // Values are fetched before any are read, so the saved values reflect the interface's
            // state at this point.
            protocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            protocolParameterSetRequest =
                    protocolParameterSet.getRequest();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            protocolParameters =
                    protocolParameterSetRequest.getRequestParameters();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting COMPARAMs from "
                            + "ProtocolParameterSet request!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        // Any MCDException in this block selects the EIDBSS path, including one thrown after
        // isPduApiUsed was set true; the catch then resets it to false.
        try
        {
            // CP_ModifyTiming is only found with the PDU-API firmware; a
            // failure means the EIDBSS firmware is used.
            comParam = protocolParameters.getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;

            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // Only the exact string "Enabled" turns modify timing on; any other value, including
            // different case, turns it off.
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

            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

            /*
             * Limit maximumBlockSizeTransportLayer to the buffer of EDIC
             * hardware with EIDBSS firmware.
             */
            if (maximumBlockSizeTransportLayer > 1012L)
            {
                // The messages are only built and logged when the logger's level compares at or
                // above INFO.
                if (logger.getLogLevel().compareTo(Logger.LogLevel.INFO) >= 0)
                {
                    logger.info("maximumBlockSizeTransportLayer ("
                            + maximumBlockSizeTransportLayer
                            + ") exceeds buffer limit of EDIC "
                            + "hardware with EIDBSS firmware ("
                            + 1012
                            + " bytes)!");
                    logger.info("Limiting maximumBlockSizeTransportLayer "
                            + "to 1012 bytes.");
                }
                // The limit only lowers the block size: the default 4095 becomes 1012, while a
                // value of 1012 or less is kept.
                maximumBlockSizeTransportLayer = 1012L;
            }
        }

        // The COMPARAM names differ per firmware, so the branch has to match the isPduApiUsed
        // result from the probe above.
        logger.debug("Saving initial COMPARAM values.");
        try
        {
            if (isPduApiUsed)
            {
                // The short names for transmission time and for P2/P6 depend on the protocol
                // stack, so the same field can come from different COMPARAMs.
                savedCanTransmissionTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

                savedP3CanClientPhys = getProtocolParameterUint32(
                        protocolParameterSet, "CP_P3Phys");

                savedP3CanClientFunc = getProtocolParameterUint32(
                        protocolParameterSet, "CP_P3Func");

                // For the UDS on IP stacks CP_StMinOverride is not read; all 32 bits are set in
                // the saved value instead.
                if (protocolStack == ProtocolStack.UDS_ON_IP
                        || protocolStack == ProtocolStack.UDS_ON_IP_ECU
                        || protocolStack == ProtocolStack.UDS_ON_IP_OBDC)
                {
                    savedStMinOverride = 0xFFFFFFFFL;
                }
                else
                {
                    savedStMinOverride = getProtocolParameterUint32(
                            protocolParameterSet, "CP_StMinOverride");

                    // Keep the value as unsigned 32 bit
                    savedStMinOverride = savedStMinOverride & 0xFFFFFFFFL;
                }

                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                        protocolParameterSet,
                        "CP_RepeatReqCountApp");

                savedStandTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamP2OrP6Max);

                savedExtenTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamP2OrP6Star);
            }
            else
            {
                // Store the original com parameter values.
                savedCanTransmissionTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_CANTransTime");

                // On this path savedStMinOverride is not read and keeps its previous value.
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                        protocolParameterSet,
                        "NumberOfErrorRepetitions");

                savedStandTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ResponseTimeout");

                savedExtenTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        "RC78ResponseTimeout");

                savedP3CanClientPhys = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_P3CANClienPhys");

                savedP3CanClientFunc = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_P3CANClienFunc");

                savedRequestTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        "RequestTime");
            }

            logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
            logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
            logger.debug("CP_StMinOverride   : " + savedStMinOverride);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");

        return JobStatus.NO_ERROR;
    }
    
    //*************************************************************************
    //* The following methods are to create the necessary -
    //* DiagComPrimitives used within this SingleEcuJob
    //*************************************************************************
    /** Begin: Logging protocol parameter helper methods **/
    
    /** Logs a protocol parameter set to the debug log
	 * 
	 * @param pProtocolParameterSet Reference to the protocol parameter set 
	 * @throws MCDException
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet) throws MCDException
	{
		MCDRequestParameters comParams = null;
		long numberOfComParams = 0;
		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;
		
		logger.trace("Entering logProtocolParameterSet(...).");

		// Values are fetched from the interface first, so the listed values are the ones currently
		// set there.
		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();

		// The count is a long, so the loop index is a long too. An empty set logs only the header
		// line with "Found 0".
		numberOfComParams = comParams.getCount();
		logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");

		// logMessage is rebuilt from scratch for each parameter, starting with the parameter short
		// name.
		for (long i=0;i<numberOfComParams; i++)
		{
			comParam = comParams.getItemByIndex(i);
			paramValue = comParam.getValue();
			logMessage =  "- " + comParam.getShortName() + ": ";
			// Data types are given as raw MCD data type codes
			switch (paramValue.getDataType())
			{
			case 1:
			case 14:
				logMessage = logMessage + paramValue.getValueAsString();
				logger.debug(logMessage);
				break;
			case 3:
				logMessage = logMessage + paramValue.getValueAsString();
				logger.debug(logMessage);
				break;
			case 11:
				logMessage = logMessage + String.valueOf(paramValue.getUint32());
				logger.debug(logMessage);
				break;
			// Any other code still produces one line per parameter, so the number of lines always
			// matches the count logged above.
			default:
				logMessage = logMessage + "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!";
				logger.debug(logMessage);
				break;
			}
		}
		logger.trace("Leaving logProtocolParameterSet(...).");
	}
    
    /** End: Logging protocol parameter helper methods **/

    //*************************************************************************
    /** Begin: Diagnostic communication object creation helper methods **/

	/** Creates start communication service instance
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		// Create dedicated start communication instance by its primitive type code
		startCommunicationTmp = (MCDStartCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");
		return startCommunicationTmp;
	}
	
	/** Creates stop communication service instance
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// Create dedicated stop communication instance by its primitive type code
		stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");
		return stopCommunicationTmp;
	}
	
	/** Creates service instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pServiceShortName the short name of the service
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) throws MCDException
	{
		MCDService service = null;

		try
		{
			// Create dedicated service instance to be able to prepare a specific request
			service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
			
			// Marks the job before rethrowing, so the failure stays visible in the job status even
			// if a caller catches the exception.
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			
			throw  mcde;
		}

		return service;
	}
	
	/** Creates Single ECU job instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pJobShortName the short name of the job
	 * @return reference to the created job primitive, or null if creation failed
	 */
	protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink, String pJobShortName)
	{
		MCDSingleEcuJob singleEcuJob = null;

		try
		{
			// Create dedicated job instance to be able to prepare a specific request
			singleEcuJob = (MCDSingleEcuJob) mcdObjectManager.createManagedDiagComPrimitiveByName(pJobShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating single ECU job with SHORT-NAME: " + pJobShortName);
			logger.logThrowable(mcde);
		}

		return singleEcuJob;
	}

	/** Creates flash job instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pJobShortName the short name of the job
	 * @return reference to the created job primitive, or null if creation failed
	 */
	protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink, String pJobShortName)
	{
		MCDFlashJob flashJobTmp = null;

		try
		{
			// Create dedicated job instance to be able to prepare a specific request
			flashJobTmp = (MCDFlashJob) mcdObjectManager.createManagedDiagComPrimitiveByName(pJobShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating flash job with SHORT-NAME: " + pJobShortName);
			logger.logThrowable(mcde);
		}

		return flashJobTmp;
	}
	
	/** Creates read data by identifier generic service instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value as unsigned integer 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierGenericService(MCDLogicalLink pLogicalLink, int pDataIdentifier) throws MCDException
	{

		MCDService readDataByIdentifierGenericService = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		
		logger.trace("Entering ReadDataByIdentifierGenericService(...).");
		
		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierGenericService = createService(pLogicalLink, "DiagnServi_ReadDataByIdentGenerServi");
		// Check if service object creation was successful
		if (readDataByIdentifierGenericService == null)
		{
			return readDataByIdentifierGenericService;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierGenericService.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			// Each failure after the service exists removes the managed primitive again, so a
			// half-prepared service is not left behind, and the method returns null instead of
			// throwing. Only a failure inside createService reaches the caller as an exception.
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			// A failed removal is only logged, so the null return below still happens and the
			// original error stays the one reported.
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			// The four steps keep a fixed order in every read data builder: look up the parameter,
			// create a value from it, fill the value, then attach it with setValue. The value is
			// filled before it is attached.
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			// The identifier is written as an unsigned 32-bit number here, while the other read
			// data builders pass their identifier as a string through setValueAsString.
			value_recordDataIdentifier.setUint32(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value to \"" + pDataIdentifier  + "\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter \"Param_RecorDataIdent\" to value: " + pDataIdentifier + ".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierGenericService(...).");		
		return readDataByIdentifierGenericService;
	}
	
	/** Creates service instance of type read data by identifier ECU identification by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierEcuIdentification(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierEcuIdentification = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierEcuIdentification = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");
		// Check if service object creation was successful
		if (readDataByIdentifierEcuIdentification == null)
		{
			return readDataByIdentifierEcuIdentification;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		return readDataByIdentifierEcuIdentification;
	}
	
	/** Creates service instance of type read data by identifier measurement value by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierMeasurementValue(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierMeasurementValue = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierMeasurementValue(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierMeasurementValue = createService(pLogicalLink, "DiagnServi_ReadDataByIdentMeasuValue");
		// Check if service object creation was successful
		if (readDataByIdentifierMeasurementValue == null)
		{
			return readDataByIdentifierMeasurementValue;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierMeasurementValue.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to data identifier \"" + pDataIdentifier  + "\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierMeasurementValue(...).");
		return readDataByIdentifierMeasurementValue;
	}

	/** Creates service instance of type read data by identifier slave lists by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierSlaveLists(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierSlaveLists = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierSlaveLists(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierSlaveLists = createService(pLogicalLink, "DiagnServi_ReadDataByIdentSlaveLists");
		// Check if service object creation was successful
		if (readDataByIdentifierSlaveLists == null)
		{
			return readDataByIdentifierSlaveLists;
		}

		// Get the request parameter
		try
		{
			// This service names its identifier parameter "Param_DataIdent", not
			// "Param_RecorDataIdent" as the other read data services do, so the name has to match
			// this service.
			param_recordDataIdentifer = readDataByIdentifierSlaveLists.getRequest().getRequestParameters().getItemByName("Param_DataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierSlaveLists(...).");
		return readDataByIdentifierSlaveLists;
	}
	
	/** Creates service object for diagnostic session control
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pDiagnosticSessionType session type as string 
	 * @param pUseFunctionalAddressing indication if service should be sent functionally addressed
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDiagnosticSessionType, boolean pUseFunctionalAddressing) throws MCDException
	{
		MCDService diagnosticSessionControl = null;
		
		logger.trace("Entering diagnosticSessionControl(...).");

		// Functional addressing uses a separate service with the suffix FUNCT; otherwise the
		// physically addressed variant is created.
		if(pUseFunctionalAddressing)
		{
			// Create dedicated service instance to be able to prepare a specific request
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		}
		else
		{
			// Create dedicated service instance to be able to prepare a specific request
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);

		// Set the new diagnostic session 
		setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);

		logger.trace("Leaving diagnosticSessionControl(...).");

		return diagnosticSessionControl;
	}
	
	/** Creates service object for communication control
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pControlType string for the controlType parameter 
	 * @param pCommunicationType string for the communicationType parameter
	 * @param pSubnetNumber string for the subnetNumber parameter 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType, String pSubnetNumber) throws MCDException
	{
		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");
		
		// Create dedicated service instance to be able to prepare a specific request
		if (pControlType.equalsIgnoreCase("Enable Rx And Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Disable Rx And Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
		}
		else
		{
			throw new IllegalArgumentException("Invalid controlType.");
		}

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);

		// Set the new communicationType bits
		setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);

		// Set the new subnetNumber bits
		setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		logger.trace("Leaving communicationControl(...).");

		return communicationControl;
	}

	/** Creates service object for controlling Dtc setting
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pDtcSettingType string for the DtcSettingType parameter 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDtcSettingType) throws MCDException
	{
		MCDService controlDtcSetting = null;
		
		logger.trace("Entering controlDtcSetting(...).");

		// Create dedicated service instance to be able to prepare a specific request
		controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);

		// Set the new DTCSettiType bits
		setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);

		logger.trace("Leaving controlDtcSetting(...).");

		return controlDtcSetting;
	}

	/** Creates Single ECU job instance for performing flash post programming
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel integer for logLevel parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
	{
		MCDSingleEcuJob flashPostProgrammingTmp = null;

		logger.trace("Entering flashPostProgramming(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		flashPostProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPostProgr");

		// Set the new log level
		setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel", pLogLevel);

		logger.trace("Leaving flashPostProgramming(...).");

		return flashPostProgrammingTmp;
	}
	
	/** Creates Single ECU job instance for performing flash pre programming
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel integer for logLevel parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
	{
		MCDSingleEcuJob flashPreProgrammingTmp = null;

		logger.trace("Entering flashPreProgramming(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		flashPreProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPreProgr");

		// Set the new log level
		setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel", pLogLevel);

		logger.trace("Leaving flashPreProgramming(...).");

		return flashPreProgrammingTmp;
	}

	/** Creates Single ECU job instance for performing security access
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel Logger.LogLevel for logLevel parameter 
	 * @param pSecurityMethod string for the securityMethod parameter
	 * @param pSecurityCode long integer for the securityCode parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob securityAccess(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pSecurityMethod, long pSecurityCode) throws MCDException
	{
		MCDSingleEcuJob securityAccessTmp = null;

		logger.trace("Entering securityAccess(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");

		// Set the new log level
		setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel.intValue());

		// Set the security method
		setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);

		// Set the security code
		setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);

		logger.trace("Leaving securityAccess(...).");

		return securityAccessTmp;
	}


	// ---------------------------------------------------------------------------------------------------------
	// singleEcuJobs
	// ---------------------------------------------------------------------------------------------------------

	protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pFingerprintType, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
		MCDSingleEcuJob writeFingerprintTmp = null;

		logger.trace("Entering writeFingerprint(...).");

		writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");

		// set input parameters
		setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
		setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);

		logger.trace("Leaving writeFingerprint(...).");

		return writeFingerprintTmp;
	}

	/**
	 * pLength is passed as given and is not taken from pData.length. The caller decides how the
	 * two relate.
	 */
	protected MCDSingleEcuJob dataSet(MCDLogicalLink pLogicalLink, byte[] pData, long pLength, byte[] pStartAddress) throws MCDException {
		MCDSingleEcuJob dataSetTmp = null;

		logger.trace("Entering dataSet(...).");

		dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");

		// set input parameters
		setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
		setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
		setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);

		logger.trace("Leaving dataSet(...).");

		return dataSetTmp;
	}

	/**
	 * The two trailing booleans are optional. They reach the job only if its request declares the
	 * matching parameters.
	 */
	protected MCDSingleEcuJob postDataSet(MCDLogicalLink pLogicalLink, byte[] pVehicleEquipmentCodeAndPrNumberCombination, String pVwDataSetNumberOrEcuDataContainerNumber, String pVwDataSetVersionNumber, String pHardwareAssemblyGroup, String pHardwareTypeCode, String pSoftwareAssemblyGroup, String pSoftwareTypeCode, String pSoftwareTypeVariant, boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, boolean pKeepNormalCommunicationDisabled) throws MCDException {
		MCDSingleEcuJob postDataSetTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;

		logger.trace("Entering postDataSet(...).");

		postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");

		// set input parameters
		setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
		// The same string carries either a data set number or a data container number. It is
		// written to IPA_ZDCIdent as is.
		setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
		setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
		// If the names cannot be read, the error is only logged and the job is still returned. In
		// that case none of the optional flags below are set.
		try {
			inputParameterNames = postDataSetTmp.getRequest().getRequestParameters().getNames();
		}
		catch (MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}

		// optional parameter
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));

			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				// Boolean.toString gives "true" or "false". Upper-casing turns these into "TRUE"
				// or "FALSE".
				setRequestParameterString(postDataSetTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(postDataSetTmp, "IPA_KeepNormaCommuDisab", Boolean.valueOf(pKeepNormalCommunicationDisabled).toString().toUpperCase());
			}
		}

		logger.trace("Leaving postDataSet(...).");

		return postDataSetTmp;
	}

	/**
	 * pLogLevel is a plain int here and is passed unchanged. The other builders convert a
	 * Logger.LogLevel with intValue().
	 */
	protected MCDFlashJob flashJob(MCDLogicalLink pLogicalLink, MCDDbFlashSession pDbFlashSession, int pLogLevel, String pIsPartialFlashProgrammingEnabled, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, long pMaximumBufferSizeTransportLayer, long pMaximumNumberOfTransferDataReptitions, boolean pOverridePropertiesFile, boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, boolean pKeepNormalCommunicationDisabled, boolean pSuppressEcuReset) throws MCDException {
		MCDFlashJob flashJobTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;

		logger.trace("Entering flashJob(...).");

		flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
		// Binds the job to the given flash session before the input parameters are filled.
		flashJobTmp.setSession(pDbFlashSession);

		// set input parameters
		setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
		// Passed as a string exactly as given. Unlike the optional flags below, it is not built
		// from a boolean.
		setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
		setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximBuffeSizeTransLayer", pMaximumBufferSizeTransportLayer);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximNumbeOfTransDataRepet", pMaximumNumberOfTransferDataReptitions);
		// Same rule as in postDataSet: if the names cannot be read, the job is returned without
		// any of the four optional flags.
		try {
			inputParameterNames = flashJobTmp.getRequest().getRequestParameters().getNames();
		}
		catch (MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}

		// optional parameter
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));

			if (inputParameterNamesSet.contains("IPA_OverrPropeFile")) {
				setRequestParameterString(flashJobTmp, "IPA_OverrPropeFile", Boolean.valueOf(pOverridePropertiesFile).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				setRequestParameterString(flashJobTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(flashJobTmp, "IPA_KeepNormaCommuDisab", Boolean.valueOf(pKeepNormalCommunicationDisabled).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_SupprECUReset")) {
				setRequestParameterString(flashJobTmp, "IPA_SupprECUReset", Boolean.valueOf(pSuppressEcuReset).toString().toUpperCase());
			}
		}

		logger.trace("Leaving flashJob(...).");

		return flashJobTmp;
	}


	// ---------------------------------------------------------------------------------------------------------
	// own singleEcuJobs
	// ---------------------------------------------------------------------------------------------------------

	protected MCDSingleEcuJob startCommunication(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
		MCDSingleEcuJob startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");

		// set input parameters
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


	// ---------------------------------------------------------------------------------------------------------
	// routineControlIdentifiers
	// ---------------------------------------------------------------------------------------------------------

	protected MCDService routineControlStartRoutineDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier, String pVwCalibrationAndApplicationData) throws MCDException {
		MCDService routineControl = null;

		logger.trace("Entering routineControlStartRoutineDataSet(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");

		// set input parameters
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);

		logger.trace("Leaving routineControlStartRoutineDataSet(...).");

		return routineControl;
	}

	/**
	 * Sets only the routine identifier. Results are read from the executed service by the caller.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier) throws MCDException {
		MCDService routineControl = null;

		logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");

		// set input parameters
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);

		logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");

		return routineControl;
	}

	/**
	 * Returns null instead of throwing when the service cannot be created or its request structure
	 * cannot be read. Before returning null, the half-built primitive is removed from
	 * mcdObjectManager so it does not stay registered. Callers must check for null.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, byte[] pSafeguardToken) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;

		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		// createService may already have returned null. That null is passed straight back without
		// further logging.
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			// A failure while removing the primitive is only logged. The method still returns
			// null, so the caller sees the same result whether or not the cleanup worked.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// The routine identifier and the table key used for Param_RoutiContrOptio below are the
		// same literal. The key selects which structure of Param_RoutiContrOptio is returned.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");

		try {
			// The lookup runs on the request parameters read above, not on the service. This is
			// why getRequest and getRequestParameters are fetched first, before any parameter is
			// filled.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// The token goes into the nested structure of the selected routine control option, not
		// into the top-level request parameters. Only the parameter list of that selected
		// structure holds Param_SafegToken.
		setRequestParameterBytefield(params_routineControlOption, "Param_SafegToken", pSafeguardToken);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

	/**
	 * Same create, look up and clean up sequence as the begin-of-writing builder. Only the routine
	 * key and the nested parameter differ. Returns null under the same conditions.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, String pTypeOfTermination) throws MCDException {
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
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// Must match the key passed to getTableStructParameterByTableKeyValue below. Both strings
		// are identical here.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");

		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// pTypeOfTermination is set as a string inside the selected structure and is passed as
		// given.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfTermi", pTypeOfTermination);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

	/**
	 * Same sequence as the other two builders for this service, with the configuration request
	 * key. Returns null when the request structure cannot be read.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, String pPvdConfiguration) throws MCDException {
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
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		setRequestParameterString(routineControl, "Param_RoutiIdent", "Request_configuration_of_protection_of_vehicle_diagnosis");

		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Request_configuration_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// pPvdConfiguration is written into the nested structure of the selected option, not into
		// the top level.
		setRequestParameterString(params_routineControlOption, "Param_PVDConfi", pPvdConfiguration);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

	/**
	 * Creates the MCDService "DiagnServi_RoutiContrStartRoutiImmedRoutiResul" and
	 * prepares it for calculation of integrity validation data.
	 * 
	 * @param pLogicalLink
	 *            the logical link.
	 * @param pCalculationType
	 *            the calculation type to use.
	 * @return the MCDService "DiagnServi_RoutiContrStartRoutiImmedRoutiResul".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService routineControlStartRoutineCalculateIntegrityValidationData(MCDLogicalLink pLogicalLink,
			String pCalculationType) throws MCDException {
		final String CLASS_METHOD = "routineControlStartRoutineCalculateIntegrityValidationData(...)";
		MCDService routineControl = null; // Return value.
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineIdAndContrOpt = null;
		MCDRequestParameters params_routineIdAndContrOpt = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Create MCDService.
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiImmedRoutiResul");
		// A null from createService is passed straight to the caller, and nothing is deregistered
		// because no service exists yet.
		if(routineControl == null) {
			return routineControl;
		}
		
		// Get MCDRequest.
		try {
			request = routineControl.getRequest();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrStartRoutiImmedRoutiResul\".");
			logger.logThrowable(mcde);
			
			// Every failure after the service exists deregisters it from mcdObjectManager before
			// returning null, so a half-prepared primitive is not left managed. A failure of the
			// removal itself is only logged and null is still returned.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get MCDRequestParameters.
		try {
			requestParameters = request.getRequestParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrStartRoutiImmedRoutiResul\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get MCDRequestParameter.
		try {
			param_routineIdAndContrOpt = requestParameters.getItemByName("Param_RoutiIdentAndRoutiContrOptio");
		} catch (MCDException mcde) {
			logger.fatal("Error getting request parameter \"Param_RoutiIdentAndRoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get parameters of MCDRequestParameter.
		try {
			params_routineIdAndContrOpt = param_routineIdAndContrOpt.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameters for \"Param_RoutiIdentAndRoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Set Param_RoutiIdent.
		setRequestParameterString(params_routineIdAndContrOpt, "Param_RoutiIdent", "Calculate_integrity_validation_data");
		
		// Get Param_RoutiContrOptio.
		try {
			// The struct entry is selected by the same key string that was just written to
			// Param_RoutiIdent, so both must be changed together.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(
					params_routineIdAndContrOpt, "Param_RoutiContrOptio",
					"Calculate_integrity_validation_data");
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get parameters of Param_RoutiContrOptio.
		try {
			// Param_TypeOfCalcu is a member of the selected table entry, so it can only be set
			// after that entry has been resolved above.
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Set Param_TypeOfCalcu.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfCalcu", pCalculationType);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return routineControl;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_RequeDownl" and sets the given parameters.
	 * Without the MCD-20002 interface the MCDService "DiagnServi_RequeDownlMCD20001" is tried first.
	 * 
	 * @param pLogicalLink
	 *            the logical link.
	 * @param pCompressionMethod
	 *            the compression method. <code>null</code> if it should not be set.
	 * @param pEncryptionMethod
	 *            the encryption method. <code>null</code> if it should not be set.
	 * @param pLengthFormatIdentifier
	 *            the length format identifier.
	 * @param pAddressFormatIdentifier
	 *            the address format identifier.
	 * @param pMemoryAddress
	 *            the memory address.
	 * @param pMemorySize
	 *            the memory size.
	 * @return the MCDService "DiagnServi_RequeDownl".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService requestDownload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod,
			byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
		final String CLASS_METHOD = "requestDownload(...)";
		MCDService requestDownload = null; // Return value.
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// With MCD-20002 only "DiagnServi_RequeDownl" is used. Otherwise the MCD20001 variant is
		// tried first, and only an MCDException from that attempt leads to the plain service.
		if(isMcd20002Interface) {
			requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
		} else {
			try {
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
			} catch (MCDException mcde) {
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
			}
		}
		
		if(pCompressionMethod != null) {
			setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
		}
		
		if(pEncryptionMethod != null) {
			setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
		}
		
		if(isMcd20002Interface) {
			// On MCD-20002 the identifier is sent scaled by 8, e.g. 4 becomes 32. The byte cast
			// wraps from 16 upward, e.g. 16 * 8 = 128 becomes -128.
			setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier * 8));
		} else {
			setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);
		}
		
		if(isMcd20002Interface) {
			setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier * 8));
		} else {
			setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);
		}
		
		// Address and size always use the unscaled identifier as the length argument, whichever
		// interface is active. An identifier of 0 or below leaves Param_MemorAddre unset.
		if(pAddressFormatIdentifier > 0) {
			setMemoryAddress(requestDownload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
		}
		
		// Same rule for the size: an identifier of 0 or below leaves Param_MemorSize unset.
		if(pLengthFormatIdentifier > 0) {
			setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestDownload;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_TransData" and sets the given parameters.
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @param pBlockSequenceCounter
	 *             the block sequence counter.
	 * @param pTransferRequestParameterRecord
	 *             the transfer request parameter record.
	 * @return the MCDService "DiagnServi_TransData".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink, byte pBlockSequenceCounter, byte[] pTransferRequestParameterRecord) throws MCDException {
		final String CLASS_METHOD = "transferData(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");
		
		// Set blockSequenceCounter.
		setBlockSequenceCounter(transferData, pBlockSequenceCounter);
		
		// Set transferRequestParameterRecord.
		setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return transferData;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_RequeTransExit".
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @return the MCDService "DiagnServi_RequeTransExit".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
		final String CLASS_METHOD = "requestTransferExit(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestTransferExit;
	}
	
	
	/**
	 * Creates the ECU reset MCDService of the given reset type.
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @param pSuppressResponse
	 *             the suppress response flag; must not be null, it is not applied to the service.
	 * @param pResetType
	 *             the reset type to execute.
	 * @return the ECU reset MCDService.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService ecuReset(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pResetType) throws MCDException {
		final String CLASS_METHOD = "ecuReset(...)";
		MCDService ecuReset = null; // return value
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Create ECUReset MCDService of the given type.
		if(pResetType.equals("Hard Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
		} else if(pResetType.equals("Key Off On Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
		} else if(pResetType.equals("Soft Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
		} else {
			// Reset types are matched exactly and case-sensitively, and an unknown type throws
			// before any service is created. A null reset type throws NullPointerException here.
			throw new IllegalArgumentException("Invalid resetType.");
		}
		
		// The suppress response flag is only dereferenced here, the bit is not set.
		pSuppressResponse.hashCode();
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return ecuReset;
	}
	
	
	/**
	 * Sets the suppress positive response indication bit with the request parameter
	 * "Param_SupprPositRespoMessaIndicBit" and, if the value is TRUE, additionally on
	 * the MCD-3 300 interface via the vendor specific plug-in.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pValue
	 *             the value to set.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
		final String CLASS_METHOD = "setSuppressPosRspMsgIndicationBit(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The parameter receives "TRUE" or "FALSE". A null value throws NullPointerException
		// before anything is set.
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
		
		// This is an identity comparison, so only the shared Boolean.TRUE instance (autoboxed true
		// or Boolean.valueOf) enables the vendor flag, and only on the MCD-3 300 interface.
		if(pValue == Boolean.TRUE && isMcd300Interface) {
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the address format identifier.
	 * 
	 * @param pService
	 *              the MCDService.
	 * @param pAddressFormatIdentifier
	 *              the address format identifier.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setAddressFormatIdentifier(MCDService pService, byte pAddressFormatIdentifier) throws MCDException {
		final String CLASS_METHOD = "setAddressFormatIdentifier(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The byte is widened to long with its sign, with no 0xFF mask as in
		// setBlockSequenceCounter. For example, (byte) 0x80 arrives as -128.
		setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the length format identifier.
	 * 
	 * @param pService
	 *              the MCDService.
	 * @param pLengthFormatIdentifier
	 *              the length format identifier.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier) throws MCDException {
		final String CLASS_METHOD = "setLengthFormatIdentifier(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the memory address.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pMemoryAddress
	 *             the memory address.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress) throws MCDException {
		final String CLASS_METHOD = "setMemoryAddress(...)";
		byte[] memoryAddressToSet = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		memoryAddressToSet = pMemoryAddress;
		
		// Set request parameter "Param_MemorAddre"
		MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
		MCDValue memoryAddress = param_memoryAddress.createValue();
		memoryAddress.setBytefield(memoryAddressToSet);
		param_memoryAddress.setValue(memoryAddress);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the memory size.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pMemorySize
	 *             the memory size.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setMemorySize(MCDService pService, byte[] pMemorySize) throws MCDException {
		final String CLASS_METHOD = "setMemorySize(...)";
		byte[] memorySizeToSet = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		memorySizeToSet = pMemorySize;
		
		MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
		MCDValue memorySize = param_memorySize.createValue();
		memorySize.setBytefield(memorySizeToSet);
		param_memorySize.setValue(memorySize);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the block sequence counter.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pBlockSequenceCounter
	 *             the block sequence counter.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter) throws MCDException {
		final String CLASS_METHOD = "setBlockSequenceCounter(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The mask turns the signed byte into 0..255, e.g. (byte) 0xFF = -1 is set as 255.
		setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the transfer request parameter record.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pTransferRequestParameterRecord
	 *             the transfer request parameter record.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord) throws MCDException {
		final String CLASS_METHOD = "setTransferRequestParameterRecord(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type uint32.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue) throws MCDException {
		// Unlike the other setters, this overload looks up only the direct parameters by name and
		// does not search inside structure parameters.
		final String CLASS_METHOD = "setRequestParameterUint32(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setUint32(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type uint32.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterUint32(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setUint32(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type string.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue) throws MCDException {
		// getRequestParameter returns null for an unknown name, and createValue is then called on
		// it, so an unknown name ends in NullPointerException. The same applies to every setter
		// that uses getRequestParameter.
		final String CLASS_METHOD = "setRequestParameterString(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setValueAsString(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type string.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterString(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		logger.debug("Setting parameter to: " + pValue);
		// The value is logged before it is set, so it appears in the debug log even if
		// setValueAsString fails.
		value.setValueAsString(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type bytefield.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterBytefield(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setBytefield(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type bytefield.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterBytefield(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setBytefield(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Gets a specific MCDRequestParamter. Searches the given MCDRequestParamters for a
	 * matching SHORT-NAME and, if none matches, the sub parameters of structure parameters.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @return the MCDRequestParameter, <code>null</code> if not found.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		final String CLASS_METHOD = "getRequestParameter(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Search order: first the direct parameters, then depth-first through structure
		// parameters. The first match wins, so a direct parameter hides a nested one of the same
		// name.
		long numberOfRequestParameters = 0;
		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameter requestParameter = null; // return value
		MCDRequestParameters requestSubParameters = null;
		
		numberOfRequestParameters = pRequestParameters.getCount();
		
		// Look for request parameter which is directly attached to the service.
		try {
			// The loop condition stops at the first match, so later duplicates with the same
			// SHORT-NAME are never reached.
			for(long i=0; i<numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);
				if(currentRequestParameter.getShortName().equals(pRequestParameterName)) {
					requestParameter = currentRequestParameter;
				}
			}
		} catch (MCDException mcde) {
			// An exception ends the direct scan early without failing, and any parameters after
			// the failing index are then only searched through the structure pass.
			logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!"); // Do not fail, but register exception in log.
			logger.logThrowable(mcde);
		}
		
		// If request parameter was not found, look for sub parameters of structure parameters (type 17).
		if(requestParameter == null) {
			// Unlike the direct scan, exceptions thrown in this pass, including from the recursive
			// calls, propagate to the caller.
			for(long i=0; i<numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);
				if(currentRequestParameter.getType() == 17) {
					requestSubParameters = currentRequestParameter.getParameters();
					// The recursion descends into nested structures to any depth, and a null
					// result lets the loop continue with the next structure.
					requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
				}
			}
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestParameter;
	}
	
	
	/**
	 * Gets the request parameter with the specified name from the MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive
	 *               the MCDDiagComPrimitive.
	 * @param pRequestParameterName
	 *               the name of the MCDRequestParameter.
	 * @return the MCDRequestParameter.
	 * @throws MCDException
	 *              a serious error occured.
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		final String CLASS_METHOD = "getRequestParameter(...)";
		MCDRequestParameter requestParameter = null; // Return value.
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		logger.debug("Getting request parameter: " + pRequestParameterName);
		
		requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(),pRequestParameterName);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestParameter;
	}
	
	
	/**
	 * Executes the MCDProtocolParameterSet and logs its state, result and errors.
	 * 
	 * @param pProtocolParameterSet
	 *            the MCDProtocolParameterSet to update.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// The method never throws. Every failure is logged and ends it early, which also skips the
		// "Leaving" trace.
		final String CLASS_METHOD = "updateProtocolParameters(...)";
		MCDResult result = null;
		int diagComprimitiveState = 0;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Execute MCDProtocolParameterSet.
		try {
			// The state is only read after a successful execution, and a failed execution returns
			// before any error inspection.
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}
		
		// Get state of protocol parameter set.
		try {
			diagComprimitiveState = pProtocolParameterSet.getState();
		} catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}
		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
		
		// Handle errors/warnings.
		if(result != null) {
			// The initial true is never used, because a failing hasError() returns immediately.
			boolean resultHasError = true;
			try {
				resultHasError = result.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}
			if(resultHasError) {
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
				// -1 is only a placeholder: if reading the state fails, the method returns before
				// the value is logged.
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
			// With no result object, the errors are read from the parameter set itself instead.
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;
			
			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
			
			try {
				errors = pProtocolParameterSet.getErrors();
			} catch (MCDException mcde) {
				logger.error("Error getting errors from MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}
			try {
				numberOfErrors = errors.getCount();
			} catch (MCDException mcde) {
				logger.error("Error determining number of errors of MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}
			// The first error that cannot be fetched ends the loop, and the remaining errors are
			// not logged.
			for(long i = 0; i < numberOfErrors; i++) {
				try {
					error = errors.getItemByIndex(i);
				} catch (MCDException mcde) {
					logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
					logger.logThrowable(mcde);
					return;
				}
				logger.logMcdError(error);
			}
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}

  /**
   *  Sets the P2 and P2* server timings to the given values plus the transmission time
   *  and logs the values now set.
   *
   * @param pProtocolParameterSet instance of protocol parameter set
   * @param pStandTiminP2Serve standard P2 server timing
   * @param pExtenTiminP2Serve extended P2 server timing
   * @return The resulting job status.
   * @throws MCDException
   *
   */
  protected JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) throws MCDException
  {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    int canTransmissionTime = 0, p2CanServer = 0, p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");

    try
    {
      // Values are fetched first so that the reads below reflect the interface and not stale
      // values. Only this failure is turned into EXCEPTION_CAUGHT; the later get and set failures
      // propagate to the caller.
      pProtocolParameterSet.fetchValuesFromInterface();
    }
    catch (MCDException mcde)
    {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    if (isPduApiUsed)
    {
      if (!isModifyTimingEnabled)
      {
        // On the PDU API the timings are in microseconds, so the millisecond inputs are multiplied
        // by 1000 before the transmission time is added. For example, 50 ms with 500 µs gives
        // 50500 µs.
        canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

        p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00B5s to " + (pStandTiminP2Serve * 1000 + canTransmissionTime) + " \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);

        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " \u00B5s to " + (pExtenTiminP2Serve * 1000 + canTransmissionTime) + " \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);
      }

      // The timings are read back and logged even when isModifyTimingEnabled left them unchanged.
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer + " \u00B5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " \u00B5s.");
    }
    else
    {
      // Without the PDU API the timings are in milliseconds and the inputs are added as they
      // stand, e.g. 50 + 5 gives 55 ms.
      canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");

      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);

      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }

    logger.trace("Leaving updateSessionTimings(...).");

    return currentJobStatus;
  }

  /**
   * @param pNumberOfRepetitions
   * @throws MCDException
   */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException
  {
    logger.trace("Entering setRepeatRequestCounter(...).");

    try
    {
      // This writes to the protocolParameterSet field, not to a parameter passed in. The failure
      // is logged and then rethrown unchanged.
      if (isPduApiUsed)
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      else
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
    }
    catch (MCDException mcde)
    {
      logger.error("Error updating the repetition counter!");
      throw mcde;
    }

    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);

    logger.trace("Leaving setRepeatRequestCounter(...).");
  }

  /**
   * Execute synchronously a MCDDiagComPrimitive on the specified MCDLogicalLink and handle the result.
   * @param pLogicalLink The MCDLogicalLink on which the MCDDiagComPrimitive shall be executed.
   * @param pDiagComPrimitive The MCDDiagComPrimitive to be executed.
   * @param pMaxNumberOfRepetitions The maximum number of repetitions in case of error.
   * @param pRemoveDiagComPrimitive If true, the MCDDiagComPrimitive is removed after execution.
   * @param pTimeout Specifies a timeout in milliseconds for executing the MCDDiagComPrimitive. (0 means no timeout.)
   * @return The resulting job status.
   */
  protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive, int pTimeout)
  {
    // These fields are read by the repetition loop of the four-argument overload. They are reset
    // to 0 afterwards, so later direct calls of that overload run without a timeout. The timeout
    // is measured from here, so the preparation steps count against it too.
    executeTimestamp = System.currentTimeMillis();
    executeTimeout = pTimeout;
    JobStatus currentJobStatus = executeDiagComPrimitiveSync(pLogicalLink, pDiagComPrimitive, pMaxNumberOfRepetitions, pRemoveDiagComPrimitive);
    executeTimestamp = 0;
    executeTimeout = 0;
    return currentJobStatus;
  }

  /**
   * Execute synchronously a MCDDiagComPrimitive on the specified MCDLogicalLink and handle the result.
   * @param pLogicalLink The MCDLogicalLink on which the MCDDiagComPrimitive shall be executed.
   * @param pDiagComPrimitive The MCDDiagComPrimitive to be executed.
   * @param pMaxNumberOfRepetitions The maximum number of repetitions in case of error.
   * @param pRemoveDiagComPrimitive If true, the MCDDiagComPrimitive is removed after execution.
   * @return The resulting job status.
   */
  protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive)
  {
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
    long startTime = 0;
    long endTime = 0;

    logger.trace("Entering executeDiagComPrimitiveSync(...).");

    try
    {
      diagComPrimitiveType = pDiagComPrimitive.getObjectType();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining type of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

    try
    {
      dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining db object of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    //get transmission mode
    if ((VendorSpecific.getServerVendor() != DServerVendor.SIEMENS) || (diagComPrimitiveType != 1190))
    {
      // This is skipped only for the SIEMENS vendor with object type 1190. In that case
      // transmissionMode stays -1, which is used by nothing below.
      try
      {
        transmissionMode = dbDiagComPrimitive.getTransmissionMode();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error determining transmission mode of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
    }

    //get short name
    try
    {
      diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);

    //keep name of last diag com primitive
    shortNameOfLastDiagComPrimitive = diagComPrimitiveShortName;

    //get request
    try
    {
      // The short name above is kept even when this or a later step fails.
      request = pDiagComPrimitive.getRequest();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error getting request of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // For type 1190, requestParameters stays null and is passed to handleResult that way.
    if ((diagComPrimitiveType != 1190))
    {
      if (request == null)
      {
        logger.warn("Request is null!");
      }
      else
      {
        //get request parameters
        try
        {
          requestParameters = request.getRequestParameters();
        }
        catch (MCDException mcde)
        {
          logger.debug("Error getting request parameters from request.");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
      }
    }

    // Only types 1190 and 1198 read the PDU. For all other types requestPdu stays null, so no bus
    // trace is written and handleResult gets null.
    if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198))
    {
      //get request PDU
      try
      {
        if (request == null)
        {
          logger.warn("Request is null!");
        }
        else
        {
          requestMessage = request.getPDU();
          requestPdu = requestMessage.getBytefield();

          if (diagComPrimitiveType == 1190)
          {
            // For type 1190 the vendor-specific extraction replaces the raw bytefield before
            // anything uses it.
            requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);
          }

          // An empty PDU leaves currentRequestServiceIdentifier at whatever value it had before.
          if (requestPdu.length > 0)
            currentRequestServiceIdentifier = requestPdu[0];

          // build the request PDU string for logging only when debug logging is on
          if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            requestPduAsString = Conversions.byteArray2String(requestPdu);

            // Strings longer than 59 characters keep their first 59 characters plus a marker.
            if (requestPduAsString.length() > 59)
              requestPduAsString = requestPduAsString.substring(0, 59) + " ... (truncated for logging)";
          }
        }
      }
      catch (MCDException mcde)
      {
        logger.debug("Error getting request PDU of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    //execute diagComPrimitive
    repetitions = pMaxNumberOfRepetitions;
    boolean bTimeoutReached = false;
    // The loop repeats only while attempts remain, the status is not NO_ERROR and the timeout is
    // not reached. The timeout is checked after each attempt against the time taken from
    // executeTimestamp, so it never interrupts a running executeSync and only prevents further
    // attempts.
    do
    {
      // Resetting the status per attempt keeps a failure from an earlier attempt from ending or
      // extending the loop.
      currentJobStatus = JobStatus.NO_ERROR;

      if (requestPdu != null)
      {
        logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
          logger.busTrace(this.getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.length).length()) + Integer.toHexString(requestPdu.length).toUpperCase() + "] " + Conversions.byteArray2String(requestPdu));
      }

      logger.debug("Executing diagComPrimitive \"" + diagComPrimitiveShortName + "\".");
      try
      {
        // The counter drops before each attempt, so pMaxNumberOfRepetitions is the total number of
        // attempts, the first one included. With 3, there are at most 3 executions. With 0 or
        // less, the do-while still executes once and then stops without the maximum-repetitions
        // warning.
        repetitions--;

        startTime = System.nanoTime();
        result = pDiagComPrimitive.executeSync();
        endTime = System.nanoTime();

        // The nanosecond difference becomes milliseconds with fractions, e.g. 12,345,678 ns is
        // logged as 12.345678 ms.
        logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + ((endTime - startTime) / 1000000.0) + " ms");
      }
      catch (MCDException mcde)
      {
        // An exception ends the loop without further attempts, but the primitive is still removed
        // below if requested.
        logger.debug("Error executing diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      logger.debug("Getting errors.");
      try
      {
        errors = pDiagComPrimitive.getErrors();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error getting errors of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      // With no error object, the status stays NO_ERROR from the reset above.
      if (errors == null)
        logger.error("MCDDiagComPrimitive.getErrors() returned null.");
      else
      {
        logger.debug("Handling errors.");
        currentJobStatus = handleErrors(errors);
      }

      if (currentJobStatus != JobStatus.NO_ERROR)
      {
      }

      logger.debug("Determining state of diagComPrimitive.");
      try
      {
        diagComPrimitiveState = pDiagComPrimitive.getState();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error determining state of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

      switch (diagComPrimitiveState)
      {
      case 25089:

        // handleResult runs only when handleErrors reported no error.
        if (currentJobStatus == JobStatus.NO_ERROR)
        {
          // object types 1201 and 1202 are not passed to handleResult()
          if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202))
          {
            currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, diagComPrimitiveShortName, request, requestParameters, requestPdu, result);
            logger.debug("job status after handleResult(): " + currentJobStatus);

            // These statuses end the retries by zeroing the counter, even though the status is not
            // NO_ERROR.
            if ((currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) || (currentJobStatus == JobStatus.COMMUNICATION_DISTURBED) || (currentJobStatus == JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED))
            {
              logger.debug("Cancelling repetitions due to detection of wrong battery voltage or disturbed communication.");
              repetitions = 0;
            }
          }
        }
        break;
      case 25090:
        try
        {
          pDiagComPrimitive.cancel();
        }
        catch (MCDException mcde)
        {
          logger.debug("Error cancelling diagComPrimitive.");
          logger.logThrowable(mcde);
          currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
          // This break leaves only the switch, not the loop, so the attempt may still be repeated
          // with EXCEPTION_CAUGHT.
          break;
        }
        currentJobStatus = JobStatus.ERROR;
        break;
      // The status from handleErrors is kept unchanged here.
      default:
        logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
        break;
      }

      //check for timeout
      bTimeoutReached = ((executeTimeout != 0) && (executeTimestamp != 0) && ((System.currentTimeMillis() - executeTimestamp) >= executeTimeout));

      if (repetitions == 0)
      {
        logger.warn("Reached maximum number of repetitions.");
      }
      else if (bTimeoutReached)
      {
        logger.warn("Repetition timeout elapsed.");
      }
    }
    while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR) && !bTimeoutReached);

    //delete diagComPrimitive
    if (pRemoveDiagComPrimitive)
    {
      // Removal runs after every loop exit. If it fails, EXCEPTION_CAUGHT replaces the status of
      // the execution.
      try
      {
        mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
      }
      catch (MCDException mcde)
      {
        logger.debug("Error removing diagComPrimitive from logical link.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    logger.trace("Leaving executeDiagComPrimitiveSync(...).");
    return currentJobStatus;
  }

  /**
   * Logs the errors of an executed diagComPrimitive.
   * @param pErrors The errors of the diagComPrimitive.
   * @return NO_ERROR, or EXCEPTION_CAUGHT if the errors cannot be read.
   */
  protected JobStatus handleErrors(MCDErrors pErrors)
  {
    long numberOfErrors = 0;

    try
    {
      numberOfErrors = pErrors.getCount();
      for (long i = 0; i < numberOfErrors; i++)
      {
        logger.logMcdError(pErrors.getItemByIndex(i));
      }
    }
    catch (MCDException mcde)
    {
      logger.error("Error getting errors of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("diagComPrimitive has " + numberOfErrors + " errors.");
    return JobStatus.NO_ERROR;
  }

    @Override
    protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive,
            int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResult pResult) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        boolean isPositiveResponseSuppressed = false;
        boolean resultHasError = false;
        boolean handleResponses = true;

        MCDError error = null;
        int resultType = -1;
        MCDResponses responses = null;

        logger.trace("Entering handleResult(...).");

        // Any failure while reading the result returns EXCEPTION_CAUGHT at once, with no
        // communication restart.
        try {
            resultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Suppression is only determined for these two types. For all other types it stays false,
        // so none of the suppressed-response branches can match.
        if (pDiagComPrimitiveType == 1198 || pDiagComPrimitiveType == 1190) {
            isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);
        }

        if (resultHasError) {
            handleResponses = false;

            logger.debug("Result has error.");

            // Unlike the other fetches, this catches every Exception, not only MCDException.
            try {
                error = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // && binds tighter than ||, so each of the four alternatives is a full conjunction.
            // All four need type 1198, a suppressed positive response and a non-MCD300 interface;
            // they differ only in the PDU API flag and the code/vendor-code pair. Matching leaves
            // the status NO_ERROR and handleResponses false, so the result counts as success with
            // no responses evaluated.
            if ((pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                    (error.getCode() == 53392 && error.getVendorCode() == 259) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 5074) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53315 && error.getVendorCode() == 20480) ||
                    (pDiagComPrimitiveType == 1198) && !isPduApiUsed && !isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 19)) {

                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53327 && error.getVendorCode() == 5074) ||
                    (pDiagComPrimitiveType == 1198) && isPduApiUsed && isMcd300Interface && isPositiveResponseSuppressed &&
                            (error.getCode() == 53315 && error.getVendorCode() == 1313)) {

                logger.debug("Ignoring error (probably caused by unexpected positive response) since positive response has been suppressed.");
            } else if (error.getCode() == 53327 && error.getVendorCode() == 257) {

                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if (error.getCode() == 53327 && error.getVendorCode() == 20) {

                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if (error.getCode() == 53327 && (error.getVendorCode() == 17 ||
                    error.getVendorCode() == 25 ||
                    error.getVendorCode() == 26 ||
                    error.getVendorCode() == 42 ||
                    error.getVendorCode() == 47)) {

                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else if (error.getCode() == 53327 && error.getVendorCode() == 27) {

                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((error.getCode() == 53327 && error.getVendorCode() == 16) ||
                    (error.getCode() == 53315 && error.getVendorCode() == 16)) {

                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((error.getCode() == 59921) || (error.getCode() == 59925) || (error.getCode() == 59920) || (error.getCode() == 53385) || (error.getCode() == 53272) || (error.getCode() == 53273) || (error.getCode() == 53274) || (error.getCode() == 53426) || (error.getCode() == 58644) || (error.getCode() == 53327 && (isPduApiUsed && (error.getVendorCode() == 262 || (isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && error.getVendorCode() == 5072)) || !isPduApiUsed && error.getVendorCode() == 13)) || (error.getCode() == 53315 && (isMcd300Interface && VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && error.getVendorCode() == 6164))) {

                // For code 53327, the PDU API case matches vendor code 262, or 5072 on an MCD300
                // interface with a DSA server. The non-PDU API case matches vendor code 13. Code
                // 53315 matches only with vendor code 6164 on an MCD300 interface with a DSA
                // server.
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
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (error.getCode() == 49192)
                    || VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getCode() == 58649)
                    || VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (error.getCode() == 53315 && error.getVendorCode() == 12378)) {
                // This is the only error branch that re-enables the normal response evaluation
                // below, so the status comes from the responses and not from the error.
                logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
                logger.logMcdError(error);
                handleResponses = true;
            } else {
                logger.logMcdError(error);

                // This code is only logged. The status stays NO_ERROR and the communication
                // restart below is skipped for it.
                if (error.getCode() == 49152) {
                    // Nothing more to do for this error code.
                } else if (isPduApiUsed && (error.getCode() == 53327 && error.getVendorCode() == 5076)) {
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    setJobInfo("ERROR: No result received from called job!");
                } else {
                    // This reads as (SOFTING and code not 49192) or (DSA and code not 53315 and
                    // vendor code not 6230). Every other vendor, and DSA when either value
                    // matches, falls through to response evaluation instead of
                    // NO_RESPONSE_FROM_TARGET_LOCATION.
                    if (VendorSpecific.getServerVendor() == DServerVendor.SOFTING && error.getCode() != 49192 ||
                            VendorSpecific.getServerVendor() == DServerVendor.DSA && error.getCode() != 53315 && error.getVendorCode() != 6230) {
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);

                        try {
                            resultType = pResult.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }

                        logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

                        // A result of type 1793, logged as eREQUEST, carries no responses to
                        // evaluate. It is a failure only when a positive response was expected.
                        if (resultType == 1793) {
                            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                            if (!isPositiveResponseSuppressed) {
                                currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                            }
                        } else {
                            try {
                                responses = pResult.getResponses();
                            } catch (MCDException mcde) {
                                logger.debug("Error getting responses from result.");
                                logger.logThrowable(mcde);
                                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                            }
                            currentJobStatus = handleResponses(pDiagComPrimitive,
                                    pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                                    pRequest, pRequestParameters, pRequestPdu, responses);

                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }

            // This runs after every error branch, including the ignored ones, except code 49152.
            // The outcomes of the stop and start calls are not assigned, so they never change the
            // returned status.
            if (!isPduApiUsed) {
                logger.debug("Restarting communication after timeout.");

                // In the non PDU API case, restart communication after an error
                if (error.getCode() != 49152) {
                    executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                    executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
                }
            }
        }

        // This is true when the result had no error, or when the interpretation-error branch set
        // it again. The error branch that evaluates responses itself leaves it false, so responses
        // are never evaluated twice.
        if (handleResponses) {

            logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveShortName);
            try {
                resultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

            if (resultType == 1793) {
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                if (!isPositiveResponseSuppressed) {
                    currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                }
            } else {
                try {
                    responses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                        pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, responses);

                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }

        logger.trace("Leaving handleResult(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive,
            int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponses pResponses) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

        logger.trace("Entering handleResponses(...).");

        // Check how many responses have been received
        try {
            numberOfResponses = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1) {
            if (dbLocationTypeOfLogicalLink == 258) {
            } else if (dbLocationTypeOfLogicalLink == 257) {
            }
        }

        // The status returned is that of the last response whose location is the logical link or
        // its base variant. Responses from other locations are only logged. With zero responses,
        // or no matching location, the method returns NO_ERROR.
        for (long i = 0; i < numberOfResponses; i++) {

            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType,
                    pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, response);

            // Only take the status of responses for logical link or base variant
            if (responseLocationAccessKey.equals(dbLocationAccessKey) ||
                    responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }

        logger.trace("Leaving handleResponses(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive,
            int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        logger.trace("Entering handleResponse(...).");

        // For DSA on a non-MCD300 interface, job responses are placed at the logical link.
        // handleResponses therefore always takes their status into account.
        if ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && !isMcd300Interface &&
                (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {

            // Use the access key of the logical link as location of the response
            responseLocationAccessKey = dbLocationAccessKey;
        } else {

            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A null key returns ERROR without updating responseLocationAccessKey, so the caller
            // still compares the previous value.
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

        // Types 1193, 1201 and 1202 are accepted with NO_ERROR and are not evaluated. Any type not
        // listed returns ERROR.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive,
                        pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                        pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;
            case 1193:
            case 1201:
            case 1202:
                break;
            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive,
                        pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handleResponse(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService,
            int pDiagComPrimitiveType, String pServiceShortName,
            MCDRequest pRequest, MCDRequestParameters pRequestParameters,
            byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDValue responseMessage = null;

        byte[] responsePdu = null;
        String responsePduAsString = null;
        int responseState = -1;

        logger.trace("Entering handleServiceResponse(...).");

        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For hex services, extract the response PDU from the received data
            if (pDiagComPrimitiveType == 1190) {
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // 118 is 0x76. Only those responses are shortened, and only when their string form
            // exceeds 59 characters.
            if ((responsePduAsString.length() > 59) && (responsePdu[0] == 118)) {
                // Truncate long TransferData responses for logging
                responsePduAsString = responsePduAsString.substring(0, 59) +
                        " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);

            // The busTrace line is built only when the level compares at or above TRACE in
            // Logger.LogLevel order.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The prefix " <- [   " has 8 characters and is cut by the number of hex digits,
                // so the length is right-aligned. For example, 10 bytes gives "A" and keeps 7
                // characters: " <- [  A] ". 300 bytes gives "12C" and keeps 5: " <- [12C] ". From
                // 4096 bytes on (four or more digits) the cut also removes the bracket.
                logger.busTrace(getCurrentJobRuntimeAsString() +
                        (" <- [   ").substring(0, 8 - Integer.toHexString(responsePdu.length).length()) +
                        Integer.toHexString(responsePdu.length  ).toUpperCase() + "] " +
                        Conversions.byteArray2String(responsePdu));
            }

        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Hex services (1190) do not use getState. Their state comes from comparing the request
        // and response PDUs.
        if (pDiagComPrimitiveType != 1190) {
            try {
                responseState = pResponse.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } else { //HEX
            // For hex services, the response state is determined from the request and response PDUs
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }

        // 26625 is handled as positive and 26626 as negative. Any other state is an ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");
                if (pDiagComPrimitiveType == 1198) {
                    currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService,
                            pServiceShortName, pRequestParameters, pRequestPdu, pResponse, pResponseParameters,
                            responsePdu);
                } else { //HEX
                    // The PDU is stored before the handler runs, so it is already available during
                    // handlePositiveHexServiceResponse. It is only replaced on positive hex
                    // responses, so otherwise it keeps the earlier value.
                    hexServiceResponsePdu = responsePdu;
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType,
                        pResponse, pResponseParameters, responsePdu);

                // Specific return code for negative response NRC 33
                if (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_33_SECURITY_ACCESS_DENIED.toString())) {
                    currentJobStatus = AbstractJob.JobStatus.SECURITY_ACCESS_FAILED;
                }
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleServiceResponse(...).");

        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleJobResponse(MCDJob pJob,
            int pDiagComPrimitiveType, String pJobShortName,
            MCDResponse pResponse, MCDResponseParameters pResponseParameters) {

        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        int responseState = -1;

        logger.trace("Entering handleJobResponse(...).");

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
            logger.busTrace("");
            // replaceFirst only changes the first "SinglJob_". For example, "SinglJob_Foo" points
            // to "MCD3_Foo_*.asc". Names without that text stay unchanged.
            logger.busTrace("See " + pJobShortName.replaceFirst("SinglJob_", "MCD3_") + "_*.asc for trace of " + pJobShortName + ".");
            logger.busTrace("");
        }

        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // This is the same mapping as for services: 26625 is positive, 26626 is negative, and
        // anything else is an ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");
                currentJobStatus = handlePositiveJobResponse(pJob,
                        pJobShortName, pResponse, pResponseParameters);
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeJobResponse(pJob,
                        pJobShortName, pResponse, pResponseParameters);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleJobResponse(...).");

        return currentJobStatus;
    }

	/**
	 * handle positive response of a job
	 *
	 * @param pJob the current job
	 * @param pJobShortName the short name of current job in a job's response
	 * @param pResponse the current response
	 * @param pResponseParameters response parameters
	 *
	 * @return the job status
	 */
	@Override
	protected AbstractJob.JobStatus handlePositiveJobResponse(	MCDJob				pJob,
													String				pJobShortName,
													MCDResponse			pResponse,
													MCDResponseParameters pResponseParameters)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveJobResponse(...).");

		// Job short names must match exactly. Any other name yields ERROR.
		if (pJobShortName.equals("SinglJob_SecurAcces"))
		{
			currentJobStatus = handlePositiveJobResponseSecurityAccess(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_WriteFinge"))
		{
			currentJobStatus = handlePositiveJobResponseWriteFingerprint(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_FlashJobUDS"))
		{
			currentJobStatus = handlePositiveJobResponseFlashJobUDS(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_DataSet"))
		{
			currentJobStatus = handlePositiveJobResponseDataSet(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_PostDataSet"))
		{
			currentJobStatus = handlePositiveJobResponsePostDataSet(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_StartCommu"))
		{
			currentJobStatus = handlePositiveJobResponseStartCommunication(pResponseParameters);
		}
		else
		{
			logger.error("*** UNKNOWN job ***: " + pJobShortName);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		logger.trace("Leaving handlePositiveJobResponse(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of a service
	 *
	 * @param pService the current service
	 * @param pServiceShortName the short name of current service in a service's response
	 * @param pRequestParameters request parameters attached with service
	 * @param pRequestPdu the PDU opf the request
	 * @param pResponse the current response
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	@Override
	protected AbstractJob.JobStatus handlePositiveServiceResponse(	MCDService			pService,
														String				pServiceShortName,
														MCDRequestParameters pRequestParameters,
														byte[]				pRequestPdu,
														MCDResponse			pResponse,
														MCDResponseParameters pResponseParameters,
														byte[]				pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		long numberOfResponseParameters = 0;
		String responseMessageString = null;							//not used at the moment

		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		// The service id is read from byte 0, so an empty PDU has to be turned away first.
		if (pResponsePdu.length < 1)
		{
			logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
			return AbstractJob.JobStatus.ERROR;
		}

		responseServiceIdentifier = pResponsePdu[0];

		// Analyzing service response PDU for positive response service identifier
		if (((responseServiceIdentifier & 0x40) & 0xFF) == 0)
		{
			logger.error("The extracted response service id (0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) + ") is not a positive response service identifier!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The request service id is the response id minus 0x40: 0x62 gives 0x22, 0x50 gives 0x10.
		// The byte is signed, so 0xC5 wraps to 0x85 and still matches the (byte)0x85 case below.
		requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);

		// Check number of response parameters
		try
		{
			numberOfResponseParameters = pResponseParameters.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// A response with no database parameters is only logged and the job stays NO_ERROR, so no
		// handler runs for it.
		if (numberOfResponseParameters == 0)
		{
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		}
		else
		{
			switch (requestServiceIdentifier)
			{
				case (byte)0x10:
					currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x11:
					currentJobStatus = handlePositiveServiceResponseEcuReset(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x22:
					currentJobStatus = handlePositiveServiceResponseReadDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x3E:
					currentJobStatus = handlePositiveServiceResponseTesterPresent(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x85:
					currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x28:
					currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x31:
					currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x2E:
					currentJobStatus = handlePositiveServiceResponseWriteDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				default:
					logger.error("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = AbstractJob.JobStatus.ERROR;
					break;
			}
		}

		logger.trace("Leaving handlePositiveServiceResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles the content of a positive ReadDataByIdentifier service response for the generic service.
	 *
	 * @param pRequestParameters request parameters
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierGenericService(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		// Reset first so that any failure below leaves null rather than the bytefield of an
		// earlier response.
		lastReceivedRDBIBytefield = null;
		String parameterNameDataIdentifier = "Param_RecorDataIdent";

		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierGenericService(...).");

		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName(parameterNameDataIdentifier).getValue().getValueAsString();
			parameterNameDataIdentifier = "Param_RecorDataIdent";
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of request with SHORT-NAME (" + parameterNameDataIdentifier + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName(parameterNameDataIdentifier).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of response with SHORT-NAME (" + parameterNameDataIdentifier + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// The response must echo the requested identifier. A mismatch is treated as an exception,
		// not as an unknown identifier.
		if (dataIdentifierResponse.equals(dataIdentifierRequest) == false)
		{
			logger.error("Data of response does NOT match request: " + dataIdentifierResponse + " != " + dataIdentifierRequest);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			param_dataRecord = pResponseParameters.getItemByName("Param_DataRecor");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			lastReceivedRDBIBytefield = param_dataRecord.getValue().getBytefield();

			logger.debug("Bytefield of response: 0x" + Conversions.byteArray2String(lastReceivedRDBIBytefield, ""));
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierGenericService(...).");
		return currentJobStatus;
	}

	/**
	 * Handles the content of a positive ReadDataByIdentifier service response for all identifiers beside the generic one.
	 *
	 * @param pRequestParameters request parameters
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifier(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;

		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifier(...).");

		// get SHORT-NAME of current service from current service object
		String currentServiceShortName = null;
		try
		{
			// Reads the currentService field, not a parameter, so that field must point to the
			// service whose response is being handled.
			currentServiceShortName = currentService.getDbObject().getShortName();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting SHORT-NAME of current service.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		String parameterNameRequest = "Param_RecorDataIdent";
		String parameterNameResponse = "Param_RecorDataIdent";

		// The SlaveLists service names its identifier parameter differently. Both the request and
		// the response lookups must use the same name.
		if ("DiagnServi_ReadDataByIdentSlaveLists".equals(currentServiceShortName))
		{
			// adjust parameter names for SlaveLists
			parameterNameRequest = "Param_DataIdent";
			parameterNameResponse = "Param_DataIdent";
		}

		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName(parameterNameRequest).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of request (" + parameterNameRequest + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName(parameterNameResponse).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of response (" + parameterNameResponse + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (dataIdentifierResponse.equals(dataIdentifierRequest) == false)
		{
			logger.error("Data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			// The data record row is looked up by the identifier value, so the identifier string
			// doesn't need converting first.
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", dataIdentifierResponse);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			params_tableRow = param_dataRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// The generic service reads its data record again on its own. The row lookup above still
		// runs first, so it must succeed for the generic service too.
		if ("DiagnServi_ReadDataByIdentGenerServi".equals(currentServiceShortName))
		{
			// we have to distinguish between the generic service and other services
			currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierGenericService(pRequestParameters, pResponseParameters, pResponsePdu);
		}
		else if (dataIdentifierResponse.equals("FDS_project_data"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationFdsProjecData(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("VW_Application_data_set_identification"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationVwApplicationDataSetIdentification(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("VW_Data_set_name"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationVwDataSetName(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("Slave_list_configuration_hash"))
		{
			currentJobStatus = handleDataRecordSlaveListsSlaveListConfigurationHash(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis"))
		{
			currentJobStatus = handleDataRecordMeasurementValueUnlockStatusOfPVD(params_tableRow);
		}
		else
		{
			logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifier(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of data identifier [FDS_project_data]
	 *
	 * @param pResponseParametersDataRecord the response parameters for the data record
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationFdsProjecData(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		byte[] tmpFdsProjectId = null;
		String keyType = null;

		logger.trace("Entering handleDataRecordEcuIdentificationFdsProjecData(...).");

		try
		{
			tmpFdsProjectId = pResponseParametersDataRecord.getItemByName("Param_FDSProjeID").getValue().getBytefield();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting FDS project ID (Param_FDSProjeID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		fdsProjectIdEcu = Conversions.byteArray2Long(tmpFdsProjectId);
		logger.info("FDS project ID (dec): " + fdsProjectIdEcu);

		try
		{
			keyType = pResponseParametersDataRecord.getItemByName("Param_KeyType").getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting key type (Param_KeyType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// Any key type other than these two returns ERROR and leaves fdsKeyTypeEcu unchanged, so
		// the log below may show an older value or null.
		if (keyType.equals("development"))
		{
			fdsKeyTypeEcu = "E";
		}
		else if (keyType.equals("production"))
		{
			fdsKeyTypeEcu = "S";
		}
		else
		{
			logger.error("*** UNKNOWN key type ***: " + keyType);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		logger.info("FDS key type: " + fdsKeyTypeEcu);

		logger.trace("Leaving handleDataRecordEcuIdentificationFdsProjecData(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of data identifier [VW_Application_data_set_identification]
	 *
	 * @param pResponseParametersDataRecord the response parameters for the data record
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationVwApplicationDataSetIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		MCDResponseParameter responseParameter_dataSetIdent = null;
		MCDResponseParameters responseParameters_dataSetIdent = null;

		String keyType = null;

		logger.trace("Entering handleDataRecorEcuIdentVwAppliDataSetIdent(...).");

		// Both maps are emptied on every call, so they hold only the data sets of the latest
		// response.
		if (dataSetStateMap == null)
			dataSetStateMap = new HashMap<String, String>();
		else
			// clear current content
			dataSetStateMap.clear();

		if (dataSetVersionMap == null)
			dataSetVersionMap = new HashMap<String, String>();
		else
			// clear current content
			dataSetVersionMap.clear();

		boolean bFlat = false;

		try
		{
			logger.debug("Getting nested parameters from wrapper structure.");
			// If the wrapper structure is missing, the record's own parameter list is treated as
			// the list of data set entries.
			responseParameter_dataSetIdent = pResponseParametersDataRecord.getItemByName("Param_VWAppliDataSetIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameter (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);

			// The exception is logged at error level even though processing goes on with the flat
			// layout.
			logger.debug("Trying to process parameter list as flat.");
			bFlat = true;
			responseParameters_dataSetIdent = pResponseParametersDataRecord;
		}

		try
		{
			if (bFlat == false)
			{
				// In the flat case the list was already set in the catch above, so nothing is
				// fetched here.
				responseParameters_dataSetIdent = responseParameter_dataSetIdent.getParameters();
			}
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters from (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			MCDResponseParameter currentParameter = null;
			MCDResponseParameters parameters = null;
			long parameterCount = responseParameters_dataSetIdent.getCount();

			logger.debug(" Number of data set identifications: " + parameterCount);

			String dsId;
			String dsVersion;
			String dsState;
			// Each entry is a structure holding one data set. Any failing entry aborts the whole
			// call and leaves the maps partly filled.
			for (int i = 0; i < parameterCount; i++)
			{
				dsState = null;

				try
				{
					parameters = responseParameters_dataSetIdent.getItemByIndex(i).getParameters();
					// The id key is uppercase hex with no prefix and no zero padding: 0x1A2B gives
					// "1A2B" and 0x0100 gives "100". Values at or above 0x80000000 still print
					// unsigned, so 0xFFFFFFFF gives "FFFFFFFF".
					dsId = Integer.toHexString((int)parameters.getItemByName("Param_DataSetID").getValue().getUint32()).toUpperCase();
					logger.trace(" [Data_set_ID] = 0x" + dsId);
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_ID] (Param_DataSetID).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try
				{
					dsVersion = parameters.getItemByName("Param_DataSetVersi").getValue().getValueAsString();
					logger.trace(" [Data_set_version] = " + dsVersion);
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_version] (Param_DataSetVersi).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try
				{
					byte dsStateByte = 0;
					String yesString = "yes";
					// The outer catch covers a missing Param_DataSetState. The inner catch covers
					// its sub-structure and the three flags.
					currentParameter = parameters.getItemByName("Param_DataSetState");
					try
					{
						// This reassigns parameters to the state sub-structure, so every field of
						// the entry itself must be read before this point. Line 539 resets it for
						// the next entry.
						parameters = currentParameter.getParameters();
						boolean dsValid = parameters.getItemByName("Param_DataSetValid").getValue().getValueAsString().equalsIgnoreCase(yesString);
						// Flags: valid = 0x01, plausible = 0x02, used by application = 0x04. Only
						// "yes" in any case sets a flag. In the false branch the byte is ORed with
						// itself, which changes nothing.
						dsStateByte |= (dsValid ? (byte)0x01 : dsStateByte);
						boolean dsPlausible = parameters.getItemByName("Param_DataSetPlaus").getValue().getValueAsString().equalsIgnoreCase(yesString);
						dsStateByte |= (dsPlausible ? (byte)0x02 : dsStateByte);
						boolean dsUsedByApp = parameters.getItemByName("Param_DataSetUsedByAppli").getValue().getValueAsString().equalsIgnoreCase(yesString);
						dsStateByte |= (dsUsedByApp ? (byte)0x04 : dsStateByte);

						// The byte never exceeds 0x07, so a leading "0" always gives two hex
						// digits. Valid and used but not plausible gives 0x05, which becomes "05".
						dsState = "0" + Integer.toHexString(dsStateByte);
						logger.trace(" [Data_set_status] = " + dsState);
					}
					catch (MCDException mcde)
					{
						logger.error("Error getting state flags for [Data_set_status] (Param_DataSetState).");
						logger.logThrowable(mcde);
						return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					}
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_status] (Param_DataSetState).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				logger.debug(" Found [Data_set_ID] 0x" + dsId + " with [Data_set_version] \"" + dsVersion + "\" and [Data_set_status] 0x" + dsState);
				// Both maps use the same id key. A duplicate id in the response overwrites the
				// earlier entry in both maps.
				dataSetVersionMap.put(dsId, dsVersion);
				dataSetStateMap.put(dsId, dsState);
			}
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameter count for response parameters of (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving handleDataRecorEcuIdentVwAppliDataSetIdent(...).");
		return currentJobStatus;
	}
  /**
   * Response handler for data record DataSetName of ECU_identification_VW.
   * Reads the data set IDs and names, nested under item Param_VWDataSetName or as a flat parameter list,
   * and stores them in dataSetNameMap.
   *
   * @param pResponseParametersDataRecord the response parameters for Data record DataSetName encapsulated
   * in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordEcuIdentificationVwDataSetName(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    MCDResponseParameter responseParameter_dataSetName = null;
    MCDResponseParameters responseParameters_dataSetName = null;

    MCDResponseParameters parameters = null;

    int numberOfDataSetNames = 0;

    logger.trace("Entering handleDataRecorEcuIdentVwDataSetName(...).");

    // The map is emptied on every call, so only the latest record is kept. If an entry fails, the
    // handler returns early and leaves the entries read before it.
    if (dataSetNameMap == null) {
      dataSetNameMap = new HashMap<String,String>();
    }
    else {
      dataSetNameMap.clear();
    }

    // Try the nested parameter structure first, fall back to a flat list
    boolean bFlat = false;
    String datasetId = null;

    // Any failure to find Param_VWDataSetName switches to flat mode. The count and the entries are
    // then read straight from the data record.
    try {
      responseParameter_dataSetName = pResponseParametersDataRecord.getItemByName("Param_VWDataSetName");
    } catch (MCDException mcde) {
      logger.error("Error getting parameter (Param_VWDataSetName).");
      logger.logThrowable(mcde);
      logger.debug("Trying to process parameter list as flat.");

      // Process the data record itself as a flat parameter list
      bFlat = true;
      responseParameters_dataSetName = pResponseParametersDataRecord;
    }

    try {
      if (!bFlat) {
        responseParameters_dataSetName = responseParameter_dataSetName.getParameters();
      }
    }
    catch (MCDException mcde) {
      logger.error("Error getting parameters from (Param_VWDataSetName).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Get number of data record information sets
    try {
      // The uint32 count is cast to int. A count above Integer.MAX_VALUE turns negative, and the
      // loop below then reads nothing.
      numberOfDataSetNames = (int)responseParameters_dataSetName.getItemByName("Param_NumbeOfDataSetNames").getValue().getUint32();

      logger.debug(" Number of data set names: " + numberOfDataSetNames);
    }
    catch (MCDException mcde) {
      logger.error("Error getting value of parameter number_of_data_set_names (Param_NumbeOfDataSetNames).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Loop over the data set entries (starting at index 1) and store them in the map
    for (int i = 1; i <= numberOfDataSetNames; ++i) {
      String dataSetName = null;

      // Get data set ID
      try {
        parameters = responseParameters_dataSetName.getItemByIndex(i).getParameters();

        // The key is uppercase hex without padding. For example, 0x0A becomes "A", and 0xFFFFFFFF
        // stays "FFFFFFFF" even though the int cast makes it negative. A repeated ID overwrites
        // the earlier name.
        datasetId = Integer.toHexString((int)parameters.getItemByName("Param_DataSetID").getValue().getUint32()).toUpperCase();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Data_set_ID] (Param_DataSetID).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get data set name
      try {
        dataSetName = parameters.getItemByName("Param_DataSetName").getValue().getValueAsString();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Data_set_name] (Param_DataSetName).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug(" Found [Data_set_ID] 0x" + datasetId + " with [Data_set_name] \"" + dataSetName + "\"");

      // Store in appropriate map
      dataSetNameMap.put(datasetId, dataSetName);
    }

    logger.trace("Leaving handleDataRecorEcuIdentVwDataSetName(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for the data record holding the status of protection of vehicle diagnosis (PVD).
   * Only the status is extracted from the data record and stored in stateOfPvd.
   *
   * @param pResponseParametersDataRecord the response parameters for data record PVD status information encapsulated
   * in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordMeasurementValueUnlockStatusOfPVD(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    String paramName = null;

    logger.trace("Entering handleDataRecorMeasuValueUnlocStatuPVD(...).");

    // Get status of protection of vehicle diagnosis
    paramName = "Param_StatuOfProteOfVehicDiagn";
    try {
      // stateOfPvd is overwritten on every successful read. A failure leaves the previous value in
      // place.
      stateOfPvd = pResponseParametersDataRecord.getItemByName(paramName).getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting Status_of_protection_of_vehicle_diagnosis (" + paramName + ").");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.info("Status_of_protection_of_vehicle_diagnosis: " + stateOfPvd);

    logger.trace("Leaving handleDataRecorMeasuValueUnlocStatuPVD(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for data record Slave_list_configuration_hash of Slave_lists.
   * Reads the subsystem node addresses and their configuration hashes, nested under item Param_SubSyConfiHashe
   * or as a flat parameter list, and stores them in slaveListConfigurationHashes.
   *
   * @param pResponseParametersDataRecord the response parameters for data record Slave_list_configuration_hash
   * encapsulated in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordSlaveListsSlaveListConfigurationHash(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    MCDResponseParameter responseParameter_subSystemsConfigurationHashes = null;
    MCDResponseParameters responseParameters_subSystemsConfigurationHashes = null;

    MCDResponseParameters parameters = null;

    int numberOfConfigurationHashes = 0;

    long subSystemNodeAddress = 0;
    byte[] configurationHash = null;
    long expected = 0;
    long retrieved = 0;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListConfigurationHash(...).");

    // The map is emptied on every call. An early error return leaves it holding only the nodes
    // read before the failure.
    if (slaveListConfigurationHashes == null) {
      slaveListConfigurationHashes = new HashMap<Long,byte[]>();
    }
    else {
      slaveListConfigurationHashes.clear();
    }

    // Try the nested parameter structure first, fall back to a flat list
    boolean bFlat = false;

    // A failure on any of the three lookups switches to flat mode. The counts keep whatever was
    // read before the failure and are 0 otherwise. If both stay 0, no entries are read and
    // allExpectedNodesRetrieved becomes true.
    try {
      String[] names = pResponseParametersDataRecord.getNames();
      logger.debug(" Parameters (0): " + Arrays.toString(names));
      expected = pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
      retrieved = pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();

      responseParameter_subSystemsConfigurationHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyConfiHashe");
      logger.debug("Slave_list_configuration_hashes: expected = " + expected + " entries, retrieved = " + retrieved + " entries.");
    } catch (MCDException mcde) {
      logger.error("Error retrieving parameter (Param_SubSyConfiHashe).");
      logger.logThrowable(mcde);
      logger.debug("Trying to process parameter list as flat.");

      // Process the data record itself as a flat parameter list
      bFlat = true;
      responseParameters_subSystemsConfigurationHashes = pResponseParametersDataRecord;
    }

    try {
      if (!bFlat) {
        responseParameters_subSystemsConfigurationHashes = responseParameter_subSystemsConfigurationHashes.getParameters();

        String[] names = responseParameters_subSystemsConfigurationHashes.getNames();
        logger.debug(" Parameters (1): " + Arrays.toString(names));
      }
    }
    catch (MCDException mcde) {
      logger.error("Error getting parameters from (Param_SubSyConfiHashe).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Number of configuration hashes is the number of retrieved subsystem identifiers
    numberOfConfigurationHashes = (int)retrieved;

    logger.debug(" Number of configuration hashes: " + numberOfConfigurationHashes);

    // This is true only when every expected subsystem identifier was retrieved. It is recomputed
    // on every call, even when some entries later fail to read.
    allExpectedNodesRetrieved = (expected == retrieved);

    // Loop over the configuration hash entries and store them in the map
    for (int i = 0; i < numberOfConfigurationHashes; ++i) {

      // Get subsystem node address
      try {
        parameters = responseParameters_subSystemsConfigurationHashes.getItemByIndex(i).getParameters();

        String[] names = parameters.getNames();
        logger.debug(" Parameters (2): " + Arrays.toString(names));

        subSystemNodeAddress = parameters.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [SubSystem Node Address] (Param_SubSyNodeAddre).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get configuration hash
      try {
        // Configuration hash is a byte field
        configurationHash = parameters.getItemByName("Param_ConfiHash").getValue().getBytefield();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Configuration_hash] (Param_ConfiHash).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug(" Storing [SubSystem Node Address] 0x" + Long.toHexString(subSystemNodeAddress).toUpperCase()
                   + " with [Configuration_hash] \"" + Conversions.byteArray2String(configurationHash, "") + "\"");

      // Store in appropriate map
      slaveListConfigurationHashes.put(subSystemNodeAddress, configurationHash);
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListConfigurationHash(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for service Diagnostic_session_control (positive response). Adjusts the values of
   * P2_CAN_Server and P2*_CAN_Server in the protocol parameter set.
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if any of the access parameters of response do not match request.
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters,
                                                                            MCDResponseParameters pResponseParameters,
                                                                            byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    String diagnosticSessionTypeRequest = null;
    String diagnosticSessionTypeResponse = null;
    long p2CanServer = 0;
    long p2StarCanServer = 0;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");

    // Verify the diagnostic session type of request and response
    try {
      diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      diagnosticSessionTypeResponse = pResponseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // The session type of the response must equal the one that was requested, compared as strings.
    // Any difference ends the handler before any timing is read or applied.
    if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
      logger.error("diagnosticSessionType of response does NOT match request: "
                   + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Extract times from positive response
    try {
      p2CanServer = pResponseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error reading Param_StandTiminP2Serve from response.");
      logger.logThrowable(mcde);
      logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
      // A missing timing value is not an error. The job returns NO_ERROR, the protocol parameter
      // set is not updated, and the trailing-bytes check is skipped.
      return JobStatus.NO_ERROR;
    }
    logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");

    try {
      p2StarCanServer = pResponseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error reading Param_ExtenTiminP2Serve from response.");
      logger.logThrowable(mcde);
      logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
      return JobStatus.NO_ERROR;
    }
    logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");

    // The cap applies only when isPduApiUsed is false and shrinks by savedCanTransmissionTime. For
    // example, a saved time of 500 gives a limit of 65000 ms, so a P2* of 65200 is cut to 65000
    // while P2 is passed on unchanged.
    if (!isPduApiUsed && (p2StarCanServer > 65500 - savedCanTransmissionTime)) {
      logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware ("
                  + (65500 - savedCanTransmissionTime) + " ms)...");
      logger.warn("... limiting P2*_CAN_Server to maximum supported value.");

      p2StarCanServer = (int)(65500 - savedCanTransmissionTime);
      logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
    }

    // Adjust times in protocol parameter set
    try {
      // protocolParameterSet is the set whose P2 and P2* values are updated. The timings reach it
      // only after the session type check has passed and both values have been read.
      jobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
    }
    catch (MCDException mcde) {
      logger.error("Error updating session timings.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // A non-NO_ERROR status from updateSessionTimings is handed back unchanged and skips the
    // trailing-bytes check.
    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 6) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
    return jobStatus;
  }

  /**
   * Response handler for service ECU_reset (positive response).
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if reset-type values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseEcuReset(MCDRequestParameters pRequestParameters,
                                                            MCDResponseParameters pResponseParameters,
                                                            byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    String resetTypeRequest = null;
    String resetTypeResponse = null;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseEcuReset(...).");

    // Verify the reset type of request and response
    try {
      resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting reset type of request (Param_ResetType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      resetTypeResponse = pResponseParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting reset type of response (Param_ResetType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Reset types are compared as strings, and only an exact match counts.
    if (!resetTypeResponse.equals(resetTypeRequest)) {
      logger.error("resetType of response does NOT match request: "
                   + resetTypeRequest + " / " + resetTypeResponse);
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 2) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseEcuReset(...).");
    return jobStatus;
  }

  /**
   * Response handler for Write_data_by_identifier (positive response).
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if record-data-identifier values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters,
                                                                         MCDResponseParameters pResponseParameters,
                                                                         byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    int recordDataIdentifierDataType = -1;
    String recordDataIdentifierRequest = null;
    String recordDataIdentifierResponse = null;
    short recordDataIdentifierRequestRawValue = -1;
    short recordDataIdentifierResponseRawValue = -1;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifier(...).");

    // Verify the record data identifier of request and response
    // Depending on the data type, the string value or the raw value are used as record data identifier
    try {
      recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();
    }
    catch (MCDException mcde) {
      logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Only data types 1, 14 and 11 are checked against the request. For any other data type no
    // comparison is made, and only the trailing-bytes check runs.
    switch (recordDataIdentifierDataType) {
      case 1:
      case 14:
        try {
          recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        try {
          recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
          logger.error("recordDataIdentifier of response does NOT match request: "
                       + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
          return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        break;
      case 11:
        try {
          // The uint32 value is cut to its low 16 bits, so two identifiers that differ only above
          // bit 15 compare as equal. Because the short is sign-extended when logged, 0xF190 shows
          // as FFFFF190.
          recordDataIdentifierRequestRawValue = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        try {
          recordDataIdentifierResponseRawValue = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
          logger.error("recordDataIdentifier of response does NOT match request: 0x"
                       + Integer.toHexString((int)recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x"
                       + Integer.toHexString((int)recordDataIdentifierResponseRawValue).toUpperCase());
          return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }

        break;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 3) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifier(...).");
    return jobStatus;
  }

  /**
   * Response handler for Write_data_by_identifier (positive response) generic version where "recordDataIdentifier" is
   * numeric instead of symbolic.
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if record-data-identifier values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters,
                                                                                MCDResponseParameters pResponseParameters,
                                                                                byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    short recordDataIdentifierRequest = 0;
    short recordDataIdentifierResponse = 0;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");

    // Verify the raw record data identifier of request and response
    try {
      // Both identifiers are truncated to 16 bits before they are compared. A negative short logs
      // sign-extended, so 0xF190 appears as FFFFF190.
      recordDataIdentifierRequest = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      recordDataIdentifierResponse = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    if (recordDataIdentifierResponse != recordDataIdentifierRequest) {
      logger.error("recordDataIdentifier of response does NOT match request: 0x"
                   + Integer.toHexString((int)recordDataIdentifierRequest).toUpperCase() + " / "
                   + Integer.toHexString((int)recordDataIdentifierResponse).toUpperCase());
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 3) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");
    return jobStatus;
  }

  /**
   * Response handler for security access. Handles positive response of job security access. The access counts as
   * successful only if OPA_JobComplStatu is either "Job completed successfully" or "Job completed with warnings".
   *
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   * JobStatus.SECURITY_ACCESS_FAILED if unsuccessful.
   * JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   */
  protected JobStatus handlePositiveJobResponseSecurityAccess(MCDResponseParameters pResponseParameters) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    String jobCompletionStatusSecurityAccess = null;

    logger.trace("Entering handlePositiveJobResponseSecurityAccess(...).");

    try {
      jobCompletionStatusSecurityAccess = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting job completion status (OPA_JobComplStatu).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");

    // The comparison is exact and case-sensitive. Any other completion text, including a blank
    // one, gives SECURITY_ACCESS_FAILED rather than an exception status.
    if (!jobCompletionStatusSecurityAccess.equals("Job completed successfully")
        && !jobCompletionStatusSecurityAccess.equals("Job completed with warnings")) {
      jobStatus = JobStatus.SECURITY_ACCESS_FAILED;
    }
    else {
      jobStatus = JobStatus.NO_ERROR;
    }

    logger.trace("Leaving handlePositiveJobResponseSecurityAccess(...).");
    return jobStatus;
  }

    /**
     * Reads OPA_JobComplStatu and maps it to NO_ERROR or ERROR_WRITING_FINGERPRINT.
     */
    protected JobStatus handlePositiveJobResponseWriteFingerprint(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusWriteFingerprint = null;
        logger.trace("Entering handlePositiveJobResponseWriteFingerprint(...).");
        try {
            jobCompletionStatusWriteFingerprint = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
        // Only these two exact, case-sensitive texts count as success. Any other completion text
        // becomes ERROR_WRITING_FINGERPRINT.
        if ((jobCompletionStatusWriteFingerprint.equals("Job completed successfully"))
                || (jobCompletionStatusWriteFingerprint.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
        }
        logger.trace("Leaving handlePositiveJobResponseWriteFingerprint(...).");
        return currentJobStatus;
    }

    /**
     * Maps OPA_JobComplStatu to a status, falling back to OPA_JobStatu on failure, then checks the
     * output names for OPA_UnfulPreco.
     */
    protected JobStatus handlePositiveJobResponseFlashJobUDS(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusFlashJob = null;
        String[] outputParameterNames = new String[] {};
        Set<String> outputParameterNamesSet = new TreeSet<String>();

        logger.trace("Entering handlePositiveJobResponseFlashJobUDS(...).");
        try {
            jobCompletionStatusFlashJob = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
        // On any other completion text, the ECU-reported job status code is returned instead of a
        // fixed error.
        if ((jobCompletionStatusFlashJob.equals("Job completed successfully"))
                || (jobCompletionStatusFlashJob.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            try {
                // The uint32 is cast to int, so codes above Integer.MAX_VALUE wrap to negative
                // numbers, e.g. 0x80000000 becomes -2147483648. A code that valueOf rejects with
                // IllegalArgumentException is reported as ERROR, not as EXCEPTION_CAUGHT.
                currentJobStatus = JobStatus.valueOf((int) pResponseParameters.getItemByName("OPA_JobStatu").getValue().getUint32());
            } catch (final IllegalArgumentException iare) {
                logger.error("Error parsing Job Status (OPA_JobStatu).");
                logger.logThrowable(iare);
                return JobStatus.ERROR;
            } catch (final MCDException mcde) {
                logger.error("Error getting Job Status (OPA_JobStatu).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        // A failure to read the names is only logged. The array stays empty, the reset below is
        // skipped, and the status from the completion check is still returned.
        try {
            outputParameterNames = pResponseParameters.getNames();
        } catch (final MCDException mcde) {
            logger.error("Error getting output parameter names.");
            logger.logThrowable(mcde);
        }
        outputParameterNamesSet.addAll(Arrays.asList(outputParameterNames));
        // The field is reset whenever the response lists OPA_UnfulPreco, whatever that parameter's
        // value is.
        if (outputParameterNamesSet.contains("OPA_UnfulPreco")) {
            unfulfilledPreconditions = null;
        }
        logger.trace("Leaving handlePositiveJobResponseFlashJobUDS(...).");
        return currentJobStatus;
    }

    /**
     * Maps the numeric OPA_Resul of a data set job to NO_ERROR or ERROR.
     */
    protected JobStatus handlePositiveJobResponseDataSet(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long resultOfDataSet = 0;
        logger.trace("Entering handlePositiveJobResponseDataSet(...).");
        try {
            resultOfDataSet = pResponseParameters.getItemByName("OPA_Resul").getValue().getUint32();
        } catch (final MCDException mcde) {
            logger.error("Error getting job result (OPA_Resul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Result of Data Set is: " + resultOfDataSet + ".");
        // Zero is success and every non-zero result is ERROR. The value itself is only logged.
        if (resultOfDataSet == 0) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponseDataSet(...).");
        return currentJobStatus;
    }

    protected JobStatus handlePositiveJobResponsePostDataSet(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long resultOfPostDataSet = 0;
        logger.trace("Entering handlePositiveJobResponsePostDataSet(...).");
        try {
            // The post data set result is read from OPA_OutParam, not OPA_Resul. Zero means
            // success, anything else is ERROR.
            resultOfPostDataSet = pResponseParameters.getItemByName("OPA_OutParam").getValue().getUint32();
        } catch (final MCDException mcde) {
            logger.error("Error getting job result (OPA_OutParam).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");
        if (resultOfPostDataSet == 0) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponsePostDataSet(...).");
        return currentJobStatus;
    }

    /**
     * Maps OPA_JobComplStatu of the (re)start communication job to NO_ERROR or ERROR.
     */
    protected JobStatus handlePositiveJobResponseStartCommunication(final MCDResponseParameters pResponseParameters) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String jobCompletionStatusStartCommunication = null;
        logger.trace("Entering handlePositiveJobResponseStartCommunication(...).");
        try {
            jobCompletionStatusStartCommunication = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting job completion status (OPA_JobComplStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
        // Unlike the fingerprint handler, a failed (re)start maps to the generic ERROR.
        if ((jobCompletionStatusStartCommunication.equals("Job completed successfully"))
                || (jobCompletionStatusStartCommunication.equals("Job completed with warnings"))) {
            currentJobStatus = JobStatus.NO_ERROR;
        } else {
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveJobResponseStartCommunication(...).");
        return currentJobStatus;
    }

    /**
     * Does not inspect the parameters; it only checks the raw PDU length.
     */
    protected JobStatus handlePositiveServiceResponseCommunicationControl(final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String responseMessageString = null;
        logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
        // Under UDS, a positive CommunicationControl response is the response SID plus the echoed
        // control type, two bytes. Longer responses are only warned about and the status stays
        // NO_ERROR.
        if (pResponsePdu.length > 2) {
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");
        return currentJobStatus;
    }

    /**
     * Checks that the response echoes the request's control type, then passes the response to a
     * handler chosen by control type and routine identifier.
     */
    protected JobStatus handlePositiveServiceResponseRoutineControl(final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String routineControlTypeRequest = null;
        String routineControlTypeResponse = null;
        String routineIdentifierRequest = null;
        logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");
        try {
            routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine control type of request (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineControlTypeResponse = pResponseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine control type of response (Param_RoutiContrType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Request and response control types are compared as display strings. A mismatch stops
        // here before the routine identifier is even read.
        if (!routineControlTypeResponse.equals(routineControlTypeRequest)) {
            logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / "
                    + routineControlTypeResponse);
            return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        // Some requests carry Param_RoutiIdent directly and others nest it inside
        // Param_RoutiIdentAndRoutiContrOptio. Only when both lookups fail is EXCEPTION_CAUGHT
        // returned.
        try {
            routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            // The routine identifier may be nested in a substructure of the request
            logger.debug("Request parameter (Param_RoutiIdent"
                    + ") not found in flat hierarchy, trying to fetch from substructure (Param_RoutiIdentAndRoutiContrOptio"
                    + ").");
            try {
                routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdentAndRoutiContrOptio").getParameters()
                        .getItemByName("Param_RoutiIdent").getValue().getValueAsString();
            } catch (final MCDException mcde2) {
                logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
                logger.logThrowable(mcde2);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        // Dispatch is on the response's control type, which at this point equals the request's.
        // Any type or identifier not listed here yields ERROR.
        if (routineControlTypeResponse.equals("Start Routine")) {
            // These two routines are only checked when their results are requested, so a Start
            // Routine response for them leaves NO_ERROR.
            if ((routineIdentifierRequest.equals("Erase VW memory"))
                    || (routineIdentifierRequest.equals("Calculate checksum"))) {
                // Nothing to do
            } else if (routineIdentifierRequest.equals("Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("End_of_writing_secured_data_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("Request_configuration_of_protection_of_vehicle_diagnosis")) {
                currentJobStatus = handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(
                        routineIdentifierRequest, pResponseParameters, pResponsePdu);
            } else if (routineIdentifierRequest.equals("Calculate_integrity_validation_data")) {
                currentJobStatus = handleRoutineStatusRecordCalculateIntegrityValidationData(routineIdentifierRequest, pResponseParameters,
                        pResponsePdu);
            } else {
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                currentJobStatus = JobStatus.ERROR;
            }
        } else if (routineControlTypeResponse.equals("Request Routine Results")) {
            if ((routineIdentifierRequest.equals("Erase VW memory"))
                    || (routineIdentifierRequest.equals("Calculate checksum"))) {
                currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(routineIdentifierRequest, pResponseParameters,
                        pResponsePdu);
            } else {
                logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
                currentJobStatus = JobStatus.ERROR;
            }
        } else {
            logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
            currentJobStatus = JobStatus.ERROR;
        }
        logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");
        return currentJobStatus;
    }


    /**
     * Reads routine result, routine status and result of writing from Param_RoutiStatuRecor. Every
     * lookup has its own try so the log names the exact step that failed.
     */
    protected JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(
            final String pRoutineIdentifier, final MCDResponseParameters pResponseParameters, final byte[] pResponsePdu) {
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDResponseParameter responseParameterRoutineStatusRecord = null;
        MCDResponseParameters responseParametersRoutineStatusRecord = null;
        MCDResponseParameter responseParameterRoutineResult = null;
        MCDResponseParameter responseParameterRoutineStatus = null;
        MCDResponseParameter responseParameterResultOfWritingOfSecuredData = null;
        MCDValue valueRoutineResult = null;
        MCDValue valueRoutineStatus = null;
        MCDValue valueResultOfWritingOfSecuredData = null;
        String routineResult = null;
        String routineStatus = null;
        String resultOfWritingOfSecuredData = null;
        String responseMessageString = null;

        logger.trace(
                "Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
        // All three values are read before any is judged, so a missing later field returns
        // EXCEPTION_CAUGHT even when an earlier value already shows a failure.
        try {
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineResult = valueRoutineResult.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Routine result is: " + routineResult);
        try {
            responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueRoutineStatus = responseParameterRoutineStatus.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_RoutiStatu!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            routineStatus = valueRoutineStatus.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine status (Param_RoutiStatu).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Routine status is: " + routineStatus);
        try {
            responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord
                    .getItemByName("Param_ResulOfWritiOfSecurData");
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameter (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            valueResultOfWritingOfSecuredData = responseParameterResultOfWritingOfSecuredData.getValue();
        } catch (final MCDException mcde) {
            logger.error("Error getting value of Param_ResulOfWritiOfSecurData!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            resultOfWritingOfSecuredData = valueResultOfWritingOfSecuredData.getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting routine result (Param_ResulOfWritiOfSecurData).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Result of writing of secured data is: " + resultOfWritingOfSecuredData);
        // The three checks below are independent. Each failing one overwrites both
        // currentJobStatus and the job info, so the last failing check decides what the caller
        // sees.
        if (!routineResult.equals("Correct Results")) {
            logger.error("The routine could NOT be executed successfully: " + routineResult);
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
            currentJobStatus = JobStatus.ERROR;
        }
        if (!routineStatus.equals("Routine Finished Correctly")) {
            logger.error("The routine did NOT finish correctly: " + routineStatus);
            setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
            currentJobStatus = JobStatus.ERROR;
        }
        // This check runs last, so its outcome overrides the two above. A retry-worthy result such
        // as SFD_busy replaces an ERROR set there and sets no job info of its own. Any earlier job
        // info stays, so the job info and the returned status can disagree.
        if (!resultOfWritingOfSecuredData.equals("Begin_of_writing_of_secured_data_successful")) {
            if ((resultOfWritingOfSecuredData.equals("SFD_busy")) || (resultOfWritingOfSecuredData.equals("Nvm_failure"))
                    || (resultOfWritingOfSecuredData.equals("Crypto_failure"))) {
                logger.warn("Begin of writing of secured data was not successful but may be worth retrying");
                currentJobStatus = JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING;
            } else {
                logger.error("Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredData);
                setJobInfo("ERROR: Begin of writing of secured data was NOT successful: " + resultOfWritingOfSecuredData);
                currentJobStatus = JobStatus.ERROR;
            }
        }

        // Bytes beyond six are logged as unexpected but do not change the status set by the checks
        // above.
        if (pResponsePdu.length > 6) {
            responseMessageString = Conversions.byteArray2String(pResponsePdu);
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        logger.trace(
                "Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
        return currentJobStatus;
    }
	
	/**
	 * Begin: Process routine status record of routine RoutineIdentifiers of
	 * PvD. 
	 * 
	 * @param pRoutineIdentifier the routine identifier
	 * @param pResponseParameters the response parameters
	 * @param pResponsePdu the response PDU
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		
		// This stays NO_ERROR unless a check below fails. Any failing check sets ERROR, and the
		// status is returned only after all checks have run.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		MCDResponseParameter  responseParameterRoutineStatusRecord           = null;
		MCDResponseParameters responseParametersRoutineStatusRecord          = null;

		MCDResponseParameter  responseParameterRoutineResult                 = null;
		MCDResponseParameter  responseParameterRoutineStatus                 = null;
		MCDResponseParameter  responseParameterResultOfWritingOfSecuredData  = null;
		
		MCDValue valueRoutineResult                 = null;
		MCDValue valueRoutineStatus                 = null;
		MCDValue valueResultOfWritingOfTermination  = null;
		
		String routineResult               = null;
		String routineStatus               = null;
		String resultOfWritingOfTermination = null;
		
		String responseMessageString = null;

		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		// Get response parameter "Param_RoutiStatuRecor".
		try {
			// Every failure to read a parameter or value returns EXCEPTION_CAUGHT at once, without
			// calling setJobInfo. Later parameters are not read.
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of "Param_RoutiStatuRecor".
		try {
			// Param_RoutiStatuRecor is a structure, and every value checked below is read from its
			// nested parameters, not from the top-level response.
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get response parameter "Param_RoutiResul".
		try {
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_RoutiResul".
		try {
			valueRoutineResult = responseParameterRoutineResult.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get routine result.
		try {
			routineResult = valueRoutineResult.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);
		
		// Get response parameter "Param_RoutiStatu".
		try {
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_RoutiStatu".
		try {
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get routine status.
		try {
			routineStatus = valueRoutineStatus.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);
		
		// Get response parameter "Param_ResulOfTermi" (result of termination -> End of writing of secured data).
		try {
			// All three values are read before any of them is checked. A missing
			// Param_ResulOfTermi therefore yields EXCEPTION_CAUGHT even when the routine result
			// already shows a failure.
			responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfTermi");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_ResulOfTermi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_ResulOfTermi".
		try {
			valueResultOfWritingOfTermination = responseParameterResultOfWritingOfSecuredData.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_ResulOfTermi!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get result of termination of writing of secured data.
		try {
			resultOfWritingOfTermination = valueResultOfWritingOfTermination.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_ResulOfTermi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of termination of writing of secured data is: " + resultOfWritingOfTermination);
		
		// The comparisons are exact, case-sensitive string matches against the text of the value.
		// These three checks do not return early, so every failing condition is logged and
		// reported through setJobInfo.
		if (!routineResult.equals("Correct Results")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		if (!routineStatus.equals("Routine Finished Correctly")) {
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		// A cancelled end of writing counts as success just like a finished one. Any other text,
		// including a different spelling or case, sets ERROR.
		if (!(resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_finished_successful") || resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_canceled_successful"))) {
			logger.error("End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);
			this.setJobInfo("ERROR: End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
	
		// A PDU longer than 6 bytes only produces a warning with its bytes. The job status is left
		// as the checks above set it.
		if (pResponsePdu.length > 6) {
			// Anything beyond the expected response length is unexpected,
			// so only print a warning message and continue.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return currentJobStatus;
	}
	// End: Process routine status record of routine RoutineEndOfWritingSecuredData.	

	/**
	 * Begin: Process routine status record of request configuration of PvD. 
	 * 
	 * @param pRoutineIdentifier the routine identifier
	 * @param pResponseParameters the response parameters
	 * @param pResponsePdu the response PDU
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {

		// This stays NO_ERROR unless a check sets ERROR or the busy case sets the retry status.
		// Only ERROR prevents the object list from being read.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		MCDResponseParameter  responseParameterRoutineStatusRecord      = null;
		MCDResponseParameters responseParametersRoutineStatusRecord     = null;

		MCDResponseParameter  responseParameterRoutineResult            = null;
		MCDResponseParameter  responseParameterRoutineStatus            = null;
		MCDResponseParameter  responseParameterPvdConfiguration         = null;
		MCDResponseParameter  responseParameterNumberOfPvdObjects       = null;
		MCDResponseParameter  responseParameterListOfPvdObjects         = null;

		MCDResponseParameters responseParametersListOfPvdObjects        = null;

		MCDResponseParameter  responseParameterCurrentPvdObject         = null;
		MCDResponseParameters responseParametersCurrentPvdObject        = null;

		MCDResponseParameter  responseParameterServiceId                = null;
		MCDResponseParameter  responseParameterParameter                = null;

		MCDValue valueRoutineResult                     = null;
		MCDValue valueRoutineStatus                     = null;
		MCDValue valuePvdConfiguration                  = null;
		MCDValue valueNumberOfPvdObjects                = null;

		MCDValue valueServiceId                = null;
		MCDValue valueParameter                = null;

		String  routineResult                = null;
		String  routineStatus                = null;
		String  pvdConfiguration             = null;
		int     numberOfPvdObjects           = 0;

		short   serviceId                    = 0;
	    int     parameter                    = 0;

		Set<Integer>   e2eSecuredWritableDataIdentifiers = null;

		String responseMessageString = null;

		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		// Get response parameter "Param_RoutiStatuRecor".
		try {
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of "Param_RoutiStatuRecor".
		try {
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get response parameter "Param_RoutiResul".
		try {
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_RoutiResul".
		try {
			valueRoutineResult = responseParameterRoutineResult.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get routine result.
		try {
			routineResult = valueRoutineResult.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);

		// Get response parameter "Param_RoutiStatu".
		try {
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_RoutiStatu".
		try {
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get routine status.
		try {
			routineStatus = valueRoutineStatus.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);

		// Get response parameter "Param_PVDConfi".
		try {
			// Param_PVDConfi is read before any check, so a response without it ends with
			// EXCEPTION_CAUGHT even when the routine result or status is already wrong.
			responseParameterPvdConfiguration = responseParametersRoutineStatusRecord.getItemByName("Param_PVDConfi");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_PVDConfi".
		try {
			valuePvdConfiguration = responseParameterPvdConfiguration.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_PVDConfi!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get PVD configuration.
		try {
			pvdConfiguration = valuePvdConfiguration.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("PVD_configuration is: " + pvdConfiguration);

		// Both checks run and each can set ERROR. The configuration is evaluated after them, so
		// every problem is logged before deciding whether to read the object list.
		if (!routineResult.equals("Correct Results")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		if (!routineStatus.equals("Routine Finished Correctly")) {
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		// Is the configuration "PVD_end_to_end_secured_data"?
		if (!pvdConfiguration.equals("PVD_end_to_end_secured_data")) {

			// Is the SFD module busy?
			if (pvdConfiguration.equals("SFD_busy")) {
				logger.warn("Request configuration of PVD not successful - PVD module is busy");
				// Busy is reported with a retry status, not ERROR. Callers can tell it apart from
				// a failed routine, and the object list below is still processed.
				currentJobStatus = AbstractJob.JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING;
			} else {
				// Everything else means we have an unexpected situation!
				logger.error("Unexpected PVD_configuration: " + pvdConfiguration);
				this.setJobInfo("ERROR: Unexpected PVD_configuration: " + pvdConfiguration);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			}
		}

		// Continue only if no error occurred so far.
		if (currentJobStatus != AbstractJob.JobStatus.ERROR) {

			// Get response parameter "Param_NumbeOfPVDObjec".
			try {
				// This block runs for NO_ERROR and for the busy retry status. The object count and
				// list are therefore read and stored even when the module reported SFD_busy.
				responseParameterNumberOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_NumbeOfPVDObjec");
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter (Param_NumbeOfPVDObjec).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}		

			// Get value of response parameter "Param_NumbeOfPVDObjec".
			try {
				valueNumberOfPvdObjects = responseParameterNumberOfPvdObjects.getValue();
			} catch (MCDException mcde) {
				logger.error("Error getting value of Param_NumbeOfPVDObjec!");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// Get number of PVD objects.
			try {
				// The unsigned 32-bit count is cast to int. A count of 0x80000000 or more turns
				// negative, so the check below treats it like zero and no objects are read.
				numberOfPvdObjects = (int) valueNumberOfPvdObjects.getUint32(); 
			} catch (MCDException mcde) {
				logger.error("Error getting routine result (Param_PVDConfi).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of PVD objects: " + numberOfPvdObjects);
			// The set is created before the count check, so a count of zero or less still stores
			// an empty set rather than null. The stored set replaces whatever the target ECU held
			// before.
			e2eSecuredWritableDataIdentifiers = new HashSet<Integer>();

			if (numberOfPvdObjects > 0) {
				
				// Get response parameter "Param_ListOfPVDObjec".
				try {
					// The list is fetched only when the count is positive, so a response without
					// Param_ListOfPVDObjec is accepted when the count is zero.
					responseParameterListOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_ListOfPVDObjec");
				} catch (MCDException mcde) {
					logger.error("Error getting response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}		

				// Get nested parameters.
				try {
					responseParametersListOfPvdObjects = responseParameterListOfPvdObjects.getParameters();
					// Finally process all response parameters of ListOfPVDObjec.
					for (long i = 0L; i < numberOfPvdObjects; i++) {
						// Only an MCDException that is not caught by the inner handlers reaches
						// this catch. That is mainly a failed getItemByIndex, which is logged
						// before moving on to the next index. Failures inside the object return
						// EXCEPTION_CAUGHT at once. The loop runs up to the reported count, not
						// the list's own size.
						try {
							// Get response parameter of current PVD object.
							responseParameterCurrentPvdObject = responseParametersListOfPvdObjects.getItemByIndex(i);

							// Get nested parameters.
							try {
								// Each list entry is itself a structure holding Param_Servi and
								// Param_Param.
								responseParametersCurrentPvdObject = responseParameterCurrentPvdObject.getParameters();
							} catch (MCDException mcde) {
								logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec) with index " + i + ".");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get response parameter with ID of current PVD object.
							try {
								responseParameterServiceId = responseParametersCurrentPvdObject.getItemByName("Param_Servi");
							} catch (MCDException mcde) {
								logger.error("Error getting response parameter (Param_Servi).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}		

							// Get value of response parameter with ID of current PVD object.
							try {
								valueServiceId = responseParameterServiceId.getValue();
							} catch (MCDException mcde) {
								logger.error("Error getting value of Param_Servi!");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get service ID of current PVD object.
							try {
								// The narrowing keeps only the low 16 bits of the 32-bit value.
								// For example, 0x0001002E becomes 0x002E and is treated as a write
								// request, while 0x8000 becomes a negative short.
								serviceId = (short)(int)valueServiceId.getUint32();
							} catch (MCDException mcde) {
								logger.error("Error getting service ID (Param_Servi).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Start processing only in case the current service ID is 0x2E (= WriteDataByIdentifier).
							if (serviceId != 0x2E) {
								// Long.toHexString sign-extends a negative short. For example,
								// 0x8000 is logged as FFFFFFFFFFFF8000, not 8000.
								logger.debug("Skipping PVD object with irrelevant service ID 0x" + Long.toHexString(serviceId).toUpperCase() + ".");
								continue;
							}

							// Get response parameter with parameter of current PVD object.
							try {
								responseParameterParameter = responseParametersCurrentPvdObject.getItemByName("Param_Param");
							} catch (MCDException mcde) {
								logger.error("Error getting response parameter (Param_Param).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}		

							// Get value of response parameter with parameter of current PVD object.
							try {
								valueParameter = responseParameterParameter.getValue();
							} catch (MCDException mcde) {
								logger.error("Error getting value of Param_Param!");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get parameter.
							try {
								// Param_Param is read only for write-request objects, so other
								// objects do not need it.
								parameter = (int)valueParameter.getUint32();
							} catch (MCDException mcde) {
								logger.error("Error getting parameter (Param_Param).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Long.toHexString sign-extends negative values here as well, so a
							// parameter above 0x7FFFFFFF is logged with leading F digits.
							logger.debug("Current service ID / data identifier: 0x" + Long.toHexString(serviceId).toUpperCase() + " / 0x" + Long.toHexString(parameter).toUpperCase());
							// A Set is used, so a data identifier listed more than once is stored
							// once. The value is the unsigned parameter cast to int; values above
							// 0x7FFFFFFF are stored as negative numbers.
							e2eSecuredWritableDataIdentifiers.add(parameter);
						} catch (MCDException mcde) {
							logger.error("Error getting list of PVD objects (Param_ListOfPVDObjec).");
							logger.logThrowable(mcde);
							// The error is only logged; processing continues with the next PVD object.
						}
					}
				} catch (MCDException mcde) {
					logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

			}
			// Finally store all PVD objects which are related to service ID 46.
			this.targetEcu.setE2eSecuredWritableDataIdentifiers(e2eSecuredWritableDataIdentifiers);
		}

		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		return currentJobStatus;
	}
	
	/**
	 * Walks Param_RoutiIdentAndRoutiStatuRecor, then Param_RoutiStatuRecor, then reads its three
	 * fields. Any MCDException along the way returns EXCEPTION_CAUGHT at once, so neither the
	 * checks below nor the targetEcu update run. targetEcu must be set before this is called.
	 */
	protected JobStatus handleRoutineStatusRecordCalculateIntegrityValidationData(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResponseParameter responseParameterRoutineIdentifierAndRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineIdentifierAndRoutineStatusRecord = null;
		MCDResponseParameter responseParameterRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineStatusRecord = null;
		MCDResponseParameter responseParameterResultOfCalculation = null;
		MCDResponseParameter responseParameterTypeOfHashValue = null;
		MCDResponseParameter responseParameterHashValue = null;
		MCDValue valueResultOfCalculation = null;
		MCDValue valueTypeOfHashValue = null;
		MCDValue valueHashValue = null;
		String resultOfCalculation = null;
		String typeOfHashValue = null;
		byte[] hashValue = null;
		String responseMessageString = null;
		// Compared exactly with the string the ECU reports in Param_TypeOfHashValue.
		final String expectedHashType = "SHA-256"; 		
		
		logger.trace("Entering handleRoutineStatusRecordCalculateIntegrityValidationData(...).");
		
		
		try {
			responseParameterRoutineIdentifierAndRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiIdentAndRoutiStatuRecor");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiIdentAndRoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParametersRoutineIdentifierAndRoutineStatusRecord = responseParameterRoutineIdentifierAndRoutineStatusRecord.getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiIdentAndRoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParameterRoutineStatusRecord = responseParametersRoutineIdentifierAndRoutineStatusRecord.getItemByName("Param_RoutiStatuRecor");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			responseParameterResultOfCalculation = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfCalcu");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_ResulOfCalcu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueResultOfCalculation = responseParameterResultOfCalculation.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_ResulOfCalcu!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			resultOfCalculation = valueResultOfCalculation.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine result (Param_ResulOfCalcu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of calculation is: " + resultOfCalculation);

		try {
			responseParameterTypeOfHashValue = responseParametersRoutineStatusRecord.getItemByName("Param_TypeOfHashValue");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_TypeOfHashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueTypeOfHashValue = responseParameterTypeOfHashValue.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_TypeOfHashValue!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			typeOfHashValue = valueTypeOfHashValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine status (Param_TypeOfHashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of hash value is: " + typeOfHashValue);

		try {
			responseParameterHashValue = responseParametersRoutineStatusRecord.getItemByName("Param_HashValue");
		}
		catch(MCDException mcde) {
			logger.error("Error getting response parameter (Param_HashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			valueHashValue = responseParameterHashValue.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value of Param_HashValue!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			hashValue = valueHashValue.getBytefield();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine result (Param_HashValue).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of calculation of integrity validation data is: " + Conversions.byteArray2String(hashValue, ""));
		
		// Both checks always run, so a failed calculation and a wrong hash type are each logged.
		// Either one makes the status ERROR. The match is exact and case-sensitive.
		if(!resultOfCalculation.equals("Calculation_successful")) {
			logger.error("The integrity validation hash could NOT be calculated successfully: " + resultOfCalculation);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + resultOfCalculation);
			currentJobStatus = JobStatus.ERROR;
		}
		
		if(!typeOfHashValue.equals(expectedHashType)) {
			logger.error("The used type of hash is NOT correct: " + typeOfHashValue + "; expected hash type is " + expectedHashType);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" used WRONG hash type: " + typeOfHashValue);
			currentJobStatus = JobStatus.ERROR;
		}
				
		// A longer PDU only produces a warning and does not change the status.
		if(pResponsePdu.length > 38) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		// The hash is stored even when a check above has set ERROR, so callers must look at the
		// returned status before trusting this value.
		targetEcu.setCalculatedHashConfigData(Conversions.byteArray2String(hashValue, ""));
		
		logger.trace("Leaving handleRoutineStatusRecordCalculateIntegrityValidationData(...).");
		return currentJobStatus;
	}
	
	
	
	/**
	 * Reads Param_RoutiResul for the "Erase VW memory" and "Calculate checksum" routines. Any
	 * MCDException while reading returns EXCEPTION_CAUGHT.
	 */
	protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResponseParameter responseParameterRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineStatusRecord = null;
		MCDResponseParameter responseParameterRoutineResult = null;
		MCDValue valueRoutineResult = null;
		String routineResult = null;
		String responseMessageString = null;
		
		logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
		
		// A PDU of 4, 5 or 6 bytes is taken as success without reading any parameter. A PDU of 3
		// bytes, or 7 or more, goes through full parameter parsing.
		if(pResponsePdu.length >= 4 && pResponsePdu.length < 7) {
			logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
			routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
		}
		else {
			try {
				responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				valueRoutineResult = responseParameterRoutineResult.getValue();
			}
			catch(MCDException mcde) {
				logger.error("Error getting value of Param_RoutiResul!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				routineResult = valueRoutineResult.getValueAsString();
			}
			catch(MCDException mcde) {
				logger.error("Error getting routine result (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Routine result is: " + routineResult);
		}
		
		// The assumed result above always passes this test. For a failure, the status depends on
		// the exact routine identifier text, and unknown identifiers fall back to the generic
		// ERROR.
		if(!routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			if(pRoutineIdentifier.equals("Erase VW memory")) {
				currentJobStatus = JobStatus.ERASE_ERROR;
			}
			else if(pRoutineIdentifier.equals("Calculate checksum")) {
				currentJobStatus = JobStatus.CHECKSUM_ERROR;
			}
			else {
				logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
				currentJobStatus = JobStatus.ERROR;
			}			
		}
		
		// Extra bytes are only logged, so a successful result with a long PDU still returns
		// NO_ERROR.
		if(pResponsePdu.length > 7) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * This handler only checks the length. It always returns NO_ERROR, even when extra bytes are
	 * present.
	 */
	protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");

		if(pResponsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * This handler only checks the length. It always returns NO_ERROR, even when extra bytes are
	 * present.
	 */
	protected JobStatus handlePositiveServiceResponseTesterPresent(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveServiceResponseTesterPresent(...).");

		if(pResponsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		
		logger.trace("Leaving handlePositiveServiceResponseTesterPresent(...).");
		return currentJobStatus;
	}
	
	
	/**
	 * Errors are logged at debug level only and then rethrown, so the caller decides whether a
	 * missing parameter is fatal.
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getProtocolParameterString(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			value = mcdValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}
	
	/**
	 * The result is held in a long so the whole unsigned 32-bit range fits, for example
	 * 4294967295. The -1 default is never returned, because a failed read throws.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		long value = -1L;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			value = mcdValue.getUint32();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterUint32(...).");
		return value;
	}

	/**
	 * The value is fetched from the interface before it is read, so the returned value is the one
	 * the interface currently holds. A failure in any step is rethrown after a debug log.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue comParamValue = null;
		MCDRequestParameter comParam = null;

		logger.trace("Entering getProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.trace("Leaving getProtocolParameterValue(...).");
		return comParamValue;
	}
	

	
	/**
	 * The old value is read first only so the change can be logged as "from ... to ...". Every
	 * failure is rethrown, so the parameter is either fully set and updated or the caller gets the
	 * exception.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue = null;
				
		logger.trace("Entering setProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
			logger.logThrowable(mcde);
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		
		try {
			// The value object is changed first and then written back to the parameter. A failure
			// in either call gives the same message.
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch(MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}

		// This runs only after the new value has been set on the parameter.
		updateProtocolParameters(pProtocolParameterSet);

		// on debug log level: fetch the new value and log it
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch(MCDException mcde) {
				logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
				throw mcde;
			}

			try {
				logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
			}
			catch(MCDException mcde) {
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				throw mcde;
			}		
		}
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}

	

	
	/**
	 * Same steps as the string overload, but the value is read and written as UINT32, and the new
	 * value is not read back for logging.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;
		
		logger.trace("Entering setProtocolParameterValue(...).");
		
		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}
		
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		}
		catch(MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}

		updateProtocolParameters(pProtocolParameterSet);
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}
	/*
	 * TODO: Better let it throw an Exception if requested DiagComms are not available!
	 */
	protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
		// init result
		AbstractJob.JobStatus currentJobStatus = this.jobStatus;
		
		// getting MCDPrimitives and related counters
		MCDDbDataPrimitives dbDataPrimitives = null;
		// declare numerically necessary variables
		long dbDataPrimitiveCount = 0;
		// declare MCD-environment dependent variables
		MCDDbDataPrimitive dbDataPrimitive = null;
		String dbDataPrimitiveShortName = null;
		
		// declare check-DIAG-COMM-related helper variables
		boolean isDiagCommAvailable = false;
		
		// Any MCDException, here or in the loop below, ends the whole check with EXCEPTION_CAUGHT
		// and skips the remaining names.
		try {
			dbDataPrimitives = this.dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			this.logger.error("Error getting available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			this.logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			this.logger.error("Error determining number of available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			this.logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Each required name is checked by a linear scan over all primitives. A missing name is
		// logged and marks the returned status as ERROR, and the loop goes on, so every missing
		// DIAG-COMM gets reported in one run.
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			this.logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			for (long j = 0; j < dbDataPrimitiveCount; j++) {
				try {
					// there is no getItemByName()... so we have to get the item
					// by index and check if it is the one we looking for
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					this.logger.error("Error getting data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					this.logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					this.logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					this.logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				// the item we are looking for?
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					this.logMessage += "OK.";
					this.logger.debug(this.logMessage);
				}
			}
			if (!isDiagCommAvailable) {
				this.logMessage += "*** MISSING ***.";
				this.logger.fatal(logMessage);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} /* if(!isDiagCommAvailable) */
		} /* for (i < pRequiredDiagComms.length) */
		
		return currentJobStatus;
	} /* checkRequiredDiagComms(String[]) */
	
	
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		// declare data storage variable
		MCDValue value = null;
		 
		this.logger.trace("Entering getParameterValue(...).");

		// The SHORT-NAME is fetched only when the log level compares at or above DEBUG, and it is
		// used only for messages. If fetching it fails, the failure is logged and the value is
		// still read, with shortName left null.
		if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				this.logger.debug("Error getting SHORT-NAME of parameter.");
				this.logger.logThrowable(mcde);
			}
			this.logger.debug("Getting value of parameter: " + shortName);
		}

		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				this.logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				this.logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		// A null value becomes a NullPointerException, so callers never have to test the returned
		// MCDValue for null.
		if (value == null) {
			this.logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		this.logger.trace("Leaving getParameterValue(...).");
		
		return value;
	}
	
	
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		// declare temporary variables
		MCDValue mcdValue = null;
		// declare data storage variables
		long value = 0;
		
		this.logger.trace("Entering getParameterValueUint32(...).");
		
		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			this.logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}
		
		this.logger.trace("Leaving getParameterValueUint32(...).");
		
		return value;
	}

	
	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		int value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsInteger(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// An A_UINT32 is never negative, so only the upper bound needs checking. For example,
		// 3000000000 is rejected instead of wrapping to a negative int.
		if (longValue > (long)Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
		} else {
			value = (int)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		
		return value;
	}
	
	
	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		short value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsShort(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// For example, 40000 is above 32767 and throws, instead of being cast to -25536.
		if (longValue > (long)Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
		} else {
			value = (short)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsShort(...).");
		
		return value;
	}

	
	protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		byte value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsByte(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// For example, 200 is above 127 and throws, instead of being cast to -56.
		if (longValue > (long)Byte.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
		} else {
			value = (byte)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsByte(...).");
		
		return value;
	}
	
	
	protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException {
		// declare temporary variables
		MCDValue mcdValue = null;
		// declare data storage variables
		String value = null;
		
		this.logger.trace("Entering getParameterValueAsString(...).");
		
		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getValueAsString();
		} catch (MCDException mcde) {
			this.logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
			throw mcde;
		}
		// A null string becomes a NullPointerException here, the same as a null MCDValue in
		// getParameterValue.
		if (value == null) {
			this.logger.error("MCDValue.getValueAsString() returned null!");
			throw new NullPointerException("MCDValue.getValueAsString() returned null!");
		}
		
		this.logger.trace("Leaving getParameterValueAsString(...).");
		
		return value;
	}
	
	
	protected AbstractJob.JobStatus readXmlMsg(String pFileName) {
		// reset result variable
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// check if we handled a JSON input configuration...
		if (pFileName.endsWith(".json"))
		{
			// This flag must be set before processTargetEcus runs, because that method picks the
			// cast of the parsed object from it. This method only ever sets it to true.
			this.useConfigManifest = true;
		}
		
		// declare generic variables
		boolean xmlReadSuccessfully = false;
		
		this.logger.trace("Entering readXmlMsg(...).");
		
		// declare parser variables, only one is going to be used, depending on input
		Service42ResponseParser service42ResponseParser = null;
		Service42Response service42Response = null;
		ConfigManifestParser configManifestParser = null;
		ConfigManifest configManifest = null;
		String tempFileName = null;
		
		// declare common source object variable
		Object responseObject = null;
		
		if (useConfigManifest)
		{
			configManifestParser = new ConfigManifestParserImpl(this.logger, this.vendorSpecific, this.dbLocationOfLogicalLink, this.expectedDiagnosticAddress);
			
			// convert JSON to XML first!
			try 
			{
				// The manifest is first converted to an XML file, and that file is then parsed. A
				// readXML result of false is rethrown so it gets the same logging as a parse
				// exception.
				tempFileName = configManifestParser.convertJSON(pFileName);
			}
			catch (JSONException e)
			{
				this.logger.error("Error converting ConfigManifest JSON to XML.");
				this.logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			
			// next, read XML configuration
			try 
			{
				xmlReadSuccessfully = configManifestParser.readXML(tempFileName);
				if (xmlReadSuccessfully)
				{
					configManifest = configManifestParser.getConfigManifest();
					responseObject = configManifest;
				}
				else
				{
					throw new Exception("Processing of " + tempFileName + " not successful.");
				}
			}
			catch (Exception e)
			{
				this.logger.error("Error reading ConfigManifest.");
				this.logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}
		else
		{
			// here, we handle the old way - using XMLMSG/Service42Response
			service42ResponseParser = new Service42ResponseParserImpl(this.logger, this.vendorSpecific, this.dbLocationOfLogicalLink, this.expectedDiagnosticAddress,
					this.writeApplicationDataSets, this.writeBootloaderDataSets, this.writeCalibrations);
		
			try {
				// A false result here is not thrown; it is caught by the xmlReadSuccessfully check
				// below.
				xmlReadSuccessfully = service42ResponseParser.readXML(pFileName);
				if (xmlReadSuccessfully) {
					service42Response = service42ResponseParser.getService42Response();
					responseObject = service42Response;
				}
			} catch (Exception e) {
				this.logger.error("Error reading XMLMSG.");
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}
		
		// check if data has been read successfully
		if (!xmlReadSuccessfully)
		{
			this.logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// process read data
		return processTargetEcus(responseObject);
	} /* readXmlMsg(String) */
	
	protected AbstractJob.JobStatus processTargetEcus(Object parsedSourceData) {
		// reset result variable
		this.logger.trace("Entering processTargetEcus(...).");
		AbstractJob.JobStatus currentJobStatus = JobStatus.NO_ERROR;
		
		Vector<TargetEcu> targetEcus = null;
		// if this.expectedDiagnosticAddress == 0 (which means: a target diagnostic address of 0x00 or equivalent for "no target ECU specified"), try to find an 
		// actual diagnostic address within the XML file
		if (this.expectedDiagnosticAddress == 0) {
			this.logger.warn("No DIAGNOSTIC_ADDRESS provided! Getting PARAMETER_DATA for any DIAGNOSTIC_ADDRESS...");
			if (useConfigManifest)
			{
				targetEcus = ((ConfigManifest) parsedSourceData).getTargetEcus();
			}
			else
			{
				targetEcus = ((Service42Response) parsedSourceData).getTargetEcus();
			}
			if (targetEcus.size() == 0) {
				this.logger.error("ERROR: No valid data set was found for any diagnostic address!");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			} else if (targetEcus.size() == 1) {
				this.targetEcu = targetEcus.get(0);
				this.logger.info("Found data sets for exactly one diagnostic address: 0x" + Integer.toHexString(this.targetEcu.getDiagnosticAddress()).toUpperCase());
			} else if (targetEcus.size() > 1) {
				Iterator<TargetEcu> targetEcuIterator = targetEcus.iterator();
				// The TreeSet removes duplicate addresses. Several TargetEcu entries that share
				// one address count as one, and only two or more distinct addresses are treated as
				// ambiguous.
				Set<Integer> diagnosticAddresses = new TreeSet<Integer>();
				StringBuffer diagnosticAddressesAsString = new StringBuffer();
				while(targetEcuIterator.hasNext()) {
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
				// multiple distinct diagnostic addresses without a provided target address are ambiguous
				if (diagnosticAddresses.size() > 1) {
					this.logger.error("ERROR: " + this.xmlMsgFileName + " contains PARAMETER_DATA " + 
							"for multiple diagnostic addresses (" + diagnosticAddressesAsString + ") while no target diagnostic address has been provided!");
					this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
							"the current interface in PR_UDSOnCAN, i.e.");
					this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
					this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
					currentJobStatus = JobStatus.ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS;
				}
			}
		} else /* only use data for the provided this.expectedDiagnosticAddress  */ {
			if (useConfigManifest)
			{
				this.targetEcu = ((ConfigManifest) parsedSourceData).getTargetEcuByDiagnosticAddress(this.expectedDiagnosticAddress);
			}
			else
			{
				this.targetEcu = ((Service42Response) parsedSourceData).getTargetEcuByDiagnosticAddress(this.expectedDiagnosticAddress);
			}
			// check if a TargetEcu with the requested diagnostic address has been found
			if (this.targetEcu == null) {
				this.logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress) + "\"!");
				this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
						"the current interface in PR_UDSOnCAN, i.e.");
				this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// if we found an ECU and associated data sets, we retrieve data
		if (currentJobStatus == JobStatus.NO_ERROR) {
			this.vehicleEquipmentCodeAndPrNumberCombination = this.targetEcu.getPrIdx();
			this.vwDataSetNumberOrEcuDataContainerNumber = this.targetEcu.getZdcName();
			this.vwDataSetVersionNumber = this.targetEcu.getZdcVersion();
			// A LOGIN of 0 in the data means it is absent, and the value from IPA_Login is used
			// instead. If both are 0, the ECU is assumed to be secured by protection of vehicle
			// diagnosis.
			if (this.targetEcu.getLogin() == 0) {
				if (this.login == 0) {
					this.logger.info("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					this.setJobInfo("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					this.isProtectionOfVehicleDiagnosisSupported = true;
				} else {
					this.logger.info("\"LOGIN\" is NOT present in XMLMSG... using value from input parameter \"IPA_Login\".");
				}
			} else {
				this.login = this.targetEcu.getLogin();
			}
			this.dataSetDownloadType = this.targetEcu.getDataSetDownloadType();
			this.configurationDatas = this.targetEcu.getConfigurationDatas();
			this.calibrationDatas = this.targetEcu.getCalibrationDatas();
			this.applicationDataSets = this.targetEcu.getApplicationDataSets();
			// Bootloader data sets are read only for GENERATION_2. For other types
			// this.bootloaderDataSets stays null, so every later use of it is guarded by the same
			// GENERATION_2 test.
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				this.bootloaderDataSets = this.targetEcu.getBootloaderDataSets();
			}
			
			// if GENERATION_2 and no data sets are present OR GENERATION_1 and no data sets are present -> we got a problem
			if (((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) && ((this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0) && (this.bootloaderDataSets.size() == 0))) ||
					((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && ((this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0)))) {
				this.logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress).toUpperCase() + "\"!");
				this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
						"the current interface in PR_UDSOnCAN, i.e.");
				this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// remove data that is not to be written
		if (!this.writeApplicationDataSets && this.targetEcu != null) {
			this.targetEcu.removeAllApplicationDataSets();
		}
		if (!this.writeBootloaderDataSets && this.targetEcu != null) {
			this.targetEcu.removeAllBootloaderDataSets();
		}
		if (!this.writeCalibrations && this.targetEcu != null) { 
			this.targetEcu.removeAllCalibrationDatas();
		}
		
		// no configuration data left to write -> report error
		if (this.configurationDatas != null) {
			if (this.configurationDatas.isEmpty()) {
				this.logger.error("No configuration data to write due to provided XML and setting of input parameters!");
				this.setJobInfo("No configuration data to write due to provided XML and setting of input parameters!");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// if we found an ECU and associated data sets, we continue
		if (currentJobStatus == JobStatus.NO_ERROR) {
			// determine total number of bytes to be transferred
			for (int i = 0; i < this.applicationDataSets.size(); i++) {
				this.totalNumberOfBytesToTransfer += this.applicationDataSets.get(i).getDataSize();
			}
			// bootloader data only present if dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				for (int i = 0; i < this.bootloaderDataSets.size(); i++) {
					this.totalNumberOfBytesToTransfer += this.bootloaderDataSets.get(i).getDataSize();
				}
			}
			this.logger.debug("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
			this.setJobInfo("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
		}
		
		this.logger.trace("Leaving processTargetEcus(...).");
		
		// return the function result
		return currentJobStatus;
	} /* processTargetEcus(Object) */
  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination'.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws Exception In case of any error
   */
  protected short determineLengthOfPrIndex() throws Exception
  {
    short ret = -1;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
    try
    {
      ret = determineLengthOfPrIndexFromOdxRequestParameter();
    }
    catch(Exception e1)
    {
      logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
      logger.logThrowable(e1);
    }
    // Any result below 1, including 0 and the -1 left when the ODX attempt threw before assigning,
    // counts as failure and moves on to reading from the ECU. The ODX attempt comes first because
    // it sends no diagnostic request.
    if(ret < 1)
    {
      try
      {
        ret = determineLengthOfPrIndexFromEcuResponse();
      }
      catch(Exception e2)
      {
        // Keeps ret below 1 after a failed attempt, so the next fallback runs and a half-finished
        // assignment never counts as a result.
        ret = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
        logger.logThrowable(e2);
      }
    }
    // The generic read service is the last resort and is tried only when both earlier attempts
    // gave no positive length.
    if(ret < 1)
    {
      try
      {
        ret = determineLengthOfPrIndexFromEcuResponseGeneric();
      }
      catch(Exception e3)
      {
        ret = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
        logger.logThrowable(e3);
      }
    }
    // Zero and negative lengths end up here as well. The short casts in the attempts mean a length
    // above 32767 wraps negative and is also rejected.
    if(ret < 1)
    {
      throw new Exception("The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
    }

    return ret;
  }

  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination' from ODX
   * without diagnose request.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws MCDException In case of any error
   */
  protected short determineLengthOfPrIndexFromOdxRequestParameter() throws MCDException
  {
    short ret = 0;
    MCDService diagnServi_WriteDataByIdentECUIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParametersDiagnServiWriteDataByIdentECUIdent = null;
    MCDRequestParameter param_RecorDataIdent = null;
    MCDRequestParameter param_DataRecor = null;
    MCDValue param_RecorDataIdentValue = null;
    MCDRequestParameters params_tableStruct = null;
    MCDRequestParameter param_tableStruct = null;
    MCDRequestParameters params_param_tableStruct = null;
    MCDRequestParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");
    // The write service is created only to inspect its request parameter definitions and is never
    // executed, so this attempt puts no traffic on the ECU.
    diagnServi_WriteDataByIdentECUIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
    request = diagnServi_WriteDataByIdentECUIdent.getRequest();
    requestParametersDiagnServiWriteDataByIdentECUIdent = request.getRequestParameters();
    param_RecorDataIdent = requestParametersDiagnServiWriteDataByIdentECUIdent.getItemByName("Param_RecorDataIdent");
    param_RecorDataIdentValue = param_RecorDataIdent.createValue();
    // The record identifier must be set before Param_DataRecor is looked up, since its layout
    // depends on the chosen identifier.
    param_RecorDataIdentValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    param_RecorDataIdent.setValue(param_RecorDataIdentValue);
    param_DataRecor = requestParametersDiagnServiWriteDataByIdentECUIdent.getItemByName("Param_DataRecor");
    // Here the parameter sits one level deeper, under a table row named with the TABROW_ prefix.
    // In the other case the data record itself holds it.
    if (param_DataRecor.getType() == 17) // data record wraps the table row struct
    {
      params_tableStruct = param_DataRecor.getParameters();
      param_tableStruct = params_tableStruct.getItemByName(Conversions.longName2ShortName("TABROW_","Vehicle Equipment Code And PR Number Combination"));
    }
    else
    {
      param_tableStruct = param_DataRecor;
    }
    params_param_tableStruct = param_tableStruct.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = params_param_tableStruct
        .getItemByName(Conversions.longName2ShortName("Param_","Vehicle Equipment Code And PR Number Combination"));
    // A fresh value created from the parameter definition is used only to read its length. The
    // identifier value set above is no longer needed, so the variable is reused.
    param_RecorDataIdentValue = param_vehicleEquipmentCodeAndPrNumberCombination.createValue();
    // Lengths above Short.MAX_VALUE wrap to negative in this cast and are then treated as failure
    // by the caller.
    ret = (short)param_RecorDataIdentValue.getLength();
    // The primitive is released only on this success path.
    mcdObjectManager.removeManagedDiagComPrimitive(diagnServi_WriteDataByIdentECUIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: " + ret);

    return ret;
  }

  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination' via
   * 'DiagnServi_ReadDataByIdentECUIdent'.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws MCDException In case of any error
   */
  protected short determineLengthOfPrIndexFromEcuResponse() throws MCDException
  {
    short ret = -1;
    MCDService diagnServi_ReadDataByIdentECUIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter param_RecorDataIdent = null;
    MCDValue param_RecorDataIdentValue = null;
    MCDResult result = null;
    int type = -1;
    MCDResponses responses = null;
    long sizeOfResponses = -1;
    MCDResponse response = null;
    String responseString = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter param_DataRecor = null;
    MCDResponseParameters params_param_tableStruct = null;
    MCDResponseParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");
    diagnServi_ReadDataByIdentECUIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
    request = diagnServi_ReadDataByIdentECUIdent.getRequest();
    requestParameters = request.getRequestParameters();
    // Same identifier as the ODX attempt, but this time the read service is actually sent to the
    // ECU.
    param_RecorDataIdent = requestParameters.getItemByName("Param_RecorDataIdent");
    param_RecorDataIdentValue = param_RecorDataIdent.createValue();
    param_RecorDataIdentValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    param_RecorDataIdent.setValue(param_RecorDataIdentValue);
    // Blocks until the ECU answers or the service fails. An error on the result alone does not
    // stop evaluation.
    result = diagnServi_ReadDataByIdentECUIdent.executeSync();
    if(result.hasError())
    {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    type = result.getType();
    switch(type)
    {
      // response / request and response
      case 1794:
      // Both result types carry responses and are handled identically.
      case 1795:
        responses = result.getResponses();
        sizeOfResponses = responses.getCount();
        // Exactly one response is required. Zero responses, or several of them (for example from
        // more than one ECU), give -1 instead of a choice between them.
        if(sizeOfResponses != 1)
        {
          logger.debug("Number of responses != 1");
          return -1;
        }
        response = responses.getItemByIndex(0);
        if(response.hasError())
        {
          logger.debug("Response has error... trying to evaluate response parameter anyway.");
        }
        // The PDU is converted only for the log messages below.
        responseString = vendorSpecific.pduValue2String(response.getResponseMessage());
        responseState = response.getState();
        // negative response
        if(responseState == 26626)
        {
          logger.debug("Error: Response is negative ( " + responseString + " )... unable to extract length.");
          return -1;
        }
        logger.debug("Response is positive: " + responseString);
        responseParameters = response.getResponseParameters();
        param_DataRecor = responseParameters.getItemByName("Param_DataRecor");
        // Unlike the ODX request side, the response is read with no TABROW_ level: the parameter
        // is taken directly from the children of Param_DataRecor.
        params_param_tableStruct = param_DataRecor.getParameters();
        param_vehicleEquipmentCodeAndPrNumberCombination = params_param_tableStruct.getItemByName(Conversions.longName2ShortName("Param_","Vehicle Equipment Code And PR Number Combination"));
        if(param_vehicleEquipmentCodeAndPrNumberCombination.hasError())
        {
          logger.debug("Response parameter has error... trying to evaluate value anyway.");
        }
        param_RecorDataIdentValue = param_vehicleEquipmentCodeAndPrNumberCombination.getValue();
        // Here the length comes from the value the ECU actually returned, not from the ODX
        // definition. The same short cast limit applies.
        ret = (short)param_RecorDataIdentValue.getLength();
        mcdObjectManager.removeManagedDiagComPrimitive(diagnServi_ReadDataByIdentECUIdent);
        logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': " + ret);
      break;

      default:
        // Any other result type yields -1 so the caller falls through to the generic service.
        logger.debug("ResultType of result is not (REQUEST_AND_)RESPONSE!");
        return -1;
    }

    return ret;
  }

  /**
   * This enum represents the different steps this job despite several others will go through.
   * To ensure these steps aren't confused with other states they aren't represented as integer values
   * but - basically keeping some advantages of an enum mechanism for intergers - as an own datatype
   * to prevent wrong usage of these values.
   */
  public static final class JobStep implements Comparable<JobStep>
  {
    /** @see JobStep for further information. */
    public static final JobStep READ_XMLMSG = new JobStep("READ_XMLMSG");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS = new JobStep("DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS");
    /** @see JobStep for further information. */
    public static final JobStep PREPARE_SUB_JOBS = new JobStep("PREPARE_SUB_JOBS");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES = new JobStep("CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep READ_FDS_PROJECT_ID = new JobStep("READ_FDS_PROJECT_ID");
    /** @see JobStep for further information. */
    public static final JobStep READ_EXTERNAL_SIGNATURES = new JobStep("READ_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES = new JobStep("CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = new JobStep("DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_CONTROL_DTC_SETTING_OFF = new JobStep("PREPROGRAMMING_CONTROL_DTC_SETTING_OFF");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX = new JobStep("PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS = new JobStep("ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS");
    /** @see JobStep for further information. */
    public static final JobStep SECURITY_ACCESS = new JobStep("SECURITY_ACCESS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_NEXT_CONFIGURATION_DATA = new JobStep("DETERMINE_NEXT_CONFIGURATION_DATA");
    /** @see JobStep for further information. */
    public static final JobStep START_ROUTINE_ERASE_VW_MEMORY = new JobStep("START_ROUTINE_ERASE_VW_MEMORY");
    /** @see JobStep for further information. */
    public static final JobStep REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY = new JobStep("REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_CALIBRATION_DATA = new JobStep("WRITE_CALIBRATION_DATA");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep ECU_RESET_AFTER_CALIBRATIONS = new JobStep("ECU_RESET_AFTER_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_APPLICATION_DATA_SETS = new JobStep("WRITE_APPLICATION_DATA_SETS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_BOOTLOADER_DATA_SETS = new JobStep("WRITE_BOOTLOADER_DATA_SETS");
    /** @see JobStep for further information. */
    public static final JobStep EXECUTE_CONF_RULE = new JobStep("EXECUTE_CONF_RULE");
    /** @see JobStep for further information. */
    public static final JobStep IVD_CHECK = new JobStep("IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep PRE_CONFIGURATION_IVD_CHECK = new JobStep("PRE_CONFIGURATION_IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep READ_VW_APPLICATION_DATA_SET_IDENTIFICATION = new JobStep("READ_VW_APPLICATION_DATA_SET_IDENTIFICATION");
    /** @see JobStep for further information. */
    public static final JobStep READ_VW_DATA_SET_NAME = new JobStep("READ_VW_DATA_SET_NAME");
    /** @see JobStep for further information. */
    public static final JobStep PRE_CONFIGURATION_CONFIGURATION_CHECK = new JobStep("PRE_CONFIGURATION_CONFIGURATION_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_WAIT = new JobStep("CONF_RULE_WAIT");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_EXECUTE_HEX_SERVICE = new JobStep("CONF_RULE_EXECUTE_HEX_SERVICE");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_EXECUTE_SHORT_NAME_SERVICE = new JobStep("CONF_RULE_EXECUTE_SHORT_NAME_SERVICE");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_PVD_INTERLOCK = new JobStep("CHECK_PVD_INTERLOCK");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_PVD_TOKEN_AVAILABILITY = new JobStep("CHECK_PVD_TOKEN_AVAILABILITY");
    /** @see JobStep for further information. */
    public static final JobStep GET_PVD_TOKENS_FROM_FILE = new JobStep("GET_PVD_TOKENS_FROM_FILE");
    /** @see JobStep for further information. */
    public static final JobStep POST_DATA_SET = new JobStep("POST_DATA_SET");
    /** @see JobStep for further information. */
    public static final JobStep ECU_RESET = new JobStep("ECU_RESET");
    /** @see JobStep for further information. */
    public static final JobStep POSTPROGRAMMING_START_COMMUNICATION = new JobStep("POSTPROGRAMMING_START_COMMUNICATION");
    /** @see JobStep for further information. */
    public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
    /** @see JobStep for further information. */
    public static final JobStep SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION");
    /** @see JobStep for further information. */
    public static final JobStep SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION");
    /** @see JobStep for further information. */
    public static final JobStep POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED = new JobStep("POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED");
    /** @see JobStep for further information. */
    public static final JobStep POST_CONFIGURATION_IVD_CHECK = new JobStep("POST_CONFIGURATION_IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep COLLECT_WRITTEN_DATA_BY_IDENTIFIER = new JobStep("COLLECT_WRITTEN_DATA_BY_IDENTIFIER");
    /** @see JobStep for further information. */
    public static final JobStep PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION = new JobStep("PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION");
    /** @see JobStep for further information. */
    public static final JobStep PP_READ_VW_DATA_SET_NAME = new JobStep("PP_READ_VW_DATA_SET_NAME");
    /** @see JobStep for further information. */
    public static final JobStep POST_CONFIGURATION_CONFIGURATION_CHECK = new JobStep("POST_CONFIGURATION_CONFIGURATION_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep DONE = new JobStep("DONE");

    /** Counter for the ordinal of the next created value. */
    private static int nextOrdinal = 0;

    /** Set up the elements in an order only locally known. */
    static final JobStep[] values =
    {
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
      READ_VW_APPLICATION_DATA_SET_IDENTIFICATION,
      READ_VW_DATA_SET_NAME,
      PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY,
      PREPROGRAMMING_CONTROL_DTC_SETTING_OFF,
      PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX,
      ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS,
      SECURITY_ACCESS,
      WRITE_FINGERPRINT,
      WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
      WRITE_VW_DATA_SET_VERSION_NUMBER,
      CHECK_PVD_INTERLOCK,
      CHECK_PVD_TOKEN_AVAILABILITY,
      GET_PVD_TOKENS_FROM_FILE,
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
      PRE_CONFIGURATION_IVD_CHECK,
      EXECUTE_CONF_RULE,
      CONF_RULE_WAIT,
      CONF_RULE_EXECUTE_HEX_SERVICE,
      CONF_RULE_EXECUTE_SHORT_NAME_SERVICE,
      POST_DATA_SET,
      ECU_RESET,
      POSTPROGRAMMING_START_COMMUNICATION,
      RESTORE_PROTOCOL_PARAMETERS,
      SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION,
      SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION,
      POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED,
      POST_CONFIGURATION_IVD_CHECK,
      COLLECT_WRITTEN_DATA_BY_IDENTIFIER,
      PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION,
      PP_READ_VW_DATA_SET_NAME,
      POST_CONFIGURATION_CONFIGURATION_CHECK,
      DONE
    };

    /** Meant to be a safe, unmodifiable representation of the elements in 'values'. */
    public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

    /** The name representing the value. */
    private final String name;

    /** Keeps the ordinal value for every single object of the type 'JobStep' */
    private final int ordinal = nextOrdinal++;

    /**
     * Constructor. Hidden so that only the constants defined above are used.
     *
     * @param pName The name of the value.
     */
    private JobStep(String pName)
    {
      // Only the name is set here. The ordinal has already been assigned by its field initializer,
      // which runs before this body.
      name = pName;
    }

    /**
     * Gives you the possibility to get a 'JobStep' with the help of its name.
     *
     * @param pName The name of the desired 'JobStep'.
     *
     * @throws IllegalArgumentException Is thrown if the parameter doesn't provide the name of an existing job step.
     *
     * @return The 'JobStep' belonging to the name.
     */
    public static final JobStep valueOf(String pName) throws IllegalArgumentException
    {
      Iterator<JobStep> iter = null;
      JobStep temp = null;

      // Linear scan of VALUES only. IVD_CHECK is declared as a constant but not listed in VALUES,
      // so looking it up by name throws.
      iter = VALUES.iterator();
      while(iter.hasNext())
      {
        temp = iter.next();
        // Exact, case-sensitive match against the name. A null pName throws NullPointerException
        // here rather than IllegalArgumentException.
        if(pName.equals(temp.toString()))
        {
          return temp;
        }
      }

      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public final int compareTo(JobStep pJobStep)
    {
      // Ordinals are 0, 1, 2, ... in the textual order of the constant declarations. Each instance
      // initializer runs nextOrdinal++ before the static initializer of nextOrdinal itself, which
      // resets it to 0 afterwards. That order differs from VALUES:
      // READ_VW_APPLICATION_DATA_SET_IDENTIFICATION is declared after PRE_CONFIGURATION_IVD_CHECK
      // but listed before it in VALUES, so sorting steps does not reproduce the VALUES sequence.
      // The subtraction cannot overflow because ordinals are small and non-negative.
      return ordinal - pJobStep.ordinal;
    }

    /**
     * Gives you the possibility of accessing the ordinal value of the object.
     *
     * @return The order of the object created.
     */
    public final int intValue()
    {
      // This is the declaration position, not the index in VALUES. For example,
      // PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY returns 10 here but sits at index
      // 12 in VALUES.
      return ordinal;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString()
    {
      // The name returned here is what valueOf matches against.
      return name;
    }
  } // end of JobStep definition


	
	/**
	 * Reads DID 0xF1A4 and returns the byte length of its data record, or -1 when the result type
	 * is not handled, when there is not exactly one response, or when the response is negative.
	 * Error flags on the result, the response or the parameter are only logged, and evaluation
	 * goes on. MCDException from creating or executing the service propagates to the caller.
	 */
	protected short determineLengthOfPrIndexFromEcuResponseGeneric()
			throws MCDException {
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
		short length = 0;
		
		logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");
		readDataByIdentGenerServi = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");
		request = readDataByIdentGenerServi.getRequest();
		requestParameters = request.getRequestParameters();
		recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
		mcdValue = recordDataIdentifier.createValue();
		mcdValue.setUint32(0xf1a4);
		recordDataIdentifier.setValue(mcdValue);
		result = readDataByIdentGenerServi.executeSync();
		if (result.hasError())
		{
			logger.debug("Result has error... trying to evaluate response anyway.");
		}
		resultType = result.getType();
		switch (resultType)
		{
			// Only these two result types are evaluated for responses. Every other type falls
			// through to the default branch, and the method returns -1.
			case 1794:
			case 1795:
				responses = result.getResponses();
				numberOfResponses = responses.getCount();
				if (numberOfResponses != 1)
				{
					logger.debug("Error: Result has " + numberOfResponses + " responses.");
					return -1;
				}
				response = responses.getItemByIndex(0);
				responseState = response.getState();
				if (response.hasError())
				{
					logger.debug("Response has error... trying to evaluate response parameter anyway.");
				}
				responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
				// Every state other than the negative response state is evaluated as positive
				if (responseState != 26626)
				{
					logger.debug("Response is positive: " + responseMessage);
					responseParameters = response.getResponseParameters();
					dataRecord = responseParameters.getItemByName("Param_DataRecor"); 
					if (dataRecord.hasError())
					{
						logger.debug("Response parameter has error... trying to evaluate value anyway.");
					}
					mcdValue = dataRecord.getValue();
					// getLength is narrowed to short, and a length above 32767 would wrap negative
					// and be mistaken for the -1 failure value.
					length = (short) mcdValue.getLength();
					mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentGenerServi);
					logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': " + length);
					return length;
				}
				else
				{
					logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
					return -1;
				}
			default:
			{
				logger.debug("Error: Result has no response.");
			}
		}
		return -1;
	}

	/**
	 * Helper method for writing by DID using a data identifier string which directly refers to the TT value.
	 * 
	 * @param pLogicalLink
	 *            - MCDLogicalLink to be used
	 * @param pDataIdentifier
	 *            - Data Identifier to be used
	 * 
	 * @return MCDService - Service to be used with the record data from the configuration file
	 * 
	 * @throws MCDException
	 *             - In case a CML error occurs
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService writeDataByIdentifier = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		MCDRequestParameter param_dataRecord = null;
		MCDRequestParameters params_dataRecord = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
		if (writeDataByIdentifier == null)
		{
			return writeDataByIdentifier;
		}

		// Every step below follows one pattern: on MCDException the primitive is removed and null
		// is returned. The caller therefore receives either a fully prepared service or null,
		// never a half-configured one.
		try
		{
			request = writeDataByIdentifier.getRequest();
		}
		catch (MCDException mcde)
		{
			
			logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			// The identifier is set as text, which must be a text-table long name of
			// Param_RecorDataIdent. The same text also selects the table-struct entry below and
			// the branch in setDataRecordParameters, so all three must agree.
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_DataRecor",
					pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			params_dataRecord = param_dataRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			// An unrecognised identifier makes setDataRecordParameters throw
			// IllegalArgumentException. This block catches only MCDException, so that exception
			// leaves this method directly.
			setDataRecordParameters(pDataIdentifier, params_dataRecord);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}

	/**
	 * Helper method for writing by DID using a data identifier numerical value.
	 * 
	 * @param pLogicalLink
	 *            - MCDLogicalLink to be used
	 * @param pDataIdentifier
	 *            - Data Identifier to be used
	 * 
	 * @return MCDService - Service to be used with the record data from the configuration file
	 * 
	 * @throws MCDException
	 *             - In case a CML error occurs
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord)
			throws MCDException
	{
		MCDService writeDataByIdentifier = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		// Try the generic WriteDataByIdentifier service first.
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
		if (writeDataByIdentifier == null)
		{
			// Fallback - use "normal" WriteDataByIdentifier.
			writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
		}
		if (writeDataByIdentifier == null)
		{
			// The service is not available
			return writeDataByIdentifier;
		}

		// Example: a DID of 0xf1a4 is logged as "0xF1A4".
		logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());

		// Set the Record Data Identifier
		setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);

		// Set the Data Record
		setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}

	/**
	 * Arranges and sets request parameters for {@link MCD3_ECUConfi}.<br>
	 * The settings are read from the corresponding variables, which have an implicitly defined relation to the back end.
	 * 
	 * @param pRecordDataIdentifier
	 *            - Record data identifier to match the DataRecord to
	 * @param pDataRecordParameters
	 *            - DataRecord parameter to be used for the value.
	 * 
	 * @throws MCDException
	 */
	protected void setDataRecordParameters(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters)
			throws MCDException
	{
		logger.trace("Entering setDataRecordParameters(...).");

		// Matching is exact and case-sensitive on the text-table long name. A null identifier
		// throws NullPointerException here. The fields written below must be assigned before this
		// call.
		if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination"))
		{
			setRequestParameterBytefield(pDataRecordParameters,
					"Param_VehicEquipCodeAndPRNumbeCombi",
					vehicleEquipmentCodeAndPrNumberCombination);
		}
		else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number"))
		{
			setRequestParameterString(pDataRecordParameters,
					"Param_VWDataSetNumbeOrECUDataContaNumbe",
					vwDataSetNumberOrEcuDataContainerNumber);
		}
		else if (pRecordDataIdentifier.equals("VW Data Set Version Number"))
		{

			setRequestParameterString(pDataRecordParameters,
					"Param_VWDataSetVersiNumbe",
					vwDataSetVersionNumber);
		}
		else if (pRecordDataIdentifier.equals("VW EOL Configuration"))
		{
			setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", hardwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", hardwareTypeCode);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", softwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", softwareTypeCode);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", softwareTypeVariant);
		}
		else
		{
			throw new IllegalArgumentException(
					"Unexpected recordDataIdentifier: "
							+ pRecordDataIdentifier);
		}

		logger.trace("Leaving setDataRecordParameters(...).");
	}

	/**
	 * Hook for the "VW EOL Configuration" DID; sets no parameters.
	 * 
	 * @throws MCDException
	 */
	protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters,
			String pHardwareAssemblyGroup, String pHardwareTypeCode,
			String pSoftwareAssemblyGroup, String pSoftwareTypeCode, String pSoftwareTypeVariant) throws MCDException
	{
		logger.trace("Entering setVwEolConfiguration(...).");

		logger.trace("Leaving setVwEolConfiguration(...).");
	}

	/**
	 * Sets the log/trace level used in the Flashjob.
	 */
	protected int determineFlashJobLogLevel()
	{
		int logLevel = Logger.LogLevel.OFF.intValue();

		// Retrieve logger's default log level
		logLevel = logger.getLogLevel().intValue();
		// bootloaderDataSets must have been assigned before this call, since it starts as null and
		// size() would then throw. Example: with 3 data sets and the current index 1, both 0x20
		// and 0x10 are ORed in. With a single data set, neither flag is set. The level is
		// returned, not applied to the logger.
		if (MCD3_ECUConfi.this.bootloaderDataSets.size() > 0)
		{
			// Flag that data sets precede the current one
			if (currentBootloaderDataSet > 0)
			{
				logLevel |= 0x20;
			}
			// Flag that data sets follow the current one
			if (currentBootloaderDataSet < MCD3_ECUConfi.this.bootloaderDataSets.size() - 1)
			{
				logLevel |= 0x10;
			}
		}
		return logLevel;
	}

	/**
	 * Collects all <code>longNames</code> of the <code>MCDTextTableElements</code> which are available for the request
	 * parameter <code>Param_RoutiIdent</code> of a given diagnostic service.
	 * 
	 * @param pServiceShortName
	 * 
	 * @returns Set of all available <code>longNames</code>.
	 * @throws MCDException
	 */
	private Set<String> getAvailableRoutines(String pServiceShortName) throws MCDException
	{
		Set<String> availableRoutinesTmp = null;
		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;
		String currentLongName = null;

		availableRoutinesTmp = new TreeSet<String>();

		// We get the routine identification of the respective request
		try
		{
			// Any MCDException while looking up the service or Param_RoutiIdent yields an empty
			// set instead of an exception.
			dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
			texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName(
					"Param_RoutiIdent").getTextTableElements();
		}
		// If the given service is not available, we return an empty set.
		catch (MCDException mcde)
		{
			logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			return availableRoutinesTmp;
		}

		// We collect all elements whose value interval can be read.
		for (long i = 0; i < texttableElements.getCount(); i++)
		{
			currentTexttableElement = texttableElements.getItemByIndex(i);
			try
			{
				currentTexttableElement.getInterval();
				currentLongName = currentTexttableElement.getLongName();
				availableRoutinesTmp.add(currentLongName);
			}
			catch (MCDException mcde)
			{
			}
		}

		return availableRoutinesTmp;
	}

	/**
	 * Collects all <code>longNames</code> of the <code>MCDTextTableElements</code> which are available for a given
	 * request parameter of a given diagnostic service.
	 * 
	 * @param pServiceShortName
	 *            - This must be the short name of an existing diagnostic service (refering to a diagnostic service of
	 *            the ODX database).
	 * @param pRequestParameterShortName
	 *            - This must be the short name of an existing request parameter (refering to a request parameter of the
	 *            ODX database) of the given diagnostic service.
	 * 
	 * @return Set of all available values - these are the <code>longNames</code> of the respective text table elements.
	 * @throws MCDException
	 */
	private Set<String> getAvailableTextTableValuesOfRequestParameter(String pServiceShortName,
			String pRequestParameterShortName) throws MCDException
	{
		Set<String> availableTextTableValues = null;
		// ODX database objects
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

		availableTextTableValues = new TreeSet<String>();

		// Get the DB diagnostic services
		try
		{
			// Each lookup step below logs its failure and returns the empty set, so an empty
			// result does not tell which step failed.
			dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbDiagServices for location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB diagnostic service object which fits the given service
		// name
		try
		{
			dbDiagService = dbDiagServices.getItemByName(pServiceShortName);
		}
		catch (MCDException mcde)
		{
			logger.error("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			logger.logThrowable(mcde);

			return availableTextTableValues;
		}

		// Get the DB request for the given DB diagnostic service
		try
		{
			dbRequest = dbDiagService.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequest for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB request parameters for the given DB diagnostic service
		try
		{
			dbRequestParameters = dbRequest.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequestParameters for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB request parameter object which fits the given request
		// parameter name
		try
		{
			dbRequestParameter = dbRequestParameters.getItemByName(pRequestParameterShortName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequestParameter with short name \"" + pRequestParameterShortName
					+ "\" for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Determine the Text table (TT) of the request parameter
		try
		{
			texttableElements = dbRequestParameter.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining text table elements for DbRequestParameter with short name \""
					+ pRequestParameterShortName + "\" for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			logger.debug("Trying vendor specific fallback...");
			// If the vendor-specific fallback returns null, the loop is skipped and the empty set
			// is returned.
			texttableElements = vendorSpecific.getTextTableElementsOfDbParameter(dbRequestParameter);
		}

		if (texttableElements != null)
		{
			// Collect all elements whose value interval can be read
			for (long i = 0; i < texttableElements.getCount(); i++)
			{
				currentTexttableElement = texttableElements.getItemByIndex(i);
				try
				{
					currentTexttableElement.getInterval();
					currentLongName = currentTexttableElement.getLongName();
					availableTextTableValues.add(currentLongName);
				}
				catch (MCDException mcde)
				{
				}
			}
		}

		return availableTextTableValues;
	}
	
	
	/**
	 * pDID is used as a map key and is logged after "0x", so it is expected in the same hex text
	 * form the maps were filled with. Every argument given a non-null value is checked
	 * independently, and all failures are recorded, not just the first.
	 */
	private boolean checkDataSet(String pDID, String pName, String pVersion, boolean pCheckState, boolean pMatchExpected)
	{
		boolean bCheckSuccessful = true;
		String checkString = null;
		
		logger.debug("Checking configuration for DID 0x" + pDID);
		
		// check that the data set information from the ECU is available
		if(dataSetVersionMap==null || dataSetStateMap==null || dataSetNameMap==null)
		{
			logger.error("Data set check not available, missing information from ECU");
			return false;
		}
		else if( (pCheckState==false) && (pName==null) && (pVersion==null) )
		{
			logger.info("All checks disabled, returning negative check result.");		
			return false;
		}

		if(pVersion!=null && dataSetVersionMap!=null)
		{				
			// The DID must be a key in each map that is consulted. A missing key yields null here,
			// and the equals call below then throws NullPointerException. The same holds for the
			// state and name lookups.
			checkString = dataSetVersionMap.get(pDID);
			logger.debug(" Version comparison for DID 0x"+pDID+"-> ECU: "+checkString+" ; File: "+pVersion);
			if(!checkString.equals(pVersion))
			{
				// pMatchExpected only controls whether an OTX error code and warnings are emitted.
				// A mismatch sets the result to false either way, so callers can probe for a match
				// silently.
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(307);
					logger.warn( "DID 0x"+pDID+": Version mismatch" );
					logger.warn( "Expected version: \""+pVersion+"\"; Retrieved version: \""+checkString+"\"" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug("  Data set versions match");
			}
		}		
		if(pCheckState && dataSetStateMap!=null)
		{
			checkString = dataSetStateMap.get(pDID);
			logger.debug(" State check for DID 0x"+pDID+"-> "+checkString);
			// The state check is an exact string comparison against "07", so the map must hold
			// two-character values. A value such as "7" fails.
			if (!checkString.equals("07"))
			{
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(303);
					logger.warn( "DID 0x"+pDID+": Invalid data set state (0x"+checkString+")" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug( "  Data set state valid" );
			}	
		}		
		if(pName!=null && dataSetNameMap!=null)
		{				
			checkString = dataSetNameMap.get(pDID);
			logger.debug(" Name comparison for DID 0x"+pDID+"-> ECU: "+checkString+" ; File: "+pName);
			if(!checkString.equals(pName))
			{
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(304);
					logger.warn( "DID 0x"+pDID+": Name mismatch" );
					logger.warn( "Expected name: \""+pName+"\"; Retrieved name: \""+dataSetNameMap.get(pDID)+"\"" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug("  Data set names match");
			}
		}
		
		return bCheckSuccessful;
	}
	
	
	
	private void logOtxSequenceStepCompletion()
	{
		int stepPrefix = 0;
		// The code is prefix digit, section as at least two digits, and number as at least three
		// digits. For example, section 0 gives "000000" for step completion, and E2 error 307 in
		// section 5 gives "205307". A section above 99 or a number above 999 widens the code and
		// breaks the fixed six-character layout.
		String errorCode = String.format("%1$d%2$02d%3$03d", stepPrefix, currentSection, 0);
		logStatusMessage(errorCode);	
	}
	
	
	
	/**
	 * The prefix digit distinguishes the message kind: 0 is step completion, 1 is a warning, 2 is
	 * an E2 error and 3 is an E1 error.
	 */
	private void logOtxSequenceWarning(int pErrorNumber)
	{
		int warnPrefix = 1;
		String errorCode = String.format("%1$d%2$02d%3$03d", warnPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	private void logOtxSequenceErrorE2(int pErrorNumber)
	{
		int errorPrefix = 2;
		String errorCode = String.format("%1$d%2$02d%3$03d", errorPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	private void logOtxSequenceErrorE1(int pErrorNumber)
	{
		int errorPrefix = 3;
		String errorCode = String.format("%1$d%2$02d%3$03d", errorPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	/**
	 * Every code is kept in statusMessages in the order it was logged, while jobStatusExtended
	 * holds only the most recent one.
	 */
	private void logStatusMessage(String pMessage)
	{
		logger.info("OTX: "+pMessage);
		statusMessages.add(pMessage);
		jobStatusExtended = pMessage;
	}

}
