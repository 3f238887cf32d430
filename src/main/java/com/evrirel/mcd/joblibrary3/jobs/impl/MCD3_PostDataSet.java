package com.evrirel.mcd.joblibrary3.jobs.impl;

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

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary3.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.logging.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * MCD 3.0 job implementation for post data set activities.<br>
 * <br>
 * <h3>REQUIRED DIAGNOSTIC JOBS/SERVICES</h3><br>
 * <ul>
 * <li>Service: DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa</li>
 * <li>Service: DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa</li>
 * <li>Service: DiagnServi_ContrDTCSetti</li>
 * <li>Service: DiagnServi_DiagnSessiContr</li>
 * <li>Service: DiagnServi_ECUResetKeyOffOnReset</li>
 * <li>Service: DiagnServi_WriteDataByIdentECUIdent</li>
 * </ul>
 */
public class MCD3_PostDataSet extends AbstractSingleEcuJobImpl
{
// Constants
	/**
	 * Delay in milliseconds used as request time (proprietary COMPARAMs) or, converted to
	 * microseconds, as functional P3 time (ISO 22900-2 COMPARAMs) around the control-DTC-setting
	 * steps.
	 */
	protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;

	/**
	 * The revision identifier of the job.
	 */
	private static final String REVISION = "1.0.20140206";

	/**
	 * The list of SHORT-NAMES of diagnostic communications required by the job.
	 */
	protected static final String [] REQUIRED_DIAG_COMMS =
	{
		"DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",
		"DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",
		"DiagnServi_ContrDTCSetti",
		"DiagnServi_DiagnSessiContr",
		"DiagnServi_ECUResetKeyOffOnReset",
		"DiagnServi_WriteDataByIdentECUIdent"
	};
	

// Inner Classes
	/**
	 * List and order of job execution steps during normal program execution.
	 */
	public static final class JobStep implements Comparable
	{
	// Execution order
		/**
		 * Write the VW data set number or ECU data container number.
		 */
	    public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER
	    	= new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
	    /**
	     * Write the VW data set version number.
	     */
	    public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER
	    	= new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
	    /**
	     * Write the vehicle equipment code and PR number combination (skipped if empty).
	     */
	    public static final JobStep WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION
	    	= new JobStep("WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
	    /**
	     * Write the VW EOL configuration. A failure of this step is ignored.
	     */
	    public static final JobStep WRITE_VW_EOL_CONFIGURATION
	    	= new JobStep("WRITE_VW_EOL_CONFIGURATION");
	    /**
	     * Perform a key-off-on reset of the ECU.
	     */
	    public static final JobStep ECU_RESET
	    	= new JobStep("ECU_RESET");
	    /**
	     * Sleep for a given time period in order to let the ECU reboot after the reset.
	     */
	    public static final JobStep SLEEP_ECU_SOFTWARE_RESET_DURATION
	    	= new JobStep("SLEEP_ECU_SOFTWARE_RESET_DURATION");
	    /**
	     * Switch to the extended diagnostic session.
	     */
	    public static final JobStep POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY
	    	= new JobStep("POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
	    /**
	     * Disable the DTC setting.
	     */
	    public static final JobStep POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF
	    	= new JobStep("POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF");
	    /**
	     * Enable RX and disable TX of normal communication messages.
	     */
	    public static final JobStep POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX
	    	= new JobStep("POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
	    /**
	     * Enable RX and TX of normal communication messages.
	     */
	    public static final JobStep POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX
	    	= new JobStep("POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX");
	    /**
	     * Enable the DTC setting again.
	     */
	    public static final JobStep POSTPROGRAMMING_CONTROL_DTC_SETTING_ON
	    	= new JobStep("POSTPROGRAMMING_CONTROL_DTC_SETTING_ON");
	    /**
	     * Switch to the default session (physically addressed).
	     */
	    public static final JobStep POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY
	    	= new JobStep("POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY");
	    /**
	     * Restore the modified COMPARAMs.
	     */
	    public static final JobStep RESTORE_PROTOCOL_PARAMETERS
	    	= new JobStep("RESTORE_PROTOCOL_PARAMETERS");
	    /**
	     * All job steps have been processed.
	     */
	    public static final JobStep DONE
	    	= new JobStep("DONE");
	    
	    
	// Implementation
	    /**
	     * Array of all known values.
	     */
	    static final JobStep [] values =
		{
	    	WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
			WRITE_VW_DATA_SET_VERSION_NUMBER, WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION,
			WRITE_VW_EOL_CONFIGURATION, ECU_RESET, SLEEP_ECU_SOFTWARE_RESET_DURATION,
			POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY,
			POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF,
			POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX,
			POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX,
			POSTPROGRAMMING_CONTROL_DTC_SETTING_ON,
			POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY,
			RESTORE_PROTOCOL_PARAMETERS, DONE
		};

		/**
		 * List of all possible values.
		 */
		public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

		/**
		 * An integer holding the next available ordinal number for values.
		 */
		private static int nextOrdinal = 0;

		/**
		 * The object's ordinal value.
		 */
		private final int ordinal = nextOrdinal++;

		/**
		 * The object's {@link String}-representation.
		 */
		private final String name;


	// Constructor declaration

		/**
		 * Creates a new {@link JobStep} object with the specified parameters.
		 * 
		 * @param pName
		 *            The {@link String}-representation of the new
		 *            {@link JobStep} object.
		 */
		private JobStep(String pName)
		{
			// Before this body runs, the field initializer takes the ordinal from nextOrdinal++.
			// All constants are built while nextOrdinal still holds its default 0, and its "= 0"
			// initializer only runs afterwards. So the ordinals follow the declaration order: 0
			// for WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER up to 13 for DONE.
			// Reordering the declarations therefore changes the step ranges that executeJobLogic
			// loops over.
			super();

			name = pName;
		}


	// Method declarations
		/**
		 * Returns a {@link JobStep} object according to the specified
		 * {@link String}-representation.
		 * 
		 * @param pName
		 *            The {@link String}-representation, that has to be mapped to a
		 *            corresponding {@link JobStep} object.
		 * @return The {@link JobStep} object corresponding to the
		 *         {@link String}-representation passed by pName.
		 * @throws IllegalArgumentException
		 *             Thrown, when pName does not match any of the pre-defined
		 *             {@link String}-representations.
		 */
		public static final JobStep valueOf(String pName)
			throws IllegalArgumentException
		{
			JobStep result = null;
			
			// This is a linear, case-sensitive search over all 14 steps. A null pName throws
			// NullPointerException.
			Iterator iterator = VALUES.iterator();
			while(iterator.hasNext())
			{
				result = (JobStep)iterator.next();
				if(pName.equals(result.toString()))
				{
					return result;
				}
			}

			throw new IllegalArgumentException
			(
				new StringBuffer()
					.append("Cannot parse '")
					.append(pName)
					.append("' into an element of JobStep!")
					.toString()
			);
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public final int compareTo(Object pObject)
		{
			// The order rests on the ordinal alone. "Before ECU_RESET" means ordinal 0 to 3, and
			// "before DONE" means ordinal 0 to 12. With ordinals between 0 and 13 the subtraction
			// cannot overflow. An argument that is not a JobStep throws ClassCastException, and
			// null throws NullPointerException.
			return ordinal - ((JobStep)pObject).ordinal;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public final boolean equals(Object pObject)
		{
			// Instances are unique because the constructor is private, so identity equality is
			// enough; the methods are final so subclasses cannot change this.
			return super.equals(pObject);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public final int hashCode()
		{
			return super.hashCode();
		}

		/**
		 * Returns the object's ordinal value.
		 * 
		 * @return The object's ordinal value.
		 */
		public final int intValue()
		{
			return ordinal;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public final String toString()
		{
			return name;
		}
	}
    
    
// Static Data
	/**
	 * Array of references to all instances of the class.
	 */
	private static Vector instances = new Vector();

	/** The job's logger with int log levels (joblibrary3); the joblibrary2 base logs through super.logger. */
	protected Logger logger = new LoggerImpl(this);

	
// Data declaration
	/* Input parameters */
	/**
	 * Flag indicating whether the modification of communication timing values is enabled.
	 */
	protected boolean isModifyTimingEnabled = false;
	
	/**
	 * Flag indicating, whether functional addressing should be used or not.
	 */
	protected boolean isFunctionalAddressingDisabled = false;
	/**
	 * Re-enable normal communication after job to all ECUs in all networks ("Enable Rx and Tx").
	 */
	protected boolean isNormalCommunicationReEnabled = true;
	
	/**
	 * The vehicle equipment code and PR number combination.
	 */
	protected byte [] vehicleEquipmentCodeAndPrNumberCombination = null;
	
	/**
	 * Set from IPA_ZDCIdent; readInputParameters requires 9 to 11 characters and pads shorter
	 * values with spaces to 11.
	 */
	protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	protected String vwDataSetVersionNumber = null;
	/**
	 * Set from IPA_WriteVWEOLConfi through Boolean.valueOf; a read failure gives true.
	 */
	protected boolean isWritingOfVwEolConfigurationEnabled = true;
	/**
	 * The five values from here on come from the Param_ entries, normally nested in
	 * IPA_VWEOLConfi. They are written together as the "VW EOL Configuration" record.
	 */
	protected String hardwareAssemblyGroup = null;
	protected String hardwareTypeCode = null;
	protected String softwareAssemblyGroup = null;
	protected String softwareTypeCode = null;
	protected String softwareTypeVariant = null;

	/* Runtime variables */
	/**
	 * The initial value of the repetition COMPARAM, restored after the functionally addressed
	 * steps.
	 */
	protected long savedNumberOfErrorRepetitions = 0;

	/**
	 * These come from the protocolStack P2/P6 names on the ISO 22900-2 path (µs) or from
	 * ResponseTimeout and RC78ResponseTimeout on the proprietary path (ms).
	 */
	protected long savedStandTiminP2Serve = 0;
	protected long savedExtenTiminP2Serve = 0;

	/**
	 * Only savedP3CanClientFunc and savedStMinOverride among these are written back by
	 * executeJobLogic. savedCanTransmissionTime is used to cap P2* on the proprietary path.
	 */
	protected long savedP3CanClientPhys = 0;
	protected long savedP3CanClientFunc = 0;
	protected long savedCanTransmissionTime = 0;
	protected long savedStMinOverride = 0;

	/**
	 * The initial value of the proprietary COMPARAM "RequestTime" (Softing EIDBSS firmware only).
	 */
	protected long savedRequestTime = 0;

	/**
	 * The currently executed service.
	 */
	protected MCDService currentService = null;
	
	/**
	 * A control primitive.
	 */
	protected MCDControlPrimitive controlPrimitive = null;

	/**
	 * The instance of the current {@link MCDProtocolParameterSet} object to be able to restore any
	 * modified protocol parameter.
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;
	/**
	 * The {@link MCDRequestParameters} object of {@link #protocolParameterSet}.
	 */
	protected MCDRequestParameters protocolParameters = null;

	protected long maxStandTiminP2Serve = 0;
	protected long maxExtenTiminP2Serve = 0;


// Constructor declaration
    /**
     * Creates a new {@link MCD3_PostDataSet} object.
     */
	public MCD3_PostDataSet()
	{
		// Subclasses pass their own revision through the protected constructor.
		this(REVISION);
	}
    /**
     * Creates a new {@link MCD3_PostDataSet} object with the specified parameters.
     * 
     * @param pRevision The revision identifier of the actual job implementation.
     */
	protected MCD3_PostDataSet(String pRevision)
	{
		super(pRevision);
		
		synchronized(MCD3_PostDataSet.class)
		{
			// Registration happens in the constructor, so instances created through the protected
			// constructor by subclasses are registered too.
			instances.addElement(this);
		}
	}

    
// Method declaration
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		synchronized(MCD3_PreDataSet.class)
		{
			instances.remove(this);
		}

		super.finalize();
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary3.jobs.impl.AbstractJobImpl#execute(asam.d.MCDRequestParameters, asam.d.MCDJobApi, asam.d.MCDLogicalLink, asam.d.MCDSingleEcuJob)
	 */
	public void execute(MCDRequestParameters pRequestParameters,
		                   MCDJobApi          pJobApi,
		                   MCDLogicalLink     pLogicalLink,
		                   MCDSingleEcuJob    pSingleEcuJob)
	{
		logger.trace("Entering execute(...).");
			
	// Step 1: Job initialization
		jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		
		if(jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS)
		{
			// This exception goes straight to the caller; finalizeJobGuarded below is not reached
			// in this case.
			throw new NullPointerException
			(
				"At least one of the call parameters of the job is null!"
			);
		}
		
		// Invoke garbage collection to minimize memory usage
		System.gc();

	// Step 2: Job execution
		if(jobStatus == JobStatus.NO_ERROR)
		{
			logger.debug("prepareJob successful - executing job logic...");

			// The job logic runs only after a fully successful preparation. Its return value
			// replaces the field jobStatus, including any value the logic itself wrote there.
			jobStatus = executeJobLogicGuarded();
		}

	// Step 3: Job termination
		finalizeJobGuarded();
		
		logger.trace("Leaving execute(...).");
	}

	/**
	 * The input parameters are read by
	 * {@link #readInputParameters(MCDRequestParameters, String)} during
	 * {@link #prepareJob(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)}.
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		return JobStatus.NO_ERROR;
	}

	/**
	 * Wrapper method to assure that any exception thrown while preparing the job is caught.
	 */
	protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters,
			                  MCDJobApi          pJobApi,
			                  MCDLogicalLink     pLogicalLink,
			                  MCDSingleEcuJob    pSingleEcuJob)
	{
		// The current status is returned unchanged only if prepareJob neither returns nor throws,
		// which cannot happen. Every exception or error becomes EXCEPTION_CAUGHT.
		JobStatus currentJobStatus = jobStatus;

		try
		{
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		}
		catch(Exception e)
		{
			logger.debug("Caught Exception in prepareJob() method.");
			logger.logThrowable(e);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch(Throwable t)
		{
			logger.debug("Caught Throwable in prepareJob() method.");
			logger.logThrowable(t);
			// Catching Throwable also turns Errors such as OutOfMemoryError into EXCEPTION_CAUGHT,
			// so execute always reaches finalizeJobGuarded.
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobStatus;
	}

	/**
	 * Prepares the job by executing the following steps in the listed order:
	 * 
	 * <ol>
	 * <li>Call prepareJob(...) method of superclass to prepare the job for execution.</li>
	 * <li>Read input parameters and store them in global variables.</li>
	 * <li>Check that all required diagnostic communications are available.</li>
	 * <li>Store the values of all restorable COMPARAMs in global variables.</li>
	 * <li>Create the control primitives 'start/stop communication' (only if isPduApiUsed is
	 * false).</li>
	 * </ol>
	 * 
	 * @param pRequestParameters Object passed by ASAM-MCD3 server containing input parameters of the job.
	 * @param pJobApi Object passed by ASAM-MCD3 server used to instantiate objects.
	 * @param pLogicalLink Object passed by ASAM-MCD3 server to perform requests/responses.
	 * @param pSingleEcuJob Object passed by ASAM-MCD3 server.
	 * 
	 * @return The job status indicating whether the preparation was successful.
	 */
	protected JobStatus prepareJob(MCDRequestParameters pRequestParameters,
			                  MCDJobApi          pJobApi,
			                  MCDLogicalLink     pLogicalLink,
			                  MCDSingleEcuJob    pSingleEcuJob)
	{
	// Step 1: Prepare job using high level API.
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
		logger.init(dbEcuName);
		// Each step runs only if all earlier steps returned NO_ERROR; the first failing status is
		// returned as is.
		if(jobStatus != JobStatus.NO_ERROR)
		{
			return jobStatus;
		}

		/*
		 * Step 2: Create global properties from all job input values.
		 */
		jobStatus = readInputParameters(pRequestParameters, null);
		if(jobStatus != JobStatus.NO_ERROR)
		{
			return jobStatus;
		}

		/*
		 * Step 3: Check all required diagnostic objects to be available in the database location
		 * of the logical link.
		 */
		jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
		// All required DIAG-COMMs are checked and logged before this returns, so one run reports
		// every missing name.
		if(jobStatus != JobStatus.NO_ERROR)
		{
			return jobStatus;
		}
	
		/*
		 * Step 4: Create an MCDProtocolParameterSet object and determine the isPduApiUsed flag.
		 */
		logger.debug("Preparing protocol parameter set.");
		// This step must come before the control primitives below. It sets isPduApiUsed and saves
		// the initial COMPARAM values that executeJobLogic later restores.
		jobStatus = prepareProtocolParameterSet();
		if(jobStatus != JobStatus.NO_ERROR)
		{
			return jobStatus;
		}

		/*
		 * Step 5: Create the global control primitives.
		 */
		if(isPduApiUsed == false)
		{
			// The start/stop primitives are only needed on the proprietary path, because
			// handleResult restarts communication with them only when isPduApiUsed is false.
			logger.debug("Preparing global control primitives.");
			
			try
			{
				stopCommunication = stopCommunication(logicalLink);
				startCommunication = startCommunication(logicalLink);
			}
			catch(MCDException mcde)
			{
				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);
	
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		/*
		 * Step 6: Read data records from the ODX FLASH container.
		 */
		if(jobStatus == JobStatus.NO_ERROR)
		{
			logger.debug("Reading ODX FLASH container.");
			
			if(jobStatus != JobStatus.NO_ERROR)
			{
				logger.debug("Error reading ODX FLASH container.");
			}
		}
			
	// Step 7: Boost the priority of the current thread.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		logger.trace("Leaving prepareJob(...).");

		return jobStatus;
	}	

	/**
	 * Wrapper method to assure that any exception thrown by the job logic is caught.
	 */
	protected JobStatus executeJobLogicGuarded()
	{
		// Every path below assigns a value, so null is never returned. Catching Throwable also
		// covers Errors.
		JobStatus currentJobCompletionStatus = null;

		try
		{
			currentJobCompletionStatus = executeJobLogic();
		}
		catch(MCDException mcde)
		{
			logger.debug("Caught MCDException in executeJobLogic() method.");
			logger.logThrowable(mcde);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch(Exception e)
		{
			logger.debug("Caught Exception in executeJobLogic() method.");
			logger.logThrowable(e);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch(Throwable t)
		{
			logger.debug("Caught Throwable in executeJobLogic() method.");
			logger.logThrowable(t);
			currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobCompletionStatus;
	}
	
	/**
	 * Writes the data set identification and executes the post programming steps.
	 */
	protected JobStatus executeJobLogic() throws MCDException
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		// Two separate statuses are kept. currentJobStatus carries the write steps and is the
		// value this method returns. currentJobStatusPostProgramming only decides whether the next
		// post-programming step runs, and it never reaches the return value.
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		JobStep currentJobStep = JobStep.values[0];
		
	// Step 1: Write all data records.
		setJobProgress(1);

		while   (        (currentJobStep.compareTo(JobStep.ECU_RESET) < 0            )
		              && (currentJobStatus == JobStatus.NO_ERROR       )
		        )
	    {
			// Each branch sets currentJobStep to the following step before the loop condition is
			// tested. After a failed write the loop therefore ends with the step already pointing
			// past the failed one.
			logger.debug(new StringBuffer().append("Current job step  : ").append(currentJobStep).toString());
			logger.debug(new StringBuffer().append("Current job status: ").append(currentJobStatus).toString());

			if(currentJobStep == JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER)
	        {
		    // A1: Write "VW Data Set Number Or ECU Data Container Number".
		    	currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
		    	currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
		    	
		    	setJobProgress(50);

		        currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
		    	
				continue;
            }
			else if(currentJobStep == JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER)
		    {
			// A2: Write "VW Data Set Version Number".
		    	currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
		    	currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

		    	setJobProgress(60);

		    	currentJobStep = JobStep.WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
		    	
				continue;
		    }
			else if(currentJobStep == JobStep.WRITE_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION)
		    {
		    	/*
		    	 * A3: Write "Vehicle Equipment Code And PR Number Combination" unless the provided
		    	 * value is empty.
		    	 */
		    	if(vehicleEquipmentCodeAndPrNumberCombination.length == 0)
				{
					// An empty array skips both the write and its progress update. If IPA_Refer
					// was never read, the field is null and length throws NullPointerException,
					// which executeJobLogicGuarded reports as EXCEPTION_CAUGHT.
					logger.info("Vehicle Equipment Code And PR Number Combination will not be written since the provided value is empty!");
				}
				else
				{
			    	currentService = writeDataByIdentifier(logicalLink, "Vehicle Equipment Code And PR Number Combination");
			    	currentJobStatus = (currentService == null) ? JobStatus.ERROR : executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
			    	setJobProgress(70);
		    	}

		    	currentJobStep = JobStep.WRITE_VW_EOL_CONFIGURATION;
		    	
				continue;
		    }
			else if(currentJobStep == JobStep.WRITE_VW_EOL_CONFIGURATION)
		    {
		    	/*
		    	 * A4: Write "VW EOL Configuration" (optional: a failure is ignored).
		    	 */
		    	currentService = isWritingOfVwEolConfigurationEnabled ? writeDataByIdentifier(logicalLink, "VW EOL Configuration") : null;
		    	
				// writeDataByIdentifier returns null when the service could not be set up for this
				// identifier, for example when the "Param_DataRecor" table entry cannot be found.
				// Here that is treated as unsupported instead of as an error.
				if(isWritingOfVwEolConfigurationEnabled == false)
				{
					logger.info("Writing of \"VW EOL Configuration\" is disabled by input parameter.");
				}
				else if(currentService == null)
				{
					logger.info("Writing of \"VW EOL Configuration\" is not supported by this ECU.");
				}
				else
				{
			    	currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
					// ignore error
			    	if(currentJobStatus != JobStatus.NO_ERROR)
					{
						logger.info("Ignoring write failure for \"VW EOL Configuration\" since it is optional.");
						// Resetting the status keeps the write loop going on to ECU_RESET.
						currentJobStatus = JobStatus.NO_ERROR;
					}
		    	}
		    	
		    	setJobProgress(50);

		    	currentJobStep = JobStep.ECU_RESET;
		    	
				continue;
		    }
			else if(currentJobStep != JobStep.DONE)
			{
				logger.error(new StringBuffer().append("*** UNKNOWN job step ***: ").append(currentJobStep).toString());
				
				jobStatus = JobStatus.ERROR;
			}
		}
	    	
		// The field jobStatus records the result of the write steps. Post-programming always
		// follows: the check below moves any step the write loop stopped on to ECU_RESET. So the
		// ECU is reset and its sessions are switched even after a failed write; only DONE would
		// skip this.
		jobStatus = currentJobStatus;
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		if(    (currentJobStep != JobStep.ECU_RESET)
			&& (currentJobStep != JobStep.DONE      )
		  )
		{
			currentJobStep = JobStep.ECU_RESET;
		}
	    		
	// Step 2: Post programming steps.
		while   (        (currentJobStep.compareTo(JobStep.DONE) < 0  )
				      && (currentJobStatusPostProgramming == JobStatus.NO_ERROR)
				 )
	    {
			// Most post-programming steps map NEGATIVE_RESPONSE and COMMUNICATION_DISTURBED to
			// NO_ERROR; the ECU reset maps only NEGATIVE_RESPONSE. Any other status ends this
			// loop. The remaining steps are then not run, including the COMPARAM restores in the
			// default-session step and in RESTORE_PROTOCOL_PARAMETERS.
			logger.debug(new StringBuffer().append("Current job step  : ").append(currentJobStep).toString());
			logger.debug(new StringBuffer().append("Current job status: ").append(currentJobStatus).toString());

			if(currentJobStep == JobStep.ECU_RESET)
	        {
				/*
				 * A5: Perform an ECU reset. With functional addressing on a PDU-API interface the
				 * request addressing mode is switched to 'physical' beforehand.
				 */
				if    (   (isFunctionalAddressingDisabled == false)
				       && (isPduApiUsed == true)
				      )
				{
					// Whatever addressing mode the COMPARAM currently holds, the reset is sent
					// physically.
					setProtocolParameterValue
					(
						protocolParameterSet,
						"CP_RequestAddrMode",
						"Physical"
					);
				}
	    					    		    	
				currentService = ecuReset(logicalLink, Boolean.FALSE, "Key Off On Reset");
				// Up to three attempts are made for the reset.
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);
				
				if(currentJobStatusPostProgramming == JobStatus.NO_ERROR)
				{
					// The sleep follows only a reset that succeeded. After a failed reset the
					// sleep is skipped; a non-negative failure also ends the loop through its
					// condition.
					currentJobStep = JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION;
				}
				else
				{
					// A negative response to the ECU reset is ignored.
					if(currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE)
					{
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
					currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
				}
				
				setJobProgress(91);
		    	
				continue;
			}
			else if(currentJobStep == JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION)
			{
				/*
				 * A6: After an ECU reset, sleep for a given period of time, in order to
				 * allow the ECU to complete reset/reboot.
				 */
				final int sleepTime = 2000;

				logger.debug(new StringBuffer().append("Sleeping for ").append(sleepTime).append(" milliseconds...").toString());
				try
				{
					// The fixed wait is 2000 ms. An interruption is only logged and the job
					// continues; the thread's interrupt flag is cleared when sleep throws.
					Thread.sleep(sleepTime);
				}
				catch(InterruptedException ie)
				{
					logger.error("Sleeping thread was interrupted unexpectedly!");
				}
				
				setJobProgress(91);
		    	
				currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
				
				continue;
			}
			else if(currentJobStep == JobStep.POSTPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY)
			{
				/*
				 * C1: Switch to Extended Diagnostic Session. With functional addressing the
				 * request repetitions are disabled.
				 */
				if (isFunctionalAddressingDisabled == false)
				{
					if(isPduApiUsed == true)
					{
						// Functional requests go out with repetitions switched off. The repetition
						// COMPARAM changed here is the same one saved in
						// prepareProtocolParameterSet and restored in the default-session step.
						setProtocolParameterValue
						(
					   		protocolParameterSet,
							"CP_RequestAddrMode",
							"Functional"
						);
						setProtocolParameterValue
						(
							protocolParameterSet,
							"CP_RepeatReqCountApp", 0
						);
					}
					else
					{
						setProtocolParameterValue
						(
							protocolParameterSet,
							"NumberOfErrorRepetitions", 0
						);
					}
				}
				
				// The suppress bit follows functional addressing: the positive response is
				// suppressed exactly when functional addressing is in use. The last argument
				// always selects DiagnServi_DiagnSessiContrFUNCT.
				currentService = diagnosticSessionControl(logicalLink, !isFunctionalAddressingDisabled, "Extended Diagnostic Session", true);
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE      )
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}
				
				setJobProgress(92);
		    	
				currentJobStep = JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF;
		    	
				continue;
			}
			else if(currentJobStep == JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_OFF)
			{
				/*
				 * C2: Disable control DTC settings.
				 */
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				// As in the session switch, the positive response is suppressed exactly when
				// functional addressing is used.
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE      )
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}
		    		    	
				setJobProgress(93);

				currentJobStep = JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
				
				continue;
			}
			else if(currentJobStep == JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX)
    		{
				/*
				 * C3: Communication control: enable RX and disable TX on all networks.
				 */
				currentService = communicationControl
				(
					logicalLink, !isFunctionalAddressingDisabled,
					"Enable Rx And Disable Tx", "Normal Communication Messages",
					"All Networks"
				);
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE      )
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}

				setJobProgress(94);

				// Without re-enabling, the steps that enable Rx/Tx and switch DTC setting back on
				// are both skipped. DTC setting then stays off, and the default-session request is
				// not sent.
				if(isNormalCommunicationReEnabled == true)
				{
					currentJobStep = JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX;
				}
				else
				{
					currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY;
				}

				continue;
    		}	
			else if(currentJobStep == JobStep.POSTPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_TX)
			{
				/*
				 * C4: Communication control: enable RX and TX on all networks.
				 */
				currentService = communicationControl
				(
					logicalLink, !isFunctionalAddressingDisabled,
					"Enable Rx And Tx", "Normal Communication Messages",
					"All Networks"
				);

				// RequestTime stays at 500 only while this enable request executes. The next step
				// puts the saved value back before it sends its own request.
				if(isPduApiUsed == false)
				{
					/*
					 * Set the delay before the next request for Softing EIDBSS firmware.
					 */
					setProtocolParameterValue
					(
						protocolParameterSet,
						"RequestTime", CONTROL_DTC_SETTING_ON_DELAY_TIME
					);
				}

				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE      )
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}

				setJobProgress(95);
		    	
				currentJobStep = JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_ON;
		    	
				continue;
			}
			else if(currentJobStep == JobStep.POSTPROGRAMMING_CONTROL_DTC_SETTING_ON)
			{
				/*
				 * C5: Enable control DTC settings.
				 */
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "On");
					
				if(isPduApiUsed == false)
				{
					/*
					 * Restore the previously changed request time.
					 */
					setProtocolParameterValue
					(
						protocolParameterSet,
						"RequestTime", savedRequestTime
					);
				}
				else
				{
					// 500 ms times 1000 gives a functional P3 of 500000 µs for the DTC-setting-on
					// request. The default-session step restores savedP3CanClientFunc.
					setProtocolParameterValue
					(
						protocolParameterSet,
						"CP_P3Func", CONTROL_DTC_SETTING_ON_DELAY_TIME * 1000
					);
				}

				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE      )
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}

				setJobProgress(96);
		    	
				currentJobStep = JobStep.POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY;
		    	
				continue;
			}
			else if(currentJobStep == JobStep.POSTPROGRAMMING_SWITCH_TO_DEFAULT_SESSION_PHYSICALLY)
			{
				/*
				 * C6: Switch to default session (physical).
				 */
				if(isPduApiUsed == true)
				{
		    		// The functional P3 is restored first, so the original timing is back even
		    		// when the default-session request below is not sent.
		    		setProtocolParameterValue(protocolParameterSet, "CP_P3Func",
							savedP3CanClientFunc);
				}
				
				if    (   (isFunctionalAddressingDisabled == false)
				       && (isPduApiUsed == true)
				      )
				{
					setProtocolParameterValue
					(
						protocolParameterSet,
						"CP_RequestAddrMode",
						"Physical"
					);
				}

				/*
				 * If normal communication is not re-enabled, the ECU stays in the extended
				 * session.
				 */
				if(isNormalCommunicationReEnabled == true)
				{
					// This request is sent physically and its positive response is not suppressed.
					currentService = diagnosticSessionControl
					(
						logicalLink, Boolean.FALSE,
						"OBDII And VW Default Diagnostic Session", false
					);
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}
    						    	    					
				/*
				 * Restore the initial repetition count changed for functional addressing.
				 */
				if (isFunctionalAddressingDisabled == false)
				{
					if(isPduApiUsed == true)
					{
						// The value restored here was read from the same COMPARAM in
						// prepareProtocolParameterSet, so each path gets back its own original
						// count.
						setProtocolParameterValue
						(
							protocolParameterSet,
							"CP_RepeatReqCountApp",
							savedNumberOfErrorRepetitions
						);
					}
					else
					{
						setProtocolParameterValue
						(
							protocolParameterSet,
							"NumberOfErrorRepetitions",
							savedNumberOfErrorRepetitions
						);
					}
				}

				// The default-session step also tolerates ERROR, so the COMPARAM restore step
				// after it still runs.
				if    (   (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE)
				       || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED)
				       || (currentJobStatusPostProgramming == JobStatus.ERROR)
				      )
				{
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}

				setJobProgress(97);
		    	
				currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
		    	
				continue;
			}
			else if(currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS)
			{
				/*
				 * D1: Restore the COMPARAM values.
				 */
				if(isPduApiUsed == true)
				{
					logger.debug(new StringBuffer().append("Resetting CP_StMinOverride to value ").append(savedStMinOverride).append(" us.").toString());
					// CP_StMinOverride is written back to the value saved in
					// prepareProtocolParameterSet. This happens only on the ISO 22900-2 path,
					// where that value was read.
					setProtocolParameterValue
					(
						protocolParameterSet,
						"CP_StMinOverride",
						savedStMinOverride
					);
				}
		    	
				currentJobStep = JobStep.DONE;
		    	
				continue;
			}
			else if(currentJobStep != JobStep.DONE)
			{
				logger.error(new StringBuffer().append("*** UNKNOWN job step ***: ").append(currentJobStep).toString());
				jobStatus = JobStatus.ERROR;
			}
		}
	    
