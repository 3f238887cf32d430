/*
 * Generation-1 application data set that keeps a start address beside the data held by
 * ParameterDataApplicationImpl. The two constructors differ only in whether data bytes are passed
 * up.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;

public class ParameterDataApplicationGen1Impl extends ParameterDataApplicationImpl implements ParameterDataApplicationGen1 {

  /**
   * A long, so addresses of up to eight hex digits fit without turning negative.
   */
  private long startAddress = 0L;

  private String dataRecordId = null;

  public ParameterDataApplicationGen1Impl(Logger pLogger, long pStartAddress) {
    super(pLogger);
    this.startAddress = pStartAddress;
  }

  public ParameterDataApplicationGen1Impl(Logger pLogger, long pStartAddress, byte[] pData) {
    super(pLogger, pData);
    this.startAddress = pStartAddress;
  }

  public final long getStartAddress() {
    return this.startAddress;
  }

  public final void setStartAddress(long pStartAddress) {
    this.startAddress = pStartAddress;
  }

  public final void setDataRecordId(String pDataRecordId) {
    this.dataRecordId = pDataRecordId;
  }
}
