package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemInformationImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the subsytem information
 * 
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl 
{
	/**
	 * Infos of various subystems
	 */
	private SubSystemInformation[] subSystemInformations = null;
	
	/**
	 * Groups the subsystems by node address. Each list holds every entry reported with that
	 * address, in response order. It must be assigned before the ecu identification record is
	 * handled, because that handler uses it without a null check.
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;
	/**
	 * Counts the entries per node address and always equals the size of the matching list in
	 * subSystemInformationsMap. An address reported twice ends with a count of 2.
	 */
	private Map<Integer, Integer> subSystemIndexMap = null;

	
	/**
	 * Reads the data identifier from both request and response, rejects a mismatch, fetches the
	 * data record whose table key is that identifier and hands its fields to the handler for that
	 * identifier. Any failure to read a parameter returns EXCEPTION_CAUGHT at once; otherwise the
	 * handler's status is returned.
	 */
	protected JobStatus handlePositiveServiceResponseReadDataByIdentifierSlaveLists(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;

		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;
		
		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierSlaveLists(...).");
		
		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName("Param_DataIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data identifier of request ("+"Param_DataIdent"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName("Param_DataIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data identifier of response ("+"Param_DataIdent"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// The record is only read when the response echoes the requested identifier. A mismatch is
		// reported as EXCEPTION_CAUGHT, not ERROR.
		if(dataIdentifierResponse.equals(dataIdentifierRequest)) {
		    ; // nothing to do here
		} else {
		    logger.error("data of response does NOT match request: "+dataIdentifierRequest+" / "+dataIdentifierResponse);
		    return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
		    // The data record is located by using the identifier itself as the table key, so it
		    // must match the key name in the table exactly.
		    param_dataRecord=vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", dataIdentifierResponse);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data record of response ("+"Param_DataRecor"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			params_tableRow=param_dataRecord.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Order matters here: "Slave_component_list_ecu_identification" has to be handled first.
		// It creates subSystemInformations, and the component list and databus handlers index into
		// that array by position.
		if(dataIdentifierResponse.equals("Slave_component_list_ecu_identification")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListEcuIdentification(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentList(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list_databus_identification")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list_present")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListPresent(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_spare_part_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSparePartNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_software_version_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_ecu_hardware_version_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_hardware_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwHardwareNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_ecu_serial_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListEcuSerialNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_FAZIT_identification_string")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_system_name_or_engine_type")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_OBD_class_description")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListOBDClassDescription(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_configuration_hash")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListConfigurationHash(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_programming_hash")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListProgrammingHash(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_data_set_description")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListDataSetDescription(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_software_type_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(params_tableRow);
		} else {
		    logger.error("*** UNKNOWN dataIdentifier ***: "+dataIdentifierResponse);
		    currentJobStatus = JobStatus.ERROR;
		    
		}
		
		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierSlaveLists(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Creates one SubSystemInformation per entry in the response and stores it at that entry's
	 * position. It also groups entries by node address in the two maps, so duplicate addresses
	 * keep separate objects.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListEcuIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemNodeAddresses = null;
		MCDResponseParameters responseParameters_subSystemNodeAddresses = null;
		
		long numberOfSubSystemNodeAddresses = 0;
		long currentSubSystemNodeAddress = 0;
		
		MCDResponseParameter responseParameter_subSystemNodeAddress = null;
		MCDResponseParameters responseParameters_subSystemNodeAddress = null;
		
		int subSystemNodeAddress = 0;
		String subSystemName = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListEcuIdentification(...).");
		
		try
		{
			responseParameter_subSystemNodeAddresses = pResponseParametersDataRecord.getItemByName("Param_SubSyNodeAddre");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemNodeAddresses = responseParameter_subSystemNodeAddresses.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemNodeAddresses = responseParameters_subSystemNodeAddresses.getCount();
			logger.debug("Number of subSystem node addresses: "+numberOfSubSystemNodeAddresses);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// With a count of zero the array is not replaced, and it keeps whatever it held before
		// (null on first use).
		if(numberOfSubSystemNodeAddresses > 0)
		{
			subSystemInformations = new SubSystemInformation[(int) numberOfSubSystemNodeAddresses];
		}
		
		currentSubSystemNodeAddress = 0;
		while(currentSubSystemNodeAddress < numberOfSubSystemNodeAddresses)
		{
			try
			{
				responseParameter_subSystemNodeAddress = responseParameters_subSystemNodeAddresses.getItemByIndex(currentSubSystemNodeAddress);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemNodeAddress+" of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				responseParameters_subSystemNodeAddress = responseParameter_subSystemNodeAddress.getParameters();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemNodeAddress+" of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				// The unsigned 32 bit value is narrowed to int. Any value above Integer.MAX_VALUE
				// becomes negative.
				subSystemNodeAddress = (int) responseParameters_subSystemNodeAddress.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				subSystemName = responseParameters_subSystemNodeAddress.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyName"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			SubSystemInformation subSystemInformation = new SubSystemInformationImpl();
			
			subSystemInformation.setSystemNameInternal(subSystemName);
			subSystemInformation.setId(subSystemNodeAddress);
			
			// %04X pads to at least four upper-case hex digits, so address 0x1A is logged as
			// 0x001A.
			logger.debug("Adding sub system with subsystem node address 0x"+String.format("%04X", subSystemNodeAddress)+" and name \""+subSystemName+"\".");
			
			// The array index is the position in the response, not the node address. The later
			// handlers match their entries to subsystems by this same position.
			subSystemInformations[(int) currentSubSystemNodeAddress] = subSystemInformation;
			
			Integer ssna= Integer.valueOf(subSystemNodeAddress);
			if(subSystemInformationsMap.containsKey(ssna)) {
			    subSystemInformationsMap.get(ssna).add(subSystemInformation);
			    subSystemIndexMap.put(ssna, subSystemIndexMap.get(ssna)+1);
			} else {
			    List<SubSystemInformation> ssiList=new ArrayList<SubSystemInformation>();
			    ssiList.add(subSystemInformation);
			    subSystemInformationsMap.put(ssna, ssiList);
			    subSystemIndexMap.put(ssna, 1);
			}
			
			currentSubSystemNodeAddress++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListEcuIdentification(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Each coded byte carries one flag per subsystem, eight per byte, and is matched to subsystems
	 * by position. This needs subSystemInformations from the ecu identification record.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentList(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemsCoded = null;
		MCDResponseParameters responseParameters_subSystemsCoded = null;
		
		long numberOfSubSystemsCodedBytes = 0;
		long currentSubSystemCodedByte = 0;
		
		MCDResponseParameter responseParameter_subSystemsCodedByte = null;
		MCDResponseParameters responseParameters_subSystemsCodedByte = null;
		
		int currentCodingBit = 0;
		
		String subSystemCoded = null;
		
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentList(...).");
		
		try
		{
			responseParameter_subSystemsCoded = pResponseParametersDataRecord.getItemByName("Param_SubSyCoded");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemsCoded = responseParameter_subSystemsCoded.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemsCodedBytes = responseParameters_subSystemsCoded.getCount();
			logger.debug("Number of subSystem coded bytes: "+numberOfSubSystemsCodedBytes);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		currentSubSystemCodedByte = 0;
		
		while(currentSubSystemCodedByte < numberOfSubSystemsCodedBytes)
		{
			try
			{
				responseParameter_subSystemsCodedByte = responseParameters_subSystemsCoded.getItemByIndex(currentSubSystemCodedByte);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemCodedByte+" of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				responseParameters_subSystemsCodedByte = responseParameter_subSystemsCodedByte.getParameters();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemCodedByte+" of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			currentCodingBit = 0;
			
			// Bit n of byte b belongs to subsystem b*8 + n. For example, byte 1, bit 3 maps to
			// subSystemInformations[11].
			while(currentCodingBit < 8)
			{
				// The bit is read before the range check. So all eight bit parameters must exist,
				// even in a last byte that is only partly used, or the job returns
				// EXCEPTION_CAUGHT.
				try
				{
					subSystemCoded = responseParameters_subSystemsCodedByte.getItemByName("Param_SubSyCodedBit"+Long.toString(currentCodingBit)).getValue().getValueAsString();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyCodedBit"+Long.toString(currentCodingBit)+"\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Once the index passes the last subsystem, the rest of this byte is skipped. Any
				// further bytes stop at their first bit for the same reason. The status stays
				// successful.
				if((currentSubSystemCodedByte*8 + currentCodingBit) >= subSystemInformations.length)
				{
					// remaining bits have no matching subsystem
					break;
				}
				
				currentSubSystemInformation = subSystemInformations[(int) (currentSubSystemCodedByte*8) + currentCodingBit];
				
				logger.debug("Setting coded for sub system with subsystem node address 0x"+currentSubSystemInformation.getHexId()+" and name \""+currentSubSystemInformation.getSystemNameInternal()+"\" to value: "+subSystemCoded);
				
				currentSubSystemInformation.setCoded(subSystemCoded);
				
				currentCodingBit++;
			}
			
			currentSubSystemCodedByte++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentList(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Bus IDs are matched to subsystems by position, the n-th ID going to the n-th entry of the
	 * ecu identification record. That record must therefore be handled first.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemBusIds = null;
		MCDResponseParameters responseParameters_subSystemBusIds = null;
		
		long numberOfSubSystemBusIds = 0;
		long currentSubSystemBusId = 0;
		
		MCDResponseParameter responseParameter_subSystemBusId = null;
		MCDResponseParameters responseParameters_subSystemBusId = null;
		
		int subSystemBusId = 0;
		
		SubSystemInformation currentSubSystemInformation = null;
		
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(...).");
		
		try
		{
			responseParameter_subSystemBusIds = pResponseParametersDataRecord.getItemByName("Param_SubSyBusIDs");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemBusIds = responseParameter_subSystemBusIds.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemBusIds = responseParameters_subSystemBusIds.getCount();
			logger.debug("Number of subSystem bus IDs: "+numberOfSubSystemBusIds);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		currentSubSystemBusId = 0;
		while(currentSubSystemBusId < numberOfSubSystemBusIds)
		{
			try
			{
				responseParameter_subSystemBusId = responseParameters_subSystemBusIds.getItemByIndex(currentSubSystemBusId);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemBusId+" of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParameters_subSystemBusId = responseParameter_subSystemBusId.getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting nested parameter with index "+currentSubSystemBusId+" of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				// Like the node address, the unsigned 32 bit bus ID is narrowed to int before it
				// is stored as the segment number.
				subSystemBusId = (int) responseParameters_subSystemBusId.getItemByName("Param_BusID").getValue().getUint32();
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_BusID"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// Extra bus IDs are logged and dropped, but the method still reports success. If there
			// are fewer IDs than subsystems, the remaining subsystems keep their previous segment
			// number.
			if(currentSubSystemBusId >= subSystemInformations.length) {
				logger.error("Detected more databus identification elements than there are subsystem informations. Further processing of databus identifications is cancelled.");
				break;
			}
			
			currentSubSystemInformation = subSystemInformations[(int) currentSubSystemBusId];
			
			logger.debug("Setting segment number for sub system with subsystem node address 0x"+currentSubSystemInformation.getHexId()+" and name \""+currentSubSystemInformation.getSystemNameInternal()+"\" to value: 0x"+Integer.toHexString(subSystemBusId).toUpperCase());
			currentSubSystemInformation.setSegmentNumber(subSystemBusId);
			
			currentSubSystemBusId++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(...).");
		
		return currentJobStatus;
	}
	
	
}
