/*
 * Lists the allowed text values of job input parameters, together with the numeric status codes of
 * the component list write job, as constants in nested abstract holder classes, one per job and
 * parameter. Each value is a fixed string, so any code matching it must use the same spelling,
 * case and spacing: yes and no are lower case, while the flash job and EOL configuration switches
 * use upper-case "TRUE" and "FALSE". Some values equal defaults in DefaultValue; for example,
 * PFLEnabled.TRUE has the same text as DefaultValue.FlashJobUDS.PFL_ENABLED.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

public abstract class InputParameterValue
{
    public abstract static class CompoListRead
    {
        /**
         * The same yes and no texts are declared again under CompoListWrite's EcuCoded as separate
         * constants, so changing one pair leaves the other as it was.
         */
        public abstract static class ReadComponentList
        {
            public static final String YES = "yes";
            public static final String NO = "no";
        }

        public abstract static class SelectSystemIdOrNodeId
        {
            public static final String SYSTEM_ID = "System ID";
            public static final String NODE_ADDRESS = "Node address";
        }
    }

    public abstract static class CompoListWrite
    {
        public abstract static class ComponentListInputWrapper
        {
            public abstract static class ComponentListInput
            {
                public abstract static class EcuCoded
                {
                    public static final String NO = "no";
                    public static final String YES = "yes";
                }
            }
        }

        /**
         * The codes are not consecutive: 0 is success, then 2 and 10 for the two error cases, so
         * they cannot be used as a contiguous index range.
         */
        public abstract static class JobStatusCode
        {
            public static final int JOB_SUCCESS = 0;
            public static final int ERROR_DETERMINE_LIST = 2;
            public static final int ERROR_WRITE_COMPONENT_LIST = 10;
        }
    }

    public abstract static class FlashJobUDS
    {
        public abstract static class Enable1MbpsBaudrateSwitch
        {
            public static final String TRUE = "TRUE";
            public static final String FALSE = "FALSE";
        }

        public abstract static class PFLEnabled
        {
            public static final String TRUE = "TRUE";
            public static final String FALSE = "FALSE";
        }
    }

    public abstract static class PreDataSet
    {
        public abstract static class WriteVwEolConfiguration
        {
            public static final String TRUE = "TRUE";
            public static final String FALSE = "FALSE";
        }
    }

    public abstract static class ReadAllDTCFreezFrame
    {
        public abstract static class DtcStatusMask
        {
            public abstract static class DtcStatus
            {
                public static final String OFF = "off";
                public static final String ON = "on";
                /**
                 * Besides on and off, a status bit can be marked don't care, and that text
                 * contains an apostrophe and a space.
                 */
                public static final String DONT_CARE = "don't care";
            }
        }

        public abstract static class FilterByReportedEnvironmentData
        {
            public static final String ALL_DTCS = "all DTCs";
            public static final String DTCS_WITH_ENVIRONMENT_DATA_ONLY = "DTCs with environment data only";
            public static final String DTCS_WITH_NO_ENVIRONMENT_DATA_ONLY = "DTCs with no environment data only";
        }
    }

    public abstract static class SecurAcces
    {
        public abstract static class SecurityMethod
        {
            public static final String LOGIN = "Login";
            public static final String SYSTEM_SPECIFIC = "System Specific";
            public static final String BOOTLOADER = "Bootloader";
            public static final String AIRBAG_DEPLOYMENT = "Airbag Deployment";
            public static final String BDM_AU48X = "BDM AU48X";
        }
    }

    public abstract static class WriteFinge
    {
        public abstract static class FingerprintType
        {
            public static final String NO_FINGERPRINT = "no fingerprint";
            /**
             * The fingerprint choices contain digits and a slash, as in F199/F198, and must match
             * character for character.
             */
            public static final String F15A_UPDATE_PROGRAMMING_FINGERPRINT = "F15A update programming fingerprint";
            public static final String F199_F198_PROGRAMMING_DATE_AND_REPAIR_SHOP_CODE = "F199/F198 programming date and repair shop code";
            public static final String F198_REPAIR_SHOP_CODE_ONLY = "F198 repair shop code only";
        }
    }
}
