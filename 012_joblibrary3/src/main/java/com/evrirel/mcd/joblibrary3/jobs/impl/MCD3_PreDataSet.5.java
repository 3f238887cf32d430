package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary3.util.McdEnumDecoder;

/**
  * The MCD3_PreDataSet job class represents a MCD-3 DTS job.
  */

public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl
 {

   /** If set, updateSessionTimings leaves the P2 and P2* timings unchanged and only reports them. */
   protected boolean isModifyTimingEnabled = false;



  /** Reference to protocol parameter set used as helper when modifying session timings. */
  protected MCDProtocolParameterSet protocolParameterSet = null;



  /**
    * Sets the length format identifier request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pLengthFormatIdentifier The length format identifier to be set.
    * @throws MCDException If any error occured.
    */
  protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier) throws MCDException {
    logger.trace("Entering setLengthFormatIdentifier(...).");
    // A service is passed, so this resolves to the MCDDiagComPrimitive overload. That overload
    // finds the name through the nested search in getRequestParameter.
    setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
    logger.trace("Leaving setLengthFormatIdentifier(...).");
  }



  /**
    * Sets the memory address request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pMemoryAddress The memory address to be set.
    * @throws MCDException If any error occured.
    */
  protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress)
      throws MCDException {
    byte[] memoryAddressToSet = null;

    logger.trace("Entering setMemoryAddress(...).");
    memoryAddressToSet = pMemoryAddress;
    MCDRequestParameter param_memoryAddress =
        pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
    MCDValue memoryAddress = param_memoryAddress.createValue();
    memoryAddress.setBytefield(memoryAddressToSet);
    param_memoryAddress.setValue(memoryAddress);
    logger.trace("Leaving setMemoryAddress(...).");
  }



  /**
    * Sets the memory size request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pMemorySize The memory size to be set.
    * @throws MCDException If any error occured.
    */
  protected void setMemorySize(MCDService pService, byte[] pMemorySize)
      throws MCDException {
    byte[] memorySizeToSet = null;

    logger.trace("Entering setMemorySize(...).");
    memorySizeToSet = pMemorySize;
    MCDRequestParameter param_memorySize =
        pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
    MCDValue memorySize = param_memorySize.createValue();
    memorySize.setBytefield(memorySizeToSet);
    param_memorySize.setValue(memorySize);
    logger.trace("Leaving setMemorySize(...).");
  }



  /**
    * Sets the BlockSequenceCounter request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pBlockSequenceCounter The block sequence counter to be set.
    * @throws MCDException If any error occured.
    */
  protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter)
      throws MCDException {
    logger.trace("Entering setBlockSequenceCounter(...).");
    // Masking turns the signed byte into its unsigned value before widening to long. For example,
    // (byte)0xFF is -1, and the mask makes it 255, so counters above 127 stay positive.
    setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
    logger.trace("Leaving setBlockSequenceCounter(...).");
  }



  /**
    * Sets the transfer request parameter record request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pTransferRequestParameterRecord The transfer request parameter record to be set.
    * @throws MCDException If any error occured.
    */
  protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord)
      throws MCDException {
    logger.trace("Entering setTransferRequestParameterRecord(...).");
    setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
    logger.trace("Leaving setTransferRequestParameterRecord(...).");
  }



  /**
    * Sets the request parameter uint32 request parameter.
    *
    * @param pRequestParameters The request parameters to set the uint32 parameters at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    // Looks up only the top level of the given set. Unlike the string and bytefield overloads, it
    // does not search structured parameters.
    requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }



  /**
    * Sets the requestparameter uint32.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }



  /**
    * Sets the request parameter string.
    *
    * @param pRequestParameters The request parameters to set the string parameter at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterString(...).");
    requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
    value = requestParameter.createValue();
    value.setValueAsString(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterString(...).");
  }



  /**
    * Sets the request parameter string.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterString(...).");
    requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
    value = requestParameter.createValue();
    logger.debug("Setting parameter to: " + pValue);
    value.setValueAsString(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterString(...).");
  }



  /**
    * Sets the request parameter bytefield.
    *
    * @param pRequestParameters The request parameters to set the bytefield parameters at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterBytefield(...).");
    requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
    value = requestParameter.createValue();
    value.setBytefield(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterBytefield(...).");
  }



  /**
    * Sets the request parameter bytefield.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterBytefield(...).");
    requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
    value = requestParameter.createValue();
    value.setBytefield(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterBytefield(...).");
  }



  /**
    * Get the reference to the request parameter with the given name. Works also for
    * structured request parameters. In this case, the method is called
    * recursivly to find the parameter.
    *
    * @param pRequestParameters The request parameters to search for the the named parameter.
    * @param pRequestParameterName The name of the request parameter.
    * @return The reference  to the request parameter with the given name, or null if it was not found.
    * @throws MCDException If any error occured.
    */
  protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
      throws MCDException {
    logger.trace("Entering getRequestParameter(...).");
    MCDRequestParameter requestParameter = null;
    MCDRequestParameter currentRequestParameter = null;
    MCDRequestParameters requestSubParameters = null;
    long numberOfRequestParameters = 0;

    logger.debug("Getting request parameter: " + pRequestParameterName);

    try {
      requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    } catch (MCDException mcde) {
      // parameter not found on this level: search the structured parameters below
      if (mcde.getError().getCode() == 49184 ||
          mcde.getError().getCode() == 49177) {

        numberOfRequestParameters = pRequestParameters.getCount();
        // Depth-first search that stops at the first match. If a name appears in several
        // structures, the earliest one by index wins. The method returns null when nothing
        // matches.
        for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
          currentRequestParameter = pRequestParameters.getItemByIndex(i);
          // Only parameters whose type is 17 are descended into. The nested set they return is
          // searched with this same method.
          if (currentRequestParameter.getType() == 17) {
            requestSubParameters = currentRequestParameter.getParameters();
            requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
          }
        }
      } else {
        logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
        logger.logThrowable(mcde);
      }
    }

    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }



  /**
    * Get the reference to the request parameter with the given name. Works also for
    * structured request parameters. In this case, the parameter is searched
    * recursivly.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter.
    * @return The request parameter with the given name from the request of the given diag comprimitive.
    * @throws MCDException If any error occured.
    */
  protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
      throws MCDException {
    logger.trace("Entering getRequestParameter(...).");
    MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }


  /**
    * Transmits the protocol parameters by executing the given protocol parameter set and logs the outcome.
    *
    * @param pProtocolParameterSet The protocol parameter set to transmit to the interface.
    */
  protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
    MCDResult result = null;
    MCDError error = null;
    MCDErrors errors = null;
    long numberOfErrors = 0;
    int diagComprimitiveState = 0;

    logger.trace("Entering updateProtocolParameters(...).");
    try {
      // Every failure below is logged and ends the method early. The method never throws, and the
      // leaving trace appears only when all steps succeed.
      result = pProtocolParameterSet.executeSync();
    } catch (MCDException mcde) {
      logger.error("Error executing MCDProtocolParameterSet.");
      logger.logThrowable(mcde);
      return;
    }

    try {
      // The state is read and logged even when the result carries an error.
      diagComprimitiveState = pProtocolParameterSet.getState();
    } catch (MCDException mcde) {
      logger.error("Error determining comprimitive state of protocol parameter set.");
      logger.logThrowable(mcde);
      return;
    }
    logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

    if (null != result) {
      // Starts as true, but this value is never used on its own: either hasError() replaces it or
      // the method returns.
      boolean resultHasError = true;
      try {
        resultHasError = result.hasError();
      } catch (MCDException mcde) {
        logger.error("Error determining if result has an error.");
        logger.logThrowable(mcde);
        return;
      }
      if (resultHasError) {
        logger.debug("Error updating protocol parameters: Result has error.");
        try {
          error = result.getError();
        } catch (Exception ex) {
          logger.error("Error getting error from result.");
          logger.logThrowable(ex);
          return;
        }
        logger.logMcdError(error);
      } else {
        // get the execution state of the result
        int executionState = -1;
        try {
          executionState = result.getResultState().getExecutionState();
        } catch (MCDException mcde) {
          logger.error("Error getting execution state from result state.");
          logger.logThrowable(mcde);
          return;
        }
        logger.debug("Success updating protocol parameters.");
        logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
      }
    } else {
      // With no result object, the errors are read from the protocol parameter set itself. Each
      // one is logged, and the first read failure stops the loop.
      logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
      try {
        errors = pProtocolParameterSet.getErrors();
      } catch (MCDException mcde) {
        logger.error("Error getting errors from MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      try {
        numberOfErrors = errors.getCount();
      } catch (MCDException mcde) {
        logger.error("Error determining number of errors of MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      for (long i = 0; i < numberOfErrors; i++) {
        try {
          error = errors.getItemByIndex(i);
        } catch (MCDException mcde) {
          logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
          logger.logThrowable(mcde);
          return;
        }
        logger.logMcdError(error);
      }
    }

    logger.trace("Leaving updateProtocolParameters(...).");
  }




   /**
    * Set standard and extended timing parameter for the session at the ECU.
    *
    * @param pProtocolParameterSet The protocol parameter set to update.
    * @param pStandTiminP2Serve The standard timing for P2 server. (milliseconds)
    * @param pExtenTiminP2Serve The extended timing for P2* server. (milliseconds)
    * @return Returns NO_ERROR if no errors occurred, EXCEPTION_CAUGHT if the values could not be fetched from the interface.
    * @throws MCDException If any error occured.
    */
  protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve)
      throws MCDException {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    int canTransmissionTime = 0;
    int p2CanServer = 0;
    int p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");

    try {
      // Values are fetched first so that the reads below show what the interface currently holds.
      // If the fetch fails, the method returns EXCEPTION_CAUGHT, and nothing is read or set.
      pProtocolParameterSet.fetchValuesFromInterface();
    } catch (MCDException mcde) {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }

    if (isPduApiUsed) {
      // get current values for comparison of transient parameter sets below:
      if (!isModifyTimingEnabled) {
        canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
        p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00b5s to " +
                     (pStandTiminP2Serve * 1000 + canTransmissionTime) + " \u00b5s.");
        // The PDU API parameters are written in microseconds, so the millisecond input is scaled
        // by 1000 and the transmission time is added. For example, 50 ms with a transmission time
        // of 500 gives 50500 µs.
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);

        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer  + " \u00b5s to " +
                     (pExtenTiminP2Serve * 1000 + canTransmissionTime) + " \u00b5s.");
        // Same conversion for P2*. For example, 5000 ms with a transmission time of 500 gives
        // 5000500 µs.
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);
      }

      // show the timing values for control purposes:
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max  + ") " +
                   " is now set to " + p2CanServer  + " \u00b5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") " +
                   "is now set to " + p2StarCanServer + " \u00b5s.");
    } else {
      // get current values for comparison of transient parameter sets below:
      canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
      // Without the PDU API, these short names are used instead of the protocol stack names, and
      // the units are milliseconds.
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      // we have to set the values in MILLI seconds
      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " +
                (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      // Values stay in milliseconds here, with no factor of 1000. For example, 50 ms plus a
      // transmission time of 2 gives 52 ms.
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);

      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer  + " ms to " +
                 (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

      // show the timing values for control purposes:
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer  + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }

    logger.trace("Leaving updateSessionTimings(...).");
    // This is always NO_ERROR at this point. Failures after the fetch come out as MCDException
    // rather than as a status.
    return currentJobStatus;
  }



  /**
    * Set the local session request repetition count.
    * With the PDU API the protocol parameter CP_RepeatReqCountApp is set, otherwise NumberOfErrorRepetitions.
    *
    * @param pNumberOfRepetitions The number of repetitions to set at the interface.
    * @throws MCDException If any error occured.
    */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions)
      throws MCDException {
    logger.trace("Entering setRepeatRequestCounter(...).");

    try {
      if (isPduApiUsed) {
        // Uses the protocolParameterSet field rather than a parameter, so the field has to be
        // assigned before this is called.
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      } else {
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
    } catch (MCDException mcde) {
      logger.error("Error updating the repetition counter!");
      // The exception is rethrown after logging, so the debug line below is reached only on
      // success.
      throw mcde;
    }
    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);

    logger.trace("Leaving setRepeatRequestCounter(...).");
  }
}
