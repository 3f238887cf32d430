/*
 * Groups the string short names that MCD diagnostic job code uses as keys. They sit in nested
 * abstract static classes that act only as namespaces: communication parameters, diagnostic
 * services, request and response parameters, and job input and output parameters. None of the
 * classes holds state or methods, so there is no call order to keep, and callers read the
 * constants directly. Every field is a static final String set from a literal, so Java copies each
 * value into the classes that read it, and a changed value reaches those callers only when they
 * are recompiled. Several groups carry the same string under different field names, so a value
 * alone cannot show which group it came from.
 */
package com.evrirel.mcd.joblibrary.constants;

/**
 * This class includes all fields of MCD short name.
 */
public abstract class ShortName
{
    /**
     * Communication parameter names, split into two branches. In the ISO22900 branch every value
     * starts with CP_, and it is divided into application, transport and physical groups. In the
     * second branch the values start with ComPar_ or have no prefix at all, so a check for the CP_
     * prefix matches none of them.
     */
    public abstract static class ComParam
    {
        /**
         * This class contains fields which belong to ISO22900-2 specification.
         */
        public abstract static class ISO22900
        {
            /**
             * Application group names. Each value is CP_ followed by a fixed spelling, including
             * the underscore before an Ecu suffix, for example P2_MAX_ECU is CP_P2Max_Ecu. Because
             * String.equals is case sensitive and exact, a name compared against these must match
             * character for character.
             */
            public abstract static class Application
            {
                public static final String CAN_TRANSMISSION_TIME = "CP_CanTransmissionTime";
                public static final String CHANGE_SPEED_CONTROL = "CP_ChangeSpeedCtrl";
                public static final String CHANGE_SPEED_MESSAGE = "CP_ChangeSpeedMessage";
                public static final String CHANGE_SPEED_RATE = "CP_ChangeSpeedRate";
                public static final String CHANGE_SPEED_RESISTOR_CONTROL = "CP_ChangeSpeedResCtrl";
                public static final String CHANGE_SPEED_TX_DELAY = "CP_ChangeSpeedTxDelay";
                public static final String CYCLIC_RESPONSE_TIMEOUT = "CP_CyclicRespTimeout";
                public static final String ENABLE_PERFORMANCE_TEST = "CP_EnablePerformanceTest";
                public static final String LOOPBACK = "CP_Loopback";
                public static final String MODIFY_TIMING = "CP_ModifyTiming";
                public static final String P2_MAX = "CP_P2Max";
                public static final String P2_MAX_ECU = "CP_P2Max_Ecu";
                public static final String P2_MIN = "CP_P2Min";
                public static final String P2_STAR = "CP_P2Star";
                public static final String P2_STAR_ECU = "CP_P2Star_Ecu";
                public static final String P3_FUNCTIONAL = "CP_P3Func";
                public static final String P3_PHYSICAL = "CP_P3Phys";
                public static final String RC_21_COMPLETION_TIMEOUT = "CP_RC21CompletionTimeout";
                public static final String RC_21_HANDLING = "CP_RC21Handling";
                public static final String RC_21_REQUEST_TIME = "CP_RC21RequestTime";
                public static final String RC_23_COMPLETION_TIMEOUT = "CP_RC23CompletionTimeout";
                public static final String RC_23_HANDLING = "CP_RC23Handling";
                public static final String RC_23_REQUEST_TIME = "CP_RC23RequestTime";
                public static final String RC_78_COMPLETION_TIMEOUT = "CP_RC78CompletionTimeout";
                public static final String RC_78_HANDLING = "CP_RC78Handling";
                public static final String RC_BYTE_OFFSET = "CP_RCByteOffset";
                public static final String REPEAT_REQUEST_COUNTER_APP = "CP_RepeatReqCountApp";
                public static final String SESSION_TIMING_ECU = "CP_SessionTiming_Ecu";
                public static final String SESSION_TIMING_OVERRIDE = "CP_SessionTimingOverride";
                public static final String START_MESSAGE_INDICATION_ENABLE = "CP_StartMsgIndEnable";
                public static final String SUSPEND_QUEUE_ON_ERROR = "CP_SuspendQueueOnError";
                public static final String SW_CAN_HIGH_VOLTAGE = "CP_SwCan_HighVoltage";
                public static final String TESTER_PRESENT_ADDRESSING_MODE = "CP_TesterPresentAddrMode";
                public static final String TESTER_PRESENT_EXPECTED_POSITIVE_RESPONSE = "CP_TesterPresentExpPosResp";
                public static final String TESTER_PRESENT_EXPECTED_NEGATIVE_RESPONSE = "CP_TesterPresentExpNegResp";
                public static final String TESTER_PRESENT_HANDLING = "CP_TesterPresentHandling";
                public static final String TESTER_PRESENT_MESSAGE = "CP_TesterPresentMessage";
                public static final String TESTER_PRESENT_REQUIRES_RESPONSE = "CP_TesterPresentReqRsp";
                public static final String TESTER_PRESENT_SEND_TYPE = "CP_TesterPresentSendType";
                public static final String TESTER_PRESENT_TIME = "CP_TesterPresentTime";
                public static final String TESTER_PRESENT_TIME_ECU = "CP_TesterPresentTime_Ecu";
                public static final String TRANSMIT_INDICATION_ENABLE = "CP_TransmitIndEnable";
            }

