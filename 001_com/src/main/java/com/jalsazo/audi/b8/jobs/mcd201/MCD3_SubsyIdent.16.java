package com.jalsazo.audi.b8.jobs.mcd201;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDException;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Single-ECU job that checks which identification data the ECU's database describes. Support is
 * kept in the boolean fields below; the returned job status changes only when a database lookup
 * throws.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl
{
	private MCDDbDiagServices availableDbDiagServices = null;
	private Set<String> availableDbDiagServiceNames = null;

	private boolean isTechnicalSpecificationVersionsSupported = false;
	private boolean isIdentifiedSubsystemsSupported = false;
	private boolean isIdentifiedSlaveSystemsSupported = false;
	private boolean isSupportingLegacyDiagServiceOnly = false;
	
	/**
	 * Each flag is set to true when its slave-list data identifier is absent from the database, so
	 * that list counts as already satisfied ("expected=retrieved"). A flag left false means the
	 * list is described and still has to be read.
	 */
	private boolean allExpectedVwSparePartNumbersRetrieved = false;
	private boolean allExpectedVwSoftwareVersionNumbersRetrieved = false;
	private boolean allExpectedVwEcuHardwareVersionNumbersRetrieved = false;
	private boolean allExpectedVwHardwareNumbersRetrieved = false;
	private boolean allExpectedEcuSerialNumbersRetrieved = false;
	private boolean allExpectedVwFazitIdentificationStringsRetrieved = false;
	private boolean allExpectedVwSystemNameOrEngineTypesRetrieved = false;
	private boolean allExpectedOBDClassDescriptionsRetrieved = false;
	private boolean allExpectedConfigurationHashesRetrieved = false;
	private boolean allExpectedProgrammingHashesRetrieved = false;
	private boolean allExpectedDataSetDescriptionsRetrieved = false;
	private boolean allExpectedSoftwareTypeNumbersRetrieved = false;

	/**
	 * Catches Exception before Throwable so Errors are also logged, and none propagate. Either way
	 * the job status becomes EXCEPTION_CAUGHT instead of leaving the job unfinished.
	 */
	protected void finalizeJobGuarded()
	{
		try
		{
			finalizeJob();
		}
		catch (Exception e1)
		{
			logger.debug("Caught Exception in finalizeJob() method.");
			logger.logThrowable(e1);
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

		logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * Precondition:
	 * determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion must have
	 * filled availableDbDiagServices and availableDbDiagServiceNames first. Otherwise the
	 * contains() call below throws NullPointerException.
	 */
	protected AbstractJob.JobStatus determineSupportOfSlaveLists()
	{
		AbstractJob.JobStatus currentJobStatus = jobStatus;
		Set<String> availableDataIdentifiers = null;
		MCDDbDiagService dbDiagService_readDataByIdentifierSlaveLists = null;
		MCDDbRequest dbRequest_readDataByIdentifierSlaveLists = null;
		MCDDbRequestParameters dbRequestParameters_readDataByIdentifierSlaveLists = null;
		MCDDbRequestParameter dbRequestParameter_dataIdentifier = null;
		MCDTextTableElements textTableElements = null;
		long numberOfTextTableElements = 0;
		MCDTextTableElement currentTextTableElement = null;
		String currentLongName = null;

		logger.trace("Entering determineSupportOfSlaveLists(...).");

		availableDataIdentifiers = new TreeSet<String>();

		// Without the slave-list service no flag is set, and the status captured on entry is
		// returned unchanged.
		if (!availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentSlaveLists"))
		{
			logger.info("Slave lists are NOT supported since \"DiagnServi_ReadDataByIdentSlaveLists\" is not available.");
			return currentJobStatus;
		}

		try
		{
			dbDiagService_readDataByIdentifierSlaveLists = availableDbDiagServices.getItemByName("DiagnServi_ReadDataByIdentSlaveLists");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequest_readDataByIdentifierSlaveLists = dbDiagService_readDataByIdentifierSlaveLists.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request of (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameters_readDataByIdentifierSlaveLists = dbRequest_readDataByIdentifierSlaveLists.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameters of (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameter_dataIdentifier = dbRequestParameters_readDataByIdentifierSlaveLists.getItemByName("Param_DataIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			textTableElements = dbRequestParameter_dataIdentifier.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting text table elements of request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			numberOfTextTableElements = textTableElements.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of text table elements of request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// An element whose lookup throws MCDException is skipped and the loop goes on. Duplicate
		// long names collapse in the set.
		for (long i = 0; i < numberOfTextTableElements; i++)
		{
			try
			{
				currentTextTableElement = textTableElements.getItemByIndex(i);

				// The result is discarded. If this call throws, the element's long name is never
				// added, so that identifier is treated as unavailable.
				currentTextTableElement.getInterval();

				currentLongName = currentTextTableElement.getLongName();

				availableDataIdentifiers.add(currentLongName);
			}
			catch (MCDException mcde)
			{
				// No handling available or required.
			}
		}

		// These flags are set before the check for the component list below, so they stay set even
		// when slave lists are reported as not supported.
		if (!availableDataIdentifiers.contains("Slave_list_VW_spare_part_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_spare_part_number is not available... assuming expected=retrieved.");
			allExpectedVwSparePartNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_software_version_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_software_version_number is not available... assuming expected=retrieved.");
			allExpectedVwSoftwareVersionNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_ecu_hardware_version_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_ecu_hardware_version_number is not available... assuming expected=retrieved.");
			allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_hardware_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_hardware_number is not available... assuming expected=retrieved.");
			allExpectedVwHardwareNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_ecu_serial_number"))
		{
			logger.info("The data identifier \"Slave_list_ecu_serial_number is not available... assuming expected=retrieved.");
			allExpectedEcuSerialNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_FAZIT_identification_string"))
		{
			logger.info("The data identifier \"Slave_list_VW_FAZIT_identification_string is not available... assuming expected=retrieved.");
			allExpectedVwFazitIdentificationStringsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_system_name_or_engine_type"))
		{
			logger.info("The data identifier \"Slave_list_VW_system_name_or_engine_type is not available... assuming expected=retrieved.");
			allExpectedVwSystemNameOrEngineTypesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_OBD_class_description"))
		{
			logger.info("The data identifier \"Slave_list_OBD_class_description is not available... assuming expected=retrieved.");
			allExpectedOBDClassDescriptionsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_configuration_hash"))
		{
			logger.info("The data identifier \"Slave_list_configuration_hash is not available... assuming expected=retrieved.");
			allExpectedConfigurationHashesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_programming_hash"))
		{
			logger.info("The data identifier \"Slave_list_programming_hash is not available... assuming expected=retrieved.");
			allExpectedProgrammingHashesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_data_set_description"))
		{
			logger.info("The data identifier \"Slave_list_data_set_description is not available... assuming expected=retrieved.");
			allExpectedDataSetDescriptionsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_software_type_number"))
		{
			logger.info("The data identifier \"Slave_list_software_type_number is not available... assuming expected=retrieved.");
			allExpectedSoftwareTypeNumbersRetrieved = true;
		}

		// Both outcomes return the same status; only the log differs.
		if (!availableDataIdentifiers.contains("Slave_component_list_ecu_identification"))
		{
			logger.info("Slave lists are NOT supported since \"Slave_component_list_ecu_identification\" is NOT available!");
			return currentJobStatus;
		}

		logger.info("Slave lists are supported.");

		logger.trace("Leaving determineSupportOfSlaveLists(...).");

		return currentJobStatus;
	}

	/**
	 * Loads the service list for the whole job and records which legacy identification paths
	 * exist. Every "not supported" outcome returns the status from entry. Only a throwing database
	 * call yields EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion()
	{
		AbstractJob.JobStatus currentJobStatus = jobStatus;
		Set<String> availableRecordDataIdentifiers = null;
		String[] dbDiagServiceNames = null;
		MCDDbDiagService dbDiagService_readDataByIdentifierEcuIdentification = null;
		MCDDbRequest dbRequest_readDataByIdentifierEcuIdentification = null;
		MCDDbRequestParameters dbRequestParameters_readDataByIdentifierEcuIdentification = null;
		MCDDbRequestParameter dbRequestParameter_recordDataIdentifier = null;
		MCDTextTableElements textTableElements = null;
		long numberOfTextTableElements = 0;
		MCDTextTableElement currentTextTableElement = null;
		String currentLongName = null;

		logger.trace("Entering determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion(...).");

		availableRecordDataIdentifiers = new TreeSet<String>();

		try
		{
			// The service collection and the name set built from it are kept in fields for reuse
			// by determineSupportOfSlaveLists.
			availableDbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting available (database) services!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbDiagServiceNames = availableDbDiagServices.getNames();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting names of available (database) services!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Rebuilt on every call. TreeSet.contains compares whole strings, case-sensitively, so
		// each service name below must match exactly.
		availableDbDiagServiceNames = new TreeSet<String>();
		availableDbDiagServiceNames.addAll(Arrays.asList(dbDiagServiceNames));

		// Both fields are already filled at this point, so determineSupportOfSlaveLists can still
		// run after this early return.
		if (!availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentECUIdent"))
		{
			logger.error("Legacy subsystem identification is NOT supported since \"DiagnServi_ReadDataByIdentECUIdent\" is not available.");
			return currentJobStatus;
		}

		try
		{
			dbDiagService_readDataByIdentifierEcuIdentification = availableDbDiagServices.getItemByName("DiagnServi_ReadDataByIdentECUIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequest_readDataByIdentifierEcuIdentification = dbDiagService_readDataByIdentifierEcuIdentification.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request of (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameters_readDataByIdentifierEcuIdentification = dbRequest_readDataByIdentifierEcuIdentification.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameters of (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameter_recordDataIdentifier = dbRequestParameters_readDataByIdentifierEcuIdentification.getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			textTableElements = dbRequestParameter_recordDataIdentifier.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting text table elements of request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			numberOfTextTableElements = textTableElements.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of text table elements of request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Same rule as in determineSupportOfSlaveLists: elements that fail are skipped silently.
		for (long i = 0; i < numberOfTextTableElements; i++)
		{
			try
			{
				currentTextTableElement = textTableElements.getItemByIndex(i);

				currentTextTableElement.getInterval();

				currentLongName = currentTextTableElement.getLongName();

				availableRecordDataIdentifiers.add(currentLongName);
			}
			catch (MCDException mcde)
			{
				// No handling available or required.
			}
		}

		// Set independently of the subsystem flags and not logged.
		if (availableRecordDataIdentifiers.contains("Technical_specifications_version"))
		{
			isTechnicalSpecificationVersionsSupported = true;
		}

		// Long names with spaces must match the database text exactly, including spacing and case.
		if (availableRecordDataIdentifiers.contains("Identified SubSystem Numbers"))
		{
			isIdentifiedSubsystemsSupported = true;

			logger.info("Legacy subsystem information is supported since \"Identified SubSystem Numbers\" is available!");
		}

		if (availableRecordDataIdentifiers.contains("Identified Slave Systems"))
		{
			isIdentifiedSlaveSystemsSupported = true;

			logger.info("Legacy subsystem information is supported since \"Identified Slave Systems\" is available!");
		}

		// Falls back to the separate slave-system service only when neither record identifier
		// exists. isSupportingLegacyDiagServiceOnly therefore never becomes true when either of
		// the two flags above is set.
		if (((!isIdentifiedSubsystemsSupported) && (!isIdentifiedSlaveSystemsSupported)))
		{
			if (availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentIdentSlaveSyste"))
			{
				logger.info("Legacy subsystem identification is supported since \"DiagnServi_ReadDataByIdentIdentSlaveSyste\" is available.");
				isSupportingLegacyDiagServiceOnly = true;
			}
			else
			{
				logger.info("Legacy subsystem information is NOT supported.");
			}
		}

		logger.trace("Leaving determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion(...).");

		return currentJobStatus;
	}

}
