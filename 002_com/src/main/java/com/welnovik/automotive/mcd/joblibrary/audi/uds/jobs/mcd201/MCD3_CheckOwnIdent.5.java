package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Single-ECU job that runs diag com primitives synchronously, repeats them while the job status is
 * not NO_ERROR, maps known result errors to job statuses, and takes the status only from responses
 * of the target location.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {

   private MCDProtocolParameterSet protocolParameterSet = null;
   
   
   /**
    * Executes the given protocol parameter set and logs its state, its
    * result and any errors.
    * 
    * @param pProtocolParameterSet
    *           the protocol parameter set to operate on
    */
   private void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet)
   {
      MCDResult result = null;
      int diagComprimitiveState = 0;
      
      // Get errors of result
      MCDErrors errors = null;
      long numberOfErrors = 0;
      MCDError error = null;
      
      logger.trace("Entering updateProtocolParameters(...).");

      // Every failure in this method is only logged and ends it early. The method returns nothing,
      // so the caller cannot see whether the update worked.
      try {
         result = pProtocolParameterSet.executeSync();
      }
      catch (MCDException mcde) {
         // Error executing protocol parameter set
         logger.error("Error executing MCDProtocolParameterSet.");
         logger.logThrowable(mcde);
         
         return;
      }
            
      try {
         // Errors of the set are logged before the result is examined, so they appear even when a
         // later step returns early.
         errors = pProtocolParameterSet.getErrors();   

         if (errors == null){
            logger.debug("MCDProtocolParameterSet.getErrors() returned null!");
         }
         else{                   
            try {
               numberOfErrors = errors.getCount();
               
               logger.debug("Protocol parameter set has " + numberOfErrors + " errors.");
               
               for (int i=0;i<numberOfErrors;i++){
                  try {

                     error = errors.getItemByIndex(i);

                     // Log error with error details
                     logger.logMcdError(error);
                  }
                  catch (MCDException mcde) {
                     // Error determining number of errors of protocol parameter sets
                     logger.error("Error determining number of errors of protocol parameter set.");
                     logger.logThrowable(mcde);

                     // One unreadable error entry stops the method. The remaining entries, the
                     // state and the result are not logged.
                     return;
                  }
               }
               
            }
            catch (MCDException mcde) {
               // Error determining number of errors of protocol parameter sets
               logger.error("Error determining number of errors of protocol parameter set.");
               logger.logThrowable(mcde);

               return;
            }
         }
      }
      catch (MCDException mcde) {
         // Error determining errors of protocol parameter set
         logger.error("Error determining errors of protocol parameter set.");
         logger.logThrowable(mcde);

         return;
      }
      
      try {
         // The state is logged whether or not a result came back.
         diagComprimitiveState = pProtocolParameterSet.getState();
      }
      catch (MCDException mcde) {
         // Error determining comprimitive state of protocol parameter set
         logger.error("Error determining comprimitive state of protocol parameter set.");
         logger.logThrowable(mcde);
         
         return;
      }
      logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
      
      // Check for result
      if (result != null){
         boolean resultHasError = true;
         
         try {            
            // Check if result has an error
            resultHasError = result.hasError();
         }
         catch (MCDException mcde) {
            // Error determining if result has an error
            logger.error("Error determining if result has an error.");
            logger.logThrowable(mcde);

            return;
         }

         if (resultHasError){
            // Reset
            error = null;

            logger.debug("Error updating protocol parameters: Result has error.");

            try {
               // Get error from result
               error = result.getError();
            } catch (Exception e) {
               logger.error("Error getting error from result.");
               logger.logThrowable(e);

               return;
            }

            // Log error with error details
            logger.logMcdError(error);
         }
         else{         
            // Default
            int executionState = -1;
            
            try {
               // Get execution state
               executionState = result.getResultState().getExecutionState();
            }
            catch (MCDException mcde) {
               logger.error("Error getting execution state from result state.");
               logger.logThrowable(mcde);
               
               return;
            }
            
            logger.debug("Success updating protocol parameters.");
            logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
         }
      }
      else{
         // Reset
         errors = null;
         numberOfErrors = 0;
         error = null;
         
         // With no result, the set's errors are read and logged again. When the first read
         // returned a non-null list, the same errors show up a second time.
         logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug." );
         
         try {                  
            // Get errors and number of errors for catching
            errors = pProtocolParameterSet.getErrors();
         } 
         catch (MCDException mcde) {
            // Error getting errors from protocol parameter set
            logger.error("Error getting errors from MCDProtocolParameterSet.");
            logger.logThrowable(mcde);

            return;
         }

         try {
            numberOfErrors = errors.getCount();               
         }
         catch (MCDException mcde) {
            // Error determining number of errors of protocol parameter set
            logger.error("Error determining number of errors of MCDProtocolParameterSet.");
            logger.logThrowable(mcde);

            return;
         }

         // A long index is used here, so counts beyond the int range are also walked.
         for (long i=0;i<numberOfErrors;i++){
            try {

               error =  errors.getItemByIndex(i);

               // Log error with error details
               logger.logMcdError(error);
            }
            catch (MCDException mcde) {
               // Error getting error with index 'i'
               logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
               logger.logThrowable(mcde);

               return;
            }
         }
      } 
      
      logger.trace("Leaving updateProtocolParameters(...).");
   }
   
   /**
    * Only writes the value into protocolParameterSet. It is sent when updateProtocolParameters
    * executes that set. The parameter name differs between the PDU API and the PDX API.
    */
   private void setRepeatRequestCounter(long pNumberOfRepetitions)
   {
      logger.trace("Entering setRepeatRequestCounter(...).");
      
      if (isPduApiUsed){
         // PDU API
         setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);         
      }
      else{         
         // PDX API
         setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
      
      logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
      
      logger.trace("Leaving setRepeatRequestCounter(...).");
   }
   
   /**
    * Runs the primitive at least once, even when pMaxNumberOfRepetitions is zero or negative. For
    * example, 3 allows up to three executions. The loop stops at the first NO_ERROR status, at the
    * first exception from executeSync, getErrors or getState, or when handleResult reports
    * WRONG_UBATT_DETECTED.
    */
   private AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive)
   {
      AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
      
      MCDResult result = null;
      
      int diagComPrimitiveType = -1;      
      String diagComPrimitiveName = null;
      
      MCDValue requestPdu = null;
      byte[] requestPduAsBytefield = null;
      String requestPduAsString = null;
      
      int diagComPrimitiveState = -1;
      
      MCDErrors errors = null;
      
      logger.trace("Entering executeDiagComPrimitiveSync(...).");

      try {
         diagComPrimitiveType = pDiagComPrimitive.getObjectType();
      } 
      catch (MCDException mcde) {
         logger.debug("Error determining type of diagComPrimitive.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }      
      logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
      
      try {
         diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
      } 
      catch (MCDException mcde) {
         logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
         logger.logThrowable(mcde);

         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }      
      logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);
                   
      // Only these object types carry a request PDU to log
      if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)){
         try {
            // Get request PDU from diagComPrimitive
            requestPdu = pDiagComPrimitive.getRequest().getPDU();
            requestPduAsBytefield = requestPdu.getBytefield();
                        
            if (requestPduAsBytefield.length > 0){
               // In a UDS request the first PDU byte is the service identifier. An empty PDU
               // leaves the previous identifier in place.
               currentRequestServiceIdentifier = requestPduAsBytefield[0];
            }
            
            // The PDU is converted to a string only when the logger level compares at or above
            // DEBUG, so normal runs skip the conversion.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0){
               // Only call logging if this is required
               requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
               
               // Long PDU strings are capped for the log. For example, a 300-character string is
               // cut to its first 256 characters plus the marker text.
               if (requestPduAsString.length() > 256){
                  requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)"; 
               }
               
               logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
            }
         } 
         catch (MCDException mcde) {
            logger.debug("Error getting request PDU of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
      }
                  
      int repetitions = pMaxNumberOfRepetitions;
      
      do{
         // Reset on every pass so that a status from an earlier attempt cannot keep the loop
         // running.
         currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
         
         logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");

         try {
            // The counter is decremented before executing, so the first attempt counts. With 3,
            // repetitions is 0 after the third call and the loop condition ends it.
            repetitions--;            
            result = pDiagComPrimitive.executeSync();
         } 
         catch (MCDException mcde) {
            logger.debug("Error executing diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }      
         
         logger.debug("Getting errors.");
         
         try {
            // Get errors of diagcom primitive for catching
            errors = pDiagComPrimitive.getErrors();
         } 
         catch (MCDException mcde) {
            logger.debug("Error getting errors of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }
         
         logger.debug("Handling errors.");
         if (errors == null){
            logger.error("MCDDiagComPrimitive.getErrors() returned null.");
         }
         else{
            // Handle errors of diagcom primitive
            currentJobStatus = handleErrors(errors);
         }
         
         // Handle status and check if executing should be repeated
         if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR){
            // Point of interest for debugging!
            ;
         }
         
         logger.debug("Determining state of diagComPrimitive.");
         
         try {
            // Get state of diag com primitive and react to it.
            diagComPrimitiveState = pDiagComPrimitive.getState();
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining state of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }
         
         logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
         
         switch(diagComPrimitiveState){
            case 25090:
               try {
                  pDiagComPrimitive.cancel();
               } catch (MCDException mcde) {
                  logger.debug("Error cancelling diagComPrimitive.");
                  logger.logThrowable(mcde);
                  
                  currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                  
                  // This break only leaves the switch, not the do-while. The EXCEPTION_CAUGHT
                  // status therefore still allows another attempt while repetitions remain, unlike
                  // the exceptions above, which leave the loop.
                  break;
               }      
               
               // ERROR is not NO_ERROR, so the primitive is executed again if repetitions remain.
               currentJobStatus = AbstractJob.JobStatus.ERROR;
               
               break;
            case 25089:
               // Only in this state, and only when handleErrors reported NO_ERROR, is the result
               // evaluated. Errors from handleErrors keep their status and may trigger a repeat.
               if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR){
                  
                  // For types 1201 and 1202 the result is not evaluated. The status stays
                  // NO_ERROR, so the loop ends.
                  if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)){
                     // Check and process the result 
                     currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);

                     logger.debug("job status after handleResult(): " + currentJobStatus);

                     if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED){
                        // Cancel repetitions
                        logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                        
                        // Zeroing the counter ends the loop even though the status is not
                        // NO_ERROR. This is the only status that stops repetition early.
                        repetitions = 0;
                     }
                  }
               }
               
               break;
            default:
               // An unknown state keeps the status from handleErrors, so it alone does not cause a
               // repeat.
               logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
               
               break;
         }
      }while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));
      
      logger.debug("Releasing result.");
      
      try{ 
         // Only the result of the last executeSync call is released, after all attempts are done.
         job.releaseResult(result);
      }catch(MCDException mcde){
         logger.debug("Error releasing result.");
         logger.logThrowable(mcde);
         
         // A failed release still lets the primitive be removed below. The method then returns
         // EXCEPTION_CAUGHT instead of the loop's status.
         currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
            
      if (pRemoveDiagComPrimitive){
         try {
            pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
         } 
         catch (MCDException mcde) {
            logger.debug("Error removing diagComPrimitive form logical link.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
      }
            
      logger.trace("Leaving executeDiagComPrimitiveSync(...).");
      
      return currentJobStatus;
   }

   /**
    * Request parameters are read before the error check because handleResponses needs them. With a
    * result error, responses are skipped unless the error is one of the vendor-specific
    * interpretation errors. An error that matches none of the known code pairs is only logged, and
    * the method returns NO_ERROR.
    */
   private AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult)
   {
      AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
      
      MCDRequest request = null;
      MCDRequestParameters requestParameters = null;
      boolean resultHasError = false;      
      boolean handleResponses = true;
      
      logger.trace("Entering handleResult(...).");
      
      try {
         // Get request from diagComPrimitive
         request = pDiagComPrimitive.getRequest();
         
      } 
      catch (MCDException mcde) {
         logger.debug("Error getting request from diagComPrimitive.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      
      try {
         // Get request parameters from request
         requestParameters = request.getRequestParameters();
      } 
      catch (MCDException mcde) {
         logger.debug("Error getting request parameters from request.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
    
      try {
         // Check if result has an error
         resultHasError = pResult.hasError();
      }
      catch (MCDException mcde) {
         // Error determining if result has an error
         logger.debug("Error determining if result has an error.");
         logger.logThrowable(mcde);

         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      if (resultHasError){
         // Reset to default
         handleResponses = false;         
         
         // Reset
         MCDError error = null;

         logger.debug("Result has error.");

         try {
            // Get error from result
            error = pResult.getError();
         } catch (Exception e) {
            logger.debug("Error getting error from result.");
            logger.logThrowable(e);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }

         // Check error codes
         
         if ((error.getCode() == 53327) && (error.getVendorCode() == 0x14)){
            // Point of interest e.g. for debugging!
            logger.warn("CAN communication disturbed - probably error frames on bus!");
            
            // Log error with error details
            logger.logMcdError(error);

            // Like every status other than NO_ERROR and WRONG_UBATT_DETECTED, this lets the caller
            // repeat the primitive while repetitions remain.
            currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
         }
         else if ((error.getCode() == 53327) && ((error.getVendorCode() == 0x11) || (error.getVendorCode() == 0x19) || (error.getVendorCode() == 0x1A) || (error.getVendorCode() == 0x2A) || (error.getVendorCode() == 0x2F))){
            // Point of interest e.g. for debugging!
            logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // The caller reacts to this status by cancelling all further repetitions.
            currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
         }
         else if ((error.getCode() == 53327) && (error.getVendorCode() == 0x1B)){
            // Point of interest e.g. for debugging!
            logger.warn("EDIC interface deadlock error detected - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // ERROR still allows the caller to repeat while repetitions remain, despite the log
            // text.
            currentJobStatus = AbstractJob.JobStatus.ERROR;
         }
         else if (((error.getCode() == 53327) && (error.getVendorCode() == 0x10)) || 
                  ((error.getCode() == 53315) && (error.getVendorCode() == 0x10))    
                 ){
            // Point of interest e.g. for debugging!
            logger.warn("Command refused by EDIC interface - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            currentJobStatus = AbstractJob.JobStatus.ERROR;
         }
         else if ((error.getCode() == 58644) || 
                  (    
                     ((error.getCode() == 53327) &&
                        (
                           (isPduApiUsed && (error.getCode() == 262)) ||
                           (!isPduApiUsed && (error.getCode() == 13))
                        )
                     )
                  )                
                 ){
            // Point of interest e.g. for debugging!
            logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // Code 58644 leads here with any vendor code.
            currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
         }
         else if (((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) && (error.getCode() == 49192)) || 
                  ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) && (error.getCode() == 58649)) ||
                  ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) && (error.getCode() == 53315) && (error.getVendorCode() == 0x305A))
                  ){
            // Which error code counts as an interpretation error depends on the D-server vendor
            // reported by VendorSpecific. The status is then left to handleResponses.
            logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");

            // Log error with error details
            logger.logMcdError(error);
            
            handleResponses = true;
         }
         else{
            // Log error with error details
            logger.logMcdError(error);
         }
         
         // Restart communication if PDX API is used
         if (!isPduApiUsed){
            logger.debug("Restarting communication after timeout.");
                     
            executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
            executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
         }         
      }

      if (handleResponses){
         // Default
         String serviceShortName = null;
         int resultType = -1;
         MCDResponses responses = null;
         
         try {
            // Get service SHORT-NAME from result
            serviceShortName = pResult.getServiceShortName();            
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining service SHORT-NAME of result.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
         logger.debug("Result for service: " + serviceShortName);
                  
         try {
            resultType = pResult.getType();            
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining type of result.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
         logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
         
         // Responses are not evaluated for request results
         if ((resultType == 1793)){
            // A request result yields NO_ERROR here even if an interpretation error was logged
            // above.
            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");            
         }
         else{
            try{
               // Get responses from the result
               responses = pResult.getResponses();                            
            } 
            catch (MCDException mcde) {
               logger.debug("Error getting responses from result.");
               logger.logThrowable(mcde);

               return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }            

            // Only when responses are evaluated does their status replace the one set above.
            currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, serviceShortName, requestParameters, responses);      

            logger.debug("job status after handleResponses(): " + currentJobStatus);
         }
      }
      
      logger.trace("Leaving handleResult(...).");
      
      return currentJobStatus;
   }

   /**
    * Returns NO_RESPONSE_FROM_TARGET_LOCATION when there are no responses, or when none come from
    * the LOGICAL-LINK or base-variant location. If several responses come from those locations,
    * the status of the last one wins.
    */
   private AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses)
   {
      AbstractJob.JobStatus currentJobStatus = null; 
      
      long responseCount = 0l;
      
      MCDResponse response = null;
      
      AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;
            
      logger.trace("Entering handleResponses(...).");
      
      try {
         // Get number of responses
         responseCount = pResponses.getCount();          
      }
      catch (MCDException mcde) {
         logger.debug("Error determining number of responses.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      logger.debug("Number of responses: " + responseCount);

      // Default is 'no response from target location'
      currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
      
      for (long i=0;i<responseCount;i++){
         try {
            // Get response at current index
            response = pResponses.getItemByIndex(i);                        
         }
         catch (MCDException mcde) {
            logger.debug("Error getting response with index " + i + ".");
            logger.logThrowable(mcde);

            // A failure on any index discards the statuses gathered so far.
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }

         // Update status whilst evaluating responses of functional
         // communication.
         currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
         
         // responseLocationAccessKey is read after handleResponse returns for this response.
         // Responses from other locations are still handled, but they do not affect the returned
         // status.
         if (responseLocationAccessKey.equals(dbLocationAccessKey) || (responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant))) {
            // Only set status if the current response is from the target defined
            // in LOGICAL-LINK!
            currentJobStatus = currentStatus;
         }
         else{
            logger.debug("dbLocation of response    : " + responseLocationAccessKey);
            logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
            logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
         }
      }
      
      logger.trace("Leaving handleResponses(...).");
      
      return currentJobStatus;
   }

}
