package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import asam.d.MCDDbLocation;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCntParser;
import com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl.SwCntParserImpl;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg.DataSetDownloadType;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsgParser;

import java.io.File;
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
 * Default implementation for a parser for XML message files.
 * @see SAX package (org.xml.sax).
 *
 */
public class XmlMsgParserImpl implements XmlMsgParser {

    /**
     * Logging instance.
     */
    private Logger             logger                     = null;

    /**
     * The MCD database location to search for ODX/FRF files and read the corresponding data.
     */
    private MCDDbLocation      dbLocation                 = null;

    /**
     * Name of the currently parsed XML message file.
     */
    private String             fileName                   = null;

    /**
     * The version of the parsed RESPONSE element.
     */
    private String             versionOfResponse          = null;

    /**
     * Whether the parsed RESPONSE element is at least at RepairHints version 1.4.6.0 in order to support generation 2 SAFFirmware
     * downloads.
     */
    private boolean            isGeneration2Response      = false;

    /**
     * The diagnostic address of the ECU whose parameter data shall be parsed (0 = all ECUs).<br>
     */
    private short              diagnosticAddress          = 0;

    /**
     * Flag to indicate if parsing has started for a PARAMETER_DATA element.<br>
     * Note, that the element is only relevant if the attribute DIAGNOSTIC_ADDRESS of that element matches the diagnostic
     * address passed to the constructor.
     */
    private boolean            isElementParameterDataParsed = false;

    /**
     * The target ECU that is currently parsed.
     */
    private TargetEcu          currentTargetEcu           = null;

    /**
     * The complete value of the currently parsed element PARAMETER_DATA as a StringBuffer, if
     * {@link XmlMsgParserImpl#isElementParameterDataParsed} is <code>true</code>. Otherwise it is <code>null</code>. It is
     * initialized in {@link #startElementParameterData(Attributes)} and evaluated in {@link #endElement(String, String, String)}.
     */
    private StringBuffer       currentParameterDataAsString = null;

    /**
     * The parameter data set for an application that is currently parsed.
     */
    private ParameterDataApplication currentApplicationDataSet= null;
    
    /**
     * The parameter data set for an bootloader that is currently parsed.
     */
    private ParameterDataBootloader currentBootloaderDataSet= null;

    /**
     * Object that encapsulates the parsed data and can access it.
     */
    private XmlMsg             xmlMsg                     = null;


    /**
     * The only available constructor for this parser to simply instantiate the class by setting reference to a logger.
     * @param pLogger This class uses logging so a {@link Logger Logger} has to be passed to this constructor. In general, the
     *            {@link Logger Logger} used in the corresponding job should be passed here.
     * @param pDbLocation The MCD database location to search for ODX/FRF files.
     * @param pDiagnosticAddress The diagnostic address of the ECU for which the parser shall only return parameter data of. If this
     *            value is 0 (zero) parameter data for all ECUs contained in the XMLMSG file is returned.
     */
    public XmlMsgParserImpl(final Logger pLogger, final MCDDbLocation pDbLocation, final short pDiagnosticAddress) {
        this.logger = pLogger;
        this.dbLocation = pDbLocation;
        this.diagnosticAddress = pDiagnosticAddress;
    }

    /**
     * Reads an XML file specified by the given filename and parses the data.
     * @param pFileName Name of the file that shall be read.
     * @see org.xml.sax.helpers.XMLReaderFactory
     * @see org.xml.sax.XMLReader
     * @see java.io.FileReader
     * @see java.io.FileNotFoundException
     * @return True or false: This value depends on the success of the read operation; True if the file has been read
     *         successfully and the data have been stored internally, false if an error occurred.
     * @exception FileNotFoundException if the file could not be found
     */
    public final boolean readXML(final String pFileName) throws FileNotFoundException {
        this.logger.debug("Reading XML file \"" + pFileName + "\"...");

        FileReader fileReader = null;
        InputSource inputSource = null;
        XMLReader xmlReader = null;

        this.fileName = pFileName;

        // Open an input stream
        try {
            fileReader = new FileReader(this.fileName);
        } catch (FileNotFoundException fnfe) {
            this.logger.debug("Error opening file: " + this.fileName);
            this.logger.logThrowable(fnfe);
            throw fnfe;
        }

        // Create a new input source with the stream
        inputSource = new InputSource(fileReader);

        // Create a new XML reader
        try {
            // Get a new XML reader using the system default
            xmlReader = XMLReaderFactory.createXMLReader();
        } catch (SAXException se) {
            this.logger.warn("Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")");
            this.logger.debug("Trying default XML reader...");
            try {
                // Fall back to the Crimson XML reader
                xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
            } catch (SAXException se2) {
                this.logger.fatal("Error creating default XML reader!");
                this.logger.logThrowable(se2);
                return false;
            }
        }

        // Do not resolve external general entities
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException se) {
            this.logger.debug("Disabling external entities is not supported by the XML reader.");
        }

