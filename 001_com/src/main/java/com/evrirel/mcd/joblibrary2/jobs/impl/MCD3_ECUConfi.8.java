package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
  /** if set, updateSessionTimings leaves the P2 timings unchanged when the PDU API is used */
  protected boolean isModifyTimingEnabled = false;
  /** name of the last executed diagComPrimitive */
  protected String shortNameOfLastDiagComPrimitive = null;
  /** protocol parameter set in use */
  protected MCDProtocolParameterSet protocolParameterSet = null;
  /** timestamp of last execute of a diagComPrimitive */
  private long executeTimestamp = 0;
  /** execution timeout to be used for the current execute of a diagComPrimitive */
  private long executeTimeout = 0;

  /**
   *  Sets the P2 and P2* server timings to the given values plus the transmission time
   *  and logs the values now set.
   *
   * @param pProtocolParameterSet instance of protocol parameter set
   * @param pStandTiminP2Serve standard P2 server timing
   * @param pExtenTiminP2Serve extended P2 server timing
   * @return The resulting job status.
   * @throws MCDException
   *
   */
  protected JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) throws MCDException
  {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    int canTransmissionTime = 0, p2CanServer = 0, p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");

    try
    {
      // Values are fetched first so that the reads below reflect the interface and not stale
      // values. Only this failure is turned into EXCEPTION_CAUGHT; the later get and set failures
      // propagate to the caller.
      pProtocolParameterSet.fetchValuesFromInterface();
    }
    catch (MCDException mcde)
    {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    if (isPduApiUsed)
    {
      if (!isModifyTimingEnabled)
      {
        // On the PDU API the timings are in microseconds, so the millisecond inputs are multiplied
        // by 1000 before the transmission time is added. For example, 50 ms with 500 µs gives
        // 50500 µs.
        canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

        p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00B5s to " + (pStandTiminP2Serve * 1000 + canTransmissionTime) + " \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);

        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " \u00B5s to " + (pExtenTiminP2Serve * 1000 + canTransmissionTime) + " \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);
      }

      // The timings are read back and logged even when isModifyTimingEnabled left them unchanged.
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer + " \u00B5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " \u00B5s.");
    }
    else
    {
      // Without the PDU API the timings are in milliseconds and the inputs are added as they
      // stand, e.g. 50 + 5 gives 55 ms.
      canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");

      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);

      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }

    logger.trace("Leaving updateSessionTimings(...).");

    return currentJobStatus;
  }

  /**
   * @param pNumberOfRepetitions
   * @throws MCDException
   */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException
  {
    logger.trace("Entering setRepeatRequestCounter(...).");

    try
    {
      // This writes to the protocolParameterSet field, not to a parameter passed in. The failure
      // is logged and then rethrown unchanged.
      if (isPduApiUsed)
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      else
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
    }
    catch (MCDException mcde)
    {
      logger.error("Error updating the repetition counter!");
      throw mcde;
    }

    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);

    logger.trace("Leaving setRepeatRequestCounter(...).");
  }

  /**
   * Execute synchronously a MCDDiagComPrimitive on the specified MCDLogicalLink and handle the result.
   * @param pLogicalLink The MCDLogicalLink on which the MCDDiagComPrimitive shall be executed.
   * @param pDiagComPrimitive The MCDDiagComPrimitive to be executed.
   * @param pMaxNumberOfRepetitions The maximum number of repetitions in case of error.
   * @param pRemoveDiagComPrimitive If true, the MCDDiagComPrimitive is removed after execution.
   * @param pTimeout Specifies a timeout in milliseconds for executing the MCDDiagComPrimitive. (0 means no timeout.)
   * @return The resulting job status.
   */
  protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive, int pTimeout)
  {
    // These fields are read by the repetition loop of the four-argument overload. They are reset
    // to 0 afterwards, so later direct calls of that overload run without a timeout. The timeout
    // is measured from here, so the preparation steps count against it too.
    executeTimestamp = System.currentTimeMillis();
    executeTimeout = pTimeout;
    JobStatus currentJobStatus = executeDiagComPrimitiveSync(pLogicalLink, pDiagComPrimitive, pMaxNumberOfRepetitions, pRemoveDiagComPrimitive);
    executeTimestamp = 0;
    executeTimeout = 0;
    return currentJobStatus;
  }

  /**
   * Execute synchronously a MCDDiagComPrimitive on the specified MCDLogicalLink and handle the result.
   * @param pLogicalLink The MCDLogicalLink on which the MCDDiagComPrimitive shall be executed.
   * @param pDiagComPrimitive The MCDDiagComPrimitive to be executed.
   * @param pMaxNumberOfRepetitions The maximum number of repetitions in case of error.
   * @param pRemoveDiagComPrimitive If true, the MCDDiagComPrimitive is removed after execution.
   * @return The resulting job status.
   */
  @Override
  protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive)
  {
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    MCDResult result = null;
    int diagComPrimitiveType = -1;
    MCDDbDiagComPrimitive dbDiagComPrimitive = null;
    int transmissionMode = -1;
    String diagComPrimitiveShortName = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDValue requestMessage = null;
    byte[] requestPdu = null;
    String requestPduAsString = null;
    int repetitions = -1;
    int diagComPrimitiveState = -1;
    MCDErrors errors = null;
    long startTime = 0;
    long endTime = 0;

    logger.trace("Entering executeDiagComPrimitiveSync(...).");

    try
    {
      diagComPrimitiveType = pDiagComPrimitive.getObjectType();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining type of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

    try
    {
      dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining db object of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    //get transmission mode
    if ((VendorSpecific.getServerVendor() != DServerVendor.SIEMENS) || (diagComPrimitiveType != 1190))
    {
      // This is skipped only for the SIEMENS vendor with object type 1190. In that case
      // transmissionMode stays -1, which is used by nothing below.
      try
      {
        transmissionMode = dbDiagComPrimitive.getTransmissionMode();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error determining transmission mode of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }

      logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
    }

    //get short name
    try
    {
      diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);

    //keep name of last diag com primitive
    shortNameOfLastDiagComPrimitive = diagComPrimitiveShortName;

    //get request
    try
    {
      // The short name above is kept even when this or a later step fails.
      request = pDiagComPrimitive.getRequest();
    }
    catch (MCDException mcde)
    {
      logger.debug("Error getting request of diagComPrimitive.");
      logger.logThrowable(mcde);
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // For type 1190, requestParameters stays null and is passed to handleResult that way.
    if ((diagComPrimitiveType != 1190))
    {
      if (request == null)
      {
        logger.warn("Request is null!");
      }
      else
      {
        //get request parameters
        try
        {
          requestParameters = request.getRequestParameters();
        }
        catch (MCDException mcde)
        {
          logger.debug("Error getting request parameters from request.");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
      }
    }

    // Only types 1190 and 1198 read the PDU. For all other types requestPdu stays null, so no bus
    // trace is written and handleResult gets null.
    if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198))
    {
      //get request PDU
      try
      {
        if (request == null)
        {
          logger.warn("Request is null!");
        }
        else
        {
          requestMessage = request.getPDU();
          requestPdu = requestMessage.getBytefield();

          if (diagComPrimitiveType == 1190)
          {
            // For type 1190 the vendor-specific extraction replaces the raw bytefield before
            // anything uses it.
            requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);
          }

          // An empty PDU leaves currentRequestServiceIdentifier at whatever value it had before.
          if (requestPdu.length > 0)
            currentRequestServiceIdentifier = requestPdu[0];

          // build the request PDU string for logging only when debug logging is on
          if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
          {
            requestPduAsString = Conversions.byteArray2String(requestPdu);

            // Strings longer than 59 characters keep their first 59 characters plus a marker.
            if (requestPduAsString.length() > 59)
              requestPduAsString = requestPduAsString.substring(0, 59) + " ... (truncated for logging)";
          }
        }
      }
      catch (MCDException mcde)
      {
        logger.debug("Error getting request PDU of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    //execute diagComPrimitive
    repetitions = pMaxNumberOfRepetitions;
    boolean bTimeoutReached = false;
    // The loop repeats only while attempts remain, the status is not NO_ERROR and the timeout is
    // not reached. The timeout is checked after each attempt against the time taken from
    // executeTimestamp, so it never interrupts a running executeSync and only prevents further
    // attempts.
    do
    {
      // Resetting the status per attempt keeps a failure from an earlier attempt from ending or
      // extending the loop.
      currentJobStatus = JobStatus.NO_ERROR;

      if (requestPdu != null)
      {
        logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);

        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0)
          logger.busTrace(this.getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.length).length()) + Integer.toHexString(requestPdu.length).toUpperCase() + "] " + Conversions.byteArray2String(requestPdu));
      }

      logger.debug("Executing diagComPrimitive \"" + diagComPrimitiveShortName + "\".");
      try
      {
        // The counter drops before each attempt, so pMaxNumberOfRepetitions is the total number of
        // attempts, the first one included. With 3, there are at most 3 executions. With 0 or
        // less, the do-while still executes once and then stops without the maximum-repetitions
        // warning.
        repetitions--;

        startTime = System.nanoTime();
        result = pDiagComPrimitive.executeSync();
        endTime = System.nanoTime();

        // The nanosecond difference becomes milliseconds with fractions, e.g. 12,345,678 ns is
        // logged as 12.345678 ms.
        logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + ((endTime - startTime) / 1000000.0) + " ms");
      }
      catch (MCDException mcde)
      {
        // An exception ends the loop without further attempts, but the primitive is still removed
        // below if requested.
        logger.debug("Error executing diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      logger.debug("Getting errors.");
      try
      {
        errors = pDiagComPrimitive.getErrors();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error getting errors of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      // With no error object, the status stays NO_ERROR from the reset above.
      if (errors == null)
        logger.error("MCDDiagComPrimitive.getErrors() returned null.");
      else
      {
        logger.debug("Handling errors.");
        currentJobStatus = handleErrors(errors);
      }

      if (currentJobStatus != JobStatus.NO_ERROR)
      {
      }

      logger.debug("Determining state of diagComPrimitive.");
      try
      {
        diagComPrimitiveState = pDiagComPrimitive.getState();
      }
      catch (MCDException mcde)
      {
        logger.debug("Error determining state of diagComPrimitive.");
        logger.logThrowable(mcde);
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        break;
      }

      logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

      switch (diagComPrimitiveState)
      {
      case 25089:

        // handleResult runs only when handleErrors reported no error.
        if (currentJobStatus == JobStatus.NO_ERROR)
        {
          // object types 1201 and 1202 are not passed to handleResult()
          if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202))
          {
            currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, diagComPrimitiveShortName, request, requestParameters, requestPdu, result);
            logger.debug("job status after handleResult(): " + currentJobStatus);

            // These statuses end the retries by zeroing the counter, even though the status is not
            // NO_ERROR.
            if ((currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) || (currentJobStatus == JobStatus.COMMUNICATION_DISTURBED) || (currentJobStatus == JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED))
            {
              logger.debug("Cancelling repetitions due to detection of wrong battery voltage or disturbed communication.");
              repetitions = 0;
            }
          }
        }
        break;
      case 25090:
        try
        {
          pDiagComPrimitive.cancel();
        }
        catch (MCDException mcde)
        {
          logger.debug("Error cancelling diagComPrimitive.");
          logger.logThrowable(mcde);
          currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
          // This break leaves only the switch, not the loop, so the attempt may still be repeated
          // with EXCEPTION_CAUGHT.
          break;
        }
        currentJobStatus = JobStatus.ERROR;
        break;
      // The status from handleErrors is kept unchanged here.
      default:
        logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
        break;
      }

      //check for timeout
      bTimeoutReached = ((executeTimeout != 0) && (executeTimestamp != 0) && ((System.currentTimeMillis() - executeTimestamp) >= executeTimeout));

      if (repetitions == 0)
      {
        logger.warn("Reached maximum number of repetitions.");
      }
      else if (bTimeoutReached)
      {
        logger.warn("Repetition timeout elapsed.");
      }
    }
    while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR) && !bTimeoutReached);

    //delete diagComPrimitive
    if (pRemoveDiagComPrimitive)
    {
      // Removal runs after every loop exit. If it fails, EXCEPTION_CAUGHT replaces the status of
      // the execution.
      try
      {
        mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
      }
      catch (MCDException mcde)
      {
        logger.debug("Error removing diagComPrimitive from logical link.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    logger.trace("Leaving executeDiagComPrimitiveSync(...).");
    return currentJobStatus;
  }

}
