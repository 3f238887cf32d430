/*
 * Application parameter set that pairs an int data set identifier with the data bytes kept by
 * ParameterDataApplicationImpl. The identifier comes from either constructor and can be replaced
 * through setDataSetIdentifier; the two-argument constructor leaves the data null, so getDataSize
 * throws NullPointerException until setData supplies an array.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplicationGen2;

/**
 * Application parameter set of generation 2, addressed by a data set identifier.
 */
public class ParameterDataApplicationGen2Impl extends ParameterDataApplicationImpl implements ParameterDataApplicationGen2 {

  private int dataSetIdentifier = 0;

  public ParameterDataApplicationGen2Impl(Logger pLogger, int pDataSetIdentifier) {
    super(pLogger);
    this.dataSetIdentifier = pDataSetIdentifier;
  }

  /**
   * The identifier is stored as given, with no range check.
   */
  public ParameterDataApplicationGen2Impl(Logger pLogger, int pDataSetIdentifier, byte[] pData) {
    super(pLogger, pData);
    this.dataSetIdentifier = pDataSetIdentifier;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplicationGen2#getDataSetIdentifier() */
  public final int getDataSetIdentifier() {
    return this.dataSetIdentifier;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataApplicationGen2#setDataSetIdentifier(int) */
  public final void setDataSetIdentifier(int pDataSetIdentifier) {
    this.dataSetIdentifier = pDataSetIdentifier;
  }
}
