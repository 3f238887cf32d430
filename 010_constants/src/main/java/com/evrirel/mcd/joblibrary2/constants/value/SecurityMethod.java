package com.evrirel.mcd.joblibrary2.constants.value;

/**
 * Class for usual SecurityMethod values
 */
public abstract class SecurityMethod {

    // Security method values.
    /**
     * SecurityMethodType for SA2 methods
     */
    public static final String SA2_ALGORITHM = "SA2";
    /**
     * SecurityMethodType for ALFID methods
     */
    public static final String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIERS = "ALFID";


    /**
     * Unlike the values above, this is named as a prefix, not as a complete SecurityMethodType
     * value.
     */
    public static final String SIGNATURE_PREFIX = "SIG";
}
