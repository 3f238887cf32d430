package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbEcu;
import asam.d.MCDDbLocation;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.logging.McdObjectDumper;
import com.evrirel.mcd.joblibrary2.util.logging.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary2.util.logging.impl.McdObjectDumperImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The base class for all job implementations.
 * 
 * 
 * @see       AbstractJob
 */
public abstract class AbstractJobImpl implements AbstractJob
{
  // define these members as static to prevent unnecessary instantiation
  /**
   * Class specific formatting for trace time stamps. Needed to display the
   * trace time stamps in trace entries.
   */
  protected static SimpleDateFormat traceTimeStampFormat    = null;
  /**
   * Needed for displaying memory consumption.
   */
  protected static Runtime          javaRuntime             = null;
  /**
   * Needed for displaying memory consumption.
   */
  protected static long             maximumAvailableMemory  = 0;

  /** Revision of this job. */
  protected String                  revision                = null;
  /** The file logger. */
  protected Logger                  logger                  = null;
  /** Message displayed on the fly. */
  protected String                  logMessage              = null;
  /** The MCD object dumper. */
  protected McdObjectDumper         mcdObjectDumper         = null;
  /** The vendor of the D-Server. */
  protected DServerVendor           dServerVendor           = DServerVendor.UNKNOWN;
  /** The VendorSpecific instance. */
  protected VendorSpecific          vendorSpecific          = null;
  /** Whether the PDU API is used for DServer communication or not. */
  protected boolean                 isPduApiUsed            = false;
  /** Whether the MCD 2.00.02 (or later) interface is used. */
  protected boolean                 isMcd20002Interface     = false;
  /** Whether the MCD 3.0.0 (or later) interface is used. */
  protected boolean                 isMcd300Interface       = false;
  /** The method to add responses. This method depends on the MCD API used. */
  protected Method                  addResponseMethod             = null;
  /** Memorizes the time at which the job had been started. */
  protected long                    jobStartTime            = 0;
  /** Holds the current job runtime; formatted as H:mm:ss.SSS.*/
  protected Date                    jobRuntime              = null;
  /** The current job status.*/
  protected AbstractJob.JobStatus   jobStatus               = null;

  /** The job input parameters. */
  protected MCDRequestParameters    inputParameters         = null;
  /** The ASAMD-Api (runtime environment). */
  protected MCDJobApi               jobApi                  = null;
  /** The logical link. */
  protected MCDLogicalLink          logicalLink             = null;
  /** This job. */
  protected MCDJob                  job                     = null;
  /** The loaded dbObject.*/
  protected MCDDbLocation           dbLocationOfLogicalLink = null;
  /** Memorizes the ECU name for convenience.*/
  protected String                  dbEcuName               = null;
  /** Memorizes the object type of the {@link MCDDbLocation}'s ECU for convenience.*/
  protected int                     dbLocationTypeOfLogicalLink    = -1;
  /** The access key of the {@link #dbLocationOfLogicalLink}. */
  protected String                  dbLocationAccessKey                  = null;
  /** The access key of the {@link #dbLocationOfLogicalLink}'s FUNCTIONAL-GROUP. */
  protected String                  dbLocationAccessKeyFunctionalGroup   = null;
  /** The access key of the {@link #dbLocationOfLogicalLink}'s BASE-VARIANT. */
  protected String                  dbLocationAccessKeyBaseVariant       = null;
  /** The access key of the response location. */
  protected String                  responseLocationAccessKey  = null;
  /** The short name of the protocol defined by the {@link #dbLocationOfLogicalLink}. */
  protected String                  dbLocationShortNameProtocol          = null;
  /** The protocol stack identified by the short name of the protocol. */
  protected AbstractJob.ProtocolStack protocolStack           = null;

  /** The start communication primitive. */
  protected MCDStartCommunication   startCommunication      = null;
  /** The stop communications primitive. */
  protected MCDStopCommunication    stopCommunication       = null;

  /** Properties specific for this particular job. */
  protected Properties              jobProperties           = null;

  /** The service identifier of the current request. */
  protected byte                    currentRequestServiceIdentifier = 0;

  static
  {
    // create a formatter showing the time only (including milliseconds)
    traceTimeStampFormat = new SimpleDateFormat("H:mm:ss.SSS"); // define format
    // The runtime is formatted as a Date holding elapsed milliseconds since the epoch, so GMT is
    // needed to keep any local offset or daylight saving shift out of the hours; with the "H"
    // pattern, 24 hours or more wrap back to 0.
    traceTimeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    // in order to display the currently used memory, we need this instance:
    javaRuntime            = Runtime.getRuntime();
    // maxMemory is read once when the class loads and shared by all jobs.
    maximumAvailableMemory = javaRuntime.maxMemory();
  }

