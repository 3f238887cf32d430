package com.evrirel.mcd.joblibrary.jobs.impl;

import asam.d.MCDDbDiagService;
import asam.d.MCDDbJob;
import asam.d.MCDDbParameter;
import asam.d.MCDDbParameters;
import asam.d.MCDDbResponse;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbResponseParameters;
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
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Job class to deliver the software cluster manifest of a controller.
 *
 *
 */
public class MCD3_SoftwClustListRead extends AbstractJalsaZoSingleEcuJobImpl {

	// Revision number
	private static final String REVISION = "00.01.20251126";

	// Default texts
	private static final String UNKNOWN = "unknown";
	private static final String UNKNOWN_ECU = "unknown ECU";
	private static final String UNKNOWN_ECU_TI = "MAS03634";

	// List with text table of the service SWCL list
	protected Set<String> availableIdentificationsSWCLList = null;

	// List with output parameters
	protected Set<String> availableOutputParameters = null;

	// Attribute to store list with FID's
	protected ArrayList<Object[]> functIDList = null;

	// Attribute to store a list with coded cluster values
	protected MCDValue[] clusterListCoded = null;

	// Attribute to store a list with cluster present values
	protected MCDValue[] clusterListPresent = null;

	// Attribute to store a list with cluster DTC values
	protected MCDValue[] clusterListDtc = null;

	protected MCDValue[] clusterListDTCs = null;

	// Constructor
	public MCD3_SoftwClustListRead() {
		super(REVISION, OutputParameterValue.CompoListRead.JobStatusCode.class);
	}

	// -------------------------
	// Public Methods
	// -------------------------

