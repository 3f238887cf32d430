package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Class implementing the ECU configuration job for the MCD3 system.
 * 
 * This class implements common functionality for Bootloaderjobs.<br>
 * This is currently:
 * <ul>
 * <li>adaptive log level determination for the Flashjob
 * <li>availability check of a TT value of a request parameter.
 * <li>Setting up the record data parameters for the MCD3_ECUConfi job.
 * </ul>
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
	/** Record data parameters */

	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;

	protected String vwDataSetNumberOrEcuDataContainerNumber = null;

	protected String vwDataSetVersionNumber = null;

	protected String hardwareAssemblyGroup = null;

	protected String hardwareTypeCode = null;

	protected String softwareAssemblyGroup = null;

	protected String softwareTypeCode = null;

	protected String softwareTypeVariant = null;

	/**
	 * currentBootloaderDataSet is a zero-based index into this vector, and
	 * determineFlashJobLogLevel compares it against the vector's size.
	 */
	protected Vector<ParameterDataBootloader> bootloaderDataSets = null;
	protected int currentBootloaderDataSet = 0;

	/**
	 * These three maps hold per-DID data set information from the ECU, keyed by the DID text used
	 * in checkDataSet. A null map means that information is not available.
	 */
	private HashMap<String, String> dataSetNameMap = null;
	private HashMap<String, String> dataSetStateMap = null;
	private HashMap<String, String> dataSetVersionMap = null;
	
	private int currentSection = 0;


	
	/**
	 * Reads DID 0xF1A4 and returns the byte length of its data record, or -1 when the result type
	 * is not handled, when there is not exactly one response, or when the response is negative.
	 * Error flags on the result, the response or the parameter are only logged, and evaluation
	 * goes on. MCDException from creating or executing the service propagates to the caller.
	 */
	protected short determineLengthOfPrIndexFromEcuResponseGeneric()
			throws MCDException {
		MCDService readDataByIdentGenerServi = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter recordDataIdentifier = null;
		MCDValue mcdValue = null;
		MCDResult result = null;
		int resultType = -1;
		MCDResponses responses = null;
		long numberOfResponses = -1;
		MCDResponse response = null;
		String responseMessage = null;
		int responseState = -1;
		MCDResponseParameters responseParameters = null;
		MCDResponseParameter dataRecord = null;
		short length = 0;
		
		logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");
		readDataByIdentGenerServi = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");
		request = readDataByIdentGenerServi.getRequest();
		requestParameters = request.getRequestParameters();
		recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
		mcdValue = recordDataIdentifier.createValue();
		mcdValue.setUint32(0xf1a4);
		recordDataIdentifier.setValue(mcdValue);
		result = readDataByIdentGenerServi.executeSync();
		if (result.hasError())
		{
			logger.debug("Result has error... trying to evaluate response anyway.");
		}
		resultType = result.getType();
		switch (resultType)
		{
			// Only these two result types are evaluated for responses. Every other type falls
			// through to the default branch, and the method returns -1.
			case 1794:
			case 1795:
				responses = result.getResponses();
				numberOfResponses = responses.getCount();
				if (numberOfResponses != 1)
				{
					logger.debug("Error: Result has " + numberOfResponses + " responses.");
					return -1;
				}
				response = responses.getItemByIndex(0);
				responseState = response.getState();
				if (response.hasError())
				{
					logger.debug("Response has error... trying to evaluate response parameter anyway.");
				}
				responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
				// Every state other than the negative response state is evaluated as positive
				if (responseState != 26626)
				{
					logger.debug("Response is positive: " + responseMessage);
					responseParameters = response.getResponseParameters();
					dataRecord = responseParameters.getItemByName("Param_DataRecor"); 
					if (dataRecord.hasError())
					{
						logger.debug("Response parameter has error... trying to evaluate value anyway.");
					}
					mcdValue = dataRecord.getValue();
					// getLength is narrowed to short, and a length above 32767 would wrap negative
					// and be mistaken for the -1 failure value.
					length = (short) mcdValue.getLength();
					mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentGenerServi);
					logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': " + length);
					return length;
				}
				else
				{
					logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
					return -1;
				}
			default:
			{
				logger.debug("Error: Result has no response.");
			}
		}
		return -1;
	}

	/**
	 * Helper method for writing by DID using a data identifier string which directly refers to the TT value.
	 * 
	 * @param pLogicalLink
	 *            - MCDLogicalLink to be used
	 * @param pDataIdentifier
	 *            - Data Identifier to be used
	 * 
	 * @return MCDService - Service to be used with the record data from the configuration file
	 * 
	 * @throws MCDException
	 *             - In case a CML error occurs
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException
	{
		MCDService writeDataByIdentifier = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		MCDRequestParameter param_dataRecord = null;
		MCDRequestParameters params_dataRecord = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
		if (writeDataByIdentifier == null)
		{
			return writeDataByIdentifier;
		}

		// Every step below follows one pattern: on MCDException the primitive is removed and null
		// is returned. The caller therefore receives either a fully prepared service or null,
		// never a half-configured one.
		try
		{
			request = writeDataByIdentifier.getRequest();
		}
		catch (MCDException mcde)
		{
			
			logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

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
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			// The identifier is set as text, which must be a text-table long name of
			// Param_RecorDataIdent. The same text also selects the table-struct entry below and
			// the branch in setDataRecordParameters, so all three must agree.
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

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
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_DataRecor",
					pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			params_dataRecord = param_dataRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		try
		{
			// An unrecognised identifier makes setDataRecordParameters throw
			// IllegalArgumentException. This block catches only MCDException, so that exception
			// leaves this method directly.
			setDataRecordParameters(pDataIdentifier, params_dataRecord);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
			}
			catch (MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
			
		}

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}

	/**
	 * Helper method for writing by DID using a data identifier numerical value.
	 * 
	 * @param pLogicalLink
	 *            - MCDLogicalLink to be used
	 * @param pDataIdentifier
	 *            - Data Identifier to be used
	 * 
	 * @return MCDService - Service to be used with the record data from the configuration file
	 * 
	 * @throws MCDException
	 *             - In case a CML error occurs
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord)
			throws MCDException
	{
		MCDService writeDataByIdentifier = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		// Try the generic WriteDataByIdentifier service first.
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
		if (writeDataByIdentifier == null)
		{
			// Fallback - use "normal" WriteDataByIdentifier.
			writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
		}
		if (writeDataByIdentifier == null)
		{
			// The service is not available
			return writeDataByIdentifier;
		}

		// Example: a DID of 0xf1a4 is logged as "0xF1A4".
		logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());

		// Set the Record Data Identifier
		setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);

		// Set the Data Record
		setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}

	/**
	 * Arranges and sets request parameters for {@link MCD3_ECUConfi}.<br>
	 * The settings are read from the corresponding variables, which have an implicitly defined relation to the back end.
	 * 
	 * @param pRecordDataIdentifier
	 *            - Record data identifier to match the DataRecord to
	 * @param pDataRecordParameters
	 *            - DataRecord parameter to be used for the value.
	 * 
	 * @throws MCDException
	 */
	protected void setDataRecordParameters(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters)
			throws MCDException
	{
		logger.trace("Entering setDataRecordParameters(...).");

		// Matching is exact and case-sensitive on the text-table long name. A null identifier
		// throws NullPointerException here. The fields written below must be assigned before this
		// call.
		if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination"))
		{
			setRequestParameterBytefield(pDataRecordParameters,
					"Param_VehicEquipCodeAndPRNumbeCombi",
					vehicleEquipmentCodeAndPrNumberCombination);
		}
		else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number"))
		{
			setRequestParameterString(pDataRecordParameters,
					"Param_VWDataSetNumbeOrECUDataContaNumbe",
					vwDataSetNumberOrEcuDataContainerNumber);
		}
		else if (pRecordDataIdentifier.equals("VW Data Set Version Number"))
		{

			setRequestParameterString(pDataRecordParameters,
					"Param_VWDataSetVersiNumbe",
					vwDataSetVersionNumber);
		}
		else if (pRecordDataIdentifier.equals("VW EOL Configuration"))
		{
			setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", hardwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", hardwareTypeCode);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", softwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", softwareTypeCode);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", softwareTypeVariant);
		}
		else
		{
			throw new IllegalArgumentException(
					"Unexpected recordDataIdentifier: "
							+ pRecordDataIdentifier);
		}

		logger.trace("Leaving setDataRecordParameters(...).");
	}

	/**
	 * Hook for the "VW EOL Configuration" DID; sets no parameters.
	 * 
	 * @throws MCDException
	 */
	protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters,
			String pHardwareAssemblyGroup, String pHardwareTypeCode,
			String pSoftwareAssemblyGroup, String pSoftwareTypeCode, String pSoftwareTypeVariant) throws MCDException
	{
		logger.trace("Entering setVwEolConfiguration(...).");

		logger.trace("Leaving setVwEolConfiguration(...).");
	}

	/**
	 * Sets the log/trace level used in the Flashjob.
	 */
	protected int determineFlashJobLogLevel()
	{
		int logLevel = Logger.LogLevel.OFF.intValue();

		// Retrieve logger's default log level
		logLevel = logger.getLogLevel().intValue();
		// bootloaderDataSets must have been assigned before this call, since it starts as null and
		// size() would then throw. Example: with 3 data sets and the current index 1, both 0x20
		// and 0x10 are ORed in. With a single data set, neither flag is set. The level is
		// returned, not applied to the logger.
		if (MCD3_ECUConfi.this.bootloaderDataSets.size() > 0)
		{
			// Flag that data sets precede the current one
			if (currentBootloaderDataSet > 0)
			{
				logLevel |= 0x20;
			}
			// Flag that data sets follow the current one
			if (currentBootloaderDataSet < MCD3_ECUConfi.this.bootloaderDataSets.size() - 1)
			{
				logLevel |= 0x10;
			}
		}
		return logLevel;
	}

	/**
	 * Collects all <code>longNames</code> of the <code>MCDTextTableElements</code> which are available for the request
	 * parameter <code>Param_RoutiIdent</code> of a given diagnostic service.
	 * 
	 * @param pServiceShortName
	 * 
	 * @returns Set of all available <code>longNames</code>.
	 * @throws MCDException
	 */
	private Set<String> getAvailableRoutines(String pServiceShortName) throws MCDException
	{
		Set<String> availableRoutinesTmp = null;
		MCDDbDiagService dbDiagService = null;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;
		String currentLongName = null;

		availableRoutinesTmp = new TreeSet<String>();

		// We get the routine identification of the respective request
		try
		{
			// Any MCDException while looking up the service or Param_RoutiIdent yields an empty
			// set instead of an exception.
			dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
			texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName(
					"Param_RoutiIdent").getTextTableElements();
		}
		// If the given service is not available, we return an empty set.
		catch (MCDException mcde)
		{
			logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			return availableRoutinesTmp;
		}

		// We collect all elements whose value interval can be read.
		for (long i = 0; i < texttableElements.getCount(); i++)
		{
			currentTexttableElement = texttableElements.getItemByIndex(i);
			try
			{
				currentTexttableElement.getInterval();
				currentLongName = currentTexttableElement.getLongName();
				availableRoutinesTmp.add(currentLongName);
			}
			catch (MCDException mcde)
			{
			}
		}

		return availableRoutinesTmp;
	}

	/**
	 * Collects all <code>longNames</code> of the <code>MCDTextTableElements</code> which are available for a given
	 * request parameter of a given diagnostic service.
	 * 
	 * @param pServiceShortName
	 *            - This must be the short name of an existing diagnostic service (refering to a diagnostic service of
	 *            the ODX database).
	 * @param pRequestParameterShortName
	 *            - This must be the short name of an existing request parameter (refering to a request parameter of the
	 *            ODX database) of the given diagnostic service.
	 * 
	 * @return Set of all available values - these are the <code>longNames</code> of the respective text table elements.
	 * @throws MCDException
	 */
	private Set<String> getAvailableTextTableValuesOfRequestParameter(String pServiceShortName,
			String pRequestParameterShortName) throws MCDException
	{
		Set<String> availableTextTableValues = null;
		// ODX database objects
		MCDDbDiagServices dbDiagServices = null;
		MCDDbDiagService dbDiagService = null;
		MCDDbRequest dbRequest = null;
		MCDDbRequestParameters dbRequestParameters = null;
		MCDDbRequestParameter dbRequestParameter = null;
		int dataTypeOfDbRequestParameter = 0;
		int parameterTypeOfDbRequestParameter = 0;
		MCDTextTableElements texttableElements = null;
		MCDTextTableElement currentTexttableElement = null;
		String currentLongName = null;

		availableTextTableValues = new TreeSet<String>();

		// Get the DB diagnostic services
		try
		{
			// Each lookup step below logs its failure and returns the empty set, so an empty
			// result does not tell which step failed.
			dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbDiagServices for location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB diagnostic service object which fits the given service
		// name
		try
		{
			dbDiagService = dbDiagServices.getItemByName(pServiceShortName);
		}
		catch (MCDException mcde)
		{
			logger.error("The DbDiagService \"" + pServiceShortName + "\" is not available.");
			logger.logThrowable(mcde);

			return availableTextTableValues;
		}

		// Get the DB request for the given DB diagnostic service
		try
		{
			dbRequest = dbDiagService.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequest for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB request parameters for the given DB diagnostic service
		try
		{
			dbRequestParameters = dbRequest.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequestParameters for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Get the DB request parameter object which fits the given request
		// parameter name
		try
		{
			dbRequestParameter = dbRequestParameters.getItemByName(pRequestParameterShortName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining DbRequestParameter with short name \"" + pRequestParameterShortName
					+ "\" for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			return availableTextTableValues;
		}

		// Determine the Text table (TT) of the request parameter
		try
		{
			texttableElements = dbRequestParameter.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining text table elements for DbRequestParameter with short name \""
					+ pRequestParameterShortName + "\" for the DbDiagService \"" + pServiceShortName + "\".");
			logger.logThrowable(mcde);
			logger.debug("Trying vendor specific fallback...");
			// If the vendor-specific fallback returns null, the loop is skipped and the empty set
			// is returned.
			texttableElements = vendorSpecific.getTextTableElementsOfDbParameter(dbRequestParameter);
		}

		if (texttableElements != null)
		{
			// Collect all elements whose value interval can be read
			for (long i = 0; i < texttableElements.getCount(); i++)
			{
				currentTexttableElement = texttableElements.getItemByIndex(i);
				try
				{
					currentTexttableElement.getInterval();
					currentLongName = currentTexttableElement.getLongName();
					availableTextTableValues.add(currentLongName);
				}
				catch (MCDException mcde)
				{
				}
			}
		}

		return availableTextTableValues;
	}
	
	
	/**
	 * pDID is used as a map key and is logged after "0x", so it is expected in the same hex text
	 * form the maps were filled with. Every argument given a non-null value is checked
	 * independently, and all failures are recorded, not just the first.
	 */
	private boolean checkDataSet(String pDID, String pName, String pVersion, boolean pCheckState, boolean pMatchExpected)
	{
		boolean bCheckSuccessful = true;
		String checkString = null;
		
		logger.debug("Checking configuration for DID 0x" + pDID);
		
		// check that the data set information from the ECU is available
		if(dataSetVersionMap==null || dataSetStateMap==null || dataSetNameMap==null)
		{
			logger.error("Data set check not available, missing information from ECU");
		}
		else if( (pCheckState==false) && (pName==null) && (pVersion==null) )
		{
			logger.info("All checks disabled, returning negative check result.");		
			return false;
		}

		if(pVersion!=null && dataSetVersionMap!=null)
		{				
			// The DID must be a key in each map that is consulted. A missing key yields null here,
			// and the equals call below then throws NullPointerException. The same holds for the
			// state and name lookups.
			checkString = dataSetVersionMap.get(pDID);
			logger.debug(" Version comparison for DID 0x"+pDID+"-> ECU: "+checkString+" ; File: "+pVersion);
			if(!checkString.equals(pVersion))
			{
				// pMatchExpected only controls whether an OTX error code and warnings are emitted.
				// A mismatch sets the result to false either way, so callers can probe for a match
				// silently.
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(307);
					logger.warn( "DID 0x"+pDID+": Version mismatch" );
					logger.warn( "Expected version: \""+pVersion+"\"; Retrieved version: \""+checkString+"\"" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug("  Data set versions match");
			}
		}		
		if(pCheckState && dataSetStateMap!=null)
		{
			checkString = dataSetStateMap.get(pDID);
			logger.debug(" State check for DID 0x"+pDID+"-> "+checkString);
			// The state check is an exact string comparison against "07", so the map must hold
			// two-character values. A value such as "7" fails.
			if (!checkString.equals("07"))
			{
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(303);
					logger.warn( "DID 0x"+pDID+": Invalid data set state (0x"+checkString+")" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug( "  Data set state valid" );
			}	
		}		
		if(pName!=null && dataSetNameMap!=null)
		{				
			checkString = dataSetNameMap.get(pDID);
			logger.debug(" Name comparison for DID 0x"+pDID+"-> ECU: "+checkString+" ; File: "+pName);
			if(!checkString.equals(pName))
			{
				if(pMatchExpected)
				{
					logOtxSequenceErrorE2(304);
					logger.warn( "DID 0x"+pDID+": Name mismatch" );
					logger.warn( "Expected name: \""+pName+"\"; Retrieved name: \""+dataSetNameMap.get(pDID)+"\"" );
				}
				bCheckSuccessful = false;
			}
			else
			{
				logger.debug("  Data set names match");
			}
		}
		
		return bCheckSuccessful;
	}
	

	/**
	 * Status codes accumulate here for the lifetime of the job object and are never cleared in
	 * this class.
	 */
	private List<String> statusMessages = new LinkedList<String>();

	String jobStatusExtended = null;
	
	
	
	private void logOtxSequenceStepCompletion()
	{
		int stepPrefix = 0;
		// The code is prefix digit, section as at least two digits, and number as at least three
		// digits. For example, section 0 gives "000000" for step completion, and E2 error 307 in
		// section 5 gives "205307". A section above 99 or a number above 999 widens the code and
		// breaks the fixed six-character layout.
		String errorCode = String.format("%1$d%2$02d%3$03d", stepPrefix, currentSection, 0);
		logStatusMessage(errorCode);	
	}
	
	
	
	/**
	 * The prefix digit distinguishes the message kind: 0 is step completion, 1 is a warning, 2 is
	 * an E2 error and 3 is an E1 error.
	 */
	private void logOtxSequenceWarning(int pErrorNumber)
	{
		int warnPrefix = 1;
		String errorCode = String.format("%1$d%2$02d%3$03d", warnPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	private void logOtxSequenceErrorE2(int pErrorNumber)
	{
		int errorPrefix = 2;
		String errorCode = String.format("%1$d%2$02d%3$03d", errorPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	private void logOtxSequenceErrorE1(int pErrorNumber)
	{
		int errorPrefix = 3;
		String errorCode = String.format("%1$d%2$02d%3$03d", errorPrefix, currentSection, pErrorNumber);
		logStatusMessage(errorCode);
	}
	
	
	
	/**
	 * Every code is kept in statusMessages in the order it was logged, while jobStatusExtended
	 * holds only the most recent one.
	 */
	private void logStatusMessage(String pMessage)
	{
		logger.info("OTX: "+pMessage);
		statusMessages.add(pMessage);
		jobStatusExtended = pMessage;
	}


}
