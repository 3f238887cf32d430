package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

/**
 * A generation 1 application data set, written to its start address (written from
 * ParameterDataApplicationGen1Impl).
 */
public interface ParameterDataApplicationGen1 extends ParameterDataApplication {

  public long getStartAddress();

  public void setStartAddress(long pStartAddress);
}