  /**
   * The constructor creating the file logger and the object dumper of this job.
   * 
   * @param     pRevision   the revision of this job, passed by derived classes.
   */
  protected AbstractJobImpl( final String pRevision )
  {
    // This Date is reused by getCurrentJobRuntimeAsString and overwritten on every call.
    jobRuntime    = new Date();
    revision      = pRevision;
    // The logger exists from construction on, but prepareJob initializes it with the ECU name only
    // later.
    logger        = new LoggerImpl( this );
    mcdObjectDumper = new McdObjectDumperImpl( logger );
  }


  /**
   * This method builds an access key for a logical link.
   *
   * @param pProtocolShortName      The protocol short name.
   * @param pFunctionalGroupShortName The functional group short name.
   * @param pBaseVariantShortName     The base variant short name.
   * @param pEcuVariantShortName        The ecu variant short name.
   *
   * @return        The logical link access key.
   */
  protected static String buildAccessKey( final String pProtocolShortName,
                      final String pFunctionalGroupShortName,
                      final String pBaseVariantShortName,
                      final String pEcuVariantShortName )
  {
    // Null or empty group, base variant and ECU variant names are skipped, but the protocol is
    // always added. For example, protocol "P", group null, base variant "BV" and ECU variant ""
    // give "[Protocol]P.[EcuBaseVariant]BV".
    String result = new String(); // will be returned

    result = result + "[Protocol]" + pProtocolShortName;

    if( ( pFunctionalGroupShortName != null ) && ( pFunctionalGroupShortName.length() > 0 ) )
    {
      result = result + ".[FunctionalGroup]" + pFunctionalGroupShortName;
    }

    if( ( pBaseVariantShortName != null ) && ( pBaseVariantShortName.length() > 0 ) )
    {
      result = result + ".[EcuBaseVariant]" + pBaseVariantShortName;
    }

    if( ( pEcuVariantShortName != null ) && ( pEcuVariantShortName.length() > 0 ) )
    {
      result = result + ".[EcuVariant]" + pEcuVariantShortName;
    }

    return result;
  }


  /**
   * Returns the revision as defined in the constructor.
   * 
   * @return   the revision given to this job.
   */
  public final String getRevision()
  {
    return revision;
  }


