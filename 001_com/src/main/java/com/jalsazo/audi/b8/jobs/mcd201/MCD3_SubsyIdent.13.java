package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbResponseParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDTextTableElement;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;

public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

  /**
   * Static, so it applies to every instance. When set, the FAZIT identification service is skipped
   * and its row gets NOT_AVAILABLE.
   */
  protected static boolean fastMode = false;
  /**
   * Set once a 2-byte internal-name parameter is seen. It is never reset here, so it stays true
   * for all later slave entries of this instance.
   */
  private boolean dedicatedSubSystemIdsSupported = false;
  private SubSystemHelper subSystemHelper = null;

  /**
   * Fills one result row for a slave entry. Any exception sets the error job status and is
   * rethrown as IllegalAccessException.
   */
  private void operateSlaveEntry(MCDResponse jobResponse, MCDResponseParameter slave) throws IllegalAccessException,
      UnsupportedOperationException {

    MCDResponseParameter responseParam_segmentNumber = null;
    MCDResponseParameter responseParam_subSystemPresent = null;
    MCDResponseParameter responseParam_subSystemCoded = null;
    MCDResponseParameter responseParam_reserVw8012730 = null;

    int segmentNumber = -1;
    String subSystemPresent = null;
    String subSystemCoded = null;

    byte reserVw8012730 = 0;
    boolean isVw80127V30 = false;

    MCDValue value_subSystemName = null;
    String subSystemName = null;

    MCDValue value_subSystemId = null;
    int subSystemId = 0;

    MCDDbResponseParameter dbParameterSubSystemNames = null;
    long lengthOfSubSystemNameDbParameter = 0;
    MCDTextTableElement subSystemNameFromId = null;

    MCDResponseParameter outputParam_segmentNumber = null;
    MCDResponseParameter outputParam_subSystemPresent = null;
    MCDResponseParameter outputParam_subSystemCoded = null;

    MCDValue value_segmentNumber = null;
    MCDValue value_subSystemPresent = null;
    MCDValue value_subSystemCoded = null;

    try {

      /*
       * 4  Extract  Param_SlaveSyste
       */
      logger.debug("4  Extract  Param_SlaveSyste");

      MCDResponseParameters slaveParameters = slave.getParameters();

      for (long i = 0; i < slaveParameters.getCount(); i++) {
        logger.debug("Parameter[" + i + "]: " + slaveParameters.getItemByIndex(i).getShortName());
      }

      value_subSystemName = slaveParameters.getItemByName("Param_SlaveSyste").getValue();
      subSystemName = value_subSystemName.getValueAsString();
      value_subSystemId = slaveParameters.getItemByName("Param_SlaveID").getValue();
      subSystemId = (int) value_subSystemId.getUint32();

      // Param_ReserVW8012730 is optional. If it is missing, the entry is treated as the older
      // layout with no segment, present or coded fields. Only the value 1 selects the V30 layout.
      try {
        responseParam_reserVw8012730 = slaveParameters.getItemByName("Param_ReserVW8012730");
        reserVw8012730 = (byte) responseParam_reserVw8012730.getValue().getUint32();
        if (reserVw8012730 == 1) {
          isVw80127V30 = true;
          logger.debug("isVw80127V30 = true");
        }
      }
      catch (MCDException mcde) {
        logger.logThrowable(mcde);
        isVw80127V30 = false;
        logger.debug("isVw80127V30 = false");
      }

      if (isVw80127V30) {
        responseParam_segmentNumber = slaveParameters.getItemByName("Param_SegmeNumbe");
        responseParam_subSystemPresent = slaveParameters.getItemByName("Param_SubsyPrese");
        responseParam_subSystemCoded = slaveParameters.getItemByName("Param_SubsyCoded");

        // Narrowed to byte, so a coded 15 stays 15.
        segmentNumber = (byte) responseParam_segmentNumber.getValue().getUint32();
        subSystemPresent = responseParam_subSystemPresent.getValue().getValueAsString();
        subSystemCoded = responseParam_subSystemCoded.getValue().getValueAsString();
      }
      else {
        // These placeholders are written unchanged into the output row below.
        segmentNumber = -1;
        subSystemPresent = "unknown";
        subSystemCoded = "unknown";
      }

      logger.debug("Segment Number   : " + segmentNumber);
      logger.debug("subSystem present: " + subSystemPresent);
      logger.debug("subSystem coded  : " + subSystemCoded);

      final String internalName = value_subSystemName.getValueAsString();
      boolean unknownSlave = "Slave Not Present".equals(internalName) || "unknown Slave".equals(internalName);
      logger.debug("Internal name: " + internalName);

      // A slave that matches these conditions gets no result row, because the row is only added
      // further down. Older layout: id 0, or a "Slave Not Present" or "Slave Not Coded" name. V30
      // layout: neither coded nor present, or id 0x1ff coded and present in segment 15.
      if ((!isVw80127V30 && (subSystemId == 0 || "Slave Not Present".equals(internalName) || "Slave Not Coded".equals(internalName)))
           || (isVw80127V30 && ((subSystemCoded.equals("no") && subSystemPresent.equals("no")) || (subSystemId == 0x1ff && subSystemPresent.equals("yes") && subSystemCoded.equals("yes") && segmentNumber == 15)))) {
        throw new UnsupportedOperationException();
      }

      // Ids other than 0 and 0xffff that are above 0x1ff keep only their low 9 bits. For example,
      // 0x2A5 becomes 0x0A5. 0xffff passes through unchanged.
      if ((subSystemId != 0x0) && (subSystemId != 0xffff) && (subSystemId > 0x1ff)) {
        logger.warn("The read subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()
            +" exceeds the maximum value 0x"+Integer.toHexString(0x1ff).toUpperCase()+"!");
        subSystemId &=  0x01ff; // limit the subsystem ID to 9 bit
        logger.warn("The subsystem id has been truncated to 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
      }

      /*
       * 5  Create new ResultStructure
       */
      logger.debug("5  Create new ResultStructure");

      // addElement appends a new row to OPA_JobResul. This happens only after the skip check
      // above.
      MCDResponseParameter resultStructure = jobResponse.getResponseParameters().getItemByName("OPA_JobResul").getParameters().addElement();

      MCDResponseParameters resultStructureParams;

      // For type 0x16 the fields sit in the last child of the new element, not in the element
      // itself.
      if (resultStructure.getType() == 0x16) {
        resultStructureParams = resultStructure.getParameters().getItemByIndex(resultStructure.getParameters().getCount() - 1).getParameters();
      }
      else {
        resultStructureParams = resultStructure.getParameters();
      }

      for (long i = 0; i < resultStructureParams.getCount(); i++) {
        logger.debug("Parameter[" + i + "]: " + resultStructureParams.getItemByIndex(i).getShortName());
      }

      /*
       * 6  Set ID and InternalName
       */
      logger.debug("6  Set ID and InternalName " + (unknownSlave ? "Slave Not Present" : internalName));

      MCDResponseParameter Param_SlaveID = resultStructureParams.getItemByName("Param_SlaveID");
      value_subSystemId = mcdObjectManager.createManagedValue(11);
      value_subSystemId.setUint32(subSystemId);
      Param_SlaveID.setValue(value_subSystemId);

      MCDResponseParameter internalNameParam = resultStructureParams.getItemByName("Param_SlaveSysteNameInter");

      dbParameterSubSystemNames = (MCDDbResponseParameter)internalNameParam.getDbObject();
      lengthOfSubSystemNameDbParameter = dbParameterSubSystemNames.getByteLength();

      if (lengthOfSubSystemNameDbParameter == 2) {
        dedicatedSubSystemIdsSupported = true;
      }

      if (dedicatedSubSystemIdsSupported) {
        // If the slave is unknown or its name is not in the text table, the name is looked up by
        // coded id instead. A hit clears unknownSlave, so the services below run for it.
        if (unknownSlave || vendorSpecific.getTextTableElementOfDbParameterByLongName(dbParameterSubSystemNames, subSystemName) == null) {
        subSystemNameFromId = vendorSpecific.getTextTableElementOfDbParameterByCodedValueUint32(dbParameterSubSystemNames, subSystemId);
        if (subSystemNameFromId != null) {
          subSystemName = subSystemNameFromId.getLongName();
          value_subSystemName.setValueAsString(subSystemName);
          logger.debug("Replacing subsystem name with \""+subSystemName+"\" derived from subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
          unknownSlave = false;
        }
        else {
          logger.debug("Unable to determine subsystem name with from subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
          }
        }
      }

      // Some text tables reject "Slave Not Present", so NOT_AVAILABLE is tried as a second value.
      if(unknownSlave) {
        MCDValue value = mcdObjectManager.createManagedValue(14);
        try{
          value.setValueAsString("Slave Not Present");
          internalNameParam.setValue(value);
        }catch(MCDException mcde) {
          logger.debug("Error setting 'Slave Not Present'... trying 'NOT_AVAILABLE'.");
          value.setValueAsString("NOT_AVAILABLE");
          internalNameParam.setValue(value);
        }
      }
      else {
        internalNameParam.setValue(value_subSystemName);
      }

      // Each of these three output fields is optional. A failure is logged and the rest of the row
      // is still filled.
      try {
        outputParam_segmentNumber = resultStructureParams.getItemByName("Param_SegmeNumbe");
        value_segmentNumber = mcdObjectManager.createManagedValue(7);
        value_segmentNumber.setInt32(segmentNumber);
        outputParam_segmentNumber.setValue(value_segmentNumber);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SegmeNumbe\"...possible mix up of service and job interfaces?");
      }

      try {
        outputParam_subSystemPresent = resultStructureParams.getItemByName("Param_SubsyPrese");
        value_subSystemPresent = mcdObjectManager.createManagedValue(14);
        value_subSystemPresent.setValueAsString(subSystemPresent);
        outputParam_subSystemPresent.setValue(value_subSystemPresent);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SubsyPrese\"...possible mix up of service and job interfaces?");
      }

      try {
        outputParam_subSystemCoded = resultStructureParams.getItemByName("Param_SubsyCoded");
        value_subSystemCoded = mcdObjectManager.createManagedValue(14);
        value_subSystemCoded.setValueAsString(subSystemCoded);
        outputParam_subSystemCoded.setValue(value_subSystemCoded);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SubsyCoded\"...possible mix up of service and job interfaces?");
      }
      /*
       * 7  - 17 Execute Services
       */
      executeSlaveServices(resultStructureParams, subSystemName, (short)subSystemId, unknownSlave, subSystemCoded, subSystemPresent);

    } catch (Exception e) {
      logger.error("Failed to operateSlaveEntry!");
      logger.logThrowable(e);
      jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
      throw new IllegalAccessException();
    }

  }

  /**
   * Reads the slave-system record for the given DID and returns its entry list after unwrapping.
   * storeError controls whether jobStatus is overwritten. Every failure ends as
   * IllegalAccessException.
   */
  private MCDResponseParameters getSlaveSystems(String did, boolean storeError) throws IllegalAccessException {

    MCDDiagComPrimitive service22060x = null;
    MCDResult result22060x = null;

    /*
     * 2 Get Response of your DID
     */

    try {

      try {
        /*
         * 2 1 Create DiagnServi_ReadDataByIdentECUIdent
         */
        logger.debug("2 1 Create DiagnServi_ReadDataByIdentECUIdent");
        service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

        /*
         * Set the requested DID
         */
        MCDRequestParameter didParam = service22060x.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        MCDValue value;
        value = didParam.createValue();
        value.setValueAsString(did);
        didParam.setValue(value);

      }
      catch (MCDException e) {
        logger.error("2 2 Create DiagnServi_ReadDataByIdentECUIdent (" + did + ") FAILED!");
        logger.logThrowable(e);

        // The fallback service is sent without setting the DID.
        try {
          service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentIdentSlaveSyste");
        }
        catch (MCDException mcde) {
          if (storeError) {
            jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE;
          }
          throw new IllegalAccessException();
        }
      }

      /*
       * 2 3 Start service execution
       */
      logger.debug("2 3 Execute Service");

      printRequest(service22060x);

      result22060x = service22060x.executeSync();

      if (result22060x.hasError()) {

        // Caught below and reported as a response containing errors.
        throw new Exception("Response of $0606 has error!");

      }

      /*
       * 2 3b NRC 0x31?
       */
      if (checkNRC(result22060x, 0x31)) {
        logger.debug("2 3b NRC 0x31 found!");
        printMCDResult(result22060x);
        if (storeError) {
          jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        throw new IllegalAccessException();
      }

      /*
       * 2 4 Try to get pos Response....
       */
      logger.debug("2 4 Try to get pos Response..");

      if (responseNotAcknowledged(result22060x)) {
        catchResponseInfo(result22060x, null);
        if (storeError) {
          jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
        }
        throw new IllegalAccessException();
      }

      // Only the first response is evaluated.
      MCDResponse response22060x = result22060x.getResponses().getItemByIndex(0);
      mcdObjectDumper.dumpResponse(response22060x, 1, false);

      logger.debug("2 5 responsePDU: " + vendorSpecific.pduValue2String(response22060x.getResponseMessage()));

      // unpick multiple levels of wrapping
      MCDResponseParameter dataRecor = response22060x.getResponseParameters().getItemByName("Param_DataRecor");

      logger.debug("Data type of Data Record: " + McdEnumDecoder.decodeMcdDataType(dataRecor.getType()));

      MCDResponseParameters slaveCollection;
      // Type 17 wraps the list in a structure whose first child holds the entries.
      if (dataRecor.getType() == 17) {
        logger.debug("Getting parameters of wrapper STRUCTURE.");
        slaveCollection = dataRecor.getParameters().getItemByIndex(0).getParameters();
      }
      else {
        slaveCollection = dataRecor.getParameters();
      }

      logger.debug("Data type of slaveCollection: " + McdEnumDecoder.decodeMcdDataType(slaveCollection.getItemByIndex(0).getType()));

      // If the first item is of type 22, its children are the actual slave entries.
      if (slaveCollection.getItemByIndex(0).getType() == 22) {
        slaveCollection = slaveCollection.getItemByIndex(0).getParameters();
      }

      logger.debug("2 6 Check SlaveCollection amount: " + slaveCollection.getCount());

      return slaveCollection;

    }
    catch(IllegalAccessException iae) {
      throw iae;
    } catch (Exception e) {
      catchResponseInfo(result22060x, e);
      if (storeError) {
        jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
      }
      throw new IllegalAccessException();
    }

  }

  /**
   * Returns true when there is no first response, when its state is not 26625, or when any
   * MCDException occurs.
   */
  private boolean responseNotAcknowledged(MCDResult result) {

    try {
      MCDResponses responses;
      MCDResponse response;

      if ((responses = result.getResponses()) == null || (responses.getCount() < 1)) {
        // no response :/
        return true;
      }

      if ((response = responses.getItemByIndex(0)) == null) {
        return true;
      }

      if (response.getState() != 26625) {
        return true;
      }

    }
    catch (MCDException e) {
      logger.logThrowable(e);
      return true;
    }

    return false;

  }

  /**
   * Checks for a negative response laid out as 0x7F, service id, NRC. For example, the bytes 7F 22
   * 31 match the value 0x31. Any exception yields false.
   */
  private boolean checkNRC(MCDResult result, long value) {

    try {
      logger.debug("Check NRC 0x" + Long.toHexString(value));
      byte[] pdu = result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();
      return ((pdu.length >= 3) && (pdu[0] == (byte) 0x7f) && (pdu[2] == value));
    }
    catch (Exception e) {
      logger.debug("Check NRC " + value + " FAILED!");
      logger.logThrowable(e);
    }

    return false;

  }



  /**
   * Runs each RESULT_LIST service for one slave. Column 0 is the target parameter name and column
   * 1 is the service name.
   */
  private void executeSlaveServices(MCDResponseParameters structureParams, String pSubSystemName, short pSubSystemId, boolean unknownSlave, String pSubSystemCoded, String pSubSystemPresent){

    boolean subSystemResponded = true;

    for(int i = 0; i < RESULT_LIST.length; i++) {

      MCDResponseParameter targetParam = null;

      try {
        /*
         * 17 Set Parameter in Table Row
         */
          targetParam = structureParams.getItemByName(RESULT_LIST[i][0]);

          if(fastMode && RESULT_LIST[i][1].equals("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin")) {
            setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          } else if(!subSystemResponded){
            // Once the slave has stopped responding, the remaining rows get NOT_AVAILABLE without
            // sending a request. Rows filled earlier keep their values.
            setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          } else {
            executeSlaveIdentDS(RESULT_LIST[i][1], pSubSystemName, pSubSystemId, targetParam, unknownSlave);
          }

      }

      catch(IllegalAccessException iae) {
        // A message of exactly two characters is read as the decimal NRC that executeSlaveIdentDS
        // puts into its exception. For example, NRC 0x25 arrives as "37". Only NRCs 10 to 99 can
        // be parsed this way; "0", three-digit and negative messages are ignored.
        if(iae.getMessage()!=null && iae.getMessage().length() == 2){
          short nrc = Short.parseShort(iae.getMessage());

          // NRC 37 stops all later services for this slave, unless the slave is both coded and
          // present. With the older layout both flags are "unknown", so this never matches there.
          if(nrc == 37 && ((pSubSystemCoded.equals("no") && pSubSystemPresent.equals("no"))
                          || (pSubSystemCoded.equals("yes") && pSubSystemPresent.equals("no"))
                          || (pSubSystemCoded.equals("no") && pSubSystemPresent.equals("yes")))){
            subSystemResponded = false;
          }
        }
      }
      catch (Exception e) {
        // targetParam is null if the lookup itself failed, and then there is no row field to mark.
        if (targetParam != null) {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        }

        logger.debug("Failed to execute " + RESULT_LIST[i][0]);
        logger.logThrowable(e);

      }
    }
  }

  /**
   * Writes one identification value into targetParam. On any failure it first sets NOT_SUPPORTED
   * or NOT_AVAILABLE and then throws.
   */
  private void executeSlaveIdentDS(String serviceName, String pSubSystemName, short pSubSystemId, MCDResponseParameter targetParam, boolean unknownSlave)
      throws IllegalAccessException {

    MCDDiagComPrimitive serviceRead_SysteName;
    MCDResult resultRead_SysteName;
    short nrc = 0x00;

    // No request is sent for an unknown slave.
    if (unknownSlave) {
      setFailureStringToParam(targetParam, "NOT_SUPPORTED");
      throw new IllegalAccessException();
    }

    /*
     * 7  executeSubFunction
     */
    try {
      logger.debug("7  executeSubFunction " + serviceName);
      serviceRead_SysteName = mcdObjectManager.createManagedDiagComPrimitiveByName(serviceName);
    }
    catch (Exception e) {
      logger.logThrowable(e);
      setFailureStringToParam(targetParam, "NOT_SUPPORTED");
      throw new IllegalAccessException();
    }

    try {
      /*
       * 8  Get Service inputParameter
       */
      logger.debug("8  Get Service inputParameter");

      MCDRequestParameter tableKeyParam = serviceRead_SysteName.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");

      /*
       * 9  Set Value to Parameter
       */
      logger.debug("9  Set Value to Parameter");

      try {
        logger.debug("10 sub 3b: " + pSubSystemName);
      }
      catch (Exception e) {
      }

      // The table key is matched by long name first. Matching by id is a fallback only when ids
      // are stored in 2 bytes.
      if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName(serviceName, tableKeyParam, pSubSystemName)) {
        logger.warn("Failed to find/set matching TABLE-KEY for \""+pSubSystemName+"\"!");
        // here we try to determine a matching table key from subsystem id
        // this is only supported if the tabe key id occupies the same amount of bytes
        // as used for the subsytem id within this job!
        if (dedicatedSubSystemIdsSupported) {
          logger.debug("Trying to find/set matching TABLE-KEY for subsystem id 0x"+Integer.toHexString(pSubSystemId).toUpperCase()+"...");
          if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId(serviceName, tableKeyParam, pSubSystemId)) {
            logger.error("Failed to find/set matching TABLE-KEY for subsystem id 0x"+Integer.toHexString(pSubSystemId).toUpperCase()+"...");
            setFailureStringToParam(targetParam, "NOT_SUPPORTED");
            throw new IllegalAccessException();
          }
        }
        else {
          setFailureStringToParam(targetParam, "NOT_SUPPORTED");
          throw new IllegalAccessException();
        }
      }

      /*
       * 11 Execute Service
       */
      logger.debug("11 Execute Service");

      printRequest(serviceRead_SysteName);

      resultRead_SysteName = serviceRead_SysteName.executeSync();

      printAllResponsePDUs(resultRead_SysteName, serviceName);

      byte[] responseByte = resultRead_SysteName.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();

      // NRC 0x31 maps to NOT_SUPPORTED and every other negative result to NOT_AVAILABLE. If the
      // PDU is shorter than 3 bytes, nrc stays 0 and the message is "0". An empty PDU throws here
      // and ends as NOT_AVAILABLE.
      if (responseByte[0] == (byte) 0x7f || resultRead_SysteName.hasError()) {

        // here we update the parameter...
        if (responseByte.length >= 3) {
          nrc = responseByte[2];
        }
        if (nrc == 0x31) {
          setFailureStringToParam(targetParam, "NOT_SUPPORTED");
        }
        else {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        }
        // ..and propagate information to evaluation code.
        throw new IllegalAccessException(Short.toString(nrc));

      }

      /*
       * 12 Extract Information..
       */
      logger.debug("12 Extract Information..");
      MCDResponseParameter data = resultRead_SysteName.getResponses().getItemByIndex(0).getResponseParameters().getItemByName("Param_DataRecor");
      try {
        // A value that reads as "Request Out Of Range" marks the row NOT_AVAILABLE. Failing to
        // read the value as text is ignored, and extraction continues.
        if ("Request Out Of Range".equals(data.getValue().getValueAsString())) {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          throw new IllegalAccessException();
        }
      }
      catch (IllegalAccessException iae) {
        throw iae;
      }
      catch (Exception e) {
        // ignore
      }
      try {
        logger.debug("13 TableCount: " + data.getParameters().getCount());
      }
      catch (Exception e) {
        // ignore
      }

      logger.debug("14 - " + data.getShortName() + " Datatype Source: " + McdEnumDecoder.decodeMcdDataType(data.getType()) + " Target: " + McdEnumDecoder.decodeMcdDataType(targetParam.getType()));

      // may throw MCDException
      if (!setAndCheckASCII(targetParam, data.getParameters())) {
        setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        throw new IllegalAccessException();
      }

    }
    catch(IllegalAccessException iae) {
      throw iae;
    }
    catch (Exception e) {
      logger.logThrowable(e);
      setFailureStringToParam(targetParam, "NOT_AVAILABLE");
      throw new IllegalAccessException();
    }
  }

}
