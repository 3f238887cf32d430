package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDControlPrimitive;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDParameter;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;

import com.evrirel.mcd.SharedData;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of job PostDataSet.
 * 
 */
public class MCD3_PostDataSet extends AbstractSingleEcuJobImpl {
    
    /**
     * The revision of this interface implementation class. Mainly used for logging purposes.
     */
    private final static String REVISION = "1.0.20160704";
    
    /*
     * Constants
     */
    
    /**
     * Delay time in milliseconds used while switching the DTC setting back on.
     */
    protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;
    
    /**
     * Static collection of diagnostic services required by this job. This collection is used to test compatibility
     * of the active ECU database with the job library.
     */
    protected static final String[] REQUIRED_DIAG_COMMS = {
            "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",
            "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",
            "DiagnServi_ContrDTCSetti",
            "DiagnServi_DiagnSessiContr",
            "DiagnServi_ECUResetKeyOffOnReset",
            "DiagnServi_WriteDataByIdentECUIdent"
    };
    
    /**
     * Static collection of references to all instances of this interface implementation.
     */
    private static Vector<MCD3_PostDataSet> instances = null;
    
    /*
     * Member variables
     */
    
    /**
     * Flag indicating whether CP_ModifyTiming is enabled.
     */
    protected boolean isModifyTimingEnabled = false;
    
    /**
     * Flag indicating whether functional addressing should be disabled for a specific ECU. By default functional
     * addressing will be used.
     */
    protected boolean isFunctionalAddressingDisabled = false;
    
    /**
     * Flag indicating whether normal communication should be re-enabled before the ECU reset.
     */
    protected boolean isNormalCommunicationReEnabled = true;
    
    /**
     * The 'Vehicle Equipment Code And PR Number Combination' as read from the job input parameters.
     */
    protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
    
    /**
     * The 'VW Data Set Number Or ECU Data Container Number' as read from the job input parameters.
     */
    protected String vwDataSetNumberOrEcuDataContainerNumber = null;
    
    /**
     * The 'VW Data Set Version Number' as read from the job input parameters.
     */
    protected String vwDataSetVersionNumber = null;
    
    /**
     * Flag indicating whether 'VW EOL Configuration' should be written, as read from the job input parameters.
     */
    protected boolean isWritingOfVwEolConfigurationEnabled = true;
    
    /**
     * The 'Hardware Assembly Group' as read from the job input parameters.
     */
    protected String hardwareAssemblyGroup = null;
    
    /**
     * The 'Hardware Type Code' as read from the job input parameters.
     */
    protected String hardwareTypeCode = null;
    
    /**
     * The 'Software Assembly Group' as read from the job input parameters.
     */
    protected String softwareAssemblyGroup = null;
    
    /**
     * The 'Software Type Code' as read from the job input parameters.
     */
    protected String softwareTypeCode = null;
    
    /**
     * The 'Software Type Variant' as read from the job input parameters.
     */
    protected String softwareTypeVariant = null;
    
    /**
     * Flag indicating whether the mute/unmute sequences will be suppressed. Defaults to false, except for
     * certain ECUs.
     */
    protected boolean isMuteUnmuteSequenceSuppressed = false;
    
    /**
     * The value of the protocol parameter CP_RepeatReqCountApp or NumberOfErrorRepetitions before the job was run.
     */
    protected long savedNumberOfErrorRepetitions = 0;
    
    /**
     * The value of the protocol parameter CP_P2Max or ResponseTimeout before the job was run.
     */
    protected long savedStandTiminP2Serve = 0;
    
    /**
     * The value of the protocol parameter CP_P2Star or RC78ResponseTimeout before the job was run.
     */
    protected long savedExtenTiminP2Serve = 0;
    
    /**
     * The value of the protocol parameter CP_P3Phys or ComPar_P3CANClienPhys before the job was run.
     */
    protected long savedP3CanClientPhys = 0;
    
    /**
     * The value of the protocol parameter CP_P3Func or ComPar_P3CANClienFunc before the job was run.
     */
    protected long savedP3CanClientFunc = 0;
    
    /**
     * The value of the CAN transmission time protocol parameter before the job was run.
     */
    protected long savedCanTransmissionTime = 0;
    
    /**
     * The value of the protocol parameter CP_StMinOverride before the job was run.
     */
    protected long savedStMinOverride = 0;
    
    /**
     * The value of the protocol parameter RequestTime before the job was run.
     */
    protected long savedRequestTime = 0;
    
    /**
     * The currently used service instance.
     */
    protected MCDService currentService = null;
    
    /**
     * The currently used control primitive instance.
     */
    protected MCDControlPrimitive controlPrimitive = null;
    
    /**
     * The currently used protocol parameter set instance.
     */
    protected MCDProtocolParameterSet protocolParameterSet = null;
    
    /**
     * The protocol parameters of the protocol parameter set request. Use setProtocolParameterValue(...) or 
     * getProtocolParameterValue(...) when modifying COMPARAMs since these methods take care of executing the
     * parameter set object.
     */
    protected MCDRequestParameters protocolParameters = null;
    
    /**
     * The maximum value of CP_P2Max /CP_P6Max to be set.
     */
    protected long maxStandTiminP2Serve = 0;
    
    /**
     * The maximum value of CP_P2Star/CP_P6Star to be set.
     */
    protected long maxExtenTiminP2Serve = 0;
    
    
    static {
        // The list exists before any constructor runs. Constructors add the instance and
        // finalizeJob removes it, both under the class lock.
        instances = new Vector<MCD3_PostDataSet>();
    }


    /**
     * Constructor.
     */
    public MCD3_PostDataSet() {
        // Uses the REVISION of this class. Subclasses pass their own through the protected
        // constructor.
        this(REVISION);
    }


    /**
     * Protected constructor (intended to be called by sub-class).
     * 
     * @param pRevision the revision to use
     */
    protected MCD3_PostDataSet(String pRevision) {
        super(pRevision);
        // Registration and removal both lock on the class object, so adding and removing instances
        // never interleave.
        synchronized (MCD3_PostDataSet.class) {
            instances.addElement(this);
        }
    }

    
    /*
     * Method executed for all jobs
     */
    
    /**
     * This method is responsible for executing this job. Prepare job and executing job logic are executed by
     * this method too.
     * 
     * @param pRequestParameters the array of this jobs parameters passed in
     * @param pJobApi the mcd-api reference
     * @param pLogicalLink the logical link
     * @param pSingleEcuJob the current single ecu job
     */
    public void execute(MCDRequestParameters pRequestParameters, 
            MCDJobApi pJobApi, 
            MCDLogicalLink pLogicalLink, 
            MCDSingleEcuJob pSingleEcuJob) {
        
        // Preparation, logic and cleanup always run in this order. The logic runs only after
        // preparation returned NO_ERROR, and cleanup runs even when it did not.
        logger.trace("Entering execute(...).");
        
        // Prepare the job execution (get handles etc.).
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        
        // If one of the call parameters is null, a NullPointerException will be thrown by this method.
        if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }

        // If job preparation has been successful, invoke the job logic.
        if (jobStatus == JobStatus.NO_ERROR) {
            logger.debug("prepareJob successful - executing job logic...");
            // Execute the job logic.
            jobStatus = executeJobLogicGuarded();
        }
        
        // Clean up before leaving this job.
        finalizeJobGuarded();
        