            /**
             * Transport group names. Pairs such as AR and AR_ECU differ only by the _Ecu suffix on
             * the value, and the OVERRIDE fields add Override to the base name, so each constant
             * of a pair is a separate key.
             */
            public abstract static class Transport
            {
                public static final String AR = "CP_Ar";
                public static final String AR_ECU = "CP_Ar_Ecu";
                public static final String AS = "CP_As";
                public static final String AS_ECU = "CP_As_Ecu";
                public static final String BLOCK_SIZE = "CP_BlockSize";
                public static final String BLOCK_SIZE_ECU = "CP_BlockSize_Ecu";
                public static final String BLOCK_SIZE_OVERRIDE = "CP_BlockSizeOverride";
                public static final String BR = "CP_Br";
                public static final String BR_ECU = "CP_Br_Ecu";
                public static final String BS = "CP_Bs";
                public static final String BS_ECU = "CP_Bs_Ecu";
                public static final String CAN_DATA_SIZE_OFFSET = "CP_CanDataSizeOffset";
                public static final String CAN_FILLER_BYTE = "CP_CanFillerByte";
                public static final String CAN_FILLER_BYTE_HANDLING = "CP_CanFillerByteHandling";
                public static final String CAN_FIRST_CONSECUTIVE_FRAME_VALUE = "CP_CanFirstConsecutiveFrameValue";
                public static final String CAN_FUNCTIONAL_REQUEST_EXTENDED_ADDRESS = "CP_CanFuncReqExtAddr";
                public static final String CAN_FUNCTIONAL_REQUEST_FORMAT = "CP_CanFuncReqFormat";
                public static final String CAN_FUNCTIONAL_REQUEST_ID = "CP_CanFuncReqId";
                public static final String CAN_MAXIMUM_NUMBER_OF_WAIT_FRAMES = "CP_CanMaxNumWaitFrames";
                public static final String CAN_PHYSICAL_REQUEST_EXTENDED_ADDRESS = "CP_CanPhysReqExtAddr";
                public static final String CAN_PHYSICAL_REQUEST_FORMAT = "CP_CanPhysReqFormat";
                public static final String CAN_PHYSICAL_REQUEST_ID = "CP_CanPhysReqId";
                public static final String CAN_RESPONSE_USDT_EXTENDED_ADDRESS = "CP_CanRespUSDTExtAddr";
                public static final String CAN_RESPONSE_USDT_FORMAT = "CP_CanRespUSDTFormat";
                public static final String CAN_RESPONSE_USDT_ID = "CP_CanRespUSDTId";
                public static final String CAN_RESPONSE_UUDT_EXTENDED_ADDRESS = "CP_CanRespUUDTExtAddr";
                public static final String CAN_RESPONSE_UUDT_FORMAT = "CP_CanRespUUDTFormat";
                public static final String CAN_RESPONSE_UUDT_ID = "CP_CanRespUUDTId";
                public static final String CR = "CP_Cr";
                public static final String CR_ECU = "CP_Cr_Ecu";
                public static final String CS = "CP_Cs";
                public static final String CS_ECU = "CP_Cs_Ecu";
                public static final String REPEAT_REQUEST_COUNTER_TRANS = "CP_RepeatReqCountTrans";
                public static final String REQUEST_ADDRESSING_MODE = "CP_RequestAddrMode";
                public static final String SEND_REMOTE_FRAME = "CP_SendRemoteFrame";
                public static final String ST_MIN = "CP_StMin";
                public static final String ST_MIN_ECU = "CP_StMin_Ecu";
                public static final String ST_MIN_OVERRIDE = "CP_StMinOverride";
            }

