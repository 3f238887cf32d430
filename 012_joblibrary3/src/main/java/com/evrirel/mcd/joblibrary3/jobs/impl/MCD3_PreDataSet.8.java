package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob.JobStatus;

/**
 * Maps positive diagnostic responses for each step of this job to a JobStatus. Every handler
 * returns EXCEPTION_CAUGHT as soon as any MCD access throws, so the closing trace line is skipped
 * on those paths. Parameter names and decoded texts must match the loaded diagnostic database
 * exactly, because all comparisons are exact and case sensitive.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

   /**
    * Compares the identifier echoed in the response with the one that was requested, then checks
    * that no extra bytes follow.
    */
   protected JobStatus handlePositiveResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      short recordDataIdentifierRequest = 0x0000;
      short recordDataIdentifierResponse = 0x0000;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseWriteDataByIdentifierGeneric(...).");
      
      // get request parameter: recordDataIdentifier 
      try {
         // The cast keeps only the low 16 bits of the 32-bit value. For example, 0x0001F190
         // becomes 0xF190, which is a negative short.
         recordDataIdentifierRequest = (short) pRequestParameters.getItemByName("Param_RecorDataIdent").
         getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get response parameter: recordDataIdentifier 
      try {
         recordDataIdentifierResponse = (short) pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").
         getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // Both sides are truncated the same way, so the comparison covers only the low 16 bits. A
      // negative short is sign-extended by Integer.toHexString, so 0xF190 is logged as FFFFF190.
      if ( recordDataIdentifierResponse != recordDataIdentifierRequest ) {
         logger.error("recordDataIdentifier of response does NOT match request: 0x" + 
               Integer.toHexString(recordDataIdentifierRequest).toUpperCase() + " / " +
                  Integer.toHexString(recordDataIdentifierResponse).toUpperCase());
         return JobStatus.REQUEST_PARAMETER_MISMATCH;
      }
      
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // In UDS, a positive WriteDataByIdentifier response is the service byte plus the 2-byte
      // identifier, which is 3 bytes. Longer messages only produce a warning and still return
      // NO_ERROR.
      if (responseMessage.length > 3) {
         // we got some kind of response parameters
         try {
            // Decoded again only to make the warning readable. A failure here still aborts with
            // EXCEPTION_CAUGHT.
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }

      logger.trace("Leaving handlePositiveResponseWriteDataByIdentifierGeneric(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the security access job.
    */
   protected JobStatus handlePositiveResponseSecurityAccess(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusSecurityAccess = null;
      
      logger.trace("Entering handlePositiveResponseSecurityAccess(...).");
      
      // get response parameter
      try {
         jobCompletionStatusSecurityAccess = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");
      
      // Completion with warnings counts as success. Every other text, including an empty one,
      // gives SECURITY_ACCESS_FAILED.
      if ( jobCompletionStatusSecurityAccess.equals("Job completed successfully") || 
            jobCompletionStatusSecurityAccess.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.SECURITY_ACCESS_FAILED;
      }
      
      logger.trace("Leaving handlePositiveResponseSecurityAccess(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the fingerprint write job.
    */
   protected JobStatus handlePositiveResponseWriteFingerprint(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusWriteFingerprint = null;
      
      logger.trace("Entering handlePositiveResponseWriteFingerprint(...).");
      
      // get response parameter
      try {
         jobCompletionStatusWriteFingerprint = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
      
      // Same acceptance rule as security access, but failure gives ERROR_WRITING_FINGERPRINT.
      if ( jobCompletionStatusWriteFingerprint.equals("Job completed successfully") || 
            jobCompletionStatusWriteFingerprint.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
      }
      
      logger.trace("Leaving handlePositiveResponseWriteFingerprint(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the flash job.
    */
   protected JobStatus handlePositiveResponseFlashJobUDS(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusFlashJob = null;
      
      logger.trace("Entering handlePositiveResponseFlashJobUDS(...).");
      
      // get response parameter
      try {
         jobCompletionStatusFlashJob = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
      
      // Same two accepted texts. Any other completion text gives the generic ERROR.
      if ( jobCompletionStatusFlashJob.equals("Job completed successfully") || 
            jobCompletionStatusFlashJob.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseFlashJobUDS(...).");
      return currentJobStatus;
   }


   /**
    * Evaluates the numeric OPA_Resul returned by the data set job.
    */
   protected JobStatus handlePositiveResponseDataSet(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      long resultOfDataSet = 0;
      
      logger.trace("Entering handlePositiveResponseDataSet(...).");
      
     
      // get response parameter (OPA_Resul) and check if the result is 0
      try {
         // getUint32 is stored in a long, so the full unsigned range is kept without sign
         // problems.
         resultOfDataSet = pResponse.getResponseParameters().getItemByName("OPA_Resul").getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting job result (OPA_Resul).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Result of Data Set is: " + resultOfDataSet + ".");

      // Only an exact 0 is success. Every nonzero value, whatever it encodes, gives ERROR.
      if (resultOfDataSet == 0) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseDataSet(...).");
      return currentJobStatus;
   }
   
   /**
    * Evaluates the numeric OPA_OutParam returned by the post data set job.
    */
   protected JobStatus handlePositiveResponsePostDataSet(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      long resultOfPostDataSet = 0;
      
      logger.trace("Entering handlePositiveResponseDataSet(...).");
      
     
      // get response parameter (OPA_OutParam) and check if the result is 0
      try {
         // Uses OPA_OutParam rather than OPA_Resul, but applies the same rule: only 0 is success.
         resultOfPostDataSet = pResponse.getResponseParameters().getItemByName("OPA_OutParam").getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting job result (OPA_OutParam).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");

      if (resultOfPostDataSet == 0) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseDataSet(...).");
      return currentJobStatus;
   }

   /**
    * Evaluates the completion text of (re)starting communication.
    */
   protected JobStatus handlePositiveResponseStartCommunication(MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusStartCommunication = null;
      
      logger.trace("Entering handlePositiveResponseStartCommunication(...).");
      
      // get response parameter
      try {
         jobCompletionStatusStartCommunication = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
      
      // Same acceptance rule as the other completion-status handlers. Any other text gives ERROR.
      if ( jobCompletionStatusStartCommunication.equals("Job completed successfully") || 
            jobCompletionStatusStartCommunication.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseStartCommunication(...).");
      return currentJobStatus;
   }

   
   /**
    * Checks only the length of the raw message. The request parameters are not read.
    */
   protected JobStatus handlePositiveResponseCommunicationControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseCommunicationControl(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // A positive CommunicationControl response is the service byte plus the echoed sub-function,
      // which is 2 bytes. Extra bytes are logged but never fail the job.
      if (responseMessage.length > 2) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
      
      logger.trace("Leaving handlePositiveResponseCommunicationControl(...).");
      return currentJobStatus;
   }


   /**
    * Verifies that the response echoes the requested control type, then accepts only the two known
    * routine identifiers.
    */
   protected JobStatus handlePositiveResponseRoutineControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String routineControlTypeRequest = null;
      String routineControlTypeResponse = null;

      String routineIdentifierRequest = null;
      
      MCDResponseParameters responseParameters = null;
      
      logger.trace("Entering handlePositiveResponseRoutineControl(...).");
      
      // Fetched once so the same collection can be handed to the routine-results check.
      try {
         responseParameters = pResponse.getResponseParameters();
      } catch (MCDException mcde) {
         logger.error("Error getting response parameters from response.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get request parameter: RoutineControlType 
      try {
         routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine control type of request (Param_RoutiContrType).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get response parameter: RoutineControlType (decoded)
      try {
         routineControlTypeResponse = responseParameters.getItemByName("Param_RoutiContrType").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine control type of response (Param_RoutiContrType).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // Checked before the routine identifier is read, so a mismatch returns early without
      // touching Param_RoutiIdent.
      if ( !routineControlTypeResponse.equals(routineControlTypeRequest) ) {
         logger.error("routineControlType of response does NOT match request: " +
               routineControlTypeRequest + " / " + routineControlTypeResponse);
         return JobStatus.REQUEST_PARAMETER_MISMATCH;
      }

      // get request parameter: RoutineIdentifier 
      try {
         routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      
      // "Start Routine" with a known identifier succeeds without inspecting any result. Only
      // "Request Routine Results" evaluates the routine status record. Any other control type, or
      // any unknown identifier, gives ERROR.
      if ( routineControlTypeResponse.equals("Start Routine") ) {
         if ( routineIdentifierRequest.equals("Erase VW memory") || 
               routineIdentifierRequest.equals("Calculate checksum") ) {
            // nothing to do, routineIdentifier is known
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
            currentJobStatus = JobStatus.ERROR;
         }
      } else if ( routineControlTypeResponse.equals("Request Routine Results") ) {
         if ( routineIdentifierRequest.equals("Erase VW memory") || 
               routineIdentifierRequest.equals("Calculate checksum") ) {
            currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(pResponse, responseParameters,
                  routineIdentifierRequest);
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
            currentJobStatus = JobStatus.ERROR;
         }
      } else {
         logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseRoutineControl(...).");
      return currentJobStatus;
   }

   
   /**
    * Reads the nested routine status record and maps its decoded result to ERASE_ERROR or
    * CHECKSUM_ERROR. pRoutineIdentifier selects which of the two applies.
    */
   protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet(MCDResponse pResponse, 
         MCDResponseParameters pResponseParameters, String pRoutineIdentifier) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      MCDResponseParameter responseParameterRoutineStatusRecord = null;
      MCDResponseParameters responseParametersRoutineStatusRecord = null;
      MCDResponseParameter responseParameterRoutineResult = null;
      
      MCDValue valueRoutineResult = null;

      String routineResult = null;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      // The parameter path is taken for lengths below 4 and from 7 upward. Lengths 4, 5 and 6 skip
      // every parameter read and count as success. The success text assigned there is the only one
      // that the check further down accepts.
      if ( (responseMessage.length < 4) || (responseMessage.length >= 7) ) {
         
         // get response parameter: RoutineStatusRecord 
         try {
            // The result sits one level down, inside the structured status record parameter, so it
            // is reached through getParameters().
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
         } catch (MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get parameters of RoutineStatusRecord
         try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
         } catch (MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get response parameter: RoutineResult 
         try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
         } catch (MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get value of RoutineResult 
         try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
         } catch (MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get decoded routine result 
         try {
            routineResult = valueRoutineResult.getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }

         logger.debug("Routine result is: " + routineResult);
         
      } else {
         // workaround for response PDUs of incorrect length
         logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
         routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
      }
      
      
      // Any result text other than the exact success text is a failure. The failure status depends
      // on which of the two known routine identifiers was requested.
      if ( !routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum") ) {
         logger.error("The routine could NOT be executed successfully: " + routineResult);
         if (pRoutineIdentifier.equals("Erase VW memory")) {
            currentJobStatus = JobStatus.ERASE_ERROR;
         } else if (pRoutineIdentifier.equals("Calculate checksum")) {
            currentJobStatus = JobStatus.CHECKSUM_ERROR;
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
            currentJobStatus = JobStatus.ERROR;
         }
      }
         
      // Runs even when the routine has already failed, and is independent of that result. An
      // exception here replaces ERASE_ERROR or CHECKSUM_ERROR with EXCEPTION_CAUGHT. A message of
      // exactly 7 bytes raises no warning.
      if (responseMessage.length > 7) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
         
      logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
      return currentJobStatus;
   }
 
   
   /**
    * Checks only the length of the raw message. The request parameters are not read.
    */
   protected JobStatus handlePositiveResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseControlDTCSetting(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // Same 2-byte rule as CommunicationControl. Extra bytes only produce a warning, and the
      // status stays NO_ERROR.
      if (responseMessage.length > 2) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
      
      logger.trace("Leaving handlePositiveResponseControlDTCSetting(...).");
      return currentJobStatus;
   }
}
