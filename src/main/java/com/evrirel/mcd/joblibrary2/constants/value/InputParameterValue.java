package com.evrirel.mcd.joblibrary2.constants.value;

/**
 * Possible job parameter values.
 */
public abstract class InputParameterValue {

    /**
     * The Class CompoListRead.
     */
    public static abstract class CompoListRead {

        /**
         * The Class SelectSystemIdOrNodeId.
         */
        public static abstract class SelectSystemIdOrNodeId {
            /**
             * One of the two values in SelectSystemIdOrNodeId, a parameter value as this class's
             * own comment describes. The other is NODE_ADDRESS; the two strings differ, so a given
             * value can match at most one of them. The text, including case and the space, is the
             * value itself, so any edit changes which input matches. As a compile-time constant
             * String, it is copied into every class that references it. Those classes keep the old
             * text until they are recompiled.
             */
            public static final String SYSTEM_ID = "System ID";

            /**
             * The alternative to SYSTEM_ID in the same choice. Its capitalisation differs from
             * SYSTEM_ID ("Node address", not "Node Address"), so keep the spelling as it stands.
             * Like the other constants here, it is inlined at compile time, and referencing
             * classes must be rebuilt after a change.
             */
            public static final String NODE_ADDRESS = "Node address";
        }

        /**
         * The Class ReadComponentList.
         */
        public static abstract class ReadComponentList {

            /**
             * The YES.
             */
            public static final String YES = "yes";

            /**
             * The NO.
             */
            public static final String NO = "no";
        }
    }

    /**
     * The Class CompoListWrite.
     */
    public static abstract class CompoListWrite {

        /**
         * The Class ComponentListInputWrapper.
         */
        public static abstract class ComponentListInputWrapper {

            /**
             * The Class ComponentListInput.
             */
            public static abstract class ComponentListInput {

                /**
                 * The Class EcuCoded.
                 */
                public static abstract class EcuCoded {

                    /**
                     * The Constant YES.
                     */
                    public static final String YES = "yes";

                    /**
                     * The Constant NO.
                     */
                    public static final String NO = "no";
                }
            }
        }

        /**
         * The Class JobStatusCode.
         */
        public static abstract class JobStatusCode {

            /**
             * The Constant JOB_SUCCESS.
             */
            public static final int JOB_SUCCESS = 0;

            /**
             * The Constant ERROR_DETERMINE_LIST.
             */
            public static final int ERROR_DETERMINE_LIST = 2;

            /**
             * The Constant ERROR_WRITE_COMPONENT_LIST.
             */
            public static final int ERROR_WRITE_COMPONENT_LIST = 10;
        }
    }

    /**
     * The Class SoftwClustListWrite.
     */
    public static abstract class SoftwClustListWrite {

        /**
         * The Class SoftwareClusterListInputWrapper.
         */
        public static abstract class SoftwareClusterListInputWrapper {

            /**
             * The Class SoftwareClusterListInput.
             */
            public static abstract class SoftwareClusterListInput {

                /**
                 * The Class SoftwareClusterCoded.
                 */
                public static abstract class SoftwareClusterCoded {

                    /**
                     * The Constant YES.
                     */
                    public static final String YES = "yes";

                    /**
                     * The Constant NO.
                     */
                    public static final String NO = "no";
                }
            }
        }

        /**
         * The Class JobStatusCode.
         */
        public static abstract class JobStatusCode {

            /**
             * The Constant JOB_SUCCESS.
             */
            public static final int JOB_SUCCESS = 0;

            /**
             * The Constant ERROR_DETERMINE_LIST.
             */
            public static final int ERROR_DETERMINE_LIST = 2;

            /**
             * The Constant ERROR_WRITE_COMPONENT_LIST.
             */
            public static final int ERROR_WRITE_COMPONENT_LIST = 10;
        }
    }

    /**
     * The Class ECUConfi.
     */
    public static abstract class ECUConfi {

        /**
         * The Class IvdCheck.
         */
        public static abstract class IvdCheck {

            /**
             * The Constant OFF.
             */
            public static final String OFF = "off";

            /**
             * The Constant PRE.
             */
            public static final String PRE = "pre";

            /**
             * The Constant POST.
             */
            public static final String POST = "post";

            /**
             * The Constant PRE_AND_POST.
             */
            public static final String PRE_AND_POST = "pre and post";
        }

        /**
         * The Class ConfiCheck.
         */
        public static abstract class ConfiCheck {

            /**
             * The Constant OFF.
             */
            public static final String OFF = "off";

            /**
             * The Constant AFTER_FAILED_IVD_CHECK_ONLY.
             */
            public static final String AFTER_FAILED_IVD_CHECK_ONLY = "after failed IVD check only";

            /**
             * The Constant ALWAYS.
             */
            public static final String ALWAYS = "always";
        }
    }

    /**
     * The Class ReadSubsyIdent.
     */
    public static abstract class ReadSubsyIdent {

        /**
         * The Constant
         * MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_COMPONENT_LIST_PRESENT_INITIAL_DEFAULT.
         */
        public static final short MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_COMPONENT_LIST_PRESENT_INITIAL_DEFAULT = 10;

        /**
         * The Constant
         * MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_COMPONENT_LIST_PRESENT_VERIFY_DEFAULT.
         */
        public static final short MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_COMPONENT_LIST_PRESENT_VERIFY_DEFAULT = 1;

