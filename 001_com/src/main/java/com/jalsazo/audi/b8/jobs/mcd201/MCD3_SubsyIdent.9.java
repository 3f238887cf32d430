package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.List;
import java.util.Map;

/**
 * Fills SubSystemInformation entries, keyed by subsystem node address, from two kinds of response
 * data record. One kind carries the system name or engine type and the other the OBD class
 * description. Each handler also records whether the expected and retrieved identification counts
 * matched.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Set by the name or engine type handler when the expected and retrieved counts in a record
	 * are equal.
	 */
	private boolean allExpectedVwSystemNameOrEngineTypesRetrieved = false;
	/**
	 * Set by the OBD class description handler under the same count rule.
	 */
	private boolean allExpectedOBDClassDescriptionsRetrieved = false;
	/**
	 * Both handlers call containsKey and get on this map without a null check, so it must be
	 * filled before either handler runs. Each key is a subsystem node address; each list holds
	 * every entry that shares that address.
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

	/**
	 * Copies each result set's name or engine type onto every map entry with a matching node
	 * address. Returns EXCEPTION_CAUGHT on the first parameter that cannot be read. A record with
	 * zero result sets changes no entries but can still set the count flag.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(
			final MCDResponseParameters pResponseParametersDataRecord) {
		// The status changes only when an MCDException is caught. Node addresses missing from the
		// map are just logged, so they still end in the success status.
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsVwSystemNameOrEngineTypes = null;
		MCDResponseParameters responseParameters_subSystemsVwSystemNameOrEngineTypes = null;
		long numberOfSubSystemsVwSystemNameOrEngineTypes = 0;
		MCDResponseParameter responseParameter_subSystemsVwSystemNameOrEngineType = null;
		MCDResponseParameters responseParameters_subSystemsVwSystemNameOrEngineType = null;
		Integer subSystemNodeAddress = null;
		String vwSystemNameOrEngineType = null;
		SubSystemInformation currentSubSystemInformation = null;

		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(...).");

		// Get number of expected subsystem identifications.
		try {
			// The cast to short keeps only the low 16 bits of the uint32 value, so 65536 becomes 0
			// and 40000 becomes -25536. The count comparison below works on these narrowed values.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of retrieved subsystem identifications.
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// This flag is only ever set to true here and never cleared. Once one record reports equal
		// counts, a later record with unequal counts leaves it true.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedVwSystemNameOrEngineTypesRetrieved = true;
		}

		// Get response parameters for sub systems VW system names or engine types.
		try {
			responseParameter_subSystemsVwSystemNameOrEngineTypes = pResponseParametersDataRecord
					.getItemByName("Param_SubSyVWSysteNamesOrEnginTypes");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of sub systems VW system names or engine types.
		try {
			responseParameters_subSystemsVwSystemNameOrEngineTypes = responseParameter_subSystemsVwSystemNameOrEngineTypes
					.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of nested response parameters of sub systems VW system names or engine types, i.e. the number of
		// result sets.
		try {
			numberOfSubSystemsVwSystemNameOrEngineTypes = responseParameters_subSystemsVwSystemNameOrEngineTypes
					.getCount();
			logger.debug("Number of subSystem VW System Name Or Engine Types: "
					+ numberOfSubSystemsVwSystemNameOrEngineTypes);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Loop for each result set of sub systems VW system names or engine types.
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSystemNameOrEngineTypes; currentSubSystemVwSparePartNumber++) {
			// Get a single sub systems VW system name or engine type - nested response parameter.
			try {
				// Any failure inside this loop returns at once. Entries already updated in earlier
				// iterations keep their new values, so a failed record can leave the map partly
				// updated.
				responseParameter_subSystemsVwSystemNameOrEngineType = responseParameters_subSystemsVwSystemNameOrEngineTypes
						.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber
						+ " of response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of a single sub systems VW system name or engine type.
			try {
				responseParameters_subSystemsVwSystemNameOrEngineType = responseParameter_subSystemsVwSystemNameOrEngineType
						.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber
						+ " of response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system node address.
			try {
				// getUint32 yields a long. The cast to int and autoboxing give an Integer key,
				// which is what containsKey needs to match, since a Long key would never equal an
				// Integer key in the map.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSystemNameOrEngineType
						.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get VW system name or engine type.
			try {
				vwSystemNameOrEngineType = responseParameters_subSystemsVwSystemNameOrEngineType
						.getItemByName("Param_VWSysteNameOrEnginType").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_VWSysteNameOrEnginType\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Set VW system name or engine type to sub system information.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// %04X pads to at least four upper-case hex digits, so 0x1A prints as 001A. Wider
				// values print in full.
				logger.warn("Ignoring VW System Name Or Engine Type for sub system with " + "unexpected subsystem node address 0x"
						+ String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// Every entry under the same node address gets the same value. A later result set
				// with the same address overwrites what an earlier one set.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW System Name Or Engine Type for sub system with subsystem "
							+ "node address 0x" + currentSubSystemInformation.getHexId() + " and name \""
							+ currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSystemNameOrEngineType);
					currentSubSystemInformation.setSystemName(vwSystemNameOrEngineType);
				}
			}

		}

		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(...).");

		return currentJobStatus;
	}

	/**
	 * Copies each result set's five OBD class fields onto every map entry with a matching node
	 * address. The failure and empty-record rules match the name or engine type handler. All five
	 * fields are read before any entry is changed, so a read failure never leaves one entry with
	 * only some fields updated.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListOBDClassDescription(
			final MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsObdClassDescriptions = null;
		MCDResponseParameters responseParameters_subSystemsObdClassDescriptions = null;
		long numberOfSubSystemsObdClassDecriptions = 0;
		MCDResponseParameter responseParameter_currentSubSystemObdClassDescriptions = null;
		MCDResponseParameters responseParameters_currentSubSystemObdClassDescriptions = null;
		Integer subSystemNodeAddress = null;
		String subSystemName = null;
		MCDResponseParameter responseParameter_OBDClassDescription = null;
		MCDResponseParameters responseParameters_OBDClassDescription = null;
		String secondaryObdComponent = null;
		String secondaryObdEcu = null;
		String primaryObdEcuMilMaster = null;
		String primaryObdEcuNoMilMaster = null;
		String fullFunctionalCodeClear = null;
		SubSystemInformation currentSubSystemInformation = null;

		logger.trace("Entering handleDataRecordSlaveListsSlaveListOBDClassDescription(...).");

		// Get number of expected subsystem identifications.
		try {
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of retrieved subsystem identifications.
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// As in the name or engine type handler, the flag is only set to true here and is never
		// cleared.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedOBDClassDescriptionsRetrieved = true;
		}

		// Get response parameters for sub systems OBD class descriptions.
		try {
			responseParameter_subSystemsObdClassDescriptions = pResponseParametersDataRecord
					.getItemByName("Param_SubSyOBDClassDescr");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of sub systems OBD class descriptions.
		try {
			responseParameters_subSystemsObdClassDescriptions = responseParameter_subSystemsObdClassDescriptions
					.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of nested response parameters of sub systems OBD class descriptions, i.e. the number of
		// result sets.
		try {
			numberOfSubSystemsObdClassDecriptions = responseParameters_subSystemsObdClassDescriptions.getCount();
			logger.debug("Number of subSystems OBD Class Descriptions: " + numberOfSubSystemsObdClassDecriptions);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Loop for each result set of sub systems OBD class descriptions.
		for (long currentSubSystemObdClassDescriptions = 0; currentSubSystemObdClassDescriptions < numberOfSubSystemsObdClassDecriptions; currentSubSystemObdClassDescriptions++) {
			// Get a single sub systems OBD class description - nested response parameter.
			try {
				responseParameter_currentSubSystemObdClassDescriptions = responseParameters_subSystemsObdClassDescriptions
						.getItemByIndex(currentSubSystemObdClassDescriptions);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of a single sub systems OBD class descriptions.
			try {
				responseParameters_currentSubSystemObdClassDescriptions = responseParameter_currentSubSystemObdClassDescriptions
						.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system node address.
			try {
				subSystemNodeAddress = (int) responseParameters_currentSubSystemObdClassDescriptions
						.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system name.
			try {
				subSystemName = responseParameters_currentSubSystemObdClassDescriptions.getItemByName("Param_SubSyName")
						.getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get response parameters for sub system OBD class descriptions.
			try {
				responseParameter_OBDClassDescription = responseParameters_currentSubSystemObdClassDescriptions
						.getItemByName("Param_OBDClassDescr");
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_OBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of sub systems OBD class descriptions.
			try {
				responseParameters_OBDClassDescription = responseParameter_OBDClassDescription.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_OBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get secondary OBD component.
			try {
				secondaryObdComponent = responseParameters_OBDClassDescription.getItemByName("Param_SeconOBDCompo")
						.getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SeconOBDCompo\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get secondary OBD ECU.
			try {
				secondaryObdEcu = responseParameters_OBDClassDescription.getItemByName("Param_SeconOBDECU").getValue()
						.getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SeconOBDECU\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get primary OBD ECU/no MIL master.
			try {
				primaryObdEcuNoMilMaster = responseParameters_OBDClassDescription
						.getItemByName("Param_PrimaOBDECUNoMILMaste").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_PrimaOBDECUNoMILMaste\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get primary OBD ECU/MIL master.
			try {
				primaryObdEcuMilMaster = responseParameters_OBDClassDescription
						.getItemByName("Param_PrimaOBDECUMILMaste").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_PrimaOBDECUMILMaste\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get full functional code/clear.
			try {
				fullFunctionalCodeClear = responseParameters_OBDClassDescription
						.getItemByName("Param_FullFunctCodeClear").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_FullFunctCodeClear\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Set sub system OBD class description to sub system information.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				logger.warn("Ignoring OBD ClassDesciptions for sub system with unexpected "
						+ "subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// All five values come from the same result set, so an entry's OBD fields always
				// change together.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting OBD ClassDesciption for sub system with subsystem node "
							+ "address 0x" + currentSubSystemInformation.getHexId() + " and name \""
							+ currentSubSystemInformation.getSystemNameInternal() + "\".");
					currentSubSystemInformation.setSecondaryObdComponent(secondaryObdComponent);
					currentSubSystemInformation.setSecondaryObdEcu(secondaryObdEcu);
					currentSubSystemInformation.setPrimaryObdEcuMilMaster(primaryObdEcuMilMaster);
					currentSubSystemInformation.setPrimaryObdEcuNoMilMaster(primaryObdEcuNoMilMaster);
					currentSubSystemInformation.setFullFunctionalCodeClear(fullFunctionalCodeClear);
				}
			}
		}

		logger.trace("Leaving handleDataRecordSlaveListsSlaveListOBDClassDescription(...).");

		return currentJobStatus;
	}
}
