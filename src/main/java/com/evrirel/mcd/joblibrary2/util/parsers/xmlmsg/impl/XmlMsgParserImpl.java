/*
 * Parses an XML message file with SAX into an XmlMsg of target ECUs and their data sets, and
 * checks the attributes of the MESSAGE, RESPONSE and PARAMETER_DATA elements on the way. readXML
 * registers this object as both content handler and error handler, creates a fresh XmlMsgImpl and
 * starts the parse. startElement checks each element and builds a pending data set, characters
 * collects hex text for generation 1 data, and endElement attaches the pending data set to its
 * target ECU with a running download order. Generation 2 data sets come from referenced files:
 * SW-CNT XML for application data, and flash sessions from the MCD database for bootloader data.
 * The callbacks share state in instance fields, so RESPONSE must come before PARAMETER_DATA, and a
 * failed check aborts the whole parse.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSecurity;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbLocation;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.SpecialDataGroupHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.SpecialDataGroupHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCntParser;
import com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl.SwCntParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg.DataSetDownloadType;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsgParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * readXML passes this same object to the reader as its content handler and its error handler.
 * Because every callback writes to the instance fields below, the result depends on the order in
 * which the elements appear in the file.
 */
public class XmlMsgParserImpl implements XmlMsgParser
{

    /**
     * Receives all diagnostics and is also handed to the data set, SW-CNT parser and special data
     * group helper objects created here.
     */
    private Logger logger = null;
    
    /**
     * Only passed to SpecialDataGroupHelperImpl when the special data groups of a flash session
     * are read.
     */
    private VendorSpecificMCD20002 vendorSpecific = null;
    
    /**
     * MCD database location handed to each ParameterDataBootloaderImpl so it can look up the flash
     * session named by SESSIONNAME.
     */
    private MCDDbLocation dbLocation = null;
    
    /**
     * Path of the message file being parsed. readXML sets it, and it is used in log messages and
     * as the base directory for relative FILENAME attributes.
     */
    private String fileName = null;
    
    /**
     * Raw VERSION attribute of RESPONSE. It is checked for four dotted numeric parts and then
     * compared with the generation 2 minimum.
     */
    private String versionOfResponse = null;
    
    private boolean isGeneration2Response = false;

    // diagnostic address to filter PARAMETER_DATA by (0 = no filter)
    private int diagnosticAddress = 0;
    
    /**
     * True only between the start and end of an accepted generation 1 PARAMETER_DATA. While it is
     * set, characters appends text, and endElement converts that text and clears the flag.
     */
    private boolean isElementParameterDataParsed = false;
    
    /**
     * Target ECU of the most recent accepted PARAMETER_DATA. endElement adds the pending data set
     * to it, and readFlashwareSignatures sets security flags on it.
     */
    private TargetEcu currentTargetEcu = null;
    
    /**
     * Accumulates the hex text of a generation 1 PARAMETER_DATA, because SAX may split the
     * character data of one element into several characters calls.
     */
    private StringBuffer currentParameterDataAsString = null;
    
    /**
     * Pending application data set, generation 1 or 2. startElementParameterData creates it, and
     * endElement hands it to the target ECU and resets it to null.
     */
    private ParameterDataApplication currentApplicationDataSet = null;
    
    /**
     * Pending generation 2 bootloader data set, handled like currentApplicationDataSet. endElement
     * checks it only when no application data set is pending.
     */
    private ParameterDataBootloader currentBootloaderDataSet = null;
    
    /**
     * FDS project ID of the current flash session. It is reset to -1 before each session and set
     * by readSpecialDataGroupsOfSession; -1 means no ID was found.
     */
    private long fdsProjectId = -1;
    
    /**
     * Maps data block names to signature bytes for the latest flash session read. A null value
     * marks a block assumed to use an external signature. readSecurities replaces it with a new
     * map on each call.
     */
    private Map flashwareSignatures = null;
    
    /**
     * Result of the last readXML call. It is created before parsing starts and filled by the
     * callbacks, so after a failed parse it may hold only part of the file.
     */
    private XmlMsg xmlMsg = null;
    
