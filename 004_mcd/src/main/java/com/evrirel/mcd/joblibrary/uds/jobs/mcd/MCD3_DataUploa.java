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

    protected String jobMessage = null;

    protected Map<Short,String> unfulfilledUploadPreconditions = null;

    protected boolean isModifyTimingEnabled = false;

    protected long debugFlags = 0;

    protected String dataBlock = null;

    protected int ecuId = 0;

    protected String vehicleIdentificationNumber = null;

    protected String extendedDescription = null;

    protected String targetSession = null;

    protected String destinationPath = null;

    protected String fileExtension = null;

    protected boolean inNonDiagnosticCommunicationDisabled = false;

    protected byte LFID_RU = 0x04; //Dec 4
    protected byte AFID_RU = 0x02; //Dec 2

    protected long savedNumberOfErrorRepetitions = 0;
    protected long savedStandTiminP2Serve = 0;
    protected long savedExtenTiminP2Serve = 0;

    protected long savedP3CanClientPhys = 0;

    protected long savedP3CanClientFunc = 0;

    protected long savedCanTransmissionTime = 0;

    protected MCDDiagService currentService = null;

    protected MCDControlPrimitive controlPrimitive = null;

    protected String dataBlockVersion = null;
    protected String dataBlockName = null;
    protected String compressionMethod = null;
    protected String encryptionMethod = null;

    protected int dataBlockID = 0;
    protected long memorySize = 0; // size in Byte

    protected long totalNumberOfBytesToTransfer = 0;
    protected long totalNumberOfBytesTransferred = 0;

    String uploadedFileName = null;
    File uploadFile = null;
    FileOutputStream uploadFileOutputStream = null;
    WritableByteChannel uploadFileChannel = null;

    Checksum checksumCalculated = null;
    ByteBuffer checksumRetrievedBuffer = null;
    int pendingChecksumBytes = 4;
    long checksumRetrieved = 0;

    protected MCDProtocolParameterSet protocolParameterSet = null;
    protected MCDRequestParameters protocolParameters = null;

    protected long maximumBlockSizeTransportLayer = 0; //max length for one transfer block permitted by the ECU
    protected long maxStandTiminP2Serve = 0;
    protected long maxExtenTiminP2Serve = 0;
    protected long currentMaxNumberOfBlockLength = 0; //currently used max block length for communication

    protected byte currentBlockSequenceCounter = 0; //Initial transferData request block sequence counter used in multi block transfer is 0x01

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
                                           final MCDJob pJob ) {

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
                                    final MCDJob pJob ) {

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

        // Steps run in the order of the JobStep constants, starting with the first one.
        JobStep currentJobStep = JobStep.values[0];
        setJobProgress( 1 ); // in percentage

        // The loop runs only for steps ordered before RESTORE_PROTOCOL_PARAMETERS, and it stops on
        // the first error status. The one exception is NO_RESPONSE_FROM_TARGET_LOCATION during
        // TRANSFER_DATA, which keeps the loop going so the transfer request is sent again. DONE
        // must be ordered after RESTORE_PROTOCOL_PARAMETERS so that setting it ends this loop.
        while ( currentJobStep.compareTo( JobStep.RESTORE_PROTOCOL_PARAMETERS ) < 0
                && ( currentJobStatus == JobStatus.NO_ERROR || (currentJobStep == JobStep.TRANSFER_DATA
                && currentJobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) )){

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
}
