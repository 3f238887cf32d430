package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;

import asam.d.MCDDataPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;

/**
 * Helpers that build and fill MCD diagnostic primitives on a logical link.
 * startCommunicationServiceShortName and dbLogicalLinkShortName start as null and must be set
 * before the methods that read them are used.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl {

	/** Full short name of service "Start Communication". */
	protected String startCommunicationServiceShortName = null;

	/** Full short name of the logical link to be used. */
	protected String dbLogicalLinkShortName = null;

	/**
	 * Returns the UINT32 value of the ComParam with short name
	 * "pComParamName" from the given protocol parameter set.
	 * 
	 * @param pProtocolParameterSet
	 *            The MCDProtocolParameterSet from which the value should be
	 *            taken.
	 * @param pComParamName
	 *            The short name of the ComParam.
	 * 
	 * @return the UINT32 value of the ComParam or -1 in case of an error.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
		// -1 marks failure. That works because a UINT32 fits in a long as 0 to 4294967295, so it
		// never clashes with a real value. A null MCDValue also yields -1.
		long value = -1;
		logger.trace("Entering getProtocolParameterUint32(...).");
		try {
			MCDValue comParamValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
			if (comParamValue != null) {
				value = comParamValue.getUint32();
			}
		} catch (MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
		logger.trace("Leaving getProtocolParameterUint32(...).");
		return value;
	}

	/**
	 * Fetches the values of the given protocol parameter set from the
	 * interface and returns the MCDValue of the ComParam with short name
	 * "pComParamName".
	 * 
	 * @param pProtocolParameterSet
	 *            The MCDProtocolParameterSet from which the value should be
	 *            taken.
	 * @param pComParamName
	 *            The short name of the ComParam.
	 * 
	 * @return the MCDValue of the ComParam or "null" in case of an error.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
		MCDValue comParamValue = null;

		logger.trace("Entering getProtocolParameterValue(...).");

		try {
			// Values are pulled from the interface before reading, so the result reflects the
			// interface and not a stale local copy. On failure this returns early without the
			// "Leaving" trace.
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.debug("Error fetching protocol parameters from interface.");
			logger.logThrowable(mcde);

			return null;
		}

		try {
			// Only MCDException is caught; any other exception thrown along this call chain
			// reaches the caller.
			comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue();
		} catch (MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}

		logger.trace("Leaving getProtocolParameterValue(...).");

		return comParamValue;
	}

	/**
	 * Sets the ComParam with short name "pComParamName" to the given string
	 * value and updates the protocol parameters. Always returns null.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue = null;

		logger.trace("Entering setProtocolParameterValue(...).");

		// Update protocol parameter set.
		try {
			// Fetching first means the "from" value in the debug log below is the one the
			// interface currently holds.
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return null;
		}

		// Step 1: Get ComParam with short name comParamName.
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}

		// Step 2: Get current MCDValue of corresponding ComParam.
		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}

		try {
			currentValue = comParamValue.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}

		// Step 3: Set the value to pValue.
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try {
			// Both calls share one try block, so if either fails the method returns before
			// updateProtocolParameters runs and the interface is left as it was.
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		} catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);
			return null;
		}

		// Step 4: Update corresponding protocol parameters.
		updateProtocolParameters(pProtocolParameterSet);

		// Fetching again after the update lets the next step log what the interface really
		// accepted. A failure here is only logged and the method carries on.
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching new protocol parameter values from interface.");
			logger.logThrowable(mcde);
		}

		// Step 5: Log the new value of the corresponding ComParam.
		try {
			logger.debug("New value of \"" + pComParamName + "\" is " + pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getValueAsString());
		} catch (MCDException mcde) {
			logger.error("Error getting new value of \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}

	/**
	 * Sets the ComParam with short name "pComParamName" to the given UINT32
	 * value and updates the protocol parameters. Always returns null.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;

		logger.trace("Entering setProtocolParameterValue(...).");

		// Update protocol parameter set.
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);

			return null;
		}

		// Step 1: Get ComParam with short name comParamName.
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}

		// Step 2: Get current MCDValue of corresponding ComParam.

		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);

			return null;
		}

		try {
			currentValue = comParamValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);

			return null;
		}

		// Step 3: Set the value to pValue.
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try {
			// pValue goes in unchecked; keeping it within the UINT32 range is left to the caller.
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		} catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);

			return null;
		}

		// Step 4: Update corresponding protocol parameters.
		updateProtocolParameters(pProtocolParameterSet);

		// Unlike the string variant, this one does not read back or log the new value.
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching new protocol parameter values from interface.");
			logger.logThrowable(mcde);
		}

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}

	/**
	 * @param pLogicalLink
	 *            The MCDLogicalLink on which the primitive is created.
	 * @return a new start communication primitive.
	 * @throws MCDException
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");
		// 1201: start communication primitive type
		startCommunicationTmp = (MCDStartCommunication) pLogicalLink.createDiagComPrimitiveByType(1201);
		logger.trace("Leaving startCommunication(...).");

		return startCommunicationTmp;
	}

	/**
	 * @param pLogicalLink
	 *            The MCDLogicalLink on which the primitive is created.
	 * @return a new stop communication primitive.
	 * @throws MCDException
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// 1202: stop communication primitive type
		stopCommunicationTmp = (MCDStopCommunication) pLogicalLink.createDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	}

	protected MCDDataPrimitive createDataPrimitive(MCDLogicalLink pLogicalLink, String pDataPrimitiveShortName) {
		MCDDataPrimitive dataPrimitive = null;

		try {
			// Returns null only when creation throws MCDException. If the name resolves to a
			// primitive of another type, the cast throws ClassCastException, which is not caught.
			dataPrimitive = (MCDDataPrimitive) pLogicalLink.createDiagComPrimitiveByName(pDataPrimitiveShortName);
		} catch (MCDException mcde) {
			logger.debug("Error creating data primitive with SHORT-NAME: " + pDataPrimitiveShortName);
			logger.logThrowable(mcde);
		}
		return dataPrimitive;
	}

	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) {
		MCDService service = null;

		try {
			// Same as createDataPrimitive: null on MCDException, and ClassCastException if the
			// primitive is not an MCDService.
			service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
		} catch (MCDException mcde) {
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
		}
		return service;
	}

	protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink, String pJobShortName) {
		MCDSingleEcuJob singleEcuJob = null;

		try {
			// Same pattern: null on MCDException, and ClassCastException if the primitive is not
			// an MCDSingleEcuJob.
			singleEcuJob = (MCDSingleEcuJob) pLogicalLink.createDiagComPrimitiveByName(pJobShortName);
		} catch (MCDException mcde) {
			logger.debug("Error creating single ECU job with SHORT-NAME: " + pJobShortName);
			logger.logThrowable(mcde);
		}
		return singleEcuJob;
	}

	/**
	 * Creates the start communication service and sets the given request
	 * parameters to the matching values.
	 * 
	 * @param pLogicalLink
	 *            The MCDLogicalLink on which the service is created.
	 * 
	 * @throws MCDException
	 */
	protected MCDDataPrimitive startCommunicationDataPrimitive(MCDLogicalLink pLogicalLink, String[] pRequestParameterNames,
			String[] pRequestParameterValues) throws MCDException
	{
		MCDDataPrimitive startCommunicationDataPrimitive = null;

		logger.trace("Entering startCommunicationDataPrimitive(...).");

		startCommunicationDataPrimitive = createService(pLogicalLink, startCommunicationServiceShortName);

		// Names and values are paired by index. The values array must be at least as long as the
		// names array, or this throws ArrayIndexOutOfBoundsException; extra values are ignored. An
		// empty names array sets nothing. startCommunicationServiceShortName must be set before
		// this is called.
		for (int i = 0; i < pRequestParameterNames.length; i++) {
			setRequestParameterString(startCommunicationDataPrimitive, pRequestParameterNames[i], pRequestParameterValues[i]);
		}

		logger.trace("Leaving startCommunicationDataPrimitive(...).");

		return startCommunicationDataPrimitive;
	}// startCommunicationDataPrimitive

	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDiagnosticSessionType,
			boolean pUseFunctionalAddressing) throws MCDException {
		MCDService diagnosticSessionControl = null;

		logger.trace("Entering diagnosticSessionControl(...).");

		// The "FUNCT" variant is the functionally addressed service; otherwise the physically
		// addressed one is used. The sub-parameters set afterwards are the same for both.
		if (pUseFunctionalAddressing) {
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		} else {
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}

		// Set "Suppress Positive Response Message Indication Bit".
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);

		// Set diagnostic session type.
		setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);

		logger.trace("Leaving diagnosticSessionControl(...).");

		return diagnosticSessionControl;
	}

	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType,
			String pSubnetNumber, String pNodeIdentificationNumber) throws MCDException {
		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");

		communicationControl = createService(pLogicalLink, "DiagnServi_CommuContr");

		// Set "Suppress Positive Response Message Indication Bit".
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);

		// Set control type.
		setRequestParameterString(communicationControl, "Param_ContrType", pControlType);

		// Set communication type.
		setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);

		// Set subnet number.
		setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		// Set node identification number, if given.
		if (pNodeIdentificationNumber != null) {
			setRequestParameterString(communicationControl, "Param_NodeIdentNumbe", pNodeIdentificationNumber);
		}

		logger.trace("Leaving communicationControl(...).");

		return communicationControl;
	}

	/**
	 * Creates the write-data-by-identifier service for calibration data.
	 * Returns null if any step fails.
	 */
	protected MCDService writeDataByIdentifierCalibrationData(MCDLogicalLink pLogicalLink, String pDataIdentifier) {
		MCDService writeDataByIdentifierCalibrationData = null;

		logger.trace("Entering writeDataByIdentifierCalibrationData(...).");

		writeDataByIdentifierCalibrationData = createService(pLogicalLink, "DiagnServi_WriteDataByIdentCalibData");

		// Nothing was created, so there is nothing to remove from the link.
		if (writeDataByIdentifierCalibrationData == null) {
			return writeDataByIdentifierCalibrationData;
		}

		// Prepare request Parameter with short name "Param_RecorDataIdent".
		MCDRequestParameter param_recordDataIdentifer;

		try {
			param_recordDataIdentifer = writeDataByIdentifierCalibrationData.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				// Every failure after creation removes the primitive from the link, so no
				// half-filled service stays there. If the removal itself fails, that is only
				// logged and null is still returned.
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		MCDValue recordDataIdentifier;
		// Create MCDValue for previously saved MCDRequestParameter.
		try {
			// A new value is created from the parameter rather than reusing its current value; it
			// only takes effect once setValue below assigns it.
			recordDataIdentifier = param_recordDataIdentifer.createValue();
		} catch (MCDException mcde) {
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		// Set value of MCDValue.
		try {
			recordDataIdentifier.setValueAsString(pDataIdentifier);
		} catch (MCDException mcde) {
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		// Set parameter with short name "Param_RecorDataIdent" with
		// MCDValue.
		try {
			param_recordDataIdentifer.setValue(recordDataIdentifier);
		} catch (MCDException mcde) {
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		// Fill the "Param_DataRecor" entry.
		// Get short-name of block to be written from data-identifier.
		String tableRow = Conversions.longName2ShortName("TABROW_", pDataIdentifier);

		// Get MCDRequestParameter of the first level (Param_DataRecor).
		MCDRequestParameter param_dataRecord;
		try {
			param_dataRecord = writeDataByIdentifierCalibrationData.getRequest().getRequestParameters().getItemByName("Param_DataRecor");
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		// Get MCDRequestParameters of specific data-record.
		MCDRequestParameters params_tableRow;
		try {
			// "Param_DataRecor" is a structure whose children are table rows. Only the row named
			// by tableRow is filled in, and a missing row ends in the cleanup path below.
			params_tableRow = param_dataRecord.getParameters().getItemByName(tableRow).getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting TABLE-ROW parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		// Set (sub)parameters of struct-type parameter "Param_DataRecor".
		try {
			// Only MCDException is caught here. The IllegalArgumentException from an unexpected
			// record name passes straight out, so the primitive is not removed from the link on
			// that path.
			setDataRecordParameters(params_tableRow);
		} catch (MCDException mcde) {
			logger.fatal("Error setting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifierCalibrationData);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifierCalibrationData;
	}

	/**
	 * Sets the LIN flash mode according to the logical link short name. Every
	 * sub-parameter must be "Param_SwitcLinFlashMode".
	 * 
	 * @param pDataRecordParameters
	 * @throws MCDException
	 */
	protected void setDataRecordParameters(MCDRequestParameters pDataRecordParameters) throws MCDException {
		// Every sub-parameter of the record must be named "Param_SwitcLinFlashMode"; any other
		// name throws IllegalArgumentException, which is not an MCDException. On an empty record
		// the loop does not run and nothing is set. getCount() is called again on each pass. Each
		// matching item writes the same parameter by name, so a repeated name only writes the same
		// mode again.
		MCDRequestParameter param = null;

		logger.trace("Entering setDataRecordParameters(...).");

		// Walk through list of sub-parameters.
		for (long i = 0; i < pDataRecordParameters.getCount(); i++) {

			param = pDataRecordParameters.getItemByIndex(i);

			if (param.getShortName().equals("Param_SwitcLinFlashMode")) {
				// The mode comes from dbLogicalLinkShortName, which must be set and not null.
				// "Ident" is checked before "2", so a name containing both gets "normalmode". A
				// name with "2" but no "Ident" gets the "_LIN_2" mode, and any other name gets the
				// plain LIN mode.
				if (dbLogicalLinkShortName.indexOf("Ident") != -1) {
					setLinFlashMode(pDataRecordParameters, "normalmode");
				} else {
					if (dbLogicalLinkShortName.indexOf("2") == -1) {
						setLinFlashMode(pDataRecordParameters, "Flash_programming_state_LIN");
					} else {
						setLinFlashMode(pDataRecordParameters, "Flash_programming_state_LIN_2");
					}
				}
			} else {
				throw (new IllegalArgumentException("Unexpected dataRecord with short name: " + (param.getShortName())));
			}
		}

		logger.trace("Leaving setDataRecordParameters(...).");
	}

	/**
	 * @param pDataRecordParameters
	 *            The data-record to be written
	 * @param pLinFlashMode
	 *            The LIN flash mode to be set in the ECU
	 * @throws MCDException
	 */
	protected void setLinFlashMode(MCDRequestParameters pDataRecordParameters, String pLinFlashMode) throws MCDException {
		logger.trace("Entering setLinFlashMode(...).");

		setRequestParameterString(pDataRecordParameters, "Param_SwitcLinFlashMode", pLinFlashMode);

		logger.trace("Leaving setLinFlashMode(...).");
	}

	/**
	 * pValue must not be null, because toString() is called on it. The parameter receives "TRUE"
	 * or "FALSE". The vendor call further down compares by identity with Boolean.TRUE. Autoboxing
	 * and Boolean.valueOf(true) give that instance, but a Boolean built some other way would skip
	 * the vendor-specific SPR flag.
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");

		// Set "Suppress Positive Response Message Indication Bit".
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());

		// On MCD-300 interfaces the SPR flag is also set vendor-specifically.
		if ((pValue == Boolean.TRUE) && isMcd300Interface) {
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}

		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue) throws MCDException {
		logger.trace("Entering setRequestParameterString(...).");

		MCDRequestParameter requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		// The value is a fresh one from createValue, filled from its string form, and applies only
		// after setValue. A string that cannot be converted raises MCDException to the caller.
		MCDValue value = requestParameter.createValue();
		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}

	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
		logger.trace("Entering setRequestParameterString(...).");

		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		// Same sequence as the MCDRequestParameters overload, but the parameter is looked up on
		// the primitive itself.
		MCDValue value = requestParameter.createValue();
		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}

}
