/*
 * Downloads a binary data set to an ECU through MCD diagnostic services and reports the outcome as
 * a numeric job result. execute first runs prepareJob, which reads the inputs, checks that the
 * needed services exist, snapshots protocol parameters and detects the interface path. It then
 * runs the step machine in executeJobLogic: RequestDownload, the TransferData blocks,
 * RequestTransferExit, and a checksum routine start plus a result request. Each of these services
 * runs through executeDiagComPrimitiveSync, whose response handlers write shared fields such as
 * the block payload size, chunk index and block sequence counter that the next step reads. Most
 * failures become JobStatus values, and finalizeJobGuarded runs after every run not rejected for
 * null arguments.
 */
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
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Job for downloading a data set to an ECU (RequestDownload, TransferData,
 * RequestTransferExit and checksum routine).
 */
public class MCD3_DataSet extends AbstractSingleEcuJobImpl {
	/**
	 * Revision string that the public no-argument constructor hands to the base class; subclasses
	 * can pass their own revision through the protected constructor instead.
	 */
	private static final String REVISION = "1.0.20160704";

	/**
	 * Short names that checkRequiredDiagComms looks up in the logical link's database location
	 * during prepareJob, before any communication starts. If any one is missing, the job status
	 * becomes ERROR and the step machine never runs. requestDownload may use a variant short name
	 * when the interface is not 2.0.2, falling back to the listed name.
	 */
	protected static final String[] REQUIRED_DIAG_COMMS = {
		"DiagnServi_RequeDownl",
		"DiagnServi_RequeTransExit",
		"DiagnServi_RoutiContrStartRoutiDataSet",
		"DiagnServi_RoutiContrRequeRoutiResulDataSet",
		"DiagnServi_TransData",
	};

	/**
	 * Registry of the live job objects of this class, shared by all threads. The constructor adds
	 * each new instance and finalizeJob removes it, both while holding the class lock.
	 */
	private static Vector<MCD3_DataSet> instances = new Vector<MCD3_DataSet>();


	/**
	 * Set by prepareProtocolParameterSet from CP_ModifyTiming: true only when its text is exactly
	 * Enabled. It stays false when that COMPARAM does not exist.
	 */
	protected boolean isModifyTimingEnabled = false;
	protected boolean isFunctionalAddressingDisabled = false;

	protected boolean isNormalCommunicationReEnabled = true;

	// input parameters
	protected byte[] data = null;
	/**
	 * Value of IPA_Lengt. It is sent as the memory size in RequestDownload and is the denominator
	 * of the progress figure. It is read separately from the data array, and the array's own
	 * capacity sets the number of blocks.
	 */
	protected long length = 0;
	/**
	 * Byte counts of the size field and the address field in RequestDownload, read from
	 * IPA_LengtFormaIdent and IPA_AddreFormaIdent. A value that cannot be read or exceeds 127
	 * falls back to 4. A value of 0 leaves the matching memory parameter unset.
	 */
	protected byte lengthFormatIdentifier = 0;
	protected byte addressFormatIdentifier = 0;
	/**
	 * Built from the IPA_StartAddre byte field by Conversions.byteArray2Long and sent as the
	 * memory address of RequestDownload.
	 */
	protected long startAddress = 0;

	// backup variables for restoring
	protected long savedNumberOfErrorRepetitions = 0;
	/**
	 * Snapshot of COMPARAM values taken by prepareProtocolParameterSet. Which COMPARAM names fill
	 * these fields depends on isPduApiUsed. Only savedStMinOverride is written back, in
	 * RESTORE_PROTOCOL_PARAMETERS, and only on the PDU-API path.
	 */
	protected long savedStandTiminP2Serve = 0;
	protected long savedExtenTiminP2Serve = 0;
	protected long savedP3CanClientPhys = 0;
	protected long savedP3CanClientFunc = 0;
	protected long savedCanTransmissionTime = 0;
	protected long savedStMinOverride = 0;
	/**
	 * Filled only on the non-PDU path, from the RequestTime COMPARAM.
	 */
	protected long savedRequestTime = 0;

	/**
	 * Service primitive of the step being run. During the transfer, one TransferData primitive is
	 * reset and refilled for every block. It is removed from the object manager once the last
	 * block has been acknowledged.
	 */
	protected MCDService currentService = null;
	protected MCDControlPrimitive controlPrimitive = null;

	/**
	 * Progress bookkeeping. The total is copied from length at REQUEST_DOWNLOAD. The transferred
	 * count grows by the record length of each acknowledged block in
	 * handlePositiveResponseTransferData.
	 */
	protected long totalNumberOfBytesToTransfer = 0;
	protected long totalNumberOfBytesTransferred = 0;

	/**
	 * Created and filled once in prepareProtocolParameterSet; all later COMPARAM reads and writes
	 * go through it. protocolParameters holds its request parameters, which the string setter
	 * reads back for its debug check.
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;
	protected MCDRequestParameters protocolParameters = null;

	/**
	 * Per-block repetition limit checked in TRANSFER_DATA. With 3, the fourth repetition of the
	 * same block triggers the abort branch.
	 */
	protected int maximumNumberOfTransferDataRepetitions = 3;

	protected long maxStandTiminP2Serve = 0;
	protected long maxExtenTiminP2Serve = 0;

	/**
	 * Transfer state. The buffer wraps the IPA_Data array and is consumed one block at a time, and
	 * the chunk array holds the bytes of the block being sent. currentMaxNumberOfBlockLength is
	 * the payload per block, already reduced by 2 for the service identifier and the counter.
	 */
	protected ByteBuffer currentBinaryDataBuffer = null;
	protected byte[] currentBinaryDataChunk = null;
	protected long currentMaxNumberOfBlockLength = 0;
	protected byte[][] binaryDataChunks = null;
	/**
	 * numberOfDataChunks is the block count computed from the buffer capacity. currentDataChunk
	 * counts acknowledged blocks, and lastDataChunk keeps its value from the previous pass, so
	 * equal values show a pass that made no progress.
	 */
	protected int numberOfDataChunks = 0;
	protected int currentDataChunk = 0;
	protected int lastDataChunk = 0;
	/**
	 * Block sequence counter carried in each TransferData request. It starts at 1 in
	 * TRANSFER_DATA_SETUP and is advanced only when a matching positive response arrives.
	 */
	protected byte currentBlockSequenceCounter = 0;

	/**
	 * Repetition statistics. The initial count rises once for each block that needed any
	 * repetition, and the total count covers the whole transfer; neither one limits the job.
	 */
	protected int numberOfInitialRepetitions = 0;
	protected int numberOfTotalRepetitions = 0;
	protected int numberOfTransferDataRepetitions = 0;
	/**
	 * Compared with the limit on the next line in TRANSFER_DATA. Together with
	 * numberOfTransferDataRepetitions, it decides when the transfer is aborted.
	 */
	protected int numberOfRepetitionsWithCurrentSTmin = 0;
	protected int maximumNumberOfRepetitionsWithCurrentSTmin = 10;

	/**
	 * True until the first repetition of the current block is counted, so
	 * numberOfInitialRepetitions rises at most once per block.
	 */
	protected boolean initialRepetition = true;

	/**
	 * Uses this class's REVISION for the base class.
	 */
	public MCD3_DataSet() {
		this(REVISION);
	}

	/**
	 * Registers the new object in the shared instances registry once the base class has been
	 * built; finalizeJob undoes this.
	 */
	protected MCD3_DataSet(final String pRevision) {
		super(pRevision);

		synchronized(MCD3_DataSet.class) {
			instances.addElement(this);
		}
	}

	/**
	 * Entry point of the job. It prepares, runs the step machine only when preparation returned
	 * NO_ERROR, and then finalizes. When prepareJobGuarded reports null arguments, it throws
	 * NullPointerException before either the job logic or finalizeJobGuarded runs. The outcome is
	 * left in jobStatus, which addOutputParameters writes to OPA_Resul.
	 */
	public void execute(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi, final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {
		logger.trace("Entering execute(...).");

		jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
			throw new NullPointerException("At least one of the call parameters of the job is null!");
		}

		if (jobStatus == JobStatus.NO_ERROR) {
			logger.debug("prepareJob successful - executing job logic...");
			jobStatus = executeJobLogicGuarded();
		}

		finalizeJobGuarded();

		logger.trace("Leaving execute(...).");
	}

	/**
	 * Single-argument form required by the base class; it accepts any input. prepareJob calls the
	 * two-argument overload below, which does the actual reading.
	 */
	@Override
	protected JobStatus readInputParameters(final MCDRequestParameters pRequestParameters) {
		return JobStatus.NO_ERROR;
	}

	/**
	 * Wraps prepareJob so that any Exception or Throwable is logged and becomes EXCEPTION_CAUGHT
	 * instead of leaving execute. When prepareJob returns normally, its status is passed through
	 * unchanged.
	 */
	protected JobStatus prepareJobGuarded(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi, final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {
		JobStatus currentJobStatus = jobStatus;

		try {
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		}
		catch (Exception e) {
			logger.debug("Caught Exception in prepareJob() method.");
			logger.logThrowable(e);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t) {
			logger.debug("Caught Throwable in prepareJob() method.");
			logger.logThrowable(t);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobStatus;
	}

	/**
	 * Runs the preparation steps in a fixed order and returns at the first one that does not give
	 * NO_ERROR. The order matters: prepareProtocolParameterSet decides isPduApiUsed, and that flag
	 * decides whether stop and start communication primitives are created for the restarts in
	 * handleResult. Last, the calling thread is raised to maximum priority for the transfer.
	 */
	protected JobStatus prepareJob(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi, final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pSingleEcuJob) {
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}

		// A null wrapping name marks the job's own top-level INPUT-PARAMs; it only changes the
		// wording of the log messages.
		jobStatus = readInputParameters(pRequestParameters, null);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}

		jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}

