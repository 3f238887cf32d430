/*
 * Defines an XMLMSG reader: readXML takes a file name and may throw FileNotFoundException, and
 * getXmlMsg returns the message read.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import java.io.FileNotFoundException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Serves as its own SAX content and error handler while readXML builds the XmlMsg.
 */
public interface XmlMsgParser extends ContentHandler, ErrorHandler {

  public boolean readXML(String pFileName) throws FileNotFoundException;

  public XmlMsg getXmlMsg();

}
