/*
 * readXML takes a file name and may throw FileNotFoundException; getXmlMsg then gives the message
 * that readXML kept from the file.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

import java.io.FileNotFoundException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * SAX parser of XMLMSG files (written from XmlMsgParserImpl and its callers).
 */
public interface XmlMsgParser extends ContentHandler, ErrorHandler {

  /** @return <code>true</code> if the file has been read and its data kept */
  public boolean readXML(String pFileName) throws FileNotFoundException;

  public XmlMsg getXmlMsg();
}
