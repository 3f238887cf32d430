/*
 * Holds the fixed texts and byte codes that appear as values of parameters in diagnostic service
 * responses, grouped in nested abstract static classes by service and then by parameter. Most
 * groups hold String texts that a job compares with a decoded response value or copies into its
 * result. The RoutiContr groups also pair byte codes with texts of the same constant name, but
 * nothing here converts one into the other. The class holds only constants and keeps no state.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

/**
 * Abstract and member-free apart from nested types, so it only groups constants under a common
 * path.
 */
public abstract class ResponseParameterValue {

    public abstract static class ReadDataByIdentEcuIdent {

        public abstract static class FingerprintAndProgrammingStatesOfLogicalSoftwareBlocks {

            public abstract static class ProgrammingState {

                /**
                 * Same text as RoutiContr.RoutineStatus.CORRECT_RESULT, though the two are
                 * declared separately.
                 */
                public static final String CORRECT_RESULT = "Correct Result";

            }

        }

        public abstract static class FdsProjectData {

            /**
             * Two lowercase texts; equals is case-sensitive, so a value such as "Production" would
             * match neither.
             */
            public abstract static class KeyType {

                public static final String DEVELOPMENT = "development";

                public static final String PRODUCTION = "production";

            }

        }

    }

    public abstract static class ReadDataByIdentGatewCompoList {

        public abstract static class GatewayComponentListDiagProt {

            public abstract static class DiagProtInformation {

                /**
                 * Lowercase "unknown", while DiagPath and EcuAuthentication below use "Unknown"
                 * with a capital U; equals comparisons must use the exact case of each class.
                 */
                public static final String YES = "yes";

                public static final String NO = "no";

                public static final String UNKNOWN = "unknown";

            }

        }

        public abstract static class GatewayComponentListDiagPath {

            public abstract static class DiagPath {

                public static final String ECU_BUS_INTERFACE_DIAGNOSABLE = "ECU / Bus Interface Diagnosable";

                public static final String ECU_BUS_INTERFACE_NOT_DIAGNOSABLE = "ECU / Bus Interface Not Diagnosable";

                public static final String UNKNOWN = "Unknown";

            }

        }

        public abstract static class GatewayComponentListEcuAuthentication {

            public abstract static class EcuAuthentication {

                public static final String ECU_BUS_INTERFACE_AUTHENTIC = "ECU / Bus Interface Authentic";

                public static final String ECU_BUS_INTERFACE_NOT_AUTHENTIC = "ECU / Bus Interface Not Authentic";

                public static final String UNKNOWN = "Unknown";

            }

        }

    }

    public abstract static class ReadDataByIdentMeasuValue {

        public abstract static class UnlockStatusOfECUOfPVD {

            /**
             * NO_UNLOCK_ACTIVE has the text "no unlock active" here and in TypeOfPVD and
             * RoleForPVD, so a match on that text alone does not tell which field it came from.
             */
            public abstract static class DurationOfPVD {

                public static final String NO_UNLOCK_ACTIVE = "no unlock active";

                public static final String UNLOCK_NOT_OF_TYPE_SHORT = "unlock is not of type short";

            }

            public abstract static class StatusOfPVD {

                public static final String GROUP_ATTRIBUTE_SET = "group attribute set";

                public static final String INDIVIDUAL_ATTRIBUTE_SET = "PVD individual attribute set";

            }

            public abstract static class TypeOfPVD {

                public static final String NO_UNLOCK_ACTIVE = "no unlock active";

                /**
                 * Each type text carries its full description after the colon, so the whole string
                 * must match, not only the leading word.
                 */
                public static final String SHORT = "short: time controlled 90 minutes";

                public static final String LONG = "long: mileage controlled, 200 kilometers";

                public static final String PERSISTENT = "persistent: requires active termination of unlock";

            }

            /**
             * Seven roles; NO_UNLOCK_ACTIVE is the only one that is not an upper-case role name.
             */
            public abstract static class RoleForPVD {

                public static final String NO_UNLOCK_ACTIVE = "no unlock active";

                public static final String EPTI = "EPTI";

                public static final String BASIC = "BASIC";

                public static final String EXTENDED = "EXTENDED";

                public static final String SUPERUSER = "SUPERUSER";

                public static final String PRODUCTION = "PRODUCTION";

                public static final String OTA = "OTA";

            }

        }

    }

    public abstract static class ReadDataByIdentSlaveLists {

        public abstract static class SlaveComponentListPresent {

            public abstract static class SubSystemsPresent {

                /**
                 * Three states per subsystem: "offline" and "online" for the two bit values, with
                 * "unknown" as a third.
                 */
                public abstract static class SubSystemPresentBit {

                    public static final String OFFLINE = "offline";

