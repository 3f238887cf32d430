/*
 * Generation-2 application data set that adds an integer identifier to the data kept by
 * ParameterDataApplicationImpl. Both constructors pass the logger, and the data bytes where given,
 * straight up.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;

public class ParameterDataApplicationGen2Impl extends ParameterDataApplicationImpl implements ParameterDataApplicationGen2 {

  /**
   * Only the constructors and the setter write this value, and they apply no range check.
   */
  private int dataSetIdentifier = 0;

  public ParameterDataApplicationGen2Impl(Logger pLogger, int pDataSetIdentifier) {
    super(pLogger);
    this.dataSetIdentifier = pDataSetIdentifier;
  }

  public ParameterDataApplicationGen2Impl(Logger pLogger, int pDataSetIdentifier, byte[] pData) {
    super(pLogger, pData);
    this.dataSetIdentifier = pDataSetIdentifier;
  }

  public final int getDataSetIdentifier() {
    return dataSetIdentifier;
  }

  public final void setDataSetIdentifier(int pDataSetIdentifier) {
    this.dataSetIdentifier = pDataSetIdentifier;
  }

}
