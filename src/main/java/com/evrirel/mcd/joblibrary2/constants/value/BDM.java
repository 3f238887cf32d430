/*
 * Gathers fixed values for a module named BDM: variant name prefixes, CAN request and response
 * identifiers for the gateway and for the module, flash page sizes, LIN identification strings and
 * node addresses, and timing values.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

public abstract class BDM
{
    public static final String BASE_VARIANT_SHORT_NAME_PREFIX = "BV_BatteDiagnModul";
    public static final String BASE_VARIANT_SHORT_NAME_IDENTIFICATION_PREFIX = "BV_BatteDiagnModulIdent";

    public static final int CAN_PHYSICAL_REQUEST_ID_GATEWAY = 0x710;
    public static final int CAN_RESPONSE_USDT_ID_GATEWAY = 0x77A;
    public static final int CAN_PHYSICAL_REQUEST_ID_BDM = 0x728;
    public static final int CAN_RESPONSE_USDT_ID_BDM = 0x792;

    public static final String ECU_VARIANT_SHORT_NAME_PREFIX = "EV_BDM";
    /**
     * Starts with the same EV_BDM text as the prefix above, so a startsWith check against EV_BDM
     * also matches this longer prefix.
     */
    public static final String ECU_VARIANT_SHORT_NAME_PREFIX_LEAR = "EV_BDMLear";

    /**
     * 0x200 is 512 bytes per page, and at 4 bytes per request a full page takes 128 requests.
     */
    public static final int NUMBER_OF_BYTES_PER_FLASH_PAGE = 0x200;
    public static final int NUMBER_OF_BYTES_PER_TD_REQUEST = 4;

    public static final String LIN_SUPPLIER_ID = "Analog Devices Inc.";
    public static final String LIN_FUNCTION_ID = "ADuC7032";


    // LIN node address and timing
    public static final byte NAD = (byte) 0x47;
    public static final byte NAD_BROADCAST = (byte) 0x7F;
    public static final long P2_CAN_SERVER_DEFAULT = 50L;
    public static final long P2_STAR_CAN_SERVER_DEFAULT = 4500L;

    public static final short FLASH_PAGE_INDEX_OFFSET = (short) 0x0400;

    public static final short PAGE_ERASE_DELAY = (short) 0x50;
    /**
     * Math.pow returns the double 16.0, and the cast turns it into the byte 16; this is not a
     * compile-time constant, so it is computed when the class loads.
     */
    public static final byte PARTIAL_CHECKSUMS = (byte) Math.pow(2, 4);
    public static final short REQUEST_SEPARATION_TIME = (short) 0xD;
    public static final short NUMBER_OF_ASSIGN_NAD_REQUESTS = 0x28;

}
