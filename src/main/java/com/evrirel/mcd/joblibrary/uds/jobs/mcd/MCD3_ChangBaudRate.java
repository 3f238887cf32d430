package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDAccessKey;
import asam.d.MCDDataPrimitive;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuBaseVariants;
import asam.d.MCDDbFunctionalGroup;
import asam.d.MCDDbLocations;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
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

import com.evrirel.mcd.joblibrary2.constants.Others;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This java-job changes the baud rate of the CAN communication between VCI and target ECU
 * to a specified value.
 * <p>The following steps are performed:
 * <ol>
 *   <li>Check that the database location is one of the supported base variants</li>
 *   <li>Determine the target baud rate from the baud rate identifier</li>
 *   <li>Verify the baud rate transition - Send LinkContr "Verify Mode Transition With Fixed Parameter" - 0x87</li>
 *   <li>Build the change speed message from LinkContr "Transition Mode" - 0x87</li>
 *   <li>Set up the change speed COMPARAMs and transition the baud rate</li>
 *   <li>Verify the new baud rate and disable the change speed control</li>
 *   <li>Send TesterPresent</li>
 * </ol>
 *
 * Needed input parameters:
 * <br>IPA_TargeBaudRate - Needed baud rate identifier
 * <p>Implementation:
 * <br>The job reads the active protocol parameters (COMPARAMs) from the interface 
 * and saves required parameters.
 */
public class MCD3_ChangBaudRate extends AbstractSingleEcuJobImpl
{

	/** The revision of the job. */
	private static final String REVISION = "1.0.20141103";

	/** The array of required DIAG-COMMs. */
	private static final String[] REQUIRED_DIAG_COMMS = {
		"DiagnServi_DiagnSessiContr",
		"DiagnServi_LinkContr"
	};

	/** The static number of job instances. */
	protected static int instances = 0;

	/** The static number of the next job instance. */
	protected static int nextInstance = 0;

	/** The number of this job instance. */
	protected int instance;

	/** The result of this job. */
	protected String jobResult = null;

	/** The completion status of this job. */
	protected String jobCompletionStatus = null;

	/** Indicator if CP_ModifyTiming is enabled */
	protected boolean isModifyTimingEnabled = false;

	/** The current data primitive. */
	protected MCDDataPrimitive currentDataPrimitive = null;

	/** The saved number of error repetitions. */
	protected long savedNumberOfErrorRepetitions = 0;

	/** The saved P3CanClientFunc value. */
	protected long savedP3CanClientFunc = 0;

	/** The protocol parameter set. */
	protected MCDProtocolParameterSet protocolParameterSet = null;

	/** The identifier of the new baudrate. */
	protected String targetBaudrateIdentifier = null;

	/** The new baudrate value as long. */
	protected long targetBaudrate = 0;

	/**
	 * The JobSteps of this job.
	 */
	public static final class JobStep
		implements Comparable
	{

		/** Check the DatabaseLocation. */
		public static final JobStep CHECK_DATABASE_LOCATION = new JobStep("CHECK_DATABASE_LOCATION");

		/** Determine the target baud rate. */
		public static final JobStep GET_TARGET_BAUDRATE = new JobStep("GET_TARGET_BAUDRATE");

		/** Verify the baud rate transition with the ECU. */
		public static final JobStep VERIFY_BAUDRATE_TRANSITION = new JobStep("VERIFY_BAUDRATE_TRANSITION");

		/** Build the change speed message from the LinkControl request. */
		public static final JobStep SAVE_CHANGE_SPEED_MESSAGE = new JobStep("SAVE_CHANGE_SPEED_MESSAGE");

		/** Set up the change speed COMPARAMs. */
		public static final JobStep SET_UP_CHANGE_SPEED_COMPARAMS = new JobStep("SET_UP_CHANGE_SPEED_COMPARAMS");

		/** Transition the baud rate. */
		public static final JobStep TRANSITION_BAUDRATE = new JobStep("TRANSITION_BAUDRATE");

		/** Verify the new baud rate. */
		public static final JobStep VERIFY_BAUDRATE = new JobStep("VERIFY_BAUDRATE");

		/** Disable the change speed control. */
		public static final JobStep DISABLE_CHANGE_SPEED_CONTROL = new JobStep("DISABLE_CHANGE_SPEED_CONTROL");

		/** Send TesterPresent. */
		public static final JobStep TESTER_PRESENT = new JobStep("TESTER_PRESENT");

		/** The job is done. */
		public static final JobStep DONE = new JobStep("DONE");

		/** Helper member for auto initialization of ordinal numbers. */
		private static int nextOrdinal = 0;

		/** The array for provide all available JobSteps for "values()" and "valueOf()". */
		final static JobStep[] values = new JobStep[] {
			CHECK_DATABASE_LOCATION,
			GET_TARGET_BAUDRATE,
			VERIFY_BAUDRATE_TRANSITION,
			SAVE_CHANGE_SPEED_MESSAGE,
			SET_UP_CHANGE_SPEED_COMPARAMS,
			TRANSITION_BAUDRATE,
			VERIFY_BAUDRATE,				
			DISABLE_CHANGE_SPEED_CONTROL,
			TESTER_PRESENT,
			DONE
		};

		/** The list for the JobSteps. */
		public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

		/** The ordinal number of the JobStep. */
		private final int ordinal = nextOrdinal++;

		/** The name of the JobStep. */
		private final String name;

		/**
		 * Building an JobStep with it's self defined name.
		 *
		 * @param pName JobStep's name.
		 */
		private JobStep(String pName) {
			// Ordinals come from nextOrdinal++ in the field initializer, so they follow the
			// declaration order of the constants: CHECK_DATABASE_LOCATION = 0 up to DONE = 9.
			// nextOrdinal is declared after the constants, so while they are built it still has
			// its default 0. Its own initializer then sets it back to 0, which has no effect
			// because the private constructor is not called again. The state machine needs DONE
			// declared last, and values[0] must be the first step.
			name = pName;
		}

		/**
		 * Returns the JobStep which information is given by the parameter,
		 * if the name has a valid format.
		 *
		 * @param pName JobStep's name.
		 * @return the JobStep.
		 * @exception IllegalArgumentException thrown if a JobStep doesn't exist.
		 */
		public static final JobStep valueOf(String pName)
			throws IllegalArgumentException
		{
			JobStep jobStep = null;

			// find the jobStep by its name an return it
			for (Iterator jobStepIterator = VALUES.iterator(); jobStepIterator.hasNext();) {
				jobStep = (JobStep) jobStepIterator.next();
				// Linear, case-sensitive scan by name. A null pName throws NullPointerException.
				if (pName.equals(jobStep.toString()))
					return jobStep;
			}
			// name doesn't match any jobStep's name -> throw exception
			throw new IllegalArgumentException("Cannot parse '"
					+ pName
					+ "' into an element of "
					+ "JobStep"
					+ "!");
		}

		/**
		 * Compares this JobStep with another object.
		 *
		 * @param pObject the other object.
		 * @return Returns a negative integer, zero, or a positive
		 * integer corresponding to this JobStep is less than, equal to
		 * or greater than the given object.
		 */
		public final int compareTo(Object pObject) {
			// Subtraction cannot overflow because ordinals range from 0 to 9. A non-JobStep
			// argument throws ClassCastException.
			return ordinal - ((JobStep) pObject).ordinal;
		}

		/**
		 * Compares this JobStep with another object.
		 *
		 * @param pObject the object to compare this JobStep against.
		 * @return Returns true if the given object is this JobStep, false otherwise.
		 */
		public final boolean equals(Object pObject) {
			// Identity equality is enough: the private constructor means each name exists as
			// exactly one instance.
			return super.equals(pObject);
		}

		/**
		 * This method returns a hash value for this object.
		 */
		public final int hashCode() {
			return super.hashCode();
		}

		/**
		 * This method returns the number of this object.
		 */
		public final int intValue() {
			return ordinal;
		}

		/**
		 * This methods returns a string representation of this object..
		 */
		public final String toString() {
			return name;
		}

	} // class JobStep

	/**
	 * Initializes the static and instance variables of the job.
	 *
	 */
	public MCD3_ChangBaudRate()
	{
		super(REVISION);

		// nextInstance and instances are static, so both increments are guarded by the class lock.
		// This keeps instance numbers unique when jobs are constructed on several threads.
		synchronized (MCD3_ChangBaudRate.class) {
			instance = nextInstance++;
			instances++;
		}
	}

	/**
	 * Executes the McdJob and returns the result.
	 *
	 * @param pRequestParameters The parameter for the job execution (JobIO-Parameter)
	 * @param pJobApi The MCD-Servicelevel, which is visible for the job
	 * @param pLogicalLink The communication and reference entity for job execution
	 * @param pJob The description of this job
	 */
	public void execute(MCDRequestParameters pRequestParameters,
					MCDJobApi pJobApi,
					MCDLogicalLink pLogicalLink,
					MCDSingleEcuJob pJob)
	{
		// prepare JOB execution with guarded methods
		jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);

