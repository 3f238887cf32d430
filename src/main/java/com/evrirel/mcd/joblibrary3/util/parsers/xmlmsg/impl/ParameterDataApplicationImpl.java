/*
 * Application parameter set holding a byte array, which is stored and returned as the same array
 * object with no copying.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplication;

/**
 * Application parameter set holding raw data bytes.
 */
public class ParameterDataApplicationImpl extends ParameterDataImpl implements ParameterDataApplication {

  /**
   * Null after the one-argument constructor until setData assigns an array.
   */
  private byte [] data = null;

  public ParameterDataApplicationImpl(Logger pLogger) {
    super(pLogger);
  }

  public ParameterDataApplicationImpl(Logger pLogger, byte[] pData) {
    super(pLogger);
    this.data = pData;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplication#getData() */
  public final byte[] getData() {
    return this.data;
  }

  /**
   * Reads the length of the held array, so it throws NullPointerException while data is null.
   */
  public int getDataSize() {
    return this.data.length;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplication#setData(byte[]) */
  public final void setData(byte[] pData) {
    this.data = pData;
  }
}
