package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;
import java.util.Vector;

public class MCD3_ECUConfi
    extends AbstractSingleEcuJobImpl
{
    /* ********************************************************************************************
     * static members
     **********************************************************************************************
     */

    /**
     * Instances of this job that have not been finalized yet.
     * */
    private static Vector<MCD3_ECUConfi>   instances                   = null;


    /* ********************************************************************************************
     * non-static members
     **********************************************************************************************
     */

    /* ********************
     * ECU specific parameters
     **********************
     */
    /**
     * Disable usage of functional addressing <br>
     * <br>
     * Defaults to FALSE
     */
    protected boolean    isFunctionalAddressingDisabled                                                        = false;
    /**
     * Re-enable normal communication at the end of the communication series.
     * <br>
     * <br>
     * Defaults to TRUE
     */
    protected boolean    isNormalCommunicationReEnabled                                                        = true;
    /**
     * Filename of the MSG file.
     *
     * <br>
     * <br>
     * Defaults to null
     */
    protected String     xmlMsgFileName                                                                        = null;
    /**
     * Diagnostic address of the ECU the job is running on. <br>
     * <br>
     * Defaults to 0
     */
    protected int        expectedDiagnosticAddress                                                             = 0;
    /**
     * VW device number <br>
     * <br>
     * Defaults to 2097151
     */
    protected int        vwDeviceNumber                                                                        = 2097151;
    /**
     * Importer number <br>
     * <br>
     * Defaults to 1023
     */
    protected short        importerNumber                                                                        = 1023;
    /**
     * Workshop number <br>
     * <br>
     * Defaults to 99999
     */
    protected int        workshopNumber                                                                        = 99999;
    /**
     * Suppress the ECU reset event <br>
     * <br>
     * Defaults to FALSE
     */
    protected boolean    isEcuResetSuppressed                                                                  = false;
    /**
     * Delay in milli-seconds after an ECU reset. <br>
     * <br>
     * Defaults to 0
     */
    protected long       delayTimeAfterEcuReset                                                                = 0;
    /**
     * Delay time in milli-seconds before the end of writing the security data
     * of the protection of vehicle diagnostics. <br>
     * <br>
     * Defaults to 0
     */
    protected long       delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn                                  = 0;
    /**
     * If set to true, writing the VW data set number or the ECU data container
     * number is done fault tolerant. <br>
     * <br>
     * Defaults to FALSE
     */
    protected boolean    enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber                   = false;
    /**
     * Perform an ECU reset after calibration. <br>
     * <br>
     * Defaults to FALSE
     */
    protected boolean    isEcuResetAfterCalibration                                                            = false;
    /**
     * Activate the read only mode <br>
     * <br>
     * Defaults to FALSE
     * */
    protected boolean    isReadOnlyMode                                                                        = false;
    /**
     * Check IVD pre, post or only after failed IVD check
     * <br>
     * <br>
     * Defaults to null; set to post if the input parameter cannot be read
     */
    protected String     ivdCheck                                                                              = null;
    /**
     * Check CI 
     * <br>
     * <br>
     * Defaults to null; set to after failed IVD check only if the input parameter cannot be read
     */
    protected String     configurationCheck                                                                    = null;
    /**
     * Write application data set container 
     * <br>
     * <br>
     * Defaults to true
     */
    protected boolean    writeApplicationDataSets                                                              = true;
    /**
     * Write bootloader data set container
     * <br>
     * <br>
     * Defaults to true
     */
    protected boolean    writeBootloaderDataSets                                                               = true;
    /**
     * Write calibration container
     * <br>
     * <br>
     * Defaults to true
     */
    protected boolean    writeCalibrations                                                                     = true;
    /**
     * Maximum block size for the transport layer <br>
     * <br>
     * Defaults to 4095 BYTE
     */
    protected long       maximumBlockSizeTransportLayer                                                        = 4095;
    /**
     * Maximum number of TransferData repetitions <br>
     * <br>
     * Defaults to 2 times
     */
    protected int        maximumNumberOfTransferDataRepetitions                                                = 2;


    /**
     * Call {@link #finalizeJob()} and set the job status on any exception or
     * throwable.
     */
    protected void finalizeJobGuarded()
    {
        // Exception has to be caught before Throwable; in the reverse order the Exception clause
        // would be unreachable and not compile. Errors are caught too, so nothing thrown during
        // finalization leaves this method, and the failure is recorded in jobStatus.
        try
        {
            finalizeJob();
        }
        catch( final Exception e )
        {
            logger.debug( "Caught Exception in finalizeJob() method." );
            logger.logThrowable( e );
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
        catch( final Throwable t )
        {
            logger.debug( "Caught Throwable in finalizeJob() method." );
            logger.logThrowable( t );
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
        }
    }

    @Override
    protected void finalizeJob()
    {
        logger.trace( "Entering finalizeJob(...)." );
        // The parent's finalization runs while logging is still open, so its messages are still
        // written.
        super.finalizeJob();
        // The logger is finalized before the removal from instances. Nothing may log after this
        // call.
        finalizeLogging();
        // The class object is the lock, so this removal is serialized with other code that
        // synchronizes on MCD3_ECUConfi.class. Vector.remove(Object) drops the first equal entry
        // and does nothing if this job is not listed.
        synchronized( MCD3_ECUConfi.class )
        {
            instances.remove( this );
        }
    }

    /**
     * Free all resources related to logging. This should be the one of the last
     * statements executed.
     */
    protected void finalizeLogging()
    {
        // The total runtime of the job is handed to the logger as its closing record.
        logger.finalize( getCurrentJobRuntimeAsString() );
    }

    /**
     * @param pRequestParameters the parameters to read
     * @param pShortNameOfWrappingParameter short name of the structured parameter
     * holding these parameters, or null for the job's top level parameters
     * @return {@link JobStatus#NO_ERROR} on success, otherwise another
     * {@link JobStatus}
     */
    protected JobStatus readInputParameters( final MCDRequestParameters  pRequestParameters,
                                             final String                pShortNameOfWrappingParameter )
    {
        // This local is never changed, so reaching the end of the method always returns NO_ERROR;
        // every failure returns early.
        JobStatus                          currentJobStatus          = JobStatus.NO_ERROR;
        long                               numberOfInputParameters   = 0;
        MCDRequestParameter                inputParameter            = null;
        MCDRequestParameters               nestedParameters          = null;
        String                             inputParameterName        = null;

        logger.trace( "Entering readInputParameters(...)." );

        try
        {
            numberOfInputParameters = pRequestParameters.getCount();
        }
        catch( final MCDException mcde )
        {
            // A null wrapping name marks the top-level call; the name only changes the log text.
            if( pShortNameOfWrappingParameter == null )
            {
                logger.fatal( "Error determining number of job input parameters." );
            }
            else
            {
                logger.fatal( "Error determining number of parameters for structured INPUT-PARAM \"" +
                    pShortNameOfWrappingParameter + "\"." );
            }
            logger.logThrowable( mcde );
            // Nothing has been read yet, so all fields keep their previous values.
            return JobStatus.EXCEPTION_CAUGHT;
        }
        if( pShortNameOfWrappingParameter == null )
        {
            logger.info( "Number of INPUT-PARAMETERS to read: " + numberOfInputParameters );
        }
        else
        {
            logger.info( "Number of PARAMS to read for INPUT-PARAM \"" +
                pShortNameOfWrappingParameter + "\": " + numberOfInputParameters );
        }

        // With a count of 0 the loop is skipped and every field keeps its default. If a name
        // occurs more than once, the later value overwrites the earlier one.
        for( long i = 0; i < numberOfInputParameters; i++ )
        {
            try
            {
                inputParameter = pRequestParameters.getItemByIndex( i );
            }
            catch( final MCDException mcde )
            {
                // Failing to fetch an entry or its short name aborts at once. Parameters with a
                // lower index have already been applied to the fields.
                logger.fatal( "Error getting job input parameter with index " + i + "." );
                logger.logThrowable( mcde );
                return JobStatus.EXCEPTION_CAUGHT;
            }
            try
            {
                inputParameterName = inputParameter.getShortName();
            }
            catch( final MCDException mcde )
            {
                logger.fatal( "Error getting SHORT-NAME of job input parameter with index " + i +
                    "." );
                logger.logThrowable( mcde );
                return JobStatus.EXCEPTION_CAUGHT;
            }
            // Names are matched exactly and case-sensitively; any other spelling ends in the
            // unknown-parameter branch.
            if( inputParameterName.equals( "IPA_FileName" ) )
            {
                try
                {
                    xmlMsgFileName = getParameterValueAsString( inputParameter );
                    // Enum compareTo follows declaration order. The debug text is only built when
                    // the current level is declared at or after DEBUG, which avoids the string
                    // concatenation otherwise.
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            xmlMsgFileName );
                    }
                }
                catch( final MCDException mcde )
                {
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\"!" );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_DiagnAddre" ) )
            {
                try
                {
                    // The conversion to int is done by getParameterValueUint32AsInteger; this code
                    // stores its result as it is.
                    expectedDiagnosticAddress = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            expectedDiagnosticAddress );
                    }
                }
                catch( final Exception e )
                {
                    // The explicit reset matters when the same name appears twice: a value read
                    // earlier is discarded rather than kept. Reading continues, so the job runs
                    // with address 0.
                    expectedDiagnosticAddress = 0;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + expectedDiagnosticAddress + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_VWDevicNumbe" ) )
            {
                try
                {
                    vwDeviceNumber = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + vwDeviceNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The device number has no fallback; a read error aborts parameter reading
                    // with EXCEPTION_CAUGHT.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_ImporNumbe" ) )
            {
                try
                {
                    // importerNumber is a short, so the value is converted to short by
                    // getParameterValueUint32AsShort.
                    importerNumber = getParameterValueUint32AsShort( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + importerNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The importer number has no fallback either; a read error aborts reading.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_WorksNumbe" ) )
            {
                try
                {
                    workshopNumber = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " +
                                      workshopNumber );
                    }
                }
                catch( final Exception e )
                {
                    // The workshop number has no fallback either; a read error aborts reading.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\"." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_MaximBuffeSizeTransLayer" ) )
            {
                try
                {
                    // A long field holds any unsigned 32-bit value, 0 to 4294967295, without
                    // turning negative, which an int could not.
                    maximumBlockSizeTransportLayer = getParameterValueUint32( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + maximumBlockSizeTransportLayer );
                    }
                }
                catch( final Exception e )
                {
                    // Falls back to the field's default of 4095 bytes and continues with the next
                    // parameter.
                    maximumBlockSizeTransportLayer = 4095;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + maximumBlockSizeTransportLayer + " bytes." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_MaximNumbeOfTransDataRepet" ) )
            {
                try
                {
                    maximumNumberOfTransferDataRepetitions = getParameterValueUint32AsInteger( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " + maximumNumberOfTransferDataRepetitions );
                    }
                }
                catch( final Exception e )
                {
                    // Falls back to the field's default of 2 repetitions and continues.
                    maximumNumberOfTransferDataRepetitions = 2;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + maximumNumberOfTransferDataRepetitions + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_UsePhysiAddreOnlyInPreAndPostSeque" ) )
            {
                try
                {
                    // Boolean.parseBoolean never throws: only "true", ignoring case, gives true.
                    // So the catch only handles failures of getParameterValueAsString.
                    isFunctionalAddressingDisabled =
                        Boolean.parseBoolean( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            isFunctionalAddressingDisabled );
                    }
                }
                catch( final Exception e )
                {
                    isFunctionalAddressingDisabled = false;
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + isFunctionalAddressingDisabled + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_KeepNormaCommuDisab" ) )
            {
                try
                {
                    // The input parameter says to keep normal communication disabled, so it is
                    // stored negated: "true" gives isNormalCommunicationReEnabled = false. Any
                    // text other than "true" (ignoring case), including null, parses as false and
                    // leaves communication re-enabled.
                    isNormalCommunicationReEnabled =
                        !Boolean.parseBoolean( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        // The field is negated again so the log shows the parameter's own value
                        // rather than the field.
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            !isNormalCommunicationReEnabled );
                    }
                }
                catch( final Exception e )
                {
                    isNormalCommunicationReEnabled = true;
                    // The fallback re-enables normal communication; the message prints the negated
                    // field, so it reads "defaulting to false" in the parameter's terms.
                    logger.warn( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + !isNormalCommunicationReEnabled + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_SupprECUReset" ) )
            {
                try
                {
                    // Boolean.valueOf(String) follows the same rule as parseBoolean, and the
                    // result is unboxed into the field. Any other text gives false without an
                    // error.
                    isEcuResetSuppressed = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            isEcuResetSuppressed );
                    }
                }
                catch( final Exception e )
                {
                    isEcuResetSuppressed = false;
                    // Logged as an error, but reading continues with the fallback false.
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + isEcuResetSuppressed + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ECUSpeciParamECUConfi" ) )
            {
                /*
                 * Structured parameter: read its nested parameters recursively.
                 */
                try
                {
                    // A failure to get the nested list aborts the whole read, including the
                    // remaining top-level parameters.
                    nestedParameters = inputParameter.getParameters();
                }
                catch( final MCDException mcde )
                {
                    logger.fatal( "Error getting nested parameters of job input parameter \"" +
                        inputParameterName + "\"." );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                // The nested result is stored in the jobStatus field, not in currentJobStatus, so
                // a failure is already set on the job when this method returns it. The nested call
                // uses the same name checks, so nested parameters set the same fields as top-level
                // ones, and whichever is read last wins.
                jobStatus = readInputParameters( nestedParameters, inputParameterName );
                if( jobStatus != JobStatus.NO_ERROR )
                {
                    logger.fatal( "Error reading PARAMs of structured INPUT-PARAM \"" +
                        inputParameterName + "\"!" );
                    return jobStatus;
                }
            }
            else if( inputParameterName.equals( "Param_ECUSpeciParamECUConfi" ) )
            {
                try
                {
                    nestedParameters = inputParameter.getParameters();
                }
                catch( final MCDException mcde )
                {
                    logger.fatal( "Error getting nested parameters of job input parameter \"" +
                        inputParameterName + "\"." );
                    logger.logThrowable( mcde );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
                // Same handling as the other structured parameter: the nested status goes into
                // jobStatus and any status other than NO_ERROR stops reading at once.
                jobStatus = readInputParameters( nestedParameters, inputParameterName );
                if( jobStatus != JobStatus.NO_ERROR )
                {
                    logger.fatal( "Error reading PARAMs of structured INPUT-PARAM \"" +
                        inputParameterName + "\"!" );
                    return jobStatus;
                }

            }
            else if( inputParameterName.equals( "Param_DelayTimeAfterECUReset" ) )
            {
                try
                {
                    delayTimeAfterEcuReset = getParameterValueUint32( inputParameter );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            delayTimeAfterEcuReset );
                    }
                }
                catch( final Exception e )
                {
                    // The value is reset to 0, but unlike the tolerant parameters, reading still
                    // stops with EXCEPTION_CAUGHT. Parameters after this one are then not read and
                    // keep their current values.
                    delayTimeAfterEcuReset = 0;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + delayTimeAfterEcuReset + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "Param_DelayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn" ) )
            {
                try
                {
                    delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = getParameterValueUint32( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn );
                    }
                }
                catch( final Exception e )
                {
                    // As for the delay after ECU reset, the reset to 0 is followed by an abort, so
                    // the job never runs with this fallback.
                    delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn = 0;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + delayTimeBeforEndOfWritiSecurDataOfProteOfVehicDiagn + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "Param_EnablFaultTolerWritiOfVWDataSetNumbeOrECUDataContaNumbe" ) )
            {
                try
                {
                    enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber =
                        Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                            inputParameterName + "\" has value: " +
                            enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber );
                    }
                }
                catch( final Exception e )
                {
                    // Reset to false, then reading aborts; the fallback is only visible in the log
                    // text.
                    enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber = false;
                    logger.fatal( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " +
                        enableFaultTolerantWritingOfVwDataSetNumberOrEcuDataContainerNumber + "." );
                    logger.logThrowable( e );
                    return JobStatus.EXCEPTION_CAUGHT;
                }
            }
            else if( inputParameterName.equals( "IPA_ECUResetAfterCalib" ) )
            {
                try
                {
                    isEcuResetAfterCalibration = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " +
                            isEcuResetAfterCalibration );
                    }
                }
                catch( final Exception e )
                {
                    isEcuResetAfterCalibration = false;
                    // Logged as an error, but reading continues with the fallback false.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + isEcuResetAfterCalibration + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ReadOnlyMode" ) )
            {
                try
                {
                    isReadOnlyMode = Boolean.valueOf( getParameterValueAsString( inputParameter ) );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + isReadOnlyMode );
                    }
                }
                catch( final Exception e )
                {
                    isReadOnlyMode = false;
                    // Read-only mode falls back to false, so a read error leaves writing enabled.
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + isReadOnlyMode + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_IVDCheck" ) )
            {
                try
                {
                    ivdCheck = getParameterValueAsString( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + ivdCheck );
                    }
                }
                catch( final Exception e )
                {
                    // "post" is used only when reading fails. If the job has no IPA_IVDCheck
                    // parameter at all, ivdCheck stays null.
                    ivdCheck = "post";
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + ivdCheck + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_ConfiCheck" ) )
            {
                try
                {
                    configurationCheck = getParameterValueAsString( inputParameter );
                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" +
                                      inputParameterName + "\" has value: " + configurationCheck );
                    }
                }
                catch( final Exception e )
                {
                    // This fallback is also used only on a read error; an absent parameter leaves
                    // configurationCheck null.
                    configurationCheck = "after failed IVD check only";
                    logger.error( "Error getting value of job input parameter \"" +
                                  inputParameterName + "\" - defaulting to " + "after failed IVD check only" + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteAppliDataSets" ) )
            {
                try
                {
                    writeApplicationDataSets = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeApplicationDataSets );
                    }
                }
                catch( final Exception e )
                {
                    // The three write flags fall back to true, their field default, so a read
                    // error keeps that container written.
                    writeApplicationDataSets = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeApplicationDataSets + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteBootlDataSets" ) )
            {
                try
                {
                    writeBootloaderDataSets = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeBootloaderDataSets );
                    }
                }
                catch( final Exception e )
                {
                    writeBootloaderDataSets = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeBootloaderDataSets + "." );
                    logger.logThrowable( e );
                }
            }
            else if( inputParameterName.equals( "IPA_WriteCalib" ) )
            {
                try
                {
                    writeCalibrations = Boolean.valueOf( getParameterValueAsString( inputParameter ) );

                    if( logger.getLogLevel().compareTo( LogLevel.DEBUG ) >= 0 )
                    {
                        logger.debug( "INPUT-PARAM \"" + inputParameterName + "\" has value: " +
                            writeCalibrations );
                    }
                }
                catch( final Exception e )
                {
                    writeCalibrations = true;
                    logger.error( "Error getting value of job input parameter \"" +
                        inputParameterName + "\" - defaulting to " + writeCalibrations + "." );
                    logger.logThrowable( e );
                }
            }
            /*
             * ################################################################
             * Other unknown parameters
             */
            else
            {
                // Unknown parameters are only logged; they never change the returned status.
                logger.warn( "Ignoring unknown input parameter with name \"" +
                             inputParameterName + "\"!" );
            }
        }

        logger.trace( "Leaving readInputParameters(...)." );
        // Only reached after every parameter was handled without an aborting error.
        return currentJobStatus;
    }

}
