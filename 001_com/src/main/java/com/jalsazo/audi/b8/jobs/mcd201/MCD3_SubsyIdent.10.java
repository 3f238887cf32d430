package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Job that copies configuration and programming hashes from slave-list data records onto
 * SubSystemInformation entries, matched by subsystem node address.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl
{
	/**
	 * Only ever set to true within this class, so once a record reports matching counts it stays
	 * true.
	 */
	private boolean allExpectedConfigurationHashesRetrieved = false;

	/**
	 * Only ever set to true within this class, so once a record reports matching counts it stays
	 * true.
	 */
	private boolean allExpectedProgrammingHashesRetrieved = false;

	/**
	 * Keyed by subsystem node address, with a list per key because several entries may share one
	 * address. Both handlers call containsKey and get on it without a null check, so it must be
	 * filled before either handler runs.
	 */
	private Map<Integer,List<SubSystemInformation>> subSystemInformationsMap = null;

	/**
	 * Handle data record of type "SLAVE-LISTS_SLAVE-LIST_CONFIGURATION-HASH".
	 *
	 * @param pResponseParametersDataRecord
	 *            MCDResponseParameters object containing all parameters of the data record currently utilized.
	 *
	 * @return job status indicating whether handling was successful or not.
	 */
	@SuppressWarnings({ "boxing" })
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListConfigurationHash(MCDResponseParameters pResponseParametersDataRecord)
	{
		// Never reassigned, so the method returns either this status or EXCEPTION_CAUGHT.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;

		MCDResponseParameter responseParameter_subSystemsConfigurationHashes = null;
		MCDResponseParameters responseParameters_subSystemsConfigurationHashes = null;

		long numberOfSubSystemsConfigurationHashes = 0;

		MCDResponseParameter responseParameter_currentSubSystemConfigurationHash = null;
		MCDResponseParameters responseParameters_currentSubSystemConfigurationHash = null;

		Integer subSystemNodeAddress = null;
		String subSystemName = null;

		SubSystemInformation currentSubSystemInformation = null;

		byte[] configurationHash = null;


		logger.trace("Entering handleDataRecordSlaveListsSlaveListConfigurationHash(...).");


		// Obtain the number of expected sub system identifications.
		try
		{
			// The cast to short keeps only the low 16 bits of the unsigned value, so counts above
			// 32767 turn negative. The equality check below compares these 16-bit values.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the number of retrieved sub system identifications.
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Check whether all expected configuration hashes have been retrieved or not.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			// Note: All expected configuration hashes successfully retrieved.
			this.allExpectedConfigurationHashesRetrieved = true;
		}


		// Obtain data object encapsulating the parameters/values of the sub system configuration hashes.
		try
		{
			// The flag above depends only on the two counts in the record, not on how many hashes
			// get stored. It is set before this list is parsed, so it stays true even if a later
			// step returns EXCEPTION_CAUGHT.
			responseParameter_subSystemsConfigurationHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyConfiHashe");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the response parameters encapsulating the current sub system configuration hashes parameters.
		try
		{
			responseParameters_subSystemsConfigurationHashes = responseParameter_subSystemsConfigurationHashes.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Determine the number of the nested response parameters (= number of configuration hashes).
		try
		{
			// A count of 0 skips the loop, and the method reports success without storing any
			// hash.
			numberOfSubSystemsConfigurationHashes = responseParameters_subSystemsConfigurationHashes.getCount();

			logger.debug("Number of subSystems configuration hashes: " + numberOfSubSystemsConfigurationHashes);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Iterate over nested response parameters in order to extract each of the configuration hash data.
		for (long currentSubSystemConfigurationHash=0; currentSubSystemConfigurationHash<numberOfSubSystemsConfigurationHashes; currentSubSystemConfigurationHash++)
		{
			// Obtain container encapsulating parameters of the current configuration hash.
			try
			{
				// Any failure inside the loop returns at once. Hashes already stored for earlier
				// items stay in place, so a failed record can leave a partial update.
				responseParameter_currentSubSystemConfigurationHash = responseParameters_subSystemsConfigurationHashes.getItemByIndex(currentSubSystemConfigurationHash);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemConfigurationHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyConfiHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain response parameters encapsulating the parameters of the current configuration hash.
			try
			{
				responseParameters_currentSubSystemConfigurationHash = responseParameter_currentSubSystemConfigurationHash.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemConfigurationHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyConfiHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem node address.
			try
			{
				// The int is boxed to Integer, matching the map's key type for containsKey and
				// get.
				subSystemNodeAddress = (int)responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem name.
			try
			{
				subSystemName = responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain the configuration hash.
			try
			{
				// clone() gives this iteration its own array. Every entry under the node address
				// then receives that same array instance.
				configurationHash = (responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_ConfiHash").getValue().getBytefield()).clone();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_ConfiHash\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Check whether the current subsystem is expected or not.
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				// %04X pads to at least four hex digits, so 26 prints as 001A. Larger addresses
				// print in full.
				logger.warn("Ignoring configuration hash for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");

				// Note: Ignore this configuration hash.
				continue;
			}


			// Note: Several subsystem information entries may share the same subsystem node address.
			for (int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				// If the record names the same node address twice, the later hash overwrites the
				// earlier one on every entry at that address.
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);


				// Debug output.
				logger.debug("Setting configuration hash for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + Arrays.toString(configurationHash));


				// Store the obtained configuration hash.
				(currentSubSystemInformation).setConfigurationHash(configurationHash);
			}
		}


		logger.trace("Leaving handleDataRecordSlaveListsSlaveListConfigurationHash(...).");

		return(currentJobStatus);
	}


	/**
	 * Handle data record of type "SLAVE-LISTS_SLAVE-LIST_PROGRAMMING-HASH".
	 *
	 * @param pResponseParametersDataRecord
	 *            MCDResponseParameters object containing all parameters of the data record currently utilized.
	 *
	 * @return job status indicating whether handling was successful or not.
	 */
	@SuppressWarnings({ "boxing" })
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListProgrammingHash(MCDResponseParameters pResponseParametersDataRecord)
	{
		// Never reassigned, so the method returns either this status or EXCEPTION_CAUGHT.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;

		MCDResponseParameter responseParameter_subSystemsProgrammingHashes = null;
		MCDResponseParameters responseParameters_subSystemsProgrammingHashes = null;

		long numberOfSubSystemsProgrammingHashes = 0;

		MCDResponseParameter responseParameter_currentSubSystemProgrammingHash = null;
		MCDResponseParameters responseParameters_currentSubSystemProgrammingHash = null;

		Integer subSystemNodeAddress = null;
		String subSystemName = null;

		SubSystemInformation currentSubSystemInformation = null;

		byte[] programmingHash = null;


		logger.trace("Entering handleDataRecordSlaveListsSlaveListProgrammingHash(...).");


		// Obtain the number of expected sub system identifications.
		try
		{
			// As in the configuration handler, the cast keeps only the low 16 bits, and the check
			// below compares the truncated counts.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the number of retrieved sub system identifications.
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Check whether all expected programming hashes have been retrieved or not.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			// Note: All expected programming hashes successfully retrieved.
			this.allExpectedProgrammingHashesRetrieved = true;
		}


		// Obtain data object encapsulating the parameters/values of the sub system programming hashes.
		try
		{
			// The programming flag is set from the counts alone, before this list is parsed, so
			// later failures do not clear it.
			responseParameter_subSystemsProgrammingHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyProgrHashe");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the response parameters encapsulating the current sub system programming hashes parameters.
		try
		{
			responseParameters_subSystemsProgrammingHashes = responseParameter_subSystemsProgrammingHashes.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Determine the number of the nested response parameters (= number of programming hashes).
		try
		{
			// A count of 0 skips the loop and reports success with no hash stored.
			numberOfSubSystemsProgrammingHashes = responseParameters_subSystemsProgrammingHashes.getCount();

			logger.debug("Number of subSystems programming hashes: " + numberOfSubSystemsProgrammingHashes);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Iterate over nested response parameters in order to extract each of the programming hash data.
		for (long currentSubSystemProgrammingHash=0; currentSubSystemProgrammingHash<numberOfSubSystemsProgrammingHashes; currentSubSystemProgrammingHash++)
		{
			// Obtain container encapsulating parameters of the current programming hash.
			try
			{
				// A failure here returns at once and leaves hashes from earlier items already
				// stored.
				responseParameter_currentSubSystemProgrammingHash = responseParameters_subSystemsProgrammingHashes.getItemByIndex(currentSubSystemProgrammingHash);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemProgrammingHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyProgrHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain response parameters encapsulating the parameters of the current programming hash.
			try
			{
				responseParameters_currentSubSystemProgrammingHash = responseParameter_currentSubSystemProgrammingHash.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemProgrammingHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyProgrHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem node address.
			try
			{
				// Boxed to Integer to match the map's key type.
				subSystemNodeAddress = (int)responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem name.
			try
			{
				subSystemName = responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain the programming hash.
			try
			{
				programmingHash = responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_ProgrHash").getValue().getBytefield();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_ProgrHash\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Check whether the current subsystem is expected or not.
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				// Unknown addresses only produce a warning. The record still counts as handled
				// successfully.
				logger.warn("Ignoring programming hash for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");

				// Note: Ignore this programming hash.
				continue;
			}


			// Note: Several subsystem information entries may share the same subsystem node address.
			for (int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				// Every entry under this address receives the same array returned by getBytefield.
				// A repeated address in the record overwrites earlier values.
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);


				// Debug output.
				logger.debug("Setting programming hash for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + Arrays.toString(programmingHash));


				// Store the obtained programming hash.
				(currentSubSystemInformation).setProgrammingHash(programmingHash);
			}
		}


		logger.trace("Leaving handleDataRecordSlaveListsSlaveListProgrammingHash(...).");

		return(currentJobStatus);
	}
}
