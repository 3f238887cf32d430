/*
 * Holds the fixed values that diagnostic jobs write into their output parameters: int status
 * codes, message texts, result texts and "TRUE"/"FALSE" flags. They are grouped in nested abstract
 * static classes, first by job and then by the kind of output. Common keeps the values shared by
 * several jobs. The JobStatus classes of CheckOwnIdent, FlashJobUDS and SecurAcces extend
 * Common.JobStatus, so their shared codes can be reached through the job's own class. There are no
 * methods and no mutable state, so the values can be used in any order.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

/**
 * Abstract, with only nested types and constants, so it serves as a namespace; values are reached
 * by their full path, e.g. OutputParameterValue.Common.JobStatus.NO_ERROR.
 */
public abstract class OutputParameterValue {

    /**
     * Values not tied to one job; the job-specific JobStatus classes that extend Common.JobStatus
     * reuse its codes instead of declaring them again.
     */
    public abstract static class Common {

        public abstract static class NegativeResponseInformation {

            /**
             * Text reported as the negative response code when no code is taken from a response.
             */
            public static final String NEGATIVE_RESPONSE_CODE_DEFAULT = "unknown NRC";

            /**
             * Zero-length array, so there are no elements for any holder to change; every user of
             * this final field shares the same instance.
             */
            public static final byte[] NEGATIVE_RESPONSE_PDU_DEFAULT = new byte[] {};

        }

        /**
         * Codes used here are 0, 1, 2, 3, 7, 12, 14, 18, 19, 23 and 24; the gaps are where the
         * subclasses add job-specific codes, e.g. FlashJobUDS fills 4 to 6, 8 to 11, 13 and 20.
         * Because static fields are inherited, FlashJobUDS.JobStatus.NEGATIVE_RESPONSE resolves to
         * 12 from this class.
         */
        public abstract static class JobStatus {

            // Common
            public static final int NO_ERROR = 0;

            public static final int EXCEPTION_CAUGHT = 1;

            public static final int ERROR = 2;

            public static final int NO_RESPONSE_FROM_TARGET_LOCATION = 3;

            public static final int REQUEST_PARAMETER_MISMATCH = 7;

            public static final int NEGATIVE_RESPONSE = 12;

            public static final int ERROR_WRITING_FINGERPRINT = 14;

            public static final int COMMUNICATION_DISTURBED = 18;

            public static final int WRONG_UBATT_DETECTED = 19;

            public static final int COMMUNICATION_TO_VCI_LOST_OR_DISTURBED = 23;

            public static final int JOB_STARTED_WITH_NULL_ARGUMENTS = 24;

        }

        /**
         * Four summary texts with no matching int codes; callers that branch on them must compare
         * with equals, not ==.
         */
        public abstract static class JobCompletionStatus {

            public static final String COMPLETED_SUCCESSFULLY = "Job completed successfully";

            public static final String COMPLETED_WITH_WARNINGS = "Job completed with warnings";

            public static final String COMPLETED_WITH_ERRORS = "Job completed with errors";

            public static final String ABORTED_DUE_TO_FATAL_ERRORS = "Job aborted due to fatal errors";

        }

    }

    public abstract static class ChangBaudRate {

        /**
         * The flag is a String, not a boolean, so a reader must compare it with "TRUE" or "FALSE"
         * by equals; StartCommu.CommuStartSucce below uses the same two texts.
         */
        public abstract static class BaudRateChangSucce {

            public static final String TRUE = "TRUE";

            public static final String FALSE = "FALSE";

        }

    }

    public abstract static class ChangDiagnSessi {

        /**
         * Standalone set, numbered 0 to 6 with no gaps, and not derived from Common.JobStatus. The
         * same number means something else elsewhere: 1 is ERROR_SERVICE here but EXCEPTION_CAUGHT
         * in Common, so a code can only be read together with the job that set it.
         */
        public abstract static class JobStatusCode {

            public static final int NO_ERROR = 0;