	/**
	 * Implementation of the job. This method may be overridden for custom
	 * implementation.
	 *
	 * @param pRequestParameters
	 *            The input parameters
	 */
	@Override
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob) {
		MCDResponse jobResponse = null;
		MCDResponseParameter mainParam = null;
		boolean readComponentList = false;
		boolean readComponentPresent = false;
		boolean readComponentDtc = false;

		// Initial state
		jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;

		try {

			jobStatus = super.prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

			// NO_ERROR from preparation maps to component-list success; any other preparation
			// status is kept.
			if (jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			} else {
				// Do nothing, jobStatus is already set correctly!
			}

			// Create temporal list of available identifications
			availableIdentificationsSWCLList = getAvailableIdentifications("DiagnServi_ReadDataByIdentDataIdentShareSyste");
			availableOutputParameters = getAvailableOutputParameters();

			MCDResult jobResult = createFinalResult();
			// The response is created before reading so the finally block can add common
			// parameters after a failed read. A failure before this line leaves jobResponse null.
			jobResponse = super.addResponse(jobResult, true);
			mainParam = jobResponse.getResponseParameters().getItemByName("OPA_CompoListOutpu").getParameters().getItemByName("Param_SoftwClustListECUResul");

			// Read inputs
			logger.debug("Catch Inputs..");
			// An input counts as true only for the exact text "yes". Any other text gives false,
			// and an unreadable or missing input gives the default true.
			readComponentList = getBooleanInput(pRequestParameters, "IPA_ReadCompoList", true);
			readComponentPresent = getBooleanInput(pRequestParameters, "IPA_ReadCompoListPrese", true);
			readComponentDtc = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDtcs", true);

			logger.debug("Flags:");
			logger.debug("- listFlag   : " + readComponentList);
			logger.debug("- presentFlag: " + readComponentPresent);
			logger.debug("- dtcsFlag   : " + readComponentDtc);

			// Handle according to the cluster booleans
			if (readComponentList == true) {
				JobStatus preparedStatus = jobStatus;
				readData(mainParam, readComponentList, readComponentPresent, readComponentDtc);
				logger.debug("success!");
				if (jobStatus == JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) {
					jobStatus = preparedStatus;
				}
			} else {
				logger.error("Aborting due to IPA_ReadCompoList = \"no\"...this does NOT make any sense!");
				jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			}

		} catch (IllegalAccessException e) {
			// JobStatus was already set in the catch block
		} catch (Exception e) {
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION;
			logger.logThrowable(e);
		} finally {
			// If errors occurred or process canceled, the general error code
			// will be added
			if (jobStatus.compareTo(JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			}
			this.addCommonOutputParameters(jobResponse);

			this.finalizeJob();

			// Log end
			logger.finalize(this.getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	// -------------------------
	// Private Methods
	// -------------------------

	private ArrayList<Object[]> readFIDList(final String functionIDDID) throws IllegalAccessException {
		// Initialize return value
		MCDResult result = null;

		ArrayList<Object[]> dataSet = null;

		// Try to read the function ID list
		try {
			logger.debug("Start reading Function ID list: " + functionIDDID);

			//
			// Example of result:
			// - Params:
			// - Param_SWCLListFidEOP: (count: 2)
			// - Params:
			// - Param_ECUName: "Antriebsstrangmanager"
			// - Param_ECUID: 0x69 (Dec: 105)
			// - Param_SWCLFunctIdent: 0x01 (Dec: 1)
			// - Params:
			// - Param_ECUName: "Informations- und Telematikgeraet"
			// - Param_ECUID: 0x53 (Dec: 83)
			// - Param_SWCLFunctIdent: 0x02 (Dec: 2)

			// Create the result
			result = executeComponentList(functionIDDID, JobStatus.COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS, false);

			// Read the list from the table
			MCDResponseParameters params = result.getResponses().getItemByIndex(0).getResponseParameters().getItemByName("Param_Data").getParameters().getItemByName("Param_SWCLListFidEOP").getParameters();
			// Capacity comes from the long count cast to int.
			dataSet = new ArrayList<Object[]>( (int) params.getCount());
			for (long k = 0, size = params.getCount(); k < size; k++) {
				// Get the current parameter;
				MCDResponseParameter param = params.getItemByIndex(k);
				// Get the current parameters
				MCDResponseParameters temps = param.getParameters();
				// Store the current ECU element
				MCDResponseParameter nameParam = temps.getItemByName("Param_ECUName");
				MCDValue name = nameParam.getValue();
				// Store the current ID element
				MCDValue id = temps.getItemByName("Param_ECUID").getValue();
				// Store the current FID element
				MCDValue fid = temps.getItemByName("Param_SWCLFunctIdent").getValue();
				// Store the TI for current ECU name employing the vendor-specific method
				String ti = "";
				try {
					ti = vendorSpecific.getLongNameIDOfTextTableParameterValue(nameParam, name.getValueAsString());
				} catch (Exception e) {
					logger.debug("Failed to access TI from \"Param_ECUName\"! " + name.getValueAsString());
				}
				// Create the current dataset
				Object[] set = { id, name, ti, fid };
				dataSet.add(set);
			}
		} catch (IllegalAccessException iae) {
			throw iae;
		} catch (Exception e) {
			// Any parse failure of the FID list aborts the job with
			// COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION.
			logger.logThrowable(e);
			super.jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;

			// Throw an illegal access exception to mark the error
			throw new IllegalAccessException();
		}

		// Return the result
		return dataSet;
	}

	private void readData(MCDResponseParameter output, boolean readComponentList, boolean readComponentPresent, boolean readComponentDtc) throws IllegalAccessException {

		// Local variables
		MCDValue unknown = createMCDValueUnicode2String(UNKNOWN);

		logger.debug("Start reading component data..");

		// Try to read the service identifiers
		try {
			// Decide whether selecting the SWCL_list or the SWCL_list_fid
			if (super.jobStatus != JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) {

				// Check if correct parameter is available
				if (availableIdentificationsSWCLList.contains("SWCL_list_fid")) {
					// Safe this state
					super.jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;

					// Read SWCL list FID
					functIDList = this.readFIDList("SWCL_list_fid");
				}
				// Otherwise we are fucking screwed!!
				else {
					throw new Exception();
				}
			}
		} catch (Exception e) {
			// Safe this state
			super.jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			// Read SWCL list FID
			functIDList = this.readFIDList("SWCL_list_fid");
		}

		// Read SWCL list FID
		functIDList = this.readFIDList("SWCL_list_fid");

		// Read the coded ones!
		if (readComponentList) {
			this.readComponentValue("SWCL_list", "Param_SWCLListEOP", new String[] { "Param_SWCLCodedBit0", "Param_SWCLCodedBit1", "Param_SWCLCodedBit2", "Param_SWCLCodedBit3", "Param_SWCLCodedBit4", "Param_SWCLCodedBit5",
					"Param_SWCLCodedBit6", "Param_SWCLCodedBit7" }, clusterListCoded = new MCDValue[functIDList.size()], JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION, null, null, unknown);
		} else {
			// With a read disabled, every slot gets the shared "unknown" value, one per FID row.
			clusterListCoded = fillStringArray(functIDList.size(), unknown);
		}

		// Read the present ones!
		if (readComponentPresent) {
			this.readComponentValue("SWCL_list_present", "Param_SWCLListPreseEOP", new String[] { "Param_SWCLPreseBit0", "Param_SWCLPreseBit1", "Param_SWCLPreseBit2", "Param_SWCLPreseBit3", "Param_SWCLPreseBit4", "Param_SWCLPreseBit5",
					"Param_SWCLPreseBit6", "Param_SWCLPreseBit7" }, clusterListPresent = new MCDValue[functIDList.size()], JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT, null, null, unknown);
		} else {
			clusterListPresent = fillStringArray(functIDList.size(), unknown);
		}

		// Read the DTC ones!
		if (readComponentDtc) {
			// The DTC read passes "unknown" as the default for a missing service and for a
			// negative response.
			this.readComponentValue("SWCL_list_dtc", "Param_SWCLListDtcEOP", new String[] { "Param_SWCLDtcBit0", "Param_SWCLDtcBit1", "Param_SWCLDtcBit2", "Param_SWCLDtcBit3", "Param_SWCLDtcBit4", "Param_SWCLDtcBit5",
					"Param_SWCLDtcBit6", "Param_SWCLDtcBit7" }, clusterListDtc = new MCDValue[functIDList.size()], JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS, unknown, unknown, unknown);
		} else {
			clusterListDtc = fillStringArray(functIDList.size(), unknown);
		}

		// Safe data to job output
		this.setDataToJobOutput(output);
	}

	private MCDValue createMCDValueUnicode2String(String text) throws IllegalAccessException {

		// Local variables
		MCDValue value;

		// Try to create the MCD value object
		try {
			// Create the unicode string value object
			value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(text);
		} catch (MCDException mcde) {
			logger.debug("Failed to create MCDValue from jobApi! " + mcde.getLocalizedMessage());
			logger.logThrowable(mcde);
			super.jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;

			// Throw an illegal access exception to mark the error
			throw new IllegalAccessException();
		}

		return value;
	}

	private void setDataToJobOutput(MCDResponseParameter output) throws IllegalAccessException {

		// Local variables
		MCDResponseParameter param_ecuName = null;
		int count = 0;

		logger.debug("Commit data to JobOutput");
		for (Iterator<Object[]> iterator = functIDList.iterator(); iterator.hasNext();) {
			// Local variables
			Object[] set = iterator.next();

			// Try to extract the dataSet and commit it to the output
			try {
				// Extract the current dataSet
				MCDValue id = (MCDValue) set[0];
				MCDValue name = (MCDValue) set[1];
				String ti = (String) set[2];
				MCDValue fid = (MCDValue) set[3];

				// Log the details
				logger.debug("   " + count + ": " + name.getValueAsString() + " (0x" + Long.toHexString(id.getUint32()).toUpperCase() + "), " + ti + "; FID: " + fid.getValueAsString());

				// Create a new output element
				MCDResponseParameter current = output.getParameters().addElement();
				logger.debug("Type of current: " + McdEnumDecoder.decodeMcdDataType(current.getType()));

				// Switching depending on type!
				MCDResponseParameters params;
				// For elements of data type 22 the fields sit in the last child structure, not in
				// the element itself.
				if (current.getType() == 22) {
					params = current.getParameters().getItemByIndex(current.getParameters().getCount() - 1).getParameters();
				} else {
					params = current.getParameters();
				}

				// The table long name is set to Param_ECUName if it is
				// resolvable
				param_ecuName = params.getItemByName("Param_ECUName");

				try {
					param_ecuName.setValue(name);

					tryToSetNameTi(params, ti);

					// Unresolved ECU names are replaced by UNKNOWN_ECU and its TI only on this
					// server vendor.
					if (VendorSpecific.getServerVendor() == DServerVendor.DSA) {
						try {
							MCDTextTableElement texttableElement = vendorSpecific.getTextTableElementOfParameterByLongName(param_ecuName, name.getValueAsString());
							if (texttableElement != null) {
								logger.debug("Found text table element: " + texttableElement.getLongName());
							} else {
								logger.debug("Still in try...");
								logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");
								// Overwrites the value already set on the parameter.
								param_ecuName.getValue().setValueAsString(UNKNOWN_ECU);
								tryToSetNameTi(params, UNKNOWN_ECU_TI);
							}
						} catch (MCDException mcde) {
							// This specific error and vendor code pair means the name is not in
							// the text table. Any other MCDException is only logged, and the row
							// is still written.
							if (mcde.getError().getCode() == 49184 && mcde.getError().getVendorCode() == 8501) {
								// Occurs if the name text table is not resolved!
								logger.debug("Now in catch...");
								logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");
								param_ecuName.getValue().setValueAsString(UNKNOWN_ECU);
								tryToSetNameTi(params, UNKNOWN_ECU_TI);
							} else {
								logger.logThrowable(mcde);
							}
						}
					}

				} catch (MCDException mcde) {
					// Text table exception
					logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");
					MCDValue value_ecuName = mcdObjectManager.createManagedValue(14);
					value_ecuName.setValueAsString(UNKNOWN_ECU);
					param_ecuName.setValue(value_ecuName);

					tryToSetNameTi(params, UNKNOWN_ECU_TI);
				}

				// Set the data
				params.getItemByName("Param_ECUID").setValue(id);
				params.getItemByName("Param_FunctID").setValue(fid);

				// Safe the component value
				this.set(params.getItemByName("Param_ECUCoded"), clusterListCoded[count]);
				this.set(params.getItemByName("Param_ECUPrese"), clusterListPresent[count]);
				this.set(params.getItemByName("Param_ECUDtcs"), clusterListDtc[count]);
				count++;

			} catch (MCDException mcde) {
				logger.debug("Failed to obmit current dataSet! ");
				logger.logThrowable(mcde);
				// A failure on any row aborts writing; rows already added stay in the output.
				super.jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;

				// Throw an illegal access exception to mark the error
				throw new IllegalAccessException();
			}
		}
	}

	private void tryToSetNameTi(MCDResponseParameters params, String ti)
	{
		MCDResponseParameter param;
		// A database without Param_ECUNameTI is tolerated: the TI is skipped, and the row is still
		// written.
		try {
			param = params.getItemByName("Param_ECUNameTI");
		} catch (MCDException mcde) {
			logger.debug("Failed to store TI to JobOutput, missing \"Param_ECUNameTI\"! \"" + ti + "\"");
			return;
		}

		try {
			MCDValue target = mcdObjectManager.createManagedValue(14);
			target.setValueAsString(ti);

			param.setValue(target);

		} catch (MCDException mcde) {
			logger.debug("Failed to store TI to JobOutput! \"" + ti + "\"");
			logger.logThrowable(mcde);
		}
	}

	/**
	 * Copies the value into a new managed value of the same data type via its string form. The
	 * same source instance can fill several slots, so it is never attached to an output parameter
	 * directly.
	 */
	private void set(MCDResponseParameter param, MCDValue mcdValue) throws MCDException {
		// Local variables
		MCDValue target = null;

		target = mcdObjectManager.createManagedValue(mcdValue.getDataType());
		target.setValueAsString(mcdValue.getValueAsString());
		param.setValue(target);
	}

	private static MCDValue[] fillStringArray(int size, MCDValue defaultValue) {

		// Create local result
		MCDValue[] result = new MCDValue[size];

		// Fill array
		for (int i = 0; i < result.length; i++) {
			// Every slot holds the same instance; set() copies it before it reaches the output.
			result[i] = defaultValue;
		}

		// Return result
		return result;
	}

	private void readComponentValue(String didName, String resultParam, String[] fieldParamNames, MCDValue[] target, JobStatus failureState, MCDValue missingService, MCDValue negativeService, MCDValue unknown)
			throws IllegalAccessException {

		// Local variables
		MCDResult result = null;
		int count = 0;
		boolean noAccessException;

		// Try to read the service identifiers
		try {
			// Determine whether to throw an exception that is external or internal
			noAccessException = (missingService != null && negativeService != null);

			// Execute the component list
			result = this.executeComponentList(didName, failureState, noAccessException);
		} catch (UnsupportedOperationException uoe) {
			// Fill all data members with the missing service data
			for (int currentTarget = 0; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = missingService;
			}
			try {
				if (missingService != null) {
					logger.debug("Error occured missing service: default value will be used: " + missingService.getValueAsString());
				} else {
					logger.debug("Error occured missing service: default value will be used: null!");
				}
			} catch (Exception e) {
				// Just suppress this exception
			}
			return;
		} catch (IllegalStateException ise) {
			// Fill all data members with the negative service response data
			// Nothing to do here, we have to go on since a failure state has to get introduced until the end of the scan
			for (int currentTarget = 0; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = negativeService;
			}
			try {
				logger.debug("Error occured negative response: defaultvalue will be used: " + negativeService.getValueAsString());
			} catch (Exception e) {
				// Just suppress this exception
			}
			return;
		} catch (IllegalAccessException iae) {
			throw iae;
		}

		// Try to read the parameter from the table
		try {
			// Only the first response of the result is read.
			MCDResponseParameters params = result.getResponses().getItemByIndex(0).getResponseParameters().getItemByName("Param_Data").getParameters().getItemByName(resultParam).getParameters();

			// Get the number of fid elements
			long numberOfFieldElements = params.getCount();

			// Iterate through each field element
			for (long currentFieldElement = 0; currentFieldElement < numberOfFieldElements; currentFieldElement++) {

				// Declare the foreach iteration variables
				MCDResponseParameters temps = params.getItemByIndex(currentFieldElement).getParameters();

				// The response is flattened: each element gives eight bit fields, in name order,
				// into consecutive slots. With 10 FIDs and two elements, slots 0..7 come from the
				// first element and 8..9 from Bit0..Bit1 of the second, then the method returns.
				for (int currentFieldElementParameter = 0; currentFieldElementParameter < fieldParamNames.length; currentFieldElementParameter++) {
					// Get the current parameter
					MCDResponseParameter temp = temps.getItemByName(fieldParamNames[currentFieldElementParameter]);
					// Safe the component value
					target[count++] = temp.getValue();
					try {
						// Debug print
						logger.debug(currentFieldElement + " " + fieldParamNames[currentFieldElementParameter] + ": " + temp.getValue().getValueAsString());
					} catch (Exception e) {
						// Just suppress this exception
					}
					// Check for loop break
					if (count >= target.length) {
						return;
					}
				}
			}

			// If there are still elements present, fill them with the default value and
			// include an error message
			for (int currentTarget = count; currentTarget < target.length; currentTarget++) {
				// Safe the artificial value for further display
				if (noAccessException) {
					target[currentTarget] = negativeService;
				} else {
					target[currentTarget] = unknown;
				}
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			super.jobStatus = failureState;

			// Throw an illegal access exception to mark the error
			if (!noAccessException ) {
				throw new IllegalAccessException();
			} else {
				// Fill all data members with the negative service response data
				// Nothing to do here, we have to go on since a failure
				// state has to get introduced until the end of the scan
				for (int currentTarget = count; currentTarget < target.length; currentTarget++) {
					target[currentTarget] = negativeService;
				}
			}

		}
	}

	private MCDResult executeComponentList(String didValue, JobStatus errorState, boolean externalError) throws IllegalAccessException {

		MCDResult result = null;

		// Try to read the service identifiers
		MCDDiagComPrimitive readList;
		try {
			logger.debug("Execute DiagnServi_ReadDataByIdentDataIdentShareSyste with " + didValue);
			readList = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentDataIdentShareSyste");
		} catch (MCDException mcde) {
			// With externalError, failure to create the service is signalled by an unchecked
			// exception so the caller can fill defaults. Otherwise the status is set and the job
			// aborts.
			if (externalError) {
				// This means that the component is not available!
				throw new UnsupportedOperationException();
			} else {
				logger.logThrowable(mcde);
				super.jobStatus = errorState;

				// Throw an illegal access exception to mark the error
				throw new IllegalAccessException();
			}
		}

		// Try to create the result of the service request
		try {
			// After having a diagCom primitive, the request needs to be parameterized
			MCDRequestParameters requests = readList.getRequest().getRequestParameters();

			MCDRequestParameter did = requests.getItemByName("Param_DataIdent");
			MCDValue value = did.createValue();
			// The DID is chosen by its text value, e.g. "SWCL_list", so the text must match an
			// entry known for Param_DataIdent.
			value.setValueAsString(didValue);
			did.setValue(value);

			printRequest(readList);

			// Create new result
			result = readList.executeSync();

			// PDU logging is diagnostic only; its failures never affect the result.
			try {
				logger.debug("Response PDU: " + vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));
			} catch (Exception e) {
				logger.logThrowable(e);
			}

			if (result.hasError() || responseNotAcknowledged(result)) {
				logger.debug("DiagnServi_ReadDataByIdentDataIdentShareSyste has negative result!");
				this.handleNegativeServiceResponse(readList.getObjectType(), result.getResponses().getItemByIndex(0), result.getResponses().getItemByIndex(0).getResponseParameters(), result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield());
				printMCDResult(result);
				// A negative response maps the same way: IllegalStateException for the caller to
				// fill defaults, or the error status plus the IllegalAccessException marker.
				if (externalError) {
					throw new IllegalStateException();
				} else {
					super.jobStatus = errorState;

					// Throw an illegal access exception to mark the error
					throw new IllegalAccessException();
				}
			}

		} catch (IllegalAccessException iae) {
			throw iae;
		} catch (IllegalStateException ise) {
			throw ise;
		} catch (Exception e) {
			logger.logThrowable(e);
			super.jobStatus = errorState;
			throw new IllegalAccessException();
		}

		return result;
	}

	private boolean getBooleanInput(MCDRequestParameters inputs, String inputParam, boolean defaultValue) {
		try {
			return "yes".equals(inputs.getItemByName(inputParam).getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.debug("Failed to access JobInputParameter \"" + inputParam + "\" defaultValue:" + defaultValue);
			logger.logThrowable(mcde);
			return defaultValue;
		}
	}

	private boolean responseNotAcknowledged(MCDResult result) {
		try {
			MCDResponses responses;
			MCDResponse response;

			// Counts as negative when there is no response, the first response is null, or its
			// state is not 0x6801. Errors while checking also count as negative.
			return ((responses = result.getResponses()) == null || responses.getCount() < 1 || (response = responses.getItemByIndex(0)) == null || response.getState() != 0x6801);
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			return true;
		}
	}

	/**
	 * Adds the output parameters to the response.
	 *
	 * @param pResponse
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		// Writes the rows again into the response's own output structure. Failures, including an
		// unread FID list, are only logged, and NO_ERROR is always returned.
		super.addOutputParameters(pResponse);

		try {
			this.setDataToJobOutput(pResponse.getResponseParameters().getItemByName("OPA_CompoListOutpu").getParameters().getItemByName("Param_SoftwClustListECUResul"));
		} catch (Exception e) {
			logger.error("Error setting \"OPA_CompoListOutpu\"!");
			logger.logThrowable(e);
		}

		return JobStatus.NO_ERROR;
	}

	private Set<String> getAvailableIdentifications(final String pServiceShortName) throws MCDException {

		// Initialize return value
		Set<String> availableIdentifications = null;

		// Database elements
		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;

		// Result of the request
		String currentLongName = null;

		// Create data structure of value texts
		availableIdentifications = new TreeSet<String>();

		// Access the diagnostic service via short name
		try {
			// A missing service or a missing Param_DataIdent yields an empty set, not an
			// exception.
			dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);

			// Access text table
			texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName("Param_DataIdent").getTextTableElements();
		} catch (MCDException mcde) {
			logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			return availableIdentifications;
		}

		// Go through the text table contents
		for (long i = 0; i < texttableElements.getCount(); i++) {

			// Retrieve the currently important value text element
			currentTexttableElement = texttableElements.getItemByIndex(i);

			// Try to access the table information
			try {
				// Try to access the interval value
				currentTexttableElement.getInterval();

				// Try to access the long name key
				currentLongName = currentTexttableElement.getLongName();

				// Insert the new data into the list
				availableIdentifications.add(currentLongName);
			} catch (MCDException e) {
				// Just suppress this exception
			}

		}

		// Log the availability of the vendor-specific value texts
		logger.debug("Listing identification names...");
		for (Iterator<String> iterator = availableIdentifications.iterator(); iterator.hasNext();) {
			String current = iterator.next();
			logger.debug("VT: " + current);
		}

		// Return the results
		return availableIdentifications;
	}

	private Set<String> getAvailableOutputParameters() {

		// Initialize return value
		Set<String> availableParameters = null;

		// Database elements
		MCDDbJob dbJob = null;
		MCDDbResponse dbResponse = null;
		MCDDbResponseParameters dbResponseParameters = null;
		MCDDbResponseParameter dbResponseParameter_componentListOutput = null;
		MCDDbParameters dbParameters_componentListOutput = null;
		MCDDbParameter dbParameter_componentListEcuResult = null;
		MCDDbParameters dbParameters_componentListEcuResult = null;
		MCDDbParameter dbParameter_componentListEcuResultBasicStructure = null;
		MCDDbParameters dbParameters_componentListEcuResultBasicStructure = null;

		// Create data structure of parameter names
		availableParameters = new TreeSet<String>();

		// Access the job via short name
		try {
			dbJob = dbLocationOfLogicalLink.getDbJobs().getItemByName("SinglJob_SoftwClustListRead");
			// Only the first response of type 28417 is inspected.
			dbResponse = dbJob.getDbResponsesByType(28417).getItemByIndex(0);
			dbResponseParameters = dbResponse.getDbResponseParameters();
			dbResponseParameter_componentListOutput = dbResponseParameters.getItemByName("OPA_CompoListOutpu");
			dbParameters_componentListOutput = dbResponseParameter_componentListOutput.getDbParameters();
			dbParameter_componentListEcuResult = dbParameters_componentListOutput.getItemByName("Param_SoftwClustListECUResul");
			dbParameters_componentListEcuResult = dbParameter_componentListEcuResult.getDbParameters();
			// Names come from the first child structure only.
			dbParameter_componentListEcuResultBasicStructure = dbParameters_componentListEcuResult.getItemByIndex(0);
			dbParameters_componentListEcuResultBasicStructure = dbParameter_componentListEcuResultBasicStructure.getDbParameters();

			availableParameters.addAll(Arrays.asList(dbParameters_componentListEcuResultBasicStructure.getNames()));

		} catch (MCDException mcde) {
			logger.debug("The DbJob \"OPA_CompoListOutpu\" is not available.");
			return availableParameters;
		}

		// Log the available output parameter names
		logger.debug("Listing parameter names...");
		for (Iterator<String> iterator = availableParameters.iterator(); iterator.hasNext();) {
			String current = iterator.next();
			logger.debug("SHORT-NAME: " + current);
		}

		// Return the results
		return availableParameters;
	}

}