		logger.debug("Preparing protocol parameter set.");
		jobStatus = prepareProtocolParameterSet();
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}

		// Only the non-PDU path needs these two primitives, because handleResult executes them to
		// restart communication after an error.
		if (!isPduApiUsed) {
			logger.debug("Preparing global control primitives.");

			try {
				stopCommunication = stopCommunication(logicalLink);
				startCommunication = startCommunication(logicalLink);
			}
			catch(MCDException mcde) {
				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		if(jobStatus == JobStatus.NO_ERROR) {
			logger.debug("Reading ODX FLASH container.");

			if (jobStatus != JobStatus.NO_ERROR) {
				logger.debug("Error reading ODX FLASH container.");
			}
		}

		// Sets Thread.MAX_PRIORITY on the thread that will execute every service; nothing in this
		// class lowers it again.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		logger.trace("Leaving prepareJob(...).");

		return jobStatus;
	}

	/**
	 * Runs executeJobLogic and logs any MCDException, other Exception or Throwable, mapping it to
	 * EXCEPTION_CAUGHT. The status of a normal return is passed through unchanged.
	 */
	protected JobStatus executeJobLogicGuarded() {
		JobStatus currentJobCompletionStatus = null;

		try {
			currentJobCompletionStatus = executeJobLogic();
		}
		catch (MCDException mcde) {
			logger.debug("Caught MCDException in executeJobLogic() method.");
			logger.logThrowable(mcde);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Exception e) {
			logger.debug("Caught Exception in executeJobLogic() method.");
			logger.logThrowable(e);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t) {
			logger.debug("Caught Throwable in executeJobLogic() method.");
			logger.logThrowable(t);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobCompletionStatus;
	}

	/**
	 * Step machine for the download. Each pass runs one step and chooses the next one. The loop
	 * ends when DONE is reached or when any step leaves a status other than NO_ERROR, so a failed
	 * service ends the transfer at once. Progress is reported as 1 at the start, 10 to 90 during
	 * the transfer and 99 at the end.
	 */
	protected JobStatus executeJobLogic() throws MCDException {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		// Starts at values[0], the first declared step. JobStep ordinals follow declaration order,
		// and compareTo uses them for the loop bound.
		JobStep currentJobStep = JobStep.values[0];
		setJobProgress(1);

		while (currentJobStep.compareTo(JobStep.DONE) < 0 && currentJobStatus == JobStatus.NO_ERROR) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if(currentJobStep == JobStep.REQUEST_DOWNLOAD) {
				// The total comes from IPA_Lengt, not from the data array. It is the denominator
				// of the progress computation in handlePositiveResponseTransferData.
				totalNumberOfBytesToTransfer = length;
				// Both compression and encryption are passed as null, so those request parameters
				// keep their database defaults.
				currentService = requestDownload(logicalLink, null, null, lengthFormatIdentifier, addressFormatIdentifier, startAddress, length);

				// Runs once and removes the primitive afterwards. The positive response is handled
				// by handlePositiveResponseRequestDownload, which sets
				// currentMaxNumberOfBlockLength, numberOfDataChunks and currentBinaryDataBuffer;
				// the next step needs all three.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				currentJobStep = JobStep.TRANSFER_DATA_SETUP;
			}
			else if(currentJobStep == JobStep.TRANSFER_DATA_SETUP) {
				// The first TransferData block always carries counter 1.
				currentBlockSequenceCounter = 1;

				// split total binary data into packages
				if (currentBinaryDataBuffer.remaining() >= currentMaxNumberOfBlockLength) {
					// Takes a full block when at least one payload length remains, otherwise the
					// rest of the data. Example: 1000 bytes with a 256-byte payload give a
					// 256-byte first chunk, while 200 bytes give a single 200-byte chunk.
					currentBinaryDataChunk = new byte[(int)currentMaxNumberOfBlockLength];
				}
				else {
					currentBinaryDataChunk = new byte[currentBinaryDataBuffer.remaining()];
				}

				// Consumes the chunk from the buffer and advances its position. A repetition later
				// resends this same array without reading from the buffer again.
				currentBinaryDataBuffer.get(currentBinaryDataChunk);

				// Creates the single TransferData primitive that is reused for every later block.
				// It is not removed after this execution, because the last argument below is
				// false.
				currentService = transferData(logicalLink, currentBlockSequenceCounter, currentBinaryDataChunk);

				// Records chunk 0 as the last one seen, so that TRANSFER_DATA can tell whether
				// this execution advanced currentDataChunk.
				lastDataChunk = currentDataChunk;
				numberOfTransferDataRepetitions = 0;
				initialRepetition = true;

				// A positive response runs handlePositiveResponseTransferData, which increments
				// currentDataChunk and currentBlockSequenceCounter.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, false);

				currentJobStep = JobStep.TRANSFER_DATA;
			}
			else if(currentJobStep == JobStep.TRANSFER_DATA) {
				logger.debug("Current data chunk: " + currentDataChunk);

				// Equal counters mean the previous execution returned NO_ERROR without a
				// TransferData positive response being handled. One example is a response without
				// database parameters, which handlePositiveServiceResponse only warns about. The
				// current chunk is then sent again unchanged.
				if (currentDataChunk == lastDataChunk) {
					if (initialRepetition){
						initialRepetition = false;
						numberOfInitialRepetitions++;
					}

					// Example: a block whose executions keep leaving the counters equal is counted
					// 1, 2, 3 and then 4 on successive passes. At 4 the per-block limit of 3 is
					// exceeded and the abort branch below runs.
					numberOfTotalRepetitions++;
					numberOfTransferDataRepetitions++;
					numberOfRepetitionsWithCurrentSTmin++;

					logger.debug("Repetition counter of currentDataChunk: " + numberOfTransferDataRepetitions);

					// A block is sent again up to maximumNumberOfTransferDataRepetitions (3) times;
					// the next repetition aborts. The second limit counts repetitions across all
					// blocks and is reset only here.
					if (numberOfTransferDataRepetitions > maximumNumberOfTransferDataRepetitions || numberOfRepetitionsWithCurrentSTmin > maximumNumberOfRepetitionsWithCurrentSTmin) {
						// This only chooses the job info text; both limits lead to the same abort
						// below.
						if (numberOfTransferDataRepetitions > maximumNumberOfTransferDataRepetitions) {
							logger.debug("Increasing STmin due to 3 repetitions of one block.");
							setJobInfo("Increasing STmin due to 3 repetitions of one block.");
						}
						else {
							logger.debug("Increasing STmin due to " + maximumNumberOfRepetitionsWithCurrentSTmin + " repetitions with current value of STmin.");
							setJobInfo("Increasing STmin due to " + maximumNumberOfRepetitionsWithCurrentSTmin + " repetitions with current value of STmin.");
						}

						// reset counter of repetitions of one block
						numberOfTransferDataRepetitions = 0;
						numberOfRepetitionsWithCurrentSTmin = 0;

						// too many repetitions - abort and restore protocol parameters
						currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_REPETITIONS;

						logger.error("Maximum STmin value has been reached - aborting due to too many repetitions!");
						setJobInfo("Maximum STmin value has been reached - aborting due to too many repetitions!");
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					}
				}
				else {
					// Progress was made, so the new chunk index is remembered and the next chunk
					// is read from the buffer.
					lastDataChunk = currentDataChunk;
					initialRepetition = true;

					// split total binary data into packages
					if (currentBinaryDataBuffer.remaining() >= currentMaxNumberOfBlockLength) {
						// Reuses the previous full-size array when another full block remains.
						// That array was allocated with the full payload length, either in
						// TRANSFER_DATA_SETUP or in the branch below.
						if (currentBinaryDataChunk == null) {
							currentBinaryDataChunk = new byte[(int)currentMaxNumberOfBlockLength];
						}
					}
					else {
						// Holds the last, shorter block, or an empty array once every byte has
						// been read. The empty array is never sent, because the chunk check below
						// then moves on to REQUEST_TRANSFER_EXIT.
						currentBinaryDataChunk = new byte[currentBinaryDataBuffer.remaining()];
					}

					currentBinaryDataBuffer.get(currentBinaryDataChunk);
				}

				// continue executing the TransferData service
				if (currentJobStatus != JobStatus.EXCEEDED_NUMBER_OF_REPETITIONS) {
					// Example with 1000 data bytes and a 256-byte payload: numberOfDataChunks is
					// 4, and blocks of 256, 256, 256 and 232 bytes are sent for chunks 0 to 3.
					// When currentDataChunk reaches 4, the else branch ends the transfer.
					if (currentDataChunk < numberOfDataChunks) {
						logger.debug("Length of current data chunk: " + currentBinaryDataChunk.length);

						if (currentService == null) {
							currentJobStatus = JobStatus.ERROR;
						}
						else {
							// Clears the values of the previous block before the counter and the
							// record are set again.
							currentService.resetToDefaultValues();
						}

						// Sends the counter as advanced by the last positive response. On a
						// repetition it is unchanged, so the same counter and the same bytes go
						// out again.
						setBlockSequenceCounter(currentService, currentBlockSequenceCounter);
						setTransferRequestParameterRecord(currentService, currentBinaryDataChunk);

						if (currentDataChunk < numberOfDataChunks - 1) {
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, false);
						}
						else {
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, false);
						}
					}
					else {
						try {
							// The reused TransferData primitive was never removed by
							// executeDiagComPrimitiveSync, so it is removed here. A failure is
							// only logged, and the transfer still proceeds.
							mcdObjectManager.removeManagedDiagComPrimitive(currentService);
						}
						catch(MCDException mcde) {
							logger.debug("Error removing TransferData DiagComprimitive from logical link.");
							logger.logThrowable(mcde);
						}

						// reset current service
						currentService = null;

						// reset common data chunk members and continue with next step
						currentDataChunk = 0;
						// Drops the transfer buffers, which the remaining steps no longer read.
						currentBinaryDataBuffer = null;
						currentBinaryDataChunk = null;

						currentJobStep = JobStep.REQUEST_TRANSFER_EXIT;
					}
				}

			}
			else if(currentJobStep == JobStep.REQUEST_TRANSFER_EXIT) {
				// The primitive is removed after execution. A positive response is only checked
				// for extra bytes by handlePositiveResponseRequestTransferExit.
				currentService = requestTransferExit(logicalLink);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				currentJobStep = JobStep.START_ROUTINE_CALCULATE_CHECKSUM;
			}
			else if(currentJobStep == JobStep.START_ROUTINE_CALCULATE_CHECKSUM) {
				// Starts the checksum routine. The response handler checks that the routine
				// control type matches the request and that the identifier is one of the two
				// routine identifiers it knows.
				currentService = routineControlStartRoutineDataSet(logicalLink, "Calculate checksum", "VW Calibration and Application Data #0");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_CALCULATE_CHECKSUM;
			}
			else if(currentJobStep == JobStep.REQUEST_ROUTINE_RESULTS_CALCULATE_CHECKSUM) {
				// The routine result in the response is evaluated by
				// handleRoutineStatusRequestRoutineResultsDataSet. Any text other than the
				// expected correct-results text yields CHECKSUM_ERROR.
				currentService = routineControlRequestRoutineResultsDataSet(logicalLink, "Calculate checksum");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
			}
			else if(currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {
				// Only the PDU-API path writes a saved value back: CP_StMinOverride receives the
				// value captured in prepareProtocolParameterSet. No other saved COMPARAM is
				// written here.
				if(isPduApiUsed) {
					logger.debug("Resetting CP_StMinOverride to value " + savedStMinOverride + " us.");
					setProtocolParameterValue(protocolParameterSet, "CP_StMinOverride", savedStMinOverride);
				}
				currentJobStep = JobStep.DONE;
			}
			else if(currentJobStep != JobStep.DONE) {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				jobStatus = JobStatus.ERROR;
			}
		}

		// Any final status other than NO_ERROR clears the shared written-successfully flag; this
		// method never sets the flag to true.
		if (currentJobStatus != JobStatus.NO_ERROR) {
			SharedData.setDataSetsWrittenSuccessfully(false);
			logger.warn("WARNING: Suppressing writing of identification data due to errors during writing this data set!");
			setJobInfo("WARNING: Suppressing writing of identification data due to errors during writing this data set!");
		}

		// Publishes the loop status in the field that addOutputParameters reports.
		jobStatus = currentJobStatus;

		logger.debug("Final job status: " + currentJobStatus);
		setJobProgress(99);

		return currentJobStatus;
	}

	/**
	 * Runs finalizeJob and maps any Exception or Throwable to EXCEPTION_CAUGHT in jobStatus. That
	 * overwrites the result of the job logic.
	 */
	protected void finalizeJobGuarded() {
		try {
			finalizeJob();
		}
		catch (Exception e) {
			logger.debug("Caught Exception in finalizeJob() method.");
			logger.logThrowable(e);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t) {
			logger.debug("Caught Throwable in finalizeJob() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
	}

	/**
	 * Runs the base finalization first, then passes the job runtime to the logger, and last
	 * removes this instance from the shared registry.
	 */
	@Override
	protected void finalizeJob() {
		logger.trace("Entering finalizeJob(...).");
		super.finalizeJob();
		finalizeLogging();

		synchronized(MCD3_DataSet.class) {
			instances.remove(this);
		}
	}

	protected void finalizeLogging() {
		logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * Reads the job's INPUT-PARAMs by index and stores each recognised one in its field. The data,
	 * the length and the start address must be readable, otherwise EXCEPTION_CAUGHT is returned at
	 * once. Both format identifiers fall back to 4 on any failure. An unknown short name returns
	 * ERROR immediately, so later parameters are not read. An absent parameter leaves its field at
	 * its initial value, for example length 0.
	 */
	protected JobStatus readInputParameters(final MCDRequestParameters pRequestParameters, final String pShortNameOfWrappingParameter) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfInputParameters = 0;

		MCDRequestParameter inputParameter = null;
		String inputParameterName = null;

		logger.trace("Entering readInputParameters(...).");

		// getting number of input parameters
		try {
			numberOfInputParameters = pRequestParameters.getCount();
		}
		catch (MCDException mcde) {
			if (pShortNameOfWrappingParameter == null) {
				logger.fatal("Error determining number of job input parameters.");
			}
			else {
				logger.fatal("Error determining number of parameters for structured INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\".");
			}
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if (pShortNameOfWrappingParameter == null) {
			logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
		}
		else {
			logger.info("Number of PARAMS to read for INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\": " + numberOfInputParameters);
		}

		// for all input parameters...
		for(long i = 0 ; i < numberOfInputParameters ; i++) {
			// getting input parameter #i
			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// getting input parameter name
			try {
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// checking input parameter name - is it one of the expected ones?
			if(inputParameterName.equals("IPA_Data")) {
				try {
					data = getParameterValueBytefield(inputParameter);

					// The byte field is converted to text only when the log level compares at or
					// above DEBUG.
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + Conversions.byteArray2String(data));
					}
				}
				catch(Exception e) {
					logger.error("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable(e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if(inputParameterName.equals("IPA_Lengt")) {
				try {
					length = getParameterValueUint32(inputParameter);

					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + length);
					}
				}
				catch(Exception e) {
					logger.error("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable(e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if(inputParameterName.equals("IPA_LengtFormaIdent")) {
				try {
					// getParameterValueUint32AsByte throws IllegalArgumentException for values
					// above 127, and the catch below turns that into the default.
					lengthFormatIdentifier = getParameterValueUint32AsByte(inputParameter);

					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + lengthFormatIdentifier);
					}
				}
				catch(Exception e) {
					// The fallback of 4 applies to any read failure; the job continues with only a
					// warning.
					lengthFormatIdentifier = 4;

					logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + lengthFormatIdentifier + ".");
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_AddreFormaIdent")) {
				try {
					addressFormatIdentifier = getParameterValueUint32AsByte(inputParameter);

					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + addressFormatIdentifier);
					}
				}
				catch(Exception e) {
					addressFormatIdentifier = 4;

					logger.warn("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + addressFormatIdentifier + ".");
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_StartAddre")) {
				try {
					// The start address arrives as a byte field and is folded into a long by
					// Conversions.byteArray2Long. The hex log shows it as unsigned.
					startAddress = Conversions.byteArray2Long(getParameterValueBytefield(inputParameter));

					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: 0x" + Long.toHexString(startAddress).toUpperCase());
					}
				}
				catch(Exception e) {
					logger.error("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable(e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else {
				// A single unexpected INPUT-PARAM name rejects the whole input list.
				return JobStatus.ERROR;
			}
		}

		logger.trace("Leaving readInputParameters(...).");

		return currentJobStatus;
	}

	/**
	 * Writes the integer value of jobStatus into the OPA_Resul response parameter as a newly
	 * created value of type 11 and repeats it in the job info. A null response is only logged and
	 * still yields NO_ERROR. Each MCD failure returns EXCEPTION_CAUGHT without setting the value.
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
		MCDResponseParameter respParam_result = null;
		MCDValue value_result = null;

		if (pResponse == null) {
			logger.error("addOutputParameters() called with null argument!");
		}
		else {
			logger.debug("Retrieving response parameters.");
			try {
				respParam_result = pResponse.getResponseParameters().getItemByName("OPA_Resul");
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_Resul\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Retrieving values.");
			try {
				// data type A_UINT32
				value_result = mcdObjectManager.createManagedValue(11);
			}
			catch(MCDException mcde) {
				logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Setting values.");
			logger.debug("Setting result: " + jobStatus);
			setJobInfo("Job result: " + jobStatus);
			try {
				// The intValue of the final status is the number that callers of the job see as
				// its result.
				value_result.setUint32(jobStatus.intValue());
			}
			catch(MCDException mcde) {
				logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Setting output parameters.");
			try {
				respParam_result.setValue(value_result);
			}
			catch (MCDException mcde) {
				logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		return JobStatus.NO_ERROR;
	}

	/**
	 * Creates the protocol parameter set primitive (type 1193, cast to MCDProtocolParameterSet),
	 * loads its current values from the interface and keeps its request parameters in
	 * protocolParameters. It then decides isPduApiUsed and saves the COMPARAMs needed later, under
	 * names that differ per path. Any MCD failure before or during the snapshot returns
	 * EXCEPTION_CAUGHT. The interface test itself cannot fail the job.
	 */
	protected JobStatus prepareProtocolParameterSet() {
		MCDRequest protocolParameterSetRequest = null;
		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;
		String modifyTiming = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		// create ProtocolParameterSet and fetch its values from interface
		try {
			protocolParameterSet = (MCDProtocolParameterSet) mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
		}
		catch (MCDException mcde) {
			logger.debug("Error creating ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			protocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.debug("Error fetching COMPARAM values from interface!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			protocolParameterSetRequest = protocolParameterSet.getRequest();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting request of ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			protocolParameters = protocolParameterSetRequest.getRequestParameters();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			// CP_ModifyTiming only exists with ISO 22900-2 COMPARAMs
			comParam = protocolParameters.getItemByName("CP_ModifyTiming");
			// The flag is set before the value is read. Any MCDException in this block, including
			// one from getValue or getValueAsString, still lands in the catch and clears the flag
			// again.
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

			paramValue = comParam.getValue();
			modifyTiming = paramValue.getValueAsString();
			// Only the exact text Enabled counts; any other value leaves modify timing off.
			if(modifyTiming.equals("Enabled")) {
				isModifyTimingEnabled = true;
			}
			else {
				isModifyTimingEnabled = false;
			}
		}
		catch (MCDException mcde) {
			// Without CP_ModifyTiming, the proprietary COMPARAM names apply, both in the else
			// branch below and in setRepeatRequestCounter.
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
		}

		logger.debug("Saving initial COMPARAM values.");

		try{
			if(isPduApiUsed) {
				// Two of the COMPARAM names come from protocolStack fields rather than literals,
				// so they follow the protocol stack set up by the base class.
				savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

				savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
				savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");

				// Example for the mask on the next line: a value read as -1 becomes 0xFFFFFFFF,
				// which is 4294967295. RESTORE_PROTOCOL_PARAMETERS therefore writes back a
				// non-negative number.
				savedStMinOverride = getProtocolParameterUint32(protocolParameterSet, "CP_StMinOverride");
				// keep only the lower 32 bits (unsigned value)
				savedStMinOverride &= 0x0ffffffffL;

				savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");

				savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
			}
			else {
				// The non-PDU path also reads RequestTime but no StMin override, so
				// savedStMinOverride stays 0 there. Only the PDU path reads that field.
				savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");

				savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
				savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
				savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
				savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
				savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");
				savedRequestTime = getProtocolParameterUint32(protocolParameterSet, "RequestTime");
			}

			logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
			logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
			logger.debug("CP_StMinOverride   : " + savedStMinOverride);
		}
		catch (MCDException mcde) {
			logger.debug("Error saving initial COMPARAM values!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");

		return JobStatus.NO_ERROR;
	}

	/**
	 * Logs every COMPARAM of the given set after refreshing all values from the interface. Data
	 * types 1, 14 and 3 are printed as text, type 11 as an unsigned 32-bit number, and anything
	 * else as not interpreted. MCD exceptions are passed on to the caller.
	 */
	protected void logProtocolParameterSet(final MCDProtocolParameterSet pProtocolParameterSet) throws MCDException {
		MCDRequestParameters comParams = null;
		long numberOfComParams = 0;
		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;

		logger.trace("Entering logProtocolParameterSet(...).");

		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();
		numberOfComParams = comParams.getCount();

		logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");

		for (long i = 0; i < numberOfComParams; i++) {
			comParam = comParams.getItemByIndex(i);

			paramValue = comParam.getValue();
			logMessage = "- " + comParam.getShortName() + ": ";

			switch(paramValue.getDataType()) {
				case 1:
				case 14:  logMessage = logMessage + paramValue.getValueAsString(); logger.debug(logMessage); break;
				case 3:   logMessage = logMessage + paramValue.getValueAsString(); logger.debug(logMessage); break;
				case 11:  logMessage = logMessage + String.valueOf(paramValue.getUint32()); logger.debug(logMessage); break;
				default:  logMessage = logMessage + "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!"; logger.debug(logMessage); break;
			}
		}

		logger.trace("Leaving logProtocolParameterSet(...).");
	}

	/**
	 * Creates the start-communication primitive by type 1201. handleResult executes it right after
	 * the stop primitive when it restarts communication on the non-PDU path.
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		// create Start Communication primitive
		startCommunicationTmp = (MCDStartCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");

		return startCommunicationTmp;
	}

	/**
	 * Creates the stop-communication primitive by type 1202; handleResult runs it before the start
	 * primitive.
	 */
	protected MCDStopCommunication stopCommunication(final MCDLogicalLink pLogicalLink) throws MCDException {
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// create Stop Communication primitive
		stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	}

	/**
	 * Creates a managed service by its database short name. On failure it logs the error, sets the
	 * shared jobStatus to EXCEPTION_CAUGHT and rethrows, so the step that asked for the service
	 * fails through executeJobLogicGuarded.
	 */
	protected MCDService createService(final MCDLogicalLink pLogicalLink, final String pServiceShortName) throws MCDException {
		MCDService service = null;

		try {
			service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);
		}
		catch (MCDException mcde) {
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			throw mcde;
		}

		return service;
	}

	/**
	 * Builds a routine-control start request but does not execute it. The routine identifier and
	 * the data-set text are set as string parameters, which getRequestParameter may find inside
	 * structure parameters.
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
	 * Builds a routine-results request with only the routine identifier set; executeJobLogic
	 * executes it.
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
	 * Builds a RequestDownload service. The 2.0.2 interface uses DiagnServi_RequeDownl; otherwise
	 * the MCD20001 variant is tried first, with DiagnServi_RequeDownl as the fallback. For 2.0.2
	 * the format identifiers are converted from bytes to bits, so 4 becomes 32. Address and size
	 * are set only when their identifier is above 0. Each is encoded by
	 * Conversions.long2ByteArray, with the identifier as the second argument.
	 */
	protected MCDService requestDownload(final MCDLogicalLink pLogicalLink,
								final String pCompressionMethod,
								final String pEncryptionMethod,
								final byte pLengthFormatIdentifier,
								final byte pAddressFormatIdentifier,
								final long pMemoryAddress,
								final long pMemorySize) throws MCDException {
		MCDService requestDownload = null;

		logger.trace("Entering requestDownload(...).");

		if(isMcd20002Interface) {
			requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
		}
		else {
			try {
				// If the variant does not exist, createService has already logged and set
				// jobStatus to EXCEPTION_CAUGHT before the fallback runs. A successful fallback
				// does not reset that field; executeJobLogic overwrites it at the end.
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
			}
			catch(MCDException mcde) {
				// fall back to the default service
				requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
			}
		}

		// A null method leaves the compression parameter untouched; executeJobLogic passes null
		// for both methods.
		if (pCompressionMethod != null) {
			setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
		}
		if (pEncryptionMethod != null) {
			setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
		}

		// the MCD 2.0.2 interface expects the format identifiers in bits
		if(isMcd20002Interface) {
			setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier * 8));
		}
		else {
			setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);
		}

		if(isMcd20002Interface) {
			setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier * 8));
		}
		else {
			setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);
		}

		// An identifier of 0 means no address field is written, so the parameter keeps its
		// database default.
		if(pAddressFormatIdentifier > 0) {
			setMemoryAddress(requestDownload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
		}

		if(pLengthFormatIdentifier > 0) {
			setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
		}

		logger.trace("Leaving requestDownload(...).");

		return requestDownload;
	}

	/**
	 * Builds a TransferData service with its counter and payload record. executeJobLogic later
	 * resets and refills this same object for each block.
	 */
	protected MCDService transferData(final MCDLogicalLink pLogicalLink,
								final byte pBlockSequenceCounter,
								final byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering transferData(...).");

		MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");

		setBlockSequenceCounter(transferData, pBlockSequenceCounter);
		setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);

		logger.trace("Leaving transferData(...).");

		return transferData;
	}


	/**
	 * Creates RequestTransferExit; no request parameters are set.
	 */
	protected MCDService requestTransferExit(final MCDLogicalLink pLogicalLink) throws MCDException {
		logger.trace("Entering requestTransferExit(...).");

		MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");

		logger.trace("Leaving requestTransferExit(...).");

		return requestTransferExit;
	}

	/**
	 * Writes TRUE or FALSE into the suppress-positive-response parameter, and
	 * isPositiveResponseSuppressed later reads that text. The vendor-specific flag is set as well
	 * only when the argument is the Boolean.TRUE instance and the interface is MCD 3.0.0. A null
	 * argument throws NullPointerException at toString.
	 */
	protected void setSuppressPosRspMsgIndicationBit(final MCDService pService, final Boolean pValue) throws MCDException {
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");

		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());

		if(pValue == Boolean.TRUE && isMcd300Interface) {
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}

		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * Sets the identifier as a 32-bit parameter. requestDownload passes either byte counts or bit
	 * counts, depending on the interface.
	 */
	protected void setAddressFormatIdentifier(final MCDService pService, final byte pAddressFormatIdentifier) throws MCDException {
		logger.trace("Entering setAddressFormatIdentifier(...).");

		setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);

		logger.trace("Leaving setAddressFormatIdentifier(...).");
	}

	protected void setLengthFormatIdentifier(final MCDService pService, final byte pLengthFormatIdentifier) throws MCDException {
		logger.trace("Entering setLengthFormatIdentifier(...).");

		setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);

		logger.trace("Leaving setLengthFormatIdentifier(...).");
	}

	/**
	 * Looks up Param_MemorAddre by name at the top level of the request only, unlike the string
	 * and byte-field setters, which also search inside structures.
	 */
	protected void setMemoryAddress(final MCDService pService, final byte[] pMemoryAddress) throws MCDException {
		byte[] memoryAddressToSet = null;
		MCDRequestParameter param_memoryAddress = null;
		MCDValue memoryAddress = null;

		logger.trace("Entering setMemoryAddress(...).");

		memoryAddressToSet = pMemoryAddress;
		param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
		memoryAddress = param_memoryAddress.createValue();
		memoryAddress.setBytefield(memoryAddressToSet);
		param_memoryAddress.setValue(memoryAddress);

		logger.trace("Leaving setMemoryAddress(...).");
	}

	/**
	 * Same top-level lookup as setMemoryAddress, applied to Param_MemorSize.
	 */
	protected void setMemorySize(final MCDService pService, final byte[] pMemorySize) throws MCDException {
		byte[] memorySizeToSet = null;
		MCDRequestParameter param_memorySize = null;
		MCDValue memorySize = null;

		logger.trace("Entering setMemorySize(...).");

		memorySizeToSet = pMemorySize;
		param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
		memorySize = param_memorySize.createValue();
		memorySize.setBytefield(memorySizeToSet);
		param_memorySize.setValue(memorySize);

		logger.trace("Leaving setMemorySize(...).");
	}

	/**
	 * Masks with 0xff so that the byte's bit pattern is sent as an unsigned number: a counter
	 * holding -1 goes out as 255 rather than a negative value.
	 */
	protected void setBlockSequenceCounter(final MCDService pService, final byte pBlockSequenceCounter) throws MCDException {
		logger.trace("Entering setBlockSequenceCounter(...).");

		setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0x0ff);

		logger.trace("Leaving setBlockSequenceCounter(...).");
	}

	/**
	 * Sets the block payload. The length of this field is what handlePositiveResponseTransferData
	 * later adds to the transferred count.
	 */
	protected void setTransferRequestParameterRecord(final MCDService pService, final byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering setTransferRequestParameterRecord(...).");

		setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);

		logger.trace("Leaving setTransferRequestParameterRecord(...).");
	}

	/**
	 * Overload for a parameter collection. It looks the name up with getItemByName at this level
	 * only.
	 */
	protected void setRequestParameterUint32(final MCDRequestParameters pRequestParameters, final String pRequestParameterName, final long pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		value = requestParameter.createValue();
		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}

	/**
	 * Overload for a primitive. It finds the parameter with getRequestParameter, which also
	 * searches structure members, and sets a freshly created unsigned 32-bit value.
	 */
	protected void setRequestParameterUint32(final MCDDiagComPrimitive pDiagComPrimitive, final String pRequestParameterName, final long pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		value = requestParameter.createValue();
		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}

	/**
	 * Finds the parameter with the recursive search and writes the text into a value created from
	 * the parameter, so the value has the database type.
	 */
	protected void setRequestParameterString(final MCDRequestParameters pRequestParameters, final String pRequestParameterName, final String pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterString(...).");

		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		value = requestParameter.createValue();
		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}

	protected void setRequestParameterString(final MCDDiagComPrimitive pDiagComPrimitive, final String pRequestParameterName, final String pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterString(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		value = requestParameter.createValue();

		logger.debug("Setting parameter to: " + pValue);
		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}

	/**
	 * Byte-field counterpart of the string setter above, using the same recursive lookup.
	 */
	protected void setRequestParameterBytefield(final MCDRequestParameters pRequestParameters, final String pRequestParameterName, final byte[] pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterBytefield(...).");

		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		value = requestParameter.createValue();
		value.setBytefield(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterBytefield(...).");
	}

	protected void setRequestParameterBytefield(final MCDDiagComPrimitive pDiagComPrimitive, final String pRequestParameterName, final byte[] pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterBytefield(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		value = requestParameter.createValue();
		value.setBytefield(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterBytefield(...).");
	}

	/**
	 * Depth-first lookup by short name. The current level is scanned first; only if nothing
	 * matches are STRUCTURE parameters searched recursively, in order, and the first hit wins.
	 * Returns null when no level contains the name. An MCDException during the first scan is only
	 * logged and the structure search still runs; one during the structure search propagates to
	 * the caller.
	 */
	protected MCDRequestParameter getRequestParameter(final MCDRequestParameters pRequestParameters, final String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		long numberOfRequestParameters = 0;
		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameter requestParameter = null;
		MCDRequestParameters requestSubParameters = null;

		logger.debug("Getting request parameter: " + pRequestParameterName);

		numberOfRequestParameters = pRequestParameters.getCount();

		// first try to find it on this level by name
		try {
			for (long i = 0 ; i < numberOfRequestParameters && requestParameter == null ; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);
				if(currentRequestParameter.getShortName().equals(pRequestParameterName)) {
					requestParameter = currentRequestParameter;
				}
			}
		}
		catch (MCDException mcde) {
			logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
			logger.logThrowable(mcde);
		}

		// no match - so try in subordinated struct fields
		if(requestParameter == null) {
			for (long i = 0 ; i < numberOfRequestParameters && requestParameter == null; i++){
				currentRequestParameter = pRequestParameters.getItemByIndex(i);

				// parameter type STRUCTURE
				if(currentRequestParameter.getType() == 17) {
					requestSubParameters = currentRequestParameter.getParameters();
					requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
				}
			}
		}

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}

	/**
	 * Starts the recursive search at the primitive's request parameters.
	 */
	protected MCDRequestParameter getRequestParameter(final MCDDiagComPrimitive pDiagComPrimitive, final String pRequestParameterName) throws MCDException {
		MCDRequestParameter requestParameter = null;

		logger.trace("Entering getRequestParameter(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}

	/**
	 * Applies the modified COMPARAMs by executing the set synchronously, then logs its state and
	 * result. It never throws and returns no status: each failure is logged and the method
	 * returns. When the result is null, the set's own error list is logged instead.
	 */
	protected void updateProtocolParameters(final MCDProtocolParameterSet pProtocolParameterSet) {
		MCDResult result = null;
		int diagComprimitiveState = 0;

		logger.trace("Entering updateProtocolParameters(...).");

		try {
			result = pProtocolParameterSet.executeSync();
		}
		catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}

		try {
			diagComprimitiveState = pProtocolParameterSet.getState();
		}
		catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}
		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		if(result != null) {
			boolean resultHasError = true;

			// result is available, but errors are still possible
			try {
				resultHasError = result.hasError();
			}
			catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}

			if(resultHasError) {
				MCDError error = null;

				logger.debug("Error updating protocol parameters: Result has error.");

				try {
					error = result.getError();
				}
				catch (Exception e) {
					logger.error("Error getting error from result.");
					logger.logThrowable(e);
					return;
				}

				logger.logMcdError(error);
			}
			else {
				int executionState = -1;

				try {
					executionState = result.getResultState().getExecutionState();
				}
				catch (MCDException mcde) {
					logger.error("Error getting execution state from result state.");
					logger.logThrowable(mcde);
					return;
				}

				logger.debug("Success updating protocol parameters.");
				logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
			}
		}
		else {
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;

			// no result - log the errors of the protocol parameter set instead
			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");

			try{
				errors = pProtocolParameterSet.getErrors();
			}
			catch (MCDException mcde) {
				logger.error("Error getting errors from MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}

			try {
				numberOfErrors = errors.getCount();
			}
			catch (MCDException mcde) {
				logger.error("Error determining number of errors of MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
				return;
			}

			for(long i = 0 ; i < numberOfErrors ; i++) {
				try {
					error = errors.getItemByIndex(i);
				}
				catch (MCDException mcde) {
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
	 * Writes the repeat counter under the name used by the active interface path. A failure is
	 * logged and rethrown.
	 */
	protected void setRepeatRequestCounter(final long pNumberOfRepetitions) throws MCDException {
		logger.trace("Entering setRepeatRequestCounter(...).");

		try {
			if(isPduApiUsed) {
				setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
			}
			else {
				setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
			}
		}
		catch (MCDException mcde) {
			logger.error("Error updating the repetition counter!");
			throw mcde;
		}

		logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);

		logger.trace("Leaving setRepeatRequestCounter(...).");
	}

	/**
	 * Executes one primitive synchronously, at most pMaxNumberOfRepetitions times in total, and
	 * turns the outcome into a JobStatus. For types 1190 and 1198 it first stores the first
	 * request byte in currentRequestServiceIdentifier, which handleNegativeResponse compares
	 * against. After each execution it logs the errors, reads the state and, in state 25089,
	 * evaluates the result. Afterwards the result is released, and the primitive is removed when
	 * pRemoveDiagComPrimitive is true.
	 */
	protected JobStatus executeDiagComPrimitiveSync(final MCDLogicalLink pLogicalLink, final MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, final boolean pRemoveDiagComPrimitive) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		int transmissionMode = -1;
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
		}
		catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// getting diagComPrimitive's transmission mode
		try {
			transmissionMode = pDiagComPrimitive.getDbObject().getTransmissionMode();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining transmission mode of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));

		// getting diagComPrimitive's name
		try {
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

		// getting diagComPrimitive's request PDU
		if(diagComPrimitiveType == 1190 || diagComPrimitiveType == 1198) {
			try {
				requestPdu = pDiagComPrimitive.getRequest().getPDU();
				requestPduAsBytefield = requestPdu.getBytefield();

				// An empty PDU leaves the service identifier of an earlier request in place.
				if(requestPduAsBytefield.length > 0) {
					currentRequestServiceIdentifier = requestPduAsBytefield[0];
				}

				if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
					requestPduAsString = vendorSpecific.pduValue2String(requestPdu);

					// Example: a 1000-character PDU text is cut down to its first 256 characters
					// plus the truncation note.
					if(requestPduAsString.length() > 256) {
						requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)";
					}

					logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);

					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						// Bus trace line with the PDU length in hex, right-aligned to three places
						// inside the brackets. For length 0x1A (2 digits), substring keeps 6
						// characters, giving " -> [ 1A] ". For length 5 it keeps 7 characters,
						// giving " -> [  5] ".
						logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()) + Integer.toHexString(requestPdu.getBytefield().length).toUpperCase() + "] " + vendorSpecific.pduValue2String(requestPdu));
					}
				}
			}
			catch (MCDException mcde) {
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		// execute the service as requested
		do {
			currentJobStatus = JobStatus.NO_ERROR;

			logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");

			try {
				// The budget is decremented before each execution. Example: with 3, executions run
				// with the counter at 2, 1 and 0, and the loop stops after the third one whatever
				// the status. With 1 there is exactly one execution.
				pMaxNumberOfRepetitions--;

				// measure time it takes to execute the MCDDiagComPrimitive
				startTime = System.nanoTime();
				result = pDiagComPrimitive.executeSync();
				endTime = System.nanoTime();

				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveName + "\": " + ((double)(endTime - startTime) / 1e6) + " ms");
			}
			catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				// A failed execution leaves the loop at once, with no further attempts.
				break;
			}

			logger.debug("Getting errors.");

			try {
				errors = pDiagComPrimitive.getErrors();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			}
			else {
				logger.debug("Handling errors.");

				// handleErrors only logs. It returns NO_ERROR unless the error list itself cannot
				// be read, so the presence of errors alone does not fail the execution.
				currentJobStatus = handleErrors(errors);
			}

			if (currentJobStatus != JobStatus.NO_ERROR) {
			}

			// Determine state of diagComPrimitive
			logger.debug("Determining state of diagComPrimitive.");
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			}
			catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

			switch (diagComPrimitiveState) {
				case 25089:
					// evaluate the result, but not for start / stop communication
					if(currentJobStatus == JobStatus.NO_ERROR && diagComPrimitiveType != 1201 && diagComPrimitiveType != 1202) {
						// handleResult may itself call this method for the stop and start
						// primitives. Excluding types 1201 and 1202 here keeps those calls from
						// evaluating a result in turn.
						currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
						logger.debug("job status after handleResult(): " + currentJobStatus);

						if (currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
							logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
							pMaxNumberOfRepetitions = 0;
						}
					}
					break;

				// State 25090 cancels the primitive and counts as ERROR, which allows another
				// attempt while budget remains.
				case 25090:
					try {
						pDiagComPrimitive.cancel();
					}
					catch (MCDException mcde) {
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);
						currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
						break;
					}

					currentJobStatus = JobStatus.ERROR;
					break;

				// Any other state is logged but keeps the status that handleErrors returned,
				// normally NO_ERROR.
				default:
					logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
					break;
			}

			// a failed execution is repeated while repetitions are left,
			// but not after a wrong battery voltage has been detected
		} while(pMaxNumberOfRepetitions > 0 && currentJobStatus != JobStatus.NO_ERROR);

		// release result
		logger.debug("Releasing result.");
		try {
			job.releaseResult(result);
		}
		catch(MCDException mcde) {
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		// unregister diagComPrimitive if requested
		if(pRemoveDiagComPrimitive) {
			try {
				// A removal failure overrides any earlier status with EXCEPTION_CAUGHT.
				mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
			}
			catch(MCDException mcde) {
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluates the result of an executed primitive. For types 1198 and 1190 the request
	 * parameters are fetched first, so that the suppression and matching checks can read them; for
	 * other types they stay null. A result error is mapped by code and vendor code to a JobStatus.
	 * Without an error, or with code 0xc028, the responses go to handleResponses unless the result
	 * type is 1793.
	 */
	protected JobStatus handleResult(final MCDDiagComPrimitive pDiagComPrimitive, final int pDiagComPrimitiveType, final MCDResult pResult) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		boolean resultHasError = false;

		logger.trace("Entering handleResult(...).");

		if(pDiagComPrimitiveType == 1198 || pDiagComPrimitiveType == 1190) {
			try {
				request = pDiagComPrimitive.getRequest();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting request from diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				requestParameters = request.getRequestParameters();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting request parameters from request.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		try {
			resultHasError = pResult.hasError();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(resultHasError) {
			MCDError error = null;
			boolean isPositiveResponseSuppressed = false;

			logger.debug("Result has error.");

			try {
				error = pResult.getError();
			}
			catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// For any type other than 1198, isPositiveResponseSuppressed returns false without
			// touching the parameters, so a null value here is harmless.
			isPositiveResponseSuppressed = isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters);

			// In this branch and the three that follow, an error that the log calls a P2 timeout
			// is accepted only for type 1198 with its positive response suppressed. The code pair
			// accepted depends on isPduApiUsed, and the status stays NO_ERROR.
			if(pDiagComPrimitiveType == 1198 && isPduApiUsed && isPositiveResponseSuppressed && error.getCode() == 0xd090 && error.getVendorCode() == 259) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
			else if(pDiagComPrimitiveType == 1198 && isPduApiUsed && isPositiveResponseSuppressed && error.getCode() == 0xd04f && error.getVendorCode() == 0x13d2) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
			else if(pDiagComPrimitiveType == 1198 && isPduApiUsed && isPositiveResponseSuppressed && error.getCode() == 0xd043 && error.getVendorCode() == 0x5000) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
			else if(pDiagComPrimitiveType == 1198 && !isPduApiUsed && isPositiveResponseSuppressed && error.getCode() == 0xd04f && error.getVendorCode() == 0x0000013) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
			else if(error.getCode() == 0xd04f && error.getVendorCode() == 0x0101) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}
			else if(error.getCode() == 0xd04f && error.getVendorCode() == 0x0014) {
				// RESPERROR=20 : Bus_off_error
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}
			else if (error.getCode() == 0xd04f && ( error.getVendorCode() == 0x0011 /* nUbattWrong */ ||
													error.getVendorCode() == 0x0019 /* nUbattLowHV */ ||
													error.getVendorCode() == 0x001a /* nUbattStart */ ||
													error.getVendorCode() == 0x002a /* nUbattHighHVExt */ ||
													error.getVendorCode() == 0x002f /* nUbattHighHVPack */
													) ) {
				// RESPERROR=17 : Ubatt wrong
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				// WRONG_UBATT_DETECTED makes executeDiagComPrimitiveSync drop its remaining
				// attempts.
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			}
			else if(error.getCode() == 0xd04f && error.getVendorCode() == 0x001b) {
				// RESPERROR=27 : Interface Deadlock
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
			else if(error.getCode() == 0xd04f && error.getVendorCode() == 0x0010) {
			    // RESPERROR=16 : RequestOutOfRange
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
			else if(error.getCode() == 0xd043 && error.getVendorCode() == 0x0010) {
			    // RESPERROR=16 : RequestOutOfRange
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
			else if(error.getCode() == 0xea11 ||
					error.getCode() == 0xea15 ||
					error.getCode() == 0xea10 ||
					error.getCode() == 0xd089 ||
					error.getCode() == 0xd018 ||
					error.getCode() == 0xd019 ||
					error.getCode() == 0xd01a ||
					error.getCode() == 0xd0b2 ||
					error.getCode() == 0xe514 ||
					(error.getCode() == 0xd04f && (isPduApiUsed && error.getVendorCode() == 0x0106 || !isPduApiUsed && error.getVendorCode() == 0x000d))) {
				// Every code listed above maps to this one status. For 0xd04f, the vendor code
				// that joins the list differs between the two interface paths.
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			}
			else {
				logger.logMcdError(error);

				// Code 0xc000 keeps NO_ERROR here and also skips the communication restart below.
				// On the non-PDU path, every other error, including those accepted above, restarts
				// communication.
				if(error.getCode() != 0xc000) {
					if (isPduApiUsed && error.getCode() == 0xd04f && error.getVendorCode() == 0x13d4) {
						currentJobStatus = JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					}
					else if (error.getCode() == 0xc028) {
						// evaluate the responses despite the error
						String serviceShortName = null;
						int resultType = -1;
						MCDResponses responses = null;

						try {
							serviceShortName = pResult.getServiceShortName();
						}
						catch (MCDException mcde) {
							logger.debug("Error determining service SHORT-NAME of result.");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result for diagComPrimitive: " + serviceShortName);

						try {
							resultType = pResult.getType();
						}
						catch (MCDException mcde) {
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
							return JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

						// result type eREQUEST
						if(resultType == 1793) {
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
						}
						else {
							try {
								responses = pResult.getResponses();
							}
							catch (MCDException mcde) {
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								return JobStatus.EXCEPTION_CAUGHT;
							}

							currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
							logger.debug("job status after handleResponses(): " + currentJobStatus);
						}
					}
					else {
						// no response from target location
						currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					}
				}
			}

			// without PDU-API, communication is restarted after an error
			if (!isPduApiUsed) {
				logger.debug("Restarting communication after timeout.");

				if (error.getCode() != 0xc000) {
					// Runs stop, then start, once each, and keeps both for reuse instead of
					// removing them. prepareJob created them only on this path, and the statuses
					// they return are discarded.
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		}

		// no error ... evaluate responses
		else {
			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;

			try {
				serviceShortName = pResult.getServiceShortName();
			}
			catch (MCDException mcde) {
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result for diagComPrimitive: " + serviceShortName);

			try {
				resultType = pResult.getType();
			}
			catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

			// result type eREQUEST
			if(resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
			}
			else {
				try {
					responses = pResult.getResponses();
				}
				catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}

				currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			}
		}

		logger.trace("Leaving handleResult(...).");

		return currentJobStatus;
	}

	/**
	 * Combines all responses of a result into one status. The start value is
	 * NO_RESPONSE_FROM_TARGET_LOCATION when a response is expected, NO_ERROR when the positive
	 * response was suppressed and nothing arrived, and null otherwise. Each response is handled in
	 * order, but only those whose location key equals the logical link's or the base variant's key
	 * overwrite the status, so the last such response decides.
	 */
	protected JobStatus handleResponses(final int pDiagComPrimitiveType, final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponses pResponses) {
		JobStatus currentJobStatus = null;
		long responseCount = 0;
		MCDResponse response = null;
		JobStatus currentStatus = JobStatus.NO_ERROR;

		logger.trace("Entering handleResponses(...).");

		try {
			responseCount = pResponses.getCount();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Number of responses: " + responseCount);

		if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
			// a response is expected
			currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		}
		else if (responseCount == 0) {
			// positive response suppressed and none received
			currentJobStatus = JobStatus.NO_ERROR;
		}

		for(long i = 0 ; i < responseCount ; i++) {
			try {
				response = pResponses.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.debug("Error getting response with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// handleResponse stores this response's location in the shared
			// responseLocationAccessKey field, which the check on the next line reads, so the call
			// must come first.
			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);

			if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
				// this is result from a base variant or the current ecu
				currentJobStatus = currentStatus;
			}
			else {
				// ignore any status of responses received from unexpected ecus
				logger.debug("dbLocation of response    : " + responseLocationAccessKey);
				logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
				logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
			}
		}

		logger.trace("Leaving handleResponses(...).");

		return currentJobStatus;
	}

	/**
	 * Returns true only when the request parameter text equals true ignoring case, for example
	 * TRUE, as parsed by Boolean.valueOf. Every type other than 1198 is treated as expecting a
	 * response. For 1198 the parameter names are scanned, and a missing parameter or any read
	 * failure means false. pRequestParameters is only read for type 1198.
	 */
	protected boolean isPositiveResponseSuppressed(final int pDiagComPrimitiveType, final MCDRequestParameters pRequestParameters) {
		String[] parameterNames = null;
		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;

		logger.trace("Entering isPositiveResponseSuppressed(...).");

		switch(pDiagComPrimitiveType) {
			case 1190:
			case 1192:
			case 1197:
			case 1200:
				// expecting response with positive or negative result
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;

			case 1198:
				try{
					// a service can have SPRB
					parameterNames = pRequestParameters.getNames();
					for(int i=0; i<parameterNames.length; i++) {
						if(parameterNames[i].equals("Param_SupprPositRespoMessaIndicBit")) {
							param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");

							logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");

							try {
								suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
							}
							catch(MCDException mcde) {
								logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
								logger.logThrowable(mcde);
								suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
							}
						}
					}

					if(suppressPositiveResponseMessageIndicationBit == null) {
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
					}
				}
				catch(MCDException mcde) {
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				}
				break;

			default:
				// expecting response with positive or negative result
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
		}

		if(suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
			logger.debug("Response has been suppressed.");
		}
		else {
			logger.debug("Response has not been suppressed.");
		}

		logger.trace("Leaving isPositiveResponseSuppressed(...).");

		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit);
	}

	/**
	 * Finds where a response came from, logs its PDU and dispatches on its state. For types 1190
	 * and 1198 the location comes from the response's access key, and a null key gives ERROR. For
	 * 1192, 1197 and 1200 it is set to the logical link's own key, so handleResponses always
	 * accepts them. State 26625 goes to handlePositiveResponse, 26626 to handleNegativeResponse,
	 * and any other state gives ERROR.
	 */
	protected JobStatus handleResponse(final int pDiagComPrimitiveType, final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDAccessKey accessKeyOfLocation = null;
		int responseState = -1;

		logger.trace("Entering handleResponse(...).");

		switch(pDiagComPrimitiveType) {
			case 1190:
			case 1198:
				try{
					accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
				}
				catch(MCDException mcde) {
					logger.debug("Error determining access key of response location.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}

				if(accessKeyOfLocation == null) {
					logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
					return JobStatus.ERROR;
				}

				try {
					responseLocationAccessKey = accessKeyOfLocation.getString();
				}
				catch(MCDException mcde) {
					logger.debug("Error getting string for access key of response location.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				break;

			case 1192:
			case 1197:
			case 1200:
				responseLocationAccessKey = dbLocationAccessKey;
				break;
			default:
		}

		logger.debug("DbLocation of response: " + responseLocationAccessKey);

		switch(pDiagComPrimitiveType) {
			case 1190:
			case 1198:
				try {
					logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));

					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.busTrace(getCurrentJobRuntimeAsString() + " <- [   ".substring(0, 8 - Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).length()) + Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).toUpperCase() + "] " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
					}
				}
				catch (MCDException mcde) {
					logger.debug("Error getting response message by getValueAsString().");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				break;
			case 1200:
				// For type 1200 the bus trace only receives a note naming a separate trace file,
				// chosen by the job short name.
				if(pServiceShortName.equals("SinglJob_SecurAcces")) {
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.busTrace("");
						logger.busTrace("See MCD3_SecurAcces_*.asc for trace of SinglJob_SecurAcces.");
						logger.busTrace("");
					}
				}
				else if(pServiceShortName.equals("SinglJob_WriteFinge")) {
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.busTrace("");
						logger.busTrace("See MCD3_WriteFinge_*.asc for trace of SinglJob_WriteFinge.");
						logger.busTrace("");
					}
				}
				else {
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.busTrace("");
						logger.busTrace("No trace available for SinglJob_SecurAcces - messages might be missing.");
						logger.busTrace("");
					}
				}
				break;
			default:
		}

		try {
			responseState = pResponse.getState();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		switch (responseState) {
			case 26625:
				currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
				break;
			case 26626:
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
	 * Dispatches by primitive type. Services of types 1190 and 1198 have their PDU checked, types
	 * 1192, 1197 and 1200 go to handlePositiveJobResponse, and any other type keeps NO_ERROR.
	 */
	protected JobStatus handlePositiveResponse(final int pDiagComPrimitiveType, final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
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
		}

		logger.trace("Leaving handlePositiveResponse(...).");

		return currentJobStatus;
	}

	/**
	 * No job short name is known to this class, so each positive job response is logged as unknown
	 * and yields ERROR. Being protected, the method can be overridden to accept specific jobs.
	 */
	protected JobStatus handlePositiveJobResponse(final String pJobShortName, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveJobResponse(...).");

		logger.debug("*** UNKNOWN job ***: " + pJobShortName);
		currentJobStatus = JobStatus.ERROR;

		logger.trace("Leaving handlePositiveJobResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Checks the positive response PDU and dispatches on the service identifier derived from its
	 * first byte. A response with no database parameters is accepted with a warning and NO_ERROR,
	 * and no service-specific handler runs for it.
	 */
	protected JobStatus handlePositiveServiceResponse(final String pServiceShortName, final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
			responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
		}
		catch(MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// use service response byte stream to determine the response service id ...
		if(responseMessage.length < 1) {
			logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
			return JobStatus.EXCEPTION_CAUGHT;
		}

		responseServiceIdentifier  = responseMessage[0];

		// Only bit 0x40 is tested. Example: 0x74 passes and yields request identifier 0x34 below,
		// whereas a first byte of 0x34 fails here with EXCEPTION_CAUGHT.
		if(((responseServiceIdentifier & 0x40) & 0x0ff) != 0x40) {
			logger.error("The extracted response service id (0x" + Integer.toHexString((int)responseServiceIdentifier & 0x0ff).toUpperCase() + ") is not a positive response service identifier!");
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Example: 0x76 minus 0x40 gives 0x36, the TransferData case below.
		requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);

		try {
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(numberOfResponseParameters == 0) {
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		}
		else {

			// otherwise, handle parameters ..
			switch(requestServiceIdentifier) {
				// The four identifiers select the RoutineControl, RequestDownload, TransferData
				// and RequestTransferExit handlers; any other identifier gives ERROR.
				case 0x31: currentJobStatus = handlePositiveResponseRoutineControl(pRequestParameters, pResponse); break;
				case 0x34: currentJobStatus = handlePositiveResponseRequestDownload(pResponse); break;
				case 0x36: currentJobStatus = handlePositiveResponseTransferData(pRequestParameters, pResponse); break;
				case 0x37: currentJobStatus = handlePositiveResponseRequestTransferExit(pResponse); break;

				default:
					logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = JobStatus.ERROR;
					break;
			} // end switch
		} // end else

		logger.trace("Leaving handlePositiveServiceResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Checks a positive routine-control response against its request. The routine control type
	 * must match as text, otherwise REQUEST_PARAMETER_MISMATCH. For Start Routine only the
	 * identifier is checked against the two known routines. For Request Routine Results the
	 * routine status record is evaluated as well. Any other control type gives ERROR.
	 * pRequestParameters must not be null.
	 */
	protected JobStatus handlePositiveResponseRoutineControl(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String routineControlTypeRequest = null;
		String routineControlTypeResponse = null;
		String routineIdentifierRequest = null;
		MCDResponseParameters responseParameters = null;

		logger.trace("Entering handlePositiveResponseRoutineControl(...).");

		try {
			responseParameters = pResponse.getResponseParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response parameters from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine control type of request (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			routineControlTypeResponse = responseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine control type of response (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(!routineControlTypeResponse.equals(routineControlTypeRequest)) {
			logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / " + routineControlTypeResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}

		try {
			routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(routineControlTypeResponse.equals("Start Routine")) {
			if(!routineIdentifierRequest.equals("Erase VW memory") && !routineIdentifierRequest.equals("Calculate checksum")) {
				logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
				currentJobStatus = JobStatus.ERROR;
			}
		}
		else if(routineControlTypeResponse.equals("Request Routine Results")) {
			if(!routineIdentifierRequest.equals("Erase VW memory") && !routineIdentifierRequest.equals("Calculate checksum")) {
				logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
				currentJobStatus = JobStatus.ERROR;
			}
			else {
				currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(pResponse, responseParameters, routineIdentifierRequest);
			}
		}
		else {
			logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
			currentJobStatus = JobStatus.ERROR;
		}

		logger.trace("Leaving handlePositiveResponseRoutineControl(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluates the routine result in a results response. PDUs of 4 to 6 bytes are taken as
	 * correct without parsing; all others read Param_RoutiResul from inside Param_RoutiStatuRecor.
	 * A result other than the expected text maps to ERASE_ERROR or CHECKSUM_ERROR, depending on
	 * the routine identifier. PDUs longer than 7 bytes are also logged as carrying extra
	 * parameters, without changing the status.
	 */
	protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet(final MCDResponse pResponse, final MCDResponseParameters pResponseParameters, final String pRoutineIdentifier) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResponseParameter responseParameterRoutineStatusRecord = null;
		MCDResponseParameters responseParametersRoutineStatusRecord = null;
		MCDResponseParameter responseParameterRoutineResult = null;
		MCDValue valueRoutineResult = null;
		String routineResult = null;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Example: a 5-byte PDU skips parameter parsing, whereas 3-byte and 7-byte PDUs are both
		// parsed.
		if(responseMessage.length >= 4 && responseMessage.length < 7) {
			logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
			routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
		}
		else {
			try {
				responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
			}
			catch (MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
			}
			catch (MCDException mcde) {
				logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
			}
			catch (MCDException mcde) {
				logger.error("Error getting response parameter (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				valueRoutineResult = responseParameterRoutineResult.getValue();
			}
			catch (MCDException mcde) {
				logger.error("Error getting value of Param_RoutiResul!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				routineResult = valueRoutineResult.getValueAsString();
			}
			catch (MCDException mcde) {
				logger.error("Error getting routine result (Param_RoutiResul).");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Routine result is: " + routineResult);
		}
		if(!routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);

			if(pRoutineIdentifier.equals("Erase VW memory")) {
				currentJobStatus = JobStatus.ERASE_ERROR;
			}
			else if(pRoutineIdentifier.equals("Calculate checksum")) {
				currentJobStatus = JobStatus.CHECKSUM_ERROR;
			}
			else {
				logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
				currentJobStatus = JobStatus.ERROR;
			}
		}

		if(responseMessage.length > 7) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");

		return currentJobStatus;
	}

	/**
	 * Reads the block length that the ECU accepts and prepares the data buffer for the transfer.
	 * For the 2.0.2 interface, the response's length format identifier is converted from bits to
	 * bytes. It must equal the byte size of Param_MaxNumbeOfBlockLengt. The block length minus 2
	 * is the payload per TransferData request, and it must be at least 1.
	 */
	protected JobStatus handlePositiveResponseRequestDownload(final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte lengthFormatIdentifierTmp = 0;
		byte[] maxNumberOfBlockLength = null;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseRequestDownload(...).");

		try {
			lengthFormatIdentifierTmp = (byte)pResponse.getResponseParameters().getItemByName("Param_LengtFormaIdent").getValue().getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting length format identifier (Param_LengtFormaIdent).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// odx version 2.0.1 has the length in bytes - odx version 2.0.2 has the length in bits
		if(isMcd20002Interface) {
			// check that length format identifier is multiple of 8
			if((lengthFormatIdentifierTmp % 8) != 0) {
				logger.error("Error calculating byte length of lengthFormatIdentifier with bit length " + lengthFormatIdentifierTmp + " ( *NOT* a multiple of 8 )!");
				return JobStatus.ERROR;
			}
			// Example: 32 bits become 4 bytes, while 20 bits were already rejected above as not a
			// multiple of 8.
			lengthFormatIdentifierTmp /= 8;
		}

		try {
			maxNumberOfBlockLength = pResponse.getResponseParameters().getItemByName("Param_MaxNumbeOfBlockLengt").getValue().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting currentMaxNumberOfBlockLength (Param_MaxNumbeOfBlockLengt).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Example: with 2.0.2 and 16 bits the field must be exactly 2 bytes, and a 4-byte field
		// gives FORMAT_IDENTIFIER_MISMATCH.
		if(maxNumberOfBlockLength.length != lengthFormatIdentifierTmp) {
			logger.error("Byte size of" + " currentMaxNumberOfBlockLength " + "(" + maxNumberOfBlockLength.length + ") does NOT match length format identifier (" + lengthFormatIdentifierTmp + ").");
			return JobStatus.FORMAT_IDENTIFIER_MISMATCH;
		}

		// Example: if the field converts to 258, the payload per block becomes 256 after the
		// subtraction below, and a value of 2 or less is rejected.
		currentMaxNumberOfBlockLength = Conversions.byteArray2Long(maxNumberOfBlockLength);
		logger.info("currentMaxNumberOfBlockLength is: " + currentMaxNumberOfBlockLength + " bytes.");

		// subtract service id and block sequence counter
		currentMaxNumberOfBlockLength -= 2;

		if(currentMaxNumberOfBlockLength < 1) {
			logger.error("Netto value of currentMaxNumberOfBlockLength (" + currentMaxNumberOfBlockLength + ") MUST be at least 1 byte.");
			currentJobStatus = JobStatus.INVALID_MAX_NUMBER_OF_BLOCK_LENGTH;
			return currentJobStatus;
		}

		// determine how many blocks are needed to transfer binary data
		logMemoryUsage();
		// ByteBuffer.wrap shares the IPA_Data array without copying it. Its capacity, not the
		// IPA_Lengt value, decides the block count.
		currentBinaryDataBuffer = ByteBuffer.wrap(data);
		logMemoryUsage();

		final int blockSize = currentBinaryDataBuffer.capacity();

		// Ceiling division: 1000 bytes with a 256-byte payload give 3 full blocks plus one more
		// for the 232-byte remainder, so 4.
		numberOfDataChunks = blockSize / (int)currentMaxNumberOfBlockLength;

		if ((blockSize % (int)currentMaxNumberOfBlockLength) != 0) {
			numberOfDataChunks++;
		}

		// reset current position to zero
		currentBinaryDataBuffer.position(0);
		// Chunk counting starts again at 0 for this transfer.
		currentDataChunk = 0;

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// The expected PDU is the identifier byte, the format byte and the block length field, so
		// 2 plus the field size. Example: a 2-byte field gives a 4-byte response, and anything
		// longer is logged.
		if(responseMessage.length > 2 + lengthFormatIdentifierTmp) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseRequestDownload(...).");

		return currentJobStatus;
	}

	/**
	 * Confirms an acknowledged block and advances the transfer state. The response counter must
	 * equal the request's, compared as bytes, otherwise BLOCK_SEQUENCE_COUNTER_MISMATCH is
	 * returned and nothing advances. On a match, the request's record length is added to the
	 * transferred total, so a last, shorter block adds only its own size. Then the counter and
	 * chunk index advance and the per-block repetition count is cleared.
	 */
	protected JobStatus handlePositiveResponseTransferData(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte blockSequenceCounterRequest = 0;
		byte blockSequenceCounterResponse = 0;
		int transferRequestParameterRecordLength = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseTransferData(...).");

		try {
			blockSequenceCounterRequest = (byte)pRequestParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting block sequence counter of request (Param_BlockSequeCount).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			blockSequenceCounterResponse = (byte)pResponse.getResponseParameters().getItemByName("Param_BlockSequeCount").getValue().getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting block sequence counter of response (Param_BlockSequeCount).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Both counters were cast to byte, so a request counter of 255 and a response counter of
		// 255 compare equal as -1.
		if(blockSequenceCounterResponse != blockSequenceCounterRequest) {
			logger.error("blockSequenceCounter of response does NOT match request: " + blockSequenceCounterRequest + " / " + blockSequenceCounterResponse);
			return JobStatus.BLOCK_SEQUENCE_COUNTER_MISMATCH;
		}

		try {
			transferRequestParameterRecordLength = pRequestParameters.getItemByName("Param_TransRequeParamRecor").getValue().getBytefield().length;
		}
		catch (MCDException mcde) {
			logger.error("Error getting length of transfer request parameter record of request (Param_TransRequeParamRecor).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		totalNumberOfBytesTransferred += transferRequestParameterRecordLength;
		// Counter trace: 1, 2, ... 127, then byte overflow gives -128, sent as 0x80, up to -1,
		// sent as 0xFF, and then 0 and 1 again. The remainder by 255 leaves every byte value
		// unchanged, so 0xFF is followed by 0x00.
		currentBlockSequenceCounter++;
		currentBlockSequenceCounter %= 255;
		currentDataChunk++;
		numberOfTransferDataRepetitions = 0;

		// Example for the progress below: 500 of 1000 bytes give 10 + 40000 / 1000 = 50 percent,
		// with integer division rounding down.
		logger.debug("totalNumberOfBytesTransferred: " + totalNumberOfBytesTransferred);
		logger.debug("totalNumberOfBytesToTransfer: " + totalNumberOfBytesToTransfer);

		// report progress (range 10 - 90%)
		setJobProgress(10 + (totalNumberOfBytesTransferred * 80) / totalNumberOfBytesToTransfer);

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Bytes beyond the identifier and the counter are logged, not rejected.
		if(responseMessage.length > 2) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseTransferData(...).");

		return currentJobStatus;
	}

	/**
	 * A RequestTransferExit response is expected to be the identifier byte alone. Longer ones are
	 * logged but still give NO_ERROR.
	 */
	protected JobStatus handlePositiveResponseRequestTransferExit(final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseRequestTransferExit(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(responseMessage.length > 1) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handlePositiveResponseRequestTransferExit(...).");

		return currentJobStatus;
	}

	/**
	 * Accepts the response and logs a warning when it is longer than the identifier byte and one
	 * more byte.
	 */
	protected JobStatus handlePositiveResponseControlDTCSetting(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseControlDTCSetting(...).");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(responseMessage.length > 2) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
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
	 * Classifies a negative response. A 3-byte PDU is read as marker, rejected service identifier
	 * and code. If that identifier differs from currentRequestServiceIdentifier, the response is
	 * treated as another ECU's and NO_RESPONSE_FROM_TARGET_LOCATION is returned. Every other case,
	 * including PDUs of other lengths, returns NEGATIVE_RESPONSE.
	 */
	protected JobStatus handleNegativeResponse(final MCDRequestParameters pRequestParameters, final MCDResponse pResponse) {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte requestServiceIdentifierResponse = 0;
		String negativeResponseCode = null;
		byte nrc = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;
		MCDResponseParameters responseParameters = null;
		long numberOfResponseParameters = 0;

		logger.trace("Entering handleNegativeResponse(...).");

		logger.debug("Response is negative.");

		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// determine requestServiceIdentifier & negativeResponseCode from response
		if(responseMessage.length == 3) {
			try {
				responseParameters = pResponse.getResponseParameters();
			}
			catch (MCDException mcde) {
				logger.error("Error getting response parameters from response!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				numberOfResponseParameters = responseParameters.getCount();
				logger.debug("Number of response parameters: " + numberOfResponseParameters);
			}
			catch (MCDException mcde) {
				logger.error("Error determining number of response parameters.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Example: for the PDU 7F 36 22, byte 1 is 0x36, and byte 2, read below, is 0x22.
			requestServiceIdentifierResponse = responseMessage[1];

			try {
				for(long i = 0 ; i < numberOfResponseParameters ; i++) {
					if(responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
						// The text form of the code is only logged; the decision uses the raw
						// bytes.
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
						break;
					}
				}
			}
			catch (MCDException mcde) {
				logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			nrc = responseMessage[2];

			logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0x0ff).toUpperCase());
			logger.debug("- NRC       : 0x" + Integer.toHexString(nrc & 0x0ff).toUpperCase() + " (" + negativeResponseCode + ")");

			// check that the requestServiceIdentifier of the response matches the request
			// if not, we ignore the negative response, since it might be that another ECU responds
			if(requestServiceIdentifierResponse != currentRequestServiceIdentifier) {
				logger.warn("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(currentRequestServiceIdentifier & 0x0ff).toUpperCase() + " / 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0x0ff).toUpperCase() + "... ignoring negative response.");
				return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
			}
		}
		else {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			if(responseMessage.length < 3) {
				logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			}
			else if(responseMessage.length > 3) {
				logger.warn("Unexpected additional response parameters: " + responseMessageString);
			}
		}

		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;

		logger.trace("Leaving handleNegativeResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Logs each error in the collection and returns NO_ERROR. Only a failure to read the
	 * collection returns EXCEPTION_CAUGHT, so errors listed here never fail a primitive by
	 * themselves.
	 */
	protected JobStatus handleErrors(final MCDErrors pErrors) {
		long numberOfErrors = 0;
		MCDError error = null;

		logger.trace("Entering handleErrors(...).");

		// determine number of errors
		try {
			numberOfErrors = pErrors.getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("diagComPrimitive has " + numberOfErrors + " errors.");
		if(numberOfErrors == 0) {
			logger.debug("Collection of errors is empty - NO errors occured.");
		}
		else {
			// log all MCD errors
			for(long i = 0 ; i < numberOfErrors ; i++) {
				try {
					error = pErrors.getItemByIndex(i);
				}
				catch (MCDException mcde) {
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

	/**
	 * Refreshes the named COMPARAM from the interface and returns its text. Failures are logged at
	 * debug level and rethrown.
	 */
	protected String getProtocolParameterString(final MCDProtocolParameterSet pProtocolParameterSet, final String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getProtocolParameterString(...).");

		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterString(...).");

		return value;
	}

	/**
	 * Same as the string getter, but returns the unsigned 32-bit value as a long. The initial -1
	 * is never returned, because each failure throws.
	 */
	protected long getProtocolParameterUint32(final MCDProtocolParameterSet pProtocolParameterSet, final String pComParamName) throws MCDException {
		MCDValue mcdValue = null;
		long value = -1;

		logger.trace("Entering getProtocolParameterUint32(...).");

		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch (MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			value = mcdValue.getUint32();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterUint32(...).");

		return value;
	}

	/**
	 * Fetches only the named COMPARAM from the interface before reading it, so the value reflects
	 * the interface rather than an earlier local change.
	 */
	protected MCDValue getProtocolParameterValue(final MCDProtocolParameterSet pProtocolParameterSet, final String pComParamName) throws MCDException {
		MCDValue comParamValue = null;
		MCDRequestParameter comParam = null;

		logger.trace("Entering getProtocolParameterValue(...).");

		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde) {
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterValue(...).");

		return comParamValue;
	}

	/**
	 * Sets a COMPARAM from text: it refreshes the value, writes the new text and applies the set
	 * with updateProtocolParameters. With debug logging it reads the value back through
	 * protocolParameters, which prepareProtocolParameterSet fills, so that method must have run
	 * first.
	 */
	protected MCDResult setProtocolParameterValue(final MCDProtocolParameterSet pProtocolParameterSet, final String pComParamName, final String pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue = null;

		logger.trace("Entering setProtocolParameterValue(...).");

		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
			logger.logThrowable(mcde);
		    throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			throw mcde;
		}

		try {
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try {
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde) {
		    logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
		    throw mcde;
		}

		// Errors while applying are only logged inside updateProtocolParameters, so a rejected
		// value does not throw here.
		updateProtocolParameters(pProtocolParameterSet);

		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			// get current value from interface again for checking the update of the protocol parameter set
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch (MCDException mcde) {
				logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
				throw mcde;
			}

			// log the updated value of the parameter
			try {
				logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
			}
			catch (MCDException mcde) {
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				throw mcde;
			}
		}

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}

	/**
	 * Numeric variant: the same sequence with unsigned 32-bit values and no read-back. It restores
	 * CP_StMinOverride and sets the repeat request counter.
	 */
	protected MCDResult setProtocolParameterValue(final MCDProtocolParameterSet pProtocolParameterSet, final String pComParamName, final long pValue) throws MCDException {
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;

		logger.trace("Entering setProtocolParameterValue(...).");

		try {
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to "+ pValue + ".");
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde) {
		    logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
		    throw mcde;
		}

		updateProtocolParameters(pProtocolParameterSet);

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}

	/**
	 * Compares each required short name with every data primitive of the logical link's database
	 * location. A missing name is logged as fatal and sets jobStatus to ERROR, but the remaining
	 * names are still checked, so every missing one gets logged. It returns the jobStatus field,
	 * so a status left by earlier preparation passes through; read failures return
	 * EXCEPTION_CAUGHT at once.
	 */
	protected JobStatus checkRequiredDiagComms(final String[] pRequiredDiagComms) {
		MCDDbDataPrimitives dbDataPrimitives = null;
		long dbDataPrimitiveCount = 0;
		MCDDbDataPrimitive dbDataPrimitive = null;
		String dbDataPrimitiveShortName = null;
		boolean isDiagCommAvailable = false;

		try {
			dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
		}
		catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		for(int i = 0 ; i < pRequiredDiagComms.length ; i++) {
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;

			// The scan does not stop at a match, so a name that occurs twice in the database is
			// logged twice.
			for(long j = 0 ; j < dbDataPrimitiveCount ; j++) {
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				}
				catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}

				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				}
				catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}

				if(dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage = logMessage + "OK.";
					logger.debug(logMessage);
				}
			}

			if(!isDiagCommAvailable) {
				logMessage = logMessage + "*** MISSING ***.";
				logger.fatal(logMessage);
				jobStatus = JobStatus.ERROR;
			}
		}

		return jobStatus;
	}

	/**
	 * Reads the value of a parameter, fetching its short name only for debug logging. A null value
	 * becomes NullPointerException, so callers see it as a failure.
	 */
	private MCDValue getParameterValue(final MCDParameter pParameter) throws MCDException, NullPointerException {
        String shortName = null;
		MCDValue value = null;

		logger.trace("Entering getParameterValue(...).");

		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				shortName = pParameter.getShortName();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}

			logger.debug("Getting value of parameter: " + shortName);
		}

		try {
			value = pParameter.getValue();
		}
		catch (MCDException mcde) {
			if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error getting value of parameter \"" + shortName + "\".");
			}
			else {
				logger.error("Error getting value of parameter.");
			}

			throw mcde;
		}

		if (value == null) {
			logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}

		logger.trace("Leaving getParameterValue(...).");

		return value;
	}

	protected byte[] getParameterValueBytefield(final MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		byte[] value = null;

		logger.trace("Entering getParameterValueBytefield(...).");

		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting A_BYTEFIELD value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueBytefield(...).");

		return value;
	}

	protected long getParameterValueUint32(final MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		long value = 0;

		logger.trace("Entering getParameterValueUint32(...).");

		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueUint32(...).");

		return value;
	}

	/**
	 * Narrows the 32-bit value after checking only the upper bound. Example: 3000000000 exceeds
	 * Integer.MAX_VALUE and throws IllegalArgumentException.
	 */
	protected int getParameterValueUint32AsInteger(final MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		int value = 0;

		logger.trace("Entering getParameterValueUint32AsInteger(...).");

		longValue = getParameterValueUint32(pParameter);
		if(longValue > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
		}

		value = (int)longValue;

		logger.trace("Leaving getParameterValueUint32AsInteger(...).");

		return value;
	}

	/**
	 * Example: 40000 exceeds 32767 and throws IllegalArgumentException.
	 */
	protected short getParameterValueUint32AsShort(final MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		short value = 0;

		logger.trace("Entering getParameterValueUint32AsShort(...).");

		longValue = getParameterValueUint32(pParameter);
		if(longValue > Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
		}

		value = (short)longValue;

		logger.trace("Leaving getParameterValueUint32AsShort(...).");

		return value;
	}

	/**
	 * Example: 4 passes, while 128 exceeds 127 and throws; readInputParameters turns that into the
	 * default of 4 for the format identifiers.
	 */
	protected byte getParameterValueUint32AsByte(final MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		byte value = 0;

		logger.trace("Entering getParameterValueUint32AsByte(...).");

		longValue = getParameterValueUint32(pParameter);
		if(longValue > Byte.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
		}

		value = (byte)longValue;

		logger.trace("Leaving getParameterValueUint32AsByte(...).");

		return value;
	}

	/**
	 * Text value of a parameter. A null from the MCD value is reported as NullPointerException.
	 */
	protected String getParameterValueAsString(final MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getParameterValueAsString(...).");

		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde) {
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
	 * Type-safe enumeration of the steps of executeJobLogic in a fixed order. Each constant takes
	 * its ordinal from nextOrdinal as it is constructed, so REQUEST_DOWNLOAD gets 0 and DONE gets
	 * 7. compareTo compares ordinals, which the step loop uses for its bound, and values lists the
	 * constants in the same order for the start step and for VALUES. Reordering the constants
	 * changes both.
	 */
	public static final class JobStep implements Comparable<JobStep> {
		public static final JobStep REQUEST_DOWNLOAD = new JobStep("REQUEST_DOWNLOAD");
		public static final JobStep TRANSFER_DATA_SETUP = new JobStep("TRANSFER_DATA_SETUP");
		public static final JobStep TRANSFER_DATA = new JobStep("TRANSFER_DATA");
		public static final JobStep REQUEST_TRANSFER_EXIT = new JobStep("REQUEST_TRANSFER_EXIT");
		public static final JobStep START_ROUTINE_CALCULATE_CHECKSUM = new JobStep("START_ROUTINE_CALCULATE_CHECKSUM");
		public static final JobStep REQUEST_ROUTINE_RESULTS_CALCULATE_CHECKSUM = new JobStep("REQUEST_ROUTINE_RESULTS_CALCULATE_CHECKSUM");
		public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
		public static final JobStep DONE = new JobStep("DONE");

		/**
		 * Declared after the constants, so they are built while this field still has its default
		 * 0. Its initializer then sets it back to 0 after all eight constants have taken ordinals
		 * 0 to 7.
		 */
		private static int nextOrdinal = 0;
		private final int ordinal = nextOrdinal++;
		static final JobStep[] values = new JobStep[] {
			REQUEST_DOWNLOAD,
			TRANSFER_DATA_SETUP,
			TRANSFER_DATA,
			REQUEST_TRANSFER_EXIT,
			START_ROUTINE_CALCULATE_CHECKSUM,
			REQUEST_ROUTINE_RESULTS_CALCULATE_CHECKSUM,
			RESTORE_PROTOCOL_PARAMETERS,
			DONE};

		/**
		 * Read-only view over values, which valueOf iterates.
		 */
		public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

		// ----------------------------------------------------
		private final String name;

		private JobStep(final String pName) {
			name = pName;
		}

		// ----------------------------------------------------
		public final static JobStep valueOf(final String pName) throws IllegalArgumentException {
			// Linear search by name. A null name throws NullPointerException and an unknown name
			// throws IllegalArgumentException.
			JobStep jobStep = null;
			Iterator<JobStep> jobStepIterator = VALUES.iterator();

			while(jobStepIterator.hasNext()) {
				jobStep = jobStepIterator.next();
				if (pName.equals(jobStep.toString()))
					return jobStep;
			}
			throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
		}

		/**
		 * Ordinals range from 0 to 7, so the difference cannot overflow.
		 */
		public final int compareTo(final JobStep pJobStep) {
			// return the difference of the ordinal numbers of the both enum values
			// which indicates their sort order
			return (ordinal - pJobStep.ordinal);
	   	}

		public final int intValue() {
			return ordinal;
		}

		@Override
		public final String toString() {
			return name;
		}
	}
}