  /**
   * Wraps {@link #prepareJob(...)} around the standard try-catch block.
   * 
   * @param     pRequestParameters  the request parameters, or <code>null</code>.
   * @param     pJobApi      the ASAM D Job API.
   * @param     pLogicalLink    the logical link.
   * @param     pJob      the MCD job.
   * 
   * @retval    JobStatus.NO_ERROR      if everything went fine
   * @retval    JobStatus.EXCEPTION_CAUGHT  if an exception or error has been caught
   */
  protected AbstractJob.JobStatus prepareJobGuarded( final MCDRequestParameters pRequestParameters,
                          final MCDJobApi pJobApi,
                          final MCDLogicalLink pLogicalLink,
                          final MCDJob pJob )
  {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    try
    {
      currentJobStatus = prepareJob( pRequestParameters,
                       pJobApi,
                       pLogicalLink,
                       pJob );
    }
    catch( final Exception e )
    {
      logger.debug( "Caught Exception in prepareJob() method." );
      logger.logThrowable( e );
      currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    catch( final Throwable t )
    {
      // Errors such as the NoClassDefFoundError raised by loadClass end up here, so no throwable
      // ever leaves this method and the caller always gets a status.
      logger.debug( "Caught Throwable in prepareJob() method." );
      logger.logThrowable( t );
      currentJobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    return currentJobStatus;
  }


  /**
   * Prepare the job execution. This method provides some standard actions that
   * should be done at the beginning of each job.
   * 
   * <ul>
   *   <li>If any of the arguments is null, the job is not prepared.</li>
   *   <li>We remember the job arguments in internal class variables.</li>
   *   <li>We determine the MCD version and the location of the logical link.</li>
   *   <li>In addition we dump the input parameters to the log.</li>
   * </ul>
   * 
   * @param     pRequestParameters  the request parameters, or <code>null</code>.
   * @param     pJobApi      the ASAM D Job API.
   * @param     pLogicalLink    the logical link.
   * @param     pJob      the MCD job.
   * 
   * @retval    JobStatus.NO_ERROR      if everything went fine
   * @retval    JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS      if any argument was null
   */
  protected AbstractJob.JobStatus prepareJob( final MCDRequestParameters pRequestParameters,
                        final MCDJobApi pJobApi,
                        final MCDLogicalLink pLogicalLink,
                        final MCDJob pJob )
  {
    AbstractJob.JobStatus       currentJobStatus  = AbstractJob.JobStatus.NO_ERROR;
    MCDDbEcu       dbEcu             = null;

    // Set before the argument check, so the runtime counts from here even when preparation is
    // refused.
    jobStartTime = System.currentTimeMillis(); // Needed for the job runtime

    // On null arguments this returns before logger.init and before any member is assigned, so the
    // job stays unprepared.
    if( ( pRequestParameters == null ) || ( pJobApi == null )
        || ( pLogicalLink == null ) || ( pJob == null ) )
    {
      return AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS;
    }
    else
    {
      try
      {
        // An MCDException sets "UNKNOWN", which also skips the short-name fallback below.
        dbEcu    = pLogicalLink.getDbObject().getDbLocation().getDbECU();
        dbEcuName  = dbEcu.getShortName();
      }
      catch( final MCDException mcde )
      {
        dbEcuName = "UNKNOWN";
      }

      // Reached only when the ECU's short name is null.
      if( dbEcuName == null)
      {
        try
        {
          dbEcuName  = pLogicalLink.getDbObject().getShortName();
        }
        catch( final MCDException mcde )
        {
          dbEcuName = "UNKNOWN";
        }
      }

      // now we're ready to intialize the logger (otherwise we'd have errors here
      // which we cannot trace).
      logger.init( dbEcuName );
      logger.info( "Running on: " + dbEcuName );
      // Bytes to KiB, e.g. 268,435,456 becomes 262,144 KiB.
      logger.debug( "Maximum available memory: " + ( maximumAvailableMemory / 1024L ) + " KiB");

      // "declare" the arguments as member variables
      inputParameters = pRequestParameters;
      jobApi      = pJobApi;
      logicalLink    = pLogicalLink;
      job        = pJob;

      // setJobProgress and setJobInfo read jobApi, logicalLink and job, so the assignments above
      // must come first.
      setJobProgress( ( long ) 0 );

      // VendorSpecific needs logger and logicalLink, and the dumper gets it before any dump is
      // made.
      dServerVendor = VendorSpecific.getServerVendor();
      vendorSpecific = VendorSpecific.getInstance( logger,
                                                   logicalLink );
      mcdObjectDumper.setVendorSpecific( vendorSpecific );

      // determine MCD version of D-Server
      currentJobStatus = determineMcdVersion();
      if( currentJobStatus != AbstractJob.JobStatus.NO_ERROR )
      {
        return currentJobStatus;
      }

      // This must run after determineMcdVersion, because the add method it looks up depends on
      // isMcd20002Interface.
      currentJobStatus = determineAddResponseMethod();
      if( currentJobStatus != AbstractJob.JobStatus.NO_ERROR )
      {
        return currentJobStatus;
      }

      // try to make clear, how this logical link looks like
      try
      {
        dbLocationOfLogicalLink = logicalLink.getDbObject().getDbLocation();
        dbLocationAccessKey = dbLocationOfLogicalLink.getAccessKey().getString();

        // check if we have an EcuVariant delimiter and if so, cut it off
        if( dbLocationAccessKey.indexOf( ".[EcuVariant]" ) != -1 )
        {
          // Cuts off the ECU variant part, e.g. "[Protocol]P.[EcuBaseVariant]B.[EcuVariant]E"
          // becomes "[Protocol]P.[EcuBaseVariant]B".
          dbLocationAccessKeyBaseVariant = dbLocationAccessKey.substring( 0, dbLocationAccessKey.indexOf( ".[EcuVariant]" ) );
        }
        else
        {
          dbLocationAccessKeyBaseVariant = dbLocationAccessKey;
        }

        setJobInfo( job.getDbObject().getLongName() + " started on " + dbEcuName );

        dbLocationTypeOfLogicalLink = dbLocationOfLogicalLink.getDbECU().getObjectType();
        logMessage = "Running on ";
        switch ( dbLocationTypeOfLogicalLink )
        {
          case 1156: // base variant
            logMessage = logMessage + "BASE-VARIANT: ";
            // Both variant cases replace the substring result above with a key built only from
            // protocol and base variant, so any functional group part is dropped.
            dbLocationAccessKeyBaseVariant = buildAccessKey( dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                          null,
                                          dbLocationOfLogicalLink.getAccessKey().getEcuBaseVariant(),
                                          null );
            break;
          case 1158: // ECU variant
            logMessage = logMessage + "ECU-VARIANT: ";
            dbLocationAccessKeyBaseVariant = buildAccessKey( dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                          null,
                                          dbLocationOfLogicalLink.getAccessKey().getEcuBaseVariant(),
                                          null );
            break;
          case 1162: // functional group
            logMessage = logMessage + "FUNCTIONAL-GROUP: ";
            // For a functional group only this key is built; the base variant key keeps the value
            // derived from the access key above.
            dbLocationAccessKeyFunctionalGroup = buildAccessKey( dbLocationOfLogicalLink.getAccessKey().getProtocol(),
                                        dbLocationOfLogicalLink.getAccessKey().getFunctionalGroup(),
                                        null,
                                        null );
            break;
          default:
            logMessage = logMessage + "neither BV nor EV nor FG ?!?! ";
            break;
        }
        // If an earlier call in this try throws, the protocol short name keeps its previous value,
        // which is still passed on to valueOfProtocolShortName.
        dbLocationShortNameProtocol = dbLocationOfLogicalLink.getAccessKey().getProtocol();
        logMessage = logMessage + dbEcuName;

        logger.debug( logMessage );
        logger.debug( "AccessKey of LOGICAL-LINK    : " + dbLocationAccessKey );
        logger.debug( "AccessKey of FUNCTIONAL-GROUP: " + dbLocationAccessKeyFunctionalGroup );
        logger.debug( "AccessKey of BASE-VARIANT    : " + dbLocationAccessKeyBaseVariant );
      }
      catch( final MCDException mcde )
      {
        // Fields not yet assigned inside the try keep their previous values, and preparation
        // continues anyway.
        logger.debug( "Error determining current dbLocation." );
        if( dbEcuName == null )
        {
          dbEcuName  = "";
        }
      }

      // try to conclude which protocol stack is selected
      protocolStack = AbstractJob.ProtocolStack.valueOfProtocolShortName( dbLocationShortNameProtocol );
      logger.info( "Detected protocol stack: " + protocolStack.toString() );

      // write job arguments
      if( logger.getLogLevel().compareTo( Logger.LogLevel.DEBUG ) >= 0 )
      {
        try
        {
          // Dumps only when at least one input parameter exists.
          if( inputParameters.getCount() > 0 )
          {
            logger.debug( "Dumping INPUT-PARAMs..." );
            mcdObjectDumper.dumpRequestParameters( pRequestParameters, 1 ); // 1 sets the "level" of indentation to 1
          }
        }
        catch( final MCDException mcde )
        {
          logger.debug( "Error dumping input parameters!" );
          logger.logThrowable( mcde );
        }
      }

      // Now attempt to find the job properties file
      readJobProperties();

      logger.trace( "Leaving prepareJob(...)." );
      // Location lookup, parameter dump and properties reading can all fail without changing this
      // status.
      return AbstractJob.JobStatus.NO_ERROR;
    }
  }


  /**
   * Finalize the job execution. This method provides some standard actions that
   * should be done at the end of each job.
   * 
   * <ul>
   *   <li>Unless the PDU API is used, the communication primitives are
   *       removed from the logical link.</li>
   *   <li>Finally, we send the <b>final result</b> to MCD.</li>
   *   <li>In addition we dump the MCDResult to the log.</li>
   * </ul>
   */
  protected void finalizeJob()
  {
    MCDResult   finalResult = null; // will hold the Final Result object
    MCDResponse finalResponse = null; // the response added to the final result

    logger.trace( "Entering finalizeJob(...)." );

    // With the PDU API the communication primitives are left on the logical link.
    if( !isPduApiUsed )
    {
      // First, remove the MCDStartCommunication from logicalLink.
      if( startCommunication != null )
      {
        logger.debug( "Removing MCDStartCommunication from LogicalLink." );
        try
        {
          logicalLink.removeDiagComPrimitive( startCommunication );
        }
        catch( final MCDException mcde )
        {
          logger.debug( "Error removing MCDStartCommunication from logical link." );
          logger.logThrowable( mcde );
        }
      }

      // Second, remove the MCDStopCommunication from logicalLink.
      if( stopCommunication != null )
      {
        logger.debug( "Removing MCDStopCommunication from LogicalLink." );
        try
        {
          logicalLink.removeDiagComPrimitive( stopCommunication );
        }
        catch( final MCDException mcde )
        {
          logger.debug( "Error removing MCDStopCommunication from logical link." );
          logger.logThrowable( mcde );
        }
      }
    }

    logger.debug( "Creating final job result." );
    // May be null; the following steps each tolerate that and only log.
    finalResult = createFinalResult();

    logger.debug( "Adding response." );
    finalResponse = addResponse( finalResult, true );

    logger.debug( "Adding job output parameters to response." );
    // Receives null when no response could be added, so implementations must handle that; the
    // returned status is not used here.
    addOutputParameters( finalResponse );

    dumpAndSendFinalResult( finalResult );
    // Set to 100 even when creating or sending the result failed.
    setJobProgress( 100 );
  }


  /**
   * Creates and returns the final result.
   * 
   * @return    the final result, or <code>null</code> if an error occurred.
   */
  protected MCDResult createFinalResult()
  {
    MCDResult result = null;

    try
    {
      // Only the second argument differs between the interface generations.
      if( isMcd20002Interface )
      {
        result = job.createResult( 1794,
                 0,
                 "",
                 0,
                 "",
                 2049 );
      }

      else
      {
        result = job.createResult( 1794,
                 49152,
                 "",
                 0,
                 "",
                 2049 );
      }
    }
    catch( MCDException mcde )
    {
      logger.debug( "Error creating job result." );
      logger.logThrowable( mcde );
    }
    return result;
  }


  /**
   * Determine the MCD version of the underlying D-Server.
   * 
   * If MCDExecutionState declares the field eALL_FAILED, the MCD interface is
   * at least 2.00.02.<br>
   * If MCDDbIdentDescription declares the method getDbDataPrimitiveByLocation(...),
   * the MCD interface is at least 3.0.0.<br>
   * 
   * @retval    JobStatus.NO_ERROR if everything went fine
   */
  protected final AbstractJob.JobStatus determineMcdVersion()
  {
    AbstractJob.JobStatus     currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    Field[]       fields     = null;
    Method[]      methods    = null;

    logger.trace( "Entering determineMcdVersion()..." );

    // The Class is loaded on first use and cached in a static field; a missing class raises
    // NoClassDefFoundError, which this method does not catch.
    fields = ( mcdExecutionStateClass == null
               ? ( mcdExecutionStateClass = loadClass( "asam.d.MCDExecutionState" ) )
               : mcdExecutionStateClass ).getDeclaredFields();
    for( int i = 0; i < fields.length; i++ )
    {
      if( fields[ i ].getName().equals( "eALL_FAILED" ) )
      {
        isMcd20002Interface = true;
        break;
      }
    }

    // The flags are only ever set to true here, so a repeated call on the same instance never
    // clears them.
    if( isMcd20002Interface )
    {
      logger.debug( "MCDExecutionState.eALL_FAILED exists => MCD version must be 2.00.02 or later." );
    }
    else
    {
      logger.debug( "MCDExecutionState.eALL_FAILED does NOT exist => MCD version must be 2.00.01 or earlier." );
    }

    methods = ( mcdDbIdentDescriptionClass == null
                ? ( mcdDbIdentDescriptionClass = loadClass( "asam.d.MCDDbIdentDescription" ) )
                : mcdDbIdentDescriptionClass ).getDeclaredMethods();
    for( int i = 0; i < methods.length; i++ )
    {
      if( methods[ i ].getName().equals( "getDbDataPrimitiveByLocation" ) )
      {
        isMcd300Interface = true;
        break;
      }
    }

    if( isMcd300Interface )
    {
      logger.debug( "MCDDbIdentDescription.getDbDataPrimitiveByLocation(...) exists => MCD version must be 3.0.0 or later." );
    }
    else
    {
      logger.debug( "MCDDbIdentDescription.getDbDataPrimitiveByLocation(...) does NOT exist" +
                " => MCD version must be 2.00.xx." );
    }

    logger.trace( "Leaving determineMcdVersion()..." );

    // currentJobStatus is never changed, so this always returns NO_ERROR; only a missing class can
    // stop it, by an Error.
    return currentJobStatus;
  }


  /**
   * Initialize the method to be used to add responses to the result.
   * 
   * This method depends on the underlying MCD version.
   * <ul>
   *   <li>In MCD 2.00.01, it is <code>MCDResponses.add(MCDDbLocation)</code></li>
   *   <li>In MCD 2.00.02 it is <code>MCDResponses.add(MCDDbLocation,boolean)</code></li>
   * </ul>
   *
   * A dummy result is created to look up the method and released afterwards.
   *
   * @retval    JobStatus.NO_ERROR if everything went fine
   * @retval    JobStatus.ERROR    if the method could not be determined
   */
  protected final AbstractJob.JobStatus determineAddResponseMethod()
  {
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
    MCDResult         result         = null;
    MCDResponses    responses      = null;

    logger.trace( "Entering determineAddResponseMethod()..." );

    try
    {
      // The dummy result exists only to obtain the D-Server's concrete MCDResponses class; the add
      // method is then looked up on that runtime class rather than on the interface.
      result = job.createResult( 1795,
               0,
               "",
               0,
               "",
               2049 );

    }
    catch( final MCDException mcde )
    {
      logger.debug( "Error creating dummy result." );
      logger.logThrowable( mcde );
    }

    if( result == null )
    {
      currentJobStatus = AbstractJob.JobStatus.ERROR;
    }
    else
    {
      try
      {
        responses = result.getResponses();
      }
      catch( final MCDException mcde )
      {
        logger.debug( "Error getting responses from dummy result." );
        logger.logThrowable( mcde );
      }

      if( responses == null )
      {
        currentJobStatus = AbstractJob.JobStatus.ERROR;
      }
      else
      {
        if( isMcd20002Interface )
        {
          try
          {
            // Needs the boolean overload on 2.00.02 or later; a missing overload sets ERROR and
            // leaves addResponseMethod unset.
            addResponseMethod = responses.getClass().getMethod( "add",
                                ( mcdDbLocationClass == null )
                                ? ( mcdDbLocationClass = loadClass( "asam.d.MCDDbLocation" ) )
                                : mcdDbLocationClass,
                                boolean.class );
            logger.debug( "Found MCDResponses.add( MCDDbLocation, boolean ) matching the MCD3D 2.00.02 interface." );
          }
          catch( NoSuchMethodException nse )
          {
            logger.debug( "MCDResponses.add( MCDDbLocation, boolean ) was not found => MCD version must be 2.00.01 or earlier." );
            logger.logThrowable( nse );
            logger.fatal( "MCD interface is inconsistent!" );
            currentJobStatus = AbstractJob.JobStatus.ERROR;
          }
        }
        else
        {
          try
          {
            addResponseMethod = responses.getClass().getMethod( "add",
                                ( mcdDbLocationClass == null )
                                ? ( mcdDbLocationClass = loadClass( "asam.d.MCDDbLocation" ) )
                                : mcdDbLocationClass );
            logger.debug( "Found MCDResponses.add( MCDDbLocation ) matching the MCD3D 2.00.01 (or older) interface." );
          }
          catch( NoSuchMethodException nse )
          {
            logger.debug( "MCDResponses.add( MCDDbLocation ) was not found => MCD version must be 2.00.02 or later." );
            logger.logThrowable( nse );
            logger.fatal( "MCD interface is inconsistent!" );
            currentJobStatus = AbstractJob.JobStatus.ERROR;
          }
        }

        // the method is invoked via reflection, so make sure that it is accessible
        if( ( addResponseMethod != null ) && !addResponseMethod.isAccessible() )
        {
          logger.debug( "MCDResponses.add(...) is not accessible - enabling access..." );
          // getMethod on the runtime class returns that class's own method, and if the
          // implementation class is not public, invoke fails with IllegalAccessException; enabling
          // access lets the later reflective call go through.
          addResponseMethod.setAccessible( true );
        }
      }

      // The dummy result is released even when the lookup failed; a release error is logged but
      // does not change the status.
      try
      {
        // release the dummy result again
        job.releaseResult( result );
        result = null;
      }
      catch( final MCDException mcde )
      {
        logger.debug( "Error cleaning up dummy result." );
        logger.logThrowable( mcde );
      }
    }

    logger.trace( "Leaving determineAddResponseMethod()..." );

    return currentJobStatus;
  }


  /**
   * Adds a response to the given result.
   * 
   * This method depends on the underlying MCD version.
   * In MCD 2.00.01, it uses <code>MCDResponses.add(MCDDbLocation)</code><br>
   * In MCD 2.00.02 it uses <code>MCDResponses.add(MCDDbLocation,boolean)</code><br>
   * 
   * @param     pResponses  the responses to which the new response is to be added.
   * @param     pDbLocation    the location of the new response.
   * @param     pIsPositiveResponse   Whether the response is positive or not.
   * 
   * @return the newly added {@link MCDResponse};
   *  <code>null</code> if any error occurred.
   */
  protected final MCDResponse addResponse( final MCDResponses pResponses,
                       final MCDDbLocation pDbLocation,
                       final boolean pIsPositiveResponse )
  {
    MCDResponse response = null;

    logger.trace( "Entering addResponse( MCDResponses, MCDDbLocation )" );
    if( isMcd20002Interface )
    {
      try
      {
        // The method was found with a boolean parameter, so the flag is passed boxed;
        // addResponseMethod must already be set by determineAddResponseMethod. An MCDException
        // thrown by add arrives wrapped in InvocationTargetException, and every failure yields
        // null.
        response = ( MCDResponse ) addResponseMethod.invoke( pResponses,
                               new Object[] { pDbLocation,
                                     ( new Boolean( pIsPositiveResponse ) ) } );
      }
      catch( InvocationTargetException ite )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( ite );
      }
      catch( IllegalArgumentException iare )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( iare );
      }
      catch( IllegalAccessException iace )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( iace );
      }
    }
    else
    {
      // The older add method has no flag for the response kind, so only positive responses can be
      // expressed.
      if( !pIsPositiveResponse )
      {
        logger.fatal( "Negative responses are NOT supported with MCD 2.00.01 or earlier!" );
        return null;
      }

      try
      {
        response = ( MCDResponse ) addResponseMethod.invoke( pResponses,
                               new Object[] { pDbLocation } );
      }
      catch( InvocationTargetException ite )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( ite );
      }
      catch( IllegalArgumentException iare )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( iare );
      }
      catch( IllegalAccessException iace )
      {
        logger.debug( "Error adding response to result." );
        logger.logThrowable( iace );
      }
    }

    logger.trace( "Leaving addResponse( MCDResponses, MCDDbLocation )" );
    return response;
  }


  /**
   * Adds a response to the given result.
   * 
   * This method depends on the underlying MCD version and uses
   * {@link #addResponse(MCDResponses,MCDDbLocation,boolean)}.<br>
   * 
   * @param     pResult      the result to which the new response is to be added.
   * @param     pIsPositiveResponse  Whether the response is positive or not.
   * 
   * @return the newly added {@link MCDResponse};
   *  <code>null</code> if any error occurred.
   */
  protected final MCDResponse addResponse( final MCDResult pResult,
                       final boolean pIsPositiveResponse )
  {
    MCDResponses   responses = null;
    MCDResponse  response = null;

    logger.trace( "Entering addResponse(...)." );

    if( pResult == null )
    {
      logger.error( "addResponse() called with null argument!" );
    }
    else
    {
      try
      {
        responses  = pResult.getResponses();
      }
      catch( final MCDException mcde )
      {
        logger.error( "Error getting responses from result." );
        logger.logThrowable( mcde );
      }

      // Covers both a thrown MCDException and a null return.
      if( responses == null )
      {
        logger.error( "MCDResult.getResponses() returned null!" );
      }
      else
      {
        // Past this check the response is always added at dbLocationOfLogicalLink, which stays
        // null if prepareJob could not determine it.
        if( !isMcd20002Interface && !pIsPositiveResponse )
        {
          logger.fatal( "Negative responses are NOT supported with MCD 2.00.01 or earlier!" );
          return null;
        }

        // add single response according to detected MCD version
        response = addResponse( responses,
                   dbLocationOfLogicalLink,
                   pIsPositiveResponse );
      }
    }

    logger.trace( "Leaving addResponse(...)." );
    return response;
  }


  /**
   * Adds job-specific output parameters to a response.
   * 
   * @param     pResponse  the response to which output parameters are added.
   * 
   * @return        the status indicating if the job was executed successfully or not.
   */
  protected abstract JobStatus addOutputParameters( MCDResponse pResponse );


  /**
   * Evaluates the given request parameters.
   * 
   * @param     pRequest  the request to be evaluated.
   * 
   * @return        the status indicating if the job was executed successfully or not.
   */
  protected abstract JobStatus readInputParameters( MCDRequestParameters pRequest );


  /**
   * Get the current job runtime as a formatted time string.
   * 
   * @return   Returns the current job runtime as a string formatted as
   *     H:mm:ss.SSS (hours, minutes, seconds.milliseconds
   *     (no trailing Z for UTC, thus we are not conform to
   *     ISO8601)).
   * 
   * @see    #traceTimeStampFormat
   */
  public final String getCurrentJobRuntimeAsString()
  {
    // Elapsed milliseconds are stored in the shared Date and formatted in GMT, e.g. 3,723,456 ms
    // gives "1:02:03.456". Before prepareJob has run, jobStartTime is 0, so the value covers the
    // whole time since the epoch.
    jobRuntime.setTime( System.currentTimeMillis() - jobStartTime );
    return traceTimeStampFormat.format( jobRuntime );
  }


  /**
   * Signals the MCD D-Server which action we're currently doing.
   * 
   * @param     pJobInfo  the job-specific info.
   */
  public final void setJobInfo( final String pJobInfo )
  {
    // pJobInfo must not be null; each non-ASCII character becomes one '?', e.g. "Tür" becomes
    // "T?r".
    String jobInfo = null;

    // replace all non-ASCII characters with '?'
    jobInfo = pJobInfo.replaceAll( "[^\\p{ASCII}]", "?" );

    try
    {
      // Needs jobApi, logicalLink and job, which prepareJob assigns.
      jobApi.setJobInfo( logicalLink, job, jobInfo );
    }
    catch( MCDException mcde )
    {
      logger.warn( "Error setting job info." );
      logger.logThrowable( mcde );
    }
  }


  /**
   * Signals the MCD D-Server what we're currently doing.
   * 
   * @param     pJobProgress  the current job progress, in the range 0% to 100%.
   */
  public final void setJobProgress( long pJobProgress )
  {
    long jobProgress = 0;

    // Out-of-range values are clamped, e.g. -5 becomes 0 and 150 becomes 100, which also keeps the
    // short cast below in range.
    if( pJobProgress < 0 )
    {
      logger.warn( "Invalid job progress value of " + pJobProgress + "% has been reset to 0%." );
      jobProgress = 0;
    }
    else if( pJobProgress > 100 )
    {
      logger.warn( "Invalid job progress value of " + pJobProgress + "% has been limited to 100%." );
      jobProgress = 100;
    }
    else
    {
      jobProgress = pJobProgress;
    }

    try
    {
      jobApi.setProgress( logicalLink, job, ( short ) jobProgress );
    }
    catch( MCDException mcde )
    {
      logger.warn( "Error setting job progress." );
      logger.logThrowable( mcde );
    }
  }


  /**
   * Dumps a final result and sends it to the MCD D-Server.
   * 
   * @param     pResult  the result.
   */
  protected final void dumpAndSendFinalResult( final MCDResult pResult )
  {
    logger.trace( "Entering dumpAndSendFinalResult(...)." );
    if( pResult == null )
    {
      logger.error( "dumpAndSendFinalResult() called with null argument!" );
      return;
    }

    // dump output values
    if( logger.getLogLevel().compareTo( Logger.LogLevel.DEBUG ) >= 0 )
    {
      try
      {
        mcdObjectDumper.dumpResult( pResult, 0, true /* dump info? */ );
        // Flushing here writes the dump out before the result is handed to the server.
        logger.flush();
      }
      catch( final MCDException mcde )
      {
        logger.debug( "Error dumping result!" );
        logger.logThrowable( mcde );
      }
    }

    try
    {
      logger.debug( "Sending final result." );
      // A send failure is only logged; the caller is not told.
      jobApi.sendFinalResult( pResult );
      logger.debug( "Final result sent." );
    }
    catch( final MCDException mcde )
    {
      logger.debug( "Error sending final result!" );
      logger.logThrowable( mcde );
    }
    logger.trace( "Leaving dumpAndSendFinalResult(...)." );
  }


  /**
   * Returns the currently used memory.
   * 
   * @return    The the currently used memory amount in KiB.
   */
  protected static final String getUsedMemory()
  {
    long totalMemory = 0;
    long freeMemory  = 0;
    long usedMemory  = 0;

    totalMemory = javaRuntime.totalMemory();
    freeMemory  = javaRuntime.freeMemory();
    // Integer division truncates, e.g. 67,108,864 total minus 16,777,216 free gives 49,152 KiB.
    usedMemory  = ( totalMemory - freeMemory ) / 1024; // in KiB

    return usedMemory + " KiB";
  }


  /**
   * Logs the currently used memory.
   */
  public final void logMemoryUsage()
  {
    logger.debug( "Currently used memory   : " + getUsedMemory() );
  }


  /**
   * Reads the .properties file for additional configuration for jobs.
   * Note, that this file must reside in the log directory
   * and that it has a special name: jobs.properties.
   */
  protected final void readJobProperties()
  {
    String            logDirectoryName        = null;
    File              logDirectory            = null;
    String            logPropertyFileName     = null;
    File              jobPropertyFile         = null;
    FileInputStream   jobPropertyInputStream  = null;

    // Created before any early return, so jobProperties is never null after this call, just empty
    // when no file is found.
    jobProperties = new Properties();

    // try to find the log directory - do nothing if there is no such directory
    logDirectoryName = Logger.LOG_DIRECTORY_NAME;
    // If the primary log directory is missing, the DSA directory is tried; if neither exists,
    // nothing is read.
    logDirectory = new File( logDirectoryName );
    if( !logDirectory.exists() )
    {
      logDirectoryName = Logger.LOG_DIRECTORY_NAME_DSA; // DSA
      if( logDirectoryName == null )
      {
        return;
      }

      logDirectory = new File( logDirectoryName );
      if( !logDirectory.exists() )
      {
        return;
      }
    }

    // build the name of the job property file within the log directory
    logPropertyFileName = logDirectoryName;
    // Avoids a doubled separator, e.g. "logs" becomes "logs/jobs.properties" where the separator
    // is '/'.
    if( !logPropertyFileName.endsWith( File.separator ) )
    {
      logPropertyFileName = logPropertyFileName + File.separator;
    }
    logPropertyFileName = logPropertyFileName + "jobs.properties";

    jobPropertyFile = new File( logPropertyFileName );
    if( !jobPropertyFile.exists() )
    {
      return; // leave method without any further action as we currently do not require to display errors here
    }
    if( !jobPropertyFile.isFile() )
    {
      // These checks report to System.err rather than the logger, and each one just leaves
      // jobProperties empty.
      System.err.println( "Job property file is not a regular file!" );
      return;
    }
    if( !jobPropertyFile.canRead() )
    {
      System.err.println( "Job property file is not readable!" );
      return;
    }

    try
    {
      jobPropertyInputStream = new FileInputStream( jobPropertyFile );
    }
    catch( FileNotFoundException fnfe )
    {
      System.err.println( "Job property file not found!" );
      return;
    }

    try
    {
      // On an IOException, entries read before the failure may remain in jobProperties.
      jobProperties.load( jobPropertyInputStream );
    }
    catch( IOException ioe )
    {
      System.err.println( "Log property file is not a properties file or contains illegal characters!" );
    }
    finally
    {
      try
      {
        // Runs in finally, so the stream is closed whether loading succeeds or fails.
        jobPropertyInputStream.close();
      }
      catch( IOException ioe )
      {
        // nothing to do if closing fails
      }
    }
  }


  /** Loads the named class, mapping a missing class to a NoClassDefFoundError. */
  static Class loadClass( final String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( final ClassNotFoundException e )
    {
      // Turning the checked exception into an Error spares callers a throws clause;
      // prepareJobGuarded catches it as a Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
    }
  }

  /** Class variable for asam.d.MCDExecutionState */
  static Class mcdExecutionStateClass = null;
  /** Class variable for asam.d.MCDDbIdentDescription */
  static Class mcdDbIdentDescriptionClass = null;
  /** Class variable for asam.d.MCDDbLocation */
  static Class mcdDbLocationClass = null;
}
