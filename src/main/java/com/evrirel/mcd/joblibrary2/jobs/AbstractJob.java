package com.evrirel.mcd.joblibrary2.jobs;

import com.evrirel.mcd.joblibrary2.util.McdObjectManager;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Basic job interface declaring common methods of all job types
 *
 */
public interface AbstractJob {

    /**
     * Name of the jobs properties file
     */
    public static final String JOBS_PROPERTY_FILE = "jobs.properties";

    /**
     * Returns the revision of the job as String
     *
     * @return the revision
     */
    public String getRevision();

    /**
     * Get the current Job runtime as a string
     * @return the current runtime
     */
    public String getCurrentJobRuntimeAsString();

    /**
     * Gets the reference to the {@link McdObjectManager}
     *
     * @return the reference to the {@link McdObjectManager}
     */
    public McdObjectManager getMcdObjectManager();

    /**
     * Gets the reference to the {@link VendorSpecific}
     *
     * @return the reference to the {@link VendorSpecific}
     */
    public VendorSpecific getVendorSpecific();

    /**
     * logs the current memory usage
     */
    public void logMemoryUsage();

    /**
     * sets the job info
     *
     * @param pInfo the info text
     */
    public void setJobInfo(final String pInfo);

    /**
     * sets the job progress
     *
     * @param pProgress the progress value
     */
    public void setJobProgress(final long pProgress);

    /**
     * Get the Job Context.
     * @return JobContext
     */
    public JobContext getJobContext();

    /**
     * Status codes returned by jobs, each consisting of an ordinal and a name.
     */
    public static class JobStatus implements Comparable<JobStatus> {

        /** no error during job execution: {@value @link #NO_ERROR}. */
        public static final JobStatus NO_ERROR                                        = new JobStatus(      0, "NO_ERROR");
        /** an exception interrupted the job execution: {@value @link #EXCEPTION_CAUGHT}. */
        public static final JobStatus EXCEPTION_CAUGHT                                = new JobStatus(      1, "EXCEPTION_CAUGHT");
        /** a general error occurred during job execution: {@value @link #ERROR}. */
        public static final JobStatus ERROR                                           = new JobStatus(      2, "ERROR");
        /** the target location did not respond: {@value @link #NO_RESPONSE_FROM_TARGET_LOCATION}. */
        public static final JobStatus NO_RESPONSE_FROM_TARGET_LOCATION                = new JobStatus(      3, "NO_RESPONSE_FROM_TARGET_LOCATION");
        /** the preconditions of the job are not fulfilled: {@value @link #UNFULFILLED_PRECONDITIONS}. */
        public static final JobStatus UNFULFILLED_PRECONDITIONS                       = new JobStatus(      4, "UNFULFILLED_PRECONDITIONS");
        /** the format identifier does not match: {@value @link #FORMAT_IDENTIFIER_MISMATCH}. */
        public static final JobStatus FORMAT_IDENTIFIER_MISMATCH                      = new JobStatus(      5, "FORMAT_IDENTIFIER_MISMATCH");
        /** the maximum number of block length is invalid: {@value @link #INVALID_MAX_NUMBER_OF_BLOCK_LENGTH}. */
        public static final JobStatus INVALID_MAX_NUMBER_OF_BLOCK_LENGTH              = new JobStatus(      6, "INVALID_MAX_NUMBER_OF_BLOCK_LENGTH");
        /** a request parameter does not match: {@value @link #REQUEST_PARAMETER_MISMATCH}. */
        public static final JobStatus REQUEST_PARAMETER_MISMATCH                      = new JobStatus(      7, "REQUEST_PARAMETER_MISMATCH");
        /** an ECU could not be erased: {@value @link #ERASE_ERROR}. */
        public static final JobStatus ERASE_ERROR                                     = new JobStatus(      8, "ERASE_ERROR");
        /** an ECU did not answer with a valid checksum: {@value @link #CHECKSUM_ERROR}. */
        public static final JobStatus CHECKSUM_ERROR                                  = new JobStatus(      9, "CHECKSUM_ERROR");
        /** the programming dependencies are not fulfilled: {@value @link #UNFULFILLED_PROGRAMMING_DEPENDENCIES}. */
        public static final JobStatus UNFULFILLED_PROGRAMMING_DEPENDENCIES            = new JobStatus(     10, "UNFULFILLED_PROGRAMMING_DEPENDENCIES");
        /** the response of the ECU did not contain the correct block sequence counter: {@value @link #BLOCK_SEQUENCE_COUNTER_MISMATCH}. */
        public static final JobStatus BLOCK_SEQUENCE_COUNTER_MISMATCH                 = new JobStatus(     11, "BLOCK_SEQUENCE_COUNTER_MISMATCH");
        /** the ECU sent a negative response: {@value @link #NEGATIVE_RESPONSE}. */
        public static final JobStatus NEGATIVE_RESPONSE                               = new JobStatus(     12, "NEGATIVE_RESPONSE");
        /** the security access failed: {@value @link #SECURITY_ACCESS_FAILED}. */
        public static final JobStatus SECURITY_ACCESS_FAILED                          = new JobStatus(     13, "SECURITY_ACCESS_FAILED");
        /** the fingerprint could not be written: {@value @link #ERROR_WRITING_FINGERPRINT}. */
        public static final JobStatus ERROR_WRITING_FINGERPRINT                       = new JobStatus(     14, "ERROR_WRITING_FINGERPRINT");
        /** the communication was disturbed: {@value @link #COMMUNICATION_DISTURBED}. */
        public static final JobStatus COMMUNICATION_DISTURBED                         = new JobStatus(     18, "COMMUNICATION_DISTURBED");
        /** a wrong battery voltage was detected: {@value @link #WRONG_UBATT_DETECTED}. */
        public static final JobStatus WRONG_UBATT_DETECTED                            = new JobStatus(     19, "WRONG_UBATT_DETECTED");
        /** the number of repetitions was exceeded: {@value @link #EXCEEDED_NUMBER_OF_REPETITIONS}. */
        public static final JobStatus EXCEEDED_NUMBER_OF_REPETITIONS                  = new JobStatus(     20, "EXCEEDED_NUMBER_OF_REPETITIONS");
        /** the own idents are inconsistent: {@value @link #INCONSISTENT_OWN_IDENTS}. */
        public static final JobStatus INCONSISTENT_OWN_IDENTS                         = new JobStatus(     21, "INCONSISTENT_OWN_IDENTS");
        /** the communication to the VCI was lost or disturbed: {@value @link #COMMUNICATION_TO_VCI_LOST_OR_DISTURBED}. */
        public static final JobStatus COMMUNICATION_TO_VCI_LOST_OR_DISTURBED          = new JobStatus(     23, "COMMUNICATION_TO_VCI_LOST_OR_DISTURBED");
        /** the job was started with null arguments: {@value @link #JOB_STARTED_WITH_NULL_ARGUMENTS}. */
        public static final JobStatus JOB_STARTED_WITH_NULL_ARGUMENTS                 = new JobStatus(     24, "JOB_STARTED_WITH_NULL_ARGUMENTS");
        /** the ECU memory is invalid: {@value @link #INVALID_ECU_MEM}. */
        public static final JobStatus INVALID_ECU_MEM                                 = new JobStatus(     25, "INVALID_ECU_MEM");
        /** invalid mix of internal and external signatures: {@value @link #INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES}. */
        public static final JobStatus INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES = new JobStatus(26, "INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES");
        /** an external signature is missing: {@value @link #MISSING_EXTERNAL_SIGNATURE}. */
        public static final JobStatus MISSING_EXTERNAL_SIGNATURE                      = new JobStatus(     27, "MISSING_EXTERNAL_SIGNATURE");
        /** the binary data is not accessible: {@value @link #BINARY_DATA_NOT_ACCESSIBLE}. */
        public static final JobStatus BINARY_DATA_NOT_ACCESSIBLE                      = new JobStatus(     28, "BINARY_DATA_NOT_ACCESSIBLE");
        /** illegal attempt to flash a bootloader data set directly: {@value @link #ILLEGAL_ATTEMPT_TO_DIRECTLY_FLASH_BOOTLOADER_DATA_SET}. */
        public static final JobStatus ILLEGAL_ATTEMPT_TO_DIRECTLY_FLASH_BOOTLOADER_DATA_SET = new  JobStatus(29, "ILLEGAL_ATTEMPT_TO_DIRECTLY_FLASH_BOOTLOADER_DATA_SET");
        /** the FDS key type does not match: {@value @link #FDS_KEY_TYPE_MISMATCH}. */
        public static final JobStatus FDS_KEY_TYPE_MISMATCH                           = new JobStatus(     30, "FDS_KEY_TYPE_MISMATCH");
        /** waiting for the routine execution: {@value @link #WAITING_FOR_ROUTINE_EXECUTION}. */
        public static final JobStatus WAITING_FOR_ROUTINE_EXECUTION                   = new JobStatus(     31, "WAITING_FOR_ROUTINE_EXECUTION");
        /** the routine execution finished: {@value @link #ROUTINE_EXECUTION_FINISHED}. */
        public static final JobStatus ROUTINE_EXECUTION_FINISHED                      = new JobStatus(     32, "ROUTINE_EXECUTION_FINISHED");
        /** the maximum number of PVD routine retries was exceeded: {@value @link #EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES}. */
        public static final JobStatus EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES  = new JobStatus(     33, "EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES");
        /** the PVD routine did not finish successfully but is worth retrying: {@value @link #PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING}. */
        public static final JobStatus PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING = new JobStatus(34, "PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING");

