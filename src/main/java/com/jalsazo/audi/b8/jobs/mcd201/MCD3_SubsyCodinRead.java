/*
 * Reads the coding value of each subsystem (slave) an ECU reports and writes the values into a job
 * result. execute builds an empty result and response by reflection, creates the shared coding
 * read service, and reads the slave list through getSlaveSystems, trying two identifiers in turn.
 * It then rejects lists with no codable entry. Each entry goes through operateSlaveEntry, which
 * may rename it from a database text table and, when present, adds an output structure filled by
 * executeSlaveIdentDS. Helpers abort by setting the shared jobStatus field and throwing
 * IllegalAccessException, and the finally block writes the slave count and status, sends the
 * result and releases managed objects.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbLocation;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDTextTableElement;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemHelperImpl;

import java.lang.reflect.Method;

/**
 * Single-ECU job whose state lives in instance fields (jobStatus, subSystemHelper,
 * dedicatedSubSystemIdsSupported), so one instance should run one execute at a time.
 */
public class MCD3_SubsyCodinRead extends AbstractJalsaZoSingleEcuJobImpl {
   private static final String REVISION = "00.01.20251126";
   /**
    * Set to true once any entry finds the Param_SlaveSysteName database parameter two bytes long.
    * Nothing here resets it, so it stays true for later entries and later runs on this instance,
    * and it enables id-based name lookups and table-key matching.
    */
   private boolean dedicatedSubSystemIdsSupported = false;
   /**
    * Built anew at the start of each execute and used only by executeSlaveIdentDS to set the table
    * key of the coding read service.
    */
   private SubSystemHelper subSystemHelper = null;

   public MCD3_SubsyCodinRead() {
      // Passes the revision string as a literal equal to REVISION, together with the status code
      // enum class the base job uses.
      super("00.01.20251126", OutputParameterValue.SubsyCodinRead.JobStatusCode.class);
   }

