/*
 * Defines how a ProcessRepairHintResponse file is read: readXML may throw FileNotFoundException,
 * and getProcessRepairHintResponse gives the result once readXML has run.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.ia;

import java.io.FileNotFoundException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Serves as its own SAX content and error handler while readXML builds the ProcessRepairHintResponse.
 */
public interface ProcessRepairHintResponseParser extends ContentHandler, ErrorHandler {

  public boolean readXML(String pFileName) throws FileNotFoundException;

  public ProcessRepairHintResponse getProcessRepairHintResponse();

}