        /** no data available in the database: {@value @link #ERROR_DATABASE_NO_DATA}. */
        public static final JobStatus ERROR_DATABASE_NO_DATA                          = new JobStatus(    111, "ERROR_DATABASE_NO_DATA");
        /** the length of a vehicle equipment code and an pr number combination could not be determined: {@value @link #LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE}. */
        public static final JobStatus LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE = new JobStatus(112, "ERROR_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE");
        /** the retrieved diagnostic address is not unambiguous: {@value @link #ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS}. */
        public static final JobStatus ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS     = new JobStatus(    113, "ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS");

        /** the ECU Job reached its end and returns without errors: {@value @link #STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS}. */
        public static final JobStatus STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS          = new JobStatus(  1024, "STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS");
        /** the key off on reset could not be performed: {@value @link #STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED}. */
        public static final JobStatus STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED     = new JobStatus(  1025, "STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED");
        /** the ecu does not accept the Coding Value: {@value @link #STAND_ECU_WRITE_CODING_VALUE_FAILED}. */
        public static final JobStatus STAND_ECU_WRITE_CODING_VALUE_FAILED             = new JobStatus(  1026, "STAND_ECU_WRITE_CODING_VALUE_FAILED");
        /** writing the repair shop code or tester serial number failed: {@value @link #STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED}. */
        public static final JobStatus STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED = new JobStatus( 1027, "STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED");
        /** write coding Date failed: {@value @link #STAND_ECU_WRITE_CODING_DATE_FAILED}. */
        public static final JobStatus STAND_ECU_WRITE_CODING_DATE_FAILED              = new JobStatus(  1028, "STAND_ECU_WRITE_CODING_DATE_FAILED");
        /** reading the repair shop code or tester serial number failed: {@value @link #STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED}. */
        public static final JobStatus STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED = new JobStatus( 1029, "STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED");
        /** the ecu does not respond to the coding value read request: {@value @link #STAND_ECU_READ_CODING_VALUE_FAILED}. */
        public static final JobStatus STAND_ECU_READ_CODING_VALUE_FAILED              = new JobStatus(  1030, "STAND_ECU_READ_CODING_VALUE_FAILED");
        /** read coding Date failed: {@value @link #STAND_ECU_READ_CODING_DATE_FAILED}. */
        public static final JobStatus STAND_ECU_READ_CODING_DATE_FAILED               = new JobStatus(  1031, "STAND_ECU_READ_CODING_DATE_FAILED");
        /** a switch to the extended session is required: {@value @link #STAND_ECU_SWITCH_TO_EXTENDED_SESSION_REQUIRED}. */
        public static final JobStatus STAND_ECU_SWITCH_TO_EXTENDED_SESSION_REQUIRED   = new JobStatus(  1032, "STAND_ECU_SWITCH_TO_EXTENDED_SESSION_REQUIRED");
        /** the result is not complete, a service is missing: {@value @link #STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING}. */
        public static final JobStatus STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING   = new JobStatus(  1033, "STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING");
        /** incorrect ignition status or vehicle condition: {@value @link #STAND_ECU_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION}. */
        public static final JobStatus STAND_ECU_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION = new JobStatus( 1036, "STAND_ECU_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION");
        /** Coding not supported in the active diagnostic session: {@value @link #STAND_ECU_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION}. */
        public static final JobStatus STAND_ECU_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION = new JobStatus(1037, "STAND_ECU_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION");

