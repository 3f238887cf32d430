/*
 * Holds the details of a negative response: a code name, the three-byte negative response PDU, and
 * a flag telling whether either was set. Setting the PDU also derives the code name from its third
 * byte, falling back to "unknown NRC", while setting the code alone leaves the PDU unchanged.
 * reset restores the default PDU and clears the flag, and the no-argument constructor starts from
 * that state.
 */
package com.evrirel.mcd.joblibrary2.uds.impl;

import com.evrirel.mcd.joblibrary2.uds.NegativeResponseCode;
import com.evrirel.mcd.joblibrary2.uds.NegativeResponseInformation;

public class NegativeResponseInformationImpl implements NegativeResponseInformation {

	protected boolean isAvailable = false;
	protected String negativeResponseCode = null;
	protected byte[] negativeResponsePdu = null;
	
	@Override
	public boolean isAvailable() 
	{
		return this.isAvailable;
	}
	
	public NegativeResponseInformationImpl()
	{
		this.reset();
	}
	
	public NegativeResponseInformationImpl(String pNegativeResponseCode, byte[] pNegativeResponsePdu)
	{
		// A null PDU fails here with NullPointerException, and any length other than 3 with
		// IllegalArgumentException; the given code is kept as passed, not derived from the PDU.
		if (pNegativeResponsePdu.length != 3)
		{
			throw new IllegalArgumentException("The length of the provided negative response PDU (" + pNegativeResponsePdu.length + ") does not match the expected length of " + 3 + "!");
		}
		
		this.negativeResponseCode = pNegativeResponseCode;
		// The caller's array is stored by reference, so later changes to it show through
		// getNegativeResponsePdu.
		this.negativeResponsePdu = pNegativeResponsePdu;
		this.isAvailable = true;
	}
	
	@Override
	public String getNegativeResponseCode() 
	{
		return this.negativeResponseCode;
	}

	@Override
	public byte[] getNegativeResponsePdu() 
	{
		return this.negativeResponsePdu;
	}

	@Override
	public void setNegativeResponseCode(String pNegativeResponseCode) 
	{
		this.negativeResponseCode = pNegativeResponseCode;
		this.isAvailable = true;
	}

	@Override
	public void setNegativeResponsePdu(byte[] pNegativeResponsePdu) 
	{
		if (pNegativeResponsePdu.length != 3)
		{
			throw new IllegalArgumentException("The length of the provided negative response PDU (" + pNegativeResponsePdu.length + ") does not match the expected length of " + 3 + "!");
		}
		
		this.negativeResponsePdu = pNegativeResponsePdu;
		
		// the third byte of the negative response PDU holds the NRC
		this.negativeResponseCode = NegativeResponseCode.getNameByValue(pNegativeResponsePdu[2]);
		
		if (this.negativeResponseCode == null)
		{
			this.negativeResponseCode = "unknown NRC";
		}
		
		this.isAvailable = true;
	}
	
	@Override
	public void reset()
	{
		this.negativeResponseCode = "unknown NRC";
		this.negativeResponsePdu = NegativeResponseInformation.NEGATIVE_RESPONSE_PDU_DEFAULT;
		// The code and PDU still hold usable default values, so only isAvailable tells a reset
		// object from one that was set.
		this.isAvailable = false;
	}
	
}
