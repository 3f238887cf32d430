package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

/**
 * A data set of an XML message (written from ParameterDataImpl and its callers; the joblibrary2
 * ParameterData also asks for the configuration data members, which 012's implementations lack).
 */
public interface ParameterData {

  /** @return the number of bytes of the data set */
  public int getDataSize();
}