        /** the Subsystem Information Job reached its end and returns without errors: {@value @link #SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS           = new JobStatus(1280, "SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS");
        /** Error occurred while retrieving subsystem information: {@value @link #SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION = new JobStatus(1281, "SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION");
        /** Could not determine subsystem information: {@value @link #SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION    = new JobStatus(1282, "SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION");
        /** Could not evaluate the identified slave systems response from the master ECU: {@value @link #SUBSYSTEM_INFORMATION_COULD_NOT_EVALUATE_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_FROM_MASTER_ECU}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_COULD_NOT_EVALUATE_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_FROM_MASTER_ECU = new JobStatus(1283, "SUBSYSTEM_INFORMATION_COULD_NOT_EVALUATE_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_FROM_MASTER_ECU");
        /** Result of the identified slave systems response contains errors: {@value @link #SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS}.*/
        public static final JobStatus SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS = new JobStatus(1284, "SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS");
        /** Required service not available at the connected ECU: {@value @link #SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE         = new JobStatus(1285, "SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE");
        /** Could not read slave information, service missing: {@value @link #SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING = new JobStatus(1286, "SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING");
        /** No slave system found: {@value @link #SUBSYSTEM_INFORMATION_NO_SLAVE_SYSTEM_FOUND}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_NO_SLAVE_SYSTEM_FOUND                 = new JobStatus(1287, "SUBSYSTEM_INFORMATION_NO_SLAVE_SYSTEM_FOUND");
        /** A switch to the extended session is required: {@value @link #SUBSYSTEM_INFORMATION_SWITCH_TO_EXTENDED_SESSION_REQUIRED}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_SWITCH_TO_EXTENDED_SESSION_REQUIRED   = new JobStatus(1288, "SUBSYSTEM_INFORMATION_SWITCH_TO_EXTENDED_SESSION_REQUIRED");
        /** Failed writing repair shop code or tester serial number: {@value @link #SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED = new JobStatus(1289, "SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED");
        /** Failed writing coding value: {@value @link #SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED             = new JobStatus(1290, "SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED");
        /** Failed writing coding date: {@value @link #SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED}. */
        public static final JobStatus SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED              = new JobStatus(1291, "SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED");
        /** Incorrect ignition status or vehicle condition: {@value @link #SUBSYSTEM_INFORMATION_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION}.*/
        public static final JobStatus SUBSYSTEM_INFORMATION_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION = new JobStatus(1292, "SUBSYSTEM_INFORMATION_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION");
        /** Coding not supported in the incorrect diagnostic session: {@value @link #SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION}.*/
        public static final JobStatus SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION = new JobStatus(1293, "SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION");

        /** the Read DTC Job reached its end and returns without errors: {@value @link #READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS}. */
        public static final JobStatus READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS                       = new JobStatus(1536, "READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS");
        /** Error catching all DTCs: {@value @link #READ_DTC_ERROR_CATCH_ALL_DTCS}. */
        public static final JobStatus READ_DTC_ERROR_CATCH_ALL_DTCS                               = new JobStatus(1537, "READ_DTC_ERROR_CATCH_ALL_DTCS");
        /** read_dtc_information_report_dtc_by_confirmed_and_pending_status failed {@value @link #READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED = new JobStatus(1538, "READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED");
        /** At least one DTC is not available {@value @link #READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE}. */
        public static final JobStatus READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE                  = new JobStatus(1539, "READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE");
        /** read_dtc_information_report_dtc_extended_data_record_by_dtc_number failed {@value @link #READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED = new JobStatus(1540, "READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED");
        /** reading snapshot data - snapshot identification service not available: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_SERVICE_NOT_AVAILABLE}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_SERVICE_NOT_AVAILABLE = new JobStatus(1552, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_SERVICE_NOT_AVAILABLE");
        /** reading snapshot data - snapshot identification failed: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED = new JobStatus(1553, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED");
        /** snapshot-identification responded but data was not interpretable: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR = new JobStatus(1554, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR");
        /** reading snapshot data failed - service not available: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE = new JobStatus(1568, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE");
        /** reading snapshot data failed: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED = new JobStatus(1569, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED");
        /** reading snapshot data failed - snapshot data was not interpretable: {@value @link #READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR = new JobStatus(1570, "READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR");
        /** reading user defined memory snapshot data failed - service not available: {@value @link #READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE}.*/
        public static final JobStatus READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE = new JobStatus(1584, "READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE");
        /** reading user defined memory snapshot data failed: {@value @link #READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED = new JobStatus(1585, "READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED");
        /** reading user defined memory snapshot data failed - user defined snapshot data was not interpretable: {@value @link #READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR}. */
        public static final JobStatus READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR = new JobStatus(1586, "READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR");
        /** general error while reading DTC information: {@value @link #READ_DTC_INFORMATION_GENERAL_ERROR}. */
        public static final JobStatus READ_DTC_INFORMATION_GENERAL_ERROR                          = new JobStatus(1791, "READ_DTC_INFORMATION_GENERAL_ERROR");

