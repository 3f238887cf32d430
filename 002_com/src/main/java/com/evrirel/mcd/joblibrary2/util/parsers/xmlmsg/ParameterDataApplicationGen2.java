/*
 * Generation-2 application parameter data, adding an integer data set identifier.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

public interface ParameterDataApplicationGen2 extends ParameterDataApplication {

  public int getDataSetIdentifier();

  public void  setDataSetIdentifier(int pDataSetIdentifier);

}
