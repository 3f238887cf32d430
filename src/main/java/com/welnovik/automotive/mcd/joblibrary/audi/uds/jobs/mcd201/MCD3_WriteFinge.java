package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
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

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class implements the MCD3 job for the functionality <i>write fingerprint</i>.
 * 
 * <p>
 * Depending on the requested fingerprint type the job writes one of the following data identifiers:
 * <UL>
 * <LI>Bootloader programming fingerprint (0xF15A)
 * <LI>Repair shop code or tester serial number (0xF198)
 * <LI>Programming date (0xF199)</LI>
 * </UL>
 * If writing via the database service fails, a second attempt is made by accessing the corresponding generic service using data
 * identifier 0xF15A, 0xF199, and/or 0xF198.
 */
public class MCD3_WriteFinge extends AbstractSingleEcuJobImpl {

	/**
	 * REVISION number helps to identify job library version used for execution.
	 * <p>
	 * <b>Revision number format:</b> &lt;major&gt;.&lt;minor&gt;.&lt;date as YYYYMMDD&gt;
	 */
	private static final String REVISION = "1.1.20150701";


	/**
	 * instance counter
	 */
	private static int instances = 0;


	/**
	 * counter used to number the instances
	 */
	private static int nextInstance = 0;


	/**
	 * A definition of the DIAG-COMMs whose existence in the database is checked
	 */
	protected static String[] REQUIRED_DIAG_COMMS = { "DiagnServi_WriteDataByIdentECUIdent",
		"DiagnServi_WriteDataByIdentGenerServi" };


	/**
	 * the number of this instance of the job
	 */
	protected int instance;


	/**
	 * the completion status of the job execution
	 */
	protected String jobCompletionStatus = null;


	/**
	 * The current job message
	 */
	protected String jobMessage = null;


	/**
	 * Defines the type of fingerprint to be written.
	 */
	protected String fingerprintType = null;


	/**
	 * specifies the current VW device number
	 */
	protected int vwDeviceNumber = 2097151;


	/**
	 * specifies the current importer number
	 */
	protected short importerNumber = 1023;


	/**
	 * specifies the current workshop number
	 */
	protected int workshopNumber = 99999;


	/**
	 * defines the year when the software of the ECU has been programmed the last time.
	 */
	protected byte year = 0;


	/**
	 * defines the month when the software of the ECU has been programmed the last time.
	 */
	protected byte month = 0;


	/**
	 * defines the day when the software of the ECU has been programmed the last time.
	 */
	protected byte day = 0;


	/**
	 * the protocol parameter set of this job
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;


	/**
	 * the COMPARAMS within the protocolParameterSet
	 */
	protected MCDRequestParameters protocolParameters = null;


	/**
	 * the initial value of the repetition COMPARAM, restored at the end of the job
	 */
	protected long savedNumberOfErrorRepetitions = 0;


	/**
	 * creates a new job instance and counts it
	 */
	public MCD3_WriteFinge() {

		super(REVISION);

		// Important to synchronize this block so only
		// one thread can increment the variables at a time
		synchronized (MCD3_WriteFinge.class) {
			// Both counters are static and shared by all job instances, so they are updated under
			// the class lock. instance takes the value before the increment, so the first job is
			// number 0. instances is only ever incremented in this class.
			instance = nextInstance++;
			instances++;
		}

	}



	/**
	 * used to execute this implementation.
	 */
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {

		logger.trace("Entering execute(...).");

		// The guard turns any exception during preparation into EXCEPTION_CAUGHT. Only the
		// null-argument status below escapes as an exception.
		jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);

