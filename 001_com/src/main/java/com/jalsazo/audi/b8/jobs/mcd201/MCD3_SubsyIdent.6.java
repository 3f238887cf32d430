package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.List;
import java.util.Map;

/**
 * Fills the SubSystemInformation entries from three data records: presence bits, spare part
 * numbers and software version numbers. Each handler returns on the first failed read. Entries
 * updated before that failure keep their new values.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {
	
	/**
	 * Becomes true once a spare part record reports as many retrieved identifications as expected.
	 */
	private boolean allExpectedVwSparePartNumbersRetrieved = false;
	/**
	 * Becomes true once a software version record reports as many retrieved identifications as
	 * expected.
	 */
	private boolean allExpectedVwSoftwareVersionNumbersRetrieved = false;
	/**
	 * Counts only bits reported as "online" in the most recent presence record.
	 */
	private int numberOfIdentifiedSubsystems = 0;

	/**
	 * This array is dereferenced without a null check in
	 * handleDataRecordSlaveListsSlaveComponentListPresent, so it has to be filled before that
	 * handler runs. Its order defines which presence bit belongs to which subsystem.
	 */
	private SubSystemInformation[] subSystemInformations = null;
	
	/**
	 * Map of subsystem node address to all sub system information objects with that address.
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_SubSyPrese * 8 = Param_SubSyPreseBit0 + ... + Param_SubSyPreseBit7</li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListPresent(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		MCDResponseParameter	responseParameter_subSystemsPresent = null;
		MCDResponseParameters	responseParameters_subSystemsPresent = null;
		long					numberOfSubSystemsPresentBytes = 0;
		MCDResponseParameter	responseParameter_subSystemsPresentByte = null;
		MCDResponseParameters	responseParameters_subSystemsPresentByte = null;
		String					subSystemPresent = null;
		SubSystemInformation currentSubSystemInformation = null;
		// The counter is reset before any read. On an early failure it therefore reads 0, or only
		// the online bits counted so far.
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListPresent(...).");
		// Reset the number of identified sub systems.
		numberOfIdentifiedSubsystems = 0;
		// Get response parameter with SHORT-NAME "Param_SubSyPrese"
		try {
			responseParameter_subSystemsPresent = pResponseParametersDataRecord.getItemByName("Param_SubSyPrese");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyPrese"
		try {
			responseParameters_subSystemsPresent = responseParameter_subSystemsPresent.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of sub systems present bytes
		try {
			// A count of 0 skips the loop. All entries then keep their previous present value, and
			// the counter stays 0.
			numberOfSubSystemsPresentBytes = responseParameters_subSystemsPresent.getCount();
			logger.debug("Number of subSystem present bytes: " + numberOfSubSystemsPresentBytes);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every sub systems present byte
		for (long currentSubSystemPresentByte = 0; currentSubSystemPresentByte < numberOfSubSystemsPresentBytes; currentSubSystemPresentByte++) {
			try {
				responseParameter_subSystemsPresentByte = responseParameters_subSystemsPresent.getItemByIndex(currentSubSystemPresentByte);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemPresentByte + " of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			try {
				responseParameters_subSystemsPresentByte = responseParameter_subSystemsPresentByte.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemPresentByte + " of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Loop for every sub systems bit '0 ... 7'
			for (int currentPresentBit = 0; currentPresentBit < 8; currentPresentBit++) {
				try {
					// The parameter name is built from the bit index, for example
					// "Param_SubSyPreseBit3" for bit 3. Each byte must contain all eight bit
					// parameters up to the bounds check.
					subSystemPresent = responseParameters_subSystemsPresentByte.getItemByName("Param_SubSyPreseBit" + Long.toString(currentPresentBit)).getValue().getValueAsString();
				} catch (MCDException mcde) {
					logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyPreseBit" + Long.toString(currentPresentBit) + "\".");
					logger.logThrowable(mcde);
					currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
					return currentJobStatus;
				}
				
				// Break off retrieving subsystem present data if
				// an unexpected bit is received
				if (((currentSubSystemPresentByte * 8) + currentPresentBit) >= subSystemInformations.length) {
					// This break only ends the bit loop for the current byte, and the outer byte
					// loop keeps going. Each later byte still reads its bit 0 value before
					// breaking again, so a missing bit parameter there still returns
					// EXCEPTION_CAUGHT. Example: with 10 entries and 2 bytes, byte 1 bits 0 and 1
					// map to indices 8 and 9, and bit 2 gives index 10, which stops the loop.
					break;
				}
				
				// Presence bits map one to one onto the array in order, with index = byte * 8 +
				// bit. For example, byte 2 bit 3 is entry 19.
				currentSubSystemInformation = subSystemInformations[(int) (currentSubSystemPresentByte * 8) + currentPresentBit];
				// Only "online" increments the counter. Any value other than "offline" or "online"
				// is passed to setPresent unchanged and is not counted.
				if (subSystemPresent.equals("offline")) {
					// The values are stored as "no" and "yes" rather than as the raw response
					// strings.
					subSystemPresent = "no";
				} else if (subSystemPresent.equals("online")) {
					subSystemPresent = "yes";
					numberOfIdentifiedSubsystems++;
				}
				
				logger.debug("Setting present for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + subSystemPresent);
				// The value is stored for every bit within range, including bits reported as
				// offline.
				currentSubSystemInformation.setPresent(subSystemPresent);
			}

		}
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListPresent(...).");
		return currentJobStatus;
	}
	
	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_NumbeOfExpecSubSyIdent</li>
	 * 	<li>Param_NumbeOfRetriSubSyIdent</li>
	 * 	<li>Param_SubSyVWSparePartNumbe * n = Param_SubSyNodeAddre, Param_VWSparePartNumbe</li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSparePartNumber(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short					numberOfExpectedSubsystemIdentifications = 0;
		short					numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSparePartNumbers = null;
		MCDResponseParameters	responseParameters_subSystemsVwSparePartNumbers = null;
		long					numberOfSubSystemsVwSparePartNumbers = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSparePartNumber = null;
		MCDResponseParameters	responseParameters_subSystemsVwSparePartNumber = null;
		Integer					subSystemNodeAddress = null;
		String					vwSparePartNumber = null;
		SubSystemInformation currentSubSystemInformation = null;
		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSparePartNumber(...).");
		// Extract number of expected subsystem identifications
		try {
			// getUint32 is narrowed to short, so only the low 16 bits are kept. For example, 65535
			// becomes -1 and 65536 becomes 0. The comparison below uses both narrowed values.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Extract number of retrieved subsystem identifications
		try {
			// This is narrowed to short the same way as the expected count. Two values that differ
			// only above bit 15 therefore compare as equal.
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Check if all expected VW Spare Part Numbers have been retrieved
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			// This flag is set before the list is parsed. It stays true even if a later read in
			// this method returns EXCEPTION_CAUGHT. These handlers only ever set it to true, never
			// back to false.
			allExpectedVwSparePartNumbersRetrieved = true;
		}
		// Get response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			responseParameter_subSystemsVwSparePartNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWSparePartNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			responseParameters_subSystemsVwSparePartNumbers = responseParameter_subSystemsVwSparePartNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			// If the count is 0, no spare part numbers are changed, but the completeness flag
			// above may already be set.
			numberOfSubSystemsVwSparePartNumbers = responseParameters_subSystemsVwSparePartNumbers.getCount();
			logger.debug("Number of subSystem VW Spare Part Numbers: " + numberOfSubSystemsVwSparePartNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSparePartNumbers; currentSubSystemVwSparePartNumber++) {
			// Get nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
			try {
				responseParameter_subSystemsVwSparePartNumber = responseParameters_subSystemsVwSparePartNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Get response parameters of nested response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
			try {
				responseParameters_subSystemsVwSparePartNumber = responseParameter_subSystemsVwSparePartNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			
			// Extract subsystem node address
			try {
				// The unsigned 32-bit value is cast to int and boxed for the map lookup. Values
				// above Integer.MAX_VALUE turn negative and cannot match a positive key.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSparePartNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Extract VW Spare Part Number
			try {
				vwSparePartNumber = responseParameters_subSystemsVwSparePartNumber.getItemByName("Param_VWSparePartNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_VWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			// Check if a sub system with the retrieved subsystem node address is valid
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// Warn in logger
				logger.warn("Ignoring VW Spare Part Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// loop over all sub system information objects with a subsystem node address equal to retrieved subsystem node address
				for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					// Every entry that shares this node address gets the same number. If the
					// response repeats an address, the later value overwrites the earlier one.
					currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW Spare Part Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSparePartNumber);
					// Entries whose address never appears in the record keep any spare part number
					// they had before.
					currentSubSystemInformation.setSparePartNumber(vwSparePartNumber);
				}

			}
			
		}		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSparePartNumber(...).");
		return currentJobStatus;
	}
	
	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_NumbeOfExpecSubSyIdent</li>
	 * 	<li>Param_NumbeOfRetriSubSyIdent</li>
	 * 	<li>Param_SubSyVWAppliSoftwVersiNumbe * n = Param_SubSyNodeAddre, Param_VWAppliSoftwVersiNumbe </li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short					numberOfExpectedSubsystemIdentifications = 0;
		short					numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSoftwareVersionNumbers = null;
		MCDResponseParameters	responseParameters_subSystemsVwSoftwareVersionNumbers = null;
		long					numberOfSubSystemsVwSoftwareVersionNumbers = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSoftwareVersionNumber = null;
		MCDResponseParameters	responseParameters_subSystemsVwSoftwareVersionNumber = null;
		Integer					subSystemNodeAddress = null;
		String					vwSoftwareVersionNumber = null;
		SubSystemInformation	currentSubSystemInformation = null;
		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(...).");
		// Extract number of expected subsystem identifications
		try {
			// The value is narrowed to short, so only the low 16 bits take part in the
			// completeness check.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Extract number of retrieved subsystem identifications
		try {
			// This is narrowed like the expected count, so values differing only above bit 15
			// count as equal.
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Check if all expected VW Software Version Numbers have been retrieved
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			// This is set before the list is parsed, so it stays true even if a later read returns
			// EXCEPTION_CAUGHT. These handlers never set it back to false.
			allExpectedVwSoftwareVersionNumbersRetrieved = true;
		}
		// Get response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			responseParameter_subSystemsVwSoftwareVersionNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWAppliSoftwVersiNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			responseParameters_subSystemsVwSoftwareVersionNumbers = responseParameter_subSystemsVwSoftwareVersionNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			// If the count is 0, no version numbers are changed, but the completeness flag above
			// may already be set.
			numberOfSubSystemsVwSoftwareVersionNumbers = responseParameters_subSystemsVwSoftwareVersionNumbers.getCount();
			logger.debug("Number of subSystem VW Software Version Numbers: " + numberOfSubSystemsVwSoftwareVersionNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSoftwareVersionNumbers; currentSubSystemVwSparePartNumber++) {
			// Get nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
			try {
				responseParameter_subSystemsVwSoftwareVersionNumber = responseParameters_subSystemsVwSoftwareVersionNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Get response parameters of nested response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
			try {
				responseParameters_subSystemsVwSoftwareVersionNumber = responseParameter_subSystemsVwSoftwareVersionNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}

			// Extract subsystem node address
			try {
				// The same unsigned-to-int cast as in the spare part handler applies here. The
				// boxed Integer has to equal a map key for the value to be stored.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSoftwareVersionNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Extract VW Software Version Number
			try {
				vwSoftwareVersionNumber = responseParameters_subSystemsVwSoftwareVersionNumber.getItemByName("Param_VWAppliSoftwVersiNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_VWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			// Check if a sub system with the retrieved subsystem node address is valid
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// Warn in logger
				logger.warn("Ignoring VW Software Version Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// loop over all sub system information objects with a subsystem node address equal to retrieved subsystem node address
				for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					// All entries with this node address receive the same version number. A
					// repeated address in the response overwrites the earlier value.
					currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW Software Version Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSoftwareVersionNumber);
					// Entries whose address is absent from this record keep any earlier version
					// number.
					currentSubSystemInformation.setSoftwareVersionNumber(vwSoftwareVersionNumber);
				}

			}
		}
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(...).");
		return currentJobStatus;

	}
}
