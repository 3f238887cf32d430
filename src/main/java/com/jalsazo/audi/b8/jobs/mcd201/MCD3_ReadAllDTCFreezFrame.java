/*
 * Reads diagnostic trouble codes (DTCs) from one ECU through the MCD-3 API and writes each DTC's
 * status, extended environment data and optional snapshot records into the job's OPA_JobResul
 * output structure. execute runs the steps in a fixed order: prepareJob reads the inputs and
 * chooses between standard and user-defined memory services, then the database DTC table is cached
 * and the status-mask input becomes targetState. After that, DTCs are collected by status mask,
 * each collected DTC gets an output record with extended data, and snapshot records are appended
 * last. The steps pass data through instance fields (targetState, the two DTC maps,
 * availabilityMask, numberOfDTCs, extendedDataRecordNumberToRead, jobStatus), so their order
 * matters. Most failures only change jobStatus and the run goes on, and execute's finally block
 * turns the status into its final value and writes it together with the DTC count.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbDiagServices;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbDiagTroubleCodes;
import asam.d.MCDDbJob;
import asam.d.MCDDbParameter;
import asam.d.MCDDbParameters;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.impl.AddWithContentHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A subclass of the shared single-ECU job base that keeps per-run state in instance fields.
 * Nothing in this class clears dtcToDisplayCode, dtcResponseParamMap, filterMap or numberOfDTCs
 * after construction, so each of them holds whatever the current and any earlier runs of this
 * instance put in.
 */
