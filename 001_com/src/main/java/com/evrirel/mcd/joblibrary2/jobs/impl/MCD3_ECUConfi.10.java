package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import java.util.HashMap;

/**
 * Single-ECU job that routes positive job responses by job short name and positive UDS service
 * responses by service id. It keeps the FDS project data and the data set states and versions read
 * from the ECU in fields for later steps.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
	/** service reference for current request/response */
	protected MCDService		currentService				= null;

	/**
	 * Set from the FDS_project_data record. It keeps its last value until that record is read
	 * again.
	 */
	protected long				fdsProjectIdEcu				= 0;
	/**
	 * "E" for a development key, "S" for a production key, null until a known key type has been
	 * read.
	 */
	protected String			fdsKeyTypeEcu				= null;

	/** the dataset state flags; dataset id is key, state flags field is value */
	private HashMap<String, String> dataSetStateMap			= null;
	/** the dataset versions; dataset id is key, version string is value */
	private HashMap<String, String> dataSetVersionMap		= null;


	/** bytefield of read data by identifier */
	private byte[] lastReceivedRDBIBytefield				= null;

	/**
	 * handle positive response of a job
	 *
	 * @param pJob the current job
	 * @param pJobShortName the short name of current job in a job's response
	 * @param pResponse the current response
	 * @param pResponseParameters response parameters
	 *
	 * @return the job status
	 */
	@Override
	protected AbstractJob.JobStatus handlePositiveJobResponse(	MCDJob				pJob,
													String				pJobShortName,
													MCDResponse			pResponse,
													MCDResponseParameters pResponseParameters)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveJobResponse(...).");

		// Job short names must match exactly. Any other name yields ERROR.
		if (pJobShortName.equals("SinglJob_SecurAcces"))
		{
			currentJobStatus = handlePositiveJobResponseSecurityAccess(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_WriteFinge"))
		{
			currentJobStatus = handlePositiveJobResponseWriteFingerprint(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_FlashJobUDS"))
		{
			currentJobStatus = handlePositiveJobResponseFlashJobUDS(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_DataSet"))
		{
			currentJobStatus = handlePositiveJobResponseDataSet(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_PostDataSet"))
		{
			currentJobStatus = handlePositiveJobResponsePostDataSet(pResponseParameters);
		}
		else if (pJobShortName.equals("SinglJob_StartCommu"))
		{
			currentJobStatus = handlePositiveJobResponseStartCommunication(pResponseParameters);
		}
		else
		{
			logger.error("*** UNKNOWN job ***: " + pJobShortName);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		logger.trace("Leaving handlePositiveJobResponse(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of a service
	 *
	 * @param pService the current service
	 * @param pServiceShortName the short name of current service in a service's response
	 * @param pRequestParameters request parameters attached with service
	 * @param pRequestPdu the PDU opf the request
	 * @param pResponse the current response
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	@Override
	protected AbstractJob.JobStatus handlePositiveServiceResponse(	MCDService			pService,
														String				pServiceShortName,
														MCDRequestParameters pRequestParameters,
														byte[]				pRequestPdu,
														MCDResponse			pResponse,
														MCDResponseParameters pResponseParameters,
														byte[]				pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		long numberOfResponseParameters = 0;
		String responseMessageString = null;							//not used at the moment

		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		// The service id is read from byte 0, so an empty PDU has to be turned away first.
		if (pResponsePdu.length < 1)
		{
			logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
			return AbstractJob.JobStatus.ERROR;
		}

		responseServiceIdentifier = pResponsePdu[0];

		// Analyzing service response PDU for positive response service identifier
		if (((responseServiceIdentifier & 0x40) & 0xFF) == 0)
		{
			logger.error("The extracted response service id (0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) + ") is not a positive response service identifier!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The request service id is the response id minus 0x40: 0x62 gives 0x22, 0x50 gives 0x10.
		// The byte is signed, so 0xC5 wraps to 0x85 and still matches the (byte)0x85 case below.
		requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);

		// Check number of response parameters
		try
		{
			numberOfResponseParameters = pResponseParameters.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// A response with no database parameters is only logged and the job stays NO_ERROR, so no
		// handler runs for it.
		if (numberOfResponseParameters == 0)
		{
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		}
		else
		{
			switch (requestServiceIdentifier)
			{
				case (byte)0x10:
					currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x11:
					currentJobStatus = handlePositiveServiceResponseEcuReset(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x22:
					currentJobStatus = handlePositiveServiceResponseReadDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x3E:
					currentJobStatus = handlePositiveServiceResponseTesterPresent(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x85:
					currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x28:
					currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x31:
					currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				case (byte)0x2E:
					currentJobStatus = handlePositiveServiceResponseWriteDataByIdentifier(pRequestParameters, pResponseParameters, pResponsePdu);
					break;

				default:
					logger.error("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = AbstractJob.JobStatus.ERROR;
					break;
			}
		}

		logger.trace("Leaving handlePositiveServiceResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles the content of a positive ReadDataByIdentifier service response for the generic service.
	 *
	 * @param pRequestParameters request parameters
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierGenericService(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		// Reset first so that any failure below leaves null rather than the bytefield of an
		// earlier response.
		lastReceivedRDBIBytefield = null;
		String parameterNameDataIdentifier = "Param_RecorDataIdent";

		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierGenericService(...).");

		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName(parameterNameDataIdentifier).getValue().getValueAsString();
			parameterNameDataIdentifier = "Param_RecorDataIdent";
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of request with SHORT-NAME (" + parameterNameDataIdentifier + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName(parameterNameDataIdentifier).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of response with SHORT-NAME (" + parameterNameDataIdentifier + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// The response must echo the requested identifier. A mismatch is treated as an exception,
		// not as an unknown identifier.
		if (dataIdentifierResponse.equals(dataIdentifierRequest) == false)
		{
			logger.error("Data of response does NOT match request: " + dataIdentifierResponse + " != " + dataIdentifierRequest);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			param_dataRecord = pResponseParameters.getItemByName("Param_DataRecor");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			lastReceivedRDBIBytefield = param_dataRecord.getValue().getBytefield();

			logger.debug("Bytefield of response: 0x" + Conversions.byteArray2String(lastReceivedRDBIBytefield, ""));
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierGenericService(...).");
		return currentJobStatus;
	}

	/**
	 * Handles the content of a positive ReadDataByIdentifier service response for all identifiers beside the generic one.
	 *
	 * @param pRequestParameters request parameters
	 * @param pResponseParameters response parameters
	 * @param pResponsePdu the PDU of the response
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifier(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;

		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifier(...).");

		// get SHORT-NAME of current service from current service object
		String currentServiceShortName = null;
		try
		{
			// Reads the currentService field, not a parameter, so that field must point to the
			// service whose response is being handled.
			currentServiceShortName = currentService.getDbObject().getShortName();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting SHORT-NAME of current service.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		String parameterNameRequest = "Param_RecorDataIdent";
		String parameterNameResponse = "Param_RecorDataIdent";

		// The SlaveLists service names its identifier parameter differently. Both the request and
		// the response lookups must use the same name.
		if ("DiagnServi_ReadDataByIdentSlaveLists".equals(currentServiceShortName))
		{
			// adjust parameter names for SlaveLists
			parameterNameRequest = "Param_DataIdent";
			parameterNameResponse = "Param_DataIdent";
		}

		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName(parameterNameRequest).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of request (" + parameterNameRequest + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName(parameterNameResponse).getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data identifier of response (" + parameterNameResponse + ").");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (dataIdentifierResponse.equals(dataIdentifierRequest) == false)
		{
			logger.error("Data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			// The data record row is looked up by the identifier value, so the identifier string
			// doesn't need converting first.
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", dataIdentifierResponse);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			params_tableRow = param_dataRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// The generic service reads its data record again on its own. The row lookup above still
		// runs first, so it must succeed for the generic service too.
		if ("DiagnServi_ReadDataByIdentGenerServi".equals(currentServiceShortName))
		{
			// we have to distinguish between the generic service and other services
			currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierGenericService(pRequestParameters, pResponseParameters, pResponsePdu);
		}
		else if (dataIdentifierResponse.equals("FDS_project_data"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationFdsProjecData(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("VW_Application_data_set_identification"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationVwApplicationDataSetIdentification(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("VW_Data_set_name"))
		{
			currentJobStatus = handleDataRecordEcuIdentificationVwDataSetName(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("Slave_list_configuration_hash"))
		{
			currentJobStatus = handleDataRecordSlaveListsSlaveListConfigurationHash(params_tableRow);
		}
		else if (dataIdentifierResponse.equals("Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis"))
		{
			currentJobStatus = handleDataRecordMeasurementValueUnlockStatusOfPVD(params_tableRow);
		}
		else
		{
			logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifier(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of data identifier [FDS_project_data]
	 *
	 * @param pResponseParametersDataRecord the response parameters for the data record
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationFdsProjecData(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		byte[] tmpFdsProjectId = null;
		String keyType = null;

		logger.trace("Entering handleDataRecordEcuIdentificationFdsProjecData(...).");

		try
		{
			tmpFdsProjectId = pResponseParametersDataRecord.getItemByName("Param_FDSProjeID").getValue().getBytefield();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting FDS project ID (Param_FDSProjeID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		fdsProjectIdEcu = Conversions.byteArray2Long(tmpFdsProjectId);
		logger.info("FDS project ID (dec): " + fdsProjectIdEcu);

		try
		{
			keyType = pResponseParametersDataRecord.getItemByName("Param_KeyType").getValue().getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting key type (Param_KeyType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// Any key type other than these two returns ERROR and leaves fdsKeyTypeEcu unchanged, so
		// the log below may show an older value or null.
		if (keyType.equals("development"))
		{
			fdsKeyTypeEcu = "E";
		}
		else if (keyType.equals("production"))
		{
			fdsKeyTypeEcu = "S";
		}
		else
		{
			logger.error("*** UNKNOWN key type ***: " + keyType);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		logger.info("FDS key type: " + fdsKeyTypeEcu);

		logger.trace("Leaving handleDataRecordEcuIdentificationFdsProjecData(...).");
		return currentJobStatus;
	}

	/**
	 * handle positive response of data identifier [VW_Application_data_set_identification]
	 *
	 * @param pResponseParametersDataRecord the response parameters for the data record
	 *
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationVwApplicationDataSetIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		MCDResponseParameter responseParameter_dataSetIdent = null;
		MCDResponseParameters responseParameters_dataSetIdent = null;

		String keyType = null;

		logger.trace("Entering handleDataRecorEcuIdentVwAppliDataSetIdent(...).");

		// Both maps are emptied on every call, so they hold only the data sets of the latest
		// response.
		if (dataSetStateMap == null)
			dataSetStateMap = new HashMap<String, String>();
		else
			// clear current content
			dataSetStateMap.clear();

		if (dataSetVersionMap == null)
			dataSetVersionMap = new HashMap<String, String>();
		else
			// clear current content
			dataSetVersionMap.clear();

		boolean bFlat = false;

		try
		{
			logger.debug("Getting nested parameters from wrapper structure.");
			// If the wrapper structure is missing, the record's own parameter list is treated as
			// the list of data set entries.
			responseParameter_dataSetIdent = pResponseParametersDataRecord.getItemByName("Param_VWAppliDataSetIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameter (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);

			// The exception is logged at error level even though processing goes on with the flat
			// layout.
			logger.debug("Trying to process parameter list as flat.");
			bFlat = true;
			responseParameters_dataSetIdent = pResponseParametersDataRecord;
		}

		try
		{
			if (bFlat == false)
			{
				// In the flat case the list was already set in the catch above, so nothing is
				// fetched here.
				responseParameters_dataSetIdent = responseParameter_dataSetIdent.getParameters();
			}
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameters from (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			MCDResponseParameter currentParameter = null;
			MCDResponseParameters parameters = null;
			long parameterCount = responseParameters_dataSetIdent.getCount();

			logger.debug(" Number of data set identifications: " + parameterCount);

			String dsId;
			String dsVersion;
			String dsState;
			// Each entry is a structure holding one data set. Any failing entry aborts the whole
			// call and leaves the maps partly filled.
			for (int i = 0; i < parameterCount; i++)
			{
				dsState = null;

				try
				{
					parameters = responseParameters_dataSetIdent.getItemByIndex(i).getParameters();
					// The id key is uppercase hex with no prefix and no zero padding: 0x1A2B gives
					// "1A2B" and 0x0100 gives "100". Values at or above 0x80000000 still print
					// unsigned, so 0xFFFFFFFF gives "FFFFFFFF".
					dsId = Integer.toHexString((int)parameters.getItemByName("Param_DataSetID").getValue().getUint32()).toUpperCase();
					logger.trace(" [Data_set_ID] = 0x" + dsId);
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_ID] (Param_DataSetID).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try
				{
					dsVersion = parameters.getItemByName("Param_DataSetVersi").getValue().getValueAsString();
					logger.trace(" [Data_set_version] = " + dsVersion);
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_version] (Param_DataSetVersi).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				try
				{
					byte dsStateByte = 0;
					String yesString = "yes";
					// The outer catch covers a missing Param_DataSetState. The inner catch covers
					// its sub-structure and the three flags.
					currentParameter = parameters.getItemByName("Param_DataSetState");
					try
					{
						// This reassigns parameters to the state sub-structure, so every field of
						// the entry itself must be read before this point. Line 539 resets it for
						// the next entry.
						parameters = currentParameter.getParameters();
						boolean dsValid = parameters.getItemByName("Param_DataSetValid").getValue().getValueAsString().equalsIgnoreCase(yesString);
						// Flags: valid = 0x01, plausible = 0x02, used by application = 0x04. Only
						// "yes" in any case sets a flag. In the false branch the byte is ORed with
						// itself, which changes nothing.
						dsStateByte |= (dsValid ? (byte)0x01 : dsStateByte);
						boolean dsPlausible = parameters.getItemByName("Param_DataSetPlaus").getValue().getValueAsString().equalsIgnoreCase(yesString);
						dsStateByte |= (dsPlausible ? (byte)0x02 : dsStateByte);
						boolean dsUsedByApp = parameters.getItemByName("Param_DataSetUsedByAppli").getValue().getValueAsString().equalsIgnoreCase(yesString);
						dsStateByte |= (dsUsedByApp ? (byte)0x04 : dsStateByte);

						// The byte never exceeds 0x07, so a leading "0" always gives two hex
						// digits. Valid and used but not plausible gives 0x05, which becomes "05".
						dsState = "0" + Integer.toHexString(dsStateByte);
						logger.trace(" [Data_set_status] = " + dsState);
					}
					catch (MCDException mcde)
					{
						logger.error("Error getting state flags for [Data_set_status] (Param_DataSetState).");
						logger.logThrowable(mcde);
						return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					}
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting [Data_set_status] (Param_DataSetState).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				logger.debug(" Found [Data_set_ID] 0x" + dsId + " with [Data_set_version] \"" + dsVersion + "\" and [Data_set_status] 0x" + dsState);
				// Both maps use the same id key. A duplicate id in the response overwrites the
				// earlier entry in both maps.
				dataSetVersionMap.put(dsId, dsVersion);
				dataSetStateMap.put(dsId, dsState);
			}
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting parameter count for response parameters of (Param_VWAppliDataSetIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving handleDataRecorEcuIdentVwAppliDataSetIdent(...).");
		return currentJobStatus;
	}

}
