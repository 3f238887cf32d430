package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashIdent;
import asam.d.MCDError;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Checks the own-idents of a flash data block against the values read from the ECU. The raw maps
 * must hold these types or the casts fail: dbOwnIdents maps each data block to a HashSet of
 * MCDDbFlashIdent; the short-name, diag-comm, response-parameter and identValues maps map each
 * ident to a String; readValues maps a data primitive short name to a Map from response parameter
 * short name to a String value.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl
{
    // map between database data blocks and their dependent own-idents
    private Map dbOwnIdents = null;

    // map between database own-idents and their short names
    private Map dbOwnIdentShortNames = null;

    // map between database own-idents and their dependent data primitives
    private Map dbOwnIdentDiagComms = null;

    // map between database own-idents and their dependent response parameters
    private Map dbOwnIdentResponseParameters = null;

    // map containing values of own-idents
    private Map identValues = null;

    // map containing the values read with the data primitives
    private Map readValues = null;

    /**
     * A block passes only if it has an entry in dbOwnIdents and every one of its own-idents
     * passes. The loop stops at the first failing ident. A block with an empty set passes, but a
     * block with no entry or a null set fails.
     */
    private boolean checkOwnIdents(MCDDbFlashDataBlock pDbFlashDataBlock)
    {
        Set ownIdentsOfCurrentDataBlock = null;
        Iterator ownIdentIterator = null;
        MCDDbFlashIdent dbOwnIdent = null;

        logger.trace("Entering checkOwnIdents(...).");

        if (!dbOwnIdents.containsKey(pDbFlashDataBlock))
        {
            return false;
        }

        // The value must be a HashSet; any other Set type throws ClassCastException here.
        ownIdentsOfCurrentDataBlock =
            (HashSet)dbOwnIdents.get(pDbFlashDataBlock);
        if (ownIdentsOfCurrentDataBlock == null)
        {
            return false;
        }

        ownIdentIterator = ownIdentsOfCurrentDataBlock.iterator();
        while (ownIdentIterator.hasNext())
        {
            dbOwnIdent = (MCDDbFlashIdent)ownIdentIterator.next();

            if (!checkOwnIdent(dbOwnIdent))
            {
                return false;
            }
        }

        logger.trace("Leaving checkOwnIdents(...).");

        return true;
    }

    /**
     * Fails if any lookup along the chain is missing: diag comm, response parameter, expected
     * value, then the read values of the data primitive and of the response parameter. Each
     * missing step is logged and the rest are skipped.
     */
    private boolean checkOwnIdent(MCDDbFlashIdent pDbOwnIdent)
    {
        String dbDataPrimitiveShortName = null;
        String dbResponseParameterShortName = null;
        Map readValuesOfDataPrimitive = null;
        String readValue = null;
        String expectedValue = null;

        logger.trace("Entering checkOwnIdent(...).");

        logger.debug("Checking OWN-IDENT: " + (String)dbOwnIdentShortNames.get(pDbOwnIdent));

        if (!dbOwnIdentDiagComms.containsKey(pDbOwnIdent))
        {
            // if no data primitive was found, the check fails
            logger
                .debug("No data primitives were found for OWN-IDENT: " + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        if (!dbOwnIdentResponseParameters.containsKey(pDbOwnIdent))
        {
            // if no response parameter was found, the check fails
            logger.debug("No response parameters were found for OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        dbDataPrimitiveShortName = (String)dbOwnIdentDiagComms.get(pDbOwnIdent);
        dbResponseParameterShortName = (String)dbOwnIdentResponseParameters.get(pDbOwnIdent);
        logger.debug("dbResponseParameterShortName: " + dbResponseParameterShortName);

        if (!identValues.containsKey(pDbOwnIdent))
        {
            // if no expected value was found, the check fails
            logger.debug("No expected value was found for OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        expectedValue = (String)identValues.get(pDbOwnIdent);

        if (!readValues.containsKey(dbDataPrimitiveShortName))
        {
            // if no read value was found, the check fails
            logger.debug("No read values were found for the data primitive of the OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }

        // readValues is nested: first keyed by the data primitive short name, then by the response
        // parameter short name.
        readValuesOfDataPrimitive = (Map)readValues.get(dbDataPrimitiveShortName);
        if (!readValuesOfDataPrimitive.containsKey(dbResponseParameterShortName))
        {
            // if no read value was found, the check fails
            logger.debug("No read values were found for the response parameter "
                + dbResponseParameterShortName + " of the OWN-IDENT: "
                + (String)dbOwnIdentShortNames.get(pDbOwnIdent));
            return false;
        }
        
        readValue = (String)readValuesOfDataPrimitive.get(dbResponseParameterShortName);

        // everything found, so go ahead and compare read and expected values
        logger.debug("Comparing read value with expected value.");
        logger.debug("read value: \"" + readValue + "\"");
        logger.debug("expected value: \"" + expectedValue + "\"");

        // Runs before the equality check. For this data primitive the value "AFFE" passes whatever
        // the expected value is. Per the log text, it marks blocks that cannot be updated.
        if (
            (dbDataPrimitiveShortName.equals("DiagnServi_ReadDataByIdentVWLogicSoftwBlockVersi"))
            &&
            (readValue.equals("AFFE"))
           )
        {
            logger.debug("Read value '" + readValue
                + "' matches special VW Logical Software "
                + "Block Version for non-updateable data blocks.");
            return true;
        }

        if (readValue.equals(expectedValue))
        {
            logger.debug("\"" + readValue + "\" matches \"" + expectedValue + "\".");
            return true;
        }

        logger.debug("\"" + readValue + "\" does NOT match \"" + expectedValue + "\".");

        logger.trace("Leaving checkOwnIdent(...).");

        return false;
    }

     // Handles negative responses.
     // Returns NEGATIVE_RESPONSE for a negative response,
     // NO_RESPONSE_FROM_TARGET_LOCATION if the service identifier of the
     // response does not match the current request, or EXCEPTION_CAUGHT
     // if reading the response message or its parameters failed.
    private AbstractJob.JobStatus handleNegativeResponse(MCDRequestParameters pRequestParameters,
        MCDResponse pResponse)
    {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        byte requestServiceIdentifierResponse = 0;
        String negativeResponseCode = null;
        byte nrc = 0;
        byte[] responseMessage = null;
        String responseMessageString = null;
        MCDResponseParameters responseParameters = null;
        long numberOfResponseParameters = 0;

        logger.trace("Entering handleNegativeResponse(...).");
        logger.debug("Response is negative.");

        try
        {
            responseMessage = pResponse.getResponseMessage().getBytefield();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting response message.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        // Only an exact 3-byte message is parsed and checked against the current request. Shorter
        // or longer messages are only logged and still return NEGATIVE_RESPONSE.
        if (responseMessage.length == 3)
        {
            try
            {
                responseParameters = pResponse.getResponseParameters();
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting response parameters from response!");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            try
            {
                numberOfResponseParameters = responseParameters.getCount();
                logger.debug("Number of response parameters: " + numberOfResponseParameters);
            }
            catch (MCDException mcde)
            {
                logger.error("Error determining number of response parameters.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            requestServiceIdentifierResponse = responseMessage[1];

            try
            {
                // If no parameter is named Param_NegatRespoCode, negativeResponseCode stays null
                // and the log shows "null". The status is not affected.
                for (long i = 0; i < numberOfResponseParameters; i++)
                {
                    if (
                        (responseParameters.getItemByIndex(i).getShortName()).equals
                        ("Param_NegatRespoCode")
                       )
                    {
                        negativeResponseCode =
                            responseParameters.getItemByIndex(i).getValue().getValueAsString();
                        break;
                    }
                }
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting negative response code (Param_NegatRespoCode) from response.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            nrc = responseMessage[2];

            // The & 0xFF masks the sign extension of the byte so that values of 0x80 and above
            // print as two hex digits.
            logger.debug("- Service ID: 0x"
                + (Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase()));
            logger.debug("- NRC       : 0x" + (Integer.toHexString(nrc & 0xFF).toUpperCase()) + " ("
                + negativeResponseCode + ")");

            // check if the negative response is valid
            if (requestServiceIdentifierResponse != currentRequestServiceIdentifier)
            {
                logger.warn("Request service identifier of response does NOT match request: " + "0x" +
                    (Integer.toHexString(currentRequestServiceIdentifier & 0xFF).toUpperCase())
                    + " / 0x" +
                (Integer.toHexString(requestServiceIdentifierResponse & 0xFF).toUpperCase())
                    + "... ignoring negative response.");
                return AbstractJob.JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION;
            }
        }
        else
        {
            // get response message values as string
            try
            {
                responseMessageString = vendorSpecific.pduValue2String(pResponse.getResponseMessage());
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting response message as string.");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }
            if (responseMessage.length < 3)
            {
                logger.debug("Negative response has invalid length of "
                    + responseMessage.length + " bytes: " + responseMessageString);
            }
            else if (responseMessage.length > 3)
            {
                logger.warn("Unexpected additional response parameters: "
                    + responseMessageString);
            }
        }

        currentJobStatus = AbstractJob.JobStatus.NEGATIVE_RESPONSE;

        logger.trace("Leaving handleNegativeResponse(...).");
        return currentJobStatus;
    }

    /**
     * Each error is only logged. The result is NO_ERROR even when errors are present, or when the
     * collection is empty. EXCEPTION_CAUGHT is returned only if the collection itself cannot be
     * read.
     */
    private AbstractJob.JobStatus handleErrors(MCDErrors pErrors)
    {
        long numberOfErrors = 0;
        MCDError error = null;

        logger.trace("Entering handleErrors(...).");

        try
        {
            numberOfErrors = pErrors.getCount();
        }
        catch (MCDException mcde)
        {
            logger.error("Error determining number of errors.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfErrors; i++)
        {
            try
            {
                error = pErrors.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                logger.error("Error getting error with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.logMcdError(error);
        }

        logger.trace("Leaving handleErrors(...).");
        return AbstractJob.JobStatus.NO_ERROR;
    }

    // retrieve the value of the given protocol parameter
    // as UINT32 and return the UINT32 value (-1 on failure)
    private long getProtocolParameterUint32(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName)
    {
        // An unsigned 32-bit value fits in a long without going negative, so -1 cannot be mistaken
        // for a real value. It is returned when the lookup gives null or reading the UINT32
        // throws.
        long value = -1;
        MCDValue comParamValue = null;

        logger.trace("Entering getProtocolParameterUint32(...).");

        try
        {
            comParamValue = getProtocolParameterValue
                (pProtocolParameterSet, pComParamName);
            if (comParamValue != null)
            {
                value = comParamValue.getUint32();
            }
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting UINT32 value of protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving getProtocolParameterUint32(...).");
        return value;
    }

    // retrieve the value of the given protocol parameter
    // and return the MCDValue
    private MCDValue getProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName)
    {
        MCDValue comParamValue = null;

        logger.trace("Entering getProtocolParameterValue(...).");

        // fetch protocol parameter values from interface
        try
        {
            // The values are refreshed from the interface before the read, so the result reflects
            // the interface and not an earlier local copy. If the refresh fails, the method
            // returns null without trying the lookup.
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error fetching protocol parameters from interface.");
            logger.logThrowable(mcde);
            return null;
        }

        // get value of protocol parameter 
        try
        {
            comParamValue = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName
                (pComParamName).getValue();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving getProtocolParameterValue(...).");
        return comParamValue;
    }

    // sets the value of the given protocol parameter
    // to the unsigned long value pValue
    private MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet,
        String pComParamName, long pValue)
    {
        MCDRequestParameter comParam = null;
        MCDValue comParamValue = null;
        MCDResult result = null;
        long currentValue = -1;

        logger.trace("Entering setProtocolParameterValue(...).");

        // fetch protocol parameters from interface
        try
        {
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.error("Error fetching protocol parameter values from interface.");
            logger.logThrowable(mcde);
            return null;
        }

        // get protocol parameter 
        try
        {
            comParam =
                pProtocolParameterSet.getRequest().getRequestParameters().getItemByName
                (pComParamName);
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        // get value of requested protocol parameter
        try
        {
            comParamValue = comParam.getValue();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting value for protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        try
        {
            // The current value is read only for the debug message below. If it cannot be read as
            // UINT32, no write is attempted.
            currentValue = comParamValue.getUint32();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting current value of protocol parameter \""
                + pComParamName + "\".");
            logger.logThrowable(mcde);
            return null;
        }

        // set the new value of the protocol parameter
        logger.debug("Setting value of protocol parameter \"" + pComParamName
            + "\" from " + currentValue + " to " + pValue + ".");
        try
        {
            // The MCDValue is changed first and then assigned back to the parameter. The change
            // reaches the interface only through updateProtocolParameters.
            comParamValue.setUint32(pValue);
            comParam.setValue(comParamValue);
        }
        catch (MCDException mcde)
        {
            logger.error("Error setting value of protocol parameter \""
                + pComParamName + "\" to " + pValue + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // update protocol parameter
        updateProtocolParameters(pProtocolParameterSet);

        // fetch protocol parameter values from interface
        try
        {
            // This re-fetch shows the value the interface accepted. If it fails, the failure is
            // only logged and the method carries on.
            pProtocolParameterSet.fetchValuesFromInterface();
        }
        catch (MCDException mcde)
        {
            logger.error("Error fetching new protocol parameter values from interface.");
            logger.logThrowable(mcde);
        }

        logger.trace("Leaving setProtocolParameterValue(...).");

        return result;
    }

    // takes a data block short name such as DB_2071DATA or 2071DRIVER
    // and returns the data block number parsed as hexadecimal, or -1
    private static final int getDataBlockNumberFromDataBlockShortName
        (String pDataBlockShortName)
    {
        int dataBlockNumberAsInt = -1;
        String dataBlockNumber = pDataBlockShortName.toString();

        // cut off prefix
        if (dataBlockNumber.startsWith("DB_"))
        {
            dataBlockNumber = dataBlockNumber.substring(3);
        }

        // cut off suffixes
        if (dataBlockNumber.endsWith("ERASEPROGRROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASEPROGRROUTI"));
        }

        if (dataBlockNumber.endsWith("ERASEROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASEROUTI"));
        }

        if (dataBlockNumber.endsWith("PROGRROUTI"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("PROGRROUTI"));
        }

        if (dataBlockNumber.endsWith("FLASHDATA"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("FLASHDATA"));
        }

        if (dataBlockNumber.endsWith("DATA"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("DATA"));
        }

        if (dataBlockNumber.endsWith("DRIVER"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("DRIVER"));
        }

        if (dataBlockNumber.endsWith("ERASE"))
        {
            dataBlockNumber =
                dataBlockNumber.substring(0, dataBlockNumber.indexOf("ERASE"));
        }

        try
        {
            dataBlockNumberAsInt = Integer.parseInt(dataBlockNumber, 16);
        }
        catch (NumberFormatException nfe)
        {
            dataBlockNumberAsInt = -1;
        }

        return dataBlockNumberAsInt;
    }

    // takes a parameter short name such as "Param_DataBlock2071"
    // and returns the data block number parsed as hexadecimal, or -1
    private static final int getDataBlockNumberFromParamShortName(String pParameterShortName)
    {
        int dataBlockNumberAsInt = -1;
        String dataBlockNumber = pParameterShortName.toString();

        // cut off prefix
        if (dataBlockNumber.startsWith("Param_"))
        {
            dataBlockNumber = dataBlockNumber.substring("Param_".length());
        }

        // cut off prefix
        if (dataBlockNumber.startsWith("Data"))
        {
            dataBlockNumber = dataBlockNumber.substring("Data".length());
        }

        // cut off prefix Block
        if (dataBlockNumber.startsWith("Block"))
        {
            dataBlockNumber = dataBlockNumber.substring("Block".length());
        }

        try
        {
            dataBlockNumberAsInt = Integer.parseInt(dataBlockNumber, 16);
        }
        catch (NumberFormatException nfe)
        {
            dataBlockNumberAsInt = -1;
        }

        return dataBlockNumberAsInt;
    }

}
