/*
 * Adds a data set identifier, kept as an int, to an application data set and its data bytes.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

/**
 * A generation 2 application data set, written by its data set identifier (written from
 * ParameterDataApplicationGen2Impl).
 */
public interface ParameterDataApplicationGen2 extends ParameterDataApplication {

  public int getDataSetIdentifier();

  public void setDataSetIdentifier(int pDataSetIdentifier);
}