        // Register this class as content and error handler to the reader
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(this);

        // Create a new instance for encapsulation and access of the parsed data
        this.xmlMsg = new XmlMsgImpl();

        // Parse the specified file
        try {
            xmlReader.parse(inputSource);
        } catch (Exception e) {
            this.logger.debug("Error parsing " + this.fileName + "!");
            this.logger.logThrowable(e);
            return false;
        }

        this.logger.debug(this.fileName + " read successfully.");

        return true;
    }

    /**
     * Returns the parsed data.
     * @return an object that encapsulates the parsed data and can access it.
     */
    public final XmlMsg getXmlMsg() {
        return this.xmlMsg;
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ErrorHandler ErrorHandler}!)
     */
    public final void error(final SAXParseException pException) {
        StringBuffer stringBuffer = new StringBuffer();

        // Generate line, column and file name for a more precise logging
        stringBuffer.append("[XMLMSG] Exception (error) while parsing " + this.fileName);

        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());

        // Log the exception message
        this.logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ErrorHandler ErrorHandler}!)
     */
    public final void fatalError(final SAXParseException pException) {
        StringBuffer stringBuffer = new StringBuffer();

        // Generate line, column and file name for a more precise logging
        stringBuffer.append("[XMLMSG] Exception (fatal error) while parsing " + this.fileName);

        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());

        // Log the exception message
        this.logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ErrorHandler ErrorHandler}!)
     */
    public final void warning(final SAXParseException pException) {
        StringBuffer stringBuffer = new StringBuffer();

        // Generate line, column and file name for a more precise logging
        stringBuffer.append("[XMLMSG] Exception (warning) while parsing " + this.fileName);

        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());

        // Log the exception message
        this.logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void characters(final char[] pCh, final int pStart, final int pLength) {
        if (this.isElementParameterDataParsed && pLength > 0) {
            this.currentParameterDataAsString.append(pCh, pStart, pLength);
        }
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void endDocument() {
        this.logger.debug("[XMLMSG] EndDocument");
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void endElement(final String pNamespaceURI, final String pLocalName, final String pName) {
        // Check if the element PARAMETER_DATA has been parsed
        if (pLocalName.equals("PARAMETER_DATA")) {
            if (this.isElementParameterDataParsed) {
                // As soon as this element is finished, its data can be converted into a byte array
            	String content = this.currentParameterDataAsString.toString();
            	// Remove leading and trailing whitespace from the data
            	content = content.trim();
            	// Remove hexadecimal prefixes
            	content = content.replaceAll("0x", "");
            	// In general: Remove every character that is no hexadecimal digit
            	content = content.replaceAll("[^A-Fa-f0-9]", "");
            	byte[] bytes = Conversions.hexString2ByteArray(content);
                this.logger
                        .debug("[XMLMSG] - data bytes        : " + bytes.length + " (0x" + Integer.toHexString(bytes.length).toUpperCase() + ")");
                // Store the data in the current application data set
                this.currentApplicationDataSet.setData(bytes);
                // Finally add the parsed data set to the current target ECU
                this.currentTargetEcu.addApplicationDataSet(this.currentApplicationDataSet);
                this.currentApplicationDataSet = null;
                // Reset the parsing helper
                this.isElementParameterDataParsed = false;
            } else if (this.currentApplicationDataSet != null) {
                this.currentTargetEcu.addApplicationDataSet(this.currentApplicationDataSet);
                this.currentApplicationDataSet = null;
            } else if(this.currentBootloaderDataSet != null){
            	this.currentTargetEcu.addBootLoaderDataSet(this.currentBootloaderDataSet);
                this.currentBootloaderDataSet = null;
            }
        }

        this.logger.debug("[XMLMSG] EndElement: " + pLocalName);
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void endPrefixMapping(final String pPrefix) {
        // currently empty
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void ignorableWhitespace(final char[] pCh, final int pStart, final int pLength) {
        // currently empty
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void processingInstruction(final String pTarget, final String pData) {
        // currently empty
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void setDocumentLocator(final Locator pLocator) {
        // currently empty
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void skippedEntity(final String pName) {
        // currently empty
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void startDocument() {
        this.logger.debug("[XMLMSG] StartDocument");
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void startElement(final String pNamespaceURI, final String pLocalName, final String pName, final Attributes pAttributes) {
        this.logger.debug("[XMLMSG] StartElement: " + pLocalName);

        // Check what element the parser has reached
        if (pLocalName.equals("MESSAGE")) {
            this.startElementMessage(pAttributes);
        } else if (pLocalName.equals("RESPONSE")) {
            if (!this.startElementResponse(pAttributes)) {
                throw new RuntimeException("Error parsing RESPONSE!");
            }
        } else if (pLocalName.equals("PARAMETER_DATA")) {
            if (!this.startElementParameterData(pAttributes)) {
                throw new RuntimeException("Error parsing PARAMETER_DATA!");
            }
        }
    }

    /**
     * <b>CAUTION:</b> This method is called by the XMLReader during parsing
     * To implement this interface on its own, the method has to be public and must have the exact same parameter and return
     * list. (Documentation see {@link org.xml.sax.ContentHandler ContentHandler}!)
     */
    public final void startPrefixMapping(final String pPrefix, final String pUri) {
        // currently empty
    }

    /**
     * Examines the specified element (the tag attributes) and decides to parse it or to premature stop the parsing.
     * @param pAttributes The reported attributes of Element MESSAGE
     * @return True if it has been parsed successfully, else false
     */
    private final boolean startElementMessage(final Attributes pAttributes) {
        String dtd = null;
        String version = null;

        // Read DTD attribute
        dtd = pAttributes.getValue("DTD");
        if (!dtd.equalsIgnoreCase("XMLMSG")) {
            this.logger.error("DTD of MESSAGE is not \"XMLMSG\"!");
            return false;
        }

        // Read VERSION attribute
        version = pAttributes.getValue("VERSION");
        if (!version.equalsIgnoreCase("1.1")) {
            this.logger.error("VERSION of MESSAGE is not \"1.1\"!");
            return false;
        }

        return true;
    }

    /**
     * Examines the specified element (the tag attributes) and decides to parse it or to premature stop the parsing.
     * @param pAttributes The reported attributes of Element RESPONSE
     * @return True if it has been parsed successfully, else false
     */
    private final boolean startElementResponse(final Attributes pAttributes) {
        String name = null;
        String dtd = null;

        // Read NAME attribute
        name = pAttributes.getValue("NAME");
        if (!name.equalsIgnoreCase("GetParametrizeData")) {
            this.logger.error("NAME of RESPONSE is not \"GetParametrizeData\"!");
            return false;
        }

        // Read DTD attribute
        dtd = pAttributes.getValue("DTD");
        if (!dtd.equalsIgnoreCase("RepairHints")) {
            this.logger.error("DTD of RESPONSE is not \"RepairHints\"!");
            return false;
        }

        // Read VERSION attribute
        this.versionOfResponse = pAttributes.getValue("VERSION");
        if(!this.versionOfResponse.matches("[0-9]{0,9}([.][0-9]{0,9}){3}")){
            this.logger.error("VERSION of RESPONSE does not match \"[0-9]{0,9}([.][0-9]{0,9}){3}\"!");
            return false;
        }
        
        // Detect if the RESPONSE version includes support for generation 2 attributes
        this.isGeneration2Response = this.isResponseVersionWithGeneration2(this.versionOfResponse);

                
        return true;
    }

    /**
     * Examines the specified element (the tag attributes) and decides to parse it or to premature stop the parsing.
     * @param pAttributes The reported attributes of the element
     * @return True if it has been parsed successfully, else false
     */
    private final boolean startElementParameterData(final Attributes pAttributes) {
        // Read all attributes and store the needed ones temporally to put them finally into the TargetEcu data structure.
        // DiagnosticAddress
        String currentDiagnosticAddressAsString = null;
        short currentDiagnosticAddress = 0;
        // StartAddress
        String currentStartAddressAsString = null;
        long currentStartAddress = 0;
        // PrIdx
        String currentPrIdxAsString = null;
        byte[] currentPrIdx = null;
        // Zdc
        String currentZdcName = null;
        String currentZdcVersion = null;
        // Login
        String currentLoginAsString = null;
        long currentLogin = 0;
        // LoginInd
        String currentLoginIndAsString = null;
        
        // Generation 2 SAF-firmware download attributes
        // DataSetDownloadType
        String currentDataSetDownloadTypeAsString = null;
        DataSetDownloadType currentDataSetDownloadType = null;
        // FileName
        String currentFileName = null;
        // SessionName
        String currentSessionName = null;
        // File
        File currentFilePath = null;
        
        // Read attributes and parse them depending on the setting
        // diagnosticAddress (corresponds DIAGNOSTIC_ADDRESS)
        currentDiagnosticAddressAsString = pAttributes.getValue("DIAGNOSTIC_ADDRESS");
        this.logger.debug("[XMLMSG] - DIAGNOSTIC_ADDRESS (string): " + currentDiagnosticAddressAsString);

        // Check if the string (that represents a hexadecimal value) has the correct format
        if (!currentDiagnosticAddressAsString.matches("0x([0-9]|[A-F]){2,3}")) {
            this.logger.error("ERROR: DIAGNOSTIC_ADDRESS does not match expected pattern \"0x([0-9]|[A-F]){2,3}\"!");
            return false;
        }

        // Cut the hexadecimal prefix ("0x") and parse the hexadecimal value
        currentDiagnosticAddressAsString = currentDiagnosticAddressAsString.substring(2);
        currentDiagnosticAddress = Short.parseShort(currentDiagnosticAddressAsString, 16);
        this.logger.debug("[XMLMSG] - DIAGNOSTIC_ADDRESS (value ): 0x"
                + Integer.toHexString(currentDiagnosticAddress).toUpperCase());

        // Check if all data for the specified ECU should be parsed
        if (this.diagnosticAddress == 0 || this.diagnosticAddress == currentDiagnosticAddress) {
            // Read PR_IDX attribute
            currentPrIdxAsString = pAttributes.getValue("PR_IDX");
            this.logger.debug("[XMLMSG] - PR_IDX (string)   : " + currentPrIdxAsString);

            // Check if the string (that represents a hexadecimal value) has the correct format
            if (!currentPrIdxAsString.matches("[0-9A-F]{1,24}|.{0}")) {
                this.logger.error("ERROR: PR_IDX does NOT match the regular expression \"[0-9A-F]{1,24}|.{0}\"!");
                return false;
            }

            // Parse the hexadecimal value
            // The conversion from hex to a byte array needs an even string length
            if (currentPrIdxAsString.length() % 2 != 0) {
                this.logger.debug("Prepending additional '0' to PR_IDX of odd length (" + currentPrIdxAsString.length() + ").");
                currentPrIdxAsString = "0" + currentPrIdxAsString;
            }
            currentPrIdx = Conversions.hexString2ByteArray(currentPrIdxAsString);
            this.logger.debug("[XMLMSG] - PR_IDX (byte[])   : "
                    + Conversions.byteArray2String(currentPrIdx));

            // Read ZDC_NAME attribute
            currentZdcName = pAttributes.getValue("ZDC_NAME");
            this.logger.debug("[XMLMSG] - ZDC_NAME          : " + currentZdcName);
            if (currentZdcName.length() > 11) {
                this.logger.error("[XMLMSG] - The length of the attribute \"ZDC_NAME\" ("
                        + currentZdcName.length()
                        + ") exceeds the maximum length!");
                return false;
            } else if (currentZdcName.length() < 9) {
                this.logger.error("[XMLMSG] - The length of the attribute \"ZDC_NAME\" ("
                        + currentZdcName.length()
                        + ") is lower than the minimum length (excl. trailing spaces)!");
                return false;
            } else if (currentZdcName.length() < 11) {
                // Log a warning
                this.logger.warn("[XMLMSG] - The length of the attribute \"ZDC_NAME\" ("
                        + currentZdcName.length()
                        + ") does NOT match the expected length!");

                // Pad the string with space characters
                this.logger.info("[XMLMSG] - Padding attribute \"ZDC_NAME\" with value \"" + currentZdcName
                        + "\" with trailing spaces...");
                while (currentZdcName.length() < 11) {
                    currentZdcName += " ";
                }
                this.logger.info("[XMLMSG] - ... new value incl. padding is: \"" + currentZdcName + "\".");
            }

            // Read ZDC_VERSION attribute
            currentZdcVersion = pAttributes.getValue("ZDC_VERSION");
            this.logger.debug("[XMLMSG] - ZDC_VERSION       : " + currentZdcVersion);

            // Read LOGIN attribute
            currentLoginAsString = pAttributes.getValue("LOGIN");
            this.logger.debug("[XMLMSG] - LOGIN (string)    : " + currentLoginAsString);

            // Check if the string (that represents a decimal value) has the correct format
            if (currentLoginAsString.length() == 0) {
                currentLogin = 0;
            } else {
                if (!currentLoginAsString.matches("[0-9]{1,10}")) {
                    this.logger.error("ERROR: LOGIN does NOT match the regular expression \"[0-9]{1,10}\"!");
                    return false;
                }
                // Parse the long value
                currentLogin = Long.parseLong(currentLoginAsString);
                // Check the maximum value (highest unsigned 32-bit value)
                if (currentLogin > 4294967295L) {
                    this.logger.error("ERROR: LOGIN exceeds the maximum value 4294967295!");
                    return false;
                }
            }
            this.logger.debug("[XMLMSG] - LOGIN (value)     : " + currentLogin);

            // Read LOGIN_IND attribute
            currentLoginIndAsString = pAttributes.getValue("LOGIN_IND");
            this.logger.debug("[XMLMSG] - LOGIN_IND         : " + currentLoginIndAsString);

            // Check if the value is an empty string
            if (currentLoginIndAsString.length() > 0) {
                this.logger.error("ERROR: LOGIN_IND is NOT empty!");
                return false;
            }

            // Check if more than one PARAMETER_DATA element for the same ECU is parsed and, if so, reconstruct the data
            // Check if there already exists a data record for the current ECU
            this.currentTargetEcu = this.xmlMsg.getTargetEcuByDiagnosticAddress(currentDiagnosticAddress);
            // If not, then create a new one
            if (this.currentTargetEcu == null) {
                // Allocate memory for the element
                this.currentTargetEcu = new TargetEcuImpl(currentDiagnosticAddress, currentPrIdx, currentZdcName,
                        currentZdcVersion, currentLogin);

                // Add the ECU to the list of ECUs
                this.xmlMsg.addTargetEcu(this.currentTargetEcu);
            }

            // Handle generation 2 DSD_TYPE (data set download type)
            if(this.isGeneration2Response){
                // Read DSD_TYPE attribute
                currentDataSetDownloadTypeAsString = pAttributes.getValue("DSD_TYPE");
                this.logger.debug("[XMLMSG] - DSD_TYPE (string) : " + currentDataSetDownloadTypeAsString);
                
                // Check if the string has the correct format
                if (!currentDataSetDownloadTypeAsString.matches("(1|2)")) {
                    this.logger.error("ERROR: DSD_TYPE does not match expected pattern \"(1|2)\"!");
                    return false;
                }
                
                currentDataSetDownloadType = DataSetDownloadType.valueOf(Byte.parseByte(currentDataSetDownloadTypeAsString));
                this.logger.debug("[XMLMSG] - DSD_TYPE (value)  : " + currentDataSetDownloadType);
                
                // In generation 2, the attribute PR_IDX must be empty
                if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_2 && currentPrIdxAsString.length() > 0){
                    this.logger.error("ERROR: Attribute PR_IDX must be empty for DSD_TYPE=2!");
                    return false;
                }
                
                // Read the attributes FILENAME and SESSIONNAME, which can appear only with RESPONSES >= 1.4.6.0 (VERSION attribute)
                currentFileName = pAttributes.getValue("FILENAME");
                currentSessionName = pAttributes.getValue("SESSIONNAME");
                
                this.logger.debug("[XMLMSG] - FILENAME          : " + currentFileName);
                this.logger.debug("[XMLMSG] - SESSIONNAME       : " + currentSessionName);
                
                // Plausibility checks for the attributes of the PARAMETER_DATA element
                if (currentFileName == null){
                    this.logger.error("ERROR: Attribute FILENAME must be present if attribute DSD_TYPE is present!");
                    return false;
                }else if(currentSessionName == null){
                    this.logger.error("ERROR: Attribute SESSIONNAME must be present if attribute DSD_TYPE is present!");
                    return false;
                }
                
                // Check if the strings (that represent file system paths) has the correct format
                if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_1){
                    // Do the plausibility checks DSD_TYPE == 1
                    if (currentFileName.length() > 0){
                        this.logger.error("ERROR: FILENAME must be empty for DSD_TYPE=1!");
                        return false;
                    }else if(currentSessionName.length() > 0){
                        this.logger.error("ERROR: SESSIONNAME must be empty for DSD_TYPE=1!");
                        return false;
                    }
                }else if(currentDataSetDownloadType == DataSetDownloadType.GENERATION_2){
                    // Do the plausibility checks for DSD_TYPE == 2
                    // Check if the value of the FILENAME attribute has the expected format for an XML file (which indicates an application data set)
                    if (currentFileName.substring(currentFileName.lastIndexOf(File.separator)+1).matches("DA_[0-9A-F]{3}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml")){
                        if (currentSessionName.length() > 0){
                            this.logger.error("ERROR: SESSIONNAME must be empty for application data sets!");
                            return false;
                        }                        
                    }else{
                        // Check if the value of the FILENAME attribute has the expected format for a database item (only the filename, including its suffix can be checked, but the path can obviously be arbitrary)
                        if (!currentFileName.substring(currentFileName.lastIndexOf(File.separator)+1).matches("DB_[0-9A-F]{3}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)")){
                            this.logger.error("ERROR: FILENAME \"" + currentFileName + "\" does not match either of the expected patterns \""
                                    + "DA_[0-9A-F]{3}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml"
                                    + "\" or \""
                                    + "DB_[0-9A-F]{3}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)"
                                    + "\"!");
                            return false;
                        }else if(!currentSessionName.matches("SES(D)?_[0-9A-F]{3}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?")){
                        	this.logger.error("ERROR: SESSIONNAME \"" + currentSessionName + "\" does NOT match the regular expression \""
                                    + "SES(D)?_[0-9A-F]{3}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?"
                                    + "\"!");
                            return false;
                        }
                    }
                }
            }else{
            	// In generation 1 there is always the default data set download type
                currentDataSetDownloadType = DataSetDownloadType.GENERATION_1;
                
                // Plausibility check for undefined attributes only relevant for XMLMSGs with RESPONSE elements < 1.4.6.0
                if (pAttributes.getValue("DSD_TYPE") != null){
                    this.logger.error("ERROR: Attribute DSD_TYPE is NOT expected with VERSION \"" + this.versionOfResponse + "\" of RESPONSE!");
                    return false;
                }else if (pAttributes.getValue("FILENAME") != null){
                    this.logger.error("ERROR: Attribute FILENAME is NOT expected with VERSION \"" + this.versionOfResponse + "\" of RESPONSE!");
                    return false;
                }else if (pAttributes.getValue("SESSIONNAME") != null){
                    this.logger.error("ERROR: Attribute SESSIONNAME is NOT expected with VERSION \"" + this.versionOfResponse + "\" of RESPONSE!");
                    return false;
                }
            }
            
            // Read START_ADDRESS attribute 
            currentStartAddressAsString = pAttributes.getValue("START_ADDRESS");
            this.logger.debug("[XMLMSG] - START_ADDRESS (string): "
                    + currentStartAddressAsString);

            // Process the DSD_TYPE (1 = generation 1, 2 = generation 2)
            // 1. Evaluate generation 1 data set download type 
            if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_1) {
                // Check if previous data sets with the same type
                if (this.currentTargetEcu.getDataSetDownloadType() != null
                        && this.currentTargetEcu.getDataSetDownloadType() != DataSetDownloadType.GENERATION_1) {
                    this.logger.error("ERROR: Mixing of different DSD_TYPEs for the same DIAGNOSTIC_ADDRESS is not allowed!");
                    return false;
                }

                // Check if the address string (that represents a hexadecimal value) has the correct format
                if (!currentStartAddressAsString.matches("(0x)?[0-9A-Fa-f]{1,8}")) {
                    this.logger.error("ERROR: START_ADDRESS does not match expected pattern \"(0x)?[0-9A-Fa-f]{1,8}\"!");
                    return false;
                }

                // Ignore the hexadecimal value indicator (cut ("0x")) and parse the hexadecimal value
                if (currentStartAddressAsString.startsWith("0x")) {
                    currentStartAddressAsString = currentStartAddressAsString.substring(2);
                }
                currentStartAddress = Long.parseLong(currentStartAddressAsString, 16);
                this.logger.debug("[XMLMSG] - START_ADDRESS (value ): 0x"
                        + Long.toHexString(currentStartAddress).toUpperCase());

                // Store the DSD_TYPE in the ECU object
                this.currentTargetEcu.setDataSetDownloadType(DataSetDownloadType.GENERATION_1);
                
                // Allocate a new application data set for the current ECU
                this.currentApplicationDataSet = new ParameterDataApplicationGen1Impl(this.logger, currentStartAddress);
                // Parse the data bytes
                this.isElementParameterDataParsed = true;
                this.currentParameterDataAsString = new StringBuffer();
            }else if(currentDataSetDownloadType == DataSetDownloadType.GENERATION_2) {
            	// Handle generation 2 data set download type 
            	
                // Check if previous data sets with the same DSD_TYPE have been added
                if (this.currentTargetEcu.getDataSetDownloadType()!=null
                && this.currentTargetEcu.getDataSetDownloadType() != DataSetDownloadType.GENERATION_2 ){
                	this.logger.error("ERROR: Mixing of different DSD_TYPEs for the same DIAGNOSTIC_ADDRESS is not allowed!");
                    return false;
                }
                
                // Check if the START_ADDRESS is empty
                if (!(currentStartAddressAsString.length() == 0)){
                    this.logger.error("ERROR: The attribute START_ADDRESS must be empty with DSD_TYPE=2!");
                    return false;
                }
                
                // Store the DSD_TYPE in the ECU object
                this.currentTargetEcu.setDataSetDownloadType(DataSetDownloadType.GENERATION_2);
                
            	// Forward the data of the application data set (taking into account the optional software component number file specified in case of a flash file or SAF-firmware file)
            	
                if(currentFileName==null){
                	this.logger.error("ERROR: The attribute FILENAME should NOT be null at this point!");
                    return false;
                }
                
                if (currentFileName.substring(currentFileName.lastIndexOf(File.separator)+1).matches("DA_[0-9A-F]{3}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml")){
                    SwCntParser swCntParser = new SwCntParserImpl(this.logger);
                	
                	SwCnt swCnt;
                	String swCntFileName = null;
                	
                	currentFilePath = new File(currentFileName);
                	if(!currentFilePath.isAbsolute()){
                		// If the file path is relative we have to composite it relatively to the absolute XMLMSG file path
                		swCntFileName = this.fileName.substring(0, this.fileName.lastIndexOf(File.separator)+1);
                		swCntFileName = swCntFileName + currentFileName;
                	}else{
                		// If we have an absolute file path we can go on with it
                		swCntFileName = currentFileName;
                	}
                	
                	// Check the path to be a valid file path
                    File swCntFile = new File(swCntFileName);
                    
                    if (!swCntFile.exists()){
                    	this.logger.error("ERROR: The referenced file \"" + swCntFileName + "\" does NOT exist!");
                    	return false;
                    }
                    if (!swCntFile.isFile()){
                    	this.logger.error("ERROR: The referenced file \"" + swCntFile + "\" is NOT a regular file!");
                    	return false;                    	
                    }
                    if(!swCntFile.canRead()){
                    	this.logger.error("ERROR: The referenced file \"" + swCntFile + "\" is NOT readable!");
                    	return false;                    	
                    }
                    
                    // Let's parse the referenced software component number file
                    if(!swCntParser.readXML(swCntFileName)){
                        this.logger.error("ERROR: Error parsing referenced file \"" + swCntFileName + "\"!");
                        return false;                        
                    }
                    
                    // Get the start address and the values of the referenced software component number file
                    swCnt = swCntParser.getSwCnt();
                    
                    this.currentApplicationDataSet = new ParameterDataApplicationGen2Impl(this.logger, swCnt.getStartAddress(), swCnt.getData());
                }else{
                String flashFileName = null;
                	
                	currentFilePath = new File(currentFileName);
                	if(!currentFilePath.isAbsolute()){
                		// If the file path is relative it is resolved relatively to the XMLMSG file's directory
                		flashFileName = this.fileName.substring(0, this.fileName.lastIndexOf(File.separator)+1);
                		flashFileName = flashFileName + currentFileName;
                	}else{
                		// If we have an absolute file path we can go on with it
                		flashFileName = currentFileName;
                	}
                	
                	// Check the path to be a valid file path
                    File flashFile = new File(flashFileName);
                    
                    if (!flashFile.exists()){
                    	// A missing flash file does not abort the parsing
                    	this.logger.warn("WARNING (can be ignored in production environments): The referenced flash file \"" + flashFileName + "\" does NOT exist!");
                    }else{
	                    if (!flashFile.isFile()){
	                    	this.logger.error("ERROR: The referenced flash file \"" + flashFileName + "\" is NOT a regular file!");
	                    	return false;                    	
	                    }
	                    if(!flashFile.canRead()){
	                    	this.logger.error("ERROR: The referenced flash file \"" + flashFileName + "\" is NOT readable!");
	                    	return false;                    	
	                    }
                    }
                	
                    this.currentBootloaderDataSet = new ParameterDataBootloaderImpl(this.logger, this.dbLocation, flashFileName);
                    
                    try{
                    	this.currentBootloaderDataSet.setSessionName(currentSessionName);
                    }catch (MCDException mcde) {
                    	this.logger.error("ERROR: Error setting flash session \"" + currentSessionName + "\"!");
                    	this.logger.logThrowable(mcde);
                    }
                }
            }
        } else {
            // The element belongs to another ECU and is skipped
            this.logger.debug("Skipping PARAMETER_DATA for DIAGNOSTIC_ADDRESS " + currentDiagnosticAddressAsString + ".");
            this.isElementParameterDataParsed = false;
        }

        return true;
    }

    /**
     * This method evaluates whether the RESPONSE is at least at RepairHints version 1.4.6.0 in order to support generation 2 SAFFirmware downloads.
     * @param pVersionOfResponse The RESPONSE version as parsed from the XMLMSG's RESPONSE element
     * @return A flag to indicate whether the given response version actually includes support for generation 2 attributes / elements.
     */
    private boolean isResponseVersionWithGeneration2(String pVersionOfResponse){

        // Log the actual response version
        this.logger.debug("VERSION of RESPONSE: " + pVersionOfResponse);
        
        // Definition of the major and minor version numbers
        String[] versions;
        int majorVersionOfResponse, minorVersionOfResponse, revisionOfResponse, patchVersionOfResponse;
        int minimumMajorVersionOfResponse, minimumMinorVersionOfResponse, minimumRevisionOfResponse, minimumPatchVersionOfResponse;
        
        // Split version strings of actual and minimal version and parse them
        // Actual version of the response
        versions = this.versionOfResponse.split("[.]");
        majorVersionOfResponse = Integer.parseInt(versions[0]);
        minorVersionOfResponse = Integer.parseInt(versions[1]);
        revisionOfResponse     = Integer.parseInt(versions[2]);
        patchVersionOfResponse = Integer.parseInt(versions[3]);
               
        // Minimal version of the response in order to be able to evaluate generation 2 attributes
        this.logger.debug("Minimum VERSION of generation 2 RESPONSEs: 1.4.6.0");
        
        versions = "1.4.6.0".split("[.]");
        minimumMajorVersionOfResponse = Integer.parseInt(versions[0]);
        minimumMinorVersionOfResponse = Integer.parseInt(versions[1]);
        minimumRevisionOfResponse     = Integer.parseInt(versions[2]);
        minimumPatchVersionOfResponse = Integer.parseInt(versions[3]);
                
        // Return if the version is the expected or a higher one  
        if(majorVersionOfResponse > minimumMajorVersionOfResponse || (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse > minimumMinorVersionOfResponse) || (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse == minimumMinorVersionOfResponse && revisionOfResponse >= minimumRevisionOfResponse) || (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse == minimumMinorVersionOfResponse && revisionOfResponse == minimumRevisionOfResponse && patchVersionOfResponse >= minimumPatchVersionOfResponse)){
            this.logger.debug("The RESPONSE supports generation 2 attributes.");
            return true;
        }else{
            this.logger.debug("The RESPONSE does NOT support generation 2 attributes.");
            return false;
        }
    }
}