                    public static final String ONLINE = "online";

                    public static final String UNKNOWN = "unknown";

                }

            }

        }

    }

    public abstract static class ReadDTCInforReporDTCByStatuMask {

        /**
         * One class per bit of the DTC status byte, from bit 7 down to bit 0; the _0 or _1 at the
         * end of each name shows which bit value the text describes. For example, a status byte
         * 0x09 has bits 0 and 3 set, giving ACTIVE_1 ("active") and CONFIRMED_DTC_1 ("Confirmed
         * DTC"), and the _0 text for each of the other six bits.
         */
        public abstract static class DtcAndStatusRecord {

            public abstract static class StatusOfDtcBit7 {

                public static final String WARNING_INDICATOR_OFF_0 = "Warning Indicator Off";

                public static final String WARNING_INDICATOR_ON_1 = "Warning Indicator On";

            }

            public abstract static class StatusOfDtcBit6 {

                /**
                 * For bits 6 and 4 the 0 value is the "completed" text and 1 the "not completed"
                 * one, so a set bit does not always mean the positive-sounding state.
                 */
                public static final String TEST_COMPLETED_THIS_MONITORING_CYCLE_0 = "Test Completed This Monitoring Cycle";

                public static final String TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE_1 = "Test Not Completed This Monitoring Cycle";

            }

            public abstract static class StatusOfDtcBit5 {

                public static final String TEST_NOT_FAILED_SINCE_LAST_CLEAR_0 = "Test Not Failed Since Last Clear";

                public static final String TEST_FAILED_SINCE_LAST_CLEAR_1 = "Test Failed Since Last Clear";

            }

            public abstract static class StatusOfDtcBit4 {

                public static final String TEST_COMPLETED_SINCE_LAST_CLEAR_0 = "Test Completed Since Last Clear";

                public static final String TEST_NOT_COMPLETED_SINCE_LAST_CLEAR_1 = "Test Not Completed Since Last Clear";

            }

            public abstract static class StatusOfDtcBit3 {

                public static final String NOT_CONFIRMED_DTC_0 = "Not Confirmed DTC";

                public static final String CONFIRMED_DTC_1 = "Confirmed DTC";

            }

            public abstract static class StatusOfDtcBit2 {

                public static final String NOT_PENDING_DTC_0 = "Not Pending DTC";

                public static final String PENDING_DTC_1 = "Pending DTC";

            }

            public abstract static class StatusOfDtcBit1 {

                public static final String TEST_NOT_FAILED_THIS_OPERATION_CYCLE_0 = "Test Not Failed This Operation Cycle";

                public static final String TEST_FAILED_THIS_OPERATION_CYCLE_1 = "Test Failed This Operation Cycle";

            }

            public abstract static class StatusOfDtcBit0 {

                public static final String PASSIVE_0 = "passive";

                public static final String ACTIVE_1 = "active";

            }

        }

    }

    public abstract static class RoutiContr {

        /**
         * Byte codes 0x00 to 0x05; each name matches a String constant in the status text class
         * that follows. All values lie within the byte range of -128 to 127; a code above 0x7F
         * would need an explicit cast.
         */
        public abstract static class RoutineStatusVW80124V2CodedValue {

            public static final byte ROUTINE_INACTIVE = 0x00;

            public static final byte ROUTINE_ACTIVE = 0x01;

            public static final byte ROUTINE_ABORTED = 0x02;

            public static final byte ROUTINE_EXECUTION_STUCK = 0x03;

            public static final byte ROUTINE_FINISHED_CORRECTLY = 0x04;

            public static final byte ROUTINE_RETURNED_CONTROL_TO_ECU = 0x05;

        }

        public abstract static class RoutineStatusVW80124V2 {

            public static final String ROUTINE_INACTIVE = "Routine Inactive";

            public static final String ROUTINE_ACTIVE = "Routine Active";

            public static final String ROUTINE_ABORTED = "Routine Aborted";

            public static final String ROUTINE_EXECUTION_STUCK = "Routine Execution Stuck";

            public static final String ROUTINE_FINISHED_CORRECTLY = "Routine Finished Correctly";

            public static final String ROUTINE_RETURNED_CONTROL_TO_ECU = "Routine Returned Control To Ecu";

        }

        public abstract static class RoutineResultVW80124V2CodedValue {

            /**
             * The result code CORRECT_RESULT is singular, while its text counterpart below is
             * CORRECT_RESULTS, so code that pairs the two by name must allow for that difference.
             */
            public static final byte NO_RESULTS_AVAILABLE = 0;

            public static final byte INCORRECT_RESULTS = 1;

            public static final byte CORRECT_RESULT = 2;

        }

        public abstract static class RoutineResultVW80124V2 {

