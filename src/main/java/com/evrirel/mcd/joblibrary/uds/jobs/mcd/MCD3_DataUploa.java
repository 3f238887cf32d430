package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDControlPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDSingleEcuJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Map;
import java.util.zip.Checksum;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponseParameter;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;
import java.util.Iterator;
import asam.d.MCDRequest;
import asam.d.MCDService;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDResult;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDResponses;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import asam.d.MCDAccessKey;
import java.util.TreeMap;
import java.io.FileNotFoundException;
import java.util.zip.CRC32;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDParameter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MCD3_DataUploa extends AbstractSingleEcuJobImpl {
    private static final String REVISION = "1.0.20210201";

    protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;


    /**
     * These diagnostic services must all be available on the link before the job runs.
     */
    protected static final String[] REQUIRED_DIAG_COMMS = {"DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",
            "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",
            "DiagnServi_ContrDTCSetti",
            "DiagnServi_DiagnSessiContr",
            "DiagnServi_ReadDataByIdentECUIdent",
            "DiagnServi_RequeUploa",
            "DiagnServi_RequeTransExit",
            "DiagnServi_RoutiContrCheckUploaPreco",
            "DiagnServi_TransData"};

    private static int nextInstance = 0;

    protected int instance;

	/**
	 * Used as the "static" job message only when jobStatus is none of the four communication
	 * errors handled in addOutputParameters.
	 */
    protected String jobMessage = null;

	/**
	 * Key is the raw precondition value and value is its text, each pair becoming one
	 * OPA_UnfulPreco element. While null, OPA_UnfulPreco is never looked up or filled.
	 */
	/**
	 * Stays null until the ECU reports unfulfilled upload preconditions. Keyed by the coded value,
	 * so entries sort by that value, and a repeated value overwrites the earlier text.
	 */
    protected Map<Short,String> unfulfilledUploadPreconditions = null;

	/**
	 * <code>isModifyTimingEnabled</code> indicates whether the COMPARAM
	 * <code>CP_ModifyTiming</code> is set to "Enabled".
	 */
	/**
	 * Flag checked by {@link #updateSessionTimings(MCDProtocolParameterSet, long, long)}.<br>
	 * When set, the P2 and P2* protocol parameters are not written
	 * on the PDU-API path; their current values are only read and logged.
	 */
    protected boolean isModifyTimingEnabled = false;

	// IPAs:
    protected long debugFlags = 0;

    protected String dataBlock = null;

    /**
     * This field is passed to buildUploadedFileName together with the other name parts below.
     */
    protected int ecuId = 0;

    protected String vehicleIdentificationNumber = null;

    protected String extendedDescription = null;

    protected String targetSession = null;

    protected String destinationPath = null;

    protected String fileExtension = null;

    protected boolean inNonDiagnosticCommunicationDisabled = false;

    protected byte LFID_RU = 0x04; //Dec 4
    protected byte AFID_RU = 0x02; //Dec 2

	/**
	 * <code>savedNumberOfErrorRepetitions</code> is the initial number of retries
	 * of the communication layer after errors or negative responses.
	 */
    protected long savedNumberOfErrorRepetitions = 0;
	/**
	 * <code>savedStandTiminP2Serve</code> is the initial standard response
	 * timeout (P2 / P6 max).
	 */
    protected long savedStandTiminP2Serve = 0;
	/**
	 * <code>savedExtenTiminP2Serve</code> is the initial extended response
	 * timeout (P2 / P6 star) used after a response pending message (NRC 0x78).
	 */
    protected long savedExtenTiminP2Serve = 0;

	/**
	 * <code>savedP3CanClientPhys</code> is the initial P3 timing value for
	 * physically addressed requests.
	 */
    protected long savedP3CanClientPhys = 0;

	/**
	 * <code>savedP3CanClientFunc</code> is the initial P3 timing value for
	 * functionally addressed requests.
	 */
    protected long savedP3CanClientFunc = 0;

	/**
	 * <code>savedCanTransmissionTime</code> is the initial transmission time
	 * for a CAN frame.
	 */
	/**
	 * Subtracted from the 65500 ms firmware cap on P2* when PDU API is not used.
	 */
    protected long savedCanTransmissionTime = 0;

    protected MCDDiagService currentService = null;

    protected MCDControlPrimitive controlPrimitive = null;

    /**
     * Data block version, taken from the matching data block description.
     */
    protected String dataBlockVersion = null;
    /**
     * Data block name, taken from the matching data block description.
     */
    protected String dataBlockName = null;
    protected String compressionMethod = null;
    protected String encryptionMethod = null;

    /**
     * ID of the data block whose upload is requested.
     */
    protected int dataBlockID = 0;
    protected long memorySize = 0; // size in Byte

    protected long totalNumberOfBytesToTransfer = 0;
    protected long totalNumberOfBytesTransferred = 0;

    /**
     * File name built for the uploaded data block.
     */
    /**
     * Name of the file that the uploaded data are written to
     */
    String uploadedFileName = null;
    /**
     * File that the uploaded data are written to
     */
    File uploadFile = null;
    /**
     * Output stream to write the uploaded data
     */
    FileOutputStream uploadFileOutputStream = null;
    /**
     * Channel to write the uploaded data to the file
     */
    WritableByteChannel uploadFileChannel = null;

    /**
     * Checksum for the uploaded data as calculated by job
     */
    Checksum checksumCalculated = null;
    /**
     * Checksum for the uploaded data as retrieved from the ECU
     */
    ByteBuffer checksumRetrievedBuffer = null;
    /**
     * Number of checksum bytes still pending to be received.
     * Checksum bytes might also be contained in the same reponse record together with the payload bytes.
     * Finishes with 0.
     */
    int pendingChecksumBytes = 4;
    long checksumRetrieved = 0;

	/**
	 * <code>protocolParameterSet</code> is the <code>MCDProtocolParameterSet</code>,
	 * <code>protocolParameters</code> are the request parameters (COMPARAMs) of
	 * its request.
	 */
    protected MCDProtocolParameterSet protocolParameterSet = null;
	/**
	 * Both stay null until prepareProtocolParameterSet succeeds. protocolParameters belongs to the
	 * request of protocolParameterSet.
	 */
    /**
     *  All protocol parameters of the current dlog.
     */
    protected MCDRequestParameters protocolParameters = null;

	/**
	 * Stays 0 when IPA_MaximBuffeSizeTransLayer is absent; 4095 is set only when reading it fails.
	 */
	/**
	 * <code>maximumBlockSizeTransportLayer</code> is stored maximum
	 * block/messagelength of the transport layer communication.
	 */
    protected long maximumBlockSizeTransportLayer = 0; //max length for one transfer block permitted by the ECU
    protected long maxStandTiminP2Serve = 0;
    protected long maxExtenTiminP2Serve = 0;
    protected long currentMaxNumberOfBlockLength = 0; //currently used max block length for communication

    protected byte currentBlockSequenceCounter = 0; //Initial transferData request block sequence counter used in multi block transfer is 0x01

	/**
	 * Starts as true and changes only when the active session is read back from the ECU.
	 */
    private boolean isDefaultDiagnosticSession = true;

    /**
     * Default constructor; calls protected constructor with
     * current static REVISION field.
     */
    public MCD3_DataUploa( ) {
        this( REVISION );
    }

    /**
     * Constructor to be used by derived classes.
     *
     * @param pRevision The current version (revision string) of the derived job class
     */
    protected MCD3_DataUploa( final String pRevision ) {
        super( pRevision );
        // The lock on the class object gives jobs created concurrently distinct instance numbers.
        synchronized (MCD3_DataUploa.class) {
            this.instance = nextInstance++;
        }
    }

    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi,
                        MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
        logger.trace( "Entering execute(...)." );

        // A null call argument ends execute with a NullPointerException before finalizeJobGuarded
        // runs, so no finalization happens in that case.
        jobStatus = prepareJobGuarded( pRequestParameters, pJobApi, pLogicalLink, pJob );

        if ( jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS ) {
            throw new NullPointerException( "At least one of the call parameters of the job is null!" );
        }

        if ( jobStatus == JobStatus.NO_ERROR ) {
            logger.debug("prepareJob successful - executing job logic...");
            jobStatus = executeJobLogicGuarded( );
        }

        // Finalization runs after both a failed preparation and a completed job logic.
        finalizeJobGuarded( );

        logger.trace( "Leaving execute(...)." );
    }

    /**
     * In this job it is not necessary to read the job input parameters at this place.
     * The input parameters have to be read by every method that needs them.
     */
    @Override
    protected JobStatus readInputParameters( MCDRequestParameters pRequestParameters ) {
        // The parameters are read where they are needed, so this override always reports NO_ERROR.
        return JobStatus.NO_ERROR;
    }

    /**
     * Error-guarded wrapper of prepareJob(..)-method. This wrapper catches potential
     * exceptions to prevent uncaught exceptions in derived job classes.
     * The method returns the status of prepareJob(..), or EXCEPTION_CAUGHT if it threw.
     */
    @Override
    protected JobStatus prepareJobGuarded( final MCDRequestParameters pRequestParameters,
                                           final MCDJobApi pJobApi,
                                           final MCDLogicalLink pLogicalLink,
                                           final MCDSingleEcuJob pJob ) {

        JobStatus currentJobStatus = jobStatus;

        try {
            currentJobStatus = prepareJob( pRequestParameters, pJobApi, pLogicalLink, pJob );
        }
        catch ( final Exception e ) {
            logger.debug( "Caught Exception in prepareJob() method." );
            logger.logThrowable( e );

            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch ( final Throwable t ) {
            logger.debug( "Caught Throwable in prepareJob() method." );
            logger.logThrowable( t );

            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }

        return currentJobStatus;
    }

    /**
     * Prepares job; information from parent's method.
     * Please make sure to check super method first!
     *
     * @see AbstractJob
     *
     * @see MCD3_DataUploa#prepareJobGuarded
     * @see MCD3_DataUploa#execute
     */
    @Override
    protected JobStatus prepareJob( final MCDRequestParameters pRequestParameters,
                                    final MCDJobApi pJobApi,
                                    final MCDLogicalLink pLogicalLink,
                                    final MCDSingleEcuJob pJob ) {

        jobStatus = super.prepareJob( pRequestParameters, pJobApi, pLogicalLink, pJob );
        // The error message is set before any step can fail, so finalizeJob reports an error
        // unless executeJobLogic reaches its success branch.
        jobMessage = "Error uploading data";

        if ( jobStatus != JobStatus.NO_ERROR ) {
            return jobStatus;
        }

        // This calls the two-argument overload; the single-argument readInputParameters above does
        // nothing.
        jobStatus = readInputParameters( pRequestParameters, null );

        if ( jobStatus != JobStatus.NO_ERROR ) {
            return jobStatus;
        }

        // Every diagnostic service in REQUIRED_DIAG_COMMS is checked before any step runs; any
        // non-NO_ERROR result ends preparation.
        jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);

        if ( jobStatus != JobStatus.NO_ERROR ) {
            return jobStatus;
        }

        logger.debug("Preparing protocol parameter set.");

        jobStatus = prepareProtocolParameterSet();
        if ( jobStatus != JobStatus.NO_ERROR ) {
            return jobStatus;
        }


        // prepare global control primitives only for non-PDU API usage
        if (!isPduApiUsed) {
            logger.debug("Preparing global control primitives.");
            try {
                stopCommunication = stopCommunication(logicalLink);
                startCommunication = startCommunication(logicalLink);
            }
            catch (MCDException mcde) {
                logger.debug("Error creating MCDStop/StartCommunication.");
                logger.logThrowable(mcde);

                return JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // From here on the job's thread runs at the highest priority.
        Thread.currentThread().setPriority( Thread.MAX_PRIORITY );

        logger.trace( "Leaving prepareJob(...)." );

        return jobStatus;
    }

    /**
     * Error-guarded wrapper of executeJobLogic(..)-method.
     * This wrapper catches potential exceptions to prevent
     * uncaught exceptions in derived job classes.
     */
    protected JobStatus executeJobLogicGuarded( ) {

        JobStatus currentJobStatus = null;

        try {
            currentJobStatus = executeJobLogic( );
        }
        catch ( MCDException mcde) {
            logger.debug( "Caught MCDException in executeJobLogic() method." );
            logger.logThrowable( mcde );

            // Both the field and the returned value are set, so jobStatus shows the exception even
            // though execute also assigns the returned status.
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch ( final Exception e ) {
            logger.debug( "Caught Exception in executeJobLogic() method." );
            logger.logThrowable( e );

            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch ( final Throwable t ) {
            logger.debug( "Caught Throwable in executeJobLogic() method." );
            logger.logThrowable( t );

            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }

        return currentJobStatus;
    }

    /**
     * Job execution logic based on job steps.
     */
    protected JobStatus executeJobLogic( ) throws MCDException{

        // An exception thrown from here leaves the method at once, so the error cleanup of the
        // partial file and the protocol parameter restore below are skipped.
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;
        long transferDataResends = 0;

        // Steps run in the order of the JobStep constants, starting with the first one.
        JobStep currentJobStep = JobStep.values[0];
        setJobProgress( 1 ); // in percentage

        // The loop runs only for steps ordered before RESTORE_PROTOCOL_PARAMETERS, and it stops on
        // the first error status. The one exception is NO_RESPONSE_FROM_TARGET_LOCATION during
        // TRANSFER_DATA, which keeps the loop going so the transfer request is sent again, at most
        // savedNumberOfErrorRepetitions times in a row. DONE
        // must be ordered after RESTORE_PROTOCOL_PARAMETERS so that setting it ends this loop.
        while ( currentJobStep.compareTo( JobStep.RESTORE_PROTOCOL_PARAMETERS ) < 0
                && ( currentJobStatus == JobStatus.NO_ERROR || (currentJobStep == JobStep.TRANSFER_DATA
                && currentJobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION
                && transferDataResends++ < savedNumberOfErrorRepetitions) )){

            logger.debug( "Current job step  : " + currentJobStep );
            logger.debug( "Current job status: " + currentJobStatus );


            //PRE SEQUENCE
            if(currentJobStep == JobStep.PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY){
                //switch from default session to the target session if necessary
                currentService = checkDiagnosticSession(logicalLink);
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

                // In the default session, the status of the session read is discarded so that only
                // the switch to targetSession decides whether the job continues.
                if(isDefaultDiagnosticSession) {
                    currentJobStatus = JobStatus.NO_ERROR;
                    //send request to activate target session
                    currentService = diagnosticSessionControl(logicalLink, Boolean.FALSE, targetSession, false);
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
                }

                setJobProgress( 1 );

                currentJobStep = JobStep.READ_DATA_BLOCK_DESCRIPTION;
            }
            //READ DATA BY ID
            else if(currentJobStep == JobStep.READ_DATA_BLOCK_DESCRIPTION){
                currentService = readDataByIdentifierEcuIdentification(logicalLink, "Data_block_description");
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

                setJobProgress(3);

                currentJobStep = JobStep.PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS;

            }
            //ROUTINE CONTROL Check upload preconditions
            else if(currentJobStep == JobStep.PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS) {
                currentService = routineControlCheckUploadPreconditions(logicalLink, dataBlock);
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

                setJobProgress(4);

                currentJobStep = JobStep.REQUEST_UPLOAD;

            }
            //REQUEST UPLOAD
            else if(currentJobStep == JobStep.REQUEST_UPLOAD){
                currentService = requestUpload(logicalLink, compressionMethod, encryptionMethod, LFID_RU, AFID_RU, dataBlockID, memorySize);
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

                currentJobStep = JobStep.TRANSFER_DATA_SETUP;

            }
            //TRANSFER DATA SETUP
            else if(currentJobStep == JobStep.TRANSFER_DATA_SETUP){
                //setup initial tranfer request
                currentBlockSequenceCounter = 0x01;
                currentService = transferData(logicalLink, currentBlockSequenceCounter, null);
                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, false);

                currentJobStep = JobStep.TRANSFER_DATA;

            }
            //TRANSFER DATA
            else if(currentJobStep == JobStep.TRANSFER_DATA){
                // Blocks are requested until the transferred count reaches the total. If the total
                // is 0, no block after the setup request is sent and the file is closed right
                // away.
                if((totalNumberOfBytesTransferred < totalNumberOfBytesToTransfer)) {
                    // The same TransferData service is reused for every block; only its block
                    // sequence counter is updated before each send.
                    setBlockSequenceCounter(currentService, currentBlockSequenceCounter); //set next block sequence counter and update service
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, false);
                    if (currentJobStatus == JobStatus.NO_ERROR) {
                        transferDataResends = 0;
                    }

                } else {
                    //remove last transfer service and close the upload file
                    try {
                        // A failure here is only logged; the service reference is dropped either
                        // way, and the step still moves on.
                        mcdObjectManager.removeManagedDiagComPrimitive(currentService);
                    } catch (MCDException mcde) {
                        logger.debug("Error removing TransferData DiagComprimitive from logical link.");
                        logger.logThrowable(mcde);
                    }
                    currentService = null;

                    try {
                    	// The channel is closed before its stream. A close failure is logged and
                    	// the job still proceeds to the transfer exit.
                    	uploadFileChannel.close();
                    	uploadFileOutputStream.close();
                    } catch(IOException ioe){
                    	logger.logThrowable( ioe );
                    }
                    currentJobStep = JobStep.REQUEST_TRANSFER_EXIT;
                }

            }
            //REQUEST TRANSFER EXIT
            else if(currentJobStep == JobStep.REQUEST_TRANSFER_EXIT){
                // The repetition count is raised to 2 only around the transfer exit request. The
                // parameter name depends on whether the PDU API is used, and the saved value is
                // written back in the post sequence.
                if(isPduApiUsed) {
                    setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 2);
                } else {
                    setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 2);
                }

                currentService = requestTransferExit(logicalLink);

                currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);

                currentJobStep = JobStep.VERIFY_CHECKSUM;

            }
            //VERIFY CHECKSUM
            else if(currentJobStep == JobStep.VERIFY_CHECKSUM){
                // The value computed over the received bytes must equal the checksum the ECU sent.
                // On a mismatch the partial file is deleted and CHECKSUM_ERROR ends the main loop.
                if(checksumCalculated.getValue() != checksumRetrieved) {
                    logger.error( "The checksum verification failed!" );
                    currentJobStatus = JobStatus.CHECKSUM_ERROR;
                    if(!uploadFile.delete()){
                        logger.error("Error deleting partial uploaded file... trying to delete on exit!");
                        uploadFile.deleteOnExit();
                    }
                } else {
                    // This strips the ".partial" suffix to get the final name, so
                    // "block.bin.partial" (17 chars) becomes "block.bin" (17 - 8 = 9 chars). The
                    // last eight characters are removed whatever they are.
                    final String finalUploadFileName = uploadedFileName.substring(0, uploadedFileName.length() - ".partial".length());
                    final File finalUploadFile = new File(finalUploadFileName);

                    // An existing file with the final name is removed first so the rename below
                    // can take its place. If it cannot be removed, the upload is discarded and
                    // ERASE_ERROR is reported.
                    if(finalUploadFile.exists()){
                        logger.warn("File with final name already exists... trying to delete it!");
                        if(!finalUploadFile.delete()){
                            logger.error("Error deleting file with final name... trying to delete temporary file!");
                            if(!uploadFile.delete()){
                                logger.error("Error deleting partial uploaded file... trying to delete on exit!");
                                uploadFile.deleteOnExit();
                            }
                            currentJobStatus = JobStatus.ERASE_ERROR;
                        }
                    }


                    if(currentJobStatus == JobStatus.NO_ERROR) {
                        logger.debug("Renaming partially uploaded file to its final name.");
                        if (!uploadFile.renameTo(finalUploadFile)) {
                            logger.error("Error renaming partially uploaded file... trying to delete it!");
                            currentJobStatus = JobStatus.ERROR;
                            if (!uploadFile.delete()) {
                                logger.error("Error deleting partially uploaded file... trying to delete on exit!");
                                uploadFile.deleteOnExit();
                            }

                        }
                    }
                }
                currentJobStep = JobStep.DONE;
            }
            else{
                if(currentJobStep != JobStep.DONE){
                    logger.error("*** UNKNOWN job step ***: " + currentJobStep);
                }
            }
        }

        // on error, remove the partially uploaded file
        if(currentJobStatus != JobStatus.NO_ERROR && uploadFile != null && uploadFile.exists()){
            logger.info("Trying to delete partially uploaded file due zo errors during upload.");
            if(uploadFileChannel != null && uploadFileChannel.isOpen()) {
                try {
                    uploadFileChannel.close();
                    uploadFileChannel = null;
                } catch (IOException ioe) {
                    logger.error("Error closing file channel for partialy uploaded file.");
                    logger.logThrowable(ioe);
                }
            }

            if(uploadFileOutputStream != null){
                try{
                    uploadFileOutputStream.close();
                    uploadFileOutputStream = null;
                } catch (IOException ioe) {
                    logger.error("Error closing file output stream for partialy uploaded file.");
                    logger.logThrowable(ioe);
                }
            }

            if(!uploadFile.delete()){
                logger.error("Error deleting partial uploaded file... trying to delete on exit!");
                uploadFile.deleteOnExit();
            }
        }

        jobStatus = currentJobStatus;
        currentJobStatusPostProgramming = JobStatus.NO_ERROR;

        // When the binary data is not accessible or the VCI link is lost, the protocol parameters
        // are not restored. On every other outcome, including errors, the saved repetition count
        // is written back.
        if(jobStatus != JobStatus.BINARY_DATA_NOT_ACCESSIBLE && jobStatus != JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
            if(currentJobStep != JobStep.RESTORE_PROTOCOL_PARAMETERS){
                currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
            }
            // POST SEQUENCE RESTORE: restore the saved number of error repetitions.
            while( currentJobStep.compareTo( JobStep.DONE ) < 0
                    && (currentJobStatusPostProgramming == JobStatus.NO_ERROR)){

                logger.debug( "Current job step  : " + currentJobStep );
                logger.debug( "Current job status: " + currentJobStatus );

                //POST SEQUENCE RESTORE
                if (currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {
                    if(isPduApiUsed) {
                        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
                    } else {
                        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
                    }
                    currentJobStep = JobStep.DONE;
                }
            }
        }

        logger.debug( "Final job status: " + currentJobStatus );

        setJobProgress( 99 ); // in percentage
        if ( currentJobStatus == JobStatus.NO_ERROR ) {
            // This text must stay identical, apart from letter case, to the one finalizeJob
            // compares against. Otherwise a successful upload is reported as ERROR.
            jobMessage = "Data uploaded successfully";
            jobStatus = JobStatus.NO_ERROR;
        }
        return jobStatus;
    }

    /**
     * Error-guarded wrapper of finalizeJob(..)-method. This wrapper
     * catches potential exceptions to prevent potential
     * uncaught exceptions in derived job classes.
     */
    protected void finalizeJobGuarded( ) {

        try {
            finalizeJob( );
        } catch ( final Exception e ) {
            logger.debug( "Caught Exception in finalizeJob() method." );
            logger.logThrowable( e );

            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        } catch ( final Throwable t ) {
            logger.debug( "Caught Throwable in finalizeJob() method." );
            logger.logThrowable( t );

            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
    }

    /**
     * Finalizes job; information from parent's method.
     * Please make sure to check super method as well!
     *
     * @see AbstractJob
     *
     * @see MCD3_DataUploa#finalizeJobGuarded
     * @see MCD3_DataUploa#execute
     */
    @Override
    protected void finalizeJob( ) {

        logger.trace( "Entering finalizeJob(...)." );

        // Success is decided by the message text, not by the status alone. Any other message turns
        // a NO_ERROR status into ERROR, while other error statuses are kept as they are.
        if (jobMessage.equalsIgnoreCase("Data uploaded successfully")) {
            jobStatus = JobStatus.NO_ERROR;
        } else {
            if(jobStatus == JobStatus.NO_ERROR){
                jobStatus = JobStatus.ERROR;
            }
        }

        super.finalizeJob( );

        finalizeLogging();
    }

    protected void finalizeLogging( ) {
        logger.finalize( getCurrentJobRuntimeAsString() );
    }


    protected void addOutputParameters( MCDResponse pResponse, Map<String,String> pOutputParameters ) {
        MCDResponseParameters responseParameters = null;

        long numberOfResponseParameters = 0;

        // The output map is left unchanged on a null response or when no response parameters can
        // be obtained. If the count cannot be read, it stays 0.
        if ( pResponse == null ) {
            logger.error( "addResponse() called with null argument!" );

            return;
        }
        // Obtain response parameters from the response object.
        try {
            responseParameters = pResponse.getResponseParameters();
        }
        catch ( final MCDException mcde ) {
            logger.debug( "Error getting response parameters from response." );
            logger.logThrowable( mcde );
        }
        if ( responseParameters == null ) {
            return;
        }
        // Now, obtain the number of parameters of the returned response.
        try {
            numberOfResponseParameters = responseParameters.getCount();
        }
        catch ( final MCDException mcde ) {
            logger.debug( "Error determining number of response parameters." );
            logger.logThrowable( mcde );
        }

        if ( ( ! pOutputParameters.keySet().isEmpty() ) ) {
            for ( long r = 0; r < numberOfResponseParameters; ++r ) {
            }
        }
    }
	
	
	/**
	 * Reads one level of request parameters into fields and calls itself for structured
	 * parameters. A null pShortNameOfWrappingParameter marks the top-level job inputs and only
	 * changes log texts. A failed read of log level, debug flags or buffer size falls back to a
	 * default; any other failure returns EXCEPTION_CAUGHT at once, keeping fields already set.
	 */
	protected JobStatus readInputParameters (MCDRequestParameters pRequestParameters, String pShortNameOfWrappingParameter)
	{
		JobStatus currentJobStatus                     = JobStatus.NO_ERROR;
		long numberOfInputParameters                   = 0;
		MCDRequestParameter inputParameter             = null;
		MCDRequestParameters nestedParameters          = null;
		String inputParameterName                      = null;
		int logLevelAsInteger                          = -1;
		LogLevel logLevel                              = LogLevel.OFF;
		
		logger.trace ("Entering readInputParameters(...).");
		try
		{
			numberOfInputParameters = pRequestParameters.getCount();
		}
		catch (MCDException mcde)
		{
			// The wrapping name only picks the log text, so nested and top-level failures can be
			// told apart.
			if (pShortNameOfWrappingParameter == null)
				logger.fatal ("Error determining number of job input parameters.");
			else
				logger.fatal ("Error determining number of parameters for structured INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\".");
			logger.logThrowable (mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		if (pShortNameOfWrappingParameter == null)
			logger.info ("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
		else
			logger.info ("Number of PARAMS to read for INPUT-PARAM \"" + pShortNameOfWrappingParameter + "\": " + numberOfInputParameters);
		
		// for each input parameter:
		for (long i=0; i<numberOfInputParameters; i++)
		{
			// get input parameter by index:
			try
			{
				// The index is a long because getCount() returns one.
				inputParameter = pRequestParameters.getItemByIndex (i);
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job input parameter with index " + i + ".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get shortname of parameter:
			try
			{
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// IPAs:
			if (inputParameterName.equals ("IPA_LogLevel"))
			{
				try
				{
					// get parameter value:
					logLevelAsInteger = getParameterValueUint32AsInteger (inputParameter);
					// An out-of-range integer is expected to throw here and so lands in the
					// default branch below.
					logLevel          = LogLevel.valueOf (logLevelAsInteger);
					if (logLevel.compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + logLevel);
				}
				catch (Exception e)
				{
					logLevel = DefaultValue.Common.LOG_LEVEL;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + logLevel + ".");
					logger.logThrowable (e);
				}
				// set log level (if no properties file has been found):
				if (logger.isConfiguredByPropertiesFile())
				{
					logger.debug (	
					              "Ignoring " + inputParameterName +
					              " since logger has already been configured by properties file.");			
				}
				else
				{
					// OFF never reinitialises the logger, so the current configuration stays.
					if (logLevel.compareTo (LogLevel.OFF) > 0)
						logger.init (dbEcuName, logLevel);			
				}
			}
			else if (inputParameterName.equals ("IPA_DebugFlags"))
			{
				try
				{
					// get parameter value:
					debugFlags = getParameterValueUint32 (inputParameter);
					// The cast to int keeps the low 32 bits for the binary display, the full
					// uint32 range included.
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + Integer.toBinaryString ((int)debugFlags) + " bin");
				}
				catch (Exception e)
				{
					// Unreadable debug flags are not fatal; all flags are cleared.
					debugFlags = 0;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + Integer.toBinaryString ((int)debugFlags) + " bin");
					logger.logThrowable (e);
				}
			}
			else if (inputParameterName.equals ("IPA_DataBlock"))
			{
				// get nested parameters:
				try
				{
					nestedParameters = inputParameter.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// read nested parameters:
				jobStatus = readInputParameters (nestedParameters, inputParameterName);
				if (jobStatus != JobStatus.NO_ERROR)
				{
					logger.fatal ("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
					return jobStatus;
				}
			}
			// sub-PARAMs of IPA_DataBlock:
			else if (inputParameterName.equals ("Param_DataBlock"))
			{
				try
				{
					// get parameter value:
					dataBlock = getParameterValueAsString (inputParameter);
					// The same parameter gives both the display string and the coded number. Coded
					// values above 0x7FFFFFFF turn negative as int, but toHexString shows the same
					// bits, e.g. 0x80000001 prints "80000001".
					dataBlockID = (int) inputParameter.getCodedValue().getUint32();
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + dataBlock + " (0x" + Integer.toHexString (dataBlockID).toUpperCase() + ")");

				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_ECUID"))
			{
				try
				{
					// get parameter value:
					ecuId = (int) getParameterValueUint32 (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: 0x" + Integer.toHexString (ecuId).toUpperCase());
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_VIN"))
			{
				try
				{
					// get parameter value:
					vehicleIdentificationNumber = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + vehicleIdentificationNumber);
					
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}			
			else if (inputParameterName.equals ("IPA_ExtenDescr"))
			{
				try
				{
					// get parameter value:
					extendedDescription = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + extendedDescription);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_TargeSessi"))
			{
				try
				{
					// get parameter value:
					targetSession = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + targetSession);
					
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_DestiPath"))
			{
				try
				{
					// get parameter value:
					destinationPath = getParameterValueAsString (inputParameter);
					// default to user.home if no destination path has been specified:
					if (destinationPath.length() == 0)
						destinationPath = System.getProperty ("user.home");
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + destinationPath);		
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				} 	
			}
			else if (inputParameterName.equals ("IPA_FileExten"))
			{
				try
				{
					// get parameter value:
					fileExtension = getParameterValueAsString (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + fileExtension);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_DisabNonDiagnCommu"))
			{
				try
				{
					// get parameter value:
					inNonDiagnosticCommunicationDisabled = Boolean.parseBoolean (getParameterValueAsString (inputParameter));
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inNonDiagnosticCommunicationDisabled);
				}
				catch (Exception e)
				{
					logger.error ("Error getting value of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (e);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else if (inputParameterName.equals ("IPA_MaximBuffeSizeTransLayer"))
			{
				try
				{
					// get parameter value:
					maximumBlockSizeTransportLayer = getParameterValueUint32 (inputParameter);
					if (logger.getLogLevel().compareTo (LogLevel.DEBUG) >= 0)
						logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + maximumBlockSizeTransportLayer);
				}
				catch (Exception e)
				{
					// An unreadable buffer size is not fatal and falls back to 4095 bytes.
					maximumBlockSizeTransportLayer = 4095;
					logger.warn ("Error getting value of job input parameter \"" + inputParameterName + "\" - defaulting to " + maximumBlockSizeTransportLayer + " bytes.");
					logger.logThrowable (e);
				}
			}
			else if (inputParameterName.equals ("IPA_STminHandl"))
			{
				// get nested parameters:
				try
				{
					nestedParameters = inputParameter.getParameters();
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting nested parameters of job input parameter \"" + inputParameterName + "\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// read nested parameters:
				jobStatus = readInputParameters (nestedParameters, inputParameterName);
				if (jobStatus != JobStatus.NO_ERROR)
				{
					logger.fatal ("Error reading PARAMs of structured INPUT-PARAM \"" + inputParameterName + "\"!");
					return jobStatus;
				}
			}
			else
			{
				// Unknown names do not stop the job, so extra inputs are tolerated.
				logger.warn ("Ignoring unknown input parameter with name \"" + inputParameterName + "\"!");
			}			
		} // end for each input parameter
		logger.trace ("Leaving readInputParameters(...).");
		// Always NO_ERROR when reached, since every failure returns early.
		return currentJobStatus;
	}
	
	
	/**
	 * Fills the output parameters from jobStatus, jobMessage, the runtime and
	 * unfulfilledUploadPreconditions. Every output parameter must exist by SHORT-NAME, or
	 * EXCEPTION_CAUGHT is returned.
	 */
	@Override
	protected JobStatus addOutputParameters (MCDResponse pResponse)
	{
		MCDResponseParameter respParam_jobMessages                  = null;
		MCDResponseParameter respParam_jobStatus                    = null;
		MCDResponseParameter respParam_unfulfilledPreconditions     = null;
		MCDResponseParameter respParam_statisticValues              = null;
		MCDResponseParameter respParam_jobRuntime                   = null;
		MCDValue value_jobStatus                                    = null;
		MCDValue value_jobRuntime                                   = null;
		MCDResponseParameters fieldElements                         = null;
		MCDResponseParameter respParam_unfulfilledPrecondition      = null;
		MCDResponseParameter respParam_programmingPrecondition      = null;
		MCDResponseParameter respParam_rawValue                     = null;
		MCDValue value_programmingPrecondition                      = null;
		MCDValue value_rawValue                                     = null;
		
		// check arguments:
		if (pResponse == null)
		{
			// A null response is only logged; the method still returns NO_ERROR.
			logger.error ("addOutputParameters() called with null argument!");
		}
		else
		{
			// get parameters:
			logger.debug ("Retrieving response parameters.");
			try
			{
				respParam_jobMessages        = pResponse.getResponseParameters().getItemByName ("OPA_JobMessa");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_jobStatus          = pResponse.getResponseParameters().getItemByName ("OPA_JobStatu");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_statisticValues    = pResponse.getResponseParameters().getItemByName ("OPA_StatiValue");
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_StatiValue\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				// Param_JobRunti sits inside OPA_StatiValue, so it can only be fetched after that
				// parameter.
				respParam_jobRuntime         = respParam_statisticValues.getParameters().getItemByName ("Param_JobRunti");			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting job out parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// get values:
			logger.debug ("Retrieving values.");
			try
			{
				// Values are created first and attached later, so an error while filling them
				// leaves the response parameters unset.
				value_jobStatus              = mcdObjectManager.createManagedValue (11); // uint32 value			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			 
			try
			{
				value_jobRuntime             = mcdObjectManager.createManagedValue (14); // string value			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error getting value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// set values:
			logger.debug ("Setting values.");
			// JobMessage:
			if (jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION)
			{
				// Only these four statuses replace jobMessage with a fixed text; every other
				// status, NO_ERROR included, reports jobMessage.
				addJobMessage (respParam_jobMessages, "dynamic",
						"The ECU did not respond within the timeout period."
				              );
			}
			else if (jobStatus == JobStatus.NEGATIVE_RESPONSE)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"The ECU returned a negative response."
				              );
			}
			else if  (jobStatus == JobStatus.WRONG_UBATT_DETECTED)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"The voltage on terminal 30 is invalid."
				              );
			}
			else if (jobStatus == JobStatus.COMMUNICATION_DISTURBED)
			{
				addJobMessage (respParam_jobMessages, "dynamic",
						"Communication disturbed (error frames on bus)."
				              );
			}
			else
			{
				addJobMessage (respParam_jobMessages, "static", jobMessage);
			}
			// A runtime line is always appended after the status message, so OPA_JobMessa holds at
			// least two entries.
			addJobMessage (respParam_jobMessages, "dynamic",
					"Job runtime: " + getCurrentJobRuntimeAsString()
			              );									
			// The runtime is read again here for job info and Param_JobRunti.
			String jobRuntimeAsString = getCurrentJobRuntimeAsString();		
			setJobInfo ("Job runtime: " + jobRuntimeAsString);
			// JobStatus:					
			logger.debug ("Setting job status: " + jobStatus);
			try
			{
				value_jobStatus.setUint32 (jobStatus.intValue());			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// JobRuntime:
			logger.debug ("Setting job runtime: " + jobRuntimeAsString);
			try
			{
				value_jobRuntime.setValueAsString (jobRuntimeAsString);			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			// set parameter values:
			logger.debug ("Setting output parameters.");
			try
			{
				respParam_jobStatus.setValue (value_jobStatus);			
			}	
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobStatu\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				respParam_jobRuntime.setValue (value_jobRuntime);			
			}
			catch (MCDException mcde)
			{
				logger.fatal ("Error setting parameter value of job output parameter with SHORT-NAME \"Param_JobRunti\".");
				logger.logThrowable (mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// Skipped while the map is null; an empty map fetches OPA_UnfulPreco but adds no
			// elements.
			if (unfulfilledUploadPreconditions != null)
			{
				// Get unfulfilled precondition from response parameter
				try
				{
					respParam_unfulfilledPreconditions = 
						pResponse.getResponseParameters().getItemByName("OPA_UnfulPreco");
				}
				catch (MCDException mcde)
				{
					logger.fatal ("Error getting job out parameter with SHORT-NAME \"OPA_UnfulPreco\".");
					logger.logThrowable (mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				// Elements are appended in the map's key iteration order.
				Iterator<Short> preconditionIterator = unfulfilledUploadPreconditions.keySet().iterator();
				Short currentPrecondition = null;
				while((preconditionIterator.hasNext())==true)
				{
					
					currentPrecondition = preconditionIterator.next();
					try 
					{
						fieldElements =	respParam_unfulfilledPreconditions.getParameters();				
						// Each key adds a new field element, and its two sub-parameters are taken
						// from the last element, which is the one just added.
						respParam_unfulfilledPrecondition = fieldElements.addElement();
						respParam_programmingPrecondition = getLastResponseParameterOfFieldByName(respParam_unfulfilledPrecondition, "Param_ProgrPreco");
						respParam_rawValue = getLastResponseParameterOfFieldByName(respParam_unfulfilledPrecondition, "Param_RawValue");
						// Same type codes as above: 14 for the text, 11 for the uint32 raw value.
						value_programmingPrecondition = mcdObjectManager.createManagedValue (14);
						value_rawValue = mcdObjectManager.createManagedValue (11);				
						value_programmingPrecondition.setValueAsString(unfulfilledUploadPreconditions.get(currentPrecondition));
						value_rawValue.setUint32(currentPrecondition.shortValue());
						
						respParam_programmingPrecondition.setValue(value_programmingPrecondition);
						respParam_rawValue.setValue(value_rawValue);
					}
					catch (MCDException mcde)
					{
						logger.fatal ("Error adding unfulfilled upload precondition.");
						logger.logThrowable (mcde);
						// Elements added in earlier iterations stay in the response when a later
						// one fails.
						return JobStatus.EXCEPTION_CAUGHT;
					}
				}
				
			}
		}//End: if (pResponse == null) - else
		return JobStatus.NO_ERROR;
	}

	/**
	 * This method adds a message to the given job messages output parameter.
	 * 
	 * @return job status
	 */    
	protected AbstractJob.JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage)
	{
		// The steps run strictly in order, and the first MCDException returns EXCEPTION_CAUGHT. No
		// MCDException leaves this method.
		MCDResponseParameters fieldElements = null;
		
		MCDResponseParameter respParam_jobMessage = null;
		MCDResponseParameters respParams_messageMuxBranchElements = null;
		MCDResponseParameters respParams_messageMux = null;
		MCDResponseParameter muxBranch = null;

		MCDResponseParameter respParam_messageType = null;
		MCDResponseParameter respParam_message = null;
		
		MCDValue value_messageType = null;
		MCDValue value_message = null;

		// Overwritten at 243 before it is logged.
		int messageDataType = 255;
		
		// get the container element of the job messages
		try
		{
			fieldElements = pJobMessages.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting collection of job messages.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// add a new job message
		try
		{
			// Every call appends one element. If a later step fails, this element stays in the
			// field with only the values set so far.
			respParam_jobMessage = fieldElements.addElement();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error adding job message to collection of job messages.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			// The type goes into the element just added, which is the last one in the field.
			respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested output parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// create MCD value for message type (14: string data type)
		try
		{
			value_messageType = mcdObjectManager.createManagedValue(14);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			value_messageType.setValueAsString(pMessageType);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_messageType.setValue(value_messageType);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParams_messageMux = respParam_message.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			logger.debug("Adding MUX branch.");
			// The branch is picked by converting the message type with the prefix "Case_", so
			// pMessageType must name a case of the multiplexer. Otherwise this step fails after
			// the type has already been written.
			muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error adding branch to multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			respParams_messageMuxBranchElements = muxBranch.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// get the message parameter
		try
		{
			// Inside the branch the leaf parameter has the same SHORT-NAME, Param_Messa. From here
			// on, respParam_message refers to that leaf and no longer to the multiplexer.
			respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// create MCD value for message (14: string data type)
		try
		{
			value_message = mcdObjectManager.createManagedValue(14);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			// The type is only used for the debug output. The value is always created as type 14
			// and filled from a string.
			messageDataType = respParam_message.getType();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
		
		try
		{
			value_message.setValueAsString(pMessage);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_message.setValue(value_message);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		return AbstractJob.JobStatus.NO_ERROR;
	} // addJobMessage(...)

	/**
	 * This job creates and initializes the <code>MCDProtocolParameterSet</code>
	 * and saves the initial COMPARAM values.
	 * 
	 * @return job status
	 */
	protected AbstractJob.JobStatus prepareProtocolParameterSet()
	{
		MCDRequest protocolParameterSetRequest = null;
		MCDRequestParameter comParam           = null;
		MCDValue paramValue                    = null;
		String modifyTiming                    = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		// Checks whether ISO22900-2 or Softing EIDBSS COMPs are used.
		
		try
		{
			// 1193: protocol parameter set primitive type
			protocolParameterSet = (MCDProtocolParameterSet) mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
			logger.debug("Created ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			// Each failure in this method returns EXCEPTION_CAUGHT; only the probe at 345 falls
			// through instead.
			logger.debug("Error creating ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
				
		try
		{
			// This fetch must come before getRequest, so that the values saved below are the ones
			// currently on the interface and not the set's initial ones.
			protocolParameterSet.fetchValuesFromInterface();
			logger.debug("Fetched COMPARAM values from interface.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error fetching COMPARAM values from interface!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			protocolParameterSetRequest = protocolParameterSet.getRequest();
			logger.debug("Got request of ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting request of ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			protocolParameters = protocolParameterSetRequest.getRequestParameters();
			logger.debug("Got request parameters of ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// The presence of CP_ModifyTiming is the firmware probe. Any MCDException in this block,
		// including failures of getValue or getValueAsString after the lookup succeeded, lands in
		// the catch and switches to the proprietary COMPARAM names.
		try
		{			
			comParam = protocolParameters.getItemByName("CP_ModifyTiming");
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
			
			paramValue = comParam.getValue();
			modifyTiming = paramValue.getValueAsString(); 
			
			// Only the exact text "Enabled" sets the flag. Any other value, including another
			// letter case, clears it.
			if (modifyTiming.equals("Enabled"))
				isModifyTimingEnabled = true;
			else
				isModifyTimingEnabled = false;
		}
		catch (MCDException mcde)
		{			
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
			
			// The cap only applies on the proprietary path, and only if
			// maximumBlockSizeTransportLayer is set before this method runs. For example, 4095
			// becomes 1012, while 1012 or less is left unchanged.
			if (maximumBlockSizeTransportLayer > 1012L)
			{
				if (logger.getLogLevel().compareTo(Logger.LogLevel.INFO) >= 0)
				{
					logger.info("maximumBlockSizeTransportLayer (" +  maximumBlockSizeTransportLayer + 
					            ") exceeds buffer limit of EDIC hardware with EIDBSS firmware (1012 bytes)!"); 
					logger.info("Limiting maximumBlockSizeTransportLayer to 1012 bytes.");
				}
				maximumBlockSizeTransportLayer = 1012L;
			}
		}
		
		logger.debug("Saving initial COMPARAM values.");

		try
		{
			// The two branches read the same six timing values under different COMPARAM names. A
			// failing read returns at once, so fields read before it are already overwritten while
			// later ones keep their old values.
			if (isPduApiUsed)
			{
				// The names for transmission time, P2/P6 max and P2/P6 star come from
				// protocolStack, so one branch serves stacks that use either P2 or P6 COMPARAMs.
				savedCanTransmissionTime          = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				savedP3CanClientPhys              = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
				savedP3CanClientFunc              = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
				savedNumberOfErrorRepetitions     = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
				savedStandTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				savedExtenTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
			}
			else
			{
				savedCanTransmissionTime          = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
				savedNumberOfErrorRepetitions     = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
				savedStandTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
				savedExtenTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
				savedP3CanClientPhys              = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
				savedP3CanClientFunc              = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");
			}
			
			logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
			logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error saving initial COMPARAM values!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");
		
		return AbstractJob.JobStatus.NO_ERROR;
	} // prepareProtocolParameterSet()

	/**
	 * This job logs all requestParameters (= <code>CP_xxx</code>) of a given
	 * <code>ProtocolParameterSet</code>.
	 * 
	 * @param pProtocolParameterSet protocol parameter set to log
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet)
		throws MCDException
	{
		MCDRequestParameters comParams = null;
		long numberOfComParams         = 0;
		MCDRequestParameter comParam   = null;
		MCDValue paramValue            = null;
		
		logger.trace("Entering logProtocolParameterSet(...).");

		// The set is fetched again, so the log shows current interface values. Any MCDException
		// goes to the caller.
		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();

		numberOfComParams = comParams.getCount();
		logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");

		// getCount returns a long, so the index is a long as well.
		for (long i = 0; i < numberOfComParams; i++)
		{
			comParam  = comParams.getItemByIndex(i);
			paramValue = comParam.getValue();

			// logMessage is rebuilt for each parameter, so it holds only the last line after the
			// loop.
			logMessage = "- " + comParam.getShortName() + ": ";
			
			// MCD data type codes
			switch (paramValue.getDataType())
			{
			    case 1  :
			    case 14 : logMessage += paramValue.getValueAsString();
					      logger.debug(logMessage);
					      break;
			
			    case 3  : logMessage += paramValue.getValueAsString();
					      logger.debug(logMessage);							
					      break;
			
			    case 11 : logMessage += paramValue.getUint32();
					      logger.debug(logMessage);							
					      break;
			
				default : logMessage += "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!";
					      logger.debug(logMessage);
					      break;
			}
		} // for (long i = 0; i < numberOfComParams; i++)

		logger.trace("Leaving logProtocolParameterSet(...).");
	} // logProtocolParameterSet(...)

	/**
	 * This method creates a start communication primitive.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @return managed start communication primitive
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
        throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		// 1201: start communication primitive type
		startCommunicationTmp = (MCDStartCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");
		
		return startCommunicationTmp;
	} // startCommunication(...)

	/**
	 * This method creates a stop communication primitive.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @return managed stop communication primitive
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
		throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// 1202: stop communication primitive type
		stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	} // stopCommunication(...)
	/**
	 * This method creates a diagnostic service using the service's SHORT-NAME.
	 * 
	 * @param pLogicalLink logical link containing service
	 * @param pServiceShortName SHORT-NAME of service to create
	 * @return diagnostic service primitive
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
		throws MCDException
	{
		MCDService service = null;

		try
		{
			// Creation depends only on the SHORT-NAME. The primitive is registered with
			// mcdObjectManager, which the callers use to remove it.
			service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);			

			return service;
		}
		catch (MCDException mcde)
		{			
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);

			// jobStatus is set before rethrowing, so a caller that catches the exception still
			// sees EXCEPTION_CAUGHT in the job state.
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			throw mcde;
		}
	} // createService(...)

	/**
	 * This method creates a diagnostic service of type "Read Data By ECU Identification".
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pDataIdentifier data identifier
	 * 
     * @return service or null, if error occurred
	 */
	protected MCDService readDataByIdentifierEcuIdentification(MCDLogicalLink pLogicalLink, String pDataIdentifier)
		throws MCDException
	{
		MCDService readDataByIdentifierEcuIdentification = null;

		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier           = null;

		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");

		readDataByIdentifierEcuIdentification = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");

		if (readDataByIdentifierEcuIdentification == null)
			return readDataByIdentifierEcuIdentification;

		// Failures from here on return null, while a failure in createService is thrown to the
		// caller.
		try
		{
			param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			// On each failure below, the primitive is removed from the object manager before null
			// is returned. A failed removal is only logged and still yields null.
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				// The original failure is already logged, and the removal error is logged in
				// addition.
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		try
		{
			// The value is created from the parameter itself, so it matches that parameter's data
			// type.
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		try
		{
			// The identifier is passed as text, such as "Active Diagnostic Session", and the value
			// converts it.
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		
		return readDataByIdentifierEcuIdentification;		
	} // readDataByIdentifierEcuIdentification(...)

	/**
	 * This method creates a diagnostic service of type "Diagnostic Session Control".
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pSuppressResponse if 'true' set SuppressPositiveResponseMessageIndicationBit to '1', 
	 *                          '0' otherwise
	 * @param pDiagnosticSessionType session type
	 * @param pUseFunctionalAddressing switch for addressing mode (true => functional addressing)
	 * 
     * @return service
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, 
	                                              Boolean        pSuppressResponse,
	                                              String         pDiagnosticSessionType,
	                                              boolean        pUseFunctionalAddressing)
		throws MCDException
	{
		MCDService diagnosticSessionControl = null;

		logger.trace("Entering diagnosticSessionControl(...).");
		
		// Functional addressing uses the separate FUNCT service variant.
		if (pUseFunctionalAddressing)
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		}
		else
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}
		
		// Both settings apply only to the created primitive. It is returned unexecuted.
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
		setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
		
		logger.trace("Leaving diagnosticSessionControl(...).");
		
		return diagnosticSessionControl;
	} // diagnosticSessionControl(...)
	
	/**
	 * This method creates a diagnostic service of type "Read Data By ECU Identification",
	 * to check the current diagnostic session.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
     * @return service
	 */
	protected MCDService checkDiagnosticSession(MCDLogicalLink pLogicalLink)
		throws MCDException
	{
		MCDService checkDiagnosticSession = null;

		logger.trace("Entering checkDiagnosticSession(...).");
		
		checkDiagnosticSession = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");
		// This uses the same service as readDataByIdentifierEcuIdentification, but any failure
		// here is thrown instead of ending in null, and nothing is removed.
		setRequestParameterString(checkDiagnosticSession, "Param_RecorDataIdent", "Active Diagnostic Session");

		logger.trace("Leaving checkDiagnosticSession(...).");
		
		return checkDiagnosticSession;
	} // checkDiagnosticSession()
	
	/**
	 * This method creates a diagnostic service of type "Routine Control",
	 * to check the upload preconditions.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pDataBlockId value of the routine control option
	 * @return service
	 */
	protected MCDService routineControlCheckUploadPreconditions(MCDLogicalLink pLogicalLink,
	                                                            String         pDataBlockId)
		throws MCDException
	{
		MCDService routineControl = null;

		logger.trace("Entering routineControlCheckUploadPreconditions(...).");
		
		// The routine control service is created by SHORT-NAME. A missing SHORT-NAME throws from
		// createService.
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrCheckUploaPreco");
		// pDataBlockId becomes the routine control option parameter.
		setRequestParameterString(routineControl, "Param_RoutiContrOptio", pDataBlockId);

		logger.trace("Leaving routineControlCheckUploadPreconditions(...).");
		
		return routineControl;
	}

	/**
	 * communicationControl(...)<br>
	 * <br>
	 * The variant of the service is chosen depending
	 * on the parameter <tt>pControlType</tt>.
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pSuppressResponse
	 *	A boolean indication if the "Suppress positive response message
	 *	indication bit" shall be set or not.<br>
	 * @param pControlType
	 * 	Indicates the "Enable Rx And Tx", "Enable Rx And Disable Tx",
	 * 	"Disable Rx And Enable Tx" or "Disable Rx And Tx" variant
	 * 	of the controlType of the communicationControl.
	 * @param pCommunicationType
	 *	The value of the "communicationType bits 0-1" parameter.
	 * @param pSubnetNumber
	 *	The value of the "communicationType bits 4-7" parameter.
	 * @return
	 * 	The MCDService to be executed.
	 * @throws MCDException
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType, String pSubnetNumber) throws MCDException {
		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");

		// Service - controlType
		if (pControlType.equalsIgnoreCase("Enable Rx And Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
		} else if (pControlType.equalsIgnoreCase("Disable Rx And Tx")) {
			communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
		} else {
			// Any text other than the four phrases, compared case-insensitively, ends here before
			// a service exists. A null pControlType fails earlier, with a NullPointerException at
			// the first comparison.
			throw new IllegalArgumentException("Invalid controlType.");
		}

		// Parameter - SPRMIB
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);

		// Parameter - communicationType
		setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);

		// Parameter - subnetNumber
		setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		logger.trace("Leaving communicationControl(...).");
		return communicationControl;
	}

	/**
	 * controlDTCSetting(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pSuppressResponse
	 *	A boolean indication if the "Suppress positive response message
	 *	indication bit" shall be set or not.<br>
	 * @param pDtcSettingType
	 * 	The value of the DTCSettingType parameter.
	 * @return
	 * 	The MCDService for the controlDTCSetting.
	 * @throws MCDException
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDtcSettingType) throws MCDException {
		MCDService controlDtcSetting = null;

		logger.trace("Entering controlDtcSetting(...).");

		controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");

		// Parameter - SPRMIB
		setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);

		// Parameter - DTCSettingType
		setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);

		logger.trace("Leaving controlDtcSetting(...).");
		return controlDtcSetting;
	}

	/**
	 * requestUpload(...)<br>
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pCompressionMethod
	 *	Indicates the value of the compressionMethod parameter
	 *	of the service.
	 * @param pEncryptionMethod
	 *	Indicates the value of the encryptingMethod parameter
	 *	of the service.
	 * @param pLengthFormatIdentifier
	 *	The length (number of bytes) of the memorySize.
	 *	The lengthFormatIdentifier parameter is set to this value times 8.
	 *	If it is 0, no memorySize is set.
	 * @param pAddressFormatIdentifier
	 *	The length (number of bytes) of the memoryAddress.
	 *	The addressFormatIdentifier parameter is set to this value times 8.
	 *	If it is 0, no memoryAddress is set.
	 * @param pMemoryAddress
	 *	Indicates the value of the memoryAddress parameter
	 *	of the service, converted to <tt>pAddressFormatIdentifier</tt> bytes.
	 * @param pMemorySize
	 *	Indicates the value of the memorySize parameter
	 *	of the service, converted to <tt>pLengthFormatIdentifier</tt> bytes.
	 * @return
	 * 	The MCDService for the requestUpload service.
	 * @throws MCDException
	 */
	protected MCDService requestUpload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod, byte pLengthFormatIdentifier, byte pAddressFormatIdentifier, long pMemoryAddress, long pMemorySize) throws MCDException {
		MCDService requestUpload = null;

		logger.trace("Entering requestUpload(...).");

		requestUpload = createService(pLogicalLink, "DiagnServi_RequeUploa");

		// Parameter - compressionMethod
		setRequestParameterString(requestUpload, "Param_ComprMetho", pCompressionMethod);

		// Parameter - encryptionMethod
		setRequestParameterString(requestUpload, "Param_EncryMetho", pEncryptionMethod);

		// Parameter - lengthFormatIdentifier
		setLengthFormatIdentifier(requestUpload, (byte) (pLengthFormatIdentifier * 8));

		// Parameter - addressFormatIdentifier
		setAddressFormatIdentifier(requestUpload, (byte) (pAddressFormatIdentifier * 8));

		// Address and size bytes are written only for a positive count, so 0 or a negative count
		// leaves the parameter untouched. With an address count of 4 and a length count of 2, the
		// identifiers are 32 and 16, memoryAddress gets 4 bytes and memorySize gets 2.
		if (pAddressFormatIdentifier > 0) {
			// Parameter - memoryAddress
			setMemoryAddress(requestUpload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier));
		}

		// Same rule as for the address: memorySize is set only when pLengthFormatIdentifier is
		// positive.
		if (pLengthFormatIdentifier > 0) {
			// Parameter - memorySize
			setMemorySize(requestUpload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier));
		}

		logger.trace("Leaving requestUpload(...).");
		return requestUpload;
	}

	/**
	 * transferData(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @param pBlockSequenceCounter
	 *	Indicates the value of the blockSequenceCounter parameter
	 *	of the service.
	 * @param pTransferRequestParameterRecord
	 *	Indicates the value of the transferRequestParameterRecord parameter
	 *	of the service.
	 * @return
	 * 	The MCDService for the transferData service.
	 * @throws MCDException
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink, byte pBlockSequenceCounter, byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering transferData(...).");

		MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");

		// Parameter - blockSequenceCounter
		setBlockSequenceCounter(transferData, pBlockSequenceCounter);

		// Parameter - transferRequestParameterRecord
		setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);

		logger.trace("Leaving transferData(...).");
		return transferData;
	}

	/**
	 * requestTransferExit(...)
	 * 
	 * @param pLogicalLink
	 *	The current logical link of the job.
	 * @return
	 * 	The MCDService for the requestTransferExit service.
	 * @throws MCDException
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
		logger.trace("Entering requestTransferExit(...).");

		MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");

		logger.trace("Leaving requestTransferExit(...).");
		return requestTransferExit;
	}

	/**
	 * Set the "Suppress positive response message indication bit"
	 * for the given MCDService.
	 * 
	 * @param pService 
	 *	The MCDService for which the "Suppress positive response
	 *	message indication bit" shall be set.<br>
	 * @param pValue
	 *	A Boolean indication if the "Suppress positive response
	 *	message indication bit" shall be set.<br>
	 *	<ul>
	 *	<li>True: The bit will be set.</li>
	 *	<li>False: The bit will not be set.</li>
	 *	</ul>
	 * @throws MCDException
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException {
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");

		// The parameter receives "TRUE" or "FALSE" in every case. A null pValue throws
		// NullPointerException here, before anything is set.
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());

		// On an MCD-3 00 interface the SPR flag is additionally
		// set through the vendor specific extension.
		if (pValue == Boolean.TRUE && isMcd300Interface) {
			// The vendor extension is called only for true on an MCD-3 00 interface; false makes
			// no vendor call.
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}

		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * Set a specific "addressFormatIdentifier" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "addressFormatIdentifier"
	 *	shall be set.
	 * @param pAddressFormatIdentifier
	 *	The value for the "addressFormatIdentifier" parameter.
	 * @throws MCDException
	 */
	protected void setAddressFormatIdentifier(MCDDiagService pService, byte pAddressFormatIdentifier) throws MCDException {
		// The byte is widened with its sign, so a negative value reaches setUint32 as a negative
		// long. requestUpload keeps it non-negative only for counts 0 to 15.
		logger.trace("Entering setAddressFormatIdentifier(...).");

		// Set the parameter value
		setRequestParameterUint32(pService, "Param_AddreFormaIdent", pAddressFormatIdentifier);

		logger.trace("Leaving setAddressFormatIdentifier(...).");
	}

	/**
	 * Set a specific "lengthFormatIdentifier" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "lengthFormatIdentifier"
	 *	shall be set.
	 * @param pLengthFormatIdentifier
	 *	The value for the "lengthFormatIdentifier" parameter.
	 * @throws MCDException
	 */
	protected void setLengthFormatIdentifier(MCDDiagService pService, byte pLengthFormatIdentifier) throws MCDException {
		// The same sign widening applies as in setAddressFormatIdentifier.
		logger.trace("Entering setLengthFormatIdentifier(...).");

		// Set the parameter value
		setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);

		logger.trace("Leaving setLengthFormatIdentifier(...).");
	}

	/**
	 * Set a specific "memoryAddress" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "memoryAddress"
	 *	shall be set.
	 * @param pMemoryAddress
	 *	The value for the "memoryAddress" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setMemoryAddress(MCDDiagService pService, byte[] pMemoryAddress) throws MCDException {
		// Param_MemorAddre is found with getItemByName on the top level of the request only, not
		// by the recursive search used by the other setters.
		byte[] memoryAddressToSet = null;

		logger.trace("Entering setMemoryAddress(...).");

		memoryAddressToSet = pMemoryAddress;

		// Get the corresponding request parameter.
		MCDRequestParameter param_memoryAddress = pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");

		// Create the new MCDValue to be set into the
		// corresponding request parameter.
		MCDValue memoryAddress = param_memoryAddress.createValue();
		memoryAddress.setBytefield(memoryAddressToSet);
		param_memoryAddress.setValue(memoryAddress);

		logger.trace("Leaving setMemoryAddress(...).");
	}

	/**
	 * Set a specific "memorySize" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "memorySize"
	 *	shall be set.
	 * @param pMemorySize
	 *	The value for the "memorySize" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setMemorySize(MCDDiagService pService, byte[] pMemorySize) throws MCDException {
		// Like setMemoryAddress, this looks up Param_MemorSize on the top level of the request
		// only.
		logger.trace("Entering setMemorySize(...).");

		// Get the corresponding request parameter.
		MCDRequestParameter param_memorySize = pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");

		// Create the new MCDValue to be set into the
		// corresponding request parameter.
		MCDValue value_memorySize = param_memorySize.createValue();
		value_memorySize.setBytefield(pMemorySize);
		param_memorySize.setValue(value_memorySize);

		logger.trace("Leaving setMemorySize(...).");
	}

	/**
	 * Set the "blockSequenceCounter" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "blockSequenceCounter"
	 *	shall be set.
	 * @param pBlockSequenceCounter
	 *	The value for the "blockSequenceCounter" parameter as a byte.
	 * @throws MCDException
	 */
	protected void setBlockSequenceCounter(MCDDiagService pService, byte pBlockSequenceCounter) throws MCDException {
		logger.trace("Entering setBlockSequenceCounter(...).");

		// Pass the counter as an unsigned value.
		setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0x000000FF);

		logger.trace("Leaving setBlockSequenceCounter(...).");
	}

	/**
	 * Set a specific "transferRequestParameterRecord" value for
	 * the given MCDDiagService.
	 * 
	 * @param pService 
	 *	The MCDDiagService for which the "transferRequestParameterRecord"
	 *	shall be set.
	 * @param pTransferRequestParameterRecord
	 *	The value for the "transferRequestParameterRecord" parameter as a byte array.
	 * @throws MCDException
	 */
	protected void setTransferRequestParameterRecord(MCDDiagService pService, byte[] pTransferRequestParameterRecord) throws MCDException {
		logger.trace("Entering setTransferRequestParameterRecord(...).");

		setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);

		logger.trace("Leaving setTransferRequestParameterRecord(...).");
	}

	/**
	 * Set the given UInt32 value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The long value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		// getItemByName looks only at the top level. Unlike the MCDDiagComPrimitive overload,
		// nested parameters are not searched.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		value = requestParameter.createValue();

		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}

	/**
	 * Set the given UInt32 value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The long value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws MCDException {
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
	 * Set the given String value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The string value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterString(...).");

		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		value = requestParameter.createValue();

		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}

	/**
	 * Set the given String value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The string value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws MCDException {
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
	 * Set the given byte array value into the specified
	 * MCDRequestParameters.
	 * 
	 * @param pRequestParameters 
	 *	The MCDRequestParameters into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The byte array value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterBytefield(...).");

		requestParameter = getRequestParameter(pRequestParameters, pRequestParameterName);
		value = requestParameter.createValue();
		value.setBytefield(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterBytefield(...).");
	}

	/**
	 * Set the given byte array value into the specified
	 * MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitive 
	 *	The MCDDiagComPrimitive into which the value
	 *	shall be set.<br>
	 * @param pRequestParameterName
	 *	A string containing the case-sensitive name of the
	 *	request parameter into which the value shall be set.<br>
	 * @param pValue
	 *	The byte array value to be set.<br>
	 * @throws MCDException
	 */
	protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue) throws MCDException {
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
	 * Get a MCDRequestParameter from an MCDRequestParameters object.<br>
	 * <br>
	 * The MCDRequestParameters shall contain a MCDRequestParameter whose
	 * SHORT-NAME matches the argument pRequestParameterName.<br>
	 * If none is found on the top level, nested MCDRequestParameters
	 * are searched recursively.<br>
	 * <br>
	 * The function returns when the first matching MCDRequestParameter object
	 * is found.<p>
	 * 
	 * <b>WARNING: MCDRequestParameter SHORT-NAMEs are not checked for
	 * uniqueness.</b>
	 * 
	 * @param pRequestParameters 
	 * 	The MCDRequestParameters object to search for the MCDRequestParameter.
	 * @param pRequestParameterName
	 *	The case-sensitive SHORT-NAME of the MCDRequestParameter to find.
	 * @return
	 * 	The first MCDRequestParameter found whose SHORT-NAME matches
	 * 	the argument pRequestParameterName, or null if there is none.
	 * @throws MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		long numberOfRequestParameters = 0;

		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameter requestParameter = null;
		MCDRequestParameters requestSubParameters = null;

		logger.debug("Getting request parameter: " + pRequestParameterName);

		numberOfRequestParameters = pRequestParameters.getCount();

		// Try to find the request parameter with SHORT-NAME
		// pRequestParameterName.
		try {
			// An MCDException from getItemByIndex or getShortName ends this flat scan early but is
			// only logged. The nested search below still runs, and exceptions raised there are not
			// caught.
			for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);

				// Check if the current request parameter has the
				// searched SHORT-NAME.
				if (currentRequestParameter.getShortName().equals(pRequestParameterName)) {
					requestParameter = currentRequestParameter;
				}
			}
		} catch(MCDException mcde) {
			logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
			logger.logThrowable(mcde);
		}

		// Search in nested MCDRequestParameters,
		// if no request parameter has been found.
		if (requestParameter == null) {
			// The search is depth-first: each nested set, including its own nested sets, is
			// searched completely before the next sibling, and the first hit ends the loop. If
			// nothing matches anywhere the result is null. The setters in this class call
			// createValue on it directly, so an unknown name ends in a NullPointerException.
			for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
				currentRequestParameter = pRequestParameters.getItemByIndex(i);

				// Only parameters of type 17 are searched for nested parameters.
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
	 * Get a MCDRequestParameter from a given MCDDiagComPrimitive.<br>
	 * 
	 * @param pDiagComPrimitive
	 * 	The MCDDiagComPrimitive to search for the MCDRequestParameter.
	 * @param pRequestParameterName
	 *	The case-sensitive SHORT-NAME of the MCDRequestParameter to find.
	 * @return
	 * 	The first MCDRequestParameter found whose SHORT-NAME matches
	 * 	the argument pRequestParameterName, or null if there is none.
	 * @throws MCDException
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {
		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");
		return requestParameter;
	}

	/**
	 * Update the protocol parameters of a given MCDProtocolParameterSet.<br>
	 * <br>
	 * Executes the given MCDProtocolParameterSet object and logs
	 * its state, its result and any errors.<br>
	 * 
	 * @param pProtocolParameterSet 
	 * 	The MCDProtocolParameterSet object to update.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		// This method never throws. Every failure is logged and returns early, which also skips
		// the remaining logging and the closing trace. Only executeSync changes anything; the rest
		// reads state, result and errors back for the log.
		MCDResult result = null;
		int diagComprimitiveState = 0;

		logger.trace("Entering updateProtocolParameters(...).");

		// Execute the MCDProtocolParameterSet.
		try {
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);
			return;
		}

		try {
			// Read the state and write a log entry.
			diagComprimitiveState = pProtocolParameterSet.getState();
		} catch (MCDException mcde) {
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			return;
		}

		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		// Check the result.
		if (result != null) {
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
				try {
					error = result.getError();
				} catch (Exception e) {
					logger.error("Error getting error from result.");
					logger.logThrowable(e);
					return;
				}
				logger.logMcdError(error);
			} else {
				// -1 is never decoded, because a failed read returns before the log line.
				int executionState = -1;

				// Read the state and write a log entry.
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
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;

			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");

			// Without a result, the errors are taken from the parameter set itself.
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
			
			// The first index that cannot be read ends the loop, so errors after it are not
			// logged.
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
	 * Update the session timings P2 and P2* in the given
	 * <code>pProtocolParameterSet</code>.<br>
	 * <br>
	 * With the PDU-API the values are written in microseconds and only if
	 * {@link #isModifyTimingEnabled} is not set; otherwise they are written
	 * in milliseconds to <code>ResponseTimeout</code> and
	 * <code>RC78ResponseTimeout</code>. In both cases the CAN transmission
	 * time is added.
	 * 
	 * @param pProtocolParameterSet
	 * 	The MCDProtocolParameterSet to which the timing updates are written.
	 * @param pStandTiminP2Serve
	 * 	The new P2 value in milliseconds.
	 * @param pExtenTiminP2Serve
	 * 	The new P2* value in milliseconds.
	 * @return
	 * 	NO_ERROR, or EXCEPTION_CAUGHT if the values could not be fetched
	 * 	from the interface.
	 * @throws MCDException
	 */
	protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) throws MCDException {
		// Nothing below reassigns this, so a run that gets past the fetch returns NO_ERROR. The
		// method only changes values in the set and never executes it.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		// Needed for retrieving P2_CAN_Server values.
		int canTransmissionTime = 0;
		int p2CanServer = 0;
		int p2StarCanServer = 0;

		logger.trace("Entering updateSessionTimings(...).");

		// Fetch the current protocol parameter values from the interface.
		try {
			// Fetching first makes the "from" values in the log those of the interface. A failure
			// here is the only case that returns EXCEPTION_CAUGHT; later MCDExceptions from
			// reading or writing parameters propagate to the caller.
			pProtocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// isModifyTimingEnabled is consulted only on this branch. The other branch always writes
		// both timings.
		if (isPduApiUsed) {
			// Write both, P2_CAN_Server and P2*_CAN_Server.
			if (!isModifyTimingEnabled) {
				// Get the current values
				canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				// The uint32 values are cast to int, so anything above Integer.MAX_VALUE turns
				// negative. Only canTransmissionTime enters the sums; the other two are used for
				// logging.
				p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

				// Write new P2_CAN_Server.
				logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " µs to " + ((pStandTiminP2Serve * 1000) + canTransmissionTime) + " µs.");
				// P2 arrives in milliseconds but these parameters are logged in microseconds, so
				// it is scaled by 1000 before the transmission time is added. For example, 50 ms
				// with 1000 µs gives 51000 µs.
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, ((pStandTiminP2Serve * 1000) + canTransmissionTime));

				// Write new P2*_CAN_Server.
				logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " µs to " + ((pExtenTiminP2Serve * 1000) + canTransmissionTime) + " µs.");
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, ((pExtenTiminP2Serve * 1000) + canTransmissionTime));
			}

			// Read resulting Timings from parameter set
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

			// Show resulting P2_CAN_Server.
			logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer  + " µs.");
			logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " µs.");
		} else {
			// Get the current values
			canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Write new P2_CAN_Server.
			logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve + canTransmissionTime) + " ms.");
			// On this path the values stay in milliseconds and are only offset: 50 ms with a
			// transmission time of 2 gives 52 ms.
			setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", (pStandTiminP2Serve + canTransmissionTime));

			// Write new P2*_CAN_Server.
			logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", (pExtenTiminP2Serve + canTransmissionTime));

			// Read resulting Timings from parameter set
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			// Show resulting P2_CAN_Server.
			logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
			logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
		}

		logger.trace("Leaving updateSessionTimings(...).");
		return currentJobStatus;
	}

	/**
	 * Setting repeat request counter.
	 * @param pNumberOfRepetitions
	 * 		The number of repetitions.
	 * @throws MCDException
	 * 		The MCD exception.
	 */
	protected void setRepeatRequestCounter(long pNumberOfRepetitions)
			throws MCDException {
		// The parameter name depends on whether the PDU-API is in use. Both branches write the
		// same count to protocolParameterSet.
		logger.trace("Entering setRepeatRequestCounter(...).");
		try {
			if (isPduApiUsed) {
				setProtocolParameterValue(protocolParameterSet,
						"CP_RepeatReqCountApp", pNumberOfRepetitions);
			} else {
				setProtocolParameterValue(protocolParameterSet,
						"NumberOfErrorRepetitions", pNumberOfRepetitions);
			}
		} catch (MCDException mcde) {
			// Logged and rethrown unchanged, so the caller still decides how to handle the
			// failure.
			logger.error("Error updating the repetition counter!");
			throw mcde;
		}
		logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
		logger.trace("Leaving setRepeatRequestCounter(...).");
	}

	/**
	 * Executing a MCDDiagComPrimitive synchronously with <code>executeSync</code>,
	 * repeating the execution on error and cancelling the MCDDiagComPrimitive
	 * where needed.
	 * 
	 * @param pLogicalLink
	 * 		The MCD logical link.
	 * 
	 * @param pDiagComPrimitive
	 * 		The diagcomPrimitive to be executed.
	 * 
	 * @param pMaxNumberOfRepetitions
	 * 		 The maximum number of repetitions.
	 * 
	 * @param pRemoveDiagComPrimitive
	 * 		 Remove diagcomPrimitive from the MCD object manager if <b>true</b>.
	 * 
	 * @return <code>JobStatus.ERROR</code> or one the various evolved fault
	 *         modes, if an error occurs, otherwise <code>JobStatus.NO_ERROR</code> .
	 */
	protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink,
			MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions,
			boolean pRemoveDiagComPrimitive) {

		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		MCDDbDiagComPrimitive dbDiagComPrimitive = null;
		int transmissionMode = -1;
		String diagComPrimitiveShortName = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDValue requestMessage = null;
		byte[] requestPdu = null;
		String requestPduAsString = null;
		int repetitions = -1;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0;
		long endTime = 0;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		// get type of MCD object
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: "
				+ McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// get associated DB object
		try {
			dbDiagComPrimitive = pDiagComPrimitive.getDbObject();
		} catch (MCDException mcde) {
			logger.debug("Error determining db object of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// get transmission mode (skipped for object type 1190 on Siemens servers)
		if ((!(((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) && (diagComPrimitiveType == 1190)))) ) {
			try {
				transmissionMode = dbDiagComPrimitive.getTransmissionMode();
			} catch (MCDException mcde) {
				logger.debug("Error determining transmission mode of diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Transmission mode of diagComPrimitive: "
					+ McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));
		}

		// get diagcomPrimitive name
		try {
			diagComPrimitiveShortName = dbDiagComPrimitive.getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveShortName);

		// get request from MCDDiagComPrimitive
		try {
			request = pDiagComPrimitive.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// get request parameters
		if (diagComPrimitiveType != 1190) {
			if (request == null) {
				logger.warn("Request is null!");
			} else {
				try {
					requestParameters = request.getRequestParameters();
				} catch (MCDException mcde) {
					logger.debug("Error getting request parameters " +
							"from request.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		// get the request PDU as byte array
		if ((diagComPrimitiveType == 1190) ||
				(diagComPrimitiveType == 1198)) {
			try {
				if (request == null) {
					logger.warn("Request is null!");
				} else {
					requestMessage = request.getPDU();
					requestPdu = requestMessage.getBytefield();

					if (diagComPrimitiveType == 1190) {
						requestPdu = vendorSpecific.extractHexRequestPdu(requestPdu);
					}

					// An empty PDU leaves currentRequestServiceIdentifier at the value from an
					// earlier request.
					if (requestPdu.length > 0) {
						// set current request service identifier
						currentRequestServiceIdentifier = requestPdu[0];
					}

					// The PDU string is built only when the log level compares at or past DEBUG.
					// Lower levels skip that conversion cost.
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						requestPduAsString = Conversions.byteArray2String(requestPdu);
						// Only the first 59 characters of the converted PDU are logged at debug
						// level. The bus trace below always logs the full PDU.
						if (requestPduAsString.length() > 59) {
							requestPduAsString = requestPduAsString.substring(0, 59)
									+ " ... (truncated for logging)";
						}

						logger.debug("Request PDU of diagComPrimitive: "
								+ requestPduAsString);

						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							// Pads the hex PDU length into a fixed 8-character field. For a
							// 42-byte PDU the hex is "2A", so 6 characters of " -> [   " are kept,
							// giving " -> [ 2A] ". Hex lengths over 3 digits (from 4096 bytes)
							// consume characters of the arrow prefix itself.
							logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   ".substring(0,
									8 - Integer.toHexString(requestPdu.length).length())
									+ (Integer.toHexString(requestPdu.length)).toUpperCase() + "] "
									+ Conversions.byteArray2String(requestPdu));
						}
					}
				}
			} catch (MCDException mcde) {
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		repetitions = pMaxNumberOfRepetitions;
		// while error and repetitions
		do {
			// Reset on every pass, so only the last attempt's status reaches the caller.
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

			logger.debug("Executing diagComPrimitive \""
					+ diagComPrimitiveShortName + "\".");

			try {
				// Counted before executing, so the first attempt uses up one repetition. A value
				// of 3 allows at most 3 executions, and 0 or a negative value still executes once
				// because the loop is do-while.
				repetitions--;

				// set start time
				startTime = System.nanoTime();
				// execute diagcomprimitive
				result = pDiagComPrimitive.executeSync();
				// set end time
				endTime = System.nanoTime();

				// nanoTime difference converted to milliseconds, e.g. 12,500,000 ns gives 12.5 ms.
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveShortName + "\": " + ((endTime - startTime) / 1000000.0) + " ms");
			}
			catch (MCDException mcde) {
				// Breaking here skips the remaining attempts but still reaches the removal step
				// below.
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}

			// get errors from MCDDiagComPrimitive
			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}

			// With no error list the status stays NO_ERROR, so this attempt does not trigger a
			// retry.
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			} else {
				// Handling errors
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}

			if ( currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			}
			logger.debug("Determining state of diagComPrimitive.");

			// get diagcom primitive state
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				// don't proceed with loop
				break;
			}
			logger.debug("State of diagComPrimitive: " +
					McdEnumDecoder.decodeMcdDiagComPrimitiveState(
							diagComPrimitiveState));

			// A state of 25090 is cancelled and counts as ERROR. For 25089 the result is evaluated
			// only when error handling reported nothing. Any other state keeps the status from
			// handleErrors, and the loop retries if that is not NO_ERROR.
			switch (diagComPrimitiveState) {
			case 25090:
				try {
					pDiagComPrimitive.cancel();
				} catch (MCDException mcde) {
					logger.debug("Error cancelling diagComPrimitive.");
					logger.logThrowable(mcde);
					currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					// This break leaves only the switch, not the loop. With EXCEPTION_CAUGHT set
					// and repetitions left, the primitive is executed again.
					break;
				}
				currentJobStatus = AbstractJob.JobStatus.ERROR; 
				break;
			case 25089:
				// Object types 1201 and 1202 never get their result evaluated. For them a clean
				// pass through handleErrors ends the loop as NO_ERROR.
				if ((currentJobStatus == AbstractJob.JobStatus.NO_ERROR)
						&& (diagComPrimitiveType != 1201)
						&& (diagComPrimitiveType != 1202)) {
					currentJobStatus = handleResult(pDiagComPrimitive,
							diagComPrimitiveType, diagComPrimitiveShortName,
							request, requestParameters,
							requestPdu, result);
					logger.debug("job status after handleResult(): " +
							currentJobStatus);

					// if wrong voltage or disturbed communication detected, abort repetitions
					if ((currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) ||
							(currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_DISTURBED) ||
							(currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED)) {
						logger.debug("Cancelling repetitions due to detection " +
								"of wrong battery voltage or disturbed communication.");
						repetitions = 0;
					}
				}
				break;
			default:
				logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " +
						diagComPrimitiveState);
			}

		} while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));

		// remove object from MCD ObjectManager
		if (pRemoveDiagComPrimitive) {
			// A failure while removing replaces whatever status the loop produced with
			// EXCEPTION_CAUGHT.
			try {
				mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;
	}

	/**
	 * Logs every error and returns NO_ERROR; only a failure to read the errors returns
	 * EXCEPTION_CAUGHT. (Not in AbstractSingleEcuJobImpl: MCD3_CheckOwnIdent declares its own
	 * handleErrors private.)
	 *
	 * @param pErrors
	 * 		   The errors of the MCDDiagComPrimitive.
	 * 
	 * @return the status of handling the errors.
	 */
	protected AbstractJob.JobStatus handleErrors(MCDErrors pErrors) {
		long numberOfErrors = 0;

		try {
			numberOfErrors = pErrors.getCount();
			for (long i = 0; i < numberOfErrors; i++) {
				logger.logMcdError(pErrors.getItemByIndex(i));
			}
		} catch (MCDException mcde) {
			logger.error("Error reading errors of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		return AbstractJob.JobStatus.NO_ERROR;
	}

	/**
	 * Processing a MCDResult which has been gained through execution of a MCDDiagComPrimitive.
	 *
	 * @param pDiagComPrimitive
	 * 		   The MCD diagComPrimitive.
	 * 
	 * @param pDiagComPrimitiveType
	 * 		   The object type of the MCDDiagComPrimitive.
	 * 
	 * @param pDiagComPrimitiveShortName
	 * 	 	   The name of the MCDDiagComPrimitive.
	 * 
	 * @param pRequest
	 * 		   The MCDRequest of the MCDDiagComPrimitive.
	 * 
	 * @param pRequestParameters
	 * 		   The MCDRequestParameters of the MCDRequest.
	 * 
	 * @param pRequestPdu
	 * 		   The request PDU.
	 * 
	 * @param pResult
	 * 		   The MCDResult.
	 * 
	 * @return <code>JobStatus.ERROR</code> or one the various evolved fault
	 *         modes, if an error occurs, otherwise <code>JobStatus.NO_ERROR</code>.
	 */
	@Override
	protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive,
			int pDiagComPrimitiveType, String pDiagComPrimitiveShortName,
			MCDRequest pRequest, MCDRequestParameters pRequestParameters,
			byte[] pRequestPdu, MCDResult pResult) {

		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		boolean isPositiveResponseSuppressed = false;
		boolean resultHasError = false;
		boolean handleResponses = true;
		MCDError error = null;
		int resultType = -1;
		MCDResponses responses = null;

		logger.trace("Entering handleResult(...).");

		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Suppression is checked only for types 1198 and 1190. For every other type it stays
		// false, so a result of type 1793 always yields NO_RESPONSE_FROM_TARGET_LOCATION.
		if ((pDiagComPrimitiveType == 1198)
				|| (pDiagComPrimitiveType == 1190)) {
			isPositiveResponseSuppressed =
					isPositiveResponseSuppressed(pDiagComPrimitiveType,
							pRequestParameters);
		}

		// Responses are skipped once the result carries an error. Only the interpretation-error
		// branch turns evaluation back on. The branches below are tested in order and the first
		// match wins, so moving one changes which status a given code and vendor code produce.
		if (resultHasError) {
			handleResponses = false;

			logger.debug("Result has error.");

			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// ignore P2 timeout if positive response has been suppressed
			if (((pDiagComPrimitiveType == 1198)
					// PDU-API...
					&& (isPduApiUsed)
					&& (!(isMcd300Interface))
					&& (isPositiveResponseSuppressed)
					&& (error.getCode() == 53392)
					&& (error.getVendorCode() == 0x103))
					||
					((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53327)
							&& (error.getVendorCode() == 0x13d2))
					|| ((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53315)
							&& (error.getVendorCode() == 0x5000))
					||
					// non-PDU-API...
					((pDiagComPrimitiveType == 1198)
							&& (!(isPduApiUsed)) && (!(isMcd300Interface))
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53327)
							&& (error.getVendorCode() == 19))) {
				// The error is dropped and the status stays NO_ERROR. Responses are not evaluated,
				// because handleResponses is still false.
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
				// Ignoring error
			} 			
			else if (((pDiagComPrimitiveType == 1198)
					&& (isPduApiUsed) && (isMcd300Interface)
					&& (isPositiveResponseSuppressed)
					&& (error.getCode() == 53327) && (error.getVendorCode() == 0x13d2))
					||
					// MCD3 interface
					((pDiagComPrimitiveType == 1198)
							// PDU-API...
							&& (isPduApiUsed)
							&& (isMcd300Interface)
							&& (isPositiveResponseSuppressed)
							&& (error.getCode() == 53315)
							&& (error.getVendorCode() == 0x521))) {
				logger.debug("Ignoring error (probably caused by unexpected " +
						"positive response) since positive response has been suppressed.");
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x101)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x14)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327)
					&& ((error.getVendorCode() == 0x11)
							|| (error.getVendorCode() == 0x19)
							|| (error.getVendorCode() == 0x1a)
							|| (error.getVendorCode() == 0x2a)
							|| (error.getVendorCode() == 0x2f))) {
				logger.warn("Wrong battery voltage detected - probably due to an " +
						"interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x1b)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if ((error.getCode() == 53327)
					&& (error.getVendorCode() == 0x10)
					|| (error.getCode() == 53315)
					&& (error.getVendorCode() == 0x10)) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if ((error.getCode() == 59921)
					|| (error.getCode() == 59925)
					|| (error.getCode() == 59920)
					|| (error.getCode() == 53385)
					|| (error.getCode() == 53272)
					|| (error.getCode() == 53273)
					|| (error.getCode() == 53274)
					|| (error.getCode() == 53426)
					|| (error.getCode() == 58644)
					|| ((error.getCode() == 53327)
							&& (((isPduApiUsed)
									&& ((error.getVendorCode() == 0x106)
											|| ((isMcd300Interface)
													&& (VendorSpecific.getServerVendor().equals(DServerVendor.DSA))
													&& (error.getVendorCode() == 0x13d0))))
									|| ((!(isPduApiUsed))
											&& (error.getVendorCode() == 0xd))))
												|| ((error.getCode() == 53315)
														&& (isMcd300Interface)
														&& (VendorSpecific.getServerVendor().equals(DServerVendor.DSA))
														&& (error.getVendorCode() == 0x1814)) ) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				logger.error(" --------------------------------------------");
				logger.error("/                                            \\");
				logger.error("| V C I   C O N N E C T I O N   L O S T  :-( |");
				logger.error("\\                                            /");
				logger.error(" --------------------------------------------");
				logger.error("                         /\\");
				logger.error("  ___[\\______/^^^^^^^\\__/) o-)__");
				logger.error(" |\\__[=======______//________)__\\");
				logger.error(" \\|_______________//____________|");
				logger.error("     |||         //       |||");
				logger.error("     |||         @.       |||");
				logger.error("      ||          .        ||");
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			} else {
				// interpretation errors: the responses are evaluated anyway
				if ((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (error.getCode() == 49192))
						|| (VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (error.getCode() == 58649))
						|| (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (error.getCode() == 53315)
								&& (error.getVendorCode() == 12378))) {
					logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");
					logger.logMcdError(error);
					handleResponses = true;
				} else {
					logger.logMcdError(error);
					// Code 49152 is only logged. The status stays NO_ERROR, no responses are
					// evaluated and the communication restart below is skipped.
					if (error.getCode() != 49152) {
						if ((isPduApiUsed) && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
							currentJobStatus = AbstractJob.JobStatus.ERROR;
							setJobInfo("ERROR: No result received from called job!");
						} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192))
								|| ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315)
										&& (error.getVendorCode() != 6230))) {
							// For the first vendor compared here, code 49192 was already taken by
							// the interpretation branch, so every remaining error of that vendor
							// ends here.
							currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
						} else {
							// Responses are evaluated here while handleResponses stays false. That
							// keeps the block after the error handling from evaluating them a
							// second time.
							logger.debug("Result for diagComPrimitive: "
									+ pDiagComPrimitiveShortName);

							try {
								resultType = pResult.getType();
							} catch (MCDException mcde) {
								logger.debug("Error determining type of result.");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							logger.debug("Result is of type: "
									+ McdEnumDecoder.decodeMcdResultType(resultType));

							if (resultType == 1793) {
								logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
								if (!isPositiveResponseSuppressed) {
									currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
								}
							} else {
								try {
									responses = pResult.getResponses();
								} catch (MCDException mcde) {
									logger.debug("Error getting responses from result.");
									logger.logThrowable(mcde);
									return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
								}

								currentJobStatus = handleResponses(pDiagComPrimitive,
										pDiagComPrimitiveType, pDiagComPrimitiveShortName,
										pRequest, pRequestParameters, pRequestPdu,
										responses);
								logger.debug("job status after handleResponses(): " +
										currentJobStatus);
							}
						}
					}
				}
			}

			// Without the PDU-API the link is stopped and started again after any error except
			// 49152. That includes errors ignored above. Each call runs once and keeps the
			// primitive managed. Their returned statuses are discarded, so the status set above is
			// what the caller gets.
			if (!isPduApiUsed) {
				// restart communication
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 49152) {
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1,
							false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1,
							false);
				}
			}
		}

		// Reached for error-free results and for interpretation errors. Result type 1793 has no
		// responses to read, so it is reported as missing only when no positive response was
		// suppressed.
		if (handleResponses) {
			logger.debug("Result for diagComPrimitive: "
					+ pDiagComPrimitiveShortName);

			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug("Result is of type: "
					+ McdEnumDecoder.decodeMcdResultType(resultType));

			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
				if (!isPositiveResponseSuppressed) {
					currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
				}
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

				currentJobStatus = handleResponses(pDiagComPrimitive,
						pDiagComPrimitiveType, pDiagComPrimitiveShortName,
						pRequest, pRequestParameters, pRequestPdu,
						responses);
				logger.debug("job status after handleResponses(): " +
						currentJobStatus);
			}
		}
		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponses pResponses)
    {
        // currentJobStatus is the result to return, while currentStatus holds the result of the
        // response currently being handled.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;


        logger.trace("Entering handleResponses(...).");


        /*
         * Determine number of responses.
         */
        try {
            // With zero responses the loop is skipped and NO_ERROR is returned.
            numberOfResponses = pResponses.getCount();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + numberOfResponses);

        // Only responses whose location matches the logical link or its base variant count toward
        // the result.
        if (numberOfResponses > 1 &&
        dbLocationTypeOfLogicalLink != 258)
        {
            if (dbLocationTypeOfLogicalLink == 257) {
            }
        }


        /*
         * Loop responses.
         */
        for (long i = 0; i < numberOfResponses; i++)
        {
            /*
             * Get current response.
             */
            try {
                // A failure on any index aborts the remaining responses and discards the statuses
                // collected so far.
                response = pResponses.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Handle response.
             */
            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, response);


            /*
             * If response was accepted overwrite the current job status.
             */
            if (responseLocationAccessKey.equals(dbLocationAccessKey) ||
            responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                currentJobStatus = currentStatus;
            }
            else
            {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }


        logger.trace("Leaving handleResponses(...).");


        return currentJobStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;


        logger.trace("Entering handleResponse(...).");


        /*
         * Determine dbLocation by AccessKey.
         */
        if((VendorSpecific.getServerVendor() == DServerVendor.DSA)
           && !isMcd300Interface
           && ((pDiagComPrimitiveType == 1200) || (pDiagComPrimitiveType == 1197))
          ){
            /*
             * For jobs on a DSA server (not MCD 3.0.0) the location of the logical link is taken as response location.
             */
            responseLocationAccessKey = dbLocationAccessKey;
        }
        else
        {
            /*
             * Determine access key of response location.
             */
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            // A missing location key is treated as ERROR, not EXCEPTION_CAUGHT, because no
            // exception was thrown.
            if (accessKeyOfResponseLocation == null)
            {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            }


            /*
             * Determine string of access key of response location.
             */
            try {
                responseLocationAccessKey = accessKeyOfResponseLocation.getString();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting string for access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        logger.debug("dbLocation of response: " + responseLocationAccessKey);


        /*
         * Get response parameters.
         */
        try {
            responseParameters = pResponse.getResponseParameters();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Depending on the diagComPrimitive handle the response.
         */
        switch (pDiagComPrimitiveType)
        {
            case 1190:
            case 1198:
                // Types 1190 and 1198 must arrive as an MCDDiagService. Any other object throws
                // ClassCastException here.
                currentJobStatus = handleServiceResponse((MCDDiagService)pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                        pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;

            // These types leave the status at NO_ERROR even though their response parameters were
            // read.
            case 1193:
            case 1201:
            case 1202:
                /*
                 * Nothing to handle for these types.
                 */
                break;

            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob)pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;

            // An unknown type returns before the trace line is logged.
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handleResponse(...).");


        return currentJobStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService, int pDiagComPrimitiveType, String pServiceShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDValue responseMessage = null;
        byte[] responsePdu = null;
        String responsePduAsString = null;
        // -1 stays in place only if neither branch below sets the state, and it falls to the
        // default case.
        int responseState = -1;


        logger.trace("Entering handleServiceResponse(...).");


        /*
         * Extract response PDU
         */
        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();
            // Only type 1190 needs this conversion. All later steps, including the length check
            // and the state check, work on the converted PDU.
            if (pDiagComPrimitiveType == 1190)
            {
                /*
                 * The response of a single ECU job carries the PDU in hexadecimal form; extract it.
                 */
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }
            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // 0x76 is 0x36 + 0x40, the positive response id for Transfer Data, so only those
            // responses are cut to 59 characters for the debug log. The && order means
            // responsePdu[0] is read only when the string is longer than 59.
            if (responsePduAsString.length() > 59 && responsePdu[0] == 0x76) {
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);
            // The bus trace string is only built when the log level compares at or above TRACE, so
            // the second byte-to-string conversion is skipped otherwise.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The literal " <- [   " is 8 characters long and is cut so that it plus the hex
                // length is 8 characters. A length of 0x1A3 gives " <- [1A3] ". From four hex
                // digits on, the cut reaches into " <- [" itself.
                logger.busTrace(getCurrentJobRuntimeAsString()
                        + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length())
                        + Integer.toHexString(responsePdu.length).toUpperCase() + "] " + Conversions.byteArray2String(responsePdu));
            }

        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Extract response state.
         */
        if (pDiagComPrimitiveType != 1190)
        {
            try {
                responseState = pResponse.getState();
            }
            catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        else
        {
            /*
             * In case of a single ECU job we have to determine the state from request and response PDU.
             */
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }


        /*
         * Handle response by state.
         */
        switch (responseState)
        {
            case 26625:
                logger.debug("Response is positive.");
                // Only type 1198 goes through parameter-based parsing, which casts to MCDService.
                // Type 1190 is handled from the raw PDUs.
                if (pDiagComPrimitiveType == 1198)
                {
                    /*
                     * Parse positive responses.
                     */
                    currentJobStatus = handlePositiveServiceResponse((MCDService)pDiagService, pServiceShortName, pRequestParameters, pRequestPdu,
                            pResponse, pResponseParameters, responsePdu);
                }
                else
                {
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;

            case 26626:
                logger.debug("Response is negative.");
                /*
                 * Parse negative response.
                 */
                currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);
                break;

            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }


        logger.trace("Leaving handleServiceResponse(...).");


        return currentJobStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(MCDService pService, String pServiceShortName, MCDRequestParameters pRequestParameters, byte[] pRequestPdu,
            MCDResponse pResponse, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0x00;
        byte requestServiceIdentifier = 0x00;


        logger.trace("Entering handlePositiveServiceResponse(...).");


        /*
         * The service identifier is extracted directly from the response PDU: in a positive response PDU it has the value of the
         * request service identifier + 0x40.
         */

        /*
         * Check array length of pResponsePdu.
         */
        if (pResponsePdu.length < 1)
        {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        /*
         * Extract response service identifier from response PDU.
         */
        responseServiceIdentifier = pResponsePdu[0];


        /*
         * Check that at bit 6 is a 1.
         */
        if ((responseServiceIdentifier & 0x40 & 0xFF) == 0)
        {
            logger.error("The extracted response service id (" + "0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) +
                    ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Calculate request service identifier (response service identifier - 0x40)
         */
        requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);


        /*
         * Determine number of response parameters
         */
        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        }
        catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * Ignore responses which are not covered by displayable data in database.
         */
        if (numberOfResponseParameters == 0)
        {
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        }
        else
        {
            // The dispatch uses the service id from the PDU, not pServiceShortName. The short name
            // is used only in the error message for unknown ids.
            switch (requestServiceIdentifier)
            {
                case 0x10:
                    /*
                     * Diagnostic Session Control
                     */
                    currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x22:
                    /*
                     * Read Data by Identifier ECU Identification
                     */
                    currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponse);
                    break;

                case 0x28:
                    /*
                     * Communication Control
                     */
                    currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x31:
                    /*
                     * Routine Control
                     */
                    currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x35:
                    /*
                     * Request Upload
                     */
                    currentJobStatus = handlePositiveServiceResponseRequestUpload(pResponseParameters, pResponsePdu);
                    break;

                case 0x36:
                    /*
                     * Transfer Data
                     */
                    currentJobStatus = handlePositiveServiceResponseTransferData(pRequestParameters, pRequestPdu, pResponseParameters, pResponsePdu);
                    break;

                case 0x37:
                    /*
                     * Request Transfer Exit
                     */
                    currentJobStatus = handlePositiveServiceResponseRequestTransferExit(pResponsePdu);
                    break;

                // The cast is needed because requestServiceIdentifier is a signed byte. A response
                // id of 0xC5 gives (byte)(0xC5 - 0x40) = -123, which equals (byte)0x85. An
                // unsigned int label 0x85 (133) could never match a byte and is not a valid byte
                // case constant.
                case (byte)0x85:
                    /*
                     * Control DTC Setting
                     */
                    currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                default:
                    logger.error("*** UNKNOWN service ***: " + pServiceShortName);
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;
            }
        }


        logger.trace("Leaving handlePositiveServiceResponse(...).");


        return currentJobStatus;
    }


    /**
     * Service 0x22 - Read Data by Identifier - ECU Identification.
     *
     * @param pRequestParameters - the request parameters of the current response
     * @param pResponse - the current response
     * @return the current JobStatus
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResponseParameters responseParameters = null;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;


        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");


        /*
         * Get the response parameters from the response.
         */
        try {
            // The parameters are fetched again from the response itself rather than taken from the
            // caller.
            responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting response parameters from response.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data identifier from the request parameters.
         */
        try {
            // Both the request and the response carry the identifier under the same parameter
            // name.
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde)
        {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data identifier from the response parameters.
         */
        try {
            dataIdentifierResponse = responseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde)
        {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Verify the correct response.
         */
        if (!dataIdentifierResponse.equals(dataIdentifierRequest))
        {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data record from the response parameters.
         */
        try {
            // The table row is looked up with the identifier string from the response, which has
            // just been shown to equal the request's.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(responseParameters, "Param_DataRecor", dataIdentifierResponse);
        } catch (MCDException mcde)
        {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the nested parameters from the data record.
         */
        try {
            // The nested parameters of the row are passed on to the handler chosen by identifier.
            params_tableRow = param_dataRecord.getParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Depending on the dataIdentifier send the parameters of the data record for further processing.
         */
        if (dataIdentifierResponse.equals("Data_block_description"))
        {
            /*
             * Handle the data block description.
             */
            currentJobStatus = handleDataRecordEcuIdentificationDataBlockDescription(params_tableRow);
        }
        else if (dataIdentifierResponse.equals("Active Diagnostic Session"))
        {
            /*
             * Handle the active diagnostic session.
             */
            currentJobStatus = handleDataRecordEcuIdentificationActiveDiagnosticSession(params_tableRow);
        }
        else
        {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");


        return currentJobStatus;
    }


    /**
     * Data Record Element Data Block Description.
     *
     * @param pResponseParametersDataRecord - the parameters of the current data record
     * @return the current JobStatus
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationDataBlockDescription(MCDResponseParameters pResponseParametersDataRecord)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResponseParameters responseParameters_dataBlockDescriptionField = null;
        short numberOfDataBlockDescriptions = 0;
        MCDResponseParameters dataBlockDescription = null;
        String dataBlockId = null;
        int dataBlockIdValue = 0;


        logger.trace("Entering handleDataRecordEcuIdentificationDataBlockDescription(...).");


        /*
         * Get the data block description from the data record.
         */
        try {
            // The description field holds one nested entry per data block.
            responseParameters_dataBlockDescriptionField = pResponseParametersDataRecord.getItemByName("Param_DataBlockDescr").getParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting Data Block Description (Param_DataBlockDescr).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the number of data block descriptions.
         */
        try {
            // The long count is narrowed to short. A count above 32767 wraps, and a negative
            // result makes the loop below run zero times.
            numberOfDataBlockDescriptions = (short)responseParameters_dataBlockDescriptionField.getCount();
        } catch (MCDException mcde)
        {
            logger.error("Error getting number of data block descriptions (Param_DataBlockDescr).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Go through data block descriptions.
         */
        for(int currentDataBlockDescription = 0; currentDataBlockDescription < numberOfDataBlockDescriptions; currentDataBlockDescription++)
        {
            /*
             * Get the nested parameters of current data block description
             */
            try {
                // An error on any single description aborts the whole search, even if the
                // requested block was already found.
                dataBlockDescription = responseParameters_dataBlockDescriptionField.getItemByIndex(currentDataBlockDescription).getParameters();
            } catch (MCDException mcde)
            {
                logger.error("Error getting nested parameters of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Get the data block id from current data block description.
             */
            try {
                dataBlockId = dataBlockDescription.getItemByName("Param_DataBlockID").getValue().getValueAsString();
            } catch (MCDException mcde)
            {
                logger.error("Error getting data block id of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Get the data block id value from current data block description.
             */
            try {
                // The uint32 value is cast to int. Values above 0x7FFFFFFF become negative, but
                // the comparison with dataBlockID still matches on the same 32-bit pattern.
                dataBlockIdValue = (int)dataBlockDescription.getItemByName("Param_DataBlockIDValue").getValue().getUint32();
            } catch (MCDException mcde)
            {
                logger.error("Error getting data block id of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Check if data block of current data block description is requested.
             */
            if (dataBlockIdValue != dataBlockID)
            {
                // Ids are printed in uppercase hex, so 0x1a2b is shown as 0x1A2B.
                logger.info("Skipping data block with ID " + "0x" + Integer.toHexString(dataBlockIdValue).toUpperCase() + "\" " +
                        "since upload of data block with ID " + "0x" + Integer.toHexString(dataBlockID).toUpperCase() + "\" " +
                        "is requested.");
            }
            else
            {
                /*
                 * Get the data block name from current data block description.
                 */
                try {
                    dataBlockName = dataBlockDescription.getItemByName("Param_DataBlockName").getValue().getValueAsString();
                } catch (MCDException mcde)
                {
                    logger.error("Error getting data block name of data block descriptions with index " + currentDataBlockDescription + ".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }


                /*
                 * Get the data version from current data block description.
                 */
                try {
                    dataBlockVersion = dataBlockDescription.getItemByName("Param_DataBlockVersi").getValue().getValueAsString();
                } catch (MCDException mcde)
                {
                    logger.error("Error getting data block version of data block descriptions with index " + currentDataBlockDescription + ".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }


                logger.debug("Data Block ID      : " + dataBlockId);
                logger.debug("Data Block ID value: " + "0x" + Integer.toHexString(dataBlockIdValue).toUpperCase());
                logger.debug("Data Block Name    : " + dataBlockName);
                logger.debug("Data Block Version : " + dataBlockVersion);


                /*
                 * Build uploaded file name.
                 */
                uploadedFileName = MCD3_DataUploa.buildUploadedFileName(destinationPath, ecuId, dataBlockID, vehicleIdentificationNumber, dataBlockVersion, dataBlockName,
                        extendedDescription, fileExtension);
                logger.debug("File name: " + uploadedFileName);
            }
        }


        /*
         * Check if Data Block Version was set by the data block descriptions.
         */
        if (dataBlockVersion == null)
        {
            logger.error("Found NO data block description for requested data block with ID " + "0x" + Integer.toHexString(dataBlockID).toUpperCase() + ".");
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handleDataRecordEcuIdentificationDataBlockDescription(...).");


        return currentJobStatus;
    }

	protected AbstractJob.JobStatus handleDataRecordEcuIdentificationActiveDiagnosticSession(MCDResponseParameters responseParametersDataRecord) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String activeDiagnosticSession = null;
		logger.trace("Entering handleDataRecordEcuIdentificationActiveDiagnosticSession(...).");
		try {
			// Takes the first item by position, so the session name must be the first entry of the
			// data record.
			activeDiagnosticSession = (responseParametersDataRecord.getItemByIndex(0)).getValue().getValueAsString();
			logger.debug("Active Diagnostic Session is: " + activeDiagnosticSession);
		}
		catch(MCDException mcde) {
			logger.error("Error");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The match is exact and case-sensitive. Any other session name, including one spelled
		// slightly differently, counts as non-default.
		if(activeDiagnosticSession.equals("OBDII And VW Default Diagnostic Session")) {
			logger.debug("Diagnostic Session is Default Diagnostic Session");
			isDefaultDiagnosticSession = true;
		} else {
			logger.debug("Diagnostic Session is non-Default Diagnostic Session");
			isDefaultDiagnosticSession = false;
		}
		logger.trace("Leaving handleDataRecordEcuIdentificationActiveDiagnosticSession(...).");
		return currentJobStatus;
	}

	/**
	 * Checks that the echoed session type matches the request before touching timings. A mismatch
	 * returns without updating anything.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseDiagnosticSessionControl(MCDRequestParameters requestParameters, MCDResponseParameters	responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		long p2CanServer = 0;
		long p2StarCanServer = 0;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveServiceResponseDiagnosticSessionControl(...).");
		try {
			diagnosticSessionTypeRequest = requestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			diagnosticSessionTypeResponse = responseParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}

		// read session timings from response so that we can update the protocol parameter set accordingly
		try {
			p2CanServer = responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			// A missing timing is not fatal here. The session change itself has already been
			// confirmed, so NO_ERROR is returned and the protocol parameters keep their previous
			// timings. The same holds for P2* below.
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
		try {
			p2StarCanServer = responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);
			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");
			return AbstractJob.JobStatus.NO_ERROR;
		}
		logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
		// without PDU API the firmware timeout is capped at 65500 ms minus the CAN transmission time
		if(!isPduApiUsed && p2StarCanServer > (65500 - savedCanTransmissionTime)) {
			logger.warn("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (" + (65500 - savedCanTransmissionTime) + " ms)...");
			logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
			// Worked example: with savedCanTransmissionTime at 500, the cap is 65000 ms, so a
			// reported P2* of 70000 ms is cut to 65000 ms before the timings are updated. With PDU
			// API in use, no cap is applied.
			p2StarCanServer = (int)(65500 - savedCanTransmissionTime);
			logger.info("Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms.");
		}
		try {
			currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
		}
		catch(MCDException mcde) {
			logger.error("Error updating session timings.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			return currentJobStatus;
		}
		// A positive session control response is six bytes: response SID, session type, and the
		// two 2-byte timing values. Extra bytes are only logged and do not change the status.
		if(responsePdu.length > 6) {
			responseMessageString = Conversions.byteArray2String(responsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseDiagnosticSessionControl(...).");
		return currentJobStatus;
	}

	protected AbstractJob.JobStatus handlePositiveServiceResponseCommunicationControl(MCDRequestParameters requestParameters, MCDResponseParameters responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String responseMessageString = null;
		logger.trace("Entering handlePositiveServiceResponseCommunicationControl(...).");
		// A positive communication control response is two bytes, the response SID and control
		// type. Anything beyond that is only logged.
		if(responsePdu.length > 2) {
			responseMessageString = Conversions.byteArray2String(responsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}
		logger.trace("Leaving handlePositiveServiceResponseCommunicationControl(...).");
		return currentJobStatus;
	}


	/**
	 * Both the control type and the routine identifier must echo the request before the routine
	 * result is evaluated.
	 */
	protected AbstractJob.JobStatus handlePositiveServiceResponseRoutineControl(MCDRequestParameters requestParameters, MCDResponseParameters responseParameters, byte[] responsePdu) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		String routineControlTypeRequest = null;
		String routineControlTypeResponse = null;
		String routineIdentifierRequest = null;
		String routineIdentifierResponse = null;
		logger.trace("Entering handlePositiveServiceResponseRoutineControl(...).");
		try {
			routineControlTypeRequest = requestParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine control type of request (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			routineControlTypeResponse = responseParameters.getItemByName("Param_RoutiContrType").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine control type of response (Param_RoutiContrType).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!routineControlTypeResponse.equals(routineControlTypeRequest)) {
			logger.error("routineControlType of response does NOT match request: " + routineControlTypeRequest + " / " + routineControlTypeResponse);
			return AbstractJob.JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
		try {
			routineIdentifierRequest = requestParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			routineIdentifierResponse = responseParameters.getItemByName("Param_RoutiIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting routine identifier of response (Param_RoutiIdent).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if(!routineIdentifierResponse.equals(routineIdentifierRequest)) {
			logger.error("routineIdentifier of response does NOT match request: " + routineIdentifierRequest + " / " + routineIdentifierResponse);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// Only the upload precondition check is evaluated. Any other routine yields ERROR even
		// though the echo matched.
		if(routineIdentifierResponse.equals("Check_upload_preconditions")) {
			currentJobStatus = handleRoutineStatusCheckUploadPreconditions(responseParameters);
		} 
		else {
			logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierResponse);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		logger.trace("Leaving handlePositiveServiceResponseRoutineControl(...).");
		return currentJobStatus;
	}

	/**
	 * Fills dataBlockID, compressionMethod, encryptionMethod, memorySize and
	 * totalNumberOfBytesToTransfer in that order. Fields are written as soon as each is read, so
	 * an early return on a later failure leaves the earlier fields already updated.
	 */
	protected AbstractJob.JobStatus handleRoutineStatusCheckUploadPreconditions(MCDResponseParameters responseParameters) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameters routineStatusRecord = null;
		String dataBlockIdAsString = null;
		short numberOfPreconditions = 0;
		MCDResponseParameters uploadPreconditionList = null;
		long numberOfUnfulfilledPreconditions = 0;
		MCDResponseParameter unfulfilledPrecondition = null;
		String preconditionAsString = null;
		short preconditionRawValue = 0;
		logger.trace("Entering handleRoutineStatusCheckUploadPreconditions(...).");
		try {
			routineStatusRecord = responseParameters.getItemByName("Param_RoutiStatuRecor").getParameters();
		}
		catch(MCDException mcde) {
			logger.error("Error getting nested parameters of routine status record (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			dataBlockIdAsString = (routineStatusRecord.getItemByName("Param_DataBlockID")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting data block ID from nested parameters of routine status record (Param_DataBlockID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			// The same parameter is read twice. The text form is used for logging, and the coded
			// value is kept as the numeric block ID.
			dataBlockID = (int)routineStatusRecord.getItemByName("Param_DataBlockID").getCodedValue().getUint32();
		}
		catch(MCDException mcde) {
			logger.error("Error getting data block ID from nested parameters of routine status record (Param_DataBlockID).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			compressionMethod = (routineStatusRecord.getItemByName("Param_ComprMetho")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting compression method from nested parameters of routine status record (Param_ComprMetho).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			encryptionMethod = (routineStatusRecord.getItemByName("Param_EncryMetho")).getValue().getValueAsString();
		}
		catch(MCDException mcde) {
			logger.error("Error getting encryption method from nested parameters of routine status record (Param_EncryMetho).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			memorySize = Conversions.byteArray2Long((routineStatusRecord.getItemByName("Param_MemorSize")).getValue().getBytefield());
		}
		catch(MCDException mcde) {
			logger.error("Error getting memory size from nested parameters of routine status record (Param_MemorSize).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The whole reported memory size is taken as the amount to transfer.
		totalNumberOfBytesToTransfer = memorySize;
		try {
			// The cast keeps only the low 16 bits, so a count of 0x8000 or more turns negative and
			// the precondition list is then not read at all.
			numberOfPreconditions = (short)(routineStatusRecord.getItemByName("Param_NumbeOfPreco").getValue().getUint32());
		}
		catch(MCDException mcde) {
			logger.error("Error getting number of preconditions from nested parameters of routine status record (Param_NumbeOfPreco).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Data Block ID: " + dataBlockIdAsString + " (0x" + Integer.toHexString(dataBlockID).toUpperCase() + ")");
		logger.debug("Compression Method: " + compressionMethod);
		logger.debug("Encryption Method: " + encryptionMethod);
		logger.debug("Memory Size: " + memorySize + " bytes)");
		logger.debug("Number of preconditions: " + numberOfPreconditions);
		// numberOfPreconditions only gates reading the list. The returned status depends on how
		// many items the list actually holds.
		if(numberOfPreconditions > 0) {
			try {
				uploadPreconditionList = routineStatusRecord.getItemByName("Param_UploaPrecoList").getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting uploade precondition list from nested parameters of routine status record (Param_UploaPrecoList).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				numberOfUnfulfilledPreconditions = uploadPreconditionList.getCount();
			}
			catch(MCDException mcde) {
				logger.error("Error determining number of unfulfilled preconditions.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of unfulfilled preconditions: " + numberOfUnfulfilledPreconditions);
			if(numberOfUnfulfilledPreconditions > 0) {
				setJobInfo("The ECU reported " + numberOfUnfulfilledPreconditions + " unfulfilled upload preconditions!");
				// Each check builds a fresh map, replacing any result from an earlier check.
				unfulfilledUploadPreconditions = new TreeMap<Short, String>();
				for(long i = 0; i < numberOfUnfulfilledPreconditions; ++i) {
					try {
						unfulfilledPrecondition = uploadPreconditionList.getItemByIndex(i);
						// type 17: structured item, the precondition itself is nested inside
						if(unfulfilledPrecondition.getType() == 17) {
							unfulfilledPrecondition = unfulfilledPrecondition.getParameters().getItemByName("Param_UploaPreco");
						}
						// A null item is logged and reported, but it gets no entry in the map.
						if(unfulfilledPrecondition == null) {
							logger.error("Error getting unfulfilled preconditions (Param_UploaPreco).");						
							preconditionAsString = "*** UNKNOWN precondition ***";
						} else {
							preconditionAsString = (unfulfilledPrecondition.getValue()).getValueAsString();
							// The coded value becomes the map key, truncated to 16 bits by the
							// cast.
							preconditionRawValue = (short)(unfulfilledPrecondition.getCodedValue().getUint32());
							unfulfilledUploadPreconditions.put(preconditionRawValue, preconditionAsString);
						}
					}
					catch(MCDException mcde) {
						logger.error("Error getting unfulfilled preconditions (Param_ProgrPreco).");
						logger.logThrowable(mcde);
						preconditionAsString = "*** UNKNOWN precondition ***";
					}
					logger.error("Unfulfilled programming precondition (" + (i+1) + "): 0x" + Conversions.byteArray2String(Conversions.long2ByteArray(preconditionRawValue, 1)) + " " + preconditionAsString);
					setJobInfo("Unfulfilled programming precondition (" + (i+1) + "): 0x" + Conversions.byteArray2String(Conversions.long2ByteArray(preconditionRawValue, 1)) + " " + preconditionAsString);
				} // for
				// The status is set even when some items could not be read, so the map may hold
				// fewer entries than the reported count.
				currentJobStatus = AbstractJob.JobStatus.UNFULFILLED_PRECONDITIONS;
			} // if numberOfUnfulfilledPreconditions
		} // if numberOfPreconditions
		logger.trace("Leaving handleRoutineStatusCheckUploadPreconditions(...).");
		return currentJobStatus;
	}

    /**
    * Handler for positive service response of RequestUpload service.
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseRequestUpload(MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu) 
       {
       // Stays NO_ERROR unless the net block length check fails; every other failure returns at
       // once.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       byte lengthFormatIdentifier = 0x00;
       byte[] maxNumberOfBlockLength = null;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseRequestUpload(...).");
   
       /**
        * Receive length format identifier.
        */
       try {
           // The byte cast keeps only the low 8 bits of the uint32 value.
           lengthFormatIdentifier = (byte) pResponseParameters.getItemByName("Param_LengtFormaIdent").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting length format identifier (Param_LengtFormaIdent).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       
       if(isMcd20002Interface){
           // This interface returns the length in bits, so convert it to bytes.
           if(lengthFormatIdentifier % 8 != 0){
               logger.error("Error calculating byte length of lengthFormatIdentifier with bit length " + lengthFormatIdentifier + " ( *NOT* a multiple of 8 )!");
               return JobStatus.ERROR;
           }
           // Example: a reported value of 32 bits becomes 4 bytes.
           lengthFormatIdentifier /= 8;
       }
       
       /**
        * Retrieve maximum number of block length.
        */
       try {
           maxNumberOfBlockLength = pResponseParameters.getItemByName("Param_MaxNumbeOfBlockLengt").getValue().getBytefield();
       } catch (MCDException mcde){
           logger.error("Error getting currentMaxNumberOfBlockLength (Param_MaxNumbeOfBlockLengt).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       
       /**
        * Verify length format identifier against byte size of maximum number of block length 
        */
       if((maxNumberOfBlockLength.length) != lengthFormatIdentifier){
           // Returning here leaves the upload file unopened and any checksum state from an earlier
           // upload untouched.
           logger.error("Byte size of currentMaxNumberOfBlockLength (" 
                   + maxNumberOfBlockLength.length 
                   + ") does NOT match length format identifier (" 
                   + lengthFormatIdentifier 
                   + ").");
           return JobStatus.FORMAT_IDENTIFIER_MISMATCH;
       }
       
       /**
        * Process maximum number of block length
        */
       currentMaxNumberOfBlockLength = Conversions.byteArray2Long(maxNumberOfBlockLength);
       // The ECU's value is first capped to the transport layer limit and then reduced by 2 bytes
       // of overhead. Example: the ECU reports 258 and the transport layer allows 4095, so the cap
       // keeps 258 and the net block length becomes 256.
       if(currentMaxNumberOfBlockLength > maximumBlockSizeTransportLayer) {
           logger.info("currentMaxNumberOfBlockLength (" 
                   + currentMaxNumberOfBlockLength 
                   + ") exceeds maximum block size of underlying transport layer (" 
                   + maximumBlockSizeTransportLayer 
                   + " bytes)!");
           logger.info("Limiting currentMaxNumberOfBlockLength to " + maximumBlockSizeTransportLayer + " bytes.");
           currentMaxNumberOfBlockLength = maximumBlockSizeTransportLayer;
       } else {
           logger.info("currentMaxNumberOfBlockLength is: " + currentMaxNumberOfBlockLength + " bytes.");
       }
       
       /**
        * Subtract 2 bytes of protocol overhead
        */
       currentMaxNumberOfBlockLength -= 2l;
       
       /**
        * Confirm that netto block length is at least 1 byte
        */
       if(currentMaxNumberOfBlockLength < 1l){
           // This only sets the status. The upload file is still opened and the checksum state
           // still reset, and INVALID_MAX_NUMBER_OF_BLOCK_LENGTH is returned at the end.
           logger.error("Netto value of currentMaxNumberOfBlockLength (" + currentMaxNumberOfBlockLength + ") MUST be at least 1 byte.");
           currentJobStatus = JobStatus.INVALID_MAX_NUMBER_OF_BLOCK_LENGTH;
       }
       
       /**
        * Initialize all variables for data upload
        */
       uploadFile = new File(uploadedFileName);
       try {
           /**
            * Create FileOutputStream to write the uploaded data to file. An old file of this name
            * is overwritten, so the file holds only the bytes the checksum covers.
            */
           uploadFileOutputStream = new FileOutputStream(uploadFile);
           uploadFileChannel = uploadFileOutputStream.getChannel();
       } catch (FileNotFoundException fnfe){
           logger.error("Error creating file channel for " + uploadedFileName + ".");
           logger.logThrowable(fnfe);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       // Only checksumCalculated and checksumRetrievedBuffer are recreated for each RequestUpload.
       // totalNumberOfBytesTransferred, pendingChecksumBytes, checksumRetrieved and
       // currentBlockSequenceCounter are not reset here.
       checksumCalculated = new CRC32();
       /**
        * Use always 4 bytes for the checksum.
        */
       checksumRetrievedBuffer = ByteBuffer.allocate(4);
       
       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 2 + lengthFormatIdentifier){
           // The expected response is 2 bytes plus lengthFormatIdentifier bytes of maximum block
           // length. With a length format of 2, any PDU longer than 4 bytes is logged as carrying
           // extra parameters.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseRequestUpload(...).");
       
       return currentJobStatus;
   }
   
   /**
    * Handler for positive service response of TransferData service
    * @param pRequestParameters
    * @param pRequestPdu
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseTransferData(MCDRequestParameters pRequestParameters,
           byte[] pRequestPdu,
           MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu){
       // Validates one TransferData response and appends its record to the upload file. The record
       // is checked against the request's block sequence counter, against zero length and against
       // currentMaxNumberOfBlockLength. The last four bytes of the whole upload go to
       // checksumRetrievedBuffer instead of the calculated checksum.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       byte blockSequenceCounterRequest = 0x00;
       byte blockSequenceCounterResponse = 0x00;
       int transferResponseParameterRecordLength = 0;
       byte[] transferResponseParameterRecord = null;
   
       logger.trace("Entering handlePositiveServiceResponseTransferData(...).");
   
       try {
           // The byte cast cuts both counters to their low 8 bits before they are compared.
           blockSequenceCounterRequest = (byte) pRequestParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of request (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       try {
           blockSequenceCounterResponse = (byte) pResponseParameters.getItemByName("Param_BlockSequeCount").getValue().getUint32();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of response (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
   
       /**
        * Verify correct block sequence counter
        */
       if(blockSequenceCounterResponse != blockSequenceCounterRequest){
           // A mismatch returns before anything is written, counted or hashed, and
           // currentBlockSequenceCounter is not advanced.
           logger.error("blockSequenceCounter of response does NOT match request: " 
                   + blockSequenceCounterRequest 
                   + " / " 
                   + blockSequenceCounterResponse);
           return JobStatus.BLOCK_SEQUENCE_COUNTER_MISMATCH;
       }
       
       /**
        * Calculate length of received data/checksum bytes
        */
       try {
           transferResponseParameterRecord = pResponseParameters.getItemByName("Param_TransRespoParamRecor").getValue().getBytefield();
       } catch (MCDException mcde){
           logger.error("Error getting block sequence counter of response (Param_BlockSequeCount).");
           logger.logThrowable(mcde);
           return JobStatus.EXCEPTION_CAUGHT;
       }
       transferResponseParameterRecordLength = transferResponseParameterRecord.length;
       // Zero-length and oversized records only set ERROR. Nothing is written, counted or hashed,
       // and currentBlockSequenceCounter stays unchanged because its update lives in the valid
       // branch.
       if (transferResponseParameterRecordLength == 0){
           logger.error("Received invalid TransferData response with 0 zero payload bytes... aborting transfer.");
           currentJobStatus = JobStatus.ERROR;
       } else if (transferResponseParameterRecordLength > currentMaxNumberOfBlockLength){
           logger.error("Received invalid TransferData response with " 
                   + transferResponseParameterRecordLength 
                   + " payload bytes exceeding the provided maximum number of block length (" 
                   + currentMaxNumberOfBlockLength 
                   + ")... aborting transfer.");
           currentJobStatus = JobStatus.ERROR;
       } else {
           /**
            * Received valid TransferData service response record length
            */
           /**
            * Process received record
            */
           totalNumberOfBytesTransferred += transferResponseParameterRecordLength;
           // The buffer is sized exactly to the record and flipped, so the channel writes from
           // position 0 up to the record length.
           ByteBuffer buffer = ByteBuffer.allocateDirect(transferResponseParameterRecordLength);
           buffer.put(transferResponseParameterRecord);
           buffer.flip();
           try {
               uploadFileChannel.write(buffer);
           } catch (IOException ioe){
               logger.error("Error writing bytes to file.");
               logger.logThrowable(ioe);
               return JobStatus.EXCEPTION_CAUGHT;
           }
           if(buffer.hasRemaining()){
               buffer.compact();
           } else {
               buffer.clear();
           }
           
           // This check runs after the record has been written to the file and counted, so on
           // ERROR the excess bytes are already in the file.
           if(totalNumberOfBytesTransferred > totalNumberOfBytesToTransfer) {
               logger.error("Number of received bytes (" 
                       + totalNumberOfBytesTransferred 
                       + ") is exceeding the provided memory size (" 
                       + totalNumberOfBytesToTransfer 
                       + ")... aborting!");
               return JobStatus.ERROR;
           }
           /**
            * All uploaded bytes except the trailing four checksum bytes are added to the
            * calculated checksum.
            */
           if (totalNumberOfBytesTransferred < (totalNumberOfBytesToTransfer - 4)){
             // The test uses the running total after this record was added, so a record is hashed
             // whole only if it ends before the last four bytes of the upload. With a total of
             // 100, a record that raises the count to 95 is hashed whole, and one that raises it
             // to 97 goes to the split branch.
             checksumCalculated.update(transferResponseParameterRecord, 0, transferResponseParameterRecord.length);
           } else {
               /**
                * Handle the case that the checksum is contained in the same reponse PDU as the 
                * payload bytes. The checksum itself has a fixed length of 4 bytes.
                */
               int numberOfPendingPayloadBytes = (int) (totalNumberOfBytesToTransfer - totalNumberOfBytesTransferred);
               // numberOfPendingPayloadBytes counts every byte still outstanding after this
               // record, so here it lies between 0 and 4. Exactly 4 means the record ended on the
               // last payload byte and carries no checksum bytes, so the whole record stays data.
               int numberOfContainedChecksumBytes = 0;
               if (numberOfPendingPayloadBytes != 4){
                   // Worked number with a total of 100 (96 payload plus 4 checksum bytes): a
                   // record that moves the count from 90 to 98 leaves 2 bytes pending and none
                   // buffered, so 4 - 2 - 0 = 2 trailing checksum bytes. The next 2-byte record
                   // gives 4 - 0 - 2 = 2 more, and pendingChecksumBytes goes 4, 2, 0.
                   numberOfContainedChecksumBytes = 4 - numberOfPendingPayloadBytes - checksumRetrievedBuffer.position();
                   logger.debug("numberOfPendingPayloadBytes: " + numberOfPendingPayloadBytes);
                   logger.debug("numberOfContainedChecksumBytes: " + numberOfContainedChecksumBytes);
                   /**
                    * Decrement local pendingChecksumBytes counter
                    */
                   pendingChecksumBytes = pendingChecksumBytes - numberOfContainedChecksumBytes;
                   /**
                    * Copy all bytes that are part of the checksum to check sum buffer
                    */
                   byte[] checkSumBytes = new byte[numberOfContainedChecksumBytes];
                   // The checksum bytes are always the tail of the record; the leading part is
                   // copied below as payload.
                   System.arraycopy(transferResponseParameterRecord, 
                           transferResponseParameterRecord.length - numberOfContainedChecksumBytes, 
                           checkSumBytes, 
                           0, 
                           numberOfContainedChecksumBytes);
                   checksumRetrievedBuffer.put(checkSumBytes);
               }
               /**
                * Separate payload bytes from trailing checksum bytes.
                */
               int numberOfContainedDataBytes = transferResponseParameterRecord.length - numberOfContainedChecksumBytes;
               logger.debug("Number of data bytes    : " + numberOfContainedDataBytes);
               logger.debug("Number of checksum bytes: " + numberOfContainedChecksumBytes);
               byte[] dataBytes = new byte[numberOfContainedDataBytes];
               System.arraycopy(transferResponseParameterRecord, 0, dataBytes, 0, dataBytes.length);
               // Only the payload part feeds the CRC32, so once the upload is complete
               // checksumCalculated covers exactly totalNumberOfBytesToTransfer - 4 bytes.
               checksumCalculated.update(dataBytes, 0, dataBytes.length);
               /**
                * Once all checksum bytes are received, store the retrieved checksum.
                */
               if (pendingChecksumBytes == 0){
                   // This is set only when pendingChecksumBytes reaches 0, that is once all four
                   // bytes, possibly spread over several records, are in checksumRetrievedBuffer.
                   // Until then checksumRetrieved keeps its previous value.
                   checksumRetrieved = Conversions.byteArray2Long(checksumRetrievedBuffer.array());
                   logger.debug("Checksum retrieved : 0x" + Long.toHexString(Conversions.byteArray2Long(checksumRetrievedBuffer.array())).toUpperCase());
               }
           }
           
           logger.debug("Checksum calculated: 0x" + Long.toHexString(checksumCalculated.getValue()).toUpperCase());
           
           /**
            * Updating the block sequence counter AFTER successful processing
            */
           currentBlockSequenceCounter = (byte) ((++currentBlockSequenceCounter) & 0xFF);
           
           logger.debug("totalNumberOfBytesTransferred: " + totalNumberOfBytesTransferred);
           logger.debug("totalNumberOfBytesToTransfer : " + totalNumberOfBytesToTransfer);
           
           /**
            * Job progress: offset of 10% plus up to 80% for TransferData
            */
           setJobProgress((10 + ((totalNumberOfBytesTransferred * 80) / totalNumberOfBytesToTransfer)));
       }
   
       logger.trace("Leaving handlePositiveServiceResponseTransferData(...).");
       
       return currentJobStatus;
   
   }
   
   /**
    * Handler for positive service response of RequestTransferExit service
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseRequestTransferExit(byte[] pResponsePdu){
       // This handler only logs and always returns NO_ERROR.
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseRequestTransferExit(...).");

       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 1){
           // A single byte is expected, so any longer PDU is logged; the status stays NO_ERROR
           // either way.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseRequestTransferExit(...).");
   
       return currentJobStatus;
   }
   
   /**
    * Handler for positive service response of ControlDTCSetting service
    * @param pRequestParameters
    * @param pResponseParameters
    * @param pResponsePdu
    * @return JobStatus
    */
   protected JobStatus handlePositiveServiceResponseControlDTCSetting(MCDRequestParameters pRequestParameters,
           MCDResponseParameters pResponseParameters,
           byte[] pResponsePdu){
       JobStatus currentJobStatus = JobStatus.NO_ERROR;
       String responseMessageString = null;
   
       logger.trace("Entering handlePositiveServiceResponseControlDTCSetting(...).");
   
       /**
        * Log additional response parameters (if any)
        */
       if(pResponsePdu.length > 2){
           // Two bytes are expected. Longer PDUs are logged as extra parameters and do not change
           // the status.
           responseMessageString = Conversions.byteArray2String(pResponsePdu);
           logger.warn("Unexpected additional response parameters: " + responseMessageString);
       }
       
       logger.trace("Leaving handlePositiveServiceResponseControlDTCSetting(...).");
   
       return currentJobStatus;
   }
   
   /**
    * Read string value of protocol parameter with SHORT-NAME equal to given pComParamName. 
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	Unicode string value of protocol parameter with SHORT-NAME equal pComParamName.
    * @throws MCDException
    */
   protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       MCDValue mcdValue = null;
       String value = null;
   
       logger.trace("Entering getProtocolParameterString(...).");
   
       try {
           // Failures are logged at debug level and rethrown, so the caller decides how to report
           // them.
           mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       try {
           value = mcdValue.getValueAsString();
       }catch (MCDException mcde){
           logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterString(...).");
       return value;
   }
   
   /**
    * Read uint32 value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	uint32 value of the protocol parameter with SHORT-NAME equal to pComParamName.
    * @throws MCDException
    */
   protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       MCDValue mcdValue = null;
       // The -1 is never returned, because every failure path rethrows.
       long value = -1;
   
       logger.trace("Entering getProtocolParameterUint32(...).");
   
       try {
           mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       try {
           value = mcdValue.getUint32(); 
       }catch (MCDException mcde){
           logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterUint32(...).");
       return value;
   }
   
   /**
    * Read MCDValue of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * To get the numeric value of the protocol parameter, call a dedicated method.
    *
    * @param pProtocolParameterSet
    * @param pComParamName SHORT-NAME of the protocol parameter be read (e.g. CP_DeviDescrNumb).
    * @return	MCDValue of the protocol parameter with SHORT-NAME equal pComParamName
    * @throws MCDException
    */
   protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
       // Refreshes the named parameter from the interface before reading it from the set's request
       // parameters. Each failure is logged at debug level and rethrown.
       MCDValue comParamValue = null;
       MCDRequestParameter comParam = null;
   
       logger.trace("Entering getProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
           throw mcde;
       }
   
       try {
           comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.trace("Leaving getProtocolParameterValue(...).");
       return comParamValue;
   }
   
   /**
    * Set string value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName	SHORT-NAME of the protocol parameter be set (e.g. CP_DeviDescrNumb).
    * @param pValue		String that will be set to protocol parameter with SHORT-NAME equal to pComParamName.
    * @return	always null.
    * @throws MCDException
    */
   protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
       // The value is fetched from the interface, changed through setValueAsString, written back
       // with setValue and then passed to updateProtocolParameters. result is never assigned, so
       // the method always returns null.
       MCDRequestParameter comParam = null;
       MCDValue comParamValue = null;
       MCDResult result = null;
       String currentValue = null;
   
       logger.trace("Entering setProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
           logger.logThrowable(mcde);
           throw mcde;
       }
   
       try {
           comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
           logger.logThrowable(mcde);
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           currentValue = comParamValue.getValueAsString();
       }catch (MCDException mcde){
           logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
   
       try {
           comParamValue.setValueAsString(pValue);
           comParam.setValue(comParamValue);
       }catch(MCDException mcde){
           logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
           throw mcde;
       }
   
       updateProtocolParameters(pProtocolParameterSet);
   
       // The read-back needs another fetch from the interface, so it runs only when the log level
       // compares at or above DEBUG. It reads the new value from the protocolParameters field, not
       // from pProtocolParameterSet.
       if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0){
           try {
               pProtocolParameterSet.fetchValueFromInterface(pComParamName);
           } catch (MCDException mcde){
               logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
               throw mcde;
           }
           try {
               logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
           }catch (MCDException mcde){
               logger.error("Error getting new value of \"" + pComParamName + "\".");
               throw mcde;
           }
       }
   
       logger.trace("Leaving setProtocolParameterValue(...).");
       return result;
   }
   
   /**
    * Set uint32 value of protocol parameter with SHORT-NAME equal to given pComParamName.
    * This method does NOT handle physical or internal protocol parameter scaling (factor/offset).  
    * @param pProtocolParameterSet
    * @param pComParamName	String containing the name of the protocol parameter be set (e.g. CP_DeviDescrNumb).
    * @param pValue uint32 value that will be set to protocol parameter with SHORT-NAME equal to pComParamName.
    * @return always null.
    * @throws MCDException
    */
   protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
       // Follows the same steps as the string variant, using setUint32 and with no debug
       // read-back; it always returns null.
       MCDRequestParameter comParam = null;
       MCDValue comParamValue = null;
       MCDResult result = null;
       long currentValue = -1;
   
       logger.trace("Entering setProtocolParameterValue(...).");
   
       try {
           pProtocolParameterSet.fetchValueFromInterface(pComParamName);
       } catch (MCDException mcde){
           logger.error("Error fetching protocol parameter values from interface.");
           throw mcde;
       }
   
       try {
           comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
       }catch (MCDException mcde){
           logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           comParamValue = comParam.getValue();
       }catch (MCDException mcde){
           logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
   
       try {
           currentValue = comParamValue.getUint32();
       }catch (MCDException mcde){
           logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
           throw mcde;
       }
       
       logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
   
       try {
           comParamValue.setUint32(pValue);
           comParam.setValue(comParamValue);
       }catch(MCDException mcde){
           logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
           throw mcde;
       }
   
       updateProtocolParameters(pProtocolParameterSet);
   
       logger.trace("Leaving setProtocolParameterValue(...).");
       return result;
   }

    protected AbstractJob.JobStatus listRequestParameters(MCDRequestParameters pRequestParameters) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfRequestParameters = 0;
        MCDDbRequestParameter dbRequestParameter = null;

        logger.trace("Entering listRequestParameters(...).");
        try{
            numberOfRequestParameters = pRequestParameters.getCount();
        } catch(MCDException mcde) {
            logger.error("Error getting request parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfRequestParameters; i++){
            try {
                // The cast assumes every item's database object is a request parameter; any other
                // type throws ClassCastException.
                dbRequestParameter = (MCDDbRequestParameter) pRequestParameters.getItemByIndex(i).getDbObject();
            } catch(MCDException mcde) {
                logger.error("Error getting database request parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Parameter with index " + i);
            // The returned status is ignored, so a failure on one parameter is logged and listing
            // continues.
            listDbParameter(dbRequestParameter);
        }

        logger.trace("Leaving listRequestParameters(...).");
        return currentJobStatus;
    }

    protected AbstractJob.JobStatus listResponseParameters(MCDResponseParameters pResponseParameters) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        MCDResponseParameter responseParameter = null;

        logger.trace("Entering listResponseParameters(...).");
        try{
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfResponseParameters; i++){
            try {
                responseParameter = pResponseParameters.getItemByIndex(i);
            } catch(MCDException mcde) {
                logger.error("Error getting database response parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Parameter with index " + i);
            // The status is ignored here too; only failures while fetching the count or an item
            // end the listing early.
            listResponseParameter(responseParameter);
        }

        logger.trace("Leaving listResponseParameters(...).");
        return currentJobStatus;
    }

    /**
     * Returns EXCEPTION_CAUGHT as soon as the name or type cannot be read. Values are logged only
     * after both reads succeed.
     */
    protected AbstractJob.JobStatus listResponseParameter(MCDResponseParameter pResponseParameter) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String parameterName = null;
        int parameterType = -1;

        logger.trace("Entering listResponseParameter(...).");

        try {
            parameterName = pResponseParameter.getShortName();
        } catch(MCDException mcde) {
            logger.error("Error getting SHORT-NAME of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            parameterType = pResponseParameter.getType();
        } catch(MCDException mcde) {
            logger.error("Error getting parameter type of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("- parameter name: " + parameterName);
        logger.debug("- parameter type: " + McdEnumDecoder.decodeMcdDataType(parameterType));

        logger.trace("Leaving listResponseParameter(...).");

        return currentJobStatus;
    }

    /**
     * Stops at the first MCD failure and returns EXCEPTION_CAUGHT. Nothing is logged at debug
     * level for a parameter unless all four attributes could be read.
     */
    protected AbstractJob.JobStatus listDbParameter(MCDDbParameter pDbParameter) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String parameterName = null;
        int parameterType = -1;
        long bytePosition = -1;
        short bitPosition = -1;

        logger.trace("Entering listDbParameter(...).");

        try {
            parameterName = pDbParameter.getShortName();
        } catch(MCDException mcde) {
            logger.error("Error getting SHORT-NAME of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            parameterType = pDbParameter.getParameterType();
        } catch(MCDException mcde) {
            logger.error("Error getting parameter type of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            bytePosition = pDbParameter.getBytePos();
        } catch(MCDException mcde) {
            logger.error("Error getting BYTE-POSITION of database.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            bitPosition = pDbParameter.getBitPos();
        } catch(MCDException mcde) {
            logger.error("Error getting BIT-POSITION of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("- parameter name: " + parameterName);
        logger.debug("- parameter type: " + McdEnumDecoder.decodeMcdDataType(parameterType));
        logger.debug("- BYTE-POSITION : " + bytePosition);
        logger.debug("- BIT-POSITION  : " + bitPosition);

        logger.trace("Leaving listDbParameter(...).");

        return currentJobStatus;
    }

    /**
     * Checks the availability of required diagnostics in the target system.
     *
     * @param pRequiredDiagComms - An array with the requested diagnostic communications.
     *
     * @return the job status as it was on entry, or
     * - JobStatus.EXCEPTION_CAUGHT in case of unexpected MCD exception.
     * A missing required diagnostic returns JobStatus.ERROR.
     */
    protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
        AbstractJob.JobStatus currentJobStatus = jobStatus;
        MCDDbDataPrimitives dbDataPrimitives = null;
        long dbDataPrimitiveCount = 0;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;
        boolean isDiagCommAvailable = false;

        try {
            dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        } catch (MCDException mcde) {
            logger.error("Error getting available data primitives for database location \""+ dbLocationAccessKey +"\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            dbDataPrimitiveCount = dbDataPrimitives.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of available data primitives for database location \""+ dbLocationAccessKey +"\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // An empty array leaves jobStatus unchanged and returns the entry status.
        for (int i = 0; i < pRequiredDiagComms.length; i++) {
            logMessage = "Checking availability of DIAG-COMM \""+ pRequiredDiagComms[i] +"\"... ";

            isDiagCommAvailable = false;

            // Every primitive is fetched again for each required name and the loop does not stop
            // at a match. Duplicate short names therefore append "OK." and log more than once.
            for (long j = 0; j < dbDataPrimitiveCount; j++) {
                try {
                    dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
                } catch (MCDException mcde) {
                    logger.error("Error getting data primitive with index "+ j +" for database location \""+ dbLocationAccessKey +"\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                try {
                    dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
                } catch (MCDException mcde) {
                    logger.error("Error getting SHORT-NAME of data primitive with index "+ j +" for database location \""+ dbLocationAccessKey +"\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
                    isDiagCommAvailable = true;

                    logMessage += "OK.";
                    logger.debug(logMessage);
                }
            }

            if (!isDiagCommAvailable) {
                logMessage += "*** MISSING ***.";
                logger.fatal(logMessage);

                currentJobStatus = AbstractJob.JobStatus.ERROR;
            }
        }

        return currentJobStatus;
    }

    /**
     * Returns the MCDValue object of a given MCDParameter in order to get values.
     *
     * @param pParameter - The MCDParameter for which to get values.
     *
     * @return the MCDValue object
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     */
    private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
        String shortName = null;
        MCDValue value = null;

        logger.trace("Entering getParameterValue(...).");

        // The SHORT-NAME is queried only when the log level compares at or above DEBUG, which
        // skips an extra MCD call otherwise. Failure here is logged and ignored, leaving shortName
        // null in the messages below.
        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
            try {
                shortName = pParameter.getShortName();
            } catch (MCDException mcde) {
                logger.debug("Error getting SHORT-NAME of parameter.");
                logger.logThrowable(mcde);
            }
            logger.debug("Getting value of parameter: " + shortName);
        }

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

        // Turns a null result into an explicit NullPointerException here, so the typed getters
        // never dereference null.
        if ( value == null ) {
            logger.error("MCDParameter.getValue() returned null!");
            throw new NullPointerException("MCDParameter.getValue() returned null!");
        } else {
            logger.trace("Leaving getParameterValue(...).");
            return value;
        }
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 generically in its 32 bit representation.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     */
    protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
        MCDValue mcdValue = null;
        long value = 0;

        logger.trace("Entering getParameterValueUint32(...).");

        mcdValue = getParameterValue(pParameter);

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
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Integer.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Integer.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned A_UINT32 value of the MCDParameter exceeds Integer.MAX_VALUE.
     */
    protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        int value = 0;

        logger.trace("Entering getParameterValueUint32AsInteger(...).");

        longValue = getParameterValueUint32(pParameter);

        // Only the upper bound is checked: 2147483647 passes and 2147483648 throws.
        if ( longValue > (long) Integer.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
        } else {
            value = (int) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsInteger(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Short.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Short.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned value of the MCDParameter object exceeds Short.MAX_VALUE.
     */
    protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        short value = 0;

        logger.trace("Entering getParameterValueUint32AsShort(...).");

        longValue = getParameterValueUint32(pParameter);

        // e.g. 32767 passes and 32768 throws IllegalArgumentException.
        if ( longValue > (long) Short.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
        } else {
            value = (short) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsShort(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Byte.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Byte.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned value of the MCDParameter object exceeds Byte.MAX_VALUE.
     */
    protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        byte value = 0;

        logger.trace("Entering getParameterValueUint32AsByte(...).");

        longValue = getParameterValueUint32(pParameter);

        // e.g. 127 passes and 128 throws IllegalArgumentException.
        if ( longValue > (long) Byte.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
        } else {
            value = (byte) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsByte(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UNICODE2STRING.
     *
     * @param pParameter - The MCDParameter for which to get the A_UNICODE2STRING value.
     *
     * @return the A_UNICODE2STRING value
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     */
    protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException {
        MCDValue mcdValue = null;
        String value = null;

        logger.trace("Entering getParameterValueAsString(...).");

        mcdValue = getParameterValue(pParameter);

        try {
            value = mcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
            throw mcde;
        }

        // getParameterValue already rejects a null MCDValue; this check covers a null string from
        // that value.
        if (value == null) {
            logger.error("MCDValue.getValueAsString() returned null!");
            throw new NullPointerException("MCDValue.getValueAsString() returned null!");
        }

        logger.trace("Leaving getParameterValueAsString(...).");

        return value;
    }


    private MCDResponseParameter getLastResponseParameterOfFieldByName(MCDResponseParameter pResponseParameter, String pShortName) throws MCDException {
        long numberFieldElements = 0;
        MCDResponseParameters fieldElements = null;
        MCDResponseParameter responseParameter = null;
        MCDResponseParameter currentResponseParameter = null;
        String responseParameterName = null;

        logger.trace("Entering getLastResponseParameterOfFieldByName()...");

        try {
            fieldElements = pResponseParameter.getParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting elements of field.");
            throw mcde;
        }

        try {
            numberFieldElements = fieldElements.getCount();
        } catch (MCDException mcde) {
            logger.fatal("Error getting number of response parameters in field.");
            throw mcde;
        }

        // The result is the last matching element in index order, or null if none matches.
        for (int i = 0; i < numberFieldElements; i++) {
            try {
                currentResponseParameter = fieldElements.getItemByIndex(i);

                // A type-17 element takes the named child of the last field element and skips the
                // name check. Because the loop continues, a later element with a matching name
                // still overwrites the result.
                if (currentResponseParameter.getType() == 17) {
                    // Take the named parameter from the last element of the field
                    responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
                    continue;
                }

                try {
                    responseParameterName = currentResponseParameter.getShortName();

                    // Strip the "#RtGen_" prefix and the trailing "_..." suffix from the parameter name if present
                    if (responseParameterName.startsWith("#RtGen_")) {
                        // The prefix contains no regex metacharacters, so replaceFirst matches it
                        // literally.
                        responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
                        responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
                    }
                } catch (MCDException mcde) {
                    logger.fatal("Error getting SHORT-NAME of response parameter with index " + i +".");
                    throw mcde;
                }
                if (responseParameterName != null && responseParameterName.equals(pShortName)) {
                    responseParameter = currentResponseParameter;
                }
            } catch (MCDException mcde) {
                logger.fatal("Error getting response parameter with index " + i +" from field.");
                throw mcde;
            }
        }

        logger.trace("Leaving getLastResponseParameterOfFieldByName()...");

        return responseParameter;
    }

    protected static String buildUploadedFileName(String pDestinationPath,
                                                  int pEcuId,
                                                  int pDataBlockId,
                                                  String pVehicleIdentificationNumber,
                                                  String pDataBlockVersion,
                                                  String pDataBlockName,
                                                  String pExtendedDescription,
                                                  String pFileExtension) {
        StringBuffer name = new StringBuffer();

        // Layout: <path>/DU_<ecu>_<block>_<VIN>_<version>_<name>[_<desc>].<ext>.partial. Null
        // string arguments are appended as "null" by concatenation.
        name.append(pDestinationPath+File.separator);

        name.append("DU");
        // The ECU and data block ids are rendered as two bytes each, with the spaces from the
        // byte-array rendering removed.
        name.append("_"+Conversions.byteArray2String(Conversions.long2ByteArray(pEcuId, 2)).replaceAll(" ", ""));
        name.append("_"+Conversions.byteArray2String(Conversions.long2ByteArray(pDataBlockId, 2)).replaceAll(" ", ""));
        name.append("_"+pVehicleIdentificationNumber);
        name.append("_"+pDataBlockVersion);
        name.append("_"+pDataBlockName);
        // An empty extended description is omitted together with its underscore. A null one throws
        // NullPointerException.
        if (pExtendedDescription.length() > 0) name.append("_"+pExtendedDescription);

        name.append("."+pFileExtension);

        // Always appended, so the returned name always ends in ".partial" after the real
        // extension.
        name.append(".partial");

        return name.toString();
    }

    /**
     * Fixed set of upload steps with an order. Instances exist only as the constants below because
     * the constructor is private.
     */
    public static final class JobStep implements Comparable<JobStep> {

        public static final JobStep PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY = new JobStep(
                "PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY");
        public static final JobStep READ_DATA_BLOCK_DESCRIPTION = new JobStep("READ_DATA_BLOCK_DESCRIPTION");
        public static final JobStep PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS = new JobStep(
                "PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS");
        public static final JobStep REQUEST_UPLOAD = new JobStep("REQUEST_UPLOAD");
        public static final JobStep TRANSFER_DATA_SETUP = new JobStep("TRANSFER_DATA_SETUP");
        public static final JobStep TRANSFER_DATA = new JobStep("TRANSFER_DATA");
        public static final JobStep REQUEST_TRANSFER_EXIT = new JobStep("REQUEST_TRANSFER_EXIT");
        public static final JobStep VERIFY_CHECKSUM = new JobStep("VERIFY_CHECKSUM");
        public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
        public static final JobStep DONE = new JobStep("DONE");

        private final int ordinal;
        private final String name;
        /**
         * Static fields initialise in textual order, so the ten constants above are built while
         * nextOrdinal still holds its default 0 and receive ordinals 0 to 9. This assignment runs
         * afterwards and only resets the counter. Adding a constant after this line would restart
         * numbering at 0.
         */
        private static int nextOrdinal = 0;

        /**
         * Must stay below the constants: declared above them, the array would capture nulls. Keep
         * the same order as the declarations, because valueOf searches this list while compareTo
         * uses the ordinals.
         */
        static final JobStep[] values = { PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY,
                READ_DATA_BLOCK_DESCRIPTION, PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS, REQUEST_UPLOAD,
                TRANSFER_DATA_SETUP, TRANSFER_DATA, REQUEST_TRANSFER_EXIT, VERIFY_CHECKSUM, RESTORE_PROTOCOL_PARAMETERS,
                DONE };

        /**
         * Read-only view over values. Changes to the array would show through, but the array is
         * only package-visible.
         */
        public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        private JobStep(String pName) {
            this.ordinal = nextOrdinal++;
            this.name = pName;
        }

        /**
         * Exact, case-sensitive match against the constant names by linear search. A null name
         * throws NullPointerException from equals.
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            JobStep jobStep = null;

            Iterator<JobStep> jobStepIterator = VALUES.iterator();

            while (jobStepIterator.hasNext()) {
                jobStep = jobStepIterator.next();
                if (pName.equals(jobStep.toString())) return jobStep;
            }

            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }

        public final int compareTo(JobStep pJobStep) {
            // Ordinals lie between 0 and 9, so the subtraction cannot overflow. The order is
            // declaration order, e.g. REQUEST_UPLOAD (3) sorts before TRANSFER_DATA (5).
            return this.ordinal - pJobStep.ordinal;
        }

        public final int intValue() {
            return this.ordinal;
        }

        @Override
        public final String toString() {
            return this.name;
        }
    }
}
