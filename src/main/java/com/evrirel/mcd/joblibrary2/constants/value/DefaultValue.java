package com.evrirel.mcd.joblibrary2.constants.value;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Default values.
 */
public abstract class DefaultValue {

    /**
     * Common default values.
     */
    public static abstract class Common {
        
        /**
         * Log Level.
         */
        public static final Logger.LogLevel LOG_LEVEL = Logger.LogLevel.OFF;
        
        /**
         * Default value for ECUJOB_DEBUG_FLAGS.
         */
        public static final long DEBUG_FLAGS = 0;

        /**
         * VW Device Number '0x1FFFFF'.
         */
        public static final int VW_DEVICE_NUMBER = 0x1FFFFF;
        
        /**
         * Importer Number '0x3FF'.
         */
        public static final int IMPORTER_NUMBER = 0x3FF;
        
        /**
         * Workshop Number '0x1869F' (99999).
         */
        public static final int WORKSHOP_NUMBER = 0x1869F;

        /**
         * ComParam default values.
         */
        public static abstract class ComParam {

            /**
             * Softing Diagserver-API ComParam default values.
             */
            public static abstract class Softing {

                /**
                 * CAN transmission time.
                 */
                public static final long CAN_TRANSMISSION_TIME = 150;

                /**
                 * ComParam 'P3CANClientFunc'.
                 */
                public static final long P3_CAN_CLIENT_FUNC = 160;

                /**
                 * ComParam 'P3CANClientPhys'.
                 */
                public static final long P3_CAN_CLIENT_PHYS = 155;

                /**
                 * ComParam 'NumberOfErrorRepetitions'.
                 */
                public static final long NUMBER_OF_ERROR_REPETITIONS = 2;

                /**
                 * ComParam 'RequestTime'.
                 */
                public static final long REQUEST_TIME = 0;

                /**
                 * ComParam 'ResponseRequired'.
                 */
                public static final String RESPONSE_REQUIRED = "required";

                /**
                 * ComParam 'ResponseTimeout'.
                 */
                public static final long RESPONSE_TIMEOUT = 200;

                /**
                 * ComParam 'SeparationTimeHandling'.
                 */
                public static final String SEPARATION_TIME_HANDLING = "use ECU value";

                /**
                 * ComParam 'SeparationTimeRequest'.
                 */
                public static final long SEPARATION_TIME_REQUEST = 0;

                /**
                 * ComParam 'SuppressPositiveResponseMessageHandling'.
                 */
                public static final String SUPPRESS_POSITIVE_RESPONSE_MESSAGE_HANDLING = "enabled";

                /**
                 * ComParam 'TimeTesterPresent'.
                 */
                public static final long TIME_TESTER_PRESENT = 2000;
            }

            /**
             * ISO22900 ComParam default values.
             */
            public static abstract class ISO22900 {

                /**
                 * ComParams for the application layer.
                 */
                public static abstract class Application {

                    /**
                     * ComParam 'RepeatRequestCounterApp'.
                     */
                    public static final int REPEAT_REQUEST_COUNTER_APP = 0x02;

                    /**
                     * ComParam 'P2Max'.
                     */
                    public static final int P2_MAX = 0x000249F0;

                    /**
                     * ComParam 'ModifyTiming'.
                     */
                    public static final String MODIFY_TIMING = "Enabled";
                }

                /**
                 * ComParams for the transport layer.
                 */
                public static abstract class Transport {
                }
            }
        }
    }

    /**
     * Default values of DataUpload.
     */
    public static abstract class DataUpload {

        /**
         * Default value for address and length format.
         */
        public static final byte REQUEST_UPLOAD_LFID = 0x04;
        
        /**
         * Default value for address and length format.
         */
        public static final byte REQUEST_UPLOAD_AFID = 0x02;

        /**
         * Maximum value of the buffer.
         */
        public static final int MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER = 4095;
    }

    /**
     * Hexadecimal representation of identifiers for data set formats.
     */
    public static abstract class DataSet {

        /**
         * Length Format Identifier in byte.
         */
        public static final byte LENGTH_FORMAT_IDENTIFIER = 0x04;

        /**
         * Address Format Identifier in byte.
         */
        public static final byte ADDRESS_FORMAT_IDENTIFIER = 0x04;
    }

    /**
     * Pre Data Set default values.
     */
    public static abstract class PreDataSet {

        /**
         * The Constant FILE_NAME.
         */
        public static final String FILE_NAME = "empty";

        /**
         * The Constant DIAGNOSTIC_ADDRESS.
         */
        public static final int DIAGNOSTIC_ADDRESS = 0;

        /**
         * The Constant LOGIN.
         */
        public static final long LOGIN = 0;

