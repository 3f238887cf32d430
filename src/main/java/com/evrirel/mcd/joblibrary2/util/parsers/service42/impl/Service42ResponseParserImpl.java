package com.evrirel.mcd.joblibrary2.util.parsers.service42.impl;

import asam.d.MCDDbLocation;

import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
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
 * This class provides XML parsing for <em>Service42Response</em> objects. This
 * object may contain MESSAGE elements and ProcessRepairHintResponse elements.
 */
public class Service42ResponseParserImpl implements Service42ResponseParser {
	private Logger logger = null;
	private VendorSpecific vendorSpecific = null;
	private MCDDbLocation dbLocation = null;
	private String fileName = null;
	private int diagnosticAddress = 0;

	private boolean isXmlMsgParsed = false;
	private boolean isProcessRepairHintResponseParsed = false;

	/**
	 * Both stay null until readXML detects the matching type. getService42Response relies on the
	 * flags to pick the non-null one.
	 */
	XmlMsgParser xmlMsgParser = null;
	ProcessRepairHintResponseParser processRepairHintResponseParser = null;

	/**
	 * These default to true. They are forwarded only to the ProcessRepairHintResponse parser and
	 * are never read by the MESSAGE parser.
	 */
	protected boolean isWritingOfApplicationDataSetsEnabled = true;
	protected boolean isWritingOfBootloaderDataSetsEnabled = true;
	protected boolean isWritingOfCalibrationsEnabled = true;

	/**
	 * Initializes the class.
	 *
	 * @param pLogger
	 *            Reference to the <em>Logger</em> we pass our data to.
	 * @param pVendorSpecific
	 *            d-server of vendor specific functionality.
	 * @param pDbLocation
	 *            ASAM-ODX database on system.
	 * @param pDiagnosticAddress
	 *            Diagnostic address of currently processed ECU.
	 */
	public Service42ResponseParserImpl(final Logger pLogger, final VendorSpecific pVendorSpecific,
			final MCDDbLocation pDbLocation, final int pDiagnosticAddress) {

		// All three writing switches default to enabled.
		this(pLogger, pVendorSpecific, pDbLocation, pDiagnosticAddress, true, true, true);
	}

