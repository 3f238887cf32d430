/*
 * Builds a ConfigManifest from a configuration manifest: convertJSON can rewrite a JSON manifest
 * as XML with a ConfigManifest root, and readXML SAX-parses that XML with this object as content
 * and error handler. startElement opens the ECU, global conf rule and service list scopes,
 * characters collects text, and endElement routes each finished element to a setter on the current
 * ECU or into the open service list item. A closing serviceList becomes a conf rule or goes to
 * processServiceListItem, which builds calibration data or application or bootloader data sets
 * under one running sequence number. readXML resets configManifest but not the sequence number or
 * maps, which carry over to a later parse.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl;

import asam.d.MCDDbFlashSession;
import asam.d.MCDDbLocation;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.CommonMethodsForParsersImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifestParser;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCntParser;
import com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl.SwCntParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.CalibrationDataImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ParameterDataApplicationGen2Impl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ParameterDataBootloaderImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.TargetEcuImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * This is a parser / handler implementation for the SAX-API and reads
 * config manifest XML files.
 */
public class ConfigManifestParserImpl extends CommonMethodsForParsersImpl implements ConfigManifestParser
{

  /**
   * The file currently being parsed.
   */
  private String fileName = null;

  /**
   * The top-level object for a config manifest.
   */
  private ConfigManifest configManifest = null;

  /**
   * Current element content (work in progress!).
   */
  private StringBuffer currentElementContent = null;

  /**
   * The current element's content as a string.
   */
  private String currentElementContentString = null;

  /**
   * The current diagnostic address.
   */
  private int currentDiagnosticAddress = -1;

  /**
   * The current context.
   */
  @SuppressWarnings("unused")
  private String currentContext = null;

  /**
   * Current PVD Stufe 2 token as byte array.
   */
  @SuppressWarnings("unused")
  private byte[] currentPvd2ValidationToken = null;

  /**
   * The current calibration data.
   */
  private CalibrationData currentCalibrationData = null;

  /**
   * The current application data set.
   */
  private ParameterDataApplicationGen2 currentApplicationDataSet = null;

  /**
   * The current bootloader data set.
   */
  private ParameterDataBootloader currentBootloaderDataSet = null;

  /**
   * The current sequence number for the configuration data.
   */
  private int currentSequenceNumber = 0;

  /**
   * 
   * Map containing configuration rules indexed with the current sequence number.
   */
  private Map<Integer,ConfRule> confRuleMap = null;

  // ---------------------------------------------------------------------------------------------

  /**
   * Flag indicating whether a current global confRule entry is being parsed.
   */
  private boolean parsingGlobalConfRule = false;

  /**
   * Flag indicating whether a confRule entry is being parsed.
   */
  private boolean parsingConfRule = false;

  /**
   * The current rule.
   */
  private ConfRule currentConfRule = null;

  /**
   * The current short name.
   */
  private String currentShortName = null;

  /**
   * The current value.
   */
  private String currentValue = null;

  // ---------------------------------------------------------------------------------------------

  /**
   * Map containing the service list items indexed by their position within the
   * JSON array with the string "serviceList" as key.
   */
  private Map<Integer,Map<String,String>> serviceListItemMap = null;

  /**
   * Map containing "temporary" objects from the service list indexed by their position
   * within the JSON array with the string "serviceList" as key.
   */
  private Map<Integer,Object> serviceListObjectMap = null;

  /**
   * Vector containing "temporary" objects from the service list indexed by their position
   * within the JSON array with the string "serviceList" as key.
   */
  private Vector<Object> serviceListObjectVector = null;

  /**
   * Flag indicating whether a serviceListItem entry is being parsed.
   */
  private boolean parsingServiceListItems = false;

  /**
   * Map for storing data read from a serviceListItem.
   */
  private Map<String,String> currentServiceListItem = null;

  /**
   * Dummy variable for counting the items in the serviceList.
   */
  @SuppressWarnings("unused")
  private int serviceListItemCount = 0;

  /**
   * Dummy variable for counting the configuration rule items.
   */
  @SuppressWarnings("unused")
  private int confRuleItemCount = 0;

  /**
   * Flag indicating whether the "sfdE2E" flag has already been processed.
   */
  private boolean pvdFlagHasBeenProcessed = false;

  // ===============================================================================================
  // = CONSTRUCTOR -
  // ===============================================================================================

  /**
   * Constructor
   */
  public ConfigManifestParserImpl(final Logger pLogger, final VendorSpecific pVendorSpecific,
                                  final MCDDbLocation pDbLocation, final int pDiagnosticAddress)
  {
    // Using super to call the overloaded parent constructor!
    super(pLogger, pVendorSpecific, pDbLocation, pDiagnosticAddress);

    // A TreeMap keeps conf rules sorted by ascending sequence number, whatever order they were put
    // in; global rules and service list rules share the same numbering.
    this.confRuleMap = new TreeMap<Integer,ConfRule>();

    // Sorted by sequence number as well; each serviceList element registers its item map here when
    // it opens, and the whole map is handed to the target ECU when the ConfigManifest element
    // closes.
    this.serviceListItemMap = new TreeMap<Integer,Map<String,String>>();

    // A LinkedHashMap keeps the insertion order of the service list objects:
    this.serviceListObjectMap = new LinkedHashMap<Integer,Object>();
    // Initial capacity 1, growing by one slot per add, so the vector grows exactly as fast as
    // service list objects are appended in processing order.
    this.serviceListObjectVector = new Vector<Object>(1, 1);
  }

  // ===============================================================================================
  // = PUBLIC METHODS -
  // ===============================================================================================

