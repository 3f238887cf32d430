package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;

import asam.d.MCDControlPrimitive;
import asam.d.MCDDataPrimitive;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuBaseVariants;
import asam.d.MCDDbFunctionalGroup;
import asam.d.MCDDbLocations;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;

/**
 * Single ECU job starting the communication with the ECU.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl {

    private static final String REVISION = "1.0.20141103";
    /**
     * The same name is looked up by literal in prepareJob to decide whether the fingerprint can be
     * written, so both must stay the same.
     */
    protected static final String[] REQUIRED_DIAG_COMMS = {"SinglJob_WriteFinge"};

    protected static int instances = 0; // static counter of instances
    protected static int nextInstance = 0; // incremented later - first instance index is 0
    protected int instance; // attribute for the instance number of the current object (counting starts at 0)
    protected String jobResult = null; // return value of this job (used for EXEC_TITLE)
    protected String jobCompletionStatus = null; // job completion status (used for EXEC_TITLE)
    protected boolean isModifyTimingEnabled = false;
    protected boolean isSubSystemSupportingCommunicationControl = false;
    protected MCDDataPrimitive currentDataPrimitive = null;
    protected MCDService currentService = null;
    protected MCDControlPrimitive controlPrimitive = null;
    protected MCDJob writeFingerprint = null;
    protected long savedNumberOfErrorRepetitions = 0;

    protected MCDProtocolParameterSet protocolParameterSet = null;

    /**
     * Indicates the service to be sent for starting communication.
     */
    protected String startCommunicationServiceShortName = null;
    /**
     * Indicates the start communication request parameters.
     */
    protected String[] startCommunicationRequestParameterNames = null;
    protected String[] startCommunicationRequestParameterValues = null;

    protected String fingerprintType = null;
    protected int vwDeviceNumber = 2097151;
    protected short importerNumber = 1023;
    protected int workshopNumber = 99999;
    protected byte year = 0;
    protected byte month = 0;
    protected byte day = 0;

    protected String dbLogicalLinkShortName = null;
    protected boolean targetEcuIsBdm = false;


    /**
     * Standard constructor.
     */
    public MCD3_StartCommu() {
        super(REVISION);
        // The counters are static, so the lock is on the class object. A per-instance lock would
        // not keep two constructors from handing out the same index.
        synchronized (MCD3_StartCommu.class) { // synchronize in order to avoid corruptions in parallel usage
            instance = nextInstance++;
            instances++;
        }
    }


    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
            MCDSingleEcuJob pJob) {
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
        if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            logger.debug("prepareJob successful - executing job logic...");
            jobCompletionStatus = executeJobLogicGuarded();
        }
        // This throws before finalizeJobGuarded, so finalization does not run when the job is
        // called with null arguments.
        if (jobStatus == AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }
        finalizeJobGuarded();
        logger.trace("Leaving execute(...).");
    }


    protected AbstractJob.JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
                                          MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
        AbstractJob.JobStatus currentJobStatus = jobStatus;
        try {
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        }
        catch (Exception e) { // catch all exceptions thrown
            logger.debug("Caught exception in prepareJob() method.");
            logger.logThrowable(e);
            // Errors are caught too, so a failed preparation still returns to execute. There the
            // job logic is skipped but finalization runs.
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        catch (Throwable t) { // catch all unrecoverable exceptions thrown
            logger.debug("Caught throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        return currentJobStatus;
    }

    protected AbstractJob.JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
                                   MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) throws MCDException {
        jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        // These defaults are set after super.prepareJob but before its status check. Every early
        // return from prepareJob therefore reports result "FALSE" with the abort text.
        jobResult = "FALSE"; // initialize job result to "FALSE"
        jobCompletionStatus = "Job aborted due to fatal errors"; // initialize job completion status to "abort on fatal error"
        if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
            return jobStatus;
        }
        // detect the BDM as target ECU
        if (dbEcuName.startsWith("BV_BatteDiagnModul") && !dbEcuName.startsWith("BV_BatteDiagnModulIdent")) {
            targetEcuIsBdm = true;
        }
        // get the SHORT-NAME of the current LOGICAL-LINK from its database object
        try {
            // On failure only a debug line is logged and the name stays null. The BDM steps call
            // indexOf on this name, so the BDM path needs it to be set.
            dbLogicalLinkShortName = logicalLink.getDbObject().getShortName();
            logger.debug("SHORT-NAME of dbLogicalLink: " + dbLogicalLinkShortName);
        }
        catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of LOGICAL-LINK.");
        }
        // read input parameters
        jobStatus = readInputParameters(pRequestParameters);
        if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
            return jobStatus;
        }
        // check if the currently selected DB location is a FUNCTIONAL-GROUP (location type 1162)
        if (dbLocationTypeOfLogicalLink == 1162) {
            logger.info("The database location " + dbLocationAccessKey + " is a FUNCTIONAL-GROUP.");
            // always with functional addressing we do not write the fingerprint
            if (fingerprintType != "no fingerprint") {
                logger.warn("No fingerprint will be written since functional addressing does NOT support segmented messages!");
                fingerprintType = "no fingerprint";
            }
            // get the currently searched FUNCTIONAL-GROUP
            MCDDbFunctionalGroup dbFunctionalGroup = (MCDDbFunctionalGroup) dbLocationOfLogicalLink.getDbECU();
            // get the member BASE-VARIANTs of the FUNCTIONAL-GROUP
            MCDDbEcuBaseVariants baseVariants = dbFunctionalGroup.getGroupMembers();
            logger.debug("The FUNCTIONAL-GROUP \"" + dbFunctionalGroup.getShortName() + "\" has " + baseVariants.getCount() + " members.");
            for (int i = 0; i < baseVariants.getCount(); i++) {
                MCDDbEcuBaseVariant dbEcubaseVariant = baseVariants.getItemByIndex(i);
                MCDDbLocations dbLocations = dbEcubaseVariant.getDbLocations();
                logger.debug("The BASE-VARIANT " + dbEcubaseVariant.getShortName() + " has " + dbLocations.getCount() + " database locations.");
                for (int j = 0; j < dbLocations.getCount(); j++) {
                    String accessKey = dbLocations.getItemByIndex(j).getAccessKey().getString();
                    logger.debug("- " + accessKey);
                }
            }
        }
        // (11) check if the required diag comms are available in the database
        jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
        if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
            return jobStatus;
        }
        // (11) check if the required diag comms are available in the database
        jobStatus = checkRequiredDiagComms( new String[] { startCommunicationServiceShortName } );
        if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
            return jobStatus;
        }
        // check if the fingerprint job is existing
        if ( !fingerprintType.equals("no fingerprint") ) {
            try {
                // The returned job is not used. The lookup only tests that the job exists, and an
                // MCDException quietly turns fingerprint writing off.
                dbLocationOfLogicalLink.getDbJobs().getItemByName("SinglJob_WriteFinge");
            }
            catch (MCDException mcde) {
                fingerprintType = "no fingerprint";
            }
        }
        // check if the subsystem is supporting communication control
        isSubSystemSupportingCommunicationControl = isSubSystemSupportingCommunicationControl();
        // Forcing "no fingerprint" here keeps the WRITE_FINGERPRINT step from using
        // writeFingerprint, which stays unset because PREPARE_JOBS is skipped for these
        // subsystems.
        if (isSubSystemSupportingCommunicationControl) {
            // no fingerprint job yet
            fingerprintType = "no fingerprint";
        }
        // (13) create protocol parameter set
        logger.debug("Preparing protocol parameter set.");
        try {
            jobStatus = prepareProtocolParameterSet();
            if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return jobStatus;
            }
        }
        catch (MCDException mcde) {
            logger.debug("Error preparing protocol parameter set.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.ERROR;
        }
        // create global control primitive objects (if they are NOT supported by PDU API)
        if (!isPduApiUsed) {
            logger.debug("Preparing global control primitives.");
            try {
                // create the stop communication primitive to be used in this session
                stopCommunication = stopCommunication(logicalLink);
                // create the start communication primitive to be used in this session
                startCommunication = startCommunication(logicalLink);
            }
            catch (MCDException mcde) {
                logger.debug("Error creating MCDStop/StartCommunication.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        logger.trace("Leaving prepareJob(...).");
        return jobStatus;
    }


    protected String executeJobLogicGuarded() {
        String currentJobCompletionStatus = null;
        logger.trace("Entering executeJobLogicGuarded(...).");
        try {
            // BDM is chosen in prepareJob from the dbEcuName prefix, and the Ident variant is
            // excluded.
            if ( !targetEcuIsBdm ) {
                currentJobCompletionStatus = executeJobLogic();
            }
            else { // special job logic in BDM case
                currentJobCompletionStatus = executeJobLogicBdm();
            }
        }
        catch (MCDException mcde) {
            logger.debug("Caught MCD exception in executeJobLogic() method.");
            logger.logThrowable(mcde);
            // Any failure in the step logic is reported as EXCEPTION_CAUGHT with the abort text.
            // jobResult keeps its earlier value.
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        }
        catch (Exception e) {
            logger.debug("Caught exception in executeJobLogic() method.");
            logger.logThrowable(e);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        }
        catch (Throwable t) {
            logger.debug("Caught throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        }
        logger.trace("Leaving executeJobLogicGuarded(...).");
        return currentJobCompletionStatus;
    }

    /**
     * Runs the job steps for all ECUs except the BDM.
     * @return <code>String</code> the job completion status.
     * @throws <code>MCDException</code>.
     */
    protected String executeJobLogic() throws MCDException {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        JobStep currentJobStep = JobStep.values[0];
        logger.trace("Entering executeJobLogic(...).");
        // The loop ends as soon as any step returns a status other than NO_ERROR. Every later step
        // is then skipped, including the switch back to physical addressing, so functional
        // addressing can stay set after a failure. Each branch must assign the next step, or the
        // same step runs again.
        while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == AbstractJob.JobStatus.NO_ERROR)) {
            logger.debug("Current job step  : " + currentJobStep);
            logger.debug("Current job status: " + currentJobStatus);
            if (currentJobStep == JobStep.SWITCH_TO_FUNCTIONAL_ADDRESSING) {
                // Subsystems with communication control skip PREPARE_JOBS entirely, so
                // writeFingerprint is never built for them. This relies on prepareJob having
                // already forced fingerprintType to "no fingerprint" for these subsystems.
                if (isSubSystemSupportingCommunicationControl) { // first subfunction
                    // switch to functional addressing
                    if (isPduApiUsed) {
                        setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
                    }
                    currentJobStep = JobStep.EXECUTE_START_COMMUNICATION_PRIMITIVE; // always set NEXT job step
                }
                else {
                    currentJobStep = JobStep.PREPARE_JOBS; // always set NEXT job step
                }
            }
            // create the fingerprint job
            else if (currentJobStep == JobStep.PREPARE_JOBS) {
                if ( !fingerprintType.equals("no fingerprint") ) {
                    writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), fingerprintType, vwDeviceNumber, importerNumber, workshopNumber, year, month, day);
                }
                currentJobStep = JobStep.EXECUTE_START_COMMUNICATION_PRIMITIVE; // always set NEXT job step
            }
            // execute the appropriate start communication primitive
            else if (currentJobStep == JobStep.EXECUTE_START_COMMUNICATION_PRIMITIVE) {
                logger.debug( "SHORT-NAME of dbEcu: " + dbEcuName );
                // This local hides the field only inside this branch. The later communication
                // control steps read the field set in prepareJob.
                boolean isSubSystemSupportingCommunicationControl = isSubSystemSupportingCommunicationControl();
                if ( isSubSystemSupportingCommunicationControl ) { // start the communication via the extended diagnostic session
                    // With communication control, communication is started by the extended
                    // diagnostic session instead of the start communication primitive built from
                    // the input parameters.
                    currentDataPrimitive = diagnosticSessionControl(logicalLink, Boolean.TRUE, "Extended Diagnostic Session", true);
                }
                else {
                    // create the start communication data primitive
                    currentDataPrimitive = startCommunicationDataPrimitive(logicalLink,
                                                                           startCommunicationRequestParameterNames,
                                                                           startCommunicationRequestParameterValues);
                }
                // get the execution result for the current role(s) (and start the primitive synchronously)
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
                setJobProgress(50);
                currentJobStep = JobStep.WRITE_FINGERPRINT; // always set NEXT job step
            }
            // (22c) write the fingerprint
            else if (currentJobStep == JobStep.WRITE_FINGERPRINT) {
                if ( !fingerprintType.equals("no fingerprint") ) {
                    // get the execution result for the current role(s) (and start the primitive synchronously)
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
                }
                setJobProgress(80);
                currentJobStep = JobStep.ENABLE_SUBNET_ROUTING; // always set NEXT job step
            }
            // enable subnet routing
            else if (currentJobStep == JobStep.ENABLE_SUBNET_ROUTING) {
                // Communication control is sent only for subsystems that support it. For the
                // others this step just advances the progress value.
                if ( isSubSystemSupportingCommunicationControl ) { // we send real communication control
                    currentService = communicationControl(logicalLink, Boolean.TRUE, "Enable Subnet Routing", "Normal Communication Messages", "Main Network", null);
                    // get the execution result for the current role(s) (and start the primitive synchronously)
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                }
                setJobProgress(85);
                currentJobStep = JobStep.ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION; // always set NEXT job step
            }
            // enable Rx and disable Tx with enhanced address information
            else if (currentJobStep == JobStep.ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION) {
                if ( isSubSystemSupportingCommunicationControl ) { // we send real communication control
                    currentService = communicationControl(logicalLink, Boolean.TRUE, "Enable Rx And Disable Tx With Enhanced Address Information", "Normal Communication Messages", "Main Network", null);
                    // get the execution result for the current role(s) (and start the primitive synchronously)
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                }
                setJobProgress(90);
                currentJobStep = JobStep.SWITCH_TO_PHYSICAL_ADDRESSING; // always set NEXT job step
            }
            // switch to physical addressing
            else if (currentJobStep == JobStep.SWITCH_TO_PHYSICAL_ADDRESSING) {
                // This uses the same condition that switched to functional addressing in the first
                // step, so physical addressing is restored only when it was changed.
                if ( isSubSystemSupportingCommunicationControl && isPduApiUsed ) {
                    setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
                }
                currentJobStep = JobStep.DONE; // always set NEXT job step
            }
            else if (currentJobStep != JobStep.DONE) { // for ENUM enumerations always check the leaving condition
                logger.error("*** UNKNOWN job step ***: " + currentJobStep); // this case should never happen
            }
        } // while
        logger.debug("Final job status: " + currentJobStatus);
        // get job status
        jobStatus = currentJobStatus;
        // Progress is set to 100 whatever the final status is.
        setJobProgress(100L);
        // Only NO_ERROR and ERROR_WRITING_FINGERPRINT change the outcome here. Any other status
        // keeps the "FALSE" result and the abort text set in prepareJob. A failed fingerprint
        // write still gives result "TRUE" with warnings, even though the steps after it were
        // skipped.
        if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            jobResult = "TRUE"; // set job result to "TRUE"
            jobCompletionStatus = "Job completed successfully";
        }
        else if (jobStatus == AbstractJob.JobStatus.ERROR_WRITING_FINGERPRINT) { // fingerprint write is NOT successful
        	// set job result to "TRUE"
        	jobResult = "TRUE";
        	jobCompletionStatus = "Job completed with warnings";
        }
        logger.trace("Leaving executeJobLogic(...).");
        return jobCompletionStatus;
    }


    protected String executeJobLogicBdm() throws MCDException {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        JobStep currentJobStep = JobStep.values[0];
        logger.trace("Entering executeJobLogicBdm(...).");
        while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == AbstractJob.JobStatus.NO_ERROR)) {
            logger.debug("Current job step  : " + currentJobStep);
            logger.debug("Current job status: " + currentJobStatus);
            // (5-PDU)
            if (currentJobStep == JobStep.PREPARE_JOBS) {
                if ( !fingerprintType.equals("no fingerprint") ) {
                    // In the BDM path the fingerprint job is built even without the PDU API, but
                    // only the PDU branch of WRITE_FINGERPRINT runs it.
                    writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), fingerprintType, vwDeviceNumber, importerNumber, workshopNumber, year, month, day);
                }
                currentJobStep = JobStep.SWITCH_GATEWAY_TO_EXTENDED_SESSION; // always set NEXT job step
            }
            // (6-PDU) + (7-PDU)
            else if (currentJobStep == JobStep.SWITCH_GATEWAY_TO_EXTENDED_SESSION) {
                // Without the PDU API, the BDM path sends no session request, fingerprint or LIN
                // flash mode write, and sets no addressing parameters. It falls through the steps
                // to the start communication primitive, or ends at once for Ident links.
                if (isPduApiUsed) {
                    // set the addressing information to the BDM diagnostic address (normal physical segmented 11-bit)
                    if (dbLogicalLinkShortName.indexOf("Ident") == -1) {
                      // Only links whose SHORT-NAME lacks "Ident" get explicit addressing here.
                      // Ident links keep the addressing from the database.
                      setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqFormat",     "normal segmented 11-bit transmit with FC");
                      setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTFormat",     "normal segmented 11-bit receive with FC");
                      setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqId",         (long) 0x710);
                      setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTId",        (long) 0x77A);
                    }
                    // create the switch diagnostic session primitive for the "Extended Diagnostic Session"
                    currentDataPrimitive = diagnosticSessionControl(logicalLink, Boolean.FALSE, "Extended Diagnostic Session", false);
                    // get the execution result for the current role(s) (and start the primitive synchronously)
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
                    // A missing response to the extended-session request is not treated as a
                    // failure in the BDM path. The status is reset to NO_ERROR and tester present
                    // is switched off. The path then jumps straight to the BDM addressing step, so
                    // the fingerprint write and LIN flash mode steps do not run on this path.
                    if (currentJobStatus == AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
                        currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
                        // disable tester present
                        if (isPduApiUsed) {
                            setProtocolParameterValue(protocolParameterSet, "CP_TesterPresentHandling", "Disabled");
                        }
                        else {
                            setProtocolParameterValue(protocolParameterSet, "TesterPresentHandling", "no TesterPresentMessage");
                        }
                        // (8-PDU)
                        currentJobStep = JobStep.SWITCH_ADDRESSING_INFORMATION_TO_BDM; // always set NEXT job step
                    }
                    else {
                        // (10-PDU)
                        currentJobStep = JobStep.WRITE_FINGERPRINT; // always set NEXT job step - we already are in the extended session
                    }
                }
                else {
                    // (10-PDU)
                    currentJobStep = JobStep.WRITE_FINGERPRINT; // always set NEXT job step
                }
                // Progress is set after the branch decision, so both the no-response path and the
                // normal path report 20.
                setJobProgress(20);
            }
            // (10-PDU)
            else if (currentJobStep == JobStep.WRITE_FINGERPRINT) {
                if (isPduApiUsed) {
                    // write the fingerprint
                    if ( !fingerprintType.equals("no fingerprint") ) {
                        // get the execution result for the current role(s) (and start the primitive synchronously)
                        currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
                    }
                }
                setJobProgress(40);
                currentJobStep = JobStep.ENABLE_SUBNET_ROUTING; // always set NEXT job step
            }
            // enable subnet routing
            else if (currentJobStep == JobStep.ENABLE_SUBNET_ROUTING) {
                // In the BDM path this step does not send communication control. Instead it writes
                // the calibration data that switches LIN flash mode.
                if (isPduApiUsed) {
                    // switch to LIN flash mode
                    currentDataPrimitive = writeDataByIdentifierCalibrationData(logicalLink, "switch lin flash mode");
                    // get the execution result for the current role(s) (and start the primitive synchronously)
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
                }
                setJobProgress(60);
                currentJobStep = JobStep.SWITCH_ADDRESSING_INFORMATION_TO_BDM; // always set NEXT job step
            }
            // (8-PDU) now switch to the BDM diagnostic address (extended physical segmented 11-bit)
            else if (currentJobStep == JobStep.SWITCH_ADDRESSING_INFORMATION_TO_BDM) {
                // Ident links end the BDM path here without sending the start communication
                // primitive. Other links switch to extended addressing first, so that the start
                // communication request goes to the new IDs.
                if (dbLogicalLinkShortName.indexOf("Ident") == -1) {
                    if (isPduApiUsed) {
                        // The extended format without flow control replaces the normal segmented
                        // format set for the gateway session. It has to come after the gateway
                        // steps, which rely on the normal format.
                        setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqFormat",     "extended segmented 11-bit transmit w/o FC");
                        setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTFormat",     "extended segmented 11-bit receive w/o FC");
                        setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqId",         (long) 0x728);
                        setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTId",        (long) 0x792);
                    }
                    // (9-PDU)
                    currentJobStep = JobStep.EXECUTE_START_COMMUNICATION_PRIMITIVE; // always set NEXT job step
                }
                else {
                    currentJobStep = JobStep.DONE; // always set NEXT job step
                }
                setJobProgress(80);
            }
            // (9-PDU) execute the appropriate start communication primitive
            else if (currentJobStep == JobStep.EXECUTE_START_COMMUNICATION_PRIMITIVE) {
                // create the start communication data primitives
                currentDataPrimitive = startCommunicationDataPrimitive(logicalLink,
                                                                       startCommunicationRequestParameterNames,
                                                                       startCommunicationRequestParameterValues);
                // get the execution result for the current role(s) (and start the primitive synchronously)
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
                setJobProgress(90);
                currentJobStep = JobStep.DONE; // always set NEXT job step
            }
            else if (currentJobStep != JobStep.DONE) { // for ENUM enumerations always check the leaving condition
                logger.error("*** UNKNOWN job step ***: " + currentJobStep); // this case should never happen
            }
        } // while
        logger.debug("Final job status: " + currentJobStatus);
        // get job status
        jobStatus = currentJobStatus;
        setJobProgress(100L);
        if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            jobResult = "TRUE"; // set job result to "TRUE"
            jobCompletionStatus = "Job completed successfully";
        }
        else if (jobStatus == AbstractJob.JobStatus.ERROR_WRITING_FINGERPRINT) { // fingerprint write is NOT successful
            jobResult = "TRUE"; // set job result to "TRUE"
            jobCompletionStatus = "Job completed with warnings";
        }
        logger.trace("Leaving executeJobLogicBdm(...).");
        return jobCompletionStatus;
    }
}
