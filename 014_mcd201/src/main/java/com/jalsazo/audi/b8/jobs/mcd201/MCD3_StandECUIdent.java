/*
 * Reads a fixed list of identification records from one ECU over the ASAM MCD-3D API and copies
 * them into the structured result of a single-ECU job. execute first builds sets of the record
 * keys the database offers for two read services. It then drives one reusable read service through
 * the identification table, setting the record key before each synchronous call. Helper methods
 * reuse that service and key for records that need special decoding, while separate service
 * instances read the coding and protection values. Most outputs that cannot be obtained get the
 * text NULL or a zero default, and the accumulated jobStatus field is written into the response
 * just before the result is sent.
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

import com.evrirel.mcd.joblibrary.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary.util.Conversions;
import com.evrirel.mcd.joblibrary.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary.util.logging.Logger.LogLevel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Single ECU job reading the standard ECU identification data.
 * 
 * @see AbstractJalsaZoSingleEcuJobImpl
 */
public class MCD3_StandECUIdent extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Revision string passed to the base constructor together with the status-code class.
	 */
	private static final String REVISION = "00.01.20240607";

	/** String "NULL" for Param_* that cannot be found or executed (not available on ECU?!?) **/
	private static final String NULL = "NULL";

	/**
	 * Static, so one setting applies to every instance in the JVM. When true, execute drops seven
	 * names from the available set before reading, so the main loop and the helpers treat those
	 * identifications as unsupported, which never lowers the job status.
	 */
	protected static boolean fastMode = false;

	/**
	 * Each row holds: [0] the short name of the job result parameter to fill, [1] the long name
	 * used as the record key and looked up in the available set, [2] the delimiter put between
	 * string sub-values, and [3] whether a missing value for a supported identification lowers the
	 * status. The row order also sets the progress steps.
	 */
	private static final String[][] IDENT_TABLE =
	{
		{ "Param_VWSparePartNumbe", "VW Spare Part Number", " ", Boolean.toString(true)},
		{ "Param_VWAppliSoftwVersiNumbe", "VW Application Software Version Number", " ", Boolean.toString(true)},
		{ "Param_VWECUHardwNumbe", "VW ECU Hardware Number", " ", Boolean.toString(true)},
		{ "Param_VWECUHardwVersiNumbe", "VW ECU Hardware Version Number", " ", Boolean.toString(true)},
		{ "Param_ASAMODXFileIdent", "ASAM ODX File Identifier", " ", Boolean.toString(true)},
		{ "Param_ASAMODXFileVersi", "ASAM ODX File Version", " ", Boolean.toString(true)},
		{ "Param_VWDataSetNumbeOrECUDataContaNumbe", "VW Data Set Number Or ECU Data Container Number", " ", Boolean.toString(true)},
		{ "Param_VWDataSetVersiNumbe", "VW Data Set Version Number", " ", Boolean.toString(true)},
		{ "Param_VWWorksSysteName", "VW Workshop System Name", " ", Boolean.toString(true)},
		{ "Param_ECUProgrInfor", "ECU Programming Information", " ", Boolean.toString(false)},
		{ "Param_VWSysteNameOrEnginType", "VW System Name Or Engine Type", " ", Boolean.toString(true)},
		{ "Param_VehicIdentNumbe", "Vehicle Identification Number", " ", Boolean.toString(true)},
		{ "Param_VWFAZITIdentStrin", "VW FAZIT Identification String", "", Boolean.toString(true)},
		{ "Param_ECUSeriaNumbe", "ECU Serial Number", " ", Boolean.toString(true)},
		{ "Param_EnginCodeLette", "Engine Code Letters", " ", Boolean.toString(true)},
		{ "Param_VWAppliDataSetIdent", "VW_Application_data_set_identification", " ", Boolean.toString(true)},
		{ "Param_VWDataSetName", "VW_Data_set_name", " ", Boolean.toString(true)} };

	/**
	 * Two groups read by setF1E0Data. The single-element first row is the record key, and each
	 * further row pairs the service response member name (index 0) with the job result parameter
	 * name (index 1). execute later combines Param_Progr and Param_ProgrConsi from the second
	 * group.
	 */
	private static final String[][][] IDENT_TABLE_SUBPARAMS =
	{
		//Sub-parameters of ECU Data Programming Information
		{
			{ "ECU Data Programming Information" },
			{ "Param_DataConsi", "Param_DataConsi" },
			{ "Param_DataProgr", "Param_DataProgr" },
			{ "Param_DataModifState", "Param_DataModifState" },
			{ "Param_FailuDurinLastDataSetDownl", "Param_FailuDurinLastDataSetDownl" } },
		//Sub-parameters of ECU Programming Information
		{
			{ "ECU Programming Information" },
			{ "Param_ProgrConsi", "Param_ProgrConsi" },
			{ "Param_Progr", "Param_Progr" } } };

	/**
	 * Long names the database allows as record keys of the ECU identification read service, filled
	 * at the start of execute. Every helper consults it before sending a request, so all helpers
	 * must run after it is set.
	 */
	protected Set<String> availableIdentificationEcuIdentification = null;
	/**
	 * The same kind of set for the variant coding read service; setCodingValue and
	 * readOutServiceData consult it.
	 */
	protected Set<String> availableIdentificationVariantCoding = null;

	/**
	 * Constructor setting job identifiers.
	 */
	public MCD3_StandECUIdent() {
		super(REVISION, OutputParameterValue.StandECUIdent.JobStatusCode.class);
	}

	/**
	 * Runs the whole job in a fixed order: prepare, gather available keys, loop over IDENT_TABLE,
	 * the special readers, the PVD check, the programming sub-records, the combined programming
	 * info, the coding values, then status and send. jobStatus starts at completed and is only
	 * lowered along the way. Every Exception is caught, so the cleanup steps at the end always
	 * run.
	 */
	@Override
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
		MCDSingleEcuJob pSingleEcuJob) {

		// Preset so the field holds the completed status even if prepareJobGuarded throws before
		// assigning.
		jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
		try {
			// prepareJobGuarded reports NO_ERROR on success, and that is mapped to the completed
			// status. Any other value is kept and normalised later by the final compareTo check.
			jobStatus = this.prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			if (jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}

			// An empty set comes back when the service or its key parameter is missing from the
			// database, which makes every table row count as unsupported.
			availableIdentificationEcuIdentification = getAvailableIdentifications("DiagnServi_ReadDataByIdentECUIdent");
			// Removing the names here makes the later availability checks fail for these
			// identifications, so no request is sent for them.
			if (fastMode) {
				logger.debug("fastMode enabled.");
				if (availableIdentificationEcuIdentification.contains("ECU Serial Number"))
					availableIdentificationEcuIdentification.remove("ECU Serial Number");
				if (availableIdentificationEcuIdentification.contains("VW FAZIT Identification String"))
					availableIdentificationEcuIdentification.remove("VW FAZIT Identification String");
				if (availableIdentificationEcuIdentification.contains("VW System Name Or Engine Type"))
					availableIdentificationEcuIdentification.remove("VW System Name Or Engine Type");
				if (availableIdentificationEcuIdentification.contains("VW Logical Software Block Version"))
					availableIdentificationEcuIdentification.remove("VW Logical Software Block Version");
				if (availableIdentificationEcuIdentification.contains("Technical_specifications_version"))
					availableIdentificationEcuIdentification.remove("Technical_specifications_version");
				if (availableIdentificationEcuIdentification.contains("VW_Application_data_set_identification"))
					availableIdentificationEcuIdentification.remove("VW_Application_data_set_identification");
				if (availableIdentificationEcuIdentification.contains("VW_Data_set_name"))
					availableIdentificationEcuIdentification.remove("VW_Data_set_name");
			}
			// Must be filled before setCodingValue and readOutServiceData run, because both
			// consult it.
			availableIdentificationVariantCoding = getAvailableIdentifications("DiagnServi_ReadDataByIdentVariaCodin");

			// This one managed instance is shared by the loop and by setPRNumbeCombi,
			// setVWLogicSoftwBlockVersi, setTechnSpeciVersi and setF1E0Data. Each caller
			// overwrites the key parameter before executing, so a request never carries a stale
			// key.
			final MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

			// The record key parameter. It is set by long name, matching the text-table entries
			// gathered into the available sets.
			final MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");

			// One value object is reused for every table row and re-set before each request.
			MCDValue id = tableKeyParam.createValue();

			logger.debug("Main 1 ");
			MCDResult responseReadData = null;
			// addResponse creates an empty job result with one response in it. Element 0 is the
			// MCDResult that is finally sent, and element 1 is the MCDResponse that receives all
			// outputs.
			Object[] resTemp = addResponse(logicalLink.getDbObject().getDbLocation());
			MCDResult jobResult = (MCDResult)resTemp[0];
			MCDResponse jobResponse = (MCDResponse)resTemp[1];

			// The structure parameter that holds every output; all helpers write into its
			// sub-parameters.
			final MCDResponseParameter STRUC_ECUIdentInfoSTRUC = jobResponse.getResponseParameters().getItemByName("OPA_JobResul");
			logger.debug("Main 2");
			final MCDResponseParameters parameters = STRUC_ECUIdentInfoSTRUC.getParameters();
			// Each iteration resolves one row into one output, and a failure in one row does not
			// stop the rows after it.
			for (int j = 0; j < IDENT_TABLE.length; j++) {
				MCDResponseParameter jobResultParam = null;
				boolean currentIdAvailable = false;
				boolean currIDFailed = false;

				MCDValue result = null;
				try {
					// If the job result parameter is absent from the database, the row is skipped
					// entirely: no request, no output and no status change.
					jobResultParam = parameters.getItemByName(IDENT_TABLE[j][0]);
				}
				catch (Exception e) {
					logger.debug(IDENT_TABLE[j][0]+" not found! "+"Param_EnginCodeLette"+" only on BV Engine Control Modul valid(NO ERROR)!");
					continue;
				}
				try {
					logger.debug("loop 1 : "+IDENT_TABLE[j][1]);
					// Progress is a percentage of rows using integer division. With 17 rows, the
					// first gives 100/17 = 5 and the last gives 1700/17 = 100.
					pJobApi.setProgress(pLogicalLink, pSingleEcuJob, (short)((j + 1) * 100 / IDENT_TABLE.length));
					
					// An identification that is not among the database keys counts as unsupported.
					// currentIdAvailable stays false, so the NULL written later does not lower the
					// status.
					if (availableIdentificationEcuIdentification.contains(IDENT_TABLE[j][1]) == false) {
						logger.warn("The identification \"" + IDENT_TABLE[j][1]
							+ "\" is not supported by this ECU!");
						currentIdAvailable = false;
						currIDFailed = true;
					} else {
						currentIdAvailable = true;
						// The server may still reject the key. The two vendor-specific error
						// combinations checked below are logged as unsupported, with the stack
						// trace only when the log level compares at or above TRACE; any other
						// error is logged in full. In every case the row is marked failed and no
						// request is sent.
						try {
							id.setValueAsString(IDENT_TABLE[j][1]);
							tableKeyParam.setValue(id);
						} catch (MCDException mcde) {
							if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING)
								&& (mcde.getError().getCode() == 0xC014)) {
								logger.warn("The identification \"" + IDENT_TABLE[j][1]
									+ "\" is not supported by this ECU!");
								if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
									logger.logThrowable(mcde);
								}
							} else if ((VendorSpecific.getServerVendor() == DServerVendor.DSA)
								&& (mcde.getError().getCode() == 0xE519)
								&& (mcde.getError().getVendorCode() == 0x6912)) {
								logger.warn("The identification \"" + IDENT_TABLE[j][1]
									+ "\" is not supported by this ECU!");
								if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
									logger.logThrowable(mcde);
								}
							} else {
								logger.logThrowable(mcde);
							}

							currIDFailed = true;
						}
					}

					// Only rows whose key was accepted reach the request.
					if (!currIDFailed) {
						logger.debug("loop 2");
						printRequest(service22);
						responseReadData = service22.executeSync();

						//Check for correct result and log content(should not happen...)
						try { 
							// Both the response at index 0 and a response named
							// Resp_ReadDataByIdentECUIdent must exist. If either lookup throws,
							// the result is printed and the row is treated as failed.
							logger.debug("Response PDU: " + vendorSpecific.pduValue2String(responseReadData.getResponses().getItemByIndex(0).getResponseMessage()));

							responseReadData.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
						}
						catch (Exception e) { 
							printMCDResult(responseReadData);
							currIDFailed = true;
						}
						
						boolean bError = false;
						// A failed sanity check or an error on the result skips decoding and
						// leaves result null. Only an actual result error is logged.
						if (!currIDFailed && !responseReadData.hasError()) {
							logger.debug("loop 3");
							final MCDResponse serviceResponse = responseReadData.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");

							// A null or empty message leaves result null, which later becomes
							// NULL.
							byte[] responsePDU = serviceResponse.getResponseMessage().getBytefield();
							if (responsePDU != null && responsePDU.length > 0) {
								// A first byte of 0x7F is handled as a negative response and
								// reported as text; for example, the bytes 7F 22 31 give "NRC:
								// 31", without the 0x prefix the helpers add. That text counts as
								// a result, so it does not lower the status.
								if (responsePDU[0] == (byte)0x7F) {
									if (responsePDU.length > 2) {
										result = getAsciiResult("NRC: "+ String.format("%02X", responsePDU[2] & 0xFF));
									} else {
										result = getAsciiResult("Negative Response received. Could not determine NRC!");
									}
								} else {
									// A parameter of type 3 receives the raw message bytes
									// directly and leaves result null. The final write after the
									// try only happens when getDataType is not 3.
									if (jobResultParam.getType() == 3) {
										MCDValue responseMessage = serviceResponse.getResponseMessage();
										byte[] responseBytefield = responseMessage.getBytefield();
										// Drops the first three bytes of the message, so a 10-byte
										// message yields bytes 3 to 9 as a 7-byte field. A message
										// shorter than three bytes makes the array size negative,
										// and the row's outer catch handles the throw.
										byte[] resultBytefield = new byte[responseBytefield.length - 3];
										int x = 3, y = 0;
										while (x < responseBytefield.length) {
											resultBytefield[y] = responseBytefield[x];
											x++;
											y++;
										}
										// The trimmed bytes are written back into the response
										// message value, which is then copied into the job result
										// parameter.
										responseMessage.setBytefield(resultBytefield);

										// Copying BYTEFIELD
										logger.debug("Copying BYTEFIELD to job result parameter");
										logger.trace("SP = " + responseMessage.getValueAsString());
										jobResultParam.setValue(responseMessage);
										logger.trace("RP = " + jobResultParam.getValue().getValueAsString()); 
										logger.trace("BYTEFIELD copy successful");

										// Veryfing validity parameter for VW_Application_data_set_identification / VW_Data_set_name
										String jrShortName = jobResultParam.getShortName();
										logger.debug("jobResultParam ShortName = " + jrShortName);
										// Only these two outputs have a companion validity flag.
										// It becomes TRUE when every string in the service
										// response, including strings in nested structures, passes
										// validateResponseParameters.
										if(jrShortName.equals("Param_VWAppliDataSetIdent") || jrShortName.equals("Param_VWDataSetName") ) {												
											logger.debug("Setting validity parameter");
											MCDResponseParameter jobResultParamValid = null;

											// Both flag values are created up front as type 14
											// values holding the text TRUE or FALSE.
											MCDValue trueValue = mcdObjectManager.createManagedValue(14);
											trueValue.setValueAsString("TRUE");

											MCDValue falseValue = mcdObjectManager.createManagedValue(14);
											falseValue.setValueAsString("FALSE");

											if(jrShortName.equals("Param_VWAppliDataSetIdent")) {
												jobResultParamValid = parameters.getItemByName("Param_VWAppliDataSetIdentValid");
											}
											else if(jrShortName.equals("Param_VWDataSetName")) {
												jobResultParamValid = parameters.getItemByName("Param_VWDataSetNameValid");
											}

											// If no validity parameter was resolved, the flag is
											// left untouched and only a log line is written.
											if(jobResultParamValid != null) {
												logger.trace("jobResultParamValid != null");
												if(validateResponseParameters(serviceResponse.getResponseParameters())) {
													jobResultParamValid.setValue(trueValue);
												}
												else {
													jobResultParamValid.setValue(falseValue);
												}
												logger.debug(jobResultParamValid.getShortName() + " = " + jobResultParamValid.getValue().getValueAsString());
											}
											else {
												logger.debug("jobResultParamValid == null");
											}
										}
									} else {
										try {
											// temp gathers the decoded sub-values of the record.
											// found records whether at least one sub-value was
											// decoded, so a record with no members leaves result
											// null. A parameterization exception from the lookups
											// below is swallowed, which also leaves result null.
											String temp = "";
											String delimiter = IDENT_TABLE[j][2];
											boolean found = false;
											MCDResponseParameter serviceParam = null;
											if(logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
												// The full response is dumped only when the log
												// level compares at or above TRACE.
												mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
											}
					
											MCDResponseParameters serviceParams = serviceResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
											long numberOfResponseParameters = serviceParams.getCount();
											logger.debug("loop 4 : "+numberOfResponseParameters);
											// A record made of a single type 17 parameter is
											// unwrapped one level, so its members are joined
											// instead of the container itself. Deeper nesting is
											// not unwrapped.
											if (numberOfResponseParameters == 1) {
												serviceParam = serviceParams.getItemByIndex(0);
												if (serviceParam.getType() == 17) {
													serviceParams = serviceParam.getParameters();
													numberOfResponseParameters = serviceParams.getCount();
												}
											}
											logger.debug("loop 4.1 : "+numberOfResponseParameters);

											for (long i = 0; i < numberOfResponseParameters; i++) {
												serviceParam = serviceParams.getItemByIndex(i);
												logger.debug("loop 5 :"+serviceParam.getValue().getDataType());

												MCDValue currentValue = serviceParam.getValue();
												try {
													// Type 3 values go through
													// Conversions.byteArray2String. Every other type
													// goes through checkMCDValue, which yields NULL for
													// types other than 1 and 14.
													if (currentValue.getDataType() == 3) {
														temp += Conversions.byteArray2String(currentValue.getBytefield());
													} else {
														temp += checkMCDValue(currentValue);
													}
													found = true;
													// Appends the delimiter after string values (types 1
													// or 14) that are not last. "AB" and "CD" with " "
													// give "AB CD", and a row with an empty delimiter
													// gives "ABCD". The count is re-read from
													// serviceParams, which after unwrapping is the inner
													// list.
													if (((i + 1) < serviceParams.getCount())
														&& ((currentValue.getDataType() == 1)
														|| (currentValue.getDataType() == 14))) {
														temp += delimiter;
													}
												} catch (MCDException mcde) {
													// A sub-value that throws is logged and skipped; no
													// delimiter is added for it, and the remaining
													// sub-values are still joined.
													logger.logThrowable(mcde);
												} catch (Exception e) {
													logger.logThrowable(e);
												}
											}
											if (found) {
												// Wrapped as a type 14 string value by
												// getAsciiResult.
												result = getAsciiResult(temp);
												logger.debug("loop 6 :"+result.getDataType());
											}
										} catch (MCDParameterizationException mcdpe) {
										}
									}
								}
							}
						} else {
							// Also reached when the key was rejected or the sanity check failed.
							// Only a real result error is logged.
							if (responseReadData.hasError()) {
								logger.logMcdError(responseReadData.getError());
								bError = true;
							}
						}
					}
				} catch (Exception e) {
					// Any other failure in the row discards a partial result, so the row falls
					// back to NULL.
					result = null;
					logger.logThrowable(e);
				}
				// For parameters whose data type is not 3, a missing result writes NULL. The
				// status is lowered only when the identification was supported and column 3 of its
				// row is true, so Param_ECUProgrInfor, marked false, never lowers it here.
				if (jobResultParam.getDataType() != 3) {
					if (result == null) {
						if (currentIdAvailable && Boolean.valueOf(IDENT_TABLE[j][3])) {
							jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
						}
						jobResultParam.setValue(getAsciiResult(NULL));
					} else {
						jobResultParam.setValue(result);
					}
				}
				try
				{
					// Diagnostic logging only; a missing value throws here and the exception is
					// ignored.
					logger.debug("loop 9 :"+(jobResultParam.getValue()!=null));
					logger.debug("loop 10 :"+jobResultParam.getValue().getValueAsString());
				} catch (Exception e){}
			}

			// These helpers reuse service22 and tableKeyParam, each setting its own key. None of
			// them changes jobStatus.
			setPRNumbeCombi(service22, tableKeyParam, parameters);
			setVWLogicSoftwBlockVersi(service22, tableKeyParam, parameters);
			setTechnSpeciVersi(service22, tableKeyParam, parameters);

			// perform check if the ECU supports PVD
			checkPVDSupport(parameters);

			// Must run before the combination below, which reads Param_Progr and Param_ProgrConsi
			// as filled here, or as set to NULL on failure.
			setF1E0Data(service22, tableKeyParam, parameters, IDENT_TABLE_SUBPARAMS[0]);
			setF1E0Data(service22, tableKeyParam, parameters, IDENT_TABLE_SUBPARAMS[1]);

			// Overwrites what the table loop wrote for Param_ECUProgrInfor. If both parts are NULL
			// the result is NULL; otherwise the two parts are joined by a space, so "A" and "NULL"
			// give "A NULL". The value object read from the parameter is modified and written
			// back.
			final MCDResponseParameter jobResultParam = parameters.getItemByName("Param_ECUProgrInfor");
			MCDValue ecuProgrammingInformation = jobResultParam.getValue();
			final String programmability = parameters.getItemByName("Param_Progr").getValue().getValueAsString();
			final String programConsistency = parameters.getItemByName("Param_ProgrConsi").getValue().getValueAsString();
			if(programmability.equals(NULL) && programConsistency.equals(NULL)){
				ecuProgrammingInformation.setValueAsString(NULL);
			}
			else {
				ecuProgrammingInformation.setValueAsString(programmability + " " + programConsistency);
			}
			jobResultParam.setValue(ecuProgrammingInformation);

			// setCodingValue may lower jobStatus. setTesterCodingInformation gets false, so its
			// failures leave the status as is, and it must run after setCodingValue because it can
			// derive its value from the coding value's length.
			setCodingValue(STRUC_ECUIdentInfoSTRUC);
			setTesterCodingInformation(STRUC_ECUIdentInfoSTRUC, false);

			// Any status ordered before the completed constant in JobStatus, such as a value kept
			// from prepareJobGuarded, is reported as incomplete.
			if (jobStatus.compareTo(JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
			}

			// The status parameters are written last so that they reflect every downgrade above.
			setStatus(jobResponse, jobStatus);
			super.addCommonOutputParameters(jobResponse);
			dumpAndSendFinalResult(jobResult);
		} catch (MCDException mcde) {
			// An exception here is only logged. Any step after the throw, including sending the
			// result, is skipped, but the cleanup below still runs.
			logger.logThrowable(mcde);
		} catch (Exception e) {
			logger.logThrowable(e);
		}
		// Placed after both catches, so managed MCD objects are released and the job context is
		// removed whether the body ends normally or with an Exception.
		mcdObjectManager.cleanup();
		jobContext.remove();
		logger.finalize(this.getCurrentJobRuntimeAsString());
		logger.exit();
	}

	/**
	 * Reads one record whose key is interfaces[0][0] and copies each named member of its
	 * Param_DataRecor into the matching job result parameter. Every early exit (unsupported key,
	 * result error, missing response or key rejection) writes NULL into all targets of the group,
	 * and a single member that fails gets NULL on its own. The shared key parameter is left
	 * holding this key.
	 */
	private void setF1E0Data(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters,
		String[][] interfaces) {
		MCDResponseParameter resultParam = null;
		MCDResponseParameters serviceParameters = null;
		MCDValue id = null;
		MCDResult result = null;

		String tableID = interfaces[0][0];
		if (availableIdentificationEcuIdentification.contains(tableID) == false) {
			logger.warn("The identification \"" + tableID + "\" is not supported by this ECU!");

			try {
				// Failures while writing the NULL defaults are ignored.
				for (int i = 1; i < interfaces.length; i++) {
					resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(NULL));
				}
			} catch (Exception e) {
			}
			return;
		}
		try {
			id = tableKeyParam.createValue();

			logger.debug("setF1E0Data Start " + tableID);
			id.setValueAsString(tableID);
			tableKeyParam.setValue(id);
			result = service.executeSync();

			if (result.hasError()) {
				logger.debug("setF1E0Data -> Result has error");
				logger.logMcdError(result.getError());
				try {
					for (int i = 1; i < interfaces.length; i++) {
						resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(NULL));
					}
				} catch (Exception e) {
					logger.error("Error setting default values for parameters of \"" + tableID + "\"!");
					logger.logThrowable(e);
				}
				return;
			}
			try {
				final MCDResponse resultResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
				serviceParameters = resultResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
			} catch (Exception e) {
				logger.logThrowable(e);
				logger.debug("setF1E0Data -> Response not found");
				try {
					for (int i = 1; i < interfaces.length; i++) {
						resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(NULL));
					}
				} catch (Exception e1) {
				}
				return;
			}

			// Members are found by name, so their order in the record does not matter. A missing
			// member throws, and only its target is handled in the catch.
			for (int i = 1; i < interfaces.length; i++) {
				try {
					final String[] inOutput = interfaces[i];
					resultParam = resultParameters.getItemByName(inOutput[1]);
					logger.debug("setF1E0Data loop " + inOutput[0]);
					resultParam.setValue(serviceParameters.getItemByName(inOutput[0]).getValue());
				} catch (Exception e) {
					// NULL is written only when a target parameter reference is held.
					if (resultParam != null) {
						try {
							resultParam.setValue(getAsciiResult(NULL));
						} catch (Exception e1) {
						}
					}
					logger.logThrowable(e);
				}
			}
		} catch (Exception e) {
			// A rejection with one of the vendor-specific unsupported-identification code
			// combinations is logged as a warning, with the stack trace only at TRACE level or
			// above; any other exception is logged in full.
			if ((e instanceof MCDException) && (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (((MCDException )e).getError().getCode() == 0xC014))
				|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (((MCDException )e).getError().getCode() == 0xE519)
				&& (((MCDException )e).getError().getVendorCode() == 0x6912)))) {
				logger.warn("The identification \"" + tableID + "\" is not supported by this ECU!");
				if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
					logger.logThrowable(e);
				}
			} else {
				logger.logThrowable(e);
			}
			logger.debug("setF1E0Data -> Set KEY or Get and Set Value Failed");
			try {
				for (int i = 1; i < interfaces.length; i++) {
					resultParameters.getItemByName(interfaces[i][1]).setValue(getAsciiResult(NULL));
				}
			} catch (Exception e1) {
			}
			return;
		}
	}

	/**
	 * Reads the equipment code record and copies the first member of its Param_DataRecor into
	 * Param_VehicEquipCodeAndPRNumbeCombi. failure starts true and is cleared only after that
	 * copy. So once the target parameter is found, the finally block writes an eight-byte zero
	 * field of type 3 on every other path.
	 */
	private void setPRNumbeCombi(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters) {
		MCDResponseParameter resultParam = null;
		MCDValue id = null;
		MCDResult result = null;

		boolean failure = true;

		try {
			try
			{
				logger.debug("SetPRNumbeCombi 1");
				resultParam = resultParameters.getItemByName("Param_VehicEquipCodeAndPRNumbeCombi");
				id = tableKeyParam.createValue();
			} catch (Exception e) {
				logger.logThrowable(e);
				return;
			}
			// An unsupported key sends no request and falls through to the default in finally.
			if (availableIdentificationEcuIdentification.contains("Vehicle Equipment Code And PR Number Combination") == false) {
				logger.warn("The identification \"Vehicle Equipment Code And PR Number Combination\" is not supported by this ECU!");

				failure = true;
				return;
			}
			try {
				logger.debug("SetPRNumbeCombi 2");
				id.setValueAsString("Vehicle Equipment Code And PR Number Combination");
				tableKeyParam.setValue(id);
				printRequest(service);
				result = service.executeSync();

				if (result.hasError()) {
					logger.debug("SetPRNumbeCombi -> Result has error");
					logger.logMcdError(result.getError());
					return;
				}
				printMCDResult(result);

				// A first response in state 0x6802 is logged as negative and left to the default.
				if (result.getResponses().getItemByIndex(0).getState() == ((short)0x6802) ) {
					logger.debug("SetPRNumbeCombi -> Negative response received");
					return;
				}

				MCDResponse resultResponse;
				try {
					resultResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
				} catch (Exception e) {
					logger.logThrowable(e);
					logger.debug("SetPRNumbeCombi -> Response not found");
					return;
				}
				logger.debug("SetPRNumbeCombi 3");
				// Only the first member of the record is taken, whatever its name.
				MCDValue value = resultResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters().getItemByIndex(0).getValue();
				resultParam.setValue(value);

				failure = false;
			} catch (Exception e) {
				if ((e instanceof MCDException) && (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (((MCDException )e).getError().getCode() == 0xC014))
					|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (((MCDException )e).getError().getCode() == 0xE519) && (((MCDException )e).getError().getVendorCode() == 0x6912)))) {
					logger.warn("The identification \"Vehicle Equipment Code And PR Number Combination\" is not supported by this ECU!");
					if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
						logger.logThrowable(e);
					}
				} else {
					logger.logThrowable(e);
				}
				logger.debug("SetPRNumbeCombi -> Set KEY or Get and Set Value Failed");
			}
		} finally {
			// Runs on every exit path, including the exceptions caught above and the early
			// returns.
			if ((resultParam != null) && failure) {
				try {
					MCDValue value = mcdObjectManager.createManagedValue(3);
					value.setBytefield(new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
					resultParam.setValue(value);
				} catch (MCDException mcde) {
					logger.debug("Failed to set DefaultValue to Param_VehicEquipCodeAndPRNumbeCombi");
				}
			}
		}
	}

	/**
	 * Reads the logical software block version record and, through addElement, appends one element
	 * to Param_VWLogicSoftwBlockVersi for each member whose string value is exactly four
	 * characters. The element stores the member's short name in Param_DataBlockName and its value
	 * in Param_LogicSoftwBlockVersi. An unsupported key, a result error, a negative response or an
	 * empty message leaves the output without elements, and no default is written.
	 */
	private void setVWLogicSoftwBlockVersi(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam,
		MCDResponseParameters resultParameters) {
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
		String shortName = null; // VW Logical Software Block Version - inner Parameter ID (NAME)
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

		if (availableIdentificationEcuIdentification.contains("VW Logical Software Block Version") == false) {
			logger.warn("The identification \"VW Logical Software Block Version\" is not supported by this ECU!");

			failure = true;
			logger.trace("Leaving setVWLogicSoftwBlockVersi");
			return;
		}

		try {
			logger.trace("setVWLogicSoftwBlockVersi 2");

			id.setValueAsString("VW Logical Software Block Version");
			tableKeyParam.setValue(id);
			printRequest(service);
			result = service.executeSync();

			if (result.hasError()) {
				logger.debug("setVWLogicSoftwBlockVersi -> Result has error");
				logger.logMcdError(result.getError());
				return;
			}
			printMCDResult(result);

			if (result.getResponses().getItemByIndex(0).getState() == ((short)0x6802)) {
				logger.debug("setVWLogicSoftwBlockVersi -> Negative response received");

				return;
			}

			try {
				serviceResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
				responsePDU = serviceResponse.getResponseMessage().getBytefield();
			} catch (Exception e) {
				logger.logThrowable(e);
				logger.debug("setVWLogicSoftwBlockVersi -> Response not found");

				return;
			}
			logger.trace("setVWLogicSoftwBlockVersi 3");
			if (responsePDU == null || responsePDU.length <= 0) {
				// Empty response, nothing to add
				logger.trace("Leaving setVWLogicSoftwBlockVersi");
				return;
			}	

			if (responsePDU[0] == (byte)0x7F) {
				if (responsePDU.length > 2) {
					resultValue = getAsciiResult("NRC: 0x"+ String.format("%02X", responsePDU[2] & 0xFF));
				} else {
					resultValue = getAsciiResult("Negative Response received. Could not determine NRC!");
				}
			} else {
				try {
				    MCDResponseParameter serviceParam = null;
				    // Dump for debugging purposes
				    if(logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
				        mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
				    }

				    // Retrieving all available parameter
				    MCDResponseParameters serviceParams = serviceResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
				    long numberOfResponseParameters = serviceParams.getCount();
				    logger.trace("setVWLogicSoftwBlockVersi 4 :"+numberOfResponseParameters);

				    // If response parameters is of type STRUCT, retrieve it's parameters
				    if (numberOfResponseParameters == 1) {
				        serviceParam = serviceParams.getItemByIndex(0);
				        if (serviceParam.getType() == 17) {
				            serviceParams = serviceParam.getParameters();
				            numberOfResponseParameters = serviceParams.getCount();
				            logger.trace("setVWLogicSoftwBlockVersi 4 :"+numberOfResponseParameters+" (new)");
				        }
				    }

				    // Members are checked one by one, and a failure in one member is logged before
				    // the loop moves on. The exception is an MCDException while building an
				    // element, which ends the method with the elements added so far.
				    for (long i = 0; i < numberOfResponseParameters; i++) {
				        serviceParam = serviceParams.getItemByIndex(i);

				        // Check if current parameter is DB_Name / Logical software block version pair
				        MCDValue currentValue = serviceParam.getValue();
						shortName = serviceParam.getShortName();
						logger.trace("setVWLogicSoftwBlockVersi 5 : SN=" + shortName + ", Value=" + currentValue.getValueAsString() + ", Type=" + currentValue.getDataType());
	
						try {
							// All pairs have to be 4 characters long
							if (currentValue.getValueAsString().length() != 4) {
								logger.trace("setVWLogicSoftwBlockVersi 7 : Invalid length");
								continue;
							}
							else {
								// For example, a member with the value "0012" becomes one element
								// named after the member's short name, while "12" or "00123" was
								// skipped above.
								logger.trace("setVWLogicSoftwBlockVersi 6 : SN=" + shortName + ", Value=" + currentValue.getValueAsString() + ", Type=" + currentValue.getDataType());
								try {
									/*  ODX structure for Param_VWLogicSoftwBlockVersi 
									 *  - Param_DataBlockName (ASCII String)
									 *  - Param_LogicSoftwBlockVersi (ASCII String) */

									// Retrieve variables for storing response parameters from previous defined ODX structure for Param_VWLogicSoftwBlockVersi							
									jobResultParameters = (MCDResponseParameters) resultParam.getParameters();
									// addElement creates a new structure entry on each call, so
									// the output grows by one per accepted member. Both fields are
									// filled as type 14 strings.
									paramStruct = jobResultParameters.addElement();
									paramDataBlockName = paramStruct.getParameters().getItemByName("Param_DataBlockName");
			                		paramLogicalSoftwareBlockVersion = paramStruct.getParameters().getItemByName("Param_LogicSoftwBlockVersi");			                	

									// Create variables for storing values to assign to response parameters
			                		valueDataBlockName = mcdObjectManager.createManagedValue(14);
									valueLogicalSoftwareBlockVersion = mcdObjectManager.createManagedValue(14);

									// Set values
		                			valueDataBlockName.setValueAsString(serviceParam.getShortName());
		                			valueLogicalSoftwareBlockVersion.setValueAsString(serviceParam.getValue().getValueAsString());			                		

									// Assign previously defined values to previously retrieved response parameters
		                			paramDataBlockName.setValue(valueDataBlockName);
									paramLogicalSoftwareBlockVersion.setValue(valueLogicalSoftwareBlockVersion);

									logger.debug("Parameter = "+valueDataBlockName.getValueAsString() + " has value = " + valueLogicalSoftwareBlockVersion.getValueAsString());
			                	}
			                	catch(MCDException mcde)
								{
			                		logger.fatal("Error adding VW Logical Software Block Version.");
			                		logger.logThrowable(mcde);
			                		return;
			                	}
							}
						} catch (MCDException mcde) {
							logger.logThrowable(mcde);
						} catch (Exception e) {
							logger.logThrowable(e);
						}
					}
				} catch (MCDParameterizationException mcdpe) {
				}
			}
		} catch (Exception e) {
			if ((e instanceof MCDException) && (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (((MCDException )e).getError().getCode() == 0xC014))
				|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (((MCDException )e).getError().getCode() == 0xE519) && (((MCDException )e).getError().getVendorCode() == 0x6912)))) {
				logger.warn("The identification \"VW Logical Software Block Version\" is not supported by this ECU!");
				if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
					logger.logThrowable(e);
				}
			} else {
				logger.logThrowable(e);
			}
			logger.debug("setVWLogicSoftwBlockVersi -> Set KEY or Get and Set Value Failed");
		}

		logger.trace("Leaving setVWLogicSoftwBlockVersi");
	}

	/**
	 * Reads the technical specification record, whose members come as major/minor pairs, and
	 * appends one Param_TechnSpeciVersi element per pair, holding a name and both versions. It has
	 * the same early exits as setVWLogicSoftwBlockVersi: nothing is added and no default is
	 * written.
	 */
	private void setTechnSpeciVersi(MCDDiagComPrimitive service, MCDRequestParameter tableKeyParam, MCDResponseParameters resultParameters) {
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

		if (availableIdentificationEcuIdentification.contains("Technical_specifications_version") == false) {
			logger.warn("The identification \"Technical_specifications_version\" is not supported by this ECU!");

			failure = true;
			logger.trace("Leaving setTechnSpeciVersi");
			return;
		}

		try {
			logger.trace("setTechnSpeciVersi 2");

			id.setValueAsString("Technical_specifications_version");
			tableKeyParam.setValue(id);
			printRequest(service);
			result = service.executeSync();

			if (result.hasError()) {
				logger.debug("setTechnSpeciVersi -> Result has error");
				logger.logMcdError(result.getError());
				return;
			}
			printMCDResult(result);

			if (result.getResponses().getItemByIndex(0).getState() == ((short)0x6802)) {
				logger.debug("setTechnSpeciVersi -> Negative response received");

				return;
			}

			try {
				serviceResponse = result.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent");
				responsePDU = serviceResponse.getResponseMessage().getBytefield();
			} catch (Exception e) {
				logger.logThrowable(e);
				logger.debug("setTechnSpeciVersi -> Response not found");

				return;
			}
			logger.trace("setTechnSpeciVersi 3");
			if (responsePDU == null || responsePDU.length <= 0) {
				// Empty response, nothing to add
				logger.trace("Leaving setTechnSpeciVersi");
				return;
			}	

			if (responsePDU[0] == (byte)0x7F) {
				if (responsePDU.length > 2) {
					resultValue = getAsciiResult("NRC: 0x"+ String.format("%02X", responsePDU[2] & 0xFF));
				} else {
					resultValue = getAsciiResult("Negative Response received. Could not determine NRC!");
				}
			} else {
				try {
				    MCDResponseParameter serviceParam = null;
				    // Dump for debugging purposes
				    if(logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
				        mcdObjectDumper.dumpResponse(serviceResponse, 1, false);
				    }

				    // Retrieving all available parameter
					MCDResponseParameters serviceParams = serviceResponse.getResponseParameters().getItemByName("Param_DataRecor").getParameters();
				    long numberOfResponseParameters = serviceParams.getCount();
				    logger.trace("setTechnSpeciVersi 4 :"+numberOfResponseParameters);

				    // If response parameters is of type STRUCT, retrieve it's parameters
				    if (numberOfResponseParameters == 1) {
				        serviceParam = serviceParams.getItemByIndex(0);
				        if (serviceParam.getType() == 17) {
				            serviceParams = serviceParam.getParameters();
				            numberOfResponseParameters = serviceParams.getCount();
				            logger.trace("setTechnSpeciVersi 4 :"+numberOfResponseParameters+" (new)");
				        }
				    }

				    // Each loop pass consumes two members through ++i, so indexes 0 and 1 form the
				    // first pair and 2 and 3 the second.
				    for (long i = 0; i < numberOfResponseParameters; i++) {
						MCDResponseParameter serviceParamMajor = serviceParams.getItemByIndex(i);
						MCDResponseParameter serviceParamMinor = serviceParams.getItemByIndex(++i);

				        // Parameters come as major / minor version pairs
						MCDValue currentValueMajor = serviceParamMajor.getValue();
						MCDValue currentValueMinor = serviceParamMinor.getValue();
						String shortNameMajor = serviceParamMajor.getShortName();
						String shortNameMinor = serviceParamMinor.getShortName();

						logger.trace("setTechnSpeciVersi 5 : Major SN=" + shortNameMajor + ", Value=" + currentValueMajor.getValueAsString() + ", Type=" + currentValueMajor.getDataType());
						logger.trace("setTechnSpeciVersi 5 : Minor SN=" + shortNameMinor + ", Value=" + currentValueMinor.getValueAsString() + ", Type=" + currentValueMinor.getDataType());
	
						// A pair is kept only when both values have data type 11 and are at most
						// 255. For example, 2 and 7 are stored and logged as "2.7", while 2 and
						// 300 are logged as out of range and skipped.
						try {
							// Major and minor versions are limited to 8 bit unsigned
							if((currentValueMajor.getDataType() == 11) && (currentValueMajor.getUint32() <= 255)
                            && (currentValueMinor.getDataType() == 11)  && (currentValueMinor.getUint32() <= 255)) {
					            logger.trace("setTechnSpeciVersi 6");
								try {
									/* ODX structure for an element of Param_TechnSpeciVersi:
									 *	- Param_TechnSpeci (ASCII string)
									 *	- Param_MajorVersi (unsigned)
									 *	- Param_MinorVersi (unsigned) */								

									// Retrieve variables for storing response parameters from previous defined ODX structure for Param_TechnSpeciVersi							
									jobResultParameters = (MCDResponseParameters) resultParam.getParameters();
									// The name is the major member's long name without its first
									// 14 characters, so a 20-character long name leaves its last
									// 6. A long name shorter than 14 characters throws, and the
									// generic catch logs it before the loop moves to the next
									// pair.
									paramStruct = jobResultParameters.addElement();
									paramTechnicalSpecificationName = paramStruct.getParameters().getItemByName("Param_TechnSpeci");
			                		paramTechnicalSpecificationMajorVersion = paramStruct.getParameters().getItemByName("Param_MajorVersi");
									paramTechnicalSpecificationMinorVersion = paramStruct.getParameters().getItemByName("Param_MinorVersi");

									// Create variables for storing values to assign to response parameters
			                		valueTechnicalSpecificationName = mcdObjectManager.createManagedValue(14);
									valueTechnicalSpecificationMajorVersion = mcdObjectManager.createManagedValue(11);
									valueTechnicalSpecificationMinorVersion = mcdObjectManager.createManagedValue(11);

									// Set values
		                			valueTechnicalSpecificationName.setValueAsString(serviceParamMajor.getLongName().substring(14));
		                			valueTechnicalSpecificationMajorVersion.setUint32(serviceParamMajor.getValue().getUint32());			                		
									valueTechnicalSpecificationMinorVersion.setUint32(serviceParamMinor.getValue().getUint32());			                		

									// Assign previously defined values to previously retrieved response parameters
									paramTechnicalSpecificationName.setValue(valueTechnicalSpecificationName);
									paramTechnicalSpecificationMajorVersion.setValue(valueTechnicalSpecificationMajorVersion);
									paramTechnicalSpecificationMinorVersion.setValue(valueTechnicalSpecificationMinorVersion);
									logger.debug("Specification = "+valueTechnicalSpecificationName.getValueAsString() + " has version = " + valueTechnicalSpecificationMajorVersion.getValueAsString()+"."+valueTechnicalSpecificationMinorVersion.getValueAsString());
			                	}
			                	catch(MCDException mcde)
								{
			                		logger.fatal("Error adding Technical_specifications_version.");
			                		logger.logThrowable(mcde);
			                		return;
			                	}
							}
							else {
								logger.debug("setTechnSpeciVersi : Value out of range");
							}
						} catch (MCDException mcde) {
							logger.logThrowable(mcde);
						} catch (Exception e) {
							logger.logThrowable(e);
						}
					}
				} catch (MCDParameterizationException mcdpe) {
				}
			}
		} catch (Exception e) {
			if ((e instanceof MCDException) && (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (((MCDException )e).getError().getCode() == 0xC014))
				|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (((MCDException )e).getError().getCode() == 0xE519) && (((MCDException )e).getError().getVendorCode() == 0x6912)))) {
				logger.warn("The identification \"Technical_specifications_version\" is not supported by this ECU!");
				if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
					logger.logThrowable(e);
				}
			} else {
				logger.logThrowable(e);
			}
			logger.debug("setTechnSpeciVersi -> Set KEY or Get and Set Value Failed");
		}

		logger.trace("Leaving setTechnSpeciVersi");
	}

	/**
	 * Reads out the VW Coding Value and sets a default value if it is missing.
	 * 
	 * @param STRUC_ECUIdentInfoSTRUC Result structure to be changed/manipulated
	 */
	private void setCodingValue(MCDResponseParameter STRUC_ECUIdentInfoSTRUC) {
		// If the key is missing from the variant coding set, a three-byte zero field of type 3 is
		// written and the status stays as is. Otherwise readOutServiceData copies Param_DataRecor,
		// then Param_VWCodinValueRAW, then Param_RawData into Param_VWCodinValue. A failure there
		// lowers jobStatus and writes the same zero default.
		MCDResponseParameter param = null;
		MCDValue value = null;

		if (availableIdentificationVariantCoding.contains("VW Coding Value") == false) {
			logger.warn("The identification \"VW Coding Value\" is not supported by this ECU!");
			try {
				param = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
				value = mcdObjectManager.createManagedValue(3);
				value.setBytefield(new byte[]{0x00,0x00,0x00});
				param.setValue(value);
			} catch (Exception e) {
				logger.debug("Failed to set Param_VWCodinValue DefaultValue!");
				logger.logThrowable(e);
			}
		}
		else {
			try {
				logger.debug("Main 3");
				readOutServiceData("DiagnServi_ReadDataByIdentVariaCodin", "VW Coding Value", "Resp_ReadDataByIdentVariaCodin",
					new Object[] { "Param_VWCodinValueRAW", "Param_RawData" },
					STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue"),
					false);
			}
			catch (Exception e) {
				jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
				try {
					param = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
					value = mcdObjectManager.createManagedValue(3);
					value.setBytefield(new byte[]{0x00,0x00,0x00});
					param.setValue(value);
				} catch (Exception e2) {
					logger.debug("Failed to set Param_VWCodinValue DefaultValue!");
					logger.logThrowable(e2);
				}
				logger.logThrowable(e);
			}
			// Softing only: pad a VW Coding Value shorter than the minimum length of the DB parameter
			if (VendorSpecific.getServerVendor() == DServerVendor.SOFTING) {
				logger.debug("[Softing-MCD] Checking for VW Coding Value violating MIN limit of MIN-MAX-LENGTH-TYPE parameter.");
				try {
					MCDResponseParameter param_vwCodingValue = null;
					MCDDbParameter dbParam_vwCodingValue = null;
					MCDValue mcdVwCodingValue = null;
					byte[] vwCodingValueTmp = null;
					int vwCodingValueMinLength = 0;
					int vwCodingValueMaxLength = 0;
					byte[] vwCodingValueNew = null;

					// The length limits come from the database definition of the output parameter.
					// A value shorter than the minimum is zero-padded and lowers jobStatus, so 2
					// bytes with a minimum of 4 become b0 b1 00 00. A value longer than the
					// maximum only triggers a warning. The zero default written above is checked
					// and padded in the same way.
					param_vwCodingValue = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue");
					dbParam_vwCodingValue = (MCDDbParameter) param_vwCodingValue.getDbObject();
					vwCodingValueMinLength = dbParam_vwCodingValue.getMinLength();
					vwCodingValueMaxLength = dbParam_vwCodingValue.getMaxLength();
					mcdVwCodingValue = param_vwCodingValue.getValue();
					vwCodingValueTmp = mcdVwCodingValue.getBytefield();

					if (vwCodingValueTmp.length < vwCodingValueMinLength) {
						logger.debug("VW Coding Value violates MIN limit of MIN-MAX-LENGTH-TYPE parameter!");
						vwCodingValueNew = new byte[vwCodingValueMinLength];
						for (int i = 0; i < vwCodingValueTmp.length; i++) {
							vwCodingValueNew[i] = vwCodingValueTmp[i];
						}
						for (int i = vwCodingValueTmp.length; i < vwCodingValueNew.length; i++) {
							vwCodingValueNew[i] = 0x00;
						}
						mcdVwCodingValue.setBytefield(vwCodingValueNew);
						param_vwCodingValue.setValue(mcdVwCodingValue);
						jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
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
	 * Reads out the VW Tester Coding Information, or derives it from the length of the
	 * VW Coding Value if the ECU does not offer it but the job result contains the parameter.
	 * 
	 * @param STRUC_ECUIdentInfoSTRUC Result structure containing Param_VWTesteCodinInfor
	 */
	private void setTesterCodingInformation(MCDResponseParameter STRUC_ECUIdentInfoSTRUC, boolean changeJobState) {
		// In the unsupported branch, the byte length of Param_VWCodinValue is written as text, so
		// a 3-byte coding value gives "3"; this relies on setCodingValue having run first. In the
		// supported branch, the value is read from Param_LengtOfCodinValue and converted to an
		// ASCII string.
		MCDResponseParameters responseParameters = null;
		String[] responseParameterNames = null;
		MCDResponseParameter param_VWTesterCodingInformation = null;
		long lengthOfCodingValue = 0;
		MCDValue value_vwTesterCodingInformation = null;

		if(availableIdentificationEcuIdentification.contains("VW Tester Coding Information") == false) {
			logger.warn("The identification \"VW Tester Coding Information\" is not supported by this ECU!");
			try {
				responseParameters = STRUC_ECUIdentInfoSTRUC.getParameters();
				// For one server vendor the names are gathered by iterating the items' short
				// names; otherwise getNames is used. Both produce the list that is searched for
				// Param_VWTesteCodinInfor.
				if(VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) {
					responseParameterNames = new String[(int) responseParameters.getCount()];
					for(int i = 0; i < responseParameterNames.length; i++) {
						responseParameterNames[i] = responseParameters.getItemByIndex(i).getShortName();
					}
				} 
				else {
					responseParameterNames = STRUC_ECUIdentInfoSTRUC.getParameters().getNames();
				}
				if(Arrays.asList(responseParameterNames).contains("Param_VWTesteCodinInfor")) {
					logger.warn("The job result *unexpectedly* contains the \"Param_VWTesteCodinInfor\"... setting value according to length of VW coding value.");
					param_VWTesterCodingInformation = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor");
					value_vwTesterCodingInformation = mcdObjectManager.createManagedValue(param_VWTesterCodingInformation.getType());
					lengthOfCodingValue = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWCodinValue").getValue().getBytefield().length;
					value_vwTesterCodingInformation.setValueAsString(Long.toString(lengthOfCodingValue));
					param_VWTesterCodingInformation.setValue(value_vwTesterCodingInformation);
				}
			}
			catch(MCDException mcde) {
				logger.error("Caught exception while checking VW Tester Coding Information!");
				logger.logThrowable(mcde);
			}
		}
		else {
			try {
				if(Arrays.asList(STRUC_ECUIdentInfoSTRUC.getParameters().getNames()).contains("Param_VWTesteCodinInfor")) {
					try {
						param_VWTesterCodingInformation = STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor");
					}
					catch(MCDException mcde) {
						// Error code 49184 from the lookup is swallowed and leaves the target
						// reference null. Any other code is rethrown to the catch below.
						MCDError error = mcde.getError();
						if(error.getCode() != 49184) {
							throw mcde;
						}
					}
					logger.debug("Main 2");
					readOutServiceData("DiagnServi_ReadDataByIdentECUIdent", "VW Tester Coding Information", "Resp_ReadDataByIdentECUIdent",
						new Object[] { "Param_LengtOfCodinValue" }, param_VWTesterCodingInformation, true);
				}				
			}
			catch (Exception e){
				// changeJobState decides whether a failure lowers jobStatus, and execute passes
				// false. The output then receives NULL, and the unsupported-identification code
				// combinations are not logged.
				if (changeJobState) jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
				//Default value
				try {
					STRUC_ECUIdentInfoSTRUC.getParameters().getItemByName("Param_VWTesteCodinInfor").setValue(getAsciiResult(NULL));
				} catch (Exception e1) {
				}

				//An unsupported identification is not logged
				if ((e instanceof MCDException) && (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (((MCDException)e).getError().getCode() == 0xC014))
						|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (((MCDException)e).getError().getCode() == 0xE519) && (((MCDException)e).getError().getVendorCode() == 0x6912)))) {
					//IGNORE
				} else {
					logger.logThrowable(e);
				}
			}
		}
	}

	/**
	 * Creates its own managed instance of serviceName and sets the key unless the key parameter is
	 * constant in the database. It executes the service, checks the response, walks responsePath
	 * from Param_DataRecor, and copies the value it reaches into targetParam. In responsePath, a
	 * String selects a member by name, an Integer selects one by index, and other element types
	 * are skipped. A key absent from both available sets only writes NULL. Failures reach the
	 * caller as MCDException or IllegalArgumentException.
	 */
	private void readOutServiceData(String serviceName, String key, String responseName, Object[] responsePath, MCDResponseParameter targetParam, boolean convertToAscii)
		throws MCDException {
		MCDDiagComPrimitive service = null;
		MCDRequestParameter tableKeyParam = null;
		MCDValue value = null;
		MCDResult result = null;

		logger.debug("Read " + key + " 1");		
		if(availableIdentificationEcuIdentification.contains(key) == false && availableIdentificationVariantCoding.contains(key) == false) {
			logger.warn("The identification \"" + key + "\" is not supported by this ECU!");

			targetParam.setValue(getAsciiResult(NULL));
		}
		else {
			service = mcdObjectManager.createManagedDiagComPrimitiveByName(serviceName);
			tableKeyParam = service.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");

			// A constant key parameter keeps its database value, so key is then used only for the
			// availability check and logging.
			if (tableKeyParam.getDbObject().isConstant()) {
				value = tableKeyParam.getValue();
			} else {
				try {
					value = tableKeyParam.createValue();
					value.setValueAsString(key);
					tableKeyParam.setValue(value);
				} catch (MCDException mcde) {
					if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (mcde.getError().getCode() == 0xC014)) {
						logger.warn("The identification \"" + key + "\" is not supported by this ECU!");
						if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
							logger.logThrowable(mcde);
						}
					} else if ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (mcde.getError().getCode() == 0xE519)
						&& (mcde.getError().getVendorCode() == 0x6912)) {
						logger.warn("The identification \"" + key + "\" is not supported by this ECU!");
						if (logger.getLogLevel().compareTo(LogLevel.TRACE) >= 0) {
							logger.logThrowable(mcde);
						}
					} else {
						logger.logThrowable(mcde);
					}
					// Rethrown after logging, so the caller falls back to its default.
					throw mcde;
				}
			}
			logger.debug("Read " + key + " 2 inputDataType: "+value.getDataType()+" name: "+tableKeyParam.getShortName());

			logger.debug("Read " + key + " 2b ID:"+value.getValueAsString());
			printRequest(service);
			result = service.executeSync();
			logger.debug("Read " + key + " 2");

			// Check for correct result(should not happen)
			try {
				if(result.hasError()) {
					// On error only a variant coding result whose raw data has no error is accepted
					if(serviceName.equals("DiagnServi_ReadDataByIdentVariaCodin") == false) {
						throw new IllegalArgumentException();
					}

					// Every link from the first response down to Param_RawData must be present. A
					// null at any step throws, and the catch below turns it into a single
					// IllegalArgumentException.
					MCDResponses responses = result.getResponses();
					if(responses == null) {
						throw new IllegalArgumentException();
					}
					long numberOfResponses = responses.getCount();
					if(numberOfResponses == 0) {
						throw new IllegalArgumentException();
					}
					MCDResponse response = responses.getItemByIndex(0);
					if(response == null) {
						throw new IllegalArgumentException();
					}

					MCDResponseParameters responseParameters = response.getResponseParameters();
					if(responseParameters == null) {
						throw new IllegalArgumentException();
					}
					MCDResponseParameter dataRecord = responseParameters.getItemByName("Param_DataRecor");
					if(dataRecord == null) {
						throw new IllegalArgumentException();
					}

					responseParameters = dataRecord.getParameters();
					if(responseParameters == null) {
						throw new IllegalArgumentException();
					}
					MCDResponseParameter vwCodinValueRaw = responseParameters.getItemByName("Param_VWCodinValueRAW");
					if(vwCodinValueRaw == null) {
						throw new IllegalArgumentException();
					}

					responseParameters = vwCodinValueRaw.getParameters();
					if(responseParameters == null) {
						throw new IllegalArgumentException();
					}
					MCDResponseParameter rawData = responseParameters.getItemByName("Param_RawData");
					if(rawData == null) {
						throw new IllegalArgumentException();
					}

					if(rawData.hasError()) {
						throw new IllegalArgumentException();
					}
				}
				// Even without an error, a response named responseName must exist, or the same
				// IllegalArgumentException is thrown.
				result.getResponses().getItemByName(responseName);
			}
			catch(Exception e) {
				logger.debug("Error received on result: " + key);
				logger.logThrowable(e);
				printMCDResult(result);

				// Throws a new exception that names the key. The original exception is only
				// logged.
				throw new IllegalArgumentException ("Error received on result: " + key);
			}

			logger.debug("Read " + key + " 3");
			logger.debug("Response: " + vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));

			MCDResponseParameter responseParam = result.getResponses().getItemByName(responseName).getResponseParameters().
				getItemByName("Param_DataRecor");

			// For example, {"Param_VWCodinValueRAW", "Param_RawData"} walks from Param_DataRecor
			// to Param_VWCodinValueRAW and then to Param_RawData.
			if (responsePath != null) {
				for (int i = 0; i < responsePath.length; i++) {
					if (responsePath[i] instanceof String) {
						responseParam = responseParam.getParameters().getItemByName((String) responsePath[i]);
					} else if (responsePath[i] instanceof Integer) {
						responseParam = responseParam.getParameters().getItemByIndex(((Integer) responsePath[i]).longValue());
					}
				}
			}
			value = responseParam.getValue();

			// With convertToAscii, the value's string form is rewrapped as a type 14 value by
			// getAsciiResult.
			if (convertToAscii) {
				value = getAsciiResult(value.getValueAsString());
			}
			targetParam.setValue(value);

			logger.debug("Read " + key + " 5");
		}
	}

	/**
	 * Creates a managed type 14 value holding the given text and logs that text at debug level. It
	 * is used for every NULL placeholder and every decoded string.
	 */
	private MCDValue getAsciiResult(String string) throws MCDException {
		final MCDValue result = mcdObjectManager.createManagedValue(14);
		result.setValueAsString(string);
		logger.debug("to value: "+string);
		return result;
	}

	/**
	 * Types 1 and 14 are returned with each non-ASCII character replaced by '?', so "Größe"
	 * becomes "Gr??e". Other types, and any failure, give NULL.
	 */
	private String checkMCDValue(MCDValue source) {
		String text;
		try {
			switch (source.getDataType()) {
				case 1:
				case 14:
					text = source.getValueAsString().replaceAll("[^\\p{ASCII}]", "?");
					break;
				default:
					text = NULL;
					break;
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			text = NULL;
		}
		return text;
	}

	/**
	 * Writes the status text into OPA_JobStatuInfor and the code into OPA_JobStatuCode, keeping
	 * only the low eight bits of intValue(), so 0x1F4 becomes 0xF4. If the text write fails, the
	 * code write is skipped; if only the code write fails, that failure is logged on its own.
	 */
	private void setStatus(MCDResponse jobResponse, final JobStatus pJobStatus) {
		MCDResponseParameters params = null;
		try {
			params = jobResponse.getResponseParameters();
			MCDResponseParameter param = params.getItemByName("OPA_JobStatuInfor");
			MCDValue value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(getJobStatusInformation(param, jobStatus));

			param.setValue(value);
			try {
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

		try {
			// If the inherited mcdError is set, it is attached to the MCDResult reached as the
			// parent of the MCDResponses that is the parent of the response.
			if (mcdError != null) {
				((MCDResult)((MCDResponses)jobResponse.getParent()).getParent()).setError(mcdError);
			}
		} catch (Exception e) {
			logger.debug("Set Error Object failed!");
			logger.logThrowable(e);
		}
	}

	/**
	 * Uses reflection over the public methods of MCDResponses to find one that takes an
	 * MCDDbLocation, optionally followed by a boolean. It creates a managed result and invokes
	 * that method on the result's response collection, then returns {result, new response}. The
	 * first match in the array from getMethods wins, and the two method shapes create the result
	 * with different arguments. A reflection failure, or no match, throws
	 * IllegalArgumentException, which ends the execute body before any output is written.
	 */
	private Object[] addResponse(MCDDbLocation dbLocation) {
		Object[] list = new Object[2];
		try {
			final Method[] methods = MCDResponses.class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				final Method method = methods[i];
				final Class[] classes = method.getParameterTypes();
				// For the two-argument shape, Boolean.TRUE is passed as the second argument.
				if ((classes.length == 2) && ((classes[0].isAssignableFrom(MCDDbLocation.class)) && (classes[1].isAssignableFrom(Boolean.TYPE)))) {
					method.setAccessible(true);

					final MCDResult result = mcdObjectManager.createManagedResult(1794, 0, "", 0, "", 2049);

                    final MCDResponses responses = result.getResponses();

                    list[0] = result;
                    list[1] = method.invoke(responses, new Object[] {dbLocation, Boolean.TRUE});

					return list;
				}
				else if ((classes.length == 1) && (classes[0].isAssignableFrom(MCDDbLocation.class))) {
					method.setAccessible(true);

					final MCDResult result = mcdObjectManager.createManagedResult(1794, 49152, "", 0, "", 2049);

					final MCDResponses responses = result.getResponses();

					list[0] = result;
					list[1] = method.invoke(responses, new Object[] {dbLocation});

					return list;
				}
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + e.getMessage());
		}


		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}

	/**
	 * Overrides the base hook. This job fills its outputs in execute, so the hook only returns the
	 * completed status.
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
	}

	/**
	 * Returns the long names of all identifications offered by the given DbDiagService.
	 * 
	 * @param pServiceShortName String representation of requested DbDiagService
	 * @return set A sorted {@link Set} of all available identifications
	 * @throws MCDException if reading the text table elements fails
	 */
	private Set<String> getAvailableIdentifications(String pServiceShortName) throws MCDException {
		Set<String> availableIdentifications = null;

		// Declare/Initialize variables
		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;
		String currentLongName = null;

		// Reads the text table of the service's Param_RecorDataIdent from the logical link's
		// database location. A missing service or parameter gives an empty set rather than an
		// exception, and duplicate long names collapse into one entry of the TreeSet.
		availableIdentifications = new TreeSet<String>();

		//Get Text Table elements with allowed keys from selected DiagService
		try {
			dbDiagService = (MCDDbDiagService) dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);

			texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName("Param_RecorDataIdent").getTextTableElements();
		} catch (MCDException mcde) {
			logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			return availableIdentifications;
		}

		//Add available identifications to resulting list
		for (long i = 0; i < texttableElements.getCount(); i++) {
			currentTexttableElement = texttableElements.getItemByIndex(i);
			try {
				// Elements whose interval cannot be read are skipped
				currentTexttableElement.getInterval();
				currentLongName = currentTexttableElement.getLongName();
				availableIdentifications.add(currentLongName);
			} 
			catch (MCDException e) {
			}
		}
		return availableIdentifications;
	}

	/**
	 * Performs a check if the ECU supports the vehicle protection mode (PVD) and if so,
	 * sets the corresponding job result parameter {@code Param_PVDLevel}:
	 * <ol>
	 * <li> Check if the ECU offers the measurement value "Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis"
	 * <ul>
	 * <li>If not, set {@code Param_PVDLevel} to 0
	 * <li>Otherwise, set {@code Param_PVDLevel} to 1 (minimum PVD level)
	 * </ul>
	 * </li>
	 * <li> Check if the ECU offers the measurement value "Mode_of_protection_of_vehicle_diagnosis"
	 * <ul>
	 * <li>If so, read actual PVD level from the ECU</li>
	 * </ul>
	 * </li>
	 * </ol>
	 *  
	 * @param resultParameters The job result parameters container
	 */
	private void checkPVDSupport(MCDResponseParameters resultParameters) {
			
		logger.debug("Checking ECU for PVD support");
			
		MCDValue resultValue;
			
		// create a managed result value
		try {
			// One type 7 value object is reused for every level written, and each later step
			// overwrites the same parameter. An early return therefore keeps the last level set:
			// 0, 1 or the mode that was read.
			resultValue = mcdObjectManager.createManagedValue(7);
			resultValue.setInt32(0);
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error creating result value object");
			return;
		}
		
		// setting default value (= no PVD supported)
		MCDResponseParameter resultParam;
		boolean resultFailed;
		try {
			resultParam = resultParameters.getItemByName("Param_PVDLevel");
			resultParam.setValue(resultValue);
			resultFailed = false;
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting jobResultParam \"Param_PVDLevel\" to default value");
			return;
		}
		
		// check if the measurement value "Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis" is available
		MCDResult serviceResult;
		try {
			logger.debug("Reading measurement value \"Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis\"");
			MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentMeasuValue");
				
			MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue keyValue = tableKeyParam.createValue();
			keyValue.setValueAsString("Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis");
			tableKeyParam.setValue(keyValue);
				
			printRequest(service22);
			// Any exception while preparing or executing this request returns with level 0 still
			// set.
			serviceResult = service22.executeSync();
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.warn("Error preparing and executing service 22 for \"Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis\"");
			return;
		}
		
		// Perform simple sanity check
		try {
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
			serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue");
		}
		catch (MCDException mcde) { 	
			printMCDResult(serviceResult);
			resultFailed = true;
		}
		
		// if not, PVD level == 0
		try {
			if(resultFailed || serviceResult.hasError()) {
				if(serviceResult.hasError()) {
					logger.logMcdError(serviceResult.getError());
				}
				logger.warn("Error reading measurement value \"Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis\"");
				return;
			}
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error resolving MCDError");
			return;
		}
		
		// if so, PVD level >= 1
		try {
			logger.debug("Measurement value \"Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis\" is available, assuming minimum PVD-Level = 1");
			resultValue.setInt32(1);
			resultParam.setValue(resultValue);
			logger.debug("Setting job result parameter \"" + resultParam.getShortName() + "\" to value " + resultParam.getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting resultValue or resultParam");
			return;
		}
		
		// check if ECU offers the measurement value "Mode_of_protection_of_vehicle_diagnosis"
		try {
			logger.debug("Reading measurement value \"Mode_of_protection_of_vehicle_diagnosis\"");
			// Reached only after the level was raised to 1, so a failure from here on returns with
			// 1 kept.
			MCDDiagComPrimitive service22 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentMeasuValue");
				
			MCDRequestParameter tableKeyParam = service22.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue keyValue = tableKeyParam.createValue();
			keyValue.setValueAsString("Mode_of_protection_of_vehicle_diagnosis");
			tableKeyParam.setValue(keyValue);
				
			printRequest(service22);
			serviceResult = service22.executeSync();
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.warn("Error preparing and executing service 22 for \"Mode_of_protection_of_vehicle_diagnosis\"");
			return;
		}
		
		// Perform simple sanity check
		try {	
			logger.debug("Response PDU: " + vendorSpecific.pduValue2String(serviceResult.getResponses().getItemByIndex(0).getResponseMessage()));
			serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue");
		}
		catch (MCDException mcde) { 	
			printMCDResult(serviceResult);
			resultFailed = true;
		}
		
		// if not, exit (PVD-level == 1)
		try {
			if(resultFailed || serviceResult.hasError()) {
				if(serviceResult.hasError()) {
					logger.logMcdError(serviceResult.getError());
				}
				logger.warn("Error reading measurement value \"Mode_of_protection_of_vehicle_diagnosis\"");
				return;
			}
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error resolving MCDError");
			return;
		}
		
		// if so, retrieve coded value of "Param_ModeOfProteOfVehicDiagn"
		// (DB parameter of \"Mode_of_protection_of_vehicle_diagnosis\")
		try {
			logger.debug("Reading value of \"Param_ModeOfProteOfVehicDiagn\"");
			// Uses the coded value of Param_ModeOfProteOfVehicDiagn rather than its converted
			// value; it is read as an unsigned 32-bit number and cast to int.
			MCDValue pvdValue = serviceResult.getResponses().getItemByName("Resp_ReadDataByIdentMeasuValue").getResponseParameters().getItemByName("Param_DataRecor").getParameters().getItemByName("Param_ModeOfProteOfVehicDiagn").getCodedValue();
			
			resultValue.setInt32((int) pvdValue.getUint32());
			resultParam.setValue(resultValue);
			logger.debug("Setting job result parameter \"" + resultParam.getShortName() + "\" to value " + resultParam.getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.error("Error setting resultValue or resultParam");
			return;
		}

	}

	/**
	 * Checks the string response parameters, also inside structures, against the
	 * allowed character set.
	 * Returns true when no validation errors occur.
	 * 
	 * @param responseParameters the response parameters to validate.
	 * @return true if valid, false otherwise.
	 */
	private boolean validateResponseParameters(MCDResponseParameters responseParameters) {

		// Walks the parameters in order. String types 1 and 14 must fully match the pattern, types
		// 15 and 17 are validated recursively, and other types are ignored. The first failure
		// stops the loop and returns false, and so does an MCDException; an empty list returns
		// true.
		boolean bValid = false;

		try {
			logger.trace("Validating responseParameter(s) " + Arrays.toString(responseParameters.getNames()));

			// The character class allows characters from space (0x20) through '.' (0x2E) plus word
			// characters. "ABC-12.3" matches, while "A/B" fails because '/' is 0x2F; an empty
			// string matches.
			String rePatternVW80125V5R6 = "[\\x20-.\\w]*";

			bValid = true;

			long numberOfParameters = responseParameters.getCount();
			logger.trace(numberOfParameters+" parameter(s) found");

			for(int i = 0; i < numberOfParameters; i++) {
				MCDResponseParameter currentResponseParameter = responseParameters.getItemByIndex(i);
				int currentParameterDataType = currentResponseParameter.getDataType();
				String currentParameterShortName = currentResponseParameter.getShortName();

				switch(currentParameterDataType) {
					case 1:
					case 14: {
						MCDValue currentParameterValue = currentResponseParameter.getValue();

						logger.debug("Validating parameter \"" + currentParameterShortName + "\" containing [" + currentParameterValue.getValueAsString() + "]");
						bValid = Pattern.matches(rePatternVW80125V5R6, currentParameterValue.getValueAsString());
						if(bValid) {
							logger.debug("Validation successful");
						}
						else {
							logger.debug("Validation failed");
						}
						break;
					}
					case 15:
					case 17: {
						logger.trace("Validating inner structure of response parameter [" + currentParameterShortName + "]");
						bValid = validateResponseParameters(currentResponseParameter.getParameters());
						break;
					}
					default:{
						logger.trace("MCDDataType of \"" + currentParameterShortName + "\" not relevant for validation");
						break;
					}
				}
				if(bValid == false) {
					//Break loop and return validation result
					break;
				}
			}
		}
		catch(MCDException mcde) {
			logger.logThrowable(mcde);
			bValid = false;
		}

		return bValid;
	}
}
