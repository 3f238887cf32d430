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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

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

	protected boolean isModifyTimingEnabled = false;

	protected boolean isPropertiesFileOverridden = false;

	protected boolean isFunctionalAddressingDisabled = false;

	/**
	 * The only flag here that starts out true.
	 */
	protected boolean isNormalCommunicationReEnabled = true;

	protected String xmlMsgFileName = null;

	protected String configManifestFileName = null;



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

	protected long delayTimeAfterEcuReset = 0L;

	protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0L;

	protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;

	protected boolean isEcuResetAfterCalibration = false;

	protected boolean isReadOnlyMode = false;

	protected String ivdCheck = null;

	protected String configurationCheck = null;

	protected boolean writeApplicationDataSets = true;

	protected boolean writeBootloaderDataSets = true;

	protected boolean writeCalibrations = true;

	protected boolean useConfigManifest = false;

	protected String typeOfTerminationOfSecuredWriting = null;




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


	/**
	 * 0xfff is 4095, the largest 12-bit value.
	 */
	protected long maximumBlockSizeTransportLayer = 0xfff;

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

	private byte[] hexServiceResponsePdu = null;



	private HashMap<String, String> dataSetNameMap = null;

	private HashMap<String, String> dataSetStateMap = null;

	private HashMap<String, String> dataSetVersionMap = null;







	private HashMap<Long, byte[]> slaveListConfigurationHashes = null;

	private byte[] lastReceivedRDBIBytefield = null;

	private Set<Long> successfullyWrittenDataIdentifiers = null;

	private Set<Long> mismatchedDataIdentifiers = null;


	private Map<Long, byte[]> mismatchedDidExpectedValues = null;

	private Map<Long, byte[]> mismatchedDidRetrievedValues = null;



	private List<String> statusMessages = new LinkedList<String>();


	private int currentSection = 0;

	private long executeTimestamp = 0;

	private long executeTimeout = 0;

	private boolean allExpectedNodesRetrieved = false;

	private short currentRetryCount = 0;

	String jobStatusExtended = null;





	private String stateOfPvd = null;

	private boolean needE2eToken = false;

	private Map<String, String> pvdTokenMap = null;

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

}
