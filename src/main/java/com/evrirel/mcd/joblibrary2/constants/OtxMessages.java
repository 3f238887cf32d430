package com.evrirel.mcd.joblibrary2.constants;

/**
 * The Class OtxMessages.
 */
public abstract class OtxMessages {

    /**
     * The Class Error.
     */
    public static abstract class Error {

        /**
         * The Constant NO_ERROR.
         */
        public static final int NO_ERROR = 0;

        /**
         * The Constant EXCEPTION_CAUGHT.
         */
        public static final int EXCEPTION_CAUGHT = 1;

        /**
         * The Constant ERROR.
         */
        public static final int ERROR = 2;

        /**
         * The Constant NO_RESPONSE_FROM_TARGET_LOCATION.
         */
        public static final int NO_RESPONSE_FROM_TARGET_LOCATION = 3;

        /**
         * The Constant UNFULFILLED_PRECONDITIONS.
         */
        public static final int UNFULFILLED_PRECONDITIONS = 4;

        /**
         * The Constant REQUEST_PARAMETER_MISMATCH.
         */
        public static final int REQUEST_PARAMETER_MISMATCH = 7;

        /**
         * The Constant NEGATIVE_RESPONSE.
         */
        public static final int NEGATIVE_RESPONSE = 12;

        /**
         * The Constant COMMUNICATION_DISTURBED.
         */
        public static final int COMMUNICATION_DISTURBED = 18;
        
        /**
         * The Constant WRONG_UBATT_DETECTED.
         */
        public static final int WRONG_UBATT_DETECTED = 19;

        /**
         * The Constant TIMEOUT.
         */
        public static final int TIMEOUT = 25;

        /**
         * The Constant EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES.
         */
        public static final int EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES = 33;

        /**
         * The Constant COMMAND_NOT_AVAILABLE_IN_ODX.
         */
        public static final int COMMAND_NOT_AVAILABLE_IN_ODX = 50;

        /**
         * The Constant UNKNOWN_DA_IN_DIAGMASTER.
         */
        public static final int UNKNOWN_DA_IN_DIAGMASTER = 200;

        /**
         * The Constant CONFMANIFEST_NOT_AVAILABLE_FOR_THIS_DA.
         */
        public static final int CONFMANIFEST_NOT_AVAILABLE_FOR_THIS_DA = 201;

        /**
         * The Constant CONFMANIFEST_NOT_SCHEMA_COMPLIANT.
         */
        public static final int CONFMANIFEST_NOT_SCHEMA_COMPLIANT = 202;

        /**
         * The Constant UNKNOWN_DA_LL_CANNOT_BE_DETERMINED.
         */
        public static final int UNKNOWN_DA_LL_CANNOT_BE_DETERMINED = 203;

        /**
         * The Constant UNKNOWN_DA_LL_SLAVE_CANNOT_BE_DETERMINED.
         */
        public static final int UNKNOWN_DA_LL_SLAVE_CANNOT_BE_DETERMINED = 204;

        /**
         * The Constant ACTUAL_IVD_NOT_EQUAL_TO_TARGET_IVD.
         */
        public static final int ACTUAL_IVD_NOT_EQUAL_TO_TARGET_IVD = 300;

        /**
         * The Constant ERROR_CREATING_CONTROL_FILE.
         */
        public static final int ERROR_CREATING_CONTROL_FILE = 301;

        /**
         * The Constant TARGET_STATUS_DIFFERS_FROM_THE_ACTUAL_STATUS.
         */
        public static final int TARGET_STATUS_DIFFERS_FROM_THE_ACTUAL_STATUS = 302;

        /**
         * The Constant DS_STATUS_INCORRECT.
         */
        public static final int DS_STATUS_INCORRECT = 303;

        /**
         * The Constant DS_NAME_INCORRECT.
         */
        public static final int DS_NAME_INCORRECT = 304;

        /**
         * The Constant NODE_ADDRESS_CANNOT_BE_READ.
         */
        public static final int NODE_ADDRESS_CANNOT_BE_READ = 305;

        /**
         * The Constant IVD_CALCULATION_FAILED.
         */
        public static final int IVD_CALCULATION_FAILED = 306;

        /**
         * The Constant DS_VERSION_INCORRECT.
         */
        public static final int DS_VERSION_INCORRECT = 307;

        /**
         * The Constant SFD_UNLOCK_NOT_SUCCESSFUL.
         */
        public static final int SFD_UNLOCK_NOT_SUCCESSFUL = 308;
        
        /**
         * The Constant SFD_LOCK_NOT_SUCCESSFUL.
         */
        public static final int SFD_LOCK_NOT_SUCCESSFUL = 309;

        /**
         * The Constant FILE_NOT_FOUND.
         */
        public static final int FILE_NOT_FOUND = 310;

        /**
         * The Constant FILE_READING_ERROR.
         */
        public static final int FILE_READING_ERROR = 311;

    }

    /**
     * The Class Section.
     */
    public static abstract class Section {

        /**
         * The Constant GENERAL.
         */
        public static final int GENERAL = 0;

        /**
         * The Constant PREPARATION.
         */
        public static final int PREPARATION = 1;

        /**
         * The Constant SESSION_CHANGE.
         */
        public static final int SESSION_CHANGE = 2;

        /**
         * The Constant IVD_PRE_CHECK.
         */
        public static final int IVD_PRE_CHECK = 3;

        /**
         * The Constant TDC_IDENTIFICATION.
         */
        public static final int TDC_IDENTIFICATION = 4;

        /**
         * The Constant DEMAND_ORIENTED_CODING.
         */
        public static final int DEMAND_ORIENTED_CODING = 5;

        /**
         * The Constant PVD_INTERLOCK_CHECK.
         */
        public static final int PVD_INTERLOCK_CHECK = 10;

        /**
         * The Constant CFG_DATA_WRITE.
         */
        public static final int CFG_DATA_WRITE = 20;

        /**
         * The Constant APPLICATION_DSDL.
         */
        public static final int APPLICATION_DSDL = 21;

        /**
         * The Constant BOOTLOADER_DSDL.
         */
        public static final int BOOTLOADER_DSDL = 22;

        /**
         * The Constant CONF_RULE_COMMAND.
         */
        public static final int CONF_RULE_COMMAND = 23;

        /**
         * The Constant RESET.
         */
        public static final int RESET = 24;

        /**
         * The Constant IVD_CHECK.
         */
        public static final int IVD_CHECK = 30;

        /**
         * The Constant CFG_DATA_CHECK.
         */
        public static final int CFG_DATA_CHECK = 31;

        /**
         * The Constant CFG_FILE_CHECK.
         */
        public static final int CFG_FILE_CHECK = 32;

    }
    
    /**
     * The Class Type.
     */
    public abstract class Type {

        /**
         * The Constant IO.
         */
        public static final int IO = 0;

        /**
         * The Constant W.
         */
        public static final int W = 1;

        /**
         * The Constant E2.
         */
        public static final int E2 = 2;

        /**
         * The Constant E1.
         */
        public static final int E1 = 3;
    }
}
