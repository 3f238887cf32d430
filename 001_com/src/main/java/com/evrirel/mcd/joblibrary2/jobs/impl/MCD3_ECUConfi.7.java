package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * The builders here only create MCDServices and set their request parameters; none of them
 * executes a service, so sending and reading results is left to the caller.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	/**
	 * Creates the MCDService "DiagnServi_RoutiContrStartRoutiImmedRoutiResul" and
	 * prepares it for calculation of integrity validation data.
	 * 
	 * @param pLogicalLink
	 *            the logical link.
	 * @param pCalculationType
	 *            the calculation type to use.
	 * @return the MCDService "DiagnServi_RoutiContrStartRoutiImmedRoutiResul".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService routineControlStartRoutineCalculateIntegrityValidationData(MCDLogicalLink pLogicalLink,
			String pCalculationType) throws MCDException {
		final String CLASS_METHOD = "routineControlStartRoutineCalculateIntegrityValidationData(...)";
		MCDService routineControl = null; // Return value.
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineIdAndContrOpt = null;
		MCDRequestParameters params_routineIdAndContrOpt = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Create MCDService.
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiImmedRoutiResul");
		// A null from createService is passed straight to the caller, and nothing is deregistered
		// because no service exists yet.
		if(routineControl == null) {
			return routineControl;
		}
		
		// Get MCDRequest.
		try {
			request = routineControl.getRequest();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrStartRoutiImmedRoutiResul\".");
			logger.logThrowable(mcde);
			
			// Every failure after the service exists deregisters it from mcdObjectManager before
			// returning null, so a half-prepared primitive is not left managed. A failure of the
			// removal itself is only logged and null is still returned.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get MCDRequestParameters.
		try {
			requestParameters = request.getRequestParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrStartRoutiImmedRoutiResul\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get MCDRequestParameter.
		try {
			param_routineIdAndContrOpt = requestParameters.getItemByName("Param_RoutiIdentAndRoutiContrOptio");
		} catch (MCDException mcde) {
			logger.fatal("Error getting request parameter \"Param_RoutiIdentAndRoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get parameters of MCDRequestParameter.
		try {
			params_routineIdAndContrOpt = param_routineIdAndContrOpt.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameters for \"Param_RoutiIdentAndRoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Set Param_RoutiIdent.
		setRequestParameterString(params_routineIdAndContrOpt, "Param_RoutiIdent", "Calculate_integrity_validation_data");
		
		// Get Param_RoutiContrOptio.
		try {
			// The struct entry is selected by the same key string that was just written to
			// Param_RoutiIdent, so both must be changed together.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(
					params_routineIdAndContrOpt, "Param_RoutiContrOptio",
					"Calculate_integrity_validation_data");
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Get parameters of Param_RoutiContrOptio.
		try {
			// Param_TypeOfCalcu is a member of the selected table entry, so it can only be set
			// after that entry has been resolved above.
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (MCDException mcde2) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			
			return null;
		}
		
		// Set Param_TypeOfCalcu.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfCalcu", pCalculationType);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return routineControl;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_RequeDownl" and sets the given parameters.
	 * Without the MCD-20002 interface the MCDService "DiagnServi_RequeDownlMCD20001" is tried first.
	 * 
	 * @param pLogicalLink
	 *            the logical link.
	 * @param pCompressionMethod
	 *            the compression method. <code>null</code> if it should not be set.
	 * @param pEncryptionMethod
	 *            the encryption method. <code>null</code> if it should not be set.
	 * @param pLengthFormatIdentifier
	 *            the length format identifier.
	 * @param pAddressFormatIdentifier
	 *            the address format identifier.
	 * @param pMemoryAddress
	 *            the memory address.
	 * @param pMemorySize
	 *            the memory size.
	 * @return the MCDService "DiagnServi_RequeDownl".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService requestDownload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod,
			byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
		final String CLASS_METHOD = "requestDownload(...)";
		MCDService requestDownload = null; // Return value.
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// With MCD-20002 only "DiagnServi_RequeDownl" is used. Otherwise the MCD20001 variant is
		// tried first, and only an MCDException from that attempt leads to the plain service.
		if(isMcd20002Interface) {
			requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
		} else {
			try {
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
			} catch (MCDException mcde) {
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
			}
		}
		
		if(pCompressionMethod != null) {
			setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
		}
		
		if(pEncryptionMethod != null) {
			setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
		}
		
		if(isMcd20002Interface) {
			// On MCD-20002 the identifier is sent scaled by 8, e.g. 4 becomes 32. The byte cast
			// wraps from 16 upward, e.g. 16 * 8 = 128 becomes -128.
			setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier * 8));
		} else {
			setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);
		}
		
		if(isMcd20002Interface) {
			setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier * 8));
		} else {
			setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);
		}
		
		// Address and size always use the unscaled identifier as the length argument, whichever
		// interface is active. An identifier of 0 or below leaves Param_MemorAddre unset.
		if(pAddressFormatIdentifier > 0) {
			setMemoryAddress(requestDownload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
		}
		
		// Same rule for the size: an identifier of 0 or below leaves Param_MemorSize unset.
		if(pLengthFormatIdentifier > 0) {
			setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestDownload;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_TransData" and sets the given parameters.
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @param pBlockSequenceCounter
	 *             the block sequence counter.
	 * @param pTransferRequestParameterRecord
	 *             the transfer request parameter record.
	 * @return the MCDService "DiagnServi_TransData".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink, byte pBlockSequenceCounter, byte[] pTransferRequestParameterRecord) throws MCDException {
		final String CLASS_METHOD = "transferData(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");
		
		// Set blockSequenceCounter.
		setBlockSequenceCounter(transferData, pBlockSequenceCounter);
		
		// Set transferRequestParameterRecord.
		setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return transferData;
	}
	
	
	/**
	 * Creates the MCDService "DiagnServi_RequeTransExit".
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @return the MCDService "DiagnServi_RequeTransExit".
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
		final String CLASS_METHOD = "requestTransferExit(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestTransferExit;
	}
	
	
	/**
	 * Creates the ECU reset MCDService of the given reset type.
	 * 
	 * @param pLogicalLink
	 *             the logical link.
	 * @param pSuppressResponse
	 *             the suppress response flag; must not be null, it is not applied to the service.
	 * @param pResetType
	 *             the reset type to execute.
	 * @return the ECU reset MCDService.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected MCDService ecuReset(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pResetType) throws MCDException {
		final String CLASS_METHOD = "ecuReset(...)";
		MCDService ecuReset = null; // return value
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Create ECUReset MCDService of the given type.
		if(pResetType.equals("Hard Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
		} else if(pResetType.equals("Key Off On Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
		} else if(pResetType.equals("Soft Reset")) {
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
		} else {
			// Reset types are matched exactly and case-sensitively, and an unknown type throws
			// before any service is created. A null reset type throws NullPointerException here.
			throw new IllegalArgumentException("Invalid resetType.");
		}
		
		// The suppress response flag is only dereferenced here, the bit is not set.
		pSuppressResponse.hashCode();
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return ecuReset;
	}
	
	
	/**
	 * Sets the suppress positive response indication bit with the request parameter
	 * "Param_SupprPositRespoMessaIndicBit" and, if the value is TRUE, additionally on
	 * the MCD-3 300 interface via the vendor specific plug-in.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pValue
	 *             the value to set.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
		final String CLASS_METHOD = "setSuppressPosRspMsgIndicationBit(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The parameter receives "TRUE" or "FALSE". A null value throws NullPointerException
		// before anything is set.
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
		
		// This is an identity comparison, so only the shared Boolean.TRUE instance (autoboxed true
		// or Boolean.valueOf) enables the vendor flag, and only on the MCD-3 300 interface.
		if(pValue == Boolean.TRUE && isMcd300Interface) {
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the address format identifier.
	 * 
	 * @param pService
	 *              the MCDService.
	 * @param pAddressFormatIdentifier
	 *              the address format identifier.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setAddressFormatIdentifier(MCDService pService, byte pAddressFormatIdentifier) throws MCDException {
		final String CLASS_METHOD = "setAddressFormatIdentifier(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The byte is widened to long with its sign, with no 0xFF mask as in
		// setBlockSequenceCounter. For example, (byte) 0x80 arrives as -128.
		setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the length format identifier.
	 * 
	 * @param pService
	 *              the MCDService.
	 * @param pLengthFormatIdentifier
	 *              the length format identifier.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier) throws MCDException {
		final String CLASS_METHOD = "setLengthFormatIdentifier(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the memory address.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pMemoryAddress
	 *             the memory address.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress) throws MCDException {
		final String CLASS_METHOD = "setMemoryAddress(...)";
		byte[] memoryAddressToSet = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		memoryAddressToSet = pMemoryAddress;
		
		// Set request parameter "Param_MemorAddre"
		MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
		MCDValue memoryAddress = param_memoryAddress.createValue();
		memoryAddress.setBytefield(memoryAddressToSet);
		param_memoryAddress.setValue(memoryAddress);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the memory size.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pMemorySize
	 *             the memory size.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setMemorySize(MCDService pService, byte[] pMemorySize) throws MCDException {
		final String CLASS_METHOD = "setMemorySize(...)";
		byte[] memorySizeToSet = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		memorySizeToSet = pMemorySize;
		
		MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
		MCDValue memorySize = param_memorySize.createValue();
		memorySize.setBytefield(memorySizeToSet);
		param_memorySize.setValue(memorySize);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the block sequence counter.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pBlockSequenceCounter
	 *             the block sequence counter.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter) throws MCDException {
		final String CLASS_METHOD = "setBlockSequenceCounter(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// The mask turns the signed byte into 0..255, e.g. (byte) 0xFF = -1 is set as 255.
		setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets the transfer request parameter record.
	 * 
	 * @param pService
	 *             the MCDService.
	 * @param pTransferRequestParameterRecord
	 *             the transfer request parameter record.
	 * @throws MCDException
	 *             a serious error occurred.
	 */
	protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord) throws MCDException {
		final String CLASS_METHOD = "setTransferRequestParameterRecord(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type uint32.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue) throws MCDException {
		// Unlike the other setters, this overload looks up only the direct parameters by name and
		// does not search inside structure parameters.
		final String CLASS_METHOD = "setRequestParameterUint32(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setUint32(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type uint32.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterUint32(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setUint32(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type string.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue) throws MCDException {
		// getRequestParameter returns null for an unknown name, and createValue is then called on
		// it, so an unknown name ends in NullPointerException. The same applies to every setter
		// that uses getRequestParameter.
		final String CLASS_METHOD = "setRequestParameterString(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setValueAsString(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type string.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterString(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		logger.debug("Setting parameter to: " + pValue);
		// The value is logged before it is set, so it appears in the debug log even if
		// setValueAsString fails.
		value.setValueAsString(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type bytefield.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterBytefield(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setBytefield(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Sets a request parameter of type bytefield.
	 * 
	 * @param pDiagComPrimitive
	 *              the MCDDiagComPrimitive whose request parameter should be set.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @param pValue
	 *              the value to set.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue) throws MCDException {
		final String CLASS_METHOD = "setRequestParameterBytefield(...)";
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Get MCDRequestParamter.
		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		
		// Create MCDValue.
		value = requestParameter.createValue();
		
		// Set MCDValue.
		value.setBytefield(pValue);
		
		// Set MCDRequestParameter.
		requestParameter.setValue(value);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
	
	/**
	 * Gets a specific MCDRequestParamter. Searches the given MCDRequestParamters for a
	 * matching SHORT-NAME and, if none matches, the sub parameters of structure parameters.
	 * 
	 * @param pRequestParameters
	 *              the MCDRequestParameters whose part is the MCDRequestParameter.
	 * @param pRequestParameterName
	 *              the SHORT-NAME of the MCDRequestParameter.
	 * @return the MCDRequestParameter, <code>null</code> if not found.
	 * @throws MCDException
	 *              a serious error occurred.
	 */
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		final String CLASS_METHOD = "getRequestParameter(...)";
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Search order: first the direct parameters, then depth-first through structure
		// parameters. The first match wins, so a direct parameter hides a nested one of the same
		// name.
		long numberOfRequestParameters = 0;
		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameter requestParameter = null; // return value
		MCDRequestParameters requestSubParameters = null;
		
		numberOfRequestParameters = pRequestParameters.getCount();
		
		// Look for request parameter which is directly attached to the service.
		try {
			// The loop condition stops at the first match, so later duplicates with the same
			// SHORT-NAME are never reached.
			for(long i=0; i<numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);
				if(currentRequestParameter.getShortName().equals(pRequestParameterName)) {
					requestParameter = currentRequestParameter;
				}
			}
		} catch (MCDException mcde) {
			// An exception ends the direct scan early without failing, and any parameters after
			// the failing index are then only searched through the structure pass.
			logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!"); // Do not fail, but register exception in log.
			logger.logThrowable(mcde);
		}
		
		// If request parameter was not found, look for sub parameters of structure parameters (type 17).
		if(requestParameter == null) {
			// Unlike the direct scan, exceptions thrown in this pass, including from the recursive
			// calls, propagate to the caller.
			for(long i=0; i<numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);
				if(currentRequestParameter.getType() == 17) {
					requestSubParameters = currentRequestParameter.getParameters();
					// The recursion descends into nested structures to any depth, and a null
					// result lets the loop continue with the next structure.
					requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
				}
			}
		}
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestParameter;
	}
	
	
	/**
	 * Gets the request parameter with the specified name from the MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive
	 *               the MCDDiagComPrimitive.
	 * @param pRequestParameterName
	 *               the name of the MCDRequestParameter.
	 * @return the MCDRequestParameter.
	 * @throws MCDException
	 *              a serious error occured.
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		final String CLASS_METHOD = "getRequestParameter(...)";
		MCDRequestParameter requestParameter = null; // Return value.
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		logger.debug("Getting request parameter: " + pRequestParameterName);
		
		requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(),pRequestParameterName);
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
		
		return requestParameter;
	}
	
	
	/**
	 * Executes the MCDProtocolParameterSet and logs its state, result and errors.
	 * 
	 * @param pProtocolParameterSet
	 *            the MCDProtocolParameterSet to update.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// The method never throws. Every failure is logged and ends it early, which also skips the
		// "Leaving" trace.
		final String CLASS_METHOD = "updateProtocolParameters(...)";
		MCDResult result = null;
		int diagComprimitiveState = 0;
		
		logger.trace("Entering " + CLASS_METHOD + ".");
		
		// Execute MCDProtocolParameterSet.
		try {
			// The state is only read after a successful execution, and a failed execution returns
			// before any error inspection.
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}
		
		// Get state of protocol parameter set.
		try {
			diagComprimitiveState = pProtocolParameterSet.getState();
		} catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}
		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
		
		// Handle errors/warnings.
		if(result != null) {
			// The initial true is never used, because a failing hasError() returns immediately.
			boolean resultHasError = true;
			try {
				resultHasError = result.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}
			if(resultHasError) {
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
				// -1 is only a placeholder: if reading the state fails, the method returns before
				// the value is logged.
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
			// With no result object, the errors are read from the parameter set itself instead.
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;
			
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
			// The first error that cannot be fetched ends the loop, and the remaining errors are
			// not logged.
			for(long i = 0; i < numberOfErrors; i++) {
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
		
		logger.trace("Leaving " + CLASS_METHOD + ".");
	}
	
}
