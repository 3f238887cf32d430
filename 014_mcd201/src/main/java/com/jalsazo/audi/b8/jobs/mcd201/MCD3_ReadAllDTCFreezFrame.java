/*
 * Reads diagnostic trouble codes (DTCs) from one ECU by status mask, optionally fetches their
 * extended environment data, and writes them into the job's result structure. execute drives the
 * run: prepareJob reads inputs and decides between standard and user-defined memory services,
 * collectDTCs loads the database DTC table, readOutStateMasks turns the input status bits into
 * targetState, and extractDTCAndStateMap sends one status-mask request per set bit.
 * readExtendedDTCInfo then applies the environment-data filter and adds one output record per DTC.
 * The shared state lives in instance fields and depends on that call order, and the finally block
 * of execute always writes the count and status and sends the result.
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

import com.evrirel.mcd.joblibrary.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary.util.impl.AddWithContentHelperImpl;
import com.evrirel.mcd.joblibrary.util.logging.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A subclass can pass a duplicate filter and other extended-data record numbers through the
 * protected constructor; the public constructor uses fixed defaults.
 */
public class MCD3_ReadAllDTCFreezFrame extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Passed to the superclass constructor as the job's revision string.
	 */
	private static final String REVISION = "00.01.20240607";

	/**
	 * Response parameter names of the eight DTC status bits, in bit order 0 to 7; getDTCStatus
	 * reads them by this index.
	 */
	protected static final String[] SRV_EXTENDED_RESPONSE =
		new String[] {"Param_StatuOfDTCBit0","Param_StatuOfDTCBit1","Param_StatuOfDTCBit2","Param_StatuOfDTCBit3","Param_StatuOfDTCBit4","Param_StatuOfDTCBit5","Param_StatuOfDTCBit6","Param_StatuOfDTCBit7"};

	/**
	 * Default text per status bit, indexed like ON_OFF_MAPPING. A bit counts as set by default
	 * only where this text equals column 0 of that row, which is true for index 2 and index 3
	 * only, so the default target is 0b1100 = 12.
	 */
	protected static final String[] DEFAULT_VALUES = new String[] {"passive","Test Not Failed This Operation Cycle","Pending DTC","Confirmed DTC","Test Completed Since Last Clear","Test Not Failed Since Last Clear","Test Completed This Monitoring Cycle","Warning Indicator Off"};
	/**
	 * Row i gives the texts for status bit i: column 0 is the text meaning the bit is set, column
	 * 1 the text meaning it is clear. Requests and responses both compare against these strings,
	 * so their spelling must match the diagnostic database.
	 */
	protected static final String[][]	ON_OFF_MAPPING = new String[][] {{"active","passive"},
			{"Test Failed This Operation Cycle","Test Not Failed This Operation Cycle"},{"Pending DTC","Not Pending DTC"},{"Confirmed DTC","Not Confirmed DTC"},{"Test Not Completed Since Last Clear","Test Completed Since Last Clear"},{"Test Failed Since Last Clear","Test Not Failed Since Last Clear"},{"Test Not Completed This Monitoring Cycle","Test Completed This Monitoring Cycle"},{"Warning Indicator On","Warning Indicator Off"}};
	/**
	 * Request parameter names of the eight status-mask bits for the standard memory service, in
	 * bit order.
	 */
	protected static final String[] SERVICE_BIT_NAMING = new String[] {"Param_DTCStatuMaskStatuOfDTCBit0","Param_DTCStatuMaskStatuOfDTCBit1","Param_DTCStatuMaskStatuOfDTCBit2","Param_DTCStatuMaskStatuOfDTCBit3","Param_DTCStatuMaskStatuOfDTCBit4","Param_DTCStatuMaskStatuOfDTCBit5","Param_DTCStatuMaskStatuOfDTCBit6","Param_DTCStatuMaskStatuOfDTCBit7"};
	/**
	 * The same eight status-mask bit names for the user-defined memory service, used only when
	 * development DTCs are supported and the memory type is not "Standard".
	 */
	protected static final String[] SERVICE_BIT_NAMING_DEVELOPMENT = new String[] {"Param_DTCStatuMaskBit0","Param_DTCStatuMaskBit1","Param_DTCStatuMaskBit2","Param_DTCStatuMaskBit3","Param_DTCStatuMaskBit4","Param_DTCStatuMaskBit5","Param_DTCStatuMaskBit6","Param_DTCStatuMaskBit7"};
	/**
	 * Names of the eight status-bit fields nested inside the IPA_DTCStatuMask job input, in bit
	 * order 0 to 7; readOutStateMasks walks them with a shifting bit.
	 */
	protected static final String[] JOB_INPUT_BIT_NAMING = new String[] {"Param_DTCStatuTestFaile","Param_DTCStatuTestFaileThisOperaCycle","Param_DTCStatuPendiDTC","Param_DTCStatuConfiDTC","Param_DTCStatuTestNotComplSinceLastClear","Param_DTCStatuTestFaileSinceLastClear","Param_DTCStatuTestNotComplThisOperaCycle","Param_DTCStatuWarniIndicReque"};

	/**
	 * Each mask constant equals 1 << i for the bit index i used by the name arrays above.
	 */
	protected static final short DTC_STATUS_MASK_TEST_FAILED = 1;
	protected static final short DTC_STATUS_MASK_TEST_FAILED_THIS_OPERATION_CYCLE = 2;
	protected static final short DTC_STATUS_MASK_PENDING_DTC = 4;
	protected static final short DTC_STATUS_MASK_CONFIRMED_DTC = 8;
	protected static final short DTC_STATUS_MASK_TEST_NOT_COMPLETED_SINCE_LAST_CLEAR = 16;
	protected static final short DTC_STATUS_MASK_TEST_FAILED_SINCE_LAST_CLEAR = 32;
	protected static final short DTC_STATUS_MASK_TEST_NOT_COMPLETED_THIS_OPERATION_CYCLE = 64;
	protected static final short DTC_STATUS_MASK_WARNING_INDICATOR_REQUESTED = 128;

	/**
	 * Seven characters: a system letter, one digit 0 to 3, then five hex digits. Example:
	 * "C012345" matches, while "C412345" and "c012345" do not.
	 */
	public static final String DTC_SAE_J2012_REGEX = "[BCPU][0-3][0-9A-F]{5}";
	/**
	 * The six hex digits after the letter can reach at most 0x3FFFFF = 4194303, so offsets
	 * 0x400000 apart (4194304, 8388608, 12582912) keep the four system ranges from overlapping.
	 */
	public static final int DTC_OFFSET_VALUE_POWERTRAIN_SYSTEMS = 0;
	public static final int DTC_OFFSET_VALUE_CHASSIS_SYSTEMS = 4194304;
	public static final int DTC_OFFSET_VALUE_BODY_SYSTEMS = 8388608;
	public static final int DTC_OFFSET_VALUE_NETWORK_SYSTEMS = 12582912;

	/**
	 * Raw input values that readInputParameters stores. initializeInputParameterValues seeds the
	 * memory type and status fields with defaults first, so inputs that are absent keep them.
	 */
	protected String filterByReportedEnvironmentData = null;
	protected String dtcMemoryType = null;
	protected String memorySelection = null;
	protected String dtcStatusWarningIndicatorRequested = null;
	protected String dtcStatusTestNotCompletedThisOperationCycle = null;
	protected String dtcStatusTestFailedSinceLastClear = null;
	protected String dtcStatusTestNotCompletedSinceLastClear = null;
	protected String dtcStatusConfirmedDTC = null;
	protected String dtcStatusPendingDTC = null;
	protected String dtcStatusTestFailedThisOperationCycle = null;
	protected String dtcStatusTestFailed = null;

	/**
	 * When true, filtered() drops any later DTC whose display code has already been seen; the
	 * public constructor turns it off.
	 */
	protected boolean isFilterActive = false;
	/**
	 * String written to Param_DTCExtenDataRecorNumbe of the extended-data request. null means no
	 * extended-data request is sent; readOutStateMasks sets it to null when a "test not completed"
	 * bit is targeted.
	 */
	protected String extendedDataRecordNumbersToRead = null;
	/**
	 * Bits whose input was "don't care". extractDTCAndStateMap does not read it; it appears only
	 * in debug output.
	 */
	protected long subMask;
	/**
	 * Bit i set means a status-mask request with only bit i "on" is sent. It is -1L when
	 * IPA_DTCStatuMask is absent, which makes all eight bits requested.
	 */
	protected long targetState;
	/**
	 * Display codes already reported, used only while isFilterActive is true. The first DTC with a
	 * given code is kept.
	 */
	protected Set<String> filterMap = new TreeSet<>();

	/**
	 * Database DTCs keyed by numeric trouble code, filled by collectDTCs and used to find the
	 * display code and text.
	 */
	protected Map<Long, MCDDbDiagTroubleCode> dtcToDisplayCode = new TreeMap<>();
	/**
	 * Response record of the last status-mask reply that listed each DTC; setDTCAndSet copies it
	 * into the output and library lookups fall back to it.
	 */
	protected Map<Long, MCDResponseParameters> dtcToStruct = new TreeMap<>();
	/**
	 * Availability mask from the most recent successful status-mask response, so each later
	 * request overwrites it. It stays null if none succeeded.
	 */
	protected MCDValue availibilityMask = null;
	/**
	 * Counts only DTCs that passed every filter and got an output record; execute's finally block
	 * writes it to Param_NumbeOfDTCs.
	 */
	protected long numberOfDTCs = 0;
	protected AddWithContentHelper addWithContentHelper = null;
	/**
	 * Set by determineSupportOfDevelopmentDTCs. Together with a non-standard memory type, it
	 * switches every request and response name to the user-defined memory variants.
	 */
	protected boolean isSupportingDevelopmentDTCs = false;
	/**
	 * Set when IPA_DTCMemorType equals "Standard", and true when that input is absent.
	 */
	protected boolean isStandardDTCMemory = false;

	/**
	 * Default job: duplicate filtering off, and the record-number text "All DTC Extended Data
	 * Record Numbers" is sent in every extended-data request.
	 */
	public MCD3_ReadAllDTCFreezFrame() {
		this(false, "All DTC Extended Data Record Numbers");
	}

	protected MCD3_ReadAllDTCFreezFrame(boolean pIsFilterActive, String pExtendedDataRecordNumbersToRead) {
		super(REVISION, OutputParameterValue.ReadAllDTCFreezFrame.JobStatusCode.class);
		this.isFilterActive = pIsFilterActive;
		this.extendedDataRecordNumbersToRead = pExtendedDataRecordNumbersToRead;
		// The helper copies a MUX branch with its content into the output environment data in
		// readExtendedDTCInfo.
		this.addWithContentHelper = new AddWithContentHelperImpl(logger);
	}

	/**
	 * Returns true only for a repeated display code while filtering is on. On the first sight of a
	 * code it records the code and returns false, so calling it has a side effect and it must run
	 * once per DTC.
	 */
	protected boolean filtered(String s) {
		if (!isFilterActive) {
			return false;
		}
		logger.debug("Filter: " + filterMap.contains(s));
		if (filterMap.contains(s)) {
			return true;
		} else {
			filterMap.add(s);
			return false;
		}
	}


	/**
	 * Runs the whole job in a fixed order; later steps read fields that earlier steps fill. An
	 * IllegalAccessException thrown by a step has already set jobStatus and only ends the try
	 * block. Any other exception sets the generic read failure. In both cases the finally block
	 * still writes the DTC count and status, adds the common outputs, sends the result and
	 * releases the managed MCD objects.
	 */
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob)  {

		MCDResponseParameter jobResultStructure = null;
		MCDResult jobResult = null;
		MCDResponse jobResponse = null;
		Map<Long,Long> dtcList = null;
		// This optimistic status holds unless a step replaces it. Sub-steps record failures by
		// writing to the jobStatus field directly.
		jobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;

		try {
			// Preparation reads inputs and selects standard or user-defined memory. A status other
			// than NO_ERROR is kept, and the steps below still run.
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			if(jobStatus == JobStatus.NO_ERROR){
				/* jobStatus is not set by prepareJob() and NO_ERROR was set */
				jobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
			}
			logger.debug("Init..");
			// The final result and its response are created before any ECU request so the finally
			// block can always fill and send them, even after an early abort.
			jobResult = createFinalResult();
			jobResponse = addResponse(jobResult,true);

			/* Get job output structure */
			logger.debug("Get JobOutput Structure..");

			//Header
			jobResultStructure = jobResponse.getResponseParameters().getItemByName("OPA_JobResul");

			// Must run before readExtendedDTCInfo, which looks up display codes in
			// dtcToDisplayCode; a failure throws IllegalAccessException and skips everything up to
			// the finally block.
			collectDTCs();

			logger.debug("----------------------- Read out State Mask from Input ----------------");

			// Fills targetState, which extractDTCAndStateMap reads next, and may clear
			// extendedDataRecordNumbersToRead so that no extended data is requested.
			readOutStateMasks();


			logger.debug("----------------------- Request DTC for every Bit   ----------------");
			// Returns DTC value to accumulated status, sorted by DTC value because it is a
			// TreeMap; readExtendedDTCInfo reports DTCs in that order.
			dtcList = extractDTCAndStateMap();

			printDTCResult(dtcList);

			logger.debug("----------------------- Read extended Information   ----------------");
			// availibilityMask was set as a side effect of the status-mask requests above.
			readExtendedDTCInfo(jobResultStructure, dtcList, availibilityMask);

			logger.debug("success!");
		} catch (IllegalAccessException e) {
			// intended to abort the job on this point
		} catch (Exception e) {
			// The return below still lets the finally block run, so a result is sent even after an
			// unexpected exception.
			jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
			logger.logThrowable(e);
			return;
		} finally {
			try {
				// numberOfDTCs holds whatever was counted before any abort, so a partial run
				// reports its partial count.
				setNumberOfDTCs(jobResponse, numberOfDTCs);
				// Any status whose enum position comes before
				// READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS is mapped to the generic read failure
				// before it is written, so only statuses from that point on in the enum reach the
				// output unchanged.
				if (jobStatus.compareTo(JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
					jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				}
				setStatus(jobResponse, jobStatus);
			} catch (Exception e) {
				/* JobStatus could not be set so just log exception and do not change jobStatus */
				logger.logThrowable(e);
			}
			// Runs outside the inner try, after the status has been written.
			super.addCommonOutputParameters(jobResponse);

			// Sends the result first, then clears the managed objects and the per-call job
			// context, which the result may still reference until it is sent.
			dumpAndSendFinalResult(jobResult);
			// Releases every MCD object created through mcdObjectManager during this run,
			// including the diagnostic services and values.
			mcdObjectManager.cleanup();
			jobContext.remove();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Initial input parameters with default values.
	 */
	protected void initializeInputParameterValues() {
		// Called before readInputParameters so that every input the request omits keeps these
		// values.
		logger.trace("Entering initializeInputParameterValues().");
		/* Standard is active by default, so user memory selection is not needed */
		this.dtcMemoryType = "Standard";
		// Keeps isStandardDTCMemory consistent with the default memory type; readInputParameters
		// recomputes it only when IPA_DTCMemorType is present.
		isStandardDTCMemory = true;
		/* Initialize status bits with defaults */
		this.dtcStatusWarningIndicatorRequested = "don't care";
		this.dtcStatusTestNotCompletedThisOperationCycle = "don't care";
		this.dtcStatusTestFailedSinceLastClear = "don't care";
		this.dtcStatusTestNotCompletedSinceLastClear = "don't care";
		// Only the confirmed and pending bits default to "on", which matches the defaults that
		// readOutStateMasks derives from DEFAULT_VALUES.
		this.dtcStatusConfirmedDTC = "on";
		this.dtcStatusPendingDTC = "on";
		this.dtcStatusTestFailedThisOperationCycle = "don't care";
		this.dtcStatusTestFailed = "don't care";
		logger.trace("Leaving initializeInputParameterValues().");
	}

	/**
	 * Read input parameter values from job request parameters and store them in the corresponding local variables.
	 * 
	 * @param pRequestParameters - MCD request parameters.
	 * 
	 * @return Job status code.
	 * 
	 * <table border="1">
	 *   <tr>
	 *     <th>Code</th>
	 *     <th>Description</th>
	 *   </tr>
	 *   <tr>
	 *     <td>{@link JobStatus#EXCEPTION_CAUGHT}</td>
	 *     <td>An exception was thrown while reading the input parameters.</td>
	 *   </tr>
	 * </table>
	 */
	@Override
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
		// Starts as success. It is only replaced by the result of the nested IPA_DTCStatuMask
		// call, and each error path returns immediately instead.
		JobStatus currentJobStatus = JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS;
		long numberOfInputParameters = 0;
		MCDRequestParameter inputParameter = null;
		MCDRequestParameters nestedParameters = null;
		String inputParameterName = null;
		logger.trace("Entering readInputParameters(...).");

		/* Read out number of job input parameters */
		try {
			// A request with zero parameters skips the loop and returns success, so all defaults
			// stay in place.
			numberOfInputParameters = pRequestParameters.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);

		/* Iterate over job input parameters */
		for (long i = 0; i < numberOfInputParameters; i++) {
			/* Read out job input parameter by index */
			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.error("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				/* Finish job immediately */
				return JobStatus.EXCEPTION_CAUGHT;
			}

			/* Get SHORT-NAME of itemized job input parameter */
			try {
				inputParameterName = inputParameter.getShortName();
			} catch (MCDException mcde) {
				logger.error("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				/* Finish job immediately */
				return JobStatus.EXCEPTION_CAUGHT;
			}

			/* Check name of itemized job input parameter to read its value. */
			if (inputParameterName.equals("IPA_DTCStatuMask")) {
				/* Get nested parameters - This is required for the structured input parameter! */
				try {
					// IPA_DTCStatuMask is a structure; its child status-bit parameters are read by
					// calling this same method on them, and whatever status that call returns
					// becomes this level's result.
					nestedParameters = inputParameter.getParameters();
				} catch (MCDException mcde) {
					logger.error("Error getting nested parameters of job input parameter \"IPA_DTCStatuMask\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}

				/* Recursively process nested parameters */
				currentJobStatus = readInputParameters(nestedParameters);
			} else if (inputParameterName.equals("IPA_FilteByReporEnvirData")) {
				try {
					filterByReportedEnvironmentData = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_FilteByReporEnvirData\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_DTCMemorType")) {
				try {
					dtcMemoryType = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
					// Any text other than exactly "Standard" selects user-defined memory handling,
					// provided determineSupportOfDevelopmentDTCs later enables it.
					isStandardDTCMemory = dtcMemoryType.equals("Standard");
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_DTCMemorType\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("IPA_MemorSelec")) {
				try {
					memorySelection = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_MemorSelec\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuWarniIndicReque")) {
				try {
					dtcStatusWarningIndicatorRequested = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuWarniIndicReque\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestNotComplThisOperaCycle")) {
				try {
					dtcStatusTestNotCompletedThisOperationCycle = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuTestNotComplThisOperaCycle\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaileSinceLastClear")) {
				try {
					dtcStatusTestFailedSinceLastClear = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuTestFaileSinceLastClear\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestNotComplSinceLastClear")) {
				try {
					dtcStatusTestNotCompletedSinceLastClear = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuTestNotComplSinceLastClear\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuConfiDTC")) {
				try {
					dtcStatusConfirmedDTC = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuConfiDTC\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuPendiDTC")) {
				try {
					dtcStatusPendingDTC = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuPendiDTC\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaileThisOperaCycle")) {
				try {
					dtcStatusTestFailedThisOperationCycle = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuTestFaileThisOperaCycle\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals("Param_DTCStatuTestFaile")) {
				try {
					dtcStatusTestFailed = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"Param_DTCStatuTestFaile\".");
					logger.logThrowable(mcde);
					/* Finish job immediately */
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else {
				/* For the current job implementation the omission of unknown job input parameters is OK */
				logger.warn("Ignoring unknown input parameter with name \"" + inputParameterName + "\"!");
			}
		}

		logger.trace("Leaving readInputParameters(...).");
		return currentJobStatus;
	}


	/**
	 * Debug-only listing of the accumulated DTC map with targetState and subMask in binary.
	 * Exceptions are logged and never reach the caller.
	 */
	protected void printDTCResult(Map<Long,Long> dtcList){

		// Returns early when the configured level ranks below DEBUG in the LogLevel enum order, so
		// the map is not walked for output that would be dropped.
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) < 0){
			return;
		}
		try {
			logger.debug("---------------- Found DTC Mapping for TargetState "+Long.toBinaryString(targetState)+" Submask: "+Long.toBinaryString(subMask)+" --------");
			Iterator<Map.Entry<Long, Long>> iter = dtcList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<Long, Long> entry = iter.next();
				logger.debug("DTC 0x"+Long.toHexString(entry.getKey()).toUpperCase()+" State "+Long.toBinaryString(entry.getValue()));
			}
			logger.debug("---------------------------------------------------");
		} catch (Exception e) { logger.logThrowable(e); }

	}

	/**
	 * Sends the status-mask read once per set bit of targetState, each time with only that bit
	 * "on", and merges the replies. Each DTC's status is the OR over all replies that listed it,
	 * plus 0x100 when its code came from Param_DTCUDSLibra. Only a failure to create the service
	 * aborts the job; a failed single bit is logged and skipped.
	 */
	protected Map<Long,Long> extractDTCAndStateMap() throws IllegalAccessException {

		Map<Long, Long> dtcList = null;
		MCDDiagComPrimitive readDtcInformationReportDtcByStatusMask = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameters requestParameters_dtcStatusMask = null;
		MCDRequestParameter requestParameter_memorySelection = null;
		MCDValue value_memorySelection = null;

		int bit = 1;
		MCDResponseParameters readDTCResultParameters = null;
		MCDResponseParameters currentDTC = null;
		Long dtcValue = null;
		long dtcState = 0;


		logger.debug("Start readDTC by Status Mask");
		dtcList = new TreeMap<>();

		/* Create available service either for user defined or standard DTC handling */
		if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
			// User-defined memory needs a memory selector, and its status bits sit one level down
			// in Param_DTCStatuMask, while the standard service carries the bits at top level.
			try {
				readDtcInformationReportDtcByStatusMask = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask");
				requestParameters = readDtcInformationReportDtcByStatusMask.getRequest().getRequestParameters();

				/* Assign memory selector for user defined DTC handling */
				requestParameter_memorySelection = requestParameters.getItemByName("Param_MemorSelec");
				// Type code 14 is the same type used for the other text values built with
				// setValueAsString in this class. Here it carries the memorySelection input
				// string.
				value_memorySelection = mcdObjectManager.createManagedValue(14);
				value_memorySelection.setValueAsString(this.memorySelection);
				requestParameter_memorySelection.setValue(value_memorySelection);

				/* Extract sub parameter to assign the status bits */
				requestParameters_dtcStatusMask = requestParameters.getItemByName("Param_DTCStatuMask").getParameters();
			} catch (Exception e) {
				jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug("Create DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask failed!");
				logger.logThrowable(e);
				throw new IllegalAccessException();
			}
		} else {
			try {
				readDtcInformationReportDtcByStatusMask = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCByStatuMask");
				requestParameters = readDtcInformationReportDtcByStatusMask.getRequest().getRequestParameters();

				/* Extract sub parameter to assign the status bits */
				requestParameters_dtcStatusMask = requestParameters;
			} catch (Exception e) {
				jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug("Create DiagnServi_ReadDTCInforReporDTCByStatuMask failed!");
				logger.logThrowable(e);
				throw new IllegalAccessException();
			}
		}

		logger.debug("Iterate over all bits..");
		// The loop count comes from SERVICE_BIT_NAMING, but the development array and the mapping
		// arrays have the same eight entries, so the indices line up.
		for (int i = 0; i < SERVICE_BIT_NAMING.length; i++) {
			try {

				logger.debug(Long.toBinaryString(targetState) + " & " + Long.toBinaryString(bit) + " = " + Long.toBinaryString(targetState & bit));
				// bit always equals 1 << i here, so this is true exactly when bit i of targetState
				// is set. Example: targetState 0b1100 sends requests only for i = 2 and i = 3.
				if ((targetState & bit) == (1 << i)) {

					logger.debug("~~~~~~ Execute Request for Bitmask  " + Long.toBinaryString(bit) + " ~~~~~~~~~~~~~");
					// Rewrites all eight mask bits on the same reused service before each run, so
					// no bit from the previous iteration stays "on".
					setServiceInputStateBit(requestParameters_dtcStatusMask, i);
					readDTCResultParameters = executeReadbyStatusMask(readDtcInformationReportDtcByStatusMask);

					// Each item of the returned list is one DTC record with its code and
					// status-bit parameters.
					long size = readDTCResultParameters.getCount();
					for (long k = 0; k < size; k++) {
						/* Loop over results for DTCs */
						logger.debug("iterate over results..(" + k + "-" + size + ")");
						currentDTC = readDTCResultParameters.getItemByIndex(k).getParameters();

						/* Extract the DTC value from the current DTC */
						dtcValue = null;
						// dtcState is reset for every record, so the 0x100 marker below belongs
						// only to the current record until it is merged into the map.
						if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
							dtcState = 0;
							try {
								// Prefers the database DTC object attached to the parameter. If no
								// database DTC is attached and an MCDException results, the raw
								// 32-bit value is used.
								dtcValue = new Long(currentDTC.getItemByName("Param_DTCUDSUserDefinMemor").getDbDTC().getTroubleCode());
							} catch (MCDException mcde) {
								dtcValue = new Long(currentDTC.getItemByName("Param_DTCUDSUserDefinMemor").getValue().getUint32());
							}
						} else {

							try {
								dtcState = 0;
								// Standard memory tries three sources in order: the database DTC
								// of Param_DTCUDS, the database DTC of Param_DTCUDSLibra, and
								// finally the raw value of Param_DTCUDS.
								dtcValue = new Long(currentDTC.getItemByName("Param_DTCUDS").getDbDTC().getTroubleCode());
								logger.debug("Standard DTC via Param_DTCUDS");
							} catch (MCDException mcde) {
								try {
									currentDTC.getItemByName("Param_DTCUDSLibra");
									// Set before the library lookup so that setDTCFallback later
									// sees a state above 0xFF. If getDbDTC on the library
									// parameter fails after this point, the marker remains
									// although the raw value is used.
									dtcState = 0x100; // > 255 needed by code further down
									dtcValue = new Long(currentDTC.getItemByName("Param_DTCUDSLibra").getDbDTC().getTroubleCode());
									logger.debug("Standard DTC via Param_DTCUDSLibra");
								} catch (MCDException mcde2) {
									// Last resort: no database object is available, so the DTC
									// text and display code are looked up later from the maps
									// alone.
									dtcValue = new Long(currentDTC.getItemByName("Param_DTCUDS").getValue().getUint32());
									logger.debug("DTC without corresponding object");
								}

								if (dtcState >= 256) {
									logger.debug("DTC fallback is available");
								} else
									logger.debug("DTC fallback is not available");
							}
						}

						/* Assign the packet to a map, so we can use the extracted value to group packets */
						dtcToStruct.put(dtcValue, currentDTC);

						/* Get DTC State for each bit out of the current DTC and add it to the state of already received packets for the same DTC value */
						dtcState |= getDTCStatus(currentDTC);
						// Merges with earlier replies for the same DTC. Example: one DTC with
						// state 0b0100 from the pending query and 0b1100 from the confirmed query
						// is stored as 0b1100, or 0x10C if it came from the library.
						if (dtcList.containsKey(dtcValue)) {
							dtcState |= dtcList.get(dtcValue).longValue();
						}
						// Overwrites the previous entry with the merged value.
						dtcList.put(dtcValue, new Long(dtcState));
						logger.debug("Store 0x" + Long.toHexString(dtcValue) + " - " + Long.toBinaryString(dtcState & 0xFF) + ")");
					}
				}
			} catch (IllegalAccessException e) {
			}
			//no error if it's not available.
			catch (Exception e) {
				/* Faulty diag service executions ignore the current bit by only logging it */
				logger.logThrowable(e);
			}
			// Shifted outside the try so that bit stays equal to 1 << i even when an iteration
			// fails.
			bit <<= 1;
		}

		return dtcList;
	}

	/**
	 * Runs one prepared status-mask request synchronously and returns the list of DTC records from
	 * the expected positive response. It also stores the availability mask and reports progress.
	 * Any failure sets the generic read status and throws IllegalAccessException, which the
	 * caller's loop catches so that the remaining bits are still tried.
	 */
	protected MCDResponseParameters executeReadbyStatusMask(MCDDiagComPrimitive service19020C) throws IllegalAccessException {
		MCDResult result19020C = null;
		MCDResponse response19020C = null;
		logger.debug("Sub 2");
		try {
			printRequest(service19020C);
			// The same primitive object is executed once per status bit, with its parameters
			// rewritten in between.
			result19020C = service19020C.executeSync();

			//Output technical information to debug (if applicable)
			try {
				logger.debug("ReadByStatuMask: Request  PDU:" + vendorSpecific.pduValue2String(service19020C.getRequest().getPDU()));
				logger.debug("Response PDU: " + vendorSpecific.pduValue2String(result19020C.getResponses().getItemByIndex(0).getResponseMessage()));
			} catch (Exception e) {
				/* Ignore errors when generating debug message */
			}

			// Progress is set to 10 after every request, not increased per bit.
			jobApi.setProgress(logicalLink, job, (short) 10);

			logger.debug("Sub 3");
			/* check if no error message; error code 0xC028 is not treated as failure */
			if (result19020C.hasError() && result19020C.getError().getCode() != 0xc028){
				// An error with code 0xC028 is let through and processed like a normal result;
				// every other error aborts this bit.
				jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
				logger.debug("has Error: true");
				logger.logMcdError(result19020C.getError());
				throw new IllegalAccessException();
			}

			/* Get expected response by name */
			if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
				// Selects the response by name, so an unexpected response name leads to a failed
				// lookup and this bit is treated as failed.
				response19020C = result19020C.getResponses().getItemByName("Resp_ReadDTCInforReporUserDefMemorDTCByStatuMask");
			} else {
				response19020C = result19020C.getResponses().getItemByName("Resp_ReadDTCInforReporDTCByStatuMask");
			}
			if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
				mcdObjectDumper.dumpResponse(response19020C, 1, false);
			}

			if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
				try {
					// The user-defined response nests the mask byte in a structure; the standard
					// response holds it directly. A missing mask is only logged and leaves the
					// previous value in place.
					availibilityMask = ((response19020C.getResponseParameters().getItemByName("Param_DTCStatuAvailMask")).getParameters().getItemByName("Param_DTCStatuAvailMaskByte")).getValue();
				} catch (Exception e) {
					logger.debug("Failed to get Availibility Mask");
					logger.logThrowable(e);
				}
				// The record list in the user-defined reply has its own name, and its records
				// carry Param_DTCUDSUserDefinMemor instead of Param_DTCUDS.
				return (response19020C.getResponseParameters().getItemByName("Param_DTCAndStatuRecorUserDefinMemor")).getParameters();
			} else {
				try {
					availibilityMask = (response19020C.getResponseParameters().getItemByName("Param_DTCStatuAvailMask")).getValue();
				} catch (Exception e) {
					logger.debug("Failed to get Availibility Mask");
					logger.logThrowable(e);
				}
				return (response19020C.getResponseParameters().getItemByName("Param_DTCAndStatuRecor")).getParameters();
			}
		} catch (Exception e2) {
			try {
				logger.debug("Request PDU : " + vendorSpecific.pduValue2String(service19020C.getRequest().getPDU()));
				if (result19020C != null) {
					logger.debug(" Response:" + vendorSpecific.pduValue2String(result19020C.getResponses().getItemByIndex(0).getResponseMessage()));
				}
			} catch (Exception e) {
				/* Ignore errors when generating debug message */
			}
			logger.logThrowable(e2);
			jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
			// The caller uses this exception as a signal to skip the current bit.
			throw new IllegalAccessException();
		}
	}



	/**
	 * Writes all eight status-mask bits of the request: bit pOn gets its "set" text and every
	 * other bit its "clear" text. Example with pOn = 3: bit 3 becomes "Confirmed DTC", bit 2 "Not
	 * Pending DTC" and bit 0 "passive". It works on each value object in place and reassigns it,
	 * and throws if a bit name is missing.
	 */
	protected void setServiceInputStateBit(MCDRequestParameters srvInput, int pOn) throws Exception {
		MCDRequestParameter srvBitparam = null;
		MCDValue value = null;
		logger.debug("Set ServiceInputParameter for bit # " + pOn);

		// Only the parameter names differ between the two memory kinds; the texts come from the
		// same ON_OFF_MAPPING rows.
		if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
			for (int i = 0; i < SERVICE_BIT_NAMING_DEVELOPMENT.length; i++) {
				srvBitparam = srvInput.getItemByName(SERVICE_BIT_NAMING_DEVELOPMENT[i]);
				value = srvBitparam.getValue();
				value.setValueAsString(ON_OFF_MAPPING[i][i == pOn ? 0 : 1]);
				srvBitparam.setValue(value);
			}
		} else {
			for (int i = 0; i < SERVICE_BIT_NAMING.length; i++) {
				srvBitparam = srvInput.getItemByName(SERVICE_BIT_NAMING[i]);
				value = srvBitparam.getValue();
				value.setValueAsString(ON_OFF_MAPPING[i][i == pOn ? 0 : 1]);
				srvBitparam.setValue(value);
			}
		}
	}

	/**
	 * Builds one output record per DTC in dtcList. For each DTC it resolves the display code,
	 * optionally sends the extended-data request, applies the environment-data filter, fills the
	 * record fields and copies every MUX branch that is set into Param_EnvDatas. A failure for one
	 * DTC sets the extended-data status and moves on to the next DTC; only a failure outside the
	 * loop sets the generic read failure.
	 */
	protected void readExtendedDTCInfo(MCDResponseParameter jobResultStructure, Map<Long,Long> dtcList, MCDValue availMask) throws Exception{

		MCDResponseParameter Param_EnvDatasEOPF;
		String filterKey=null;
		boolean envDataFilter=false;
		boolean withEnvDataFilter = false;
		Map.Entry<Long,Long>				dtcEntry			= null;
		long								dtcValue;
		String									displayTroubleCode 	= null;
		MCDResponseParameter 			structure 			= null;

		MCDResponseParameter 			param_DTCAndStatuRecor 				= null;
		MCDResponseParameter 			param_DTCExtenDataRecorSTRUCT 		= null;

		logger.debug("Start Read Extended DTC:");

		try{
			// The filter is read again from the stored input parameters rather than from
			// filterByReportedEnvironmentData.
			filterKey = inputParameters.getItemByName("IPA_FilteByReporEnvirData").getValue().getValueAsString();
			// "all DTCs" turns the filter off; "DTCs with environment data only" keeps only DTCs
			// with records. Any other text keeps only DTCs without records. If the input is
			// missing, the filter is off.
			if (("all DTCs").equals(filterKey)) {

				withEnvDataFilter = false;
				envDataFilter = false;
			} else {
				envDataFilter = true;
				withEnvDataFilter = ("DTCs with environment data only").equals(filterKey);
			}
		} catch (MCDException mcde) {
			logger.debug("Failed setting EnvDataExist filter");
			logger.logThrowable(mcde);
			withEnvDataFilter = false;
			envDataFilter = false;
		}


		logger.debug("Filtermode: EnvDataFilter = " + (envDataFilter ? "On" : "Off") + " : " + (withEnvDataFilter ? "with Data" : "without Data"));

		//append FilterKey and Availibility Mask
		try{
			// A null mask, which happens when no status-mask request succeeded, fails inside and
			// is only logged.
			setAvailibilityMask(jobResultStructure, availMask);

			logger.debug("Sub 5");

			//Extract Extended Information for every DTC
			Iterator<Map.Entry<Long,Long>>	iterator = dtcList.entrySet().iterator();
			// Walks DTCs in ascending numeric order because dtcList is a TreeMap.
			while(iterator.hasNext()){
				dtcEntry = iterator.next();

				dtcValue		= dtcEntry.getKey().longValue();


				logger.debug("~~~~~~~~~ Extended Request for DTC 0x"+Long.toHexString(dtcValue)+" ~~~~~~~~~~~~~");

				/* Check if this dtc is excluded */
				logger.debug("Iter DTCs (" + dtcValue + ") 1");

				displayTroubleCode = "";
				try {
					logger.debug("Looking for DTC 0x" + Long.toHexString(dtcValue).toUpperCase());
					// A DTC missing from the database table makes get return null, and the call on
					// it throws; the catch then tries the library parameter instead.
					displayTroubleCode = this.dtcToDisplayCode.get(new Long(dtcValue)).getDisplayTroubleCode();

					//If false, skip this dtc
					logger.debug("DTC: [" + displayTroubleCode + "]");
					// With duplicate filtering on, a repeated display code skips the whole DTC
					// before any extended request is sent.
					if (filtered(displayTroubleCode)) {
						continue;
					}
					logger.debug("Iter DTCs (" + dtcValue + ") 2");
				} catch (Exception e) {
					try {
						logger.debug("Lookup failed, checking DTC library");
						// Uses the record kept in dtcToStruct from the status-mask reply, so this
						// works only for standard-memory DTCs that carried Param_DTCUDSLibra.
						displayTroubleCode = ((dtcToStruct.get(dtcValue)).getItemByName("Param_DTCUDSLibra").getDbDTC()).getDisplayTroubleCode();
						logger.debug("DTC from library: [" + displayTroubleCode + "]");
						if (filtered(displayTroubleCode)) {
							continue;
						}

						logger.debug("Iter DTCs (" + dtcValue + ") 2.1");
					} catch (Exception e2) {
						// The DTC is still reported, with display code "P000000", whose numeric
						// display value converts to 0. Duplicate filtering is not applied to this
						// fallback code.
						jobStatus = JobStatus.READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE;
						displayTroubleCode = "P000000";
					}

				}


				logger.debug("Iter DTCs (" + dtcValue + ") 3");
				//continue reading EnvData.
				try{

					MCDResponseParameters parameters = null;
					long completeDatasCounter = 0;
					MCDResult result1906 = null;

					// When record numbers were disabled, result1906 stays null and the state from
					// the status-mask phase is used below.
					if (this.extendedDataRecordNumbersToRead != null) result1906 = getExtendedResult(dtcValue);


					//if no extended information available, stop here.
					if ((result1906 == null) && (extendedDataRecordNumbersToRead != null) && (envDataFilter == true) && (withEnvDataFilter == true)) {
						// With the "data only" filter, a DTC whose extended request gave a
						// negative response is dropped, because it has no data.
						continue;
					}

					//we don't have to execute the service, if we use the old information from the first service
					long dtcState;
					// With extended data present, the status reported is the one in that reply,
					// not the value merged from the status-mask phase.
					if (result1906 != null) {
						logger.debug("Iter DTCs (" + dtcValue + ") 3a");
						MCDResponseParameters responseParams = result1906.getResponses().getItemByIndex(0).getResponseParameters();
						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							try {
								mcdObjectDumper.dumpResponseParameters(responseParams, 1);
								logger.flush();
							} catch (MCDException mcde) {
								logger.debug("Error dumping response parameters of 19 06!");
								logger.logThrowable(mcde);
							}
						}

						if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
							param_DTCAndStatuRecor = responseParams.getItemByName("Param_DTCAndStatuRecorUserDefinMemor");
							param_DTCExtenDataRecorSTRUCT = responseParams.getItemByName("Param_DTCExtenDataRecor");
						} else {
							param_DTCAndStatuRecor = responseParams.getItemByName("Param_DTCAndStatuRecor");
							param_DTCExtenDataRecorSTRUCT = responseParams.getItemByName("Param_DTCExtenDataRecor");
						}

						// getDTCStatus yields only bits 0 to 7, so the fallback marker is taken
						// from dtcEntry later, not from here.
						dtcState = getDTCStatus(param_DTCAndStatuRecor.getParameters());
						logger.debug("Iter DTCs (" + dtcValue + ") 4 " + getInfo(param_DTCExtenDataRecorSTRUCT));

						MCDResponseParameter eNVDAT_DTCExtenDataRecorFIELD = null;
						// Zero records: the DTC is dropped under the "data only" filter and
						// otherwise reported with an environment data count of 0.
						if (param_DTCExtenDataRecorSTRUCT.getParameters().getCount() == 0) {
							if (envDataFilter && withEnvDataFilter) {
								continue;
							}
						} else {
							eNVDAT_DTCExtenDataRecorFIELD = param_DTCExtenDataRecorSTRUCT.getParameters().getItemByIndex(0);

							// A first record of type 21 is a wrapper, and the record list is read
							// from its first child.
							if (eNVDAT_DTCExtenDataRecorFIELD.getType() == 21) {
								eNVDAT_DTCExtenDataRecorFIELD = eNVDAT_DTCExtenDataRecorFIELD.getParameters().getItemByIndex(0);
							}

							logger.debug("Iter DTCs (" + dtcValue + ") 5 " + getInfo(eNVDAT_DTCExtenDataRecorFIELD));
							parameters = eNVDAT_DTCExtenDataRecorFIELD.getParameters();
							// The number of records becomes the environment data count written
							// below, before pages that cannot be used are subtracted.
							completeDatasCounter = parameters.getCount();

							logger.debug("EnviromentData Exist-Filter " + (envDataFilter ? "" : "not ") + "found!");
							// The "data only" filter drops DTCs with no records, and the "without
							// data" filter drops DTCs that have records.
							if (envDataFilter &&
								((withEnvDataFilter && completeDatasCounter <= 0) ||//filter for envDataExist mode and no data was found
										(!withEnvDataFilter && completeDatasCounter > 0))//filter for envDataButNo mode and data was found
							) {
								continue;
							}
						}
					} else {
						// No extended request was made or it failed, so the merged status from the
						// status-mask phase is used.
						dtcState = dtcEntry.getValue().longValue();
					}
					//add dtc data to result structure

					//add new subStructure
					logger.debug("Iter DTCs (" + dtcValue + ") 11");
					// Each DTC appends a new element to the output field Param_EOPFDTCInforParam;
					// nothing before this point writes to the output.
					MCDResponseParameter dtcInfoRecor = (jobResultStructure.getParameters().getItemByName("Param_EOPFDTCInforParam").getParameters()).addElement();
					// An element of type 22 wraps its content, and the newest entry is its last
					// child.
					if (dtcInfoRecor.getType() == 22) {
						structure = dtcInfoRecor.getParameters().getItemByIndex(dtcInfoRecor.getParameters().getCount() - 1);
					} else {
						structure = dtcInfoRecor;
					}
					// The setters run in a fixed order but are independent. Only
					// setDTCSetInformation propagates exceptions, which drop the rest of this DTC
					// through the per-DTC catch.
					setDTCSetInformation(structure, displayTroubleCode, dtcValue, dtcState);
					setDTCAndSet(structure, dtcValue);
					setActiveParam(dtcState, structure);
					// Takes the status-mask phase value, not dtcState, because only that value can
					// carry the 0x100 library marker.
					setDTCFallback(dtcEntry.getValue().longValue(), structure);

					// Type code 11 is the code this class uses for every value set with setUint32.
					// The same value object is decremented below for each page left out.
					MCDResponseParameter Param_EnvDatasCount = structure.getParameters().getItemByName("Param_EnvDatasCount");
					MCDValue datasCountValue = mcdObjectManager.createManagedValue(11);
					datasCountValue.setUint32(completeDatasCounter);
					Param_EnvDatasCount.setValue(datasCountValue);

					// Only outputs that define Param_DTCSnapsRecorCount get it, and it is always 0
					// here.
					if (Arrays.asList(structure.getParameters().getNames()).contains("Param_DTCSnapsRecorCount")) {
						logger.debug("Setting snapshot record count.");
						MCDResponseParameter param_snapShotRecordCount = structure.getParameters().getItemByName("Param_DTCSnapsRecorCount");
						MCDValue value_snapShotRecordCount = mcdObjectManager.createManagedValue(11);
						value_snapShotRecordCount.setUint32(0);
						param_snapShotRecordCount.setValue(value_snapShotRecordCount);
					}


					// Counted only after the record has been added and its fields set, so DTCs
					// dropped by any filter or failure are not counted.
					numberOfDTCs++;

					if (result1906 == null) {
						// With the filter off and record numbers requested, a missing extended
						// result marks the job as an extended-data failure while the DTC stays in
						// the output.
						if (!envDataFilter && this.extendedDataRecordNumbersToRead != null) {
							jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
						}
						continue;
					}


					//iterate over different EnvSnapshots

					Param_EnvDatasEOPF = structure.getParameters().getItemByName("Param_EnvDatas");

					if (parameters != null) {

						for (long dataID = 0; dataID < parameters.getCount(); dataID++) {
							logger.debug("Iter DTCs (" + dtcValue + ") 12 ");
							MCDResponseParameter paramSTRUC_DTCExtenDataRecor = parameters.getItemByIndex(dataID);
							logger.debug("Iter DTCs (" + dtcValue + ") 12b " + getInfo(paramSTRUC_DTCExtenDataRecor));


							logger.debug("Iter DTCs (" + dtcValue + ") 13 ");
							MCDResponseParameters param_STRUC_DTCExtenDataRecorCollection = paramSTRUC_DTCExtenDataRecor.getParameters();

							//iterate over different Pages of one long EnvData
							logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages over " + param_STRUC_DTCExtenDataRecorCollection.getCount() + " Elements");
							// Each record may span several pages; every page is a MUX and gets its
							// own output element.
							for (int envDataInd = 0; envDataInd < param_STRUC_DTCExtenDataRecorCollection.getCount(); envDataInd++) {
								try {
									logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 1");

									MCDResponseParameter muxParamDTCExtenDataRecor = param_STRUC_DTCExtenDataRecorCollection.getItemByIndex(envDataInd);
									logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 3 " + getInfo(muxParamDTCExtenDataRecor));


									/* Erroneous environment data is only logged and processed further */
									if (muxParamDTCExtenDataRecor.hasError()) {
										// An erroneous page is logged unless its first branch is
										// named Case_StandFreezFrameDynam, and in both cases it is
										// still processed.
										if (!muxParamDTCExtenDataRecor.getParameters().getItemByIndex(0).getShortName().equals("Case_StandFreezFrameDynam")) {
											logger.debug("Processing erroneous environment data with index " + envDataInd + " (" + muxParamDTCExtenDataRecor.getParameters().getItemByIndex(0).getShortName() + ")!");
										}
									}

									long numberOfMuxBranches = muxParamDTCExtenDataRecor.getParameters().getCount();
									// Exactly one child means a branch is selected and its content
									// can be copied. Any other count omits the page and decrements
									// Param_EnvDatasCount. Example: 3 records with one page left
									// out give a count of 2.
									if (numberOfMuxBranches == 1) {
										//MUX has branches

										MCDResponseParameter caseBranch = muxParamDTCExtenDataRecor.getParameters().getItemByIndex(0);

										logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 4" + getInfo(caseBranch));

										logger.debug("SHORT-NAME of Param_EnvDatasEOPF: " + Param_EnvDatasEOPF.getShortName());
										logger.debug("Type of Param_EnvDatasEOPF: " + McdEnumDecoder.decodeMcdDataType(Param_EnvDatasEOPF.getType()));
										// Adds one output environment data entry per usable page.
										MCDResponseParameter envDataSTRUCT = Param_EnvDatasEOPF.getParameters().addElement();
										logger.debug("SHORT-NAME of envDataSTRUCT: " + envDataSTRUCT.getShortName());
										logger.debug("Type of envDataSTRUCT: " + McdEnumDecoder.decodeMcdDataType(envDataSTRUCT.getType()));
										// A type 22 element is unwrapped to its last child, and a
										// type 17 first child is unwrapped to its own first child,
										// to reach the MUX that receives the branch.
										if (envDataSTRUCT.getType() == 22) {
											envDataSTRUCT = envDataSTRUCT.getParameters().getItemByIndex(envDataSTRUCT.getParameters().getCount() - 1);
										}
										logger.debug("SHORT-NAME of envDataSTRUCT: " + envDataSTRUCT.getShortName());
										logger.debug("Type of envDataSTRUCT: " + McdEnumDecoder.decodeMcdDataType(envDataSTRUCT.getType()));
										MCDResponseParameter param_EnvDataMUX = envDataSTRUCT.getParameters().getItemByIndex(0);
										logger.debug("SHORT-NAME of param_EnvDataMUX: " + param_EnvDataMUX.getShortName());
										logger.debug("Type of param_EnvDataMUX: " + McdEnumDecoder.decodeMcdDataType(param_EnvDataMUX.getType()));
										if (param_EnvDataMUX.getType() == 17) {
											param_EnvDataMUX = param_EnvDataMUX.getParameters().getItemByIndex(0);
										}
										logger.debug("SHORT-NAME of param_EnvDataMUX: " + param_EnvDataMUX.getShortName());
										logger.debug("Type of param_EnvDataMUX: " + McdEnumDecoder.decodeMcdDataType(param_EnvDataMUX.getType()));

										logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 2");
										// Only logs the database cases of the output MUX for
										// debugging; an error here does not stop the copy below.
										try {
											/* Dump the cases of the database MUX */
											MCDDbParameter dbMux = param_EnvDataMUX.getDbObject();
											MCDDbParameters cases = dbMux.getDbParameters();
											for (int i = 0; i < cases.getCount(); i++) {
												MCDDbParameter currentCase = cases.getItemByIndex(i);
												logger.debug("CASE[" + i + "]: " + currentCase.getShortName());

												MCDDbParameters caseParams = currentCase.getDbParameters();
												for (int j = 0; j < caseParams.getCount(); j++) {
													MCDDbParameter currentCaseParam = caseParams.getItemByIndex(j);
													logger.debug(" PARAM[" + j + "]: " + currentCaseParam.getShortName());
												}
											}
										} catch (MCDException mcde) {
											logger.warn("Error dumping db MUX!");
											logger.logThrowable(mcde);
										}

										// Creates the branch of the same name in the output MUX
										// and copies the branch's response parameters into it.
										addWithContentHelper.addMuxBranchWithContent(param_EnvDataMUX.getParameters(), caseBranch.getShortName(), caseBranch.getParameters());
										logger.debug("Iter DTCs (" + dtcValue + ") 13 : Iter pages 5");
									} else {
										logger.debug("Omitting environment data with index " + envDataInd + " due to MUX with unset MUX branch!");
										// datasCountValue is the same object already set on
										// Param_EnvDatasCount, and it is decremented and set
										// again.
										datasCountValue.setUint32(datasCountValue.getUint32() - 1);
										Param_EnvDatasCount.setValue(datasCountValue);
									}
								} catch (Exception e) {
									// A failing page sets the extended-data failure status, while
									// the other pages and DTCs still continue.
									jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
									logger.logThrowable(e);
								}
							}
						}
					} // if-Parameters
				} catch (Exception e) {
					// Reached for exceptions from the extended request or from building the
					// record; this DTC is left incomplete or missing and the loop goes on.
					jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED;
					logger.logThrowable(e);
				}
			}
		}
		catch (Exception e){
			// Only failures outside the DTC loop reach here, such as a missing result field.
			jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
			logger.logThrowable(e);
		}
	}

	/**
	 * Copies the availability mask from the status-mask response into Param_DTCStatuAvailMask of
	 * the job result. Any failure, including a null mask, is only logged.
	 */
	protected void setAvailibilityMask(MCDResponseParameter jobResultStructure, MCDValue availMask) {
		/*Param_DTCStatuAvailMask */
		try {
			logger.debug("AvailibilityMask: " + availMask.getValueAsString());
			(jobResultStructure.getParameters().getItemByName("Param_DTCStatuAvailMask")).setValue(availMask);
		} catch (Exception e) {
			logger.debug("Failed to set AvailibilityMask!");
			logger.logThrowable(e);
		}
	}

	/**
	 * Writes the display code, the raw trouble code, the numeric display value and the 8-bit
	 * status into the DTC record. Unlike the other setters it lets MCDException escape, so a
	 * failure drops the rest of this DTC in readExtendedDTCInfo.
	 */
	protected void setDTCSetInformation(MCDResponseParameter dtcInfoRecor, String displayTroubleCode, long dtcValue, long dtcState) throws MCDException {
		MCDResponseParameter structure;
		//add dtcmetaData for dtcInfoRecor
		logger.debug("setDTCSetInformation 4");

		for (int i = 0; i < dtcInfoRecor.getParameters().getCount(); i++) {
			logger.debug("Parameter [" + i + "]: " + dtcInfoRecor.getParameters().getItemByIndex(i).getShortName());
		}

		logger.debug("Type of dtcInfoRecor: " + McdEnumDecoder.decodeMcdDataType(dtcInfoRecor.getType()));
		// Resolves the writable structure: the last child for type 22, the only child when that
		// child has type 17, otherwise the record itself.
		if (dtcInfoRecor.getType() == 22) {
			structure = dtcInfoRecor.getParameters().getItemByIndex(dtcInfoRecor.getParameters().getCount() - 1);
		} else if (dtcInfoRecor.getParameters().getCount() == 1 && dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17) {
			structure = dtcInfoRecor.getParameters().getItemByIndex(0);
		} else {
			structure = dtcInfoRecor;
		}
		logger.debug("Type of structure: " + McdEnumDecoder.decodeMcdDataType(structure.getType()));

		MCDResponseParameter param = structure.getParameters().getItemByName("Param_DisplTroubCode");
		MCDValue value = mcdObjectManager.createManagedValue(14);
		value.setValueAsString(displayTroubleCode);
		param.setValue(value);

		param = structure.getParameters().getItemByName("Param_TroubCodeValue");
		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(dtcValue);
		param.setValue(value);

		param = structure.getParameters().getItemByName("Param_DisplTroubCodeValue");
		value = mcdObjectManager.createManagedValue(11);
		// Example: "C012345" gives 0x012345 + 4194304 = 4268869; a code that does not match the
		// format gives 0.
		value.setUint32(saeJ2012Dtc2IntegerValue(displayTroubleCode));
		param.setValue(value);

		logger.debug("setDTCSetInformation 5");
		param = structure.getParameters().getItemByName("Param_StatuOfDTC");
		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(dtcState);
		param.setValue(value);

		logger.debug("setDTCSetInformation 6");
	}

	/**
	 * Copies the status-mask record kept for this DTC into Param_DTCAndStatuRecor by matching
	 * short names, then sets Param_DTCText and Param_DTCTextTI. Every failure is logged and
	 * swallowed, so a partly filled record is possible. A DTC absent from dtcToStruct makes the
	 * copy fail as a whole, which leaves structure null and skips both text fields.
	 */
	protected void setDTCAndSet(MCDResponseParameter dtcInfoRecor, long dtcValue) {
		MCDResponseParameter structure = null;
		MCDResponseParameter sourceParam = null;

		logger.debug("set DTC and Status Record 1");
		// Holds the record of the last status-mask reply that listed this DTC.
		MCDResponseParameters sourceParams = this.dtcToStruct.get(new Long(dtcValue));
		MCDResponseParameter param;

		try {
			// Unwraps only a single child of type 17; the type 22 case was already resolved by the
			// caller.
			if (dtcInfoRecor.getParameters().getCount() == 1 && dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			} else {
				structure = dtcInfoRecor;
			}

			MCDResponseParameters params = structure.getParameters().getItemByName("Param_DTCAndStatuRecor").getParameters();

			long size = sourceParams.getCount();
			for (long i = 0; i < size; i++) {
				try {
					sourceParam = sourceParams.getItemByIndex(i);
					// The output uses the standard name Param_DTCUDS, so the user-defined code
					// parameter is renamed; every other parameter is matched by its own short
					// name.
					if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
						if (sourceParam.getShortName().equals("Param_DTCUDSUserDefinMemor")) {
							param = params.getItemByName("Param_DTCUDS");
						} else {
							param = params.getItemByName(sourceParam.getShortName());
						}
					} else {
						param = params.getItemByName(sourceParam.getShortName());
					}

					// A source parameter without a matching output name fails only for that
					// parameter.
					param.setValue(sourceParam.getValue());
					logger.debug("set DTC and Status Record : " + sourceParam.getShortName() + " -> " + param.getValue().getValueAsString());
				} catch (Exception e) {
					logger.debug("Failed to copy current DTC and Status Record! " + (sourceParam != null ? sourceParam.getShortName() : ""));
					logger.logThrowable(e);
				}

			}

		} catch (Exception e) {
			logger.debug("Failed to copy DTC and Status Record! ");
			logger.logThrowable(e);
		}

		if (structure != null) {
			param = null;
			try {
				logger.debug("set Param_DTCText");
				param = structure.getParameters().getItemByName("Param_DTCText");
				MCDDbDiagTroubleCode code = this.dtcToDisplayCode.get(new Long(dtcValue));
				// Text lookup order: the database table from collectDTCs, then the library
				// parameter of the stored record, then the literal "not Available".
				if (code == null) {
					try {
						logger.debug("DTC not found in map, trying library fallback.");
						code = ((sourceParams.getItemByName("Param_DTCUDSLibra")).getDbDTC());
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



		// Set independently of Param_DTCText; it uses the DTC's long-name ID from the vendor API
		// instead of the text.
		if (structure != null) {
			param = null;
			MCDResponseParameter dtcParam = null;
			try {
				logger.debug("set Param_DTCTextTI");
				param = structure.getParameters().getItemByName("Param_DTCTextTI");

				if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
					dtcParam = sourceParams.getItemByName("Param_DTCUDSUserDefinMemor");
				} else {
					dtcParam = sourceParams.getItemByName("Param_DTCUDS");
				}

				String ti;
				try {
					// Tries the main DTC parameter first, then Param_DTCUDSLibra; if both fail,
					// the text "not Available" is used.
					ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(dtcParam.getDbDTC());
				} catch (Exception e) {
					try {
						logger.debug("Failed to set DTC Text TI, trying DTC Library.");
						dtcParam = sourceParams.getItemByName("Param_DTCUDSLibra");
						ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(dtcParam.getDbDTC());
					} catch (Exception e2) {
						ti = "not Available";
						logger.debug("Failed to set DTC Text TI, missing DTC-Dop Entry!!: ");
						logger.logThrowable(e);
					}
				}


				// The value is created with the output parameter's own type, since this field's
				// type is not fixed in this code.
				MCDValue value = mcdObjectManager.createManagedValue(param.getType());
				value.setValueAsString(ti == null ? "not Available" : ti);
				param.setValue(value);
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
	 * Builds and sends the extended-data request for one DTC using the memory kind's service names
	 * and returns the result, or null when the first response is not the expected positive
	 * response. Database or communication errors surface as MCDException to the caller's per-DTC
	 * catch.
	 */
	protected MCDResult getExtendedResult(long dtcValue) throws MCDException {

		MCDDiagComPrimitive service1906 = null;
		MCDRequest request1906 = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter requestParameter_memorySelection = null;
		MCDRequestParameter requestParameter_dtcMaskRecord = null;
		MCDValue value_memorySelection = null;
		MCDValue value_dtcMaskRecord = null;

		// User-defined memory names the DTC field Param_DTCMaskRecor and also needs the memory
		// selector; the standard service uses Param_DTCMaskRecorGroupOfDTC.
		if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
			service1906 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe");
			request1906 = service1906.getRequest();

			requestParameters = request1906.getRequestParameters();

			requestParameter_dtcMaskRecord = requestParameters.getItemByName("Param_DTCMaskRecor");

			/* Assign memory selector for user defined DTC handling */
			requestParameter_memorySelection = requestParameters.getItemByName("Param_MemorSelec");
			value_memorySelection = mcdObjectManager.createManagedValue(14);
			value_memorySelection.setValueAsString(this.memorySelection);
			requestParameter_memorySelection.setValue(value_memorySelection);
		} else {
			service1906 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe");
			request1906 = service1906.getRequest();

			requestParameter_dtcMaskRecord = request1906.getRequestParameters().getItemByName("Param_DTCMaskRecorGroupOfDTC");
		}

		// The DTC value is written as an unsigned 32-bit value.
		value_dtcMaskRecord = mcdObjectManager.createManagedValue(11);
		value_dtcMaskRecord.setUint32(dtcValue);
		requestParameter_dtcMaskRecord.setValue(value_dtcMaskRecord);

		logger.debug("getExtendedResult DTCs 7");

		// The variable is reused for the record-number parameter. Its existing value object is
		// updated with the configured text, so the database decides how that text is coded.
		requestParameter_dtcMaskRecord = request1906.getRequestParameters().getItemByName("Param_DTCExtenDataRecorNumbe");
		MCDValue val = requestParameter_dtcMaskRecord.getValue();
		val.setValueAsString(this.extendedDataRecordNumbersToRead);
		requestParameter_dtcMaskRecord.setValue(val);
		printRequest(service1906);
		MCDResult result1906 = service1906.executeSync();

		//Output technical information to debug
		try {
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(result1906.getResponses().getItemByIndex(0).getResponseMessage()));
		} catch (Exception e) {
			/* Ignore errors when generating debug message */
		}

		logger.debug("getExtendedResult DTCs 8");

		// An error result is only printed here; the check on the response name below decides
		// whether null is returned.
		if (result1906.hasError()) {
			printMCDResult(result1906);
		}


		logger.debug("getExtendedResult DTCs 9");

		// Only the first response is examined.
		MCDResponse response1906 = result1906.getResponses().getItemByIndex(0);

		if (isSupportingDevelopmentDTCs && !isStandardDTCMemory) {
			if (!response1906.getShortName().equals("Resp_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe")) {
				logger.debug("ERROR: getExtendedResult DTCs (x) negative response on DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe");
				printMCDResult(result1906);
				try {
					logger.debug("Error: " + (response1906.getResponseParameters().getItemByName("Param_NegatRespoCode").getValue()).getValueAsString());
				} catch (Exception e) {
					/* Ignore errors when generating debug message */
				}
				return null;
			}
		} else {
			if (!response1906.getShortName().equals("Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe")) {
				logger.debug("ERROR: getExtendedResult DTCs (x) negative response on DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe");
				printMCDResult(result1906);
				try {
					logger.debug("Error: " + (response1906.getResponseParameters().getItemByName("Param_NegatRespoCode").getValue()).getValueAsString());
				} catch (Exception e) {
					/* Ignore errors when generating debug message */
				}
				return null;
			}
		}
		return result1906;
	}

	/**
	 * Builds targetState and subMask from the eight status-bit inputs in JOB_INPUT_BIT_NAMING
	 * order, using bit = 1 << i. "on" sets the target bit, "don't care" sets the subMask bit and
	 * also the target bit where the default is the set state, and any other text leaves both
	 * clear. Example: confirmed and pending "on" with the rest "don't care" gives targetState
	 * 0b1100 and subMask 0b11110011.
	 */
	protected void readOutStateMasks() {
		/* if true, only the old compatibility mode is used */

		boolean oldBehaviour = false;
		MCDRequestParameter ipaMask;
		MCDRequestParameters ipaMaskParams;
		int bit = 1;
		try {
			logger.debug("Extract StateMask from JobInputparameter");
			// Reads the stored request parameters again instead of the fields filled by
			// readInputParameters.
			ipaMask = inputParameters.getItemByName("IPA_DTCStatuMask");
			ipaMaskParams = ipaMask.getParameters();
			subMask = 0;
			targetState = 0;
		} catch (MCDException mcde) {
			logger.debug("No IPA_DTCStatuMask found! Default filtering used!");
			logger.logThrowable(mcde);
			ipaMaskParams = null;
			oldBehaviour = true;
			// Starting from -1L, ORing default bits changes nothing, so without the input all
			// eight bits stay set and eight requests are sent.
			subMask = -1L;
			targetState = -1L;
		}
		for (int i = 0; i < JOB_INPUT_BIT_NAMING.length; i++) {
			if (oldBehaviour) {
				// Row 2 and row 3 are the only rows where the default equals the set text.
				if (DEFAULT_VALUES[i].equals(ON_OFF_MAPPING[i][0])) {
					targetState |= bit;
				}
				logger.debug("A_Bit " + i + " isSet to default with target: " + (DEFAULT_VALUES[i].equals(ON_OFF_MAPPING[i][0])));
			} else {
				try {
					String temp;
					if (ipaMaskParams != null) {
						temp = ipaMaskParams.getItemByName(JOB_INPUT_BIT_NAMING[i]).getValue().getValueAsString();

						// "don't care" still requests bits whose default is the set state, so by
						// default confirmed and pending DTCs are read.
						if ("don't care".equals(temp)) {
							subMask |= bit;
							if (DEFAULT_VALUES[i].equals(ON_OFF_MAPPING[i][0])) {
								targetState |= bit;
							}
							logger.debug("B_Bit " + i + " isSet to " + temp + " with target: " + (DEFAULT_VALUES[i].equals(ON_OFF_MAPPING[i][0])));
						} else if ("on".equals(temp)) {
							// Only "on" adds a bit here; "off" or unknown text leaves the bit out
							// of targetState, so no request is sent for it.
							targetState |= bit;
							logger.debug("C_Bit " + i + " isSet to " + temp + " with target: " + (true));
						} else
							logger.debug("D_Bit " + i + " isSet to " + temp + " with target: " + (false));
					}
				} catch (MCDException mcde) {
					logger.logThrowable(mcde);
				}
			}
			bit = bit << 1;
		}

		// Bits 4 (0x10) and 6 (0x40) are the "test not completed" bits. Targeting either one
		// disables every extended-data request for this run, and the job info text says so.
		if ((((targetState & 0x10) != 0) || ((targetState & 0x40) != 0)) && (this.extendedDataRecordNumbersToRead != null)) {
			logger.info("DTC status mask includes \"test not completed\" bits... deactivating reading of environment data.");
			setJobInfo("INFO: DTC status mask includes \"test not completed\" bits... deactivating reading of environment data.");
			this.extendedDataRecordNumbersToRead = null;
		}

		logger.debug("SubMask: " + Long.toBinaryString(subMask) + " TargetState " + Long.toBinaryString(targetState));

	}

	/**
	 * Rebuilds the 8-bit status from named status-bit parameters: bit i is set when
	 * Param_StatuOfDTCBit<i> has the set text of row i. A missing parameter leaves its bit clear.
	 * Example: bit 2 "Pending DTC" and bit 3 "Confirmed DTC" give 0b1100 = 12; the result never
	 * exceeds 255.
	 */
	protected long getDTCStatus(MCDResponseParameters parameters) {
		int statusOfDTC = 0;
		long mask = 1;
		MCDResponseParameter param_currentStatusBit = null;
		MCDValue currentStatusBitValue = null;
		String currentStatusBitAsString = null;
		try {
			logger.debug("Extracting DTCState " + parameters.getCount());
		} catch (Exception e) {
		}
		// Bit order follows SRV_EXTENDED_RESPONSE, and mask doubles each pass to stay equal to 1
		// << i.
		for (int i = 0; i < SRV_EXTENDED_RESPONSE.length; i++) {
			try {
				param_currentStatusBit = null;
				try {
					// A missing bit parameter throws; the exception is swallowed so that the bit
					// counts as clear.
					param_currentStatusBit = parameters.getItemByName(SRV_EXTENDED_RESPONSE[i]);
				} catch (MCDException mcde) {
				}

				if (param_currentStatusBit != null) {
					currentStatusBitValue = param_currentStatusBit.getValue();
					currentStatusBitAsString = currentStatusBitValue.getValueAsString();
					logger.debug("Compare Bit " + i + ":" + ON_OFF_MAPPING[i][0] + " == " + currentStatusBitAsString);
					// The comparison is exact and case sensitive against the mapping text.
					if (ON_OFF_MAPPING[i][0].equals(currentStatusBitAsString)) {
						logger.debug(i + " " + SRV_EXTENDED_RESPONSE[i] + ": is ON (" + ON_OFF_MAPPING[i][0] + ")");
						statusOfDTC |= mask;
					}
				}
			} catch (Exception e) {
				logger.logThrowable(e);
				logger.debug(SRV_EXTENDED_RESPONSE[i] + " not found!");
			}
			mask = mask << 1;
		}
		logger.debug("DTC state: " + Long.toBinaryString(statusOfDTC));
		return statusOfDTC;
	}

	/**
	 * Debug helper that formats name, value presence and child count, or " [--]" if any call
	 * fails.
	 */
	protected static String getInfo(MCDResponseParameter param){
		try {
			return " \t"+param.getShortName() + " \tHasValue:"+(param.getValue() != null) + " \tHasChilds:" +param.getParameters().getCount();
		} catch (Exception e) { return " [--]";}
	}

	/**
	 * Loads every DTC of the link's database location into dtcToDisplayCode keyed by trouble code.
	 * Any failure sets READ_DTC_ERROR_CATCH_ALL_DTCS and aborts the job through
	 * IllegalAccessException.
	 */
	protected void collectDTCs() throws IllegalAccessException {
		try {
			logger.debug("Collect DTC List");
			MCDDbDiagTroubleCodes dtcs = this.logicalLink.getDbObject().getDbLocation().getDbDTCs(0, 0);
			for (int i = 0; i < dtcs.getCount(); i++) {
				MCDDbDiagTroubleCode dbDTC = dtcs.getItemByIndex(i);
				// A repeated trouble code replaces the earlier entry.
				this.dtcToDisplayCode.put(new Long(dbDTC.getTroubleCode()), dbDTC);
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.READ_DTC_ERROR_CATCH_ALL_DTCS;
			throw new IllegalAccessException();
		}
	}


	/**
	 * Checks given Display Trouble Code for correct SAE J2012 format (then called DTC in Short Notation) and converts it to integer value.<br/>
	 * Supported are all 4 systems (P, C, B and U) with according offset defined to get a continuous increasing value for each of them.
	 * 
	 * @param pDisplayTroubleCode - SAE J2012 DTC (DISPLAY-TROUBLE-CODE), referring to short notation, can contain any value.
	 * 
	 * @return Integer value of given DTC, for unsupported DTC formats and for {@code null} 0 is returned.
	 */
	protected int saeJ2012Dtc2IntegerValue(String pDisplayTroubleCode) {
		// Callers receive int, and setDTCSetInformation stores it as an unsigned 32-bit value.
		int displayTroubleCodeValue = 0;

		if (pDisplayTroubleCode == null) {
			return 0;
		}

		/* Check SAE J2012 DTC format */
		if (!pDisplayTroubleCode.matches(DTC_SAE_J2012_REGEX)) {
			// Anything but exact upper-case seven-character codes, for example "P12345" or
			// "p012345", ends here with 0.
			logger.warn("The DISPLAY-TROUBLE-CODE \"" + pDisplayTroubleCode + "\" does NOT match the SAE J2012 format (" + DTC_SAE_J2012_REGEX + ")!");
			/* Ignore unsupported DTC format */
			return 0;
		}

		/* Ignore first letter (P, C, B or U) */
		displayTroubleCodeValue = Integer.parseInt(pDisplayTroubleCode.substring(1), 16);

		/* Add system offset, power train systems have no offset */
		if (pDisplayTroubleCode.startsWith("C")) {
			// P keeps no offset, so "P012345" gives 74565 while "C012345" gives 74565 + 4194304.
			displayTroubleCodeValue = displayTroubleCodeValue + DTC_OFFSET_VALUE_CHASSIS_SYSTEMS;
		} else if (pDisplayTroubleCode.startsWith("B")) {
			displayTroubleCodeValue = displayTroubleCodeValue + DTC_OFFSET_VALUE_BODY_SYSTEMS;
		} else if (pDisplayTroubleCode.startsWith("U")) {
			displayTroubleCodeValue = displayTroubleCodeValue + DTC_OFFSET_VALUE_NETWORK_SYSTEMS;
		}

		// The largest result, "U3FFFFF", is 4194303 + 12582912 = 16777215, which fits easily in an
		// int.
		return displayTroubleCodeValue;
	}


	/**
	 * Sets job status response parameters on given job response.
	 * 
	 * @param jobResponse - MCD job response.
	 * @param pJobStatus - New value for job status.
	 */
	protected void setStatus(MCDResponse jobResponse, JobStatus pJobStatus) {
		// The information text is built from the jobStatus field rather than pJobStatus; execute
		// passes the same value for both.
		MCDResponseParameters params = null;

		try {
			params = jobResponse.getResponseParameters();
			MCDResponseParameter param = params.getItemByName("OPA_JobStatuInfor");
			logger.debug("Type of OPA_JobStatuInfor: " + McdEnumDecoder.decodeMcdDataType(param.getType()));

			MCDValue value = mcdObjectManager.createManagedValue(14);
			// getJobStatusInformation receives the output parameter as well as the status to
			// produce the text.
			value.setValueAsString(getJobStatusInformation(param, jobStatus));
			param.setValue(value);

			try {
				/* Set job status code as defined in project specific output structure */
				param = params.getItemByName("OPA_JobStatuCode");
				value = mcdObjectManager.createManagedValue(11);
				// Only the low byte of the status value is written. Example: a value of 419
				// (0x1A3) is stored as 163 (0xA3).
				value.setUint32(pJobStatus.intValue() & 0xFF);
				param.setValue(value);
			} catch (Exception e) {
				logger.debug("Set Status Code failed!");
				logger.logThrowable(e);
			}
		} catch (Exception e) {
			logger.debug("Set Status failed!");
			logger.logThrowable(e);
		}
	}


	/**
	 * Sets number of received DTCs on internal job result structure inside given job response.
	 * 
	 * @param jobResponse - MCD job response.
	 * @param pNumberOfDTCs - Number of received DTCs.
	 */
	protected void setNumberOfDTCs(MCDResponse jobResponse, long pNumberOfDTCs) {
		// Writes the count into Param_NumbeOfDTCs inside OPA_JobResul; any failure is only logged,
		// so execute's finally block continues.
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
			// Stored as an unsigned 32-bit value.
			value_numberOfDTCs.setUint32(pNumberOfDTCs);
			param_numberOfDTCs.setValue(value_numberOfDTCs);
		} catch (Exception e) {
			logger.debug("Set number of DTCs failed!");
			logger.logThrowable(e);
		}
	}


	/**
	 * Param_Activ receives status bit 0 as 0 or 1. Example: state 0x10D gives 1 and 0x0C gives 0.
	 */
	protected void setActiveParam(long dtcState, MCDResponseParameter dtcInfoRecor) {
		MCDResponseParameter structure = null;
		try {
			logger.debug("Set DTC active bit Param");
			if (dtcInfoRecor.getParameters().getCount() == 1 && dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			} else {
				structure = dtcInfoRecor;
			}

			MCDResponseParameter param = structure.getParameters().getItemByName("Param_Activ");
			MCDValue value = mcdObjectManager.createManagedValue(11);
			value.setUint32(dtcState & 1);
			param.setValue(value);
		} catch (Exception e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Param_DTCFallb is "TRUE" only when the state carries the 0x100 marker added for DTCs read
	 * through Param_DTCUDSLibra. Example: 0x10C gives "TRUE" and 0x0C gives "FALSE".
	 */
	protected void setDTCFallback(long dtcState, MCDResponseParameter dtcInfoRecor) {
		MCDResponseParameter structure = null;
		try {
			logger.debug("Set DTC fallback parameter (dtcState = " + Long.toBinaryString(dtcState) + ")");
			if (dtcInfoRecor.getParameters().getCount() == 1 && dtcInfoRecor.getParameters().getItemByIndex(0).getType() == 17) {
				structure = dtcInfoRecor.getParameters().getItemByIndex(0);
			} else {
				structure = dtcInfoRecor;
			}
			MCDResponseParameter param = structure.getParameters().getItemByName("Param_DTCFallb");
			MCDValue trueValue = mcdObjectManager.createManagedValue(14);
			trueValue.setValueAsString("TRUE");
			MCDValue falseValue = mcdObjectManager.createManagedValue(14);
			falseValue.setValueAsString("FALSE");
			// Status bits use at most 0xFF, so only the library marker can make the state larger.
			if (dtcState > 0xFF) {
				param.setValue(trueValue);
			} else {
				param.setValue(falseValue);
			}
		} catch (Exception e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Adds nothing and reports NO_ERROR, because execute writes all outputs directly into the
	 * response.
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		return JobStatus.NO_ERROR;
	}

	/**
	 * Wrapper for {@link #prepareJob(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)} method to catch any possible errors occurred during this method method and set job status to resonable value.
	 * 
	 * @param pRequestParameters - MCD request parameters.
	 * @param pJobApi - MCD job API.
	 * @param pLogicalLink - MCD logical link.
	 * @param pJob - MCD single ECU job.
	 * 
	 * @return Last updated job status or {@link JobStatus#READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED} if an exception was caught.
	 */
	protected AbstractJob.JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
		// Seeds the result with the current status, which is returned only if prepareJob sets
		// nothing else.
		AbstractJob.JobStatus currentJobStatus = jobStatus;

		try {
			// Throwable is caught as well, so even errors from preparation turn into a job status
			// instead of leaving execute.
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
		} catch (Exception e) {
			logger.debug("Caught exception in prepareJob() method.");
			logger.logThrowable(e);
			/* Set erroneous job status */
			currentJobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
		} catch (Throwable t) {
			logger.debug("Caught throwable in prepareJob() method.");
			logger.logThrowable(t);
			/* Set erroneous job status */
			currentJobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;
		}

		return currentJobStatus;
	}

	/**
	 * Prepares current job.
	 * 
	 * @param pRequestParameters - MCD request parameters.
	 * @param pJobApi - MCD job API.
	 * @param pLogicalLink - MCD logical link.
	 * @param pJob - MCD single ECU job.
	 * 
	 * @return Last updated job status.
	 */
	protected AbstractJob.JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
		// The superclass result is overwritten at once; the superclass call only has to run before
		// the reads below.
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);

		/* Set erroneous job status as default */
		jobStatus = JobStatus.READ_DTC_READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED;

		/* Initialize input parameters with default values */
		initializeInputParameterValues();

		/* Read out input parameter values */
		jobStatus = readInputParameters(pRequestParameters);
		// Stops at the first failing step, so support for development DTCs is checked only after
		// all inputs were read.
		if (jobStatus != JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) {
			return jobStatus;
		}
		// Must follow readInputParameters: the flag it sets only takes effect together with the
		// memory type read there.
		jobStatus = determineSupportOfDevelopmentDTCs();
		if (jobStatus != JobStatus.READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS) {
			return jobStatus;
		}

		logger.trace("Leaving prepareJob(...).");
		return jobStatus;
	}

	/**
	 * Determines if development DTCs (user defined memory) are supported by the job and the database.
	 * @return Current job status, or {@link JobStatus#EXCEPTION_CAUGHT} if an error occurred during database item reading
	 */
	protected JobStatus determineSupportOfDevelopmentDTCs() {
		// Every "not supported" path returns the unchanged status with the flag left false, so the
		// job falls back to standard services. Only database access errors return
		// EXCEPTION_CAUGHT.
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

		/* Get (database) job object for further usage */
		try {
			// The job's database definition lists which inputs this job version offers.
			dbJob = (MCDDbJob) job.getDbObject();
		} catch (MCDException mcde) {
			logger.error("Error getting database object of job!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get database request for further usage */
		try {
			dbRequest = dbJob.getDbRequest();
		} catch (MCDException mcde) {
			logger.error("Error getting (database) request of job!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get database input parameters for further usage */
		try {
			dbInputParameters = dbRequest.getDbRequestParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting (database) input parameters of job!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get names of database input parameters for further usage */
		try {
			dbInputParameterNames = dbInputParameters.getNames();
		} catch (MCDException mcde) {
			logger.error("Error getting names of (database) input parameters of job!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}
		/* Store names of current input parameters for easier check if needed inputs are available */
		dbInputParameterNamesSet = new TreeSet<>();
		// Put into a set for membership checks by exact name.
		dbInputParameterNamesSet.addAll(Arrays.asList(dbInputParameterNames));

		// Both inputs must exist, because the user-defined requests need the memory type and the
		// memory selector.
		if (!dbInputParameterNamesSet.contains("IPA_DTCMemorType")) {
			/* Development DTCs are simply not supported by current version of job */
			logger.info("Development DTCs are NOT supported since \"IPA_DTCMemorType\" is not available.");
			return currentJobStatus;
		}

		// Lacking the selector, support stays off and the status is not changed, so the job still
		// runs on standard memory.
		if (!dbInputParameterNamesSet.contains("IPA_MemorSelec")) {
			/* Configuration of development DTCs is bad since if IPA_DTCMemorType is available IPA_MemorSelec must also be available for dynamic mapping in current job implementation! */
			logger.error("Development DTCs are NOT supported since \"IPA_MemorSelec\" is not available ALTHOUGH \"IPA_DTCMemorType\" is available!");
			return currentJobStatus;
		}

		/* Get database diagnostic services for further usage */
		try {
			// Uses the database location of the logical link to see which services this ECU
			// defines.
			dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		} catch (MCDException mcde) {
			logger.error("Error getting available (database) services!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get names of database services for further usage */
		try {
			dbDiagServiceNames = dbDiagServices.getNames();
		} catch (MCDException mcde) {
			logger.error("Error getting names of available (database) services!");
			logger.logThrowable(mcde);
			/* Finish job immediately */
			return JobStatus.EXCEPTION_CAUGHT;
		}
		/* Store names of current diagnostic services for easier check if needed services are available */
		dbDiagServiceNamesSet = new TreeSet<>();
		dbDiagServiceNamesSet.addAll(Arrays.asList(dbDiagServiceNames));

		// Both user-defined services are needed: one for the status-mask read and one for the
		// extended-data read in getExtendedResult.
		if (!dbDiagServiceNamesSet.contains("DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask")) {
			/* Development DTCs are simply not supported by current version of job */
			logger.info("Development DTCs are NOT supported since \"DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask\" is not available.");
			return currentJobStatus;
		}

		if (!dbDiagServiceNamesSet.contains("DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe")) {
			/* Configuration of development DTCs is bad since if DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask is available DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe must also be available for dynamic mapping in current job implementation! */
			logger.error("Development DTCs are NOT supported since \"DiagnServi_ReadDTCInforReporUserDefMemorDTCExtDataRecorByDTCNumbe\" is not available ALTHOUGH \"DiagnServi_ReadDTCInforReporUserDefMemorDTCByStatuMask\" is available!");
			return currentJobStatus;
		}

		/* Turn on support of development DTCs */
		isSupportingDevelopmentDTCs = true;
		// From here on, every request and response name depends on this flag together with
		// isStandardDTCMemory.
		logger.info("Development DTCs are supported.");

		logger.trace("Leaving determineSupportOfDevelopmentDTCs(...).");
		return currentJobStatus;
	}

}
