package com.evrirel.mcd.joblibrary2.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignature;

/**
 * One FW-SIGNATURE together with the DATABLOCK-SNREF it belongs to. The byte array is stored and
 * returned as given, so changes made by whoever holds it appear here.
 */
public class FdsSignatureImpl implements FdsSignature
{

  private byte[] fwSignature = null;
  private String dataBlockShortName = null;

  public FdsSignatureImpl(String pDataBlockShortName, byte[] pFwSignature)
  {
    this.dataBlockShortName = pDataBlockShortName;
    this.fwSignature = pFwSignature;
  }

  /**
   * A method to return the FW-SIGNATURE element.
   * @return Returns the FW-SIGNATURE element.
   */
  @Override
  public final byte[] getFwSignature()
  {
    return (this.fwSignature);
  }

  /**
   * A method to set the FW-SIGNATURE element.
   * @param pFwSignature The FW-SIGNATURE element.
   */
  @Override
  public final void setFwSignature(byte[] pFwSignature)
  {
    // The owning FdsSignatures map stays keyed by the data block name that was used when this
    // signature was added.
    this.fwSignature = pFwSignature;
  }

  /**
   * A method to return the DATABLOCK-SNREF element.
   * @return Returns the DATABLOCK-SNREF element.
   */
  @Override
  public final String getDataBlockShortName()
  {
    return (this.dataBlockShortName);
  }

  /**
   * A method to set the DATABLOCK-SNREF element.
   * @param pDataBlockShortName The DATABLOCK-SNREF element.
   */
  @Override
  public final void setDataBlockShortName(String pDataBlockShortName)
  {
    this.dataBlockShortName = pDataBlockShortName;
  }

}
