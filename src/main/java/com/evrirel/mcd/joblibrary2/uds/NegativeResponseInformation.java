/*
 * Declares the per-job record of the last negative response: its PDU and code with setters, an
 * availability check and a reset. AbstractSingleEcuJobImpl fills it from three-byte PDUs and
 * resets it in each prepareJob.
 */
package com.evrirel.mcd.joblibrary2.uds;


/**
 * The negative response code and PDU of the last negative response a job received.
 */
public interface NegativeResponseInformation
{
    /**
     * The PDU kept while no negative response is known.
     */
    byte[] NEGATIVE_RESPONSE_PDU_DEFAULT = new byte[] { 0x7F, 0x00, 0x00 };

    boolean isAvailable();

    String getNegativeResponseCode();

    byte[] getNegativeResponsePdu();

    void setNegativeResponseCode(String pNegativeResponseCode);

    void setNegativeResponsePdu(byte[] pNegativeResponsePdu);

    void reset();
}
