package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary3.util.Conversions;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsgParser;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl.XmlMsgParserImpl;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Single-ECU job that reads an XMLMSG, picks the TARGET-ECU matching expectedDiagnosticAddress and
 * collects its data sets and total byte count. It can also find the length of 'Vehicle Equipment
 * Code And PR Number Combination' from ODX or from ECU responses.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl
{

    protected String xmlMsgFileName = null;
    /**
     * 0x0000 means no diagnostic address was provided. readXmlMsg then accepts the XMLMSG only if
     * its TARGET-ECUs carry a single distinct address.
     */
    protected short                   expectedDiagnosticAddress = 0x0000;
    /**
     * Holds the login from the input parameter. readXmlMsg replaces it only when the XMLMSG gives
     * a non-zero LOGIN.
     */
    protected long                    login                     = 0;
    protected byte                    []vehicleEquipmentCodeAndPrNumberCombination = null;
    protected String                  vwDataSetNumberOrEcuDataContainerNumber = null;
    protected String                  vwDataSetVersionNumber                  = null;
    /**
     * readXmlMsg adds to this field and never resets it, so the total includes whatever value it
     * had before the call.
     */
    protected int                     totalNumberOfBytesToTransfer            = 0;
    protected TargetEcu               targetEcu                               = null;
    protected XmlMsg.DataSetDownloadType dataSetDownloadType                  = null;
    protected Vector                  applicationDataSets       = null;
    /**
     * Filled only for GENERATION_2 downloads. For GENERATION_1 it keeps its previous value, which
     * is null unless set elsewhere.
     */
    protected Vector                  bootloaderDataSets                   = null;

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
        xmlMsgParser    = new XmlMsgParserImpl(logger, dbLocationOfLogicalLink, expectedDiagnosticAddress);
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
            if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2)
            {
                bootloaderDataSets = targetEcu.getBootloaderDataSets();
            }
            
            // The GENERATION_2 test comes first, so the && short-circuit keeps
            // bootloaderDataSets.size() from being called for other download types. GENERATION_2
            // fails only when both lists are empty, so bootloader-only or application-only data is
            // accepted.
            if (
                  (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) &&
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
                       (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) &&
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
                // Each data size is cast to int before adding. For example, application sizes 1000
                // and 24 plus a bootloader size of 512 add 1536 to the total.
                totalNumberOfBytesToTransfer += (int)application.getDataSize();
            }
            if (dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2)
            {
                for (i=0; i<bootloaderDataSets.size(); i++)
                {
                    bootloader = (ParameterDataBootloader)bootloaderDataSets.get(i);
                    totalNumberOfBytesToTransfer += (int)bootloader.getDataSize();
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

}