		// execute JOB-logic as long as the preparation was successful
		if (jobStatus == JobStatus.NO_ERROR) {
			logger.debug("prepareJob successful - executing job logic...");
			
			jobCompletionStatus = executeJobLogicGuarded();
		}
		if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
			// Thrown before finalizeJobGuarded, so no output parameters are written for a call
			// with null arguments.
			throw new NullPointerException("At least one of the call parameters of the job is null!");
		}

		// finalize JOB execution with guarded method
		finalizeJobGuarded();

		logger.trace("Leaving execute(...).");
	}

	/**
	 * Exception guarded method for prepareJob().
	 *
	 * @see AbstractJob#prepareJob(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)
	 * @param pRequestParameters the arguments for the job
	 * @param pJobApi the job api
	 * @param pLogicalLink the logical link
	 * @param pJob the description of this job
	 * @return the JobStatus.
	 */
	protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters,
									MCDJobApi pJobApi,
									MCDLogicalLink pLogicalLink,
									MCDSingleEcuJob pJob)
	{
		// preassign the return value, e.g. in case of catching throwable
		JobStatus currentJobStatus = jobStatus;

		// use given job arguments by calling prepareJob()
		try { 
			// Catching Throwable as well means even Errors from prepareJob come back as
			// EXCEPTION_CAUGHT instead of leaving execute. An unknown INPUT-PARAM
			// (IllegalArgumentException) and a missing DIAG-COMM (MCDException) both end here.
			// execute then skips the job logic but still finalizes.
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
		}
		catch (Exception e) {
			logger.debug("Caught exception in prepareJob() method.");
			logger.logThrowable(e);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t) {
			logger.debug("Caught throwable in prepareJob() method.");
			logger.logThrowable(t);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobStatus;
	}

	/**
	 * Inherited prepareJob of the base class.
	 *
	 * @see AbstractJob#prepareJob(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)
	 * @param pRequestParameters the arguments for the job
	 * @param pJobApi the job api
	 * @param pLogicalLink the logical link
	 * @param pJob the description of this job
	 * @return the JobStatus.
	 */
	protected JobStatus prepareJob(MCDRequestParameters pRequestParameters,
									MCDJobApi pJobApi,
									MCDLogicalLink pLogicalLink,
									MCDSingleEcuJob pJob)
	{
		// use given job arguments by calling prepare job of the base class
		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);

		// Preset to the failure values so that every early return below reports "FALSE".
		// executeJobLogic overwrites them only when the job ends with NO_ERROR.
		jobResult = "FALSE";
		jobCompletionStatus = "Job aborted due to fatal errors";

		// if super.prepareJob() returned an error, return immediately
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}

		// read and check the needed INPUT-PARAMs
		jobStatus = readInputParameters(pRequestParameters);
		
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}
		
		// prepareJob may not throw MCDException (AbstractSingleEcuJobImpl): same status as prepareJobGuarded gives
		try {
		// 1162: database location is a FUNCTIONAL-GROUP
		if(dbLocationTypeOfLogicalLink == 1162)
		{
			// This block only logs the functional group's members and their database locations. It
			// does not change jobStatus.
			logger.info("The database location " + this.dbLocationAccessKey + " is a FUNCTIONAL-GROUP.");
			
			MCDDbFunctionalGroup dbFunctionalGroup = (MCDDbFunctionalGroup) dbLocationOfLogicalLink.getDbECU();
			MCDDbEcuBaseVariants baseVariants = dbFunctionalGroup.getGroupMembers();
			
			logger.debug("The FUNCTIONAL-GROUP \"" + dbFunctionalGroup.getShortName() + "\" has " + baseVariants.getCount() + " members.");
			for(int i = 0; i < baseVariants.getCount(); i++)
			{
				MCDDbEcuBaseVariant dbEcubaseVariant = baseVariants.getItemByIndex(i);
				MCDDbLocations dbLocations = dbEcubaseVariant.getDbLocations();
					
				logger.debug("The BASE-VARIANT " + dbEcubaseVariant.getShortName() + " has " + dbLocations.getCount() + " database locations.");
				
				for(int j = 0; j < dbLocations.getCount(); j++)
				{
					String accessKey = dbLocations.getItemByIndex(j).getAccessKey().getString();
					logger.debug("- " + accessKey);
				}
			}
		}
		
		// check if needed DIAG-COMMs are available in MCD database
		jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
		}
		catch (MCDException mcde) {
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A missing DIAG-COMM arrives as a thrown MCDException, not as a status. This check covers
		// the read failures that return EXCEPTION_CAUGHT.
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		}
	
		// prepare protocol parameter set
		logger.debug("Preparing protocol parameter set.");
		try {
			// Must run before the isPduApiUsed check below, because it sets isPduApiUsed from the
			// presence of CP_ModifyTiming.
			jobStatus = prepareProtocolParameterSet();
			if(jobStatus != JobStatus.NO_ERROR) {
				return jobStatus;
			}
		}
		catch (MCDException mcde) {
			logger.debug("Error preparing protocol parameter set.");
			logger.logThrowable(mcde);
			return JobStatus.ERROR;
		}
		
		if(!isPduApiUsed)
		{
			logger.debug("Preparing global control primitives.");
			try {
				// The stop and start primitives are created only for the proprietary firmware. On
				// that firmware handleResult executes them after every errored result and relies
				// on them existing. They are executed with removal off, so these two objects are
				// reused for the whole job.
				stopCommunication = stopCommunication(logicalLink);
				startCommunication = startCommunication(logicalLink);
			}
			catch (MCDException mcde) {
				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}
	
		logger.trace("Leaving prepareJob(...).");
	
		return jobStatus;
	}

	/**
	 * Exception guarded method for executeJobLogic().
	 *
	 * @return the job completion status.
	 */
	protected String executeJobLogicGuarded() {
	
		// preassign the return value, e.g. in case of catching throwable
		String currentJobCompletionStatus = null;
	
		logger.trace("Entering executeJobLogicGuarded(...).");
	
		// use given job arguments by calling executeJobLogic()
		try {
			// Every failure path below sets jobStatus to EXCEPTION_CAUGHT and returns the failure
			// text. finalizeJob therefore sees a non-NO_ERROR status while jobResult stays
			// "FALSE".
			currentJobCompletionStatus = executeJobLogic();
		}
		catch (MCDException mcde) {
			logger.debug("Caught MCD exception in executeJobLogic() method.");
			logger.logThrowable(mcde);
			// MCDExceptions are handled separately, before the block catching Exception.
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}
		catch (Exception e) {
			logger.debug("Caught exception in executeJobLogic() method.");
			logger.logThrowable(e);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}
		catch (Throwable t) {
			logger.debug("Caught throwable in executeJobLogic() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}
	
		logger.trace("Leaving executeJobLogicGuarded(...).");
	
		return currentJobCompletionStatus;
	}

	/**
	 * The actual execution logic of this job.
	 *
	 * @return the job completion status.
	 */
	protected String executeJobLogic()
		throws MCDException
	{
		// preassign the return value, e.g. in case of catching throwable
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		// define the first step of this job
		JobStep currentJobStep = JobStep.values[0];
		
		long currentComParamBaudrate = 0;
		
		byte[] changeSpeedMessage = null;
	
		logger.trace("Entering executeJobLogic(...).");
	
		// run the state machine of this job
		while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == JobStatus.NO_ERROR)) {
	
			// The loop runs only while the step is before DONE and the status is NO_ERROR. Any
			// step that leaves another status therefore ends the job without jumping to DONE
			// itself. DONE must keep the highest ordinal for the loop to end.
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if (currentJobStep == JobStep.CHECK_DATABASE_LOCATION) 
			{
				logger.debug("dbEcuName: " + dbEcuName);
				logger.debug("dbLocationAccessKeyBaseVariant: " + dbLocationAccessKeyBaseVariant);
				
				if((dbLocationAccessKeyBaseVariant.indexOf("BV_GatewUDS") == -1) && 
				   (dbLocationAccessKeyBaseVariant.indexOf("BV_EnginContrModul1UDS") == -1) &&
				   (dbLocationAccessKeyBaseVariant.indexOf("BV_EnginContrModul2UDS") == -1))
				{
					logger.error("wrong dbEcuName: " + dbEcuName);
					currentJobStatus = JobStatus.ERROR;
					currentJobStep = JobStep.DONE;
				}
				else {
					currentJobStep = JobStep.GET_TARGET_BAUDRATE;
				}
			}
			else if(currentJobStep == JobStep.GET_TARGET_BAUDRATE) 
			{
				try
				{
					// The identifier must match one of the two strings in
					// getBaudRateFromBaudrateIdentifier exactly. The same string is later written
					// as Param_LinkContrModeIdent in both LinkControl requests, so the database
					// must also accept it as a value there.
					targetBaudrate = getBaudRateFromBaudrateIdentifier(targetBaudrateIdentifier);
					// -1 here means the CP_Baudrate read failed. It never equals a target rate, so
					// a failed read leads into the change path rather than to DONE.
					currentComParamBaudrate = getProtocolParameterUint32(protocolParameterSet, "CP_Baudrate");
					
					logger.debug("Target  baud rate: " + targetBaudrate + " bps");
					logger.debug("Current baud rate: " + currentComParamBaudrate + " bps");
					
					// if requested baudrate and actual parameter baudrate are equal there is no need to change the speed at all
					if(currentComParamBaudrate == targetBaudrate) {
						// Equal rates end the job with the status still NO_ERROR, so it reports
						// success without sending any request.
						currentJobStep = JobStep.DONE;
					}
					else
					{
						setJobProgress(30);	
						currentJobStep = JobStep.VERIFY_BAUDRATE_TRANSITION;
					}
				}
				catch(IllegalArgumentException iae)
				{
					logger.error("Error getting target baud rate from baudrateIdentifier " + "\"" + targetBaudrateIdentifier + "\"!");
					logger.logThrowable(iae);
					
					currentJobStatus = JobStatus.ERROR;				
					currentJobStep = JobStep.DONE;
				}
			}
			else if(currentJobStep == JobStep.VERIFY_BAUDRATE_TRANSITION) 
			{
				// Sent with the positive response requested, so the ECU has to answer the verify
				// request. Only NEGATIVE_RESPONSE is routed to DONE here. Any other non-NO_ERROR
				// status ends the loop through its condition. The primitive is removed from the
				// link after execution.
				currentDataPrimitive = linkControl(logicalLink, Boolean.FALSE, "Verify Mode Transition With Fixed Parameter", targetBaudrateIdentifier);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
		
				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					currentJobStep = JobStep.DONE;
				}
				else 
				{
					setJobProgress(40);	
					currentJobStep = JobStep.SAVE_CHANGE_SPEED_MESSAGE;
				}					
			}
			else if(currentJobStep == JobStep.SAVE_CHANGE_SPEED_MESSAGE)
			{
				// create the LinkControl service whose request PDU is used as change speed message
				currentDataPrimitive = linkControl(logicalLink, Boolean.TRUE, "Transition Mode", targetBaudrateIdentifier);

				// ATTENTION:
				// To access the request PDU the diag com primitive must be an MCDService.
				// If the diag com primitive is from another type the cast will result in a ClassCastException.
				try {
					// The "Transition Mode" service is only built here, not executed. Its request
					// PDU becomes CP_ChangeSpeedMessage, and the same object is executed later in
					// TRANSITION_BAUDRATE. The cast needs currentDataPrimitive to be an
					// MCDService, which linkControl declares as its return type.
					changeSpeedMessage = getChangeSpeedMessageFromServiceRequest((MCDService) currentDataPrimitive);
					currentJobStep = JobStep.SET_UP_CHANGE_SPEED_COMPARAMS;
				}
				catch (MCDException mcde) {
					logger.fatal("Error getting request PDU from LinkControl service.");
					currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
					currentJobStep = JobStep.DONE;
				}
			}
			else if(currentJobStep == JobStep.SET_UP_CHANGE_SPEED_COMPARAMS) 
			{
				// push the change speed message, the target baud rate and the saved P3 timing into the interface
				setProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedMessage",    changeSpeedMessage);
				// targetBaudrate is a long, so this picks the UINT32 overload. The change speed
				// message uses the byte[] overload, and the "Enabled" text uses the String
				// overload.
				setProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedRate",       targetBaudrate);
				// The tx delay is the P3 value saved in prepareProtocolParameterSet. It was read
				// from CP_P3Func or from ComPar_P3CANClienFunc, depending on the firmware detected
				// there.
				setProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedTxDelay",    savedP3CanClientFunc);
				// CP_ChangeSpeedCtrl is switched to Enabled last, after the message, rate and tx
				// delay have been written, so the control is turned on only once the other three
				// values are in place. Each write is executed on the interface right away by
				// setProtocolParameterValue. The four values are then read back from the
				// interface, and any mismatch sets currentJobStatus to ERROR.
				setProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedCtrl",       "Enabled");

				MCDValue readBackValue = getProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedMessage");
				boolean isChangeSpeedSetUp = (readBackValue != null) && Arrays.equals(readBackValue.getBytefield(), changeSpeedMessage);
				isChangeSpeedSetUp = isChangeSpeedSetUp && (getProtocolParameterUint32(protocolParameterSet, "CP_ChangeSpeedRate") == targetBaudrate);
				isChangeSpeedSetUp = isChangeSpeedSetUp && (getProtocolParameterUint32(protocolParameterSet, "CP_ChangeSpeedTxDelay") == savedP3CanClientFunc);
				if(isChangeSpeedSetUp) {
					readBackValue = getProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedCtrl");
					isChangeSpeedSetUp = (readBackValue != null) && "Enabled".equals(readBackValue.getValueAsString());
				}
				if(!isChangeSpeedSetUp) {
					logger.error("Change speed COMPARAMs could not be set on the interface.");
					currentJobStatus = JobStatus.ERROR;
				}

				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					currentJobStep = JobStep.DONE;
				}
				else 
				{
					setJobProgress(50);	
					currentJobStep = JobStep.TRANSITION_BAUDRATE;
				}
			}
			else if(currentJobStep == JobStep.TRANSITION_BAUDRATE) {
				// Executes the "Transition Mode" LinkControl primitive built in
				// SAVE_CHANGE_SPEED_MESSAGE. currentDataPrimitive must not be reassigned between
				// that step and this one, because this is the only place it is executed. Its
				// positive response was suppressed, so handleResult treats the listed P2 timeout
				// codes as NO_ERROR instead of a missing answer. That is what lets the job go on
				// to VERIFY_BAUDRATE. The primitive is removed from the link afterwards.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);

				currentJobStep = JobStep.VERIFY_BAUDRATE;
					
				setJobProgress(60);	
			}
			else if(currentJobStep == JobStep.VERIFY_BAUDRATE) 
			{
				// the current baud rate is read from CP_Baudrate and has to match the target baud rate
				currentComParamBaudrate = getProtocolParameterUint32(protocolParameterSet, "CP_Baudrate");
					
				// CP_Baudrate is read back from the interface after the transition. A mismatch
				// sets ERROR, which ends the loop here, so DISABLE_CHANGE_SPEED_CONTROL and
				// TESTER_PRESENT then do not run. A failed read yields -1, which never equals
				// 500000 or 1000000.
				if(currentComParamBaudrate != targetBaudrate) 
				{
					currentJobStatus = JobStatus.ERROR;
				}
				 
				setJobProgress(70);
				currentJobStep = JobStep.DISABLE_CHANGE_SPEED_CONTROL;
			}
			else if(currentJobStep == JobStep.DISABLE_CHANGE_SPEED_CONTROL) 
			{
				// disable CP_ChangeSpeedCtrl
				setProtocolParameterValue(protocolParameterSet, "CP_ChangeSpeedCtrl", "Disabled");
				
				setJobProgress(80);
				currentJobStep = JobStep.TESTER_PRESENT;
			}
			else if(currentJobStep == JobStep.TESTER_PRESENT) {			
				// Sent with the positive response requested, so
				// handlePositiveResponseTesterPresent checks the ECU's answer after the rate
				// change. Its status becomes the final job status.
				currentDataPrimitive = testerPresent(logicalLink, Boolean.FALSE);				
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentDataPrimitive, 1, true);
						
				setJobProgress(90);	
				currentJobStep = JobStep.DONE;				
			}
			else if (currentJobStep == JobStep.DONE) {
				// there is nothing to do for this job step
			}
			else {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
			}
		}
	
		logger.debug("Final job status: " + currentJobStatus);
	
		// update the final job status
		jobStatus = currentJobStatus;
		
		// Progress is set to 100 on every way out of the loop, success or not.
		setJobProgress(100);	
	
		// Only here do jobResult and jobCompletionStatus leave the failure values preset in
		// prepareJob. Every other outcome reports "FALSE" and the preset failure text.
		if (jobStatus == JobStatus.NO_ERROR) {
			jobResult = "TRUE";
			jobCompletionStatus = "Job completed successfully";
		}
	
		logger.trace("Leaving executeJobLogic(...).");
	
		return jobCompletionStatus;
	}

	/**
	 * Exception guarded method for finalizeJob().
	 *
	 * @see AbstractJob#finalizeJob()
	 */
	protected void finalizeJobGuarded() {

		logger.trace("Entering finalizeJobGuarded(...).");

		try {
			finalizeJob();
		}
		catch (Exception e) {
			logger.debug("Caught exception in finalizeJob() method.");
			logger.logThrowable(e);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t) {
			logger.debug("Caught throwable in finalizeJob() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		logger.trace("Leaving finalizeJobGuarded(...).");
	}

	/**
	 * This method sets the final job status and finalizes the job in the base class.
	 *
	 */
	protected void finalizeJob() {
	
		logger.trace("Entering finalizeJob(...).");
		
		// set job status according to output parameter jobResult
		if(jobResult.equalsIgnoreCase("TRUE")) {
			// jobResult decides the outcome: "TRUE", in any case, forces NO_ERROR. Otherwise a
			// detailed status such as NEGATIVE_RESPONSE is kept, and only a NO_ERROR status is
			// downgraded to ERROR.
			jobStatus = JobStatus.NO_ERROR;
		} 
		else { 
			// if no other (i. e. more detailed) job error has been detected, set status to general error
			if(jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.ERROR;
			}
		}
	
		// add the output parameters to a MCDResponse
		super.finalizeJob();

		logger.finalize(getCurrentJobRuntimeAsString());
	}

	
	
	/**
	 * This method reads the input parameters from the JobIO-parameter of the MCD job.
	 *
	 * @param pRequestParameters the arguments for the job
	 * @return status of reading the input parameters as JobStatus.
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
	
		// initialize return value
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		// initialize variables
		int numberOfInputParameters  = 0;
		MCDRequestParameter inputParameter = null;
		String inputParameterName  = null;
		// preassign the log level in case of catching an error
		int logLevel = -1;
	
		logger.trace("Entering readInputParameters(...).");
	
		// read number of INPUT-PARAMs
		try {
			numberOfInputParameters = (int) pRequestParameters.getCount();
		}
		catch (MCDException mcde) {
			logger.fatal("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
	
		// read each INPUT-PARAM
		for (long i = 0; i < numberOfInputParameters; i++) {
			// get value and SHORT-NAME for i-th INPUT-PARAM
			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			try {
				inputParameterName = inputParameter.getShortName();
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// save the value of the INPUT-PARAM
			if (inputParameterName.equals("IPA_LogLevel")) {
				try {
					// Only bits 0-2 are kept below, e.g. 13 & 0x07 = 5 and 8 & 0x07 = 0. A result
					// of 0, whether given or set after a read failure, leaves the logger
					// configuration as it is.
					logLevel = (int) inputParameter.getValue().getUint32();					
					logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
				}
				catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to LOG_TRACE.");
					logger.logThrowable(mcde);
					logLevel = 0;
				}
				
				// only bits 0-2 carry the log level
				logLevel = logLevel & 0x07;
				
				// if logger has been configured by properties file, disregard job argument
				if (logger.isConfiguredByPropertiesFile()) {
					logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
				}
				else {
					// log level 0 leaves the logger configuration unchanged
					if (logLevel > 0) {
						logger.init(dbEcuName, Logger.LogLevel.valueOf(logLevel));
					}
				}
			}
			else if (inputParameterName.equals("IPA_TargeBaudRate")) {
				try 
				{
					// Kept as text. It is mapped to a rate in GET_TARGET_BAUDRATE and also sent
					// unchanged as the link control mode identifier.
					targetBaudrateIdentifier = inputParameter.getValue().getValueAsString();
					logger.debug ("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString()); 
				}
				catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_TargeBaudRate\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else {
				// An unknown INPUT-PARAM aborts preparation. The exception is not caught here, and
				// prepareJobGuarded turns it into EXCEPTION_CAUGHT.
				throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
			}
		}
	
		logger.trace("Leaving readInputParameters(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method generates and assigns the OUTPUT-PARAMs to the MCDResponse of the JOB.
	 *
	 * @param pResponse the MCD-response
	 * @return the result of the job as JobStatus.
	 */
	protected JobStatus addOutputParameters(MCDResponse pResponse)
	{
		// initialize variables
		MCDResponseParameter respParam_jobResult = null;
		MCDResponseParameter respParam_jobCompletionStatus = null;
		MCDResponseParameter respParam_jobMessages = null;
		MCDValue value_jobResult = null;
		MCDValue value_jobCompletionStatus = null;
	
		logger.trace("Entering addOutputParameters(...).");
	
		logger.debug("Retrieving response parameters.");
		// get the OUTPUT-PARAM from the MCDResponse
		try {
			// All three OUTPUT-PARAM SHORT-NAMEs must exist in the job's response. A missing one
			// returns EXCEPTION_CAUGHT before any value is set.
			respParam_jobResult = pResponse.getResponseParameters().getItemByName("OPA_BaudRateChangSucce");
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_BaudRateChangSucce\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			respParam_jobCompletionStatus = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		try {
			respParam_jobMessages = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// create the MCDValues for the OUTPUT-PARAMs (14: string)
		logger.debug("Retrieving values.");
	
		try {
			value_jobResult = jobApi.createValue(14);
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_BaudRateChangSucce\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			value_jobCompletionStatus = jobApi.createValue(14);
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// set the values for the OUTPUT-PARAM depending on the job's status
		logger.debug("Setting values.");
		try {
			value_jobResult.setValueAsString(jobResult);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_BaudRateChangSucce\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			value_jobCompletionStatus.setValueAsString(jobCompletionStatus);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// set a corresponding message for the OUTPUT-PARAM "OPA_JobMessa" depending on job status
		if (jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
			addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
		}
		else if (jobStatus == JobStatus.NEGATIVE_RESPONSE) {
			addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
		}
		else if (jobStatus == JobStatus.WRONG_UBATT_DETECTED) {
			addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
		}
		else if (jobStatus == JobStatus.COMMUNICATION_DISTURBED) {
			addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
		}
		else if (jobStatus == JobStatus.NO_ERROR) {
			addJobMessage(respParam_jobMessages, "static", "Baud rate changed successfully");
		}
		else {
			addJobMessage(respParam_jobMessages, "dynamic", "The baud rate could not be changed.");
		}
	
		// set the job's runtime
		addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + getCurrentJobRuntimeAsString()); 
	
		logger.debug("Setting output parameters.");
	
		try {
			// Result and completion status are set on the response only after both values were
			// built. The job messages were already added above and stay even if one of these two
			// sets fails.
			respParam_jobResult.setValue(value_jobResult);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_BaudRateChangSucce\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		try {
			respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		logger.trace("Leaving addOutputParameters(...).");
	
		return JobStatus.NO_ERROR;
	}

	/**
	 * This method adds a message to the job message list.
	 *
	 * @param pJobMessages the job message list
	 * @param pMessageType the type of the message (e.g. static, dynamic)
	 * @param pMessage the message
	 * @return the status of adding the job message as JobStatus.
	 */
	protected JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage)
	{
		// initialize variables
		MCDResponseParameters fieldElements = null;
		MCDResponseParameter respParam_jobMessage = null;
		MCDResponseParameters respParams_messageMuxBranchElements = null;
		MCDResponseParameters respParams_messageMux = null;
		MCDResponseParameter muxBranch = null;
		MCDResponseParameter respParam_messageType = null;
		MCDResponseParameter respParam_message = null;
		MCDValue value_messageType = null;
		MCDValue value_message = null;
        int messageDataType = 0xFF;
	
        // get all elements of messages field
		try {
			fieldElements = pJobMessages.getParameters();
        }
        catch (MCDException mcde) {
			logger.fatal("Error getting collection of job messages.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
        }	
		
		// add a new message to messages field
		try {
			// addElement appends a new element at the end of the messages field. Both nested
			// lookups below rely on it being the last element.
			respParam_jobMessage = fieldElements.addElement();
        }
        catch (MCDException mcde) {
			logger.fatal("Error adding job message to collection of job messages.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
        }	
	
		// get "Param_MessaType" of new message
		try {
			respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
        }
        catch (MCDException mcde) {
			logger.fatal("Error getting of nested output parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
       }
		
		// create MCDValue (14: string) for nested "Param_MessaType"
		try {
			value_messageType = jobApi.createValue(14);
        }
        catch (MCDException mcde) {
			logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
        } 
		
	    // set the message type for message
		try {
			value_messageType.setValueAsString(pMessageType);   
        }
        catch (MCDException mcde) {
			logger.fatal("Error setting value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
        }
		
		// set nested "Param_MessaType" for new message
		try {
			respParam_messageType.setValue(value_messageType);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get "Param_Messa" of messages field
		try {
			// Searched from the whole messages field. getLastResponseParameterOfFieldByName takes
			// the name from the last element, which is the one just added.
			respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get collection of nested parameters (the multiplexer) for "Param_Messa"
		try {
			respParams_messageMux = respParam_message.getParameters();
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// add muxer branch 
		try {
			// The branch is chosen from the message type, so pMessageType ("static" or "dynamic"
			// in this class) must map to a case that exists in the multiplexer.
			muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType)); 
		}
		catch (MCDException mcde) {
			logger.fatal("Error adding branch to multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get collection of nested parameters for "Param_Messa" of muxer branch
		try {
			respParams_messageMuxBranchElements = muxBranch.getParameters();
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get  "Param_Messa"
		try {
			// respParam_message is reassigned here from the multiplexer parameter to the parameter
			// inside the chosen branch. The value below is set on this inner one.
			respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// create MCDValue (14: string) for nested "Param_Messa"
		try {
			value_message = jobApi.createValue(14);
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} 
	
		// get MCDDataType of "Param_Messa" for logging
		try {
			// The data type is read only for the debug log below, but a failure to read it still
			// aborts the message.
			messageDataType = respParam_message.getType();
		}
		catch (MCDException mcde) {
			logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
	
	    // set the message for "Param_Messa"
		try {
			value_message.setValueAsString(pMessage);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// set nested "Param_Messa" for new message
		try {
			respParam_message.setValue(value_message);
		}
		catch (MCDException mcde) {
			logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		return JobStatus.NO_ERROR;
	}

	/**
	 * This method returns the request parameter of the supplied request parameters of a MCD service.
	 * If the request parameters has a field the parameter is possibly nested within it.
	 *
	 * @param pRequestParameters the request parameters
	 * @param pRequestParameterName the name of the request parameter
	 * @exception MCDException if the request parameter could not be found.
	 */
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
		throws MCDException
	{
	
		logger.trace("Entering getRequestParameter(...).");
	
		MCDRequestParameter requestParameter = null;
		MCDError error = null;
		MCDRequestParameter currentRequestParameter = null;
		MCDRequestParameters requestSubParameters = null;
		long numberOfRequestParameters = 0;
	
		logger.debug("Getting request parameter: " + pRequestParameterName);
	
		// get the desired request parameter by its SHORT-NAME.
		try {
			requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		}
		catch (MCDException mcde) {
			error = mcde.getError();
			// error codes 49184 and 49177 are set if the parameter could not be found, i.e. check the parameters in a structure.
			if((error.getCode() == 49184) || (error.getCode() == 49177)) {
				// check if the searched parameter is located in a structure (17: field)
				numberOfRequestParameters = pRequestParameters.getCount();
				// Depth-first search. Each field element (type 17) is searched recursively, and
				// the loop stops at the first hit, so an earlier field wins over a later one
				// holding the same name.
				for(long i = 0; (i < numberOfRequestParameters) && (requestParameter == null); i++) {
					currentRequestParameter = pRequestParameters.getItemByIndex(i);
					if(currentRequestParameter.getType() == 17) {
						requestSubParameters = currentRequestParameter.getParameters();
						requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
					}
				}
			}
			else {
				// Any other error code is logged and swallowed. The method then returns null, as
				// it does when no nested field holds the name.
				logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
				logger.logThrowable(mcde);
			}
		}
	
		logger.trace("Leaving getRequestParameter(...).");
	
		return requestParameter;
	}

	/**
	 * This method returns the request parameter of the supplied communication primitive of a MCD service.
	 * If the request parameters has a field the parameter is possibly nested within it.
	 *
	 * @param pDiagComPrimitive the diag com primitive
	 * @param pRequestParameterName the name of the request parameter
	 * @exception MCDException if the request parameter could not be found.
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
		throws MCDException
	{
		logger.trace("Entering getRequestParameter(...).");
	
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
	
		logger.trace("Leaving getRequestParameter(...).");
	
		return requestParameter;
	}

	/**
	 * This method updates the protocol parameters.
	 *
	 * @param pProtocolParameterSet the protocol parameter set associated with the current protocol stack 
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
		MCDResult result = null;
		int diagComprimitiveState = 0;
	
		logger.trace("Entering updateProtocolParameters(...).");
	
		try {
			// executeSync executes the parameter set with its current values. Every failure below
			// is only logged, and the method returns nothing a caller could check.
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
	
		if(result != null) { // -> execution of protocol parameter set was succesful
	
			// check if result has an error
			boolean resultHasError = true;
			try {
				resultHasError = result.hasError();
			}
			catch (MCDException mcde) {
				logger.error("Error determining if result has an error.");
				logger.logThrowable(mcde);
				return;
			}
	
			if(resultHasError == true) {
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
		else // error executing protocol paramter set
		{
			// With a null result, the errors are read from the parameter set itself and logged one
			// by one.
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;
	
			logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
	
			try {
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
	
			for(long i = 0; i < numberOfErrors; i++) {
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
	 * This method updates the P2 and P2* session timings of the protocol parameter set.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pStandTiminP2Serve the P2_CAN_Server value in ms
	 * @param pExtenTiminP2Serve the P2*_CAN_Server value in ms
	 * @return the status of updating the session timings as JobStatus.
	 */
	protected JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve) {
	
		// preassign return value
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		// declare variables
		int canTransmissionTime = 0;
		int p2CanServer = 0;
		int p2StarCanServer = 0;
	
		logger.trace("Entering updateSessionTimings(...).");
		
		try {
			// Fetches first, so the values read below and logged as "from" are the interface's
			// current ones.
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		if(isPduApiUsed == true) {
			// With CP_ModifyTiming enabled nothing is written here. The current P2 and P2* values
			// are only read back and logged.
			if(isModifyTimingEnabled == false) {
				if(protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime != null) {
					canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				} else {
					canTransmissionTime = 150000; // default in microseconds
				}
	
				p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
	
				logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00b5s to " + ((pStandTiminP2Serve*1000)+canTransmissionTime) + " \u00b5s.");
				// PDU-API timings are in microseconds: ms * 1000 plus the transmission time.
				// Example: P2 = 50 ms with the 150000 µs default gives 50 * 1000 + 150000 = 200000
				// µs.
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, (pStandTiminP2Serve*1000)+canTransmissionTime);
	
				logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer + " \u00b5s to " + ((pExtenTiminP2Serve*1000)+canTransmissionTime) + " \u00b5s.");
				setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, (pExtenTiminP2Serve*1000)+canTransmissionTime);
			}
	
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
	
			logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max + ")  is now set to " + p2CanServer + " \u00b5s.");
			logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") is now set to " + p2StarCanServer + " \u00b5s.");
		}
		else {
			canTransmissionTime = (int) getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
	
			logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " + (pStandTiminP2Serve+canTransmissionTime) + " ms.");
			// The proprietary COMPARAMs are in milliseconds, so no scaling is applied. Example: P2
			// = 50 ms and ComPar_CANTransTime = 20 give 70.
			setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve+canTransmissionTime);
	
			logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer + " ms to " + (pExtenTiminP2Serve+canTransmissionTime) + " ms.");
			setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve+canTransmissionTime);
	
			p2CanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
			p2StarCanServer = (int) getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
	
			logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer + " ms.");
			logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
		}
	
		logger.trace("Leaving updateSessionTimings(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method creates the protocol parameter set, detects the firmware type and saves initial COMPARAM values.
	 *
	 * @return the status of preparing the protocol parameter set as JobStatus.
	 */
	protected JobStatus prepareProtocolParameterSet()
		throws MCDException
	{
		// initialize variables
		MCDRequestParameter reqParam = null;
		MCDValue paramValue = null;
		String modifyTiming = null;
	
		logger.trace("Entering prepareProtocolParameterSet(...).");
	
		// The created primitive is kept in protocolParameterSet and used for every COMPARAM read
		// and write of this job. The type code must yield an MCDProtocolParameterSet or the cast
		// fails.
		protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
		
		protocolParameterSet.fetchValuesFromInterface();
		
		try {
			// The presence of CP_ModifyTiming selects the firmware. Found means the PDU-API with
			// ISO 22900-2 COMPARAM names. Missing means the proprietary names used in the else
			// branches throughout this class.
			reqParam = protocolParameterSet.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
			paramValue = reqParam.getValue();
			modifyTiming = paramValue.getValueAsString();
			logMessage = "CP_ModifyTiming is set to " + modifyTiming + ": ";
			if (modifyTiming.equals("Enabled")) {
				isModifyTimingEnabled = true;
				logMessage += "session timings will be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			}
			else {
				isModifyTimingEnabled = false;
				logMessage += "session timings will NOT be modified automatically by the PDUAPI firmware.";
				logger.info(logMessage);
			}
		}
		catch (MCDException mcde) {  // CP_ModifyTiming was not found inside ComParamSet
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
			logger.info("Session timings will NOT be modified automatically by the firmware.");
		}
	
		// save initial COMPARAM values
		logger.debug("Saving initial COMPARAM values.");
	
		// save P3CANClientFunc and number of error repetitions
		if(isPduApiUsed == true) {
			// Saved before anything is changed. savedP3CanClientFunc later becomes
			// CP_ChangeSpeedTxDelay.
			savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
			savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
		} else {
			savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");
			savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
		}
			
		// -1 is the failure marker returned by getProtocolParameterUint32.
		if(savedNumberOfErrorRepetitions == -1) {
			logger.debug("Error saving initial COMPARAM values!");
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		logger.trace("Leaving prepareProtocolParameterSet(...).");
	
		return JobStatus.NO_ERROR;
	}

	/**
	 * This method executes a diag com primitive synchronously.
	 *
	 * @param pLogicalLink the logical link
	 * @param pDiagComPrimitive the diag com primitive to execute
	 * @param pMaxNumberOfRepetitions the maximum number of executions
	 * @param pRemoveDiagComPrimitive if true the diag com primitive will be removed after execution
	 * @return the status of executing the diag com primitive as JobStatus.
	 */
	protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		String diagComPrimitiveName = null;
		MCDValue requestPdu = null;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
	
		logger.trace("Entering executeDiagComPrimitiveSync(...).");
	
		// get the type of the diag com primitive
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		}
		catch (MCDException  mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));
	
		// get the SHORT-NAME of the DIAG-COMM.
		try {
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		}
		catch (MCDException  mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);
	
		// print the request PDU only for service and job diag com primitives (1190, 1198)
		if (logger.getLogLevel().intValue() > 0) {
			// The request PDU is read only for logging, but a failure to read it returns before
			// the primitive is executed. In that case the primitive is also not removed from the
			// link.
			if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
				try {
					requestPdu = pDiagComPrimitive.getRequest().getPDU();
					logger.debug("Request PDU of diagComPrimitive: " + vendorSpecific.pduValue2String(requestPdu));
				}
				catch (MCDException  mcde) {
					logger.debug("Error getting request PDU of diagComPrimitive.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}
	
		int repetitions = pMaxNumberOfRepetitions;
	
		do {
			logger.debug("Executing diagComPrimitive.");
			try {
				// Decremented before each attempt, so pMaxNumberOfRepetitions = 1 gives exactly
				// one execution and 3 gives at most three. The loop repeats only while the status
				// is not NO_ERROR.
				repetitions--;
				result = pDiagComPrimitive.executeSync();
			}
			catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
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
	
			logger.debug("Handling errors.");
	
			// MCDErrors may be null
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			}
			else {
				// handleErrors only logs the collection and returns NO_ERROR unless it cannot read
				// it. Errors listed here therefore do not by themselves fail the primitive.
				currentJobStatus = handleErrors(errors);
			}
			
			// dispatch of diagComPrimitive was successfull
			if(currentJobStatus == JobStatus.NO_ERROR) {
				// continue to next statement
			}
			
			// get state of diag com primitive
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
				case 25089: // state in which the result is evaluated
					if (currentJobStatus == JobStatus.NO_ERROR) {
						// do not handle result for start/stop communication
						if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
							// Start and stop communication (1201 and 1202, the types created in
							// startCommunication and stopCommunication) are not evaluated. This
							// also keeps handleResult from evaluating, and restarting again, the
							// restart it triggers itself.
							currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
							logger.debug("job status after handleResult(): " + currentJobStatus);
							if(currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
								logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
								repetitions = 0;
							}
						}
					}
					break;
	
				case 25090: // state in which the diag com primitive is cancelled
					try {
						pDiagComPrimitive.cancel();
					}
					catch (MCDException mcde) {
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);
						currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
						break;
					}
					// A cancelled primitive counts as ERROR, replacing whatever handleErrors
					// returned.
					currentJobStatus = JobStatus.ERROR;
					break;
	
				default: // unknown state
					logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
					break;
			}
	
		}
		while(((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR)));
	
		logger.debug("Releasing result.");
		try {
			job.releaseResult(result);
		}
		catch (MCDException mcde) {
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
	
		if (pRemoveDiagComPrimitive) {
			try {
				// Only one-shot primitives are removed here. The start and stop communication
				// primitives are passed with false, so they stay on the link for reuse.
				pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			}
			catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive form logical link.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}
	
		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles the result of the execution of a diag com primitive.
	 *
	 * @param pDiagComPrimitive the executed diag com primitive
	 * @param pDiagComPrimitiveType the executed diag com primitive type
	 * @param pResult the result of the executed diag com primitive 
	 * @return the status of handle execution result of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		boolean resultHasError = false;
	
		logger.trace("Entering handleResult(...).");
	
		// get list of all request parameters - only for service diag com primitives (1198)
		if (pDiagComPrimitiveType == 1198) {
			// Request parameters are read only for services (1198). For other types
			// requestParameters stays null, and isPositiveResponseSuppressed returns false without
			// reading it.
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
	
		// check if result has error
		try {
			resultHasError = pResult.hasError();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		if (resultHasError == true) {
			// get error from result
			MCDError error  = null;
			logger.debug("Result has error.");
	
			try {
				error = pResult.getError();
			}
			catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// handle certain vendor specific response timeouts of suppressed positive responses
			if (((pDiagComPrimitiveType == 1198) && (isPduApiUsed == true) && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) == true) && (error.getCode() == 53392) && (error.getVendorCode() == 259)) ||
				((pDiagComPrimitiveType == 1198) && (isPduApiUsed == true) && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) == true) && (error.getCode() == 53327) && (error.getVendorCode() == 5074)) ||
				((pDiagComPrimitiveType == 1198) && (isPduApiUsed == true) && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) == true) && (error.getCode() == 53315) && (error.getVendorCode() == 20480)) ||
				((pDiagComPrimitiveType == 1198) && (isPduApiUsed == false) && (isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) == true) && (error.getCode() == 53327) && (error.getVendorCode() == 19)) )
			{
				// These code pairs are treated as a P2 timeout for a suppressed positive response,
				// and the status stays NO_ERROR. This branch is what lets TRANSITION_BAUDRATE,
				// whose response is suppressed, continue.
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			}
	
			// handle CAN communication disturbed errors
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			}
	
			// handle wrong battery voltage errors
			else if ((error.getCode() == 53327) && ((error.getVendorCode() == 17) ||
					 (error.getVendorCode() == 25) ||
					 (error.getVendorCode() == 26) ||
					 (error.getVendorCode() == 42) ||
					 (error.getVendorCode() == 47)))
			{
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			}
	
			// handle interface deadlock errors
			else if ((error.getCode() == 53327) && (error.getVendorCode() == 27))
			{
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
	
			// handle commands refused by the interface
			else if (((error.getCode() == 53327) && (error.getVendorCode() == 16)) ||
					 ((error.getCode() == 53315) && (error.getVendorCode() == 16)))
			{
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			}
	
			// handle lost communication to VCI
			else if ((error.getCode() == 58644) || ((error.getCode() == 53327) && (((isPduApiUsed == true) && (error.getVendorCode() == 262)) ||
					((isPduApiUsed == false) && (error.getVendorCode() == 13)))))
			{
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			}
			else {
				// Fallback for all other errors. 49152 is ignored and leaves NO_ERROR. Everything
				// else becomes NO_RESPONSE_FROM_TARGET_LOCATION, or ERROR with a job info for the
				// listed PDU-API vendor code.
				logger.logMcdError(error);
				if (error.getCode() == 49152) {
					// ignore this error code
				} else {
					if(isPduApiUsed == true && error.getCode() == 53327 && error.getVendorCode() == 5076)
					{
						currentJobStatus = JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					}
					else {
						currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					}
				}
			}
	
			if(isPduApiUsed == false) {
				logger.debug("Restarting communication after timeout.");  // for EIDBSS firmware only
				// On the proprietary firmware every errored result, including an ignored one, is
				// followed by stop and start communication. The statuses of those two executions
				// are discarded.
				executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
				executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
			}
		}
		// No Error
		else {
			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;
	
			// get the SHORT-NAME of the service of the result
			try {
				serviceShortName = pResult.getServiceShortName();
			}
			catch (MCDException mcde) {
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result for diagComPrimitive: " +  serviceShortName);
	
			try {
				resultType = pResult.getType();
			}
			catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
	
			// 1793: request result type
			if (resultType == 1793) {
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
	 * This method handles the responses of the result of the execution of a diag com primitive.
	 *
	 * @param pDiagComPrimitiveType the executed diag com primitive type
	 * @param pServiceShortName the SHORT-NAME of the executed diag com primitive
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponses the responses
	 * @return the status of handle responses of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long responseCount = 0;
		MCDResponse response = null;
		JobStatus currentStatus = JobStatus.NO_ERROR;
	
		logger.trace("Entering handleResponses(...).");
	
		// search for responses and get their count
		try {
			responseCount = pResponses.getCount();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		logger.debug("Number of responses: " + responseCount);
	
		if(isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters) == false) {
			// Without suppression the status starts as NO_RESPONSE_FROM_TARGET_LOCATION and
			// changes only once a response from the own location is handled, so zero responses
			// report no response. With suppression and zero responses the status is NO_ERROR.
			currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		}
		else // positive response is suppressed
		{
			if (responseCount == 0) {
				// no responses means no errors
				currentJobStatus = JobStatus.NO_ERROR;
			}
		}
	
		// handle all responses for different MCDLocations
		for(long i = 0; i < responseCount; i++) {
			try {
				response = pResponses.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.debug("Error getting response with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// handleResponse sets the field responseLocationAccessKey as a side effect, so it must
			// run before the location comparison below.
			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);
			// only responses of the own location (1162: functional group, 1158: base variant) set the job status
			if (responseLocationAccessKey.equals(dbLocationAccessKey) ||
				(dbLocationTypeOfLogicalLink == 1162  && responseLocationAccessKey.startsWith(dbLocationAccessKeyFunctionalGroup)) ||
				(dbLocationTypeOfLogicalLink == 1158  && responseLocationAccessKey.startsWith(dbLocationAccessKeyBaseVariant)) )
			{
				// A response counts as the own location's when its key equals the link's key, or
				// starts with the functional-group key (1162) or base-variant key (1158) that fits
				// the link's location type. The last such response decides the status. For
				// example, a positive response after a negative one leaves NO_ERROR.
				currentJobStatus = currentStatus;
			}
			else // do not set job status for other locations
			{
				// location of the response
				logger.debug("dbLocationOfLogicalLink of response        : " + responseLocationAccessKey);
	
				// location of the functional group (if applicable)
				logger.debug("dbLocationOfLogicalLink of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup);
	
				// location of the logical link
				logger.debug("dbLocationOfLogicalLink of LOGICAL-LINK    : " + dbLocationAccessKey);
			}
	
		}
	
		logger.trace("Leaving handleResponses(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method returns true if the suppress positive response message indication bit of the request parameters is set.
	 *
	 * @param pDiagComPrimitiveType the type of the diag com primitive
	 * @param pRequestParameters the request parameters of diag com primitive
	 */
	protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
		// initialize variables
		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;
	
		logger.trace("Entering isPositiveResponseSuppressed(...).");
	
		// get the suppress positive response message indication bit
		switch (pDiagComPrimitiveType) {
			case 1198: // service
				try {
					// Only services (1198) carry the bit. Every other type, and a missing or
					// unreadable parameter, counts as not suppressed.
					param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
					logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
					try {
						suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
					}
					catch (MCDException mcde) {
						logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
						logger.logThrowable(mcde);
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
	
					}
				}
				catch (MCDException mcde) {
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				}
				break;
	
			case 1190:
			case 1192:
			case 1197:
			case 1200:
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
	
			default:
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
		}
	
		// response(s) has (have) been suppressed for request
		if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
			logger.debug("Response has been suppressed.");
		}
		else {
			logger.debug("Response has not been suppressed.");
		}
	
		logger.trace("Leaving isPositiveResponseSuppressed(...).");
	
		// Boolean.valueOf ignores case, so the "TRUE" written by setSuppressPosRspMsgIndicationBit
		// reads back as true. Any other text reads as false.
		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
	}

	/**
	 * This method handles a response of a requested service.
	 *
	 * @param pDiagComPrimitiveType the executed diag com primitive type
	 * @param pServiceShortName the SHORT-NAME of the executed diag com primitive
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDAccessKey accessKeyOfLocation = null;
		int responseState = -1;
	
		logger.trace("Entering handleResponse(...).");
	
		// get the location of the response
		switch (pDiagComPrimitiveType) {
			// Services take their location from the response. A null access key makes the response
			// an ERROR.
			case 1190:
			case 1198:
				try {
					accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
				}
				catch (MCDException mcde) {
					logger.debug("Error determining access key of response location.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				if (accessKeyOfLocation == null) {
					logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
					return JobStatus.ERROR;
				}
				try {
					responseLocationAccessKey = accessKeyOfLocation.getString();
				}
				catch (MCDException mcde) {
					logger.debug("Error getting string for access key of response location.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				break;
			// Job-type primitives use the link's own key, so handleResponses always counts their
			// responses as the own location's.
			case 1192:
			case 1197:
			case 1200:
				// use the current dbLocation
				responseLocationAccessKey = dbLocationAccessKey;
				break;
			// Other types leave responseLocationAccessKey at the value from the previous response.
			default:
				break;
		}
	
		logger.debug("DbLocation of response: " + responseLocationAccessKey);
	
		// print the response PDU
		switch (pDiagComPrimitiveType) {
			case 1190:
			case 1198:
				try {
					logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
				}
				catch (MCDException mcde) {
					logger.debug("Error getting response message by getValueAsString().");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				break;
			default:
				break;
		}
	
		// get the MCDResponseState
		try {
			responseState = pResponse.getState();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		switch (responseState) {
			case 26625: // positive response
				currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);
				break;
	
			case 26626: // negative response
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
	 * This method handles a positive response of a requested service.
	 *
	 * @param pDiagComPrimitiveType the executed diag com primitive type
	 * @param pServiceShortName the SHORT-NAME of the executed diag com primitive
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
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
				break;
		}
	
		logger.trace("Leaving handlePositiveResponse(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles the positive response of a requested job.
	 *
	 * @param pJobShortName the SHORT-NAME of the job
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveJobResponse(String pJobShortName, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
	
		logger.trace("Entering handlePositiveJobResponse(...).");
	
		// no job is handled by this job
		logger.debug("*** UNKNOWN job ***: " + pJobShortName);
		currentJobStatus = JobStatus.ERROR;
	
		logger.trace("Leaving handlePositiveJobResponse(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles the positive response of a requested service.
	 *
	 * @param pServiceShortName the SHORT-NAME of the service
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveServiceResponse(String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;
	
		logger.trace("Entering handlePositiveServiceResponse(...).");
	
		// get the response PDU as bytefield
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
			responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get the response service identifier
		if (responseMessage.length < 1) {
			logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A positive response SID has bit 6 set and equals the request SID plus 0x40. Examples:
		// 0xC7 - 0x40 = 0x87 (LinkControl), 0x50 - 0x40 = 0x10, 0x7E - 0x40 = 0x3E. A byte like
		// 0x10 fails the bit check below.
		responseServiceIdentifier = responseMessage[0];
	
		// check if response service id is a positive response service id
		if ((responseServiceIdentifier & 0x40 & 0xFF) == 0) {
			logger.error("The extracted response service id ( 0x" + Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() + " ) is not a positive response service identifier!");
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get the request service identifier by subtracting 0x40
		requestServiceIdentifier = (byte) (responseServiceIdentifier - Others.POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET);
	
		// get the number of response parameters
		try {
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		if (numberOfResponseParameters == 0) { // do not handle response without response parameters
			// A response without parameters is only warned about and keeps NO_ERROR.
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		}
		else // response is contained in database and has response parameters
		{
			// Only these three services are expected by this job. Any other SID with response
			// parameters becomes ERROR.
			switch (requestServiceIdentifier) { // service identifier
				// The cast is needed because 0x87 = 135 does not fit in a byte. The case compares
				// against -121, the byte the subtraction yields for 0xC7.
				case (byte) 0x87: // LinkControl
					currentJobStatus = handlePositiveResponseLinkControl(pRequestParameters, pResponse);
					break;
	
				case 0x10:  // DiagnosticSessionControl
					currentJobStatus = handlePositiveResponseDiagnosticSessionControl(pRequestParameters, pResponse);
					break;
	
				case 0x3E:  // TesterPresent
					currentJobStatus = handlePositiveResponseTesterPresent(pRequestParameters, pResponse);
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
	 * This method handles the positive response of a UDS diagnostic session control service.
	 *
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveResponseDiagnosticSessionControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String diagnosticSessionTypeRequest = null;
		String diagnosticSessionTypeResponse = null;
		MCDResponseParameters responseParameters = null;
		int p2CanServer = 0;
		int p2StarCanServer = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;
	
		logger.trace("Entering handlePositiveResponseDiagnosticSessionControl(...).");
	
		// compare request and response parameters - check diagnostic session type
		// get diagnosticSessionType of request
		try {
			diagnosticSessionTypeRequest = pRequestParameters.getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting diagnostic session type of request ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get diagnosticSessionType of response
		try {
			diagnosticSessionTypeResponse = pResponse.getResponseParameters().getItemByName("Param_DiagnSessiType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine control type of response ( Param_DiagnSessiType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// compare diagnostic session types
		if (!diagnosticSessionTypeResponse.equals(diagnosticSessionTypeRequest)) {
			logger.error("diagnosticSessionType of response does NOT match request: " + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
	
		// get reponse parameters
		try {
			responseParameters = pResponse.getResponseParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// Param_StandTiminP2Serve
		try {
			// A failed read is only logged. The value stays 0 and is still passed on to
			// updateSessionTimings.
			p2CanServer = (int) responseParameters.getItemByName("Param_StandTiminP2Serve").getValue().getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error reading Param_StandTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}
		logger.info("Current value of P2_CAN_Server is: " + p2CanServer + " ms.");
	
		// Param_ExtenTiminP2Serve
		try {
			p2StarCanServer = (int) responseParameters.getItemByName("Param_ExtenTiminP2Serve").getValue().getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error reading Param_ExtenTiminP2Serve from response.");
			logger.logThrowable(mcde);
		}
	
		if (p2StarCanServer > 65500) {	// EIDBSS firmware supports at most 65500 ms
			logger.warn("Received P2*_CAN_Server is: " + p2StarCanServer + " ms.");
			logger.warn("Limiting P2*_CAN_Server to maximum of value supported by EIDBSS firmware: 65500 ms.");
			// Capped whatever firmware is in use. Example: a received 70000 ms becomes 65500 ms.
			p2StarCanServer = 65500;
		}
		else {
			logger.info("Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms.");
		}
	
		// update COMPARAM with session timing values
		currentJobStatus = updateSessionTimings(protocolParameterSet, p2CanServer, p2StarCanServer);
	
		// check if current response message length is greater than expected
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A DiagnosticSessionControl positive response is 6 bytes: SID, session type, two bytes of
		// P2 and two bytes of P2*. Anything longer is only warned about, and the status from
		// updateSessionTimings is kept.
		if (responseMessage.length > 6) {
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
	
		logger.trace("Leaving handlePositiveResponseDiagnosticSessionControl(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles the positive response of a UDS link control service.
	 *
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveResponseLinkControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String linkControlTypeRequest = null;
		String linkControlTypeResponse = null;
		byte[] responseMessage = null;
		String responseMessageString = null;
	
		logger.trace("Entering handlePositiveResponseLinkControl(...).");
	
		// compare request and response parameters - check link control type
		// get linkControltype of request
		try {
			linkControlTypeRequest = pRequestParameters.getItemByName("Param_LinkContrType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting link control type of request ( Param_LinkContrType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get linkControlType of response
		try {
			linkControlTypeResponse = pResponse.getResponseParameters().getItemByName("Param_LinkContrType").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine control type of response ( Param_LinkContrType ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// compare link control types
		if (!linkControlTypeResponse.equals(linkControlTypeRequest)) {
			logger.error("linkControlType of response does NOT match request: " + linkControlTypeRequest + " / " + linkControlTypeResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
	
		// check if current response message length is greater than expected
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		if (responseMessage.length > 6) {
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
	
		logger.trace("Leaving handlePositiveResponseLinkControl(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles the positive response of a UDS tester present service.
	 *
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the positive response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handlePositiveResponseTesterPresent(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		String zeroSubfunctionRequest = null;
		String zeroSubfunctionResponse = null;
		byte[] responseMessage = null;
		String responseMessageString = null;
	
		logger.trace("Entering handlePositiveResponseTesterPresent(...).");
	
		// compare request and response parameters - check zero sub function
		// get zero sub function of request
		try {
			zeroSubfunctionRequest = pRequestParameters.getItemByName("Param_ZeroSubFunct").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting zero sub function of request ( Param_ZeroSubFunct ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// get zero sub function of response
		try {
			zeroSubfunctionResponse = pResponse.getResponseParameters().getItemByName("Param_ZeroSubFunct").getValue().getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting routine control type of response ( Param_ZeroSubFunct ).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// compare zero subfunctions
		if (!zeroSubfunctionResponse.equals(zeroSubfunctionRequest)) {
			logger.error("zeroSubFunction of response does NOT match request: " + zeroSubfunctionRequest + " / " + zeroSubfunctionResponse);
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		}
	
		// check if current response message length is greater than expected
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A TesterPresent positive response is 2 bytes, the SID and the zero sub-function.
		// Anything longer is only warned about.
		if (responseMessage.length > 2) {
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
	
		logger.trace("Leaving handlePositiveResponseTesterPresent(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method handles a negative response of a requested service.
	 *
	 * @param pRequestParameters the request parameters of the executed diag com primitive
	 * @param pResponse the response
	 * @return the status of handle the negative response of the executed diag com primitive as JobStatus.
	 */
	protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
	{
		// initialize variables
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		byte requestServiceIdentifierRequest = 0;
		byte requestServiceIdentifierResponse = 0;
		String negativeResponseCode = null;
		byte nrc = 0; // negative response code
		byte[] responseMessage = null;
		String responseMessageString = null;
		MCDResponseParameters responseParameters = null;
		long numberOfResponseParameters = 0;
	
		logger.trace("Entering handleNegativeResponse(...).");
	
		logger.debug("Response is negative.");
	
		// get the response PDU as bytefield
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// check of response has the length of a negative response
		if (responseMessage.length == 3)
		{
			// Layout of the negative response message:
			// byte 0: 0x7F   Negative Response Service Identifier
			// byte 1: 00-FF  Copy of Request Service ID from request message
			// byte 2: 00-FF  Negative Response Code (NRC)
	
			// read the request service identifier from the request parameters
			try {
				// Uses the first request parameter whose SHORT-NAME ends with "RequeServiId". If
				// none exists, the request SID stays 0.
				for(long i = 0; i < pRequestParameters.getCount(); i++) {
					if (pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId")) {
						requestServiceIdentifierRequest = (byte) pRequestParameters.getItemByIndex(i).getValue().getUint32();
						break;
					}
				}
			}
			catch (MCDException mcde) {
				logger.error("Error getting request service identifier from request.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// read the request service identifier from the response parameters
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
	
			// With fewer than 4 response parameters the SID is not read from the response and is
			// taken as equal to the request's.
			if (numberOfResponseParameters >= 4) {
				try {
					logger.debug("Datatype of request SID: " + McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType()));
					if ((responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 0x03)) {
						// The data type decides where the SID comes from. 0x03 reads the
						// parameter's byte field, 0x0e or 0x01 read byte 1 of the raw message, and
						// any other type aborts.
						requestServiceIdentifierResponse = (byte) (pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
					}
					else {
						if (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 0x0e || responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 0x01) {
							// take the request service identifier from byte 1 of the response message
							requestServiceIdentifierResponse = (byte) (pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
						}
						else {
							logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
							requestServiceIdentifierResponse = 0x00;
							return JobStatus.EXCEPTION_CAUGHT;
						}
					}
				}
				catch (MCDException mcde) {
					logger.error("Error getting request service identifier ( Param_RequeServiIdent ) from response.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
			}
			else {
				requestServiceIdentifierResponse = requestServiceIdentifierRequest;
			}
	
			// read the negative response code
			try {
				for(long i = 0; i < numberOfResponseParameters; i++) {
					if(responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
						break;
					}
				}
			}
			catch (MCDException mcde) {
				logger.error("Error getting negative response code ( Param_NegatRespoCode ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// read the negative response code from the response message
			try {
				// Index 2 exists because this branch requires exactly 3 bytes.
				nrc = pResponse.getResponseMessage().getBytefield()[2]; // nrc is 3rd byte of response
			}
			catch (MCDException mcde) {
				logger.error("Error getting negative response code ( byte 2 ) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			// compare request and response parameters - check request service identifier
			// and print information about negative response
			logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse).toUpperCase());
			// Integer.toHexString sign-extends bytes above 0x7F, so a byte 0x87 logs as FFFFFF87.
			logger.debug("- NRC       : 0x" + Integer.toHexString(nrc).toUpperCase() + " ( " + negativeResponseCode + " )");
			if (requestServiceIdentifierResponse != requestServiceIdentifierRequest) {
				logger.error("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(requestServiceIdentifierRequest) + " / " + Integer.toHexString(requestServiceIdentifierResponse));
			}
		}
		else // response length is greater or less than expected for negative response
		{
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			}
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
	
			if (responseMessage.length < 3) {
				logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			}
			else if (responseMessage.length > 3) {
				logger.warn("Unexpected additional response parameters: " + responseMessageString);
			}
		}
	
		// Every path that gets here reports NEGATIVE_RESPONSE, whatever the length or SID
		// comparison showed. Only read failures return something else.
		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
	
		logger.trace("Leaving handleNegativeResponse(...).");
	
		return currentJobStatus;
	}

	/**
	 * This method logs all errors of the given collection.
	 *
	 * @param pErrors the errors
	 * @return the status of handling the errors as JobStatus.
	 */
	protected JobStatus handleErrors(MCDErrors pErrors)
	{
		// initialize variables
		long numberOfErrors = 0;
		MCDError error = null;
	
		logger.trace("Entering handleErrors(...).");
	
		try {
			numberOfErrors = pErrors.getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// run through all errors to handle them individual
		for(long i = 0; i < numberOfErrors; i++) {
			try {
				error = pErrors.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.error("Error getting error wirh index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			logger.logMcdError(error);
		}
	
		logger.trace("Leaving handleErrors(...).");
	
		// The errors are only logged. A readable collection always gives NO_ERROR.
		return JobStatus.NO_ERROR;
	}

	/**
	 * This method returns value of a protocol parameter as long.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pComParamName the name of the protocol parameter
	 * @return the value of the protocol parameter, -1 on error.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName)
	{
		// -1 is the failure marker. prepareProtocolParameterSet compares against it, and as a baud
		// rate it matches no target.
		long value = -1;
	
		logger.trace("Entering getProtocolParameterUint32(...).");
	
		try {
			value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getUint32();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
	
		logger.trace("Leaving getProtocolParameterUint32(...).");
	
		return value;
	}

	/**
	 * This method fetches the values from interface and returns the value of a protocol parameter.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pComParamName the name of the protocol parameter
	 * @return the protocol parameter set value as MCDValue.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName)
	{
		// initialize variables
		MCDValue comParamValue = null;
	
		logger.trace("Entering getProtocolParameterValue(...).");
	
		try {
			// Fetched again on every call, so the value reflects the interface at the time of the
			// call.
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.debug("Error fetching protocol parameters from interface.");
			logger.logThrowable(mcde);
			return null;
		}
	
		try {
			comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
	
		logger.trace("Leaving getProtocolParameterValue(...).");
	
		return comParamValue;
	}

	/**
	 * This method sets the value of a protocol parameter and fetches the current value from interface afterwards.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pComParamName the name of the protocol parameter
	 * @param pValue the new value of the protocol parameter as byte array.
	 * @return the result of updating the values of the protocol parameter set.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, byte[]  pValue) 
	{
		// initialize variables
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		byte[] currentValue = null;
	
		logger.trace("Entering setProtocolParameterValue(...).");
	
		// fetch current value from interface
		try {
			// All three setters follow the same order: fetch, change the one parameter, execute
			// the set through updateProtocolParameters, fetch again. Because of the first fetch,
			// the set is executed with the interface's current values for all other parameters.
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get communication parameter
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get value of communication parameter
		try {
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		try {
			currentValue = comParamValue.getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// set communication parameter to new value
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + Conversions.byteArray2String(currentValue) + " to " + Conversions.byteArray2String(pValue) + ".");
		try {
			comParamValue.setBytefield(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + Conversions.byteArray2String(pValue) + ".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// Failures while executing the set are only logged inside updateProtocolParameters. This
		// method cannot report them.
		updateProtocolParameters(pProtocolParameterSet);
	
		// get current value from interface
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.error("Error fetching new protocol parameter values from interface.");
			logger.logThrowable(mcde);
		}
	
		logger.trace("Leaving setProtocolParameterValue(...).");
	
		return result;
	}

	/**
	 * This method sets the value of a protocol parameter and fetches the current value from interface afterwards.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pComParamName the name of the protocol parameter
	 * @param pValue the new value of the protocol parameter as String
	 * @return the result of updating the values of the protocol parameter set.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) 
	{
		// initialize variables
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue= null;
	
		logger.trace("Entering setProtocolParameterValue(...).");
	
		// fetch current value from interface
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get communication parameter
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get value of communication parameter
		try {
			comParamValue = comParam.getValue();
		}
		catch(MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// print current value
		try {
			currentValue = comParamValue.getValueAsString();
		}
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	
		// set communication parameter to new value
		try {
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);
			return null;
		}
	
		updateProtocolParameters(pProtocolParameterSet);
	
		// get current value from interface
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.error("Error fetching new protocol parameter values from interface.");
			logger.logThrowable(mcde);
		}
	
		try {
			// Read after the second fetch, so the log shows what the interface holds now, not just
			// what was requested.
			logger.debug("New value of \"" + pComParamName + "\" is " + pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getValueAsString());
		}
		catch (MCDException mcde) {
			logger.error("Error getting new value of \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		}
	
		logger.trace("Leaving setProtocolParameterValue(...).");
	
		return result;
	}

	/**
	 * This method sets the value of a protocol parameter and fetches the current value from interface afterwards.
	 *
	 * @param pProtocolParameterSet the protocol parameter set
	 * @param pComParamName the name of the protocol parameter
	 * @param pValue the new value of the protocol parameter as long
	 * @return the result of updating the values of the protocol parameter set.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) 
	{
		// initialize variables
		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;
	
		logger.trace("Entering setProtocolParameterValue(...).");
	
		// fetch current value from interface
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch(MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get communication parameter
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		}
		catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// get value of communication parameter
		try {
			comParamValue = comParam.getValue();
		}
		catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
	
		// print current value
		try {
			currentValue = comParamValue.getUint32();
		}
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		}
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	
		// set communication parameter to new value
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		}
		catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);
			return null;
		}
	
		updateProtocolParameters(pProtocolParameterSet);
	
		// get current value from interface
		try {
			pProtocolParameterSet.fetchValuesFromInterface();
		}
		catch (MCDException mcde) {
			logger.error("Error fetching new protocol parameter values from interface.");
			logger.logThrowable(mcde);
		}
	
		logger.trace("Leaving setProtocolParameterValue(...).");
	
		return result;
	}

	/**
	 * This method creates a MCDStartCommunication object and returns it.
	 *
	 * @param pLogicalLink the LogicalLink object where the MCDStartCommunication should be created
	 * @return the MCDStartCommunication object.
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
		throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;
	
		logger.trace("Entering startCommunication(...).");
	
		// 1201 must yield an MCDStartCommunication or the cast fails. executeDiagComPrimitiveSync
		// uses 1201 and 1202 to skip result evaluation.
		startCommunicationTmp = (MCDStartCommunication) pLogicalLink.createDiagComPrimitiveByType(1201); 
	
		logger.trace("Leaving startCommunication(...).");
	
		return startCommunicationTmp;
	}

	/**
	 * This method creates a MCDStopCommunication object and returns it.
	 *
	 * @param pLogicalLink the LogicalLink object where the MCDStopCommunication should be created
	 * @return the MCDStopCommunication object.
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) 
		throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;
	
		logger.trace("Entering stopCommunication(...).");
	
		stopCommunicationTmp = (MCDStopCommunication) pLogicalLink.createDiagComPrimitiveByType(1202); 
	
		logger.trace("Leaving stopCommunication(...).");
	
		return stopCommunicationTmp;
	}

	/**
	 * This method creates a MCDService object with provided SHORT-NAME and returns it.
	 *
	 * @param pLogicalLink the LogicalLink object where the MCDService should be created
	 * @param pServiceShortName the SHORT-NAME of the service
	 * @return the MCDService object if successfully created, null on error.
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
	{
		MCDService service = null;
	
		try {
			service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
		}
		catch (MCDException mcde) {
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
		}
	
		return service;
	}

	/**
	 * This method creates a MCDService object "DiagnServi_LinkContr".
	 *
	 * @param pLogicalLink the LogicalLink object where the MCDService should be created
	 * @param pSuppressResponse true if the positive response should be suppressed
	 * @param pLinkControlType the linkControlType
	 * @param pLinkControlModeIdentifier the linkControlModeIdentifier
	 * @return the MCDService object if successfully created, null on error.
	 */
	protected MCDService linkControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pLinkControlType, String pLinkControlModeIdentifier)
		throws MCDException
	{
		// initialize variables
		MCDService linkControl = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_linkRecordTableStruct = null;
		MCDRequestParameters params_linkRecord = null;
		MCDRequestParameter param_linkControlModifierOptional = null;
		MCDRequestParameter param_linkControlModeIdentifier = null;
		MCDValue value_linkControlModeIdentifier = null;
	
		logger.trace("Entering linkControl(...).");
	
		// create the service
		linkControl = createService(pLogicalLink, "DiagnServi_LinkContr");
	
		// get the request
		try {
			request = linkControl.getRequest();
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_LinkContr\".");
			logger.logThrowable(mcde);
			// if something went wrong, remove the service from the logical link
			try {
				// The created service is removed again, so a failed build here leaves no primitive
				// on the link.
				pLogicalLink.removeDiagComPrimitive(linkControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
			return null;
		}
	
		// get the request parameters
		try {
			requestParameters = request.getRequestParameters();
		}
		catch (MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_LinkContr\".");
			logger.logThrowable(mcde);
			// if something went wrong, remove the service from the logical link
			try {
				pLogicalLink.removeDiagComPrimitive(linkControl);
			}
			catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}
	
			return null;
		}
	
		// set suppressPosRspMsgIndicationBit
		setSuppressPosRspMsgIndicationBit(linkControl, pSuppressResponse);
	
		// set linkControlType
		setRequestParameterString(linkControl, "Param_LinkContrType", pLinkControlType);
	
		// set linkControlModeIdentifier
		if(pLinkControlModeIdentifier != null) {
			try {
				// The table struct is chosen with pLinkControlType as the key value, so the link
				// record parameters belong to the requested link control type.
				param_linkRecordTableStruct = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_LinkRecor", pLinkControlType);
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting parameter with SHORT-NAME \"Param_LinkRecor\".");
				logger.logThrowable(mcde);
				try {
					pLogicalLink.removeDiagComPrimitive(linkControl);
				}
				catch (MCDException mcde1) {
					logger.fatal("Error removing diagComPrimitive from logical link.");
					logger.logThrowable(mcde1);
				}
				return null;
			}
	
			try {
				params_linkRecord = param_linkRecordTableStruct.getParameters();
			}
			catch (MCDException mcde) {
				logger.fatal("Error getting parameters of \"Param_LinkRecor\".");
				logger.logThrowable(mcde);
				try {
					pLogicalLink.removeDiagComPrimitive(linkControl);
				}
				catch (MCDException mcde1) {
					logger.fatal("Error removing diagComPrimitive from logical link.");
					logger.logThrowable(mcde1);
				}
	
				return null;
			}
	
			// The mode identifier is written only when the link record has exactly one parameter.
			// With any other count it is not written and no error is raised.
			if(params_linkRecord.getCount() == 1) {
				// the link record contains either Param_LinkContrModeIdent directly
				// or the optional field Param_LinkContrModeIdentOptio
				if(params_linkRecord.getItemByIndex(0).getShortName().equals("Param_LinkContrModeIdent")) {
					param_linkControlModeIdentifier = params_linkRecord.getItemByName("Param_LinkContrModeIdent");
					value_linkControlModeIdentifier = jobApi.createValue(14);
					value_linkControlModeIdentifier.setValueAsString(pLinkControlModeIdentifier);
					param_linkControlModeIdentifier.setValue(value_linkControlModeIdentifier);
				} else {
					try {
						param_linkControlModifierOptional = params_linkRecord.getItemByName("Param_LinkContrModeIdentOptio");
					}
					catch (MCDException mcde) {
						logger.fatal("Error getting request parameter with SHORT-NAME \"Param_LinkRecor\"!");
						logger.logThrowable(mcde);
						return null;
					}
	
					// add one element to the optional field
					try {
						// Adds one element at the end of the optional field.
						// getLastRequestParameterOfFieldByName then finds the identifier in that
						// last element.
						param_linkControlModifierOptional.addParameters(1);
					} 
					catch (MCDException mcde) {
						logger.fatal("Error adding link record parameter.");
						logger.logThrowable(mcde);
						return null;
					}
	
					try {
						param_linkControlModeIdentifier = getLastRequestParameterOfFieldByName(param_linkControlModifierOptional, "Param_LinkContrModeIdent");
					} 
					catch (MCDException mcde) {
						logger.fatal("Error getting nested request parameter Param_LinkContrModeIdent.");
						logger.logThrowable(mcde);
						return null;
					}
	
					try {
						// create MCDValue (14: string) for "Param_LinkContrModeIdent" 
						value_linkControlModeIdentifier = jobApi.createValue(14);
					} 
					catch (MCDException mcde) {
						logger.fatal("Error creating MCD value for nested parameter Param_LinkContrModeIdent.");
						logger.logThrowable(mcde);
						return null;
					}
	
					try {
						// set value
						value_linkControlModeIdentifier.setValueAsString(pLinkControlModeIdentifier);
					} 
					catch (MCDException mcde) {
						logger.fatal("Error setting MCD value for nested parameter Param_LinkContrModeIdent.");
						logger.logThrowable(mcde);
						return null;
					}
	
					try {
						param_linkControlModeIdentifier.setValue(value_linkControlModeIdentifier); 
					} 
					catch (MCDException mcde) {
						logger.fatal("Error setting nested parameter Param_LinkContrModeIdent.");
						logger.logThrowable(mcde);
						return null;
					}
				}
			}
		}
	
		logger.trace("Leaving linkControl(...).");
	
		return linkControl;
	}

	/**
	 * This method creates a MCDService object "DiagnServi_TestePrese".
	 *
	 * @param pLogicalLink the LogicalLink object where the MCDService should be created
	 * @param pSuppressResponse true if the positive response should be suppressed
	 * @return the MCDService object if successfully created, null on error.
	 */
	protected MCDService testerPresent(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse)
		throws MCDException
	{
		// initialize variables
		MCDService testerPresent = null;
	
		logger.trace("Entering testerPresent(...).");
	
		// create the service
		testerPresent = createService(pLogicalLink, "DiagnServi_TestePrese");
	
		// set suppressPosRspMsgIndicationBit
		setSuppressPosRspMsgIndicationBit(testerPresent, pSuppressResponse);
	
		logger.trace("Leaving testerPresent(...).");
	
		return testerPresent;
	}

	/**
	 * This method sets the suppressPosRspMsgIndicationBit of a MCDService object.
	 *
	 * @param pService the service where the suppressPosRspMsgIndicationBit should be set
	 * @param pValue the value that should be set
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue) 
		throws MCDException
	{
		// pValue.toString().toUpperCase() gives "TRUE" or "FALSE", which
		// isPositiveResponseSuppressed later reads without regard to case. A null pValue throws
		// NullPointerException.
		logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
	
		// set suppressPositiveResponse
		setRequestParameterString(pService, "Param_SupprPositRespoMessaIndicBit", pValue.toString().toUpperCase());
	
		// additionally set the suppress positive response (SPR) flag for MCD300 interfaces
		if((pValue == Boolean.TRUE) && (isMcd300Interface == true)) {
			// The reference comparison pValue == Boolean.TRUE matches only the Boolean.TRUE
			// constant, which is what the callers pass. An equal Boolean created with new
			// Boolean(true) would not set the SPR flag. The flag is also set only when
			// isMcd300Interface is true.
			logger.debug("Setting SPR flag.");
			vendorSpecific.setSuppressPositiveResponseUnchecked(pService);
		}
	
		logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * This method sets a request parameter of a diag com primitive.
	 *
	 * @param pDiagComPrimitive the diag com primitive containing the request parameter
	 * @param pRequestParameterName the SHORT-NAME of the request parameter
	 * @param pValue te value that should be set
	 */
	protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue)
		throws MCDException
	{
		logger.trace("Entering setRequestParameterString(...).");
	
		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
	
		MCDValue value = requestParameter.createValue();
		value.setValueAsString(pValue);
	
		requestParameter.setValue(value);
	
		logger.trace("Leaving setRequestParameterString(...).");
	}

	/**
	 * This method checks if each DIAG-COMM of a given array is available
	 * within current database location of logical link.
	 *
	 * If all DIAG-COMMs of array are available the method returns normally.
	 * If at least one of the DIAG-COMMs of the array is not available the method
	 * throws an exception.
	 *
	 * @param pRequiredDiagComms List DIAG-COMMs that have to be available.
	 * @return the status after checking the required DIAG-COMMs.
	 * @exception MCDException if checking the required DIAG-COMMs fails.
	 */
	protected JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms)
			throws MCDException
	{
		// preassign return value
		JobStatus currentJobStatus = jobStatus;
		MCDDbDataPrimitives dbDataPrimitives = null;
		int dbDataPrimitiveCount = 0;
		MCDDbDataPrimitive dbDataPrimitive = null;
		MCDException mcdException = null;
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
			dbDataPrimitiveCount = (int) dbDataPrimitives.getCount();
		}
		catch(MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
	
		// iterate all required diagnostic communications
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			logger.debug("Checking availibility of DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");
			isDiagCommAvailable = false;
	
			// The inner loop does not stop at a match. Each required name scans all data
			// primitives, so the work is the number of required names times the number of
			// primitives.
			for(int j = 0; j < dbDataPrimitiveCount; j++) {
				// get data primitive
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				}
				catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
	
				// get SHORT-NAME of data primitive as string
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
				}
			}
	
			if(isDiagCommAvailable == false) {
				// jobStatus is set to ERROR before throwing. prepareJobGuarded then records
				// EXCEPTION_CAUGHT for the thrown exception.
				jobStatus = JobStatus.ERROR;
	
				try {
					mcdException = jobApi.createException(1029,
														57363,
														"eDB_OBJECT_NOT_FOUND",
														1,
														"JOBLIB-xxxx: The required DIAG-COMM with SHORT-NAME '" + pRequiredDiagComms[i] + "' is not available!",
														2052);
				}
				catch (MCDException mcde) {
					logger.error("Error creating MCDException for unavailable DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
	
				// A missing DIAG-COMM is reported by throwing, not by the return value. The first
				// missing name stops the check.
				throw mcdException;
			}
		}
	
		return currentJobStatus;
	}

	/**
	 * This method returns the last request parameter of a field with a provided name. This is especially usefull if
     * the field has several elements which can not be distinguished. It checks if the element is itself a field ...
	 *
	 * @param pRequestParameter the field request parameter
	 * @param pShortName the SHORT-NAME of the request parameter to find
	 * @return the current requestParameter if found otherwise null.
	 */
	private MCDRequestParameter getLastRequestParameterOfFieldByName(MCDRequestParameter pRequestParameter, String pShortName)
		throws MCDException
	{
		long numberOfFieldElements = 0;
		MCDRequestParameters fieldElements = null;
		MCDRequestParameter requestParameter = null;
		MCDRequestParameter currentRequestParameter = null;
		String requestParameterName = null;
	
		logger.trace("Entering getLastRequestParameterOfFieldByName()...");
	
		try {
			fieldElements = pRequestParameter.getParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting elements of field.");
			throw mcde;
		}
	
		try {
			numberOfFieldElements = fieldElements.getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error getting number of request parameters in field.");
			throw mcde;
		}
	
		for(int i = 0; i < numberOfFieldElements; i++)
		{
			try {
				// For a field element (type 17) the name is looked up in the last element of the
				// field, whatever i is. For plain elements a later match overwrites an earlier
				// one, so the last match is returned.
				currentRequestParameter = fieldElements.getItemByIndex(i);
	
				// 17: field
				if(currentRequestParameter.getType() == 17) {
					// look up the name in the last element of the field
					requestParameter = fieldElements.getItemByIndex(numberOfFieldElements-1).getParameters().getItemByName(pShortName);
				}
				else {
					// remove any leading #RtGen from parameter name (if found)
					try {
						requestParameterName = currentRequestParameter.getShortName();
						if (requestParameterName.startsWith("#RtGen_")) {
							// Generated names are compared without the "#RtGen_" prefix and
							// without the part after the last "_". Example:
							// "#RtGen_Param_LinkContrModeIdent_2" becomes
							// "Param_LinkContrModeIdent".
							requestParameterName = requestParameterName.replaceFirst("#RtGen_", "");
							requestParameterName = requestParameterName.substring(0, requestParameterName.lastIndexOf("_"));
						}
					}
					catch (MCDException mcde) {
						logger.error("Error getting SHORT-NAME of request parameter with index " + i + ".");
						throw mcde;
					}
	
					if((requestParameterName != null) && (requestParameterName.equals(pShortName))) {
						requestParameter = currentRequestParameter;
					}
				}
			}
			catch (MCDException mcde) {
				logger.error("Error getting request parameter with index " + i + " from field.");
				throw mcde;
			}
		}
	
		logger.trace("Leaving getLastRequestParameterOfFieldByName()...");
	
		return requestParameter;
	}

	/**
	 * This method returns the last response parameter of a field with a provided name. This is especially usefull if
     * the field has several elements which can not be distinguished. It checks if the element is itself a field ...
	 *
	 * @param pResponseParameter the field response parameter
	 * @param pShortName the SHORT-NAME of the response parameter to find
	 * @return the current responseParameter if found otherwise null.
	 */
	private MCDResponseParameter getLastResponseParameterOfFieldByName(MCDResponseParameter pResponseParameter, String pShortName)
			throws MCDException
	{
		long numberOfFieldElements = 0;
		MCDResponseParameters fieldElements = null;
		MCDResponseParameter responseParameter = null;
		MCDResponseParameter currentResponseParameter = null;
		String responseParameterName = null;
	
		logger.trace("Entering getLastResponseParameterOfFieldByName()...");
	
		try {
			fieldElements = pResponseParameter.getParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting elements of field.");
			throw mcde;
		}
	
		try {
			numberOfFieldElements = fieldElements.getCount();
		}
		catch (MCDException mcde) {
			logger.error("Error getting number of response parameters in field.");
			throw mcde;
		}
	
		for(int i = 0; i < numberOfFieldElements; i++)
		{
			try {
				// Same rules as getLastRequestParameterOfFieldByName. addJobMessage relies on the
				// last element being the one it just added.
				currentResponseParameter = fieldElements.getItemByIndex(i);
	
				// 17: field
				if(currentResponseParameter.getType() == 17) {
					// look up the name in the last element of the field
					responseParameter = fieldElements.getItemByIndex(numberOfFieldElements-1).getParameters().getItemByName(pShortName);
				}
				else {
					// remove any leading #RtGen from parameter name (if found)
					try {
						responseParameterName = currentResponseParameter.getShortName();
						if(responseParameterName.startsWith("#RtGen_")) {
							responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
							responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
						}
					}
					catch (MCDException mcde) {
						logger.error("Error getting SHORT-NAME of response parameter with index " + i + ".");
						throw mcde;
					}
	
					if((responseParameterName != null) && (responseParameterName.equals(pShortName))) {
						responseParameter = currentResponseParameter;
					}
				}
			}
			catch (MCDException mcde) {
				logger.error("Error getting response parameter with index " + i + " from field.");
				throw mcde;
			}
		}
	
		logger.trace("Leaving getLastResponseParameterOfFieldByName()...");
	
		return responseParameter;
	}

	/**
	 * This method returns the ChangeSpeedMessage from PDU of a MCDService object.
	 *
	 * @param pService the MCDService to get the request PDU from
	 * @return the byte array of the request PDU.
	 * @exception MCDException if the request PDU could not be read.
	 */
	protected byte[] getChangeSpeedMessageFromServiceRequest(MCDService pService)
		throws MCDException
	{
		// initialize variables
		MCDRequest request = null;
		MCDValue value = null;
		byte[] changeSpeedMessage = null;
		byte[] requestPdu = null;
	
		logger.trace("Entering getChangeSpeedMessageFromServiceRequest()...");
	
		try {
			request = pService.getRequest();
		}
		catch (MCDException mcde) {
			logger.error("Error getting request from service.");
			throw mcde;
		}
	
		try {
			value = request.getPDU();
		}
		catch (MCDException mcde) {
			logger.error("Error getting PDU value from request.");
			throw mcde;
		}
	
		try {
			changeSpeedMessage = value.getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting PDU from MCD value.");
			throw mcde;
		}
	
		// except for MCD20002 interfaces the LinkControl service id is prepended to the PDU
		if (!isMcd20002Interface) {
			// Example: a 3-byte PDU becomes a 4-byte message with 0x87 at index 0 and the PDU
			// copied to indices 1 to 3. On MCD20002 interfaces the PDU is used unchanged.
			requestPdu = changeSpeedMessage;
			changeSpeedMessage = new byte[requestPdu.length + 1];
			changeSpeedMessage[0] = (byte) 0x87;
			System.arraycopy(requestPdu, 0, changeSpeedMessage, 1, requestPdu.length);        
		}
	
		logger.trace("Leaving getChangeSpeedMessageFromServiceRequest()...");
	
		return changeSpeedMessage;
	}

	/**
	 * This method returns the baudrate of a baudrateIdentifier.
	 *
	 * @param pBaudrateIdentifier the baudrateIdentifier
	 * @return the baudrate in bits/s on success, throws IllegalArgumentException for an unknown identifier.
	 */
	protected long getBaudRateFromBaudrateIdentifier(String pBaudrateIdentifier)
		throws IllegalArgumentException
	{
		long baudRate = 0;
	
		logger.trace("Entering getBaudRateFromBaudrateIdentifier(...)...");
	
		// Matching is exact and case-sensitive, and only these two identifiers are known. Anything
		// else throws IllegalArgumentException, and a null identifier throws NullPointerException
		// from equals.
		if(pBaudrateIdentifier.equals("CAN 1000000 Baud")) {
			baudRate = 1000000;
		} 
		else if(pBaudrateIdentifier.equals("CAN 500000 Baud")) {
			baudRate = 500000;
		} 
		else {
			throw new IllegalArgumentException("Unknown baudrateIdentifier: " + pBaudrateIdentifier);
		}
	
		logger.trace("Leaving getBaudRateFromBaudrateIdentifier(...)...");
	
		return baudRate;
	}

} // class MCD3_ChangBaudRate