		logger.debug(new StringBuffer().append("Final job status: ").append(currentJobStatus).toString());
		setJobProgress(99);

		// Only the result of the write steps is returned. Post-programming results do not change
		// it.
		return currentJobStatus;
	}

	/**
	 * Wrapper method to assure all steps to finalize execution are performed.
	 */
	protected void finalizeJobGuarded()
	{
		try
		{
			finalizeJob();
		}
		catch(Exception e)
		{
			logger.debug("Caught Exception in finalizeJob() method.");
			logger.logThrowable(e);
			// An exception during finalization only sets the field jobStatus; execute returns
			// normally.
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch(Throwable t)
		{
			logger.debug("Caught Throwable in finalizeJob() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
	}

	/**
	 * Perform cleanup steps before the return of the execute(...) method.
	 */
	protected void finalizeJob()
	{
		logger.trace("Entering finalizeJob(...).");

		// The superclass cleanup runs before the logger is finalized, so it can still log.
		super.finalizeJob();

		finalizeLogging();
	}

	/**
	 * Writes the job runtime to the log file and finalizes the logger.
	 */
	protected void finalizeLogging()
	{
		logger.finalize(getCurrentJobRuntimeAsString());
		super.logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * Reads all the input parameters of the job, checks for validity and assigns them to the
	 * corresponding data members. Structured parameters are read recursively.
	 * 
	 * @param pRequestParameters all the input parameters of the job.
	 * @param pShortNameOfWrappingParameter The SHORT-NAME of the structured parameter containing
	 *            pRequestParameters, or <code>null</code> for the top level.
	 * @return The job status of the read operation.
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters,
			String pShortNameOfWrappingParameter)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		long numberOfInputParameters = 0;
		MCDRequestParameter inputParameter = null;

		MCDRequestParameters nestedParameters = null;
	
		String inputParameterName = null;
		
		logger.trace("Entering readInputParameters(...).");
			
		try
		{
			// If the count cannot be read, nothing is read and EXCEPTION_CAUGHT is returned.
			numberOfInputParameters = pRequestParameters.getCount();
		}
		catch(MCDException mcde)
		{
			if(pShortNameOfWrappingParameter == null)
			{
				logger.fatal("Error determining number of job input parameters.");
			}
			else
			{
				logger.fatal
				(
					new StringBuffer()
						.append("Error determining number of parameters for structured INPUT-PARAM \"")
						.append(pShortNameOfWrappingParameter)
						.append("\".")
						.toString()
				);
			}

			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(pShortNameOfWrappingParameter == null)
		{
			logger.info(new StringBuffer().append("Number of INPUT-PARAMETERS to read: ").append(numberOfInputParameters).toString());
		}
		else
		{
			logger.info
			(
				new StringBuffer()
					.append("Number of PARAMS to read for INPUT-PARAM \"")
					.append(pShortNameOfWrappingParameter)
					.append("\": ")
					.append(numberOfInputParameters)
					.toString()
			);
		}

		// Parameters are handled in index order. A parameter or SHORT-NAME that cannot be fetched
		// aborts with EXCEPTION_CAUGHT, while a value that cannot be read falls back to its
		// default and reading continues.
		for(long i = 0; i < numberOfInputParameters; i++)
		{	
			try
			{
				inputParameter = pRequestParameters.getItemByIndex(i);
			}
			catch(MCDException mcde)
			{
				logger.fatal(new StringBuffer().append("Error getting job input parameter with index ").append(i).append(".").toString());
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try
			{
				inputParameterName = inputParameter.getShortName();
			}
			catch(MCDException mcde)
			{
				logger.fatal(new StringBuffer().append("Error getting SHORT-NAME of job input parameter with index ").append(i).append(".").toString());
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
										
			if(inputParameterName.equals("IPA_Refer"))
			{
				try
				{
					vehicleEquipmentCodeAndPrNumberCombination =  getParameterValueBytefield(inputParameter);
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination))
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					// An empty array read from IPA_Refer is kept. It makes executeJobLogic skip
					// writing the vehicle equipment code.
					vehicleEquipmentCodeAndPrNumberCombination = DefaultValue.PostDataSet.REFERENZ;
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(DefaultValue.PostDataSet.REFERENZ)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_ZDCIdent"))
			{
				try
				{
					vwDataSetNumberOrEcuDataContainerNumber =  getParameterValueAsString(inputParameter);
						
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(vwDataSetNumberOrEcuDataContainerNumber)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					// The eleven-dash default has the full length of 11, so it passes the length
					// check below unchanged.
					vwDataSetNumberOrEcuDataContainerNumber = "-----------";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append("-----------").append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_ZDCVersi"))
			{
				try
				{
					vwDataSetVersionNumber =  getParameterValueAsString(inputParameter);
						
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(vwDataSetVersionNumber)
						.toString());
					}
				}
				catch(Exception e)
				{
					vwDataSetVersionNumber = "----";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append("----")
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_WriteVWEOLConfi"))
			{
				try
				{
					// Boolean.valueOf yields true only for "true" in any case. Example: "TRUE"
					// gives true, while "1" or "yes" give false.
					isWritingOfVwEolConfigurationEnabled = Boolean.valueOf(getParameterValueAsString(inputParameter));
						
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(String.valueOf(isWritingOfVwEolConfigurationEnabled))
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					isWritingOfVwEolConfigurationEnabled = Boolean.valueOf("TRUE");
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append("TRUE")
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("IPA_VWEOLConfi"))
			{
				try
				{
					nestedParameters = inputParameter.getParameters();
				}
				catch(MCDException mcde)
				{
					logger.fatal
					(
						new StringBuffer()
							.append("Error getting nested parameters of job input parameter \"")
							.append(inputParameterName)
							.append("\".")
							.toString()
					);

					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				// The nested call runs the whole method again on the parameters of IPA_VWEOLConfi.
				// The wrapper name only changes the log texts. Its result goes into the field
				// jobStatus.
				jobStatus = readInputParameters(nestedParameters, inputParameterName);
				if(jobStatus != JobStatus.NO_ERROR)
				{
					logger.fatal
					(
						new StringBuffer()
							.append("Error reading PARAMs of structured INPUT-PARAM \"")
							.append(inputParameterName)
							.append("\"!")
							.toString()
					);
					
					return jobStatus;
				}
			}
			else if(inputParameterName.equals("Param_HardwAssemGroup"))
			{
				try
				{
					hardwareAssemblyGroup =  getParameterValueAsString(inputParameter);
					if(logger.getLogLevel() >= 5)
					{
						logger.debug(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(hardwareAssemblyGroup)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					// The fallbacks are "---" for the two assembly groups and "----" for the type
					// codes and the type variant.
					hardwareAssemblyGroup = "---";
							
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(hardwareAssemblyGroup)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("Param_HardwTypeCode"))
			{
				try
				{
					hardwareTypeCode =  getParameterValueAsString(inputParameter);
						
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(hardwareTypeCode)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					hardwareTypeCode = "----";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(hardwareTypeCode)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("Param_SoftwAssemGroup"))
			{
				try
				{
					softwareAssemblyGroup =  getParameterValueAsString(inputParameter);
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(softwareAssemblyGroup)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					softwareAssemblyGroup = "---";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(softwareAssemblyGroup)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("Param_SoftwTypeCode"))
			{
				try
				{
					softwareTypeCode =  getParameterValueAsString(inputParameter);
					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(softwareTypeCode)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					softwareTypeCode = "----";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(softwareTypeCode)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else if(inputParameterName.equals("Param_SoftwTypeVaria"))
			{
				try
				{
					softwareTypeVariant =  getParameterValueAsString(inputParameter);

					if(logger.getLogLevel() >= 5)
					{
						logger.debug
						(
							new StringBuffer()
								.append("INPUT-PARAM \"").append(inputParameterName)
								.append("\" has value: ")
								.append(softwareTypeVariant)
								.toString()
						);
					}
				}
				catch(Exception e)
				{
					softwareTypeVariant = "----";
					logger.warn
					(
						new StringBuffer()
							.append("Error getting value of job input parameter \"").append(inputParameterName)
							.append("\" - defaulting to ").append(softwareTypeVariant)
							.append(".")
							.toString()
					);
					logger.logThrowable(e);
				}
			}
			else
			{
				// Any SHORT-NAME not handled above ends reading at once with ERROR. This includes
				// the nested parameters of IPA_VWEOLConfi, which are read by this same method.
				return JobStatus.ERROR;
			}
		}

		/* Additional verifications if parameters are valid. */
		if(pShortNameOfWrappingParameter != null)
		{
			// Nested parameters are verified by the top-level call.
		}
		else if(vwDataSetNumberOrEcuDataContainerNumber.length() > 11)
		{
			// IPA_ZDCIdent must have 9 to 11 characters; more than 11 or fewer than 9 is an error.
			// If IPA_ZDCIdent was never given, the field is null and the length check throws
			// NullPointerException, which prepareJobGuarded reports as EXCEPTION_CAUGHT.
			logger.error
			(
				new StringBuffer()
					.append("The length of the input parameter \"IPA_ZDCIdent\" (")
					.append(vwDataSetNumberOrEcuDataContainerNumber.length())
					.append(") exceeds the maximum length!")
					.toString()
			);
			currentJobStatus = JobStatus.ERROR;
		}
		else if(vwDataSetNumberOrEcuDataContainerNumber.length() < 9)
		{
			logger.error
			(
				new StringBuffer()
					.append("The length of the input parameter \"IPA_ZDCIdent\" (")
					.append(vwDataSetNumberOrEcuDataContainerNumber.length())
					.append(") is lower than the minimum length (excl. trailing spaces)!")
					.toString()
			);
			currentJobStatus = JobStatus.ERROR;
		}
		else if(vwDataSetNumberOrEcuDataContainerNumber.length() < 11)
		{
			logger.warn
			(
				new StringBuffer()
					.append("The length of the input parameter \"IPA_ZDCIdent\" (")
					.append(vwDataSetNumberOrEcuDataContainerNumber.length())
					.append(") does NOT match the expected length!")
					.toString()
			);

			logger.info
			(
				new StringBuffer()
					.append("Padding input parameter \"IPA_ZDCIdent\" with value \"")
					.append(vwDataSetNumberOrEcuDataContainerNumber)
					.append("\" with trailing spaces...")
					.toString()
			);
			// Example: the 9-character value "123456789" gets two spaces and becomes "123456789
			// ".
			while(vwDataSetNumberOrEcuDataContainerNumber.length() < 11)
			{
				vwDataSetNumberOrEcuDataContainerNumber = new StringBuffer().append(vwDataSetNumberOrEcuDataContainerNumber).append(" ").toString();
			}
			logger.info
			(
				new StringBuffer()
					.append("... new value incl. padding is: \"")
					.append(vwDataSetNumberOrEcuDataContainerNumber)
					.append("\".")
					.toString()
			);
		}

		logger.trace("Leaving readInputParameters(...).");

		return currentJobStatus;
	}

	/**
	 * Creates all output parameters of the job, provides them with the data and sets them as
	 * response of the passed {@link MCDResponse} object <code>pResponse</code>.
	 * 
	 * @param pResponse An {@link MCDResponse} object to set output parameters of the job to.
	 * @return The job status indicating whether all output parameters were successfully created and
	 *         set to the passed {@link MCDResponse} object.
	 */
	protected JobStatus addOutputParameters(MCDResponse pResponse)
	{
		MCDResponseParameter respParam_outParam = null;
		MCDValue value_outParam = null;
		
		if(pResponse == null)
		{
			// A null response is only logged, and NO_ERROR is still returned.
			logger.error("addOutputParameters() called with null argument!");
		}
		else
		{
		// Step 1: Retrieve response parameters.
			logger.debug("Retrieving response parameters.");

			try
			{
				respParam_outParam
					= pResponse.getResponseParameters().getItemByName("OPA_OutParam");
			}
			catch(MCDException mcde)
			{
				logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_OutParam\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
		// Step 2: Retrieve values.
			logger.debug("Retrieving values.");

			try
			{
				value_outParam = jobApi.createValue(11);
			}
			catch(MCDException mcde)
			{
				logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_OutParam\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
		// Step 3: Set values.
			logger.debug("Setting values.");
			logger.debug(new StringBuffer().append("Setting result: ").append(jobStatus).toString());
			setJobInfo(new StringBuffer().append("Job result: ").append(jobStatus).toString());

			try
			{
				// The output is the field jobStatus at the time of this call, written as a UINT32.
				value_outParam.setUint32(jobStatus.intValue());
			}
			catch(MCDException mcde)
			{
				logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_OutParam\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

		// Step 4: Set output parameters.
			logger.debug("Setting output parameters.");

			try
			{
				respParam_outParam.setValue(value_outParam);
			}
			catch(MCDException mcde)
			{
				logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		return JobStatus.NO_ERROR;
	}

	/**
	 * This creates the protocol parameter set, decides between ISO 22900-2 and proprietary
	 * COMPARAMs, and saves the initial COMPARAM values. Any failure returns EXCEPTION_CAUGHT; a
	 * failed detection of CP_ModifyTiming only selects the proprietary path.
	 */
	protected JobStatus prepareProtocolParameterSet()
	{
	// Step 1: Create an instance of a MCDProtocolParameterSet.
		MCDRequest protocolParameterSetRequest = null;
		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;
		String modifyTiming = null;
		
		logger.trace("Entering prepareProtocolParameterSet(...).");

		try
		{
			protocolParameterSet
				= (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(1193);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error creating ProtocolParameterSet!");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;
		}

	// Step 2: Update all protocol parameter values from interface.
		try
		{
			// The values are fetched from the interface first, so the saved values reflect the
			// interface and not the database defaults.
			protocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error fetching COMPARAM values from interface!");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;
		}

	// Step 3: Get all protocol parameters.
		try
		{
			protocolParameterSetRequest = protocolParameterSet.getRequest();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting request of ProtocolParameterSet!");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			protocolParameters = protocolParameterSetRequest.getRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;
		}

	// Step 4: Is a PDU-API firmware used? (Only then "CP_ModifyTiming" exists.)
		try
		{
			comParam = protocolParameters.getItemByName("CP_ModifyTiming");
			// isPduApiUsed is set before the value is read. Any MCDException in this block falls
			// into the catch below and switches to the proprietary path. That includes a failure
			// of getValue or getValueAsString on a CP_ModifyTiming that does exist.
			isPduApiUsed = true;
			
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

			paramValue = comParam.getValue();
			modifyTiming = paramValue.getValueAsString();
			
			// Only the exact, case-sensitive text "Enabled" sets the flag. With it set,
			// updateSessionTimings leaves the P2/P2* COMPARAMs unchanged and only logs them.
			if(modifyTiming.equals("Enabled"))
			{
				isModifyTimingEnabled = true;
			}
			else
			{
				isModifyTimingEnabled = false;
			}
		}
		catch(MCDException mcde)
		{
			isPduApiUsed = false;
			
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
		}

		logger.debug("Saving initial COMPARAM values.");

		try
		{
			// On the ISO 22900-2 path the times are in microseconds; on the proprietary path they
			// are in milliseconds.
			if(isPduApiUsed == true)
			{
			// ISO 22900-2 compliant timing parameters.
				savedCanTransmissionTime = getProtocolParameterUint32
				(
					protocolParameterSet,
					protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime
				);
	
				savedP3CanClientPhys = getProtocolParameterUint32
				(
					protocolParameterSet, "CP_P3Phys"
				);
				savedP3CanClientFunc = getProtocolParameterUint32
				(
					protocolParameterSet, "CP_P3Func"
				);
				savedStMinOverride = getProtocolParameterUint32
				(
					protocolParameterSet, "CP_StMinOverride"
				);
	
				// The mask keeps the low 32 bits as an unsigned number. Example: a returned -1
				// becomes 4294967295, while values from 0 to 4294967295 are unchanged.
				savedStMinOverride = savedStMinOverride & 0xFFFFFFFFL;
				
				savedNumberOfErrorRepetitions = getProtocolParameterUint32
				(
					protocolParameterSet, "CP_RepeatReqCountApp"
				);
	
				savedStandTiminP2Serve = getProtocolParameterUint32
				(
					protocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Max
				);
				savedExtenTiminP2Serve = getProtocolParameterUint32
				(
					protocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Star
				);
			}
			else
			{
			// Proprietary timing parameters.
				savedCanTransmissionTime = getProtocolParameterUint32
				(
					protocolParameterSet, "ComPar_CANTransTime"
				);
				
				savedNumberOfErrorRepetitions = getProtocolParameterUint32
				(
					protocolParameterSet, "NumberOfErrorRepetitions"
				);

				savedStandTiminP2Serve = getProtocolParameterUint32
				(
					protocolParameterSet, "ResponseTimeout"
				);
				savedExtenTiminP2Serve = getProtocolParameterUint32
				(
					protocolParameterSet, "RC78ResponseTimeout"
				);

				savedP3CanClientPhys = getProtocolParameterUint32
				(
					protocolParameterSet, "ComPar_P3CANClienPhys"
				);
				savedP3CanClientFunc = getProtocolParameterUint32
				(
					protocolParameterSet, "ComPar_P3CANClienFunc"
				);

				// RequestTime is saved only on the proprietary path, the only path where
				// executeJobLogic changes it.
				savedRequestTime = getProtocolParameterUint32
				(
					protocolParameterSet, "RequestTime"
				);
			}

			logger.debug(new StringBuffer().append("CP_P2Max /CP_P6Max : ").append(savedStandTiminP2Serve).toString());
			logger.debug(new StringBuffer().append("CP_P2Star/CP_P6Star: ").append(savedExtenTiminP2Serve).toString());
			logger.debug(new StringBuffer().append("CP_StMinOverride   : ").append(savedStMinOverride).toString());
		}
		catch (MCDException mcde)
		{
			logger.debug("Error saving initial COMPARAM values!");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");

		return JobStatus.NO_ERROR;
	}
	
	/**
	 * This refreshes all COMPARAMs from the interface and logs each one. Values of type 11 are
	 * read as UINT32, other known types as text. Any MCDException propagates and ends the listing.
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet) throws MCDException
	{
		MCDRequestParameters comParams = null;
		long numberOfComParams = 0;

		MCDRequestParameter comParam = null;
		MCDValue paramValue = null;
			
		logger.trace("Entering logProtocolParameterSet(...).");
			
		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();
		numberOfComParams = comParams.getCount();

		logger.debug(new StringBuffer().append("Found ").append(numberOfComParams).append(" protocolParameters - current values are:").toString());

		for(long i = 0; i < numberOfComParams; i++)
		{
			comParam = comParams.getItemByIndex(i);
			paramValue = comParam.getValue();
			logMessage = new StringBuffer().append("- ").append(comParam.getShortName()).append(": ").toString();
				
			switch(paramValue.getDataType())
			{
				case 1:
				case 14:
				{
					logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
					logger.debug(logMessage);
					break;
				}

				case 3:
				{
					logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
					logger.debug(logMessage);
					break;
				}

				case 11:
				{
					logMessage = new StringBuffer().append(logMessage).append(String.valueOf(paramValue.getUint32())).toString();
					logger.debug(logMessage);
					break;
				}

				default:
				{
					logMessage = new StringBuffer().append(logMessage).append("Data type of ").append(comParam.getShortName()).append(" is not ( yet) interpreted!").toString();
					logger.debug(logMessage);
					break;
				}
			}
		}

		logger.trace("Leaving logProtocolParameterSet(...).");
	}

	/**
	 * Creates an MCDStartCommunication object.
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @return The new MCDStartCommunication object.
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
	    throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;
		
		logger.trace("Entering startCommunication(...).");
	
		startCommunicationTmp
			= (MCDStartCommunication)pLogicalLink
				.createDiagComPrimitiveByType(1201);
	
		logger.trace("Leaving startCommunication(...).");
		
		return startCommunicationTmp;
	}
	
	/**
	 * Creates an MCDStopCommunication object.
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @return The new MCDStopCommunication object.
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
	    throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;
	
		logger.trace("Entering stopCommunication(...).");
	
		stopCommunicationTmp
			= (MCDStopCommunication)pLogicalLink
				.createDiagComPrimitiveByType(1202);
	
		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	}

	/**
	 * Creates an {@link MCDService} object identified by a given SHORT-NAME on the given logical
	 * link.
	 * 
	 * @param pLogicalLink An {@link MCDLogicalLink} object on which the {@link MCDService} should be created.
	 * @param pServiceShortName The SHORT-NAME of the service.
	 * @return An {@link MCDService} object identified by given SHORT-NAME.
	 * @throws MCDException If an error occured.
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) throws MCDException
	{
		MCDService service = null;
		
		try
		{
			service = (MCDService)pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error creating service with SHORT-NAME: ")
					.append(pServiceShortName)
					.toString()
			);
			logger.logThrowable(mcde);

			// The field jobStatus is set before the rethrow, so the job is marked even if a caller
			// catches the exception. This method only returns a service when the server returns
			// one.
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			throw mcde;
		}

		return service;
	}

	/**
	 * Creates the UDS $10 DiagnosticSessionControl service, i.e. one of the following:
	 * <ul>
	 * <li><i>DiagnServi_DiagnSessiContr</i></li>
	 * <li><i>DiagnServi_DiagnSessiContrFUNCT</i></li>
	 * </ul>
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @param pSuppressResponse If <code>true</code> the ECU has to suppress a positive answer.
	 * @param pDiagnosticSessionType The requested Diagnostic Session.
	 * @param pUseFunctionalAddressing Indicates, whether functional addressing should be used.
	 * @return A new MCDService object representing the diagnosticSessionControl service.
	 * @throws MCDException
	 */
	protected MCDService diagnosticSessionControl
	(
		MCDLogicalLink pLogicalLink,
		Boolean        pSuppressResponse,
		String         pDiagnosticSessionType,
		boolean pUseFunctionalAddressing
	)
	    throws MCDException
	{

		MCDService diagnosticSessionControl = null;

		logger.trace("Entering diagnosticSessionControl(...).");

		// The flag only chooses between the two service names. Addressing COMPARAMs are set
		// separately by executeJobLogic.
		if(pUseFunctionalAddressing)
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		}
		else
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}

		// pSuppressResponse must not be null, because setSuppressPosRspMsgIndicationBit calls
		// toString on it.
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
		setRequestParameterString
		(
			diagnosticSessionControl, "Param_DiagnSessiType",
			pDiagnosticSessionType
		);

		logger.trace("Leaving diagnosticSessionControl(...).");

		return diagnosticSessionControl;
	}

	/**
	 * Creates the UDS $28 communicationControl service.
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @param pSuppressResponse If <code>true</code> the ECU has to suppress a positive answer.
	 * @param pControlType The control type requested. A <code>null</code> value is not allowed for
	 *            this parameter.
	 * @param pCommunicationType The communication type requested.
	 * @param pSubnetNumber The subnet number requested.
	 * @return A new MCDService object representing the communicationControl service.
	 * @throws MCDException
	 * @throws IllegalArgumentException If pControlType is an unknown type.
	 */
	protected MCDService communicationControl
	(
		MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType,
			String pCommunicationType, String pSubnetNumber
	)
		throws MCDException
	{

		MCDService communicationControl = null;

		logger.trace("Entering communicationControl(...).");

		// The control type is matched ignoring case. A null control type throws
		// NullPointerException.
		if(pControlType.equalsIgnoreCase("Enable Rx And Tx"))
		{
			communicationControl
				= createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
		}
		else if(pControlType.equalsIgnoreCase("Enable Rx And Disable Tx"))
		{
			communicationControl
				= createService
					(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
		}
		else if(pControlType.equalsIgnoreCase("Disable Rx And Enable Tx"))
		{
			communicationControl
				= createService
					(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
		}
		else if(pControlType.equalsIgnoreCase("Disable Rx And Tx"))
		{
			communicationControl
				= createService
					(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
		}
		else
		{
			// An unknown control type throws before any primitive is created on the link.
			throw new IllegalArgumentException("Invalid controlType.");
		}
	
		setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);
		setRequestParameterString
			(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);
		setRequestParameterString
			(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);

		logger.trace("Leaving communicationControl(...).");

		return communicationControl;
	}

	/**
	 * Creates the UDS $85 controlDTCSetting service.
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @param pSuppressResponse If <code>true</code> the ECU has to suppress a positive answer.
	 * @param pDtcSettingType The DTC setting type requested.
	 * @return A new MCDService object representing the controlDTCSetting service.
	 * @throws MCDException
	 */
	protected MCDService controlDtcSetting
	(
		MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pDtcSettingType
	)
		throws MCDException
	{
		MCDService controlDtcSetting = null;

		logger.trace("Entering controlDtcSetting(...).");

		controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");

		setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);
		setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);

		logger.trace("Leaving controlDtcSetting(...).");

		return controlDtcSetting;
	}

	/**
	 * Creates the UDS $11 ecuReset service, i.e. one of the following:
	 * <ul>
	 * <li><i>DiagnServi_ECUResetHardReset</i></li>
	 * <li><i>DiagnServi_ECUResetKeyOffOnReset</i></li>
	 * <li><i>DiagnServi_ECUResetSoftReset</i></li>
	 * </ul>
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @param pSuppressResponse Must not be <code>null</code>; not applied to the service.
	 * @param pResetType The requested reset type: <code>Hard Reset</code>,
	 *            <code>Key Off On Reset</code> or <code>Soft Reset</code>.
	 * @return A new MCDService object representing the ecuReset service.
	 * @throws MCDException
	 * @throws IllegalArgumentException If pResetType is an unknown type.
	 */
	protected MCDService ecuReset(MCDLogicalLink pLogicalLink,Boolean pSuppressResponse, String pResetType)
	      throws MCDException
	{
		MCDService ecuReset = null;
		
		logger.trace("Entering ecuReset(...).");
		
		// Unlike communicationControl, the reset type is matched case-sensitively. An unknown type
		// throws before any primitive is created.
		if(pResetType.equals("Hard Reset"))
		{
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
		}
		else if(pResetType.equals("Key Off On Reset"))
		{
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
		}
		else if(pResetType.equals("Soft Reset"))
		{
			ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
		}
		else
		{
			throw new IllegalArgumentException("Invalid resetType.");
		}

		// The condition unboxes pSuppressResponse, so null throws NullPointerException even though
		// the flag is not applied.
		if(pSuppressResponse)
		{
			// The suppress bit is not set for the ECU reset.
		}

		logger.trace("Leaving ecuReset(...).");

		return ecuReset;
	}
	
	/**
	 * Sets the request parameter "Param_SupprPositRespoMessaIndicBit" of the given service.
	 * 
	 * @param pService A MCDService object.
	 * @param pValue If true the parameter will be set to TRUE else it will be set to FALSE.
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) throws MCDException
	{
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");

		// Example: Boolean.TRUE becomes "TRUE" and Boolean.FALSE becomes "FALSE". A null value
		// throws NullPointerException.
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
		
		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}
	
	/**
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * 
	 * @param pRequestParameters A MCDRequestParameters object.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be set.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue)
		throws MCDException
	{
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		// This overload looks the name up only at the top level of pRequestParameters and does not
		// search structured parameters. A missing name throws MCDException from the server.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		value = requestParameter.createValue();
		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}

	/**
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * 
	 * @param pDiagComPrimitive A MCDDiagComPrimitive object.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be set.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException
	 */
	protected void setRequestParameterUint32
		(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue)
		throws MCDException
	{
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		// getRequestParameter returns null if the name is not found at any level; createValue then
		// throws NullPointerException rather than MCDException.
		value = requestParameter.createValue();
		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}
	
	/**
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * 
	 * @param pRequestParameters A MCDRequestParameters object.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to be set.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException If an error occurred while setting the request parameter.
	 */
	protected void setRequestParameterString
		(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue)
		throws MCDException
	{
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
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * <p>
	 * If necessary the method will scan all structured parameters recursively.
	 * 
	 * @param pDiagComPrimitive The diagnostic comprimitive from which the contained
	 *            {@link MCDRequest} object has to be parsed.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to be set. The parameter
	 *            can be structured or atomic.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException If an error occurred while setting the request parameter.
	 */
	protected void setRequestParameterString
		(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue)
		throws MCDException
	{
		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterString(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		// As in the other overloads, a name that is not found anywhere leads to a
		// NullPointerException on createValue.
		value = requestParameter.createValue();
		logger.debug(new StringBuffer().append("Setting parameter to: ").append(pValue).toString());
		value.setValueAsString(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterString(...).");
	}
	
	/**
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * 
	 * @param pRequestParameters A MCDRequestParameters object.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be set.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException
	 */
	protected void setRequestParameterBytefield
		(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue)
		throws MCDException
	{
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
	 * Set a given request parameter to the given value using the SHORT-NAME.
	 * <p>
	 * If necessary the method will scan all structured parameters recursively.
	 * 
	 * @param pDiagComPrimitive The diagnostic comprimitive from which the contained
	 *            {@link MCDRequest} object has to be parsed.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be set can be structured or atomic.
	 * @param pValue The new value of the parameter.
	 * @throws MCDException If an error occurred while setting the request parameter.
	 */
	protected void setRequestParameterBytefield
		(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue)
		throws MCDException
	{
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
	 * Extract a request parameter object from a given {@link MCDRequestParameters} object. If the
	 * parameter is not found directly, all structured parameters are searched recursively.
	 * 
	 * @param pRequestParameters The {@link MCDRequestParameters} that has to be parsed.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be found; it can be structured or atomic.
	 * @return The {@link MCDRequestParameter} object that was found or
	 *         <code>null</code>.
	 * @throws MCDException If an error occurred while searching the structured parameters.
	 */
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters,
			String pRequestParameterName) throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");
	
		MCDRequestParameter requestParameter = null;

		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameters requestSubParameters = null;
		long numberOfRequestParameters = 0;
	
		logger.debug(new StringBuffer().append("Getting request parameter: ").append(pRequestParameterName).toString());
		try
		{
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		}
		catch(MCDException mcde)
		{
			// Only the two error codes tested here start the search through structured parameters.
			// Any other MCDException is logged, and null is returned without a search. The search
			// goes depth-first in index order and stops at the first match. A name that appears in
			// several structures therefore resolves to the first one found.
			if   (    (mcde.getError().getCode() == 49184)
				   || (mcde.getError().getCode() == 49177)
				 )
			{
				numberOfRequestParameters = pRequestParameters.getCount();
				for(long i = 0; (i < numberOfRequestParameters) && (requestParameter == null); i++)
				{
					currentRequestParameter = pRequestParameters.getItemByIndex(i);
					// Search structured parameters recursively.
					if(currentRequestParameter.getType() == 17)
					{
						requestSubParameters = currentRequestParameter.getParameters();
						requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
					}
				}
			}
			else
			{
				logger.debug
				(
					new StringBuffer()
						.append("Error getting request parameter with SHORT-NAME \"")
						.append(pRequestParameterName)
						.append("\"!")
						.toString()
				);

				logger.logThrowable(mcde);
			}
		}

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}


	/**
	 * Extract a request parameter object from the {@link MCDRequest} bound to the given
	 * {@link MCDDiagComPrimitive} object.
	 * 
	 * @param pDiagComPrimitive The {@link MCDDiagComPrimitive} object, from which the contained
	 *            {@link MCDRequest} should to be parsed.
	 * @param pRequestParameterName The SHORT-NAME of the parameter that has to
	 *            be found in the {@link MCDRequest} object. Thereby, the
	 *            parameter can be structured or atomic.
	 * @return The {@link MCDRequestParameter} object that was found or <code>null</code>.
	 * @throws MCDException If an error occurred while getting the request parameter.
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive,
			String pRequestParameterName) throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");
		
		MCDRequestParameter requestParameter =
			getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
		
		logger.trace("Leaving getRequestParameter(...).");
		
		return requestParameter;
	}
	
	/**
	 * Executes the given MCDProtocolParameterSet and logs any error.
	 * 
	 * @param pProtocolParameterSet The MCDProtocolParameterSet to execute.
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet)
	{
		MCDResult result = null;
		int diagComprimitiveState = 0;
		
		logger.trace("Entering updateProtocolParameters(...).");

		try
		{
			// Executing the set sends all COMPARAM edits made so far to the interface. Failures
			// are only logged and never thrown. setProtocolParameterValue and its callers carry on
			// as if the value had been applied.
			result = pProtocolParameterSet.executeSync();
		}
		catch(MCDException mcde)
		{
			logger.error("Error executing MCDProtocolParameterSet.");
			logger.logThrowable(mcde);

			return;
		}
	// Check results
		try
		{
			diagComprimitiveState = pProtocolParameterSet.getState();
		}
		catch (MCDException mcde)
		{
			logger.error("Error determining comprimitive state of protocol parameter set.");
			logger.logThrowable(mcde);
			
			return;
		}
		
		logger.info
		(
			new StringBuffer()
				.append("Current state of protocol parameter set is: ")
				.append(McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState))
				.toString()
		);

		if(result != null)
		{
			boolean resultHasError = true;

			try
			{
				resultHasError = result.hasError();
			}
			catch (MCDException mcde)
			{
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}
			
			if(resultHasError)
			{
				MCDError error = null;

				logger.debug("Error updating protocol parameters: Result has error.");
				
				try
				{
					error = result.getError();
				}
				catch(Exception e)
				{
					logger.error("Error getting error from result.");
					logger.logThrowable(e);

					return;
				}

				logger.logMcdError(error);
			}
			else
			{
				int executionState = -1;
				
				try
				{
					executionState = result.getResultState().getExecutionState();
				}
				catch (MCDException mcde)
				{
					logger.error("Error getting execution state from result state.");
					logger.logThrowable(mcde);
						
					return;
				}
			
				logger.debug("Success updating protocol parameters.");
				logger.debug
				(
					new StringBuffer()
						.append("ResultState of MCDProtocolParameterSet: ")
						.append(McdEnumDecoder.decodeMcdExecutionState(executionState))
						.toString()
				);
			}
		}
		else
		{
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;

			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
			
			try
			{
				errors = pProtocolParameterSet.getErrors();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting errors from MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
						
				return;
			}
	      
			try
			{
				numberOfErrors = errors.getCount();
			}
			catch (MCDException mcde)
			{
				logger.error("Error determining number of errors of MCDProtocolParameterSet.");
				logger.logThrowable(mcde);
						
				return;
			}
      
			for(long i = 0; i < numberOfErrors; i++)
			{
				try
				{
					error = errors.getItemByIndex(i);
				}
				catch (MCDException mcde)
				{
					logger.error(new StringBuffer().append("Error getting error with index ").append(i).append(" from MCDProtocolParameterSet.").toString());
					logger.logThrowable(mcde);
						
					return;
				}
				
				logger.logMcdError(error);
			}
		}

		logger.trace("Leaving updateProtocolParameters(...).");
	}
	
	/**
	 * Sets the P2/P2* timeouts to the given values plus the CAN transmission time. For ISO 22900-2
	 * COMPARAMs (values in microseconds) the timeouts are only changed if "CP_ModifyTiming" is not
	 * enabled; for proprietary COMPARAMs values are in milliseconds.
	 */
	protected JobStatus updateSessionTimings
	(
		MCDProtocolParameterSet pProtocolParameterSet,
		long pStandTiminP2Serve,
		long pExtenTiminP2Serve
	)
		throws MCDException
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		int canTransmissionTime = 0;
		int p2CanServer = 0;
		int p2StarCanServer = 0;

		logger.trace("Entering updateSessionTimings(...).");
			
		try
		{
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch(MCDException mcde)
		{
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Example on the ISO 22900-2 path: P2 of 50 ms and a transmission time of 200 µs give 50 ×
		// 1000 + 200 = 50200 µs.
		if(isPduApiUsed == true)
		{
			if(isModifyTimingEnabled == false)
			{
				canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet,
						protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);

				p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet,
						protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet,
						protocolStack.shortNameOfComParamP2OrP6Star);

				logger.debug
				(
					new StringBuffer()
						.append("Setting P2_CAN_Server (")
						.append(protocolStack.shortNameOfComParamP2OrP6Max)
						.append(") from ").append(p2CanServer)
						.append(" \u00b5s to ")
						.append((pStandTiminP2Serve * 1000) + canTransmissionTime)
						.append(" \u00b5s.")
						.toString()
				);
				setProtocolParameterValue
				(
					pProtocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Max,
					(pStandTiminP2Serve * 1000) + canTransmissionTime
				);

				logger.debug
				(
					new StringBuffer()
						.append("Setting P2*_CAN_Server (")
						.append(protocolStack.shortNameOfComParamP2OrP6Star).append(") from ")
						.append(p2StarCanServer).append(" \u00b5s to ")
						.append((pExtenTiminP2Serve * 1000) + canTransmissionTime)
						.append(" \u00b5s.")
						.toString()
				);
				setProtocolParameterValue
				(
					pProtocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Star,
					(pExtenTiminP2Serve * 1000) + canTransmissionTime
				);
			}

			/*
			 * Reload the values from the interface.
			 */
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Max);
			// The values are read again after the change; each read fetches the COMPARAM from the
			// interface.
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet,
					protocolStack.shortNameOfComParamP2OrP6Star);

			logger.debug(
				new StringBuffer()
					.append("P2_CAN_Server  (")
					.append(protocolStack.shortNameOfComParamP2OrP6Max)
					.append(")  is now set to ")
					.append(p2CanServer)
					.append(" \u00b5s.")
					.toString()
			);

			logger.debug
			(
				new StringBuffer()
					.append("P2*_CAN_Server (")
					.append(protocolStack.shortNameOfComParamP2OrP6Star)
					.append(") is now set to ")
					.append(p2StarCanServer).append(" \u00b5s.")
					.toString()
			);
		}
		else
		{

			// Example on the proprietary path: P2 of 50 ms and a transmission time of 10 ms give
			// 60 ms. The transmission time here is fetched fresh from the interface, not taken
			// from savedCanTransmissionTime.
			canTransmissionTime
				= (int)getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");

			p2CanServer
				= (int)getProtocolParameterUint32
				(
					pProtocolParameterSet, "ResponseTimeout"
				);
			p2StarCanServer
				= (int)getProtocolParameterUint32
				(
					pProtocolParameterSet, "RC78ResponseTimeout"
				);

			logger.debug(
				new StringBuffer()
					.append("Setting P2_CAN_Server (ResponseTimeout) from ")
					.append(p2CanServer).append(" ms to ")
					.append(pStandTiminP2Serve + canTransmissionTime)
					.append(" ms.")
					.toString()
			);
			setProtocolParameterValue
			(
				pProtocolParameterSet, "ResponseTimeout",
				pStandTiminP2Serve + canTransmissionTime
			);
			
			logger.debug(
				new StringBuffer()
					.append("Setting P2*_CAN_Server (RC78ResponseTimeout) from ")
					.append(p2StarCanServer).append(" ms to ")
					.append(pExtenTiminP2Serve + canTransmissionTime)
					.append(" ms.")
					.toString());
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

			/*
			 * Reload the values from the interface.
			 */
			p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

			logger.debug(
				new StringBuffer()
					.append("P2_CAN_Server  (ResponseTimeout)     is now set to ")
					.append(p2CanServer)
					.append(" ms.")
					.toString()
			);

			logger.debug
			(
				new StringBuffer()
					.append("P2*_CAN_Server (RC78ResponseTimeout) is now set to ")
					.append(p2StarCanServer)
					.append(" ms.")
					.toString()
			);
		}

		logger.trace("Leaving updateSessionTimings(...).");

		return currentJobStatus;
	}

	/**
	 * Changes the request repetition counter - "CP_RepeatReqCountApp" for ISO 22900-2 COMPARAMs,
	 * "NumberOfErrorRepetitions" for proprietary COMPARAMs.
	 * 
	 * @param pNumberOfRepetitions The number of repetitions.
	 * @throws MCDException
	 */
	protected void setRepeatRequestCounter(long pNumberOfRepetitions)
		throws MCDException
	{
		logger.trace("Entering setRepeatRequestCounter(...).");

		try
		{
			// The COMPARAM chosen matches the one saved in prepareProtocolParameterSet for the
			// same path.
			if(isPduApiUsed == true)
			{
				setProtocolParameterValue
				(
					protocolParameterSet,
					"CP_RepeatReqCountApp", pNumberOfRepetitions
				);
			}
			else
			{
				setProtocolParameterValue
				(
					protocolParameterSet,
					"NumberOfErrorRepetitions", pNumberOfRepetitions
				);
			}
		}
		catch(MCDException mcde)
		{
			logger.error("Error updating the repetition counter!");

			throw mcde;
		}

		logger.debug(new StringBuffer().append("RepeatRequestCounter set to: ").append(pNumberOfRepetitions).toString());

		logger.trace("Leaving setRepeatRequestCounter(...).");
	}

	/**
	 * Executes the given {@link MCDDiagComPrimitive} object synchronously and repeats the execution
	 * up to <code>pMaxNumberOfRepetitions</code> times as long as it does not succeed. Repetitions
	 * are cancelled when a wrong battery voltage is detected.
	 * 
	 * @param pLogicalLink The logical link to use.
	 * @param pDiagComPrimitive the {@link MCDDiagComPrimitive} object to execute.
	 * @param pMaxNumberOfRepetitions The maximum number of executions.
	 * @param pRemoveDiagComPrimitive If <code>true</code> the diagComprimitive will be removed from
	 *            the logical link afterwards.
	 * @return The status of the diagcomprimitive execution.
	 */
	protected JobStatus executeDiagComPrimitiveSync
	(
		MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive,
		int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		int transmissionMode = -1;
		String diagComPrimitiveName = null;
		MCDValue requestPdu = null;
		String requestPduAsString = null;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0;
		int repetitions = 0;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		try
		{
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug
		(
			new StringBuffer()
				.append("Type of diagComPrimitive: ")
				.append(McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType))
				.toString()
		);
		

		try
		{
			transmissionMode = pDiagComPrimitive.getDbObject().getTransmissionMode();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error determining transmission mode of diagComPrimitive.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		logger.debug
		(
			new StringBuffer()
				.append("Transmission mode of diagComPrimitive: ")
				.append(McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode))
				.toString()
			);

		try
		{
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug
		(
			new StringBuffer()
				.append("Name of diagComPrimitive: ")
				.append(diagComPrimitiveName)
				.toString()
		);
		
		// The request PDU is read for logging before any execution. If reading it fails, the
		// primitive is not executed at all and EXCEPTION_CAUGHT is returned.
		if((logger.getLogLevel() > 0) && ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)))
		{
			try
			{
				requestPdu = pDiagComPrimitive.getRequest().getPDU();
				requestPduAsString = vendorSpecific.pduValue2String(requestPdu);

				// Only the debug line is cut to 256 characters plus a note. The bus trace below
				// always gets the full PDU.
				if(requestPduAsString.length() > 256)
				{
					requestPduAsString = new StringBuffer()
							.append(requestPduAsString.substring(0, 256))
							.append(" ... (truncated for logging)")
							.toString();
				}

				logger.debug
				(
					new StringBuffer()
						.append("Request PDU of diagComPrimitive: ")
						.append(requestPduAsString)
						.toString()
				);
				// The prefix " -> [   " has 8 characters, and the hex length takes the place of
				// its trailing spaces, right-aligned in three columns. Example: 26 bytes gives
				// "1A", and substring(0, 6) yields " -> [ 1A] ". 5 bytes gives " -> [  5] ". From
				// 4096 bytes on, the four hex digits also cut off the "[".
				if(logger.getLogLevel() >= 6)
				{
					// Direction marker padded so that the hexadecimal PDU length is right-aligned.
					logger.busTrace
					(
						new StringBuffer()
							.append(getCurrentJobRuntimeAsString())
							.append(" -> [   "
									.substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()))
							.append(Integer.toHexString(requestPdu.getBytefield().length).toUpperCase())
							.append("] ")
							.append(vendorSpecific.pduValue2String(requestPdu))
							.toString()
					);
				}
			}
			catch (MCDException mcde)
			{
				logger.debug("Error getting request PDU of diagComPrimitive.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		// The do-while runs at least once, even for 0 or a negative maximum. Example: 3 allows the
		// first try plus two repeats. A repeat happens only while the status is not NO_ERROR.
		// Exceptions from executeSync, getErrors or getState break out at once without a repeat.
		repetitions = pMaxNumberOfRepetitions;
		
		do
		{
			// Reset the job status
			currentJobStatus = JobStatus.NO_ERROR;

			logger.debug
			(
				new StringBuffer()
					.append("Executing diagComPrimitive '")
					.append(diagComPrimitiveName)
					.append("'.")
					.toString()
			);

			try
			{
				repetitions--;

				startTime = System.currentTimeMillis();
				result = pDiagComPrimitive.executeSync();

				logger.debug
				(
					new StringBuffer()
						.append("Execution time of diagComPrimitive \"").append(diagComPrimitiveName)
						.append("\": ").append(System.currentTimeMillis() - startTime)
						.append(" ms")
						.toString()
				);
			}
			catch (MCDException mcde)
			{
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);

				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			logger.debug("Getting errors.");
			try
			{
				errors = pDiagComPrimitive.getErrors();
			}
			catch (MCDException mcde)
			{
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			if(errors == null)
			{
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			}
			else
			{

				logger.debug("Handling errors.");
				// handleErrors only logs the errors. It returns NO_ERROR unless the collection
				// cannot be read. Listed errors alone therefore neither fail nor repeat the
				// execution; the status comes from the state and result checks below.
				currentJobStatus = handleErrors(errors);
			}
			
			if(currentJobStatus != JobStatus.NO_ERROR)
			{
				// No early abort - the state of the diagComPrimitive is evaluated below.
			}

			logger.debug("Determining state of diagComPrimitive.");

			try
			{
				diagComPrimitiveState = pDiagComPrimitive.getState();
			}
			catch(MCDException mcde)
			{
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);

				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			logger.debug(new StringBuffer().append("State of diagComPrimitive: ").append(McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState)).toString());
			switch(diagComPrimitiveState)
			{
				case 25089:
				{
					// Results of start/stop communication primitives are not evaluated.
					if(currentJobStatus == JobStatus.NO_ERROR)
					{
						// The two types excluded here are the ones startCommunication and
						// stopCommunication create. Their results are never evaluated, which also
						// keeps the restart in handleResult from calling itself again.
						if((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202))
						{
							currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
							logger.debug(new StringBuffer().append("job status after handleResult(): ").append(currentJobStatus).toString());

							/*
							 * Do not repeat the execution if a wrong battery voltage has been
							 * detected.
							 */
							if(currentJobStatus == JobStatus.WRONG_UBATT_DETECTED)
							{
								logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
								repetitions = 0;
							}
						}
					}
					
					break;	
				}
				case 25090:
				{
					try
					{
						// After a successful cancel the attempt counts as ERROR and is repeated if
						// attempts remain. A failing cancel gives EXCEPTION_CAUGHT instead, and
						// the loop condition repeats that too.
						pDiagComPrimitive.cancel();
					}
					catch (MCDException mcde)
					{
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);

						currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
						break;
					}

					currentJobStatus = JobStatus.ERROR;
					break;				
				}
				default:
				{
					// The status is left unchanged here. After an error list that was read
					// cleanly, an unknown state therefore ends the loop with NO_ERROR.
					logger.error(new StringBuffer().append("*** UNKNOWN MCDDiagComPrimitiveState ***: ").append(diagComPrimitiveState).toString());
					break;
				}
			}
		} while((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));

		logger.debug("Releasing result.");
		try
		{
			// The result is released before the primitive is removed from the link. A failed
			// release turns the returned status into EXCEPTION_CAUGHT.
			job.releaseResult(result);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		if(pRemoveDiagComPrimitive)
		{
			try
			{
				// A failed removal overrides whatever status the execution produced.
				pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			}
			catch (MCDException mcde2)
			{
				logger.debug("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);

				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		
		return currentJobStatus;
	}

	protected JobStatus handleResult
	(
		MCDDiagComPrimitive pDiagComPrimitive,
		int                 pDiagComPrimitiveType,
		MCDResult           pResult
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		boolean resultHasError = false;
		
		logger.trace("Entering handleResult(...).");
	
		if((pDiagComPrimitiveType == 1198) || (pDiagComPrimitiveType == 1190))
		{
			try
			{
				// The request parameters are read only for these two types. For all other types
				// they stay null; isPositiveResponseSuppressed reads them only for type 1198.
				request = pDiagComPrimitive.getRequest();
			}
			catch(MCDException mcde)
			{
				logger.debug("Error getting request from diagComPrimitive.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				requestParameters = request.getRequestParameters();
			}
			catch(MCDException mcde)
			{
				logger.debug("Error getting request parameters from request.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}

		try
		{
			resultHasError = pResult.hasError();
		}
		catch (MCDException mcde)
		{
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * First check if there's an error - if so we have to classify it.
	 */
		if(resultHasError)
		{
			MCDError error = null;

			logger.debug("Result has error.");

			try
			{
				error = pResult.getError();
			}
			catch(Exception e)
			{
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			/*
			 * Timeouts of services whose positive response has been suppressed are ignored.
			 */
			if    (   (    (pDiagComPrimitiveType == 1198)
			            && isPduApiUsed
			            && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
			            && (error.getCode() == 53392) && (error.getVendorCode() == 259)
			          )
			       || (    (pDiagComPrimitiveType == 1198)
			            && isPduApiUsed
			            && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
			            && (error.getCode() == 53327) && (error.getVendorCode() == 5074)
			          )
			       || (    (pDiagComPrimitiveType == 1198)
			            && isPduApiUsed
			            && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
			            && (error.getCode() == 53315) && (error.getVendorCode() == 20480)
			          )
			       || (    (pDiagComPrimitiveType == 1198)
			            && !isPduApiUsed
			            && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
			            && (error.getCode() == 53327) && (error.getVendorCode() == 19)
			          )
			      )
			{
				// The status stays NO_ERROR. Every accepted code pair requires a service whose
				// request has the suppress bit set. Different pairs apply to the ISO 22900-2 and
				// the proprietary COMPARAM paths.
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
			else if((error.getCode() == 53327) && (error.getVendorCode() == 257))
			{
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				// COMMUNICATION_DISTURBED ends the write steps of executeJobLogic, but the
				// post-programming steps there map it back to NO_ERROR.
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}
			else if((error.getCode() == 53327) && (error.getVendorCode() == 20))
			{
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}
			else if
			(
				   (error.getCode() == 53327)
				&& (   (error.getVendorCode() == 17)
				    || (error.getVendorCode() == 25)
				    || (error.getVendorCode() == 26)
				    || (error.getVendorCode() == 42)
				    || (error.getVendorCode() == 47)
				   )
			)
			{
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				// This status makes executeDiagComPrimitiveSync stop repeating the execution.
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			}
			else if((error.getCode() == 53327) && (error.getVendorCode() == 27))
			{
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
			else if
			(
				   ((error.getCode() == 53327) && (error.getVendorCode() == 16))
				|| ((error.getCode() == 53315) && (error.getVendorCode() == 16))
			)
			{
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
			else if
			(
				   (error.getCode() != 58644)
				&& (   (error.getCode() != 53327)
				    || (   ((isPduApiUsed == false) || (error.getVendorCode() != 262))
				        && ((isPduApiUsed == true) || (error.getVendorCode() != 13))
				       )
				   )
			)
			{
				// This branch gets every error not matched above. The exceptions are code 58644
				// and the two interface-specific code pairs, which fall through to the last else.
				// For code 49152 the status stays NO_ERROR.
				logger.logMcdError(error);
				if(error.getCode() != 49152)
				{
					if    (   (isPduApiUsed)
							&& (error.getCode() == 53327)
							&& (error.getVendorCode() == 5076)
					      )
					{
						currentJobStatus = JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					}
					else if(error.getCode() != 49192)
					{
						// Every other code in this branch counts as no response, except 49192,
						// whose attached responses are evaluated below.
						currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					}
					else
					{
						// The error comes with responses, which are evaluated.
						String serviceShortName = null;
						int resultType = -1;
						MCDResponses responses = null;
					
						try
						{
							serviceShortName = pResult.getServiceShortName();
						}
						catch (MCDException mcde)
						{
							logger.debug("Error determining service SHORT-NAME of result.");
							logger.logThrowable(mcde);
								
							return JobStatus.EXCEPTION_CAUGHT;
						}

						logger.debug(new StringBuffer().append("Result for diagComPrimitive: ").append(serviceShortName).toString());

						try
						{
							resultType = pResult.getType();
						}
						catch (MCDException mcde)
						{
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
								
							return JobStatus.EXCEPTION_CAUGHT;
						}
					
						logger.debug(new StringBuffer().append("Result is of type: ").append(McdEnumDecoder.decodeMcdResultType(resultType)).toString());

						if(resultType == 1793)
						{
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
						}
						else
						{
							try
							{
								responses = pResult.getResponses();
							}
							catch(MCDException mcde)
							{
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								
								return JobStatus.EXCEPTION_CAUGHT;
							}
		
							// Because the responses of this error are evaluated, a negative
							// response from the ECU ends up as NEGATIVE_RESPONSE rather than
							// NO_RESPONSE_FROM_TARGET_LOCATION.
							currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
							logger.debug(new StringBuffer().append("job status after handleResponses(): ").append(currentJobStatus).toString());
						}
					}
				}
			}
			else
			{
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				// This branch covers code 58644 and, per COMPARAM path, vendor code 262 (ISO
				// 22900-2) or 13 (proprietary) of code 53327.
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			}
			
			/*
			 * With proprietary COMPARAMs the communication is restarted after an error.
			 */
			if(isPduApiUsed == false)
			{
				logger.debug("Restarting communication after timeout.");

				// With proprietary COMPARAMs, every error result except code 49152 is followed by
				// executing the stop and then the start communication primitive. This includes
				// timeouts that were ignored above because the positive response was suppressed.
				// Their statuses are discarded. They are executed with removal disabled, so the
				// same objects from prepareJob can be reused for every restart.
				if(error.getCode() != 49152)
				{
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		}
		else
		{
			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;

			try
			{
				serviceShortName = pResult.getServiceShortName();
			}
			catch (MCDException mcde)
			{
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
					
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug(new StringBuffer().append("Result for diagComPrimitive: ").append(serviceShortName).toString());

			try
			{
				resultType = pResult.getType();
			}
			catch (MCDException mcde)
			{
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
					
				return JobStatus.EXCEPTION_CAUGHT;
			}
		
			logger.debug(new StringBuffer().append("Result is of type: ").append(McdEnumDecoder.decodeMcdResultType(resultType)).toString());

			if(resultType == 1793)
			{
				// Request-only results carry no responses, so the status stays NO_ERROR.
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
			}
			else
			{		
				try
				{
					responses = pResult.getResponses();
				}
				catch(MCDException mcde)
				{
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					
					return JobStatus.EXCEPTION_CAUGHT;
				}
	
				currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
				logger.debug(new StringBuffer().append("job status after handleResponses(): ").append(currentJobStatus).toString());
			}
		}

		logger.trace("Leaving handleResult(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long responseCount = 0;
	
		MCDResponse response = null;
		JobStatus currentStatus = JobStatus.NO_ERROR;
		
		logger.trace("Entering handleResponses(...).");

		try
		{
			responseCount = pResponses.getCount();
		}
		catch(MCDException mcde)
		{
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug(new StringBuffer().append("Number of responses: ").append(responseCount).toString());

		// Without suppression the status starts as NO_RESPONSE_FROM_TARGET_LOCATION, so at least
		// one response from the link's location must replace it. With suppression and no responses
		// at all the result is NO_ERROR.
		if(isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters) == false)
		{
			currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		}
		else if(responseCount == 0)
		{
			currentJobStatus = JobStatus.NO_ERROR;
		}
	
		for(long i = 0; i < responseCount; i++)
		{
			try
			{
				response = pResponses.getItemByIndex(i);
			}
			catch(MCDException mcde)
			{
				logger.debug(new StringBuffer().append("Error getting response with index ").append(i).append(".").toString());
				logger.logThrowable(mcde);
					
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// handleResponse must run first, because it sets the field responseLocationAccessKey
			// that the check below reads. Only responses from the logical link's location or its
			// base variant update currentJobStatus, and the last such response wins. Responses
			// from other locations are only logged.
			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);

			// Only responses of the logical link's location or its base variant determine the status.
			if   (   (responseLocationAccessKey.equals(dbLocationAccessKey)            == false)
				  && (responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant) == false)
				 )
			{
				logger.debug(new StringBuffer().append("dbLocation of response    : ").append(responseLocationAccessKey).toString());
				logger.debug(new StringBuffer().append("dbLocation of BASE-VARIANT: ").append(dbLocationAccessKeyBaseVariant).toString());
				logger.debug(new StringBuffer().append("dbLocation of LOGICAL-LINK: ").append(dbLocationAccessKey).toString());
			}
			else
			{
				currentJobStatus = currentStatus;
			}
		}
	
		logger.trace("Leaving handleResponses(...).");

		return currentJobStatus;
	}
	
	/**
	 * Checks if positive responses for the given diagComPrimitive are suppressed. Only services
	 * can suppress positive responses; for them the request parameter
	 * <i>Param_SupprPositRespoMessaIndicBit</i> is evaluated.
	 * 
	 * @param pDiagComPrimitiveType the type of the diagcomprimitive.
	 * @param pRequestParameters the request parameters of the diagcomprimitive.
	 * @return whether or not the positive response is suppressed.
	 */
	protected boolean isPositiveResponseSuppressed
		(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters)
	{
		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;
		
		logger.trace("Entering isPositiveResponseSuppressed(...).");

		switch(pDiagComPrimitiveType)
		{
			// Primitives never suppressing positive responses.
			case 1190:
			case 1192:
			case 1197:
			case 1200:
			{
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
			}
			// Services allowing to suppress positive responses.
			case 1198:
			{
				try
				{
					// If the parameter is missing from the request or its value cannot be read,
					// the response counts as not suppressed.
					param_suppressPositiveResponseMessageIndicationBit
						= pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
					logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");

					try
					{
						suppressPositiveResponseMessageIndicationBit
							= param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
					}
					catch(MCDException mcde)
					{
						logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
						logger.logThrowable(mcde);
						
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
					}
				}
				catch(MCDException mcde)
				{
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");

					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				}
				
				break;
			}
			default:
			{
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
			}
		}

		if(suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString()))
		{
			logger.debug("Response has been suppressed.");
		}
		else
		{
			logger.debug("Response has not been suppressed.");
		}

		logger.trace("Leaving isPositiveResponseSuppressed(...).");

		// Boolean.valueOf ignores case. So "TRUE", as written by
		// setSuppressPosRspMsgIndicationBit, and "true" both give true. Any other text, including
		// "FALSE", gives false.
		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
	}
	
	protected JobStatus handleResponse
	(
		int pDiagComPrimitiveType,
		String pServiceShortName,
		MCDRequestParameters pRequestParameters,
		MCDResponse pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDAccessKey accessKeyOfLocation = null;
		
		int responseState = -1;
        
		logger.trace("Entering handleResponse(...).");
        
	/*
	 * Get the location of the response.
	 */
		switch(pDiagComPrimitiveType)
		{
			case 1190:
			case 1198:
			{
				try
				{
					// The access key ends up in the field responseLocationAccessKey, which
					// handleResponses compares after this method returns.
					accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
				}
				catch(MCDException mcde)
				{
					logger.debug("Error determining access key of response location.");
					logger.logThrowable(mcde);
						
					return JobStatus.EXCEPTION_CAUGHT;
				}
			
				if(accessKeyOfLocation == null)
				{
					logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
	
					// A response without a location cannot be attributed to any location, so it
					// counts as ERROR.
					return JobStatus.ERROR;
				}
			
				try
				{
					responseLocationAccessKey = accessKeyOfLocation.getString();
				}
				catch(MCDException mcde)
				{
					logger.debug("Error getting string for access key of response location.");
					logger.logThrowable(mcde);
	
					return JobStatus.EXCEPTION_CAUGHT;
				}
			
				break;
			}
		
			case 1192:
			case 1197:
			case 1200:
			{
				// Job responses are always treated as coming from the logical link's own location,
				// so they always count in handleResponses.
				responseLocationAccessKey = dbLocationAccessKey;
				break;
			}

			default:
			{
				// For other types the field keeps the value from the previous response.
				break;
			}
		}
	
		logger.debug(new StringBuffer().append("DbLocation of response: ").append(responseLocationAccessKey).toString());

	/*
	 * Log the response PDU.
	 */
		switch(pDiagComPrimitiveType)
		{
			case 1190:
			case 1198:
			{
				try
				{
					logger.debug
					(
						new StringBuffer()
							.append("Response PDU: ")
							.append(vendorSpecific.pduValue2String(pResponse.getResponseMessage()))
							.toString()
					);

					if(logger.getLogLevel() >= 6)
					{
						logger.busTrace
						(
							new StringBuffer()
								.append(getCurrentJobRuntimeAsString())
								.append(" <- [   "
										.substring
										(
											0,
											8 - Integer
											    .toHexString(pResponse.getResponseMessage().getBytefield().length)
											    .length()
										)
								)
								.append(Integer
										.toHexString(pResponse.getResponseMessage().getBytefield().length)
										.toUpperCase())
								.append("] ")
								.append(vendorSpecific.pduValue2String(pResponse.getResponseMessage()))
								.toString()
						);
					}
				}
				catch(MCDException mcde)
				{
					logger.debug("Error getting response message by getValueAsString().");
					logger.logThrowable(mcde);
						
					// A failure to read the response PDU for logging also skips the evaluation of
					// the response state.
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				break;
			}
		
			case 1200:
			{
				if(pServiceShortName.equals("SinglJob_SecurAcces"))
				{
					if(logger.getLogLevel() >= 6)
					{
						logger.busTrace("");
						logger.busTrace("See MCD3_SecurAcces_*.asc for trace of SinglJob_SecurAcces.");
						logger.busTrace("");
					}
					
					break;
				}
				else if(pServiceShortName.equals("SinglJob_WriteFinge"))
				{
					if(logger.getLogLevel() >= 6)
					{
						logger.busTrace("");
						logger.busTrace("See MCD3_WriteFinge_*.asc for trace of SinglJob_WriteFinge.");
						logger.busTrace("");
					}

					break;
				}
				else
				{
					if(logger.getLogLevel() >= 6)
					{
						logger.busTrace("");
						logger.busTrace("No trace available for SinglJob_SecurAcces - messages might be missing.");
						logger.busTrace("");
					}

					break;					
				}
			}
			
			default:
			{
				break;
			}
		}

		try
		{
			responseState = pResponse.getState();
		}
		catch(MCDException mcde)
		{
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

		switch(responseState)
		{
			case 26625:
			{
				currentJobStatus
				= handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName,
						pRequestParameters, pResponse);
			
				break;
			}
		
			case 26626:
			{
				currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
					
				break;
			}
	
			default:
			{
				logger.error(new StringBuffer().append("Invalid MCDResponseState: ").append(responseState).toString());
				currentJobStatus = JobStatus.ERROR;
				break;
			}
		}
		
		logger.trace("Leaving handleResponse(...).");
		
		return currentJobStatus;
	}

	protected JobStatus handlePositiveResponse
	(
		int pDiagComPrimitiveType,
		String pServiceShortName,
		MCDRequestParameters pRequestParameters,
		MCDResponse pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		logger.trace("Entering handlePositiveResponse(...).");
	
		logger.debug("Response is positive.");
	
		switch(pDiagComPrimitiveType)
		{
			case 1190:
			case 1198:
			{
				currentJobStatus
				= handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);
	
				break;
			}
			
			case 1192:
			case 1197:
			{
				currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
		
				break;
			}
	
			case 1200:
			{
				currentJobStatus = handlePositiveJobResponse(pServiceShortName, pResponse);
	
				break;
			}

			default:
			{
				break;
			}
		}

		logger.trace("Leaving handlePositiveResponse(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		
		logger.trace("Entering handlePositiveJobResponse(...).");
		
		logger.debug(new StringBuffer().append("*** UNKNOWN job ***: ").append(pJobShortName).toString());
		// In this class every positive job response counts as ERROR.
		currentJobStatus = JobStatus.ERROR;

		logger.trace("Leaving handlePositiveJobResponse(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handlePositiveServiceResponse
	(
		String pServiceShortName,
		MCDRequestParameters pRequestParameters,
		MCDResponse pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;
		
		byte [] responseMessage = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
	
		byte requestServiceIdentifier = 0;
		
		logger.trace("Entering handlePositiveServiceResponse(...).");

		try
		{
			responseMessage = pResponse.getResponseMessage().getBytefield();
		
			responseMessageString = pResponse.getResponseMessage().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// An empty response message has no service ID to check.
		if(responseMessage.length < 1)
		{
			logger.error
			(
				new StringBuffer()
					.append("Error getting response service id from response with length of ")
					.append(responseMessage.length)
					.append(" bytes.")
					.toString()
			);

			return JobStatus.EXCEPTION_CAUGHT;
		}

		responseServiceIdentifier = responseMessage[0];

		// A positive response service identifier has bit 0x40 set.
		if((responseServiceIdentifier & 0x40 & 0xFF) == 0)
		{
			logger.error
			(
				new StringBuffer()
					.append("The extracted response service id (0x")
					.append(Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase())
					.append(") is not a positive response service identifier!")
					.toString()
			);

			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Example: 0x50 gives 0x10 and 0x6E gives 0x2E. For 0xC5 the signed byte is -59; minus
		// 0x40 this is -123, which is (byte)0x85. That is why the 0x85 case label below is cast to
		// byte.
		requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);
	
		try
		{
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		}
		catch(MCDException mcde)
		{
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// The service-ID check above still applies. A response without database parameters is only
		// warned about and counts as NO_ERROR.
		if(numberOfResponseParameters == 0)
		{
			logger.warn
					(
						new StringBuffer()
							.append("Ignoring response since it is not covered by a database response: ")
							.append(responseMessageString)
							.toString()
					);
		}
		else
		{
			switch(requestServiceIdentifier)
			{
				case 0x10:
				{
					currentJobStatus
						= handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
					
					break;
				}
	
				case 0x28:
				{
					currentJobStatus
						= handlePositiveResponseCommunicationControl(pRequestParameters, pResponse);
					
					break;
				}
				
				case 0x11:
				{
					currentJobStatus
						= handlePositiveResponseEcuReset(pRequestParameters, pResponse);
					
					break;
				}
				
				case 0x2E:
				{
					currentJobStatus
						= handlePositiveResponseWriteDataByIdentifier(pRequestParameters, pResponse);
					
					break;
				}
				
				case (byte)0x85:
				{
					currentJobStatus
						= handlePositiveResponseControlDTCSetting(pRequestParameters, pResponse);
	
					break;
				}
				
				default:
				{
					// Any service ID not listed here makes the positive response count as ERROR.
					logger.debug(new StringBuffer().append("*** UNKNOWN service ***: ").append(pServiceShortName).toString());
					currentJobStatus = JobStatus.ERROR;
					break;
				}
			}
		}

		logger.trace("Leaving handlePositiveServiceResponse(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handlePositiveResponseDiagnosticSessionControl
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;

		MCDResponseParameters responseParameters = null;
		long p2CanServer = 0;
		long p2StarCanServer = 0;

		byte [] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");

		try
		{
			diagnosticSessionTypeRequest
				= pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting diagnostic session type of request (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			diagnosticSessionTypeResponse
				= pResponse.getResponseParameters().getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting diagnostic session type of response (Param_DiagnSessiType).");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// The session type echoed in the response must match the requested one; otherwise the
		// status is REQUEST_PARAMETER_MISMATCH and the timings are not touched.
		if(diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest) == false)
		{
			logger.error(new StringBuffer().append("diagnosticSessionType of response does NOT match request: ").append(diagnosticSessionTypeRequest).append(" / ").append(diagnosticSessionTypeResponse).toString());
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
	
		try
		{
			responseParameters = pResponse.getResponseParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		try
		{
			p2CanServer
				= responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde)
		{
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);

			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");

			// If P2 or P2* cannot be read, the response still counts as positive and the current
			// timings are kept.
			return JobStatus.NO_ERROR;
		}
		
		logger.info(new StringBuffer().append("Current value of P2_CAN_Server is: ").append(p2CanServer).append(" ms.").toString());

		try
		{
			p2StarCanServer
				= responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		}
		catch(MCDException mcde)
		{
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);

			logger.warn("Leaving session timings untouched since new timings could not be extracted from response!");

			return JobStatus.NO_ERROR;
		}
		
		logger.info(new StringBuffer().append("Current value of P2*_CAN_Server is: ").append(p2StarCanServer).append(" ms.").toString());

		if(isPduApiUsed == false)
		{
			// On the proprietary path the timeout written later is P2* plus the CAN transmission
			// time, so P2* is capped at 65500 minus that time. Example: with a transmission time
			// of 10 ms the cap is 65490 ms. If the interface still reports 10 ms,
			// updateSessionTimings then writes 65490 + 10 = 65500 ms.
			if(p2StarCanServer > 65500L - savedCanTransmissionTime)
			{
				logger.warn
				(
					new StringBuffer()
						.append("Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware (")
						.append(65500L - savedCanTransmissionTime)
						.append(" ms)...")
						.toString()
				);
				
				logger.warn("... limiting P2*_CAN_Server to maximum supported value.");
				
				p2StarCanServer = (int)(65500L - savedCanTransmissionTime);

				logger.info(new StringBuffer().append("Current value of P2*_CAN_Server is now: ").append(p2StarCanServer).append(" ms.").toString());
			}
		}
		
		try
		{
			// The timings from the ECU's positive response are written into the shared
			// protocolParameterSet. When the positive response was suppressed, this method is
			// never reached and the timings stay as they were.
			currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
		}
		catch(MCDException mcde)
		{
			logger.error("Error updating session timings.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if(currentJobStatus != JobStatus.NO_ERROR)
		{
			return currentJobStatus;
		}
		
		try
		{
			// A positive response is expected to have six bytes: service ID, session type, two
			// bytes P2 and two bytes P2*. A longer one only causes a warning.
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * A response longer than six bytes contains unexpected data.
	 */
		if(responseMessage.length > 6)
		{
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn(new StringBuffer().append("Unexpected additional response parameters: ").append(responseMessageString).toString());
		}

		logger.trace("Leaving handlePositiveResponseDiagnosticSessionControl(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handlePositiveResponseEcuReset
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse          pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		String resetTypeRequest = null;
		String resetTypeResponse = null;

		byte [] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseEcuReset(...).");

		try
		{
			resetTypeRequest = pRequestParameters.getItemByName("Param_ResetType").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting reset type of request (Param_ResetType).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			resetTypeResponse = pResponse.getResponseParameters().getItemByName("Param_ResetType").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting reset type of response (Param_ResetType).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// The reset type echoed in the response must match the requested one; otherwise the status
		// is REQUEST_PARAMETER_MISMATCH.
		if(resetTypeResponse.equals(resetTypeRequest) == false)
		{
			logger.error(new StringBuffer().append("resetType of response does NOT match request: ").append(resetTypeRequest).append(" / ").append(resetTypeResponse).toString());

			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
	
		try
		{
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * A Byte array of length > (1 + 1 = 2 bytes) indicates, that unexpected data are
	 * contained in the response.
	 */
		if(responseMessage.length > 2)
		{
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			logger.warn(new StringBuffer().append("Unexpected additional response parameters: ").append(responseMessageString).toString());
		}

		logger.trace("Leaving handlePositiveResponseEcuReset(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handlePositiveResponseCommunicationControl
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse          pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		byte [] responseMessage        = null;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveResponseCommunicationControl(...).");
		
		// No request parameters are compared for this service; only the response length is
		// checked.
		try
		{
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * A Byte array of length > (1 + 1 = 2 bytes) indicates, that unexpected data are
	 * contained in the response.
	 */
		if(responseMessage.length > 2)
		{
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn(new StringBuffer().append("Unexpected additional response parameters: ").append(responseMessageString).toString());
		}

		logger.trace("Leaving handlePositiveResponseCommunicationControl(...).");

		return currentJobStatus;
	}

	/**
	 * Handles positive responses to <i>controlDTCSetting</i> services.
	 * 
	 * @param pRequestParameters the request parameters of the service.
	 * @param pResponse the response to the service.
	 * @return the job status, usually JobStatus.NO_ERROR.
	 */
	protected JobStatus handlePositiveResponseControlDTCSetting
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse          pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		byte [] responseMessage = null;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveResponseControlDTCSetting(...).");
		
		// As for communication control, only the response length is checked.
		try
		{
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * A Byte array of length > (1 + 1 = 2 bytes) indicates, that unexpected data are
	 * contained in the response.
	 */
		if(responseMessage.length > 2)
		{
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn(
				new StringBuffer()
					.append("Unexpected additional response parameters: ")
					.append(responseMessageString)
					.toString()
			);
		}

		logger.trace("Leaving handlePositiveResponseControlDTCSetting(...).");

		return currentJobStatus;
	}

	/**
	 * Handles positive responses to <i>writeDataByIdentifier</i> services.
	 * 
	 * @param pRequestParameters the request parameters of the service.
	 * @param pResponse the response to the service.
	 * @return the job status, usually JobStatus.NO_ERROR.
	 */
	protected JobStatus handlePositiveResponseWriteDataByIdentifier
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse          pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		int recordDataIdentifierDataType = -1;

		// String data type
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;

		// Integer data type
		short recordDataIdentifierRequestRawValue  = -1;
		short recordDataIdentifierResponseRawValue = -1;

		byte [] responseMessage = null;
		String responseMessageString = null;
		
		logger.trace("Entering handlePositiveResponseWriteDataByIdentifier(...).");

		/*
		 * Step 1: Determine the data type of the record data identifier.
		 */
		try
		{
			recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(mcde);

			return JobStatus.EXCEPTION_CAUGHT;
		}

		/*
		 * Step 2: Compare record data identifier
		 */
		switch(recordDataIdentifierDataType)
		{
			// Text identifiers
			case 1:
			case 14:
			{
				try
				{
					recordDataIdentifierRequest
						= pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(mcde);

					return JobStatus.EXCEPTION_CAUGHT;
				}
		
				try
				{
					recordDataIdentifierResponse
						= pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(mcde);

					return JobStatus.EXCEPTION_CAUGHT;
				}

				if(recordDataIdentifierResponse.equals(recordDataIdentifierRequest) == false)
				{
					logger.error(new StringBuffer().append("recordDataIdentifier of response does NOT match request: ").append(recordDataIdentifierRequest).append(" / ").append(recordDataIdentifierResponse).toString());

					return JobStatus.REQUEST_PARAMETER_MISMATCH;
				}

				break;
			}
			
			// Number identifier
			case 11:
			{
				try
				{
					recordDataIdentifierRequestRawValue
						= (short)pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(mcde);

					return JobStatus.EXCEPTION_CAUGHT;
				}

				try
				{
					recordDataIdentifierResponseRawValue
						= (short)pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getUint32();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(mcde);

					return JobStatus.EXCEPTION_CAUGHT;
				}
								
				if(recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue)
				{
					logger.error
						(
							new StringBuffer()
								.append("recordDataIdentifier of response does NOT match request: 0x")
								.append(Integer.toHexString(recordDataIdentifierRequestRawValue).toUpperCase())
								.append(" / 0x")
								.append(Integer.toHexString(recordDataIdentifierResponseRawValue).toUpperCase())
								.toString());

					return JobStatus.REQUEST_PARAMETER_MISMATCH;
				}

				break;
			}
			
			default:
			{
				break;
			}
		}

		/*
		 * Step 3: Get and check response message
		 */
		try
		{
			// Three bytes are expected: one service ID byte and two data identifier bytes. Longer
			// responses are only warned about.
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}

		/*
		 * A response longer than three bytes (service ID and data identifier) contains unexpected
		 * data.
		 */
		if(responseMessage.length > 3)
		{
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.warn
				(
					new StringBuffer()
						.append("Unexpected additional response parameters: ")
						.append(responseMessageString)
						.toString()
				);
		}

		logger.trace("Leaving handlePositiveResponseWriteDataByIdentifier(...).");

		return currentJobStatus;
	}
		
	protected JobStatus handleNegativeResponse
	(
		MCDRequestParameters pRequestParameters,
		MCDResponse          pResponse
	)
	{
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		byte          requestServiceIdentifierRequest  = (byte)0x00;
		byte          requestServiceIdentifierResponse = (byte)0x00;
		String        negativeResponseCode             = null;
		byte          nrc                              = (byte)0x00;

		byte [] responseMessage                  = null;
		String  responseMessageString            = null;
		
		MCDResponseParameters responseParameters         = null;
		long                  numberOfResponseParameters = 0;
		
		logger.trace("Entering handleNegativeResponse(...).");

		logger.debug("Response is negative.");

		try
		{
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
				
			return JobStatus.EXCEPTION_CAUGHT;
		}

	/*
	 * A negative response consists of three bytes: $7F, request service ID and NRC.
	 */
		if(responseMessage.length == 3)
		{
			try
			{
				// The first request parameter whose SHORT-NAME ends with "RequeServiId" supplies
				// the expected service ID. If there is none, it stays 0x00.
				for(long i = 0; i < pRequestParameters.getCount(); i++)
				{
					if(pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId"))
					{
						requestServiceIdentifierRequest = (byte)pRequestParameters.getItemByIndex(i).getValue().getUint32();

						break;
					}
				}
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting request service identifier from request.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				responseParameters = pResponse.getResponseParameters();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response parameters from response!");
				logger.logThrowable(mcde);
					
				return JobStatus.EXCEPTION_CAUGHT;
			}

			try
			{
				numberOfResponseParameters = responseParameters.getCount();
	
				logger.debug(new StringBuffer().append("Number of response parameters: ").append(numberOfResponseParameters).toString());
			}
			catch(MCDException mcde)
			{
				logger.error("Error determining number of response parameters.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// The service ID is taken from the response only when it has at least four parameters.
			// With fewer, it is assumed equal to the request's.
			if(numberOfResponseParameters >= 4)
			{
				// Extracting request service identifier from response
				try
				{
					logger.debug(new StringBuffer().append("Datatype of request SID: ").append(McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType())).toString());

					if(responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 3)
					{
						requestServiceIdentifierResponse
							= (byte)(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
					}
					else if   (    (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 14)
						        || (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 1 )
						      )
					{
						// The request service ID is the second byte of the negative response.
						requestServiceIdentifierResponse
							= (byte)(pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
					}
					else
					{
						logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
						requestServiceIdentifierResponse = (byte)0x00;
						
						return JobStatus.EXCEPTION_CAUGHT;
					}
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
					logger.logThrowable(mcde);
					
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else
			{
				requestServiceIdentifierResponse = requestServiceIdentifierRequest;
			}
	
			// Extracting negative response code from response
			try
			{
				for(long i = 0; i < numberOfResponseParameters; i++)
				{
					if(responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode"))
					{
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
	
						break;
					}
				}
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			try
			{
				// The length check above makes index 2 present: byte 0 is 0x7F, byte 1 the service
				// ID, byte 2 the NRC.
				nrc = pResponse.getResponseMessage().getBytefield()[2];
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting negative response code (byte 2) from response.");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}

			logger.debug(new StringBuffer().append("- Service ID: 0x").append(Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()).toString());
			logger.debug(new StringBuffer().append("- NRC       : 0x").append(Integer.toHexString(nrc).toUpperCase()).append(" (").append(negativeResponseCode).append(")").toString());
	
			if(requestServiceIdentifierResponse != requestServiceIdentifierRequest)
			{
				// A mismatching service ID is only logged and does not change the result.
				logger.error(new StringBuffer().append("Request service identifier of response does NOT match request: 0x").append(Integer.toHexString(requestServiceIdentifierRequest)).append(" / ").append(Integer.toHexString(requestServiceIdentifierResponse)).toString());
			}
		}
		else
		{
			// Negative response has invalid length.
			try
			{
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);

				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			if(responseMessage.length < 3)
			{
				logger.debug(new StringBuffer().append("Negative response has invalid length of ").append(responseMessage.length).append(" bytes: ").append(responseMessageString).toString());
			}
			else if(responseMessage.length > 3)
			{
				logger.warn(new StringBuffer().append("Unexpected additional response parameters: ").append(responseMessageString).toString());
			}
		}

		// Every negative response ends as NEGATIVE_RESPONSE, whatever its length or service ID.
		// Only a failure to read its data returns something else.
		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;

		logger.trace("Leaving handleNegativeResponse(...).");

		return currentJobStatus;
	}
	
	protected JobStatus handleErrors(MCDErrors pErrors)
	{
		long numberOfErrors = 0;
		MCDError error = null;

		logger.trace("Entering handleErrors(...).");

		try
		{
			numberOfErrors = pErrors.getCount();
		}
		catch(MCDException mcde)
		{
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug(new StringBuffer().append("diagComPrimitive has ").append(numberOfErrors).append(" errors.").toString());
		
		if(numberOfErrors == 0)
		{
			logger.debug("Collection of errors is empty - NO errors occured.");
		}
		else
		{
			for(long i = 0; i < numberOfErrors; i++)
			{
				try
				{
					error = pErrors.getItemByIndex(i);
				}
				catch(MCDException mcde)
				{
					logger.error(new StringBuffer().append("Error getting error with index ").append(i).append(".").toString());
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				logger.logMcdError(error);
			}
		}

		logger.trace("Leaving handleErrors(...).");

		return JobStatus.NO_ERROR;
	}

//-------------- Methods for MCD-3 protocol parameters

	/**
	 * Retrieves an UNICODE2STRING value of the given protocol parameter.
	 * 
	 * @param pProtocolParameterSet A MCDProtocolParameterSet object.
	 * @param pComParamName The SHORT-NAME of the given protocol parameter, like
	 *            &quot;ComPar_P3CANClienPhys&quot; or &quot;CP_P3Phys&quot;.
	 * @return The UNICODE2STRING value of the given protocol parameter.
	 * @throws MCDException
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName)
		throws MCDException
	{
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getProtocolParameterString(...).");

		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting MCDValue of protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);

			throw mcde;
		}

		try
		{
			value = mcdValue.getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting UNICODE2STRING value of protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);
				
			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterString(...).");

		return value;
	}

	/**
	 * Retrieves an UINT32 value of the given protocol parameter.
	 * 
	 * @param pProtocolParameterSet A MCDProtocolParameterSet object.
	 * @param pComParamName The SHORT-NAME of the given protocol parameter, like
	 *            &quot;ComPar_P3CANClienPhys&quot; or &quot;CP_P3Phys&quot;.
	 * @return The UINT32 value of the given protocol parameter.
	 * @throws MCDException
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName)
		throws MCDException
	{
		MCDValue mcdValue = null;
		long value = -1;
		
		logger.trace("Entering getProtocolParameterUint32(...).");

		try
		{
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting MCDValue of protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);

			throw mcde;
		}

		try
		{
			value = mcdValue.getUint32();
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting UINT32 value of protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);
				
			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterUint32(...).");

		return value;
	}

	/**
	 * Retrieves the MCDValue object of the given protocol parameter after fetching it from the
	 * interface.
	 * 
	 * @param pProtocolParameterSet A MCDProtocolParameterSet object.
	 * @param pComParamName The SHORT-NAME of the given protocol parameter, like
	 *            &quot;ComPar_P3CANClienPhys&quot; or &quot;CP_P3Phys&quot;.
	 * @return The MCDValue object of the given protocol parameter.
	 * @throws MCDException
	 */
	protected MCDValue getProtocolParameterValue
		(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName)
		throws MCDException
	{
		MCDValue comParamValue = null;
		MCDRequestParameter comParam = null;

		logger.trace("Entering getProtocolParameterValue(...).");

	// Refresh the value from the interface.
		try
		{
			// Each read refreshes this single COMPARAM from the interface first, so it returns the
			// interface's value rather than a pending local edit.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error fetching protocol parameter with SHORT-NAME \"")
					.append(pComParamName)
					.append("\" from interface.")
					.toString()
			);

			throw mcde;
		}
		
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);

			throw mcde;
		}
		
		try
		{
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde)
		{
			logger.debug
			(
				new StringBuffer()
					.append("Error getting MCDValue of protocol parameter \"")
					.append(pComParamName)
					.append("\".")
					.toString()
			);

			throw mcde;
		}

		logger.trace("Leaving getProtocolParameterValue(...).");

		return comParamValue;
	}
	
	/**
	 * Sets the value of the given protocol parameter to a given value.
	 * 
	 * @param pProtocolParameterSet A MCDProtocolParameterSet object.
	 * @param pComParamName The SHORT-NAME of the given protocol parameter, like
	 *            &quot;ComPar_P3CANClienPhys&quot; or &quot;CP_P3Phys&quot;.
	 * @param pValue the new COMPARAM value.
	 * @return Always <code>null</code>.
	 * @throws MCDException
	 */
	protected MCDResult setProtocolParameterValue
		(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue)
		throws MCDException
	{
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
	
		String currentValue = null;

		logger.trace("Entering setProtocolParameterValue(...).");
	
		try
		{
			// The value is refreshed first, so the logged current value and the edit start from
			// the interface's state rather than from an earlier local edit.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error fetching protocol parameter with SHORT-NAME \"").append(pComParamName).append("\" from interface!").toString());
			logger.logThrowable(mcde);
				
			throw mcde;
		}
		
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting protocol parameter \"").append(pComParamName).append("\".").toString());
			logger.logThrowable(mcde);
				
			throw mcde;
		}

		try
		{
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting value for protocol parameter \"").append(pComParamName).append("\".").toString());
			throw mcde;
		}

		try
		{
			currentValue = comParamValue.getValueAsString();
		}
		catch (MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting current value of protocol parameter \"").append(pComParamName).append("\".").toString());
			throw mcde;
		}

		logger.debug(new StringBuffer().append("Setting value of protocol parameter \"").append(pComParamName).append("\" from ").append(currentValue).append(" to ").append(pValue).append(".").toString());

		try
		{
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error setting value of protocol parameter \"").append(pComParamName).append("\" to ").append(pValue).append(".").toString());
			throw mcde;
		}
				
		// Each call executes the whole set at once, so values take effect in call order. For this
		// reason executeJobLogic changes a COMPARAM before it executes the service that must run
		// under the new value.
		updateProtocolParameters(pProtocolParameterSet);

		if(logger.getLogLevel() >= 5)
		{
			try
			{
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			}
			catch(MCDException mcde)
			{
				logger.error(new StringBuffer().append("Error fetching new protocol parameter value of \"").append(pComParamName).append("\" from interface!").toString());
					
				throw mcde;
			}

			try
			{
				// The read-back goes through the field protocolParameters, which holds the request
				// parameters of the set created in prepareProtocolParameterSet. Every caller shown
				// passes that same set.
				logger.debug
				(
					new StringBuffer()
						.append("New value of \"")
						.append(pComParamName)
						.append("\" is ")
						.append(protocolParameters.getItemByName(pComParamName).getValue().getValueAsString())
						.toString()
				);
			}
			catch(MCDException mcde)
			{
				logger.error
				(
					new StringBuffer()
						.append("Error getting new value of \"")
						.append(pComParamName).append("\".")
						.toString()
				);
					
				throw mcde;
			}
		}

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}

	/**
	 * Sets the value of the given protocol parameter to a given value.
	 * 
	 * @param pProtocolParameterSet A MCDProtocolParameterSet object.
	 * @param pComParamName The SHORT-NAME of the given protocol parameter, like
	 *            &quot;ComPar_P3CANClienPhys&quot; or &quot;CP_P3Phys&quot;.
	 * @param pValue the new COMPARAM value.
	 * @return Always <code>null</code>.
	 * @throws MCDException
	 */
	protected MCDResult setProtocolParameterValue
		(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue)
		throws MCDException
	{
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
	
		long currentValue = -1;

		logger.trace("Entering setProtocolParameterValue(...).");
	
		try
		{
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}
		
		try
		{
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch(MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting protocol parameter \"").append(pComParamName).append("\".").toString());
			throw mcde;
		}

		try
		{
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting value for protocol parameter \"").append(pComParamName).append("\".").toString());
			throw mcde;
		}

		try
		{
			currentValue = comParamValue.getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error getting current value of protocol parameter \"").append(pComParamName).append("\".").toString());
			throw mcde;
		}

		logger.debug(new StringBuffer().append("Setting value of protocol parameter \"").append(pComParamName).append("\" from ").append(currentValue).append(" to ").append(pValue).append(".").toString());

		try
		{
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde)
		{
			logger.error(new StringBuffer().append("Error setting value of protocol parameter \"").append(pComParamName).append("\" to ").append(pValue).append(".").toString());
			throw mcde;
		}
		
		updateProtocolParameters(pProtocolParameterSet);

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}
	
	protected JobStatus checkRequiredDiagComms(String [] pRequiredDiagComms)
	{
		// The check starts from the field jobStatus, so a status set earlier stays in place if
		// nothing is missing. Every missing name also sets the field to ERROR.
		JobStatus currentJobStatus = jobStatus;
		MCDDbDataPrimitives dbDataPrimitives = null;
		long dbDataPrimitiveCount = 0;
		MCDDbDataPrimitive dbDataPrimitive = null;
		String dbDataPrimitiveShortName = null;
		boolean isDiagCommAvailable = false;

		try
		{
			dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
		}
		catch(MCDException mcde)
		{
			logger.error
			(
				new StringBuffer()
					.append("Error getting available data primitives for database location \"")
					.append(dbLocationAccessKey)
					.append("\".").toString()
			);
			
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		}
		catch(MCDException mcde)
		{
			logger.error
			(
				new StringBuffer()
					.append("Error determining number of available data primitives for database location \"")
					.append(dbLocationAccessKey)
					.append("\".").toString()
			);
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Each required name is compared with every data primitive of the location,
		// case-sensitively. An empty required list returns the starting status.
		for(int i = 0; i < pRequiredDiagComms.length; i++)
		{
			logMessage = new StringBuffer().append("Checking availability of DIAG-COMM \"").append(pRequiredDiagComms[i]).append("\"... ").toString();
			isDiagCommAvailable = false;
			
			for(long j = 0; j < dbDataPrimitiveCount; j++)
			{
				try
				{
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				}
				catch(MCDException mcde)
				{
					logger.error
					(
						new StringBuffer()
							.append("Error getting data primitive with index ")
							.append(j).append(" for database location \"")
							.append(dbLocationAccessKey).append("\".")
							.toString()
					);
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				try
				{
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				}
				catch(MCDException mcde)
				{
					logger.error
					(
						new StringBuffer()
							.append("Error getting SHORT-NAME of data primitive with index ")
							.append(j).append(" for database location \"")
							.append(dbLocationAccessKey).append("\".")
							.toString()
					);
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				if(dbDataPrimitiveShortName.equals(pRequiredDiagComms[i]))
				{
					isDiagCommAvailable = true;
					logMessage = new StringBuffer().append(logMessage).append("OK.").toString();
					logger.debug(logMessage);
				}
			}
			
			if(isDiagCommAvailable == false)
			{
				logMessage = new StringBuffer().append(logMessage).append("*** MISSING ***.").toString();
				logger.fatal(logMessage);
				jobStatus = JobStatus.ERROR;
				currentJobStatus = JobStatus.ERROR;
			}
		}
							
		return currentJobStatus;
	}

	/**
	 * Retrieves the {@link MCDValue} object from a given {@link MCDParameter} object.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved {@link MCDValue} object.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object.
	 * @throws NullPointerException If the retrieved {@link MCDValue} is null.
	 */
	private MCDValue getParameterValue(MCDParameter pParameter)
		throws MCDException, NullPointerException
	{
		String shortName = null;
		MCDValue value = null;

		logger.trace("Entering getParameterValue(...).");

		// The SHORT-NAME is fetched only for log level 5 and above; below that, error messages
		// carry no name.
		if(logger.getLogLevel() >= 5)
		{
			try
			{
				shortName = pParameter.getShortName();
			}
			catch(MCDException mcde)
			{
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}
			logger.debug(new StringBuffer().append("Getting value of parameter: ").append(shortName).toString());
		}

		try
		{
			value = pParameter.getValue();
		}
		catch(MCDException mcde)
		{
			if(logger.getLogLevel() >= 5)
			{
				logger.error
				(
					new StringBuffer()
						.append("Error getting value of parameter \"")
						.append(shortName)
						.append("\".")
						.toString()
				);
			}
			else
			{
				logger.error("Error getting value of parameter.");
			}
			
			throw mcde;
		}

		if(value == null)
		{
			logger.error("MCDParameter.getValue() returned null!");
			
			// A null value is turned into NullPointerException here, so callers never get a null
			// MCDValue.
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}

		logger.trace("Leaving getParameterValue(...).");

		return value;
	}

	/**
	 * Retrieves a byte array value from a given {@link MCDParameter} object.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved byte array.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object or
	 *             the byte array.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object is null.
	 */
	protected byte[] getParameterValueBytefield(MCDParameter pParameter)
		throws MCDException, NullPointerException
	{
		MCDValue mcdValue = null;
		byte[] value = null;
	
		logger.trace("Entering getParameterValueBytefield(...).");

		mcdValue = getParameterValue(pParameter);
		
		try
		{
			value = mcdValue.getBytefield();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting A_BYTEFIELD value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueBytefield(...).");

		return value;
	}

	/**
	 * Retrieves a long value from a given {@link MCDParameter} object of type UINT32.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved long value.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object or
	 *             the long.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object is null.
	 */
	protected long getParameterValueUint32(MCDParameter pParameter)
		throws MCDException, NullPointerException
	{
		MCDValue mcdValue = null;
		long value = 0;

		logger.trace("Entering getParameterValueUint32(...).");

		mcdValue = getParameterValue(pParameter);
		
		try
		{
			value = mcdValue.getUint32();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueUint32(...).");

		return value;
	}

	/**
	 * Retrieves an int value from a given {@link MCDParameter} object of type UINT32.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved int value.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object or
	 *             the integer.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object is null.
	 * @throws IllegalArgumentException If the retrieved value exceeds the range of
	 *             {@code int}.
	 */
	protected int getParameterValueUint32AsInteger(MCDParameter pParameter)
		throws IllegalArgumentException, MCDException, NullPointerException
	{
		long longValue = 0;
		int value = 0;

		logger.trace("Entering getParameterValueUint32AsInteger(...).");

		longValue = getParameterValueUint32(pParameter);
		
		// Only the upper bound is checked. Example: 3000000000 exceeds 2147483647 and throws.
		if(longValue > Integer.MAX_VALUE)
		{
			throw new IllegalArgumentException
			(
				new StringBuffer()
					.append("The value ")
					.append(longValue)
					.append(" exceeds the maximum 'int' value of ")
					.append(Integer.MAX_VALUE).append("!")
					.toString()
			);
		}

		value = (int)longValue;
		
		logger.trace("Leaving getParameterValueUint32AsInteger(...).");

		return value;
	}

	/**
	 * Retrieves a short value from a given {@link MCDParameter} object of type UINT32.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved short value.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object or
	 *             the short.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object is null.
	 * @throws IllegalArgumentException If the retrieved value exceeds the range of
	 *             {@code short}.
	 */
	protected short getParameterValueUint32AsShort(MCDParameter pParameter)
		throws IllegalArgumentException, MCDException, NullPointerException
	{
		long longValue = 0;
		short value = 0;

		logger.trace("Entering getParameterValueUint32AsShort(...).");

		longValue = getParameterValueUint32(pParameter);

		// Example: 40000 exceeds 32767 and throws IllegalArgumentException.
		if(longValue > Short.MAX_VALUE)
		{
			throw new IllegalArgumentException
			(
				new StringBuffer()
					.append("The value ")
					.append(longValue)
					.append(" exceeds the maximum 'short' value of ")
					.append(Short.MAX_VALUE)
					.append("!")
					.toString()
			);
		}
	
		value = (short)longValue;

		logger.trace("Leaving getParameterValueUint32AsShort(...).");

		return value;		
	}

	/**
	 * Retrieves a byte value from a given {@link MCDParameter} object of type UINT32.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved byte value.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object or
	 *             the byte.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object is null.
	 * @throws IllegalArgumentException If the retrieved value exceeds the range of
	 *             {@code byte}.
	 */
	protected byte getParameterValueUint32AsByte(MCDParameter pParameter)
		throws IllegalArgumentException, MCDException, NullPointerException
	{
		long longValue = 0;
		byte value = 0;

		logger.trace("Entering getParameterValueUint32AsByte(...).");

		longValue = getParameterValueUint32(pParameter);

		// Example: 200 exceeds 127 and throws IllegalArgumentException, although it would fit in
		// an unsigned byte.
		if(longValue > Byte.MAX_VALUE)
		{
			throw new IllegalArgumentException
			(
				new StringBuffer()
					.append("The value ")
					.append(longValue)
					.append(" exceeds the maximum 'byte' value of ")
					.append(Byte.MAX_VALUE)
					.append("!")
					.toString()
			);
		}
	
		value = (byte)longValue;

		logger.trace("Leaving getParameterValueUint32AsByte(...).");

		return value;		
	}

	/**
	 * Retrieves a string value from a given {@link MCDParameter} object.
	 * 
	 * @param pParameter {@link MCDParameter} object.
	 * @return The retrieved String value.
	 * @throws MCDException If an error occurred while getting the {@link MCDValue} object.
	 * @throws NullPointerException If the retrieved {@link MCDValue} object or its string is null.
	 */
	protected String getParameterValueAsString(MCDParameter pParameter)
		throws MCDException, NullPointerException
	{
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getParameterValueAsString(...).");

		mcdValue = getParameterValue(pParameter);
		
		try
		{
			value = mcdValue.getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
			throw mcde;
		}

		// A null string is turned into NullPointerException, so readInputParameters falls back to
		// its default for that parameter.
		if(value == null)
		{
			logger.error("MCDValue.getValueAsString() returned null!");
			
			throw new NullPointerException("MCDValue.getValueAsString() returned null!");
		}

		logger.trace("Leaving getParameterValueAsString(...).");

		return value;
	}

	/**
	 * Creates and parameterizes the {@link MCDService} object
	 * <ul>
	 * <li><tt>DiagnServi_WriteDataByIdentECUIdent</tt></li>
	 * </ul>
	 * for the given data identifier.
	 * 
	 * @param pLogicalLink The {@link MCDLogicalLink} object passed by the server.
	 * @param pDataIdentifier {@link String} object specifying the data identifier (e.g.
	 *            &quot;VW EOL Configuration&quot;).
	 * @return The parameterized {@link MCDService}, or <code>null</code> if it could not be
	 *         parameterized.
	 * @throws MCDException If an error occurred while creating the {@link MCDService} object.
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier)
		throws MCDException
	{
		MCDService writeDataByIdentifier = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		MCDRequestParameter param_dataRecord = null;
		MCDRequestParameters params_dataRecord = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		/*
		 * Step 1: Create diag service
		 */
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");

		// createService throws on failure rather than returning null. Each later setup failure
		// removes the primitive from the link before returning null.
		if(writeDataByIdentifier == null)
		{
			return writeDataByIdentifier;
		}
		
		try
		{
			request = writeDataByIdentifier.getRequest();
		}
		catch(MCDException mcde)
		{
			logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			
			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		try
		{
			requestParameters = request.getRequestParameters();
		}
		catch(MCDException mcde)
		{
			logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			
			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}
	
		/*
		 * Step 2: Parameterize "Param_RecorDataIdent".
		 */
		try
		{
			param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		try
		{
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		try
		{
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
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
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		/*
		 * Step 3: Parameterize the table structure "Param_DataRecor" selected by the data
		 * identifier.
		 */
		try
		{
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters,
				"Param_DataRecor", pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		try
		{
			params_dataRecord = param_dataRecord.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}
			
		try
		{
			// Only MCDException is caught here. The IllegalArgumentException for an unknown
			// identifier propagates out of this method.
			setDataRecordParameters(pDataIdentifier, params_dataRecord);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);

			try
			{
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			}
			catch(MCDException mcde2)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde2);
			}
			return null;
		}

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}

	/**
	 * Creates and parameterizes the {@link MCDService} object
	 * <tt>DiagnServi_WriteDataByIdentGenerServi</tt> (or <tt>DiagnServi_WriteDataByIdent</tt>).
	 * 
	 * @param pLogicalLink The {@link MCDLogicalLink} object passed by the server.
	 * @param pDataIdentifier The data identifier specifying the data to be written.
	 * @param pDataRecord The data that has to be written.
	 * @return The parameterized {@link MCDService}.
	 * @throws MCDException If an error occurs while creating or parameterizing the service.
	 */
	protected MCDService writeDataByIdentifier
		(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord)
		throws MCDException
	{
		MCDService writeDataByIdentifier = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		/*
		 * Step 1: Create diag service
		 */
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
		
		// The fallback name is tried only if createService returns null. An exception for the
		// first name propagates and the second name is not tried.
		if(writeDataByIdentifier == null)
		{
			writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
		}

		if(writeDataByIdentifier == null)
		{
			return writeDataByIdentifier;
		}
		
		/*
		 * Step 2: Set the data identifier.
		 */
		logger.debug(new StringBuffer().append("Setting DID: 0x").append(Integer.toHexString(pDataIdentifier).toUpperCase()).toString());
		setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);

		/*
		 * Step 3: Set the data record.
		 */
		setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier;
	}
	
	/**
	 * Sets all request parameters of the data record for the specified record data identifier.
	 * 
	 * @param pRecordDataIdentifier the record data identifier.
	 * @param pDataRecordParameters request parameters whose values are set.
	 * @throws MCDException
	 * @throws IllegalArgumentException If the record data identifier is unknown.
	 */
	protected void setDataRecordParameters
		(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters)
		throws MCDException
	{
		logger.trace("Entering setDataRecordParameters(...).");
	
		// The identifiers are compared case-sensitively and must match the texts executeJobLogic
		// passes to writeDataByIdentifier exactly.
		if(pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination"))
		{
			setRequestParameterBytefield(pDataRecordParameters, "Param_VehicEquipCodeAndPRNumbeCombi", vehicleEquipmentCodeAndPrNumberCombination);
		}
		else if(pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number"))
		{
			setRequestParameterString
				(pDataRecordParameters, "Param_VWDataSetNumbeOrECUDataContaNumbe", vwDataSetNumberOrEcuDataContainerNumber);
		}
		else if(pRecordDataIdentifier.equals("VW Data Set Version Number"))
		{
			setRequestParameterString(pDataRecordParameters, "Param_VWDataSetVersiNumbe", vwDataSetVersionNumber);
		}
		else if(pRecordDataIdentifier.equals("VW EOL Configuration"))
		{
			setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", hardwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", hardwareTypeCode);

			setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", softwareAssemblyGroup);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", softwareTypeCode);
			setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", softwareTypeVariant);
		}
		else
		{
			throw new IllegalArgumentException
			(
				new StringBuffer()
					.append("Unexpected recordDataIdentifier: ")
					.append(pRecordDataIdentifier)
					.toString()
			);
		}

		logger.trace("Leaving setDataRecordParameters(...).");
	}

	/**
	 * Does nothing apart from tracing.
	 * 
	 * @param pVwEolConfigurationParameters request parameters.
	 * @param pHardwareAssemblyGroup the requested hardware assemblyGroup.
	 * @param pHardwareTypeCode the requested hardware typeCode.
	 * @param pSoftwareAssemblyGroup the requested software assemblyGroup.
	 * @param pSoftwareTypeCode the requested software typeCode.
	 * @param pSoftwareTypeVariant the requested software typeVariant.
	 * @throws MCDException
	 */
	protected void setVwEolConfiguration
	(
		MCDRequestParameters pVwEolConfigurationParameters,
		String pHardwareAssemblyGroup, String pHardwareTypeCode,
		String pSoftwareAssemblyGroup, String pSoftwareTypeCode, String pSoftwareTypeVariant
	)
		throws MCDException
	{
		logger.trace("Entering setVwEolConfiguration(...).");
		
		logger.trace("Leaving setVwEolConfiguration(...).");
	}
}
