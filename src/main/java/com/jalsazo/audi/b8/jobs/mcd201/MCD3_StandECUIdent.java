/*
 * Reads an ECU's standard identification data with read-by-identifier diagnostic services and
 * writes it into the OPA_JobResul structure of a job response that is built in code. execute first
 * asks the database which identifications each service's text table offers. It can then read the
 * multi-DID-capable ones in batches of up to eight, reads the rest one by one, and keeps the raw
 * responses or data records in serviceResponseMap, keyed by identification long name.
 * setStandardIdentificationValues turns that map into output parameters, and dedicated helpers
 * then issue their own reads for the part number combination, software block versions, technical
 * specifications, PVD level, programming information, coding value and tester coding information.
 * The availability sets and the map are shared fields, so collection must finish before the
 * setters run, and several setters overwrite the same key parameter on one shared service before
 * executing it.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbDiagService;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDObject;
import asam.d.MCDParameterizationException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.McdParameterHelper;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Fields below hold the state of one run: execute fills the availability sets and maps and the
 * private helpers read them, so a helper called before those steps would meet null sets.
 */
public class MCD3_StandECUIdent extends AbstractJalsaZoSingleEcuJobImpl {
	private static final String REVISION = "00.01.20251126";
	/**
	 * Placeholder text written into text outputs when an identification is unsupported, unreadable
	 * or failed; execute also compares Param_Progr and Param_ProgrConsi against it, so changing it
	 * changes that test too.
	 */
	private static final String NULL = "NULL";

	/**
	 * Keyed by identification long name. A value is an MCDResponse when it came from a
	 * single-identifier read and an MCDResponseParameter (the Param_DataRecor of one record) when
	 * it came from a multi-identifier batch; readers tell them apart with instanceof, and a later
	 * single read of the same name replaces a batch entry.
	 */
	HashMap<String, MCDObject> serviceResponseMap = null;
	/**
	 * Long name to whether the identification was requested from the ECU. Once true it is not set
	 * back to false by either collector, and setStandardIdentificationValues lowers the job status
	 * for missing data only when this is true and the row is mandatory.
	 */
	HashMap<String, Boolean> identificationAvailabilityMap = null;

	/**
	 * Set from IPA_UseMultiDID. While false, availableIdentificationsMultiDid stays null, which is
	 * why each use of that set below checks this flag first.
	 */
	private boolean useMultiDid = false;
	/**
	 * Reads input parameter values as strings for readInputParameters.
	 */
	private McdParameterHelper paramHelper = null;

	/**
	 * Progress denominator, set in execute to the table size plus the five extra progress steps of
	 * execute.
	 */
	private short numberOfIdents = 0;
	/**
	 * Progress numerator shared by execute and both collectors; it is pre-incremented before each
	 * setProgress call and divided in integer arithmetic as currentIdentIndex * 100 /
	 * numberOfIdents.
	 */
	private short currentIdentIndex = 0;

	/**
	 * Readout Additional Data Set Information: VW Application Data Set Identification VW Data Set Name
	 */
	protected boolean readAdditionalDataSetInformation = false;

	/**
	 * Rows are read by column index. Column 0 is the output name in OPA_JobResul, 1 the long name
	 * used for availability, request key and map key, 2 the text placed between collected pieces,
	 * and 3 the mandatory flag parsed with Boolean.valueOf. The collectors walk all rows, so the
	 * two EXCLUDED rows are still requested when available, and in multi DID mode their map
	 * entries feed the software block and technical specification helpers.
	 */
	private static final String[][] IDENT_TABLE = {
			// JobResponseParamName, Identifier, Seperator, Mandatory
			{ "Param_VWSparePartNumbe", "VW Spare Part Number", " ", Boolean.toString(true) },
			{ "Param_VWAppliSoftwVersiNumbe", "VW Application Software Version Number", " ", Boolean.toString(true) },
			{ "Param_VWECUHardwNumbe", "VW ECU Hardware Number", " ", Boolean.toString(true) },
			{ "Param_VWECUHardwVersiNumbe", "VW ECU Hardware Version Number", " ", Boolean.toString(true) },
			{ "Param_ASAMODXFileIdent", "ASAM ODX File Identifier", " ", Boolean.toString(true) },
			{ "Param_ASAMODXFileVersi", "ASAM ODX File Version", " ", Boolean.toString(true) },
			{ "Param_VWDataSetNumbeOrECUDataContaNumbe", "VW Data Set Number Or ECU Data Container Number", " ", Boolean.toString(true) },
			{ "Param_VWDataSetVersiNumbe", "VW Data Set Version Number", " ", Boolean.toString(true) },
			{ "Param_VWWorksSysteName", "VW Workshop System Name", " ", Boolean.toString(true) },
			{ "Param_ECUProgrInfor", "ECU Programming Information", " ", Boolean.toString(false) }, // special processing
			{ "Param_VWSysteNameOrEnginType", "VW System Name Or Engine Type", " ", Boolean.toString(true) },
			{ "Param_VehicIdentNumbe", "Vehicle Identification Number", " ", Boolean.toString(true) },
			{ "Param_VWFAZITIdentStrin", "VW FAZIT Identification String", "", Boolean.toString(true) },
			{ "Param_ECUSeriaNumbe", "ECU Serial Number", " ", Boolean.toString(true) },
			{ "Param_EnginCodeLette", "Engine Code Letters", " ", Boolean.toString(true) },
			{ "Param_VWAppliDataSetIdent", "VW_Application_data_set_identification", " ", Boolean.toString(true) },
			{ "Param_VWDataSetName", "VW_Data_set_name", " ", Boolean.toString(true) },
			{ "(EXCLUDED): Param_TechnSpeciVersi", "Technical_specifications_version", " ", Boolean.toString(false) },
			{ "(EXCLUDED): Param_VWLogicSoftwBlockVersi", "VW Logical Software Block Version", " ", Boolean.toString(false) }
	};

	/**
	 * Each group's first row holds only the identification long name. Each following row pairs a
	 * child name inside the service's Param_DataRecor with the output it is copied to, and
	 * setF1E0Data reads them from index 1. The second group fills Param_Progr and
	 * Param_ProgrConsi, which execute later joins.
	 */
	private static final String[][][] IDENT_TABLE_SUBPARAMS = {
			// { Identifier }, { ServiceResponseParamName, JobResponseParamName }, ...
			{ { "ECU Data Programming Information" }, { "Param_DataConsi", "Param_DataConsi" }, { "Param_DataProgr", "Param_DataProgr" },
					{ "Param_DataModifState", "Param_DataModifState" }, { "Param_FailuDurinLastDataSetDownl", "Param_FailuDurinLastDataSetDownl" } },
			{ { "ECU Programming Information" }, { "Param_ProgrConsi", "Param_ProgrConsi" }, { "Param_Progr", "Param_Progr" } } };

	/**
	 * Long names offered by the ECU identification service's text table. Multi-capable names are
	 * taken out in execute and put back if the batch readout fails; membership here decides
	 * whether the single collector and the dedicated setters send a single request.
	 */
	protected Set<String> availableIdentificationsEcuIdentification = null;
	/**
	 * Long names from the variant coding service's text table, consulted by setCodingValue and
	 * readOutServiceData.
	 */
	protected Set<String> availableIdentificationsVariantCoding = null;
	/**
	 * Null unless useMultiDid is true; names readable through the multi-identifier service.
	 */
	protected Set<String> availableIdentificationsMultiDid = null;

	MCDSingleEcuJob singleEcuJob = null;

	/**
	 * Passes the revision and status code class to the base class, then creates the parameter
	 * helper with the inherited logger.
	 */
	public MCD3_StandECUIdent() {
		super(REVISION, OutputParameterValue.StandECUIdent.JobStatusCode.class);
		this.paramHelper = new McdParameterHelper(this.logger);
	}