        /** the Component List reached its end and returns without errors: {@value @link #COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS}. */
        public static final JobStatus COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS                       = new JobStatus(1792, "COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS");
        /** Error while retrieving component list information: {@value @link #COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION}. */
        public static final JobStatus COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION  = new JobStatus(1793, "COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION");
        /** Could not determine component list information: {@value @link #COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION     = new JobStatus(1794, "COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION");
        /** Could not read the ECU DTCs: {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS}. */
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS                            = new JobStatus(1795, "COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS");
        /** Result of the allocation list contains errors: {@value @link #COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS}. */
        public static final JobStatus COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS           = new JobStatus(1796, "COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS");
        /** required service not available: {@value @link #COMPONENT_LIST_REQUIRED_SERVICE_NOT_AVAILABLE}. */
        public static final JobStatus COMPONENT_LIST_REQUIRED_SERVICE_NOT_AVAILABLE                     = new JobStatus(1797, "COMPONENT_LIST_REQUIRED_SERVICE_NOT_AVAILABLE");
        /** Could not read the ECU allocation {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION                      = new JobStatus(1798, "COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION");
        /** Could not read ECU present: {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT}. */
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT                         = new JobStatus(1799, "COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT");
        /** We need to change the diagnostic session to extended: {@value @link #COMPONENT_LIST_SWITCH_TO_EXTENDED_SESSION_REQUIRED}. */
        public static final JobStatus COMPONENT_LIST_SWITCH_TO_EXTENDED_SESSION_REQUIRED                = new JobStatus(1800, "COMPONENT_LIST_SWITCH_TO_EXTENDED_SESSION_REQUIRED");
        /** Writing repair shop code or tester serial number failed: {@value @link #COMPONENT_LIST_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED}.*/
        public static final JobStatus COMPONENT_LIST_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED = new JobStatus(1801, "COMPONENT_LIST_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED");
        /** Writing the component list failed: {@value @link #COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED}. */
        public static final JobStatus COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED = new JobStatus(1802, "COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED");
        /** the date could not be written: {@value @link #COMPONENT_LIST_WRITE_CODING_DATE_FAILED}. */
        public static final JobStatus COMPONENT_LIST_WRITE_CODING_DATE_FAILED                  = new JobStatus(1803, "COMPONENT_LIST_WRITE_CODING_DATE_FAILED");
        /** Incorrect ignition status or vehicle condition: {@value @link #COMPONENT_LIST_INCORRECT_IGITION_STATUS_OR_VEHICLE_CONDITION}. */
        public static final JobStatus COMPONENT_LIST_INCORRECT_IGITION_STATUS_OR_VEHICLE_CONDITION = new JobStatus(1804, "COMPONENT_LIST_INCORRECT_IGITION_STATUS_OR_VEHICLE_CONDITION");
        /** component list not supported in the incorrect diagnostic session: {@value @link #COMPONENT_LIST_COMPONENT_LIST_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION}. */
        public static final JobStatus COMPONENT_LIST_COMPONENT_LIST_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION = new JobStatus(1805,"COMPONENT_LIST_COMPONENT_LIST_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION");
        /** could not read ECU diagnostic protocol {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT          = new JobStatus(1806, "COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT");
        /** could not read ECU single wire {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_SINGLEWIRE}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_SINGLEWIRE         = new JobStatus(1807, "COMPONENT_LIST_COULD_NOT_READ_ECU_SINGLEWIRE");
        /** could not read Bus identifier {@value @link #COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER         = new JobStatus(1808, "COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER");
        /** could not read ECU sleep bit: {@value @link #COMPONENT_LIST_COULD_NOT_READ_ECU_SLEEP_BIT}.*/
        public static final JobStatus COMPONENT_LIST_COULD_NOT_READ_ECU_SLEEP_BIT          = new JobStatus(1809, "COMPONENT_LIST_COULD_NOT_READ_ECU_SLEEP_BIT");

        /** the Change Diagnostic Session Job reached its end and returns without errors: {@value @link #CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS}. */
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS                       = new JobStatus(2048, "CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS");
        /** DiagnosticSessionControl Service has errors: {@value @link #CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS}. */
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS      = new JobStatus(2049, "CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS");
        /** Input parameter does not match the text table definition: {@value @link #CHANGE_DIAGNOSTIC_SESSION_INPUT_PARAMETER_DOES_NOT_MATCH_TEXTTABLE_DEFINITION}. */
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_INPUT_PARAMETER_DOES_NOT_MATCH_TEXTTABLE_DEFINITION= new JobStatus(2050, "CHANGE_DIAGNOSTIC_SESSION_INPUT_PARAMETER_DOES_NOT_MATCH_TEXTTABLE_DEFINITION");
        /** Communication parameter values could not be set: {@value @link #CHANGE_DIAGNOSTIC_SESSION_CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES}.*/
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES         = new JobStatus(2051, "CHANGE_DIAGNOSTIC_SESSION_CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES");
        /** Error while updating the communication parameter: {@value @link #CHANGE_DIAGNOSTIC_SESSION_ERROR_WHILE_UPDATING_COMMUNICATION_PARAMETER}.*/
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_ERROR_WHILE_UPDATING_COMMUNICATION_PARAMETER      = new JobStatus(2052, "CHANGE_DIAGNOSTIC_SESSION_ERROR_WHILE_UPDATING_COMMUNICATION_PARAMETER");
        /** A required communication parameter could not be found: {@value @link #CHANGE_DIAGNOSTIC_SESSION_COMMUNICATION_PARAMETER_NOT_FOUND}.*/
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_COMMUNICATION_PARAMETER_NOT_FOUND                 = new JobStatus(2053, "CHANGE_DIAGNOSTIC_SESSION_COMMUNICATION_PARAMETER_NOT_FOUND");
        /** Required service not available: {@value @link #CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE}. */
        public static final JobStatus CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE                    = new JobStatus(2054, "CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE");

