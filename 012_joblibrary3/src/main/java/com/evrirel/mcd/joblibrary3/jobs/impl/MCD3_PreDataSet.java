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
     * Holds every instance from construction until its finalize runs; adding and removing both
     * lock the class object, so the raw Vector is only changed under that lock.
     */
    private static Vector instances = new Vector();

    protected String dbFlashSessionName = null;
    protected boolean isModifyTimingEnabled = false;
    protected boolean isFunctionalAddressingDisabled = false;
    protected boolean isNormalCommunicationReEnabled = true;
    
    protected String xmlMsgFileName = null;

    protected short expectedDiagnosticAddress = 0;
    protected long login = 0L;
    protected int vwDeviceNumber = 2097151;
    protected short importerNumber = 1023;
    protected int workshopNumber = 99999;
    protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
    protected String vwDataSetNumberOrEcuDataContainerNumber = null;
    protected String vwDataSetVersionNumber = null;
    protected boolean isWritingOfVwEolConfigurationEnabled = false;
    protected String hardwareAssemblyGroup = null;
    protected String hardwareTypeCode = null;
    protected String softwareAssemblyGroup = null;
    protected String softwareTypeCode = null;
    protected String softwareTypeVariant = null;

    // Variablen zum Zwischenspeichern von Timing-Parametern
    protected long savedNumberOfErrorRepetitions = 0L;
    protected long savedStandTiminP2Serve = 0L;
    protected long savedExtenTiminP2Serve = 0L;
    protected long savedP3CanClientPhys = 0L;
    protected long savedP3CanClientFunc = 0L;
    protected long savedCanTransmissionTime = 0L;
    protected long savedStMinOverride = 0L;
    protected long savedRequestTime = 0L;
    
    protected MCDService currentService = null;
    protected MCDControlPrimitive controlPrimitive = null;
    protected MCDJob securityAccess = null;
    protected MCDJob writeFingerprint = null;
    protected MCDJob dataSet = null;
    protected MCDJob postDataSet = null;
    protected MCDFlashJob flashJob = null;
    protected MCDJob jobStartCommunication= null;
    
    protected int totalNumberOfBytesToTransfer = 0;
    protected int totalNumberOfBytesTransferred = 0;

    protected MCDProtocolParameterSet protocolParameterSet = null;
    protected MCDRequestParameters protocolParameters = null;

    protected Set availableRoutines = null;
    
    protected boolean isStandAloneMode = false;
    protected short lengthOfVehicleEquipmentCodeAndPrNumberCombination = -1;
    protected TargetEcu targetEcu = null;
    
    protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
    
    protected Vector applicationDataSets = null;
    protected Vector bootloaderDataSets = null;

    protected long maximumBlockSizeTransportLayer = 0L;
    protected int maximumNumberOfTransferDataRepetitions = 0;
    protected long maxStandTiminP2Serve = 0L;
    protected long maxExtenTiminP2Serve = 0L;
    
    protected int numberOfDataChunks = 0;
    protected int currentApplicationDataSet = 0;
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
            instances.addElement(this);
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
            instances.remove(this);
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
}
