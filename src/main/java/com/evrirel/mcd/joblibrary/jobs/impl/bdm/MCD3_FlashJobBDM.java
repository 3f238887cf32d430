/*
 * Flash-programs one ECU over an MCD logical link: erases, downloads and verifies a binary image
 * page by page, checks it again in larger checksum ranges, then resets the ECU. execute runs
 * prepareJob, then the step machine in executeJobLogic, then finalizeJob, each wrapped so that a
 * throwable becomes EXCEPTION_CAUGHT. Each checked service goes through
 * executeDiagComPrimitiveSync and then down handleResult, handleResponses and handleResponse to
 * the positive-response handlers. Steps and handlers share fields: the current page, the per-page
 * states, the partial checksum index, the responseExpected flag, and the jobStatus field that asks
 * for reprogramming.
 */
package com.evrirel.mcd.joblibrary.jobs.impl.bdm;

import java.util.Calendar;

import asam.d.MCDAccessKey;
import asam.d.MCDDbEcu;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.Others;
import com.evrirel.mcd.joblibrary2.constants.value.BDM;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201.MCD3_FlashJobUDS;

/**
 * Extends the UDS flash job and uses inherited helpers such as diagnosticSessionControl, ecuReset,
 * securityAccess and buildAccessKey. It also uses inherited fields such as logger, logicalLink,
 * binaryData and the saved timing values, while defining its own page-oriented prepare, execute,
 * finalize and response-handling path.
 */
public class MCD3_FlashJobBDM extends MCD3_FlashJobUDS {

    /**
     * Handed to the superclass constructor as this job's revision string.
     */
    private static final String REVISION = "1.2.20150608";

    /**
     * Diagnostic communications that prepareJob checks through checkRequiredDiagComms before
     * anything is sent. If any is absent, preparation stops with the status that call returns, and
     * executeJobLogic never runs.
     */
    protected static final String[] BDM_REQUIRED_DIAG_COMMS = {
        "DiagnServi_DiagnSessiContr",
        "DiagnServi_ECUResetHardReset",
        "DiagnServi_RequeDownl",
        "DiagnServi_RoutiContrCheckMemor",
        "DiagnServi_RoutiContrEraseMemor",
        "DiagnServi_TransData",
        "SinglJob_SecurAcces",
    };

    // class variables
    private static int instances     = 0;
    /**
     * Class-wide counters, changed together inside the constructor's lock on the class object.
     * nextInstance hands each new job its instance number; instances counts how many jobs were
     * constructed.
     */
    private static int nextInstance  = 0;

    // object variables
    protected boolean responseExpected = true;
    /** inputs read by readInputParameters (partial flashing, STmin, the IPA_LogLevel flags 0x80 and 0x40) */
    protected Boolean partialFlashProgrammingEnabled = Boolean.valueOf(DefaultValue.FlashJobUDS.PFL_ENABLED);
    /**
     * Set from the ForceSTminLowerLimitAtJobStart input through Boolean.valueOf, so any text other
     * than a case-insensitive true gives FALSE.
     */
    protected Boolean forceSTminLowerLimitAtJobStart = Boolean.FALSE;
    protected int sTminLowerLimit = 0;
    protected int sTminUpperLimit = 2000;
    /**
     * readInputParameters only ever switches these two flags away from their initial values and
     * never back. A second IPA_LogLevel without the corresponding bit therefore leaves an earlier
     * setting in place.
     */
    protected boolean isFunctionalAddressingDisabled = false;
    protected boolean isNormalCommunicationReEnabled = true;
    protected boolean targetEcuIsBdm = false;

    // BDM variables
    protected byte            diagnosticAddress           = 0x00;             // ECU address read from the COMPARAMs
    /**
     * Expected checksum of each page, indexed by page number. calculateChecksums fills it, and
     * handleRoutineStatusCheckMemory compares it with the value the ECU returns for a one-page
     * CheckMemory.
     */
    protected int []          bdmFlashPageChecksums       = null;
    /**
     * Expected sum for each partial range, indexed like bdmPartialChecksumStartPages and checked
     * one by one in step 17.
     */
    protected int []          bdmPartialChecksums         = null;
    /**
     * Per-page success flag. prepareJob clears it for every page; a matching page checksum sets
     * it; a mismatch, or a failed service that expected a response while a page was current,
     * clears it again.
     */
    protected boolean []      bdmPageSuccessfullyFlashed  = null;
    /**
     * Default page count only. readFlash replaces it with the image length divided by 512, rounded
     * up, and every per-page array is sized from it afterwards.
     */
    protected short           bdmNumberOfFlashPages       = 178;
    /**
     * Runs downwards. Step 11 sets it to the last page, each verified page decrements it, and the
     * value -1 tells step 12 that page 0 is done.
     */
    protected short           bdmCurrentFlashPage         = -1;               // used for flash page / data loops
    /**
     * Per-page progress: 1 after an erase, 2 after the page's data was sent, 3 after its one-page
     * checksum matched. Step 12 erases a page only when its state is not 1.
     */
    protected byte []         bdmFlashPageState           = null;
    /**
     * True for pages whose 512 bytes, after padding, are all 0xFF. Step 13 skips downloading such
     * pages, but step 16 still verifies them.
     */
    protected boolean []      bdmFlashPageIsEmpty         = null;
    protected int             bdmPagesToProgram           = 0;
    /**
     * First page number of each partial checksum range, computed in readFlash.
     */
    protected short []        bdmPartialChecksumStartPages    = null;
    /**
     * Page count of each partial range. A count of 0 marks an unused range, and step 17 stops at
     * the first such entry.
     */
    protected byte []         bdmPartialChecksumNumberOfPages = null;
    /**
     * Index of the range step 17 is verifying. Step 12 resets it once all pages are done, and the
     * checksum handler advances it on each match.
     */
    protected byte            bdmCurrentPartialChecksum   = 0x00;
    /**
     * Counts one-page checksum mismatches, for logging only. Steps 9 and 10 reset it before the
     * page loop starts.
     */
    protected short           bdmNumberOfRepeatedPages    = 0;

    /**
     * -1 means no value was given. The top-level readInputParameters call replaces this sentinel
     * with 13 once every parameter has been read.
     */
    protected short           bdmRequestSeparationTime    = (short)-1;
    /**
     * Erase time per page in ms, as setResponseExpected logs it, defaulting to 80 through the same
     * sentinel. Step 12 passes it directly as the delay for one page; step 11 scales it by the
     * page count.
     */
    protected short           bdmEraseDelay               = (short)-1;

    // services
    protected MCDService      bdmEraseMemory                  = null;
    /**
     * The request, its PDU value object and the byte buffer that the PDU overload of
     * routineControlEraseMemory patches in place before each erase. prepareServices creates all
     * three once, and every later erase reuses them.
     */
    protected MCDRequest      bdmEraseMemoryRequest           = null;
    protected MCDValue        bdmEraseMemoryRequestPduValue   = null;
    protected byte[]          bdmEraseMemoryRequestPdu        = null;

    /**
     * Reusable RequestDownload primitive, request, PDU value and buffer. requestDownload rewrites
     * the page index bytes of the same buffer for each page.
     */
    protected MCDService      bdmRequestDownload              = null;
    protected MCDRequest      bdmRequestDownloadRequest       = null;
    protected MCDValue        bdmRequestDownloadRequestPduValue = null;
    protected byte[]          bdmRequestDownloadRequestPdu    = null;

    /**
     * Reusable TransferData primitive and its PDU buffer. transferData copies one 4-byte chunk
     * into the buffer for each request.
     */
    protected MCDService      bdmTransferData                 = null;
    protected MCDRequest      bdmTransferDataRequest          = null;
    protected MCDValue        bdmTransferDataRequestPduValue  = null;
    protected byte[]          bdmTransferDataRequestPdu       = null;

    /**
     * Reusable CheckMemory primitive for the per-page check. The start-page parameter and its
     * value object are cached so that step 16 only has to change the page index.
     */
    protected MCDService      bdmCheckMemory                  = null;
    protected MCDRequestParameter     bdmRequestParameterCheckMemoryIndexOfStartPage = null;
    protected MCDValue        bdmCheckMemoryIndexOfStartPageValue = null;

    /**
     * 1 when the raw PDUs must begin with the service ID byte, which prepareJob decides from
     * isMcd20002Interface; 0 otherwise. Every hand-built PDU field is offset by this value, so it
     * has to be set before prepareServices sizes the buffers.
     */
    protected int               bdmNumberOfRequestSidBytesInRequestPdu  = 0;

    // initialize an instance
    public MCD3_FlashJobBDM() {
        super(REVISION);
        // The lock on the class object keeps the two static counters consistent when jobs are
        // constructed on several threads. The inherited instance field receives this job's number.
        synchronized (MCD3_FlashJobBDM.class) {
            instance = nextInstance++;
            instances++;
        }
    } // public MCD3_FlashJobBDM()

    /**
     * Entry point: prepares the job, runs the step machine only when preparation returned
     * NO_ERROR, and then finalizes. A null argument is reported by throwing NullPointerException,
     * which leaves execute before finalizeJobGuarded runs. Any other preparation failure skips
     * executeJobLogic but still finalizes.
     */
    public void execute(
            MCDRequestParameters pRequestParameters,
            MCDJobApi pJobApi,
            MCDLogicalLink pLogicalLink,
            MCDFlashJob pFlashJob,
            MCDDbFlashSession pDbFlashSession
    ) {
        logger.trace("Entering execute(...).");

        // The status is stored in the jobStatus field, which finalizeJob inspects at the end.
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pFlashJob, pDbFlashSession);
        if (jobStatus == AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        } else if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            logger.debug("prepareJob successful - executing job logic...");