        /**
         * This array backs VALUES and both valueOf methods. A status declared above but not listed
         * here is missing from VALUES, so it cannot be found by code or by name. Entries are kept
         * in ascending code order, so VALUES iterates in compareTo order. The initializer reads
         * each constant when the class initializes, and static fields are set in textual order, so
         * this array must stay below the constants.
         */
        private static final JobStatus[] values                    = {
            NO_ERROR,
            EXCEPTION_CAUGHT,
            ERROR,
            NO_RESPONSE_FROM_TARGET_LOCATION,
            UNFULFILLED_PRECONDITIONS,
            FORMAT_IDENTIFIER_MISMATCH,
            INVALID_MAX_NUMBER_OF_BLOCK_LENGTH,
            REQUEST_PARAMETER_MISMATCH,
            ERASE_ERROR,
            CHECKSUM_ERROR,
            UNFULFILLED_PROGRAMMING_DEPENDENCIES,
            BLOCK_SEQUENCE_COUNTER_MISMATCH,
            NEGATIVE_RESPONSE,
            SECURITY_ACCESS_FAILED,
            ERROR_WRITING_FINGERPRINT,
            COMMUNICATION_DISTURBED,
            WRONG_UBATT_DETECTED,
            EXCEEDED_NUMBER_OF_REPETITIONS,
            INCONSISTENT_OWN_IDENTS,
            COMMUNICATION_TO_VCI_LOST_OR_DISTURBED,
            JOB_STARTED_WITH_NULL_ARGUMENTS,
            INVALID_ECU_MEM,
            INVALID_MIX_OF_INTERNAL_AND_EXTERNAL_SIGNATURES,
            MISSING_EXTERNAL_SIGNATURE,
            BINARY_DATA_NOT_ACCESSIBLE,
            ILLEGAL_ATTEMPT_TO_DIRECTLY_FLASH_BOOTLOADER_DATA_SET,
            FDS_KEY_TYPE_MISMATCH,
            WAITING_FOR_ROUTINE_EXECUTION,
            ROUTINE_EXECUTION_FINISHED,
            EXCEEDED_NUMBER_OF_MAXIMUM_PVD_ROUTINE_RETRIES,
            PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING,
            ERROR_DATABASE_NO_DATA,
            LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE,
            ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS,
            STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS,
            STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED,
            STAND_ECU_WRITE_CODING_VALUE_FAILED,
            STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED,
            STAND_ECU_WRITE_CODING_DATE_FAILED,
            STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED,
            STAND_ECU_READ_CODING_VALUE_FAILED,
            STAND_ECU_READ_CODING_DATE_FAILED,
            STAND_ECU_SWITCH_TO_EXTENDED_SESSION_REQUIRED,
            STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING,
            STAND_ECU_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION,
            STAND_ECU_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION,
            SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS,
            SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION,
            SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION,
            SUBSYSTEM_INFORMATION_COULD_NOT_EVALUATE_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_FROM_MASTER_ECU,
            SUBSYSTEM_INFORMATION_RESULT_OF_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_CONTAINS_ERRORS,
            SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE,
            SUBSYSTEM_INFORMATION_COULD_NOT_READ_SLAVE_INFORMATION_SERVICE_MISSING,
            SUBSYSTEM_INFORMATION_NO_SLAVE_SYSTEM_FOUND,
            SUBSYSTEM_INFORMATION_SWITCH_TO_EXTENDED_SESSION_REQUIRED,
            SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED,
            SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED,
            SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED,
            SUBSYSTEM_INFORMATION_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION,
            SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION,
            READ_DTC_JOB_COMPLETED_WITHOUT_ERRORS,
            READ_DTC_ERROR_CATCH_ALL_DTCS,
            READ_DTC_INFORMATION_REPORT_DTC_BY_CONFIRMED_AND_PENDING_STATUS_FAILED,
            READ_DTC_AT_LEAST_ONE_DTC_IS_NOT_AVAILABLE,
            READ_DTC_INFORMATION_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER_FAILED,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_SERVICE_NOT_AVAILABLE,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_FAILED,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_IDENTIFICATION_PROCESSING_ERROR,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED,
            READ_DTC_INFORMATION_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR,
            READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_SERVICE_NOT_AVAILABLE,
            READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_FAILED,
            READ_DTC_INFORMATION_REPORT_USER_DEF_MEMORY_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER_PROCESSING_ERROR,
            READ_DTC_INFORMATION_GENERAL_ERROR,
            COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS,
            COMPONENT_LIST_ERROR_WHILE_RETRIEVING_COMPONENT_LIST_INFORMATION,
            COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION,
            COMPONENT_LIST_COULD_NOT_READ_ECU_DTCS,
            COMPONENT_LIST_RESULT_OF_ALLOCATION_LIST_CONTAINS_ERRORS,
            COMPONENT_LIST_REQUIRED_SERVICE_NOT_AVAILABLE,
            COMPONENT_LIST_COULD_NOT_READ_ECU_ALLOCATION,
            COMPONENT_LIST_COULD_NOT_READ_ECU_PRESENT,
            COMPONENT_LIST_SWITCH_TO_EXTENDED_SESSION_REQUIRED,
            COMPONENT_LIST_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED,
            COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED,
            COMPONENT_LIST_WRITE_CODING_DATE_FAILED,
            COMPONENT_LIST_INCORRECT_IGITION_STATUS_OR_VEHICLE_CONDITION,
            COMPONENT_LIST_COMPONENT_LIST_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION,
            COMPONENT_LIST_COULD_NOT_READ_ECU_DIAG_PROT,
            COMPONENT_LIST_COULD_NOT_READ_ECU_SINGLEWIRE,
            COMPONENT_LIST_COULD_NOT_READ_BUS_IDENTIFIER,
            COMPONENT_LIST_COULD_NOT_READ_ECU_SLEEP_BIT,
            CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS,
            CHANGE_DIAGNOSTIC_SESSION_SERVICE_DIAGNOSTIC_SESSION_CONTROL_HAS_ERRORS,
            CHANGE_DIAGNOSTIC_SESSION_INPUT_PARAMETER_DOES_NOT_MATCH_TEXTTABLE_DEFINITION,
            CHANGE_DIAGNOSTIC_SESSION_CAN_NOT_SET_COMMUNICATION_PARAMETER_VALUES,
            CHANGE_DIAGNOSTIC_SESSION_ERROR_WHILE_UPDATING_COMMUNICATION_PARAMETER,
            CHANGE_DIAGNOSTIC_SESSION_COMMUNICATION_PARAMETER_NOT_FOUND,
            CHANGE_DIAGNOSTIC_SESSION_REQUIRED_SERVICE_NOT_AVAILABLE,

        };

