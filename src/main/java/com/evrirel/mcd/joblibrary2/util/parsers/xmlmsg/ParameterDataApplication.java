/*
 * Extends ParameterData with the data bytes, which are read and replaced as a whole.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

/**
 * An application data set: the data bytes to be written to the ECU.
 */
public interface ParameterDataApplication extends ParameterData {

  public byte[] getData();

  public void setData(byte[] pData);

}