            /**
             * Physical group names. As in the other ISO22900 groups, several come in a plain form
             * and an _Ecu form with different values.
             */
            public abstract static class Physical
            {
                public static final String BAUDRATE = "CP_Baudrate";
                public static final String BIT_SAMPLE_POINT = "CP_BitSamplePoint";
                public static final String BIT_SAMPLE_POINT_ECU = "CP_BitSamplePoint_Ecu";
                public static final String CAN_BAUDRATE_RECORD = "CP_CanBaudrateRecord";
                public static final String LISTEN_ONLY = "CP_ListenOnly";
                public static final String SAMPLES_PER_BIT = "CP_SamplesPerBit";
                public static final String SAMPLES_PER_BIT_ECU = "CP_SamplesPerBit_Ecu";
                public static final String SYNC_JUMP_WIDTH = "CP_SyncJumpWidth";
                public static final String SYNC_JUMP_WIDTH_ECU = "CP_SyncJumpWidth_Ecu";
                public static final String TERMINATION_TYPE = "CP_TerminationType";
                public static final String TERMINATION_TYPE_ECU = "CP_TerminationType_Ecu";
            }
        }

        /**
         * This class contains fields which do not belong to ISO22900-2 specification.
         */
        public abstract static class Softing
        {
            /**
             * These values share no single prefix: the first three start with ComPar_ and the rest
             * have none. DIAGNOSTIC_ADDRESS is DiagnosticAddress, which differs from the input
             * parameter IPA_DiagnAddre further down. CAN_TRANSMISSION_TIME has the same field name
             * as the one in ISO22900.Application but a different value, so the enclosing class
             * decides which key is used.
             */
            public static final String CAN_TRANSMISSION_TIME = "ComPar_CANTransTime";
            public static final String P3_CAN_CLIENT_FUNC = "ComPar_P3CANClienFunc";
            public static final String P3_CAN_CLIENT_PHYS = "ComPar_P3CANClienPhys";
            public static final String DIAGNOSTIC_ADDRESS = "DiagnosticAddress";
            public static final String INITIALIZATION_MODE = "InitializationMode";
            public static final String NUMBER_OF_ERROR_REPETITIONS = "NumberOfErrorRepetitions";
            public static final String REQUEST_TIME = "RequestTime";
            public static final String RESPONSE_REQUIRED = "ResponseRequired";
            public static final String RESPONSE_TIMEOUT = "ResponseTimeout";
            public static final String RC78_RESPONSE_TIMEOUT = "RC78ResponseTimeout";
            public static final String SEPARATION_TIME_HANDLING = "SeparationTimeHandling";
            public static final String SEPARATION_TIME_REQUEST = "SeparationTimeRequest";
            public static final String SUPPRESS_POSITIVE_RESPONSE_MESSAGE_HANDLING = "SupPosRspMsgHandling";
            public static final String TIME_TESTER_PRESENT = "TimeTesterPresent";
        }
    }