        logger.trace("Leaving execute(...).");
    }
    

    /*
     * Job preparation methods
     */

    /**
     * Reads the input parameters of this job. Overwritten by this subclass.
     * 
     * @param pRequestParameters the input parameters passed to this job
     * @return the current job status
     */
    @Override
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
        return JobStatus.NO_ERROR;
    }
    
    /**
     * Prepares this job for execution by catching Throwable's raised by prepareJob(...).
     * 
     * @param pRequestParameters the array of this jobs parameters passed in
     * @param pJobApi the mcd-api reference
     * @param pLogicalLink the logical link
     * @param pSingleEcuJob the current single ecu job
     * @return the current job status
     */
    protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, 
            MCDJobApi pJobApi, 
            MCDLogicalLink pLogicalLink, 
            MCDSingleEcuJob pSingleEcuJob) {
        
        // Any Exception or Error from preparation becomes EXCEPTION_CAUGHT, so nothing thrown
        // during preparation leaves execute.
        JobStatus currentJobStatus = jobStatus;
        
        try {
            // Execution of prepareJob(...) and assignment of status to be returned from it.
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        } catch (Exception e) {
            // If an Exception occurs, the method logThrowable(...) logs the error and everything is ok.
            logger.debug("Caught Exception in prepareJob() method.");
            logger.logThrowable(e);
            // Return status.
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        } catch (Throwable t) {
            // If another Throwable (i.e. Exception or Error) occurs, the method logThrowable(...) logs the error and
            // everything is ok.
            logger.debug("Caught Throwable in prepareJob() method.");
            logger.logThrowable(t);
            // Return status.
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        
        return currentJobStatus;
    }
    
    /**
     * Prepares this job for execution.
     * 
     * @param pRequestParameters the array of this jobs parameters passed in
     * @param pJobApi the mcd-api reference
     * @param pLogicalLink the logical link
     * @param pSingleEcuJob the current single ecu job
     * @return the current job status
     */
    protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, 
            MCDJobApi pJobApi, 
            MCDLogicalLink pLogicalLink, 
            MCDSingleEcuJob pSingleEcuJob) {
        
        // Execute the prepareJob method of this job's super class.
        jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        // Stops at the first failed preparation step, keeping its status. Each later step needs
        // the ones before it.
        if (jobStatus != JobStatus.NO_ERROR) {
            return jobStatus;
        }
        
        // Read input parameters.
        jobStatus = readInputParameters(pRequestParameters, null);
        
        
        // Disable mute/unmute sequences for certain ECUs.
        if (dbLocationAccessKeyBaseVariant.endsWith("BV_SoundSysteUDS") 
                || dbEcuName.startsWith("EV_AllWheelDiffeQSPCAN") 
                || dbEcuName.startsWith("EV_AllWheelDiffeQSPFR") 
                || dbEcuName.startsWith("EV_SADSBasisKLOSK37X")
                || dbEcuName.startsWith("EV_SeatMemorDriveSide")
                || dbEcuName.startsWith("EV_SeatMemorPasseSide")) {
            // ECU names are matched by prefix and the base variant by suffix, so variants starting
            // with these names are also muted and unmuted without the sequence.
            logger.info("Disabling mute/unmute sequences for ECUs not supporting data set download with mute active.");
            isMuteUnmuteSequenceSuppressed = true;
        }
        
        // The mute decision above runs even when reading the inputs failed. The read status is
        // only checked here.
        if (jobStatus != JobStatus.NO_ERROR) {
            return jobStatus;
        }
        
        // Check if all required services exist in the provided ecuDbLocation.
        jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
        // This fails when any service in REQUIRED_DIAG_COMMS is missing from the ECU's database
        // location, before any request is built.
        if (jobStatus != JobStatus.NO_ERROR) {
            return jobStatus;
        }


        /*
         * Preparing of protocol parameters
         */
        
        logger.debug("Preparing protocol parameter set.");
        
        // Prepare protocol parameter set.
        jobStatus = prepareProtocolParameterSet();
        // This must come before the stop/start creation below, because it sets isPduApiUsed.
        if (jobStatus != JobStatus.NO_ERROR) {
            return jobStatus;
        }

        
        /*
         * Communication Stop/Start
         */
        
        // If PDU-API is not used prepare MCDStop/StartCommunication MCDDiagComPrimitives.
        if (!isPduApiUsed) {
            logger.debug("Preparing global control primitives.");
            
            // Created once for the non-PDU-API path and reused by handleResult to restart
            // communication after errors.
            try {
                // Prepare the diagnostics communication stop object.
                stopCommunication = stopCommunication(logicalLink);
                // Prepare the diagnostics communication start object.
                startCommunication = startCommunication(logicalLink);
            } catch (MCDException mcde) {
                logger.debug("Error creating MCDStop/StartCommunication.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        
        if (jobStatus == JobStatus.NO_ERROR) {
            logger.debug("Reading ODX FLASH container.");
            if (jobStatus != JobStatus.NO_ERROR) {
                logger.debug("Error reading ODX FLASH container.");
            }
        }
        
        
        // Set high thread priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        
        // The priority raised just above stays on the calling thread after the job returns.
        // Nothing in this class lowers it again.
        logger.trace("Leaving prepareJob(...).");
        
        return jobStatus;
    }

    /**
     * Executes the job logic by catching Throwable's raised by executeJobLogic().
     * 
     * @return the current job status
     */
    protected JobStatus executeJobLogicGuarded() {
        // Every Throwable from the job logic, including IllegalArgumentException from the service
        // builders, becomes EXCEPTION_CAUGHT.
        JobStatus currentJobCompletionStatus = null;
        
        try {
            // Execution of method executeJobLogic() and assignment of status to be returned from it.
            currentJobCompletionStatus = executeJobLogic();
        } catch (MCDException mcde) {
            // If an MCDException occurs, the method logThrowable(...) logs the error and everything is ok.
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        } catch (Exception e) {
            // If an Exception occurs, the method logThrowable(...) logs the error and everything is ok.
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        } catch (Throwable t) {
            // If another Throwable (i.e. Exception or Error) occurs, the method logThrowable(...) logs the error and
            // everything is ok.
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        }
                
        return currentJobCompletionStatus;
    }
    
    /**
     * The overall logic of this job.
     * 
     * @return the current job status
     * @throws MCDException in case of unexpected errors
     */
    protected JobStatus executeJobLogic() throws MCDException {
        // Runs in two phases. The write loop stops at the first failed write, except for the
        // optional EOL configuration. The post-programming loop then always runs: mute, DTC off,
        // communication control, DTC on, reset, restore. This happens even when the writes failed
        // or were skipped. Only the write-phase status is returned.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;
        
        // values[0] is the first write step,
        // WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER.
        JobStep currentJobStep = JobStep.values[0];
        setJobProgress(1);
        
        
        // readInputParameters clears this shared flag when the version input is "FAIL". In that
        // case nothing is written, currentJobStatus stays NO_ERROR, and only the post-programming
        // sequence runs.
        if (!SharedData.isDataSetsWrittenSuccessfully()) {
            logger.warn("WARNING: Skipping writing of identification data due to previous errors!");
            setJobInfo("WARNING: Skipping writing of identification data due to previous errors!");
        } else {
            
            // Main loop (important: if there are several exit points out of the loop, always review the following 
            // while statement).
            while ((currentJobStep.compareTo(JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) 
                            < 0) && 
                    (currentJobStatus == JobStatus.NO_ERROR)) {
                
                // Each pass runs exactly one write step and advances the step. The loop ends when
                // the step reaches the post-programming boundary or a write leaves
                // currentJobStatus other than NO_ERROR.
                logger.debug("Current job step  : " + currentJobStep);
                logger.debug("Current job status: " + currentJobStatus);
                
                
                if (currentJobStep == JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER) {
                    // Write the VW Data Set Number Or ECU Data Container Number.
                    currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
                    // Each write is attempted once (one repetition), and the primitive is removed
                    // afterwards. A failed write ends the loop with the step already advanced, so
                    // the remaining writes are not sent.
                    currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                    setJobProgress(10);
                    currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
                } else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER) {
                    // Write the VW Data Set Version Number.
                    currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
                    currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                    setJobProgress(20);
                    currentJobStep = JobStep.WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
                } else if (currentJobStep == JobStep.WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION) {
                    // Write the Vehicle Equipment Code And PR Number Combination.
                    currentService = writeDataByIdentifier(logicalLink, "Vehicle Equipment Code And PR Number Combination");
                    currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                    setJobProgress(30);
                    currentJobStep = JobStep.WRITE_VW_EOL_CONFIGURATION;
                } else if (currentJobStep == JobStep.WRITE_VW_EOL_CONFIGURATION) {
                    // Check if service "Write Data By Identifier" for DID "VW EOL Configuration" will be available.
                    currentService = isWritingOfVwEolConfigurationEnabled 
                            ? writeDataByIdentifier(logicalLink, "VW EOL Configuration") : null;
                    // A null service means the request could not be built for this DID. The step
                    // is then skipped without touching currentJobStatus.
                    if (!isWritingOfVwEolConfigurationEnabled) {
                        logger.info("Skipping writing of \"VW EOL Configuration\" as requested by job input.");
                    } else if (currentService == null) {
                        logger.info("Writing of \"VW EOL Configuration\" is not supported by this ECU.");
                    } else {
                        // Any failure of this write is turned back into NO_ERROR below, so it
                        // never stops the job or changes the returned status.
                        currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                        if (currentJobStatus != JobStatus.NO_ERROR) {
                            logger.info("Ignoring write failure for \"VW EOL Configuration\" since it is optional.");
                            currentJobStatus = JobStatus.NO_ERROR;
                        }
                    }
                    setJobProgress(40);
                    currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
                } else if (currentJobStep != JobStep.DONE) {
                    logger.error("*** UNKNOWN job step ***: " + currentJobStep);
                    jobStatus = JobStatus.ERROR;
                }
            }
          
            // The field takes the write-phase result here. executeJobLogicGuarded later overwrites
            // it with the same value returned below.
            jobStatus = currentJobStatus;
        }
        
        currentJobStatusPostProgramming = JobStatus.NO_ERROR;
        // Whatever step the write loop stopped at, post-programming starts at its first step. This
        // also covers the skipped-write path, where the step is still at values[0].
        if ((currentJobStep != JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) 
                && (currentJobStep != JobStep.DONE)) {
            currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
        }
        
        // Post-programming loop, which is intended to omit fatal errors if possible for ECUs on backbone.
        while ((currentJobStep.compareTo(JobStep.DONE) < 0) && 
                (currentJobStatusPostProgramming == JobStatus.NO_ERROR)) {
            
            // This loop runs while the post-programming status is NO_ERROR. Each step turns
            // NEGATIVE_RESPONSE and COMMUNICATION_DISTURBED into NO_ERROR so the later unmute
            // steps still run. Any other status, such as EXCEPTION_CAUGHT or WRONG_UBATT_DETECTED,
            // ends the loop and skips the remaining steps, including the restore.
            logger.debug("Current job step  : " + currentJobStep);
            logger.debug("Current job status: " + currentJobStatus);
            
            if (currentJobStep == JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) {
                
                /*
                 * Mute the ECU
                 */
                
                if (isMuteUnmuteSequenceSuppressed) {
                    // With suppression on, session control, DTC off/on and both
                    // CommunicationControl requests are all left out, and the job goes straight to
                    // the reset.
                    logger.info("Skipping mute/unmute sequence.");
                    currentJobStep = JobStep.ECU_RESET;
                } else {
                    
                    // With functional addressing, the repeat counter is set to 0 so a functional
                    // request is sent only once. RESTORE_PROTOCOL_PARAMETERS writes the saved
                    // counter back under the same condition.
                    if (!isFunctionalAddressingDisabled) {
                        if (isPduApiUsed) {
                            // Set protocol parameter CP_RequestAddrMode to Functional 
                            // (i.e. communication with the ECU will be switched to functional communication from now on).
                            setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
                            // Set protocol parameter CP_RepeatReqCountApp to 0
                            setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0);
                        } else {
                            // Set protocol parameter NumberOfErrorRepetitions to 0
                            setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0);
                        }
                    }
                    
                    // Switch to extended diagnostic session.
                    currentService = diagnosticSessionControl(logicalLink, !isFunctionalAddressingDisabled, 
                            "Extended Diagnostic Session", true);
                    // The last argument true always selects the FUNCT session service. The second
                    // argument only decides whether the suppress-positive-response bit is set,
                    // which happens whenever functional addressing is not disabled.
                    currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                    if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || 
                            (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)) {
                        // It must be ensured that the ECU is unmuted at the end so no severe errors can lead to 
                        // quitting.
                        currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                    }
                    
                    setJobProgress(45);
                    currentJobStep = JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF;
                  
                }
                
            } else if (currentJobStep == JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF) {
                
                // Switch DTC setting off.
                currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
                // The suppress bit follows the addressing mode: suppressed when functional, a
                // positive response expected when physical.
                currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || 
                        (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)) {
                    // It must be ensured that the ECU is unmuted at the end so no severe errors can lead to quitting.
                    currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                }
                setJobProgress(50);
                currentJobStep = JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
                
            } else if (currentJobStep == JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX) {
                
                // Switch CommunicationControl to "Enable Rx And Disable Tx".
                currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, 
                        "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
                // Receive stays enabled while normal transmission is switched off. This is the
                // mute that the later Enable Rx And Tx step undoes.
                currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || 
                        (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)) {
                    // It must be ensured that the ECU is unmuted at the end so no severe errors can lead to quitting.
                    currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                }
                
                setJobProgress(55);
                // isNormalCommunicationReEnabled defaults to true. When false, the ECU stays muted
                // and both Enable Rx And Tx and DTC on are skipped until the reset.
                if (!isNormalCommunicationReEnabled) {
                    // Keep normal communication disabled until the ECU reset.
                    currentJobStep = JobStep.ECU_RESET;
                } else {
                    currentJobStep = JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX;
                }
                
            } else if (currentJobStep == JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX) {
                
                // Switch CommunicationControl to "Enable Rx And Tx".
                currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, 
                        "Enable Rx And Tx", "Normal Communication Messages", "All Networks");

                // On the non-PDU-API path, RequestTime is set to 500 before the Enable Rx And Tx
                // request is executed. The next step writes the saved value back before DTC on is
                // sent.
                if (!isPduApiUsed) {
                    // Set RequestTime to CONTROL_DTC_SETTING_ON_DELAY_TIME (500 ms).
                    setProtocolParameterValue(protocolParameterSet, "RequestTime", CONTROL_DTC_SETTING_ON_DELAY_TIME);
                }
                
                currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || 
                        (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)) {
                    // It must be ensured that the ECU is unmuted at the end so no severe errors can lead to quitting.
                    currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                }
                setJobProgress(60);
                currentJobStep = JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_ON;
            } else if (currentJobStep == JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_ON) {
                
                // Switch DTC setting on.
                currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "On");

                // On the PDU-API path, CP_P3Func is written in microseconds: 500 ms * 1000 =
                // 500000. The ECU_RESET step restores savedP3CanClientFunc before anything else is
                // sent.
                if (!isPduApiUsed) {
                    // Reset RequestTime to original value.
                    setProtocolParameterValue(protocolParameterSet, "RequestTime", savedRequestTime);
                } else {
                    // Set CP_P3Func to the delay time; the saved value is restored before the ECU reset.
                    setProtocolParameterValue(protocolParameterSet, "CP_P3Func", CONTROL_DTC_SETTING_ON_DELAY_TIME 
                            * 1000); // ms -> us
                }
                
                currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || 
                        (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)) {
                    // It must be ensured that the ECU is unmuted at the end so no severe errors can lead to quitting.
                    currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                }
                setJobProgress(65);
                currentJobStep = JobStep.ECU_RESET;
            } else if (currentJobStep == JobStep.ECU_RESET) {
                
                // CP_P3Func is restored and addressing switched back to physical before the reset
                // request, so the reset itself is sent with the original timing and physical
                // addressing.
                if (isPduApiUsed) {
                    // Reset CP_P3Func to saved value
                    setProtocolParameterValue(protocolParameterSet, "CP_P3Func", savedP3CanClientFunc); 
                }
                if (!isFunctionalAddressingDisabled) {
                    if (isPduApiUsed) {
                        // Switch CP_RequestAddrMode back to Physical.
                        setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
                    }
                }
                
                // Resets the ECU.
                currentService = ecuReset(logicalLink, false, "Key Off On Reset");
                // The reset is tried up to three times. The suppress flag passed is false, and
                // ecuReset never sets the bit, so a positive response is evaluated.
                currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);
                // A positive reset waits for the ECU to restart. A negative response is accepted
                // and goes straight to the restore. Any other failure leaves the status set, which
                // ends the loop before RESTORE_PROTOCOL_PARAMETERS runs.
                if (currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
                    // ECU will be resetted.
                    currentJobStep = JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION;
                } else {
                    if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) {
                        currentJobStatusPostProgramming = JobStatus.NO_ERROR;
                    }
                    currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
                }
                setJobProgress(70);
            } else if (currentJobStep == JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION) {
                
                // Let the current thread sleep for ECU software reset duration.
                logger.debug("Sleeping for 2000 milliseconds...");
                try {
                    // This is a fixed 2000 ms wait after a successful reset, with no check that
                    // the ECU is back.
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    // An interrupt only logs an error. The job continues to the restore, and the
                    // thread's interrupt status is not set again.
                    logger.error("Sleeping thread was interrupted unexpectedly!");
                }
                setJobProgress(80);
                currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
            } else if (currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {
                
                // Only CP_StMinOverride (on the PDU-API path) and the repeat counter are written
                // back here. The session timings changed by the session-control response handler
                // are not restored in this step.
                if (isPduApiUsed) {
                    logger.debug("Resetting CP_StMinOverride to value " + savedStMinOverride + " us.");
                    setProtocolParameterValue(protocolParameterSet, "CP_StMinOverride", savedStMinOverride);
                }
                
                if (!isFunctionalAddressingDisabled) {
                    if (isPduApiUsed) {
                        // Reset repeat request counter to original value.
                        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 
                                savedNumberOfErrorRepetitions);
                    } else {
                        // Reset repeat request counter to original value.
                        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 
                                savedNumberOfErrorRepetitions);
                    }
                }
                // DONE ends the loop because its compareTo against DONE is 0.
                currentJobStep = JobStep.DONE;
                setJobProgress(90);
            } else if (currentJobStep != JobStep.DONE) {
                logger.error("*** UNKNOWN job step ***: " + currentJobStep);
                jobStatus = JobStatus.ERROR;
            }
        } // end while post-programming loop
        
        // currentJobStatus still holds the write-phase result. Failures in the post-programming
        // loop affect only currentJobStatusPostProgramming and are not returned.
        logger.debug("Final job status: " + currentJobStatus);
        setJobProgress(99);
        
        return currentJobStatus;
    }
    
    /**
     * Executes one last step for this job by catching Throwable's raised by finalizeJob(). Should be executed at the
     * very end of the job to do the last steps.
     */
    protected void finalizeJobGuarded() {
        
        // A failure during cleanup overwrites the field jobStatus with EXCEPTION_CAUGHT, after the
        // job logic has set it.
        try {
            // Execution of method finalizeJob().
            finalizeJob();
        } catch (Exception e) {
            // If an Exception occurs, the method logThrowable(...) logs the error and everything is ok.
            logger.debug("Caught Exception in finalizeJob() method.");
            logger.logThrowable(e);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        } catch (Throwable t) {
            // If another Throwable (i.e. Exception or Error) occurs, the method logThrowable(...) logs the error and 
            // everything is ok.
            logger.debug("Caught Throwable in finalizeJob() method.");
            logger.logThrowable(t);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
    }
    
    /**
     * Final cleanup. This method first executes the super class method, then finalizes logging and removes this
     * instance from the collection of instances.
     */
    @Override
    protected void finalizeJob() {
        // The super cleanup runs first, then the runtime is logged, and the instance is removed
        // from the static list last.
        logger.trace("Entering finalizeJob(...).");
        super.finalizeJob();
        finalizeLogging();
        synchronized (MCD3_PostDataSet.class) {
            instances.remove(this);
        }
    }
    
    /**
     * Finalizes logging by passing the total runtime of this job to the logger.
     */
    protected void finalizeLogging() {
        // Log the total runtime of this job.
        logger.finalize(getCurrentJobRuntimeAsString());
    }
    

    /*
     * Methods for reading job input parameters
     */
    
    /**
     * Reads the input parameters of this job.
     * 
     * @param pRequestParameters the input parameters passed to this job
     * @param pShortNameOfWrappingParameter the short name of a wrapping parameter (if the parameters are nested)
     * @return the current job status
     */
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters, 
            String pShortNameOfWrappingParameter) {
        // Reads the job inputs into fields. It recurses once for the structured IPA_VWEOLConfi,
        // passing its name; the IPA_ZDCIdent length check runs only at the top level. A value that
        // cannot be read falls back to a default, but an unknown parameter name aborts the read
        // with ERROR.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long numberOfInputParameters = 0;
        MCDRequestParameter inputParameter = null;
        MCDRequestParameters nestedParameters = null;
        String inputParameterName = null;
        
        logger.trace("Entering readInputParameters(...).");
        
        try {
            // A failed count read ends the call. When nested, the outer call then also returns
            // this status.
            numberOfInputParameters = pRequestParameters.getCount();
        } catch (MCDException mcde) {
            if (pShortNameOfWrappingParameter == null) {
                logger.fatal("Error determining number of job input parameters.");
            } else {
                logger.fatal("Error determining number of parameters for structured INPUT-PARAM \"" 
                        + pShortNameOfWrappingParameter + "\".");
            }
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        if (pShortNameOfWrappingParameter == null) {
            logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
        } else {
            logger.info("Number of PARAMS to read for INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\": " 
                    + numberOfInputParameters);
        }
        
        
        // loop through all parameters and retrieve them
        for (long i = 0; i < numberOfInputParameters; i++) {
            try {
                inputParameter = pRequestParameters.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.fatal("Error getting job input parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            try {
                inputParameterName = inputParameter.getShortName();
            } catch (MCDException mcde) {
                logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Each recognised name catches any Exception while reading, logs it and stores a fixed
            // default, so a single bad value does not stop the loop.
            if (inputParameterName.equals("IPA_Refer")) {
                // Vehicle Equipment Code And PR Number Combination
                try {
                    vehicleEquipmentCodeAndPrNumberCombination = getParameterValueBytefield(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " 
                                + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
                    }
                } catch (Exception e) {
                    // The reference input falls back to DefaultValue.PostDataSet.REFERENZ.
                    vehicleEquipmentCodeAndPrNumberCombination = DefaultValue.PostDataSet.REFERENZ;
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + DefaultValue.PostDataSet.REFERENZ + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_ZDCIdent")) {
                // VW Data Set Number Or ECU Data Container Number
                try {
                    vwDataSetNumberOrEcuDataContainerNumber = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " 
                                + vwDataSetNumberOrEcuDataContainerNumber);
                    }
                } catch (Exception e) {
                    // The default is eleven dashes, exactly the expected length, so it passes the
                    // length check without padding.
                    vwDataSetNumberOrEcuDataContainerNumber = "-----------";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + "-----------" 
                            + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_ZDCVersi")) {
                // VW Data Set Version Number
                try {
                    vwDataSetVersionNumber = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " 
                                + vwDataSetVersionNumber);
                    }
                } catch (Exception e) {
                    vwDataSetVersionNumber = "----";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + "----" + ".");
                    logger.logThrowable(e);
                }
                
                // The comparison is exact and case-sensitive. "FAIL" clears the shared flag, and
                // executeJobLogic then skips all writes of this run.
                if (vwDataSetVersionNumber.equals("FAIL")) {
                    SharedData.setDataSetsWrittenSuccessfully(false);
                }
            } else if (inputParameterName.equals("IPA_WriteVWEOLConfi")) {
                // Flag indicating whether 'VW EOL Configuration' should be written.
                try {
                    // Boolean.valueOf gives true only for "true" in any letter case. "1" or "yes"
                    // give false.
                    isWritingOfVwEolConfigurationEnabled = 
                            Boolean.valueOf(getParameterValueAsString(inputParameter));
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " 
                                + isWritingOfVwEolConfigurationEnabled);
                    }
                } catch (Exception e) {
                    // The fallback is true, the same as the field's initial value.
                    isWritingOfVwEolConfigurationEnabled = Boolean.valueOf("TRUE");
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + "TRUE" 
                            + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_VWEOLConfi")) {
                // Retrieve nested parameters of structured parameter 'IPA_VWEOLConfi'.
                try {
                    nestedParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName 
                            + "\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                
                // Call ourselves to read nested PARAMs.
                jobStatus = readInputParameters(nestedParameters, inputParameterName);
                if (jobStatus != JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }
                
            } else if (inputParameterName.equals("Param_HardwAssemGroup")) {
                // Hardware Assembly Group
                try {
                    hardwareAssemblyGroup = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + hardwareAssemblyGroup);
                    }
                } catch (Exception e) {
                    hardwareAssemblyGroup = "---";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + hardwareAssemblyGroup + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("Param_HardwTypeCode")) {
                // Hardware Type Code
                try {
                    hardwareTypeCode = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + hardwareTypeCode);
                    }
                } catch (Exception e) {
                    hardwareTypeCode = "----";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + hardwareTypeCode + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("Param_SoftwAssemGroup")) {
                // Software Assembly Group
                try {
                    softwareAssemblyGroup = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + softwareAssemblyGroup);
                    }
                } catch (Exception e) {
                    softwareAssemblyGroup = "---";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + softwareAssemblyGroup + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("Param_SoftwTypeCode")) {
                // Software Type Code
                try {
                    softwareTypeCode = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + softwareTypeCode);
                    }
                } catch (Exception e) {
                    softwareTypeCode = "----";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + softwareTypeCode + ".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("Param_SoftwTypeVaria")) {
                // Software Type Variant
                try {
                    softwareTypeVariant = getParameterValueAsString(inputParameter);
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + softwareTypeVariant);
                    }
                } catch (Exception e) {
                    softwareTypeVariant = "----";
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName 
                            + "\" - defaulting to " + softwareTypeVariant + ".");
                    logger.logThrowable(e);
                }
            } else {
                // Any unrecognised SHORT-NAME ends the read with ERROR. Later inputs and the
                // length check are then skipped.
                return JobStatus.ERROR;
            }
        } // end of for-loop
        
        // If 'VW Data Set Number Or ECU Data Container Number' has a length of 9 or 10, pad it with spaces on the
        // right/end. If length is less than 9 or greater than 11, issue error.
        if (pShortNameOfWrappingParameter != null) {
            // Nested PARAMs: the check runs once, after all job input parameters have been read.
        } else if (vwDataSetNumberOrEcuDataContainerNumber.length() > 11) {
            logger.error("The length of the input parameter \"IPA_ZDCIdent\" (" 
                    + vwDataSetNumberOrEcuDataContainerNumber.length() + ") exceeds the maximum length!");
            currentJobStatus = JobStatus.ERROR;
        } else if (vwDataSetNumberOrEcuDataContainerNumber.length() < 9) {
            logger.error("The length of the input parameter \"IPA_ZDCIdent\" (" 
                    + vwDataSetNumberOrEcuDataContainerNumber.length() 
                    + ") is lower than the minimum length (excl. trailing spaces)!");
            currentJobStatus = JobStatus.ERROR;
        } else if (vwDataSetNumberOrEcuDataContainerNumber.length() < 11) {
            logger.warn("The length of the input parameter \"IPA_ZDCIdent\" (" 
                    + vwDataSetNumberOrEcuDataContainerNumber.length() + ") does NOT match the expected length!");
            logger.info("Padding input parameter \"IPA_ZDCIdent\" with value \"" 
                    + vwDataSetNumberOrEcuDataContainerNumber + "\" with trailing spaces...");
            // Values of 9 or 10 characters are padded on the right to 11, e.g. "123456789" becomes
            // "123456789" followed by two spaces.
            while (vwDataSetNumberOrEcuDataContainerNumber.length() < 11) {
                vwDataSetNumberOrEcuDataContainerNumber = vwDataSetNumberOrEcuDataContainerNumber + " ";
            }
            logger.info("... new value incl. padding is: \"" + vwDataSetNumberOrEcuDataContainerNumber + "\".");
        }
        
        logger.trace("Leaving readInputParameters(...).");
        return currentJobStatus;
    }
    
    /**
     * Adds the output parameters to the job's response.
     * 
     * @param pResponse the response of this job
     * @return the current job status
     */
    @Override
    protected JobStatus addOutputParameters(MCDResponse pResponse) {
        
        // The response parameter OPA_OutParam.
        MCDResponseParameter respParam_outParam = null;
        // Value for OPA_OutParam.
        MCDValue value_outParam = null;
        
        // A null response is only logged, and the call still returns NO_ERROR.
        if (pResponse == null) {
            logger.error("addOutputParameters() called with null argument!");
        } else {
            logger.debug("Retrieving response parameters.");
            // Get the output parameter of this job from the MCDResponse.
            try {
                respParam_outParam = pResponse
                        .getResponseParameters()
                        .getItemByName("OPA_OutParam");
            } catch (MCDException mcde) {
                logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_OutParam\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Set the parameter values via MCDValue.
            logger.debug("Retrieving values.");
            try {
                // Create an A_UINT32 value for the job result.
                value_outParam = mcdObjectManager.createManagedValue(11);
            } catch (MCDException mcde) {
                logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_OutParam\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Fill all job output parameters with data.
            logger.debug("Setting values.");
            
            // Set result.
            logger.debug("Setting result: " + jobStatus);
            setJobInfo("Job result: " + jobStatus);
            try {
                // The field jobStatus is reported as an unsigned 32-bit value. Execute set it from
                // the job logic, and finalizeJobGuarded may have changed it to EXCEPTION_CAUGHT.
                value_outParam.setUint32(jobStatus.intValue());
            } catch (MCDException mcde) {
                logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_OutParam\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Put the filled output parameter of the job back into the jobs response parameters.
            logger.debug("Setting output parameters.");
            try {
                // Set the job result as part of the response.
                respParam_outParam.setValue(value_outParam);
            } catch (MCDException mcde) {
                logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        return JobStatus.NO_ERROR;
    }
    

    /*
     * Auxiliary Methods
     */
    
    /**
     * Prepares the protocol parameter set.
     * 
     * @return the current job status
     */
    protected JobStatus prepareProtocolParameterSet() {
        
        // Must run before anything else changes protocol parameters. It decides isPduApiUsed,
        // which selects parameter names everywhere else, and it stores the original values that
        // the post-programming steps restore.
        MCDRequest protocolParameterSetRequest = null;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;
        String modifyTiming = null;
        
        logger.trace("Entering prepareProtocolParameterSet(...).");
        
        // Create MCDProtocolParameterSet.
        try {
            // The type number must create a protocol parameter set, otherwise this cast throws
            // ClassCastException. That exception is not caught here and ends up in
            // prepareJobGuarded.
            protocolParameterSet = (MCDProtocolParameterSet) mcdObjectManager
                    .createManagedDiagComPrimitiveByType(1193);
        } catch (MCDException mcde) {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        // Read values of protocol parameters from interface.
        try {
            // The values are fetched from the interface first, so the saved values below reflect
            // what is active on the interface.
            protocolParameterSet.fetchValuesFromInterface();
        } catch (MCDException mcde) {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Get request of the protocol parameter set.
        try {
            protocolParameterSetRequest = protocolParameterSet.getRequest();
        } catch (MCDException mcde) {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Get all request parameters of the protocol parameter set.
        try {
            protocolParameters = protocolParameterSetRequest.getRequestParameters();
        } catch (MCDException mcde) {
            logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // The presence of CP_ModifyTiming is the only test for the PDU-API. A lookup that throws
        // MCDException selects the non-PDU-API names for the rest of the job.
        try {
            // In case of PDU-API the parameter CP_ModifyTiming will be found within the protocol parameters.
            comParam = protocolParameters.getItemByName("CP_ModifyTiming");
            // If no exception has been thrown the PDU-API is used.
            isPduApiUsed = true;
            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
            // Determine if CP_ModifyTiming is switch on or off.
            paramValue = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();
            // Only the exact text "Enabled" turns on isModifyTimingEnabled. When it is on,
            // updateSessionTimings leaves P2 and P2* untouched.
            if (modifyTiming.equals("Enabled")) {
                isModifyTimingEnabled = true;
            } else {
                isModifyTimingEnabled = false;
            }
        } catch (MCDException mcde) {
            // CP_ModifyTiming is not available, so the EIDBSS firmware is assumed.
            isPduApiUsed = false;
            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
        }
        
        // Save initial values of MCD-parameters.
        logger.debug("Saving initial COMPARAM values.");
        try {
            if (isPduApiUsed) {
                savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, 
                        protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
                savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
                savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
                savedStMinOverride = getProtocolParameterUint32(protocolParameterSet, "CP_StMinOverride");
                // Keeps only the low 32 bits, so a value returned as -1 is stored as 4294967295.
                savedStMinOverride &= 0xFFFFFFFFL;
                savedNumberOfErrorRepetitions = 
                        getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
                savedStandTiminP2Serve = 
                            getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
                    savedExtenTiminP2Serve = 
                            getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
            } else {
                savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
                savedNumberOfErrorRepetitions = 
                        getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
                savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
                savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
                savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
                savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");
                // RequestTime exists only on the non-PDU-API path. On the PDU-API path
                // savedRequestTime stays 0 and is never written back.
                savedRequestTime = getProtocolParameterUint32(protocolParameterSet, "RequestTime");
            }
            logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
            logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
            logger.debug("CP_StMinOverride   : " + savedStMinOverride);
            
        } catch (MCDException mcde) {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        logger.trace("Leaving prepareProtocolParameterSet(...).");
        
        return JobStatus.NO_ERROR;
    }

    /**
     * Writes all currently set protocol parameters as text to the logger.
     * 
     * @param pProtocolParameterSet the protocol parameter set to log
     * @throws MCDException in case of unexpected errors
     */
    protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet) throws MCDException {
        // Also fetches all values from the interface first, so it logs what is active on the
        // interface. logMessage is a field shared with checkRequiredDiagComms.
        MCDRequestParameters comParams = null;
        long numberOfComParams = 0;
        MCDRequestParameter comParam = null;
        MCDValue paramValue = null;
        
        logger.trace("Entering logProtocolParameterSet(...).");
        
        // Read values of protocol parameters from interface.
        pProtocolParameterSet.fetchValuesFromInterface();
        
        comParams = pProtocolParameterSet.getRequest().getRequestParameters();
        // Get the number of all request parameters.
        numberOfComParams = comParams.getCount();
        
        logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");
        
        // Iterate through all COMPARAM's and log them with their retrieved value.
        for (long i = 0; i < numberOfComParams; i++) {
            // Gets a COMPARAM.
            comParam = comParams.getItemByIndex(i);
            // Gets the COMPARAM's value.
            paramValue = comParam.getValue();
            logMessage = "- " + comParam.getShortName() + ": ";
            // Types 1, 14 and 3 are logged as text and type 11 as UINT32. Any other type is named
            // as not interpreted.
            switch (paramValue.getDataType()) {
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
                logMessage += "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!";
                logger.debug(logMessage);
                break;
            }
        }

        logger.trace("Leaving logProtocolParameterSet(...).");
    }

    /**
     * Creates a new instance of MCDStartCommunication.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @return the new MCDStartCommunication instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // The logical link argument is not used. The primitive comes from the object manager, and
        // the cast requires that type number to create a start-communication primitive.
        MCDStartCommunication startCommunicationTmp = null;
        
        logger.trace("Entering startCommunication(...).");
        
        startCommunicationTmp = (MCDStartCommunication) mcdObjectManager
                .createManagedDiagComPrimitiveByType(1201);

        logger.trace("Leaving startCommunication(...).");
        return startCommunicationTmp;
    }
    
    /**
     * Creates a new instance of MCDStopCommunication.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @return the new MCDStopCommunication instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // The logical link argument is not used. The cast requires that type number to create a
        // stop-communication primitive.
        MCDStopCommunication stopCommunicationTmp = null;
        
        logger.trace("Entering stopCommunication(...).");

        stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager
                .createManagedDiagComPrimitiveByType(1202);
        
        logger.trace("Leaving stopCommunication(...).");
        return stopCommunicationTmp;
    }
    
    /**
     * Creates a managed service by its SHORT-NAME.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pServiceShortName the SHORT-NAME of the service
     * @return the created service
     * @throws MCDException in case the service cannot be created
     */
    protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) throws MCDException {
        // Failure is thrown, not returned as null. Before rethrowing, the field jobStatus is set
        // to EXCEPTION_CAUGHT, which addOutputParameters reports later.
        MCDService service = null;
        
        try {
            service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
            logger.logThrowable(mcde);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            throw mcde;
        }
        
        return service;
    }
    
    /**
     * Creates a new instance of service DiagnostSessionControl and parameterizes it.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pSuppressResponse if true the suppress positive response message indication bit will be set
     * @param pDiagnosticSessionType the diagnostic session type, e.g. "Extended Diagnostic Session"
     * @param pUseFunctionalAddressing indicates if the functional service should be used
     * @return the DiagnosticSessionControl instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, 
            Boolean pSuppressResponse, 
            String pDiagnosticSessionType, 
            boolean pUseFunctionalAddressing) throws MCDException {
        
        // The argument order is link, suppress flag, session type, addressing. The fourth argument
        // picks between the FUNCT and the physical service.
        MCDService diagnosticSessionControl = null;
        
        logger.trace("Entering diagnosticSessionControl(...).");
        
        if (pUseFunctionalAddressing) {
            diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
        } else {
            diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
        }
        
        setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
        setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
        
        logger.trace("Leaving diagnosticSessionControl(...).");
        return diagnosticSessionControl;
    }
    
    /**
     * Creates a new instance of service CommunicationControl and parameterizes it.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pSuppressResponse if true the suppress positive response message indication bit will be set
     * @param pControlType valid values: "Enable Rx And Tx", "Enable Rx And Disable Tx", 
     * "Disable Rx And Enable Tx" or "Disable Rx And Tx"
     * @param pCommunicationType the communication type, e.g. "Normal Communication Messages"
     * @param pSubnetNumber the subnet number, e.g. "All Networks"
     * @return the CommunicationControl instance
     * @throws MCDException in case of unexpected errors
     * IllegalArgumentException when using unexpected controlType
     */
    protected MCDService communicationControl(MCDLogicalLink pLogicalLink, 
            Boolean pSuppressResponse, 
            String pControlType, 
            String pCommunicationType, 
            String pSubnetNumber) throws MCDException {
        
        MCDService communicationControl = null;
        
        logger.trace("Entering communicationControl(...).");
        
        // Matching ignores letter case, so "enable rx and tx" also works. Any other text throws
        // IllegalArgumentException, which executeJobLogicGuarded turns into EXCEPTION_CAUGHT.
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
        setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);
        setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);
        
        logger.trace("Leaving communicationControl(...).");
        return communicationControl;
    }
    
    /**
     * Creates a new instance of service ControlDTCSetting and parameterizes it.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pSuppressResponse if true the suppress positive response message indication bit will be set
     * @param pDtcSettingType the DTC setting type, e.g. "Off" or "On"
     * @return the ControlDTCSetting instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink, 
            Boolean pSuppressResponse, 
            String pDtcSettingType) throws MCDException {
        
        // The same service is used for both addressing modes. Only the suppress bit follows the
        // caller's flag.
        MCDService controlDtcSetting = null;
        
        logger.trace("Entering controlDtcSetting(...).");
        
        controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");
        
        setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);
        setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);
        
        logger.trace("Leaving controlDtcSetting(...).");
        return controlDtcSetting;
    }
    
    /**
     * Creates a new instance of service ECUReset and parameterizes it.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pSuppressResponse the suppress positive response flag (not applied to the service)
     * @param pResetType valid values: "Hard Reset", "Key Off On Reset" or "Soft Reset"
     * @return the EcuReset instance
     * @throws MCDException in case of unexpected errors
     * IllegalArgumentException when using unexpected resetType
     */
    protected MCDService ecuReset(MCDLogicalLink pLogicalLink, 
            Boolean pSuppressResponse, 
            String pResetType) throws MCDException {
        
        MCDService ecuReset = null;
        
        logger.trace("Entering ecuReset(...).");
        
        // Unlike communicationControl, the reset type must match exactly, including letter case.
        if (pResetType.equals("Hard Reset")) {
            ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
        } else if (pResetType.equals("Key Off On Reset")) {
            ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
        } else if (pResetType.equals("Soft Reset")) {
            ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
        } else {
            throw new IllegalArgumentException("Invalid resetType.");
        }
        
        // The suppress flag is accepted but has no effect on ECUReset, so a positive response is
        // always expected.
        if (pSuppressResponse) {
            // The suppress positive response bit is not set for ECUReset.
        }
        
        logger.trace("Leaving ecuReset(...).");
        return ecuReset;
    }
    
    /**
     * Sets the suppress positive response message indication bit of the passed service.
     * 
     * @param pService the service for which the suppressed positive response indication should be set
     * @param pValue Boolean.TRUE or Boolean.FALSE
     * @throws MCDException in case of unexpected errors
     */
    protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
        
        logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
        
        // Writes "TRUE" or "FALSE". A null pValue throws NullPointerException here.
        setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
        
        // The comparison is by reference. Autoboxed true and Boolean.valueOf(true) are
        // Boolean.TRUE and match, but a Boolean created with new would not.
        if ((pValue == Boolean.TRUE) && isMcd300Interface) {
            // Switch the SPR flag of the service.
            logger.debug("Setting SPR flag.");
            vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
        }
        logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
    }
    
    /**
     * Sets the UINT32 value of a request parameter within an MCDRequestParameters list.
     * 
     * @param pRequestParameters the request parameters within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, 
            String pRequestParameterName, 
            long pValue) throws MCDException {
        // This overload looks the name up on the first level only, and a missing name throws. The
        // other setters use the recursive search, which returns null.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterUint32(...).");
        
        // Set new value.
        requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
        value = requestParameter.createValue();
        value.setUint32(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterUint32(...).");
    }
    
    /**
     * Sets the UINT32 value of a request parameter within an MCDDiagComPrimitive object.
     * 
     * @param pDiagComPrimitive the diagComPrimitive within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, 
            String pRequestParameterName, 
            long pValue) throws MCDException {
        // The name may be nested. If it is absent, getRequestParameter returns null and
        // createValue then throws NullPointerException.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterUint32(...).");
        
        // Set new value.
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();
        value.setUint32(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterUint32(...).");
    }
    
    /**
     * Sets the string value of a request parameter within an MCDRequestParameters list.
     * 
     * @param pRequestParameters the request parameters within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterString(MCDRequestParameters pRequestParameters, 
            String pRequestParameterName, 
            String pValue) throws MCDException {
        // The name may be nested. If it is absent, getRequestParameter returns null and
        // createValue then throws NullPointerException.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterString(...).");
        
        // Set new value.
        requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
        value = requestParameter.createValue();
        value.setValueAsString(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterString(...).");
    }
    
    /**
     * Sets the string value of a request parameter within an MCDDiagComPrimitive object.
     * 
     * @param pDiagComPrimitive the diagComPrimitive within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, 
            String pRequestParameterName, 
            String pValue) throws MCDException {
        // The name may be nested. If it is absent, getRequestParameter returns null and
        // createValue then throws NullPointerException.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterString(...).");
        
        // Create value
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();

        logger.debug("Setting parameter to: " + pValue);
        value.setValueAsString(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterString(...).");
    }
    
    /**
     * Sets the bytefield value of a request parameter within an MCDRequestParameters list.
     * 
     * @param pRequestParameters the request parameters within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, 
            String pRequestParameterName, 
            byte[] pValue) throws MCDException {
        // A fresh value is created and set, so the parameter's previous value is not reused.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterBytefield(...).");
        
        // Set new value.
        requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
        value = requestParameter.createValue();
        value.setBytefield(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterBytefield(...).");
    }
    
    /**
     * Sets the bytefield value of a request parameter within an MCDDiagComPrimitive object.
     * 
     * @param pDiagComPrimitive the diagComPrimitive within which to set the parameter
     * @param pRequestParameterName the SHORT-NAME of the parameter to change
     * @param pValue the new value
     * @throws MCDException in case of unexpected errors
     */
    protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, 
            String pRequestParameterName, 
            byte[] pValue) throws MCDException {
        // A fresh value is created and set, so the parameter's previous value is not reused.
        MCDRequestParameter requestParameter = null;
        MCDValue value = null;
        
        logger.trace("Entering setRequestParameterBytefield(...).");
        
        // Create value
        requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
        value = requestParameter.createValue();

        value.setBytefield(pValue);
        requestParameter.setValue(value);
        
        logger.trace("Leaving setRequestParameterBytefield(...).");
    }
    
    /**
     * Returns the parameter with the given name. This method first searches the first level of parameters. If there is
     * no parameter with the given name on this level all structures on the first level are searched recursively.
     * 
     * @param pRequestParameters the parameters of the service in which to search for the given parameter name
     * @param pRequestParameterName the SHORT-NAME of the parameter to find
     * @return the parameter with the given name. If no parameter with this name is found null will be returned.
     * @throws MCDException in case of unexpected errors
     */
    protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, 
            String pRequestParameterName) throws MCDException {
        // Searches the first level completely before descending. A direct child therefore wins
        // over a nested parameter of the same name. Returns null when the name is not found.
        logger.trace("Entering getRequestParameter(...).");
        
        long numberOfRequestParameters = 0;
        MCDRequestParameter currentRequestParameter = null;
        MCDRequestParameter requestParameter = null;
        MCDRequestParameters requestSubParameters = null;
        
        logger.debug("Getting request parameter: " + pRequestParameterName);
        
        // Try to get the parameter like it is an item of the first level of parameters.
        numberOfRequestParameters = pRequestParameters.getCount();

        // Errors in the first-level search are only logged, and the nested search below still
        // runs.
        try {
            for (long i = 0; i < numberOfRequestParameters; i++) {
                if (requestParameter != null) {
                    break;
                }
                currentRequestParameter = pRequestParameters.getItemByIndex(i);
                if (currentRequestParameter.getShortName().equals(pRequestParameterName)) {
                    requestParameter = currentRequestParameter;
                }
            }
        } catch (MCDException mcde) {
            logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
            logger.logThrowable(mcde);
        }
        // If the parameter could not be found on the first level go through all structured parameters and search them.
        if (requestParameter == null) {
            // Depth-first, in index order. Only parameters of type 17 are descended into, and the
            // first match ends the search.
            for (long i = 0; i < numberOfRequestParameters; i++) {
                if (requestParameter != null) {
                    break;
                }
                
                currentRequestParameter = pRequestParameters.getItemByIndex(i);

                // If the request parameter is a structure search for the parameter within it.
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
     * Returns the parameter with the given name from the request of the given diagComPrimitive, searching nested
     * structures as well.
     * 
     * @param pDiagComPrimitive the diagComPrimitive in which to search for the given parameter name
     * @param pRequestParameterName the SHORT-NAME of the parameter to find
     * @return the parameter with the given name. If no parameter with this name is found null will be returned.
     * @throws MCDException in case of unexpected errors
     */
    protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, 
            String pRequestParameterName) throws MCDException {
        // Searches the request parameters of the primitive with the same two-level rule.
        logger.trace("Entering getRequestParameter(...).");
        
        MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), 
                pRequestParameterName);
        
        logger.trace("Leaving getRequestParameter(...).");
        return requestParameter;
    }
    
    /**
     * Executes the protocol parameter set so the changed values are transmitted and logs the outcome.
     * 
     * @param pProtocolParameterSet the protocol parameter set to execute
     */
    protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
        // Executes the set so the local changes reach the interface. Failures are only logged, so
        // callers of setProtocolParameterValue cannot see whether the update took effect.
        MCDResult result = null;
        int diagComprimitiveState = 0;
        
        logger.trace("Entering updateProtocolParameters(...).");

        try {
            result = pProtocolParameterSet.executeSync();
        } catch (MCDException mcde) {
            logger.error("Error executing MCDProtocolParameterSet.");
            logger.logThrowable(mcde);
            return;
        }
        try {
            diagComprimitiveState = pProtocolParameterSet.getState();
        } catch (MCDException mcde) {
            logger.error("Error determining comprimitive state of protocol parameter set.");
            logger.logThrowable(mcde);
            return;
        }
        logger.info("Current state of protocol parameter set is: " 
                + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
        
        // A null result is handled by reading the set's own error collection instead.
        if (result != null) {
            // Evaluate the result.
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
                
                // Get the error and log it.
                try {
                    error = result.getError();
                } catch (Exception e) {
                    logger.error("Error getting error from result.");
                    logger.logThrowable(e);
                    return;
                }
                logger.logMcdError(error);

            } else {
                int executionState = -1;
                try {
                    executionState = result.getResultState().getExecutionState();
                } catch (MCDException mcde) {
                    logger.error("Error getting execution state from result state.");
                    logger.logThrowable(mcde);
                    return;
                }
                
                logger.debug("Success updating protocol parameters.");
                logger.debug("ResultState of MCDProtocolParameterSet: " 
                        + McdEnumDecoder.decodeMcdExecutionState(executionState));
            }
        } else {
            MCDErrors errors = null;
            long numberOfErrors = 0;
            MCDError error = null;
            
            logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
            
            // Get all set errors and log them.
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
     * Updates the session timings.
     * 
     * @param pProtocolParameterSet the protocolParameterSet object that will be updated
     * @param pStandTiminP2Serve the new standard timing for handling of a message
     * @param pExtenTiminP2Serve the new extended timing for handling of a message
     * @return the current job status
     * @throws MCDException in case of unexpected errors
     */
    protected JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, 
            long pStandTiminP2Serve, 
            long pExtenTiminP2Serve) throws MCDException {
        // Both timings are in milliseconds. The PDU-API path writes microseconds: for P2 50 and a
        // transmission time of 1000, it writes 50 * 1000 + 1000 = 51000. The non-PDU-API path
        // writes milliseconds: 50 + 20 = 70.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        int canTransmissionTime = 0;
        int p2CanServer = 0;
        int p2StarCanServer = 0;
        
        logger.trace("Entering updateSessionTimings(...).");
        
        try {
            pProtocolParameterSet.fetchValuesFromInterface();
        } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter values from interface.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        if (isPduApiUsed) {
            // With ModifyTiming enabled, nothing is written, and the current values are only
            // logged.
            if (!isModifyTimingEnabled) {
                // Set new session timings.
                canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, 
                        protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
                p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, 
                        protocolStack.shortNameOfComParamP2OrP6Max);
                p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, 
                            protocolStack.shortNameOfComParamP2OrP6Star);
                
                logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " 
                            + p2CanServer + " \u00b5s to " 
                            + ((pStandTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
                // Each write goes through setProtocolParameterValue, so every timing is sent to
                // the interface at once.
                setProtocolParameterValue(pProtocolParameterSet, 
                            protocolStack.shortNameOfComParamP2OrP6Max, 
                            (pStandTiminP2Serve * 1000) + canTransmissionTime);
                logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " 
                            + p2StarCanServer + " \u00b5s to " 
                            + ((pExtenTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
                setProtocolParameterValue(pProtocolParameterSet, 
                            protocolStack.shortNameOfComParamP2OrP6Star, 
                            (pExtenTiminP2Serve * 1000) + canTransmissionTime);
                
            }
            // Get the new values again and write them to log.
            p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
            p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
            logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer 
                        + " \u00b5s.");
            logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer 
                    + " \u00b5s.");
        } else {
            // Set new session timings.
            canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
            p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
            p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

            logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " 
                    + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
            setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);
            
            logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " 
                    + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
            setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", 
                    pExtenTiminP2Serve + canTransmissionTime);
            
            // Get the new values again and write them to log.
            p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
            p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
            logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
            logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
        }
        
        logger.trace("Leaving updateSessionTimings(...).");
        return currentJobStatus;
    }
    
    /**
     * Sets number of repetitions for each message.
     * 
     * @param pNumberOfRepetitions how often a message will get repeated if a timeout occur
     * @throws MCDException in case of unexpected errors
     */
    protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException {
        logger.trace("Entering setRepeatRequestCounter(...).");
        try {
            if (isPduApiUsed) {
                setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
            } else {
                setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
            }
        } catch (MCDException mcde) {
            logger.error("Error updating the repetition counter!");
            throw mcde;
        }
        logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
        logger.trace("Leaving setRepeatRequestCounter(...).");
    }
    
    /**
     * Executes a MCDDiagComPrimitive synchronously on the passed MCDLogicalLink.
     * 
     * @param pLogicalLink the MCDLogicalLink on which the MCDDiagComPrimitive will be executed
     * @param pDiagComPrimitive the diagComPrimitive to execute
     * @param pMaxNumberOfRepetitions the number of repetitions
     * @param pRemoveDiagComPrimitive indicates whether the given diagComPrimitive should be removed from list 
     * @return the current job status
     */
    protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, 
            MCDDiagComPrimitive pDiagComPrimitive, 
            int pMaxNumberOfRepetitions, 
            boolean pRemoveDiagComPrimitive) {
        // Runs the primitive synchronously, with repetitions. It evaluates the result, releases it
        // and optionally removes the primitive. Every failure is reported as a status; none is
        // thrown to the caller.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDResult result = null;
        int diagComPrimitiveType = -1;
        int transmissionMode = - 1;
        String diagComPrimitiveName = null;
        MCDValue requestPdu = null;
        byte[] requestPduAsBytefield = null;
        String requestPduAsString = null;
        
        int diagComPrimitiveState = -1;
        MCDErrors errors = null;
        long startTime = 0;
        long endTime = 0;
        
        logger.trace("Entering executeDiagComPrimitiveSync(...).");
        
        try {
            diagComPrimitiveType = pDiagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
        
        // Get the services transmission mode.
        try {
            transmissionMode = pDiagComPrimitive.getDbObject().getTransmissionMode();
        } catch (MCDException mcde) {
            logger.debug("Error determining transmission mode of diagComPrimitive.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
        
        // Get the diagComPrimitive's SHORT-NAME.
        try {
            diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);
        
        // Only services and jobs of types 1190 and 1198 carry a request PDU. Its first byte
        // becomes currentRequestServiceIdentifier, which handleNegativeResponse compares against
        // byte 1 of a negative response. It must therefore be set before executing.
        if (diagComPrimitiveType == 1190 
                || diagComPrimitiveType == 1198) {
            // If the diagComPrimitive is a service or a job request PDU will be retrieved from the request.
            try {
                requestPdu = pDiagComPrimitive.getRequest().getPDU();
                
                // The requestPDU is a BYTEFIELD = byte[] in JAVA API
                requestPduAsBytefield = requestPdu.getBytefield();
                // For an empty PDU, the identifier from the previous request is kept.
                if (requestPduAsBytefield.length > 0) {
                    // set the current RequestServiceIdentifier
                    currentRequestServiceIdentifier = requestPduAsBytefield[0];
                }
                
                if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                    requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
                    // The debug copy is cut at 256 characters. The bus trace below logs the full
                    // PDU.
                    if (requestPduAsString.length() > 256) {
                        requestPduAsString = requestPduAsString.substring(0, 256) 
                                + " ... (truncated for logging)"; // NOSONAR
                    }
                    logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
                    
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                        // The hex length is right-aligned in three columns by trimming the
                        // eight-character prefix: 3 bytes gives "[  3]", 26 bytes gives "[ 1A]"
                        // and 256 bytes gives "[100]".
                        logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   "
                                .substring(0, 8 - Integer.toHexString(
                                        requestPdu.getBytefield().length).length()) 
                                + Integer.toHexString(requestPdu.getBytefield().length).toUpperCase() 
                                + "] " + vendorSpecific.pduValue2String(requestPdu));
                    }
                }
                
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        // Execute the service synchronously.
        int repetitions = pMaxNumberOfRepetitions;
        // The loop body always runs at least once, even for pMaxNumberOfRepetitions of 0. It
        // repeats while attempts remain and the status is not NO_ERROR. For example, 3 allows up
        // to three executions, which is what the ECU reset uses.
        do {
            // Reset the job status for this run.
            // The status will be OK per default so the handling functions can just set the status if found an error.
            currentJobStatus = JobStatus.NO_ERROR;
            
            logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");
            // The counter is decremented before executing, so an exception thrown by executeSync
            // still uses up the attempt. The break below then ends all repetition at once.
            try {
                // Execute the MCDDiagComPrimitive.
                repetitions--;
                // Set timestamp for request sending.
                startTime = System.nanoTime();
                // Execute synchronously.
                result = pDiagComPrimitive.executeSync();
                // Set timestamp for receiving response.
                endTime = System.nanoTime();
                // Calculate duration by subtracting start from end.
                logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveName 
                        + "\": " + (endTime - startTime) / 1000000.0 + " ms");
            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            
            logger.debug("Getting errors.");
            // Get all set errors and print them.
            try {
                errors = pDiagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            if (errors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                // Handle the returned errors.
                logger.debug("Handling errors.");
                // handleErrors only logs. It returns NO_ERROR unless the error collection itself
                // cannot be read, so errors listed here do not fail the call by themselves.
                currentJobStatus = handleErrors(errors);
            }
            if (currentJobStatus != JobStatus.NO_ERROR) {
            }
            
            logger.debug("Determining state of diagComPrimitive.");
            try {
                diagComPrimitiveState = pDiagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            logger.debug("State of diagComPrimitive: " 
                    + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
            
            switch (diagComPrimitiveState) {
            case 25089:
                // A result is evaluated only when the state is 25089 and the error handling left
                // NO_ERROR. Primitives of types 1201 and 1202 (the types startCommunication and
                // stopCommunication create) skip evaluation. This keeps the communication restart
                // inside handleResult from recursing further.
                if ((currentJobStatus == JobStatus.NO_ERROR) 
                        && (diagComPrimitiveType != 1201
                                && diagComPrimitiveType != 1202)) {
                    // Handle result of MCDDiagComPrimitive only once.
                    currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
                    logger.debug("job status after handleResult(): " + currentJobStatus);
                    // If UBatt is out of range, we know we'll never get a positive interpretation of the response 
                    // for the current job, so we may as well not repeat any further.
                    if (currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
                        // After WRONG_UBATT_DETECTED, further repetition cannot succeed, so the
                        // remaining attempts are dropped.
                        logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                        repetitions = 0;
                    }
                }
                break;
            // For state 25090 the primitive is cancelled and the attempt counts as ERROR, so it
            // may be repeated.
            case 25090:
                try {
                    pDiagComPrimitive.cancel();
                } catch (MCDException mcde) {
                    logger.debug("Error cancelling diagComPrimitive.");
                    logger.logThrowable(mcde);
                    currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
                    break;
                }
                currentJobStatus = JobStatus.ERROR;
                break;
            default:
                // Any other state leaves the status from handleErrors, normally NO_ERROR, so the
                // loop ends without evaluating the result.
                logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
                break;
            }
        } while (repetitions > 0 && currentJobStatus != JobStatus.NO_ERROR);
        
        // Only the result of the last execution is still referenced and released here.
        logger.debug("Releasing result.");
        // Release the old result.
        try {
            job.releaseResult(result);
        } catch (MCDException mcde) {
            logger.debug("Error releasing result.");
            logger.logThrowable(mcde);
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        // Callers pass false for the stop/start communication primitives because they are created
        // once in prepareJob and reused. All services built per step pass true.
        if (pRemoveDiagComPrimitive) {
            // Remove the used MCDDiagComPrimitive.
            try {
                // A failed removal overrides any earlier status with EXCEPTION_CAUGHT.
                mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    }
    
    /**
     * Evaluates an MCDDiagComPrimitive's result.
     * 
     * @param pDiagComPrimitive the diagComPrimitive containing the result 
     * @param pDiagComPrimitiveType the type of the diagComPrimitive
     * @param pResult the result returned when executing the diagComPrimitive
     * @return the current job status
     */
    protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, 
            int pDiagComPrimitiveType, 
            MCDResult pResult) {
    
        // The requestParameters stay null for types other than 1198 and 1190.
        // isPositiveResponseSuppressed reads them only for type 1198, so null is acceptable for
        // the others.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        boolean resultHasError = false;
        
        logger.trace("Entering handleResult(...).");
        
        if (pDiagComPrimitiveType == 1198 
                || pDiagComPrimitiveType == 1190) { 
            // Get request of diagComPrimitive.
            try {
                request = pDiagComPrimitive.getRequest();
            } catch (MCDException mcde) {
                logger.debug("Error getting request from diagComPrimitive.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            // Get the request parameters.
            try {
                requestParameters = request.getRequestParameters();
            } catch (MCDException mcde) {
                logger.debug("Error getting request parameters from request.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        // Without an error, the responses are evaluated normally. With an error, the code and
        // vendor code decide the status. Only code 0xC028 still evaluates the responses.
        try {
            // Check if MCDResult contains an error.
            resultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        if (resultHasError) {
            // If a result has been set something went wrong.
            MCDError error = null;
            boolean isPositiveResponseSuppressed = false;
            
            logger.debug("Result has error.");
            
            // Get the error.
            try {
                error = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Check if positive response has been suppressed and if so ignore a timeout error as long as the
            // positive response is not of interest for execution of the job.
            isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters);
            
            // The four suppressed-response checks must come before the general 0xD04F branches.
            // They share code 0xD04F with some of those branches and are only forgiven when the
            // positive response was suppressed. Each of them leaves the status at NO_ERROR.
            if ((pDiagComPrimitiveType == 1198) && isPduApiUsed 
                    && isPositiveResponseSuppressed
                    && ((error.getCode() == 0xD090) && (error.getVendorCode() == 0x103))) {
                // A P2 timeout is acceptable when the positive response has been suppressed.
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) && isPduApiUsed 
                    && isPositiveResponseSuppressed
                    && ((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x13D2))) {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) && isPduApiUsed 
                    && isPositiveResponseSuppressed
                    && ((error.getCode() == 0xD043) && (error.getVendorCode() == 0x5000))) {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) && !isPduApiUsed 
                    && isPositiveResponseSuppressed
                    && ((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x13))) {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x101)) {
                // CAN communication disturbed.
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
            } else if ((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x14)) {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
            } else if ((error.getCode() == 0xD04F) && ((error.getVendorCode() == 0x11) 
                    || (error.getVendorCode() == 0x19) || (error.getVendorCode() == 0x1A) 
                    || (error.getVendorCode() == 0x2A) || (error.getVendorCode() == 0x2F))) {
                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
            } else if ((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x1B)) {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.ERROR;
            } else if (((error.getCode() == 0xD04F) && (error.getVendorCode() == 0x10)) 
                    || ((error.getCode() == 0xD043) && (error.getVendorCode() == 0x10))) {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.ERROR;
            } else if ((error.getCode() == 0xEA11)
                    || (error.getCode() == 0xEA15) 
                    || (error.getCode() == 0xEA10) 
                    || (error.getCode() == 0xD089) 
                    || (error.getCode() == 0xD018) 
                    || (error.getCode() == 0xD019) 
                    || (error.getCode() == 0xD01A) 
                    || (error.getCode() == 0xD0B2) 
                    || (error.getCode() == 0xE514)
                    || ((error.getCode() == 0xD04F) 
                            && (((isPduApiUsed && (error.getVendorCode() == 0x106)) 
                                    || (!isPduApiUsed && (error.getVendorCode() == 0xD))))
                        )
                    ) {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else {
                // None of the error codes known to the interface.
                logger.logMcdError(error);
                // Code 0xC000 leaves the status at NO_ERROR. It also skips the communication
                // restart below.
                if (error.getCode() != 0xC000) {
                    // Except for 0x13D4 on the PDU-API path and 0xC028, any remaining error
                    // becomes NO_RESPONSE_FROM_TARGET_LOCATION.
                    if (isPduApiUsed && (error.getCode() == 0xD04F) && (error.getVendorCode() == 0x13D4)) {
                        currentJobStatus = JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else if (error.getCode() != 0xC028) {
                        // Any severe error not fitting to the other if statements.
                        currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        // Evaluate the responses of the result despite the error.
                        String serviceShortName = null;
                        int resultType = - 1;
                        MCDResponses responses = null;
                        
                        try {
                            serviceShortName = pResult.getServiceShortName();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining service SHORT-NAME of result.");
                            logger.logThrowable(mcde);
                            return JobStatus.EXCEPTION_CAUGHT;
                        }
                        logger.debug("Result for diagComPrimitive: " + serviceShortName);
                        
                        try {
                            resultType = pResult.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return JobStatus.EXCEPTION_CAUGHT;
                        }
                        logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
                        
                        if (resultType == 1793) {
                            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                        } else {
                            try {
                                responses = pResult.getResponses();
                            } catch (MCDException mcde) {
                                logger.debug("Error getting responses from result.");
                                logger.logThrowable(mcde);
                                return JobStatus.EXCEPTION_CAUGHT;
                            }
                            currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, 
                                    requestParameters, responses);
                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }
            
            // On the non-PDU-API path, every error except 0xC000 triggers a stop/start of
            // communication, including the forgiven timeouts. The statuses of these nested
            // executions are ignored.
            if (!isPduApiUsed) {
                // Restart the communication.
                logger.debug("Restarting communication after timeout.");
                if (error.getCode() != 0xC000) {
                    executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                    executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
                }
            }
        } else {
            // A result without errors is judged only through its responses.
            String serviceShortName = null;
            int resultType = - 1;
            MCDResponses responses = null;
            
            // Get service SHORT-NAME.
            try {
                serviceShortName = pResult.getServiceShortName();
            } catch (MCDException mcde) {
                logger.debug("Error determining service SHORT-NAME of result.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result for diagComPrimitive: " + serviceShortName);
            
            try {
                resultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
            
            if (resultType == 1793) {
                // MCDResultType.eREQUEST results cannot be evaluated.
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
            } else {
                // Store all responses.
                try {
                    responses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                
                // Handle the responses.
                currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, 
                        requestParameters, responses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }
        
        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    }
    
    /**
     * Evaluates an MCDDiagComPrimitive's responses.
     * 
     * @param pDiagComPrimitiveType the type of the diagComPrimitive
     * @param pServiceShortName the SHORT-NAME of the service of the diagComPrimitive
     * @param pRequestParameters the request parameters of the diagComPrimitive
     * @param pResponses the responses of the diagComPrimitive
     * @return the current job status
     */
    protected JobStatus handleResponses(int pDiagComPrimitiveType, 
            String pServiceShortName, 
            MCDRequestParameters pRequestParameters, 
            MCDResponses pResponses) {
        
        // The status stays NO_ERROR until one of the branches below assigns it.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long responseCount = 0;
        MCDResponse response = null;
        // The job status for handling a single response.
        JobStatus currentStatus = JobStatus.NO_ERROR;
        
        logger.trace("Entering handleResponses(...).");
        
        try {
            responseCount = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + responseCount);
        
        // When a response is expected, the status starts as NO_RESPONSE_FROM_TARGET_LOCATION, so
        // the call fails unless a response from the right location arrives. When the response is
        // suppressed, an empty collection counts as success.
        if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
            // A response is expected, so start with "no response" until a valid one is found.
            currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
        } else {
            if (responseCount == 0) {
                // No responses are expected if the positive response is suppressed. This is ok.
                currentJobStatus = JobStatus.NO_ERROR;
            }
        }
        
        for (long i = 0; i < responseCount; i++) {
            // Go through all responses and handle them.
            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            // handleResponse must run first because it sets the field responseLocationAccessKey
            // that the check below reads.
            currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
            // Only responses from the logical link's location or the base variant's location set
            // the status. When several match, the last one wins. Responses from other locations
            // are handled and logged but ignored.
            if (!responseLocationAccessKey.equals(dbLocationAccessKey) 
                    && !responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                // Drop the response - we're just interested in responses from ECU baseVariant or from logical link.
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            } else {
                // If we got a response from baseVariant or LOGICAL-LINK we also have a valid response from the ECU 
                // so use its status.
                currentJobStatus = currentStatus;
            }
            
        }
        
        logger.trace("Leaving handleResponses(...).");
        return currentJobStatus;
    }
    
    /**
     * Determines whether the positive response has been suppressed for the request.
     * 
     * @param pDiagComPrimitiveType the type of the diagComPrimitive
     * @param pRequestParameters the request parameters of the diagComPrimitive
     * @return true if the suppress positive response message indication bit is set
     */
    protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
        // The result is true only for type 1198 whose request has
        // Param_SupprPositRespoMessaIndicBit set to "true" in any letter case. Every other type, a
        // missing parameter or an unreadable value gives false.
        String[] parameterNames = null;
        // Variable that represents the bit for suppress response in request.
        MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
        String suppressPositiveResponseMessageIndicationBit = null;
        
        logger.trace("Entering isPositiveResponseSuppressed(...).");
        
        switch (pDiagComPrimitiveType) {
        case 1190:
        case 1192:
        case 1197:
        case 1200:
            suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
            break;
        case 1198:
            try {
                // The name list is checked first so a missing parameter yields false instead of a
                // getItemByName failure.
                parameterNames = pRequestParameters.getNames();
                for (int i = 0; i < parameterNames.length; i++) {
                    if (parameterNames[i].equals("Param_SupprPositRespoMessaIndicBit")) {
                        // Try to get the bit in the request.
                        param_suppressPositiveResponseMessageIndicationBit = 
                                pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
                        logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
                        try {
                            suppressPositiveResponseMessageIndicationBit = 
                                    param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
                        } catch (MCDException mcde) {
                            logger.error(
                                    "Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
                            logger.logThrowable(mcde);
                            suppressPositiveResponseMessageIndicationBit =
                                    Boolean.FALSE.toString().toUpperCase();
                        }
                    }
                }
                // If the suppress response bit has not been found the response is not suppressed per default.
                if (suppressPositiveResponseMessageIndicationBit == null) {
                    suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
                }
            } catch (MCDException mcde) {
                logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
                suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
            }
            break;
        default:
            suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
            break;
        
        }
        
        if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
            logger.debug("Response has been suppressed.");
        } else {
            logger.debug("Response has not been suppressed.");
        }
        logger.trace("Leaving isPositiveResponseSuppressed(...).");
        // Boolean.valueOf is case-insensitive: "TRUE" and "true" give true, anything else gives
        // false.
        return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit);
    }

    /**
     * Evaluates an MCDDiagComPrimitive's response.
     * 
     * @param pDiagComPrimitiveType the type of the diagComPrimitive
     * @param pServiceShortName the SHORT-NAME of the service of the diagComPrimitive
     * @param pRequestParameters the request parameters of the diagComPrimitive
     * @param pResponse the response of the diagComPrimitive
     * @return the current job status
     */
    protected JobStatus handleResponse(int pDiagComPrimitiveType, 
            String pServiceShortName, 
            MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Sets the field responseLocationAccessKey as a side effect. handleResponses reads it
        // right after this call.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfLocation = null;
        int responseState = -1;
        
        logger.trace("Entering handleResponse(...).");
        
        // For types 1190 and 1198 the location is read from the response itself. For 1192, 1197
        // and 1200 it is taken to be the logical link's location. Other types leave the field as
        // it was.
        switch (pDiagComPrimitiveType) {
        case 1190:
        case 1198:
            // For these types the DbLocationAccessKey must be determined at runtime. 
            try {
                accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
            } catch (MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            if (accessKeyOfLocation == null) {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return JobStatus.ERROR;
            }
            try {
                responseLocationAccessKey = accessKeyOfLocation.getString();
            } catch (MCDException mcde) {
                logger.debug("Error getting string for access key of response location.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            break;
        case 1192:
        case 1197:
        case 1200:
            // The response location access key is for these types always the location access key of the 
            // logical link.
            responseLocationAccessKey = dbLocationAccessKey;
            break;
        default:
            break;
        }
        
        logger.debug("DbLocation of response: " + responseLocationAccessKey);
        
        // Check which type of MCDDiagComPrimitive this was since some types have no response PDU.
        switch (pDiagComPrimitiveType) {
        case 1190:
        case 1198:
            // Log the response message.
            try {
                logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
                
                if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                    // Same three-column hex length layout as the request trace, with "<-" marking
                    // the received direction.
                    logger.busTrace(getCurrentJobRuntimeAsString() + " <- [   "
                            .substring(0, 8 - Integer.toHexString(
                                    pResponse.getResponseMessage().getBytefield().length).length()) 
                            + Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).toUpperCase() 
                            + "] " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
                }
            } catch (MCDException mcde) {
                logger.debug("Error getting response message by getValueAsString().");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            break;
        case 1200:
            // Type 1200 has no response PDU here. Only a bus-trace note is written for the two job
            // names that keep their own trace files.
            if (pServiceShortName.equals("SinglJob_SecurAcces")) {
                if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                    logger.busTrace("");
                    logger.busTrace("See MCD3_SecurAcces_*.asc for trace of SinglJob_SecurAcces.");
                    logger.busTrace("");
                }
            } else if (pServiceShortName.equals("SinglJob_WriteFinge")) {
                if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                    logger.busTrace("");
                    logger.busTrace("See MCD3_WriteFinge_*.asc for trace of SinglJob_WriteFinge.");
                    logger.busTrace("");
                }
            } else if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                logger.busTrace("");
                logger.busTrace("No trace available for SinglJob_SecurAcces - messages might be missing.");
                logger.busTrace("");
            }
            break;
        default:
            break;
        }

        // Check if response positive or negative.
        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Any response state other than 26625 or 26626 is treated as ERROR.
        switch (responseState) {
        case 26625:
            // Response is positive.
            currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, 
                    pRequestParameters, pResponse);
            break;
        case 26626:
            // Response is negative.
            currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
            break;
        default:
            logger.error("Invalid MCDResponseState: " + responseState);
            currentJobStatus = JobStatus.ERROR;
            break;
        }
        
        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed MCDDiagComPrimitive.
     * 
     * @param pDiagComPrimitiveType the type of the diagComPrimitive
     * @param pServiceShortName the SHORT-NAME of the service of the diagComPrimitive
     * @param pRequestParameters the request parameters of the diagComPrimitive
     * @param pResponse the response of the diagComPrimitive
     * @return the current job status
     */
    protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, 
            String pServiceShortName, 
            MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Types not listed keep NO_ERROR without being evaluated.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        
        logger.trace("Entering handlePositiveResponse(...).");
        logger.debug("Response is positive.");
        
        switch (pDiagComPrimitiveType) {
        case 1190:
        case 1198:
            currentJobStatus = handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);
            break;
        case 1192:
        case 1197:
            currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
            break;
        case 1200:
            currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
            break;
        default:
            // Responses of other types are not evaluated.
            break;
        }
        
        logger.trace("Leaving handlePositiveResponse(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed MCDSingleEcuJob or MCDJob.
     * 
     * @param pJobShortName the SHORT-NAME of the executed job
     * @param pResponse the job's response
     * @return the current job status
     */
    protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse) {
        // This job expects no job responses, so every positive job response results in ERROR.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        
        logger.trace("Entering handlePositiveJobResponse(...).");
        
        // No job responses are expected by this job.
        logger.debug("*** UNKNOWN job ***: " + pJobShortName);
        currentJobStatus = JobStatus.ERROR;
        
        logger.trace("Leaving handlePositiveJobResponse(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed MCDService.
     * 
     * @param pServiceShortName the SHORT-NAME of the executed service
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveServiceResponse(String pServiceShortName, 
            MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Dispatches on the request service identifier, which is derived from the first byte of
        // the positive response. A response without parameters in the database is accepted
        // unchecked.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        // The response service identifier.
        byte responseServiceIdentifier = 0x00;
        // The request service identifier.
        byte requestServiceIdentifier = 0x00;
        
        logger.trace("Entering handlePositiveServiceResponse(...).");
        
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
            responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
        } catch (MCDException mcde) {
            logger.error("Error getting response message from response.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // An empty response message fails before byte 0 is read.
        if (responseMessage.length < 1) {
            logger.error("Error getting response service id from response with length of " + responseMessage.length 
                    + " bytes.");
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Extract the response's service identifier from the response
        responseServiceIdentifier = responseMessage[0];
        // A positive response identifier carries bit 0x40, e.g. 0x6E for a request of 0x2E. A
        // first byte without that bit is rejected.
        if ((responseServiceIdentifier 
                & 0x40 
                & 0xFF) == 0) {

            logger.error("The extracted response service id (0x" + Integer.toHexString(
                    responseServiceIdentifier & 0xFF).toUpperCase() 
                    + ") is not a positive response service identifier!");
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Extract request service identifier from response service identifier.
        requestServiceIdentifier = (byte) (responseServiceIdentifier 
                - 0x40);

        try {
            numberOfResponseParameters = pResponse.getResponseParameters().getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // In this case we can't handle the response since there is no parameter description for it.
        if (numberOfResponseParameters == 0) {
            // With no response parameters, the message cannot be interpreted, so the status stays
            // NO_ERROR.
            logger.warn("Ignoring response since it is not covered by a database response: " 
                    + responseMessageString);
        } else {
            // Request identifier = response identifier - 0x40, as in ISO 14229. For example, 0x50
            // gives 0x10 and 0xC5 gives 0x85. 0x85 is above Byte.MAX_VALUE, so its case label is
            // cast to byte (-123) to match the signed value.
            switch (requestServiceIdentifier) {
            case 0x28:
                currentJobStatus = handlePositiveResponseCommunicationControl(pRequestParameters, pResponse);
                break;
            case (byte) 0x85:
                currentJobStatus = handlePositiveResponseControlDTCSetting(pRequestParameters, pResponse);
                break;
            case 0x10:
                currentJobStatus = handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
                break;
            case 0x11:
                currentJobStatus = handlePositiveResponseEcuReset(pRequestParameters, pResponse);
                break;
            case 0x2E:
                currentJobStatus = handlePositiveResponseWriteDataByIdentifier(pRequestParameters, pResponse);
                break;
            default:
                // Any other request service identifier cannot be handled by this job.
                logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
                currentJobStatus = JobStatus.ERROR;
                break;
            }
        }

        logger.trace("Leaving handlePositiveServiceResponse(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed DiagnosticSessionControl request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Checks that the response confirms the requested session. It then takes P2 and P2* from
        // the response and writes them into the protocol parameters through updateSessionTimings.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String diagnosticSessionTypeRequest = null;
        String diagnosticSessionTypeResponse = null;
        MCDResponseParameters responseParameters = null;
        long p2CanServer = 0;
        long p2StarCanServer = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");
        
        try {
            diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType")
                    .getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        try {
            diagnosticSessionTypeResponse = pResponse.getResponseParameters()
                    .getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }

        // A session type that differs from the request fails with REQUEST_PARAMETER_MISMATCH
        // before any timing is changed.
        if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
            logger.error("diagnosticSessionType of response does NOT match request: " 
                    + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
            return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        
        try {
            responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Get timings from response
        try {
            // If either timing cannot be read, the session is still accepted with NO_ERROR, and
            // the interface timings are left as they were.
            p2CanServer = responseParameters
                    .getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error reading Param_StandTiminP2Serve from response.");
            logger.logThrowable(mcde);
            logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
            return JobStatus.NO_ERROR;
        }
        logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
        try {
            p2StarCanServer = responseParameters
                    .getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error reading Param_ExtenTiminP2Serve from response.");
            logger.logThrowable(mcde);
            logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
            return JobStatus.NO_ERROR;
        }
        logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
        
        // In case the EIDBSS firmware is used the maximum timing is limited.
        if (!isPduApiUsed && (p2StarCanServer) > 65500L - savedCanTransmissionTime) {
            // On the non-PDU-API path, P2* plus the CAN transmission time must not exceed 65500.
            // For example, with a saved transmission time of 20, a P2* of 65535 is cut to 65480,
            // and updateSessionTimings then writes 65480 + 20 = 65500 if the time is unchanged.
            logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by " 
                    + "Softing EIDBSS firmware (" + (65500L - savedCanTransmissionTime) + " ms)...");
            logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
            p2StarCanServer = (int) (65500L - savedCanTransmissionTime);
            logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
        }
        
        // Update the session timings.
        try {
            // Uses the shared protocolParameterSet, so the new timings apply to all later requests
            // on this link.
            currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
        } catch (MCDException mcde) {
            logger.error("Error updating session timings.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        if (currentJobStatus != JobStatus.NO_ERROR) {
            return currentJobStatus;
        }
        
        // If response message is longer than expected then this indicates trailing response parameters which
        // we do not expect.        
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // A positive session response has six bytes: identifier, session type, two bytes P2 and
        // two bytes P2*. Longer messages are only warned about.
        if (responseMessage.length > 6) {
            try {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handlePositiveResponseDiagnosticSessionControl(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed ECUReset request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveResponseEcuReset(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
        // A mismatching reset type fails with REQUEST_PARAMETER_MISMATCH. Extra bytes beyond
        // identifier and reset type are only logged.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String resetTypeRequest = null;
        String resetTypeResponse = null;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace("Entering handlePositiveResponseEcuReset(...).");
        
        try {
            resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting reset type of request (Param_ResetType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        try {
            resetTypeResponse = pResponse.getResponseParameters().getItemByName("Param_ResetType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting reset type of response (Param_ResetType).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        if (!resetTypeResponse.equals(resetTypeRequest)) {
            logger.error("resetType of response does NOT match request: " + resetTypeRequest + " / " + resetTypeResponse);
            return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
        
        // If response message is longer than expected then this indicates trailing response parameters
        // which we do not expect.
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Two bytes are expected: the response identifier and the reset type.
        if (responseMessage.length > 2) {
            try {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        
        logger.trace("Leaving handlePositiveResponseEcuReset(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed CommunicationControl request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveResponseCommunicationControl(MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Always returns NO_ERROR once the message can be read. Only the length is checked.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace("Entering handlePositiveResponseCommunicationControl(...).");
        
        // If response message is longer than expected then this indicates trailing response parameters
        // which we do not expect.
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Two bytes are expected: the response identifier and the control type.
        if (responseMessage.length > 2) {
            try {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        
        logger.trace("Leaving handlePositiveResponseCommunicationControl(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed ControlDTCSetting request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveResponseControlDTCSetting(MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // Always returns NO_ERROR once the message can be read. Only the length is checked.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace("Entering handlePositiveResponseControlDTCSetting(...).");
        
        // If response message is longer than expected then this indicates trailing response parameters which we do not 
        // expect.
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Two bytes are expected: the response identifier and the DTC setting type.
        if (responseMessage.length > 2) {
            try {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        
        logger.trace("Leaving handlePositiveResponseControlDTCSetting(...).");
        return currentJobStatus;
    }
    
    /**
     * Processes a positive response for an executed WriteDataByIdentifier request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handlePositiveResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters, 
            MCDResponse pResponse) {
        
        // The identifier is compared by its data type: types 1 and 14 as text, type 11 as a raw
        // number truncated to short. Other types are not compared.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        int recordDataIdentifierDataType = -1;
        String recordDataIdentifierRequest = null;
        String recordDataIdentifierResponse = null;
        short recordDataIdentifierRequestRawValue = -1;                 
        short recordDataIdentifierResponseRawValue = -1;                 
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace("Entering handlePositiveResponseWriteDataByIdentifier(...).");
        
        try {
            recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();
        } catch (MCDException mcde) {
            logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        switch (recordDataIdentifierDataType) {
        case 1:
        case 14:
            try {
                recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
            } catch (MCDException mcde) {
                logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            try {
                recordDataIdentifierResponse = pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
            } catch (MCDException mcde) {
                logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
                logger.error("recordDataIdentifier of response does NOT match request: " + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
                return JobStatus.REQUEST_PARAMETER_MISMATCH;
            }
            break;
        // Both raw values are cast to short the same way, so only their low 16 bits take part in
        // the comparison.
        case 11:
            try {
                recordDataIdentifierRequestRawValue = (short) pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
            } catch (MCDException mcde) {
                logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            try {
                recordDataIdentifierResponseRawValue = (short) pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getUint32();
            } catch (MCDException mcde) {
                logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
                logger.error("recordDataIdentifier of response does NOT match request: 0x" 
                        + Integer.toHexString(recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x"
                        + Integer.toHexString(recordDataIdentifierResponseRawValue).toUpperCase());
                return JobStatus.REQUEST_PARAMETER_MISMATCH;
            }
            break;

        default:
            break;
        }
        
        // If response message is longer than expected then this indicates trailing response parameters
        // which we do not expect.
        try {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        // Three bytes are expected: the response identifier and the two-byte data identifier.
        if (responseMessage.length > 3) {
            try {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }
        
        logger.trace("Leaving handlePositiveResponseWriteDataByIdentifier(...).");
        return currentJobStatus;
    }
    
    /**
     * Logs the details of a negative response and checks whether it belongs to the currently transmitted request.
     * 
     * @param pRequestParameters the request parameters of the service
     * @param pResponse the service's response
     * @return the current job status
     */
    protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
        // Only a message of exactly three bytes (0x7F, request identifier, NRC) is checked against
        // the current request. Any other length still yields NEGATIVE_RESPONSE after logging.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        // The request's service identifier.
        byte requestServiceIdentifierResponse = 0x00;
        // The negative response code of the response message.
        String negativeResponseCode = null;
        // The negative response code of the response message.
        byte nrc = 0x00;
        // The response message as a byte array.
        byte[] responseMessage = null;
        // The response message as a string.
        String responseMessageString = null;
        // The response parameters of the response.
        MCDResponseParameters responseParameters = null;
        // The number of the response's parameters.
        long numberOfResponseParameters = 0;
        
        logger.trace("Entering handleNegativeResponse(...).");
        logger.debug("Response is negative.");
        
        try {
            // Store the response message as a byte array.
            responseMessage = pResponse.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // The response must contain responseServiceIdentifier, requestServiceIdentifier and NRC.
        if (responseMessage.length == 3) {
        
            try {
                // Get the response parameters.
                responseParameters = pResponse.getResponseParameters();
            } catch (MCDException mcde) {
                logger.error("Error getting response parameters from response!");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            
            // Get the number of response parameters.
            try {
                numberOfResponseParameters = responseParameters.getCount();
                logger.debug("Number of response parameters: " + numberOfResponseParameters);
            } catch (MCDException mcde) {
                logger.error("Error determining number of response parameters.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
    
            // responseServiceIdentifier: 0x7F = NEGATIVE_RESPONSE_SERVICE_IDENTIFIER
            // requestServiceIdentifier: The service that lead to the negative response.
            // negativeResponseCode: The negative response code.
            
            // Get the request service identifier contained in the response.
            requestServiceIdentifierResponse = responseMessage[1];
            
            try {
                for (long i = 0; i < numberOfResponseParameters; i++) {
                    if (responseParameters.getItemByIndex(i).getShortName().equals(
                            "Param_NegatRespoCode")) {
                        // Get the negative response code.
                        negativeResponseCode = responseParameters
                                .getItemByIndex(i).getValue().getValueAsString();
                        break;
                    }
                }
            } catch (MCDException mcde) {
                logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
    
            // Get the negative response code.
            nrc = responseMessage[2];
            
            logger.debug("- Service ID: " + "0x" 
                    + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase());
            logger.debug("- NRC       : " + "0x" + Integer.toHexString(nrc & 0xFF).toUpperCase() 
                    + " (" + negativeResponseCode + ")");
            
            // A negative response to another request does not count. For example, 7F 22 31 while
            // 0x2E is outstanding returns NO_RESPONSE_FROM_TARGET_LOCATION. The post-programming
            // steps do not forgive this status.
            if (requestServiceIdentifierResponse != currentRequestServiceIdentifier) {
                // No valid response since the request service identifier of the response does not match 
                // the currently transmitted request.
                logger.warn("Request service identifier of response does NOT match request: " 
                        + "0x" + Integer.toHexString(
                                currentRequestServiceIdentifier & 0xFF).toUpperCase() 
                        + " / " + "0x" 
                        + Integer.toHexString(
                                requestServiceIdentifierResponse & 0xFF).toUpperCase() 
                        + "... ignoring negative response.");
                return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
            }
        } else {
            try {
                // Store the response message as a string.
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
            if (responseMessage.length < 3) {
                logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " 
                        + responseMessageString);
            } else if (responseMessage.length > 3) {
                logger.warn("Unexpected additional response parameters: " + responseMessageString);
            }
        }
        
        // Every negative response that reaches this point returns NEGATIVE_RESPONSE, whatever its
        // NRC.
        currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
        
        logger.trace("Leaving handleNegativeResponse(...).");
        return currentJobStatus;
    }
    
    /**
     * Analyzes and logs the error(s) of a diagComPrimitive.
     * 
     * @param pErrors the collection of errors from a diagComPrimitive
     * @return the current job status
     */
    protected JobStatus handleErrors(MCDErrors pErrors) {
        // Only logs the errors. The status is NO_ERROR unless the collection cannot be read.
        long numberOfErrors = 0;
        MCDError error = null;
        
        logger.trace("Entering handleErrors(...).");
        
        // Get the number of all set errors.
        try {
            numberOfErrors = pErrors.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of errors.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("diagComPrimitive has " + numberOfErrors + " errors.");
        
        if (numberOfErrors == 0) {
            logger.debug("Collection of errors is empty - NO errors occured.");
        } else {
            for (long i = 0; i < numberOfErrors; i++) {
                // Get the collection of errors and show them.
                try {
                    error = pErrors.getItemByIndex(i);
                } catch (MCDException mcde) {
                    logger.error("Error getting error with index " + i + ".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                logger.logMcdError(error);
            }
        }
        
        logger.trace("Leaving handleErrors(...).");
        return JobStatus.NO_ERROR;
    }
    

    /*
     * Methods for setting protocol parameter values for MCDProtocolParameterSet instances
     */
    
    /**
     * Returns the String value for a protocol parameter (COMPARAM).
     * 
     * @param pProtocolParameterSet the protocolParameterSet instance from where to get the parameter value
     * @param pComParamName the SHORT-NAME of the protocol parameter (COMPARAM)
     * @return the String value of the specified protocol parameter (COMPARAM)
     * @throws MCDException in case of unexpected errors
     */
    protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, 
            String pComParamName) throws MCDException {
        // The value is read as text after fetching it from the interface.
        MCDValue mcdValue = null;
        String value = null;
        
        logger.trace("Entering getProtocolParameterString(...).");
        
        // Get the parameter.
        try {
            mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
        } catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        // Extract value as UNICODE2STRING value.
        try {
            value = mcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        logger.trace("Leaving getProtocolParameterString(...).");
        return value;
    }
    
    /**
     * Returns the long value for a COMPARAM.
     * 
     * @param pProtocolParameterSet the protocolParameterSet instance from where to get the parameter value
     * @param pComParamName the SHORT-NAME of the protocol parameter (COMPARAM)
     * @return the long value of the specified protocol parameter (COMPARAM)
     * @throws MCDException in case of unexpected errors
     */
    protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, 
            String pComParamName) throws MCDException {
        // Returns -1 only if the UINT32 read does not run. Any failure is thrown to the caller.
        MCDValue mcdValue = null;
        long value = -1;
        
        logger.trace("Entering getProtocolParameterUint32(...).");
        
        // Get the parameter.
        try {
            mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
        } catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        // Extract value as UINT32 value.
        try {
            value = mcdValue.getUint32();
        } catch (MCDException mcde) {
            logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        logger.trace("Leaving getProtocolParameterUint32(...).");
        return value;
    }
    
    /**
     * Returns the MCDValue of the specified protocol parameter (COMPARAM) of the protocolParameterSet instance.
     * 
     * @param pProtocolParameterSet the protocolParameterSet instance from where to get the parameter value
     * @param pComParamName the SHORT-NAME of the protocol parameter (COMPARAM)
     * @return the MCDValue of the specified protocol parameter (COMPARAM)
     * @throws MCDException in case of unexpected errors
     */
    protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, 
            String pComParamName) throws MCDException {
        
        // Every read fetches the parameter from the interface first. A value set locally but not
        // yet executed is therefore overwritten by the interface value.
        MCDValue comParamValue = null;
        MCDRequestParameter comParam = null;
        
        logger.trace("Entering getProtocolParameterValue(...).");
        
        try {
            // Reads the value of the protocol parameter (COMPARAM) from the interface to the protocol parameter set.
            pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
            logger.debug("Error fetching protocol parameter with SHORT-NAME " + "\"" + pComParamName 
                    + "\" from interface.");
            throw mcde;
        }
        
        try {
            comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        try {
            comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        logger.trace("Leaving getProtocolParameterValue(...).");
        return comParamValue;
    }
    
    /**
     * Sets the value of a specified protocol parameter (COMPARAM) of the protocolParameterSet and executes the
     * protocolParameterSet.
     * 
     * @param pProtocolParameterSet the protocolParameterSet instance
     * @param pComParamName the SHORT-NAME of the protocol parameter (COMPARAM)
     * @param pValue the String value to set
     * @return always null
     * @throws MCDException in case of unexpected errors
     */
    protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
            String pComParamName, String pValue) throws MCDException {
        // Fetches the parameter from the interface first, so the log shows the active value. The
        // new value takes effect only through the execution in updateProtocolParameters.
        MCDRequestParameter comParam = null;
        MCDValue comParamValue = null;
        MCDResult result = null;
        String currentValue = null;

        logger.trace("Entering setProtocolParameterValue(...).");

        // Read the current value of the protocol parameter from the interface.
        try {
            pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter with SHORT-NAME " + "\"" + pComParamName 
                    + "\" from interface!");
            logger.logThrowable(mcde);
            throw mcde;
        }

        try {
            comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            logger.logThrowable(mcde);
            throw mcde;
        }

        try {
            comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
            logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        try {
            currentValue = comParamValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " 
                + currentValue + " to " + pValue + ".");
        try {
            comParamValue.setValueAsString(pValue);
            comParam.setValue(comParamValue);
        } catch (MCDException mcde) {
            logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }

        // Transmit the new value to the interface.
        updateProtocolParameters(pProtocolParameterSet);

        // EXTENSIVE debugging.
        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
            // This readback goes through protocolParameters, which belongs to the set created in
            // prepareProtocolParameterSet. It reflects the new value only when that set is the one
            // passed in.
            try {
                pProtocolParameterSet.fetchValueFromInterface(pComParamName);
            } catch (MCDException mcde) {
                logger.error("Error fetching new protocol parameter value of \"" + pComParamName 
                        + "\" from interface!");
                throw mcde;
            }
            try {
                logger.debug("New value of \"" + pComParamName + "\" is " 
                        + protocolParameters.getItemByName(pComParamName)
                        .getValue().getValueAsString());
            } catch (MCDException mcde) {
                logger.error("Error getting new value of \"" + pComParamName + "\".");
                throw mcde;
            }
        }

        logger.trace("Leaving setProtocolParameterValue(...).");
        // result is never assigned, so this returns null.
        return result;
    }
    
    /**
     * Sets the value of a specified protocol parameter (COMPARAM) of the protocolParameterSet and executes the
     * protocolParameterSet.
     * 
     * @param pProtocolParameterSet the protocolParameterSet instance
     * @param pComParamName the SHORT-NAME of the protocol parameter (COMPARAM)
     * @param pValue the long value to set
     * @return always null
     * @throws MCDException in case of unexpected errors
     */
    protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
            String pComParamName, long pValue) throws MCDException {
        
        // Same sequence as the String variant, but without the readback. The value is written as
        // UINT32.
        MCDRequestParameter comParam = null;
        MCDValue comParamValue = null;
        MCDResult result = null;
        long currentValue = -1;
        
        logger.trace("Entering setProtocolParameterValue(...).");
        
        try {
            pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter values from interface.");
            throw mcde;
        }
        
        try {
            comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
     
        try {
            comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
            logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        try {
            currentValue = comParamValue.getUint32();
        } catch (MCDException mcde) {
            logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " 
                + currentValue + " to " + pValue + ".");
        try {
            comParamValue.setUint32(pValue);
            comParam.setValue(comParamValue);
        } catch (MCDException mcde) {
            logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }
        
        // Failures in this execution are logged and not thrown.
        updateProtocolParameters(pProtocolParameterSet);
        
        logger.trace("Leaving setProtocolParameterValue(...).");
        return result;
    }
    

    /*
     * Auxiliary methods
     */
    
    /**
     * Checks if required services are available in the current database.
     * 
     * @param pRequiredDiagComms a String array of DIAG-COMMS which must be present at the current database
     * @return the current job status
     */
    protected JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
        // Every required name is looked up among all data primitives of the link's location. All
        // missing names are logged before the check ends, and each one sets the field jobStatus to
        // ERROR.
        MCDDbDataPrimitives dbDataPrimitives = null;
        long dbDataPrimitiveCount = 0;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;
        boolean isDiagCommAvailable = false;
        
        // Get data primitives of DbLocation.
        try {
            dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        } catch (MCDException mcde) {
            logger.error("Error getting available data primitives for database location \"" 
                    + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Get the number of data primitives of DbLocation.
        try {
            dbDataPrimitiveCount = dbDataPrimitives.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of available data primitives for database location \"" 
                    + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
        }
        
        // Check all required DIAG-COMMS for availability.
        for (int i = 0; i < pRequiredDiagComms.length; i++) {
            logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
            isDiagCommAvailable = false;
            // Check for availability.
            for (long j = 0; j < dbDataPrimitiveCount; j++) {
                try {
                    dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
                } catch (MCDException mcde) {
                    logger.error("Error getting data primitive with index " + j + " for database location \"" 
                            + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                try {
                    dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
                } catch (MCDException mcde) {
                    logger.error("Error getting SHORT-NAME of data primitive with index " + j 
                            + " for database location \"" + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                // A match does not stop the inner loop. The remaining primitives are still
                // scanned.
                if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
                    isDiagCommAvailable = true;
                    logMessage += "OK.";
                    logger.debug(logMessage);
                }
            }
            if (!isDiagCommAvailable) {
                logMessage += "*** MISSING ***.";
                logger.fatal(logMessage);
                jobStatus = JobStatus.ERROR;
            }
        }
        
        return jobStatus;
    }
    
    
    /*
     * Auxiliary methods
     */

    /**
     * Gets the current MCDValue of the parameter provided.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the current MCDValue
     * @throws MCDException in case of unexpected errors
     * @throws NullPointerException if the MCDParamter provides null as MCDValue
     */
    private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
        // The SHORT-NAME is fetched only at debug level, for the log messages. A null value is
        // turned into a NullPointerException, so callers never get a null MCDValue.
        String shortName = null;
        MCDValue value = null;
        
        logger.trace("Entering getParameterValue(...).");
        
        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
            // If the loglevel is set to debugLevel or above get parameters name for logging.
            try {
                shortName = pParameter.getShortName();
            } catch (MCDException mcde) {
                // If an exception occurs the parameters SHORT-NAME is omitted.
                logger.debug("Error getting SHORT-NAME of parameter.");
                logger.logThrowable(mcde);
            }
            logger.debug("Getting value of parameter: " + shortName);
        }
        // Get the current MCDValue.
        try {
            value = pParameter.getValue();
        } catch (MCDException mcde) {
            if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                logger.error("Error getting value of parameter \"" + shortName + "\".");
            } else {
                logger.error("Error getting value of parameter.");
            }
            throw mcde;
        }
        // The NullPointerException is declared. readInputParameters catches it as an Exception and
        // uses its defaults.
        if (value == null) {
            logger.error("MCDParameter.getValue() returned null!");
            throw new NullPointerException("MCDParameter.getValue() returned null!");
        }
        
        logger.trace("Leaving getParameterValue(...).");
        return value;
    }
    
    /**
     * Gets the bytefield value of the MCDParameter provided.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as bytefield
     * @throws MCDException in case of unexpected errors
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected byte[] getParameterValueBytefield(MCDParameter pParameter) 
            throws MCDException, NullPointerException {
        // The bytes are returned as the MCDValue provides them.
        MCDValue mcdValue = null;
        byte[] value = null;
        
        logger.trace("Entering getParameterValueBytefield(...).");
        
        mcdValue = getParameterValue(pParameter);
        
        // Store the A_BYTEFIELD value from the MCDValue.
        try {
            value = mcdValue.getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting A_BYTEFIELD value from MCDValue.");
            throw mcde;
        }
        
        logger.trace("Leaving getParameterValueBytefield(...).");
        return value;
    }
    
    /**
     * Gets the long value of the MCDParameter provided.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as long
     * @throws MCDException in case of unexpected errors
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected long getParameterValueUint32(MCDParameter pParameter) 
            throws MCDException, NullPointerException {
        // The UINT32 value comes back as a long, so values above Integer.MAX_VALUE are kept
        // unchanged.
        MCDValue mcdValue = null;
        long value = 0;
        
        logger.trace("Entering getParameterValueUint32(...).");
        
        mcdValue = getParameterValue(pParameter);
        
        // Store the A_UINT32 value from the MCDValue.
        try {
            value = mcdValue.getUint32();
        } catch (MCDException mcde) {
            logger.error("Error getting A_UINT32 value from MCDValue.");
            throw mcde;
        }
        
        logger.trace("Leaving getParameterValueUint32(...).");
        return value;
    }
    
    /**
     * Gets the value of an MCDParameter interpreted as int.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as int
     * @throws MCDException in case of unexpected errors
     * @throws IllegalArgumentException when the long value is greater than Integer.MAX_VALUE
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected int getParameterValueUint32AsInteger(MCDParameter pParameter) 
            throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        int value = 0;
        
        logger.trace("Entering getParameterValueUint32AsInteger(...).");
        
        longValue = getParameterValueUint32(pParameter);
        // Only the upper bound is checked. For example, 3000000000 throws, while 2147483647 is
        // converted.
        if (longValue > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " 
                    + Integer.MAX_VALUE + "!");
        }
        value = (int) longValue;
        
        logger.trace("Leaving getParameterValueUint32AsInteger(...).");
        return value;
    }
    
    /**
     * Gets the value of an MCDParameter interpreted as short.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as short
     * @throws MCDException in case of unexpected errors
     * @throws IllegalArgumentException when the long value is greater than Short.MAX_VALUE
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected short getParameterValueUint32AsShort(MCDParameter pParameter) 
            throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        short value = 0;
        
        logger.trace("Entering getParameterValueUint32AsShort(...).");
        
        longValue = getParameterValueUint32(pParameter);
        // Only the upper bound is checked. For example, 40000 throws even though it fits an
        // unsigned 16-bit field.
        if (longValue > Short.MAX_VALUE) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " 
                    + Short.MAX_VALUE + "!");
        }
        value = (short) longValue;
        
        logger.trace("Leaving getParameterValueUint32AsShort(...).");
        return value;
    }
    
    /**
     * Gets the value of an MCDParameter interpreted as byte.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as byte
     * @throws MCDException in case of unexpected errors
     * @throws IllegalArgumentException when the long value is greater than Byte.MAX_VALUE
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected byte getParameterValueUint32AsByte(MCDParameter pParameter) 
            throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        byte value = 0;
        
        logger.trace("Entering getParameterValueUint32AsByte(...).");
        
        longValue = getParameterValueUint32(pParameter);
        // Only the upper bound is checked. For example, 200 throws even though it fits an unsigned
        // byte.
        if (longValue > Byte.MAX_VALUE) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " 
                    + Byte.MAX_VALUE + "!");
        }
        value = (byte) longValue;
        
        logger.trace("Leaving getParameterValueUint32AsByte(...).");
        return value;
    }
    
    /**
     * Gets the string value of the MCDParameter provided.
     * 
     * @param pParameter the MCDParameter from which to get the value
     * @return the value as string
     * @throws MCDException in case of unexpected errors
     * @throws NullPointerException if the MCDParamter has no value
     */
    protected String getParameterValueAsString(MCDParameter pParameter) 
            throws MCDException, NullPointerException {
        // A null string is turned into a NullPointerException, so callers never receive null.
        MCDValue mcdValue = null;
        String value = null;
        
        logger.trace("Entering getParameterValueAsString(...).");
        
        mcdValue = getParameterValue(pParameter);
        
        // Store the A_UNICODE2STRING value from the MCDValue.
        try {
            value = mcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
            throw mcde;
        }
        
        if (value == null) {
            logger.error("MCDValue.getValueAsString() returned null!");
            throw new NullPointerException("MCDValue.getValueAsString() returned null!");
        }
        
        logger.trace("Leaving getParameterValueAsString(...).");
        return value;
    }


    /**
    * Enumeration for all job steps.
    */
    public static final class JobStep implements Comparable<JobStep> {
        
        /**
         * Steps before POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY belong
         * to the write loop. Steps from there up to DONE belong to the post-programming loop. The
         * boundary between the loops is this ordering.
         */
        public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER 
                = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
        public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER 
                = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
        public static final JobStep WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION 
                = new JobStep("WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
        public static final JobStep WRITE_VW_EOL_CONFIGURATION 
                = new JobStep("WRITE_VW_EOL_CONFIGURATION");
        public static final JobStep POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY 
                = new JobStep("POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
        public static final JobStep POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF 
                = new JobStep("POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF");
        public static final JobStep POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX 
                = new JobStep("POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
        public static final JobStep POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX 
                = new JobStep("POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX");
        public static final JobStep POSTPROGRAMMING_CONTROL_DTC_SETTING_ON 
                = new JobStep("POSTPROGRAMMING_CONTROL_DTC_SETTING_ON");
        public static final JobStep ECU_RESET 
                = new JobStep("ECU_RESET");
        public static final JobStep SLEEP_ECU_SOFTWARE_RESET_DURATION 
                = new JobStep("SLEEP_ECU_SOFTWARE_RESET_DURATION");
        public static final JobStep RESTORE_PROTOCOL_PARAMETERS 
                = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
        public static final JobStep DONE 
                = new JobStep("DONE");
        
        private JobStep(String pName) {
            name = pName;
        }
        
        /**
        * Returns the job step with the given name.
        * 
        */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            
            // The match is by the exact, case-sensitive name given to the constructor. An unknown
            // name throws IllegalArgumentException rather than returning null.
            JobStep jobStep = null;

            Iterator<JobStep> jobStepIterator = VALUES.iterator();
            
            while (jobStepIterator.hasNext()) {
                jobStep = jobStepIterator.next();
                if (pName.equals(jobStep.toString())) {
                    return jobStep; 
                }
            }
            
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }
        
        
        public final int compareTo(JobStep pJobStep) {
            // Subtracting ordinals cannot overflow because they stay between 0 and 12. The result
            // is negative when this step comes earlier, e.g. ECU_RESET (9) against DONE (12) gives
            // -3.
            return ordinal - pJobStep.ordinal;
        }
        
        public final int intValue() {
            return ordinal;
        }
        
        @Override
        public final String toString() {
            return name;
        }
        
        /**
         * nextOrdinal is declared after the constants, so they are numbered from its default 0 (0
         * to 12) before this initializer runs. Its "= 0" then resets the counter once all thirteen
         * steps exist.
         */
        private static int nextOrdinal = 0;
        /**
         * Ordinals are handed out in the order the static constants above are created, so the
         * declaration order is the step order. compareTo, the two loop bounds in executeJobLogic
         * and JobStep.values[0] as the start step all rely on it. Inserting a step means placing
         * its constant at the right position.
         */
        private final int ordinal = nextOrdinal++;
        private final String name;

        /**
         * This array must list the steps in declaration order. It also must stay textually before
         * VALUES, because VALUES wraps it during the same static initialization.
         */
        static final JobStep[] values = { 
            WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
            WRITE_VW_DATA_SET_VERSION_NUMBER, 
            WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION,
            WRITE_VW_EOL_CONFIGURATION, 
            POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY, 
            POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF, 
            POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX, 
            POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX, 
            POSTPROGRAMMING_CONTROL_DTC_SETTING_ON, 
            ECU_RESET, 
            SLEEP_ECU_SOFTWARE_RESET_DURATION, 
            RESTORE_PROTOCOL_PARAMETERS, 
            DONE
        };
        /**
         * VALUES is a read-only view of the array above. valueOf searches it by display name.
         */
        public static final List<JobStep> VALUES = 
                Collections.unmodifiableList(Arrays.asList(values));

    }
    
    
    /**
     * Creates a new instance of service WriteDataByIdentifier and parameterizes it according to the
     * passed recordDataIdentifier.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pDataIdentifier the WriteDataByIdentifier recordDataIdentifier (data identifier)
     * @return the WriteDataByIdentifier instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException {
        // On every failure after creation, the service is removed before null is returned, so the
        // caller never holds a half-built primitive. The same DID text both sets
        // Param_RecorDataIdent and selects the table branch of Param_DataRecor.
        MCDService writeDataByIdentifier = null;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;
        MCDRequestParameter param_dataRecord = null;
        MCDRequestParameters params_dataRecord = null;
        
        logger.trace("Entering writeDataByIdentifier(...).");
        
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
        if (null == writeDataByIdentifier) {
            return writeDataByIdentifier;
        }
        
        // Get request.
        try {
            request = writeDataByIdentifier.getRequest();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Get request parameters.
        try {
            requestParameters = request.getRequestParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Get request parameter Param_RecorDataIdent.
        try {
            param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Create parameter value for Param_RecorDataIdent.
        try {
            value_recordDataIdentifier = param_recordDataIdentifer.createValue();
        } catch (MCDException mcde) {
            logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Set value for Param_RecorDataIdent according to passed parameter recordDataIdentifier.
        try {
            // The DID is given by its database text, e.g. "VW Data Set Version Number", not by its
            // number.
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Set parameter Param_RecorDataIdent according to passed parameter recordDataIdentifier.
        try {
            param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Get the table structured parameter Param_DataRecor.
        try {
            // The branch of the table-structured Param_DataRecor is chosen by the same DID text.
            // That text must therefore exist both as a key of the table and in
            // setDataRecordParameters.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(
                requestParameters, "Param_DataRecor", pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Get the parameters of the structured data record parameter Param_DataRecor.
        try {
            params_dataRecord = param_dataRecord.getParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        // Set the parameters of the structured data record parameter Param_DataRecor.
        try {
            // Fills the branch's fields from the job input fields read in readInputParameters.
            setDataRecordParameters(pDataIdentifier, params_dataRecord);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde2) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde2);
            }
            return null;
        }
        
        logger.trace("Leaving writeDataByIdentifier(...).");
        return writeDataByIdentifier;
    }
    
    /**
     * Creates a new instance of service WriteDataByIdentifier and parameterizes it according to the
     * passed recordDataIdentifier.
     * 
     * @param pLogicalLink the logical link within which the object is created
     * @param pDataIdentifier the WriteDataByIdentifier recordDataIdentifier (data identifier)
     * @param pDataRecord the data record
     * @return the WriteDataByIdentifier instance
     * @throws MCDException in case of unexpected errors
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, 
            int pDataIdentifier, 
            byte[] pDataRecord) throws MCDException {

        // The DID is set as a number and the record as raw bytes. The DID is logged in hex: 61840
        // is logged as "F190".
        MCDService writeDataByIdentifier = null;
        
        logger.trace("Entering writeDataByIdentifier(...).");
        
        // Depending on the ECU's SDD service can be "DiagnServi_WriteDataByIdentGenerServi" or
        // "DiagnServi_WriteDataByIdent".
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
        if (null == writeDataByIdentifier) {
            writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
        }
        if (null == writeDataByIdentifier) {
            return writeDataByIdentifier;
        }
        
        logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());
        setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);
        // Set the data record.
        setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);
                
        logger.trace("Leaving writeDataByIdentifier(...).");
        return writeDataByIdentifier;
    }
    
    /**
     * Sets the according parameters to an MCDRequestParameters instance according to the passed recordDataIdentifier.
     * 
     * @param pRecordDataIdentifier the recordDataIdentifier to be set for the current request
     * @param pDataRecordParameters an MCDRequestParameters instance in which the parameters will be set
     * @throws MCDException in case of unexpected errors
     */
    protected void setDataRecordParameters(String pRecordDataIdentifier, 
            MCDRequestParameters pDataRecordParameters) throws MCDException {
        
        // Each DID text maps to fixed fields. The EOL configuration writes all five assembly-group
        // and type fields. Any other text throws IllegalArgumentException.
        logger.trace("Entering setDataRecordParameters(...).");
        
        if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination")) {
            setRequestParameterBytefield(pDataRecordParameters, "Param_VehicEquipCodeAndPRNumbeCombi", 
                vehicleEquipmentCodeAndPrNumberCombination);
        } else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number")) {
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetNumbeOrECUDataContaNumbe", 
                vwDataSetNumberOrEcuDataContainerNumber);
        } else if (pRecordDataIdentifier.equals("VW Data Set Version Number")) {
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetVersiNumbe", 
                vwDataSetVersionNumber);
        } else if (pRecordDataIdentifier.equals("VW EOL Configuration")) {
            setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", 
                hardwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", 
                hardwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", 
                softwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", 
                softwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", 
                softwareTypeVariant);
        } else {
            throw new IllegalArgumentException("Unexpected recordDataIdentifier: " + pRecordDataIdentifier);
        }
        
        logger.trace("Leaving setDataRecordParameters(...).");
    }
    
    /**
     * Intended to set the parameters for recordDataIdentifier "VW EOL Configuration"; currently does nothing.
     * 
     * @param pVwEolConfigurationParameters the "VW EOL Configuration" record data parameters to be set for the request
     * @param pHardwareAssemblyGroup the 'Hardware Assembly Group'
     * @param pHardwareTypeCode the 'Hardware Type Code'
     * @param pSoftwareAssemblyGroup the 'Software Assembly Group'
     * @param pSoftwareTypeCode the 'Software Type Code'
     * @param pSoftwareTypeVariant the 'Software Type Variant'
     * @throws MCDException in case of unexpected errors
     */
    protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters, 
            String pHardwareAssemblyGroup, 
            String pHardwareTypeCode, 
            String pSoftwareAssemblyGroup, 
            String pSoftwareTypeCode, 
            String pSoftwareTypeVariant) throws MCDException {
        
        logger.trace("Entering setVwEolConfiguration(...).");
        
        logger.trace("Leaving setVwEolConfiguration(...).");
    }
    
}