            public static final String NO_RESULTS_AVAILABLE = "No Results Available";

            public static final String INCORRECT_RESULTS = "Incorrect Results";

            public static final String CORRECT_RESULTS = "Correct Results";

        }

        public abstract static class RoutineStatusCodedValue {

            /**
             * Holds only code 0x00, which goes with the single "Correct Result" text in
             * RoutineStatus.
             */
            public static final byte CORRECT_RESULT = 0x00;

        }

        public abstract static class RoutineStatus {

            public static final String CORRECT_RESULT = "Correct Result";

        }

        public abstract static class RoutineResult {

            /**
             * Both result texts name two routines joined by a slash; UNKNOWN_ROUTINE_STATUS is the
             * text for a status that matches neither.
             */
            public static final String INCORRECT_RESULTS = "InCorrectResults-EraseVWMemory/CalculateChecksum";

            public static final String CORRECT_RESULTS = "CorrectResults-EraseVWMemory/CalculateChecksum";

            public static final String UNKNOWN_ROUTINE_STATUS = "unknown routine status";

        }

        public abstract static class ResultOfTermination {

            /**
             * Texts are underscore-joined words and must be used exactly as written, including
             * their case.
             */
            public static final String END_OF_WRITING_OF_SECURED_DATA_FINISHED_SUCCESSFUL = "End_of_writing_of_secured_data_finished_successful";

            public static final String END_OF_WRITING_OF_SECURED_DATA_CANCELED_SUCCESSFUL = "End_of_writing_of_secured_data_canceled_successful";

            public static final String END_OF_WRITING_OF_SECURED_DATA_NOT_SUCCESSFUL = "End_of_writing_of_secured_data_not_successful";

        }

        public abstract static class ResultOfWritingOfSecuredData {

            /**
             * Fifteen outcomes, of which only BEGIN_OF_WRITING_OF_SECURED_DATA_SUCCESSFUL is named
             * as a success. Spellings such as "Projekt_ID_is_wrong" and mixed forms like
             * "TokenVersion" are part of the text and must match exactly.
             */
            public static final String BEGIN_OF_WRITING_OF_SECURED_DATA_SUCCESSFUL = "Begin_of_writing_of_secured_data_successful";

            public static final String SIGNATURE_VALIDATION_ERROR = "Signature_validation_error";

            public static final String TOKEN_IS_NOT_FOR_THIS_SERVER = "Token_is_not_for_this_server";

            public static final String PROJEKT_ID_IS_WRONG = "Projekt_ID_is_wrong";

            public static final String SFD_OID_NOT_SUPPORTED = "SFD_OID_not_supported";

            public static final String TOKEN_VERSION_NOT_SUPPORTED = "TokenVersion_not_supported";

            public static final String TOKEN_TYPE_NOT_SUPPORTED = "TokenType_not_supported";

            public static final String REPLAY_PROTECTION_INVALID = "Replay_protection_invalid";

            public static final String TOKEN_IS_CORRUPT = "Token_is_corrupt";

            public static final String DATA_IDENTIFIER_NOT_E2E_PROTECTED = "DataIdentifier_not_E2E_protected";

            public static final String SERVER_NOT_INDIVIDUALIZED = "Server_not_individualized";

            public static final String SFD_BUSY = "SFD_busy";

            public static final String INVALID_DID = "Invalid_DID";

            public static final String NVM_FAILURE = "Nvm_failure";

            public static final String CRYPTO_FAILURE = "Crypto_failure";

        }

        public abstract static class TypeOfHash {

            /**
             * Spelled in the standard form for this hash algorithm name, with the hyphen.
             */
            public static final String SHA_256 = "SHA-256";

        }

        public abstract static class ResultOfCalculation {

            /**
             * Only CALCULATION_SUCCESSFUL is named as a success; the other four names describe
             * failed or partial calculations.
             */
            public static final String CALCULATION_SUCCESSFUL = "Calculation_successful";

            public static final String CALCULATION_FAILED = "Calculation_failed";

            public static final String CALCULATION_IDENTIFIER_NOT_FOUND = "Calculation_identifier_not_found";

            public static final String CALCULATION_NO_IDENTIFIER_FOUND = "Calculation_no_identifier_found";

            public static final String CALCULATION_INCOMPLETE = "Calculation_incomplete";

        }

        public abstract static class ProgrammingPreconditionList {

            public abstract static class ProgrammingPrecondition {

                /**
                 * The text "Readiness_code_not_resetted" differs from the constant name
                 * READINESS_CODE_NOT_RESET; a comparison has to use the text, not the name.
                 */
                public static final String READINESS_CODE_NOT_RESET = "Readiness_code_not_resetted";

            }

        }

    }

}
