package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary2.util.impl.AddWithContentHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Single-ECU job that captures the interface's initial COMPARAM values and fills the job's output
 * parameters from the status, written, mismatched and precondition data collected during the run.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
    /**
     * Set from CP_ModifyTiming in prepareProtocolParameterSet; stays false on the EIDBSS path,
     * where that COMPARAM is absent.
     */
    protected boolean isModifyTimingEnabled = false;
    /**
     * Initial COMPARAM values captured by prepareProtocolParameterSet, zero until it runs; the
     * COMPARAM each one comes from depends on whether the PDU-API or the EIDBSS firmware was
     * detected.
     */
    protected long savedNumberOfErrorRepetitions = 0;
    protected long savedStandTiminP2Serve = 0;
    protected long savedExtenTiminP2Serve = 0;
    protected long savedP3CanClientPhys = 0;
    protected long savedP3CanClientFunc = 0;
    protected long savedCanTransmissionTime = 0;
    protected long savedStMinOverride = 0;
    /**
     * Only read on the EIDBSS path, so it keeps its previous value when the PDU-API is used.
     */
    protected long savedRequestTime = 0;

    /**
     * Both are assigned by prepareProtocolParameterSet and stay null until it succeeds that far.
     */
    protected MCDProtocolParameterSet protocolParameterSet = null;
    protected MCDRequestParameters protocolParameters = null;

    /**
     * The maximum total length for every sent request for variant coding,
     * reading, flashing etc. allowed by the diagnostic layer.
     */
    protected long maximumBlockSizeTransportLayer = 4095;

    /**
     * List of all successfully written data identifiers as a {@link Set} of
     * {@link Long} values
     */
    private Set<Long> successfullyWrittenDataIdentifiers = null;

    /**
     * List of all mismatched data identifiers as a {@link Set} of {@link Long}
     * values
     */
    private Set<Long> mismatchedDataIdentifiers = null;

    /** Map for storing the expected values of mismatched data identifiers */
    private Map<Long, byte[]> mismatchedDidExpectedValues = null;

    /** Map for storing the retrieved values of mismatched data identifiers */
    private Map<Long, byte[]> mismatchedDidRetrievedValues = null;

    /** Holds the status messages */
    private List<String> statusMessages = new LinkedList<String>();

    /**
     * Content of single output parameter "OPA_JobStatuExten".
     */
    String jobStatusExtended = null;

    /**
     * Content for output parameter "OPA_UnfulPreco", which is completed into
     * it with the helper class.
     */
    protected MCDResponseParameter unfulfilledPreconditions = null;


    /**
     * Fills the response's job output parameters; the first MCDException aborts with
     * EXCEPTION_CAUGHT and leaves later parameters unset.
     */
    @Override
    protected JobStatus addOutputParameters(final MCDResponse pResponse)
    {
        // OPA_JobStatu
        MCDResponseParameter respParam_jobStatus = null;

        // OPA_UnfulPreco
        MCDResponseParameter respParam_unfulfilledPreconditions = null;


        // OPA_SucceWrittDataIdent
        MCDResponseParameter respParam_succeWrittDataIdent = null;

        // OPA_FaileDataIdent
        MCDResponseParameter respParam_faileDataIdent = null;

        // OPA_MismaDataIdent
        MCDResponseParameter respParam_mismaDataIdent = null;

        // OPA_Warni
        MCDResponseParameter respParam_warni = null;

        // OPA_JobStatuExten
        MCDResponseParameter respParam_jobStatusExtended = null;

        // OPA_JobStatuExtenHisto
        MCDResponseParameter respParam_jobStatusExtendedHistory = null;



        // Single values
        MCDValue value_jobStatus = null;
        MCDValue value_jobStatusExtended = null;

        // Names of all output parameters
        String[] outputParameterNames = {};

        // All of the output parameter names parsed out of the above array
        Set<String> outputParameterNamesSet = new TreeSet<String>();


        if (pResponse == null)
        {
            logger.error("addOutputParameters() called with null argument!");
        }
        else
        {
            // Retrieve all OUT-PARAMs
            logger.debug("Retrieving response parameters.");

            // Store SHORT-NAME to print out proper log/error/exception
            // message.
            String currentShortName = null;


            // currentShortName is updated before each lookup so the catch block can name the
            // parameter whose lookup failed.
            try
            {
                // Retrieve output parameter OPA_JobStatu
                currentShortName = "OPA_JobStatu";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatus = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_SucceWrittDataIdent
                currentShortName = "OPA_SucceWrittDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_succeWrittDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_FaileDataIdent
                currentShortName = "OPA_FaileDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_faileDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_MismaDataIdent
                currentShortName = "OPA_MismaDataIdent";
                logger.debug(" Retrieving " + currentShortName);
                respParam_mismaDataIdent = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_Warni
                currentShortName = "OPA_Warni";
                logger.debug(" Retrieving " + currentShortName);
                respParam_warni = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_JobStatuExten
                currentShortName = "OPA_JobStatuExten";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatusExtended = pResponse.getResponseParameters()
                        .getItemByName(currentShortName);

                // Retrieve output parameter OPA_JobStatuExtenHisto
                currentShortName = "OPA_JobStatuExtenHisto";
                logger.debug(" Retrieving " + currentShortName);
                respParam_jobStatusExtendedHistory = pResponse
                        .getResponseParameters().getItemByName(
                                currentShortName);

            }
            catch (MCDException mcde)
            {
                logger.fatal("Error getting job out parameter with SHORT-NAME "
                        + "\"" + currentShortName + "\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            // A failure here is not fatal: the names stay empty, so OPA_UnfulPreco is treated as
            // absent below and its content is dropped.
            try
            {
                outputParameterNames = pResponse.getResponseParameters()
                        .getNames();
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting output parameter names.");
                logger.logThrowable(mcde);
            }


            // The name set is checked first so a response without OPA_UnfulPreco skips that field
            // instead of aborting the job through a lookup exception.
            if (unfulfilledPreconditions != null)
            {
                outputParameterNamesSet.addAll(Arrays
                        .asList(outputParameterNames));

                if (outputParameterNamesSet.contains("OPA_UnfulPreco"))
                {
                    try
                    {
                        respParam_unfulfilledPreconditions = pResponse
                                .getResponseParameters().getItemByName(
                                        "OPA_UnfulPreco");
                    }
                    catch (MCDException mcde)
                    {
                        // Cleared so content that could not be written is not carried into a later
                        // call.
                        unfulfilledPreconditions = null;
                        logger.error("Error getting job out parameter with SHORT-NAME \"OPA_UnfulPreco\".");
                        logger.logThrowable(mcde);
                        return JobStatus.EXCEPTION_CAUGHT;
                    }
                }
                else
                {
                    // After this block, unfulfilledPreconditions is non-null only if
                    // respParam_unfulfilledPreconditions was found, which the completion step
                    // below relies on.
                    unfulfilledPreconditions = null;
                }
            }

            logger.debug("Creating single values.");

            try
            {
                logger.debug(" Creating value for OPA_JobStatu");
                value_jobStatus = mcdObjectManager
                        .createManagedValue(11);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error creating value for job output parameter with SHORT-NAME "
                        + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            try
            {
                logger.debug(" Creating value for OPA_JobStatuExten");
                value_jobStatusExtended = mcdObjectManager
                        .createManagedValue(14);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error creating value for job output parameter with SHORT-NAME "
                        + "\"OPA_JobStatuExten\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            logger.debug("Setting single values.");

            // OPA_JobStatu
            logger.debug(" Setting job status: " + jobStatus);
            setJobInfo(" Job status: " + jobStatus);
            try
            {
                // jobStatus is written as a 32-bit unsigned value from its int code.
                value_jobStatus.setUint32(jobStatus.intValue());
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting value of job output parameter "
                        + "with SHORT-NAME " + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            // OPA_JobStatuExten
            logger.debug(" Setting job status extended: " + jobStatusExtended);
            try
            {
                value_jobStatusExtended.setValueAsString(jobStatusExtended);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting value of job output parameter "
                        + "with SHORT-NAME " + "\"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            logger.debug("Setting single output parameters.");

            try
            {
                logger.debug(" Setting OPA_JobStatu");
                respParam_jobStatus.setValue(value_jobStatus);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }


            // Cleared after a successful completion so the same precondition content is written at
            // most once.
            if (unfulfilledPreconditions != null)
            {
                logger.debug(" Setting OPA_UnfulPreco");
                try
                {
                    AddWithContentHelper addWithContentHelper =
                                    new AddWithContentHelperImpl(logger);
                    addWithContentHelper.compareAndCompleteField(
                            unfulfilledPreconditions,
                            respParam_unfulfilledPreconditions);
                    unfulfilledPreconditions = null;
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_UnfulPreco\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }


            try
            {
                logger.debug(" Setting OPA_JobStatuExten");
                respParam_jobStatusExtended.setValue(value_jobStatusExtended);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatuExten\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Processing END-OF-PDU parameters...");

            logger.debug(" Processing status messages");
            // Each status message becomes one new element of the END-OF-PDU field, in list order,
            // with its text in the element's first sub-parameter.
            if (statusMessages == null || statusMessages.isEmpty())
            {
                logger.debug(" No status messages available");
            }
            else
            {
                logger.debug(" Adding status messages to OPA_JobStatuExtenHisto");

                MCDResponseParameters responseParamsExtendedHistory = null;
                MCDValue valCurrentStatusMessage = null;

                try
                {
                    responseParamsExtendedHistory =
                            respParam_jobStatusExtendedHistory.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting parameters of job output parameter "
                                    + "with SHORT-NAME \""
                                    + "OPA_JobStatuExtenHisto"
                                    + "\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                // For all status messages in this list, add new entries to the
                // END-OF-PDU field
                try
                {
                    // A failure on any message aborts the job; elements already added stay in the
                    // field.
                    for (Iterator<String> statusHistoryIterator =
                            statusMessages.iterator();
                            statusHistoryIterator.hasNext();)
                    {
                        // Create a new MCDValue representing the current status
                        // message
                        valCurrentStatusMessage =
                                        mcdObjectManager.createManagedValue(14);
                        valCurrentStatusMessage
                                .setValueAsString(statusHistoryIterator.next());

                        // Set the value of the first sub - parameter to the
                        // MCDValue representing an element from the status
                        // list
                        responseParamsExtendedHistory.addElement().getParameters()
                                .getItemByIndex(0).setValue(
                                        valCurrentStatusMessage);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_JobStatuExtenHisto\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

            }

            logger.debug(" Processing successfully written data identifiers");

            // Each identifier becomes one element whose first sub-parameter holds the identifier
            // as a 32-bit unsigned value, in the set's iteration order.
            if (successfullyWrittenDataIdentifiers == null
                    || successfullyWrittenDataIdentifiers.isEmpty())
            {
                logger.debug(" No successfully written data idenifiers available");
            }
            else
            {
                logger.debug(" Adding successfully written data idenifiers to OPA_SucceWrittDataIdent");

                MCDResponseParameters parameters = null;
                MCDValue currentIdentValue = null;

                try
                {
                    parameters = respParam_succeWrittDataIdent.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error getting parameters of job output parameter with SHORT-NAME \"OPA_SucceWrittDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                try
                {
                    for (Iterator<Long> identIterator =
                            successfullyWrittenDataIdentifiers.iterator(); identIterator
                            .hasNext();)
                    {
                        // Create a new MCDValue representing the current
                        // successfully written data identifier
                        currentIdentValue =
                                        mcdObjectManager
                                                .createManagedValue(11);
                        currentIdentValue.setUint32(identIterator.next()
                                .longValue());

                        // Add a new element to the field and set its first
                        // sub-parameter to the identifier value.
                        parameters.addElement().getParameters().getItemByIndex(
                                0).setValue(currentIdentValue);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_SucceWrittDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }

            logger.debug(" Processing mismatched data identifiers");

            if (mismatchedDataIdentifiers == null
                    || mismatchedDataIdentifiers.isEmpty())
            {
                logger.debug(" No mismatched data idenifiers available");
            }
            else
            {
                logger.debug(" Adding mismatched data idenifiers to OPA_MismaDataIdent");

                MCDResponseParameters parameters = null;
                MCDValue currentIdentValue = null;
                MCDValue currentExpectedValue = null;
                MCDValue currentRetrievedValue = null;
                Long currentIdent = null;

                try
                {
                    parameters = respParam_mismaDataIdent.getParameters();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error getting parameters of job output parameter with SHORT-NAME \"OPA_MismaDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }

                try
                {
                    // Every mismatched identifier is expected to have entries in both the expected
                    // and the retrieved value maps, keyed by the same Long.
                    for (Iterator<Long> identIterator =
                            mismatchedDataIdentifiers.iterator(); identIterator
                            .hasNext();)
                    {
                        // Create three new MCDValues representing the current
                        // mismatched data identifier and the corresponding
                        // expected and retrieved values
                        currentIdentValue =
                                        mcdObjectManager
                                                .createManagedValue(11);
                        currentExpectedValue = mcdObjectManager
                                .createManagedValue(3);
                        currentRetrievedValue = mcdObjectManager
                                .createManagedValue(3);

                        currentIdent = identIterator.next();
                        currentIdentValue.setUint32(currentIdent.longValue());
                        currentExpectedValue
                                .setBytefield(mismatchedDidExpectedValues
                                        .get(currentIdent));
                        currentRetrievedValue
                                .setBytefield(mismatchedDidRetrievedValues
                                        .get(currentIdent));


                        // Add a new structure element to the field and set
                        // its three sub-parameters.
                        MCDResponseParameters newItemStruct =
                                        parameters.addElement()
                                                .getParameters();
                        // The sub-parameters of each mismatch element are addressed by name,
                        // unlike the single-value fields above, which use index 0.
                        newItemStruct.getItemByName("Param_DataIdent")
                                .setValue(currentIdentValue);
                        newItemStruct.getItemByName("Param_ExpecValue")
                                .setValue(currentExpectedValue);
                        newItemStruct.getItemByName("Param_ReadValue")
                                .setValue(currentRetrievedValue);
                    }
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error processing items for job output parameter with SHORT-NAME \"OPA_MismaDataIdent\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        return JobStatus.NO_ERROR;
    }

    /**
     * MEM is read before PHYS-MEM; the first failing step stops the sequence and returns false.
     */
    protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readEcuMem(...).");
        
        if (!readMem(pDbFlashSession))
        {
            logger.debug("Error reading MEM.");
            return false;
        }
        
        if (!readPhysMem(pDbFlashSession))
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
        
        if (!readSession(pDbFlashSession))
        {
            logger.debug("Error reading SESSION.");
            return false;
        }
        
        logger.trace("Leaving readMem(...).");
        return true;
    }

    protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readPhysMem(...).");

        // Fails on a missing flash session
        pDbFlashSession.hashCode();

        logger.trace("Leaving readPhysMem(...).");
        return true;
    }

    /**
     * Always returns true; an interface older than 2.00.02 only adds a warning.
     */
    protected boolean readSession(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSession(...).");

        if (!isMcd20002Interface)
        {
            logger.warn("Skipping all SDGS in ODX FLASH due to detected MCD3D "
                            + "2.00.xx interface prior to 2.00.02!");
        }

        logger.trace("Leaving readSession(...).");

        return true;
    }

    /**
     * Creates the protocol parameter set, loads the interface's current values, detects the
     * firmware type and saves the initial COMPARAM values. Any failure returns EXCEPTION_CAUGHT,
     * possibly after some fields have been updated.
     */
    protected JobStatus prepareProtocolParameterSet()
    {
        MCDRequest protocolParameterSetRequest = null;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;
        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        try
        {
            protocolParameterSet =
                    (MCDProtocolParameterSet)
                    mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            // Values are fetched before any are read, so the saved values reflect the interface's
            // state at this point.
            protocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            protocolParameterSetRequest =
                    protocolParameterSet.getRequest();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        try
        {
            protocolParameters =
                    protocolParameterSetRequest.getRequestParameters();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting COMPARAMs from "
                            + "ProtocolParameterSet request!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        // Any MCDException in this block selects the EIDBSS path, including one thrown after
        // isPduApiUsed was set true; the catch then resets it to false.
        try
        {
            // CP_ModifyTiming is only found with the PDU-API firmware; a
            // failure means the EIDBSS firmware is used.
            comParam = protocolParameters.getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;

            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // Only the exact string "Enabled" turns modify timing on; any other value, including
            // different case, turns it off.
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

            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

            /*
             * Limit maximumBlockSizeTransportLayer to the buffer of EDIC
             * hardware with EIDBSS firmware.
             */
            if (maximumBlockSizeTransportLayer > 1012L)
            {
                // The messages are only built and logged when the logger's level compares at or
                // above INFO.
                if (logger.getLogLevel().compareTo(Logger.LogLevel.INFO) >= 0)
                {
                    logger.info("maximumBlockSizeTransportLayer ("
                            + maximumBlockSizeTransportLayer
                            + ") exceeds buffer limit of EDIC "
                            + "hardware with EIDBSS firmware ("
                            + 1012
                            + " bytes)!");
                    logger.info("Limiting maximumBlockSizeTransportLayer "
                            + "to 1012 bytes.");
                }
                // The limit only lowers the block size: the default 4095 becomes 1012, while a
                // value of 1012 or less is kept.
                maximumBlockSizeTransportLayer = 1012L;
            }
        }

        // The COMPARAM names differ per firmware, so the branch has to match the isPduApiUsed
        // result from the probe above.
        logger.debug("Saving initial COMPARAM values.");
        try
        {
            if (isPduApiUsed)
            {
                // The short names for transmission time and for P2/P6 depend on the protocol
                // stack, so the same field can come from different COMPARAMs.
                savedCanTransmissionTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

                savedP3CanClientPhys = getProtocolParameterUint32(
                        protocolParameterSet, "CP_P3Phys");

                savedP3CanClientFunc = getProtocolParameterUint32(
                        protocolParameterSet, "CP_P3Func");

                // For the UDS on IP stacks CP_StMinOverride is not read; all 32 bits are set in
                // the saved value instead.
                if (protocolStack == ProtocolStack.UDS_ON_IP
                        || protocolStack == ProtocolStack.UDS_ON_IP_ECU
                        || protocolStack == ProtocolStack.UDS_ON_IP_OBDC)
                {
                    savedStMinOverride = 0xFFFFFFFFL;
                }
                else
                {
                    savedStMinOverride = getProtocolParameterUint32(
                            protocolParameterSet, "CP_StMinOverride");

                    // Keep the value as unsigned 32 bit
                    savedStMinOverride = savedStMinOverride & 0xFFFFFFFFL;
                }

                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                        protocolParameterSet,
                        "CP_RepeatReqCountApp");

                savedStandTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamP2OrP6Max);

                savedExtenTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        protocolStack.shortNameOfComParamP2OrP6Star);
            }
            else
            {
                // Store the original com parameter values.
                savedCanTransmissionTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_CANTransTime");

                // On this path savedStMinOverride is not read and keeps its previous value.
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(
                        protocolParameterSet,
                        "NumberOfErrorRepetitions");

                savedStandTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ResponseTimeout");

                savedExtenTiminP2Serve = getProtocolParameterUint32(
                        protocolParameterSet,
                        "RC78ResponseTimeout");

                savedP3CanClientPhys = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_P3CANClienPhys");

                savedP3CanClientFunc = getProtocolParameterUint32(
                        protocolParameterSet,
                        "ComPar_P3CANClienFunc");

                savedRequestTime = getProtocolParameterUint32(
                        protocolParameterSet,
                        "RequestTime");
            }

            logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
            logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
            logger.debug("CP_StMinOverride   : " + savedStMinOverride);
        }
        catch (MCDException mcde)
        {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");

        return JobStatus.NO_ERROR;
    }

}
