package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Builds the diagnostic services and jobs that this single ECU job uses, all as managed primitives
 * from mcdObjectManager. Each builder logs its entry and exit at trace level.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
    //*************************************************************************
    //* The following members carry the necessary references to the -
    //* DiagComPrimitives used within this SingleEcuJob
    //*************************************************************************
    //* Members referencing a Job                   
    protected MCDJob securityAccess = null;
    
    //*************************************************************************
    //* The following methods are to create the necessary -
    //* DiagComPrimitives used within this SingleEcuJob
    //*************************************************************************
    /** Begin: Logging protocol parameter helper methods **/
    
    /** Logs a protocol parameter set to the debug log
	 * 
	 * @param pProtocolParameterSet Reference to the protocol parameter set 
	 * @throws MCDException
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet) throws MCDException
	{
		MCDRequestParameters comParams = null;
		long numberOfComParams = 0;
		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;
		
		logger.trace("Entering logProtocolParameterSet(...).");

		// Values are fetched from the interface first, so the listed values are the ones currently
		// set there.
		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();

		// The count is a long, so the loop index is a long too. An empty set logs only the header
		// line with "Found 0".
		numberOfComParams = comParams.getCount();
		logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");

		// logMessage is rebuilt from scratch for each parameter, starting with the parameter short
		// name.
		for (long i=0;i<numberOfComParams; i++)
		{
			comParam = comParams.getItemByIndex(i);
			paramValue = comParam.getValue();
			logMessage =  "- " + comParam.getShortName() + ": ";
			// Data types are given as raw MCD data type codes
			switch (paramValue.getDataType())
			{
			case 1:
			case 14:
				logMessage = logMessage + paramValue.getValueAsString();
				logger.debug(logMessage);
				break;
			case 3:
				logMessage = logMessage + paramValue.getValueAsString();
				logger.debug(logMessage);
				break;
			case 11:
				logMessage = logMessage + String.valueOf(paramValue.getUint32());
				logger.debug(logMessage);
				break;
			// Any other code still produces one line per parameter, so the number of lines always
			// matches the count logged above.
			default:
				logMessage = logMessage + "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!";
				logger.debug(logMessage);
				break;
			}
		}
		logger.trace("Leaving logProtocolParameterSet(...).");
	}
    
    /** End: Logging protocol parameter helper methods **/

    //*************************************************************************
    /** Begin: Diagnostic communication object creation helper methods **/

	/** Creates start communication service instance
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		// Create dedicated start communication instance by its primitive type code
		startCommunicationTmp = (MCDStartCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");
		return startCommunicationTmp;
	}
	
	/** Creates stop communication service instance
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// Create dedicated stop communication instance by its primitive type code
		stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");
		return stopCommunicationTmp;
	}
	
	/** Creates service instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pServiceShortName the short name of the service
	 * @return reference to the created communication primitive
	 * @throws MCDException
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) throws MCDException
	{
		MCDService service = null;

		try
		{
			// Create dedicated service instance to be able to prepare a specific request
			service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
			
			// Marks the job before rethrowing, so the failure stays visible in the job status even
			// if a caller catches the exception.
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			
			throw  mcde;
		}

		return service;
	}
	
	/** Creates Single ECU job instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pJobShortName the short name of the job
	 * @return reference to the created job primitive, or null if creation failed
	 */
	protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink, String pJobShortName)
	{
		MCDSingleEcuJob singleEcuJob = null;

		try
		{
			// Create dedicated job instance to be able to prepare a specific request
			singleEcuJob = (MCDSingleEcuJob) mcdObjectManager.createManagedDiagComPrimitiveByName(pJobShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating single ECU job with SHORT-NAME: " + pJobShortName);
			logger.logThrowable(mcde);
		}

		return singleEcuJob;
	}

	/** Creates flash job instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pJobShortName the short name of the job
	 * @return reference to the created job primitive, or null if creation failed
	 */
	protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink, String pJobShortName)
	{
		MCDFlashJob flashJobTmp = null;

		try
		{
			// Create dedicated job instance to be able to prepare a specific request
			flashJobTmp = (MCDFlashJob) mcdObjectManager.createManagedDiagComPrimitiveByName(pJobShortName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating flash job with SHORT-NAME: " + pJobShortName);
			logger.logThrowable(mcde);
		}

		return flashJobTmp;
	}
	
	/** Creates read data by identifier generic service instance by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value as unsigned integer 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierGenericService(MCDLogicalLink pLogicalLink, int pDataIdentifier) throws MCDException
	{

		MCDService readDataByIdentifierGenericService = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		
		logger.trace("Entering ReadDataByIdentifierGenericService(...).");
		
		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierGenericService = createService(pLogicalLink, "DiagnServi_ReadDataByIdentGenerServi");
		// Check if service object creation was successful
		if (readDataByIdentifierGenericService == null)
		{
			return readDataByIdentifierGenericService;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierGenericService.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			// Each failure after the service exists removes the managed primitive again, so a
			// half-prepared service is not left behind, and the method returns null instead of
			// throwing. Only a failure inside createService reaches the caller as an exception.
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			// A failed removal is only logged, so the null return below still happens and the
			// original error stays the one reported.
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			// The four steps keep a fixed order in every read data builder: look up the parameter,
			// create a value from it, fill the value, then attach it with setValue. The value is
			// filled before it is attached.
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			// The identifier is written as an unsigned 32-bit number here, while the other read
			// data builders pass their identifier as a string through setValueAsString.
			value_recordDataIdentifier.setUint32(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value to \"" + pDataIdentifier  + "\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter \"Param_RecorDataIdent\" to value: " + pDataIdentifier + ".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierGenericService);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierGenericService(...).");		
		return readDataByIdentifierGenericService;
	}
	
	/** Creates service instance of type read data by identifier ECU identification by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierEcuIdentification(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierEcuIdentification = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierEcuIdentification = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");
		// Check if service object creation was successful
		if (readDataByIdentifierEcuIdentification == null)
		{
			return readDataByIdentifierEcuIdentification;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		return readDataByIdentifierEcuIdentification;
	}
	
	/** Creates service instance of type read data by identifier measurement value by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierMeasurementValue(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierMeasurementValue = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierMeasurementValue(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierMeasurementValue = createService(pLogicalLink, "DiagnServi_ReadDataByIdentMeasuValue");
		// Check if service object creation was successful
		if (readDataByIdentifierMeasurementValue == null)
		{
			return readDataByIdentifierMeasurementValue;
		}

		// Get the request parameter
		try
		{
			param_recordDataIdentifer = readDataByIdentifierMeasurementValue.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to data identifier \"" + pDataIdentifier  + "\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierMeasurementValue);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierMeasurementValue(...).");
		return readDataByIdentifierMeasurementValue;
	}

	/** Creates service instance of type read data by identifier slave lists by short name
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pDataIdentifier the data identifier value supplied as string 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService readDataByIdentifierSlaveLists(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService readDataByIdentifierSlaveLists = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
			
		logger.trace("Entering readDataByIdentifierSlaveLists(...).");

		// Create dedicated service instance to be able to prepare a specific request as well as parse the response
		readDataByIdentifierSlaveLists = createService(pLogicalLink, "DiagnServi_ReadDataByIdentSlaveLists");
		// Check if service object creation was successful
		if (readDataByIdentifierSlaveLists == null)
		{
			return readDataByIdentifierSlaveLists;
		}

		// Get the request parameter
		try
		{
			// This service names its identifier parameter "Param_DataIdent", not
			// "Param_RecorDataIdent" as the other read data services do, so the name has to match
			// this service.
			param_recordDataIdentifer = readDataByIdentifierSlaveLists.getRequest().getRequestParameters().getItemByName("Param_DataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Create a value for the request parameter
		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Set the value for the request parameter
		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// Try to set this value to the parameter
		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_DataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving readDataByIdentifierSlaveLists(...).");
		return readDataByIdentifierSlaveLists;
	}
	
	/** Creates service object for diagnostic session control
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pDiagnosticSessionType session type as string 
	 * @param pUseFunctionalAddressing indication if service should be sent functionally addressed
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDiagnosticSessionType, boolean pUseFunctionalAddressing) throws MCDException
	{
		MCDService diagnosticSessionControl = null;
		
		logger.trace("Entering diagnosticSessionControl(...).");

		// Functional addressing uses a separate service with the suffix FUNCT; otherwise the
		// physically addressed variant is created.
		if(pUseFunctionalAddressing)
		{
			// Create dedicated service instance to be able to prepare a specific request
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		}
		else
		{
			// Create dedicated service instance to be able to prepare a specific request
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);

		// Set the new diagnostic session 
		setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);

		logger.trace("Leaving diagnosticSessionControl(...).");

		return diagnosticSessionControl;
	}
	
	/** Creates service object for communication control
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pControlType string for the controlType parameter 
	 * @param pCommunicationType string for the communicationType parameter
	 * @param pSubnetNumber string for the subnetNumber parameter 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType, String pSubnetNumber) throws MCDException
	{
		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");
		
		// Create dedicated service instance to be able to prepare a specific request
		if (pControlType.equalsIgnoreCase("Enable Rx And Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
		}
		else if (pControlType.equalsIgnoreCase("Disable Rx And Tx"))
		{
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
		}
		else
		{
			throw new IllegalArgumentException("Invalid controlType.");
		}

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);

		// Set the new communicationType bits
		setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);

		// Set the new subnetNumber bits
		setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		logger.trace("Leaving communicationControl(...).");

		return communicationControl;
	}

	/** Creates service object for controlling Dtc setting
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pSuppressResponse indication if response should be suppressed 
	 * @param pDtcSettingType string for the DtcSettingType parameter 
	 * @return reference to the created service primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDtcSettingType) throws MCDException
	{
		MCDService controlDtcSetting = null;
		
		logger.trace("Entering controlDtcSetting(...).");

		// Create dedicated service instance to be able to prepare a specific request
		controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");

		// Set the "Suppress Positive Response Message Indication Bit"
		setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);

		// Set the new DTCSettiType bits
		setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);

		logger.trace("Leaving controlDtcSetting(...).");

		return controlDtcSetting;
	}

	/** Creates Single ECU job instance for performing flash post programming
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel integer for logLevel parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
	{
		MCDSingleEcuJob flashPostProgrammingTmp = null;

		logger.trace("Entering flashPostProgramming(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		flashPostProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPostProgr");

		// Set the new log level
		setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel", pLogLevel);

		logger.trace("Leaving flashPostProgramming(...).");

		return flashPostProgrammingTmp;
	}
	
	/** Creates Single ECU job instance for performing flash pre programming
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel integer for logLevel parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
	{
		MCDSingleEcuJob flashPreProgrammingTmp = null;

		logger.trace("Entering flashPreProgramming(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		flashPreProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPreProgr");

		// Set the new log level
		setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel", pLogLevel);

		logger.trace("Leaving flashPreProgramming(...).");

		return flashPreProgrammingTmp;
	}

	/** Creates Single ECU job instance for performing security access
	 *
	 * @param pLogicalLink reference to the logical link the operation should take part on
	 * @param pLogLevel Logger.LogLevel for logLevel parameter 
	 * @param pSecurityMethod string for the securityMethod parameter
	 * @param pSecurityCode long integer for the securityCode parameter 
	 * @return reference to the created Single ECU job primitive
	 * @throws MCDException MCDException 
	 */
	protected MCDSingleEcuJob securityAccess(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pSecurityMethod, long pSecurityCode) throws MCDException
	{
		MCDSingleEcuJob securityAccessTmp = null;

		logger.trace("Entering securityAccess(...).");
		
		// Create dedicated job instance to be able to prepare a specific request
		securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");

		// Set the new log level
		setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel.intValue());

		// Set the security method
		setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);

		// Set the security code
		setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);

		logger.trace("Leaving securityAccess(...).");

		return securityAccessTmp;
	}

	
}
