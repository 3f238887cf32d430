package com.evrirel.mcd.joblibrary.helpers.impl;

import com.evrirel.mcd.joblibrary.helpers.Conversions;
import com.evrirel.mcd.joblibrary.helpers.Logger;
import com.evrirel.mcd.joblibrary.helpers.ParameterData;
import com.evrirel.mcd.joblibrary.helpers.XmlMsg;
import com.evrirel.mcd.joblibrary.helpers.XmlMsgParser;

import java.io.FileNotFoundException;
import java.io.FileReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is a helper class to parse XML files and directly fill the helper
 * structures.
 * 
 */
public class XmlMsgParserImpl implements XmlMsgParser {

  private Logger logger = null;
  String fileName = null;
  private String diagnosticAddress = null;
  private boolean isElementParameterDataParsed = false;
  private StringBuffer currentParameterDataAsString = null;
  private ParameterData currentParameterData = null;
  private XmlMsg xmlMsg = null;

  /**
   * Constructor.
   * 
   * @param pLogger
   *          Instance of the Logger class
   * @param pDiagnosticAddress
   *          Diagnostic address to be parsed
   */
  public XmlMsgParserImpl(Logger pLogger, String pDiagnosticAddress) {

    logger = pLogger;
    diagnosticAddress = pDiagnosticAddress;

  }

  /**
   * Returns false if the file cannot be opened, no SAX reader can be created, or parsing throws.
   * Each call starts a new message, so results from an earlier file are dropped.
   */
  public final boolean readXML(String pFileName) {

    logger.debug(true, "Reading XML file " + pFileName + "...");

    FileReader fileReader = null;
    InputSource inputSource = null;
    XMLReader xmlReader = null;

    // Kept in a field because the error handler callbacks include the file name in their log
    // output.
    fileName = pFileName;

    try {
      fileReader = new FileReader(fileName);
    } catch (FileNotFoundException fne) {
      logger.debug(true, "Error opening file: " + fileName);
      logger.logThrowable(fne);
      return false;
    }
    inputSource = new InputSource(fileReader);

    // Create XML reader
    try {
      xmlReader = XMLReaderFactory.createXMLReader();
    } catch (SAXException se) {
      logger.warn(true, "Error creating XML reader using defaults! ("
          + se.getLocalizedMessage() + ")");
      logger.debug(true, "Trying Crimson XML reader...");
      try {
        // Fallback used only when the default reader cannot be created; if this also fails, the
        // method gives up.
        xmlReader = XMLReaderFactory
            .createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
      } catch (SAXException se2) {
        logger.fatal(true, "Error creating Crimson XML reader!");
        logger.logThrowable(se2);
        return false;
      }
    }

    // Do not resolve external entities (if the reader supports it)
    try {
      // Both features are optional in SAX, so a reader that rejects them is still used, with only
      // a debug note.
      xmlReader.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
    } catch (SAXException se3) {
      logger.debug(true, "XML reader does not support disabling external entities.");
    }

    // Register this class as content and error handler
    xmlReader.setContentHandler(this);
    xmlReader.setErrorHandler(this);
    // Created before parsing so callbacks can add to it. After a failed parse it still holds every
    // block completed before the error.
    xmlMsg = new XmlMsgImpl();

    // Parse the file!
    try {
      xmlReader.parse(inputSource);
    } catch (Exception e) {
      logger.debug(true, "Error parsing " + fileName + "!");

      return false;
    }

    logger.debug(true, fileName + " read successfully.");

    return true;
  }

  public final XmlMsg getXmlMsg() {
    return xmlMsg;
  }

  /**
   * Method to handle normal XML parsing errors (part of ErrorHandler interface
   * of the SAX XML Reader).
   */
  public void error(SAXParseException pException) {

    logger.debug(false, "[XML] Exception (error) while parsing " + fileName);
    logger.debug(false, " at line " + pException.getLineNumber());
    logger.debug(true, " / column " + pException.getColumnNumber());
    logger.debug(true, "[XML] " + pException.getLocalizedMessage());

  }

  /**
   * Method to handle fatal XML parsing errors (part of ErrorHandler interface
   * of the SAX XML Reader).
   */
  public void fatalError(SAXParseException pException) {

    logger
        .debug(false, "[XML] Exception (fatal error) while parsing " + fileName);
    logger.debug(false, " at line " + pException.getLineNumber());
    logger.debug(true, " / column " + pException.getColumnNumber());
    logger.debug(true, "[XML] " + pException.getLocalizedMessage());

  }

  /**
   * Method to handle XML parsing warnings (part of ErrorHandler interface of
   * the SAX XML Reader).
   */
  public void warning(SAXParseException pException) {

    logger.debug(false, "[XML] Exception (warning) while parsing " + fileName);
    logger.debug(false, " at line " + pException.getLineNumber());
    logger.debug(true, " / column " + pException.getColumnNumber());
    logger.debug(true, "[XML] " + pException.getLocalizedMessage());

  }

