/*
 * Identifies which kind of service-42 response an XML file holds and hands the real parsing to a
 * matching parser. readXML runs a first SAX pass with this object as content and error handler,
 * during which startElement only sets one of two detection flags. After that pass the file is read
 * again by a freshly built XmlMsgParserImpl or ProcessRepairHintResponseParserImpl, chosen by the
 * flags. getService42Response later asks whichever parser was built for its result, so it depends
 * on readXML having run first.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.service42.impl;

import asam.d.MCDDbLocation;

import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.CommonMethodsForParsersImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.ia.ProcessRepairHintResponseParser;
import com.evrirel.mcd.joblibrary2.util.parsers.ia.impl.ProcessRepairHintResponseParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42ResponseParser;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsgParser;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.XmlMsgParserImpl;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Service42ResponseParser implementation.<br/>
 * <br/>
 * <b>Extends:</b>{@link CommonMethodsForParsersImpl}<br/>
 * <b>Implements:</b>{@link Service42ResponseParser}
 *
 */
public class Service42ResponseParserImpl extends CommonMethodsForParsersImpl
		implements Service42ResponseParser {

	/**
	 * Kept so the error-handler callbacks can name the file in their log lines.
	 */
	private String fileName = null;
	/**
	 * Set by startElement during the detection pass; when both flags end up true, readXML and
	 * getService42Response give this one precedence because they test it first.
	 */
	private boolean isXmlMsgParsed = false;
	private boolean isProcessRepairHintResponseParsed = false;
	
	/**
	 * Stays null until readXML detects the matching type; only the parser for the detected type is
	 * ever built.
	 */
	XmlMsgParser xmlMsgParser = null;
	ProcessRepairHintResponseParser processRepairHintResponseParser = null;
	
	/**
	 * These three switches are passed on only to the repair-hint parser; the message parser is
	 * built without them.
	 */
	protected boolean isWritingOfApplicationDataSetsEnabled = true;
	protected boolean isWritingOfBootloaderDataSetsEnabled = true;
	protected boolean isWritingOfCalibrationsEnabled = true;
	
	/**
	 * Enables all three writing switches by delegating to the full constructor with true for each.
	 */
	public Service42ResponseParserImpl(Logger p_Logger,
			VendorSpecific p_VendorSpecific, MCDDbLocation p_dbLocation,
			int p_diagnosticAddress) {
		this(p_Logger,p_VendorSpecific,p_dbLocation,p_diagnosticAddress,true,true,true);
	}
	
	/**
	 * Constructor
	 * @param p_Logger
	 * @param p_vendorSpecific
	 * @param p_dbLocation
	 * @param p_diagnosticAddress
	 * @param p_isWritingOfApplicationDataSetsEnabled 
	 * @param p_isWritingOfBootloaderDataSetsEnabled
	 * @param p_isWritingOfCalibrationsEnabled
	 */
	public Service42ResponseParserImpl(Logger p_Logger,
			VendorSpecific p_vendorSpecific, MCDDbLocation p_dbLocation,
			int p_diagnosticAddress, boolean p_isWritingOfApplicationDataSetsEnabled,
			boolean p_isWritingOfBootloaderDataSetsEnabled, boolean p_isWritingOfCalibrationsEnabled) {
		super(p_Logger, p_vendorSpecific, p_dbLocation, p_diagnosticAddress);
		this.isWritingOfApplicationDataSetsEnabled = p_isWritingOfApplicationDataSetsEnabled;
		this.isWritingOfBootloaderDataSetsEnabled = p_isWritingOfBootloaderDataSetsEnabled;
		this.isWritingOfCalibrationsEnabled = p_isWritingOfCalibrationsEnabled;
	}

	/**
	 * Returns false when no XML reader can be created, when parsing throws, or when neither type
	 * was detected. Otherwise it returns the result of the delegate parser, which opens and reads
	 * the same file a second time. A missing file is logged and rethrown instead of yielding
	 * false.
	 */
	@Override
	public final boolean readXML(String p_fileName) throws FileNotFoundException {
		logger.debug("Reading XML file \"" + p_fileName + "\"...");
		
		FileReader in = null;
		InputSource inputFile = null;
		XMLReader r = null;
		
		this.fileName = p_fileName;
		
		try {
			in = new FileReader(this.fileName);
		} catch (FileNotFoundException fnfe) {
			logger.debug("Error opening file: " + this.fileName);
			logger.logThrowable(fnfe);
			throw(fnfe);
		}
		inputFile = new InputSource(in);
		try {
			// Any failure to create the default reader is downgraded to a warning so that the
			// explicitly named reader class below can be tried.
			r = XMLReaderFactory.createXMLReader();
		} catch (SAXException e) {
			logger.warn("Error creating XML reader using defaults! (" + e.getLocalizedMessage() + ")");
			logger.debug("Trying default XML reader...");
			try {
				// If this fallback also fails, the open file is closed before returning false,
				// since no later step would close it.
				r = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
			} catch (SAXException e1) {
				logger.fatal("Error creating default XML reader!");
				logger.logThrowable(e1);
				try {
					in.close();
				} catch (IOException e2) {
					logger.error("Error closing " + this.fileName + "!");
				}
				return false;
			}
		}
		// Both handlers must be set before parse; without the content handler the detection flags
		// would never change.
		r.setContentHandler(this);
		r.setErrorHandler(this);
		// do not resolve external entities; readers lacking these features parse as before
		try {
			r.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			logger.debug("XML reader does not support disabling external general entities");
		}
		try {
			r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			logger.debug("XML reader does not support disabling external parameter entities");
		}
		try {
			// Any exception from parsing, including I/O errors, is logged and turned into a false
			// return after the reader is closed.
			r.parse(inputFile);
		} catch (Exception e) {
			logger.debug("Error parsing " + this.fileName + "!");
			logger.logThrowable(e);
			try {
				in.close();
			} catch (IOException e2) {
				logger.error("Error closing " + this.fileName + "!");
			}
			return false;
		}
		// Reached only after a parse that did not throw, so the flags now reflect every element
		// seen in the file.
		try {
			in.close();
		} catch (IOException e2) {
			logger.error("Error closing " + this.fileName + "!");
		}
		
		logger.debug(this.fileName + " read successfully.");
		
		// A message-type file takes priority, even if a repair-hint element also appeared in the
		// same document.
		if(isXmlMsgParsed) {
			logger.debug("Detected type: MESSAGE");
			xmlMsgParser = new XmlMsgParserImpl(logger, vendorSpecific, dbLocation, diagnosticAddress);
			return xmlMsgParser.readXML(p_fileName);
		} else if(isProcessRepairHintResponseParsed) {
			logger.debug("Detected type: IA-XML");
			processRepairHintResponseParser = new ProcessRepairHintResponseParserImpl(logger, vendorSpecific, dbLocation, diagnosticAddress,
					isWritingOfApplicationDataSetsEnabled, isWritingOfBootloaderDataSetsEnabled, isWritingOfCalibrationsEnabled);
			return processRepairHintResponseParser.readXML(p_fileName);
		} else {
			logger.error("Unknown type of input XML!");
		}
		
		return false;
	}

	/**
	 * Returns null if readXML was never called or found no known type; otherwise it returns the
	 * delegate's result, which may itself be null if the delegate's parse failed.
	 */
	@Override
	public Service42Response getService42Response() {
		if(isXmlMsgParsed) {
			return xmlMsgParser.getXmlMsg();
		} else if(isProcessRepairHintResponseParsed) {
			return processRepairHintResponseParser.getProcessRepairHintResponse();
		}
		
		return null;	
	}
	

	/*********************************************************************
	 *  ERROR HANDLER IMPLEMENTATION                                     *
	 ********************************************************************/
	@Override
	public final void error(SAXParseException p_exception) {
		// All three error callbacks only log and never rethrow, so a recoverable error reported
		// here does not by itself stop type detection.
		StringBuffer logBuffer = new StringBuffer();
		
		logBuffer.append("[Service42Response] Exception (error) while parsing " + this.fileName);
		logBuffer.append(" at line " + p_exception.getLineNumber());
		logBuffer.append(" / column " + p_exception.getColumnNumber());
		
		logger.debug(logBuffer.toString());
		logger.debug("[Service42Response] " + p_exception.getLocalizedMessage());
	}

	@Override
	public final void fatalError(SAXParseException p_exception) {
		StringBuffer logBuffer = new StringBuffer();
		
		logBuffer.append("[Service42Response] Exception (fatal error) while parsing " + this.fileName);
		logBuffer.append(" at line " + p_exception.getLineNumber());
		logBuffer.append(" / column " + p_exception.getColumnNumber());
		
		logger.debug(logBuffer.toString());
		logger.debug("[Service42Response] " + p_exception.getLocalizedMessage());
	}

	@Override
	public final void warning(SAXParseException p_exception) {
		StringBuffer logBuffer = new StringBuffer();
		
		logBuffer.append("[Service42Response] Exception (warning) while parsing " + this.fileName);
		logBuffer.append(" at line " + p_exception.getLineNumber());
		logBuffer.append(" / column " + p_exception.getColumnNumber());
		
		logger.debug(logBuffer.toString());
		logger.debug("[Service42Response] " + p_exception.getLocalizedMessage());
	}


	/*********************************************************************
	 *  CONTENT HANDLER IMPLEMENTATION                                   *
	 ********************************************************************/
	@Override
	public final void characters(char[] p_ch, int p_start, int p_length) {
		//do nothing
	}

	@Override
	public final void endDocument() {
		// The document and prefix callbacks only log; type detection is done entirely in
		// startElement.
		logger.debug("[Service42Response] EndDocument");
	}

	@Override
	public final void endElement(String p_namespaceURI, String p_localName, String p_qName) {
		//do nothing
	}

	@Override
	public final void endPrefixMapping(String p_prefix) {
		logger.debug("[Service42Response] EndPrefixMapping: " + p_prefix);
	}

	@Override
	public final void ignorableWhitespace(char[] p_ch, int p_start, int p_length) {
		//do nothing
	}

	@Override
	public final void processingInstruction(String p_target, String p_data) {
		//do nothing
	}

	@Override
	public final void setDocumentLocator(Locator p_locator) {
		//do nothing
	}

	@Override
	public final void skippedEntity(String p_name) {
		//do nothing
	}

	@Override
	public final void startDocument() {
		logger.debug("[Service42Response] StartDocument");
	}

	@Override
	public final void startElement(String p_namespaceURI, String p_localName, String p_qName, Attributes p_atts) {
		logger.debug("[Service42Response] StartElement: " + p_namespaceURI.replaceAll("http://xmldefs.volkswagenag.com/", "") + ":" + p_localName);
		// The repair-hint type is recognised only when its local name appears in the
		// ElectronicsRepairService V1 namespace; the same name in any other namespace is ignored.
		if(p_namespaceURI.equals("http://xmldefs.volkswagenag.com/Retail/ElectronicsRepairService/V1")) {
			if(p_localName.equals("ProcessRepairHintResponse")) {
				isProcessRepairHintResponseParsed = true;
			}
		} else {
			// An element named MESSAGE counts in any namespace other than that one, including when
			// there is no namespace at all.
			if(p_localName.equals("MESSAGE")) {
				isXmlMsgParsed = true;
			}
		}
	}

	@Override
	public final void startPrefixMapping(String p_prefix, String p_uri) {
		logger.debug("[Service42Response] StartPrefixMapping: " + p_prefix + " = " + p_uri);
	}

}