   /**
    * Runs the job: prepare, build result, create the coding service, read and check the slave
    * list, process each entry, then report. Helpers signal a handled abort with
    * IllegalAccessException after setting jobStatus, which is why that exception is caught
    * silently below.
    */
   public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob) {
      // Counts entries that operateSlaveEntry finished without an exception, including entries it
      // skipped as not present. The finally block writes this number to OPA_NumbeOfIdentSubsy.
      int slaveSystemCounter = 0;
      MCDResult jobResult = null;
      MCDResponse jobResponse = null;
      this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

      try {
         // A failing preparation status is kept only until the slave loop finishes, because the
         // loop result at the end of the try overwrites jobStatus.
         this.jobStatus = this.prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
         if (this.jobStatus == JobStatus.NO_ERROR) {
            this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
         }

         // Initialisiere SubSystemHelper
         this.subSystemHelper = new SubSystemHelperImpl(this.logger, this.vendorSpecific);
         this.logger.debug("1 Init");
         // Returns {MCDResult, MCDResponse}. If no matching add method is found this throws
         // IllegalArgumentException, which leaves jobResponse null for the finally block.
         Object[] resTemp = this.addResponse(pLogicalLink.getDbObject().getDbLocation());
         jobResult = (MCDResult)resTemp[0];
         jobResponse = (MCDResponse)resTemp[1];
         // Created before the slave list is read, so a missing coding service aborts the job with
         // the not-supported status before any diagnostic request is sent. The same primitive is
         // reused for every entry.
         MCDDiagComPrimitive dsSlaveCoding = this.ensureService("DiagnServi_ReadDataByIdentVWSlaveCodinValue");
         MCDResponseParameters slaveCollection = this.getSlaveList();
         // Only checks that at least one entry is codable; entries with placeholder names are
         // still passed to operateSlaveEntry below.
         this.ensureValidSlaveCollection(slaveCollection);
         boolean error = false;

         // One failing entry does not stop the loop: its exception is logged, the error flag is
         // raised and the remaining entries are still processed.
         for(int j = 0; j < slaveCollection.getCount(); ++j) {
            try {
               this.operateSlaveEntry(jobResponse, slaveCollection.getItemByIndex(j), dsSlaveCoding);
               ++slaveSystemCounter;
            } catch (Exception e) {
               this.logger.debug("Current Slave operation canceled!");
               this.logger.logThrowable(e);
               error = true;
            }
         }

         // The outcome depends only on the error flag, so statuses set inside operateSlaveEntry
         // are replaced here. For example, three entries with one failure give
         // RESPONSE_CONTAINS_ERRORS and a count of 2.
         this.jobStatus = error ? JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS : JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
      } catch (IllegalAccessException e) {
      } catch (Exception e) {
         this.logger.logThrowable(e);
      } finally {
         try {
            // Runs before the status is mapped and written, so a status change made by
            // setNumberOfSlaves when the output parameter is missing is still reported.
            this.setNumberOfSlaves(jobResponse, slaveSystemCounter);
         } catch (Exception e) {
            this.logger.logThrowable(e);
         }

         // Any status ordered before SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS in the
         // JobStatus enum is collapsed to the generic retrieval error. Later, more specific
         // subsystem statuses are kept.
         if (this.jobStatus.compareTo(JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
            this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION;
         }

         try {
            this.setStatus(jobResponse, this.jobStatus);
         } catch (Exception e) {
            this.logger.logThrowable(e);
         }

         // The result is sent before managed objects are cleaned up and the job context is
         // removed, so nothing it references is released before sending.
         super.addCommonOutputParameters(jobResponse);
         this.dumpAndSendFinalResult(jobResult);
         this.mcdObjectManager.cleanup();
         this.jobContext.remove();
         this.logger.finalize(this.getCurrentJobRuntimeAsString());
         this.logger.exit();
      }

   }

   /**
    * Returns a fixed status without reading any request parameter; this job has no inputs of its
    * own.
    */
   @Override
   protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
      return JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
   }

   /**
    * Reads the slave list, first by "Identified SubSystem Numbers" with status recording off, then
    * by "Identified Slave Systems" with status recording on. Only the second attempt's failure
    * sets jobStatus, and its IllegalAccessException propagates to execute.
    */
   private MCDResponseParameters getSlaveList() throws IllegalAccessException, MCDException {
      this.logger.debug("2  Extract SlaveCollection");

      MCDResponseParameters slaveCollection;
      try {
         slaveCollection = this.getSlaveSystems("Identified SubSystem Numbers", false);
      } catch (Exception e) {
         this.logger.debug("DID 0608 failed (Identified SubSystem Numbers)!");
         slaveCollection = this.getSlaveSystems("Identified Slave Systems", true);
      }

      // An empty list is not an error: the status stays completed, and the thrown exception skips
      // the validation and the loop, so the job reports zero slaves.
      if (slaveCollection != null && slaveCollection.getCount() == 0L) {
         this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
         throw new IllegalAccessException();
      } else {
         return slaveCollection;
      }
   }

   /**
    * Handles one slave list entry. It reads name and id, detects the V30 layout, optionally masks
    * the id and replaces the name from the text table, and for a present entry appends a result
    * structure and reads its coding value. Every failure leaves as IllegalAccessException so
    * execute can count it as an error.
    */
   private void operateSlaveEntry(MCDResponse jobResponse, MCDResponseParameter slave, MCDDiagComPrimitive dsSlaveCoding) throws IllegalAccessException {
      MCDResponseParameter subSystemNameParam = null;
      MCDResponseParameter responseParam_subSystemPresent = null;
      MCDResponseParameter responseParam_reserVw8012730 = null;
      MCDValue value_subSystemName = null;
      String subSystemName = null;
      MCDValue value_subSystemId = null;
      int subSystemId = 0;
      String subSystemPresent = null;
      byte reserVw8012730 = 0;   // [1] for V30
      boolean isVw80127V30 = false;
      MCDDbResponseParameter dbParameterSubSystemNames = null;
      long lengthOfSubSystemNameDbParameter = 0L;
      MCDTextTableElement subSystemNameFromId = null;
      try {
         this.logger.debug("Operate Slave entry.");
         MCDResponseParameters slaveParameters = slave.getParameters();
         // For entries of type code 22 the name and id sit in the entry's first child, as in
         // ensureValidSlaveCollection.
         if (slave.getType() == 22) {
            slaveParameters = slave.getParameters().getItemByIndex(0L).getParameters();
         } else {
            slaveParameters = slave.getParameters();
         }

         this.logger.debug("Extract Param_SlaveSyste");
         subSystemNameParam = slaveParameters.getItemByName("Param_SlaveSyste");
         value_subSystemName = subSystemNameParam.getValue();
         subSystemName = value_subSystemName.getValueAsString();
         this.logger.debug("Extract Param_SlaveID");
         value_subSystemId = slaveParameters.getItemByName("Param_SlaveID").getValue();
         // The id is read as an unsigned 32-bit value and narrowed to int; value_subSystemId keeps
         // the value as read and is what is later copied to the output.
         subSystemId = (int)value_subSystemId.getUint32();

         try {
            // check for VW80127 V30
            responseParam_reserVw8012730 = slaveParameters.getItemByName("Param_ReserVW8012730");
            // The value is narrowed to a byte before the comparison, so only a low byte of 1
            // selects V30.
            reserVw8012730 = (byte)((int)responseParam_reserVw8012730.getValue().getUint32());
            if (reserVw8012730 == 1) {
               isVw80127V30 = true;
               this.logger.debug("isVw80127V30 = true");
            }
         } catch (MCDException mcde) {
            isVw80127V30 = false;
            this.logger.debug("isVw80127V30 = false");
         }

         if (isVw80127V30) {
            responseParam_subSystemPresent = slaveParameters.getItemByName("Param_SubsyPrese");
            subSystemPresent = responseParam_subSystemPresent.getValue().getValueAsString();
         } else {
            // Without the V30 layout no presence flag exists, so presence is decided later from
            // the id alone.
            subSystemPresent = "unknown";
         }
         this.logger.debug("subSystem present: " + subSystemPresent);

         // SubSystems with ID = 0 or ID = 0xFFFF are regarded as "not present"
         // otherwise, the subsystem id is expected to be in the range of 0 to 511
         if (!isVw80127V30 && subSystemId != 0 && subSystemId != 65535 && subSystemId > 511) {
            // Masking keeps the low 9 bits. For example, 0x2A5 (677) becomes 0xA5 (165). The
            // masked id only feeds the name lookups and the service call, while the output
            // Param_SlaveID keeps the unmasked value.
            this.logger.warn("The read subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + " exceeds" + " the maximum value 0x" + Integer.toHexString(511).toUpperCase() + "!");
            subSystemId &= 511;
            this.logger.warn("The subsystem id has been truncated to 0x" + Integer.toHexString(subSystemId).toUpperCase() + ".");
         }

         // Try to overwrite the subsystem name with a name determined by a table lookup on the subsystem id value
         dbParameterSubSystemNames = (MCDDbResponseParameter) jobResponse
                 .getResponseParameters()
                 .getItemByName("OPA_JobResul")
                 .getDbObject()
                 .getDbParameters()
                 .getItemByIndex(0L)
                 .getDbParameters()
                 .getItemByName("Param_SlaveSysteName");

         lengthOfSubSystemNameDbParameter = dbParameterSubSystemNames.getByteLength();
         // Any other byte length leaves the field unchanged, so a value set by an earlier entry
         // still applies.
         if (lengthOfSubSystemNameDbParameter == 2L) {
            this.dedicatedSubSystemIdsSupported = true;
         }

         if (this.dedicatedSubSystemIdsSupported) {
            // A real-looking name is replaced only when the table does not know it as a long name.
            // The two placeholder names are always looked up by id, so a coded id can still give a
            // usable name.
            if (!subSystemName.equals("Slave Not Present") && !subSystemName.equals("unknown Slave")) {
               if (this.vendorSpecific.getTextTableElementOfDbParameterByLongName(dbParameterSubSystemNames, subSystemName) == null) {
                  subSystemNameFromId = this.vendorSpecific.getTextTableElementOfDbParameterByCodedValueUint32(dbParameterSubSystemNames, subSystemId);
                  if (subSystemNameFromId != null) {
                     subSystemName = subSystemNameFromId.getLongName();
                     // Writing into the read value means the renamed text also reaches the output
                     // structure, which copies value_subSystemName.
                     value_subSystemName.setValueAsString(subSystemName);
                     this.logger.debug("Replacing subsystem name with \"" + subSystemName + "\" derived from subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + ".");
                  }
               }
            } else {
               // If the id has no table entry the placeholder name stays, and it is later passed
               // to the table-key match in executeSlaveIdentDS.
               subSystemNameFromId = this.vendorSpecific.getTextTableElementOfDbParameterByCodedValueUint32(dbParameterSubSystemNames, subSystemId);
               if (subSystemNameFromId != null) {
                  subSystemName = subSystemNameFromId.getLongName();
                  value_subSystemName.setValueAsString(subSystemName);
                  this.logger.debug("Replacing subsystem name with \"" + subSystemName + "\" derived from subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + ".");
               }
            }
         }

         this.logger.debug("Create new ResultStructure");
         // A non-V30 entry counts as present unless its raw id is 0 or 65535, and a V30 entry only
         // when Param_SubsyPrese reads "yes". Skipped entries add nothing to the output yet still
         // count in execute.
         if (!isVw80127V30 && value_subSystemId.getUint32() != 0L && value_subSystemId.getUint32() != 65535L || isVw80127V30 && subSystemPresent.equals("yes")) {
            // Appends a new element to the output array. For type code 22 the newly added last
            // child holds the fields, which is why the index is count minus one.
            MCDResponseParameter resultStructure = jobResponse.getResponseParameters().getItemByName("OPA_JobResul").getParameters().addElement();
            MCDResponseParameters resultStructureParams;
            MCDResponseParameter Param_SlaveID;
            if (resultStructure.getType() == 22) {
               resultStructureParams = resultStructure.getParameters().getItemByIndex(resultStructure.getParameters().getCount() - 1L).getParameters();
            } else {
               resultStructureParams = resultStructure.getParameters();
            }

            MCDResponseParameter internalNameParam;
            // Failing to copy the id or the name is only logged; the coding value is still read
            // into the same structure.
            try {
               this.logger.debug("Extract Param_SlaveID");
               Param_SlaveID = resultStructureParams.getItemByName("Param_SlaveID");
               this.logger.debug("Set ID");
               Param_SlaveID.setValue(value_subSystemId);
            } catch (Exception e) {
               this.logger.debug("Failed to set SlaveID!");
               this.logger.logThrowable(e);
            }

            try {
               internalNameParam = resultStructureParams.getItemByName("Param_SlaveSysteName");
               this.logger.debug("Set Name " + value_subSystemName.getValueAsString());
               internalNameParam.setValue(value_subSystemName);
            } catch (Exception e) {
               this.logger.debug("Failed to set internal Name!");
               this.logger.logThrowable(e);
            }

            MCDResponseParameter targetParam = resultStructureParams.getItemByName("Param_VWSlaveCodinValue");
            // The short cast keeps a masked id (at most 511) intact. A failure here propagates as
            // IllegalAccessException and marks the entry as an error.
            this.executeSlaveIdentDS(dsSlaveCoding, subSystemName, (short) subSystemId, targetParam);
         }

      } catch (IllegalAccessException iae){
         throw iae;
      }
      catch (Exception e) {
         this.logger.logThrowable(e);
         this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
         throw new IllegalAccessException();
      }
   }

   /**
    * Sends a read-by-identifier request for the given identifier text and returns the slave
    * entries. storeError controls whether a failure also sets jobStatus, so the first, tolerated
    * attempt leaves the status alone. Every failure leaves as IllegalAccessException.
    */
   private MCDResponseParameters getSlaveSystems(String did, boolean storeError) throws IllegalAccessException {
      MCDDiagComPrimitive service22060x = null;
      MCDResult result22060x = null;

      MCDResponse response22060x;
      try {
         try {
            this.logger.debug("2 1 Create DiagnServi_ReadDataByIdentECUIdent");
            // The generic service takes the identifier through Param_RecorDataIdent as a
            // text-table string. If creating or filling it fails, the dedicated service is created
            // instead and the identifier is not set on it.
            service22060x = this.mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
            MCDRequestParameter didParam = service22060x.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
            MCDValue value;
            (value = didParam.createValue()).setValueAsString(did);
            didParam.setValue(value);
         } catch (MCDException mcde) {
            this.logger.debug("2 2 Create DiagnServi_ReadDataByIdentECUIdent(" + did + ") FAILED!");
            this.logger.logThrowable(mcde);

            try {
               service22060x = this.mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentIdentSlaveSyste");
            } catch (MCDException mcde2) {
               this.logger.debug("2 2 Create DiagnServi_ReadDataByIdentIdentSlaveSyste FAILED!");
               this.logger.logThrowable(mcde2);
               if (storeError) {
                  this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
               }

               // This propagates through the outer IllegalAccessException handler, so the
               // not-supported status set just above is kept.
               throw new IllegalAccessException();
            }
         }

         this.logger.debug("2 3 Execute Service");
         this.printRequest(service22060x);
         result22060x = service22060x.executeSync();
         if (result22060x.hasError()) {
            // A plain Exception is thrown here so the general handler below logs the result and
            // sets the not-supported status.
            throw new Exception();
         }

         // NRC 0x31 (49) in a negative response gives its own status, distinct from other
         // rejections caught by the acknowledgement check below.
         if (this.checkNRC(result22060x, 49L)) {
            this.logger.debug("2 3b NRC 0x31 found!");
            this.printMCDResult(result22060x);
            if (storeError) {
               this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
            }

            throw new IllegalAccessException();
         }
         this.logger.debug("2 4 Try to get pos Response..");
         if (this.responseNotAcknowledged(result22060x)) {
            this.catchResponseInfo(result22060x, null);
            if (storeError) {
               this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
            }

            throw new IllegalAccessException();
         }

         response22060x = result22060x.getResponses().getItemByIndex(0L);
         this.mcdObjectDumper.dumpResponse(response22060x, 1, false);
         this.logger.debug("2 5 responsePDU: " + this.vendorSpecific.pduValue2String(response22060x.getResponseMessage()));
         MCDResponseParameter dataRecor = response22060x.getResponseParameters().getItemByName("Param_DataRecor");
         this.logger.debug("Data type of Data Record: " + McdEnumDecoder.decodeMcdDataType(dataRecor.getType()));
         MCDResponseParameters slaveCollection;
         // For type code 17 the list is wrapped in a structure whose first child holds it.
         if (dataRecor.getType() == 17) {
            this.logger.debug("Getting parameters of wrapper STRUCTURE.");
            slaveCollection = dataRecor.getParameters().getItemByIndex(0L).getParameters();
         } else {
            slaveCollection = dataRecor.getParameters();
         }

         this.logger.debug("Data type of slaveCollection: " + McdEnumDecoder.decodeMcdDataType(slaveCollection.getItemByIndex(0L).getType()));
         // Reads the first entry's type, so the collection is expected to be non-empty here. When
         // that entry has type code 22, its children become the slave list.
         if (slaveCollection.getItemByIndex(0L).getType() == 22) {
            slaveCollection = slaveCollection.getItemByIndex(0L).getParameters();
         }

         this.logger.debug("2 6 Check SlaveCollection amount: " + slaveCollection.getCount());
         return slaveCollection;
      } catch (IllegalAccessException iae){
         throw iae;
      }
      catch (Exception e) {
         this.catchResponseInfo(result22060x, e);
         if (storeError) {
            this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
         }

         throw new IllegalAccessException();
      }
   }

   /**
    * Returns true when the first response PDU is a negative response (first byte 0x7F, 127) with
    * the given NRC in its third byte. For example, bytes 7F 22 31 match value 49. Reading errors
    * are logged and give false.
    */
   private boolean checkNRC(MCDResult result, long value) {
      try {
         this.logger.debug("Check NRC " + value);
         byte[] pdu = result.getResponses().getItemByIndex(0L).getResponseMessage().getBytefield();
         // The length check keeps the third-byte read inside short PDUs such as a two-byte reply.
         if (pdu.length >= 3 && pdu[0] == 127 && pdu[2] == value) {
            return true;
         }
      } catch (Exception e) {
         this.logger.debug("Check NRC " + value + " FAILED!");
         this.logger.logThrowable(e);
      }

      return false;
   }

   /**
    * Reads one subsystem's coding value with the shared service and copies it into targetParam.
    * The table key is matched by subsystem name, then by id if dedicated ids are supported. On any
    * failure targetParam gets an empty default before IllegalAccessException is thrown, so the
    * output structure still holds a value.
    */
   private void executeSlaveIdentDS(MCDDiagComPrimitive serviceRead_SysteName, String pSubSystemName, short pSubSystemId, MCDResponseParameter targetParam) throws IllegalAccessException {
      MCDResponseParameters tempParams = null;
      MCDRequestParameter tableKeyParam = null;
      MCDRequestParameters requestParams = null;
      MCDResult resultRead_SysteName = null;

      try {
         this.logger.debug("Operate Service " + serviceRead_SysteName.getDbObject().getShortName());
         this.logger.debug("Get Service inputParameter");
         requestParams = serviceRead_SysteName.getRequest().getRequestParameters();
         tableKeyParam = requestParams.getItemByName("Param_RecorDataIdent");
         this.logger.debug("Set Value to Parameter");

         try {
            this.logger.debug("sub 3b: " + pSubSystemName);
         } catch (Exception e) {
         }

         // The helper sets the key on tableKeyParam itself. Because the primitive is shared, each
         // call overwrites the key left by the previous entry.
         if (!this.subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName(serviceRead_SysteName.getDbObject().getShortName(), tableKeyParam, pSubSystemName)) {
            this.logger.warn("Failed to find/set matching TABLE-KEY for \"" + pSubSystemName + "\"!");
            // Without a two-byte name parameter the id fallback is not tried and the entry fails
            // on the name alone.
            if (!this.dedicatedSubSystemIdsSupported) {
               this.setFailureStringToParam(targetParam, "");
               throw new IllegalAccessException();
            }

            this.logger.debug("Trying to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(pSubSystemId).toUpperCase() + "...");
            if (!this.subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId(serviceRead_SysteName.getDbObject().getShortName(), tableKeyParam, pSubSystemId)) {
               this.logger.error("Failed to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(pSubSystemId).toUpperCase() + "...");
               this.setFailureStringToParam(targetParam, "");
               throw new IllegalAccessException();
            }
         }

         this.logger.debug("Execute Service");
         resultRead_SysteName = serviceRead_SysteName.executeSync();
         this.printAllResponsePDUs(resultRead_SysteName, serviceRead_SysteName.getDbObject().getShortName());
         byte[] responseByte = resultRead_SysteName.getResponses().getItemByIndex(0L).getResponseMessage().getBytefield();
         // A negative response (first byte 0x7F, 127) or an error result both count as failure,
         // with no distinction by NRC.
         if (responseByte[0] == 127 || resultRead_SysteName.hasError()) {
            this.setFailureStringToParam(targetParam, "");
            throw new IllegalAccessException();
         }

         this.logger.debug("Extract Information..");
         tempParams = resultRead_SysteName.getResponses().getItemByIndex(0L).getResponseParameters();
         // The coding value is the first child of Param_DataRecor.
         MCDResponseParameter data = tempParams.getItemByName("Param_DataRecor").getParameters().getItemByIndex(0L);

         try {
            // A data value equal to "Request Out Of Range" counts as failure. Errors while reading
            // the value are ignored so that structured values still reach the copy below.
            if ("Request Out Of Range".equals(data.getValue().getValueAsString())) {
               this.setFailureStringToParam(targetParam, "");
               throw new IllegalAccessException();
            }
         } catch (IllegalAccessException iae){
            throw iae;
         }
         catch (Exception e) {
         }

         try {
            this.logger.debug("sub TableCount: " + data.getParameters().getCount());
         } catch (Exception e) {
         }

         try {
            this.logger.debug("sub  - " + data.getShortName() + " Datatype Source: " + data.getValue().getDataType() + " Target: " + targetParam.getValue().getDataType());
         } catch (Exception e) {
         }

         // The source value object is handed to the target; its data type was only logged above,
         // not compared.
         targetParam.setValue(data.getValue());
      } catch (IllegalAccessException iae1) {
         throw iae1;
      } catch (Exception e) {
         this.logger.logThrowable(e);
         this.setFailureStringToParam(targetParam, "");
         throw new IllegalAccessException();
      }

   }

   /**
    * Writes a default into target: the given text for type codes 1 and 14, a single zero byte for
    * type code 3, and otherwise a value of the target's type left as created. A null target is
    * only logged, and every error is swallowed, so callers can throw their own exception
    * afterwards.
    */
   private void setFailureStringToParam(MCDResponseParameter target, String failure) {
      try {
         if (target == null) {
            this.logger.debug("Can not set Failure string to null target parameter! " + failure);
            return;
         }

         this.logger.debug("Error getting Slave Information: Set Defaultvalue! " + (failure != null ? failure : ""));
         MCDValue value = this.mcdObjectManager.createManagedValue(target.getType());
         if (value.getDataType() == 1) {
            value.setValueAsString(failure);
         } else if (value.getDataType() == 14) {
            value.setValueAsString(failure);
         } else if (value.getDataType() == 3) {
            value.setBytefield(new byte[]{0});
         }

         target.setValue(value);
      } catch (Exception e) {
         this.logger.logThrowable(e);
      }

   }

   /**
    * Counts entries whose Param_SlaveSyste name is not one of the three placeholder names and
    * aborts with the not-supported status when none remain. Each name matches at most one
    * placeholder, so each entry lowers the count at most once. For example, two entries "Slave Not
    * Present" and "Slave Not Coded" leave 0 and abort.
    */
   private void ensureValidSlaveCollection(MCDResponseParameters slaveCollection) throws IllegalAccessException {
      long numberOfCodableSlaves = 0L;

      try {
         this.logger.debug("Check Slave Collection containing correct entries!");
         numberOfCodableSlaves = slaveCollection.getCount();

         long i = 0L;
         for(long size = slaveCollection.getCount(); i < size; ++i) {
            MCDResponseParameter wrapperStructure = slaveCollection.getItemByIndex(i);
            this.logger.debug("Type of wrapper: " + McdEnumDecoder.decodeMcdDataType(wrapperStructure.getType()));
            MCDResponseParameters wrapperStructureCollection = wrapperStructure.getParameters();

            for(long j = 0L; j < wrapperStructureCollection.getCount(); ++j) {
               this.logger.debug("Parameter[" + j + "]: " + wrapperStructureCollection.getItemByIndex(j).getShortName());
            }

            String internalName;
            // Same unwrapping as operateSlaveEntry: entries of type code 22 keep their fields in
            // the first child.
            if (wrapperStructure.getType() == 22) {
               internalName = wrapperStructure.getParameters().getItemByIndex(0L).getParameters().getItemByName("Param_SlaveSyste").getValue().getValueAsString();
            } else {
               internalName = wrapperStructure.getParameters().getItemByName("Param_SlaveSyste").getValue().getValueAsString();
            }

            if ("Slave Not Present".equals(internalName)) {
               this.logger.debug("Slave not present...decreasing number of codable slaves.");
               --numberOfCodableSlaves;
            }

            if ("unknown Slave".equals(internalName)) {
               this.logger.debug("Unknown slave found...decreasing number of codable slaves.");
               --numberOfCodableSlaves;
            }

            if ("Slave Not Coded".equals(internalName)) {
               this.logger.debug("Uncoded slave found...decreasing number of codable slaves.");
               --numberOfCodableSlaves;
            }
         }

         if (numberOfCodableSlaves == 0L) {
            this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
            this.logger.debug("None of the slaves is codable...sequence aborted!");
            throw new IllegalAccessException();
         }
      } catch (IllegalAccessException iae){
         throw iae;
      }
      catch (Exception e) {
         this.logger.debug("Error occured while checking SlaveSystem name");
         this.logger.logThrowable(e);
         this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
         throw new IllegalAccessException();
      }
   }

   /**
    * Creates a managed primitive by name. When creation fails, the not-supported status is set and
    * IllegalAccessException is thrown so execute stops before reading slaves.
    */
   private MCDDiagComPrimitive ensureService(String service) throws IllegalAccessException {
      try {
         this.logger.debug("Create " + service);
         return this.mcdObjectManager.createManagedDiagComPrimitiveByName(service);
      } catch (MCDException mcde) {
         this.logger.debug("Create " + service + " FAILED!");
         this.logger.logThrowable(mcde);
         this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
         throw new IllegalAccessException();
      }
   }

   /**
    * Returns true unless a first response exists and its state is 26625. A missing or empty
    * collection, a null first item and an MCDException all count as not acknowledged.
    */
   private boolean responseNotAcknowledged(MCDResult result) {
      try {
         MCDResponses responses;
         MCDResponse response220606;
         return (responses = result.getResponses()) == null || responses.getCount() < 1L || (response220606 = responses.getItemByIndex(0L)) == null || response220606.getState() != 26625;
      } catch (MCDException mcde) {
         this.logger.logThrowable(mcde);
         return true;
      }
   }

   /**
    * Called with a null exception when a response was not acknowledged; it logs whatever it gets
    * and dumps the result.
    */
   private void catchResponseInfo(MCDResult result, Exception e) {
      this.logger.logThrowable(e);
      this.printMCDResult(result);
   }

   /**
    * Writes count as an unsigned 32-bit value (type code 11). A value that cannot be set is
    * replaced by 0. A missing output parameter sets COULD_NOT_DETERMINE, which execute then
    * reports because this runs before setStatus.
    */
   private void setNumberOfSlaves(MCDResponse jobResponse, long count) {
      try {
         MCDResponseParameter number = jobResponse.getResponseParameters().getItemByName("OPA_NumbeOfIdentSubsy");
         MCDValue numberValue = this.mcdObjectManager.createManagedValue(11);

         try {
            numberValue.setUint32(count);
            this.logger.debug("setNumber: " + count);
         } catch (MCDException mcde) {
            numberValue.setUint32(0L);
         }

         number.setValue(numberValue);
      } catch (MCDException mcde) {
         this.jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
      }

   }

   /**
    * Writes the status text and then the status code as separate steps, so a failure on the code
    * still leaves the text written. The text is taken from this.jobStatus and the code from
    * pJobStatus; execute passes the same value for both.
    */
   private void setStatus(MCDResponse jobResponse, AbstractJob.JobStatus pJobStatus) {
      MCDValue value = null;
      MCDResponseParameters params = null;

      MCDResponseParameter param;
      try {
         params = jobResponse.getResponseParameters();
         param = params.getItemByName("OPA_JobStatuInfor");
         value = this.mcdObjectManager.createManagedValue(14);
         value.setValueAsString(this.getJobStatusInformation(param, this.jobStatus));
         param.setValue(value);

         try {
            param = params.getItemByName("OPA_JobStatuCode");
            value = this.mcdObjectManager.createManagedValue(11);
            // Only the low byte of the status integer is written. For example, 0x1234 becomes 0x34
            // (52).
            value.setUint32(pJobStatus.intValue() & 255);
            param.setValue(value);
            this.logger.debug("Set Code " + pJobStatus + " = " + param.getValue().getUint32());
         } catch (Exception e) {
            this.logger.debug("Set Status Code failed!");
            this.logger.logThrowable(e);
         }
      } catch (Exception e) {
         this.logger.debug("Set Status failed!");
         this.logger.logThrowable(e);
      }

   }

   /**
    * Returns a fixed status without adding parameters; execute fills the outputs itself through
    * setNumberOfSlaves and setStatus.
    */
   @Override
   protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse) {
      return JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
   }

   /**
    * Logs every response PDU of the result under the given title. An MCDException goes to standard
    * error only and does not reach the caller.
    */
   private void printAllResponsePDUs(MCDResult result, String title) {
      MCDResponses responses;
      try {
         responses = result.getResponses();

         for(long k = 0L; k < responses.getCount(); ++k) {
            this.logger.debug(title + " Response PDU: " + this.vendorSpecific.pduValue2String(responses.getItemByIndex(k).getResponseMessage()));
         }
      } catch (MCDException mcde) {
         mcde.printStackTrace();
      }

   }

   /**
    * Finds an add method on MCDResponses by its parameter types and uses it to create a response
    * inside a new managed result, returning {result, response}. Class.getMethods returns methods
    * in no set order, so when both signatures exist either one may be chosen.
    */
   private Object[] addResponse(MCDDbLocation dbLocation) {
      Object[] list = new Object[2];

      try {
         Method[] methods = MCDResponses.class.getMethods();

         for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            Class<?>[] classes = method.getParameterTypes();
            MCDResult result;
            MCDResponses responses;
            // isAssignableFrom accepts a declared parameter type equal to MCDDbLocation or a
            // supertype of it. The two-argument form is called with true and a result created with
            // 0 as its second argument.
            if (classes.length == 2 && classes[0].isAssignableFrom(MCDDbLocation.class) && classes[1].isAssignableFrom(Boolean.TYPE)) {
               method.setAccessible(true);
               result = this.mcdObjectManager.createManagedResult(1794, 0, "", 0, "", 2049);
               responses = result.getResponses();
               list[0] = result;
               list[1] = method.invoke(responses, dbLocation, true);
               return list;
            }

            if (classes.length == 1 && classes[0].isAssignableFrom(MCDDbLocation.class)) {
               method.setAccessible(true);
               // The one-argument form uses a result created with 49152 instead of 0 as its second
               // argument; the other arguments match the two-argument form.
               result = this.mcdObjectManager.createManagedResult(1794, 49152, "", 0, "", 2049);
               responses = result.getResponses();
               list[0] = result;
               list[1] = method.invoke(responses, dbLocation);
               return list;
            }
         }
      } catch (Exception e) {
         this.logger.logThrowable(e);
         // Reflection or creation failures are turned into IllegalArgumentException, which execute
         // logs; jobResponse then stays null for the finally block.
         throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + e.getMessage());
      }
      throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
   }
}
