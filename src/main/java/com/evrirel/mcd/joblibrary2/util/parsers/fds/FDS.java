package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;

import java.util.Map;

/**
 * <p>This class represents a whole flash data signing XML.
 * The XML can contain information related to multiple .frf files.</p>
 */
public interface FDS {
    
    // Methods
    /**
     * Returns the FDSProject with the given ID.
     * @param pID - the ID of the FDS Project
     * @return a FDS Project with the given ID.<br>
     *         <code>null</code> if there is no FDS Project with the given ID.
     */
    FdsProject getFdsProjectById(long pID);


    /**
     * Returns a Map with the key = ID and the value = FDS Project.
     * @return a Map with the key = ID and the value = FDS Project.
     */
    Map<Long, FdsProject> getFdsProjects();

    /**
     * adds a FDS Project with the given ID.
     * @param pID - the ID of the FDS Project
     * @param pFdsProject - the FDS Project to add
     */
    void addFdsProject(long pID, FdsProject pFdsProject);


    // *** Nested Classes ******************************************
    public abstract class XmlNames {

        /**
         * This nested class is used to store all names for the elements for the FDS.
         */
        public abstract static class Element {
            // attributes
            /** the element name for the FDS projects */
            public static final String FDS_PROJECTS = "FDS-PROJECTS";

            /** the element name for the generation date */
            public static final String GENERATION_DATE = "GENERATION-DATE";

            /** the element name of the FDS project */
            public static final String FDS_PROJECT = "FDS-PROJECT";

            /** the element name of the FDS signatures */
            public static final String FDS_SIGNATURES = "FDS-SIGNATURES";

            /** the element name of the FDS signature */
            public static final String FDS_SIGNATURE = "FDS-SIGNATURE";

            /** the element name of the FW signature */
            public static final String FW_SIGNATURE = "FW-SIGNATURE";

            /** the element name of the datablock short name reference */
            public static final String DATABLOCK_SNREF = "DATABLOCK-SNREF";
        }

        /**
         * This nested class is used to store all names for the attributes for the FDS.
         */
        public abstract static class Attribute {

            // attributes
            /** the attribute name of the version */
            public static final String VERSION = "VERSION";

            /** the attribute name of the ID */
            public static final String ID = "ID";

            /** the attribute name of the encrypt algorithm */
            public static final String ENCRYPT_ALG= "ENCRYPTALG";

            /** the attribute name of the hash algorithm */
            public static final String HASH_ALG = "HASHALG";

            /** the attribute name of the session description */
            public static final String SESSION_DESC_SNREF = "SESSION-DESC-SNREF";

            /** the attribute name of the session reference */
            public static final String SESSION_SNREF= "SESSION-SNREF";

            /** the type of the FW signature */
            public static final String TYPE = "TYPE";
        }
    }


    /**
     * Like every member type of an interface, this class is implicitly public and static, so it is
     * reachable as FDS.XmlAttributeValues without a modifier. Its fields are attribute values,
     * while XmlNames.Attribute holds attribute names. ALLOWED_ENCRYPTIONS joins its constants with
     * ";" in declaration order without a trailing separator, giving
     * "RSA;RSASSA-PSS;ECDSA-NIST-P256;ECDSA-NIST-P384;ECDSA-NIST-P521". ALLOWED_HASH_ALGOS
     * likewise gives "SHA1;SHA256;SHA384;SHA512". A new algorithm needs both its own constant and
     * an entry in the matching concatenation. "RSA" also occurs inside "RSASSA-PSS", and "SHA"
     * inside every hash name, so only a comparison of whole tokens tells them apart. TYPE_E and
     * TYPE_S are values for the FW-SIGNATURE TYPE attribute and are compared as exact single
     * letters.
     */
    abstract class XmlAttributeValues {

        // attributes
        /** the minimum version of the FDS Projects XML */
        public static final SpecificationVersion MINIMUM_FDS_PROJECTS_VERSION = SpecificationVersion.SPECIFICATION_VERSION_3_0_0;

        // ALLOWED VALUES
        // encrypt algorithm values
        /** the RSA encrypt algorithm */
        public static final String ENCRYPT_ALG_RSA = "RSA";

        /** the RSASSA-PSS encrypt algorithm */
        public static final String ENCRYPT_ALG_RSASSA_PSS = "RSASSA-PSS";

        /** the ECDSA encrypt algorithm (NIST-P256) */
        public static final String ENCRYPT_ALG_ECDSA_NIST_P256 = "ECDSA-NIST-P256";

        /** the ECDSA encrypt algorithm (NIST-P384) */
        public static final String ENCRYPT_ALG_ECDSA_NIST_P384 = "ECDSA-NIST-P384";

        /** the ECDSA encrypt algorithm (NIST-P521) */
        public static final String ENCRYPT_ALG_ECDSA_NIST_P521 = "ECDSA-NIST-P521";

        /** the allowed encryption algorithms */
        public static final String ALLOWED_ENCRYPTIONS = ENCRYPT_ALG_RSA +";"+ENCRYPT_ALG_RSASSA_PSS +";"+ENCRYPT_ALG_ECDSA_NIST_P256+";"+ENCRYPT_ALG_ECDSA_NIST_P384+";"+ENCRYPT_ALG_ECDSA_NIST_P521;

        // hash algorithm values
        /** the Secure Hash Algorithm 1 (with 160 bits) */
        public static final String HASH_ALG_SHA1 = "SHA1";

        /** the Secure Hash Algorithm 2 with 256 bits */
        public static final String HASH_ALG_SHA256 = "SHA256";

        /** the Secure Hash Algorithm 2 with 384 bits */
        public static final String HASH_ALG_SHA384 = "SHA384";

        /** the Secure Hash Algorithm 2 with 512 bits */
        public static final String HASH_ALG_SHA512 = "SHA512";

        /** the allowed hash algorithms */
        public static final String ALLOWED_HASH_ALGOS = HASH_ALG_SHA1 +";"+HASH_ALG_SHA256+";"+HASH_ALG_SHA384+";"+HASH_ALG_SHA512;

        /** the type which represents a FDS E signature*/
        public static final String TYPE_E = "E";

        /** the type which represents a FDS S signature*/
        public static final String TYPE_S = "S";
    }
}
