package com.jalsazo.audi.b8.jobs.mcd201;
import asam.d.MCDDbDiagServices;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemHelperImpl;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Single-ECU job that fetches the list of slave systems, operates each slave and reports the
 * number handled together with a job status. The input parameters set cycle limits and reporting
 * options.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

	/**
	 * A speaking constant containing the current revision of this class.
	 */
	private static final String REVISION = "00.01.20251126";

	/**
	 * Static, so a change here is seen by every instance of this job.
	 */
	protected static boolean fastMode = false;

	/**
	 * Cycle delay while determining the initial slave component list.
	 */
	public static final int CYCLE_DELAY_SLAVE_COMPONENT_LIST_INITIAL = 1000;
	/**
	 * Cycle delay while requesting slave identifications.
	 */
	public static final int CYCLE_DELAY_SLAVE_IDENTIFICATIONS = 1000;

	public MCD3_SubsyIdent() {
		// Passes this class's revision and the status code type that the base class uses for this
		// job's status.
		super(REVISION, OutputParameterValue.ReadSubsyIdent.JobStatusCode.class);
	}

	/**
	 * Legacy sequence: it creates the response, operates every slave from the slave list, and
	 * finally writes the slave count, the status and the common parameters before sending the
	 * result.
	 */
	protected void executeJobLogicLegacySequence() {
		int slaveSystemCounter = 0;
		MCDResult jobResult = null;
		MCDResponse jobResponse = null;
		try {
			// A new helper is created on every run of the legacy sequence, replacing any earlier
			// instance.
			subSystemHelper = new SubSystemHelperImpl(logger, vendorSpecific);
			// "Init job"
			logger.debug("1  Init Job");

			// addResponse returns a pair: index 0 holds the MCDResult and index 1 holds the
			// MCDResponse.
			Object res[] = addResponse(logicalLink.getDbObject().getDbLocation());
			jobResult = (MCDResult) res[0];
			jobResponse = (MCDResponse) res[1];
			// "Get list of slave systems"
			final MCDResponseParameters slaveCollection = getSlaveList();

			// "Operate slaves .."
			logger.debug("3  Operate slaves..");
			// A failure in one slave does not stop the others. An UnsupportedOperationException is
			// skipped silently, other exceptions are logged, and in both cases that slave is not
			// counted. Only slaves whose operation returns normally add to slaveSystemCounter.
			for (int j = 0; j < slaveCollection.getCount(); ++j) {
				try {
					operateSlaveEntry(jobResponse, slaveCollection.getItemByIndex(j));
					++slaveSystemCounter;
				} 
				catch( UnsupportedOperationException ue ){
					// Ignore unsupported operations.
				}
				catch (Exception e) { // In case of an error continue with the next slave
					logger.debug("Current Slave operation canceled!");
					logger.logThrowable(e);
				}
			}
			// This status is set only when the slave loop finishes. If an exception comes earlier,
			// for example from addResponse or getSlaveList, jobStatus keeps the value it had
			// before, and that value is what the finally block reports.
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		} 
		catch( IllegalAccessException ua ){
			// Processing is aborted, the response is finalized below.
		} 
		catch (Exception e) {
			logger.logThrowable(e);
		} 
		finally {
			// #3  Finalize response
			try {
				// Each finalizing step has its own try block, so a failure in one step still lets
				// the later steps, the result dispatch and the cleanup run. jobResponse is still
				// null here if addResponse failed.
				setNumberOfSlaves(jobResponse, slaveSystemCounter);
			} catch (Exception e) {
				logger.logThrowable(e);
			}
			try {
				setStatus(jobResponse, jobStatus);
			} catch (Exception e) {
				logger.logThrowable(e);
			}

			// #4  Finalize response
			try {
				// jobResponse is null when the response could not be created. In that case the
				// common output parameters and the state flags are skipped.
				if (jobResponse != null) {
					super.addCommonOutputParameters(jobResponse);
					// In the legacy sequence, both state flags are always written as TRUE when
					// OPA_StateOfExpecValue exists, whatever allExpectedSubsystemsPresent and
					// allExpectedIdentificationsRetrieved hold.
					if( Arrays.asList(jobResponse.getResponseParameters().getNames()).contains(OPA_STATE_OF_EXPEC_VALUE)) {
						logger.debug("Filling state of expected values.");
						// data type code 14
						MCDValue value_true = mcdObjectManager.createManagedValue(14);
						// The value's string form is "TRUE", the upper-case form that
						// addOutputParameters also uses for these flags.
						value_true.setValueAsString(Boolean.TRUE.toString().toUpperCase());
	
						MCDResponseParameters params_stateOfExpectedValues = jobResponse.getResponseParameters().getItemByName(OPA_STATE_OF_EXPEC_VALUE).getParameters();
						MCDResponseParameter param_allExpectedSubSystemsPresent                 = params_stateOfExpectedValues.getItemByName(PARAM_ALL_EXPEC_SUBSY_PRESE);
						MCDResponseParameter param_allExpectedIdentificationsRetrieved          = params_stateOfExpectedValues.getItemByName(PARAM_ALL_EXPEC_IDENT_RETRI);
	
						param_allExpectedSubSystemsPresent.setValue(value_true);
						param_allExpectedIdentificationsRetrieved.setValue(value_true);
					}
					else {
						logger.debug("No state of expected values available.");
					}
				}
			} catch (Exception e) {
				logger.logThrowable(e);
			}

			// These calls sit in the finally block, so they run on success, on abort and on error
			// alike. The final result is sent before the object manager is cleaned up and the job
			// context is removed.
			dumpAndSendFinalResult(jobResult);
			mcdObjectManager.cleanup();
			jobContext.remove();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Job input parameter IPA_MaximNumbeOfCycleForSlaveCompoListPreseIniti.
	 * Upper limit of number of cycles for determining the slave component list.
	 */
	private static final String IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_INITI   = "IPA_MaximNumbeOfCycleForSlaveCompoListPreseIniti";
	/**
	 * Job input parameter IPA_MaximNumbeOfCycleForSlaveCompoListPreseVerif.
	 * Upper limit of number of cycles for verifying present slave components.
	 */
	private static final String IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_VERIF   = "IPA_MaximNumbeOfCycleForSlaveCompoListPreseVerif";
	/**
	 * Job input parameter IPA_MaximNumbeOfCycleForSlaveIdent.
	 * Upper limit of number of cycles for requesting slave information.
	 */
	private static final String IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_IDENT                   = "IPA_MaximNumbeOfCycleForSlaveIdent";
	/**
	 * Job input parameter IPA_ReadAdditDataSetAndIVDInfor.
	 * Reading of additional data set and IVD information.
	 */
	private static final String IPA_READ_ADDIT_DATA_SET_AND_IVD_INFOR                      = "IPA_ReadAdditDataSetAndIVDInfor";
	/**
	 * Job input parameter IPA_ReporNonPreseCodedSubsy.
	 * Reporting of non-present coded subsystems.
	 */
	private static final String IPA_REPOR_NON_PRESE_CODED_SUBSY                            = "IPA_ReporNonPreseCodedSubsy";

	/**
	 * Upper limit of number of cycles for determining the slave component list.
	 */
	private short maximumNumberOfCyclesForSlaveComponentListPresentInitial = 0;
	/**
	 * Upper limit of number of cycles for verifying present slave components.
	 */
	private short maximumNumberOfCyclesForSlaveComponentListPresentVerify = 0;
	/**
	 * Upper limit of number of cycles for requesting slave information.
	 */
	private short maximumNumberOfCyclesForSlaveIdentifications = 0;
	/**
	 * If set, additional data set and IVD information is read.
	 */
	private boolean readAdditionalDataSetAndIVDInformation = false;
	/**
	 * If set, non-present coded subsystems are reported.
	 */
	private boolean reportNonPresentCodedSubsystems = false;
	/**
	 * Set to true if dedicated subsystem ids are supported.
	 */
	private boolean dedicatedSubSystemIdsSupported = false;
	/**
	 * Specification version 80127.
	 */
	private SpecificationVersion specificationVersion80127 = null;
	/**
	 * All available diagnostic services.
	 */
	private MCDDbDiagServices availableDbDiagServices = null;
	/**
	 * This is the set of names of all available diagnostic services.
	 */
	private Set<String> availableDbDiagServiceNames = null;
	/**
	 * Flag indicating whether specification version data identifiers are supported or not.
	 */
	private boolean isTechnicalSpecificationVersionsSupported = false;

	private boolean isIdentifiedSubsystemsSupported = false;

	private boolean isIdentifiedSlaveSystemsSupported = false;

	private boolean isSupportingLegacyDiagServiceOnly = false;
	/**
	 * <p>Counting variable for the slave component list determining cycles.
	 * <p>Starts with 0, bounded by
	 * {@link #maximumNumberOfCyclesForSlaveComponentListPresentInitial}.
	 */
	private short currentCycleForSlaveComponentListPresentInitial = 0;
	/**
	 * <p>Counting variable for the verification cycles for verifying present slave components.
	 * <p>Starts with 0, bounded by
	 * {@link #maximumNumberOfCyclesForSlaveComponentListPresentVerify}.
	 */
	private short currentCycleForSlaveComponentListPresentVerify = 0;

	/**
	 * <p>Counting variable for the number of cycles for requesting slave information.
	 * <p>Starts with 0, bounded by
	 * {@link #maximumNumberOfCyclesForSlaveIdentifications}.
	 */
	private short currentCycleForSlaveIdentifications = 0;
	/**
	 * If set to TRUE, all expected part numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSparePartNumbersRetrieved = false;
	/**
	 * If set to TRUE, all expected software version numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSoftwareVersionNumbersRetrieved = false;
	/**
	 * If set to TRUE, all expected hardware version numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwEcuHardwareVersionNumbersRetrieved = false;
	/**
	 * If set to TRUE, all expected hardware numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwHardwareNumbersRetrieved = false;
	/**
	 * If set to TRUE, all expected serial numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedEcuSerialNumbersRetrieved = false;
	/**
	 * If set to TRUE, all expected FAZIT Identification Strings are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwFazitIdentificationStringsRetrieved = false;
	/**
	 * If set to TRUE, all expected VW System Names or Engine Types are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSystemNameOrEngineTypesRetrieved = false;
	/**
	 * If set to TRUE, all expected OBD Class Description are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedOBDClassDescriptionsRetrieved = false;
	/**
	 * If set to TRUE, all expected Configuration Hashes are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedConfigurationHashesRetrieved = false;
	/**
	 * If set to TRUE, all expected Programming Hashes are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedProgrammingHashesRetrieved = false;
	/**
	 * If set to TRUE, all expected Data Set Descriptions are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedDataSetDescriptionsRetrieved = false;
	/**
	 * If set to TRUE, all expected Software Type Numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedSoftwareTypeNumbersRetrieved = false;

	private SubSystemHelper subSystemHelper = null;

	/**
	 * Output parameter OPA_NumbeOfIdentSubsy.<br>
	 * Used to count the number of identified sub systems.<br>
	 */
	private int numberOfIdentifiedSubsystems = 0;
	/**
	 * Number of identified Subsystems in the initial phase.
	 */
	private int numberOfIdentifiedSubsystemsInitial = 0;
	/**
	 * Number of identified Subsystems in the verification phase.
	 */
	private int numberOfIdentifiedSubsystemsVerification = 0;
	/**
	 * If set to TRUE, all expected subsystems are present.
	 */
	private boolean allExpectedSubsystemsPresent = false;
	/**
	 * If set to TRUE, all expected identifications are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedIdentificationsRetrieved = false;
	/**
	 * <p>List of subsystems found so far as subSystemInformation structures.
	 */
	private SubSystemInformation[] subSystemInformations = null;

	/** maps from subSystemID to subSystemInformations */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;
	private Map<Integer, Integer> subSystemIndexMap = null;

	/**
	 * Stores the subSystemInformation for currently processed subSystem.
	 */
	private SubSystemInformation currentlyProcessedSubSystemInformation = null;

	/**
	 * OPA_StateOfExpecValue OUTPUT-PARAMETER<br>
	 */
	private static final String OPA_STATE_OF_EXPEC_VALUE = "OPA_StateOfExpecValue";
	/**
	 * Parameter Param_AllExpecSubsyPrese
	 */
	private static final String PARAM_ALL_EXPEC_SUBSY_PRESE = "Param_AllExpecSubsyPrese";
	/**
	 * Parameter Param_AllExpecIdentRetri
	 */
	private static final String PARAM_ALL_EXPEC_IDENT_RETRI = "Param_AllExpecIdentRetri";

	/**
	 * Maps slave result parameters to the diagnostic services reading them.<br>
	 * 
	 * <ul>
	 * <li>Param_VWSlaveSparePartNumbe - DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe</li>
	 * <li>Param_SlaveSysteName        - DiagnServi_ReadDataByIdentVWSlaveSysteName</li>
	 * <li>Param_VWSlaveHardwNumbe     - DiagnServi_ReadDataByIdentVWSlaveHardwNumbe</li>
	 * <li>Param_VWSlaveSoftwVersiNumbe- DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe</li>
	 * <li>Param_VWSlaveHardwVersiNumbe- DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe</li>
	 * <li>Param_VWSlaveSeriaNumbe     - DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe</li>
	 * <li>Param_VWSlaveCodinValue     - DiagnServi_ReadDataByIdentVWSlaveCodinValue</li>
	 * <li>Param_SlaveFAZITIdentStrin  - DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin</li>
	 * <li>Param_ConfiHash             - DiagnServi_ReadDataByIdentVWSlaveConfiHash</li>
	 * <li>Param_ProgrHash             - DiagnServi_ReadDataByIdentVWSlaveProgrHash</li>
	 * </ul>
	 */

	private static final String RESULT_LIST[][] = {
			{"Param_VWSlaveSparePartNumbe", "DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe"},
			{"Param_SlaveSysteName", "DiagnServi_ReadDataByIdentVWSlaveSysteName"},
			{"Param_VWSlaveHardwNumbe", "DiagnServi_ReadDataByIdentVWSlaveHardwNumbe"},
			{"Param_VWSlaveSoftwVersiNumbe", "DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe"},
			{"Param_VWSlaveHardwVersiNumbe", "DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe"},
			{"Param_VWSlaveSeriaNumbe", "DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe"},
			{"Param_VWSlaveCodinValue", "DiagnServi_ReadDataByIdentVWSlaveCodinValue"},
			{"Param_SlaveFAZITIdentStrin", "DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin"},
			{"Param_ConfiHash", "DiagnServi_ReadDataByIdentVWSlaveConfiHash"},
			{"Param_ProgrHash", "DiagnServi_ReadDataByIdentVWSlaveProgrHash"}
	};

	/**
	 * Default cycle limits: 10 cycles for the initial slave component list, 1 verification cycle
	 * and 10 identification cycles.
	 */
	protected void initializeInputParameterValues() {
		logger.trace("Entering initializeInputParameterValues().");
		// readInputParameters writes the same three fields, so whichever of the two methods runs
		// later decides the limits.
		maximumNumberOfCyclesForSlaveComponentListPresentInitial = 10;
		maximumNumberOfCyclesForSlaveComponentListPresentVerify = 1;
		maximumNumberOfCyclesForSlaveIdentifications = 10;
		logger.trace("Leaving initializeInputParameterValues().");
	}

	@Override
	protected AbstractJob.JobStatus readInputParameters(MCDRequestParameters pRequestParameters) {
		// This is never changed, so the method reports success whenever every parameter was read
		// without an MCDException.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		long numberOfInputParameters = 0L;
		MCDRequestParameter inputParameter = null;
		String inputParameterName = null;
		logger.trace("Entering readInputParameters(...).");
		try {
			// The count is a long, so the loop index below is a long too.
			numberOfInputParameters = pRequestParameters.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of job input parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.info("Number of INPUT-PARAMETERS to read: " + numberOfInputParameters);
		// The first MCDException stops reading and returns EXCEPTION_CAUGHT. Parameters read
		// before that point keep their new values, and the rest keep their defaults. Names are
		// compared exactly. If a name appears twice, the later value wins. Unknown names are only
		// logged.
		for (long i = 0L; i < numberOfInputParameters; i += 1L) {
			try {
				inputParameter = pRequestParameters.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.error("Error getting job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				inputParameterName = inputParameter.getShortName();
			} catch (MCDException mcde) {
				logger.error("Error getting SHORT-NAME of job input parameter with index " + i + ".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			if (inputParameterName.equals(IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_INITI)) {
				try {
					// The unsigned 32-bit value is narrowed through int to short, so only the low
					// 16 bits survive. For example, 40000 is stored as -25536 and 65536 is stored
					// as 0. The same narrowing applies to the other two cycle limits.
					maximumNumberOfCyclesForSlaveComponentListPresentInitial = (short) (int) inputParameter.getValue()
							.getUint32();
					// This reads the value a second time and logs it before narrowing, so the
					// logged number can differ from the stored short.
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "
							+ inputParameter.getValue().getUint32());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"" + IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_INITI + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals(IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_VERIF)) {
				try {
					maximumNumberOfCyclesForSlaveComponentListPresentVerify = (short) (int) inputParameter.getValue()
							.getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "
							+ inputParameter.getValue().getUint32());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"" + IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_COMPO_LIST_PRESE_VERIF + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals(IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_IDENT)) {
				try {
					maximumNumberOfCyclesForSlaveIdentifications = (short) (int) inputParameter.getValue().getUint32();
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "
							+ inputParameter.getValue().getUint32());
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"" + IPA_MAXIM_NUMBE_OF_CYCLE_FOR_SLAVE_IDENT + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals(IPA_READ_ADDIT_DATA_SET_AND_IVD_INFOR)) {
				try {
					// Boolean.parseBoolean yields true only for "true" in any letter case. A null
					// value or any other text, such as "1" or "yes", gives false.
					readAdditionalDataSetAndIVDInformation = Boolean.parseBoolean(inputParameter.getValue()
							.getValueAsString());
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "
							+ inputParameter.getValue().getValueAsString() + "("
							+ readAdditionalDataSetAndIVDInformation + ")");
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"" + IPA_READ_ADDIT_DATA_SET_AND_IVD_INFOR + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			} else if (inputParameterName.equals(IPA_REPOR_NON_PRESE_CODED_SUBSY)) {
				try {
					reportNonPresentCodedSubsystems = Boolean.parseBoolean(inputParameter.getValue().getValueAsString());
					logger.debug("INPUT-PARAM \"" + inputParameterName + "\" has value: "
							+ inputParameter.getValue().getValueAsString() + "(" + reportNonPresentCodedSubsystems + ")");
				} catch (MCDException mcde) {
					logger.fatal("Error getting value of job input parameter \"" + IPA_REPOR_NON_PRESE_CODED_SUBSY + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			} else {
				logger.warn("Ignoring unknown input parameter with name \"" + inputParameterName + "\"!");
			}
		}
		logger.trace("Leaving readInputParameters(...).");
		return currentJobStatus;
	}

	@Override
	protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse) {
		MCDResponseParameters outputParameters = null;
		String[] outputParameterNames = null;
		Set<String> outputParameterNamesSet = null;
		MCDResponseParameter responseParameter_jobStatusInformation = null;
		MCDResponseParameter responseParameter_jobResult = null;
		MCDResponseParameters responseParameters_jobResult = null;
		MCDResponseParameter responseParameter_stateOfExpectedValues = null;
		MCDResponseParameters responseParameters_stateOfExpectedValues = null;
		logger.trace("Entering addOutputParameters(...).");
		logger.debug("Retrieving response parameters.");
		try {
			outputParameters = pResponse.getResponseParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting job output parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			outputParameterNames = outputParameters.getNames();
		} catch (MCDException mcde) {
			logger.error("Error getting names output parameters!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		outputParameterNamesSet = new TreeSet<>();
		outputParameterNamesSet.addAll(Arrays.asList(outputParameterNames));
		try {
			// OPA_JobStatuInfor and OPA_JobResul are required. If either cannot be fetched, the
			// method returns EXCEPTION_CAUGHT and the output parameters after that point are not
			// set.
			responseParameter_jobStatusInformation = outputParameters.getItemByName("OPA_JobStatuInfor");
		} catch (MCDException mcde) {
			logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobStatuInfor\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// The status information is derived from the existing OPA_JobStatuInfor parameter and the
		// current jobStatus.
		createAndSetOutputParameter(outputParameters, "OPA_JobStatuInfor",
				getJobStatusInformation(responseParameter_jobStatusInformation, jobStatus));
		createAndSetOutputParameter(outputParameters, "OPA_NumbeOfIdentSubsy", numberOfIdentifiedSubsystems);
		try {
			responseParameter_jobResult = outputParameters.getItemByName("OPA_JobResul");
		} catch (MCDException mcde) {
			logger.fatal("Error getting job output parameter with SHORT-NAME \"OPA_JobResul\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			responseParameters_jobResult = responseParameter_jobResult.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting nested parameters of job output parameter with SHORT-NAME \"OPA_JobResul\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		// This receives the nested parameters of OPA_JobResul, not the top-level output
		// parameters.
		addSubSystemInformations(responseParameters_jobResult);
		// Only the low 8 bits of the status code are reported. For example, 0x1234 becomes 0x34
		// and -1 becomes 255.
		createAndSetOutputParameter(outputParameters, "OPA_JobStatuCode", jobStatus.intValue() & 0xff);
		// OPA_StateOfExpecValue is optional in the response. Its nested flags are written only
		// when the name is present. The names were collected into a set beforehand for this check.
		if (outputParameterNamesSet.contains(OPA_STATE_OF_EXPEC_VALUE)) {
			try {
				responseParameter_stateOfExpectedValues = outputParameters.getItemByName(OPA_STATE_OF_EXPEC_VALUE);
			} catch (MCDException mcde) {
				logger.fatal("Error getting job output parameter with SHORT-NAME \"" + OPA_STATE_OF_EXPEC_VALUE + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				responseParameters_stateOfExpectedValues = responseParameter_stateOfExpectedValues.getParameters();
			} catch (MCDException mcde) {
				logger.fatal("Error getting nested parameters of job output parameter with SHORT-NAME \"" + OPA_STATE_OF_EXPEC_VALUE + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			createAndSetOutputParameter(responseParameters_stateOfExpectedValues, PARAM_ALL_EXPEC_SUBSY_PRESE,
					Boolean.toString(allExpectedSubsystemsPresent).toUpperCase());
			createAndSetOutputParameter(responseParameters_stateOfExpectedValues, PARAM_ALL_EXPEC_IDENT_RETRI,
					Boolean.toString(allExpectedIdentificationsRetrieved).toUpperCase());
		}
		logger.trace("Leaving addOutputParameters(...).");
		// This always reports success once all parameters were fetched. It does not depend on
		// jobStatus, which is only copied into OPA_JobStatuCode above.
		return AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
	}

}