  /**
   * Converts a JSON file to an XML file.
   * 
   * @param  pFileName The name of the JSON file to read.
   * @return           The name of the generated XML file on success, <code>null</code> otherwise.
   * @throws JSONException
   */
  @Override
  public final String convertJSON(final String pFileName)
    throws JSONException
  {
    // The JSON is read fully into memory, parsed into a JSONObject, serialised as XML under a
    // ConfigManifest root and written beside the input; readXML is then meant to be called with
    // the returned name.
    this.logger.debug("Converting JSON file \"" + pFileName + "\" to XML");

    String inputSource = "";

    try (FileReader fileReader = new FileReader(pFileName))
    {
      // Each loop pass reads one character and appends it to the string, stopping once the reader
      // no longer reports input as ready; at end of file ready() returns false.
      while (fileReader.ready())
      {
        inputSource += (char) fileReader.read();
      }
    }
    catch (final FileNotFoundException fnfe)
    {
      // Open and read failures are only logged and reported as null; the caller has to check the
      // result before passing it to readXML.
      this.logger.debug("Error opening file: " + pFileName);
      this.logger.debug(fnfe.getMessage());
      return null;
    }
    catch (final IOException ioe)
    {
      this.logger.debug("Error reading file: " + pFileName);
      this.logger.debug(ioe.getMessage());
      return null;
    }

    // Malformed JSON makes this constructor throw JSONException, which is not caught here and
    // reaches the caller as declared.
    final JSONObject jsonSource = new JSONObject(inputSource);

    inputSource = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    // XML.toString wraps the whole JSON object in a ConfigManifest element, and that root name is
    // what startElement relies on to create the target ECU; JSON arrays come out as repeated
    // sibling elements of the same name.
    inputSource += XML.toString(jsonSource, "ConfigManifest");

    // Every ".json" in the name is replaced, so "a/cm.json" gives "a/cm_temp.xml". If the name has
    // no ".json", "_temp.xml" is appended to it.
    final String tempFileName = pFileName.contains(".json")
        ? pFileName.replace(".json", "_temp.xml") : pFileName + "_temp.xml";

    this.logger.debug("Conversion succesful, writing XML to file \"" + tempFileName + "\"");

    // An existing file with the derived name is overwritten, since FileWriter opens it for writing
    // from the start.
    try (FileWriter fileWriter = new FileWriter(tempFileName))
    {
      fileWriter.write(inputSource);
    }
    catch (final IOException ioe)
    {
      this.logger.debug("Error writing " + tempFileName + "!");
      this.logger.debug(ioe.getMessage());
      return null;
    }

    return tempFileName;
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Parses the given XML file.
   * 
   * @param  pFileName                The XML file to parse.
   * @return                          <code>True</code> on success, <code>False</code> otherwise.
   * @throws FileNotFoundException
   * @see                             #getConfigManifest()
   */
  @Override
  public final boolean readXML(final String pFileName)
    throws FileNotFoundException
  {
    this.logger.debug("Reading XML file \"" + pFileName + "\"...");

    InputSource inputSource = null;

    XMLReader xmlReader = null;

    SAXParser saxParser = null;

    // Kept for log messages and, more importantly, as the base directory against which
    // processServiceListItem resolves relative data set and flash file names.
    this.fileName = pFileName;

    try (FileReader fileReader = new FileReader(pFileName))
    {
      inputSource = new InputSource(fileReader);

      try
      {
        // The platform's default SAX factory is tried first; only if it cannot build a parser is
        // the JDK's built-in Xerces factory requested by class name.
        saxParser = SAXParserFactory.newInstance().newSAXParser();
      }
      catch (SAXException | ParserConfigurationException se)
      {
        this.logger.warn(
            "Error creating SAX parser using defaults! " + "(" + se.getLocalizedMessage() + ")");
        this.logger.debug("Trying alternative construction of default SAX parser...");

        try
        {
          saxParser = SAXParserFactory
              .newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null)
              .newSAXParser();
        }
        catch (SAXException | ParserConfigurationException se2)
        {
          this.logger.fatal("Error creating default SAX parser!");
          this.logger.logThrowable(se2);

          return false;
        }
      }

      // Both features are turned off on the reader itself before the handlers are set, so they
      // apply to the parse call below.
      try
      {
        xmlReader = saxParser.getXMLReader();

        // Do not resolve external entities:
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (final SAXException se)
      {
        this.logger.fatal("Error creating XML reader from SAX parser!");
        this.logger.logThrowable(se);

        return false;
      }

      // This object receives every SAX event; the error callbacks only log, so only exceptions
      // actually thrown during parse end it.
      xmlReader.setContentHandler(this);
      xmlReader.setErrorHandler(this);

      // A fresh manifest per call, but the sequence number, the ordered maps and the other scope
      // fields are not reset here, so reusing one instance numbers a second file's items after the
      // first file's.
      this.configManifest = new ConfigManifestImpl();

      // Any exception ends the parse as false, including the RuntimeExceptions endElement and
      // processServiceListItem throw for invalid addresses, part numbers or data set files, and
      // parse errors reported by the parser.
      try
      {
        // This method call also triggers the event handler methods defined in this class!
        xmlReader.parse(inputSource);
      }
      catch (final Exception pe)
      {
        this.logger.debug("Error parsing " + this.fileName + "!");
        this.logger.logThrowable(pe);

        return false;
      }
    }
    catch (final FileNotFoundException fnfe)
    {
      this.logger.debug("Error opening file: " + this.fileName);
      this.logger.logThrowable(fnfe);

      // A missing manifest file is the one failure that is rethrown instead of being turned into
      // false.
      throw fnfe;
    }
    catch (final IOException ioe)
    {
      // A failure while closing the reader is logged but does not change the result; execution
      // continues to the checks below and can still return true.
      this.logger.error("Error closing " + this.fileName + "!");
      this.logger.logThrowable(ioe);
    }

    this.logger.debug(this.fileName + " read successfully.");

    // This check reads the ECU created when the ConfigManifest element started and the type set
    // from diagnosisClass; it runs only after a parse that ended without exception.
    if (this.currentTargetEcu.getEcuType() == XmlMsg.EcuType.SLAVE)
    {
      // A slave ECU may carry calibration data or bootloader data sets, but one with both is
      // rejected here even though the file itself parsed.
      if (this.currentTargetEcu.hasCalibrations() && this.currentTargetEcu.hasBootloaderDataSets())
      {
        this.logger.error("Configuration of slave ECUs with calibration data"
                          + " AND bootlader datasets is not supported by this job.");
        return false;
      }
    }

    return true;
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Gets the top-level object, e.g. the <code>ConfigManifest</code>.
   * 
   * @return The <code>ConfigManifest</code> object.
   * @see    #readXML(String)
   */
  @Override
  public ConfigManifest getConfigManifest()
  {
    // Returns null before the first readXML call, and after a failed parse it returns the partly
    // filled manifest that readXML started.
    return this.configManifest;
  }

  // ===============================================================================================
  // = SAX EventHandler methods -
  // ===============================================================================================

  /**
   * This method is called whenever the parser encounters an error.
   */
  @Override
  public final void error(final SAXParseException pException)
  {
    // Recoverable parse errors are only logged with position and message; because nothing is
    // thrown, the parser may go on reading the document.
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("[ConfigManifest] Exception (error) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());
    this.logger.debug(stringBuffer.toString());

    this.logger.debug("[ConfigManifest] " + pException.getLocalizedMessage());
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * This method is called whenever the parser encounters a fatal error.
   */
  @Override
  public final void fatalError(final SAXParseException pException)
  {
    // Only logs with position and message; the method does not throw, so how the parse ends after
    // a fatal error is left to the parser.
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("[ConfigManifest] Exception (fatal error) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());
    this.logger.debug(stringBuffer.toString());

    this.logger.debug("[ConfigManifest] " + pException.getLocalizedMessage());
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * This method is called whenever the parser encounters a warning.
   */
  @Override
  public final void warning(final SAXParseException pException)
  {
    // Warnings are logged like errors and never stop the parse.
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("[ConfigManifest] Exception (warning) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());
    this.logger.debug(stringBuffer.toString());

    this.logger.debug("[ConfigManifest] " + pException.getLocalizedMessage());
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void characters(final char[] pCh, final int pStart, final int pLength)
  {
    // The buffer is created lazily and set to null in endElement, so text arriving in several
    // chunks for one element accumulates. Because startElement does not clear it, a parent
    // element's content is only the text after its last child ends; whitespace before a child is
    // trimmed away.
    if (this.currentElementContent == null)
    {
      this.currentElementContent = new StringBuffer();
    }

    if (pLength > 0)
    {
      this.currentElementContent.append(pCh, pStart, pLength);
    }

    // Recomputed on every chunk; endElement does not read this field but trims the buffer itself.
    this.currentElementContentString = this.currentElementContent.toString().trim();
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void endDocument()
  {
    this.logger.debug("[ConfigManifest] EndDocument");
  }

  // ---------------------------------------------------------------------------------------------

  @SuppressWarnings("unused")
  @Override
  public final void endElement(final String pNamespaceURI, final String pLocalName,
                               final String pName)
  {
    String content = null;

    // Whitespace-only or missing text yields an empty string, so every branch below gets non-null
    // content; parsing branches such as nodeAddress then fail on "".
    if (this.currentElementContent != null
        && this.currentElementContent.toString().trim().length() > 0)
    {
      content = this.currentElementContent.toString().trim();
      this.logger.trace("[ConfigManifest] EndElement  : " + pName + " | content = \"" + content
                        + "\"");
    }
    else
    {
      content = "";
      this.logger.trace("[ConfigManifest] EndElement  : " + pName);
    }

    if (pName.equals("ConfigManifest"))
    {
      // The ECU receives the insertion-ordered object map and the sorted item map built up while
      // the document was parsed.
      this.currentTargetEcu.setConfigManifestObjectSequenceMap(this.serviceListObjectMap);
      this.currentTargetEcu.setConfigManifestServiceListItemSequenceMap(this.serviceListItemMap);
    }
    else if (pName.equals("confRule"))
    {
      this.logger.debug("Conf rule: " + content);

      // Closing a global rule clears it, so the next serviceList end does not mistake it for a
      // rule opened inside that list and add it a second time. Its child elements reach the
      // command and parameters branches only when a serviceList is open, since those branches sit
      // under parsingServiceListItems.
      if (this.parsingGlobalConfRule)
      {
        this.currentConfRule = null;
        this.parsingGlobalConfRule = false;
      }
    }
    else if (pName.equals("demandOrientedCoding"))
    {
      this.logger.debug("Demand oriented coding: " + content);

      // Boolean.parseBoolean accepts only "true" in any case; "yes", "1" or an empty string give
      // false.
      this.currentTargetEcu.setUseDemandOrientedCoding(Boolean.parseBoolean(content));
    }
    else if (pName.equals("diagnosisAddress"))
    {
      this.logger.debug("Diagnosis address: " + content);

      final String currentDiagnosticAddressAsString = content;
      this.logger.trace(
          "[ConfigManifest] - diagnosisAddress (string): " + currentDiagnosticAddressAsString);

      // Make sure the string matches the expected regular expression:
      if (!currentDiagnosticAddressAsString.matches("([0-9]|[A-F]){4}"))
      {
        this.logger.error("ERROR: diagnosisAddress does not match expected pattern \"([0-9]|[A-F]){4}\"!");

        throw new RuntimeException();
      }

      this.currentDiagnosticAddress = Integer.parseInt(currentDiagnosticAddressAsString, 16);
      this.logger.trace("[ConfigManifest] - diagnosisAddress (value ): 0x"
                        + Integer.toHexString(this.currentDiagnosticAddress).toUpperCase());

      // The manifest wins over the address passed to the constructor: the inherited field and the
      // ECU, which was created at the root element with the constructor's address, are both
      // switched to it.
      if (this.diagnosticAddress != this.currentDiagnosticAddress)
      {
        this.logger.warn("The supplied diagnostic addresses do not match");
        this.logger.warn("Address from MCD : " + Integer.toHexString(this.diagnosticAddress));
        this.logger.warn("Address from JSON: " + Integer.toHexString(this.currentDiagnosticAddress));
        this.logger.warn("Using address supplied by the JSON file");

        this.diagnosticAddress = this.currentDiagnosticAddress;

        this.currentTargetEcu.setDiagnosticAddress(this.diagnosticAddress);
      }
    }
    else if (pName.equals("diagnosisAddressMaster"))
    {
      this.logger.debug("Diagnosis address master: " + content);

      final String currentDiagnosticAddressAsString = content;
      this.logger.trace("[ConfigManifest] - diagnosisAddressMaster (string): "
                        + currentDiagnosticAddressAsString);

      // Make sure the string matches the expected regular expression:
      if (!currentDiagnosticAddressAsString.matches("([0-9]|[A-F]){4}"))
      {
        this.logger.error("ERROR: diagnosisAddressMaster does not match expected pattern \"([0-9]|[A-F]){4}\"!");

        throw new RuntimeException();
      }

      // Validated and parsed like diagnosisAddress but stored only as the master address; the
      // ECU's own address and the inherited diagnosticAddress field stay unchanged.
      this.currentDiagnosticAddress = Integer.parseInt(currentDiagnosticAddressAsString, 16);
      this.logger.trace("[ConfigManifest] - diagnosisAddressMaster (value ): 0x"
                        + Integer.toHexString(this.currentDiagnosticAddress).toUpperCase());

      this.currentTargetEcu.setDiagnosticAddressMaster(this.currentDiagnosticAddress);
    }
    else if (pName.equals("diagnosisClass"))
    {
      this.logger.debug("Diagnosis class: " + content);

      this.currentTargetEcu.setDiagnosisClass(content);

      // "3" or "4" make the ECU a regular ECU; any other text, including "2" or an empty string,
      // makes it a slave, which later subjects it to the calibration and bootloader check in
      // readXML.
      switch (content)
      {
        case "3":
        case "4":
        {
          this.currentTargetEcu.setEcuType(XmlMsg.EcuType.ECU);
          break;
        }

        default:
        {
          this.currentTargetEcu.setEcuType(XmlMsg.EcuType.SLAVE);
          break;
        }
      }

      this.logger.debug("ECU type = " + this.currentTargetEcu.getEcuType().toString());
    }
    else if (pName.equals("hashCfgData"))
    {
      this.logger.debug("Hash config data: " + content);

      this.currentTargetEcu.setHashConfigData(content);
    }
    else if (pName.equals("ivd"))
    {
      this.logger.debug("IVD: " + content);

      this.currentTargetEcu.setIvdCheckRequired(Boolean.parseBoolean(content));
    }
    else if (pName.equals("ivdConfCurrent"))
    {
      this.logger.debug("IVD conf current: " + content);

      this.currentTargetEcu.setCurrentIvdConfig(content);
    }
    else if (pName.equals("ivdConfTarget"))
    {
      this.logger.debug("IVD conf target: " + content);

      this.currentTargetEcu.setTargetIvdConfig(content);
    }
    else if (pName.equals("modulVersion"))
    {
      this.logger.debug("Module version: " + content);
    }
    else if (pName.equals("nodeAddress"))
    {
      this.logger.debug("Node address: " + content);

      // Read as hex, e.g. "1F" gives 31; non-hex or empty content throws NumberFormatException,
      // which also ends the parse.
      this.currentTargetEcu.setNodeAddress(Integer.parseInt(content, 16));
    }
    else if (pName.equals("requestId"))
    {
      this.logger.debug("Request ID: " + content);
    }
    else if (pName.equals("reset"))
    {
      this.currentTargetEcu.setEcuResetRequired(Boolean.parseBoolean(content));

      this.logger.debug("Reset required: " + this.currentTargetEcu.isEcuResetRequired());
    }
    else if (pName.equals("scheme"))
    {
      this.logger.debug("Scheme version: " + content);
    }
    else if (pName.equals("serviceList"))
    {
      this.logger.debug("End parsing of serviceListItem");

      // Clearing the flag before branching sends later elements back to the ECU setters until the
      // next serviceList opens.
      this.parsingServiceListItems = false;

      // A rule exists here only if a command element inside this list started one. It is numbered
      // and stored like a data item and the number advances, e.g. a wait rule in the first list
      // gets 0 and a CFGData item in the next list gets 1.
      if (this.currentConfRule != null)
      {
        this.currentConfRule.setDAOrderControl(this.currentSequenceNumber);

        this.currentTargetEcu.addConfigurationData(this.currentConfRule);
        this.confRuleMap.put(this.currentSequenceNumber, this.currentConfRule);

        // This is the same item map startElement already stored under this number, since the
        // number cannot change while a list is open, so the put rewrites that entry unchanged.
        this.serviceListItemMap.put(this.currentSequenceNumber, this.currentServiceListItem);
        this.serviceListObjectMap.put(this.currentSequenceNumber, this.currentConfRule);
        this.serviceListObjectVector.add(this.currentConfRule);

        this.currentConfRule = null;
        this.currentSequenceNumber++;
      }
      else
      {
        // Without a rule the collected key/value pairs describe a data item;
        // processServiceListItem builds it and advances the sequence number itself.
        this.processServiceListItem(this.currentServiceListItem);
      }
    }
    else if (pName.equals("sfdE2E"))
    {
      this.logger.debug("PVD E2E: " + content);

      // A false flag drops any token already stored, which covers a token element that came before
      // this flag; pvdFlagHasBeenProcessed lets a token that comes after it be ignored too.
      this.currentTargetEcu.setUsePvdE2e(Boolean.parseBoolean(content));

      if (!this.currentTargetEcu.usePvdE2e())
      {
        this.logger.debug("Setting token [null]");
        this.currentTargetEcu.setPvd2ValidationTokenForCalibrations(null);
      }

      this.pvdFlagHasBeenProcessed = true;
    }
    else if (pName.equals("sfdTokenCfgData"))
    {
      this.logger.debug("PVD token config data: " + content);

      // The token is ignored when empty or when E2E is already known to be off; if the flag has
      // not been seen yet the token is stored and a later false flag clears it, so either order
      // ends without a token.
      if (content.isEmpty() || (this.pvdFlagHasBeenProcessed && !this.currentTargetEcu.usePvdE2e()))
      {
        this.logger.warn("Ignoring PVD token as PVD E2E is set to 'false'.");
      }
      else
      {
        this.logger.debug("Setting token [" + content + "]");

        this.currentTargetEcu
            .setPvd2ValidationTokenForCalibrations(Conversions.hexString2ByteArray(content));
      }
    }
    else if (pName.equals("waitAfterReset"))
    {
      this.logger.debug("Wait after reset: " + content);

      // Parsed as a decimal integer; empty or non-numeric content throws and ends the parse.
      this.currentTargetEcu.setWaitAfterReset(Integer.parseInt(content));
    }
    else if (pName.equals("waitBeforeReset"))
    {
      this.currentTargetEcu.setWaitBeforeReset(Integer.parseInt(content));

      this.logger.debug("Wait before reset: " + this.currentTargetEcu.getWaitBeforeReset());
    }
    else if (pName.equals("zdcFileName"))
    {
      this.logger.debug("ZDC file name: " + content);
    }
    else if (pName.equals("zdcPartNumber"))
    {
      if (this.currentTargetEcu != null)
      {
        String currentZdcName = content;
        this.logger.debug("[ConfigManifest] - zdcPartNumber (string): " + currentZdcName);

        // The content is trimmed before this point, so trailing spaces in the source are lost; 9
        // or 10 characters are padded back, e.g. "ABC123456" becomes "ABC123456" plus two spaces,
        // while fewer than 9 or more than 11 characters abort the parse.
        if (currentZdcName.length() > 11)
        {
          this.logger.error("[ConfigManifest] - The length of the element \"zdcPartNumber\" (" + currentZdcName.length()
                            + ") exceeds the maximum length!");

          throw new RuntimeException();
        }
        else if (currentZdcName.length() < 9)
        {
          this.logger.error("[ConfigManifest] - The length of the element \"zdcPartNumber\" (" + currentZdcName.length()
                            + ") is lower than the minimum length (excl. trailing spaces)!");

          throw new RuntimeException();
        }
        else if (currentZdcName.length() < 11)
        {
          this.logger.warn("[ConfigManifest] - The length of the element \"zdcPartNumber\" (" + currentZdcName.length()
                           + ") does NOT match the expected length!");

          this.logger.info("[ConfigManifest] - Padding element \"zdcPartNumber\" with value \""
                           + currentZdcName + "\" with trailing spaces...");

          // Add trailing spaces to the end of the string as needed to get the expected length:
          while (currentZdcName.length() < 11)
          {
            currentZdcName += " ";
          }

          this.logger.info("[ConfigManifest] - ... new value incl. padding is: \"" + currentZdcName
                           + "\".");
        }

        this.logger.debug("ZDC name: " + currentZdcName);

        this.currentTargetEcu.setZdcName(currentZdcName);
      }
    }
    else if (pName.equals("zdcVersion"))
    {
      if (this.currentTargetEcu != null)
      {
        final String currentZdcVersion = content;
        this.logger.trace("[ConfigManifest] - zdcVersion (string): " + currentZdcVersion);

        this.logger.debug("ZDC version: " + currentZdcVersion);
        this.currentTargetEcu.setZdcVersion(currentZdcVersion);
      }
    }
    // If the parser is at the serviceList => serviceListItem level, ...
    else if (this.parsingServiceListItems)
    {
      // ... there can either be ...
      // ... the "command" element ("wait", "hexService" or "shortNameService") (ConfRule only) ...
      if (pName.equals("command"))
      {
        // The first command in a list that reads wait, hexService or shortNameService starts a
        // rule; a first command with any other text is dropped, being stored neither as a rule nor
        // in the item map.
        if (this.currentConfRule == null)
        {
          if (content.equalsIgnoreCase("wait")
              || content.equalsIgnoreCase("hexService")
              || content.equalsIgnoreCase("shortNameService"))
          {
            this.logger.debug("Creating new conf rule <" + content + ">");

            this.currentConfRule = new ConfRuleImpl(this.logger);
            this.currentConfRule.setRuleType(content);
          }
        }
        else
        {
          // Later command elements supply the argument, e.g. two successive commands "wait" then
          // "500" give a wait rule with wait time "500"; for a shortNameService rule further
          // commands are ignored.
          if (this.currentConfRule.getRuleType().equalsIgnoreCase("wait"))
          {
            this.logger.debug("Setting wait time for conf rule to " + content + " ms.");
            this.currentConfRule.setWaitTime(content);
          }
          else
          {
            if (this.currentConfRule.getRuleType().equalsIgnoreCase("hexService"))
            {
              this.logger.debug("Setting HEX service command for conf rule to " + content + ".");
              this.currentConfRule.setHexServiceCommand(content);
            }
          }
        }
      }
      // ... the "parameters" element (closing a "shortName" / "value" pair) ...
      else if (pName.equals("parameters"))
      {
        // A pair is added only when both a shortName and a value ended since the previous
        // parameters element; both are cleared afterwards so a half pair never leaks into the next
        // parameters element.
        if (this.currentShortName != null && this.currentValue != null)
        {
          this.currentConfRule.addShortNameAndValue(this.currentShortName, this.currentValue);
        }
        else
        {
          this.logger.debug("Parameter list for shortNameService incomplete.");
          this.logger.debug("currentShortName = \"" + this.currentShortName + "\"; currentValue = "
                            + this.currentValue);
        }

        this.currentValue = null;
        this.currentShortName = null;
      }
      // ... the "shortName" element (within the "parameters" element) ...
      else if (pName.equals("shortName"))
      {
        this.logger.debug("Current SHORT-NAME: " + content);
        this.currentShortName = content;
      }
      // ... the "value" element (within the "parameters" element) ...
      else if (pName.equals("value"))
      {
        // currentValue is set whether or not a rule is open; only without a rule, e.g. for CFGData
        // items, does the value also go into the item map under the key "value".
        this.currentValue = content;

        if (this.currentConfRule == null)
        {
          this.logger.debug(pName + ": " + content);
          this.currentServiceListItem.put(pName, content);
        }
      }
      // ... or any other element, which is stored in the current service list item:
      else
      {
        this.logger.debug(pName + ": " + content);

        // Keys are element names, so a repeated element in one list overwrites the earlier value
        // and the last one wins.
        this.currentServiceListItem.put(pName, content);
      }
    }

    // Clearing here makes the next element's text start from an empty buffer.
    this.currentElementContent = null;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void endPrefixMapping(final String pPrefix)
  {
    this.logger.debug("[ConfigManifest] EndPrefixMapping: " + pPrefix);
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void ignorableWhitespace(final char[] pCh, final int pStart, final int pLength)
  {
    // Only logs the whitespace; it is never added to element content.
    StringBuffer currentCharacters = new StringBuffer();
    currentCharacters.append(pCh, pStart, pLength);

    this.logger.debug("[ConfigManifest] - IgnorableWhitespace [" + currentCharacters.length()
                      + "]: \"" + currentCharacters.toString() + "\"");

    currentCharacters = null;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void processingInstruction(final String pTarget, final String pData)
  {
    /**
     * This method is intentionally empty.
     */
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void setDocumentLocator(final Locator pLocator)
  {
    /**
     * This method is intentionally empty.
     */
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void skippedEntity(final String pName)
  {
    /**
     * This method is intentionally empty.
     */
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void startDocument()
  {
    this.logger.trace("[ConfigManifest] StartDocument");
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void startElement(final String pNamespaceURI, final String pLocalName,
                                 final String pName, final Attributes pAttributes)
  {
    this.logger.trace("[ConfigManifest] StartElement: " + pName);

    if (pName.equals("ConfigManifest"))
    {
      // Each ConfigManifest element starts a new ECU, created with the address given to the
      // constructor and switched to generation 2 data set download; diagnosisAddress may later
      // replace that address.
      this.currentTargetEcu = new TargetEcuImpl(this.diagnosticAddress);

      this.currentTargetEcu.setDataSetDownloadType(XmlMsg.DataSetDownloadType.GENERATION_2);

      this.configManifest.addTargetEcu(this.currentTargetEcu);

      return;
    }

    // A confRule inside an open serviceList falls through here without effect; the command element
    // that follows decides whether that list becomes a rule.
    if (pName.equals("confRule"))
    {
      // If NOT currently parsing a serviceListItem, i.e. a global confRule ...
      if (!this.parsingServiceListItems)
      {
        this.logger.debug("Begin parsing of confRule");

        // Currently parsing a global confRule (as opposed to a serviceListItem):
        this.currentConfRule = new ConfRuleImpl(this.logger);

        // A global rule is numbered, attached to the ECU and stored at once, but the sequence
        // number is not advanced, so the next service list item shares its number.
        this.currentConfRule.setDAOrderControl(this.currentSequenceNumber);

        this.currentTargetEcu.addConfigurationData(this.currentConfRule);
        this.confRuleMap.put(this.currentSequenceNumber, this.currentConfRule);

        this.parsingGlobalConfRule = true;

        return;
      }
    }

    if (pName.equals("serviceList"))
    {
      this.logger.debug("Begin parsing of serviceList items");

      // A new item map per list, registered under the current sequence number right away;
      // endElement fills it while parsingServiceListItems is set.
      this.currentServiceListItem = new HashMap<String,String>();
      this.serviceListItemMap.put(this.currentSequenceNumber, this.currentServiceListItem);

      this.parsingServiceListItems = true;

      return;
    }

    if (pName.equals("command") && this.parsingGlobalConfRule)
    {
    }

    if (this.parsingGlobalConfRule)
    {
    }

    if (pName.equals("parameters") && !this.parsingGlobalConfRule)
    {
      return;
    }
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public final void startPrefixMapping(final String pPrefix, final String pUri)
  {
    this.logger.debug("[ConfigManifest] StartPrefixMapping: " + pPrefix + " = " + pUri);
  }

  // ===============================================================================================
  // = PRIVATE METHODS -
  // ===============================================================================================

  /**
   * Processes the current serviceListItem, i.e. either adds the corresponding calibration data or
   * the referenced application or bootloader data set.
   * 
   * @param pServiceListItemMap The current service list item map.
   */
  private void processServiceListItem(final Map<String,String> pServiceListItemMap)
  {
    this.logger.debug("Processing current serviceListItem...");

    if (this.serviceListObjectMap == null)
    {
      this.serviceListObjectMap = new LinkedHashMap<Integer,Object>();
    }

    if (this.serviceListObjectVector == null)
    {
      this.serviceListObjectVector = new Vector<Object>(1, 1);
    }

    // Element <elementType> values handled here: ...
    // ... "CFGData" for calibration data ("CFG data in JSON").
    // ... "CFGFile" for "CFG files" (application or bootloader data sets).
    final String elementType = pServiceListItemMap.get("elementType");

    // ... calibration data ...
    if (elementType.equals("CFGData"))
    {
      this.logger.debug("... adding calibration data item to service list object map at index "
                        + this.currentSequenceNumber + ".");

      // The did string is read as hex for the numeric identifier, e.g. "F1A0" gives 61856, and is
      // also kept unchanged as the record id; the value string is converted from hex text to
      // bytes.
      this.currentCalibrationData = new CalibrationDataImpl(this.logger,
          Integer.parseInt(pServiceListItemMap.get("did"), 16));

      this.currentCalibrationData.setDAOrderControl(this.currentSequenceNumber);

      this.currentCalibrationData
          .setData(Conversions.hexString2ByteArray(pServiceListItemMap.get("value")));

      this.currentCalibrationData.setDataRecordId(pServiceListItemMap.get("did"));

      this.currentTargetEcu.addCalibrationData(this.currentCalibrationData);

      // The calibration data is recorded in three places: on the ECU, in the insertion-ordered
      // object map under the current number, and at the end of the vector.
      this.serviceListObjectMap.put(this.currentSequenceNumber, this.currentCalibrationData);
      this.serviceListObjectVector.add(this.currentCalibrationData);

      this.currentCalibrationData = null;
    }

    // ... a data set file (CFGFile) ...
    else if (elementType.equals("CFGFile"))
    {
      final String currentFileName = pServiceListItemMap.get("datasetFileName");

      this.logger.debug("... current datasetFileName is \"" + currentFileName + "\".");

      File currentFilePath = null;

      // Check whether the file name matches the application data set pattern:
      if (currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1)
          .matches("DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml"))
      {
        this.logger.debug("... processing application data set ...");

        final SwCntParser swCntParser = new SwCntParserImpl(this.logger);
        String swCntFileName = null;

        currentFilePath = new File(currentFileName);

        // If the current file name is not an absolute path name, ...
        if (!currentFilePath.isAbsolute())
        {
          // ... it could either be a relative path name or just a file name:
          swCntFileName = this.fileName.substring(0,
              this.fileName.lastIndexOf(File.separator) + 1);
          swCntFileName = swCntFileName + currentFileName;
        }
        // ... otherwise use the file name as it is:
        else
        {
          swCntFileName = currentFileName;
        }

        final File swCntFile = new File(swCntFileName);
        // For application data sets the referenced file has to exist, be a regular file and be
        // readable; each failure throws and ends the whole manifest parse through readXML's catch.
        if (!swCntFile.exists())
        {
          this.logger.error("ERROR: The referenced file \"" + swCntFileName + "\" does NOT exist!");

          throw new RuntimeException();
        }
        else
        {
          if (!swCntFile.isFile())
          {
            this.logger.error(
                "ERROR: The referenced file \"" + swCntFile + "\" is NOT a regular file!");

            throw new RuntimeException();
          }
          else
          {
            if (!swCntFile.canRead())
            {
              this.logger.error(
                  "ERROR: The referenced file \"" + swCntFile + "\" is NOT readable!");

              throw new RuntimeException();
            }
          }
        }

        // A separate SW content parser reads the referenced XML, and its start address and data
        // become the application data set's content.
        if (!swCntParser.readXML(swCntFileName))
        {
          this.logger.error("ERROR: Error parsing referenced file \"" + swCntFileName + "\"!");

          throw new RuntimeException();
        }

        final SwCnt swCnt = swCntParser.getSwCnt();

        this.logger.debug("... adding application data set to service list object map at index "
                          + this.currentSequenceNumber + ".");

        this.currentApplicationDataSet = new ParameterDataApplicationGen2Impl(this.logger,
            swCnt.getStartAddress(), swCnt.getData());

        this.currentApplicationDataSet.setDAOrderControl(this.currentSequenceNumber);
        // As for calibration data, did is stored both parsed from hex and as the raw string.
        this.currentApplicationDataSet
            .setDataSetIdentifier(Integer.parseInt(pServiceListItemMap.get("did"), 16));
        this.currentApplicationDataSet.setDID(pServiceListItemMap.get("did"));
        this.currentApplicationDataSet.setName(pServiceListItemMap.get("datasetName"));
        this.currentApplicationDataSet.setVersion(pServiceListItemMap.get("datasetVersion"));

        String useDSName = pServiceListItemMap.get("useDSName");
        // Without useDSName the name check setting is left as the data set already holds it.
        if (useDSName != null)
        {
          this.currentApplicationDataSet.setNameCheckEnabled(Boolean.parseBoolean(useDSName));
        }

        String dsCheck = pServiceListItemMap.get("dsCheck");
        if (dsCheck != null)
        {
          // "VersionOnly" turns off the state check, "Off" turns off state and version checks, and
          // any other value, e.g. "Full", leaves both as they are.
          if (dsCheck.equalsIgnoreCase("VersionOnly"))
          {
            this.currentApplicationDataSet.setStateCheckEnabled(false);
          }
          else if (dsCheck.equalsIgnoreCase("Off"))
          {
            this.currentApplicationDataSet.setStateCheckEnabled(false);
            this.currentApplicationDataSet.setVersionCheckEnabled(false);
          }
        }

        // A token is set only when the item has a non-null sfdTokenCfgFile entry; the hex text is
        // converted to bytes.
        if (pServiceListItemMap.containsKey("sfdTokenCfgFile")
            && pServiceListItemMap.get("sfdTokenCfgFile") != null)
        {
          this.currentApplicationDataSet.setPvd2ValidationToken(
              Conversions.hexString2ByteArray(pServiceListItemMap.get("sfdTokenCfgFile")));
        }

        this.currentTargetEcu.addApplicationDataSet(this.currentApplicationDataSet);

        this.serviceListObjectMap.put(this.currentSequenceNumber, this.currentApplicationDataSet);
        this.serviceListObjectVector.add(this.currentApplicationDataSet);

        this.currentApplicationDataSet = null;
      }
      else
      {
        // Make sure the file name matches the bootloader data set pattern (ODX or FRF):
        if (!currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1)
            .matches("DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)"))
        {
          this.logger
              .error("ERROR: datasetFileName \"" + currentFileName
                     + "\" does not match either of the expected patterns \""
                     + "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml"
                     + "\" or \""
                     + "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)"
                     + "\"!");

          throw new RuntimeException();
        }

        this.logger.debug("... processing bootloader data set ...");

        String flashFileName = null;

        MCDDbFlashSession dbFlashSession = null;

        this.currentBootloaderDataSet = new ParameterDataBootloaderImpl(this.logger, this.dbLocation,
            currentFileName);

        this.currentBootloaderDataSet.setDAOrderControl(this.currentSequenceNumber);
        this.currentBootloaderDataSet.setFileName(currentFileName);

        // Generate a matching session name for the bootloader data set from the file name
        // without path and extension, replacing the leading "DB_" with "SES_":
        String tmpSessionName = currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1);
        // The name matched the pattern above, so it has an extension and starts with "DB_";
        // "DB_1234_71AB_XYZ_ABCD_01.odx" becomes "SES_1234_71AB_XYZ_ABCD_01".
        tmpSessionName = tmpSessionName.substring(0, tmpSessionName.lastIndexOf("."));
        tmpSessionName = tmpSessionName.replaceFirst("DB_", "SES_");

        this.logger.debug("[ConfigManifest] Generated session name is: " + tmpSessionName);

        // The generated session name is checked again before it is used to look up the flash
        // session.
        if (!tmpSessionName.matches("SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?"))
        {
          this.logger.error("ERROR: Generated session name \"" + tmpSessionName
                            + "\" does NOT match the regular expression \""
                            + "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?"
                            + "\"!");

          throw new RuntimeException();
        }

        // Unlike the checks around it, a failure to set the session is only logged and does not
        // abort; processing continues with whatever getDbFlashSession returns below.
        try
        {
          this.currentBootloaderDataSet.setSessionName(tmpSessionName);
        }
        catch (final MCDException mcde)
        {
          this.logger.error("ERROR: Error setting flash session \"" + tmpSessionName + "\"!");
          this.logger.logThrowable(mcde);
        }

        dbFlashSession = this.currentBootloaderDataSet.getDbFlashSession();

        // The special data groups, securities and data blocks are read from the flash session in
        // this order, and each failure ends the parse with a RuntimeException.
        if (!this.readSpecialDataGroupsOfSession(dbFlashSession))
        {
          this.logger.error(
              "ERROR: Error reading SDGs of flash session \"" + tmpSessionName + "\"!");

          throw new RuntimeException();
        }

        // An FDS project id read from the session's SDGs ...
        if (this.fdsProjectId != -1L)
        {
          this.logger.info(
              "FDS project ID: " + this.fdsProjectId + " ...assuming internal signatures.");

          this.currentBootloaderDataSet.setFdsProjectId(this.fdsProjectId);

          // ... means that it is an FDS project:
          this.currentTargetEcu.setFlashDataSecurityRequired(true);

          // ... and that internal signatures are used:
          this.currentTargetEcu.setUsingInternalSignatures(true);
        }

        if (!this.readSecurities(dbFlashSession))
        {
          this.logger
              .error("ERROR: Error reading SECURITIES of flash session \"" + tmpSessionName + "\"!");

          throw new RuntimeException();
        }

        // read DataBlocks
        if (!this.readDataBlocks(dbFlashSession))
        {

          throw new RuntimeException();
        }

        // log FW-SIGNATURE for each datablock
        for (final Iterator<String> i = this.flashwareSignatures.keySet().iterator(); i
            .hasNext(); /* intentionally empty */)
        {
          String db = null;
          byte[] bytes = null;

          db = i.next();
          bytes = this.flashwareSignatures.get(db);

          final String arrayHex = Conversions.byteArray2String(bytes);
          this.logger.debug(
              "FW-SIGNATURE map contains DATABLOCK: " + db + " with FW-SIGNATURE: " + arrayHex);
        }

        currentFilePath = new File(currentFileName);

        // If the current file name is not an absolute path name, ...
        if (!currentFilePath.isAbsolute())
        {
          // ... it could either be a relative path name or just a file name:
          flashFileName = this.fileName.substring(0,
              this.fileName.lastIndexOf(File.separator) + 1);
          flashFileName = flashFileName + currentFileName;
        }
        // ... otherwise use the file name as it is:
        else
        {
          flashFileName = currentFileName;
        }

        final File flashFile = new File(flashFileName);
        // Unlike application data sets, a missing flash file is only a warning; a path that exists
        // but is not a regular, readable file still aborts the parse.
        if (!flashFile.exists())
        {
          this.logger.warn(
              "WARNING (can be ignored in production environments): The referenced flash file \""
                               + flashFileName + "\" does NOT exist!");
        }
        else
        {
          if (!flashFile.isFile())
          {
            this.logger.error(
                "ERROR: The referenced flash file \"" + flashFileName + "\" is NOT a regular file!");

            throw new RuntimeException();
          }
          else
          {
            if (!flashFile.canRead())
            {
              this.logger.error(
                  "ERROR: The referenced flash file \"" + flashFileName + "\" is NOT readable!");

              throw new RuntimeException();
            }
          }
        }

        this.logger.debug("Setting flashFileName = " + flashFileName);

        this.logger.debug("... adding bootloader data set to service list object map at index "
                          + this.currentSequenceNumber + ".");

        // Overwrite the file name previously set with the resolved flash file name:
        this.currentBootloaderDataSet.setFileName(flashFileName);

        // Only the raw did string is stored for bootloader sets; no numeric data set identifier is
        // set here, unlike for application sets.
        this.currentBootloaderDataSet.setDID(pServiceListItemMap.get("did"));
        this.currentBootloaderDataSet.setName(pServiceListItemMap.get("datasetName"));
        this.currentBootloaderDataSet.setVersion(pServiceListItemMap.get("datasetVersion"));

        String useDSName = pServiceListItemMap.get("useDSName");
        if (useDSName != null)
        {
          this.currentBootloaderDataSet.setNameCheckEnabled(Boolean.parseBoolean(useDSName));
        }

        String dsCheck = pServiceListItemMap.get("dsCheck");
        // The same dsCheck rules as for application data sets: VersionOnly disables the state
        // check, Off disables state and version checks.
        if (dsCheck != null)
        {
          if (dsCheck.equalsIgnoreCase("VersionOnly"))
          {
            this.currentBootloaderDataSet.setStateCheckEnabled(false);
          }
          else if (dsCheck.equalsIgnoreCase("Off"))
          {
            this.currentBootloaderDataSet.setStateCheckEnabled(false);
            this.currentBootloaderDataSet.setVersionCheckEnabled(false);
          }
        }

        this.currentTargetEcu.addBootLoaderDataSet(this.currentBootloaderDataSet);

        this.serviceListObjectMap.put(this.currentSequenceNumber, this.currentBootloaderDataSet);
        this.serviceListObjectVector.add(this.currentBootloaderDataSet);

        this.currentBootloaderDataSet = null;
      }
    }
    else
    {
      // An elementType other than CFGData or CFGFile, including ConfRule, adds nothing, yet still
      // consumes a sequence number below.
      if (elementType.equalsIgnoreCase("ConfRule"))
      {
        // Nothing to do here!
      }
    }

    // The sequence number advances once per processed data item, like after a conf rule closed at
    // the end of a serviceList element. A global confRule is stored under the current number
    // without advancing it.
    this.currentSequenceNumber++;
  }
}