        /**
         * Read-only, fixed-size view over the private array. Calls to add, remove or set throw
         * UnsupportedOperationException. Iteration follows the array order, which is the order the
         * valueOf methods search, so with a duplicated code or name the entry listed earlier wins.
         * The initializer reads the array, so this line stays below it.
         */
        public static List<JobStatus> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        /** ordinal of this state */
        private final int             ordinal;

        /** name of this state */
        private final String          name;

        /**
         * Nothing here checks the arguments, so codes and names stay unique only if the constants
         * above keep them unique. The declared IllegalArgumentException is never thrown by this
         * body. Because the constructor is private, the constants above are the only instances.
         * Since equals and hashCode are inherited from Object, two statuses are equal only when
         * they are the same constant.
         */
        private JobStatus(final int pOrdinal, final String pName) throws IllegalArgumentException {
            this.ordinal = pOrdinal;
            this.name = pName;
        }

        /**
         * Linear search over VALUES by numeric code that returns the first status whose intValue()
         * equals pOrdinal. Codes have gaps: nothing uses 15 to 17, 22, or 35 to 110. Any code not
         * found throws IllegalArgumentException; the method never returns null. For example, 18
         * returns COMMUNICATION_DISTURBED and 16 throws.
         */
        public final static JobStatus valueOf(final int pOrdinal) throws IllegalArgumentException {
            JobStatus jobStatus = null;
            final Iterator<JobStatus> jobStatusIterator = VALUES.iterator();
            while (jobStatusIterator.hasNext()) {
                jobStatus = jobStatusIterator.next();
                if (pOrdinal == jobStatus.intValue()) {
                    return jobStatus;
                }
            }
            // Reached for every code not present in VALUES. The message carries the value, e.g.
            // "Cannot parse 16 into an element of JobStatus!".
            throw new IllegalArgumentException("Cannot parse " + pOrdinal + " into an element of JobStatus!");
        }

        /**
         * Looks up a status by its full toString() text, not by the bare name. "NEGATIVE_RESPONSE
         * (12)" returns NEGATIVE_RESPONSE, while "NEGATIVE_RESPONSE" alone throws
         * IllegalArgumentException. The match is exact and case-sensitive, and a null argument
         * throws NullPointerException at the equals call. Any change to the toString() format
         * changes which strings this method accepts.
         */
        public final static JobStatus valueOf(final String pName) throws IllegalArgumentException {
            JobStatus jobStatus = null;
            final Iterator<JobStatus> jobStatusIterator = VALUES.iterator();
            while (jobStatusIterator.hasNext()) {
                jobStatus = jobStatusIterator.next();
                if (pName.equals(jobStatus.toString())) {
                    return jobStatus;
                }
            }
            // The bare name ends up here. For example, "NO_ERROR" produces "Cannot parse
            // 'NO_ERROR' into an element of JobStatus!", because only "NO_ERROR (0)" matches.
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStatus!");
        }

        @Override
        public final int compareTo(final JobStatus pJobStatus) {
            // Orders statuses by numeric code, not by declaration position. For example,
            // ERROR.compareTo(NO_ERROR) is 2 - 0 = 2, and
            // NO_ERROR.compareTo(CHANGE_DIAGNOSTIC_SESSION_JOB_COMPLETED_WITHOUT_ERRORS) is 0 -
            // 2048 = -2048. Plain subtraction is exact while codes stay between 0 and 2054. Codes
            // far apart near the int limits would overflow and flip the sign. The result is 0 only
            // for equal codes, which agrees with identity equality as long as every code is used
            // once. A null argument throws NullPointerException.
            return this.ordinal - pJobStatus.ordinal;
        }

        /**
         * The code is not a position in VALUES. COMMUNICATION_DISTURBED returns 18 but sits at
         * index 15, because 15 to 17 are unused. Use valueOf(int) to turn a code back into a
         * status.
         */
        public final int intValue() {
            return this.ordinal;
        }

        /**
         * Returns the name followed by the code, e.g. "CHECKSUM_ERROR (9)". valueOf(String)
         * matches against exactly this text, so changing the format changes which strings it
         * accepts.
         */
        @Override
        public final String toString() {
            return this.name + " (" + this.ordinal + ")";
        }

    }

    /**
     * The states provide information about the requested protocol stack.
     */
    public static final class ProtocolStack implements Comparable<ProtocolStack> {

        /**
         * {@value @link #UDS_ON_CAN}
         */
        public static final ProtocolStack UDS_ON_CAN = new ProtocolStack(0,
                                  "UDS_ON_CAN",
                                  "PR_UDSOnCAN",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_CAN_OBDC}
         */

