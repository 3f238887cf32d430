/*
 * Generation-1 application parameter data, adding a start address and a data record identifier.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

public interface ParameterDataApplicationGen1 extends ParameterDataApplication {

  public long getStartAddress();

  public void setStartAddress(long pStartAddress);

  public void setDataRecordId(String pDataRecordId);

}
