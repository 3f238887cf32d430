package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDDbDiagService;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Job implementation for one ECU that writes data-set identification records by name or by numeric
 * data identifier. It also walks a list of bootloader data sets and reports the routines the
 * diagnostic database offers. Job steps are listed in JobStep.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

    /** Vehicle Equipment Code And PR Number Combination */
    protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
    /** VW Data Set Number Or ECU Data Container Number */
    protected String vwDataSetNumberOrEcuDataContainerNumber = null;
    /** VW Data Set Version Number */
    protected String vwDataSetVersionNumber = null;

    protected String hardwareAssemblyGroup = null;
    protected String hardwareTypeCode = null;
    protected String softwareAssemblyGroup = null;
    protected String softwareTypeCode = null;
    protected String softwareTypeVariant = null;

    protected Vector bootloaderDataSets = null;
    /**
     * Zero-based index into bootloaderDataSets of the data set being written.
     */
    protected int currentBootloaderDataSet = 0;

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
