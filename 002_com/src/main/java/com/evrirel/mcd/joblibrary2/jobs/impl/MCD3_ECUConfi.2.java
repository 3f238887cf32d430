package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDService;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.JobContext;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.SignatureFileNameFilter;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FDSImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsProjectsParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Single-ECU configuration job built as two state machines. The first runs the pre-sequence and
 * writes the data from the XMLMSG, or runs stand-alone when the file name is "empty". The second
 * writes the post data set, resets the ECU and restarts communication.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {
	
	/**
	 * the address mode to be used
	 */
	protected boolean isFunctionalAddressingDisabled = false;
	
	/**
	 * defines whether the normal communication shall be re-enabled at the end of the sequence
	 */
	protected boolean isNormalCommunicationReEnabled = true;
	
	/**
	 * the name of the XMLMSG file to be used
	 */
	protected String xmlMsgFileName = null;
	
	
	/**
	 * identifier for a login
	 */
	protected long login = 0L;
	
	/**
	 * the VW device number printed on the PC
	 */
	protected int vwDeviceNumber = 2097151;
	
	/**
	 * the importer number
	 */
	protected short importerNumber = 1023;
	
	/**
	 * the number of the workshop
	 */
	protected int workshopNumber = 99999;
	
	
	/**
	 * the Vehicle Equipment Code and PR Number Combination stored in the VCI
	 */
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	
	
	/**
	 * "VW Data Set Number Or ECU Data Container Number" or the empty string if it is undetermined
	 */
	protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	
	/**
	 * "VW Data Set Version Number"
	 */
	protected String vwDataSetVersionNumber = null;
	
	/**
	 * "Hardware Assembly Group"
	 */
	protected String hardwareAssemblyGroup = null;
	
	/**
	 * "Hardware Type Code"
	 */
	protected String hardwareTypeCode = null;
	
	/**
	 * "Software Assembly Group"
	 */
	protected String softwareAssemblyGroup = null;
	
	/**
	 * "Software Type Code"
	 */
	protected String softwareTypeCode = null;
	
	/**
	 * "Software Type Variant"
	 */
	protected String softwareTypeVariant = null;
	
	
	/**
	 * defines whether the mute and unmute sequence of ECUs supporting data download with mute active shall be skipped
	 */
	protected boolean isMuteUnmuteSequenceSuppressed = false;
	
	
	/**
	 * defines whether Protection of Vehicle Diagnosis 2 is supported by the current ECU
	 */
	protected boolean isProtectionOfVehicleDiagnosisSupported = false;
	

	/**
	 * flag which suppresses the generation of an ECUReset request at the end of the roll out;
	 * default is <code>false</code>, i.e. not suppressed
	 */
	protected boolean isEcuResetSuppressed = false;


	/**
	 * lapsed time for waiting for the ECU to be back online, i.e. after sending ECUReset
	 */
	protected long delayTimeAfterEcuReset = 0L;

	/**
	 * lapsed time for waiting before ending the secured writing of the PVD routine
	 */
	protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0L;

	/**
	 * flag which enables fault tolerantly writing of "VW Data Set Number or ECU Data Container Number"
	 */
	protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
	
	/**
	 * flag which enables generating of an ECUReset after the calibrations have been downloaded successfully;
	 * default is <code>false</code>, i.e. a regular ECUReset will be performed
	 */
	protected boolean isEcuResetAfterCalibration = false;

	/**
	 * flag which decides whether to write calibrations
	 */
	protected boolean writeCalibrations = true;

	/**
	 * the type of termination of the secured writing of calibration data
	 */
	protected String typeOfTerminationOfSecuredWriting = null;
	
	
	/**
	 * short name of last DiagComPrimitive
	 */
	protected String shortNameOfLastDiagComPrimitive = null;

	/**
	 * set diagnostic sessions available in the current ECU
	 */
	protected Set<String> availableDiagnosticSessions = null;
	
	/**
	 * saved number of error repetitions (e.g. after requesting extended diagnostic session functionally)
	 */
	protected long savedNumberOfErrorRepetitions = 0;
	
	
	/**
	 * current service to be executed, i.e. DiagComPrimitive
	 */
	protected MCDService currentService = null;
	
	/**
	 * security access job
	 */
	protected MCDJob securityAccess = null;
	
	/**
	 * write fingerprint job
	 */
	protected MCDJob writeFingerprint = null;

	/**
	 * data transfer job
	 */
	protected MCDJob dataSet = null;
	
	/**
	 * post data transfer job
	 */
	protected MCDJob postDataSet = null;
	
	/**
	 * flash job
	 */
	protected MCDFlashJob flashJob = null;
	
	/**
	 * start communication job which will be used at the end of the sequence
	 */
	protected MCDJob jobStartCommunication = null;
	
	
	/**
	 * protocol parameters
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;	
	
	/**
	 * the set of available routines as set of the corresponding SHORT-NAMEs found in the current ODX
	 */
	protected Set<String> availableRoutines = null;
	
	/**
	 * flag which outlines whether the job has been started in stand-alone mode, i.e. without an XMLMSG file
	 */
	protected boolean isStandAloneMode = false;
	
	/**
	 * the length of the Vehicle Equipment Code and PR Number Combination in byte
	 * this will be determined within the respective job step
	 */
	protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
	
	
	/**
	 * the target ECU as read from the XMLMSG file
	 */
	protected TargetEcu targetEcu = null;
	
	/**
	 * the type of data set download, e.g. generation I or II
	 */
	protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
	
	/**
	 * calibration data sets as a set of read from XMLMSG file
	 */
	protected Set<CalibrationData> calibrationDatas = null;
	
	/**
	 * application data sets which will be downloaded vector of read from XMLMSG file
	 */
	protected Vector<ParameterDataApplication> applicationDataSets = null;
	
	/**
	 * bootloader data sets which will be downloaded as vector of read from XMLMSG file
	 */
	protected Vector<ParameterDataBootloader> bootloaderDataSets = null;

	
	/**
	 * FDS project Id read from ECU
	 */
	protected long fdsProjectIdEcu = 0;
	
	/**
	 * FDS key type read from ECU
	 */
	protected String fdsKeyTypeEcu = null;
	
	/**
	 * signature file used for data protection
	 */
	protected FDS fds = null;


	/**
	 * maximum transport layer block size, i.e. maximum number of bytes to be sent with each block transfer
	 */
	protected long maximumBlockSizeTransportLayer = 4095L;
	
	/**
	 * maximum number of repetitions for "RequestDownload/TransferData/RequestTransferExit" units of work
	 */
	protected int maximumNumberOfTransferDataRepetitions = 2;
	
	/**
	 * index of current application data set currently being processed
	 */
	protected int currentApplicationDataSet = 0;
	
	/**
	 * index of current bootloader data set currently being processed
	 */
	protected int currentBootloaderDataSet = 0;
	
	/**
	 * number of retries for PVD routines
	 */
	protected int numberOfRetriesForCurrentPvdRoutine = 0;
	

	/** {@inheritDoc} */
	@Override
	protected JobStatus executeJobLogic() throws MCDException {
		
		// current status of job
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		
		// current status of post programming related job steps
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		// start job step
		JobStep currentJobStep = JobStep.values()[0];
		
		// flag which indicates whether the erase VW memory job shall be repeated or not
		boolean isRoutineControlEraseVwMemoryRepeated = false;
		
        // flag which indicates whether the whole pre sequence is repeated or not
        boolean isPreSequenceRepeated = false;

		// set progress and flag
		setJobProgress(1);
		// This flag starts as true and is only cleared after a Generation 1 pre-sequence error.
		jobContext.setDataSetsWrittenSuccessfully(true);
		
		// loop through the states of the state machine until ECU programming has
		// been finished successfully or has been aborted
		while (currentJobStep.compareTo(JobStep.POST_DATA_SET) < 0 && currentJobStatus==JobStatus.NO_ERROR) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);
			
			// start of ECU configuration - reading the XMLMSG file
			if (currentJobStep==JobStep.READ_XMLMSG) {
				// The literal "empty" selects stand-alone mode. The file name must be set before
				// this step, since equals is called on it.
				if (xmlMsgFileName.equals("empty")) {
					logger.info("No XMLMSG provided... assuming stand-alone mode and type of data set download is " + XmlMsg.DataSetDownloadType.GENERATION_1);
					
					isStandAloneMode = true;
					dataSetDownloadType = XmlMsg.DataSetDownloadType.GENERATION_1;
					currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
				} else {
					currentJobStatus = readXmlMsg(xmlMsgFileName);
					
					if (currentJobStatus != JobStatus.NO_ERROR) {
						currentJobStep = JobStep.DONE;
					} else {
						currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
					}
				}
			} else if (currentJobStep == JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS) {
				availableDiagnosticSessions = getAvailableTextTableValuesOfRequestParameter("DiagnServi_DiagnSessiContr", "Param_DiagnSessiType");

				currentJobStep = JobStep.PREPARE_SUB_JOBS;
			}
			else if (currentJobStep == JobStep.PREPARE_SUB_JOBS) {
				if (!isProtectionOfVehicleDiagnosisSupported) {
					// The security access job is only built when PVD is not supported.
					// SECURITY_ACCESS checks the same flag, so the unbuilt job is never executed.
					securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Login", login);
				}
				// The date is passed as three bytes: year modulo 100, month plus 1 because
				// Calendar.MONTH counts from 0, and day of month. For example, a year ending in 24
				// and Calendar.MONTH 2 give 24 and 3.
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte)(DateTime.calendar.get(Calendar.YEAR) % 100), (byte)(DateTime.calendar.get(Calendar.MONTH) + 1), (byte)DateTime.calendar.get(Calendar.DAY_OF_MONTH));
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte)(DateTime.calendar.get(Calendar.YEAR) % 100), (byte)(DateTime.calendar.get(Calendar.MONTH) + 1), (byte)DateTime.calendar.get(Calendar.DAY_OF_MONTH));
				
				// check whether we have Generation 1 or Generation 2 of data set download
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					// Stand-alone mode always uses Generation 1 and never calls readXmlMsg. The
					// Generation 2 branch below therefore only runs with data read from an XMLMSG.
					if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to do a functional switch to session before skipping the protocol parameters
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
					} else {
						// On a repeated pre-sequence the PR index length is already known and the
						// functional session switch is not needed again.
						if (isPreSequenceRepeated) {
							currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
						} else {
							currentJobStep = JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
						}
					}
				} else {
					if (targetEcu.isFlashDataSecurityRequired()) {
						currentJobStep = JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				}
			} else if (currentJobStep == JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES) {
				if (targetEcu.isUsingExternalSignatures() && targetEcu.isUsingInternalSignatures()) {
					logger.error("Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					
					setJobInfo("ERROR: Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					currentJobStatus = JobStatus.INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES;
					currentJobStep = JobStep.DONE;
				} else {
					if (!targetEcu.hasBootloaderDataSets()) {
						logger.info("Skipping evaluation of FDS project data since there are no bootloader data sets to write.");
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					} else {
						currentJobStep = JobStep.READ_FDS_PROJECT_ID;
					}
				}
			} else if (currentJobStep == JobStep.READ_FDS_PROJECT_ID) {
				currentService = readDataByIdentifierEcuIdentification(logicalLink, "FDS_project_data");
				if (currentService == null) {
					if (targetEcu.isUsingExternalSignatures()) {
						logger.error("The ECU identification \"FDS_project_data\" is NOT supported by this ECU while external FW-SIGNATURES are used!");
						currentJobStatus = JobStatus.ERROR;
						currentJobStep = JobStep.DONE;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				} else {
					// The status of the read is not checked here. A failure still sets the next
					// step, but the loop ends on the status. The context receives the FDS fields
					// as they stand after the read.
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					jobContext.setFdsProjectId(fdsProjectIdEcu);
					jobContext.setFdsKeyType(fdsKeyTypeEcu);
					
					setJobProgress(3);
					
					if (targetEcu.isUsingExternalSignatures()) {
						currentJobStep = JobStep.READ_EXTERNAL_SIGNATURES;
					} else {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					}
				}
			} else if (currentJobStep == JobStep.READ_EXTERNAL_SIGNATURES) {
				
				fds = new FDSImpl();
				
				// iterate through the list of available bootloader data sets and derive the names of the
				// signature files from their file and session names
				Iterator<ParameterDataBootloader> iterator = bootloaderDataSets.iterator();
				ParameterDataBootloader currentParameterDataBootloader = null;
				String signatureDirectoryPath = null;
				File signatureDirectory = null;
				String[] sigExtensions = {".sig"};
				String service42SignatureFileName = "FDS_service42" + sigExtensions[0];
				String fileNamePrefix = null;
				File[] signatureFiles = null;
				File currentSignatureFile = null;
				String currentSignatureFileName = null;
				String currentSignatureFilePath = null;
				String currentSessionName = null;
				String expectedSignatureFileName = null;
				String expectedSignatureFilePath = null;
				
				FdsProjectsParser fdsProjectsParser = null;
				
				boolean usingService42SignatureFile = false;

				// A service42 signature file in the directory of the first bootloader data set
				// takes precedence. When it is found and parsed, the session-specific files are
				// not looked for.
				if (bootloaderDataSets.size() > 0) {
					currentParameterDataBootloader = bootloaderDataSets.get(0);
					// The directory is everything up to and including the last separator:
					// "dir/set.bin" gives "dir/". Without a separator, lastIndexOf returns -1 and
					// the prefix is empty, so the file is looked up relative to the working
					// directory.
					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
					// check for service42 signature file
					expectedSignatureFilePath = signatureDirectoryPath + service42SignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);
					if (!currentSignatureFile.exists()) {
						logger.info("service42 signature file \"" + expectedSignatureFilePath + "\" is NOT present.");
					} else {
						currentSignatureFilePath = expectedSignatureFilePath;
						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							// This break is not inside the per-session loop, so it leaves the
							// state-machine loop itself, with the step still
							// READ_EXTERNAL_SIGNATURES. This step is only reached for Generation
							// 2, so the post-programming part then continues with ECU_RESET.
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						logger.info("Found service42 signature file \"" + currentSignatureFilePath + "\".");
						usingService42SignatureFile = true;
						
						// create XML parser object
						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);
						// parse signature file
						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}
				}
				
				if (!usingService42SignatureFile) {	// check for session specific signature file
					while (iterator.hasNext() && currentJobStatus == JobStatus.NO_ERROR) {
						// retrieve name of current bootloader data set
						currentParameterDataBootloader = iterator.next();
						
						signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
						
						// determine the signature file name
						currentSessionName = currentParameterDataBootloader.getSessionName();
						if (currentSessionName.startsWith("SESD_")) {
							expectedSignatureFileName = currentSessionName.replaceFirst("SESD_", "DB_");
						} else if (currentSessionName.startsWith("SES_")) {
							expectedSignatureFileName = currentSessionName.replaceFirst("SES_", "DB_");
						}
						fileNamePrefix = expectedSignatureFileName + "_";
						// Example: session "SESD_Abc" with project id 1234 gives prefix "DB_Abc_"
						// and expected file "DB_Abc_1234.sig". A "SES_" prefix maps to the same
						// name.
						expectedSignatureFileName = fileNamePrefix + fdsProjectIdEcu + sigExtensions[0];
						logger.debug("SHORT-NAME of flash session: " + currentSessionName);
						logger.debug("Expected signature file name: " + expectedSignatureFileName);
						// check whether expected signature file exists
						expectedSignatureFilePath = signatureDirectoryPath + expectedSignatureFileName;
						currentSignatureFile = new File(expectedSignatureFilePath);
						// When the exact name is missing, the directory is listed for files with
						// the same prefix and extension, and a case-insensitive name match clears
						// the error again. The break below ends the per-session loop in either
						// case.
						if (!currentSignatureFile.exists()) {
							logger.error("ERROR: The expected signature file \"" + expectedSignatureFilePath + "\" does NOT exist!");
							currentJobStatus = JobStatus.ERROR;
							
							logger.debug("Listing available signature files in \"" + signatureDirectoryPath + "\" with prefix \"" + fileNamePrefix + "\"...");
							signatureDirectory = new File(signatureDirectoryPath);
							signatureFiles = signatureDirectory.listFiles(new SignatureFileNameFilter(fileNamePrefix, sigExtensions));
							
							logger.debug("Found " + signatureFiles.length + " signature file(s).");
							
							for (int i=0 ; i<signatureFiles.length ; i++) {
								currentSignatureFile = signatureFiles[i];
								currentSignatureFileName = currentSignatureFile.getName();
								logger.debug("Name of available signature file [" + i + "]: " + currentSignatureFileName);
								if (currentSignatureFileName.equalsIgnoreCase(expectedSignatureFileName)) {
									logger.debug("File name is matching case-insensitively... using " + currentSignatureFileName + ".");
									currentSignatureFilePath = signatureDirectoryPath + currentSignatureFileName;
									currentJobStatus = JobStatus.NO_ERROR;
								}
							}
							
							break;
						} else {
							currentSignatureFilePath = expectedSignatureFilePath;
						}
						
						// From here on, break only leaves the per-session loop. The status check
						// after the loop then sends an error to DONE.
						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
						
						// create XML parser object
						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);
						// parse signature file
						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}	
				}
				
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
				} else {
					// store FDS in job context
					jobContext.setFDS(fds);
					
					logger.debug("identityHashCode of FDS: " + jobContext.getFDS());
					
					setJobProgress(3);

					currentJobStep = JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES;
				}
			} else if (currentJobStep == JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES) {
				Map<Long, FdsProject> fdsProjects = null;
				FdsProject fdsProject = null;
				Iterator<ParameterDataBootloader> parameterDataBootloaderIterator = null;
				ParameterDataBootloader currentParameterDataBootloader = null;
				String sessionName = null;
				
				fdsProjects = fds.getFdsProjects();
				
				// check whether signatures are there for the provided FDS project ID
				if (!fdsProjects.containsKey(fdsProjectIdEcu)) {
					logger.error("There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					setJobInfo("ERROR: There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");

					currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
					currentJobStep = JobStep.DONE;
					// continue returns to the loop condition, which fails on the error status.
					continue;
				} else {
					fdsProject = fdsProjects.get(fdsProjectIdEcu);
					
					// check whether signatures are there for the provided FDS key type
					parameterDataBootloaderIterator = bootloaderDataSets.iterator();
					while (parameterDataBootloaderIterator.hasNext()) {
						currentParameterDataBootloader = parameterDataBootloaderIterator.next();
						
						sessionName = currentParameterDataBootloader.getSessionName();
						// The FDS projects are looked up by the "SESD_" form of the session name,
						// so "SES_" names are converted; other names are used as they are.
						if (sessionName.startsWith("SES_")) {
							sessionName = sessionName.replaceFirst("SES_", "SESD_");
						}
						
						if (!fdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionName, fdsKeyTypeEcu)) {
							logger.error("There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
							setJobInfo("ERROR: There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");

							currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
							// DONE set here is overwritten below. The loop still stops because the
							// status is MISSING_EXTERNAL_SIGNATURE, and every session is checked
							// and logged first.
							currentJobStep = JobStep.DONE;
						}
					}
					
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				}
			} else if (currentJobStep == JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION) {
				// If the length cannot be determined, it stays -1. The two adjustments below then
				// do nothing, and the loop ends on the error status after this step.
				try {
					// determine the length of the PR_Index parameter which is responsible for handling the "Vehicle Equipment Code And PR Number Combination"
					lengthOfVehicleEquipmentCodeAndPrNumberCombination = determineLengthOfPrIndex();
				} catch (Exception e) {
					// prepare information for user
					currentJobStatus = JobStatus.LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE;
					
					// log error
					logger.debug("Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
					logger.logThrowable(e);
				}
				
				// sanity check: if stored VCI value is empty use from referenz
				if (vehicleEquipmentCodeAndPrNumberCombination.length==0 && lengthOfVehicleEquipmentCodeAndPrNumberCombination >= 0) {
					vehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
					System.arraycopy(DefaultValue.PostDataSet.REFERENZ, DefaultValue.PostDataSet.REFERENZ.length - lengthOfVehicleEquipmentCodeAndPrNumberCombination, vehicleEquipmentCodeAndPrNumberCombination, 0, vehicleEquipmentCodeAndPrNumberCombination.length);
					logger.debug("Replacement value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
				} else {
					// sanity check: if stored VCI value is too short add padding zeros
					if (vehicleEquipmentCodeAndPrNumberCombination.length>0 && vehicleEquipmentCodeAndPrNumberCombination.length<lengthOfVehicleEquipmentCodeAndPrNumberCombination) {
						byte[] zeroPaddedVehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
						System.arraycopy(vehicleEquipmentCodeAndPrNumberCombination, 0, zeroPaddedVehicleEquipmentCodeAndPrNumberCombination, lengthOfVehicleEquipmentCodeAndPrNumberCombination - vehicleEquipmentCodeAndPrNumberCombination.length, vehicleEquipmentCodeAndPrNumberCombination.length);						
						vehicleEquipmentCodeAndPrNumberCombination = zeroPaddedVehicleEquipmentCodeAndPrNumberCombination;
						logger.debug("Zero padded value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
					}
				}
				
				
				
				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping functionally addressed DiagnosticSessionControl for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				} else {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
				}
			}
			// switch to extended diagnostic session functionally
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY) {
				// set flags to functional addressing mode
				if (isPduApiUsed) {
					// Functional addressing is switched on and request repetitions are set to 0
					// only around the next request. They are restored right after it, whatever its
					// result.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				
				currentService = diagnosticSessionControl(logicalLink, true, "Extended Diagnostic Session", true);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
			
				// restore flags
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Got negative response.");
				
					// ignore the negative response
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(2);
				
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			// switch to extended diagnostic session physically
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY) {			
				currentService = diagnosticSessionControl(logicalLink, false, "Extended Diagnostic Session", false);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				setJobProgress(3);

				// PVD2 is in use if there is a calibration token or the first application data set
				// is Generation 2 with a token. In that case the EOL session and the Generation 1
				// mute steps are skipped. Only a SLAVE that will write calibrations reads the PVD
				// configuration first.
				if (targetEcu.hasPvd2ValidationTokenForCalibrations()
					|| (!targetEcu.getApplicationDataSets().isEmpty() && targetEcu.getApplicationDataSets().get(0) instanceof ParameterDataApplicationGen2 && ((ParameterDataApplicationGen2) targetEcu.getApplicationDataSets().get(0)).hasPvd2ValidationToken())) {
					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasCalibrations() && writeCalibrations) {
						logger.info("ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\" and has at least one calibration to write... reading PVD configuration.");
						
						currentJobStep = JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS;
					} else {
						currentJobStep = JobStep.SECURITY_ACCESS;
					}
				} else {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
				}
			}
			// switch to end of line session physically
			else if (currentJobStep == JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY) {
				// The EOL session is requested only if the ODX lists it. NRC 0x12 is tolerated as
				// well.
				if (!availableDiagnosticSessions.contains("VW End Of Line (EoL)-Session")) {
					logger.info("Skipping unsupported EOL session since it is optional with newer specifications.");
				} else {
					currentService = diagnosticSessionControl(logicalLink, false, "VW End Of Line (EoL)-Session", false);
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					setJobProgress(4);

					// tolerance handling for newer specifications where the EOL session is not supported anymore
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE && negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_12_SUBFUNCTION_NOT_SUPPORTED.toString())) {
						logger.info("Ignoring unsupported EOL session since it is optional with newer specifications.");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					}
	
				}
				
				// check whether we have Generation 1 or Generation 2 of data set download
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					// Without the mute sequence, the DTC setting and communication control steps
					// are skipped.
					if (isMuteUnmuteSequenceSuppressed) {
						logger.info("Skipping mute sequence for ECUs not supporting data set download with mute active.");
						currentJobStep = JobStep.SECURITY_ACCESS;
					} else {					
						currentJobStep = JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF;
					}
				} else { // Generation 2 is handled entirely as one job
					currentJobStep = JobStep.SECURITY_ACCESS;
				}
			}
			// set DTC setting to off
			else if (currentJobStep == JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF) {
				// set flags to functional addressing mode
				if (isPduApiUsed) {
					// Functional mode set here stays active for the CommunicationControl step and
					// is only restored there, so the two steps must run back to back.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}
				
				// Functional addressing is used unless it is disabled. Negative responses from
				// either of these two steps are ignored.
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(5);

				currentJobStep = JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
			}
			// set communication mode 
			else if (currentJobStep == JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX) {
				currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// restore flags
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				} else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}
				
				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				
				setJobProgress(6);

				currentJobStep = JobStep.SECURITY_ACCESS;
			}
			// request configuration of PVD
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS) {
				currentService = routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(logicalLink, "PVD_end_to_end_secured_data");
				// A missing service is only logged here. The status stays NO_ERROR, so the else
				// branch below moves on to SECURITY_ACCESS without the PVD configuration.
				if (currentService == null) {
					logger.error("Error reading PVD2 configuration due to missing or misconfigured service in ODX!");
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}
				
				// perform several retries if PVD routine has generated a general reject negative response
				if (
					currentJobStatus == JobStatus.NEGATIVE_RESPONSE
					&&
					negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
				) {
					// At most three retries after NRC 0x10, so the routine runs up to four times,
					// about 3 s apart. The step is left unchanged, so the loop re-enters this same
					// step. The counter is shared by all PVD routines and is reset to 0 whenever a
					// routine ends without a general reject.
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");

						// waiting for a short period of time before retrying the routine verification
						try {
							Thread.sleep(3000L);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						
						numberOfRetriesForCurrentPvdRoutine++;
						
						// reseting negative response info and jobstatus
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					} else {
						logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
						
						currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					}
				} else {
					numberOfRetriesForCurrentPvdRoutine = 0;
					
					currentJobStep = JobStep.SECURITY_ACCESS;
				}
			}
			// write security access
			else if (currentJobStep == JobStep.SECURITY_ACCESS) {
				if (isProtectionOfVehicleDiagnosisSupported) {
					logger.info("Skipping security access since ECU should already be unlocked using protection of vehicle diagnosis.");
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);
					// A failed security access is not an error, because PVD may already have
					// unlocked the ECU.
					if (currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) {
						logger.info("Ignoring failed security since ECU might already be unlocked using protection of vehicle diagnosis.");
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				setJobProgress(8);
				
				currentJobStep = JobStep.WRITE_FINGERPRINT;
			}
			// write fingerprint
			else if (currentJobStep == JobStep.WRITE_FINGERPRINT) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
				setJobProgress(9);

				// check whether we have Generation 1 or Generation 2 of data set download and ECU type
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
				} else {
					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						logger.info("Skipping writing of ZDC identification since ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\".");
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else {
						currentJobStep = JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER;
					}
				}
			}
			// write "VW Data Set Number Or ECU Data Container Number"
			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
				// A missing service means the identifier is not in the ODX; it is skipped with
				// progress 60. NRC 0x31 is tolerated in the same way. With the fault-tolerant
				// flag, any negative response or failed security access is tolerated, and the
				// version number is then not written.
				if (currentService == null) {
					// tolerance handling for newer specifications where the deprecated use cases are not supported anymore
					logger.info("Skipping unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					setJobProgress(60);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
					//  tolerance handling for newer specifications where the deprecated use cases are not supported anymore
					if (
							currentJobStatus == JobStatus.NEGATIVE_RESPONSE
							&&
							negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_31_REQUEST_OUT_OF_RANGE.toString())
					) {
						logger.info("Ignoring unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
	
						setJobProgress(60);
	
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else if (
							(
									currentJobStatus == JobStatus.NEGATIVE_RESPONSE
									||
									currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED
							)
							&&
							enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber
					) {
						logger.warn("Fault-tolerantly ignoring \"VW Data Set Number Or ECU Data Container Number\".");
						
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						
						setJobProgress(60);
			
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					} else {
						setJobProgress(50);
	
						currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
					}
				}
			}
			// write "VW Data Set Version Number"
			else if (currentJobStep == JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
				// A missing version number service is an error, with the step unchanged.
				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
	
					setJobProgress(60);
	
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// determine the next configuration data item
			else if (currentJobStep == JobStep.DETERMINE_NEXT_CONFIGURATION_DATA) {
				// pick the first configuration data item not written yet
				Iterator<ConfigurationData> configurationDataIterator = targetEcu.getConfigurationDatas().iterator();
				ConfigurationData currentConfigurationData = null;
				while (configurationDataIterator.hasNext()) {
					currentConfigurationData = configurationDataIterator.next();
					if (!currentConfigurationData.isWritten()) {
						break;
					} else {
						currentConfigurationData = null;
					}
				}

				if (currentConfigurationData != null) {
					if (currentConfigurationData instanceof CalibrationData) {
						if (targetEcu.hasPvd2ValidationTokenForCalibrations() && (targetEcu.getEcuType() == XmlMsg.EcuType.ECU || (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
							logger.info("ECU is of type \"" + targetEcu.getEcuType() + "\" and has at least one PVD E2E protected identifier to write.");
							currentJobStep = JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						} else {
							currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
						}
					} else if (currentConfigurationData instanceof ParameterDataApplicationGen1) {
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
					} else if (currentConfigurationData instanceof ParameterDataApplicationGen2) {
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					} else if (currentConfigurationData instanceof ParameterDataBootloader) {
						currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
					}
				} else {
					// ECU_RESET lies after POST_DATA_SET, so once every item has been written the
					// pre-programming loop ends and the reset runs in post-programming.
					currentJobStep = JobStep.ECU_RESET;
				}

			}
			// start RoutineControl/eraseVWMemory
			else if (currentJobStep == JobStep.START_ROUTINE_ERASE_VW_MEMORY) {
				// check whether the RoutineControl/eraseVWMemory is provided by the ODX and skip it if the routine is not there
				if (!availableRoutines.contains("Erase VW memory")) {
					logger.debug("Skipping RoutineControl/EraseVWMemory since the routine is not supported in ODX.");
					
					if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					} else {
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					}
				} else {					
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlStartRoutineDataSet(logicalLink, "Erase VW memory", "VW Calibration and Application Data #0"), 1, true);
	
					setJobProgress(10);
					
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
						// negative response for RoutineControl/EraseVWMemory routine is ignored 
						logger.debug("Ignoring negative response since EraseVWMemory is optional.");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						
						if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
							currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						} else {
							currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
						}
					} else {
						currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY;
					}
				}
			}
			// request routine results RoutineControl/eraseVWMemory
			else if (currentJobStep == JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlRequestRoutineResultsDataSet(logicalLink, "Erase VW memory"), 1, true);
				
				// tolerant handling of erase error
				if (currentJobStatus == JobStatus.ERASE_ERROR || currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					if (!isRoutineControlEraseVwMemoryRepeated) {
						isRoutineControlEraseVwMemoryRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
						logger.info("Repeating RoutineControl/eraseVWMemory once...");
						// continue skips the progress update below and goes straight back to the
						// loop condition, which passes because the status was just cleared.
						continue;
					} else {
						if (!isPreSequenceRepeated) {
						    isPreSequenceRepeated = true;
						    currentJobStatus = JobStatus.NO_ERROR;
						    currentJobStep = JobStep.PREPARE_SUB_JOBS;
						    logger.info("Repeating whole pre sequence once...");
						    continue;
						}
					}
				}

				setJobProgress(10);
				
				if (isStandAloneMode) { // if we do not deal with an XMLMSG (aka stand-alone mode), we need to clean up protocol parameters before skipping
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
				} else {
					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
				}
			}
			// routineControl/beginOfWritingOfSecuredDataForCalibrations
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS) {				
				byte[] pvd2ValidationToken = targetEcu.getPvd2ValidationTokenForCalibrations();
				
				currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);
				// Unlike the configuration request, a missing begin-of-writing service is an
				// error. The step is left unchanged and the loop ends on the status.
				if (currentService == null) {
					logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
					currentJobStatus = JobStatus.ERROR;
				} else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					
					// perform several retries if PVD routine has generated a general reject negative response
					if (
						currentJobStatus == JobStatus.NEGATIVE_RESPONSE
						&&
						negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
					) {
						if (numberOfRetriesForCurrentPvdRoutine < 3) {
							logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
							logger.warn("... retrying after sleeping for 3000 milliseconds...");
	
							// waiting for a short period of time before retrying the routine verification
							try {
								Thread.sleep(3000L);
							} catch (InterruptedException ie) {
								logger.error("Sleeping thread was interrupted unexpectedly!");
								logger.logThrowable(ie);
							}
							
							numberOfRetriesForCurrentPvdRoutine++;
							
							// reseting negative response info and jobstatus
							negativeResponseInformation.reset();
							currentJobStatus = JobStatus.NO_ERROR;
						} else {
							logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
							
							currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
						}
					} else {
						numberOfRetriesForCurrentPvdRoutine = 0;
						
						// Together with the cancel value set on a failed calibration write, this
						// is the value read by the end-of-writing step. It must be non-null before
						// ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS, because
						// equals is called on it there.
						typeOfTerminationOfSecuredWriting = "Finish_writing_of_secured_data";
						currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
					}
				}
			}
			// write calibration data
			else if (currentJobStep == JobStep.WRITE_CALIBRATION_DATA) {
				int currentCalibrationIdentifier;
				byte[] currentData;
				
				// All unwritten calibrations are written in one pass, in iteration order. The
				// first failure stops the pass and leaves the remaining ones unwritten.
				if (calibrationDatas.size() == 0) {
					logger.debug("No calibrations to write.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				} else {
					CalibrationData currentCalibrationData = null;
					
					logger.debug("Number of calibration datas: " + calibrationDatas.size());
					
					// iterate through the calibration data and performs WriteDataByIdentifier
					Iterator<CalibrationData> calibrationDataIterator = calibrationDatas.iterator();
					while (calibrationDataIterator.hasNext()) {
						currentCalibrationData = calibrationDataIterator.next();
						logger.debug("Current DAOrderControl: " + currentCalibrationData.getDAOrderControl());
						
						if (!currentCalibrationData.isWritten()) {
							currentCalibrationIdentifier = currentCalibrationData.getCalibrationIdentifier();
							currentData = currentCalibrationData.getData();
							
							currentService = writeDataByIdentifier(logicalLink, currentCalibrationIdentifier, currentData);
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							if (currentJobStatus != JobStatus.NO_ERROR) {
								typeOfTerminationOfSecuredWriting = "Cancel_writing_of_secured_data";
								break;
							} else {
								currentCalibrationData.setWritten(true);
							}

						}
					}
					
					// terminate the secured writing if the ECU is an ECU or a slave with E2E protected data identifiers to write
					if (
						(
						   targetEcu.getEcuType() == XmlMsg.EcuType.ECU 
						   ||
						   (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE && targetEcu.hasE2eProtectedDataIdentifiersToWrite())
						)
						&&
						targetEcu.hasPvd2ValidationTokenForCalibrations()) {
						currentJobStep = JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
					} else {
						if (isEcuResetAfterCalibration) {
							currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
						} else {
							currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
						}
					}
				}
			}
			// routineControl/EndOfSecuredDataForCalibrations
			else if (currentJobStep == JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS) {
				// The optional delay applies only to ending the secured writing of calibrations.
				if (delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn > 0L) {
					logger.warn("Sleeping for " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + " milliseconds to avoid PVD errors...");
					try {
						Thread.sleep(delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn);
					} catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
						logger.logThrowable(ie);
					}
				}
				
				currentService = routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, typeOfTerminationOfSecuredWriting);
				if (currentService == null) {
					logger.error("Error finishing/cancelling writing of secured data due to missing or misconfigured service in ODX!");
				} else {				
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				if (typeOfTerminationOfSecuredWriting.equals("Finish_writing_of_secured_data")) {
					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
					} else {
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
				} else {
					currentJobStep = JobStep.ECU_RESET;
				}
			}
			// reset ECU after calibrations downloaded
			else if (currentJobStep == JobStep.ECU_RESET_AFTER_CALIBRATIONS) {
				currentService = ecuReset(logicalLink, false, "Key Off On Reset");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				
				// The wait for the ECU to come back applies only after a successful reset, and an
				// interrupt just shortens it.
				if (currentJobStatus == JobStatus.NO_ERROR) {
					// waits for an indicated period of time such that the ECU is back online once again
					if (delayTimeAfterEcuReset > 0) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
				}
				
				// A Key Off On Reset returns the ECU to its default session, so the extended
				// session is re-entered before further data sets are written.
				if (targetEcu.hasDataSetsAfterCalibrations()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				} else {
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// write application data
			else if (currentJobStep == JobStep.WRITE_APPLICATION_DATA_SETS) {
				
				if (applicationDataSets.size() == 0) {
					logger.debug("No application data sets to download.");
					
					currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
				} else {
					boolean pvdTokenWrittenSuccessfully = false;
					
					logger.debug("Current application data set: " + currentApplicationDataSet);
					
					// check whether we have Generation 1 or Generation 2 of data set download
					if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
						ParameterDataApplicationGen2 currentApplicationDataSetGen2 = (ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet);
						
						logger.debug("Current DAOrderControl: " + currentApplicationDataSetGen2.getDAOrderControl());
						
						// The PVD token has to be accepted before the data set is written. On a
						// general-reject retry the same data set is handled again in the next
						// pass.
						if (currentApplicationDataSetGen2.hasPvd2ValidationToken()) {
							byte[] pvd2ValidationToken = currentApplicationDataSetGen2.getPvd2ValidationToken();
							
							currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);
							if (currentService == null) {
								logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
								currentJobStatus = JobStatus.ERROR;
							} else {
								currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								
								// perform several retries if PVD routine has generated a general reject negative response
								if (
									currentJobStatus == JobStatus.NEGATIVE_RESPONSE
									&&
									negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString())
								) {
									if (numberOfRetriesForCurrentPvdRoutine < 3) {
										logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
										logger.warn("... retrying after sleeping for 3000 milliseconds...");
				
										// waiting for a short period of time before retrying the routine verification
										try {
											Thread.sleep(3000L);
										} catch (InterruptedException ie) {
											logger.error("Sleeping thread was interrupted unexpectedly!");
											logger.logThrowable(ie);
										}
										
										numberOfRetriesForCurrentPvdRoutine++;
										
										// reseting negative response info and jobstatus
										negativeResponseInformation.reset();
										currentJobStatus = JobStatus.NO_ERROR;
									} else {
										logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
										
										currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
									}
								} else {
									pvdTokenWrittenSuccessfully = true;
									
									numberOfRetriesForCurrentPvdRoutine = 0;
								}
							}
						}
						
						if (
							currentJobStatus == JobStatus.NO_ERROR
							&&
							(
								(!currentApplicationDataSetGen2.hasPvd2ValidationToken())
								||
								(currentApplicationDataSetGen2.hasPvd2ValidationToken() && pvdTokenWrittenSuccessfully)
							)
						) {
							int currentDataSetIdentifier = currentApplicationDataSetGen2.getDataSetIdentifier();
							byte[] currentData = currentApplicationDataSetGen2.getData();
							
							currentService = writeDataByIdentifier(logicalLink, currentDataSetIdentifier, currentData);
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							// set flag to signal that the current application data set has been written to the ECU
							if (currentJobStatus == JobStatus.NO_ERROR) {
								currentApplicationDataSetGen2.setWritten(true);
							}
						}
					} else { // GENERATION_1
						ParameterDataApplicationGen1 currentApplicationDataSetGen1 = (ParameterDataApplicationGen1) applicationDataSets.get(currentApplicationDataSet);

						byte[] currentData = currentApplicationDataSetGen1.getData();
						long currentLength = currentData.length;

						// The start address is passed as a 4-byte array.
						byte[] currentStartAddress = Conversions.long2ByteArray(currentApplicationDataSetGen1.getStartAddress(), 4);

						dataSet = dataSet(logicalLink, currentData, currentLength, currentStartAddress);
						JobContext jobContextOfDataSet = JobContext.getJobContext(dataSet, logger);
						jobContextOfDataSet.setParentJob(job);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, dataSet, 1, true);
						
						// set flag to signal that the current application data set has been written to the ECU
						if (currentJobStatus == JobStatus.NO_ERROR) {
							currentApplicationDataSetGen1.setWritten(true);
						}
					}
					
					// check whether we are allowed to continue with the next data set (only if the PVD sequence has not been leveraged or that PVD has been leveraged but it has been successful)
					if (
						currentJobStatus == JobStatus.NO_ERROR
						&&
						(
							dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1
							||
							pvdTokenWrittenSuccessfully
							||
							!((ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet)).hasPvd2ValidationToken()
						)
					) {
						// One data set is written per pass through this step. The index advances
						// and the step stays the same until the last data set has been written. A
						// failed write ends the loop with the index on the failing data set.
						if (currentApplicationDataSet < (applicationDataSets.size()-1)) {
							currentApplicationDataSet++;
						} else { // transition to next job step depends on Generation 1 or Generation 2 of data set download
							if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) { // Generation 2
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							} else { // Generation 1
								// POST_DATA_SET ends the pre-programming loop, so in Generation 1
								// the application data sets are the last items written before the
								// post data set.
								currentJobStep = JobStep.POST_DATA_SET;
							}
						}
					}
				}
				
				setJobProgress(60);
			}
			// write bootloader data sets
			else if (currentJobStep == JobStep.WRITE_BOOTLOADER_DATA_SETS) {
				// With no bootloader data sets, the run goes straight to ECU_RESET and ends
				// pre-programming.
				if (bootloaderDataSets.size() == 0) {
					logger.debug("No bootloader data sets to download.");
					
					currentJobStep = JobStep.ECU_RESET;
				} else {
					logger.debug("Current bootloader data set: " + currentBootloaderDataSet);
					ParameterDataBootloader bootloaderDataSet = bootloaderDataSets.get(currentBootloaderDataSet);
					
					MCDDbFlashSession currentDbFlashSession = bootloaderDataSet.getDbFlashSession();
					int logLevel = determineFlashJobLogLevel();
					
					// "FALSE" is passed as a string. The flag for normal communication is passed
					// negated.
					flashJob = flashJob(logicalLink, currentDbFlashSession, logLevel, "FALSE", vwDeviceNumber, importerNumber,workshopNumber, maximumBlockSizeTransportLayer, maximumNumberOfTransferDataRepetitions, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled, isEcuResetSuppressed);

					JobContext jobContextOfFlashJob = JobContext.getJobContext(flashJob, logger);
					jobContextOfFlashJob.setParentJob(job);
					// The flash job gets its own context. The FDS project id, key type and parsed
					// signatures must be copied to it for it to use them.
					jobContextOfFlashJob.setFdsProjectId(fdsProjectIdEcu);
					jobContextOfFlashJob.setFdsKeyType(fdsKeyTypeEcu);
					jobContextOfFlashJob.setFDS(fds);
					
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, flashJob, 1, true);
					
					if (currentJobStatus == JobStatus.NO_ERROR) {
						bootloaderDataSet.setWritten(true);
						
						if (currentBootloaderDataSet < bootloaderDataSets.size()-1) {
							currentBootloaderDataSet++;
						} else {
							// After the last bootloader data set, the extended session is
							// requested again before the remaining configuration items.
							if (targetEcu.hasConfigItemsAfterBootloaderDataSets()) {
								currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
							} else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				
				setJobProgress(60);
			}
			else if (currentJobStep != JobStep.DONE) {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				
				jobStatus = JobStatus.ERROR;
			}
		}
		
		// This holds the pre-programming result. The post-programming steps use a separate status
		// so they still run after a pre-programming error.
		jobStatus = currentJobStatus;
		
		// resetting jobstatus for all post programming related job steps to no error for successfully executing them prioritizing pre programming related errors...
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;

		// When the VCI connection is lost, all post-programming is skipped, including ECU reset
		// and start communication. Any other failure still runs the post-programming steps.
		if (jobStatus != JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
			// continue with the post-programming unless its final job steps have already been reached
			if (currentJobStep == JobStep.ECU_RESET || currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS || currentJobStep == JobStep.DONE) {
				// keep the current job step
			} else if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				currentJobStep = JobStep.ECU_RESET;
			} else { // for Generation 1 we have still some missing VW data related to data set and communication mode which should be written nevertheless
				currentJobStep = JobStep.POST_DATA_SET;
			}

			// Only for Generation 1 with an earlier error. The flag set to true at the start is
			// cleared here, once, together with the warning.
			if ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (currentJobStatus != JobStatus.NO_ERROR) && (jobContext.isDataSetsWrittenSuccessfully())) {
				jobContext.setDataSetsWrittenSuccessfully(false);
				logger.warn("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
				setJobInfo("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
			}
			
			// continue until we left post programming and reached the end of the state machine
			while (currentJobStep.compareTo(JobStep.DONE) < 0 && currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
				logger.debug("Current job step  : " + currentJobStep);
				logger.debug("Current job status: " + currentJobStatus);
				
				// write post data set number
				if (currentJobStep == JobStep.POST_DATA_SET) {
					postDataSet = postDataSet(logicalLink, vehicleEquipmentCodeAndPrNumberCombination, vwDataSetNumberOrEcuDataContainerNumber, vwDataSetVersionNumber, hardwareAssemblyGroup, hardwareTypeCode, softwareAssemblyGroup, softwareTypeCode, softwareTypeVariant, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled);
					JobContext jobContextOfPostDataSet = JobContext.getJobContext(postDataSet, logger);
					jobContextOfPostDataSet.setParentJob(job);
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, postDataSet, 1, true);
					
					// A pre-programming error takes precedence. The post data set result only
					// replaces a status that is still NO_ERROR.
					if (currentJobStatus == JobStatus.NO_ERROR && currentJobStatusPostProgramming != JobStatus.NO_ERROR) {
						currentJobStatus = currentJobStatusPostProgramming;
					}
					
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					
					setJobProgress(60);
				}
				// ecu reset
				else if (currentJobStep == JobStep.ECU_RESET) {
					// ECU reset is always sent physically. With the PDU API and functional
					// addressing enabled, the mode is reset to Physical first.
					if (!isFunctionalAddressingDisabled && isPduApiUsed) { // make sure that physical addressing is used for ECU reset
						setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					}
					
					if (isEcuResetSuppressed) {
						logger.info("Skipping ECUReset since it is suppressed via \"IPA_SupprECUReset\".");
						
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					} else {
						// skip ECUReset in post programming phase if the last request within the writing blocks has been an ECUReset already
						if (shortNameOfLastDiagComPrimitive.equals("DiagnServi_ECUResetKeyOffOnReset")) {
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						} else {
							currentService = ecuReset(logicalLink, false, "Key Off On Reset");
							currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							
							if (currentJobStatusPostProgramming == JobStatus.NO_ERROR) {
								currentJobStep = JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION;
							} else {
								// ignore negative responses after sending ECUReset and progress to the next state
								if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE) {
									currentJobStatusPostProgramming = JobStatus.NO_ERROR;
								}
								currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
							}
						}
					}
					
					setJobProgress(91);
				}
				// sleep ECU software reset duration
				else if (currentJobStep == JobStep.SLEEP_ECU_SOFTWARE_RESET_DURATION) {
					// sleep for the duration of the ECU software reset
					if (delayTimeAfterEcuReset > 0) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						} catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
					
					setJobProgress(91);
					
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
				}
				// start communication
				else if (currentJobStep == JobStep.POSTPROGRAMMING_START_COMMUNICATION) {
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, jobStartCommunication, 1, true);
					
					// ignore errors or negative responses after start communication
					if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE
					||  currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED
					||  currentJobStatusPostProgramming == JobStatus.ERROR) {
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
	
					setJobProgress(98);
	
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
				}
				// restore protocol parameters
				else if (currentJobStep == JobStep.RESTORE_PROTOCOL_PARAMETERS) {

					if (isPduApiUsed) {
					}
					
					currentJobStep = JobStep.DONE;
				}
			}
		}
		logger.debug("Final job status: " + currentJobStatus);

		setJobProgress(99);
		
		// Only the POST_DATA_SET result reaches currentJobStatus. Failures of ECU reset or start
		// communication end the post loop but do not change the returned status. jobStatus keeps
		// the pre-programming status assigned after the first loop unless the final result is
		// NO_ERROR.
		if (currentJobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.NO_ERROR;
		}
		
		return currentJobStatus;
	}

}
