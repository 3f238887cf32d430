package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Upload job that handles positive responses to RequestUpload, TransferData, RequestTransferExit
 * and ControlDTCSetting. Uploaded bytes are appended to uploadedFileName, and a CRC32 is kept over
 * all but the last four bytes, which carry the checksum from the ECU.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl
		{

    /**
     * Number of total bytes to transfer
     */
    protected long totalNumberOfBytesToTransfer = 0L;
    
    /**
     * Number of total bytes already uploaded
     */
    protected long totalNumberOfBytesTransferred = 0L;
    
    /**
     * Name of the file that the uploaded data are written to
     */
    String uploadedFileName = null;
    
    /**
     * File that the uploaded data are written to
     */
    File uploadFile = null;
    
    /**
     * Output stream to write the uploaded data
     */
    FileOutputStream uploadFileOutputStream = null;
    
    /**
     * Channel to write the uploaded data to the file
     */
    WritableByteChannel uploadFileChannel = null;
    
    /**
     * Checksum for the uploaded data as calculated by job
     */
    Checksum checksumCalculated = null;

    /**
     * Checksum for the uploaded data as retrieved from the ECU
     */
    ByteBuffer checksumRetrievedBuffer = null;
    
    /**
     * Number of checksum bytes still pending to be received.
     * Checksum bytes might also be contained in the same reponse record together with the payload bytes.
     * Finishes with 0.
     */
    int pendingChecksumBytes = 4;
    
    /**
     * Checksum value retrieved from the ECU, set once all checksum bytes are received.
     */
    long checksumRetrieved = 0l;
    
    /**
     *  All protocol parameters of the current dlog.
     */
    protected MCDRequestParameters protocolParameters = null;
    
    /**
     * The maximum block size in bytes for the transport layer to consign to 
     */
    protected long maximumBlockSizeTransportLayer = 0l;

    /**
     *  The maximum number of block length for TransferData services.
     *  Retrieved directly from response of RequestUpload service.
     */
    protected long currentMaxNumberOfBlockLength = 0L;
    
    /**
     * Current value of block sequence counter as needed for TransferData services
     */
    protected byte currentBlockSequenceCounter = 0x00;

    /**
    * Handler for positive service response of RequestUpload service.
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseRequestUpload(MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu) 
       {
       // Stays NO_ERROR unless the net block length check fails; every other failure returns at
       // once.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       byte lengthFormatIdentifier = 0x00;
       byte[] maxNumberOfBlockLength = null;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseRequestUpload(...).");
   
       /**
        * Receive length format identifier.
        */
       try {
           // The byte cast keeps only the low 8 bits of the uint32 value.
           lengthFormatIdentifier = (byte) pResponseParameters.getItemByName("Param_LengtFormaIdent").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting length format identifier (Param_LengtFormaIdent).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       
       if(isMcd20002Interface){
           // This interface returns the length in bits, so convert it to bytes.
           if(lengthFormatIdentifier % 8 != 0){
               logger.error("Error calculating byte length of lengthFormatIdentifier with bit length " + lengthFormatIdentifier + " ( *NOT* a multiple of 8 )!");
               return JobStatus.ERROR;
           }
           // Example: a reported value of 32 bits becomes 4 bytes.
           lengthFormatIdentifier /= 8;
       }
       
       /**
        * Retrieve maximum number of block length.
        */
       try {
           maxNumberOfBlockLength = pResponseParameters.getItemByName("Param_MaxNumbeOfBlockLengt").getValue().getBytefield();
       } catch (MCDException mcde){
           logger.error("Error getting currentMaxNumberOfBlockLength (Param_MaxNumbeOfBlockLengt).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       
       /**
        * Verify length format identifier against byte size of maximum number of block length 
        */
       if((maxNumberOfBlockLength.length) != lengthFormatIdentifier){
           // Returning here leaves the upload file unopened and any checksum state from an earlier
           // upload untouched.
           logger.error("Byte size of currentMaxNumberOfBlockLength (" 
                   + maxNumberOfBlockLength.length 
                   + ") does NOT match length format identifier (" 
                   + lengthFormatIdentifier 
                   + ").");
           return JobStatus.FORMAT_IDENTIFIER_MISMATCH;
       }
       
       /**
        * Process maximum number of block length
        */
       currentMaxNumberOfBlockLength = Conversions.byteArray2Long(maxNumberOfBlockLength);
       // The ECU's value is first capped to the transport layer limit and then reduced by 2 bytes
       // of overhead. Example: the ECU reports 258 and the transport layer allows 4095, so the cap
       // keeps 258 and the net block length becomes 256.
       if(currentMaxNumberOfBlockLength > maximumBlockSizeTransportLayer) {
           logger.info("currentMaxNumberOfBlockLength (" 
                   + currentMaxNumberOfBlockLength 
                   + ") exceeds maximum block size of underlying transport layer (" 
                   + maximumBlockSizeTransportLayer 
                   + " bytes)!");
           logger.info("Limiting currentMaxNumberOfBlockLength to " + maximumBlockSizeTransportLayer + " bytes.");
           currentMaxNumberOfBlockLength = maximumBlockSizeTransportLayer;
       } else {
           logger.info("currentMaxNumberOfBlockLength is: " + currentMaxNumberOfBlockLength + " bytes.");
       }
       
       /**
        * Subtract 2 bytes of protocol overhead
        */
       currentMaxNumberOfBlockLength -= 2l;
       
       /**
        * Confirm that netto block length is at least 1 byte
        */
       if(currentMaxNumberOfBlockLength < 1l){
           // This only sets the status. The upload file is still opened and the checksum state
           // still reset, and INVALID_MAX_NUMBER_OF_BLOCK_LENGTH is returned at the end.
           logger.error("Netto value of currentMaxNumberOfBlockLength (" + currentMaxNumberOfBlockLength + ") MUST be at least 1 byte.");
           currentJobStatus = JobStatus.INVALID_MAX_NUMBER_OF_BLOCK_LENGTH;
       }
       
       /**
        * Initialize all variables for data upload
        */
       uploadFile = new File(uploadedFileName);
       try {
           /**
            * Create FileOutputStream to write the uploaded data to file and set APPEND to TRUE.
            * Otherwise initial content of file will be overwritten. 
            */
           uploadFileOutputStream = new FileOutputStream(uploadFile, true);
           uploadFileChannel = uploadFileOutputStream.getChannel();
       } catch (FileNotFoundException fnfe){
           logger.error("Error creating file channel for " + uploadedFileName + ".");
           logger.logThrowable(fnfe);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       // Only checksumCalculated and checksumRetrievedBuffer are recreated for each RequestUpload.
       // totalNumberOfBytesTransferred, pendingChecksumBytes, checksumRetrieved and
       // currentBlockSequenceCounter are not reset here.
       checksumCalculated = new CRC32();
       /**
        * Use always 4 bytes for the checksum.
        */
       checksumRetrievedBuffer = ByteBuffer.allocate(4);
       
       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 2 + lengthFormatIdentifier){
           // The expected response is 2 bytes plus lengthFormatIdentifier bytes of maximum block
           // length. With a length format of 2, any PDU longer than 4 bytes is logged as carrying
           // extra parameters.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseRequestUpload(...).");
       
       return currentJobStatus;
   }
   
   /**
    * Handler for positive service response of TransferData service
    * @param pRequestParameters
    * @param pRequestPdu
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseTransferData(MCDRequestParameters pRequestParameters,
           byte[] pRequestPdu,
           MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu){
       // Validates one TransferData response and appends its record to the upload file. The record
       // is checked against the request's block sequence counter, against zero length and against
       // currentMaxNumberOfBlockLength. The last four bytes of the whole upload go to
       // checksumRetrievedBuffer instead of the calculated checksum.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       byte blockSequenceCounterRequest = 0x00;
       byte blockSequenceCounterResponse = 0x00;
       int transferResponseParameterRecordLength = 0;
       byte[] transferResponseParameterRecord = null;
   
       logger.trace("Entering handlePositiveServiceResponseTransferData(...).");
   
       try {
           // The byte cast cuts both counters to their low 8 bits before they are compared.
           blockSequenceCounterRequest = (byte) pRequestParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of request (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       try {
           blockSequenceCounterResponse = (byte) pResponseParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of response (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
   
       /**
        * Verify correct block sequence counter
        */
       if(blockSequenceCounterResponse != blockSequenceCounterRequest){
           // A mismatch returns before anything is written, counted or hashed, and
           // currentBlockSequenceCounter is not advanced.
           logger.error("blockSequenceCounter of response does NOT match request: " 
                   + blockSequenceCounterRequest 
                   + " / " 
                   + blockSequenceCounterResponse);
           return JobStatus.BLOCK_SEQUENCE_COUNTER_MISMATCH;
       }
       
       /**
        * Calculate length of received data/checksum bytes
        */
       try {
           transferResponseParameterRecord = pResponseParameters.getItemByName("Param_TransRespoParamRecor").getValue().getBytefield();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of response (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       transferResponseParameterRecordLength = transferResponseParameterRecord.length;
       // Zero-length and oversized records only set ERROR. Nothing is written, counted or hashed,
       // and currentBlockSequenceCounter stays unchanged because its update lives in the valid
       // branch.
       if (transferResponseParameterRecordLength == 0){
           logger.error("Received invalid TransferData response with 0 zero payload bytes... aborting transfer.");
           currentJobStatus = JobStatus.ERROR;
       } else if (transferResponseParameterRecordLength > currentMaxNumberOfBlockLength){
           logger.error("Received invalid TransferData response with " 
                   + transferResponseParameterRecordLength 
                   + " payload bytes exceeding the provided maximum number of block length (" 
                   + currentMaxNumberOfBlockLength 
                   + ")... aborting transfer.");
           currentJobStatus = JobStatus.ERROR;
       } else {
           /**
            * Received valid TransferData service response record length
            */
           /**
            * Process received record
            */
           totalNumberOfBytesTransferred += transferResponseParameterRecordLength;
           // The buffer is sized exactly to the record and flipped, so the channel writes from
           // position 0 up to the record length.
           ByteBuffer buffer = ByteBuffer.allocateDirect(transferResponseParameterRecordLength);
           buffer.put(transferResponseParameterRecord);
           buffer.flip();
           try {
               uploadFileChannel.write(buffer);
           } catch (IOException ioe){
               logger.error("Error writing bytes to file.");
               logger.logThrowable(ioe);
               return JobStatus.EXCEPTION_CAUGHT;
           }
           if(buffer.hasRemaining()){
               buffer.compact();
           } else {
               buffer.clear();
           }
           
           // This check runs after the record has been written to the file and counted, so on
           // ERROR the excess bytes are already in the file.
           if(totalNumberOfBytesTransferred > totalNumberOfBytesToTransfer) {
               logger.error("Number of received bytes (" 
                       + totalNumberOfBytesTransferred 
                       + ") is exceeding the provided memory size (" 
                       + totalNumberOfBytesToTransfer 
                       + ")... aborting!");
               return JobStatus.ERROR;
           }
           /**
            * All uploaded bytes except the trailing four checksum bytes are added to the
            * calculated checksum.
            */
           if (totalNumberOfBytesTransferred < (totalNumberOfBytesToTransfer - 4)){
             // The test uses the running total after this record was added, so a record is hashed
             // whole only if it ends before the last four bytes of the upload. With a total of
             // 100, a record that raises the count to 95 is hashed whole, and one that raises it
             // to 97 goes to the split branch.
             checksumCalculated.update(transferResponseParameterRecord, 0, transferResponseParameterRecord.length);
           } else {
               /**
                * Handle the case that the checksum is contained in the same reponse PDU as the 
                * payload bytes. The checksum itself has a fixed length of 4 bytes.
                */
               int numberOfPendingPayloadBytes = (int) (totalNumberOfBytesToTransfer - totalNumberOfBytesTransferred);
               // numberOfPendingPayloadBytes counts every byte still outstanding after this
               // record, so here it lies between 0 and 4. Exactly 4 means the record ended on the
               // last payload byte and carries no checksum bytes, so the whole record stays data.
               int numberOfContainedChecksumBytes = 0;
               if (numberOfPendingPayloadBytes != 4){
                   // Worked number with a total of 100 (96 payload plus 4 checksum bytes): a
                   // record that moves the count from 90 to 98 leaves 2 bytes pending and none
                   // buffered, so 4 - 2 - 0 = 2 trailing checksum bytes. The next 2-byte record
                   // gives 4 - 0 - 2 = 2 more, and pendingChecksumBytes goes 4, 2, 0.
                   numberOfContainedChecksumBytes = 4 - numberOfPendingPayloadBytes - checksumRetrievedBuffer.position();
                   logger.debug("numberOfPendingPayloadBytes: " + numberOfPendingPayloadBytes);
                   logger.debug("numberOfContainedChecksumBytes: " + numberOfContainedChecksumBytes);
                   /**
                    * Decrement local pendingChecksumBytes counter
                    */
                   pendingChecksumBytes = pendingChecksumBytes - numberOfContainedChecksumBytes;
                   /**
                    * Copy all bytes that are part of the checksum to check sum buffer
                    */
                   byte[] checkSumBytes = new byte[numberOfContainedChecksumBytes];
                   // The checksum bytes are always the tail of the record; the leading part is
                   // copied below as payload.
                   System.arraycopy(transferResponseParameterRecord, 
                           transferResponseParameterRecord.length - numberOfContainedChecksumBytes, 
                           checkSumBytes, 
                           0, 
                           numberOfContainedChecksumBytes);
                   checksumRetrievedBuffer.put(checkSumBytes);
               }
               /**
                * Separate payload bytes from trailing checksum bytes.
                */
               int numberOfContainedDataBytes = transferResponseParameterRecord.length - numberOfContainedChecksumBytes;
               logger.debug("Number of data bytes    : " + numberOfContainedDataBytes);
               logger.debug("Number of checksum bytes: " + numberOfContainedChecksumBytes);
               byte[] dataBytes = new byte[numberOfContainedDataBytes];
               System.arraycopy(transferResponseParameterRecord, 0, dataBytes, 0, dataBytes.length);
               // Only the payload part feeds the CRC32, so once the upload is complete
               // checksumCalculated covers exactly totalNumberOfBytesToTransfer - 4 bytes.
               checksumCalculated.update(dataBytes, 0, dataBytes.length);
               /**
                * Once all checksum bytes are received, store the retrieved checksum.
                */
               if (pendingChecksumBytes == 0){
                   // This is set only when pendingChecksumBytes reaches 0, that is once all four
                   // bytes, possibly spread over several records, are in checksumRetrievedBuffer.
                   // Until then checksumRetrieved keeps its previous value.
                   checksumRetrieved = Conversions.byteArray2Long(checksumRetrievedBuffer.array());
                   logger.debug("Checksum retrieved : 0x" + Long.toHexString(Conversions.byteArray2Long(checksumRetrievedBuffer.array())).toUpperCase());
               }
           }
           
           logger.debug("Checksum calculated: 0x" + Long.toHexString(checksumCalculated.getValue()).toUpperCase());
           
           /**
            * Updating the block sequence counter AFTER successful processing
            */
           currentBlockSequenceCounter = (byte) ((++currentBlockSequenceCounter) & 0xFF);
           
           logger.debug("totalNumberOfBytesTransferred: " + totalNumberOfBytesTransferred);
           logger.debug("totalNumberOfBytesToTransfer : " + totalNumberOfBytesToTransfer);
           
           /**
            * Job progress: offset of 10% plus up to 80% for TransferData
            */
           setJobProgress((10 + ((totalNumberOfBytesTransferred * 80) / totalNumberOfBytesToTransfer)));
       }
   
       logger.trace("Leaving handlePositiveServiceResponseTransferData(...).");
       
       return currentJobStatus;
   
   }
   
   /**
    * Handler for positive service response of RequestTransferExit service
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseRequestTransferExit(byte[] pResponsePdu){
       // This handler only logs and always returns NO_ERROR.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseRequestTransferExit(...).");

       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 1){
           // A single byte is expected, so any longer PDU is logged; the status stays NO_ERROR
           // either way.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseRequestTransferExit(...).");
   
       return currentJobStatus;
   }
   
   /**
    * Handler for positive service response of ControlDTCSetting service
    * @param pRequestParameters
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters,
           MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu){
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");
   
       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 2){
           // Two bytes are expected. Longer PDUs are logged as extra parameters and do not change
           // the status.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
   
       return currentJobStatus;
   }
   
   /**
    * Read string value of protocol parameter with SHORT-NAME equal to given pComParamName. 
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	Unicode string value of protocol parameter with SHORT-NAME equal pComParamName.
    * @throws MCDException
    */
   protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       MCDValue mcdValue = null;
       String value = null;
   
       logger.trace("Entering getProtocolParameterString(...).");
   
       try {
           // Failures are logged at debug level and rethrown, so the caller decides how to report
           // them.
           mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       try {
           value = mcdValue.getValueAsString();
       }catch (MCDException mcde){
           logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterString(...).");
       return value;
   }
   
   /**
    * Read uint32 value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	uint32 value of the protocol parameter with SHORT-NAME equal to pComParamName.
    * @throws MCDException
    */
   protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       MCDValue mcdValue = null;
       // The -1 is never returned, because every failure path rethrows.
       long value = -1;
   
       logger.trace("Entering getProtocolParameterUint32(...).");
   
       try {
           mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       try {
           value = mcdValue.getUint32(); 
       }catch (MCDException mcde){
           logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterUint32(...).");
       return value;
   }
   
   /**
    * Read MCDValue of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * To get the numeric value of the protocol parameter, call a dedicated method.
    *
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	MCDValue of the protocol parameter with SHORT-NAME equal pComParamName
    * @throws MCDException
    */
   protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       // Refreshes the named parameter from the interface before reading it from the set's request
       // parameters. Each failure is logged at debug level and rethrown.
       MCDValue comParamValue = null;
       MCDRequestParameter comParam = null;
   
       logger.trace("Entering getProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
           throw mcde;
       }
   
       try {
           // The cast assumes the item found by name is an MCDRequestParameter; anything else
           // raises a ClassCastException, which is not caught here.
           comParam = (MCDRequestParameter) pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterValue(...).");
       return comParamValue;
   }
   
   /**
    * Set string value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName	SHORT-NAME of the protocol parameter be set (e.g. CP_DeviDescrNumb).
    * @param pValue		String that will be set to protocol parameter with SHORT-NAME equal to pComParamName.
    * @return	always null.
    * @throws MCDException
    */
   protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
       // The value is fetched from the interface, changed through setValueAsString, written back
       // with setValue and then passed to updateProtocolParameters. result is never assigned, so
       // the method always returns null.
       MCDRequestParameter comParam = null;
       MCDValue comParamValue = null;
       MCDResult result = null;
       String currentValue = null;
   
       logger.trace("Entering setProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
           logger.logThrowable(mcde);
           throw mcde;
       }
   
       try {
           comParam = (MCDRequestParameter) pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
           logger.logThrowable(mcde);
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           currentValue = comParamValue.getValueAsString();
       }catch (MCDException mcde){
           logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
   
       try {
           comParamValue.setValueAsString(pValue);
           comParam.setValue(comParamValue);
       }catch(MCDException mcde){
           logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
           throw mcde;
       }
   
       updateProtocolParameters(pProtocolParameterSet);
   
       // The read-back needs another fetch from the interface, so it runs only when the log level
       // compares at or above DEBUG. It reads the new value from the protocolParameters field, not
       // from pProtocolParameterSet.
       if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0){
           try {
               pProtocolParameterSet.fetchValueFromInterface(pComParamName);
           } catch (MCDException mcde){
               logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
               throw mcde;
           }
           try {
               logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
           }catch (MCDException mcde){
               logger.error("Error getting new value of \"" + pComParamName + "\".");
               throw mcde;
           }
       }
   
       logger.trace("Leaving setProtocolParameterValue(...).");
       return result;
   }
   
   /**
    * Set uint32 value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName	String containing the name of the protocol parameter be set (e.g. CP_DeviDescrNumb).
    * @param pValue uint32 value that will be set to protocol parameter with SHORT-NAME equal to pComParamName.
    * @return always null.
    * @throws MCDException
    */
   protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
       // Follows the same steps as the string variant, using setUint32 and with no debug
       // read-back; it always returns null.
       MCDRequestParameter comParam = null;
       MCDValue comParamValue = null;
       MCDResult result = null;
       long currentValue = -1;
   
       logger.trace("Entering setProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.error("Error fetching protocol parameter values from interface.");
           throw mcde;
       }
   
       try {
           comParam = (MCDRequestParameter) pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           currentValue = comParamValue.getUint32();
       }catch (MCDException mcde){
           logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       
       logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
   
       try {
           comParamValue.setUint32(pValue);
           comParam.setValue(comParamValue);
       }catch(MCDException mcde){
           logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
           throw mcde;
       }
   
       updateProtocolParameters(pProtocolParameterSet);
   
       logger.trace("Leaving setProtocolParameterValue(...).");
       return result;
   }
}
