/*
 * Drives a UDS flash of one ECU through the job API. execute runs prepareJobGuarded,
 * executeJobLogicGuarded and finalizeJobGuarded in that order, and each guard turns any Throwable
 * into EXCEPTION_CAUGHT, so a failing phase still reaches finalization unless the call arguments
 * are null. Every request goes through executeDiagComPrimitiveSync, which passes the result down
 * through handleResult, handleResponses and handleResponse to one handler per reply. These
 * handlers write shared fields (the next chunk, the block sequence counter, the ECU block length
 * and the session timings), and the step machine in executeJobLogic reads them on its next pass.
 * prepareJob must finish first, because it fixes the firmware type, the saved COMPARAMs and the
 * communication primitives that the later methods rely on.
 */
package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDAccessKey;
import asam.d.MCDControlPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashSegments;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDParameter;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.constants.value.ResponseParameterValue;
import com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator;
import com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.impl.McdObjectManagerImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Calendar;

/**
 * The UDS flash job the D-server calls as SinglJob_FlashJobUDS with a flash session: it opens the
 * programming session, unlocks the ECU through SinglJob_SecurAcces, writes the update programming
 * fingerprint through SinglJob_WriteFinge and, for every data block of the session, erases the
 * memory, downloads each segment with RequestDownload / TransferData / RequestTransferExit and
 * checks the memory (a routine result other than correct ends the job with ERASE_ERROR or
 * CHECKSUM_ERROR); finally it resets the ECU, unless IPA_SupprECUReset is TRUE. A segment's memory
 * address is its source start address and its size its uncompressed size, coded with the format identifiers of the inputs
 * (DefaultValue.FlashJobUDS); EraseMemory and CheckMemory cover the segments of a data block.
 * MCD3_FlashJobBDM builds on its helpers.
 */