public class MCD3_ReadAllDTCFreezFrame extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Revision string passed to the base class constructor together with the class of status codes
	 * that this job reports.
	 */
	private static final String REVISION = "00.01.20251126";

	/**
	 * Short names of the eight status-bit parameters inside one DTC-and-status record of a service
	 * response. Index i stands for status bit i (value 1 << i) and for row i of ON_OFF_MAPPING,
	 * and getDTCStatus depends on that match when it rebuilds the status value.
	 */
	protected static final String[] SRV_EXTENDED_RESPONSE = {
		"Param_StatuOfDTCBit0", "Param_StatuOfDTCBit1", "Param_StatuOfDTCBit2", "Param_StatuOfDTCBit3",
		"Param_StatuOfDTCBit4", "Param_StatuOfDTCBit5", "Param_StatuOfDTCBit6", "Param_StatuOfDTCBit7" };

	/**
	 * Text each status bit counts as when the job input says "don't care". readOutStateMasks sets
	 * bit i only when DEFAULT_VALUES[i] equals the on-text ON_OFF_MAPPING[i][0], which holds only
	 * for index 2 ("Pending DTC") and index 3 ("Confirmed DTC"). So "don't care" on every bit
	 * gives 0x0C.
	 */
	protected static final String[] DEFAULT_VALUES = {
			"passive",
			"Test Not Failed This Operation Cycle",
			"Pending DTC",
			"Confirmed DTC",
			"Test Completed Since Last Clear",
			"Test Not Failed Since Last Clear",
			"Test Completed This Monitoring Cycle",
			"Warning Indicator Off"};

	/**
	 * Text-table values for each status bit, with the text for a set bit first and the text for a
	 * cleared bit second. For bits 4 and 6 the set state is worded "Not Completed".
	 * setServiceInputStateBit writes one of the two texts into a request, and getDTCStatus
	 * compares response texts against column 0.
	 */
	protected static final String[][] ON_OFF_MAPPING = {
			{"active", "passive"},
			{"Test Failed This Operation Cycle", "Test Not Failed This Operation Cycle"},
			{"Pending DTC", "Not Pending DTC"},
			{"Confirmed DTC", "Not Confirmed DTC"},
			{"Test Not Completed Since Last Clear", "Test Completed Since Last Clear"},
			{"Test Failed Since Last Clear", "Test Not Failed Since Last Clear"},
			{"Test Not Completed This Monitoring Cycle", "Test Completed This Monitoring Cycle"},
			{"Warning Indicator On", "Warning Indicator Off"}};

	/**
	 * Request parameter names of the eight mask bits for the standard status-mask service.
	 * setServiceInputStateBit uses them when useUserDefinedMemory is false.
	 */
	protected static final String[] SERVICE_BIT_NAMING = {
			"Param_DTCStatuMaskStatuOfDTCBit0",
			"Param_DTCStatuMaskStatuOfDTCBit1",
			"Param_DTCStatuMaskStatuOfDTCBit2",
			"Param_DTCStatuMaskStatuOfDTCBit3",
			"Param_DTCStatuMaskStatuOfDTCBit4",
			"Param_DTCStatuMaskStatuOfDTCBit5",
			"Param_DTCStatuMaskStatuOfDTCBit6",
			"Param_DTCStatuMaskStatuOfDTCBit7"
	};

	/**
	 * The same eight mask bits under the names used inside the nested Param_DTCStatuMask structure
	 * of the user-defined memory service.
	 */
	protected static final String[] SERVICE_BIT_NAMING_DEVELOPMENT = {
			"Param_DTCStatuMaskBit0",
			"Param_DTCStatuMaskBit1",
			"Param_DTCStatuMaskBit2",
			"Param_DTCStatuMaskBit3",
			"Param_DTCStatuMaskBit4",
			"Param_DTCStatuMaskBit5",
			"Param_DTCStatuMaskBit6",
			"Param_DTCStatuMaskBit7"
	};

	/**
	 * Names of the bit parameters nested in the IPA_DTCStatuMask job input, in bit order 0 to 7.
	 * readOutStateMasks reads them by these names, and readInputParameters matches the same names
	 * when it recurses into that input.
	 */
	protected static final String[] JOB_INPUT_BIT_NAMING = {
			"Param_DTCStatuTestFaile",
			"Param_DTCStatuTestFaileThisOperaCycle",
			"Param_DTCStatuPendiDTC",
			"Param_DTCStatuConfiDTC",
			"Param_DTCStatuTestNotComplSinceLastClear",
			"Param_DTCStatuTestFaileSinceLastClear",
			"Param_DTCStatuTestNotComplThisOperaCycle",
			"Param_DTCStatuWarniIndicReque"};

	/**
	 * Single-bit masks 1 << i for i = 0 to 7, in the same order as the name arrays above.
	 * readOutStateMasks tests 0x10 and 0x40 to decide whether extended data reading stays on.
	 */
	protected static final short DTC_STATUS_MASK_TEST_FAILED = 		0x01;
	protected static final short DTC_STATUS_MASK_TEST_FAILED_THIS_OPERATION_CYCLE = 		0x02;
	protected static final short DTC_STATUS_MASK_PENDING_DTC = 		0x04;
	protected static final short DTC_STATUS_MASK_CONFIRMED_DTC = 		0x08;
	protected static final short DTC_STATUS_MASK_TEST_NOT_COMPLETED_SINCE_LAST_CLEAR = 		0x10;
	protected static final short DTC_STATUS_MASK_TEST_FAILED_SINCE_LAST_CLEAR = 		0x20;
	protected static final short DTC_STATUS_MASK_TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE = 		0x40;
	protected static final short DTC_STATUS_MASK_WARNING_INDICATOR_REQUESTED = 		0x80;

	/**
	 * Accepts a category letter, one digit from 0 to 3 and five uppercase hex digits, for example
	 * "P0A1B2C". Lowercase hex digits do not match, and saeJ2012Dtc2IntegerValue then returns 0.
	 */
	public static final String DTC_SAE_J2012_REGEX = "[BCPU][0-3][0-9A-F]{5}";

	/**
	 * Added by category letter so that the six hex digits after the letter (at most 0x3FFFFF) fall
	 * into separate ranges: P starts at 0, C at 0x400000, B at 0x800000 and U at 0xC00000.
	 */
	public static final int DTC_OFFSET_VALUE_POWERTRAIN_SYSTEMS = 0;
	public static final int DTC_OFFSET_VALUE_CHASSIS_SYSTEMS = 4194304;
	public static final int DTC_OFFSET_VALUE_BODY_SYSTEMS = 8388608;
	public static final int DTC_OFFSET_VALUE_NETWORK_SYSTEMS = 12582912;

	/**
	 * Raw text of IPA_FilteByReporEnvirData as stored by readInputParameters. readExtendedDTCInfo
	 * fetches the filter text from inputParameters itself.
	 */
	protected String filterByReportedEnvironmentData = null;
	/**
	 * Memory type text. Only the exact, case-sensitive value "Standard" leaves isStandardDTCMemory
	 * true.
	 */
	protected String dtcMemoryType = null;

	/**
	 * Memory selection text written as a string into Param_MemorSelec. The requests built here set
	 * it only on the user-defined memory path.
	 */
	protected String memorySelection = null;
	/**
	 * Per-bit filter texts ("on", "don't care" or any other text) filled by
	 * initializeInputParameterValues and readInputParameters. targetState itself is built by
	 * readOutStateMasks from the request parameters.
	 */
	protected String dtcStatusWarningIndicatorRequested = null;
	protected String dtcStatusTestNotCompletedThisOperationCycle = null;
	protected String dtcStatusTestFailedSinceLastClear = null;
	protected String dtcStatusTestNotCompletedSinceLastClear = null;
	protected String dtcStatusConfirmedDTC = null;
	protected String dtcStatusPendingDTC = null;
	protected String dtcStatusTestFailedThisOperationCycle = null;
	protected String dtcStatusTestFailed = null;

	/**
	 * When true, filtered() drops every DTC whose display code was already reported in this run.
	 * The public constructor passes false.
	 */
	protected boolean isFilterActive = false;

	/**
	 * Text sent as the extended data record number by getExtendedResult. Null means no extended
	 * data is requested for any DTC, and readOutStateMasks sets it to null when "test not
	 * completed" bits are requested.
	 */
	protected String extendedDataRecordNumberToRead = null;
	/**
	 * Bitmask of the status bits to request, with bit i matching index i of the name arrays.
	 * readOutStateMasks sets it and extractDTCAndStateMap uses it.
	 */
	protected long targetState;

	/**
	 * Display trouble codes already reported. filtered() reads and grows this set only while
	 * isFilterActive is true.
	 */
	protected Set<String> filterMap =  new TreeSet<String>();

	/**
	 * Database DTC objects keyed by numeric trouble code. collectDTCListFromDatabase fills it, and
	 * the display-code and text lookups read from it.
	 */
	protected Map<Long, MCDDbDiagTroubleCode> dtcToDisplayCode = new TreeMap<Long, MCDDbDiagTroubleCode>();
	/**
	 * For each DTC value, the response record from the last status-mask request that returned that
	 * DTC. setDTCInfoRecord copies fields from it, and the library lookups read Param_DTCUDSLibra
	 * from it.
	 */
	protected Map<Long, MCDResponseParameters> dtcResponseParamMap = new TreeMap<Long, MCDResponseParameters>();

	/**
	 * Availability mask from the most recent status-mask response that supplied one.
	 * setAvailabilityMask copies it to the output, and it stays null when no response supplied it.
	 */
	protected MCDValue availabilityMask = null;
	/**
	 * Count of DTC records completed in the output. execute's finally block writes it to
	 * Param_NumbeOfDTCs even after a failure.
	 */
	protected long numberOfDTCs = 0;

	/**
	 * Copies response parameters, including their content, into output structures: MUX branches
	 * for environment data and elements for snapshot records.
	 */
	protected AddWithContentHelper addWithContentHelper = null;

	/**
	 * Set by determineSupportOfDevelopmentDTCs once the database offers both required inputs and
	 * both user-defined memory services.
	 */
	protected boolean isSupportingDevelopmentDTCs = false;
	/**
	 * True unless IPA_DTCMemorType names a memory other than "Standard".
	 */
	protected boolean isStandardDTCMemory = true;
	/**
	 * Switches every request to the user-defined memory services and parameter names. It is set
	 * only when development DTCs are supported and isStandardDTCMemory is false.
	 */
	protected boolean useUserDefinedMemory = false;
	/**
	 * Parsed from IPA_ReadDTCSnapsInfor with Boolean.parseBoolean, so any text other than a
	 * case-insensitive "true" keeps snapshot reading off.
	 */
	protected boolean readDtcSnapshotInformation = false;
	/**
	 * DTC values whose snapshots reportDTCSnapshotsByDTC requests. readDTCSnapshotIdentification
	 * fills it; in user-defined memory mode it is replaced by the set passed in.
	 */
	private Set<Long> setOfDtcsWithSnapshot = null;
    /**
     * True when IPA_EnablLegacDTCReadi is "false" in any case. All requested status bits then go
     * into one combined request instead of one request per bit.
     */
    protected boolean useSingleStatusMaskReadout = false;

	/**
	 * Bit 0 turns on the bus trace and bit 1 turns off forced log flushing.
	 */
	protected int debugFlags = 0;

	/**
	 * Single DTC value the readout is limited to. -1 keeps all DTCs, both in the status-mask read
	 * and in the snapshot identification.
	 */
	private int dtcToReadEnvDataFor = -1;

	/**
	 * Numeric extended data record number from IPA_ExtenDataRecorNumbeToRead. A value of 0 stops
	 * readExtendedDTCInfo from requesting extended data for any DTC.
	 */
	private int extDataRecordNumberToRead = 0xff;

	/**
	 * Reports DTCs without de-duplication by display code. It requests extended data using the
	 * record text "All DTC Extended Data Record Numbers" unless the inputs replace or clear it.
	 */
	public MCD3_ReadAllDTCFreezFrame() {
		this(false, "All DTC Extended Data Record Numbers");
	}

	/**
	 * Lets subclasses turn on de-duplication by display code and choose another record text. The
	 * copy helper is built with the logger provided by the base class.
	 */
	protected MCD3_ReadAllDTCFreezFrame(boolean pIsFilterActive,
			String pExtendedDataRecordNumberToRead) {
		super(REVISION, OutputParameterValue.ReadAllDTCFreezFrame.JobStatusCode.class);
		isFilterActive = pIsFilterActive;
		extendedDataRecordNumberToRead = pExtendedDataRecordNumberToRead;
		addWithContentHelper = new AddWithContentHelperImpl(logger);
	}

	/**
	 * Returns true for a display code already seen in this run and records each new one, so with
	 * the filter on only the first DTC per display code gets an output record. With the filter off
	 * it returns false and records nothing.
	 */
	protected boolean filtered(String s) {
		if (!isFilterActive) {
			return false;
		}

		logger.debug( "Filter: "+filterMap.contains(s));

		if (filterMap.contains(s)) {
			return true;
		} else {
			filterMap.add(s);
			return false;
		}
	}

	/**
	 * Runs the whole job. The finally block writes the DTC count and status, adds the common
	 * outputs, sends the result and releases resources even when an earlier step threw.
	 */
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
			MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob) {

		MCDResponseParameter jobResultStructure = null;
		MCDResult jobResult = null;
		MCDResponse jobResponse = null;

		Map<Long, Long> dtcList = null;

		// Start value only; the guarded preparation replaces it at once.
		jobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;

		try {
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			// The base class's NO_ERROR becomes the job's success status. Any other preparation
			// status is kept and the readout still goes on with it, so the finally block reports
			// it unless a later step overwrites it.
			if(jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
			}
			logger.debug("Init..");
			// The response and the OPA_JobResul structure are created before any ECU access, so
			// the finally block can still report status and count when a later step fails.
			jobResult = createFinalResult();
			jobResponse = addResponse(jobResult, true);

			logger.debug("Get JobOutput Structure..");
			jobResultStructure = jobResponse.getResponseParameters().getItemByName("OPA_JobResul");

			// Must come before readExtendedDTCInfo and setDTCInfoRecord, which look up display
			// codes and texts in dtcToDisplayCode. On failure it throws IllegalAccessException,
			// which the empty catch below absorbs, so the catch-all status set inside is the one
			// reported.
			collectDTCListFromDatabase();

			logger.debug("----------------------- Read out State Mask from Input ----------------");
			// Builds targetState and may set extendedDataRecordNumberToRead to null; the next two
			// steps depend on both.
			readOutStateMasks();

			logger.debug("----------------------- Request DTC for every Bit   ----------------");
			// Returns a map from DTC value to merged status bits. The value also carries 0x100
			// when the DTC was resolved through the library parameter.
			dtcList = extractDTCAndStateMap();
			printDTCResult(dtcList);

			logger.debug("----------------------- Read extended Information   ----------------");
			// Receives the availability mask left by the last status-mask request.
			readExtendedDTCInfo(jobResultStructure, dtcList, availabilityMask);

			// Keys of the whole map, including DTCs that readExtendedDTCInfo skipped.
			// reportDTCSnapshotsByDTC finds no output record for those and skips them with a
			// warning.
			Set<Long> dtcSet = dtcList.keySet();

			if (readDtcSnapshotInformation) {
				JobStatus snapshotStatus;
				// User-defined memory reads snapshots for every collected DTC directly, while
				// standard memory first asks the ECU which DTCs have snapshots. 0xFF asks for
				// every snapshot record number.
				if (useUserDefinedMemory) {
					snapshotStatus = reportDTCSnapshotsByDTC(jobResultStructure, 0xff, dtcSet);
				}
				else {
					snapshotStatus = collectDTCSnapshotInformation(jobResultStructure, 0xff);
				}
				// A successful snapshot read keeps any failure status of the earlier steps.
				if (JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS != snapshotStatus) {
					jobStatus = snapshotStatus;
				}
			}

			if (JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS == jobStatus) {
				logger.debug("... success!");
			} else {
				logger.debug("... completed with errors. JobStatus == "+jobStatus);
			}

		} catch (IllegalAccessException e) {

		} catch (Exception e) {
			// Any other exception marks the status-mask read as failed; the finally block still
			// writes whatever results already exist.
			jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
			logger.logThrowable(e);
		} finally {
			try {
				// Written first, so the count reaches the output even if status handling fails. If
				// the response was never created, the null is caught inside setNumberOfDTCs.
				setNumberOfDTCs(jobResponse, numberOfDTCs);
				logger.debug("JobStatus = "+jobStatus);

				// Statuses ordered before the success status in JobStatus become the status-mask
				// failure, and those more than 50 positions after it become the general error.
				// Statuses in between are reported unchanged.
				if (jobStatus.compareTo(JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
					jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				} else if(jobStatus.compareTo(JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) > 50) {
					/** General error catch all judgement. */
					jobStatus = JobStatus.READ_DTC_INFORMATION_GENERAL_ERROR;
				}
				// setStatus returns false when either status output could not be written. The
				// retry uses the catch-all status, and its result is not checked.
				if (!setStatus(jobResponse, jobStatus)) {
					logger.debug("Setting status parameters failed. Retrying with fallback error message.");
					jobStatus = JobStatus.READ_DTC_ERROR_CATCH_ALL_DTCS;
					setStatus(jobResponse, jobStatus);
				}
			} catch (Exception e) {
				logger.logThrowable(e);
			}
			// Runs outside the inner try. The object manager and the job context are released only
			// after the result has been sent.
			super.addCommonOutputParameters(jobResponse);
			dumpAndSendFinalResult(jobResult);
			mcdObjectManager.cleanup();
			jobContext.remove();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Defaults that apply before the request is read, so any input missing from the request keeps
	 * them: standard memory, pending and confirmed "on", and every other bit "don't care".
	 */
	protected void initializeInputParameterValues() {
		logger.trace("Entering initializeInputParameterValues().");
		dtcMemoryType = "Standard";
		isStandardDTCMemory = true;
		dtcStatusWarningIndicatorRequested = "don't care";
		dtcStatusTestNotCompletedThisOperationCycle = "don't care";
		dtcStatusTestFailedSinceLastClear = "don't care";
		dtcStatusTestNotCompletedSinceLastClear = "don't care";
		dtcStatusConfirmedDTC = "on";
		dtcStatusPendingDTC = "on";
		dtcStatusTestFailedThisOperationCycle = "don't care";
		dtcStatusTestFailed = "don't care";
		logger.trace("Leaving initializeInputParameterValues().");
	}

	/**
	 * Walks the request parameters by index and stores each known input in its field; unknown
	 * names are logged and ignored. Any MCD access failure returns EXCEPTION_CAUGHT at once and
	 * leaves the remaining inputs unread. The nested IPA_DTCStatuMask is handled by a recursive
	 * call on its children, and that call's status becomes the value this level returns.
	 */
	@Override
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
		JobStatus currentJobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
		long numberOfInputParameters = 0;
		MCDRequestParameter inputParameter = null;
		MCDRequestParameters nestedParameters = null;
		String inputParameterName = null;

		logger.trace("Entering readInputParameters(...).");

		/**
		 * Read and store input parameter values.
		 */
		try {
			numberOfInputParameters = pRequestParameters.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.info("Number of INPUT-PARAMETERS to read: "
				+ numberOfInputParameters);

		for (long i = 0; i < numberOfInputParameters; i++) {

			// Get current input parameter and corresponding name.
			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.error("Error getting job input parameter with index "
						+ i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				inputParameterName = inputParameter.getShortName();
			} catch (MCDException mcde) {
				logger.error("Error getting SHORT-NAME of job input parameter with index "
						+ i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Read out the input parameter content.
			if (inputParameterName.equals("IPA_DTCStatuMask")) {
				try {
					nestedParameters = inputParameter.getParameters();
				} catch (MCDException mcde) {
					logger.error("Error getting nested parameters of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}

				// The children carry the Param_DTCStatu* names handled further down, so the
				// recursion fills the dtcStatus fields.
				currentJobStatus = readInputParameters(nestedParameters);
			} else if (inputParameterName.equals("IPA_FilteByReporEnvirData")) {
				try {
					filterByReportedEnvironmentData = inputParameter.getValue().getValueAsString();

					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_DTCMemorType")) {
				try {
					dtcMemoryType = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());

					// Exact, case-sensitive comparison. determineSupportOfDevelopmentDTCs uses the
					// result to decide on user-defined memory.
					isStandardDTCMemory = dtcMemoryType.equals("Standard");
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_MemorSelec")) {
				try {
					memorySelection = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuWarniIndicReque")) {
				try {
					dtcStatusWarningIndicatorRequested = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestNotComplThisOperaCycle")) {
				try {
					dtcStatusTestNotCompletedThisOperationCycle = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaileSinceLastClear")) {
				try {
					dtcStatusTestFailedSinceLastClear = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestNotComplSinceLastClear")) {
				try {
					dtcStatusTestNotCompletedSinceLastClear = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuConfiDTC")) {
				try {
					dtcStatusConfirmedDTC = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuPendiDTC")) {
				try {
					dtcStatusPendingDTC = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaileThisOperaCycle")) {
				try {
					dtcStatusTestFailedThisOperationCycle = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaile")) {
				try {
					dtcStatusTestFailed = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_ReadDTCSnapsInfor")) {
				try {
					readDtcSnapshotInformation = Boolean.parseBoolean(inputParameter.getValue().getValueAsString());
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_DebugFlags")) {
				try {
					// Read as unsigned 32-bit and narrowed to int. Only the two lowest bits are
					// evaluated; for example, 3 turns on the bus trace and turns off forced
					// flushing.
					debugFlags = (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());

					logger.debug("DebugFlags: ASCII-Trace enabled     = " + ((debugFlags & 1) != 0));
					logger.enableBusTrace((debugFlags & 1) != 0);
					logger.debug("DebugFlags: forced flush() disabled = " + ((debugFlags & 2) != 0));
					logger.disableForcedFlush((debugFlags & 2) != 0);
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \""
							+ inputParameterName + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
            } else if (inputParameterName.equals("IPA_EnablLegacDTCReadi")) {
                try {
                    // The value "false" turns on the single combined status-mask request; "true"
                    // or any other text keeps one request per bit.
                    useSingleStatusMaskReadout = inputParameter.getValue().getValueAsString().equalsIgnoreCase("false");

                    logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());

                } catch (MCDException mcde) {
                    logger.fatal("Error getting value of job input parameter \"IPA_EnablLegacDTCReadi\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
			} else if (inputParameterName.equals("IPA_DTCToReadEnvirDataFor")) {
				try {
					// Read as signed, so -1 from the request also means no restriction to a single
					// DTC.
					dtcToReadEnvDataFor = inputParameter.getValue().getInt32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_DTCToReadEnvirDataFor\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_ExtenDataRecorNumbeToRead")) {
				try {
					// The number is turned into the long name of the matching text-table entry of
					// Param_DTCExtenDataRecorNumbe, because getExtendedResult sets that parameter
					// by text. The extended data service is created here only to reach that
					// database parameter.
					extDataRecordNumberToRead  = (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "+ inputParameter.getValue().getValueAsString());

					MCDDiagComPrimitive service1906 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe");
					MCDDbParameter param_extDataRecordNumberToRead = service1906
							.getDbObject().getDbRequest().getDbRequestParameters()
							.getItemByName("Param_DTCExtenDataRecorNumbe");

					extendedDataRecordNumberToRead = vendorSpecific.
							getTextTableElementOfDbParameterByCodedValueUint32(param_extDataRecordNumberToRead, extDataRecordNumberToRead).getLongName();
					logger.debug("Setting long name of TEXT TABLE parameter to \""
							+ extendedDataRecordNumberToRead + "\"");
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_ExtenDataRecorNumbeToRead\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else {
				logger.warn("Ignoring unknown input parameter with name \""
						+ inputParameterName + "\"!");
			}
		}

		logger.trace("Leaving readInputParameters(...).");
		return currentJobStatus;
	}

	/**
	 * Returns at once when the logger's level compares below DEBUG. Masks are shown as padded
	 * binary digits: Long.toBinaryString(0x0C) is "1100", Integer.decode reads it as decimal 1100,
	 * and %08d prints "00001100".
	 */
	protected void printDTCResult(Map<Long, Long> dtcList) {
		if (logger.getLogLevel().compareTo(LogLevel.DEBUG) < 0) {
			return;
		}
		try {
			logger.debug( String.format("--------------- Found DTC Mapping for target state %08d ----------", Integer.decode(Long.toBinaryString( targetState ))));

			Iterator<Entry<Long, Long>> iter = dtcList.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Long, Long> entry = iter.next();
				logger.debug( String.format("DTC 0x%S -> state %08d",Long.toHexString(entry.getKey()), Integer.decode(Long.toBinaryString(entry.getValue()))));
			}
			logger.debug( "----------------------------------------------------------------------");
		} catch (Exception e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Queries the ECU by status mask and merges the answers into a map from DTC value to status
	 * bits, ordered by DTC value. It throws IllegalAccessException only when the service cannot be
	 * prepared. A failed request for one bit is logged and the loop moves to the next bit, so the
	 * map can be partial.
	 */
	protected Map<Long, Long> extractDTCAndStateMap() throws IllegalAccessException {
		Map<Long, Long> dtcList = null;
		MCDDiagComPrimitive readDtcInformationReportDtcByStatusMask = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameters requestParameters_dtcStatusMask = null;
		MCDRequestParameter requestParameter_memorySelection = null;
		MCDValue value_memorySelection = null;

		// Mask of the bit under test. It is kept equal to 1 << i by the shift at the end of each
		// pass and by the shift before the early continue.
		int bit = 1;

		MCDResponseParameters readDTCResultParameters = null;
		MCDResponseParameters currentDTC = null;
		Long dtcValue = null;
		long dtcState = 0;

		logger.debug("Start readDTC by Status Mask");
		dtcList = new TreeMap<Long, Long>();

		// The user-defined memory service nests the mask bits under Param_DTCStatuMask and also
		// needs the memory selection. The standard service has the bit parameters at its top
		// level.
		if (useUserDefinedMemory) {
			try {
				readDtcInformationReportDtcByStatusMask = mcdObjectManager
						.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask");
				requestParameters = readDtcInformationReportDtcByStatusMask.getRequest().getRequestParameters();

				requestParameter_memorySelection = requestParameters.getItemByName("Param_MemorSelec");
				value_memorySelection = mcdObjectManager.createManagedValue(14);
				value_memorySelection.setValueAsString(memorySelection);
				requestParameter_memorySelection.setValue(value_memorySelection);

				requestParameters_dtcStatusMask = requestParameters.getItemByName("Param_DTCStatuMask").getParameters();
			} catch (Exception e) {
				jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug( "Create DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask failed!");
				logger.logThrowable(e);
				throw new IllegalAccessException();
			}
		} else {
			try {
				readDtcInformationReportDtcByStatusMask = mcdObjectManager
						.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCByStatuMask");
				requestParameters = readDtcInformationReportDtcByStatusMask.getRequest().getRequestParameters();
				requestParameters_dtcStatusMask = requestParameters;
			} catch (Exception e) {
				jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug( "Create DiagnServi_ReadDTCInforReporDTCByStatuMask failed!");
				logger.logThrowable(e);
				throw new IllegalAccessException();
			}
		}

		// First mask parameter index that setServiceInputStateBit rewrites. Per-bit mode resets it
		// to 0, so all eight bits are rewritten for each request; combined mode keeps the index
		// returned by the previous call, so bits already switched on stay on.
		int iStart = 0;
		logger.debug( "Iterate over all bits..");

		for (int i = 0; i < SERVICE_BIT_NAMING.length; i++) {

			try {
				logger.debug( String.format("%08d & %08d = %08d",
						Integer.decode(Long.toBinaryString( targetState ) ),
						Integer.decode(Long.toBinaryString( bit ) ),
						Integer.decode(Long.toBinaryString( targetState & bit ) )));

				// bit always equals 1 << i here, so this is true exactly when bit i is part of
				// targetState.
				boolean setCurrentBit = (targetState & bit) == (1 << i);
				// In combined mode the last pass sends the single request even when bit 7 itself
				// is not requested.
				boolean executeSingleRequest = useSingleStatusMaskReadout && i == SERVICE_BIT_NAMING.length-1;

				if (setCurrentBit || executeSingleRequest) {
					if (setCurrentBit) {
						if (!useSingleStatusMaskReadout) {
							logger.debug(String.format("~~~~~~ Execute Request for Bitmask %08d ~~~~~~~~~~~~~",
									Integer.decode(Long.toBinaryString(bit))));
							iStart = 0;
						}
						else {
							logger.debug("~~~~~~ Adding Bit to StatusMask: Bit " + i + " ~~~~~~~~~~~~~");
						}
						// Worked example, combined mode with targetState 0x0C: i=2 writes bits 0
						// to 7 with only bit 2 on and returns 3; i=3 writes bits 3 to 7 with only
						// bit 3 on; at i=7 the request goes out with bits 2 and 3 on and the rest
						// off.
						iStart = setServiceInputStateBit(requestParameters_dtcStatusMask, i, iStart);
					}

					if (useSingleStatusMaskReadout) {
						if (i < SERVICE_BIT_NAMING.length-1) {
							// The shift happens here because continue skips the shift at the
							// bottom of the loop. Without it, bit would lag behind i and no later
							// bit would match.
							bit <<= 1;
							continue;
						}
						else {
							logger.debug(String.format("~~~~~~~~~~ Execute single Request for Bitmask %08d ~~~~~~~~~~~~~",
									Integer.decode(Long.toBinaryString(targetState))));
						}
					}

					// Each call overwrites availabilityMask and may set jobStatus to a failure
					// before throwing.
					readDTCResultParameters = executeReadByStatusMask(readDtcInformationReportDtcByStatusMask);

					long size = readDTCResultParameters.getCount();
					for (long k = 0; k < size; k++) {
						logger.debug("iterate over results..("+k+"-"+size+")");
						currentDTC = readDTCResultParameters.getItemByIndex(k).getParameters();

						dtcValue = null;
						// This branch never sets the 0x100 marker. Without a database DTC object
						// the raw 32-bit parameter value becomes the DTC value.
						if (useUserDefinedMemory) {
							dtcState = 0x00;
							try {
								dtcValue = currentDTC.getItemByName("Param_DTCUDSUserDefinMemor").getDbDTC().getTroubleCode();
							} catch (MCDException mcde) {
								dtcValue = currentDTC.getItemByName("Param_DTCUDSUserDefinMemor").getValue().getUint32();
							}
						} else {
							// Standard lookup order: the database DTC of Param_DTCUDS; else, if
							// Param_DTCUDSLibra exists, the 0x100 marker and that parameter's
							// database DTC; else the raw value of Param_DTCUDS. The marker is set
							// as soon as Param_DTCUDSLibra is found, even if its lookup then fails
							// and the raw value is used.
							try {
								dtcState = 0x00;
								dtcValue = currentDTC.getItemByName("Param_DTCUDS").getDbDTC().getTroubleCode();
								logger.info("Standard DTC via Param_DTCUDS");
							} catch (MCDException mcde1) {
								try{
									currentDTC.getItemByName("Param_DTCUDSLibra");
									dtcState = 0x100;
									dtcValue = currentDTC.getItemByName("Param_DTCUDSLibra").getDbDTC().getTroubleCode();
									logger.info("Standard DTC via Param_DTCUDSLibra");
								} catch (MCDException mcde2) {
									dtcValue = currentDTC.getItemByName("Param_DTCUDS").getValue().getUint32();
									logger.warn("DTC without corresponding object");
								}
								if( dtcState >= 0x100 ) {
									logger.info("DTC fallback is available");
								} else {
									logger.info("DTC fallback is not available");
								}
							}
						}

                        // -1 keeps every DTC; otherwise only records whose value equals
                        // dtcToReadEnvDataFor go into the map.
                        if (dtcToReadEnvDataFor != -1 && dtcToReadEnvDataFor != dtcValue) {
                            logger.info(String.format(">> Specific readout for single DTC 0x%1$06X (%1$d), skipping irrelevant DTC 0x%2$06X (%2$d) <<", dtcToReadEnvDataFor, dtcValue));
                        }
                        else {
                            // The last request that reports a DTC supplies the record stored for
                            // it.
                            dtcResponseParamMap.put(dtcValue, currentDTC);
                            // The status bits of this record are ORed onto the 0x100 marker. The
                            // merge below then adds bits from earlier requests; for example, 0x04
                            // from the pending request and 0x08 from the confirmed request give
                            // 0x0C.
                            dtcState |= getDTCStatus(currentDTC);

                            // merge with the state already found for this DTC by previous requests
                            if (dtcList.containsKey(dtcValue)) {
                                dtcState |= dtcList.get(dtcValue);
                            }

                            dtcList.put(dtcValue, dtcState);

                            logger.debug(String.format("Store 0x%06X - %08d", dtcValue, Integer.decode(Long.toBinaryString(dtcState & 0xFF))));
                        }
					}
				}
			} catch (IllegalAccessException e) {
				// do nothing
			} catch (Exception e) {
				// Any other failure for this bit is only logged, and the loop continues with the
				// next bit.
				logger.logThrowable(e);
			}

			bit <<= 1;
		}

		return dtcList;
	}

	/**
	 * Sends the prepared status-mask request and returns the DTC-and-status records of the
	 * response, storing the availability mask as a side effect. An error result with code 0xC028
	 * is let through and the response is still evaluated. Every failure sets the status-mask
	 * failure status, logs the request and response PDUs where possible, and throws
	 * IllegalAccessException.
	 */
	protected MCDResponseParameters executeReadByStatusMask(MCDDiagComPrimitive serviceReadDtcByStatusMask)
			throws IllegalAccessException {

		MCDResult serviceResult = null;
		MCDResponse serviceResponse = null;

		logger.debug("Sub 2");

		try {
			printRequest(serviceReadDtcByStatusMask);
			serviceResult = serviceReadDtcByStatusMask.executeSync();
			printResponse(serviceResult);
			// Progress is reported as 10 after every status-mask request.
			jobApi.setProgress(logicalLink, job, (short) 10);

			logger.debug("Sub 3");

			if (serviceResult.hasError()
					&& (serviceResult.getError().getCode() != 0xC028)) {
				jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug( "has Error: true");
				logger.logMcdError(serviceResult.getError());
				// Thrown inside the try, so the catch below logs the PDUs and throws a new
				// IllegalAccessException.
				throw new IllegalAccessException();
			}

			if (useUserDefinedMemory) {
				serviceResponse = serviceResult.getResponses().getItemByName(
						"Resp_ReadDTCInforReporUserDefMemorDTCByStatuMask");
			} else {
				serviceResponse = serviceResult.getResponses().getItemByName(
						"Resp_ReadDTCInforReporDTCByStatuMask");
			}
			if (logger.getLogLevel().compareTo(LogLevel.TRACE)>=0) { mcdObjectDumper.dumpResponse(serviceResponse, 1, false);}

			/** Read availability mask */
			if (useUserDefinedMemory) {
				// A missing availability mask is only logged, and the previous value of
				// availabilityMask stays.
				try {
					availabilityMask = serviceResponse.getResponseParameters().getItemByName(
							"Param_DTCStatuAvailMask").getParameters()
							.getItemByName("Param_DTCStatuAvailMaskByte").getValue();
				} catch (Exception e) {
					logger.debug("Failed to get Availability Mask");
					logger.logThrowable(e);
				}

				// Failures while reading the record list also end in the catch below, with the
				// same status and exception.
				return serviceResponse.getResponseParameters().getItemByName(
						"Param_DTCAndStatuRecorUserDefinMemor").getParameters();
			} else {
				try {
					availabilityMask = serviceResponse.getResponseParameters().getItemByName(
							"Param_DTCStatuAvailMask").getValue();
				} catch (Exception e) {
					logger.debug("Failed to get Availability Mask");
					logger.logThrowable(e);
				}

				return serviceResponse.getResponseParameters().getItemByName(
						"Param_DTCAndStatuRecor").getParameters();
			}
		} catch (Exception e2) {

			try {
				// PDU logging is best effort; any failure inside it is ignored.
				logger.debug("Request PDU : " + vendorSpecific.pduValue2String(serviceReadDtcByStatusMask.getRequest().getPDU()));
				if (serviceResult != null) {
					logger.debug(" Response:" + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
				}
			} catch (Exception ex) {
			}

			logger.logThrowable(e2);

			jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;

			throw new IllegalAccessException();
		}
	}

	/**
	 * Writes mask bit parameters pStart to 7: bit pOn gets its on-text and every other bit its
	 * off-text. It returns pOn + 1, which extractDTCAndStateMap uses as the next start in combined
	 * mode. Each write changes the parameter's current value object and sets it back.
	 */
	protected int setServiceInputStateBit(MCDRequestParameters srvInput, int pOn, int pStart) throws Exception {
		MCDRequestParameter srvBitparam = null;
		MCDValue value = null;

		logger.debug("Set ServiceInputParameter for bit # " + pOn);

		if (useUserDefinedMemory) {
			for (int i = pStart; i < SERVICE_BIT_NAMING_DEVELOPMENT.length; i++) {

				srvBitparam = srvInput
						.getItemByName(SERVICE_BIT_NAMING_DEVELOPMENT[i]);

				value = srvBitparam.getValue();
				// Example: pOn = 3 writes "Confirmed DTC" for bit 3, "passive" for bit 0 and "Not
				// Pending DTC" for bit 2.
				value.setValueAsString(ON_OFF_MAPPING[i][i == pOn ? 0 : 1]);
				srvBitparam.setValue(value);
			}
		} else {
			for (int i = pStart; i < SERVICE_BIT_NAMING.length; i++) {

				srvBitparam = srvInput.getItemByName(SERVICE_BIT_NAMING[i]);

				value = srvBitparam.getValue();
				value.setValueAsString(ON_OFF_MAPPING[i][i == pOn ? 0 : 1]);
				srvBitparam.setValue(value);
			}
		}

		return pOn + 1;
	}

	/**
	 * Turns the collected DTC map into output records under Param_EOPFDTCInforParam, in ascending
	 * DTC order. For each DTC it resolves the display code, reads extended data with
	 * getExtendedResult if enabled, applies the environment data filter, fills the record and
	 * copies the environment data entries. A failure for one DTC sets the extended-data failure
	 * status and moves on to the next DTC; a failure outside the loop sets the status-mask failure
	 * status.
	 */
	protected void readExtendedDTCInfo(MCDResponseParameter jobResultStructure,
			Map<Long, Long> dtcList,
			MCDValue availMask) throws Exception {
		String filterKey = null;
		boolean envDataFilter = false;
		boolean withEnvDataFilter = false;
		Entry<Long, Long> dtcEntry = null;
		long dtcValue = 0;
		String displayTroubleCode = null;
		MCDResponseParameter structure = null;
		MCDResponseParameter param_DTCAndStatuRecor = null;
		MCDResponseParameter param_DTCExtenDataRecorSTRUCT = null;

		logger.debug("Start Read Extended DTC:");

		try {
			// check if filter via IPA_FilteByReporEnvirData exists
			filterKey = inputParameters.getItemByName(
					"IPA_FilteByReporEnvirData").getValue()
					.getValueAsString();

			// Three modes: "all DTCs" turns filtering off, "DTCs with environment data only" keeps
			// DTCs that have data, and any other text keeps only DTCs without environment data.
			if ("all DTCs".equals(filterKey)) {
				// no filter
				withEnvDataFilter = false;
				envDataFilter = false;
			} else {
				// use filter
				envDataFilter = true;
				withEnvDataFilter = ("DTCs with environment data only"
						.equals(filterKey));
			}
		} catch (MCDException mcde) {
			// If the input is missing or unreadable, no filter is applied.
			logger.debug("Failed setting EnvDataExist filter");
			logger.logThrowable(mcde);
			// set no filter if some exception occurred
			withEnvDataFilter = false;
			envDataFilter = false;
		}

		logger.info("Filtermode: EnvDataFilter = "
				+ (envDataFilter ? "On" : "Off")
				+ " : "
				+ (withEnvDataFilter ? "with Data" : "without Data"));

		try {
			// set availability mask
			setAvailabilityMask(jobResultStructure, availMask);

			logger.debug("Sub 5");

			Iterator<Entry<Long, Long>> dtcListIterator = dtcList.entrySet()
					.iterator();
			while (dtcListIterator.hasNext()) {
				dtcEntry = dtcListIterator.next();
				dtcValue = dtcEntry.getKey();

				logger.debug("~~~~~~~~~ Extended Request for DTC 0x" + Long.toHexString(dtcValue) + " ~~~~~~~~~~~~~");

				logger.debug("Iter DTCs (" + dtcValue + ") 1");

				// Reset for each DTC so that a value from the previous DTC never ends up in this
				// record.
				displayTroubleCode = "";
				try {
					logger.info("Looking for DTC 0x" + Long.toHexString(dtcValue).toUpperCase());
					// A DTC missing from the database map gives null here, and the resulting
					// exception leads to the library lookup below.
					displayTroubleCode = dtcToDisplayCode.get(dtcValue)
							.getDisplayTroubleCode();


					logger.info("DTC: ["+displayTroubleCode+"]");

					// Filtered DTCs are skipped before any extended request is sent.
					if (filtered(displayTroubleCode)) {
						continue;
					}

					logger.debug("Iter DTCs (" + dtcValue + ") 2");

				} catch (Exception e) {
					try {
						logger.info("Lookup failed, checking DTC library");

						// The library DTC comes from the record stored during the status-mask
						// read.
						displayTroubleCode = dtcResponseParamMap.get(dtcValue)
								.getItemByName("Param_DTCUDSLibra")
								.getDbDTC()
								.getDisplayTroubleCode();

						logger.info("DTC from library: ["+displayTroubleCode+"]");

						if (filtered(displayTroubleCode)) {
							continue;
						}

						logger.debug("Iter DTCs (" + dtcValue + ") 2.1");
					} catch (Exception e2) {
						// A DTC that cannot be resolved is still reported, with display code
						// "P000000", which saeJ2012Dtc2IntegerValue turns into 0.
						jobStatus = JobStatus.READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE;
						displayTroubleCode = "P000000";
					}
				}

				logger.debug("Iter DTCs (" + dtcValue + ") 3");

				try {
					MCDResponseParameters parameters = null;
					// Stays 0 when no extended data was read, so Param_EnvDatasCount then reports
					// 0.
					long completeDatasCounter = 0;
					MCDResult result1906 = null;
					long dtcState;

					// With record number 0, or without a record text (no environment data to read),
					// result1906 stays null and the DTC is reported with its merged status and no
					// environment data.
					if (extDataRecordNumberToRead != 0x00 && extendedDataRecordNumberToRead != null){
						result1906 = getExtendedResult(dtcValue);
					}
					// A negative response (null result) while extended data was requested drops
					// the DTC only in with-data mode. In the other modes the DTC is still
					// reported.
					if( ( result1906 == null ) && ( extDataRecordNumberToRead != 0x00 ) && ( extendedDataRecordNumberToRead != null ) ) {
						if (envDataFilter
								&& (withEnvDataFilter)) {
							continue;
						}
					}

					if (result1906 != null) {
						logger.debug("Iter DTCs (" + dtcValue + ") 3a");

						MCDResponseParameters responseParams = null;
						responseParams = result1906.getResponses()
								.getItemByIndex(0)
								.getResponseParameters();

						if (logger.getLogLevel().compareTo(LogLevel.TRACE)>=0) {
							try {
								mcdObjectDumper.dumpResponseParameters(responseParams, 1);
								logger.flush();
							} catch (MCDException mcde) {
								logger.debug("Error dumping response parameters of 19 06!");
								logger.logThrowable(mcde);
							}
						}

						if (useUserDefinedMemory) {
							param_DTCAndStatuRecor = responseParams.getItemByName("Param_DTCAndStatuRecorUserDefinMemor");
							param_DTCExtenDataRecorSTRUCT = responseParams.getItemByName("Param_DTCExtenDataRecor");
						}
						else {
							param_DTCAndStatuRecor = responseParams.getItemByName("Param_DTCAndStatuRecor");
							param_DTCExtenDataRecorSTRUCT = responseParams.getItemByName("Param_DTCExtenDataRecor");
						}

						// collect all s.t. we can get a correctly formatted state
						dtcState = getDTCStatus(param_DTCAndStatuRecor.getParameters());

						logger.debug("Iter DTCs (" + dtcValue + ") 4 " + getInfo(param_DTCExtenDataRecorSTRUCT));
						MCDResponseParameter eNVDAT_DTCExtenDataRecorFIELD = null;

						// An empty record list counts as no environment data: the DTC is dropped
						// in with-data mode and otherwise reported with a count of 0.
						if ( param_DTCExtenDataRecorSTRUCT.getParameters().getCount() == 0) {
							if( envDataFilter && withEnvDataFilter ) {
								// no data and requiring data, do not read environmental data for this DTC
								continue;
							}
						}
						else {
							eNVDAT_DTCExtenDataRecorFIELD = param_DTCExtenDataRecorSTRUCT
									.getParameters().getItemByIndex(0);
							// For type code 21 the code goes down to the first child before
							// reading the records.
							if(eNVDAT_DTCExtenDataRecorFIELD.getType() == 21) {
								eNVDAT_DTCExtenDataRecorFIELD = eNVDAT_DTCExtenDataRecorFIELD.getParameters().getItemByIndex(0);
							}

							logger.debug("Iter DTCs (" + dtcValue + ") 5 " + getInfo(eNVDAT_DTCExtenDataRecorFIELD));

							parameters = eNVDAT_DTCExtenDataRecorFIELD.getParameters();
							completeDatasCounter = parameters.getCount();

							logger.debug("Filter regarding environment data "
											+ (envDataFilter ? "" : "not ")
											+ "found!");
							// Example: in without-data mode a DTC with 2 records is skipped, and
							// in with-data mode a DTC with 0 records is skipped.
							if (envDataFilter
									&& ((withEnvDataFilter
											&& (completeDatasCounter <= 0)) || (withEnvDataFilter == false
											&& (completeDatasCounter > 0)))) {
								continue;
							}

						}
					} else {
						// Without an extended response the merged value from the status-mask read
						// is used, including the 0x100 marker if it is set.
						dtcState = dtcEntry.getValue();
					}

					logger.debug("Iter DTCs (" + dtcValue + ") 11");

					MCDResponseParameter dtcInfoRecor = jobResultStructure
							.getParameters().getItemByName("Param_EOPFDTCInforParam")
							.getParameters().addElement();

					// For type code 22 the record fields are in the last child of the new element.
					// The setters below fill it, and the fallback flag is taken from the merged
					// map value, so the 0x100 marker counts even when the status came from the
					// extended response.
					if( dtcInfoRecor.getType() == 22 ) {
						structure = dtcInfoRecor.getParameters()
								.getItemByIndex(
										dtcInfoRecor.getParameters().getCount()-1);
					}
					else {
						structure = dtcInfoRecor;
					}

					// set information DTC number
					setDTCSetInformation(structure, displayTroubleCode,
							dtcValue, dtcState);

					// set information DTC and Status Record
					setDTCInfoRecord(structure, dtcValue);

					// set information DTC active bit
					setActiveParam(dtcState, structure);

					// set information DTC fallback bit
					setDTCFallback(dtcEntry.getValue(), structure);

					MCDResponseParameter Param_EnvDatasCount = structure
							.getParameters().getItemByName("Param_EnvDatasCount");

					// Starts at the number of extended records. The loop below lowers it by one
					// for each multiplexer entry it skips.
					MCDValue datasCountValue = mcdObjectManager.createManagedValue(11);
					datasCountValue.setUint32(completeDatasCounter);
					Param_EnvDatasCount.setValue(datasCountValue);

					// Only records that have a snapshot count field get it set to 0, so a DTC
					// whose snapshots are never read reports 0 there.
					if (Arrays.asList(structure.getParameters().getNames())
							.contains("Param_DTCSnapsRecorCount")) {
						logger.debug("Initializing snapshot record count to zero.");
						MCDResponseParameter param_snapshotRecordCount = structure
								.getParameters().getItemByName("Param_DTCSnapsRecorCount");
						MCDValue value_snapshotRecordCount = mcdObjectManager
								.createManagedValue(11);
						value_snapshotRecordCount.setUint32(0);
						param_snapshotRecordCount.setValue(value_snapshotRecordCount);
					}

					// Counted once the record is filled, before environment data is copied.
					numberOfDTCs++;

					// No extended response: with no filter and a record text set, the
					// extended-data failure status is recorded. The DTC keeps its record either
					// way.
					if( result1906 == null ) {
						if( (!envDataFilter) && (extendedDataRecordNumberToRead != null) ) {
							jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
						}
						continue;
					}

					MCDResponseParameter Param_EnvDatasEOPF = structure.getParameters()
							.getItemByName("Param_EnvDatas");
					// parameters is null when the response had an empty record list, and then
					// nothing is copied.
					if (parameters != null) {
						MCDResponseParameter paramSTRUC_DTCExtenDataRecor = null;
						MCDResponseParameters param_STRUC_DTCExtenDataRecorCollection = null;

						for (long dataID = 0; dataID < parameters.getCount(); dataID++) {
							logger.debug("Iter DTCs (" + dtcValue + ") 12 ");

							paramSTRUC_DTCExtenDataRecor = parameters
									.getItemByIndex(dataID);
							logger.debug("Iter DTCs (" + dtcValue + ") 12b "
									+ getInfo(paramSTRUC_DTCExtenDataRecor));

							logger.debug("Iter DTCs (" + dtcValue + ") 13 ");
							param_STRUC_DTCExtenDataRecorCollection = paramSTRUC_DTCExtenDataRecor
									.getParameters();
							logger.debug("Iter DTCs (" + dtcValue
									+ ") 13 : Iter pages over "
									+ param_STRUC_DTCExtenDataRecorCollection
											.getCount() + " Elements");

							for (int envDataInd = 0; envDataInd < param_STRUC_DTCExtenDataRecorCollection
									.getCount(); envDataInd++) {
								MCDResponseParameter param_EnvCase = null;

								try {
									logger.debug("Iter DTCs (" + dtcValue
											+ ") 13 : Iter pages 1");

									MCDResponseParameter muxParamDTCExtenDataRecor = param_STRUC_DTCExtenDataRecorCollection
											.getItemByIndex(envDataInd);

									logger.debug("Iter DTCs (" + dtcValue
											+ ") 13 : Iter pages 3 "
											+ getInfo(muxParamDTCExtenDataRecor));

									// Only logged, and skipped for Case_StandFreezFrameDynam; an
									// erroneous entry with exactly one branch is still copied.
									if (muxParamDTCExtenDataRecor.hasError()
											&& !muxParamDTCExtenDataRecor.getParameters().getItemByIndex(0).getShortName().equals("Case_StandFreezFrameDynam")) {
										logger.debug("Processing erroneous environment data with index " + envDataInd + " ("
												+ muxParamDTCExtenDataRecor.getParameters().getItemByIndex(0).getShortName() + ")!");
									}

									long numberOfMuxBranches = muxParamDTCExtenDataRecor.getParameters().getCount();
									// An entry with no branch child or several is not copied and
									// is subtracted from Param_EnvDatasCount; for example, a count
									// of 3 with one such entry becomes 2.
									if (numberOfMuxBranches != 1) {
										logger.debug("Omitting environment data with index " + envDataInd
												+ " due to MUX with unset MUX branch!");
										datasCountValue.setUint32(datasCountValue.getUint32() - 1);
										Param_EnvDatasCount.setValue(datasCountValue);
									} else {
										param_EnvCase = muxParamDTCExtenDataRecor
												.getParameters()
												.getItemByIndex(0);

										logger.debug("Iter DTCs (" + dtcValue
												+ ") 13 : Iter pages 4"
												+ getInfo(param_EnvCase));

										logger.debug("SHORT-NAME of Param_EnvDatasEOPF: " + Param_EnvDatasEOPF.getShortName());
										logger.debug("Type of Param_EnvDatasEOPF: " + McdEnumDecoder.decodeMcdDataType(Param_EnvDatasEOPF.getType()));

										// Each copied entry gets a new output element. Type code
										// 22 means its fields are in the last child, and type code
										// 17 on the first child means the MUX is one level further
										// down.
										MCDResponseParameter envDataSTRUCT = Param_EnvDatasEOPF.getParameters().addElement();

										logger.debug("SHORT-NAME of envDataSTRUCT: " + envDataSTRUCT.getShortName());
										logger.debug("Type of envDataSTRUCT: " + McdEnumDecoder.decodeMcdDataType(envDataSTRUCT.getType()));

										if( envDataSTRUCT.getType() == 22 ) {
											envDataSTRUCT = envDataSTRUCT.getParameters()
													.getItemByIndex(
															envDataSTRUCT.getParameters().getCount()-1);
										}

										logger.debug("SHORT-NAME of envDataSTRUCT: " + envDataSTRUCT.getShortName());
										logger.debug("Type of envDataSTRUCT: " + McdEnumDecoder.decodeMcdDataType(envDataSTRUCT.getType()));

										MCDResponseParameter param_EnvDataMUX = envDataSTRUCT.getParameters().getItemByIndex(0);

										logger.debug("SHORT-NAME of param_EnvDataMUX: " + param_EnvDataMUX.getShortName());
										logger.debug("Type of param_EnvDataMUX: " + McdEnumDecoder.decodeMcdDataType(param_EnvDataMUX.getType()));

										if( param_EnvDataMUX.getType() == 17 ) {
											param_EnvDataMUX = param_EnvDataMUX.getParameters().getItemByIndex(0);
										}

										logger.debug("SHORT-NAME of param_EnvDataMUX: " + envDataSTRUCT.getShortName());
										logger.debug("Type of param_EnvDataMUX: " + McdEnumDecoder.decodeMcdDataType(param_EnvDataMUX.getType()));

										logger.debug("Iter DTCs (" + dtcValue+ ") 13 : Iter pages 2");

										try {
											// Database case names are dumped for diagnosis only; a
											// failure here does not stop the copy.
											MCDDbParameter dbMux = param_EnvDataMUX.getDbObject();
											MCDDbParameters cases = dbMux.getDbParameters();

											for (int i = 0; i < cases.getCount(); ++i) {
												MCDDbParameter currentCase = cases.getItemByIndex(i);
												logger.debug("CASE[" + i + "]: " + currentCase.getShortName());

												MCDDbParameters caseParams = currentCase.getDbParameters();
												for (int j = 0; j < caseParams.getCount(); ++j) {
													MCDDbParameter currentCaseParam = caseParams.getItemByIndex(j);
													logger.debug(" PARAM[" + j + "]: " + currentCaseParam.getShortName());
												}
											}
										}
										catch (MCDException mcde) {
											logger.warn("Error dumping db MUX!");
											logger.logThrowable(mcde);
										}

										// Selects the output MUX branch with the same short name
										// as the response case and copies that case's children
										// into it.
										addWithContentHelper.addMuxBranchWithContent(
												param_EnvDataMUX.getParameters(),
												param_EnvCase.getShortName(),
												param_EnvCase.getParameters());

										logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 5");
									}
								} catch (Exception e) {
									// A failure affects only this entry; later entries and DTCs
									// are still processed.
									jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
									logger.logThrowable(e);
								}
							}
						}

					}
				} catch (Exception e) {
					jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
					logger.logThrowable(e);
				}
			}
		} catch (Exception e) {
			jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
			logger.logThrowable(e);
		}
	}

	/**
	 * Copies the mask into Param_DTCStatuAvailMask. A null mask fails at getValueAsString, which
	 * is only logged, so the output parameter is not written.
	 */
	protected void setAvailabilityMask(MCDResponseParameter jobResultStructure, MCDValue availMask) {
		try {
			logger.debug("AvailabilityMask: " + availMask.getValueAsString());
			jobResultStructure.getParameters()
					.getItemByName("Param_DTCStatuAvailMask")
					.setValue(availMask);
		} catch (Exception e) {
			logger.debug("Failed to set AvailabilityMask!");
			logger.logThrowable(e);
		}
	}
	/**
	 * Writes the display code text, the numeric trouble code, the numeric value of the display
	 * code and the status into the record. The target is the last child for type code 22, the only
	 * child when that child has type code 17, or the record itself. Unlike the other setters it
	 * lets MCDException escape, and readExtendedDTCInfo catches it per DTC.
	 */
	protected void setDTCSetInformation(MCDResponseParameter dtcInfoRecor,
			String displayTroubleCode, long dtcValue, long dtcState) throws MCDException {
		MCDResponseParameter param = null;
		MCDResponseParameter structure = null;
		MCDValue value = null;
		logger.debug("setDTCSetInformation 4");

		for( int i = 0; i<dtcInfoRecor.getParameters().getCount(); i++) {
			logger.debug("Parameter [" + i + "]: " + dtcInfoRecor.getParameters().getItemByIndex(i).getShortName());
		}

		logger.debug("Type of dtcInfoRecor: " + McdEnumDecoder.decodeMcdDataType(dtcInfoRecor.getType()));

		if( dtcInfoRecor.getType() == 22 ) {
			structure = dtcInfoRecor.getParameters()
					.getItemByIndex(dtcInfoRecor.getParameters().getCount() - 1);
		} else if (dtcInfoRecor.getParameters().getCount() == 1
				   && dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17) {
			structure = dtcInfoRecor
					.getParameters().getItemByIndex(0);
		}
		else {
			structure = dtcInfoRecor;
		}

		logger.debug("Type of structure: " + McdEnumDecoder.decodeMcdDataType(dtcInfoRecor.getType()));

		param = structure.getParameters()
				.getItemByName("Param_DisplTroubCode");
		value = mcdObjectManager.createManagedValue(14);
		value.setValueAsString(displayTroubleCode);
		param.setValue(value);

		param = structure.getParameters()
				.getItemByName("Param_TroubCodeValue");
		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(dtcValue);
		param.setValue(value);

		param = structure.getParameters()
				.getItemByName("Param_DisplTroubCodeValue");
		value = mcdObjectManager.createManagedValue(11);
		// Example: "C012345" becomes 0x012345 + 0x400000 = 4268869.
		value.setUint32(saeJ2012Dtc2IntegerValue(displayTroubleCode));
		param.setValue(value);

		logger.debug("setDTCSetInformation 5");

		param = structure.getParameters().getItemByName("Param_StatuOfDTC");
		value = mcdObjectManager.createManagedValue(11);
		// Can exceed 0xFF when the status came from the merged map value with the 0x100 marker.
		value.setUint32(dtcState);
		param.setValue(value);

		logger.debug("setDTCSetInformation 6");
	}

	/**
	 * Copies the status-mask record stored for the DTC into the output's Param_DTCAndStatuRecor by
	 * short name, then fills Param_DTCText and Param_DTCTextTI. Each copy and each text step has
	 * its own catch, so one missing parameter does not stop the rest.
	 */
	protected void setDTCInfoRecord(MCDResponseParameter dtcInfoRecor, long dtcValue) {
		MCDResponseParameter param = null;
		MCDResponseParameter structure = null;

		logger.debug("set DTC and Status Record");

		MCDResponseParameters sourceParams = dtcResponseParamMap.get(dtcValue);
		MCDResponseParameter sourceParam = null;

		try {
			// Unlike setDTCSetInformation, only the single child with type code 17 is unwrapped
			// here.
			if ( (dtcInfoRecor.getParameters().getCount() == 1)
					&& (dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17)) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			}
			else {
				structure = dtcInfoRecor;
			}

			MCDResponseParameters params = structure.getParameters().getItemByName("Param_DTCAndStatuRecor").getParameters();

			long size = sourceParams.getCount();
			for (long i = 0; i < size; i++) {
				try {
					sourceParam = sourceParams.getItemByIndex(i);
					if (useUserDefinedMemory) {
						// The user-defined memory DTC parameter is written to the output under the
						// standard name Param_DTCUDS; all other parameters keep their names.
						if (sourceParam.getShortName().equals("Param_DTCUDSUserDefinMemor")) {
							param = params.getItemByName("Param_DTCUDS");
						} else {
							param = params.getItemByName(sourceParam.getShortName());
						}
					} else {
						param = params.getItemByName(sourceParam.getShortName());
					}

					param.setValue(sourceParam.getValue());
					logger.debug("set DTC and Status Record : "+sourceParam.getShortName() +
							" -> "+  param.getValue().getValueAsString());
				} catch (Exception e) {
					logger.debug("Failed to copy current DTC and Status Record! "+ (sourceParam!=null?sourceParam.getShortName():""));
					logger.logThrowable(e);
				}
			}
		} catch (Exception e) {
			logger.debug("Failed to copy DTC and Status Record! ");
			logger.logThrowable(e);
		}

		// structure stays null only when the lookup above failed before it was assigned, and then
		// both text steps are skipped.
		if (structure != null) {
			try {
				logger.debug("set Param_DTCText");

				param = structure.getParameters().getItemByName("Param_DTCText");
				// The database map is tried first, then the library DTC of the stored record.
				// Without either, the text is "not Available".
				MCDDbDiagTroubleCode code = dtcToDisplayCode.get(dtcValue);
				if (code == null) {
					try {
						logger.debug("DTC not found in map, trying library fallback.");
						code = sourceParams.getItemByName("Param_DTCUDSLibra").getDbDTC();
					} catch (Exception e) {
						code = null;
						logger.debug("DTC not found in library, setting text to \"not Available \"");
					}
				}
				MCDValue value = mcdObjectManager.createManagedValue(14);
				value.setValueAsString(code == null ? "not Available" : code.getDTCText());
				param.setValue(value);
				logger.debug("... Param_DTCText: " + value.getValueAsString());
			} catch (Exception e) {
				logger.debug("Failed to set DTC Text: ");
				logger.logThrowable(e);
			}
		}

		if (structure != null) {
			MCDResponseParameter dtcParam = null;
			try {
				logger.debug("set Param_DTCTextTI");
				MCDResponseParameter param1 = structure.getParameters()
						.getItemByName("Param_DTCTextTI");

				if (useUserDefinedMemory) {
					dtcParam = sourceParams.getItemByName("Param_DTCUDSUserDefinMemor");
				} else {
					dtcParam = sourceParams.getItemByName("Param_DTCUDS");
				}

				String ti;
				try {
					// The text ID lookup tries the memory-specific DTC parameter first and then
					// the library parameter. A null result also gives "not Available".
					ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(dtcParam.getDbDTC());
				} catch (Exception e) {
					try {
						logger.debug("Failed to set DTC Text TI, trying DTC Library.");
						dtcParam = sourceParams.getItemByName("Param_DTCUDSLibra");
						ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(dtcParam.getDbDTC());
					} catch (Exception e1) {
						ti = "not Available";
						logger.debug("Failed to set DTC Text TI, missing DTC-Dop entry!!");
						logger.logThrowable(e);
					}
				}
				// The value is created with the output parameter's own type code.
				MCDValue value1 = mcdObjectManager.createManagedValue(param1
						.getType());
				value1.setValueAsString( ti == null ? "not Available" : ti );
				param1.setValue(value1);

			} catch (Exception e) {
				logger.debug("Failed to set DTC Text TI: ");
				logger.logThrowable(e);
			} catch (Throwable t) {
				logger.debug("Failed to set DTC Text TI: ");
				logger.logThrowable(t);
			}
		}
	}

	/**
	 * Sends one extended data record request for dtcValue and returns its result. It returns null
	 * when the first response lacks the positive response short name. An MCDException while
	 * building or sending the request goes to readExtendedDTCInfo.
	 */
	protected MCDResult getExtendedResult(long dtcValue) throws MCDException {
		MCDDiagComPrimitive service1906 = null;
		MCDRequest request1906 = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter requestParameter_memorySelection = null;
		MCDRequestParameter requestParameter_dtcMaskRecord = null;
		MCDValue value_memorySelection = null;
		MCDValue value_dtcMaskRecord = null;

		if (useUserDefinedMemory)
		{
			service1906 = mcdObjectManager
				.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe");
			request1906 = service1906.getRequest();
			requestParameters = request1906.getRequestParameters();

			requestParameter_dtcMaskRecord = requestParameters.getItemByName("Param_DTCMaskRecor");
			requestParameter_memorySelection = requestParameters.getItemByName("Param_MemorSelec");

			value_memorySelection = mcdObjectManager
				.createManagedValue(14);
			value_memorySelection.setValueAsString(memorySelection);
			requestParameter_memorySelection.setValue(value_memorySelection);
		} else {
			service1906 = mcdObjectManager
				.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe");
			request1906 = service1906.getRequest();
			requestParameter_dtcMaskRecord = request1906.getRequestParameters()
					.getItemByName("Param_DTCMaskRecorGroupOfDTC");
		}

		// The DTC number goes into the mask-record parameter, whose name differs between the
		// standard and user-defined memory services.
		value_dtcMaskRecord = mcdObjectManager.createManagedValue(11);

		value_dtcMaskRecord.setUint32(dtcValue);
		requestParameter_dtcMaskRecord.setValue(value_dtcMaskRecord);

		logger.debug("getExtendedResult DTCs 7");

		// The record number parameter is set by text, which is why readInputParameters turns a
		// numeric input into its text-table long name.
		requestParameter_dtcMaskRecord = request1906.getRequestParameters()
				.getItemByName("Param_DTCExtenDataRecorNumbe");

		MCDValue val = requestParameter_dtcMaskRecord.getValue();
		val.setValueAsString(extendedDataRecordNumberToRead);

		MCDResult result1906;
		MCDResponse response1906;

		printRequest(service1906);
		result1906 = service1906.executeSync();
		printResponse(result1906);

		logger.debug("getExtendedResult DTCs 8");
		// An error result is only printed; the decision rests on the response name checked below.
		if (result1906.hasError()) {
			printMCDResult(result1906);
		}
		logger.debug("getExtendedResult DTCs 9");
		response1906 = result1906.getResponses().getItemByIndex(0);

		if (useUserDefinedMemory) {
			if (!response1906.getShortName().equals(
					"Resp_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe")) {
				logger.debug("ERROR: getExtendedResult DTCs (x) negative response on DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe");
				printMCDResult(result1906);
				try {
					logger.debug("Error: "
							+ response1906.getResponseParameters()
									.getItemByName("Param_NegatRespoCode")
									.getValue().getValueAsString());
				} catch (Exception e) {
					// no code received
				}
				return null;
			}
		} else {
			if (!response1906.getShortName().equals(
					"Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe")) {
				logger.debug("ERROR: getExtendedResult DTCs (x) negative response on DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe");
				printMCDResult(result1906);
				try {
					logger.debug("Error: "
							+ response1906.getResponseParameters()
									.getItemByName("Param_NegatRespoCode")
									.getValue().getValueAsString());
				} catch (Exception e) {
					// no code received
				}
				return null;
			}
		}
		return result1906;
	}

	/**
	 * Builds targetState from the nested bits of IPA_DTCStatuMask: "on" sets a bit, "don't care"
	 * uses the default from DEFAULT_VALUES, and any other text clears it. With pending and
	 * confirmed "on" and the rest "don't care", the result is 0x0C. A bit parameter that cannot be
	 * read leaves that bit cleared.
	 */
	protected void readOutStateMasks() {
		boolean bitDefaultOn = false;
		boolean oldBehaviour = false;
		String temp = null;
		int bit = 1;

		String currentDefaultValue = null;
		String currentOnValue = null;

		MCDRequestParameters ipaMaskParams = null;

		try {
			logger.debug("Extract state mask from job input parameter");

			MCDRequestParameter ipaMask = inputParameters.getItemByName("IPA_DTCStatuMask");

			ipaMaskParams = ipaMask.getParameters();
			// Reset here because the loop below only ORs bits into it.
			targetState = 0;
		}
		catch (MCDException mcde){
			logger.debug("No IPA_DTCStatuMask found! Default filtering used!");
			logger.logThrowable(mcde);

			ipaMaskParams = null;
			oldBehaviour = true;
			// 0xFF sets all eight status bits: all count as requested and the defaults below add
			// nothing. Bits 4 and 6 are among them, so the check after the loop switches extended
			// data reading off.
			targetState = 0xFF;
		}

	    for (int i = 0; i < JOB_INPUT_BIT_NAMING.length; i++) {
	    	currentDefaultValue = DEFAULT_VALUES[i];
	    	currentOnValue = ON_OFF_MAPPING[i][0];
	    	// True only for bits 2 and 3.
	    	bitDefaultOn = currentDefaultValue.equals(currentOnValue);

	    	if(oldBehaviour) {
	    		if(bitDefaultOn) {
	    			targetState |= bit;
	    		}
	    		logger.debug("A -> Bit "+i+" is set to default with target: "+bitDefaultOn);
	    	}
	    	else {
	    		try {
    				if(ipaMaskParams!=null){
    					temp = ipaMaskParams.getItemByName(JOB_INPUT_BIT_NAMING[i]).getValue().getValueAsString();

    					if( "don't care".equals(temp) ) {
	    					if(bitDefaultOn) {
	    						targetState |= bit;
	    					}
	    					logger.debug("B -> Bit "+i+" is set to "+temp+" with target: "+bitDefaultOn);
	    				} else if ("on".equals(temp)) {
	    					targetState |= bit;
	    					logger.debug("C -> Bit "+i+" is set to "+temp+" with target: "+true);
	    				} else {
	    					logger.debug("D -> Bit "+i+" is set to "+temp+" with target: "+false);
	    				}
    				}
	    		} catch( MCDException mcde) {
	    			logger.logThrowable(mcde);
	    		}
	    	}
	    	bit <<= 1;
	    }

		// Example: "on" for bit 4 gives at least 0x10, so no extended data is read for any DTC and
		// the job info reports why.
		if( ( targetState & DTC_STATUS_MASK_TEST_NOT_COMPLETED_SINCE_LAST_CLEAR ) != 0
				|| ( targetState & DTC_STATUS_MASK_TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE ) != 0) {
			// at least one of bit 4 (test not completed since last clear) or bit 6
			// (test not completed this cycle) is set, do not get environmental data
			if (extendedDataRecordNumberToRead != null) {
				logger.info("DTC status mask includes \"test not completed\" bits... deactivating reading of environment data.");
				setJobInfo("INFO: DTC status mask includes \"test not completed\" bits... deactivating reading of environment data.");
				extendedDataRecordNumberToRead = null;
			}
		}

		logger.debug(String.format("TargetState: %08d", Integer.decode(Long.toBinaryString(targetState))));
	}

	/**
	 * Rebuilds an eight-bit status value from the texts of the Param_StatuOfDTCBit parameters: bit
	 * i is set when its text equals ON_OFF_MAPPING[i][0]. Missing or unreadable bits stay 0; for
	 * example, on-texts only for "Pending DTC" and "Confirmed DTC" give 0x0C.
	 */
	protected long getDTCStatus(MCDResponseParameters parameters) {
		int statusOfDTC = 0;

		long mask = 1;
		MCDResponseParameter param_currentStatusBit = null;
		MCDValue currentStatusBitValue = null;
		String currentStatusBitAsString = null;

		try {
			logger.debug("Extracting DTCState "+ parameters.getCount());
		} catch( Exception e ) {

		}
		for (int i = 0; i < SRV_EXTENDED_RESPONSE.length; i++) {
			try {
				// set Bit
				param_currentStatusBit = null;
				try {
					param_currentStatusBit = parameters.getItemByName( SRV_EXTENDED_RESPONSE[i]);
				} catch (MCDException e) {
					// parameter not found
				}
				if( param_currentStatusBit!=null ) {
					currentStatusBitValue =  param_currentStatusBit.getValue();
					currentStatusBitAsString = currentStatusBitValue.getValueAsString();

					logger.debug( "Compare Bit "+i+":"+ ON_OFF_MAPPING[i][0] +" == "+ currentStatusBitAsString);

					// Bits are always stored with the 'ON' value in the first array element
					// and the 'OFF'  value in the second array element.
					if (ON_OFF_MAPPING[i][0].equals(currentStatusBitAsString)) {
						logger.debug(i + " " + SRV_EXTENDED_RESPONSE[i] + ": is ON ("+ ON_OFF_MAPPING[i][0] +")");
						statusOfDTC |= mask;
					}
				}
			} catch (Exception e) {
				logger.logThrowable(e);
				logger.debug(SRV_EXTENDED_RESPONSE[i] + " not found!");
			}

			mask <<= 1;
		}

		logger.debug(String.format("DTC state: %08d", Integer.decode(Long.toBinaryString(statusOfDTC))));

		return statusOfDTC;
	}

	/**
	 * Debug helper that returns the short name, whether a value exists and the child count, or "
	 * [--]" when any call fails.
	 */
	protected static String getInfo(MCDResponseParameter param) {
		try {
			return " \t" + param.getShortName() + " \tHasValue:"
					+ (param.getValue() != null) + " \tHasChilds:"
					+ param.getParameters().getCount();
		} catch (Exception e) {
			return " [--]";
		}
	}

	/**
	 * Caches all database DTCs of the logical link's location by trouble code. A later DTC with
	 * the same code replaces an earlier one.
	 */
	protected void collectDTCListFromDatabase() throws IllegalAccessException {
		try {
			logger.debug("Collect DTC List");

			MCDDbDiagTroubleCodes dtcs = logicalLink.getDbObject()
					.getDbLocation().getDbDTCs(0, 0);

			MCDDbDiagTroubleCode dbDTC = null;
			for (int i = 0; i < dtcs.getCount(); i++) {
				dbDTC = dtcs.getItemByIndex(i);
				dtcToDisplayCode.put(dbDTC.getTroubleCode(), dbDTC);
				logger.trace( "DTC 0x"+Long.toHexString(dbDTC.getTroubleCode())+" is mapped to "+dbDTC.getDisplayTroubleCode()+"(TI="+dbDTC.getDiagTroubleCodeTextID()+")"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.READ_DTC_ERROR_CATCH_ALL_DTCS;
			throw new IllegalAccessException();
		}
	}

	/**
	 * Turns a display code into a number: the six hex digits after the letter plus the category
	 * offset. Null or non-matching text gives 0. Example: "U012345" gives 0x012345 + 0xC00000 =
	 * 12657477.
	 */
	protected int saeJ2012Dtc2IntegerValue(String pDisplayTroubleCode) {
		int displayTroubleCodeValue = 0;

		if (pDisplayTroubleCode == null) {
			return 0x00;
		}
		if (!pDisplayTroubleCode.matches(DTC_SAE_J2012_REGEX)) {
			logger.warn("The DISPLAY-TROUBLE-CODE \"" + pDisplayTroubleCode + "\" does NOT match the SAE J2012 format ("
					+ DTC_SAE_J2012_REGEX + ")!");
			return 0x00;
		}

		/** Interpret remaining hexadecimal number. */
		displayTroubleCodeValue = Integer.parseInt(pDisplayTroubleCode.substring(1), 16);

		// Powertrain (P) codes have no offset.
		if (pDisplayTroubleCode.startsWith("C")) {
			displayTroubleCodeValue += DTC_OFFSET_VALUE_CHASSIS_SYSTEMS;
		} else if (pDisplayTroubleCode.startsWith("B")) {
			displayTroubleCodeValue += DTC_OFFSET_VALUE_BODY_SYSTEMS;
		} else if (pDisplayTroubleCode.startsWith("U")) {
			displayTroubleCodeValue += DTC_OFFSET_VALUE_NETWORK_SYSTEMS;
		}

		return displayTroubleCodeValue;
	}

	/**
	 * Writes OPA_JobStatuInfor and OPA_JobStatuCode and returns false if either write fails. The
	 * info text is built from the jobStatus field and the code from the low byte of pJobStatus;
	 * for example, an intValue of 0x1A3 is written as 0xA3.
	 */
	protected boolean setStatus(MCDResponse jobResponse, JobStatus pJobStatus) {
		MCDResponseParameters params = null;
		MCDResponseParameter param = null;

		MCDValue value = null;
		boolean bSuccess = true;

		try {
			// read job response parameters
			params = jobResponse.getResponseParameters();

			param = params.getItemByName("OPA_JobStatuInfor");
			logger.debug("Type of OPA_JobStatuInfor: " + McdEnumDecoder.decodeMcdDataType(param.getType()));

			value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(getJobStatusInformation(param, jobStatus));
			param.setValue(value);

			try {
				param = params.getItemByName("OPA_JobStatuCode");
				value = mcdObjectManager.createManagedValue(11);
				value.setUint32(0xFF & pJobStatus.intValue());
				param.setValue(value);
			} catch (Exception e) {
				logger.debug("Set Status Code failed!");
				logger.logThrowable(e);
				bSuccess = false;
			}
		} catch (Exception e) {
			logger.debug("Set Status failed!");
			logger.logThrowable(e);
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Writes the count into OPA_JobResul.Param_NumbeOfDTCs. A null response or a missing parameter
	 * is only logged.
	 */
	protected void setNumberOfDTCs(MCDResponse jobResponse, long pNumberOfDTCs) {
		MCDResponseParameters params = null;
		MCDResponseParameter param_jobResult = null;
		MCDResponseParameters params_jobResult = null;
		MCDResponseParameter param_numberOfDTCs = null;
		MCDValue value_numberOfDTCs = null;

		try {
			params = jobResponse.getResponseParameters();
			param_jobResult = params.getItemByName("OPA_JobResul");
			params_jobResult = param_jobResult.getParameters();
			param_numberOfDTCs = params_jobResult.getItemByName("Param_NumbeOfDTCs");
			value_numberOfDTCs = mcdObjectManager.createManagedValue(11);
			value_numberOfDTCs.setUint32(pNumberOfDTCs);
			param_numberOfDTCs.setValue(value_numberOfDTCs);
		} catch (Exception e) {
			logger.debug("Set number of DTCs failed!");
			logger.logThrowable(e);
		}
	}

	/**
	 * Writes bit 0 of the state, 1 or 0, into Param_Activ, after unwrapping a single child with
	 * type code 17.
	 */
	protected void setActiveParam(long dtcState, MCDResponseParameter dtcInfoRecor) {
		MCDResponseParameter param = null;
		MCDResponseParameter structure = null;
		MCDValue value = null;

		try {
			logger.debug( "Set DTC active bit Param" );

			if ( (dtcInfoRecor.getParameters().getCount() == 1)
					&& (dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17)) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			}
			else {
				structure = dtcInfoRecor;
			}

			param = structure.getParameters().getItemByName("Param_Activ");
			value = mcdObjectManager.createManagedValue(11);
			value.setUint32(dtcState & 0x01);
			param.setValue(value);

		} catch (Exception e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Sets Param_DTCFallb to "TRUE" when the state is above 0xFF, meaning it carries the 0x100
	 * marker from extractDTCAndStateMap, and to "FALSE" otherwise. For example, 0x10C gives TRUE
	 * and 0x0C gives FALSE.
	 */
	protected void setDTCFallback(long dtcState, MCDResponseParameter dtcInfoRecor) {
		MCDResponseParameter param = null;
		MCDResponseParameter structure = null;

		try {
			logger.debug( "Set DTC fallback parameter (dtcState = " +
					Long.toBinaryString(dtcState) + ")");

			if ( (dtcInfoRecor.getParameters().getCount() == 1)
					&& (dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17)) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			}
			else {
				structure = dtcInfoRecor;
			}

			param = structure.getParameters().getItemByName("Param_DTCFallb");

			MCDValue trueValue = mcdObjectManager.createManagedValue(14);
			trueValue.setValueAsString("TRUE");
			MCDValue falseValue = mcdObjectManager.createManagedValue(14);
			falseValue.setValueAsString("FALSE");

			if( dtcState > 0xFF ) {
				param.setValue(trueValue);
			} else {
				param.setValue(falseValue);
			}
		} catch (Exception e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Adds nothing and reports success; execute writes all outputs itself.
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		return JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
	}

	/**
	 * Capsule for the prepareJob Method to catch all exceptions with the
	 * correct error message. This method only calls the prepareJob Method. It
	 * ensures that the standard behavior of prepareJob is executed.
	 *
	 * @param pRequestParameters
	 * @param pJobApi
	 * @param pLogicalLink
	 * @param pJob
	 * @return JobStatus whether successful prepared or not
	 */
	protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
			MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
		// Start value only; it is replaced by prepareJob's result or by the failure status in the
		// catches.
		JobStatus currentJobStatus = jobStatus;

		try {
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
		} catch (Exception e) {
			logger.debug("Caught exception in prepareJob() method.");
			logger.logThrowable(e);
			currentJobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
		} catch (Throwable t) {
			logger.debug("Caught throwable in prepareJob() method.");
			logger.logThrowable(t);
			currentJobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
		}
		return currentJobStatus;
	}

	/**
	 * Preparation of the job variables. This method is called first and ensures
	 * the execution of the same procedure before the job logic.
	 *
	 * @param pRequestParameters
	 *            the job parameter
	 * @param pJobApi
	 *            the corresponding JobApi
	 * @param pLogicalLink
	 *            the current logical link
	 * @param pJob
	 *            the current job primitive itself
	 * @return a JobStatus whether successful prepared or not
	 */
	protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
			MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
		/**
		 * Run the common preparation of the super class.
		 */
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);

		/**
		 * Initialize and read the input parameter values of this job.
		 */
		jobStatus = JobStatus.READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
		// Defaults must come before readInputParameters, which overwrites only the inputs present
		// in the request.
		initializeInputParameterValues();

		// A read failure returns at once and skips the memory type check, so useUserDefinedMemory
		// stays false.
		jobStatus = readInputParameters(pRequestParameters);
		if (jobStatus != JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) {
			return jobStatus;
		}

		// check if development DTCs are supported
		jobStatus = determineSupportOfDevelopmentDTCs();

		if (jobStatus != JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) {
			return jobStatus;
		}

		logger.trace("Leaving prepareJob(...).");
		return jobStatus;
	}

	/**
	 * Checks if development DTCs are supported. The support of development DTCs is concluded
	 * indirectly. Three items need to be checked in the database for this:
	 *
	 * <ol>
	 * <li>\"IPA_DTCMemorType\" should be available as input parameter of the
	 * job using the application layer.</li>
	 * <li>\"IPA_MemorSelec\" should be available as input parameter of job using
	 * the application layer - but only if \"IPA_DTCMemorType\" is available, too.</li>
	 * <li>DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask as
	 * well as DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe
	 * should be available - provided that \"IPA_DTCMemorType\" and
	 * \"IPA_MemorSelec\" are both available.</li>
	 * </ol>
	 *
	 * @return the current job status, or JobStatus.EXCEPTION_CAUGHT if mcd-3
	 *         database access fails
	 */
	protected JobStatus determineSupportOfDevelopmentDTCs() {
		// Each unsupported case returns this unchanged status, so a missing item only means the
		// standard services are used. Only database access errors return EXCEPTION_CAUGHT.
		JobStatus currentJobStatus = jobStatus;

		MCDDbJob dbJob = null;
		MCDDbRequest dbRequest = null;
		MCDDbRequestParameters dbInputParameters = null;
		String[] dbInputParameterNames = null;
		Set<String> dbInputParameterNamesSet = null;
		MCDDbDiagServices dbDiagServices = null;
		String[] dbDiagServiceNames = null;
		Set<String> dbDiagServiceNamesSet = null;

		logger.trace("Entering determineSupportOfDevelopmentDTCs(...).");

		/** Get database object of current job. */
		try {
			dbJob = (MCDDbJob) job.getDbObject();
		} catch (MCDException mcde) {
			logger.error("Error getting database object of job!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Get database request of database job. */
		try {
			dbRequest = dbJob.getDbRequest();
		} catch (MCDException mcde) {
			logger.error("Error getting (database) request of job!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Get database input parameters of database job. */
		try {
			dbInputParameters = dbRequest.getDbRequestParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting (database) input parameters of job!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Get names of database input parameters of database job. */
		try {
			dbInputParameterNames = dbInputParameters.getNames();
		} catch (MCDException mcde) {
			logger.error("Error getting names of (database) input parameters of job!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Create set of database input parameters of database job. */
		dbInputParameterNamesSet = new TreeSet<String>();
		dbInputParameterNamesSet.addAll(Arrays.asList(dbInputParameterNames));

		/** Check if «IPA_DTCMemorType» is provided by the ECU. */
		if (!dbInputParameterNamesSet.contains("IPA_DTCMemorType")) {
			logger.info("Development DTCs are NOT supported since \"IPA_DTCMemorType\" is not available.");
			return currentJobStatus;
		}

		/** Check if «IPA_MemorSelec» is provided by the ECU. */
		if (!dbInputParameterNamesSet.contains("IPA_MemorSelec")) {
			logger.error("Development DTCs are NOT supported since \"IPA_MemorSelec\" is not available ALTHOUGH "
					+ "\"IPA_DTCMemorType\" is available!");
			return currentJobStatus;
		}

		/** Get database services of current location. */
		try {
			dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		} catch (MCDException mcde) {
			logger.error("Error getting available (database) services!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Get names of database services of current location. */
		try {
			dbDiagServiceNames = dbDiagServices.getNames();
		} catch (MCDException mcde) {
			logger.error("Error getting names of available (database) services!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/** Create set of database services of current location. */
		dbDiagServiceNamesSet = new TreeSet<String>();
		dbDiagServiceNamesSet.addAll(Arrays.asList(dbDiagServiceNames));

		/** Check if «DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask» is provided by the ECU. */
		if (!dbDiagServiceNamesSet.contains("DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask")) {
			logger.info("Development DTCs are NOT supported since "
					+ "\"DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask\" is not available.");
			return currentJobStatus;
		}

		/** Check if «DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe» is provided by the ECU. */
		if (!dbDiagServiceNamesSet.contains("DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe")) {
			logger.error("Development DTCs are NOT supported since "
					+ "\"DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe\" is not available "
					+ "ALTHOUGH \"DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask\" is available!");
			return currentJobStatus;
		}

		isSupportingDevelopmentDTCs = true;

		logger.info("Development DTCs are supported.");

		/** Set flag for using user defined memory if a non-standard DTC memory is selected. */
		if (!isStandardDTCMemory) {
			logger.info("Using user defined memory.");
			useUserDefinedMemory = true;
		}

		logger.trace("Leaving determineSupportOfDevelopmentDTCs(...).");
		return currentJobStatus;
	}

	/**
	 * This method invokes the collection of DTC snapshot information after the
	 * evaluation of the DTC status mask is finished.
	 *
	 * @param pJobResult
	 *            job result structure
	 * @param pSnapshotNumber
	 *            snapshot record number
	 *
	 * @return job status (running OK if method returns JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS)
	 */
	protected JobStatus collectDTCSnapshotInformation(MCDResponseParameter pJobResult, int pSnapshotNumber) {
		/**
		 * Read in snapshot identification records.
		 */
		JobStatus currentJobStatus = readDTCSnapshotIdentification(pSnapshotNumber);
		/**
		 * Read snapshot records if processing of snapshot identification records
		 * was successful.
		 */
		if (JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS == currentJobStatus) {
			// null is passed because the standard-memory path of reportDTCSnapshotsByDTC uses the
			// set filled by readDTCSnapshotIdentification and does not read pDtcSet.
			currentJobStatus = reportDTCSnapshotsByDTC(pJobResult, pSnapshotNumber, null);
		}

		return currentJobStatus;
	}

	/**
	 * Asks the ECU which DTCs have snapshot records and fills setOfDtcsWithSnapshot with those
	 * matching pSnapshotNumber (0xFF matches all) and the single-DTC restriction. Each kind of
	 * failure returns its own status: service not available, failed execution or error result,
	 * negative response, or record processing error.
	 */
	protected JobStatus readDTCSnapshotIdentification(int pSnapshotNumber) {
		MCDDiagComPrimitive serviceReportDTCSnapshotIdentification = null;
		MCDResult serviceResult = null;
		MCDResponseParameter currentResponseParameter = null;
		MCDResponseParameters currentResponseParameters = null;
		MCDResponseParameters serviceResponseParameters = null;

		boolean bFailed = false;

		logger.debug("Reading DTC snapshot identification...");

		/**
		 * Create service object.
		 */

		try {
			serviceReportDTCSnapshotIdentification = mcdObjectManager
					.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCSnapsIdent");
		} catch (MCDException mcde) {
			logger.error("The service DiagnServi_ReadDTCInforReporDTCSnapsIdent coud not be initialized. DTC snapshots are not available.");
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_SERVICE_NOT_AVAILABLE;
		}

		/** Execute service. */
		try {
			printRequest(serviceReportDTCSnapshotIdentification);
			serviceResult = serviceReportDTCSnapshotIdentification.executeSync();
		} catch (MCDException mcde) {
			logger.error("Service execution of DiagnServi_ReadDTCInforReporDTCSnapsIdent has failed.");
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED;
		}

		/**
		 * Error handling.
		 */
		try {
			if (serviceResult.hasError()) {
				logger.error("Service execution of DiagnServi_ReadDTCInforReporDTCSnapsIdent returned an error: '"
						+ serviceResult.getError().getCodeDescription() + "'.");
				bFailed = true;
			}
		} catch (MCDException mcde) {
			logger.error("The execution error for DiagnServi_ReadDTCInforReporDTCSnapsIdent could not be resolved.");
			bFailed = true;
		}

		if (bFailed) {
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED;
		}

		try {
			printResponse(serviceResult);

			/** POSITIVE RESPONSE HANDLING */
			if (serviceResult.getResponses().getItemByIndex(0).getState() != 26625) {
				logger.error("Service DiagnServi_ReadDTCInforReporDTCSnapsIdent: Negative response received.");
				return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED;
			}

			serviceResponseParameters = serviceResult.getResponses().getItemByIndex(0)
					.getResponseParameters();
		} catch (MCDException mcde) {
			logger.error("The response message for DiagnServi_ReadDTCInforReporDTCSnapsIdent coud not be processed.");
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR;
		}

		try {
			currentResponseParameter = serviceResponseParameters
					.getItemByName("Param_DTCSnapsIdentRecor");
		} catch (MCDException mcde) {
			logger.error("Processing of response message parameters failed.");
			logger.logThrowable(mcde);
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR;
		}

		try {
			currentResponseParameters = currentResponseParameter.getParameters();
			int numberOfResponseParameters = (int) currentResponseParameters.getCount();

			logger.debug("Number of snapshots: " + numberOfResponseParameters);

			long dtcValue = 0;
			long snapshotRecordNumber = 0;

			// Created anew on each call. A DTC listed with several snapshot records appears once,
			// and the set gives no particular order for the later requests.
			setOfDtcsWithSnapshot = new HashSet<Long>();

			for (int i = 0; i < numberOfResponseParameters; i++) {
				currentResponseParameter = currentResponseParameters.getItemByIndex(i);
				dtcValue = currentResponseParameter.getParameters().getItemByName("Param_DTCValue")
						.getValue().getUint32();

				snapshotRecordNumber = currentResponseParameter.getParameters()
						.getItemByName("Param_DTCSnapsRecorNumbe").getValue().getUint32();

				logger.debug(String.format("Found DTC 0x%06X with snapshot #%03d", dtcValue, snapshotRecordNumber));

				// Example: pSnapshotNumber 0xFF with dtcToReadEnvDataFor -1 accepts every record,
				// while pSnapshotNumber 2 keeps only DTCs listed with record 2.
				if ((pSnapshotNumber == 0xFF || pSnapshotNumber == snapshotRecordNumber) && (dtcToReadEnvDataFor == -1 || dtcToReadEnvDataFor == dtcValue))
					setOfDtcsWithSnapshot.add(dtcValue);
			}
		} catch (MCDException mcde) {
			logger.error("Reading of snapshot identification records failed.");
			logger.logThrowable(mcde);
			return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR;
		}

		return JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
	}

	/**
	 * Requests the snapshot records with number pSnapshotNumber for each DTC and copies them into
	 * the matching output record's Param_DTCSnapsRecorNumbeAndDTCSnapsRecor, also setting
	 * Param_DTCSnapsRecorCount. DTCs without an output record are skipped. A failed request, error
	 * result or negative response returns at once and leaves the remaining DTCs unprocessed.
	 */
	protected JobStatus reportDTCSnapshotsByDTC(MCDResponseParameter pJobResult, int pSnapshotNumber, Set<Long> pDtcSet) {
		MCDDiagComPrimitive serviceReportDTCSnapshotByDTC = null;
		MCDResult serviceResult = null;
		MCDResponseParameter respParamSnapshotCount = null;
		MCDResponseParameter respParamSnapshotRecord = null;
		MCDResponseParameters respParamsSnapshotRecord = null;
		MCDResponseParameter currentDtcInfoParam = null;
		MCDResponseParameters currentDtcInfoParams = null;
		MCDResponseParameter currentDtcSnapshotRecord = null;
		MCDResponseParameters dtcSnapshotRecords = null;
		MCDResponseParameters respParamsDtcInfoParam = null;
		MCDResponseParameters serviceResponseParameters = null;
		MCDRequestParameter paramDTCMaskRecord = null;
		MCDValue valueDTCMaskRecord = null;
		String currentServiceName = null;

		/**
		 * Create service object.
		 */
		if (useUserDefinedMemory) {
			try {
				serviceReportDTCSnapshotByDTC = mcdObjectManager
						.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporUserDefMemorDTCSnapsRecorByDTCNumbe");
				currentServiceName = serviceReportDTCSnapshotByDTC.getDbObject().getShortName();
			} catch (MCDException mcde) {
				logger.error("The service DiagnServi_ReadDTCInforReporUserDefMemorDTCSnapsRecorByDTCNumbe coud not be initialized. DTC snapshots are not available.");
				return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE;
			}

			// User-defined memory uses the DTCs passed in by execute instead of an identification
			// readout.
			setOfDtcsWithSnapshot = pDtcSet;
		} else {
			try {
				serviceReportDTCSnapshotByDTC = mcdObjectManager
						.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCSnapsRecorByDTCNumbe");
				currentServiceName = serviceReportDTCSnapshotByDTC.getDbObject().getShortName();
			} catch (MCDException mcde) {
				logger.error("The service DiagnServi_ReadDTCInforReporDTCSnapsRecorByDTCNumbe coud not be initialized. DTC snapshots are not available.");
				return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE;
			}
		}

		/**
		 * Prepare input parameters.
		 */
		try {
			MCDRequestParameters serviceRequestParameters = serviceReportDTCSnapshotByDTC.getRequest().getRequestParameters();

			/** Get DTC mask record parameter. */
			paramDTCMaskRecord = serviceRequestParameters.getItemByName("Param_DTCMaskRecor");
			// One value object serves as the mask record for every DTC and is set again before
			// each request.
			valueDTCMaskRecord = mcdObjectManager.createManagedValue(11);

			/** Set snapshot record number. */
			MCDRequestParameter paramSnapshotRecordNumber = serviceRequestParameters.getItemByName("Param_DTCSnapsRecorNumbe");
			MCDValue valueSnapshotRecordNumber = mcdObjectManager.createManagedValue(11);
			valueSnapshotRecordNumber.setUint32(pSnapshotNumber);
			paramSnapshotRecordNumber.setValue(valueSnapshotRecordNumber);

			/** Set memory selection parameter. */
            if (useUserDefinedMemory) {
                MCDRequestParameter paramMemorySelection = serviceRequestParameters.getItemByName("Param_MemorSelec");
                MCDValue valueMemorySelection = mcdObjectManager.createManagedValue(18);
                valueMemorySelection.setValueAsString(memorySelection);
                paramMemorySelection.setValue(valueMemorySelection);
            }
		} catch (MCDException mcde) {
			logger.debug("Preparation of service parameters failed.");
			logger.logMcdError(mcde.getError());
			if (useUserDefinedMemory) {
				return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
			} else {
				return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
			}
		}

		/**
		 * Call service for each found snapshot.
		 */
		try {
			Iterator<Long> dtcIterator = setOfDtcsWithSnapshot.iterator();
			long currentParameterDtcValue = 0;
			boolean bFailed = false;

			respParamsDtcInfoParam = pJobResult.getParameters()
					.getItemByName("Param_EOPFDTCInforParam")
					.getParameters();

			while (dtcIterator.hasNext()) {
				/**
				 * Prepare service call.
				 */
				long currentDtc = dtcIterator.next();

				/** Set DTC mask record. */
				valueDTCMaskRecord.setUint32(currentDtc);
				paramDTCMaskRecord.setValue(valueDTCMaskRecord);

				bFailed = false;
				boolean bFound = false;

				// Searches every output record by Param_TroubCodeValue; when several match, the
				// last one is used.
				for (long i = 0; i < respParamsDtcInfoParam.getCount(); i++) {
					currentDtcInfoParam = respParamsDtcInfoParam.getItemByIndex(i);
					currentDtcInfoParams = currentDtcInfoParam.getParameters();
					currentParameterDtcValue = currentDtcInfoParams
							.getItemByName("Param_TroubCodeValue").getValue().getUint32();

					if (currentDtc == currentParameterDtcValue) {
						/**
						 * Obtain several objects of the response for further
						 * processing.
						 */
						respParamSnapshotCount = currentDtcInfoParams
								.getItemByName("Param_DTCSnapsRecorCount");
						respParamSnapshotRecord = currentDtcInfoParams
								.getItemByName("Param_DTCSnapsRecorNumbeAndDTCSnapsRecor");
						respParamsSnapshotRecord = respParamSnapshotRecord
								.getParameters();

						bFound = true;
					}
				}

				/**
				 * Skip execution of service since no output record associated
				 * with the current DTC has been found.
				 */
				if (!bFound) {
					logger.warn("No matching output record found for DTC 0x" + Long.toHexString(currentDtc).toUpperCase()
							+ "; snapshots not available.");
					// This happens for DTCs that readExtendedDTCInfo dropped through a filter or a
					// failure.
					continue;
				}

				/**
				 * Execute the current service call.
				 */
				try {
					printRequest(serviceReportDTCSnapshotByDTC);
					serviceResult = serviceReportDTCSnapshotByDTC.executeSync();
				} catch (MCDException mcde) {
					logger.error("Service execution of " + currentServiceName + " has failed.");
					if (useUserDefinedMemory) {
						return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
					} else {
						return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
					}
				}

				try {
					if (serviceResult.hasError()) {
						logger.error("Service execution of " + currentServiceName + " returned an error: '" +
								serviceResult.getError().getCodeDescription() + "'.");

						bFailed = true;
					}
				} catch (MCDException mcde) {
					logger.error("The execution error for " + currentServiceName + " could not be resolved.");
					bFailed = true;
				}

				if (bFailed) {
					if (useUserDefinedMemory) {
						return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
					} else {
						return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
					}
				}

				try {
					printResponse(serviceResult);

					/** Positive response handling */
					if (serviceResult.getResponses().getItemByIndex(0).getState() != 26625) {
						logger.error("Service " + currentServiceName + ": Negative response received.");
						if (useUserDefinedMemory) {
							return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
						} else {
							return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED;
						}
					}

					serviceResponseParameters = serviceResult.getResponses().getItemByIndex(0)
							.getResponseParameters();
				} catch (MCDException mcde) {
					logger.error("The response message for " + currentServiceName + " could not be processed.");
					if (useUserDefinedMemory) {
						return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR;
					} else {
						return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR;
					}
				}

				/**
				 * Copy the snapshot records of the service response into the
				 * output record of the current DTC.
				 */
				dtcSnapshotRecords = serviceResponseParameters
						.getItemByName("Param_DTCSnapsRecorNumbeAndDTCSnapsRecor")
						.getParameters();

				long snapshotRecordCount = dtcSnapshotRecords.getCount();
				logger.debug("Setting snapshot record count to " + snapshotRecordCount + ".");

				MCDValue valueSnapshotRecordCount = mcdObjectManager
						.createManagedValue(11);
				valueSnapshotRecordCount.setUint32(snapshotRecordCount);
				// The count is taken from the response before copying, so it covers every record
				// returned for this DTC.
				respParamSnapshotCount.setValue(valueSnapshotRecordCount);

				for (long i = 0; i < snapshotRecordCount; i++) {
					currentDtcSnapshotRecord = dtcSnapshotRecords.getItemByIndex(i);

					logger.debug("current snapshot record - SN: " + currentDtcSnapshotRecord.getShortName() + "; Type: "
							+ McdEnumDecoder.decodeMcdDataType(currentDtcSnapshotRecord.getDataType()));
					logger.debug("current snapshot record parameter 0 - SN: "
							+ currentDtcSnapshotRecord.getParameters().getItemByIndex(0).getShortName() + "; Type: "
							+ McdEnumDecoder.decodeMcdDataType(currentDtcSnapshotRecord.getParameters().getItemByIndex(0).getDataType()));

					// Each record is appended to the output list together with its content.
					addWithContentHelper.addElementWithContent(respParamsSnapshotRecord,
							currentDtcSnapshotRecord);
				}
			}
		} catch (MCDException mcde) {
			logger.error("ERROR: Processing of snapshot data failed.");
			logger.logThrowable(mcde);
			if (useUserDefinedMemory) {
				return JobStatus.READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR;
			} else {
				return JobStatus.READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR;
			}
		}

		return JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
	}
}
