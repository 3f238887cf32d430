/*
 * Joins SAX content and error handling with XML-string reading and XmlMsg retrieval.
 */
package com.evrirel.mcd.joblibrary.helpers;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

public interface XmlMsgParser extends ContentHandler, ErrorHandler
{
	public boolean readXML( String pXml );
	public XmlMsg getXmlMsg();
}
