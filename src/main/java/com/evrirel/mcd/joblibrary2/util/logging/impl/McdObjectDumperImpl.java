package com.evrirel.mcd.joblibrary2.util.logging.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDResultState;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.logging.McdObjectDumper;

/**
 * Writes MCD results, requests, parameters, DTCs and text tables to the Logger, one line per
 * property, indented two spaces per nesting level. A null object at any level is logged as a
 * warning instead of being dereferenced. MCDExceptions not caught locally propagate to the caller.
 */
public class McdObjectDumperImpl implements McdObjectDumper
{
	/** String of message indentation created by one nesting level. */
	protected static final String LOG_MESSAGE_INDENTATION = "  ";

	/** Instance of class Logger. */
	private Logger logger = null;
	
	/** Instance of class VendorSpecific. */
	protected VendorSpecific vendorSpecific = null;
	
	/**
	 * Default Constructor
	 * @param pLogger The Logger instance
	 */
	public McdObjectDumperImpl(Logger pLogger)
	{
		// vendorSpecific stays null until setVendorSpecific is called. Response messages, request
		// PDUs, data type 3 values, unit TIs, text table TIs and elements, and DTC TIs all go
		// through it. The setter has to run before dumping anything that reaches those paths.
		logger = pLogger;
		
	}
	
	/**
	 * Dumps a MCDResult instance.
	 * @param pResult result The MCDResult instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @param pIsJobResult Flag, which indicates, if requested result is result of a job
	 * @throws MCDException
	 */
	public void dumpResult(MCDResult pResult, int pLevel, boolean pIsJobResult) throws MCDException
	{
		MCDError error = null;
		MCDResultState resultState = null;
		int resultType = -1;
		String serviceShortName = null;
		MCDResponses responses = null;
		
		logger.debug(getIndentedLogMessage(pLevel, "Dumping result..."));
		
		// An error is logged but does not stop the dump; state, type and responses are still read.
		if (pResult.hasError() == true)
		{
			logger.warn(getIndentedLogMessage(pLevel, "Result has error."));
			error = pResult.getError();
			logger.logMcdError(error);
		}
		else
		{
			logger.debug(getIndentedLogMessage(pLevel, "Result has no error."));
		}
		
		try
		{
			// Only the result state is guarded here; exceptions from getType, getServiceShortName
			// or getResponses propagate to the caller.
			resultState = pResult.getResultState();
			dumpResultState(resultState, pLevel + 1);
		}
		catch (MCDException mcde)
		{
			// Two vendor-specific error combinations for an unavailable result state are logged at
			// debug only. Any other MCDException is logged as a warning with its stack trace. The
			// dump continues with type, ShortName and responses either way.
			if (VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && mcde.getError().getCode() == 53315 && mcde.getError().getVendorCode() == 6149)
			{
				logger.debug(getIndentedLogMessage(pLevel, "Result state of jobs may be unavailable inside jobs with some versions of PRODIS.MCD."));
			}
			else if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && mcde.getError().getCode() == 53337)
			{
				logger.debug(getIndentedLogMessage(pLevel, "Result state of jobs may be unavailable inside jobs with newer versions of Softing DTS."));
			}
			else
			{
				logger.warn(getIndentedLogMessage(pLevel, "Error getting result state!"));
				logger.logThrowable(mcde);
			}
		}
		
		resultType = pResult.getType();
		logger.debug(getIndentedLogMessage(pLevel, "Type of result: " + McdEnumDecoder.decodeMcdResultType(resultType)));
		
		serviceShortName = pResult.getServiceShortName();  //The ShortName of the service or job
		logger.debug(getIndentedLogMessage(pLevel, "ShortName of service (or job): " + serviceShortName));
		
