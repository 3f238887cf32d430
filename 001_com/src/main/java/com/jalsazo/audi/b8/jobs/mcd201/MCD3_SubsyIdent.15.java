package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import com.evrirel.mcd.joblibrary2.util.impl.SpecificationVersionImpl;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the slave component lists and per-subsystem identifications from one ECU as a step
 * machine, falling back to the legacy sequence when the 80127 version is below 5.0.0, cannot be
 * read, or is not supported.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Retry limits for the three repeatable reads. Each is compared with == against a counter that
	 * starts at 0 and grows by one, so 0 means no repetition.
	 */
	private short maximumNumberOfCyclesForSlaveComponentListPresentInitial = 0;
	private short maximumNumberOfCyclesForSlaveComponentListPresentVerify = 0;
	private short maximumNumberOfCyclesForSlaveIdentifications = 0;
	/**
	 * When false, configuration and programming hashes are not read and count as retrieved.
	 */
	private boolean readAdditionalDataSetAndIVDInformation = false;

	/**
	 * Starts null; the first step assigns an assumed value only when the version identifier is not
	 * supported.
	 */
	private SpecificationVersion specificationVersion80127 = null;
	private boolean isTechnicalSpecificationVersionsSupported = false;
	private boolean isIdentifiedSubsystemsSupported = false;
	private boolean isIdentifiedSlaveSystemsSupported = false;
	private boolean isSupportingLegacyDiagServiceOnly = false;

	// variables used to determine whether all expected slave system identifications have been successfully retrieved
	private short currentCycleForSlaveComponentListPresentInitial = 0;
	private short currentCycleForSlaveComponentListPresentVerify = 0;
	private short currentCycleForSlaveIdentifications = 0;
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

	// variables used to verify the presence of expected slave systems
	private int numberOfIdentifiedSubsystems = 0;
	/**
	 * Baseline count from the first successful presence read, raised when a verification read
	 * finds more subsystems.
	 */
	private int numberOfIdentifiedSubsystemsInitial = 0;
	private int numberOfIdentifiedSubsystemsVerification = 0;

	/**
	 * Outcome flags; each stays false unless its check or the empty-list case sets it.
	 */
	private boolean allExpectedSubsystemsPresent = false;
	private boolean allExpectedIdentificationsRetrieved = false;

	// subsystem information per subsystem index
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

	// internal helper map for determining the "real" index for DiagComPrimitives...
	private Map<Integer, Integer> subSystemIndexMap = null;

	/**
	 * Returns SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS,
	 * SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION, or a status ordered after
	 * the error-free one.
	 */
	protected AbstractJob.JobStatus executeJobLogic() throws MCDException
	{
		MCDDiagComPrimitive diagComPrimitive = null;
		JobStatus currentJobStatus            = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		JobStep currentJobStep                = JobStep.values[0];
		// One step runs per pass. The loop stops when a step moves to DONE or leaves any other
		// status, so every step meant to run must sort before DONE in JobStep's ordering.
		while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS))
		{
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if(currentJobStep == JobStep.DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION)
			{
				currentJobStatus = determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion();
				if (isTechnicalSpecificationVersionsSupported)
				{
					currentJobStep = JobStep.READ_TECHNICAL_SPECIFICATION_VERSIONS;
					continue;
				}
				else if (!isTechnicalSpecificationVersionsSupported &&
						(!isIdentifiedSlaveSystemsSupported && !isIdentifiedSubsystemsSupported) &&
						!isSupportingLegacyDiagServiceOnly)
				{
					// since neither "Technical_specifications_version" nor "Identified Slave Systems" nor
					// "Identified SubSystem Numbers" are supported, the "new" SIP (80127) data identifier
					// set (i.e. version >= 5.0.0) is assumed...
					specificationVersion80127 = new SpecificationVersionImpl(5,1,0);
					// The version above is assumed, not read from the ECU.
					logger.info("Assuming 80127 version to be at least " + specificationVersion80127 + " since " +
							"neither \"" + "Technical_specifications_version" + "\" "+
							"nor \"" + "Identified Slave Systems" + "\" "+
							"nor \"" + "Identified SubSystem Numbers" + "\" "+
							"are supported.");
					currentJobStep = JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS;
					continue;
				}
				else
				{
					// Reached when the version identifier is unsupported and either the subsystem
					// or slave identification is supported or only the legacy service is. 0.0.0
					// sorts below 5.0.0.
					specificationVersion80127 = new SpecificationVersionImpl(0,0,0);
					logger.info("Assuming 80127 version to be < 5.0 since \"" + "Technical_specifications_version" + "\" is not supported.");
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_TECHNICAL_SPECIFICATION_VERSIONS)
			{
				diagComPrimitive = readDataByIdentifierEcuIdentification("Technical_specifications_version");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
				{
					logger.warn("Falling back to legacy sequence since "+
							"\"" + "Technical_specifications_version" + "\" "+
							"is not supported by ECU!");
					// The status must be reset here, or the loop condition would end the job
					// before the legacy sequence runs.
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				else if(currentJobStatus != JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS)
				{
					logger.warn("Falling back to legacy sequence since version of 80127 is not readable!");
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				else if (specificationVersion80127.compareTo(SpecificationVersion.SPECIFICATION_VERSION_5_0_0) < 0)
				{
					logger.error("Falling back to legacy sequence due to invalid 80127 version! Minimum expected value is: " + SpecificationVersion.SPECIFICATION_VERSION_5_0_0+".");
					// No status reset is needed because only the error-free status reaches this
					// branch.
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				// technical specification versions (80127) >= SPECIFICATION_VERSION_5_0_0...
				currentJobStep = JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS;
				continue;
			}
			else if(currentJobStep == JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS)
			{
				// Any status other than the error-free one ends the loop here, so no slave list is
				// read.
				currentJobStatus = determineSupportOfSlaveLists();
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION)
			{
				// Both maps are created empty just before this read, so the isEmpty check below is
				// true unless the read adds entries. No later step returns here, so they are built
				// once per run.
				subSystemInformationsMap = new TreeMap<Integer, List<SubSystemInformation>>();
				subSystemIndexMap = new TreeMap<Integer, Integer>();
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_ecu_identification");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
				{
					/*
					 * The data identifier "Slave_component_list_ecu_identification" is not supported by ECU
					 * => SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION is returned...
					 */
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
					currentJobStep = JobStep.DONE;
					continue;
				}

				// An empty list counts as success with no subsystems: both outcome flags are set
				// and the job ends without errors.
				if (subSystemInformationsMap.isEmpty())
				{
					allExpectedSubsystemsPresent = true;
					allExpectedIdentificationsRetrieved = true;
					currentJobStep = JobStep.DONE;
					continue;
				}
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				// OPTIONAL (no error handling required...)
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_databus_identification");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				// OPTIONAL (no error handling required...)
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_present");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);

				/*
				 * NOTE:
				 * Even if at least 1 slave system is expected to be present
				 * it can take some time before any slave system is really
				 * present...
				 */
				if (numberOfIdentifiedSubsystems == 0)
				{
					// With a limit of N the present list is read up to N+1 times with one-second
					// waits between. A limit of 3 gives four reads and about 3 s of waiting. A
					// limit of 0 gives a single read. The counter is compared with ==, so the
					// limit must not be negative.
					if (currentCycleForSlaveComponentListPresentInitial == maximumNumberOfCyclesForSlaveComponentListPresentInitial)
					{
						// maximum number of cycles has been reached...
						logger.error("Maximum number of cycles for \"" + "Slave_component_list_present" + "\" has been reached! Aborting...");
						// This abort leaves currentJobStatus unchanged, so the job can end without
						// errors while allExpectedSubsystemsPresent stays false.
						currentJobStep = JobStep.DONE;
						continue;
					}
					logger.warn("No subsystems present yet... waiting for 1000 ms before repetition...");
					setJobInfo("WARN: No subsystems present yet... waiting for 1000 ms before repetition...");
					// An interrupt only shortens the wait; it is logged and the step is repeated
					// as usual.
					try{Thread.sleep(1000L);} catch(InterruptedException ie){logger.logThrowable(ie);}
					// NOTE: cycle for Slave_component_list_present will be repeated...
					currentCycleForSlaveComponentListPresentInitial++;
					continue;
				}
				else
				{
					// This count becomes the baseline that the later verification read is compared
					// with.
					numberOfIdentifiedSubsystemsInitial = numberOfIdentifiedSubsystems;
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER)
			{
				// A step whose flag is already true is skipped, so a retry from
				// VERIFY_RETRIEVED_IDENTIFICATIONS re-reads only identifications still missing. In
				// this step the flag is set only on a negative response.
				if(!allExpectedVwSparePartNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_spare_part_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_spare_part_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSparePartNumbersRetrieved = true;
						// Resetting the status keeps an unsupported identifier from ending the
						// loop at the while condition.
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER)
			{
				if(!allExpectedVwSoftwareVersionNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_software_version_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_software_version_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSoftwareVersionNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER)
			{
				if(!allExpectedVwEcuHardwareVersionNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_ecu_hardware_version_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_ecu_hardware_version_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_HARDWARE_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_HARDWARE_NUMBER)
			{
				if(!allExpectedVwHardwareNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_hardware_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_hardware_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwHardwareNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_ECU_SERIAL_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_ECU_SERIAL_NUMBER)
			{
				if(!allExpectedEcuSerialNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_ecu_serial_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_ecu_serial_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedEcuSerialNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING)
			{
				if(!allExpectedVwFazitIdentificationStringsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_FAZIT_identification_string");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_FAZIT_identification_string"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwFazitIdentificationStringsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE)
			{
				if(!allExpectedVwSystemNameOrEngineTypesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_system_name_or_engine_type");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_system_name_or_engine_type"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSystemNameOrEngineTypesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION)
			{
				if(!allExpectedOBDClassDescriptionsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_OBD_class_description");
					// Unlike the five reads before it, this one checks for a null primitive and
					// treats it like a negative response: the identifier counts as retrieved.
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_OBD_class_description"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedOBDClassDescriptionsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_OBD_class_description"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedOBDClassDescriptionsRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				// update of additional DataSet and IVD information might be executed or not...
				if (readAdditionalDataSetAndIVDInformation)
				{
					currentJobStep = JobStep.READ_SLAVE_LIST_CONFIGURATION_HASH;
					continue;
				}
				else
				{
					// Without these two flags the identification check could never see all twelve
					// flags true and would use up its retry cycles on hashes that are not read.
					allExpectedConfigurationHashesRetrieved = true;
					allExpectedProgrammingHashesRetrieved = true;
					currentJobStep = JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_CONFIGURATION_HASH)
			{
				if(!allExpectedConfigurationHashesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_configuration_hash");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_configuration_hash"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedConfigurationHashesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_configuration_hash"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedConfigurationHashesRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_PROGRAMMING_HASH;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_PROGRAMMING_HASH)
			{
				if(!allExpectedProgrammingHashesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_programming_hash");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_programming_hash"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedProgrammingHashesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_programming_hash"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedProgrammingHashesRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION)
			{
				if(!allExpectedDataSetDescriptionsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_data_set_description");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_data_set_description"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedDataSetDescriptionsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_data_set_description"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedDataSetDescriptionsRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER)
			{
				if(!allExpectedSoftwareTypeNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_software_type_number");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_software_type_number"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedSoftwareTypeNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_software_type_number"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedSoftwareTypeNumbersRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.VERIFY_RETRIEVED_IDENTIFICATIONS;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.VERIFY_RETRIEVED_IDENTIFICATIONS)
			{
				if( allExpectedVwSparePartNumbersRetrieved &&
						allExpectedVwSoftwareVersionNumbersRetrieved &&
						allExpectedVwEcuHardwareVersionNumbersRetrieved &&
						allExpectedVwHardwareNumbersRetrieved &&
						allExpectedEcuSerialNumbersRetrieved &&
						allExpectedVwFazitIdentificationStringsRetrieved &&
						allExpectedVwSystemNameOrEngineTypesRetrieved &&
						allExpectedOBDClassDescriptionsRetrieved &&
						allExpectedConfigurationHashesRetrieved &&
						allExpectedProgrammingHashesRetrieved &&
						allExpectedDataSetDescriptionsRetrieved &&
						allExpectedSoftwareTypeNumbersRetrieved)
				{
					allExpectedIdentificationsRetrieved = true;
					currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION;
					continue;
				}
				else
				{
					// At the limit the job still goes on to the presence verification, with
					// allExpectedIdentificationsRetrieved left false.
					if(currentCycleForSlaveIdentifications == maximumNumberOfCyclesForSlaveIdentifications)
					{
						// maximum number of cycles has been reached...
						logger.error("Maximum number of cycles for subsystem identification has been reached! Aborting...");
						currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION;
						continue;
					}
					logger.warn("Subsystem identifications are incomplete... waiting for 1000 ms before repetition...");
					setJobInfo("WARN: Subsystem identifications are incomplete... waiting for 1000 ms before repetition...");
					try{Thread.sleep(1000L);} catch(InterruptedException ie){logger.logThrowable(ie);}
					// repeat subsystem identification with next cycle...
					currentCycleForSlaveIdentifications++;
					// The retry restarts at the first identification step; steps already complete
					// are skipped.
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_present");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);

				// The count is taken after a fresh read of the present list and compared with the
				// baseline from the first presence read.
				numberOfIdentifiedSubsystemsVerification = numberOfIdentifiedSubsystems;

				// The baseline only moves up, so a shrinking count keeps this verification
				// repeating until the baseline count is read again or the cycle limit is hit.
				if(numberOfIdentifiedSubsystemsVerification != numberOfIdentifiedSubsystemsInitial)
				{
					// When the limit is hit, numberOfIdentifiedSubsystems is set back to the
					// baseline so the following steps work with that count. A limit of 0 accepts
					// the baseline at the first mismatch.
					if (currentCycleForSlaveComponentListPresentVerify == maximumNumberOfCyclesForSlaveComponentListPresentVerify)
					{
						// maximum number of verification cycles reached => continue with the initially identified number of subsystems...
						numberOfIdentifiedSubsystems = numberOfIdentifiedSubsystemsInitial;
						currentJobStep = JobStep.READ_VW_SLAVE_CODING_VALUES;
						continue;
					}
					// Example: baseline 3, re-read 4, so the baseline becomes 4 and the next
					// verification passes if it reads 4 again. Baseline 3, re-read 2, so the
					// baseline stays 3.
					if (numberOfIdentifiedSubsystems > numberOfIdentifiedSubsystemsInitial)
					{
						numberOfIdentifiedSubsystemsInitial = numberOfIdentifiedSubsystems;
					}
					logger.warn("Number of present subsystems has changed during execution... recollecting subsystem identifications.");
					setJobInfo("WARN: Number of present subsystems has changed during execution... recollecting subsystem identifications.");
					// repeat subsystem identification and verification...
					currentCycleForSlaveComponentListPresentVerify++;
					// Every flag is cleared, so all identifications are read again, not only the
					// missing ones. When readAdditionalDataSetAndIVDInformation is false, the OBD
					// class step sets the two hash flags back to true.
					allExpectedVwSparePartNumbersRetrieved           = false;
					allExpectedVwSoftwareVersionNumbersRetrieved     = false;
					allExpectedVwEcuHardwareVersionNumbersRetrieved  = false;
					allExpectedVwHardwareNumbersRetrieved            = false;
					allExpectedEcuSerialNumbersRetrieved             = false;
					allExpectedVwFazitIdentificationStringsRetrieved = false;
					allExpectedVwSystemNameOrEngineTypesRetrieved    = false;
					allExpectedIdentificationsRetrieved              = false;
					allExpectedOBDClassDescriptionsRetrieved         = false;
					allExpectedConfigurationHashesRetrieved          = false;
					allExpectedProgrammingHashesRetrieved            = false;
					allExpectedDataSetDescriptionsRetrieved          = false;
					allExpectedSoftwareTypeNumbersRetrieved          = false;
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
				currentJobStep = JobStep.READ_VW_SLAVE_CODING_VALUES;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_VW_SLAVE_CODING_VALUES)
			{
				// A failing coding-value read ends the loop before
				// VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS, leaving allExpectedSubsystemsPresent
				// false.
				currentJobStatus = readVwSlaveCodingValues();
				currentJobStep = JobStep.VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS;
				continue;
			}
			else if(currentJobStep == JobStep.VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS)
			{
				// attention: only applicable for iterations without any failures...
				allExpectedSubsystemsPresent = verifyPresenceOfExpectedSubSystems();
				currentJobStep = JobStep.DONE;
				continue;
			}
			else if(currentJobStep == JobStep.PERFORM_LEGACY_SEQUENCE)
			{
				executeJobLogicLegacySequence();
				currentJobStep = JobStep.DONE;
				continue;
			}
			else if(currentJobStep != JobStep.DONE)
			{
				// unknown job step...
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
			}
			setJobProgress(95L);
		}

		// Statuses ordered before SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS are reported
		// as SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION; those ordered after
		// it are returned unchanged.
		if (currentJobStatus.compareTo(JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
		{
			currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
		}
		
		logger.debug("Final job status: " + currentJobStatus);
		// The result is kept in jobStatus as well as returned.
		jobStatus = currentJobStatus;
		return jobStatus;
	}
}
