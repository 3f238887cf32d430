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
 * Builds the diagnostic jobs and services for ECU configuration on a logical link. Every builder
 * only creates the primitive and fills its request parameters. Executing it is left to the caller.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	// ---------------------------------------------------------------------------------------------------------
	// hidden attributes
	// ---------------------------------------------------------------------------------------------------------

	protected MCDJob				writeFingerprint		= null;
	protected MCDJob				dataSet					= null;
	protected MCDJob				postDataSet				= null;
	protected MCDFlashJob			flashJob				= null;


	// ---------------------------------------------------------------------------------------------------------
	// singleEcuJobs
	// ---------------------------------------------------------------------------------------------------------

	protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pFingerprintType, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
		MCDSingleEcuJob writeFingerprintTmp = null;

		logger.trace("Entering writeFingerprint(...).");

		writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");

		// set input parameters
		setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel.intValue());
		setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
		setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
		setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);

		logger.trace("Leaving writeFingerprint(...).");

		return writeFingerprintTmp;
	}

	/**
	 * pLength is passed as given and is not taken from pData.length. The caller decides how the
	 * two relate.
	 */
	protected MCDSingleEcuJob dataSet(MCDLogicalLink pLogicalLink, byte[] pData, long pLength, byte[] pStartAddress) throws MCDException {
		MCDSingleEcuJob dataSetTmp = null;

		logger.trace("Entering dataSet(...).");

		dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");

		// set input parameters
		setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
		setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
		setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);

		logger.trace("Leaving dataSet(...).");

		return dataSetTmp;
	}

	/**
	 * The two trailing booleans are optional. They reach the job only if its request declares the
	 * matching parameters.
	 */
	protected MCDSingleEcuJob postDataSet(MCDLogicalLink pLogicalLink, byte[] pVehicleEquipmentCodeAndPrNumberCombination, String pVwDataSetNumberOrEcuDataContainerNumber, String pVwDataSetVersionNumber, String pHardwareAssemblyGroup, String pHardwareTypeCode, String pSoftwareAssemblyGroup, String pSoftwareTypeCode, String pSoftwareTypeVariant, boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, boolean pKeepNormalCommunicationDisabled) throws MCDException {
		MCDSingleEcuJob postDataSetTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;

		logger.trace("Entering postDataSet(...).");

		postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");

		// set input parameters
		setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
		// The same string carries either a data set number or a data container number. It is
		// written to IPA_ZDCIdent as is.
		setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
		setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
		setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
		setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
		// If the names cannot be read, the error is only logged and the job is still returned. In
		// that case none of the optional flags below are set.
		try {
			inputParameterNames = postDataSetTmp.getRequest().getRequestParameters().getNames();
		}
		catch (MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}

		// optional parameter
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));

			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				// Boolean.toString gives "true" or "false". Upper-casing turns these into "TRUE"
				// or "FALSE".
				setRequestParameterString(postDataSetTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(postDataSetTmp, "IPA_KeepNormaCommuDisab", Boolean.valueOf(pKeepNormalCommunicationDisabled).toString().toUpperCase());
			}
		}

		logger.trace("Leaving postDataSet(...).");

		return postDataSetTmp;
	}

	/**
	 * pLogLevel is a plain int here and is passed unchanged. The other builders convert a
	 * Logger.LogLevel with intValue().
	 */
	protected MCDFlashJob flashJob(MCDLogicalLink pLogicalLink, MCDDbFlashSession pDbFlashSession, int pLogLevel, String pIsPartialFlashProgrammingEnabled, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, long pMaximumBufferSizeTransportLayer, long pMaximumNumberOfTransferDataReptitions, boolean pOverridePropertiesFile, boolean pUsePhysicalAddressingOnlyInPreAndPostSequence, boolean pKeepNormalCommunicationDisabled, boolean pSuppressEcuReset) throws MCDException {
		MCDFlashJob flashJobTmp = null;
		String[] inputParameterNames = null;
		Set<String> inputParameterNamesSet = null;

		logger.trace("Entering flashJob(...).");

		flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
		// Binds the job to the given flash session before the input parameters are filled.
		flashJobTmp.setSession(pDbFlashSession);

		// set input parameters
		setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
		// Passed as a string exactly as given. Unlike the optional flags below, it is not built
		// from a boolean.
		setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
		setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
		setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
		setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximBuffeSizeTransLayer", pMaximumBufferSizeTransportLayer);
		setRequestParameterUint32(flashJobTmp, "IPA_MaximNumbeOfTransDataRepet", pMaximumNumberOfTransferDataReptitions);
		// Same rule as in postDataSet: if the names cannot be read, the job is returned without
		// any of the four optional flags.
		try {
			inputParameterNames = flashJobTmp.getRequest().getRequestParameters().getNames();
		}
		catch (MCDException mcde) {
			logger.error("Error getting input parameter names.");
			logger.logThrowable(mcde);
		}

		// optional parameter
		if (inputParameterNames != null) {
			inputParameterNamesSet = new TreeSet<String>();
			inputParameterNamesSet.addAll(Arrays.asList(inputParameterNames));

			if (inputParameterNamesSet.contains("IPA_OverrPropeFile")) {
				setRequestParameterString(flashJobTmp, "IPA_OverrPropeFile", Boolean.valueOf(pOverridePropertiesFile).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
				setRequestParameterString(flashJobTmp, "IPA_UsePhysiAddreOnlyInPreAndPostSeque", Boolean.valueOf(pUsePhysicalAddressingOnlyInPreAndPostSequence).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_KeepNormaCommuDisab")) {
				setRequestParameterString(flashJobTmp, "IPA_KeepNormaCommuDisab", Boolean.valueOf(pKeepNormalCommunicationDisabled).toString().toUpperCase());
			}

			if (inputParameterNamesSet.contains("IPA_SupprECUReset")) {
				setRequestParameterString(flashJobTmp, "IPA_SupprECUReset", Boolean.valueOf(pSuppressEcuReset).toString().toUpperCase());
			}
		}

		logger.trace("Leaving flashJob(...).");

		return flashJobTmp;
	}


	// ---------------------------------------------------------------------------------------------------------
	// own singleEcuJobs
	// ---------------------------------------------------------------------------------------------------------

	protected MCDSingleEcuJob startCommunication(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
		MCDSingleEcuJob startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");

		// set input parameters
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


	// ---------------------------------------------------------------------------------------------------------
	// routineControlIdentifiers
	// ---------------------------------------------------------------------------------------------------------

	protected MCDService routineControlStartRoutineDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier, String pVwCalibrationAndApplicationData) throws MCDException {
		MCDService routineControl = null;

		logger.trace("Entering routineControlStartRoutineDataSet(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");

		// set input parameters
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
		setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);

		logger.trace("Leaving routineControlStartRoutineDataSet(...).");

		return routineControl;
	}

	/**
	 * Sets only the routine identifier. Results are read from the executed service by the caller.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier) throws MCDException {
		MCDService routineControl = null;

		logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");

		// set input parameters
		setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);

		logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");

		return routineControl;
	}

	/**
	 * Returns null instead of throwing when the service cannot be created or its request structure
	 * cannot be read. Before returning null, the half-built primitive is removed from
	 * mcdObjectManager so it does not stay registered. Callers must check for null.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, byte[] pSafeguardToken) throws MCDException {
		MCDService routineControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_routineControlOption = null;
		MCDRequestParameters params_routineControlOption = null;

		logger.trace("Entering routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrProteOfVehicDiagn");
		// createService may already have returned null. That null is passed straight back without
		// further logging.
		if (routineControl == null) {
			return routineControl;
		}
		try {
			request = routineControl.getRequest();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			// A failure while removing the primitive is only logged. The method still returns
			// null, so the caller sees the same result whether or not the cleanup worked.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// The routine identifier and the table key used for Param_RoutiContrOptio below are the
		// same literal. The key selects which structure of Param_RoutiContrOptio is returned.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");

		try {
			// The lookup runs on the request parameters read above, not on the service. This is
			// why getRequest and getRequestParameters are fetched first, before any parameter is
			// filled.
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Begin_of_writing_of_secured_data_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// The token goes into the nested structure of the selected routine control option, not
		// into the top-level request parameters. Only the parameter list of that selected
		// structure holds Param_SafegToken.
		setRequestParameterBytefield(params_routineControlOption, "Param_SafegToken", pSafeguardToken);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

	/**
	 * Same create, look up and clean up sequence as the begin-of-writing builder. Only the routine
	 * key and the nested parameter differ. Returns null under the same conditions.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, String pTypeOfTermination) throws MCDException {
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
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// Must match the key passed to getTableStructParameterByTableKeyValue below. Both strings
		// are identical here.
		setRequestParameterString(routineControl, "Param_RoutiIdent", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");

		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "End_of_writing_secured_data_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// pTypeOfTermination is set as a string inside the selected structure and is passed as
		// given.
		setRequestParameterString(params_routineControlOption, "Param_TypeOfTermi", pTypeOfTermination);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

	/**
	 * Same sequence as the other two builders for this service, with the configuration request
	 * key. Returns null when the request structure cannot be read.
	 */
	protected MCDService routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(MCDLogicalLink pLogicalLink, String pPvdConfiguration) throws MCDException {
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
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting request parameters of service \"DiagnServi_RoutiContrProteOfVehicDiagn\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		setRequestParameterString(routineControl, "Param_RoutiIdent", "Request_configuration_of_protection_of_vehicle_diagnosis");

		try {
			param_routineControlOption = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_RoutiContrOptio", "Request_configuration_of_protection_of_vehicle_diagnosis");
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		try {
			params_routineControlOption = param_routineControlOption.getParameters();
		}
		catch (MCDException mcde) {

			logger.fatal("Error getting parameters of \"Param_RoutiContrOptio\".");
			logger.logThrowable(mcde);

			try {
				mcdObjectManager.removeManagedDiagComPrimitive(routineControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		// pPvdConfiguration is written into the nested structure of the selected option, not into
		// the top level.
		setRequestParameterString(params_routineControlOption, "Param_PVDConfi", pPvdConfiguration);

		logger.trace("Leaving routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		return routineControl;
	}

}