    /**
     * Download order of the data sets in file order; TargetEcuImpl sorts its configuration data by it.
     */
    private int dAOrderControl = 0;
    
    
    /**
     * Stores the collaborators and the address filter. A nonzero pDiagnosticAddress keeps only
     * PARAMETER_DATA whose parsed DIAGNOSTIC_ADDRESS equals it; for example, 0x1A matches both
     * "0x1A" and "0x001A".
     */
    public XmlMsgParserImpl(Logger pLogger, VendorSpecificMCD20002 pVendorSpecific, MCDDbLocation pDbLocation, int pDiagnosticAddress)
    {
        super();

        logger = pLogger;
        vendorSpecific = pVendorSpecific;
        dbLocation = pDbLocation;
        diagnosticAddress = pDiagnosticAddress;
    }
    
    
    /**
     * Parses pFileName and returns true only if every element passed the checks in the callbacks.
     * A missing file is logged and rethrown as FileNotFoundException. A reader that cannot be
     * created, or any exception during parsing, including the RuntimeException that startElement
     * throws for invalid attributes, is logged and returns false.
     */
    public final boolean readXML(String pFileName) throws FileNotFoundException
    {
        logger.debug("Reading XML file \"" + pFileName + "\"...");
        
        FileReader fileReader = null;
        InputSource inputSource = null;
        org.xml.sax.XMLReader xmlReader = null;
        
        // Stored before parsing because the callbacks use it to resolve relative FILENAME paths
        // and to label log messages.
        fileName = pFileName;
        
        // open the file
        try
        {
            fileReader = new FileReader(fileName);
        }
        catch (FileNotFoundException fnfe)
        {
            logger.debug("Error opening file: " + fileName);
            logger.logThrowable(fnfe);

            // Rethrowing instead of returning false lets callers tell a missing file apart from a
            // file that fails parsing or validation.
            throw fnfe;
        }
        
        // create input source based on the filereader
        inputSource = new InputSource(fileReader);

        // get an xml parser
        try
        {
            // The default reader is chosen by the SAX factory lookup. If none can be created, a
            // fallback implementation class is requested by name, and if that also fails readXML
            // returns false before the file is read.
            xmlReader = XMLReaderFactory.createXMLReader();
        }
        catch (SAXException se)
        {
            logger.warn("Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")");
            logger.debug("Trying default XML reader...");
            
            try
            {
                xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
            }
            catch (SAXException se2)
            {
                logger.fatal("Error creating default XML reader!");
                logger.logThrowable(se2);

                return false;
            }
        }

        // do not resolve external entities
        try
        {
            // Switching off both entity features keeps the parser from loading files or URLs named
            // in entity declarations. A reader that rejects these feature names throws a
            // SAXException subclass, which is only logged, and parsing continues with that
            // reader's defaults.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException se)
        {
            logger.debug("Disabling external entities is not supported by the XML reader.");
        }

        // The same object receives the element callbacks and the error callbacks.
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(this);
        
        // create new instance of the XMLMSG class
        xmlMsg = new XmlMsgImpl();
        
        try
        {
            // All callbacks run synchronously inside this call, so a RuntimeException from
            // startElement surfaces here and is caught below as a parse failure.
            xmlReader.parse(inputSource);
        }
        catch (Exception e)
        {
            logger.debug("Error parsing " + fileName + "!");
            logger.logThrowable(e);
            
            return false;
        }
        
        logger.debug(fileName + " read successfully.");
        
        return true;
    }
    
    
    /**
     * Returns the message built by the last readXML call, or null before any call. Check the
     * result of readXML first, because a failed parse leaves a partly filled object.
     */
    public final XmlMsg getXmlMsg()
    {
        return xmlMsg;
    }
    
    
    /**
     * Recoverable errors are only logged at debug level. Because no exception is thrown here, the
     * reader goes on parsing, and such errors do not change the result of readXML.
     */
    public final void error(SAXParseException pException)
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append("[XMLMSG] Exception (error) while parsing " + fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        
        logger.debug(stringBuffer.toString());
        logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }
    
    
    /**
     * Only logs the position and message and does not throw, so whether parsing stops is left to
     * the reader.
     */
    public final void fatalError(SAXParseException pException)
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append("[XMLMSG] Exception (fatal error) while parsing " + fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        
        logger.debug(stringBuffer.toString());
        logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }
    
    
    /**
     * Warnings are logged like errors and never change the result of readXML.
     */
    public final void warning(SAXParseException pException)
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append("[XMLMSG] Exception (warning) while parsing " + fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        
        logger.debug(stringBuffer.toString());
        logger.debug("[XMLMSG] " + pException.getLocalizedMessage());
    }
    
    
    /**
     * Collects text only while a generation 1 PARAMETER_DATA is open. Text of every other element,
     * including skipped or generation 2 PARAMETER_DATA, is dropped.
     */
    public final void characters(char[] pCh, int pStart, int pLength)
    {
        if (isElementParameterDataParsed == true)
        {
            if (pLength > 0)
            {
                currentParameterDataAsString.append(pCh, pStart, pLength);
            }
        }
    }

    
    public final void endDocument()
    {
        logger.debug("[XMLMSG] EndDocument");
    }

    
    /**
     * At the end of a PARAMETER_DATA, attaches the data set that startElementParameterData left
     * pending. Captured generation 1 text is checked first, then a generation 2 application data
     * set, then a bootloader data set. For a skipped element none of these is set, so nothing is
     * added and the order counter does not move.
     */
    public final void endElement(String pNamespaceURI, String pLocalName, String pName)
    {
        if (pLocalName.equals("PARAMETER_DATA") == true)
        {
            if (isElementParameterDataParsed == true)
            {
                String content = currentParameterDataAsString.toString();
                
                content = content.trim();
                // Reduces the text to bare hex digits. For example, "0x12, 0x34" is trimmed, loses
                // its "0x" prefixes to become "12, 34", and loses every non-hex character to
                // become "1234", which converts to two bytes.
                content = content.replaceAll("0x", "");
                content = content.replaceAll("[^A-Fa-f0-9]", "");
                
                byte bytes[] = Conversions.hexString2ByteArray(content);
                
                logger.debug("[XMLMSG] - data bytes        : " + bytes.length + " (0x" + Integer.toHexString(bytes.length).toUpperCase() + ")");
                
                currentApplicationDataSet.setData(bytes);
                // The pre-increment gives the first data set in the file order 1. The counter is
                // shared by application and bootloader data sets of all target ECUs, and readXML
                // does not reset it.
                currentApplicationDataSet.setDAOrderControl(++dAOrderControl);
                
                // add new APPLICATION_DATA to the target ECU
                currentTargetEcu.addApplicationDataSet(currentApplicationDataSet);
                
                // Cleared so that a following PARAMETER_DATA which is skipped, or of another kind,
                // cannot attach this data set a second time.
                currentApplicationDataSet = null;
                
                // Stops characters from appending text that belongs to later elements.
                isElementParameterDataParsed = false;
            }
            else if (currentApplicationDataSet != null)
            {
                // A generation 2 application data set already holds its data from the SW-CNT file,
                // so only the order is assigned here.
                currentApplicationDataSet.setDAOrderControl(++dAOrderControl);
                // add new APPLICATION_DATA to the target ECU
                currentTargetEcu.addApplicationDataSet(currentApplicationDataSet);
                
                currentApplicationDataSet = null;
            }
            else if (currentBootloaderDataSet != null)
            {
                // A bootloader data set takes its place in the same download order as the
                // application data sets.
                currentBootloaderDataSet.setDAOrderControl(++dAOrderControl);
                // add new BOOTLOADER_DATA to the target ECU
                currentTargetEcu.addBootLoaderDataSet(currentBootloaderDataSet);
                
                currentBootloaderDataSet = null;
            }
        }

        logger.debug("[XMLMSG] EndElement: " + pLocalName);
    }

    
    /**
     * Namespace prefixes, ignorable whitespace, processing instructions, the locator and skipped
     * entities are not needed for the checks, so these callbacks do nothing.
     */
    public final void endPrefixMapping(String pPrefix)
    {
    }

    
    public final void ignorableWhitespace(char[] pCh, int pStart, int pLength)
    {
    }

    
    public final void processingInstruction(String pTarget, String pData)
    {
    }
    
    
    public final void setDocumentLocator(Locator pLocator)
    {
    }

    
    public final void skippedEntity(String pName)
    {
    }

    
    public final void startDocument()
    {
        logger.debug("[XMLMSG] StartDocument");
    }

    
    /**
     * Checks the three elements this parser knows and ignores all others, apart from logging. A
     * false result from a check becomes a RuntimeException, because these void callbacks cannot
     * return a status. The exception aborts the parse, and readXML then returns false.
     */
    public final void startElement(String pNamespaceURI, String pLocalName, String pName,
            Attributes pAttributes)
    {
        logger.debug("[XMLMSG] StartElement: " + pLocalName);

        if (pLocalName.equals("MESSAGE") == true)
        {
            if (startElementMessage(pAttributes) == false)
            {
                throw new RuntimeException("Error parsing MESSAGE!");
            }
        }
        else if (pLocalName.equals("RESPONSE") == true)
        {
            if (startElementResponse(pAttributes) == false)
            {
                throw new RuntimeException("Error parsing RESPONSE!");
            }
        }
        else if (pLocalName.equals("PARAMETER_DATA") == true)
        {
            if (startElementParameterData(pAttributes) == false)
            {
                throw new RuntimeException("Error parsing PARAMETER_DATA!");
            }
        }
    }

    
    /**
     * Accepts MESSAGE only when DTD is "XMLMSG" and VERSION is "1.1", both compared without regard
     * to case.
     */
    private final boolean startElementMessage(Attributes pAttributes)
    {
        String dtd = null;
        String version = null;
        
        // DTD
        dtd = pAttributes.getValue("DTD");
        
        if (dtd.equalsIgnoreCase("XMLMSG") == false)
        {
            logger.error("DTD of MESSAGE is not \"XMLMSG\"!");
            return false;
        }
        
        // VERSION
        version = pAttributes.getValue("VERSION");
        
        if (version.equalsIgnoreCase("1.1") == false)
        {
            logger.error("VERSION of MESSAGE is not \"1.1\"!");
            return false;
        }
        
        return true;
    }

    
    /**
     * Accepts RESPONSE only when NAME is "GetParametrizeData" and DTD is "RepairHints", compared
     * without regard to case, and VERSION has four dot-separated numeric parts. It stores the
     * version and whether it reaches the generation 2 minimum, for use by the PARAMETER_DATA
     * elements that follow.
     */
    private final boolean startElementResponse(Attributes pAttributes)
    {
        String name = null;
        String dtd = null;
        
        // NAME
        name = pAttributes.getValue("NAME");
        
        if (name.equalsIgnoreCase("GetParametrizeData") == false)
        {
            logger.error("NAME of RESPONSE is not \"GetParametrizeData\"!");
            return false;
        }
    
        // DTD
        dtd = pAttributes.getValue("DTD");
        
        if (dtd.equalsIgnoreCase("RepairHints") == false)
        {
            logger.error("DTD of RESPONSE is not \"RepairHints\"!");
            return false;
        }

        // VERSION
        versionOfResponse = pAttributes.getValue("VERSION");

        if (versionOfResponse.matches("[0-9]{0,9}([.][0-9]{0,9}){3}") == false)
        {
            logger.error("VERSION of RESPONSE does not match \"[0-9]{0,9}([.][0-9]{0,9}){3}\"!");
            return false;
        }

        // check whether RESPONSE version is enough for generation 2 attributes
        isGeneration2Response = isResponseVersionWithGeneration2(versionOfResponse);

        return true;
    }

    
    /**
     * Checks one PARAMETER_DATA and prepares what endElement will attach. It applies the address
     * filter, checks the common attributes, and finds or creates the target ECU. It then chooses
     * generation 1 or 2 from the RESPONSE version and DSD_TYPE. Finally it builds a generation 1
     * application data set that waits for hex text, a generation 2 application data set read from
     * a SW-CNT file, or a bootloader data set tied to a flash session. Returns false at the first
     * invalid value.
     */
    private final boolean startElementParameterData(Attributes pAttributes)
    {
        String currentDiagnosticAddressAsString = null;
        int currentDiagnosticAddress = 0;
        
        String currentStartAddressAsString = null;
        long currentStartAddress = 0;
        
        String currentPrIdxAsString = null;
        byte currentPrIdx[] = null;
        
        String currentZdcName = null;
        String currentZdcVersion = null;
        
        String currentLoginAsString = null;
        long currentLogin = 0;
        
        String currentLoginIndAsString = null;
        
        String currentDataSetDownloadTypeAsString = null;
        DataSetDownloadType currentDataSetDownloadType = null;
        
        String currentFileName = null;
        String currentSessionName = null;
        
        // DIAGNOSTIC_ADDRESS
        currentDiagnosticAddressAsString = pAttributes.getValue("DIAGNOSTIC_ADDRESS");
        
        logger.debug("[XMLMSG] - DIAGNOSTIC_ADDRESS (string): " + currentDiagnosticAddressAsString);
        
        // Only "0x" followed by two to four uppercase hex digits is accepted, so "0x1a" and "1A"
        // fail.
        if (currentDiagnosticAddressAsString.matches("0x([0-9]|[A-F]){2,4}") == false)
        {
            logger.error("ERROR: DIAGNOSTIC_ADDRESS does not match expected pattern \"0x([0-9]|[A-F]){2,4}\"!");
            return false;
        }
        
        currentDiagnosticAddressAsString = currentDiagnosticAddressAsString.substring(2);
        
        // With the prefix removed, "0x1A2B" parses to 6699. Four digits at most always fit in an
        // int.
        currentDiagnosticAddress = Integer.parseInt(currentDiagnosticAddressAsString, 16);
        
        logger.debug("[XMLMSG] - DIAGNOSTIC_ADDRESS (value ): 0x" + Integer.toHexString(currentDiagnosticAddress).toUpperCase());

        // For a filtered address, no data set is created, the element's text is ignored, and the
        // remaining attributes are not checked.
        if (diagnosticAddress != 0 && diagnosticAddress != currentDiagnosticAddress)
        {
            logger.debug("Skipping PARAMETER_DATA for DIAGNOSTIC_ADDRESS " + currentDiagnosticAddressAsString + ".");
            isElementParameterDataParsed = false;
        }
        else
        {
        
            // PR_IDX
            currentPrIdxAsString = pAttributes.getValue("PR_IDX");
            
            logger.debug("[XMLMSG] - PR_IDX (string)   : " + currentPrIdxAsString);
            
            // PR_IDX may be empty or hold up to 24 uppercase hex digits.
            if (currentPrIdxAsString.matches("[0-9A-F]{1,24}|.{0}") == false)
            {
                logger.error("ERROR: PR_IDX does NOT match the regular expression \"[0-9A-F]{1,24}|.{0}\"!");
                return false;
            }

            // An odd digit count is padded so that every byte gets two digits; for example, "ABC"
            // becomes "0ABC" and converts to two bytes. An empty value has even length and stays
            // empty.
            if ((currentPrIdxAsString.length() % 2) != 0)
            {
                logger.debug("Prepending additional '0' to PR_IDX of odd length (" + currentPrIdxAsString.length() + ").");
                currentPrIdxAsString = "0" + currentPrIdxAsString;
            }
            
            currentPrIdx = Conversions.hexString2ByteArray(currentPrIdxAsString);
            
            logger.debug("[XMLMSG] - PR_IDX (byte[])   : " + Conversions.byteArray2String(currentPrIdx));

            // ZDC_NAME
            currentZdcName = pAttributes.getValue("ZDC_NAME");
            
            logger.debug("[XMLMSG] - ZDC_NAME          : " + currentZdcName);
            
            // ZDC_NAME must have 9 to 11 characters. Shorter accepted names are padded with
            // trailing spaces to exactly 11; for example, a 9-character name gets two spaces.
            if (currentZdcName.length() > 11)
            {
                logger.error("[XMLMSG] - The length of the attribute \"ZDC_NAME\" (" + currentZdcName.length() + ") exceeds the maximum length!");
                return false;
            }
            else if (currentZdcName.length() < 9)
            {
                logger.error("[XMLMSG] - The length of the attribute \"ZDC_NAME\" (" + currentZdcName.length() + ") is lower than the minimum length (excl. trailing spaces)!");
                return false;
            }
            else if (currentZdcName.length() < 11)
            {
                logger.warn("[XMLMSG] - The length of the attribute \"ZDC_NAME\" (" + currentZdcName.length() + ") does NOT match the expected length!");
                logger.info("[XMLMSG] - Padding attribute \"ZDC_NAME\" with value \"" + currentZdcName + "\" with trailing spaces...");

                while (currentZdcName.length() < 11)
                {
                    currentZdcName = currentZdcName + " ";
                }
                
                logger.info("[XMLMSG] - ... new value incl. padding is: \"" + currentZdcName + "\".");
            }
            
            // ZDC_VERSION
            currentZdcVersion = pAttributes.getValue("ZDC_VERSION");
    
            logger.debug("[XMLMSG] - ZDC_VERSION       : " + currentZdcVersion);
            
            // LOGIN
            currentLoginAsString = pAttributes.getValue("LOGIN");

            logger.debug("[XMLMSG] - LOGIN (string)    : " + currentLoginAsString);

            // An empty LOGIN means 0. Otherwise up to ten decimal digits are parsed as a long,
            // which cannot overflow, and values above 4294967295, the largest unsigned 32-bit
            // number, are rejected; for example, "4294967296" fails.
            if (currentLoginAsString.length() == 0)
            {
                currentLogin = 0;
            }
            else if (currentLoginAsString.matches("[0-9]{1,10}") == false)
            {
                logger.error("ERROR: LOGIN does NOT match the regular expression \"[0-9]{1,10}\"!");
                return false;
            }
            else
            {
                currentLogin = Long.parseLong(currentLoginAsString);
                
                if (currentLogin > 4294967295L)
                {
                    logger.error("ERROR: LOGIN exceeds the maximum value 4294967295!");
                    return false;
                }
            }
    
            logger.debug("[XMLMSG] - LOGIN (value)     : " + currentLogin);
            
            // LOGIN_IND
            currentLoginIndAsString = pAttributes.getValue("LOGIN_IND");

            logger.debug("[XMLMSG] - LOGIN_IND         : " + currentLoginIndAsString);

            // LOGIN_IND is accepted only when it is empty.
            if (currentLoginIndAsString.length() > 0)
            {
                logger.error("ERROR: LOGIN_IND is NOT empty!");
                return false;
            }
            
            // get existing TARGET_ECU or add a new one
            currentTargetEcu = xmlMsg.getTargetEcuByDiagnosticAddress(currentDiagnosticAddress);
            
            // The first accepted PARAMETER_DATA for an address creates its target ECU with that
            // element's PR_IDX, ZDC_NAME, ZDC_VERSION and LOGIN. Later elements for the same
            // address reuse that ECU without comparing these values.
            if (currentTargetEcu == null)
            {
                currentTargetEcu = new TargetEcuImpl(currentDiagnosticAddress, currentPrIdx, currentZdcName, currentZdcVersion, currentLogin);
                
                xmlMsg.addTargetEcu(currentTargetEcu);
            }
            
            // check whether RESPONSE version is enough for generation 2 attributes
            if (isGeneration2Response == true) // RESPONSE >= VERSION="1.4.6.0"?
            {
                // DSD_TYPE
                currentDataSetDownloadTypeAsString = pAttributes.getValue("DSD_TYPE");
                
                logger.debug("[XMLMSG] - DSD_TYPE (string) : " + currentDataSetDownloadTypeAsString);
                
                // Any value other than "1" or "2" is rejected unless it is blank, in which case
                // generation 1 is assumed. Only the two accepted digits reach
                // DataSetDownloadType.valueOf.
                if (currentDataSetDownloadTypeAsString.matches("(1|2)") == false)
                {
                    logger.warn("[XMLMSG] WARN: DSD_TYPE does not match expected pattern \"(1|2)\"!");
                    
                    if (currentDataSetDownloadTypeAsString.trim().length() != 0)
                    {
                        logger.error("[XMLMSG] ERROR: Aborting due to unexpected DSD_TYPE value \"" + currentDataSetDownloadTypeAsString + "\"!");
                        
                        return false;
                    }
                    
                    logger.info("[XMLMSG] Assuming DSD_TYPE=1 due to empty value + \"!");
                    currentDataSetDownloadTypeAsString = String.valueOf(DataSetDownloadType.GENERATION_1.intValue());
                    
                    currentDataSetDownloadType = DataSetDownloadType.GENERATION_1;
                }
                else
                {
                    currentDataSetDownloadType = DataSetDownloadType.valueOf(Byte.parseByte(currentDataSetDownloadTypeAsString));
                }
                
                logger.debug("[XMLMSG] - DSD_TYPE (value)  : " + currentDataSetDownloadType);
                
                // A generation 2 data set must not carry a PR_IDX.
                if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_2 && currentPrIdxAsString.length() > 0)
                {
                    logger.error("ERROR: Attribute PR_IDX must be empty for DSD_TYPE=2!");
                    return false;
                }
                
                currentFileName = pAttributes.getValue("FILENAME");
                currentSessionName = pAttributes.getValue("SESSIONNAME");
    
                logger.debug("[XMLMSG] - FILENAME          : " + currentFileName);
                logger.debug("[XMLMSG] - SESSIONNAME       : " + currentSessionName);
    
                // For a generation 2 RESPONSE, both attributes must be present, although they may
                // be empty.
                if (currentFileName == null)
                {
                    logger.error("ERROR: Attribute FILENAME must be present if attribute DSD_TYPE is present!");
                    return false;
                }
    
                if (currentSessionName == null)
                {
                    logger.error("ERROR: Attribute SESSIONNAME must be present if attribute DSD_TYPE is present!");
                    return false;
                }
    
                // Generation 1 has no referenced file or session, so both values must be empty.
                if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_1)
                {
                    if (currentFileName.length() > 0)
                    {
                        logger.error("ERROR: FILENAME must be empty for DSD_TYPE=1!");
                        return false;
                    }
    
                    if (currentSessionName.length() > 0)
                    {
                        logger.error("ERROR: SESSIONNAME must be empty for DSD_TYPE=1!");
                        return false;
                    }
                }
                else if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_2)
                {
                    // Only the part after the last path separator is matched, so FILENAME may
                    // include directories. A DA_ name ending in .xml is application data and needs
                    // an empty SESSIONNAME. A DB_ name ending in .odx or .frf is bootloader data
                    // and needs a SESSIONNAME in the SES or SESD pattern. Any other name is
                    // rejected.
                    if (currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1).matches("DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml") == true) // application data SW-CNT XML binary
                    {
                        // check for superfluous attributes
                        if (currentSessionName.length() > 0)
                        {
                            logger.error("ERROR: SESSIONNAME must be empty for application data sets!");
                            return false;
                        }
                    }
                    else if (currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1).matches("DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)") == true) // bootloader data ODX and FRF binary
                    {
                        // check existence and format of attribute SESSIONNAME
                        if (currentSessionName.matches("SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?") == false)
                        {
                            logger.error("ERROR: SESSIONNAME \"" + currentSessionName + "\" does NOT match the regular expression \"" + "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?" + "\"!");
                            return false;
                        }
                    }
                    else
                    {
                        logger.error("ERROR: FILENAME \"" + currentFileName + "\" does not match either of the expected patterns \"" + "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml" + "\" or \"" + "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)" + "\"!");
                        return false;
                    }
                }
            }
            else // RESPONSE < VERSION="1.4.6.0"
            {
                // An older RESPONSE version always means generation 1, and the generation 2
                // attributes must be absent altogether, not just empty.
                currentDataSetDownloadType = DataSetDownloadType.GENERATION_1;
                
                // check for superfluous attributes
                if (pAttributes.getValue("DSD_TYPE") != null)
                {
                    logger.error("ERROR: Attribute DSD_TYPE is NOT expected with VERSION \"" + versionOfResponse + "\" of " + "RESPONSE" + "!");
                    return false;
                }
    
                if (pAttributes.getValue("FILENAME") != null)
                {
                    logger.error("ERROR: Attribute FILENAME is NOT expected with VERSION \"" + versionOfResponse + "\" of " + "RESPONSE" + "!");
                    return false;
                }
    
                if (pAttributes.getValue("SESSIONNAME") != null)
                {
                    logger.error("ERROR: Attribute SESSIONNAME is NOT expected with VERSION \"" + versionOfResponse + "\" of " + "RESPONSE" + "!");
                    return false;
                }
            }
            
            // START_ADDRESS
            currentStartAddressAsString = pAttributes.getValue("START_ADDRESS");
    
            logger.debug("[XMLMSG] - START_ADDRESS (string): " + currentStartAddressAsString);
    
            // The generation check against the target ECU rejects an element whose type differs
            // from the one recorded by an earlier element for the same address.
            if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_1)
            {
                // check for mixed DSD_TYPEs for the same diagnostic address
                if (currentTargetEcu.getDataSetDownloadType() != null && currentTargetEcu.getDataSetDownloadType() != DataSetDownloadType.GENERATION_1)
                {
                    logger.error("ERROR: Mixing of different DSD_TYPEs for the same DIAGNOSTIC_ADDRESS is not allowed!");
                    return false;
                }
    
                // Accepts an optional lowercase "0x" followed by one to eight hex digits in either
                // case; for example, "0x00FF0000" parses to 16711680. Eight digits always fit in a
                // long.
                if (currentStartAddressAsString.matches("(0x)?[0-9A-Fa-f]{1,8}") == false)
                {
                    logger.error("ERROR: START_ADDRESS does not match expected pattern \"(0x)?[0-9A-Fa-f]{1,8}\"!");
                    return false;
                }
    
                if (currentStartAddressAsString.startsWith("0x"))
                {
                    currentStartAddressAsString = currentStartAddressAsString.substring(2);
                }
                
                currentStartAddress = Long.parseLong(currentStartAddressAsString, 16);
                
                logger.debug("[XMLMSG] - START_ADDRESS (value ): 0x" + Long.toHexString(currentStartAddress).toUpperCase());
    
                // Records the generation on the target ECU, so that a later generation 2 element
                // for the same address fails the mixing check.
                currentTargetEcu.setDataSetDownloadType(DataSetDownloadType.GENERATION_1);
                
                currentApplicationDataSet = new ParameterDataApplicationGen1Impl(logger, currentStartAddress);
                
                // Starts text capture. endElement converts the collected hex, sets the data and
                // adds the data set.
                isElementParameterDataParsed = true;
                currentParameterDataAsString = new StringBuffer();
            }
            else if (currentDataSetDownloadType == DataSetDownloadType.GENERATION_2)
            {
                // check for mixed DSD_TYPEs for the same diagnostic address
                if (currentTargetEcu.getDataSetDownloadType() != null && currentTargetEcu.getDataSetDownloadType() != DataSetDownloadType.GENERATION_2)
                {
                    logger.error("ERROR: Mixing of different DSD_TYPEs for the same DIAGNOSTIC_ADDRESS is not allowed!");
                    return false;
                }
    
                // Generation 2 takes its start address from the SW-CNT file, or uses none for
                // bootloader data, so a given START_ADDRESS is only logged.
                if (currentStartAddressAsString.length() != 0)
                {
                    logger.info("Ignoring superfluous START_ADDRESS (" + currentStartAddressAsString + ") with " + "DSD_TYPE" + "=2!");
                }
    
                currentTargetEcu.setDataSetDownloadType(DataSetDownloadType.GENERATION_2);
                
                // Guards the substring calls below against a missing FILENAME.
                if (currentFileName == null)
                {
                    logger.error("ERROR: The attribute FILENAME should NOT be null at this point!");
                    return false;
                }
                else if (currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1).matches("DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml")) // application data SW-CNT XML
                {
                    SwCntParser swCntParser = new SwCntParserImpl(logger);
                    String swCntFileName = null;
                    File currentFilePath = null;
                    
                    // determine file path of attribute FILENAME (relative or absolute)
                    currentFilePath = new File(currentFileName);
        
                    // if file path of attribute FILENAME is relative
                    if (currentFilePath.isAbsolute() == false)
                    {
                        // derive complete directory path from path of the MSG file
                        swCntFileName = fileName.substring(0, (fileName.lastIndexOf(File.separator) + 1));
                        // A relative FILENAME is resolved against the directory of the message
                        // file; for example, "/data/msg.xml" with "x/f.xml" gives "/data/x/f.xml".
                        // If the message path has no separator, the prefix is empty and FILENAME
                        // is used as given.
                        swCntFileName = swCntFileName + currentFileName;
                    }
                    else
                    {
                        // use absolute path as full path
                        swCntFileName = currentFileName;
                    }
    
                    File swCntFile = new File(swCntFileName);
                    
                    // The SW-CNT file must exist, be a regular file and be readable before it is
                    // parsed; each failure rejects the element.
                    if (swCntFile.exists() == false)
                    {
                        logger.error("ERROR: The referenced file \"" + swCntFileName + "\" does NOT exist!");
                        return false;
                    }
                    else if (swCntFile.isFile() != true)
                    {
                        logger.error("ERROR: The referenced file \"" + swCntFile + "\" is NOT a regular file!");
                        return false;
                    }
                    else if (swCntFile.canRead() != true)
                    {
                        logger.error("ERROR: The referenced file \"" + swCntFile + "\" is NOT readable!");
                        return false;
                    }
                    else
                    {
                        // The referenced file is read by a separate SW-CNT parser, and its start
                        // address and data become the generation 2 application data set.
                        if (swCntParser.readXML(swCntFileName) == false)
                        {
                            logger.error("ERROR: Error parsing referenced file \"" + swCntFileName + "\"!");
                            return false;
                        }
        
                        SwCnt swCnt = swCntParser.getSwCnt();
    
                        currentApplicationDataSet = new ParameterDataApplicationGen2Impl(logger, swCnt.getStartAddress(), swCnt.getData());
                    }
                }
                else
                {
                    String flashFileName = null;
                    File currentFilePath = null;
                    
                    // determine file path of attribute FILENAME (relative or absolute)
                    currentFilePath = new File(currentFileName);
        
                    // if file path of attribute FILENAME is relative
                    if (currentFilePath.isAbsolute() == false)
                    {
                        // derive complete directory path from path of the MSG file
                        flashFileName = fileName.substring(0, (fileName.lastIndexOf(File.separator) + 1));
                        // Resolved the same way as the SW-CNT file: relative to the directory of
                        // the message file unless FILENAME is absolute.
                        flashFileName = flashFileName + currentFileName;
                    }
                    else
                    {
                        // use absolute path as full path
                        flashFileName = currentFileName;
                    }
    
                    File flashFile = new File(flashFileName);
                    
                    // Unlike the SW-CNT file, a missing flash file only causes a warning, and the
                    // bootloader data set is still created with that path. An existing path that
                    // is not a readable regular file is rejected.
                    if (flashFile.exists() == false)
                    {
                        logger.warn("WARNING (can be ignored in production environments): The referenced flash file \"" + flashFileName + "\" does NOT exist!");
                    }
                    else
                    {
                        if (flashFile.isFile() != true)
                        {
                            logger.error("ERROR: The referenced flash file \"" + flashFileName + "\" is NOT a regular file!");
                            return false;
                        }                    
                        else if (flashFile.canRead() != true)
                        {
                            logger.error("ERROR: The referenced flash file \"" + flashFileName + "\" is NOT readable!");
                            return false;
                        }
                    }
                    
                    currentBootloaderDataSet = new ParameterDataBootloaderImpl(logger, dbLocation, flashFileName);
                    
                    try
                    {
                        // The data set resolves SESSIONNAME through the database location. A
                        // failure here is logged but does not reject the element, and the session
                        // is then read back from the data set.
                        currentBootloaderDataSet.setSessionName(currentSessionName);
                    }
                    catch (MCDException mcde)
                    {
                        logger.error("ERROR: Error setting flash session \"" + currentSessionName + "\"!");
                        logger.logThrowable(mcde);
                    }
                    
                    MCDDbFlashSession dbFlashSession = currentBootloaderDataSet.getDbFlashSession();
                    
                    // Reset for every bootloader element, so an ID found for an earlier session is
                    // not carried over.
                    fdsProjectId = -1;
                    
                    if (readSpecialDataGroupsOfSession(dbFlashSession) == false)
                    {
                        logger.error("ERROR: Error reading SDGs of flash session \"" + currentSessionName + "\"!");
                        return false;
                    }
                    
                    // An FDS project ID takes precedence. When one is found, the securities of the
                    // session are not read. When none is found, the signatures are read into
                    // flashwareSignatures and listed in the log.
                    if (fdsProjectId != -1)
                    {
                        logger.info("Setting FDS project ID to: " + fdsProjectId);
                        // Besides storing the ID, the target ECU is flagged as needing a secured
                        // flash.
                        currentBootloaderDataSet.setFdsProjectId(fdsProjectId);
                        
                        // an FDS project ID requires a secured flash
                        currentTargetEcu.setFlashDataSecurityRequired(true);
                    }
                    else
                    {
                        if (readSecurities(dbFlashSession) == false)
                        {
                            logger.error("ERROR: Error reading SECURITIES of flash session \"" + currentSessionName + "\"!");
    
                            return false;
                        }
    
                        // show all DATABLOCK/FW-SIGNATURE
                        Iterator iterator = flashwareSignatures.keySet().iterator();
                        
                        String dataBlockName = null;
                        byte[] flashWareSignature = null;
    
                        // Blocks recorded for external signatures hold null instead of signature
                        // bytes.
                        while (iterator.hasNext())
                        {
                            dataBlockName = (String)iterator.next();
                            flashWareSignature = (byte[])flashwareSignatures.get(dataBlockName);
    
                            logger.debug("FW-SIGNATURE map contains DATABLOCK: " + dataBlockName + " with FW-SIGNATURE: " + Conversions.byteArray2String(flashWareSignature));
                        }
                    }
                }
            }
        }
        
        return true;
    }

    
    /**
     * Empty like endPrefixMapping; elements are matched by local name only, so prefixes play no
     * role.
     */
    public final void startPrefixMapping(String pPrefix, String pUri)
    {
    }
    
    
    private boolean isResponseVersionWithGeneration2(String pVersionOfResponse)
    {
        String versions[] = null;
        
        int majorVersionOfResponse = 0;
        int minorVersionOfResponse = 0;
        int revisionOfResponse = 0;
        int patchVersionOfResponse = 0;
        
        int minimumMajorVersionOfResponse = 0;
        int minimumMinorVersionOfResponse = 0;
        int minimumRevisionOfResponse = 0;
        int minimumPatchVersionOfResponse = 0;
        
        logger.debug("VERSION of RESPONSE: " + pVersionOfResponse);
        
        // The versionOfResponse field is split here; the argument is only logged, and the caller
        // passes the same value.
        versions = versionOfResponse.split("[.]");
        
        majorVersionOfResponse = Integer.parseInt(versions[0]);
        minorVersionOfResponse = Integer.parseInt(versions[1]);
        revisionOfResponse = Integer.parseInt(versions[2]);
        patchVersionOfResponse = Integer.parseInt(versions[3]);
        
        // VERSION="1.4.6.0"
        logger.debug("Minimum VERSION of generation 2 RESPONSEs: " + "1.4.6.0");
        versions = "1.4.6.0".split("[.]");
        
        minimumMajorVersionOfResponse = Integer.parseInt(versions[0]);
        minimumMinorVersionOfResponse = Integer.parseInt(versions[1]);
        minimumRevisionOfResponse = Integer.parseInt(versions[2]);
        minimumPatchVersionOfResponse = Integer.parseInt(versions[3]);
        
        // Each branch decides once all more significant parts are equal; the first part that is
        // larger settles the result.
        if (majorVersionOfResponse > minimumMajorVersionOfResponse)
        {
            logger.debug("The RESPONSE supports generation 2 attributes.");
            return true;
        }
        else if (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse > minimumMinorVersionOfResponse)
        {
            logger.debug("The RESPONSE supports generation 2 attributes.");
            return true;
        }
        else if (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse == minimumMinorVersionOfResponse && revisionOfResponse >= minimumRevisionOfResponse)
        {
            logger.debug("The RESPONSE supports generation 2 attributes.");
            return true;
        }
        else if (majorVersionOfResponse == minimumMajorVersionOfResponse && minorVersionOfResponse == minimumMinorVersionOfResponse && revisionOfResponse == minimumRevisionOfResponse && patchVersionOfResponse >= minimumPatchVersionOfResponse)
        {
            logger.debug("The RESPONSE supports generation 2 attributes.");
            return true;
        }
        else
        {
            logger.debug("The RESPONSE does NOT support generation 2 attributes.");
            return false;
        }
    }

    
    /**
     * Looks for the special data group with caption "SDGC_FDSProjeID" in the session. If it holds
     * an "FDS-Project-ID" element, the value is parsed into fdsProjectId. A missing group or
     * element leaves fdsProjectId unchanged and still returns true, so false only means the groups
     * could not be read at all.
     */
    protected boolean readSpecialDataGroupsOfSession(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSpecialDataGroupsOfSession(...).");


        SpecialDataGroupHelper sdgHelper = new SpecialDataGroupHelperImpl(logger, vendorSpecific);

        MCDDbSpecialDataGroups dbSpecialDataGroups = null;
        
        try
        {
            dbSpecialDataGroups = pDbFlashSession.getDbSDGs();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error determining SDGS of the SESSION.");
            logger.logThrowable(mcde);

            return false;
        }
        
        // The helper fills this map; only the "FDS-Project-ID" key is read from it.
        Map specialDataElementsFdsProjectId = new TreeMap();

        if (sdgHelper.getSpecialDataElementsFromSpecialDataGroupsByCaption(dbSpecialDataGroups, "SDGC_FDSProjeID", specialDataElementsFdsProjectId) == true)
        {
            if (specialDataElementsFdsProjectId.containsKey("FDS-Project-ID") == true)
            {
                // A value that is not a decimal long throws NumberFormatException out of the SAX
                // callback, which makes readXML return false.
                fdsProjectId = Long.parseLong((String)specialDataElementsFdsProjectId.get("FDS-Project-ID"));
            }
        }
        
        logger.trace("Leaving readSpecialDataGroupsOfSession(...).");

        return true;
    }

    
    /**
     * Replaces flashwareSignatures with a new empty map and fills it from the securities of the
     * session. If reading stops with false, the map keeps the entries added so far.
     */
    protected boolean readSecurities(MCDDbFlashSession pDbFlashSession)
    {
        logger.trace("Entering readSecurities(...).");
    
        MCDDbFlashSecurities dbFlashSecurities = null;

        try
        {
            dbFlashSecurities = pDbFlashSession.getDbSecurities();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error determining SECURITYS of SESSION.");
            logger.logThrowable(mcde);

            return false;
        }

        // A new map for each session keeps signatures of an earlier bootloader element out of this
        // session's list.
        flashwareSignatures = new TreeMap();
    
        if (readFlashwareSignatures(dbFlashSecurities) == false)
        {
            logger.fatal("Error reading FW-SIGNATURES.");
            return false;
        }

        logger.trace("Leaving readSecurities(...).");

        return true;
    }

    
    /**
     * Walks the securities by index. For each one whose SECURITY-METHOD starts with "SIG" in any
     * case, it stores the FW-SIGNATURE bytes under the VALIDITY-FOR data block name. Method and
     * validity values must have data type 1 and the signature data type 3. Any MCD error or type
     * mismatch returns false, except two vendor-specific cases that are treated as external
     * signatures. It needs currentTargetEcu set by the caller, because those cases flag that ECU.
     */
    protected boolean readFlashwareSignatures(MCDDbFlashSecurities pDbFlashSecurities)
    {
        long numberOfDbFlashSecurities = 0;
        
        MCDDbFlashSecurity dbFlashSecurity = null;
        
        MCDValue securityMethodValue = null;
        int securityMethodDataType = -1;
        String securityMethod = null;
        
        MCDValue validityForValue = null;
        int validityForDataType = -1;
        String dataBlockName = null;
        
        MCDValue flashWareSignatureValue = null;
        int flashWareSignatureDataType = -1;
        
        byte[] currentFlashwareSignature = null;
        
        logger.trace("Entering readFlashwareSignatures(...).");
        
        try
        {
            numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error determining number of SECURITYS.");
            logger.logThrowable(mcde);

            return false;
        }

        // Indices run from 0 to count minus 1; a count of 0 leaves the map empty and returns true.
        for (long i = 0; i < numberOfDbFlashSecurities; i++)
        {
            try
            {
                dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error determining SECURITY-METHOD of SECURITY with index " + i + ".");
                logger.logThrowable(mcde);

                return false;
            }
        
            try
            {
                securityMethodValue = dbFlashSecurity.getSecurityMethod();
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error determining MCD value of SECURITY-METHOD of SECURITY with index " + i + ".");
                logger.logThrowable(mcde);
    
                return false;
            }

            try
            {
                securityMethodDataType = securityMethodValue.getDataType();
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error determining data type of SECURITY-METHOD for SECURITY with index " + i + ".");
                logger.logThrowable(mcde);
    
                return false;
            }

            // A method value of any other data type stops the whole read, not just this security.
            if (securityMethodDataType != 1)
            {
                logger.fatal("Expected data type of SECURITY-METHOD is: " + McdEnumDecoder.decodeMcdDataType(1));
                logger.fatal("Current  data type of SECURITY-METHOD is: " + McdEnumDecoder.decodeMcdDataType(securityMethodDataType));
    
                return false;
            }

            try
            {
                securityMethod = securityMethodValue.getValueAsString();
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error determining value of SECURITY-METHOD of SECURITY with index " + i + ".");
                logger.logThrowable(mcde);
    
                return false;
            }

            // Securities with other methods are skipped and leave the map unchanged.
            if (securityMethod.substring(0, 3).equalsIgnoreCase("SIG"))
            {
                try
                {
                    validityForValue = dbFlashSecurity.getValidity();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error determining MCD value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    logger.logThrowable(mcde);
    
                    return false;
                }

                try
                {
                    validityForDataType = validityForValue.getDataType();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error determining data type of VALIDITY-FOR for SECURITY with index " + i + ".");
                    logger.logThrowable(mcde);
    
                    return false;
                }

                if (validityForDataType != 1)
                {
                    logger.fatal("Expected data type of VALIDITY-FOR is: " + McdEnumDecoder.decodeMcdDataType(1));
                    logger.fatal("Current  data type of VALIDITY-FOR is: " + McdEnumDecoder.decodeMcdDataType(validityForDataType));

                    return false;
                }

                try
                {
                    // This string becomes the map key, so a data block named by two securities
                    // keeps only the value stored last.
                    dataBlockName = validityForValue.getValueAsString();
                }
                catch (MCDException mcde)
                {
                    logger.fatal("Error determining value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    logger.logThrowable(mcde);
    
                    return false;
                }

                logger.debug("Found SECURITY for DATABLOCK \"" + dataBlockName + "\".");
                
                // Cleared so that a value from the previous iteration is never reused when the
                // read below throws.
                flashWareSignatureValue = null;
                
                try
                {
                    flashWareSignatureValue = dbFlashSecurity.getFlashwareSignature();
                    
                    logger.debug("Found FW-SIGNATURE for DATABLOCK \"" + dataBlockName + "\".");
                }
                catch (MCDException mcde)
                {
                    // a DSA D-server may report an error instead of a value if the FW-SIGNATURE is empty
                    if (securityMethod.startsWith("SIG_DSDG2") && VendorSpecific.getServerVendor() == DServerVendor.DSA && mcde.getError().getCode() == 0xE012 && mcde.getError().getVendorCode() == 0x3001)
                    {
                        // This case applies only when SECURITY-METHOD starts with "SIG_DSDG2"
                        // (case-sensitive, unlike the "SIG" check) and the vendor, error code and
                        // vendor code all match. The data block is then recorded with null, and
                        // the target ECU is flagged as needing a secured flash with external
                        // signatures. Any other error fails the read.
                        logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                        
                        flashwareSignatures.put(dataBlockName, null);
                        
                        currentTargetEcu.setFlashDataSecurityRequired(true);
                        currentTargetEcu.setUsingExternalSignatures(true);
                    }
                    else
                    {
                        logger.fatal("Error reading MCD value of FW-SIGNATURE for SECURITY with index " + i + ".");
                        logger.logThrowable(mcde);

                        return false;
                    }
                }
                
                if (flashWareSignatureValue != null)
                {
                    try
                    {
                        flashWareSignatureDataType = flashWareSignatureValue.getDataType();
                    }
                    catch (MCDException mcde)
                    {
                        logger.fatal("Error determining data type of FW-SIGNATURE for SECURITY with index " + i + ".");
                        logger.logThrowable(mcde);

                        return false;
                    }
                    
                    if (flashWareSignatureDataType != 3)
                    {
                        logger.fatal("Expected data type of FW-SIGNATURE is: " + McdEnumDecoder.decodeMcdDataType(3));
                        logger.fatal("Current  data type of FW-SIGNATURE is: " + McdEnumDecoder.decodeMcdDataType(flashWareSignatureDataType));

                        // a SOFTING D-server may return an unknown data type if the FW-SIGNATURE is empty
                        if (securityMethod.startsWith("SIG_DSDG2") && VendorSpecific.getServerVendor() == DServerVendor.SOFTING && flashWareSignatureDataType == 255)
                        {
                            // Same handling as for the absent-signature error above, but for the
                            // other vendor, when the reported data type is 255. Any other mismatch
                            // returns false after the two log lines.
                            logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                            
                            flashwareSignatures.put(dataBlockName, null);
                            
                            currentTargetEcu.setFlashDataSecurityRequired(true);
                            currentTargetEcu.setUsingExternalSignatures(true);
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else
                    {
                        try
                        {
                            currentFlashwareSignature = flashWareSignatureValue.getBytefield();
                        }
                        catch (MCDException mcde)
                        {
                            logger.fatal("Error reading value of FW-SIGNATURE for SECURITY with index " + i + ".");
                            logger.logThrowable(mcde);

                            return false;
                        }

                        logger.debug("Length of FW-SIGNATURE is " + currentFlashwareSignature.length + ".");
                        
                        // Replaces any earlier entry for the same data block.
                        flashwareSignatures.put(dataBlockName, currentFlashwareSignature);
                    }
                }
            }
        }
        
        // show all DATABLOCK/FW-SIGNATURE
        Iterator iterator = flashwareSignatures.keySet().iterator();
        
        // Keys come out in sorted order because the TreeMap orders its String keys.
        while (iterator.hasNext())
        {
            dataBlockName = (String)iterator.next();
            
            logger.debug("FW-SIGNATURE map contains DATABLOCK: " + dataBlockName);
        }
        
        logger.trace("Leaving readFlashwareSignatures(...).");

        return true;
    }

}