  /**
   * Method to handle characters (the contents of the XML elements).
   */
  public void characters(char[] pCh, int pStart, int pLength) {

    if (isElementParameterDataParsed && (pLength > 0)) {
      currentParameterDataAsString.append(pCh, pStart, pLength);
    }

  }

  /**
   * Method to handle document end.
   */
  public void endDocument() {

    logger.debug(true, "[XML] EndDocument");

  }

  /**
   * Method to handle end of XML elements.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pName) {

    String content = null;
    byte[] bytes = null;

    if (pLocalName.equals("PARAMETER_DATA")) {
      if (isElementParameterDataParsed) {
        content = currentParameterDataAsString.toString();
        content = content.trim();
        // The "0x" prefixes must go before the non-hex filter. Otherwise only the "x" would be
        // stripped and the leading 0 kept as a digit. Example: "0x12, 0x34" becomes "12, 34", then
        // "1234".
        content = content.replaceAll("0x", "");
        content = content.replaceAll("[^A-Fa-f0-9]", "");
        bytes = Conversions.hexString2ByteArray(content);

        logger.debug(true, "[XML] - data bytes        : " + bytes.length
            + " (0x" + Integer.toHexString(bytes.length).toUpperCase() + ")");

        currentParameterData.setData(bytes);
        xmlMsg.addParameterData(currentParameterData);
        // Cleared so that text after the closing tag is not collected, and a later end tag does
        // not add the block twice.
        isElementParameterDataParsed = false;
      }
    }

    logger.debug(true, "[XML] EndElement: " + pLocalName);

  }

  public void endPrefixMapping(String pPrefix) {
    // Nothing to do here...
  }

  public void ignorableWhitespace(char[] pCh, int pStart, int pLength) {
    // Nothing to do here...
  }

  public void processingInstruction(String pTarget, String pData) {
    // Nothing to do here...
  }

  public void setDocumentLocator(Locator pLocator) {
    // Nothing to do here...
  }

  public void skippedEntity(String pName) {
    // Nothing to do here...
  }

  /**
   * Method to handle document start.
   */
  public void startDocument() {

    logger.debug(true, "[XML] StartDocument");

  }

  /**
   * Method to handle start of XML elements.
   */
  public void startElement(String pNamespaceURI, String pLocalName,
      String pName, Attributes pAttributes) {

    logger.debug(true, "[XML] StartElement: " + pLocalName);

    if (pLocalName.equals("PARAMETER_DATA")) {
      startElementParameterData(pAttributes);
    }

  }

  /**
   * Handle the start of a PARAMETER_DATA element.
   * 
   * @param pAttributes
   *          Attributes for this XML element
   * @return True if element was processed
   */
  private final boolean startElementParameterData(Attributes pAttributes) {

    String currentDiagnosticAddress = null;
    String currentStartAddress = null;
    String currentPrIdx = null;
    String currentZdcName = null;
    String currentZdcVersion = null;
    String currentLogin = null;
    String currentLoginInd = null;

    currentDiagnosticAddress = pAttributes.getValue("DIAGNOSTIC_ADDRESS");
    logger.debug(true, "[XML] - DIAGNOSTIC_ADDRESS: "
        + currentDiagnosticAddress);

    // "----" accepts blocks for every diagnostic address. Any other value keeps only blocks whose
    // DIAGNOSTIC_ADDRESS matches exactly.
    if (diagnosticAddress.equals("----")
        || diagnosticAddress.equals(currentDiagnosticAddress)) {
      currentStartAddress = pAttributes.getValue("START_ADDRESS");
      currentPrIdx = pAttributes.getValue("PR_IDX");
      currentZdcName = pAttributes.getValue("ZDC_NAME");
      currentZdcVersion = pAttributes.getValue("ZDC_VERSION");
      currentLogin = pAttributes.getValue("LOGIN");
      currentLoginInd = pAttributes.getValue("LOGIN_IND");

      logger.debug(true, "[XML] - START_ADDRESS     : " + currentStartAddress);
      logger.debug(true, "[XML] - PR_IDX            : " + currentPrIdx);
      logger.debug(true, "[XML] - ZDC_NAME          : " + currentZdcName);
      logger.debug(true, "[XML] - ZDC_VERSION       : " + currentZdcVersion);
      logger.debug(true, "[XML] - LOGIN             : " + currentLogin);
      logger.debug(true, "[XML] - LOGIN_IND         : " + currentLoginInd);

      // Set parameter data
      currentParameterData = new ParameterDataImpl(currentDiagnosticAddress,
          currentStartAddress, currentPrIdx, currentZdcName, currentZdcVersion,
          currentLogin, currentLoginInd);

      isElementParameterDataParsed = true;
      // A fresh buffer per accepted element keeps the data of consecutive blocks apart.
      currentParameterDataAsString = new StringBuffer();

    } else {
      logger.debug(true, "Skipping PARAMETER_DATA for DIAGNOSTIC_ADDRESS "
          + currentDiagnosticAddress);

      // Ensures the text of a skipped block is neither collected nor added at its end tag.
      isElementParameterDataParsed = false;
    }

    return true;
  }

  public void startPrefixMapping(String pPrefix, String pUri) {
    // Nothing to do here...
  }
}
