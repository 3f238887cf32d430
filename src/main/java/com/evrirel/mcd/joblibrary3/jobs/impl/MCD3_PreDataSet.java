package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDControlPrimitive;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;

import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsg;
import java.util.Set;
import java.util.Vector;
import asam.d.MCDDbFlashSession;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary3.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.logging.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg.DataSetDownloadType;
import java.util.Calendar;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDValue;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDResult;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import asam.d.MCDResponses;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import asam.d.MCDAccessKey;
import asam.d.MCDResponseParameters;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDParameter;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsgParser;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl.XmlMsgParserImpl;
import java.util.Iterator;
import java.util.TreeSet;
import asam.d.MCDDbDiagService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.lang.ref.WeakReference;

public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl
{
//  ============================================================================
//  ATTRIBUTES
//  ----------------------------------------------------------------------------
    private static final String REVISION = "1.1.20140206";

    /**
     * Waiting time necessary before switching on the DTC setting
     */
    protected static final int CONTROL_DTC_SETTING_ON_DELAY_TIME = 500;

    /**
     * Checked by prepareJob before routines, protocol parameters or control primitives are
     * prepared; any status other than NO_ERROR from that check ends preparation, so each name
     * listed here must be present for the job to run at all.
     */
    protected static final String[] REQUIRED_DIAG_COMMS =
    { 
        // Servicefunktionen
        "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa",    
        "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa",         
        "DiagnServi_ContrDTCSetti",                                 
        "DiagnServi_DiagnSessiContr",                               
        "DiagnServi_DiagnSessiContrFUNCT",                          
        "DiagnServi_ECUResetHardReset",                             
        "DiagnServi_RequeDownl",                                    
        "DiagnServi_RequeTransExit",                                
        "DiagnServi_RoutiContrCheckMemor",                          
        "DiagnServi_RoutiContrCheckProgrDepen",                     
        "DiagnServi_RoutiContrCheckProgrPreco",                     
        "DiagnServi_RoutiContrEraseMemor",                          
        "DiagnServi_TransData",                                     

        "SinglJob_SecurAcces",                                      
        "DiagnServi_SecurAccesRequeSeed",                           
        "DiagnServi_SecurAccesSendKey",

        "SinglJob_StartCommu",                                      
        "SinglJob_WriteFinge",                                      
        "DiagnServi_WriteDataByIdentECUIdent",                      
        "DiagnServi_WriteDataByIdentGenerServi"
    };

    /**
     * Holds a weak reference to every instance from construction until its finalize runs; adding
     * and removing both lock the class object, so the raw Vector is only changed under that lock.
     */
    private static Vector instances = new Vector();

    /** The job's logger with int log levels (joblibrary3); the joblibrary2 base logs through super.logger. */
    protected Logger logger = new LoggerImpl(this);

    protected String dbFlashSessionName = null;
   /** If set, updateSessionTimings leaves the P2 and P2* timings unchanged and only reports them. */
    protected boolean isModifyTimingEnabled = false;
	/** flag used to disable functional addressing */
    protected boolean isFunctionalAddressingDisabled = false;
    protected boolean isNormalCommunicationReEnabled = true;
    
	/** name of XMLMSG file or "empty" if running in stand-alone mode */
    protected String xmlMsgFileName = null;

    /**
     * 0x0000 means no diagnostic address was provided. readXmlMsg then accepts the XMLMSG only if
     * its TARGET-ECUs carry a single distinct address.
	 * Zero both when IPA_DiagnAddre is absent and when reading it fails.
	 */
    protected short expectedDiagnosticAddress = 0;
    /**
     * Holds the login from the input parameter. readXmlMsg replaces it only when the XMLMSG gives
     * a non-zero LOGIN.
     */
    protected long login = 0L;
	/** VW device number used for fingerprint/startCommunication */
	/**
	 * Kept when IPA_VWDevicNumbe is absent. A failed read of it returns an error instead of
	 * falling back, as for the importer and workshop numbers.
	 */
    protected int vwDeviceNumber = 2097151;
	/** importer number used for fingerprint */
    protected short importerNumber = 1023;
	/** workshop number used for fingerprint/startCommunication */
    protected int workshopNumber = 99999;
	/** vehicle equipment code + PR number combination, used for post data set (zero padded to the length determined from the ECU) */
    /** Vehicle Equipment Code And PR Number Combination */
    protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	/** VW data set number or ECU data container number, used for post data set */
    /** VW Data Set Number Or ECU Data Container Number */
    protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	/** VW data set version number, used for post data set */
    /** VW Data Set Version Number */
    protected String vwDataSetVersionNumber = null;
    protected boolean isWritingOfVwEolConfigurationEnabled = false;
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
    // Variablen zum Zwischenspeichern von Timing-Parametern
    /**
     * The saved COMPARAM fields are filled by prepareProtocolParameterSet and stay zero until it
     * runs.
     */
    protected long savedNumberOfErrorRepetitions = 0L;
    protected long savedStandTiminP2Serve = 0L;
    protected long savedExtenTiminP2Serve = 0L;
    protected long savedP3CanClientPhys = 0L;
    protected long savedP3CanClientFunc = 0L;
    /**
     * Transmission time in ms that is subtracted from the 65500 ms P2* limit applied when the PDU
     * API is not used.
     */
    protected long savedCanTransmissionTime = 0L;
    protected long savedStMinOverride = 0L;
    protected long savedRequestTime = 0L;
    
	/** current (diagnostic) service to execute */
    protected MCDService currentService = null;
    protected MCDControlPrimitive controlPrimitive = null;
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
    protected MCDJob jobStartCommunication= null;
    
    /**
     * readXmlMsg adds to this field and never resets it, so the total includes whatever value it
     * had before the call.
     */
    protected int totalNumberOfBytesToTransfer = 0;
    protected int totalNumberOfBytesTransferred = 0;

	/** protocol parameter set */
  /** Reference to protocol parameter set used as helper when modifying session timings. */
    /**
     * Passed to updateSessionTimings when a DiagnosticSessionControl response carries new P2/P2*
     * values.
     */
    protected MCDProtocolParameterSet protocolParameterSet = null;
    protected MCDRequestParameters protocolParameters = null;

	/** set of available routines */
    protected Set availableRoutines = null;
    
	/** flag indicating whether job is being executed in stand-alone mode, i.e. without XMLMSG */
    protected boolean isStandAloneMode = false;
	/** length of 'Vehicle Equipment Code And PR Number Combination' as determined from the ECU */
    protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
    protected TargetEcu targetEcu = null;
    
    protected DataSetDownloadType dataSetDownloadType = null;
    
	/** data structure representing application data sets parsed from the XMLMSG file */
    protected Vector applicationDataSets = null;
	/** data structure representing bootloader data sets parsed from the XMLMSG file */
    /**
     * Filled only for GENERATION_2 downloads. For GENERATION_1 it keeps its previous value, which
     * is null unless set elsewhere.
     */
    protected Vector bootloaderDataSets = null;

    /**
     * On the non-PDU-API path prepareProtocolParameterSet caps this at 1012.
     */
    protected long maximumBlockSizeTransportLayer = 0L;
    protected int maximumNumberOfTransferDataRepetitions = 0;
    protected long maxStandTiminP2Serve = 0L;
    protected long maxExtenTiminP2Serve = 0L;
    
    protected int numberOfDataChunks = 0;
	/** index of current application data set being downloaded */
    protected int currentApplicationDataSet = 0;
	/** index of current bootloader data set being downloaded */
    /**
     * Zero-based index into bootloaderDataSets of the data set being written.
     */
    protected int currentBootloaderDataSet = 0;
    protected int numberOfInitialRepetitions = 0;
    protected int numberOfTotalRepetitions = 0;
    protected int numberOfTransferDataRepetitions = 0;
    protected int numberOfRepetitionsWithCurrentSTmin = 0;
    protected int maximumNumberOfRepetitionsWithCurrentSTmin = 10; // Initial auf 10 gesetzt
    protected boolean initialRepetition = true;
    
//  ============================================================================
//  CONSTRUCTORS
//  ----------------------------------------------------------------------------
    public MCD3_PreDataSet()
    {
        // Instances created without an explicit revision report this class's REVISION.
        this(REVISION);
    }

    /**
     * Subclasses pass their own revision, but each instance is still registered in this class's
     * static list.
     */
    protected MCD3_PreDataSet(String pRevision)
    {
        super(pRevision);
        // every created instance is registered in the static instance list
        synchronized (MCD3_PreDataSet.class)
        {
            // Same lock as the removal in finalize, so concurrent construction and finalization
            // cannot interleave on the list.
            instances.addElement(new WeakReference(this));
        }
    }
    
//  ============================================================================
//  DESTRUCTOR(S)/FINALIZE
//  ----------------------------------------------------------------------------
    protected void finalize() throws Throwable
    {
        // Removal must use the lock taken on registration in the constructor.
        synchronized (MCD3_PreDataSet.class)
        {
            for (Iterator it = instances.iterator(); it.hasNext();)
            {
                if (((WeakReference) it.next()).get() == null)
                {
                    it.remove();
                }
            }
        }
        super.finalize();
    }
    
//  ============================================================================
//  MAIN PROCESSING
//  ----------------------------------------------------------------------------
    /**
     * Start point of the job.
     */
    public void execute(MCDRequestParameters pRequestParameters,MCDJobApi pJobApi,
            MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob)
    {
        logger.trace("Entering execute(...).");
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        
        // This is the only status that leaves execute by throwing; finalizeJobGuarded is then
        // skipped, while every other status, including EXCEPTION_CAUGHT from preparation, still
        // reaches finalization.
        if (jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS)
        {
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }
    
        System.gc();

        // prepareJob(...) was executed without errors, continue with job logic
        if (jobStatus == JobStatus.NO_ERROR)
        {
            logger.debug("prepareJob successful - executing job logic...");
            jobStatus = executeJobLogicGuarded();
        }
        
        // Runs for every status except JOB_STARTED_WITH_NULL_ARGUMENTS, whether preparation or job
        // logic failed or not.
        finalizeJobGuarded();
        
        logger.trace("Leaving execute(...).");
    }

    /**
     * Always returns NO_ERROR. prepareJob calls the two-argument form with null as its second
     * argument, not this overload, so changing this body does not change preparation.
     */
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
    {
        return JobStatus.NO_ERROR;
    }
    
    /**
     * Executes the job in a guarded manner. This means, that any
     * exceptions are caught in a defined method.
     * 
     * @return the job status, EXCEPTION_CAUGHT if an exception was caught
     */
    protected JobStatus executeJobLogicGuarded()
    {
        JobStatus currentJobCompletionStatus = null;

        
        // MCDException is caught before Exception only to log it separately; every caught type,
        // including Errors via Throwable, yields EXCEPTION_CAUGHT, so this method never throws.
        try
        {
            currentJobCompletionStatus = executeJobLogic();
        }
        catch (MCDException mcde)
        {
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch (Exception e)
        {
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch (Throwable t)
        {
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            currentJobCompletionStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        
        return currentJobCompletionStatus;
    }
 
    /**
     * Prepares the job to run in a guarded manner. This means, that any
     * exceptions are caught in a defined method.
     * 
     * @return the job status, EXCEPTION_CAUGHT if an exception was caught
     */
    protected JobStatus prepareJobGuarded(MCDRequestParameters pRequestParameters,
            MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
            MCDSingleEcuJob pSingleEcuJob)
    {
        JobStatus currentJobStatus = jobStatus;
        
        // Every path through this block overwrites the status, so the initial value taken from
        // jobStatus is never returned; this method never throws.
        try
        {
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        }
        catch (Exception e)
        {
            logger.debug("Caught Exception in prepareJob() method.");
            logger.logThrowable(e);
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch (Throwable t)
        {
            logger.debug("Caught Throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        
        return currentJobStatus;
    }
    
    /**
     * Initializes the JOB, checks the call parameters for correctness and 
     * generates communication primitives which are needed in the job core logic. 
     * <br><br>
     * Any exceptions during the job preparation are caught and handled in 
     * the prepareJobGuarded() method.
     * 
     * @return whether the argument variables are set (WARNING or ERROR) or not (NO_ERROR)
     */
    protected JobStatus prepareJob(MCDRequestParameters pRequestParameters,
            MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
            MCDSingleEcuJob pSingleEcuJob)
    {
        // Each preparation step below stops at the first status other than NO_ERROR and returns it
        // unchanged, so later steps run only if every earlier step succeeded.
        jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
        logger.init(dbEcuName);

        if (jobStatus != JobStatus.NO_ERROR)
        {   
            return jobStatus;
        }
        
        // Einlesen der Job-Parameter
        jobStatus = readInputParameters(pRequestParameters, null);
        
        if (jobStatus != JobStatus.NO_ERROR)
        {
            return jobStatus;
        }
        
        jobStatus = checkRequiredDiagComms(REQUIRED_DIAG_COMMS);
        
        if (jobStatus != JobStatus.NO_ERROR)
        {
            return jobStatus;
        }
        else
        {
            try
            {
                // Read only after the required diagnostic services were confirmed. An MCDException
                // here becomes EXCEPTION_CAUGHT; any other exception propagates to
                // prepareJobGuarded, which maps it to the same status.
                availableRoutines = getAvailableRoutines("DiagnServi_RoutiContrStartRoutiDataSet");
            }
            catch (MCDException mcde)
            {
                logger.debug("Error determinig available routines.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }    
        }

        logger.debug("Preparing protocol parameter set.");
        jobStatus = prepareProtocolParameterSet();
        
        if (jobStatus != JobStatus.NO_ERROR)
        {
            return jobStatus;
        }
        
        // communication control primitives are never used in case of PDU-API
        if (!isPduApiUsed)
        {
            logger.debug("Preparing global control primitives.");
            try
            {
                stopCommunication = stopCommunication(logicalLink);
                startCommunication = startCommunication(logicalLink);
            }
            catch (MCDException mcde)
            {
                logger.debug("Error creating MCDStop/StartCommunication.");
                logger.logThrowable(mcde);
                return JobStatus.EXCEPTION_CAUGHT;
            }
        }

        // Reached only when every preparation step succeeded; any early return leaves the thread
        // priority as it was.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        logger.trace("Leaving prepareJob(...).");    
        // Every earlier failure has returned already, so the status returned here is always
        // NO_ERROR, the result of prepareProtocolParameterSet.
        return jobStatus;
    }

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
				// digits (0..99). The date is the time of this run.
				Calendar now = Calendar.getInstance();
				writeFingerprint = writeFingerprint(logicalLink, logger.getLogLevel(), "F199/F198 programming date and repair shop code", vwDeviceNumber, importerNumber, workshopNumber, (byte) (now.get(Calendar.YEAR) % 100), (byte) (now.get(Calendar.MONTH) + 1), (byte) (now.get(Calendar.DAY_OF_MONTH))); //note incremented month value is intentional!
				jobStartCommunication = startCommunication(logicalLink, logger.getLogLevel(), vwDeviceNumber, importerNumber, workshopNumber, (byte) (now.get(Calendar.YEAR) % 100), (byte) (now.get(Calendar.MONTH) + 1), (byte) (now.get(Calendar.DAY_OF_MONTH))); //note incremented month value is intentional!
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

	/**
	 * Catches every Throwable, Errors included, so finalization never throws; a failure shows only
	 * as EXCEPTION_CAUGHT in jobStatus. The Exception clause has to stay ahead of the Throwable
	 * clause.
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

	/**
	 * Parent finalization runs before the runtime is logged, so the logged runtime includes it.
	 */
	protected void finalizeJob() {
	  logger.trace("Entering finalizeJob(...).");

	  super.finalizeJob();

	  finalizeLogging();
	}

	protected void finalizeLogging() {
	  logger.finalize(getCurrentJobRuntimeAsString());
	  super.logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * <p>
	 * Reads the job input parameters, descending into structured ones.
	 * </p>
	 *
	 * @param pRequestParameters
	 * @param pShortNameOfWrappingParameter
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters, String pShortNameOfWrappingParameter) {
	  // Stays NO_ERROR. Every failure leaves through an early return, so reaching the end means
	  // all parameters were handled.
	  JobStatus currentJobStatus = JobStatus.NO_ERROR;

	  long numberOfInputParameters = 0l;
	  MCDRequestParameter inputParameter = null;
	  MCDRequestParameters nestedParameters = null;
	  String inputParameterName = null;

	  logger.trace("Entering readInputParameters(...).");

	  // Read input parameters.
	  try {
	    numberOfInputParameters = pRequestParameters.getCount();
	  } catch (MCDException mcde) {
	    // A null wrapping name means the top-level job parameters. Otherwise it is the SHORT-NAME
	    // of the structured parameter being read, used here only in log text.
	    if (pShortNameOfWrappingParameter == null) {
	      // Log exception and return error.
	      logger.fatal("Error determining number of job input parameters.");
	    } else {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error determining number of parameters ")
	                   .append("for structured INPUT-PARAM \"")
	                   .append(pShortNameOfWrappingParameter)
	                   .append("\".")
	                   .toString());
	    }

	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  if (pShortNameOfWrappingParameter == null) {
	    // Log the number of job input parameters retrieved.
	    logger.info(new StringBuffer()
	                .append("Number of INPUT-PARAMETERS to read: ")
	                .append(numberOfInputParameters)
	                .toString());
	  } else {
	    // Log the number of parameters retrieved for the structured
	    // INPUT-PARAM specified.
	    logger.info(new StringBuffer()
	                .append("Number of PARAMS to read for INPUT-PARAM \"")
	                .append(pShortNameOfWrappingParameter)
	                .append("\": ")
	                .append(numberOfInputParameters)
	                .toString());
	  }

	  // The index is a long to match getItemByIndex. With a count of zero the loop is skipped and
	  // NO_ERROR is returned.
	  for (long i = 0l; i < numberOfInputParameters; i++) {
	    // Retrieve i-th request parameter.
	    try {
	      inputParameter = pRequestParameters.getItemByIndex(i);
	    } catch (MCDException mcde) {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error getting job input parameter ")
	                   .append("with index ")
	                   .append(i)
	                   .append(".")
	                   .toString());

	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    // Retrieve SHORT-NAME of i-th request parameter.
	    try {
	      inputParameterName = inputParameter.getShortName();
	    } catch (MCDException mcde) {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error getting SHORT-NAME of job ")
	                   .append("input parameter with index ")
	                   .append(i)
	                   .append(".")
	                   .toString());

	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    // Names are compared exactly and case-sensitively. The first unknown name returns ERROR at
	    // once and later parameters are not read. A name given twice leaves the later value in the
	    // field. A read failure for IPA_FileName or one of the three number parameters aborts with
	    // EXCEPTION_CAUGHT; for the others a default is set and reading goes on.
	    if (inputParameterName.equals("IPA_FileName")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // Only an MCDException is caught here. Other exceptions leave the method, unlike the
	        // other parameters, whose catch takes any Exception.
	        xmlMsgFileName = getParameterValueAsString(inputParameter);

	        // The message is built only at log level 5 or higher.
	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(xmlMsgFileName)
	                       .toString());
	        }
	      } catch (MCDException mcde) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\"!")
	                     .toString());

	        logger.logThrowable(mcde);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_DiagnAddre")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        expectedDiagnosticAddress = getParameterValueUint32AsShort(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(expectedDiagnosticAddress)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        expectedDiagnosticAddress = (short) 0;

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(expectedDiagnosticAddress)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_Login")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        login = getParameterValueUint32(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          // The login code itself is not written to the log.
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append("***")
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        login = 0l;

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(login)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_VWDevicNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(vwDeviceNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_ImporNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        importerNumber = getParameterValueUint32AsShort(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(importerNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_WorksNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        workshopNumber = getParameterValueUint32AsInteger(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(workshopNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_WriteVWEOLConfi")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
	        // false. A failed read falls back to true instead, so a missing parameter (field
	        // default false) and an unreadable one end up with opposite values.
	        isWritingOfVwEolConfigurationEnabled = (Boolean.valueOf(getParameterValueAsString(inputParameter))).booleanValue();

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(isWritingOfVwEolConfigurationEnabled)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        isWritingOfVwEolConfigurationEnabled = Boolean.valueOf("TRUE").booleanValue();

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append("TRUE")
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_VWEOLConfi")) {
	      // The structured parameter is read by calling this method again with its SHORT-NAME, so
	      // its nested PARAMs go through the same name dispatch and the Param_ names are accepted
	      // nested or at top level. The nested result is stored in the jobStatus field, not in the
	      // local status.
	      try {
	        // Retrieve nested parameters.
	        nestedParameters = inputParameter.getParameters();
	      } catch (MCDException mcde) {
	        // Log exception and return error.
	        logger.fatal(new StringBuffer()
	                     .append("Error getting nested parameters of ")
	                     .append("job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(mcde);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }

	      // Read nested parameters.
	      jobStatus = readInputParameters(nestedParameters, inputParameterName);

	      // Check status of read-operation.
	      if (jobStatus != JobStatus.NO_ERROR) {
	        // Log exception and return error.
	        logger.fatal(new StringBuffer()
	                     .append("Error reading PARAMs of structured INPUT-PARAM \"")
	                     .append(inputParameterName)
	                     .append("\"!")
	                     .toString());

	        // Any result other than NO_ERROR from the nested read, including ERROR for an unknown
	        // nested name, stops the outer loop and is passed up unchanged.
	        return jobStatus;
	      }
	    } else if (inputParameterName.equals("Param_HardwAssemGroup")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // The fallback placeholders differ in length: three dashes for the assembly groups,
	        // four for the type codes and the variant.
	        hardwareAssemblyGroup = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(hardwareAssemblyGroup)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        hardwareAssemblyGroup = "---";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(hardwareAssemblyGroup)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_HardwTypeCode")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        hardwareTypeCode = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(hardwareTypeCode)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        hardwareTypeCode = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(hardwareTypeCode)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwAssemGroup")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareAssemblyGroup = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareAssemblyGroup)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareAssemblyGroup = "---";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareAssemblyGroup)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwTypeCode")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareTypeCode = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareTypeCode)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareTypeCode = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareTypeCode)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwTypeVaria")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareTypeVariant = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareTypeVariant)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareTypeVariant = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareTypeVariant)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else {
	      // Unexpected job request parameter.
	      return JobStatus.ERROR;
	    }
	  }

	  logger.trace("Leaving readInputParameters(...).");

	  return currentJobStatus;
	}

	/**
	 * <p>This method adds the following job result output parameters to the
	 * specified response:</p>
	 * <ul>
	 * <li>OPA_Resul</li>
	 * </ul>
	 *
	 * @param pResponse
	 *          The response to add the output parameters to.
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
	  MCDResponseParameter respParam_result = null;
	  MCDValue value_result = null;

	  if (pResponse == null) {
	    logger.error("addOutputParameters() called with null argument!");
	  } else {
	    logger.debug("Retrieving response parameters.");

	    try {
	      // If the response has no OPA_Resul, the MCDException returns EXCEPTION_CAUGHT before any
	      // value is created.
	      respParam_result = pResponse.getResponseParameters().getItemByName("OPA_Resul");
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Retrieving values.");

	    try {
	      // 11: UINT32 data type.
	      value_result = jobApi.createValue(11);
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Setting values.");

	    logger.debug(new StringBuffer()
	                 .append("Setting result: ")
	                 .append(jobStatus)
	                 .toString());

	    // Set job info.
	    setJobInfo(new StringBuffer()
	               .append("Job result: ")
	               .append(jobStatus)
	               .toString());

	    // Set value of job result.
	    try {
	      // The status reported is the one held at this moment, so this method has to run after
	      // the job's work has set jobStatus. setJobInfo above runs first, so the info text is set
	      // even if writing the value fails.
	      value_result.setUint32(jobStatus.intValue());
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Setting output parameters.");

	    // Assign value to job result response parameter.
	    try {
	      respParam_result.setValue(value_result);
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }
	  }

	  return JobStatus.NO_ERROR;
	}

	/**
	 * <p>Reads in the ECU-specific flash data sets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession) {
	  // MEM is read before PHYS-MEM, and the first failure stops the sequence.
	  logger.trace("Entering readEcuMem(...).");

	  // Read in general ECU-specific memory data.
	  if (!readMem(pDbFlashSession)) {
	    logger.debug("Error reading MEM.");

	    return false;
	  }

	  // Read in physical ECU memory data.
	  if (!readPhysMem(pDbFlashSession)) {
	    logger.debug("Error reading PHYS-MEM.");

	    return false;
	  }

	  logger.trace("Leaving readEcuMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in general ECU-specific memory data flash datasets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readMem(MCDDbFlashSession pDbFlashSession) {
	  logger.trace("Entering readMem(...).");

	  // READ SDG materially related to MEM

	  // SESSION ...
	  if (!readSession(pDbFlashSession)) {
	    logger.debug("Error reading SESSION.");

	    return false;
	  }

	  logger.trace("Leaving readMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in physical ECU memory data flash datasets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession) {
	  logger.trace("Entering readPhysMem(...).");

	  // Only touches the flash session; fails on a missing one.
	  pDbFlashSession.hashCode();

	  // TODO: Read from database!

	  logger.trace("Leaving readPhysMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in ODX FLASH SESSION datasets.</p>
	 * <p>Warns if an MCD3D 2.00.xx interface prior to 2.00.02 was detected
	 * by the framework.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the flash sessions from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readSession(MCDDbFlashSession pDbFlashSession) {
	  // Returns true on every path; an interface older than 2.00.02 only adds a warning.
	  logger.trace("Entering readSession(...).");

	  // TODO: Read from database!

	  if (!isMcd20002Interface) {
	    logger.warn("Skipping all SDGS in ODX FLASH due to detected MCD3D 2.00.xx interface prior to 2.00.02!");
	  }

	  logger.trace("Leaving readSession(...).");

	  return true;
	}

	/**
	 * <p>Prepares the protocol parameter set.</p>
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus prepareProtocolParameterSet() {
	  // TODO: Is it really necessary to re-request the protocol parameter set
	  // everytime a job is executed?
	  MCDRequest protocolParameterSetRequest = null;
	  MCDRequestParameter comParam = null;
	  MCDValue paramValue = null;
	  String modifyTiming = null;

	  logger.trace("Entering prepareProtocolParameterSet(...).");

	  // Create a protocol parameter set for the connection (1193: protocol parameter set type).
	  try {
	    // Each call replaces protocolParameterSet and protocolParameters, so both belong to the
	    // most recent preparation.
	    protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error creating ProtocolParameterSet!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Fetch the current COM-Parameters from the interface.
	  try {
	    // Values are fetched before the request parameters are taken, so the values saved below
	    // reflect what the interface currently holds.
	    protocolParameterSet.fetchValuesFromInterface();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error fetching COMPARAM values from interface!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Get the request from the protocol parameter set.
	  try {
	    protocolParameterSetRequest = protocolParameterSet.getRequest();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error getting request of ProtocolParameterSet!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Now get the protocol parameters (CP_...).
	  try {
	    protocolParameters = protocolParameterSetRequest.getRequestParameters();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  /* -------------------------------------------------------------- */

	  try {
	    // Try to read status of CP_ModifyTiming.
	    comParam = protocolParameters.getItemByName("CP_ModifyTiming");

	    // The PDU-API flag is set before the value is read. An MCDException from getValue or
	    // getValueAsString therefore still lands in the catch below and turns the flag back to
	    // false, so the PDU-API path is taken only when the whole block succeeds.
	    isPduApiUsed = true;

	    logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

	    // Get status of CP_ModifyTiming.
	    paramValue = comParam.getValue();
	    modifyTiming = paramValue.getValueAsString();

	    // Only the exact text "Enabled" switches modify-timing on. Any other value, including a
	    // different letter case, leaves it off.
	    if (modifyTiming.equals("Enabled")) {
	      isModifyTimingEnabled = true;
	    } else {
	      isModifyTimingEnabled = false;
	    }
	  } catch (MCDException mcde) {
	    // Define current context as non-PDUAPI context.
	    isPduApiUsed = false;

	    logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

	    // Limit maximumBlockSizeTransportLayer for protocol where necessary.
	    if (maximumBlockSizeTransportLayer > (1024l - 12l)) {
	      if (logger.getLogLevel() >= 4) {
	        logger.info(new StringBuffer()
	                    .append("maximumBlockSizeTransportLayer (")
	                    .append(maximumBlockSizeTransportLayer)
	                    .append(") exceeds buffer limit of EDIC hardware with EIDBSS firmware (")
	                    .append(1024 - 12)
	                    .append(" bytes)!")
	                    .toString());
	        logger.info("Limiting maximumBlockSizeTransportLayer to " + (1024l - 12l) + " bytes.");
	      }

	      maximumBlockSizeTransportLayer = (1024l - 12l);
	    }
	  }

	  /* -------------------------------------------------------------- */

	  logger.debug("Saving initial COMPARAM values.");

	  // Get previous COMPARAM values.
	  try {
	    // Which fields are filled depends on the firmware path: StMinOverride only with PDU-API,
	    // RequestTime only without. A field not read on the current path keeps whatever it held
	    // before. With PDU-API the names for transmission time and P2/P2* come from the protocol
	    // stack; otherwise fixed names are used.
	    if (isPduApiUsed) {
	      savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
	      savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
	      savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
	      savedStMinOverride = getProtocolParameterUint32(protocolParameterSet, "CP_StMinOverride");
	      // Keeps only the low 32 bits so the value reads as unsigned; a sign-extended -1 becomes
	      // 4294967295.
	      savedStMinOverride &= 0xFFFFFFFFl;
	      savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");

	      savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
	      savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
	    } else {
	      savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
	      savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");

	      savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
	      savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
	      savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
	      savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");

	      savedRequestTime = getProtocolParameterUint32(protocolParameterSet, "RequestTime");
	    }

	    logger.debug(new StringBuffer()
	                 .append("CP_P2Max /CP_P6Max : ")
	                 .append(savedStandTiminP2Serve)
	                 .toString());
	    logger.debug(new StringBuffer()
	                 .append("CP_P2Star/CP_P6Star: ")
	                 .append(savedExtenTiminP2Serve)
	                 .toString());
	    logger.debug(new StringBuffer()
	                 .append("CP_StMinOverride   : ")
	                 .append(savedStMinOverride)
	                 .toString());
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error saving initial COMPARAM values!");
	    // A failure part-way through leaves the fields read before it already overwritten, while
	    // the rest keep their earlier values.
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  logger.trace("Leaving prepareProtocolParameterSet(...).");

	  // Everything went well unless some Exception was thrown above!
	  return JobStatus.NO_ERROR;
	}

	/**
	 * This method logs all ComParams of the passed ProtocolParameterSet.
	 * The current values are fetched from the interface before they are logged.
	 *
	 * @param pProtocolParameterSet
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet)
	throws MCDException {
	    MCDRequestParameters comParams = null;
	    long numberOfComParams = 0;
	    MCDRequestParameter comParam = null;
	    MCDValue paramValue = null;
	
	    logger.trace("Entering logProtocolParameterSet(...).");
	
	    // The values must be fetched before the request is read. Otherwise the loop below logs
	    // whatever the parameter set held locally rather than the interface's current values.
	    pProtocolParameterSet.fetchValuesFromInterface();
	
	    comParams = pProtocolParameterSet.getRequest().getRequestParameters();
	    numberOfComParams = comParams.getCount();
	    logger.debug(new StringBuffer().append("Found ").append(numberOfComParams).append(" protocolParameters - current values are:").toString());
	
	    // getCount returns a long, hence the long index. With a count of zero only the header line
	    // is logged.
	    for (long i = 0; i < numberOfComParams; i++) {
	
	        comParam = comParams.getItemByIndex(i);
	        paramValue = comParam.getValue();
	
	        // logMessage is a field, not a local, so it is overwritten for each parameter and
	        // keeps the last line after the method returns.
	        logMessage = new StringBuffer().append("- ").append(comParam.getShortName()).append(": ").toString();
	
	        // depending on data type we need to use different getters:
	        switch(paramValue.getDataType()) {
	            // Only data types 1, 14 and 3 are read as strings, and 11 through getUint32. Any
	            // other type logs a placeholder line instead of its value, so a new type needs its
	            // own case here.
	            case 1:
	            case 14:
	                logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
	                logger.debug(logMessage);
	                break;
	            case 3:
	                logMessage = new StringBuffer().append(logMessage).append(paramValue.getValueAsString()).toString();
	                logger.debug(logMessage);
	                break;
	            case 11:
	                logMessage = new StringBuffer().append(logMessage).append(String.valueOf(paramValue.getUint32())).toString();
	                logger.debug(logMessage);
	                break;
	            default:
	                logMessage = new StringBuffer().append(logMessage).append("Data type of ").append(comParam.getShortName()).append(" is not ( yet) interpreted!").toString();
	                logger.debug(logMessage);
	        }
	    }
	    logger.trace("Leaving logProtocolParameterSet(...).");
	}

	/**
	 * This method creates a DiagCom primitive instance for StartCommunication.
	 *
	 * @param pLogicalLink the logical link to create the diag com primitive on.
	 *
	 * @throws MCDException
	 * @return StartCommunication diag com primitive instance.
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
	throws MCDException {
	    MCDStartCommunication startCommunicationTmp = null;
	
	    logger.trace("Entering startCommunication(...).");
	    // The cast assumes that type 1201 creates an MCDStartCommunication. Any other primitive
	    // raises ClassCastException.
	    startCommunicationTmp = (MCDStartCommunication) pLogicalLink
	    .createDiagComPrimitiveByType(1201);
	    logger.trace("Leaving startCommunication(...).");
	    return startCommunicationTmp;
	}

	/**
	 * This method creates a DiagCom primitive instance for StopCommunication.
	 *
	 * @param pLogicalLink the logical link to create the diag com primitive on.
	 *
	 * @throws MCDException
	 * @return StopCommunication diag com primitive instance.
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
	throws MCDException {
	    MCDStopCommunication stopCommunicationTmp = null;
	
	    logger.trace("Entering stopCommunication(...).");
	    // The cast assumes that type 1202 creates an MCDStopCommunication. Any other primitive
	    // raises ClassCastException.
	    stopCommunicationTmp = (MCDStopCommunication) pLogicalLink
	    .createDiagComPrimitiveByType(1202);
	    logger.trace("Leaving stopCommunication(...).");
	    return stopCommunicationTmp;
	}

	/**
	 * This method creates a Service instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link object that is associated to the new instance
	 * @param pServiceShortName - SHORT-NAME attribute of requested service
	 *
	 * @throws MCDException
	 *
	 * @return Instance of the requested service.
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
	throws MCDException {
	    MCDService service = null;
	
	    // On failure the error is logged, jobStatus is set to EXCEPTION_CAUGHT and the same
	    // exception is rethrown, so callers see both the status and the exception. A primitive
	    // that is not an MCDService raises ClassCastException instead, which is not caught here.
	    try {
	        service = (MCDService) pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
	        return service;
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating service with SHORT-NAME: ").append(pServiceShortName).toString());
	        logger.logThrowable(mcde);
	        jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
	        throw mcde;
	    }
	}

	/**
	 * This method creates a Job instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link to associate the Job instance to
	 * @param pJobShortName - SHORT-NAME of Job attribute
	 *
	 * @return Job instance with requested SHORT-NAME
	 */
	protected MCDSingleEcuJob createJob(MCDLogicalLink pLogicalLink, String pJobShortName) {
	    // Unlike createService, this swallows MCDException. It returns null and leaves jobStatus
	    // unchanged, so every caller below may go on to set parameters on a null job. A primitive
	    // of another type raises ClassCastException, which is not caught.
	    MCDSingleEcuJob singleEcuJob = null;
	
	    try {
	        singleEcuJob = (MCDSingleEcuJob) pLogicalLink.createDiagComPrimitiveByName(pJobShortName);
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating single ECU job with SHORT-NAME: ").append(pJobShortName).toString());
	        logger.logThrowable(mcde);
	    }
	
	    return singleEcuJob;
	}

	/**
	 * This method creates an MCDFlashJob instance with passed SHORT-NAME and logical link.
	 *
	 * @param pLogicalLink - logical link to associate the Job instance to
	 * @param pJobShortName - SHORT-NAME of Job attribute
	 *
	 * @return MCDFlashJob instance with requested SHORT-NAME
	 */
	protected MCDFlashJob createFlashJob(MCDLogicalLink pLogicalLink, String pJobShortName) {
	    // Same rules as createJob: a failed creation is only logged, null is returned and
	    // jobStatus is unchanged.
	    MCDFlashJob flashJobTmp = null;
	
	    try {
	        flashJobTmp = (MCDFlashJob) pLogicalLink.createDiagComPrimitiveByName(pJobShortName);
	    } catch (MCDException mcde) {
	        logger.debug(new StringBuffer().append("Error creating flash job with SHORT-NAME: ").append(pJobShortName).toString());
	        logger.logThrowable(mcde);
	    }
	
	    return flashJobTmp;
	}

	/**
	 * This method creates a diagnostic service instance (DiagnosticSessionControl).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pSuppressResponse - specifies whether response message shall be suppressed
	 * @param  pDiagnosticSessionType - specifies which diagnostic session shall be switched to
	 * @param  pUseFunctionalAddressing - if true service instance shall use functional addressing
	 *
	 * @throws MCDException
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink,
	    Boolean pSuppressResponse, String pDiagnosticSessionType,
	    boolean pUseFunctionalAddressing)
	throws MCDException {
	    // The functional and physical variants differ only in short name; both get the same two
	    // parameters afterwards.
	    MCDService diagnosticSessionControl = null;
	
	    logger.trace("Entering diagnosticSessionControl(...).");
	
	    // set short-name depending on which addressing should be used (physical or functional)
	    if (pUseFunctionalAddressing) {
	        diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
	    } else {
	        diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
	    }
	
	    // A null pSuppressResponse throws NullPointerException here, after the service has already
	    // been created on the link.
	    setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
	    setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
	
	    logger.trace("Leaving diagnosticSessionControl(...).");
	
	    return diagnosticSessionControl;
	}

	/**
	 * This method creates a diagnostic service instance (CommunicationControl).
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pSuppressResponse - specifies whether response message shall be suppressed
	 * @param pControlType - specifies what type of communication control shall be requested:
	 *            <b>Enable Rx And Tx</b> - enables reception of messages from other nodes or as keyword CommunicationType
	 *            and transmission of messages to other nodes as requested by the communication type
	 *            <b>Enable Rx And Disable Tx</b> - enables reception of messages from other nodes or as keyword CommunicationType
	 *            and disables transmission of messages to other nodes as requested by the communication type
	 *            <b>Disable Rx And Enable Tx</b> - disables reception of messages from other nodes or as keyword CommunicationType
	 *            and enables transmission of messages to other nodes as requested by the communication type
	 *            <b>Disable Rx And Tx</b> - disables reception of messages from other nodes or as keyword CommunicationType
	 *            and transmission of messages to other nodes as requested by the communication type
	 * @param pCommunicationType - specifies the request entities which shall be effected. This parameter partly covers the Bit 0 to Bit 1 of the subfunction
	 * @param pSubnetNumber - specifies the request entities which shall be effected. This parameter partly covers the Bit 4 to Bit 7 of the subfunction
	 *
	 * @throws MCDException
	 */
	protected MCDService communicationControl(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pControlType, String pCommunicationType,
	    String pSubnetNumber) throws MCDException {
	    // Control types are matched ignoring case, for example "enable rx and tx" is accepted. A
	    // null type throws NullPointerException, and an unknown one throws
	    // IllegalArgumentException before any service is created.
	    MCDService communicationControl = null;
	
	    logger.trace("Entering communicationControl(...).");
	
	    // set short-name depending on which control type should be switched on or off
	    if (pControlType.equalsIgnoreCase("Enable Rx And Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Enable Rx And Disable Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrEnablRxAndDisabTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Disable Rx And Enable Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndEnablTxNormaCommuMessa");
	    } else if (pControlType.equalsIgnoreCase("Disable Rx And Tx")) {
	        communicationControl = createService(pLogicalLink, "DiagnServi_CommuContrDisabRxAndTxNormaCommuMessa");
	    } else {
	        throw new IllegalArgumentException("Invalid controlType.");
	    }
	
	    setSuppressPosRspMsgIndicationBit(communicationControl, pSuppressResponse);
	    // The communication type fills bits 0 to 1 and the subnet number fills bits 4 to 7 of the
	    // same subfunction, as two separate request parameters.
	    setRequestParameterString(communicationControl, "Param_CommuTypeBits0To1", pCommunicationType);
	    setRequestParameterString(communicationControl, "Param_CommuTypeBits4To7", pSubnetNumber);
	
	    logger.trace("Leaving communicationControl(...).");
	
	    return communicationControl;
	}

	/**
	 * This method creates a diagnostic service instance (ControlDTCSetting).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pSuppressResponse - specifies whether response message shall be suppressed
	 * @param  pDtcSettingType - specifies whether DTC setting shall be set to on or off
	 *
	 * @throws MCDException
	 */
	protected MCDService controlDtcSetting(MCDLogicalLink pLogicalLink,
	    Boolean pSuppressResponse, String pDtcSettingType)
	throws MCDException {
	    MCDService controlDtcSetting = null;
	
	    logger.trace("Entering controlDtcSetting(...).");
	
	    // Only one short name exists for this service, so the DTC setting type alone selects on or
	    // off.
	    controlDtcSetting = createService(pLogicalLink, "DiagnServi_ContrDTCSetti");
	    setSuppressPosRspMsgIndicationBit(controlDtcSetting, pSuppressResponse);
	    setRequestParameterString(controlDtcSetting, "Param_DTCSettiType", pDtcSettingType);
	
	    logger.trace("Leaving controlDtcSetting(...).");
	
	    return controlDtcSetting;
	}

	/**
	 * This method creates a Job instance (FlashPostProgramming).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 *
	 * @throws MCDException
	 * @return FlashPostProgramming single ECU job.
	 */
	protected MCDSingleEcuJob flashPostProgramming(MCDLogicalLink pLogicalLink,
	    int pLogLevel)
	throws MCDException {
	    MCDSingleEcuJob flashPostProgrammingTmp = null;
	
	    logger.trace("Entering flashPostProgramming(...).");
	
	    // If the job could not be created, createJob returns null, and that null is handed on to
	    // the parameter setter.
	    flashPostProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPostProgr");
	    setRequestParameterUint32(flashPostProgrammingTmp, "IPA_LogLevel", pLogLevel);
	
	    logger.trace("Leaving flashPostProgramming(...).");
	
	    return flashPostProgrammingTmp;
	}

	/**
	 * This method creates a Job instance (FlashPreProgramming).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 *
	 * @throws MCDException
	 * @return FlashPreProgramming single ECU job.
	 */
	protected MCDSingleEcuJob flashPreProgramming(MCDLogicalLink pLogicalLink,
	    int pLogLevel)
	throws MCDException {
	    MCDSingleEcuJob flashPreProgrammingTmp = null;
	
	    logger.trace("Entering flashPreProgramming(...).");
	
	    flashPreProgrammingTmp = createJob(pLogicalLink, "SinglJob_FlashPreProgr");
	    setRequestParameterUint32(flashPreProgrammingTmp, "IPA_LogLevel", pLogLevel);
	
	    logger.trace("Leaving flashPreProgramming(...).");
	
	    return flashPreProgrammingTmp;
	}

	/**
	 * This method creates a Job instance (SecurityAccess).
	 *
	 * @param  pLogicalLink - logical link to create the single ECU job on
	 * @param  pLogLevel - defines the logging level used for single ECU job execution
	 * @param  pSecurityMethod - resource containing the algorithm to calculate the security key out of the seed
	 * @param  pSecurityCode - variable containing the security code
	 *
	 * @throws MCDException
	 * @return Instance of the SecurityAccess single ECU job.
	 */
	protected MCDSingleEcuJob securityAccess(MCDLogicalLink pLogicalLink, int pLogLevel,
	    String pSecurityMethod, long pSecurityCode)
	throws MCDException {
	    MCDSingleEcuJob  securityAccessTmp = null;
	
	    logger.trace("Entering securityAccess(...).");
	
	    securityAccessTmp = createJob(pLogicalLink, "SinglJob_SecurAcces");
	    setRequestParameterUint32(securityAccessTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(securityAccessTmp, "IPA_SecurMetho", pSecurityMethod);
	    // The security code is a long but is written as an unsigned 32-bit parameter, so it is
	    // expected to lie in 0 to 4294967295.
	    setRequestParameterUint32(securityAccessTmp, "IPA_SecurCode", pSecurityCode);
	
	    logger.trace("Leaving securityAccess(...).");
	
	    return securityAccessTmp;
	}

	/**
	 * This method creates a Job instance (WriteFingerprint).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pFingerprintType - defines whether a Flash or PreData Fingerprint has to be programmed
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 * @param pYear - Year of programming date
	 * @param pMonth - Month of programming date
	 * @param pDay - Day of programming date
	 *
	 * @throws MCDException
	 * @return WriteFingerprint single ECU job.
	 */
	protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, int pLogLevel, String pFingerprintType,
	    long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber,
	    byte pYear, byte pMonth, byte pDay)
	throws MCDException {
	    MCDSingleEcuJob writeFingerprintTmp = null;
	
	    logger.trace("Entering writeFingerprint(...).");
	
	    writeFingerprintTmp = createJob(pLogicalLink, "SinglJob_WriteFinge");
	    setRequestParameterUint32(writeFingerprintTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(writeFingerprintTmp, "IPA_FingeType", pFingerprintType);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_ImporNumbe", pImporterNumber);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_WorksNumbe", pWorkshopNumber);
	    // Year, month and day are bytes, so they are widened with sign extension. Values above 127
	    // arrive negative, and only 0 to 127 pass through unchanged.
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Year", pYear);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Month", pMonth);
	    setRequestParameterUint32(writeFingerprintTmp, "Param_Day", pDay);
	
	    logger.trace("Leaving writeFingerprint(...).");
	
	    return writeFingerprintTmp;
	}

	/**
	 * This method creates a Job instance (DataSet).
	 *
	 * @param  pLogicalLink - logical link to create the service instance on
	 * @param  pData - data of the dataset
	 * @param  pLength - length of the dataset (in bytes)
	 * @param  pStartAddress - start address in the memory of the ECU
	 *
	 * @throws MCDException
	 * @return DataSet single ECU job.
	 */
	protected MCDSingleEcuJob dataSet(MCDLogicalLink pLogicalLink, byte[] pData, long pLength,
	    byte[] pStartAddress) throws MCDException {
	    MCDSingleEcuJob dataSetTmp = null;
	
	    logger.trace("Entering dataSet(...).");
	
	    dataSetTmp = createJob(pLogicalLink, "SinglJob_DataSet");
	    setRequestParameterBytefield(dataSetTmp, "IPA_Data", pData);
	    // The length is sent exactly as passed. It is not derived from pData, so it can disagree
	    // with pData.length.
	    setRequestParameterUint32(dataSetTmp, "IPA_Lengt", pLength);
	    setRequestParameterBytefield(dataSetTmp, "IPA_StartAddre", pStartAddress);
	
	    logger.trace("Leaving dataSet(...).");
	
	    return dataSetTmp;
	}

	/**
	 * This method creates a Job instance (PostDataSet).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pVehicleEquipmentCodeAndPrNumberCombination - VW Reference
	 * @param pVwDataSetNumberOrEcuDataContainerNumber -- ZDC identificator
	 * @param pVwDataSetVersionNumber - ZDC version
	 * @param pHardwareAssemblyGroup - Hardware Assembly Group
	 * @param pHardwareTypeCode - Hardware Type Code
	 * @param pSoftwareAssemblyGroup - Software Assembly Group
	 * @param pSoftwareTypeCode - Software Type Code
	 * @param pSoftwareTypeVariant - Software Type Variant
	 *
	 * @throws MCDException
	 * @return PostDataSet single ECU job.
	 */
	protected MCDSingleEcuJob postDataSet(MCDLogicalLink pLogicalLink,
	    byte[] pVehicleEquipmentCodeAndPrNumberCombination,
	    String pVwDataSetNumberOrEcuDataContainerNumber,
	    String pVwDataSetVersionNumber,
	    String pHardwareAssemblyGroup,
	    String pHardwareTypeCode,
	    String pSoftwareAssemblyGroup,
	    String pSoftwareTypeCode,
	    String pSoftwareTypeVariant)
	throws MCDException {
	    MCDSingleEcuJob postDataSetTmp = null;
	
	    logger.trace("Entering postDataSet(...).");
	
	    // The reference is a byte field, while the identifier, version and assembly codes are all
	    // strings.
	    postDataSetTmp = createJob(pLogicalLink, "SinglJob_PostDataSet");
	    setRequestParameterBytefield(postDataSetTmp, "IPA_Refer", pVehicleEquipmentCodeAndPrNumberCombination);
	    setRequestParameterString(postDataSetTmp, "IPA_ZDCIdent", pVwDataSetNumberOrEcuDataContainerNumber);
	    setRequestParameterString(postDataSetTmp, "IPA_ZDCVersi", pVwDataSetVersionNumber);
	    setRequestParameterString(postDataSetTmp, "Param_HardwAssemGroup", pHardwareAssemblyGroup);
	    setRequestParameterString(postDataSetTmp, "Param_HardwTypeCode", pHardwareTypeCode);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwAssemGroup", pSoftwareAssemblyGroup);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwTypeCode", pSoftwareTypeCode);
	    setRequestParameterString(postDataSetTmp, "Param_SoftwTypeVaria", pSoftwareTypeVariant);
	
	    logger.trace("Leaving postDataSet(...).");
	
	    return postDataSetTmp;
	}

	/**
	 * This method creates a special FlashJob instance.
	 *
	 * @param pLogicalLink - logical link to create the flash job on
	 * @param pDbFlashSession - Flash-Session
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pIsPartialFlashProgrammingEnabled - specifies whether Flashjob is used for partial flash programming ("TRUE") or not ("FALSE")
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 *
	 * @throws MCDException
	 * @return specialised FlashJob instance.
	 */
	protected MCDFlashJob flashJob(MCDLogicalLink pLogicalLink, MCDDbFlashSession pDbFlashSession, int pLogLevel, String pIsPartialFlashProgrammingEnabled,
	    long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber)
	throws MCDException {
	    MCDFlashJob flashJobTmp = null;
	
	    logger.trace("Entering flashJob(...).");
	
	    flashJobTmp = createFlashJob(pLogicalLink, "SinglJob_FlashJobUDS");
	    // createFlashJob returns null when creation fails, and then this call throws
	    // NullPointerException. The session is attached before any request parameter is set.
	    flashJobTmp.setSession(pDbFlashSession);
	    setRequestParameterUint32(flashJobTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterString(flashJobTmp, "IPA_PFLEnabl", pIsPartialFlashProgrammingEnabled);
	    setRequestParameterUint32(flashJobTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
	    setRequestParameterUint32(flashJobTmp, "Param_ImporNumbe", pImporterNumber);
	    setRequestParameterUint32(flashJobTmp, "Param_WorksNumbe", pWorkshopNumber);
	
	    logger.trace("Leaving flashJob(...).");
	
	    return flashJobTmp;
	}

	/**
	 * This method creates a Job instance (StartCommunication).
	 *
	 * @param pLogicalLink - logical link to create the single ECU job on
	 * @param pLogLevel - defines the logging level used for single ECU job execution
	 * @param pVwDeviceNumber - VW Device Number
	 * @param pImporterNumber - Importer Number
	 * @param pWorkshopNumber - Workshop Number
	 * @param pYear - Year of programming date
	 * @param pMonth - Month of programming date
	 * @param pDay - Day of programming date
	 *
	 * @throws MCDException
	 * @return StartCommunication single ECU job.
	 */
	protected MCDSingleEcuJob startCommunication(MCDLogicalLink pLogicalLink, int pLogLevel, long pVwDeviceNumber, short pImporterNumber,
	    long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException {
	    // This overload shares its name with the one that creates a primitive by type number. It
	    // creates the "SinglJob_StartCommu" job instead and is told apart only by its parameter
	    // list.
	    MCDSingleEcuJob startCommunicationTmp = null;
	
	    logger.trace("Entering startCommunication(...).");
	
	    startCommunicationTmp = createJob(pLogicalLink, "SinglJob_StartCommu");
	    setRequestParameterUint32(startCommunicationTmp, "IPA_LogLevel", pLogLevel);
	    setRequestParameterUint32(startCommunicationTmp, "Param_VWDevicNumbe", pVwDeviceNumber);
	    setRequestParameterUint32(startCommunicationTmp, "Param_ImporNumbe", pImporterNumber);
	    setRequestParameterUint32(startCommunicationTmp, "Param_WorksNumbe", pWorkshopNumber);
	    setRequestParameterUint32(startCommunicationTmp, "Param_Year", pYear);
	    setRequestParameterUint32(startCommunicationTmp, "Param_Month", pMonth);
	    setRequestParameterUint32(startCommunicationTmp, "Param_Day", pDay);
	
	    logger.trace("Leaving startCommunication(...).");
	
	    return startCommunicationTmp;
	}

	/**
	 * This method creates a RoutineControlStartRoutineDataSet service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pRoutineIdentifier - defines the value of the routine identifier
	 * @param pVwCalibrationAndApplicationData - VW Calibration and Application Data
	 *
	 * @throws MCDException
	 * @return RoutineControlStartRoutineDataSet service instance.
	 */
	protected MCDService routineControlStartRoutineDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier, String pVwCalibrationAndApplicationData)
	throws MCDException {
	    MCDService routineControl = null;
	
	    logger.trace("Entering routineControlStartRoutineDataSet(...).");
	
	    // The routine identifier and the data are both passed as strings; no conversion happens
	    // here.
	    routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrStartRoutiDataSet");
	    setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
	    setRequestParameterString(routineControl, "Param_VWCalibAndAppliData", pVwCalibrationAndApplicationData);
	
	    logger.trace("Leaving routineControlStartRoutineDataSet(...).");
	
	    return routineControl;
	}

	/**
	 * This method creates a RoutineControlRequestRoutineResultsDataSet service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pRoutineIdentifier - defines the value of the routine identifier
	 *
	 * @throws MCDException
	 * @return RoutineControlRequestRoutineResultsDataSet service instance.
	 */
	protected MCDService routineControlRequestRoutineResultsDataSet(MCDLogicalLink pLogicalLink, String pRoutineIdentifier)
	throws MCDException {
	    MCDService routineControl = null;
	
	    logger.trace("Entering routineControlRequestRoutineResultsDataSet(...).");
	
	    // Only the routine identifier is set; the results are read from the response after
	    // execution.
	    routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrRequeRoutiResulDataSet");
	    setRequestParameterString(routineControl, "Param_RoutiIdent", pRoutineIdentifier);
	
	    logger.trace("Leaving routineControlRequestRoutineResultsDataSet(...).");
	
	    return routineControl;
	}

	/**
	 * This method creates a RequestDownload service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pCompressionMethod - defines the value of the compressionMethod
	 * @param pEncryptionMethod - defines the value of the encryptionMethod
	 * @param pLengthFormatIdentifier - defines the value of the lengthFormatIdentifier
	 * @param pAddressFormatIdentifier - defines the value of the addressFormatIdentifier
	 * @param pMemoryAddress - defines the value of the memoryAddress
	 * @param pMemorySize - defines the value of the memorySize
	 *
	 * @throws MCDException
	 * @return Instance of the requested service
	 */
	protected MCDService requestDownload(MCDLogicalLink pLogicalLink, String pCompressionMethod, String pEncryptionMethod,
	    byte pLengthFormatIdentifier, byte pAddressFormatIdentifier,
	    long pMemoryAddress, long pMemorySize)
	throws MCDException {
	    MCDService requestDownload = null;
	
	    logger.trace("Entering requestDownload(...).");
	
	    if (isMcd20002Interface) {
	        requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
	    } else {
	        try {
	            // try with MCD-2 D 1.0.0.1 short-names first
	            requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownlMCD20001");
	        } catch (MCDException mcde) {
	            // now we know that the file is of MCD-2 D 1.0.0.2 or newer
	            requestDownload = createService(pLogicalLink, "DiagnServi_RequeDownl");
	        }
	    }
	
	    // here we set the parameters with the right format depending on the MCD-2 D version
	    if (pCompressionMethod != null)
	        setRequestParameterString(requestDownload, "Param_ComprMetho", pCompressionMethod);
	    // A null compression or encryption method leaves that parameter unset rather than writing
	    // an empty value.
	    if (pEncryptionMethod != null)
	        setRequestParameterString(requestDownload, "Param_EncryMetho", pEncryptionMethod);
	    if(isMcd20002Interface)
	        setLengthFormatIdentifier(requestDownload, (byte) (pLengthFormatIdentifier*8));
	    else
	    setLengthFormatIdentifier(requestDownload, pLengthFormatIdentifier);
	    if(isMcd20002Interface)
	        setAddressFormatIdentifier(requestDownload, (byte) (pAddressFormatIdentifier*8));
	    else
	        setAddressFormatIdentifier(requestDownload, pAddressFormatIdentifier);
	    if (pAddressFormatIdentifier > 0) {
	        setMemoryAddress (requestDownload, Conversions.long2ByteArray(pMemoryAddress, pAddressFormatIdentifier)) ;
	    }
	    if (pLengthFormatIdentifier > 0) {
	        setMemorySize(requestDownload, Conversions.long2ByteArray(pMemorySize, pLengthFormatIdentifier) );
	    }
	
	    logger.trace("Leaving requestDownload(...).");
	
	    return requestDownload;
	}

	/**
	 * This method creates a TransferData service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on
	 * @param pBlockSequenceCounter - defines the value of the blockSequenceCounter
	 * @param pTransferRequestParameterRecord - defines the value of the transferRequestParameterRecord
	 *
	 * @throws MCDException
	 * @return Instance of the TransferData service
	 */
	protected MCDService transferData(MCDLogicalLink pLogicalLink,
	    byte pBlockSequenceCounter,
	    byte[] pTransferRequestParameterRecord) throws MCDException {
	
	    logger.trace("Entering transferData(...).");
	
	    MCDService transferData = createService(pLogicalLink, "DiagnServi_TransData");
	    // The block sequence counter is a signed byte, so counter values above 127 are passed as
	    // negative bytes.
	    setBlockSequenceCounter(transferData, pBlockSequenceCounter);
	    setTransferRequestParameterRecord(transferData, pTransferRequestParameterRecord);
	
	    logger.trace("Leaving transferData(...).");
	
	    return transferData;
	}

	/**
	 * This method creates a RequestTransferExit service instance.
	 *
	 * @param pLogicalLink - logical link to create the service instance on.
	 *
	 * @throws MCDException
	 * @return Instance of the requestTransferExit service
	 */
	protected MCDService requestTransferExit(MCDLogicalLink pLogicalLink) throws MCDException {
	
	    logger.trace("Entering requestTransferExit(...).");
	
	    // This service takes no request parameters here.
	    MCDService requestTransferExit = createService(pLogicalLink, "DiagnServi_RequeTransExit");
	
	    logger.trace("Leaving requestTransferExit(...).");
	
	    return requestTransferExit;
	}

	/**
	 * This method creates ECUReset service instance.
	 *
	 * @param pLogicalLink - logical link to create ECUReset service instance on
	 * @param pSuppressResponse - specifies whether response message shall be suppressed
	 * @param pResetType - specifies which reset type shall be executed
	 *
	 * @throws MCDException
	 * @return Instance of the ECUReset service.
	 */
	protected MCDService ecuReset(MCDLogicalLink pLogicalLink, Boolean pSuppressResponse, String pResetType)
	throws MCDException {
	    // Reset types are matched case-sensitively with no trimming, so "hard reset" is rejected.
	    // A null type throws NullPointerException. Any unlisted type throws
	    // IllegalArgumentException before a service is created.
	    MCDService ecuReset = null;
	
	    logger.trace("Entering ecuReset(...).");
	
	    // set short-name depending on which reset type should be executed
	    if (pResetType.equals("Hard Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetHardReset");
	    } else if (pResetType.equals("Key Off On Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetKeyOffOnReset");
	    } else if (pResetType.equals("Soft Reset")) {
	        ecuReset = createService(pLogicalLink, "DiagnServi_ECUResetSoftReset");
	    } else {
	        throw new IllegalArgumentException("Invalid resetType.");
	    }
	
	    // the suppress flag is only evaluated here, it is not applied to the reset service
	    switch (pSuppressResponse.hashCode()) {
	        case 0:
	            break;

	        case 1:
	        default:
	            break;
	    }
	
	    logger.trace("Leaving ecuReset(...).");
	
	    return ecuReset;
	}

	/**
	 * This method sets the suppressPosRspMsgIndicationBit of a service. The value is passed
	 * as upper case String ("TRUE" or "FALSE").
	 *
	 * @param  pService - service instance
	 * @param  pValue - value for suppressPosRspMsgIndicationBit parameter
	 *
	 * @throws MCDException
	 */
	protected void setSuppressPosRspMsgIndicationBit(MCDService pService, Boolean pValue)
	throws MCDException {
	
	    logger.trace("Entering setSuppressPosRspMsgIndicationBit(...).");
	
	    // Boolean.toString yields "true" or "false", which is upper-cased to "TRUE" or "FALSE". A
	    // null flag throws NullPointerException before the parameter is written.
	    setRequestParameterString(pService,
	        "Param_SupprPositRespoMessaIndicBit",
	        pValue.toString().toUpperCase());
	
	    logger.trace("Leaving setSuppressPosRspMsgIndicationBit(...).");
	}

	/**
	 * This method sets addressFormatIdentifier. This value tells the server (ECU) how many
	 * bytes are necessary for the interpretation of the memory data that shall be transferred.
	 *
	 * @param pService - service instance
	 * @param pAddressFormatIdentifier - value to describe the distribution of the memory address
	 *
	 * @throws MCDException
	 */
	protected void setAddressFormatIdentifier(MCDService pService,
	    byte pAddressFormatIdentifier)
	throws MCDException {
	
	    logger.trace("Entering setAddressFormatIdentifier(...).");
	
	    // Unlike the length identifier, this helper exists on its own. requestDownload passes it
	    // either the raw or the eight-times value depending on the interface version.
	    setRequestParameterUint32(pService,
	        "Param_AddreFormaIdent",
	        pAddressFormatIdentifier);
	
	    logger.trace("Leaving setAddressFormatIdentifier(...).");
	}



  /**
    * Sets the length format identifier request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pLengthFormatIdentifier The length format identifier to be set.
    * @throws MCDException If any error occured.
    */
  protected void setLengthFormatIdentifier(MCDService pService, byte pLengthFormatIdentifier) throws MCDException {
    logger.trace("Entering setLengthFormatIdentifier(...).");
    // A service is passed, so this resolves to the MCDDiagComPrimitive overload. That overload
    // finds the name through the nested search in getRequestParameter.
    setRequestParameterUint32(pService, "Param_LengtFormaIdent", pLengthFormatIdentifier);
    logger.trace("Leaving setLengthFormatIdentifier(...).");
  }



  /**
    * Sets the memory address request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pMemoryAddress The memory address to be set.
    * @throws MCDException If any error occured.
    */
  protected void setMemoryAddress(MCDService pService, byte[] pMemoryAddress)
      throws MCDException {
    byte[] memoryAddressToSet = null;

    logger.trace("Entering setMemoryAddress(...).");
    memoryAddressToSet = pMemoryAddress;
    MCDRequestParameter param_memoryAddress =
        pService.getRequest().getRequestParameters().getItemByName("Param_MemorAddre");
    MCDValue memoryAddress = param_memoryAddress.createValue();
    memoryAddress.setBytefield(memoryAddressToSet);
    param_memoryAddress.setValue(memoryAddress);
    logger.trace("Leaving setMemoryAddress(...).");
  }



  /**
    * Sets the memory size request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pMemorySize The memory size to be set.
    * @throws MCDException If any error occured.
    */
  protected void setMemorySize(MCDService pService, byte[] pMemorySize)
      throws MCDException {
    byte[] memorySizeToSet = null;

    logger.trace("Entering setMemorySize(...).");
    memorySizeToSet = pMemorySize;
    MCDRequestParameter param_memorySize =
        pService.getRequest().getRequestParameters().getItemByName("Param_MemorSize");
    MCDValue memorySize = param_memorySize.createValue();
    memorySize.setBytefield(memorySizeToSet);
    param_memorySize.setValue(memorySize);
    logger.trace("Leaving setMemorySize(...).");
  }



  /**
    * Sets the BlockSequenceCounter request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pBlockSequenceCounter The block sequence counter to be set.
    * @throws MCDException If any error occured.
    */
  protected void setBlockSequenceCounter(MCDService pService, byte pBlockSequenceCounter)
      throws MCDException {
    logger.trace("Entering setBlockSequenceCounter(...).");
    // Masking turns the signed byte into its unsigned value before widening to long. For example,
    // (byte)0xFF is -1, and the mask makes it 255, so counters above 127 stay positive.
    setRequestParameterUint32(pService, "Param_BlockSequeCount", pBlockSequenceCounter & 0xFF);
    logger.trace("Leaving setBlockSequenceCounter(...).");
  }



  /**
    * Sets the transfer request parameter record request parameter.
    *
    * @param pService The service to set the request parameter at.
    * @param pTransferRequestParameterRecord The transfer request parameter record to be set.
    * @throws MCDException If any error occured.
    */
  protected void setTransferRequestParameterRecord(MCDService pService, byte[] pTransferRequestParameterRecord)
      throws MCDException {
    logger.trace("Entering setTransferRequestParameterRecord(...).");
    setRequestParameterBytefield(pService, "Param_TransRequeParamRecor", pTransferRequestParameterRecord);
    logger.trace("Leaving setTransferRequestParameterRecord(...).");
  }



  /**
    * Sets the request parameter uint32 request parameter.
    *
    * @param pRequestParameters The request parameters to set the uint32 parameters at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterUint32(MCDRequestParameters pRequestParameters, String pRequestParameterName, long pValue)
      throws MCDException {
    MCDRequestParameter requestParameter = null;
    MCDValue value = null;

    logger.trace("Entering setRequestParameterUint32(...).");
    // Looks up only the top level of the given set. Unlike the string and bytefield overloads, it
    // does not search structured parameters.
    requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    value = requestParameter.createValue();
    value.setUint32(pValue);
    requestParameter.setValue(value);
    logger.trace("Leaving setRequestParameterUint32(...).");
  }



  /**
    * Sets the requestparameter uint32.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterUint32(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue)
      throws MCDException {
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
    * Sets the request parameter string.
    *
    * @param pRequestParameters The request parameters to set the string parameter at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterString(MCDRequestParameters pRequestParameters, String pRequestParameterName, String pValue)
      throws MCDException {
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
    * Sets the request parameter string.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
    */
  protected void setRequestParameterString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue)
      throws MCDException {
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
    * Sets the request parameter bytefield.
    *
    * @param pRequestParameters The request parameters to set the bytefield parameters at.
    * @param pRequestParameterName The name of the request parameter  to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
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
    * Sets the request parameter bytefield.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter to be set.
    * @param pValue The value to be set.
    * @throws MCDException If any error occured.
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



  /**
    * Get the reference to the request parameter with the given name. Works also for
    * structured request parameters. In this case, the method is called
    * recursivly to find the parameter.
    *
    * @param pRequestParameters The request parameters to search for the the named parameter.
    * @param pRequestParameterName The name of the request parameter.
    * @return The reference  to the request parameter with the given name, or null if it was not found.
    * @throws MCDException If any error occured.
    */
  protected MCDRequestParameter getRequestParameter(MCDRequestParameters pRequestParameters, String pRequestParameterName)
      throws MCDException {
    logger.trace("Entering getRequestParameter(...).");
    MCDRequestParameter requestParameter = null;
    MCDRequestParameter currentRequestParameter = null;
    MCDRequestParameters requestSubParameters = null;
    long numberOfRequestParameters = 0;

    logger.debug("Getting request parameter: " + pRequestParameterName);

    try {
      requestParameter = pRequestParameters.getItemByName(pRequestParameterName);
    } catch (MCDException mcde) {
      // parameter not found on this level: search the structured parameters below
      if (mcde.getError().getCode() == 49184 ||
          mcde.getError().getCode() == 49177) {

        numberOfRequestParameters = pRequestParameters.getCount();
        // Depth-first search that stops at the first match. If a name appears in several
        // structures, the earliest one by index wins. The method returns null when nothing
        // matches.
        for (long i = 0; i < numberOfRequestParameters && requestParameter == null; i++) {
          currentRequestParameter = pRequestParameters.getItemByIndex(i);
          // Only parameters whose type is 17 are descended into. The nested set they return is
          // searched with this same method.
          if (currentRequestParameter.getType() == 17) {
            requestSubParameters = currentRequestParameter.getParameters();
            requestParameter = getRequestParameter(requestSubParameters, pRequestParameterName);
          }
        }
      } else {
        logger.debug("Error getting request parameter with SHORT-NAME \"" + pRequestParameterName + "\"!");
        logger.logThrowable(mcde);
      }
    }

    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }



  /**
    * Get the reference to the request parameter with the given name. Works also for
    * structured request parameters. In this case, the parameter is searched
    * recursivly.
    *
    * @param pDiagComPrimitive The diag comprimitive to get the request parameters from.
    * @param pRequestParameterName The name of the request parameter.
    * @return The request parameter with the given name from the request of the given diag comprimitive.
    * @throws MCDException If any error occured.
    */
  protected MCDRequestParameter getRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName)
      throws MCDException {
    logger.trace("Entering getRequestParameter(...).");
    MCDRequestParameter requestParameter = getRequestParameter(pDiagComPrimitive.getRequest().getRequestParameters(), pRequestParameterName);
    logger.trace("Leaving getRequestParameter(...).");
    return requestParameter;
  }


  /**
    * Transmits the protocol parameters by executing the given protocol parameter set and logs the outcome.
    *
    * @param pProtocolParameterSet The protocol parameter set to transmit to the interface.
    */
  protected void updateProtocolParameters(MCDProtocolParameterSet pProtocolParameterSet) {
    MCDResult result = null;
    MCDError error = null;
    MCDErrors errors = null;
    long numberOfErrors = 0;
    int diagComprimitiveState = 0;

    logger.trace("Entering updateProtocolParameters(...).");
    try {
      // Every failure below is logged and ends the method early. The method never throws, and the
      // leaving trace appears only when all steps succeed.
      result = pProtocolParameterSet.executeSync();
    } catch (MCDException mcde) {
      logger.error("Error executing MCDProtocolParameterSet.");
      logger.logThrowable(mcde);
      return;
    }

    try {
      // The state is read and logged even when the result carries an error.
      diagComprimitiveState = pProtocolParameterSet.getState();
    } catch (MCDException mcde) {
      logger.error("Error determining comprimitive state of protocol parameter set.");
      logger.logThrowable(mcde);
      return;
    }
    logger.info("Current state of protocol parameter set is: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComprimitiveState));

    if (null != result) {
      // Starts as true, but this value is never used on its own: either hasError() replaces it or
      // the method returns.
      boolean resultHasError = true;
      try {
        resultHasError = result.hasError();
      } catch (MCDException mcde) {
        logger.error("Error determining if result has an error.");
        logger.logThrowable(mcde);
        return;
      }
      if (resultHasError) {
        logger.debug("Error updating protocol parameters: Result has error.");
        try {
          error = result.getError();
        } catch (Exception ex) {
          logger.error("Error getting error from result.");
          logger.logThrowable(ex);
          return;
        }
        logger.logMcdError(error);
      } else {
        // get the execution state of the result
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
      }
    } else {
      // With no result object, the errors are read from the protocol parameter set itself. Each
      // one is logged, and the first read failure stops the loop.
      logger.debug("Error updating protocol parameters: Result is null. This is caused by a DTS bug.");
      try {
        errors = pProtocolParameterSet.getErrors();
      } catch (MCDException mcde) {
        logger.error("Error getting errors from MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      try {
        numberOfErrors = errors.getCount();
      } catch (MCDException mcde) {
        logger.error("Error determining number of errors of MCDProtocolParameterSet.");
        logger.logThrowable(mcde);
        return;
      }
      for (long i = 0; i < numberOfErrors; i++) {
        try {
          error = errors.getItemByIndex(i);
        } catch (MCDException mcde) {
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
    * Set standard and extended timing parameter for the session at the ECU.
    *
    * @param pProtocolParameterSet The protocol parameter set to update.
    * @param pStandTiminP2Serve The standard timing for P2 server. (milliseconds)
    * @param pExtenTiminP2Serve The extended timing for P2* server. (milliseconds)
    * @return Returns NO_ERROR if no errors occurred, EXCEPTION_CAUGHT if the values could not be fetched from the interface.
    * @throws MCDException If any error occured.
    */
  protected AbstractJob.JobStatus updateSessionTimings(MCDProtocolParameterSet pProtocolParameterSet, long pStandTiminP2Serve, long pExtenTiminP2Serve)
      throws MCDException {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    int canTransmissionTime = 0;
    int p2CanServer = 0;
    int p2StarCanServer = 0;

    logger.trace("Entering updateSessionTimings(...).");

    try {
      // Values are fetched first so that the reads below show what the interface currently holds.
      // If the fetch fails, the method returns EXCEPTION_CAUGHT, and nothing is read or set.
      pProtocolParameterSet.fetchValuesFromInterface();
    } catch (MCDException mcde) {
      logger.error("Error fetching protocol parameter values from interface.");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }

    if (isPduApiUsed) {
      // get current values for comparison of transient parameter sets below:
      if (!isModifyTimingEnabled) {
        canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
        p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
        p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);

        logger.debug("Setting P2_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Max + ") from " + p2CanServer + " \u00b5s to " +
                     (pStandTiminP2Serve * 1000 + canTransmissionTime) + " \u00b5s.");
        // The PDU API parameters are written in microseconds, so the millisecond input is scaled
        // by 1000 and the transmission time is added. For example, 50 ms with a transmission time
        // of 500 gives 50500 µs.
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max, pStandTiminP2Serve * 1000 + canTransmissionTime);

        logger.debug("Setting P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") from " + p2StarCanServer  + " \u00b5s to " +
                     (pExtenTiminP2Serve * 1000 + canTransmissionTime) + " \u00b5s.");
        // Same conversion for P2*. For example, 5000 ms with a transmission time of 500 gives
        // 5000500 µs.
        setProtocolParameterValue(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star, pExtenTiminP2Serve * 1000 + canTransmissionTime);
      }

      // show the timing values for control purposes:
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
      logger.debug("P2_CAN_Server  (" + protocolStack.shortNameOfComParamP2OrP6Max  + ") " +
                   " is now set to " + p2CanServer  + " \u00b5s.");
      logger.debug("P2*_CAN_Server (" + protocolStack.shortNameOfComParamP2OrP6Star + ") " +
                   "is now set to " + p2StarCanServer + " \u00b5s.");
    } else {
      // get current values for comparison of transient parameter sets below:
      canTransmissionTime = (int)getProtocolParameterUint32(pProtocolParameterSet, "ComPar_CANTransTime");
      // Without the PDU API, these short names are used instead of the protocol stack names, and
      // the units are milliseconds.
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");

      // we have to set the values in MILLI seconds
      logger.debug("Setting P2_CAN_Server (ResponseTimeout) from " + p2CanServer + " ms to " +
                (pStandTiminP2Serve + canTransmissionTime) + " ms.");
      // Values stay in milliseconds here, with no factor of 1000. For example, 50 ms plus a
      // transmission time of 2 gives 52 ms.
      setProtocolParameterValue(pProtocolParameterSet, "ResponseTimeout", pStandTiminP2Serve + canTransmissionTime);

      logger.debug("Setting P2*_CAN_Server (RC78ResponseTimeout) from " + p2StarCanServer  + " ms to " +
                 (pExtenTiminP2Serve + canTransmissionTime) + " ms.");
      setProtocolParameterValue(pProtocolParameterSet, "RC78ResponseTimeout", pExtenTiminP2Serve + canTransmissionTime);

      // show the timing values for control purposes:
      p2CanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "ResponseTimeout");
      p2StarCanServer = (int)getProtocolParameterUint32(pProtocolParameterSet, "RC78ResponseTimeout");
      logger.debug("P2_CAN_Server  (ResponseTimeout)     is now set to " + p2CanServer  + " ms.");
      logger.debug("P2*_CAN_Server (RC78ResponseTimeout) is now set to " + p2StarCanServer + " ms.");
    }

    logger.trace("Leaving updateSessionTimings(...).");
    // This is always NO_ERROR at this point. Failures after the fetch come out as MCDException
    // rather than as a status.
    return currentJobStatus;
  }



  /**
    * Set the local session request repetition count.
    * With the PDU API the protocol parameter CP_RepeatReqCountApp is set, otherwise NumberOfErrorRepetitions.
    *
    * @param pNumberOfRepetitions The number of repetitions to set at the interface.
    * @throws MCDException If any error occured.
    */
  protected void setRepeatRequestCounter(long pNumberOfRepetitions)
      throws MCDException {
    logger.trace("Entering setRepeatRequestCounter(...).");

    try {
      if (isPduApiUsed) {
        // Uses the protocolParameterSet field rather than a parameter, so the field has to be
        // assigned before this is called.
        setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", pNumberOfRepetitions);
      } else {
        setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", pNumberOfRepetitions);
      }
    } catch (MCDException mcde) {
      logger.error("Error updating the repetition counter!");
      // The exception is rethrown after logging, so the debug line below is reached only on
      // success.
      throw mcde;
    }
    logger.debug("RepeatRequestCounter set to: " + pNumberOfRepetitions);

    logger.trace("Leaving setRepeatRequestCounter(...).");
  }

	/**
	 * Executes the primitive synchronously up to pMaxNumberOfRepetitions times while an error
	 * persists, then releases the last result and, if pRemoveDiagComPrimitive is set, removes the
	 * primitive from pLogicalLink.
	 */
	protected AbstractJob.JobStatus executeDiagComPrimitiveSync(MCDLogicalLink pLogicalLink, MCDDiagComPrimitive pDiagComPrimitive, int pMaxNumberOfRepetitions, boolean pRemoveDiagComPrimitive) {

		int repetitions = -1;
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResult result = null;
		int diagComPrimitiveType = -1;
		int transmissionMode = -1;
		String diagComPrimitiveName = null;
		MCDValue requestPdu = null;
		String requestPduAsString = null;
		int diagComPrimitiveState = -1;
		MCDErrors errors = null;
		long startTime = 0;

		logger.trace("Entering executeDiagComPrimitiveSync(...).");

		try {
			diagComPrimitiveType = pDiagComPrimitive.getObjectType();
		} catch (MCDException mcde) {
			logger.debug("Error determining type of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(diagComPrimitiveType));

		try {
			transmissionMode = pDiagComPrimitive.getDbObject().getTransmissionMode();
		} catch (MCDException mcde) {
			logger.debug("Error determining transmission mode of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Transmission mode of diagComPrimitive: " + McdEnumDecoder.decodeMcdTransmissionMode(transmissionMode));

		try {
			diagComPrimitiveName = pDiagComPrimitive.getDbObject().getShortName();
		} catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of diagComPrimitive.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Name of diagComPrimitive: " + diagComPrimitiveName);

		// The request PDU is read only for logging. A failure here still aborts the job before the
		// primitive executes.
		if (logger.getLogLevel() > 0) {

			if ((diagComPrimitiveType == 1190) || (diagComPrimitiveType == 1198)) {
				try {
					requestPdu = pDiagComPrimitive.getRequest().getPDU();
					requestPduAsString = vendorSpecific.pduValue2String(requestPdu);

					// truncate requestPduAsString if it is too long
					if (requestPduAsString.length() > 256) {
						requestPduAsString = requestPduAsString.substring(0, 256) + " ... (truncated for logging)";
					}

					logger.debug("Request PDU of diagComPrimitive: " + requestPduAsString);

					if (logger.getLogLevel() >= 6)
						logger.busTrace(getCurrentJobRuntimeAsString() + " -> [   ".substring(0, 8 - Integer.toHexString(requestPdu.getBytefield().length).length()) + Integer.toHexString(requestPdu.getBytefield().length).toUpperCase()
								+ "] " + vendorSpecific.pduValue2String(requestPdu));
				} catch (MCDException mcde) {
					logger.debug("Error getting request PDU of diagComPrimitive.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
			}
		}

		repetitions = pMaxNumberOfRepetitions;

		// Runs at least once, even when pMaxNumberOfRepetitions is zero or negative. With 3, a
		// primitive that keeps failing executes three times. Exceptions break out at once, but the
		// result is still released and the primitive still removed.
		do {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
			logger.debug("Executing diagComPrimitive '" + diagComPrimitiveName + "'.");
			try {
				--repetitions;
				startTime = System.currentTimeMillis();
				result = pDiagComPrimitive.executeSync();
				logger.debug("Execution time of diagComPrimitive \"" + diagComPrimitiveName + "\": " + (System.currentTimeMillis() - startTime) + " ms");
			} catch (MCDException mcde) {
				logger.debug("Error executing diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}

			logger.debug("Getting errors.");
			try {
				errors = pDiagComPrimitive.getErrors();
			} catch (MCDException mcde) {
				logger.debug("Error getting errors of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}
			// A null error collection is logged but leaves the status at NO_ERROR.
			if (errors == null) {
				logger.error("MCDDiagComPrimitive.getErrors() returned null.");
			} else {
				logger.debug("Handling errors.");
				currentJobStatus = handleErrors(errors);
			}
			if (currentJobStatus != AbstractJob.JobStatus.NO_ERROR) {
			}

			logger.debug("Determining state of diagComPrimitive.");
			try {
				diagComPrimitiveState = pDiagComPrimitive.getState();
			} catch (MCDException mcde) {
				logger.debug("Error determining state of diagComPrimitive.");
				logger.logThrowable(mcde);
				currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				break;
			}
			logger.debug("State of diagComPrimitive: " + McdEnumDecoder.decodeMcdDiagComPrimitiveState(diagComPrimitiveState));

			switch (diagComPrimitiveState) {
				case 25089:
					// A result is evaluated only if handleErrors reported no error. Types 1201 and
					// 1202 never go through handleResult.
					if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
						if ((diagComPrimitiveType != 1201) && (diagComPrimitiveType != 1202)) {
							currentJobStatus = handleResult(pDiagComPrimitive, diagComPrimitiveType, result);
							logger.debug("job status after handleResult(): " + currentJobStatus);
							if (currentJobStatus == AbstractJob.JobStatus.WRONG_UBATT_DETECTED) {
								logger.debug("Cancelling repetitions due to detection of wrong battery voltage.");
								// Setting repetitions to 0 makes the loop condition false, so no
								// retry is made on a wrong battery voltage.
								repetitions = 0;
							}
						}
					}
					break;
				case 25090:
					try {
						pDiagComPrimitive.cancel();
					} catch (MCDException mcde) {
						logger.debug("Error cancelling diagComPrimitive.");
						logger.logThrowable(mcde);
						currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						// This break leaves only the switch, not the do-while, so a failed cancel
						// still counts as an error and the execution is retried while repetitions
						// remain.
						break;
					}
					currentJobStatus = AbstractJob.JobStatus.ERROR;
					break;
				default:
					// An unknown state keeps whatever status handleErrors produced, so the retry
					// decision rests on that.
					logger.error("*** UNKNOWN MCDDiagComPrimitiveState ***: " + diagComPrimitiveState);
					break;
			}
		}
		// repeat execution only while an error persists
		while ((repetitions > 0) && (currentJobStatus != AbstractJob.JobStatus.NO_ERROR));

		logger.debug("Releasing result.");
		try {
			job.releaseResult(result);
		} catch (MCDException mcde) {
			logger.debug("Error releasing result.");
			logger.logThrowable(mcde);
			currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (pRemoveDiagComPrimitive) {

			try {
				pLogicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			} catch (MCDException mcde) {
					logger.debug("Error removing diagComPrimitive from logical link.");
					logger.logThrowable(mcde);
					// A removal failure overrides the status from execution and release.
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

		}

		logger.trace("Leaving executeDiagComPrimitiveSync(...).");
		return currentJobStatus;

	}


	/**
	 * Maps the error or responses of pResult to a job status. Any exception while reading the
	 * result yields EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus handleResult(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, MCDResult pResult) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		boolean resultHasError = false;

		logger.trace("Entering handleResult(...).");

		// Request parameters are fetched only for types 1198 and 1190. Otherwise null is passed
		// on, which isPositiveResponseSuppressed accepts because it reads the parameters only for
		// 1198.
		if ((pDiagComPrimitiveType == 1198) || (pDiagComPrimitiveType == 1190)) {
			try {
				request = pDiagComPrimitive.getRequest();
			} catch (MCDException mcde) {
				logger.debug("Error getting request from diagComPrimitive.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			try {
				requestParameters = request.getRequestParameters();
			} catch (MCDException mcde) {
				logger.debug("Error getting request parameters from request.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		try {
			resultHasError = pResult.hasError();
		} catch (MCDException mcde) {
			logger.debug("Error determining if result has an error.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		if (resultHasError) {

			logger.debug("Result has error.");

			MCDError error = null;
			try {
				error = pResult.getError();
			} catch (Exception e) {
				logger.debug("Error getting error from result.");
				logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// a timeout is expected when the positive response has been suppressed
			if (((pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53392)
					&& (error.getVendorCode() == 259))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed  && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53327)
							&& (error.getVendorCode() == 5074))
					|| ((pDiagComPrimitiveType == 1198) && isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53315)
							&& (error.getVendorCode() == 20480))
					|| ((pDiagComPrimitiveType == 1198) && !isPduApiUsed && isPositiveResponseSuppressed(pDiagComPrimitiveType, requestParameters) && (error.getCode() == 53327)
							&& (error.getVendorCode() == 19))) {
				logger.debug("Ignoring P2 timeout since positive response has been suppressed.");
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 257)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 20)) {
				logger.warn("CAN communication disturbed - probably error frames on bus!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_DISTURBED;
			} else if ((error.getCode() == 53327) && ((error.getVendorCode() == 17) || (error.getVendorCode() == 25) || (error.getVendorCode() == 26) || (error.getVendorCode() == 42) || (error.getVendorCode() == 47))) {
				logger.warn("Wrong battery voltage detected - probably due to an interruption of clamp 30 or 15!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.WRONG_UBATT_DETECTED;
			} else if ((error.getCode() == 53327) && (error.getVendorCode() == 27)) {
				logger.warn("EDIC interface deadlock error detected - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			} else if (((error.getCode() == 53327) && (error.getVendorCode() == 16)) || ((error.getCode() == 53315) && (error.getVendorCode() == 16))) {
				logger.warn("Command refused by EDIC interface - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			// communication to the VCI lost
			} else if ((error.getCode() == 58644) || ((error.getCode() == 53327) && ((isPduApiUsed && (error.getVendorCode() == 262)) || (!isPduApiUsed && (error.getVendorCode() == 13))))) {
				logger.warn("Communication to VCI lost (possibly due to voltage drop) - aborting execution!");
				logger.logMcdError(error);
				currentJobStatus = AbstractJob.JobStatus.COMMUNICATION_TO_VCI_LOST_OR_DISTURBED;
			} else {
				logger.logMcdError(error);

				// Code 0xC000 skips every evaluation and leaves the status at NO_ERROR.
				if (error.getCode() != 0xC000) {
					if (isPduApiUsed && (error.getCode() == 53327) && (error.getVendorCode() == 5076)) {
						currentJobStatus = AbstractJob.JobStatus.ERROR;
						setJobInfo("ERROR: No result received from called job!");
					} else if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (error.getCode() != 49192)) || ((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (error.getCode() != 53315) && (error.getVendorCode() != 6230))) {
						currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
					} else {

						String serviceShortName = null;
						int resultType = -1;
						MCDResponses responses = null;

						try {
							serviceShortName = pResult.getServiceShortName();
						} catch (MCDException mcde) {
							logger.debug("Error determining service SHORT-NAME of result.");
							logger.logThrowable(mcde);
							return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result for diagComPrimitive: " + serviceShortName);

						try {
							resultType = pResult.getType();
						} catch (MCDException mcde) {
							logger.debug("Error determining type of result.");
							logger.logThrowable(mcde);
							return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
						}
						logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

						// Results of type 1793 carry no responses to evaluate, so the status stays
						// as set before.
						if (resultType == 1793) {
							logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
						} else {
							try {
								responses = pResult.getResponses();
							} catch (MCDException mcde) {
								logger.debug("Error getting responses from result.");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}
							currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
							logger.debug("job status after handleResponses(): " + currentJobStatus);
						}
					}
				}
			}

			// Without the PDU API, communication is stopped and restarted after every result error
			// except code 0xC000, including a timeout ignored above. Each call runs once, keeps
			// the primitives on the link, and its returned status is dropped.
			if (!isPduApiUsed) {
				logger.debug("Restarting communication after timeout.");
				if (error.getCode() != 0xC000) {
					executeDiagComPrimitiveSync(logicalLink, stopCommunication, 1, false);
					executeDiagComPrimitiveSync(logicalLink, startCommunication, 1, false);
				}
			}
		} else {

			String serviceShortName = null;
			int resultType = -1;
			MCDResponses responses = null;

			try {
				serviceShortName = pResult.getServiceShortName();
			} catch (MCDException mcde) {
				logger.debug("Error determining service SHORT-NAME of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result for diagComPrimitive: " + serviceShortName);

			try {
				resultType = pResult.getType();
			} catch (MCDException mcde) {
				logger.debug("Error determining type of result.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Result is of type: " + McdEnumDecoder.decodeMcdResultType(resultType));

			if (resultType == 1793) {
				logger.debug("Omitting evaluation of responses for MCDResultType.eREQUEST.");
			} else {
				try {
					responses = pResult.getResponses();
				} catch (MCDException mcde) {
					logger.debug("Error getting responses from result.");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				currentJobStatus = handleResponses(pDiagComPrimitiveType, serviceShortName, requestParameters, responses);
				logger.debug("job status after handleResponses(): " + currentJobStatus);
			}

		}

		logger.trace("Leaving handleResult(...).");
		return currentJobStatus;
	}


	/**
	 * Reduces all responses to one status, taking it from responses whose location matches.
	 */
	protected AbstractJob.JobStatus handleResponses(int pDiagComPrimitiveType, String pServiceShortName, MCDRequestParameters pRequestParameters, MCDResponses pResponses) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		long responseCount = 0;
		MCDResponse response = null;
		AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handleResponses(...).");

		try {
			responseCount = pResponses.getCount();
		} catch (MCDException mcde) {
			logger.debug("Error determining number of responses.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Number of responses: " + responseCount);

		// Without suppression, the status starts at NO_RESPONSE_FROM_TARGET_LOCATION. With
		// suppression and no responses, it is NO_ERROR. With suppression and responses, it stays
		// NO_ERROR until a response matches.
		if (!isPositiveResponseSuppressed(pDiagComPrimitiveType, pRequestParameters)) {
			currentJobStatus = AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
		} else if (responseCount == 0) {
			currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		}

		for (long i = 0; i < responseCount; i++) {

			try {
				response = pResponses.getItemByIndex(i);
			} catch (MCDException mcde) {
				logger.debug("Error getting response with index " + i + ".");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			currentStatus = handleResponse(pDiagComPrimitiveType, pServiceShortName, pRequestParameters, response);

			// handleResponse runs for every response, but only a response whose location key
			// matches the logical link or its base variant sets the status. The last matching
			// response wins.
			if (responseLocationAccessKey.equals(dbLocationAccessKey) || (responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant))) {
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
	 * Reports whether the request asks the target to suppress its positive response.
	 */
	protected boolean isPositiveResponseSuppressed(int pDiagComPrimitiveType, MCDRequestParameters pRequestParameters) {
		MCDRequestParameter param_suppressPositiveResponseMessageIndicationBit = null;
		String suppressPositiveResponseMessageIndicationBit = null;

		logger.trace("Entering isPositiveResponseSuppressed(...).");
		switch (pDiagComPrimitiveType) {
			case 1198:
				try {
					// A missing parameter or an unreadable value is treated as not suppressed.
					param_suppressPositiveResponseMessageIndicationBit = pRequestParameters.getItemByName("Param_SupprPositRespoMessaIndicBit");
					logger.info("Found Param_SupprPositRespoMessaIndicBit in request.");
					try {
						suppressPositiveResponseMessageIndicationBit = param_suppressPositiveResponseMessageIndicationBit.getValue().getValueAsString();
					} catch (MCDException mcde) {
						logger.error("Error getting value of Param_SupprPositRespoMessaIndicBit from request.");
						logger.logThrowable(mcde);
						suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
					}
				} catch (MCDException mcde) {
					logger.info("No Param_SupprPositRespoMessaIndicBit found in request.");
					suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
				}
				break;
			case 1190:
			case 1192:
			case 1197:
			case 1200:
			// Every type except 1198, including unknown ones, is treated as not suppressed.
			default:
				suppressPositiveResponseMessageIndicationBit = Boolean.FALSE.toString().toUpperCase();
		}

		if (suppressPositiveResponseMessageIndicationBit.equalsIgnoreCase(Boolean.TRUE.toString())) {
			logger.debug("Response has been suppressed.");
		} else {
			logger.debug("Response has not been suppressed.");
		}

		logger.trace("Leaving isPositiveResponseSuppressed(...).");
		// True only when the value reads "true" in any letter case, so a value such as "1" counts
		// as not suppressed.
		return Boolean.valueOf(suppressPositiveResponseMessageIndicationBit);
	}

    /**
     This method handles every response, and calls the apropiate method to handle it. It makes
     distinction between service resposne handling and job response handling. <br>
     @param pDiagComPrimitiveType : diagnostic comunication primitive type.
     @param pServiceShortName : service short name
     @param pRequestParameters : request parameters
     @param pResponse : the response.
     @return the resulting job status
    */
    protected JobStatus handleResponse( int pDiagComPrimitiveType, String pServiceShortName,
        MCDRequestParameters pRequestParameters, MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfLocation = null;
        int responseState = -1;
        
        logger.trace( "Entering handleResponse(...)." );

        // Sets responseLocationAccessKey for the known primitive types; any other type keeps the
        // value left by the previous response.
        switch ( pDiagComPrimitiveType ) {
            // service primitives: location is taken from the response
            case 1190:
            case 1198:

                try {

                    accessKeyOfLocation = pResponse.getAccessKeyOfLocation();

                }
                catch ( MCDException mcde ) {

                    logger.debug( "Error determining access key of response location." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                if ( accessKeyOfLocation == null ) {

                    logger.debug( "MCDResponse.getAccessKeyOfLocation() returned null!" );

                    return JobStatus.ERROR;

                }

                try {

                    responseLocationAccessKey = accessKeyOfLocation.getString();

                }
                catch ( MCDException mcde ) {

                    logger.debug( "Error getting string for access key of response location." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                break;

            // job primitives: location is the database location
            case 1192:
            case 1197:
            case 1200:

                responseLocationAccessKey = dbLocationAccessKey;

                break;

            default:

                break;

        }

        logger.debug( "DbLocation of response: " + responseLocationAccessKey );

        // This switch only writes logs and traces, but a failure while reading the PDU here still
        // ends handling with EXCEPTION_CAUGHT before the response state is checked.
        switch ( pDiagComPrimitiveType ) {
            case 1190:
            case 1198:

                try {

                    logger.debug( "Response PDU: "
                        + vendorSpecific.pduValue2String( pResponse.getResponseMessage() ) );

                    // Bus traces are written only at log level 6 or higher.
                    if ( logger.getLogLevel() >= 6 ) {

                        // Pads the byte count right-aligned into a three-character bracket: a
                        // 26-byte PDU gives hex "1A", so substring(0, 6) yields " <- [ " and the
                        // line reads " <- [ 1A] ...". From 0x1000 bytes on, four or more hex
                        // digits also cut off the "[".
                        logger.busTrace(
                            getCurrentJobRuntimeAsString() + " <- [   ".substring( 0, 8
                                - Integer.toHexString( pResponse
                                    .getResponseMessage().getBytefield().length ).length() )
                                + Integer.toHexString(
                                    pResponse.getResponseMessage().getBytefield().length )
                                    .toUpperCase()
                                + "] "
                                + vendorSpecific.pduValue2String(
                                    pResponse.getResponseMessage() ) );

                    }

                }
                catch ( MCDException mcde ) {

                    logger.debug( "Error getting response message by getValueAsString()." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                break;

            // single ECU jobs
            case 1200:

                // These single-ECU jobs only write a pointer to their own trace file; no PDU is
                // logged for them here.
                if ( pServiceShortName.equals( "SinglJob_SecurAcces" ) ) {

                    if ( logger.getLogLevel() >= 6 ) {

                        logger.busTrace( "" );
                        logger.busTrace( "See MCD3_SecurAcces_*.asc for trace of SinglJob_SecurAcces." );
                        logger.busTrace( "" );

                    }

                }
                else {

                    if ( pServiceShortName.equals( "SinglJob_WriteFinge" ) ) {

                        if ( logger.getLogLevel() >= 6 ) {

                            logger.busTrace( "" );
                            logger.busTrace( "See MCD3_WriteFinge_*.asc for trace of SinglJob_WriteFinge." );
                            logger.busTrace( "" );

                        }

                    }
                    else {

                        if ( logger.getLogLevel() >= 6 ) {

                            logger
                                .busTrace( "" );
                            logger
                                .busTrace( "No trace available for SinglJob_SecurAcces - messages might be missing." );
                            logger.busTrace( "" );

                        }

                    }

                }

                break;

            default:

                break;

        }

        try {

            responseState = pResponse.getState();

        }
        catch ( MCDException mcde ) {

            logger.debug( "Error determining response state." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // Any state other than these two makes the whole response an ERROR, without any further
        // handler being called.
        switch ( responseState ) {
            // positive response
            case 26625:

                currentJobStatus = handlePositiveResponse( pDiagComPrimitiveType, pServiceShortName,
                    pRequestParameters, pResponse );

                break;

            // negative response
            case 26626:

                currentJobStatus = handleNegativeResponse( pRequestParameters, pResponse );

                break;

            default:

                logger.error( "Invalid MCDResponseState: " + responseState );

                currentJobStatus = JobStatus.ERROR;

                break;

        }

        logger.trace( "Leaving handleResponse(...)." );

        return currentJobStatus;

    }

    protected JobStatus handlePositiveResponse( int pDiagComPrimitiveType, String pServiceShortName,
        MCDRequestParameters pRequestParameters, MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;

        logger.trace( "Entering handlePositiveResponse(...)." );

        logger.debug( "Response is positive." );

        // A primitive type not listed here returns NO_ERROR without any handling.
        switch ( pDiagComPrimitiveType ) {
            case 1190:
            case 1198:

                currentJobStatus = handlePositiveServiceResponse( pServiceShortName, pRequestParameters,
                    pResponse );

                break;

            case 1192:
            case 1197:

                currentJobStatus = handlePositiveJobResponse( pServiceShortName, pResponse );

                break;

            // Handled the same way as the job primitives 1192 and 1197.
            case 1200:

                currentJobStatus = handlePositiveJobResponse( pServiceShortName, pResponse );

                break;

            default:

                break;

        }

        logger.trace( "Leaving handlePositiveResponse(...)." );

        return currentJobStatus;

    }

    /**
     * Routes by exact job short name. A name not in this chain returns ERROR.
     */
    protected JobStatus handlePositiveJobResponse( String pJobShortName, MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;

        logger.trace( "Entering handlePositiveJobResponse(...)." );

        if ( pJobShortName.equals( "SinglJob_SecurAcces" ) ) {

            currentJobStatus = handlePositiveResponseSecurityAccess( pResponse );

        }
        else {

            if ( pJobShortName.equals( "SinglJob_WriteFinge" ) ) {

                currentJobStatus = handlePositiveResponseWriteFingerprint( pResponse );

            }
            else {

                if ( pJobShortName.equals( "SinglJob_FlashJobUDS" ) ) {

                    currentJobStatus = handlePositiveResponseFlashJobUDS( pResponse );

                }
                else {

                    if ( pJobShortName.equals( "SinglJob_DataSet" ) ) {

                        currentJobStatus = handlePositiveResponseDataSet( pResponse );

                    }
                    else {

                        if ( pJobShortName.equals( "SinglJob_PostDataSet" ) ) {

                            currentJobStatus = handlePositiveResponsePostDataSet( pResponse );

                        }
                        else {

                            if ( pJobShortName.equals( "SinglJob_StartCommu" ) ) {

                                currentJobStatus = handlePositiveResponseStartCommunication( pResponse );

                            }
                            else {

                                logger.debug( "*** UNKNOWN job ***: " + pJobShortName );

                                currentJobStatus = JobStatus.ERROR;

                            }

                        }

                    }

                }

            }

        }

        logger.trace( "Leaving handlePositiveJobResponse(...)." );

        return currentJobStatus;

    }

   /**
    * Takes the request service id from the first PDU byte and passes the response to the handler
    * for that service. Returns EXCEPTION_CAUGHT if the PDU is empty or bit 0x40 is not set.
    */
   protected JobStatus handlePositiveServiceResponse( String pServiceShortName,
        MCDRequestParameters pRequestParameters, MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0;
        byte requestServiceIdentifier = 0;
        
        logger.trace( "Entering handlePositiveServiceResponse(...)." );

        try {

            // Reads both the raw bytes, for the service id, and the string form, for the warning
            // when the database has no matching response.
            responseMessage = pResponse.getResponseMessage().getBytefield();

            responseMessageString = pResponse.getResponseMessage().getValueAsString();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting response message from response." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // An empty PDU has no service id byte to read at index 0.
        if ( responseMessage.length < 1 ) {

            logger.error( "Error getting response service id from response with length of "
                + responseMessage.length + " bytes." );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        responseServiceIdentifier = responseMessage[0];

        // positive response service ids have bit 0x40 set
        if ( ( responseServiceIdentifier & 0x40
            ) == 0 ) {

            logger.error( "The extracted response service id (0x"
                + Integer.toHexString( ( responseServiceIdentifier & 0xFF ) ).toUpperCase()
                + ") is not a positive response service identifier!" );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // Example: 0x50 - 0x40 gives 0x10. Because byte is signed, the response byte 0xC5 gives
        // 0x85 only as the signed byte value -123.
        requestServiceIdentifier = ( byte )( responseServiceIdentifier - 0x40 );

        try {

            numberOfResponseParameters = pResponse.getResponseParameters().getCount();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error determining number of response parameters." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // With no response parameters the response only triggers a warning and still counts as
        // NO_ERROR.
        if ( numberOfResponseParameters == 0 ) {

            logger.warn( "Ignoring response since it is not covered by a database response: "
                + responseMessageString );

        }
        else {

            switch ( requestServiceIdentifier ) {
                // DiagnosticSessionControl
                case 0x10:

                    currentJobStatus = handlePositiveResponseDiagnosticSessionControl( pRequestParameters,
                        pResponse );

                    break;

                // ECUReset
                case 0x11:

                    currentJobStatus = handlePositiveResponseEcuReset( pRequestParameters, pResponse );

                    break;

                // WriteDataByIdentifier
                case 0x2E:

                    currentJobStatus = handlePositiveResponseWriteDataByIdentifier( pRequestParameters,
                        pResponse );

                    break;

                // RoutineControl
                case 0x31:

                    currentJobStatus = handlePositiveResponseRoutineControl( pRequestParameters, pResponse );

                    break;

                // ControlDTCSetting
                case ( byte )0x85:

                    currentJobStatus = handlePositiveResponseControlDTCSetting( pRequestParameters,
                        pResponse );

                    break;

                // CommunicationControl
                case 0x28:

                    currentJobStatus = handlePositiveResponseCommunicationControl( pRequestParameters,
                        pResponse );

                    break;

                default:

                    logger.debug( "*** UNKNOWN service ***: " + pServiceShortName );

                    currentJobStatus = JobStatus.ERROR;

                    break;

            }

        }

        logger.trace( "Leaving handlePositiveServiceResponse(...)." );

        return currentJobStatus;
    }


    /**
     * Checks that the session type in the response matches the request, then applies the P2/P2*
     * timings from the response to protocolParameterSet. Any PDU bytes beyond the expected six
     * only trigger a warning.
     */
    protected JobStatus handlePositiveResponseDiagnosticSessionControl(
        MCDRequestParameters pRequestParameters, MCDResponse pResponse ) {
        
        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String diagnosticSessionTypeRequest = null;
        String diagnosticSessionTypeResponse = null;
        MCDResponseParameters responseParameters = null;
        long p2CanServer = 0;
        long p2StarCanServer = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace( "Entering handlePositiveResponseDiagnosticSessionControl(...)." );

        try {

            diagnosticSessionTypeRequest = pRequestParameters.getItemByName( "Param_DiagnSessiType" )
                .getValue().getValueAsString();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting diagnostic session type of request (Param_DiagnSessiType)." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        try {

            diagnosticSessionTypeResponse = pResponse.getResponseParameters().getItemByName(
                "Param_DiagnSessiType" ).getValue().getValueAsString();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting diagnostic session type of response (Param_DiagnSessiType)." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // The comparison is done on the string form of the values.
        if ( !diagnosticSessionTypeResponse.equals( diagnosticSessionTypeRequest ) ) {

            logger.error( "diagnosticSessionType of response does NOT match request: "
                + diagnosticSessionTypeRequest + " / " + diagnosticSessionTypeResponse );

            return JobStatus.REQUEST_PARAMETER_MISMATCH;

        }

        try {

            responseParameters = pResponse.getResponseParameters();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting response parameters." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        try {

            // P2 is read before P2*. If either read fails, neither timing is updated, and the
            // method returns NO_ERROR instead of an error.
            p2CanServer = responseParameters.getItemByName( "Param_StandTiminP2Serve" ).getValue()
                .getUint32();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error reading Param_StandTiminP2Serve from response." );
            logger.logThrowable( mcde );

            logger
                .warn( "Leaving session timings untouched since new timings could not be extracted from response!" );

            return JobStatus.NO_ERROR;

        }

        logger.info( "Current value of P2_CAN_Server is: " + p2CanServer + " ms." );

        try {

            p2StarCanServer = responseParameters.getItemByName( "Param_ExtenTiminP2Serve" ).getValue()
                .getUint32();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error reading Param_ExtenTiminP2Serve from response." );
            logger.logThrowable( mcde );

            logger
                    .warn( "Leaving session timings untouched since new timings could not be extracted from response!" );

            return JobStatus.NO_ERROR;

        }

        logger.info( "Current value of P2*_CAN_Server is: " + p2StarCanServer + " ms." );

        // Softing EIDBSS firmware does not support timeout values above 65500 ms,
        // so the maximum value is reduced by the estimated transmission time.

        if ( ( !isPduApiUsed ) && ( p2StarCanServer > ( 65500 - savedCanTransmissionTime ) ) ) {

            logger.warn( "Provided value of P2*_CAN_Server exceeds maximum timeout supported by Softing EIDBSS firmware ("
                        + ( 65500 - savedCanTransmissionTime ) + " ms)..." );
            logger.warn( "... limiting P2*_CAN_Server to maximum supported value." );

            p2StarCanServer = ( int )( 65500 - savedCanTransmissionTime );

            logger.info( "Current value of P2*_CAN_Server is now: " + p2StarCanServer + " ms." );

        }

        try {

            currentJobStatus = updateSessionTimings( protocolParameterSet, p2CanServer, p2StarCanServer );

        }
        catch ( MCDException mcde ) {

            logger.error( "Error updating session timings." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // A status other than NO_ERROR from the timing update is returned at once, before the
        // length check.
        if ( currentJobStatus != JobStatus.NO_ERROR ) {

            return currentJobStatus;

        }

        try {

            responseMessage = pResponse.getResponseMessage().getBytefield();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting response message." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // Six bytes cover the service id, the session type and two 2-byte timing values. Only
        // longer PDUs trigger the warning.
        if ( responseMessage.length > 6 ) {

            try {

                responseMessageString = pResponse.getResponseMessage().getValueAsString();

            }
            catch ( MCDException mcde ) {

                logger.error( "Error getting response message as string." );
                logger.logThrowable( mcde );

                return JobStatus.EXCEPTION_CAUGHT;

            }

            logger.warn( "Unexpected additional response parameters: " + responseMessageString );

        }

        logger.trace( "Leaving handlePositiveResponseDiagnosticSessionControl(...)." );

        return currentJobStatus;

    }

    /**
     * Checks that the reset type in the response matches the request. PDU bytes beyond the service
     * id and reset type only trigger a warning.
     */
    protected JobStatus handlePositiveResponseEcuReset( MCDRequestParameters pRequestParameters,
        MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        String resetTypeRequest = null;
        String resetTypeResponse = null;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace( "Entering handlePositiveResponseEcuReset(...)." );

        try {

            resetTypeRequest = pRequestParameters.getItemByName( "Param_ResetType" ).getValue()
                .getValueAsString();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting reset type of request (Param_ResetType)." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        try {

            resetTypeResponse = pResponse.getResponseParameters().getItemByName( "Param_ResetType" )
                .getValue().getValueAsString();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting reset type of response (Param_ResetType)." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        if ( !resetTypeResponse.equals( resetTypeRequest ) ) {

            logger.error( "resetType of response does NOT match request: " + resetTypeRequest + " / "
                + resetTypeResponse );

            return JobStatus.REQUEST_PARAMETER_MISMATCH;

        }

        try {

            responseMessage = pResponse.getResponseMessage().getBytefield();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting response message." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // Two bytes cover the service id and the reset type.
        if ( responseMessage.length > 2 ) {

            try {

                responseMessageString = pResponse.getResponseMessage().getValueAsString();

            }
            catch ( MCDException mcde ) {

                logger.error( "Error getting response message as string." );
                logger.logThrowable( mcde );

                return JobStatus.EXCEPTION_CAUGHT;

            }

            logger.warn( "Unexpected additional response parameters: " + responseMessageString );

        }

        logger.trace( "Leaving handlePositiveResponseEcuReset(...)." );

        return currentJobStatus;

    }

    /**
     * Compares the record data identifier of the response with the request. Text-typed identifiers
     * are compared as strings, type 11 is compared as a raw 16-bit value, and other types are not
     * compared. PDU bytes beyond the service id and the 2-byte identifier only trigger a warning.
     */
    protected JobStatus handlePositiveResponseWriteDataByIdentifier( MCDRequestParameters pRequestParameters,
        MCDResponse pResponse ) {

        JobStatus currentJobStatus = JobStatus.NO_ERROR;
        int recordDataIdentifierDataType = -1;
        String recordDataIdentifierRequest = null;
        String recordDataIdentifierResponse = null;
        short recordDataIdentifierRequestRawValue = -1;
        short recordDataIdentifierResponseRawValue = -1;
        byte[] responseMessage = null;
        String responseMessageString = null;
        
        logger.trace( "Entering handlePositiveResponseWriteDataByIdentifier(...)." );

        try {

            recordDataIdentifierDataType = pRequestParameters.getItemByName( "Param_RecorDataIdent" )
                .getValue().getDataType();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting data type of record data identifier of request (Param_RecorDataIdent)." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        switch ( recordDataIdentifierDataType ) {
            // identifier compared as text
            case 1:
            case 14:

                try {

                    recordDataIdentifierRequest = pRequestParameters.getItemByName( "Param_RecorDataIdent" )
                        .getValue().getValueAsString();

                }
                catch ( MCDException mcde ) {

                    logger.error( "Error getting record data identifier of request (Param_RecorDataIdent)." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                try {

                    recordDataIdentifierResponse = pResponse.getResponseParameters().getItemByName( "Param_RecorDataIdent" )
                        .getValue().getValueAsString();

                }
                catch ( MCDException mcde ) {

                    logger.error( "Error getting record data identifier of response (Param_RecorDataIdent)." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                if ( !recordDataIdentifierResponse.equals( recordDataIdentifierRequest ) ) {

                    logger.error( "recordDataIdentifier of response does NOT match request: "
                        + recordDataIdentifierRequest + " / " + recordDataIdentifierResponse );

                    return JobStatus.REQUEST_PARAMETER_MISMATCH;

                }

                break;

            // identifier compared as raw numeric value
            case 11:

                try {

                    // The cast to short keeps only the low 16 bits of both values, so only those
                    // bits are compared.
                    recordDataIdentifierRequestRawValue = ( short )pRequestParameters.getItemByName(
                        "Param_RecorDataIdent" ).getValue().getUint32();

                }
                catch ( MCDException mcde ) {

                    logger.error( "Error getting record data identifier of request (Param_RecorDataIdent)." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                try {

                    recordDataIdentifierResponseRawValue = ( short )pResponse.getResponseParameters().getItemByName(
                        "Param_RecorDataIdent" ).getValue().getUint32();

                }
                catch ( MCDException mcde ) {

                    logger.error( "Error getting record data identifier of response (Param_RecorDataIdent)." );
                    logger.logThrowable( mcde );

                    return JobStatus.EXCEPTION_CAUGHT;

                }

                if ( recordDataIdentifierResponseRawValue != recordDataIdentifierRequestRawValue ) {

                    // Identifiers of 0x8000 and up become negative shorts and are logged
                    // sign-extended, for example 0xF190 is logged as FFFFF190.
                    logger
                        .error( "recordDataIdentifier of response does NOT match request: 0x"
                            + Integer.toHexString( recordDataIdentifierRequestRawValue ).toUpperCase()
                            + " / 0x"
                            + Integer.toHexString( recordDataIdentifierResponseRawValue ).toUpperCase() );

                    return JobStatus.REQUEST_PARAMETER_MISMATCH;

                }

                break;

            // Data types other than these skip the identifier check entirely.
            default:

                break;

        }

        try {

            responseMessage = pResponse.getResponseMessage().getBytefield();

        }
        catch ( MCDException mcde ) {

            logger.error( "Error getting response message." );
            logger.logThrowable( mcde );

            return JobStatus.EXCEPTION_CAUGHT;

        }

        // Three bytes cover the service id and the 2-byte record data identifier.
        if ( responseMessage.length > 3 ) {

            try {

                responseMessageString = pResponse.getResponseMessage().getValueAsString();

            }
            catch ( MCDException mcde ) {

                logger.error( "Error getting response message as string." );
                logger.logThrowable( mcde );

                return JobStatus.EXCEPTION_CAUGHT;

            }

            logger.warn( "Unexpected additional response parameters: " + responseMessageString );

        }

        logger.trace( "Leaving handlePositiveResponseWriteDataByIdentifier(...)." );

        return currentJobStatus;

    }

   /**
    * Compares the identifier echoed in the response with the one that was requested, then checks
    * that no extra bytes follow.
    */
   protected JobStatus handlePositiveResponseWriteDataByIdentifierGeneric(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      short recordDataIdentifierRequest = 0x0000;
      short recordDataIdentifierResponse = 0x0000;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseWriteDataByIdentifierGeneric(...).");
      
      // get request parameter: recordDataIdentifier 
      try {
         // The cast keeps only the low 16 bits of the 32-bit value. For example, 0x0001F190
         // becomes 0xF190, which is a negative short.
         recordDataIdentifierRequest = (short) pRequestParameters.getItemByName("Param_RecorDataIdent").
         getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting record data identifier of request (Param_RecorDataIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get response parameter: recordDataIdentifier 
      try {
         recordDataIdentifierResponse = (short) pResponse.getResponseParameters().getItemByName("Param_RecorDataIdent").
         getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting record data identifier of response (Param_RecorDataIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // Both sides are truncated the same way, so the comparison covers only the low 16 bits. A
      // negative short is sign-extended by Integer.toHexString, so 0xF190 is logged as FFFFF190.
      if ( recordDataIdentifierResponse != recordDataIdentifierRequest ) {
         logger.error("recordDataIdentifier of response does NOT match request: 0x" + 
               Integer.toHexString(recordDataIdentifierRequest).toUpperCase() + " / " +
                  Integer.toHexString(recordDataIdentifierResponse).toUpperCase());
         return JobStatus.REQUEST_PARAMETER_MISMATCH;
      }
      
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // In UDS, a positive WriteDataByIdentifier response is the service byte plus the 2-byte
      // identifier, which is 3 bytes. Longer messages only produce a warning and still return
      // NO_ERROR.
      if (responseMessage.length > 3) {
         // we got some kind of response parameters
         try {
            // Decoded again only to make the warning readable. A failure here still aborts with
            // EXCEPTION_CAUGHT.
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }

      logger.trace("Leaving handlePositiveResponseWriteDataByIdentifierGeneric(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the security access job.
    */
   protected JobStatus handlePositiveResponseSecurityAccess(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusSecurityAccess = null;
      
      logger.trace("Entering handlePositiveResponseSecurityAccess(...).");
      
      // get response parameter
      try {
         jobCompletionStatusSecurityAccess = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of security access is: " + jobCompletionStatusSecurityAccess + ".");
      
      // Completion with warnings counts as success. Every other text, including an empty one,
      // gives SECURITY_ACCESS_FAILED.
      if ( jobCompletionStatusSecurityAccess.equals("Job completed successfully") || 
            jobCompletionStatusSecurityAccess.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.SECURITY_ACCESS_FAILED;
      }
      
      logger.trace("Leaving handlePositiveResponseSecurityAccess(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the fingerprint write job.
    */
   protected JobStatus handlePositiveResponseWriteFingerprint(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusWriteFingerprint = null;
      
      logger.trace("Entering handlePositiveResponseWriteFingerprint(...).");
      
      // get response parameter
      try {
         jobCompletionStatusWriteFingerprint = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of writing fingerprint is: " + jobCompletionStatusWriteFingerprint + ".");
      
      // Same acceptance rule as security access, but failure gives ERROR_WRITING_FINGERPRINT.
      if ( jobCompletionStatusWriteFingerprint.equals("Job completed successfully") || 
            jobCompletionStatusWriteFingerprint.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR_WRITING_FINGERPRINT;
      }
      
      logger.trace("Leaving handlePositiveResponseWriteFingerprint(...).");
      return currentJobStatus;
   }

   
   /**
    * Evaluates the OPA_JobComplStatu text of the flash job.
    */
   protected JobStatus handlePositiveResponseFlashJobUDS(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusFlashJob = null;
      
      logger.trace("Entering handlePositiveResponseFlashJobUDS(...).");
      
      // get response parameter
      try {
         jobCompletionStatusFlashJob = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of flash job is: " + jobCompletionStatusFlashJob + ".");
      
      // Same two accepted texts. Any other completion text gives the generic ERROR.
      if ( jobCompletionStatusFlashJob.equals("Job completed successfully") || 
            jobCompletionStatusFlashJob.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseFlashJobUDS(...).");
      return currentJobStatus;
   }


   /**
    * Evaluates the numeric OPA_Resul returned by the data set job.
    */
   protected JobStatus handlePositiveResponseDataSet(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      long resultOfDataSet = 0;
      
      logger.trace("Entering handlePositiveResponseDataSet(...).");
      
     
      // get response parameter (OPA_Resul) and check if the result is 0
      try {
         // getUint32 is stored in a long, so the full unsigned range is kept without sign
         // problems.
         resultOfDataSet = pResponse.getResponseParameters().getItemByName("OPA_Resul").getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting job result (OPA_Resul).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Result of Data Set is: " + resultOfDataSet + ".");

      // Only an exact 0 is success. Every nonzero value, whatever it encodes, gives ERROR.
      if (resultOfDataSet == 0) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseDataSet(...).");
      return currentJobStatus;
   }
   
   /**
    * Evaluates the numeric OPA_OutParam returned by the post data set job.
    */
   protected JobStatus handlePositiveResponsePostDataSet(MCDResponse pResponse) {
      
      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      long resultOfPostDataSet = 0;
      
      logger.trace("Entering handlePositiveResponseDataSet(...).");
      
     
      // get response parameter (OPA_OutParam) and check if the result is 0
      try {
         // Uses OPA_OutParam rather than OPA_Resul, but applies the same rule: only 0 is success.
         resultOfPostDataSet = pResponse.getResponseParameters().getItemByName("OPA_OutParam").getValue().getUint32();
      } catch (MCDException mcde) {
         logger.error("Error getting job result (OPA_OutParam).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      logger.info("Result of Post Data Set is: " + resultOfPostDataSet + ".");

      if (resultOfPostDataSet == 0) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseDataSet(...).");
      return currentJobStatus;
   }

   /**
    * Evaluates the completion text of (re)starting communication.
    */
   protected JobStatus handlePositiveResponseStartCommunication(MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String jobCompletionStatusStartCommunication = null;
      
      logger.trace("Entering handlePositiveResponseStartCommunication(...).");
      
      // get response parameter
      try {
         jobCompletionStatusStartCommunication = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu").
                  getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting job completion status (OPA_JobComplStatu).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      logger.info("Completion status of (re)starting communication is: " + jobCompletionStatusStartCommunication + ".");
      
      // Same acceptance rule as the other completion-status handlers. Any other text gives ERROR.
      if ( jobCompletionStatusStartCommunication.equals("Job completed successfully") || 
            jobCompletionStatusStartCommunication.equals("Job completed with warnings") ) {
         currentJobStatus = JobStatus.NO_ERROR;
      } else {
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseStartCommunication(...).");
      return currentJobStatus;
   }

   
   /**
    * Checks only the length of the raw message. The request parameters are not read.
    */
   protected JobStatus handlePositiveResponseCommunicationControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseCommunicationControl(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // A positive CommunicationControl response is the service byte plus the echoed sub-function,
      // which is 2 bytes. Extra bytes are logged but never fail the job.
      if (responseMessage.length > 2) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
      
      logger.trace("Leaving handlePositiveResponseCommunicationControl(...).");
      return currentJobStatus;
   }


   /**
    * Verifies that the response echoes the requested control type, then accepts only the two known
    * routine identifiers.
    */
   protected JobStatus handlePositiveResponseRoutineControl(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      String routineControlTypeRequest = null;
      String routineControlTypeResponse = null;

      String routineIdentifierRequest = null;
      
      MCDResponseParameters responseParameters = null;
      
      logger.trace("Entering handlePositiveResponseRoutineControl(...).");
      
      // Fetched once so the same collection can be handed to the routine-results check.
      try {
         responseParameters = pResponse.getResponseParameters();
      } catch (MCDException mcde) {
         logger.error("Error getting response parameters from response.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get request parameter: RoutineControlType 
      try {
         routineControlTypeRequest = pRequestParameters.getItemByName("Param_RoutiContrType").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine control type of request (Param_RoutiContrType).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // get response parameter: RoutineControlType (decoded)
      try {
         routineControlTypeResponse = responseParameters.getItemByName("Param_RoutiContrType").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine control type of response (Param_RoutiContrType).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      // Checked before the routine identifier is read, so a mismatch returns early without
      // touching Param_RoutiIdent.
      if ( !routineControlTypeResponse.equals(routineControlTypeRequest) ) {
         logger.error("routineControlType of response does NOT match request: " +
               routineControlTypeRequest + " / " + routineControlTypeResponse);
         return JobStatus.REQUEST_PARAMETER_MISMATCH;
      }

      // get request parameter: RoutineIdentifier 
      try {
         routineIdentifierRequest = pRequestParameters.getItemByName("Param_RoutiIdent").
         getValue().getValueAsString();
      } catch (MCDException mcde) {
         logger.error("Error getting routine identifier of request (Param_RoutiIdent).");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }

      
      // "Start Routine" with a known identifier succeeds without inspecting any result. Only
      // "Request Routine Results" evaluates the routine status record. Any other control type, or
      // any unknown identifier, gives ERROR.
      if ( routineControlTypeResponse.equals("Start Routine") ) {
         if ( routineIdentifierRequest.equals("Erase VW memory") || 
               routineIdentifierRequest.equals("Calculate checksum") ) {
            // nothing to do, routineIdentifier is known
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
            currentJobStatus = JobStatus.ERROR;
         }
      } else if ( routineControlTypeResponse.equals("Request Routine Results") ) {
         if ( routineIdentifierRequest.equals("Erase VW memory") || 
               routineIdentifierRequest.equals("Calculate checksum") ) {
            currentJobStatus = handleRoutineStatusRequestRoutineResultsDataSet(pResponse, responseParameters,
                  routineIdentifierRequest);
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + routineIdentifierRequest);
            currentJobStatus = JobStatus.ERROR;
         }
      } else {
         logger.error("*** UNKNOWN routineControlType ***: " + routineControlTypeResponse);
         currentJobStatus = JobStatus.ERROR;
      }
      
      logger.trace("Leaving handlePositiveResponseRoutineControl(...).");
      return currentJobStatus;
   }

   
   /**
    * Reads the nested routine status record and maps its decoded result to ERASE_ERROR or
    * CHECKSUM_ERROR. pRoutineIdentifier selects which of the two applies.
    */
   protected JobStatus handleRoutineStatusRequestRoutineResultsDataSet(MCDResponse pResponse, 
         MCDResponseParameters pResponseParameters, String pRoutineIdentifier) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      MCDResponseParameter responseParameterRoutineStatusRecord = null;
      MCDResponseParameters responseParametersRoutineStatusRecord = null;
      MCDResponseParameter responseParameterRoutineResult = null;
      
      MCDValue valueRoutineResult = null;

      String routineResult = null;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handleRoutineStatusRequestRoutineResultsDataSet(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
      
      // The parameter path is taken for lengths below 4 and from 7 upward. Lengths 4, 5 and 6 skip
      // every parameter read and count as success. The success text assigned there is the only one
      // that the check further down accepts.
      if ( (responseMessage.length < 4) || (responseMessage.length >= 7) ) {
         
         // get response parameter: RoutineStatusRecord 
         try {
            // The result sits one level down, inside the structured status record parameter, so it
            // is reached through getParameters().
            responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
         } catch (MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get parameters of RoutineStatusRecord
         try {
            responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
         } catch (MCDException mcde) {
            logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get response parameter: RoutineResult 
         try {
            responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
         } catch (MCDException mcde) {
            logger.error("Error getting response parameter (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get value of RoutineResult 
         try {
            valueRoutineResult = responseParameterRoutineResult.getValue();
         } catch (MCDException mcde) {
            logger.error("Error getting value of Param_RoutiResul!");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         
         // get decoded routine result 
         try {
            routineResult = valueRoutineResult.getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting routine result (Param_RoutiResul).");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }

         logger.debug("Routine result is: " + routineResult);
         
      } else {
         // workaround for response PDUs of incorrect length
         logger.warn("Response PDU is too short! Assuming CorrectResults-EraseVWMemory/CalculateChecksum.");
         routineResult = "CorrectResults-EraseVWMemory/CalculateChecksum";
      }
      
      
      // Any result text other than the exact success text is a failure. The failure status depends
      // on which of the two known routine identifiers was requested.
      if ( !routineResult.equals("CorrectResults-EraseVWMemory/CalculateChecksum") ) {
         logger.error("The routine could NOT be executed successfully: " + routineResult);
         if (pRoutineIdentifier.equals("Erase VW memory")) {
            currentJobStatus = JobStatus.ERASE_ERROR;
         } else if (pRoutineIdentifier.equals("Calculate checksum")) {
            currentJobStatus = JobStatus.CHECKSUM_ERROR;
         } else {
            logger.error("*** UNKNOWN routineIdentifier ***: " + pRoutineIdentifier);
            currentJobStatus = JobStatus.ERROR;
         }
      }
         
      // Runs even when the routine has already failed, and is independent of that result. An
      // exception here replaces ERASE_ERROR or CHECKSUM_ERROR with EXCEPTION_CAUGHT. A message of
      // exactly 7 bytes raises no warning.
      if (responseMessage.length > 7) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
         
      logger.trace("Leaving handleRoutineStatusRequestRoutineResultsDataSet(...).");
      return currentJobStatus;
   }
 
   
   /**
    * Checks only the length of the raw message. The request parameters are not read.
    */
   protected JobStatus handlePositiveResponseControlDTCSetting(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

      JobStatus currentJobStatus = JobStatus.NO_ERROR;
      
      byte[] responseMessage = null;
      
      String responseMessageString = null;
      
      logger.trace("Entering handlePositiveResponseControlDTCSetting(...).");
      
      // check response length
      try {
         responseMessage = pResponse.getResponseMessage().getBytefield();
      } catch (MCDException mcde) {
         logger.error("Error getting response message.");
         logger.logThrowable(mcde);
         return JobStatus.EXCEPTION_CAUGHT;
      }
        
      // Same 2-byte rule as CommunicationControl. Extra bytes only produce a warning, and the
      // status stays NO_ERROR.
      if (responseMessage.length > 2) {
         // we got some kind of response parameters
         try {
            responseMessageString = pResponse.getResponseMessage().getValueAsString();
         } catch (MCDException mcde) {
            logger.error("Error getting response message as string.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
         }
         logger.warn("Unexpected additional response parameters: " + responseMessageString);
      }
      
      logger.trace("Leaving handlePositiveResponseControlDTCSetting(...).");
      return currentJobStatus;
   }

	

	/**
	 * Treats the response as negative and returns NEGATIVE_RESPONSE whenever the message could be
	 * read. Returns EXCEPTION_CAUGHT only when an MCD call fails or the request service identifier
	 * has an unhandled data type.
	 */
	protected AbstractJob.JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters, MCDResponse pResponse) {
		AbstractJob.JobStatus currentJobStatus = JobStatus.NO_ERROR;

		byte requestServiceIdentifierRequest	= 0x00;
		byte requestServiceIdentifierResponse	= 0x00;
		String negativeResponseCode				= null;
		byte nrc								= 0x00;

		byte[] responseMessage					= null;
		String responseMessageString			= null;
		
		MCDResponseParameters responseParameters	= null;
		long numberOfResponseParameters				= 0;
		
		logger.trace("Entering handleNegativeResponse(...).");
		logger.debug("Response is negative.");
		
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		} catch (MCDException mcde) {
			logger.error("Error getting response message.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Check if response is valid ============================================
    	// A valid negative response consists of 3 bytes:
    	// - a response code
    	// - a request service identifier
    	// - a negative response code (NRC)
		if (responseMessage.length != 3) {
			// The string form is fetched only so the malformed message can be written to the log.
			try {
				responseMessageString = pResponse.getResponseMessage().getValueAsString();
			} catch (MCDException mcde) {
	            logger.error("Error getting response message as string.");
	            logger.logThrowable(mcde);
	            return JobStatus.EXCEPTION_CAUGHT;
			}
			if (responseMessage.length < 3) logger.debug("Negative response has invalid length of " + responseMessage.length + " bytes: " + responseMessageString);
			else if (responseMessage.length > 3) logger.warn("Unexpected additional response parameters: " + responseMessageString);
			// A message whose length is not 3 still counts as a negative response rather than an
			// exception, so callers see the same status as for a well-formed one.
			currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
            logger.trace("Leaving handleNegativeResponse(...).");
			return currentJobStatus;
		} 
		
		// Get request service identifier ========================================
		try {
			// The first request parameter whose short name ends with "RequeServiId" wins. If none
			// matches, the request SID stays 0x00.
			for (long i=0; i<pRequestParameters.getCount(); i++)	{
				if (pRequestParameters.getItemByIndex(i).getShortName().endsWith("RequeServiId"))	{
					// The cast keeps only the low 8 bits of the A_UINT32, for example 0x122
					// becomes 0x22.
					requestServiceIdentifierRequest = (byte)pRequestParameters.getItemByIndex(i).getValue().getUint32();
					break;
				}
			}
		} catch (MCDException mcde) {
			logger.error("Error getting request service identifier from request.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get request service identifier from response ==========================
		// NOTE: If the response has fewer than 4 parameters, the request
		//       service identifier from the request is used.
		try {
			responseParameters = pResponse.getResponseParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters from response!");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			numberOfResponseParameters = responseParameters.getCount();
			logger.debug("Number of response parameters: " + numberOfResponseParameters);
		} catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		// Only with at least 4 response parameters is the SID read from the response. Otherwise
		// the request SID is copied, so the mismatch check further down cannot fire.
		if (numberOfResponseParameters >= 4)	{
			try {
				logger.debug("Datatype of request SID: " + McdEnumDecoder.decodeMcdDataType(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getDataType()));
				// The data type decides where the SID is taken from. Type 3 reads the parameter's
				// own bytefield, types 14 and 1 read byte 1 of the raw message, and any other type
				// aborts with EXCEPTION_CAUGHT.
				if (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 3)   {
	                requestServiceIdentifierResponse = (byte)(pResponse.getResponseParameters().getItemByName("Param_RequeServiIdent").getValue().getBytefield()[0] & 0xFF);
				}	else if ((responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 14)
			              || (responseParameters.getItemByName("Param_RequeServiIdent").getValue().getDataType() == 1)) {
	                // Index 1 is in range because the message length was checked to be exactly 3.
	                requestServiceIdentifierResponse = (byte)(pResponse.getResponseMessage().getBytefield()[1] & 0xFF);
				} else {
					logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
					requestServiceIdentifierResponse = 0x00;
					return JobStatus.EXCEPTION_CAUGHT;
				}
			} catch (MCDException mcde) {
				logger.error("Error getting request service identifier (Param_RequeServiIdent) from response.");
				logger.logThrowable(mcde);
				return JobStatus.EXCEPTION_CAUGHT;
			}
		}	else {
			// See NOTE above
			requestServiceIdentifierResponse = requestServiceIdentifierRequest;
        }
		
	    // Get negative response code ==============================================
		negativeResponseCode = null;
		try {
			// If no parameter is named "Param_NegatRespoCode", negativeResponseCode stays null. It
			// is used only in the debug log.
			for (long i=0; i<numberOfResponseParameters; i++)	{
				if (responseParameters.getItemByIndex(i).getShortName().equals("Param_NegatRespoCode"))	{
					negativeResponseCode = responseParameters.getItemByIndex(i).getValue().getValueAsString();
					break;
				}
			}
		} catch (MCDException mcde) {
		    logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}                   
		try {
			// The NRC is taken from the raw message, not from the parameter above. Index 2 exists
			// because the length was checked to be 3.
			nrc = pResponse.getResponseMessage().getBytefield()[2];
		} catch (MCDException mcde) {
		    logger.error("Error getting negative response code (byte 2) from response.");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Log parameter values for debugging ==================================================
        logger.debug("- Service ID: 0x" + Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()); 
        logger.debug("- NRC       : 0x" + Integer.toHexString(nrc).toUpperCase() + " (" + negativeResponseCode + ")");

		// Check if request and response requestServiceIdentifier match: ================================
		if (requestServiceIdentifierResponse != requestServiceIdentifierRequest)	{
	        logger.error("Request service identifier of response does NOT match request: 0x" + Integer.toHexString(requestServiceIdentifierRequest) + " / " + Integer.toHexString(requestServiceIdentifierResponse));
		}
	    currentJobStatus = JobStatus.NEGATIVE_RESPONSE;
	    logger.trace("Leaving handleNegativeResponse(...).");
	    return currentJobStatus;
	}
	
	
	/**
	 * Errors are only written to the log. NO_ERROR is returned even when the collection is
	 * non-empty, and only a failure to read the collection gives EXCEPTION_CAUGHT.
	 */
	protected AbstractJob.JobStatus handleErrors(MCDErrors pErrors) {
		long numberOfErrors = 0;
		MCDError error = null;
		
		logger.trace("Entering handleErrors(...).");
		
		try {
			numberOfErrors = pErrors.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of errors.");
			logger.logThrowable(mcde);
			return JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("diagComPrimitive has " + numberOfErrors + " errors.");
	    if (numberOfErrors == 0) {
	        logger.debug("Collection of errors is empty - NO errors occured.");
	    }	else {
	        for (long i=0; i<numberOfErrors; i++)	{
	        	try {
	        		error = pErrors.getItemByIndex(i);
	        	} catch (MCDException mcde) {
	        		logger.error("Error getting error with index " + i + ".");
	        		logger.logThrowable(mcde);
	        		return JobStatus.EXCEPTION_CAUGHT;
	        	}
	            logger.logMcdError(error);
	        }
	    }
	    logger.trace("Leaving handleErrors(...).");
	    return JobStatus.NO_ERROR;
	}
	

	/**
	 * Any MCDException is logged at debug level and rethrown to the caller.
	 */
	protected String getProtocolParameterString(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue	= null;
		String value	= null;
		
		logger.trace("Entering getProtocolParameterString(...).");
		
		try {
			// Fetches fresh from the interface on every call, so each call costs one interface
			// access.
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		} catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		value = mcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.debug("Error getting UNICODE2STRING value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterString(...).");
        return value;
	    
	}
	
	
	/**
	 * The -1 initial value is never returned. A failed read throws instead.
	 */
	protected long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue mcdValue	= null;
		long value	= -1;
		
		logger.trace("Entering getProtocolParameterUint32(...).");
		
		try {
			mcdValue = getProtocolParameterValue(pProtocolParameterSet, pComParamName);
		} catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		value = mcdValue.getUint32();
        } catch (MCDException mcde) {
            logger.debug("Error getting UINT32 value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterUint32(...).");
        return value;
	}

	
	/**
	 * Fetching from the interface first makes the request parameter hold the value currently
	 * active on the interface, not an earlier cached one.
	 */
	protected MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName) throws MCDException {
		MCDValue comParamValue = null;
		MCDRequestParameter comParam	= null;
		
		logger.trace("Entering getProtocolParameterValue(...).");
		
		try {
		    pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		} catch (MCDException mcde) {
			logger.debug("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface.");
			throw mcde;
		}
	    try {
	    	// The parameter is looked up by the same SHORT-NAME that was just fetched. A name
	    	// unknown to the set fails in the fetch call already.
	    	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
	    } catch (MCDException mcde) {
            logger.debug("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
    	try {
    		comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
            logger.debug("Error getting MCDValue of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.trace("Leaving getProtocolParameterValue(...).");
        return comParamValue;
	}
	
	
	/**
	 * Order of steps: fetch from the interface, read the current value for the log, set the new
	 * value, then push it with updateProtocolParameters. Skipping the fetch would log and
	 * overwrite a stale value.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, String pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result = null;
		String currentValue = null;
		
	    logger.trace("Entering setProtocolParameterValue(...).");
	    
	    try {
        	pProtocolParameterSet.fetchValueFromInterface(pComParamName);
	    } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter with SHORT-NAME \"" + pComParamName + "\" from interface!");
            logger.logThrowable(mcde);
            throw mcde;
        }
	    try {
        	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            logger.logThrowable(mcde);
            throw mcde;
        }
        try {
        	comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
        	logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	currentValue = comParamValue.getValueAsString();
        } catch (MCDException mcde) {
        	logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	    try {
	    	comParamValue.setValueAsString(pValue);
	        // The modified MCDValue is assigned back to the parameter, so the change is carried by
	        // the parameter itself and not just by the value object.
	        comParam.setValue(comParamValue);
	    } catch (MCDException mcde) {
	    	logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }
	    // Update protocol parameters: ------------------------------------------
	    updateProtocolParameters(pProtocolParameterSet);
	    // Read back and log the new value only at debug log level
        if (logger.getLogLevel() >= 5) {
        	// The read-back happens only at log level 5 or higher. It costs a second interface
        	// fetch and reads through the protocolParameters field, not through
        	// pProtocolParameterSet.
        	try {
    	        pProtocolParameterSet.fetchValueFromInterface(pComParamName);
        	} catch (MCDException mcde) {
            	logger.error("Error fetching new protocol parameter value of \"" + pComParamName + "\" from interface!");
            	throw mcde;
        	}
        	try {
        		logger.debug("New value of \"" + pComParamName + "\" is " + protocolParameters.getItemByName(pComParamName).getValue().getValueAsString());
        	} catch (MCDException mcde) {
            	logger.error("Error getting new value of \"" + pComParamName + "\".");
            	throw mcde;
        	}
        }

        logger.trace("Leaving setProtocolParameterValue(...).");
        return result;
	}
	
	
	/**
	 * Same sequence as the string variant, but the value is written as A_UINT32 and no read-back
	 * is done.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result = null;
		long currentValue = -1;
		
	    logger.trace("Entering setProtocolParameterValue(...).");
	    
	    try {
        	pProtocolParameterSet.fetchValueFromInterface(pComParamName);
	    } catch (MCDException mcde) {
            logger.error("Error fetching protocol parameter values from interface.");
            throw mcde;
        }
	    try {
        	comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
        } catch (MCDException mcde) {
            logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	comParamValue = comParam.getValue();
        } catch (MCDException mcde) {
        	logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        try {
        	currentValue = comParamValue.getUint32();
        } catch (MCDException mcde) {
        	logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
            throw mcde;
        }
        logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
	    try {
	    	comParamValue.setUint32(pValue); 
	        comParam.setValue(comParamValue);
	    } catch (MCDException mcde) {
	    	logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
            throw mcde;
        }
        // Update protocol parameters: ------------------------------------------
        updateProtocolParameters(pProtocolParameterSet);
        logger.trace("Leaving setProtocolParameterValue(...).");
        return result;
	}

	
	/**
	 * The returned status is the jobStatus captured on entry. A missing DIAG-COMM sets both the
	 * jobStatus field and the returned status to ERROR.
	 */
	protected JobStatus checkRequiredDiagComms(String pRequiredDiagComms[]) {
		JobStatus currentJobStatus = jobStatus;
		MCDDbDataPrimitives dbDataPrimitives			= null;
		long dbDataPrimitiveCount						= 0;
		MCDDbDataPrimitive dbDataPrimitive				= null;
		String dbDataPrimitiveShortName					= null;
		boolean isDiagCommAvailable						= false;
		
		// NOTE: For an empty pRequiredDiagComms array no availability check is 
		//       carried out and the current job status is returned.
		
		try {
			// The data primitives are read once and then scanned for every required name, so the
			// cost is the number of required names times the number of primitives.
			dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return JobStatus.EXCEPTION_CAUGHT;
		}
		
		for (int i=0; i<pRequiredDiagComms.length; i++)	{
			// logMessage is a shared field, rebuilt from scratch for each required name.
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			// The scan does not stop at the first match. A short name present twice appends "OK."
			// twice and logs twice.
			for (long j=0; j<dbDataPrimitiveCount; j++)	{
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
		            logger.logThrowable(mcde);
		            return JobStatus.EXCEPTION_CAUGHT;
				}
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
		            logger.logThrowable(mcde);
		            return JobStatus.EXCEPTION_CAUGHT;
				}
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage += "OK.";
					logger.debug(logMessage);
				}
			}
			if (!isDiagCommAvailable)	{
				logMessage += "*** MISSING ***.";
				logger.fatal(logMessage);
				jobStatus = AbstractJob.JobStatus.ERROR;
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			}
		}
		
		return currentJobStatus;
	}
	
	/**
	 * Gets the value of the specified parameter.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter
	 * @throws MCDException if a problem occurs while getting the value 
	 * 						from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		MCDValue value = null;
		
		logger.trace("Entering getParameterValue(...).");
		
		// The short name is fetched only at debug level, where it is needed for the log lines. A
		// failure there is logged and ignored, and shortName stays null.
		if (logger.getLogLevel() >= 5) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}
			logger.debug("Getting value of parameter: " + shortName);
		}
		
		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (logger.getLogLevel() >= 5) {
				logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		
		// A null value from the MCD call is turned into a NullPointerException with a message
		// here, instead of surfacing later at the caller's first use of the value.
		if (value == null) {
			logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		logger.trace("Leaving getParameterValue(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as an A_UINT32.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as an A_UINT32
	 * @throws NullPointerException if pParameter is null or its value is null
	 */
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		long value = 0;
		
		logger.trace("Entering getParameterValueUint32(...).");
		
		mcdValue = getParameterValue(pParameter);
		
		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}
		
		logger.trace("Leaving getParameterValueUint32(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as an Integer.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as an Integer
	 * @throws IllegalArgumentException if the parameter's value in the ECU exceeds the 
	 * 									maximum value that can be represented as an Integer.
	 * @throws MCDException if an MCD exception occurs while getting the value from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		int value = 0;
		
		logger.trace("Entering getParameterValueUint32AsInteger(...).");
		
		longValue = getParameterValueUint32(pParameter);
		// A_UINT32 can exceed int. For example 2147483648 (0x80000000) throws, while 2147483647
		// still passes.
		if (longValue > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value" +
							" of " + Integer.MAX_VALUE + "!");
		}
		value = (int)longValue;
		
		logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		return value;
	}
	
	
	/**
	 * Gets the value of the specified parameter and returns it as a short.
	 * 
	 * @param pParameter Parameter
	 * @return Value of parameter as a short
	 * @throws IllegalArgumentException if the parameter's value in the ECU exceeds the 
	 * 									maximum value that can be represented as a short.
	 * @throws MCDException if an MCD exception occurs while getting the value from the ECU.
	 * @throws NullPointerException if pParameter is null or its value is null.
	 */
	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		short value = 0;
		
		logger.trace("Entering getParameterValueUint32AsShort(...).");
		
		longValue = getParameterValueUint32(pParameter);
		// Values up to 32767 pass, and 32768 (0x8000) or more throws. A full 16-bit unsigned value
		// like 65535 therefore does not fit.
		if (longValue > Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value" +
							" of " + Short.MAX_VALUE + "!");
		}
		value = (short)longValue;
		
		logger.trace("Leaving getParameterValueUint32AsShort(...).");
		return value;
	}

    /**
     * Helper method for reading MCDParameters of basic type 'uint32' via getParameterValueUint32(MCDParameter),
     * which additionally checks if the value exceeds the byte interval, and then converts it to a 'byte' value.
     * 
     * This is a convenience method.
     * 
     * @param pParameter Parameter to read
     * @return Parameter value as byte
     * @throws IllegalArgumentException
     * @throws MCDException
     * @throws NullPointerException
     */
    protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException
    {
        long longValue    = 0;
        byte byteValue = 0;
        
        logger.trace("Entering getParameterValueUint32AsByte(...).");
        
        longValue = getParameterValueUint32(pParameter);

        // Only 0..127 pass, so the cast below never changes the value. A uint32 of 100 becomes
        // (byte)100, while 200 throws instead of wrapping to a negative byte.
        if (longValue > Byte.MAX_VALUE)
        {
            throw new IllegalArgumentException(new StringBuffer("The value ").append(longValue).append(" exceeds the maximum 'byte' value of ").append(Byte.MAX_VALUE).append("!").toString());
        }
        
        byteValue = (byte)longValue;
        
        logger.trace("Leaving getParameterValueUint32AsByte(...).");
        
        return byteValue;
    }

    /**
     * Helper method for reading MCDParameters of basic type 'A_UNICODE2STRING' via getParameterValue(MCDParameter).
     * 
     * This is a convenience method.
     * 
     * @param pParameter Parameter to read
     * @return Parameter value as String
     * @throws MCDException
     * @throws NullPointerException
     */
    protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException 
    {
        MCDValue mcdValue = null;
        String   value    = null;
        
        logger.trace("Entering getParameterValueAsString(...).");
        
        // init parameter structures to access their data
        mcdValue = getParameterValue(pParameter);
        
        // get value, check result for validity
        try
        {
            value = mcdValue.getValueAsString();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
            // Rethrown after logging, so callers still see the MCDException from
            // getValueAsString().
            throw mcde;
        }
        // A null string is turned into a NullPointerException, so callers never get null back from
        // this method.
        if (value == null)
        {
            logger.error("MCDValue.getValueAsString() returned null!");
            throw new NullPointerException("MCDValue.getValueAsString() returned null!");
        }
        
        logger.trace("Leaving getParameterValueAsString(...).");
        
        return value;
    }


    /**
     * Reads & checks pXML file into internal structures.
     * 
     * @param  pFileName                    XML file to read
     * @return jobStatus                    Jobstatus reflecting (in)success
     */
    protected AbstractJob.JobStatus readXmlMsg(String pFileName)
    {
        // The status stays NO_ERROR until a check fails. Each later block runs only while it is
        // still NO_ERROR, so the first failure decides the returned status.
        AbstractJob.JobStatus currentJobStatus           = AbstractJob.JobStatus.NO_ERROR;
        XmlMsgParser xmlMsgParser                        = null;
        boolean      xmlReadSuccessfully                 = false;
        XmlMsg       xmlMsg                              = null;
        Vector       targetEcus                          = null;

        logger.trace("Entering readXmlMsg(...).");
        
        // read XML
        xmlMsgParser    = new XmlMsgParserImpl(super.logger, dbLocationOfLogicalLink, expectedDiagnosticAddress);
        try
        {
            xmlReadSuccessfully = xmlMsgParser.readXML(pFileName);
        }
        catch (Exception e)
        {
            logger.error("Error reading XMLMSG.");
            // A thrown exception and a false return from readXML both end the job with
            // EXCEPTION_CAUGHT before any field is touched.
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        if (!xmlReadSuccessfully)
        {
            logger.error("Error reading XMLMSG.");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        xmlMsg = xmlMsgParser.getXmlMsg();

        // if we have no DIAGNOSTIC_ADDRESS provided:
        if (expectedDiagnosticAddress == 0x0000)
        {
            // issue a warning
            logger.warn("No DIAGNOSTIC_ADDRESS provided! Getting PARAMETER_DATA for any DIAGNOSTIC_ADDRESS...");
            // check how many TARGET-ECUs are in our target-ecu vector
            targetEcus = xmlMsg.getTargetEcus();
            // An XMLMSG without any TARGET-ECU has nothing to download, whatever address was asked
            // for.
            if ( targetEcus.size() == 0 )
            {
                // error out if no data was found
                logger.error("ERROR: No valid data set was found for any diagnostic address!");
                currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
            }
            else if ( targetEcus.size() == 1 )
            {
                // With exactly one TARGET-ECU, it is used whatever its diagnostic address is,
                // because no address was provided to compare against.
                targetEcu = (TargetEcu)targetEcus.get(0);
                // log found diagnostic address
                logger.info(new StringBuffer("Found data sets for exactly one diagnostic address: 0x").append(Integer.toHexString(targetEcu.getDiagnosticAddress()).toUpperCase()).toString());
            }
            else if ( targetEcus.size() > 1 )
            {
                // Collects each distinct diagnostic address once. The job errors out only when
                // more than one distinct address is found, so several TARGET-ECUs sharing one
                // address do not trigger the ambiguity error.
                Iterator targetEcuIterator = xmlMsg.getTargetEcus().iterator();
                TargetEcu currentTargetEcu = null;
                Short currentDiagnosticAddress = null;
                // The TreeSet only tracks which addresses were seen. The text built alongside it
                // lists them in XMLMSG order, not sorted order.
                Set diagnosticAddresses = new TreeSet();
                StringBuffer diagnosticAddressesAsString = new StringBuffer();
                
                // if we have multiple TARGET-ECUs in our target-ecu vector
                
                // remember all distinct diagnostic addresses in a Set
                
                // while there are more ecus
                while (targetEcuIterator.hasNext())
                {
                    // - get the current ecu
                    currentTargetEcu = (TargetEcu)targetEcuIterator.next();
                    // - get the current ecu's diagnostic address
                    currentDiagnosticAddress = new Short(currentTargetEcu.getDiagnosticAddress());
                    // - if the current diagnostic address is not yet present add it to both the set, and the commaseparated diagnostic addresses string
                    if (!diagnosticAddresses.contains(currentDiagnosticAddress))
                    {
                        // - add separating comma to comma separated string (unless this is the first one)
                        if (!diagnosticAddresses.isEmpty())
                        {
                            // A separator is added only when the set already holds an address, so
                            // the list has no leading comma.
                            diagnosticAddressesAsString.append(", ");
                        }
                        diagnosticAddressesAsString.append(new StringBuffer("0x").append(Integer.toHexString(currentDiagnosticAddress.intValue())).toString());
                        // Added only after the contains check, so each address appears once in the
                        // logged list.
                        diagnosticAddresses.add(currentDiagnosticAddress);
                    }
                }   // add each ecu's diagnostic address to comma separated string
                // if we have an ambiguous diagnostic address setting ("0x0000")
                if (diagnosticAddresses.size() > 1)
                {
                    // error out
                    logger.error(new StringBuffer("ERROR: ").append(xmlMsgFileName).append(" contains PARAMETER_DATA for multiple diagnostic addresses (").append(diagnosticAddressesAsString).append(") while no target diagnostic address has been provided!").toString());
                    // provide cryptical error message to indicate reason of error
                    logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
                    logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
                    logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
                    // error out
                    currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS;
                }
            }
        }
        // get correct data set from xml message (for provided ecu diagnostic address)
        else
        {
            // get pointer to target ecu from xml message
            targetEcu = xmlMsg.getTargetEcuByDiagnosticAddress(expectedDiagnosticAddress);
            
            // if we didn't get a pointer (i.e. no such data set) then error out
            if (targetEcu == null)
            {
                logger.error(new StringBuffer("ERROR: No valid data set was found for the provided diagnostic address \"0x").append(Integer.toHexString(expectedDiagnosticAddress)).append("\"!").toString());
                // provide cryptical error message to indicate reason of error
                logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
                logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
                logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
                // error out
                currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
            }
        }

        // Runs only after a TARGET-ECU has been chosen without error.
        if ( currentJobStatus == AbstractJob.JobStatus.NO_ERROR )
        {
            vehicleEquipmentCodeAndPrNumberCombination = targetEcu.getPrIdx();
            vwDataSetNumberOrEcuDataContainerNumber    = targetEcu.getZdcName();
            vwDataSetVersionNumber                     = targetEcu.getZdcVersion();
            // if LOGIN attribute is not present in XMLMSG (i.e. getLogin() returns 0)
            if (targetEcu.getLogin() == 0)
            {
                // keep the login value taken from the input parameter
                logger.info("\"LOGIN is NOT present been in XMLMSG... using value from input parameter \"IPA_Login\".");
            }
            else
            {
                // A LOGIN of 0 from the XMLMSG counts as absent, so 0 can never override the input
                // parameter's value.
                login = targetEcu.getLogin();
            }
            dataSetDownloadType = targetEcu.getDataSetDownloadType();
            applicationDataSets = targetEcu.getApplicationDataSets();
            // Bootloader data sets are read only for GENERATION_2. Every later use of
            // bootloaderDataSets is guarded by the same type check.
            if (dataSetDownloadType == DataSetDownloadType.GENERATION_2)
            {
                bootloaderDataSets = targetEcu.getBootloaderDataSets();
            }
            
            // The GENERATION_2 test comes first, so the && short-circuit keeps
            // bootloaderDataSets.size() from being called for other download types. GENERATION_2
            // fails only when both lists are empty, so bootloader-only or application-only data is
            // accepted.
            if (
                  (dataSetDownloadType == DataSetDownloadType.GENERATION_2) &&
                  (applicationDataSets.size() == 0) &&
                  (bootloaderDataSets.size() == 0)
                )
            {
                // error out if no data was found
                logger.error(new StringBuffer("ERROR: No valid data set was found for the provided diagnostic address \"0x").append(Integer.toHexString(expectedDiagnosticAddress)).append("\"!").toString());
                // provide cryptical error message to indicate reason of error
                logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
                logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
                logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
                // error out
                currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
            }
            else if (
                       (dataSetDownloadType == DataSetDownloadType.GENERATION_1) &&
                       (applicationDataSets.size() == 0)
                    )
            {
                // error out if no data was found
                logger.error(new StringBuffer("ERROR: No valid data set was found for the provided diagnostic address \"0x").append(Integer.toHexString(expectedDiagnosticAddress)).append("\"!").toString());
                // provide cryptical error message to indicate reason of error
                logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
                logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
                logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
                // error out
                currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
            }
        }
        
        // Summing happens only when a TARGET-ECU with data was accepted, so the data-set vectors
        // are set here.
        if ( currentJobStatus == AbstractJob.JobStatus.NO_ERROR )
        {
            int                    i        = 0;
            ParameterDataApplication application = null;
            ParameterDataBootloader bootloader  = null;
            for (i=0; i<applicationDataSets.size(); i++)
            {
                application = (ParameterDataApplication)applicationDataSets.get(i);
                // Each data size is added to the total. For example, application sizes 1000
                // and 24 plus a bootloader size of 512 add 1536 to the total.
                totalNumberOfBytesToTransfer += application.getDataSize();
            }
            if (dataSetDownloadType == DataSetDownloadType.GENERATION_2)
            {
                for (i=0; i<bootloaderDataSets.size(); i++)
                {
                    bootloader = (ParameterDataBootloader)bootloaderDataSets.get(i);
                    totalNumberOfBytesToTransfer += bootloader.getDataSize();
                }
            }
            logger.debug(new StringBuffer("Total number of bytes to transfer: ").append(totalNumberOfBytesToTransfer).toString());
            // set "JOB-INFORMATION" output property
            setJobInfo(new StringBuffer("Total number of bytes to transfer: ").append(totalNumberOfBytesToTransfer).toString());
        }
        
        
        logger.trace("Leaving readXmlMsg(...).");
        
        return currentJobStatus;
    }

    /**
     * Determines and returns the length of 'Vehicle Equipment Code And PR Number Combination'.
     * 
     * First tries to get the length from the ODX request parameter of DiagnServi_WriteDataByIdentECUIdent.
     * 
     * If the ODX parameter does not have a defined length > 0, the value is read from the ECU via DiagnServi_ReadDataByIdentECUIdent.
     * 
     * If this request fails, it is tried via DiagnServi_ReadDataByIdentGenerServi.
     * 
     * If this fails too, it finally errors out.
     * 
     * 
     * @return length length in (byte)
     * @throws Exception error if length could not be determined
     */
    protected short determineLengthOfPrIndex() throws Exception
    {
        // Starts below 1, so an exception in the ODX step leaves it below 1 and the ECU queries
        // still run.
        short length = -1;
        
        logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
        
        // first try to determine length from ODX (PHYS-CONST of parameter (-> dop ))
        try 
        {
            // This step sends nothing to the ECU. A parameter without a defined length yields 0,
            // which also triggers the fallbacks.
            length = determineLengthOfPrIndexFromOdxRequestParameter();
        }
        catch (Exception e)
        {
            logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
            logger.logThrowable(e);
        }

        // if this failed, try via DiagnServi_ReadDataByIdentECUIdent
        if (length < 1)
        {
            try
            {
                length = determineLengthOfPrIndexFromEcuResponse();
            }
            catch (Exception e)
            {
                // Keeps the length below 1 so the generic read is still tried after this one
                // throws.
                length = -1;
                logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
                logger.logThrowable(e);
            }
        }
        
        // if this failed, try via DiagnServi_ReadDataByIdentGenerServi
        if (length < 1)
        {
            try
            {
                length = determineLengthOfPrIndexFromEcuResponseGeneric();
            }
            catch (Exception e)
            {
                // Keeps the length below 1 so the final check throws instead of returning a
                // partial result.
                length = -1;
                logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
                logger.logThrowable(e);
            }
        }

        // if we got no valid value for the length (i.e. > 0) abort job execution
        if (length < 1)
        {
            // Reached only when the ODX step and both ECU reads all failed to give a length of at
            // least 1.
            throw new Exception("The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
        }
        return length;
    }
    
    /**
     * Determines and returns the length of 'Vehicle Equipment Code And PR Number Combination' read from ODX.
     * 
     * Reads the length from the request parameter of DiagnServi_WriteDataByIdentECUIdent.
     * 
     * 
     * @return length length in (byte)
     * @throws MCDException error on interaction with ASAM/MCD3 API
     */
    protected short determineLengthOfPrIndexFromOdxRequestParameter() throws MCDException
    {
        short length = 0;
        
        MCDService              writeDataByIdentEcuIdent               = null;
        MCDRequest              request                                = null;
        MCDRequestParameters    requestParameters                      = null;        
        MCDRequestParameter     recordDataIdentifier                   = null;
        MCDRequestParameter     dataRecord                             = null;
        MCDValue                mcdValue                               = null;
        MCDRequestParameters    tableRows                              = null;
        MCDRequestParameter     tableStruct                            = null;
        MCDRequestParameters    tableStructParameters                  = null;
        MCDRequestParameter     param_vehicleEquipmentCodeAndPrNumberCombination = null;

        logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");
        
        // get the DiagnServi_WriteDataByIdentECUIdent MCDService for the technology specific task
        writeDataByIdentEcuIdent = (MCDService) logicalLink.createDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
        
        // get the request object & its parameters
        request           = writeDataByIdentEcuIdent.getRequest();
        requestParameters = request.getRequestParameters();
        
        // get the record data identifier to be written
        recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");

        // get & prepare a value for this parameter
        mcdValue = recordDataIdentifier.createValue();
        // The identifier is chosen by its long name, the same one for every ECU.
        mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");  // hardwired for all ECUs
        
        // add the value to the parameter
        recordDataIdentifier.setValue(mcdValue);
        
        // get the data record parameter
        dataRecord     = requestParameters.getItemByName("Param_DataRecor");

        // if it is a table (parameter type 17), get the parameters of the table item
        if (dataRecord.getType() == 17)
        {
            // Table rows are looked up by a short name built by Conversions.longName2ShortName
            // from the "TABROW_" prefix and the long name.
            tableRows      = dataRecord.getParameters();
            tableStruct    = tableRows.getItemByName(Conversions.longName2ShortName("TABROW_", "Vehicle Equipment Code And PR Number Combination"));
        }
        // if it is a value, get the parameter directly
        else
        {
            // When the data record is not a table, its own sub-parameters are searched directly.
            tableStruct = dataRecord;
        }
        
        // get the parameters of the table struct
        tableStructParameters = tableStruct.getParameters();
        
        // get & read the item's value of the 'Vehicle Equipment Code And PR Number Combination' parameter        
        param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));

        // get & prepare a value for this parameter
        mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.createValue();

        // determine length of parameter
        length = (short) mcdValue.getLength();
        
        // cleanup
        logicalLink.removeDiagComPrimitive(writeDataByIdentEcuIdent);
        
        logger.debug(new StringBuffer("Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: ").append(length).toString());
        
        return length;
    }
    
    /**
     * Determines and returns the length of 'Vehicle Equipment Code And PR Number Combination' read from ECU.
     * 
     * Reads value via DiagnServi_ReadDataByIdentECUIdent from the 'Vehicle Equipment Code And PR Number Combination' parameter.
     * 
     * 
     * @return length length in (byte). Is -1 if length could not be determined.
     * @throws MCDException error on interaction with ASAM/MCD3 API
     */
    protected short determineLengthOfPrIndexFromEcuResponse() throws MCDException
    {
        // -1 is returned on every path that fails without an exception, so the caller moves on to
        // the next method.
        short length = -1;
        
        MCDService              readDataByIdentEcuIdent               = null;
        MCDRequest              request                               = null;
        MCDRequestParameters    requestParameters                     = null;        
        MCDRequestParameter     recordDataIdentifier                  = null;
        MCDValue                mcdValue                              = null;
        MCDResult               result                                = null;
        int                     resultType                            = -1;
        MCDResponses            responses                             = null;
        long                    numberOfResponses                     = -1;
        MCDResponse             response                              = null;
        String                  responseMessage                       = null;
        int                     responseState                         = -1;
        MCDResponseParameters   responseParameters                    = null;
        MCDResponseParameter    dataRecord                            = null;
        MCDResponseParameters   tableStructParameters                 = null;
        MCDResponseParameter    param_vehicleEquipmentCodeAndPrNumberCombination = null;

        logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");
        
        // get the DiagnServi_ReadDataByIdentECUIdent MCDService for the technology specific task
        readDataByIdentEcuIdent = (MCDService) logicalLink.createDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
        
        // get the request object & its parameters
        request           = readDataByIdentEcuIdent.getRequest();
        requestParameters = request.getRequestParameters();
        
        // get the record data identifier to be read
        recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");

        // get & prepare a value for this parameter
        mcdValue = recordDataIdentifier.createValue();
        // Same identifier as the ODX lookup, but here the service is executed and the ECU's answer
        // is measured.
        mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");  // hardwired for all ECUs

        // add the value to the parameter
        recordDataIdentifier.setValue(mcdValue);

        // get the result
        result = readDataByIdentEcuIdent.executeSync();
        
        // check whether the result has an error
        if (result.hasError())
        {
            // A result error is only logged. Evaluation continues, and only the later checks can
            // reject the result.
            logger.debug("Result has error... trying to evaluate response anyway.");
        }
        
        // determine result type, if it is (REQUEST_AND_)RESPONSE
        resultType = result.getType();
        switch (resultType)
        {
            // Only these two result types are treated as carrying responses (the
            // (REQUEST_AND_)RESPONSE case). Any other type returns -1.
            case 1794:
            case 1795:
                responses = result.getResponses();
                numberOfResponses = responses.getCount();
                // if we don't have exactly 1 responses, break
                if (numberOfResponses != 1)
                {
                    logger.debug("Number of responses != 1");
                    return -1;
                }
                // otherwise catch first element
                else
                {
                    response = responses.getItemByIndex(0);
                }
                // if the response has an error
                if (response.hasError())
                {
                    logger.debug("Response has error... trying to evaluate response parameter anyway.");
                }
                // determine whether response is positive or negative
                responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
                responseState = response.getState();
                // This state is treated as a negative response, whose parameters hold no usable
                // length, so -1 makes the caller fall back.
                if (responseState == 26626)
                {
                    //  error, abort execution
                    logger.debug(new StringBuffer("Error: Response is negative ( ").append(responseMessage).append(" )... unable to extract length.").toString());
                    return -1;
                }
                logger.debug(new StringBuffer("Response is positive: ").append(responseMessage).toString());
                responseParameters = response.getResponseParameters();
                
                // get & read the response value of the 'Vehicle Equipment Code And PR Number Combination' parameter
                dataRecord = responseParameters.getItemByName("Param_DataRecor");
                tableStructParameters = dataRecord.getParameters();
                param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));
                // A parameter error is only logged. The value is still measured.
                if (param_vehicleEquipmentCodeAndPrNumberCombination.hasError())
                {
                    logger.debug("Response parameter has error... trying to evaluate value anyway.");
                }

                // get the value of this parameter
                mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.getValue();

                // determine length of parameter
                length = (short) mcdValue.getLength();
                
                // cleanup
                logicalLink.removeDiagComPrimitive(readDataByIdentEcuIdent);
                
                logger.debug(new StringBuffer("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': ").append(length).toString());
                
                return length;
                
            default:
                // error, abort execution
                logger.debug("ResultType of result is not (REQUEST_AND_)RESPONSE!");
                return -1;
        }
    }
    
    /**
     * Determines and returns the length of 'Vehicle Equipment Code And PR Number Combination' read from ECU.
     * 
     * Reads value via DiagnServi_ReadDataByIdentGenerServi from PARAM Param_DataRecor.
     * 
     * 
     * @return length length in (byte). Is -1 if length could not be determined.
     * @throws MCDException error on interaction with ASAM/MCD3 API
     */
    protected short determineLengthOfPrIndexFromEcuResponseGeneric() throws MCDException
    {
        short length = 0;
        
        MCDService              readDataByIdentGenerServi             = null;
        MCDRequest              request                               = null;
        MCDRequestParameters    requestParameters                     = null;
        MCDRequestParameter     recordDataIdentifier                  = null;
        MCDValue                mcdValue                              = null;
        MCDResult               result                                = null;
        int                     resultType                            = -1;
        MCDResponses            responses                             = null;
        long                    numberOfResponses                     = -1;
        MCDResponse             response                              = null;
        String                  responseMessage                       = null;
        int                     responseState                         = -1;
        MCDResponseParameters   responseParameters                    = null;
        MCDResponseParameter    dataRecord                            = null;

        logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");

        // get the DiagnServi_ReadDataByIdentGenerServi MCDService for the technology specific task
        readDataByIdentGenerServi = (MCDService) logicalLink.createDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");
        
        // get the request object & its parameters
        request           = readDataByIdentGenerServi.getRequest();
        requestParameters = request.getRequestParameters();
        
        // get the record data identifier to be read
        recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");

        // get & prepare a value for this parameter
        mcdValue = recordDataIdentifier.createValue();
        // Here the identifier is set as a numeric uint32 rather than by name. The generic service
        // has no named identifier for this record.
        mcdValue.setUint32(0xF1A4); // the UDS identifier for this parameter

        // add the value to the parameter
        recordDataIdentifier.setValue(mcdValue);

        // get the result
        result = readDataByIdentGenerServi.executeSync();

        // check whether the result has an error
        if (result.hasError())
        {
            logger.debug("Result has error... trying to evaluate response anyway.");
        }
        
        // determine result type, if it is (REQUEST_AND_)RESPONSE
        resultType = result.getType();
        switch (resultType)
        {
            case 1794:
            case 1795:
                responses = result.getResponses();
                numberOfResponses = responses.getCount();
                // if we don't have exactly 1 responses, break
                if (numberOfResponses != 1)
                {
                    logger.debug(new StringBuffer("Error: Result has ").append(numberOfResponses).append(" responses.").toString());
                    return -1;
                }
                // otherwise catch first element
                else
                {
                    response = responses.getItemByIndex(0);
                }
                responseState = response.getState();
                // if the response has an error
                if (response.hasError())
                {
                    logger.debug("Response has error... trying to evaluate response parameter anyway.");
                }
                // determine whether response is positive or negative
                responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
                // Same negative-response state as in the ECU identification read. It gives -1 so
                // determineLengthOfPrIndex can throw.
                if (responseState == 26626)
                {
                    //  error, abort execution
                    logger.debug(new StringBuffer("Error: Response is negative ( ").append(responseMessage).append(" )... unable to extract length.").toString());
                    return -1;
                }
                logger.debug(new StringBuffer("Response is positive: ").append(responseMessage).toString());
                responseParameters = response.getResponseParameters();

                // get & read the response value of the data record parameter
                dataRecord = responseParameters.getItemByName("Param_DataRecor");

                // determine length of parameter
                if (dataRecord.hasError())
                {
                    logger.debug("Response parameter has error... trying to evaluate value anyway.");
                }
                // The generic service has no structure for this record, so the length of the whole
                // data record value is taken as the length.
                mcdValue = dataRecord.getValue();
                length = (short) mcdValue.getLength();
                
                logicalLink.removeDiagComPrimitive(readDataByIdentGenerServi);
                
                logger.debug(new StringBuffer("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': ").append(length).toString());
                
                return length;
                
            default:
                // error, abort execution
                logger.debug("Error: Result has no response.");
                return -1;
        }
    }

    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier) throws MCDException {
        MCDService writeDataByIdentifier = null;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;
        MCDRequestParameter param_dataRecord = null;
        MCDRequestParameters params_dataRecord = null;

        logger.trace("Entering writeDataByIdentifier(...).");

        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");

        /**
         * No service could be created, nothing to write
         */
        if (writeDataByIdentifier == null) {
            return writeDataByIdentifier;
        }

        // From here on, every failure removes the just-created service from the logical link
        // before returning null, so no half-configured primitive stays on the link. Only
        // MCDException is handled this way.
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
            }

            return null;
        }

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
            }

            return null;
        }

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
            }

            return null;
        }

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
            }

            return null;
        }

        try {
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);

            try {
                pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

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
            }

            return null;
        }

        try {
            // The same identifier string serves twice, as the value of Param_RecorDataIdent and as
            // the table key that selects the matching Param_DataRecor structure. The two always
            // match.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters,
                                                                                     "Param_DataRecor",
                                                                                     pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
            logger.logThrowable(mcde);

            try {
                pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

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
            }

            return null;
        }

        try {
            // The IllegalArgumentException for an unrecognised identifier is not caught here and
            // reaches the caller without the removal above.
            setDataRecordParameters(pDataIdentifier, params_dataRecord);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);

            try {
                pLogicalLink.removeDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            return null;
        }

        logger.trace("Leaving writeDataByIdentifier(...).");
        return writeDataByIdentifier;
    }

    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord) throws MCDException {
        MCDService writeDataByIdentifier = null;

        logger.trace("Entering writeDataByIdentifier(...).");

        // The generic service is tried first. The plain WriteDataByIdentifier service is only a
        // fallback when the generic one cannot be created.
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");

        if (writeDataByIdentifier == null) {
            writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
        }

        /**
         * No service could be created, nothing to write
         */
        if (writeDataByIdentifier == null) {
            return writeDataByIdentifier;
        }

        // Logged in upper-case hex, so an identifier of 1234 appears as "0x4D2". A negative int
        // prints as eight hex digits.
        logger.debug(new StringBuffer().append("Setting DID: 0x").append(Integer.toHexString(pDataIdentifier).toUpperCase()).toString());
        setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);
        setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

        logger.trace("Leaving writeDataByIdentifier(...).");
        return writeDataByIdentifier;
    }

    /**
     * Identifiers are matched by exact string. Each one fills only the fields its record holds,
     * taken from the instance fields, which start as null. "VW EOL Configuration" sets five
     * parameters, and every other known identifier sets one.
     */
    protected void setDataRecordParameters(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters) throws MCDException {
        logger.trace("Entering setDataRecordParameters(...).");

        if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination")) {

            setRequestParameterBytefield(pDataRecordParameters,
                                         "Param_VehicEquipCodeAndPRNumbeCombi",
                                         vehicleEquipmentCodeAndPrNumberCombination);

        } else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number")) {

            setRequestParameterString(pDataRecordParameters,
                                      "Param_VWDataSetNumbeOrECUDataContaNumbe",
                                      vwDataSetNumberOrEcuDataContainerNumber);

        } else if (pRecordDataIdentifier.equals("VW Data Set Version Number")) {

            setRequestParameterString(pDataRecordParameters,
                                      "Param_VWDataSetVersiNumbe",
                                      vwDataSetVersionNumber);

        } else if (pRecordDataIdentifier.equals("VW EOL Configuration")) {

            setRequestParameterString(pDataRecordParameters,
                                      "Param_HardwAssemGroup",
                                      hardwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters,
                                      "Param_HardwTypeCode",
                                      hardwareTypeCode);
            setRequestParameterString(pDataRecordParameters,
                                      "Param_SoftwAssemGroup",
                                      softwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters,
                                      "Param_SoftwTypeCode",
                                      softwareTypeCode);
            setRequestParameterString(pDataRecordParameters,
                                      "Param_SoftwTypeVaria",
                                      softwareTypeVariant);

        } else {
            // Any identifier not listed above is rejected rather than sending a record with unset
            // parameters.
            throw new IllegalArgumentException(new StringBuffer().append("Unexpected recordDataIdentifier: ")
                                                                 .append(pRecordDataIdentifier).toString());
        }

        logger.trace("Leaving setDataRecordParameters(...).");
    }

    protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters,
                                         String pHardwareAssemblyGroup,
                                         String pHardwareTypeCode,
                                         String pSoftwareAssemblyGroup,
                                         String pSoftwareTypeCode,
                                         String pSoftwareTypeVariant) throws MCDException {
        logger.trace("Entering setVwEolConfiguration(...).");
        logger.trace("Leaving setVwEolConfiguration(...).");
    }

    protected int determineFlashJobLogLevel() {
        int logLevel = 0;
        logLevel = logger.getLogLevel();

        // Requires bootloaderDataSets to be non-null. An empty list adds no bits. With 3 data
        // sets, index 0 adds only 0x10, index 1 adds 0x30, and index 2 adds only 0x20. With a
        // single data set neither bit is set.
        if (bootloaderDataSets.size() > 0) {
            if (currentBootloaderDataSet > 0) {
                logLevel = logLevel | 0x20;
            }

            if (currentBootloaderDataSet < (bootloaderDataSets.size() - 1)) {
                logLevel = logLevel | 0x10;
            }
        }

        return logLevel;
    }

    private Set getAvailableRoutines(String pServiceShortName) throws MCDException {
        Set availableRoutinesTmp = null;
        MCDDbDiagService dbDiagService = null;
        MCDTextTableElements texttableElements = null;
        MCDTextTableElement currentTexttableElement = null;
        String currentLongName = null;

        // A TreeSet keeps the long names sorted and collapses duplicates. An unavailable service
        // or parameter yields an empty set, never null.
        availableRoutinesTmp = new TreeSet();

        try {
            dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
            texttableElements = dbDiagService.getDbRequest()
                                 .getDbRequestParameters()
                                 .getItemByName("Param_RoutiIdent")
                                 .getTextTableElements();
        } catch (MCDException mcde) {
            logger.debug(new StringBuffer().append("The DbDiagService \"").append(pServiceShortName)
                                            .append("\" is not available.").toString());
            return availableRoutinesTmp;
        }

        for (long i = 0; i < texttableElements.getCount(); i++) {
            currentTexttableElement = texttableElements.getItemByIndex(i);

            /**
             * Elements whose interval or long name cannot be read are skipped
             */
            try {
                // The interval value is discarded. The call only filters out elements whose
                // interval cannot be read, together with those lacking a readable long name.
                currentTexttableElement.getInterval();
                currentLongName = currentTexttableElement.getLongName();
                availableRoutinesTmp.add(currentLongName);
            } catch (MCDException mcde) {
            }
        }

        return availableRoutinesTmp;
    }

    public static final class JobStep implements Comparable {

        public final int compareTo(Object pObject) {
            // Plain subtraction is enough because ordinals are small and non-negative. For
            // example, ECU_RESET (16) minus SECURITY_ACCESS (7) gives 9, so ECU_RESET sorts after
            // it.
            return ordinal - ((JobStep) pObject).ordinal;
        }

        /**
         * Identity equality is correct because the private constructor allows only the constants
         * declared here. Each name maps to exactly one instance.
         */
        public final boolean equals(Object pObject) {
            return super.equals(pObject);
        }

        public final int hashCode() {
            return super.hashCode();
        }

        public final int intValue() {
            return ordinal;
        }

        /**
         * The ordinal comes from declaration order, so reordering the constants changes compareTo,
         * intValue and the sort order of any set of steps.
         */
        private JobStep(String pName) {

            ordinal = nextOrdinal++;
            name = pName;
        }

        public final String toString() {
            return name;
        }

        /**
         * Looks the step up by its exact, case-sensitive name with a linear scan of VALUES. An
         * unknown name throws IllegalArgumentException, and a null name throws
         * NullPointerException from equals.
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            JobStep jobStep = null;
            Iterator jobStepIterator = JobStep.VALUES.iterator();

            while (jobStepIterator.hasNext() == true) {
                jobStep = (JobStep) jobStepIterator.next();

                if (pName.equals(jobStep.toString()) ==  true) {
                    return jobStep;
                }
            }

            throw new IllegalArgumentException(new StringBuffer().append("Cannot parse '").append(pName)
                                                                     .append("' into an element of JobStep!").toString());
        }

        public static final JobStep READ_XMLMSG = new JobStep("READ_XMLMSG");
        public static final JobStep PREPARE_SUB_JOBS = new JobStep("PREPARE_SUB_JOBS");
        public static final JobStep DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = new JobStep("DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
        public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
        public static final JobStep PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY");
        public static final JobStep PREPROGRAMMING_CONTROL_DTC_SETTING_OFF = new JobStep("PREPROGRAMMING_CONTROL_DTC_SETTING_OFF");
        public static final JobStep PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX = new JobStep("PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
        public static final JobStep SECURITY_ACCESS = new JobStep("SECURITY_ACCESS");
        public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
        public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
        public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
        public static final JobStep START_ROUTINE_ERASE_VW_MEMORY = new JobStep("START_ROUTINE_ERASE_VW_MEMORY");
        public static final JobStep REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY = new JobStep("REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY");
        public static final JobStep WRITE_APPLICATION_DATA_SETS = new JobStep("WRITE_APPLICATION_DATA_SETS");
        public static final JobStep WRITE_BOOTLOADER_DATA_SETS = new JobStep("WRITE_BOOTLOADER_DATA_SETS");
        public static final JobStep POST_DATA_SET = new JobStep("POST_DATA_SET");
        public static final JobStep ECU_RESET = new JobStep("ECU_RESET");
        public static final JobStep SLEEP_ECU_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_ECU_SOFTWARE_RESET_DURATION");
        public static final JobStep POSTPROGRAMMING_START_COMMUNICATION = new JobStep("POSTPROGRAMMING_START_COMMUNICATION");
        public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
        public static final JobStep DONE = new JobStep("DONE");
        /**
         * The JobStep constants above take ordinals 0 to 20 while this field still holds its
         * default 0. This initializer runs only after them, in textual order, and resets the
         * counter to 0. That is harmless only while no JobStep is created later. Moving this line
         * above the constants keeps the same ordinals.
         */
        private static int nextOrdinal = 0;
        private final int ordinal;
        private final String name;
        /**
         * Must list every constant in declaration order so that a list position matches the
         * constant's ordinal. A constant left out here cannot be found by valueOf.
         */
        static final JobStep values[] = {READ_XMLMSG, PREPARE_SUB_JOBS, DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION, PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY, PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY, PREPROGRAMMING_CONTROL_DTC_SETTING_OFF, PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX, SECURITY_ACCESS, WRITE_FINGERPRINT, WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER, WRITE_VW_DATA_SET_VERSION_NUMBER, START_ROUTINE_ERASE_VW_MEMORY, REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY, WRITE_APPLICATION_DATA_SETS, WRITE_BOOTLOADER_DATA_SETS, POST_DATA_SET, ECU_RESET, SLEEP_ECU_SOFTWARE_RESET_DURATION, POSTPROGRAMMING_START_COMMUNICATION, RESTORE_PROTOCOL_PARAMETERS, DONE
        };

        /**
         * Read-only view for callers. valueOf iterates this list, not the array.
         */
        public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));
    }
}