	/**
	 * Runs the job in a fixed order: preparation, inputs, availability lookup, collection, output
	 * filling, status, defaults for unset outputs, common outputs, then sending. An exception in
	 * the main sequence is logged and ends it early without sending; the cleanup calls after the
	 * try block run in both cases.
	 */
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob) {

		jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;

		// The helpers use jobApi and logicalLink from these inherited fields rather than from
		// parameters.
		inputParameters = pRequestParameters;
		jobApi = pJobApi;
		logicalLink = pLogicalLink;
		singleEcuJob = pSingleEcuJob;
		try {
			// - Init Resource
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			// Only NO_ERROR is mapped here; the next assignment replaces jobStatus with what
			// readInputParameters returns (NO_ERROR or EXCEPTION_CAUGHT), and later steps build on
			// that value.
			if (this.jobStatus == JobStatus.NO_ERROR) {
				this.jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}

			// * ************************************************************
			// * * Input Parameters
			// * **********************************************************
			this.jobStatus = readInputParameters(pRequestParameters);

			// Ermittlung der verfügbaren IDs
			availableIdentificationsEcuIdentification = getAvailableIdentifications("DiagnServi_ReadDataByIdentECUIdent", "Param_RecorDataIdent");
			// Both sets hold text table long names, so membership tests here and in the helpers
			// must use the exact long names from IDENT_TABLE or the helpers' literals. A service
			// missing from the database yields an empty set, which makes its identifications count
			// as unsupported.
			availableIdentificationsVariantCoding = getAvailableIdentifications("DiagnServi_ReadDataByIdentVariaCodin", "Param_RecorDataIdent");
			// The multi set exists only in this mode, matching the useMultiDid guards elsewhere.
			if (this.useMultiDid) {
				availableIdentificationsMultiDid = getAvailableIdentifications("DiagnServi_ReadDataByIdentECUIdentMulti", "Param_DataIdent");
				// Remove multi DID compatible IDs from single ID list
				Iterator<String> multiDidIterator = availableIdentificationsMultiDid.iterator();
				// Removing these names from the single list makes the single collector skip them;
				// the iterator walks the multi set while removal hits the other set, so iteration
				// is not disturbed.
				while (multiDidIterator.hasNext()) {
					String did = multiDidIterator.next();
					if (availableIdentificationsEcuIdentification.contains(did)) {
						logger.debug("Removing multi DID compatible ID <" + did + "> from single ID list");
						availableIdentificationsEcuIdentification.remove(did);
					}
				}
			}
			// With the option off, the two data set identifications leave both lists, so the
			// collectors mark them not requested and a missing value for them does not lower the
			// job status.
			if (!this.readAdditionalDataSetInformation) {
				// Remove optional ids if not requested
				if (availableIdentificationsEcuIdentification.contains("VW_Application_data_set_identification")) {
					availableIdentificationsEcuIdentification.remove("VW_Application_data_set_identification");
				}
				if (availableIdentificationsEcuIdentification.contains("VW_Data_set_name")) {
					availableIdentificationsEcuIdentification.remove("VW_Data_set_name");
				}
				if (this.useMultiDid) {
					if (availableIdentificationsMultiDid.contains("VW_Application_data_set_identification")) {
						availableIdentificationsMultiDid.remove("VW_Application_data_set_identification");
					}
					if (availableIdentificationsMultiDid.contains("VW_Data_set_name")) {
						availableIdentificationsMultiDid.remove("VW_Data_set_name");
					}
				}
			}

			// Table rows plus the five progress steps after the standard identification: 19 + 5 =
			// 24, so each step adds about four percent, e.g. the sixth step reports 6 * 100 / 24 =
			// 25.
			numberOfIdents = (short) (IDENT_TABLE.length + 5);
			MCDResponseParameter jobResultParam = null;

			/* Set STRUC_ECUIdentInfo STRUCTURE */
			MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
			// The PR number, software block, technical specification and F1E0 helpers reuse this
			// primitive and key parameter; each sets its own key value right before executeSync,
			// so none may rely on a key left by another.
			final MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			tableKeyParam.createValue();

			logger.debug("Main 1 ");
			// addResponse returns a two-element array: index 0 is the result later sent, index 1
			// the response that receives the outputs.
			Object[] resTemp = addResponse(logicalLink.getDbObject().getDbLocation());
			MCDResult jobResult = (MCDResult) resTemp[0];
			MCDResponse jobResponse = (MCDResponse) resTemp[1];

			// The standard outputs and the helpers write into the children of this structure,
			// reached through jobResultParameters.
			final MCDResponseParameter STRUC_ECUIdentInfoSTRUC = jobResponse.getResponseParameters().getItemByName("OPA_JobResul");
			logger.debug("Main 2");

			final MCDResponseParameters jobResultParameters = STRUC_ECUIdentInfoSTRUC.getParameters();
			// Fresh maps per run; both collectors get them as arguments and the later helpers read
			// them back through the fields.
			serviceResponseMap = new HashMap<>();
			identificationAvailabilityMap = new HashMap<String, Boolean>();
			// collect identification values from ECU
			if (this.useMultiDid) {
				// A false return means the batch path failed, so the multi names go back into the
				// single list and are read one by one; records stored by earlier successful
				// batches stay in the map unless a single read replaces them.
				if (!collectMultipleStandardIdentificationValues(serviceResponseMap, identificationAvailabilityMap)) {
					availableIdentificationsEcuIdentification.addAll(availableIdentificationsMultiDid);
				}
			}
			// Requests only names in the single list, which after a successful batch readout
			// excludes the multi-capable ones.
			collectSingleStandardIdentificationValues(serviceResponseMap, identificationAvailabilityMap);
			// Set standard identification values to output parameters
			setStandardIdentificationValues(jobResultParameters, serviceResponseMap, identificationAvailabilityMap);

			/* Set PRNumbeCombi */
			setPRNumbeCombi(service22, tableKeyParam, jobResultParameters);

			/* Add progress information */
			jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
			logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");

			/* Set VWLogicSoftwBlockVersi */
			setVWLogicSoftwBlockVersi(service22, tableKeyParam, jobResultParameters);

			/* Add progress information */
			jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
			logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");

			/* Set TechnSpeciVersi */
			setTechnicalSpecificationsVersions(service22, tableKeyParam, jobResultParameters);

			/* Add progress information */
			jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
			logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");

			/* Set PVD Level */
			checkPVDSupport(jobResultParameters);

			/* Add progress information */
			jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
			logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");

			// set F1E0 data table params
			setF1E0Data(service22, tableKeyParam, jobResultParameters, IDENT_TABLE_SUBPARAMS[0]);
			// setF1E0Data sends its own single requests and ignores serviceResponseMap. This
			// second call must come before the Param_ECUProgrInfor step below, which reads
			// Param_Progr and Param_ProgrConsi.
			setF1E0Data(service22, tableKeyParam, jobResultParameters, IDENT_TABLE_SUBPARAMS[1]);

			/* Add progress information */
			jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
			logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");

			// set ECU Programming Information concatenating
			jobResultParam = jobResultParameters.getItemByName("Param_ECUProgrInfor");
			// Param_ECUProgrInfor was already filled from its IDENT_TABLE row and is overwritten
			// here. It becomes NULL only when both parts are NULL; otherwise the parts are joined
			// with a space, so Progr "A" with ProgrConsi "NULL" gives "A NULL".
			MCDValue ecuProgrammingInformation = getAsciiResult("");
			String programmability = jobResultParameters.getItemByName("Param_Progr").getValue().getValueAsString();
			String programConsistency = jobResultParameters.getItemByName("Param_ProgrConsi").getValue().getValueAsString();
			if (programmability.equals(MCD3_StandECUIdent.NULL) && programConsistency.equals(MCD3_StandECUIdent.NULL)) {
				logger.debug("ECU programming information incomplete or not available.");
				ecuProgrammingInformation.setValueAsString(MCD3_StandECUIdent.NULL);
			} else {
				ecuProgrammingInformation.setValueAsString(programmability + " " + programConsistency);
			}
			/* set the job result parameter Param_ECUProgrInfor */
			jobResultParam.setValue(ecuProgrammingInformation);

			// Add CodinValue and TesterCodingInformation
			setCodingValue(STRUC_ECUIdentInfoSTRUC);
			// Runs after setCodingValue because the unsupported case derives its value from the
			// coding value's length; false keeps a failure here from lowering jobStatus.
			setTesterCodingInformation(STRUC_ECUIdentInfoSTRUC, false);

			// Check job status
			if (JobStatus.NO_ERROR == jobStatus) {
				jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}
			// Statuses ordered below the completed-without-errors value are reported as result not
			// complete; NO_ERROR was mapped just above and does not reach this.
			if (jobStatus.compareTo(JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				logger.debug("RNCSM: " + jobStatus);
				jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
			}
			// The status is written before the default-filling loop, which only touches outputs
			// that have no value yet.
			setStatus(jobResponse, jobStatus);

			// Probes each direct child of OPA_JobResul with getValue. Error code 53395 is the case
			// logged as not initialized; only byte field outputs (set empty) and text table
			// outputs whose name contains "valid" (set to FALSE) get a default, and nested
			// structure members are not visited.
			for (long i = 0; i < jobResultParameters.getCount(); i++) {
				try {
					jobResultParam = jobResultParameters.getItemByIndex(i);
					jobResultParam.getValue();
				} catch (MCDException mcde) {
					if (mcde.getError().getCode() == 53395) {
						logger.debug("The job result parameter \"" + jobResultParam.getShortName() + "\" is not initialized");
						if (jobResultParam.getDataType() == 3) {
							logger.debug("... initializing BYTEFIELD as empty bytefield");
							MCDValue emptyBytefield = mcdObjectManager.createManagedValue(3);
							emptyBytefield.setBytefield(new byte[] {});
							jobResultParam.setValue(emptyBytefield);
						} else if (jobResultParam.getDataType() == 18 && jobResultParam.getShortName().toLowerCase().contains("valid")) {
							// set *valid parameters to false
							logger.debug("... initializing TEXTTABLE value as \"FALSE\"");
							// FALSE is built as a type 14 value, the same kind getAsciiResult
							// creates, and assigned to the text table parameter.
							MCDValue falseValue = mcdObjectManager.createManagedValue(14);
							falseValue.setValueAsString("FALSE");
							jobResultParam.setValue(falseValue);
						} else
							logger.debug("... no initialization available");
					}
				}
			}

			// Set Common Output Parameters
			super.addCommonOutputParameters(jobResponse);
			// Set progress to 100%
			jobApi.setProgress(logicalLink, job, (short) (numberOfIdents * 100 / numberOfIdents));
			// numberOfIdents * 100 / numberOfIdents is 100 for any nonzero count, so this reports
			// completion.
			logger.debug("Progress: " + (short) (numberOfIdents * 100 / numberOfIdents) + "%");

			// Reached only when no exception left the sequence above.
			dumpAndSendFinalResult(jobResult);
		} catch (MCDException mcde) {
			this.logger.logThrowable(mcde);
		} catch (Exception e) {
			this.logger.logThrowable(e);
		}

		// Cleanup
		mcdObjectManager.cleanup();
		jobContext.remove();
		logger.finalize(getCurrentJobRuntimeAsString());
		logger.exit();
	}

	/**
	 * Reads one identification whose record has named children and copies the listed children into
	 * outputs. Availability in either list is enough, yet the read always goes through the single
	 * service passed in. Unavailability, a result error, a missing response, or an exception on
	 * key or execution writes NULL into all listed outputs; a failed copy of one child writes NULL
	 * only into that output.
	 */
	private void setF1E0Data(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters, String[][] interfaces) {
		MCDResponseParameter resultParam = null;
		MCDResponseParameters serviceParameters = null;

		String tableID = interfaces[0][0];
		if (this.availableIdentificationsEcuIdentification.contains(tableID)
				|| (this.useMultiDid && this.availableIdentificationsMultiDid.contains(tableID))) {
			try {
				// A new key value per call, written into the shared key parameter right before the
				// request.
				MCDValue id = tableKeyParam.createValue();
				logger.debug("setF1E0Data Start " + tableID);
				id.setValueAsString(tableID);
				tableKeyParam.setValue(id);

				MCDResult result = service.executeSync();
				MCDResponse resultResponse;

				if (result.hasError()) {
					logger.debug("setF1E0Data -> Result has error");
					logger.logMcdError(result.getError());

					try {
						// Index 0 holds the identification, so outputs start at index 1 and column
						// 1 gives the output name.
						for (int i = 1; i < interfaces.length; i++) {
							resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
						}
					} catch (Exception e) {
						logger.error("Error setting default values for parameters of \"" + tableID + "\"!");
						logger.logThrowable(e);
					}
					return;
				}

				try {
					// Without a response of this name getItemByName throws and the outputs fall
					// back to NULL.
					resultResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
					serviceParameters = resultResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
				} catch (Exception e) {
					logger.logThrowable(e);
					logger.debug("setF1E0Data -> Response not found");
					try {
						for (int i = 1; i < interfaces.length; i++) {
							resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
						}
					} catch (Exception e2) {
					}
					return;
				}

				for (int i = 1; i < interfaces.length; i++) {
					try {
						String[] inOutput = interfaces[i];
						resultParam = resultParameters.getItemByName(inOutput[1]);
						logger.debug("setF1E0Data loop " + inOutput[0]);
						resultParam.setValue(serviceParameters.getItemByName(inOutput[0]).getValue());
					} catch (Exception e) {
						if (resultParam != null) {
							try {
								resultParam.setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
							} catch (Exception e2) {
							}
						}
						logger.logThrowable(e);
					}
				}
			} catch (Exception e) {
				// These two vendor and error code pairs are the cases logged as an unsupported
				// identification, with the stack trace only when the log level compares at or
				// above TRACE; other exceptions are logged in full. The same test recurs in the
				// other readers.
				if (e instanceof MCDException && ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 49172)
						|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 58649
								&& ((MCDException) e).getError().getVendorCode() == 26898))) {
					logger.warn("The identification \"" + tableID + "\" is not supported by this ECU!");
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.logThrowable(e);
					}
				} else {
					logger.logThrowable(e);
				}
				logger.debug("setF1E0Data -> Set KEY or Get and Set Value Failed");
				try {
					for (int i = 1; i < interfaces.length; i++) {
						resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
					}
				} catch (Exception e2) {
				}
				return;
			}

		} else {
			logger.warn("The identification \"" + tableID + "\" is not supported by this ECU!");
			try {
				for (int i = 1; i < interfaces.length; i++) {
					resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
				}
			} catch (Exception e2) {
			}
			return;
		}

	}

	/**
	 * Copies the first record child of "Vehicle Equipment Code And PR Number Combination" into
	 * Param_VehicEquipCodeAndPRNumbeCombi. failure starts true and is cleared only after that
	 * copy, so the finally block writes eight zero bytes on any other exit once the output was
	 * found: unsupported, result error, negative response or exception.
	 */
	private void setPRNumbeCombi(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters) {
		MCDResponseParameter resultParam = null;
		boolean failure = true;
		try {
			try {
				logger.debug("SetPRNumbeCombi 1");
				resultParam = resultParameters.getItemByName("Param_VehicEquipCodeAndPRNumbeCombi");
				MCDValue id = tableKeyParam.createValue();
				// Availability in either list is enough; the request itself is a single one.
				if (!this.availableIdentificationsEcuIdentification.contains("Vehicle Equipment Code And PR Number Combination")
						&& (!this.useMultiDid || !this.availableIdentificationsMultiDid.contains("Vehicle Equipment Code And PR Number Combination"))) {
					logger.warn("The identification \"Vehicle Equipment Code And PR Number Combination\" is not supported by this ECU!");
					failure = true;
					return;
				}
				try {
					logger.debug("SetPRNumbeCombi 2");
					id.setValueAsString("Vehicle Equipment Code And PR Number Combination");
					tableKeyParam.setValue(id);

					printRequest(service);

					MCDResult result = service.executeSync();
					MCDResponse resultResponse;

					if (result.hasError()) {
						logger.debug("SetPRNumbeCombi -> Result has error");
						logger.logMcdError(result.getError());
						return;
					} else {
						printMCDResult(result);
						// Response state 26626 (0x6802, the value compared in the other helpers)
						// is logged as a negative response and leaves the zero default.
						if (result.getResponses().getItemByIndex(0).getState() != 26626) {
							try {
								resultResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
							} catch (Exception e) {
								logger.logThrowable(e);
								logger.debug("SetPRNumbeCombi -> Response not found");
								return;
							}
							logger.debug("SetPRNumbeCombi 3");
							// Taken by position as the first child of Param_DataRecor, whatever
							// its name.
							MCDValue value = resultResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters().getItemByIndex(0).getValue();
							resultParam.setValue(value);
							failure = false;
						} else {
							logger.debug("SetPRNumbeCombi -> Negative response received");
							return;
						}
					}
				} catch (Exception e) {
					if (e instanceof MCDException && ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 49172)
							|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 58649
									&& ((MCDException) e).getError().getVendorCode() == 26898))) {
						logger.warn("The identification \"Vehicle Equipment Code And PR Number Combination\" is not supported by this ECU!");
						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							logger.logThrowable(e);
						}
					} else {
						logger.logThrowable(e);
					}
					logger.debug("SetPRNumbeCombi -> Set KEY or Get and Set Value Failed");
					return;
				}
			} catch (Exception e) {
				logger.logThrowable(e);
				return;
			}
		} finally {
			// The default for failed exits, an 8-byte zero byte field.
			if (resultParam != null && failure) {
				try {
					MCDValue value = mcdObjectManager.createManagedValue(3);
					value.setBytefield(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
					resultParam.setValue(value);
				} catch (MCDException mcde) {
					logger.debug("Failed to set DefaultValue to Param_VehicEquipCodeAndPRNumbeCombi");
				}
			}
		}
	}

	/**
	 * Fills the repeating Param_VWLogicSoftwBlockVersi with one element per record child whose
	 * string value has exactly four characters, storing the child's short name as
	 * Param_DataBlockName and its value as Param_LogicSoftwBlockVersi. In multi DID mode a map
	 * entry is reused when present; otherwise its own single request is sent. An unsupported
	 * identification or empty record adds no elements.
	 */
	private void setVWLogicSoftwBlockVersi(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters) {
		MCDResponseParameter resultParam = null;
		MCDResponseParameters jobResultParameters = null;
		MCDResponseParameter paramStruct = null;
		MCDResponseParameter paramDataBlockName = null;
		MCDResponseParameter paramLogicalSoftwareBlockVersion = null;
		MCDValue valueDataBlockName = null;
		MCDValue valueLogicalSoftwareBlockVersion = null;

		MCDResponse serviceResponse = null;
		MCDValue id = null;
		MCDValue value = null;
		String shortName = null;

		MCDResult result = null;

		MCDValue resultValue = null;

		byte[] responsePDU = null;

		boolean failure = false;
		logger.trace("Entering setVWLogicSoftwBlockVersi");
		try {
			logger.trace("setVWLogicSoftwBlockVersi 1");
			resultParam = resultParameters.getItemByName("Param_VWLogicSoftwBlockVersi");
			id = tableKeyParam.createValue();
		} catch (Exception e) {
			logger.logThrowable(e);
			return;
		}
		if (this.availableIdentificationsEcuIdentification.contains("VW Logical Software Block Version")
				|| (this.useMultiDid && this.availableIdentificationsMultiDid.contains("VW Logical Software Block Version"))) {
			try {
				logger.trace("setVWLogicSoftwBlockVersi 2");

				MCDResponseParameter serviceResponseParam = null;

				// An entry read by multi-DID is a response parameter, processed without a response
				// PDU; an entry read by single DID is a response.
				if(this.useMultiDid && this.serviceResponseMap.get("VW Logical Software Block Version") instanceof MCDResponse) {
					// A response entry came from a single read in the collector, so its PDU is
					// checked like a fresh reply.
					serviceResponse = (MCDResponse) this.serviceResponseMap.get("VW Logical Software Block Version");
					responsePDU = serviceResponse.getResponseMessage().getBytefield();
				} else if(this.useMultiDid && this.serviceResponseMap.get("VW Logical Software Block Version") != null) {
					serviceResponseParam = (MCDResponseParameter) this.serviceResponseMap.get("VW Logical Software Block Version");
				} else {
					// Reached without multi DID mode or without a map entry; the shared key is set
					// right before executing.
					id.setValueAsString("VW Logical Software Block Version");
					tableKeyParam.setValue(id);

					printRequest(service);

					result = service.executeSync();

					if (result.hasError()) {
						logger.debug("setVWLogicSoftwBlockVersi -> Result has error");
						logger.logMcdError(result.getError());
						return;
					}

					else {
						printMCDResult(result);
						// 0x6802 is the response state treated as negative; the method returns
						// without adding elements.
						if (result.getResponses().getItemByIndex(0).getState() == 0x6802) {
							logger.debug("setVWLogicSoftwBlockVersi -> Negative response received");
							return;
						} else {
							try {
								serviceResponse = (MCDResponse)result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
								responsePDU = serviceResponse.getResponseMessage().getBytefield();
							} catch(Exception e) {
								logger.logThrowable(e);
								logger.debug("setVWLogicSoftwBlockVersi -> Response not found");
								return;
							}
						} 
					} 
				}
				logger.trace("setVWLogicSoftwBlockVersi 3");

				// Three cases: no record and no PDU adds nothing, a PDU starting with 0x7F is
				// formatted into a negative response text, and anything else is parsed into
				// elements.
				if (serviceResponseParam == null && (responsePDU == null || responsePDU.length <= 0)) {
					// Nothing to process for an empty PDU
				} else if (responsePDU != null && responsePDU[0] == 0x7F) {
					if (responsePDU.length > 2) {
						// & 0xFF turns the signed byte into 0..255 before formatting, so byte -1
						// prints as FF instead of a sign-extended value; a PDU 7F 22 0A gives
						// "NRC: 0x0A".
						resultValue = getAsciiResult("NRC: 0x" + String.format("%02X", responsePDU[2] & 0xFF));
					} else {
						resultValue = getAsciiResult("Negative Response received. Could not determine NRC!");
					}
				} else {
					try {		
						MCDResponseParameter serviceParam = null;
						if (serviceResponse != null && logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
						}

						// The record is the response's Param_DataRecor, or for a multi DID entry
						// the stored record itself.
						MCDResponseParameters serviceParams = (serviceResponse != null ? serviceResponse.getResponseParameters().getItemByName("Param_DataRecor") : serviceResponseParam).getParameters();

						long numberOfResponseParameters = serviceParams.getCount();
						logger.trace("setVWLogicSoftwBlockVersi 4 :" + numberOfResponseParameters);

						// A record with exactly one child of parameter type 17 is unwrapped one
						// level, so a record wrapped in a single structure is read like a flat
						// one.
						if (numberOfResponseParameters == 1) {
							serviceParam = (MCDResponseParameter) serviceParams.getItemByIndex(0);
							if (serviceParam.getType() ==  17) {	
								serviceParams = serviceParam.getParameters();
								numberOfResponseParameters = serviceParams.getCount();
								logger.trace("setVWLogicSoftwBlockVersi 4 :" + numberOfResponseParameters + " (new)");
							}
						}

						for (long i = 0; i < numberOfResponseParameters; i++) {
							serviceParam = (MCDResponseParameter) serviceParams.getItemByIndex(i);
							MCDValue currentValue = serviceParam.getValue();

							shortName = serviceParam.getShortName();

							logger.trace("setVWLogicSoftwBlockVersi 5 : SN=" + shortName + ", Value=" + currentValue.getValueAsString() + ", Type=" + currentValue.getDataType());
							try {
								// Only four-character values become elements, e.g. "0012" is added
								// and "12" is skipped with a trace message.
								if(currentValue.getValueAsString().length() == 4) {
									logger.trace("setVWLogicSoftwBlockVersi 6 : SN=" + shortName + ", Value=" + currentValue.getValueAsString() + ", Type=" + currentValue.getDataType());

									try {
										jobResultParameters = resultParam.getParameters();
										// addElement appends a new structure to the repeating
										// output; an MCDException while filling it ends the method
										// and keeps the elements added before.
										paramStruct = jobResultParameters.addElement();
										paramDataBlockName = paramStruct.getParameters().getItemByName("Param_DataBlockName");
										paramLogicalSoftwareBlockVersion = paramStruct.getParameters().getItemByName("Param_LogicSoftwBlockVersi");
										valueDataBlockName = mcdObjectManager.createManagedValue(14);
										valueLogicalSoftwareBlockVersion = mcdObjectManager.createManagedValue(14);

										valueDataBlockName.setValueAsString(serviceParam.getShortName());
										valueLogicalSoftwareBlockVersion.setValueAsString(serviceParam.getValue().getValueAsString());

										paramDataBlockName.setValue(valueDataBlockName);
										paramLogicalSoftwareBlockVersion.setValue(valueLogicalSoftwareBlockVersion);
										logger.debug("Parameter = " + valueDataBlockName.getValueAsString() + " has value = " + valueLogicalSoftwareBlockVersion.getValueAsString());
									} catch (MCDException mcde) {
										logger.fatal("Error adding VW Logical Software Block Version.");
										logger.logThrowable(mcde);
										return;
									}
								} else {
									logger.trace("setVWLogicSoftwBlockVersi 7 : Invalid length");
								}
							} catch (MCDException mcde) {
								logger.logThrowable(mcde);
							} catch (Exception e) {
								logger.logThrowable(e);
							}
						}
					} catch(MCDParameterizationException e) {
						// Ignore response e.g. 7F 22 XX
					}
				}
			} catch (Exception e) {
				if (e instanceof MCDException && ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 49172)
						|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 58649
								&& ((MCDException) e).getError().getVendorCode() == 26898))) {
					logger.warn("The identification \"VW Logical Software Block Version\" is not supported by this ECU!");
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.logThrowable(e);
					}
				} else {
					logger.logThrowable(e);
				}
				logger.debug("setVWLogicSoftwBlockVersi -> Set KEY or Get and Set Value Failed");
			}
		} else {
			logger.warn("The identification \"VW Logical Software Block Version\" is not supported by this ECU!");
			failure = true;
		}
		logger.trace("Leaving setVWLogicSoftwBlockVersi");
	}

	/**
	 * Fills the repeating Param_TechnSpeciVersi with name, major and minor entries taken from
	 * consecutive pairs of record children. Sourcing mirrors setVWLogicSoftwBlockVersi, except
	 * that in multi DID mode any map entry, response or record, is used before a new request is
	 * considered.
	 */
	private void setTechnicalSpecificationsVersions(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters) {
		MCDResponseParameter resultParam = null;
		MCDResponseParameters jobResultParameters = null;
		MCDResponseParameter paramStruct = null;
		MCDResponseParameter paramTechnicalSpecificationName = null;
		MCDResponseParameter paramTechnicalSpecificationMajorVersion = null;
		MCDResponseParameter paramTechnicalSpecificationMinorVersion = null;
		MCDValue valueTechnicalSpecificationName = null;
		MCDValue valueTechnicalSpecificationMinorVersion = null;
		MCDValue valueTechnicalSpecificationMajorVersion = null;

		MCDResponse serviceResponse = null;
		MCDValue id = null;
		MCDValue resultValue = null;
		MCDResult result = null;

		byte[] responsePDU = null;

		boolean failure = false;
		logger.trace("Entering setTechnSpeciVersi");
		try {
			logger.trace("setTechnSpeciVersi 1");
			resultParam = resultParameters.getItemByName("Param_TechnSpeciVersi");
			id = tableKeyParam.createValue();
		} catch (Exception e) {
			logger.logThrowable(e);
			return;
		}
		if (this.availableIdentificationsEcuIdentification.contains("Technical_specifications_version")
				|| (this.useMultiDid && this.availableIdentificationsMultiDid.contains("Technical_specifications_version"))) {
			try {
				logger.trace("setTechnSpeciVersi 2");
				MCDResponseParameter serviceResponseParam = null;

				// An entry read by multi-DID is a response parameter, processed without a response
				// PDU; an entry read by single DID is a response.
				if(this.useMultiDid && this.serviceResponseMap.get("Technical_specifications_version") != null) {
					// Response entries come from the single fallback read and have their PDU
					// checked; record entries come from a batch and carry no PDU.
					MCDObject object = this.serviceResponseMap.get("Technical_specifications_version");
					if (object instanceof MCDResponse) {
						serviceResponse = (MCDResponse) object;
						responsePDU = serviceResponse.getResponseMessage().getBytefield();
					} else {
						serviceResponseParam = (MCDResponseParameter)object;
					}
				} else {
					id.setValueAsString("Technical_specifications_version");
					tableKeyParam.setValue(id);

					printRequest(service);

					result = service.executeSync();

					if (result.hasError()) {
						logger.debug("setTechnSpeciVersi -> Result has error");
						logger.logMcdError(result.getError());
						return;
					}

					else {
						printMCDResult(result);

						// Same negative response state as in setVWLogicSoftwBlockVersi.
						if (result.getResponses().getItemByIndex(0).getState() == 0x6802) {
							logger.debug("setTechnSpeciVersi -> Negative response received");
							return;
						} else {
							try {
								serviceResponse = (MCDResponse)result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
								responsePDU = serviceResponse.getResponseMessage().getBytefield();
							} catch(Exception e) {
								logger.logThrowable(e);
								logger.debug("setTechnSpeciVersi -> Response not found");
								return;
							}
						} 
					}
				}
				logger.trace("setTechnSpeciVersi 3");

				if (serviceResponseParam == null && (responsePDU == null || responsePDU.length <= 0)) {
					// Nothing to process for an empty PDU
				} else if (responsePDU != null && responsePDU[0] == 0x7F) {
					if (responsePDU.length > 2) {
						resultValue = getAsciiResult("NRC: 0x" + String.format("%02X", responsePDU[2] & 0xFF));
					} else {
						resultValue = getAsciiResult("Negative Response received. Could not determine NRC!");
					}
				} else {
					try {
						MCDResponseParameter serviceParam = null;
						MCDResponseParameters serviceParams = null;
						if(serviceResponse != null) {
							if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
								mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
							}
							serviceParams = serviceResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
						} else {
							serviceParams = serviceResponseParam.getParameters();
						}

						long numberOfResponseParameters = serviceParams.getCount();
						logger.trace("setTechnSpeciVersi 4 :" + numberOfResponseParameters);		

						if (numberOfResponseParameters == 1) {
							serviceParam = (MCDResponseParameter) serviceParams.getItemByIndex(0);
							if (serviceParam.getType() ==  17) {
								serviceParams = serviceParam.getParameters();
								numberOfResponseParameters = serviceParams.getCount();
								logger.trace("setTechnSpeciVersi 4 :" + numberOfResponseParameters + " (new)");
							}
						}

						for (long i = 0; i < numberOfResponseParameters; i++) {

							// Children are consumed two at a time: i is the major and i + 1 the
							// minor, and the extra increment plus the loop increment moves to the
							// next pair, so four children give two entries.
							MCDResponseParameter serviceParamMajor = (MCDResponseParameter) serviceParams.getItemByIndex(i);
							MCDResponseParameter serviceParamMinor = (MCDResponseParameter) serviceParams.getItemByIndex(i + 1);
							i++;
							MCDValue currentValueMajor = serviceParamMajor.getValue();
							MCDValue currentValueMinor = serviceParamMinor.getValue();

							String shortNameMajor = serviceParamMajor.getShortName();
							String shortNameMinor = serviceParamMinor.getShortName();

							logger.trace("setTechnSpeciVersi 5 : Major SN=" + shortNameMajor + ", Value=" + currentValueMajor.getValueAsString() + ", Type=" + currentValueMajor.getDataType());
							logger.trace("setTechnSpeciVersi 5 : Minor SN=" + shortNameMinor + ", Value=" + currentValueMinor.getValueAsString() + ", Type=" + currentValueMinor.getDataType());
							try {
								// Both values must have data type 11, the type read with getUint32
								// here, and be at most 255; otherwise the pair is skipped with a
								// debug message.
								if (
									(currentValueMajor.getDataType() ==  11 && currentValueMajor.getUint32() <= 255) 
									&& ((currentValueMinor.getDataType() ==  11) && (currentValueMinor.getUint32() <= 255))
									) {
									logger.trace("setTechnSpeciVersi 6");

									try {
										// Add TechnicalSpecification to result
										jobResultParameters = resultParam.getParameters();
										paramStruct = jobResultParameters.addElement();
										paramTechnicalSpecificationName = paramStruct.getParameters().getItemByName("Param_TechnSpeci");
										paramTechnicalSpecificationMajorVersion = paramStruct.getParameters().getItemByName("Param_MajorVersi");
										paramTechnicalSpecificationMinorVersion = paramStruct.getParameters().getItemByName("Param_MinorVersi");

										valueTechnicalSpecificationName = mcdObjectManager.createManagedValue(14);
										valueTechnicalSpecificationMajorVersion = mcdObjectManager.createManagedValue(11);
										valueTechnicalSpecificationMinorVersion = mcdObjectManager.createManagedValue(11);

										// The name is the major child's long name without its
										// first 14 characters, e.g. a 20-character long name
										// leaves its last 6.
										valueTechnicalSpecificationName.setValueAsString(serviceParamMajor.getLongName().substring(14));
										valueTechnicalSpecificationMajorVersion.setUint32(serviceParamMajor.getValue().getUint32());
										valueTechnicalSpecificationMinorVersion.setUint32(serviceParamMinor.getValue().getUint32());

										paramTechnicalSpecificationName.setValue(valueTechnicalSpecificationName);
										paramTechnicalSpecificationMajorVersion.setValue(valueTechnicalSpecificationMajorVersion);
										paramTechnicalSpecificationMinorVersion.setValue(valueTechnicalSpecificationMinorVersion);

										logger.debug("Specification = " + valueTechnicalSpecificationName.getValueAsString() + " has version = " + valueTechnicalSpecificationMajorVersion.getValueAsString() + "."
										+ valueTechnicalSpecificationMinorVersion.getValueAsString());
									} catch (MCDException mcde) {
										logger.fatal("Error adding Technical_specifications_version.");
										logger.logThrowable(mcde);
										return;
									}
								} else {
									logger.debug("setTechnSpeciVersi : Value out of range");
								}
							} catch (MCDException mcde) {
								logger.logThrowable(mcde);
							} catch (Exception e) {
								logger.logThrowable(e);
							}
						}
					} catch(MCDParameterizationException e) {
						// Ignore response e.g. 7F 22 XX
					}
				}
			} catch (Exception e) {
				if (e instanceof MCDException && ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 49172)
						|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 58649
								&& ((MCDException) e).getError().getVendorCode() == 26898))) {
					logger.warn("The identification \"Technical_specifications_version\" is not supported by this ECU!");

					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.logThrowable(e);
					}
				} else {
					logger.logThrowable(e);
				}
				logger.debug("setTechnSpeciVersi -> Set KEY or Get and Set Value Failed");
			}
		} else {
			logger.warn("The identification \"Technical_specifications_version\" is not supported by this ECU!");
			failure = true;
		}
		logger.trace("Leaving setTechnSpeciVersi");
	}

	/**
	 * Writes Param_VWCodinValue from the variant coding service's raw data. An unsupported
	 * identification gets three zero bytes; a failed read gets three zero bytes and lowers
	 * jobStatus. For one server vendor the value is then checked against the database length
	 * limits.
	 */
	private void setCodingValue(MCDResponseParameter STRUC_ECUIdentInfoSTRUC) {
		MCDResponseParameter param = null;
		MCDValue value = null;

		if (!this.availableIdentificationsVariantCoding.contains("VW Coding Value")) {

			logger.warn("The identification \"VW Coding Value\" is not supported by this ECU!");
			try {
				param = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
				value = mcdObjectManager.createManagedValue(3);
				value.setBytefield(new byte[] { 0, 0, 0 });
				param.setValue(value);
			} catch (Exception e) {
				logger.debug("Failed to set Param_VWCodinValue DefaultValue!");
				logger.logThrowable(e);
			}
		} else {
			try {
				logger.debug("Main 3");
				// The path under Param_DataRecor is Param_VWCodinValueRAW then Param_RawData;
				// false keeps the value as read instead of converting it to text.
				this.readOutServiceData("DiagnServi_ReadDataByIdentVariaCodin", "VW Coding Value", "Resp_ReadDataByIdentVariaCodin",
						new Object[] { "Param_VWCodinValueRAW", "Param_RawData" }, (MCDResponseParameter) STRUC_ECUIdentInfoSTRUC.getParameters()
								.getItemByName("Param_VWCodinValue"), false);
			} catch (Exception e) {
				logger.debug("Failed to read coding value from ecu!");
				this.jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
				try {
					param = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
					value = mcdObjectManager.createManagedValue(3);
					value.setBytefield(new byte[] { 0, 0, 0 });
					param.setValue(value);
				} catch (Exception e2) {
					logger.debug("Failed to set Param_VWCodinValue DefaultValue!");
					logger.logThrowable(e2);
				}
				logger.logThrowable(e);
			}
			// This check also runs after the three-byte default was written, so a default shorter
			// than the minimum is padded too.
			if (VendorSpecific.getServerVendor() == DServerVendor.SOFTING) {
				// handle MIN-MAX-LENGTH-TYPE parameters
				logger.debug("[Softing-MCD] Checking for VW Coding Value violating MIN limit of MIN-MAX-LENGTH-TYPE parameter.");
				try {
					MCDResponseParameter param_vwCodingValue = null;
					MCDDbParameter dbParam_vwCodingValue = null;
					MCDValue mcdVwCodingValue = null;
					byte[] vwCodingValueTmp = null;
					int vwCodingValueMinLength = 0;
					int vwCodingValueMaxLength = 0;
					byte[] vwCodingValueNew = null;

					// --- verify VW Coding Value concerning MIN case ---
					param_vwCodingValue = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
					dbParam_vwCodingValue = param_vwCodingValue.getDbObject();
					vwCodingValueMinLength = dbParam_vwCodingValue.getMinLength();
					vwCodingValueMaxLength = dbParam_vwCodingValue.getMaxLength();
					mcdVwCodingValue = param_vwCodingValue.getValue();
					vwCodingValueTmp = mcdVwCodingValue.getBytefield();

					// Shorter than the database minimum: the bytes are copied and the rest
					// zero-filled, e.g. minimum 4 and value AB CD give AB CD 00 00, and the job
					// status is lowered. Longer than the maximum only produces a warning.
					if (vwCodingValueTmp.length < vwCodingValueMinLength) {
						logger.debug("VW Coding Value violates MIN limit of MIN-MAX-LENGTH-TYPE parameter!");

						vwCodingValueNew = new byte[vwCodingValueMinLength];
						for (int i = 0; i < vwCodingValueTmp.length; i++) {
							vwCodingValueNew[i] = vwCodingValueTmp[i];
						}
						for (int i = vwCodingValueTmp.length; i < vwCodingValueNew.length; i++) {
							vwCodingValueNew[i] = 0;
						}

						mcdVwCodingValue.setBytefield(vwCodingValueNew);
						param_vwCodingValue.setValue(mcdVwCodingValue);

						this.jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
					} else if (vwCodingValueTmp.length > vwCodingValueMaxLength) {
						logger.warn("VW Coding Value violates MAX limit of MIN-MAX-LENGTH-TYPE parameter... check corresponding ODX data!");
					}
				} catch (MCDException mcde) {
					logger.debug("Error replacing erroneous VW Coding Value!");
				}
			}
		}
	}

	/**
	 * Fills Param_VWTesteCodinInfor. If the identification is not in the single list but the
	 * output exists, it gets the coding value's byte count as text; otherwise the length is read
	 * from the ECU as text. On failure the output gets NULL and, only with changeJobState,
	 * jobStatus is lowered.
	 */
	private void setTesterCodingInformation(MCDResponseParameter STRUC_ECUIdentInfoSTRUC, boolean changeJobState) {
		MCDResponseParameters responseParameters = null;
		String[] responseParameterNames = null;

		MCDResponseParameter param_VWTesterCodingInformation = null;
		long lengthOfCodingValue = 0L;
		MCDValue value_vwTesterCodingInformation = null;

		if (!this.availableIdentificationsEcuIdentification.contains("VW Tester Coding Information")) {
			logger.warn("The identification \"VW Tester Coding Information\" is not supported by this ECU!");
			try {
				// check if the resultParameters contain a Param_VWTesteCodinInfor... set the
				// value according to the length of the coding value
				responseParameters = STRUC_ECUIdentInfoSTRUC.getParameters();
				// Child short names are gathered by index for this vendor and with getNames for
				// others.
				if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) {
					responseParameterNames = new String[(int) responseParameters.getCount()];
					for (int i = 0; i < responseParameterNames.length; i++) {
						responseParameterNames[i] = ((MCDResponseParameter) responseParameters.getItemByIndex(i)).getShortName();
					}
				} else {
					responseParameterNames = STRUC_ECUIdentInfoSTRUC.getParameters().getNames();
				}
				if (Arrays.asList(responseParameterNames).contains("Param_VWTesteCodinInfor")) {
					logger.warn("The job result *unexpectedly* contains the \"Param_VWTesteCodinInfor\"... setting value according to length of VW coding value.");
					param_VWTesterCodingInformation = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor");
					value_vwTesterCodingInformation = mcdObjectManager.createManagedValue(param_VWTesterCodingInformation.getType());
					lengthOfCodingValue = ((MCDResponseParameter) STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue")).getValue()
							.getBytefield().length;
					// The value is the coding value's byte count as text, e.g. a 3-byte coding
					// value gives "3", so Param_VWCodinValue must already be set.
					value_vwTesterCodingInformation.setValueAsString(Long.toString(lengthOfCodingValue));
					param_VWTesterCodingInformation.setValue(value_vwTesterCodingInformation);
				}
			} catch (MCDException mcde) {
				logger.error("Caught exception while checking VW Tester Coding Information!");
				logger.logThrowable(mcde);
			}
		} else {
			try {
				if (Arrays.asList(STRUC_ECUIdentInfoSTRUC.getParameters().getNames()).contains("Param_VWTesteCodinInfor")) {
					try {
						param_VWTesterCodingInformation = (MCDResponseParameter) STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor");
					} catch (MCDException mcde) {
						MCDError error = mcde.getError();
						if (error.getCode() == 0xC020) {
							// Parameter not defined in the given data set
						} else {
							throw (mcde);
						}
					}
					// check the length of the corresponding coding value
					logger.debug("Main 2");
					// Reads Param_LengtOfCodinValue under Param_DataRecor and stores its string
					// form as text.
					this.readOutServiceData("DiagnServi_ReadDataByIdentECUIdent", "VW Tester Coding Information", "Resp_ReadDataByIdentECUIdent", new Object[] { "Param_LengtOfCodinValue" },
							param_VWTesterCodingInformation, true);
				}
			} catch (Exception e) {
				// execute passes false, so from there a failure leaves jobStatus unchanged.
				if (changeJobState) {
					logger.debug("changeJobState");
					this.jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
				}
				try {
					STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor").setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
				} catch (Exception e2) {
				}
				// Unsupported-identification codes are not logged here; other exceptions are.
				if (!(e instanceof MCDException && ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 49172)
						|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 58649
								&& ((MCDException) e).getError().getVendorCode() == 26898)))) {
					logger.logThrowable(e);
				}
			}
		}
	}

	/**
	 * Generic single-identifier read into targetParam. A key in none of the three lists yields
	 * NULL; otherwise a new primitive of serviceName is executed, the named response is required,
	 * and the value reached by following responsePath below Param_DataRecor is copied, optionally
	 * as text. Failures reach callers as MCDException from key setting or IllegalArgumentException
	 * from result checks.
	 */
	private void readOutServiceData(String serviceName, String key, String responseName, Object[] responsePath, MCDResponseParameter targetParam, boolean convertToAscii)
			throws MCDException {
		MCDDiagComPrimitive service = null;
		MCDRequestParameter tableKeyParam = null;
		MCDValue value = null;
		logger.debug("Read " + key + " 1");
		if (!this.availableIdentificationsEcuIdentification.contains(key) && !this.availableIdentificationsVariantCoding.contains(key)
				&& (!this.useMultiDid || !this.availableIdentificationsMultiDid.contains(key))) {
			logger.warn("The identification \"" + key + "\" is not supported by this ECU!");
			targetParam.setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
		} else {
			service = mcdObjectManager.createManagedDiagComPrimitiveByName(serviceName);
			tableKeyParam = service.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			// A key parameter defined as constant in the database keeps its fixed value instead of
			// the key.
			if (tableKeyParam.getDbObject().isConstant()) {
				value = tableKeyParam.getValue();
			} else {
				try {
					value = tableKeyParam.createValue();
					value.setValueAsString(key);
					tableKeyParam.setValue(value);
				} catch (MCDException mcde) {
					if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && mcde.getError().getCode() == 49172)
							|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && mcde.getError().getCode() == 58649
									&& mcde.getError().getVendorCode() == 26898)) {
						logger.warn("The identification \"" + key + "\" is not supported by this ECU!");
						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							logger.logThrowable(mcde);
						}
					} else {
						logger.logThrowable(mcde);
					}
					throw (mcde);
				}
			}

			logger.debug("Read " + key + " 2 inputDataType: " + value.getDataType() + " name: " + tableKeyParam.getShortName());
			logger.debug("Read " + key + " 2b ID:" + value.getValueAsString());
			printRequest(service);
			MCDResult result = service.executeSync();
			logger.debug("Read " + key + " 2");
			MCDResponseParameters jrpResultParameters = null;

			try {
				// An error result is accepted only for the variant coding service, and only when
				// Param_DataRecor, Param_VWCodinValueRAW and Param_RawData all exist and
				// Param_RawData has no error; each missing link throws, and the catch rethrows
				// with the key in the message.
				if (result.hasError()) {
					if (serviceName.equals("DiagnServi_ReadDataByIdentVariaCodin")) {
						MCDResponses responses = null;
						MCDResponse response = null;
						MCDResponseParameter dataRecord = null;
						MCDResponseParameter vwCodinValueRaw = null;
						MCDResponseParameter rawData = null;
						long numberOfResponses = 0L;

						jrpResultParameters = null;

						if ((responses = result.getResponses()) == null) {
							throw new IllegalArgumentException();
						} else if ((numberOfResponses = responses.getCount()) == 0L) {
							throw new IllegalArgumentException();
						} else if ((response = (MCDResponse) responses.getItemByIndex(0)) == null) {
							throw new IllegalArgumentException();
						} else if ((jrpResultParameters = response.getResponseParameters()) == null) {
							throw new IllegalArgumentException();
						} else if ((dataRecord = (MCDResponseParameter) jrpResultParameters.getItemByName("Param_DataRecor")) == null) {
							throw new IllegalArgumentException();
						} else if ((jrpResultParameters = dataRecord.getParameters()) == null) {
							throw new IllegalArgumentException();
						} else if ((vwCodinValueRaw = (MCDResponseParameter) jrpResultParameters.getItemByName("Param_VWCodinValueRAW")) == null) {
							throw new IllegalArgumentException();
						} else if ((jrpResultParameters = vwCodinValueRaw.getParameters()) == null) {
							throw new IllegalArgumentException();
						} else if ((rawData = (MCDResponseParameter) jrpResultParameters.getItemByName("Param_RawData")) == null) {
							throw new IllegalArgumentException();
						} else if (rawData.hasError()) {
							throw new IllegalArgumentException();
						}
					} else {
						throw new IllegalArgumentException();
					}
				}
				// Throws when the expected response is absent, ending in the same
				// IllegalArgumentException.
				result.getResponses().getItemByName(responseName);
			} catch (Exception e) {
				logger.debug("Error received on result: " + key);
				logger.logThrowable(e);
				printMCDResult(result);
				throw new IllegalArgumentException("Error received on result: " + key);
			}
			logger.debug("Read " + key + " 3");
			logger.debug("Response: " + vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));
			MCDResponseParameter responseParam = (MCDResponseParameter) result.getResponses().getItemByName(responseName).getResponseParameters()
					.getItemByName("Param_DataRecor");
			// A String entry selects a child by name and an Integer by index; other entry types
			// are skipped, and a null path leaves Param_DataRecor itself.
			if (responsePath != null) {
				for (int i = 0; i < responsePath.length; i++) {
					if (responsePath[i] instanceof String) {
						responseParam = (MCDResponseParameter) responseParam.getParameters().getItemByName((String) responsePath[i]);
					} else if (responsePath[i] instanceof Integer) {
						responseParam = (MCDResponseParameter) responseParam.getParameters().getItemByIndex(((Integer) responsePath[i]).longValue());
					}
				}
			}
			value = responseParam.getValue();
			// Conversion goes through getValueAsString, so the output holds the value's string
			// form.
			if (convertToAscii) {
				value = getAsciiResult(value.getValueAsString());
			}
			targetParam.setValue(value);
			logger.debug("Read " + key + " 5");
		}
	}

	/**
	 * Wraps a string in a new managed value of type 14; used for the NULL placeholders and the
	 * text outputs.
	 */
	private MCDValue getAsciiResult(String string) throws MCDException {
		MCDValue result = this.mcdObjectManager.createManagedValue(14);
		result.setValueAsString(string);
		logger.debug("to value: " + string);
		return result;
	}

	/**
	 * Returns text only for data types 1 and 14, with each non-ASCII character replaced by "?",
	 * e.g. "Grüße" becomes "Gr??e"; other types and exceptions give NULL.
	 */
	private String checkMCDValue(MCDValue source) {
		String text = null;
		try {
			switch (source.getDataType()) {
			case 1:
			case 14:
				text = source.getValueAsString().replaceAll("[^\\p{ASCII}]", "?");
				break;
			default:
				text = MCD3_StandECUIdent.NULL;
				break;
			}

		} catch (Exception e) {
			logger.logThrowable(e);
			text = MCD3_StandECUIdent.NULL;
		}
		return text;
	}

	/**
	 * Writes OPA_JobStatuInfor from getJobStatusInformation with the field jobStatus, then
	 * OPA_JobStatuCode from the argument's intValue masked to its low byte, e.g. 0x1F3 gives 243.
	 * The code is attempted only if the info step succeeded; a stored mcdError is then attached to
	 * the result, reached as the parent of the response's parent collection.
	 */
	private void setStatus(MCDResponse jobResponse, JobStatus pJobStatus) {
		MCDResponseParameter param = null;
		MCDValue value = null;
		MCDResponseParameters params = null;

		try { // set JobStatuInfor
			params = jobResponse.getResponseParameters();
			param = params.getItemByName("OPA_JobStatuInfor");
			value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(this.getJobStatusInformation(param, jobStatus));
			param.setValue(value);
			try { // set JobStatuCode
				param = params.getItemByName("OPA_JobStatuCode");
				value = mcdObjectManager.createManagedValue(11);
				value.setUint32(pJobStatus.intValue() & 0xFF);
				param.setValue(value);
				logger.debug("Set Code " + pJobStatus + " = " + param.getValue().getUint32());
			} catch (Exception e) {
				logger.debug("Set Status Code failed!");
				logger.logThrowable(e);
			}
		} catch (Exception e) {
			logger.debug("Set Status failed!");
			logger.logThrowable(e);
		}
		// pass a stored error object on to the job result
		try {
			if (this.mcdError != null) {
				((MCDResult) ((MCDResponses) jobResponse.getParent()).getParent()).setError(this.mcdError);
			}
		} catch (Exception e) {
			logger.debug("Set Error Object failed!");
			logger.logThrowable(e);
		}
	}

	/**
	 * Searches the public methods of MCDResponses for one taking a location and a primitive
	 * boolean, or a location alone, creates a managed result whose arguments differ between the
	 * two shapes, and invokes the method on that result's responses. getMethods returns methods in
	 * no particular order, so if both shapes exist the one used is not fixed. No match or a
	 * reflection error throws IllegalArgumentException.
	 */
	private Object[] addResponse(MCDDbLocation dbLocation) {
		Object[] list = new Object[2];
		try {
			Method[] methods = MCDResponses.class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				Class<?>[] classes = method.getParameterTypes();
				// The first parameter must accept an MCDDbLocation and the second must be the
				// primitive boolean itself.
				if ((classes.length == 2) && classes[0].isAssignableFrom(MCDDbLocation.class) && classes[1].isAssignableFrom(boolean.class)) {
					method.setAccessible(true);
					MCDResult result = this.mcdObjectManager.createManagedResult(1794, 0, "", 0, "", 2049);
					MCDResponses responses = result.getResponses();
					list[0] = result;
					list[1] = method.invoke(responses, dbLocation, Boolean.TRUE);
					return list;
				} else if ((classes.length == 1) && classes[0].isAssignableFrom(MCDDbLocation.class)) {
					method.setAccessible(true);
					MCDResult result = this.mcdObjectManager.createManagedResult(1794, 49152, "", 0, "", 2049);
					MCDResponses responses = result.getResponses();
					list[0] = result;
					list[1] = method.invoke(responses, dbLocation);
					return list;
				}
			}
			// no method found
		} catch (Exception e) {
			logger.logThrowable(e);
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + e.getMessage());
		}
		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}

	/**
	 * Returns the completed status without adding anything; execute sets the outputs itself.
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
	}

	/**
	 * Method to get a set of available identifications on an ECU for a given service which implements the "available functions" data identifier
	 *
	 * @param pServiceShortName
	 *            Name of the service
	 * @param pParameterName
	 *            Name of the parameter which can hold the data identifier
	 * @return A Set with all available identifications on the ECU
	 * @throws MCDException
	 *             (Only thrown if an unhandled exception occurs)
	 */
	private Set<String> getAvailableIdentifications(String pServiceShortName, String pParameterName) throws MCDException {
		// Before its text table is read, the request parameter is unwrapped: type 22, logged as
		// end of PDU, descends to the first child of the first child, and type 17, logged as
		// structure, to the first child. An MCDException while locating the service or parameter
		// returns the empty set.
		String currentLongName = null;
		Set<String> availableIdentifications = null;
		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;

		logger.debug("Getting available identifications for service \"" + pServiceShortName + "\" with parameter \"" + pParameterName + "\"");

		// A TreeSet, so names stay sorted and duplicate long names collapse into one.
		availableIdentifications = new TreeSet<String>();

		try {
			dbDiagService = this.dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
			logger.debug("Service located, fetching text table elements.");
			MCDDbParameter textTableParam = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName(pParameterName);
			if (textTableParam.getParameterType() == 22) {
				logger.debug("eEND_OF_PDU");
				textTableParam = textTableParam.getDbParameters().getItemByIndex(0).getDbParameters().getItemByIndex(0);
			} else if (textTableParam.getParameterType() == 17) {
				logger.debug("eSTRUCTURE");
				textTableParam = textTableParam.getDbParameters().getItemByIndex(0);
			}
			texttableElements = textTableParam.getTextTableElements();
		} catch (MCDException mcde) {
			logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			return availableIdentifications;
		}

		for (long i = 0; i < texttableElements.getCount(); i++) {
			currentTexttableElement = (MCDTextTableElement) texttableElements.getItemByIndex(i);
			try {
				// getInterval acts as a filter: elements for which it throws are skipped, and the
				// rest contribute their long name.
				currentTexttableElement.getInterval();
				currentLongName = currentTexttableElement.getLongName();
				availableIdentifications.add(currentLongName);
			} catch (MCDException mcde) {
				// Not a relevant text table entry.
			}
		}
		return availableIdentifications;
	}

	/**
	 * Sets Param_PVDLevel in three stages: 0 at once, 1 once the unlock-status measurement value
	 * is readable, then the coded value of Param_ModeOfProteOfVehicDiagn once the mode value is
	 * readable. A failure returns and keeps the last level written, e.g. a readable first value
	 * with an error on the second leaves 1.
	 */
	private void checkPVDSupport(MCDResponseParameters resultParameters) {

		final String USLO = "Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis";
		final String PVDPM = "Mode_of_protection_of_vehicle_diagnosis";

		MCDResult serviceResult;
		MCDResponseParameter resultParam;
		MCDValue resultValue;
		boolean resultFailed;
		logger.debug("Checking ECU for PVD support");
		try {
			// One int32 value object is reused and set again for each level.
			resultValue = mcdObjectManager.createManagedValue(7);
			resultValue.setInt32(0);
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error creating result value object");
			return;
		}
		try {
			resultParam = resultParameters.getItemByName("Param_PVDLevel");
			resultParam.setValue(resultValue);
			resultFailed = false;
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting jobResultParam \"Param_PVDLevel\" to default value");
			return;
		}
		try {
			logger.debug("Reading measurement value \"" + USLO + "\"");
			MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentMeasuValue");
			MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue keyValue = tableKeyParam.createValue();
			keyValue.setValueAsString(USLO);
			tableKeyParam.setValue(keyValue);

			// An empty request PDU is taken as the identifier not resolving; the read is skipped
			// and the level stays 0.
			if (service22.getRequest().getPDU().getBytefield().length == 0) {
				logger.debug("Invalid request probably due to missing data identifier, skipping readout");
				return;
			}

			printRequest(service22);

			serviceResult = service22.executeSync();
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.warn("Error preparing and executing service 22 for \"" + USLO + "\"");
			return;
		}
		try {
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
			serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue");
		} catch (MCDException mcde) {
			printMCDResult(serviceResult);
			resultFailed = true;
		}
		try {
			if (resultFailed || serviceResult.hasError()) {
				if (!resultFailed) { // serviceResult.hasError()
					logger.logMcdError(serviceResult.getError());
				}
				logger.warn("Error reading measurement value \"" + USLO + "\"");
				return;
			}
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error resolving MCDError");
			return;
		}
		try {
			logger.debug("Measurement value \"" + USLO + "\" is available, assuming minimum PVD-Level = 1");
			resultValue.setInt32(1);
			resultParam.setValue(resultValue);
			logger.debug("Setting job result parameter \"" + resultParam.getShortName() + "\" to value " + resultParam.getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting resultValue or resultParam");
			return;
		}
		try {
			logger.debug("Reading measurement value \"" + PVDPM + "\"");
			MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentMeasuValue");
			MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue keyValue = tableKeyParam.createValue();
			keyValue.setValueAsString(PVDPM);
			tableKeyParam.setValue(keyValue);

			printRequest(service22);

			serviceResult = service22.executeSync();
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.warn("Error preparing and executing service 22 for \"" + PVDPM + "\"");
			return;
		}
		try {
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
			serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue");
		} catch (MCDException mcde) {
			printMCDResult(serviceResult);
			resultFailed = true;
		}
		try {
			if (resultFailed || serviceResult.hasError()) {
				if (!resultFailed) { // serviceResult.hasError()
					logger.logMcdError(serviceResult.getError());
				}
				logger.warn("Error reading measurement value \"" + PVDPM + "\"");
				return;
			}
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error resolving MCDError");
			return;
		}
		try {
			logger.debug("Reading value of \"Param_ModeOfProteOfVehicDiagn\"");
			MCDValue pvdValue = serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue")
					.getResponseParameters().getItemByName("Param_DataRecor").getParameters().getItemByName("Param_ModeOfProteOfVehicDiagn").getCodedValue();
			// The coded value is used, its unsigned 32-bit form cast to int.
			resultValue.setInt32((int) pvdValue.getUint32());
			resultParam.setValue(resultValue);
			logger.debug("Setting job result parameter \"" + resultParam.getShortName() + "\" to value " + resultParam.getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting resultValue or resultParam");
			return;
		}
	}

	/*
	 * Method to validate the response of a service against an expected pattern (only a restricted set of printable ASCII characters is allowed). It is used by collecting the
	 * Standard Identification data, to detect binary coded information which would lead to a not readable result value.
	 *
	 * @param pResponseParameters The MCDResponseParameters to be validated
	 * @return (boolean) True if validation was successful, false if not.
	 */
	private boolean validateResponseParameters(MCDResponseParameters responseParameters) {
		// Checks text values of data types 1 and 14 against the pattern below and recurses into
		// types 15 and 17; other types are not checked. The loop stops at the first failure, so
		// the result is false when a checked value fails and true otherwise, including for an
		// empty list; an MCDException also returns false.
		int currentParameterDataType;
		String currentParameterShortName;
		boolean bValid = false;

		// The class allows space (0x20) through "." (0x2E) plus ASCII letters, digits and
		// underscore, so "V1.0-A" matches while "A/B" and "A:B" do not; an empty value matches
		// because of the star.
		String rePatternVW80125V5R6 = "[\\x20-.\\w]*"; // only printable ASCII

		try {
			logger.trace("Validating responseParameter(s) " + Arrays.toString(responseParameters.getNames()));
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			return false;
		}

		bValid = true;

		try {
			long numberOfParameters = responseParameters.getCount();

			logger.trace(numberOfParameters + " parameter(s) found");

			for (int i = 0; i < numberOfParameters; i++) {
				MCDResponseParameter currentResponseParameter = responseParameters.getItemByIndex(i);
				currentParameterDataType = currentResponseParameter.getDataType();
				currentParameterShortName = currentResponseParameter.getShortName();

				switch (currentParameterDataType) {
				case 1:
				case 14:
					MCDValue currentParameterValue = currentResponseParameter.getValue();
					logger.debug("Validating parameter \"" + currentParameterShortName + "\" containing [" + currentParameterValue.getValueAsString() + "]");
					bValid = Pattern.matches(rePatternVW80125V5R6, currentParameterValue.getValueAsString());
					if (bValid) {
						logger.debug("Validation successful");
					} else {
						logger.debug("Validation failed");
					}
					break;
				case 15:
				case 17:
					logger.trace("Validating inner structure of response parameter [" + currentParameterShortName + "]");
					bValid = validateResponseParameters(currentResponseParameter.getParameters());
					break;
				default:
					logger.trace("MCDDataType of \"" + currentParameterShortName + "\" not relevant for validation");
					break;
				}
				if (!bValid) {
					// *** this break is for performance reasons only ***
					break;
				}
			}
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			return false;
		}
		return bValid;
	}

	/**
	 * Reads the two recognised inputs by short name and warns about others. A failure reading the
	 * count, a parameter, its name or a value returns EXCEPTION_CAUGHT at once, leaving later
	 * parameters unread; otherwise NO_ERROR is returned.
	 */
	@Override
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		long numberOfInputParameters = 0L;
		MCDRequestParameter inputParameter = null;
		String inputParameterName = null;

		logger.trace("Entering readInputParameters(...).");

		try {
			numberOfInputParameters = pRequestParameters.getCount();
		} catch (MCDException mcde) {
			logger.fatal("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			return (JobStatus.EXCEPTION_CAUGHT);
		}

		for (long i = 0L; i < numberOfInputParameters; i++) {
			try {
				inputParameter = (MCDRequestParameter) pRequestParameters.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.fatal("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return (JobStatus.EXCEPTION_CAUGHT);
			}

			try {
				inputParameterName = inputParameter.getShortName();
			} catch (MCDException mcde) {
				logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return (JobStatus.EXCEPTION_CAUGHT);
			}

			if (inputParameterName.equals("IPA_ReadAdditDataSetInfor")) {
				try {
					// Boolean.parseBoolean gives true only for "true" in any letter case. The
					// parse still runs, so an unreadable value returns EXCEPTION_CAUGHT, but the
					// next assignment turns the option on whenever this parameter is present; when
					// absent the field stays false and execute drops the two optional
					// identifications.
					this.readAdditionalDataSetInformation = Boolean.parseBoolean(this.paramHelper.getParameterValueAsString(inputParameter));
					this.readAdditionalDataSetInformation = true; // set true for compatibility reasons
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.readAdditionalDataSetInformation);
						logger.debug("Processing \"" + inputParameterName + "\" as \"true\" for compatibility reasons");
					}
				} catch (MCDException mcde) {
					logger.error("Error getting value of job input parameter \"" + inputParameterName + "\"!");
					logger.logThrowable(mcde);
					return (JobStatus.EXCEPTION_CAUGHT);
				}
			} else if (inputParameterName.equals("IPA_UseMultiDID")) {
				try {
					// Here any exception, not only MCDException, ends reading with
					// EXCEPTION_CAUGHT.
					this.useMultiDid = Boolean.parseBoolean(this.paramHelper.getParameterValueAsString(inputParameter));
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.useMultiDid);
					}
				} catch (Exception e) {
					logger.error("Error getting value of job input parameter \"" + inputParameterName + "\"!");
					logger.logThrowable(e);
					return (JobStatus.EXCEPTION_CAUGHT);
				}
			} else {
				logger.warn("Ignoring unknown input parameter with name \"" + inputParameterName + "\"!");
			}
		}

		logger.trace("Leaving readInputParameters(...).");
		return (currentJobStatus);
	}

	/*
	 * --------------------------------- begin of readout Standard ECU Identification
	 * ---------------------------------------------------------------------------
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void collectSingleStandardIdentificationValues(HashMap<String, MCDObject> pServiceResponseMap, HashMap<String, Boolean> pIdentificationAvailabilityMap) {
		// Reads each IDENT_TABLE row in the single list with its own request, reusing one
		// primitive and one key value. A response is stored under the row's long name when a
		// response named Resp_ReadDataByIdentECUIdent exists, the result has no error and the PDU
		// is non-empty; a stored response can still carry a negative PDU, which
		// setStandardIdentificationValues checks. An exception outside the per-row try blocks ends
		// the whole loop.
		MCDDiagComPrimitive service22;
		MCDRequestParameter tableKeyParam;
		MCDResult serviceResult = null;
		logger.debug("Collecting standard identification values with single DID requests.");
		try {
			service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
			boolean currIdFailed;
			tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue id = tableKeyParam.createValue();

			for (int j = 0; j < IDENT_TABLE.length; j++) {
				currIdFailed = false;
				String currentIdent = IDENT_TABLE[j][1];
				logger.debug("loop 1 : " + currentIdent);
				// Rows outside the single list are logged as handled by multi DID when that mode
				// is on and the multi list has them, otherwise as unsupported.
				if (!this.availableIdentificationsEcuIdentification.contains(currentIdent)) {
					if (this.useMultiDid && (!this.useMultiDid || this.availableIdentificationsMultiDid.contains(currentIdent))) {
						logger.info("The identification \"" + currentIdent + "\" is handled by multi DID processing!");
					} else {
						logger.warn("The identification \"" + currentIdent + "\" is not supported by this ECU!");
					}
					// A true set by the batch readout is kept; otherwise the row is marked not
					// requested.
					if (!Boolean.TRUE.equals(pIdentificationAvailabilityMap.get(currentIdent))) {
						pIdentificationAvailabilityMap.put(currentIdent, false);
					}
					currIdFailed = true;
				} else {
					// Progress advances only for rows requested here.
					jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
					logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");
					// Marked requested before the key is set, so a rejected key still leaves true
					// here.
					pIdentificationAvailabilityMap.put(currentIdent, true);
					try {
						id.setValueAsString(currentIdent);
						tableKeyParam.setValue(id);
					} catch (MCDException mcde) {
						if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && mcde.getError().getCode() == 49172)
								|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && mcde.getError().getCode() == 58649
										&& mcde.getError().getVendorCode() == 26898)) {
							logger.warn("The identification \"" + IDENT_TABLE[j][1] + "\" is not supported by this ECU!");
							if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
								logger.logThrowable(mcde);
							}
						} else {
							logger.logThrowable(mcde);
						}
						currIdFailed = true;
					}
				}
				if (!currIdFailed) {
					logger.debug("loop 2");
					printRequest(service22);
					serviceResult = service22.executeSync();
					try {
						logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
						serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
					} catch (Exception e) {
						printMCDResult(serviceResult);
						currIdFailed = true;
					}

					if (!currIdFailed && !serviceResult.hasError()) {
						logger.debug("loop 3");
						MCDResponse serviceResponse = (MCDResponse) serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
						// Stored only for a non-empty PDU; put replaces any earlier batch record
						// under the same name.
						byte[] responsePDU = serviceResponse.getResponseMessage().getBytefield();
						// check positive response answer
						if(responsePDU != null && responsePDU.length > 0) {
							((HashMap) pServiceResponseMap).put(IDENT_TABLE[j][1], serviceResponse);
						}
					} else if (serviceResult.hasError()) {
						logger.logMcdError(serviceResult.getError());
					}
				}
			}

		} catch (Exception ex) {
			logger.logThrowable(ex);
		}
	}

	/**
	 * Handles 0x22 multi DID requests.
	 *
	 * @param pServiceResponseMap - HashMap to be used for result data collection
	 * @param pIdentificationAvailabilityMap - HashMap to note availability of required identifications
	 * @return false if the multi DID readout failed and a single DID readout is needed
	 */
	private boolean collectMultipleStandardIdentificationValues(HashMap<String, MCDObject> pServiceResponseMap, HashMap<String, Boolean> pIdentificationAvailabilityMap) {
		// Packs the multi-capable IDENT_TABLE rows into the repeating Param_DataIdent, up to eight
		// per request, and stores each returned record under the string form of its
		// Param_DataIdent; setStandardIdentificationValues finds an entry only where that string
		// equals the row's long name. A result error, a negative PDU or an exception returns
		// false.
		MCDDiagComPrimitive service22multi = null;
		MCDRequestParameter tableKeyRootParam = null;
		MCDResult serviceResult = null;
		int idCount = 0;
		boolean bInit = false;
		logger.debug("Collecting standard identification values with multi DID requests.");
		try {
			boolean currIdFailed;
			for (int j = 0; j < IDENT_TABLE.length; j++) {
				currIdFailed = false;
				String currentIdent = IDENT_TABLE[j][1];
				logger.debug("loop 1m : " + currentIdent);
				if (!this.availableIdentificationsMultiDid.contains(currentIdent)) {
					logger.info("The identification \"" + currentIdent + "\" is not available for multi DID reqests!");
					// put returns the previous entry; a previous true is restored, so a row is
					// marked not requested only when nothing marked it before.
					Boolean iamState = pIdentificationAvailabilityMap.put(currentIdent, false);
					if (null != iamState && true == iamState.booleanValue()) {
						pIdentificationAvailabilityMap.put(currentIdent, true);
					}
					currIdFailed = true;
				} else {
					MCDRequestParameter tableKeyStructParam = null;
					MCDRequestParameter tableKeyParam;
					try {
						// bInit is false at the start and after each sent batch, so each batch
						// gets a new primitive.
						if(!bInit) {
						service22multi = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdentMulti");
						tableKeyRootParam = service22multi.getRequest().getRequestParameters().getItemByName("Param_DataIdent");
						bInit = true;
						}
						// Reuses the element at idCount if the request has one; otherwise
						// getItemByIndex throws MCDParameterizationException and one element is
						// added first.
						tableKeyStructParam = (MCDRequestParameter) tableKeyRootParam.getParameters().getItemByIndex(idCount);
						tableKeyParam = (MCDRequestParameter) tableKeyStructParam.getParameters().getItemByIndex(0);
					} catch(MCDParameterizationException mcdpe) {
						logger.debug("Creating MCDRequestParameter with index " + idCount);
						tableKeyRootParam.addParameters(1);
						tableKeyStructParam = (MCDRequestParameter) tableKeyRootParam.getParameters().getItemByIndex(idCount);
						tableKeyParam = (MCDRequestParameter) tableKeyStructParam.getParameters().getItemByIndex(0);
					}
					MCDValue id = tableKeyParam.createValue();
					try {
						logger.debug("Setting parameter with index " + idCount + " to " + currentIdent);
						id.setValueAsString(currentIdent);
						tableKeyParam.setValue(id);
						pIdentificationAvailabilityMap.put(currentIdent, true);
						// idCount grows only after the key is accepted, so a rejected key leaves
						// its slot to the next identifier.
						idCount++;
					} catch (MCDException mcde) {
						if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && mcde.getError().getCode() == 49172)
								|| (VendorSpecific.getServerVendor() == DServerVendor.DSA && mcde.getError().getCode() == 58649
										&& mcde.getError().getVendorCode() == 26898)) {
							logger.warn("The identification \"" + IDENT_TABLE[j][1] + "\" is not supported by this ECU!");
							if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
								logger.logThrowable(mcde);
							}
						} else {
							logger.logThrowable(mcde);
						}
						currIdFailed = true;
					}
				}
				// At the last table row pending identifiers are sent even if that row failed, e.g.
				// ten multi-capable rows give one request after the eighth and a second with two
				// at the table end.
				boolean endOfTable = (j == IDENT_TABLE.length - 1);
				if (!currIdFailed || endOfTable) {
					logger.debug("loop 2m");
					// send the request when 8 IDs are collected or the table end is reached
					if (idCount == 8 || (endOfTable && idCount > 0)) {
						printRequest(service22multi);
						serviceResult = service22multi.executeSync();
						// The counter resets before the reply is read, so the next batch starts at
						// element 0 of a new primitive.
						idCount = 0;
						MCDResponse serviceResponse;
						byte[] responsePDU;
						MCDResponseParameter serviceResponseParam;
						MCDResponseParameters serviceResponses;
						try {
							logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
						} catch (Exception e) {
							printMCDResult(serviceResult);
						}

						// A result error abandons the batch path; records from earlier batches
						// stay in the map.
						if (serviceResult.hasError()) {
							logger.logMcdError(serviceResult.getError());
							return false;
						}

						logger.debug("loop 3m");
						serviceResponse = (MCDResponse) serviceResult.getResponses().getItemByIndex(0);
						responsePDU = serviceResponse.getResponseMessage().getBytefield();

						// An empty PDU stores nothing for this batch, and the loop continues with
						// later rows.
						if(responsePDU != null && responsePDU.length > 0) {
							// fall back to single DID readout on negative responses
							if(responsePDU[0] == 0x7F) {
								logger.debug("Multi DID readout yielded a negative response. Falling back to single DID readout.");
								return false;
							}
							serviceResponseParam = (MCDResponseParameter) serviceResponse.getResponseParameters().getItemByName("Param_DataIdentAndDataRecor");
							serviceResponses = serviceResponseParam.getParameters();

							logger.debug("Processing " + serviceResponses.getCount() + "response parameter(s)");

							for(int i = 0; i < serviceResponses.getCount(); i++) {
								MCDResponseParameter currentResponseParameter = serviceResponses.getItemByIndex(i);
								// The map key is this identifier's string value and the stored
								// object its Param_DataRecor; progress advances once per returned
								// record.
								String currentDid = currentResponseParameter.getParameters().getItemByName("Param_DataIdent").getValue().getValueAsString();
								logger.debug("Extracting information for ID \"" + currentDid + "\"");
								pServiceResponseMap.put(currentDid, currentResponseParameter.getParameters().getItemByName("Param_DataRecor"));
								jobApi.setProgress(logicalLink, job, (short) (++currentIdentIndex * 100 / numberOfIdents));
								logger.debug("Progress: " + (short) (currentIdentIndex * 100 / numberOfIdents) + "%");
							}
						}
						getMcdObjectManager().removeManagedDiagComPrimitive(service22multi);
						bInit = false;
					}
				}
			}
		} catch (Exception ex) {
			logger.logThrowable(ex);
			return false;
		}
		return true;
	}

	/**
	 * Appends the coded bytes of the leaf parameters of a multi DID data record, in their order.
	 */
	private void collectCodedBytes(MCDResponseParameter pParameter, java.io.ByteArrayOutputStream pBytes) throws MCDException {
		// Walks the record depth first: parameters of data type 15 or 17 are entered in index
		// order and other parameters add their coded bytes, e.g. a structure with a 2-byte and a
		// 1-byte leaf yields 3 bytes in that order.
		if (pParameter.getDataType() == 15 || pParameter.getDataType() == 17) {
			MCDResponseParameters children = pParameter.getParameters();
			for (int i = 0; i < children.getCount(); i++) {
				collectCodedBytes(children.getItemByIndex(i), pBytes);
			}
		} else {
			// getCodedValue takes the coded form, not the value returned by getValue.
			byte[] codedBytes = pParameter.getCodedValue().getBytefield();
			pBytes.write(codedBytes, 0, codedBytes.length);
		}
	}

	/**
	 * Helper method to set the values of the standard identification output parameters.
	 *
	 * @param pJobResultParameters - jobResultParameters for setting the results
	 * @param pServiceResponseMap - data storage HashMap with the collected standard identification data
	 * @param pIdentificationAvailabilityMap - HashMap to check if an identification is available
	 */
	private void setStandardIdentificationValues(MCDResponseParameters pJobResultParameters, HashMap<String, MCDObject> pServiceResponseMap,
			HashMap<String, Boolean> pIdentificationAvailabilityMap) {
		// For each IDENT_TABLE row with a matching output, looks up the map entry and fills the
		// output: byte field outputs get raw bytes, others get text built from the record's
		// children, a negative response text, or NULL. Exceptions are caught per row, so one bad
		// row does not stop the others.
		logger.debug("Setting output parameters for standard identification values.");
		MCDValue result;
		byte[] responsePDU;
		for (int j = 0; j < IDENT_TABLE.length; j++) {
			try {
				MCDResponseParameter currentjobResultParam;
				result = null;
				try {
					// A row whose output name is absent from the job result is skipped entirely,
					// with no default and no status change.
					currentjobResultParam = pJobResultParameters.getItemByName(IDENT_TABLE[j][0]);
				} catch (Exception e) {
					// ToDo Sonderbehandlung "Param_EnginCodeLette" NO_ERROR only on BV Engine Control Modul valid!
					logger.debug(IDENT_TABLE[j][0] + " not found! " + "Param_EnginCodeLette" + " only on BV Engine Control Modul valid(NO ERROR)!");
					continue;
				}
				logger.debug("Processing ID \"" + IDENT_TABLE[j][1] + "\"");
				// The entry is a response from a single read, a record from a multi DID batch, or
				// null when nothing was stored.
				MCDObject object = pServiceResponseMap.get(IDENT_TABLE[j][1]);
				MCDResponse serviceResponse = null;
				if (object instanceof MCDResponse) {
					serviceResponse = (MCDResponse) object;
					responsePDU = serviceResponse.getResponseMessage().getBytefield();

					// A PDU starting with 0x7F presets the text to "NRC: " plus byte 2 in hex,
					// e.g. "NRC: 0A", without the 0x prefix the other helpers use; the text branch
					// replaces this preset only when it collects at least one child value.
					if(responsePDU[0] == 0x7F) {
						if (responsePDU.length > 2) {
							result = getAsciiResult("NRC: " + String.format("%02X", responsePDU[2] & 0xFF));
						} else {
							result = getAsciiResult("Negative Response received. Could not determine NRC!");
						}
					}
				}

				// Outputs whose getType() is 3 take the byte field branch, which does not use the
				// preset text.
				if(currentjobResultParam.getType() == 3) {
					// No stored entry: the output gets an empty byte field.
					if(null == serviceResponse && !(object instanceof MCDResponseParameter)) {
						logger.debug("No serviceResponse object to process, initializing defaults and proceeding to next parameter");
						MCDValue emptyBytefield = mcdObjectManager.createManagedValue(3);
						emptyBytefield.setBytefield(new byte[] {});
						currentjobResultParam.setValue(emptyBytefield);
					} else if(null == serviceResponse) {
						logger.debug("Copying BYTEFIELD of multi DID data record to job result parameter");
						java.io.ByteArrayOutputStream recordBytes = new java.io.ByteArrayOutputStream();
						collectCodedBytes((MCDResponseParameter) object, recordBytes);
						MCDValue recordBytefield = mcdObjectManager.createManagedValue(3);
						recordBytefield.setBytefield(recordBytes.toByteArray());
						currentjobResultParam.setValue(recordBytefield);
					} else {
						MCDValue responseMessage = serviceResponse.getResponseMessage();
						byte[] responseBytefield = responseMessage.getBytefield();
						//remember: interessting bytes start at index 3
						byte[] resultBytefield = new byte[responseBytefield.length - 3];
						// The copy skips the first three bytes, so a 10-byte message yields 7; the
						// trimmed bytes are set back on the response's own message value, which
						// then becomes the output.
						for (int x = 3, y = 0; x < responseBytefield.length; x++, y++) {
							resultBytefield[y] = responseBytefield[x];
						}
						responseMessage.setBytefield(resultBytefield);
						// Raw copy to jobResult
						logger.debug("Copying BYTEFIELD to job result parameter");
						logger.trace("SP = " + responseMessage.getValueAsString());
						currentjobResultParam.setValue(responseMessage);
						logger.trace("RP = " + currentjobResultParam.getValue().getValueAsString());
						logger.trace("BYTEFIELD copy successful");
					}
					// Check for validity parameters
					String jrShortName = currentjobResultParam.getShortName();
					logger.debug("jobResultParam ShortName = " + jrShortName);
					// These two outputs have companion validity parameters set to TRUE or FALSE.
					if(jrShortName.equals("Param_VWAppliDataSetIdent") || jrShortName.equals("Param_VWDataSetName")) {
						logger.debug("Setting validity parameter");
						MCDResponseParameter jobResultValidityParameter = null;
						MCDValue trueValue = mcdObjectManager.createManagedValue(14);
						trueValue.setValueAsString("TRUE");
						MCDValue falseValue = mcdObjectManager.createManagedValue(14);
						falseValue.setValueAsString("FALSE");
						// TODO: Possibly solve this Issue differently by creating a list of parameters and according validators.
						if(jrShortName.equals("Param_VWAppliDataSetIdent")) {
							jobResultValidityParameter = pJobResultParameters.getItemByName("Param_VWAppliDataSetIdentValid");
						} else if (jrShortName.equals("Param_VWDataSetName")) {
							jobResultValidityParameter = pJobResultParameters.getItemByName("Param_VWDataSetNameValid");
						}
						if (jobResultValidityParameter != null) {
							logger.trace("jobResultParamValid != null");
							// TRUE when the single response's full parameter list, or the multi
							// record's children, pass validateResponseParameters; otherwise FALSE.
							if((null != serviceResponse && validateResponseParameters(serviceResponse.getResponseParameters()))
									|| (object instanceof MCDResponseParameter && validateResponseParameters(((MCDResponseParameter) object).getParameters()))) {
								jobResultValidityParameter.setValue(trueValue);
							} else {
								jobResultValidityParameter.setValue(falseValue);
							}
							logger.debug(jobResultValidityParameter.getShortName() + " = " + jobResultValidityParameter.getValue().getValueAsString());
						} else {
							logger.debug("jobResultValidityParameter == null");
						}
					}
				} else {
					String temp;
					try {
						temp = "";
						// Column 2 of the row, placed between text pieces; the FAZIT row uses an
						// empty separator so its pieces join directly.
						String delimiter = IDENT_TABLE[j][2];
						boolean found = false;
						MCDResponseParameter serviceParam = null;
						MCDResponseParameters serviceParams = null;
						long numberOfResponseParameters = 0L;
						// A single-read response contributes its Param_DataRecor children; a multi
						// DID record contributes its own children.
						if(null != serviceResponse) {
							logger.debug("Processing MCDResponse...");
							if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
								mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
							}
							serviceParams = serviceResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
						} else {
							logger.debug("Processing MCDResponseParameter...");
							// No stored entry: the output gets NULL and processing moves to the
							// next row.
							if(null == object) {
								logger.debug("No serviceParams object to process, initializing to default and proceeding to next parameter");
								currentjobResultParam.setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
								continue;
							}
							serviceParams = ((MCDResponseParameter) object).getParameters();
						}
						numberOfResponseParameters = serviceParams.getCount();
						logger.debug("loop 4 : " + numberOfResponseParameters);
						// A single child of parameter type 17 is unwrapped so its members become
						// the pieces.
						if (numberOfResponseParameters == 1) {
							serviceParam = serviceParams.getItemByIndex(0);
							if (serviceParam.getType() == 17) {
								serviceParams = serviceParam.getParameters();
								numberOfResponseParameters = serviceParams.getCount();
							}
						}
						logger.debug("loop 4.1 : " + numberOfResponseParameters);
						for (long i = 0; i < numberOfResponseParameters; i++) {
							serviceParam = serviceParams.getItemByIndex(i);
							logger.debug("loop 5 :" + serviceParam.getValue().getDataType());
							MCDValue currentValue = serviceParam.getValue();
							try {
								// Byte field children are converted with
								// Conversions.byteArray2String; others go through checkMCDValue,
								// which yields NULL for non-text types.
								if (currentValue.getDataType() == 3) {
									temp += Conversions.byteArray2String(currentValue.getBytefield());
								} else {
									temp += checkMCDValue(currentValue);
								}
								found = true;

								// The separator follows text children of type 1 or 14 except the
								// last, e.g. "ABC" and "12" with " " give "ABC 12".
								if (i + 1 < serviceParams.getCount() && (currentValue.getDataType() == 1 || currentValue.getDataType() == 14)) {
									temp += delimiter;
								}
							} catch (MCDException mcde) {
								logger.logThrowable(mcde);
							} catch (Exception e) {
								logger.logThrowable(e);
							}
						}
						// A result exists only when at least one child contributed, replacing any
						// negative response preset.
						if (found) {
							result = getAsciiResult(temp);
							logger.debug("loop 6 :" + result.getDataType());
						}
					} catch (MCDParameterizationException e) {
					}
				}

				// Outputs whose getDataType() is not 3 get the collected or preset text, or NULL
				// when there is none.
				if (currentjobResultParam.getDataType() != 3) {
					if (result == null) {
						// Missing data lowers jobStatus only for rows marked requested whose
						// mandatory column is "true", e.g. a requested "VW Spare Part Number"
						// without data lowers it, while "ECU Programming Information" (mandatory
						// false) just gets NULL.
						if (pIdentificationAvailabilityMap.get(IDENT_TABLE[j][1]) && Boolean.valueOf(IDENT_TABLE[j][3])) {
							logger.debug("Missing identification data " + IDENT_TABLE[j][1]);
							this.jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
						}
						currentjobResultParam.setValue(getAsciiResult(MCD3_StandECUIdent.NULL));
					} else {
						currentjobResultParam.setValue(result);
					}
				}
				try {
					logger.debug(currentjobResultParam.getShortName() + " - value != null :" + (currentjobResultParam.getValue() != null));
					logger.debug(currentjobResultParam.getShortName() + " - value :" + currentjobResultParam.getValue().getValueAsString());
				} catch (Exception ex) {
				}
			} catch (MCDException mcde) {
				logger.logThrowable(mcde);
			} catch (Exception e) {
				logger.logThrowable(e);
			}
		}
	}
}
