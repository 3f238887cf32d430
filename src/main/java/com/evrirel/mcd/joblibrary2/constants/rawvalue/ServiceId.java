/*
 * Holds one-byte service identifier constants named after UDS diagnostic services, plus two listed
 * under a LIN heading.
 */
package com.evrirel.mcd.joblibrary2.constants.rawvalue;

public abstract class ServiceId
{
    /**
     * Each value is cast to byte, and those from 0x80 up (0x85, 0x87 and 0xB2) become negative;
     * 0x85 is stored as -123, so comparing it with an unmasked int of 0x85 fails.
     */
    public static final byte DIAGNOSTIC_SESSION_CONTROL = (byte) 0x10;
    public static final byte ECU_RESET = (byte) 0x11;
    public static final byte READ_DATA_BY_IDENTIFIER = (byte) 0x22;
    public static final byte SECURITY_ACCESS = (byte) 0x27;
    public static final byte COMMUNICATION_CONTROL = (byte) 0x28;
    public static final byte WRITE_DATA_BY_IDENTIFIER = (byte) 0x2E;
    public static final byte ROUTINE_CONTROL = (byte) 0x31;
    public static final byte REQUEST_DOWNLOAD = (byte) 0x34;
    public static final byte TRANSFER_DATA = (byte) 0x36;
    public static final byte REQUEST_TRANSFER_EXIT = (byte) 0x37;
    public static final byte TESTER_PRESENT = (byte) 0x3E;
    public static final byte NEGATIVE_RESPONSE_SERVICE_IDENTIFIER = (byte) 0x7F;
    public static final byte CONTROL_DTC_SETTING = (byte) 0x85;

    // LIN MESSAGE SERVICES
    public static final byte LINK_CONTROL = (byte) 0x87;
    public static final byte READ_BY_IDENTIFIER = (byte) 0xB2;
}
