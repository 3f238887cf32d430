/*
 * Adds the data bytes, read and set as a whole, to the size of the data set.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

/**
 * An application data set of an XML message (written from ParameterDataApplicationImpl).
 */
public interface ParameterDataApplication extends ParameterData {

  public byte[] getData();

  public void setData(byte[] pData);
}
