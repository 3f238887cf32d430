package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This job collects software type numbers and VW slave coding values into SubSystemInformation
 * objects, grouped by sub system node address.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {
	
	private boolean allExpectedSoftwareTypeNumbersRetrieved = false;
	/**
	 * Maps a node address to every SubSystemInformation sharing that address.
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;
	/**
	 * Holds, per node address, how many entries of the matching list readVwSlaveCodingValues
	 * visits.
	 */
	private Map<Integer, Integer> subSystemIndexMap = null;
	/**
	 * This is only non-null while one coding value request is in progress.
	 */
	private SubSystemInformation currentlyProcessedSubSystemInformation = null;
	
	/**
	 * Read data for data record from the positive service response 
	 * and write it to the
	 * corresponding {@code SubSystemInformation} object.
	 * 
	 * @param pResponseParametersDataRecord the data record from the positive service response
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(MCDResponseParameters pResponseParametersDataRecord) {
		// This value is never changed below. Every path either returns it or returns
		// EXCEPTION_CAUGHT early.
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsSoftwareTypeNumbers = null;
		MCDResponseParameters responseParameters_subSystemsSoftwareTypeNumbers = null;
		long numberOfSubSystemsSoftwareTypeNumbers = 0L;
		MCDResponseParameter responseParameter_subSystemSoftwareTypeNumber = null;
		MCDResponseParameters responseParameters_subSystemSoftwareTypeNumber = null;
		Integer subSystemNodeAddress = null;
		String softwareTypeNumber = null;
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(...).");
		
		// get number of expected software type numbers
		try {
			// The cast to short keeps only the low 16 bits, so 65537 becomes 1. The same applies
			// to the retrieved count below.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		/* get number of software type numbers, retrieved according to the current
		 * positive service response
		 */
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// The flag is only ever set to true here and never reset in this class. A later response
		// with fewer identifications does not clear it.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedSoftwareTypeNumbersRetrieved = true;
		}
		
		// get parameter containing software type numbers from response parameters
		try {
			responseParameter_subSystemsSoftwareTypeNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSySoftwTypeNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get nested software type numbers parameters
		try {
			responseParameters_subSystemsSoftwareTypeNumbers = responseParameter_subSystemsSoftwareTypeNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get number of nested software type numbers parameters / retrieved software type numbers
		try {
			// getCount returns a long, so the loop index below is a long as well.
			numberOfSubSystemsSoftwareTypeNumbers = responseParameters_subSystemsSoftwareTypeNumbers.getCount();
			logger.debug("Number of SubSystem Software_type_numbers: " + numberOfSubSystemsSoftwareTypeNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// iterate over all retrieved software type numbers
		for (long currentSubSystemSoftwareTypeNumber = 0; currentSubSystemSoftwareTypeNumber < numberOfSubSystemsSoftwareTypeNumbers; currentSubSystemSoftwareTypeNumber++) {
			/* get software type numbers response parameter for current sub system
			 * software type number byte index
			 */
			try {
				responseParameter_subSystemSoftwareTypeNumber = responseParameters_subSystemsSoftwareTypeNumbers.getItemByIndex(currentSubSystemSoftwareTypeNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemSoftwareTypeNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			/* get nested response parameters for current subsystem software type number
			 * response parameter
			 */
			try {
				responseParameters_subSystemSoftwareTypeNumber = responseParameter_subSystemSoftwareTypeNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemSoftwareTypeNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get sub system node address of current software type number parameters
			try {
				// The uint32 value is cast to int. Values above Integer.MAX_VALUE become negative
				// and will not match a map key.
				subSystemNodeAddress = (int) responseParameters_subSystemSoftwareTypeNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get current software type number
			try {
				softwareTypeNumber = responseParameters_subSystemSoftwareTypeNumber.getItemByName("Param_SoftwTypeNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// subSystemInformationsMap must be filled before this runs. The lookup uses the boxed
			// Integer from the response, so keys must be Integer node addresses.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				/* if a sub system with the corresponding sub system node address is not
				 * available in the map of all VW sub system information objects
				 * the software type number from the response has to be ignored
				 */
				logger.warn("Ignoring Software_type_number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
				
			} else {
				// Several SubSystemInformation objects can share one node address, and each of
				// them gets the same software type number.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					
					// set software type number for current sub system information object
					logger.debug("Setting Software_type_number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + softwareTypeNumber);
					currentSubSystemInformation.setSoftwareTypeNumber(softwareTypeNumber);
				}
			}
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(...).");
		
		/* currently there is no boolean or JobStatus that can be returned by the method
		 * and leads to a continue of the job, therefore currentJobStatus is currently
		 * useless
		 */
		return currentJobStatus;
	}
	
	/**
	 * Read VW coding value from the positive service response of 
	 * corresponding MCD3 job "ReadDataByIdentifierVwSlaveCodingValue" and 
	 * write it to the corresponding {@code SubSystemInformation} object.
	 * 
	 * @param pRequestParameters the request parameters
	 * @param pResponseParameters the response parameters
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(
	    MCDRequestParameters pRequestParameters,
      MCDResponseParameters pResponseParameters) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;
		byte[] codingValue = null;
		String codingValueAsString = null;
		
		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(...).");
		
		/* check record data identifier of the response with record data identifier of
		 * the request
		 */
		try {
			recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A mismatched identifier aborts before the data record is read. The coding value is never
		// taken from a response to a different request.
		if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
			logger.error("record data identifier of response does NOT match request: " + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get the data record as (table struct) parameter from the responses
		try {
			// The response identifier is used as the table key, and at this point it equals the
			// request identifier.
			param_dataRecord = this.vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", recordDataIdentifierResponse);
		} catch (MCDException mcde) {
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get nested table row parameters
		try {
			params_tableRow = param_dataRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// retrieve coding value as byte array out of data record/table struct parameters
		try {
			codingValue = params_tableRow.getItemByName("Param_RawData").getValue().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_RawData" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// convert byte array to hex value string
		codingValueAsString = Conversions.byteArray2String(codingValue);
		
		// write hex value string as coding value to corresponding SubSystemInformation object
		logger.debug("Setting VW Slave Coding Value for sub system with subsystem node address 0x" + this.currentlyProcessedSubSystemInformation.getHexId() + " and name \"" + this.currentlyProcessedSubSystemInformation.getSystemNameInternal() + "\" to value: " + codingValueAsString);
		// This relies on readVwSlaveCodingValues having set currentlyProcessedSubSystemInformation
		// before the request was executed. Outside that loop the field is null.
		this.currentlyProcessedSubSystemInformation.setCodingValue(codingValueAsString);
		
		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(...).");
		
		/* currently there is no boolean or JobStatus that can be returned by the method
		 * and leads to a continue of the job, therefore currentJobStatus is currently
		 * useless
		 */
		return currentJobStatus;
	}
	
	/**
	 * Loop over all {@code SubSystemInformation} objects
	 * and check whether all expected sub systems are present.
	 * 
	 * @return {@code true} if all expected sub systems are present
	 */
	protected boolean verifyPresenceOfExpectedSubSystems() {
		Iterator<Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;
		boolean allExpectedSubSystemsPresent = true;
		
		logger.trace("Entering verifyPresenceOfExpectedSubSystems(...).");
		
		subSystemInformationIterator = this.subSystemInformationsMap.entrySet().iterator();
		while (subSystemInformationIterator.hasNext()) {
			currentSubSystemInformationEntryList = subSystemInformationIterator.next();
			for (int i = 0; i < currentSubSystemInformationEntryList.getValue().size(); i++) {
				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);
				// Only sub systems marked as coded must be present, and uncoded entries are
				// skipped. getCoded() and getPresent() must not return null.
				if (currentSubSystemInformation.getCoded().equals("yes")) {
					if (!currentSubSystemInformation.getPresent().equals("yes")) {						
						allExpectedSubSystemsPresent = false;
						// The break only leaves the inner loop. Later map entries are still
						// visited, but the result stays false.
						break;
					}
				}
			}
		}
		
		logger.trace("Leaving verifyPresenceOfExpectedSubSystems(...).");
		
		return allExpectedSubSystemsPresent;
	}
	
	/**
	 * Read VW slave coding values for all {@code SubSystemInformation} objects that need one.
	 * 
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus readVwSlaveCodingValues() {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		MCDDiagComPrimitive diagComPrimitive = null;
		Iterator<Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering readVwSlaveCodingValues(...).");
		
		subSystemInformationIterator = this.subSystemInformationsMap.entrySet().iterator();
		while (subSystemInformationIterator.hasNext()) {
			currentSubSystemInformationEntryList = subSystemInformationIterator.next();
			// The bound comes from subSystemIndexMap, not from the list size. So every key of
			// subSystemInformationsMap needs an entry there, or unboxing null throws
			// NullPointerException. The value must not exceed the list size, or get(i) throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < this.subSystemIndexMap.get(currentSubSystemInformationEntryList.getKey()); i++) {
				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);
				// Coding values are read for entries that are coded or present, a wider set than
				// the one checked in verifyPresenceOfExpectedSubSystems.
				if (currentSubSystemInformation.getCoded().equals("yes") || currentSubSystemInformation.getPresent().equals("yes")) {
					// store SubSystemInformation object to keep track of the current sub system to write coding value to
					this.currentlyProcessedSubSystemInformation = currentSubSystemInformation;
					
					// create diag com primitive for current sub system
					try {
						diagComPrimitive = readDataByIdentifierVwSlaveCodingValue(currentSubSystemInformation);
						
						currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, diagComPrimitive, 1, true);
					} catch (MCDException mcde) {
						logger.error("Error requesting VW Slave Coding Value for sub system  with ID 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\".");
					}
					// A negative response or a missing service is stored as "NOT_SUPPORTED" and
					// the status is reset to success. This lets the loop go on and keeps this case
					// from deciding the returned status.
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE || currentJobStatus == JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING) {
						logger.error("VW Slave Coding Value is not supported for sub system  with ID 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\".");
						logger.debug("Setting VW Slave Coding Value for sub system with subsystem node address 0x" + this.currentlyProcessedSubSystemInformation.getHexId() + " and name \"" + this.currentlyProcessedSubSystemInformation.getSystemNameInternal() + "\" to value: " + "NOT_SUPPORTED");
						this.currentlyProcessedSubSystemInformation.setCodingValue("NOT_SUPPORTED");
						
						this.currentlyProcessedSubSystemInformation = null;
						
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					
					// reset SubSystemInformation object to mark that not one should be set as coding value anymore
					this.currentlyProcessedSubSystemInformation = null;
				}
			}
		}
		
		logger.trace("Leaving readVwSlaveCodingValues(...).");
		
		// Only the status of the last executed read is returned, after any reset above. Earlier
		// results are not combined.
		return currentJobStatus;
	}
	
	private MCDResponseParameters getSlaveList() throws IllegalAccessException, MCDException{
		
		MCDResponseParameters slaveCollection = null;
		
		/**********************2  Auslesen L/SlaveCollection *************************/
    logger.debug("2  Extract SlaveCollection");
    
    try{    
      // The "Identified SubSystem Numbers" list is tried first, and any exception falls back to
      // "Identified Slave Systems". Exceptions from the fallback call propagate to the caller.
      slaveCollection = getSlaveSystems("Identified SubSystem Numbers", false);
    }
    catch(Exception e){
      logger.debug("DID 0608 failed (Identified SubSystem Numbers)!");
      // The second argument differs from the first attempt.
      slaveCollection = getSlaveSystems("Identified Slave Systems", true);
    }
    
    
    // if slave list is empty -> end job
    if(slaveCollection != null && slaveCollection.getCount() == 0){    
      jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;    
      throw new IllegalAccessException();
    }
    else{
      return slaveCollection;
    }
	}
}
