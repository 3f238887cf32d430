package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob.JobStatus;

/**
 * Handles responses for this single-ECU job: it records where each response came from, writes bus
 * traces, and then routes by response state, primitive type, service identifier or job short name.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {
    /**
     * Transmission time in ms that is subtracted from the 65500 ms P2* limit applied when the PDU
     * API is not used.
     */
    protected long savedCanTransmissionTime = 0;

    /**
     * Passed to updateSessionTimings when a DiagnosticSessionControl response carries new P2/P2*
     * values.
     */
    protected MCDProtocolParameterSet protocolParameterSet = null;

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
}
