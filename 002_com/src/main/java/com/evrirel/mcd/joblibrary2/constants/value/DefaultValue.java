/*
 * Collects default settings as public static final constants in nested abstract holder classes:
 * common logging and number settings, communication parameters, data set format identifiers, UDS
 * flash job options and pre and post data set fields. Nothing is instantiated or changed at run
 * time, and switch-like defaults are strings rather than booleans. Several match option strings in
 * InputParameterValue; for example, FlashJobUDS.PFL_ENABLED and
 * PreDataSet.WRITE_VW_EOL_CONFIGURATION are both "TRUE".
 */
package com.evrirel.mcd.joblibrary2.constants.value;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;

public abstract class DefaultValue
{
    /**
     * Primitive and String fields here and below are compile-time constants, so the compiler
     * copies their values into the classes that read them; after changing one, those classes must
     * be recompiled to see the new value.
     */
    public abstract static class Common
    {
        public static final Logger.LogLevel LOG_LEVEL = Logger.LogLevel.OFF;

        public static final int VW_DEVICE_NUMBER = 0x001FFFFF;
        public static final int IMPORTER_NUMBER = 0x03FF;
        public static final int WORKSHOP_NUMBER = 0x0001869F;

        public abstract static class ComParam
        {
            public abstract static class ISO22900
            {
                public abstract static class Application
                {
                    public static final int REPEAT_REQUEST_COUNTER_APP = 2;
                    public static final String MODIFY_TIMING = "Enabled";
                }

                public abstract static class Transport {}
            }

            public abstract static class Softing
            {
                public static final String SUPPRESS_POSITIVE_RESPONSE_MESSAGE_HANDLING = "enabled";

                public static final long CAN_TRANSMISSION_TIME = 150;

                public static final long TIME_TESTER_PRESENT = 2000;

                public static final long RESPONSE_TIMEOUT = 200;
                public static final String RESPONSE_REQUIRED = "required";

                public static final long NUMBER_OF_ERROR_REPETITIONS = 2;

                public static final long REQUEST_TIME = 0;

                /**
                 * Derived from CAN_TRANSMISSION_TIME rather than written out: with 150, the
                 * physical value is 155 and the functional one is 160, and changing the
                 * transmission time moves both.
                 */
                public static final long P3_CAN_CLIENT_PHYS = CAN_TRANSMISSION_TIME + 5;
                public static final long P3_CAN_CLIENT_FUNC = CAN_TRANSMISSION_TIME + 10;

                /**
                 * This text and SEPARATION_TIME_REQUEST, set to 0 below, express the same choice
                 * in two forms, so keep them in step when changing either.
                 */
                public static final String SEPARATION_TIME_HANDLING = "use ECU value";
                public static final long SEPARATION_TIME_REQUEST = 0;   // use ECU value
            }
        }
    }

    public abstract static class DataSet
    {
        public static final byte LENGTH_FORMAT_IDENTIFIER = 4;
        public static final byte ADDRESS_FORMAT_IDENTIFIER = 4;
    }

    public abstract static class FlashJobUDS
    {
        public static final byte ROUTINE_CONTROL_ERASE_MEMORY_LFID = 0x00;
        public static final byte ROUTINE_CONTROL_ERASE_MEMORY_AFID = 0x01;
        public static final byte REQUEST_DOWNLOAD_LFID = 0x04;
        public static final byte REQUEST_DOWNLOAD_AFID = 0x01;
        public static final byte ROUTINE_CONTROL_CHECK_MEMORY_LFID = 0x00;
        public static final byte ROUTINE_CONTROL_CHECK_MEMORY_AFID = 0x01;

        public static final String PFL_ENABLED = "TRUE";
        public static final String ENABLE_1_MBPS_BAUDRATE_SWITCH = "FALSE";

        public static final int MAXIMUM_BUFFER_SIZE_TRANSPORT_LAYER = 4095;

        public static final int MAX_NUMBER_OF_TRANSFER_DATA_REPETITIONS = 50;
        public static final int MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_BELOW_1 = 10;
        public static final int MAX_NUMBER_OF_REPETITIONS_FOR_STMIN_ABOVE_1 = 25;

        public static final String FORCE_STMIN_LOWER_LIMIT_AT_JOB_START = "FALSE";
        /**
         * Both bounds are shorts; 0x07D0 is 2000 in decimal, well inside the short range that ends
         * at 32767.
         */
        public static final short STMIN_LOWER_LIMIT = 0x0000;
        public static final short STMIN_UPPER_LIMIT = 0x07D0;
        /**
         * The L suffix makes this the positive long 4294967295; without it, the literal would be
         * the int -1.
         */
        public static final long STMIN_OVERRIDE = 0xFFFFFFFFL;

        /**
         * These hold the same values, 0x50 and 0xD, as BDM.PAGE_ERASE_DELAY and
         * BDM.REQUEST_SEPARATION_TIME, but they are declared separately, so changing one does not
         * change the other.
         */
        public static final short BDM_PAGE_ERASE_DELAY = 0x50;
        public static final short BDM_REQUEST_SEPARATION_TIME = 0xD;

    }

    public abstract static class PostDataSet
    {
        /**
         * Holds twelve bytes, each cast because int literals above 0x7F need a cast to fit a
         * signed byte; an array is not a compile-time constant, so its values are not copied into
         * callers.
         */
        public static final byte[] REFERENZ = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE };
        public final static String WRITE_VW_EOL_CONFIGURATION = "TRUE";
        public final static String ZDC_VERSION = "----";
        public final static String ZDC_IDENTIFICATION = "-----------";
    }

    public abstract static class PreDataSet
    {
        public static final String FILE_NAME = "empty";

        public static final String WRITE_VW_EOL_CONFIGURATION = "TRUE";

        public static final long LOGIN = 0x00;

        public static final String HARDWARE_ASSEMBLY_GROUP = "---";
        public static final String HARDWARE_TYPE_CODE = "----";
        public static final String SOFTWARE_ASSEMBLY_GROUP = "---";
        public static final String SOFTWARE_TYPE_CODE = "----";
        public static final String SOFTWARE_TYPE_VARIANT = "----";

        public static final int DIAGNOSTIC_ADDRESS = 0x00;
    }
}