    /**
     * Diagnostic service names. Each value starts with DiagnServi_, the same text as
     * ShortNamePrefix.DIAG_SERVICE, so a prefix test with that constant accepts all five.
     */
    public abstract static class Service
    {
        public static final String READ_DATA_BY_IDENTIFIER_ECU_IDENTIFICATION = "DiagnServi_ReadDataByIdentECUIdent";
        public static final String READ_DATA_BY_IDENTIFIER_GENERIC_SERVICE = "DiagnServi_ReadDataByIdentGenerServi";
        public static final String SECURITY_ACCESS_REQUEST_SEED = "DiagnServi_SecurAccesRequeSeed";
        public static final String SECURITY_ACCESS_SEND_KEY = "DiagnServi_SecurAccesSendKey";
        public static final String WRITE_DATA_BY_IDENTIFIER_ECU_IDENTIFICATION = "DiagnServi_WriteDataByIdentECUIdent";
    }

    /**
     * Names of parameters in request messages. Every value here and in the nested classes starts
     * with Param_, which matches ShortNamePrefix.PARAM. The two fields directly in this class
     * belong to no single service, while the nested classes hold the names for one service each.
     */
    public abstract static class RequestParameter
    {
        /**
         * Same string as ResponseParameter.NegatResp.REQUEST_SERVICE_ID, so either constant finds
         * the same parameter. It differs from NegatResp.REQUEST_SERVICE_IDENTIFIER, which ends in
         * Ident.
         */
        public static final String REQUEST_SERVICE_ID = "Param_RequeServiId";
        public static final String SUPPRESS_POSITIVE_RESPONSE_MESSAGE_INDICATION_BIT = "Param_SupprPositRespoMessaIndicBit";

        /**
         * Request side of the read service. RECORD_DATA_IDENTIFIER has the same value as the field
         * of the same name in ResponseParameter.ReadDataByIdentEcuIdent.
         */
        public abstract static class ReadDataByIdentEcuIdent
        {
            public static final String RECORD_DATA_IDENTIFIER = "Param_RecorDataIdent";
        }

        /**
         * Security access request names. SECURITY_ACCESS_TYPE equals the value on the response
         * side, while the key sent here and the seed received there use different names.
         */
        public abstract static class SecurAcces
        {
            public static final String SECURITY_ACCESS_TYPE = "Param_SecurAccesType";
            public static final String SECURITY_KEY = "Param_SecurAccesKey";
        }

        /**
         * DATA_RECORD equals ResponseParameter.ReadDataByIdentEcuIdent.DATA_RECORD, so the record
         * written and the record read back share one parameter name.
         */
        public abstract static class WriteDataByIdentEcuIdent
        {
            public static final String DATA_RECORD = "Param_DataRecor";
        }
    }

    /**
     * Names of parameters in response messages. They are grouped like RequestParameter, with one
     * more group for negative responses, and every value starts with Param_.
     */
    public abstract static class ResponseParameter
    {
        public abstract static class ReadDataByIdentEcuIdent
        {
            /**
             * Both values equal request side constants: RECORD_DATA_IDENTIFIER matches the read
             * request and DATA_RECORD matches the write request.
             */
            public static final String RECORD_DATA_IDENTIFIER = "Param_RecorDataIdent";
            public static final String DATA_RECORD = "Param_DataRecor";
        }

        public abstract static class SecurAcces
        {
            public static final String SECURITY_ACCESS_TYPE = "Param_SecurAccesType";
            public static final String SECURITY_SEED = "Param_SecurAccesSeed";
        }

        /**
         * Negative response parameter names. REQUEST_SERVICE_ID and REQUEST_SERVICE_IDENTIFIER
         * differ only by the trailing Ident and are separate keys. RESPONSE_SERVICE_ID uses Respo
         * where the two request names use Reque.
         */
        public abstract static class NegatResp
        {
            public static final String REQUEST_SERVICE_ID = "Param_RequeServiId";
            public static final String REQUEST_SERVICE_IDENTIFIER = "Param_RequeServiIdent";
            public static final String RESPONSE_SERVICE_ID = "Param_RespoServiId";
            public static final String NEGATIVE_RESPONSE_CODE = "Param_NegatRespoCode";
        }
    }

