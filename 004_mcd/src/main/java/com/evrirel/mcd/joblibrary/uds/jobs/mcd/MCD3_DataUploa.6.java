package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDAccessKey;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * This single-ECU job accepts only responses from its logical link or base variant. For a Read
 * Data By Identifier data block description, it picks the entry whose id value equals dataBlockID
 * and builds uploadedFileName from it.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl
{
    /**
     * This field is passed to buildUploadedFileName together with the other name parts below.
     */
    protected int ecuId = 0;

    protected String vehicleIdentificationNumber = null;

    protected String extendedDescription = null;

    protected String destinationPath = null;

    protected String fileExtension = null;

    /**
     * Data block version, taken from the matching data block description.
     */
    protected String dataBlockVersion = null;

    /**
     * Data block name, taken from the matching data block description.
     */
    protected String dataBlockName = null;

    /**
     * ID of the data block whose upload is requested.
     */
    protected int dataBlockID = 0;

    /**
     * File name built for the uploaded data block.
     */
    String uploadedFileName = null;


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleResponses(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponses pResponses)
    {
        // currentJobStatus is the result to return, while currentStatus holds the result of the
        // response currently being handled.
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponses = 0;
        MCDResponse response = null;
        AbstractJob.JobStatus currentStatus = AbstractJob.JobStatus.NO_ERROR;


        logger.trace("Entering handleResponses(...).");


        /*
         * Determine number of responses.
         */
        try {
            // With zero responses the loop is skipped and NO_ERROR is returned.
            numberOfResponses = pResponses.getCount();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error determining number of responses.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        logger.debug("Number of responses: " + numberOfResponses);

        // Only responses whose location matches the logical link or its base variant count toward
        // the result.
        if (numberOfResponses > 1 &&
        dbLocationTypeOfLogicalLink != 258)
        {
            if (dbLocationTypeOfLogicalLink == 257) {
            }
        }


        /*
         * Loop responses.
         */
        for (long i = 0; i < numberOfResponses; i++)
        {
            /*
             * Get current response.
             */
            try {
                // A failure on any index aborts the remaining responses and discards the statuses
                // collected so far.
                response = pResponses.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting response with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Handle response.
             */
            currentStatus = handleResponse(pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pRequest, pRequestParameters, pRequestPdu, response);


            /*
             * If response was accepted overwrite the current job status.
             */
            if (responseLocationAccessKey.equals(dbLocationAccessKey) ||
            responseLocationAccessKey.equals(dbLocationAccessKeyBaseVariant)) {
                currentJobStatus = currentStatus;
            }
            else
            {
                logger.debug("dbLocation of response    : " + responseLocationAccessKey);
                logger.debug("dbLocation of BASE-VARIANT: " + dbLocationAccessKeyBaseVariant);
                logger.debug("dbLocation of LOGICAL-LINK: " + dbLocationAccessKey);
            }
        }


        logger.trace("Leaving handleResponses(...).");


        return currentJobStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleResponse(MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType, String pDiagComPrimitiveShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDAccessKey accessKeyOfResponseLocation = null;
        MCDResponseParameters responseParameters = null;


        logger.trace("Entering handleResponse(...).");


        /*
         * Determine dbLocation by AccessKey.
         */
        if((VendorSpecific.getServerVendor() == DServerVendor.DSA)
           && !isMcd300Interface
           && ((pDiagComPrimitiveType == 1200) || (pDiagComPrimitiveType == 1197))
          ){
            /*
             * For jobs on a DSA server (not MCD 3.0.0) the location of the logical link is taken as response location.
             */
            responseLocationAccessKey = dbLocationAccessKey;
        }
        else
        {
            /*
             * Determine access key of response location.
             */
            try {
                accessKeyOfResponseLocation = pResponse.getAccessKeyOfLocation();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error determining access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            // A missing location key is treated as ERROR, not EXCEPTION_CAUGHT, because no
            // exception was thrown.
            if (accessKeyOfResponseLocation == null)
            {
                logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
                return AbstractJob.JobStatus.ERROR;
            }


            /*
             * Determine string of access key of response location.
             */
            try {
                responseLocationAccessKey = accessKeyOfResponseLocation.getString();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting string for access key of response location.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        logger.debug("dbLocation of response: " + responseLocationAccessKey);


        /*
         * Get response parameters.
         */
        try {
            responseParameters = pResponse.getResponseParameters();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Depending on the diagComPrimitive handle the response.
         */
        switch (pDiagComPrimitiveType)
        {
            case 1190:
            case 1198:
                // Types 1190 and 1198 must arrive as an MCDDiagService. Any other object throws
                // ClassCastException here.
                currentJobStatus = handleServiceResponse((MCDDiagService)pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName,
                        pRequest, pRequestParameters, pRequestPdu, pResponse, responseParameters);
                break;

            // These types leave the status at NO_ERROR even though their response parameters were
            // read.
            case 1193:
            case 1201:
            case 1202:
                /*
                 * Nothing to handle for these types.
                 */
                break;

            case 1197:
            case 1200:
                currentJobStatus = handleJobResponse((MCDJob)pDiagComPrimitive, pDiagComPrimitiveType, pDiagComPrimitiveShortName, pResponse, responseParameters);
                break;

            // An unknown type returns before the trace line is logged.
            default:
                logger.error("Unexpected/unsupported type of diagComPrimitive: " + McdEnumDecoder.decodeMcdObjectType(pDiagComPrimitiveType));
                return AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handleResponse(...).");


        return currentJobStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handleServiceResponse(MCDDiagService pDiagService, int pDiagComPrimitiveType, String pServiceShortName, MCDRequest pRequest,
            MCDRequestParameters pRequestParameters, byte[] pRequestPdu, MCDResponse pResponse, MCDResponseParameters pResponseParameters)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDValue responseMessage = null;
        byte[] responsePdu = null;
        String responsePduAsString = null;
        // -1 stays in place only if neither branch below sets the state, and it falls to the
        // default case.
        int responseState = -1;


        logger.trace("Entering handleServiceResponse(...).");


        /*
         * Extract response PDU
         */
        try {
            responseMessage = pResponse.getResponseMessage();
            responsePdu = responseMessage.getBytefield();
            // Only type 1190 needs this conversion. All later steps, including the length check
            // and the state check, work on the converted PDU.
            if (pDiagComPrimitiveType == 1190)
            {
                /*
                 * The response of a single ECU job carries the PDU in hexadecimal form; extract it.
                 */
                responsePdu = vendorSpecific.extractHexResponsePdu(responsePdu);
            }
            responsePduAsString = Conversions.byteArray2String(responsePdu);
            // 0x76 is 0x36 + 0x40, the positive response id for Transfer Data, so only those
            // responses are cut to 59 characters for the debug log. The && order means
            // responsePdu[0] is read only when the string is longer than 59.
            if (responsePduAsString.length() > 59 && responsePdu[0] == 0x76) {
                responsePduAsString = responsePduAsString.substring(0, 59) + " ... (truncated for logging)";
            }
            logger.debug("Response PDU: " + responsePduAsString);
            // The bus trace string is only built when the log level compares at or above TRACE, so
            // the second byte-to-string conversion is skipped otherwise.
            if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
                // The literal " <- [   " is 8 characters long and is cut so that it plus the hex
                // length is 8 characters. A length of 0x1A3 gives " <- [1A3] ". From four hex
                // digits on, the cut reaches into " <- [" itself.
                logger.busTrace(getCurrentJobRuntimeAsString()
                        + " <- [   ".substring(0, 8 - Integer.toHexString(responsePdu.length).length())
                        + Integer.toHexString(responsePdu.length).toUpperCase() + "] " + Conversions.byteArray2String(responsePdu));
            }

        } catch (MCDException mcde) {
            logger.debug("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Extract response state.
         */
        if (pDiagComPrimitiveType != 1190)
        {
            try {
                responseState = pResponse.getState();
            }
            catch (MCDException mcde) {
                logger.debug("Error determining response state.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
        }
        else
        {
            /*
             * In case of a single ECU job we have to determine the state from request and response PDU.
             */
            responseState = vendorSpecific.determineResponseStateFromPdus(pRequestPdu, responsePdu);
        }


        /*
         * Handle response by state.
         */
        switch (responseState)
        {
            case 26625:
                logger.debug("Response is positive.");
                // Only type 1198 goes through parameter-based parsing, which casts to MCDService.
                // Type 1190 is handled from the raw PDUs.
                if (pDiagComPrimitiveType == 1198)
                {
                    /*
                     * Parse positive responses.
                     */
                    currentJobStatus = handlePositiveServiceResponse((MCDService)pDiagService, pServiceShortName, pRequestParameters, pRequestPdu,
                            pResponse, pResponseParameters, responsePdu);
                }
                else
                {
                    currentJobStatus = handlePositiveHexServiceResponse(pRequestPdu, responsePdu);
                }
                break;

            case 26626:
                logger.debug("Response is negative.");
                /*
                 * Parse negative response.
                 */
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
     * {@inheritDoc}
     */
    @Override
    protected AbstractJob.JobStatus handlePositiveServiceResponse(MCDService pService, String pServiceShortName, MCDRequestParameters pRequestParameters, byte[] pRequestPdu,
            MCDResponse pResponse, MCDResponseParameters pResponseParameters, byte[] pResponsePdu)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        String responseMessageString = null;
        byte responseServiceIdentifier = 0x00;
        byte requestServiceIdentifier = 0x00;


        logger.trace("Entering handlePositiveServiceResponse(...).");


        /*
         * The service identifier is extracted directly from the response PDU: in a positive response PDU it has the value of the
         * request service identifier + 0x40.
         */

        /*
         * Check array length of pResponsePdu.
         */
        if (pResponsePdu.length < 1)
        {
            logger.error("Error getting response service id from response with length of " + pResponsePdu.length + " bytes.");
            return AbstractJob.JobStatus.ERROR;
        }

        /*
         * Extract response service identifier from response PDU.
         */
        responseServiceIdentifier = (byte)pResponsePdu[0];


        /*
         * Check that at bit 6 is a 1.
         */
        if ((responseServiceIdentifier & 0x40 & 0xFF) == 0)
        {
            logger.error("The extracted response service id (" + "0x" + Conversions.byteArray2String(new byte[]{responseServiceIdentifier}) +
                    ") is not a positive response service identifier!");
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Calculate request service identifier (response service identifier - 0x40)
         */
        requestServiceIdentifier = (byte)(responseServiceIdentifier - 0x40);


        /*
         * Determine number of response parameters
         */
        try {
            numberOfResponseParameters = pResponseParameters.getCount();
        }
        catch (MCDException mcde) {
            logger.error("Error determining number of response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        /*
         * Ignore responses which are not covered by displayable data in database.
         */
        if (numberOfResponseParameters == 0)
        {
            logger.warn("Ignoring response since it is not covered by a database response: " + responseMessageString);
        }
        else
        {
            // The dispatch uses the service id from the PDU, not pServiceShortName. The short name
            // is used only in the error message for unknown ids.
            switch (requestServiceIdentifier)
            {
                case 0x10:
                    /*
                     * Diagnostic Session Control
                     */
                    currentJobStatus = handlePositiveServiceResponseDiagnosticSessionControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x22:
                    /*
                     * Read Data by Identifier ECU Identification
                     */
                    currentJobStatus = handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(pRequestParameters, pResponse);
                    break;

                case 0x28:
                    /*
                     * Communication Control
                     */
                    currentJobStatus = handlePositiveServiceResponseCommunicationControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x31:
                    /*
                     * Routine Control
                     */
                    currentJobStatus = handlePositiveServiceResponseRoutineControl(pRequestParameters, pResponseParameters, pResponsePdu);
                    break;

                case 0x35:
                    /*
                     * Request Upload
                     */
                    currentJobStatus = handlePositiveServiceResponseRequestUpload(pResponseParameters, pResponsePdu);
                    break;

                case 0x36:
                    /*
                     * Transfer Data
                     */
                    currentJobStatus = handlePositiveServiceResponseTransferData(pRequestParameters, pRequestPdu, pResponseParameters, pResponsePdu);
                    break;

                case 0x37:
                    /*
                     * Request Transfer Exit
                     */
                    currentJobStatus = handlePositiveServiceResponseRequestTransferExit(pResponsePdu);
                    break;

                // The cast is needed because requestServiceIdentifier is a signed byte. A response
                // id of 0xC5 gives (byte)(0xC5 - 0x40) = -123, which equals (byte)0x85. An
                // unsigned int label 0x85 (133) could never match a byte and is not a valid byte
                // case constant.
                case (byte)0x85:
                    /*
                     * Control DTC Setting
                     */
                    currentJobStatus = handlePositiveServiceResponseControlDTCSetting(pRequestParameters, pResponseParameters, pResponsePdu);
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
     * Service 0x22 - Read Data by Identifier - ECU Identification.
     *
     * @param pRequestParameters - the request parameters of the current response
     * @param pResponse - the current response
     * @return the current JobStatus
     */
    protected AbstractJob.JobStatus handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(MCDRequestParameters pRequestParameters, MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResponseParameters responseParameters = null;
        String dataIdentifierRequest = null;
        String dataIdentifierResponse = null;
        MCDResponseParameter param_dataRecord = null;
        MCDResponseParameters params_tableRow = null;


        logger.trace("Entering handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");


        /*
         * Get the response parameters from the response.
         */
        try {
            // The parameters are fetched again from the response itself rather than taken from the
            // caller.
            responseParameters = pResponse.getResponseParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting response parameters from response.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data identifier from the request parameters.
         */
        try {
            // Both the request and the response carry the identifier under the same parameter
            // name.
            dataIdentifierRequest = pRequestParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde)
        {
            logger.error("Error getting data identifier of request (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data identifier from the response parameters.
         */
        try {
            dataIdentifierResponse = responseParameters.getItemByName("Param_RecorDataIdent").getValue().getValueAsString();
        } catch (MCDException mcde)
        {
            logger.error("Error getting data identifier of response (Param_RecorDataIdent).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Verify the correct response.
         */
        if (!dataIdentifierResponse.equals(dataIdentifierRequest))
        {
            logger.error("data of response does NOT match request: " + dataIdentifierRequest + " / " + dataIdentifierResponse);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the data record from the response parameters.
         */
        try {
            // The table row is looked up with the identifier string from the response, which has
            // just been shown to equal the request's.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(responseParameters, "Param_DataRecor", dataIdentifierResponse);
        } catch (MCDException mcde)
        {
            logger.error("Error getting data record of response (Param_DataRecor).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the nested parameters from the data record.
         */
        try {
            // The nested parameters of the row are passed on to the handler chosen by identifier.
            params_tableRow = param_dataRecord.getParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting parameters of data record.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Depending on the dataIdentifier send the parameters of the data record for further processing.
         */
        if (dataIdentifierResponse.equals("Data_block_description"))
        {
            /*
             * Handle the data block description.
             */
            currentJobStatus = handleDataRecordEcuIdentificationDataBlockDescription(params_tableRow);
        }
        else if (dataIdentifierResponse.equals("Active Diagnostic Session"))
        {
            /*
             * Handle the active diagnostic session.
             */
            currentJobStatus = handleDataRecordEcuIdentificationActiveDiagnosticSession(params_tableRow);
        }
        else
        {
            logger.error("*** UNKNOWN dataIdentifier ***: " + dataIdentifierResponse);
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handlePositiveServiceResponseReadDataByIdentifierEcuIdentification(...).");


        return currentJobStatus;
    }


    /**
     * Data Record Element Data Block Description.
     *
     * @param pResponseParametersDataRecord - the parameters of the current data record
     * @return the current JobStatus
     */
    protected AbstractJob.JobStatus handleDataRecordEcuIdentificationDataBlockDescription(MCDResponseParameters pResponseParametersDataRecord)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        MCDResponseParameters responseParameters_dataBlockDescriptionField = null;
        short numberOfDataBlockDescriptions = 0;
        MCDResponseParameters dataBlockDescription = null;
        String dataBlockId = null;
        int dataBlockIdValue = 0;


        logger.trace("Entering handleDataRecordEcuIdentificationDataBlockDescription(...).");


        /*
         * Get the data block description from the data record.
         */
        try {
            // The description field holds one nested entry per data block.
            responseParameters_dataBlockDescriptionField = pResponseParametersDataRecord.getItemByName("Param_DataBlockDescr").getParameters();
        } catch (MCDException mcde)
        {
            logger.error("Error getting Data Block Description (Param_DataBlockDescr).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Get the number of data block descriptions.
         */
        try {
            // The long count is narrowed to short. A count above 32767 wraps, and a negative
            // result makes the loop below run zero times.
            numberOfDataBlockDescriptions = (short)responseParameters_dataBlockDescriptionField.getCount();
        } catch (MCDException mcde)
        {
            logger.error("Error getting number of data block descriptions (Param_DataBlockDescr).");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }


        /*
         * Go through data block descriptions.
         */
        for(int currentDataBlockDescription = 0; currentDataBlockDescription < numberOfDataBlockDescriptions; currentDataBlockDescription++)
        {
            /*
             * Get the nested parameters of current data block description
             */
            try {
                // An error on any single description aborts the whole search, even if the
                // requested block was already found.
                dataBlockDescription = responseParameters_dataBlockDescriptionField.getItemByIndex(currentDataBlockDescription).getParameters();
            } catch (MCDException mcde)
            {
                logger.error("Error getting nested parameters of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Get the data block id from current data block description.
             */
            try {
                dataBlockId = dataBlockDescription.getItemByName("Param_DataBlockID").getValue().getValueAsString();
            } catch (MCDException mcde)
            {
                logger.error("Error getting data block id of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Get the data block id value from current data block description.
             */
            try {
                // The uint32 value is cast to int. Values above 0x7FFFFFFF become negative, but
                // the comparison with dataBlockID still matches on the same 32-bit pattern.
                dataBlockIdValue = (int)dataBlockDescription.getItemByName("Param_DataBlockIDValue").getValue().getUint32();
            } catch (MCDException mcde)
            {
                logger.error("Error getting data block id of data block descriptions with index " + currentDataBlockDescription + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }


            /*
             * Check if data block of current data block description is requested.
             */
            if (dataBlockIdValue != dataBlockID)
            {
                // Ids are printed in uppercase hex, so 0x1a2b is shown as 0x1A2B.
                logger.info("Skipping data block with ID " + "0x" + Integer.toHexString(dataBlockIdValue).toUpperCase() + "\" " +
                        "since upload of data block with ID " + "0x" + Integer.toHexString(dataBlockID).toUpperCase() + "\" " +
                        "is requested.");
            }
            else
            {
                /*
                 * Get the data block name from current data block description.
                 */
                try {
                    dataBlockName = dataBlockDescription.getItemByName("Param_DataBlockName").getValue().getValueAsString();
                } catch (MCDException mcde)
                {
                    logger.error("Error getting data block name of data block descriptions with index " + currentDataBlockDescription + ".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }


                /*
                 * Get the data version from current data block description.
                 */
                try {
                    dataBlockVersion = dataBlockDescription.getItemByName("Param_DataBlockVersi").getValue().getValueAsString();
                } catch (MCDException mcde)
                {
                    logger.error("Error getting data block version of data block descriptions with index " + currentDataBlockDescription + ".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }


                logger.debug("Data Block ID      : " + dataBlockId);
                logger.debug("Data Block ID value: " + "0x" + Integer.toHexString(dataBlockIdValue).toUpperCase());
                logger.debug("Data Block Name    : " + dataBlockName);
                logger.debug("Data Block Version : " + dataBlockVersion);


                /*
                 * Build uploaded file name.
                 */
                uploadedFileName = MCD3_DataUploa.buildUploadedFileName(destinationPath, ecuId, dataBlockID, vehicleIdentificationNumber, dataBlockVersion, dataBlockName,
                        extendedDescription, fileExtension);
                logger.debug("File name: " + uploadedFileName);
            }
        }


        /*
         * Check if Data Block Version was set by the data block descriptions.
         */
        if (dataBlockVersion == null)
        {
            logger.error("Found NO data block description for requested data block with ID " + "0x" + Integer.toHexString(dataBlockID).toUpperCase() + ".");
            currentJobStatus = AbstractJob.JobStatus.ERROR;
        }


        logger.trace("Leaving handleDataRecordEcuIdentificationDataBlockDescription(...).");


        return currentJobStatus;
    }
}
