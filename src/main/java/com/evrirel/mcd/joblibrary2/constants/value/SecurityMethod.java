/*
 * Holds string constants; the two signature prefixes are built from SIGNATURE_PREFIX, an
 * underscore and a suffix, giving SIG_SUP and SIG_DSDG2.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

public abstract class SecurityMethod {

   public final static String ADDRESS_AND_LENGTH_FORMAT_IDENTIFIERS = "ALFID";
   public final static String SA2_ALGORITHM = "SA2";
   public final static String SIGNATURE_PREFIX = "SIG";
   public final static String SIGNATURE_PREFIX_SUPPLIER = SIGNATURE_PREFIX + "_" + "SUP";
   public final static String SIGNATURE_PREFIX_DSDG2 = SIGNATURE_PREFIX + "_" + "DSDG2";
}