		responses = pResult.getResponses();
		// The job flag is passed down so that responses of a job skip their response message.
		dumpResponses(responses, pLevel + 1, pIsJobResult);
	}	
	
	
	/**
	 * Dumps a MCDResultState instance.
	 * @param pResultState The MCDResultState instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpResultState(MCDResultState pResultState, int pLevel) throws MCDException
	{
		int executionState = -1;
		int logicalLinkState = -1;
		int logicalLinkLockState = -1;
		int repetitionState = -1;
		int numberOfResults = -1;
		
		if (pResultState == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "ResultState is null!"));
		}
		else
		{
			//Get ExecutionState
			executionState = pResultState.getExecutionState();
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDExecutionState      : " + McdEnumDecoder.decodeMcdExecutionState(executionState)));
	
			//Get LogicalLinkState
			logicalLinkState =  pResultState.getLogicalLinkState();
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDLogicalLinkState    : " + McdEnumDecoder.decodeMcdLogicalLinkState(logicalLinkState)));

			//Get LogicalLinkLockState
			logicalLinkLockState = pResultState.getLogicalLinkLockState();
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDLogicalLinkLockState: " + McdEnumDecoder.decodeMcdLockState(logicalLinkLockState)));

			repetitionState = pResultState.getRepetitionState();
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDRepetitionState     : " + McdEnumDecoder.decodeMcdRepetitionState(repetitionState)));
					
			//Get the number of results
			numberOfResults = pResultState.getNoOfResults();
			logger.debug(getIndentedLogMessage(pLevel, "Number of results                     : " + numberOfResults));
		}
	}
	
	
	/**
	 * Dumps a MCDResponses instance.
	 * @param pResponses The MCDResponses instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @param pIsJobResponse Flag, which indicates, if requested responses collection belongs to a job
	 * @throws MCDException
	 */
	public void dumpResponses(MCDResponses pResponses, int pLevel, boolean pIsJobResponse) throws MCDException
	{
		long numberOfResponses = -1;
		MCDResponse response = null;
		
		if (pResponses == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "Responses is null!"));
		}
		else
		{
			numberOfResponses = pResponses.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of responses: " + numberOfResponses));
			
			// Items are fetched by index from 0 to count - 1. A count of zero logs only the count
			// line.
			for (long i = 0; i < numberOfResponses; i++)
			{
				response = pResponses.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping response with index " + i));
				dumpResponse(response, pLevel + 1, pIsJobResponse);
			}
		}
	}
	
	
	/**
	 * Dumps a MCDResponse instance.
	 * @param pResponse The MCDResponse instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @param pIsJobResponse Flag, which indicates, if requested response belongs to a job
	 * @throws MCDException
	 */
	public void dumpResponse(MCDResponse pResponse, int pLevel, boolean pIsJobResponse) throws MCDException
	{
		MCDAccessKey accessKeyOfLocation = null;
		int responseState = -1;
		String shortName = null;
		String longName = null;
		String description = null;
		MCDError error = null;
		MCDValue responseMessageValue = null;
		int dataType = -1;
		String responseMessage = null;
		MCDResponseParameters responseParameters = null;
		
		if (pResponse == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "Response is null!"));
		}
		else
		{
			//Get AccessKey
			accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
			// accessKeyOfLocation is dereferenced without a null check, so getAccessKeyOfLocation
			// has to return an object here.
			logger.debug(getIndentedLogMessage(pLevel, "AccessKey of location        : " + accessKeyOfLocation.getString()));
		
			//Get ResponseState
			responseState = pResponse.getState();
			logger.debug(getIndentedLogMessage(pLevel, "Response state               : " + McdEnumDecoder.decodeMcdResponseState(responseState)));
					
			//Get ShortName
			shortName = pResponse.getShortName();
			logger.debug(getIndentedLogMessage(pLevel, "ShortName                    : " + shortName));
					
			//Get LongName
			longName = pResponse.getLongName();
			logger.debug(getIndentedLogMessage(pLevel, "LongName                     : " + longName));
					
			//Get Description
			description = pResponse.getDescription();
			logger.debug(getIndentedLogMessage(pLevel, "Description                  : " + description));
					
			if (pResponse.hasError() == true)
			{
				logger.warn(getIndentedLogMessage(pLevel, "Response has error."));
				error = pResponse.getError();
				logger.logMcdError(error);
			}	
			else
			{
				logger.debug(getIndentedLogMessage(pLevel, "Response has no error."));
			}
			
			//The response message is only dumped for responses which do not belong to a job
			if (pIsJobResponse == false)
			{
				// Only the response message is guarded. An MCDException while reading it is logged
				// at debug with its stack trace, and the response parameters are still dumped.
				try
				{
					responseMessageValue = pResponse.getResponseMessage();
					
					if (responseMessageValue == null)
					{
						logger.warn(getIndentedLogMessage(pLevel, "Response message is null!"));
					}
					else
					{
						dataType = responseMessageValue.getDataType();
						logger.debug(getIndentedLogMessage(pLevel, "Data type of response message: " + McdEnumDecoder.decodeMcdDataType(dataType)));
							
						// Data type 255 is logged by name only; the vendor-specific string
						// conversion is skipped for it.
						if (dataType != 255)
						{
							responseMessage = vendorSpecific.pduValue2String(responseMessageValue);
							logger.debug(getIndentedLogMessage(pLevel, "Response message             : " + responseMessage));
						}
					}
				}
				catch (MCDException mcde)
				{
					logger.debug(getIndentedLogMessage(pLevel, "Error getting response message!"));
					logger.logThrowable(mcde);
				}
			}
			
			//Get ResponseParameters
			responseParameters = pResponse.getResponseParameters();
			dumpResponseParameters(responseParameters, pLevel + 1);
		}
	}
	
	
	/**
	 * Dumps a MCDRequest instance.
	 * @param pRequest The MCDRequest instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @param pIsJobRequest Flag, which indicates, if requested request is a request of a job
	 * @throws MCDException
	 */
	public void dumpRequest(MCDRequest pRequest, int pLevel, boolean pIsJobRequest) throws MCDException
	{
		MCDValue requestPduValue = null;
		int dataType = -1;
		String requestPDU = null;
		MCDRequestParameters requestParameters = null;
		
		logger.debug(getIndentedLogMessage(pLevel, "Dumping request..."));
		
		if (pRequest == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "Request is null!"));
		}
		else
		{	
			//The PDU is only dumped for requests which do not belong to a job
			if (pIsJobRequest == false)
			{
				try
				{
					requestPduValue = pRequest.getPDU();
				}
				catch (MCDException mcde)
				{
					logger.warn(getIndentedLogMessage(pLevel, "Error getting PDU of request!"));
					// Any MCDException here leaves requestPduValue null, so the null-PDU warning
					// below also fires. Code 57366 only adds a debug note, and no stack trace is
					// logged for MCDExceptions.
					if (mcde.getError().getCode() == 57366)
					{
						logger.debug(getIndentedLogMessage(pLevel, "Request PDU is unavailable/incomplete due to unset parameters (missing default values)."));
					}
				}
				catch (Exception otherException)
				{
					// Non-MCD exceptions from getPDU are logged with their stack trace and
					// likewise leave the PDU null.
					logger.warn(getIndentedLogMessage(pLevel, "Error getting PDU of request!"));
					logger.logThrowable(otherException);
				}

				if (requestPduValue == null)
				{
					logger.warn(getIndentedLogMessage(pLevel, "Request PDU is null!"));
				}
				else
				{
					dataType = requestPduValue.getDataType();
					logger.debug(getIndentedLogMessage(pLevel, "Data type of request PDU: " + McdEnumDecoder.decodeMcdDataType(dataType)));
						
					if (dataType != 255)
					{
						requestPDU = vendorSpecific.pduValue2String(requestPduValue);
						logger.debug(getIndentedLogMessage(pLevel, "Request PDU             : " + requestPDU));
					}
				}
			}
			
			//Get RequestParameters collection
			requestParameters = pRequest.getRequestParameters();
			dumpRequestParameters(requestParameters, pLevel + 1);
		}
	}
	
	
	/**
	 * Dumps a MCDRequestParameters instance.
	 * @param pRequestParameters The MCDRequestParameters instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpRequestParameters(MCDRequestParameters pRequestParameters, int pLevel) throws MCDException
	{
		long numberOfRequestParameters = 0;
		MCDRequestParameter requestParameter = null;
		
		if (pRequestParameters == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "requestParameters is null!"));
		}
		else
		{
			numberOfRequestParameters = pRequestParameters.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of request parameters: " + numberOfRequestParameters));
			
			for (long i = 0; i < numberOfRequestParameters; i++)
			{
				requestParameter = pRequestParameters.getItemByIndex(i);
					
				logger.debug(getIndentedLogMessage(pLevel, "Dumping request parameter with index " + i));
				dumpParameter(requestParameter, pLevel + 1);
			}
		}
	}
	
	
	/**
	 * Dumps a MCDResponseParameters instance.
	 * @param pResponseParameters The MCDResponseParameters instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpResponseParameters(MCDResponseParameters pResponseParameters, int pLevel) throws MCDException
	{
		long numberOfResponseParameters = 0;
		MCDResponseParameter responseParameter = null;
		
		if (pResponseParameters == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "responseParameters is null!"));
		}
		else
		{
			numberOfResponseParameters = pResponseParameters.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of response parameters: " + numberOfResponseParameters));
			
			for (long i = 0; i < numberOfResponseParameters; i++)
			{
				responseParameter = pResponseParameters.getItemByIndex(i);
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping response parameter with index " + i));
				dumpParameter(responseParameter, pLevel + 1);
			}
		}
	}
	
	
	/**
	 * Dumps a MCDParameter instance.
	 * @param pParameter The MCDParameter instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpParameter(MCDParameter pParameter, int pLevel) throws MCDException
	{
		MCDRequestParameter requestParameter = null;
		MCDResponseParameter responseParameter = null;
		String shortName = null;
		String longName = null;
		String description = null;
		int parameterType = -1;
		int valueRangeInfo = -1;
		MCDValue value = null;
		int dataType = -1;
		long valueUint32 = -1;
		String valueAsString = null;
		String unit = null;
		String unitTI = null;
		MCDDbDiagTroubleCode dbDiagTroubleCode = null;
		MCDRequestParameters requestParameters = null;
		MCDResponseParameters responseParameters = null;
		String ti = null;
		MCDTextTableElements textTableElements = null;
		
		if (pParameter == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "Parameter is null!"));
		}
		else
		{
			// A parameter that is neither a request nor a response parameter leaves both casts
			// null. The container cases below then log their header line but dump no children, and
			// the DTC case logs nothing.
			if (pParameter instanceof MCDRequestParameter)
			{
				requestParameter = (MCDRequestParameter)pParameter;
			}
			else if (pParameter instanceof MCDResponseParameter)
			{
				responseParameter = (MCDResponseParameter)pParameter;
			}
			
			// The error state is read only for response parameters; request parameters have no
			// error check here.
			if (responseParameter != null)
			{
				if (responseParameter.hasError() == true)
				{
					logger.warn(getIndentedLogMessage(pLevel, "Response parameter has error."));
					
					MCDError error = responseParameter.getError();
					logger.logMcdError(error);
				}	
				else
				{
					logger.debug(getIndentedLogMessage(pLevel, "Response parameter has no error."));
				}
			}
			
			//ShortName ---------------------------------------------------------------------------------------------------------
			shortName = pParameter.getShortName();
			logger.debug(getIndentedLogMessage(pLevel, "ShortName           : " + shortName));
					
			//LongName ----------------------------------------------------------------------------------------------------------
			longName = pParameter.getLongName();
			
			// A blank or whitespace-only LongName is not logged, and Description below follows the
			// same rule.
			if (longName.trim().length() > 0)  //check if LongName is not an empty String
			{
				logger.debug(getIndentedLogMessage(pLevel, "LongName            : " + longName));
			}
			
			//Get Description ------------------------------------------------------------------------------------------------------
			description = pParameter.getDescription();
			
			if (description.trim().length() > 0)  //check if Description is not an empty String
			{
				logger.debug(getIndentedLogMessage(pLevel, "Description         : " + description));
			}
			
			//Get ParameterType and RangeInfo --------------------------------------------------------------------------------------
			parameterType = pParameter.getType();
			logger.debug(getIndentedLogMessage(pLevel, "Type of parameter   : " + McdEnumDecoder.decodeMcdDataType(parameterType)));
     
			try
			{
				// A failing getValueRangeInfo does not end the dump. The SIEMENS case with code
				// 53315 and vendor code 12288 gets a debug note, other errors go to logMcdError,
				// and valueRangeInfo keeps -1 for the checks below.
				valueRangeInfo = pParameter.getValueRangeInfo();
				logger.debug(getIndentedLogMessage(pLevel, "Range info of value : " + McdEnumDecoder.decodeMcdRangeInfo(valueRangeInfo)));
			}
			catch (MCDException mcde)
			{
				logger.warn(getIndentedLogMessage(pLevel, "Error getting range info of value!"));
				if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)  && mcde.getError().getCode() == 53315 && mcde.getError().getVendorCode() == 12288)
				{
					logger.debug(getIndentedLogMessage(pLevel, "No MCDRangeInfo available due to missing default value."));
				}
				else
				{
					logger.logMcdError(mcde.getError());
				}
			}
			
			//Get value ---------------------------------------------------------------------------------------------------------
			try
			{
				value = pParameter.getValue();
			}
			catch (MCDException mcde)
			{
				logger.warn(getIndentedLogMessage(pLevel, "Error getting value!"));
				
				// valueRangeInfo is still -1 when getValueRangeInfo threw above. In that case
				// neither range-info test here matches, and the error goes to logMcdError unless
				// the SIEMENS test below matches without range info, which it cannot.
				if (valueRangeInfo == 1542 &&
				    (mcde.getError().getCode() == 57366 || mcde.getError().getCode() == 57362))
				{
					logger.debug(getIndentedLogMessage(pLevel, "No value available with RangeInfo=" + McdEnumDecoder.decodeMcdRangeInfo(valueRangeInfo) + " due to missing default value."));
				}
				
				else if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && valueRangeInfo == 1538 && mcde.getError().getCode() == 53315)
				{
					// Within this SIEMENS branch, any other combination of type and vendor code
					// adds nothing beyond the warning above.
					if (parameterType == 23 && mcde.getError().getVendorCode() == 12288)
					{
						logger.debug(getIndentedLogMessage(pLevel, "Value for parameters of type " + McdEnumDecoder.decodeMcdDataType(23) + " is unavailable with SIDIS."));
					}
					else if (mcde.getError().getVendorCode() == 12358)
					{
						logger.debug(getIndentedLogMessage(pLevel, "No TABLE-STRUCT available due to unset TABLE-KEY."));
					}
				}
				else
				{
					logger.logMcdError(mcde.getError());
				}
			}

			if (value == null)
			{
				// A null value with range info 1542 gets no warning, matching the debug entry the
				// catch above writes for that range info. Every other null value gets a warning,
				// including one left null by a caught exception.
				if (valueRangeInfo != 1542)
				{
					logger.warn(getIndentedLogMessage(pLevel, "value is null!"));
				}
			}
			else //value != null
			{
				dataType = value.getDataType();
				logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of value: " + McdEnumDecoder.decodeMcdDataType(dataType)));
	
				//Get value as String depending on data type
				switch (dataType)
				{
					case 255:
						break;
					// The value is written in decimal and in upper-case hex, for example 255 logs
					// as "255 (0xFF)". valueUint32 is reset to 0 before the read.
					case 11:  //A_UINT32
						valueUint32 = 0;
						
						try
						{
							 valueUint32 = value.getUint32();
							 logger.debug(getIndentedLogMessage(pLevel, "A_UINT32 value      : " + valueUint32 + " (0x" + Long.toHexString(valueUint32).toUpperCase() + ")"));
						}
						catch (MCDException mcde)
						{
							logger.warn(getIndentedLogMessage(pLevel, "Error getting A_UINT32 value!"));
							
							if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && valueRangeInfo == 1538 && mcde.getError().getCode() == 57366)
							{
								logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
							}
							else if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && mcde.getError().getCode() == 53315 && mcde.getError().getVendorCode() == 12300)
							{
								logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
							}
							else
							{
								logger.logMcdError(mcde.getError());
							}
						}
						
						break;
					default:
						try
						{
							// Data type 3 is converted by vendorSpecific.pduValue2String, and
							// every other data type by getValueAsString.
							if (dataType == 3)
							{
								valueAsString = vendorSpecific.pduValue2String(value);
							}
							else
							{
								valueAsString = value.getValueAsString();
							}
							
							logger.debug(getIndentedLogMessage(pLevel, "Value as string     : " + valueAsString));
						}
						catch (MCDException mcde)
						{
							// && binds tighter than ||, so this reads as two complete
							// alternatives. One is a SOFTING server with range info 1538 and code
							// 57366. The other is a SIEMENS server with range info 1538, code
							// 53315 and vendor code 12300. Either one is logged at debug only,
							// without the warning.
							if (		VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) 
									&& valueRangeInfo == 1538 
									&& mcde.getError().getCode() == 57366	
								||    VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) 
									&& valueRangeInfo == 1538 
									&& mcde.getError().getCode() == 53315 
									&& mcde.getError().getVendorCode() == 12300)
							{
								logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
							}
							else
							{
								logger.warn(getIndentedLogMessage(pLevel, "Error getting value as String!"));
								logger.logMcdError(mcde.getError());
							}
						}
						
						break;
				}
		
				//get Unit and UnitTI -------------------------------------------------------------------
				if (   parameterType == 1
					|| parameterType == 2
					|| parameterType == 19
					|| parameterType == 3
					|| parameterType == 4
					|| parameterType == 5
					|| parameterType == 6
					|| parameterType == 7
					|| parameterType == 8
					|| parameterType == 9
					|| parameterType == 10
					|| parameterType == 11
					|| parameterType == 12
					|| parameterType == 13
					|| parameterType == 14
					|| parameterType == 18
				   )
				{
					// Reached only for the parameter types listed above, and only when a value was
					// obtained. A null value or any other type logs no unit line.
					try
					{
						unit = pParameter.getUnit();
					}
					catch (MCDException mcde)
					{
						//Errors with code 57362 are expected here and not logged
						if (mcde.getError().getCode() != 57362)
						{
							logger.logThrowable(mcde);
						}
					}
					
					// unit stays null when getUnit threw, so the unit TI lookup is skipped as
					// well. An empty or whitespace-only unit still triggers the TI lookup but is
					// not logged.
					if (unit != null)  //getting the unit of a parameter maybe caused an exception
					{
						//Using unitTI from unit information of database
						unitTI = vendorSpecific.getLongNameIDOfDbUnitOfParameter(pParameter);
						
						if (unit.trim().length() > 0)  //check if unit is not an empty String
						{
							if (unitTI != null && unitTI.trim().length() > 0)  //check if unitTI is not an empty String
							{
								logger.debug(getIndentedLogMessage(pLevel, "Unit (TI)           : " + unit + " (" + unitTI + ")"));
							}
							else 
							{
								logger.debug(getIndentedLogMessage(pLevel, "Unit                : " + unit));
							}
						}
					}
				}
			} //End of "value != null"
			
			switch (parameterType)
			{
			
				case 15 :  //FIELD

					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of FIELD " + shortName + "..."));
					
					//Get Parameters collection of FIELD parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						requestParameters = requestParameter.getParameters();  //Parameters of FIELD parameters
						dumpRequestParameters(requestParameters, pLevel + 1);
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of FIELD parameters
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
					
					break;
					
					
				case 16 :  //MULTIPLEXER
						
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of MULTIPLEXER " + shortName + "..."));
					
					//Get Parameters collection of MULTIPLEXER parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						requestParameters = requestParameter.getParameters();  //Parameters of MULTIPLEXER parameter
						dumpRequestParameters(requestParameters, pLevel + 1);
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of MULTIPLEXER parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
					
					break;
						
					case 17 :  //STRUCTURE

						logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of STRUCTURE " + shortName + "..."));
						
						//Get Parameters collection of STRUCTURE parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						// For STRUCTURE request parameters an MCDException from getParameters or
						// the nested dump ends this case. Only the SIEMENS code 53315 with vendor
						// code 12358 gets a debug note.
						try
						{
							requestParameters = requestParameter.getParameters();  //Parameters of STRUCTURE parameter
							dumpRequestParameters(requestParameters, pLevel + 1);
						}
						catch (MCDException mcde)
						{
							if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && mcde.getError().getCode() == 53315 && mcde.getError().getVendorCode() == 12358)
							{
								logger.debug(getIndentedLogMessage(pLevel, "No MCDParameters collection available for parameter of type " + McdEnumDecoder.decodeMcdDataType(17) + " (TABLE-STRUCT) due to unset value for referenced parameter of type " + McdEnumDecoder.decodeMcdDataType(25) + "."));
							}
						}
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of STRUCTURE parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
						
					break;
						
				case 18 :
				case 25 :
					// valueAsString is set only by the default branch of the data-type switch
					// above. It is null here when the value was null, had data type 255 or 11, or
					// its conversion threw.
					ti = vendorSpecific.getLongNameIDOfTextTableParameterValue(pParameter, valueAsString);
					
					// The TI line is written only when the TI is non-null and not blank.
					if (ti != null && ti.trim().length() > 0)
					{
						logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
					}
					
					// Text table elements are fetched only at TRACE or above. They are listed at
					// this parameter's own level, not nested one level deeper.
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
					{
						textTableElements = vendorSpecific.getTextTableElementsOfParameter(pParameter);
						
						if (textTableElements != null)
						{
							dumpTextTableElements(textTableElements, pLevel);
						}
					}
						
					break;
	
					
				// DTC parameters are dumped only as response parameters; a request parameter of
				// this type logs nothing.
				case 20 :  //DTC

					//Get DbDiagTroubleCode of DTC parameter --------------------------------------------------------------------
					if (responseParameter != null)
					{
						logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of DTC " + shortName + " as DbDtc..."));
						
						// A failing getDbDTC leaves a warning, and its stack trace is logged only
						// at TRACE or above.
						try
						{
							dbDiagTroubleCode = responseParameter.getDbDTC();
							dumpDbDiagTroubleCode(dbDiagTroubleCode, pLevel + 1);
						}
						catch (MCDException mcde)
						{
							logger.warn(getIndentedLogMessage(pLevel, "Error getting DbDiagTroubleCode!"));
							
							if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
							{
								logger.logThrowable(mcde);
							}
						}
					}
					
					break;
					
					
				case 21 :  //ENVDATA
					
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of ENVDATA " + shortName + "..."));
					
					//Get Parameters collection of ENVDATA parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						requestParameters = requestParameter.getParameters();  //Parameters of ENVDATA parameter
						dumpRequestParameters(requestParameters, pLevel + 1);
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of ENVDATA parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}


					break;
					
					
				case 22 :  //END_OF_PDU
						
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of END_OF_PDU " + shortName + "..."));
					
					//Get Parameters collection of END_OF_PDU parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						requestParameters = requestParameter.getParameters(); //Parameters of END_OF_PDU parameter
						dumpRequestParameters(requestParameters, pLevel + 1);
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of END_OF_PDU parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
						
					break;
					
				
				case 23 :  //TABLE
					
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of TABLE " + shortName + "..."));
					
					//Get Parameters collection of TABLE parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						// Same pattern as STRUCTURE: an MCDException ends this case, and only the
						// SIEMENS code 53315 with vendor code 12330 gets a debug note.
						try
						{
							requestParameters = requestParameter.getParameters();  //Parameters of TABLE parameter
							dumpRequestParameters(requestParameters, pLevel + 1);
						}
						catch (MCDException mcde)
						{
							if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && mcde.getError().getCode() == 53315 && mcde.getError().getVendorCode() == 12330)
							{
								logger.debug(getIndentedLogMessage(pLevel, "No MCDParameters collection available for parameter of type " + McdEnumDecoder.decodeMcdDataType(23) + " due to missing default value for referenced parameter of type " + McdEnumDecoder.decodeMcdDataType(25) + "."));
							}
						}
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of TABLE parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
	
					break;
					
					
				case 24 :  //ENVDATADESC
					
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of ENVDATADESC " + shortName + "..."));
					
					//Get Parameters collection of ENVDATADESC parameter --------------------------------------------------------------------
					if (requestParameter != null)
					{
						requestParameters = requestParameter.getParameters();  //Parameters of ENVDATADESC parameter
						dumpRequestParameters(requestParameters, pLevel + 1);
					}
					else if (responseParameter != null)
					{
						responseParameters = responseParameter.getParameters();  //Parameters of ENVDATADESC parameter
						dumpResponseParameters(responseParameters, pLevel + 1);
					}
					
					break;

					
				case 26 :  //LENGTHKEY
					
					// LENGTHKEY parameters get only this warning, and their children are not
					// dumped.
					logger.warn(getIndentedLogMessage(pLevel, "Dumping of parameters of type LENGTHKEY is not yet implemented!"));
					break;

					
				// Any other parameter type ends after its value and unit lines.
				default :
					break;
			}
		}
	}
	
	
	/**
	 * Dumps a MCDDiagTroubleCode instance
	 * @param pMcdDbDiagTroubleCode The MCDDiagTroubleCode instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpDbDiagTroubleCode(MCDDbDiagTroubleCode pMcdDbDiagTroubleCode, int pLevel) throws MCDException
	{
		String uniqueObjectIdentifier = null;
		String shortName = null;
		long troubleCode = -1;
		String displayTroubleCode = null;
		String ti = null;
		String dtcText = null;
		long level = -1;
		MCDDbSpecialDataGroups dbSpecialDataGroups = null;
		
		if (pMcdDbDiagTroubleCode == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "DbDiagTroubleCode is null!"));
		}
		else
		{
			//Get the Unique Object Identifier of DbDiagTroubleCode
			uniqueObjectIdentifier = pMcdDbDiagTroubleCode.getUniqueObjectIdentifier();
			logger.debug(getIndentedLogMessage(pLevel, "Unique Object ID    : " + uniqueObjectIdentifier));
			
			//Get the ShortName of DbDiagTroubleCode
			shortName = pMcdDbDiagTroubleCode.getShortName();
			logger.debug(getIndentedLogMessage(pLevel, "ShortName           : " + shortName));
			
			//Get the TroubleCode of DbDiagTroubleCode
			troubleCode = pMcdDbDiagTroubleCode.getTroubleCode();
			// The trouble code is shown in upper-case hex with a 0x prefix, for example 4660 logs
			// as "0x1234".
			logger.debug(getIndentedLogMessage(pLevel, "TroubleCode         : 0x" + Long.toHexString(troubleCode).toUpperCase()));
			
			//Get the DisplayTroubleCode of DbDiagTroubleCode
			displayTroubleCode = pMcdDbDiagTroubleCode.getDisplayTroubleCode();
			logger.debug(getIndentedLogMessage(pLevel, "DisplayTroubleCode  : " + displayTroubleCode));
			
			//Get the TI of DbDiagTroubleCode
			ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(pMcdDbDiagTroubleCode);
			
			// Unlike the parameter TI, a blank DTC TI is still logged; only null is skipped.
			if (ti != null)
			{
				logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
			}
			
			//Get the DTCText of DbDiagTroubleCode
			dtcText = pMcdDbDiagTroubleCode.getDTCText();
			logger.debug(getIndentedLogMessage(pLevel, "DTCText             : " + dtcText));
			
			//Get the Level of DbDiagTroubleCode
			level = pMcdDbDiagTroubleCode.getLevel();
			logger.debug(getIndentedLogMessage(pLevel, "Level               : " + level));
	
			// Special data groups are read only at TRACE or above, and start at the DTC's own
			// level.
			if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
			{
				//Get the DbSpecialDataGroups collection of DbDiagTroubleCode
				dbSpecialDataGroups = pMcdDbDiagTroubleCode.getDbSDGs();
				dumpDbSpecialDataGroups(dbSpecialDataGroups, pLevel);
			}
		}
	}
	

	/**
	 * Dumps a MCDDbSpecialDataGroups instance
	 * @param pDbSpecialDataGroups The MCDDbSpecialDataGroups instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpDbSpecialDataGroups(MCDDbSpecialDataGroups pDbSpecialDataGroups, int pLevel) throws MCDException
	{
		long numberOfDbSpecialDataGroups = -1;
		MCDDbSpecialDataGroup dbSpecialDataGroup = null;
		
		if (pDbSpecialDataGroups == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataGroups is null!"));
		}
		else
		{
			numberOfDbSpecialDataGroups = pDbSpecialDataGroups.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbSpecialDataGroups: " + numberOfDbSpecialDataGroups));
			
			for (long i = 0; i < numberOfDbSpecialDataGroups; i++)
			{
				dbSpecialDataGroup = pDbSpecialDataGroups.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbSpecialDataGroup with index " + i));
				dumpDbSpecialDataGroup(dbSpecialDataGroup, pLevel + 1);
			}
		}
	}
	
	
	/**
	 * Dumps a MCDDbSpecialDataGroup instance
	 * @param pDbSpecialDataGroup The MCDDbSpecialDataGroup instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpDbSpecialDataGroup(MCDDbSpecialDataGroup pDbSpecialDataGroup, int pLevel) throws MCDException
	{
		long numberOfDbSpecialData = -1;
		MCDDbSpecialData dbSpecialData = null;
		
		if (pDbSpecialDataGroup == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataGroup is null!"));
		}
		else
		{
			numberOfDbSpecialData = pDbSpecialDataGroup.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbSpecialData: " + numberOfDbSpecialData));
			
			for (long i = 0; i < numberOfDbSpecialData; i++)
			{
				dbSpecialData = pDbSpecialDataGroup.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbSpecialData with index " + i));
				dumpDbSpecialData(dbSpecialData, pLevel + 1);
			}
		}
	}

	
	/**
	 * Dumps a MCDDbSpecialData instance
	 * @param pDbSpecialData The MCDDbSpecialData instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpDbSpecialData(MCDDbSpecialData pDbSpecialData, int pLevel) throws MCDException
	{
		MCDDbSpecialDataElement dbSpecialDataElement = null;
		MCDDbSpecialDataGroup dbSpecialDataGroup = null;
		
		if (pDbSpecialData == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialData is null!"));
		}
		else
		{
			// A special data element is dumped at the given level, and a nested group goes one
			// level deeper. dumpDbSpecialDataGroup then indents its items once more. Any other
			// subtype is ignored.
			if (pDbSpecialData instanceof MCDDbSpecialDataElement)
			{
				dbSpecialDataElement = (MCDDbSpecialDataElement)pDbSpecialData;
				dumpDbSpecialDataElement(dbSpecialDataElement, pLevel);
			}
			else if (pDbSpecialData instanceof MCDDbSpecialDataGroup)
			{
				dbSpecialDataGroup = (MCDDbSpecialDataGroup)pDbSpecialData;
				dumpDbSpecialDataGroup(dbSpecialDataGroup, pLevel + 1);
			}
		}
	}
	
	
	/**
	 * Dumps a MCDDbSpecialDataElement instance
	 * @param pDbSpecialDataElement The MCDDbSpecialDataElement instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpDbSpecialDataElement(MCDDbSpecialDataElement pDbSpecialDataElement, int pLevel) throws MCDException
	{
		String semanticInformation = null;
		String ti = null;
		String content = null;
		
		if (pDbSpecialDataElement == null) 
		{
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataElement is null!"));
		}
		else
		{
			//Get the SemanticInformation of MCDDbSpecialDataElement
			semanticInformation = pDbSpecialDataElement.getSemanticInformation();
			logger.debug(getIndentedLogMessage(pLevel, "Semantic information: " + semanticInformation));
			
			//Get the TextId (TI) of MCDDbSpecialDataElement
			ti = pDbSpecialDataElement.getTextID();
			logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
			
			//Get the Content of MCDDbSpecialDataElement
			content = pDbSpecialDataElement.getContent();
			logger.debug(getIndentedLogMessage(pLevel, "Content             : " + content));
		}
	}


	/**
	 * Dumps a MCDTextTableElements instance
	 * @param pMcdTextTableElements The MCDTextTableElements instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpTextTableElements(MCDTextTableElements pMcdTextTableElements, int pLevel) throws MCDException
	{
		long numberOfTextTableElements = -1;
		MCDTextTableElement textTableElement = null;
		
		if (pMcdTextTableElements == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "TextTableElements is null!"));
		}
		else
		{
			numberOfTextTableElements = pMcdTextTableElements.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of TEXTTABLE elements: " + numberOfTextTableElements));

			for (long i = 0; i < numberOfTextTableElements; i++)
			{
				textTableElement = pMcdTextTableElements.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping TEXTTABLE element with index " + i));
				dumpTextTableElement(textTableElement, pLevel + 1);
			}
		}
	}


	/**
	 * Dumps a MCDTextTableElement instance
	 * @param pMcdTextTableElement The MCDTextTableElement instance
	 * @param pLevel The level in a nested collection of MCD objects
	 * @throws MCDException
	 */
	public void dumpTextTableElement(MCDTextTableElement pMcdTextTableElement, int pLevel) throws MCDException
	{
		MCDInterval interval = null;
		int lowerLimitIntervalType = -1;
		int upperLimitIntervalType = -1;
		MCDValue value = null;
		int dataType = -1;
		String valueAsString = null;
		String vt = null;
		String ti = null;
		
		if (pMcdTextTableElement == null)
		{
			logger.warn(getIndentedLogMessage(pLevel, "TextTableElement is null!"));
		}
		else
		{
			try
			{
				// The interval and both limits share one try block. An exception at any step skips
				// the remaining limit lines and jumps to the COMPU-DEFAULT-VALUE warning, while VT
				// and TI below are still dumped.
				interval = pMcdTextTableElement.getInterval();
				
				lowerLimitIntervalType = interval.getLowerLimitIntervalType();
				
				logger.debug(getIndentedLogMessage(pLevel, "Limit type of lowerLimit : " + McdEnumDecoder.decodeMcdLimitType(lowerLimitIntervalType)));
				
				upperLimitIntervalType = interval.getUpperLimitIntervalType();
				
				logger.debug(getIndentedLogMessage(pLevel, "Limit type of upperLimit : " + McdEnumDecoder.decodeMcdLimitType(upperLimitIntervalType)));
				
				value = interval.getLowerLimit();
				
				if (value == null)
				{
					logger.warn(getIndentedLogMessage(pLevel, "lowerLimit is null!"));
				}
				else //lowerLimit != null
				{
					dataType = value.getDataType();
					logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of lowerLimit: " + McdEnumDecoder.decodeMcdDataType(dataType)));

					// A limit of data type 255 logs only its data type, not a string form.
					if (dataType != 255)
					{
						valueAsString = value.getValueAsString();
						logger.debug(getIndentedLogMessage(pLevel, "lowerLimit as string     : " + valueAsString));
					}
				}
				
				value = interval.getUpperLimit();
				
				if (value == null)
				{
					logger.warn(getIndentedLogMessage(pLevel, "upperLimit is null!"));
				}
				else //upperLimit != null
				{
					dataType = value.getDataType();
					logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of upperLimit: " + McdEnumDecoder.decodeMcdDataType(dataType)));
					
					if (dataType != 255)
					{
						valueAsString = value.getValueAsString();
						logger.debug(getIndentedLogMessage(pLevel, "upperLimit as string     : " + valueAsString));
					}
				}
			}
			catch (MCDException mcde)
			{
				logger.warn(getIndentedLogMessage(pLevel, "MCDInterval of MCDTextTableElement is not available... probably a COMPU-DEFAULT-VALUE"));
			}
			
			// VT --------------------------------------------------------------------------
			vt = pMcdTextTableElement.getLongName();
			logger.debug(getIndentedLogMessage(pLevel, "VT                       : " + vt));
			
			// TI --------------------------------------------------------------------------
			try
			{
				// A blank TI is skipped; errors are handled by log level below.
				ti = pMcdTextTableElement.getLongNameID();
				
				if (ti.trim().length() > 0)
				{
					logger.debug(getIndentedLogMessage(pLevel, "TI                       : " + ti));
				}
			}
			catch (MCDException mcde)
			{
				// At TRACE or above every TI error is logged. Below it, errors with code 57362 are
				// dropped silently and all others are still logged, so the first and last branches
				// write the same output.
				if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
				{
					logger.debug("Error getting TI of text table element with VT \"" + vt + "\"!");
					logger.logThrowable(mcde);
				}
				else if (mcde.getError().getCode() == 57362)
				{
					//Ignore this exception
				}
				else
				{
					logger.debug("Error getting TI of text table element with VT \"" + vt + "\"!");
					logger.logThrowable(mcde);
				}
			}
		}
	}

	
	/**
	 * Setter
	 * @param pVendorSpecific vendorSpecific instance of class VendorSpecific
	 */
	public void setVendorSpecific(VendorSpecific pVendorSpecific) 
	{
		// This has to be called before any dump that reaches vendorSpecific; the constructor
		// leaves it null.
		this.vendorSpecific = pVendorSpecific;
	}
	
	
	/**
	 * Returns the given String pLogMessage indented by the given number pLevel of indentation levels.
	 * <p>One indentation level corresponds to the String denoted by constant LOG_MESSAGE_INDENTATION</p>
	 * @param pLevel The number of indentation levels
	 * @param pLogMessage The original message
	 * @return string The indented message
	 */
	protected static String getIndentedLogMessage(int pLevel, String pLogMessage) 
	{
		 StringBuffer logMessage = null;
		 
		 logMessage = new StringBuffer();
		 
		 // The message is prefixed with one LOG_MESSAGE_INDENTATION per level. For example, pLevel
		 // 2 with "Dumping result..." gives four spaces followed by the message. A pLevel of 0 or
		 // below returns the message unchanged.
		 for (int i = 0; i < pLevel; i++)
		 {
			 logMessage.append(LOG_MESSAGE_INDENTATION);
		 }
		 
		 logMessage.append(pLogMessage);
		 
		 return logMessage.toString();
	}
}
