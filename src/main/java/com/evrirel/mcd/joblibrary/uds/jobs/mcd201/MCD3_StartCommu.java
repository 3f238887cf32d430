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
import asam.d.MCDRequestParameter;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import java.util.Map;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDResponseParameter;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDAccessKey;
import asam.d.MCDRequest;
import asam.d.MCDResponses;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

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
	/**
	 * finalizeJob compares this against "TRUE" and requires it to be set by then.
	 */
	// Job output variables:
    protected String jobResult = null; // return value of this job (used for EXEC_TITLE)
	/**
	 * The job sets jobResult and jobCompletionStatus before addOutputParameters runs, which passes
	 * them to setValueAsString.
	 */
    protected String jobCompletionStatus = null; // job completion status (used for EXEC_TITLE)
	/** Flag that informs if the ModifyTiming function of the firmware is enabled. */
    protected boolean isModifyTimingEnabled = false;
    /**
     * This is a variable which determines if the respective sub-system supports communication control.
     * By default it is initialized to "false".
     * If at least one of the ECUS on the respective sub-system supports communication control it
     * will be set to "true".
     */
    protected boolean isSubSystemSupportingCommunicationControl = false;
    protected MCDDataPrimitive currentDataPrimitive = null;
    protected MCDService currentService = null;
    protected MCDControlPrimitive controlPrimitive = null;
    protected MCDJob writeFingerprint = null;
	/** Holds the initial number of error repetitions read from the protocol parameter set. */
    protected long savedNumberOfErrorRepetitions = 0;

	/** MCDProtocolParameterSet object to set/get COMPARAM values */
	/**
	 * Passed unchanged to updateSessionTimings when session timings are stored. It is null unless
	 * assigned elsewhere.
	 */
    protected MCDProtocolParameterSet protocolParameterSet = null;

	/* JOB PARAMETERS */
	/* INPUT-PARAMETERS */
	/** Full short name of service "Start Communication". */
    /**
     * Indicates the service to be sent for starting communication.
     */
    protected String startCommunicationServiceShortName = null;
    /**
     * Indicates the start communication request parameters.
     */
    protected String[] startCommunicationRequestParameterNames = null;
    protected String[] startCommunicationRequestParameterValues = null;

    /**
     * The requested fingerprint-type.
     */
    protected String fingerprintType = null;
	/**
	 * These defaults also act as "not yet set" markers for readInputParameters. 2097151 is
	 * 0x1F_FFFF, 1023 is 0x03FF and 99999 is 0x1869F, matching the fallbacks listed there.
	 */
    protected int vwDeviceNumber = 2097151;
    protected short importerNumber = 1023;
    protected int workshopNumber = 99999;
    protected byte year = 0;
    protected byte month = 0;
    protected byte day = 0;

	/** Full short name of the logical link to be used. */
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
                                   MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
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
        // prepareJob may not throw MCDException (AbstractSingleEcuJobImpl): same status as prepareJobGuarded gives
        try {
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
        }
        catch (MCDException mcde) {
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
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
        // is then skipped, and physical addressing is restored after the loop instead. Each branch
        // must assign the next step, or the same step runs again.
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
                    writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel().intValue(), fingerprintType, vwDeviceNumber, importerNumber, workshopNumber, year, month, day);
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
        // restore physical addressing if the loop ended before its own switch back
        if ( (currentJobStep != JobStep.DONE) && isSubSystemSupportingCommunicationControl && isPduApiUsed ) {
            setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
        }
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
        JobStep currentJobStep = JobStep.PREPARE_JOBS;
        logger.trace("Entering executeJobLogicBdm(...).");
        while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == AbstractJob.JobStatus.NO_ERROR)) {
            logger.debug("Current job step  : " + currentJobStep);
            logger.debug("Current job status: " + currentJobStatus);
            // (5-PDU)
            if (currentJobStep == JobStep.PREPARE_JOBS) {
                if ( !fingerprintType.equals("no fingerprint") ) {
                    // In the BDM path the fingerprint job is built even without the PDU API, but
                    // only the PDU branch of WRITE_FINGERPRINT runs it.
                    writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel().intValue(), fingerprintType, vwDeviceNumber, importerNumber, workshopNumber, year, month, day);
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
	
	
	/**
	 * This method calls <code>finalizeJob()</code>.
	 * Any thrown <code>Exception</code> or <code>Throwable</code> is caught and logged,
	 * and the job status is set to <code>EXCEPTION_CAUGHT</code>.
	 */
	protected void finalizeJobGuarded()
	{
		logger.trace("Entering finalizeJobGuarded(...).");
		
		// Catching Throwable as well keeps Errors from escaping. Any failure in finalizeJob ends
		// with status EXCEPTION_CAUGHT instead of propagating.
		try 
		{
			this.finalizeJob();
		} 
		catch (Exception e) 
		{
			logger.debug("Caught exception in finalizeJob() method.");
			logger.logThrowable(e);
			
			this.jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t)
		{
			logger.debug("Caught throwable in finalizeJob() method.");
			logger.logThrowable(t);
			
			this.jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		logger.trace("Leaving finalizeJobGuarded(...).");
	}
	
	
	/**
	 * This method is called before <code>sendFinalResult()</code> is called...
	 * This is pretty responsible to finalize everything, when nothing is done
	 * in the <code>runJob</code> Thread any more.
	 */
	protected void finalizeJob()
	{
		logger.trace("Entering finalizeJob(...).");
		
		// jobResult must be non-null here. The match ignores case, so "true" also counts as
		// success.
		if (this.jobResult.equalsIgnoreCase("TRUE"))
		{
			// A TRUE result overrides any earlier status, including EXCEPTION_CAUGHT.
			this.jobStatus = AbstractJob.JobStatus.NO_ERROR;
		}
		else if (this.jobStatus == AbstractJob.JobStatus.NO_ERROR)
		{
			this.jobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		// The status is settled before the superclass finalizes, so it finalizes with the final
		// status.
		super.finalizeJob();
			
		logger.finalize(getCurrentJobRuntimeAsString());
	}
	
	
	/**
	 * Reads the response parameters of the given <code>asam.d.MCDResponse</code>
	 * and determines their number. No output parameters are set by this method.
	 * 
	 * @param pResponse A reference for an <code>asam.d.MCDResponse</code> object which 
	 * 					carries all the defined output parameters from the DB.
	 * @param pOutputParameters The output parameters object.
	 */
	protected void addOutputParameters(MCDResponse pResponse, Map pOutputParameters)
	{
		MCDResponseParameters responseParameters = null;
		long numberOfResponseParameters          = 0;
		
		logger.trace("Entering addOutputParameters(...).");
	    
	    if (pResponse == null)
	    {
	        logger.error("addResponse() called with null argument!");
	    }
	    else
	    {
	        try
            {
	            responseParameters = pResponse.getResponseParameters();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting response parameters from response.");
                logger.logThrowable(mcde);
            }
            
            if (responseParameters != null)
            {
                try
                {
                    // If the count cannot be read, it stays 0 and the loop below does not run.
                    numberOfResponseParameters = responseParameters.getCount();
                }
                catch (MCDException mcd)
                {
                    logger.debug("Error determining number of response parameters.");
                    logger.logThrowable(mcd);
                }	
		        
                if (! pOutputParameters.keySet().isEmpty())
                {
                	for (long i = 0; i < numberOfResponseParameters; i++)
                	{
                	}
                }
            }
	    }
		
		logger.trace("Leaving addOutputParameters(...).");
	}
	
	  
	/**
	 * Sends the final job result back to MCD system.
	 * 
	 * @param pResult The final job result to be sent.
	 */
	protected void sendFinalResult(MCDResult pResult)
	{
		logger.trace("Entering sendFinalResult(...).");
		
		if (pResult == null)
	    {
	        logger.error("sendResult() called with null argument!");
	    }
	    else
	    {
	        logger.debug("Sending final job result.");
	        
	        try
            {
	            // A failure to send is logged only. It is not rethrown and does not change
	            // jobStatus.
	            jobApi.sendFinalResult(pResult);
            }
            catch (MCDException mcde)
            {
                logger.error("Error sending final job result.");
                logger.logThrowable(mcde);
            }
	    }
		
		logger.trace("Leaving sendFinalResult(...).");
	}
	
	
	/**
	 * A method for reading job input parameters from job request object.
	 * The parameter values are copied from <code>asam.d.MCDRequestParameters</code> of
	 * the job request object to internal memory objects.
	 * 
	 * <br>
	 * 
	 * The following values are used in case of missing or unreadable job input parameters:
	 * <ul>
	 * 	   <li>LOG_TRACE  will be used for loglevel, in case the value of job parameter 
	 * 	                  "IPA_LogLevel" can't be read.</li>
	 *     <li>0x1F_FFFF  will be used for VW Device Number / FINGERPRINT, in case of missing job 
	 *                    parameter "IPA_VWDevicNumbe".</li>
	 *     <li>0x03FF     will be used for Importer Number / FINGERPRINT, in case of missing job 
	 *                    parameter "IPA_ImporNumbe".</li> 
	 *     <li>0x1869F    will be used for Workshop Number / FINGERPRINT, in case of missing job
	 *                    parameter "IPA_WorksNumbe".</li>
	 *     <li>The current year will be used for FINGERPRINT if its value can't be read.</li>
	 *     <li>The current month will be used for FINGERPRINT if its value can't be read.</li>
	 *     <li>The current day will be used for FINGERPRINT if its value can't be read.</li>
	 * </ul> 
	 * 
	 * @param pRequestParameters A reference to an <code>asam.d.MCDRequestParameters</code>
	 * 							 object that contains the parameters read from job request object.
	 */
	protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		int numberOfInputParameters            = 0;
		int numberOfRequestParameters          = 0;
		MCDRequestParameter inputParameter     = null;
		MCDRequestParameters nestedParameters  = null;
		String inputParameterName              = null;
		int logLevel                           = -1;
		
		logger.trace("Entering readInputParameters(...).");
		
		// get the number of input parameters
		try
        {
			// The count is narrowed from long to int. If it cannot be read, no parameter is
			// processed.
			numberOfInputParameters = (int) pRequestParameters.getCount();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error determining number of job input parameters.");
            logger.logThrowable(mcde);
        
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // log number of parameters to be read
        logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
        
        // Each read failure below returns EXCEPTION_CAUGHT at once. Fields filled by earlier
        // iterations keep their values.
        for (long i = 0; i < numberOfInputParameters; i++)
        {
			try
	        {
				inputParameter = pRequestParameters.getItemByIndex(i);
	        }
	        catch (MCDException mcde)
	        {
	            logger.fatal("Error getting job input parameter with index " + i + ".");
	            logger.logThrowable(mcde);
	        
	            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        }
			
			try
			{
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde)
	        {
	            logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
	            logger.logThrowable(mcde);
	        
	            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        }
			
			// Names are matched exactly and are case-sensitive.
			if (inputParameterName.equals("IPA_LogLevel"))
        	{
				try
		        {
					// The raw value is narrowed to int before being masked below.
					logLevel = (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to LOG_TRACE.");
		            logger.logThrowable(mcde);
		        
		            // LOG_TRACE
		            logLevel = 0;
		        }
				
				// restrict to legal values for LogLevel in case of garbage
				logLevel = (logLevel & 0x07);
				
				// Once a properties file has configured the logger, IPA_LogLevel is read and
				// logged but has no effect.
				if (this.logger.isConfiguredByPropertiesFile())
				{
				    logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
				}
				else
				{
				    // A level of 0 does not call init, so trace level is never set from here and
				    // the logger keeps its current setup.
				    if (logLevel > 0)
	                {
				        this.logger.init(dbEcuName, Logger.LogLevel.valueOf(logLevel));
	                }
				}
        	}
			else if (inputParameterName.equals("IPA_StartCommuDIAGCOMM"))
			{
				try
		        {
					// If this parameter is absent, the field stays null.
					startCommunicationServiceShortName = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_StartCommuDIAGCOMM\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_RequeParam"))
			{
				try
		        {
					numberOfRequestParameters = (int) inputParameter.getParameters().getCount();
		        
					// With zero entries the arrays are empty, so startCommunicationDataPrimitive
					// sets no request parameter.
					startCommunicationRequestParameterNames = new String[numberOfRequestParameters];
					startCommunicationRequestParameterValues = new String[numberOfRequestParameters];
					
					// Names and values share the same index j, so the two arrays stay aligned. Any
					// failure in here returns EXCEPTION_CAUGHT and can leave the arrays only
					// partly filled.
					for (int j = 0; j < numberOfRequestParameters; j++)
					{
						startCommunicationRequestParameterNames[j] = inputParameter.getParameters().getItemByIndex(j).getShortName();
						startCommunicationRequestParameterValues[j] = inputParameter.getParameters().getItemByIndex(j).getValue().getValueAsString();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\"[" + j + "] has request parameter name \"" +
								     startCommunicationRequestParameterNames[j] + "\" and value: \"" + 
								     startCommunicationRequestParameterValues[j] + "\".");
					}
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting values of job input parameter \"IPA_StartCommuDIAGCOMM\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_FingeType"))
			{
				try
		        {
					// If this parameter is absent, the field stays null.
					fingerprintType = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting value of job input parameter \"IPA_FingeType\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
			}
			else if (inputParameterName.equals("IPA_RepaiShopCodeOrTesteSeriaNumbe"))
			{
				try
		        {
					nestedParameters = inputParameter.getParameters();
		        }
		        catch (MCDException mcde)
		        {
		            logger.fatal("Error getting nested parameters of job input parameter \"IPA_RepaiShopCodeOrTesteSeriaNumbe\".");
		            logger.logThrowable(mcde);
		        
		            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		        }
		        
				// The nested status goes into the jobStatus field, not into this call's return
				// value. This loop keeps reading the remaining outer parameters whatever the
				// nested call returned.
				jobStatus = readInputParameters(nestedParameters);
			}
			else if (inputParameterName.equals("IPA_ProgrDate"))
			{
				try
        		{
					nestedParameters = inputParameter.getParameters();
        		}
        		catch (MCDException mcde)
        		{
        			logger.fatal("Error getting nested parameters of job input parameter \"IPA_ProgrDate\".");
        			logger.logThrowable(mcde);
            
        			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        		}

				// As with the repair shop parameter, the nested status is stored in jobStatus and
				// this call still returns its own currentJobStatus.
				jobStatus = readInputParameters(nestedParameters);
			}
			else if (inputParameterName.equals("Param_VWDevicNumbe"))
			{
				// The Param_ and IPA_ variants fill the same field. The first one to deliver a
				// value other than the default wins, and later duplicates are skipped. A value
				// equal to the default can still be overwritten.
				if (this.vwDeviceNumber == 2097151)
				{
					try
			        {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_ImporNumbe"))
			{
				// Same first-wins rule as for the device number, shared with IPA_ImporNumbe.
				if (this.importerNumber == 1023)
				{
					try
			        {
						// Casting the 32-bit value to short keeps only the low 16 bits. For
						// example, 70000 (0x11170) becomes 4464 (0x1170).
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_WorksNumbe"))
			{
				// Same first-wins rule, shared with IPA_WorksNumbe.
				if (this.workshopNumber == 99999)
				{
					try
			        {
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			        	logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
			        	logger.logThrowable(mcde);
			        
			        	return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("Param_RepaiShopCodeOrTesteSeriaNumbe"))
			{
				// nothing to read for this parameter
			}
			else if (inputParameterName.equals("Param_Year"))
			{
				// Shared with IPA_Year. A read value of 0 leaves the field open for a later year
				// parameter.
				if (this.year == (byte) 0)
				{
					try
			        {
						// Casting to byte keeps only the low 8 bits, so 200 becomes -56. The same
						// applies to month and day.
						this.year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Year\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Year\".");
			                
			            // 1 = Calendar.YEAR
			            this.year = (byte) (DateTime.calendar.get(1) % 100);
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.year);
			        }
				}
			}
			else if (inputParameterName.equals("Param_Month"))
			{
				// Shared with IPA_Month, with the same first-wins rule and zero-as-unset rule.
				if (this.month == (byte) 0)
				{
					try
			        {
						this.month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Month\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Month\".");
			                
			            // 2 = Calendar.MONTH, which is zero-based
			            this.month = (byte) (1 + DateTime.calendar.get(2));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.month);
			        }
				}
			}
			else if (inputParameterName.equals("Param_Day"))
			{
				// Shared with IPA_Day, with the same first-wins rule and zero-as-unset rule.
				if (this.day == (byte) 0)
				{
					try
			        {
						this.day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Day\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Day\".");
			                
			            // 5 = Calendar.DAY_OF_MONTH
			            this.day = (byte) (DateTime.calendar.get(5));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.day);
			        }
				}
			}

			else if (inputParameterName.equals("IPA_VWDevicNumbe"))
			{
				// Same field and rule as Param_VWDevicNumbe. The first value other than the
				// default is kept.
				if (this.vwDeviceNumber == 2097151)
				{
					try
			        {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_ImporNumbe"))
			{
				// Same field and rule as Param_ImporNumbe, including the 16-bit narrowing.
				if (this.importerNumber == 1023)
				{
					try
			        {
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
			            logger.logThrowable(mcde);
			        
			            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_WorksNumbe"))
			{
				// Same field and rule as Param_WorksNumbe.
				if (this.workshopNumber == 99999)
				{
					try
			        {
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			        	logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
			        	logger.logThrowable(mcde);
			        
			        	return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Year"))
			{
				// Same field and rule as Param_Year, including the two-digit fallback.
				if (this.year == (byte) 0)
				{
					try
			        {
						this.year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Year\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Year\".");
			                
			            // 1 = Calendar.YEAR
			            this.year = (byte) (DateTime.calendar.get(1) % 100);
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.year);
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Month"))
			{
				// Same field and rule as Param_Month.
				if (this.month == (byte) 0)
				{
					try
			        {
						this.month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Month\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Month\".");
			                
			            // 2 = Calendar.MONTH, which is zero-based
			            this.month = (byte) (1 + DateTime.calendar.get(2));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.month);
			        }
				}
			}
			else if (inputParameterName.equals("IPA_Day"))
			{
				// Same field and rule as Param_Day.
				if (this.day == (byte) 0)
				{
					try
			        {
						this.day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
			        }
			        catch (MCDException mcde)
			        {
			            logger.error("Error getting value of job input parameter \"Param_Day\".");
			            logger.logThrowable(mcde);
			            logger.warn("Using value from current system date for setting \"Param_Day\".");
			                
			            // 5 = Calendar.DAY_OF_MONTH
			            this.day = (byte) (DateTime.calendar.get(5));
			                
			            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has been set to: " + this.day);
			        }
				}
			}
			else
			{
				// An unknown name throws an unchecked exception that this method does not catch.
				// Parameters after it are not read, and fields set so far keep their values.
				throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
			}
        }
		
		logger.trace("Leaving readInputParameters(...).");
		// This is always NO_ERROR, because every failure path returns early and nested results go
		// to jobStatus.
		return currentJobStatus;
	}

  /**
   * This fills the three output parameters from the job fields and jobStatus. It returns
   * EXCEPTION_CAUGHT on the first MCD failure and NO_ERROR otherwise.
   */
  protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse)
  {
	MCDResponseParameter  respParam_jobResult              = null;
	MCDResponseParameter  respParam_jobCompletionStatus    = null;
    MCDResponseParameter  respParam_jobMessages            = null;

	MCDValue              value_jobResult                  = null;
	MCDValue              value_jobCompletionStatus        = null;

    this.logger.trace("Entering addOutputParameters(...).");

    this.logger.debug("Retrieving response parameters.");

	try
	{
		respParam_jobResult             = pResponse.getResponseParameters().getItemByName("OPA_CommuStartSucce");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobCompletionStatus   = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobMessages           = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("Retrieving values.");

	try
	{
		// Type code 14 is one of the two codes that setRequestParameter routes to setValueString.
		value_jobResult                 = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_jobCompletionStatus       = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("Setting values.");

	try
	{
		value_jobResult.setValueAsString(this.jobResult);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_jobCompletionStatus.setValueAsString(this.jobCompletionStatus);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	// Exactly one status message is added. Any status other than these four gets the static
	// message when the job result is TRUE, and a failure message otherwise.
	if (this.jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
	}
	else if (this.jobStatus == JobStatus.NEGATIVE_RESPONSE)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
	}
	else if (this.jobStatus == JobStatus.WRONG_UBATT_DETECTED)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
	}
	else if (this.jobStatus == JobStatus.COMMUNICATION_DISTURBED)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
	}
	else if ("TRUE".equalsIgnoreCase(this.jobResult))
	{
		this.addJobMessage(respParam_jobMessages, "static", "Communication started successfully");
	}
	else
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "Communication could not be started.");
	}

	// The runtime message is always added after the status message, so each response carries at
	// least two job messages. The status returned by addJobMessage is not checked and does not
	// stop the outputs from being set.
	this.addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + this.getCurrentJobRuntimeAsString());

	this.logger.debug("Setting output parameters.");

	// The output parameters are assigned only after all values were built and the messages were
	// added. A failure here therefore leaves the job messages in place while the results stay
	// unset.
	try
	{
		respParam_jobResult.setValue(value_jobResult);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

    this.logger.trace("Leaving addOutputParameters(...).");

    return JobStatus.NO_ERROR;
  }

  /**
   * This appends one message to the job message field, with its type and its text placed in the
   * multiplexer branch chosen by the type.
   */
  protected AbstractJob.JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage)
  {
	MCDResponseParameters     fieldElements               = null;
	MCDResponseParameter      respParam_jobMessage        = null;
	MCDResponseParameters     respParams_messageMuxBranchElements = null;
	MCDResponseParameters     respParams_messageMux       = null;
	MCDResponseParameter      muxBranch                   = null;
	MCDResponseParameter      respParam_messageType       = null;
	MCDResponseParameter      respParam_message           = null;

	MCDValue                  value_messageType    = null;
	MCDValue                  value_message        = null;

    // This is read only for the debug log below. If getType fails, the method returns before the
    // value is used.
    int                       messageDataType             = 255;

	try
	{
		fieldElements = pJobMessages.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting collection of job messages.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		// Each call appends a new element to the job message field. Calling it twice adds two
		// messages.
		respParam_jobMessage = fieldElements.addElement();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error adding job message to collection of job messages.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_messageType = this.getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting of nested output parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_messageType = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_messageType.setValueAsString(pMessageType);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_messageType.setValue(value_messageType);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_message = this.getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested output parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

    // create muxer branch for selected message type:
	try
	{
		respParams_messageMux = respParam_message.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}
	try
	{
		// The branch name is derived from the message type string, so the type passed in must
		// match a case that exists in the multiplexer.
		muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error adding branch to multiplexer in Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	// get nested message output parameter:
	try
	{
		respParams_messageMuxBranchElements = muxBranch.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}
	try
	{
		// This reassigns respParam_message from the multiplexer parameter to the parameter of the
		// same name inside the new branch, and the value is set on that inner one.
		respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_message = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
	  messageDataType = respParam_message.getType();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));

	try
	{
		value_message.setValueAsString(pMessage);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_message.setValue(value_message);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

		return JobStatus.NO_ERROR;
  }

  /**
   * This builds the fingerprint job and fills its request parameters but does not execute it.
   * Unlike the output methods, it lets MCDException propagate. The Java type of each argument
   * picks the setRequestParameter overload, for example short for the importer number and byte for
   * year, month and day.
   */
  protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, int pLogLevel, String pFingerprintType, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException
  {
	MCDSingleEcuJob writeFingerprintTmp  = null;

	this.logger.trace("Entering writeFingerprint(...).");

	writeFingerprintTmp = this.createJob(pLogicalLink, "SinglJob_WriteFinge");

	this.setRequestParameter(writeFingerprintTmp, "IPA_LogLevel"        , pLogLevel         );
	this.setRequestParameter(writeFingerprintTmp, "IPA_FingeType"       , pFingerprintType  );
    this.setRequestParameter(writeFingerprintTmp, "Param_VWDevicNumbe"  , pVwDeviceNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_ImporNumbe"    , pImporterNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_WorksNumbe"    , pWorkshopNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_Year"          , pYear             );
    this.setRequestParameter(writeFingerprintTmp, "Param_Month"         , pMonth            );
    this.setRequestParameter(writeFingerprintTmp, "Param_Day"           , pDay              );

    this.logger.trace("Leaving writeFingerprint(...).");

    return writeFingerprintTmp;

  } // protected MCDSingleEcuJob writeFingerprint(...)

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., byte).");
		// Boxing is what selects the Object overload; passing the raw byte here would resolve to
		// this same method and recurse without end. The short, int and long overloads below rely
		// on the same rule.
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Byte(pValue));
		this.logger.trace("Leaving setRequestParameter(..., byte).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, short pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., short).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Short(pValue));
		this.logger.trace("Leaving setRequestParameter(..., short).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, int pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., int).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Integer(pValue));
		this.logger.trace("Leaving setRequestParameter(..., int).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., long).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Long(pValue));
		this.logger.trace("Leaving setRequestParameter(..., long).");
	}

	/**
	 * Central setter. It looks up the parameter, creates a value of the parameter's own data type
	 * and lets that type, not the Java type of pValue, choose the conversion. Rejected types throw
	 * IllegalArgumentException before anything is assigned.
	 */
	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(...).");

		MCDRequestParameter requestParameter = this.getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		MCDValue            value            = requestParameter.createValue();

		// dispatch on the MCD data type of the parameter value
		switch (value.getDataType())
		{
			// Codes 1 and 14 share the string conversion.
			case 1  :
			case 14 : this.setValueString         (value, pValue); break;
			case 2  : this.setValueBitField       (value, pValue); break;
			case 3  : this.setValueByteField      (value, pValue); break;
			case 4  : this.setValueFloat32        (value, pValue); break;
			case 5  : this.setValueFloat64        (value, pValue); break;
			case 6  :
			case 8  :
			case 9  :
			case 10 :
			case 12 :
			// These codes are refused for any input, including strings.
			case 13 :    throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not usable in ODX!");
			case 7  : this.setValueInt32          (value, pValue); break;
			case 11 : this.setValueUint32         (value, pValue); break;
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 20 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
			// These codes cannot take a plain value through this method.
			case 255:    throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not directly assignable!");
			case 19 : this.setValueBoolean        (value, pValue); break;
			default:
				// An unlisted code is shown in upper-case hex. For example, 26 is logged as
				// "0x1A".
				throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(value.getDataType()).toUpperCase());
		}

		// The value is attached only after the conversion succeeded, so a rejected input leaves
		// the parameter untouched.
		requestParameter.setValue(value);

		this.logger.trace("Leaving setRequestParameter(...).");

		return;

	} // protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue) throws IllegalArgumentException, MCDException


	/**
	 * This accepts a wider set of types than the Object dispatch. Codes 6, 8, 9, 10, 12 and 13,
	 * which setRequestParameter rejects, are assigned here through setValueAsString.
	 */
	protected void setRequestParameterFromString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameterFromString(...).");

		MCDRequestParameter requestParameter = this.getRequestParameter(pDiagComPrimitive, pRequestParameterName);

		MCDValue            value            = requestParameter.createValue();

		switch (value.getDataType())
		{
			case 1   :
			case 2   :
			case 3   :
			case 4   :
			case 5   :
			case 6   :
			case 7   :
			case 8   :
			case 9   :
			case 10  :
			case 11  :
			case 12  :
			case 13  :
			case 14  :
			case 19  : value.setValueAsString(pValue);
					   requestParameter.setValue(value);

					   this.logger.trace("Leaving setRequestParameterFromString(...).");

					   return;

			case 15  :
			case 16  :
			case 17  :
			case 18  :
			case 20  :
			case 21  :
			case 22  :
			case 23  :
			case 24  :
			case 25  :
			case 255 : throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not directly assignable!");
			default  : throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(value.getDataType()).toUpperCase());
		}

	} // protected void setRequestParameterFromString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws IllegalArgumentException, MCDException

	/**
	 * A byte array is assigned directly and a String is parsed by the value. Any other type is
	 * rejected.
	 */
	private void setValueBitField (MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueBitField(...).");

		if (pValue instanceof byte[])
		{
			pMcdValue.setBitfield((byte[]) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			// A null pValue reaches this branch and throws NullPointerException from getClass(),
			// not IllegalArgumentException. The same holds for the other setValue helpers.
			throw new IllegalArgumentException("Invalid object type for eA_BITFIELD assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueBitField(...).");

		return;

	} // private void setValueBitField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	/**
	 * This accepts a Boolean or a String.
	 */
	private void setValueBoolean(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueBoolean(...).");

		if (pValue instanceof Boolean)
		{
			pMcdValue.setBoolean((Boolean) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_BOOLEAN assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueBoolean(...).");

		return;

	} // private void setValueBoolean(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	/**
	 * Same accepted inputs as the bit field setter: a byte array or a String.
	 */
	private void setValueByteField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueByteField(...).");

		if (pValue instanceof byte[])
		{
			pMcdValue.setBytefield((byte[]) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_BYTEFIELD assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueByteField(...).");

		return;

	} // private void setValueByteField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	private void setValueFloat32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueFloat32(...).");

		if (pValue instanceof Float)
		{
			pMcdValue.setFloat32(((Float) pValue).floatValue());
		}
		else if (pValue instanceof Double)
		{
			// A Double is narrowed to float before it is stored, so digits beyond float precision
			// are lost.
			pMcdValue.setFloat32(((Double) pValue).floatValue());
		}
		else if (pValue instanceof Long)
		{
			// Long and Integer are narrowed to float, so values above 2^24 are rounded. For
			// example, 16777217 is stored as 16777216.0.
			pMcdValue.setFloat32(((Long) pValue).floatValue());
		}
		else if (pValue instanceof Integer)
		{
			pMcdValue.setFloat32(((Integer) pValue).floatValue());
		}
		else if (pValue instanceof Short)
		{
			pMcdValue.setFloat32(((Short) pValue).floatValue());
		}
		else if (pValue instanceof Byte)
		{
			pMcdValue.setFloat32(((Byte) pValue).floatValue());
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT32 assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueFloat32(...).");

		return;

	} // private void setValueFloat32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	/**
	 * Stores a number as FLOAT64. Every boxed integer or floating type is widened to double. A
	 * String is passed to setValueAsString, which parses it. Any other type throws
	 * IllegalArgumentException.
	 */
	private void setValueFloat64(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueFloat64(...).");

		if(pValue instanceof Double) {
			pMcdValue.setFloat64(((Double)pValue).doubleValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setFloat64(((Float)pValue).doubleValue());
		} else if(pValue instanceof Long) {
			pMcdValue.setFloat64(((Long)pValue).doubleValue());
		} else if(pValue instanceof Integer) {
			pMcdValue.setFloat64(((Integer)pValue).doubleValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setFloat64(((Short)pValue).doubleValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setFloat64(((Byte)pValue).doubleValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_FLOAT64 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueFloat64(...).");
	}

	/**
	 * Stores a number as INT32. Long keeps only its low 32 bits. Float and Double are truncated
	 * toward zero and clamped to the int range. A String is passed to setValueAsString.
	 */
	private void setValueInt32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueInt32(...).");

		if(pValue instanceof Integer) {
			pMcdValue.setInt32(((Integer)pValue).intValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setInt32(((Byte)pValue).intValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setInt32(((Short)pValue).intValue());
		} else if(pValue instanceof Long) {
			pMcdValue.setInt32(((Long)pValue).intValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setInt32(((Float)pValue).intValue());
		} else if(pValue instanceof Double) {
			pMcdValue.setInt32(((Double)pValue).intValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_INT32 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueInt32(...).");
	}

	/**
	 * Stores a number as UINT32 through a long. Float and Double are truncated toward zero.
	 * Negative inputs reach setUint32 as negative longs.
	 */
	private void setValueUint32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueUint32(...).");

		if(pValue instanceof Long) {
			pMcdValue.setUint32(((Long)pValue).longValue());
		} else if(pValue instanceof Integer) {
			pMcdValue.setUint32(((Integer)pValue).longValue());
		} else if(pValue instanceof Short) {
			pMcdValue.setUint32(((Short)pValue).longValue());
		} else if(pValue instanceof Byte) {
			pMcdValue.setUint32(((Byte)pValue).longValue());
		} else if(pValue instanceof Float) {
			pMcdValue.setUint32(((Float)pValue).longValue());
		} else if(pValue instanceof Double) {
			pMcdValue.setUint32(((Double)pValue).longValue());
		} else if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_UINT32 assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueUint32(...).");
	}

	/**
	 * Accepts only a String. A number is rejected with IllegalArgumentException rather than
	 * converted.
	 */
	private void setValueString(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException {
		logger.trace("Entering setValueString(...).");

		if(pValue instanceof String) {
			pMcdValue.setValueAsString((String)pValue);
		} else {
			throw(new IllegalArgumentException("Invalid object type for eA_UNICODE2STRING assignment: " + pValue.getClass().getName()));
		}
		logger.trace("Leaving setValueString(...).");
	}

	/**
		Gets the request parameter with the given name from the given request parameters.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pRequestParameters The request parameters.
		@param pRequestParameterName The name of the request parameter to return.
		@return The request parameter with the given name, or null if it was not found.
		@throws MCDException If walking through the parameter hierarchy fails.
	*/
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		// Local variables
			/** Holds request parameter of interest. */
		MCDRequestParameter requestParameter = null;
			/** Holds the API error. */
		MCDError error = null;
			/** Holds the current MCDRequestParameter object. */
		MCDRequestParameter currentRequestParameter = null;
			/** Holds the MCDRequestParameters object of the current parameter item. */
		MCDRequestParameters requestSubParameters = null;
			/** Holds the number of request parameters. */
		long numberOfRequestParameters = 0;
			/** Index of the current request parameter. */
		long i = 0;

		logger.debug("Getting request parameter: " + pRequestParameterName);

		try {
			// getItemByName searches only this level. The two error codes below are treated as
			// "not on this level" and start a depth-first search. Any other error is logged and
			// null is returned.
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		} catch (MCDException mcde) {
			error = mcde.getError();
			// Not found on this level: search the structured sub parameters.
			if(error.getCode() == 49184 || error.getCode() == 49177) {
				// getCount and getItemByIndex are outside the try, so their exceptions propagate
				// to the caller.
				numberOfRequestParameters = pRequestParameters.getCount();
				while(i < numberOfRequestParameters && requestParameter == null) {
					currentRequestParameter = pRequestParameters.getItemByIndex(i);
					// Only items whose type is 17 are descended into; every other item is skipped.
					if(currentRequestParameter.getType() == 17) {
						requestSubParameters = currentRequestParameter.getParameters();
						// The recursive call handles its own lookup errors and returns null, so
						// the loop moves on to the next sibling. The first match found ends the
						// loop.
						requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
					}
					i++;
				}
			} else {
				logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
		Gets the request parameter with the given name from the given diag comprimitive.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pDiagComPrimitive The diag comprimitive.
		@param pRequestParameterName The name of the request parameter to return.
		@return The request parameter with the given name, or null if it was not found.
		@throws MCDException Passes on any exception.
	*/
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");
		// Only the request of the primitive is searched. An unknown name yields null, not an
		// exception.
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
		Gets the response parameter with the given name from the given response parameters.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponseParameters The response parameters.
		@param pResponseParameterName The name of the response parameter to return.
		@return The response parameter with the given name, or null if it was not found.
		@throws MCDException If walking through the parameter hierarchy fails.
	*/
	protected MCDResponseParameter getResponseParameter(MCDResponseParameters pResponseParameters, String pResponseParameterName) throws MCDException {
		logger.trace("Entering getResponseParameter(...).");

		// Local variables
			/** Holds the response parameter of interest. */
		MCDResponseParameter responseParameter = null;
			/** Holds the current MCDResponseParameter object. */
		MCDResponseParameter currentResponseParameter = null;
			/** Holds the MCDResponseParameters object of the current parameter item. */
		MCDResponseParameters responseSubParameters = null;
			/** Holds the number of response parameters. */
		long numberOfResponseParameters = 0;
			/** Row index. */
		long i = 0;

		try {
			responseParameter = pResponseParameters.getItemByName(pResponseParameterName);
		} catch (MCDException mcde) {
			// Not found on this level: search the structured sub parameters.
			if(mcde.getError().getCode() == 49184 || mcde.getError().getCode() == 49177) {
				// This is the same depth-first search as in getRequestParameter. Exceptions from
				// getCount and getItemByIndex propagate.
				numberOfResponseParameters = pResponseParameters.getCount();
				while(i < numberOfResponseParameters && responseParameter == null) {
					currentResponseParameter = pResponseParameters.getItemByIndex(i);
					if(currentResponseParameter.getType() == 17) {
						responseSubParameters = currentResponseParameter.getParameters();
						// The first match ends the loop. A null result from a sub level continues
						// with the next sibling.
						responseParameter = getResponseParameter(responseSubParameters, pResponseParameterName);
					}
					i++;
				}
			} else {
				logger.debug("Error getting response parameter with SHORT-NAME \"" + pResponseParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getResponseParameter(...).");
		return responseParameter;
	}

	/**
		Gets the response parameter with the given name from the given response.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponse The response.
		@param pResponseParameterName The name of the response parameter to return.
		@return The response parameter with the given name, or null if it was not found.
		@throws MCDException Passes on any exception.
	*/
	protected MCDResponseParameter getResponseParameter(MCDResponse pResponse, String pResponseParameterName) throws MCDException {
		logger.trace("Entering getResponseParameter(...).");
		MCDResponseParameter responseParameter = getResponseParameter(pResponse.getResponseParameters(), pResponseParameterName);
		logger.trace("Leaving getResponseParameter(...).");
		return responseParameter;
	}

	/**
		Gets the response parameter value with the given name from the given response.  This method walks through any parameter hierarchy in a depth-first fashion.
		@param pResponse The response.
		@param pResponseParameterName The name of the response parameter value to return.
		@return The response parameter value with the given name.
		@throws MCDException Passes on any exception.
	*/
	protected MCDValue getResponseParameterValue(MCDResponse pResponse, String pResponseParameterName) throws MCDException {
		// Local variables
			/** Holds the response parameter of interest. */
		MCDResponseParameter responseParameter = null;
			/** Holds the response parameter value of interest. */
		MCDValue responseParameterValue = null;

		logger.trace("Entering getResponseParameterValue(...).");

		responseParameter = getResponseParameter(pResponse.getResponseParameters(), pResponseParameterName);
		responseParameterValue = responseParameter.getValue();

		logger.trace("Leaving getResponseParameterValue(...).");

		return responseParameterValue;
	}

	/**
	 * Executes the set and logs the outcome. It never throws: each MCDException is logged and the
	 * method returns early, which also skips the final trace.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// Local Variables
			/** Holds result after executing the MCDProtocolParameterSet. */
		MCDResult result = null;
			/** Holds MCDDiagComprimitiveState of current MCDProtocolParamterSet. */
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
		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		// A null result is not treated as failure of the call. The errors are then read from the
		// parameter set itself.
		if(result != null) {
			// The initial true is never read: it is either overwritten or the method returns
			// first.
			boolean resultHasError = true;

			try {
				resultHasError = result.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}

			if(resultHasError) {
				// Local Variables
					/** Handles MCDError found in the MCDResult object. */
				MCDError error = null;
				// End: Local Variables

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
				// Local Variables
					/** Holds execution state of the MCDProtocolParameterSet. */
				int executionState = -1;
				// End: Local Variables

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
			// Handle null in result presumed to be a DTS bug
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
				// A failure at one index ends the method, so later errors are not logged.
				for(long i = 0; i < numberOfErrors; i++ ) {
					try {
						error = errors.getItemByIndex(i);
					} catch(MCDException mcde) {
						logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
						logger.logThrowable(mcde);
						return;
					}
					logger.logMcdError(error);
				}
			} catch(MCDException mcde) {
				logger.error("Error determining number of errors of MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}
		}

		logger.trace("Leaving updateProtocolParameters(...).");
	}
	/**
		Modifies the session timings according to the information in the given parameters p2_Server_max and p2Star_Server_max.  This method will not modify any session related timing if
		ModifyTiming is enabled in the PDUAPI firmware.
		@param pProtocolParameterSet The protocol parameter set.
		@param pStandTiminP2Serve The p2_Server_max to be set (in milliseconds).
		@param pExtenTiminP2Serve The p2Star_Server_max to be set (in milliseconds).
		@return Returns the current job status.  This will be JobStatus.EXCEPTION_CAUGHT if the values could not be fetched from the interface, otherwise JobStatus.NO_ERROR.
	*/
	protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) {
		// Local variables
			/** Current job status. */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
			// Local CAN timing parameters.
			/** P2_CAN_Server (in microseconds for PDUAPI, in milliseconds otherwise). */
		int p2CanServer = 0;
			/** P2Star_CAN_Server (in microseconds for PDUAPI, in milliseconds otherwise). */
		int p2StarCanServer = 0;
			/** CANTransmissionTime (in microseconds for PDUAPI, in milliseconds otherwise). */
		int canTransmissionTime = 0;
			// End: Local CAN timing parameters.

		logger.trace("Entering updateSessionTimings(...).");

		// Fetch current values from the interface prior to modifying the comprimitives values.
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// isPduApiUsed and isModifyTimingEnabled are set by prepareProtocolParameterSet, which
		// must run before this method for the right branch to be taken.
		if(isPduApiUsed) {
			// Calc timings: add the CAN transmission time to p2_server_max/p2Star_server_max
			if(!isModifyTimingEnabled) {
				// If the protocol stack provides a name of the COMPARAM for the CAN transmission time, use this parameter.  Otherwise use a default.
				if(protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime != null) {
					canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				} else {
					// Use hard coded default.
					canTransmissionTime = 150000;
				}

				// The old values are read only for the log messages below; the new values do not
				// depend on them.
				p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

				// Change P2_CAN_Server in TestProtocol Parameterset
				logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00b5s to " + ((pStandTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
				// PDU-API COMPARAMs take microseconds while the arguments are in milliseconds, so
				// the value is scaled by 1000 before the transmission time is added. For example,
				// 50 ms with the default transmission time of 150000 µs gives 50 * 1000 + 150000 =
				// 200000 µs.
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, ((pStandTiminP2Serve * 1000) + canTransmissionTime));
				// Change P2*_CAN_Server in TestProtocol Parameterset
				logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " \u00b5s to " + ((pExtenTiminP2Serve * 1000) + canTransmissionTime) + " \u00b5s.");
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, ((pExtenTiminP2Serve * 1000) + canTransmissionTime));
			}

			// Read out the new set parameters from ComParam Object
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

			// When ModifyTiming is enabled nothing is written above, so these lines log the values
			// as fetched from the interface.
			logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer + " \u00b5s.");
			logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " \u00b5s.");
		} else {
			// Using the Softing EIDBSS firmware with proprietary COMPARAMs
			// Calc timings: add the CAN transmission time to p2_server_max/p2Star_server_max
			canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
			// These COMPARAM names apply only to the proprietary firmware. There is no
			// ModifyTiming check on this branch, so both timings are always written.
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Change P2_CAN_Server in TestProtocol Parameterset
			logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
			// The proprietary COMPARAMs are in milliseconds, so no scaling applies here. For
			// example, 50 ms plus a read transmission time of 20 ms gives 70 ms.
			setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);
			// Change P2*_CAN_Server in TestProtocol Parameterset
			logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

			// Read out the new set parameters from ComParam Object
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
			logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
		}

		logger.trace("Leaving updateSessionTimings(...).");

		// currentJobStatus is never reassigned, so every path past the fetch returns NO_ERROR.
		return currentJobStatus;
	}

	/**
	 * Creates the protocol parameter set on the logical link, detects the firmware kind and saves
	 * the initial repetition count. updateSessionTimings reads the flags set here. MCDExceptions
	 * from creating the set or fetching its values propagate to the caller.
	 */
	protected AbstractJob.JobStatus prepareProtocolParameterSet() throws MCDException {
		// Used for checking whether the PDUAPI firmware is in use
		MCDRequestParameter reqParam = null;
		MCDValue paramValue = null;
		String modifyTiming = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		// Get protocol parameter set object
		protocolParameterSet = (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(1193);
		// Get current values from interface.
		protocolParameterSet.fetchValuesFromInterface();

		// Get ModifyTiming ComParam if it exists, otherwise ignore this.
		try {
			// The presence of CP_ModifyTiming is the only test for the PDU-API firmware. Any
			// MCDException in this block, including one from reading its value, goes to the catch,
			// which sets isPduApiUsed back to false.
			reqParam = protocolParameterSet.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");
			// Using PDUAPI
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

			paramValue = reqParam.getValue();
			modifyTiming = paramValue.getValueAsString();
			logMessage = "CP_ModifyTiming is set to " + modifyTiming + ": ";
			// The match is exact and case sensitive. Any other value counts as disabled.
			if(modifyTiming.equals("Enabled")) {
				isModifyTimingEnabled = true;
				logMessage = logMessage + "session timings will be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			} else {
				isModifyTimingEnabled = false;
				logMessage = logMessage + "session timings will NOT be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			}
		} catch (MCDException mcde) {
			// Assume MCDException is thrown when CP_ModifyTiming does not exist.
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
			logger.info("Session timings will NOT be modified automatically by the firmware.");
		}

		// Save initial number of error repetitions
		logger.debug("Saving initial COMPARAM values.");
		// The name of the repetition COMPARAM differs by firmware, so this step must follow the
		// detection above.
		if(isPduApiUsed) {
			savedNumberOfErrorRepetitions = this.getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
		} else {
			savedNumberOfErrorRepetitions = this.getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
		}
		// A result of -1 is taken as a failed read. protocolParameterSet stays assigned even on
		// this early return.
		if (savedNumberOfErrorRepetitions == -1) {
			logger.debug("Error saving initial COMPARAM values!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");

		return AbstractJob.JobStatus.NO_ERROR;
	}
    /////////////////////////////////////////////////////////////////////////
    // Execution of diagnostic communication primitives
    /////////////////////////////////////////////////////////////////////////
    /**
     * Executes a diagnostic communication primitive synchronously.
     * <p>
     * If the log level is above 0 and the diagnostic communication primitive carries a request,
     * the request PDU will be written to the log file.
     * <p>
     * Errors are written to the log file.
     * <p>
     * The DiagComPrimitive is removed from the logical link if <code>pRemoveDiagComPrimitive</code> is set.
     * @param  pLogicalLink                      Logical link diagnostic communication primitive is associated with.
     * @param  pDiagComPrimitive                 Diagnostic communication primitive to be executed.
     * @param  pMaxNumberOfRepetitions           Maximum number of repetitions of diagnostic communication primitive.
     * @param  pRemoveDiagComPrimitive           Indicates if diagnostic communication primitive should be removed from logical link.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Diagnostic communication primitive ended in error state.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.COMMUNICATION_DISTURBED Communication disturbed (received only error frames - probably!).
     *         JobStatus.WRONG_UBATT_DETECTED    Wrong battery voltage detected.
     *         JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED VCI is not available anymore - possibly due to disturbances in supply voltage.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     */
    protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResult result = null;
        int diagComPrimitiveType = -1;
        String diagComPrimitiveName = null;
        MCDValue requestPdu = null;
        int diagComPrimitiveState = -1;
        MCDErrors errors = null;
        
        logger.trace("Entering executeDiagComPrimitiveSync(...).");

        try {
            diagComPrimitiveType = pDiagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
        
        try {
            diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

        // The request PDU is logged only for types 1190 and 1198, and only above log level 0. If
        // reading it fails, the method returns before anything is executed. That early return also
        // skips releasing the result and removing the primitive.
        if ( (logger.getLogLevel().intValue() > 0) 
             && (   (diagComPrimitiveType == 1190) 
                 || (diagComPrimitiveType == 1198) ) ) {
            try {
                requestPdu = pDiagComPrimitive.getRequest().getPDU();
                logger.debug("Request PDU of diagComPrimitive: " + vendorSpecific.pduValue2String(requestPdu));
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        
        // Repeat execution while an error is reported and repetitions are left.
        int repetitions = pMaxNumberOfRepetitions;

        do {
            logger.debug("Executing diagComPrimitive.");
            try {
                // Decremented before execution, so a failed executeSync still uses up an attempt.
                repetitions--;
                result = pDiagComPrimitive.executeSync();
            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                // This break leaves the do-while loop, not a switch. An exception here ends all
                // repetitions, and the status goes to the release step as EXCEPTION_CAUGHT.
                break;
            }

            logger.debug("Getting errors.");
            try {
                errors = pDiagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            logger.debug("Handling errors.");
            // currentJobStatus is not reset between iterations. When getErrors() returns null, the
            // status from the previous pass (or NO_ERROR on the first pass) is carried into the
            // state evaluation.
            if (errors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                currentJobStatus = handleErrors(errors);
            }
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
            }
            
            logger.debug("Determining state of diagComPrimitive.");
            try {
                diagComPrimitiveState = pDiagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
            switch (diagComPrimitiveState) {
                case 25089:
                    // evaluate the result only if no errors were reported and the type carries a result
                    if (   currentJobStatus == AbstractJob.JobStatus.NO_ERROR
                        && diagComPrimitiveType != 1201
                        && diagComPrimitiveType != 1202) {
                        currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
                        logger.debug("job status after handleResult(): " + currentJobStatus);
                        // A wrong battery voltage ends the retries, because repeating cannot
                        // succeed while the supply is wrong.
                        if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) {
                            logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                            repetitions = 0;
                        }
                    }
                    break;
                    
                case 25090: 
                    try {
                        // The primitive is cancelled, and the status becomes ERROR, so the loop
                        // runs again while attempts remain.
                        pDiagComPrimitive.cancel();
                    } catch (MCDException mcde) {
                        logger.debug("Error cancelling diagComPrimitive.");
                        logger.logThrowable(mcde);
                        currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        // This break only leaves the switch. The loop condition still applies, so
                        // an EXCEPTION_CAUGHT from cancel() can lead to another execution.
                        break;
                    }
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;
                    
                default:
                    // The status is left as it is. A NO_ERROR from handleErrors therefore ends the
                    // loop even though the state is unknown.
                    logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
                    break;
                    
            } // switch (diagComPrimitiveState)
        } // do
        // The loop stops at the first NO_ERROR, or when attempts run out. In the second case the
        // status from the last pass is returned.
        while (   (repetitions > 0)
               && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) );

        logger.debug("Releasing result.");
        try {
            // Only the result of the last execution is released. A failure here overrides any
            // earlier status with EXCEPTION_CAUGHT, but removal is still attempted afterwards.
            job.releaseResult(result);
        } catch (MCDException mcde) {
            logger.debug("Error releasing result.");
            logger.logThrowable(mcde);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A failed removal returns EXCEPTION_CAUGHT and discards the status collected so far.
        if (pRemoveDiagComPrimitive) {
            try {
                pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive form logical link.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    }
    

    /////////////////////////////////////////////////////////////////////////
    // Handling of MCD-3 D result
    /////////////////////////////////////////////////////////////////////////
    /**
     * Evaluates the response received from the ECU / reports errors reported by the VCI. 
     * <p>
     * If communication is not handled via the PDU API, communication is restarted after an error.
     * @param  pDiagComPrimitive                 Diagnostic communication primitive the result belongs to.
     * @param  pDiagComPrimitiveType             Type of diagnostic communication primitive.
     * @param  pResult                           Result returned by <code>MCDDiagComPrimitive.executeSync()</code>.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Execution aborted due to an error.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.COMMUNICATION_DISTURBED Communication disturbed (received only error frames - probably!).
     *         JobStatus.WRONG_UBATT_DETECTED    Wrong battery voltage detected.
     *         JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED VCI is not available anymore - possibly due to disturbances in supply voltage.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    MCDResult
     * @see    #executeDiagComPrimitiveSync(MCDLogicalLink, MCDDiagComPrimitive, int, boolean)
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     */
    protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        boolean resultHasError = false;
        
        logger.trace("Entering handleResult(...).");

        // Request parameters are read only for type 1198. For every other type they stay null and
        // are passed on as null. isPositiveResponseSuppressed reads them only for 1198.
        if (pDiagComPrimitiveType == 1198) {
            try {
                request = pDiagComPrimitive.getRequest();
            } catch (MCDException mcde) {
                logger.debug("Error getting request from diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            
            try {
                requestParameters = request.getRequestParameters();
            } catch (MCDException mcde) {
                logger.debug("Error getting request parameters from request.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } 
        
        try {
            resultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        if (resultHasError) {
            MCDError error = null;
            logger.debug("Result has error.");
            try {
                error = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // These four code/vendor-code pairs are tolerated only for type 1198 with the positive
            // response suppressed. Three of them apply when the PDU API is used, one when it is
            // not. The status then stays NO_ERROR. These checks must come before the branches
            // below, because two of the pairs share the code 0x0000D04F or 0x0000D043 with them.
            if (    (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D090)
                     && (error.getVendorCode() == 0x00000103) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x000013D2) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D043)
                     && (error.getVendorCode() == 0x00005000) )
                 || (   (pDiagComPrimitiveType == 1198)
                     && (!isPduApiUsed)
                     && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters))
                     && (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x00000013) )
                ) {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            }
            else
            if (    (error.getCode() == 0x0000D04F)
                 && (error.getVendorCode() == 0x00000014) ) {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else
            if (    (error.getCode() == 0x0000D04F)
                 && (   (error.getVendorCode() == 0x00000011) 
                     || (error.getVendorCode() == 0x00000019) 
                     || (error.getVendorCode() == 0x0000001A) 
                     || (error.getVendorCode() == 0x0000002A) 
                     || (error.getVendorCode() == 0x0000002F))) {
                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else
            if (    (error.getCode() == 0x0000D04F)
                 && (error.getVendorCode() == 0x0000001B) ) {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else
            if (    (   (error.getCode() == 0x0000D04F)
                     && (error.getVendorCode() == 0x00000010) ) 
                 || (   (error.getCode() == 0x0000D043)
                     && (error.getVendorCode() == 0x00000010) ) ) {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else
            if (    (error.getCode() == 0x0000E514/* VCI is not available anymore*/)
                 || (    (error.getCode() == 0x0000D04F)
                      && (   (    isPduApiUsed
                              && (error.getVendorCode() == 0x00000106) )
                          || (   !isPduApiUsed
                              && (error.getVendorCode() == 0x0000000D) ) ) ) ) {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else {
                logger.logMcdError(error);
                if (error.getCode() != 0x0000C000) {
                    if (    isPduApiUsed
                         && (error.getCode() == 0x0000D04F)
                         && (error.getVendorCode() == 0x000013D4/* no result received from called job */) ) {
                        currentJobStatus = AbstractJob.JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else {
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    }
                }
            }

            // Without the PDU API, communication is restarted after every result error, including
            // the tolerated ones above. Each restart runs with a single attempt and without
            // removal. Its returned status is discarded, so the status set above is what gets
            // returned.
            if (!isPduApiUsed) {
                // restart communication in order to clear the error condition
                logger.debug("Restarting communication after timeout.");
                executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
            }
        }
        else {
            // Only reached when the result reports no error.
            String serviceShortName = null;
            int resultType = -1;
            MCDResponses responses = null;
            
            try {
                serviceShortName = pResult.getServiceShortName();
            } catch (MCDException mcde) {
                logger.debug("Error determining service SHORT-NAME of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result for diagComPrimitive: " + serviceShortName);
            
            try {
                resultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
            
            // 1793: MCDResultType.eREQUEST
            if (resultType == 1793) {
                // A request-type result carries no responses to evaluate, so the status stays
                // NO_ERROR.
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
            } else {
                try {
                    responses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        } 
        
        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    }

    /**
     * Evaluates the responses received from the ECU.
     * <p>
     * The job status is taken from the responses whose location matches the location of the logical link.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pServiceShortName Service SHORT-NAME.
     * @param  pRequestParameters Request parameters.
     * @param  pResponses Responses to process.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Invalid response or response location.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface methods.
     *         JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION No response received from target location.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     * @see    #handleResponse(int, String, MCDRequestParameters, MCDResponse)
     */
    protected AbstractJob.JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
        // Sets the default status for when no response comes from the link's own location.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long responseCount = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;
        
        logger.trace("Entering handleResponses(...).");

        try {
            responseCount = pResponses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + responseCount);

        // With a suppressed positive response, the default is NO_ERROR, even for zero responses.
        // Otherwise it is NO_RESPONSE_FROM_TARGET_LOCATION, and only a response from a matching
        // location can replace it.
        if (isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
            if (responseCount == 0) {
                // no error (no response is OK - response has been suppressed) 
                currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
            }
        } else {
            currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
        }

        // Every response is handled and logged, but only responses from a matching location set
        // the status. The last matching one wins: if two match and yield NO_ERROR then ERROR, the
        // result is ERROR.
        for (long i = 0; i < responseCount; i++) {
            try {
                response = pResponses.getItemByIndex(i);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // This call must run before the location check, because it sets
            // responseLocationAccessKey for this response. For types it does not cover, the field
            // keeps its previous value.
            currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
            
            // A response matches on exact equality with the link's access key. It also matches by
            // prefix with the FUNCTIONAL-GROUP key when the link's location type is 1162, or with
            // the BASE-VARIANT key when it is 1158.
            if (   (    responseLocationAccessKey.equals(dbLocationAccessKey))
                || (   ((dbLocationTypeOfLogicalLink == 1162)
                    &&  (responseLocationAccessKey.startsWith(dbLocationAccessKeyFunctionalGroup))))
                || (   ((dbLocationTypeOfLogicalLink == 1158)
                    &&  (responseLocationAccessKey.startsWith(dbLocationAccessKeyBaseVariant))))) {  
                // preferred result is from response of same location as logical link
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocationOfLogicalLink of response        : " + responseLocationAccessKey);
                logger.debug("dbLocationOfLogicalLink of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup);
                logger.debug("dbLocationOfLogicalLink of LOGICAL-LINK    : " + dbLocationAccessKey);
            }
        }
        
        logger.trace("Leaving handleResponses(...).");
        return currentJobStatus;
    }
    
    /**
     * Determines whether a response has been suppressed by the positive response suppression indication bit
     * in the request.
     * <p>
     * For diagnostic communication primitives of type 1198 the value is read from the request parameter
     * Param_SupprPositRespoMessaIndicBit; for all other types the response is not suppressed.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pRequestParameters Request parameters.
     * @return true  - positive response has been suppressed.
     *         false - positive response has not been suppressed.
     * @see    #handleResult(MCDDiagComPrimitive, int, MCDResult)
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     */
    protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
        MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
        String suppressPositiveResponseMessageIndicationBit = null;

        logger.trace("Entering isPositiveResponseSuppressed(...).");

        // Only type 1198 reads the request. Every other type, listed or not, yields false.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1192:
            case 1197:
            case 1200: 
                suppressPositiveResponseMessageIndicationBit = 
                		new Boolean(false).toString().toUpperCase();
                break;
                
            case 1198:
                try {
                    // A missing parameter and an unreadable value both count as not suppressed.
                    param_suppressPositiveResponseMessageIndicationBit =
                    		pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
                    logger.info("Found Param_SupprPositRespoMessaIndicBit in request."); 
                    try {
                        suppressPositiveResponseMessageIndicationBit = 
                        		param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
                    } catch (MCDException mcde) {
                        logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
                        logger.logThrowable(mcde);
                        suppressPositiveResponseMessageIndicationBit = 
                        		new Boolean(false).toString().toUpperCase();
                    }
                } catch (MCDException mcde) {
                    logger.info("No Param_SupprPositRespoMessaIndicBit found in request."); 
                    suppressPositiveResponseMessageIndicationBit = 
                    		new Boolean(false).toString().toUpperCase();
                }
                break;
                
            default: 
                suppressPositiveResponseMessageIndicationBit = 
                		new Boolean(false).toString().toUpperCase();
                break;
        }

        if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
            logger.debug("Response has been suppressed.");
        } else {
            logger.debug("Response has not been suppressed.");
        }

        logger.trace("Leaving isPositiveResponseSuppressed(...).");
        // Boolean.valueOf is true only for the text "true", ignoring case. Any other value,
        // including "1", yields false.
        return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
    }

    /**
     * Handles a response.
     * <p>
     * Determines the location of the response and passes it on to the handling of positive or negative responses.
     * Errors are written to the log.
     * @param  pDiagComPrimitiveType Type of diagnostic communication primitive.
     * @param  pServiceShortName Service SHORT-NAME.
     * @param  pRequestParameters Request parameters.
     * @param  pResponse Response to process.
     * @return JobStatus.NO_ERROR                No unexpected events.
     *         JobStatus.ERROR                   Invalid response state or missing access key of response location.
     *         JobStatus.EXCEPTION_CAUGHT        MCDException caught when invoking an MCD interface method.
     *         Otherwise the status returned by the handling of positive or negative responses.
     * @see    #handleResponses(int, String, MCDRequestParameters, MCDResponses)
     * @see    #handlePositiveResponse(int, String, MCDRequestParameters, MCDResponse)
     * @see    #handleNegativeResponse(MCDRequestParameters, MCDResponse)
     */
    protected AbstractJob.JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfLocation = null;
        int responseState = -1;
        
        logger.trace("Entering handleResponse(...).");

        // Types 1190 and 1198 take the location from the response itself. Types 1192, 1197 and
        // 1200 are taken to come from the link's own location, so they always match in
        // handleResponses. Any other type leaves the field unchanged.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                try {
                    accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
                } catch (MCDException mcde) {
                    logger.debug("Error determining access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                // A response without a location key cannot be matched to a location, so it is
                // reported as ERROR rather than handled.
                if (accessKeyOfLocation == null) {
                    logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                    return AbstractJob.JobStatus.ERROR;
                }
                
                try {
                    responseLocationAccessKey = accessKeyOfLocation.getString();
                } catch (MCDException mcde) {
                    logger.debug("Error getting string for access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                break;
                
            case 1192:
            case 1197:
            case 1200: 
                responseLocationAccessKey = dbLocationAccessKey;
                break;

            default:
                break;
        }
        logger.debug("DbLocation of response: " + responseLocationAccessKey);
        
        // Unlike the request PDU, the response PDU is logged for types 1190 and 1198 at every log
        // level. If reading it fails, the method returns EXCEPTION_CAUGHT before the response
        // state is evaluated.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                try {
                    logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
                } catch (MCDException mcde) {
                    logger.debug("Error getting response message by getValueAsString().");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                break;

            default:
                break;
        }
        
        try {
            responseState = pResponse.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        
        // 26625 goes to positive-response handling and 26626 to negative-response handling. Every
        // other state counts as ERROR.
        switch (responseState) {
            case 26625:
                currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
                break;
            case 26626:
                currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + responseState);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }
        
        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }
	
	/** Handles positive response. */
	protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		logger.trace("Entering handlePositiveResponse(...).");
		logger.debug("Response is positive.");
		// Primitive types not listed here leave the status at NO_ERROR without any handling.
		switch(pDiagComPrimitiveType) {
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
		}
		logger.trace("Leaving handlePositiveResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive job response.
	 *
	 * @param pJobShortName Short name of job to handle response for.
	 * @param pResponse     Response to be handled.
	 *
	 * @return JobStatus    Status of job execution.
	 */
	protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		logger.trace("Entering handlePositiveJobResponse(...).");
		// Only this one job name is recognised. Every other job yields ERROR even though its
		// response was positive.
		if (pJobShortName.equals("SinglJob_WriteFinge")) {
			currentJobStatus = handlePositiveResponseWriteFingerprint(pResponse);
		} else {
			logger.debug("*** UNKNOWN job ***: " + pJobShortName);
			currentJobStatus = JobStatus.ERROR;
		}
		logger.trace("Leaving handlePositiveJobResponse(...).");
		return currentJobStatus;
	}

	
	/**
	 * Handles positive service response.
	 *
	 * @param pServiceShortName        Short name of service to handle response for.
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveServiceResponse(final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;
		byte responseMessage[] = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
			// The string form is kept only for the warning logged when no response parameters are
			// defined.
			responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
		} catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// An empty message has no service ID to inspect, so it is treated like a failed read.
		if (responseMessage.length < 0x01) {
			logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
			return JobStatus.EXCEPTION_CAUGHT;
		}
		responseServiceIdentifier = responseMessage[0x00];

		/* check if the extracted responseServiceIdentifier is a positive response service identifier */
		if (((responseServiceIdentifier & 0x40) & 0xFF) == 0) {
			logger.error("The extracted response service id ( 0x" + Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() +" ) is not a positive response service identifier!");
			return JobStatus.EXCEPTION_CAUGHT;		
		}

		/* determine request service identifier by using the response service identifier */
		requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

		try {
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// With no database parameters the response is not dispatched, and NO_ERROR is returned.
		if (numberOfResponseParameters == 0x00) {
			/* Response not defined in database.                                                       */
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		} else {
			// Dispatch depends on the ID derived from the raw message, not on the service short
			// name. The name is used only for logging.
			switch(requestServiceIdentifier) {
				case 16:
					currentJobStatus = handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
					break;
				// Java bytes are signed, so this case matches request ID 0xB2 (-78), not 178.
				case -78:
					currentJobStatus = handlePositiveResponseReadByIdentifier(pRequestParameters, pResponse);
					break;
				case 46:
					currentJobStatus = handlePositiveResponseWriteDataByIdentifier(pRequestParameters, pResponse);
					break;
				default:
					logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = JobStatus.ERROR;
					break;
			}
		}
		logger.trace("Leaving handlePositiveServiceResponse(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive responses to DiagnosticSessionControl.
	 * <br>
	 * Updates session timing information in case a change was found.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseDiagnosticSessionControl(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		MCDResponseParameters responseParameters = null;
		int p2CanServer = 0;
		int p2StarCanServer = 0;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");

		try {
			diagnosticSessionTypeRequest  = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting diagnostic session type of request ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			diagnosticSessionTypeResponse = pResponse.getResponseParameters().getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine control type of response ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Session types are compared as value strings. Any difference stops processing before
		// timings are read or stored.
		if (diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest) == false) {
			/* check if the request and the response diagnostic session type matches */
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}

		try {
			responseParameters = pResponse.getResponseParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// A failed read is only logged. The value stays 0 and is still stored as the session
		// timing below.
		try {
			p2CanServer = (int) responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
	
		try {
			p2StarCanServer = (int) responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}

		// P2* is capped at 65500 ms, the maximum the log names as supported by the firmware.
		// Larger values are replaced, not rejected.
		if (p2StarCanServer > 65500) {
			logger.warn("Received P2*_CAN_Server is: " + p2StarCanServer + " ms.");
			logger.warn("Limiting P2*_CAN_Server to maximum of value supported by EIDBSS firmware: 65500 ms.");
			p2StarCanServer = 65500;
		} else {
			logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
		}

		
		/* store current timings in session */
		currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
		// The status from updateSessionTimings is returned unless reading the message fails, which
		// overrides it with EXCEPTION_CAUGHT.
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A 6-byte message is SID, session type and two 2-byte timing values. Extra bytes are only
		// logged and do not change the status.
		if (responseMessage.length > 0x06) {
			/* more data in response as defined in database */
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
	 * Handles positive responses to OnlineProgramming_ReadByIdentifier.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseReadByIdentifier(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseReadByIdentifier(...).");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Messages longer than 6 bytes are only reported. The status stays NO_ERROR.
		if (responseMessage.length > 0x06) {
			/* more data in response as defined in database */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseReadByIdentifier(...).");
		return currentJobStatus;
	}

	/**
	 * Handles positive responses to OnlineProgramming_WriteDataByIdentifier.
	 *
	 * @param pRequestParameters       Request parameters of the related request.
	 * @param pResponse                Response to be handled.
	 *
	 * @return JobStatus               Status of job execution.
	 */
	protected JobStatus handlePositiveResponseWriteDataByIdentifier(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte responseMessage[] = null;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveResponseWriteDataByIdentifier(...).");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Messages longer than 4 bytes are only reported. The status stays NO_ERROR.
		if (responseMessage.length > 0x04) {
			/* more data in response as defined in database */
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

	protected JobStatus handlePositiveResponseWriteFingerprint(MCDResponse pResponse) {
		JobStatus     currentJobStatus                     = JobStatus.NO_ERROR;
		String        jobCompletionStatusWriteFingerprint  = null;

		logger.trace("Entering handlePositiveResponseWriteFingerprint(...).");

		try {
			jobCompletionStatusWriteFingerprint  = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting job completion status ( OPA_JobComplStatu ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");

		// The match is exact and case-sensitive. Any other completion text is reported as
		// ERROR_WRITING_FINGERPRINT.
		if (jobCompletionStatusWriteFingerprint.equals("Job completed successfully")) {
			/* fingerprint has been written successfully by job */
			currentJobStatus = JobStatus.NO_ERROR;
		} else {
			currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
		}

		logger.trace("Leaving handlePositiveResponseWriteFingerprint(...).");
		return currentJobStatus;
	}

	/** Handles negative response. */
	protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {

		JobStatus currentJobStatus                          = JobStatus.NO_ERROR;
		byte requestServiceIdentifierRequest                = 0;
		byte requestServiceIdentifierResponse               = 0;
		String negativeResponseCode                         = null;
		byte nrc                                            = 0;
		byte responseMessage[]                              = null;
		String responseMessageString                        = null;
		MCDResponseParameters responseParameters            = null;
		long numberOfResponseParameters                     = 0;

		logger.trace("Entering handleNegativeResponse(...).");
		logger.debug("Response is negative.");
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Only the 3-byte UDS form (0x7F, request SID, NRC) is decoded. Any other length is only
		// logged, but the result is still NEGATIVE_RESPONSE.
		if (responseMessage.length == 0x03) {
			/* negative response contains NRC as defined in UDS */
			try {
				// Takes the first request parameter whose short name ends in "RequeServiId". If
				// there is none, the expected ID stays 0.
				for (long i = 0; i < pRequestParameters.getCount(); i++) {
					if (pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId")) {
						// The cast keeps only the low byte of the 32-bit value.
						requestServiceIdentifierRequest = (byte) pRequestParameters.getItemByIndex(i).getValue().getUint32();
						break;
					}
				}
			} catch (MCDException mcde) {
				logger.error("Error getting request service identifier from request.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				responseParameters = pResponse.getResponseParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameters from response!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				numberOfResponseParameters = responseParameters.getCount();
				logger.debug("Number of response parameters: " + numberOfResponseParameters);
			} catch (MCDException mcde) {
				logger.error("Error determining number of response parameters.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// Fewer than 4 parameters means the database has no Param_RequeServiIdent. The
			// request's own ID is then used, so the comparison below cannot fail.
			if (numberOfResponseParameters >= 0x04) {
				/* parameter Param_RequeServiIdent is defined in MCD3D database response - let's use it  */
				try {
					logger.debug("Datatype of request SID: " + McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType()));
					// Where the ID comes from depends on the parameter's data type. Any type other
					// than these three aborts with EXCEPTION_CAUGHT.
					if (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 3) {
						/* take the request service id from the parameter's own byte field */
						requestServiceIdentifierResponse = (byte) (pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
					} else if ((responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 14) ||
							(responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 1)) {
						/* take the request service id from byte 1 of the raw response message */
						requestServiceIdentifierResponse = (byte) (pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
					} else {
						logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
						requestServiceIdentifierResponse = 0x00;
						return JobStatus.EXCEPTION_CAUGHT;
					}
				} catch (MCDException mcde) {
					logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} else {
				/* Param_RequeServiIdent is NOT defined in database - so just ignore it */
				requestServiceIdentifierResponse = requestServiceIdentifierRequest;
			}
			try {
				// If Param_NegatRespoCode is absent, the text stays null and is logged as such.
				// The NRC byte below is read regardless.
				for (long i = 0; i < numberOfResponseParameters; i++) {
					if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
						break;
					}
				}
			} catch (MCDException mcde) {
				logger.error("Error getting negative response code ( Param_NegatRespoCode ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				// The NRC is taken from raw byte 2, independent of the database parameter above.
				nrc = pResponse.getResponseMessage().getBytefield()[2];
			} catch (MCDException mcde) {
				logger.error("Error getting negative response code ( byte 2 ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse).toUpperCase());
			logger.debug("- NRC       : 0x" + Integer.toHexString(nrc).toUpperCase() + " ( " + negativeResponseCode + " )");
			// A mismatched service ID is only logged. It does not change the returned status.
			if (requestServiceIdentifierResponse != requestServiceIdentifierRequest) {
				logger.error("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(requestServiceIdentifierRequest) + " / " + Integer.toHexString(requestServiceIdentifierResponse));
			}
		} else {
			/* negative response NOT covered by NRC, so just print it */
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			if (responseMessage.length < 0x03) {
				logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			} else if (responseMessage.length > 0x03) {
				logger.warn("Unexpected additional response parameters: " + responseMessageString);
			}
		}

		// Every path that reaches here returns NEGATIVE_RESPONSE, whatever the length or ID
		// comparison showed.
		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;

		logger.trace("Leaving handleNegativeResponse(...).");
		return currentJobStatus;
	}

	/** Handles errors. */
	protected JobStatus handleErrors(MCDErrors pErrors) {
		long 		numberOfErrors  = 0;
		MCDError 	error           = null;

		logger.trace("Entering handleErrors(...).");

		try {
			numberOfErrors  = pErrors.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Each error is logged in index order. A failure to fetch one stops the loop, and the
		// remaining errors are not logged.
		for (long i=0; i<numberOfErrors ; i++) {
			try {
				error = pErrors.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.error("Error getting error wirh index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.logMcdError(error);
		}

		logger.trace("Leaving handleErrors(...).");
		// NO_ERROR is returned even when errors were logged. Only failures to read the collection
		// change the status.
		return JobStatus.NO_ERROR;
	}

	/**
	 * Convenience accessor for protocol parameters of type string.
	 *
	 * Reads protocol parameter of type UNICODE2STRING.
	 *
	 * @param pProtocolParameterSet   MCDProtocolParameterSet to read protocol parameters from.
	 * @param pComParamName           Name of protocol parameter to read.
	 *
	 * @return String representation of read protocol parameter.
	 */
	protected String getProtocolParameterString(final MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {
		// Returns null when the value cannot be read, so callers must handle null.
		String value = null;
		logger.trace("Entering getProtocolParameterString(...).");
		try {
			value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getValueAsString();
		} catch (MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
		logger.trace("Leaving getProtocolParameterString(...).");
		return value;
	}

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

    /**
     * Builds but does not execute the assign-NAD service. Each argument that is null, or zero for
     * the NAD, leaves its request parameter at the value the service was created with.
     */
    protected static MCDService bdmAssignNAD(MCDLogicalLink pLogicalLink, String pLinSupplierId, String pLinFunctionId, byte pNewNAD) throws MCDException
    {
        MCDService assignNAD = null;
        assignNAD = (MCDService) pLogicalLink.createDiagComPrimitiveByName("DiagnServi_AssigNAD");

        // If linSupplierId is not null, set requestparameter
        if (pLinSupplierId != null)
        {
            MCDRequestParameter param_linSupplierId;
            param_linSupplierId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINSupplID");

            MCDValue linSupplierId;
            linSupplierId = param_linSupplierId.createValue();
            linSupplierId.setValueAsString(pLinSupplierId);
            param_linSupplierId.setValue(linSupplierId);
        }

        // If linFunctionId is not null, set requestparameter
        if (pLinFunctionId != null)
        {
            MCDRequestParameter requestParamLinFunctionId;
            requestParamLinFunctionId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINFunctID");

            // The function ID lives inside a nested structure: the outer parameter's first element
            // contains an inner parameter that has the same SHORT-NAME.
            MCDRequestParameters outerStructParams = requestParamLinFunctionId.getParameters();
            MCDRequestParameter outerStructParamLinFunctionId = outerStructParams.getItemByIndex(0L);

            MCDRequestParameters innerStructParams = outerStructParamLinFunctionId.getParameters();
            MCDRequestParameter param_linFunctionId = innerStructParams.getItemByName("Param_LINFunctID");

            MCDValue linFunctionId = param_linFunctionId.createValue();
            linFunctionId.setValueAsString(pLinFunctionId);
            param_linFunctionId.setValue(linFunctionId);
        }

        // A newNAD of 0x00 leaves the request parameter untouched.
        if (pNewNAD != 0x00)
        {
            MCDRequestParameter param_newNAD;
            param_newNAD = assignNAD.getRequest().getRequestParameters().getItemByName("Param_NewNAD");

            MCDValue newNAD;
            newNAD = param_newNAD.createValue();
            // The byte is widened to int with sign extension before it is stored as a 32-bit
            // unsigned value.
            newNAD.setUint32(pNewNAD);
            param_newNAD.setValue(newNAD);
        }

        return assignNAD;
    }

    /**
     * Checks that every name in pRequiredDiagComms exists as a data primitive SHORT-NAME at the
     * logical link's database location. An empty array returns the current status unchanged. Read
     * failures return EXCEPTION_CAUGHT instead of throwing.
     */
    protected AbstractJob.JobStatus checkRequiredDiagComms(final String[] pRequiredDiagComms) throws MCDException
    {
        // The status is captured on entry and returned at the end, so the ERROR set below is
        // reached only through the thrown exception.
        AbstractJob.JobStatus currentJobStatus = jobStatus;

        MCDDbDataPrimitives dbDataPrimitives = null;
        int dbDataPrimitiveCount = 0;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;

        boolean isDiagCommAvailable = false;

        //Get available data primitives.
        try
        {
            dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        //Get number of available data primitives.
        try
        {
            dbDataPrimitiveCount = (int) dbDataPrimitives.getCount();
        }
        catch (MCDException mcde)
        {
            logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        for (int i = 0; i < pRequiredDiagComms.length; i++)
        {
            logger.debug("Checking availibility of DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");

            isDiagCommAvailable = false;
            // Each required name scans all primitives, so the cost is required times available.
            for (int j = 0; j < dbDataPrimitiveCount; j++)
            {
                // Check every available DIAG-COMM if its name matches to the respective
                // value in the array pRequiredDiagComms.
                // For this reason we need to get every DIAG-COMM within the for-loop.
                try
                {
                    dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                //Get the SHORT-NAME of the currently processed DIAG-COMM.
                try
                {
                    dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i]))
                {
                    isDiagCommAvailable = true;
                }
            }
            if (!isDiagCommAvailable)
            {
                //If the respective DIAG-COMM is NOT "SinglJob_WriteFinge" it is absolutly
                //necessary to leave the job with an exception.
                if (!pRequiredDiagComms[i].equals("SinglJob_WriteFinge"))
                {
                    // jobStatus is set to ERROR before throwing, so callers that catch the
                    // exception still see the failed status.
                    jobStatus = AbstractJob.JobStatus.ERROR;
                    MCDException mcdException;
                    try
                    {
                        mcdException = jobApi.createException(1029, 0xE013, "eDB_OBJECT_NOT_FOUND", 1,
                                "AUDI-xxxx: The required DIAG-COMM with SHORT-NAME '" + pRequiredDiagComms[i] + "' is not available!",
                                2052);
                    }
                    catch (MCDException mcde)
                    {
                        logger.error("Error creating MCDException for unavailable DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");
                        logger.logThrowable(mcde);
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }
                    throw mcdException;
                }
                else
                {
                	// fingerprintType must already be non-null here, otherwise this throws
                	// NullPointerException. After the first downgrade the type is "no
                	// fingerprint", so the warning is logged only once.
                	if(!fingerprintType.equals("no fingerprint")){
	                    // This is just a info that SinglJob_WriteFinge is not available
	                    // on the respective ECU.
	                    // So no fingerprint will be written.
	                    logger.warn("SinglJob_WriteFinge is NOT available! No fingerprint will be written!");
	                    fingerprintType = "no fingerprint";
                	}
                }
            }
        }
        return currentJobStatus;
    }

    /**
     * 
     * @param pResponseParameter
     *      Response parameter of a structure-parameter.
     * @param pShortName
     * @return MCDResponseParameter
     *      This function returns a response parameter with the specified SHORT-NAME (if this
     *      response parameter can be found). A response parameter can be searched either on
     *      first level of the structure or has to be "expanded" with MULTIPLEX.
     * @throws MCDException
     */
    private MCDResponseParameter getLastResponseParameterOfFieldByName(final MCDResponseParameter pResponseParameter, String pShortName) throws MCDException
    {
        // Returns the parameter named pShortName, searched either directly in the field's elements
        // or inside the field's last element when the field is multiplexed. Read errors are logged
        // as fatal and rethrown.
        long numberFieldElements = 0;
        MCDResponseParameters fieldElements = null;
        MCDResponseParameter responseParameter = null;
        MCDResponseParameter currentResponseParameter = null;
        String responseParameterName = null;

        logger.trace("Entering getLastResponseParameterOfFieldByName()...");

        // Get the response parameter (= field), that the last entry(= the last
        // response parameter) of this field can be read.
        try
        {
            fieldElements = pResponseParameter.getParameters();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error getting elements of field.");
            throw mcde;
        }
        try
        {
            numberFieldElements = fieldElements.getCount();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error getting number of response parameters in field.");
            throw mcde;
        }
        // The loop never stops early, so a later match replaces an earlier one. The result is null
        // when the field is empty or nothing matches.
        for (int i = 0; i < numberFieldElements; i++)
        {
            try
            {
                // The PN can be a "simple"  response parameter (in most cases it is a multiplexer).
                currentResponseParameter = fieldElements.getItemByIndex(i);
                // Type 17 is MULTIPLEX.
                if (currentResponseParameter.getType() == 17)
                {
                    // With MULTIPLEX we can get the last entry and its response parameter PN directly.
                    responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
                }
                else
                {
                    try
                    {
                        responseParameterName = currentResponseParameter.getShortName();
                        // If the SHORT-NAME starts with #RtGen the real SHORT-NAME has
                        // to be extracted (!). Example: A SHORT-NAME which is generated
                        // by the runtime can look like this:
                        // #RtGen_SinglJob_ConfirmTess_Refurbish_App_Table_EndResp_3
                        if (responseParameterName.startsWith("#RtGen_"))
                        {
                            //Remove the prefix.
                            responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
                            //Remove the number at the end.
                            responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
                        }
                    }
                    catch (MCDException mcde)
                    {
                        logger.fatal("Error getting SHORT-NAME of response parameter with index " + i + ".");
                        throw mcde;
                    }
                    if (responseParameterName != null && responseParameterName.equals(pShortName))
                    {
                        responseParameter = currentResponseParameter;
                    }
                }
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error getting response parameter with index " + i + " from field.");
                throw mcde;
            }
        }
        logger.trace("Leaving getLastResponseParameterOfFieldByName()...");
        return responseParameter;
    }

    /**
     * Every database error, missing service or missing parameter answers false instead of
     * throwing, so a lookup problem only disables communication control. This method does not set
     * the field of the same name.
     */
    private boolean isSubSystemSupportingCommunicationControl()
    {

        // To be able to check wether the respective sub system supports
        // the communication control, the following variables are necessary:
        MCDDbDiagServices dbDiagServices = null;
        MCDDbDiagService communicationControl = null;

        MCDDbRequest communicationControlRequest = null;
        MCDDbRequestParameters dbRequestParameters = null;
        MCDDbRequestParameter controlType = null;

        MCDTextTableElements controlTypes = null;
        long numberOfControlTypes = -1;
        MCDTextTableElement currentControlType = null;
        String controlTypeVt = null;

        logger.trace("Entering isSubSystemSupportingCommunicationControl()");

        try
        {
            dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
        }
        catch (MCDException mcde)
        {
            logger.warn("Error getting DbDiagServices for " + dbLocationAccessKey + " ...assuming false!");
            logger.logThrowable(mcde);
            return false;
        }
        try
        {
            communicationControl = dbDiagServices.getItemByName("DiagnServi_CommuContr");
        }
        catch (MCDException mcde)
        {
            logger.warn("Error getting DbDiagService with SHORT-NAME \"DiagnServi_CommuContr\" from " + dbLocationAccessKey + " ...assuming false!");
            logger.logThrowable(mcde);
            return false;
        }
        if (communicationControl == null)
        {
            // If there is no communication control service present, the respective ECUs
            // have to be considered as "NOT communication control compatible".
            logger.warn("DbDiagService \"DiagnServi_CommuContr\" seems to be eliminated on " + dbLocationAccessKey + " ...assuming false!");
            return false;
        }
        else
        {
            try
            {
                communicationControlRequest = communicationControl.getDbRequest();
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            try
            {
                dbRequestParameters = communicationControlRequest.getDbRequestParameters();
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request parameters of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            try
            {
                controlType = dbRequestParameters.getItemByName("Param_ContrType");
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request parameter with SHORT-NAME \"Param_ContrType\" of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            if (controlType == null)
            {
                logger.warn("DbDiagService \"DiagnServi_CommuContr\" does NOT contain a request parameter with SHORT-NAME \"Param_ContrType\" ...assuming false!");
                return false;
            }
            else
            {
                try
                {
                    controlTypes = controlType.getTextTableElements();
                }
                catch (MCDException mcde)
                {
                    logger.warn("Error getting text table elements of request parameter \"Param_ContrType\" ...assuming false!");
                    logger.logThrowable(mcde);
                    return false;
                }
                try
                {
                    numberOfControlTypes = controlTypes.getCount();
                }
                catch (MCDException mcde)
                {
                    logger.warn("Error getting number of text table elements of request parameter \"Param_ContrType\" ...assuming false!");
                    logger.logThrowable(mcde);
                    return false;
                }
                // Iterate through all entries of request parameter "Param_ContrType".
                for (int i = 0; i < numberOfControlTypes; i++)
                {
                    try
                    {
                        currentControlType = controlTypes.getItemByIndex(i);
                    }
                    catch (MCDException mcde)
                    {
                        logger.warn("Error getting text table element with index " + i + " of request parameter \"" + "Param_ContrType" + "\" ...assuming false!");
                        logger.logThrowable(mcde);
                        return false;
                    }
                    try
                    {
                        // The match uses the text table's long name (VT), not its SHORT-NAME.
                        controlTypeVt = currentControlType.getLongName(); // VT of accessed controlType.
                    }
                    catch (MCDException mcde)
                    {
                        logger.warn("Error getting VT of text table element with index " + i + " of request parameter \"" + "Param_ContrType" + "\" ...assuming false!");
                        logger.logThrowable(mcde);
                        return false;
                    }
                    // The first entry with either value returns true immediately. An empty text
                    // table falls through to false.
                    if (controlTypeVt.equals("Enable Rx And Tx With Enhanced Address Information") || controlTypeVt.equals("Enable Subnet Routing"))
                    {
                        /*
                         * If one of these 2 values is found, it can be assumed that the
                         * respective sub-system supports the communication control.
                         */
                        logger.debug("Found controlType: " + controlTypeVt);
                        return true;
                    }
                }
            }
        }
        logger.trace("Leaving isSubSystemSupportingCommunicationControl()");

        return false;
    }

    /**
     * Steps are hand-written typesafe constants ordered by their ordinal. compareTo, intValue and
     * valueOf all depend on that ordinal and name.
     */
    public static final class JobStep
        implements Comparable
    {

        public final int compareTo(Object pObject)
        {
            // Subtraction cannot overflow because ordinals stay between 0 and 9. Passing anything
            // other than a JobStep throws ClassCastException, and passing null throws
            // NullPointerException.
            return ordinal - ((JobStep) pObject).ordinal;
        }

        /**
         * Identity equality is enough because the private constructor allows exactly one instance
         * per step.
         */
        public final boolean equals(Object pObject)
        {
            return super.equals(pObject);
        }

        public final int hashCode()
        {
            return super.hashCode();
        }

        public final int intValue()
        {
            return ordinal;
        }

        public final String toString()
        {
            return name;
        }

        /**
         * The lookup compares against toString(), which is the constant's name. A null name throws
         * NullPointerException, and an unknown name throws IllegalArgumentException.
         */
        public static final JobStep valueOf(String pName)
            throws IllegalArgumentException
        {
            JobStep jobStep = null;
            for (Iterator jobStepIterator = VALUES.iterator(); jobStepIterator.hasNext();)
            {
                jobStep = (JobStep) jobStepIterator.next();
                if (pName.equals(jobStep.toString()))
                {
                    return jobStep;
                }
            }

            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }


        public static final JobStep SWITCH_TO_FUNCTIONAL_ADDRESSING = new JobStep("SWITCH_TO_FUNCTIONAL_ADDRESSING");
        public static final JobStep PREPARE_JOBS = new JobStep("PREPARE_JOBS");
        public static final JobStep EXECUTE_START_COMMUNICATION_PRIMITIVE = new JobStep("EXECUTE_START_COMMUNICATION_PRIMITIVE");
        public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
        public static final JobStep ENABLE_SUBNET_ROUTING = new JobStep("ENABLE_SUBNET_ROUTING");
        public static final JobStep ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION = new JobStep("ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION");
        public static final JobStep SWITCH_TO_PHYSICAL_ADDRESSING = new JobStep("SWITCH_TO_PHYSICAL_ADDRESSING");
        public static final JobStep SWITCH_GATEWAY_TO_EXTENDED_SESSION = new JobStep("SWITCH_GATEWAY_TO_EXTENDED_SESSION");
        public static final JobStep SWITCH_ADDRESSING_INFORMATION_TO_BDM = new JobStep("SWITCH_ADDRESSING_INFORMATION_TO_BDM");
        public static final JobStep DONE = new JobStep("DONE");

        private JobStep(String pName)
        {
            ordinal = nextOrdinal++;
            name = pName;
        }

        private final int ordinal;
        private final String name;
        /**
         * Ordinals depend on static initialisation order: the constants above run first while this
         * field still holds its default 0, so they receive 0 to 9 in declaration order, and only
         * then is the counter set to 0. A new step must be declared among the constants to get the
         * next ordinal.
         */
        private static int nextOrdinal = 0;
        static final JobStep values[] =
        {
            SWITCH_TO_FUNCTIONAL_ADDRESSING, PREPARE_JOBS, EXECUTE_START_COMMUNICATION_PRIMITIVE, WRITE_FINGERPRINT, ENABLE_SUBNET_ROUTING, SWITCH_TO_PHYSICAL_ADDRESSING, SWITCH_GATEWAY_TO_EXTENDED_SESSION, SWITCH_ADDRESSING_INFORMATION_TO_BDM, DONE
        };
        /**
         * valueOf searches only this list, so a step must appear in values[] to be found by name.
         * The list is read-only, but values[] itself can still be changed within the package.
         */
        public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

    }
}