		if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
			// This throw leaves execute before finalizeJobGuarded runs.
			throw new NullPointerException("At least one of the call parameters of the job is null!");
		} // if

		// initialization was successful - let's do the job
		if (jobStatus == JobStatus.NO_ERROR) {
			logger.debug("prepareJob successful - executing job logic...");
			// The job logic runs only after a fully successful preparation; any other status skips
			// straight to finalization.
			jobCompletionStatus = executeJobLogicGuarded();
		} // if

		// Finalization runs on every path that gets here, including a failed preparation.
		finalizeJobGuarded();

		logger.trace("Leaving execute(...).");
	}



	/**
	 * calls prepareJob() and prevents exceptions from being thrown.
	 * 
	 * @param pRequestParameters
	 * @param pJobApi
	 * @param pLogicalLink
	 * @param pJob
	 * 
	 * @return JobStatus = the job status
	 * @see JobStatus
	 */
	protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {

		JobStatus currentJobStatus = jobStatus;

		try {
			// Throwable is caught as well, so even an Error during preparation becomes
			// EXCEPTION_CAUGHT. This includes the IllegalArgumentException for an unknown input
			// parameter.
			currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
		} catch (Exception e) {
			logger.debug("Caught exception in prepareJob() method.");
			logger.logThrowable(e);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		} catch (Throwable t) {
			logger.debug("Caught throwable in prepareJob() method.");
			logger.logThrowable(t);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		}

		return currentJobStatus;
	}



	/**
	 * initializes this implementation
	 * 
	 * <UL>
	 * <LI>reads the input parameters by calling {@link MCD3_WriteFinge#readInputParameters(MCDRequestParameters)}
	 * <LI>checks the required DIAG-COMMs and prepares the protocol parameter set
	 * <LI>creates the global start/stop communication primitives if no PDU-API is used
	 * </UL>
	 * 
	 * @see JobStatus
	 */
	protected JobStatus prepareJob(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {

		jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);

		// These failure texts are the defaults for every early return below. executeJobLogic
		// replaces them only when it reaches its final status.
		jobCompletionStatus = "Job aborted due to fatal errors";
		jobMessage = "Error writing fingerprint";
		jobStatus = JobStatus.ERROR;

		// Input parameters are read first, so the log level and the fingerprint type are known
		// before any database or interface access.
		jobStatus = readInputParameters(pRequestParameters);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		} // if

		// print accessKeys of current database location ...
		try {
			logMessage = "Running on ";
			// An ECU-VARIANT link also gets the key of its base variant, because handleResponses
			// accepts responses whose location key starts with it. Example: protocol "P" and base
			// variant "BV" give "[Protocol]P.[EcuBaseVariant]BV".
			switch (dbLocationTypeOfLogicalLink) {
				case 0x0484: // BASE-VARIANT
					logMessage += "BASE-VARIANT: ";
					dbLocationAccessKeyBaseVariant =
						buildAccessKey(dbLocationOfLogicalLink.getAccessKey().getProtocol(), null, dbLocationOfLogicalLink.getAccessKey()
							.getEcuBaseVariant(), null);
					break;
				case 0x0486: // ECU-VARIANT
					logMessage += "ECU-VARIANT: ";
					dbLocationAccessKeyBaseVariant =
						buildAccessKey(dbLocationOfLogicalLink.getAccessKey().getProtocol(), null, dbLocationOfLogicalLink.getAccessKey()
							.getEcuBaseVariant(), null);
					break;
				case 0x048A: // FUNCTIONAL-GROUP
					logMessage += "FUNCTIONAL-GROUP: ";
					dbLocationAccessKeyFunctionalGroup =
						buildAccessKey(dbLocationOfLogicalLink.getAccessKey().getProtocol(), dbLocationOfLogicalLink.getAccessKey()
							.getFunctionalGroup(), null, null);
					break;
				default: // don't know what we have
					logMessage += "neither BV nor EV nor FG ?!?! ";
					break;
			} // switch
			logMessage += dbEcuName;
			logger.debug(logMessage);
			logger.debug("AccessKey of LOGICAL-LINK    : " + dbLocationAccessKey);
			logger.debug("AccessKey of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup);
			logger.debug("AccessKey of BASE-VARIANT    : " + dbLocationAccessKeyBaseVariant);
		} catch (MCDException mcde) {
			// A failure while building the keys is only logged, and preparation continues with the
			// keys set so far.
			logger.debug("Error determining current dbLocationOfLogicalLink.");
		} // catch

		// Stop all further operations if the target group is functional
		if (dbLocationTypeOfLogicalLink == 0x048A) { // FUNCTIONAL-GROUP
			// Preparation ends here for functional addressing, with the current status. Setting
			// "no fingerprint" makes executeJobLogic skip every write. The DIAG-COMM check, the
			// COMPARAM set and the control primitives below are then not prepared.
			logger.info("The database location " + dbLocationAccessKey + " is a FUNCTIONAL-GROUP.");
			logger.warn("No fingerprint will be written since functional addressing does NOT support segmented messages!");
			fingerprintType = "no fingerprint";
			return jobStatus;
		} // if

		jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		} // if

		logger.debug("Preparing protocol parameter set.");
		// The COMPARAM set must be prepared before the control primitives, because it decides
		// isPduApiUsed, which the next block tests.
		jobStatus = prepareProtocolParameterSet();
		if (jobStatus != JobStatus.NO_ERROR) {
			return jobStatus;
		} // if

		// create global base primitives
		if (!isPduApiUsed) {
			logger.debug("Preparing global control primitives.");
			try {
				// The stop and start primitives are created once here and reused by handleResult
				// for every restart.
				stopCommunication = stopCommunication(logicalLink);
				startCommunication = startCommunication(logicalLink);
			} catch (MCDException mcde) {
				logger.debug("Error creating MCDStop/StartCommunication.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
		} // if

		// Set maximum priority for execution of jobs
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		logger.trace("Leaving prepareJob(...).");

		return jobStatus;
	}



	/**
	 * calls executeJobLogic() and prevents exceptions from being thrown
	 * 
	 * @return jobCompletionStatus = the current stats of job completion
	 * @see #executeJobLogic()
	 */
	protected String executeJobLogicGuarded() {

		String currentJobCompletionStatus = null;

		try {
			// Any exception from the job logic becomes EXCEPTION_CAUGHT, together with the
			// fatal-error completion text.
			currentJobCompletionStatus = executeJobLogic();
		} catch (MCDException mcde) {
			logger.debug("Caught MCDException in executeJobLogic() method.");
			logger.logThrowable(mcde);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		} catch (Exception e) {
			logger.debug("Caught Exception in executeJobLogic() method.");
			logger.logThrowable(e);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		} catch (Throwable t) {
			logger.debug("Caught Throwable in executeJobLogic() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
			currentJobCompletionStatus = "Job aborted due to fatal errors";
		}

		return currentJobCompletionStatus;
	}



	/** this method defines the job logic in high level */
	protected String executeJobLogic() throws MCDException {

		MCDDiagComPrimitive diagComPrimitive = null;

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		// The job is a step machine over JobStep, and fingerprintType picks the path. "no
		// fingerprint" goes straight to DONE. "F198 repair shop code only" writes 0xF198 through
		// the database service, then through the generic service if that fails. "F199/F198
		// programming date and repair shop code" writes 0xF198 and then 0xF199, each with its
		// generic fallback. Any other value writes 0xF15A. If that fails, it tries the generic
		// 0xF15A, then 0xF199 through the database and the generic service. Every failed database
		// step resets the status to NO_ERROR before its fallback, because the loop stops on any
		// other status.
		JobStep currentJobStep = JobStep.values[0];

		// Only the generic 0xF199 and 0xF198 steps can leave an error status. All other steps
		// reset it before moving on.
		while (currentJobStep.compareTo(JobStep.DONE) < 0 && currentJobStatus == JobStatus.NO_ERROR) {

			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if (currentJobStep == JobStep.WRITE_BOOTLOADER_FINGERPRINT) {
				// 0xF15A programming fingerprint
				if (savedNumberOfErrorRepetitions != 2 && protocolParameterSet != null) {
					// For all writes of this job the repetition COMPARAM is set to 2, unless it
					// already holds 2. Its name differs between the PDU-API and the other
					// interface. The saved value is written back after the loop. Every path starts
					// in this step, so the setting is made exactly once.
					if (isPduApiUsed) {
						setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 2);
					} // if
					else {
						setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 2);
					} // if
				}
				// fingerprintType must have been set through IPA_FingeType. A null value throws
				// NullPointerException here, which executeJobLogicGuarded turns into
				// EXCEPTION_CAUGHT.
				if (fingerprintType.equals("F199/F198 programming date and repair shop code")
					|| fingerprintType.equals("F198 repair shop code only")) {
					// 0xF199/0xF198 programming date and repair shop code OR just 0xF198 (repair shop code)
					currentJobStep = JobStep.WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER;
					continue;
				} else if (fingerprintType.equals("no fingerprint")) {
					// no fingerprint
					currentJobStep = JobStep.DONE;
					continue;
				} // if .. else if
				// The database service is tried first with the table key "Fingerprint". A null
				// primitive means it could not be created or configured, and the key of the
				// combined record is tried instead.
				diagComPrimitive = writeDataByIdentifier(logicalLink, "Fingerprint");
				// fall back to the combined fingerprint and programming date record
				if (diagComPrimitive == null) {
					diagComPrimitive = writeDataByIdentifier(logicalLink, "Fingerprint And Programming Date");
				}
				// If both attempts return null, this gives ERROR without bus traffic, which leads
				// on to the generic service.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				if (currentJobStatus == JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					logger.debug("Current job step  : " + currentJobStep);
					// 95 marks the last write of a path. 50 is used only after the 0xF198 write
					// that comes before 0xF199.
					setJobProgress(95);
					continue;
				} else {
					// try alternatively the generic service
					currentJobStatus = JobStatus.NO_ERROR;
					currentJobStep = JobStep.WRITE_BOOTLOADER_FINGERPRINT_GENERIC_SERVICE;
					logger.debug("Current job step  : " + currentJobStep);
					continue;
				} // else

			} // if
			else if (currentJobStep == JobStep.WRITE_BOOTLOADER_FINGERPRINT_GENERIC_SERVICE) {
				// alternatively 0xF15A programming fingerprint (generic service)
				diagComPrimitive =
					writeDataByIdentifier(logicalLink, 0xF15A, buildDataRecordFingerprint(vwDeviceNumber, importerNumber, workshopNumber, year, month, day));
				// The generic record is 9 bytes: the 3 programming-date bytes followed by the 6
				// repair-shop-code bytes, built from the current job fields. An MCDException while
				// configuring the generic service is not caught in this method. It ends the whole
				// job logic through executeJobLogicGuarded.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				if (currentJobStatus == JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					setJobProgress(95);
					continue;
				} else {
					// try the programming date
					currentJobStatus = JobStatus.NO_ERROR;
					// If both 0xF15A attempts fail, only the programming date 0xF199 is tried;
					// 0xF198 is not written on this path.
					currentJobStep = JobStep.WRITE_PROGRAMMING_DATE;
					continue;

				}

			} // else if
			else if (currentJobStep == JobStep.WRITE_PROGRAMMING_DATE) {
				// 0xF199 programming date
				diagComPrimitive = writeDataByIdentifier(logicalLink, "Programming Date");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				if (currentJobStatus == JobStatus.NO_ERROR) {
					setJobProgress(95);
					currentJobStep = JobStep.DONE;
					continue;
				} else {
					// try alternatively the generic service
					currentJobStatus = JobStatus.NO_ERROR;
					currentJobStep = JobStep.WRITE_PROGRAMMING_DATE_GENERIC_SERVICE;
					continue;
				}

			} // else if
			else if (currentJobStep == JobStep.WRITE_PROGRAMMING_DATE_GENERIC_SERVICE) {
				// alternatively 0xF199 programming date (generic service)
				diagComPrimitive = writeDataByIdentifier(logicalLink, 0xF199, buildDataRecordProgrammingDate(year, month, day));
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				setJobProgress(95);
				// Only the combined 0xF199/0xF198 type forgives a failed generic 0xF199 write. On
				// the 0xF15A path the error remains and becomes the final status.
				if (fingerprintType.equals("F199/F198 programming date and repair shop code")
					&& currentJobStatus != JobStatus.NO_ERROR)
					currentJobStatus = JobStatus.NO_ERROR;
				// No continue is needed, since DONE ends the loop at the next condition check.
				currentJobStep = JobStep.DONE;

			} // else if
			else if (currentJobStep == JobStep.WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER) {
				// 0xF198 repair shop code
				diagComPrimitive = writeDataByIdentifier(logicalLink, "Repair Shop Code Or Tester Serial Number");

				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				if (currentJobStatus == JobStatus.NO_ERROR) {
					setJobProgress(50);
					// After a successful 0xF198 write the job goes on to 0xF199, unless only the
					// repair shop code was requested.
					if (fingerprintType.equals("F198 repair shop code only")) {
						currentJobStep = JobStep.DONE;
						continue;
					}
					currentJobStep = JobStep.WRITE_PROGRAMMING_DATE;
					continue;
				} else {
					// try alternatively the generic service
					currentJobStatus = JobStatus.NO_ERROR;
					currentJobStep = JobStep.WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_GENERIC_SERVICE;
					continue;
				}

			} // else if
			else if (currentJobStep == JobStep.WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_GENERIC_SERVICE) {
				// alternatively 0xF198 repair shop code or tester serial number (generic service)
				diagComPrimitive =
					writeDataByIdentifier(logicalLink, 0xF198, buildDataRecordRepairShopCodeOrTesterSerialNumber(vwDeviceNumber, importerNumber,
						workshopNumber));
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
				setJobProgress(50);

				// For the combined type, a failed generic 0xF198 write is forgiven so that 0xF199
				// is still tried. For "F198 repair shop code only" the error stays and becomes the
				// final status.
				if (fingerprintType.equals("F199/F198 programming date and repair shop code")
					&& currentJobStatus != JobStatus.NO_ERROR) // Write fingerprint 0xF199 + 0xF198 in the same workflow
					currentJobStatus = JobStatus.NO_ERROR;

				if (fingerprintType.equals("F198 repair shop code only")) {
					currentJobStep = JobStep.DONE;
					continue;
				}
				currentJobStep = JobStep.WRITE_PROGRAMMING_DATE;
				continue;
			} // else if
			else if (currentJobStep != JobStep.DONE) {
				// Any new step must be handled above. This branch changes neither the step nor the
				// status, so the loop would never end.
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
			} // else if

		} // while

		// reset the saved repetition parameter
		if (protocolParameterSet == null) {
			// no COMPARAM set was prepared (functional addressing)
		} // if
		else if (isPduApiUsed) { // ISO 22900 PDU-API
			// The value restored here was read in prepareProtocolParameterSet. The restore runs
			// when the loop ends normally.
			setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp",
				savedNumberOfErrorRepetitions);
		} // if
		else { // Softing EIDBSS-API
			setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions",
				savedNumberOfErrorRepetitions);
		} // else

		logger.debug("Final job status: " + currentJobStatus);

		jobStatus = currentJobStatus;
		if (jobStatus == JobStatus.NO_ERROR) {
			jobCompletionStatus = "Job completed successfully";
			jobMessage = "Fingerprint written successfully";
		} // if
		else if (!fingerprintType.equals("F15A update programming fingerprint")) {
			// A failure with the 0xF15A type keeps the "Job aborted due to fatal errors" text set
			// in prepareJob; every other type reports only warnings. In both cases jobStatus keeps
			// the error status.
			jobCompletionStatus = "Job completed with warnings";
			jobMessage = "Error writing fingerprint";
		}

		return jobCompletionStatus;
	}



	/**
	 * calls finalizeJob() and prevents exceptions from being thrown
	 * 
	 * @see #finalizeJob()
	 */
	protected void finalizeJobGuarded() {

		try {
			finalizeJob();
		} catch (Exception e) {
			logger.debug("Caught Exception in finalizeJob() method.");
			logger.logThrowable(e);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		} catch (Throwable t) {
			logger.debug("Caught Throwable in finalizeJob() method.");
			logger.logThrowable(t);
			jobStatus = JobStatus.EXCEPTION_CAUGHT;
		}
	}



	/** finally end the job execution with control parameter settings */
	protected void finalizeJob() {

		// jobMessage decides the final status. The success text forces NO_ERROR, and a NO_ERROR
		// status without that text becomes ERROR. jobMessage is set early in prepareJob, so it is
		// expected to be non-null here.
		if ("Fingerprint written successfully".equalsIgnoreCase(jobMessage)) {
			jobStatus = JobStatus.NO_ERROR;
		} // if
		else if (jobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.ERROR;
		} // if

		// print the current job status and store passed flags
		super.finalizeJob();
		// print the finalizing message to the logger
		logger.finalize(getCurrentJobRuntimeAsString());
	}



	/** add single or multiple output parameters to a single RESPONSE element of the response-list */
	protected void addOutputParameters(MCDResponse pResponse, Map pOutputParameters) {

		MCDResponseParameters responseParameters = null;

		long numberOfResponseParameters = 0;

		if (pResponse == null) {

			logger.error("addResponse() called with null argument!");

		} // if
		else {
			try {
				responseParameters = pResponse.getResponseParameters();
			} catch (MCDException mcde) {
				logger.debug("Error getting response parameters from response.");
				logger.logThrowable(mcde);
			} // catch

			if (responseParameters != null) {
				try {
					numberOfResponseParameters = responseParameters.getCount();
				} catch (MCDException mcde) {
					logger.debug("Error determining number of response parameters.");
					logger.logThrowable(mcde);
				} // catch

				if (!pOutputParameters.keySet().isEmpty()) {
					for (long l = 0; l < numberOfResponseParameters; ++l) {
					} // for
				} // if
			} // if
		} // else
	}



	/**
	 * read the the information from the given input parameter list and store the desired information to instance variables.
	 * 
	 * @param pRequestParameters
	 *          as list for this job
	 * @return JobStatus = the current status of parameter eval
	 * @see JobStatus
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		int numberOfInputParameters = 0;
		MCDRequestParameter inputParameter = null;
		MCDRequestParameters nestedParameters = null;
		String inputParameterName = null;
		int logLevelAsInteger = -1;
		Logger.LogLevel logLevel = Logger.LogLevel.OFF;

		logger.trace("Entering readInputParameters(...).");

		try {
			numberOfInputParameters = (int) pRequestParameters.getCount();
		} catch (MCDException mcde) {
			logger.fatal("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
		// Each parameter is matched by its SHORT-NAME. An unknown name throws
		// IllegalArgumentException, which prepareJobGuarded turns into EXCEPTION_CAUGHT.
		for (long i = 0; i < numberOfInputParameters; i++) {

			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.fatal("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			try {
				inputParameterName = inputParameter.getShortName();
			} catch (MCDException mcde) {
				logger.fatal("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			if (inputParameterName.equals("IPA_LogLevel")) {

				try {
					// Only the low three bits of this value are used, as the mask below shows, so
					// 0x0A selects level 2.
					logLevelAsInteger = (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_LogLevel\" - defaulting to LOG_TRACE.");
					logger.logThrowable(mcde);
					logLevel = DefaultValue.Common.LOG_LEVEL;
				} // catch

				// handle bit mask to ignore most significant bits
				logLevelAsInteger &= 0x07;

				// now store and set the log level
				logLevel = Logger.LogLevel.valueOf(logLevelAsInteger);

				// A logger configured by a properties file keeps its level. Otherwise the logger
				// is initialized only for levels above OFF.
				if (logger.isConfiguredByPropertiesFile()) {
					logger.debug("Ignoring " + inputParameterName + " since logger has already been configured by properties file.");
				} // if
				else if (logLevel.compareTo(Logger.LogLevel.OFF) > 0) {
					logger.init(dbEcuName, logLevel);
				} // if
			} // if
			else if (inputParameterName.equals("IPA_FingeType")) {

				try {
					fingerprintType = inputParameter.getValue().getValueAsString();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getValueAsString());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"IPA_FingeType\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch
			} // else if
			else if (inputParameterName.equals("IPA_RepaiShopCodeOrTesteSeriaNumbe")) {
				try {
					// This structure holds the Param_* members, which the recursive call below
					// reads under the same rules.
					nestedParameters = inputParameter.getParameters();
				} catch (MCDException mcde) {
					logger.fatal("Error getting nested parameters of job input parameter \"IPA_RepaiShopCodeOrTesteSeriaNumbe\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = readInputParameters(nestedParameters);
				if (currentJobStatus != JobStatus.NO_ERROR) {
					return currentJobStatus;
				} // if
			} else if (inputParameterName.equals("IPA_ProgrDate")) {
				try {
					nestedParameters = inputParameter.getParameters();
				} catch (MCDException mcde) {
					logger.fatal("Error getting nested parameters of job input parameter \"IPA_ProgrDate\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = readInputParameters(nestedParameters);
				if (currentJobStatus != JobStatus.NO_ERROR) {
					return currentJobStatus;
				} // if
			} // else if
			else if (inputParameterName.equals("Param_VWDevicNumbe")) {
				// The Param_* and IPA_* names fill the same fields. A field is written only while
				// it still holds its default, so the first value read wins and later duplicates
				// are ignored. A value equal to the default can still be replaced by a later one.
				// The default 2097151 is 0x1FFFFF, which sets all 21 bits packed for the device
				// number.
				if (vwDeviceNumber == 2097151) { // only use if still at default
					try {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("Param_ImporNumbe")) {
				if (importerNumber == 1023) { // only use if still at default
					try {
						// The short cast keeps 16 bits, but only 10 bits are packed into the
						// record. The default 1023 (0x3FF) sets all of them.
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("Param_WorksNumbe")) {
				if (workshopNumber == 99999) { // only use if still at default
					try {
						// The default 99999 is 0x1869F. That fits the 17 bits packed for the
						// workshop number, whose maximum is 131071.
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("Param_RepaiShopCodeOrTesteSeriaNumbe")) {
				// do nothing
			}
			else if (inputParameterName.equals("Param_Year")) {
				if (year == 0) { // only use if still at default
					try {
						// The byte cast keeps only the low 8 bits: 2015 would become -33, so only
						// 0 to 127 arrive unchanged. A value of 0 counts as unset, so a later
						// parameter may still overwrite it.
						year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Year\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("Param_Month")) {
				if (month == 0) { // only use if still at default
					try {
						month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Month\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("Param_Day")) {
				if (day == 0) { // only use if still at default
					try {
						day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Day\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_VWDevicNumbe")) {
				if (vwDeviceNumber == 2097151) { // only use if still at default
					try {
						vwDeviceNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_VWDevicNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_ImporNumbe")) {
				if (importerNumber == 1023) { // only use if still at default
					try {
						importerNumber = (short) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_ImporNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_WorksNumbe")) {
				if (workshopNumber == 99999) { // only use if still at default
					try {
						workshopNumber = (int) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_WorksNumbe\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_Year")) {
				if (year == 0) { // only use if still at default
					try {
						year = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Year\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_Month")) {
				if (month == 0) { // only use if still at default
					try {
						month = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Month\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else if (inputParameterName.equals("IPA_Day")) {
				if (day == 0) { // only use if still at default
					try {
						day = (byte) inputParameter.getValue().getUint32();
						logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: " + inputParameter.getValue().getUint32());
					} catch (MCDException mcde) {
						logger.fatal("Error getting value of job input parameter \"Param_Day\".");
						logger.logThrowable(mcde);
						return JobStatus.EXCEPTION_CAUGHT;
					} // catch
				} // if
			} // else if
			else {
				throw new IllegalArgumentException("Unknown job input parameter: " + inputParameterName);
			}
		}

		logger.trace("Leaving readInputParameters(...).");

		return currentJobStatus;
	}



	/**
	 * helper method to fill the output parameters in the response object with the job completion status and the job messages.
	 * 
	 * @param pResponse
	 * @return JobStatus = the current job status
	 */
	protected JobStatus addOutputParameters(MCDResponse pResponse) {

		MCDResponseParameter respParam_jobCompletionStatus = null;
		MCDResponseParameter respParam_jobMessages = null;

		MCDValue value_jobCompletionStatus = null;

		logger.debug("Retrieving response parameters.");

		try {
			// Both output parameters must exist. If either is missing, the method returns
			// EXCEPTION_CAUGHT before anything is written.
			respParam_jobCompletionStatus = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
		} catch (MCDException mcde) {
			logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			respParam_jobMessages = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
		} catch (MCDException mcde) {
			logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		logger.debug("Retrieving values.");

		try {
			value_jobCompletionStatus = jobApi.createValue(14);
		} catch (MCDException mcde) {
			logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		logger.debug("Setting values.");

		logger.debug("Setting job completion status: " + jobCompletionStatus);
		try {
			value_jobCompletionStatus.setValueAsString(jobCompletionStatus);
		} catch (MCDException mcde) {
			logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// add job messages
		if (jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION) {
			// Interface and response statuses replace jobMessage with a fixed explanatory text.
			// Every other status reports jobMessage as a static message.
			addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
		} // if
		else if (jobStatus == JobStatus.NEGATIVE_RESPONSE) {
			addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
		} // else if
		else if (jobStatus == JobStatus.WRONG_UBATT_DETECTED) {
			addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
		} // else if
		else if (jobStatus == JobStatus.COMMUNICATION_DISTURBED) {
			addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
		} // else if
		else {
			addJobMessage(respParam_jobMessages, "static", jobMessage);
		} // else

		// add job runtime
		addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + getCurrentJobRuntimeAsString());

		logger.debug("Setting output parameters.");

		try {
			// The completion status is set last. The job messages were already added to the field
			// by addJobMessage, whose returned statuses are not checked.
			respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
		} catch (MCDException mcde) {
			logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_JobComplStatu\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		return JobStatus.NO_ERROR;
	}



	/**
	 * helper method for {@link MCD3_WriteFinge#addOutputParameters(MCDResponse)} in order to add job messages.
	 * 
	 * @param pJobMessages
	 * @param pMessageType
	 * @param pMessage
	 * @return JobStatus = the job status
	 * @see JobStatus
	 */
	protected JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage) {

		// Each call appends one element to the OPA_JobMessa field and sets its Param_MessaType to
		// pMessageType. It then adds a multiplexer branch named after pMessageType and sets the
		// Param_Messa inside that branch to pMessage. The element must be added first, because
		// Param_Messa is looked up in the last element of the field.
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
		} catch (MCDException mcde) {
			logger.fatal("Error getting collection of job messages.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			// add new job message
			respParam_jobMessage = fieldElements.addElement();
		} catch (MCDException mcde) {
			logger.fatal("Error adding job message to collection of job messages.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// look up the parameter by its SHORT-NAME within the field (also matches #RtGen_ prefixed names)
		try {
			// The type is looked up inside the new element. Its name may carry the "#RtGen_"
			// prefix and a suffix after the last underscore.
			respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
		} catch (MCDException mcde) {
			logger.fatal("Error getting of nested output parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			value_messageType = jobApi.createValue(14);
		} catch (MCDException mcde) {
			logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			value_messageType.setValueAsString(pMessageType);
		} catch (MCDException mcde) {
			logger.fatal("Error setting value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			respParam_messageType.setValue(value_messageType);
		} catch (MCDException mcde) {
			logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// look up the parameter by its SHORT-NAME within the field (also matches #RtGen_ prefixed names)
		try {
			// Searching the whole field finds Param_Messa in its last element, which is the one
			// just added.
			respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
		} catch (MCDException mcde) {
			logger.fatal("Error getting nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			// the multiplexer itsself is of MCDDataType "eFIELD"
			respParams_messageMux = respParam_message.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			logger.debug("Adding MUX branch.");
			// The branch name is derived from pMessageType, so the message type chooses which
			// multiplexer case carries the text.
			muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
		} catch (MCDException mcde) {
			logger.fatal("Error adding branch to multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			respParams_messageMuxBranchElements = muxBranch.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			// From here on respParam_message is the Param_Messa inside the branch, not the
			// multiplexer.
			respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
		} catch (MCDException mcde) {
			logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			value_message = jobApi.createValue(14);
		} catch (MCDException mcde) {
			logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			// The data type is fetched only for the debug log; the value is always set as a
			// string.
			messageDataType = respParam_message.getType();
		} catch (MCDException mcde) {
			logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));

		try {
			value_message.setValueAsString(pMessage);
		} catch (MCDException mcde) {
			logger.fatal("Error setting value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			respParam_message.setValue(value_message);
		} catch (MCDException mcde) {
			logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		return JobStatus.NO_ERROR;
	}



	/**
	 * Creates the protocol parameter set and saves the initial value of the repetition COMPARAM.
	 * 
	 * @return JobStatus = the status of this job
	 */
	protected JobStatus prepareProtocolParameterSet() {

		MCDRequest protocolParameterSetRequest = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		try {
			protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
		} catch (MCDException mcde) {
			logger.debug("Error creating ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			// Values are fetched from the interface before the first read, so the saved repetition
			// value is the one currently in force.
			protocolParameterSet.fetchValuesFromInterface();
		} catch (MCDException mcde) {
			logger.debug("Error fetching COMPARAM values from interface!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			protocolParameterSetRequest = protocolParameterSet.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request of ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			protocolParameters = protocolParameterSetRequest.getRequestParameters();
		} catch (MCDException mcde) {
			logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// determine available COMPARAMs
		try {
			// Only presence matters. getItemByName throws MCDException when CP_ModifyTiming is
			// absent, and that selects the proprietary COMPARAM names. Every later COMPARAM access
			// depends on this flag.
			protocolParameters.getItemByName("CP_ModifyTiming");
			isPduApiUsed = true; // CP_ModifyTiming exists, so ISO 22900-2 COMPARAMs are used
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
		} // try
		catch (MCDException mcde) {
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
		} // catch

		logger.debug("Saving initial COMPARAM values.");
		if (isPduApiUsed) {
			// This saved value is written back after the job logic. A failed read yields -1, as
			// getProtocolParameterUint32 returns.
			savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
		} // if
		else {
			savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
		} // else

		logger.trace("Leaving prepareProtocolParameterSet(...).");

		return JobStatus.NO_ERROR;
	}



	/**
	 * Creates a new primitive with the given shortname.
	 * 
	 * @param pLogicalLink
	 *          the current logical link
	 * @param pServiceShortName
	 *          the the Shortname of the service
	 * @return the service or null if it could not be created
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) {

		MCDService service = null;

		try {
			// Returns null instead of throwing when creation fails, and callers use null to choose
			// a fallback.
			service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
		} catch (MCDException mcde) {
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);
		} // catch

		return service;
	}



	/**
	 * This method implements the ISO14229_WriteDataByIdentifier Service
	 * 
	 * @param pLogicalLink
	 *          The current logical link
	 * @param pDataIdentifier
	 *          The data identifier
	 * @return The requested Service or null on error
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier) {

		MCDService writeDataByIdentifier = null;

		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;
		MCDRequestParameter param_dataRecord = null;
		MCDRequestParameters params_dataRecord = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		// Every failure after this point removes the created primitive from the link before
		// returning null. A failed removal is only logged, and null is still returned.
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
		if (writeDataByIdentifier == null) {
			return writeDataByIdentifier;
		} // if

		// get the request
		try {
			request = writeDataByIdentifier.getRequest();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// get the request parameters
		try {
			requestParameters = request.getRequestParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// get the recordDataIdentifier parameter
		try {
			param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// get the recordDataIdentifier parameter value instance
		try {
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		} catch (MCDException mcde) {
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// set the recordDataIdentifier parameter value
		try {
			// pDataIdentifier is a textual table key such as "Fingerprint" or "Programming Date".
			// The same key selects the data record structure below.
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		} catch (MCDException mcde) {
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// set the value instance
		try {
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		} catch (MCDException mcde) {
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// get the dataRecord parameter
		try {
			param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_DataRecor", pDataIdentifier);
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// get the dataRecord parameters
		try {
			params_dataRecord = param_dataRecord.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		// set the parameters
		try {
			// Fills every member of the record from the job fields. An unknown member throws
			// IllegalArgumentException, which these MCDException handlers do not catch.
			setDataRecordParameters(params_dataRecord);
		} catch (MCDException mcde) {
			logger.fatal("Error setting parameters of \"Param_DataRecor\".");
			logger.logThrowable(mcde);
			try {
				pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
			} catch (MCDException mcde1) {
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			} // catch
			return null;
		} // catch

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier; // return fitting element
	}



	/**
	 * This method implements the ISO14229_WriteDataByIdentifier generic service.
	 * 
	 * @param pLogicalLink
	 *          The current logical link
	 * @param pDataIdentifier
	 *          The record data identifier
	 * @param pDataRecord
	 *          The data record
	 * @return The requested service
	 * @throws MCDException
	 */
	protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord) throws MCDException {

		MCDService writeDataByIdentifier = null;

		logger.trace("Entering writeDataByIdentifier(...).");

		// The generic service is searched under two names. If neither exists, null is returned and
		// executeDiagComPrimitiveSync reports ERROR.
		writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
		if (writeDataByIdentifier == null) {
			writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent"); // fallback service name
		} // if

		if (writeDataByIdentifier == null) {
			return writeDataByIdentifier;
		} // if

		logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());
		// The identifier is set as a number, so 0xF15A is written as 61786. Unlike the database
		// variant, failures here are thrown to the caller as MCDException.
		setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);
		setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

		logger.trace("Leaving writeDataByIdentifier(...).");

		return writeDataByIdentifier; // return fitting element
	}



	/**
	 * This method helps to modify dataRecords like repair shop code and so on.
	 * 
	 * @param pDataRecordParameters
	 *          the parameters of the data record
	 */
	protected void setDataRecordParameters(MCDRequestParameters pDataRecordParameters) throws MCDException {

		MCDRequestParameter param = null;

		logger.trace("Entering setDataRecordParameters(...).");

		// Nested date and code structures are filled through their own parameter sets, and flat
		// members through this set. A name not listed here throws IllegalArgumentException.
		for (int i = 0; i < pDataRecordParameters.getCount(); i++) {
			param = pDataRecordParameters.getItemByIndex(i);
			if (param.getShortName().equals("Param_ProgrDate")) {
				setProgrammingDate(param.getParameters(), year, month, day);
			} else if (param.getShortName().equals("Param_Date")) {
				setProgrammingDate(param.getParameters(), year, month, day);
			} else if (param.getShortName().equals("Param_RepaiShopCodeOrTesteSeriaNumbe")) {
				// The repair shop code is filled only when it is a field (eFIELD); any other type
				// is left unset.
				if (param.getType() == 0x0011) { // eFIELD
					setRepairShopCodeOrTesterSerialNumber(param.getParameters(), vwDeviceNumber, importerNumber, workshopNumber);
				}
			} else if (param.getShortName().equals("Param_Year")) {
				setYear(pDataRecordParameters, year);
			} else if (param.getShortName().equals("Param_Month")) {
				setMonth(pDataRecordParameters, month);
			} else if (param.getShortName().equals("Param_Day")) {
				setDay(pDataRecordParameters, day);
			} else if (param.getShortName().equals("Param_VWDevicNumbe")) {
				setVwDeviceNumber(pDataRecordParameters, vwDeviceNumber);
			} else if (param.getShortName().equals("Param_ImporNumbe")) {
				setImporterNumber(pDataRecordParameters, importerNumber);
			} else if (param.getShortName().equals("Param_WorksNumbe")) {
				setWorkshopNumber(pDataRecordParameters, workshopNumber);
			} else {
				throw new IllegalArgumentException("Unexpected dataRecord with short name: " + param.getShortName());
			}
		}
		logger.trace("Leaving setDataRecordParameters(...).");
	}



	/**
	 * This method sets the programming date.
	 * 
	 * @param pProgrammingDateParameters
	 *          The programming date parameters
	 * @param pYear
	 *          The year
	 * @param pMonth
	 *          The month
	 * @param pDay
	 *          The day
	 */
	protected void setProgrammingDate(MCDRequestParameters pProgrammingDateParameters, long pYear, long pMonth, long pDay) throws MCDException {

		logger.trace("Entering setProgrammingDate(...).");

		setYear(pProgrammingDateParameters, pYear);
		setMonth(pProgrammingDateParameters, pMonth);
		setDay(pProgrammingDateParameters, pDay);

		logger.trace("Leaving setProgrammingDate(...).");
	}



	/**
	 * This method sets the year.
	 * 
	 * @param pProgrammingDateParameters
	 *          The programming date parameters
	 * @param pYear
	 *          The year
	 */
	protected void setYear(MCDRequestParameters pProgrammingDateParameters, long pYear) throws MCDException {

		logger.trace("Entering setYear(...).");

		setRequestParameterUint32(pProgrammingDateParameters, "Param_Year", pYear);

		logger.trace("Leaving setYear(...).");
	}



	/**
	 * This method sets the month.
	 * 
	 * @param pProgrammingDateParameters
	 *          The programming date parameters
	 * @param pMonth
	 *          The month
	 */
	protected void setMonth(MCDRequestParameters pProgrammingDateParameters, long pMonth) throws MCDException {

		logger.trace("Entering setMonth(...).");

		setRequestParameterUint32(pProgrammingDateParameters, "Param_Month", pMonth);

		logger.trace("Leaving setMonth(...).");
	}



	/**
	 * This method sets the day.
	 * 
	 * @param pProgrammingDateParameters
	 *          The programming date parameters
	 * @param pDay
	 *          The day to be set
	 */
	protected void setDay(MCDRequestParameters pProgrammingDateParameters, long pDay) throws MCDException {

		logger.trace("Entering setDay(...).");

		setRequestParameterUint32(pProgrammingDateParameters, "Param_Day", pDay);

		logger.trace("Leaving setDay(...).");
	}



	/**
	 * This method sets the repair shop code.
	 * 
	 * @param pRepairShopCodeOrTesterSerialNumberParameters
	 *          The repair shop code parameters
	 * @param pVwDeviceNumber
	 *          The VW device number
	 * @param pImporterNumber
	 *          The importer number
	 * @param pWorkshopNumber
	 *          The workshop number
	 */
	protected void setRepairShopCodeOrTesterSerialNumber(MCDRequestParameters pRepairShopCodeOrTesterSerialNumberParameters, long pVwDeviceNumber,
		long pImporterNumber, long pWorkshopNumber) throws MCDException {

		logger.trace("Entering setRepairShopCodeOrTesterSerialNumber(...).");

		setVwDeviceNumber(pRepairShopCodeOrTesterSerialNumberParameters, pVwDeviceNumber);
		setImporterNumber(pRepairShopCodeOrTesterSerialNumberParameters, pImporterNumber);
		setWorkshopNumber(pRepairShopCodeOrTesterSerialNumberParameters, pWorkshopNumber);

		logger.trace("Leaving setRepairShopCodeOrTesterSerialNumber(...).");
	}



	/**
	 * This method sets the VW device number of the repair shop code.
	 * 
	 * @param pRepairShopCodeOrTesterSerialNumberParameters
	 *          The repair shop code parameters
	 * @param pVwDeviceNumber
	 *          The VW device number
	 */
	protected void setVwDeviceNumber(MCDRequestParameters pRepairShopCodeOrTesterSerialNumberParameters, long pVwDeviceNumber) throws MCDException {

		logger.trace("Entering setVwDeviceNumber(...).");

		setRequestParameterUint32(pRepairShopCodeOrTesterSerialNumberParameters, "Param_VWDevicNumbe", pVwDeviceNumber);

		logger.trace("Leaving setVwDeviceNumber(...).");
	}



	/**
	 * This method sets the importer number of the repair shop code.
	 * 
	 * @param pRepairShopCodeOrTesterSerialNumberParameters
	 *          The repair shop code parameters
	 * @param pImporterNumber
	 *          The importer number
	 */
	protected void setImporterNumber(MCDRequestParameters pRepairShopCodeOrTesterSerialNumberParameters, long pImporterNumber) throws MCDException {

		logger.trace("Entering setImporterNumber(...).");

		setRequestParameterUint32(pRepairShopCodeOrTesterSerialNumberParameters, "Param_ImporNumbe", pImporterNumber);

		logger.trace("Leaving setImporterNumber(...).");
	}



	/**
	 * This method sets the workshop number of the repair shop code.
	 * 
	 * @param pRepairShopCodeOrTesterSerialNumberParameters
	 *          The repair shop code parameters
	 * @param pWorkshopNumber
	 *          The workshop number
	 */
	protected void setWorkshopNumber(MCDRequestParameters pRepairShopCodeOrTesterSerialNumberParameters, long pWorkshopNumber) throws MCDException {

		logger.trace("Entering setWorkshopNumber(...).");

		setRequestParameterUint32(pRepairShopCodeOrTesterSerialNumberParameters, "Param_WorksNumbe", pWorkshopNumber);

		logger.trace("Leaving setWorkshopNumber(...).");
	}



	/**
	 * This method sets a long value in a request parameter.
	 * 
	 * @param pRequestParameters
	 *          The request parameters
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
	 */
	protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue) throws MCDException {

		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterUint32(...).");

		// As with CP_ModifyTiming, a missing name raises MCDException here, and it goes up to the
		// caller.
		requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
		value = requestParameter.createValue();
		value.setUint32(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterUint32(...).");
	}



	/**
	 * This method sets a long value in a request parameter.
	 * 
	 * @param pDiagComPrimitive
	 *          The diagnostic communication primitive
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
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
	 * This method sets a String value in a request parameter.
	 * 
	 * @param pRequestParameters
	 *          The request parameters
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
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
	 * This method sets a String value in a request parameter.
	 * 
	 * @param pDiagComPrimitive
	 *          The diagnostic communication primitive
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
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
	 * This method sets a byte array value in a request parameter.
	 * 
	 * @param pRequestParameters
	 *          The request parameters
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
	 */
	protected void setRequestParameterBytefield(MCDRequestParameters pRequestParameters, String pRequestParameterName, byte[] pValue)
		throws MCDException {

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
	 * This method sets a byte array value in a request parameter.
	 * 
	 * @param pDiagComPrimitive
	 *          The diagnostic communication primitive
	 * @param pRequestParameterName
	 *          The request parameter name
	 * @param pValue
	 *          The value to be set for the request parameter
	 */
	protected void setRequestParameterBytefield(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte[] pValue)
		throws MCDException {

		MCDRequestParameter requestParameter = null;
		MCDValue value = null;

		logger.trace("Entering setRequestParameterBytefield(...).");

		requestParameter = getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		value = requestParameter.createValue();
		value.setBytefield(pValue);
		requestParameter.setValue(value);

		logger.trace("Leaving setRequestParameterBytefield(...).");
	}



	/** this method helps to simplify the access to the request parameter and the value instances at this */
	protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName) throws MCDException {

		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter = pRequestParameters.getItemByName(pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}



	/**
	 * This method helps to simplify the access to the request parameter and the value instances at it.
	 * 
	 * @throws MCDException
	 */
	protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName) throws MCDException {

		logger.trace("Entering getRequestParameter(...).");

		MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);

		logger.trace("Leaving getRequestParameter(...).");

		return requestParameter;
	}



	/**
	 * This method helps to generate a fingerprint data record.
	 * 
	 * @param pVwDeviceNumber
	 *          The VW device number
	 * @param pImporterNumber
	 *          The importer number
	 * @param pWorkshopNumber
	 *          The workshop number
	 * @param pYear
	 *          The year
	 * @param pMonth
	 *          The month
	 * @param pDay
	 *          The day
	 * @return The fingerprint data record (0xF15A) consisting of programming date (0xF199) and repair shop code (0xF198).
	 */
	protected static byte[] buildDataRecordFingerprint(long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth,
		byte pDay) {

		// This initial array is replaced below. The final record is 3 + 6 = 9 bytes: the date in
		// bytes 0 to 2, then the repair shop code in bytes 3 to 8.
		byte[] dataRecord = new byte[0x09]; // fingerprint
		byte[] programmingDate = null;
		byte[] repairShopCodeOrTesterSerialNumber = null;

		programmingDate = buildDataRecordProgrammingDate(pYear, pMonth, pDay);
		repairShopCodeOrTesterSerialNumber = buildDataRecordRepairShopCodeOrTesterSerialNumber(pVwDeviceNumber, pImporterNumber, pWorkshopNumber);

		dataRecord = new byte[programmingDate.length + repairShopCodeOrTesterSerialNumber.length];

		for (int i = 0; i < dataRecord.length; ++i) {
			if (i < programmingDate.length) {
				dataRecord[i] = programmingDate[i];
			} // if
			else {
				// Indexes from 3 on are shifted by the date length, so index 5 copies byte 2 of
				// the repair shop code.
				dataRecord[i] = repairShopCodeOrTesterSerialNumber[i - programmingDate.length];
			} // else

		} // for

		return dataRecord;
	}



	/**
	 * This method helps to generate a programming date data record.
	 * 
	 * @param pYear
	 *          The year
	 * @param pMonth
	 *          The month
	 * @param pDay
	 *          The day
	 * @return The programming date data record (0xF199)
	 */
	protected static byte[] buildDataRecordProgrammingDate(byte pYear, byte pMonth, byte pDay) {

		// Three bytes in the order year, month, day, each converted by Conversions.byte2BCD. No
		// range check is done here.
		byte[] dataRecord = new byte[0x03]; // programming date

		dataRecord[0] = Conversions.byte2BCD(pYear);
		dataRecord[1] = Conversions.byte2BCD(pMonth);
		dataRecord[2] = Conversions.byte2BCD(pDay);

		return dataRecord;
	}



	/**
	 * This method helps to generate a repair shop code data record.
	 * 
	 * @param pVwDeviceNumber
	 *          The VW device number
	 * @param pImporterNumber
	 *          The importer number
	 * @param pWorkshopNumber
	 *          The workshop number
	 * @return The repair shop code or tester serial number data record (0xF198)
	 */
	protected static byte[] buildDataRecordRepairShopCodeOrTesterSerialNumber(long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber) {

		// The 6 bytes hold 48 bits packed big-endian with no gaps: 21 bits device number, then 10
		// bits importer number, then 17 bits workshop number. Bits above these widths are dropped.
		// With the defaults 2097151, 1023 and 99999 the record is FF FF FF FF 86 9F. With the
		// values 1, 1 and 1 it is 00 00 08 02 00 01.
		byte[] dataRecord = new byte[0x06]; // repair shop code or tester serial number

		// VW device number (21 bit)
		dataRecord[0x00] = (byte) ((pVwDeviceNumber >>> 13) & 0xFF);
		dataRecord[0x01] = (byte) ((pVwDeviceNumber >>> 5) & 0xFF);
		// Byte 2 takes the lowest 5 bits of the device number in its top bits and the top 3 of the
		// 10 importer bits in its low bits. Byte 3 then carries the remaining 7 importer bits and
		// the top bit of the 17-bit workshop number.
		dataRecord[0x02] = (byte) ((pVwDeviceNumber << 3) & 0xF8 | (pImporterNumber >>> 7) & 0x07);
		// importer number (10 bit)
		dataRecord[0x03] = (byte) ((pImporterNumber << 1) & 0xFE | (pWorkshopNumber >>> 16) & 0x01);
		// workshop number (17 bit)
		dataRecord[0x04] = (byte) ((pWorkshopNumber >>> 8) & 0xFF);
		dataRecord[0x05] = (byte) ((pWorkshopNumber) & 0xFF);

		return dataRecord;
	}



	/**
	 * This method is used to execute a diagComPrimitive which results exactly in one result.
	 * <p>
	 * Following algorithm is used:
	 * <UL>
	 * <LI>get diagComPrimitive type, SHORT-NAME, and request PDU</LI>
	 * <LI>execute diagComPrimitive in the specified number of repetitions.
	 * <LI>get errors and handle them
	 * <LI>get state of diagComPrimitive in order to determine if we have a result to handle or have to cancel execution
	 * <LI>handle the result
	 * <LI>release the result
	 * <LI>remove the diagComPrimitive from the logical link if requested
	 * </UL>
	 * 
	 * @param pLogicalLink
	 *          The current logical link
	 * @param pDiagComPrimitive
	 *          The diagComPrimitive
	 * @param pMaxNumberOfRepetitions
	 *          The defined number of repetitions
	 * @param pRemoveDiagComPrimitive
	 *          Specifies if the diagComPrimitive shall be removed after the execution
	 *          <p>
	 *          <b>Note:</b> globally created diagComPrimitives (stop/start communication) are NOT removed!
	 * 
	 * @return jobStatus = the job status
	 * @see JobStatus
	 * @see MCDErrors
	 * @see MCDError
	 */
	protected JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions,
		boolean pRemoveDiagComPrimitive) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		MCDResult result = null;

		int diagComPrimitiveType = -1;
		String diagComPrimitiveName = null;
		MCDValue requestPdu = null;
		byte[] requestPduAsBytefield = null;
		String requestPduAsString = null;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		// A null primitive yields ERROR without any communication. This happens when a service
		// could not be created or configured. executeJobLogic relies on this status to move on to
		// its fallback step.
		if (pDiagComPrimitive == null) { // nothing to execute
			currentJobStatus = JobStatus.ERROR;
			return currentJobStatus;
		} // if

		// diagComPrimitive is VALID - let's do it
		// determine and show diagComPrimitive type...
		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		// ... and SHORT-NAME ...
		try {
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);
		// ... and the request PDU for the object types that have one
		switch (diagComPrimitiveType) {
			// The request PDU is read before execution. Its first byte is stored in
			// currentRequestServiceIdentifier, which handleNegativeResponse compares with the
			// service id echoed in a negative response.
			case 1190:
			case 1198: {
				try {
					// we need the raw values for this!
					requestPdu = pDiagComPrimitive.getRequest().getPDU();
					requestPduAsBytefield = requestPdu.getBytefield();
					if (requestPduAsBytefield.length > 0) {
						currentRequestServiceIdentifier = requestPduAsBytefield[0];
					} // if
					if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
						requestPduAsString = vendorSpecific.pduValue2String(requestPdu);
						// Long PDUs are cut to 256 characters, for the debug log only.
						if (requestPduAsString.length() > 256) {
							requestPduAsString =
								requestPduAsString.substring(0, 256) + " ... (truncated for logging)";
						} // if
						logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);
						if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
							// The byte count is printed in hex, right-aligned in a 3-character
							// column. It does this by cutting the 8-character prefix " -> [   " to
							// 8 minus the number of hex digits. Example: 9 bytes give " -> [  9] "
							// and 26 bytes give " -> [ 1A] ".
							logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   "
								.substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length())
								+ Integer.toHexString(requestPdu.getBytefield().length).toUpperCase()
								+ "] "
								+ vendorSpecific.pduValue2String(requestPdu));
						} // if
					} // if
				} // try
				catch (MCDException mcde) {
					logger.debug("Error getting request PDU of diagComPrimitive.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				break;
			} // case
		} // switch
		// Every call in this class passes 1, so the primitive is executed once. Another attempt
		// happens only while attempts remain and the status is not NO_ERROR.
		int repetitions = pMaxNumberOfRepetitions;
		do {
			// execute communication primitive in a loop for number of repetitions
			logger.debug("Executing diagComPrimitive.");
			try {
				--repetitions;
				result = pDiagComPrimitive.executeSync();
			} catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			} // catch

			// get errors and handle them ...
			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			} // catch
			logger.debug("Handling errors.");
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			} // if
			else {
				// handleErrors only logs. It returns NO_ERROR unless reading the errors fails, so
				// reported errors do not by themselves fail the attempt.
				currentJobStatus = handleErrors(errors);
			} // else
			if (currentJobStatus != JobStatus.NO_ERROR) {
			} // if

			// determine the state in order to decide how to proceed
			logger.debug("Determining state of diagComPrimitive.");
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				break;
			} // catch
			logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

			switch (diagComPrimitiveState) {
				// Results are evaluated only if reading the errors did not fail. They are never
				// evaluated for the start (1201) and stop (1202) primitives. This keeps the
				// communication restart in handleResult from recursing back into result handling.
				case 25089: {
					// results are not evaluated for start (1201) and stop (1202) communication
					if (currentJobStatus == JobStatus.NO_ERROR && (diagComPrimitiveType != 1201)
							&& (diagComPrimitiveType != 1202)) {
						// NEVER call getResults() if getErrors() signaled any error / exception!
						currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
						logger.debug("job status after handleResult(): " + currentJobStatus);
						if (currentJobStatus == JobStatus.WRONG_UBATT_DETECTED) {
							logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
							// A wrong battery voltage ends all remaining attempts, whatever count
							// was requested.
							repetitions = 0;
						} // if
					} // if
					break;
				} // case
				// In this state the pending execution is cancelled and the attempt counts as
				// ERROR. If the cancel itself fails, the status is EXCEPTION_CAUGHT instead.
				case 25090: {
					try {
						// cancel the pending execution
						pDiagComPrimitive.cancel();
					} catch (MCDException mcde) {
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);
						currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
						break;
					} // catch

					currentJobStatus = JobStatus.ERROR;
					break;
				} // case
				default: {
					// Any other state is only logged and leaves the status unchanged.
					logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
					break;
				} // default
			} // switch
		} while ((repetitions > 0) && (currentJobStatus != JobStatus.NO_ERROR));

		logger.debug("Releasing result.");
		try {
			// The result is released once, after the attempt loop.
			job.releaseResult(result);
		} catch (MCDException mcde) {
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
		} // catch

		if (pRemoveDiagComPrimitive) {
			try {
				// A failed removal overrides the status with EXCEPTION_CAUGHT, even after a
				// successful write.
				pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
				logger.debug("Error removing diagComPrimitive form logical link.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
		} // if

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");

		return currentJobStatus;
	}



	/**
	 * This method is called when a result exists. Here we can handle fatal and warning errors of a communication primitive.
	 * 
	 * @see JobStatus
	 */
	protected JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;

		boolean resultHasError = false;

		logger.trace("Entering handleResult(...).");

		try {
			request = pDiagComPrimitive.getRequest();
		} catch (MCDException mcde) {
			logger.debug("Error getting request from diagComPrimitive.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			requestParameters = request.getRequestParameters();
		} catch (MCDException mcde) {
			logger.debug("Error getting request parameters from request.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		if (resultHasError) {
			MCDError error = null;
			logger.debug("Result has error.");

			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			// These four code and vendor-code pairs are treated as the P2 timeout of a request
			// whose positive response was suppressed. Three apply with the PDU-API and one without
			// it. Only primitives of type 1198 qualify.
			if (// P2 timeout errors are ignored if the positive response has been suppressed
				(pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
					&& (error.getCode() == 0x0000D090) && (error.getVendorCode() == 0x00000103)
					|| (pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
					&& (error.getCode() == 0x0000D04F) && (error.getVendorCode() == 0x000013D2)
					|| (pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
					&& (error.getCode() == 0x0000D043) && (error.getVendorCode() == 0x00005000)
					|| (pDiagComPrimitiveType == 1198) && !isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters)
					&& (error.getCode() == 0x0000D04F) && (error.getVendorCode() == 0x00000013)) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			} // if
			else if ((error.getCode() == 0x0000D04F) && (error.getVendorCode() == 0x00000014)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_DISTURBED;
			} // else if
			else if ((error.getCode() == 0x0000D04F) && ((error.getVendorCode() == 0x00000011)
				|| (error.getVendorCode() == 0x00000019) || (error.getVendorCode() == 0x0000001A)
				|| (error.getVendorCode() == 0x0000002A) || (error.getVendorCode() == 0x0000002F))) {
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.WRONG_UBATT_DETECTED;
			} // else if
			else if ((error.getCode() == 0x0000D04F) && (error.getVendorCode() == 0x0000001B)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			} // else if
			else if (((error.getCode() == 0x0000D04F) && (error.getVendorCode() == 0x00000010))
				|| ((error.getCode() == 0x0000D043) && (error.getVendorCode() == 0x00000010))) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.ERROR;
			} // else if
			else if ((error.getCode() == 0x0000E514)
				|| (error.getCode() == 0x0000D04F) && (isPduApiUsed && (error.getVendorCode() == 0x00000106) || !isPduApiUsed && (error.getVendorCode() == 0x0000000D))) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			} // else if
			else {
				// Any other result error is only logged and leaves the status at NO_ERROR.
				logger.logMcdError(error);
			}

			// restart communication if no PDU-API is used
			if (!isPduApiUsed) {
				// Without a PDU-API the link is stopped and restarted after every result error,
				// including the ignored timeouts above. The two control primitives are executed
				// with removal disabled because they are created once in prepareJob and reused.
				logger.debug("Restarting communication after timeout.");
				executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
				executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
			} // if
		} // if
		else {
			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;
			try {
				serviceShortName = pResult.getServiceShortName();
			} // try
			catch (MCDException mcde) {
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
			logger.debug("Result for service: " + serviceShortName);
			// try to get the result type - if this is MCDResultType eREQUEST
			// we have to stop evaluation.
			try {
				resultType = pResult.getType();
			} // try
			catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));
			// A result of type eREQUEST has no responses to evaluate and keeps NO_ERROR.
			if (resultType == 1793) { // eREQUEST
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
				// nothing more to do!
			} // if
			else {
				try {
					responses = pResult.getResponses();
				} // try
				catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch
				// ..handle the responses
				currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			} // else
		} // else

		logger.trace("Leaving handleResult(...).");

		return currentJobStatus;
	}



	/**
	 * Handling of responses
	 */
	protected JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters,
		MCDResponses pResponses) {

		JobStatus currentJobStatus = null;
		long responseCount = 0;
		MCDResponse response = null;

		JobStatus currentStatus = JobStatus.NO_ERROR;

		logger.trace("Entering handleResponses(...).");

		try {
			responseCount = pResponses.getCount();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		logger.debug("Number of responses: " + responseCount);
		// The status starts pessimistic. Unless the positive response was suppressed, it stays
		// NO_RESPONSE_FROM_TARGET_LOCATION until a response from the addressed location replaces
		// it. With suppression and zero responses, the write counts as successful.
		if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
			currentJobStatus = JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		} // if
		else {
			if (responseCount == 0) {
				currentJobStatus = JobStatus.NO_ERROR;
			} // if
		} // else

		for (int i = 0; i < responseCount; ++i) {
			// handle all the responses one by one and get errors within each response
			try {
				response = pResponses.getItemByIndex(i);
			} // try
			catch (MCDException mcde) {
				logger.debug("Error getting response with index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			// handle each response data ...
			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);

			// ... returned by device which we are currently communicating with!
			if (responseLocationAccessKey.equals(dbLocationAccessKey)
				|| (dbLocationTypeOfLogicalLink == 0x048A)
				&& responseLocationAccessKey.startsWith(dbLocationAccessKeyFunctionalGroup)
				|| (dbLocationTypeOfLogicalLink == 0x0486)
				&& responseLocationAccessKey.startsWith(dbLocationAccessKeyBaseVariant)) {
				// handleResponse stores the location key of each response in
				// responseLocationAccessKey, so it must run before this check. A response changes
				// the status only if it comes from the link's own location. For a FUNCTIONAL-GROUP
				// link, the location key must start with the group key instead. For an ECU-VARIANT
				// link, it must start with the base-variant key. When several responses match, the
				// last one decides.
				currentJobStatus = currentStatus;
			} // if
		} // for

		logger.trace("Leaving handleResponses(...).");

		return currentJobStatus;
	}



	/**
	 * This method helps to determine if MCDPositiveResponses are suppressed for a request. This data can be found in the
	 * MCDRequestParameters of the MCDRequest.
	 * 
	 * @param pDiagComPrimitiveType
	 *          the diag com primitive type
	 * @return true if the positive response is suppressed, false otherwise.
	 */
	protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {

		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;

		logger.trace("Entering isPositiveResponseSuppressed(...).");

		// Only primitives of type 1198 can carry the suppress bit. Every other type, and a missing
		// or unreadable parameter, counts as not suppressed.
		switch (pDiagComPrimitiveType) {
			case 1190:
			case 1192:
			case 1197:
			case 1200: {
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
			} // case
			case 1198: {
				try {
					param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
					logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
					try {
						suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
					} // inner try
					catch (MCDException mcde) {
						logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
						logger.logThrowable(mcde);
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
					} // inner catch
				} // outer try
				catch (MCDException mcde) {
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				} // outer catch

				break;
			} // case
			default: {
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				break;
			} // default
		} // switch

		if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
			logger.debug("Response has been suppressed.");
		} // if
		else {
			logger.debug("Response has not been suppressed.");
		} // else

		logger.trace("Leaving isPositiveResponseSuppressed(...).");

		// Boolean.valueOf ignores case, so "TRUE" and "true" both give true; any other text gives
		// false.
		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit).booleanValue();
	}



	/**
	 * This method handles a (positive/negative) response.
	 * 
	 * @see #handlePositiveResponse(int, String, MCDRequestParameters, MCDResponse)
	 * @see #handleNegativeResponse(MCDRequestParameters, MCDResponse)
	 */
	protected JobStatus handleResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		MCDAccessKey accessKeyOfLocation = null;
		int responseState = -1;

		logger.trace("Entering handleResponse(...).");

		try {
			accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error determining access key of response location.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		// A response without a location cannot be matched to the link and gives ERROR.
		if (accessKeyOfLocation == null) {
			logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
			return JobStatus.ERROR;
		} // if

		try {
			// handleResponses reads this field right after the call to decide whether the response
			// came from the addressed location.
			responseLocationAccessKey = accessKeyOfLocation.getString();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error getting string for access key of response location.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		logger.debug("DbLocation of response: " + responseLocationAccessKey);

		// ignore response PDU for all objects not specified
		switch (pDiagComPrimitiveType) {
			case 1190:
			case 1198: {
				try {
					logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger
							.busTrace(getCurrentJobRuntimeAsString()
								+ " <- [   "
								.substring(0, 8 - Integer.toHexString(pResponse.getResponseMessage().getBytefield().length).length())
								+ Integer
									.toHexString(pResponse.getResponseMessage().getBytefield().length).toUpperCase()
								+ "] "
								+ vendorSpecific.pduValue2String(pResponse.getResponseMessage()));
					} // if
				} // try
				catch (MCDException mcde) {
					logger.debug("Error getting response message by getValueAsString().");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				break;
			} // case
		} // switch
		try {
			responseState = pResponse.getState();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		switch (responseState) {
			case 26625: { // positive response
				currentJobStatus = handlePositiveResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, pResponse);

				break;
			} // case
			case 26626: { // negative response
				currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);

				break;
			} // case
			// States other than positive and negative response give ERROR.
			default: {
				logger.error("Invalid MCDResponseState: " + responseState);
				currentJobStatus = JobStatus.ERROR;

				break;
			} // default
		} // switch

		logger.trace("Leaving handleResponse(...).");

		return currentJobStatus;
	}



	/**
	 * This method handles a positive response
	 */
	protected JobStatus handlePositiveResponse(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters,
		MCDResponse pResponse) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveResponse(...).");

		logger.debug("Response is positive.");
		switch (pDiagComPrimitiveType) {
			case 1190:
			case 1198: {
				currentJobStatus = handlePositiveServiceResponse(pServiceShortName, pRequestParameters, pResponse);

				break;
			} // case
			default: {
				break;
			} // default
		} // switch

		logger.trace("Leaving handlePositiveResponse(...).");

		return currentJobStatus;
	}



	/**
	 * This method helps to handle an positive service response.
	 */
	protected JobStatus handlePositiveServiceResponse(String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		long numberOfResponseParameters = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;
		byte responseServiceIdentifier = 0;
		byte requestServiceIdentifier = 0;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		// first get the response service id and make sure it is really a positive
		// response
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
			responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
		} catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		if (responseMessage.length < 1) {
			logger.error("Error getting response service id from response with length of " + responseMessage.length + " bytes.");
			return JobStatus.EXCEPTION_CAUGHT;
		} // if
		responseServiceIdentifier = responseMessage[0];

		// A positive ISO 14229 response id has bit 0x40 set, and the request id is the response id
		// minus 0x40. Example: 0x6E gives 0x2E, WriteDataByIdentifier.
		if ((responseServiceIdentifier & 0x40 & 0xFF) == 0) {
			logger.error("The extracted response service id (0x" + Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase()
				+ ") is not a positive response service identifier!");
			return JobStatus.EXCEPTION_CAUGHT;
		} // if

		// Now we can construct the request service identifier from the
		// response service identifier:
		requestServiceIdentifier = (byte) (responseServiceIdentifier - 0x40);

		// If numberOfResponseParameters equals 0 we are looking at a result
		// for a response that is not covered in the database.
		// The already retrieved response message is logged in that case.
		try {
			numberOfResponseParameters = pResponse.getResponseParameters().getCount();
		} // try
		catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch
		// A response with no database parameters is logged and keeps NO_ERROR.
		if (numberOfResponseParameters == 0) {
			logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
		} // if
		else {
			// evaluate next hierarchy by checking the request service id
			switch (requestServiceIdentifier) {
				case 0x2E: { // WriteDataByIdentifier
					currentJobStatus = handlePositiveResponseWriteDataByIdentifier(pRequestParameters, pResponse);

					break;
				} // case
				// Any service other than WriteDataByIdentifier gives ERROR.
				default: {
					logger.debug("*** UNKNOWN service ***: " + pServiceShortName);
					currentJobStatus = JobStatus.ERROR;
					break;
				} // default
			} // switch
		} // else

		logger.trace("Leaving handlePositiveServiceResponse(...).");

		return currentJobStatus;
	}



	/**
	 * This method handles a positive response of the Service ISO14229_WriteDataByIdentifier
	 */
	protected JobStatus handlePositiveResponseWriteDataByIdentifier(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		int recordDataIdentifierDataType = -1;
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;
		short recordDataIdentifierRequestRawValue = -1;
		short recordDataIdentifierResponseRawValue = -1;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseWriteDataByIdentifier(...).");

		// get the record data identifier of the request
		try {
			recordDataIdentifierDataType = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getDataType();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting data type of record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// How the identifiers are compared depends on the data type of Param_RecorDataIdent. Types
		// 1 and 14 compare the text, type 11 compares the number, and any other type skips the
		// check.
		switch (recordDataIdentifierDataType) {
			case 1:
			case 14: {
				// get the record data identifier of the request
				try {
					recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} // try
				catch (MCDException mcde) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				// get record data identifier of the response
				try {
					recordDataIdentifierResponse = pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
				} // try
				catch (MCDException mcde) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				// now compare them!
				if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
					logger.error("recordDataIdentifier of response does NOT match request: " + recordDataIdentifierRequest + " / "
						+ recordDataIdentifierResponse);
					return JobStatus.REQUEST_PARAMETER_MISMATCH;
				} // if

				break;
			} // case
			case 11: {
				// get the record data identifier of the request
				try {
					// The cast keeps 16 bits, so 0xF15A becomes -3750. Both sides are cast the
					// same way, so equal identifiers still compare equal.
					recordDataIdentifierRequestRawValue = (short) pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} // try
				catch (MCDException mcde) {
					logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				// get the record data identifier of the response
				try {
					recordDataIdentifierResponseRawValue = (short) pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getUint32();
				} // try
				catch (MCDException mcde) {
					logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				// now compare them!
				if (recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue) {
					logger.error("recordDataIdentifier of response does NOT match request: 0x"
						+ Integer.toHexString(recordDataIdentifierRequestRawValue).toUpperCase() + " / 0x"
						+ Integer.toHexString(recordDataIdentifierResponseRawValue).toUpperCase());
					return JobStatus.REQUEST_PARAMETER_MISMATCH;
				} // if

				break;
			} // case
		} // switch

		// make sure there are no additional records in the response
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// A positive WriteDataByIdentifier response is the response id plus the 2-byte identifier,
		// 3 bytes in all (e.g. 6E F1 5A). Longer responses are only warned about.
		if (responseMessage.length > 3) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		} // if

		logger.trace("Leaving handlePositiveResponseWriteDataByIdentifier(...).");

		return currentJobStatus;
	}



	/**
	 * This method handles a positive response of the generic WriteDataByIdentifier service
	 */
	protected JobStatus handlePositiveResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		// Same checks as handlePositiveResponseWriteDataByIdentifier, with both identifiers
		// compared as 16-bit numbers.
		JobStatus currentJobStatus = JobStatus.NO_ERROR;

		short recordDataIdentifierRequest = 0;
		short recordDataIdentifierResponse = 0;
		byte[] responseMessage = null;
		String responseMessageString = null;

		logger.trace("Entering handlePositiveResponseWriteDataByIdentifierGeneric(...).");

		// get the record data identifier of the request
		try {
			recordDataIdentifierRequest = (short) pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// get record data identifier of the response
		try {
			recordDataIdentifierResponse = (short) pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").getValue().getUint32();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// now compare them!
		if (recordDataIdentifierResponse != recordDataIdentifierRequest) {
			logger.error("recordDataIdentifier of response does NOT match request: 0x"
				+ Integer.toHexString(recordDataIdentifierRequest).toUpperCase() + " / "
				+ Integer.toHexString(recordDataIdentifierResponse).toUpperCase());
			return JobStatus.REQUEST_PARAMETER_MISMATCH;
		} // if

		// make sure there are no additional records in the response
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		if (responseMessage.length > 3) {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		} // if

		logger.trace("Leaving handlePositiveResponseWriteDataByIdentifierGeneric(...).");

		return currentJobStatus;
	}



	/**
	 * This method handles a negative response.
	 */
	protected JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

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
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		if (responseMessage.length == 3) {
			// a valid negative response has exactly 3 bytes
			// - the negative response service id 7F
			// - the id of the service request
			// - the negative response code

			try {
				responseParameters = pResponse.getResponseParameters();
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting response parameters from response!");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			try {
				numberOfResponseParameters = responseParameters.getCount();
				logger.debug("Number of response parameters: " + numberOfResponseParameters);
			} // try
			catch (MCDException mcde) {
				logger.error("Error determining number of response parameters.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			// the SID of the service request is taken directly from the response message
			requestServiceIdentifierResponse = responseMessage[1];

			// The NRC text comes from the first database parameter named Param_NegatRespoCode. It
			// stays null when there is none, and the raw code is taken from byte 2 either way.
			try {
				// loop through all response parameters (using the index) ...
				for (long i = 0; i < numberOfResponseParameters; i++) {
					// ... and check the SHORT-NAME of each parameter.
					// ... if a match for "Param_NegatRespoCode" is found write the value of this parameter in
					// the string "negativeResponseCode"
					if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode")) {
						negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
						break;
					} // if
				} // for
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			nrc = responseMessage[2];

			logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase());
			logger.debug("- NRC       : 0x" + Integer.toHexString(nrc & 0xFF).toUpperCase() + " (" + negativeResponseCode
				+ ")");

			// A negative response for a service other than the one just sent does not count as an
			// answer, so it yields NO_RESPONSE_FROM_TARGET_LOCATION instead of NEGATIVE_RESPONSE.
			// Example: after a request starting with 2E, the response 7F 22 31 is set aside here.
			if (requestServiceIdentifierResponse != currentRequestServiceIdentifier) {
				logger
					.warn("Request service identifier of response does NOT match request: 0x"
						+ Integer.toHexString(currentRequestServiceIdentifier & 0xFF).toUpperCase() + " / 0x"
						+ Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()
						+ "... ignoring negative response.");
				return JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
			} // if
		} // if
		else {
			try {
				responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting response message as string.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch
			// A response of any other length still counts as NEGATIVE_RESPONSE; its length is only
			// logged.
			if (responseMessage.length < 3) {
				logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			} // if
			else if (responseMessage.length > 3) {
				logger.warn("Unexpected additional response parameters: " + responseMessageString);
			} // else if
		} // else

		currentJobStatus = JobStatus.NEGATIVE_RESPONSE;

		logger.trace("Leaving handleNegativeResponse(...).");

		return currentJobStatus;
	}



	/**
	 * This method is used by {@link #executeDiagComPrimitiveSync(MCDLogicalLink, MCDDiagComPrimitive, int, boolean)} to log MCDErrors.
	 * 
	 * @param pErrors
	 *          the errors to be handled
	 * @return JobStatus.NO_ERROR = after errors has been handled
	 *         <p>
	 *         JobStatus.EXCEPTION_CAUGHT = if MCDException has been caught
	 * @see JobStatus
	 * @see MCDErrors
	 * @see MCDError
	 */
	protected JobStatus handleErrors(MCDErrors pErrors) {

		long numberOfErrors = 0;
		MCDError error = null;

		logger.trace("Entering handleErrors(...).");

		try {
			numberOfErrors = pErrors.getCount();
		} // try
		catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// Errors are only logged. The result is NO_ERROR unless reading them fails.
		for (long i = 0; i < numberOfErrors; i++) {
			try {
				error = pErrors.getItemByIndex(i);
			} // try
			catch (MCDException mcde) {
				logger.error("Error getting error wirh index " + i + ".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			} // catch

			logger.logMcdError(error);
		} // for

		logger.trace("Leaving handleNegativeResponse(...).");

		return JobStatus.NO_ERROR;
	}



	/** helper method for fetching the values of protocol parameters explicitly */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {

		String value = null;

		logger.trace("Entering getProtocolParameterString(...).");

		try {
			value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getValueAsString();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		} // catch

		logger.trace("Leaving getProtocolParameterString(...).");

		return value;
	}



	/**
	 * Helper method for fetching the values of protocol parameters explicitly
	 * 
	 * @param pProtocolParameterSet
	 * @param pComParamName
	 * @return the value or -1 on error
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {

		long value = -1;

		logger.trace("Entering getProtocolParameterUint32(...).");

		try {
			// -1 marks a failed read, since a real UINT32 value is never negative.
			value = getProtocolParameterValue(pProtocolParameterSet, pComParamName).getUint32();
		} // try
		catch (MCDException mcde) {
			logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		} // catch

		logger.trace("Leaving getProtocolParameterUint32(...).");

		return value;
	}



	/** helper method for fetching the values of protocol parameters explicitly */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) {

		MCDValue comParamValue = null;

		logger.trace("Entering getProtocolParameterValue(...).");

		// Volatile COMPARAMs are fetched from the interface before every read. The repetition
		// COMPARAM is read from the local set. The method returns null when fetching or lookup
		// fails.
		if (isComParamVolatile(pComParamName)) {
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			} // try
			catch (MCDException mcde) {
				logger.debug("Error fetching protocol parameters from interface.");
				logger.logThrowable(mcde);
				return null;
			} // catch
		} // if
		try {
			comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue();
		} catch (MCDException mcde) {
			logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
		} // catch

		logger.trace("Leaving getProtocolParameterValue(...).");

		return comParamValue;
	}



	/**
	 * helper method for setting the value of a protocol parameter explicitly
	 * 
	 * @param pProtocolParameterSet
	 * @param pComParamName
	 * @param pValue
	 * @return the result of the execution
	 * @see MCDResult
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) {

		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		String currentValue = null;

		logger.trace("Entering setProtocolParameterValue(...).");

		// get the current value of the protocol parameter
		try {
			// This overload always fetches the current value first, whatever isComParamVolatile
			// says.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		} // try
		catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			logger.logThrowable(mcde);
			return null;
		} // catch
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		try {
			currentValue = comParamValue.getValueAsString();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");

		// change the value of the protocol parameter
		try {
			comParamValue.setValueAsString(pValue);
			comParam.setValue(comParamValue);
		} // try
		catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);
			return null;
		} // catch

		// update protocolParameterSet
		updateProtocolParameters(pProtocolParameterSet);

		// The new value is read back from the interface only when debug logging is on.
		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			// get the new value of the protocol parameter
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			} // try
			catch (MCDException mcde) {
				logger.error("Error fetching new protocol parameter values from interface.");
				logger.logThrowable(mcde);
			} // catch
			try {
				logger.debug("New value of \"" + pComParamName + "\" is "
					+ pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getValueAsString());
			} catch (MCDException mcde) {
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				logger.logThrowable(mcde);
			} // catch
		} // if

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}



	/**
	 * helper method for setting the value of a protocol parameter explicitly
	 * 
	 * @param pProtocolParameterSet
	 * @param pComParamName
	 * @param pValue
	 * @return the result of the execution
	 * @see MCDResult
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) {

		MCDRequestParameter comParam = null;
		MCDValue comParamValue = null;
		MCDResult result = null;
		long currentValue = -1;

		logger.trace("Entering setProtocolParameterValue(...).");

		// The repetition COMPARAM is not fetched, so the value held in the local set is the
		// starting point. All other COMPARAMs are refreshed from the interface first.
		if (isComParamVolatile(pComParamName)) {
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			} // try
			catch (MCDException mcde) {
				logger.error("Error fetching protocol parameter values from interface.");
				logger.logThrowable(mcde);
				return null;
			} // catch
		} // if
		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		try {
			currentValue = comParamValue.getUint32();
		} // try
		catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			logger.logThrowable(mcde);
			return null;
		} // catch
		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");

		try {
			// Setting the value alone does not execute the set; updateProtocolParameters below
			// does that.
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		} // try
		catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			logger.logThrowable(mcde);
			return null;
		} // catch

		// update protocolParameterSet
		updateProtocolParameters(pProtocolParameterSet);

		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			// get the new value of the protocol parameter
			try {
				pProtocolParameterSet.fetchValueFromInterface(pComParamName);
			} // try
			catch (MCDException mcde) {
				logger.error("Error fetching new protocol parameter values from interface.");
				logger.logThrowable(mcde);
			} // catch
			try {
				logger.debug("New value of \"" + pComParamName + "\" is "
					+ pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName).getValue().getUint32());
			} catch (MCDException mcde) {
				logger.error("Error getting new value of \"" + pComParamName + "\".");
				logger.logThrowable(mcde);
			} // catch
		} // if

		logger.trace("Leaving setProtocolParameterValue(...).");

		return result;
	}



	/**
	 * creates the start communication primitive
	 * 
	 * @param pLogicalLink
	 *          The current logical link
	 * @return startCommunicationTmp
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {

		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		startCommunicationTmp = (MCDStartCommunication) pLogicalLink.createDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");

		return startCommunicationTmp;
	}



	/**
	 * creates the stop communication primitive
	 * 
	 * @param pLogicalLink
	 *          The current logical link
	 * @return stopCommunicationTmp
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {

		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		stopCommunicationTmp = (MCDStopCommunication) pLogicalLink.createDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	}



	/**
	 * helper method for executing the protocol parameter set and logging the outcome
	 * 
	 * @param pProtocolParameterSet
	 *          The current protocol parameter set
	 */
	protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {

		MCDResult result = null;
		int diagComprimitiveState = 0;

		logger.trace("Entering updateProtocolParameters(...).");

		// execute pProtocolParameterSet
		try {
			// Executing the set applies its current values. Failures are only logged, so callers
			// cannot tell whether the change took effect.
			result = pProtocolParameterSet.executeSync();
		} catch (MCDException mcde) {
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
		} // catch

		logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

		// check the results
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
				int executionState = -1;
				try {
					executionState = result.getResultState().getExecutionState();
				} catch (MCDException mcde) {
					logger.error("Error getting execution state from result state.");
					logger.logThrowable(mcde);
					return;
				}
				logger.debug("Success updating protocol parameters.");
				logger.debug("ResultState of MCDProtocolParameterSet: " + McdEnumDecoder.decodeMcdExecutionState(executionState));
			} // else
		} // if
		else {
			MCDErrors errors = null;
			long numberOfErrors = 0;
			MCDError error = null;
			logger
			.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");

			// we must try to determine if we have any errors
			try {
				// Without a result, the errors are read from the set itself.
				errors = pProtocolParameterSet.getErrors();
			} catch (MCDException mcde) {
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

			for (long i = 0; i < numberOfErrors; i++) {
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
		} // else

		logger.trace("Leaving updateProtocolParameters(...).");
	}



	/**
	 * helper to check availability of required diagComms (to be called during prepareJob() )
	 * 
	 * @param pRequiredDiagComms
	 *          diagComms required to be available
	 * @return the job status at entry, JobStatus.ERROR if a DIAG-COMM is missing, or JobStatus.EXCEPTION_CAUGHT on errors
	 */
	protected JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {

		JobStatus currentJobStatus = jobStatus;

		MCDDbDataPrimitives dbDataPrimitives = null;
		int dbDataPrimitiveCount = 0;
		MCDDbDataPrimitive dbDataPrimitive = null;
		String dbDataPrimitiveShortName = null;

		boolean isDiagCommAvailable = false;

		try {
			dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			dbDataPrimitiveCount = (int) dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		} // catch

		// Every data primitive of the location is scanned for each required name. A missing name
		// is logged as fatal and makes the result ERROR.
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false; // init for every DIAG-COMM object
			for (int j = 0; j < dbDataPrimitiveCount; j++) {
				// try to find this diagComName in the list of DIAG-COMMs of this
				// database location
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				} // catch

				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage += "OK.";
					logger.debug(logMessage);
				} // if
			} // for

			if (!isDiagCommAvailable) {
				logMessage += "*** MISSING ***.";
				logger.fatal(logMessage);
				currentJobStatus = JobStatus.ERROR;
			} // if
		} // for

		return currentJobStatus;
	}



	/**
	 * The protocol part comes first, and each further part is appended in fixed order. Null and
	 * empty strings are skipped. Example: ("P", null, "BV", null) gives
	 * "[Protocol]P.[EcuBaseVariant]BV".
	 */
	protected static String buildAccessKey(String pProtocolShortName, String pFunctionalGroupShortName, String pBaseVariantShortName,
		String pEcuVariantShortName) {

		String result = new String();

		result = result + "[Protocol]" + pProtocolShortName;
		if ((pFunctionalGroupShortName != null) && (pFunctionalGroupShortName.length() > 0)) {
			result = result + ".[FunctionalGroup]" + pFunctionalGroupShortName;
		} // if
		if ((pBaseVariantShortName != null) && (pBaseVariantShortName.length() > 0)) {
			result = result + ".[EcuBaseVariant]" + pBaseVariantShortName;
		} // if
		if ((pEcuVariantShortName != null) && (pEcuVariantShortName.length() > 0)) {
			result = result + ".[EcuVariant]" + pEcuVariantShortName;
		} // if

		return result;
	}



	/**
	 * Every element is scanned and the last match wins. For an element of type eFIELD (17), the
	 * name is looked up in the last element of the field. So the result comes from the most
	 * recently added element, which is what addJobMessage relies on.
	 */
	private MCDResponseParameter getLastResponseParameterOfFieldByName(MCDResponseParameter pResponseParameter, String pShortName)
		throws MCDException {

		long numberFieldElements = 0;
		MCDResponseParameters fieldElements = null;

		MCDResponseParameter responseParameter = null;
		MCDResponseParameter currentResponseParameter = null;

		String responseParameterName = null;

		logger.trace("Entering getLastResponseParameterOfFieldByName()...");

		// the multiplexer itsself is of MCDDataType "eFIELD"
		try {
			fieldElements = pResponseParameter.getParameters();
		} // try
		catch (MCDException mcde) {
			logger.fatal("Error getting elements of field.");
			throw mcde;
		} // catch

		try {
			numberFieldElements = fieldElements.getCount();
		} // try
		catch (MCDException mcde) {
			logger.fatal("Error getting number of response parameters in field.");
			throw mcde;
		} // catch

		for (int i = 0; i < numberFieldElements; i++) {
			try {
				currentResponseParameter = fieldElements.getItemByIndex(i);

				// for a field element the parameter is looked up in the LAST element of the field
				if (currentResponseParameter.getType() == 17) { // eFIELD
					responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
				} // if
				else { // other names may carry a #RtGen_ prefix and a suffix
					try {
						responseParameterName = currentResponseParameter.getShortName();
						if (responseParameterName.startsWith("#RtGen_")) {
							responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
							// The prefix and the part after the last underscore are removed.
							// Example: "#RtGen_Param_MessaType_3" becomes "Param_MessaType_3" and
							// then "Param_MessaType". A prefixed name with no further underscore
							// makes substring throw StringIndexOutOfBoundsException.
							responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
						} // if
					} // try
					catch (MCDException mcde) {
						logger.fatal("Error getting SHORT-NAME of response parameter with index " + i + ".");
						throw mcde;
					} // catch
					if ((responseParameterName != null) && (responseParameterName.equals(pShortName))) {
						responseParameter = currentResponseParameter;
					} // if
				} // else
			} // try
			catch (MCDException mcde) {
				logger.fatal("Error getting response parameter with index " + i + " from field.");
				throw mcde;
			} // catch
		} // for

		logger.trace("Leaving getLastResponseParameterOfFieldByName()...");

		return responseParameter;
	}



	/**
	 * Only the repetition COMPARAM of the active interface is non-volatile, and its local value is
	 * used without fetching. Every other name is volatile, including the repetition name of the
	 * other interface.
	 */
	private final boolean isComParamVolatile(String pComParamName) {
		boolean result = true;

		logger.trace("Entering isComParamVolatile()...");

		// only the repetition COMPARAM is treated as not volatile
		if (isPduApiUsed) {
			if (pComParamName.equals("CP_RepeatReqCountApp")) {
				result = false;
			} // if
			else {
				result = true;
			}
		} // if
		else {
			if (pComParamName.equals("NumberOfErrorRepetitions")) {
				result = false;
			} // if
			else {
				result = true;
			}
		} // else

		logger.trace("Leaving isComParamVolatile()...");

		return result;
	}



	/**
	 * Member class JobStep
	 */
	public static final class JobStep implements Comparable {

		/**
		 * Typesafe enumeration of the job steps. Ordinals follow declaration order.
		 * executeJobLogic starts at values[0] and runs while the step compares below DONE. So DONE
		 * must stay the last declared constant, and WRITE_BOOTLOADER_FINGERPRINT the first entry
		 * of values.
		 */
		public static final JobStep WRITE_BOOTLOADER_FINGERPRINT = new JobStep("WRITE_BOOTLOADER_FINGERPRINT");
		public static final JobStep WRITE_BOOTLOADER_FINGERPRINT_GENERIC_SERVICE = new JobStep("WRITE_BOOTLOADER_FINGERPRINT_GENERIC_SERVICE");
		public static final JobStep WRITE_PROGRAMMING_DATE = new JobStep("WRITE_PROGRAMMING_DATE");
		public static final JobStep WRITE_PROGRAMMING_DATE_GENERIC_SERVICE = new JobStep("WRITE_PROGRAMMING_DATE_GENERIC_SERVICE");
		public static final JobStep WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER = new JobStep("WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER");
		public static final JobStep WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_GENERIC_SERVICE =
			new JobStep("WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_GENERIC_SERVICE");
		public static final JobStep DONE = new JobStep("DONE");

		/**
		 * Static fields initialize in textual order, so this line runs after the seven constants
		 * above are built. Each constant took its ordinal from the default value 0, counting up,
		 * so they hold 0 through 6 in declaration order. This initializer then sets the counter to
		 * 0 again.
		 */
		private static int nextOrdinal = 0;

		static final JobStep[] values = { WRITE_BOOTLOADER_FINGERPRINT, WRITE_BOOTLOADER_FINGERPRINT_GENERIC_SERVICE, WRITE_PROGRAMMING_DATE,
			WRITE_PROGRAMMING_DATE_GENERIC_SERVICE, WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER,
			WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_GENERIC_SERVICE, DONE };

		public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

		/**
		 * The ordinal is taken when each constant is constructed, so it reflects declaration
		 * order, not the order of the values array.
		 */
		private final int ordinal = nextOrdinal++;
		private final String name;

		private JobStep(final String pName) {
			this.name = pName;
		}

		/**
		 * Only ordinals count; the result is negative when this step was declared earlier. Passing
		 * anything but a JobStep throws ClassCastException.
		 */
		public final int compareTo(Object pObject) {
			return this.ordinal - ((JobStep) pObject).ordinal;
		}

		/**
		 * Identity equality is enough because the constructor is private and only the constants
		 * above exist. The job loop compares steps with ==.
		 */
		public final boolean equals(Object pObject) {
			return super.equals(pObject);
		}

		public final int hashCode() {
			return super.hashCode();
		}

		public final int intValue() {
			return this.ordinal;
		}

		/**
		 * Finds a step by the name given to its constructor. A name with no match throws
		 * IllegalArgumentException, and a null name throws NullPointerException.
		 */
		public static final JobStep valueOf(String pName) throws IllegalArgumentException {

			JobStep jobStep = null;

			for (Iterator i = VALUES.iterator(); i.hasNext();) {
				jobStep = (JobStep) i.next();
				if (pName.equals(jobStep.toString())) {
					return jobStep;
				} // if
			} // for

			throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
		}

		public final String toString() {
			return name;
		}
	}

}