        /**
         * The Constant
         * MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_IDENTIFICATIONS_DEFAULT.
         */
        public static final short MAXIMUM_NUMBER_OF_CYCLES_FOR_SLAVE_IDENTIFICATIONS_DEFAULT = 10;
        
    }

    /**
     * The Class SecurAcces.
     */
    public static abstract class SecurAcces {

        /**
         * The Class SecurityMethod.
         */
        public static abstract class SecurityMethod {

            /**
             * The Constant LOGIN.
             */
            public static final String LOGIN = "Login";

            /**
             * The Constant SYSTEM_SPECIFIC.
             */
            public static final String SYSTEM_SPECIFIC = "System Specific";

            /**
             * The Constant BOOTLOADER.
             */
            public static final String BOOTLOADER = "Bootloader";

            /**
             * The Constant AIRBAG_DEPLOYMENT.
             */
            public static final String AIRBAG_DEPLOYMENT = "Airbag Deployment";

            /**
             * The Constant BDM_AU48X.
             */
            public static final String BDM_AU48X = "BDM AU48X";
        }
    }

    /**
     * The Class ReadAllDTCFreezFrame.
     */
    public static abstract class ReadAllDTCFreezFrame {

        /**
         * The Class DTCMemoryType.
         */
        public static abstract class DTCMemoryType {

            /**
             * The Constant STANDARD.
             */
            public static final String STANDARD = "Standard";

            /**
             * The Constant USER_DEFINED.
             */
            public static final String USER_DEFINED = "User-defined";
        }

        /**
         * The Class FilterByReportedEnvironmentData.
         */
        public static abstract class FilterByReportedEnvironmentData {

            /**
             * The Constant ALL_DTCS.
             */
            public static final String ALL_DTCS = "all DTCs";

            /**
             * The Constant DTCS_WITH_ENVIRONMENT_DATA_ONLY.
             */
            public static final String DTCS_WITH_ENVIRONMENT_DATA_ONLY = "DTCs with environment data only";

            /**
             * The Constant DTCS_WITH_NO_ENVIRONMENT_DATA_ONLY.
             */
            public static final String DTCS_WITH_NO_ENVIRONMENT_DATA_ONLY = "DTCs with no environment data only";
        }

        /**
         * The Class DTCStatusMask.
         */
        public static abstract class DTCStatusMask {

            /**
             * The Class DTCStatus.
             */
            public static abstract class DTCStatus {

                /**
                 * The Constant OFF.
                 */
                public static final String OFF = "off";

                /**
                 * The Constant ON.
                 */
                public static final String ON = "on";

                /**
                 * The Constant DONT_CARE.
                 */
                public static final String DONT_CARE = "don't care";
            }
        }
    }

    /**
     * The Class FlashJobUDS.
     */
    public static abstract class FlashJobUDS {

        /**
         * The Class PFLEnabled.
         */
        public static abstract class PFLEnabled {

            /**
             * The Constant TRUE.
             */
            public static final String TRUE = "TRUE";

            /**
             * The Constant FALSE.
             */
            public static final String FALSE = "FALSE";
        }

        /**
         * The Class Enable1MbpsBaudrateSwitch.
         */
        public static abstract class Enable1MbpsBaudrateSwitch {

            /**
             * The Constant TRUE.
             */
            public static final String TRUE = "TRUE";

            /**
             * The Constant FALSE.
             */
            public static final String FALSE = "FALSE";
        }

        /**
         * The Class EraseMethod.
         */
        public static abstract class EraseMethod {

            /**
             * The Constant STANDARD_FLASH.
             */
            public static final String STANDARD_FLASH = "Standard Flash";

            /**
             * The Constant ERASE_ALL_BLOCKS_FF.
             */
            public static final String ERASE_ALL_BLOCKS_FF = "Erase All Blocks (FF)";

            /**
             * The Constant ERASE_PARTIAL_BLOCKS.
             */
            public static final String ERASE_PARTIAL_BLOCKS = "Erase Partial Blocks";
        }
    }

    /**
     * The Class PreDataSet.
     */
    public static abstract class PreDataSet {

        /**
         * The Class WriteVwEolConfiguration.
         */
        public static abstract class WriteVwEolConfiguration {

            /**
             * The Constant TRUE.
             */
            public static final String TRUE = "TRUE";

            /**
             * The Constant FALSE.
             */
            public static final String FALSE = "FALSE";
        }
    }

    /**
     * The Class WriteFinge.
     */
    public static abstract class WriteFinge {

        /**
         * The Class FingerprintType.
         */
        public static abstract class FingerprintType {

            /**
             * The Constant NO_FINGERPRINT.
             */
            public static final String NO_FINGERPRINT = "no fingerprint";

            /**
             * The Constant F15A_UPDATE_PROGRAMMING_FINGERPRINT.
             */
            public static final String F15A_UPDATE_PROGRAMMING_FINGERPRINT = "F15A update programming fingerprint";

            /**
             * The Constant F199_F198_PROGRAMMING_DATE_AND_REPAIR_SHOP_CODE.
             */
            public static final String F199_F198_PROGRAMMING_DATE_AND_REPAIR_SHOP_CODE = "F199/F198 programming date and repair shop code";

            /**
             * The Constant F198_REPAIR_SHOP_CODE_ONLY.
             */
            public static final String F198_REPAIR_SHOP_CODE_ONLY = "F198 repair shop code only";
        }
    }

}
