package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Factory helpers for ECU configuration: each method creates one job or service on the given
 * logical link, fills its request parameters and returns it without executing it. Running and
 * releasing the returned primitive is left to the caller.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	protected MCDJob securityAccess = null;
	protected MCDJob writeFingerprint = null;
	protected MCDJob dataSet = null;
	protected MCDJob postDataSet = null;
	protected MCDFlashJob flashJob = null;


	/**
	 * Builds the security-access job from a method name and a numeric code. The code is sent as an
	 * unsigned 32-bit parameter.
	 */
	protected MCDSingleEcuJob securityAccess(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final String pSecurityMethod, final long pSecurityCode) throws MCDException {
		MCDSingleEcuJob securityAccessTmp = null;
		logger.trace("Entering securityAccess(...).");
		securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");
		setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);
		setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);
		logger.trace("Leaving securityAccess(...).");
		return securityAccessTmp;
	}

	/**
	 * Builds the fingerprint-writing job. Device and workshop numbers are longs, the importer
	 * number is a short, and the date is split into separate byte fields.
	 */
	protected MCDSingleEcuJob writeFingerprint(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final String pFingerprintType, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final byte pYear, final byte pMonth, final byte pDay) throws MCDException {
		MCDSingleEcuJob writeFingerprintTmp = null;
		logger.trace("Entering writeFingerprint(...).");
		writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");
		setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
		setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		// The importer number is a signed short, so only 0 to 32767 keep their value when widened.
		setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
		// Year, month and day are signed bytes, so they are widened with sign extension. Values 0
		// to 127 pass through unchanged, but (byte) 200 would arrive as -56.
		setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);
		logger.trace("Leaving writeFingerprint(...).");
		return writeFingerprintTmp;
	}

	/**
	 * Builds the dataset job. The length is passed separately and is not taken from pData, so the
	 * caller must keep the two consistent. This job carries no log-level parameter.
	 */
	protected MCDSingleEcuJob dataSet(final MCDLogicalLink pLogicalLink, final byte[] pData, final long pLength, final byte[] pStartAddress) throws MCDException {
		MCDSingleEcuJob dataSetTmp = null;
		logger.trace("Entering dataSet(...).");
		dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");
		setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
		setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
		setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);
		logger.trace("Leaving dataSet(...).");
		return dataSetTmp;
	}

	/**
	 * Builds the post-dataset job. The two boolean flags are optional: they are written only if
	 * this job's request declares them, so the same code works with job definitions that lack
	 * them.
	 */
	protected MCDSingleEcuJob postDataSet(final MCDLogicalLink pLogicalLink, final byte[] pVehicleEquipmentCodeAndPrNumberCombination, final String pVwDataSetNumberOrEcuDataContainerNumber, final String pVwDataSetVersionNumber, final String pHardwareAssemblyGroup, final String pHardwareTypeCode, final String pSoftwareAssemblyGroup, final String pSoftwareTypeCode, final String pSoftwareTypeVariant, final boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, final boolean pKeepNormalCommunicationDisabled) throws MCDException {
		MCDSingleEcuJob postDataSetTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;
		logger.trace("Entering postDataSet(...).");
		postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");
		setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
		setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
		// A failure to list parameter names is logged and not rethrown. The job is still returned,
		// but without either optional flag.
		try {
			inputParameterNames = postDataSetTmp.getRequest().getRequestParameters().getNames();
		} catch (final MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}
		if (inputParameterNames != null) {
			// The name list is copied into a set only for membership tests. Duplicate names
			// collapse, and matching is exact and case-sensitive.
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));
			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				// The boolean is sent as text in upper case, for example true becomes "TRUE".
				setRequestParameterString(postDataSetTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", (Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence)).toString().toUpperCase());
			}
			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(postDataSetTmp, "IPA_KeepNormaCommuDisab", (Boolean.valueOf(pKeepNormalCommunicationDisabled)).toString().toUpperCase());
			}
		}
		logger.trace("Leaving postDataSet(...).");
		return postDataSetTmp;
	}

	/**
	 * Builds the UDS flash job and binds it to the given flash session. Unlike the other builders,
	 * the log level arrives as a raw int and is passed on unchanged.
	 */
	protected MCDFlashJob flashJob(final MCDLogicalLink pLogicalLink, final MCDDbFlashSession pDbFlashSession, final int pLogLevel, final String pIsPartialFlashProgrammingEnabled, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final long pMaximumBufferSizeTransportLayer, final long pMaximumNumberOfTransferDataReptitions, final boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, final boolean pKeepNormalCommunicationDisabled, final boolean pSuppressEcuReset) throws MCDException {
		MCDFlashJob flashJobTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;
		logger.trace("Entering flashJob(...).");
		flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
		// The flash session is attached before any request parameter is set.
		flashJobTmp.setSession(pDbFlashSession);
		setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
		setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
		setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximBuffeSizeTransLayer", pMaximumBufferSizeTransportLayer);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximNumbeOfTransDataRepet", pMaximumNumberOfTransferDataReptitions);
		// As in postDataSet, a failed name lookup only drops the optional flags below, and the job
		// is still returned.
		try {
			inputParameterNames = flashJobTmp.getRequest().getRequestParameters().getNames();
		} catch (final MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));
			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				setRequestParameterString(flashJobTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", (Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence)).toString().toUpperCase());
			}
			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(flashJobTmp, "IPA_KeepNormaCommuDisab", (Boolean.valueOf(pKeepNormalCommunicationDisabled)).toString().toUpperCase());
			}
			// The ECU-reset flag is optional only for the flash job. It is set the same way as the
			// other two flags.
			if (inputParameterNamesSet.contains("IPA_SupprECUReset")) {
				setRequestParameterString(flashJobTmp, "IPA_SupprECUReset", (Boolean.valueOf(pSuppressEcuReset)).toString().toUpperCase());
			}
		}
		logger.trace("Leaving flashJob(...).");
		return flashJobTmp;
	}

	/**
	 * Carries the same identity and date fields as writeFingerprint, with the same byte and short
	 * ranges, but has no fingerprint type.
	 */
	protected MCDSingleEcuJob startCommunication(final MCDLogicalLink pLogicalLink, final Logger.LogLevel pLogLevel, final long pVwDeviceNumber, final short pImporterNumber, final long pWorkshopNumber, final byte pYear, final byte pMonth, final byte pDay) throws MCDException {
		MCDSingleEcuJob startCommunicationTmp = null;
		logger.trace("Entering startCommunication(...).");
		startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");
		setRequestParameterUint32(startCommunicationTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterUint32(startCommunicationTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(startCommunicationTmp, "Param_Year", pYear);
		setRequestParameterUint32(startCommunicationTmp, "Param_Month", pMonth);
		setRequestParameterUint32(startCommunicationTmp, "Param_Day", pDay);
		logger.trace("Leaving startCommunication(...).");
		return startCommunicationTmp;
	}

	/**
	 * Starts the dataset routine. The routine identifier and the calibration data are both passed
	 * as text.
	 */
	protected MCDService routineControlStartRoutineDataSet(final MCDLogicalLink pLogicalLink, final String pRoutineIdentifier, final String pVwCalibrationAndApplicationData) throws MCDException {
		MCDService routineControl = null;
		logger.trace("Entering routineControlStartRoutineDataSet(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);
		logger.trace("Leaving routineControlStartRoutineDataSet(...).");
		return routineControl;
	}

	/**
	 * Fetches the dataset routine results, addressed by the same kind of routine identifier as the
	 * start call.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(final MCDLogicalLink pLogicalLink, final String pRoutineIdentifier) throws MCDException {
		MCDService routineControl = null;
		logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");
		return routineControl;
	}

	/**
	 * Builds the "begin writing secured data" call of the shared service
	 * DiagnServi_RoutiContrProteOfVehicDiagn. Returns null if the service could not be created or
	 * its parameters could not be reached. Every null after creation first removes the primitive
	 * from the object manager, so a failed build leaves no half-filled primitive registered on the
	 * link.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final byte[] pSafeguardToken) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		// A null from createService is passed straight back, so callers must check for null before
		// executing.
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			// A failure while removing is only logged. Null is still returned so the original
			// error decides the outcome.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The three methods of this family share one service short name and differ only in this
		// identifier and the matching table key below. Both strings must name the same routine, or
		// the request would pair one routine with another routine's options.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		try {
			// The option parameter is a table struct chosen by key value. Its child parameters
			// exist only after this lookup, so the routine-specific field below cannot be set at
			// top level.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The token goes into the nested option struct, not into the top-level request.
		setRequestParameterBytefield(params_routineControlOption, "Param_SafegToken", pSafeguardToken);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}

	/**
	 * Same build and cleanup rules as the begin variant. Only the routine key and the
	 * termination-type field differ.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final String pTypeOfTermination) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(routineControl, "Param_RoutiIdent", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		// The termination type is written as text into the nested option struct.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfTermi", pTypeOfTermination);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}

	/**
	 * Same build and cleanup rules as the begin variant. Here the routine-specific field is the
	 * configuration string.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(final MCDLogicalLink pLogicalLink, final String pPvdConfiguration) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;
		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Request_configuration_of_protection_of_vehicle_diagnosis");
		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Request_configuration_of_protection_of_vehicle_diagnosis");
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		} catch (final MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			} catch (final MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
		setRequestParameterString(params_routineControlOption, "Param_PVDConfi", pPvdConfiguration);
		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");
		return routineControl;
	}

}
