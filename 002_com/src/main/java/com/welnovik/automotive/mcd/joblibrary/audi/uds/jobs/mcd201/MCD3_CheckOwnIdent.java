package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;
import asam.d.MCDDataPrimitive;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Single-ECU job that compares the OWN-IDENTS of the flash session's data blocks with values read
 * from the ECU. Blocks whose OWN-IDENTS match are removed from programmableDbFlashDataBlockNames,
 * so the list that remains holds the outdated blocks.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {

	private static final String REVISION = "1.0.20150701"; //$NON-NLS-1$

	private static final String VW_LOGICAL_SOFTWARE_VERSION_OF_NON_UPDATEABLE_DATA_BLOCKS = "AFFE"; //$NON-NLS-1$
	
	private static int instances = 0; 
	private static int nextInstance = 0;
	
	protected int instance;
	
	private String dbFlashSessionName = null;
	
	private String jobCompletionStatus = null;
	private String jobMessage = null;

	private MCDDbFlashSession dbFlashSession = null;
	private MCDDbFlashDataBlocks dbFlashDataBlocks = null;
	/**
	 * Stays -1 until readDataBlocks has run.
	 */
	private long numberOfDbFlashDataBlocks = -1;
	private Map programmableDbFlashDataBlockShortNames = null;
	private Map programmableDbFlashDataBlockLongNames = null;
	private Map programmableDbFlashDataBlockTypes = null;
	private ArrayList programmableDbFlashDataBlockNames = null;	
	private Set validLogicalSoftwareBlockNumbers = null;

	private long savedNumberOfErrorRepetitions = 0;

	private String vw80126Version = null;
	
	private Map dbOwnIdents = null;
	private Map dbOwnIdentShortNames = null;
	private Map dbOwnIdentLongNames = null; 
	private Map dbOwnIdentDiagComms = null;
	private Map dbOwnIdentResponseParameters = null;
	private Map dbOwnIdentResponseParametersOfDiagComms = null;
	private Map identValues = null;
	private Map readResponseParameters = null;
	private Map readValues = null;
	private Set  diagComms = null;


	private MCDProtocolParameterSet protocolParameterSet = null;

	
    public MCD3_CheckOwnIdent() {
        super(REVISION);
		// Locking on the class keeps instance numbers unique when jobs are built on several
		// threads. The first instance gets 0.
		synchronized(MCD3_CheckOwnIdent.class) {
			instance = nextInstance++;
			instances++;
		}
    }

	
	public void execute( MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob ) 
	{
		logger.trace( "Entering execute(...)." );

		// perform a complete preparation of job (container)
		jobStatus = prepareJobGuarded( pRequestParameters, pJobApi, pLogicalLink, pJob );
		// Null call arguments are the only preparation failure thrown to the caller. Every other
		// failure is only kept in jobStatus.
		if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
			throw new NullPointerException("At least one of the call parameters of the job is null!");
		}
		if (jobStatus == JobStatus.NO_ERROR) {
			logger.debug("prepareJob successful - executing job logic...");
			jobCompletionStatus = executeJobLogicGuarded();
		}

		// Runs even when preparation failed, so finalization must cope with a partly prepared job.
		finalizeJobGuarded();

		logger.trace( "Leaving execute(...)." );
	}


	// returns AbstractJob.JobStatus
	private JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob)
	{
		AbstractJob.JobStatus currentJobStatus = this.jobStatus;

		try {
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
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
	
	
	// returns AbstractJob.JobStatus
	private JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob)
	{
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
		
		// Pessimistic defaults. They are replaced only when the job logic ends with NO_ERROR.
		this.jobCompletionStatus = "Job aborted due to fatal errors";
		this.jobMessage = "Error checking OWN-IDENTS";

		this.jobStatus = JobStatus.ERROR;

		jobStatus = readInputParameters(pRequestParameters);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}
		
		try {
			this.dbFlashSession = this.dbLocationOfLogicalLink.getDbFlashSessions().getItemByName(this.dbFlashSessionName);
		}
		catch (MCDException mcde) {
			logger.fatal( "Error getting flash session with SHORT-NAME: " + this.dbFlashSessionName );
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Step 2: Create/reuse communication primitives
		logger.debug( "Preparing protocol parameter set." );
		// store current protocol parameter set and prepare new one
		try {
			this.prepareProtocolParameterSet();
			this.jobStatus = JobStatus.NO_ERROR;
		}
		catch (MCDException mcde) {
			logger.debug( "Error preparing protocol parameter set." );
			logger.logThrowable( mcde );
			return JobStatus.ERROR;
		}

		// The start/stop communication primitives are only created when the PDU API is not used.
		if (this.isPduApiUsed == false) {
			logger.debug("Preparing global control primitives.");
			try {
				this.stopCommunication = this.stopCommunication(this.logicalLink);
				this.startCommunication = this.startCommunication(this.logicalLink);
			}
			catch (MCDException mcde) {
				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}
		
		// Step 1: Read all necessary SDGs of the flash session
		if (this.jobStatus == JobStatus.NO_ERROR) {
			// SDGs are read only on a 2.00.02 or later interface. Otherwise the version is forced
			// to "1.x.x", which is not "2.0.0", so the fingerprint read and the logical block
			// filter both apply.
			if (this.isMcd20002Interface) {
				if (readSpecialDataGroupsOfSession( this.dbFlashSession ) == false) {
					return JobStatus.ERROR;
				}
			}
			else {
				logger.warn("Skipping all SDGS in ODX FLASH due to detected MCD3D 2.00.xx interface prior to 2.00.02!");
				logger.warn("=> Assuming VW80126 specification version prior to 2.0.0.");
				this.vw80126Version = "1.x.x";
			}
		}
		
		logger.trace( "Leaving prepareJob(...)." );

		return jobStatus;
	}
	
	
	/**
	 * Catches Throwable as well, so no failure of the job logic escapes execute. The caller always
	 * gets a completion text.
	 */
	private String executeJobLogicGuarded() {
		String currentJobCompletionStatus = null;

		try {
			currentJobCompletionStatus = executeJobLogic();
		}
		catch (MCDException mcde) {
			logger.debug("Caught MCD exception in executeJobLogic() method.");
			logger.logThrowable(mcde);
			this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}
		catch (Exception e) {
			logger.debug("Caught exception in executeJobLogic() method.");
			logger.logThrowable(e);
			this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}
		catch (Throwable t) {
			logger.debug("Caught throwable in executeJobLogic() method.");
			logger.logThrowable(t);
			this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}

		return currentJobCompletionStatus;
	}
	
	
	private String executeJobLogic() throws MCDException {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		JobStep currentJobStep = JobStep.values[0];
		MCDDbFlashDataBlock currentDbFlashDataBlock = null;
		String currentDbFlashDataBlockType = null;
		String currentDbFlashDataBlockShortName = null;
		Iterator dbFlashDataBlockIterator = null;
		Iterator dbDataPrimitiveIterator = null;
		String currentDbDataPrimitiveShortName = null;
		MCDDataPrimitive currentDataPrimitive = null;
		MCDResponseParameters responseParameters = null;
		int dataBlockNumber = -1;

		// initial job progress (1%)
		this.setJobProgress(1);
		
		// State machine, one step per pass. It stops at DONE or at the first status other than
		// NO_ERROR, so DONE must come after every working step in the JobStep order.
		while (currentJobStep.compareTo(JobStep.DONE) < 0 && currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);
			
			if (currentJobStep == JobStep.READ_DATA_BLOCKS) {
				if (this.isPduApiUsed) {
					setRepeatRequestCounter(2);
				}
				else {
					setRepeatRequestCounter(2);
				}

				this.programmableDbFlashDataBlockTypes = new HashMap();
				this.programmableDbFlashDataBlockShortNames = new HashMap();
				this.programmableDbFlashDataBlockLongNames = new HashMap();
				
				// read ODX data blocks (= targets) of the flash session
				this.readDataBlocks(this.dbFlashSession);
				
				logger.debug("Found " + this.numberOfDbFlashDataBlocks + " data blocks for the flash session " + this.dbFlashSessionName + ".");
				// The count is a long, but the maps and lists are int-sized. An error here ends
				// the loop without leaving this step.
				if (this.numberOfDbFlashDataBlocks > Integer.MAX_VALUE) {
					logger.fatal("Found " + this.numberOfDbFlashDataBlocks + " data blocks. Only " + Integer.MAX_VALUE + " are supported.");
					currentJobStatus = JobStatus.ERROR;
				}
				else {
					currentJobStep = JobStep.CHECK_FOR_ZERO_DATA_BLOCKS;
				}
				
				this.setJobProgress(2);
			}
			else if (currentJobStep == JobStep.CHECK_FOR_ZERO_DATA_BLOCKS) {
				// With no data blocks, reading and checking are skipped and the job goes straight
				// to the final update decision.
				if (this.numberOfDbFlashDataBlocks == 0) {
					this.programmableDbFlashDataBlockNames.clear();
					currentJobStep = JobStep.CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS;
				}
				else {
					currentJobStep = JobStep.READ_FLASH_SESSION_NAME;
				}
				
				this.setJobProgress(3);
			}
			else if (currentJobStep == JobStep.READ_FLASH_SESSION_NAME) {
				currentJobStatus = readFlashSessionName( this.dbFlashSession );

				this.setJobProgress(4);

				currentJobStep = JobStep.EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS;
			}
			// a.) read and parse response/result for DiagnServi_ReadDataByIdentECUIdent(recordDataIdent(deviceName:'FINGERPRINT AND PROGRAMMING DATE OF LOGICAL SOFTWARE BLOCKS'))
			// b.) store information about each logical software block
			else if (currentJobStep == JobStep.EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS) {
				this.readResponseParameters = new HashMap();				

				// vw80126Version must be set by now, either from the SDGs or as "1.x.x". Under
				// "2.0.0" validLogicalSoftwareBlockNumbers is never created.
				if (this.vw80126Version.equals("2.0.0") == false) {
					MCDService service = createService( this.logicalLink, "DiagnServi_ReadDataByIdentECUIdent" );
					setRequestParameter( service, "Param_RecorDataIdent", "Fingerprint And Programming Date Of Logical Software Blocks" );
					// The result goes into this.jobStatus, not currentJobStatus, so a failed
					// fingerprint read does not stop the loop.
					this.jobStatus = executeDiagComPrimitiveSync( this.logicalLink, service, 3, true );
				
					this.validLogicalSoftwareBlockNumbers = new HashSet();
					this.evaluateProgrammingStateOfLogicalSoftwareBlocks( "DiagnServi_ReadDataByIdentECUIdent" );
				}
				
				this.setJobProgress(5);

				currentJobStep = JobStep.READ_OWN_IDENTS;
			}
			// read OWN-IDENTS from each DATA-BLOCK
			else if (currentJobStep == JobStep.READ_OWN_IDENTS) {
				this.dbOwnIdents = new HashMap();
				this.dbOwnIdentShortNames = new HashMap();
				this.dbOwnIdentLongNames = new HashMap();
				this.dbOwnIdentDiagComms = new HashMap();
				this.dbOwnIdentResponseParameters = new HashMap();
				this.dbOwnIdentResponseParametersOfDiagComms = new HashMap();
				this.identValues = new HashMap();
				
				logger.debug( "Reading OWN-IDENTS." );
				logger.debug( "Number of data blocks: " + this.programmableDbFlashDataBlockShortNames.size() );

				dataBlockNumber = -1;
				
				// Loop through ALL data blocks
				dbFlashDataBlockIterator = this.programmableDbFlashDataBlockNames.iterator();
				while (dbFlashDataBlockIterator.hasNext()) {
					currentDbFlashDataBlockShortName = (String) dbFlashDataBlockIterator.next();
					currentDbFlashDataBlock = (MCDDbFlashDataBlock) this.programmableDbFlashDataBlockShortNames.get( currentDbFlashDataBlockShortName );
					// The type map is keyed by the data block object, not by its short name.
					currentDbFlashDataBlockType = (String) this.programmableDbFlashDataBlockTypes.get(currentDbFlashDataBlock);

					// skip all unsupported data blocks
					if (currentDbFlashDataBlockType.equals("FLASH_DATA") || currentDbFlashDataBlockType.equals("ERASE") || currentDbFlashDataBlockType.equals("DATA")) {
						// nothing to skip here
					}
					else {
						logger.debug( "Skipping OWN-IDENTs for data block " + currentDbFlashDataBlockShortName + " of TYPE \"" + currentDbFlashDataBlockType + "\"!" );
						// skipping unsupported data blocks -> proceed with next one
						continue;
					}
					
					dataBlockNumber = getDataBlockNumberFromDataBlockShortName( currentDbFlashDataBlockShortName );
					
					// skip all data blocks whose numbers could not be extracted
					if (dataBlockNumber == -1) {
						logger.debug( "Skipping OWN-IDENTs for data block " + currentDbFlashDataBlockShortName + " since data block number cannot be extracted!" );
						continue;
					}
					
					// skip all data blocks that are not logical software blocks
					if (this.vw80126Version.equals("2.0.0") == false && this.validLogicalSoftwareBlockNumbers.contains( new Integer(dataBlockNumber) ) == false) {
						logger.debug( "Skipping OWN-IDENTs for invalid data block " + currentDbFlashDataBlockShortName );
						continue;
					}
					
					logger.debug( "Reading OWN-IDENTS for " + currentDbFlashDataBlockShortName + "." );
					// A failed read is ignored. The block stays in the list and is checked later
					// like any other.
					if (readOwnIdents( currentDbFlashDataBlock ) == false) {
						// skip current data block -> proceed with next one
					}
				}

				// each object is just stored once and has no duplicates
				this.diagComms = new HashSet( this.dbOwnIdentDiagComms.values() );
				// This iterator lives across loop passes. EXECUTE_DATA_PRIMITIVES and
				// EVALUATE_RESPONSE_PARAMETERS alternate, handling one primitive per round.
				dbDataPrimitiveIterator = this.diagComms.iterator();
				
				// initialize map for storing values of read requests
				this.readValues = new HashMap();
				
				this.setJobProgress(6);

				currentJobStep = JobStep.EXECUTE_DATA_PRIMITIVES;
			}
			else if (currentJobStep == JobStep.EXECUTE_DATA_PRIMITIVES) {
				if (dbDataPrimitiveIterator != null && dbDataPrimitiveIterator.hasNext()) {
					currentDbDataPrimitiveShortName = (String) dbDataPrimitiveIterator.next();
					currentDataPrimitive = createDataPrimitiveByShortName( this.logicalLink, currentDbDataPrimitiveShortName );

					// The entry is created before execution, so a primitive whose request fails
					// still has an empty value map.
					if (readValues.containsKey(currentDbDataPrimitiveShortName) == false) {
						this.readValues.put( currentDbDataPrimitiveShortName, new HashMap() );
					}

					// sync. execution
					currentJobStatus = executeDiagComPrimitiveSync( this.logicalLink, currentDataPrimitive, 3, true );
					
					// One failing primitive does not abort the job. Its response is not evaluated.
					if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
						// skipping execution of data primitive, proceed with next one although request failed
						currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
					}
					else {
						// parse response now
						// store values for later verification of OWN-IDENTS
						currentJobStep = JobStep.EVALUATE_RESPONSE_PARAMETERS;
					}
				}
				else {
					currentJobStep = JobStep.CHECK_OWN_IDENTS;
				}

				this.setJobProgress(7);
			}
			else if (currentJobStep == JobStep.EVALUATE_RESPONSE_PARAMETERS) {
				// Only primitives with stored response parameters are evaluated. An evaluation
				// error is dropped below so the remaining primitives still run.
				if (readResponseParameters.containsKey(currentDbDataPrimitiveShortName) == true) {
					responseParameters = (MCDResponseParameters) readResponseParameters.get(currentDbDataPrimitiveShortName);
					currentJobStatus = evaluateResponseParameters( currentDbDataPrimitiveShortName, responseParameters );
				}
				if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
					currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
				}

				currentJobStep = JobStep.EXECUTE_DATA_PRIMITIVES;

				this.setJobProgress(8);
			}
			else if (currentJobStep == JobStep.CHECK_OWN_IDENTS) {
				logger.debug( "Checking OWN-IDENTS." );
				
				dataBlockNumber = -1;
				
				// Loop through ALL data blocks
				dbFlashDataBlockIterator = ((ArrayList)this.programmableDbFlashDataBlockNames.clone()).iterator();
				while (dbFlashDataBlockIterator.hasNext()) {
					currentDbFlashDataBlockShortName = (String) dbFlashDataBlockIterator.next();
					currentDbFlashDataBlock = (MCDDbFlashDataBlock) this.programmableDbFlashDataBlockShortNames.get( currentDbFlashDataBlockShortName );
					currentDbFlashDataBlockType = (String) this.programmableDbFlashDataBlockTypes.get(currentDbFlashDataBlock);

					// skip all unsupported data blocks
					if (currentDbFlashDataBlockType.equals("FLASH_DATA") || currentDbFlashDataBlockType.equals("ERASE") || currentDbFlashDataBlockType.equals("DATA")) {
						// nothing to skip here
					}
					else {
						logger.debug( "Skipping OWN-IDENT check for data block " + currentDbFlashDataBlockShortName + " of TYPE \"" + currentDbFlashDataBlockType + "\"!" );
						// skipping unsupported data blocks -> proceed with next one
						continue;
					}
					
					dataBlockNumber = getDataBlockNumberFromDataBlockShortName( currentDbFlashDataBlockShortName );
					
					// skip all data blocks whose numbers could not be extracted
					if (dataBlockNumber == -1) {
						logger.debug( "Skipping OWN-IDENT check for data block " + currentDbFlashDataBlockShortName + " since data block number cannot be extracted!" );
						continue;
					}
					
					// skip all data blocks which are not logical software blocks
					if (this.vw80126Version.equals("2.0.0") == false && this.validLogicalSoftwareBlockNumbers.contains( new Integer(dataBlockNumber) ) == false) {
						logger.debug( "Skipping OWN-IDENT check for invalid data block " + currentDbFlashDataBlockShortName );
						continue;
					}

					currentDbFlashDataBlock = (MCDDbFlashDataBlock) this.programmableDbFlashDataBlockShortNames.get( currentDbFlashDataBlockShortName );

					logger.debug( "Checking OWN-IDENTS for DATA-BLOCK: " + currentDbFlashDataBlockShortName );
					if (checkOwnIdents( currentDbFlashDataBlock ) == true) {
						logger.debug( "Removing DATA-BLOCK " + currentDbFlashDataBlockShortName + " from available ones since OWN-IDENTS are fulfilled!" );
						// ArrayList.remove(Object) removes only the first entry with this name.
						this.programmableDbFlashDataBlockNames.remove( currentDbFlashDataBlockShortName );
					}
				}

				logger.debug( "Number of outdated data blocks: " + this.programmableDbFlashDataBlockNames.size() );
				Iterator programmableFlashDataBlockIterator = this.programmableDbFlashDataBlockNames.iterator();
				while (programmableFlashDataBlockIterator.hasNext()) {
					String dataBlockName = (String) programmableFlashDataBlockIterator.next();
					logger.debug( "outdated data block: " + dataBlockName );
				}

				currentJobStep = JobStep.RESET_REPEAT_REQUEST_COUNTER_APP;
				
				this.setJobProgress(9);
			}
			else if (currentJobStep == JobStep.RESET_REPEAT_REQUEST_COUNTER_APP) {
				// reset request sending counter of application
				setRepeatRequestCounter(this.savedNumberOfErrorRepetitions);

				currentJobStep = JobStep.CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS;
			}
			else if (currentJobStep == JobStep.CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS) {
				// If no update is needed, every outdated block is dropped. Otherwise an
				// INCONSISTENT_OWN_IDENTS status set by the helpers becomes the loop status, which
				// ends the loop and withholds the success texts.
				if (isUpdateNecessary() == false) {
					logger.debug("Only non-DATA blocks would be downloaded...");
					logger.debug("... removing them from the set of outdated data blocks.");
					this.programmableDbFlashDataBlockNames.clear();
				}
				else if (this.jobStatus == JobStatus.INCONSISTENT_OWN_IDENTS) {
					// skip update => override status
					currentJobStatus = this.jobStatus;
				}
				
				currentJobStep = JobStep.DONE;
			}
			else if (currentJobStep != JobStep.DONE) {
				logger.error( "*** UNKNOWN job step ***: " + currentJobStep );
			}
		}
		
		// Overwrites any status the helpers stored in this.jobStatus, such as the fingerprint read
		// result, unless it was carried over in the last step.
		this.jobStatus = currentJobStatus;
		logger.debug( "Final job status: " + currentJobStatus );

		this.setJobProgress(99);
		
		// Only a clean run replaces the failure texts set in prepareJob.
		if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			this.jobCompletionStatus = "Job completed successfully";
			this.jobMessage = "OWN-IDENTS checked successfully";
			this.jobStatus = JobStatus.NO_ERROR;
		}

		return this.jobCompletionStatus;
	}
	
}
