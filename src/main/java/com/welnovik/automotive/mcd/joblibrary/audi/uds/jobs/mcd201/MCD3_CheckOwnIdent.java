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
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.SpecialDataGroupHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.SpecialDataGroupHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbFlashIdent;
import asam.d.MCDDbFlashIdents;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValues;
import asam.d.MCDDiagComPrimitive;
import java.math.BigDecimal;
import java.math.BigInteger;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDRequest;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import asam.d.MCDAccessKey;
import asam.d.MCDJob;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
	
  /**
   * The {@link MCDDbFlashSession} name as read from the INPUT-PARAM "IPA_FlashSessiName".
   */
	private String dbFlashSessionName = null;
	
  /**
   * The status information of the job.
   */
	/**
	 * Set to an error text only when ERASE blocks are outdated without DATA blocks.
	 */
	private String jobCompletionStatus = null;
  /**
   * The message information of the job.
   */
	private String jobMessage = null;

	private MCDDbFlashSession dbFlashSession = null;
    /** The DATABLOCKS of the flash session. */
	private MCDDbFlashDataBlocks dbFlashDataBlocks = null;
	/**
	 * Stays -1 until readDataBlocks has run.
	 */
	private long numberOfDbFlashDataBlocks = -1;
    /** A map of the DATABLOCKS of the job, keyed by their short names. */
	/**
	 * Maps each data block short name to its MCDDbFlashDataBlock.
	 */
	private Map programmableDbFlashDataBlockShortNames = null;
  /**
   * The {@link MCDDbFlashSession} elements along with their LONG-NAME information [if any].
   */
    /** A map of the long names of all DATABLOCKS of the job. */
	private Map programmableDbFlashDataBlockLongNames = null;
    /** A map of the types of all DATABLOCKS of the job. */
	/**
	 * Keyed by the MCDDbFlashDataBlock object, not by short name. Values are type strings such as
	 * DATA or ERASE.
	 */
	private Map programmableDbFlashDataBlockTypes = null;
  /**
   * The SHORT-NAMEs of the outdated data blocks reported in the job output.
   */
    /** A list of the short names of the DATABLOCKS of the job. */
	/**
	 * Short names of the outdated blocks. isUpdateNecessary may replace its contents with all
	 * known blocks.
	 * Empty until readDataBlocks has run, so the output can be added whenever the job ends.
	 */
	private ArrayList programmableDbFlashDataBlockNames = new ArrayList();	
	/* General values */
	private Set validLogicalSoftwareBlockNumbers = null;

	private long savedNumberOfErrorRepetitions = 0;

  /**
   * The VW80126-VERSION from the SDG with caption "SDGC_VW80126" of the {@link MCDDbFlashSession}.
   */
	private String vw80126Version = null;
	
    /** Map of all own identifiers of the job. */
    // map between database data blocks and their dependent own-idents
	private Map dbOwnIdents = null;
    /** Map of the short names of all own identifiers. */
    // map between database own-idents and their short names
	private Map dbOwnIdentShortNames = null;
    /** Map of the long names of all own identifiers. */
	private Map dbOwnIdentLongNames = null; 
    /** Map of the DIAG-COMM short names of all own identifiers. */
    // map between database own-idents and their dependent data primitives
	private Map dbOwnIdentDiagComms = null;
    /** Map of the response parameters of all own identifiers. */
    // map between database own-idents and their dependent response parameters
	private Map dbOwnIdentResponseParameters = null;
    /** Map of Sets with the response parameters of the diagnostic communications of the own identifiers. */
	/**
	 * Maps data primitive short name to a Set of expected response parameter short names.
	 * validLogicalSoftwareBlockNumbers, just above, holds Integer block numbers.
	 */
	private Map dbOwnIdentResponseParametersOfDiagComms = null;
    /** Map with found identifier values. Needed to provide access to the read ident values. */
    // map containing values of own-idents
	private Map identValues = null;
	/**
	 * Maps service short name to the MCDResponseParameters of its last positive response.
	 */
	private Map readResponseParameters = null;
	/**
	 * Maps data primitive short name to a HashMap from parameter short name to its String value.
	 */
    // map containing the values read with the data primitives
	private Map readValues = null;
	private Set  diagComms = null;


    /** The protocol parameter set of the logical link. */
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
	protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob)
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
	protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob)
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
				if (this.readDataBlocks(this.dbFlashSession) == false) {
					logger.fatal("Error reading data blocks of the flash session " + this.dbFlashSessionName + ".");
					this.programmableDbFlashDataBlockNames.clear();
					currentJobStatus = JobStatus.ERROR;
				}
				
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
  
  /**
   * Calls {@link #finalizeJob()} and sets the job status to {@link JobStatus#EXCEPTION_CAUGHT}
   * if it throws.
   */
  private void finalizeJobGuarded() {
    try {
      // Errors as well as exceptions end here and force EXCEPTION_CAUGHT; if the failure occurs
      // before the superclass finalization, the runtime is not passed to the logger.
      this.finalizeJob();
    }
    catch (Exception e) {
      logger.debug("Caught exception in finalizeJob() method.");
      logger.logThrowable(e);
      this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
    catch (Throwable t) {
      logger.debug("Caught throwable in finalizeJob() method.");
      logger.logThrowable(t);
      this.jobStatus = JobStatus.EXCEPTION_CAUGHT;
    }
  }
  
  /**
   * Finalizes the job: sets the {@link JobStatus} to {@link JobStatus#NO_ERROR} if the OWN-IDENTS were
   * checked successfully, otherwise to {@link JobStatus#ERROR} unless another error status is already set,
   * and logs the total job runtime.
   */
  protected void finalizeJob() {
    logger.trace("Entering finalizeJob(...).");
    
    // Set status NO_ERROR if job execution was successful
    if ("OWN-IDENTS checked successfully".equalsIgnoreCase(this.jobMessage)) {
      // Only this exact message text, ignoring case, counts as success, and then NO_ERROR replaces
      // whatever status was set before, including an error status set during execution.
      this.jobStatus = JobStatus.NO_ERROR;
    }
    else {
      // Only a plain NO_ERROR is downgraded to ERROR, so a more specific status set earlier, such
      // as NEGATIVE_RESPONSE or NO_RESPONSE_FROM_TARGET_LOCATION, survives into the output.
      if(this.jobStatus == JobStatus.NO_ERROR)
      {
        this.jobStatus = JobStatus.ERROR;      
      }      
    }
    
    // Let the super class finalize the job
    super.finalizeJob();
    
    // Return the total job execution time to the logger
    logger.finalize(this.getCurrentJobRuntimeAsString());
  }
  
  /**
   * Sets the inputs for this job prior to its execution.
   * All supported job inputs will be extracted from the given {@link MCDRequestParameters} set and the values will be
   * stored in the respective variables.
   * If the logger has already been configured via a properties file then the "IPA_LogLevel" information item
   * will be ignored.
   * 
   * @param pRequestParameters Reference to all job inputs
   * @return JobStatus - NO_ERROR in case of no error or EXCEPTION_CAUGHT in case of an error
   */
  protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
    // Local variable declarations
    JobStatus currentJobStatus = JobStatus.NO_ERROR;
    int numberOfInputParameters = 0;
    MCDRequestParameter inputParameter = null;
    String inputParameterName = null;
    MCDValue value = null;
    int logLevelAsInteger = -1;
    Logger.LogLevel logLevel = Logger.LogLevel.OFF;
    
    currentJobStatus = JobStatus.NO_ERROR;
    
    logger.trace("Entering readInputParameters(...).");
    
    // Get number of job input parameters
    try {
      // The count is narrowed to int and then drives a loop over long indexes.
      numberOfInputParameters = (int)pRequestParameters.getCount();
    } catch (MCDException mcde) {
      logger.fatal("Error determining number of job input parameters.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
    
    // Process all job input parameters
    for (long i = 0; i < numberOfInputParameters; i++) {
      // Get job input parameter
      try {
        inputParameter = pRequestParameters.getItemByIndex(i);
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job input parameter with index " + i + ".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter SHORT-NAME
      try {
        inputParameterName = inputParameter.getShortName();
        // Cleared before reading the value so that, if getValue() throws below, this parameter is
        // skipped instead of reusing the previous parameter's value.
        value = null;
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Get parameter MCD-value
      try {
        value = inputParameter.getValue();
      }
      catch (MCDException mcde) {
        logger.warn("Error getting MCD value of job input parameter \"IPA_LogLevel\" - defaulting to " + logLevel + ".");
        logger.logThrowable(mcde);
      }

      // A parameter without a value is ignored whatever its name, so even an unknown name only
      // aborts the job, with an IllegalArgumentException rather than a JobStatus, when it carries
      // a value.
      if (value != null) {
        // Handle parameters that must be handled regardless of logger configuration state
        if (inputParameterName.equals("IPA_LogLevel")) {
          // Get value of parameter
          try {
            logLevelAsInteger = (int)value.getUint32();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
          }
          catch (MCDException mcde) {
            logLevel = DefaultValue.Common.LOG_LEVEL;
            logger.warn("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to " + logLevel + ".");
            logger.logThrowable(mcde);
          }        
          // Restrict value to the log level values range
          logLevelAsInteger &= 7;
          // The low three bits select the level, so 9 becomes 1 and 10 becomes 2, and the level
          // always lies in the range 0 to 7.
          logLevel = Logger.LogLevel.valueOf(logLevelAsInteger);
          // Initialize logger if not already done by properties file and requested log level > 0
          if(logger.isConfiguredByPropertiesFile())
          {
            logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
          }
          else
          {
            // OFF leaves the logger uninitialized; any higher level initializes it under the ECU
            // name taken from dbEcuName.
            if(logLevel.compareTo(Logger.LogLevel.OFF) > 0)
            {
              // dbEcuName must already be set before the input parameters are read.
              logger.init(dbEcuName, logLevel);
            }
          }
        }
        else if (inputParameterName.equals("IPA_FlashSessiName")) {
          // Get value of parameter
          try {
            // A later "IPA_FlashSessiName" in the same request overwrites an earlier one.
            dbFlashSessionName = value.getValueAsString();
            logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
          }
          catch (MCDException mcde) {
            logger.fatal("Error getting value of job input parameter \"IPA_FlashSessiName\" - aborting.");
            logger.logThrowable(mcde);
            // No further processing
            return JobStatus.EXCEPTION_CAUGHT;
          }
        }
        else {
          // Abort job execution if unknown job input parameter is to be processed
          throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
        }
      } // -- end if(value != null)
    } // -- end for loop
    
    logger.trace("Leaving readInputParameters(...).");
    // Also reached when "IPA_FlashSessiName" was not supplied, in which case dbFlashSessionName
    // stays null.
    return currentJobStatus;
  }
  
  /**
   * Sets the values for those job outputs that are likely to be available at any time during job execution.
   * @param pResponse <code>MCDResponse</code> object of the current job query.
   * @return <code>JobStatus</code>
   */
  protected JobStatus addOutputParameters(MCDResponse pResponse) {
    // Local variable declarations
    MCDResponseParameter respParam_jobCompletionStatus = null;
    MCDResponseParameter respParam_jobMessages = null;
    MCDResponseParameter respParam_outDatedDataBlocks = null;
    MCDValue value_jobCompletionStatus = null;
    
    // A null response is only logged, and the method still returns NO_ERROR.
    if(pResponse == null) {
      logger.error("addOutputParameters() called with null argument!");
    }
    else {
      // Get MCD response parameters
      logger.debug("Retrieving response parameters.");
      try {
        // All three output parameters must exist in the response, and a missing one aborts before
        // any value is written.
        respParam_jobCompletionStatus = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_jobMessages = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobMessa\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      try {
        respParam_outDatedDataBlocks = pResponse.getResponseParameters().getItemByName("OPA_OutdaDataBlock");
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_OutdaDataBlock\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      // Get MCD response parameter values
      logger.debug("Retrieving values.");
      try {
        // Type code 14 is used for every value this class fills via setValueAsString.
        value_jobCompletionStatus = jobApi.createValue(14);
      }
      catch (MCDException mcde) {
        logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }

      // Set the values
      logger.debug("Setting values.");
      // The completion status is converted as it stands and may still be null if nothing assigned
      // it.
      logger.debug("Setting job completion status: " + this.jobCompletionStatus);

      // Now fill out the data
      try {
        value_jobCompletionStatus.setValueAsString(this.jobCompletionStatus);
      }
      catch (MCDException mcde) {
        logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
      
      // Set job message
      // ---------------
      if (this.jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
        // Timeout
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
      }
      else if (this.jobStatus == JobStatus.NEGATIVE_RESPONSE) {
        // Negative response
        addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
      }
      else if (this.jobStatus == JobStatus.WRONG_UBATT_DETECTED) {
        // Wrong UBATT
        addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
      }
      else if (this.jobStatus == JobStatus.COMMUNICATION_DISTURBED) {
        // Communication disturbed
        addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
      }
      else {
        // Job completion message (like "OWN-IDENTS checked successfully")
        addJobMessage(respParam_jobMessages, "static", this.jobMessage);
      }
      // Add the total job execution time
      addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + this.getCurrentJobRuntimeAsString());
      
      // Add outdated data blocks
      logger.debug("Adding " + this.programmableDbFlashDataBlockNames.size() + " outdated data blocks.");
      // The list must be non-null here, and its names are written in list order, one field element
      // each.
      Iterator outdatedDataBlockIterator = this.programmableDbFlashDataBlockNames.iterator();
      while (outdatedDataBlockIterator.hasNext()) {
        addOutdatedDataBlock(respParam_outDatedDataBlocks, (String)outdatedDataBlockIterator.next());
      }
      // Add output parameter value
      logger.debug("Setting output parameters.");
      try {
        // The completion status is set only after the messages and data blocks have been added, so
        // an earlier abort leaves it unset.
        respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
      }
      catch (MCDException mcde) {
        logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
        logger.logThrowable(mcde);
        // No further processing
        return JobStatus.EXCEPTION_CAUGHT;
      }
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Adds the supplied job message to the job output parameter.
   * @param pJobMessages {@link MCDResponseParameter} holding the field of job messages
   * @param pMessageType A message type
   * @param pMessage A message to be appended to the supplied {@link MCDResponseParameter}
   * @return JobStatus - NO_ERROR value in case of successful message adding.
   */
  private JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage) {
    // Local variable declarations
    MCDResponseParameters fieldElements = null;
    MCDResponseParameter respParam_jobMessage = null;
    MCDResponseParameters respParams_messageMuxBranchElements = null;
    MCDResponseParameters respParams_messageMux = null;
    MCDResponseParameter muxBranch = null;
    MCDResponseParameter respParam_messageType = null;
    MCDResponseParameter respParam_message = null;
    MCDValue value_messageType = null;
    MCDValue value_message = null;
    int messageDataType = 255;
    
    try {
      fieldElements = pJobMessages.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add the job message to the collection
    try {
      // Each call appends exactly one element to the message field, so calling it twice yields two
      // messages.
      respParam_jobMessage = fieldElements.addElement();
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding job message to collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Obtain message type PARAM by name
    try {
      // The message type is looked up in the element just added.
      respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting of nested output parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Reference value
    try {
      value_messageType = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }

    // Set value
    try {
      value_messageType.setValueAsString(pMessageType);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_messageType.setValue(value_messageType);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Obtain message multiplexer
    try {
      // The message multiplexer is looked up through the field parameter, not through the element
      // added above.
      respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested output parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get multiplexer control parameters
    try {
      respParams_messageMux = respParam_message.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add specific message case
    try {
      // The branch SHORT-NAME is built from the message type with the "Case_" prefix, so every
      // type passed in, here "static" or "dynamic", needs a matching multiplexer case.
      muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding branch to multiplexer in Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Obtain parameter collection of the message type specific mux branch
    try {
      respParams_messageMuxBranchElements = muxBranch.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get message type specific mux branch message
    try {
      // Reassigned from the multiplexer to the equally named "Param_Messa" inside the chosen
      // branch; from here on only the branch parameter receives the text.
      respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Get reference value
    try {
      value_message = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Obtain message's MCD data type
    try {
      // The data type is only logged, and the value is created with type 14 regardless of it.
      messageDataType = respParam_message.getType();
    }
    catch (MCDException mcde) {
      logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Decode and log MCD data type
    logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
    
    // Set value
    try {
      value_message.setValueAsString(pMessage);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_message.setValue(value_message);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Adds the given data block SHORT-NAME to the given collection of data block identifiers.
   * @param pOutdatedDataBlocks {@link MCDResponseParameter} holding the field of data block identifiers
   * @param pOutDatedDataBlockShortName SHORT-NAME of a data block which requires programming of new data
   * @return JobStatus - NO_ERROR value in case of successful adding of the data block SHORT-NAME.
   */
  private JobStatus addOutdatedDataBlock(MCDResponseParameter pOutdatedDataBlocks, String pOutDatedDataBlockShortName) {
    // Local variable declarations
    MCDResponseParameters fieldElements = null;
    MCDResponseParameter respParam_outdatedDataBlockShortName = null;
    MCDValue value_outdatedDataBlockShortName = null;

    try {
      fieldElements = pOutdatedDataBlocks.getParameters();
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting collection of job messages.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Add the data record to the collection
    try {
      // The added element is not kept; the SHORT-NAME parameter is fetched afresh through the
      // field below.
      fieldElements.addElement();
    }
    catch (MCDException mcde) {
      logger.fatal("Error adding outdated data block to collection of outdated data blocks.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    
    // Get data for data block PARAM by name
    try {
      // Every failure below returns EXCEPTION_CAUGHT after the element was already added, leaving
      // it without a SHORT-NAME.
      respParam_outdatedDataBlockShortName = getLastResponseParameterOfFieldByName(pOutdatedDataBlocks, "Param_DataBlockSHORTNAME");      
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting of nested output parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Reference value
    try {
      value_outdatedDataBlockShortName = jobApi.createValue(14);
    }
    catch (MCDException mcde) {
      logger.fatal("Error getting MCD value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Provide the data
    logger.debug("Adding " + pOutDatedDataBlockShortName);
    // Set value
    try {
      value_outdatedDataBlockShortName.setValueAsString(pOutDatedDataBlockShortName);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    // Set value
    try {
      respParam_outdatedDataBlockShortName.setValue(value_outdatedDataBlockShortName);
    }
    catch (MCDException mcde) {
      logger.fatal("Error setting MCD value of nested parameter Param_DataBlockSHORTNAME.");
      logger.logThrowable(mcde);
      // No further processing
      return JobStatus.EXCEPTION_CAUGHT;
    }
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Obtains the flash session information [SHORT-NAME and LONG-NAME] and stores the LONG-NAME.
   * @param pDbFlashSession The current {@link MCDDbFlashSession} object
   * @return {@link JobStatus} information, always {@link JobStatus#NO_ERROR}.
   */
  private JobStatus readFlashSessionName(MCDDbFlashSession pDbFlashSession) {
    // Local variable declarations
    String dbFlashSessionShortName = null;
    String dbFlashSessionLongName = null;

    logger.trace("Entering readFlashSessionName(...).");    
    
    // A null session is only logged, and the method still returns NO_ERROR with nothing stored.
    if(pDbFlashSession == null) {
      logger.error("pDbFlashSession is null!");
    }
    else {
      // Determine SHORT-NAME of SESSION
      try {
        dbFlashSessionShortName = pDbFlashSession.getShortName();
      }
      catch (MCDException mcde) {
        logger.error("Error getting SHORT-NAME of SESSION.");
        logger.logThrowable(mcde);
      }
      // Without a SHORT-NAME the session is not stored in the map.
      if(dbFlashSessionShortName != null) {
        // Determine LONG-NAME of SESSION
        try { dbFlashSessionLongName = pDbFlashSession.getLongName(); } catch (MCDException mcde) { logger.logThrowable(mcde); }
        // A missing LONG-NAME is stored as "" so the map never holds a null value for a session.
        if(dbFlashSessionLongName == null) {
          // Empty LONG-NAME tag
          dbFlashSessionLongName = "";
        }
        // Log SESSION data
        logger.debug("Name of SESSION: " + dbFlashSessionShortName + " (" + dbFlashSessionLongName + ")");
        // Memoize SESSION data
        this.programmableDbFlashDataBlockLongNames.put(pDbFlashSession, dbFlashSessionLongName);
      }
    }
    
    logger.trace("Leaving readFlashSessionName(...).");
    
    return JobStatus.NO_ERROR;
  }
  
  /**
   * Obtains all special data elements from SDGS with caption "SDGC_VW80126" of the supplied
   * {@link MCDDbFlashSession} and stores the VW80126-VERSION value.
   * @param pDbFlashSession The {@link MCDDbFlashSession} that is scanned for its SDGS
   * @return <code>TRUE</code> in case of successful query of the SDGS, <code>FALSE</code> otherwise.
   */
  private boolean readSpecialDataGroupsOfSession(MCDDbFlashSession pDbFlashSession) {
    // Local variable declarations
    SpecialDataGroupHelper sdgHelper = null;
    MCDDbSpecialDataGroups dbSpecialDataGroups = null;    
    Map specialDataElementsVw80126Version = null;

    logger.trace("Entering readSpecialDataGroupsOfSession(...).");
    
    // Create helper for reading special data groups
    sdgHelper = new SpecialDataGroupHelperImpl(logger, (VendorSpecificMCD20002)vendorSpecific);
    
    // Get special data groups
    try {
      // On failure the method returns false and leaves vw80126Version unchanged.
      dbSpecialDataGroups = pDbFlashSession.getDbSDGs();
    }
    catch (MCDException mcde) {
      logger.debug("Error determining SDGS of the SESSION.");
      logger.logThrowable(mcde);
      return false;
    }
    
    // Determine all SDG values from SDG with special caption SDGC_VW80126
    specialDataElementsVw80126Version = new HashMap();
    // The helper fills the map passed in, and a false result leaves vw80126Version unchanged.
    if (!sdgHelper.getSpecialDataElementsFromSpecialDataGroupsByCaption(dbSpecialDataGroups, "SDGC_VW80126", specialDataElementsVw80126Version)) {
      return false;
    }
    // Determine VW80126-VERSION value
    if (specialDataElementsVw80126Version.containsKey("VW80126-VERSION")) {
      // The map holds whatever the helper stored, and this cast requires a String value under this
      // key.
      this.vw80126Version = (String)specialDataElementsVw80126Version.get("VW80126-VERSION");
    }
    else {
      // A session whose SDG lacks the key yields "" rather than null, so a successful read always
      // leaves a non-null version.
      this.vw80126Version = "";
    }
        
    logger.trace("Leaving readSpecialDataGroupsOfSession(...).");

    // Only this path logs the leave trace, and the early false returns skip it.
    return true;
  }
    /**
     * Reads the DATABLOCKS of the flash session.
     *
     * @param  pDbFlashSession  The flash session whose DATABLOCKS are read.
     *
     * @return  true, if all DATABLOCKS were read successfully.
     *          false, otherwise.
     */
    private boolean readDataBlocks(MCDDbFlashSession pDbFlashSession) {
        logger.trace("Entering readDataBlocks(...).");

        try {
            dbFlashDataBlocks = pDbFlashSession.getDbDataBlocks();
        } catch (MCDException mcde) {
            logger.debug("Error reading DATABLOCKS.");
            logger.logThrowable(mcde);
            return false;
        }

        try {
            // The count is narrowed to int because it sizes the ArrayList below and bounds the int
            // loop index.
            numberOfDbFlashDataBlocks = (int)dbFlashDataBlocks.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of DATABLOCKS.");
            logger.logThrowable(mcde);
            return false;
        }

        // The list keeps the DATABLOCK short names in index order, which the maps do not preserve.
        programmableDbFlashDataBlockNames = new ArrayList((int)numberOfDbFlashDataBlocks);
        // Each call starts with a new type map, so types from an earlier read are dropped.
        programmableDbFlashDataBlockTypes = new HashMap();

        // Reading stops at the first DATABLOCK that fails. Entries already written for earlier
        // DATABLOCKS stay in the maps and the list.
        for (int i = 0; i < numberOfDbFlashDataBlocks; i++) {
            logger.debug("Reading DATABLOCK " + i + ".");
            if (!readDataBlockByIndex(i)) {
                logger.debug("Error reading DATABLOCK with index " + i + ".");
                return false;
            }
        }

        logger.trace("Leaving readDataBlocks(...).");

        return true;
    }
    
    /**
     * Reads the DATABLOCK with the given index.
     *
     * @param pIndex  The index of the DATABLOCK.
     *
     * @return  true, if the DATABLOCK was read successfully.
     *          false, otherwise.
     */
    private boolean readDataBlockByIndex(int pIndex) {
        // Default value.
        MCDDbFlashDataBlock dbDataBlock = null;
        String dbDataBlockShortName = null;
        String dbDataBlockLongName = null;
        String dbDataBlockType = null;

        logger.trace("Entering readDataBlockByIndex(...).");

        // Get the DATABLOCK with the given index.
        try {
            dbDataBlock = dbFlashDataBlocks.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error reading DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read SHORT-NAME. If it cannot be read, false has to be returned.
        try {
            // If getShortName() throws, neither the map nor the list is written for this
            // DATABLOCK.
            dbDataBlockShortName = dbDataBlock.getShortName();
            // Save current short name.
            programmableDbFlashDataBlockShortNames.put(dbDataBlockShortName, dbDataBlock);
            // Add the DATABLOCK short name to the list.
            programmableDbFlashDataBlockNames.add(dbDataBlockShortName);
        } catch (MCDException mcde) {
            logger.debug("Error getting SHORT-NAME DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read LONG-NAME. An empty LONG-NAME is allowed, so, if null is returned,
        // the method does not return false.
        try { dbDataBlockLongName = dbDataBlock.getLongName(); } catch (MCDException mcde) { logger.logThrowable(mcde); }
        // A missing LONG-NAME is stored as "" and does not fail the DATABLOCK. This map is keyed
        // by the DATABLOCK object, while the short-name map is keyed by the name.
        if (dbDataBlockLongName == null) {
            programmableDbFlashDataBlockLongNames.put(dbDataBlock, "");
            logger.debug("Error getting LONG-NAME DATABLOCK with index " + pIndex + ".");
        } else {
            programmableDbFlashDataBlockLongNames.put(dbDataBlock, dbDataBlockLongName);
        }

        // Read TYPE. If it cannot be read, false has to be returned.
        try {
            // By the time the TYPE is read, the short name and LONG-NAME are already stored. A
            // failure here leaves those entries behind.
            dbDataBlockType = dbDataBlock.getDataBlockType();
            programmableDbFlashDataBlockTypes.put(dbDataBlock, dbDataBlockType);
        } catch (MCDException mcde) {
            logger.debug("Error determining TYPE of DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        logger.trace("Leaving readDataBlockByIndex(...).");

        return true;
    }

    /**
     * Reads the OWN-IDENTS referenced by the DATABLOCK.
     *
     * @param  pDbFlashDataBlock  The MCDDbFlashDataBlock object of the DATABLOCK.
     *
     * @return  true, if all OWN-IDENTS could be successfully read.
     *          false, otherwise.
     */
    private boolean readOwnIdents(MCDDbFlashDataBlock pDbFlashDataBlock) {
        // Default value.
        MCDDbFlashIdents currentDbOwnIdents = null;
        long currentNumberOfOwnIdents = 0;
        MCDDbFlashIdent currentDbOwnIdent = null;
        Set ownIdentsOfCurrentDataBlock = null;

        logger.trace("Entering readOwnIdents(...).");

        // Read the OWN-IDENTS of the DATABLOCK.
        try {
            currentDbOwnIdents = pDbFlashDataBlock.getDbOwnIdents();
        } catch (MCDException mcde) {
            logger.debug("Error determining OWN-IDENTS of the DATA-BLOCK.");
            logger.logThrowable(mcde);
            return false;
        }

        // If the OWN-IDENTS object is null, this method is aborted.
        if (currentDbOwnIdents == null) {
            logger.error("MCDDbFlashDataBlock.getDbOwnIdents() returned null!");
            return false;
        }

        try {
            currentNumberOfOwnIdents = currentDbOwnIdents.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of OWN-IDENTS.");
            logger.logThrowable(mcde);
            return false;
        }

        logger.debug("Got " + currentNumberOfOwnIdents + " OWN-IDENTS.");

        // A DATABLOCK without OWN-IDENTS still gets a key, with null as its value. That lets
        // containsKey tell "read, none found" apart from "not read".
        if (currentNumberOfOwnIdents == 0) {
            // It is possible that there are no OWN-IDENTS for a DATABLOCK.
            // null is stored to mark that the DATABLOCK has no OWN-IDENTS.
            dbOwnIdents.put(pDbFlashDataBlock, null);
            return true;
        } else if (currentNumberOfOwnIdents > Integer.MAX_VALUE) {
            // Identifiers cannot be read, method is aborted.
            logger.fatal("The DATA-BLOCK contains " + currentNumberOfOwnIdents + " OWN-IDENTS. Only "
                    + Integer.MAX_VALUE + " are supported.");
            return false;
        }

        // Read all OWN-IDENTS.
        ownIdentsOfCurrentDataBlock = new HashSet();
        // The guard above keeps the count within int range, so the int index reaches every
        // OWN-IDENT without wrapping.
        for (int i = 0; i < currentNumberOfOwnIdents; i++) {
            // readOwnIdent fills the name, DIAG-COMM, PARAM and value maps as side effects. If a
            // later OWN-IDENT fails, entries of the earlier ones stay in those maps, but this
            // DATABLOCK gets no entry in dbOwnIdents.
            currentDbOwnIdent = readOwnIdent(currentDbOwnIdents, i);

            // If no OWN-IDENT can be read, method is aborted.
            if (currentDbOwnIdent == null) {
                logger.debug("Error getting OWN-IDENT with index " + i + ".");
                return false;
            }

            // Save current OWN-IDENT.
            ownIdentsOfCurrentDataBlock.add(currentDbOwnIdent);
        }
        
        // Save the set of read OWN-IDENTS as value of the key, which is the current DATABLOCK.
        dbOwnIdents.put(pDbFlashDataBlock, ownIdentsOfCurrentDataBlock);

        logger.trace("Leaving readOwnIdents(...).");

        return true;
    }

    /**
     * Reads the OWN-IDENT with the given index from a collection of OWN-IDENTS.
     *
     * @param  pDbFlashIdents  The MCDDbFlashIdents object with the identifiers.
     * @param  pIndex          The index to read.
     *
     * @return  The OWN-IDENT with the given index,
     *          or null, if no OWN-IDENT can be read successfully.
     *
     */
    private MCDDbFlashIdent readOwnIdent(MCDDbFlashIdents pDbFlashIdents, long pIndex) {
        // Default value.
        MCDDbFlashIdent currentDbOwnIdent = null;
        String dbOwnIdentShortName = null;
        String dbOwnIdentLongName = null;

        logger.trace("Entering readOwnIdent(...).");

        logger.debug("Reading OWN-IDENT with index " + pIndex + ".");

        // Read the OWN-IDENT with the given index.
        try {
            // The index arrives as an int from readOwnIdents and is widened to long for
            // getItemByIndex.
            currentDbOwnIdent = pDbFlashIdents.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error getting OWN-IDENT with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // If the OWN-IDENT is null, this method is aborted.
        if (currentDbOwnIdent == null) {
            logger.error("MCDDbFlashIdents.getItemByIndex() returned null!");
            return null;
        }

        // Read the SHORT-NAME of the OWN-IDENT. If there is none, this must be logged.
        try {
            dbOwnIdentShortName = currentDbOwnIdent.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of OWN-IDENT with index " + pIndex + ".");
            logger.logThrowable(mcde);
            // The method is continued.
            dbOwnIdentShortNames.put(currentDbOwnIdent, "");
        }

        // If the SHORT-NAME is null, it is set to the empty string.
        // This also happens, if an MCDException is thrown.
        // The method is continued.
        if (dbOwnIdentShortName == null) {
            logger.error("MCDDbFlashIdent.getShortName() returned null!");
            dbOwnIdentShortName = "";
        }

        // This always writes. After an exception it overwrites the "" put in the catch block with
        // the same "", so every OWN-IDENT that gets past the null check has a non-null short name
        // here.
        dbOwnIdentShortNames.put(currentDbOwnIdent, dbOwnIdentShortName);

        // Read the LONG-NAME of the OWN-IDENT. It is optional.
        try { dbOwnIdentLongName = currentDbOwnIdent.getLongName(); } catch (MCDException mcde) { logger.logThrowable(mcde); }

        // If the LONG-NAME is null, it is set to the empty string.
        if (dbOwnIdentLongName == null) {
            // The LONG-NAME is optional, so "" stands in and the map never holds null for it.
            dbOwnIdentLongName = "";
        }

        logger.debug("Name of OWN-IDENT: " + dbOwnIdentShortName + " (" + dbOwnIdentLongName + ")");
        dbOwnIdentLongNames.put(currentDbOwnIdent, dbOwnIdentLongName);

        // Read the IDENT-DESC of the current OWN-IDENT.
        logger.debug("Reading IDENT-DESC of " + dbOwnIdentShortName + ".");
        // The IDENT-DESC is read before the IDENT-VALUE. If it fails, the value is never read, but
        // the names stored above remain. The null return then aborts the whole DATABLOCK.
        if (!readIdentDescription(currentDbOwnIdent, dbOwnIdentShortName)) {
            logger.debug("Error reading IDENT-DESC of " + dbOwnIdentShortName + ".");
            return null;
        }

        // Read the IDENT-VALUE of the current OWN-IDENT.
        logger.debug("Reading IDENT-VALUE of " + dbOwnIdentShortName + ".");
        if (!readIdentValues(currentDbOwnIdent, dbOwnIdentShortName)) {
            logger.debug("Error reading IDENT-VALUE of " + dbOwnIdentShortName + ".");
            return null;
        }

        logger.trace("Leaving readOwnIdent(...).");

        return currentDbOwnIdent;
    }

    /**
     * Reads the IDENT-DESC of the current OWN-IDENT.
     *
     * @param  pDbFlashIdent           The MCDDbFlashIdent object of the OWN-IDENT, where the IDENT-DESC shall be read.
     * @param  pDbFlashIdentShortName  A string with the SHORT-NAME of the OWN-IDENT.
     *
     * @return  true, if the IDENT-DESC could successfully be read.
     *          false, otherwise.
     */
    private boolean readIdentDescription(MCDDbFlashIdent pDbFlashIdent, String pDbFlashIdentShortName) {
        MCDDbIdentDescription dbIdentDescription = null;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;
        MCDDbResponseParameter dbResponseParameter = null;
        String dbResponseParameterShortName = null;
        Set dbRequestParametersOfDiagComm = null;

        logger.trace("Entering readIdentDescription(...).");

        // Get IDENT-DESC object of current identifier.
        try {
            dbIdentDescription = pDbFlashIdent.getReadDbIdentDescription();
        } catch (MCDException mcde) {
            logger.debug("Error determining IDENT-DESC of OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        if (dbIdentDescription == null) {
            logger.error("MCDDbFlashIdent.getReadDbIdentDescription() returned null!");
            return false;
        }

        try {
            // The DIAG-COMM is resolved against the database location of the logical link.
            dbDataPrimitive = vendorSpecific.getDbDataPrimitiveOfDbIdentDescription(dbIdentDescription,
                    dbLocationOfLogicalLink);
        } catch (MCDException mcde) {
            logger.debug("Error determining the DIAG-COMM referenced by the IDENT-DESC of the OWN-IDENT"
                    + " with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }
        
        if (dbDataPrimitive == null) {
            logger.error("MCDDbIdentDescription.getDbDataPrimitive() returned null!");
            return false;
        }
        
        try {
            dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining the SHORT-NAME of the DIAG-COMM referenced by"
                    + " the IDENT-DESC of the OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read the response parameter (PARAM).
        dbResponseParameter = vendorSpecific.getDbResponseParameterOfDbIdentDescription(dbIdentDescription,
                dbLocationOfLogicalLink);
        // This lookup is not inside a try block, so null is the only failure signal handled for
        // it.
        if (dbResponseParameter == null) {
            logger.debug("Error determining the PARAM referenced by the IDENT-DESC of the OWN-IDENT" + " with the SHORT-NAME "
                    + pDbFlashIdentShortName + ".");
            return false;
        }
        
        // Get SHORT-NAME of database object of response parameter.
        try {
            dbResponseParameterShortName = dbResponseParameter.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of database object of response parameter.");
            logger.logThrowable(mcde);
            return false;
        }

        if (dbResponseParameterShortName == null) {
            logger.error("MCDDbResponseParameter.getShortName() returned null!");
            return false;
        }

        // If no exception has been thrown so far, put values in the maps.
        dbOwnIdentDiagComms.put(pDbFlashIdent, dbDataPrimitiveShortName);
        dbOwnIdentResponseParameters.put(pDbFlashIdent, dbResponseParameterShortName);

        // Collect the response parameters of each DIAG-COMM in a set,
        // stored in a map keyed by the DIAG-COMM short name.
        if (dbOwnIdentResponseParametersOfDiagComms.containsKey(dbDataPrimitiveShortName)) {
            dbRequestParametersOfDiagComm = (Set)dbOwnIdentResponseParametersOfDiagComms.get(dbDataPrimitiveShortName);
        } else {
            dbRequestParametersOfDiagComm = new HashSet();
            dbOwnIdentResponseParametersOfDiagComms.put(dbDataPrimitiveShortName, dbRequestParametersOfDiagComm);
        }

        // If the same PARAM name is added again, the set keeps it only once.
        dbRequestParametersOfDiagComm.add(dbResponseParameterShortName);

        logger.trace("Leaving readIdentDescription(...).");

        return true;
    }

    /**
     * Reads the IDENT-VALUES of the given OWN-IDENT.
     *
     * @param  pDbFlashIdent           The MCDDbFlashIdent object of the OWN-IDENT, where the IDENT-VALUES shall be read.
     * @param  pDbFlashIdentShortName  A string with the SHORT-NAME of the OWN-IDENT.
     *
     * @return  true, if all IDENT-VALUES could successfully be read.
     *          false, otherwise.
     */
    private boolean readIdentValues(MCDDbFlashIdent pDbFlashIdent, String pDbFlashIdentShortName) {
        MCDValues identMcdValues = null;
        long numberOfIdentValues = 0;
        String identValue = null;

        logger.trace("Entering readIdentValues(...).");

        // Read the IDENT-VALUES of the current OWN-IDENT.
        try {
            identMcdValues = pDbFlashIdent.getIdentValues();
        } catch (MCDException mcde) {
            logger.debug("Error determining IDENT-VALUES of OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName
                    + ".");
            logger.logThrowable(mcde);
            return false;
        }
        
        if (identMcdValues == null) {
            logger.error("MCDDbFlashIdent.getIdentValues() returned null!");
            return false;
        }
        
        // Get the number of IDENT-VALUES. There must be exactly one IDENT-VALUE.
        try {
            numberOfIdentValues = identMcdValues.getCount();
            logger.debug("Found " + numberOfIdentValues + " IDENT-VALUES.");
        } catch (MCDException mcde) {
            logger.debug("Error determining number of IDENT-VALUES for OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Exactly one IDENT-VALUE is accepted. Zero values are logged as a warning, more than one
        // as an error, and both cases fail the OWN-IDENT.
        if (numberOfIdentValues == 0) {
            logger.warn("The OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + " does not contain any IDENT-VALUES!");
            return false;
        } else if (numberOfIdentValues > 1) {
            logger.error("The OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + "  contains " + numberOfIdentValues
                    + " IDENT-VALUES, but OWN-IDENTs may " + "only have a single IDENT-VALUE.");
            return false;
        }

        // Read IDENT-VALUE, exceptions are caught there.
        identValue = readIdentValue(identMcdValues, 0);
        if (identValue == null) {
            logger.debug("Error getting String value of IDENT-VALUE with index 0.");
            return false;
        }

        // Put String representation of IDENT-VALUE into the Map.
        // This will be used to make the IDENT-VALUES accessible to the job.
        identValues.put(pDbFlashIdent, identValue);

        logger.trace("Leaving readIdentValues(...).");

        return true;
    }

    /**
     * Reads the IDENT-VALUE at the given index of the given MCDValues object.
     *
     * @param  pMcdValues  The MCDValues object containing the IDENT-VALUE object.
     * @param  pIndex      The index of the IDENT-VALUE within the MCDValues object.
     *
     * @return  The read IDENT-VALUE as a String.
     *          null, if the value could not be read successfully.
     *
     */
    private String readIdentValue(MCDValues pMcdValues, long pIndex) {
        MCDValue identMcdValue = null;
        String identValue = null;

        logger.trace("Entering readIdentValue(...).");

        // Getting the single IDENT-VALUE from the list of IDENT-VALUES.
        try {
            identMcdValue = pMcdValues.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error getting IDENT-VALUE with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        if (identMcdValue == null) {
            logger.error("MCDValues.getItemByIndex() returned null!");
            return null;
        }

        // Read IDENT-VALUE into string.
        try {
            identValue = identMcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.debug("Error getting String value of IDENT-VALUE with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // Log an error, if value could not be read.
        if (identValue == null) {
            logger.error("MCDValue.getValueAsString() returned null!");
        }

        logger.trace("Leaving readIdentValue(...).");

        return identValue;
    }

    /**
     * Creates the protocol parameter set, determines the firmware of the VCI module
     * and saves the initial number of error repetitions.
     *
     * @throws MCDException If an error has occurred.
     */
    private void prepareProtocolParameterSet() throws MCDException {
        // Default values.
        MCDRequestParameter reqParam = null;
        MCDValue paramValue = null;
        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        // Create Protocol Parameter Set
        protocolParameterSet = (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(0x4A9);

        // The values are fetched from the interface first, so the PARAM values read below reflect
        // the interface's current settings.
        protocolParameterSet.fetchValuesFromInterface();

        // Determine the firmware of the VCI module.
        try {
            // If getting the PARAM below works, the protocol parameter set has ISO 22900-2 COMPARAMs.
            reqParam = protocolParameterSet.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;

            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = reqParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // Only the exact string "Enabled" counts as automatic timing modification. Any other
            // value leads to the warnings.
            if (modifyTiming.equals("Enabled")) {
                logger.info("The PDU-API firmware will modify the session timings automatically.");
            } else {
                logger.warn("The PDU-API firmware will NOT modify the session timings automatically.");
                logger.warn("They will be modified by the job.");
            }
        } catch (MCDException mcde) {
            isPduApiUsed = false;

            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
        }

        logger.debug("Saving initial COMPARAM values.");
        // Save number of error repetitions.
        if (isPduApiUsed) {
            savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet,
                    "CP_RepeatReqCountApp");
        } else {
            savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet,
                    "NumberOfErrorRepetitions");
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");
    }

    /**
     * Starts communication by creating MCDStartCommunication and returning this object.
     *
     * @param  pLogicalLink  The MCDLogicalLink object for communication.
     *
     * @return  The MCDStartCommunication object.
     *
     * @throws MCDException If an error has occurred.
     */
    private MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // Nothing is executed here; the primitive is only created and returned.
        MCDStartCommunication startCommunicationTmp = null;

        logger.trace("Entering startCommunication(...).");

        // Create startCommunication object.
        // This may throw an MCDException.
        startCommunicationTmp = (MCDStartCommunication)pLogicalLink.createDiagComPrimitiveByType(0x4B1);

        logger.trace("Leaving startCommunication(...).");

        return startCommunicationTmp;
    }

    /**
     * Stops communication by creating MCDStopCommunication and returning this object.
     *
     * @param  pLogicalLink  The MCDLogicalLink object for communication.
     *
     * @return  The MCDStopCommunication object.
     *
     * @throws MCDException If an error has occurred.
     */
    private MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // Nothing is executed here; the primitive is only created and returned.
        MCDStopCommunication stopCommunicationTmp = null;

        logger.trace("Entering stopCommunication(...).");

        // Create stopCommunication object.
        // This may throw an MCDException.
        stopCommunicationTmp = (MCDStopCommunication)pLogicalLink.createDiagComPrimitiveByType(0x4B2);

        logger.trace("Leaving stopCommunication(...).");

        return stopCommunicationTmp;
    }

    /**
     * Creates a new MCDDataPrimitive object from a SHORT-NAME string.
     *
     * @param  pLogicalLink                The MCDLogicalLink object, which is used to create the MCDDataPrimitive.
     * @param  pDbDataPrimitiveShortName   The SHORT-NAME of the service (DIAG-COMM). Do not use the LONG-NAME, which
     *                                     is optional in ODX.
     *
     * @return  A data primitive created by its SHORT-NAME.
     *          null, if the data primitive cannot be created for some reason.
     */
    private MCDDataPrimitive createDataPrimitiveByShortName(MCDLogicalLink pLogicalLink, String pDbDataPrimitiveShortName) {
        // Default return value.
        MCDDataPrimitive dataPrimitive = null;

        // Create the data primitive by its SHORT-NAME.
        // LONG-NAME IS OPTIONAL AND CANNOT BE USED HERE!
        try {
            // An MCDException is logged and swallowed, so the caller must check for null.
            dataPrimitive = (MCDDataPrimitive)pLogicalLink.createDiagComPrimitiveByName(pDbDataPrimitiveShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating data primitive from database object.");
            logger.logThrowable(mcde);
        }

        return dataPrimitive;
    }

    /**
     * Creates a service from a SHORT-NAME of the service.
     *
     * @param  pLogicalLink        The MCDLogicalLink object, which is used to create the service.
     * @param  pServiceShortName   The SHORT-NAME of the service (DIAG-COMM). Do not use the LONG-NAME, which is
     *                             optional in ODX.
     *
     * @return  A service created by its SHORT-NAME. null, if the service cannot be created for some reason.
     */
    private MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) {
        // Default return value.
        MCDService service = null;

        // Create the service by its SHORT-NAME.
        // LONG-NAME IS OPTIONAL AND CANNOT BE USED HERE!
        try {
            // An MCDException is logged and swallowed, so the caller must check for null.
            service = (MCDService)pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
            logger.logThrowable(mcde);
        }

        return service;
    }

	/**
	 * This method sets the value of a named request parameter of a diag. communication primitive.
	 * 
	 * @param	pDiagComPrimitive		Diagnostic communication primitive.
	 * @param	pRequestParameterName	Name of the request parameter.
	 * @param	pValue					Value to be set.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		// pValue must be non-null, because each setter's error branch calls getClass() on it.
		logger.trace("Entering setRequestParameter(...).");

		// The lookup also searches nested parameter levels. It returns null if no level holds the
		// name, so the name must exist somewhere in the request.
		MCDRequestParameter requestParameter	= getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		MCDValue mcdValue						= requestParameter.createValue();

		// the setter is chosen by the numeric MCDDataType of the value
		switch(mcdValue.getDataType())
		{
		case 19:	// eA_BOOLEAN
			setValueBoolean(mcdValue, pValue);
			break;

		case 2:		// eA_BITFIELD
			setValueBitField(mcdValue, pValue);
			break;

		case 3:		// eA_BYTEFIELD
			setValueByteField(mcdValue, pValue);
			break;

		case 9:		// eA_INT8
			setValueInt8(mcdValue, pValue);
			break;

		case 6:		// eA_INT16
			setValueInt16(mcdValue, pValue);
			break;

		case 7:		// eA_INT32
			setValueInt32(mcdValue, pValue);
			break;

		case 8:		// eA_INT64
			setValueInt64(mcdValue, pValue);
			break;

		case 13:	// eA_UINT8
			setValueUint8(mcdValue, pValue);
			break;

		case 10:	// eA_UINT16
			setValueUint16(mcdValue, pValue);
			break;

		case 11:	// eA_UINT32
			setValueUint32(mcdValue, pValue);
			break;

		case 12:	// eA_UINT64
			setValueUint64(mcdValue, pValue);
			break;

		case 4:		// eA_FLOAT32
			setValueFloat32(mcdValue, pValue);
			break;

		case 5:		// eA_FLOAT64
			setValueFloat64(mcdValue, pValue);
			break;

		case 1:		// string types
		case 14:
			setValueString(mcdValue, pValue);
			break;

		// complex types that cannot be assigned directly
		case 15:
		case 16:
		case 17:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 255:
			// Complex types are rejected before any setter runs. The message shows the decoded
			// type name rather than the raw number.
			throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(mcdValue.getDataType()) + "\" is not directly assignable!");

		default:
			// An unlisted code is shown in upper-case hex, e.g. 30 gives "0x1E".
			throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(mcdValue.getDataType()).toUpperCase());
		}

		// This is reached only when a setter returned normally, so a rejected type or value is
		// never written back through this method.
		requestParameter.setValue(mcdValue);

		logger.trace("Leaving setRequestParameter(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BITFIELD".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueBitField(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueBitField(...).");

		// Only byte[] or String is accepted; text is parsed by setValueAsString.
		if		(pValue instanceof byte[])
			pMcdValue.setBitfield((byte[])pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BITFIELD assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueBitField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BOOLEAN".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueBoolean(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueBoolean(...).");

		if		(pValue instanceof Boolean)
			pMcdValue.setBoolean((Boolean)pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BOOLEAN assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueBoolean(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "eA_BYTEFIELD".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueByteField(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueByteField(...).");

		if		(pValue instanceof byte[])
			pMcdValue.setBytefield((byte[])pValue);
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_BYTEFIELD assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueByteField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "Float32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueFloat32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueFloat32(...).");

		// Conversions to float may round. Long 16777217 becomes 16777216.0, and a Double beyond
		// the float range becomes Infinity.
		if		(pValue instanceof Float)
			pMcdValue.setFloat32(((Float)pValue));
		else if (pValue instanceof Double)
			pMcdValue.setFloat32(((Double)pValue).floatValue());
		else if	(pValue instanceof Long)
			pMcdValue.setFloat32(((Long)pValue).floatValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setFloat32(((Integer)pValue).floatValue());
		else if	(pValue instanceof Short)
			pMcdValue.setFloat32(((Short)pValue).floatValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setFloat32(((Byte)pValue).floatValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueFloat32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "Float64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueFloat64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueFloat64(...).");

		// Long values above 2^53 lose precision, e.g. 9007199254740993 becomes 9007199254740992.0.
		if		(pValue instanceof Double)
			pMcdValue.setFloat64(((Double)pValue));
		else if (pValue instanceof Float)
			pMcdValue.setFloat64(((Float)pValue).doubleValue());
		else if	(pValue instanceof Long)
			pMcdValue.setFloat64(((Long)pValue).doubleValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setFloat64(((Integer)pValue).doubleValue());
		else if	(pValue instanceof Short)
			pMcdValue.setFloat64(((Short)pValue).doubleValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setFloat64(((Byte)pValue).doubleValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueFloat64(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT16".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt16(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt16(...).");

		// Wider integers keep only their low 16 bits, e.g. Integer 70000 gives 4464. Float and
		// Double are truncated toward zero first, e.g. -3.9 gives -3.
		if		(pValue instanceof Short)
			pMcdValue.setInt16((Short)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setInt16(((Byte)pValue).shortValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setInt16(((Integer)pValue).shortValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt16(((Long)pValue).shortValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt16(((Float)pValue).shortValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt16(((Double)pValue).shortValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT16 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt16(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt32(...).");

		// Long keeps only its low 32 bits, e.g. 4294967297 gives 1. Float and Double instead clamp
		// to the int range, e.g. 3.0E9 gives 2147483647, and NaN gives 0.
		if		(pValue instanceof Integer)
			pMcdValue.setInt32((Integer)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setInt32(((Byte)pValue).intValue());
		else if	(pValue instanceof Short)
			pMcdValue.setInt32(((Short)pValue).intValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt32(((Long)pValue).intValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt32(((Float)pValue).intValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt32(((Double)pValue).intValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueByteField(...).");

		// Float and Double are truncated toward zero and clamp to the long range, e.g. 1.0E19
		// gives 9223372036854775807.
		if		(pValue instanceof Long)
			pMcdValue.setInt64((Long)pValue);
		else if (pValue instanceof Integer)
			pMcdValue.setInt64(((Integer)pValue).longValue());
		else if	(pValue instanceof Short)
			pMcdValue.setInt64(((Short)pValue).longValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setInt64(((Byte)pValue).longValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt64(((Float)pValue).longValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt64(((Double)pValue).longValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueByteField(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "INT8".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueInt8(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueInt8(...).");

		// Wider integers keep only their low 8 bits, e.g. Integer 200 gives -56. Float and Double
		// pass through int first, so 300.7 gives 44.
		if		(pValue instanceof Byte)
			pMcdValue.setInt8((Byte)pValue);
		else if (pValue instanceof Short)
			pMcdValue.setInt8(((Short)pValue).byteValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setInt8(((Integer)pValue).byteValue());
		else if	(pValue instanceof Long)
			pMcdValue.setInt8(((Long)pValue).byteValue());
		else if	(pValue instanceof Float)
			pMcdValue.setInt8(((Float)pValue).byteValue());
		else if	(pValue instanceof Double)
			pMcdValue.setInt8(((Double)pValue).byteValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_INT8 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueInt8(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT16".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint16(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint16(...).");

		// The unsigned 16-bit value is carried in an int with no masking here. Short -1 stays -1,
		// not 65535, and Long 70000 stays 70000. Range handling is left to setUint16.
		if		(pValue instanceof Integer)
			pMcdValue.setUint16((Integer)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setUint16(((Byte)pValue).intValue());
		else if	(pValue instanceof Short)
			pMcdValue.setUint16(((Short)pValue).intValue());
		else if	(pValue instanceof Long)
			pMcdValue.setUint16(((Long)pValue).intValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint16(((Float)pValue).intValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint16(((Double)pValue).intValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT16 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint16(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT32".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint32(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint32(...).");

		// The unsigned 32-bit value is carried in a long, and narrower types are sign-extended, so
		// Integer -1 gives -1L, not 4294967295.
		if		(pValue instanceof Long)
			pMcdValue.setUint32((Long)pValue);
		else if (pValue instanceof Integer)
			pMcdValue.setUint32(((Integer)pValue).longValue());
		else if	(pValue instanceof Short)
			pMcdValue.setUint32(((Short)pValue).longValue());
		else if	(pValue instanceof Byte)
			pMcdValue.setUint32(((Byte)pValue).longValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint32(((Float)pValue).longValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint32(((Double)pValue).longValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT32 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint32(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT64".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint64(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint64(...).");

		// Negative Long, Integer, Short or Byte values stay negative in the BigInteger, e.g. -1
		// does not become 2^64-1. Float and Double go through their decimal string, so the
		// fraction is dropped (12.7 gives 12) and exponent forms parse (1.0E10 gives 10000000000).
		// NaN or Infinity make the BigDecimal constructor throw NumberFormatException, which is an
		// IllegalArgumentException.
		if		(pValue instanceof BigInteger)
			pMcdValue.setUint64((BigInteger)pValue);
		else if	(pValue instanceof Long)
			pMcdValue.setUint64(BigInteger.valueOf((Long)pValue));
		else if (pValue instanceof Integer)
			pMcdValue.setUint64(BigInteger.valueOf(((Integer)pValue).longValue()));
		else if	(pValue instanceof Short)
			pMcdValue.setUint64(BigInteger.valueOf(((Short)pValue).longValue()));
		else if	(pValue instanceof Byte)
			pMcdValue.setUint64(BigInteger.valueOf(((Byte)pValue).longValue()));
		else if	(pValue instanceof Float)
			pMcdValue.setUint64(new BigDecimal(((Float)pValue).toString()).toBigInteger());
		else if	(pValue instanceof Double)
			pMcdValue.setUint64(new BigDecimal(((Double)pValue).toString()).toBigInteger());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT64 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint64(...).");
	}

	/**
	 * This method sets an MCDValue with a value of MCDDataType "UINT8".
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueUint8(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueUint8(...).");

		// The unsigned 8-bit value is carried in a short. Byte -1 gives -1, not 255, and Integer
		// 300 stays 300, since shortValue keeps the low 16 bits.
		if		(pValue instanceof Short)
			pMcdValue.setUint8((Short)pValue);
		else if (pValue instanceof Byte)
			pMcdValue.setUint8(((Byte)pValue).shortValue());
		else if	(pValue instanceof Integer)
			pMcdValue.setUint8(((Integer)pValue).shortValue());
		else if	(pValue instanceof Long)
			pMcdValue.setUint8(((Long)pValue).shortValue());
		else if	(pValue instanceof Float)
			pMcdValue.setUint8(((Float)pValue).shortValue());
		else if	(pValue instanceof Double)
			pMcdValue.setUint8(((Double)pValue).shortValue());
		else if	(pValue instanceof String)
			pMcdValue.setValueAsString((String)pValue);
		else
			throw new IllegalArgumentException("Invalid object type for eA_UINT8 assignment: " + pValue.getClass().getName());

		logger.trace("Leaving setValueUint8(...).");
	}

	/**
	 * This method sets an MCDValue with a value of a string MCDDataType.
	 * 
	 * @param	pMcdValue	MCDValue to be set with the data given.
	 * @param	pValue		Data to be set according to the data type of the request parameter.
	 * 
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void setValueString(MCDValue pMcdValue, Object pValue)
	throws IllegalArgumentException, MCDException
	{
		logger.trace("Entering setValueString(...).");

		// Both string data type codes route here, and only a String is accepted. No numeric type
		// is converted.
		if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String)pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_UNICODE2STRING assignment: " + pValue.getClass().getName());
		}

		logger.trace("Leaving setValueString(...).");
	}

	/**
	 * This method returns the MCDRequestParameter with the passed SHORT-NAME.
	 * 
	 * @param	pRequestParameters			A collection of MCDRequestParameter objects.
	 * @param	pRequestParameterName		SHORT-NAME of the wanted MCDRequestParameter.
	 * 
	 * @return	the request parameter, or null if it was not found.
	 * 
	 * @throws	MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
	throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter;
		MCDRequestParameter currentRequestParameter;
		MCDRequestParameters requestSubParameters;
		long numberOfRequestParameters;

		requestParameter			= null;
		currentRequestParameter		= null;
		requestSubParameters		= null;
		numberOfRequestParameters	= 0;

		try
		{
			// The direct lookup on this level is tried first. An error with either of the two
			// codes below switches to searching nested levels.
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		}
		catch (MCDException mcde)
		{
			// parameter not found on this level: search the sub parameters of parameters of type 17
			if (mcde.getError().getCode() == 49184 || mcde.getError().getCode() == 49177)
			{
				// The search is depth first in index order and stops at the first match. Each
				// nested call repeats the same fallback, so any nesting depth is covered. An empty
				// collection yields null. Exceptions thrown during this search are not caught
				// here.
				numberOfRequestParameters = pRequestParameters.getCount();

				for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++)
				{
					currentRequestParameter = pRequestParameters.getItemByIndex(i);

					if(currentRequestParameter.getType() == 17)
					{
						requestSubParameters	= currentRequestParameter.getParameters();
						requestParameter		= getRequestParameter(requestSubParameters, pRequestParameterName);
					}
				}
			}
			else
			{
				// Any other error code is logged and swallowed, and null is returned instead of
				// rethrowing.
				logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}

	/**
	 * This method returns the MCDRequestParameter with the passed SHORT-NAME from a diag communication primitive.
	 * 
	 * @param	pDiagComPrimitive		Diag. communication primitive of the request parameter to be returned.
	 * @param	pRequestParameterName	SHORT-NAME of the parameter to be returned.
	 * 
	 * @return	the request parameter, or null if it was not found.
	 * 
	 * @throws	MCDException
	 */
	private MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
	throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");

		// Only the request side of the primitive is searched, with the same nested fallback.
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}
   
   
   /**
    * Executes the given protocol parameter set and logs its state, its
    * result and any errors.
    * 
    * @param pProtocolParameterSet
    *           the protocol parameter set to operate on
    */
   private void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet)
   {
      MCDResult result = null;
      int diagComprimitiveState = 0;
      
      // Get errors of result
      MCDErrors errors = null;
      long numberOfErrors = 0;
      MCDError error = null;
      
      logger.trace("Entering updateProtocolParameters(...).");

      // Every failure in this method is only logged and ends it early. The method returns nothing,
      // so the caller cannot see whether the update worked.
      try {
         result = pProtocolParameterSet.executeSync();
      }
      catch (MCDException mcde) {
         // Error executing protocol parameter set
         logger.error("Error executing MCDProtocolParameterSet.");
         logger.logThrowable(mcde);
         
         return;
      }
            
      try {
         // Errors of the set are logged before the result is examined, so they appear even when a
         // later step returns early.
         errors = pProtocolParameterSet.getErrors();   

         if (errors == null){
            logger.debug("MCDProtocolParameterSet.getErrors() returned null!");
         }
         else{                   
            try {
               numberOfErrors = errors.getCount();
               
               logger.debug("Protocol parameter set has " + numberOfErrors + " errors.");
               
               for (int i=0;i<numberOfErrors;i++){
                  try {

                     error = errors.getItemByIndex(i);

                     // Log error with error details
                     logger.logMcdError(error);
                  }
                  catch (MCDException mcde) {
                     // Error determining number of errors of protocol parameter sets
                     logger.error("Error determining number of errors of protocol parameter set.");
                     logger.logThrowable(mcde);

                     // One unreadable error entry stops the method. The remaining entries, the
                     // state and the result are not logged.
                     return;
                  }
               }
               
            }
            catch (MCDException mcde) {
               // Error determining number of errors of protocol parameter sets
               logger.error("Error determining number of errors of protocol parameter set.");
               logger.logThrowable(mcde);

               return;
            }
         }
      }
      catch (MCDException mcde) {
         // Error determining errors of protocol parameter set
         logger.error("Error determining errors of protocol parameter set.");
         logger.logThrowable(mcde);

         return;
      }
      
      try {
         // The state is logged whether or not a result came back.
         diagComprimitiveState = pProtocolParameterSet.getState();
      }
      catch (MCDException mcde) {
         // Error determining comprimitive state of protocol parameter set
         logger.error("Error determining comprimitive state of protocol parameter set.");
         logger.logThrowable(mcde);
         
         return;
      }
      logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));
      
      // Check for result
      if (result != null){
         boolean resultHasError = true;
         
         try {            
            // Check if result has an error
            resultHasError = result.hasError();
         }
         catch (MCDException mcde) {
            // Error determining if result has an error
            logger.error("Error determining if result has an error.");
            logger.logThrowable(mcde);

            return;
         }

         if (resultHasError){
            // Reset
            error = null;

            logger.debug("Error updating protocol parameters: Result has error.");

            try {
               // Get error from result
               error = result.getError();
            } catch (Exception e) {
               logger.error("Error getting error from result.");
               logger.logThrowable(e);

               return;
            }

            // Log error with error details
            logger.logMcdError(error);
         }
         else{         
            // Default
            int executionState = -1;
            
            try {
               // Get execution state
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
      else{
         // Reset
         errors = null;
         numberOfErrors = 0;
         error = null;
         
         // With no result, the set's errors are read and logged again. When the first read
         // returned a non-null list, the same errors show up a second time.
         logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug." );
         
         try {                  
            // Get errors and number of errors for catching
            errors = pProtocolParameterSet.getErrors();
         } 
         catch (MCDException mcde) {
            // Error getting errors from protocol parameter set
            logger.error("Error getting errors from MCDProtocolParameterSet.");
            logger.logThrowable(mcde);

            return;
         }

         try {
            numberOfErrors = errors.getCount();               
         }
         catch (MCDException mcde) {
            // Error determining number of errors of protocol parameter set
            logger.error("Error determining number of errors of MCDProtocolParameterSet.");
            logger.logThrowable(mcde);

            return;
         }

         // A long index is used here, so counts beyond the int range are also walked.
         for (long i=0;i<numberOfErrors;i++){
            try {

               error =  errors.getItemByIndex(i);

               // Log error with error details
               logger.logMcdError(error);
            }
            catch (MCDException mcde) {
               // Error getting error with index 'i'
               logger.error("Error getting error with index " + i + " from MCDProtocolParameterSet.");
               logger.logThrowable(mcde);

               return;
            }
         }
      } 
      
      logger.trace("Leaving updateProtocolParameters(...).");
   }
   
   /**
    * Only writes the value into protocolParameterSet. It is sent when updateProtocolParameters
    * executes that set. The parameter name differs between the PDU API and the PDX API.
    */
   private void setRepeatRequestCounter(long pNumberOfRepetitions)
   {
      logger.trace("Entering setRepeatRequestCounter(...).");
      
      if (isPduApiUsed){
         // PDU API
         setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);         
      }
      else{         
         // PDX API
         setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
      
      logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);
      
      logger.trace("Leaving setRepeatRequestCounter(...).");
   }
   
   /**
    * Runs the primitive at least once, even when pMaxNumberOfRepetitions is zero or negative. For
    * example, 3 allows up to three executions. The loop stops at the first NO_ERROR status, at the
    * first exception from executeSync, getErrors or getState, or when handleResult reports
    * WRONG_UBATT_DETECTED.
    */
   private AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive)
   {
      AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
      
      MCDResult result = null;
      
      int diagComPrimitiveType = -1;      
      String diagComPrimitiveName = null;
      
      MCDValue requestPdu = null;
      byte[] requestPduAsBytefield = null;
      String requestPduAsString = null;
      
      int diagComPrimitiveState = -1;
      
      MCDErrors errors = null;
      
      logger.trace("Entering executeDiagComPrimitiveSync(...).");

      try {
         diagComPrimitiveType = pDiagComPrimitive.getObjectType();
      } 
      catch (MCDException mcde) {
         logger.debug("Error determining type of diagComPrimitive.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }      
      logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
      
      try {
         diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
      } 
      catch (MCDException mcde) {
         logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
         logger.logThrowable(mcde);

         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }      
      logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);
                   
      // Only these object types carry a request PDU to log
      if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)){
         try {
            // Get request PDU from diagComPrimitive
            requestPdu = pDiagComPrimitive.getRequest().getPDU();
            requestPduAsBytefield = requestPdu.getBytefield();
                        
            if (requestPduAsBytefield.length > 0){
               // In a UDS request the first PDU byte is the service identifier. An empty PDU
               // leaves the previous identifier in place.
               currentRequestServiceIdentifier = requestPduAsBytefield[0];
            }
            
            // The PDU is converted to a string only when the logger level compares at or above
            // DEBUG, so normal runs skip the conversion.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0){
               // Only call logging if this is required
               requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
               
               // Long PDU strings are capped for the log. For example, a 300-character string is
               // cut to its first 256 characters plus the marker text.
               if (requestPduAsString.length() > 256){
                  requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)"; 
               }
               
               logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
            }
         } 
         catch (MCDException mcde) {
            logger.debug("Error getting request PDU of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
      }
                  
      int repetitions = pMaxNumberOfRepetitions;
      
      do{
         // Reset on every pass so that a status from an earlier attempt cannot keep the loop
         // running.
         currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
         
         logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");

         try {
            // The counter is decremented before executing, so the first attempt counts. With 3,
            // repetitions is 0 after the third call and the loop condition ends it.
            repetitions--;            
            result = pDiagComPrimitive.executeSync();
         } 
         catch (MCDException mcde) {
            logger.debug("Error executing diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }      
         
         logger.debug("Getting errors.");
         
         try {
            // Get errors of diagcom primitive for catching
            errors = pDiagComPrimitive.getErrors();
         } 
         catch (MCDException mcde) {
            logger.debug("Error getting errors of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }
         
         logger.debug("Handling errors.");
         if (errors == null){
            logger.error("MCDDiagComPrimitive.getErrors() returned null.");
         }
         else{
            // Handle errors of diagcom primitive
            currentJobStatus = handleErrors(errors);
         }
         
         // Handle status and check if executing should be repeated
         if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR){
            // Point of interest for debugging!
            ;
         }
         
         logger.debug("Determining state of diagComPrimitive.");
         
         try {
            // Get state of diag com primitive and react to it.
            diagComPrimitiveState = pDiagComPrimitive.getState();
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining state of diagComPrimitive.");
            logger.logThrowable(mcde);
            
            currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            
            break;
         }
         
         logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));
         
         switch(diagComPrimitiveState){
            case 25090:
               try {
                  pDiagComPrimitive.cancel();
               } catch (MCDException mcde) {
                  logger.debug("Error cancelling diagComPrimitive.");
                  logger.logThrowable(mcde);
                  
                  currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                  
                  // This break only leaves the switch, not the do-while. The EXCEPTION_CAUGHT
                  // status therefore still allows another attempt while repetitions remain, unlike
                  // the exceptions above, which leave the loop.
                  break;
               }      
               
               // ERROR is not NO_ERROR, so the primitive is executed again if repetitions remain.
               currentJobStatus = AbstractJob.JobStatus.ERROR;
               
               break;
            case 25089:
               // Only in this state, and only when handleErrors reported NO_ERROR, is the result
               // evaluated. Errors from handleErrors keep their status and may trigger a repeat.
               if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR){
                  
                  // For types 1201 and 1202 the result is not evaluated. The status stays
                  // NO_ERROR, so the loop ends.
                  if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)){
                     // Check and process the result 
                     currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);

                     logger.debug("job status after handleResult(): " + currentJobStatus);

                     if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED){
                        // Cancel repetitions
                        logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
                        
                        // Zeroing the counter ends the loop even though the status is not
                        // NO_ERROR. This is the only status that stops repetition early.
                        repetitions = 0;
                     }
                  }
               }
               
               break;
            default:
               // An unknown state keeps the status from handleErrors, so it alone does not cause a
               // repeat.
               logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
               
               break;
         }
      }while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));
      
      logger.debug("Releasing result.");
      
      try{ 
         // Only the result of the last executeSync call is released, after all attempts are done.
         job.releaseResult(result);
      }catch(MCDException mcde){
         logger.debug("Error releasing result.");
         logger.logThrowable(mcde);
         
         // A failed release still lets the primitive be removed below. The method then returns
         // EXCEPTION_CAUGHT instead of the loop's status.
         currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
            
      if (pRemoveDiagComPrimitive){
         try {
            pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
         } 
         catch (MCDException mcde) {
            logger.debug("Error removing diagComPrimitive form logical link.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
      }
            
      logger.trace("Leaving executeDiagComPrimitiveSync(...).");
      
      return currentJobStatus;
   }

   /**
    * Request parameters are read before the error check because handleResponses needs them. With a
    * result error, responses are skipped unless the error is one of the vendor-specific
    * interpretation errors. An error that matches none of the known code pairs is only logged, and
    * the method returns NO_ERROR.
    */
   private AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult)
   {
      AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
      
      MCDRequest request = null;
      MCDRequestParameters requestParameters = null;
      boolean resultHasError = false;      
      boolean handleResponses = true;
      
      logger.trace("Entering handleResult(...).");
      
      try {
         // Get request from diagComPrimitive
         request = pDiagComPrimitive.getRequest();
         
      } 
      catch (MCDException mcde) {
         logger.debug("Error getting request from diagComPrimitive.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      
      try {
         // Get request parameters from request
         requestParameters = request.getRequestParameters();
      } 
      catch (MCDException mcde) {
         logger.debug("Error getting request parameters from request.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
    
      try {
         // Check if result has an error
         resultHasError = pResult.hasError();
      }
      catch (MCDException mcde) {
         // Error determining if result has an error
         logger.debug("Error determining if result has an error.");
         logger.logThrowable(mcde);

         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      if (resultHasError){
         // Reset to default
         handleResponses = false;         
         
         // Reset
         MCDError error = null;

         logger.debug("Result has error.");

         try {
            // Get error from result
            error = pResult.getError();
         } catch (Exception e) {
            logger.debug("Error getting error from result.");
            logger.logThrowable(e);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }

         // Check error codes
         
         if ((error.getCode() == 53327) && (error.getVendorCode() == 0x14)){
            // Point of interest e.g. for debugging!
            logger.warn("CAN communication disturbed - probably error frames on bus!");
            
            // Log error with error details
            logger.logMcdError(error);

            // Like every status other than NO_ERROR and WRONG_UBATT_DETECTED, this lets the caller
            // repeat the primitive while repetitions remain.
            currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
         }
         else if ((error.getCode() == 53327) && ((error.getVendorCode() == 0x11) || (error.getVendorCode() == 0x19) || (error.getVendorCode() == 0x1A) || (error.getVendorCode() == 0x2A) || (error.getVendorCode() == 0x2F))){
            // Point of interest e.g. for debugging!
            logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // The caller reacts to this status by cancelling all further repetitions.
            currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
         }
         else if ((error.getCode() == 53327) && (error.getVendorCode() == 0x1B)){
            // Point of interest e.g. for debugging!
            logger.warn("EDIC interface deadlock error detected - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // ERROR still allows the caller to repeat while repetitions remain, despite the log
            // text.
            currentJobStatus = AbstractJob.JobStatus.ERROR;
         }
         else if (((error.getCode() == 53327) && (error.getVendorCode() == 0x10)) || 
                  ((error.getCode() == 53315) && (error.getVendorCode() == 0x10))    
                 ){
            // Point of interest e.g. for debugging!
            logger.warn("Command refused by EDIC interface - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            currentJobStatus = AbstractJob.JobStatus.ERROR;
         }
         else if ((error.getCode() == 58644) || 
                  (    
                     ((error.getCode() == 53327) &&
                        (
                           (isPduApiUsed && (error.getVendorCode() == 262)) ||
                           (!isPduApiUsed && (error.getVendorCode() == 13))
                        )
                     )
                  )                
                 ){
            // Point of interest e.g. for debugging!
            logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
            
            // Log error with error details
            logger.logMcdError(error);
            
            // Code 58644 leads here with any vendor code.
            currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
         }
         else if (((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) && (error.getCode() == 49192)) || 
                  ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) && (error.getCode() == 58649)) ||
                  ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) && (error.getCode() == 53315) && (error.getVendorCode() == 0x305A))
                  ){
            // Which error code counts as an interpretation error depends on the D-server vendor
            // reported by VendorSpecific. The status is then left to handleResponses.
            logger.warn("Interpretation errors occurred anywhere in the result... continuing result evaluation anyway.");

            // Log error with error details
            logger.logMcdError(error);
            
            handleResponses = true;
         }
         else{
            // Log error with error details
            logger.logMcdError(error);
         }
         
         // Restart communication if PDX API is used
         if (!isPduApiUsed){
            logger.debug("Restarting communication after timeout.");
                     
            executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
            executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
         }         
      }

      if (handleResponses){
         // Default
         String serviceShortName = null;
         int resultType = -1;
         MCDResponses responses = null;
         
         try {
            // Get service SHORT-NAME from result
            serviceShortName = pResult.getServiceShortName();            
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining service SHORT-NAME of result.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
         logger.debug("Result for service: " + serviceShortName);
                  
         try {
            resultType = pResult.getType();            
         } 
         catch (MCDException mcde) {
            logger.debug("Error determining type of result.");
            logger.logThrowable(mcde);

            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }      
         logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
         
         // Responses are not evaluated for request results
         if ((resultType == 1793)){
            // A request result yields NO_ERROR here even if an interpretation error was logged
            // above.
            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");            
         }
         else{
            try{
               // Get responses from the result
               responses = pResult.getResponses();                            
            } 
            catch (MCDException mcde) {
               logger.debug("Error getting responses from result.");
               logger.logThrowable(mcde);

               return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }            

            // Only when responses are evaluated does their status replace the one set above.
            currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType, serviceShortName, requestParameters, responses);      

            logger.debug("job status after handleResponses(): " + currentJobStatus);
         }
      }
      
      logger.trace("Leaving handleResult(...).");
      
      return currentJobStatus;
   }

   /**
    * Returns NO_RESPONSE_FROM_TARGET_LOCATION when there are no responses, or when none come from
    * the LOGICAL-LINK or base-variant location. If several responses come from those locations,
    * the status of the last one wins.
    */
   private AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses)
   {
      AbstractJob.JobStatus currentJobStatus = null; 
      
      long responseCount = 0l;
      
      MCDResponse response = null;
      
      AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;
            
      logger.trace("Entering handleResponses(...).");
      
      try {
         // Get number of responses
         responseCount = pResponses.getCount();          
      }
      catch (MCDException mcde) {
         logger.debug("Error determining number of responses.");
         logger.logThrowable(mcde);
         
         return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      logger.debug("Number of responses: " + responseCount);

      // Default is 'no response from target location'
      currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
      
      for (long i=0;i<responseCount;i++){
         try {
            // Get response at current index
            response = pResponses.getItemByIndex(i);                        
         }
         catch (MCDException mcde) {
            logger.debug("Error getting response with index " + i + ".");
            logger.logThrowable(mcde);

            // A failure on any index discards the statuses gathered so far.
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
         }

         // Update status whilst evaluating responses of functional
         // communication.
         currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
         
         // responseLocationAccessKey is read after handleResponse returns for this response.
         // Responses from other locations are still handled, but they do not affect the returned
         // status.
         if (responseLocationAccessKey.equals(dbLocationAccessKey) || (responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant))) {
            // Only set status if the current response is from the target defined
            // in LOGICAL-LINK!
            currentJobStatus = currentStatus;
         }
         else{
            logger.debug("dbLocation of response    : " + responseLocationAccessKey);
            logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
            logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
         }
      }
      
      logger.trace("Leaving handleResponses(...).");
      
      return currentJobStatus;
   }

	/**
	 * Handle response.
	 */
	private AbstractJob.JobStatus handleResponse(
			MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType,
			String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDAccessKey accessKeyOfLocation = null;
		// -1 matches neither case of the state switch, so an unset state would end as ERROR.
		int responseState = -1;

		logger.trace("Entering handleResponse(...).");

		/* Get access key of the location of this response for the current data primitive */
		try {
			accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining access key of response location.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (accessKeyOfLocation == null) {
			logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		try {
			// Overwritten on every response, so responseLocationAccessKey holds the location of
			// the most recent one only.
			responseLocationAccessKey = accessKeyOfLocation.getString();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting string for access key of response location.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Show location of response in the database */
		logger.debug("DbLocation of response: " +
				responseLocationAccessKey);

		/* Show PDU of response for services */
		switch (pDiagComPrimitiveType) {

		/* Services have PDUs */
		case 1190:
		// Only services yield a response message PDU. For other primitive types nothing is logged.
		case 1198:
			try {
				logger.debug("Response PDU: " +
						vendorSpecific.pduValue2String(
								pResponse.getResponseMessage()));
			}
			catch (MCDException mcde) {
				logger.debug("Error getting response message by getValueAsString().");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			break;

		default:
			// no response message
		}

		/* Get state of response */
		try {
			responseState = pResponse.getState();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		switch (responseState) {

		/* Response is positive */
		case 26625:
			currentJobStatus = handlePositiveResponse(
					pDiagComPrimitive, pDiagComPrimitiveType,
					pServiceShortName,
					pRequestParameters, pResponse);
			break;

		/* Response is negative */
		case 26626:
			currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
			break;

		/* Invalid response state (should never happen) */
		default:
			logger.error("Invalid MCDResponseState: " +
					responseState);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
			break;
		}

		logger.trace("Leaving handleResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveResponse(
			MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType,
			String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveResponse(...).");
		logger.debug("Response is positive.");

		// Any other primitive type falls through and keeps NO_ERROR without storing anything.
		switch (pDiagComPrimitiveType) {

		/* Primitive is a service */
		case 1190:
		case 1198:
			currentJobStatus = handlePositiveServiceResponse((MCDService)
					pDiagComPrimitive, pServiceShortName,
					pRequestParameters, pResponse);
			break;

			/* Primitive is a job */
		case 1192:
		case 1197:
			currentJobStatus = handlePositiveJobResponse(
					(MCDJob) pDiagComPrimitive, pServiceShortName, pResponse);
			break;

			/* Primitive is a job */
		case 1200:
			currentJobStatus = handlePositiveJobResponse(
					(MCDJob) pDiagComPrimitive, pServiceShortName, pResponse);
			break;

		default:
			break;
		}

		logger.trace("Leaving handlePositiveResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle job response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveJobResponse(
			MCDJob pJob, String pJobShortName,
			MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveJobResponse(...).");

		logger.debug("*** UNKNOWN job ***: " + pJobShortName);

		// Every positive job response ends as ERROR, so only service responses can yield stored
		// parameters.
		currentJobStatus = AbstractJob.JobStatus.ERROR;

		logger.trace("Leaving handlePositiveJobResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle service response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveServiceResponse(
			MCDService pService, String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDDbDataPrimitive dbDataPrimitive = null;
		byte[] responseMessage = null;
		MCDResponseParameters responseParameters = null;
		byte responseServiceIdentifier = (byte) 0x00;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		/* Get database object of the service */
		try {
			dbDataPrimitive = (MCDDbDataPrimitive) pService.getDbObject();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting database object of the service with the SHORT-NAME " +
					pServiceShortName + ".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.ERROR;
		}

		// dbDataPrimitive is read only to confirm that the service has a database object.
		if (dbDataPrimitive == null) {
			logger.error("MCDService.getDbObject() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		/*
		 * Only a positive response is accepted ...
		 * Get service id of response message.
		 */
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// An empty response message has no service id byte, so it is rejected before
		// responseMessage[0] is read.
		if (responseMessage.length < 1) {
			logger.error("Error getting response service id from response with length of " +
					responseMessage.length + " bytes.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Check if the response message's service id is positive */
		responseServiceIdentifier = responseMessage[0];
		// A positive UDS response carries the request service id plus 0x40, so bit 0x40 must be
		// set. For example, 0x62 & 0x40 = 0x40 is accepted and 0x22 & 0x40 = 0 is rejected. The
		// trailing & 0xFF only keeps the int comparison on the low byte.
		if (((responseServiceIdentifier & (byte) 0x40) & 0xFF) == 0x00) {
			logger.error("The extracted response service id (0x" +
					Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() +
					") is not a positive response service identifier!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get response parameters */
		try {
			responseParameters = pResponse.getResponseParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Storing response parameters for data primitive: " +
				pServiceShortName);
		// Keyed by service short name, so a second positive response for the same service replaces
		// the first. readResponseParameters must be assigned before any response arrives, because
		// the field starts out null.
		readResponseParameters.put(pServiceShortName,
				responseParameters);

		logger.trace("Leaving handlePositiveServiceResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluate response parameters.
	 */
	private AbstractJob.JobStatus evaluateResponseParameters(
			String pDbDataPrimitiveShortName,
			MCDResponseParameters pResponseParameters) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;

		logger.trace("Entering evaluateResponseParameters(...).");

		/* Get number of response parameters */
		try {
			numberOfResponseParameters = pResponseParameters.getCount();
			logger.debug("Found " + numberOfResponseParameters + " response parameters.");
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Ignore? */
		if (numberOfResponseParameters == 0) {
			logger.error("Ignoring response since it is not covered by a database response.");
		}

		/* Ignore? */
		if (numberOfResponseParameters == 0) {
			logger.error("Ignoring response since it is not covered by a database response.");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Adjust for "for" loop with integer counter */
		if (numberOfResponseParameters > Integer.MAX_VALUE) {
			logger.fatal("Found " + numberOfResponseParameters +
					" response parameters. Only " + Integer.MAX_VALUE +
					" are supported.");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Parse all response parameters and get their value */
		for (int i=0; (i<numberOfResponseParameters) &&
		(currentJobStatus == AbstractJob.JobStatus.NO_ERROR); i++) {

			/* Handle response parameter for this index */
			currentJobStatus = evaluateResponseParameterByIndex(
					pDbDataPrimitiveShortName,
					pResponseParameters,
					i);
		}

		logger.trace("Leaving evaluateResponseParameters(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluate response parameter by index.
	 */
	private AbstractJob.JobStatus evaluateResponseParameterByIndex(
			String pDbDataPrimitiveShortName,
			MCDResponseParameters pResponseParameters, long pIndex) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameter responseParameter = null;
		String responseParameterShortName = null;
		String value = null;
		Map readValuesOfCurrentDataPrimitive = null;

		logger.trace("Entering evaluateResponseParameterByIndex(...).");

		/* Get response parameter for this index */
		try {
			responseParameter = pResponseParameters.getItemByIndex(pIndex);
		}
		catch (MCDException mcde) {
			logger.debug("Error getting response parameter with index " +
					pIndex + ".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.ERROR;
		}

		if (responseParameter == null) {
			logger.error("MCDResponseParameters.getItemByIndex() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Check if the current response parameter is expected! */
		try {
			responseParameterShortName = getExpectedDbResponseParameterShortNameByResponseParameter(
					pDbDataPrimitiveShortName, responseParameter);

			logger.debug("SHORT-NAME of response parameter: " +
					responseParameterShortName);
		}
		catch (MCDException mcde) {
			logger.error("Error determining SHORT-NAME of response parameter with index " +
					pIndex + ".");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Continue only if the current response parameter is expected! */
		if (responseParameterShortName != null) {

			/* Get value as string */
			value = getResponseParameterValue(responseParameter);

			if (value == null) {
				logger.error("Error getting value of response parameter with index " +
						pIndex + ".");
				return AbstractJob.JobStatus.ERROR;
			}

			logger.debug("The response parameter with the SHORT-NAME \"" +
					responseParameterShortName + "\" has the value: \"" + value + "\"");

			// readValues must already hold a HashMap for this data primitive. A missing entry
			// gives null and fails on the put below, and any other Map type fails this cast. A
			// repeated parameter short name overwrites the earlier value.
			readValuesOfCurrentDataPrimitive = (HashMap)readValues.get(pDbDataPrimitiveShortName);

			logger.debug("Storing value " + value + " for response parameter " + responseParameterShortName);

			readValuesOfCurrentDataPrimitive.put(responseParameterShortName, value);

			logger.debug("Map contains " + readValuesOfCurrentDataPrimitive.size() + " values.");

			logger.debug("Map of read values contains " + readValues.size() + " maps.");

		}

		logger.trace("Leaving evaluateResponseParameterByIndex(...).");

		return currentJobStatus;
	}

	/**
	 * Get programming state of logical software blocks, i.e. all DataBlocks whose programming state can be read.
	 * 
	 * @return The current job status.
	 */
	private AbstractJob.JobStatus evaluateProgrammingStateOfLogicalSoftwareBlocks(String pDataPrimitiveShortName) {

		logger.trace("Entering evaluateProgrammingStateOfLogicalSoftwareBlocks(...).");

		/*
		 * Variables
		 */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameters responseParameters = null;
		MCDResponseParameter dataRecord = null;
		MCDResponseParameters wrapperStructure = null;
		long numberOfWrappedParameters = 0;
		MCDResponseParameters wrappedStructure = null;
		long numberOfFingerPrints = 0;
		boolean programmingStateHasError = false;
		MCDError error = null;

		/*
		 * Get response parameters
		 */
		if(!readResponseParameters.containsKey(pDataPrimitiveShortName)) {
			logger.debug("Error determining database object of data primitive.");
			return AbstractJob.JobStatus.ERROR;
		}

		responseParameters = (MCDResponseParameters) readResponseParameters.get(pDataPrimitiveShortName);

		/*
		 * Get "Param_DataRecor" of the data primitive
		 */
		try {
			// "Param_DataRecor" is the parameter short name exactly as the code requests it, and
			// it must match the database.
			dataRecord = responseParameters.getItemByName("Param_DataRecor");
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			wrapperStructure = dataRecord.getParameters();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/*
		 * Get the structure inside "Param_DataRecor" (if there is a wrapper structure).
		 */
		try {
			numberOfWrappedParameters = wrapperStructure.getCount();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Number of wrapped parameters: " + numberOfWrappedParameters);

		// Exactly one parameter of type 17 is unwrapped by one level. Any other count, including
		// zero, or a single non-structure parameter is used as it stands.
		if (numberOfWrappedParameters != 1) {
			/*
			 * Do nothing
			 */
			wrappedStructure =  wrapperStructure;
		}
		else {
			try {
				/* 17: the single parameter is a structure */
				if (wrapperStructure.getItemByIndex(0).getType() == 17) {
					/*
					 * Get wrapped structure if there is a wrapper structure.
					 */
					wrappedStructure = wrapperStructure.getItemByIndex(0).getParameters();
				} else {
					/*
					 * Do nothing
					 */
					wrappedStructure =  wrapperStructure;
				}
			} catch (MCDException mcde) {
				logger.debug("TODO.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		/*
		 * Get all finger prints of the wrapped structure
		 */
		try {
			numberOfFingerPrints = wrappedStructure.getCount();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Got " + numberOfFingerPrints + " fingerprints and programming states.");

		MCDResponseParameter fingerprintAndProgrammingState = null;
		String paramShortName = null;

		// Each entry is one logical software block, with its fingerprint and "Param_ProgrState" as
		// child parameters.
		for (int i=0; i < numberOfFingerPrints; i++) {

			try {
				fingerprintAndProgrammingState = wrappedStructure.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.debug("Error getting fingerprint and programming state for index: " + i);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			/*
			 * Get parameters (fingerprint and programming state) of the current "LogicalSoftwareBlock" and read
			 * the programming state.
			 */

			MCDResponseParameters fingerprintAndProgrammingStateParameters = null;
			try {
				paramShortName = fingerprintAndProgrammingState.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting parameter name of fingerprint and programming state for index: " + i);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				fingerprintAndProgrammingStateParameters = fingerprintAndProgrammingState.getParameters();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting fingerprint and programming state parameters for: " + paramShortName);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			MCDResponseParameter respParam_programmingState = null;
			try {
				respParam_programmingState = fingerprintAndProgrammingStateParameters.getItemByName("Param_ProgrState");
			}
			catch (MCDException mcde) {
				logger.debug("Error getting programming state for: " + paramShortName);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				programmingStateHasError = respParam_programmingState.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if " + paramShortName + "has errors!");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			int dataBlockNumber = getDataBlockNumberFromParamShortName(paramShortName);

			// A programming state with an error is logged and skipped. The loop goes on and the
			// job status stays NO_ERROR.
			if(programmingStateHasError) {
				logger.error("Programming state of " + paramShortName + " has error!");
				try { error = respParam_programmingState.getError(); } catch (MCDException mcde) { logger.logThrowable(mcde); }
				logger.logMcdError(error);
				logger.warn("Assuming programming state of DATABLOCK " + dataBlockNumber + " to be invalid!");
			}
			else {
				String programmingState = null;
				programmingState = getResponseParameterValue(respParam_programmingState);
				if (programmingState != null) {
					logger.debug("Programming state of " + paramShortName + ": " + programmingState);

					// Only the exact string "Correct Result" marks a block valid. Any other state,
					// or a value that cannot be read, leaves the block out of the set.
					if (programmingState.equals("Correct Result")) {
						// -1 from getDataBlockNumberFromParamShortName means no block number, and
						// such entries are never added.
						if (dataBlockNumber != -1) {
							logger.debug("Adding DATABLOCK " + dataBlockNumber + " to the set of valid logical software blocks.");
							// This is a Set, so a block number reported twice is stored once.
							validLogicalSoftwareBlockNumbers.add(new Integer(dataBlockNumber));
						}
					}
				}
			}
		}

		logger.trace("Leaving evaluateProgrammingStateOfLogicalSoftwareBlocks(...).");

		// Only exceptions change this status. Invalid or erroneous blocks simply stay out of
		// validLogicalSoftwareBlockNumbers.
		return currentJobStatus;
	}

	/**
	 * Returns the short name only if the data primitive is configured and this parameter is in its
	 * expected set. Otherwise it returns null. It throws when the short name cannot be read or is
	 * null.
	 */
	private String getExpectedDbResponseParameterShortNameByResponseParameter(
			String pDbDataPrimitiveShortName,
			MCDResponseParameter pResponseParameter) throws MCDException, NullPointerException {

		/* Variables */
		Set expectedDbParameters = null;
		String responseParameterShortName = null;

		logger.trace("Entering getExpectedDbResponseParameterShortNameByResponseParameter(...).");

		/* Check if the data primitive is expected by the job */
		if (!dbOwnIdentResponseParametersOfDiagComms.containsKey(pDbDataPrimitiveShortName)) {
			logger.debug("No response parameters of the data primitive " +
					pDbDataPrimitiveShortName + " are expected.");
			return null;
		}

		expectedDbParameters = (Set)dbOwnIdentResponseParametersOfDiagComms.get(pDbDataPrimitiveShortName);

		/* Get SHORT-NAME of the current response parameter */
		try {
			responseParameterShortName = pResponseParameter.getShortName();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of response parameter.");
			logger.logThrowable(mcde);
			throw mcde;
		}

		if (responseParameterShortName == null) {
			logger.error("MCDResponseParameter.getShortName() returned null!");
			throw new NullPointerException("MCDResponseParameter.getShortName() returned null!");
		}

		/* Check response parameter! */
		if (expectedDbParameters.contains(responseParameterShortName)) {
			logger.debug("The response parameter " + responseParameterShortName + " of " +
					"the data primitive " + pDbDataPrimitiveShortName + " is expected.");
			return responseParameterShortName;
		}

		logger.debug("The response parameter " + responseParameterShortName + " of " +
				"the data primitive " + pDbDataPrimitiveShortName + " is not expected.");

		logger.trace("Leaving getExpectedDbResponseParameterShortNameByResponseParameter(...).");

		return null;
	}

	/**
	 * Get value of response parameter as string.
	 *
	 * @param pResponseParameter the response parameter to read
	 * @return value as string (or null in case of error)
	 */
	private String getResponseParameterValue(MCDResponseParameter pResponseParameter) {

		/*
		 * Variables
		 */
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getResponseParameterValue(...).");

		/*
		 * Routine
		 */
		try {
			mcdValue = pResponseParameter.getValue();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting MCD value of response parameter.");
			logger.logThrowable(mcde);
			return null;
		}

		// Any failure returns null, and callers treat null as an unreadable value.
		if (mcdValue == null) {
			logger.error("MCDResponseParameter.getValue() returned null!");
			return null;
		}

		try {
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting value of response parameter.");
			logger.logThrowable(mcde);
			return null;
		}

		if (value == null) {
			logger.error("MCDValue.getValueAsString() returned null!");
			return null;
		}

		logger.trace("Leaving getResponseParameterValue(...).");

		return value;
	}

    /**
     * A block passes only if it has an entry in dbOwnIdents and every one of its own-idents
     * passes. The loop stops at the first failing ident. A block with an empty set passes, but a
     * block with no entry or a null set fails.
     */
    private boolean checkOwnIdents(MCDDbFlashDataBlock pDbFlashDataBlock)
    {
        Set ownIdentsOfCurrentDataBlock = null;
        Iterator ownIdentIterator = null;
        MCDDbFlashIdent dbOwnIdent = null;

        logger.trace("Entering checkOwnIdents(...).");

        if (!dbOwnIdents.containsKey(pDbFlashDataBlock))
        {
            return false;
        }

        // The value must be a HashSet; any other Set type throws ClassCastException here.
        ownIdentsOfCurrentDataBlock =
            (HashSet)dbOwnIdents.get(pDbFlashDataBlock);
        if (ownIdentsOfCurrentDataBlock == null)
        {
            return false;
        }

        ownIdentIterator = ownIdentsOfCurrentDataBlock.iterator();
        while (ownIdentIterator.hasNext())
        {
            dbOwnIdent = (MCDDbFlashIdent)ownIdentIterator.next();

            if (!checkOwnIdent(dbOwnIdent))
            {
                return false;
            }
        }

        logger.trace("Leaving checkOwnIdents(...).");

        return true;
    }

    /**
     * Fails if any lookup along the chain is missing: diag comm, response parameter, expected
     * value, then the read values of the data primitive and of the response parameter. Each
     * missing step is logged and the rest are skipped.
     */
    private boolean checkOwnIdent(MCDDbFlashIdent pDbOwnIdent)
    {
        String dbDataPrimitiveShortName = null;
        String dbResponseParameterShortName = null;
        Map readValuesOfDataPrimitive = null;
        String readValue = null;
        String expectedValue = null;

        logger.trace("Entering checkOwnIdent(...).");

        logger.debug("Checking OWN-IDENT: " + (String)dbOwnIdentShortNames.get(pDbOwnIdent));

        if (!dbOwnIdentDiagComms.containsKey(pDbOwnIdent))
        {
            // if no data primitive was found, the check fails
            logger
                .debug("No data primitives were found for OWN-IDENT: " + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        if (!dbOwnIdentResponseParameters.containsKey(pDbOwnIdent))
        {
            // if no response parameter was found, the check fails
            logger.debug("No response parameters were found for OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        dbDataPrimitiveShortName = (String)dbOwnIdentDiagComms.get(pDbOwnIdent);
        dbResponseParameterShortName = (String)dbOwnIdentResponseParameters.get(pDbOwnIdent);
        logger.debug("dbResponseParameterShortName: " + dbResponseParameterShortName);

        if (!identValues.containsKey(pDbOwnIdent))
        {
            // if no expected value was found, the check fails
            logger.debug("No expected value was found for OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        expectedValue = (String)identValues.get(pDbOwnIdent);

        if (!readValues.containsKey(dbDataPrimitiveShortName))
        {
            // if no read value was found, the check fails
            logger.debug("No read values were found for the data primitive of the OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        // readValues is nested: first keyed by the data primitive short name, then by the response
        // parameter short name.
        readValuesOfDataPrimitive = (Map)readValues.get(dbDataPrimitiveShortName);
        if (!readValuesOfDataPrimitive.containsKey(dbResponseParameterShortName))
        {
            // if no read value was found, the check fails
            logger.debug("No read values were found for the response parameter "
                + dbResponseParameterShortName + " of the OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }
        
        readValue = (String)readValuesOfDataPrimitive.get(dbResponseParameterShortName);

        // everything found, so go ahead and compare read and expected values
        logger.debug("Comparing read value with expected value.");
        logger.debug("read value: \"" + readValue + "\"");
        logger.debug("expected value: \"" + expectedValue + "\"");

        // Runs before the equality check. For this data primitive the value "AFFE" passes whatever
        // the expected value is. Per the log text, it marks blocks that cannot be updated.
        if (
            (dbDataPrimitiveShortName.equals("DiagnServi_ReadDataByIdentVWLogicSoftwBlockVersi"))
            &&
            (readValue.equals("AFFE"))
           )
        {
            logger.debug("Read value '" + readValue
                + "' matches special VW Logical Software "
                + "Block Version for non-updateable data blocks.");
            return true;
        }

        if (readValue.equals(expectedValue))
        {
            logger.debug("\"" + readValue + "\" matches \"" + expectedValue + "\".");
            return true;
        }

        logger.debug("\"" + readValue + "\" does NOT match \"" + expectedValue + "\".");

        logger.trace("Leaving checkOwnIdent(...).");

        return false;
    }

     // Handles negative responses.
     // Returns NEGATIVE_RESPONSE for a negative response,
     // NO_RESPONSE_FROM_TARGET_LOCATION if the service identifier of the
     // response does not match the current request, or EXCEPTION_CAUGHT
     // if reading the response message or its parameters failed.
    private AbstractJob.JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters,
        MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        byte requestServiceIdentifierResponse = 0;
        String negativeResponseCode = null;
        byte nrc = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        MCDResponseParameters responseParameters = null;
        long numberOfResponseParameters = 0;

        logger.trace("Entering handleNegativeResponse(...).");
        logger.debug("Response is negative.");

        try
        {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        // Only an exact 3-byte message is parsed and checked against the current request. Shorter
        // or longer messages are only logged and still return NEGATIVE_RESPONSE.
        if (responseMessage.length == 3)
        {
            try
            {
                responseParameters = pResponse.getResponseParameters();
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting response parameters from response!");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            try
            {
                numberOfResponseParameters = responseParameters.getCount();
                logger.debug("Number of response parameters: " + numberOfResponseParameters);
            }
            catch (MCDException mcde)
            {
                logger.error("Error determining number of response parameters.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            requestServiceIdentifierResponse = responseMessage[1];

            try
            {
                // If no parameter is named Param_NegatRespoCode, negativeResponseCode stays null
                // and the log shows "null". The status is not affected.
                for (long i = 0; i < numberOfResponseParameters; i++)
                {
                    if (
                        (responseParameters.getItemByIndex(i).getShortName()).equals
                        ("Param_NegatRespoCode")
                       )
                    {
                        negativeResponseCode =
                            responseParameters.getItemByIndex(i).getValue().getValueAsString();
                        break;
                    }
                }
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            nrc = responseMessage[2];

            // The & 0xFF masks the sign extension of the byte so that values of 0x80 and above
            // print as two hex digits.
            logger.debug("- Service ID: 0x"
                + (Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()));
            logger.debug("- NRC       : 0x" + (Integer.toHexString(nrc & 0xFF).toUpperCase()) + " ("
                + negativeResponseCode + ")");

            // check if the negative response is valid
            if (requestServiceIdentifierResponse != currentRequestServiceIdentifier)
            {
                logger.warn("Request service identifier of response does NOT match request: " + "0x" +
                    (Integer.toHexString(currentRequestServiceIdentifier & 0xFF).toUpperCase())
                    + " / 0x" +
                (Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase())
                    + "... ignoring negative response.");
                return AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
            }
        }
        else
        {
            // get response message values as string
            try
            {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            if (responseMessage.length < 3)
            {
                logger.debug("Negative response has invalid length of "
                    + responseMessage.length + " bytes: " + responseMessageString);
            }
            else if (responseMessage.length > 3)
            {
                logger.warn("Unexpected additional response parameters: "
                    + responseMessageString);
            }
        }

        currentJobStatus = AbstractJob.JobStatus.NEGATIVE_RESPONSE;

        logger.trace("Leaving handleNegativeResponse(...).");
        return currentJobStatus;
    }

    /**
     * Each error is only logged. The result is NO_ERROR even when errors are present, or when the
     * collection is empty. EXCEPTION_CAUGHT is returned only if the collection itself cannot be
     * read.
     */
    private AbstractJob.JobStatus handleErrors(MCDErrors pErrors)
    {
        long numberOfErrors = 0;
        MCDError error = null;

        logger.trace("Entering handleErrors(...).");

        try
        {
            numberOfErrors = pErrors.getCount();
        }
        catch (MCDException mcde)
        {
            logger.error("Error determining number of errors.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfErrors; i++)
        {
            try
            {
                error = pErrors.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting error with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.logMcdError(error);
        }

        logger.trace("Leaving handleErrors(...).");
        return AbstractJob.JobStatus.NO_ERROR;
    }

    // retrieve the value of the given protocol parameter
    // as UINT32 and return the UINT32 value (-1 on failure)
    private long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName)
    {
        // An unsigned 32-bit value fits in a long without going negative, so -1 cannot be mistaken
        // for a real value. It is returned when the lookup gives null or reading the UINT32
        // throws.
        long value = -1;
        MCDValue comParamValue = null;

        logger.trace("Entering getProtocolParameterUint32(...).");

        try
        {
            comParamValue = getProtocolParameterValue
                (pProtocolParameterSet, pComParamName);
            if (comParamValue != null)
            {
                value = comParamValue.getUint32();
            }
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting UINT32 value of protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving getProtocolParameterUint32(...).");
        return value;
    }

    // retrieve the value of the given protocol parameter
    // and return the MCDValue
    private MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName)
    {
        MCDValue comParamValue = null;

        logger.trace("Entering getProtocolParameterValue(...).");

        // fetch protocol parameter values from interface
        try
        {
            // The values are refreshed from the interface before the read, so the result reflects
            // the interface and not an earlier local copy. If the refresh fails, the method
            // returns null without trying the lookup.
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching protocol parameters from interface.");
            logger.logThrowable(mcde);
            return null;
        }

        // get value of protocol parameter 
        try
        {
            comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName
                (pComParamName).getValue();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving getProtocolParameterValue(...).");
        return comParamValue;
    }

    // sets the value of the given protocol parameter
    // to the unsigned long value pValue
    private MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName, long pValue)
    {
        MCDRequestParameter comParam = null;
        MCDValue comParamValue = null;
        MCDResult result = null;
        long currentValue = -1;

        logger.trace("Entering setProtocolParameterValue(...).");

        // fetch protocol parameters from interface
        try
        {
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.error("Error fetching protocol parameter values from interface.");
            logger.logThrowable(mcde);
            return null;
        }

        // get protocol parameter 
        try
        {
            comParam =
                pProtocolParameterSet.getRequest().getRequestParameters().getItemByName
                (pComParamName);
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        // get value of requested protocol parameter
        try
        {
            comParamValue = comParam.getValue();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting value for protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        try
        {
            // The current value is read only for the debug message below. If it cannot be read as
            // UINT32, no write is attempted.
            currentValue = comParamValue.getUint32();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting current value of protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        // set the new value of the protocol parameter
        logger.debug("Setting value of protocol parameter \"" + pComParamName
            + "\" from " + currentValue + " to " + pValue + ".");
        try
        {
            // The MCDValue is changed first and then assigned back to the parameter. The change
            // reaches the interface only through updateProtocolParameters.
            comParamValue.setUint32(pValue);
            comParam.setValue(comParamValue);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting value of protocol parameter \""
                + pComParamName + "\" to " + pValue + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // update protocol parameter
        updateProtocolParameters(pProtocolParameterSet);

        // fetch protocol parameter values from interface
        try
        {
            // This re-fetch shows the value the interface accepted. If it fails, the failure is
            // only logged and the method carries on.
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.error("Error fetching new protocol parameter values from interface.");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving setProtocolParameterValue(...).");

        return result;
    }

    // takes a data block short name such as DB_2071DATA or 2071DRIVER
    // and returns the data block number parsed as hexadecimal, or -1
    private static final int getDataBlockNumberFromDataBlockShortName
        (String pDataBlockShortName)
    {
        int dataBlockNumberAsInt = -1;
        String dataBlockNumber = pDataBlockShortName.toString();

        // cut off prefix
        if (dataBlockNumber.startsWith("DB_"))
        {
            dataBlockNumber = dataBlockNumber.substring(3);
        }

        // cut off suffixes
        if (dataBlockNumber.endsWith("ERASEPROGRROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASEPROGRROUTI"));
        }

        if (dataBlockNumber.endsWith("ERASEROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASEROUTI"));
        }

        if (dataBlockNumber.endsWith("PROGRROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("PROGRROUTI"));
        }

        if (dataBlockNumber.endsWith("FLASHDATA"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("FLASHDATA"));
        }

        if (dataBlockNumber.endsWith("DATA"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("DATA"));
        }

        if (dataBlockNumber.endsWith("DRIVER"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("DRIVER"));
        }

        if (dataBlockNumber.endsWith("ERASE"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASE"));
        }

        try
        {
            dataBlockNumberAsInt = Integer.parseInt(dataBlockNumber, 16);
        }
        catch (NumberFormatException nfe)
        {
            dataBlockNumberAsInt = -1;
        }

        return dataBlockNumberAsInt;
    }

    // takes a parameter short name such as "Param_DataBlock2071"
    // and returns the data block number parsed as hexadecimal, or -1
    private static final int getDataBlockNumberFromParamShortName(String pParameterShortName)
    {
        int dataBlockNumberAsInt = -1;
        String dataBlockNumber = pParameterShortName.toString();

        // cut off prefix
        if (dataBlockNumber.startsWith("Param_"))
        {
            dataBlockNumber = dataBlockNumber.substring("Param_".length());
        }

        // cut off prefix
        if (dataBlockNumber.startsWith("Data"))
        {
            dataBlockNumber = dataBlockNumber.substring("Data".length());
        }

        // cut off prefix Block
        if (dataBlockNumber.startsWith("Block"))
        {
            dataBlockNumber = dataBlockNumber.substring("Block".length());
        }

        try
        {
            dataBlockNumberAsInt = Integer.parseInt(dataBlockNumber, 16);
        }
        catch (NumberFormatException nfe)
        {
            dataBlockNumberAsInt = -1;
        }

        return dataBlockNumberAsInt;
    }

	/**
	 * Checks if any program is to be loaded to the ECU
	 * This is done by reading the programmable data blocks of the database and
	 * then checking the number and type of the data block(s) that apparently
	 * have to be updated.
	 * 
	 * @return Returns a boolean value.
	 */
	private boolean isUpdateNecessary() {

		// Create local variables.
		String currentDbFlashDataBlockShortName = null;
		MCDDbFlashDataBlock currentDbFlashDataBlock = null;
		String currentDbFlashDataBlockType = null;

		long numberOfDriverBlocks = 0;
		long numberOfEraseBlocks = 0;
		long numberOfDataBlocks = 0;
		long numberOfEraseProgrammingRoutineBlocks = 0;
		long numberOfEraseRoutineBlocks = 0;
		long numberOfProgrammingRoutineBlocks = 0;
		long numberOfFlashDataBlocks = 0;

		Iterator programmableFlashDataBlockIterator = null; // To contain
															// iterator for
															// list of
															// programmable
															// data blocks.

		logger.debug("The following " + programmableDbFlashDataBlockNames.size()
		             + " data blocks are outdated:");

		// Walk through list of programmable flash data blocks.
		programmableFlashDataBlockIterator = programmableDbFlashDataBlockNames.iterator();
		while (programmableFlashDataBlockIterator.hasNext()) {

			// Get string for next data block.
			currentDbFlashDataBlockShortName = (String) programmableFlashDataBlockIterator.next();

			// Get MCDDbFlashDataBlock object for next data block.
			currentDbFlashDataBlock = (MCDDbFlashDataBlock) programmableDbFlashDataBlockShortNames
					.get(currentDbFlashDataBlockShortName);

			// Get type of next data block.
			currentDbFlashDataBlockType = (String) programmableDbFlashDataBlockTypes
					.get(currentDbFlashDataBlock);

			// Check the type of the next encountered programmable data block
			// and increase the corresponding counter.
			if (currentDbFlashDataBlockType.equals("DRIVER")) {
				numberOfDriverBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE")) {
				numberOfEraseBlocks++;
			} else if (currentDbFlashDataBlockType.equals("DATA")) {
				numberOfDataBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE_PROGRAMMING_ROUTINE")) {
				numberOfEraseProgrammingRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE_ROUTINE")) {
				numberOfEraseRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("PROGRAMMING_ROUTINE")) {
				numberOfProgrammingRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("FLASH_DATA")) {
				numberOfFlashDataBlocks++;
			}

			// Just debug...
			logger.debug("- [" + currentDbFlashDataBlockType + "] "
			             + currentDbFlashDataBlockShortName);
		}

		// Depending on whether there are data blocks that have to be updated
		// issue a corresponding log entry.
		// First check if there are blocks (DRIVER, ERASE, DATA)
		// that have to be updated. If that is true briefly list them.
		if (((numberOfDriverBlocks + numberOfEraseBlocks + numberOfDataBlocks) > 0)) {

			logMessage = numberOfDriverBlocks + " " + "DRIVER" + " blocks, ";
			logMessage = logMessage + numberOfEraseBlocks + " " + "ERASE" + " blocks, and ";
			logMessage = logMessage + numberOfDataBlocks + " " + "DATA" + " blocks are outdated.";

			logger.debug(logMessage);
		} else if (((numberOfEraseProgrammingRoutineBlocks + numberOfEraseRoutineBlocks
			     + numberOfProgrammingRoutineBlocks + numberOfFlashDataBlocks) > 0)) {

			// Otherwise list the outdated routine and FLASH_DATA blocks.
			logMessage = numberOfEraseProgrammingRoutineBlocks + " "
			             + "ERASE_PROGRAMMING_ROUTINE" + " blocks, ";
			logMessage = logMessage + numberOfEraseRoutineBlocks + " " + "ERASE_ROUTINE"
			             + " blocks, ";
			logMessage = logMessage + numberOfProgrammingRoutineBlocks + " "
			             + "PROGRAMMING_ROUTINE" + " blocks, and ";
			logMessage = logMessage + numberOfFlashDataBlocks + " " + "FLASH_DATA"
			             + " blocks are outdated.";

			logger.debug(logMessage);
		} else {
			// No outdated data blocks. (At least not for the blocks we deal
			// with in this job.)
			logger.debug("NO data blocks are outdated.");
		}

		// Now check if and what to do.
		if (numberOfDataBlocks == 0) {

			// Downloading ERASE blocks without DATA blocks would probably
			// render the ECU unusable, so all data blocks are programmed instead.
			if (numberOfEraseBlocks != 0) {

				logger.error("Downloading " + numberOfEraseBlocks + " " + "ERASE"
				             + " blocks but 0 " + "DATA" + " blocks would probably render the ECU"
				             + " unusable.");
				logger.error("Partial Programming will be disabled for security reasons!");

				// Clear list of programmable data blocks.
				programmableDbFlashDataBlockNames.clear();

				// Re-initialize list of programmable data blocks with all data
				// blocks.
				programmableDbFlashDataBlockNames.addAll(programmableDbFlashDataBlockShortNames
						.keySet());

				// Mark the own identifications as inconsistent.
				jobStatus = AbstractJob.JobStatus.INCONSISTENT_OWN_IDENTS;
				jobCompletionStatus = "Job completed with errors";

				return true;
				
			} else if (numberOfFlashDataBlocks == 0) {
				
				// Neither DATA nor FLASH_DATA blocks are outdated.
				return false;
			}
		}//numberOfDataBlocks == 0?
		
		// Update necessary.
		return true;
	}

	/**
	 * Searches the elements of a field for a response parameter with the
	 * requested name and returns the last one found. For elements that are
	 * fields themselves, the named parameter is taken from the last element
	 * of the field.
	 * 
	 * @param pResponseParameter -
	 *            The MCDResponseParameter instance to be searched for
	 *            pShortName
	 * @param pShortName -
	 *            The short name of the response parameter that shall be
	 *            extracted
	 * @return Reference to the requested MCDResponseParameter instance, or
	 *         null if none is found.
	 */
	private MCDResponseParameter getLastResponseParameterOfFieldByName(
	                                                                   MCDResponseParameter pResponseParameter,
	                                                                   String pShortName)
			throws MCDException {

		long numberFieldElements = 0;
		MCDResponseParameters fieldElements = null;
		MCDResponseParameter responseParameter = null;
		MCDResponseParameter currentResponseParameter = null;
		String responseParameterName = null;

		logger.trace("Entering getLastResponseParameterOfFieldByName()...");

		// Identify the elements of the field to be searched.
		try {
			// Failures are logged and rethrown unchanged, so the caller still receives the
			// MCDException.
			fieldElements = pResponseParameter.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting elements of field.");
			throw mcde;
		}

		// Identify the number of elements of the field to be searched.
		try {
			numberFieldElements = fieldElements.getCount();
		} catch (MCDException mcde) {
			logger.fatal("Error getting number of response parameters in field.");
			throw mcde;
		}

		// Iterate through elements of the field to be searched, checking them
		// in turn by comparing the requested name with their short names.
		int elementIndex = 0;

		// The loop does not stop at a match, so the last matching element wins. A field with zero
		// elements returns null.
		while (elementIndex < numberFieldElements) {
			try {
				currentResponseParameter = fieldElements.getItemByIndex(elementIndex);

				// Type 17: the element is a field itself; take the named
				// parameter from the last element of the field.
				if (currentResponseParameter.getType() == 17) {

					// Always reads the last element of the field, whatever the current index.
					// Every type-17 element therefore repeats the same lookup and overwrites any
					// earlier match.
					responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1)
							.getParameters().getItemByName(pShortName);

				} else {

					try {
						responseParameterName = currentResponseParameter.getShortName();
						
						if (responseParameterName.startsWith("#RtGen_")) {
							
							// Retain only label. 
							// Remove "#RtGen_" prefix and the part after the last "_".
							responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
							// E.g. "#RtGen_Speed_2" becomes "Speed_2" and then "Speed". A name
							// with no further "_" after the prefix makes lastIndexOf return -1,
							// and substring then throws StringIndexOutOfBoundsException, which the
							// MCDException handlers do not catch.
							responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
						}
					} catch (MCDException mcde) {
						// This rethrow is caught again by the outer handler, so both fatal
						// messages are logged.
						logger.fatal("Error getting SHORT-NAME of response parameter with index "
						             + elementIndex + ".");
						throw mcde;
					}

					if ((responseParameterName != null) && (responseParameterName.equals(pShortName))) {
						responseParameter = currentResponseParameter;
					}
				}
			} catch (MCDException mcde) {
				logger.fatal("Error getting response parameter with index " + elementIndex
				             + " from field.");
				throw mcde;
			}

			elementIndex++;
		}

		logger.trace("Leaving getLastResponseParameterOfFieldByName()...");

		return responseParameter;
	}


	public static final class JobStep implements Comparable {

		public static final JobStep READ_DATA_BLOCKS = new JobStep("READ_DATA_BLOCKS");

		public static final JobStep CHECK_FOR_ZERO_DATA_BLOCKS = new JobStep(
				"CHECK_FOR_ZERO_DATA_BLOCKS");

		public static final JobStep READ_FLASH_SESSION_NAME = new JobStep("READ_FLASH_SESSION_NAME");

		public static final JobStep EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS = new JobStep(
				"EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS");

		public static final JobStep READ_OWN_IDENTS = new JobStep("READ_OWN_IDENTS");

		public static final JobStep EXECUTE_DATA_PRIMITIVES = new JobStep("EXECUTE_DATA_PRIMITIVES");

		public static final JobStep EVALUATE_RESPONSE_PARAMETERS = new JobStep(
				"EVALUATE_RESPONSE_PARAMETERS");

		public static final JobStep CHECK_OWN_IDENTS = new JobStep("CHECK_OWN_IDENTS");

		public static final JobStep RESET_REPEAT_REQUEST_COUNTER_APP = new JobStep(
				"RESET_REPEAT_REQUEST_COUNTER_APP");

		public static final JobStep CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS = new JobStep(
				"CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS");

		public static final JobStep DONE = new JobStep("DONE");

		/**
		 * Static initializers run in textual order, so the constants above are built while this is
		 * still 0 and get ordinals 0 to 10. This line then resets it to 0. A constant declared
		 * below this line would restart at 0 and share an ordinal, so new steps belong above it.
		 */
		private static int nextOrdinal = 0;

		/**
		 * valueOf searches only this array, so a new step must also be listed here to be found by
		 * name.
		 */
		static final JobStep[] values = new JobStep[] { READ_DATA_BLOCKS,
		                                               CHECK_FOR_ZERO_DATA_BLOCKS,
		                                               READ_FLASH_SESSION_NAME,
		                                               EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS,
		                                               READ_OWN_IDENTS, EXECUTE_DATA_PRIMITIVES,
		                                               EVALUATE_RESPONSE_PARAMETERS,
		                                               CHECK_OWN_IDENTS,
		                                               RESET_REPEAT_REQUEST_COUNTER_APP,
		                                               CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS,
		                                               DONE };

		public static final List VALUES = Collections.unmodifiableList(Arrays
				.asList(values));

		private final int ordinal = nextOrdinal++;

		private final String name;

		private JobStep(String pName) {
			this.name = pName;
		}

		/**
		 * Returns the job step with the given name.
		 * 
		 * @param pName
		 *            the name to be converted
		 * @return the matching job step
		 * @throws IllegalArgumentException
		 *             if no job step has the given name
		 */
		public static final JobStep valueOf(String pName) throws IllegalArgumentException {
			// A null pName throws NullPointerException on the first comparison. An unknown name
			// throws IllegalArgumentException.
			JobStep jobStep = null;

			for (Iterator jobStepIterator = VALUES.iterator(); jobStepIterator.hasNext();) {
				jobStep = (JobStep) jobStepIterator.next();

				if (pName.equals(jobStep.toString())) {
					return jobStep;
				}
			}

			throw new IllegalArgumentException("Cannot parse '" + pName + "' into an "
			                                   + "element of " + "JobStep" + "!");
		}

		/**
		 * Orders steps by declaration order, e.g. READ_DATA_BLOCKS (0) before DONE (10). The
		 * subtraction cannot overflow for ordinals this small.
		 */
		public final int compareTo(Object pObject) {
			return (ordinal - ((JobStep) pObject).ordinal);
		}

		/**
		 * Identity comparison. Each step exists exactly once, since the constructor is private.
		 */
		public final boolean equals(Object pObject) {
			return (super.equals(pObject));
		}

		public final int hashCode() {
			return (super.hashCode());
		}

		public final int intValue() {
			return ordinal;
		}

		public final String toString() {
			return name;
		}
	}
	
}
