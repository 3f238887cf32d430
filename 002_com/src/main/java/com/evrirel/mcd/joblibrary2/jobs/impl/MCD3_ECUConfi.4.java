package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Single ECU job that builds diagnostic services and jobs by short name. It also saves the timing
 * COMPARAMs so they can be reset after flashing.
 */
public class MCD3_ECUConfi
    extends AbstractSingleEcuJobImpl
{

    /* Optional parameters. */
    protected boolean isModifyTimingEnabled = false;

    /*
     * Entries for protocolParameterSet and its parameters. Only entries that
     * have to be backed up to reset the timing after e.g. a flash
     * programming session are taken into account.
     */
    protected long savedNumberOfErrorRepetitions = 0;
    protected long savedStandTiminP2Serve = 0;
    protected long savedExtenTiminP2Serve = 0;
    protected long savedP3CanClientPhys = 0;
    protected long savedP3CanClientFunc = 0;
    protected long savedCanTransmissionTime = 0;
    /**
     * Filled only on PDU-API firmware: either the masked COMPARAM or 0xFFFFFFFF for UDS on IP.
     */
    protected long savedStMinOverride = 0;
    /**
     * Filled only on EIDBSS firmware.
     */
    protected long savedRequestTime = 0;

    /**
     * Remains null until prepareProtocolParameterSet creates it.
     */
    protected MCDProtocolParameterSet protocolParameterSet = null;
    protected MCDRequestParameters protocolParameters = null;

    /**
     * Default is 0x0FFF (4095). prepareProtocolParameterSet lowers it to 1012 on EIDBSS firmware.
     */
    protected long maximumBlockSizeTransportLayer = 0x0FFF;

    /**
     * Writes the current jobStatus field as a uint32 into OPA_JobStatu. A null response is only
     * logged and still yields NO_ERROR. Each step aborts with EXCEPTION_CAUGHT on its first
     * failure; otherwise the result is always NO_ERROR.
     */
    @Override
    protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse)
    {
        final String PARAM_NAME_JOB_STATUS = "OPA_JobStatu";

        MCDResponseParameter respParam_jobStatus = null;

        MCDValue value_jobStatus = null;

        AbstractJob.JobStatus returnValue = AbstractJob.JobStatus.NO_ERROR;

        if (pResponse == null)
        {
            logger.error("addOutputParameters() called with null argument!");
            return AbstractJob.JobStatus.NO_ERROR;
        }

        logger.debug("Retrieving response parameters.");
        try
        {
            respParam_jobStatus = pResponse.getResponseParameters()
                .getItemByName(PARAM_NAME_JOB_STATUS);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting job out parameter with SHORT-NAME \""
                    + PARAM_NAME_JOB_STATUS + "\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Retrieving values.");
        try
        {
            // Data type 11 is the one read through getUint32 in logProtocolParameterSet, and it
            // matches the setUint32 call below.
            value_jobStatus = mcdObjectManager
                .createManagedValue(11);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting value of job output parameter with SHORT-NAME \""
                    + PARAM_NAME_JOB_STATUS + "\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Setting values.");
        logger.debug("Setting job status: " + jobStatus);
        // The job info is set before the value is written, so it is recorded even if the steps
        // below fail.
        setJobInfo("Job status: " + jobStatus);
        try
        {
            value_jobStatus.setUint32(jobStatus.intValue());
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Setting output parameters.");
        try
        {
            respParam_jobStatus.setValue(value_jobStatus);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        return returnValue;
    }

    /**
     * Reads MEM before PHYS-MEM and stops at the first false. With the methods as shown here it
     * always returns true.
     */
    protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readEcuMem(...).");

        if (readMem(pDbFlashSession) != true)
        {
            logger.debug("Error reading MEM.");
            return false;
        }

        if (readPhysMem(pDbFlashSession) != true)
        {
            logger.debug("Error reading PHYS-MEM.");
            return false;
        }

        logger.trace("Leaving readEcuMem(...).");
        return true;
    }

    protected boolean readMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readMem(...).");

        if (readSession(pDbFlashSession) != true)
        {
            logger.debug("Error reading SESSION.");
            return false;
        }

        logger.trace("Leaving readMem(...).");
        return true;
    }

    /**
     * Always returns true. pDbFlashSession must be non-null because it is dereferenced.
     */
    protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readPhysMem(...).");

        pDbFlashSession.hashCode();

        logger.trace("Leaving readPhysMem(...).");
        return true;
    }

    /**
     * An older interface only produces a warning; the result is true either way.
     */
    protected boolean readSession(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSession(...).");

        if (isMcd20002Interface != true)
        {
            logger
                .warn("Skipping all SDGS in ODX FLASH due to detected MCD3D 2.00.xx interface prior to 2.00.02!");
        }

        logger.trace("Leaving readSession(...).");
        return true;
    }

    /**
     * Creates the protocol parameter set, detects PDU-API or EIDBSS firmware, and backs up the
     * timing COMPARAMs. Each step depends on the one before it, and the first failure returns
     * EXCEPTION_CAUGHT. protocolParameterSet and protocolParameters stay assigned even if a later
     * step fails.
     */
    protected AbstractJob.JobStatus prepareProtocolParameterSet()
    {
        /* Auxiliary object variables. */
        MCDRequest protocolParameterSetRequest = null;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;

        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        /* Create a new PSET object by type. */
        try
        {
            protocolParameterSet = (MCDProtocolParameterSet)mcdObjectManager
                .createManagedDiagComPrimitiveByType(1193);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Fetch parameter set values from the interface. */
        try
        {
            // Values are fetched from the interface before the request is taken, so the saved
            // values below come from what the interface currently holds.
            protocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Get request primitive from parameter set. */
        try
        {
            protocolParameterSetRequest = protocolParameterSet.getRequest();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Get protocol parameters from parameter set. */
        try
        {
            protocolParameters = protocolParameterSetRequest
                .getRequestParameters();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /* Retrieve an ISO 22900-2 COMPARAM to differentiate between PDU-API and EIDBSS. */
        try
        {
            // Whether CP_ModifyTiming exists decides the firmware: a successful lookup means
            // PDU-API, and an MCDException means EIDBSS. Because the whole block shares one catch,
            // a failure while reading the value also takes the EIDBSS branch and resets
            // isPduApiUsed to false.
            comParam = protocolParameters.getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;
            logger
                .info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // The comparison is exact and case-sensitive: only "Enabled" turns modify timing on,
            // and any other string turns it off.
            if (modifyTiming.equals("Enabled"))
            {
                isModifyTimingEnabled = true;
            }
            else
            {
                isModifyTimingEnabled = false;
            }
        }
        catch (MCDException mcde)
        {
            isPduApiUsed = false;
            logger
                .info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

            /* Limit the block size to the buffer of EDIC hardware with EIDBSS firmware. */
            if (maximumBlockSizeTransportLayer > 1012)
            {
                // The level check guards only the two messages; the clamp below always runs when
                // the limit exceeds 1012.
                if (logger.getLogLevel()
                    .compareTo(Logger.LogLevel.INFO) >= 0)
                {
                    logger
                        .info("maximumBlockSizeTransportLayer ("
                            + maximumBlockSizeTransportLayer
                            + ") exceeds buffer limit of EDIC hardware with EIDBSS firmware ("
                            + 1012 + " bytes)!");
                    logger.info("Limiting maximumBlockSizeTransportLayer to 1012 bytes.");
                }

                // Only lowers the limit and never raises it. For example, the default 0x0FFF
                // (4095) becomes 1012, while a value of 1012 or less is left unchanged.
                maximumBlockSizeTransportLayer = 1012;
            }
        }

        /* Backup some ECU parameters to be restored after flashing. */
        logger.debug("Saving initial COMPARAM values.");
        // Any failure returns EXCEPTION_CAUGHT at once. Fields already read in this attempt keep
        // their new values, and the rest keep their earlier ones.
        try
        {
            // This must run after the firmware check above, because the two branches read
            // different COMPARAM short names. savedStMinOverride is written only on the PDU-API
            // path and savedRequestTime only on the EIDBSS path, so the other field keeps whatever
            // value it held before.
            if (isPduApiUsed == true)
            {
                savedCanTransmissionTime = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
                savedP3CanClientPhys = getProtocolParameterUint32(
                    protocolParameterSet, "CP_P3Phys");
                savedP3CanClientFunc = getProtocolParameterUint32(
                    protocolParameterSet, "CP_P3Func");
                // On the three UDS-on-IP stacks CP_StMinOverride is not read at all, and all 32
                // bits are stored set (0xFFFFFFFF).
                if ((protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP)
                    || (protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP_ECU)
                    || (protocolStack == AbstractJob.ProtocolStack.UDS_ON_IP_OBDC))
                {
                    /* CP_StMinOverride is not read for UDS on IP. */
                    savedStMinOverride = 0xFFFFFFFFL;
                }
                else
                {
                    savedStMinOverride = getProtocolParameterUint32(
                        protocolParameterSet, "CP_StMinOverride");
                    // Keeps only the low 32 bits, so the stored value lies in 0..4294967295. A
                    // sign-extended -1 would become 4294967295.
                    savedStMinOverride &= 0xFFFFFFFFL;
                }
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                    protocolParameterSet, "CP_RepeatReqCountApp");
                savedStandTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamP2OrP6Max);
                savedExtenTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet,
                    protocolStack.shortNameOfComParamP2OrP6Star);
            }
            else
            {
                savedCanTransmissionTime = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_CANTransTime");
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                    protocolParameterSet, "NumberOfErrorRepetitions");
                savedStandTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet, "ResponseTimeout");
                savedExtenTiminP2Serve = getProtocolParameterUint32(
                    protocolParameterSet, "RC78ResponseTimeout");
                savedP3CanClientPhys = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_P3CANClienPhys");
                savedP3CanClientFunc = getProtocolParameterUint32(
                    protocolParameterSet, "ComPar_P3CANClienFunc");
                savedRequestTime = getProtocolParameterUint32(
                    protocolParameterSet, "RequestTime");
            }
            logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
            logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
            logger.debug("CP_StMinOverride   : " + savedStMinOverride);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");
        return AbstractJob.JobStatus.NO_ERROR;
    }

    /**
     * Log protocol parameter set values.
     * 
     * @param  pProtocolParameterSet
     * 
     * @throws MCDException
     */
    protected void logProtocolParameterSet(
        MCDProtocolParameterSet pProtocolParameterSet) throws MCDException
    {
        /* Results. */
        MCDRequestParameters comParams = null;
        long numberOfComParams = 0;

        /* Auxiliary argument pointers. */
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;

        logger.trace("Entering logProtocolParameterSet(...).");

        /* Fetch parameter set values from the interface. */
        pProtocolParameterSet.fetchValuesFromInterface();

        comParams = pProtocolParameterSet.getRequest()
            .getRequestParameters();
        numberOfComParams = comParams.getCount();

        logger.debug("Found " + numberOfComParams
            + " protocolParameters - current values are:");

        for (long i = 0; i < numberOfComParams; i++)
        {
            comParam = comParams.getItemByIndex(i);

            paramValue = comParam.getValue();
            // logMessage is a field that is rebuilt on each pass, so a value left from an earlier
            // call is discarded.
            logMessage = "- " + comParam.getShortName() + ": ";

            switch (paramValue.getDataType())
            {
                case 1:
                case 14:
                    logMessage += paramValue.getValueAsString();
                    logger.debug(logMessage);
                    break;

                case 3:
                    logMessage += paramValue.getValueAsString();
                    logger.debug(logMessage);
                    break;

                case 11:
                    logMessage += String.valueOf(paramValue.getUint32());
                    logger.debug(logMessage);
                    break;

                default:
                    logMessage += "Data type of "
                        + comParam.getShortName()
                        + " is not ( yet) interpreted!";
                    logger.debug(logMessage);
                    break;
            }
        }

        logger.trace("Leaving logProtocolParameterSet(...).");
    }

    /**
     * Start the communication.
     * 
     * @param  pLogicalLink
     * 
     * @throws MCDException
     */
    protected MCDStartCommunication startCommunication(
        MCDLogicalLink pLogicalLink) throws MCDException
    {
        MCDStartCommunication startCommunicationTmp = null;

        logger.trace("Entering startCommunication(...).");

        startCommunicationTmp = (MCDStartCommunication)mcdObjectManager
            .createManagedDiagComPrimitiveByType(1201);
        
        logger.trace("Leaving startCommunication(...).");
        return startCommunicationTmp;
    }

    /**
     * Stop the communication.
     * 
     * @param  pLogicalLink
     * 
     * @throws MCDException
     */
    protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
        throws MCDException
    {
        MCDStopCommunication stopCommunicationTmp = null;

        logger.trace("Entering stopCommunication(...).");

        stopCommunicationTmp = (MCDStopCommunication)mcdObjectManager
            .createManagedDiagComPrimitiveByType(1202);

        logger.trace("Leaving stopCommunication(...).");
        return stopCommunicationTmp;
    }

    /**
     * Get service by short name.
     * 
     * @param  pLogicalLink    Ignored.
     * @param  pServiceShortName
     * 
     * @throws MCDException
     */
    protected MCDService createService(MCDLogicalLink pLogicalLink,
        String pServiceShortName) throws MCDException
    {
        MCDService service = null;

        try
        {
            service = (MCDService)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pServiceShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating service with SHORT-NAME: "
                + pServiceShortName);
            logger.logThrowable(mcde);

            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

            throw(mcde);
        }

        return service;
    }

    /**
     * Create single ECU job.
     * 
     * @param  pLogicalLink
     * @param  pJobShortName Short name of the single ECU job.
     */
    protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink,
        String pJobShortName)
    {
        /* Results. */
        MCDSingleEcuJob singleEcuJob = null;

        try
        {
            singleEcuJob = (MCDSingleEcuJob)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pJobShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating single ECU job with SHORT-NAME: "
                + pJobShortName);
            logger.logThrowable(mcde);
        }

        return singleEcuJob;
    }

    /**
     * Create flash job.
     * 
     * @param   pLogicalLink
     * @param   pJobShortName Short name of the flash job.
     */
    protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink,
        String pJobShortName)
    {
        /* Results. */
        MCDFlashJob flashJobTmp = null;

        try
        {
            flashJobTmp = (MCDFlashJob)mcdObjectManager
                .createManagedDiagComPrimitiveByName(pJobShortName);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating flash job with SHORT-NAME: "
                + pJobShortName);
            logger.logThrowable(mcde);
        }

        return flashJobTmp;
    }

    /**
     * Get the service "ReadDataByIdentifier_EcuIdentification".
     * 
     * @param  pLogicalLink
     * @param  pDataIdentifier The data identifier selects the record.
     * 
     * @throws MCDException
     */
    protected MCDService readDataByIdentifierEcuIdentification(
        MCDLogicalLink pLogicalLink, String pDataIdentifier)
        throws MCDException
    {
        /* Results */
        MCDService readDataByIdentifierEcuIdentification = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;

        logger
            .trace("Entering readDataByIdentifierEcuIdentification(...).");

        readDataByIdentifierEcuIdentification = createService(pLogicalLink,
            "DiagnServi_ReadDataByIdentECUIdent");

        if (readDataByIdentifierEcuIdentification == null)
        {
            return readDataByIdentifierEcuIdentification;
        }

        /* Get the parameter Param_RecorDataIdent. */
        try
        {
            param_recordDataIdentifer = readDataByIdentifierEcuIdentification
                .getRequest().getRequestParameters()
                .getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Get the parameter value of the parameter Param_RecorDataIdent */
        try
        {
            value_recordDataIdentifier = param_recordDataIdentifer
                .createValue();
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Change the value. */
        try
        {
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        /* Set the changed value again. */
        try
        {
            // The value created above is a separate object, and the request carries the new
            // identifier only once it is written back here.
            param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger
                .fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try
            {
                mcdObjectManager
                    .removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger
                    .fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        logger
            .trace("Leaving readDataByIdentifierEcuIdentification(...).");

        return readDataByIdentifierEcuIdentification;
    }

    /**
     * Get service DiagnServi_DiagnSessiContr / DiagnServi_DiagnSessiContrFUNCT.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pDiagnosticSessionType    Value of Param_DiagnSessiType.
     * @param  pUseFunctionalAddressing  Controls choice of the "DiagnServi_DiagnSessiContrFUNCT" service.
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pDiagnosticSessionType,
        boolean pUseFunctionalAddressing) throws MCDException
    {
        /* Results. */
        MCDService diagnosticSessionControl = null;

        logger.trace("Entering diagnosticSessionControl(...).");

        if (pUseFunctionalAddressing == true)
        {
            /* Use Functional Diagnostic Session Control. */
            diagnosticSessionControl = createService(pLogicalLink,
                "DiagnServi_DiagnSessiContrFUNCT");
        }
        else
        {
            diagnosticSessionControl = createService(pLogicalLink,
                "DiagnServi_DiagnSessiContr");
        }

        setSuppressPosRspMsgIndicationBit(diagnosticSessionControl,
            pSuppressResponse);
        setRequestParameterString(diagnosticSessionControl,
            "Param_DiagnSessiType", pDiagnosticSessionType);

        logger.trace("Leaving diagnosticSessionControl(...).");
        return diagnosticSessionControl;
    }

    /**
     * Get a communication control service.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pControlType              Sets the service to be returned: Enable Rx And Tx / Enable Rx And Disable Tx / Disable Rx And Enable Tx / Disable Rx And Tx
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService communicationControl(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pControlType,
        String pCommunicationType, String pSubnetNumber) throws MCDException
    {
        /* Results. */
        MCDService communicationControl = null;

        logger.trace("Entering communicationControl(...).");

        if (pControlType.equalsIgnoreCase("Enable Rx And Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
        }
        else if (pControlType.equalsIgnoreCase("Disable Rx And Tx"))
        {
            communicationControl = createService(pLogicalLink,
                "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
        }
        else
        {
            throw(new IllegalArgumentException("Invalid controlType."));
        }

        setSuppressPosRspMsgIndicationBit(communicationControl,
            pSuppressResponse);
        // The communication type and subnet number are passed on unchanged as strings.
        setRequestParameterString(communicationControl,
            "Param_CommuTypeBits0To1", pCommunicationType);
        setRequestParameterString(communicationControl,
            "Param_CommuTypeBits4To7", pSubnetNumber);

        logger.trace("Leaving communicationControl(...).");
        return communicationControl;
    }

    /**
     * Get service DiagnServi_ContrDTCSetti.
     * 
     * @param  pLogicalLink
     * @param  pSuppressResponse
     * @param  pDtcSettingType           Value of Param_DTCSettiType.
     * 
     * @return             The service.
     * @throws MCDException
     */
    protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink,
        Boolean pSuppressResponse, String pDtcSettingType)
        throws MCDException
    {
        /* Results. */
        MCDService controlDtcSetting = null;

        logger.trace("Entering controlDtcSetting(...).");

        controlDtcSetting = createService(pLogicalLink,
            "DiagnServi_ContrDTCSetti");

        setSuppressPosRspMsgIndicationBit(controlDtcSetting,
            pSuppressResponse);
        setRequestParameterString(controlDtcSetting, "Param_DTCSettiType",
            pDtcSettingType);

        logger.trace("Leaving controlDtcSetting(...).");
        return controlDtcSetting;
    }

    /**
     * Get flash post programming job.
     * 
     * @param  pLogicalLink
     * @param  pLogLevel    Value passed as IPA_LogLevel.
     * 
     * @throws MCDException
     */
    protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
    {
        /* Results. */
        MCDSingleEcuJob flashPostProgrammingTmp = null;

        logger.trace("Entering flashPostProgramming(...).");

        // Create the post flash job.
        flashPostProgrammingTmp = createJob(pLogicalLink,
            "SinglJob_FlashPostProgr");

        /* Set some IPAs */
        setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel",
            pLogLevel);

        logger.trace("Leaving flashPostProgramming(...).");
        return flashPostProgrammingTmp;
    }

    /**
     * Get flash pre programming job.
     * 
     * @param  pLogicalLink
     * @param  pLogLevel    Value passed as IPA_LogLevel.
     * 
     * @throws MCDException
     */
    protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink, int pLogLevel) throws MCDException
    {
        /* Results. */
        MCDSingleEcuJob flashPreProgrammingTmp = null;

        logger.trace("Entering flashPreProgramming(...).");

        // Create the pre flash job.
        flashPreProgrammingTmp = createJob(pLogicalLink,
            "SinglJob_FlashPreProgr");

        /* Set some IPAs */
        setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel",
            pLogLevel);

        logger.trace("Leaving flashPreProgramming(...).");
        return flashPreProgrammingTmp;
    }

}