            public static final int ERROR_SERVICE = 1;

            public static final int ERROR_IPA = 2;

            public static final int ERROR_SET_COMPARAMS = 3;

            public static final int ERROR_EXECUTE_COMPARAMS = 4;

            public static final int ERROR_NO_COMPARAMS = 5;

            public static final int ERROR_SERVICE_NOT_FOUND = 6;

        }

    }

    public abstract static class CheckOwnIdent {

        public abstract static class JobMessages {

            public static final String OWN_IDENTS_CHECKED_SUCCESSFULLY = "OWN-IDENTS checked successfully";

            public static final String ERROR_CHECKING_OWN_IDENTS = "Error checking OWN-IDENTS";

        }

        /**
         * Inherits every Common code, so CheckOwnIdent.JobStatus.NO_ERROR is 0, and adds 21, a
         * number Common leaves free.
         */
        public abstract static class JobStatus extends Common.JobStatus {

            public static final int INCONSISTENT_OWN_IDENTS = 21;

        }

    }

    public abstract static class CompoListRead {

        /**
         * Codes are not contiguous (5, 8, 9 and 11 to 13 are unused), so they cannot serve as
         * indexes into an array of texts.
         */
        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_RETRIEVING_LIST = 1;

            public static final int ERROR_DETERMINE_LIST = 2;

            public static final int ERROR_READING_ECU_DTCS = 3;

            public static final int ERROR_ALLOCATION_LIST = 4;

            public static final int ERROR_ECU_ALLOCATION = 6;

            public static final int ERROR_ECU_PRESENT = 7;

            public static final int ERROR_WRITE_COMPONENT_LIST = 10;

            public static final int ERROR_READ_DIAG_PROT = 14;

            public static final int ERROR_READ_SINGLEWIRE = 15;

            public static final int ERROR_READ_BUSIDENT = 16;

            public static final int ERROR_READ_SLEEP = 17;

            public static final int ERROR_READ_DIAG_PATH = 18;

