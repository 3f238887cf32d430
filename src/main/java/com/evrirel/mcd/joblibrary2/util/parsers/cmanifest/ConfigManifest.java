package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.util.Vector;

/**
 * The interface defines the methods that must provide a class which represents a whole config manifest.
 */
public interface ConfigManifest extends XmlMsg {

    /**
     * Returns the target ECUs with all their sub information.
     * @return a Vector with all target ECUs.
     *         The vector is never null.
     */
    @Override
    Vector<TargetEcu>  getTargetEcus();

    /**
     * Returns the targetECU with the given diagnostic address.
     * If there is no targetECU with the given diagnostic address available null will be returned.
     * @param pDiagnosticAddress - the diagnostic address of the targetECU
     * @return the targetECU with the given diagnostic address.<br>
     *         <code>null</code> if there is no targetECU with the given diagnostic address.
     */
    @Override
    TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress);

    /**
     * adds a targetECU.
     * @param pTargetEcu - the targetECU to add
     */
    @Override
    void addTargetEcu(TargetEcu pTargetEcu);


    // *** Attributes **********************************************
    /** the diagnostic address regex */
    String DIAGNOSTIC_ADDRESS_REGEX = "([0-9]|[A-F]){4}";

    /** the regex for the alternative application file name */
    String FILE_NAME_REGEX_APPLICATION = "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml";

    /** the regex for the alternative bootloader file name */
    String FILE_NAME_REGEX_BOOTLOADER = "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)";

    /** the session name regex */
    String SESSION_NAME_REGEX = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?";

    /** the regex for the start address in DSDG2 */
    String START_ADDRESS_DSDG2_REGEX = "7(1|2)[0-9A-Fa-f]{2}";

    /** the RDI regex */
    String RDI_REGEX = "(0x)?[0-9A-Fa-f]{1,4}";

    /**
     * This is a nested class to store all constants that are needed
     * for the Config Manifest Parser. The constants are needed to handle
     * the XML-File.
     */
    public abstract class XmlNames {

        /** the XML element names */
        public abstract static class Element {

            // *** Attributes **********************************************
            /** the element name for the configuration manifest */
            public static final String CONFIG_MANIFEST = "ConfigManifest";

            /** the element name for the diagnosis address master */
            public static final String DIAGNOSIS_ADDRESS_MASTER = "diagnosisAddressMaster";

            /** the element name for the ivd current configuration */
            public static final String IVD_CONF_CURRENT = "ivdConfCurrent";

            /** the element name for the ivd target configuration */
            public static final String IVD_CONF_TARGET = "ivdConfTarget";

            /** the element name for the ivd index */
            public static final String IVD = "ivd";

            /** the element name for the node address */
            public static final String NODE_ADDRESS = "nodeAddress";

            /** the element name for the node class */
            public static final String DIAGNOSIS_CLASS = "diagnosisClass";

            /** the element name for the service list */
            public static final String SERVICE_LIST = "serviceList";

            /** the element name for the configuration rule */
            public static final String CONFIG_RULE = "confRule";

            /** the element name for the reset configuration */
            public static final String RESET = "reset";

            /** the element name for the diagnosis address of the target */
            public static final String DIAGNOSIS_ADDRESS = "diagnosisAddress";

            /** the element name for the request id */
            public static final String REQUEST_ID = "requestId";

            /** the element name for the sfdE2E */
            public static final String SFD_E2E = "sfdE2E";

            /** the element name for the zdc file name */
            public static final String ZDC_FILE_NAME = "zdcFileName";

            /** the element name for the zdc part number */
            public static final String ZDC_PART_NUMBER = "zdcPartNumber";

            /** the element name for the zdc version */
            public static final String ZDC_VERSION = "zdcVersion";

            /** the element name for the demand oriented coding */
            public static final String DEMAND_ORIENTED_CODING = "demandOrientedCoding";

            /** the element name for the hash config data */
            public static final String HASH_CONFIG_DATA = "hashCfgData";

            /** the element name for the sfd token config data */
            public static final String SFD_TOKEN_CONFIG_DATA = "sfdTokenCfgData";

            /** the element name for the scheme */
            public static final String SCHEME= "scheme";

            /** the element name for the wait before reset */
            public static final String WAIT_BEFORE_RESET = "waitBeforeReset";

            /** the element name for the wait after reset */
            public static final String WAIT_AFTER_RESET = "waitAfterReset";

            /** the element name for the modul version */
            public static final String MODULE_VERSION = "modulVersion";

            // *** Nested classes ******************************************
            public abstract static class ServiceList {
                /** the element name for the service id */
                public static final String SERVICE_ID = "sid";

                /** the element name for the short name */
                public static final String SHORT_NAME = "shortName";

                /** the element name for the type */
                public static final String ELEMENT_TYPE = "elementType";

                /** the element name for the use DS name flag */
                public static final String USE_DS_NAME = "useDSName";

                /** the element name for the dataset name */
                public static final String DATASET_NAME = "datasetName";

                /** the element name for the table name */
                public static final String TABLE_NAME = "tableName";

                /** the element name for the dataset file name */
                public static final String DATASET_FILE_NAME = "datasetFileName";

                /** the element name for the dataset signature file name */
                public static final String DATASET_SIGNATURE_FILE_NAME = "datasetSigFileName";

                /** the element name for the dataset version */
                public static final String DATASET_VERSION = "datasetVersion";

                /** the element name for data ID*/
                public static final String DATA_ID = "did";

                /** the element name for the check */
                public static final String DS_CHECK = "dsCheck";

                /** the element name for the hex service command */
                public static final String COMMAND = "command";

                /** the element name for the configuration time did */
                public static final String CONFIGURATION_TIME_DID = "configurationTimeDid";

                /** the element name for the parameters */
                public static final String PARAMETERS = "parameters";

                /** the element name for the hash config filename*/
                public static final String HASH_CONFIG_FILE = "hashCfgFile";

                /** the element name for the sfd token config filename*/
                public static final String SFD_TOKEN_CONFIG_FILE= "sfdTokenCfgFile";

                /** the element name for the value */
                public static final String VALUE = "value";

                /** the element name for the expected response */
                public static final String EXPECTED_RESPONSE = "expectedResponse";
            }
        }
    }


    /**
     * This is a nested class to store all constants which are needed
     * for the Config Manifest Parser. These constants are useful to handle the XML-File.
     */
    public abstract class XmlValues {

        /** the XML element types */
        public abstract static class ElementType {
            // attributes
            public static final String CFG_DATA = "CFGData";
            /**
             * Element type values are matched as exact, case-sensitive strings. Element names live
             * in XmlNames.Element; these are values, so the two sets must not be swapped.
             */
            public static final String CFG_FILE = "CFGFile";
            /**
             * "ConfRule" differs from the element name XmlNames.Element.CONFIG_RULE ("confRule")
             * only in the case of its first letter. The first names a type value and the second
             * names an XML element, so using one for the other never matches.
             */
            public static final String CONF_RULE = "ConfRule";
        }

        /** the XML command element types */
        public abstract static class CommandType {
            // attributes
            public static final String WAIT = "wait";
            /**
             * These three strings are the same as ConfRule.RuleType.WAIT, HEX_SERVICE and
             * SHORT_NAME_SERVICE. A command type that differs from them fails
             * ConfRule.setRuleType, which accepts only RuleType.supportedTypes.
             */
            public static final String HEX_SERVICE = "hexService";
            /**
             * Only these three command types have a matching rule type. A new command type also
             * needs a RuleType constant listed in supportedTypes.
             */
            public static final String SHORT_NAME_SERVICE = "shortNameService";
        }

        /**
         * This nested class is used to store the configuration check values.
         */
        public abstract static class ConfigurationCheck {
            /** the value to switch off the check */
            public static final String OFF = "Off";

            /** the value to check only the version */
            public static final String VERSION_ONLY = "VersionOnly";

            /** the value to check the complete configuration */
            public static final String COMPLETE = "Complete";
        }
    }

    /**
     * This is a nested class to store all constants, which are needed
     * for the Config Manifest Parser. These constants are useful to handle the XML-File.
     */
    public abstract class XmlAttributeValues {

        // attributes
        /** the name of the message DTD */
        public static final String MESSAGE_DTD = "ConfigManifest";
    }
}