        /**
         * The Constant WRITE_VW_EOL_CONFIGURATION.
         */
        public static final String WRITE_VW_EOL_CONFIGURATION = "TRUE";

        /**
         * The Constant HARDWARE_ASSEMBLY_GROUP.
         */
        public static final String HARDWARE_ASSEMBLY_GROUP = "---";

        /**
         * The Constant HARDWARE_TYPE_CODE.
         */
        public static final String HARDWARE_TYPE_CODE = "----";

        /**
         * The Constant SOFTWARE_ASSEMBLY_GROUP.
         */
        public static final String SOFTWARE_ASSEMBLY_GROUP = "---";

        /**
         * The Constant SOFTWARE_TYPE_CODE.
         */
        public static final String SOFTWARE_TYPE_CODE = "----";

        /**
         * The Constant SOFTWARE_TYPE_VARIANT.
         */
        public static final String SOFTWARE_TYPE_VARIANT = "----";

        /**
         * The Constant MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER.
         */
        public static final int MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER = 4095;

        /**
         * The Constant MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS.
         */
        public static final int MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS = 2;

        /**
         * The Constant OVERRIDE_PROPERTIES_FILE.
         */
        public static final boolean OVERRIDE_PROPERTIES_FILE = false;

        /**
         * The Constant USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE.
         */
        public static final boolean USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE = false;

        /**
         * The Constant KEEP_NORMAL_COMMUNICATION_DISABLED.
         */
        public static final boolean KEEP_NORMAL_COMMUNICATION_DISABLED = false;

        /**
         * The Constant SUPPRESS_ECU_RESET.
         */
        public static final boolean SUPPRESS_ECU_RESET = false;

        /**
         * The Constant RUN_PRE_PROGRAMMING.
         */
        public static final boolean RUN_PRE_PROGRAMMING = true;

        /**
         * The Constant RUN_POST_PROGRAMMING.
         */
        public static final boolean RUN_POST_PROGRAMMING = true;
    }

    /**
     * Post Data Set default values.
     */
    public static abstract class PostDataSet {

        /**
         * The Constant REFERENZ.
         */
        public static final byte[] REFERENZ = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};

        /**
         * The Constant ZDC_IDENTIFICATION.
         */
        public static final String ZDC_IDENTIFICATION = "-----------";

        /**
         * The Constant ZDC_VERSION.
         */
        public static final String ZDC_VERSION = "----";

