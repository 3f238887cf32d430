package com.jalsazo.audi.b8.jobs.mcd201;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Job that collects subsystem identification data into response parameters and builds the
 * diagnostic service requests used to read ECU and slave identification data.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * Indicates if subsystems that are coded but not present/online should be reported as well
	 */
	private boolean reportNonPresentCodedSubsystems = false;

	/**
	 * Helper class for handling of subsystems
	 */
	private SubSystemHelper subSystemHelper = null;

	/**
	 * Map of subsystem informations, keyed by subsystem ID
	 */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

	/**
	 * Adds information about the sub systems to the given FIELD.
	 *
	 * @param pFieldOfSubSystemInformations The FIELD consisting of sub system informations
	 * @return JobStatus indicating where the method returned from, never {@code null}
	 */
	protected AbstractJob.JobStatus addSubSystemInformations(MCDResponseParameters pFieldOfSubSystemInformations)
	{

		// This status is never changed in the loop. The method either returns it after all
		// entries, or returns EXCEPTION_CAUGHT at the first failing MCD call.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		Iterator<Map.Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Map.Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;

		MCDResponseParameter responseParameter_addedElement = null;

		// Initial value until the type of the added element is known
		int typeOfAddedElement = 255;

		MCDResponseParameter responseParameter_subSystemInformation = null;
		MCDResponseParameters responseParameters_subSystemInformation = null;
		String[] responseParameterNames_subSystemInformation = null;
		Set<String> responseParameterNamesSet_subSystemInformation = null;

		int currentSubSystemId = 0;

		logger.trace("Entering addSubSystemInformations(...).");

		// subSystemInformationsMap must be set before this is called. Entries are written in the
		// map's iteration order; an empty map or empty lists add no elements and still report
		// completion.
		subSystemInformationIterator = subSystemInformationsMap.entrySet().iterator();

		// Iterate through list of subsystem information
		while(subSystemInformationIterator.hasNext())
		{

			currentSubSystemInformationEntryList = subSystemInformationIterator.next();

			currentSubSystemId = currentSubSystemInformationEntryList.getKey().intValue();

			for(int i = 0; i < currentSubSystemInformationEntryList.getValue().size(); i++)
			{

				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);

				// Logged for every entry, including those skipped below; the id is shown in
				// upper-case hex, e.g. 171 as 0xAB.
				logger.debug("Processing subsystem information for ID: 0x" + Integer.toHexString(currentSubSystemId).toUpperCase());

				// Skip subsystems which are not present/coded and report is not
				// needed
				if(this.reportNonPresentCodedSubsystems)
				{
					// With reporting of non-present coded subsystems enabled, an entry is skipped
					// only when it is neither coded nor present. Only the exact, case-sensitive
					// string "yes" counts as coded or present.
					if( (!currentSubSystemInformation.getCoded().equals("yes")) && (!currentSubSystemInformation.getPresent().equals("yes")))
					{
						logger.info("Omitting sub system since it is neither coded nor present/online!");
						continue;
					}
				}
				else
				{
					// Without that option, every entry whose present flag is not exactly "yes" is
					// skipped, whatever its coded flag says.
					if( (!currentSubSystemInformation.getPresent().equals("yes")))
					{
						logger.info("Omitting sub system since it is not present/online!");
						continue;
					}
				}

				try
				{
					// An element is added only after the filters have passed, so skipped entries
					// leave no empty element in the FIELD.
					responseParameter_addedElement = pFieldOfSubSystemInformations.addElement();
				} catch(MCDException mcde)
				{
					logger.error("Error adding element to FIELD of subsystem informations!");
					logger.logThrowable(mcde);
	
					// Returning here leaves the elements added for earlier entries in the FIELD,
					// along with this one, and the remaining entries are not processed.
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// The added element is either a structure wrapping the data set
				// or the data set itself
				try
				{
	
					typeOfAddedElement = responseParameter_addedElement.getType();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting type of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// Type 22: structure, the data set is its last nested parameter
				if(typeOfAddedElement == 22)
				{
	
					try
					{
	
						// The data set is taken as the last nested parameter of the structure; any
						// nested parameters before it are left unset.
						responseParameter_subSystemInformation = responseParameter_addedElement.getParameters().getItemByIndex(responseParameter_addedElement.getParameters().getCount() - 1L);
	
					} catch(MCDException mcde)
					{
						logger.error("Error getting nested parameter of newly added element of subsystem informations!");
						logger.logThrowable(mcde);
	
						return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					}
	
				}
				// The added element is the data set itself
				else
				{
	
					// For a non-structure element, the added element itself is the data set whose
					// nested parameters are filled.
					responseParameter_subSystemInformation = responseParameter_addedElement;
	
				}
	
				try
				{
	
					responseParameters_subSystemInformation = responseParameter_subSystemInformation.getParameters();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting nested parameters of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				try
				{
	
					responseParameterNames_subSystemInformation = responseParameters_subSystemInformation.getNames();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting names of nested parameters of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// Convert array to a set
				responseParameterNamesSet_subSystemInformation = new TreeSet<String>();
				// The names go into a set so the optional parameters below can be checked by
				// membership; duplicate names collapse to one.
				responseParameterNamesSet_subSystemInformation.addAll(Arrays.asList(responseParameterNames_subSystemInformation));
	
				// Create and add new parameters to result set
		
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SegmeNumbe"))
				{
					// Optional parameters are written only if the data set defines them; the
					// unguarded calls below assume every data set has those parameters.
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SegmeNumbe", currentSubSystemInformation.getSegmentNumber());
				}
		
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveFAZITIdentStrin", currentSubSystemInformation.getFazitIdentificationString());
				// The id is widened to long, so the long variant of createAndSetOutputParameter is
				// called.
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveID", (long)(currentSubSystemInformation.getId()));
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveSysteName", currentSubSystemInformation.getSystemName());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveSysteNameInter", currentSubSystemInformation.getSystemNameInternal());

				if(responseParameterNamesSet_subSystemInformation.contains("Param_SubsyCoded"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SubsyCoded", currentSubSystemInformation.getCoded());
				}
	
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SubsyPrese"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SubsyPrese", currentSubSystemInformation.getPresent());
				}

				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveCodinValue", currentSubSystemInformation.getCodingValue());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveHardwNumbe", currentSubSystemInformation.getHardwareNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveHardwVersiNumbe", currentSubSystemInformation.getHardwareVersionNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSeriaNumbe", currentSubSystemInformation.getSerialNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSoftwVersiNumbe", currentSubSystemInformation.getSoftwareVersionNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSparePartNumbe", currentSubSystemInformation.getSparePartNumber());

				// The presence of this one name stands for the whole OBD group; the other four
				// parameters are written on the assumption that the data set defines them too.
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SeconOBDCompo"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SeconOBDCompo", currentSubSystemInformation.getSecondaryObdComponent());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SeconOBDECU", currentSubSystemInformation.getSecondaryObdEcu());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_PrimaOBDECUMILMaste", currentSubSystemInformation.getPrimaryObdEcuMilMaster());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_PrimaOBDECUNoMILMaste", currentSubSystemInformation.getPrimaryObdEcuNoMilMaster());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_FullFunctCodeClear", currentSubSystemInformation.getFullFunctionalCodeClear());
				}

				if(responseParameterNamesSet_subSystemInformation.contains("Param_ConfiHash"))
				{
					// Likewise, the configuration hash stands for the programming hash and the two
					// data set parameters.
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_ConfiHash", currentSubSystemInformation.getConfigurationHash());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_ProgrHash", currentSubSystemInformation.getProgrammingHash());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWAppliDataSetIdent", currentSubSystemInformation.getVWApplicationDataSetIdentification());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWDataSetName", currentSubSystemInformation.getVWDataSetName());
				}

				if(responseParameterNamesSet_subSystemInformation.contains("Param_SoftwTypeNumbe"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SoftwTypeNumbe", currentSubSystemInformation.getSoftwareTypeNumber());
				}
	
			}

		}

		logger.trace("Leaving addSubSystemInformations(...).");

		return currentJobStatus;
	}

	/**
	 * Creates a service with the given SHORT-NAME and does some error handling.
	 *
	 * @param pServiceShortName The SHORT-NAME of the service to be created
	 * @return The created MCDService instance
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService createService(String pServiceShortName) throws MCDException
	{

		MCDService service = null;

		try
		{

			// The result is cast to MCDService, so the SHORT-NAME must name a service primitive; a
			// null result is passed on unchanged.
			service = (MCDService)(mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName));

			return service;

		} catch(MCDException mcde)
		{
			logger.error("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);

			// Set the JobStatus
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

			// The job status is marked before rethrowing, so it records the failure even if the
			// caller catches the exception.
			throw mcde;
		}

	}

	/*
	 * Service creation
	 */

	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentECUIdent'.
	 * The DID passed to this method will be set to 'Param_RecorDataIdent'.
	 * @param pRecordDataIdentifier The given DID
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierEcuIdentification(String pRecordDataIdentifier) throws MCDException
	{
		// Returns null, after removing the created service, whenever a parameter step fails. Only
		// a failure of createService itself propagates as an exception.
		MCDService readDataByIdentifierEcuIdentification = null;

		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;

		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");
		
		// Create service DiagnServi_ReadDataByIdentECUIdent
		readDataByIdentifierEcuIdentification = createService("DiagnServi_ReadDataByIdentECUIdent");
		
		// createService throws on failure, so null is only seen here if the object manager returns
		// null.
		if(readDataByIdentifierEcuIdentification == null)
		{
			return readDataByIdentifierEcuIdentification;
		}
		
		// Get parameter Param_RecorDataIdent
        try
        {
            param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	// Every failure after creation removes the primitive again so it is not left on
            	// the logical link. A failure of that removal is only logged, and null is still
            	// returned.
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

		// Create parameter value
        try
        {
            // The value is created from the parameter and filled from the string, and only then
            // written back to the parameter with setValue.
            value_recordDataIdentifier = param_recordDataIdentifer.createValue();
        }
        catch (MCDException mcde)
        {
        	logger.error("Error creating parameter value for \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

        // Set value
        try
        {
        	value_recordDataIdentifier.setValueAsString(pRecordDataIdentifier);
        }
        catch (MCDException mcde)
        {
        	logger.error("Error setting value to parameter \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // Set parameter value
        try
        {
        	param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            
            try
            {
                mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
		
		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		
		return readDataByIdentifierEcuIdentification;
	}
	
	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentSlaveLists'.
	 * The DID passed to this method will be set to 'Param_DataIdent'.
	 * @param pRecordDataIdentifier The given DID
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierSlaveLists(String pRecordDataIdentifier) throws MCDException
	{
		// Same steps and failure handling as readDataByIdentifierEcuIdentification, but with a
		// different service and the parameter Param_DataIdent.
		MCDService readDataByIdentifierSlaveLists = null;

		MCDRequestParameter param_dataIdentifer = null;
		MCDValue value_dataIdentifier = null;

		logger.trace("Entering readDataByIdentifierSlaveLists(...).");
		
		// Create service DiagnServi_ReadDataByIdentSlaveLists
		readDataByIdentifierSlaveLists = createService("DiagnServi_ReadDataByIdentSlaveLists");
		
		if(readDataByIdentifierSlaveLists == null)
		{
			return readDataByIdentifierSlaveLists;
		}
		
		// Get parameter Param_DataIdent
        try
        {
            param_dataIdentifer = readDataByIdentifierSlaveLists.getRequest().getRequestParameters().getItemByName("Param_DataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

		// Create parameter value
        try
        {
            value_dataIdentifier = param_dataIdentifer.createValue();
        }
        catch (MCDException mcde)
        {
        	logger.error("Error creating parameter value for \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

        // Set value
        try
        {
        	value_dataIdentifier.setValueAsString(pRecordDataIdentifier);
        }
        catch (MCDException mcde)
        {
        	logger.error("Error setting value to parameter \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // Set parameter value
        try
        {
        	param_dataIdentifer.setValue(value_dataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting parameter value of \"Param_DataIdent\".");
            logger.logThrowable(mcde);
            
            try
            {
                mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
		
		logger.trace("Leaving readDataByIdentifierSlaveLists(...).");
		
		return readDataByIdentifierSlaveLists;
	}
	
	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentVWSlaveCodinValue'.
	 * The name of the sub system/slave passed to this method will be used to set parameter 
	 * 'Param_RecorDataIdent' to the matching TABLE-KEY (PHYS-CONST)
	 * @param pSubSystemInformation The information of the sub system to read the coding value of
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierVwSlaveCodingValue(SubSystemInformation pSubSystemInformation) throws MCDException
	{
		// No DID is passed in here; the parameter is set through the subsystem helper from the
		// subsystem's internal name or, failing that, its id.
		MCDService readDataByIdentifierVwSlaveCodingValue = null;

		MCDRequestParameter param_recordDataIdentifer = null;

		String subSystemName = null;
		int subSystemId = 0;

		logger.trace("Entering readDataByIdentifierVwSlaveCodingValue(...).");
		
		// Create service DiagnServi_ReadDataByIdentVWSlaveCodinValue
		readDataByIdentifierVwSlaveCodingValue = createService("DiagnServi_ReadDataByIdentVWSlaveCodinValue");
		
		if(readDataByIdentifierVwSlaveCodingValue == null)
		{
			return readDataByIdentifierVwSlaveCodingValue;
		}
		
		// Get parameter Param_RecorDataIdent
        try
        {
            param_recordDataIdentifer = readDataByIdentifierVwSlaveCodingValue.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierVwSlaveCodingValue);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // The name match is tried first and the id only as a fallback. If both fail, the service
        // is removed and null is returned.
        subSystemName = pSubSystemInformation.getSystemNameInternal();
        subSystemId = pSubSystemInformation.getId();
        
		// Match by subsystem name first, fall back to the subsystem id
		if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName("DiagnServi_ReadDataByIdentVWSlaveCodinValue", param_recordDataIdentifer, subSystemName))
		{
			logger.warn("Failed to find/set matching TABLE-KEY for \"" + subSystemName + "\"!");
			logger.debug("Trying to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + "...");
			if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId("DiagnServi_ReadDataByIdentVWSlaveCodinValue", param_recordDataIdentifer, subSystemId))
			{
				logger.error("Failed to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + "...");
				
	            try
	            {
	            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierVwSlaveCodingValue);
	            }
	            catch (MCDException mcde1)
	            {
	                logger.error("Error removing diagComPrimitive from logical link.");
	                logger.logThrowable(mcde1);
	            }
	            
				return null;
			}
		}
        
		logger.trace("Leaving readDataByIdentifierVwSlaveCodingValue(...).");
		
		// On success no value is set in this method; the parameter is left as the helper set it.
		return readDataByIdentifierVwSlaveCodingValue;
	}
	
}