    /**
     * Job input parameter names, one nested class per job. Most values start with IPA_, the text
     * of ShortNamePrefix.INPUT_PARAM. The same value can appear in several jobs, for example
     * IPA_LibraPath in all three security authentication classes.
     */
    public abstract static class InputParameter
    {
        public abstract static class PreDataSet
        {
            public static final String FILE_NAME = "IPA_FileName";
            public static final String DIAGNOSTIC_ADDRESS = "IPA_DiagnAddre";
            public static final String LOGIN = "IPA_Login";
            public static final String VW_DEVICE_NUMBER = "IPA_VWDevicNumbe";
            public static final String IMPORTER_NUMBER = "IPA_ImporNumbe";
            public static final String WORKSHOP_NUMBER = "IPA_WorksNumbe";
            public static final String WRITE_VW_EOL_CONFIGURATION = "IPA_WriteVWEOLConfi";
            public static final String VW_EOL_CONFIGURATION = "IPA_VWEOLConfi";
            /**
             * From here on the values start with Param_ rather than IPA_. A test against
             * ShortNamePrefix.INPUT_PARAM returns false for these five, while a test against
             * ShortNamePrefix.PARAM returns true. The same five field names and values appear
             * again in PostDataSet.
             */
            public static final String HARDWARE_ASSEMBLY_GROUP = "Param_HardwAssemGroup";
            public static final String HARDWARE_TYPE_CODE = "Param_HardwTypeCode";
            public static final String SOFTWARE_ASSEMBLY_GROUP = "Param_SoftwAssemGroup";
            public static final String SOFTWARE_TYPE_CODE = "Param_SoftwTypeCode";
            public static final String SOFTWARE_VARIANT = "Param_SoftwTypeVaria";
        }

        /**
         * Input names for the data set job. All five carry the IPA_ prefix and appear in no other
         * input class.
         */
        public abstract static class DataSet
        {
            public static final String DATA = "IPA_Data";
            public static final String LENGTH = "IPA_Lengt";
            public static final String LENGTH_FORMAT_IDENTIFIER = "IPA_LengtFormaIdent";
            public static final String ADDRESS_FORMAT_IDENTIFIER = "IPA_AddreFormaIdent";
            public static final String START_ADDRESS = "IPA_StartAddre";
        }

        /**
         * Input names for the post data set job. Apart from the first three, every field repeats a
         * PreDataSet field with an equal value, so one string can be used for both jobs.
         */
        public abstract static class PostDataSet
        {
            public static final String REFERENZ = "IPA_Refer";
            public static final String ZDC_IDENTIFICATION = "IPA_ZDCIdent";
            public static final String ZDC_VERSION = "IPA_ZDCVersi";
            public static final String WRITE_VW_EOL_CONFIGURATION = "IPA_WriteVWEOLConfi";
            public static final String VW_EOL_CONFIGURATION = "IPA_VWEOLConfi";
            public static final String HARDWARE_ASSEMBLY_GROUP = "Param_HardwAssemGroup";
            public static final String HARDWARE_TYPE_CODE = "Param_HardwTypeCode";
            public static final String SOFTWARE_ASSEMBLY_GROUP = "Param_SoftwAssemGroup";
            public static final String SOFTWARE_TYPE_CODE = "Param_SoftwTypeCode";
            public static final String SOFTWARE_VARIANT = "Param_SoftwTypeVaria";
        }

        /**
         * Security authentication inputs. LIBRARY_PATH and S_DEVICE_PIN hold the same values as
         * the fields of the same names in the two classes below, and only
         * VEHICLE_IDENTIFICATION_NUMBER is unique to this job.
         */
        public abstract static class SecurAuthe
        {
            public static final String VEHICLE_IDENTIFICATION_NUMBER = "IPA_VehicIdentNumbe";
            public static final String LIBRARY_PATH = "IPA_LibraPath";
            public static final String S_DEVICE_PIN = "IPA_SDevicPIN";
        }

