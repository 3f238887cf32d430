package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This job handles the responses for one ECU. It checks each response against its request and
 * keeps the values it reads in fields for later steps.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

  /**
   * This is subtracted from 65500 to give the largest P2* accepted when isPduApiUsed is false.
   */
  protected long savedCanTransmissionTime = 0L;
  protected MCDProtocolParameterSet protocolParameterSet = null;
  private HashMap<String, String> dataSetNameMap = null;
  private HashMap<Long, byte[]> slaveListConfigurationHashes = null;
  /**
   * This is set by the slave list hash handler each time it runs.
   */
  private boolean allExpectedNodesRetrieved = false;
  /**
   * This stays null until the PVD status handler has read a value.
   */
  private String stateOfPvd = null;

  /**
   * Response handler for data record DataSetName of ECU_identification_VW.
   * Reads the data set IDs and names, nested under item Param_VWDataSetName or as a flat parameter list,
   * and stores them in dataSetNameMap.
   *
   * @param pResponseParametersDataRecord the response parameters for Data record DataSetName encapsulated
   * in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordEcuIdentificationVwDataSetName(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    MCDResponseParameter responseParameter_dataSetName = null;
    MCDResponseParameters responseParameters_dataSetName = null;

    MCDResponseParameters parameters = null;

    int numberOfDataSetNames = 0;

    logger.trace("Entering handleDataRecorEcuIdentVwDataSetName(...).");

    // The map is emptied on every call, so only the latest record is kept. If an entry fails, the
    // handler returns early and leaves the entries read before it.
    if (dataSetNameMap == null) {
      dataSetNameMap = new HashMap<String,String>();
    }
    else {
      dataSetNameMap.clear();
    }

    // Try the nested parameter structure first, fall back to a flat list
    boolean bFlat = false;
    String datasetId = null;

    // Any failure to find Param_VWDataSetName switches to flat mode. The count and the entries are
    // then read straight from the data record.
    try {
      responseParameter_dataSetName = pResponseParametersDataRecord.getItemByName("Param_VWDataSetName");
    } catch (MCDException mcde) {
      logger.error("Error getting parameter (Param_VWDataSetName).");
      logger.logThrowable(mcde);
      logger.debug("Trying to process parameter list as flat.");

      // Process the data record itself as a flat parameter list
      bFlat = true;
      responseParameters_dataSetName = pResponseParametersDataRecord;
    }

    try {
      if (!bFlat) {
        responseParameters_dataSetName = responseParameter_dataSetName.getParameters();
      }
    }
    catch (MCDException mcde) {
      logger.error("Error getting parameters from (Param_VWDataSetName).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Get number of data record information sets
    try {
      // The uint32 count is cast to int. A count above Integer.MAX_VALUE turns negative, and the
      // loop below then reads nothing.
      numberOfDataSetNames = (int)responseParameters_dataSetName.getItemByName("Param_NumbeOfDataSetNames").getValue().getUint32();

      logger.debug(" Number of data set names: " + numberOfDataSetNames);
    }
    catch (MCDException mcde) {
      logger.error("Error getting value of parameter number_of_data_set_names (Param_NumbeOfDataSetNames).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Loop over the data set entries (starting at index 1) and store them in the map
    for (int i = 1; i <= numberOfDataSetNames; ++i) {
      String dataSetName = null;

      // Get data set ID
      try {
        parameters = responseParameters_dataSetName.getItemByIndex(i).getParameters();

        // The key is uppercase hex without padding. For example, 0x0A becomes "A", and 0xFFFFFFFF
        // stays "FFFFFFFF" even though the int cast makes it negative. A repeated ID overwrites
        // the earlier name.
        datasetId = Integer.toHexString((int)parameters.getItemByName("Param_DataSetID").getValue().getUint32()).toUpperCase();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Data_set_ID] (Param_DataSetID).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get data set name
      try {
        dataSetName = parameters.getItemByName("Param_DataSetName").getValue().getValueAsString();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Data_set_name] (Param_DataSetName).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug(" Found [Data_set_ID] 0x" + datasetId + " with [Data_set_name] \"" + dataSetName + "\"");

      // Store in appropriate map
      dataSetNameMap.put(datasetId, dataSetName);
    }

    logger.trace("Leaving handleDataRecorEcuIdentVwDataSetName(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for the data record holding the status of protection of vehicle diagnosis (PVD).
   * Only the status is extracted from the data record and stored in stateOfPvd.
   *
   * @param pResponseParametersDataRecord the response parameters for data record PVD status information encapsulated
   * in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordMeasurementValueUnlockStatusOfPVD(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    String paramName = null;

    logger.trace("Entering handleDataRecorMeasuValueUnlocStatuPVD(...).");

    // Get status of protection of vehicle diagnosis
    paramName = "Param_StatuOfProteOfVehicDiagn";
    try {
      // stateOfPvd is overwritten on every successful read. A failure leaves the previous value in
      // place.
      stateOfPvd = pResponseParametersDataRecord.getItemByName(paramName).getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting Status_of_protection_of_vehicle_diagnosis (" + paramName + ").");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.info("Status_of_protection_of_vehicle_diagnosis: " + stateOfPvd);

    logger.trace("Leaving handleDataRecorMeasuValueUnlocStatuPVD(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for data record Slave_list_configuration_hash of Slave_lists.
   * Reads the subsystem node addresses and their configuration hashes, nested under item Param_SubSyConfiHashe
   * or as a flat parameter list, and stores them in slaveListConfigurationHashes.
   *
   * @param pResponseParametersDataRecord the response parameters for data record Slave_list_configuration_hash
   * encapsulated in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handleDataRecordSlaveListsSlaveListConfigurationHash(MCDResponseParameters pResponseParametersDataRecord) {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;

    MCDResponseParameter responseParameter_subSystemsConfigurationHashes = null;
    MCDResponseParameters responseParameters_subSystemsConfigurationHashes = null;

    MCDResponseParameters parameters = null;

    int numberOfConfigurationHashes = 0;

    long subSystemNodeAddress = 0;
    byte[] configurationHash = null;
    long expected = 0;
    long retrieved = 0;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListConfigurationHash(...).");

    // The map is emptied on every call. An early error return leaves it holding only the nodes
    // read before the failure.
    if (slaveListConfigurationHashes == null) {
      slaveListConfigurationHashes = new HashMap<Long,byte[]>();
    }
    else {
      slaveListConfigurationHashes.clear();
    }

    // Try the nested parameter structure first, fall back to a flat list
    boolean bFlat = false;

    // A failure on any of the three lookups switches to flat mode. The counts keep whatever was
    // read before the failure and are 0 otherwise. If both stay 0, no entries are read and
    // allExpectedNodesRetrieved becomes true.
    try {
      String[] names = pResponseParametersDataRecord.getNames();
      logger.debug(" Parameters (0): " + Arrays.toString(names));
      expected = pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
      retrieved = pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();

      responseParameter_subSystemsConfigurationHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyConfiHashe");
      logger.debug("Slave_list_configuration_hashes: expected = " + expected + " entries, retrieved = " + retrieved + " entries.");
    } catch (MCDException mcde) {
      logger.error("Error retrieving parameter (Param_SubSyConfiHashe).");
      logger.logThrowable(mcde);
      logger.debug("Trying to process parameter list as flat.");

      // Process the data record itself as a flat parameter list
      bFlat = true;
      responseParameters_subSystemsConfigurationHashes = pResponseParametersDataRecord;
    }

    try {
      if (!bFlat) {
        responseParameters_subSystemsConfigurationHashes = responseParameter_subSystemsConfigurationHashes.getParameters();

        String[] names = responseParameters_subSystemsConfigurationHashes.getNames();
        logger.debug(" Parameters (1): " + Arrays.toString(names));
      }
    }
    catch (MCDException mcde) {
      logger.error("Error getting parameters from (Param_SubSyConfiHashe).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Number of configuration hashes is the number of retrieved subsystem identifiers
    numberOfConfigurationHashes = (int)retrieved;

    logger.debug(" Number of configuration hashes: " + numberOfConfigurationHashes);

    // This is true only when every expected subsystem identifier was retrieved. It is recomputed
    // on every call, even when some entries later fail to read.
    allExpectedNodesRetrieved = (expected == retrieved);

    // Loop over the configuration hash entries and store them in the map
    for (int i = 0; i < numberOfConfigurationHashes; ++i) {

      // Get subsystem node address
      try {
        parameters = responseParameters_subSystemsConfigurationHashes.getItemByIndex(i).getParameters();

        String[] names = parameters.getNames();
        logger.debug(" Parameters (2): " + Arrays.toString(names));

        subSystemNodeAddress = parameters.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [SubSystem Node Address] (Param_SubSyNodeAddre).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get configuration hash
      try {
        // Configuration hash is a byte field
        configurationHash = parameters.getItemByName("Param_ConfiHash").getValue().getBytefield();
      }
      catch (MCDException mcde) {
        logger.error("Error getting [Configuration_hash] (Param_ConfiHash).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug(" Storing [SubSystem Node Address] 0x" + Long.toHexString(subSystemNodeAddress).toUpperCase()
                   + " with [Configuration_hash] \"" + Conversions.byteArray2String(configurationHash, "") + "\"");

      // Store in appropriate map
      slaveListConfigurationHashes.put(subSystemNodeAddress, configurationHash);
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListConfigurationHash(...).");
    return currentJobStatus;
  }

  /**
   * Response handler for service Diagnostic_session_control (positive response). Adjusts the values of
   * P2_CAN_Server and P2*_CAN_Server in the protocol parameter set.
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if any of the access parameters of response do not match request.
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters,
                                                                            MCDResponseParameters pResponseParameters,
                                                                            byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    String diagnosticSessionTypeRequest = null;
    String diagnosticSessionTypeResponse = null;
    long p2CanServer = 0;
    long p2StarCanServer = 0;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");

    // Verify the diagnostic session type of request and response
    try {
      diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      diagnosticSessionTypeResponse = pResponseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // The session type of the response must equal the one that was requested, compared as strings.
    // Any difference ends the handler before any timing is read or applied.
    if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
      logger.error("diagnosticSessionType of response does NOT match request: "
                   + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Extract times from positive response
    try {
      p2CanServer = pResponseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error reading Param_StandTiminP2Serve from response.");
      logger.logThrowable(mcde);
      logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
      // A missing timing value is not an error. The job returns NO_ERROR, the protocol parameter
      // set is not updated, and the trailing-bytes check is skipped.
      return JobStatus.NO_ERROR;
    }
    logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");

    try {
      p2StarCanServer = pResponseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error reading Param_ExtenTiminP2Serve from response.");
      logger.logThrowable(mcde);
      logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
      return JobStatus.NO_ERROR;
    }
    logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");

    // The cap applies only when isPduApiUsed is false and shrinks by savedCanTransmissionTime. For
    // example, a saved time of 500 gives a limit of 65000 ms, so a P2* of 65200 is cut to 65000
    // while P2 is passed on unchanged.
    if (!isPduApiUsed && (p2StarCanServer > 65500 - savedCanTransmissionTime)) {
      logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware ("
                  + (65500 - savedCanTransmissionTime) + " ms)...");
      logger.warn("... limiting P2*_CAN_Server to maximum supported value.");

      p2StarCanServer = (int)(65500 - savedCanTransmissionTime);
      logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
    }

    // Adjust times in protocol parameter set
    try {
      // protocolParameterSet is the set whose P2 and P2* values are updated. The timings reach it
      // only after the session type check has passed and both values have been read.
      jobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
    }
    catch (MCDException mcde) {
      logger.error("Error updating session timings.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // A non-NO_ERROR status from updateSessionTimings is handed back unchanged and skips the
    // trailing-bytes check.
    if (jobStatus != JobStatus.NO_ERROR) {
      return jobStatus;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 6) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
    return jobStatus;
  }

  /**
   * Response handler for service ECU_reset (positive response).
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if reset-type values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseEcuReset(MCDRequestParameters pRequestParameters,
                                                            MCDResponseParameters pResponseParameters,
                                                            byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    String resetTypeRequest = null;
    String resetTypeResponse = null;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseEcuReset(...).");

    // Verify the reset type of request and response
    try {
      resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting reset type of request (Param_ResetType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      resetTypeResponse = pResponseParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting reset type of response (Param_ResetType).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Reset types are compared as strings, and only an exact match counts.
    if (!resetTypeResponse.equals(resetTypeRequest)) {
      logger.error("resetType of response does NOT match request: "
                   + resetTypeRequest + " / " + resetTypeResponse);
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 2) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseEcuReset(...).");
    return jobStatus;
  }

  /**
   * Response handler for Write_data_by_identifier (positive response).
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if record-data-identifier values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters,
                                                                         MCDResponseParameters pResponseParameters,
                                                                         byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    int recordDataIdentifierDataType = -1;
    String recordDataIdentifierRequest = null;
    String recordDataIdentifierResponse = null;
    short recordDataIdentifierRequestRawValue = -1;
    short recordDataIdentifierResponseRawValue = -1;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifier(...).");

    // Verify the record data identifier of request and response
    // Depending on the data type, the string value or the raw value are used as record data identifier
    try {
      recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();
    }
    catch (MCDException mcde) {
      logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Only data types 1, 14 and 11 are checked against the request. For any other data type no
    // comparison is made, and only the trailing-bytes check runs.
    switch (recordDataIdentifierDataType) {
      case 1:
      case 14:
        try {
          recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        try {
          recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
          logger.error("recordDataIdentifier of response does NOT match request: "
                       + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
          return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        break;
      case 11:
        try {
          // The uint32 value is cut to its low 16 bits, so two identifiers that differ only above
          // bit 15 compare as equal. Because the short is sign-extended when logged, 0xF190 shows
          // as FFFFF190.
          recordDataIdentifierRequestRawValue = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        try {
          recordDataIdentifierResponseRawValue = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
        }
        catch (MCDException mcde) {
          logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }

        if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
          logger.error("recordDataIdentifier of response does NOT match request: 0x"
                       + Integer.toHexString((int)recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x"
                       + Integer.toHexString((int)recordDataIdentifierResponseRawValue).toUpperCase());
          return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }

        break;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 3) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifier(...).");
    return jobStatus;
  }

  /**
   * Response handler for Write_data_by_identifier (positive response) generic version where "recordDataIdentifier" is
   * numeric instead of symbolic.
   *
   * @param pRequestParameters  the parameters of (this) service request message encapsulated in a MCDRequestParameters object.
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   * @param pResponsePdu        the raw service response message from the communication buffer in the response.
   *
   * @return JobStatus describing the status of the job.
   *         JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   *         JobStatus.REQUEST_PARAMETER_MISMATCH if record-data-identifier values do not match (request/response).
   *         JobStatus.NO_ERROR if successful.
   */
  protected JobStatus handlePositiveServiceResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters,
                                                                                MCDResponseParameters pResponseParameters,
                                                                                byte[] pResponsePdu) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    // Service parameters
    short recordDataIdentifierRequest = 0;
    short recordDataIdentifierResponse = 0;

    String responseMessageString = null;

    logger.trace("Entering handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");

    // Verify the raw record data identifier of request and response
    try {
      // Both identifiers are truncated to 16 bits before they are compared. A negative short logs
      // sign-extended, so 0xF190 appears as FFFFF190.
      recordDataIdentifierRequest = (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    try {
      recordDataIdentifierResponse = (short)pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
    }
    catch (MCDException mcde) {
      logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    if (recordDataIdentifierResponse != recordDataIdentifierRequest) {
      logger.error("recordDataIdentifier of response does NOT match request: 0x"
                   + Integer.toHexString((int)recordDataIdentifierRequest).toUpperCase() + " / "
                   + Integer.toHexString((int)recordDataIdentifierResponse).toUpperCase());
      return JobStatus.REQUEST_PARAMETER_MISMATCH;
    }

    // Warn if the response PDU holds unexpected additional bytes
    if (pResponsePdu.length > 3) {
      responseMessageString = Conversions.byteArray2String(pResponsePdu);
      logger.warn("Unexpected additional response parameters: " + responseMessageString);
    }

    logger.trace("Leaving handlePositiveServiceResponseWriteDataByIdentifierGeneric(...).");
    return jobStatus;
  }

  /**
   * Response handler for security access. Handles positive response of job security access. The access counts as
   * successful only if OPA_JobComplStatu is either "Job completed successfully" or "Job completed with warnings".
   *
   * @param pResponseParameters the parameters of the service response message encapsulated in a MCDResponseParameters object.
   *
   * @return JobStatus.NO_ERROR if successful.
   * JobStatus.SECURITY_ACCESS_FAILED if unsuccessful.
   * JobStatus.EXCEPTION_CAUGHT if an MCD exception occurs.
   */
  protected JobStatus handlePositiveJobResponseSecurityAccess(MCDResponseParameters pResponseParameters) {
    JobStatus jobStatus = JobStatus.NO_ERROR;

    String jobCompletionStatusSecurityAccess = null;

    logger.trace("Entering handlePositiveJobResponseSecurityAccess(...).");

    try {
      jobCompletionStatusSecurityAccess = pResponseParameters.getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
    }
    catch (MCDException mcde) {
      logger.error("Error getting job completion status (OPA_JobComplStatu).");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");

    // The comparison is exact and case-sensitive. Any other completion text, including a blank
    // one, gives SECURITY_ACCESS_FAILED rather than an exception status.
    if (!jobCompletionStatusSecurityAccess.equals("Job completed successfully")
        && !jobCompletionStatusSecurityAccess.equals("Job completed with warnings")) {
      jobStatus = JobStatus.SECURITY_ACCESS_FAILED;
    }
    else {
      jobStatus = JobStatus.NO_ERROR;
    }

    logger.trace("Leaving handlePositiveJobResponseSecurityAccess(...).");
    return jobStatus;
  }
}
