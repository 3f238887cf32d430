package com.evrirel.mcd.joblibrary.uds.jobs.mcd;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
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
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Builds UDS request services for communication control, DTC setting control and the upload
 * sequence (requestUpload, transferData, requestTransferExit), and adjusts the P2 timings of a
 * protocol parameter set. The builders only create and fill an MCDService and never execute it.
 * logger, isPduApiUsed, isMcd300Interface, vendorSpecific and protocolStack are inherited, not
 * declared here.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl {
	/**
	 * Flag checked by {@link #updateSessionTimings(MCDProtocolParameterSet, long, long)}.<br>
	 * When set, the P2 and P2* protocol parameters are not written
	 * on the PDU-API path; their current values are only read and logged.
	 */
	protected boolean isModifyTimingEnabled = false;

	/**
	 * communicationControl(...)<br>
	 * <br>
	 * The variant of the service is chosen depending
	 * on the parameter <tt>pControlType</tt>.
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pSuppressResponse
	 *	A boolean indication if the "Suppress positive response message
	 *	indication bit" shall be set or not.<br>
	 * @param pControlType
	 * 	Indicates the "Enable Rx And Tx", "Enable Rx And Disable Tx",
	 * 	"Disable Rx And Enable Tx" or "Disable Rx And Tx" variant
	 * 	of the controlType of the communicationControl.
	 * @param pCommunicationType
	 *	The value of the "communicationType bits 0-1" parameter.
	 * @param pSubnetNumber
	 *	The value of the "communicationType bits 4-7" parameter.
	 * @return
	 * 	The MCDService to be executed.
	 * @throws MCDException
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType, String pSubnetNumber) throws MCDException {
		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");

		// Service - controlType
		if (pControlType.equalsIgnoreCase("Enable Rx And Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Disable Rx And Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
		} else {
			// Any text other than the four phrases, compared case-insensitively, ends here before
			// a service exists. A null pControlType fails earlier, with a NullPointerException at
			// the first comparison.
			throw new IllegalArgumentException("Invalid controlType.");
		}

		// Parameter - SPRMIB
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);

		// Parameter - communicationType
		setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);

		// Parameter - subnetNumber
		setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		logger.trace("Leaving communicationControl(...).");
		return communicationControl;
	}

	/**
	 * controlDTCSetting(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pSuppressResponse
	 *	A boolean indication if the "Suppress positive response message
	 *	indication bit" shall be set or not.<br>
	 * @param pDtcSettingType
	 * 	The value of the DTCSettingType parameter.
	 * @return
	 * 	The MCDService for the controlDTCSetting.
	 * @throws MCDException
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDtcSettingType) throws MCDException {
		MCDService controlDtcSetting = null;

		logger.trace("Entering controlDtcSetting(...).");

		controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");

		// Parameter - SPRMIB
		setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);

		// Parameter - DTCSettingType
		setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);

		logger.trace("Leaving controlDtcSetting(...).");
		return controlDtcSetting;
	}

	/**
	 * requestUpload(...)<br>
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pCompressionMethod
	 *	Indicates the value of the compressionMethod parameter
	 *	of the service.
	 * @param pEncryptionMethod
	 *	Indicates the value of the encryptingMethod parameter
	 *	of the service.
	 * @param pLengthFormatIdentifier
	 *	The length (number of bytes) of the memorySize.
	 *	The lengthFormatIdentifier parameter is set to this value times 8.
	 *	If it is 0, no memorySize is set.
	 * @param pAddressFormatIdentifier
	 *	The length (number of bytes) of the memoryAddress.
	 *	The addressFormatIdentifier parameter is set to this value times 8.
	 *	If it is 0, no memoryAddress is set.
	 * @param pMemoryAddress
	 *	Indicates the value of the memoryAddress parameter
	 *	of the service, converted to <tt>pAddressFormatIdentifier</tt> bytes.
	 * @param pMemorySize
	 *	Indicates the value of the memorySize parameter
	 *	of the service, converted to <tt>pLengthFormatIdentifier</tt> bytes.
	 * @return
	 * 	The MCDService for the requestUpload service.
	 * @throws MCDException
	 */
	protected MCDService requestUpload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod, byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
		MCDService requestUpload = null;

		logger.trace("Entering requestUpload(...).");

		requestUpload = createService(pLogicalLink, "DiagnServi_RequeUploa");

		// Parameter - compressionMethod
		setRequestParameterString(requestUpload, "Param_ComprMetho", pCompressionMethod);

		// Parameter - encryptionMethod
		setRequestParameterString(requestUpload, "Param_EncryMetho", pEncryptionMethod);

		// Parameter - lengthFormatIdentifier
		setLengthFormatIdentifier(requestUpload, (byte) (pLengthFormatIdentifier * 8));

		// Parameter - addressFormatIdentifier
		setAddressFormatIdentifier(requestUpload, (byte) (pAddressFormatIdentifier * 8));

		// Address and size bytes are written only for a positive count, so 0 or a negative count
		// leaves the parameter untouched. With an address count of 4 and a length count of 2, the
		// identifiers are 32 and 16, memoryAddress gets 4 bytes and memorySize gets 2.
		if (pAddressFormatIdentifier > 0) {
			// Parameter - memoryAddress
			setMemoryAddress(requestUpload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
		}

		// Same rule as for the address: memorySize is set only when pLengthFormatIdentifier is
		// positive.
		if (pLengthFormatIdentifier > 0) {
			// Parameter - memorySize
			setMemorySize(requestUpload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
		}

		logger.trace("Leaving requestUpload(...).");
		return requestUpload;
	}

	/**
	 * transferData(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pBlockSequenceCounter
	 *	Indicates the value of the blockSequenceCounter parameter
	 *	of the service.
	 * @param pTransferRequestParameterRecord
	 *	Indicates the value of the transferRequestParameterRecord parameter
	 *	of the service.
	 * @return
	 * 	The MCDService for the transferData service.
	 * @throws MCDException
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink, byte pBlockSequenceCounter, byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering transferData(...).");

		MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");

		// Parameter - blockSequenceCounter
		setBlockSequenceCounter(transferData, pBlockSequenceCounter);

		// Parameter - transferRequestParameterRecord
		setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);

		logger.trace("Leaving transferData(...).");
		return transferData;
	}

	/**
	 * requestTransferExit(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @return
	 * 	The MCDService for the requestTransferExit service.
	 * @throws MCDException
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
		logger.trace("Entering requestTransferExit(...).");

		MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");

		logger.trace("Leaving requestTransferExit(...).");
		return requestTransferExit;
	}

	/**
	 * Set the "Suppress positive response message indication bit"
	 * for the given MCDService.
	 * 
	 * @param pService 
	 *	The MCDService for which the "Suppress positive response
	 *	message indication bit" shall be set.<br>
	 * @param pValue
	 *	A Boolean indication if the "Suppress positive response
	 *	message indication bit" shall be set.<br>
	 *	<ul>
	 *	<li>True: The bit will be set.</li>
	 *	<li>False: The bit will not be set.</li>
	 *	</ul>
	 * @throws MCDException
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");

		// The parameter receives "TRUE" or "FALSE" in every case. A null pValue throws
		// NullPointerException here, before anything is set.
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());

		// On an MCD-3 00 interface the SPR flag is additionally
		// set through the vendor specific extension.
		if (pValue == Boolean.TRUE && isMcd300Interface) {
			// The vendor extension is called only for true on an MCD-3 00 interface; false makes
			// no vendor call.
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}

		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * Set a specific "addressFormatIdentifier" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "addressFormatIdentifier"
	 *	shall be set.
	 * @param pAddressFormatIdentifier
	 *	The value for the "addressFormatIdentifier" parameter.
	 * @throws MCDException
	 */
	protected void setAddressFormatIdentifier(MCDDiagService pService, byte pAddressFormatIdentifier) throws MCDException {
		// The byte is widened with its sign, so a negative value reaches setUint32 as a negative
		// long. requestUpload keeps it non-negative only for counts 0 to 15.
		logger.trace("Entering setAddressFormatIdentifier(...).");

		// Set the parameter value
		setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);

		logger.trace("Leaving setAddressFormatIdentifier(...).");
	}

	/**
	 * Set a specific "lengthFormatIdentifier" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "lengthFormatIdentifier"
	 *	shall be set.
	 * @param pLengthFormatIdentifier
	 *	The value for the "lengthFormatIdentifier" parameter.
	 * @throws MCDException
	 */
	protected void setLengthFormatIdentifier(MCDDiagService pService, byte pLengthFormatIdentifier) throws MCDException {
		// The same sign widening applies as in setAddressFormatIdentifier.
		logger.trace("Entering setLengthFormatIdentifier(...).");

		// Set the parameter value
		setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);

		logger.trace("Leaving setLengthFormatIdentifier(...).");
	}

	/**
	 * Set a specific "memoryAddress" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "memoryAddress"
	 *	shall be set.
	 * @param pMemoryAddress
	 *	The value for the "memoryAddress" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setMemoryAddress(MCDDiagService pService, byte[] pMemoryAddress) throws MCDException {
		// Param_MemorAddre is found with getItemByName on the top level of the request only, not
		// by the recursive search used by the other setters.
		byte[] memoryAddressToSet = null;

		logger.trace("Entering setMemoryAddress(...).");

		memoryAddressToSet = pMemoryAddress;

		// Get the corresponding request parameter.
		MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");

		// Create the new MCDValue to be set into the
		// corresponding request parameter.
		MCDValue memoryAddress = param_memoryAddress.createValue();
		memoryAddress.setBytefield(memoryAddressToSet);
		param_memoryAddress.setValue(memoryAddress);

		logger.trace("Leaving setMemoryAddress(...).");
	}

	/**
	 * Set a specific "memorySize" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "memorySize"
	 *	shall be set.
	 * @param pMemorySize
	 *	The value for the "memorySize" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setMemorySize(MCDDiagService pService, byte[] pMemorySize) throws MCDException {
		// Like setMemoryAddress, this looks up Param_MemorSize on the top level of the request
		// only.
		logger.trace("Entering setMemorySize(...).");

		// Get the corresponding request parameter.
		MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");

		// Create the new MCDValue to be set into the
		// corresponding request parameter.
		MCDValue value_memorySize = param_memorySize.createValue();
		value_memorySize.setBytefield(pMemorySize);
		param_memorySize.setValue(value_memorySize);

		logger.trace("Leaving setMemorySize(...).");
	}

	/**
	 * Set the "blockSequenceCounter" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "blockSequenceCounter"
	 *	shall be set.
	 * @param pBlockSequenceCounter
	 *	The value for the "blockSequenceCounter" parameter as a byte.
	 * @throws MCDException
	 */
	protected void setBlockSequenceCounter(MCDDiagService pService, byte pBlockSequenceCounter) throws MCDException {
		logger.trace("Entering setBlockSequenceCounter(...).");

		// Pass the counter as an unsigned value.
		setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0x000000FF);

		logger.trace("Leaving setBlockSequenceCounter(...).");
	}

	/**
	 * Set a specific "transferRequestParameterRecord" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "transferRequestParameterRecord"
	 *	shall be set.
	 * @param pTransferRequestParameterRecord
	 *	The value for the "transferRequestParameterRecord" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setTransferRequestParameterRecord(MCDDiagService pService, byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering setTransferRequestParameterRecord(...).");

		setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);

		logger.trace("Leaving setTransferRequestParameterRecord(...).");
	}

	/**
	 * Set the given UInt32 value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The long value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		// getItemByName looks only at the top level. Unlike the MCDDiagComPrimitive overload,
		// nested parameters are not searched.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		value = requestParameter.createValue();

		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}

	/**
	 * Set the given UInt32 value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The long value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws MCDException {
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
	 * Set the given String value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The string value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue) throws MCDException {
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
	 * Set the given String value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The string value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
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
	 * Set the given byte array value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The byte array value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue) throws MCDException {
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
	 * Set the given byte array value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The byte array value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue) throws MCDException {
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
	 * Get a MCDRequestParameter from an MCDRequestParameters object.<br>
	 * <br>
	 * The MCDRequestParameters shall contain a MCDRequestParameter whose
	 * SHORT-NAME matches the argument pRequestParameterName.<br>
	 * If none is found on the top level, nested MCDRequestParameters
	 * are searched recursively.<br>
	 * <br>
	 * The function returns when the first matching MCDRequestParameter object
	 * is found.<p>
	 * 
	 * <b>WARNING: MCDRequestParameter SHORT-NAMEs are not checked for
	 * uniqueness.</b>
	 * 
	 * @param pRequestParameters 
	 * 	The MCDRequestParameters object to search for the MCDRequestParameter.
	 * @param pRequestParameterName
	 *	The case-sensitive SHORT-NAME of the MCDRequestParameter to find.
	 * @return
	 * 	The first MCDRequestParameter found whose SHORT-NAME matches
	 * 	the argument pRequestParameterName, or null if there is none.
	 * @throws MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		long numberOfRequestParameters = 0;

		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameter requestParameter = null;
		MCDRequestParameters requestSubParameters = null;

		logger.debug("Getting request parameter: " + pRequestParameterName);

		numberOfRequestParameters = pRequestParameters.getCount();

		// Try to find the request parameter with SHORT-NAME
		// pRequestParameterName.
		try {
			// An MCDException from getItemByIndex or getShortName ends this flat scan early but is
			// only logged. The nested search below still runs, and exceptions raised there are not
			// caught.
			for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);

				// Check if the current request parameter has the
				// searched SHORT-NAME.
				if (currentRequestParameter.getShortName().equals(pRequestParameterName)) {
					requestParameter = currentRequestParameter;
				}
			}
		} catch(MCDException mcde) {
			logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
			logger.logThrowable(mcde);
		}

		// Search in nested MCDRequestParameters,
		// if no request parameter has been found.
		if (requestParameter == null) {
			// The search is depth-first: each nested set, including its own nested sets, is
			// searched completely before the next sibling, and the first hit ends the loop. If
			// nothing matches anywhere the result is null. The setters in this class call
			// createValue on it directly, so an unknown name ends in a NullPointerException.
			for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);

				// Only parameters of type 17 are searched for nested parameters.
				if (currentRequestParameter.getType() == 17) {
					requestSubParameters = currentRequestParameter.getParameters();
					
					requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
				}
			}
		}

		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
	 * Get a MCDRequestParameter from a given MCDDiagComPrimitive.<br>
	 * 
	 * @param pDiagComPrimitive
	 * 	The MCDDiagComPrimitive to search for the MCDRequestParameter.
	 * @param pRequestParameterName
	 *	The case-sensitive SHORT-NAME of the MCDRequestParameter to find.
	 * @return
	 * 	The first MCDRequestParameter found whose SHORT-NAME matches
	 * 	the argument pRequestParameterName, or null if there is none.
	 * @throws MCDException
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
	 * Update the protocol parameters of a given MCDProtocolParameterSet.<br>
	 * <br>
	 * Executes the given MCDProtocolParameterSet object and logs
	 * its state, its result and any errors.<br>
	 * 
	 * @param pProtocolParameterSet 
	 * 	The MCDProtocolParameterSet object to update.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// This method never throws. Every failure is logged and returns early, which also skips
		// the remaining logging and the closing trace. Only executeSync changes anything; the rest
		// reads state, result and errors back for the log.
		MCDResult result = null;
		int diagComprimitiveState = 0;

		logger.trace("Entering updateProtocolParameters(...).");

		// Execute the MCDProtocolParameterSet.
		try {
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}

		try {
			// Read the state and write a log entry.
			diagComprimitiveState = pProtocolParameterSet.getState();
		} catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}

		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		// Check the result.
		if (result != null) {
			boolean resultHasError = true;
			try {
				resultHasError = result.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}

			if (resultHasError) {
				MCDError error = null;

				logger.debug("Error updating protocol parameters: Result has error.");
				try {
					error = result.getError();
				} catch (Exception e) {
					logger.error("Error getting error from result.");
					logger.logThrowable(e);
					return;
				}
				logger.logMcdError(error);
			} else {
				// -1 is never decoded, because a failed read returns before the log line.
				int executionState = -1;

				// Read the state and write a log entry.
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
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;

			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");

			// Without a result, the errors are taken from the parameter set itself.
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
			
			// The first index that cannot be read ends the loop, so errors after it are not
			// logged.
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
	 * Update the session timings P2 and P2* in the given
	 * <code>pProtocolParameterSet</code>.<br>
	 * <br>
	 * With the PDU-API the values are written in microseconds and only if
	 * {@link #isModifyTimingEnabled} is not set; otherwise they are written
	 * in milliseconds to <code>ResponseTimeout</code> and
	 * <code>RC78ResponseTimeout</code>. In both cases the CAN transmission
	 * time is added.
	 * 
	 * @param pProtocolParameterSet
	 * 	The MCDProtocolParameterSet to which the timing updates are written.
	 * @param pStandTiminP2Serve
	 * 	The new P2 value in milliseconds.
	 * @param pExtenTiminP2Serve
	 * 	The new P2* value in milliseconds.
	 * @return
	 * 	NO_ERROR, or EXCEPTION_CAUGHT if the values could not be fetched
	 * 	from the interface.
	 * @throws MCDException
	 */
	protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) throws MCDException {
		// Nothing below reassigns this, so a run that gets past the fetch returns NO_ERROR. The
		// method only changes values in the set and never executes it.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		// Needed for retrieving P2_CAN_Server values.
		int canTransmissionTime = 0;
		int p2CanServer = 0;
		int p2StarCanServer = 0;

		logger.trace("Entering updateSessionTimings(...).");

		// Fetch the current protocol parameter values from the interface.
		try {
			// Fetching first makes the "from" values in the log those of the interface. A failure
			// here is the only case that returns EXCEPTION_CAUGHT; later MCDExceptions from
			// reading or writing parameters propagate to the caller.
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// isModifyTimingEnabled is consulted only on this branch. The other branch always writes
		// both timings.
		if (isPduApiUsed) {
			// Write both, P2_CAN_Server and P2*_CAN_Server.
			if (!isModifyTimingEnabled) {
				// Get the current values
				canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				// The uint32 values are cast to int, so anything above Integer.MAX_VALUE turns
				// negative. Only canTransmissionTime enters the sums; the other two are used for
				// logging.
				p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

				// Write new P2_CAN_Server.
				logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " µs to " + ((pStandTiminP2Serve * 1000) + canTransmissionTime) + " µs.");
				// P2 arrives in milliseconds but these parameters are logged in microseconds, so
				// it is scaled by 1000 before the transmission time is added. For example, 50 ms
				// with 1000 µs gives 51000 µs.
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, ((pStandTiminP2Serve * 1000) + canTransmissionTime));

				// Write new P2*_CAN_Server.
				logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " µs to " + ((pExtenTiminP2Serve * 1000) + canTransmissionTime) + " µs.");
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, ((pExtenTiminP2Serve * 1000) + canTransmissionTime));
			}

			// Read resulting Timings from parameter set
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

			// Show resulting P2_CAN_Server.
			logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer  + " µs.");
			logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " µs.");
		} else {
			// Get the current values
			canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Write new P2_CAN_Server.
			logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
			// On this path the values stay in milliseconds and are only offset: 50 ms with a
			// transmission time of 2 gives 52 ms.
			setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", (pStandTiminP2Serve + canTransmissionTime));

			// Write new P2*_CAN_Server.
			logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", (pExtenTiminP2Serve + canTransmissionTime));

			// Read resulting Timings from parameter set
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Show resulting P2_CAN_Server.
			logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
			logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
		}

		logger.trace("Leaving updateSessionTimings(...).");
		return currentJobStatus;
	}
}