        public abstract static class SecurAutheCheckSDevic
        {
            public static final String LIBRARY_PATH = "IPA_LibraPath";
            public static final String S_DEVICE_PIN = "IPA_SDevicPIN";
        }

        public abstract static class SecurAutheGetUsageCount
        {
            public static final String LIBRARY_PATH = "IPA_LibraPath";
            public static final String S_DEVICE_PIN = "IPA_SDevicPIN";
        }
    }

    /**
     * Job output parameter names, one nested class per job. The top-level values start with OPA_,
     * the text of ShortNamePrefix.OUTPUT_PARAM. The nested JobMessages classes instead use Param_
     * names for the fields inside each message entry.
     */
    public abstract static class OutputParameter
    {
        /**
         * PreDataSet.RESULT and DataSet.RESULT hold the same value, so both jobs report their
         * result under one name.
         */
        public abstract static class PreDataSet
        {
            public static final String RESULT = "OPA_Resul";
        }

        public abstract static class DataSet
        {
            public static final String RESULT = "OPA_Resul";
        }

        /**
         * Unlike the two classes above, the post data set output is named OPA_OutParam instead of
         * OPA_Resul.
         */
        public abstract static class PostDataSet
        {
            public static final String OUT_PARAM = "OPA_OutParam";
        }

        /**
         * JOB_MESSAGES names the output that holds the messages, and the nested JobMessages class
         * names the type and text fields inside each message. All three security authentication
         * output classes repeat this pattern with equal values, as they do for
         * JOB_COMPLETION_STATUS.
         */
        public abstract static class SecurAuthe
        {
            public static final String JOB_COMPLETION_STATUS = "OPA_JobComplStatu";
            public static final String JOB_MESSAGES = "OPA_JobMessa";

            public abstract static class JobMessages
            {
                public static final String MESSAGE_TYPE = "Param_MessaType";
                public static final String MESSAGE = "Param_Messa";
            }
        }

        /**
         * Output names for the check job. Besides the shared status and message fields it adds six
         * names found in no other output class except USAGE_COUNTER, which has the same value as
         * in SecurAutheGetUsageCount.
         */
        public abstract static class SecurAutheCheckSDevic
        {
            public static final String JOB_COMPLETION_STATUS = "OPA_JobComplStatu";
            public static final String CARD_READER_PRESENT = "OPA_CardReadePrese";
            public static final String SMART_CARD_PRESENT = "OPA_SmartCardPrese";
            public static final String S_DEVICE_APPLET_PRESENT = "OPA_SDevicApplePrese";
            public static final String PIN_VALID = "OPA_PINValid";
            public static final String S_DEVICE_ID = "OPA_SDevicID";
            public static final String USAGE_COUNTER = "OPA_UsageCount";
            public static final String DIAGNOSTIC_LEVEL = "OPA_DiagnLevel";
            public static final String JOB_MESSAGES = "OPA_JobMessa";

            public abstract static class JobMessages
            {
                public static final String MESSAGE_TYPE = "Param_MessaType";
                public static final String MESSAGE = "Param_Messa";
            }
        }

        /**
         * Output names for the usage count job. They form a subset of SecurAutheCheckSDevic, and
         * the three fields they share hold the same values.
         */
        public abstract static class SecurAutheGetUsageCount
        {
            public static final String JOB_COMPLETION_STATUS = "OPA_JobComplStatu";
            public static final String USAGE_COUNTER = "OPA_UsageCount";
            public static final String JOB_MESSAGES = "OPA_JobMessa";

            public abstract static class JobMessages
            {
                public static final String MESSAGE_TYPE = "Param_MessaType";
                public static final String MESSAGE = "Param_Messa";
            }
        }
    }
}
