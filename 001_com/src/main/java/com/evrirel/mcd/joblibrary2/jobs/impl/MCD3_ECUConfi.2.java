package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDService;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.DefaultValue;
import com.evrirel.mcd.joblibrary2.jobs.JobContext;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;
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
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures a single ECU in two loops: a pre-sequence that writes calibrations and data sets,
 * then a post sequence for reset, IVD checks and StartCommunication.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	protected boolean isPropertiesFileOverridden = false;
	protected boolean isFunctionalAddressingDisabled = false;
	protected boolean isNormalCommunicationReEnabled = true;
	protected String xmlMsgFileName = null;
	protected String configManifestFileName = null;

	//vw fingerprint
	protected long login = 0L;
	/**
	 * 0x1FFFFF is 2097151, the largest 21-bit value, and 0x03FF is 1023, the largest 10-bit value.
	 */
	protected int vwDeviceNumber = 0x1FFFFF;
	protected short importerNumber = 0x03FF;
	protected int workshopNumber = 99999;

	//post data set
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	protected String vwDataSetVersionNumber = null;

	//ecu identification data
	protected String hardwareAssemblyGroup = null;
	protected String hardwareTypeCode = null;
	protected String softwareAssemblyGroup = null;
	protected String softwareTypeCode = null;
	protected String softwareTypeVariant = null;
	protected boolean isMuteUnmuteSequenceSuppressed = false;
	protected boolean isProtectionOfVehicleDiagnosisSupported = false;
	protected boolean isEcuResetSuppressed = false;

	protected long delayTimeAfterEcuReset = 0;
	protected long delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0L;
	protected boolean enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
	protected boolean isEcuResetAfterCalibration = false;
	protected boolean isReadOnlyMode = false;
	// specifies which IVD check should be executed (OFF | PRE | POST | PRE and POST)
	protected String ivdCheck = null;
	// specifies which configuration check should be executed
	// (OFF| always | after failed IVD check only)
	protected String configurationCheck = null;
	protected boolean writeCalibrations = true;
	protected boolean useConfigManifest = false;
	protected String typeOfTerminationOfSecuredWriting = null; // null || "Finish_writing_of_secured_data" || "Cancel_writing_of_secured_data"

	//misc
	protected String shortNameOfLastDiagComPrimitive = null;
	protected Set<String> availableDiagnosticSessions = null;
	protected long savedNumberOfErrorRepetitions = 0L;
	protected MCDService currentService = null;
	protected MCDJob securityAccess = null;
	protected MCDJob writeFingerprint = null;
	protected MCDJob dataSet = null;
	protected MCDJob postDataSet = null;
	protected MCDFlashJob flashJob = null;
	protected MCDJob jobStartCommunication = null;
	protected MCDProtocolParameterSet protocolParameterSet = null;
	protected Set<String> availableRoutines = null;
	protected boolean isStandAloneMode = false;
	/**
	 * -1 until the equipment code length has been determined.
	 */
	protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
	protected TargetEcu targetEcu = null;
	protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
	protected Set<CalibrationData> calibrationDatas = null;
	protected Vector<ParameterDataApplication> applicationDataSets = null;
	protected Vector<ParameterDataBootloader> bootloaderDataSets = null;

	protected long fdsProjectIdEcu = 0L;
	protected String fdsKeyTypeEcu = null;
	protected FDS fds = null;

	/**
	 * 0xFFF is 4095.
	 */
	protected long maximumBlockSizeTransportLayer = 0xFFF;
	protected int maximumNumberOfTransferDataRepetitions = 2;

	protected int currentApplicationDataSet = 0;
	protected int currentBootloaderDataSet = 0;
	protected int numberOfRetriesForCurrentPvdRoutine = 0;
	private int currentSequenceNumber = 0;
	private Object currentSequenceObject = null;
	private byte[] hexServiceResponsePdu = null;
	/**
	 * Keyed by node address as long.
	 */
	private HashMap<Long, byte[]> slaveListConfigurationHashes = null;
	private byte[] lastReceivedRDBIBytefield = null;
	/**
	 * Created on first use. A TreeSet keeps identifiers sorted.
	 */
	private Set<Long> successfullyWrittenDataIdentifiers = null;

	private Set<Long> mismatchedDataIdentifiers = null;
	private Map<Long, byte[]> mismatchedDidExpectedValues = null;
	private Map<Long, byte[]> mismatchedDidRetrievedValues = null;
	private int currentSection = 0;
	private short currentRetryCount = 0;

	private String stateOfPvd = null;
	private boolean needE2eToken = false;
	private Map<String, String> pvdTokenMap = null;

	@Override
	protected JobStatus executeJobLogic() throws MCDException {
		JobStatus currentJobStatus = JobStatus.NO_ERROR;
		JobStatus currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		// The job starts at the first declared step.
		JobStep currentJobStep = JobStep.values[0];
		boolean isRoutineControlEraseVwMemoryRepeated = false;
		boolean isPreSequenceRepeated = false;
		ConfRule currentConfRule = null;
		boolean hasPreResetWaitTimeElapsed = false;
		boolean ivdMatchesTargetIvd = false;

		long maxNumberOfPollingCycles = 111;
		boolean isPvdUnlocked = false;
		setJobProgress(1L);
		// Cleared only when a generation 1 pre-sequence fails.
		jobContext.setDataSetsWrittenSuccessfully(true);

		// The first loop runs only while the step is declared before POST_DATA_SET in JobStep, so
		// the enum order is the control flow. Assigning any post-sequence step, such as ECU_RESET,
		// ends this loop and hands over to the second loop. Every step sets its next step even on
		// failure, but any status other than NO_ERROR stops the loop before that next step runs.
		while ((currentJobStep.compareTo(JobStep.POST_DATA_SET) < 0) && (currentJobStatus == JobStatus.NO_ERROR)) {
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if (currentJobStep == JobStep.READ_XMLMSG) {
				// The literal "empty" marks a missing XMLMSG. The job then runs stand-alone as
				// generation 1 without reading any file.
				if (xmlMsgFileName.equals("empty")) {
					logger.info("No XMLMSG provided... assuming stand-alone mode and type of data set download is " + XmlMsg.DataSetDownloadType.GENERATION_1);
					isStandAloneMode = true;
					dataSetDownloadType = XmlMsg.DataSetDownloadType.GENERATION_1;
					currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
					continue;
				}

				currentSection = 1;
				currentJobStatus = readXmlMsg(xmlMsgFileName);
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					continue;
				}
				currentJobStep = JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS;
			}
			else if (JobStep.DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS == currentJobStep) {
				// Used later to decide whether the EOL session is requested.
				availableDiagnosticSessions = getAvailableTextTableValuesOfRequestParameter("DiagnServi_DiagnSessiContr", "Param_DiagnSessiType");
				currentJobStep = JobStep.PREPARE_SUB_JOBS;
			}
			else if (JobStep.PREPARE_SUB_JOBS == currentJobStep) {
				// The security access job is built only when PVD is not supported. SECURITY_ACCESS
				// executes it under the same condition, so it is never run while still null.
				if (!isProtectionOfVehicleDiagnosisSupported) {
					securityAccess = securityAccess(logicalLink, logger.getLogLevel(), "Login", login);
				}
				// The year is sent as its two low decimal digits (0 to 99). The month is
				// incremented because Calendar.MONTH is zero-based: January, reported as 0, is
				// sent as 1. Both jobs are built from the same date fields.
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte) (DateTime.calendar.get(Calendar.YEAR) % 100), (byte) (DateTime.calendar.get(Calendar.MONTH) + 1), (byte) DateTime.calendar.get(Calendar.DAY_OF_MONTH));
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte) (DateTime.calendar.get(Calendar.YEAR) % 100), (byte) (DateTime.calendar.get(Calendar.MONTH) + 1), (byte) DateTime.calendar.get(Calendar.DAY_OF_MONTH));

				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					if (isStandAloneMode) {
						// switch to extended (engineering) diagnostic session functionally
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
						continue;
					}
					// On a repeated pre-sequence the length of the equipment code is already
					// known, so that step and the functional session switch are skipped.
					if (isPreSequenceRepeated) {
						currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
						continue;
					}
					currentJobStep = JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION;
				}
				else {
					if (targetEcu.isFlashDataSecurityRequired()) {
						currentJobStep = JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES;
						continue;
					}
					// skip functional switching to extended diagnostic session
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
				}
			}
			else if (JobStep.CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES == currentJobStep) {
				// One diagnostic address may use internal or external signatures, not both.
				if (targetEcu.isUsingExternalSignatures() && targetEcu.isUsingInternalSignatures()) {
					logger.error("Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					setJobInfo("ERROR: Invalid mix of internal and external signatures within the same DIAGNOSTIC_ADDRESS detected!");
					currentJobStatus = JobStatus.INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES;
					currentJobStep = JobStep.DONE;
					continue;
				}

				// FDS data concerns bootloader data sets only. Without them the project id is not
				// read.
				if (!targetEcu.hasBootloaderDataSets()) {
					logger.info("Skipping evaluation of FDS project data since there are no bootloader data sets to write.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				currentJobStep = JobStep.READ_FDS_PROJECT_ID;
			}
			else if (JobStep.READ_FDS_PROJECT_ID == currentJobStep) {
				currentService = readDataByIdentifierEcuIdentification(logicalLink, "FDS_project_data");
				if (currentService == null) {
					// abort if external signatures are used
					// otherwise skip remaining checks and continue to next section
					if (targetEcu.isUsingExternalSignatures()) {
						logger.error("The ECU identification \"FDS_project_data\" is NOT supported by this ECU while external FW-SIGNATURES are used!");
						currentJobStatus = JobStatus.ERROR;
						currentJobStep = JobStep.DONE;
						continue;
					}
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				// The project id and key type held in the fields after this read are published to
				// the job context. The flash job gets the same values later.
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				jobContext.setFdsProjectId(fdsProjectIdEcu);
				jobContext.setFdsKeyType(fdsKeyTypeEcu);
				setJobProgress(3L);
				// Without external signatures, only the project data is needed. FDS loading and
				// the signature checks are skipped.
				if (!targetEcu.isUsingExternalSignatures()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}
				currentJobStep = JobStep.READ_EXTERNAL_SIGNATURES;
			}
			else if (JobStep.READ_EXTERNAL_SIGNATURES == currentJobStep) {
				fds = new FDSImpl();

				Iterator<ParameterDataBootloader> iterator = bootloaderDataSets.iterator();
				ParameterDataBootloader currentParameterDataBootloader = null;
				String signatureDirectoryPath = null;
				File signatureDirectory = null;
				String[] sigExtensions = { ".sig" };
				// The service 42 file is optional. When it is present in the directory of the
				// first bootloader data set, it replaces the per-session files entirely and the
				// loop below is skipped.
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

				// look for a service 42 signature file in the directory of the first bootloader data set
				if (bootloaderDataSets.size() > 0) {
					currentParameterDataBootloader = bootloaderDataSets.get(0);
					// The directory is everything up to and including the last separator. For
					// example, "dir/x.bin" gives "dir/". A name without a separator gives "",
					// which is the working directory.
					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);
					expectedSignatureFilePath = signatureDirectoryPath + service42SignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);
					// check if file exists because it is optional!
					if (!currentSignatureFile.exists()) {
						logger.info("service42 signature file \"" + expectedSignatureFilePath + "\" is NOT present.");
					}
					else {
						// reassign file path
						currentSignatureFilePath = expectedSignatureFilePath;

						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							// This break leaves the main step loop, not an inner loop. The step
							// stays READ_EXTERNAL_SIGNATURES and is rerouted when the post
							// sequence starts.
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}

						logger.info("Found service42 signature file \"" + currentSignatureFilePath + "\".");
						usingService42SignatureFile = true;

						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);

						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							// break out of the while loop
							break;
						}
					}
				}

				while (iterator.hasNext() && (currentJobStatus == JobStatus.NO_ERROR) && !usingService42SignatureFile) {
					currentParameterDataBootloader = iterator.next();

					signatureDirectoryPath = currentParameterDataBootloader.getFileName().substring(0, currentParameterDataBootloader.getFileName().lastIndexOf(File.separator) + 1);

					// evaluate SHORT-NAME of current flash session
					currentSessionName = currentParameterDataBootloader.getSessionName();
					// Session names map to signature file names. For example, "SES_ABC" or
					// "SESD_ABC" with project id 42 expects "DB_ABC_42.sig".
					if (currentSessionName.startsWith("SESD_")) {
						expectedSignatureFileName = currentSessionName.replaceFirst("SESD_", "DB_");
					}
					else if (currentSessionName.startsWith("SES_")) {
						expectedSignatureFileName = currentSessionName.replaceFirst("SES_", "DB_");
					}
					fileNamePrefix = expectedSignatureFileName + "_";
					expectedSignatureFileName = fileNamePrefix + fdsProjectIdEcu + sigExtensions[0];
					logger.debug("SHORT-NAME of flash session: " + currentSessionName);
					logger.debug("Expected signature file name: " + expectedSignatureFileName);

					expectedSignatureFilePath = signatureDirectoryPath + expectedSignatureFileName;
					currentSignatureFile = new File(expectedSignatureFilePath);

					// => check if file exists
					if (!currentSignatureFile.exists()) {
						logger.error("ERROR: The expected signature file \"" + expectedSignatureFilePath + "\" does NOT exist!");
						currentJobStatus = JobStatus.ERROR;

						// list available signature files in directory with given prefix
						logger.debug("Listing available signature files in \"" + signatureDirectoryPath + "\" with prefix \"" + fileNamePrefix + "\"...");
						signatureDirectory = new File(signatureDirectoryPath);
						signatureFiles = signatureDirectory.listFiles(new SignatureFileNameFilter(fileNamePrefix, sigExtensions));
						logger.debug("Found " + signatureFiles.length + " signature file(s).");

						for (int i = 0; i < signatureFiles.length; i++) {
							currentSignatureFile = signatureFiles[i];
							currentSignatureFileName = currentSignatureFile.getName();
							logger.debug("Name of available signature file [" + i + "]: " + currentSignatureFileName);

							// if case of file name does not match, check if name is matching case-insensitively and use found file
							if (!currentSignatureFileName.equalsIgnoreCase(expectedSignatureFileName)) {
								continue;
							}

							logger.debug("File name is matching case-insensitively... using " + currentSignatureFileName + ".");
							currentSignatureFilePath = signatureDirectoryPath + currentSignatureFileName;
							currentJobStatus = JobStatus.NO_ERROR;
						}
						break;
					}
					else {
						// reassign file path
						currentSignatureFilePath = expectedSignatureFilePath;

						if (!currentSignatureFile.isFile()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT a regular file!");
							currentJobStatus = JobStatus.ERROR;
							// Breaks in this branch leave only the per-data-set loop. The status
							// check after it then sets DONE.
							break;
						}
						if (!currentSignatureFile.canRead()) {
							logger.error("ERROR: The expected signature file \"" + currentSignatureFilePath + "\" is NOT readable!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}

						fdsProjectsParser = new FdsProjectsParserImpl(logger, fds);

						if (!fdsProjectsParser.readXML(currentSignatureFile.getAbsolutePath())) {
							logger.error("ERROR: Error parsing signature file \"" + currentSignatureFilePath + "\"!");
							currentJobStatus = JobStatus.ERROR;
							break;
						}
					}
				}

				// save FDS
				if (currentJobStatus != JobStatus.NO_ERROR) {
					currentJobStep = JobStep.DONE;
					continue;
				}

				jobContext.setFDS(fds);
				logger.debug("identityHashCode of FDS: " + jobContext.getFDS());
				setJobProgress(3L);
				currentJobStep = JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES;
			}
			else if (JobStep.CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES == currentJobStep) {
				Map<Long, FdsProject> fdsProjects = null;
				FdsProject fdsProject = null;
				Iterator<ParameterDataBootloader> iterator = null;
				ParameterDataBootloader currentParameterDataBootloader = null;
				String sessionName = null;

				fdsProjects = fds.getFdsProjects();
				if (!fdsProjects.containsKey(fdsProjectIdEcu)) {
					logger.error("There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					setJobInfo("ERROR: There are NO signatures available for the reported FDS project id (" + fdsProjectIdEcu + ")");
					currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
					currentJobStep = JobStep.DONE;
					continue;
				}
				fdsProject = fdsProjects.get(fdsProjectIdEcu);

				iterator = bootloaderDataSets.iterator();

				while (iterator.hasNext()) {
					currentParameterDataBootloader = iterator.next();
					sessionName = currentParameterDataBootloader.getSessionName();

					// Signatures are indexed by SESD_ names. "SES_X" becomes "SESD_X", and SESD_
					// names pass unchanged.
					if (sessionName.startsWith("SES_")) {
						sessionName = sessionName.replaceFirst("SES_", "SESD_");
					}

					if (!fdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionName, fdsKeyTypeEcu)) {
						logger.error("There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
						setJobInfo("ERROR: There is NO signature available for the session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
						currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
						currentJobStep = JobStep.DONE;
						continue;
					}

					// check that each data block has its own signature
					logger.debug("Checking availability of individual signatures for each data block");
					FdsSignatures currentSignatures = fdsProject.getFdsSignaturesBySessionDescShortNameAndType(sessionName, fdsKeyTypeEcu);
					MCDDbFlashDataBlocks currentBlocks = currentParameterDataBootloader.getDbFlashSession().getDbDataBlocks();
					String[] blockNames = currentBlocks.getNames();
					// Every data block must have its own signature. All blocks are checked so that
					// each missing signature is logged, not just the first.
					for (int i = 0; i < blockNames.length; i++) {
						if (currentSignatures.getFdsSignatureByDataBlockShortName(blockNames[i]) == null) {
							logger.error("No corresponding signature found for data block " + blockNames[i]);
							setJobInfo("ERROR: There is NO signature available for data block \"" + blockNames[i] + " with session \"" + sessionName + "\" and the reported FDS key type (" + fdsKeyTypeEcu + ")");
							logOtxSequenceErrorE1(2);
							currentJobStatus = JobStatus.MISSING_EXTERNAL_SIGNATURE;
							currentJobStep = JobStep.DONE;
						}
					}
				}
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			else if (JobStep.DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION == currentJobStep) {
				// determine length of 'Vehicle Equipment Code And PR Number Combination'
				try {
					lengthOfVehicleEquipmentCodeAndPrNumberCombination = determineLengthOfPrIndex();
				}
				catch (Exception e) {
					currentJobStatus = JobStatus.LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE;
					logger.debug("Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
					logger.logThrowable(e);
				}

				if (vehicleEquipmentCodeAndPrNumberCombination.length == 0) {
					// An empty combination is replaced by the last length bytes of the reference
					// value. For example, a length of 8 taken from a 16-byte reference copies
					// bytes 8 to 15. The reference must be at least length bytes long, or
					// arraycopy throws.
					vehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
					// the ending of the reference value replaces the 'Vehicle Equipment Code And PR Number Combination'
					System.arraycopy(DefaultValue.PostDataSet.REFERENZ, DefaultValue.PostDataSet.REFERENZ.length - lengthOfVehicleEquipmentCodeAndPrNumberCombination, vehicleEquipmentCodeAndPrNumberCombination, 0, vehicleEquipmentCodeAndPrNumberCombination.length);
					logger.debug("Replacement value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
				}
				else if (vehicleEquipmentCodeAndPrNumberCombination.length > 0) {
					if (vehicleEquipmentCodeAndPrNumberCombination.length < lengthOfVehicleEquipmentCodeAndPrNumberCombination) {
						// A shorter value is left-padded with zeros. For example, 3 bytes padded
						// to a length of 5 land at index 2 to 4 after two zero bytes. A longer
						// value is kept as is.
						byte[] zeroPaddedVehicleEquipmentCodeAndPrNumberCombination = new byte[lengthOfVehicleEquipmentCodeAndPrNumberCombination];
						System.arraycopy(vehicleEquipmentCodeAndPrNumberCombination, 0, zeroPaddedVehicleEquipmentCodeAndPrNumberCombination, lengthOfVehicleEquipmentCodeAndPrNumberCombination - vehicleEquipmentCodeAndPrNumberCombination.length, vehicleEquipmentCodeAndPrNumberCombination.length);
						vehicleEquipmentCodeAndPrNumberCombination = zeroPaddedVehicleEquipmentCodeAndPrNumberCombination;
						logger.debug("Zero padded value of 'Vehicle Equipment Code And PR Number Combination': " + Conversions.byteArray2String(vehicleEquipmentCodeAndPrNumberCombination));
					}
				}

				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping functionally addressed DiagnosticSessionControl for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}

				// switch to extended (engineering) diagnostic session functionally
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY == currentJobStep) {
				currentSection = 2;

				// switch address mode to functional
				if (isPduApiUsed) {
					// Functional requests go out without repetitions. The PDU API uses the CP_
					// parameters, otherwise NumberOfErrorRepetitions is used.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}

				currentService = diagnosticSessionControl(logicalLink, true, "Extended Diagnostic Session", true);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// switch address mode back to physical
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Got negative response.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(2L);
				currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY == currentJobStep) {
				currentSection = 2;

				currentService = diagnosticSessionControl(logicalLink, false, "Extended Diagnostic Session", false);
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(3L);

				// Only ECUs of type ECU read the data set identification. Slaves go straight to
				// the IVD check.
				if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
					currentJobStep = JobStep.READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
				}
				else {
					currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				}
			}
			else if (JobStep.READ_VW_APPLICATION_DATA_SET_IDENTIFICATION == currentJobStep) {
				currentSection = 5;

				if (targetEcu.useDemandOrientedCoding()) {

					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Application_data_set_identification");

					if (currentService != null) {
						currentJobStatus  = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						if (JobStatus.NO_ERROR == currentJobStatus) {
							currentJobStep = JobStep.READ_VW_DATA_SET_NAME;
							continue;
						}
					}
					// A failed identification read turns demand-oriented coding off for the rest
					// of the job and clears the error instead of failing.
					if ((currentService == null) || JobStatus.NO_ERROR != currentJobStatus) {
						logger.error("Readout of VW_Application_data_set_identification has failed. Demand oriented coding is not available.");
						logger.warn("Setting the usage of demand oriented coding to \"false\" for further processing");
						targetEcu.setUseDemandOrientedCoding(false);
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				logOtxSequenceStepCompletion();

				currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				continue;
			}
			else if (JobStep.READ_VW_DATA_SET_NAME == currentJobStep) {

				if (targetEcu.useDemandOrientedCoding()) {

					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Data_set_name");
					if (currentService != null) {
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						if (JobStatus.NO_ERROR == currentJobStatus) {
							currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
							continue;
						}
					}
					if ((currentService == null) || JobStatus.NO_ERROR != currentJobStatus) {
						logger.error("Readout of VW_Data_set_name has failed. Demand oriented coding is not available.");
						logger.warn("Setting the usage of demand oriented coding to \"false\" for further processing");
						targetEcu.setUseDemandOrientedCoding(false);
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}

				currentJobStep = JobStep.PRE_CONFIGURATION_IVD_CHECK;
				continue;
			}

			// Section pre-configuration IVD check
			else if (JobStep.PRE_CONFIGURATION_IVD_CHECK == currentJobStep) {
				// The pre check runs only in manifest mode, when the ECU requires it and ivdCheck
				// is "pre" or "pre and post", compared case-insensitively.
				if (!useConfigManifest || !targetEcu.isIvdCheckRequired() || !(ivdCheck.equalsIgnoreCase("pre") || ivdCheck.equalsIgnoreCase("pre and post"))) {
					// Skip check if it is not required, if it should not be executed in Configuration Manifest, or if it should only be performed in the post section
				}
				else {
					// initiate and execute routine control for hash calculation
					// read IVD
					if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
						currentService = routineControlStartRoutineCalculateIntegrityValidationData(logicalLink, "Calculate_hash_value_for_configuration_data");
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					}
					// read slave list configuration
					else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						logger.warn("Reading slave list configuration hashes");

						// A slave is polled for its hash up to 10 times, 1000 ms apart. The
						// continue keeps the step unchanged, so the same step runs again. The
						// tenth read is accepted even without a hash for this node.
						if (currentRetryCount < 10) {

							currentService = readDataByIdentifierSlaveLists(logicalLink, "Slave_list_configuration_hash");
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
							currentRetryCount++;
							// Hashes are keyed by node address widened to long, matching the map's
							// Long keys.
							byte[] currentConfigurationHash = slaveListConfigurationHashes.get((long) targetEcu.getNodeAddress());
							if ((currentConfigurationHash != null) || (currentRetryCount == 10)) {
								String currentConfigurationHashString = Conversions.byteArray2String(currentConfigurationHash, "");
								targetEcu.setCalculatedHashConfigData(currentConfigurationHashString);
							}
							else {
								logger.debug("Configuration hash for current node not yet available. Starting retry #" + currentRetryCount + " in " + 1000 + "ms.");
								try {
									Thread.sleep(1000L);
								}
								catch (InterruptedException ie) {
									logger.warn("Unexpected sleep interruption. Resuming program execution.");
									logger.logThrowable(ie);
								}
								continue;
							}

						}
					}
					else {
						logger.error("Error: Unexpected ECUType [" + targetEcu.getEcuType() + "]!");
					}

					// For a slave this is the status of the last read. For an unknown ECU type it
					// is the status left from before.
					if (JobStatus.NO_ERROR == currentJobStatus) {
						logger.debug("Calculated pre-configuration IVD hash: " + targetEcu.getCalculatedHashConfigData().toUpperCase());
						logger.debug("Expected  post-configuration IVD hash: " + targetEcu.getTargetIvdConfig().toUpperCase());
						// compare string with expected value in targetEcu class
						if (targetEcu.getTargetIvdConfig().equalsIgnoreCase(targetEcu.getCalculatedHashConfigData())) {
							logger.info("Pre-configuration IVD check with positive result, skipping configuration process as ECU already has target configuration.");
							ivdMatchesTargetIvd = true;
							currentJobStep = JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER;
							continue;
						}
						logger.info("Pre-configuration IVD check with negative result, starting configuration.");
					}
					else {
						logger.error("Routine execution for calculation of IVD hash failed.");
					}
				}

				if (isReadOnlyMode) {
					logger.info("Skipping configuration process as this job is executed in ReadOnly mode.");
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
					continue;
				}

				logOtxSequenceStepCompletion();
				// The retry count is shared with the post check and is cleared here once the pre
				// check is done.
				currentRetryCount = 0;

				// without PVD2 validation tokens switch to the EOL session, otherwise go on with PVD configuration or security access
				if (targetEcu.hasPvd2ValidationTokenForCalibrations() || ((!targetEcu.getApplicationDataSets().isEmpty()) && (targetEcu.getApplicationDataSets().get(0) instanceof ParameterDataApplicationGen2) && ((ParameterDataApplicationGen2) (targetEcu.getApplicationDataSets().get(0))).hasPvd2ValidationToken())) {
					if ((targetEcu.getEcuType() != XmlMsg.EcuType.SLAVE) || (!targetEcu.hasCalibrations()) || (!writeCalibrations)) {
						currentJobStep = JobStep.SECURITY_ACCESS;
					}
					else {
						logger.info("ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\" and has at least one calibration to write... reading PVD configuration.");
						currentJobStep = JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS;
					}
				}
				else
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY;
			}
			else if (JobStep.PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY == currentJobStep) {
				currentSection = 2;

				// The EOL session is optional. It is skipped when the session table lacks it, and
				// NRC 0x12 is tolerated.
				if (!availableDiagnosticSessions.contains("VW End Of Line (EoL)-Session")) {
					logger.info("Skipping unsupported EOL session since it is optional with newer specifications.");
				}
				else {
					currentService = diagnosticSessionControl(logicalLink, false, "VW End Of Line (EoL)-Session", false);
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					setJobProgress(4L);

					// ignore negative response
					if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_12_SUBFUNCTION_NOT_SUPPORTED.toString()))) {
						logger.info("Ignoring unsupported EOL session since it is optional with newer specifications.");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				logOtxSequenceStepCompletion();
				// Only generation 1 runs the mute sequence of DTC setting off and communication
				// control.
				if (dataSetDownloadType != XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.SECURITY_ACCESS;
					continue;
				}

				// observe "Mute Unmute Sequence Suppressed" only in DownloadType GENERATION_1 case
				if (isMuteUnmuteSequenceSuppressed) {
					logger.info("Skipping mute sequence for ECUs not supporting data set download with mute active.");
					currentJobStep = JobStep.SECURITY_ACCESS;
					continue;
				}
				currentJobStep = JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF;
			}
			else if (JobStep.PREPROGRAMMING_CONTROL_DTC_SETTING_OFF == currentJobStep) {
				currentSection = 1;

				// switch address mode to functional
				if (isPduApiUsed) {
					// Functional mode set here stays active through communication control and is
					// restored only after it, so both mute requests go out without repetitions.
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Functional");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 0L);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 0L);
				}

				// The second argument is true unless functional addressing is disabled.
				currentService = controlDtcSetting(logicalLink, !isFunctionalAddressingDisabled, "Off");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(5L);
				currentJobStep = JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX;
			}
			else if (JobStep.PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX == currentJobStep) {

				currentService = communicationControl(logicalLink, !isFunctionalAddressingDisabled, "Enable Rx And Disable Tx", "Normal Communication Messages", "All Networks");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// switch address mode back to physical
				if (isPduApiUsed) {
					setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
					setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
				}
				else {
					setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
				}

				// ignore negative response
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
				}
				setJobProgress(6L);
				currentJobStep = JobStep.SECURITY_ACCESS;
			}

			// read configuration of PVD
			else if (JobStep.ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS == currentJobStep) {
				currentService = routineControlProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(logicalLink, "PVD_end_to_end_secured_data");
				if (currentService == null) {
					logger.error("Error reading PVD2 configuration due to missing or misconfigured service in ODX!");
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				// Check for PVD retries
				if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");
						try {
							Thread.sleep(3000L);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						numberOfRetriesForCurrentPvdRoutine++;
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						continue;
					}
					logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
					currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					continue;
				}
				numberOfRetriesForCurrentPvdRoutine = 0;
				currentJobStep = JobStep.SECURITY_ACCESS;
			}

			// SecurityAccess
			else if (JobStep.SECURITY_ACCESS == currentJobStep) {
				if (!isProtectionOfVehicleDiagnosisSupported) {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, securityAccess, 1, true);

					// ignore security access failed as protection of vehicle diagnosis might be already enabled
					if (currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) {
						logger.info("Ignoring failed security since ECU might already be unlocked using protection of vehicle diagnosis.");
						currentJobStatus = JobStatus.NO_ERROR;
					}
				}
				else {
					logger.info("Skipping security access since ECU should already be unlocked using protection of vehicle diagnosis.");
				}
				setJobProgress(8L);
				logOtxSequenceStepCompletion();

				currentJobStep = JobStep.WRITE_FINGERPRINT;
			}
			// WriteFingerprint
			else if (JobStep.WRITE_FINGERPRINT == currentJobStep) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, writeFingerprint, 1, true);
				setJobProgress(9L);
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
				}
				else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
					logger.info("Skipping writing of ZDC identification since ECU is of type \"" + XmlMsg.EcuType.SLAVE + "\".");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					currentJobStep = JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER;
				}
			}
			else if (JobStep.WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER == currentJobStep) {
				currentSection = 4;
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Number Or ECU Data Container Number");
				if (currentService == null) {
					logger.info("Skipping unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					setJobProgress(12L);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}

				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				// NRC 0x31 means the identifier is optional and unsupported, so it and the version
				// number are skipped.
				if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_31_REQUEST_OUT_OF_RANGE.toString()))) {
					logger.info("Ignoring unsupported \"VW Data Set Number Or ECU Data Container Number\" since it is optional with newer specifications.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;
					setJobProgress(60L);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					// The fault-tolerant option also accepts other negative responses and failed
					// security access. In those cases the version number is skipped too.
					if ((currentJobStatus == JobStatus.NEGATIVE_RESPONSE || currentJobStatus == JobStatus.SECURITY_ACCESS_FAILED) && enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber) {
						logger.warn("Fault-tolerantly ignoring \"VW Data Set Number Or ECU Data Container Number\".");
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						setJobProgress(60L);
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
					else {
						setJobProgress(50L);
						currentJobStep = JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER;
					}
				}
			}
			else if (JobStep.WRITE_VW_DATA_SET_VERSION_NUMBER == currentJobStep) {
				currentService = writeDataByIdentifier(logicalLink, "VW Data Set Version Number");
				if (currentService == null) {
					// The version number is mandatory once the data set number was written.
					currentJobStatus = JobStatus.ERROR;
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					setJobProgress(15L);

					// The PVD interlock is checked only in manifest mode with PVD E2E enabled.
					if ((!useConfigManifest) || (!targetEcu.usePvdE2e())) {
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					}
					else {
						currentJobStep = JobStep.CHECK_PVD_INTERLOCK;
					}
				}
				logOtxSequenceStepCompletion();
			}
			// Check PVD Interlock Status
			else if (JobStep.CHECK_PVD_INTERLOCK == currentJobStep) {
				currentService = readDataByIdentifierMeasurementValue(logicalLink, "Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis");

				if (currentService == null) {
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				setJobProgress(20L);
				if (JobStatus.NO_ERROR == currentJobStatus) {
					// An E2E token is needed only for the state "PVD individual attribute set".
					// needE2eToken keeps its earlier value after a negative response.
					needE2eToken = (stateOfPvd.equals("PVD individual attribute set"));
				}
				else if (JobStatus.NEGATIVE_RESPONSE == currentJobStatus) {
					logOtxSequenceWarning(999);
				}
				if (needE2eToken) {
					currentJobStep = JobStep.CHECK_PVD_TOKEN_AVAILABILITY;
				}
				else {
					// Without E2E, the calibration token is cleared so calibrations are written
					// without secured writing.
					targetEcu.setPvd2ValidationTokenForCalibrations(null);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// Checking PVD Token Availability
			else if (JobStep.CHECK_PVD_TOKEN_AVAILABILITY == currentJobStep) {
				if (!targetEcu.hasPvd2ValidationTokenForCalibrations()) {
					logger.info("Target ECU has no token to write E2E protected data identifiers. Checking for token file.");
					currentJobStep = JobStep.GET_PVD_TOKENS_FROM_FILE;
				}
				else {
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
			}
			// Get Tokens from file
			else if (JobStep.GET_PVD_TOKENS_FROM_FILE == currentJobStep) {

				// The token file sits next to the manifest. For example, "x.json" gives
				// "x_sfde2e.json".
				String tokenFileName = configManifestFileName.replace(".json", "_sfde2e.json");
				String jsonSource = "";

				logger.info("Trying to read PVD token file \"" + tokenFileName + "\"...");

				pvdTokenMap = new HashMap<>();
				// reading data from JSON file
				try (FileReader tokenFileReader = new FileReader(tokenFileName)) {
					while (tokenFileReader.ready()) {
						jsonSource += (char) tokenFileReader.read();
					}
					JSONObject tokenFileRootObject = new JSONObject(jsonSource);

					Iterator<String> keys = tokenFileRootObject.keys();
					logger.debug("JSON root keys:");
					while (keys.hasNext()) {
						String key = keys.next();
						String value = tokenFileRootObject.optString(key);
						logger.debug("  " + key + " : " + value);
					}

					// The file needs a "hashList" array whose entries carry "tableName" and
					// "sfdToken". A missing key throws JSONException and the job fails with 311. A
					// duplicate tableName keeps the last token.
					JSONArray hashList = tokenFileRootObject.getJSONArray("hashList");

					for (Iterator<Object> hashListIterator = hashList.iterator(); hashListIterator.hasNext();) {
						JSONObject currentHash = (JSONObject) hashListIterator.next();
						String tableName = currentHash.getString("tableName");
						String pvdToken = currentHash.getString("sfdToken");

						logger.debug("Storing PVD token for tableName: \"" + tableName + "\" in token map.");
						pvdTokenMap.put(tableName, pvdToken);
					}

				}
				catch (FileNotFoundException fnfe) {
					targetEcu.setUsePvdE2e(false);
					targetEcu.setPvd2ValidationTokenForCalibrations(null);
					logOtxSequenceWarning(310);
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}
				catch (IOException | JSONException ex) {
					logger.error("Error while reading token file.");
					logger.logThrowable(ex);
					logOtxSequenceErrorE1(311);
					currentJobStatus = JobStatus.ERROR;
					continue;
				}

				// The "CFGData" table holds the token used for calibrations.
				targetEcu.setPvd2ValidationTokenForCalibrations(Conversions.hexString2ByteArray(pvdTokenMap.get("CFGData")));

				int dataSetCount = targetEcu.getApplicationDataSets().size();
				// The CFGData entry is subtracted from the count. For example, 4 entries give 3
				// data set tokens, so 5 data sets would trigger the warning.
				int tokenCount = pvdTokenMap.size() - 1;
				logger.debug("Data set count = " + dataSetCount + "; token count = " + tokenCount);
				if (dataSetCount > tokenCount) {
					logger.warn("The token file does not contain tokens for all data sets. Writing of data sets might fail.");
				}

				Iterator<ParameterDataApplication> dataSetIterator = targetEcu.getApplicationDataSets().iterator();
				Set<Map.Entry<String, String>> pvdTokenSet = pvdTokenMap.entrySet();

				while (dataSetIterator.hasNext()) {
					// Every application data set must be Gen2 here, or the cast throws
					// ClassCastException.
					ParameterDataApplicationGen2 currentDataSet = (ParameterDataApplicationGen2) dataSetIterator.next();
					String currentDid = currentDataSet.getDID();

					logger.debug("Fetching token for DID 0x" + currentDid);

					String currentDidSearchString = currentDid;
					Iterator<Map.Entry<String, String>> pvdTokenSetIterator = pvdTokenSet.iterator();
					while (pvdTokenSetIterator.hasNext()) {
						Map.Entry<String, String> currentTokenEntry = pvdTokenSetIterator.next();
						// A token matches when its table name contains the DID. The first match is
						// removed so one token never serves two data sets. A data set without a
						// match keeps its previous token state.
						if (currentTokenEntry.getKey().contains(currentDidSearchString)) {
							logger.debug("Found PVD hash in table \"" + currentTokenEntry.getKey() + "\"");
							currentDataSet.setPvd2ValidationToken(Conversions.hexString2ByteArray(currentTokenEntry.getValue()));
							pvdTokenSetIterator.remove();
							break;
						}
					}
				}

				logOtxSequenceStepCompletion();
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}
			else if (JobStep.DETERMINE_NEXT_CONFIGURATION_DATA == currentJobStep) {
				if (useConfigManifest) {
					// Manifest entries are looked up by currentSequenceNumber. A ConfRule entry
					// runs as a rule. Any other entry falls through to the first unwritten
					// configuration data in getConfigurationDatas order. The number advances in
					// both paths, so the next pass looks at the following entry.
					currentSequenceObject = targetEcu.getConfigManifestObjectSequenceMap().get(currentSequenceNumber);
					if (currentSequenceObject instanceof ConfRule) {
						currentJobStep = JobStep.EXECUTE_CONF_RULE;
						currentSequenceNumber++;
						continue;
					}
				}

				Iterator<ConfigurationData> configurationDataIterator = targetEcu.getConfigurationDatas().iterator();
				ConfigurationData currentConfigurationData = null;

				while (configurationDataIterator.hasNext()) {
					currentConfigurationData = configurationDataIterator.next();
					if (!currentConfigurationData.isWritten()) {
						break;
					}
					currentConfigurationData = null;
				}

				// if there is a configuration data then write it
				if (currentConfigurationData != null) {
					if (currentConfigurationData instanceof CalibrationData) {
						// calibration
						// if data set has PVD2 check
						if (targetEcu.hasPvd2ValidationTokenForCalibrations() && !isPvdUnlocked && ((targetEcu.getEcuType() == XmlMsg.EcuType.ECU) || ((targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
							logger.info("ECU is of type \"" + targetEcu.getEcuType() + "\" and has at least one PVD E2E protected identifier to write.");

							currentJobStep = JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						} // if data set has no PVD2 check
						else {
							currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
						}
					}
					else if (currentConfigurationData instanceof ParameterDataApplicationGen1) {
						// dataset generation 1
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
					}
					else if (currentConfigurationData instanceof ParameterDataApplicationGen2) {
						// dataset generation 2
						currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					}
					else if (currentConfigurationData instanceof ParameterDataBootloader) {
						currentJobStep = JobStep.WRITE_BOOTLOADER_DATA_SETS;
					}
				}
				// if there is no data set at all, then execute an ECU reset
				else {
					currentJobStep = JobStep.ECU_RESET;
				}
				currentSequenceNumber++;
			}
			// RoutineControl
			else if (JobStep.START_ROUTINE_ERASE_VW_MEMORY == currentJobStep) {
				// The erase routine is optional. It is skipped when missing from ODX, and its
				// negative response is ignored.
				if (!availableRoutines.contains("Erase VW memory")) {
					logger.debug("Skipping RoutineControl/EraseVWMemory since the routine is not supported in ODX.");

					if (isStandAloneMode) {
						// Stand-alone mode writes no data sets, so it goes straight to the end of
						// the sequence.
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}

					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlStartRoutineDataSet(logicalLink, "Erase VW memory", "VW Calibration and Application Data #0"), 1, true);
				setJobProgress(10L);

				// ignore negative response since eraseVWMemory is optional
				if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE) {
					logger.debug("Ignoring negative response since EraseVWMemory is optional.");
					negativeResponseInformation.reset();
					currentJobStatus = JobStatus.NO_ERROR;

					// skip requesting the routine results of EraseVwMemory
					if (isStandAloneMode) {
						currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
						continue;
					}

					currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
					continue;
				}

				currentJobStep = JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY;
			}
			else if (JobStep.REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY == currentJobStep) {
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, routineControlRequestRoutineResultsDataSet(logicalLink, "Erase VW memory"), 1, true);

				// Escalation on erase failure: the first failure repeats the erase once. The
				// second repeats the whole pre-sequence from PREPARE_SUB_JOBS once. A third keeps
				// the error and ends the loop.
				if ((currentJobStatus == JobStatus.ERASE_ERROR) || (currentJobStatus == JobStatus.NEGATIVE_RESPONSE)) {
					if (!isRoutineControlEraseVwMemoryRepeated) {
						// repeat RoutineControl/eraseVWMemory once
						isRoutineControlEraseVwMemoryRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.START_ROUTINE_ERASE_VW_MEMORY;
						logger.info("Repeating RoutineControl/eraseVWMemory once...");
						continue;
					}

					if (!isPreSequenceRepeated) {
						// repeat whole pre sequence once
						isPreSequenceRepeated = true;
						currentJobStatus = JobStatus.NO_ERROR;
						currentJobStep = JobStep.PREPARE_SUB_JOBS;
						logger.info("Repeating whole pre sequence once...");
						continue;
					}
				}

				setJobProgress(10L);

				if (isStandAloneMode) {
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					continue;
				}

				currentJobStep = JobStep.WRITE_APPLICATION_DATA_SETS;
			}

			// RoutineControl Begin Of Writing Of Secured Data for Calibrations
			else if (JobStep.ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS == currentJobStep) {
				byte[] pvd2ValidationToken = targetEcu.getPvd2ValidationTokenForCalibrations();
				currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);

				if (currentService == null) {
					logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
					currentJobStatus = JobStatus.ERROR;
					continue;
				}
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				// Check if PVD retries needed
				if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
					if (numberOfRetriesForCurrentPvdRoutine < 3) {
						logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
						logger.warn("... retrying after sleeping for 3000 milliseconds...");
						try {
							Thread.sleep(3000L);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
							logger.logThrowable(ie);
						}
						numberOfRetriesForCurrentPvdRoutine++;
						negativeResponseInformation.reset();
						currentJobStatus = JobStatus.NO_ERROR;
						continue;
					}
					logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
					currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
					continue;
				}
				// The unlock is remembered so later calibrations in this pass skip the begin
				// routine.
				isPvdUnlocked = true;
				numberOfRetriesForCurrentPvdRoutine = 0;

				// Finish is the default, and a failed write switches it to cancel.
				typeOfTerminationOfSecuredWriting = "Finish_writing_of_secured_data";
				currentJobStep = JobStep.WRITE_CALIBRATION_DATA;
			}
			// WriteDataByIdentifier Calibration Data
			else if (JobStep.WRITE_CALIBRATION_DATA == currentJobStep) {
				currentSection = 20;

				if (calibrationDatas.size() == 0) {
					logger.debug("No calibrations to write.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}
				CalibrationData currentCalibrationData = null;
				logger.debug("Number of calibration datas: " + calibrationDatas.size());
				Iterator<CalibrationData> calibrationDataIterator = calibrationDatas.iterator();

				while (calibrationDataIterator.hasNext()) {
					currentCalibrationData = calibrationDataIterator.next();

					// skip already written calibration data
					if (currentCalibrationData.isWritten()) {
						continue;
					}

					if (useConfigManifest) {
						logger.debug("Current sequence number: " + currentSequenceNumber);
					}
					else {
						logger.debug("Current DAOrderControl: " + currentCalibrationData.getDAOrderControl());
					}

					int currentCalibrationIdentifier = currentCalibrationData.getCalibrationIdentifier();
					byte[] currentData = currentCalibrationData.getData();

					currentService = writeDataByIdentifier(logicalLink, currentCalibrationIdentifier, currentData);

					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
					// stop if there is an error
					if (currentJobStatus != JobStatus.NO_ERROR) {
						// cancel secured data if unlocked
						typeOfTerminationOfSecuredWriting = "Cancel_writing_of_secured_data";
						break;
					}

					currentCalibrationData.setWritten(true);
					// save successfully written data identifiers
					if (successfullyWrittenDataIdentifiers == null) {
						successfullyWrittenDataIdentifiers = new TreeSet<>();
					}
					// The mask reads the identifier as unsigned. For example, an int of -1 is
					// stored as 4294967295 rather than -1.
					successfullyWrittenDataIdentifiers.add(new Long(currentCalibrationIdentifier & 0xFFFFFFFFL));

					// if configuration manifest is present execute only one calibration per step
					if (useConfigManifest) {
						break;
					}
				}

				// Because && binds tighter than ||, manifest mode finishes after the last
				// calibration or after a cancel. Legacy mode always finishes once the loop above
				// is left.
				if ((useConfigManifest && (!calibrationDataIterator.hasNext() || typeOfTerminationOfSecuredWriting != null && typeOfTerminationOfSecuredWriting.equals("Cancel_writing_of_secured_data"))) || !useConfigManifest) {
					logOtxSequenceStepCompletion();

					if (targetEcu.hasPvd2ValidationTokenForCalibrations() && ((targetEcu.getEcuType() == XmlMsg.EcuType.ECU) || ((targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) && targetEcu.hasE2eProtectedDataIdentifiersToWrite()))) {
						// end writing of secured data
						currentJobStep = JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS;
						continue;
					}

					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
						continue;
					}

					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
					continue;
				}

				if (!calibrationDataIterator.hasNext()) {
					logOtxSequenceStepCompletion();
				}

				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}
			// RoutineControl End Of Writing Of Secured Data For Calibrations
			else if (JobStep.ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS == currentJobStep) {
				currentSection = 0;

				// An optional delay before ending secured writing, skipped when the value is 0 or
				// negative.
				if (delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn > 0L) {
					logger.warn("Sleeping for " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + " milliseconds to avoid PVD errors...");
					try {
						Thread.sleep(delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
						logger.logThrowable(ie);
					}
				}

				currentService = routineControlProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, typeOfTerminationOfSecuredWriting);

				if (currentService == null) {
					logger.error("Error finishing/cancelling writing of secured data due to missing or misconfigured service in ODX!");
				}
				else {
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
				}

				// Finish continues the configuration, optionally through a reset. Cancel goes to
				// ECU_RESET, which ends the pre-sequence.
				if (typeOfTerminationOfSecuredWriting.equals("Finish_writing_of_secured_data")) {
					if (isEcuResetAfterCalibration) {
						currentJobStep = JobStep.ECU_RESET_AFTER_CALIBRATIONS;
					}
					else
						currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					currentJobStep = JobStep.ECU_RESET;
				}

			}

			// ECU Reset inserted after writing calibrations/before writing app data
			else if (JobStep.ECU_RESET_AFTER_CALIBRATIONS == currentJobStep) {
				currentSection = 24;
				currentService = ecuReset(logicalLink, false, "Key Off On Reset");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

				if (currentJobStatus == JobStatus.NO_ERROR) {
					// The delay runs only after a successful reset. A failed reset ends the loop
					// through its status.
					if (delayTimeAfterEcuReset > 0L) {
						logger.debug("Sleeping for " + delayTimeAfterEcuReset + " milliseconds...");
						try {
							Thread.sleep(delayTimeAfterEcuReset);
						}
						catch (InterruptedException ie) {
							logger.error("Sleeping thread was interrupted unexpectedly!");
						}
					}
				}

				logOtxSequenceStepCompletion();

				// A reset returns the ECU to its default session, so data sets that follow start
				// again from the extended session.
				if (targetEcu.hasDataSetsAfterCalibrations()) {
					currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
					continue;
				}

				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
			}

			// WriteDataByIdentifier Application Data Sets
			else if (JobStep.WRITE_APPLICATION_DATA_SETS == currentJobStep) {
				currentSection = 21;

				if (applicationDataSets.size() == 0) {
					logger.debug("No application data sets to download.");
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}
				else {
					boolean pvdTokenWrittenSuccessfully = false;
					logger.debug("Current application data set: " + currentApplicationDataSet);

					if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
						// dataSet generation 2
						ParameterDataApplicationGen2 currentApplicationDataSetGen2 = (ParameterDataApplicationGen2) applicationDataSets.get(currentApplicationDataSet);

						boolean bWriteDataset = true;
						if (targetEcu.useDemandOrientedCoding()) {
							// Disabled name or version checks are passed as null. A data set found
							// in the ECU is not written.
							bWriteDataset = !(checkDataSet(currentApplicationDataSetGen2.getDID(), (currentApplicationDataSetGen2.isNameCheckEnabled() ? currentApplicationDataSetGen2.getName(): null), (currentApplicationDataSetGen2.isVersionCheckEnabled() ? currentApplicationDataSetGen2.getVersion(): null), currentApplicationDataSetGen2.isStateCheckEnabled(), false));
						}

						if (bWriteDataset) {
							logger.debug("Current DAOrderControl: " + currentApplicationDataSetGen2.getDAOrderControl());

							// if data set has PVD2 check
							if (currentApplicationDataSetGen2.hasPvd2ValidationToken()) {

								byte[] pvd2ValidationToken = currentApplicationDataSetGen2.getPvd2ValidationToken();

								currentService = routineControlProtectionOfVehicleDiagnosisBeginOfWritingOfSecuredDataOfProtectionOfVehicleDiagnosis(logicalLink, pvd2ValidationToken);

								if (currentService == null) {
									logger.error("Error writing PVD2 validation token due to missing or misconfigured service in ODX!");
								}
								else {

									currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

									// Check if PVD retries needed
									if (((currentJobStatus == JobStatus.NEGATIVE_RESPONSE) && (negativeResponseInformation.getNegativeResponseCode().equals(NegativeResponseCode.NRC_10_GENERAL_REJECT.toString()))) || (currentJobStatus == JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING)) {
										// A retryable PVD answer does not leave the step. The
										// status returns to NO_ERROR but
										// pvdTokenWrittenSuccessfully stays false, so the write
										// below and the index advance are skipped.
										// WRITE_APPLICATION_DATA_SETS then runs again for the same
										// data set.
										if (numberOfRetriesForCurrentPvdRoutine < 3) {
											logger.warn("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") is below maximum value (" + 3 + ").");
											logger.warn("... retrying after sleeping for 3000 milliseconds...");
											try {
												Thread.sleep(3000L);
											}
											catch (InterruptedException ie) {
												logger.error("Sleeping thread was interrupted unexpectedly!");
												logger.logThrowable(ie);
											}
											numberOfRetriesForCurrentPvdRoutine++;
											negativeResponseInformation.reset();
											currentJobStatus = JobStatus.NO_ERROR;
										}
										else {
											logger.error("Number of retries for current PVD routine (" + numberOfRetriesForCurrentPvdRoutine + ") has reached the maximum value (" + 3 + ")... aborting!");
											currentJobStatus = JobStatus.EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES;
										}
									}
									else {
										pvdTokenWrittenSuccessfully = true;
										numberOfRetriesForCurrentPvdRoutine = 0;
									}
								}
							} // end of PVD Token writing

							if ((currentJobStatus == JobStatus.NO_ERROR) && ((!currentApplicationDataSetGen2.hasPvd2ValidationToken()) || ((currentApplicationDataSetGen2.hasPvd2ValidationToken()) && pvdTokenWrittenSuccessfully))) {

								int currentDataSetIdentifier = currentApplicationDataSetGen2.getDataSetIdentifier();
								byte[] currentData = currentApplicationDataSetGen2.getData();

								currentService = writeDataByIdentifier(logicalLink, currentDataSetIdentifier, currentData);

								currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								if (currentJobStatus == JobStatus.NO_ERROR) {
									currentApplicationDataSetGen2.setWritten(true);
								}
							}
						}
						else {
							// A data set already present counts as written, including its PVD
							// token.
							logger.debug("Current data set already exists in the ECU, skipping download due to demand oriented coding");
							// a data set already present in the ECU counts as having its PVD token written
							if (currentApplicationDataSetGen2.hasPvd2ValidationToken() ) {
								pvdTokenWrittenSuccessfully = true;
							}
							currentApplicationDataSetGen2.setWritten(true);
						}
					}
					else {
						// dataSet generation 1
						ParameterDataApplicationGen1 currentApplicationDataSetGen1 = (ParameterDataApplicationGen1) applicationDataSets.get(currentApplicationDataSet);

						byte[] currentData = currentApplicationDataSetGen1.getData();
						long currentLength = currentData.length;
						// The start address is sent as 4 bytes.
						byte[] currentStartAddress = Conversions.long2ByteArray(currentApplicationDataSetGen1.getStartAddress(), 4);

						dataSet = dataSet(logicalLink, currentData, currentLength, currentStartAddress);
						// The sub-job's context is linked to this job before it runs.
						JobContext jobContextOfDataSet = JobContext.getJobContext(dataSet, logger);
						jobContextOfDataSet.setParentJob(job);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, dataSet, 1, true);
						if (currentJobStatus == JobStatus.NO_ERROR) {
							currentApplicationDataSetGen1.setWritten(true);
						}
					}
					// Generation 1 advances on success alone. Generation 2 also needs its PVD
					// token to have been written, or no token at all. Otherwise the index stays
					// and the step repeats.
					if ((currentJobStatus == JobStatus.NO_ERROR) && ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) || (pvdTokenWrittenSuccessfully || (!((ParameterDataApplicationGen2) (applicationDataSets.get(currentApplicationDataSet))).hasPvd2ValidationToken())))) {
						// Legacy mode leaves the step unchanged, so the next loop pass writes the
						// next index. Manifest mode goes back to the sequence after each data set
						// so rules between data sets run in order.
						if (currentApplicationDataSet < applicationDataSets.size() - 1) {
							currentApplicationDataSet++;
							if (useConfigManifest) {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
								continue;
							}
						}
						else {
							logOtxSequenceStepCompletion();
							// Only generation 1 ends the pre-sequence here. POST_DATA_SET is a
							// post step and ends the first loop.
							if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
								currentJobStep = JobStep.POST_DATA_SET;
							}
							else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				setJobProgress(60L);
			}
			else if (JobStep.WRITE_BOOTLOADER_DATA_SETS == currentJobStep) {
				currentSection = 22;

				if (bootloaderDataSets.size() == 0) {
					logger.debug("No bootloader data sets to download.");
					currentJobStep = JobStep.ECU_RESET;
				}
				else {
					logger.debug("Current bootloader data set: " + currentBootloaderDataSet);
					ParameterDataBootloader bootloaderDataSet = bootloaderDataSets.get(currentBootloaderDataSet);
					boolean bWriteDataset = true;
					if (targetEcu.useDemandOrientedCoding()) {
						// write only if the data set is not already present in the ECU
						bWriteDataset =  !(checkDataSet(bootloaderDataSet.getDID(), (bootloaderDataSet.isNameCheckEnabled() ? bootloaderDataSet.getName(): null), (bootloaderDataSet.isVersionCheckEnabled() ? bootloaderDataSet.getVersion(): null), bootloaderDataSet.isStateCheckEnabled(), false));
					}
					if (bWriteDataset) {
						MCDDbFlashSession currentDbFlashSession = bootloaderDataSet.getDbFlashSession();
						int logLevel = determineFlashJobLogLevel();

						// The flash job's reset suppression follows the manifest's reset flag in
						// manifest mode and isEcuResetSuppressed otherwise.
						flashJob = flashJob(logicalLink, currentDbFlashSession, logLevel, "FALSE", vwDeviceNumber, importerNumber, workshopNumber,
								maximumBlockSizeTransportLayer, maximumNumberOfTransferDataRepetitions, isPropertiesFileOverridden, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled,  (useConfigManifest) ? (!(targetEcu.isEcuResetRequired())) : (isEcuResetSuppressed));

						// The flash job gets the FDS project id, key type and signatures read
						// earlier in this job.
						JobContext jobContextOfFlashJob = JobContext.getJobContext(flashJob, logger);
						jobContextOfFlashJob.setParentJob(job);
						jobContextOfFlashJob.setFdsProjectId(fdsProjectIdEcu);
						jobContextOfFlashJob.setFdsKeyType(fdsKeyTypeEcu);
						jobContextOfFlashJob.setFDS(fds);
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, flashJob, 1, true);
					}
					else {
						logger.debug("Current data set already exists in the ECU, skipping download due to demand oriented coding");
					}
					// A data set skipped by demand-oriented coding leaves the status at NO_ERROR
					// and is marked written too.
					if (currentJobStatus == JobStatus.NO_ERROR) {
						bootloaderDataSet.setWritten(true);
						if (currentBootloaderDataSet < bootloaderDataSets.size() - 1) {
							currentBootloaderDataSet++;
							if (useConfigManifest) {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
								continue;
							}
						}
						else {
							logOtxSequenceStepCompletion();
							// Configuration items after bootloader data sets start again from the
							// extended session.
							if (targetEcu.hasConfigItemsAfterBootloaderDataSets()) {
								currentJobStep = JobStep.PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY;
							}
							else {
								currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
							}
						}
					}
				}
				setJobProgress(80L);
			}
			else if (JobStep.EXECUTE_CONF_RULE == currentJobStep) {
				currentSection = 23;

				// Only reached from DETERMINE_NEXT_CONFIGURATION_DATA after an instanceof check,
				// so the cast holds.
				currentConfRule = (ConfRule) currentSequenceObject;

				switch (currentConfRule.getRuleType()) {
				case "wait":
					currentJobStep = JobStep.CONF_RULE_WAIT;
					break;
				case "hexService":
					currentJobStep = JobStep.CONF_RULE_EXECUTE_HEX_SERVICE;
					break;
				case "shortNameService":
					currentJobStep = JobStep.CONF_RULE_EXECUTE_SHORT_NAME_SERVICE;
					break;
				// Unknown rule types are skipped without error.
				default:
					currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				}

			}
			else if (JobStep.CONF_RULE_EXECUTE_HEX_SERVICE == currentJobStep) {
				logger.debug("Executing HEX service");
				MCDDiagComPrimitive hexServicePrimitive = mcdObjectManager.createManagedDiagComPrimitiveByType(1190);
				MCDRequest hexServiceRequest = hexServicePrimitive.getRequest();
				MCDValue hexServiceRequestPdu = hexServiceRequest.createValue();
				hexServiceRequestPdu.setBytefield(Conversions.hexString2ByteArray(currentConfRule.getHexServiceCommandString()));
				hexServicePrimitive.getRequest().enterPDU(hexServiceRequestPdu);

				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, hexServicePrimitive, 1, true);

				if (currentJobStatus == JobStatus.NO_ERROR) {
					if (currentConfRule.getExpectedResponse() != null) {
						logger.debug("Expected response: " + currentConfRule.getExpectedResponse());
						// The response is compared as a hex string without separators, ignoring
						// case. A mismatch is only warning 302.
						String hexResponsePdu = Conversions.byteArray2String(hexServiceResponsePdu, "");
						if (currentConfRule.getExpectedResponse().equalsIgnoreCase(hexResponsePdu)) {
							logger.debug("Service response matches expected response");
						}
						else {
							logger.warn("HEX service response does not match the expected response");
							logOtxSequenceWarning(302);
						}

					}
				}
				else {
					logger.error("Execution of HEX service failed");
					logOtxSequenceErrorE2(2);
				}

				// A rule's service failure never stops the job. It is logged and the status is
				// cleared.
				currentJobStatus = JobStatus.NO_ERROR;
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (JobStep.CONF_RULE_EXECUTE_SHORT_NAME_SERVICE == currentJobStep) {
				// SHORT-NAME rules complete without sending anything.
				logger.debug("SHORT-NAME service implementation is pending");
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (JobStep.CONF_RULE_WAIT == currentJobStep) {
				logger.debug("Executing WAIT command");
				int waitDuration = 0;

				// Without a rule the wait is 0 ms.
				if (currentConfRule != null) {
					waitDuration = currentConfRule.getWaitTime(); // wait duration in ms
				}

				logger.debug("Sleeping for " + waitDuration + " milliseconds...");
				try {
					Thread.sleep(waitDuration);
				}
				catch (InterruptedException ie) {
					logger.error("Sleeping thread was interrupted unexpectedly!");
				}
				currentJobStep = JobStep.DETERMINE_NEXT_CONFIGURATION_DATA;
				logOtxSequenceStepCompletion();
			}
			else if (currentJobStep == JobStep.DONE) {
				continue;
			}
			else {
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
				jobStatus = JobStatus.ERROR;
			}
		}

		jobStatus = currentJobStatus;
		currentJobStatusPostProgramming = JobStatus.NO_ERROR;
		// With the VCI link lost, the whole post sequence is skipped and the status is returned
		// unchanged.
		if (jobStatus != JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
			// Only ECU_RESET, RESTORE_PROTOCOL_PARAMETERS and DONE are kept as entry points into
			// the post sequence. Any other step the first loop stopped on is replaced here, by
			// POST_DATA_SET for generation 1 and by ECU_RESET otherwise. This includes
			// pre-sequence steps left by an error and post steps chosen by the pre-sequence.
			if ((currentJobStep != JobStep.ECU_RESET) && (currentJobStep != JobStep.RESTORE_PROTOCOL_PARAMETERS) && (currentJobStep != JobStep.DONE)) {
				if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
					currentJobStep = JobStep.POST_DATA_SET;
				}
				else {
					currentJobStep = JobStep.ECU_RESET;
				}
			}

			// suppress WriteDataByIdentifier/PostDataSet due to error in writing
			if ((dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (currentJobStatus != JobStatus.NO_ERROR) && jobContext.isDataSetsWrittenSuccessfully()) {
				jobContext.setDataSetsWrittenSuccessfully(false);
				logger.warn("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
				setJobInfo("WARNING: Suppressing writing of identification data due to errors within the pre-sequence!");
			}

			// Post steps keep their own status. A failure that should not stop the tail (IVD,
			// readback, identification reads) resets currentJobStatusPostProgramming to NO_ERROR
			// and records ERROR in currentJobStatus instead, so the job still reaches
			// StartCommunication.
			while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatusPostProgramming == JobStatus.NO_ERROR)) {
				logger.debug("Current job step  : " + currentJobStep);
				logger.debug("Current job status: " + currentJobStatus);

				if (JobStep.POST_DATA_SET == currentJobStep) {
					// perform "postCommunication"
					postDataSet = postDataSet(logicalLink, vehicleEquipmentCodeAndPrNumberCombination, vwDataSetNumberOrEcuDataContainerNumber, vwDataSetVersionNumber, hardwareAssemblyGroup, hardwareTypeCode, softwareAssemblyGroup, softwareTypeCode, softwareTypeVariant, isFunctionalAddressingDisabled, !isNormalCommunicationReEnabled);
					JobContext jobContextOfPostDataSet = JobContext.getJobContext(postDataSet, logger);
					jobContextOfPostDataSet.setParentJob(job);

					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, postDataSet, 1, true);
					// The first error wins: a post data set failure is only reported when the
					// pre-sequence had succeeded.
					if ((currentJobStatus == JobStatus.NO_ERROR) && (currentJobStatusPostProgramming != JobStatus.NO_ERROR)) {
						currentJobStatus = currentJobStatusPostProgramming;
					}

					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					setJobProgress(60L);
					continue;
				}
				if (JobStep.SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION == currentJobStep) {
					int waitDuration = 0;

					waitDuration = targetEcu.getWaitBeforeReset(); // wait duration in ms

					logger.debug("Sleeping for " + waitDuration + " milliseconds...");
					try {
						Thread.sleep(waitDuration);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
					}

					hasPreResetWaitTimeElapsed = true;
					setJobProgress(85L);
					currentJobStep = JobStep.ECU_RESET;
					continue;
				}

				if (JobStep.ECU_RESET == currentJobStep) {
					currentSection = 24;

					// wait before the reset if the configuration manifest asks for it
					if ((useConfigManifest) && (targetEcu.isEcuResetRequired()) && (targetEcu.getWaitBeforeReset() > 0) && (!hasPreResetWaitTimeElapsed)) {
						currentJobStep = JobStep.SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION;
						continue;
					}

					// switch request address mode to physical
					if (!isFunctionalAddressingDisabled) {
						if (isPduApiUsed) {
							setProtocolParameterValue(protocolParameterSet, "CP_RequestAddrMode", "Physical");
						}
					}

					// When the reset is skipped, manifest mode goes on to the IVD check and legacy
					// mode goes straight to StartCommunication.
					if (((!useConfigManifest) && (isEcuResetSuppressed)) || ((useConfigManifest) && (!targetEcu.isEcuResetRequired()))) {
						if ((useConfigManifest) && (!targetEcu.isEcuResetRequired())) {
							logger.info("Skipping ECUReset since the ConfManifest specified \"reset == false\".");
							currentJobStep = JobStep.POST_CONFIGURATION_IVD_CHECK;
						}
						else {
							logger.info("Skipping ECUReset since it is suppressed via \"IPA_SupprECUReset\".");
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
					}
					else if (shortNameOfLastDiagComPrimitive.equals("DiagnServi_ECUResetKeyOffOnReset")) {
						// skip ECUReset (if last job step was already service ECUReset) and go on with StartCommunication
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					}
					else {
						currentService = ecuReset(logicalLink, false, "Key Off On Reset");
						currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							currentJobStep = JobStep.SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION;
						}
						else if (JobStatus.NEGATIVE_RESPONSE == currentJobStatusPostProgramming) {
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
						else {
							currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						}
					}
					setJobProgress(91L);
					continue;
				}
				if (JobStep.SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION == currentJobStep) {
					// The wait is 2000 ms by default. Manifest mode uses its own wait, which may
					// be 0. Legacy mode uses delayTimeAfterEcuReset when it is positive.
					long resetDuration = 2000L;
					if (useConfigManifest) {
						resetDuration = targetEcu.getWaitAfterReset();
					}
					else if (delayTimeAfterEcuReset > 0L) {
						resetDuration = delayTimeAfterEcuReset;
					}

					logger.debug("Sleeping for " + resetDuration + " milliseconds...");
					try {
						Thread.sleep(resetDuration);
					}
					catch (InterruptedException ie) {
						logger.error("Sleeping thread was interrupted unexpectedly!");
					}
					setJobProgress(93L);
					currentJobStep = JobStep.POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED;
					continue;
				}
				if (JobStep.POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED == currentJobStep) {
					logger.debug("Polling ECU with TesterPresent -> maximum number of polling cycles: " + maxNumberOfPollingCycles + ", timeout = " + 50 + " s");
					MCDDiagComPrimitive testerPresent = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_TestePrese");
					// TesterPresent is repeated up to 111 cycles within a 50000 ms limit until the
					// ECU answers.
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, testerPresent, (int) maxNumberOfPollingCycles, true, 50000);

					if ((JobStatus.NO_ERROR == currentJobStatusPostProgramming) && (useConfigManifest)) {
						currentJobStep = JobStep.POST_CONFIGURATION_IVD_CHECK;
						logOtxSequenceStepCompletion();
					}
					else {
						if (useConfigManifest) {
							logOtxSequenceErrorE1(3);
						}
						else {
							logOtxSequenceStepCompletion();
						}
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					}
					continue;
				}
				if (JobStep.POST_CONFIGURATION_IVD_CHECK == currentJobStep) {
					currentSection = 30;
					// The post check runs only in manifest mode, when required and ivdCheck is
					// "post" or "pre and post".
					if (!useConfigManifest || !targetEcu.isIvdCheckRequired() || !(ivdCheck.equalsIgnoreCase("post") || ivdCheck.equalsIgnoreCase("pre and post"))) {
						// Skip check if it is not required, if it should not be executed in Configuration Manifest, or if it should only be performed in the pre section
						logOtxSequenceStepCompletion();
						logger.debug("Skipping post-configuration IVD check. ( required: [" + targetEcu.isIvdCheckRequired() + "] ; mode: [" + ivdCheck + "] )");
					}
					else {
						// read IVD
						if (targetEcu.getEcuType() == XmlMsg.EcuType.ECU) {
							currentService = routineControlStartRoutineCalculateIntegrityValidationData(logicalLink, "Calculate_hash_value_for_configuration_data");
							currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
						}
						// read slave list configuration
						else if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
							logger.warn("Reading slave list configuration hashes");

							if (currentRetryCount < 10) {

								currentService = readDataByIdentifierSlaveLists(logicalLink, "Slave_list_configuration_hash");
								currentJobStatus = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);
								currentRetryCount++;
								byte[] currentConfigurationHash = slaveListConfigurationHashes.get((long) targetEcu.getNodeAddress());
								if ((currentConfigurationHash != null) || (currentRetryCount == 10)) {
									String currentConfigurationHashString = Conversions.byteArray2String(currentConfigurationHash, "");
									targetEcu.setCalculatedHashConfigData(currentConfigurationHashString);
								}
								else {
									logger.debug("Configuration hash for current node not yet available. Starting retry #" + currentRetryCount + " in " + 1000 + "ms.");
									try {
										Thread.sleep(1000L);
									}
									catch (InterruptedException ie) {
										logger.warn("Unexpected sleep interruption. Resuming program execution.");
										logger.logThrowable(ie);
									}
									continue;
								}

							}
						}
						else {
							logger.error("Error: Unexpected ECUType [" + targetEcu.getEcuType() + "]!");
						}

						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							logger.debug("Calculated post-configuration IVD hash: " + targetEcu.getCalculatedHashConfigData().toUpperCase());
							logger.debug("Expected   post-configuration IVD hash: " + targetEcu.getTargetIvdConfig().toUpperCase());
							// compare string with expected value in targetEcu class
							if (targetEcu.getCalculatedHashConfigData().equalsIgnoreCase(targetEcu.getTargetIvdConfig())) {
								logger.info("Post-configuration IVD check successful.");
								ivdMatchesTargetIvd = true;
								logOtxSequenceStepCompletion();
							}
							else {
								logger.warn("Post-configuration IVD check failed.");
								ivdMatchesTargetIvd = false;
								logOtxSequenceWarning(300);
							}
						}
						else {
							logger.error("Routine execution for calculation of IVD hash failed.");
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStatus = JobStatus.ERROR;
							logOtxSequenceErrorE2(306);
						}
					}
					// The configuration check runs in manifest mode for "always", or for "after
					// failed IVD check only" when the IVD did not match or ivdCheck is "off".
					if (!useConfigManifest || !(configurationCheck.equalsIgnoreCase("always") || (configurationCheck.equalsIgnoreCase("after failed IVD check only") && (!ivdMatchesTargetIvd || ivdCheck.equalsIgnoreCase("off"))))) {
						logOtxSequenceStepCompletion();
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						continue;
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER;
					continue;
				}
				// compare written calibrations data
				if (JobStep.COLLECT_WRITTEN_DATA_BY_IDENTIFIER == currentJobStep) {
					currentSection = 31;
					Iterator<CalibrationData> iCalibData = calibrationDatas.iterator();
					CalibrationData currentCalibData = null;
					String currentDataIdentifierString = null;
					int currentDataIdentifierValue = 0;

					logger.debug("Checking written calibration data - " + calibrationDatas.size() + " calibration(s) written ");
					while ((iCalibData.hasNext()) && (JobStatus.NO_ERROR == currentJobStatusPostProgramming)) {
						currentCalibData = iCalibData.next();
						currentDataIdentifierValue = currentCalibData.getCalibrationIdentifier();

						// do not execute readDataByIdentifier for 0x250 and 0x251
						if ((currentDataIdentifierValue == 0x250) || (currentDataIdentifierValue == 0x251)) {
							continue;
						}

						currentDataIdentifierString = Integer.toHexString(currentDataIdentifierValue).toUpperCase();
						logger.debug("Current data identifier: 0x" + currentDataIdentifierString + " (" + currentDataIdentifierValue + ")");

						currentService = readDataByIdentifierGenericService(logicalLink, currentDataIdentifierValue);
						currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

						// compare data
						if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
							logger.debug("Expected data: 0x" + Conversions.byteArray2String(currentCalibData.getData(), ""));
							logger.debug("Received data: 0x" + Conversions.byteArray2String(lastReceivedRDBIBytefield, ""));

							// A mismatch is recorded but does not fail the job. The identifier is
							// parsed back from hex, so 0x1A2B is stored as 6699.
							if (!Arrays.equals(currentCalibData.getData(), lastReceivedRDBIBytefield)) {
								logOtxSequenceErrorE2(302);

								logger.warn("Data mismatch in DID 0x" + currentDataIdentifierString + "!");

								Long currentDid = Long.valueOf(currentDataIdentifierString, 16);

								// The three mismatch collections are created together, so a
								// non-null set means both maps exist.
								if (mismatchedDataIdentifiers == null) {
									mismatchedDataIdentifiers = new TreeSet<>();
									mismatchedDidExpectedValues = new HashMap<>();
									mismatchedDidRetrievedValues = new HashMap<>();
								}

								mismatchedDataIdentifiers.add(currentDid);
								mismatchedDidExpectedValues.put(currentDid, currentCalibData.getData());
								mismatchedDidRetrievedValues.put(currentDid, lastReceivedRDBIBytefield);
							}
							else {
								logger.debug("Check successful.");
							}
						}
						else {
							logger.error("Readout of DID 0x" + currentDataIdentifierString + " has failed.");
							// A failed readback marks the job as failed but keeps the post
							// sequence going.
							currentJobStatusPostProgramming = JobStatus.NO_ERROR;
							currentJobStatus = JobStatus.ERROR;
							logOtxSequenceErrorE2(2);
						}
					}
					logOtxSequenceStepCompletion();

					if (targetEcu.getEcuType() == XmlMsg.EcuType.SLAVE) {
						currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
						continue;
					}
					currentJobStep = JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION;
					continue;
				}
				if (JobStep.PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION == currentJobStep) {
					currentSection = 32;
					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Application_data_set_identification");
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

					if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
						currentJobStep = JobStep.PP_READ_VW_DATA_SET_NAME;
						continue;
					}
					logger.error("Readout of VW_Application_data_set_identification has failed. Configuration check is not available.");
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					currentJobStatus = JobStatus.ERROR;
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					logOtxSequenceErrorE2(2);
					continue;
				}
				if (JobStep.PP_READ_VW_DATA_SET_NAME == currentJobStep) {
					currentService = readDataByIdentifierEcuIdentification(logicalLink, "VW_Data_set_name");
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, currentService, 1, true);

					if (JobStatus.NO_ERROR == currentJobStatusPostProgramming) {
						currentJobStep = JobStep.POST_CONFIGURATION_CONFIGURATION_CHECK;
						continue;
					}
					logger.error("Readout of VW_Data_set_name has failed. Configuration check is not available.");
					currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					currentJobStatus = JobStatus.ERROR;
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					logOtxSequenceErrorE2(2);
					continue;
				}
				if (JobStep.POST_CONFIGURATION_CONFIGURATION_CHECK == currentJobStep) {
					if (useConfigManifest) {
						// Compare values from TargetEcu class with values read from ECU

						Iterator<Object> iObject = targetEcu.getConfigManifestObjectSequenceMap().values().iterator();
						Object currentObject = null;
						String dataSetId = null;
						String dataSetVersion = null;
						String dataSetName = null;
						boolean stateCheckEnabled = true;

						while (iObject.hasNext()) {
							currentObject = iObject.next();
							// Only data sets and bootloader data sets are checked, and an
							// unexpected type stops the whole check.
							if ((currentObject instanceof CalibrationData) || (currentObject instanceof ConfRule)) {
								continue;
							}
							if (currentObject instanceof ParameterDataApplicationGen2) {
								ParameterDataApplicationGen2 pdag2 = (ParameterDataApplicationGen2) currentObject;
								dataSetId = pdag2.getDID();
								if(pdag2.isNameCheckEnabled()) dataSetName = pdag2.getName();
								if(pdag2.isVersionCheckEnabled()) dataSetVersion = pdag2.getVersion();
								stateCheckEnabled = pdag2.isStateCheckEnabled();
							}
							else if (currentObject instanceof ParameterDataBootloader) {
								ParameterDataBootloader pdb = (ParameterDataBootloader) currentObject;
								dataSetId = pdb.getDID();
								if(pdb.isNameCheckEnabled()) dataSetName = pdb.getName();
								if(pdb.isVersionCheckEnabled()) dataSetVersion = pdb.getVersion();
								stateCheckEnabled = pdb.isStateCheckEnabled();
							}
							else {
								logger.error("Unexpected object type, aborting configuration check");
								break;
							}

							checkDataSet(dataSetId, dataSetName, dataSetVersion, stateCheckEnabled, true);
						}
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.POSTPROGRAMMING_START_COMMUNICATION;
					continue;
				}
				// StartCommunication
				if (JobStep.POSTPROGRAMMING_START_COMMUNICATION == currentJobStep) {
					currentSection = 0;
					currentJobStatusPostProgramming = executeDiagComPrimitiveSync(logicalLink, jobStartCommunication, 1, true);
					// Negative, disturbed and ERROR answers to StartCommunication are tolerated.
					if (currentJobStatusPostProgramming == JobStatus.NEGATIVE_RESPONSE || currentJobStatusPostProgramming == JobStatus.COMMUNICATION_DISTURBED || currentJobStatusPostProgramming == JobStatus.ERROR) {
						currentJobStatusPostProgramming = JobStatus.NO_ERROR;
					}
					setJobProgress(98L);
					currentJobStep = JobStep.RESTORE_PROTOCOL_PARAMETERS;
					continue;
				}
				if (JobStep.RESTORE_PROTOCOL_PARAMETERS == currentJobStep) {
					if (isPduApiUsed) {
					}
					logOtxSequenceStepCompletion();
					currentJobStep = JobStep.DONE;
					continue;
				}
			}
		}

		logger.debug("Final job status: " + currentJobStatus);
		setJobProgress(99L);
		if (currentJobStatus == JobStatus.NO_ERROR) {
			jobStatus = JobStatus.NO_ERROR;
		}

		return currentJobStatus;
	}
}