        /**
         * The Constant WRITE_VW_EOL_CONFIGURATION.
         */
        public static final String WRITE_VW_EOL_CONFIGURATION = "TRUE";
    }

    /**
     * Flash Job UDS default values.
     */
    public static abstract class FlashJobUDS {

        /**
         * The Constant ROUTINE_CONTROL_ERASE_MEMORY_LFID.
         */
        public static final byte ROUTINE_CONTROL_ERASE_MEMORY_LFID = 0x00;

        /**
         * The Constant ROUTINE_CONTROL_ERASE_MEMORY_AFID.
         */
        public static final byte ROUTINE_CONTROL_ERASE_MEMORY_AFID = 0x01;

        /**
         * The Constant REQUEST_DOWNLOAD_LFID.
         */
        public static final byte REQUEST_DOWNLOAD_LFID = 0x04;

        /**
         * The Constant REQUEST_DOWNLOAD_AFID.
         */
        public static final byte REQUEST_DOWNLOAD_AFID = 0x01;

        /**
         * The Constant ROUTINE_CONTROL_CHECK_MEMORY_LFID.
         */
        public static final byte ROUTINE_CONTROL_CHECK_MEMORY_LFID = 0x00;

        /**
         * The Constant ROUTINE_CONTROL_CHECK_MEMORY_AFID.
         */
        public static final byte ROUTINE_CONTROL_CHECK_MEMORY_AFID = 0x01;

        /**
         * The Constant PFL_ENABLED.
         */
        public static final String PFL_ENABLED = "TRUE";

        /**
         * The Constant ENABLE_1_MBPS_BAUDRATE_SWITCH.
         */
        public static final String ENABLE_1_MBPS_BAUDRATE_SWITCH = "FALSE";

        /**
         * The Constant MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER.
         */
        public static final int MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER = 4095;

        /**
         * The Constant MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS.
         */
        public static final int MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS = 50;

        /**
         * The Constant MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_BELOW_1.
         */
        public static final int MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_BELOW_1 = 10;

        /**
         * The Constant MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_ABOVE_1.
         */
        public static final int MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_ABOVE_1 = 25;

        /**
         * The Constant FORCE_STMIN_LOWER_LIMIT_AT_JOB_START.
         */
        public static final String FORCE_STMIN_LOWER_LIMIT_AT_JOB_START = "FALSE";

        /**
         * The Constant STMIN_LOWER_LIMIT.
         */
        public static final short STMIN_LOWER_LIMIT = 0;

        /**
         * The Constant STMIN_UPPER_LIMIT.
         */
        public static final short STMIN_UPPER_LIMIT = 2000;

        /**
         * The Constant STMIN_OVERRIDE.
         */
        public static final long STMIN_OVERRIDE = 4294967295L;

        /**
         * The Constant BDM_PAGE_ERASE_DELAY.
         */
        public static final short BDM_PAGE_ERASE_DELAY = 80;

        /**
         * The Constant BDM_REQUEST_SEPARATION_TIME.
         */
        public static final short BDM_REQUEST_SEPARATION_TIME = 13;

        /**
         * The Constant OVERRIDE_PROPERTIES_FILE.
         */
        public static final boolean OVERRIDE_PROPERTIES_FILE = false;

        /**
         * The Constant USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE.
         */
        public static final boolean USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE = false;

        /**
         * The Constant KEEP_NORMAL_COMMUNICATION_DISABLED.
         */
        public static final boolean KEEP_NORMAL_COMMUNICATION_DISABLED = false;

        /**
         * The Constant ERASE_METHOD.
         */
        public static final String ERASE_METHOD = "Standard Flash";

        /**
         * The Constant SUPPRESS_ECU_RESET.
         */
        public static final boolean SUPPRESS_ECU_RESET = false;

        /**
         * The Constant SUPPRESS_FDS_KEY_TYPE_CHECK.
         */
        public static final boolean SUPPRESS_FDS_KEY_TYPE_CHECK = false;

        /**
         * The Constant RUN_PRE_PROGRAMMING.
         */
        public static final boolean RUN_PRE_PROGRAMMING = true;

        /**
         * The Constant RUN_POST_PROGRAMMING.
         */
        public static final boolean RUN_POST_PROGRAMMING = true;
    }

    /**
     * ECUConfi default parameter values.
     */
    public static abstract class ECUConfi {

        /**
         * The Constant FILE_NAME.
         */
        public static final String FILE_NAME = "empty";

        /**
         * The Constant DIAGNOSTIC_ADDRESS.
         */
        public static final int DIAGNOSTIC_ADDRESS = 0;

        /**
         * The Constant MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER.
         */
        public static final int MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER = 4095;

        /**
         * The Constant MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS.
         */
        public static final int MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS = 2;

        /**
         * The Constant USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE.
         */
        public static final boolean USE_PHYSICAL_ADDRESSING_ONLY_IN_PRE_AND_POST_SEQUENCE = false;

        /**
         * The Constant KEEP_NORMAL_COMMUNICATION_DISABLED.
         */
        public static final boolean KEEP_NORMAL_COMMUNICATION_DISABLED = false;

        /**
         * The Constant SUPPRESS_ECU_RESET.
         */
        public static final boolean SUPPRESS_ECU_RESET = false;

        /**
         * The Constant DELAY_TIME_AFTER_ECU_RESET.
         */
        public static final long DELAY_TIME_AFTER_ECU_RESET = 0L;

        /**
         * The Constant
         * DELAY_TIME_BEFORE_END_OF_WRITING_SECURED_DATA_OF_PROTECTION_OF_VEHICLE
         * _DIAGNOSIS.
         */
        public static final long DELAY_TIME_BEFORE_END_OF_WRITING_SECURED_DATA_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS = 0L;

        /**
         * The Constant ENABLE_FAULT_TOLERANT_WRITING_OF_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER.
         */
        public static final boolean ENABLE_FAULT_TOLERANT_WRITING_OF_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = false;

        /**
         * The Constant ECU_RESET_AFTER_CALIBRATION.
         */
        public static final boolean ECU_RESET_AFTER_CALIBRATION = false;

        /**
         * The Constant READ_ONLY_MODE.
         */
        public static final boolean READ_ONLY_MODE = false;

        /**
         * The Constant IVD_CHECK.
         */
        public static final String IVD_CHECK = "post";

        /**
         * The Constant CONFIGURATION_CHECK.
         */
        public static final String CONFIGURATION_CHECK = "after failed IVD check only";

        /**
         * The Constant WRITE_APPLICATION_DATA_SETS.
         */
        public static final boolean WRITE_APPLICATION_DATA_SETS = true;

        /**
         * The Constant WRITE_BOOTLOADER_DATA_SETS.
         */
        public static final boolean WRITE_BOOTLOADER_DATA_SETS = true;

        /**
         * The Constant WRITE_CALIBRATIONS.
         */
        public static final boolean WRITE_CALIBRATIONS = true;
    }
}