        public static final ProtocolStack UDS_ON_CAN_OBDC = new ProtocolStack(1,
                                  "UDS_ON_CAN_OBDC",
                                  "PR_UDSOnCANOBDC",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");
        /**
         * {@value @link #OBD_ON_CAN}
         */
        public static final ProtocolStack OBD_ON_CAN = new ProtocolStack(2,
                                  "OBD_ON_CAN",
                                  "PR_OBDOnCAN",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_IP}
         */
        public static final ProtocolStack UDS_ON_IP = new ProtocolStack(3,
                                  "UDS_ON_IP",
                                  "PR_UDSOnIP",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");
        /**
         * {@value @link #UDS_ON_IP_ECU}
         */
        public static final ProtocolStack UDS_ON_IP_ECU = new ProtocolStack(4,
                                  "UDS_ON_IP_ECU",
                                  "PR_UDSOnIPECU",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");

        /**
         * {@value @link #UDS_ON_IP_OBDC}
         */
        public static final ProtocolStack UDS_ON_IP_OBDC = new ProtocolStack(5,
                                  "UDS_ON_IP_OBDC",
                                  "PR_UDSOnIPOBDC",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");
        /**
         * {@value @link #KWP_2000_ON_CAN}
         */

        public static final ProtocolStack KWP_2000_ON_CAN = new ProtocolStack(6,
                                  "KWP_2000_ON_CAN",
                                  "PR_KWP2000OnCAN",
                                  null,
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_CAN_FD}
         */
        public static final ProtocolStack UDS_ON_CAN_FD = new ProtocolStack(7,
                                  "UDS_ON_CAN_FD",
                                  "PR_UDSOnCANFD",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_CAN_FD_ECU}
         */
        public static final ProtocolStack UDS_ON_CAN_FD_ECU = new ProtocolStack(8,
                                  "UDS_ON_CAN_FD_ECU",
                                  "PR_UDSOnCANFDECU",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_CAN_FD_ECU_CL}
         */
        public static final ProtocolStack UDS_ON_CAN_FD_ECU_CL = new ProtocolStack(9,
                                  "UDS_ON_CAN_FD_ECU_CL",
                                  "PR_UDSOnCANFDECUCL",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #UDS_ON_CAN_FD_OBDC}
         */
        public static final ProtocolStack UDS_ON_CAN_FD_OBDC = new ProtocolStack(10,
                                  "UDS_ON_CAN_FD_OBDC",
                                  "PR_UDSOnCANFDOBDC",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");


        /**
         * {@value @link #VW_OBD_ON_CAN}
         */
        public static final ProtocolStack VW_OBD_ON_CAN = new ProtocolStack(11,
                                  "VW_OBD_ON_CAN",
                                  "PR_VWOBDOnCAN",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");


        /**
         * {@value @link #VW_OBD_ON_CAN_OBDC}
         */
        public static final ProtocolStack VW_OBD_ON_CAN_OBDC = new ProtocolStack(12,
                                  "VW_OBD_ON_CAN_OBDC",
                                  "PR_VWOBDOnCANOBDC",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #VW_OBD_ON_CAN_FD}
         */
        public static final ProtocolStack VW_OBD_ON_CAN_FD = new ProtocolStack(13,
                                  "VW_OBD_ON_CAN_FD",
                                  "PR_VWOBDOnCANFD",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #VW_OBD_ON_CAN_FD_ECU}
         */
        public static final ProtocolStack VW_OBD_ON_CAN_FD_ECU = new ProtocolStack(14,
                                  "VW_OBD_ON_CAN_FD_ECU",
                                  "PR_VWOBDOnCANFDECU",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #VW_OBD_ON_CAN_FD_ECU_CL}
         */
        public static final ProtocolStack VW_OBD_ON_CAN_FD_ECU_CL = new ProtocolStack(15,
                                  "VW_OBD_ON_CAN_FD_ECU_CL",
                                  "PR_VWOBDOnCANFDECUCL",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #VW_OBD_ON_CAN_FD_OBDC}
         */
        public static final ProtocolStack VW_OBD_ON_CAN_FD_OBDC = new ProtocolStack(16,
                                  "VW_OBD_ON_CAN_FD_OBDC",
                                  "PR_VWOBDOnCANFDOBDC",
                                  "CP_CanTransmissionTime",
                                  "CP_P2Max",
                                  "CP_P2Star");

        /**
         * {@value @link #VW_OBD_ON_IP}
         */
        public static final ProtocolStack VW_OBD_ON_IP = new ProtocolStack(17,
                                  "VW_OBD_ON_IP",
                                  "PR_VWOBDOnIP",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");

        /**
         * {@value @link #VW_OBD_ON_IP_ECU}
         */
        public static final ProtocolStack VW_OBD_ON_IP_ECU = new ProtocolStack(18,
                                  "VW_OBD_ON_IP_ECU",
                                  "PR_VWOBDOnIPECU",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");

        /**
         * {@value @link #VW_OBD_ON_IP_OBDC}
         */
        public static final ProtocolStack VW_OBD_ON_IP_OBDC = new ProtocolStack(19,
                                  "VW_OBD_ON_IP_OBDC",
                                  "PR_VWOBDOnIPOBDC",
                                  "CP_NetworkTransmissionTime",
                                  "CP_P6Max",
                                  "CP_P6Star");





        /**
         * Codes here run from 0 to 19 in array order, so each stack sits at the index equal to its
         * intValue(). Appending a new stack with code 20 keeps that property. A stack not listed
         * here is invisible to both lookup methods. The initializer reads the constants when the
         * class initializes, so this array must stay below them.
         */
        private static final ProtocolStack[] values                  = {
            UDS_ON_CAN,
            UDS_ON_CAN_OBDC,
            OBD_ON_CAN,
            UDS_ON_IP,
            UDS_ON_IP_ECU,
            UDS_ON_IP_OBDC,
            KWP_2000_ON_CAN,
            UDS_ON_CAN_FD,
            UDS_ON_CAN_FD_ECU,
            UDS_ON_CAN_FD_ECU_CL,
            UDS_ON_CAN_FD_OBDC,
            VW_OBD_ON_CAN,
            VW_OBD_ON_CAN_OBDC,
            VW_OBD_ON_CAN_FD,
            VW_OBD_ON_CAN_FD_ECU,
            VW_OBD_ON_CAN_FD_ECU_CL,
            VW_OBD_ON_CAN_FD_OBDC,
            VW_OBD_ON_IP,
            VW_OBD_ON_IP_ECU,
            VW_OBD_ON_IP_OBDC
        };

        /**
         * Read-only, fixed-size view over the private array, and both lookup methods search it in
         * array order. Calls to add, remove or set throw UnsupportedOperationException. The
         * initializer reads the array, so this line stays below it.
         */
        public static List<ProtocolStack> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        /**
         * ordinal of this state
         */
        private final int    ordinal;

        /**
         * name of this state
         */
        private final String name;

        /**
         * This is the short name that valueOfProtocolShortName searches for and that toString
         * shows in parentheses, e.g. "PR_UDSOnCAN". The field is public and final, so callers read
         * it directly and it cannot be reassigned after construction.
         */
        public final String  shortNameOfProtocol;

        /** Either "CP_CanTransmissionTime", "CP_NetworkTransmissionTime" or null */
        public final String  shortNameOfComParamCanOrNetworkTransmissionTime;

        /**
         * "CP_P6Max" for the stacks whose names end in IP, IP_ECU or IP_OBDC, and "CP_P2Max" for
         * all others, including KWP_2000_ON_CAN. It is never null in the constants above.
         */
        public final String  shortNameOfComParamP2OrP6Max;

        /**
         * "CP_P6Star" for the IP stacks and "CP_P2Star" for all others, following the same split
         * as the Max name. It is never null in the constants above.
         */
        public final String  shortNameOfComParamP2OrP6Star;

        /**
         * Stores the names as given, with no checks. The transmission-time name may be null, as
         * KWP_2000_ON_CAN passes. The declared IllegalArgumentException is never thrown by this
         * body. Because the constructor is private, the constants above are the only instances,
         * and equality is identity.
         */
        private ProtocolStack(final int pOrdinal,
                              final String pName,
                              final String pShortNameOfProtocol,
                              final String pShortNameOfComParamCanOrNetworkTransmissionTime,
                              final String pShortNameOfComParamP2OrP6Max,
                              final String pShortNameOfComParamP2OrP6Star) throws IllegalArgumentException {
            this.ordinal = pOrdinal;
            this.name = pName;
            this.shortNameOfProtocol = pShortNameOfProtocol;
            this.shortNameOfComParamCanOrNetworkTransmissionTime = pShortNameOfComParamCanOrNetworkTransmissionTime;
            this.shortNameOfComParamP2OrP6Max = pShortNameOfComParamP2OrP6Max;
            this.shortNameOfComParamP2OrP6Star = pShortNameOfComParamP2OrP6Star;
        }

        /**
         * Looks up a stack by its full toString() text, which is the name followed by the protocol
         * short name in parentheses. "UDS_ON_IP (PR_UDSOnIP)" returns UDS_ON_IP, while "UDS_ON_IP"
         * alone throws IllegalArgumentException. The match is exact and case-sensitive, and a null
         * argument throws NullPointerException. To look up by "PR_UDSOnIP" alone, use
         * valueOfProtocolShortName.
         */
        public final static ProtocolStack valueOf(final String pName) throws IllegalArgumentException {
            ProtocolStack protocolStack = null;
            final Iterator<ProtocolStack> protocolStackIterator = VALUES.iterator();
            while (protocolStackIterator.hasNext()) {
                protocolStack = protocolStackIterator.next();
                if (pName.equals(protocolStack.toString())) {
                    return protocolStack;
                }
            }
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of ProtocolStack!");
        }

        /**
         * Linear search by protocol short name, exact and case-sensitive. "PR_UDSOnCANFD" returns
         * UDS_ON_CAN_FD, while "pr_udsoncanfd" throws. All twenty short names are distinct, so at
         * most one stack matches. A null argument throws NullPointerException, and no match throws
         * IllegalArgumentException; the method never returns null.
         */
        public final static ProtocolStack valueOfProtocolShortName(final String pShortNameOfProtocol) throws IllegalArgumentException {
            ProtocolStack protocolStack = null;
            final Iterator<ProtocolStack> protocolStackIterator = VALUES.iterator();
            while (protocolStackIterator.hasNext()) {
                protocolStack = protocolStackIterator.next();
                if (pShortNameOfProtocol.equals(protocolStack.shortNameOfProtocol)) {
                    return protocolStack;
                }
            }
            throw new IllegalArgumentException("Cannot parse '" + pShortNameOfProtocol + "' into an element of ProtocolStack!");
        }

        /**
         * Orders stacks by code, which here matches their order in VALUES. For example,
         * UDS_ON_IP.compareTo(UDS_ON_CAN) is 3 - 0 = 3. Codes 0 to 19 make the subtraction exact.
         * A null argument throws NullPointerException.
         */
        @Override
        public final int compareTo(final ProtocolStack pProtocolStack) {
            return this.ordinal - pProtocolStack.ordinal;
        }

        /**
         * For stacks the code equals the index in VALUES, so VALUES.get(s.intValue()) returns s
         * for every listed stack. There is no valueOf(int) for stacks.
         */
        public final int intValue() {
            return this.ordinal;
        }

        /**
         * Returns the name followed by the protocol short name, e.g. "KWP_2000_ON_CAN
         * (PR_KWP2000OnCAN)". valueOf(String) matches against exactly this text, so changing the
         * format changes which strings it accepts.
         */
        @Override
        public final String toString() {
            return this.name + " (" + this.shortNameOfProtocol + ")";
        }

    }

}
