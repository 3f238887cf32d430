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
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class MCD3_CompoListRead extends AbstractJalsaZoSingleEcuJobImpl {

	// WICHTIG!!! HIER DIE VERSIONSNUMMER DES JOBS SORGFlTIG EINTRAGEN UND
	// FUNKTIONIEREN UNBEDINGT DIE VERSIONSZAHL ERHOHEN!!!
	private static final String REVISION = "00.01.20251126";

	/**
	 * Default text (e.g. Text table element), if something is missing.
	 */
	private static final String UNKNOWN = "unknown";

	private static final String UNKNOWN_BUS_TYPE = "unknown bus type";
	/**
	 * This default bus number is written as a uint32 value when the bus identification is not
	 * read.
	 */
	private static final int UNKNOWN_BUS_NUMBER = 0;

	private static final String UNKNOWN_ECU = "unknown ECU";
	private static final String UNKNOWN_LOGICAL_LINK = "unknown Logical Link";
	/**
	 * This TI is written together with UNKNOWN_ECU when an ECU name cannot be resolved.
	 */
	private static final String UNKNOWN_ECU_TI = "MAS03634";

	/**
	 * There are five entries, one per protocol field (ISOTP, TP20, TP16, KLine, Ether). Changing
	 * the length requires matching changes in readProtocols and setDataToJobOutput.
	 */
	private static final String[] PROTOCOL_DEFAULT_STRINGS = { UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN };
	private static final int PROTOCOL_COUNT = MCD3_CompoListRead.PROTOCOL_DEFAULT_STRINGS.length;

	/** The available DIDs for the Jobs required DbDiagService with short name "DiagnServi_ReadDataByIdentGatewCompoList". */
	protected Set<String> availableIdentificationsGatewayComponentList = null;

	/** The available output parameters. */
	protected Set<String> availableOutputParameters = null;

	/**
	 * This field is true after the allocation came from the "Gateway Component List allocation"
	 * DID and false after either identification DID succeeded. It persists across executions of
	 * this instance.
	 */
	protected boolean useSystemID = false;

	/**
	 * When true, readAllocationList does not read Param_LOGICLINKSHORTNAME and uses
	 * UNKNOWN_LOGICAL_LINK instead.
	 */
	protected boolean isUsingExtendedNodeAddresses = false;

	/**
	 * Each row is { MCDValue id, MCDValue name, String ti, MCDValue nodeAddress, MCDValue
	 * logicalLinkShortName }.
	 */
	protected ArrayList<Object[]> allocation = null;

	/**
	 * There is one row of PROTOCOL_COUNT values per allocation row.
	 */
	protected MCDValue[][] protocols = null;

	protected MCDValue[] componentList = null;

	protected MCDValue[] componentPresent = null;

	protected MCDValue[] componentDtcs = null;

	protected MCDValue[] componentSleep = null;

	protected MCDValue[] componentBusType = null;

	protected MCDValue[] componentBusNumber = null;

	protected MCDValue[] componentDiagPath = null;

	protected MCDValue[] componentEcuAuthentication = null;

	/**
	 * The default constructor.
	 */
	public MCD3_CompoListRead() {
		super(REVISION, OutputParameterValue.CompoListRead.JobStatusCode.class);
	}

	/**
	 * Execution point of the job.
	 */
	public void execute(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
			final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {
		// Local declarations of objects
		MCDResult jobResult = null;
		MCDResponse jobResponse = null;
		MCDResponseParameter output = null;

		// Flags for values to be collected and saved
		boolean listFlag = false;
		boolean presentFlag = false;
		boolean dtcsFlag = false;
		boolean protFlag = false;
		boolean busIdent = false;
		boolean sleepBit = false;

		jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
		try {

			// Prepare the iIt Interface and all required further other
			// initialisation activities.
			// After this method has been called user defined code can be added. Below the interface
			// always has to be finalised by the method super.finalizeJob() and afterwards
			// other finalisation activities are allowed.
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

			// combine jobstatus to have not more status codes for this job and to be compatible with old job
			if (jobStatus == JobStatus.NO_ERROR) {
				// NO_ERROR is mapped to the job's own success code. Any other status from
				// preparation is kept, and execution still continues.
				jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			}

			// Both sets must be filled before readData, which selects DIDs and optional outputs
			// from them. A missing service yields an empty set, and the allocation then comes from
			// the last fallback.
			this.availableIdentificationsGatewayComponentList = getAvailableIdentifications("DiagnServi_ReadDataByIdentGatewCompoList");
			this.availableOutputParameters = getAvailableOutputParameters();

			// Assemble the final result block which contains the result parameter
			jobResult = createFinalResult();

			// create first response (this job only returns one response!)
			jobResponse = addResponse(jobResult, true);

			// Get ECU Result from response
			output = jobResponse.getResponseParameters().getItemByName("OPA_CompoListOutpu").getParameters()
					.getItemByName("Param_CompoListECUResul");

			// Catch all input parameters and/or sub structure
			logger.debug("Catch Inputs..");
			// Reading the list, presence and DTCs defaults to yes, while bus identification and
			// sleep default to no.
			listFlag = getBooleanInput(pRequestParameters, "IPA_ReadCompoList", true);

			presentFlag = getBooleanInput(pRequestParameters, "IPA_ReadCompoListPrese", true);
			dtcsFlag = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDtcs", true);
			// useSystemID is only assigned later, in readData. The value tested here is the one
			// left by the previous execution on this instance, and false on the first run.
			if (this.useSystemID) {
				protFlag = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDiagP", true);
			} else {
				protFlag = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDiagP", false);
			}

			busIdent = getBooleanInput(pRequestParameters, "IPA_ReadCompoListDatabIdent", false);

			sleepBit = getBooleanInput(pRequestParameters, "IPA_ReadCompoListSleep", false);

			logger.debug("Flags:");
			logger.debug("- listFlag   : " + listFlag);
			logger.debug("- presentFlag: " + presentFlag);
			logger.debug("- dtcsFlag   : " + dtcsFlag);
			logger.debug("- protFlag   : " + protFlag);
			logger.debug("- useSystemID: " + this.useSystemID);
			logger.debug("- busIdent   : " + busIdent);
			logger.debug("- sleepBit   : " + sleepBit);

			// define the read in data to MCDParameters
			if (listFlag) {
				JobStatus preparedStatus = jobStatus;
				this.readData(output, listFlag, presentFlag, dtcsFlag, protFlag, busIdent, sleepBit);
				// A status left by preparation or by a tolerated read failure is kept.
				logger.debug("success!");

				// Since success is expected, we tell the tester, no warnings or
				// such happened.
				if (jobStatus == JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) {
					jobStatus = preparedStatus;
				}
				return;

			}

			// this happens only if input "IPA_ReadCompoList=No" which does not make sense!

			logger.error("Aborting due to IPA_ReadCompoList = \"no\"...this does NOT make any sense!");
			// Without the component list no data is read, and the job ends with an error status.
			jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			// End iT job here.
			return;

		}
		catch (final IllegalAccessException ex) {
			// allways catch IllegalAccessExceptions, since they're no "real errors"
			// The error that triggered this exception is only internally relevant.
		}
		catch (final Exception e) {
			// Any unexpected exception gives this status. IllegalAccessException is excluded,
			// since the throwing code already set the status.
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION;
			logger.logThrowable(e);
		}
		finally {
			// guarantee that a valid job status code is set
			// (NDR: user code can define the final job status code)
			if (jobStatus.compareTo(JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				// This raises any status ordered before the success code to the generic retrieval
				// error.
				jobStatus = JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION;
			}
			// Common output parameters and finalisation run on every path, including failures.
			super.addCommonOutputParameters(jobResponse);

			// Finish finaliser which marks Interface as finished.
			finalizeJob();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Reads the and stores the information of the component allocation.
	 *
	 * @param pAllocationDID service to read allocation
	 * @return a list of information of the component allocation (MCDValue
	 *         Components Names, Name-TI, ID, Node Address, Logical Link Name)
	 * @throws IllegalAccessException if errors occur
	 */
	private ArrayList<Object[]> readAllocationList(final String pAllocationDID) throws IllegalAccessException {
		MCDResult result = null;
		ArrayList<Object[]> dataSet = null;
		try {
			logger.debug("Start reading allocation list: " + pAllocationDID);
			result = this.executeComponentList(pAllocationDID,
					JobStatus.COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS, false);

			MCDResponseParameters params = null;

			try {
				// The ECU list is looked up under Param_NodeAddre first; on MCDException the
				// second attempt uses Param_ECUIDs.
				params = result
					.getResponses()
					.getItemByIndex(0)
					.getResponseParameters()
					.getItemByName("Param_DataRecor")
					.getParameters()
					.getItemByName("Param_NodeAddre")
					.getParameters();
			}
			catch (final MCDException mcde) {
				params = result
					.getResponses()
					.getItemByIndex(0)
					.getResponseParameters()
					.getItemByName("Param_DataRecor")
					.getParameters()
					.getItemByName("Param_ECUIDs")
					.getParameters();
			}

			MCDResponseParameter param;
			MCDResponseParameters temps;
			dataSet = new ArrayList<Object[]>((int) params.getCount());
			final long size = params.getCount();

			for (long k = 0; k < size; k++) {
				param = params.getItemByIndex(k);
				temps = param.getParameters();

				final MCDResponseParameter nameParam = temps.getItemByName("Param_ECUName");
				final MCDValue name = nameParam.getValue();
				final MCDValue id = temps.getItemByName("Param_ECUID").getValue();
				final MCDResponseParameter nodeAddressParam = temps.getItemByName("Param_NodeAddre");
				final MCDValue nodeAddress = nodeAddressParam.getValue();

				final MCDValue logicalLinkShortName;
				// In node address mode the link name is not read from the record, and every row
				// gets the placeholder text.
				if (this.isUsingExtendedNodeAddresses) {
					logicalLinkShortName = this.mcdObjectManager.createManagedValue(14);
					logicalLinkShortName.setValueAsString(UNKNOWN_LOGICAL_LINK);
				} else {
					final MCDResponseParameter logicalLinkShortNameParam = temps.getItemByName("Param_LOGICLINKSHORTNAME");
					logicalLinkShortName = logicalLinkShortNameParam.getValue();
				}

				String ti;
				try {
					// If the TI lookup throws, the row is still added with an empty TI string.
					ti = this.vendorSpecific.getLongNameIDOfTextTableParameterValue(nameParam, name.getValueAsString());
				} catch (Exception e) {
					logger.debug("Failed to access TI from \"Param_ECUName\"! " + name.getValueAsString());
					ti = "";
				}
				// The element order id, name, TI, node address and logical link name must match
				// the casts in setDataToJobOutput.
				dataSet.add(new Object[] { id, name, ti, nodeAddress, logicalLinkShortName });
			}
		}
		catch (final IllegalAccessException iae) {
			// Rethrown as is; the status was already set by executeComponentList.
			throw iae;
		}
		catch (final Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;

			// Every other failure is reported as an unreadable allocation and ends the read.
			throw new IllegalAccessException();
		}
		return dataSet;
	}

	/**
	 * Reads the and stores the information of the five
	 * values of the reported diagnostic protocols.
	 *
	 * @param dataSet a Array to store the reported diagnostic protocols
	 * @param protocolDefaultValues Array of default Values
	 * @throws IllegalAccessException if errors occur
	 */
	private void readProtocols(final MCDValue[][] dataSet, final MCDValue[] protocolDefaultValues) throws IllegalAccessException {
		MCDResult result = null;
		try {
			logger.debug("Start reading Protocol data..");
			// externalError=true turns a missing service or a negative response into default
			// protocol values instead of a failure.
			result = this.executeComponentList("Gateway Component List DiagProt",
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT, true);
		}
		catch (final UnsupportedOperationException uoe) {
			logger.debug(" missing Service, using Default Protocol Values..");
			for (int i = 0; i < dataSet.length; i++) {
				// Every defaulted row refers to the same protocolDefaultValues array, not to a
				// copy.
				dataSet[i] = protocolDefaultValues;
			}
			return;
		}
		catch (final IllegalStateException ise) {
			logger.debug(" negative response received, using Default Protocol Values..");
			for (int i = 0; i < dataSet.length; i++) {
				dataSet[i] = protocolDefaultValues;
			}
			return;
		}
		catch (final IllegalAccessException iae) {
			throw iae;
		}
		try {
			final MCDResponseParameters params = result
					.getResponses()
					.getItemByIndex(0)
					.getResponseParameters()
					.getItemByName("Param_DataRecor")
					.getParameters()
					.getItemByName("Param_ECUsDiagP")
					.getParameters();
			MCDResponseParameter param;
			MCDResponseParameters temps;
			long count = 0;

			final long size = params.getCount();
			for (; count < size; count++) {
				param = params.getItemByIndex(count);
				temps = param.getParameters();

				logger.debug(" read Protocol bit " + count + ":"
						+ temps.getItemByName("Param_ISOTP").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_TP20").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_TP16").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_KLine").getValue().getValueAsString() + ", "
						+ temps.getItemByName("Param_Ether").getValue().getValueAsString());

				// There is one record per component, in allocation order. The five values are
				// stored in the order ISOTP, TP20, TP16, KLine, Ether, which setDataToJobOutput
				// reads as protoSet[0..4].
				dataSet[(int) count] = new MCDValue[] {
						temps.getItemByName("Param_ISOTP").getValue(),
						temps.getItemByName("Param_TP20").getValue(),
						temps.getItemByName("Param_TP16").getValue(),
						temps.getItemByName("Param_KLine").getValue(),
						temps.getItemByName("Param_Ether").getValue() };

				// Stop once every component has a row; extra records are ignored. Example: 10
				// components and 12 records return after record 9.
				if (count + 1 < dataSet.length) {
					continue;
				}

				return;
			}
			// There were fewer records than components, so the remaining rows get the defaults.
			// Example: 10 components and 7 records leave rows 7..9 defaulted.
			for (int i = (int) count; i < dataSet.length; i++) {
				dataSet[i] = protocolDefaultValues;
			}
		}
		catch (final Exception e) {
			logger.logThrowable(e);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT;

			throw new IllegalAccessException();
		}
	}

	private void readData(final MCDResponseParameter output, final boolean listFlag, final boolean presentFlag,
			final boolean dtcsFlag, final boolean protFlag, final boolean busIdent,
			final boolean sleepBit) throws IllegalAccessException {
		// init all MCDValues
		final MCDValue unknown = this.createMCDValueUnicode2String(UNKNOWN);
		final MCDValue unknownDiagPath = this.createMCDValueUnicode2String("Unknown");
		final MCDValue unknownEcuAuthentication = this.createMCDValueUnicode2String("Unknown");

		// busIdent values
		final MCDValue unknown_bus_type = this.createMCDValueUnicode2String(UNKNOWN_BUS_TYPE);
		final MCDValue unknown_bus_number = this.createMCDValueUint32(UNKNOWN_BUS_NUMBER);

		// NDR protocol array default strings
		final MCDValue[] protocolDefaultValues = this.getProtocolDefaultValues();

		this.logger.debug("Start reading component data..");
		try {
			boolean use2A2E = false;
			this.isUsingExtendedNodeAddresses = false;

			this.logger.debug("Trying to read ECU IDs");
			// improved handling in case of returning negative response, server
			// vendor independent
			if (this.availableIdentificationsGatewayComponentList.contains("Gateway_component_list_ECU_identification")) {
				use2A2E = true;
				try {
					this.logger.debug("Trying to read Gateway_component_list_ECU_identification");
					this.allocation = this.readAllocationList("Gateway_component_list_ECU_identification");
					// useSystemID is cleared only if the read kept the success status.
					if (this.jobStatus == JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) {
						this.useSystemID = false;
					}
				}
				catch (final Exception e) {
					// on exception continue with trying to read from SA2E
					// service
				}
			}
			// This fallback runs when the ECU identification DID is not offered or its read left a
			// non-success status (readAllocationList sets
			// COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION before throwing). If the node address
			// DID is not offered either, the thrown Exception sends control to the last fallback
			// at 430.
			if (this.jobStatus != JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS || use2A2E != true) {
				if (!this.availableIdentificationsGatewayComponentList.contains("Gateway_component_list_ECU_node_address")) {
					throw new Exception();
				}
				this.logger.debug("Trying to read Gateway_component_list_ECU_node_address");
				// The status is reset because the failed first attempt may have left an error
				// status.
				this.jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
				// This must be set before readAllocationList runs, because it makes every row
				// carry the placeholder logical link name. If the read at 422 throws, the flag
				// stays true, and the allocation read at 434 also uses the placeholder.
				this.isUsingExtendedNodeAddresses = true;
				this.allocation = this.readAllocationList("Gateway_component_list_ECU_node_address");
				if (this.jobStatus == JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) {
					this.useSystemID = false;
				} else {
					this.isUsingExtendedNodeAddresses = false;
				}
			}
		}
		catch (final Exception e) {
			// This is the last allocation source, used when neither identification DID worked.
			// useSystemID becomes true, and the next execute() therefore defaults
			// IPA_ReadCompoListDiagP to yes. A failure here is not caught and propagates out of
			// readData.
			this.logger.debug("Trying to read Gateway Component List allocation");
			this.jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			this.useSystemID = true;
			this.allocation = this.readAllocationList("Gateway Component List allocation");
		}

		if (listFlag) {
			this.readComponentValue("Gateway Component List", "Param_ECUCoded",
					new String[] { "Param_ECUCodedBit0", "Param_ECUCodedBit1", "Param_ECUCodedBit2",
							"Param_ECUCodedBit3", "Param_ECUCodedBit4", "Param_ECUCodedBit5", "Param_ECUCodedBit6",
							"Param_ECUCodedBit7" },
					this.componentList = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION,
					null, null, unknown);
		} else {
			// Every slot holds the same MCDValue instance; set() copies it per output element.
			this.componentList = fillStringArray(this.allocation.size(), unknown);
		}
		if (presentFlag) {
			this.readComponentValue("Gateway Component List present", "Param_ECUsPrese",
					new String[] { "Param_ECUPreseBit0", "Param_ECUPreseBit1", "Param_ECUPreseBit2",
							"Param_ECUPreseBit3", "Param_ECUPreseBit4", "Param_ECUPreseBit5", "Param_ECUPreseBit6",
							"Param_ECUPreseBit7" },
					this.componentPresent = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT, null, null, unknown);
		} else {
			this.componentPresent = fillStringArray(this.allocation.size(), unknown);
		}
		if (dtcsFlag) {
			this.readComponentValue("Gateway Component List dtc", "Param_ECUDtcs",
					new String[] { "Param_ECUDtcBit0", "Param_ECUDtcBit1", "Param_ECUDtcBit2",
							"Param_ECUDtcBit3", "Param_ECUDtcBit4", "Param_ECUDtcBit5", "Param_ECUDtcBit6",
							"Param_ECUDtcBit7" },
					this.componentDtcs = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS, unknown, unknown, unknown);
		} else {
			this.componentDtcs = fillStringArray(this.allocation.size(), unknown);
		}
		if (protFlag) {
			// The protocol rows are created here and then replaced by readProtocols.
			this.readProtocols(this.protocols = new MCDValue[this.allocation.size()][MCD3_CompoListRead.PROTOCOL_COUNT],
					protocolDefaultValues);
		} else {
			this.protocols = new MCDValue[this.allocation.size()][MCD3_CompoListRead.PROTOCOL_COUNT];
			for (int i = 0; i < this.protocols.length; i++) {
				this.protocols[i] = protocolDefaultValues;
			}
		}

		if (busIdent) {
			this.readComponentValue("Gateway_component_list_databus_identification", "Param_ECUDatabIdent",
					new String[] { "Param_BusType" },
					this.componentBusType = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER,
					unknown_bus_type, unknown_bus_type, unknown_bus_type);
			// Bus number is a second execution of the same DID, because each call extracts only
			// one field per element.
			this.readComponentValue("Gateway_component_list_databus_identification", "Param_ECUDatabIdent",
					new String[] { "Param_BusNumbe" },
					this.componentBusNumber = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER,
					unknown_bus_number, unknown_bus_number, unknown_bus_number);
		} else {
			this.componentBusType = fillStringArray(this.allocation.size(), unknown_bus_type);
			this.componentBusNumber = fillStringArray(this.allocation.size(), unknown_bus_number);
		}
		if (sleepBit) {
			this.readComponentValue("Gateway_Component_List_Sleepindication", "Param_ECUSleep",
					new String[] { "Param_SleepBit0", "Param_SleepBit1", "Param_SleepBit2",
							"Param_SleepBit3", "Param_SleepBit4", "Param_SleepBit5", "Param_SleepBit6",
							"Param_SleepBit7" },
					this.componentSleep = new MCDValue[this.allocation.size()],
					JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_SLEEP_BIT, unknown, unknown, unknown);
		} else {
			this.componentSleep = fillStringArray(this.allocation.size(), unknown);
		}

		/**
		 * diagnostic path is only provided if the job output contains the
		 * parameter; it is read only if the service offers the DID
		 */
		if (this.availableOutputParameters.contains("Param_DiagPath")) {
			if (this.availableIdentificationsGatewayComponentList.contains("Gateway_component_list_diag_path")) {
				this.readComponentValue("Gateway_component_list_diag_path", "Param_DiagPaths",
						new String[] { "Param_DiagPathBit0", "Param_DiagPathBit1", "Param_DiagPathBit2",
								"Param_DiagPathBit3", "Param_DiagPathBit4", "Param_DiagPathBit5", "Param_DiagPathBit6",
								"Param_DiagPathBit7" },
						this.componentDiagPath = new MCDValue[this.allocation.size()],
						JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION,
						unknownDiagPath, unknownDiagPath, unknownDiagPath);
			} else {
				this.componentDiagPath = fillStringArray(this.allocation.size(), unknownDiagPath);
			}
		}

		/** ecu authentication is handled the same way as the diagnostic path */
		if (this.availableOutputParameters.contains("Param_EcuAuthe")) {
			if (this.availableIdentificationsGatewayComponentList.contains("Gateway_component_list_ecu_authentication")) {
				this.readComponentValue("Gateway_component_list_ecu_authentication", "Param_EcuAuthe",
						new String[] { "Param_EcuAutheBit0", "Param_EcuAutheBit1", "Param_EcuAutheBit2",
								"Param_EcuAutheBit3", "Param_EcuAutheBit4", "Param_EcuAutheBit5", "Param_EcuAutheBit6",
								"Param_EcuAutheBit7" },
						this.componentEcuAuthentication = new MCDValue[this.allocation.size()],
						JobStatus.COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION,
						unknownEcuAuthentication, unknownEcuAuthentication, unknownEcuAuthentication);
			} else {
				// When the DID is not offered, every component gets the fallback value.
				this.componentEcuAuthentication = fillStringArray(this.allocation.size(), unknownDiagPath);
			}
		}

		// The component arrays and allocation are written to the output before execute() returns.
		this.setDataToJobOutput(output);

	}

	private MCDValue[] getProtocolDefaultValues() throws IllegalAccessException {
		final MCDValue[] list = new MCDValue[PROTOCOL_COUNT];
		for (int i = 0; i < PROTOCOL_COUNT; i++) {
			list[i] = this.createMCDValueUnicode2String(PROTOCOL_DEFAULT_STRINGS[i]);
		}
		return list;
	}

	private MCDValue createMCDValueUint32(final long pValue) throws IllegalAccessException {
		try {
			// On failure the status is set to COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION and
			// IllegalAccessException is thrown instead of returning a value.
			MCDValue value = this.mcdObjectManager.createManagedValue(11);
			value.setUint32(pValue);
			return value;
		} catch (MCDException mcde) {
			logger.debug("Failed to create MCDValue from jobApi! " + mcde.getLocalizedMessage());
			logger.logThrowable(mcde);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;
		}
		throw new IllegalAccessException();
	}

	private MCDValue createMCDValueUnicode2String(final String text) throws IllegalAccessException {
		try {
			MCDValue value = this.mcdObjectManager.createManagedValue(14);
			value.setValueAsString(text);
			return value;
		} catch (MCDException mcde) {
			logger.debug("Failed to create MCDValue from jobApi! " + mcde.getLocalizedMessage());
			logger.logThrowable(mcde);
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION;
		}
		throw new IllegalAccessException();
	}

	/**
	 * Obmits the data of the Array- which was read from the ECU - as a MCDValue-Array
	 * to the JobOutput.
	 *
	 * @param output output structure
	 * @throws IllegalAccessException if errors occur
	 */
	private void setDataToJobOutput(final MCDResponseParameter output) throws IllegalAccessException {
		// Local declarations
		MCDResponseParameter param_ecuName = null;
		int count = 0;
		MCDValue id, name, nodeAddress, logicalLinkShortName;
		MCDValue value_ecuName;
		String ti;

		this.logger.debug("Commit data to JobOutput");
		for (final Iterator<Object[]> iterator = this.allocation.iterator(); iterator.hasNext();) {
			final Object[] set = iterator.next();
			try {

				id = (MCDValue) set[0];
				name = (MCDValue) set[1];
				ti = (String) set[2];
				nodeAddress = (MCDValue) set[3];
				logicalLinkShortName = (MCDValue) set[4];

				this.logger.debug("   " + count + ": " + name.getValueAsString() + " (0x"
						+ Long.toHexString(id.getUint32()).toUpperCase() + "), " + ti);

				// One output element is added per allocation row. count indexes the component
				// arrays, so each of them must hold at least allocation.size() entries, which
				// readData ensures by sizing them from the allocation.
				final MCDResponseParameter current = output.getParameters().addElement();
				this.logger.debug("Type of current: " + McdEnumDecoder.decodeMcdDataType(current.getType()));
				MCDResponseParameters params;
				// For elements of data type 22, the fields are taken from the last child structure
				// instead of the element itself.
				if (current.getType() == 22) {
					params = (current.getParameters()
							.getItemByIndex(current.getParameters().getCount() - 1)
							.getParameters());
				} else {
					params = current.getParameters();
				}

				param_ecuName = params.getItemByName("Param_ECUName");
				try {
					param_ecuName.setValue(name);
					this.tryToSetNameTi(params, ti);

					/**
					 * check if ECU Name exists as text table value, if not set
					 * default value use unknown_ECU and unknown_ECU_TI
					 * instead.
					 */
					/** this check is interesting for DSA server only */
					if (VendorSpecific.getServerVendor() == DServerVendor.DSA) {
						// The name is replaced by UNKNOWN_ECU and UNKNOWN_ECU_TI when no text
						// table element matches. That happens either when the lookup returns null
						// or when it throws with error code 49184 and vendor code 8501. Any other
						// MCDException is only logged, and the name is kept.
						try {
							final MCDTextTableElement texttableElement = this.vendorSpecific.getTextTableElementOfParameterByLongName(param_ecuName,
									name.getValueAsString());
							if (texttableElement != null) {
								this.logger.debug("Found text table element: " + texttableElement.getLongName());
							}
							else {
								logger.debug("Still in try...");
								logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");

								// set unknown ECU
								param_ecuName.getValue().setValueAsString(UNKNOWN_ECU);
								this.tryToSetNameTi(params, UNKNOWN_ECU_TI);
							}
						} catch (MCDException mcde) {
							if(mcde.getError().getCode() == 49184 && mcde.getError().getVendorCode() == 8501) {
								logger.debug("Now in catch...");
								logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");

								// set unknown ECU
								param_ecuName.getValue().setValueAsString(UNKNOWN_ECU);
								this.tryToSetNameTi(params, UNKNOWN_ECU_TI);
							} else {
								logger.logThrowable(mcde);
							}
						}
					}
				} catch (MCDException mcde) {
					// set unknown ECU
					logger.debug("Unresolved ECU name \"" + name.getValueAsString() + "\"... replaced by \"" + UNKNOWN_ECU + "\".");
					// If setting the name or its TI throws, a new value with UNKNOWN_ECU replaces
					// the name.
					value_ecuName = this.mcdObjectManager.createManagedValue(14);
					value_ecuName.setValueAsString(UNKNOWN_ECU);
					param_ecuName.setValue(value_ecuName);
					this.tryToSetNameTi(params, UNKNOWN_ECU_TI);
				}

				// These fields are required. An MCDException here or in the set() calls below
				// aborts the whole write through the outer catch.
				params.getItemByName("Param_ECUID").setValue(id);
				params.getItemByName("Param_NodeAddre").setValue(nodeAddress);
				params.getItemByName("Param_LOGICLINKSHORTNAME").setValue(logicalLinkShortName);
				set(params.getItemByName("Param_ECUCoded"), this.componentList[count]);
				set(params.getItemByName("Param_ECUPrese"), this.componentPresent[count]);
				set(params.getItemByName("Param_ECUDtcs"), this.componentDtcs[count]);

				final MCDValue[] protoSet = this.protocols[count];
				final MCDResponseParameters protocolParams = params.getItemByName("Param_ECUDiagP")
						.getParameters();
				this.logger.debug("   protocolList: " + protoSet[0].getValueAsString() + ","
						+ protoSet[1].getValueAsString() + "," + protoSet[2].getValueAsString() + ","
						+ protoSet[3].getValueAsString() + "," + protoSet[4].getValueAsString());
				set(protocolParams.getItemByName("Param_ISOTP"), protoSet[0]);
				set(protocolParams.getItemByName("Param_TP20"), protoSet[1]);
				set(protocolParams.getItemByName("Param_TP16"), protoSet[2]);
				set(protocolParams.getItemByName("Param_KLine"), protoSet[3]);
				set(protocolParams.getItemByName("Param_Ether"), protoSet[4]);

				// These optional fields may be absent from the output structure; failures are
				// logged and the row continues.
				try {
					set(params.getItemByName("Param_BusType"), this.componentBusType[count]);
				} catch (Exception e) {
					logger.debug("Failed to write Param_BusType to JobOutput!");
					logger.logThrowable(e);
				}

				try {
					set(params.getItemByName("Param_BusNumbe"), this.componentBusNumber[count]);
				} catch (Exception e) {
					logger.debug("Failed to write Param_BusNumbe to JobOutput!");
					logger.logThrowable(e);
				}

				try {
					set(params.getItemByName("Param_ECUSleep"), this.componentSleep[count]);
				} catch (Exception e) {
					logger.debug("Failed to Write Param_ECUSleep to JobOutput!");
					logger.logThrowable(e);
				}

				/**
				 * Provide diagnostic path parameter if it is contained
				 * in responseParamaters of the id ecu list.
				 */
				if (this.availableOutputParameters.contains("Param_DiagPath")) {
					// This check must stay aligned with readData, which fills componentDiagPath
					// only under the same condition.
					try {
						set(params.getItemByName("Param_DiagPath"), this.componentDiagPath[count]);
					} catch (Exception e) {
						logger.debug("Failed to write Param_DiagPath to JobOutput!");
						logger.logThrowable(e);
					}
				}

				if (this.availableOutputParameters.contains("Param_EcuAuthe")) {
					try {
						set(params.getItemByName("Param_EcuAuthe"), this.componentEcuAuthentication[count]);
					} catch (Exception e) {
						logger.debug("Failed to write Param_EcuAuthe to JobOutput!");
						logger.logThrowable(e);
					}
				}

				count++;
			}
			catch (final MCDException mcde) {
				// Rows written before the failure remain in the output, and the status becomes
				// COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED.
				logger.debug("Failed to obmit current dataSet! ");
				this.logger.logThrowable(mcde);
				this.jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;

				throw new IllegalAccessException();
			}
		}
	}

	/**
	 * A missing Param_ECUNameTI or a failed write is only logged. The TI is optional in the
	 * output.
	 */
	private void tryToSetNameTi(final MCDResponseParameters params, final String ti) {
		MCDResponseParameter param = null;
		try {
			param = params.getItemByName("Param_ECUNameTI");
		} catch (MCDException mcde) {
			logger.debug("Failed to store TI to JobOutput, missing \"Param_ECUNameTI\"! \"" + ti + "\"");
			return;
		}

		try {
			final MCDValue target = this.mcdObjectManager.createManagedValue(14);
			target.setValueAsString(ti);
			param.setValue(target);
		}
		catch (final MCDException mcde) {
			logger.debug("Failed to store TI to JobOutput! \"" + ti + "\"");
			this.logger.logThrowable(mcde);
		}
	}

	/**
	 * Sets the given MCDValue to the target PARAMETER.
	 *
	 * @param param target PARAMETER in STRUCTURE
	 * @param mcdValue MCDValue to copy in the given PARAMETER
	 * @throws MCDException if errors occur
	 */
	private void set(final MCDResponseParameter param, final MCDValue mcdValue) throws MCDException {
		MCDValue target = null;

		// create ManageObject of same type
		target = this.mcdObjectManager.createManagedValue(mcdValue.getDataType());
		// transfer value by string
		target.setValueAsString(mcdValue.getValueAsString());
		param.setValue(target);
	}

	/**
	 * Fills an MCDValue-Array with the given default value.
	 *
	 * @param size of the created Array
	 * @param defaultValue the value stored in every element
	 * @return the MCDValue-Array filled with the default value
	 */
	private static MCDValue[] fillStringArray(final int size, final MCDValue defaultValue) {
		final MCDValue[] result = new MCDValue[size];
		for (int i = 0; i < result.length; i++) {
			result[i] = defaultValue;
		}

		return result;
	}

	/**
	 * Reads and stores the information of the component list service to
	 * the result array.
	 *
	 * @param didName the DID value given to the component list service
	 * @param resultParam short name of the array parameter in the data record
	 * @param fieldParamNames the parameter names of the array elements, which
	 *            should be read out
	 * @param target the target of the read out data
	 * @param failureState the failure message, which should be used in case of
	 *            diagnostic errors
	 * @param missingService defined value to handle a missing service
	 * @param negativeService defined value to handle a negative response
	 * @param unknown defined value for elements without data
	 * @throws IllegalAccessException if errors occur
	 */
	private void readComponentValue(final String didName, final String resultParam, final String[] fieldParamNames,
			final MCDValue[] target, final JobStatus failureState, final MCDValue missingService,
			final MCDValue negativeService, final MCDValue unknown) throws IllegalAccessException {
		MCDResult result = null;
		int currentTarget;
		int count = 0;
		boolean noAccessException;
		try {
			// Tolerant mode needs both fallback values. Without them, a missing service or a
			// negative response ends in IllegalAccessException instead of filled defaults.
			noAccessException = (missingService != null && negativeService != null);
			result = this.executeComponentList(didName, failureState, noAccessException);
		}
		catch (final UnsupportedOperationException uoe) {
			// This is only reached in tolerant mode, because executeComponentList throws
			// UnsupportedOperationException only when externalError is true, so missingService is
			// non-null here.
			for (currentTarget = 0; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = missingService;
			}
			try {
				if (missingService != null) {
					this.logger.debug("Error occured missing service: default value will be used: "
							+ missingService.getValueAsString());
				} else {
					this.logger.debug("Error occured missing service: default value will be used: null!");
				}
			}
			catch (final Exception e) {
				// ignored
			}
			return;
		}
		catch (final IllegalStateException ise) {
			for (currentTarget = 0; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = negativeService;
			}
			try {
				this.logger.debug(
						"Error occured negative response: defaultvalue will be used: " + negativeService.getValueAsString());
			}
			catch (final Exception e) {
				// ignored
			}
			return;
		}
		catch (final IllegalAccessException iae) {
			throw iae;
		}
		try {
			MCDResponseParameters params = result
					.getResponses()
					.getItemByIndex(0)
					.getResponseParameters()
					.getItemByName("Param_DataRecor")
					.getParameters()
					.getItemByName(resultParam)
					.getParameters();
			MCDResponseParameter temp;
			MCDResponseParameters temps;

			int currentFieldElementParameter;
			final long numberOfFieldElements = params.getCount();

			for (long currentFieldElement = 0; currentFieldElement < numberOfFieldElements; currentFieldElement++) {
				temps = params.getItemByIndex(currentFieldElement).getParameters();

				// Each field element carries one value per entry of fieldParamNames. For the
				// eight-bit lists, element k fills components 8k..8k+7. Example: with 20
				// components, elements 0 and 1 fill slots 0..15, and element 2 returns after its
				// fourth bit at slot 19.
				for (currentFieldElementParameter = 0; currentFieldElementParameter < fieldParamNames.length; currentFieldElementParameter++) {
					temp = temps.getItemByName(fieldParamNames[currentFieldElementParameter]);
					target[count++] = temp.getValue();

					try {
						this.logger.debug(currentFieldElement + " " + fieldParamNames[currentFieldElementParameter]
								+ ": " + temp.getValue().getValueAsString());
					}
					catch (final Exception e) {
						// ignored
					}
					// Stop once every component has a value; bits beyond the allocation size are
					// ignored.
					if (!(count >= target.length)) {
						continue;
					}
					return;
				}
			}
			// The response covered fewer components than the allocation. In tolerant mode the rest
			// get negativeService, otherwise unknown. Example: 20 components and 2 elements of 8
			// bits leave slots 16..19 to be padded.
			for (currentTarget = count; currentTarget < target.length; currentTarget++) {
				if (noAccessException) {
					target[currentTarget] = negativeService;
				} else {
					target[currentTarget] = unknown;
				}
			}

		}
		catch (final Exception e) {
			this.logger.logThrowable(e);
			this.jobStatus = failureState;
			// Strict mode aborts. Tolerant mode keeps the values read so far and pads the rest
			// with negativeService, but jobStatus is still left at failureState.
			if (!noAccessException) {
				throw new IllegalAccessException();
			}
			for (currentTarget = count; currentTarget < target.length; currentTarget++) {
				target[currentTarget] = negativeService;
			}
		}
	}

	/**
	 * Executes the Gateway Component List Service with the given parameter.
	 *
	 * @param didValue string parameter, given to the service call.
	 * @param errorState the fail state, which should send, if diagnostic errors
	 *            occur
	 * @param externalError should be thrown an exception, if an error occurs
	 * @return result of the service
	 * @throws IllegalAccessException if errors occur
	 */
	private MCDResult executeComponentList(final String didValue, final JobStatus errorState,
			final boolean externalError) throws IllegalAccessException {
		MCDRequestParameter did;
		MCDValue value;

		MCDResult result = null;

		final MCDDiagComPrimitive readList;
		try {
			logger.debug("Execute DiagnServi_ReadDataByIdentGatewCompoList with " + didValue);
			readList = this.mcdObjectManager
				.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGatewCompoList");
		}
		catch (final MCDException mcde) {
			// Callers that pass externalError=true get an UnsupportedOperationException with no
			// logging and no status change, and they choose default values themselves.
			if (externalError) {
				throw new UnsupportedOperationException();
			}
			this.logger.logThrowable(mcde);
			this.jobStatus = errorState;

			throw new IllegalAccessException();
		}
		try {
			final MCDRequestParameters requests = readList.getRequest().getRequestParameters();

			// The DID is chosen by its text-table text, which is the kind of long name
			// getAvailableIdentifications collects.
			did = requests.getItemByName("Param_RecorDataIdent");
			value = did.createValue();
			value.setValueAsString(didValue);
			did.setValue(value);

			this.printRequest(readList);

			// Execute and receive the response
			result = readList.executeSync();

			try {
				// A failure while logging the response PDU is only logged and does not abort the
				// service call.
				logger.debug("Response PDU: " + this.vendorSpecific.pduValue2String(result.getResponses().getItemByIndex(0).getResponseMessage()));
			} catch (Exception e) {
				logger.logThrowable(e);
			}

			// A result with an error, or a first response that responseNotAcknowledged rejects,
			// counts as a negative response.
			if (result.hasError() || this.responseNotAcknowledged(result)) {
				logger.debug("DiagnServi_ReadDataByIdentGatewCompoList has negative result!");
				this.handleNegativeServiceResponse(readList.getObjectType(), result.getResponses().getItemByIndex(0),
						result.getResponses().getItemByIndex(0).getResponseParameters(),
						result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield());
				this.printMCDResult(result);

				// Tolerant callers receive IllegalStateException and fill negative-response
				// defaults. Strict callers get the status set and an IllegalAccessException.
				if (externalError) {
					throw new IllegalStateException();
				}
				this.jobStatus = errorState;

				throw new IllegalAccessException();
			}
		}
		catch (final IllegalAccessException iae) {
			// Both exceptions are rethrown unchanged so the generic handler below neither wraps
			// them nor overwrites jobStatus.
			throw iae;
		}
		catch (IllegalStateException ise) {
			throw ise;
		}
		catch (final Exception e) {
			this.logger.logThrowable(e);
			this.jobStatus = errorState;

			throw new IllegalAccessException();
		}
		return result;
	}

	private boolean getBooleanInput(final MCDRequestParameters inputs, final String inputParam, final boolean defaultValue) {
		try {
			// Only the exact text "yes" is true. The default applies only when the input cannot be
			// read.
			return "yes".equals(inputs.getItemByName(inputParam).getValue().getValueAsString());
		} catch (final MCDException mcde) {
			this.logger.debug(
					"Failed to access JobInputParameter \"" + inputParam + "\" defaultValue:" + defaultValue);
			this.logger.logThrowable(mcde);
			return defaultValue;
		}
	}

	private boolean responseNotAcknowledged(final MCDResult result) {
		try {
			MCDResponses responses = null;
			MCDResponse response = null;
			// This is true when there are no responses, when the first one is null, or when its
			// state differs from 26625. Any MCDException also counts as not acknowledged.
			return (responses = result.getResponses()) == null || responses.getCount() < 1
					|| (response = responses.getItemByIndex(0)) == null
					|| response.getState() != 26625;
		}
		catch (final MCDException mcde) {
			this.logger.logThrowable(mcde);
			return true;
		}
	}

	/** {@inheritDoc} */
	@Override
	// CHECKSTYLE:OFF
	protected JobStatus addOutputParameters(final MCDResponse pResponse) {
		// The base parameters are added first. setDataToJobOutput needs allocation and the
		// component arrays filled by readData, and any failure here is only logged.
		super.addOutputParameters(pResponse);

		try {
			final MCDResponseParameter output = pResponse
					.getResponseParameters()
					.getItemByName("OPA_CompoListOutpu")
					.getParameters()
					.getItemByName("Param_CompoListECUResul");

			this.setDataToJobOutput(output);
		}
		catch (Exception e) {
			logger.error("Error setting \"OPA_CompoListOutpu\"!");
			logger.logThrowable(e);
		}

		// This always reports NO_ERROR, even when writing the component list failed.
		return JobStatus.NO_ERROR;
	}

	/**
	 * Collects the long names of the DIDs offered by the request parameter
	 * "Param_RecorDataIdent" of the given DbDiagService.
	 *
	 * @param pServiceShortName the Short Name of the DbDiagService
	 * @return the available DIDs for the Jobs required
	 *         DbDiagService with short name "DiagnServi_ReadDataByIdentGatewCompoList".
	 * @throws MCDException occurs always when there is a problem with access to
	 *             the MCD database
	 */
	private Set<String> getAvailableIdentifications(final String pServiceShortName)
					throws MCDException {

		Set<String> availableIdentifications = null;

		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;

		MCDTextTableElement currentTexttableElement = null;

		String currentLongName = null;

		long i;

		// A TreeSet keeps the long names sorted and without duplicates.
		availableIdentifications = new TreeSet<String>();

		try {
			dbDiagService = this.dbLocationOfLogicalLink
					.getDbDiagServices()
					.getItemByName(pServiceShortName);
			texttableElements = dbDiagService
					.getDbRequest()
					.getDbRequestParameters()
					.getItemByName("Param_RecorDataIdent")
					.getTextTableElements();
		}
		catch (MCDException mcde) {
			this.logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			// NONE variants may happen, but this method can work in this case anyway.
			return availableIdentifications;
		}

		for (i = 0; i < texttableElements.getCount(); i++) {
			currentTexttableElement = texttableElements.getItemByIndex(i);
			try {
				// getInterval serves as a filter; elements for which it throws are skipped.
				currentTexttableElement.getInterval();
				currentLongName = currentTexttableElement.getLongName();
				availableIdentifications.add(currentLongName);
			}
			catch (MCDException exc) {
				// STRING Parameter
				continue;
			}
		}

		final Iterator<String> iterator = availableIdentifications.iterator();
		this.logger.debug("Listing identification names...");
		while (iterator.hasNext()) {
			this.logger.debug("VT: " + iterator.next());
		}

		return availableIdentifications;
	}

	/**
	 * Collects the short names of the parameters contained in the basic
	 * structure of the job output "Param_CompoListECUResul".
	 *
	 * @return the available parameters.
	 */
	private Set<String> getAvailableOutputParameters() {

		Set<String> availableParameters = null;

		MCDDbJob dbJob = null;
		MCDDbResponse dbResponse = null;
		MCDDbResponseParameters dbResponseParameters = null;
		MCDDbResponseParameter dbResponseParameter_componentListOutput = null;
		MCDDbParameters dbParameters_componentListOutput = null;
		MCDDbParameter dbParameter_componentListEcuResult = null;
		MCDDbParameters dbParameters_componentListEcuResult = null;
		MCDDbParameter dbParameter_componentListEcuResultBasicStructure = null;
		MCDDbParameters dbParameters_componentListEcuResultBasicStructure = null;

		availableParameters = new TreeSet<String>();

		try {
			dbJob = this.dbLocationOfLogicalLink
					.getDbJobs()
					.getItemByName("SinglJob_CompoListRead");
			dbResponse = dbJob
					.getDbResponsesByType(28417)
					.getItemByIndex(0);
			dbResponseParameters = dbResponse.getDbResponseParameters();
			dbResponseParameter_componentListOutput = dbResponseParameters
					.getItemByName("OPA_CompoListOutpu");
			dbParameters_componentListOutput = dbResponseParameter_componentListOutput
					.getDbParameters();
			dbParameter_componentListEcuResult = dbParameters_componentListOutput
					.getItemByName("Param_CompoListECUResul");
			dbParameters_componentListEcuResult = dbParameter_componentListEcuResult
					.getDbParameters();
			// The first child of Param_CompoListECUResul serves as the structure whose field names
			// are collected.
			dbParameter_componentListEcuResultBasicStructure = dbParameters_componentListEcuResult
					.getItemByIndex(0);
			dbParameters_componentListEcuResultBasicStructure = dbParameter_componentListEcuResultBasicStructure
					.getDbParameters();
			availableParameters.addAll(Arrays.asList(dbParameters_componentListEcuResultBasicStructure
					.getNames()));
		}
		catch (final MCDException mcde) {
			// NONE variants may happen, but this method can work in this case anyway.
			this.logger.debug("The DbJob \"OPA_CompoListOutpu\" is not available.");
			// An empty set skips the optional Param_DiagPath and Param_EcuAuthe outputs.
			return availableParameters;
		}

		final Iterator<String> iterator = availableParameters.iterator();
		this.logger.debug("Listing parameter names...");
		while (iterator.hasNext()) {
			this.logger.debug("SHORT-NAME: " + iterator.next());
		}

		return availableParameters;
	}
}