            // Receives executeJobLogic's completion text, or the abort text if it threw.
            jobCompletionStatus = executeJobLogicGuarded();
        }

        finalizeJobGuarded();
        logger.trace("Leaving execute(...).");
    } // public void execute(...)

    /**
     * Runs prepareJob so that any Exception or Error raised during preparation yields
     * EXCEPTION_CAUGHT instead of escaping execute. When nothing is thrown, prepareJob's status is
     * returned unchanged.
     */
    protected AbstractJob.JobStatus prepareJobGuarded(
            MCDRequestParameters pRequestParameters,
            MCDJobApi pJobApi,
            MCDLogicalLink pLogicalLink,
            MCDFlashJob pFlashJob,
            MCDDbFlashSession pDbFlashSession
    ) {
        AbstractJob.JobStatus currentJobStatus = jobStatus;

        try {
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pFlashJob, pDbFlashSession);
        } catch (Exception e) {
            logger.debug("Caught Exception in prepareJob() method.");
            logger.logThrowable(e);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        } catch (Throwable t) {
            logger.debug("Caught Throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        return currentJobStatus;
    }

    /**
     * Sets up everything the step machine needs, in an order that matters. Logger and link fields
     * come first, then MCD version and response method, access keys, input parameters, the SID
     * offset, required services, COMPARAMs, control primitives and finally the flash image with
     * its checksums. It returns at the first step that does not give NO_ERROR. The exception is a
     * readFlash or calculateChecksums failure, which still reaches the array allocation and is
     * returned at the end.
     */
    protected AbstractJob.JobStatus prepareJob(
            MCDRequestParameters pRequestParameters, // used to transfer input parameters into the job
            MCDJobApi pJobApi, // provides access to jobs and their methods from outside project files
            MCDLogicalLink pLogicalLink, // provides access to the services of a logical link
            MCDFlashJob pFlashJob, // the job which is to be executed
            MCDDbFlashSession pDbFlashSession // contains binary data
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        MCDDbEcu        dbEcu = null;

        // A null flash session returns before the logger is initialised or the start time is
        // taken. The other four arguments are checked just below.
        if (pDbFlashSession == null ) return AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS;

        this.dbFlashSession = pDbFlashSession;
        jobStartTime = System.currentTimeMillis();

        // All four remaining MCD handles must be non-null; otherwise the else branch returns the
        // null-argument status, which makes execute throw.
        if ((pRequestParameters != null) && (pJobApi != null) && (pLogicalLink != null) && (pFlashJob != null)) {
            try {
                // The ECU short name names the log and selects the special cases keyed on its
                // prefix later on. A failed lookup gives UNKNOWN and a null name becomes empty, so
                // dbEcuName is non-null from here on, which the later startsWith calls rely on.
                dbEcu = pLogicalLink.getDbObject().getDbLocation().getDbECU();
                dbEcuName = dbEcu.getShortName();
            } catch (MCDException mcde) {
                dbEcuName = "UNKNOWN";
            }
            if (dbEcuName == null) {
                dbEcuName = "";
            }

            // The logger starts with the ECU name only; readInputParameters may reinitialise it
            // with a level taken from IPA_LogLevel.
            logger.init(dbEcuName);

            logger.info("Running on: " + dbEcuName);
            logger.debug("Maximum available memory: " + (maximumAvailableMemory / 1024L) + " KiB");

            // Set inputParameters, jobApi, logicalLink and job to the parameters passed to the prepareJob method.
            this.inputParameters = pRequestParameters;
            this.jobApi          = pJobApi;
            this.logicalLink     = pLogicalLink;
            this.job             = pFlashJob;

            // Progress starts at 0 before any communication. executeJobLogic sets 1, the page loop
            // reports values between about 5 and 95, and the end sets 99.
            setJobProgress(0L);
            dServerVendor = VendorSpecific.getServerVendor();
            // vendorSpecific formats PDUs for the logs in executeDiagComPrimitiveSync and
            // handleResponse, so it must exist before any service is executed.
            vendorSpecific = VendorSpecific.getInstance(logger, logicalLink);
            mcdObjectDumper.setVendorSpecific(vendorSpecific);

            currentJobStatus = determineMcdVersion();
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            currentJobStatus = determineAddResponseMethod();
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            // determine the access keys of the logical link's location
            try {
                dbLocationOfLogicalLink = logicalLink.getDbObject().getDbLocation();
                dbLocationAccessKey = dbLocationOfLogicalLink.getAccessKey().getString();
                // Removes everything from .[EcuVariant] onwards, so a key shaped like
                // P.BV.[EcuVariant]EV becomes P.BV. That gives a base-variant key for comparing
                // response locations; for base and ECU variants the switch below rebuilds the key
                // from its parts instead.
                if (dbLocationAccessKey.indexOf(".[EcuVariant]") != -1) {
                    dbLocationAccessKeyBaseVariant = dbLocationAccessKey.substring(0, dbLocationAccessKey.indexOf(".[EcuVariant]"));
                } else {
                    dbLocationAccessKeyBaseVariant = dbLocationAccessKey;
                }

                setJobInfo(job.getDbObject().getLongName() + " started on " + dbEcuName);

                dbLocationTypeOfLogicalLink = dbLocationOfLogicalLink.getDbECU().getObjectType();

                logMessage = "Running on ";

                // For a base or ECU variant the base-variant key is rebuilt from protocol and base
                // variant. For a functional group only the functional-group key is built, and the
                // base-variant key keeps the cut value. Any other location type is only logged.
                switch (dbLocationTypeOfLogicalLink) {
                    case 1156: // base variant
                        logMessage += "BASE-VARIANT: ";
                        dbLocationAccessKeyBaseVariant = buildAccessKey(
                                dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                null,
                                dbLocationOfLogicalLink.getAccessKey().getEcuBaseVariant(),
                                null
                        );
                        break;
                    case 1158: // ECU variant
                        logMessage += "ECU-VARIANT: ";
                        dbLocationAccessKeyBaseVariant = buildAccessKey(
                                dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                null,
                                dbLocationOfLogicalLink.getAccessKey().getEcuBaseVariant(),
                                null
                        );
                        break;
                    case 1162: // functional group
                        logMessage += "FUNCTIONAL-GROUP: ";
                        dbLocationAccessKeyFunctionalGroup = buildAccessKey(
                                dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                dbLocationOfLogicalLink.getAccessKey().getFunctionalGroup(),
                                null,
                                null
                        );
                        break;
                    default:
                        logMessage += "neither BV nor EV nor FG ?!?! ";
                        break;
                }
                logMessage += dbEcuName;
                logger.debug(logMessage);

                logger.debug("AccessKey of LOGICAL-LINK    : " + dbLocationAccessKey);
                logger.debug("AccessKey of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup);
                logger.debug("AccessKey of BASE-VARIANT    : " + dbLocationAccessKeyBaseVariant);
            } catch (MCDException mcde) {
                logger.debug("Error determining current dbLocation.");

                if (dbEcuName == null) {
                    dbEcuName = "";
                }
            }

            // Input parameters are dumped only at DEBUG or more verbose, and a failure while
            // dumping is logged without failing the job.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                try {
                    if (inputParameters.getCount() > 0) {
                        logger.debug("Dumping INPUT-PARAMs...");
                        mcdObjectDumper.dumpRequestParameters(pRequestParameters, 1);
                    }
                } catch (MCDException mcde) {
                    logger.debug("Error dumping input parameters!");
                    logger.logThrowable(mcde);
                }
            }

            // initialize status variables
            jobCompletionStatus = "Job aborted due to fatal errors";
            jobMessage = "Error during update programming";
            jobResult = "unknown Failure - Programming aborted";
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            // read parameters from input table
            currentJobStatus = readInputParameters(pRequestParameters, null);
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            // With this interface every hand-built PDU carries the service ID in its first byte,
            // so each field offset grows by one. prepareServices sizes its buffers with this value
            // in step 0.
            if (this.isMcd20002Interface) {
                this.bdmNumberOfRequestSidBytesInRequestPdu = 1;
            }

            // ensure all required diagnostic communications are existing
            currentJobStatus = checkRequiredDiagComms(BDM_REQUIRED_DIAG_COMMS);
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            // prepare protocolParameterSet for the job control primitives
            logger.debug("Preparing protocol parameter set.");
            // Also sets isPduApiUsed and reads diagnosticAddress. Step 0, setResponseExpected and
            // handleResult all depend on these, so this must happen before any service runs.
            currentJobStatus = prepareProtocolParameterSet();
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                return currentJobStatus;
            }

            // prepare control primitives for stop and start communication (not used with PDU-API)
            if (! isPduApiUsed) {
                logger.debug("Preparing global control primitives.");
                try {
                    stopCommunication  = stopCommunication(logicalLink);
                    startCommunication = startCommunication(logicalLink);
                } catch (MCDException mcde) {
                    logger.debug("Error creating MCDStop/StartCommunication.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            }

            // open the FLASH container
            if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
                logger.debug("Reading ODX FLASH container.");
                // readFlash fixes bdmNumberOfFlashPages and fills binaryData and the partial
                // ranges that calculateChecksums needs, so the checksums are computed only after a
                // successful read.
                currentJobStatus = readFlash(dbFlashSession);
            }
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                logger.debug("Error reading ODX FLASH container.");
            } else {
                currentJobStatus = calculateChecksums(this.binaryData);
            }
            // A failed read or checksum calculation is only logged here. The arrays below are
            // still allocated, and the failing status is what prepareJob returns, so
            // executeJobLogic does not run.
            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
                logger.debug("Error calculating flash page checksums.");
            }

            // BDM initialize variables
            this.bdmFlashPageState = new byte[this.bdmNumberOfFlashPages];
            this.bdmPageSuccessfullyFlashed = new boolean[this.bdmNumberOfFlashPages];
            for (int i = 0; i < this.bdmNumberOfFlashPages; i++) {
                this.bdmPageSuccessfullyFlashed[i] = false;
            }

            // Raises the calling thread to Thread.MAX_PRIORITY; this class does not lower it
            // again.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        } else {
            // Reached when any of the four MCD handles is null; execute turns this status into a
            // NullPointerException.
            return AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS;
        }

        logger.trace("Leaving prepareJob(...).");
        return currentJobStatus;
    }

    /**
     * Turns any throwable from the step machine into the abort text and sets the jobStatus field
     * to EXCEPTION_CAUGHT. finalizeJob therefore sees a failure even though executeJobLogic never
     * returned.
     */
    protected String executeJobLogicGuarded() {
        String currentJobCompletionStatus = null;

        try {
            currentJobCompletionStatus = executeJobLogic();
        } catch (MCDException mcde) {
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

            currentJobCompletionStatus = "Job aborted due to fatal errors";
        } catch (Exception e) {
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

            currentJobCompletionStatus = "Job aborted due to fatal errors";
        } catch (Throwable t) {
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

            currentJobCompletionStatus = "Job aborted due to fatal errors";
        }

        return currentJobCompletionStatus;
    }

    /**
     * Runs the flash sequence as a step machine. Each pass executes the case for currentJobStep,
     * which sets the next step itself, and the loop ends past step 20 or as soon as a step leaves
     * a status other than NO_ERROR. Steps 0 to 9 get the kernel to answer and reassign address 71.
     * Steps 10 to 16 erase, write and check pages from the last down to 0, step 17 verifies
     * partial ranges and step 19 resets the ECU. An MCDException thrown by a direct call reaches
     * the guard.
     */
    protected String executeJobLogic() throws MCDException {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        AbstractJob.JobStatus     currentJobStatusPostProgramming = AbstractJob.JobStatus.NO_ERROR;

        int currentCheck = 0; // number of CheckMemory requests sent for the current page
        int currentDownload = 0;  // 0: No download, 1: Download requested
        // Page that was last written or skipped as empty. Step 16 sends a CheckMemory only while
        // the current page still equals it.
        short lastDownloadPage = 0;

        setJobProgress(1L);

        // No case exists for step 5 because step 4 jumps over it, and steps 18 and 20 only
        // advance. Reaching 21 ends the loop.
        final int FLASHJOB_STEPS = 21;
        int currentJobStep = 0;

        // step machine: every step determines the next step explicitly
        while ((currentJobStep < FLASHJOB_STEPS) && (currentJobStatus == AbstractJob.JobStatus.NO_ERROR)) {
            logger.debug("Current job step  : " + currentJobStep);
            logger.debug("Current job status: " + currentJobStatus);

            switch (currentJobStep) {
                case 0: {
                    // initialize the services used in the flash loop
                    prepareServices(this.logicalLink);

                    // The security access job is built here but executed only in step 2, so the
                    // kernel path that jumps to step 7 never sends it. prepareServices has already
                    // built the reusable page-loop primitives at this point.
                    securityAccess = securityAccess(
                        this.logicalLink,
                        logger.getLogLevel(),
                        "BDM AU48X",
                        null
                    );

                    // diagnosticAddress comes from the COMPARAMs read in
                    // prepareProtocolParameterSet. 71 means the application answers, and the full
                    // path from step 1 follows. 127 means the kernel is active, and the job goes
                    // straight to the address reassignment in step 7. Any other value ends the job
                    // with ERROR.
                    switch (this.diagnosticAddress) {
                        case 71:
                            logger.debug("Application active.");
                            currentJobStep++;
                            break;
                        case 127:
                            logger.debug("Kernel active.");
                            currentJobStep = 7;
                            break;
                        default:
                            currentJobStatus = AbstractJob.JobStatus.ERROR;
                            break;
                    }

                    break;
                }
                case 1: {
                    // go to programming session
                    logger.debug("Switching session.");
                    // Up to three attempts. A positive reply goes through
                    // handlePositiveResponseDiagnosticSessionControl, which adopts the ECU's P2
                    // timings. No reply at all is handled after the switch.
                    this.currentService = this.diagnosticSessionControl(
                        this.logicalLink,
                        Boolean.FALSE,
                        "Programming Session",
                        false
                    );
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, this.currentService, 3, true);

                    currentJobStep++;
                    break;
                }
                case 2: {
                    // security access
                    this.setRepeatRequestCounter(0L);
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);
                    this.setRepeatRequestCounter(this.savedNumberOfErrorRepetitions);

                    currentJobStep++;
                    break;
                }
                case 3: {
                    // For ECUs whose name has the prefix tested here, the whole-memory erase is
                    // sent expecting a response: the saved P2 limit on the PDU API, a 13 ms
                    // request delay otherwise. For every other ECU no response is expected, so a
                    // silent ECU is not an error.
                    if (dbEcuName.startsWith("EV_BDMLear")) {
                        if(this.isPduApiUsed) {
                            setResponseExpected(true, (int)this.savedStandTiminP2Serve);
                        } else {
                            setResponseExpected(true, 13);
                        }
                    } else {
                        setResponseExpected(false, 13);
                    }

                    // Start index 1024, which is page 0, and a page count of 0. For the prefixed
                    // ECU names, that count makes routineControlEraseMemory replace the request
                    // with a fixed raw PDU.
                    currentService = routineControlEraseMemory(this.logicalLink, getPageIndexByNumber(0), (byte)0);
                    currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, currentService, 3, true);

                    logger.debug("routineControlEraseMemory done.");

                    currentJobStep++;
                    break;
                }
                case 4: {  // stop communication
                    // The PDU API has no stop/start primitives, so on that path this step only
                    // jumps ahead by two.
                    if (!isPduApiUsed) {
                        controlPrimitive = stopCommunication(this.logicalLink);
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, controlPrimitive, 3, true);

                        logger.debug("Communication stopped.");
                    }

                    currentJobStep += 2;
                    break;
                }
                case 6: {  // address the kernel
                    // The target address changes to 127 before communication restarts, so the
                    // following requests reach the kernel. The PDU API sets separate request and
                    // response extended addresses.
                    if(this.isPduApiUsed) {
                        setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqExtAddr", 127L);
                        setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTExtAddr", 127L);
                    } else {
                        setProtocolParameterValue(protocolParameterSet, "DiagnosticAddress", 127L);
                    }

                    if (! isPduApiUsed) {
                        controlPrimitive = startCommunication(this.logicalLink);
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, controlPrimitive, 3, true);

                        logger.debug("Communication started.");
                    }

                    currentJobStep++;
                    break;
                }
                case 7: {  // assign new NAD
                    // AssignNAD is sent without waiting for a reply. The delay is 26 ms between
                    // sends on the non-PDU path and a P2 limit of 26500 µs on the PDU API, as
                    // setResponseExpected converts it.
                    setResponseExpected(false, 26);

                    if (isPduApiUsed) {
                        setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqExtAddr", 127L);
                        setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTExtAddr", 127L);
                    } else {
                        setProtocolParameterValue(protocolParameterSet, "SupPosRspMsgHandling", "disabled");
                        setProtocolParameterValue(protocolParameterSet, "DiagnosticAddress", 127L);
                    }

                    // Asks the device answering at 127 to take address 71, using fixed supplier
                    // and function identifier texts.
                    currentService = assignNAD(this.logicalLink, "Analog Devices Inc.", "ADuC7032", (byte) 71);

                    // The same primitive is sent 40 times, each with up to three attempts, and is
                    // removed from the link only after the 40th. Each pass overwrites the status,
                    // so only the last send decides whether the job continues.
                    for (int i = 0; i < 40; i ++) {
                        currentJobStatus = this.executeDiagComPrimitiveSync(this.logicalLink, currentService, 3, i == 39); // removed after the last send
                    }

                    logger.debug("NAD assigned.");

                    currentJobStep++;
                    break;
                }
                // The link still addresses 127, so communication is stopped here and restarted
                // with the new address in step 9. On the PDU API the step only advances.
                case 8: {  // assigned NAD requires communication restart
                    if (! isPduApiUsed) {
                        controlPrimitive = stopCommunication(this.logicalLink);
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, controlPrimitive, 3, true);

                        logger.debug("Communication stopped.");
                    }

                    currentJobStep++;
                    break;
                }
                // Points the link back at the application address 71, restarts communication, and
                // zeroes the page counters. Step 10 zeroes them again, and a failed partial
                // checksum also restarts from there.
                case 9: { // address the application NAD
                    if (this.isPduApiUsed) {
                        setProtocolParameterValue(protocolParameterSet, "CP_CanPhysReqExtAddr", 71L);
                        setProtocolParameterValue(protocolParameterSet, "CP_CanRespUSDTExtAddr", 71L);
                    } else {
                        setProtocolParameterValue(protocolParameterSet, "DiagnosticAddress", 71L);
                    }

                    if (! isPduApiUsed) {
                        controlPrimitive = startCommunication(this.logicalLink);
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, controlPrimitive, 3, true);

                        logger.debug("Communication started.");
                    }

                    this.bdmCurrentFlashPage = 0;
                    this.bdmNumberOfRepeatedPages = 0;
                    currentJobStep++;
                    break;
                }
                case 10: {
                    // loop for all flash pages / data
                    this.bdmCurrentFlashPage = 0;
                    this.bdmNumberOfRepeatedPages = 0;
                    currentJobStep++;
                    break;
                }
                case 11: {  // erase all flash pages at once
                    // Bulk erase of all pages without waiting for a reply. The delay is the page
                    // count times the erase time divided by 3, computed in int: 178 pages at 80 ms
                    // give 178*80/3 = 4746 ms.
                    setResponseExpected(false, this.bdmNumberOfFlashPages * this.bdmEraseDelay / 3);

                    // Byte 4 after the optional SID holds the page count. The byte cast keeps only
                    // its low 8 bits, so 178 is sent as 0xB2.
                    this.bdmEraseMemoryRequestPdu[4 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)this.bdmNumberOfFlashPages;
                    // The PDU overload writes start index 1024 little-endian into bytes 2 and 3
                    // and enters the whole buffer into the request.
                    routineControlEraseMemory(
                            this.bdmEraseMemoryRequest,
                            this.bdmEraseMemoryRequestPduValue,
                            this.bdmEraseMemoryRequestPdu,
                            getPageIndexByNumber(0)
                    );
                    // On the PDU API path the primitive's runtime transmission mode is changed
                    // before it is sent.
                    if (this.isPduApiUsed) {
                        this.bdmEraseMemory.setRuntimeTransmissionMode(27140);
                    }

                    // Executed directly instead of through executeDiagComPrimitiveSync, so no
                    // error handling, response evaluation or retries apply; the result is only
                    // released.
                    job.releaseResult(this.bdmEraseMemory.executeSync());
                    // Every page is marked erased (state 1). Step 12 therefore skips the one-page
                    // erase on the first pass and erases a page again only after a failed check
                    // left it at state 2.
                    for (int i = 0; i < this.bdmNumberOfFlashPages; i++) {
                        this.bdmFlashPageState[i] = 1;
                    }

                    // Pages are processed from the last one down to 0. The checksum handler
                    // decrements the index after each verified page.
                    this.bdmCurrentFlashPage = (short)(this.bdmNumberOfFlashPages - 1);

                    // Restores a 13 ms delay without a reply for the following erase, download and
                    // transfer requests.
                    setResponseExpected(false, 13);

                    currentDownload = 0;
                    currentJobStep++;
                    break;
                }
                case 12: {  // erase the current page if needed
                    // -1 means page 0 was verified. The counters are logged and reset, and the
                    // jump of 5 leads from step 12 to the partial checksum step 17.
                    if (this.bdmCurrentFlashPage == -1) {
                        logger.debug("Number of repeated pages: "+ this.bdmNumberOfRepeatedPages);

                        this.bdmCurrentFlashPage = 0;
                        this.bdmCurrentPartialChecksum = 0x00;
                        currentJobStep += 5; // forward to partial checksum verification
                    } else {
                        logger.debug("flashPageState: "+ this.bdmFlashPageState[(this.bdmCurrentFlashPage)]);
                        // A page at state 2 (written but failed its check) or 0 gets a one-page
                        // erase, timed by the erase time. A page at state 1 is already erased.
                        if (this.bdmFlashPageState[(this.bdmCurrentFlashPage)] != 1) {
                            // erase current flash page
                            setResponseExpected(false, this.bdmEraseDelay);

                            // Page count 1 goes into byte 4, and the overload writes the page's
                            // index into bytes 2 and 3.
                            this.bdmEraseMemoryRequestPdu[4 + this.bdmNumberOfRequestSidBytesInRequestPdu] = 1;
                            routineControlEraseMemory(
                                    this.bdmEraseMemoryRequest,
                                    this.bdmEraseMemoryRequestPduValue,
                                    this.bdmEraseMemoryRequestPdu,
                                    getPageIndexByNumber(this.bdmCurrentFlashPage)
                            );

                            // Executed directly, like the bulk erase, so no error or response
                            // handling applies.
                            this.bdmEraseMemory.executeSync();
                            this.bdmFlashPageState[(this.bdmCurrentFlashPage)] = 1;

                            setResponseExpected(false, 13);
                        } else {
                            logger.debug("Skipping eraseMemory");
                        }

                        // Clearing currentDownload makes step 13 send a new RequestDownload for
                        // this page.
                        currentDownload = 0;
                        currentJobStep++;
                    }

                    break;
                }
                case 13: {  // request download
                    // Once a download was requested, the next pass through step 13 only advances
                    // to step 14, so step 13 runs twice for every page that is written.
                    if (currentDownload == 1) {
                        currentJobStep++;
                        break;
                    }

                    // skip pages that are empty
                    if (this.bdmFlashPageIsEmpty[(this.bdmCurrentFlashPage)]) {
                       logger.debug("Skipping empty page: " + this.bdmCurrentFlashPage);

                       currentCheck = 0;
                       lastDownloadPage = this.bdmCurrentFlashPage;
                       currentJobStep += 3; // step past transfer data to the CheckMemory step
                       break;
                    }

                    logger.debug("RD: bdmCurrentFlashPage: " + this.bdmCurrentFlashPage);

                    // Writes the page index low byte first after the optional SID: page 5 gives
                    // 1029 = 0x0405, sent as 05 04.
                    requestDownload(
                            this.bdmRequestDownloadRequest,
                            this.bdmRequestDownloadRequestPduValue,
                            this.bdmRequestDownloadRequestPdu,
                            getPageIndexByNumber(this.bdmCurrentFlashPage)
                    );
                    setResponseExpected(false, 13);

                    // A loop of exactly one pass, so RequestDownload is executed once, directly
                    // and without retries.
                    for (short i = 0; i < 1; i++) {
                        job.releaseResult(this.bdmRequestDownload.executeSync());
                    }
                    currentDownload++;

                    // currentDataChunk matters only to step 15, which step 14 jumps over.
                    this.currentDataChunk = 0;

                    logger.debug("requestDownload done.");

                    break;
                }
                case 14: {  // transfer data
                    // Sends the page's 128 four-byte chunks in order as separate TransferData
                    // requests, each executed directly. An error reported inside a result does not
                    // stop the loop; a thrown MCDException ends the job through the guard.
                    for (short i = 0; i < this.binaryData[(this.bdmCurrentFlashPage)].length; i++) {
                        transferData(
                                this.bdmTransferDataRequest,
                                this.bdmTransferDataRequestPduValue,
                                this.bdmTransferDataRequestPdu,
                                this.binaryData[(this.bdmCurrentFlashPage)][i]
                        );

                        job.releaseResult(this.bdmTransferData.executeSync());
                    }

                    lastDownloadPage = this.bdmCurrentFlashPage;
                    // State 2 marks the page as written but not yet verified.
                    this.bdmFlashPageState[(this.bdmCurrentFlashPage)] = 2;

                    // 14 + 2 = 16. The chunk-wise step 15 is not reached from here.
                    currentJobStep += 2; // skip the chunk-wise transfer step
                    break;
                }
                // Sends one chunk per pass through executeDiagComPrimitiveSync and keeps the
                // primitive on the link until the page's last chunk, which also marks the page
                // written. Once every chunk has been sent, the step moves on to 16.
                case 15 : {
                    // send flash page in consecutive single TD chunks
                    logger.debug("Current flash page: " + this.bdmCurrentFlashPage);
                    logger.debug("Current data chunk: " + this.currentDataChunk);

                    if (this.currentDataChunk < this.binaryData[(this.bdmCurrentFlashPage)].length) {
                        logger.debug("Length of current data chunk: "
                                        + this.binaryData[(this.bdmCurrentFlashPage)][this.currentDataChunk].length
                        );

                        if (this.currentService == null) {
                            currentJobStatus = AbstractJob.JobStatus.ERROR;
                        } else {
                            this.currentService.resetToDefaultValues();
                        }

                        setTransferRequestParameterRecord(this.currentService, this.binaryData[(this.bdmCurrentFlashPage)][this.currentDataChunk]);

                        if (this.currentDataChunk < this.binaryData[(this.bdmCurrentFlashPage)].length - 1) {
                            // more TransferData will follow within same flash page
                            currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, this.currentService, 1, false);

                            this.currentDataChunk++;
                        } else {
                            // no more TransferData will follow within same flash page
                            currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, this.currentService, 1, true);

                            this.currentDataChunk++;
                            this.bdmFlashPageState[(this.bdmCurrentFlashPage)] = 2;
                        }

                        break;
                    }

                    currentCheck = 0;
                    lastDownloadPage = this.bdmCurrentFlashPage;
                    currentJobStep++;
                    break;
                }
                case 16: {  // CheckMemory of the current page
                    // Amounts to: the page is still the one just written or skipped, and it is
                    // either verified (state 3) or has no CheckMemory sent yet (currentCheck not
                    // 1). After a match the handler has decremented the page, so the else branch
                    // runs. After a mismatch currentCheck is 1 and the page is still at state 2,
                    // so the else branch also runs.
                    if ((this.bdmCurrentFlashPage == lastDownloadPage) &&
                        ((this.bdmCurrentFlashPage != lastDownloadPage) || (this.bdmFlashPageState[(this.bdmCurrentFlashPage)] == 3) || (currentCheck != 1))) {
                        if(this.isPduApiUsed) {
                            setResponseExpected(true, (int)this.savedStandTiminP2Serve);
                        } else {
                            setResponseExpected(true, 13);
                        }

                        // Only the start index changes between pages. The count stays at the 1
                        // that prepareServices set.
                        setIndexOfStartPageCheckMemory(
                                this.bdmRequestParameterCheckMemoryIndexOfStartPage,
                                this.bdmCheckMemoryIndexOfStartPageValue,
                                getPageIndexByNumber(this.bdmCurrentFlashPage)
                        );
                        // One attempt, and the primitive stays on the link for reuse. A checksum
                        // mismatch keeps NO_ERROR unless the repetition limit was exceeded, so the
                        // loop continues.
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, this.bdmCheckMemory, 1, false);

                        currentCheck++;
                    } else {
                        currentCheck = 0;

                        // 16 - 4 = 12. After a match that is the next lower page; after a mismatch
                        // it is the same page, erased and written again.
                        currentJobStep -= 4; // back to erase / download of the next or failed page
                    }

                    break;
                }
                case 17: {
                    // verify partial checksums
                    if ((this.bdmCurrentPartialChecksum < BDM.PARTIAL_CHECKSUMS) &&
                        (this.bdmPartialChecksumNumberOfPages[(this.bdmCurrentPartialChecksum)] > 0)) {
                        if(this.isPduApiUsed) {
                            setResponseExpected(true, (int)this.savedStandTiminP2Serve);
                        } else {
                            setResponseExpected(true, 13);
                        }

                        // Builds a fresh CheckMemory primitive with the range's start index and
                        // page count; it is removed after execution.
                        this.currentService = routineControlCheckMemory(
                                this.logicalLink,
                                getPageIndexByNumber(
                                        this.bdmPartialChecksumStartPages[this.bdmCurrentPartialChecksum]
                                ),
                                this.bdmPartialChecksumNumberOfPages[(this.bdmCurrentPartialChecksum)]
                        );
                        currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, this.currentService, 3, true);

                        // The handler reports a mismatch through the jobStatus field, not the
                        // returned status, so the field is read here and reset. Step 10 then
                        // erases and writes every page again.
                        if (jobStatus == AbstractJob.JobStatus.CHECKSUM_ERROR) {
                            logger.debug("Checksum verification failed - reprogramming all pages.");

                            jobStatus = AbstractJob.JobStatus.NO_ERROR;

                            // go back and reprogram everything
                            currentJobStep = 10;
                        }

                        break;
                    }

                    // all partial checksums verified
                    currentJobStep++;
                    break;
                }
                case 18: {
                    currentJobStep++;
                    break;
                }
                // The hard reset is sent without waiting for a reply; responses are expected again
                // right after it.
                case 19: {  // hard reset
                    setResponseExpected(false, 13);
                    this.currentService = ecuReset(
                        this.logicalLink,
                        Boolean.FALSE,
                        "Hard Reset"
                    );
                    currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, this.currentService, 3, true);
                    if(this.isPduApiUsed) {
                        setResponseExpected(true, (int)this.savedStandTiminP2Serve);
                    } else {
                        setResponseExpected(true, 13);
                    }

                    logger.debug("ecuResetHardReset done.");

                    currentJobStep++;

                    break;
                }
                case 20:
                    currentJobStep++;
                    break;
                default:
                    break;
            }    // switch (currentJobStep)

            // Only reached after step 1. If the programming session request went unanswered,
            // security access and the erase in steps 2 and 3 are skipped, and the job continues at
            // step 4 as if nothing had failed.
            if ((currentJobStep == 2) &&
                (currentJobStatus == AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION))
            {
                currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
                currentJobStep += 2;
            }
        }

        // return final job status depending on updated job status
        logger.debug("Final job status: " + currentJobStatus);

        setJobProgress(99L);

        // currentJobStatusPostProgramming is not changed in this method, so this keeps NO_ERROR.
        if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
            currentJobStatus = currentJobStatusPostProgramming;
        }

        // The success texts and the jobStatus field are set only here. Otherwise the failure texts
        // set in prepareJob are returned, and finalizeJob turns the status into an error.
        if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
            jobCompletionStatus = "Job completed successfully";
            jobMessage = "Update programming finished successfully";
            jobResult = "Programming successful finished";

            jobStatus = AbstractJob.JobStatus.NO_ERROR;
        }

        return jobCompletionStatus;
    } // executeJobLogic() method

    /**
     * Runs finalizeJob so that a throwable is only logged and sets jobStatus to EXCEPTION_CAUGHT,
     * and execute returns normally.
     */
    protected void finalizeJobGuarded() {
        try {
            finalizeJob();
        } catch (Exception e) {
            logger.debug("Caught Exception in finalizeJob() method.");
            logger.logThrowable(e);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        } catch (Throwable t) {
            logger.debug("Caught Throwable in finalizeJob() method.");
            logger.logThrowable(t);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        return;
    }

    /**
     * Success depends on the jobMessage text that executeJobLogic writes: a match forces NO_ERROR;
     * otherwise a remaining NO_ERROR becomes ERROR, so an aborted run is not reported as
     * successful. The superclass finalization runs before the page statistics are logged and the
     * logger is closed.
     */
    protected void finalizeJob() {
        logger.trace("Entering finalizeJob(...).");

        if ("Update programming finished successfully".equalsIgnoreCase(jobMessage)) {
            jobStatus = AbstractJob.JobStatus.NO_ERROR;
        } else {
            if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
                jobStatus = AbstractJob.JobStatus.ERROR;
            }
        }
        super.finalizeJob();

        finalizeLogging();

        return;
    } // finalizeJob() method

    /**
     * Logs the page totals and then hands the runtime text to the job logger's finalize, after
     * super.finalizeJob has run.
     */
    protected void finalizeLogging() {
        logger.debug("Number of flash pages   : " + this.bdmNumberOfFlashPages);
        logger.debug("Number of repeated pages: " + this.bdmNumberOfRepeatedPages);

        logger.finalize(getCurrentJobRuntimeAsString());

        return;
    } // finalizeLogging() method

    /**
     * Reads the INPUT-PARAMs by SHORT-NAME and recurses into structured ones, passing their name
     * as wrappingInputParameterShortname, so members are matched by the same chain. Any unknown
     * name ends reading with ERROR. Structure members named Param_ overwrite values
     * unconditionally, while the flat IPA_ shop-code and date parameters only fill values not yet
     * set. The top-level call then requires a complete shop code, defaults an incomplete date to
     * today and replaces the -1 timing sentinels.
     */
    protected AbstractJob.JobStatus readInputParameters(
            MCDRequestParameters requestParameters,
            String              wrappingInputParameterShortname) {
        // counters & indexes etc.
        AbstractJob.JobStatus      currentJobStatus        = AbstractJob.JobStatus.NO_ERROR;
        long            numberOfInputParameters = 0;
        String inputParameterName = null;
        int inputParameterValueAsByte =    -1;

        Logger.LogLevel inputParameterValueAsLogLevel = Logger.LogLevel.OFF;

        // MCD handles
        MCDRequestParameter     inputParameter = null;
        MCDRequestParameters    structParameters = null;

        logger.trace("Entering readInputParameters(...).");

        try {
            numberOfInputParameters = requestParameters.getCount();
        } catch (MCDException mcde) {
            if (wrappingInputParameterShortname == null) {
                logger.fatal("Error determining number of job input parameters.");
            } else {
                logger.fatal("Error determining number of parameters for structured INPUT-PARAM \"" + wrappingInputParameterShortname + "\".");
            }

            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (wrappingInputParameterShortname == null) {
            logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
        } else {
            logger.info("Number of PARAMS to read for INPUT-PARAM \"" + wrappingInputParameterShortname + "\": " + numberOfInputParameters);
        }

        // read all the available parameters
        for (long inputParameterIndex = 0; inputParameterIndex < numberOfInputParameters; inputParameterIndex++) {
            try {
                inputParameter = requestParameters.getItemByIndex(inputParameterIndex);
            } catch (MCDException mcde) {
                logger.fatal("Error getting job input parameter with index " + inputParameterIndex + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            try {
                inputParameterName = inputParameter.getShortName();
            } catch (MCDException mcde) {
                logger.fatal("Error getting SHORT-NAME of job input parameter with index " + inputParameterIndex + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            if (inputParameterName.equals("IPA_LogLevel")) {
                try {
                    inputParameterValueAsByte = getParameterValueUint32AsInteger(inputParameter);
                    // Bits 0x80 and 0x40 set the two flags, and bits 0 to 2 select the log level.
                    // For example, 0xC3 sets both flags and passes 3 to LogLevel.valueOf.
                    if ((inputParameterValueAsByte & 0x80) > 0) {
                        isFunctionalAddressingDisabled = true;
                    }
                    if ((inputParameterValueAsByte & 0x40) > 0) {
                        isNormalCommunicationReEnabled = false;
                    }
                    inputParameterValueAsByte &= 0x07;
                    inputParameterValueAsLogLevel = Logger.LogLevel.valueOf(inputParameterValueAsByte);

                    if (inputParameterValueAsLogLevel.compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameterValueAsLogLevel);
                    }
                } catch (Exception e) {
                    // Any failure, including an unreadable value, falls back to the common default
                    // level, and reading continues.
                    inputParameterValueAsLogLevel = DefaultValue.Common.LOG_LEVEL;

                    logger.warn(
                            "Error getting value of job input parameter \"" +
                            inputParameterName +
                            "\" - defaulting to " + inputParameterValueAsLogLevel + "."
                    );

                    logger.logThrowable(e);
                }

                // ignore loglevel if already configured
                if (logger.isConfiguredByPropertiesFile()) {
                    logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
                } else if (inputParameterValueAsLogLevel.compareTo(Logger.LogLevel.OFF) > 0) {
                    logger.init(dbEcuName, inputParameterValueAsLogLevel);
                    logger.fatal("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameterValueAsLogLevel);
                }
            } else if (inputParameterName.equals("IPA_AddreAndLengtFormaIdent")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                // Recursive read of the structure's members. The result goes into the jobStatus
                // field, and any failure is returned at once; the other structured parameters
                // below follow the same pattern.
                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }
            } else if (inputParameterName.equals("Param_AddreAndLengtFormaIdent")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }
            } else if (
                (inputParameterName.equals("Param_RoutiContrEraseMemorLengtFormaIdent")) ||
                (inputParameterName.endsWith("Param_RoutiContrEraseMemorLengtFormaIdent")) ||
                (inputParameterName.equals("IPA_RoutiContrEraseMemorLengtFormaIdent"))
            ) {
                try {
                    // endsWith accepts the Param_ name behind any prefix. On a read failure the
                    // value is reset to its default, but the default only shows up in the message,
                    // because reading then stops with EXCEPTION_CAUGHT; the other format
                    // identifiers below behave the same.
                    this.LFID_EM = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.LFID_EM);
                    }
                } catch (Exception e) {
                    this.LFID_EM = 0;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.LFID_EM +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (
                (inputParameterName.equals("Param_RoutiContrEraseMemorAddreFormaIdent")) ||
                (inputParameterName.endsWith("Param_RoutiContrEraseMemorAddreFormaIdent")) ||
                (inputParameterName.equals("IPA_RoutiContrEraseMemorAddreFormaIdent"))
            ) {
                try {
                    this.AFID_EM = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.AFID_EM);
                    }
                } catch (Exception e) {
                    this.AFID_EM = 1;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.AFID_EM +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (
                (inputParameterName.equals("Param_RequeDownlLengtFormaIdent")) ||
                (inputParameterName.endsWith("Param_RequeDownlLengtFormaIdent")) ||
                (inputParameterName.equals("IPA_RequeDownlLengtFormaIdent"))
            ) {
                try {
                    this.LFID_RD = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.LFID_RD);
                    }
                } catch (Exception e) {
                    this.LFID_RD = 4;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.LFID_RD +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (
                (inputParameterName.equals("Param_RequeDownlAddreFormaIdent")) ||
                (inputParameterName.endsWith("Param_RequeDownlAddreFormaIdent")) ||
                (inputParameterName.equals("IPA_RequeDownlAddreFormaIdent"))
            ) {
                try {
                    this.AFID_RD = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.AFID_RD);
                    }
                } catch (Exception e) {
                    this.AFID_RD = 1;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.AFID_RD +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (
                (inputParameterName.equals("Param_RoutiContrCheckMemorLengtFormaIdent")) ||
                (inputParameterName.endsWith("Param_RoutiContrCheckMemorLengtFormaIdent")) ||
                (inputParameterName.equals("IPA_RoutiContrCheckMemorLengtFormaIdent"))
            ) {
                try {
                    this.LFID_CM = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.LFID_CM);
                    }
                } catch (Exception e) {
                    this.LFID_CM = 0;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.LFID_CM +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (
                (inputParameterName.equals("Param_RoutiContrCheckMemorAddreFormaIdent")) ||
                (inputParameterName.endsWith("Param_RoutiContrCheckMemorAddreFormaIdent")) ||
                (inputParameterName.equals("IPA_RoutiContrCheckMemorAddreFormaIdent"))
            ) {
                try {
                    this.AFID_CM = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.AFID_CM);
                    }
                } catch (Exception e) {
                    this.AFID_CM = 1;

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.AFID_CM +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (inputParameterName.equals("IPA_PFLEnabl")) {
                try {
                    // Boolean.valueOf yields FALSE for any text other than a case-insensitive
                    // true. A read failure ends reading with EXCEPTION_CAUGHT.
                    partialFlashProgrammingEnabled = Boolean.valueOf(getParameterValueAsString(inputParameter));

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + String.valueOf(partialFlashProgrammingEnabled));
                    }
                } catch (Exception e) {
                    partialFlashProgrammingEnabled = Boolean.valueOf("TRUE");

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ "TRUE" +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (inputParameterName.equals("IPA_RepaiShopCodeOrTesteSeriaNumbe")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }

                // After the structure is read, the three shop-code values must be either all set
                // or all unset; one or two set is an ERROR. The flags are fields, so values set
                // earlier by IPA_ parameters count as well.
                if (
                    (!this.isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet ||
                     !this.isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet ||
                     !this.isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet) &&
                    (this.isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet ||
                     this.isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet ||
                     this.isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet)
                ) {
                    logger.fatal("RepairShopCodeOrTesterSerialNumber has been set incompletely!");
                    return AbstractJob.JobStatus.ERROR;
                }
            } else if (inputParameterName.equals("IPA_ProgrDate")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }

                // Same all-or-none rule for the programming date. A date with no member set is
                // accepted here and later defaulted by the top-level call.
                if (
                    (!this.isInputParamProgrammingDateYearSet ||
                     !this.isInputParamProgrammingDateMonthSet ||
                     !this.isInputParamProgrammingDateDaySet) &&
                    (this.isInputParamProgrammingDateYearSet ||
                     this.isInputParamProgrammingDateMonthSet ||
                     this.isInputParamProgrammingDateDaySet)
                ) {
                    logger.fatal("Programming date has been set incompletely!");
                    return AbstractJob.JobStatus.ERROR;
                }
            } else if (inputParameterName.equals("Param_VWDevicNumbe")) {
                try {
                    // A structure member overwrites the value even if a flat IPA_ parameter set it
                    // earlier, and marks it set. A read failure only warns and leaves the flag
                    // unset for the completeness checks.
                    this.vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.vwDeviceNumber);
                    }

                    this.isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("Param_ImporNumbe")) {
                try {
                    this.importerNumber = getParameterValueUint32AsShort(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.importerNumber);
                    }

                    this.isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("Param_WorksNumbe")) {
                try {
                    this.workshopNumber = getParameterValueUint32AsInteger(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.workshopNumber);
                    }

                    this.isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("Param_RepaiShopCodeOrTesteSeriaNumbe")) {
                // nop
            } else if (inputParameterName.equals("Param_Year")) {
                try {
                    this.year = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.year);
                    }

                    this.isInputParamProgrammingDateYearSet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("Param_Month")) {
                try {
                    this.month = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.month);
                    }

                    this.isInputParamProgrammingDateMonthSet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("Param_Day")) {
                try {
                    this.day = getParameterValueUint32AsByte(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.day);
                    }

                    this.isInputParamProgrammingDateDaySet = true;
                } catch (Exception e) {
                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                }
            } else if (inputParameterName.equals("IPA_MaximBuffeSizeTransLayer")) {
                try {
                    // A read failure falls back to 4095 bytes. prepareProtocolParameterSet, which
                    // runs later, may cap the value at 1012 on the non-PDU path.
                    this.maximumBlockSizeTransportLayer = getParameterValueUint32(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.maximumBlockSizeTransportLayer);
                    }
                } catch (Exception e) {
                    this.maximumBlockSizeTransportLayer = 4095;

                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to "+ this.maximumBlockSizeTransportLayer +" bytes.");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_MaximNumbeOfTransDataRepet")) {
                try {
                    // Limit on consecutive checksum failures of one page, enforced by
                    // handleRoutineStatusCheckMemory; 50 if the value cannot be read.
                    this.maximumNumberOfTransferDataRepetitions = getParameterValueUint32AsInteger(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.maximumNumberOfTransferDataRepetitions);
                    }
                } catch (Exception e) {
                    this.maximumNumberOfTransferDataRepetitions = 50;

                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to "+ this.maximumNumberOfTransferDataRepetitions +".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_STminHandl")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                // STmin values may come flat or inside either STmin structure. Their members are
                // matched by the same chain, including prefixed names.
                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }
            } else if (inputParameterName.equals("Param_STminHandl")) {
                try {
                    structParameters = inputParameter.getParameters();
                } catch (MCDException mcde) {
                    logger.fatal("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                jobStatus = readInputParameters(structParameters, inputParameterName);
                if (jobStatus != AbstractJob.JobStatus.NO_ERROR) {
                    logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
                    return jobStatus;
                }
            } else if (
                (inputParameterName.equals("Param_ForceSTminLowerLimitAtJobStart")) ||
                (inputParameterName.endsWith("Param_ForceSTminLowerLimitAtJobStart")) ||
                (inputParameterName.equals("IPA_ForceSTminLowerLimitAtJobStart"))
            ) {
                try {
                    forceSTminLowerLimitAtJobStart = Boolean.valueOf(getParameterValueAsString(inputParameter));

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + String.valueOf(forceSTminLowerLimitAtJobStart));
                    }
                } catch (Exception e) {
                    forceSTminLowerLimitAtJobStart = Boolean.valueOf("FALSE");

                    logger.fatal(
                        "Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ forceSTminLowerLimitAtJobStart +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (inputParameterName.equals("Param_STminLowerLimit") ||
                (inputParameterName.endsWith("Param_STminLowerLimit")) ||
                (inputParameterName.equals("IPA_STminLowerLimit"))
            ) {
               try {
                    // A read failure resets the lower limit to 0 and reading continues, whereas a
                    // failure on the upper limit below stops reading.
                    sTminLowerLimit = getParameterValueUint32AsInteger(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.sTminLowerLimit);
                    }
                } catch (Exception e) {
                    this.sTminLowerLimit = 0;

                    logger.fatal("Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.sTminLowerLimit +"."
                    );

                    logger.logThrowable(e);
                }
            } else if (
                (inputParameterName.equals("Param_STminUpperLimit") ||
                (inputParameterName.endsWith("Param_STminUpperLimit")) ||
                (inputParameterName.equals("IPA_STminUpperLimit")))
            ) {
               try {
                    sTminUpperLimit = getParameterValueUint32AsInteger(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.sTminUpperLimit);
                    }
                } catch (Exception e) {
                    this.sTminUpperLimit = 2000;

                    logger.fatal("Error getting value of job input parameter \"" +
                        inputParameterName +
                        "\" - defaulting to "+ this.sTminUpperLimit +"."
                    );

                    logger.logThrowable(e);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            } else if (inputParameterName.equals("IPA_EraseTime")) {
                try {
                    // Erase time per page; a read failure defaults to 80 and reading continues.
                    this.bdmEraseDelay = getParameterValueUint32AsShort(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.bdmEraseDelay);
                    }
                } catch (Exception e) {
                    this.bdmEraseDelay = 80;

                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to "+ this.bdmEraseDelay +".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_RequeTime")) {
                try {
                    this.bdmRequestSeparationTime = getParameterValueUint32AsShort(inputParameter);

                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.bdmRequestSeparationTime);
                    }
                } catch (Exception e) {
                    this.bdmRequestSeparationTime = 13;

                    logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to "+ this.bdmRequestSeparationTime +".");
                    logger.logThrowable(e);
                }
            } else if (inputParameterName.equals("IPA_VWDevicNumbe")) {
                // Flat parameters only fill values that are not set yet, so a structure member
                // read earlier wins. Unlike for the member, a read failure here stops reading.
                if (!isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet) {
                    try {
                        this.vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.vwDeviceNumber);
                        }

                        this.isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }
                }
            } else if (inputParameterName.equals("IPA_ImporNumbe")) {
                if (!isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet) {
                    try {
                        this.importerNumber = getParameterValueUint32AsShort(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.importerNumber);
                        }

                        this.isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }
                }
            } else if (inputParameterName.equals("IPA_WorksNumbe")) {
                if (!isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet) {
                    try {
                        this.workshopNumber = getParameterValueUint32AsInteger(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.workshopNumber);
                        }

                        this.isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }
                }
            } else if (inputParameterName.equals("IPA_Year")) {
                // Same fill-only rule for the date parts, but a read failure only warns.
                if (!isInputParamProgrammingDateYearSet) {
                    try {
                        this.year = getParameterValueUint32AsByte(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.year);
                        }

                        this.isInputParamProgrammingDateYearSet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                    }
                }
            } else if (inputParameterName.equals("IPA_Month")) {
                if (!this.isInputParamProgrammingDateMonthSet) {
                    try {
                        this.month = getParameterValueUint32AsByte(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.month);
                        }

                        this.isInputParamProgrammingDateMonthSet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                    }
                }
            } else if (inputParameterName.equals("IPA_Day")) {
                if (!this.isInputParamProgrammingDateDaySet) {
                    try {
                        this.day = getParameterValueUint32AsByte(inputParameter);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + this.day);
                        }

                        this.isInputParamProgrammingDateDaySet = true;
                    } catch (Exception e) {
                        logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\".");
                    }
                }
            } else {
                // unknown input parameters
                return AbstractJob.JobStatus.ERROR;
            }
        } // for (long inputParameterIndex = 0; inputParameterIndex < numberOfInputParameters; inputParameterIndex++)

        // Applied only by the outermost call, after every parameter and structure has been read,
        // so the order of the parameters does not matter for these checks.
        if (wrappingInputParameterShortname == null) {
            // All three shop-code values are mandatory. If any is absent, the job stops before
            // communicating.
            if ((!this.isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet) ||
                (!this.isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet) ||
                (!this.isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet)) {
                logger.fatal("RepairShopCodeOrTesterSerialNumber has been set incompletely!");
                return AbstractJob.JobStatus.ERROR;
            }

            if (
                !this.isInputParamProgrammingDateYearSet ||
                !this.isInputParamProgrammingDateMonthSet ||
                !this.isInputParamProgrammingDateDaySet
            ) {
                logger.warn("Programming date has been set incompletely!");

                // Calendar.YEAR minus 2000 gives a two-digit year, and Calendar.MONTH counts from
                // 0, hence the +1 to get 1 to 12. Each value is cast to byte.
                this.year = (byte)(DateTime.calendar.get(Calendar.YEAR) - 2000);
                this.month = (byte)(DateTime.calendar.get(Calendar.MONTH) + 1);
                this.day = (byte)DateTime.calendar.get(Calendar.DAY_OF_MONTH);

                logger.warn("- Defaulting to current year : " + this.year);
                logger.warn("- Defaulting to current month: " + this.month);
                logger.warn("- Defaulting to current day  : " + this.day);
            }

            // provide default values for vendor-specific parameters
            if (this.bdmEraseDelay == (short)-1) {
                this.bdmEraseDelay = 80;
            }
            if (this.bdmRequestSeparationTime == (short)-1) {
                this.bdmRequestSeparationTime = 13;
            }
        }

        logger.trace("Leaving readInputParameters(...).");
        return currentJobStatus;
    } // readInputParameters(...) method

    /**
     * Creates the protocol parameter set that every later COMPARAM change in this class goes
     * through, loads the interface's current values, detects the firmware type and saves the
     * initial values. isPduApiUsed decides which COMPARAM names all later code uses. Every MCD
     * failure returns EXCEPTION_CAUGHT.
     */
    protected AbstractJob.JobStatus prepareProtocolParameterSet() {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDRequest      protocolParameterSetRequest = null;
        MCDRequestParameter     comParam = null;
        MCDValue    paramValue = null;
        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        try {
            protocolParameterSet = (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(1193); // protocol parameter set
        } catch (MCDException mcde) {
            logger.debug("Error creating ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            // Loading the interface values first makes the saved values below match the link's
            // actual settings.
            protocolParameterSet.fetchValuesFromInterface();
        } catch (MCDException mcde) {
            logger.debug("Error fetching COMPARAM values from interface!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            protocolParameterSetRequest = protocolParameterSet.getRequest();
        } catch (MCDException mcde) {
            logger.debug("Error getting request of ProtocolParameterSet!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        try {
            protocolParameters = protocolParameterSetRequest.getRequestParameters();
        } catch (MCDException mcde) {
            logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // determine used firmware type
        try {
            // the ISO 22900-2 COMPARAM CP_ModifyTiming only exists with PDU-API firmware
            comParam     = protocolParameters.getItemByName("CP_ModifyTiming");

            // A successful lookup counts as PDU-API firmware. Any MCDException in this block
            // counts as the other firmware, including one thrown while reading the value after
            // isPduApiUsed was already set, because the catch resets the flag.
            isPduApiUsed = true;
            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue   = comParam.getValue();
            modifyTiming = paramValue.getValueAsString();
            // Only the exact text Enabled enables modify timing; updateSessionTimings then leaves
            // the P2 values alone.
            if (modifyTiming.equals("Enabled")) {
                isModifyTimingEnabled = true;
            } else {
                isModifyTimingEnabled = false;
            }
        } catch (MCDException mcde) {
            isPduApiUsed = false;
            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

            // The transport block size is capped at 1012 bytes on the non-PDU path. The
            // explanation is logged only at INFO or more verbose.
            if (this.maximumBlockSizeTransportLayer > 1012) {
                if (logger.getLogLevel().compareTo(Logger.LogLevel.INFO) >= 0) {
                    logger.info(
                        "maximumBlockSizeTransportLayer ("+ this.maximumBlockSizeTransportLayer +
                            ") exceeds buffer limit of EDIC hardware with EIDBSS firmware ("+ 1012 +" bytes)!"
                    );
                    logger.info("Limiting maximumBlockSizeTransportLayer to "+ 1012 +" bytes.");
                }

                // hardware limitation of EDICs with EIDBSS firmware
                this.maximumBlockSizeTransportLayer = 1012;
            }
        }

        // save initial COMPARAM values
        logger.debug("Saving initial COMPARAM values.");
        try {
            if (isPduApiUsed) {
                // Step 0 switches on this byte value; 71 and 127 fit in a byte unchanged.
                diagnosticAddress = (byte)getProtocolParameterUint32(protocolParameterSet, "CP_CanPhysReqExtAddr");

                // The transmission time is the same fixed 150000 that updateSessionTimings uses.
                // The P3Min read from the interface is only logged before fixed values replace it.
                savedCanTransmissionTime = 150000;
                savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "CP_P3Min");
                logger.debug("P3Min: " + this.savedP3CanClientPhys);
                savedP3CanClientPhys = 155000;
                savedP3CanClientFunc = 160000;

                // Step 2 restores the saved repeat count after security access.
                // setResponseExpected restores the saved P2 whenever a response is expected again.
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
                savedStandTiminP2Serve        = getProtocolParameterUint32(protocolParameterSet, "CP_P2Max");
                savedExtenTiminP2Serve        = getProtocolParameterUint32(protocolParameterSet, "CP_P2Star");
            } else {
                // The non-PDU path reads the same quantities under its own COMPARAM names, plus
                // RequestTime.
                diagnosticAddress = (byte)getProtocolParameterUint32(protocolParameterSet, "DiagnosticAddress");

                savedCanTransmissionTime      = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
                savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
                savedStandTiminP2Serve        = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
                savedExtenTiminP2Serve        = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");

                savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
                savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");

                savedRequestTime = getProtocolParameterUint32(protocolParameterSet, "RequestTime");
            }
            logger.debug("CP_P2Max        : "+ savedStandTiminP2Serve);
            logger.debug("CP_P2Star       : "+ savedExtenTiminP2Serve);
        } catch (MCDException mcde) {
            logger.debug("Error saving initial COMPARAM values!");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");
        return currentJobStatus;
    } // prepareProtocolParameterSet() method

    /**
     * Writes the ECU's P2 and P2* values, given in ms, into the COMPARAMs, adding a transmission
     * allowance. On the PDU API the values are in µs, so 50 ms becomes 50*1000 + 150000 = 200000
     * µs, and nothing changes while modify timing is enabled. Without the PDU API the values stay
     * in ms and ComPar_CANTransTime is added: 50 with a transmission time of 10 gives 60. Values
     * are fetched first and read back only for logging.
     */
    protected AbstractJob.JobStatus updateSessionTimings(
            MCDProtocolParameterSet protocolParameterSet,
            long standTiminP2Serve,
            long exteTiminP2Serve) throws MCDException {
        AbstractJob.JobStatus  currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        int canTransmissionTime = 0;
        int p2CanServer         = 0;
        int p2StarCanServer     = 0;

        logger.trace("Entering updateSessionTimings(...).");

        // fetch protocol parameter values from interface
        try {
            protocolParameterSet.fetchValuesFromInterface();
        } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter values from interface.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // set new timings and log them
        if(this.isPduApiUsed) {
            if (this.isModifyTimingEnabled) {
                // leave timings untouched
            } else {
                // use EDIC-specific values
                canTransmissionTime = 150000;

                p2CanServer = (int)getProtocolParameterUint32(protocolParameterSet, "CP_P2Max");
                p2StarCanServer = (int)getProtocolParameterUint32(protocolParameterSet, "CP_P2Star");
                logger.debug("Setting P2_CAN_Server (CP_P2Max) from " + p2CanServer + " \u00B5s to " + ((standTiminP2Serve*1000) + canTransmissionTime) + " \u00B5s.");
                setProtocolParameterValue(protocolParameterSet, "CP_P2Max", (standTiminP2Serve*1000) + canTransmissionTime);
                logger.debug("Setting P2*_CAN_Server (CP_P2Star) from " + p2StarCanServer + " \u00B5s to " + ((exteTiminP2Serve*1000) + canTransmissionTime) + " \u00B5s.");
                setProtocolParameterValue(protocolParameterSet, "CP_P2Star", (exteTiminP2Serve*1000) + canTransmissionTime);
            }

            // logging
            p2CanServer = (int)getProtocolParameterUint32(protocolParameterSet, "CP_P2Max");
            p2StarCanServer = (int)getProtocolParameterUint32(protocolParameterSet, "CP_P2Star");
            logger.debug("P2_CAN_Server  (CP_P2Max)  is now set to " + p2CanServer + " \u00B5s.");
            logger.debug("P2*_CAN_Server (CP_P2Star) is now set to " + p2StarCanServer + " \u00B5s.");
        } else {
            // set timing values
            canTransmissionTime = (int)getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
            p2CanServer = (int)getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
            p2StarCanServer = (int)getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");

            logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (standTiminP2Serve + canTransmissionTime) + " ms.");
            setProtocolParameterValue(protocolParameterSet, "ResponseTimeout", standTiminP2Serve + canTransmissionTime);
            logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (exteTiminP2Serve + canTransmissionTime) + " ms.");
            setProtocolParameterValue(protocolParameterSet, "RC78ResponseTimeout", exteTiminP2Serve + canTransmissionTime);

            // logging
            p2CanServer = (int)getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
            p2StarCanServer = (int)getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
            logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
            logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
        }

        logger.trace("Leaving updateSessionTimings(...).");
        return currentJobStatus;
    } // updateSessionTimings() method

    /**
     * Executes a primitive synchronously and turns its errors and results into a job status,
     * repeating while the status is not NO_ERROR and attempts remain. maxNumberOfRepetitions
     * counts total attempts: 3 allows up to three sends, and 1 or less gives exactly one, because
     * the loop is a do-while. After the loop the last result is released, and the primitive is
     * removed when asked. A removal failure overrides the status with EXCEPTION_CAUGHT.
     */
    protected AbstractJob.JobStatus executeDiagComPrimitiveSync(
            MCDLogicalLink logicalLink,
            MCDDiagComPrimitive diagComPrimitive,
            int maxNumberOfRepetitions,
            boolean removeDiagComPrimitive
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResult    result = null;
        int       diagComPrimitiveType = -1;
        int       transmissionMode = -1;
        String diagComPrimitiveName = null;
        MCDValue requestPdu = null;
        String requestPduAsString = null;
        int       diagComPrimitiveState = -1;
        MCDErrors    errors = null;
        int          repetitions;
        logger.trace("Entering executeDiagComPrimitiveSync(...).");

        // get diagComPrimitive type
        try {
            // Type, transmission mode and name are read before sending. If any of them fails, the
            // method returns EXCEPTION_CAUGHT without sending, releasing or removing anything.
            diagComPrimitiveType = diagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

        // get diagComPrimitive transmission mode
        try {
            transmissionMode = diagComPrimitive.getDbObject().getTransmissionMode();
        } catch (MCDException mcde) {
            logger.debug("Error determining transmission mode of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));

        // determine diagComPrimitive name
        try {
            diagComPrimitiveName = diagComPrimitive.getDbObject().getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

        // Request PDUs are logged only for primitive types 1190 and 1198, and only when logging is
        // not OFF. A failure to read the PDU returns before anything is sent.
        if ((logger.getLogLevel().compareTo(Logger.LogLevel.OFF) > 0) &&
            ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198))
        ) {
            try {
                requestPdu = diagComPrimitive.getRequest().getPDU();

                // truncate the request PDU's hex dump to 256 characters to prevent log files from bloating
                requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
                if (requestPduAsString.length() > 256) {
                    requestPduAsString  = requestPduAsString.substring(0, 256);
                    requestPduAsString += " ... (truncated for logging)";
                }
                logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
                if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                    // The substring right-aligns the hex length in a three-character field. A
                    // 0x1F-byte PDU has two hex digits, so substring(0, 6) leaves one space before
                    // 1F; one digit gets two spaces, three digits none.
                    logger.busTrace(
                        getCurrentJobRuntimeAsString() +
                        " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()) +
                        Integer.toHexString(requestPdu.getBytefield().length).toUpperCase() +
                        "] " + vendorSpecific.pduValue2String(requestPdu)
                    );
                }
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        repetitions = maxNumberOfRepetitions;
        do {
            // Reset on every attempt so that a previous attempt's failure does not carry over.
            currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

            logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");
            try {
                // An MCDException from executeSync ends all attempts through break. result then
                // still holds the previous attempt's result, or null if there was none.
                repetitions--;
                result = diagComPrimitive.executeSync();

            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            // get and handle errors which occured during execution of the diagComPrimitive
            logger.debug("Getting errors.");
            try {
                errors = diagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            // A null error collection is logged but leaves the status at NO_ERROR.
            if (errors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                logger.debug("Handling errors.");
                currentJobStatus = handleErrors(errors);
            }

            if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
            }

            // get state of the diagComPrimitive after execution
            logger.debug("Determining state of diagComPrimitive.");
            try {
                diagComPrimitiveState = diagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }
            logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

            // In state 25089 the result is evaluated only when no errors were reported and the
            // type is neither 1201 nor 1202. State 25090 cancels the primitive and sets ERROR, so
            // another attempt follows if any remain. Any other state is logged, and the status
            // from handleErrors stands.
            switch (diagComPrimitiveState) {
                case 25089: {
                    if (
                        (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) &&
                        (diagComPrimitiveType != 1201) &&
                        (diagComPrimitiveType != 1202)
                    ) {
                        currentJobStatus = handleResult(diagComPrimitive, diagComPrimitiveType, result);
                        logger.debug("job status after handleResult(): " + currentJobStatus);

                        // Zeroing the counter ends the loop after this attempt.
                        if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) {
                            logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                            repetitions = 0;
                        }
                    }

                    break;
                }
                case 25090: {
                    try {
                        diagComPrimitive.cancel();
                    } catch (MCDException mcde) {
                        logger.debug("Error cancelling diagComPrimitive.");
                        logger.logThrowable(mcde);
                        currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        break;
                    }

                    currentJobStatus = AbstractJob.JobStatus.ERROR;

                    break;
                }
                default: {
                    logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);

                    break;
                }
            }
        }
        while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));

        // release result
        logger.debug("Releasing result.");
        try {
            // Releases the result of the final attempt. A release failure sets EXCEPTION_CAUGHT,
            // but removal is still attempted.
            job.releaseResult(result);
        } catch (MCDException mcde) {
            logger.debug("Error releasing result.");
            logger.logThrowable(mcde);
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Callers that reuse a primitive (CheckMemory, chunk transfers, stop and start) pass
        // false; one-off primitives pass true.
        if (removeDiagComPrimitive) {
            try {
                logicalLink.removeDiagComPrimitive(diagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    } // executeDiagComPrimitiveSync(...) method

    /**
     * Classifies a finished primitive's result. Timeouts are ignored when the positive response
     * was suppressed or no response was expected. Known interface error codes map to specific
     * statuses. Other errors count as no response from the target, except that code 49192 still
     * lets the responses decide. Error-free results go to handleResponses unless the result is
     * only a request. On the non-PDU path, an error while a response was expected restarts
     * communication.
     */
    protected AbstractJob.JobStatus handleResult(
            MCDDiagComPrimitive diagComPrimitive,
            int diagComPrimitiveType,
            MCDResult result
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDRequest  request = null;
        MCDRequestParameters requestParameters = null;
        boolean  resultHasError = false;
        logger.trace("Entering handleResult(...).");

        // Request parameters are fetched only for type 1198. For other types they stay null, and
        // the suppression checks below never use them, because each one first requires type 1198.
        if (diagComPrimitiveType == 1198) {
            // get request from diagComPrimitive
            try {
                request = diagComPrimitive.getRequest();
            } catch (MCDException mcde) {
                logger.debug("Error getting request from diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // get request parameters from request
            try {
                requestParameters = request.getRequestParameters();
            } catch (MCDException mcde) {
                logger.debug("Error getting request parameters from request.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // determine if result has an error
        try {
            resultHasError = result.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (resultHasError) {
            MCDError error = null;

            logger.debug("Result has error.");

            // get error from result
            try {
                error = result.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // The four accepted combinations are timeouts after a suppressed positive response:
            // three for the PDU API and one for the other firmware. The status stays NO_ERROR.
            if ((((diagComPrimitiveType == 1198) &&
                  isPduApiUsed &&
                  isPositiveResponseSuppressed(diagComPrimitiveType, requestParameters) &&
                  (error.getCode() == 53392) &&
                  (error.getVendorCode() == 259)) ||
                 ((diagComPrimitiveType == 1198) &&
                  isPduApiUsed &&
                  isPositiveResponseSuppressed(diagComPrimitiveType, requestParameters) &&
                  (error.getCode() == 53327) &&
                  (error.getVendorCode() == 5074)) ||
                 ((diagComPrimitiveType == 1198) &&
                  isPduApiUsed &&
                  isPositiveResponseSuppressed(diagComPrimitiveType, requestParameters) &&
                  (error.getCode() == 53315) &&
                  (error.getVendorCode() == 20480)) ||
                 ((diagComPrimitiveType == 1198) &&
                  !isPduApiUsed &&
                  isPositiveResponseSuppressed(diagComPrimitiveType, requestParameters) &&
                  (error.getCode() == 53327) &&
                  (error.getVendorCode() == 19)))) {
                // positive response to a physically addressed service has been suppressed
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if (!responseExpected &&
                       ((!isPduApiUsed &&
                         (error.getCode() == 53327) &&
                         (error.getVendorCode() == 19)) ||
                        (isPduApiUsed &&
                         (error.getCode() == 53392) &&
                         (error.getVendorCode() == 259)))) {
                // When no reply was expected, the plain timeout code of each firmware is not an
                // error. This is what lets sends made after setResponseExpected(false, ...)
                // succeed.
                logger.debug("Ignoring P2 timeout since no response has been expected.");
            } else if ((error.getCode() == 53327) && (error.getVendorCode() == 257)) {
                // Each of the statuses below differs from NO_ERROR, so executeDiagComPrimitiveSync
                // tries again while attempts remain. The only exception is WRONG_UBATT_DETECTED,
                // which cancels the remaining attempts.
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if (
                       (error.getCode() == 53327) &&
                       ((error.getVendorCode() == 17) ||
                        (error.getVendorCode() == 25) ||
                        (error.getVendorCode() == 26) ||
                        (error.getVendorCode() == 42) ||
                        (error.getVendorCode() == 47))
            ) {
                logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else if ((error.getCode() == 53327) && (error.getVendorCode() == 27)) {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if (
                       ((error.getCode() == 53327) && (error.getVendorCode() == 16)) ||
                       ((error.getCode() == 53315) && (error.getVendorCode() == 16))
            ) {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if (error.getCode() == 58644) {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else if (
                       (error.getCode() == 53327) &&
                       (((this.isPduApiUsed) && (error.getVendorCode() == 262)) ||
                        ((!this.isPduApiUsed) && (error.getVendorCode() == 13)))
            ) {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(error);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else {
                logger.logMcdError(error);

                // When a reply was expected, the current page, if any, is marked not flashed. Even
                // when none was expected, the checks below still set
                // NO_RESPONSE_FROM_TARGET_LOCATION unless the code is 49152.
                if (responseExpected) {
                    if (this.bdmCurrentFlashPage != -1) {
                        this.bdmPageSuccessfullyFlashed[(this.bdmCurrentFlashPage)] = false;
                    }
                    currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                }

                if (error.getCode() != 49152) {
                    // This PDU-API code pair marks a called job that returned no result. The
                    // status becomes ERROR and the job info shows that message.
                    if ((this.isPduApiUsed) && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
                        currentJobStatus = AbstractJob.JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else if (error.getCode() != 49192) {
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        String serviceShortName = null;
                        int resultType = -1;

                        MCDResponses responses = null;

                        // determine service SHORT-NAME
                        try {
                            serviceShortName = result.getServiceShortName();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining service SHORT-NAME of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }
                        logger.debug("Result for diagComPrimitive: " + serviceShortName);

                        // determine result type
                        try {
                            resultType = result.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }
                        logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

                        // omit evaluation of responses for MCDResultType.eREQUEST
                        if (resultType == 1793) {
                            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                        } else {
                            // get responses
                            try {
                                responses = result.getResponses();
                            } catch (MCDException mcde) {
                                logger.debug("Error getting responses from result.");
                                logger.logThrowable(mcde);
                                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                            }

                            // handle responses
                            currentJobStatus = handleResponses(diagComPrimitiveType, serviceShortName, request, requestParameters, responses);
                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }

            // The restart uses the stop and start primitives created in prepareJob, each with one
            // attempt, and keeps them on the link; their statuses are ignored. Code 49152 is the
            // one error that does not trigger a restart.
            if ((responseExpected) && !isPduApiUsed) {
                logger.debug("Restarting communication after timeout.");
                if (error.getCode() != 49152) {
                    executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
                    executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
                }
            }
        } else { // if (resultHasError)
            // Without an error, the responses decide the status.
            String serviceShortName = null;
            int resultType = -1;

            MCDResponses responses = null;

            // determine service SHORT-NAME
            try {
                serviceShortName = result.getServiceShortName();
            } catch (MCDException mcde) {
                logger.debug("Error determining service SHORT-NAME of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result for diagComPrimitive: " + serviceShortName);

            // determine result type
            try {
                resultType = result.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

            // omit evaluation of responses for MCDResultType.eREQUEST
            if (resultType == 1793) {
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
            } else {
                // get responses
                try {
                    responses = result.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                // handle responses
                currentJobStatus = handleResponses(diagComPrimitiveType, serviceShortName, request, requestParameters, responses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }

        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    } // handleResult(...) method

    /**
     * Starts from NO_RESPONSE_FROM_TARGET_LOCATION when a positive response is required, and from
     * NO_ERROR when it was suppressed and nothing arrived. Each response is handled, which also
     * logs it, but only a response whose location equals the link's key or its base-variant key
     * replaces the status. Responses from other locations only have their keys logged. When
     * several match, the last one decides.
     */
    protected AbstractJob.JobStatus handleResponses(
            int diagComPrimitiveType,
            String serviceShortName,
            MCDRequest request,
            MCDRequestParameters requestParameters,
            MCDResponses responses
    ) {
        AbstractJob.JobStatus     currentJobStatus = null;
        long             responseCount = 0;
        MCDResponse     response = null;
        AbstractJob.JobStatus     currentStatus = AbstractJob.JobStatus.NO_ERROR;
        logger.trace("Entering handleResponses(...).");

        try {
            responseCount = responses.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + responseCount);

        if (!isPositiveResponseSuppressed(diagComPrimitiveType, requestParameters)) {
            // a response is required
            currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
        } else if (responseCount == 0) {
            // no response received, but none has been expected
            currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        }

        // handle each response
        for (long responseIndex = 0; responseIndex < responseCount; responseIndex++) {
            try {
                response = responses.getItemByIndex(responseIndex);
            } catch (MCDException mcde) {
                logger.debug("Error getting response with index " + responseIndex + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            currentStatus = handleResponse(diagComPrimitiveType, serviceShortName, request, requestParameters, response);

            // only responses from the logical link's location are taken into account
            if ((responseLocationAccessKey.equals(this.dbLocationAccessKey)) ||
                (responseLocationAccessKey.equals(this.dbLocationAccessKeyBaseVariant))) {
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocation of response    : " + this.responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + this.dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + this.dbLocationAccessKey);
            }
        }

        logger.trace("Leaving handleResponses(...).");
        return currentJobStatus;
    } // handleResponses(...) method

    /**
     * Records the response's location key in responseLocationAccessKey, logs the response and
     * dispatches on its state. Service types 1190 and 1198 take the key from the response and
     * return ERROR when it is null. Job types 1192, 1197 and 1200 are credited to the link's own
     * location, so they always count in handleResponses.
     */
    protected AbstractJob.JobStatus handleResponse(
            int diagComPrimitiveType,
            String serviceShortName,
            MCDRequest request,
            MCDRequestParameters requestParameters,
            MCDResponse response
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey    accessKeyOfLocation = null;
        int responseState = -1;

        logger.trace("Entering handleResponse(...).");

        switch (diagComPrimitiveType) {
            case 1190:
            case 1198: {
                // get access key of location of response
                try {
                    accessKeyOfLocation = response.getAccessKeyOfLocation();
                } catch (MCDException mcde) {
                    logger.debug("Error determining access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                if (accessKeyOfLocation == null) {
                    logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                    return AbstractJob.JobStatus.ERROR;
                }

                try {
                    this.responseLocationAccessKey = accessKeyOfLocation.getString();
                } catch (MCDException mcde) {
                    logger.debug("Error getting string for access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                break;
            }
            case 1192:
            case 1197:
            case 1200: {
                responseLocationAccessKey = dbLocationAccessKey;
                break;
            }
            default:
                break;
        }

        logger.debug("DbLocation of response: " + this.responseLocationAccessKey);

        // log response PDU / bus trace
        {
            switch (diagComPrimitiveType) {
                case 1190:
                case 1198: {
                    try {
                        logger.debug("Response PDU: " + vendorSpecific.pduValue2String(response.getResponseMessage()));

                        // Same right-aligned length field as the request trace, with the arrow
                        // reversed.
                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            logger.busTrace(
                                getCurrentJobRuntimeAsString() +
                                    " <- [   ".substring(0, 8 - Integer.toHexString(response.getResponseMessage().getBytefield().length).length()) +
                                    Integer.toHexString(response.getResponseMessage().getBytefield().length).toUpperCase() +
                                    "] " + vendorSpecific.pduValue2String(response.getResponseMessage())
                            );
                        }
                    } catch (MCDException mcde) {
                        logger.debug("Error getting response message by getValueAsString().");
                        logger.logThrowable(mcde);
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }

                    break;
                }
                case 1200: {
                    // Job responses have no bus trace of their own. At TRACE level only a note
                    // naming the separate trace file is written.
                    if (serviceShortName.equals("SinglJob_SecurAcces")) {
                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            logger.busTrace("");
                            logger.busTrace("See MCD3_SecurAcces_*.asc for trace of SinglJob_SecurAcces.");
                            logger.busTrace("");
                        }
                    } else if (serviceShortName.equals("SinglJob_WriteFinge")) {
                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            logger.busTrace("");
                            logger.busTrace("See MCD3_WriteFinge_*.asc for trace of SinglJob_WriteFinge.");
                            logger.busTrace("");
                        }
                    } else {
                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            logger.busTrace("");
                            logger.busTrace("No trace available for SinglJob_SecurAcces - messages might be missing.");
                            logger.busTrace("");
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        // determine response state
        try {
            responseState = response.getState();
        } catch (MCDException mcde) {
            logger.debug("Error determining response state.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Any state other than positive or negative yields ERROR.
        switch (responseState) {
            case 26625: { // positive response
                currentJobStatus = handlePositiveResponse(diagComPrimitiveType, serviceShortName, requestParameters, response);
                break;
            }
            case 26626: { // negative response
                currentJobStatus = handleNegativeResponse(diagComPrimitiveType, serviceShortName, request, requestParameters, response);
                break;
            }
            default: {
                logger.error("Invalid MCDResponseState: " + responseState);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        }

        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    } // handleResponse(...) method

    /**
     * Services of types 1190 and 1198 are evaluated by their service ID, and job types 1192, 1197
     * and 1200 by handlePositiveJobResponse. Any other type counts as success.
     */
    protected AbstractJob.JobStatus handlePositiveResponse(
            int diagComPrimitiveType,
            String serviceShortName,
            MCDRequestParameters requestParameters,
            MCDResponse response
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        logger.trace("Entering handlePositiveResponse(...).");

        logger.debug("Response is positive.");

        switch (diagComPrimitiveType) {
            case 1190:
            case 1198: {
                currentJobStatus = handlePositiveServiceResponse(serviceShortName, requestParameters, response);

                break;
            }
            case 1192:
            case 1197: {
                currentJobStatus = handlePositiveJobResponse(serviceShortName, response);

                break;
            }
            case 1200: {
                currentJobStatus = handlePositiveJobResponse(serviceShortName, response);

                break;
            }
            default: {
                break;
            }
        }  // switch (diagComPrimitiveType)

        logger.trace("Leaving handlePositiveResponse(...).");
        return currentJobStatus;
    } // handlePositiveResponse(...) method

    /**
     * Derives the request service ID from the first response byte and dispatches to the session,
     * reset or routine handler. A response without database parameters is only warned about and
     * counts as success. An empty message, or a first byte without bit 0x40, gives
     * EXCEPTION_CAUGHT. Any other service ID gives ERROR.
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponse(
            String serviceShortName,
            MCDRequestParameters requestParameters,
            MCDResponse response
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long             numberOfResponseParameters = 0;
        byte[]  responseMessage = null;
        String responseMessageString = null;
        byte           responseServiceIdentifier = 0x00;
        byte           requestServiceIdentifier  = 0x00;

        logger.trace("Entering handlePositiveServiceResponse(...).");

        // get response message to determine the service id
        try {
            responseMessage       = response.getResponseMessage().getBytefield();
            responseMessageString = response.getResponseMessage().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting response message from response.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (responseMessage.length < 0x01) {
            logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        responseServiceIdentifier = responseMessage[0x00];

        // verify received SID is a PositiveResponseServiceIdentifier
        if (((responseServiceIdentifier & 0x40) & 0xFF) == 0x00) {
            logger.error(
                    "The extracted response service id (0x" +
                        Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() +
                        ") is not a positive response service identifier!"
            );
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        // Subtracting the positive-response offset gives the request ID that the switch compares
        // with 0x10, 0x11 and 0x31.
        requestServiceIdentifier = (byte)(responseServiceIdentifier - Others.POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET);

        // determine number of response parameters
        try {
            numberOfResponseParameters = response.getResponseParameters().getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (numberOfResponseParameters == 0) {
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        } else {
            switch (requestServiceIdentifier) {
                case 0x10: { // diagnosticSessionControl
                    currentJobStatus = handlePositiveResponseDiagnosticSessionControl(requestParameters, response);
                    break;
                }
                case 0x11: { // ecuReset
                    currentJobStatus = handlePositiveResponseEcuReset(requestParameters, response);
                    break;
                }
                case 0x31: { // routineControl
                    currentJobStatus = handlePositiveResponseRoutineControl(requestParameters, response);
                    break;
                }
                default: {
                    logger.debug("*** UNKNOWN service ***: " + serviceShortName);
                    currentJobStatus = AbstractJob.JobStatus.ERROR;

                    break;
                }
            } // switch (requestServiceIdentifier)
        }

        logger.trace("Leaving handlePositiveServiceResponse(...).");
        return currentJobStatus;
    } // handlePositiveServiceResponse(...) method

    /**
     * Accepts the session change only when the response names the requested session type, and then
     * adopts the P2 and P2* values in ms reported by the ECU through updateSessionTimings. If
     * either timing parameter cannot be read, the timings stay as they are and the response still
     * counts as success. A message longer than 6 bytes is only warned about.
     */
    protected AbstractJob.JobStatus handlePositiveResponseDiagnosticSessionControl(
        MCDRequestParameters requestParameters,
        MCDResponse response
    ) {
        AbstractJob.JobStatus  currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String diagnosticSessionTypeRequest  = null;
        String diagnosticSessionTypeResponse = null;
        MCDResponseParameters     responseParameters = null;
        long     p2CanServer = 0;
        long     p2StarCanServer = 0;
        byte[]   responseMessage = null;
        String responseMessageString = null;

        logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");

        // get request parameter diagnostic session type value
        try {
            diagnosticSessionTypeRequest = requestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // get response parameter diagnostic session type value
        try {
            diagnosticSessionTypeResponse = response.getResponseParameters().getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // determine if requested diagnostic session type is same as sessionType in response
        if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
            logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
            return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
        }

        // obtain response parameters
        try {
            responseParameters = response.getResponseParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // read P2 timings from response
        try {
            p2CanServer = responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error reading Param_StandTiminP2Serve from response.");
            logger.logThrowable(mcde);

            logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
            return AbstractJob.JobStatus.NO_ERROR;
        }
        logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");

        try {
            p2StarCanServer = responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error reading Param_ExtenTiminP2Serve from response.");
            logger.logThrowable(mcde);

            logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
            return AbstractJob.JobStatus.NO_ERROR;
        }
        logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");

        // On the non-PDU path P2* is capped at 65500 minus the saved transmission time. With a
        // transmission time of 20 ms, a reported 70000 becomes 65480, so the sum
        // updateSessionTimings writes stays at 65500 as long as the transmission time has not
        // changed.
        if ((!this.isPduApiUsed) && (p2StarCanServer > (65500 - this.savedCanTransmissionTime))) {
            // limit P2*_CAN_Server to the maximum timeout supported by the EIDBSS firmware
            logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (" + (65500 - this.savedCanTransmissionTime) + " ms)...");
            logger.warn("... limiting P2*_CAN_Server to maximum supported value.");

            p2StarCanServer = (int)(65500 - this.savedCanTransmissionTime);
            logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
        }

        // set session timings
        try {
            currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
        } catch (MCDException mcde) {
            logger.error("Error updating session timings.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
            return currentJobStatus;
        }

        // get response message to determine if response has additional response parameters
        try {
            responseMessage = response.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (responseMessage.length > 0x06) {
            // response message is longer than expected for session change service
            try {
                responseMessageString = response.getResponseMessage().getValueAsString();
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // log additional response parameters
            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving handlePositiveResponseDiagnosticSessionControl(...).");
        return currentJobStatus;
    } // handlePositiveResponseDiagnosticSessionControl(...) method

    /**
     * Only a request whose Param_RoutiIdent reads Check Programming Dependencies is evaluated, by
     * the CheckMemory checksum handler. Any other routine identifier text gives ERROR.
     */
    protected AbstractJob.JobStatus handlePositiveResponseRoutineControl(
        MCDRequestParameters requestParameters,
        MCDResponse response
    ) {
        AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String routineIdentifierRequest = null;
        MCDResponseParameters     responseParameters = null;

        logger.trace("Entering handlePositiveResponseRoutineControl(...).");

        // obtain response parameters
        try {
            responseParameters = response.getResponseParameters();
        } catch (MCDException mcde) {
            logger.error("Error getting response parameters from response.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // get request parameter routine identifier value
        try {
            routineIdentifierRequest = requestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        if (routineIdentifierRequest.equals("Check Programming Dependencies")) {
            currentJobStatus = handleRoutineStatusCheckMemory(requestParameters, response, responseParameters);
        } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handlePositiveResponseRoutineControl(...).");
        return currentJobStatus;
    } // handlePositiveResponseRoutineControl(...) method

    /**
     * Sets the responseExpected field, which handleResult uses to ignore timeouts, together with
     * the matching COMPARAMs. Without a reply, the PDU API limits P2 to requestDelay*1000 + 500 µs
     * (13 gives 13500) with no repeats, and the other path marks responses not required and sets
     * RequestTime. With a reply, the PDU API restores the saved P2 and allows 2 repeats, using
     * requestDelay only in the log. The field changes even if a COMPARAM update then throws.
     */
    protected void setResponseExpected(boolean responseExpected, int requestDelay) throws MCDException {
        logger.trace("Entering bdmSetResponseExpected(...).");

        this.responseExpected = responseExpected;

        try {
            if (!responseExpected) {
                if (isPduApiUsed) {
                    setProtocolParameterValue(protocolParameterSet, "CP_P2Max", requestDelay * 1000 + 500);
                    setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
                } else {
                    setProtocolParameterValue(protocolParameterSet, "ResponseRequired", "not required");
                    setProtocolParameterValue(protocolParameterSet, "RequestTime", requestDelay);
                }
            } else {
                if (isPduApiUsed) {
                    setProtocolParameterValue(protocolParameterSet, "CP_P2Max", this.savedStandTiminP2Serve);
                    setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 2L);
                } else {
                    setProtocolParameterValue(protocolParameterSet, "ResponseRequired", "required");
                    setProtocolParameterValue(protocolParameterSet, "RequestTime", requestDelay);
                }
            }
        } catch (MCDException mcde) {
            logger.error("Error updating COMPARAMs!");

            throw mcde;
        }

        logger.debug(
            "Set ResponseExpected to: "+ responseExpected +
            " - requestDelay = "+ requestDelay +" ms."
        );

        logger.trace("Leaving bdmSetResponseExpected(...).");

        return;
    }

    // ---------------------------------------- INIT ----------------------------------------

    protected AbstractJob.JobStatus readFlash(MCDDbFlashSession dbFlashSession) {
        // Loads the image from the first segment of the session's first data block. It splits the
        // image into 512-byte pages of 128 four-byte chunks padded with 0xFF, marks all-0xFF pages
        // as empty and divides the pages into partial checksum ranges. Unless a lookup fails, it
        // returns the jobStatus field as it stood on entry.
        AbstractJob.JobStatus  currentJobStatus = this.jobStatus;

        MCDDbFlashDataBlock dbFlashDataBlock = null;
        try {
            dbFlashDataBlock = dbFlashSession.getDbDataBlocks().getItemByIndex(0L);
        } catch (MCDException mcde) {
            logger.error("Error getting first (and only) DATABLOCK of SESSION.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // get binary data of first segment
        byte[] flashData = null;
        try {
            flashData = dbFlashDataBlock.getDbFlashSegments().getItemByIndex(0L).getBinaryData();
        } catch (MCDException mcde) {
            logger.error("Error getting binary data from DATABLOCK.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("got binary data - length = " + flashData.length);

        // determine number of flash pages (512 bytes each)
        bdmNumberOfFlashPages = (short)(flashData.length / 512);
        logger.debug("BDM_NUMBER_OF_FLASH_PAGES: "+ bdmNumberOfFlashPages);

        // a remainder occupies an additional page
        if (flashData.length % 512 != 0) {
            bdmNumberOfFlashPages++;
        }

        this.bdmPartialChecksumStartPages = new short[BDM.PARTIAL_CHECKSUMS];
        this.bdmPartialChecksumNumberOfPages = new byte[BDM.PARTIAL_CHECKSUMS];

        short numberOfFlashPagesToCheck = this.bdmNumberOfFlashPages;
        short tmpNumberOfFlashPages = this.bdmNumberOfFlashPages;

        // round the number of flash pages up so it can be split evenly among the partial checksums
        for (int i = 1; (byte)Math.pow(2.0, i) <= BDM.PARTIAL_CHECKSUMS; i++) {
            if (tmpNumberOfFlashPages % (byte)Math.pow(2.0, i) != 0) {
                tmpNumberOfFlashPages += (byte)Math.pow(2.0, i-1);
            }

            logger.debug("tmpNumberOfFlashPages: "+ tmpNumberOfFlashPages);
        }

        // Ranges are consecutive and nominally equal in size; the later ones receive whatever real
        // pages remain. Continuing the example with 175 pages and 4 ranges, the starts are 0, 44,
        // 88 and 132 and the counts 44, 44, 44 and 43.
        for (int i = 0; i < BDM.PARTIAL_CHECKSUMS; i++) {
            this.bdmPartialChecksumStartPages[i] = (short)(tmpNumberOfFlashPages / BDM.PARTIAL_CHECKSUMS * i);
            if (numberOfFlashPagesToCheck >= tmpNumberOfFlashPages / BDM.PARTIAL_CHECKSUMS) {
                this.bdmPartialChecksumNumberOfPages[i] = (byte)(tmpNumberOfFlashPages / BDM.PARTIAL_CHECKSUMS);
            } else {
                this.bdmPartialChecksumNumberOfPages[i] = (byte)numberOfFlashPagesToCheck;
            }

            logger.debug("this.bdmPartialChecksumNumberOfPages["+ i +"]: " + this.bdmPartialChecksumNumberOfPages[i]);

            numberOfFlashPagesToCheck -= this.bdmPartialChecksumNumberOfPages[i];
        }

        logger.debug("Number of partial checksums: "+ BDM.PARTIAL_CHECKSUMS);

        for (int i = 0; i < BDM.PARTIAL_CHECKSUMS; i++) {
            if (this.bdmPartialChecksumNumberOfPages[i] > 0) {
                logger.debug(
                    "Partial checksum "+ i +" " +
                    "checks pages "+ this.bdmPartialChecksumStartPages[i] +"-" +
                        (this.bdmPartialChecksumStartPages[i] + this.bdmPartialChecksumNumberOfPages[i] - 1)
                );
            }
        }

        // split flash data into pages of 128 TransferData requests with 4 bytes each
        int BDM_NUMBER_OF_TD_REQUESTS = 128;

        // Each page holds 128 chunks of 4 bytes, exactly 512 bytes, one chunk for each 4-byte
        // TransferData request.
        this.binaryData = new byte[this.bdmNumberOfFlashPages][BDM_NUMBER_OF_TD_REQUESTS][4];
        this.bdmFlashPageIsEmpty = new boolean[this.bdmNumberOfFlashPages];
        logger.debug("created binaryData.");

        for (int flashPageNumber=0; flashPageNumber<this.bdmNumberOfFlashPages; flashPageNumber++) {
            bdmFlashPageIsEmpty[flashPageNumber] = true;

            for (int currentAdiHalfWord = 0; currentAdiHalfWord < BDM_NUMBER_OF_TD_REQUESTS; currentAdiHalfWord++) {
                for (int currentByte = 0; currentByte < 4; currentByte++) {
                    // Example: page 2, chunk 3, byte 1 reads image byte 2*512 + 3*4 + 1 = 1037.
                    int flashDataIndex =
                        flashPageNumber*(4*BDM_NUMBER_OF_TD_REQUESTS) +
                        currentAdiHalfWord*4 +
                        currentByte;

                    // pad an incomplete last page with the erased value 0xFF
                    this.binaryData[flashPageNumber][currentAdiHalfWord][currentByte] =
                        (flashDataIndex < flashData.length) ? flashData[flashDataIndex] : (byte)0xFF;
                    if (this.binaryData[flashPageNumber][currentAdiHalfWord][currentByte] != (byte)0xFF) {
                        bdmFlashPageIsEmpty[flashPageNumber] = false;
                    }
                }
            }
        }

        logger.debug("filled binaryData.");

        // release references to the large arrays
        flashData = null;
        dbFlashDataBlock = null;

        logger.debug("split binary data.");

        return currentJobStatus;
    } // readFlash() method

    /**
     * Computes each page's expected checksum as the int sum of its 256 little-endian 16-bit words.
     * While walking the pages in order, it adds each page sum to the current partial range,
     * storing and resetting the running sum at each range's last page. This relies on readFlash
     * having made the ranges consecutive from page 0. The returned status is the jobStatus field
     * as it stood on entry.
     */
    protected AbstractJob.JobStatus calculateChecksums(byte[][][] flashData) {
        AbstractJob.JobStatus          currentJobStatus = this.jobStatus;
        int int_tmp_partial_crc = 0;
        this.bdmFlashPageChecksums = new int[this.bdmNumberOfFlashPages];
        this.bdmPartialChecksums   = new int[BDM.PARTIAL_CHECKSUMS];

        for (int currentFlashPage=0; currentFlashPage<this.bdmNumberOfFlashPages; currentFlashPage++) {
            this.bdmFlashPageChecksums[currentFlashPage] = 0x0000;

            // sum up the flash page as 16-bit little-endian words
            for (int currentAdiHalfWord = 0; currentAdiHalfWord < 128; currentAdiHalfWord++)
            {
                for (int currentByte = 0; currentByte < 4; currentByte++) {

                    // Example: chunk bytes 34 12 78 56 add 0x1234 + 0x5678 = 0x68AC. The masks
                    // keep each byte unsigned, so 0xFF adds 0xFF as a low byte or 0xFF00 as a high
                    // byte, never a negative value.
                    if (currentByte % 2 == 0) {
                        // low byte
                        this.bdmFlashPageChecksums[currentFlashPage] += (((int)flashData[currentFlashPage][currentAdiHalfWord][currentByte]) & 0x000000FF);
                    } else {
                        // high byte
                        this.bdmFlashPageChecksums[currentFlashPage] += (((int)flashData[currentFlashPage][currentAdiHalfWord][currentByte] << 8) & 0x0000FF00);
                    }
                }
            }

            int_tmp_partial_crc += this.bdmFlashPageChecksums[currentFlashPage];

            // store the partial checksum when its last page has been reached
            for (int currentPartialCheckSum=0; currentPartialCheckSum<BDM.PARTIAL_CHECKSUMS; currentPartialCheckSum++) {
                if (
                    (this.bdmPartialChecksumNumberOfPages[currentPartialCheckSum] > 0) &&
                    (currentFlashPage == this.bdmPartialChecksumStartPages[currentPartialCheckSum] + this.bdmPartialChecksumNumberOfPages[currentPartialCheckSum] - 1))
                {
                    this.bdmPartialChecksums[currentPartialCheckSum] = int_tmp_partial_crc;
                    logger.debug("bdmPartialChecksums["+ currentPartialCheckSum +"] = 0x"+ Long.toHexString(this.bdmPartialChecksums[currentPartialCheckSum]).toUpperCase());
                    int_tmp_partial_crc = 0x00;
                }
            }

        } // for (int currentFlashPage=0; currentFlashPage<this.bdmNumberOfFlashPages; currentFlashPage++)

        return currentJobStatus;
    } // calculateChecksums() method

    /**
     * Builds an AssignNAD service with optional fields. A null supplier or function text, or a
     * zero new address, leaves that parameter untouched. The function ID sits two structure levels
     * down, inside the first element of the outer structure. The caller executes the primitive and
     * removes it.
     */
    protected static MCDService assignNAD(
            MCDLogicalLink logicalLink,
            String linSupplierId,
            String linFunctionId,
            byte newNAD
    ) throws MCDException {
        MCDService assignNAD = null;

        assignNAD = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_AssigNAD");

        if (linSupplierId != null) {
            MCDRequestParameter param_linSupplierId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINSupplID");
            MCDValue linSupplierId2 = param_linSupplierId.createValue();
            linSupplierId2.setValueAsString(linSupplierId);
            param_linSupplierId.setValue(linSupplierId2);
        }

        if (linFunctionId != null) {
            MCDRequestParameter requestParamLinFunctionId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINFunctID");
            MCDRequestParameters outerStructParams        = requestParamLinFunctionId.getParameters();
            MCDRequestParameter outerStructParamLinFunctionId = outerStructParams.getItemByIndex(0L);
            MCDRequestParameters innerStructParams        = outerStructParamLinFunctionId.getParameters();
            MCDRequestParameter param_linFunctionId   = innerStructParams.getItemByName("Param_LINFunctID");
            MCDValue linFunctionId2           = param_linFunctionId.createValue();
            linFunctionId2.setValueAsString(linFunctionId);
            param_linFunctionId.setValue(linFunctionId2);
        }

        if (newNAD != (byte)0x00) {
            MCDRequestParameter param_newNAD = assignNAD.getRequest().getRequestParameters().getItemByName("Param_NewNAD");
            MCDValue newNAD2 = param_newNAD.createValue();
            newNAD2.setUint32((long)newNAD);

            param_newNAD.setValue(newNAD2);
        }

        return assignNAD;
    } // method assignNAD()

    /**
     * Adds 1024 to the page number: page 0 maps to 1024 and page 177 to 1201.
     */
    protected static final short getPageIndexByNumber(int flashPageNumber) {
        return (short)(1024 + flashPageNumber);
    } // getPageIndexByNumber(int flashPageNumber)

    /**
     * Creates a new erase primitive with its start index and page count parameters set. For the
     * ECU-name prefix special-cased in step 3, a count of 0 replaces the request with a fixed raw
     * PDU that is one byte longer when isMcd20002Interface is set. The caller executes and removes
     * the primitive.
     */
    protected MCDService routineControlEraseMemory(
        MCDLogicalLink logicalLink,
        short indexOfStartPage,
        byte numberOfPages
    ) throws MCDException {
        MCDService routineControl = null;

        routineControl = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_RoutiContrEraseMemor");

        setIndexOfStartPage(routineControl, indexOfStartPage);

        setNumberOfPages(routineControl, numberOfPages);
        // EV_BDMLear* variants get a raw PDU when no page count is given
        if ((numberOfPages == 0x00) && (dbEcuName.startsWith("EV_BDMLear"))) {
            MCDValue pdu = routineControl.getRequest().createValue();
            if(this.isMcd20002Interface) {
                pdu.setBytefield(new byte[] { (byte)0x31, (byte)0x01, (byte)0xff, (byte)0x00 });
            } else {
                pdu.setBytefield(new byte[] { (byte)0x01, (byte)0xff, (byte)0x00 });
            }
            routineControl.getRequest().enterPDU(pdu);
        }

        return routineControl;
    } // method routineControlEraseMemory()

    /**
     * Patches the start index into the shared erase buffer that prepareServices laid out. After
     * the optional SID come two constant bytes, then the index low and high in bytes 2 and 3, then
     * the page count in byte 4; 1024 is written as 00 04. Always returns NO_ERROR, and
     * setRequestPduHex logs its own failures.
     */
    protected AbstractJob.JobStatus routineControlEraseMemory(
        MCDRequest bdmRequestRoutineControlEraseMemory,
        MCDValue    bdmRequestRoutineControlEraseMemoryPduValue,
        byte[]      bdmRequestRoutineControlEraseMemoryPdu,
        short       pageIndexBase)
    {
        // The following 2 bytes form a 16 bit address value in little-endian order.
        bdmRequestRoutineControlEraseMemoryPdu[2 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)(pageIndexBase & 0x00FF);         // low
        bdmRequestRoutineControlEraseMemoryPdu[3 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)((pageIndexBase >> 8) & 0x00FF);    // high

        setRequestPduHex(bdmRequestRoutineControlEraseMemory, bdmRequestRoutineControlEraseMemoryPduValue, bdmRequestRoutineControlEraseMemoryPdu);

        return AbstractJob.JobStatus.NO_ERROR;
    } // routineControlEraseMemory()  method

    /**
     * Same patching for the download buffer: index low and high in the first two bytes after the
     * optional SID, followed by the constant byte set in prepareServices. Always returns NO_ERROR.
     */
    protected AbstractJob.JobStatus requestDownload(
        MCDRequest bdmRequestDownloadRequest,
        MCDValue    bdmRequestDownloadRequestPduValue,
        byte[]      bdmRequestDownloadRequestPdu,
        short       pageIndexBase
    ) {
        // The following 2 bytes form a 16 bit address value in little-endian order.
        bdmRequestDownloadRequestPdu[0 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)(pageIndexBase & 0x00FF);         // low
        bdmRequestDownloadRequestPdu[1 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)((pageIndexBase >> 8) & 0x00FF);    // high

        setRequestPduHex(bdmRequestDownloadRequest, bdmRequestDownloadRequestPduValue, bdmRequestDownloadRequestPdu);

        return AbstractJob.JobStatus.NO_ERROR;
    } // requestDownload()  method

    /**
     * Creates a fresh CheckMemory primitive for a range of pages, used by the partial checks in
     * step 17. The per-page check in step 16 reuses bdmCheckMemory instead.
     */
    protected static MCDService routineControlCheckMemory(MCDLogicalLink logicalLink, short indexOfStartPage, byte numberOfPages) throws MCDException {
        MCDService routineControl = null;

        routineControl = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_RoutiContrCheckMemor");

        setIndexOfStartPage(routineControl, indexOfStartPage);
        setNumberOfPages(routineControl, numberOfPages);

        return routineControl;
    } // method routineControlCheckMemory()

    /**
     * Copies one chunk behind the optional SID byte. The copy length is the buffer length minus
     * the SID bytes, which is 4, so the record must hold at least 4 bytes; every binaryData chunk
     * holds exactly that.
     */
    protected AbstractJob.JobStatus transferData(
            MCDRequest bdmRequestTransferDataRequest,
            MCDValue   bdmRequestTransferDataRequestPduValue,
            byte[]     bdmRequestTransferDataRequestPdu,
            byte []    pTransferRequestParameterRecord
    ) {
        System.arraycopy(
            pTransferRequestParameterRecord,
            0,
            bdmRequestTransferDataRequestPdu,
            0 + this.bdmNumberOfRequestSidBytesInRequestPdu,
            bdmRequestTransferDataRequestPdu.length - this.bdmNumberOfRequestSidBytesInRequestPdu
        );

        setRequestPduHex(bdmRequestTransferDataRequest, bdmRequestTransferDataRequestPduValue, bdmRequestTransferDataRequestPdu);

        return AbstractJob.JobStatus.NO_ERROR;
    } // transferData()

    /**
     * Sets Param_IndexOfStartPage through a new value object. Both the erase and the CheckMemory
     * builders use it.
     */
    protected static void setIndexOfStartPage(MCDService service, short indexOfStartPage) throws MCDException {
        MCDRequestParameter param_indexOfStartPage = service.getRequest().getRequestParameters().getItemByName("Param_IndexOfStartPage");
        MCDValue indexOfStartPage2 = param_indexOfStartPage.createValue();
        indexOfStartPage2.setUint32(indexOfStartPage);
        param_indexOfStartPage.setValue(indexOfStartPage2);
    } // method setIndexOfStartPage()


    /**
     * Reuses the cached parameter and value object of bdmCheckMemory, so step 16 changes only the
     * index from page to page.
     */
    protected static void setIndexOfStartPageCheckMemory(
            MCDRequestParameter bdmRequestParameterCheckMemoryIndexOfStartPage,
            MCDValue valueCheckMemoryIndexOfStartPage,
            short indexOfStartPage
    ) throws MCDException {
        valueCheckMemoryIndexOfStartPage.setUint32(indexOfStartPage);
        bdmRequestParameterCheckMemoryIndexOfStartPage.setValue(valueCheckMemoryIndexOfStartPage);
    } // method setIndexOfStartPageCheckMemory()

    /**
     * Sets Param_NumbeOfPages through a new value object. prepareServices fixes it to 1 on the
     * reusable CheckMemory.
     */
    protected static void setNumberOfPages(MCDService service, byte numberOfPages) throws MCDException {
        MCDRequestParameter param_numberOfPages = service.getRequest().getRequestParameters().getItemByName("Param_NumbeOfPages");

        MCDValue numberOfPages2 = param_numberOfPages.createValue();
        numberOfPages2.setUint32(numberOfPages);
        param_numberOfPages.setValue(numberOfPages2);
    } // method setNumberOfPages()

    /**
     * Puts a raw byte buffer into the value object and enters it as the request's PDU. If either
     * step fails, it logs the failure and returns EXCEPTION_CAUGHT.
     */
    protected AbstractJob.JobStatus setRequestPduHex(MCDRequest request, MCDValue requestPdu, byte[] requestPduHex) {
        try {
            requestPdu.setBytefield(requestPduHex);
        } catch (MCDException mcde) {
            logger.error("Error setting requestPdu into MCD value object.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            request.enterPDU(requestPdu);
        } catch (MCDException mcde) {
            logger.error("Error entering PDU into request.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        return AbstractJob.JobStatus.NO_ERROR;
    } // setRequestPduHex()


    /**
     * Compares the checksum the ECU returned in Param_Check with the expected one and updates the
     * page-loop state that steps 16 and 17 read.
     */
    protected AbstractJob.JobStatus handleRoutineStatusCheckMemory(
        MCDRequestParameters requestParameters,
        MCDResponse response,
        MCDResponseParameters responseParameters
    ) {
        AbstractJob.JobStatus  currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        short numberOfPages = 0x00;
        int calculatedChecksum = 0;
        byte[]  responseMessage = null;
        String responseMessageString = null;

        logger.trace("Entering bdmHandleRoutineStatusCheckMemory(...).");

        // A count of 1 for a page not yet verified (state 3) is a per-page check against
        // bdmCurrentFlashPage. Anything else, a one-page partial range included, is a partial
        // check against bdmCurrentPartialChecksum.
        try {
            numberOfPages = (short)requestParameters.getItemByName("Param_NumbeOfPages").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error getting number of pages of request (Param_NumbeOfPages).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            calculatedChecksum = (int)responseParameters.getItemByName("Param_Check").getValue().getUint32();
        } catch (MCDException mcde) {
            logger.error("Error getting checksum (Param_Check).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // single-page verification
        if ((numberOfPages == 1) && (this.bdmFlashPageState[(this.bdmCurrentFlashPage)] != 3)) {
            if (calculatedChecksum != this.bdmFlashPageChecksums[(this.bdmCurrentFlashPage)]) {
                logger.fatal(
                    "The checksum" +
                    " verification failed (expected: 0x"+
                    Integer.toHexString(this.bdmFlashPageChecksums[(this.bdmCurrentFlashPage)]).toUpperCase() +
                    " / received: 0x"+
                    Integer.toHexString(calculatedChecksum).toUpperCase() +
                    ")."
                );
                // A failed page keeps state 2 and stays current, so step 16 hands it back to step
                // 12 to be erased and written again. bdmNumberOfRepeatedPages counts these
                // retries; more than maximumNumberOfTransferDataRepetitions in a row on one page
                // end the job.
                this.bdmPageSuccessfullyFlashed[(this.bdmCurrentFlashPage)] = false;

                this.bdmNumberOfRepeatedPages++;
                this.numberOfTransferDataRepetitions++;
                if (this.numberOfTransferDataRepetitions > this.maximumNumberOfTransferDataRepetitions) {
                    logger.error("Aborting due to too many repetitions of flash page " + this.bdmCurrentFlashPage + "!");
                    currentJobStatus = AbstractJob.JobStatus.EXCEEDED_NUMBER_OF_REPETITIONS;
                }
            } else {
                logger.debug(
                    "The checksum" +
                    " verification succeeded (0x"+
                    Integer.toHexString(this.bdmFlashPageChecksums[(this.bdmCurrentFlashPage)]).toUpperCase() +
                    ")."
                );

                // A match marks the page verified, clears the retry counter and moves to the next
                // lower page. After page 0 the index becomes -1.
                this.bdmPageSuccessfullyFlashed[(this.bdmCurrentFlashPage)] = true;
                this.bdmFlashPageState[(this.bdmCurrentFlashPage)] = 3;
                this.numberOfTransferDataRepetitions = 0;
                this.bdmCurrentFlashPage--;
            }

            // Runs from about 5 to 95 and is also updated after a mismatch. With 178 pages, once
            // page 177 is verified (index 176) it is 2*90/178 + 5 = 6; after page 0 (index -1) it
            // is 179*90/178 + 5 = 95.
            setJobProgress(((this.bdmNumberOfFlashPages-this.bdmCurrentFlashPage)*90/(int)this.bdmNumberOfFlashPages)+5);
        } else {
            // verify partial checksum
            if (calculatedChecksum != this.bdmPartialChecksums[(this.bdmCurrentPartialChecksum)]) {
                logger.fatal(
                    "The partial checksum" +
                    " verification ("+ (this.bdmCurrentPartialChecksum+1) +"/"+
                    BDM.PARTIAL_CHECKSUMS +")" +
                    " failed (expected: 0x"+
                    Integer.toHexString(this.bdmPartialChecksums[(this.bdmCurrentPartialChecksum)]).toUpperCase() +
                    " / received: 0x"+
                    Integer.toHexString(calculatedChecksum) +
                    ")."
                );
                // A mismatch is reported only through the jobStatus field, which step 17 reads to
                // restart at step 10. The returned status stays NO_ERROR.
                jobStatus = AbstractJob.JobStatus.CHECKSUM_ERROR;
            } else {
                logger.debug(
                    "The partial checksum" +
                    " verification ("+ (this.bdmCurrentPartialChecksum+1) +"/"+ BDM.PARTIAL_CHECKSUMS +")" +
                    " succeeded (0x"+
                    Integer.toHexString(this.bdmPartialChecksums[(this.bdmCurrentPartialChecksum)]).toUpperCase() +
                    ")."
                );

                this.bdmCurrentPartialChecksum++;
            }
        }

        // check for additional response data
        try {
            responseMessage = response.getResponseMessage().getBytefield();
        } catch (MCDException mcde) {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A reply longer than 5 bytes is only logged as unexpected extra data.
        if (responseMessage.length > 0x05) {
            // response message is longer than expected for routine control
            try {
                responseMessageString = response.getResponseMessage().getValueAsString();
            } catch (MCDException mcde) {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.warn("Unexpected additional response parameters: " + responseMessageString);
        }

        logger.trace("Leaving bdmHandleRoutineStatusCheckMemory(...).");
        return currentJobStatus;
    } // handleRoutineStatusCheckMemory() method

    /**
     * Creates the four reusable primitives of the page loop and their raw PDU buffers, whose sizes
     * and offsets include the optional SID byte. bdmNumberOfRequestSidBytesInRequestPdu and
     * bdmNumberOfFlashPages must already be set in prepareJob; step 0 calls this once. Layouts:
     * erase is two constant bytes, index low and high, page count; download is index low and high,
     * then a constant; transfer is 4 data bytes.
     */
    protected AbstractJob.JobStatus prepareServices(
        MCDLogicalLink logicalLink
    ) throws MCDException {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

        // prepare routineControl service for erasing the flash memory
        this.bdmEraseMemory            = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_RoutiContrEraseMemor");
        this.bdmEraseMemoryRequest     = this.bdmEraseMemory.getRequest();
        this.bdmEraseMemoryRequestPduValue = this.bdmEraseMemoryRequest.getPDU();
        this.bdmEraseMemoryRequestPdu  = new byte[5 + this.bdmNumberOfRequestSidBytesInRequestPdu];
        if (this.isMcd20002Interface) {
            this.bdmEraseMemoryRequestPdu[0] = (byte)0x31;
        }
        this.bdmEraseMemoryRequestPdu[0 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)0xFF;
        this.bdmEraseMemoryRequestPdu[1 + this.bdmNumberOfRequestSidBytesInRequestPdu] = 0x00;
        // This initial page count is overwritten before every erase by step 11 or step 12.
        this.bdmEraseMemoryRequestPdu[4 + this.bdmNumberOfRequestSidBytesInRequestPdu] = (byte)this.bdmNumberOfFlashPages;

        // prepare requestDownload service for defining where to write the following flash data
        this.bdmRequestDownload = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_RequeDownl");
        this.bdmRequestDownloadRequest = this.bdmRequestDownload.getRequest();
        this.bdmRequestDownloadRequestPduValue = this.bdmRequestDownloadRequest.getPDU();
        this.bdmRequestDownloadRequestPdu = new byte[3 + this.bdmNumberOfRequestSidBytesInRequestPdu];
        if (this.isMcd20002Interface) {
            this.bdmRequestDownloadRequestPdu[0] = (byte)0x34;
        }
        this.bdmRequestDownloadRequestPdu[2 + this.bdmNumberOfRequestSidBytesInRequestPdu] = 0x01;

        // prepare transferData service for writing the flash data
        this.bdmTransferData = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_TransData");
        this.bdmTransferDataRequest = this.bdmTransferData.getRequest();
        this.bdmTransferDataRequestPduValue = this.bdmTransferDataRequest.getPDU();
        this.bdmTransferDataRequestPdu = new byte[4 + this.bdmNumberOfRequestSidBytesInRequestPdu];
        if (this.isMcd20002Interface) {
            this.bdmTransferDataRequestPdu[0] = (byte)0x36;
        }

        // prepare routineControl service for checking the flash memory
        this.bdmCheckMemory = (MCDService)logicalLink.createDiagComPrimitiveByName("DiagnServi_RoutiContrCheckMemor");
        this.bdmRequestParameterCheckMemoryIndexOfStartPage = this.bdmCheckMemory.getRequest().getRequestParameters().getItemByName("Param_IndexOfStartPage");
        this.bdmCheckMemoryIndexOfStartPageValue = this.bdmRequestParameterCheckMemoryIndexOfStartPage.getValue();
        // A page count of 1 on the reusable CheckMemory makes the checksum handler treat replies
        // from step 16 as one-page checks.
        setNumberOfPages(this.bdmCheckMemory, (byte)1);

        return currentJobStatus;
    } // prepareServices() method
}
