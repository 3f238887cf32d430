package com.evrirel.mcd.joblibrary3.jobs.impl;
import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDService;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary3.util.Conversions;
import com.evrirel.mcd.joblibrary3.util.DateTime;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsg.DataSetDownloadType;
import java.util.Calendar;
import java.util.Set;
import java.util.Vector;

/**
 * Single-ECU job that downloads data sets of generation 1 or 2 from an XMLMSG, or runs a reduced
 * sequence in stand-alone mode, followed by post-programming steps.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {
	/** flag used to disable functional addressing */
	protected boolean isFunctionalAddressingDisabled = false;
	/** name of XMLMSG file or "empty" if running in stand-alone mode */
	protected String xmlMsgFileName = null;
	/** login value used for security access */
	protected long login = 0;
	/** VW device number used for fingerprint/startCommunication */
	protected int vwDeviceNumber = 2097151;
	/** importer number used for fingerprint */
	protected short importerNumber = 1023;
	/** workshop number used for fingerprint/startCommunication */
	protected int workshopNumber = 99999;
	/** vehicle equipment code + PR number combination, used for post data set (zero padded to the length determined from the ECU) */
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	/** VW data set number or ECU data container number, used for post data set */
	protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	/** VW data set version number, used for post data set */
	protected String vwDataSetVersionNumber = null;
	/** hardware assembly group, used for post data set */
	protected String hardwareAssemblyGroup = null;
	/** hardware type code, used for post data set */
	protected String hardwareTypeCode = null;
	/** software assembly group, used for post data set */
	protected String softwareAssemblyGroup = null;
	/** software type code, used for post data set */
	protected String softwareTypeCode = null;
	/** software type variant, used for post data set */
	protected String softwareTypeVariant = null;
	/** saved comparam value - used to restore the number of error repetitions after temporarily setting it to 0 */
	protected long savedNumberOfErrorRepetitions = 0L;
	/** current (diagnostic) service to execute */
	protected MCDService currentService = null;
	/** (root) object containing all parameters for security access */
	protected MCDJob securityAccess = null;
	/** (root) object containing all parameters for write fingerprint */
	protected MCDJob writeFingerprint = null;
	/** (root) object containing all parameters for data set download */
	protected MCDJob dataSet = null;
	/** (root) object containing all parameters for post data set */
	protected MCDJob postDataSet = null;
	/** object representing a flash job */
	protected MCDFlashJob flashJob = null;
	/** (root) object containing all parameters for start communication */
	protected MCDJob jobStartCommunication = null;
	/** protocol parameter set */
	protected MCDProtocolParameterSet protocolParameterSet = null;
	/** set of available routines */
	protected Set availableRoutines = null;
	/** flag indicating whether job is being executed in stand-alone mode, i.e. without XMLMSG */
	protected boolean isStandAloneMode = false;
	/** length of 'Vehicle Equipment Code And PR Number Combination' as determined from the ECU */
	protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
	/** type of data set download */
	protected DataSetDownloadType dataSetDownloadType = null;
	/** data structure representing application data sets parsed from the XMLMSG file */
	protected Vector applicationDataSets = null;
	/** data structure representing bootloader data sets parsed from the XMLMSG file */
	protected Vector bootloaderDataSets = null;
	/** index of current application data set being downloaded */
	protected int currentApplicationDataSet = 0;
	/** index of current bootloader data set being downloaded */
	protected int currentBootloaderDataSet = 0;

	/** @see com.evrirel.mcd.joblibrary3.jobs.impl.AbstractSingleEcuJobImpl#executeJobLogic() javadoc for more details */
	protected JobStatus executeJobLogic() throws MCDException {
		// Separate statuses keep post-programming errors from replacing the programming result.
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		JobStep currentJobStep = JobStep.values[0];
		setJobProgress(1);
		//
		//fail fast approach - abort on first detected error
		//
		while ((currentJobStep.compareTo(JobStep.ECU_RESET) < 0) && (currentJobStatus == JobStatus.NO_ERROR)) {
			logger.debug(   "Current job step  : " + currentJobStep);
			logger.debug(   "Current job status: " + currentJobStatus);
			if (currentJobStep == JobStep.READ_XMLMSG) {
				// "empty" marks stand-alone mode. No data sets are parsed, the PR index length is
				// not read, and generation 1 is assumed.
				if (xmlMsgFileName.equals("empty")) { //stand-alone mode...
					logger.info("No XMLMSG provided... assuming stand-alone mode and type of data set download is " + DataSetDownloadType.GENERATION_1);
					isStandAloneMode = true;
					dataSetDownloadType = DataSetDownloadType.GENERATION_1;
					currentJobStep = JobStep.PREPARE_SUB_JOBS;
					continue;
				}
				currentJobStatus = readXmlMsg(xmlMsgFileName);
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					continue;
				}
				
				currentJobStep = JobStep.PREPARE_SUB_JOBS;
				continue;
			}
			
			else if (currentJobStep == JobStep.PREPARE_SUB_JOBS) {
				// The sub-jobs are built once here. The start communication job is reused in the
				// post-programming loop, even after an error.
				securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Login", login);
				// Calendar.MONTH is zero-based, so +1 gives 1..12. The year is reduced to two
				// digits (0..99).
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte) (DateTime.calendar.get(Calendar.YEAR) % 100), (byte) (DateTime.calendar.get(Calendar.MONTH) + 1), (byte) (DateTime.calendar.get(Calendar.DAY_OF_MONTH))); //note incremented month value is intentional!
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte) (DateTime.calendar.get(Calendar.YEAR) % 100), (byte) (DateTime.calendar.get(Calendar.MONTH) + 1), (byte) (DateTime.calendar.get(Calendar.DAY_OF_MONTH))); //note incremented month value is intentional!
				if (dataSetDownloadType == DataSetDownloadType.GENERATION_1) {
					if (isStandAloneMode) {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
						continue;
					}
					currentJobStep = JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
					continue;
				}
				else {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
					continue;
				}
			}
			
			else if (currentJobStep == JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION) {
				try {
					// If this fails, the length stays -1, so the padding below is not applied and
					// the error status ends the loop after this step.
					lengthOfVehicleEquipmentCodeAndPrNumberCombination = determineLengthOfPrIndex();
				}
				catch (Exception e) {
					currentJobStatus = JobStatus.LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE;
					logger.debug("Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
					logger.logThrowable(e);
				}

				//zeropadding the pr index
				if (vehicleEquipmentCodeAndPrNumberCombination.length > 0 && (vehicleEquipmentCodeAndPrNumberCombination.length < lengthOfVehicleEquipmentCodeAndPrNumberCombination)) {
					byte[] zeroPaddedVehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
					System.arraycopy(vehicleEquipmentCodeAndPrNumberCombination, 0, zeroPaddedVehicleEquipmentCodeAndPrNumberCombination, (lengthOfVehicleEquipmentCodeAndPrNumberCombination - vehicleEquipmentCodeAndPrNumberCombination.length), vehicleEquipmentCodeAndPrNumberCombination.length);
					vehicleEquipmentCodeAndPrNumberCombination = zeroPaddedVehicleEquipmentCodeAndPrNumberCombination;
					logger.debug("Zero padded value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
				}
				
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
				continue;
			}
			
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) {
				//execute this by functional addressing
				if (isPduApiUsed) {
					// The request is sent functionally with no repetitions, and both are restored
					// right after it. The parameter names differ between the PDU API and the other
					// stack.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");			
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				currentService = diagnosticSessionControl(logicalLink, Boolean.TRUE, "Extended Diagnostic Session", true);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				//switch back to physical addressing and restore the number of error repetitions
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");			
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				// A negative response to the functional session switch is tolerated. Any other
				// error still aborts.
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Got negative response.");
					currentJobStatus = JobStatus.NO_ERROR;
				}

				setJobProgress(2);
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
				continue;
			}

			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY) {
				// Sent physically. Unlike the functional steps, a negative response here aborts
				// the job.
				currentService = diagnosticSessionControl(logicalLink, Boolean.FALSE, "VW End Of Line (EoL)-Session", false);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(3);
				if (dataSetDownloadType == DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF;
					continue;
				}
				else {
					currentJobStep = JobStep.SECURITY_ACCESS;
					continue;
				}
			}

			else if (currentJobStep == JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF) {
				//execute this by functional addressing
				if (isPduApiUsed) {
					// Addressing stays functional and repetitions stay at 0 through the
					// communication control step. The restore in that step also covers this one,
					// so the two steps must stay adjacent.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");			
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					currentJobStatus = JobStatus.NO_ERROR;
				}

				setJobProgress(5);
				currentJobStep = JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
				continue;
			}

			else if (currentJobStep == JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX) {
				//execute this by functional addressing
				currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				//now we switch back to physical addressing and restore the number of error repetitions
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");			
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					currentJobStatus = JobStatus.NO_ERROR;
				}

				setJobProgress(6);
				currentJobStep = JobStep.SECURITY_ACCESS;
				continue;
			}

			else if (currentJobStep == JobStep.SECURITY_ACCESS) {
				// Security access and fingerprint are sent without repetition. The saved count is
				// restored right after each request.
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}
				setJobProgress(8);
				currentJobStep = JobStep.WRITE_FINGERPRINT;
				continue;
			}			

			else if (currentJobStep == JobStep.WRITE_FINGERPRINT) {
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}
				setJobProgress(9);
				if (dataSetDownloadType == DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
					continue;
				}
				else {
					currentJobStep = JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER;
					continue;
				}
			}

			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
				// No service could be built. The step is left unchanged and the ERROR status ends
				// the loop.
				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(50);
				currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
				continue;
			}
			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(60);
				currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
				continue;
			}
			else if (currentJobStep == JobStep.START_ROUTINE_ERASE_VW_MEMORY) {
				if (!availableRoutines.contains("Erase VW memory")) {
					logger.debug("Skipping RoutineControl/EraseVWMemory since the routine is not supported in ODX.");
					//special case which changes pattern in stand-alone mode...
					if (isStandAloneMode) {
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}
					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlStartRoutineDataSet(logicalLink, "Erase VW memory", "VW Calibration and Application Data #0"), 1, true);
				setJobProgress(10);
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Ignoring negative response since EraseVWMemory is optional.");
					currentJobStatus = JobStatus.NO_ERROR;
					//special case which changes pattern in stand-alone mode...
					if (isStandAloneMode) {
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}
					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}
				currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY;
				continue;
			}
			else if (currentJobStep == JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlRequestRoutineResultsDataSet(logicalLink, "Erase VW memory"), 1, true);
				setJobProgress(10);
				//special case which changes pattern in stand-alone mode...
				if (isStandAloneMode) {
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					continue;
				}
				currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
				continue;
			}

			else if (currentJobStep == JobStep.WRITE_APPLICATION_DATA_SETS) {
				// An empty list goes straight to the bootloader data sets for both generations.
				if (applicationDataSets.size() == 0) {
					logger.debug("No application data sets to download.");
					currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
				}
				else {
					logger.debug("Current application data set: " + currentApplicationDataSet);
					if (dataSetDownloadType == DataSetDownloadType.GENERATION_2) {
						ParameterDataApplicationGen2 currentApplicationDataSetGen2 = (ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet);
						int currentDataSetIdentifier = currentApplicationDataSetGen2.getDataSetIdentifier();
						byte[] currentData = currentApplicationDataSetGen2.getData();
						currentService = writeDataByIdentifier(logicalLink, currentDataSetIdentifier, currentData);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					}
					else {
						ParameterDataApplicationGen1 currentApplicationDataSetGen1 = (ParameterDataApplicationGen1) applicationDataSets.get(currentApplicationDataSet);
						byte[] currentData = currentApplicationDataSetGen1.getData();
						long currentLength = currentData.length;
						// The start address is passed as a 4-byte array.
						byte[] currentStartAddress = Conversions.long2ByteArray(currentApplicationDataSetGen1.getStartAddress(), 4);
						dataSet = dataSet(logicalLink, currentData, currentLength, currentStartAddress);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, dataSet, 1, true);
					}
					// One data set is sent per loop pass, and the index advances only on success.
					// After the last set, generation 2 continues with bootloader data sets and
					// generation 1 with the post data set.
					if (currentJobStatus == JobStatus.NO_ERROR) {
						if (currentApplicationDataSet < applicationDataSets.size() - 1) {
							currentApplicationDataSet++;
						}
						else if (dataSetDownloadType == DataSetDownloadType.GENERATION_2) {
							currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
						}
						else {
							currentJobStep = JobStep.POST_DATA_SET;
						}
					}
				}
				setJobProgress(60);
				continue;
			}

			else if (currentJobStep == JobStep.WRITE_BOOTLOADER_DATA_SETS) {
				// An empty list leads to the ECU reset. After the last bootloader set, the job
				// goes to RESTORE_PROTOCOL_PARAMETERS instead, which skips the reset and start
				// communication.
				if (bootloaderDataSets.size() == 0) {
					logger.debug("No bootloader data sets to download.");
					currentJobStep = JobStep.ECU_RESET;
				}
				else {
					logger.debug("Current bootloader data set: " + currentBootloaderDataSet);
					ParameterDataBootloader bootloaderDataSet = (ParameterDataBootloader) bootloaderDataSets.get(currentBootloaderDataSet);
					MCDDbFlashSession currentDbFlashSession = bootloaderDataSet.getDbFlashSession();
					//determine log level for the flash job
					int logLevel = determineFlashJobLogLevel();
					flashJob = flashJob(logicalLink, currentDbFlashSession, logLevel, "FALSE", vwDeviceNumber, importerNumber, workshopNumber);
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, flashJob, 1, true);
					if (currentJobStatus == JobStatus.NO_ERROR) {
						if (currentBootloaderDataSet < bootloaderDataSets.size() - 1) {
							currentBootloaderDataSet++;
						}
						else {
							currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						}
					}
				}
				setJobProgress(60);
				continue;
			}

			else if (currentJobStep == JobStep.POST_DATA_SET) {
				postDataSet = postDataSet(logicalLink, vehicleEquipmentCodeAndPrNumberCombination, vwDataSetNumberOrEcuDataContainerNumber, vwDataSetVersionNumber, hardwareAssemblyGroup, hardwareTypeCode, softwareAssemblyGroup, softwareTypeCode, softwareTypeVariant);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, postDataSet, 1, true);
				// Generation 1 goes straight to start communication, without an ECU reset. That
				// step must be ordered after ECU_RESET so the first loop ends here.
				currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
				setJobProgress(60);
				continue;
			}			

			else if (currentJobStep != JobStep.DONE) { //sanity check
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				jobStatus = JobStatus.ERROR;
			}
		}
		
		// The returned status comes only from the programming steps. The post-programming status
		// below only decides whether that loop continues and is never returned.
		jobStatus = currentJobStatus;
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		// When the first loop stopped on an error before reaching ECU_RESET,
		// RESTORE_PROTOCOL_PARAMETERS or DONE, the job jumps to the post-programming steps so that
		// the ECU is still brought back. Generation 2 starts with the ECU reset, generation 1 with
		// start communication. A DONE step set after a failed XMLMSG read is kept, so nothing runs
		// afterwards.
		if ((currentJobStep != JobStep.ECU_RESET) && (currentJobStep != JobStep.RESTORE_PROTOCOL_PARAMETERS) && (currentJobStep != JobStep.DONE)) {
			if (dataSetDownloadType == DataSetDownloadType.GENERATION_2) {
				currentJobStep = JobStep.ECU_RESET;
			}
			else {
				currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
			}
		}
		
		//post-programming steps, also executed after an error in the steps above
		while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatusPostProgramming == JobStatus.NO_ERROR)) {
			logger.debug(   "Current job step  : " + currentJobStep);
			logger.debug(   "Current job status: " + currentJobStatus);

			if (currentJobStep == JobStep.ECU_RESET) {
				// For the PDU API with functional addressing enabled, the request addressing is
				// set back to physical before the reset. This matters in case an earlier abort
				// left it functional.
				if (!isFunctionalAddressingDisabled) {
					if (isPduApiUsed) {
						setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					}
				}
				currentService = ecuReset(logicalLink, Boolean.FALSE, "Key Off On Reset");
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 3, true);
				// Only a positive reset is followed by the reset wait. A negative response is
				// tolerated, and other errors end the post-programming loop.
				if (currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
					currentJobStep = JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION;
				}
				else {
					//a negative response to the reset is ignored
					if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) {
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
				}
				setJobProgress(91);
				continue;
			}
			
			else if (currentJobStep == JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION) {
				logger.debug("Sleeping for 2000 milliseconds...");
				try {
					// An interruption is only logged, and the job still proceeds to start
					// communication.
					Thread.sleep(2000L);
				}
				catch (InterruptedException ie) {
					logger.error("Sleeping thread was interrupted unexpectedly!");
				}
				setJobProgress(91);
				currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
				continue;
			}

			else if (currentJobStep == JobStep.POSTPROGRAMMING_START_COMMUNICATION) {
				currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, jobStartCommunication, 1, true);
				// Negative response, disturbed communication and generic errors are tolerated so
				// that parameter restore still runs.
				if ((currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) || (currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED) || (currentJobStatusPostProgramming == JobStatus.ERROR)) {
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
				}
				setJobProgress(98);
				currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
				continue;
			}

			else if (currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {
				if (isPduApiUsed) {
				}
				currentJobStep = JobStep.DONE;
			}
		}

		logger.debug("Final job status: " + currentJobStatus);
		setJobProgress(99);
		if (currentJobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.NO_ERROR;
		}
		return currentJobStatus;
	}
	
}
