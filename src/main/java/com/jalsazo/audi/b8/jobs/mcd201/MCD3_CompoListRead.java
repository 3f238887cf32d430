package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the gateway component lists and writes one output element per ECU of the allocation list,
 * with its coded, present, DTC and single-wire values and five protocol flags.
 */
public class MCD3_CompoListRead extends AbstractJalsaZoSingleEcuJobImpl {

	private static final String REVISION = "00.01.20251126-D4C7TNF";

	/**
	 * Defaults in the order ISOTP, TP20, TP16, KLine, Ether. They apply to every ECU when protocol
	 * data is not requested, the service is missing or negative, or the response is shorter than
	 * the ECU list.
	 */
	private static final String[] PROTOCOL_DEFAULT_STRINGS = { "yes", "yes", "no", "no", "no" };

	private static final String UNKNOWN_ECU = "unknown ECU";

	/**
	 * TI written together with the "unknown ECU" name when the read ECU name cannot be stored.
	 */
	private static final String UNKNOWN_ECU_TI = "MAS03634";

	/** Stores allocation information as an array list with entries being an
	  * array of [ecuID (MCDValue- UINT32), ecuName (MCDValue- String), ecuTI (String)] */
	protected ArrayList<Object[]> allocation = null;

	/** Stores protocol information in index order as five element MCDValue array in order:
	  * [ISOTP - TP20 - TP16 - KLine - Ether ], one array per ECU of the allocation list. */
	protected MCDValue[][] protocols = null;

	/** Stores component list data in index order, one value per ECU of the allocation list. */
	protected MCDValue[] componentList = null;

	/** Stores component present data in index order, one value per ECU of the allocation list. */
	protected MCDValue[] componentPresent = null;

	/** Stores component dtcs data in index order, one value per ECU of the allocation list. */
	protected MCDValue[] componentDtcs = null;

	/** Stores component singlewire data in index order, one value per ECU of the allocation list. */
	protected MCDValue[] componentSingleWire = null;

	/**
	 * Constructs a new Java class "MCD3_CompoListRead".
	 */
	public MCD3_CompoListRead() {
		super(REVISION, OutputParameterValue.CompoListRead.JobStatusCode.class);
	}

