/*
 * Application parameter set that pairs a long start address with the data bytes kept by
 * ParameterDataApplicationImpl. The address comes from either constructor and can be replaced
 * through setStartAddress; with the two-argument constructor the data stays null until setData is
 * called.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen1;

/**
 * Application parameter set of generation 1, addressed by a start address.
 */
public class ParameterDataApplicationGen1Impl extends ParameterDataApplicationImpl implements ParameterDataApplicationGen1 {

  private long startAddress = 0;

  public ParameterDataApplicationGen1Impl(Logger pLogger, long pStartAddress) {
    super(pLogger);
    this.startAddress = pStartAddress;
  }

  /**
   * pData is kept by reference, so later writes to the caller's array show through getData.
   */
  public ParameterDataApplicationGen1Impl(Logger pLogger, long pStartAddress, byte[] pData) {
    super(pLogger, pData);
    this.startAddress = pStartAddress;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplicationGen1#getStartAddress() */
  public final long getStartAddress() {
    return this.startAddress;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplicationGen1#setStartAddress(long) */
  public final void setStartAddress(long pStartAddress) {
    this.startAddress = pStartAddress;
  }
}
