package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Builds UDS download and reset services and sets request and protocol parameters. Its behaviour
 * depends on the interface flags isMcd20002Interface, isMcd300Interface and isPduApiUsed.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
  /** Flag indicating if modification of timings is enabled. */
  protected boolean isModifyTimingEnabled = false;
  /** The protocol parameter set */
  protected MCDProtocolParameterSet protocolParameterSet = null;


  /**
   * Creates a RequestDownload 0x34 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pCompressionMethod
   *            The compression method.
   * @param pEncryptionMethod
   *            The encryption method.
   * @param pLengthFormatIdentifier
   *            The length format identifier in Bytes. Legal values are: 0-4
   * @param pAddressFormatIdentifier
   *            The address format identifier in Bytes. Legal values are: 0-4
   * @param pMemoryAddress
   *            The memory address.
   * @param pMemorySize
   *            The memory size.
   * @return The freshly created RequestDownload 0x34 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService requestDownload( MCDLogicalLink pLogicalLink,
                                        String pCompressionMethod,
                                        String pEncryptionMethod,
                                        byte pLengthFormatIdentifier,
                                        byte pAddressFormatIdentifier,
                                        long pMemoryAddress,
                                        long pMemorySize )
		  throws MCDException
  {
    MCDService requestDownload = null;

    logger.trace("Entering requestDownload(...).");
    if (isMcd20002Interface)
    {
      requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
    }
    else
    {
      // On non-MCD20002 interfaces the MCD20001-specific service is tried first. If creating it
      // throws, the generic RequestDownload service is used instead. A failure of the fallback
      // propagates.
      try
      {
        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
      }
      catch (MCDException mcde)
      {
        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
      }
    }
    if (pCompressionMethod != null)
    {
      setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
    }
    if (pEncryptionMethod != null)
    {
      setRequestParameterString(requestDownload,"Param_EncryMetho", pEncryptionMethod);
    }
    //in case of physical interface (MCD20002 support) these values have to be in BIT
    if (isMcd20002Interface)
      setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier * 8));
    else
      setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);

    //in case of physical interface (MCD20002 support) these values have to be in BIT
    if (isMcd20002Interface)
      setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier * 8));
    else
      setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);

    // A zero identifier leaves the memory address parameter untouched. A positive one encodes the
    // address into exactly that many bytes.
    if (pAddressFormatIdentifier > 0)
    {
      setMemoryAddress(requestDownload, Conversions.long2ByteArray(pMemoryAddress , pAddressFormatIdentifier));
    }
    // Same rule as for the address: the size is encoded into pLengthFormatIdentifier bytes, and it
    // is not set at all when the identifier is zero.
    if (pLengthFormatIdentifier > 0)
    {
      setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize,  pLengthFormatIdentifier));
    }
    logger.trace("Leaving requestDownload(...).");
    return requestDownload;
  }

  /**
   * Creates a TransferData 0x36 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pBlockSequenceCounter
   *            The block counter.
   * @param pTransferRequestParameterRecord
   *            The transfer request parameter record.
   * @return The freshly created TransferData 0x36 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService transferData(MCDLogicalLink pLogicalLink,
                                    byte pBlockSequenceCounter,
                                    byte[] pTransferRequestParameterRecord)
		  throws MCDException
  {
    MCDService transferData = null;

    logger.trace("Entering transferData(...).");
    // The counter is set before the data record. Both are written into the request of the freshly
    // created service.
    transferData = createService(pLogicalLink, "DiagnServi_TransData");
    setBlockSequenceCounter(transferData, pBlockSequenceCounter);
    setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
    logger.trace("Leaving transferData(...).");
    return transferData;
  }

  /**
   * Creates a RequestTransferExit 0x37 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @return The freshly created RequestTransferExit 0x37 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink)
		  throws MCDException
  {
    MCDService requestTransferExit = null;

    logger.trace("Entering requestTransferExit(...).");
    // This service needs no request parameters, so it is returned exactly as created.
    requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
    logger.trace("Leaving requestTransferExit(...).");
    return requestTransferExit;
  }

  /**
   * Creates a ECUReset 0x11 service.
   *
   * @param pLogicalLink
   *            The logical link.
   * @param pSuppressResponse
   *            The suppress response flag; it is not applied to the created service.
   * @param pResetType
   *            The Reset type. legal parameters are: Hard Reset, Key Off On Reset, or Soft Reset.
   * @return The freshly created ECUReset 0x11 service.
   * @throws MCDException
   *             If a problem occurred while creating the service.
   */
  protected MCDService ecuReset(MCDLogicalLink pLogicalLink,
                                 Boolean pSuppressResponse,
                                 String pResetType)
                                throws MCDException
  {
    MCDService ecuReset = null;

    logger.trace("Entering ecuReset(...).");
    // Only these three exact, case-sensitive strings are accepted. Any other value raises
    // IllegalArgumentException, and a null value raises NullPointerException.
    if (pResetType.equals("Hard Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
    else if (pResetType.equals("Key Off On Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
    else if (pResetType.equals("Soft Reset"))
      ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
    else
      throw new IllegalArgumentException("Invalid resetType.");
    // The SPR flag is not touched here; the flag itself is only required to be non-null.
    pSuppressResponse.hashCode();
    logger.trace("Leaving ecuReset(...).");
    return ecuReset;
  }

  /**
   * Sets the SuppressPosRspMsgIndicationBit of the service.<br>
   * This routine will also set the extra flag in case of an MCD 3.00 interface.
   *
   * @param pService
   *            Service to set the flag.
   * @param pValue
   *            The value to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the flag.
   */
  protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue)
		  throws MCDException
  {
    logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
    // The Boolean is written as "TRUE" or "FALSE". A null pValue throws a NullPointerException
    // here.
    setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
    // The additional vendor-specific flag is set only for MCD 3.00 interfaces and only when
    // suppression is requested. The request parameter above is set in every case.
    if (pValue == Boolean.TRUE && isMcd300Interface)
    {
      logger.debug("Setting SPR flag.");
      vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
    }
    logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
  }

  /**
   * Sets the AddressFormatIdentifier of the service.
   *
   * @param pService
   *            Service to set the AddressFormatIdentifier.
   * @param pAddressFormatIdentifier
   *            The value for the AddressFormatIdentifier to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setAddressFormatIdentifier(MCDService pService, byte pAddressFormatIdentifier)
		  throws MCDException
  {
    logger.trace("Entering setAddressFormatIdentifier(...).");
    // The byte widens to long, so values 0 to 127 pass through unchanged. This covers both the
    // byte counts and the bit counts that requestDownload passes in.
    setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);
    logger.trace("Leaving setAddressFormatIdentifier(...).");
  }

  /**
   * Sets the LengthFormatIdentifier of the service.
   *
   * @param pService
   *            Service to set the LengthFormatIdentifier.
   * @param pLengthFormatIdentifier
   *            The value for the LengthFormatIdentifier to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier)
		  throws MCDException
  {
    logger.trace("Entering setLengthFormatIdentifier(...).");
    // Receives either a byte count or a bit count, depending on the interface. The conversion is
    // done by the caller.
    setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
    logger.trace("Leaving setLengthFormatIdentifier(...).");
  }

  /**
   * Sets the MemoryAddress of the service.
   *
   * @param pService
   *            Service to set the MemoryAddress.
   * @param pMemoryAddress
   *            The value for the MemoryAddress to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress)
		  throws MCDException
  {
    byte[] memoryAddressToSet = null;

    logger.trace("Entering setMemoryAddress(...).");
    memoryAddressToSet = pMemoryAddress;
    // Looked up by name on the top level of the request only. Unlike getRequestParameter, nested
    // parameter structures are not searched.
    MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
    MCDValue memoryAddress = param_memoryAddress.createValue();
    memoryAddress.setBytefield(memoryAddressToSet);
    param_memoryAddress.setValue(memoryAddress);
    logger.trace("Leaving setMemoryAddress(...).");
  }

  /**
   * Sets the MemorySize of the service.
   *
   * @param pService
   *            Service to set the MemorySize.
   * @param pMemorySize
   *            The value for the MemorySize to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setMemorySize(MCDService pService, byte[] pMemorySize)
		  throws MCDException
  {
    byte[] memorySizeToSet = null;

    logger.trace("Entering setMemorySize(...).");
    memorySizeToSet = pMemorySize;
    // Looked up by name on the top level of the request only. Nested parameter structures are not
    // searched.
    MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
    MCDValue memorySize = param_memorySize.createValue();
    memorySize.setBytefield(memorySizeToSet);
    param_memorySize.setValue(memorySize);
    logger.trace("Leaving setMemorySize(...).");
  }

  /**
   * Sets the BlockSequenceCounter of the service.
   *
   * @param pService
   *            Service to set the BlockSequenceCounter.
   * @param pBlockSequenceCounter
   *            The value for the BlockSequenceCounter to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter)
		  throws MCDException
  {
    logger.trace("Entering setBlockSequenceCounter(...).");
    // Masking keeps the counter unsigned when the byte widens to long. For example, (byte) 0x80 is
    // -128 but is written as 128, and (byte) 0xFF is written as 255 instead of -1.
    setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
    logger.trace("Leaving setBlockSequenceCounter(...).");
  }

  /**
   * Sets the TransferRequestParameterRecord of the service.
   *
   * @param pService
   *            Service to set the TransferRequestParameterRecord.
   * @param pTransferRequestParameterRecord
   *            The value for the TransferRequestParameterRecord to set with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the value.
   */
  protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord)
		  throws MCDException
  {
    logger.trace("Entering setTransferRequestParameterRecord(...).");
    // The name is resolved through the recursive search, so the parameter may sit inside a nested
    // structure.
    setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
    logger.trace("Leaving setTransferRequestParameterRecord(...).");
  }

  /**
   * Sets a request parameter with a long value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters,
                                           String pRequestParameterName,
                                           long pValue)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    // This overload looks the name up directly on the given parameter set and does not descend
    // into nested structures.
    requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }

  /**
   * Sets a request parameter with a long value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive,
                                           String pRequestParameterName,
                                           long pValue)
		  throws MCDException
  {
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
   * Sets a request parameter with a String value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterString(MCDRequestParameters pRequestParameters,
                                           String pRequestParameterName,
                                           String pValue)
		  throws MCDException
  {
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
   * Sets a request parameter with a String value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive,
                                           String pRequestParameterName,
                                           String pValue)
		  throws MCDException
  {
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
   * Sets a request parameter with a byte array value.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters,
                                              String pRequestParameterName,
                                              byte[] pValue)
		  throws MCDException
  {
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
   * Sets a request parameter with a byte array value.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to set.
   * @param pValue
   *            The value to set the parameter with.
   *
   * @throws MCDException
   *             If a problem occurred while setting the new value.
   */
  protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive,
                                              String pRequestParameterName,
                                              byte[] pValue)
		  throws MCDException
  {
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
   * Gets the parameter of a request.
   *
   * @param pRequestParameters
   *            The parameter set of the request.
   * @param pRequestParameterName
   *            The name of the parameter to get.
   *
   * @return The request parameter which should be got if found, null otherwise.
   *
   * @throws MCDException
   *             If a problem occurred while searching the parameter.
   */
  protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
		  throws MCDException
  {
    MCDRequestParameter currentRequestParameter = null;
    MCDRequestParameter requestParameter = null;
    MCDRequestParameters requestSubParameters = null;
    long numberOfRequestParameters = 0;

    logger.trace("Entering getRequestParameter(...).");
    logger.debug("Getting request parameter: " + pRequestParameterName);

    // The search has two passes. The first compares short names on this level only. The second
    // descends into nested parameters depth-first. A direct match on this level therefore wins
    // over any nested one, and among nested ones the first match found wins.
    numberOfRequestParameters = pRequestParameters.getCount();
    //try to find the parameter by its short name on the top level
    try
    {
      for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
      {
        currentRequestParameter = pRequestParameters.getItemByIndex(i);
        if (currentRequestParameter.getShortName().equals(pRequestParameterName))
        {
          requestParameter = currentRequestParameter;
        }
      }
    }
    catch (MCDException mcde)
    {
      // An exception during the short-name scan is only logged. The nested search below still
      // runs, and exceptions raised there propagate.
      logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
      logger.logThrowable(mcde);
    }
    //parameter not found go through complex parameter structure
    if (requestParameter == null)
    {
      for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
      {
        currentRequestParameter = pRequestParameters.getItemByIndex(i);
        // Only parameters whose type is 17 are searched recursively. All others are skipped in
        // this pass.
        if (currentRequestParameter.getType() == 17)
        {
          requestSubParameters = currentRequestParameter.getParameters();
          requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
        }
      }
    }
    logger.trace("Leaving getRequestParameter(...).");
    // Null is returned when no parameter at any depth has the given short name.
    return requestParameter;
  }

  /**
   * Gets the parameter of a request.
   *
   * @param pDiagComPrimitive
   *            The primitive whose request holds the parameter.
   * @param pRequestParameterName
   *            The name of the parameter to get.
   *
   * @return The request parameter which should be got if found, null otherwise.
   *
   * @throws MCDException
   *             If a problem occurred while searching the parameter.
   */
  protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
		  throws MCDException
  {
    MCDRequestParameter requestParameter = null;

    logger.trace("Entering getRequestParameter(...).");
    // Searches from the request's top-level parameters, including nested ones, and returns null
    // when the name is not found.
    requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }

  /**
   * Updates the protocol parameters by executing the protocol parameter set and logs the outcome.
   *
   * @param pProtocolParameterSet
   *            The protocol parameters to update.
   *
   */
  protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet)
  {
    MCDResult result = null;
    int diagComprimitiveState = 0;

    logger.trace("Entering updateProtocolParameters(...).");
    try
    {
      // This method never throws. Every failure is logged and ends the method early, so the caller
      // cannot tell whether the update succeeded.
      result = pProtocolParameterSet.executeSync();
    }
    catch (MCDException mcde)
    {
      logger.error("Error executing MCDProtocolParameterSet.");
      logger.logThrowable(mcde);
      return;
    }
    try
    {
      diagComprimitiveState = pProtocolParameterSet.getState();
    }
    catch (MCDException mcde)
    {
      logger.error("Error determining comprimitive state of protocol parameter set.");
      logger.logThrowable(mcde);
      return;
    }
    // The state is logged before the result is checked, so it appears in the log even when the
    // result holds an error.
    logger.info("Current state of protocol parameter set is: "+ McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
    // A null result is handled by reading the errors collected on the parameter set itself.
    if (result != null)
    {
      // Starts as true, but an exception while reading the flag returns before the value is used.
      boolean resultHasError = true;

      try
      {
        resultHasError = result.hasError();
      }
      catch (MCDException mcde)
      {
        logger.error("Error determining if result has an error.");
        logger.logThrowable(mcde);
        return;
      }
      if (resultHasError)
      {
        MCDError error = null;

        logger.debug("Error updating protocol parameters: Result has error.");
        try
        {
          error = result.getError();
        }
        catch (Exception e)
        {
          logger.error("Error getting error from result.");
          logger.logThrowable(e);
          return;
        }
        logger.logMcdError(error);
      }
      else
      {
        // -1 is only the initial value. An exception while reading the state returns before it is
        // logged.
        int executionState = -1;

        try
        {
          executionState = result.getResultState().getExecutionState();
        }
        catch (MCDException mcde)
        {
          logger.error("Error getting execution state from result state.");
          logger.logThrowable(mcde);
          return;
        }
        logger.debug("Success updating protocol parameters.");
        logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
      }
    }
    else
    {
      MCDErrors errors = null;
      MCDError error = null;
      long numberOfErrors = 0;

      // A null result from executeSync is treated as an interface fault rather than as success.
      logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
      try
      {
        errors = pProtocolParameterSet.getErrors();
      }
      catch (MCDException mcde)
      {
        logger.error("Error getting errors from MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      try
      {
        numberOfErrors = errors.getCount();
      }
      catch (MCDException mcde)
      {
        logger.error("Error determining number of errors of MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      // Every collected error is logged. An exception while reading one error stops the loop, so
      // the errors after it are not logged.
      for (long i = 0; i < numberOfErrors; ++i)
      {
        try
        {
          error = errors.getItemByIndex(i);
        }
        catch (MCDException mcde)
        {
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
   * Updates the session timings.
   *
   * @param pProtocolParameterSet
   *            The protocol parameters to set.
   * @param pStandTiminP2Serve
   *            Standard timing P2 server (Bus Time [ms])
   * @param pExtenTiminP2Serve
   *            Extended timing P2 server (Bus Time [ms])
   *
   * @throws MCDException
   *             If a MCDException occurred while retrieving or setting the protocol parameters.
   *
   * @return The {@link AbstractJob.JobStatus} which indicates which error occurred.
   */
  protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet,
                                                       long pStandTiminP2Serve,
                                                       long pExtenTiminP2Serve)
		  throws MCDException
  {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    // these values are in microseconds with the PDU API, in milliseconds otherwise
    int canTransmissionTime = 0;
    int p2CanServer = 0;
    int p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");
    try
    {
      // Values must be fetched from the interface before any read, so the timings and transmission
      // time used below are current. A failure here returns EXCEPTION_CAUGHT instead of throwing,
      // while MCDExceptions from the later reads and writes propagate to the caller.
      pProtocolParameterSet.fetchValuesFromInterface();
    }
    catch (MCDException mcde)
    {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    if (isPduApiUsed)
    {
      // When timing modification is enabled, nothing is written on the PDU path. The current
      // values are only read back and logged below.
      if (!isModifyTimingEnabled)
      {
        // get all needed times for calculation of new session timings
        canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
        // set new session timings
        p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack .shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
        // With the PDU API the timings are in microseconds, so the millisecond inputs are scaled
        // by 1000 before the transmission time is added. For example, 50 ms with a transmission
        // time of 1000 µs gives 50 * 1000 + 1000 = 51000 µs.
        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from "+ p2CanServer + " \u00B5s to "+ (pStandTiminP2Serve * 1000 + canTransmissionTime) +" \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);
        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from "+ p2StarCanServer + " \u00B5s to "+ (pExtenTiminP2Serve * 1000 + canTransmissionTime) +" \u00B5s.");
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);        
      }
      // print session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to "+ p2CanServer + " \u00B5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to "+ p2StarCanServer + " \u00B5s.");
    }
    else
    {
      // get all needed times for calculation of new session timings
      canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
      // set new session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      // Without the PDU API everything stays in milliseconds, so no scaling is applied. For
      // example, 50 ms plus a transmission time of 1 ms gives 51 ms. isModifyTimingEnabled is not
      // consulted on this path, so the timings are always written here.
      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);
      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);
      // print session timings
      p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }
    logger.trace("Leaving updateSessionTimings(...).");
    return currentJobStatus;
  }
  
  
  /**
   * Sets the RepeatReqCount for the CPApp.
   * @param pNumberOfRepetitions Number of repetitions a request should be repeated
   * @throws MCDException If the repetition counter could not be set.
   */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException 
  {    
    logger.trace("Entering setRepeatRequestCounter(...).");
    try
    {
      // The repetition counter has a different name depending on whether the PDU API is used. Both
      // names are written to the protocolParameterSet field, which must be assigned before this
      // call.
      if (isPduApiUsed)
      {
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      }
      else
      {
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
    }
    catch (MCDException mcde)
    {
      logger.error("Error updating the repetition counter!");
      // The failure is logged and then rethrown unchanged, so the caller still has to handle it.
      throw mcde;
    }
    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
    logger.trace("Leaving setRepeatRequestCounter(...).");    
  }
}