            public static final int ERROR_READ_ECU_AUTHENTICATION = 19;

        }

    }

    public abstract static class CompoListWrite {

        /**
         * Repeats three names and numbers from CompoListRead (0, 2 and 10), but as separate
         * constants; changing one set does not change the other.
         */
        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_DETERMINE_LIST = 2;

            public static final int ERROR_WRITE_COMPONENT_LIST = 10;

        }

    }

    public abstract static class DataUpload {

        public abstract static class JobMessages {

            public static final String DATA_UPLOADED_SUCCESSFULLY = "Data uploaded successfully";

            public static final String ERROR_UPLOADING_DATA = "Error uploading data";

        }

    }

    public abstract static class ECUConfi {

        /**
         * Warnings are texts only, with no status codes; SECURITY_ACCESS_FAILED holds the same
         * text as SecurAcces.JobMessages.SECURITY_ACCESS_FAILED.
         */
        public abstract static class Warnings {

            public static final String IVD_CHECK_PRE_CHECKSUM_ERROR = "IVD check (pre) checksum error";

            public static final String PVD_MODE_NOT_READABLE = "PVD mode not readable";

            public static final String SECURITY_ACCESS_FAILED = "SecurityAccess failed";

            public static final String MIXED_SEQUENCE_OF_DATA_SETS = "mixed sequence of data sets";

            public static final String ECU_RESET_FAILED = "ECUReset failed";

            public static final String CONFIG_RULE_FAILED = "config rule failed";

        }

    }

    public abstract static class FlashJobUDS {

        public abstract static class JobMessages {

            public static final String UPDATE_PROGRAMMING_FINISHED_SUCCESSFULLY = "Update programming finished successfully";

            public static final String ERROR_DURING_UPDATE_PROGRAMMING = "Error during update programming";

        }

        /**
         * The numeric prefix in each name (_0, _1) shows the result number that the text goes
         * with, since Java names cannot start with a digit.
         */
        public abstract static class JobResult {

            public static final String _0_PROGRAMMING_SUCCESSFULLY_FINISHED = "Programming successful finished";

            public static final String _1_UNKNOWN_FAILURE = "unknown Failure - Programming aborted";

        }

        /**
         * Adds 4, 5, 6, 8, 9, 10, 11, 13 and 20 to the inherited Common codes; none of these
         * numbers is declared in Common.JobStatus.
         */
        public abstract static class JobStatus extends Common.JobStatus {

            public static final int UNFULFILLED_PRECONDITIONS = 4;

            public static final int FORMAT_IDENTIFIER_MISMATCH = 5;

            public static final int INVALID_MAX_NUMBER_OF_BLOCK_LENGTH = 6;

            public static final int ERASE_ERROR = 8;

            public static final int CHECKSUM_ERROR = 9;

            public static final int UNFULFILLED_PROGRAMMING_DEPENDENCIES = 10;

            public static final int BLOCK_SEQUENCE_COUNTER_MISMATCH = 11;

            public static final int SECURITY_ACCESS_FAILED = 13;

            public static final int EXCEEDED_NUMBER_OF_REPETITIONS = 20;

        }

    }

    public abstract static class ReadAllDTCFreezFrame {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_GET_ALL_DTCS = 1;

            public static final int ERROR_READ_DTC_INFORMATION = 2;

            public static final int ERROR_DTC_NOT_FOUND = 3;

            public static final int ERROR_READ_EXTENDED = 4;

        }

    }

    public abstract static class ReadSubsyIdent {

        public abstract static class JobResult {

            /**
             * Each nested class has the same YES, NO and UNKNOWN triple. Only the YES and NO texts
             * differ between classes, and every UNKNOWN is "unknown", so UNKNOWN alone does not
             * tell which property it belongs to.
             */
            public abstract static class FullFunctionalCodeClear {

                public static final String YES = "Full Functional Code Clear is required";

                public static final String NO = "Full Functional Code Clear is not required";

                public static final String UNKNOWN = "unknown";

            }

            public abstract static class PrimaryObdEcuNoMilMaster {

                public static final String YES = "System is Primary OBD ECU no MIL Master";

                public static final String NO = "System is not Primary OBD ECU no MIL Master";

                public static final String UNKNOWN = "unknown";

            }

            public abstract static class PrimaryObdEcuMilMaster {

                public static final String YES = "System is Primary OBD ECU MIL Master";

                public static final String NO = "System is not Primary OBD ECU MIL Master";

                public static final String UNKNOWN = "unknown";

            }

            public abstract static class SecondaryObdEcu {

                public static final String YES = "System is Secondary OBD ECU";

                public static final String NO = "System is not Secondary OBD ECU";

                public static final String UNKNOWN = "unknown";

            }

            public abstract static class SecondaryObdComponent {

                public static final String YES = "System is Secondary OBD Component";

                public static final String NO = "System is not Secondary OBD Component";

                public static final String UNKNOWN = "unknown";

            }

            /**
             * Unlike the OBD classes above, the two subsystem classes use the short texts "yes"
             * and "no".
             */
            public abstract static class SubsystemPresent {

                public static final String YES = "yes";

                public static final String NO = "no";

                public static final String UNKNOWN = "unknown";

            }

            public abstract static class SubsystemCoded {

                public static final String YES = "yes";

                public static final String NO = "no";

                public static final String UNKNOWN = "unknown";

            }

        }

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_CALCULATE_SUB_INFO = 2;

            public static final int ERROR_SLAVE_RESPONSE = 4;

            public static final int ERROR_SERVICE_NOT_FOUND = 5;

        }

    }

    public abstract static class SecurAcces {

        /**
         * The message texts match the JobStatus codes below by name: the three denial messages go
         * with codes 14, 15 and 16.
         */
        public abstract static class JobMessages {

            public static final String SECURITY_ACCESS_GRANTED = "SecurityAccess granted";

            public static final String SECURITY_ACCESS_DENIED_INVALID_KEY = "SecurityAccess denied (invalid security key)";

            public static final String SECURITY_ACCESS_DENIED_EXCEEDED_NUMBER_OF_ATTEMPTS = "SecurityAccess denied (exceeded number of attempts)";

            public static final String SECURITY_ACCESS_DENIED_REQUIRED_TIME_DELAY_NOT_EXPIRED = "SecurityAccess denied (required time delay not expired)";

            public static final String SECURITY_ACCESS_FAILED = "SecurityAccess failed";

            public static final String ERROR_DURING_SECURITY_ACCESS = "Error during SecurityAccess";

        }

        /**
         * Inherits every Common code through the superclass and adds 14, 15 and 16 for the three
         * kinds of denied access.
         */
        public abstract static class JobStatus extends Common.JobStatus {

            public static final int SECURITY_ACCESS_DENIED_INVALID_KEY = 14;

            public static final int SECURITY_ACCESS_DENIED_EXCEEDED_NUMBER_OF_ATTEMPTS = 15;

            public static final int SECURITY_ACCESS_DENIED_REQUIRED_TIME_DELAY_NOT_EXPIRED = 16;

        }

    }

    public abstract static class StandECUCodinRead {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int READ_CODE_SERIAL_FAILED = 5;

            public static final int READ_CODE_FAILED = 6;

            public static final int READ_DATE_FAILED = 7;

        }

    }

    public abstract static class StandECUCodinWrite {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int KEY_OFF_ON_RESET_FAILED = 1;

            public static final int WRITING_CODE_FAILED = 2;

            public static final int WRITING_CODE_SERIAL_FAILED = 3;

            public static final int WRITING_DATE_FAILED = 4;

            /**
             * INCORRECT_IGNITION_STATUS = 12 and CODING_NOT_SUPPORTED = 13 have the same values in
             * SubsyCodinWrite, and 13 also in SubsyCodinRead, though each is declared separately.
             */
            public static final int INCORRECT_IGNITION_STATUS = 12;

            public static final int CODING_NOT_SUPPORTED = 13;

        }

    }

    public abstract static class StandECUIdent {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int NOT_COMPLETE_SERVICE_MISSING = 9;

        }

    }

    public abstract static class StartCommu {

        public abstract static class CommuStartSucce {

            public static final String TRUE = "TRUE";

            public static final String FALSE = "FALSE";

        }

    }

    public abstract static class SubsyCodinRead {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_CALCULATE_SUB_INFO = 2;

            public static final int ERROR_SLAVE_RESPONSE = 4;

            public static final int CODING_NOT_SUPPORTED = 13;

        }

    }

    public abstract static class SubsyCodinWrite {

        public abstract static class JobStatusCode {

            public static final int JOB_SUCCESS = 0;

            public static final int ERROR_GET_SUB_INFO = 1;

            public static final int ERROR_CALCULATE_SUB_INFO = 2;

            public static final int MASTER_ERROR = 3;

            public static final int ERROR_SERVICE_NOT_FOUND = 5;

            public static final int ERROR_FINGERPRINT = 9;

            public static final int ERROR_SET_CODING = 10;

            public static final int ERROR_SET_DATE = 11;

            public static final int INCORRECT_IGNITION_STATUS = 12;

            public static final int CODING_NOT_SUPPORTED = 13;

        }

    }

    public abstract static class WriteFinge {

        public abstract static class JobMessages {

            public static final String FINGERPRINT_WRITTEN_SUCCESSFULLY = "Fingerprint written successfully";

            public static final String ERROR_WRITING_FINGERPRINT = "Error writing fingerprint";

        }

        /**
         * Does not extend Common.JobStatus, so WriteFinge.JobStatus gives access only to 17; the
         * shared codes must be taken from Common directly.
         */
        public abstract static class JobStatus {

            public static final int WRITE_FINGERPRINT_NEXT_STATE = 17;

        }

    }

}
