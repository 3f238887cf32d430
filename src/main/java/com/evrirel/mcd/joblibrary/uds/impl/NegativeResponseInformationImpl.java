/*
 * Holds one negative response as a code name, a three-byte PDU and an availability flag. A new
 * default instance starts in the reset state: "unknown NRC", the interface's default PDU, and not
 * available. Setting the PDU checks its length and derives the code name from its third byte,
 * while setting the code leaves the PDU alone. Any setter or the two-argument constructor marks
 * the record available, and reset clears that again.
 */
package com.evrirel.mcd.joblibrary.uds.impl;

import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseInformation;

public class NegativeResponseInformationImpl implements NegativeResponseInformation {
    /*
     * Member vars
     */
    protected boolean isAvailable;
    protected String negativeResponseCode;
    protected byte[] negativeResponsePdu;

    /*
     * Constructors
     */
    public NegativeResponseInformationImpl() {
        isAvailable = false;
        negativeResponseCode = null;
        negativeResponsePdu = null;

        // reset replaces the nulls just assigned, so a default instance never exposes null code or
        // PDU.
        reset();
    }

    public NegativeResponseInformationImpl(String pNegativeResponseCode, byte[] pNegativeResponsePdu) {
        if(pNegativeResponsePdu.length != 3) {
            throw new IllegalArgumentException("The length of the provided negative response PDU (" + pNegativeResponsePdu.length  + ") does not match the expected length of " + 3 + "!");
        }

        // Both values are stored as given; unlike setNegativeResponsePdu, no name is looked up
        // from the PDU.
        this.negativeResponseCode = pNegativeResponseCode;
        this.negativeResponsePdu = pNegativeResponsePdu;
        this.isAvailable = true;
    }

    /*
     * Implement public methods
     * 
     * (non-Javadoc)
     * @see com.evrirel.mcd.joblibrary.uds.NegativeResponseInformation#isAvailable()
     */
    @Override
    public boolean isAvailable() {
        return this.isAvailable;
    }

    @Override
    public String getNegativeResponseCode() {
        return this.negativeResponseCode;
    }

    @Override
    public byte[] getNegativeResponsePdu() {
        return this.negativeResponsePdu;
    }

    @Override
    public void setNegativeResponseCode(String pNegativeResponseCode) {
        this.negativeResponseCode = pNegativeResponseCode;
        // The PDU keeps whatever value it had, so code and PDU can disagree.
        this.isAvailable = true;
    }
    @Override
    public void setNegativeResponsePdu(byte[] pNegativeResponsePdu) {
        if(pNegativeResponsePdu.length != 3) {
            throw new IllegalArgumentException("The length of the provided negative response PDU (" + pNegativeResponsePdu.length  + ") does not match the expected length of " + 3 + "!");
        }

        this.negativeResponsePdu = pNegativeResponsePdu;
        // Only byte index 2 decides the name; an unmatched value yields null, replaced below.
        this.negativeResponseCode = NegativeResponseCode.getNameByValue(pNegativeResponsePdu[2]);
        
        if(this.negativeResponseCode == null) {
            this.negativeResponseCode = "unknown NRC";
        }

        this.isAvailable = true;
    }

    @Override
    public void reset() {
        this.negativeResponseCode = "unknown NRC";
        this.negativeResponsePdu = NEGATIVE_RESPONSE_PDU_DEFAULT;
        this.isAvailable = false;
    }
}