public class MCD3_FlashJobUDS
  extends AbstractSingleEcuJobImpl implements AbstractFlashJob {

    /**
     * Revision string that the public constructor hands to the superclass; subclasses pass their
     * own through the protected constructor.
     */
    private static final String REVISION = "1.0.20150608";

    /** required diagnostic communications for this job */
    protected static final String[] REQUIRED_DIAG_COMMS = {
        "DiagnServi_DiagnSessiContr",
        "DiagnServi_ECUResetHardReset",
        "DiagnServi_RequeDownl",
        "DiagnServi_RequeTransExit",
        "DiagnServi_RoutiContrCheckMemor",
        "DiagnServi_RoutiContrEraseMemor",
        "DiagnServi_TransData",
        "SinglJob_SecurAcces",
        "SinglJob_WriteFinge",
    };

    /**
     * These counters are shared by all instances and change only under the class lock in the
     * constructor, so every job gets a distinct, increasing instance number.
     */
    private static int instances = 0;
    private static int nextInstance = 0;
    /**
     * Sequential number of this job, 0 for the first instance created.
     */
    protected int instance;

    /** output parameters */
    protected String jobCompletionStatus = null;
    /**
     * finalizeJob compares this text with the success message to decide the final status, so it
     * must hold that message only once the whole flash sequence has succeeded.
     */
    protected String jobMessage = null;
    protected String jobResult = null;

    /** input parameters: format identifiers of EraseMemory, RequestDownload and CheckMemory */
    protected byte LFID_EM = DefaultValue.FlashJobUDS.ROUTINE_CONTROL_ERASE_MEMORY_LFID;
    /**
     * Format identifiers are the byte counts of the memory address and size fields. Inputs may
     * replace the defaults, and setFormatIdentifiersAddressAndSize multiplies them by 8 for the
     * MCD 2.00.02 interface.
     */
    protected byte AFID_EM = DefaultValue.FlashJobUDS.ROUTINE_CONTROL_ERASE_MEMORY_AFID;
    protected byte LFID_RD = DefaultValue.FlashJobUDS.REQUEST_DOWNLOAD_LFID;
    protected byte AFID_RD = DefaultValue.FlashJobUDS.REQUEST_DOWNLOAD_AFID;
    protected byte LFID_CM = DefaultValue.FlashJobUDS.ROUTINE_CONTROL_CHECK_MEMORY_LFID;
    protected byte AFID_CM = DefaultValue.FlashJobUDS.ROUTINE_CONTROL_CHECK_MEMORY_AFID;

    /** input parameters: transport layer buffer (at most 4095 bytes per TransferData request) and repetitions */
    protected long maximumBlockSizeTransportLayer = DefaultValue.FlashJobUDS.MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER;
    /**
     * Limit on repeated TransferData passes for one chunk in step 5; the count restarts at 0
     * whenever a chunk is acknowledged, so it bounds retries per chunk, not per segment.
     */
    protected int maximumNumberOfTransferDataRepetitions = DefaultValue.FlashJobUDS.MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS;

    /** input parameters: repair shop code and programming date of the fingerprint */
    protected int vwDeviceNumber = 0;
    /**
     * Read with getParameterValueUint32AsShort, so values above 32767 are rejected as input
     * errors.
     */
    protected short importerNumber = 0;
    protected int workshopNumber = 0;
    /**
     * Year counted from 2000, as readInputParameters computes it when the date is missing; each of
     * the three date bytes is at most 127.
     */
    protected byte year = 0;
    protected byte month = 0;
    protected byte day = 0;
    /**
     * Each flag records that the Param_ or IPA_ form of a value was seen. At the top level of
     * readInputParameters all three repair shop flags must be set, and if any date flag is unset
     * the whole date is replaced.
     */
    protected boolean isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet = false;
    protected boolean isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet = false;
    protected boolean isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet = false;
    protected boolean isInputParamProgrammingDateYearSet = false;
    protected boolean isInputParamProgrammingDateMonthSet = false;
    protected boolean isInputParamProgrammingDateDaySet = false;

    /** input parameters: IPA_OverrPropeFile (IPA_LogLevel applies also when a properties file configures the logger), IPA_SupprECUReset */
    protected boolean isPropertiesFileOverridden = false;
    /**
     * Filled from IPA_SupprECUReset with Boolean.valueOf, so only the text true, in any case,
     * suppresses the reset of step 8.
     */
    protected boolean isEcuResetSuppressed = false;

    /**
     * True when the interface reports CP_ModifyTiming as Enabled; updateSessionTimings then leaves
     * the PDU-API P2 COMPARAMs alone.
     */
    protected boolean isModifyTimingEnabled = false;

    /** COMPARAMs and the values saved at job start */
    protected MCDProtocolParameterSet protocolParameterSet = null;
    /**
     * Request parameters of protocolParameterSet, taken once in prepareProtocolParameterSet and
     * used there to probe CP_ModifyTiming.
     */
    protected MCDRequestParameters protocolParameters = null;
    /**
     * Repeat count read at job start; executeJobLogic restores it after running security access
     * with a count of 0.
     */
    protected long savedNumberOfErrorRepetitions = 0L;
    protected long savedStandTiminP2Serve = 0L;
    protected long savedExtenTiminP2Serve = 0L;
    protected long savedP3CanClientPhys = 0L;
    protected long savedP3CanClientFunc = 0L;
    /**
     * Added to every session timing in updateSessionTimings. It is fixed at 150000 for the
     * PDU-API, whose timings are in µs, and otherwise read from ComPar_CANTransTime.
     */
    protected long savedCanTransmissionTime = 0L;
    protected long savedRequestTime = 0L;

    /** the flash session and the state of the download */
    protected MCDDbFlashSession dbFlashSession = null;
    /**
     * The SinglJob_SecurAcces primitive of step 1; executeDiagComPrimitiveSync removes it from the
     * link after running it.
     */
    protected MCDDiagComPrimitive securityAccess = null;
    protected MCDService currentService = null;
    protected MCDControlPrimitive controlPrimitive = null;
    /**
     * The transfer chunks of the current data block: binaryData[segment][chunk] holds the record of
     * one TransferData request.
     */
    protected byte[][][] binaryData = null;
    /**
     * Index of the data block being flashed; step 7 advances it and uses it for the progress
     * value.
     */
    protected int currentDataBlock = 0;
    protected int currentSegment = 0;
    protected int currentDataChunk = 0;
    /**
     * Starts at 1 for each segment. It is stored as a byte and masked with 0xFF in transferData,
     * so the signed overflow from 127 to -128 still sends 128.
     */
    protected byte currentBlockSequenceCounter = 1;
    /** net data bytes per TransferData request, after service id and block sequence counter */
    protected long currentMaxNumberOfBlockLength = 0L;
    /**
     * Failed or unacknowledged TransferData passes for the current chunk; reset in step 4 and by
     * handlePositiveResponseTransferData.
     */
    protected int numberOfTransferDataRepetitions = 0;

    /**
     * Uses this class's own revision; subclasses call the protected constructor with theirs.
     */
    public MCD3_FlashJobUDS() {
      this(REVISION);
    }

    protected MCD3_FlashJobUDS(String pRevision) {
      super(pRevision);
      // the status the preparation starts from (MCD3_FlashJobBDM's readFlash and checksums return it)
      jobStatus = JobStatus.NO_ERROR;
      // The counters are static, so jobs constructed at the same time must update them under the
      // class lock to get distinct numbers.
      synchronized(MCD3_FlashJobUDS.class) {
        instance = nextInstance++;
        instances++;
      }
    }

    /**
     * Main entry point of the flash job: prepare, run the job logic if preparation succeeded,
     * then always finalize. Null call arguments throw instead of becoming a status.
     */
    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDFlashJob pFlashJob, MCDDbFlashSession pDbFlashSession) {
      logger.trace("Entering execute(...).");
      jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pFlashJob, pDbFlashSession);
      // Null arguments throw before finalizeJobGuarded, so finalization is skipped for such a
      // call.
      if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
        throw new NullPointerException("At least one of the call parameters of the job is null!");
      }
      // Any other preparation status skips the flash sequence but still reaches finalization,
      // which reports that status.
      if (jobStatus == JobStatus.NO_ERROR) {
        logger.debug("prepareJob successful - executing job logic...");
        jobCompletionStatus = executeJobLogicGuarded();
      }
      finalizeJobGuarded();
      logger.trace("Leaving execute(...).");
    }

    /**
     * A flash job needs its flash session, which a call as single ECU job does not carry, so this
     * ends like a call with null arguments.
     */
    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
      // prepareJob returns JOB_STARTED_WITH_NULL_ARGUMENTS for these nulls, so this call always
      // ends in the NullPointerException of the other execute.
      execute(pRequestParameters, pJobApi, pLogicalLink, (MCDFlashJob) null, (MCDDbFlashSession) null);
    }

    protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDFlashJob pFlashJob, MCDDbFlashSession pDbFlashSession) {
      JobStatus currentJobStatus = jobStatus;
      try {
        currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pFlashJob, pDbFlashSession);
      } catch (Throwable t) {
        logger.debug("Caught Throwable in prepareJob() method.");
        logger.logThrowable(t);
        // Any Throwable, including runtime errors from the MCD calls, ends preparation as
        // EXCEPTION_CAUGHT, which execute treats like any other failed preparation.
        currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
      }
      return currentJobStatus;
    }

    /**
     * Prepares the job as {@link com.evrirel.mcd.joblibrary2.jobs.impl.AbstractJobImpl} does, then
     * reads the inputs, checks the required DIAG-COMMs and saves the COMPARAMs.
     */
    protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDFlashJob pFlashJob, MCDDbFlashSession pDbFlashSession) {
      // Checked before anything is stored, so a null session or flash job leaves the instance
      // untouched.
      if ((pDbFlashSession == null) || (pFlashJob == null)) {
        return JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS;
      }
      dbFlashSession = pDbFlashSession;
      // The generic preparation runs first, and its failure status is returned unchanged before
      // any input is read.
      jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, (MCDJob) pFlashJob);
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }
      // Created only after the generic preparation, since it takes the logger, job API, link and
      // job fields; readSegment needs it to make flash segment iterators.
      mcdObjectManager = new McdObjectManagerImpl(logger, jobApi, logicalLink, job);

      // failure texts until executeJobLogic succeeds
      jobCompletionStatus = "Job aborted due to fatal errors";
      jobMessage = "Error during update programming";
      jobResult = "unknown Failure - Programming aborted";

      // A null wrapper name marks the top level, where the required repair shop code, the default
      // date and the log level are handled.
      jobStatus = readInputParameters(pRequestParameters, null);
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }
      // All nine DIAG-COMMs are checked up front, so a missing one stops the job before any
      // request reaches the ECU.
      jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }
      logger.debug("Preparing protocol parameter set.");
      // Must run before the block below, since it decides isPduApiUsed; it may also lower
      // maximumBlockSizeTransportLayer after the inputs were read.
      jobStatus = prepareProtocolParameterSet();
      if (jobStatus != JobStatus.NO_ERROR) {
        return jobStatus;
      }
      // Stop and start communication primitives exist only without the PDU-API; handleResult uses
      // them, under the same condition, to restart communication after a timeout.
      if (!isPduApiUsed) {
        logger.debug("Preparing global control primitives.");
        try {
          stopCommunication = stopCommunication(logicalLink);
          startCommunication = startCommunication(logicalLink);
        } catch (MCDException mcde) {
          logger.debug("Error creating MCDStop/StartCommunication.");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
      }
      // The priority is raised for the calling thread and is not restored by execute.
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      logger.trace("Leaving prepareJob(...).");
      return jobStatus;
    }

    protected String executeJobLogicGuarded() {
      String currentJobCompletionStatus = null;
      try {
        currentJobCompletionStatus = executeJobLogic();
      } catch (Throwable t) {
        logger.debug("Caught Throwable in executeJobLogic() method.");
        logger.logThrowable(t);
        // The status is set here because the caller only receives the completion text; jobMessage
        // still holds the failure text, so finalizeJob keeps the error.
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
        currentJobCompletionStatus = "Job aborted due to fatal errors";
      }
      return currentJobCompletionStatus;
    }

    /**
     * Runs the flash sequence as a numbered step machine. Steps 3 to 7 repeat per data block, and
     * steps 4 to 6 per segment of a data block. The loop ends after the reset or with the first
     * status other than NO_ERROR.
     */
    protected String executeJobLogic() throws MCDException {
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      // Steps 0 to 8 are the states; step 8 increments to 9, which ends the loop.
      final int FLASHJOB_STEPS = 9;
      int currentJobStep = 0;
      // Counted once. Steps 2 and 7 compare currentDataBlock against it, and step 7 divides by it
      // only after step 3 has run, so it is never 0 there.
      int numberOfDataBlocks = (int) dbFlashSession.getDbDataBlocks().getCount();
      MCDDbFlashSegments dbFlashSegments = null;

      // Progress runs 1, then 5 + 90 * blocks done / block count in step 7, then 99.
      setJobProgress(1L);
      while ((currentJobStep < FLASHJOB_STEPS) && (currentJobStatus == JobStatus.NO_ERROR)) {
        logger.debug("Current job step  : " + currentJobStep);
        logger.debug("Current job status: " + currentJobStatus);
        switch (currentJobStep) {
          case 0: // programming session
            currentService = diagnosticSessionControl(logicalLink, Boolean.FALSE, "Programming Session", false);
            // The session request may run up to 3 times; its positive reply also updates the P2
            // timings through handlePositiveResponseDiagnosticSessionControl.
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);
            currentJobStep++;
            break;
          case 1: // security access
            securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Bootloader", null);
            // Security access runs with the COMPARAM repeat count at 0 and a single attempt, and
            // the saved count is restored right after, whatever status it returned.
            setRepeatRequestCounter(0L);
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);
            setRepeatRequestCounter(savedNumberOfErrorRepetitions);
            currentJobStep++;
            break;
          case 2: // update programming fingerprint
            // The fingerprint carries the repair shop code and date that readInputParameters
            // collected.
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint(logicalLink, logger.getLogLevel(), "F15A update programming fingerprint"), 1, true);
            currentDataBlock = 0;
            // With no data blocks the job goes straight to the reset.
            currentJobStep = (numberOfDataBlocks > 0) ? 3 : 8;
            break;
          case 3: // erase the memory of the current data block
            dbFlashSegments = dbFlashSession.getDbDataBlocks().getItemByIndex(currentDataBlock).getDbFlashSegments();
            // One slot per segment: readSegment fills each slot in step 4 and step 6 clears it, so
            // only the current segment's chunks stay in memory.
            binaryData = new byte[(int) dbFlashSegments.getCount()][][];
            // EraseMemory covers the whole data block at once, from the start of the first segment
            // to the end of the last.
            currentService = routineControlMemory(logicalLink, "DiagnServi_RoutiContrEraseMemor", LFID_EM, AFID_EM, dbFlashSegments);
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
            currentSegment = 0;
            // A data block without segments skips the download steps but is still checked in step
            // 7.
            currentJobStep = (binaryData.length > 0) ? 4 : 7;
            break;
          case 4: // request download of the current segment
            // The segment is addressed by its source start address and sized by its uncompressed
            // size.
            currentService = requestDownload(logicalLink, null, null, LFID_RD, AFID_RD,
                dbFlashSegments.getItemByIndex(currentSegment).getSourceStartAddress(),
                dbFlashSegments.getItemByIndex(currentSegment).getUncompressedSize());
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
            // Chunks are cut only after a positive reply, because
            // handlePositiveResponseRequestDownload sets currentMaxNumberOfBlockLength, which
            // readSegment uses as the chunk size. On failure the loop ends before step 5 runs.
            if (currentJobStatus == JobStatus.NO_ERROR) {
              // the ECU's maximum block length is known now, so the segment can be cut into chunks
              currentJobStatus = readSegment(dbFlashSegments.getItemByIndex(currentSegment));
            }
            // Each segment's transfer starts at its first chunk, with block sequence counter 1 and
            // no repetitions.
            currentDataChunk = 0;
            currentBlockSequenceCounter = 1;
            numberOfTransferDataRepetitions = 0;
            currentJobStep++;
            break;
          case 5: // one TransferData request per pass; handlePositiveResponseTransferData moves on
            // Each pass sends one chunk; once all chunks are acknowledged, the step moves on to
            // the transfer exit.
            if (currentDataChunk < binaryData[currentSegment].length) {
              // A positive, matching reply advances currentDataChunk through
              // handlePositiveResponseTransferData, so an unchanged index means the chunk was not
              // acknowledged.
              int lastDataChunk = currentDataChunk;
              currentService = transferData(logicalLink, currentBlockSequenceCounter, binaryData[currentSegment][currentDataChunk]);
              currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
              // An error or an unacknowledged chunk counts as a repetition. Past the limit the job
              // ends, and a negative response also ends it at once. Any other status is turned
              // back into NO_ERROR, so the next pass resends the same chunk with the same counter.
              // For example, with a limit of 2, the third failure in a row for one chunk ends the
              // job.
              if ((currentJobStatus != JobStatus.NO_ERROR) || (currentDataChunk == lastDataChunk)) {
                numberOfTransferDataRepetitions++;
                if (numberOfTransferDataRepetitions > maximumNumberOfTransferDataRepetitions) {
                  logger.error("Aborting due to too many repetitions of TransferData!");
                  currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_REPETITIONS;
                } else if (currentJobStatus != JobStatus.NEGATIVE_RESPONSE) {
                  currentJobStatus = JobStatus.NO_ERROR;
                }
              }
              // Leaves the switch without changing the step, so the loop returns to step 5.
              break;
            }
            currentJobStep++;
            break;
          case 6: // request transfer exit, then the next segment or the memory check
            currentService = requestTransferExit(logicalLink);
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
            // Releases the segment's chunks. The transfer exit status is kept, so a failed exit
            // ends the loop before the next segment.
            binaryData[currentSegment] = null;
            currentSegment++;
            // More segments loop back to RequestDownload; after the last one the data block is
            // checked.
            currentJobStep = (currentSegment < binaryData.length) ? 4 : 7;
            break;
          case 7: // check the memory of the current data block, then the next data block or the reset
            // CheckMemory uses the same segment range as EraseMemory in step 3.
            currentService = routineControlMemory(logicalLink, "DiagnServi_RoutiContrCheckMemor", LFID_CM, AFID_CM, dbFlashSegments);
            currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
            currentDataBlock++;
            // Progress after each data block; with 3 blocks, for example, it reports 35, 65 and
            // 95.
            setJobProgress(5L + (90L * currentDataBlock) / numberOfDataBlocks);
            currentJobStep = (currentDataBlock < numberOfDataBlocks) ? 3 : 8;
            break;
          case 8: // hard reset, unless suppressed
            // The reset may run up to 3 times.
            if (!isEcuResetSuppressed) {
              currentService = ecuReset(logicalLink, Boolean.FALSE, "Hard Reset");
              currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);
            }
            currentJobStep++;
            break;
          default:
            break;
        }
      }

      logger.debug("Final job status: " + currentJobStatus);
      setJobProgress(99L);
      // The step status becomes the job status. The completion and message texts change only on
      // success; otherwise the failure texts from prepareJob remain.
      jobStatus = currentJobStatus;
      if (currentJobStatus == JobStatus.NO_ERROR) {
        jobCompletionStatus = "Job completed successfully";
        jobMessage = "Update programming finished successfully";
        jobResult = "Programming successful finished";
      }
      return jobCompletionStatus;
    }

    protected void finalizeJobGuarded() {
      try {
        finalizeJob();
      } catch (Throwable t) {
        logger.debug("Caught Throwable in finalizeJob() method.");
        logger.logThrowable(t);
        // A failure during finalization overrides the status decided so far.
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
      }
    }

    /**
     * The message decides success: any other message than the success text turns NO_ERROR into
     * ERROR. Then the final result is sent.
     */
    protected void finalizeJob() {
      logger.trace("Entering finalizeJob(...).");
      // Compared case-insensitively; a null message, as after an early preparation failure, simply
      // fails the comparison.
      if ("Update programming finished successfully".equalsIgnoreCase(jobMessage)) {
        jobStatus = JobStatus.NO_ERROR;
      } else if (jobStatus == JobStatus.NO_ERROR) {
        jobStatus = JobStatus.ERROR;
      }
      // Called after the status mapping so the generic finalization sees the final status; logging
      // is closed last.
      super.finalizeJob();
      finalizeLogging();
    }

    protected void finalizeLogging() {
      // Hands the job's runtime text to the logger's finalize call.
      logger.finalize(getCurrentJobRuntimeAsString());
    }

    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
      // The top-level form; the null wrapper name turns on the final checks.
      return readInputParameters(pRequestParameters, null);
    }

    /**
     * Reads top-level or nested job inputs; pWrappingParameterShortName is null at the top level
     * and names the structure in recursive calls. An unknown name ends the read with ERROR. At
     * the top level the repair shop code is required, a missing programming date becomes the
     * date of the run, and the log level of IPA_LogLevel applies unless a properties file
     * configures the logger and IPA_OverrPropeFile is not TRUE.
     */
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters, String pWrappingParameterShortName) {
      // Nested calls return their status here, and the loop stops after a structure whose nested
      // read failed.
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      long numberOfInputParameters = 0L;
      MCDRequestParameter inputParameter = null;
      String inputParameterName = null;
      int logLevel = 0;

      logger.trace("Entering readInputParameters(...).");
      try {
        // The count is read once, and a failure here ends the read before any value is taken.
        numberOfInputParameters = pRequestParameters.getCount();
      } catch (MCDException mcde) {
        logger.fatal("Error determining number of job input parameters.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      for (long i = 0; i < numberOfInputParameters; i++) {
        try {
          inputParameter = pRequestParameters.getItemByIndex(i);
          inputParameterName = inputParameter.getShortName();
        } catch (MCDException mcde) {
          logger.fatal("Error getting job input parameter with index " + i + ".");
          logger.logThrowable(mcde);
          return JobStatus.EXCEPTION_CAUGHT;
        }
        try {
          if (inputParameterName.equals("IPA_LogLevel")) {
            logLevel = getParameterValueUint32AsInteger(inputParameter);
          } else if (inputParameterName.equals("IPA_OverrPropeFile")) {
            // Boolean.valueOf gives true only for the text true, in any case; other text, such as
            // 1, gives false.
            isPropertiesFileOverridden = Boolean.valueOf(getParameterValueAsString(inputParameter));
          } else if (inputParameterName.equals("IPA_SupprECUReset")) {
            isEcuResetSuppressed = Boolean.valueOf(getParameterValueAsString(inputParameter));
          } else if (inputParameterName.equals("IPA_AddreAndLengtFormaIdent") || inputParameterName.equals("Param_AddreAndLengtFormaIdent")
              || inputParameterName.equals("IPA_RepaiShopCodeOrTesteSeriaNumbe") || inputParameterName.equals("IPA_ProgrDate")) {
            // Structured inputs recurse with their own name. The flags and fields they fill are
            // shared with the top-level call, so the final checks see values from any depth.
            currentJobStatus = readInputParameters(inputParameter.getParameters(), inputParameterName);
          } else if (inputParameterName.endsWith("Param_RoutiContrEraseMemorLengtFormaIdent") || inputParameterName.equals("IPA_RoutiContrEraseMemorLengtFormaIdent")) {
            // endsWith accepts the Param_ names with any prefix, while the IPA_ names must match
            // exactly. A value above 127 throws, which ends the read with EXCEPTION_CAUGHT.
            LFID_EM = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.endsWith("Param_RoutiContrEraseMemorAddreFormaIdent") || inputParameterName.equals("IPA_RoutiContrEraseMemorAddreFormaIdent")) {
            AFID_EM = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.endsWith("Param_RequeDownlLengtFormaIdent") || inputParameterName.equals("IPA_RequeDownlLengtFormaIdent")) {
            LFID_RD = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.endsWith("Param_RequeDownlAddreFormaIdent") || inputParameterName.equals("IPA_RequeDownlAddreFormaIdent")) {
            AFID_RD = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.endsWith("Param_RoutiContrCheckMemorLengtFormaIdent") || inputParameterName.equals("IPA_RoutiContrCheckMemorLengtFormaIdent")) {
            LFID_CM = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.endsWith("Param_RoutiContrCheckMemorAddreFormaIdent") || inputParameterName.equals("IPA_RoutiContrCheckMemorAddreFormaIdent")) {
            AFID_CM = getParameterValueUint32AsByte(inputParameter);
          } else if (inputParameterName.equals("IPA_MaximBuffeSizeTransLayer")) {
            // Taken as given here; prepareProtocolParameterSet later lowers it to 1012 without the
            // PDU-API.
            maximumBlockSizeTransportLayer = getParameterValueUint32(inputParameter);
          } else if (inputParameterName.equals("IPA_MaximNumbeOfTransDataRepet")) {
            // A value above Integer.MAX_VALUE throws and ends the read.
            maximumNumberOfTransferDataRepetitions = getParameterValueUint32AsInteger(inputParameter);
          } else if (inputParameterName.equals("Param_RepaiShopCodeOrTesteSeriaNumbe") || inputParameterName.equals("IPA_PFLEnabl")
              || inputParameterName.equals("IPA_KeepNormaCommuDisab") || inputParameterName.equals("IPA_UsePhysiAddreOnlyInPreAndPostSeque")) {
            // nop: the job has no partial flashing, no communication control and no functional addressing
          } else if (inputParameterName.equals("Param_VWDevicNumbe") || inputParameterName.equals("IPA_VWDevicNumbe")) {
            // nested Param_* values overwrite, IPA_* values only fill a value not yet set
            if (inputParameterName.startsWith("Param_") || !isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet) {
              // For example, IPA_VWDevicNumbe 5 followed by a nested Param_VWDevicNumbe 7 gives 7,
              // and the reverse order also keeps 7.
              vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);
              isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet = true;
            }
          } else if (inputParameterName.equals("Param_ImporNumbe") || inputParameterName.equals("IPA_ImporNumbe")) {
            if (inputParameterName.startsWith("Param_") || !isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet) {
              importerNumber = getParameterValueUint32AsShort(inputParameter);
              isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet = true;
            }
          } else if (inputParameterName.equals("Param_WorksNumbe") || inputParameterName.equals("IPA_WorksNumbe")) {
            if (inputParameterName.startsWith("Param_") || !isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet) {
              workshopNumber = getParameterValueUint32AsInteger(inputParameter);
              isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet = true;
            }
          } else if (inputParameterName.equals("Param_Year") || inputParameterName.equals("IPA_Year")) {
            if (inputParameterName.startsWith("Param_") || !isInputParamProgrammingDateYearSet) {
              year = getParameterValueUint32AsByte(inputParameter);
              isInputParamProgrammingDateYearSet = true;
            }
          } else if (inputParameterName.equals("Param_Month") || inputParameterName.equals("IPA_Month")) {
            if (inputParameterName.startsWith("Param_") || !isInputParamProgrammingDateMonthSet) {
              month = getParameterValueUint32AsByte(inputParameter);
              isInputParamProgrammingDateMonthSet = true;
            }
          } else if (inputParameterName.equals("Param_Day") || inputParameterName.equals("IPA_Day")) {
            if (inputParameterName.startsWith("Param_") || !isInputParamProgrammingDateDaySet) {
              day = getParameterValueUint32AsByte(inputParameter);
              isInputParamProgrammingDateDaySet = true;
            }
          } else {
            // Any name not listed stops the read at once with ERROR, so a database that adds an
            // input makes the job fail.
            logger.fatal("Unknown job input parameter: " + inputParameterName);
            return JobStatus.ERROR;
          }
        } catch (Exception e) {
          // Conversion limits and a null value both arrive here as exceptions and end the read
          // with EXCEPTION_CAUGHT.
          logger.fatal("Error getting value of job input parameter \"" + inputParameterName + "\".");
          logger.logThrowable(e);
          return JobStatus.EXCEPTION_CAUGHT;
        }
        if (currentJobStatus != JobStatus.NO_ERROR) {
          logger.fatal("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
          return currentJobStatus;
        }
      }

      // Only the outermost call checks completeness, after every nested structure has been read.
      if (pWrappingParameterShortName == null) {
        // The repair shop code has no default: if any of its three parts is missing, preparation
        // ends with ERROR.
        if (!isInputParamRepaiShopCodeOrTesteSeriaNumbeVwDeviceNumberSet || !isInputParamRepaiShopCodeOrTesteSeriaNumbeImporterNumberSet
            || !isInputParamRepaiShopCodeOrTesteSeriaNumbeWorkshopNumberSet) {
          logger.fatal("RepairShopCodeOrTesterSerialNumber has been set incompletely!");
          return JobStatus.ERROR;
        }
        // If any part of the date is missing, all three are replaced, including the parts that
        // were given. Calendar.MONTH counts from 0, hence the + 1, and YEAR less 2000 gives the
        // stored year.
        if (!isInputParamProgrammingDateYearSet || !isInputParamProgrammingDateMonthSet || !isInputParamProgrammingDateDaySet) {
          logger.warn("Programming date has been set incompletely - defaulting to the current date.");
          Calendar now = Calendar.getInstance();
          year = (byte) (now.get(Calendar.YEAR) - 2000);
          month = (byte) (now.get(Calendar.MONTH) + 1);
          day = (byte) now.get(Calendar.DAY_OF_MONTH);
        }
        // Offset bits are masked off before the level is looked up. The level is applied only when
        // it is above OFF and the properties file does not take precedence.
        Logger.LogLevel level = Logger.LogLevel.valueOf(logLevel & Logger.LogLevel.Offset.LOG_LEVEL_WITHOUT_OFFSETS);
        if (logger.isConfiguredByPropertiesFile() && !isPropertiesFileOverridden) {
          logger.debug("Ignoring IPA_LogLevel since logger has already been configured by properties file.");
        } else if (level.compareTo(Logger.LogLevel.OFF) > 0) {
          logger.init(dbEcuName, level);
        }
      }
      logger.trace("Leaving readInputParameters(...).");
      return currentJobStatus;
    }

    /**
     * Adds OPA_JobComplStatu, OPA_JobStatu (the job status code), OPA_JobMessa and OPA_JobResul.
     */
    protected JobStatus addOutputParameters(MCDResponse pResponse) {
      MCDValue value = null;
      try {
        // Every output parameter gets a fresh value, and the first failure stops the rest and
        // returns EXCEPTION_CAUGHT.
        value = jobApi.createValue(14);
        value.setValueAsString(jobCompletionStatus);
        pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").setValue(value);
        value = jobApi.createValue(11);
        // The status is sent as its numeric code.
        value.setUint32(jobStatus.intValue());
        pResponse.getResponseParameters().getItemByName("OPA_JobStatu").setValue(value);
        value = jobApi.createValue(14);
        value.setValueAsString(jobMessage);
        pResponse.getResponseParameters().getItemByName("OPA_JobMessa").setValue(value);
        value = jobApi.createValue(14);
        value.setValueAsString(jobResult);
        pResponse.getResponseParameters().getItemByName("OPA_JobResul").setValue(value);
      } catch (Exception e) {
        logger.fatal("Error setting job output parameters.");
        logger.logThrowable(e);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      return JobStatus.NO_ERROR;
    }

    /**
     * Creates the protocol parameter set, decides the firmware type by CP_ModifyTiming and saves
     * the COMPARAM values that the job changes.
     */
    protected JobStatus prepareProtocolParameterSet() {
      logger.trace("Entering prepareProtocolParameterSet(...).");
      try {
        // The protocol parameter set is created by its type and filled with the interface's
        // current values before any COMPARAM is read.
        protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
        protocolParameterSet.fetchValuesFromInterface();
        protocolParameters = protocolParameterSet.getRequest().getRequestParameters();
      } catch (MCDException mcde) {
        logger.debug("Error creating ProtocolParameterSet!");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        // Reading CP_ModifyTiming decides the firmware: success selects the PDU-API, and any
        // MCDException while reading it selects the other branch.
        isModifyTimingEnabled = protocolParameters.getItemByName("CP_ModifyTiming").getValue().getValueAsString().equals("Enabled");
        isPduApiUsed = true;
        logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
      } catch (MCDException mcde) {
        isPduApiUsed = false;
        logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
        // hardware limitation of EDICs with EIDBSS firmware
        if (maximumBlockSizeTransportLayer > 1012) {
          // The limit is applied after the inputs were read, so a larger
          // IPA_MaximBuffeSizeTransLayer is cut to 1012.
          maximumBlockSizeTransportLayer = 1012;
        }
      }
      try {
        if (isPduApiUsed) {
          // The same quantities have different COMPARAM names per firmware. All reads go through
          // getProtocolParameterValue, which fetches each value from the interface first.
          savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
          savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "CP_P2Max");
          savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "CP_P2Star");
          // No CAN transmission time is read for the PDU-API; the fixed value is in µs, like the
          // PDU-API timings it is added to.
          savedCanTransmissionTime = 150000;
        } else {
          savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
          savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
          savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
          savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
        }
      } catch (MCDException mcde) {
        logger.debug("Error saving initial COMPARAM values!");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.trace("Leaving prepareProtocolParameterSet(...).");
      return JobStatus.NO_ERROR;
    }

    /**
     * Applies P2 and P2* (ms) from a session change reply, plus the CAN transmission time; the
     * PDU-API COMPARAMs take µs and stay untouched while CP_ModifyTiming is enabled.
     */
    protected JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) throws MCDException {
      logger.trace("Entering updateSessionTimings(...).");
      if (isPduApiUsed) {
        if (!isModifyTimingEnabled) {
          // For example, a P2 of 50 ms gives 50 * 1000 + 150000 = 200000 µs. Each
          // setProtocolParameterValue call executes the parameter set, so each value reaches the
          // interface at once.
          setProtocolParameterValue(pProtocolParameterSet, "CP_P2Max", (pStandTiminP2Serve * 1000) + savedCanTransmissionTime);
          setProtocolParameterValue(pProtocolParameterSet, "CP_P2Star", (pExtenTiminP2Serve * 1000) + savedCanTransmissionTime);
        }
      } else {
        // Without the PDU-API the reply's ms values are used unscaled, plus the CAN transmission
        // time read at start.
        setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + savedCanTransmissionTime);
        setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + savedCanTransmissionTime);
      }
      logger.trace("Leaving updateSessionTimings(...).");
      return JobStatus.NO_ERROR;
    }

    protected void setRepeatRequestCounter(long pNumberOfRepetitions) throws MCDException {
      if (isPduApiUsed) {
        // Each call executes the protocol parameter set, so the new count applies to the next
        // request.
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      } else {
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
      logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
    }

    protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
      // Type 1201 here, and 1202 below, are the types that executeDiagComPrimitiveSync exempts
      // from result handling.
      return (MCDStartCommunication) pLogicalLink.createDiagComPrimitiveByType(1201);
    }

    protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
      return (MCDStopCommunication) pLogicalLink.createDiagComPrimitiveByType(1202);
    }

    protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) throws MCDException {
      try {
        // Creation failures set EXCEPTION_CAUGHT and are rethrown, so inside executeJobLogic they
        // end the flash sequence through executeJobLogicGuarded.
        return (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
      } catch (MCDException mcde) {
        logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
        logger.logThrowable(mcde);
        jobStatus = JobStatus.EXCEPTION_CAUGHT;
        throw mcde;
      }
    }

    protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDiagnosticSessionType, boolean pUseFunctionalAddressing) throws MCDException {
      // The FUNCT variant is chosen for functional addressing; the flash sequence only uses the
      // plain one.
      MCDService diagnosticSessionControl = createService(pLogicalLink, pUseFunctionalAddressing ? "DiagnServi_DiagnSessiContrFUNCT" : "DiagnServi_DiagnSessiContr");
      setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
      // The session type is passed as text; handlePositiveResponseDiagnosticSessionControl
      // compares the reply with this same text.
      setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
      return diagnosticSessionControl;
    }

    /**
     * Creates SinglJob_SecurAcces; the algorithm is set only when given, otherwise the job's
     * default stays.
     */
    protected MCDSingleEcuJob securityAccess(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pSecurityMethod, byte[] pSecurityAlgorithm) throws MCDException {
      MCDSingleEcuJob securityAccessTmp = (MCDSingleEcuJob) pLogicalLink.createDiagComPrimitiveByName("SinglJob_SecurAcces");
      // The called job receives this job's log level as a number.
      setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel.intValue());
      setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);
      if (pSecurityAlgorithm != null) {
        setRequestParameterBytefield(securityAccessTmp, "IPA_SecurAlgor", pSecurityAlgorithm);
      }
      return securityAccessTmp;
    }

    protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, Logger.LogLevel pLogLevel, String pFingerprintType) throws MCDException {
      MCDSingleEcuJob writeFingerprintTmp = (MCDSingleEcuJob) pLogicalLink.createDiagComPrimitiveByName("SinglJob_WriteFinge");
      setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel.intValue());
      setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
      // These are the values collected by readInputParameters. Each was read from a uint32 and is
      // at most the positive maximum of its type, so widening to long keeps it unchanged.
      setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", vwDeviceNumber);
      setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", importerNumber);
      setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", workshopNumber);
      setRequestParameterUint32(writeFingerprintTmp, "Param_Year", year);
      setRequestParameterUint32(writeFingerprintTmp, "Param_Month", month);
      setRequestParameterUint32(writeFingerprintTmp, "Param_Day", day);
      return writeFingerprintTmp;
    }

    /**
     * Creates EraseMemory or CheckMemory for the memory range of a data block: from the start of
     * its first segment to the end of its last segment.
     */
    protected MCDService routineControlMemory(MCDLogicalLink pLogicalLink, String pServiceShortName, byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, MCDDbFlashSegments pDbFlashSegments) throws MCDException {
      MCDService routineControl = createService(pLogicalLink, pServiceShortName);
      // With no segments, no format identifiers, address or size are set.
      long count = pDbFlashSegments.getCount();
      if (count > 0) {
        long startAddress = pDbFlashSegments.getItemByIndex(0).getSourceStartAddress();
        long endAddress = pDbFlashSegments.getItemByIndex(count - 1).getSourceEndAddress();
        // The end address is inclusive: a block from 0x1000 to 0x1FFF gives a size of 0x1000
        // bytes.
        setFormatIdentifiersAddressAndSize(routineControl, pLengthFormatIdentifier, pAddressFormatIdentifier, startAddress, endAddress - startAddress + 1);
      }
      return routineControl;
    }

    protected MCDService requestDownload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod, byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
      MCDService requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
      // Compression and encryption are set only when given; the flash sequence passes null for
      // both.
      if (pCompressionMethod != null) {
        setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
      }
      if (pEncryptionMethod != null) {
        setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
      }
      setFormatIdentifiersAddressAndSize(requestDownload, pLengthFormatIdentifier, pAddressFormatIdentifier, pMemoryAddress, pMemorySize);
      return requestDownload;
    }

    /**
     * The MCD 2.00.02 interface takes the format identifiers in bits; address and size are
     * always encoded with the byte counts, and a count of 0 leaves them unset.
     */
    protected void setFormatIdentifiersAddressAndSize(MCDService pService, byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
      // For example, an address identifier of 4 is sent as 32 on the MCD 2.00.02 interface and as
      // 4 otherwise, while Param_MemorAddre still gets 4 bytes.
      int factor = isMcd20002Interface ? 8 : 1;
      setRequestParameterUint32(pService, "Param_LengtFormaIdent", (byte) (pLengthFormatIdentifier * factor));
      setRequestParameterUint32(pService, "Param_AddreFormaIdent", (byte) (pAddressFormatIdentifier * factor));
      // An identifier of 0 sends no address or size field.
      if (pAddressFormatIdentifier > 0) {
        setRequestParameterBytefield(pService, "Param_MemorAddre", Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
      }
      if (pLengthFormatIdentifier > 0) {
        setRequestParameterBytefield(pService, "Param_MemorSize", Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
      }
    }

    protected MCDService transferData(MCDLogicalLink pLogicalLink, byte pBlockSequenceCounter, byte[] pTransferRequestParameterRecord) throws MCDException {
      MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");
      // The mask turns a negative byte counter into a value from 128 to 255.
      setRequestParameterUint32(transferData, "Param_BlockSequeCount", pBlockSequenceCounter & 0x0FF);
      setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
      return transferData;
    }

    protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
      return createService(pLogicalLink, "DiagnServi_RequeTransExit");
    }

    protected MCDService ecuReset(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pResetType) throws MCDException {
      // Only these three reset types are known; anything else throws IllegalArgumentException.
      if (pResetType.equals("Hard Reset")) {
        return createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
      } else if (pResetType.equals("Key Off On Reset")) {
        return createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
      } else if (pResetType.equals("Soft Reset")) {
        return createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
      }
      throw new IllegalArgumentException("Invalid resetType.");
    }

    protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
      // The bit goes into the request as TRUE or FALSE; with the MCD 3.00 interface, a TRUE value
      // is also passed to vendorSpecific.
      setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
      if ((pValue == Boolean.TRUE) && isMcd300Interface) {
        vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
      }
    }

    protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord) throws MCDException {
      setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
    }

    protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws MCDException {
      // Each setter creates the value from the parameter itself, so the value matches that
      // parameter's type.
      MCDRequestParameter requestParameter = pDiagComPrimitive.getRequest().getRequestParameters().getItemByName(pRequestParameterName);
      MCDValue value = requestParameter.createValue();
      value.setUint32(pValue);
      requestParameter.setValue(value);
    }

    protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
      MCDRequestParameter requestParameter = pDiagComPrimitive.getRequest().getRequestParameters().getItemByName(pRequestParameterName);
      MCDValue value = requestParameter.createValue();
      value.setValueAsString(pValue);
      requestParameter.setValue(value);
    }

    protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue) throws MCDException {
      MCDRequestParameter requestParameter = pDiagComPrimitive.getRequest().getRequestParameters().getItemByName(pRequestParameterName);
      MCDValue value = requestParameter.createValue();
      value.setBytefield(pValue);
      requestParameter.setValue(value);
    }

    /**
     * Cuts the binary data of a segment into TransferData records of the ECU's maximum block
     * length, at most the transport layer buffer less service id and block sequence counter.
     */
    protected JobStatus readSegment(MCDDbFlashSegment pDbFlashSegment) throws MCDException {
      // For example, an ECU block length of 4093 with a 1012-byte buffer gives chunks of 1010; the
      // 2 bytes left over are the service id and the block sequence counter.
      long chunkSize = Math.min(currentMaxNumberOfBlockLength, maximumBlockSizeTransportLayer - 2);
      // The iterator is managed by mcdObjectManager and removed again once all chunks are copied.
      FlashSegmentIterator iterator = mcdObjectManager.createManagedFlashSegmentIterator(logger, this, jobApi, pDbFlashSegment, chunkSize, !isMcd300Interface);
      java.util.List<byte[]> chunks = new java.util.ArrayList<byte[]>();

      iterator.initialize();
      if (iterator.hasNextBinaryDataChunk()) {
        // Chunks are cloned, so binaryData keeps its own arrays after the iterator is removed.
        chunks.add(iterator.getFirstBinaryDataChunk().clone());
        while (iterator.hasNextBinaryDataChunk()) {
          chunks.add(iterator.getNextBinaryDataChunk().clone());
        }
      }
      mcdObjectManager.removeManagedFlashSegmentIterator(iterator);
      // A segment without data leaves an empty array, which step 5 passes straight through to the
      // transfer exit.
      binaryData[currentSegment] = chunks.toArray(new byte[chunks.size()][]);
      logger.debug("Segment " + currentSegment + " of data block " + currentDataBlock + ": " + binaryData[currentSegment].length + " TransferData requests of up to " + chunkSize + " bytes.");
      return JobStatus.NO_ERROR;
    }

    /**
     * (Helper) Executes an MCDDiagComPrimitive synchronously, repeating it while the status is not
     * NO_ERROR and repetitions remain, and returns the status of the last run.
     */
    protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      MCDResult result = null;
      int diagComPrimitiveType = -1;
      int diagComPrimitiveState = -1;
      // The primitive runs at least once: 3 allows up to 3 runs, while 1 or 0 allows a single run.
      int repetitions = pMaxNumberOfRepetitions;

      logger.trace("Entering executeDiagComPrimitiveSync(...).");
      // A null primitive returns ERROR before anything is sent, and nothing is released or
      // removed.
      if (pDiagComPrimitive == null) {
        return JobStatus.ERROR;
      }
      try {
        diagComPrimitiveType = pDiagComPrimitive.getObjectType();
        logger.debug("Executing diagComPrimitive '" + pDiagComPrimitive.getDbObject().getShortName() + "' of type " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType) + ".");
      } catch (MCDException mcde) {
        logger.debug("Error determining type of diagComPrimitive.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      do {
        repetitions--;
        try {
          result = pDiagComPrimitive.executeSync();
          MCDErrors errors = pDiagComPrimitive.getErrors();
          // Errors are only logged here; the status then comes from the result in the state
          // handling below.
          currentJobStatus = (errors == null) ? JobStatus.NO_ERROR : handleErrors(errors);
          diagComPrimitiveState = pDiagComPrimitive.getState();
        } catch (MCDException mcde) {
          logger.debug("Error executing diagComPrimitive.");
          logger.logThrowable(mcde);
          currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
          // An exception ends the attempts at once, with no further repetitions.
          break;
        }
        switch (diagComPrimitiveState) {
          // In state 25089 the result is evaluated, except for the two communication primitive
          // types.
          case 25089:
            // handle result (not for start/stop communication primitives)
            if ((currentJobStatus == JobStatus.NO_ERROR) && (diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
              currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
              logger.debug("job status after handleResult(): " + currentJobStatus);
              // WRONG_UBATT_DETECTED ends the repetitions at once.
              if (currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
                repetitions = 0;
              }
            }
            break;
          // In state 25090 the primitive is cancelled, and the attempt counts as ERROR.
          case 25090:
            try {
              pDiagComPrimitive.cancel();
              currentJobStatus = JobStatus.ERROR;
            } catch (MCDException mcde) {
              logger.logThrowable(mcde);
              currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
            }
            break;
          default:
            // Any other state keeps the status so far and only logs it.
            logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
        }
      } while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));

      try {
        // Only the last run's result is released. The flash sequence's primitives are removed from
        // the link, while the stop and start communication primitives are kept for reuse.
        job.releaseResult(result);
        if (pRemoveDiagComPrimitive) {
          pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
        }
      } catch (MCDException mcde) {
        logger.debug("Error releasing result or removing diagComPrimitive from logical link.");
        logger.logThrowable(mcde);
        // A failure to release or remove overrides the status of the run.
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.trace("Leaving executeDiagComPrimitiveSync(...).");
      return currentJobStatus;
    }

    /**
     * Maps a result to a job status: a P2 timeout after a suppressed positive response counts as
     * success, an error that still carries responses (49192) has them evaluated, any other error
     * means no response and restarts the communication; a result without error has its responses
     * evaluated, unless it is the request-only result type.
     */
    protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      MCDRequest request = null;
      MCDRequestParameters requestParameters = null;
      String serviceShortName = null;

      logger.trace("Entering handleResult(...).");
      try {
        // Request parameters are read only for type 1198, the only type that
        // isPositiveResponseSuppressed accepts.
        if (pDiagComPrimitiveType == 1198) {
          request = pDiagComPrimitive.getRequest();
          requestParameters = request.getRequestParameters();
        }
        if (pResult.hasError()) {
          MCDError error = pResult.getError();
          logger.logMcdError(error);
          if ((pDiagComPrimitiveType == 1198) && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
              && (((error.getCode() == 53327) && (error.getVendorCode() == 19)) || ((error.getCode() == 53392) && (error.getVendorCode() == 259)))) {
            logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            return JobStatus.NO_ERROR;
          }
          if (error.getCode() != 49192) {
            // Communication is restarted only without the PDU-API, the only case in which
            // prepareJob created the stop and start primitives. These calls run once and keep the
            // primitives on the link.
            if (!isPduApiUsed) {
              logger.debug("Restarting communication after timeout.");
              executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
              executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
            }
            return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
          }
        }
        serviceShortName = pResult.getServiceShortName();
        if (pResult.getType() == 1793) {
          logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
        } else {
          currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, request, requestParameters, pResult.getResponses());
        }
      } catch (MCDException mcde) {
        logger.debug("Error evaluating result.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.trace("Leaving handleResult(...).");
      return currentJobStatus;
    }

    /**
     * Only responses from the logical link's location or its base variant count, the last one
     * decides. Without any, a response is missing unless the positive response was suppressed.
     */
    protected JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequest pRequest, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
      // Starts as missing, so if no response is counted, the job sees no reply.
      JobStatus currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
      JobStatus currentStatus = null;
      long responseCount = 0L;

      try {
        responseCount = pResponses.getCount();
        if (isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters) && (responseCount == 0)) {
          currentJobStatus = JobStatus.NO_ERROR;
        }
        for (long i = 0; i < responseCount; i++) {
          currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequest, pRequestParameters, pResponses.getItemByIndex(i));
          // handleResponse writes responseLocationAccessKey in the line above, so this check must
          // follow it. Responses from other locations are still evaluated, but their status is
          // dropped.
          if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
            currentJobStatus = currentStatus;
          } else {
            logger.debug("Ignoring response of location " + responseLocationAccessKey);
          }
        }
      } catch (MCDException mcde) {
        logger.debug("Error getting responses.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      return currentJobStatus;
    }

    /**
     * A service may carry the suppress positive response bit in its request; every other
     * primitive expects a response.
     */
    protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
      if ((pDiagComPrimitiveType != 1198) || (pRequestParameters == null)) {
        return false;
      }
      try {
        // Names are searched first, so a request without the bit returns false instead of
        // throwing.
        String[] parameterNames = pRequestParameters.getNames();
        for (int i = 0; i < parameterNames.length; i++) {
          if (parameterNames[i].equals("Param_SupprPositRespoMessaIndicBit")) {
            // Boolean.valueOf reads TRUE, as setSuppressPosRspMsgIndicationBit writes it, as true.
            return Boolean.valueOf(pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit").getValue().getValueAsString()).booleanValue();
          }
        }
      } catch (MCDException mcde) {
        logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
      }
      return false;
    }

    /**
     * Records the response's location key and dispatches on the response state.
     */
    protected JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequest pRequest, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      int responseState = -1;
      try {
        // For type 1190 and services, the location comes from the response; other primitives count
        // as coming from the link's own location, so handleResponses always keeps their status.
        if ((pDiagComPrimitiveType == 1190) || (pDiagComPrimitiveType == 1198)) {
          MCDAccessKey accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
          if (accessKeyOfLocation == null) {
            logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
            return JobStatus.ERROR;
          }
          responseLocationAccessKey = accessKeyOfLocation.getString();
          logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
        } else {
          responseLocationAccessKey = dbLocationAccessKey;
        }
        responseState = pResponse.getState();
      } catch (MCDException mcde) {
        logger.debug("Error evaluating response.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      switch (responseState) {
        case 26625:
          return handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
        case 26626:
          return handleNegativeResponse(pDiagComPrimitiveType, pServiceShortName, pRequest, pRequestParameters, pResponse);
        default:
          logger.error("Invalid MCDResponseState: " + responseState);
          return JobStatus.ERROR;
      }
    }

    protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      logger.debug("Response is positive.");
      // Types 1190 and 1198 are evaluated by service id, and types 1192, 1197 and 1200 by the
      // called job's completion status; any other type is accepted.
      switch (pDiagComPrimitiveType) {
        case 1190:
        case 1198:
          return handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);
        case 1192:
        case 1197:
        case 1200:
          return handlePositiveJobResponse(pServiceShortName, pResponse);
        default:
          return JobStatus.NO_ERROR;
      }
    }

    /**
     * A called job succeeded if it completed successfully or with warnings; otherwise security
     * access and fingerprint report their own status.
     */
    protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse) {
      String jobCompletionStatusOfJob = null;
      try {
        jobCompletionStatusOfJob = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").getValue().getValueAsString();
      } catch (MCDException mcde) {
        logger.error("Error getting job completion status (OPA_JobComplStatu) of " + pJobShortName + ".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Completion status of " + pJobShortName + " is: " + jobCompletionStatusOfJob + ".");
      if (jobCompletionStatusOfJob.equals("Job completed successfully") || jobCompletionStatusOfJob.equals("Job completed with warnings")) {
        return JobStatus.NO_ERROR;
      } else if (pJobShortName.equals("SinglJob_SecurAcces")) {
        return JobStatus.SECURITY_ACCESS_FAILED;
      } else if (pJobShortName.equals("SinglJob_WriteFinge")) {
        return JobStatus.ERROR_WRITING_FINGERPRINT;
      }
      return JobStatus.ERROR;
    }

    /**
     * Derives the request service id from the reply (response id less 0x40) and dispatches on it.
     * A response without decoded parameters is only logged.
     */
    protected JobStatus handlePositiveServiceResponse(String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      byte[] responseMessage = null;
      long numberOfResponseParameters = 0L;
      try {
        responseMessage = pResponse.getResponseMessage().getBytefield();
        numberOfResponseParameters = pResponse.getResponseParameters().getCount();
      } catch (MCDException mcde) {
        logger.error("Error getting response message from response.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Bit 0x40 of the first byte marks a positive reply; an empty message also fails here.
      if ((responseMessage.length < 1) || ((responseMessage[0] & 0x40) == 0)) {
        logger.error("The response of " + pServiceShortName + " has no positive response service identifier!");
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Such a reply returns NO_ERROR without running a handler, so a TransferData reply of this
      // kind leaves the chunk index unchanged and step 5 counts a repetition.
      if (numberOfResponseParameters == 0) {
        logger.warn("Ignoring response since it is not covered by a database response: " + Conversions.byteArray2String(responseMessage));
        return JobStatus.NO_ERROR;
      }
      // For example, a reply starting 0x74 gives 0x34 (RequestDownload), and 0x77 gives 0x37,
      // which needs no further check.
      switch ((byte) (responseMessage[0] - 0x40)) {
        case 0x10: return handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
        case 0x11: return handlePositiveResponseEcuReset(pRequestParameters, pResponse);
        case 0x31: return handlePositiveResponseRoutineControl(pServiceShortName, pRequestParameters, pResponse);
        case 0x34: return handlePositiveResponseRequestDownload(pResponse);
        case 0x36: return handlePositiveResponseTransferData(pRequestParameters, pResponse);
        case 0x37: return JobStatus.NO_ERROR;
        default:
          logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
          return JobStatus.ERROR;
      }
    }

    /**
     * The session type must match the request; the P2 timings of the reply are applied, and a
     * reply without them leaves the timings untouched.
     */
    protected JobStatus handlePositiveResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      MCDResponseParameters responseParameters = null;
      long p2CanServer = 0L;
      long p2StarCanServer = 0L;
      try {
        responseParameters = pResponse.getResponseParameters();
        String sessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
        String sessionTypeResponse = responseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
        // Session types are compared as text, exactly as the request sent them.
        if (!sessionTypeResponse.equals(sessionTypeRequest)) {
          logger.error("diagnosticSessionType of response does NOT match request: " + sessionTypeRequest + " / " + sessionTypeResponse);
          return JobStatus.REQUEST_PARAMETER_MISMATCH;
        }
      } catch (MCDException mcde) {
        logger.error("Error getting diagnostic session type (Param_DiagnSessiType).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        // Both timings must be present; if either is missing, the reply is still accepted and the
        // old timings stay.
        p2CanServer = responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
        p2StarCanServer = responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
        return JobStatus.NO_ERROR;
      }
      try {
        return updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
      } catch (MCDException mcde) {
        logger.error("Error updating session timings.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    protected JobStatus handlePositiveResponseEcuReset(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      logger.debug("ECU reset confirmed.");
      return JobStatus.NO_ERROR;
    }

    /**
     * EraseMemory and CheckMemory report their result in Param_RoutiStatu; any other than the
     * correct result is an ERASE_ERROR or a CHECKSUM_ERROR.
     */
    protected JobStatus handlePositiveResponseRoutineControl(String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      long routineStatus = 0L;
      try {
        routineStatus = pResponse.getResponseParameters().getItemByName("Param_RoutiStatu").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.error("Error getting routine status (Param_RoutiStatu) of " + pServiceShortName + ".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Only CORRECT_RESULT passes. The error returned depends only on the service name, so every
      // routine other than EraseMemory reports CHECKSUM_ERROR.
      if (routineStatus != ResponseParameterValue.RoutiContr.RoutineStatusCodedValue.CORRECT_RESULT) {
        logger.error("The routine of " + pServiceShortName + " could NOT be executed successfully: " + routineStatus);
        return pServiceShortName.equals("DiagnServi_RoutiContrEraseMemor") ? JobStatus.ERASE_ERROR : JobStatus.CHECKSUM_ERROR;
      }
      logger.debug("Routine control confirmed.");
      return JobStatus.NO_ERROR;
    }

    /**
     * Takes the ECU's maximum block length (its byte count given by the length format identifier)
     * less service id and block sequence counter.
     */
    protected JobStatus handlePositiveResponseRequestDownload(MCDResponse pResponse) {
      long lengthFormatIdentifier = 0L;
      byte[] maxNumberOfBlockLength = null;
      try {
        lengthFormatIdentifier = pResponse.getResponseParameters().getItemByName("Param_LengtFormaIdent").getValue().getUint32();
        maxNumberOfBlockLength = pResponse.getResponseParameters().getItemByName("Param_MaxNumbeOfBlockLengt").getValue().getBytefield();
      } catch (MCDException mcde) {
        logger.error("Error getting maximum number of block length (Param_MaxNumbeOfBlockLengt).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // The MCD 2.00.02 interface gives the identifier in bits, so 16 becomes 2 bytes.
      if (isMcd20002Interface) {
        lengthFormatIdentifier /= 8;
      }
      // The block length field must have exactly the advertised number of bytes.
      if (maxNumberOfBlockLength.length != lengthFormatIdentifier) {
        logger.error("Byte size of maxNumberOfBlockLength (" + maxNumberOfBlockLength.length + ") does NOT match length format identifier (" + lengthFormatIdentifier + ").");
        return JobStatus.FORMAT_IDENTIFIER_MISMATCH;
      }
      // For example, a block length of 4095 leaves 4093 data bytes per TransferData request; a
      // length of 2 or less gives INVALID_MAX_NUMBER_OF_BLOCK_LENGTH.
      currentMaxNumberOfBlockLength = Conversions.byteArray2Long(maxNumberOfBlockLength) - 2;
      logger.info("currentMaxNumberOfBlockLength is: " + currentMaxNumberOfBlockLength + " bytes.");
      if (currentMaxNumberOfBlockLength < 1) {
        return JobStatus.INVALID_MAX_NUMBER_OF_BLOCK_LENGTH;
      }
      return JobStatus.NO_ERROR;
    }

    /**
     * The block sequence counter must match the request; a match moves on to the next chunk and
     * counter (0xFF wraps to 0x00).
     */
    protected JobStatus handlePositiveResponseTransferData(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      try {
        long blockSequenceCounterRequest = pRequestParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
        long blockSequenceCounterResponse = pResponse.getResponseParameters().getItemByName("Param_BlockSequeCount").getValue().getUint32();
        // A mismatch leaves the chunk index unchanged, so step 5 counts a repetition and resends
        // the chunk.
        if (blockSequenceCounterResponse != blockSequenceCounterRequest) {
          logger.error("blockSequenceCounter of response does NOT match request: " + blockSequenceCounterRequest + " / " + blockSequenceCounterResponse);
          return JobStatus.BLOCK_SEQUENCE_COUNTER_MISMATCH;
        }
      } catch (MCDException mcde) {
        logger.error("Error getting block sequence counter (Param_BlockSequeCount).");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // These fields drive step 5 of executeJobLogic: the next pass sends the next chunk with the
      // next counter.
      currentBlockSequenceCounter++;
      currentDataChunk++;
      numberOfTransferDataRepetitions = 0;
      return JobStatus.NO_ERROR;
    }

    /**
     * Keeps the code and PDU of the negative response. A 3-byte negative response whose service
     * id differs from the request's is taken as coming from elsewhere.
     */
    protected JobStatus handleNegativeResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequest pRequest, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      byte[] responseMessage = null;
      byte[] requestMessage = null;
      try {
        responseMessage = pResponse.getResponseMessage().getBytefield();
        if (pRequest != null) {
          requestMessage = pRequest.getPDU().getBytefield();
        }
        logger.debug("Negative response of " + pServiceShortName + ": " + Conversions.byteArray2String(responseMessage));
        // Byte 1 of a 3-byte negative reply holds the rejected service id. For example, a reply 7F
        // 31 xx to a request starting 36 does not belong to this request and is treated as no
        // reply.
        if ((responseMessage.length == 3) && (requestMessage != null) && (requestMessage.length > 0) && (responseMessage[1] != requestMessage[0])) {
          logger.warn("Request service identifier of response does NOT match request... ignoring negative response.");
          return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
        }
        return handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponse.getResponseParameters(), responseMessage);
      } catch (MCDException mcde) {
        logger.error("Error getting negative response message.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }

    /**
     * Logs the errors of a primitive; the result decides the status.
     */
    protected JobStatus handleErrors(MCDErrors pErrors) {
      try {
        for (long i = 0; i < pErrors.getCount(); i++) {
          logger.logMcdError(pErrors.getItemByIndex(i));
        }
      } catch (MCDException mcde) {
        logger.error("Error getting errors.");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // The status stays NO_ERROR even when errors exist, so executeDiagComPrimitiveSync still
      // evaluates the result.
      return JobStatus.NO_ERROR;
    }

    protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
      return getProtocolParameterValue(pProtocolParameterSet, pComParamName).getValueAsString();
    }

    protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
      return getProtocolParameterValue(pProtocolParameterSet, pComParamName).getUint32();
    }

    /**
     * Fetches the COMPARAM from the interface before reading it.
     */
    protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
      // Each read first asks the interface for the current value, so the saved values reflect the
      // interface at that moment.
      pProtocolParameterSet.fetchValueFromInterface(pComParamName);
      return pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue();
    }

    protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
      MCDRequestParameter comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
      MCDValue comParamValue = comParam.getValue();
      logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + comParamValue.getValueAsString() + " to " + pValue + ".");
      comParamValue.setValueAsString(pValue);
      comParam.setValue(comParamValue);
      // Every setter executes the whole set synchronously, so each change is applied to the
      // interface before the method returns.
      return pProtocolParameterSet.executeSync();
    }

    protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
      MCDRequestParameter comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
      MCDValue comParamValue = comParam.getValue();
      logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + comParamValue.getUint32() + " to " + pValue + ".");
      comParamValue.setUint32(pValue);
      comParam.setValue(comParamValue);
      return pProtocolParameterSet.executeSync();
    }

    /**
     * Compares each required name with the data primitives of the link's location; every missing
     * name is logged and makes the result ERROR.
     */
    protected JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      MCDDbDataPrimitives dbDataPrimitives = null;
      try {
        dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        for (int i = 0; i < pRequiredDiagComms.length; i++) {
          boolean isDiagCommAvailable = false;
          // The inner loop stops at the first match, and every required name is checked, so all
          // missing ones are logged before ERROR is returned.
          for (long j = 0; (j < dbDataPrimitives.getCount()) && !isDiagCommAvailable; j++) {
            isDiagCommAvailable = dbDataPrimitives.getItemByIndex(j).getShortName().equals(pRequiredDiagComms[i]);
          }
          if (!isDiagCommAvailable) {
            logger.fatal("Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... *** MISSING ***.");
            currentJobStatus = JobStatus.ERROR;
          }
        }
      } catch (MCDException mcde) {
        logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
        logger.logThrowable(mcde);
        return JobStatus.EXCEPTION_CAUGHT;
      }
      return currentJobStatus;
    }

    protected MCDValue getParameterValue(MCDParameter pParameter) throws MCDException {
      MCDValue value = pParameter.getValue();
      // A missing value throws NullPointerException, which readInputParameters turns into
      // EXCEPTION_CAUGHT.
      if (value == null) {
        throw new NullPointerException("MCDParameter.getValue() returned null!");
      }
      return value;
    }

    protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException {
      return getParameterValue(pParameter).getUint32();
    }

    protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws MCDException {
      long value = getParameterValueUint32(pParameter);
      // Only the upper bound is checked before the cast.
      if (value > Integer.MAX_VALUE) {
        throw new IllegalArgumentException("The value " + value + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
      }
      return (int) value;
    }

    protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws MCDException {
      long value = getParameterValueUint32(pParameter);
      if (value > Short.MAX_VALUE) {
        throw new IllegalArgumentException("The value " + value + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
      }
      return (short) value;
    }

    protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws MCDException {
      long value = getParameterValueUint32(pParameter);
      // For example, 127 passes and 128 throws IllegalArgumentException; the format identifiers
      // and date parts are read this way.
      if (value > Byte.MAX_VALUE) {
        throw new IllegalArgumentException("The value " + value + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
      }
      return (byte) value;
    }

    protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException {
      String value = getParameterValue(pParameter).getValueAsString();
      // A null text also throws, so callers never receive null.
      if (value == null) {
        throw new NullPointerException("MCDValue.getValueAsString() returned null!");
      }
      return value;
    }
}
