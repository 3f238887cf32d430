package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import java.util.HashSet;
import java.util.Set;

/**
 * This class holds handlers that check routine and service responses of a single ECU and return a
 * job status. It also has helpers that read and write protocol parameters by short name.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
	/**
	 * The request parameters of the protocol parameter set.
	 */
	protected MCDRequestParameters protocolParameters = null;
	
	/**
	 * The target ECU; receives the end-to-end secured writable data identifiers.
	 */
	protected TargetEcu targetEcu = null;
	
	/**
	 * Handles the routine status record of the request for the configuration of the protection of vehicle diagnosis.
	 * @param pRoutineIdentifier the routine identifier.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis (String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		// The status starts as NO_ERROR and changes to ERROR only through the three checks of the
		// status record. Any failure to read a parameter returns EXCEPTION_CAUGHT at once, without
		// setting job info.
		JobStatus				currentJobStatus							= JobStatus.NO_ERROR;
		MCDResponseParameter	responseParameterRoutineStatusRecord		= null;
		MCDResponseParameters	responseParametersRoutineStatusRecord		= null;
		MCDResponseParameter	responseParameterRoutineResult				= null;
		MCDResponseParameter	responseParameterRoutineStatus				= null;
		MCDResponseParameter	responseParameterPvdConfiguration			= null;
		MCDResponseParameter	responseParameterNumberOfPvdObjects			= null;
		MCDResponseParameter	responseParameterListOfPvdObjects			= null;
		MCDResponseParameters	responseParametersListOfPvdObjects			= null;
		MCDResponseParameter	responseParameterCurrentPvdObject			= null;
		MCDResponseParameters	responseParametersCurrentPvdObject			= null;
		MCDResponseParameter	responseParameterServiceId					= null;
		MCDResponseParameter	responseParameterParameter					= null;
		MCDValue				valueRoutineResult							= null;
		MCDValue				valueRoutineStatus							= null;
		MCDValue				valuePvdConfiguration						= null;
		MCDValue				valueNumberOfPvdObjects						= null;
		MCDValue				valueServiceId								= null;
		MCDValue				valueParameter								= null;
		String					routineResult								= null;
		String					routineStatus								= null;
		String					pvdConfiguration							= null;
		long					i											= 0;
		int						numberOfPvdObjects							= 0;
		short					serviceId									= 0;
		int						parameter									= 0;
		Set<Integer>			e2eSecuredWritableDataIdentifiers			= null;
		String					responseMessageString						= null;
		
		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		// Param_RoutiStatuRecor:  routine status record.
		try
		{
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valueRoutineResult = responseParameterRoutineResult.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			routineResult = valueRoutineResult.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);
		// Param_RoutiStatu:  Routine status.
		try
		{
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			routineStatus = valueRoutineStatus.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);
		// Param_PVDConfi:  PVD configuration.
		try
		{
			responseParameterPvdConfiguration = responseParametersRoutineStatusRecord.getItemByName("Param_PVDConfi");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			valuePvdConfiguration = responseParameterPvdConfiguration.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of Param_PVDConfi!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			pvdConfiguration = valuePvdConfiguration.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting routine result (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("PVD_configuration is: " + pvdConfiguration);
		// Check whether everything went fine.
		if ( ! routineResult.equals("Correct Results"))
		{
			// All three checks are always evaluated, so every mismatch is logged and reported, and
			// any one of them leaves the status at ERROR. The texts are compared exactly,
			// including case and spaces.
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = JobStatus.ERROR;
		}
		if ( ! routineStatus.equals("Routine Finished Correctly"))
		{
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = JobStatus.ERROR;
		}
		if ( ! pvdConfiguration.equals("PVD_end_to_end_secured_data"))
		{
			logger.error("Unexpected PVD_configuration: " + pvdConfiguration);
			setJobInfo("ERROR: Unexpected PVD_configuration: " + pvdConfiguration);
			currentJobStatus = JobStatus.ERROR;
		}
		// Continue only if everything went fine.
		if (currentJobStatus != JobStatus.ERROR)
		{
			// Param_NumbeOfPVDObjec:  number of PVD objects.
			try
			{
				// The count and the list are read only after the status record passed. When a
				// check fails, their absence from the response is not treated as an error.
				responseParameterNumberOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_NumbeOfPVDObjec");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_NumbeOfPVDObjec).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				valueNumberOfPvdObjects = responseParameterNumberOfPvdObjects.getValue();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting value of Param_NumbeOfPVDObjec!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				// getUint32 yields a long, and the cast keeps only its low 32 bits. A count of
				// 0x80000000 becomes -2147483648, so the list below is skipped and an empty set is
				// still stored on the target ECU.
				numberOfPvdObjects = (int)valueNumberOfPvdObjects.getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting routine result (Param_PVDConfi).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of PVD objects: " + numberOfPvdObjects);
			// The set is created before the count check, so a count of zero still hands an empty
			// set to the target ECU rather than null. Because it is a set, a data identifier
			// listed twice is stored once.
			e2eSecuredWritableDataIdentifiers = new HashSet<>();
			// Proceed only if there is at least one PVD object.
			if (numberOfPvdObjects > 0)
			{
				// Param_ListOfPVDObjec:  list of PVD objects.
				try
				{
					responseParameterListOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_ListOfPVDObjec");
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				try
				{
					responseParametersListOfPvdObjects = responseParameterListOfPvdObjects.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// Loop through list of writable data identifiers that are protected by E2E.
				for (i=0; i<numberOfPvdObjects; i++)
				{
					try
					{
						responseParameterCurrentPvdObject = responseParametersListOfPvdObjects.getItemByIndex(i);
						try
						{
							responseParametersCurrentPvdObject = responseParameterCurrentPvdObject.getParameters();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec) with index " + i + ".");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						// Param_Servi:  service identifier / service id.
						try
						{
							responseParameterServiceId = responseParametersCurrentPvdObject.getItemByName("Param_Servi");
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting response parameter (Param_Servi).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							valueServiceId = responseParameterServiceId.getValue();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting value of Param_Servi!");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							// Only the low 16 bits of the UINT32 are kept before the comparison
							// with 46 below.
							serviceId = (short)valueServiceId.getUint32();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting service ID (Param_Servi).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						// Skip this PVD object if it does not refer to WriteDataByIdentifier (0x2E).
						if (serviceId != 46)
						{
							// Converting the short to long extends its sign, so a negative service
							// ID prints as sixteen hex digits; for example -1 prints as
							// FFFFFFFFFFFFFFFF.
							logger.debug("Skipping PVD object with irrelevant service ID 0x" + Long.toHexString((short)serviceId).toUpperCase() + ".");
							continue;
						}
						// Param_Param:  service parameter; here current writable data identifier protected by E2E.
						try
						{
							responseParameterParameter = responseParametersCurrentPvdObject.getItemByName("Param_Param");
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting response parameter (Param_Param).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							valueParameter = responseParameterParameter.getValue();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting value of Param_Param!");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						try
						{
							// The UINT32 is narrowed to int before it is added to the set, so
							// values above 0x7FFFFFFF are stored as negative numbers.
							parameter = (int)valueParameter.getUint32();
						}
						catch (MCDException mcde)
						{
							logger.error("Error getting parameter (Param_Param).");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Current service ID / data identifier: 0x" + Long.toHexString((short)serviceId).toUpperCase() + " / 0x" + Long.toHexString(parameter).toUpperCase());
						// Collect the data identifiers that are protected by E2E.
						e2eSecuredWritableDataIdentifiers.add(parameter);
					}
					catch (MCDException mcde)
					{
						logger.error("Error getting list of PVD objects (Param_ListOfPVDObjec).");
						logger.logThrowable(mcde);
					}
				}
			}
			// This is reached only when all three status checks passed; on ERROR the target ECU is
			// not given any set. targetEcu must be non-null by now, since nothing in this class
			// assigns it.
			targetEcu.setE2eSecuredWritableDataIdentifiers(e2eSecuredWritableDataIdentifiers);
		}
		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		return currentJobStatus;
	}
	
	/**
	 * handleRoutineStatusRequestRoutineResultsDataSet
	 * @param pRoutineIdentifier the routine identifier.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet (String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		// The routine result is judged against a single success text for both routines. The
		// routine identifier is used only to choose the error status.
		JobStatus				currentJobStatus							= JobStatus.NO_ERROR;
		MCDResponseParameter	responseParameterRoutineStatusRecord		= null;
		MCDResponseParameters	responseParametersRoutineStatusRecord		= null;
		MCDResponseParameter	responseParameterRoutineResult				= null;
		MCDValue				valueRoutineResult							= null;
		String					routineResult								= null;
		String					responseMessageString						= null;
		
		logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
		// A response without routine status record is taken as success.
		if (pResponsePdu.length >= 4 && pResponsePdu.length < 7)
		{
			// Only a PDU of 4 to 6 bytes takes this shortcut. The result is set to the success
			// text, so the check below passes and NO_ERROR is returned for, say, a 5-byte
			// response. A PDU shorter than 4 or of 7 or more bytes is parsed instead.
			logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
			routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
		}
		else
		{
			// Param_RoutiStatuRecor:  routine status record.
			try
			{
				responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				valueRoutineResult = responseParameterRoutineResult.getValue();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting value of Param_RoutiResul!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				routineResult = valueRoutineResult.getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting routine result (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Routine result is: " + routineResult);
		}
		// Check whether everything went fine.
		if ( ! routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum"))
		{
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			// Map the failed routine to its specific error status.
			if (pRoutineIdentifier.equals("Erase VW memory"))
			{
				// The routine identifier is matched as exact text. Any identifier other than these
				// two falls back to the generic ERROR status.
				currentJobStatus = JobStatus.ERASE_ERROR;
			}
			else if (pRoutineIdentifier.equals("Calculate checksum"))
			{
				currentJobStatus = JobStatus.CHECKSUM_ERROR;
			}
			else
			{
				logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
				currentJobStatus = JobStatus.ERROR;
			}
		}
		// Check if the response message contains any data that wasn't parsed!
		if (pResponsePdu.length > 7)
		{
			// Only PDUs of more than 7 bytes are logged here. A 7-byte PDU is parsed without a
			// warning, and the extra bytes never change the status.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
		return currentJobStatus;
	}
	
	/**
	 * handlePositiveServiceResponseControlDTCSetting
	 * @param pRequestParameters the request parameters.
	 * @param pResponseParameters the response parameters.
	 * @param pResponsePdu the response PDU.
	 * @return the job status.
	 */
	protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		JobStatus		currentJobStatus							= JobStatus.NO_ERROR;
		String			responseMessageString						= null;
		
		logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");
		// Check if the response message contains any data that wasn't parsed!
		if (pResponsePdu.length > 2)
		{
			// A positive response longer than 2 bytes is only logged; the status is always
			// NO_ERROR.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
		return currentJobStatus;
	}
	
	/**
	 * getProtocolParameterString
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as a string.
	 * @throws MCDException 
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		// Both steps rethrow after a debug log, so this method never returns null in place of an
		// error.
		MCDValue					mcdValue					= null;
		String						value						= null;
		
		logger.trace("Entering getProtocolParameterString(...).");
		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}
	
	/**
	 * getProtocolParameterUint32
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as an UINT32.
	 * @throws MCDException 
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		MCDValue					mcdValue					= null;
		// The value is returned as a long so that the full UINT32 range fits. The initial -1 is
		// never returned, because a failure throws instead.
		long						value						= -1;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			value = mcdValue.getUint32();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterUint32(...).");
		return value;
	}

	/**
	 * getProtocolParameterValue
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @return the value of the protocol parameter as MCDValue object.
	 * @throws MCDException 
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException
	{
		// The fetch comes before the lookup, and the value is then read from the set's request
		// parameters. Every failure is logged at debug level and rethrown, so the caller decides
		// how to report it.
		MCDValue					comParamValue				= null;
		MCDRequestParameter			comParam					= null;
		
		logger.trace("Entering getProtocolParameterValue(...).");
		try
		{
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.trace("Leaving getProtocolParameterValue(...).");
		return comParamValue;
	}

	/**
	 * setProtocolParameterValue
	 * @param pProtocolParameterSet the protocol parameter set.
	 * @param pComParamName the name of the protocol parameter.
	 * @param pValue the new value for the protocol parameter.
	 * @return always null.
	 * @throws MCDException 
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException
	{
		// The steps run in a fixed order: fetch, look up, read the current value for the log, set
		// the new value, then update the parameter set. Every MCDException is rethrown to the
		// caller, and the returned result is always null.
		MCDRequestParameter						comParam		= null;
		MCDValue								comParamValue	= null;
		MCDResult								result			= null;
		String									currentValue	= null;
		
		logger.trace("Entering setProtocolParameterValue(...).");
		// Fetch the current value of the protocol parameter from the interface before changing it.
		try
		{
			// The fetch comes first, so the current value logged below is read after the fetch
			// from the interface.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
			logger.logThrowable(mcde);
			throw mcde;
		}
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			throw mcde;
		}
		try
		{
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		try
		{
			currentValue = comParamValue.getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try
		{
			// The changed value is passed back to the parameter with setValue. If either call
			// throws, the method rethrows before updateProtocolParameters runs.
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde)
		{
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}
		// This is reached only after the new value was set on the parameter. Every earlier failure
		// throws first, so no update runs for a value that was not applied.
		updateProtocolParameters(pProtocolParameterSet);
		// This is just for debugging.
		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
		{
			try
			{
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch (MCDException mcde)
			{
				logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
				throw mcde;
			}
			try
			{
				// This read-back goes through the protocolParameters field, not through
				// pProtocolParameterSet. That field must be non-null whenever this branch runs,
				// because a NullPointerException is not caught by the MCDException handler.
				logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				throw mcde;
			}
		}
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}
	
}