	/**
	 * Initializes the class.
	 *
	 * @param pLogger
	 *            Reference to the <em>Logger</em> we pass our data to.
	 * @param pVendorSpecific
	 *            d-server of vendor specific functionality.
	 * @param pDbLocation
	 *            ASAM-ODX database on system.
	 * @param pDiagnosticAddress
	 *            Diagnostic address of currently processed ECU.
	 * @param pIsWritingOfApplicationDataSetsEnabled
	 *            Indicates if writing or read checking of application data sets is
	 *            enabled.
	 * @param pIsWritingOfBootloaderDataSetsEnabled
	 *            Indicates if writing of bootloader data sets is enabled.
	 * @param pIsWritingOfCalibrationsEnabled
	 *            Indicates if writing or read checking of calibrations is enabled.
	 */
	public Service42ResponseParserImpl(final Logger pLogger, final VendorSpecific pVendorSpecific,
			final MCDDbLocation pDbLocation, final int pDiagnosticAddress,
			final boolean pIsWritingOfApplicationDataSetsEnabled, final boolean pIsWritingOfBootloaderDataSetsEnabled,
			final boolean pIsWritingOfCalibrationsEnabled) {

		this.logger = pLogger;
		this.vendorSpecific = pVendorSpecific;
		this.dbLocation = pDbLocation;
		this.diagnosticAddress = pDiagnosticAddress;

		this.isWritingOfApplicationDataSetsEnabled = pIsWritingOfApplicationDataSetsEnabled;
		this.isWritingOfBootloaderDataSetsEnabled = pIsWritingOfBootloaderDataSetsEnabled;
		this.isWritingOfCalibrationsEnabled = pIsWritingOfCalibrationsEnabled;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Reads XML file and determines its type (MESSAGE / ProcessRepairHintResponse).
	 */
	@Override
	public final boolean readXML(final String pFileName) throws FileNotFoundException {
		// This pass only detects the document type. The chosen sub-parser then opens the file
		// again by name and does the real parsing. A missing file is logged and rethrown as
		// FileNotFoundException, and every other failure returns false.
		this.logger.debug("Reading XML file \"" + pFileName + "\"...");

		FileReader fileReader = null;
		InputSource inputSource = null;
		XMLReader xmlReader = null;

		// Open file
		this.fileName = pFileName;
		try {
			fileReader = new FileReader(this.fileName);
		} catch (FileNotFoundException fnfe) {
			this.logger.debug("Error opening file: " + this.fileName);
			this.logger.logThrowable(fnfe);
			throw fnfe;
		}
		inputSource = new InputSource(fileReader);

		// Create XML reader
		try {
			// Try default XML reader
			xmlReader = XMLReaderFactory.createXMLReader();
		} catch (SAXException se) {
			// Use Crimson XML reader
			this.logger.warn("Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")");
			this.logger.debug("Trying default XML reader...");

			// This fallback runs only when the default reader cannot be created. If it also fails,
			// the file is closed and false is returned.
			try {
				// Try to create Crimson XML reader
				xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
			} catch (SAXException se2) {
				// XML reader creation failed
				this.logger.fatal("Error creating default XML reader!");
				this.logger.logThrowable(se2);

				// Close file
				try {
					fileReader.close();
				} catch (IOException ioe) {
					this.logger.error("Error closing " + this.fileName + "!");
				}

				return false;
			}
		}

		// Do not resolve external entities
		try {
			// This is best effort. If the reader rejects either feature, parsing goes on with the
			// reader's own entity settings.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException se) {
			this.logger.debug("Disabling external entities not supported: " + se.getLocalizedMessage());
		}

		xmlReader.setContentHandler(this);
		xmlReader.setErrorHandler(this);

		// Parse file
		try {
			// Any exception from parse, including one thrown inside a handler, closes the file and
			// returns false before any type is dispatched.
			xmlReader.parse(inputSource);
		} catch (Exception e) {
			this.logger.debug("Error parsing " + this.fileName + "!");
			this.logger.logThrowable(e);

			// Close file
			try {
				fileReader.close();
			} catch (IOException ioe) {
				this.logger.error("Error closing " + this.fileName + "!");
			}

			return false;
		}

		// Close file
		try {
			// A failure to close is only logged, and type detection still proceeds.
			fileReader.close();
		} catch (IOException ioe) {
			this.logger.error("Error closing " + this.fileName + "!");
		}

		this.logger.debug(this.fileName + " read successfully.");

		// Pass root element of document to corresponding XML parser

		if (this.isXmlMsgParsed == true) {
			this.logger.debug("Detected type: MESSAGE");

			// The MESSAGE parser gets the same logger, d-server, database and diagnostic address,
			// but none of the writing switches.
			this.xmlMsgParser = new XmlMsgParserImpl(this.logger, (VendorSpecificMCD20002) this.vendorSpecific, this.dbLocation,
					this.diagnosticAddress);

			return this.xmlMsgParser.readXML(pFileName);
		}

		else if (this.isProcessRepairHintResponseParsed == true) {
			this.logger.debug("Detected type: IA-XML");

			this.processRepairHintResponseParser = new ProcessRepairHintResponseParserImpl(this.logger,
					this.vendorSpecific, this.dbLocation, this.diagnosticAddress,
					this.isWritingOfApplicationDataSetsEnabled, this.isWritingOfBootloaderDataSetsEnabled,
					this.isWritingOfCalibrationsEnabled);

			// The sub-parser's result becomes the return value, so a document that was detected
			// correctly can still fail here.
			return this.processRepairHintResponseParser.readXML(pFileName);
		}

		else {
			// No matching element was seen, so getService42Response returns null.
			this.logger.error("Unknown type of input XML!");
			return false;
		}
	}

	/**
	 * @return Returns <em>Service42Response</em> object carrying MESSAGE or IA-XMl
	 *         contents.
	 */
	@Override
	public Service42Response getService42Response() {
		// This returns the sub-parser's result even if its readXML returned false. It returns null
		// before readXML is called or when no type was detected.
		if (this.isXmlMsgParsed == true) {
			return this.xmlMsgParser.getXmlMsg();
		} else if (this.isProcessRepairHintResponseParsed == true) {
			return this.processRepairHintResponseParser.getProcessRepairHintResponse();
		} else {
			return null;
		}
	}

	/**
	 * SAX Event: <em>characters</em><br>
	 * Called when the character data inside an element are retrieved.
	 *
	 * @param pCh
	 *            Characters from the XML document.
	 * @param pStart
	 *            The start position in the array.
	 * @param pLength
	 *            The number of charactes to read from the array.
	 */
	@Override
	public final void characters(final char pCh[], final int pStart, final int pLength) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>endDocument</em><br>
	 * Called at the end of the XML document.
	 */
	@Override
	public final void endDocument() {
		this.logger.debug("[Service42Response] EndDocument");
	}

	/**
	 * SAX Event: <em>endElement</em><br>
	 * Called at the end of every element in the XML document.
	 *
	 * @param pNamespaceURI
	 *            The Namespace URI.
	 * @param pLocalName
	 *            The local name of the element.
	 * @param pName
	 *            The qualified (prefixed) name of the element.
	 */
	@Override
	public final void endElement(final String pNamespaceURI, final String pLocalName, final String pName) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>endPrefixMapping</em><br>
	 * Called after leaving the scope of a prefix-URI Namespace mapping.
	 *
	 * @param pPrefix
	 *            The Namespace prefix being declared. An empty string is used for
	 *            the default element namespace, which has no prefix.
	 */
	@Override
	public final void endPrefixMapping(final String pPrefix) {
		this.logger.debug("[Service42Response] EndPrefixMapping: " + pPrefix);
	}

	/**
	 * SAX Event: <em>error</em><br>
	 * Called if there is an error in the XML structure.
	 *
	 * @param pException
	 *            Error parsing XML document.
	 */
	@Override
	public final void error(final SAXParseException pException) {
		// Store exception information in log file
		StringBuffer stringBuffer = new StringBuffer();
		// This only logs and returns, so a recoverable error does not stop the detection pass.
		stringBuffer.append("[Service42Response] Exception (error) while parsing " + this.fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		this.logger.debug(stringBuffer.toString());
		this.logger.debug("[Service42Response] " + pException.getLocalizedMessage());
	}

	/**
	 * SAX Event: <em>fatalError</em><br>
	 * Called if there is an fatal error in the XML structure.
	 *
	 * @param pException
	 *            Error parsing XML document.
	 */
	@Override
	public final void fatalError(final SAXParseException pException) {
		// Store exception information in log file
		StringBuffer stringBuffer = new StringBuffer();
		// This only logs. What parse does next is left to the reader, and any exception it then
		// throws makes readXML return false.
		stringBuffer.append("[Service42Response] Exception (fatal error) while parsing " + this.fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		this.logger.debug(stringBuffer.toString());
		this.logger.debug("[Service42Response] " + pException.getLocalizedMessage());
	}

	/**
	 * SAX Event: <em>warning</em><br>
	 * Called if there is a warning in the XML structure.
	 *
	 * @param pException
	 *            Warning parsing XML document.
	 */
	@Override
	public final void warning(final SAXParseException pException) {
		// Store exception information in log file
		StringBuffer stringBuffer = new StringBuffer();
		// Warnings are only logged and never affect the result.
		stringBuffer.append("[Service42Response] Exception (warning) while parsing " + this.fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		this.logger.debug(stringBuffer.toString());
		this.logger.debug("[Service42Response] " + pException.getLocalizedMessage());
	}

	/**
	 * SAX Event: <em>ignorableWhitespace</em><br>
	 * Called but here not handled. ignorableWhitespace invokes if there are
	 * whitespaces or tabulators in the XML document. This can only be handled if
	 * there is a type definition DTD or similar.
	 *
	 * @param pCh
	 *            Characters from the XML document.
	 * @param pStart
	 *            The start position in the array.
	 * @param pLength
	 *            The number of charactes to read from the array.
	 */
	@Override
	public final void ignorableWhitespace(final char pCh[], final int pStart, final int pLength) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>processingInstruction</em><br>
	 * Called but ignored.
	 *
	 * @param pTarget
	 *            The processing instruction target.
	 * @param pData
	 *            The processing instruction data, or <em>null</em> if none was
	 *            supplied.
	 */
	@Override
	public final void processingInstruction(final String pTarget, final String pData) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>setDocumentLocator</em><br>
	 * Called after creating the locator to communicate with the correct parser at
	 * any time.
	 *
	 * @param pLocator
	 *            In this case the locator who identifies the coremponent to the
	 *            document.
	 */
	@Override
	public final void setDocumentLocator(final Locator pLocator) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>skippedEntity</em><br>
	 * Called if an entity is skipped.
	 *
	 * @param pName
	 *            Here: Name of the skipped entity.
	 */
	@Override
	public final void skippedEntity(final String pName) {
		// Nothing to do for this handler.
	}

	/**
	 * SAX Event: <em>startDocument</em><br>
	 * Called at the being of the XML document.
	 */
	@Override
	public final void startDocument() {
		this.logger.debug("[Service42Response] StartDocument");
	}

	/**
	 * SAX Event: <em>startElement</em><br>
	 * Called at the beginning of an new element in the XML document.
	 *
	 * @param pNamespaceURI
	 *            The Namespace URI.
	 * @param pLocalName
	 *            The local name of the element.
	 * @param pName
	 *            The qualified (prefixed) name of the element.
	 * @param pAttributes
	 *            The attributes attached to the element.
	 */
	@Override
	public final void startElement(final String pNamespaceURI, final String pLocalName, final String pName,
			final Attributes pAttributes) {

		// Store name of novel element in log file as debug message
		this.logger.debug("[Service42Response] StartElement: "
				+ pNamespaceURI.replaceAll("http://xmldefs.volkswagenag.com/", "") + ":" + pLocalName);

		// Check if ProcessRepairHintResponse of IA-XML has been detected
		if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/Retail/ElectronicsRepairService/V1")) {
			if (pLocalName.equals("ProcessRepairHintResponse")) {
				this.isProcessRepairHintResponseParsed = true;
			}
		}
		// Check if MESSAGE has been detected in XML file
		else {
			if (pLocalName.equals("MESSAGE")) {
				this.isXmlMsgParsed = true;
			}
		}
	}

	/**
	 * SAX Event: <em>startPrefixMapping</em><br>
	 * Called when searching for prefixes within the XML document.
	 *
	 * @param pPrefix
	 *            The Namespace prefix being declared.
	 * @param pUri
	 *            The Namespace URI the prefix is mapped to.
	 */
	@Override
	public final void startPrefixMapping(final String pPrefix, final String pUri) {
		this.logger.debug("[Service42Response] StartPrefixMapping: " + pPrefix + " = " + pUri);
	}
}
