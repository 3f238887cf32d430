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
import asam.d.MCDService;
import java.util.Iterator;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDResponses;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import asam.d.MCDAccessKey;
import asam.d.MCDDiagService;
import asam.d.MCDJob;
import com.evrirel.mcd.joblibrary2.constants.Others;
import com.evrirel.mcd.joblibrary2.constants.ShortName;
import com.evrirel.mcd.joblibrary2.util.impl.SpecificationVersionImpl;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemInformationImpl;
import java.util.ArrayList;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import java.util.Map.Entry;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDDbLocation;
import asam.d.MCDJobApi;
import asam.d.MCDSingleEcuJob;
import java.lang.reflect.Method;
import java.util.TreeMap;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDTextTableElements;
import java.util.Collections;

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
   * Static, so it applies to every instance. When set, the FAZIT identification service is skipped
   * and its row gets NOT_AVAILABLE.
   */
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
	 * Retry limits for the three repeatable reads. Each is compared with == against a counter that
	 * starts at 0 and grows by one, so 0 means no repetition.
	 */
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
	 * When false, configuration and programming hashes are not read and count as retrieved.
	 */
	/**
	 * If set, additional data set and IVD information is read.
	 */
	private boolean readAdditionalDataSetAndIVDInformation = false;
	/**
	 * Indicates if subsystems that are coded but not present/online should be reported as well
	 */
	/**
	 * If set, non-present coded subsystems are reported.
	 */
	private boolean reportNonPresentCodedSubsystems = false;
  /**
   * Set once a 2-byte internal-name parameter is seen. It is never reset here, so it stays true
   * for all later slave entries of this instance.
   */
	/**
	 * Set to true if dedicated subsystem ids are supported.
	 */
	private boolean dedicatedSubSystemIdsSupported = false;
    // variables to store intermediate results of job execution between stages
	/**
	 * Starts null; the first step assigns an assumed value only when the version identifier is not
	 * supported.
	 */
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
	// variables used to determine whether all expected slave system identifications have been successfully retrieved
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
	 * Becomes true once a spare part record reports as many retrieved identifications as expected.
	 */
	/**
	 * Each flag is set to true when its slave-list data identifier is absent from the database, so
	 * that list counts as already satisfied ("expected=retrieved"). A flag left false means the
	 * list is described and still has to be read.
	 */
	/**
	 * If set to TRUE, all expected part numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSparePartNumbersRetrieved = false;
	/**
	 * Becomes true once a software version record reports as many retrieved identifications as
	 * expected.
	 */
	/**
	 * If set to TRUE, all expected software version numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSoftwareVersionNumbersRetrieved = false;
  /**
   * VW ECU hardware version numbers:
   * Indicator set, if all VW ECU hardware version numbers
   * could be retrieved.
   */
	/**
	 * If set to TRUE, all expected hardware version numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwEcuHardwareVersionNumbersRetrieved = false;
  /**
   * VW hardware numbers:
   * Indicator set, if all VW hardware numbers
   * could be retrieved.
   */
	/**
	 * If set to TRUE, all expected hardware numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwHardwareNumbersRetrieved = false;
    /**
     * Set to true only when the retrieved count equals the expected count in
     * handleDataRecordSlaveListsSlaveListEcuSerialNumber. Neither handler sets it back to false,
     * so a later mismatching record leaves an earlier true in place.
     */
	/**
	 * If set to TRUE, all expected serial numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedEcuSerialNumbersRetrieved = false;
    /**
     * The same rule applies here, set only by
     * handleDataRecordSlaveListsSlaveListVwFazitIdentificationString.
     */
	/**
	 * If set to TRUE, all expected FAZIT Identification Strings are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwFazitIdentificationStringsRetrieved = false;
	/**
	 * Set by the name or engine type handler when the expected and retrieved counts in a record
	 * are equal.
	 */
	/**
	 * If set to TRUE, all expected VW System Names or Engine Types are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedVwSystemNameOrEngineTypesRetrieved = false;
	/**
	 * Set by the OBD class description handler under the same count rule.
	 */
	/**
	 * If set to TRUE, all expected OBD Class Description are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedOBDClassDescriptionsRetrieved = false;
	/**
	 * Only ever set to true within this class, so once a record reports matching counts it stays
	 * true.
	 */
	/**
	 * If set to TRUE, all expected Configuration Hashes are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedConfigurationHashesRetrieved = false;
	/**
	 * Only ever set to true within this class, so once a record reports matching counts it stays
	 * true.
	 */
	/**
	 * If set to TRUE, all expected Programming Hashes are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedProgrammingHashesRetrieved = false;
	/**
	 * Set to true once a record reports as many retrieved as expected identifications. Nothing in
	 * this class sets it back to false.
	 */
	/**
	 * If set to TRUE, all expected Data Set Descriptions are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedDataSetDescriptionsRetrieved = false;
	/**
	 * If set to TRUE, all expected Software Type Numbers are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedSoftwareTypeNumbersRetrieved = false;

	/**
	 * Helper class for handling of subsystems
	 */
	private SubSystemHelper subSystemHelper = null;

	/**
	 * Counts only bits reported as "online" in the most recent presence record.
	 */
	// variables used to verify the presence of expected slave systems
	/**
	 * Output parameter OPA_NumbeOfIdentSubsy.<br>
	 * Used to count the number of identified sub systems.<br>
	 */
	private int numberOfIdentifiedSubsystems = 0;
	/**
	 * Baseline count from the first successful presence read, raised when a verification read
	 * finds more subsystems.
	 */
	/**
	 * Number of identified Subsystems in the initial phase.
	 */
	private int numberOfIdentifiedSubsystemsInitial = 0;
	/**
	 * Number of identified Subsystems in the verification phase.
	 */
	private int numberOfIdentifiedSubsystemsVerification = 0;
	/**
	 * Outcome flags; each stays false unless its check or the empty-list case sets it.
	 */
	/**
	 * If set to TRUE, all expected subsystems are present.
	 */
	private boolean allExpectedSubsystemsPresent = false;
	/**
	 * If set to TRUE, all expected identifications are retrieved successfully for all identified subsystems
	 */
	private boolean allExpectedIdentificationsRetrieved = false;
	/**
	 * Infos of various subystems
	 */
	/**
	 * This array is dereferenced without a null check in
	 * handleDataRecordSlaveListsSlaveComponentListPresent, so it has to be filled before that
	 * handler runs. Its order defines which presence bit belongs to which subsystem.
	 */
	/**
	 * <p>List of subsystems found so far as subSystemInformation structures.
	 */
	private SubSystemInformation[] subSystemInformations = null;

	/**
	 * Map of subsystem informations, keyed by subsystem ID
	 */
	/**
	 * Groups the subsystems by node address. Each list holds every entry reported with that
	 * address, in response order. It must be assigned before the ecu identification record is
	 * handled, because that handler uses it without a null check.
	 */
	/**
	 * Map of subsystem node address to all sub system information objects with that address.
	 */
  /**
   * Map of the current {@link SubSystemInformation}s. Keys are the
   * subsystem node addresses, values are the lists of
   * {@link SubSystemInformation}s belonging to that node address.
   */
    /**
     * Maps a subsystem node address to every SubSystemInformation object that shares that address.
     * It must be assigned before either handler runs, because both call containsKey on it with no
     * null check.
     */
	/**
	 * Both handlers call containsKey and get on this map without a null check, so it must be
	 * filled before either handler runs. Each key is a subsystem node address; each list holds
	 * every entry that shares that address.
	 */
	/**
	 * Keyed by subsystem node address, with a list per key because several entries may share one
	 * address. Both handlers call containsKey and get on it without a null check, so it must be
	 * filled before either handler runs.
	 */
	/**
	 * Maps a node address to the subsystem entries that share it. It is read without a null check,
	 * so it must be set before a record with at least one description is handled.
	 */
	/**
	 * Maps a node address to every SubSystemInformation sharing that address.
	 */
	// subsystem information per subsystem index
	/** maps from subSystemID to subSystemInformations */
	private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;
	/**
	 * Counts the entries per node address and always equals the size of the matching list in
	 * subSystemInformationsMap. An address reported twice ends with a count of 2.
	 */
	/**
	 * Holds, per node address, how many entries of the matching list readVwSlaveCodingValues
	 * visits.
	 */
	// internal helper map for determining the "real" index for DiagComPrimitives...
	private Map<Integer, Integer> subSystemIndexMap = null;

	/**
	 * This is only non-null while one coding value request is in progress.
	 */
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

	/**
	 * Adds information about the sub systems to the given FIELD.
	 *
	 * @param pFieldOfSubSystemInformations The FIELD consisting of sub system informations
	 * @return JobStatus indicating where the method returned from, never {@code null}
	 */
	protected AbstractJob.JobStatus addSubSystemInformations(MCDResponseParameters pFieldOfSubSystemInformations)
	{

		// This status is never changed in the loop. The method either returns it after all
		// entries, or returns EXCEPTION_CAUGHT at the first failing MCD call.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		Iterator<Map.Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Map.Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;

		MCDResponseParameter responseParameter_addedElement = null;

		// Initial value until the type of the added element is known
		int typeOfAddedElement = 255;

		MCDResponseParameter responseParameter_subSystemInformation = null;
		MCDResponseParameters responseParameters_subSystemInformation = null;
		String[] responseParameterNames_subSystemInformation = null;
		Set<String> responseParameterNamesSet_subSystemInformation = null;

		int currentSubSystemId = 0;

		logger.trace("Entering addSubSystemInformations(...).");

		// subSystemInformationsMap must be set before this is called. Entries are written in the
		// map's iteration order; an empty map or empty lists add no elements and still report
		// completion.
		subSystemInformationIterator = subSystemInformationsMap.entrySet().iterator();

		// Iterate through list of subsystem information
		while(subSystemInformationIterator.hasNext())
		{

			currentSubSystemInformationEntryList = subSystemInformationIterator.next();

			currentSubSystemId = currentSubSystemInformationEntryList.getKey().intValue();

			for(int i = 0; i < currentSubSystemInformationEntryList.getValue().size(); i++)
			{

				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);

				// Logged for every entry, including those skipped below; the id is shown in
				// upper-case hex, e.g. 171 as 0xAB.
				logger.debug("Processing subsystem information for ID: 0x" + Integer.toHexString(currentSubSystemId).toUpperCase());

				// Skip subsystems which are not present/coded and report is not
				// needed
				if(this.reportNonPresentCodedSubsystems)
				{
					// With reporting of non-present coded subsystems enabled, an entry is skipped
					// only when it is neither coded nor present. Only the exact, case-sensitive
					// string "yes" counts as coded or present.
					if( (!currentSubSystemInformation.getCoded().equals("yes")) && (!currentSubSystemInformation.getPresent().equals("yes")))
					{
						logger.info("Omitting sub system since it is neither coded nor present/online!");
						continue;
					}
				}
				else
				{
					// Without that option, every entry whose present flag is not exactly "yes" is
					// skipped, whatever its coded flag says.
					if( (!currentSubSystemInformation.getPresent().equals("yes")))
					{
						logger.info("Omitting sub system since it is not present/online!");
						continue;
					}
				}

				try
				{
					// An element is added only after the filters have passed, so skipped entries
					// leave no empty element in the FIELD.
					responseParameter_addedElement = pFieldOfSubSystemInformations.addElement();
				} catch(MCDException mcde)
				{
					logger.error("Error adding element to FIELD of subsystem informations!");
					logger.logThrowable(mcde);
	
					// Returning here leaves the elements added for earlier entries in the FIELD,
					// along with this one, and the remaining entries are not processed.
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// The added element is either a structure wrapping the data set
				// or the data set itself
				try
				{
	
					typeOfAddedElement = responseParameter_addedElement.getType();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting type of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// Type 22: structure, the data set is its last nested parameter
				if(typeOfAddedElement == 22)
				{
	
					try
					{
	
						// The data set is taken as the last nested parameter of the structure; any
						// nested parameters before it are left unset.
						responseParameter_subSystemInformation = responseParameter_addedElement.getParameters().getItemByIndex(responseParameter_addedElement.getParameters().getCount() - 1L);
	
					} catch(MCDException mcde)
					{
						logger.error("Error getting nested parameter of newly added element of subsystem informations!");
						logger.logThrowable(mcde);
	
						return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
					}
	
				}
				// The added element is the data set itself
				else
				{
	
					// For a non-structure element, the added element itself is the data set whose
					// nested parameters are filled.
					responseParameter_subSystemInformation = responseParameter_addedElement;
	
				}
	
				try
				{
	
					responseParameters_subSystemInformation = responseParameter_subSystemInformation.getParameters();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting nested parameters of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				try
				{
	
					responseParameterNames_subSystemInformation = responseParameters_subSystemInformation.getNames();
	
				} catch(MCDException mcde)
				{
					logger.error("Error getting names of nested parameters of newly added element of subsystem informations!");
					logger.logThrowable(mcde);
	
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
	
				// Convert array to a set
				responseParameterNamesSet_subSystemInformation = new TreeSet<String>();
				// The names go into a set so the optional parameters below can be checked by
				// membership; duplicate names collapse to one.
				responseParameterNamesSet_subSystemInformation.addAll(Arrays.asList(responseParameterNames_subSystemInformation));
	
				// Create and add new parameters to result set
		
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SegmeNumbe"))
				{
					// Optional parameters are written only if the data set defines them; the
					// unguarded calls below assume every data set has those parameters.
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SegmeNumbe", currentSubSystemInformation.getSegmentNumber());
				}
		
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveFAZITIdentStrin", currentSubSystemInformation.getFazitIdentificationString());
				// The id is widened to long, so the long variant of createAndSetOutputParameter is
				// called.
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveID", (long)(currentSubSystemInformation.getId()));
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveSysteName", currentSubSystemInformation.getSystemName());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SlaveSysteNameInter", currentSubSystemInformation.getSystemNameInternal());

				if(responseParameterNamesSet_subSystemInformation.contains("Param_SubsyCoded"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SubsyCoded", currentSubSystemInformation.getCoded());
				}
	
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SubsyPrese"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SubsyPrese", currentSubSystemInformation.getPresent());
				}

				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveCodinValue", currentSubSystemInformation.getCodingValue());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveHardwNumbe", currentSubSystemInformation.getHardwareNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveHardwVersiNumbe", currentSubSystemInformation.getHardwareVersionNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSeriaNumbe", currentSubSystemInformation.getSerialNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSoftwVersiNumbe", currentSubSystemInformation.getSoftwareVersionNumber());
				createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWSlaveSparePartNumbe", currentSubSystemInformation.getSparePartNumber());

				// The presence of this one name stands for the whole OBD group; the other four
				// parameters are written on the assumption that the data set defines them too.
				if(responseParameterNamesSet_subSystemInformation.contains("Param_SeconOBDCompo"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SeconOBDCompo", currentSubSystemInformation.getSecondaryObdComponent());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SeconOBDECU", currentSubSystemInformation.getSecondaryObdEcu());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_PrimaOBDECUMILMaste", currentSubSystemInformation.getPrimaryObdEcuMilMaster());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_PrimaOBDECUNoMILMaste", currentSubSystemInformation.getPrimaryObdEcuNoMilMaster());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_FullFunctCodeClear", currentSubSystemInformation.getFullFunctionalCodeClear());
				}

				if(responseParameterNamesSet_subSystemInformation.contains("Param_ConfiHash"))
				{
					// Likewise, the configuration hash stands for the programming hash and the two
					// data set parameters.
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_ConfiHash", currentSubSystemInformation.getConfigurationHash());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_ProgrHash", currentSubSystemInformation.getProgrammingHash());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWAppliDataSetIdent", currentSubSystemInformation.getVWApplicationDataSetIdentification());
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_VWDataSetName", currentSubSystemInformation.getVWDataSetName());
				}

				if(responseParameterNamesSet_subSystemInformation.contains("Param_SoftwTypeNumbe"))
				{
					createAndSetOutputParameter(responseParameters_subSystemInformation, "Param_SoftwTypeNumbe", currentSubSystemInformation.getSoftwareTypeNumber());
				}
	
			}

		}

		logger.trace("Leaving addSubSystemInformations(...).");

		return currentJobStatus;
	}

	/**
	 * Creates a service with the given SHORT-NAME and does some error handling.
	 *
	 * @param pServiceShortName The SHORT-NAME of the service to be created
	 * @return The created MCDService instance
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService createService(String pServiceShortName) throws MCDException
	{

		MCDService service = null;

		try
		{

			// The result is cast to MCDService, so the SHORT-NAME must name a service primitive; a
			// null result is passed on unchanged.
			service = (MCDService)(mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName));

			return service;

		} catch(MCDException mcde)
		{
			logger.error("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);

			// Set the JobStatus
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;

			// The job status is marked before rethrowing, so it records the failure even if the
			// caller catches the exception.
			throw mcde;
		}

	}

	/*
	 * Service creation
	 */

	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentECUIdent'.
	 * The DID passed to this method will be set to 'Param_RecorDataIdent'.
	 * @param pRecordDataIdentifier The given DID
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierEcuIdentification(String pRecordDataIdentifier) throws MCDException
	{
		// Returns null, after removing the created service, whenever a parameter step fails. Only
		// a failure of createService itself propagates as an exception.
		MCDService readDataByIdentifierEcuIdentification = null;

		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier = null;

		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");
		
		// Create service DiagnServi_ReadDataByIdentECUIdent
		readDataByIdentifierEcuIdentification = createService("DiagnServi_ReadDataByIdentECUIdent");
		
		// createService throws on failure, so null is only seen here if the object manager returns
		// null.
		if(readDataByIdentifierEcuIdentification == null)
		{
			return readDataByIdentifierEcuIdentification;
		}
		
		// Get parameter Param_RecorDataIdent
        try
        {
            param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	// Every failure after creation removes the primitive again so it is not left on
            	// the logical link. A failure of that removal is only logged, and null is still
            	// returned.
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

		// Create parameter value
        try
        {
            // The value is created from the parameter and filled from the string, and only then
            // written back to the parameter with setValue.
            value_recordDataIdentifier = param_recordDataIdentifer.createValue();
        }
        catch (MCDException mcde)
        {
        	logger.error("Error creating parameter value for \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

        // Set value
        try
        {
        	value_recordDataIdentifier.setValueAsString(pRecordDataIdentifier);
        }
        catch (MCDException mcde)
        {
        	logger.error("Error setting value to parameter \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // Set parameter value
        try
        {
        	param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            
            try
            {
                mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
		
		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		
		return readDataByIdentifierEcuIdentification;
	}
	
	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentSlaveLists'.
	 * The DID passed to this method will be set to 'Param_DataIdent'.
	 * @param pRecordDataIdentifier The given DID
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierSlaveLists(String pRecordDataIdentifier) throws MCDException
	{
		// Same steps and failure handling as readDataByIdentifierEcuIdentification, but with a
		// different service and the parameter Param_DataIdent.
		MCDService readDataByIdentifierSlaveLists = null;

		MCDRequestParameter param_dataIdentifer = null;
		MCDValue value_dataIdentifier = null;

		logger.trace("Entering readDataByIdentifierSlaveLists(...).");
		
		// Create service DiagnServi_ReadDataByIdentSlaveLists
		readDataByIdentifierSlaveLists = createService("DiagnServi_ReadDataByIdentSlaveLists");
		
		if(readDataByIdentifierSlaveLists == null)
		{
			return readDataByIdentifierSlaveLists;
		}
		
		// Get parameter Param_DataIdent
        try
        {
            param_dataIdentifer = readDataByIdentifierSlaveLists.getRequest().getRequestParameters().getItemByName("Param_DataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

		// Create parameter value
        try
        {
            value_dataIdentifier = param_dataIdentifer.createValue();
        }
        catch (MCDException mcde)
        {
        	logger.error("Error creating parameter value for \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }

        // Set value
        try
        {
        	value_dataIdentifier.setValueAsString(pRecordDataIdentifier);
        }
        catch (MCDException mcde)
        {
        	logger.error("Error setting value to parameter \"Param_DataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // Set parameter value
        try
        {
        	param_dataIdentifer.setValue(value_dataIdentifier);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting parameter value of \"Param_DataIdent\".");
            logger.logThrowable(mcde);
            
            try
            {
                mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierSlaveLists);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
		
		logger.trace("Leaving readDataByIdentifierSlaveLists(...).");
		
		return readDataByIdentifierSlaveLists;
	}
	
	/**
	 * Creates and prepares the MCDService 'DiagnServi_ReadDataByIdentVWSlaveCodinValue'.
	 * The name of the sub system/slave passed to this method will be used to set parameter 
	 * 'Param_RecorDataIdent' to the matching TABLE-KEY (PHYS-CONST)
	 * @param pSubSystemInformation The information of the sub system to read the coding value of
	 * @return The prepared service, or {@code null} if preparing it failed
	 * @throws MCDException If the service could not be created
	 */
	protected MCDService readDataByIdentifierVwSlaveCodingValue(SubSystemInformation pSubSystemInformation) throws MCDException
	{
		// No DID is passed in here; the parameter is set through the subsystem helper from the
		// subsystem's internal name or, failing that, its id.
		MCDService readDataByIdentifierVwSlaveCodingValue = null;

		MCDRequestParameter param_recordDataIdentifer = null;

		String subSystemName = null;
		int subSystemId = 0;

		logger.trace("Entering readDataByIdentifierVwSlaveCodingValue(...).");
		
		// Create service DiagnServi_ReadDataByIdentVWSlaveCodinValue
		readDataByIdentifierVwSlaveCodingValue = createService("DiagnServi_ReadDataByIdentVWSlaveCodinValue");
		
		if(readDataByIdentifierVwSlaveCodingValue == null)
		{
			return readDataByIdentifierVwSlaveCodingValue;
		}
		
		// Get parameter Param_RecorDataIdent
        try
        {
            param_recordDataIdentifer = readDataByIdentifierVwSlaveCodingValue.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        }
        catch (MCDException mcde)
        {
        	logger.error("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
        	logger.logThrowable(mcde);
            
            try
            {
            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierVwSlaveCodingValue);
            }
            catch (MCDException mcde1)
            {
                logger.error("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }
            
            return null;
        }
        
        // The name match is tried first and the id only as a fallback. If both fail, the service
        // is removed and null is returned.
        subSystemName = pSubSystemInformation.getSystemNameInternal();
        subSystemId = pSubSystemInformation.getId();
        
		// Match by subsystem name first, fall back to the subsystem id
		if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName("DiagnServi_ReadDataByIdentVWSlaveCodinValue", param_recordDataIdentifer, subSystemName))
		{
			logger.warn("Failed to find/set matching TABLE-KEY for \"" + subSystemName + "\"!");
			logger.debug("Trying to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + "...");
			if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId("DiagnServi_ReadDataByIdentVWSlaveCodinValue", param_recordDataIdentifer, subSystemId))
			{
				logger.error("Failed to find/set matching TABLE-KEY for subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase() + "...");
				
	            try
	            {
	            	mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierVwSlaveCodingValue);
	            }
	            catch (MCDException mcde1)
	            {
	                logger.error("Error removing diagComPrimitive from logical link.");
	                logger.logThrowable(mcde1);
	            }
	            
				return null;
			}
		}
        
		logger.trace("Leaving readDataByIdentifierVwSlaveCodingValue(...).");
		
		// On success no value is set in this method; the parameter is left as the helper set it.
		return readDataByIdentifierVwSlaveCodingValue;
	}

    protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pRequestedNumberOfRepetitions, boolean pRemoveDiagComPrimitiveAfterJobExecution) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDResult currentResult = null;
        int currentMcdObjectType = -1;
        MCDDbDiagComPrimitive currentDbDiagComPrimitive = null;
        int currentTransmissionMode = -1;
        String currentDiagComPrimitiveName = null;
        MCDRequest currentRequest = null;
        MCDRequestParameters currentRequestParameters = null;
        MCDValue currentRequestPDUAsMCDValue = null;
        byte[] currentRequestPDUAsByteArray = null;
        String currentRequestPDUAsString = null;
        int currentRepetitionCount = -1;
        int currentStateOfDiagComPrimitive = -1;
        MCDErrors currentErrors = null;
        long currentExecutionTimeStart = 0L;
        long currentExecutionTimeEnd = 0L;

        logger.trace("Entering executeDiagComPrimitiveSync(...).");

        // Checked first, because every later step calls methods on the primitive. This path never
        // removes anything.
        if (pDiagComPrimitive == null) {
            logger.debug("diagComPrimitive is null, service not available.");
            return AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING;
        }

        try {
            currentMcdObjectType = pDiagComPrimitive.getObjectType();
        } catch (MCDException mcde) {
            logger.debug("Error determining type of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Type of diagComPrimitive: " +
                McdEnumDecoder.decodeMcdObjectType(currentMcdObjectType));

        try {
            currentDbDiagComPrimitive = pDiagComPrimitive.getDbObject();
        } catch (MCDException mcde) {
            logger.debug("Error determining db object of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * The transmission mode is not read for primitives of type 1190 on Siemens servers.
         */
        if (!((VendorSpecific.getServerVendor() == DServerVendor.SIEMENS) &&
                (currentMcdObjectType == 1190))) {
            // When this block is skipped, currentTransmissionMode stays -1. It is only logged
            // here.
            try {
                currentTransmissionMode = currentDbDiagComPrimitive.getTransmissionMode();
            } catch (MCDException mcde) {
                logger.debug("Error determining transmission mode of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Transmission mode of diagComPrimitive: " +
                    McdEnumDecoder.decodeMcdTransmissionMode(currentTransmissionMode));
        }

        try {
            currentDiagComPrimitiveName = currentDbDiagComPrimitive.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Name of diagComPrimitive: " + currentDiagComPrimitiveName);

        try {
            currentRequest = pDiagComPrimitive.getRequest();
        } catch (MCDException mcde) {
            logger.debug("Error getting request of diagComPrimitive.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * The request parameters are not read for primitives of type 1190.
         */

        if (currentMcdObjectType != 1190) {
            // A null request is only logged. The parameters then stay null and are still passed on
            // to handleResult.
            if (currentRequest == null) {
                logger.warn("Request is null!");
            } else {
                try {
                    currentRequestParameters = currentRequest.getRequestParameters();
                } catch (MCDException mcde) {
                    logger.debug("Error getting request parameters from request.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        if (currentMcdObjectType == 1190 ||
                currentMcdObjectType == 1198) {
            try {
                if (currentRequest == null) {
                    logger.warn("Request is null!");
                } else {
                    currentRequestPDUAsMCDValue = currentRequest.getPDU();
                    currentRequestPDUAsByteArray = currentRequestPDUAsMCDValue.getBytefield();

                    if (currentMcdObjectType == 1190) {
                        // For type 1190, the raw bytefield is replaced by the vendor-specific
                        // extraction before the service identifier and the logs use it.
                        currentRequestPDUAsByteArray =
                                vendorSpecific.extractHexRequestPdu(currentRequestPDUAsByteArray);
                    }

                    // An empty PDU leaves currentRequestServiceIdentifier at whatever value it
                    // held before.
                    if (currentRequestPDUAsByteArray.length > 0) {
                        // Remember the service identifier of the current request.
                        currentRequestServiceIdentifier = currentRequestPDUAsByteArray[0];
                    }

                    // The PDU is converted to text only when the log level compares at or above
                    // DEBUG, so the conversion costs nothing otherwise.
                    if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
                        currentRequestPDUAsString =
                                Conversions.byteArray2String(currentRequestPDUAsByteArray);

                        // A longer string is cut to its first 59 characters and the suffix is
                        // appended. A 100-character string is logged as 59 characters plus " ...
                        // (truncated for logging)".
                        if (currentRequestPDUAsString.length() > 59) {
                            currentRequestPDUAsString = currentRequestPDUAsString.substring(0, 59);
                            currentRequestPDUAsString += " ... (truncated for logging)";
                        }

                        logger.debug("Request PDU of diagComPrimitive: " + currentRequestPDUAsString);

                        if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                            // The substring applies only to the literal, because a method call
                            // binds tighter than +. The literal is 8 characters, so cutting it to
                            // 8 minus the hex digit count right-aligns the length in the brackets.
                            // A 26-byte PDU gives hex "1A", which keeps 6 characters and logs " ->
                            // [ 1A] ". A 3-byte PDU logs " -> [  3] ". An int never has more than
                            // 8 hex digits, so the end index cannot go negative.
                            logger.busTrace(
                                    getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(currentRequestPDUAsByteArray.length).length()) +
                                            Integer.toHexString(currentRequestPDUAsByteArray.length).toUpperCase() + "] " +
                                            Conversions.byteArray2String(currentRequestPDUAsByteArray));
                        }
                    }
                }
            } catch (MCDException mcde) {
                logger.debug("Error getting request PDU of diagComPrimitive.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // The count is decremented before each execution, and the loop repeats only while it stays
        // above zero and the status is not success. So this is the maximum number of attempts. For
        // example, 3 allows up to three executions and stops at the first success. A value of 0 or
        // below still executes once.
        currentRepetitionCount = pRequestedNumberOfRepetitions;

        do {
            // The status is reset on every pass so that a failed earlier attempt cannot decide the
            // outcome of this one.
            currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
            logger.debug("Executing diagComPrimitive \"" + currentDiagComPrimitiveName + "\".");

            /* EXECUTE SYNC */
            try {
                currentRepetitionCount--;
                currentExecutionTimeStart = System.nanoTime();
                currentResult = pDiagComPrimitive.executeSync();
                currentExecutionTimeEnd = System.nanoTime();
                // The nanosecond difference divided by 1e6 gives milliseconds as a double, e.g.
                // 12,500,000 ns is logged as 12.5 ms.
                logger.debug("Execution time of diagComPrimitive \"" + currentDiagComPrimitiveName +
                        "\": " + ((currentExecutionTimeEnd - currentExecutionTimeStart) / 1e6) + " ms");
            } catch (MCDException mcde) {
                logger.debug("Error executing diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                // An exception ends all repetitions. The status stays EXCEPTION_CAUGHT and removal
                // still runs.
                break;
            }

            logger.debug("Getting errors.");
            try {
                currentErrors = pDiagComPrimitive.getErrors();
            } catch (MCDException mcde) {
                logger.debug("Error getting errors of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            // A null error list only logs, so the status stays success from the reset above.
            if (currentErrors == null) {
                logger.error("MCDDiagComPrimitive.getErrors() returned null.");
            } else {
                logger.debug("Handling errors.");
                currentJobStatus = handleErrors(currentErrors);

                if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
                    // Replace NO_ERROR with the job-specific status.
                    currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
                }
            }

            if (currentJobStatus != AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) {
            }

            logger.debug("Determining state of diagComPrimitive.");
            try {
                currentStateOfDiagComPrimitive = pDiagComPrimitive.getState();
            } catch (MCDException mcde) {
                logger.debug("Error determining state of diagComPrimitive.");
                logger.logThrowable(mcde);
                currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                break;
            }

            logger.debug("State of diagComPrimitive: " +
                    McdEnumDecoder.decodeMcdDiagComPrimitiveState(currentStateOfDiagComPrimitive));

            /*
             * Results of primitives of type 1201 and 1202 are not evaluated here.
             */
            switch (currentStateOfDiagComPrimitive) {
                // If cancel() throws, the break inside the catch leaves the switch, not the loop.
                // The status then stays EXCEPTION_CAUGHT instead of ERROR, and another attempt may
                // follow while repetitions remain.
                case 25090:
                    try {
                        pDiagComPrimitive.cancel();
                    } catch (MCDException mcde) {
                        logger.debug("Error cancelling diagComPrimitive.");
                        logger.logThrowable(mcde);
                        currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        break;
                    }

                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;

                // handleResult runs only when handleErrors left the status at success, so errors
                // already signalled on the primitive are not evaluated a second time here.
                case 25089:
                    if (currentJobStatus == AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) {
                        if (currentMcdObjectType != 1201 &&
                                currentMcdObjectType != 1202) {
                            currentJobStatus = handleResult(pDiagComPrimitive, currentMcdObjectType,
                                    currentDiagComPrimitiveName, currentRequest,
                                    currentRequestParameters, currentRequestPDUAsByteArray,
                                    currentResult);
                            logger.debug("job status after handleResult(): " + currentJobStatus);

                            // If battery voltage has dropped or we are on a disturbed bus or
                            // communication to VCI is lost, do not continue diagComPrimitive
                            // repetitions.
                            if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED ||
                                    currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_DISTURBED ||
                                    currentJobStatus == AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED) {
                                logger.debug("Cancelling repetitions due to detection of wrong " +
                                        "battery voltage or disturbed communication.");
                                // Setting the count to zero ends the loop whatever the status.
                                // Without this, these statuses would count as failures and trigger
                                // further attempts.
                                currentRepetitionCount = 0;
                            }
                        }
                    } else {
                        logger.debug("Job status: " + currentJobStatus);
                    }
                    break;

                // The status from handleErrors is kept here, so an unknown state can still lead to
                // another attempt.
                default:
                    logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " +
                            currentStateOfDiagComPrimitive);
                    break;
            }
        } while ((currentRepetitionCount > 0) &&
                (currentJobStatus != AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS));

        // This runs after any break out of the loop. The early returns before the loop skip it,
        // though, so the primitive is not removed on those paths.
        if (pRemoveDiagComPrimitiveAfterJobExecution) {
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(pDiagComPrimitive);
            } catch (MCDException mcde) {
                logger.debug("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde);
                // A removal failure replaces whatever status the loop produced.
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }

        logger.trace("Leaving executeDiagComPrimitiveSync(...).");
        return currentJobStatus;
    }

    @Override
    protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveName, MCDRequest pRequest, MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResult pResult) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        boolean currentDiagComPrimitiveResponseSuppressed = false;
        boolean currentResultHasError = false;
        // This is cleared for any result with an error and set again only for tolerated
        // interpretation errors.
        boolean callHandleResponses = true;
        MCDError currentError = null;
        int currentMcdResultType = -1;
        MCDResponses currentResponses = null;

        logger.trace("Entering handleResult(...).");

        /*
         * Handle errors signalled for the diagnostic communication primitive.
         */
        try {
            currentResultHasError = pResult.hasError();
        } catch (MCDException mcde) {
            logger.debug("Error determining if result has an error.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * Check whether the positive response of this primitive is suppressed
         * (only for primitives of type 1198 and 1190).
         */
        if (pDiagComPrimitiveType == 1198 ||
                pDiagComPrimitiveType == 1190) {
            // For primitives of type 1190 reaching here from executeDiagComPrimitiveSync,
            // pRequestParameters is always null, because the request parameters are not read for
            // that type.
            currentDiagComPrimitiveResponseSuppressed =
                    isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters);
        }

        // The branches below are tested in order and the first match wins. The suppressed-response
        // cases therefore take precedence over the general handling of the same code and vendor
        // code, e.g. 53327 with 0x13D2.
        if (currentResultHasError) {
            // By default, do not evaluate the responses of a result with an error.
            callHandleResponses = false;
            logger.debug("Result has error.");

            try {
                // Unlike the other calls, any exception is caught here, not only MCDException.
                currentError = pResult.getError();
            } catch (Exception e) {
                logger.debug("Error getting error from result.");
                logger.logThrowable(e);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A missing response is expected when the positive response is suppressed.
            if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53392) &&
                    (currentError.getVendorCode() == 0x0103))
            {
                // In every "ignoring" branch the status stays success and callHandleResponses
                // stays false, so no responses are evaluated.
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13D2))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && !isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53315) &&
                    (currentError.getVendorCode() == 0x5000))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    !isPduApiUsed && !isMcd300Interface &&
                    currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13))
            {
                logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x13D2))
            {
                logger.debug("Ignoring error (probably caused by unexpected positive response) " +
                        "since positive response has been suppressed.");
            } else if ((pDiagComPrimitiveType == 1198) &&
                    isPduApiUsed && isMcd300Interface && currentDiagComPrimitiveResponseSuppressed &&
                    (currentError.getCode() == 53315) &&
                    (currentError.getVendorCode() == 0x0521))
            {
                logger.debug("Ignoring error (probably caused by unexpected positive response) " +
                        "since positive response has been suppressed.");
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x0101))
            {
                // COMMUNICATION_DISTURBED, WRONG_UBATT_DETECTED and
                // COMMUNICATION_TO_VCI_LOST_OR_DISTURBED make executeDiagComPrimitiveSync stop any
                // further repetitions.
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x0014))
            {
                logger.warn("CAN communication disturbed - probably error frames on bus!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
            } else if ((currentError.getCode() == 53327) &&
                    ((currentError.getVendorCode() == 0x0011) ||
                            (currentError.getVendorCode() == 0x0019) ||
                            (currentError.getVendorCode() == 0x001A) ||
                            (currentError.getVendorCode() == 0x002A) ||
                            (currentError.getVendorCode() == 0x002F)))
            {
                logger.warn("Wrong battery voltage detected - " +
                        "probably due to an interruption of clamp 30 or 15!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
            } else if ((currentError.getCode() == 53327) &&
                    (currentError.getVendorCode() == 0x001B))
            {
                logger.warn("EDIC interface deadlock error detected - aborting execution!");
                logger.logMcdError(currentError);
                // ERROR does not stop repetitions in executeDiagComPrimitiveSync, so the primitive
                // may be executed again.
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if (
                    ((currentError.getCode() == 53327) &&
                            (currentError.getVendorCode() == 0x0010))
                            ||
                            ((currentError.getCode() == 53315) &&
                                    (currentError.getVendorCode() == 0x0010)))
            {
                logger.warn("Command refused by EDIC interface - aborting execution!");
                logger.logMcdError(currentError);
                currentJobStatus = AbstractJob.JobStatus.ERROR;
            } else if ((currentError.getCode() == 59921) ||
                    (currentError.getCode() == 59925) ||
                    (currentError.getCode() == 59920) ||
                    (currentError.getCode() == 53385) ||
                    (currentError.getCode() == 53272) ||
                    (currentError.getCode() == 53273) ||
                    (currentError.getCode() == 53274) ||
                    (currentError.getCode() == 53426) ||
                    (currentError.getCode() == 58644) ||
                    ((currentError.getCode() == 53327) &&
                            isPduApiUsed && (currentError.getVendorCode() == 0x0106)) ||
                    ((currentError.getCode() == 53327) &&
                            isPduApiUsed && isMcd300Interface &&
                            VendorSpecific.getServerVendor().equals(DServerVendor.DSA) &&
                            (currentError.getVendorCode() == 0x13D0)) ||
                    ((currentError.getCode() == 53327) &&
                            !isPduApiUsed && (currentError.getVendorCode() == 0x0D)) ||
                    ((currentError.getCode() == 53315) &&
                            isMcd300Interface &&
                            VendorSpecific.getServerVendor().equals(DServerVendor.DSA) &&
                            (currentError.getVendorCode() == 0x1814)))
            {
                logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
                logger.logMcdError(currentError);
                logger.error(" --------------------------------------------");
                logger.error("/                                            \\");
                logger.error("| V C I   C O N N E C T I O N   L O S T  :-( |");
                logger.error("\\                                            /");
                logger.error(" --------------------------------------------");
                logger.error("                         /\\");
                logger.error("  ___[\\______/^^^^^^^\\__/) o-)__");
                logger.error(" |\\__[=======______//________)__\\");
                logger.error(" \\|_______________//____________|");
                logger.error("     |||         //       |||");
                logger.error("     |||         @.       |||");
                logger.error("      ||          .        ||");
                currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
            } else if (
                // Ignore interpretation errors that occured anywhere in the result.
                    ((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) &&
                            (currentError.getCode() == 49192)) ||
                            ((VendorSpecific.getServerVendor().equals(DServerVendor.DSA)) &&
                                    (currentError.getCode() == 58649))
                            ||
                            ((VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS)) &&
                                    (currentError.getCode() == 53315) &&
                                    (currentError.getVendorCode() == 0x305A)))
            {
                logger.warn("Interpretation errors occurred anywhere in the result... " +
                        "continuing result evaluation anyway.");
                logger.logMcdError(currentError);
                // This is the only error branch that evaluates responses through the block at the
                // end. The status then comes from handleResponses.
                callHandleResponses = true;
            } else {
                logger.logMcdError(currentError);

                // For code 49152 the error is only logged. The status stays success and no
                // responses are evaluated.
                if (currentError.getCode() != 49152) {
                    if (isPduApiUsed && (currentError.getCode() == 53327) &&
                            (currentError.getVendorCode() == 0x13D4))
                    {
                        currentJobStatus = AbstractJob.JobStatus.ERROR;
                        setJobInfo("ERROR: No result received from called job!");
                    } else if ((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) &&
                            (currentError.getCode() != 49192) ||
                            (VendorSpecific.getServerVendor() == DServerVendor.DSA) &&
                                    (currentError.getCode() != 53315) &&
                                    (currentError.getVendorCode() != 0x1856))
                    {
                        // Because && binds tighter than ||, this applies to SOFTING with any code
                        // other than 49192, or to DSA when the code is not 53315 and the vendor
                        // code is not 0x1856. Every other vendor falls through to response
                        // evaluation.
                        currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                    } else {
                        // This duplicates the evaluation at the end of the method.
                        // callHandleResponses is false on this path, so responses are evaluated
                        // only once.
                        logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveName);

                        try {
                            currentMcdResultType = pResult.getType();
                        } catch (MCDException mcde) {
                            logger.debug("Error determining type of result.");
                            logger.logThrowable(mcde);
                            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                        }

                        logger.debug("Result is of type: " +
                                McdEnumDecoder.decodeMcdResultType(currentMcdResultType));

                        // Type 1793 is logged as eREQUEST. Its responses are not read, and it
                        // counts as no response unless the positive response is suppressed.
                        if (currentMcdResultType == 1793) {
                            logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                            if (!currentDiagComPrimitiveResponseSuppressed) {
                                currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                            }
                        } else {
                            try {
                                currentResponses = pResult.getResponses();
                            } catch (MCDException mcde) {
                                logger.debug("Error getting responses from result.");
                                logger.logThrowable(mcde);
                                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                            }
                            currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                                    pDiagComPrimitiveName, pRequest, pRequestParameters, pRequestPdu,
                                    currentResponses);
                            logger.debug("job status after handleResponses(): " + currentJobStatus);
                        }
                    }
                }
            }
        }

        // This is reached for results without an error and for the interpretation-error branch. In
        // both cases the status from handleResponses replaces the one set above.
        if (callHandleResponses) {
            logger.debug("Result for diagComPrimitive: " + pDiagComPrimitiveName);

            try {
                currentMcdResultType = pResult.getType();
            } catch (MCDException mcde) {
                logger.debug("Error determining type of result.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Result is of type: " +
                    McdEnumDecoder.decodeMcdResultType(currentMcdResultType));

            if (currentMcdResultType == 1793) {
                logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
                if (!currentDiagComPrimitiveResponseSuppressed) {
                    currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
                }
            } else {
                try {
                    currentResponses = pResult.getResponses();
                } catch (MCDException mcde) {
                    logger.debug("Error getting responses from result.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                currentJobStatus = handleResponses(pDiagComPrimitive, pDiagComPrimitiveType,
                        pDiagComPrimitiveName, pRequest, pRequestParameters, pRequestPdu,
                        currentResponses);
                logger.debug("job status after handleResponses(): " + currentJobStatus);
            }
        }

        logger.trace("Leaving handleResult(...).");
        return currentJobStatus;
    }

    /**
     * Combines per-response results into one job status. Zero responses yields
     * COMPLETED_WITHOUT_ERRORS.
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(
            final MCDDiagComPrimitive pDiagComPrimitive,
            final int pDiagComPrimitiveType,
            final String pDiagComPrimitiveShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponses pResponses
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        logger.trace("Entering handleResponses(...).");

        try {
            // Failing to count the responses aborts the whole batch.
            numberOfResponses = pResponses.getCount();
        } catch (final MCDException mcde) {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("Number of responses: " + numberOfResponses);

        if (numberOfResponses > 1) {
            if (dbLocationTypeOfLogicalLink == 258) {
                // all handled below in the for loop
            } else if (dbLocationTypeOfLogicalLink == 257) {
                // all handled below in the for loop
            }
        }

        for (long i = 0; i < numberOfResponses; i++) {
            try {
                // A failure on any single item aborts with EXCEPTION_CAUGHT and discards the
                // statuses gathered so far.
                response = pResponses.getItemByIndex(i);
            } catch (final MCDException mcde) {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            currentStatus = handleResponse(
                    pDiagComPrimitive,
                    pDiagComPrimitiveType,
                    pDiagComPrimitiveShortName,
                    pRequest,
                    pRequestParameters,
                    pRequestPdu,
                    response
            );

            // handleResponse must run before this check because it sets responseLocationAccessKey.
            // Only responses located at the logical link or its base variant update the result,
            // and the last matching one wins. If none match, the result stays
            // COMPLETED_WITHOUT_ERRORS.
            if (responseLocationAccessKey.equals(dbLocationAccessKey) || responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                currentJobStatus = currentStatus;
            } else {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }

        logger.trace("Leaving handleResponses(...).");

        return currentJobStatus;
    }

    /**
     * Records the database location of the response in responseLocationAccessKey, then dispatches
     * by primitive type. Failures reading the location or the parameters return early, before
     * dispatch.
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(
            final MCDDiagComPrimitive pDiagComPrimitive,
            final int pDiagComPrimitiveType,
            final String pDiagComPrimitiveShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;

        logger.trace("Entering handleResponse(...).");

        // With a DSA server and no MCD 3.00 interface, job responses of types 1197 and 1200 take
        // the logical link's own key as their location. The location check in handleResponses
        // therefore always accepts them.
        if (VendorSpecific.getServerVendor() == DServerVendor.DSA && !isMcd300Interface &&
                (pDiagComPrimitiveType == 1200 || pDiagComPrimitiveType == 1197)) {
            // determine dbLocation manually for jobs
            responseLocationAccessKey = dbLocationAccessKey;
        } else {
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            } catch (final MCDException mcde) {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // A null access key is a plain ERROR rather than EXCEPTION_CAUGHT.
            if (accessKeyOfResponseLocation == null) {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            } else {
                try {
                    responseLocationAccessKey = accessKeyOfResponseLocation.getString();
                } catch (final MCDException mcde) {
                    logger.debug("Error getting string for access key of response location.");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
            }
        }

        logger.debug("dbLocation of response: " + responseLocationAccessKey);

        try {
            responseParameters = pResponse.getResponseParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Types 1193, 1201 and 1202 are reported as success without inspecting the response. An
        // unlisted type returns ERROR before the leaving trace is logged.
        switch (pDiagComPrimitiveType) {
            case 1190:
            case 1198:
                currentJobStatus = handleServiceResponse((MCDDiagService) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;
            case 1193:
            case 1201:
            case 1202:
                // nothing to handle
                break;
            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob) pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handleResponse(...).");
        return currentJobStatus;
    }

    /**
     * Logs the response PDU, determines whether the response is positive or negative, and
     * delegates to the matching handler.
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(
            final MCDDiagService pDiagService,
            final int pDiagComPrimitiveType,
            final String pServiceShortName,
            final MCDRequest pRequest,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse,
            final MCDResponseParameters pResponseParameters
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        MCDValue responseMessage = null;
        byte[] responsePdu = null;
        String responsePduAsString = null;
        int responseState = -1;

        logger.trace("Entering handleServiceResponse(...).");

        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();

            // For type 1190 the PDU is first reduced by the vendor helper. The PDU logged and
            // passed on from here is that reduced one.
            if (pDiagComPrimitiveType == 1190) {
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }

            responsePduAsString = Conversions.byteArray2String(responsePdu);

            // Only PDUs starting with 0x76 are shortened for the log. Every other PDU is logged in
            // full.
            if (responsePduAsString.length() > 59 && responsePdu[0] == (byte) 0x76) { // length > 59 ==> pdu > 20 bytes
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }

            logger.debug("Response PDU: " + responsePduAsString);

            // The bus trace is built only when the log level compares at or after TRACE in the
            // LogLevel order.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // substring binds to the literal only, so the bracket shows the PDU length
                // right-aligned in hex. For example, 26 bytes gives hex "1A" (2 chars), which
                // keeps 6 of the 8 chars and yields " <- [ 1A] ".
                logger.busTrace(
                        getCurrentJobRuntimeAsString() + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length()) + Integer.toHexString(responsePdu.length).toUpperCase() + "] " +
                        Conversions.byteArray2String(responsePdu)
                );
            }
        } catch (final MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The state of a type 1190 response is not read from the server. It is derived from the
        // request and response PDUs.
        if (pDiagComPrimitiveType != 1190) {
            try {
                responseState = pResponse.getState();
            } catch (final MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        } else {
            // determine response state manually from the PDUs
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }

        // Any state other than the two handled below, including -1 left by a failed derivation,
        // yields ERROR.
        switch (responseState) {
            case 26625:
                logger.debug("Response is positive.");

                // Only type 1198 goes through the parameter-based handler, which casts the
                // primitive to MCDService. Type 1190 is handled from the raw PDUs.
                if (pDiagComPrimitiveType == 1198) {
                    currentJobStatus = handlePositiveServiceResponse((MCDService) pDiagService, pServiceShortName, pRequestParameters, pRequestPdu, pResponse, pResponseParameters, responsePdu);
                } else {
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;
            case 26626:
                logger.debug("Response is negative.");
                currentJobStatus = handleNegativeServiceResponse(pDiagComPrimitiveType, pResponse, pResponseParameters, responsePdu);
                break;
            default:
                logger.error("Invalid MCDResponseState: " + McdEnumDecoder.decodeMcdResponseState(responseState));
                currentJobStatus = AbstractJob.JobStatus.ERROR;
                break;
        }

        logger.trace("Leaving handleServiceResponse(...).");

        return currentJobStatus;
    }

    /**
     * Checks the response SID, derives the request SID, and dispatches ReadDataByIdentifier
     * responses by service short name.
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(
            final MCDService pService,
            final String pServiceShortName,
            final MCDRequestParameters pRequestParameters,
            final byte[] pRequestPdu,
            final MCDResponse pResponse,
            final MCDResponseParameters pResponseParameters,
            final byte[] pResponsePdu
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        long numberOfResponseParameters = 0;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0;
        byte requestServiceIdentifier = 0;

        logger.trace("Entering handlePositiveServiceResponse(...).");

        // An empty PDU must be rejected before byte 0 is read.
        if (pResponsePdu.length < 1) {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        responseServiceIdentifier = pResponsePdu[0];

        // Only bit 0x40 is tested, so any first byte with that bit set passes as a positive
        // response SID.
        if (((responseServiceIdentifier & 0x40) & 0xFF) == 0) {
            logger.error("The extracted response service id (0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) + ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The request SID is the response SID minus 0x40. For example, 0x62 gives 0x22.
        requestServiceIdentifier = (byte) (responseServiceIdentifier - Others.POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET);

        // ignore this response if no parameters are covered by response in database
        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch (final MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // A response with no database parameters produces only a warning and leaves the status at
        // success.
        if (numberOfResponseParameters == 0) {
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        } else {
            switch (requestServiceIdentifier) {
                case 0x22: // ReadDataByIdentifier
                    // Other short names under 0x22 fall through with the status unchanged, which
                    // is success.
                    if (pServiceShortName.equals("DiagnServi_ReadDataByIdentECUIdent")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponseParameters);
                    } else if (pServiceShortName.equals("DiagnServi_ReadDataByIdentSlaveLists")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierSlaveLists(pRequestParameters, pResponseParameters);
                    } else if (pServiceShortName.equals("DiagnServi_ReadDataByIdentVWSlaveCodinValue")) {
                        currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(pRequestParameters, pResponseParameters);
                    }
                    break;
                default:
                    logger.error("*** UNKNOWN service ***: " + pServiceShortName);
                    currentJobStatus = AbstractJob.JobStatus.ERROR;
                    break;
            }
        }

        logger.trace("Leaving handlePositiveServiceResponse(...).");

        return currentJobStatus;
    }

    /**
     * Verifies that the response echoes the requested data identifier, then decodes that
     * identifier's table row.
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(
            final MCDRequestParameters pRequestParameters,
            final MCDResponseParameters pResponseParameters
    ) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;

        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        try {
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            dataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (final MCDException mcde) {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // The data identifier is compared as a string. A response that does not echo the requested
        // identifier is treated like a caught exception.
        if (!dataIdentifierResponse.equals(dataIdentifierRequest)) {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            // The table row is selected using the identifier value as its key.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(
                    pResponseParameters,
                    "Param_DataRecor",
                    dataIdentifierResponse
            );
        } catch (final MCDException mcde) {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // extract parameters from the table row of Param_DataRecor
        try {
            params_tableRow = param_dataRecord.getParameters();
        } catch (final MCDException mcde) {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // Only the technical specifications version record is decoded. Any other identifier gives
        // ERROR.
        if (dataIdentifierResponse.equals("Technical_specifications_version")) {
            currentJobStatus = handleDataRecordEcuIdentificationTechnicalSpecificationVersion(params_tableRow);
        } else {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }

        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");

        return currentJobStatus;
    }

    /**
     * Reads the major and minor 80127 version from the data record into specificationVersion80127.
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationTechnicalSpecificationVersion(final MCDResponseParameters pResponseParametersDataRecord) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
        String[] responseParameterNames = null;
        Set<String> responseParameterNamesSet = null;
        short majorVersion80127 = 0;
        short minorVersion80127 = 0;

        logger.trace("Entering handleDataRecordEcuIdentificationTechnicalSpecificationVersion(...).");

        try {
            responseParameterNames = pResponseParametersDataRecord.getNames();
        } catch (final MCDException mcde) {
            logger.error("Error getting names of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // check if parameters are present
        responseParameterNamesSet = new TreeSet<String>();
        responseParameterNamesSet.addAll(Arrays.asList(responseParameterNames));

        // Both the major and minor version parameters must be present. If either is missing, the
        // version is recorded as 0.0.0 and the status still reports success. The TreeSet collapses
        // duplicate names.
        if (responseParameterNamesSet.contains("Param_MajorVersi80127") &&
                responseParameterNamesSet.contains(ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127)) {
            try {
                // The (short) cast keeps the low 16 bits of the uint32. For example, 70000 becomes
                // 4464 and 40000 becomes -25536.
                majorVersion80127 = (short) pResponseParametersDataRecord.getItemByName("Param_MajorVersi80127").getValue().getUint32();
            } catch (final MCDException mcde) {
                logger.error("Error getting value of response parameter with SHORT-NAME \"Param_MajorVersi80127\".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            try {
                minorVersion80127 = (short) pResponseParametersDataRecord.getItemByName(ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127).getValue().getUint32();
            } catch (final MCDException mcde) {
                logger.error("Error getting value of response parameter with SHORT-NAME \"" + ShortName.ResponseParameter.ReadDataByIdentEcuIdent.TechnicalSpecificationsVersion.MINOR_VERSION_80127 + "\".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            // The patch level is always 0. The value is kept in the field for use after this
            // stage.
            specificationVersion80127 = new SpecificationVersionImpl(majorVersion80127, minorVersion80127, 0);
        } else {
            specificationVersion80127 = new SpecificationVersionImpl(0, 0, 0);
        }

        logger.debug("Specification version of 80127: " + specificationVersion80127);

        logger.trace("Leaving handleDataRecordEcuIdentificationTechnicalSpecificationVersion(...).");

        return currentJobStatus;
    }

	
	/**
	 * Reads the data identifier from both request and response, rejects a mismatch, fetches the
	 * data record whose table key is that identifier and hands its fields to the handler for that
	 * identifier. Any failure to read a parameter returns EXCEPTION_CAUGHT at once; otherwise the
	 * handler's status is returned.
	 */
	protected JobStatus handlePositiveServiceResponseReadDataByIdentifierSlaveLists(MCDRequestParameters pRequestParameters, MCDResponseParameters pResponseParameters)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		String dataIdentifierRequest = null;
		String dataIdentifierResponse = null;

		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;
		
		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierSlaveLists(...).");
		
		try
		{
			dataIdentifierRequest = pRequestParameters.getItemByName("Param_DataIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data identifier of request ("+"Param_DataIdent"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dataIdentifierResponse = pResponseParameters.getItemByName("Param_DataIdent").getValue().getValueAsString();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data identifier of response ("+"Param_DataIdent"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// The record is only read when the response echoes the requested identifier. A mismatch is
		// reported as EXCEPTION_CAUGHT, not ERROR.
		if(dataIdentifierResponse.equals(dataIdentifierRequest)) {
		    ; // nothing to do here
		} else {
		    logger.error("data of response does NOT match request: "+dataIdentifierRequest+" / "+dataIdentifierResponse);
		    return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
		    // The data record is located by using the identifier itself as the table key, so it
		    // must match the key name in the table exactly.
		    param_dataRecord=vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", dataIdentifierResponse);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting data record of response ("+"Param_DataRecor"+").");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			params_tableRow=param_dataRecord.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Order matters here: "Slave_component_list_ecu_identification" has to be handled first.
		// It creates subSystemInformations, and the component list and databus handlers index into
		// that array by position.
		if(dataIdentifierResponse.equals("Slave_component_list_ecu_identification")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListEcuIdentification(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentList(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list_databus_identification")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_component_list_present")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveComponentListPresent(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_spare_part_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSparePartNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_software_version_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_ecu_hardware_version_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_hardware_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwHardwareNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_ecu_serial_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListEcuSerialNumber(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_FAZIT_identification_string")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_VW_system_name_or_engine_type")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_OBD_class_description")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListOBDClassDescription(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_configuration_hash")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListConfigurationHash(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_programming_hash")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListProgrammingHash(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_data_set_description")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListDataSetDescription(params_tableRow);
		} else if(dataIdentifierResponse.equals("Slave_list_software_type_number")) {
		    currentJobStatus = handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(params_tableRow);
		} else {
		    logger.error("*** UNKNOWN dataIdentifier ***: "+dataIdentifierResponse);
		    currentJobStatus = JobStatus.ERROR;
		    
		}
		
		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierSlaveLists(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Creates one SubSystemInformation per entry in the response and stores it at that entry's
	 * position. It also groups entries by node address in the two maps, so duplicate addresses
	 * keep separate objects.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListEcuIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemNodeAddresses = null;
		MCDResponseParameters responseParameters_subSystemNodeAddresses = null;
		
		long numberOfSubSystemNodeAddresses = 0;
		long currentSubSystemNodeAddress = 0;
		
		MCDResponseParameter responseParameter_subSystemNodeAddress = null;
		MCDResponseParameters responseParameters_subSystemNodeAddress = null;
		
		int subSystemNodeAddress = 0;
		String subSystemName = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListEcuIdentification(...).");
		
		try
		{
			responseParameter_subSystemNodeAddresses = pResponseParametersDataRecord.getItemByName("Param_SubSyNodeAddre");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemNodeAddresses = responseParameter_subSystemNodeAddresses.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemNodeAddresses = responseParameters_subSystemNodeAddresses.getCount();
			logger.debug("Number of subSystem node addresses: "+numberOfSubSystemNodeAddresses);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// With a count of zero the array is not replaced, and it keeps whatever it held before
		// (null on first use).
		if(numberOfSubSystemNodeAddresses > 0)
		{
			subSystemInformations = new SubSystemInformation[(int) numberOfSubSystemNodeAddresses];
		}
		
		currentSubSystemNodeAddress = 0;
		while(currentSubSystemNodeAddress < numberOfSubSystemNodeAddresses)
		{
			try
			{
				responseParameter_subSystemNodeAddress = responseParameters_subSystemNodeAddresses.getItemByIndex(currentSubSystemNodeAddress);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemNodeAddress+" of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				responseParameters_subSystemNodeAddress = responseParameter_subSystemNodeAddress.getParameters();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemNodeAddress+" of response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				// The unsigned 32 bit value is narrowed to int. Any value above Integer.MAX_VALUE
				// becomes negative.
				subSystemNodeAddress = (int) responseParameters_subSystemNodeAddress.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyNodeAddre"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				subSystemName = responseParameters_subSystemNodeAddress.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyName"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			SubSystemInformation subSystemInformation = new SubSystemInformationImpl();
			
			subSystemInformation.setSystemNameInternal(subSystemName);
			subSystemInformation.setId(subSystemNodeAddress);
			
			// %04X pads to at least four upper-case hex digits, so address 0x1A is logged as
			// 0x001A.
			logger.debug("Adding sub system with subsystem node address 0x"+String.format("%04X", subSystemNodeAddress)+" and name \""+subSystemName+"\".");
			
			// The array index is the position in the response, not the node address. The later
			// handlers match their entries to subsystems by this same position.
			subSystemInformations[(int) currentSubSystemNodeAddress] = subSystemInformation;
			
			Integer ssna= Integer.valueOf(subSystemNodeAddress);
			if(subSystemInformationsMap.containsKey(ssna)) {
			    subSystemInformationsMap.get(ssna).add(subSystemInformation);
			    subSystemIndexMap.put(ssna, subSystemIndexMap.get(ssna)+1);
			} else {
			    List<SubSystemInformation> ssiList=new ArrayList<SubSystemInformation>();
			    ssiList.add(subSystemInformation);
			    subSystemInformationsMap.put(ssna, ssiList);
			    subSystemIndexMap.put(ssna, 1);
			}
			
			currentSubSystemNodeAddress++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListEcuIdentification(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Each coded byte carries one flag per subsystem, eight per byte, and is matched to subsystems
	 * by position. This needs subSystemInformations from the ecu identification record.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentList(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemsCoded = null;
		MCDResponseParameters responseParameters_subSystemsCoded = null;
		
		long numberOfSubSystemsCodedBytes = 0;
		long currentSubSystemCodedByte = 0;
		
		MCDResponseParameter responseParameter_subSystemsCodedByte = null;
		MCDResponseParameters responseParameters_subSystemsCodedByte = null;
		
		int currentCodingBit = 0;
		
		String subSystemCoded = null;
		
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentList(...).");
		
		try
		{
			responseParameter_subSystemsCoded = pResponseParametersDataRecord.getItemByName("Param_SubSyCoded");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemsCoded = responseParameter_subSystemsCoded.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemsCodedBytes = responseParameters_subSystemsCoded.getCount();
			logger.debug("Number of subSystem coded bytes: "+numberOfSubSystemsCodedBytes);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		currentSubSystemCodedByte = 0;
		
		while(currentSubSystemCodedByte < numberOfSubSystemsCodedBytes)
		{
			try
			{
				responseParameter_subSystemsCodedByte = responseParameters_subSystemsCoded.getItemByIndex(currentSubSystemCodedByte);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemCodedByte+" of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				responseParameters_subSystemsCodedByte = responseParameter_subSystemsCodedByte.getParameters();
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemCodedByte+" of response parameter with SHORT-NAME \""+"Param_SubSyCoded"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			currentCodingBit = 0;
			
			// Bit n of byte b belongs to subsystem b*8 + n. For example, byte 1, bit 3 maps to
			// subSystemInformations[11].
			while(currentCodingBit < 8)
			{
				// The bit is read before the range check. So all eight bit parameters must exist,
				// even in a last byte that is only partly used, or the job returns
				// EXCEPTION_CAUGHT.
				try
				{
					subSystemCoded = responseParameters_subSystemsCodedByte.getItemByName("Param_SubSyCodedBit"+Long.toString(currentCodingBit)).getValue().getValueAsString();
				}
				catch(MCDException mcde)
				{
					logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyCodedBit"+Long.toString(currentCodingBit)+"\".");
					logger.logThrowable(mcde);
					return JobStatus.EXCEPTION_CAUGHT;
				}
				
				// Once the index passes the last subsystem, the rest of this byte is skipped. Any
				// further bytes stop at their first bit for the same reason. The status stays
				// successful.
				if((currentSubSystemCodedByte*8 + currentCodingBit) >= subSystemInformations.length)
				{
					// remaining bits have no matching subsystem
					break;
				}
				
				currentSubSystemInformation = subSystemInformations[(int) (currentSubSystemCodedByte*8) + currentCodingBit];
				
				logger.debug("Setting coded for sub system with subsystem node address 0x"+currentSubSystemInformation.getHexId()+" and name \""+currentSubSystemInformation.getSystemNameInternal()+"\" to value: "+subSystemCoded);
				
				currentSubSystemInformation.setCoded(subSystemCoded);
				
				currentCodingBit++;
			}
			
			currentSubSystemCodedByte++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentList(...).");
		
		return currentJobStatus;
	}
	
	
	/**
	 * Bus IDs are matched to subsystems by position, the n-th ID going to the n-th entry of the
	 * ecu identification record. That record must therefore be handled first.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(MCDResponseParameters pResponseParametersDataRecord)
	{
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		MCDResponseParameter responseParameter_subSystemBusIds = null;
		MCDResponseParameters responseParameters_subSystemBusIds = null;
		
		long numberOfSubSystemBusIds = 0;
		long currentSubSystemBusId = 0;
		
		MCDResponseParameter responseParameter_subSystemBusId = null;
		MCDResponseParameters responseParameters_subSystemBusId = null;
		
		int subSystemBusId = 0;
		
		SubSystemInformation currentSubSystemInformation = null;
		
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(...).");
		
		try
		{
			responseParameter_subSystemBusIds = pResponseParametersDataRecord.getItemByName("Param_SubSyBusIDs");
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			responseParameters_subSystemBusIds = responseParameter_subSystemBusIds.getParameters();
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemBusIds = responseParameters_subSystemBusIds.getCount();
			logger.debug("Number of subSystem bus IDs: "+numberOfSubSystemBusIds);
		}
		catch(MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		currentSubSystemBusId = 0;
		while(currentSubSystemBusId < numberOfSubSystemBusIds)
		{
			try
			{
				responseParameter_subSystemBusId = responseParameters_subSystemBusIds.getItemByIndex(currentSubSystemBusId);
			}
			catch(MCDException mcde)
			{
				logger.error("Error getting nested parameter with index "+currentSubSystemBusId+" of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				responseParameters_subSystemBusId = responseParameter_subSystemBusId.getParameters();
			}
			catch(MCDException mcde) {
				logger.error("Error getting nested parameter with index "+currentSubSystemBusId+" of response parameter with SHORT-NAME \""+"Param_SubSyBusIDs"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			try {
				// Like the node address, the unsigned 32 bit bus ID is narrowed to int before it
				// is stored as the segment number.
				subSystemBusId = (int) responseParameters_subSystemBusId.getItemByName("Param_BusID").getValue().getUint32();
			}
			catch(MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \""+"Param_BusID"+"\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// Extra bus IDs are logged and dropped, but the method still reports success. If there
			// are fewer IDs than subsystems, the remaining subsystems keep their previous segment
			// number.
			if(currentSubSystemBusId >= subSystemInformations.length) {
				logger.error("Detected more databus identification elements than there are subsystem informations. Further processing of databus identifications is cancelled.");
				break;
			}
			
			currentSubSystemInformation = subSystemInformations[(int) currentSubSystemBusId];
			
			logger.debug("Setting segment number for sub system with subsystem node address 0x"+currentSubSystemInformation.getHexId()+" and name \""+currentSubSystemInformation.getSystemNameInternal()+"\" to value: 0x"+Integer.toHexString(subSystemBusId).toUpperCase());
			currentSubSystemInformation.setSegmentNumber(subSystemBusId);
			
			currentSubSystemBusId++;
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListDatabusIdentification(...).");
		
		return currentJobStatus;
	}

	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_SubSyPrese * 8 = Param_SubSyPreseBit0 + ... + Param_SubSyPreseBit7</li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveComponentListPresent(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		MCDResponseParameter	responseParameter_subSystemsPresent = null;
		MCDResponseParameters	responseParameters_subSystemsPresent = null;
		long					numberOfSubSystemsPresentBytes = 0;
		MCDResponseParameter	responseParameter_subSystemsPresentByte = null;
		MCDResponseParameters	responseParameters_subSystemsPresentByte = null;
		String					subSystemPresent = null;
		SubSystemInformation currentSubSystemInformation = null;
		// The counter is reset before any read. On an early failure it therefore reads 0, or only
		// the online bits counted so far.
		logger.trace("Entering handleDataRecordSlaveListsSlaveComponentListPresent(...).");
		// Reset the number of identified sub systems.
		numberOfIdentifiedSubsystems = 0;
		// Get response parameter with SHORT-NAME "Param_SubSyPrese"
		try {
			responseParameter_subSystemsPresent = pResponseParametersDataRecord.getItemByName("Param_SubSyPrese");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyPrese"
		try {
			responseParameters_subSystemsPresent = responseParameter_subSystemsPresent.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of sub systems present bytes
		try {
			// A count of 0 skips the loop. All entries then keep their previous present value, and
			// the counter stays 0.
			numberOfSubSystemsPresentBytes = responseParameters_subSystemsPresent.getCount();
			logger.debug("Number of subSystem present bytes: " + numberOfSubSystemsPresentBytes);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every sub systems present byte
		for (long currentSubSystemPresentByte = 0; currentSubSystemPresentByte < numberOfSubSystemsPresentBytes; currentSubSystemPresentByte++) {
			try {
				responseParameter_subSystemsPresentByte = responseParameters_subSystemsPresent.getItemByIndex(currentSubSystemPresentByte);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemPresentByte + " of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			try {
				responseParameters_subSystemsPresentByte = responseParameter_subSystemsPresentByte.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemPresentByte + " of response parameter with SHORT-NAME \"" + "Param_SubSyPrese" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Loop for every sub systems bit '0 ... 7'
			for (int currentPresentBit = 0; currentPresentBit < 8; currentPresentBit++) {
				try {
					// The parameter name is built from the bit index, for example
					// "Param_SubSyPreseBit3" for bit 3. Each byte must contain all eight bit
					// parameters up to the bounds check.
					subSystemPresent = responseParameters_subSystemsPresentByte.getItemByName("Param_SubSyPreseBit" + Long.toString(currentPresentBit)).getValue().getValueAsString();
				} catch (MCDException mcde) {
					logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyPreseBit" + Long.toString(currentPresentBit) + "\".");
					logger.logThrowable(mcde);
					currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
					return currentJobStatus;
				}
				
				// Break off retrieving subsystem present data if
				// an unexpected bit is received
				if (((currentSubSystemPresentByte * 8) + currentPresentBit) >= subSystemInformations.length) {
					// This break only ends the bit loop for the current byte, and the outer byte
					// loop keeps going. Each later byte still reads its bit 0 value before
					// breaking again, so a missing bit parameter there still returns
					// EXCEPTION_CAUGHT. Example: with 10 entries and 2 bytes, byte 1 bits 0 and 1
					// map to indices 8 and 9, and bit 2 gives index 10, which stops the loop.
					break;
				}
				
				// Presence bits map one to one onto the array in order, with index = byte * 8 +
				// bit. For example, byte 2 bit 3 is entry 19.
				currentSubSystemInformation = subSystemInformations[(int) (currentSubSystemPresentByte * 8) + currentPresentBit];
				// Only "online" increments the counter. Any value other than "offline" or "online"
				// is passed to setPresent unchanged and is not counted.
				if (subSystemPresent.equals("offline")) {
					// The values are stored as "no" and "yes" rather than as the raw response
					// strings.
					subSystemPresent = "no";
				} else if (subSystemPresent.equals("online")) {
					subSystemPresent = "yes";
					numberOfIdentifiedSubsystems++;
				}
				
				logger.debug("Setting present for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + subSystemPresent);
				// The value is stored for every bit within range, including bits reported as
				// offline.
				currentSubSystemInformation.setPresent(subSystemPresent);
			}

		}
		logger.trace("Leaving handleDataRecordSlaveListsSlaveComponentListPresent(...).");
		return currentJobStatus;
	}
	
	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_NumbeOfExpecSubSyIdent</li>
	 * 	<li>Param_NumbeOfRetriSubSyIdent</li>
	 * 	<li>Param_SubSyVWSparePartNumbe * n = Param_SubSyNodeAddre, Param_VWSparePartNumbe</li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSparePartNumber(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short					numberOfExpectedSubsystemIdentifications = 0;
		short					numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSparePartNumbers = null;
		MCDResponseParameters	responseParameters_subSystemsVwSparePartNumbers = null;
		long					numberOfSubSystemsVwSparePartNumbers = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSparePartNumber = null;
		MCDResponseParameters	responseParameters_subSystemsVwSparePartNumber = null;
		Integer					subSystemNodeAddress = null;
		String					vwSparePartNumber = null;
		SubSystemInformation currentSubSystemInformation = null;
		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSparePartNumber(...).");
		// Extract number of expected subsystem identifications
		try {
			// getUint32 is narrowed to short, so only the low 16 bits are kept. For example, 65535
			// becomes -1 and 65536 becomes 0. The comparison below uses both narrowed values.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Extract number of retrieved subsystem identifications
		try {
			// This is narrowed to short the same way as the expected count. Two values that differ
			// only above bit 15 therefore compare as equal.
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Check if all expected VW Spare Part Numbers have been retrieved
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			// This flag is set before the list is parsed. It stays true even if a later read in
			// this method returns EXCEPTION_CAUGHT. These handlers only ever set it to true, never
			// back to false.
			allExpectedVwSparePartNumbersRetrieved = true;
		}
		// Get response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			responseParameter_subSystemsVwSparePartNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWSparePartNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			responseParameters_subSystemsVwSparePartNumbers = responseParameter_subSystemsVwSparePartNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		try {
			// If the count is 0, no spare part numbers are changed, but the completeness flag
			// above may already be set.
			numberOfSubSystemsVwSparePartNumbers = responseParameters_subSystemsVwSparePartNumbers.getCount();
			logger.debug("Number of subSystem VW Spare Part Numbers: " + numberOfSubSystemsVwSparePartNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSparePartNumbers; currentSubSystemVwSparePartNumber++) {
			// Get nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
			try {
				responseParameter_subSystemsVwSparePartNumber = responseParameters_subSystemsVwSparePartNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Get response parameters of nested response parameter with SHORT-NAME "Param_SubSyVWSparePartNumbe"
			try {
				responseParameters_subSystemsVwSparePartNumber = responseParameter_subSystemsVwSparePartNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			
			// Extract subsystem node address
			try {
				// The unsigned 32-bit value is cast to int and boxed for the map lookup. Values
				// above Integer.MAX_VALUE turn negative and cannot match a positive key.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSparePartNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Extract VW Spare Part Number
			try {
				vwSparePartNumber = responseParameters_subSystemsVwSparePartNumber.getItemByName("Param_VWSparePartNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_VWSparePartNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			// Check if a sub system with the retrieved subsystem node address is valid
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// Warn in logger
				logger.warn("Ignoring VW Spare Part Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// loop over all sub system information objects with a subsystem node address equal to retrieved subsystem node address
				for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					// Every entry that shares this node address gets the same number. If the
					// response repeats an address, the later value overwrites the earlier one.
					currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW Spare Part Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSparePartNumber);
					// Entries whose address never appears in the record keep any spare part number
					// they had before.
					currentSubSystemInformation.setSparePartNumber(vwSparePartNumber);
				}

			}
			
		}		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSparePartNumber(...).");
		return currentJobStatus;
	}
	
	/**
	 * Procedure for extracting data record response parameters.
	 * Relevant response parameters:
	 * <ul>
	 * 	<li>Param_NumbeOfExpecSubSyIdent</li>
	 * 	<li>Param_NumbeOfRetriSubSyIdent</li>
	 * 	<li>Param_SubSyVWAppliSoftwVersiNumbe * n = Param_SubSyNodeAddre, Param_VWAppliSoftwVersiNumbe </li>
	 * </ul>
	 * 
	 * @param pResponseParametersDataRecord Response parameters of data record to be extracted
	 * @return
	 *         <ul>
	 * 			<li>{@link JobStatus#SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS} if no error occurred</li>
	 * 			<li>{@link JobStatus#EXCEPTION_CAUGHT} if a response parameter could not be read</li>
	 *         </ul>
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short					numberOfExpectedSubsystemIdentifications = 0;
		short					numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSoftwareVersionNumbers = null;
		MCDResponseParameters	responseParameters_subSystemsVwSoftwareVersionNumbers = null;
		long					numberOfSubSystemsVwSoftwareVersionNumbers = 0;
		MCDResponseParameter	responseParameter_subSystemsVwSoftwareVersionNumber = null;
		MCDResponseParameters	responseParameters_subSystemsVwSoftwareVersionNumber = null;
		Integer					subSystemNodeAddress = null;
		String					vwSoftwareVersionNumber = null;
		SubSystemInformation	currentSubSystemInformation = null;
		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(...).");
		// Extract number of expected subsystem identifications
		try {
			// The value is narrowed to short, so only the low 16 bits take part in the
			// completeness check.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Extract number of retrieved subsystem identifications
		try {
			// This is narrowed like the expected count, so values differing only above bit 15
			// count as equal.
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Check if all expected VW Software Version Numbers have been retrieved
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			// This is set before the list is parsed, so it stays true even if a later read returns
			// EXCEPTION_CAUGHT. These handlers never set it back to false.
			allExpectedVwSoftwareVersionNumbersRetrieved = true;
		}
		// Get response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			responseParameter_subSystemsVwSoftwareVersionNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWAppliSoftwVersiNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			responseParameters_subSystemsVwSoftwareVersionNumbers = responseParameter_subSystemsVwSoftwareVersionNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Get the number of nested response parameters of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		try {
			// If the count is 0, no version numbers are changed, but the completeness flag above
			// may already be set.
			numberOfSubSystemsVwSoftwareVersionNumbers = responseParameters_subSystemsVwSoftwareVersionNumbers.getCount();
			logger.debug("Number of subSystem VW Software Version Numbers: " + numberOfSubSystemsVwSoftwareVersionNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
			logger.logThrowable(mcde);
			currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
			return currentJobStatus;
		}
		// Loop for every nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSoftwareVersionNumbers; currentSubSystemVwSparePartNumber++) {
			// Get nested response parameter of response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
			try {
				responseParameter_subSystemsVwSoftwareVersionNumber = responseParameters_subSystemsVwSoftwareVersionNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Get response parameters of nested response parameter with SHORT-NAME "Param_SubSyVWAppliSoftwVersiNumbe"
			try {
				responseParameters_subSystemsVwSoftwareVersionNumber = responseParameter_subSystemsVwSoftwareVersionNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}

			// Extract subsystem node address
			try {
				// The same unsigned-to-int cast as in the spare part handler applies here. The
				// boxed Integer has to equal a map key for the value to be stored.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSoftwareVersionNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			// Extract VW Software Version Number
			try {
				vwSoftwareVersionNumber = responseParameters_subSystemsVwSoftwareVersionNumber.getItemByName("Param_VWAppliSoftwVersiNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_VWAppliSoftwVersiNumbe" + "\".");
				logger.logThrowable(mcde);
				currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
				return currentJobStatus;
			}
			
			// Check if a sub system with the retrieved subsystem node address is valid
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// Warn in logger
				logger.warn("Ignoring VW Software Version Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// loop over all sub system information objects with a subsystem node address equal to retrieved subsystem node address
				for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					// All entries with this node address receive the same version number. A
					// repeated address in the response overwrites the earlier value.
					currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW Software Version Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSoftwareVersionNumber);
					// Entries whose address is absent from this record keep any earlier version
					// number.
					currentSubSystemInformation.setSoftwareVersionNumber(vwSoftwareVersionNumber);
				}

			}
		}
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSoftwareVersionNumber(...).");
		return currentJobStatus;

	}

  /**
   * Handles Data record slave list slave list VW ECU Hardware Version Number.
   * Reads the VW ECU Hardware Version Numbers from the response parameter and
   * updates the appropriate sub system information objects.
   *
   * @param pResponseParametersDataRecord {@link MCDResponseParameters} of the Data record item
   * @return JobStatus
   */
  protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(MCDResponseParameters pResponseParametersDataRecord) {
    // Nothing below changes this value. The method returns it unless an MCDException causes an
    // early return with EXCEPTION_CAUGHT. A count mismatch or an unknown node address still ends
    // with this status.
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
    // Subsystem information:
    // Values to be read from response parameters:
    // - expected and retrieved sub system identifications
    short numberOfExpectedSubsystemIdentifications = 0;
    short numberOfRetrievedSubsystemIdentifications = 0;
    // - sub system SPEC-DATA entry with SHORT-NAME "Param_SubSyVWECUHardwVersiNumbe"
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareVersionNumbers = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareVersionNumbers = null;
    long numberOfSubSystemsVwEcuHardwareVersionNumbers = 0;
    // - sub system VW ECU Hardware Version Number entry
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareVersionNumber = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareVersionNumber = null;
    // - values of the sub system VW ECU Hardware Version Number
    Integer subSystemNodeAddress = null;
    String vwEcuHardwareVersionNumber = null;
    // Current subsystem information object
    SubSystemInformation currentSubSystemInformation = null;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(...).");

    // Get expected and retrieved sub system identifications
    try {
      // Parameter "Param_NumbeOfExpecSubSyIdent"
      numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      // Any read failure aborts the whole record at once. Subsystem entries processed in earlier
      // loop passes keep the values already set on them.
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      // Parameter "Param_NumbeOfRetriSubSyIdent"
      numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Set boolean indicating, if all VW ECU hardware version numbers could be retrieved
    if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
      allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
    }

    // Get list of VW ECU hardware version numbers from current response parameters:
    // Get entry with SHORT-NAME "Param_SubSyVWECUHardwVersiNumbe"
    try {
      responseParameter_subSystemsVwEcuHardwareVersionNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWECUHardwVersiNumbe");
    } catch (MCDException mcde) {
      logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Get nested sub system VW ECU Hardware Version Numbers parameters
    try {
      responseParameters_subSystemsVwEcuHardwareVersionNumbers = responseParameter_subSystemsVwEcuHardwareVersionNumbers.getParameters();
    } catch (MCDException mcde) {
      logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Loop over all sub system VW ECU Hardware Version Numbers
    try {
      numberOfSubSystemsVwEcuHardwareVersionNumbers = responseParameters_subSystemsVwEcuHardwareVersionNumbers.getCount();
      logger.debug("Number of subSystem VW ECU Hardware Version Numbers: " + numberOfSubSystemsVwEcuHardwareVersionNumbers);
    } catch (MCDException mcde) {
      logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // The count comes from the nested parameter list itself, not from the expected or retrieved
    // counts read above. A count of zero skips the loop and the method returns the completed
    // status.
    for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwEcuHardwareVersionNumbers; currentSubSystemVwSparePartNumber++) {
      // Get nested parameter
      try {
        responseParameter_subSystemsVwEcuHardwareVersionNumber = responseParameters_subSystemsVwEcuHardwareVersionNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwVersiNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get nested parameters of current nested parameter
      try {
        responseParameters_subSystemsVwEcuHardwareVersionNumber = responseParameter_subSystemsVwEcuHardwareVersionNumber.getParameters();
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwVersiNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_SubSyNodeAddre"
      try {
        // The uint32 node address is cast to int and then boxed to Integer. The map lookup
        // therefore matches Integer keys with the same int value.
        subSystemNodeAddress = (int)responseParameters_subSystemsVwEcuHardwareVersionNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_VWECUHardwVersiNumbe"
      try {
        vwEcuHardwareVersionNumber = responseParameters_subSystemsVwEcuHardwareVersionNumber.getItemByName("Param_VWECUHardwVersiNumbe").getValue().getValueAsString();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_VWECUHardwVersiNumbe\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      // Get current subsystem information object and set attribute "hardwareVersionNumber"
      if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
        // %04X pads to at least four upper-case hex digits. For example, node address 18 is logged
        // as 0x0012.
        logger.warn("Ignoring VW ECU Hardware Version Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
      } else {
        // Loop over list of sub system information objects
        for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
          currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
          logger.debug("Setting VW ECU Hardware Version Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwEcuHardwareVersionNumber);
          currentSubSystemInformation.setHardwareVersionNumber(vwEcuHardwareVersionNumber);
        }
      }
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(...).");
    return currentJobStatus;
  }

  /**
   * Handles Data record slave list slave list VW Hardware Number.
   * Reads the VW Hardware Numbers from the response parameter and
   * updates the appropriate sub system information objects.
   *
   * @param pResponseParametersDataRecord {@link MCDResponseParameters} of the Data record item
   * @return JobStatus
   */
  protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListVwHardwareNumber(MCDResponseParameters pResponseParametersDataRecord) {
    // Same flow as the VW ECU Hardware Version Number handler above. This one reads
    // "Param_SubSyVWECUHardwNumbe" and "Param_VWECUHardwNumbe" and stores the result with
    // setHardwareNumber. The status stays at this value unless an MCDException forces an early
    // return.
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
    // Subsystem information:
    // Values to be read from response parameters:
    // - expected and retrieved sub system identifications
    short numberOfExpectedSubsystemIdentifications = 0;
    short numberOfRetrievedSubsystemIdentifications = 0;
    // - sub system SPEC-DATA entry with SHORT-NAME "Param_SubSyVWECUHardwNumbe"
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareNumbers = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareNumbers = null;
    long numberOfSubSystemsVwEcuHardwareNumbers = 0;
    // - sub system VW ECU Hardware Number entry
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareNumber = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareNumber = null;
    // - values of the sub system VW ECU Hardware Number
    Integer subSystemNodeAddress = null;
    String vwEcuHardwareNumber = null;
    // Current subsystem information object
    SubSystemInformation currentSubSystemInformation = null;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListVwHardwareNumber(...).");

    // Get expected and retrieved sub system identifications
    try {
      // Parameter "Param_NumbeOfExpecSubSyIdent"
      numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      // Parameter "Param_NumbeOfRetriSubSyIdent"
      numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Set boolean indicating, if all VW Hardware Numbers could be retrieved
    if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
      allExpectedVwHardwareNumbersRetrieved = true;
    }

    // Get list of VW Hardware Numbers from current response parameters:
    // Get entry with SHORT-NAME "Param_SubSyVWECUHardwNumbe"
    try {
      responseParameter_subSystemsVwEcuHardwareNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWECUHardwNumbe");
    } catch (MCDException mcde) {
      logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Get nested sub system VW Hardware Numbers parameters
    try {
      responseParameters_subSystemsVwEcuHardwareNumbers = responseParameter_subSystemsVwEcuHardwareNumbers.getParameters();
    } catch (MCDException mcde) {
      logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Loop over all sub system VW Hardware Numbers
    try {
      numberOfSubSystemsVwEcuHardwareNumbers = responseParameters_subSystemsVwEcuHardwareNumbers.getCount();
      logger.debug("Number of subSystem VW ECU Hardware Numbers: " + numberOfSubSystemsVwEcuHardwareNumbers);
    } catch (MCDException mcde) {
      logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // The loop bound is the number of nested entries, independent of the expected and retrieved
    // counts. An empty list returns the completed status without touching any subsystem
    // information.
    for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwEcuHardwareNumbers; currentSubSystemVwSparePartNumber++) {
      // Get nested parameter
      try {
        responseParameter_subSystemsVwEcuHardwareNumber = responseParameters_subSystemsVwEcuHardwareNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get nested parameters of current nested parameter
      try {
        responseParameters_subSystemsVwEcuHardwareNumber = responseParameter_subSystemsVwEcuHardwareNumber.getParameters();
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_SubSyNodeAddre"
      try {
        // Node addresses are boxed to Integer for the lookup in subSystemInformationsMap, whose
        // keys are Integer.
        subSystemNodeAddress = (int)responseParameters_subSystemsVwEcuHardwareNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_VWECUHardwNumbe"
      try {
        vwEcuHardwareNumber = responseParameters_subSystemsVwEcuHardwareNumber.getItemByName("Param_VWECUHardwNumbe").getValue().getValueAsString();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_VWECUHardwNumbe\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      // Get current subsystem information object and set attribute "hardwareNumber"
      if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
        logger.warn("Ignoring VW ECU Hardware Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
      } else {
        // Loop over list of sub system information objects
        for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
          // All objects listed under the node address get the same hardware number. A repeated
          // node address in the record leaves the value from its last entry.
          currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
          logger.debug("Setting VW ECU Hardware Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwEcuHardwareNumber);
          currentSubSystemInformation.setHardwareNumber(vwEcuHardwareNumber);
        }
      }
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwHardwareNumber(...).");
    return currentJobStatus;
  }

    /**
     * Copies each responding subsystem's ECU serial number onto all info objects registered under
     * its node address. Any MCDException stops processing at once with EXCEPTION_CAUGHT, and
     * entries handled before the failure keep their new serial numbers. A count mismatch does not
     * fail the job; it only leaves the completeness flag unset.
     */
    protected JobStatus handleDataRecordSlaveListsSlaveListEcuSerialNumber(MCDResponseParameters pResponseParametersDataRecord) {
        JobStatus           currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        short               numberOfExpectedSubsystemIdentifications = 0x00;
        short               numberOfRetrievedSubsystemIdentifications = 0x00;

        MCDResponseParameter       responseParameter_subSystemsEcuSerialNumbers   = null;
        MCDResponseParameters      responseParameters_subSystemsEcuSerialNumbers  = null;

        long                numberOfSubSystemsEcuSerialNumbers                   = 0x0000000000000000L;
        long                currentSubSystemEcuSerialNumber                      = 0x0000000000000000L;

        MCDResponseParameter       responseParameter_subSystemsEcuSerialNumber    = null;
        MCDResponseParameters      responseParameters_subSystemsEcuSerialNumber   = null;

        Integer             subSystemNodeAddress                             = null;
        String              ecuSerialNumber                                  = null;

        SubSystemInformation currentSubSystemInformation                     = null;

        logger.trace("Entering handleDataRecordSlaveListsSlaveListEcuSerialNumber(...).");

        // Get number of expected and number of retrieved subsystem identifications.

        try {
            // The cast keeps only the low 16 bits of each counter, so the equality test below
            // compares truncated values. For example, 0x10001 and 0x00001 both become 1.
            numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        try {
            numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // If the number of retrieved subsystem identifications is equals the number of expected subsystem identifications
        // all sub system ECU serial numbers were retrieved.

        if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
            // This is the only effect of the comparison, and the job status stays
            // SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS either way.
            allExpectedEcuSerialNumbersRetrieved = true;
        }

        // Get response parameter with ECU serial numbers of all sub systems which responded.

        try {
            responseParameter_subSystemsEcuSerialNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyECUSeriaNumbe");
        }
        catch(MCDException mcde) {
            logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Get nested parameters of response parameter with ECU serial numbers of all sub systems which responded.

        try {
            responseParameters_subSystemsEcuSerialNumbers = responseParameter_subSystemsEcuSerialNumbers.getParameters();
        }
        catch(MCDException mcde) {
            logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Process nested parameters of response parameter with ECU serial numbers of all sub systems which responded.

        try {
            // The count is a long, and the loop index is a long too, to match getItemByIndex. With
            // a count of 0 the loop body never runs and the method still returns success.
            numberOfSubSystemsEcuSerialNumbers = responseParameters_subSystemsEcuSerialNumbers.getCount();

            logger.debug("Number of subSystem ECU Serial Numbers: " + numberOfSubSystemsEcuSerialNumbers);
        }
        catch(MCDException mcde) {
            logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        for(currentSubSystemEcuSerialNumber = 0; currentSubSystemEcuSerialNumber < numberOfSubSystemsEcuSerialNumbers; currentSubSystemEcuSerialNumber++) {
            try {
                responseParameter_subSystemsEcuSerialNumber = responseParameters_subSystemsEcuSerialNumbers.getItemByIndex(currentSubSystemEcuSerialNumber);
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemEcuSerialNumber + " of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_subSystemsEcuSerialNumber = responseParameter_subSystemsEcuSerialNumber.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemEcuSerialNumber + " of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // The node address is the only link between a response entry and the map, so it
                // has to be read before the serial number can be assigned anywhere.
                subSystemNodeAddress = (int) responseParameters_subSystemsEcuSerialNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuSerialNumber = responseParameters_subSystemsEcuSerialNumber.getItemByName("Param_ECUSeriaNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            // Search subsystem info objects with the corresponding subsystem node address.
            // Assign the ECU serial number to the corresponding subsystem info objects.

            if(!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
                // Addresses absent from the map are logged and skipped, not treated as errors.
                // %04X pads to at least four uppercase hex digits, for example 0x1A becomes
                // "001A".
                logger.warn("Ignoring ECU Serial Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
            }
            else {
                // One address can carry several info objects, and each receives the same serial
                // number. If the response lists the same address twice, the later entry overwrites
                // the earlier value.
                for(int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
                    currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);

                    logger.debug("Setting ECU Serial Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + ecuSerialNumber);

                    currentSubSystemInformation.setSerialNumber(ecuSerialNumber);
                }
            }
        }

        logger.trace("Leaving handleDataRecordSlaveListsSlaveListEcuSerialNumber(...).");

        // Only the early returns change this status; every path that reaches here reports success.
        return(currentJobStatus);
    }

    /**
     * Copies each responding subsystem's VW FAZIT identification string onto all info objects
     * registered under its node address. The response nests three levels deep: list entry, then
     * the Param_VWFAZITIdentStrin structure, then four string fields. Error handling and
     * partial-update behaviour match the ECU serial number handler.
     */
    protected JobStatus handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(MCDResponseParameters pResponseParametersDataRecord) {
        JobStatus           currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        short               numberOfExpectedSubsystemIdentifications = 0x00;
        short               numberOfRetrievedSubsystemIdentifications = 0x00;

        MCDResponseParameter       responseParameter_subSystemsVwFazitIdentificationStrings       = null;
        MCDResponseParameters      responseParameters_subSystemsVwFazitIdentificationStrings      = null;

        long                numberOfSubSystemsVwFazitIdentificationStrings                       = 0x0000000000000000L;
        long                currentSubSystemVwSparePartNumber                                    = 0x0000000000000000L;

        MCDResponseParameter       responseParameter_subSystemsVwFazitIdentificationString        = null;
        MCDResponseParameters      responseParameters_subSystemsVwFazitIdentificationString       = null;

        Integer             subSystemNodeAddress                                                 = null;

        MCDResponseParameter       responseParameter_vwFazitIdentificationString                  = null;
        MCDResponseParameters      responseParameters_vwFazitIdentificationString                 = null;

        String              ecuProductionPlantNumber                                             = null;
        String              ecuManufacturingDate                                                 = null;
        String              ecuProductionTestSystemNumber                                        = null;
        String              consecutiveSupplierNumber                                            = null;
        String              vwFazitIdentificationString                                          = null;

        SubSystemInformation currentSubSystemInformation                                          = null;

        logger.trace("Entering handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(...).");

        // Get number of expected and number of retrieved subsystem identifications.

        try {
            // The same low-16-bit truncation applies as in the ECU serial number handler.
            numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        try {
            numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // If the number of retrieved subsystem identifications is equals the number of expected subsystem identifications
        // all sub system VW FAZIT identification strings were retrieved.

        if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
            // This flag is independent of allExpectedEcuSerialNumbersRetrieved; each data record
            // type sets only its own flag.
            allExpectedVwFazitIdentificationStringsRetrieved = true;
        }

        // Get response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            responseParameter_subSystemsVwFazitIdentificationStrings = pResponseParametersDataRecord.getItemByName("Param_SubSyVWFAZITIdentStrin");
        }
        catch(MCDException mcde) {
            logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Get nested parameters of response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            responseParameters_subSystemsVwFazitIdentificationStrings = responseParameter_subSystemsVwFazitIdentificationStrings.getParameters();
        }
        catch(MCDException mcde) {
            logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Process nested parameters of response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            numberOfSubSystemsVwFazitIdentificationStrings = responseParameters_subSystemsVwFazitIdentificationStrings.getCount();

            logger.debug("Number of subSystem VW FAZIT Identification Strings: " + numberOfSubSystemsVwFazitIdentificationStrings);
        }
        catch(MCDException mcde) {
            logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // The loop index is a long to match getItemByIndex. A count of 0 skips the loop and still
        // returns success.
        for(currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwFazitIdentificationStrings; currentSubSystemVwSparePartNumber++) {
            try {
                responseParameter_subSystemsVwFazitIdentificationString = responseParameters_subSystemsVwFazitIdentificationStrings.getItemByIndex(currentSubSystemVwSparePartNumber);
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_subSystemsVwFazitIdentificationString = responseParameter_subSystemsVwFazitIdentificationString.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                subSystemNodeAddress = (int) responseParameters_subSystemsVwFazitIdentificationString.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // The four component fields sit one level below this structure, not directly in
                // the list entry, so the structure's nested parameters must be fetched first.
                responseParameter_vwFazitIdentificationString = responseParameters_subSystemsVwFazitIdentificationString.getItemByName("Param_VWFAZITIdentStrin");
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with SHORT-NAME Param_VWFAZITIdentStrin of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_vwFazitIdentificationString = responseParameter_vwFazitIdentificationString.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with SHORT-NAME Param_VWFAZITIdentStrin of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // All four components must be read successfully before any info object is touched.
                // A failure on any one returns EXCEPTION_CAUGHT, and this entry assigns nothing.
                ecuProductionPlantNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUProduPlantNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUProduPlantNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuManufacturingDate = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUManufDate").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUManufDate\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuProductionTestSystemNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUProduTestSysteNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUProduTestSysteNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                consecutiveSupplierNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ConseSupplNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ConseSupplNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            // Search subsystem info objects with the corresponding subsystem node address.
            // Assign the VW FAZIT identification string to the corresponding subsystem info objects.

            if(!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
                // Unknown addresses are skipped with a warning, as in the ECU serial number
                // handler.
                logger.warn("Ignoring VW FAZIT Identification String for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
            }
            else {
                // Every info object under the address receives the same string. A repeated address
                // in the response overwrites the earlier value.
                for(int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
                    // The four parts are concatenated in a fixed order with no separators: plant
                    // number, manufacturing date, test system number, supplier number. For
                    // example, "AB", "1234", "5" and "6789" give "AB123456789". Reordering them
                    // changes the stored identification string. The result is the same on every
                    // pass of this loop.
                    vwFazitIdentificationString = ecuProductionPlantNumber + ecuManufacturingDate + ecuProductionTestSystemNumber + consecutiveSupplierNumber;

                    currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);

                    logger.debug("Setting VW FAZIT Identification String for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwFazitIdentificationString);

                    currentSubSystemInformation.setFazitIdentificationString(vwFazitIdentificationString);
                }
            }
        }

        logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(...).");

        return(currentJobStatus);
    }

	/**
	 * Copies each result set's name or engine type onto every map entry with a matching node
	 * address. Returns EXCEPTION_CAUGHT on the first parameter that cannot be read. A record with
	 * zero result sets changes no entries but can still set the count flag.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(
			final MCDResponseParameters pResponseParametersDataRecord) {
		// The status changes only when an MCDException is caught. Node addresses missing from the
		// map are just logged, so they still end in the success status.
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsVwSystemNameOrEngineTypes = null;
		MCDResponseParameters responseParameters_subSystemsVwSystemNameOrEngineTypes = null;
		long numberOfSubSystemsVwSystemNameOrEngineTypes = 0;
		MCDResponseParameter responseParameter_subSystemsVwSystemNameOrEngineType = null;
		MCDResponseParameters responseParameters_subSystemsVwSystemNameOrEngineType = null;
		Integer subSystemNodeAddress = null;
		String vwSystemNameOrEngineType = null;
		SubSystemInformation currentSubSystemInformation = null;

		logger.trace("Entering handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(...).");

		// Get number of expected subsystem identifications.
		try {
			// The cast to short keeps only the low 16 bits of the uint32 value, so 65536 becomes 0
			// and 40000 becomes -25536. The count comparison below works on these narrowed values.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of retrieved subsystem identifications.
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// This flag is only ever set to true here and never cleared. Once one record reports equal
		// counts, a later record with unequal counts leaves it true.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedVwSystemNameOrEngineTypesRetrieved = true;
		}

		// Get response parameters for sub systems VW system names or engine types.
		try {
			responseParameter_subSystemsVwSystemNameOrEngineTypes = pResponseParametersDataRecord
					.getItemByName("Param_SubSyVWSysteNamesOrEnginTypes");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of sub systems VW system names or engine types.
		try {
			responseParameters_subSystemsVwSystemNameOrEngineTypes = responseParameter_subSystemsVwSystemNameOrEngineTypes
					.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of nested response parameters of sub systems VW system names or engine types, i.e. the number of
		// result sets.
		try {
			numberOfSubSystemsVwSystemNameOrEngineTypes = responseParameters_subSystemsVwSystemNameOrEngineTypes
					.getCount();
			logger.debug("Number of subSystem VW System Name Or Engine Types: "
					+ numberOfSubSystemsVwSystemNameOrEngineTypes);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyVWSysteNamesOrEnginTypes\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Loop for each result set of sub systems VW system names or engine types.
		for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwSystemNameOrEngineTypes; currentSubSystemVwSparePartNumber++) {
			// Get a single sub systems VW system name or engine type - nested response parameter.
			try {
				// Any failure inside this loop returns at once. Entries already updated in earlier
				// iterations keep their new values, so a failed record can leave the map partly
				// updated.
				responseParameter_subSystemsVwSystemNameOrEngineType = responseParameters_subSystemsVwSystemNameOrEngineTypes
						.getItemByIndex(currentSubSystemVwSparePartNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber
						+ " of response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of a single sub systems VW system name or engine type.
			try {
				responseParameters_subSystemsVwSystemNameOrEngineType = responseParameter_subSystemsVwSystemNameOrEngineType
						.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber
						+ " of response parameter with SHORT-NAME \"Param_SubSyVWSysteNamesOrEnginTypes\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system node address.
			try {
				// getUint32 yields a long. The cast to int and autoboxing give an Integer key,
				// which is what containsKey needs to match, since a Long key would never equal an
				// Integer key in the map.
				subSystemNodeAddress = (int) responseParameters_subSystemsVwSystemNameOrEngineType
						.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get VW system name or engine type.
			try {
				vwSystemNameOrEngineType = responseParameters_subSystemsVwSystemNameOrEngineType
						.getItemByName("Param_VWSysteNameOrEnginType").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_VWSysteNameOrEnginType\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Set VW system name or engine type to sub system information.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				// %04X pads to at least four upper-case hex digits, so 0x1A prints as 001A. Wider
				// values print in full.
				logger.warn("Ignoring VW System Name Or Engine Type for sub system with " + "unexpected subsystem node address 0x"
						+ String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// Every entry under the same node address gets the same value. A later result set
				// with the same address overwrites what an earlier one set.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting VW System Name Or Engine Type for sub system with subsystem "
							+ "node address 0x" + currentSubSystemInformation.getHexId() + " and name \""
							+ currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwSystemNameOrEngineType);
					currentSubSystemInformation.setSystemName(vwSystemNameOrEngineType);
				}
			}

		}

		logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwSystemNameOrEngineType(...).");

		return currentJobStatus;
	}

	/**
	 * Copies each result set's five OBD class fields onto every map entry with a matching node
	 * address. The failure and empty-record rules match the name or engine type handler. All five
	 * fields are read before any entry is changed, so a read failure never leaves one entry with
	 * only some fields updated.
	 */
	protected JobStatus handleDataRecordSlaveListsSlaveListOBDClassDescription(
			final MCDResponseParameters pResponseParametersDataRecord) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsObdClassDescriptions = null;
		MCDResponseParameters responseParameters_subSystemsObdClassDescriptions = null;
		long numberOfSubSystemsObdClassDecriptions = 0;
		MCDResponseParameter responseParameter_currentSubSystemObdClassDescriptions = null;
		MCDResponseParameters responseParameters_currentSubSystemObdClassDescriptions = null;
		Integer subSystemNodeAddress = null;
		String subSystemName = null;
		MCDResponseParameter responseParameter_OBDClassDescription = null;
		MCDResponseParameters responseParameters_OBDClassDescription = null;
		String secondaryObdComponent = null;
		String secondaryObdEcu = null;
		String primaryObdEcuMilMaster = null;
		String primaryObdEcuNoMilMaster = null;
		String fullFunctionalCodeClear = null;
		SubSystemInformation currentSubSystemInformation = null;

		logger.trace("Entering handleDataRecordSlaveListsSlaveListOBDClassDescription(...).");

		// Get number of expected subsystem identifications.
		try {
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of retrieved subsystem identifications.
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord
					.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// As in the name or engine type handler, the flag is only set to true here and is never
		// cleared.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedOBDClassDescriptionsRetrieved = true;
		}

		// Get response parameters for sub systems OBD class descriptions.
		try {
			responseParameter_subSystemsObdClassDescriptions = pResponseParametersDataRecord
					.getItemByName("Param_SubSyOBDClassDescr");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of sub systems OBD class descriptions.
		try {
			responseParameters_subSystemsObdClassDescriptions = responseParameter_subSystemsObdClassDescriptions
					.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Get number of nested response parameters of sub systems OBD class descriptions, i.e. the number of
		// result sets.
		try {
			numberOfSubSystemsObdClassDecriptions = responseParameters_subSystemsObdClassDescriptions.getCount();
			logger.debug("Number of subSystems OBD Class Descriptions: " + numberOfSubSystemsObdClassDecriptions);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME "
					+ "\"Param_SubSyOBDClassDescr\".");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}

		// Loop for each result set of sub systems OBD class descriptions.
		for (long currentSubSystemObdClassDescriptions = 0; currentSubSystemObdClassDescriptions < numberOfSubSystemsObdClassDecriptions; currentSubSystemObdClassDescriptions++) {
			// Get a single sub systems OBD class description - nested response parameter.
			try {
				responseParameter_currentSubSystemObdClassDescriptions = responseParameters_subSystemsObdClassDescriptions
						.getItemByIndex(currentSubSystemObdClassDescriptions);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of a single sub systems OBD class descriptions.
			try {
				responseParameters_currentSubSystemObdClassDescriptions = responseParameter_currentSubSystemObdClassDescriptions
						.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_SubSyOBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system node address.
			try {
				subSystemNodeAddress = (int) responseParameters_currentSubSystemObdClassDescriptions
						.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get sub system name.
			try {
				subSystemName = responseParameters_currentSubSystemObdClassDescriptions.getItemByName("Param_SubSyName")
						.getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get response parameters for sub system OBD class descriptions.
			try {
				responseParameter_OBDClassDescription = responseParameters_currentSubSystemObdClassDescriptions
						.getItemByName("Param_OBDClassDescr");
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_OBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get nested response parameters of sub systems OBD class descriptions.
			try {
				responseParameters_OBDClassDescription = responseParameter_OBDClassDescription.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemObdClassDescriptions
						+ " of response parameter with SHORT-NAME \"Param_OBDClassDescr\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get secondary OBD component.
			try {
				secondaryObdComponent = responseParameters_OBDClassDescription.getItemByName("Param_SeconOBDCompo")
						.getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SeconOBDCompo\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get secondary OBD ECU.
			try {
				secondaryObdEcu = responseParameters_OBDClassDescription.getItemByName("Param_SeconOBDECU").getValue()
						.getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SeconOBDECU\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get primary OBD ECU/no MIL master.
			try {
				primaryObdEcuNoMilMaster = responseParameters_OBDClassDescription
						.getItemByName("Param_PrimaOBDECUNoMILMaste").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_PrimaOBDECUNoMILMaste\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get primary OBD ECU/MIL master.
			try {
				primaryObdEcuMilMaster = responseParameters_OBDClassDescription
						.getItemByName("Param_PrimaOBDECUMILMaste").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_PrimaOBDECUMILMaste\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Get full functional code/clear.
			try {
				fullFunctionalCodeClear = responseParameters_OBDClassDescription
						.getItemByName("Param_FullFunctCodeClear").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"Param_FullFunctCodeClear\".");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}

			// Set sub system OBD class description to sub system information.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				logger.warn("Ignoring OBD ClassDesciptions for sub system with unexpected "
						+ "subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
			} else {
				// All five values come from the same result set, so an entry's OBD fields always
				// change together.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					logger.debug("Setting OBD ClassDesciption for sub system with subsystem node "
							+ "address 0x" + currentSubSystemInformation.getHexId() + " and name \""
							+ currentSubSystemInformation.getSystemNameInternal() + "\".");
					currentSubSystemInformation.setSecondaryObdComponent(secondaryObdComponent);
					currentSubSystemInformation.setSecondaryObdEcu(secondaryObdEcu);
					currentSubSystemInformation.setPrimaryObdEcuMilMaster(primaryObdEcuMilMaster);
					currentSubSystemInformation.setPrimaryObdEcuNoMilMaster(primaryObdEcuNoMilMaster);
					currentSubSystemInformation.setFullFunctionalCodeClear(fullFunctionalCodeClear);
				}
			}
		}

		logger.trace("Leaving handleDataRecordSlaveListsSlaveListOBDClassDescription(...).");

		return currentJobStatus;
	}

	/**
	 * Handle data record of type "SLAVE-LISTS_SLAVE-LIST_CONFIGURATION-HASH".
	 *
	 * @param pResponseParametersDataRecord
	 *            MCDResponseParameters object containing all parameters of the data record currently utilized.
	 *
	 * @return job status indicating whether handling was successful or not.
	 */
	@SuppressWarnings({ "boxing" })
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListConfigurationHash(MCDResponseParameters pResponseParametersDataRecord)
	{
		// Never reassigned, so the method returns either this status or EXCEPTION_CAUGHT.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;

		MCDResponseParameter responseParameter_subSystemsConfigurationHashes = null;
		MCDResponseParameters responseParameters_subSystemsConfigurationHashes = null;

		long numberOfSubSystemsConfigurationHashes = 0;

		MCDResponseParameter responseParameter_currentSubSystemConfigurationHash = null;
		MCDResponseParameters responseParameters_currentSubSystemConfigurationHash = null;

		Integer subSystemNodeAddress = null;
		String subSystemName = null;

		SubSystemInformation currentSubSystemInformation = null;

		byte[] configurationHash = null;


		logger.trace("Entering handleDataRecordSlaveListsSlaveListConfigurationHash(...).");


		// Obtain the number of expected sub system identifications.
		try
		{
			// The cast to short keeps only the low 16 bits of the unsigned value, so counts above
			// 32767 turn negative. The equality check below compares these 16-bit values.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the number of retrieved sub system identifications.
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Check whether all expected configuration hashes have been retrieved or not.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			// Note: All expected configuration hashes successfully retrieved.
			this.allExpectedConfigurationHashesRetrieved = true;
		}


		// Obtain data object encapsulating the parameters/values of the sub system configuration hashes.
		try
		{
			// The flag above depends only on the two counts in the record, not on how many hashes
			// get stored. It is set before this list is parsed, so it stays true even if a later
			// step returns EXCEPTION_CAUGHT.
			responseParameter_subSystemsConfigurationHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyConfiHashe");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the response parameters encapsulating the current sub system configuration hashes parameters.
		try
		{
			responseParameters_subSystemsConfigurationHashes = responseParameter_subSystemsConfigurationHashes.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Determine the number of the nested response parameters (= number of configuration hashes).
		try
		{
			// A count of 0 skips the loop, and the method reports success without storing any
			// hash.
			numberOfSubSystemsConfigurationHashes = responseParameters_subSystemsConfigurationHashes.getCount();

			logger.debug("Number of subSystems configuration hashes: " + numberOfSubSystemsConfigurationHashes);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyConfiHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Iterate over nested response parameters in order to extract each of the configuration hash data.
		for (long currentSubSystemConfigurationHash=0; currentSubSystemConfigurationHash<numberOfSubSystemsConfigurationHashes; currentSubSystemConfigurationHash++)
		{
			// Obtain container encapsulating parameters of the current configuration hash.
			try
			{
				// Any failure inside the loop returns at once. Hashes already stored for earlier
				// items stay in place, so a failed record can leave a partial update.
				responseParameter_currentSubSystemConfigurationHash = responseParameters_subSystemsConfigurationHashes.getItemByIndex(currentSubSystemConfigurationHash);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemConfigurationHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyConfiHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain response parameters encapsulating the parameters of the current configuration hash.
			try
			{
				responseParameters_currentSubSystemConfigurationHash = responseParameter_currentSubSystemConfigurationHash.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemConfigurationHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyConfiHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem node address.
			try
			{
				// The int is boxed to Integer, matching the map's key type for containsKey and
				// get.
				subSystemNodeAddress = (int)responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem name.
			try
			{
				subSystemName = responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain the configuration hash.
			try
			{
				// clone() gives this iteration its own array. Every entry under the node address
				// then receives that same array instance.
				configurationHash = (responseParameters_currentSubSystemConfigurationHash.getItemByName("Param_ConfiHash").getValue().getBytefield()).clone();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_ConfiHash\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Check whether the current subsystem is expected or not.
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				// %04X pads to at least four hex digits, so 26 prints as 001A. Larger addresses
				// print in full.
				logger.warn("Ignoring configuration hash for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");

				// Note: Ignore this configuration hash.
				continue;
			}


			// Note: Several subsystem information entries may share the same subsystem node address.
			for (int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				// If the record names the same node address twice, the later hash overwrites the
				// earlier one on every entry at that address.
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);


				// Debug output.
				logger.debug("Setting configuration hash for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + Arrays.toString(configurationHash));


				// Store the obtained configuration hash.
				(currentSubSystemInformation).setConfigurationHash(configurationHash);
			}
		}


		logger.trace("Leaving handleDataRecordSlaveListsSlaveListConfigurationHash(...).");

		return(currentJobStatus);
	}


	/**
	 * Handle data record of type "SLAVE-LISTS_SLAVE-LIST_PROGRAMMING-HASH".
	 *
	 * @param pResponseParametersDataRecord
	 *            MCDResponseParameters object containing all parameters of the data record currently utilized.
	 *
	 * @return job status indicating whether handling was successful or not.
	 */
	@SuppressWarnings({ "boxing" })
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListProgrammingHash(MCDResponseParameters pResponseParametersDataRecord)
	{
		// Never reassigned, so the method returns either this status or EXCEPTION_CAUGHT.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;

		MCDResponseParameter responseParameter_subSystemsProgrammingHashes = null;
		MCDResponseParameters responseParameters_subSystemsProgrammingHashes = null;

		long numberOfSubSystemsProgrammingHashes = 0;

		MCDResponseParameter responseParameter_currentSubSystemProgrammingHash = null;
		MCDResponseParameters responseParameters_currentSubSystemProgrammingHash = null;

		Integer subSystemNodeAddress = null;
		String subSystemName = null;

		SubSystemInformation currentSubSystemInformation = null;

		byte[] programmingHash = null;


		logger.trace("Entering handleDataRecordSlaveListsSlaveListProgrammingHash(...).");


		// Obtain the number of expected sub system identifications.
		try
		{
			// As in the configuration handler, the cast keeps only the low 16 bits, and the check
			// below compares the truncated counts.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the number of retrieved sub system identifications.
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Check whether all expected programming hashes have been retrieved or not.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			// Note: All expected programming hashes successfully retrieved.
			this.allExpectedProgrammingHashesRetrieved = true;
		}


		// Obtain data object encapsulating the parameters/values of the sub system programming hashes.
		try
		{
			// The programming flag is set from the counts alone, before this list is parsed, so
			// later failures do not clear it.
			responseParameter_subSystemsProgrammingHashes = pResponseParametersDataRecord.getItemByName("Param_SubSyProgrHashe");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Obtain the response parameters encapsulating the current sub system programming hashes parameters.
		try
		{
			responseParameters_subSystemsProgrammingHashes = responseParameter_subSystemsProgrammingHashes.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Determine the number of the nested response parameters (= number of programming hashes).
		try
		{
			// A count of 0 skips the loop and reports success with no hash stored.
			numberOfSubSystemsProgrammingHashes = responseParameters_subSystemsProgrammingHashes.getCount();

			logger.debug("Number of subSystems programming hashes: " + numberOfSubSystemsProgrammingHashes);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyProgrHashe\".");
			logger.logThrowable(mcde);

			return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
		}


		// Iterate over nested response parameters in order to extract each of the programming hash data.
		for (long currentSubSystemProgrammingHash=0; currentSubSystemProgrammingHash<numberOfSubSystemsProgrammingHashes; currentSubSystemProgrammingHash++)
		{
			// Obtain container encapsulating parameters of the current programming hash.
			try
			{
				// A failure here returns at once and leaves hashes from earlier items already
				// stored.
				responseParameter_currentSubSystemProgrammingHash = responseParameters_subSystemsProgrammingHashes.getItemByIndex(currentSubSystemProgrammingHash);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemProgrammingHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyProgrHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain response parameters encapsulating the parameters of the current programming hash.
			try
			{
				responseParameters_currentSubSystemProgrammingHash = responseParameter_currentSubSystemProgrammingHash.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemProgrammingHash + " of response parameter with SHORT-NAME \"" + "Param_SubSyProgrHashe" + "\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem node address.
			try
			{
				// Boxed to Integer to match the map's key type.
				subSystemNodeAddress = (int)responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain subSystem name.
			try
			{
				subSystemName = responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyName\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Obtain the programming hash.
			try
			{
				programmingHash = responseParameters_currentSubSystemProgrammingHash.getItemByName("Param_ProgrHash").getValue().getBytefield();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"Param_ProgrHash\".");
				logger.logThrowable(mcde);

				return(AbstractJob.JobStatus.EXCEPTION_CAUGHT);
			}


			// Check whether the current subsystem is expected or not.
			if (!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				// Unknown addresses only produce a warning. The record still counts as handled
				// successfully.
				logger.warn("Ignoring programming hash for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");

				// Note: Ignore this programming hash.
				continue;
			}


			// Note: Several subsystem information entries may share the same subsystem node address.
			for (int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				// Every entry under this address receives the same array returned by getBytefield.
				// A repeated address in the record overwrites earlier values.
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);


				// Debug output.
				logger.debug("Setting programming hash for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + Arrays.toString(programmingHash));


				// Store the obtained programming hash.
				(currentSubSystemInformation).setProgrammingHash(programmingHash);
			}
		}


		logger.trace("Leaving handleDataRecordSlaveListsSlaveListProgrammingHash(...).");

		return(currentJobStatus);
	}
	
	/**
	 * Returns EXCEPTION_CAUGHT as soon as any parameter lookup fails, and entries already updated
	 * from earlier descriptions keep their new data. Otherwise it returns
	 * SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS, also when descriptions were skipped for
	 * unknown addresses.
	 */
	protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListDataSetDescription(MCDResponseParameters pResponseParametersDataRecord)
	{
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsDataSetDescriptions = null;
		MCDResponseParameters responseParameters_subSystemsDataSetDescriptions = null;
		long numberOfSubSystemsDataSetDescriptions = 0;
		MCDResponseParameter responseParameter_currentSubSystemDataSetDescription = null;
		MCDResponseParameters responseParameters_currentSubSystemDataSetDescription = null;
		Integer subSystemNodeAddress = null;
		String subSystemName = null;
		SubSystemInformation currentSubSystemInformation = null;
		byte[] responseBytefield = null;
		byte[] dataSetIdent = null;
		byte[] dataSetIdentConcatenated = null;
		byte[] dataSetName = null;
		byte[] dataSetNameConcatenated = null;
		TreeSet<Integer> usedSSNAs = new TreeSet<Integer>();
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveListDataSetDescription(...).");
		
		// Walk up the parent chain to the response to get its raw bytes (object type 1055 is skipped over its parent parameter):
		MCDResponseParameters parentIterator = pResponseParametersDataRecord;
		try
		{
			// The walk ends at the first ancestor of type 1054, which is then cast to MCDResponse.
			// A failure here is swallowed and leaves responseBytefield null.
			while(!(parentIterator.getParent().getObjectType()==1054))
			{
				if(parentIterator.getParent().getObjectType()==1055)
					parentIterator = ((MCDResponseParameters)((MCDResponseParameter)parentIterator.getParent()).getParent());
				else
					parentIterator = ((MCDResponseParameters)parentIterator.getParent());
			}
			MCDResponse response = ((MCDResponse)parentIterator.getParent());
			responseBytefield = response.getResponseMessage().getBytefield();
		}
		catch (MCDException e) 
		{
		} /*try-catch*/
		
		try
		{
			// Both counts are cut to their low 16 bits before the comparison below, and only those
			// bits decide whether everything was retrieved.
			numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications)
		{
			allExpectedDataSetDescriptionsRetrieved = true;
		}
		
		try
		{
			responseParameter_subSystemsDataSetDescriptions = pResponseParametersDataRecord.getItemByName("Param_SubSyDataSetDescr");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		try
		{
			responseParameters_subSystemsDataSetDescriptions = responseParameter_subSystemsDataSetDescriptions.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try
		{
			numberOfSubSystemsDataSetDescriptions = responseParameters_subSystemsDataSetDescriptions.getCount();
			logger.debug("Number of subSystems data set identifications: " + numberOfSubSystemsDataSetDescriptions);
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Fixed layout used only for the logged helper arrays: each description takes 21 bytes
		// after a 5-byte prefix, so description 2 starts at 5 + 2 * 21 = 47.
		short pduPayloadOffset = 5;
		short datasetDescriptionOffset = 21;
		int currentStartIndex = 0;
		
		logger.debug("Begin parsing of data set identifications ...");
		for(int currentSubSystemDataSetIdentification = 0; currentSubSystemDataSetIdentification < numberOfSubSystemsDataSetDescriptions; currentSubSystemDataSetIdentification++)
		{
			try
			{
				responseParameter_currentSubSystemDataSetDescription = responseParameters_subSystemsDataSetDescriptions.getItemByIndex(currentSubSystemDataSetIdentification);
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemDataSetIdentification + " of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				responseParameters_currentSubSystemDataSetDescription = responseParameter_currentSubSystemDataSetDescription.getParameters();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting nested parameter with index " + currentSubSystemDataSetIdentification + " of response parameter with SHORT-NAME \"" + "Param_SubSyDataSetDescr" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			
			try
			{
				subSystemNodeAddress = (int)responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try
			{
				subSystemName = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_SubSyName").getValue().getValueAsString();
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyName" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// Initialize helper arrays 'dataSetIdent' and 'dataSetName':
			dataSetIdent = new byte[7];
			// dataSetIdent (7 bytes) and dataSetName (14 bytes) are built from fixed offsets and
			// appear only in the debug log. The stored data comes from the parameter byte
			// positions further down.
			dataSetName = new byte[14];
			// Calculate currentStartIndex (response byte field offset):
			currentStartIndex = pduPayloadOffset + (currentSubSystemDataSetIdentification * datasetDescriptionOffset); 
			logger.debug("  currentStartIndex = " + currentStartIndex);
			// Filling dataSetIdent with the data set ID:
			System.arraycopy(responseBytefield, currentStartIndex+2, dataSetIdent, 0, 2);
			// Filling dataSetName with the data set ID --> index 0:
			System.arraycopy(responseBytefield, currentStartIndex+2, dataSetName, 0, 2);
			// Filling dataSetName with the name bytes --> index 2:
			System.arraycopy(responseBytefield, currentStartIndex+4, dataSetName, 2, 12);
			// Filling dataSetIdent --> index 2, offset +16
			System.arraycopy(responseBytefield, currentStartIndex+16, dataSetIdent, 2, 4);
			// Filling dataSetIdent --> index 6, offset +20
			System.arraycopy(responseBytefield, currentStartIndex+20, dataSetIdent, 6, 1);
			// Byte positions reported by the parameters are shifted by 1 for the first description
			// and by 4 for every later one before they index the raw response.
			int dataOffset = currentSubSystemDataSetIdentification==0 ? 1 : 4; 
			int dataSetIDLen = 0, dataSetIDPos = 0, 
					dataSetNameLen = 0, dataSetNamePos = 0,
					dataSetVersiLen = 0, dataSetVersiPos = 0,
					dataSetStatusLen = 0, dataSetStatusPos = 0;
			try
			{
				logger.debug("    rpl = " + responseParameter_currentSubSystemDataSetDescription.getByteLength());
				logger.debug("    rpp = " + responseParameter_currentSubSystemDataSetDescription.getBytePos());
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetID");
				dataSetIDLen = (int)p.getByteLength();
				logger.debug("    dataSetID ByteLength = " + p.getByteLength());
				dataSetIDPos = (int)p.getBytePos();
				logger.debug("    dataSetID BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetID" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetName");
				dataSetNameLen = (int)p.getByteLength();
				logger.debug("    dataSetName ByteLength = " + p.getByteLength());
				dataSetNamePos = (int)p.getBytePos();
				logger.debug("    dataSetName BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetName" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetVersi");
				dataSetVersiLen = (int)p.getByteLength();
				logger.debug("    dataSetVersion ByteLength = " + p.getByteLength());
				dataSetVersiPos = (int)p.getBytePos();
				logger.debug("    dataSetVersion BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetVersi" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			try
			{
				MCDResponseParameter p = responseParameters_currentSubSystemDataSetDescription.getItemByName("Param_DataSetStatu");
				dataSetStatusLen = (int)p.getByteLength();
				logger.debug("    dataSetStatus ByteLength = " + p.getByteLength());
				dataSetStatusPos = (int)p.getBytePos();
				logger.debug("    dataSetStatus BytePosition = " + p.getBytePos());
			}
			catch (MCDException mcde)
			{
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_DataSetStatu" + "\".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			} /* try-catch */
			
			/* Layout of the assembled arrays:
			 * dataSetIdentSN:
			 * 	dataSetID, dataSetVersi, dataSetStatus
			 * dataSetNameSN:
			 * 	dataSetID; dataSetName
			 */

			// Create data set identification:
			byte[] dataSetIdentSN = new byte [ dataSetIDLen + dataSetVersiLen + dataSetStatusLen]; 
			// The order is ID, version, status. With a 2-byte ID, a 4-byte version and a 1-byte
			// status, the result is 7 bytes with the version starting at index 2.
			System.arraycopy(responseBytefield, dataSetIDPos + dataOffset, dataSetIdentSN, 0, dataSetIDLen);
			System.arraycopy(responseBytefield, dataSetVersiPos + dataOffset, dataSetIdentSN, dataSetIDLen, dataSetVersiLen);
			System.arraycopy(responseBytefield, dataSetStatusPos + dataOffset, dataSetIdentSN, dataSetIDLen + dataSetVersiLen, dataSetStatusLen);

			// Create data set name:
			byte[] dataSetNameSN = new byte[  dataSetIDLen + dataSetNameLen ];
			// The order is ID, then name, with no counter; the counter is added only when the name
			// is stored.
			System.arraycopy(responseBytefield, dataSetIDPos + dataOffset,   dataSetNameSN, 0,        dataSetIDLen);
			System.arraycopy(responseBytefield, dataSetNamePos + dataOffset, dataSetNameSN, dataSetIDLen, dataSetNameLen);
			
			// Descriptions for addresses not in the map are dropped with a warning and are never
			// added to usedSSNAs.
			if(!subSystemInformationsMap.containsKey(subSystemNodeAddress))
			{
				logger.warn("Ignoring data set identification and data set name for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress.intValue()) + "!");
				continue;
			}
			// Every entry in the list for this address receives these same array instances, not
			// copies.
			byte[] workingDataSetIdent = (dataSetIdentSN);
			byte[] workingDataSetName = (dataSetNameSN); 
			for(int i=0; i<subSystemInformationsMap.get(subSystemNodeAddress).size(); i++)
			{
				logger.debug("  Working with ODX parameter indexing");
				currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
				
				logger.debug("  !Adding data set identification and data set name for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" : " + Conversions.byteArray2String(dataSetIdent)  + " ; " + Conversions.byteArray2String(dataSetName));
				logger.debug("  Adding data set identification and data set name for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" : " + Conversions.byteArray2String(dataSetIdentSN) + " ; " + Conversions.byteArray2String(dataSetNameSN));

				// Sub systems sharing the same node address get their data appended to the already set data:
				byte[] cssiDataSetIdent = currentSubSystemInformation.getVWApplicationDataSetIdentification();
				if((cssiDataSetIdent != null))
				{
					// usedSSNAs exists only for this call. The first hit of an address in this
					// call replaces any identification left from an earlier call. Later hits
					// append to it with no separator or counter.
					if(!(usedSSNAs.add(subSystemNodeAddress)))
					{	// Duplicate node address found: concatenate:
						dataSetIdentConcatenated = new byte [cssiDataSetIdent.length + workingDataSetIdent.length];
						System.arraycopy(cssiDataSetIdent, 0, dataSetIdentConcatenated, 0, cssiDataSetIdent.length);
						System.arraycopy(workingDataSetIdent, 0, dataSetIdentConcatenated, cssiDataSetIdent.length, workingDataSetIdent.length);
						currentSubSystemInformation.setVWApplicationDataSetIdentification(dataSetIdentConcatenated);
					} else
					{	// New node address found:
						currentSubSystemInformation.setVWApplicationDataSetIdentification(workingDataSetIdent);
					}
				} else
				{
					// 'currentSubSystemInformation.getVWApplicationDataSetIdentification()' is not set
					currentSubSystemInformation.setVWApplicationDataSetIdentification(workingDataSetIdent);
				}
				logger.debug("  Data set identification information: " + Conversions.byteArray2String(currentSubSystemInformation.getVWApplicationDataSetIdentification()));

				// The name branch below depends on whether an identification existed before this
				// entry's update, not on whether a name exists.
				byte[] cssiDataSetName = currentSubSystemInformation.getVWDataSetName();
				// The data set names carry a counter in their first byte:
				if((cssiDataSetIdent != null))
				{
					// Adding 65536 keeps the name keys apart from the identification keys in the
					// same set, as long as addresses stay below 65536.
					if(!(usedSSNAs.add(subSystemNodeAddress+65536)))
					{ // Duplicate node address found: concatenate
						int cntOffset = 0;
						// A stored name shorter than one counted entry has no counter yet, so it
						// is copied one byte further in to make room for one.
						if(cssiDataSetName.length < (workingDataSetName.length+1)) // +1 for the counter
						{
							cntOffset = 1;
						}
						dataSetNameConcatenated = new byte [cssiDataSetName.length + workingDataSetName.length + cntOffset];
						// The count assumes every name has the same length n > 1. With n = 16 the
						// stored names grow to 17, 33 and 49 bytes, so the counter becomes 33 / 16
						// = 2, then 49 / 16 = 3.
						short count = (short)( dataSetNameConcatenated.length / workingDataSetName.length);
						System.arraycopy(cssiDataSetName, 0, dataSetNameConcatenated, cntOffset, cssiDataSetName.length);
						// When nothing was shifted, the old counter sits at byte 0 and is
						// overwritten here.
						dataSetNameConcatenated[0] = (byte) count;
						System.arraycopy(workingDataSetName, 0, dataSetNameConcatenated, cssiDataSetName.length + cntOffset, workingDataSetName.length);

						currentSubSystemInformation.setVWDataSetName(dataSetNameConcatenated);
					} else
					{
						logger.debug("    else");
						// A single name is stored as the counter value 1 followed by the name
						// bytes.
						byte[] dsnCounted = new byte[workingDataSetName.length+1];
						dsnCounted[0] = 1; // counter;
						System.arraycopy(workingDataSetName, 0, dsnCounted, 1, workingDataSetName.length);
						currentSubSystemInformation.setVWDataSetName(dsnCounted);
					}
				} else
				{
					logger.debug("    else");
					byte[] dsnCounted = new byte[workingDataSetName.length+1];
					dsnCounted[0] = 1; // counter;
					System.arraycopy(workingDataSetName, 0, dsnCounted, 1, workingDataSetName.length);
					currentSubSystemInformation.setVWDataSetName(dsnCounted);
				}
				logger.debug("  Data set name information: " + Conversions.byteArray2String(currentSubSystemInformation.getVWDataSetName()));
				
			} /* for i in subSystemInformationsMap.get(subSystemNodeAddress).size() */
		} /* for currentSubSystemDataSetIdentification in numberOfSubSystemsDataSetDescriptions */
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListDataSetDescription(...).");
		
		return currentJobStatus;
	}
	
	/**
	 * Read data for data record from the positive service response 
	 * and write it to the
	 * corresponding {@code SubSystemInformation} object.
	 * 
	 * @param pResponseParametersDataRecord the data record from the positive service response
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(MCDResponseParameters pResponseParametersDataRecord) {
		// This value is never changed below. Every path either returns it or returns
		// EXCEPTION_CAUGHT early.
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		short numberOfExpectedSubsystemIdentifications = 0;
		short numberOfRetrievedSubsystemIdentifications = 0;
		MCDResponseParameter responseParameter_subSystemsSoftwareTypeNumbers = null;
		MCDResponseParameters responseParameters_subSystemsSoftwareTypeNumbers = null;
		long numberOfSubSystemsSoftwareTypeNumbers = 0L;
		MCDResponseParameter responseParameter_subSystemSoftwareTypeNumber = null;
		MCDResponseParameters responseParameters_subSystemSoftwareTypeNumber = null;
		Integer subSystemNodeAddress = null;
		String softwareTypeNumber = null;
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(...).");
		
		// get number of expected software type numbers
		try {
			// The cast to short keeps only the low 16 bits, so 65537 becomes 1. The same applies
			// to the retrieved count below.
			numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfExpecSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		/* get number of software type numbers, retrieved according to the current
		 * positive service response
		 */
		try {
			numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_NumbeOfRetriSubSyIdent" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// The flag is only ever set to true here and never reset in this class. A later response
		// with fewer identifications does not clear it.
		if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
			this.allExpectedSoftwareTypeNumbersRetrieved = true;
		}
		
		// get parameter containing software type numbers from response parameters
		try {
			responseParameter_subSystemsSoftwareTypeNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSySoftwTypeNumbe");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get nested software type numbers parameters
		try {
			responseParameters_subSystemsSoftwareTypeNumbers = responseParameter_subSystemsSoftwareTypeNumbers.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get number of nested software type numbers parameters / retrieved software type numbers
		try {
			// getCount returns a long, so the loop index below is a long as well.
			numberOfSubSystemsSoftwareTypeNumbers = responseParameters_subSystemsSoftwareTypeNumbers.getCount();
			logger.debug("Number of SubSystem Software_type_numbers: " + numberOfSubSystemsSoftwareTypeNumbers);
		} catch (MCDException mcde) {
			logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// iterate over all retrieved software type numbers
		for (long currentSubSystemSoftwareTypeNumber = 0; currentSubSystemSoftwareTypeNumber < numberOfSubSystemsSoftwareTypeNumbers; currentSubSystemSoftwareTypeNumber++) {
			/* get software type numbers response parameter for current sub system
			 * software type number byte index
			 */
			try {
				responseParameter_subSystemSoftwareTypeNumber = responseParameters_subSystemsSoftwareTypeNumbers.getItemByIndex(currentSubSystemSoftwareTypeNumber);
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemSoftwareTypeNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			/* get nested response parameters for current subsystem software type number
			 * response parameter
			 */
			try {
				responseParameters_subSystemSoftwareTypeNumber = responseParameter_subSystemSoftwareTypeNumber.getParameters();
			} catch (MCDException mcde) {
				logger.error("Error getting nested parameter with index " + currentSubSystemSoftwareTypeNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSySoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get sub system node address of current software type number parameters
			try {
				// The uint32 value is cast to int. Values above Integer.MAX_VALUE become negative
				// and will not match a map key.
				subSystemNodeAddress = (int) responseParameters_subSystemSoftwareTypeNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SubSyNodeAddre" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// get current software type number
			try {
				softwareTypeNumber = responseParameters_subSystemSoftwareTypeNumber.getItemByName("Param_SoftwTypeNumbe").getValue().getValueAsString();
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter with SHORT-NAME \"" + "Param_SoftwTypeNumbe" + "\".");
				logger.logThrowable(mcde);
				
				return JobStatus.EXCEPTION_CAUGHT;
			}
			
			// subSystemInformationsMap must be filled before this runs. The lookup uses the boxed
			// Integer from the response, so keys must be Integer node addresses.
			if (!this.subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
				/* if a sub system with the corresponding sub system node address is not
				 * available in the map of all VW sub system information objects
				 * the software type number from the response has to be ignored
				 */
				logger.warn("Ignoring Software_type_number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
				
			} else {
				// Several SubSystemInformation objects can share one node address, and each of
				// them gets the same software type number.
				for (int i = 0; i < this.subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
					currentSubSystemInformation = this.subSystemInformationsMap.get(subSystemNodeAddress).get(i);
					
					// set software type number for current sub system information object
					logger.debug("Setting Software_type_number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + softwareTypeNumber);
					currentSubSystemInformation.setSoftwareTypeNumber(softwareTypeNumber);
				}
			}
		}
		
		logger.trace("Leaving handleDataRecordSlaveListsSlaveListSoftwareTypeNumber(...).");
		
		/* currently there is no boolean or JobStatus that can be returned by the method
		 * and leads to a continue of the job, therefore currentJobStatus is currently
		 * useless
		 */
		return currentJobStatus;
	}
	
	/**
	 * Read VW coding value from the positive service response of 
	 * corresponding MCD3 job "ReadDataByIdentifierVwSlaveCodingValue" and 
	 * write it to the corresponding {@code SubSystemInformation} object.
	 * 
	 * @param pRequestParameters the request parameters
	 * @param pResponseParameters the response parameters
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(
	    MCDRequestParameters pRequestParameters,
      MCDResponseParameters pResponseParameters) {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		
		String recordDataIdentifierRequest = null;
		String recordDataIdentifierResponse = null;
		MCDResponseParameter param_dataRecord = null;
		MCDResponseParameters params_tableRow = null;
		byte[] codingValue = null;
		String codingValueAsString = null;
		
		logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(...).");
		
		/* check record data identifier of the response with record data identifier of
		 * the request
		 */
		try {
			recordDataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			recordDataIdentifierResponse = pResponseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// A mismatched identifier aborts before the data record is read. The coding value is never
		// taken from a response to a different request.
		if (!recordDataIdentifierResponse.equals(recordDataIdentifierRequest)) {
			logger.error("record data identifier of response does NOT match request: " + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get the data record as (table struct) parameter from the responses
		try {
			// The response identifier is used as the table key, and at this point it equals the
			// request identifier.
			param_dataRecord = this.vendorSpecific.getTableStructParameterByTableKeyValue(pResponseParameters, "Param_DataRecor", recordDataIdentifierResponse);
		} catch (MCDException mcde) {
			logger.error("Error getting data record of response (Param_DataRecor).");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// get nested table row parameters
		try {
			params_tableRow = param_dataRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting parameters of data record.");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// retrieve coding value as byte array out of data record/table struct parameters
		try {
			codingValue = params_tableRow.getItemByName("Param_RawData").getValue().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting value of response parameter with SHORT-NAME \"" + "Param_RawData" + "\".");
			logger.logThrowable(mcde);
			
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// convert byte array to hex value string
		codingValueAsString = Conversions.byteArray2String(codingValue);
		
		// write hex value string as coding value to corresponding SubSystemInformation object
		logger.debug("Setting VW Slave Coding Value for sub system with subsystem node address 0x" + this.currentlyProcessedSubSystemInformation.getHexId() + " and name \"" + this.currentlyProcessedSubSystemInformation.getSystemNameInternal() + "\" to value: " + codingValueAsString);
		// This relies on readVwSlaveCodingValues having set currentlyProcessedSubSystemInformation
		// before the request was executed. Outside that loop the field is null.
		this.currentlyProcessedSubSystemInformation.setCodingValue(codingValueAsString);
		
		logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierVwSlaveCodingValue(...).");
		
		/* currently there is no boolean or JobStatus that can be returned by the method
		 * and leads to a continue of the job, therefore currentJobStatus is currently
		 * useless
		 */
		return currentJobStatus;
	}
	
	/**
	 * Loop over all {@code SubSystemInformation} objects
	 * and check whether all expected sub systems are present.
	 * 
	 * @return {@code true} if all expected sub systems are present
	 */
	protected boolean verifyPresenceOfExpectedSubSystems() {
		Iterator<Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;
		boolean allExpectedSubSystemsPresent = true;
		
		logger.trace("Entering verifyPresenceOfExpectedSubSystems(...).");
		
		subSystemInformationIterator = this.subSystemInformationsMap.entrySet().iterator();
		while (subSystemInformationIterator.hasNext()) {
			currentSubSystemInformationEntryList = subSystemInformationIterator.next();
			for (int i = 0; i < currentSubSystemInformationEntryList.getValue().size(); i++) {
				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);
				// Only sub systems marked as coded must be present, and uncoded entries are
				// skipped. getCoded() and getPresent() must not return null.
				if (currentSubSystemInformation.getCoded().equals("yes")) {
					if (!currentSubSystemInformation.getPresent().equals("yes")) {						
						allExpectedSubSystemsPresent = false;
						// The break only leaves the inner loop. Later map entries are still
						// visited, but the result stays false.
						break;
					}
				}
			}
		}
		
		logger.trace("Leaving verifyPresenceOfExpectedSubSystems(...).");
		
		return allExpectedSubSystemsPresent;
	}
	
	/**
	 * Read VW slave coding values for all {@code SubSystemInformation} objects that need one.
	 * 
	 * @return the currently reached {@code JobStatus}
	 */
	@SuppressWarnings("boxing")
	protected JobStatus readVwSlaveCodingValues() {
		JobStatus currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		MCDDiagComPrimitive diagComPrimitive = null;
		Iterator<Entry<Integer, List<SubSystemInformation>>> subSystemInformationIterator = null;
		Entry<Integer, List<SubSystemInformation>> currentSubSystemInformationEntryList = null;
		SubSystemInformation currentSubSystemInformation = null;
		
		logger.trace("Entering readVwSlaveCodingValues(...).");
		
		subSystemInformationIterator = this.subSystemInformationsMap.entrySet().iterator();
		while (subSystemInformationIterator.hasNext()) {
			currentSubSystemInformationEntryList = subSystemInformationIterator.next();
			// The bound comes from subSystemIndexMap, not from the list size. So every key of
			// subSystemInformationsMap needs an entry there, or unboxing null throws
			// NullPointerException. The value must not exceed the list size, or get(i) throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < this.subSystemIndexMap.get(currentSubSystemInformationEntryList.getKey()); i++) {
				currentSubSystemInformation = currentSubSystemInformationEntryList.getValue().get(i);
				// Coding values are read for entries that are coded or present, a wider set than
				// the one checked in verifyPresenceOfExpectedSubSystems.
				if (currentSubSystemInformation.getCoded().equals("yes") || currentSubSystemInformation.getPresent().equals("yes")) {
					// store SubSystemInformation object to keep track of the current sub system to write coding value to
					this.currentlyProcessedSubSystemInformation = currentSubSystemInformation;
					
					// create diag com primitive for current sub system
					try {
						diagComPrimitive = readDataByIdentifierVwSlaveCodingValue(currentSubSystemInformation);
						
						currentJobStatus = executeDiagComPrimitiveSync(this.logicalLink, diagComPrimitive, 1, true);
					} catch (MCDException mcde) {
						logger.error("Error requesting VW Slave Coding Value for sub system  with ID 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\".");
					}
					// A negative response or a missing service is stored as "NOT_SUPPORTED" and
					// the status is reset to success. This lets the loop go on and keeps this case
					// from deciding the returned status.
					if (currentJobStatus == JobStatus.NEGATIVE_RESPONSE || currentJobStatus == JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING) {
						logger.error("VW Slave Coding Value is not supported for sub system  with ID 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\".");
						logger.debug("Setting VW Slave Coding Value for sub system with subsystem node address 0x" + this.currentlyProcessedSubSystemInformation.getHexId() + " and name \"" + this.currentlyProcessedSubSystemInformation.getSystemNameInternal() + "\" to value: " + "NOT_SUPPORTED");
						this.currentlyProcessedSubSystemInformation.setCodingValue("NOT_SUPPORTED");
						
						this.currentlyProcessedSubSystemInformation = null;
						
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					
					// reset SubSystemInformation object to mark that not one should be set as coding value anymore
					this.currentlyProcessedSubSystemInformation = null;
				}
			}
		}
		
		logger.trace("Leaving readVwSlaveCodingValues(...).");
		
		// Only the status of the last executed read is returned, after any reset above. Earlier
		// results are not combined.
		return currentJobStatus;
	}
	
	private MCDResponseParameters getSlaveList() throws IllegalAccessException, MCDException{
		
		MCDResponseParameters slaveCollection = null;
		
		/**********************2  Auslesen L/SlaveCollection *************************/
    logger.debug("2  Extract SlaveCollection");
    
    try{    
      // The "Identified SubSystem Numbers" list is tried first, and any exception falls back to
      // "Identified Slave Systems". Exceptions from the fallback call propagate to the caller.
      slaveCollection = getSlaveSystems("Identified SubSystem Numbers", false);
    }
    catch(Exception e){
      logger.debug("DID 0608 failed (Identified SubSystem Numbers)!");
      // The second argument differs from the first attempt.
      slaveCollection = getSlaveSystems("Identified Slave Systems", true);
    }
    
    
    // if slave list is empty -> end job
    if(slaveCollection != null && slaveCollection.getCount() == 0){    
      jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;    
      throw new IllegalAccessException();
    }
    else{
      return slaveCollection;
    }
	}

  /**
   * Fills one result row for a slave entry. Any exception sets the error job status and is
   * rethrown as IllegalAccessException.
   */
  private void operateSlaveEntry(MCDResponse jobResponse, MCDResponseParameter slave) throws IllegalAccessException,
      UnsupportedOperationException {

    MCDResponseParameter responseParam_segmentNumber = null;
    MCDResponseParameter responseParam_subSystemPresent = null;
    MCDResponseParameter responseParam_subSystemCoded = null;
    MCDResponseParameter responseParam_reserVw8012730 = null;

    int segmentNumber = -1;
    String subSystemPresent = null;
    String subSystemCoded = null;

    byte reserVw8012730 = 0;
    boolean isVw80127V30 = false;

    MCDValue value_subSystemName = null;
    String subSystemName = null;

    MCDValue value_subSystemId = null;
    int subSystemId = 0;

    MCDDbResponseParameter dbParameterSubSystemNames = null;
    long lengthOfSubSystemNameDbParameter = 0;
    MCDTextTableElement subSystemNameFromId = null;

    MCDResponseParameter outputParam_segmentNumber = null;
    MCDResponseParameter outputParam_subSystemPresent = null;
    MCDResponseParameter outputParam_subSystemCoded = null;

    MCDValue value_segmentNumber = null;
    MCDValue value_subSystemPresent = null;
    MCDValue value_subSystemCoded = null;

    try {

      /*
       * 4  Extract  Param_SlaveSyste
       */
      logger.debug("4  Extract  Param_SlaveSyste");

      MCDResponseParameters slaveParameters = slave.getParameters();

      for (long i = 0; i < slaveParameters.getCount(); i++) {
        logger.debug("Parameter[" + i + "]: " + slaveParameters.getItemByIndex(i).getShortName());
      }

      value_subSystemName = slaveParameters.getItemByName("Param_SlaveSyste").getValue();
      subSystemName = value_subSystemName.getValueAsString();
      value_subSystemId = slaveParameters.getItemByName("Param_SlaveID").getValue();
      subSystemId = (int) value_subSystemId.getUint32();

      // Param_ReserVW8012730 is optional. If it is missing, the entry is treated as the older
      // layout with no segment, present or coded fields. Only the value 1 selects the V30 layout.
      try {
        responseParam_reserVw8012730 = slaveParameters.getItemByName("Param_ReserVW8012730");
        reserVw8012730 = (byte) responseParam_reserVw8012730.getValue().getUint32();
        if (reserVw8012730 == 1) {
          isVw80127V30 = true;
          logger.debug("isVw80127V30 = true");
        }
      }
      catch (MCDException mcde) {
        logger.logThrowable(mcde);
        isVw80127V30 = false;
        logger.debug("isVw80127V30 = false");
      }

      if (isVw80127V30) {
        responseParam_segmentNumber = slaveParameters.getItemByName("Param_SegmeNumbe");
        responseParam_subSystemPresent = slaveParameters.getItemByName("Param_SubsyPrese");
        responseParam_subSystemCoded = slaveParameters.getItemByName("Param_SubsyCoded");

        // Narrowed to byte, so a coded 15 stays 15.
        segmentNumber = (byte) responseParam_segmentNumber.getValue().getUint32();
        subSystemPresent = responseParam_subSystemPresent.getValue().getValueAsString();
        subSystemCoded = responseParam_subSystemCoded.getValue().getValueAsString();
      }
      else {
        // These placeholders are written unchanged into the output row below.
        segmentNumber = -1;
        subSystemPresent = "unknown";
        subSystemCoded = "unknown";
      }

      logger.debug("Segment Number   : " + segmentNumber);
      logger.debug("subSystem present: " + subSystemPresent);
      logger.debug("subSystem coded  : " + subSystemCoded);

      final String internalName = value_subSystemName.getValueAsString();
      boolean unknownSlave = "Slave Not Present".equals(internalName) || "unknown Slave".equals(internalName);
      logger.debug("Internal name: " + internalName);

      // A slave that matches these conditions gets no result row, because the row is only added
      // further down. Older layout: id 0, or a "Slave Not Present" or "Slave Not Coded" name. V30
      // layout: neither coded nor present, or id 0x1ff coded and present in segment 15.
      if ((!isVw80127V30 && (subSystemId == 0 || "Slave Not Present".equals(internalName) || "Slave Not Coded".equals(internalName)))
           || (isVw80127V30 && ((subSystemCoded.equals("no") && subSystemPresent.equals("no")) || (subSystemId == 0x1ff && subSystemPresent.equals("yes") && subSystemCoded.equals("yes") && segmentNumber == 15)))) {
        throw new UnsupportedOperationException();
      }

      // Ids other than 0 and 0xffff that are above 0x1ff keep only their low 9 bits. For example,
      // 0x2A5 becomes 0x0A5. 0xffff passes through unchanged.
      if ((subSystemId != 0x0) && (subSystemId != 0xffff) && (subSystemId > 0x1ff)) {
        logger.warn("The read subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()
            +" exceeds the maximum value 0x"+Integer.toHexString(0x1ff).toUpperCase()+"!");
        subSystemId &=  0x01ff; // limit the subsystem ID to 9 bit
        logger.warn("The subsystem id has been truncated to 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
      }

      /*
       * 5  Create new ResultStructure
       */
      logger.debug("5  Create new ResultStructure");

      // addElement appends a new row to OPA_JobResul. This happens only after the skip check
      // above.
      MCDResponseParameter resultStructure = jobResponse.getResponseParameters().getItemByName("OPA_JobResul").getParameters().addElement();

      MCDResponseParameters resultStructureParams;

      // For type 0x16 the fields sit in the last child of the new element, not in the element
      // itself.
      if (resultStructure.getType() == 0x16) {
        resultStructureParams = resultStructure.getParameters().getItemByIndex(resultStructure.getParameters().getCount() - 1).getParameters();
      }
      else {
        resultStructureParams = resultStructure.getParameters();
      }

      for (long i = 0; i < resultStructureParams.getCount(); i++) {
        logger.debug("Parameter[" + i + "]: " + resultStructureParams.getItemByIndex(i).getShortName());
      }

      /*
       * 6  Set ID and InternalName
       */
      logger.debug("6  Set ID and InternalName " + (unknownSlave ? "Slave Not Present" : internalName));

      MCDResponseParameter Param_SlaveID = resultStructureParams.getItemByName("Param_SlaveID");
      value_subSystemId = mcdObjectManager.createManagedValue(11);
      value_subSystemId.setUint32(subSystemId);
      Param_SlaveID.setValue(value_subSystemId);

      MCDResponseParameter internalNameParam = resultStructureParams.getItemByName("Param_SlaveSysteNameInter");

      dbParameterSubSystemNames = (MCDDbResponseParameter)internalNameParam.getDbObject();
      lengthOfSubSystemNameDbParameter = dbParameterSubSystemNames.getByteLength();

      if (lengthOfSubSystemNameDbParameter == 2) {
        dedicatedSubSystemIdsSupported = true;
      }

      if (dedicatedSubSystemIdsSupported) {
        // If the slave is unknown or its name is not in the text table, the name is looked up by
        // coded id instead. A hit clears unknownSlave, so the services below run for it.
        if (unknownSlave || vendorSpecific.getTextTableElementOfDbParameterByLongName(dbParameterSubSystemNames, subSystemName) == null) {
        subSystemNameFromId = vendorSpecific.getTextTableElementOfDbParameterByCodedValueUint32(dbParameterSubSystemNames, subSystemId);
        if (subSystemNameFromId != null) {
          subSystemName = subSystemNameFromId.getLongName();
          value_subSystemName.setValueAsString(subSystemName);
          logger.debug("Replacing subsystem name with \""+subSystemName+"\" derived from subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
          unknownSlave = false;
        }
        else {
          logger.debug("Unable to determine subsystem name with from subsystem id 0x"+Integer.toHexString(subSystemId).toUpperCase()+".");
          }
        }
      }

      // Some text tables reject "Slave Not Present", so NOT_AVAILABLE is tried as a second value.
      if(unknownSlave) {
        MCDValue value = mcdObjectManager.createManagedValue(14);
        try{
          value.setValueAsString("Slave Not Present");
          internalNameParam.setValue(value);
        }catch(MCDException mcde) {
          logger.debug("Error setting 'Slave Not Present'... trying 'NOT_AVAILABLE'.");
          value.setValueAsString("NOT_AVAILABLE");
          internalNameParam.setValue(value);
        }
      }
      else {
        internalNameParam.setValue(value_subSystemName);
      }

      // Each of these three output fields is optional. A failure is logged and the rest of the row
      // is still filled.
      try {
        outputParam_segmentNumber = resultStructureParams.getItemByName("Param_SegmeNumbe");
        value_segmentNumber = mcdObjectManager.createManagedValue(7);
        value_segmentNumber.setInt32(segmentNumber);
        outputParam_segmentNumber.setValue(value_segmentNumber);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SegmeNumbe\"...possible mix up of service and job interfaces?");
      }

      try {
        outputParam_subSystemPresent = resultStructureParams.getItemByName("Param_SubsyPrese");
        value_subSystemPresent = mcdObjectManager.createManagedValue(14);
        value_subSystemPresent.setValueAsString(subSystemPresent);
        outputParam_subSystemPresent.setValue(value_subSystemPresent);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SubsyPrese\"...possible mix up of service and job interfaces?");
      }

      try {
        outputParam_subSystemCoded = resultStructureParams.getItemByName("Param_SubsyCoded");
        value_subSystemCoded = mcdObjectManager.createManagedValue(14);
        value_subSystemCoded.setValueAsString(subSystemCoded);
        outputParam_subSystemCoded.setValue(value_subSystemCoded);
      }
      catch (MCDException mcde) {
        logger.error("Error setting \"Param_SubsyCoded\"...possible mix up of service and job interfaces?");
      }
      /*
       * 7  - 17 Execute Services
       */
      executeSlaveServices(resultStructureParams, subSystemName, (short)subSystemId, unknownSlave, subSystemCoded, subSystemPresent);

    } catch (Exception e) {
      logger.error("Failed to operateSlaveEntry!");
      logger.logThrowable(e);
      jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
      throw new IllegalAccessException();
    }

  }

  /**
   * Reads the slave-system record for the given DID and returns its entry list after unwrapping.
   * storeError controls whether jobStatus is overwritten. Every failure ends as
   * IllegalAccessException.
   */
  private MCDResponseParameters getSlaveSystems(String did, boolean storeError) throws IllegalAccessException {

    MCDDiagComPrimitive service22060x = null;
    MCDResult result22060x = null;

    /*
     * 2 Get Response of your DID
     */

    try {

      try {
        /*
         * 2 1 Create DiagnServi_ReadDataByIdentECUIdent
         */
        logger.debug("2 1 Create DiagnServi_ReadDataByIdentECUIdent");
        service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

        /*
         * Set the requested DID
         */
        MCDRequestParameter didParam = service22060x.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
        MCDValue value;
        value = didParam.createValue();
        value.setValueAsString(did);
        didParam.setValue(value);

      }
      catch (MCDException e) {
        logger.error("2 2 Create DiagnServi_ReadDataByIdentECUIdent (" + did + ") FAILED!");
        logger.logThrowable(e);

        // The fallback service is sent without setting the DID.
        try {
          service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentIdentSlaveSyste");
        }
        catch (MCDException mcde) {
          if (storeError) {
            jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE;
          }
          throw new IllegalAccessException();
        }
      }

      /*
       * 2 3 Start service execution
       */
      logger.debug("2 3 Execute Service");

      printRequest(service22060x);

      result22060x = service22060x.executeSync();

      if (result22060x.hasError()) {

        // Caught below and reported as a response containing errors.
        throw new Exception("Response of $0606 has error!");

      }

      /*
       * 2 3b NRC 0x31?
       */
      if (checkNRC(result22060x, 0x31)) {
        logger.debug("2 3b NRC 0x31 found!");
        printMCDResult(result22060x);
        if (storeError) {
          jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        throw new IllegalAccessException();
      }

      /*
       * 2 4 Try to get pos Response....
       */
      logger.debug("2 4 Try to get pos Response..");

      if (responseNotAcknowledged(result22060x)) {
        catchResponseInfo(result22060x, null);
        if (storeError) {
          jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
        }
        throw new IllegalAccessException();
      }

      // Only the first response is evaluated.
      MCDResponse response22060x = result22060x.getResponses().getItemByIndex(0);
      mcdObjectDumper.dumpResponse(response22060x, 1, false);

      logger.debug("2 5 responsePDU: " + vendorSpecific.pduValue2String(response22060x.getResponseMessage()));

      // unpick multiple levels of wrapping
      MCDResponseParameter dataRecor = response22060x.getResponseParameters().getItemByName("Param_DataRecor");

      logger.debug("Data type of Data Record: " + McdEnumDecoder.decodeMcdDataType(dataRecor.getType()));

      MCDResponseParameters slaveCollection;
      // Type 17 wraps the list in a structure whose first child holds the entries.
      if (dataRecor.getType() == 17) {
        logger.debug("Getting parameters of wrapper STRUCTURE.");
        slaveCollection = dataRecor.getParameters().getItemByIndex(0).getParameters();
      }
      else {
        slaveCollection = dataRecor.getParameters();
      }

      logger.debug("Data type of slaveCollection: " + McdEnumDecoder.decodeMcdDataType(slaveCollection.getItemByIndex(0).getType()));

      // If the first item is of type 22, its children are the actual slave entries.
      if (slaveCollection.getItemByIndex(0).getType() == 22) {
        slaveCollection = slaveCollection.getItemByIndex(0).getParameters();
      }

      logger.debug("2 6 Check SlaveCollection amount: " + slaveCollection.getCount());

      return slaveCollection;

    }
    catch(IllegalAccessException iae) {
      throw iae;
    } catch (Exception e) {
      catchResponseInfo(result22060x, e);
      if (storeError) {
        jobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS;
      }
      throw new IllegalAccessException();
    }

  }

  /**
   * Returns true when there is no first response, when its state is not 26625, or when any
   * MCDException occurs.
   */
  private boolean responseNotAcknowledged(MCDResult result) {

    try {
      MCDResponses responses;
      MCDResponse response;

      if ((responses = result.getResponses()) == null || (responses.getCount() < 1)) {
        // no response :/
        return true;
      }

      if ((response = responses.getItemByIndex(0)) == null) {
        return true;
      }

      if (response.getState() != 26625) {
        return true;
      }

    }
    catch (MCDException e) {
      logger.logThrowable(e);
      return true;
    }

    return false;

  }

  /**
   * Checks for a negative response laid out as 0x7F, service id, NRC. For example, the bytes 7F 22
   * 31 match the value 0x31. Any exception yields false.
   */
  private boolean checkNRC(MCDResult result, long value) {

    try {
      logger.debug("Check NRC 0x" + Long.toHexString(value));
      byte[] pdu = result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();
      return ((pdu.length >= 3) && (pdu[0] == (byte) 0x7f) && (pdu[2] == value));
    }
    catch (Exception e) {
      logger.debug("Check NRC " + value + " FAILED!");
      logger.logThrowable(e);
    }

    return false;

  }



  /**
   * Runs each RESULT_LIST service for one slave. Column 0 is the target parameter name and column
   * 1 is the service name.
   */
  private void executeSlaveServices(MCDResponseParameters structureParams, String pSubSystemName, short pSubSystemId, boolean unknownSlave, String pSubSystemCoded, String pSubSystemPresent){

    boolean subSystemResponded = true;

    for(int i = 0; i < RESULT_LIST.length; i++) {

      MCDResponseParameter targetParam = null;

      try {
        /*
         * 17 Set Parameter in Table Row
         */
          targetParam = structureParams.getItemByName(RESULT_LIST[i][0]);

          if(fastMode && RESULT_LIST[i][1].equals("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin")) {
            setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          } else if(!subSystemResponded){
            // Once the slave has stopped responding, the remaining rows get NOT_AVAILABLE without
            // sending a request. Rows filled earlier keep their values.
            setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          } else {
            executeSlaveIdentDS(RESULT_LIST[i][1], pSubSystemName, pSubSystemId, targetParam, unknownSlave);
          }

      }

      catch(IllegalAccessException iae) {
        // A message of exactly two characters is read as the decimal NRC that executeSlaveIdentDS
        // puts into its exception. For example, NRC 0x25 arrives as "37". Only NRCs 10 to 99 can
        // be parsed this way; "0", three-digit and negative messages are ignored.
        if(iae.getMessage()!=null && iae.getMessage().length() == 2){
          short nrc = Short.parseShort(iae.getMessage());

          // NRC 37 stops all later services for this slave, unless the slave is both coded and
          // present. With the older layout both flags are "unknown", so this never matches there.
          if(nrc == 37 && ((pSubSystemCoded.equals("no") && pSubSystemPresent.equals("no"))
                          || (pSubSystemCoded.equals("yes") && pSubSystemPresent.equals("no"))
                          || (pSubSystemCoded.equals("no") && pSubSystemPresent.equals("yes")))){
            subSystemResponded = false;
          }
        }
      }
      catch (Exception e) {
        // targetParam is null if the lookup itself failed, and then there is no row field to mark.
        if (targetParam != null) {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        }

        logger.debug("Failed to execute " + RESULT_LIST[i][0]);
        logger.logThrowable(e);

      }
    }
  }

  /**
   * Writes one identification value into targetParam. On any failure it first sets NOT_SUPPORTED
   * or NOT_AVAILABLE and then throws.
   */
  private void executeSlaveIdentDS(String serviceName, String pSubSystemName, short pSubSystemId, MCDResponseParameter targetParam, boolean unknownSlave)
      throws IllegalAccessException {

    MCDDiagComPrimitive serviceRead_SysteName;
    MCDResult resultRead_SysteName;
    short nrc = 0x00;

    // No request is sent for an unknown slave.
    if (unknownSlave) {
      setFailureStringToParam(targetParam, "NOT_SUPPORTED");
      throw new IllegalAccessException();
    }

    /*
     * 7  executeSubFunction
     */
    try {
      logger.debug("7  executeSubFunction " + serviceName);
      serviceRead_SysteName = mcdObjectManager.createManagedDiagComPrimitiveByName(serviceName);
    }
    catch (Exception e) {
      logger.logThrowable(e);
      setFailureStringToParam(targetParam, "NOT_SUPPORTED");
      throw new IllegalAccessException();
    }

    try {
      /*
       * 8  Get Service inputParameter
       */
      logger.debug("8  Get Service inputParameter");

      MCDRequestParameter tableKeyParam = serviceRead_SysteName.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");

      /*
       * 9  Set Value to Parameter
       */
      logger.debug("9  Set Value to Parameter");

      try {
        logger.debug("10 sub 3b: " + pSubSystemName);
      }
      catch (Exception e) {
      }

      // The table key is matched by long name first. Matching by id is a fallback only when ids
      // are stored in 2 bytes.
      if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName(serviceName, tableKeyParam, pSubSystemName)) {
        logger.warn("Failed to find/set matching TABLE-KEY for \""+pSubSystemName+"\"!");
        // here we try to determine a matching table key from subsystem id
        // this is only supported if the tabe key id occupies the same amount of bytes
        // as used for the subsytem id within this job!
        if (dedicatedSubSystemIdsSupported) {
          logger.debug("Trying to find/set matching TABLE-KEY for subsystem id 0x"+Integer.toHexString(pSubSystemId).toUpperCase()+"...");
          if(!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId(serviceName, tableKeyParam, pSubSystemId)) {
            logger.error("Failed to find/set matching TABLE-KEY for subsystem id 0x"+Integer.toHexString(pSubSystemId).toUpperCase()+"...");
            setFailureStringToParam(targetParam, "NOT_SUPPORTED");
            throw new IllegalAccessException();
          }
        }
        else {
          setFailureStringToParam(targetParam, "NOT_SUPPORTED");
          throw new IllegalAccessException();
        }
      }

      /*
       * 11 Execute Service
       */
      logger.debug("11 Execute Service");

      printRequest(serviceRead_SysteName);

      resultRead_SysteName = serviceRead_SysteName.executeSync();

      printAllResponsePDUs(resultRead_SysteName, serviceName);

      byte[] responseByte = resultRead_SysteName.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();

      // NRC 0x31 maps to NOT_SUPPORTED and every other negative result to NOT_AVAILABLE. If the
      // PDU is shorter than 3 bytes, nrc stays 0 and the message is "0". An empty PDU throws here
      // and ends as NOT_AVAILABLE.
      if (responseByte[0] == (byte) 0x7f || resultRead_SysteName.hasError()) {

        // here we update the parameter...
        if (responseByte.length >= 3) {
          nrc = responseByte[2];
        }
        if (nrc == 0x31) {
          setFailureStringToParam(targetParam, "NOT_SUPPORTED");
        }
        else {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        }
        // ..and propagate information to evaluation code.
        throw new IllegalAccessException(Short.toString(nrc));

      }

      /*
       * 12 Extract Information..
       */
      logger.debug("12 Extract Information..");
      MCDResponseParameter data = resultRead_SysteName.getResponses().getItemByIndex(0).getResponseParameters().getItemByName("Param_DataRecor");
      try {
        // A value that reads as "Request Out Of Range" marks the row NOT_AVAILABLE. Failing to
        // read the value as text is ignored, and extraction continues.
        if ("Request Out Of Range".equals(data.getValue().getValueAsString())) {
          setFailureStringToParam(targetParam, "NOT_AVAILABLE");
          throw new IllegalAccessException();
        }
      }
      catch (IllegalAccessException iae) {
        throw iae;
      }
      catch (Exception e) {
        // ignore
      }
      try {
        logger.debug("13 TableCount: " + data.getParameters().getCount());
      }
      catch (Exception e) {
        // ignore
      }

      logger.debug("14 - " + data.getShortName() + " Datatype Source: " + McdEnumDecoder.decodeMcdDataType(data.getType()) + " Target: " + McdEnumDecoder.decodeMcdDataType(targetParam.getType()));

      // may throw MCDException
      if (!setAndCheckASCII(targetParam, data.getParameters())) {
        setFailureStringToParam(targetParam, "NOT_AVAILABLE");
        throw new IllegalAccessException();
      }

    }
    catch(IllegalAccessException iae) {
      throw iae;
    }
    catch (Exception e) {
      logger.logThrowable(e);
      setFailureStringToParam(targetParam, "NOT_AVAILABLE");
      throw new IllegalAccessException();
    }
  }
    
    
    /**
     * In case of an error/failure we set an string to the corresponding MCDResponseParameter.
     * 
     * @param target, the target parameter.
     * @param failure, the string that describes the failure code. The string length must be smaller than the string paramters type allows.
     */
    private void setFailureStringToParam(MCDResponseParameter target, String failure){
        try {
            if(target == null){
                logger.debug("Can not set Failure string to null target parameter! "+failure);
            }else{
                logger.debug("Set Defaultvalue! "+target.getShortName()+":"+(failure!=null?failure:""));
                MCDValue value = mcdObjectManager.createManagedValue(target.getType());
    
                // data types 1 and 14 are strings, 3 is a bytefield
                if(value.getDataType() == 1
                        || value.getDataType() == 14){
                    value.setValueAsString(failure);
                }else if(value.getDataType() == 3){
                    value.setBytefield(new byte[]{0});
                }
                target.setValue(value);
            }
        } catch (Exception e) {
            // Errors are only logged, so a failure here never stops the caller.
            logger.logThrowable(e);
        }
    }

    
    /**
     * For debugging we read all the response messages out of the MCDResult and log them as PDUs.
     * 
     * @param result
     * @param title
     */
    private void printAllResponsePDUs(MCDResult result, String title){
        try {
            MCDResponses responses = result.getResponses();
            for(long k = 0; k < responses.getCount(); k++){
                logger.debug(title+" Response PDU: "+vendorSpecific.pduValue2String(responses.getItemByIndex(k).getResponseMessage()));
            }
        } catch (MCDException e) {
            // An MCDException ends the loop, so the later responses are not logged.
            e.printStackTrace();
        }
    }

    /**
     * This is the method to set and check all the string values to the result parameter.
     * It may happen depending on the DB that the incoming parameter has not the correct
     * target data type. So here we chech this an create a new correct value and add this
     * as new value to the target parameter.
     *
     * @param target
     * @param source
     * @throws MCDException
     */
    private boolean setAndCheckASCII(MCDResponseParameter target, MCDResponseParameters source) throws MCDException{
        StringBuffer sb = new StringBuffer();
        if(target != null && source != null){
            // Source parameters are appended in index order, and the target receives one value
            // holding their concatenation.
            for(long k = 0,size=source.getCount(); k < size; k++){
                MCDResponseParameter param = source.getItemByIndex(k);
                MCDValue value = param.getValue();
                String text = "NULL";
                char[] result;
                switch(value.getDataType()){
                	case 3 :
                		// A bytefield target takes the first bytefield source unchanged and
                		// returns at once, so later source parameters are never read.
                		if(target.getType()==3){
                			target.setValue(param.getValue());
                			return true;
                		}else{
	                		try{
	                			text = value.getValueAsString();
	                		}catch(Exception ex){
	                			// If the bytefield cannot be read as a string, its raw value is
	                			// copied to the target and the remaining sources are skipped.
	                			target.setValue(param.getValue());
		                		return true;
	                		}
                		}
                		break;
                	case 1 :
                    case 14 :
                        text = value.getValueAsString();
                        break;
                    default:
                        // Data types other than 1, 3 and 14 contribute the literal text "NULL".
                        text = "NULL";
                }
                result = new char[text.length()];
                for(int i = 0; i < text.length(); i++){
                    char c = text.charAt(i);
                    // Only printable ASCII from 0x20 to 0x7E is kept. Every other char becomes
                    // '?', so the length is unchanged; for example, "A\tB" becomes "A?B".
                    if(c >= 0x20 && c <= 0x7E){
                        result[i] = c;
                    }else{
                        result[i] = '?';
                    }
                }
                sb.append(result);
            }

            MCDValue value = mcdObjectManager.createManagedValue(target.getType());

            value.setValueAsString(sb.toString());

            target.setValue(value);
            return true;
        }
        // A null target or source throws. Otherwise the method returns true on every path.
        throw new IllegalArgumentException("Null value received!");
    }
    
    /**
     * We log the result message in binary and the throwable.
     * 
     * @param result
     * @param e
     */
    private void catchResponseInfo(MCDResult result,Exception e){
        logger.logThrowable(e);
        printMCDResult(result);
    }
    
    /**
     * set the number of identified subsystems on the OPA_NumbeOfIdentSubsy parameter.
     *
     * @param count
     */
    private void setNumberOfSlaves(MCDResponse jobResponse, long count){
        try{
            MCDResponseParameter number = jobResponse.getResponseParameters().getItemByName("OPA_NumbeOfIdentSubsy");

            MCDValue numberValue = mcdObjectManager.createManagedValue(11);

            try{
                // If setUint32 rejects the count, 0 is written instead so the parameter still gets
                // a value.
                numberValue.setUint32(count);
                logger.debug("setNumber: "+count);
            }catch(MCDException mcde){
                numberValue.setUint32(0);
            }

            number.setValue(numberValue);
        }catch(MCDException mcde){
            logger.debug("setNumber FAILED! ");
            logger.logThrowable(mcde);
        }
    }

    /**
     * General Status and Information about the job execution are received within MCD3_SubsyIdent object
     * can be logged in various different vernacular.
     *
     * The status text and the status code are both set on the response.
     *
     * @param jobResponse
     * @param pJobStatus
     */
    private void setStatus(MCDResponse jobResponse, JobStatus pJobStatus){
        MCDResponseParameters params = null;
        try{
            params = jobResponse.getResponseParameters();
            MCDResponseParameter param = params.getItemByName("OPA_JobStatuInfor");
            MCDValue value = mcdObjectManager.createManagedValue(14);
            // The text is built from the jobStatus field, while the code below is built from
            // pJobStatus.
            value.setValueAsString(getJobStatusInformation(param,jobStatus));

            param.setValue(value);
            // The code is set in its own try, so a failure here keeps the text that was already
            // set.
            try{
            	param = params.getItemByName("OPA_JobStatuCode");
            	value = mcdObjectManager.createManagedValue(11);
            	// Only the low 8 bits are kept; for example, 0x1A3 is written as 0xA3 (163).
            	value.setUint32((pJobStatus.intValue()&0xFF));
                param.setValue(value);
            	logger.debug("Set Code "+pJobStatus+" = "+param.getValue().getUint32());
            }catch(Exception e){
            	logger.debug("Set Status Code failed!");
            	logger.logThrowable(e);
            }
        }catch(Exception e){
        	logger.debug("Set Status failed!");
            logger.logThrowable(e);
        }
    }

    /**
     *
     * @param dbLocation
     * @return [0] == MCDResult and [1] == MCDResponse(LuBe)
     */
    private Object[] addResponse(MCDDbLocation dbLocation){
        Object[] list = new Object[2];
        try{
            // get the members of the MCDResponses
            Method[] methods = MCDResponses.class.getMethods();
            // Each public method of MCDResponses is checked for the parameters (MCDDbLocation,
            // boolean) or (MCDDbLocation). The first match in getMethods order is used, and the
            // JDK does not fix that order.
            for(int i = 0; i < methods.length; i++){
                Method method = methods[i];
                Class[] classes = method.getParameterTypes();
                if(classes.length == 2){
                    if( classes[0].isAssignableFrom(MCDDbLocation.class) &&
                        classes[1].isAssignableFrom(Boolean.TYPE)){
                        method.setAccessible(true);
                        // The two branches create the result with different second arguments: 0
                        // here and 49152 below. The boolean variant is always invoked with TRUE.
                        MCDResult result = 
                            mcdObjectManager.createManagedResult(
                                1794, 
                                0, 
                                "", 
                                0, 
                                "", 
                                2049);
                            MCDResponses responses = result.getResponses();
                        list[0] = result;
                        list[1] = method.invoke(responses, new Object[]{dbLocation,Boolean.TRUE});
                        return list;
                    }
                }else if(classes.length == 1){
                    if( classes[0].isAssignableFrom(MCDDbLocation.class)){
                        method.setAccessible(true);
                        MCDResult result = 
                            mcdObjectManager.createManagedResult(
                                1794, 
                                49152, 
                                "", 
                                0, 
                                "", 
                                2049);
                            MCDResponses responses = result.getResponses();
                        list[0] = result;
                        list[1] = method.invoke(responses, new Object[]{dbLocation});
                        return list;
                    }
                }
            }
        }catch(Exception e){
            logger.logThrowable(e);
            throw new IllegalArgumentException("Can not MCDResponse#add(..) method! "+e.getMessage());
        }
        // This is reached only when neither signature matches. Reflection failures are rethrown
        // above as IllegalArgumentException.
        throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
    }
    

    /**
     * {@inheritDoc}
     */
    public void execute( final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi, final MCDLogicalLink pLogicalLink,
            final MCDSingleEcuJob pJob){
        logger.trace("Entering execute(...).");
        // prepare
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
        
        // This status leaves execute by exception, so finalizeJobGuarded does not run for it.
        if(jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS){
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }
	        
        // now we can work with the calculated jobStatus object, which will lead to any error handling further on (in finalizeJob())
        // job logic
        if(jobStatus == JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS){
            logger.debug("prepareJob successful - executing job logic...");
            jobStatus = executeJobLogicGuarded();
        }
        
        // finalize
        finalizeJobGuarded();
        logger.trace("Leaving execute(...).");
    }

    protected JobStatus prepareJobGuarded(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
            final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pJob){
        JobStatus currentJobStatus = jobStatus;
        // Any Exception or Error from prepareJob is mapped to COULD_NOT_DETERMINE, so this method
        // never throws.
        try{
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        }catch(final Exception e){
            logger.debug("Caught exception in prepareJob() method.");
            logger.logThrowable(e);
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Throwable t){
            logger.debug("Caught throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        return currentJobStatus;
    } // prepareJobGuarded
    
    protected JobStatus prepareJob(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
            final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pJob){
        // default preparation to retrieve info
        jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        
        // set default values of this class
        jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        
        initializeInputParameterValues();
        
        jobStatus = readInputParameters(pRequestParameters);
        
        if(jobStatus != JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS){
            return jobStatus;
        }
        
        // initialise the subSystemHelper class
        subSystemHelper = new SubSystemHelperImpl(logger, vendorSpecific);
        logger.trace("Leaving prepareJob(...).");
        return jobStatus;
    } // prepareJob
    
    protected JobStatus executeJobLogicGuarded(){
        JobStatus currentJobStatus = jobStatus;
        // Every throwable is caught. The field is set to EXCEPTION_CAUGHT, while the returned
        // status is COULD_NOT_DETERMINE.
        try{
            currentJobStatus = executeJobLogic();
        }catch(final MCDException mcde){
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Exception e){
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Throwable t){
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        return currentJobStatus;
    } // executeJobLogicGuarded

	/**
	 * Returns SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS,
	 * SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION, or a status ordered after
	 * the error-free one.
	 */
	protected AbstractJob.JobStatus executeJobLogic() throws MCDException
	{
		MCDDiagComPrimitive diagComPrimitive = null;
		JobStatus currentJobStatus            = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		JobStep currentJobStep                = JobStep.values[0];
		// One step runs per pass. The loop stops when a step moves to DONE or leaves any other
		// status, so every step meant to run must sort before DONE in JobStep's ordering.
		while ((currentJobStep.compareTo(JobStep.DONE) < 0) && (currentJobStatus == JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS))
		{
			logger.debug("Current job step  : " + currentJobStep);
			logger.debug("Current job status: " + currentJobStatus);

			if(currentJobStep == JobStep.DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION)
			{
				currentJobStatus = determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion();
				if (isTechnicalSpecificationVersionsSupported)
				{
					currentJobStep = JobStep.READ_TECHNICAL_SPECIFICATION_VERSIONS;
					continue;
				}
				else if (!isTechnicalSpecificationVersionsSupported &&
						(!isIdentifiedSlaveSystemsSupported && !isIdentifiedSubsystemsSupported) &&
						!isSupportingLegacyDiagServiceOnly)
				{
					// since neither "Technical_specifications_version" nor "Identified Slave Systems" nor
					// "Identified SubSystem Numbers" are supported, the "new" SIP (80127) data identifier
					// set (i.e. version >= 5.0.0) is assumed...
					specificationVersion80127 = new SpecificationVersionImpl(5,1,0);
					// The version above is assumed, not read from the ECU.
					logger.info("Assuming 80127 version to be at least " + specificationVersion80127 + " since " +
							"neither \"" + "Technical_specifications_version" + "\" "+
							"nor \"" + "Identified Slave Systems" + "\" "+
							"nor \"" + "Identified SubSystem Numbers" + "\" "+
							"are supported.");
					currentJobStep = JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS;
					continue;
				}
				else
				{
					// Reached when the version identifier is unsupported and either the subsystem
					// or slave identification is supported or only the legacy service is. 0.0.0
					// sorts below 5.0.0.
					specificationVersion80127 = new SpecificationVersionImpl(0,0,0);
					logger.info("Assuming 80127 version to be < 5.0 since \"" + "Technical_specifications_version" + "\" is not supported.");
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_TECHNICAL_SPECIFICATION_VERSIONS)
			{
				diagComPrimitive = readDataByIdentifierEcuIdentification("Technical_specifications_version");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
				{
					logger.warn("Falling back to legacy sequence since "+
							"\"" + "Technical_specifications_version" + "\" "+
							"is not supported by ECU!");
					// The status must be reset here, or the loop condition would end the job
					// before the legacy sequence runs.
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				else if(currentJobStatus != JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS)
				{
					logger.warn("Falling back to legacy sequence since version of 80127 is not readable!");
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				else if (specificationVersion80127.compareTo(SpecificationVersion.SPECIFICATION_VERSION_5_0_0) < 0)
				{
					logger.error("Falling back to legacy sequence due to invalid 80127 version! Minimum expected value is: " + SpecificationVersion.SPECIFICATION_VERSION_5_0_0+".");
					// No status reset is needed because only the error-free status reaches this
					// branch.
					currentJobStep = JobStep.PERFORM_LEGACY_SEQUENCE;
					continue;
				}
				// technical specification versions (80127) >= SPECIFICATION_VERSION_5_0_0...
				currentJobStep = JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS;
				continue;
			}
			else if(currentJobStep == JobStep.DETERMINE_SUPPORT_OF_SLAVE_LISTS)
			{
				// Any status other than the error-free one ends the loop here, so no slave list is
				// read.
				currentJobStatus = determineSupportOfSlaveLists();
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION)
			{
				// Both maps are created empty just before this read, so the isEmpty check below is
				// true unless the read adds entries. No later step returns here, so they are built
				// once per run.
				subSystemInformationsMap = new TreeMap<Integer, List<SubSystemInformation>>();
				subSystemIndexMap = new TreeMap<Integer, Integer>();
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_ecu_identification");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
				{
					/*
					 * The data identifier "Slave_component_list_ecu_identification" is not supported by ECU
					 * => SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION is returned...
					 */
					currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
					currentJobStep = JobStep.DONE;
					continue;
				}

				// An empty list counts as success with no subsystems: both outcome flags are set
				// and the job ends without errors.
				if (subSystemInformationsMap.isEmpty())
				{
					allExpectedSubsystemsPresent = true;
					allExpectedIdentificationsRetrieved = true;
					currentJobStep = JobStep.DONE;
					continue;
				}
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				// OPTIONAL (no error handling required...)
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_databus_identification");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
				// OPTIONAL (no error handling required...)
				currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_present");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);

				/*
				 * NOTE:
				 * Even if at least 1 slave system is expected to be present
				 * it can take some time before any slave system is really
				 * present...
				 */
				if (numberOfIdentifiedSubsystems == 0)
				{
					// With a limit of N the present list is read up to N+1 times with one-second
					// waits between. A limit of 3 gives four reads and about 3 s of waiting. A
					// limit of 0 gives a single read. The counter is compared with ==, so the
					// limit must not be negative.
					if (currentCycleForSlaveComponentListPresentInitial == maximumNumberOfCyclesForSlaveComponentListPresentInitial)
					{
						// maximum number of cycles has been reached...
						logger.error("Maximum number of cycles for \"" + "Slave_component_list_present" + "\" has been reached! Aborting...");
						// This abort leaves currentJobStatus unchanged, so the job can end without
						// errors while allExpectedSubsystemsPresent stays false.
						currentJobStep = JobStep.DONE;
						continue;
					}
					logger.warn("No subsystems present yet... waiting for 1000 ms before repetition...");
					setJobInfo("WARN: No subsystems present yet... waiting for 1000 ms before repetition...");
					// An interrupt only shortens the wait; it is logged and the step is repeated
					// as usual.
					try{Thread.sleep(CYCLE_DELAY_SLAVE_COMPONENT_LIST_INITIAL);} catch(InterruptedException ie){logger.logThrowable(ie);}
					// NOTE: cycle for Slave_component_list_present will be repeated...
					currentCycleForSlaveComponentListPresentInitial++;
					continue;
				}
				else
				{
					// This count becomes the baseline that the later verification read is compared
					// with.
					numberOfIdentifiedSubsystemsInitial = numberOfIdentifiedSubsystems;
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER)
			{
				// A step whose flag is already true is skipped, so a retry from
				// VERIFY_RETRIEVED_IDENTIFICATIONS re-reads only identifications still missing. In
				// this step the flag is set only on a negative response.
				if(!allExpectedVwSparePartNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_spare_part_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_spare_part_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSparePartNumbersRetrieved = true;
						// Resetting the status keeps an unsupported identifier from ending the
						// loop at the while condition.
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER)
			{
				if(!allExpectedVwSoftwareVersionNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_software_version_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_software_version_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSoftwareVersionNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER)
			{
				if(!allExpectedVwEcuHardwareVersionNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_ecu_hardware_version_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_ecu_hardware_version_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_HARDWARE_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_HARDWARE_NUMBER)
			{
				if(!allExpectedVwHardwareNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_hardware_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_hardware_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwHardwareNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_ECU_SERIAL_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_ECU_SERIAL_NUMBER)
			{
				if(!allExpectedEcuSerialNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_ecu_serial_number");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_ecu_serial_number"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedEcuSerialNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING)
			{
				if(!allExpectedVwFazitIdentificationStringsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_FAZIT_identification_string");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_FAZIT_identification_string"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwFazitIdentificationStringsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE)
			{
				if(!allExpectedVwSystemNameOrEngineTypesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_VW_system_name_or_engine_type");
					currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
					if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
					{
						logger.info("The data identifier \""+"Slave_list_VW_system_name_or_engine_type"+" is not supported by the ECU... assuming expected=retrieved.");
						allExpectedVwSystemNameOrEngineTypesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION)
			{
				if(!allExpectedOBDClassDescriptionsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_OBD_class_description");
					// Unlike the five reads before it, this one checks for a null primitive and
					// treats it like a negative response: the identifier counts as retrieved.
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_OBD_class_description"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedOBDClassDescriptionsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_OBD_class_description"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedOBDClassDescriptionsRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				// update of additional DataSet and IVD information might be executed or not...
				if (readAdditionalDataSetAndIVDInformation)
				{
					currentJobStep = JobStep.READ_SLAVE_LIST_CONFIGURATION_HASH;
					continue;
				}
				else
				{
					// Without these two flags the identification check could never see all twelve
					// flags true and would use up its retry cycles on hashes that are not read.
					allExpectedConfigurationHashesRetrieved = true;
					allExpectedProgrammingHashesRetrieved = true;
					currentJobStep = JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_CONFIGURATION_HASH)
			{
				if(!allExpectedConfigurationHashesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_configuration_hash");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_configuration_hash"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedConfigurationHashesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_configuration_hash"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedConfigurationHashesRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_PROGRAMMING_HASH;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_PROGRAMMING_HASH)
			{
				if(!allExpectedProgrammingHashesRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_programming_hash");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_programming_hash"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedProgrammingHashesRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_programming_hash"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedProgrammingHashesRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_DATA_SET_DESCRIPTION)
			{
				if(!allExpectedDataSetDescriptionsRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_data_set_description");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_data_set_description"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedDataSetDescriptionsRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_data_set_description"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedDataSetDescriptionsRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER;
				continue;
			}
			else if(currentJobStep == JobStep.READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER)
			{
				if(!allExpectedSoftwareTypeNumbersRetrieved)
				{
					diagComPrimitive = readDataByIdentifierSlaveLists("Slave_list_software_type_number");
					if(diagComPrimitive == null)
					{
						logger.info("The data identifier \""+"Slave_list_software_type_number"+" is not supported by ODX... assuming expected=retrieved.");
						allExpectedSoftwareTypeNumbersRetrieved = true;
						currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}
					else
					{
						currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);
						if(currentJobStatus == JobStatus.NEGATIVE_RESPONSE)
						{
							logger.info("The data identifier \""+"Slave_list_software_type_number"+" is not supported by the ECU... assuming expected=retrieved.");
							allExpectedSoftwareTypeNumbersRetrieved = true;
							currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
						}
					}
				}
				currentJobStep = JobStep.VERIFY_RETRIEVED_IDENTIFICATIONS;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.VERIFY_RETRIEVED_IDENTIFICATIONS)
			{
				if( allExpectedVwSparePartNumbersRetrieved &&
						allExpectedVwSoftwareVersionNumbersRetrieved &&
						allExpectedVwEcuHardwareVersionNumbersRetrieved &&
						allExpectedVwHardwareNumbersRetrieved &&
						allExpectedEcuSerialNumbersRetrieved &&
						allExpectedVwFazitIdentificationStringsRetrieved &&
						allExpectedVwSystemNameOrEngineTypesRetrieved &&
						allExpectedOBDClassDescriptionsRetrieved &&
						allExpectedConfigurationHashesRetrieved &&
						allExpectedProgrammingHashesRetrieved &&
						allExpectedDataSetDescriptionsRetrieved &&
						allExpectedSoftwareTypeNumbersRetrieved)
				{
					allExpectedIdentificationsRetrieved = true;
					currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION;
					continue;
				}
				else
				{
					// At the limit the job still goes on to the presence verification, with
					// allExpectedIdentificationsRetrieved left false.
					if(currentCycleForSlaveIdentifications == maximumNumberOfCyclesForSlaveIdentifications)
					{
						// maximum number of cycles has been reached...
						logger.error("Maximum number of cycles for subsystem identification has been reached! Aborting...");
						currentJobStep = JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION;
						continue;
					}
					logger.warn("Subsystem identifications are incomplete... waiting for 1000 ms before repetition...");
					setJobInfo("WARN: Subsystem identifications are incomplete... waiting for 1000 ms before repetition...");
					try{Thread.sleep(CYCLE_DELAY_SLAVE_IDENTIFICATIONS);} catch(InterruptedException ie){logger.logThrowable(ie);}
					// repeat subsystem identification with next cycle...
					currentCycleForSlaveIdentifications++;
					// The retry restarts at the first identification step; steps already complete
					// are skipped.
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
			}
			else if(currentJobStep == JobStep.READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION)
			{
				diagComPrimitive = readDataByIdentifierSlaveLists("Slave_component_list_present");
				currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive,1,true);

				// The count is taken after a fresh read of the present list and compared with the
				// baseline from the first presence read.
				numberOfIdentifiedSubsystemsVerification = numberOfIdentifiedSubsystems;

				// The baseline only moves up, so a shrinking count keeps this verification
				// repeating until the baseline count is read again or the cycle limit is hit.
				if(numberOfIdentifiedSubsystemsVerification != numberOfIdentifiedSubsystemsInitial)
				{
					// When the limit is hit, numberOfIdentifiedSubsystems is set back to the
					// baseline so the following steps work with that count. A limit of 0 accepts
					// the baseline at the first mismatch.
					if (currentCycleForSlaveComponentListPresentVerify == maximumNumberOfCyclesForSlaveComponentListPresentVerify)
					{
						// maximum number of verification cycles reached => continue with the initially identified number of subsystems...
						numberOfIdentifiedSubsystems = numberOfIdentifiedSubsystemsInitial;
						currentJobStep = JobStep.READ_VW_SLAVE_CODING_VALUES;
						continue;
					}
					// Example: baseline 3, re-read 4, so the baseline becomes 4 and the next
					// verification passes if it reads 4 again. Baseline 3, re-read 2, so the
					// baseline stays 3.
					if (numberOfIdentifiedSubsystems > numberOfIdentifiedSubsystemsInitial)
					{
						numberOfIdentifiedSubsystemsInitial = numberOfIdentifiedSubsystems;
					}
					logger.warn("Number of present subsystems has changed during execution... recollecting subsystem identifications.");
					setJobInfo("WARN: Number of present subsystems has changed during execution... recollecting subsystem identifications.");
					// repeat subsystem identification and verification...
					currentCycleForSlaveComponentListPresentVerify++;
					// Every flag is cleared, so all identifications are read again, not only the
					// missing ones. When readAdditionalDataSetAndIVDInformation is false, the OBD
					// class step sets the two hash flags back to true.
					allExpectedVwSparePartNumbersRetrieved           = false;
					allExpectedVwSoftwareVersionNumbersRetrieved     = false;
					allExpectedVwEcuHardwareVersionNumbersRetrieved  = false;
					allExpectedVwHardwareNumbersRetrieved            = false;
					allExpectedEcuSerialNumbersRetrieved             = false;
					allExpectedVwFazitIdentificationStringsRetrieved = false;
					allExpectedVwSystemNameOrEngineTypesRetrieved    = false;
					allExpectedIdentificationsRetrieved              = false;
					allExpectedOBDClassDescriptionsRetrieved         = false;
					allExpectedConfigurationHashesRetrieved          = false;
					allExpectedProgrammingHashesRetrieved            = false;
					allExpectedDataSetDescriptionsRetrieved          = false;
					allExpectedSoftwareTypeNumbersRetrieved          = false;
					currentJobStep = JobStep.READ_SLAVE_LIST_VW_SPARE_PART_NUMBER;
					continue;
				}
				currentJobStep = JobStep.READ_VW_SLAVE_CODING_VALUES;
				continue;
			}
			// =====================================================================================================================================================================================
			else if(currentJobStep == JobStep.READ_VW_SLAVE_CODING_VALUES)
			{
				// A failing coding-value read ends the loop before
				// VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS, leaving allExpectedSubsystemsPresent
				// false.
				currentJobStatus = readVwSlaveCodingValues();
				currentJobStep = JobStep.VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS;
				continue;
			}
			else if(currentJobStep == JobStep.VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS)
			{
				// attention: only applicable for iterations without any failures...
				allExpectedSubsystemsPresent = verifyPresenceOfExpectedSubSystems();
				currentJobStep = JobStep.DONE;
				continue;
			}
			else if(currentJobStep == JobStep.PERFORM_LEGACY_SEQUENCE)
			{
				executeJobLogicLegacySequence();
				currentJobStep = JobStep.DONE;
				continue;
			}
			else if(currentJobStep != JobStep.DONE)
			{
				// unknown job step...
				logger.error("*** UNKNOWN job step ***: " + currentJobStep);
			}
			setJobProgress(95L);
		}

		// Statuses ordered before SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS are reported
		// as SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION; those ordered after
		// it are returned unchanged.
		if (currentJobStatus.compareTo(JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
		{
			currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
		}
		
		logger.debug("Final job status: " + currentJobStatus);
		// The result is kept in jobStatus as well as returned.
		jobStatus = currentJobStatus;
		return jobStatus;
	}

	/**
	 * Catches Exception before Throwable so Errors are also logged, and none propagate. Either way
	 * the job status becomes EXCEPTION_CAUGHT instead of leaving the job unfinished.
	 */
	protected void finalizeJobGuarded()
	{
		try
		{
			finalizeJob();
		}
		catch (Exception e1)
		{
			logger.debug("Caught Exception in finalizeJob() method.");
			logger.logThrowable(e1);
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		catch (Throwable t)
		{
			logger.debug("Caught Throwable in finalizeJob() method.");
			logger.logThrowable(t);
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
	}

	@Override
	protected void finalizeJob()
	{
		logger.trace("Entering finalizeJob(...).");

		super.finalizeJob();

		logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * Precondition:
	 * determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion must have
	 * filled availableDbDiagServices and availableDbDiagServiceNames first. Otherwise the
	 * contains() call below throws NullPointerException.
	 */
	protected AbstractJob.JobStatus determineSupportOfSlaveLists()
	{
		AbstractJob.JobStatus currentJobStatus = jobStatus;
		Set<String> availableDataIdentifiers = null;
		MCDDbDiagService dbDiagService_readDataByIdentifierSlaveLists = null;
		MCDDbRequest dbRequest_readDataByIdentifierSlaveLists = null;
		MCDDbRequestParameters dbRequestParameters_readDataByIdentifierSlaveLists = null;
		MCDDbRequestParameter dbRequestParameter_dataIdentifier = null;
		MCDTextTableElements textTableElements = null;
		long numberOfTextTableElements = 0;
		MCDTextTableElement currentTextTableElement = null;
		String currentLongName = null;

		logger.trace("Entering determineSupportOfSlaveLists(...).");

		availableDataIdentifiers = new TreeSet<String>();

		// Without the slave-list service no flag is set, and the status captured on entry is
		// returned unchanged.
		if (!availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentSlaveLists"))
		{
			logger.info("Slave lists are NOT supported since \"DiagnServi_ReadDataByIdentSlaveLists\" is not available.");
			return currentJobStatus;
		}

		try
		{
			dbDiagService_readDataByIdentifierSlaveLists = availableDbDiagServices.getItemByName("DiagnServi_ReadDataByIdentSlaveLists");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequest_readDataByIdentifierSlaveLists = dbDiagService_readDataByIdentifierSlaveLists.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request of (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameters_readDataByIdentifierSlaveLists = dbRequest_readDataByIdentifierSlaveLists.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameters of (database) service \"DiagnServi_ReadDataByIdentSlaveLists\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameter_dataIdentifier = dbRequestParameters_readDataByIdentifierSlaveLists.getItemByName("Param_DataIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			textTableElements = dbRequestParameter_dataIdentifier.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting text table elements of request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			numberOfTextTableElements = textTableElements.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of text table elements of request parameter \"Param_DataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// An element whose lookup throws MCDException is skipped and the loop goes on. Duplicate
		// long names collapse in the set.
		for (long i = 0; i < numberOfTextTableElements; i++)
		{
			try
			{
				currentTextTableElement = textTableElements.getItemByIndex(i);

				// The result is discarded. If this call throws, the element's long name is never
				// added, so that identifier is treated as unavailable.
				currentTextTableElement.getInterval();

				currentLongName = currentTextTableElement.getLongName();

				availableDataIdentifiers.add(currentLongName);
			}
			catch (MCDException mcde)
			{
				// No handling available or required.
			}
		}

		// These flags are set before the check for the component list below, so they stay set even
		// when slave lists are reported as not supported.
		if (!availableDataIdentifiers.contains("Slave_list_VW_spare_part_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_spare_part_number is not available... assuming expected=retrieved.");
			allExpectedVwSparePartNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_software_version_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_software_version_number is not available... assuming expected=retrieved.");
			allExpectedVwSoftwareVersionNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_ecu_hardware_version_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_ecu_hardware_version_number is not available... assuming expected=retrieved.");
			allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_hardware_number"))
		{
			logger.info("The data identifier \"Slave_list_VW_hardware_number is not available... assuming expected=retrieved.");
			allExpectedVwHardwareNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_ecu_serial_number"))
		{
			logger.info("The data identifier \"Slave_list_ecu_serial_number is not available... assuming expected=retrieved.");
			allExpectedEcuSerialNumbersRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_FAZIT_identification_string"))
		{
			logger.info("The data identifier \"Slave_list_VW_FAZIT_identification_string is not available... assuming expected=retrieved.");
			allExpectedVwFazitIdentificationStringsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_VW_system_name_or_engine_type"))
		{
			logger.info("The data identifier \"Slave_list_VW_system_name_or_engine_type is not available... assuming expected=retrieved.");
			allExpectedVwSystemNameOrEngineTypesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_OBD_class_description"))
		{
			logger.info("The data identifier \"Slave_list_OBD_class_description is not available... assuming expected=retrieved.");
			allExpectedOBDClassDescriptionsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_configuration_hash"))
		{
			logger.info("The data identifier \"Slave_list_configuration_hash is not available... assuming expected=retrieved.");
			allExpectedConfigurationHashesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_programming_hash"))
		{
			logger.info("The data identifier \"Slave_list_programming_hash is not available... assuming expected=retrieved.");
			allExpectedProgrammingHashesRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_data_set_description"))
		{
			logger.info("The data identifier \"Slave_list_data_set_description is not available... assuming expected=retrieved.");
			allExpectedDataSetDescriptionsRetrieved = true;
		}

		if (!availableDataIdentifiers.contains("Slave_list_software_type_number"))
		{
			logger.info("The data identifier \"Slave_list_software_type_number is not available... assuming expected=retrieved.");
			allExpectedSoftwareTypeNumbersRetrieved = true;
		}

		// Both outcomes return the same status; only the log differs.
		if (!availableDataIdentifiers.contains("Slave_component_list_ecu_identification"))
		{
			logger.info("Slave lists are NOT supported since \"Slave_component_list_ecu_identification\" is NOT available!");
			return currentJobStatus;
		}

		logger.info("Slave lists are supported.");

		logger.trace("Leaving determineSupportOfSlaveLists(...).");

		return currentJobStatus;
	}

	/**
	 * Loads the service list for the whole job and records which legacy identification paths
	 * exist. Every "not supported" outcome returns the status from entry. Only a throwing database
	 * call yields EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion()
	{
		AbstractJob.JobStatus currentJobStatus = jobStatus;
		Set<String> availableRecordDataIdentifiers = null;
		String[] dbDiagServiceNames = null;
		MCDDbDiagService dbDiagService_readDataByIdentifierEcuIdentification = null;
		MCDDbRequest dbRequest_readDataByIdentifierEcuIdentification = null;
		MCDDbRequestParameters dbRequestParameters_readDataByIdentifierEcuIdentification = null;
		MCDDbRequestParameter dbRequestParameter_recordDataIdentifier = null;
		MCDTextTableElements textTableElements = null;
		long numberOfTextTableElements = 0;
		MCDTextTableElement currentTextTableElement = null;
		String currentLongName = null;

		logger.trace("Entering determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion(...).");

		availableRecordDataIdentifiers = new TreeSet<String>();

		try
		{
			// The service collection and the name set built from it are kept in fields for reuse
			// by determineSupportOfSlaveLists.
			availableDbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting available (database) services!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbDiagServiceNames = availableDbDiagServices.getNames();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting names of available (database) services!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Rebuilt on every call. TreeSet.contains compares whole strings, case-sensitively, so
		// each service name below must match exactly.
		availableDbDiagServiceNames = new TreeSet<String>();
		availableDbDiagServiceNames.addAll(Arrays.asList(dbDiagServiceNames));

		// Both fields are already filled at this point, so determineSupportOfSlaveLists can still
		// run after this early return.
		if (!availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentECUIdent"))
		{
			logger.error("Legacy subsystem identification is NOT supported since \"DiagnServi_ReadDataByIdentECUIdent\" is not available.");
			return currentJobStatus;
		}

		try
		{
			dbDiagService_readDataByIdentifierEcuIdentification = availableDbDiagServices.getItemByName("DiagnServi_ReadDataByIdentECUIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequest_readDataByIdentifierEcuIdentification = dbDiagService_readDataByIdentifierEcuIdentification.getDbRequest();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request of (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameters_readDataByIdentifierEcuIdentification = dbRequest_readDataByIdentifierEcuIdentification.getDbRequestParameters();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameters of (database) service \"DiagnServi_ReadDataByIdentECUIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			dbRequestParameter_recordDataIdentifier = dbRequestParameters_readDataByIdentifierEcuIdentification.getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			textTableElements = dbRequestParameter_recordDataIdentifier.getTextTableElements();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting text table elements of request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			numberOfTextTableElements = textTableElements.getCount();
		}
		catch (MCDException mcde)
		{
			logger.error("Error getting number of text table elements of request parameter \"Param_RecorDataIdent\"!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Same rule as in determineSupportOfSlaveLists: elements that fail are skipped silently.
		for (long i = 0; i < numberOfTextTableElements; i++)
		{
			try
			{
				currentTextTableElement = textTableElements.getItemByIndex(i);

				currentTextTableElement.getInterval();

				currentLongName = currentTextTableElement.getLongName();

				availableRecordDataIdentifiers.add(currentLongName);
			}
			catch (MCDException mcde)
			{
				// No handling available or required.
			}
		}

		// Set independently of the subsystem flags and not logged.
		if (availableRecordDataIdentifiers.contains("Technical_specifications_version"))
		{
			isTechnicalSpecificationVersionsSupported = true;
		}

		// Long names with spaces must match the database text exactly, including spacing and case.
		if (availableRecordDataIdentifiers.contains("Identified SubSystem Numbers"))
		{
			isIdentifiedSubsystemsSupported = true;

			logger.info("Legacy subsystem information is supported since \"Identified SubSystem Numbers\" is available!");
		}

		if (availableRecordDataIdentifiers.contains("Identified Slave Systems"))
		{
			isIdentifiedSlaveSystemsSupported = true;

			logger.info("Legacy subsystem information is supported since \"Identified Slave Systems\" is available!");
		}

		// Falls back to the separate slave-system service only when neither record identifier
		// exists. isSupportingLegacyDiagServiceOnly therefore never becomes true when either of
		// the two flags above is set.
		if (((!isIdentifiedSubsystemsSupported) && (!isIdentifiedSlaveSystemsSupported)))
		{
			if (availableDbDiagServiceNames.contains("DiagnServi_ReadDataByIdentIdentSlaveSyste"))
			{
				logger.info("Legacy subsystem identification is supported since \"DiagnServi_ReadDataByIdentIdentSlaveSyste\" is available.");
				isSupportingLegacyDiagServiceOnly = true;
			}
			else
			{
				logger.info("Legacy subsystem information is NOT supported.");
			}
		}

		logger.trace("Leaving determineSupportOfLegacySubsystemIdentificationAndTechnicalSpecificationVersion(...).");

		return currentJobStatus;
	}



    /**
     * The ordered steps of the subsystem identification job, with lookup by name.
     */
    public static final class JobStep implements Comparable<JobStep> {
        /**
         * The {@link JobStep} that determines support of the legacy identification sequence.
         */
        public static final JobStep DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION =
                new JobStep("DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION");

        /**
         * The {@link JobStep} that reads the technical specification versions.
         */
        public static final JobStep READ_TECHNICAL_SPECIFICATION_VERSIONS =
                new JobStep("READ_TECHNICAL_SPECIFICATION_VERSIONS");

        /**
         * The {@link JobStep} that determines which slave lists are supported.
         */
        public static final JobStep DETERMINE_SUPPORT_OF_SLAVE_LISTS =
                new JobStep("DETERMINE_SUPPORT_OF_SLAVE_LISTS");

        /**
         * The {@link JobStep} that reads the slave component list related to the ECU Identification
         */
        public static final JobStep READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION");

        public static final JobStep READ_SLAVE_COMPONENT_LIST =
                new JobStep("READ_SLAVE_COMPONENT_LIST");

        public static final JobStep READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION");


        public static final JobStep READ_SLAVE_COMPONENT_LIST_PRESENT =
                new JobStep("READ_SLAVE_COMPONENT_LIST_PRESENT");



        //#slave lists
        /**
         * The {@link JobStep} that reads the slave list containing VW spare part numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_SPARE_PART_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_SPARE_PART_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW software version numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW ECU hardware version numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW hardware numbers
         */
        public static final JobStep READ_SLAVE_LIST_VW_HARDWARE_NUMBER =
                new JobStep("READ_SLAVE_LIST_VW_HARDWARE_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing ECU serial numbers
         */
        public static final JobStep READ_SLAVE_LIST_ECU_SERIAL_NUMBER =
                new JobStep("READ_SLAVE_LIST_ECU_SERIAL_NUMBER");

        /**
         * The {@link JobStep} that reads the slave list containing VW Fazit identification strings
         */
        public static final JobStep READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING =
                new JobStep("READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING");

        /**
         * The {@link JobStep} that reads the slave list containing VW system names or engine types
         */
        public static final JobStep READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE =
                new JobStep("READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE");

        /**
         * The {@link JobStep} that reads the slave list containing OBD class descriptions
         */
        public static final JobStep READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION =
                new JobStep("READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION");

        /**
         * The {@link JobStep} that reads the slave list containing configuration hashes
         */
        public static final JobStep READ_SLAVE_LIST_CONFIGURATION_HASH =
                new JobStep("READ_SLAVE_LIST_CONFIGURATION_HASH");

        /**
         * The {@link JobStep} that reads the slave list containing programming hashes
         */
        public static final JobStep READ_SLAVE_LIST_PROGRAMMING_HASH =
                new JobStep("READ_SLAVE_LIST_PROGRAMMING_HASH");

        /**
         * The {@link JobStep} that reads the slave list containing data set descriptions
         */
        public static final JobStep READ_SLAVE_LIST_DATA_SET_DESCRIPTION =
                new JobStep("READ_SLAVE_LIST_DATA_SET_DESCRIPTION");

        /**
         * The {@link JobStep} that reads the slave list containing software type numbers
         */
        public static final JobStep READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER =
                new JobStep("READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER");


        /**
         * This step takes ordinal 19 even though it is not in VALUES, so every step declared after
         * it has an ordinal two or more above its VALUES index.
         */
        public static final JobStep READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION =
                new JobStep("READ_SLAVE_COMPONENT_LIST_PRESENT_VERIFICATION");

        /**
         * The {@link JobStep} that checks that the expected subsystems are present.
         */
        public static final JobStep VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS =
                new JobStep("VERIFY_PRESENCE_OF_EXPECTED_SUBSYSTEMS");

        /**
         * The {@link JobStep} that performs a verification of retrieved subsystem identifications.
         */
        public static final JobStep VERIFY_RETRIEVED_IDENTIFICATIONS =
                new JobStep("VERIFY_RETRIEVED_IDENTIFICATIONS");

        /**
         * The {@link JobStep} that reads VW slave coding values.
         */
        public static final JobStep READ_VW_SLAVE_CODING_VALUES =
                new JobStep("READ_VW_SLAVE_CODING_VALUES");


        /**
         * The {@link JobStep} that performs the legacy subsystem identification sequence.
         */
        public static final JobStep PERFORM_LEGACY_SEQUENCE =
                new JobStep("PERFORM_LEGACY_SEQUENCE");

        /**
         * The final {@link JobStep} of the job.
         */
        public static final JobStep DONE = new JobStep("DONE");

        // Support for values() and valueOf()
        private static int nextOrdinal = 0;
        // Steps not listed here are not part of VALUES and cannot be looked up by valueOf()
        static final JobStep[] values = {
                DETERMINE_SUPPORT_OF_LEGACY_SUBSYSTEM_IDENTIFICATION_AND_TECHNICAL_SPECIFICATION_VERSION,
                READ_TECHNICAL_SPECIFICATION_VERSIONS,
                DETERMINE_SUPPORT_OF_SLAVE_LISTS,
                READ_SLAVE_COMPONENT_LIST_ECU_IDENTIFICATION,
                READ_SLAVE_COMPONENT_LIST,
                READ_SLAVE_COMPONENT_LIST_DATABUS_IDENTIFICATION,
                READ_SLAVE_COMPONENT_LIST_PRESENT,
                //#slave lists
                READ_SLAVE_LIST_VW_SPARE_PART_NUMBER,
                READ_SLAVE_LIST_VW_SOFTWARE_VERSION_NUMBER,
                READ_SLAVE_LIST_VW_ECU_HARDWARE_VERSION_NUMBER,
                READ_SLAVE_LIST_VW_HARDWARE_NUMBER,
                READ_SLAVE_LIST_ECU_SERIAL_NUMBER,
                READ_SLAVE_LIST_VW_FAZIT_IDENTIFICATION_STRING,
                READ_SLAVE_LIST_VW_SYSTEM_NAME_OR_ENGINE_TYPE,
                READ_SLAVE_LIST_OBD_CLASS_DESCRIPTION,
                READ_SLAVE_LIST_CONFIGURATION_HASH,
                READ_SLAVE_LIST_PROGRAMMING_HASH,
                READ_SLAVE_LIST_DATA_SET_DESCRIPTION,
                READ_SLAVE_LIST_SOFTWARE_TYPE_NUMBER,
                VERIFY_RETRIEVED_IDENTIFICATIONS,
                PERFORM_LEGACY_SEQUENCE,
                DONE};

        /**
         * An unmodifiable list of all values of this enumeration set.
         */
        public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        /**
         * Static fields initialise in textual order, so every constant is built before
         * nextOrdinal's own initialiser runs. Each one reads the default 0 and increments it,
         * giving ordinals 0 to 24 in declaration order. The later "= 0" then resets the counter.
         * Reordering the constant declarations renumbers every step.
         */
        private final int ordinal = nextOrdinal++;
        private final String name;

        /**
         * The constructor is private, so the constants above are the only instances, and identity
         * comparison between steps is reliable.
         */
        private JobStep(String pName) {
            this.name = pName;
        }

        /**
         * Returns the name of this object.
         */
        public final String toString() {
            return name;
        }

        /**
         * @see java.lang.Enum#valueOf(java.lang.Class, java.lang.String)
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            JobStep jobStep;
            // Linear scan over the fixed list, returning the first step whose name matches. Every
            // name in the list is distinct.
            final Iterator<JobStep> jobStepIterator = VALUES.iterator();
            while (jobStepIterator.hasNext()) {
                jobStep = jobStepIterator.next();
                // A null name throws NullPointerException here rather than
                // IllegalArgumentException. The match is exact and case-sensitive against the
                // constant's name.
                if (pName.equals(jobStep.toString())) {
                    return jobStep;
                }
            }
            // Also reached for constants that exist but are absent from the values array.
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }

        /**
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public final int compareTo(JobStep pJobStep) {
            // Orders steps by declaration position, not by position in VALUES. The ordinals are
            // small and non-negative, so the subtraction cannot overflow. A null argument throws
            // NullPointerException.
            return this.ordinal - pJobStep.ordinal;
        }

        /**
         * Returns the ordinal value of this object.
         */
        public final int intValue() {
            // This is the declaration position, not the index in VALUES. For example,
            // VERIFY_RETRIEVED_IDENTIFICATIONS is at index 19 of VALUES but has ordinal 21,
            // because two unlisted steps are declared before it.
            return this.ordinal;
        }
    }

}
