package com.evrirel.mcd.joblibrary3.jobs.impl;
import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary3.util.Conversions;

/**
 * Each method creates one diagnostic primitive on the given logical link, by short name or type,
 * and sets its request parameters. None of them executes the primitive or stores it in the fields
 * below. Callers run them and decide the order.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

	/*
	 * Protected members which are commonly used.
	 */
	protected MCDJob securityAccess;
	protected MCDJob writeFingerprint;
	protected MCDJob dataSet;
	protected MCDJob postDataSet;
	protected MCDFlashJob flashJob;

	/**
	 * This method logs all ComParams of the passed ProtocolParameterSet.
	 * The current values are fetched from the interface before they are logged.
	 *
	 * @param pProtocolParameterSet
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet)
	throws MCDException {
	    MCDRequestParameters comParams = null;
	    long numberOfComParams = 0;
	    MCDRequestParameter comParam = null;
	    MCDValue paramValue = null;
	
	    logger.trace("Entering logProtocolParameterSet(...).");
	
	    // The values must be fetched before the request is read. Otherwise the loop below logs
	    // whatever the parameter set held locally rather than the interface's current values.
	    pProtocolParameterSet.fetchValuesFromInterface();
	
	    comParams = pProtocolParameterSet.getRequest().getRequestParameters();
	    numberOfComParams = comParams.getCount();
	    logger.debug(new StringBuffer().append("Found ").append(numberOfComParams).append(" protocolParameters - current values are:").toString());
	
	    // getCount returns a long, hence the long index. With a count of zero only the header line
	    // is logged.
	    for (long i = 0; i < numberOfComParams; i++) {
	
	        comParam = comParams.getItemByIndex(i);
	        paramValue = comParam.getValue();
	
	        // logMessage is a field, not a local, so it is overwritten for each parameter and
	        // keeps the last line after the method returns.
	        logMessage = new StringBuffer().append("- ").append(comParam.getShortName()).append(": ").toString();
	
	        // depending on data type we need to use different getters:
	        switch(paramValue.getDataType()) {
	            // Only data types 1, 14 and 3 are read as strings, and 11 through getUint32. Any
	            // other type logs a placeholder line instead of its value, so a new type needs its
	            // own case here.
	            case 1:
	            case 14:
	                logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
	                logger.debug(logMessage);
	                break;
	            case 3:
	                logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
	                logger.debug(logMessage);
	                break;
	            case 11:
	                logMessage = new StringBuffer().append(logMessage).append(String.valueOf(paramValue.getUint32())).toString();
	                logger.debug(logMessage);
	                break;
	            default:
	                logMessage = new StringBuffer().append(logMessage).append("Data type of ").append(comParam.getShortName()).append(" is not ( yet) interpreted!").toString();
	                logger.debug(logMessage);
	        }
	    }
	    logger.trace("Leaving logProtocolParameterSet(...).");
	}

	/**
	 * This method creates a DiagCom primitive instance for StartCommunication.
	 *
	 * @param pLogicalLink the logical link to create the diag com primitive on.
	 *
	 * @throws MCDException
	 * @return StartCommunication diag com primitive instance.
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
	throws MCDException {
	    MCDStartCommunication startCommunicationTmp = null;
	
	    logger.trace("Entering startCommunication(...).");
	    // The cast assumes that type 1201 creates an MCDStartCommunication. Any other primitive
	    // raises ClassCastException.
	    startCommunicationTmp = (MCDStartCommunication) pLogicalLink
	    .createDiagComPrimitiveByType(1201);
	    logger.trace("Leaving startCommunication(...).");
	    return startCommunicationTmp;
	}

	/**
	 * This method creates a DiagCom primitive instance for StopCommunication.
	 *
	 * @param pLogicalLink the logical link to create the diag com primitive on.
	 *
	 * @throws MCDException
	 * @return StopCommunication diag com primitive instance.
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
	throws MCDException {
	    MCDStopCommunication stopCommunicationTmp = null;
	
	    logger.trace("Entering stopCommunication(...).");
	    // The cast assumes that type 1202 creates an MCDStopCommunication. Any other primitive
	    // raises ClassCastException.
	    stopCommunicationTmp = (MCDStopCommunication) pLogicalLink
	    .createDiagComPrimitiveByType(1202);
	    logger.trace("Leaving stopCommunication(...).");
	    return stopCommunicationTmp;
	}

	/**
	 * This method creates a Service instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link object that is associated to the new instance
	 * @param pServiceShortName - SHORT-NAME attribute of requested service
	 *
	 * @throws MCDException
	 *
	 * @return Instance of the requested service.
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
	throws MCDException {
	    MCDService service = null;
	
	    // On failure the error is logged, jobStatus is set to EXCEPTION_CAUGHT and the same
	    // exception is rethrown, so callers see both the status and the exception. A primitive
	    // that is not an MCDService raises ClassCastException instead, which is not caught here.
	    try {
	        service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
	        return service;
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating service with SHORT-NAME: ").append(pServiceShortName).toString());
	        logger.logThrowable(mcde);
	        jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        throw mcde;
	    }
	}

	/**
	 * This method creates a Job instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link to associate the Job instance to
	 * @param pJobShortName - SHORT-NAME of Job attribute
	 *
	 * @return Job instance with requested SHORT-NAME
	 */
	protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink, String pJobShortName) {
	    // Unlike createService, this swallows MCDException. It returns null and leaves jobStatus
	    // unchanged, so every caller below may go on to set parameters on a null job. A primitive
	    // of another type raises ClassCastException, which is not caught.
	    MCDSingleEcuJob singleEcuJob = null;
	
	    try {
	        singleEcuJob = (MCDSingleEcuJob) pLogicalLink.createDiagComPrimitiveByName(pJobShortName);
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating single ECU job with SHORT-NAME: ").append(pJobShortName).toString());
	        logger.logThrowable(mcde);
	    }
	
	    return singleEcuJob;
	}

	/**
	 * This method creates an MCDFlashJob instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link to associate the Job instance to
	 * @param pJobShortName - SHORT-NAME of Job attribute
	 *
	 * @return MCDFlashJob instance with requested SHORT-NAME
	 */
	protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink, String pJobShortName) {
	    // Same rules as createJob: a failed creation is only logged, null is returned and
	    // jobStatus is unchanged.
	    MCDFlashJob flashJobTmp = null;
	
	    try {
	        flashJobTmp = (MCDFlashJob) pLogicalLink.createDiagComPrimitiveByName(pJobShortName);
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating flash job with SHORT-NAME: ").append(pJobShortName).toString());
	        logger.logThrowable(mcde);
	    }
	
	    return flashJobTmp;
	}

	/**
	 * This method creates a diagnostic service instance (DiagnosticSessionControl).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pSuppressResponse - specifies whether response message shall be suppressed
	 * @param  pDiagnosticSessionType - specifies which diagnostic session shall be switched to
	 * @param  pUseFunctionalAddressing - if true service instance shall use functional addressing
	 *
	 * @throws MCDException
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink,
	    Boolean pSuppressResponse, String pDiagnosticSessionType,
	    boolean pUseFunctionalAddressing)
	throws MCDException {
	    // The functional and physical variants differ only in short name; both get the same two
	    // parameters afterwards.
	    MCDService diagnosticSessionControl = null;
	
	    logger.trace("Entering diagnosticSessionControl(...).");
	
	    // set short-name depending on which addressing should be used (physical or functional)
	    if (pUseFunctionalAddressing) {
	        diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
	    } else {
	        diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
	    }
	
	    // A null pSuppressResponse throws NullPointerException here, after the service has already
	    // been created on the link.
	    setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
	    setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
	
	    logger.trace("Leaving diagnosticSessionControl(...).");
	
	    return diagnosticSessionControl;
	}

	/**
	 * This method creates a diagnostic service instance (CommunicationControl).
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pSuppressResponse - specifies whether response message shall be suppressed
	 * @param pControlType - specifies what type of communication control shall be requested:
	 *            <b>Enable Rx And Tx</b> - enables reception of messages from other nodes or as keyword CommunicationType
	 *            and transmission of messages to other nodes as requested by the communication type
	 *            <b>Enable Rx And Disable Tx</b> - enables reception of messages from other nodes or as keyword CommunicationType
	 *            and disables transmission of messages to other nodes as requested by the communication type
	 *            <b>Disable Rx And Enable Tx</b> - disables reception of messages from other nodes or as keyword CommunicationType
	 *            and enables transmission of messages to other nodes as requested by the communication type
	 *            <b>Disable Rx And Tx</b> - disables reception of messages from other nodes or as keyword CommunicationType
	 *            and transmission of messages to other nodes as requested by the communication type
	 * @param pCommunicationType - specifies the request entities which shall be effected. This parameter partly covers the Bit 0 to Bit 1 of the subfunction
	 * @param pSubnetNumber - specifies the request entities which shall be effected. This parameter partly covers the Bit 4 to Bit 7 of the subfunction
	 *
	 * @throws MCDException
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType,
	    String pSubnetNumber) throws MCDException {
	    // Control types are matched ignoring case, for example "enable rx and tx" is accepted. A
	    // null type throws NullPointerException, and an unknown one throws
	    // IllegalArgumentException before any service is created.
	    MCDService communicationControl = null;
	
	    logger.trace("Entering communicationControl(...).");
	
	    // set short-name depending on which control type should be switched on or off
	    if (pControlType.equalsIgnoreCase("Enable Rx And Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Disable Rx And Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
	    } else {
	        throw new IllegalArgumentException("Invalid controlType.");
	    }
	
	    setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);
	    // The communication type fills bits 0 to 1 and the subnet number fills bits 4 to 7 of the
	    // same subfunction, as two separate request parameters.
	    setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);
	    setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);
	
	    logger.trace("Leaving communicationControl(...).");
	
	    return communicationControl;
	}

	/**
	 * This method creates a diagnostic service instance (ControlDTCSetting).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pSuppressResponse - specifies whether response message shall be suppressed
	 * @param  pDtcSettingType - specifies whether DTC setting shall be set to on or off
	 *
	 * @throws MCDException
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink,
	    Boolean pSuppressResponse, String pDtcSettingType)
	throws MCDException {
	    MCDService controlDtcSetting = null;
	
	    logger.trace("Entering controlDtcSetting(...).");
	
	    // Only one short name exists for this service, so the DTC setting type alone selects on or
	    // off.
	    controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");
	    setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);
	    setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);
	
	    logger.trace("Leaving controlDtcSetting(...).");
	
	    return controlDtcSetting;
	}

	/**
	 * This method creates a Job instance (FlashPostProgramming).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 *
	 * @throws MCDException
	 * @return FlashPostProgramming single ECU job.
	 */
	protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink,
	    int pLogLevel)
	throws MCDException {
	    MCDSingleEcuJob flashPostProgrammingTmp = null;
	
	    logger.trace("Entering flashPostProgramming(...).");
	
	    // If the job could not be created, createJob returns null, and that null is handed on to
	    // the parameter setter.
	    flashPostProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPostProgr");
	    setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel", pLogLevel);
	
	    logger.trace("Leaving flashPostProgramming(...).");
	
	    return flashPostProgrammingTmp;
	}

	/**
	 * This method creates a Job instance (FlashPreProgramming).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 *
	 * @throws MCDException
	 * @return FlashPreProgramming single ECU job.
	 */
	protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink,
	    int pLogLevel)
	throws MCDException {
	    MCDSingleEcuJob flashPreProgrammingTmp = null;
	
	    logger.trace("Entering flashPreProgramming(...).");
	
	    flashPreProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPreProgr");
	    setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel", pLogLevel);
	
	    logger.trace("Leaving flashPreProgramming(...).");
	
	    return flashPreProgrammingTmp;
	}

	/**
	 * This method creates a Job instance (SecurityAccess).
	 *
	 * @param  pLogicalLink - logical link to create the single ECU job on
	 * @param  pLogLevel - defines the logging level used for single ECU job execution
	 * @param  pSecurityMethod - resource containing the algorithm to calculate the security key out of the seed
	 * @param  pSecurityCode - variable containing the security code
	 *
	 * @throws MCDException
	 * @return Instance of the SecurityAccess single ECU job.
	 */
	protected MCDSingleEcuJob securityAccess(MCDLogicalLink pLogicalLink, int pLogLevel,
	    String pSecurityMethod, long pSecurityCode)
	throws MCDException {
	    MCDSingleEcuJob  securityAccessTmp = null;
	
	    logger.trace("Entering securityAccess(...).");
	
	    securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");
	    setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);
	    // The security code is a long but is written as an unsigned 32-bit parameter, so it is
	    // expected to lie in 0 to 4294967295.
	    setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);
	
	    logger.trace("Leaving securityAccess(...).");
	
	    return securityAccessTmp;
	}

	/**
	 * This method creates a Job instance (WriteFingerprint).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pFingerprintType - defines whether a Flash or PreData Fingerprint has to be programmed
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 * @param pYear - Year of programming date
	 * @param pMonth - Month of programming date
	 * @param pDay - Day of programming date
	 *
	 * @throws MCDException
	 * @return WriteFingerprint single ECU job.
	 */
	protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, int pLogLevel, String pFingerprintType,
	    long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber,
	    byte pYear, byte pMonth, byte pDay)
	throws MCDException {
	    MCDSingleEcuJob writeFingerprintTmp = null;
	
	    logger.trace("Entering writeFingerprint(...).");
	
	    writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");
	    setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
	    // Year, month and day are bytes, so they are widened with sign extension. Values above 127
	    // arrive negative, and only 0 to 127 pass through unchanged.
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);
	
	    logger.trace("Leaving writeFingerprint(...).");
	
	    return writeFingerprintTmp;
	}

	/**
	 * This method creates a Job instance (DataSet).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pData - data of the dataset
	 * @param  pLength - length of the dataset (in bytes)
	 * @param  pStartAddress - start address in the memory of the ECU
	 *
	 * @throws MCDException
	 * @return DataSet single ECU job.
	 */
	protected MCDSingleEcuJob dataSet(MCDLogicalLink pLogicalLink, byte[] pData, long pLength,
	    byte[] pStartAddress) throws MCDException {
	    MCDSingleEcuJob dataSetTmp = null;
	
	    logger.trace("Entering dataSet(...).");
	
	    dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");
	    setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
	    // The length is sent exactly as passed. It is not derived from pData, so it can disagree
	    // with pData.length.
	    setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
	    setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);
	
	    logger.trace("Leaving dataSet(...).");
	
	    return dataSetTmp;
	}

	/**
	 * This method creates a Job instance (PostDataSet).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pVehicleEquipmentCodeAndPrNumberCombination - VW Reference
	 * @param pVwDataSetNumberOrEcuDataContainerNumber -- ZDC identificator
	 * @param pVwDataSetVersionNumber - ZDC version
	 * @param pHardwareAssemblyGroup - Hardware Assembly Group
	 * @param pHardwareTypeCode - Hardware Type Code
	 * @param pSoftwareAssemblyGroup - Software Assembly Group
	 * @param pSoftwareTypeCode - Software Type Code
	 * @param pSoftwareTypeVariant - Software Type Variant
	 *
	 * @throws MCDException
	 * @return PostDataSet single ECU job.
	 */
	protected MCDSingleEcuJob postDataSet(MCDLogicalLink pLogicalLink,
	    byte[] pVehicleEquipmentCodeAndPrNumberCombination,
	    String pVwDataSetNumberOrEcuDataContainerNumber,
	    String pVwDataSetVersionNumber,
	    String pHardwareAssemblyGroup,
	    String pHardwareTypeCode,
	    String pSoftwareAssemblyGroup,
	    String pSoftwareTypeCode,
	    String pSoftwareTypeVariant)
	throws MCDException {
	    MCDSingleEcuJob postDataSetTmp = null;
	
	    logger.trace("Entering postDataSet(...).");
	
	    // The reference is a byte field, while the identifier, version and assembly codes are all
	    // strings.
	    postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");
	    setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
	    setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
	    setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
	    setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
	    setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
	
	    logger.trace("Leaving postDataSet(...).");
	
	    return postDataSetTmp;
	}

	/**
	 * This method creates a special FlashJob instance.
	 *
	 * @param pLogicalLink - logical link to create the flash job on
	 * @param pDbFlashSession - Flash-Session
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pIsPartialFlashProgrammingEnabled - specifies whether Flashjob is used for partial flash programming ("TRUE") or not ("FALSE")
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 *
	 * @throws MCDException
	 * @return specialised FlashJob instance.
	 */
	protected MCDFlashJob flashJob(MCDLogicalLink pLogicalLink, MCDDbFlashSession pDbFlashSession, int pLogLevel, String pIsPartialFlashProgrammingEnabled,
	    long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber)
	throws MCDException {
	    MCDFlashJob flashJobTmp = null;
	
	    logger.trace("Entering flashJob(...).");
	
	    flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
	    // createFlashJob returns null when creation fails, and then this call throws
	    // NullPointerException. The session is attached before any request parameter is set.
	    flashJobTmp.setSession(pDbFlashSession);
	    setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
	    setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
	    setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
	    setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
	
	    logger.trace("Leaving flashJob(...).");
	
	    return flashJobTmp;
	}

	/**
	 * This method creates a Job instance (StartCommunication).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 * @param pYear - Year of programming date
	 * @param pMonth - Month of programming date
	 * @param pDay - Day of programming date
	 *
	 * @throws MCDException
	 * @return StartCommunication single ECU job.
	 */
	protected MCDSingleEcuJob startCommunication(MCDLogicalLink pLogicalLink, int pLogLevel, long pVwDeviceNumber, short pImporterNumber,
	    long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
	    // This overload shares its name with the one that creates a primitive by type number. It
	    // creates the "SinglJob_StartCommu" job instead and is told apart only by its parameter
	    // list.
	    MCDSingleEcuJob startCommunicationTmp = null;
	
	    logger.trace("Entering startCommunication(...).");
	
	    startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");
	    setRequestParameterUint32(startCommunicationTmp, "IPA_LogLevel", pLogLevel);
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
	 * This method creates a RoutineControlStartRoutineDataSet service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pRoutineIdentifier - defines the value of the routine identifier
	 * @param pVwCalibrationAndApplicationData - VW Calibration and Application Data
	 *
	 * @throws MCDException
	 * @return RoutineControlStartRoutineDataSet service instance.
	 */
	protected MCDService routineControlStartRoutineDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier, String pVwCalibrationAndApplicationData)
	throws MCDException {
	    MCDService routineControl = null;
	
	    logger.trace("Entering routineControlStartRoutineDataSet(...).");
	
	    // The routine identifier and the data are both passed as strings; no conversion happens
	    // here.
	    routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");
	    setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
	    setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);
	
	    logger.trace("Leaving routineControlStartRoutineDataSet(...).");
	
	    return routineControl;
	}

	/**
	 * This method creates a RoutineControlRequestRoutineResultsDataSet service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pRoutineIdentifier - defines the value of the routine identifier
	 *
	 * @throws MCDException
	 * @return RoutineControlRequestRoutineResultsDataSet service instance.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier)
	throws MCDException {
	    MCDService routineControl = null;
	
	    logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");
	
	    // Only the routine identifier is set; the results are read from the response after
	    // execution.
	    routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");
	    setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
	
	    logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");
	
	    return routineControl;
	}

	/**
	 * This method creates a RequestDownload service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pCompressionMethod - defines the value of the compressionMethod
	 * @param pEncryptionMethod - defines the value of the encryptionMethod
	 * @param pLengthFormatIdentifier - defines the value of the lengthFormatIdentifier
	 * @param pAddressFormatIdentifier - defines the value of the addressFormatIdentifier
	 * @param pMemoryAddress - defines the value of the memoryAddress
	 * @param pMemorySize - defines the value of the memorySize
	 *
	 * @throws MCDException
	 * @return Instance of the requested service
	 */
	protected MCDService requestDownload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod,
	    byte pLengthFormatIdentifier, byte pAddressFormatIdentifier,
	    long pMemoryAddress, long pMemorySize)
	throws MCDException {
	    MCDService requestDownload = null;
	
	    logger.trace("Entering requestDownload(...).");
	
	    if (isMcd20002Interface) {
	        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
	    } else {
	        try {
	            // try with MCD-2 D 1.0.0.1 short-names first
	            requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
	        } catch (MCDException mcde) {
	            // now we know that the file is of MCD-2 D 1.0.0.2 or newer
	            requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
	        }
	    }
	
	    // here we set the parameters with the right format depending on the MCD-2 D version
	    if (pCompressionMethod != null)
	        setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
	    // A null compression or encryption method leaves that parameter unset rather than writing
	    // an empty value.
	    if (pEncryptionMethod != null)
	        setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
	    if(isMcd20002Interface)
	        setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier*8));
	    else
	    setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);
	    if(isMcd20002Interface)
	        setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier*8));
	    else
	        setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);
	    if (pAddressFormatIdentifier > 0) {
	        setMemoryAddress (requestDownload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier)) ;
	    }
	    if (pLengthFormatIdentifier > 0) {
	        setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier) );
	    }
	
	    logger.trace("Leaving requestDownload(...).");
	
	    return requestDownload;
	}

	/**
	 * This method creates a TransferData service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pBlockSequenceCounter - defines the value of the blockSequenceCounter
	 * @param pTransferRequestParameterRecord - defines the value of the transferRequestParameterRecord
	 *
	 * @throws MCDException
	 * @return Instance of the TransferData service
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink,
	    byte pBlockSequenceCounter,
	    byte[] pTransferRequestParameterRecord) throws MCDException {
	
	    logger.trace("Entering transferData(...).");
	
	    MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");
	    // The block sequence counter is a signed byte, so counter values above 127 are passed as
	    // negative bytes.
	    setBlockSequenceCounter(transferData, pBlockSequenceCounter);
	    setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
	
	    logger.trace("Leaving transferData(...).");
	
	    return transferData;
	}

	/**
	 * This method creates a RequestTransferExit service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on.
	 *
	 * @throws MCDException
	 * @return Instance of the requestTransferExit service
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
	
	    logger.trace("Entering requestTransferExit(...).");
	
	    // This service takes no request parameters here.
	    MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
	
	    logger.trace("Leaving requestTransferExit(...).");
	
	    return requestTransferExit;
	}

	/**
	 * This method creates ECUReset service instance.
	 *
	 * @param pLogicalLink - logical link to create ECUReset service instance on
	 * @param pSuppressResponse - specifies whether response message shall be suppressed
	 * @param pResetType - specifies which reset type shall be executed
	 *
	 * @throws MCDException
	 * @return Instance of the ECUReset service.
	 */
	protected MCDService ecuReset(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pResetType)
	throws MCDException {
	    // Reset types are matched case-sensitively with no trimming, so "hard reset" is rejected.
	    // A null type throws NullPointerException. Any unlisted type throws
	    // IllegalArgumentException before a service is created.
	    MCDService ecuReset = null;
	
	    logger.trace("Entering ecuReset(...).");
	
	    // set short-name depending on which reset type should be executed
	    if (pResetType.equals("Hard Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
	    } else if (pResetType.equals("Key Off On Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
	    } else if (pResetType.equals("Soft Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
	    } else {
	        throw new IllegalArgumentException("Invalid resetType.");
	    }
	
	    // the suppress flag is only evaluated here, it is not applied to the reset service
	    switch (pSuppressResponse.hashCode()) {
	        case 0:
	            break;

	        case 1:
	        default:
	            break;
	    }
	
	    logger.trace("Leaving ecuReset(...).");
	
	    return ecuReset;
	}

	/**
	 * This method sets the suppressPosRspMsgIndicationBit of a service. The value is passed
	 * as upper case String ("TRUE" or "FALSE").
	 *
	 * @param  pService - service instance
	 * @param  pValue - value for suppressPosRspMsgIndicationBit parameter
	 *
	 * @throws MCDException
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue)
	throws MCDException {
	
	    logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
	
	    // Boolean.toString yields "true" or "false", which is upper-cased to "TRUE" or "FALSE". A
	    // null flag throws NullPointerException before the parameter is written.
	    setRequestParameterString(pService,
	        "Param_SupprPositRespoMessaIndicBit",
	        pValue.toString().toUpperCase());
	
	    logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * This method sets addressFormatIdentifier. This value tells the server (ECU) how many
	 * bytes are necessary for the interpretation of the memory data that shall be transferred.
	 *
	 * @param pService - service instance
	 * @param pAddressFormatIdentifier - value to describe the distribution of the memory address
	 *
	 * @throws MCDException
	 */
	protected void setAddressFormatIdentifier(MCDService pService,
	    byte pAddressFormatIdentifier)
	throws MCDException {
	
	    logger.trace("Entering setAddressFormatIdentifier(...).");
	
	    // Unlike the length identifier, this helper exists on its own. requestDownload passes it
	    // either the raw or the eight-times value depending on the interface version.
	    setRequestParameterUint32(pService,
	        "Param_AddreFormaIdent",
	        pAddressFormatIdentifier);
	
	    logger.trace("Leaving setAddressFormatIdentifier(...).");
	}
}
