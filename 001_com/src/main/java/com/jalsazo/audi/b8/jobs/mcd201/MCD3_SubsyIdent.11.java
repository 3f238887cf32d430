package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Fills the data set identification and data set name of the known subsystem entries from a slave
 * list data set description record. Entries are matched by subsystem node address.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl
{
	/**
	 * Set to true once a record reports as many retrieved as expected identifications. Nothing in
	 * this class sets it back to false.
	 */
	private boolean allExpectedDataSetDescriptionsRetrieved = false;
	/**
	 * Maps a node address to the subsystem entries that share it. It is read without a null check,
	 * so it must be set before a record with at least one description is handled.
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;
	
	/**
	 * Returns EXCEPTION_CAUGHT as soon as any parameter lookup fails, and entries already updated
	 * from earlier descriptions keep their new data. Otherwise it returns
	 * SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS, also when descriptions were skipped for
	 * unknown addresses.
	 */
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListDataSetDescription(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsDataSetDescriptions = null;
		MCDResponseParameters responseParameters_subSystemsDataSetDescriptions = null;
		long numberOfSubSystemsDataSetDescriptions = 0;
		MCDResponseParameter responseParameter_currentSubSystemDataSetDescription = null;
		MCDResponseParameters responseParameters_currentSubSystemDataSetDescription = null;
		Integer subSystemNodeAddress = null;
		String subSystemName = null;
		SubSystemInformation currentSubSystemInformation = null;
		byte[] responseBytefield = null;
		byte[] dataSetIdent = null;
		byte[] dataSetIdentConcatenated = null;
		byte[] dataSetName = null;
		byte[] dataSetNameConcatenated = null;
		TreeSet<Integer> usedSSNAs = new TreeSet<Integer>();
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveListDataSetDescription(...).");
		
		// Walk up the parent chain to the response to get its raw bytes (object type 1055 is skipped over its parent parameter):
		MCDResponseParameters parentIterator = pResponseParametersDataRecord;
		try
		{
			// The walk ends at the first ancestor of type 1054, which is then cast to MCDResponse.
			// A failure here is swallowed and leaves responseBytefield null.
			while(!(parentIterator.getParent().getObjectType()==1054))
			{
				if(parentIterator.getParent().getObjectType()==1055)
					parentIterator = ((MCDResponseParameters)((MCDResponseParameter)parentIterator.getParent()).getParent());
				else
					parentIterator = ((MCDResponseParameters)parentIterator.getParent());
			}
			MCDResponse response = ((MCDResponse)parentIterator.getParent());
			responseBytefield = response.getResponseMessage().getBytefield();
		}
		catch (MCDException e) 
		{
		} /*try-catch*/
		
		try
		{
			// Both counts are cut to their low 16 bits before the comparison below, and only those
			// bits decide whether everything was retrieved.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			allExpectedDataSetDescriptionsRetrieved = true;
		}
		
		try
		{
			responseParameter_subSystemsDataSetDescriptions = pResponseParametersDataRecord.getItemByName("Param_SubSyDataSetDescr");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParameters_subSystemsDataSetDescriptions = responseParameter_subSystemsDataSetDescriptions.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemsDataSetDescriptions = responseParameters_subSystemsDataSetDescriptions.getCount();
			logger.debug("Number of subSystems data set identifications: " + numberOfSubSystemsDataSetDescriptions);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Fixed layout used only for the logged helper arrays: each description takes 21 bytes
		// after a 5-byte prefix, so description 2 starts at 5 + 2 * 21 = 47.
		short pduPayloadOffset = 5;
		short datasetDescriptionOffset = 21;
		int currentStartIndex = 0;
		
		logger.debug("Begin parsing of data set identifications ...");
		for(int currentSubSystemDataSetIdentification = 0; currentSubSystemDataSetIdentification < numberOfSubSystemsDataSetDescriptions; currentSubSystemDataSetIdentification++)
		{
			try
			{
				responseParameter_currentSubSystemDataSetDescription = responseParameters_subSystemsDataSetDescriptions.getItemByIndex(currentSubSystemDataSetIdentification);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemDataSetIdentification + " of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParameters_currentSubSystemDataSetDescription = responseParameter_currentSubSystemDataSetDescription.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemDataSetIdentification + " of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				subSystemNodeAddress = (int)responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				subSystemName = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyName" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// Initialize helper arrays 'dataSetIdent' and 'dataSetName':
			dataSetIdent = new byte[7];
			// dataSetIdent (7 bytes) and dataSetName (14 bytes) are built from fixed offsets and
			// appear only in the debug log. The stored data comes from the parameter byte
			// positions further down.
			dataSetName = new byte[14];
			// Calculate currentStartIndex (response byte field offset):
			currentStartIndex = pduPayloadOffset + (currentSubSystemDataSetIdentification * datasetDescriptionOffset); 
			logger.debug("  currentStartIndex = " + currentStartIndex);
			// Filling dataSetIdent with the data set ID:
			System.arraycopy(responseBytefield, currentStartIndex+2, dataSetIdent, 0, 2);
			// Filling dataSetName with the data set ID --> index 0:
			System.arraycopy(responseBytefield, currentStartIndex+2, dataSetName, 0, 2);
			// Filling dataSetName with the name bytes --> index 2:
			System.arraycopy(responseBytefield, currentStartIndex+4, dataSetName, 2, 12);
			// Filling dataSetIdent --> index 2, offset +16
			System.arraycopy(responseBytefield, currentStartIndex+16, dataSetIdent, 2, 4);
			// Filling dataSetIdent --> index 6, offset +20
			System.arraycopy(responseBytefield, currentStartIndex+20, dataSetIdent, 6, 1);
			// Byte positions reported by the parameters are shifted by 1 for the first description
			// and by 4 for every later one before they index the raw response.
			int dataOffset = currentSubSystemDataSetIdentification==0 ? 1 : 4; 
			int dataSetIDLen = 0, dataSetIDPos = 0, 
					dataSetNameLen = 0, dataSetNamePos = 0,
					dataSetVersiLen = 0, dataSetVersiPos = 0,
					dataSetStatusLen = 0, dataSetStatusPos = 0;
			try
			{
				logger.debug("    rpl = " + responseParameter_currentSubSystemDataSetDescription.getByteLength());
				logger.debug("    rpp = " + responseParameter_currentSubSystemDataSetDescription.getBytePos());
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetID");
				dataSetIDLen = (int)p.getByteLength();
				logger.debug("    dataSetID ByteLength = " + p.getByteLength());
				dataSetIDPos = (int)p.getBytePos();
				logger.debug("    dataSetID BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetID" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetName");
				dataSetNameLen = (int)p.getByteLength();
				logger.debug("    dataSetName ByteLength = " + p.getByteLength());
				dataSetNamePos = (int)p.getBytePos();
				logger.debug("    dataSetName BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetName" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetVersi");
				dataSetVersiLen = (int)p.getByteLength();
				logger.debug("    dataSetVersion ByteLength = " + p.getByteLength());
				dataSetVersiPos = (int)p.getBytePos();
				logger.debug("    dataSetVersion BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetVersi" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetStatu");
				dataSetStatusLen = (int)p.getByteLength();
				logger.debug("    dataSetStatus ByteLength = " + p.getByteLength());
				dataSetStatusPos = (int)p.getBytePos();
				logger.debug("    dataSetStatus BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetStatu" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			
			/* Layout of the assembled arrays:
			 * dataSetIdentSN:
			 * 	dataSetID, dataSetVersi, dataSetStatus
			 * dataSetNameSN:
			 * 	dataSetID; dataSetName
			 */

			// Create data set identification:
			byte[] dataSetIdentSN = new byte [ dataSetIDLen + dataSetVersiLen + dataSetStatusLen]; 
			// The order is ID, version, status. With a 2-byte ID, a 4-byte version and a 1-byte
			// status, the result is 7 bytes with the version starting at index 2.
			System.arraycopy(responseBytefield, dataSetIDPos + dataOffset, dataSetIdentSN, 0, dataSetIDLen);
			System.arraycopy(responseBytefield, dataSetVersiPos + dataOffset, dataSetIdentSN, dataSetIDLen, dataSetVersiLen);
			System.arraycopy(responseBytefield, dataSetStatusPos + dataOffset, dataSetIdentSN, dataSetIDLen + dataSetVersiLen, dataSetStatusLen);

			// Create data set name:
			byte[] dataSetNameSN = new byte[  dataSetIDLen + dataSetNameLen ];
			// The order is ID, then name, with no counter; the counter is added only when the name
			// is stored.
			System.arraycopy(responseBytefield, dataSetIDPos + dataOffset,   dataSetNameSN, 0,        dataSetIDLen);
			System.arraycopy(responseBytefield, dataSetNamePos + dataOffset, dataSetNameSN, dataSetIDLen, dataSetNameLen);
			
			// Descriptions for addresses not in the map are dropped with a warning and are never
			// added to usedSSNAs.
			if(!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				logger.warn("Ignoring data set identification and data set name for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress.intValue()) + "!");
				continue;
			}
			// Every entry in the list for this address receives these same array instances, not
			// copies.
			byte[] workingDataSetIdent = (dataSetIdentSN);
			byte[] workingDataSetName = (dataSetNameSN); 
			for(int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				logger.debug("  Working with ODX parameter indexing");
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
				
				logger.debug("  !Adding data set identification and data set name for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" : " + Conversions.byteArray2String(dataSetIdent)  + " ; " + Conversions.byteArray2String(dataSetName));
				logger.debug("  Adding data set identification and data set name for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" : " + Conversions.byteArray2String(dataSetIdentSN) + " ; " + Conversions.byteArray2String(dataSetNameSN));

				// Sub systems sharing the same node address get their data appended to the already set data:
				byte[] cssiDataSetIdent = currentSubSystemInformation.getVWApplicationDataSetIdentification();
				if((cssiDataSetIdent != null))
				{
					// usedSSNAs exists only for this call. The first hit of an address in this
					// call replaces any identification left from an earlier call. Later hits
					// append to it with no separator or counter.
					if(!(usedSSNAs.add(subSystemNodeAddress)))
					{	// Duplicate node address found: concatenate:
						dataSetIdentConcatenated = new byte [cssiDataSetIdent.length + workingDataSetIdent.length];
						System.arraycopy(cssiDataSetIdent, 0, dataSetIdentConcatenated, 0, cssiDataSetIdent.length);
						System.arraycopy(workingDataSetIdent, 0, dataSetIdentConcatenated, cssiDataSetIdent.length, workingDataSetIdent.length);
						currentSubSystemInformation.setVWApplicationDataSetIdentification(dataSetIdentConcatenated);
					} else
					{	// New node address found:
						currentSubSystemInformation.setVWApplicationDataSetIdentification(workingDataSetIdent);
					}
				} else
				{
					// 'currentSubSystemInformation.getVWApplicationDataSetIdentification()' is not set
					currentSubSystemInformation.setVWApplicationDataSetIdentification(workingDataSetIdent);
				}
				logger.debug("  Data set identification information: " + Conversions.byteArray2String(currentSubSystemInformation.getVWApplicationDataSetIdentification()));

				// The name branch below depends on whether an identification existed before this
				// entry's update, not on whether a name exists.
				byte[] cssiDataSetName = currentSubSystemInformation.getVWDataSetName();
				// The data set names carry a counter in their first byte:
				if((cssiDataSetIdent != null))
				{
					// Adding 65536 keeps the name keys apart from the identification keys in the
					// same set, as long as addresses stay below 65536.
					if(!(usedSSNAs.add(subSystemNodeAddress+65536)))
					{ // Duplicate node address found: concatenate
						int cntOffset = 0;
						// A stored name shorter than one counted entry has no counter yet, so it
						// is copied one byte further in to make room for one.
						if(cssiDataSetName.length < (workingDataSetName.length+1)) // +1 for the counter
						{
							cntOffset = 1;
						}
						dataSetNameConcatenated = new byte [cssiDataSetName.length + workingDataSetName.length + cntOffset];
						// The count assumes every name has the same length n > 1. With n = 16 the
						// stored names grow to 17, 33 and 49 bytes, so the counter becomes 33 / 16
						// = 2, then 49 / 16 = 3.
						short count = (short)( dataSetNameConcatenated.length / workingDataSetName.length);
						System.arraycopy(cssiDataSetName, 0, dataSetNameConcatenated, cntOffset, cssiDataSetName.length);
						// When nothing was shifted, the old counter sits at byte 0 and is
						// overwritten here.
						dataSetNameConcatenated[0] = (byte) count;
						System.arraycopy(workingDataSetName, 0, dataSetNameConcatenated, cssiDataSetName.length + cntOffset, workingDataSetName.length);

						currentSubSystemInformation.setVWDataSetName(dataSetNameConcatenated);
					} else
					{
						logger.debug("    else");
						// A single name is stored as the counter value 1 followed by the name
						// bytes.
						byte[] dsnCounted = new byte[workingDataSetName.length+1];
						dsnCounted[0] = 1; // counter;
						System.arraycopy(workingDataSetName, 0, dsnCounted, 1, workingDataSetName.length);
						currentSubSystemInformation.setVWDataSetName(dsnCounted);
					}
				} else
				{
					logger.debug("    else");
					byte[] dsnCounted = new byte[workingDataSetName.length+1];
					dsnCounted[0] = 1; // counter;
					System.arraycopy(workingDataSetName, 0, dsnCounted, 1, workingDataSetName.length);
					currentSubSystemInformation.setVWDataSetName(dsnCounted);
				}
				logger.debug("  Data set name information: " + Conversions.byteArray2String(currentSubSystemInformation.getVWDataSetName()));
				
			} /* for i in subSystemInformationsMap.get(subSystemNodeAddress).size() */
		} /* for currentSubSystemDataSetIdentification in numberOfSubSystemsDataSetDescriptions */
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListDataSetDescription(...).");
		
		return currentJobStatus;
	}
}