	@Override
	public void execute(
			MCDRequestParameters pRequestParameters,
			MCDJobApi pJobApi,
			MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pSingleEcuJob) {

		// initiate local variables
		MCDResult jobResult = null;
		MCDResponse jobResponse = null;
		MCDResponseParameter output = null;
		boolean listFlag = false;
		boolean presentFlag = false;
		boolean dtcsFlag = false;
		boolean protFlag = false;
		boolean swireFlag = false;

		jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;

		// Helpers store the matching jobStatus before throwing IllegalAccessException, so the
		// catch below only has to end the try block.
		try {


			jobStatus = this.prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			// A successful preparation is mapped onto this job's own success status; any other
			// preparation status is kept.
			if (jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			}

			// create final result and add response
			jobResult = super.createFinalResult();
			// The response is created before the inputs are read so that the finally block can add
			// the common output parameters to it.
			jobResponse = super.addResponse(jobResult, true);

			// access OutputParameter
			output = jobResponse.getResponseParameters().getItemByName("OPA_CompoListOutpu").
					getParameters().getItemByName("Param_CompoListECUResul");

			// collect input parameter
			logger.debug("Catch Inputs..");
			// Each flag is true only for the exact string "yes". A missing or unreadable input
			// counts as "yes".
			listFlag   = getBooleanInput(pRequestParameters, "IPA_ReadCompoList",      true);
			presentFlag= getBooleanInput(pRequestParameters, "IPA_ReadCompoListPrese", true);
			dtcsFlag   = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDtcs",  true);
			protFlag   = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDiagP", true);
			swireFlag  = getBooleanInput(pRequestParameters, "IPA_ReadCompoListSingl", true);

			logger.debug("Flags:");
			logger.debug("- listFlag   : " + listFlag);
			logger.debug("- presentFlag: " + presentFlag);
			logger.debug("- dtcsFlag   : " + dtcsFlag);
			logger.debug("- protFlag   : " + protFlag);
			logger.debug("- swireFlag  : " + swireFlag);

			// initial test: List Parameter has to be yes, otherwise abort
			if (listFlag) {
				readData(output, listFlag, presentFlag, dtcsFlag, protFlag, swireFlag);

				logger.debug("success!");
				if (jobStatus == JobStatus.NO_ERROR) {
					jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
				}

			} else {
				logger.error("Aborting due to IPA_ReadCompoList = \"no\"...this does NOT make any sense!");
				jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			}

		} catch (IllegalAccessException iae) {
			// ignore
		} catch (Exception e) {
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION;
			logger.logThrowable(e);

		} finally {
			// Every status that compareTo orders before the success status is reported as the
			// generic retrieval error.
			if ( jobStatus.compareTo(JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			}

			// add common and specific output parameter
			super.addCommonOutputParameters(jobResponse);

			// job is done, release resources
			finalizeJob();

			// last logging action
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Reads the allocation list for ECUID, ECUName, ECUName TI.
	 *
	 * @param allocationDID - DID of allocation array
	 * @return data structure ArrayList of Object[] containing:
	 * 			- [0] : ID of ECU (UINT32)
	 * 			- [1] : name of ECU (String)
	 * 			- [2] : TI from MDF (String), empty if not existing
	 * @throws IllegalAccessException if the function has not been successful and stops the job
	 * 			with normal termination an well defined output parameters
	 */
	private ArrayList<Object[]> readAllocationList(String allocationDID) throws IllegalAccessException {
		// The allocation list's size fixes the length of every other per-ECU array. A missing
		// service or negative response here always aborts, because externalError is false.
		MCDResult result = null;
		ArrayList<Object[]> dataSet = null;

		try {

			logger.debug("Start reading allocation list: " + allocationDID);

			result = executeComponentList(allocationDID, JobStatus.COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS, false);


			// extract parameters from response
			MCDResponseParameters  params = result.getResponses()
					.getItemByIndex(0).getResponseParameters()
					.getItemByName("Param_DataRecor").getParameters()
					.getItemByName("Param_ECUIDs").getParameters();

			// The long count is cast to int only for the initial capacity.
			dataSet = new ArrayList<Object[]>((int) params.getCount());
			for (long k = 0; k < params.getCount(); k++) {

				MCDResponseParameter param = params.getItemByIndex(k);
				MCDResponseParameters temps = param.getParameters();

				MCDResponseParameter nameParam = temps.getItemByName("Param_ECUName");
				MCDValue name = nameParam.getValue();

				MCDValue id = temps.getItemByName("Param_ECUID").getValue();
				String ti;
				// A name without a text-table TI still yields an entry, with the empty string as
				// its TI.
				try {
					ti = vendorSpecific.getLongNameIDOfTextTableParameterValue( nameParam, name.getValueAsString());
				} catch (Exception e) {
					logger.debug("Failed to access TI from \"Param_ECUName\"! " + name.getValueAsString());
					ti = "";
				}

				dataSet.add(new Object[] { id, name, ti });
			}

		} catch (IllegalAccessException iae) {
			// Rethrown unchanged so the status set by executeComponentList survives the generic
			// catch below.
			throw iae;
		} catch (Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;
			throw new IllegalAccessException();
		}

		return dataSet;
	}

	/**
	 * Reads the protocol information for available ECUs.
	 *
	 * @param dataSet 2 dim MCDValue array, first dimension same size as allocation list,
	 * 			second dimension will be filled by order: [ ISOTP, TP20, TP16, KLine, Ether ]
	 * @param protocolDefaultValues values used for ECUs without protocol information
	 * @throws IllegalAccessException if the protocol data could not be read
	 */
	private void readProtocols(MCDValue[][] dataSet, MCDValue[] protocolDefaultValues) 
			throws IllegalAccessException {

		// A missing service or negative response fills every ECU with the default array and leaves
		// jobStatus unchanged. A later parsing error is fatal for the job.
		MCDResult result = null;

		try {

			logger.debug("Start reading Protocol data..");
			result = executeComponentList("Gateway Component List DiagProt", JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT, true);

		} catch (UnsupportedOperationException uoe) {

			// in case of missing service use default protocol values
			logger.debug(" missing Service, using Default Protocol Values..");
			for (int i=0; i < dataSet.length; i++) {
				// All entries reference the same default array instance.
				dataSet[i] = protocolDefaultValues;
			}

			// exit without altering jobStatus
			return;

		} catch (IllegalStateException ise) {

			// in case of negative response use default protocol values
			logger.debug(" negative response received, using Default Protocol Values..");
			for (int i=0; i < dataSet.length; i++) {
				dataSet[i] = protocolDefaultValues;
			}

			// exit without altering jobStatus
			return;

		} catch (IllegalAccessException iae) {

			// in all other cases signal error
			throw iae;
		}

		try {

			// extract parameters from response
			MCDResponseParameters  params = result.getResponses()
					.getItemByIndex(0).getResponseParameters()
					.getItemByName("Param_DataRecor").getParameters()
					.getItemByName("Param_ECUsDiagP").getParameters();


			long count = 0;
			// Response entry k belongs to ECU k. Entries beyond the number of ECUs are ignored, so
			// 12 entries for 10 ECUs stop after entry 9.
			for (count=0; count < params.getCount(); count++) {
				MCDResponseParameter param = params.getItemByIndex(count);
				MCDResponseParameters temps = param.getParameters();

				logger.debug(" read Protocol bit " + count + ":"
						+ temps.getItemByName("Param_ISOTP").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_TP20").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_TP16").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_KLine").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_Ether").getValue().getValueAsString() );
				dataSet[(int) count] = new MCDValue[] {	temps.getItemByName("Param_ISOTP").getValue(),
						temps.getItemByName("Param_TP20").getValue(),
						temps.getItemByName("Param_TP16").getValue(),
						temps.getItemByName("Param_KLine").getValue(),
						temps.getItemByName("Param_Ether").getValue() };

				// Returns once the last ECU slot is filled, so the default fill below runs only
				// when the response is shorter than the allocation list.
				if ( count + 1 >= dataSet.length) {
					return;
				}

			}

			// count is the first ECU without protocol data; 7 entries for 10 ECUs give defaults to
			// ECUs 7 to 9.
			for (int i = (int) count; i < dataSet.length; i++) {
				dataSet[i] = protocolDefaultValues;
			}

		} catch (Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT;
			throw new IllegalAccessException();
		}

	}

	/**
	 * Reads all related data to fill component lists.
	 *
	 * @param output to be filled with component information
	 * @param listFlag - indicates if component list should be read
	 * @param presentFlag - indicates if component present data should be read
	 * @param dtcsFlag - indicates if component dtcs should be read
	 * @param protFlag - indicates if component protocol data should be read
	 * @param swireFlag - indicates if component singlewire data should be read
	 * @throws IllegalAccessException if the function has not been successful and stops the job
	 * 			with normal termination an well defined output parameters
	 */
	private void readData(MCDResponseParameter output,
			boolean listFlag, boolean presentFlag, boolean dtcsFlag, boolean protFlag, boolean swireFlag)
					throws IllegalAccessException {

		// One shared value used for disabled reads and, for DTCs and single wire, also for missing
		// or negative services.
		MCDValue unknown = createMCDValueUnicode2String("unknown");

		// get default protocol values
		MCDValue[] protocolDefaultValues = getProtocolDefaultValues(PROTOCOL_DEFAULT_STRINGS);

		logger.debug("Start reading component data..");

		// read ECU allocation
		allocation = readAllocationList("Gateway Component List allocation");

		// read component list ECUs
		if (listFlag) {
			// The coded and present lists pass null for both defaults, so a missing service or
			// negative response aborts the job with the given status.
			this.readComponentValue(
					"Gateway Component List", "Param_ECUCoded",
					new String[] {"Param_ECUCodedBit7", "Param_ECUCodedBit6", "Param_ECUCodedBit5", "Param_ECUCodedBit4",
							"Param_ECUCodedBit3", "Param_ECUCodedBit2", "Param_ECUCodedBit1", "Param_ECUCodedBit0"},
					componentList = new MCDValue[allocation.size()],
					JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION, null, null, unknown);
		}
		else {
			componentList = fillStringArray(allocation.size(), unknown);
		}

		// read "present" coded ECUs
		if (presentFlag) {
			this.readComponentValue(
					"Gateway Component List present", "Param_ECUsPrese",
					new String[] {"Param_ECUPreseBit7", "Param_ECUPreseBit6", "Param_ECUPreseBit5", "Param_ECUPreseBit4",
							"Param_ECUPreseBit3", "Param_ECUPreseBit2", "Param_ECUPreseBit1", "Param_ECUPreseBit0"},
					componentPresent = new MCDValue[allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT, null, null, unknown);
		}
		else {
			componentPresent = fillStringArray(allocation.size(), unknown);
		}

		// read "DTCs" coded ECUs
		if (dtcsFlag) {
			// The DTC and single-wire reads pass "unknown" for both defaults, so their failures
			// leave these entries "unknown" and the job continues.
			this.readComponentValue(
					"Gateway Component List dtc", "Param_ECUDtcs",
					new String[] {"Param_ECUDtcBit7", "Param_ECUDtcBit6", "Param_ECUDtcBit5", "Param_ECUDtcBit4",
							"Param_ECUDtcBit3", "Param_ECUDtcBit2", "Param_ECUDtcBit1", "Param_ECUDtcBit0"},
					componentDtcs = new MCDValue[allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS, unknown, unknown, unknown);
		}
		else {
			componentDtcs = fillStringArray(allocation.size(), unknown);
		}

		// read Protocols for compoList
		if (protFlag) {
			// The inner arrays allocated here are replaced by readProtocols, so only the outer
			// length matters.
			protocols = new MCDValue[allocation.size()][PROTOCOL_DEFAULT_STRINGS.length];
			this.readProtocols(protocols, protocolDefaultValues);
		}
		else {
			protocols = new MCDValue[allocation.size()][PROTOCOL_DEFAULT_STRINGS.length];
			for (int i=0; i < protocols.length; i++) {
				protocols[i] = protocolDefaultValues;
			}
		}

		// read "singleWire" coded ECUs
		if (swireFlag) {
			this.readComponentValue(
					"Gateway Component List singlewire", "Param_ECUsSingl",
					new String[] {"Param_ECUSinglBit7", "Param_ECUSinglBit6", "Param_ECUSinglBit5", "Param_ECUSinglBit4",
							"Param_ECUSinglBit3", "Param_ECUSinglBit2", "Param_ECUSinglBit1", "Param_ECUSinglBit0"},
					componentSingleWire = new MCDValue[allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_SINGLEWIRE, unknown, unknown, unknown);
		}
		else {
			componentSingleWire = fillStringArray(allocation.size(), unknown);
		}


		// commit data to JobOutput
		setDataToJobOutput(output);

	}

	/**
	 * Returns array of MCDValue Strings for available protocols.
	 *
	 * @param pProtocolDefaults Array of Strings defining the default values
	 * 				for available protocols in order: ISOTP, TP20, TP16, KLine, Ether
	 * @return Array of default values for available MCDValue protocols
	 * @throws IllegalAccessException List initial MCDvalues could not be created
	 */
	private MCDValue[] getProtocolDefaultValues (String[] pProtocolDefaults) throws IllegalAccessException {
		MCDValue[] list = new MCDValue[pProtocolDefaults.length];
		for (int i = 0; i < pProtocolDefaults.length; i++) {
			list[i] = createMCDValueUnicode2String(pProtocolDefaults[i]);
		}
		return list;
	}

	/**
	 * Returns MCDValue for target response data type UNICODE2STRING (14).
	 *
	 * @param text initial value of MCDValue
	 * @return newly created MCDValue
	 * @throws IllegalAccessException in case of missing or wrong JobApi
	 */
	private MCDValue createMCDValueUnicode2String (String text) throws IllegalAccessException {
		MCDValue value;
		try {
			value = this.mcdObjectManager.createManagedValue(14);
			value.setValueAsString(text);
		} catch (MCDException mcde) {
			logger.debug("Failed to create MCDValue from jobApi! " + mcde.getLocalizedMessage());
			logger.logThrowable(mcde);
			// Every creation failure reports the allocation status, whatever value was being
			// created.
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;
			throw new IllegalAccessException();

		}
		return value;
	}
	
	/**
	 * Sets response parameters to output parameters according to program globals: allocation, componentList,
	 * componentPresent, componentDtcs, componentSingleWire, protocols.
	 *
	 * @param output MCDresponseParameter to be filled with Output Parameter
	 * @throws IllegalAccessException in case of missing output parameters or wrong Output Parameter values
	 */
	private void setDataToJobOutput(MCDResponseParameter output) throws IllegalAccessException {
		
		MCDResponseParameter param_ecuName = null;
		
		int count = 0;
		logger.debug("Commit data to JobOutput");
		// count follows the allocation index. It advances only after a complete ECU entry, and any
		// MCDException ends the loop by throwing.
		for (Object[] set : allocation) {

			try {

				MCDValue id = (MCDValue) set[0];
				MCDValue name = (MCDValue) set[1];
				String ti = (String) set[2];

				logger.debug("   " + count + ": " + name.getValueAsString() + " (0x" + Long.toHexString(id.getUint32()).toUpperCase()
						+ "), " + ti);
	
				MCDResponseParameter current = output.getParameters().addElement();
				logger.debug("Type of current: " + McdEnumDecoder.decodeMcdDataType(current.getType()));
				MCDResponseParameters params;
				// type 22: the ECU parameters are nested in the last child element
				if (current.getType() != 22) {
					params = current.getParameters();
				}
				else {
					params = current.getParameters().getItemByIndex(current.getParameters().getCount() - 1).getParameters();
				}

				// set ECU properties
				param_ecuName = params.getItemByName("Param_ECUName");
				try {
					param_ecuName.setValue(name);
					tryToSetNameTi(params, ti);

				} catch (MCDException mcde) {
					logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");

					MCDValue value_ecuName = this.mcdObjectManager.createManagedValue(14);
					value_ecuName.setValueAsString(UNKNOWN_ECU);
					param_ecuName.setValue(value_ecuName);

					tryToSetNameTi(params, UNKNOWN_ECU_TI);
				}

				params.getItemByName("Param_ECUID").setValue(id);

				// set: "available in list" according to program global componentList
				this.set(params.getItemByName("Param_ECUCoded"), componentList[count]);

				// set: "available in present coded" according to program global componentPresent
				this.set(params.getItemByName("Param_ECUPrese"), componentPresent[count]);

				// set: "available in DTC coded" according to program global componentDtcs
				this.set(params.getItemByName("Param_ECUDtcs"), componentDtcs[count]);

				// set: "available in singleWire coded" according to program global componentSingleWire
				this.set(params.getItemByName("Param_ECUSingl"), componentSingleWire[count]);

				// set: protocols according to program global protocols
				// for protocolList: ISOTP - TP20 - TP16 - KLine - Ether
				MCDValue[] protoSet = protocols[count];
				// Protocol indices 0 to 4 follow the order ISOTP, TP20, TP16, KLine, Ether that
				// was used when the arrays were filled.
				MCDResponseParameters protocolParams = params.getItemByName("Param_ECUDiagP").getParameters();
				logger.debug("   protocolList: " + protoSet[0].getValueAsString() + "," 
												 + protoSet[1].getValueAsString() + ","
												 + protoSet[2].getValueAsString() + ","
												 + protoSet[3].getValueAsString() + ","
												 + protoSet[4].getValueAsString());

				this.set(protocolParams.getItemByName("Param_ISOTP"),     protoSet[0]);
				this.set(protocolParams.getItemByName("Param_TP20"),      protoSet[1]);
				this.set(protocolParams.getItemByName("Param_TP16"),      protoSet[2]);
				this.set(protocolParams.getItemByName("Param_KLine"),     protoSet[3]);
				this.set(protocolParams.getItemByName("Param_Ether"),     protoSet[4]);

				count++;

			} catch (MCDException mcde) {
				logger.debug("Failed to obmit current dataSet! ");
				logger.logThrowable(mcde);
				jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
				throw new IllegalAccessException();
			}

		}
	}

	/**
	 * Sets ECU TI parameter if implemented.
	 *
	 * @param params - Response Parameters of current ECU
	 * @param ti - value to stored
	 */
	private void tryToSetNameTi(MCDResponseParameters params, String ti) {
		// A missing TI parameter or a failed write is only logged; it never changes jobStatus or
		// stops the ECU entry.
		try {
			MCDResponseParameter param_ecuTi = params.getItemByName("Param_ECUNameTI");

			try {
				MCDValue value_ecuTi = this.mcdObjectManager.createManagedValue(14);
				value_ecuTi.setValueAsString(ti);
				param_ecuTi.setValue(value_ecuTi);
			} catch (MCDException mcde) {
				logger.debug("Failed to store TI to JobOutput! \"" + ti + "\"");
				logger.logThrowable(mcde);
			}
		} catch (MCDException mcde) {
			logger.debug("Failed to store TI to JobOutput, missing \"Param_ECUNameTI\"! \"" + ti + "\"");
		}
	}


	/**
	 * Sets a copy of the provided MCDValue to the destination parameter.
	 *
	 * @param param into which the value mcdValue should be stored
	 * @param mcdValue to be stored
	 * @throws MCDException in case of wrong output parameters
	 */
	private void set(MCDResponseParameter param, MCDValue mcdValue) throws MCDException {
		// The output always gets a newly created value of the same data type, filled from the
		// source's string form, rather than the source instance. This lets one shared value such
		// as "unknown" serve many ECUs.
		MCDValue target = null;

		target = this.mcdObjectManager.createManagedValue(mcdValue.getDataType());
		target.setValueAsString(mcdValue.getValueAsString());
		param.setValue(target);
	}

	/**
	 * Returns an array of MCDValues with a defined size and a fixed value.
	 *
	 * @param size number of arrayelements
	 * @param defaultValue value of every element
	 * @return array of MCDValues with a defined size
	 */
	private static MCDValue[] fillStringArray(int size, MCDValue defaultValue) {
		// All entries reference the same defaultValue instance.
		MCDValue[] result = new MCDValue[size];
		for (int i=0; i<result.length; i++) {
			result[i] = defaultValue;
		}
		return result;
	}

	/**
	 * Reads information from DiagServices like "Gateway Component List" with single byte input parameters.
	 *
	 * @param didName to be read by DiagServe
	 * @param resultParam name of Parameter of "Param_DataRecor" for result evaluation
	 * @param fieldParamNames - names of Parameters of "Param_DataRecor" for result
	 * 		field elements: first field element parameter is mapped by target values [0], [8], [16], ...
	 * 		second field element parameter is mapped by target values [1], [9], [17], ...
	 * @param missingService value to be stored into target array in case of missing DiagService
	 *        (if null, errors abort the job)
	 * @param negativeService value to be stored into target array in case of negative response
	 *        (if null, errors abort the job)
	 * @param unknown value to be stored into target array for all non defined elements
	 * @param target Array to be filled, one value per ECU of the allocation list
	 * @param failureState error code if mandatory data could not be read
	 * @throws IllegalAccessException in case of missing result value or data source
	 */
	private void readComponentValue(String didName, String resultParam, String[] fieldParamNames, MCDValue[] target,
			JobStatus failureState, MCDValue missingService, MCDValue negativeService, MCDValue unknown) throws IllegalAccessException {

		MCDResult result = null;

		int count = 0;
		boolean noAccessException;

		try {
			// Tolerant mode applies only when both defaults are given. Then a missing service, a
			// negative response or a parsing error fills in defaults instead of aborting.
			noAccessException = (missingService != null) && (negativeService != null);
			result = executeComponentList(didName, failureState, noAccessException);

		} catch (UnsupportedOperationException uoe) {

			// in case of missing service use default "missingService" values
			// -> and leave without alteration of job status details
			for (int currentTarget=0; currentTarget < target.length; currentTarget++) {
				// Reached only in tolerant mode, since executeComponentList throws
				// UnsupportedOperationException only when externalError is set.
				target[currentTarget] = missingService;
			}
			try {
				if ( missingService != null) {
					logger.debug("Error occured missing service: default value will be used: " + missingService.getValueAsString());
				} else {
					logger.debug("Error occured missing service: default value will be used: null!");
				}
			} catch (Exception ignore) {
				// ignore
			}
			return;

		} catch (IllegalStateException ise) {

			// in case of negative response values use default "negativeService" values
			// -> and leave without alteration of job status details
			for (int currentTarget=0; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = negativeService;
			}
			try {
				logger.debug("Error occured negative response: defaultvalue will be used: " + negativeService.getValueAsString());
			} catch (Exception ignore) {
				// ignore
			}
			return;

		} catch (IllegalAccessException iae) {

			// in all other cases signal error
			throw iae;
		}

		try {

			MCDResponseParameters params = result.getResponses()
					.getItemByIndex(0).getResponseParameters()
					.getItemByName("Param_DataRecor").getParameters()
					.getItemByName(resultParam).getParameters();

			long numberOfFieldElements = params.getCount();

			// Each field element carries one value per name in fieldParamNames, here eight bit
			// flags Bit7 to Bit0. So element 1's Bit7 lands in target[8] and element 2's Bit0
			// lands in target[23].
			for (long currentFieldElement = 0; currentFieldElement < numberOfFieldElements; currentFieldElement ++) {

				MCDResponseParameters temps = params.getItemByIndex(currentFieldElement).getParameters();
				for (int currentFieldElementParameter = 0; currentFieldElementParameter < fieldParamNames.length; currentFieldElementParameter++) {

					MCDResponseParameter temp = temps.getItemByName(fieldParamNames[currentFieldElementParameter]);
					target[count++] = temp.getValue();

					try {
						logger.debug(currentFieldElement + " " + fieldParamNames[currentFieldElementParameter] + ": " + temp.getValue().getValueAsString());
					} catch (Exception e) {
						// ignore
					}
					// Stops as soon as every ECU has a value, and surplus bits of the last element
					// are ignored. For example, 10 ECUs use all of element 0 and only Bit7 and
					// Bit6 of element 1.
					if ( count >= target.length) {
						return;
					}
				} // end for currentFieldElementParameter

			} // end for currentFieldElement


			// response holds fewer values than ECUs: fill the remaining entries with default values
			for (int currentTarget = count; currentTarget < target.length; currentTarget++) {
				// For short responses, tolerant mode fills in negativeService and strict mode
				// fills in unknown without setting an error.
				if (noAccessException) {
					target[currentTarget] = negativeService;
				} else {
					target[currentTarget] = unknown;
				}
			}

		} catch (Exception e) {
			logger.logThrowable(e);
			// jobStatus is set even in tolerant mode, where the job goes on with negativeService
			// for the ECUs from count onwards.
			jobStatus = failureState;
			if (noAccessException) {

				for (int currentTarget = count; currentTarget < target.length; currentTarget++) {
					target[currentTarget] = negativeService;
				}
			} else {
				throw new IllegalAccessException();
			}
		}

	}

	/**
	 * Executes prepared singleByte input MCDDiagComPrimitive (ie "Allocation List", "Component List", ...)
	 * and returns its result.
	 *
	 * @param didValue - DID to request the response
	 * @param errorState - error code
	 * @param externalError - throws UnsupportedOperationException if missing DiagService and
	 * 			IllegalStateException on negative response, instead of IllegalAccessException
	 * @return result of ReadDataByIdent
	 * @throws IllegalAccessException in case of missing DID or in case of erroneous response
	 */
	private MCDResult executeComponentList (String didValue, JobStatus errorState, boolean externalError) throws IllegalAccessException {

		MCDResult result = null;
		MCDDiagComPrimitive readList;

		try {

			// All component lists use this one service; the DID string selects which list is read.
			final String diagPrimitiveName = "DiagnServi_ReadDataByIdentGatewCompoList";
			logger.debug("Execute " + diagPrimitiveName + " with " + didValue);

			// throws MCDException if DiagServe does not exist
			readList = this.mcdObjectManager.createManagedDiagComPrimitiveByName(diagPrimitiveName);

		} catch (MCDException mcde) {
			// Only a missing service is reported as UnsupportedOperationException, and only when
			// externalError is set; jobStatus stays untouched.
			if (externalError) {
				throw new UnsupportedOperationException();
			}
			logger.logThrowable(mcde);
			jobStatus = errorState;
			throw new IllegalAccessException();
		}

		try {

			MCDRequestParameters requests = readList.getRequest().getRequestParameters();
			MCDRequestParameter did = requests.getItemByName("Param_RecorDataIdent");

			MCDValue value = did.createValue();
			value.setValueAsString(didValue);
			did.setValue(value);

			printRequest(readList);
			result = readList.executeSync();

			try {
				// A failure while logging the PDU is only logged and does not fail the request.
				logger.debug("Response PDU: " + this.vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));
			} catch (Exception e) {
				logger.logThrowable(e);
			}

			// Both an error in the result and a first response that is not acknowledged count as
			// negative.
			if (result.hasError() || responseNotAcknowledged(result)) {
				logger.debug("DiagnServi_ReadDataByIdentGatewCompoList has negative result!");
				this.printMCDResult(result);
				if (externalError) {
					throw new IllegalStateException();
				}
				jobStatus = errorState;
				throw new IllegalAccessException();
			}

		} catch (IllegalAccessException iae) {
			throw iae;
		} catch (IllegalStateException ise) {
			throw ise;
		} catch (Exception e) {
			logger.logThrowable(e);
			jobStatus = errorState;
			throw new IllegalAccessException();
		}

		return result;
	}


	/**
	 * Returns the MCD parameter value of the requestParameters specified by name as boolean.
	 *
	 * @param inputs		Request parameters provided to job
	 * @param inputParam 	Name of parameter to be searched
	 * @param defaultValue value to be used in case of Failure while accessing input parameter
	 * @return <code>true</code> if parameter value is yes,
	 *         <code>defaultValue</code> in case of failure, otherwise <code>false</code>
	 */
	private boolean getBooleanInput(MCDRequestParameters inputs, String inputParam, boolean defaultValue) {
		try {
			// Only an MCDException yields defaultValue; any value other than "yes" returns false.
			return ("yes".equals(inputs.getItemByName(inputParam).getValue().getValueAsString()));
		} catch (MCDException mcde) {
			logger.debug("Failed to access JobInputParameter \"" + inputParam + "\" defaultValue:" + defaultValue);
			logger.logThrowable(mcde);
			return defaultValue;
		}
	}

	/**
	 * Returns whether the response has been negatively acknowledged or not.
	 *
	 * @param result result of diag service call
	 * @return <code>true</code> if response has not been successfully fetched/received
	 */
	private boolean responseNotAcknowledged(MCDResult result) {
		// A result of true means not acknowledged: no responses, a null first response, any state
		// other than 26625, or an MCDException.
		boolean acknowledged = false;
		try {

			MCDResponses r = result.getResponses();
			if (r != null && r.getCount() >= 1) {
				MCDResponse response = r.getItemByIndex(0);

				// state 26625: response acknowledged
				if( response != null && response.getState() == 26625) {
					acknowledged = false;
				} else {
					acknowledged = true;
				}
			} else {
				acknowledged = true;
			}

		}  catch (MCDException mcde) {
			logger.logThrowable(mcde);
			acknowledged = true;
		}
		return acknowledged;
	}


	/**
	 * Adds job result on jobAPI level to top-level response
	 * @param pResponse response to be filled by other functions parameters and global members
	 * @return returns Job Status evaluated by this function
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		// Writes the ECU list into the given response. If allocation is still null, the loop
		// throws and the exception is only logged; NO_ERROR is returned either way.
		super.addOutputParameters(pResponse);

		try {
			MCDResponseParameter output = pResponse.getResponseParameters().getItemByName("OPA_CompoListOutpu").
					getParameters().getItemByName("Param_CompoListECUResul");
			setDataToJobOutput(output);
		} catch (Exception e) {
			logger.error("Error setting \"OPA_CompoListOutpu\"!");
			logger.logThrowable(e);
		}
		return JobStatus.NO_ERROR;
	}

}
