package com.evrirel.mcd.joblibrary2.jobs.impl;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Single-ECU job that writes configuration values through WriteDataByIdentifier and reads
 * available routine and text table names from the database of the logical link. The protected
 * fields hold the values written for the matching record data identifier names.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {
    // Configuration values for the method writeDataByIdentifier.
    protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
    /**
     * Written as a string for "VW Data Set Number Or ECU Data Container Number". The next field is
     * written for "VW Data Set Version Number".
     */
    protected String vwDataSetNumberOrEcuDataContainerNumber = null;
    protected String vwDataSetVersionNumber = null;

    // Configuration values for the record data identifier "VW EOL Configuration".
    protected String hardwareAssemblyGroup = null;
    /**
     * These five fields are written together, and only for "VW EOL Configuration".
     */
    protected String hardwareTypeCode = null;
    protected String softwareAssemblyGroup = null;
    protected String softwareTypeCode = null;
    protected String softwareTypeVariant = null;

    // Miscellaneous variables.
    protected Vector<ParameterDataBootloader> bootloaderDataSets = null;
    /**
     * Zero-based index into bootloaderDataSets. determineFlashJobLogLevel compares it with the
     * first and last positions of that list.
     */
    protected int currentBootloaderDataSet = 0;

    /**
     * This method initiates a write data by identifier service on an ECU. Mandatory parameters are set automatically by
     * this method and the optional ones are set while processing the key value pair for the given DID.
     * 
     * @param pLogicalLink
     *            The logical link that is used for communicating with the ECU.
     * @param pDataIdentifier
     *            The data identifier of the write data by identifier service.
     * 
     * @return A reference to the MCDService object of the write data by identifier service.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, String pDataIdentifier)
            throws MCDException {
        // Local variables.
        MCDService writeDataByIdentifier = null;
        MCDRequest request = null;
        MCDRequestParameters requestParameters = null;
        MCDRequestParameter param_recordDataIdentifer = null;
        MCDValue value_recordDataIdentifier = null;
        MCDRequestParameter param_dataRecord = null;
        MCDRequestParameters params_dataRecord = null;

        // Trace entry.
        logger.trace("Entering writeDataByIdentifier(...).");

        // Create diagnostic primitive.
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentECUIdent");
        // createService signals failure by returning null, so the caller receives null without an
        // exception.
        if (writeDataByIdentifier == null) {
            // Return null if the service couldn't be created.
            return writeDataByIdentifier;
        }

        // Get request of the diagnostic primitive.
        try {
            // Each step below depends on the result of the previous one, so the order is fixed and
            // the first failure ends the method.
            request = writeDataByIdentifier.getRequest();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                // Every failure after the primitive exists removes it from the object manager
                // before returning null, so these steps report errors by returning null rather
                // than by throwing. A failure during the removal is only logged.
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get request parameters of the diagnostic primitive.
        try {
            requestParameters = request.getRequestParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting request parameters of service \"DiagnServi_WriteDataByIdentECUIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get parameter Param_RecorDataIdent.
        try {
            param_recordDataIdentifer = requestParameters.getItemByName("Param_RecorDataIdent");
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Create empty value (parameter).
        try {
            value_recordDataIdentifier = param_recordDataIdentifer.createValue();
        } catch (MCDException mcde) {
            logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set value (parameter).
        try {
            // The same identifier string is used three times: as the DID value set here, as the
            // table key that selects the Param_DataRecor branch, and as the name that
            // setDataRecordParameters maps to configuration fields. It must therefore be one of
            // the four names handled there.
            value_recordDataIdentifier.setValueAsString(pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set parameter value.
        try {
            param_recordDataIdentifer.setValue(value_recordDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get table struct parameter "Param_DataRecor".
        try {
            // The struct branch of Param_DataRecor is selected by the same identifier string that
            // was set as the DID value above.
            param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters,
                    "Param_DataRecor", pDataIdentifier);
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameter with SHORT-NAME \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Get nested parameters of table struct parameter "Param_DataRecor".
        try {
            params_dataRecord = param_dataRecord.getParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Set table struct parameter "Param_DataRecor".
        try {
            // The values come from the protected configuration fields, which must be assigned
            // before this call. A field that is still null is passed on as null.
            setDataRecordParameters(pDataIdentifier, params_dataRecord);
        } catch (MCDException mcde) {
            logger.fatal("Error setting parameters of \"Param_DataRecor\".");
            logger.logThrowable(mcde);
            // Cleanup.
            try {
                mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentifier);
            } catch (MCDException mcde1) {
                logger.fatal("Error removing diagComPrimitive from logical link.");
                logger.logThrowable(mcde1);
            }

            // Signal error situation.
            return null;
        }

        // Trace exit.
        logger.trace("Leaving writeDataByIdentifier(...).");

        // Return WriteDataByIdentifier service.
        return writeDataByIdentifier;
    }

    /**
     * This method initiates a WriteDataByIdentifier service on an ECU. Mandatory parameters are set automatically which
     * makes it possible to execute a WriteDataByIdentifier service with a single line of code.
     * 
     * @param pLogicalLink
     *            The logical link that is used for communicating with the ECU.
     * @param pDataIdentifier
     *            The data identifier of the WriteDataByIdentifier service.
     * @param pDataRecord
     *            The value of the parameter "DataRecord".
     * 
     * @return A reference to the MCDService object of the WriteDataByIdentifier service with specified parameters.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected MCDService writeDataByIdentifier(MCDLogicalLink pLogicalLink, int pDataIdentifier, byte[] pDataRecord)
            throws MCDException {
        // Local variables.
        MCDService writeDataByIdentifier = null;

        // Trace entry.
        logger.trace("Entering writeDataByIdentifier(...).");

        // Create diagnostic primitive.
        writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdentGenerServi");
        // The generic service is preferred. DiagnServi_WriteDataByIdent is tried only when the
        // generic one cannot be created, and null is returned only when both fail.
        if (writeDataByIdentifier == null) {
            // Fall back to the service "DiagnServi_WriteDataByIdent".
            writeDataByIdentifier = createService(pLogicalLink, "DiagnServi_WriteDataByIdent");
        }
        if (writeDataByIdentifier == null) {
            // Return null if neither service could be created.
            return writeDataByIdentifier;
        }

        // Set record data identifier parameter.
        logger.debug("Setting DID: 0x" + Integer.toHexString(pDataIdentifier).toUpperCase());
        // The DID is written as an unsigned 32-bit parameter, while the record is sent as a raw
        // byte field. The debug line prints the DID in upper-case hex, e.g. 61842 logs "Setting
        // DID: 0xF192". A negative int prints as eight hex digits.
        setRequestParameterUint32(writeDataByIdentifier, "Param_RecorDataIdent", pDataIdentifier);

        // Set dataRecord parameter.
        setRequestParameterBytefield(writeDataByIdentifier, "Param_DataRecor", pDataRecord);

        // Trace exit.
        logger.trace("Leaving writeDataByIdentifier(...).");

        // Return WriteDataByIdentifier service.
        return writeDataByIdentifier;
    }

    /**
     * This method is a helper method that sets the data record parameters for the given record data identifier.
     * 
     * @param pRecordDataIdentifier
     *            The record data identifier determines which constant configuration values should be written.
     * @param pDataRecordParameters
     *            The request parameters which should be configured.
     * 
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected void setDataRecordParameters(String pRecordDataIdentifier, MCDRequestParameters pDataRecordParameters)
            throws MCDException {
        // Trace entry.
        logger.trace("Entering setDataRecordParameters(...).");

        // Determine record data identifier type and set parameters.
        if (pRecordDataIdentifier.equals("Vehicle Equipment Code And PR Number Combination")) {
            // Set request parameter.
            setRequestParameterBytefield(pDataRecordParameters, "Param_VehicEquipCodeAndPRNumbeCombi",
                    vehicleEquipmentCodeAndPrNumberCombination);
        } else if (pRecordDataIdentifier.equals("VW Data Set Number Or ECU Data Container Number")) {
            // Set request parameter.
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetNumbeOrECUDataContaNumbe",
                    vwDataSetNumberOrEcuDataContainerNumber);
        } else if (pRecordDataIdentifier.equals("VW Data Set Version Number")) {
            // Set request parameter.
            setRequestParameterString(pDataRecordParameters, "Param_VWDataSetVersiNumbe", vwDataSetVersionNumber);
        } else if (pRecordDataIdentifier.equals("VW EOL Configuration")) {
            // Sets the necessary request parameters.
            setRequestParameterString(pDataRecordParameters, "Param_HardwAssemGroup", hardwareAssemblyGroup);
            // This branch writes all five fields directly rather than going through
            // setVwEolConfiguration.
            setRequestParameterString(pDataRecordParameters, "Param_HardwTypeCode", hardwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwAssemGroup", softwareAssemblyGroup);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeCode", softwareTypeCode);
            setRequestParameterString(pDataRecordParameters, "Param_SoftwTypeVaria", softwareTypeVariant);
        } else {
            // Names are matched exactly and case-sensitively, so any other identifier ends here.
            // IllegalArgumentException is not an MCDException, so the catch around the call in
            // writeDataByIdentifier does not handle it and it reaches the caller. A null
            // identifier fails earlier, with a NullPointerException at the first equals.
            throw new IllegalArgumentException("Unexpected recordDataIdentifier: " + pRecordDataIdentifier);
        }

        // Trace exit.
        logger.trace("Leaving setDataRecordParameters(...).");
    }

    /**
     * Hook for setting the VW EOL configuration request parameters. This implementation only traces entry and exit and
     * sets no parameters.
     * 
     * @param pVwEolConfigurationParameters
     *            The request parameters of the VW EOL configuration.
     * @param pHardwareAssemblyGroup
     *            The hardware assembly group.
     * @param pHardwareTypeCode
     *            The hardware type code.
     * @param pSoftwareAssemblyGroup
     *            The software assembly group.
     * @param pSoftwareTypeCode
     *            The software type code.
     * @param pSoftwareTypeVariant
     *            The software type variant.
     * 
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    protected void setVwEolConfiguration(MCDRequestParameters pVwEolConfigurationParameters,
            String pHardwareAssemblyGroup, String pHardwareTypeCode, String pSoftwareAssemblyGroup,
            String pSoftwareTypeCode, String pSoftwareTypeVariant) throws MCDException {
        // Trace entry.
        logger.trace("Entering setVwEolConfiguration(...).");

        // Trace exit.
        logger.trace("Leaving setVwEolConfiguration(...).");
    }

    /**
     * Helper method to determine the log level that should be used for the current flash job.
     * 
     * @return The integer value of the determined log level.
     */
    protected int determineFlashJobLogLevel() {
        // Initialize
        int logLevel = Logger.LogLevel.OFF.intValue();

        // Log flash job configuration and manipulate log level.
        logLevel = logger.getLogLevel().intValue();

        // The result is the logger's level value with two position flags ORed in, so it is no
        // longer a plain level. The flags are set only when bootloaderDataSets holds at least one
        // entry. With three data sets, index 0 adds only 0x10, index 1 adds both 0x20 and 0x10,
        // and index 2 adds only 0x20. With a single data set neither flag is added.
        if (bootloaderDataSets.size() > 0) {
            if (currentBootloaderDataSet > 0) {
                // Flag: a bootloader data set precedes the current one.
                logLevel |= 0x20;
            }
            if (currentBootloaderDataSet < (bootloaderDataSets.size() - 1)) {
                // Flag: a bootloader data set follows the current one.
                logLevel |= 0x10;
            }
        }

        // Returning log level flags.
        return logLevel;
    }

    /**
     * Returns a set of all currently available routines.
     * 
     * @param pServiceShortName
     *            The short name of the service from which the available routines should be returned.
     * 
     * @return A set of all currently available routines.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    private Set<String> getAvailableRoutines(String pServiceShortName) throws MCDException {
        // Local variables.
        Set<String> availableRoutinesTmp = null;
        MCDDbDiagService dbDiagService = null;
        MCDTextTableElements texttableElements = null;
        MCDTextTableElement currentTexttableElement = null;
        String currentLongName = null;
        long i = 0;

        // Initialize variable.
        availableRoutinesTmp = new TreeSet<String>();

        // Determine routine identifiers.
        try {
            // Any failure in this lookup chain, whether the service or its Param_RoutiIdent
            // parameter is missing, yields an empty set and is logged only at debug level.
            dbDiagService = dbLocationOfLogicalLink.getDbDiagServices().getItemByName(pServiceShortName);
            texttableElements = dbDiagService.getDbRequest().getDbRequestParameters().getItemByName("Param_RoutiIdent")
                    .getTextTableElements();
        } catch (MCDException mcde) {
            logger.debug("The DbDiagService \"" + pServiceShortName + "\" is not available.");
            // Return empty list.
            return availableRoutinesTmp;
        }

        // getCount and getItemByIndex use a long index, hence the long counter. The getInterval
        // result is discarded because the call serves only as a filter: any element for which it
        // or getLongName throws MCDException is left out.
        for (i = 0; i < texttableElements.getCount(); i++) {
            currentTexttableElement = texttableElements.getItemByIndex(i);
            try {
                // Skip elements whose interval can't be read.
                currentTexttableElement.getInterval();
                // Get long name as string.
                currentLongName = currentTexttableElement.getLongName();
                // The TreeSet keeps the long names sorted and stores each one once, so duplicate
                // long names collapse into a single entry.
                availableRoutinesTmp.add(currentLongName);
            } catch (MCDException e) {
                // Element is skipped.
            }
        }

        // Return available routines.
        return availableRoutinesTmp;
    }

    /**
     * Returns a set of all currently available text table values for the given service and request parameter.
     * 
     * @param pServiceShortName
     *            The short name of the service from which the available text table values should be returned.
     * @param pRequestParameterShortName
     *            The short name of the request parameter from which the available values should be returned.
     * 
     * @return A set of all currently available text table values.
     * @throws MCDException
     *             Throws MCDException if unrecoverable errors were encountered.
     */
    private Set<String> getAvailableTextTableValuesOfRequestParameter(String pServiceShortName,
            String pRequestParameterShortName) throws MCDException {
        // Local variables.
        Set<String> availableTextTableValues = null;
        MCDDbDiagServices dbDiagServices = null;
        MCDDbDiagService dbDiagService = null;
        MCDDbRequest dbRequest = null;
        MCDDbRequestParameters dbRequestParameters = null;
        MCDDbRequestParameter dbRequestParameter = null;
        int dataTypeOfDbRequestParameter = 0;
        int parameterTypeOfDbRequestParameter = 0;
        MCDTextTableElements texttableElements = null;
        MCDTextTableElement currentTexttableElement = null;
        String currentLongName = null;

        // Initialize variable.
        availableTextTableValues = new TreeSet<String>();

        // Determine available text table values.
        try {
            // Each lookup step below logs at error level and returns the empty set on failure.
            // Callers therefore cannot tell a missing service or parameter apart from one that has
            // no text table values.
            dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
        } catch (MCDException mcde) {
            logger.error("Error determining DbDiagServices for location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbDiagService = dbDiagServices.getItemByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.error("The DbDiagService \"" + pServiceShortName + "\" is not available.");
            logger.logThrowable(mcde);
            // In case of an unresolvable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequest = dbDiagService.getDbRequest();
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequest for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequestParameters = dbRequest.getDbRequestParameters();
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequestParameters for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        try {
            dbRequestParameter = dbRequestParameters.getItemByName(pRequestParameterShortName);
        } catch (MCDException mcde) {
            logger.error("Error determining DbRequestParameter with short name \"" + pRequestParameterShortName
                    + "\" for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // In case of an unrecoverable error return an empty list.
            return availableTextTableValues;
        }

        // Determine text table elements of the request parameter.
        try {
            texttableElements = dbRequestParameter.getTextTableElements();
        } catch (MCDException mcde) {
            logger.error("Error determining text table elements for DbRequestParameter with short name \""
                    + pRequestParameterShortName + "\" for the DbDiagService \"" + pServiceShortName + "\".");
            logger.logThrowable(mcde);
            // Trying fallback for vendor specific implementation.
            logger.debug("Trying vendor specific fallback...");
            // The vendor fallback runs only when the standard call throws. If it returns null, the
            // empty set is returned below. An MCDException thrown by the fallback itself is not
            // caught here.
            texttableElements = vendorSpecific.getTextTableElementsOfDbParameter(dbRequestParameter);
        }

        if (texttableElements == null) {
            // Returning empty list.
            return availableTextTableValues;
        }

        for (long i = 0; i < texttableElements.getCount(); i++) {
            currentTexttableElement = texttableElements.getItemByIndex(i);
            try {
                // Skip elements whose interval can't be read.
                currentTexttableElement.getInterval();
                // Get long name as string.
                currentLongName = currentTexttableElement.getLongName();
                // As in getAvailableRoutines, names come back sorted and duplicates are stored
                // once.
                availableTextTableValues.add(currentLongName);
            } catch (MCDException e) {
                // Element is skipped.
            }
        }

        // Returning available text table values.
        return availableTextTableValues;
    }

}
