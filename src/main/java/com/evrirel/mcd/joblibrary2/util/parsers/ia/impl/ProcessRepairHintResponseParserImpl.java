package com.evrirel.mcd.joblibrary2.util.parsers.ia.impl;

import asam.d.MCDDbFlashSession;
import asam.d.MCDDbLocation;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.impl.CommonMethodsForParsersImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.ia.ProcessRepairHintResponse;
import com.evrirel.mcd.joblibrary2.util.parsers.ia.ProcessRepairHintResponseParser;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCntParser;
import com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl.SwCntParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.CalibrationDataImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ParameterDataApplicationGen1Impl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ParameterDataApplicationGen2Impl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ParameterDataBootloaderImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.TargetEcuImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class for parsing the XML response from the repair center. The class
 * implements the SAX callbacks for content and error handling.
 */

public class ProcessRepairHintResponseParserImpl extends CommonMethodsForParsersImpl implements ProcessRepairHintResponseParser {
    /**
     * Filename of the response to parse.
     */
    private String fileName = null;

    /**
     * Accumulates all content of the current element.
     */
    private StringBuffer currentElementContent = null;

    /**
     * The diagnostic address of the current ECU (as integer).
     */
    private int currentDiagnosticAddress = -1;

    /**
     * The context at the current point in time.
     */
    private String currentContext = null;

    /**
     * The current dataset download order control.
     */
    private int currentDAOrderControl = -1;

    /**
     * The current session name.
     */
    private String currentSessionName = null;

    /**
     * The current data set download type.
     */
    private XmlMsg.DataSetDownloadType currentDataSetDownloadType = null;

    /**
     * The current PVD2 validation token.
     */
    private byte[] currentPvd2ValidationToken = null;

    /**
     * Map for mapping the DataRecordIDs for DSDG1Data to ParameterDataApplication
     * objects.
     */
    private Map<String, ParameterDataApplicationGen1> dataRecordIdsDSDG1 = null;

    /**
     * Map for mapping the DataRecordIDs for CalibrationData to CalibrationData
     * objects.
     */
    private Map<String, CalibrationData> dataRecordIdsCalibrationData = null;

    /**
     * The current calibration dataset object.
     */
    private CalibrationData currentCalibrationData = null;

    /**
     * The current application dataset object.
     */
    private ParameterDataApplication currentApplicationDataSet = null;

    /**
     * The current bootloader dataset object.
     */
    private ParameterDataBootloader currentBootloaderDataSet = null;

    /**
     * The result object in case of successful parsing.
     */
    private ProcessRepairHintResponse processRepairHintResponse = null;

    /**
     * If ApplicationDataSets shall be considered, i.e. written.
     */
    protected boolean isWritingOfApplicationDataSetsEnabled = true;

    /**
     * If BootloaderDataSets shall be considered, i.e. written.
     */
    protected boolean isWritingOfBootloaderDataSetsEnabled = true;

    /**
     * If Calibration shall be considered, i.e. written.
     */
    protected boolean isWritingOfCalibrationsEnabled = true;

    /**
     * The constructor of the ProcessRepairHintResponseParser class.
     *
     * @param pLogger                                    Reference to a module
     *                                                   specific logger.
     * @param pVendorSpecific                            Vendor-specific methods
     *                                                   depending on the server
     *                                                   name.
     * @param pDbLocation                                Reference to the
     *                                                   location within the
     *                                                   location map of the FLASH
     *                                                   DB.
     * @param pDiagnosticAddress                         The diagnostic address to
     *                                                   be parsed.
     * @param pIsWritingOfApplicationDataSetsEnabled     If ApplicationDataSets
     *                                                   shall be considered,
     *                                                   i.e. written.
     * @param pIsWritingOfBootloaderDataSetsEnabled      If BootloaderDataSets
     *                                                   shall be considered,
     *                                                   i.e. written.
     * @param pIsWritingOfCalibrationsEnabled            If Calibration shall be
     *                                                   considered, i.e.
     *                                                   written.
     */
    public ProcessRepairHintResponseParserImpl(
            Logger pLogger
            , VendorSpecific pVendorSpecific
            , MCDDbLocation pDbLocation
            , int pDiagnosticAddress
            , boolean pIsWritingOfApplicationDataSetsEnabled
            , boolean pIsWritingOfBootloaderDataSetsEnabled
            , boolean pIsWritingOfCalibrationsEnabled
    ) {
        // 0 means no filter: every ECU in the response gets a TargetEcu. Any other value keeps
        // only the ECU whose DiagnosticAddress equals it.
        super(pLogger, pVendorSpecific, pDbLocation, pDiagnosticAddress);
        isWritingOfApplicationDataSetsEnabled = pIsWritingOfApplicationDataSetsEnabled;
        isWritingOfBootloaderDataSetsEnabled = pIsWritingOfBootloaderDataSetsEnabled;
        isWritingOfCalibrationsEnabled = pIsWritingOfCalibrationsEnabled;
    }

    /*
     * ***********************
     * ***** PUBLIC METHODS *****
     * ***********************
     */

    /**
     * This method reads the XML file with the name <B>pFileName</B>.
     *
     * @param pFileName Name of the IA XML file which should be read.
     * @return <B>true</B> if file has been read successfully, else <B>false</B>.
     */
    @Override
    public final boolean readXML(String pFileName) throws FileNotFoundException {
        logger.debug("Reading XML file \"" + pFileName + "\"...");

        // Initialize local variables.
        FileReader fileReader = null;
        InputSource inputSource = null;
        XMLReader xmlReader = null;
        this.fileName = pFileName;
        try {
            // FileNotFoundException is the only exception that leaves this method. Every other
            // failure is logged and turned into a false return.
            fileReader = new FileReader(fileName);
        } catch (FileNotFoundException fnfe) {
            this.logger.debug("Error opening file: " + fileName);
            this.logger.logThrowable(fnfe);
            throw fnfe;
        }
        inputSource = new InputSource(fileReader);

        // Create XMLReader instance.
        try {
            // Trying XMReader with defaults.
            xmlReader = XMLReaderFactory.createXMLReader();
        } catch (SAXException se) {
            this.logger.warn(
                    "Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")"
            );

            // Trying default XML reader.
            this.logger.debug("Trying default XML reader...");
            try {
                // This class name is used only when the default factory lookup throws. If it
                // cannot be loaded either, the reader is closed and false is returned.
                xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
            } catch (SAXException se2) {
                this.logger.fatal("Error creating default XML reader!");
                this.logger.logThrowable(se2);
                try {
                    fileReader.close();
                } catch (IOException ioe) {
                    this.logger.error("Error closing " + fileName + "!");
                }

                return false;
            }
        }

        // Do not resolve external entities.
        try {
            // A reader that does not support one of these features only causes a debug log, and
            // parsing then uses that reader's own setting.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException se) {
            this.logger.debug("Error disabling external entities: " + se.getLocalizedMessage());
        }

        // Set Callback Hendlers.
        xmlReader.setContentHandler(this);
        // The parser reports content and errors back to this object, so all parse state is kept in
        // this object's fields between callbacks.
        xmlReader.setErrorHandler(this);

        // Create result oject.
        this.processRepairHintResponse = new ProcessRepairHintResponseImpl();

        // Parse XML file.
        try {
            // Exceptions thrown from the handlers, including the RuntimeExceptions raised on
            // invalid content, come out of parse and are caught below. The result object was
            // already replaced above, so after a failed parse getProcessRepairHintResponse returns
            // a partly filled object.
            xmlReader.parse(inputSource);
        } catch (Exception e) {
            this.logger.debug("Error parsing " + fileName + "!");
            this.logger.logThrowable(e);
            try {
                fileReader.close();
            } catch (IOException ioe) {
                this.logger.error("Error closing " + fileName + "!");
            }

            return false;
        }

        // Close input filestream.
        try {
            fileReader.close();
        } catch (IOException ioe) {
            this.logger.error("Error closing " + fileName + "!");
        }

        // Return true to indicate successful parsing.
        this.logger.debug(fileName + " read successfully.");
        // True means the SAX parse completed. Errors reported through error() or warning() do not
        // change this, because those methods only log.
        return true;
    }

    /**
     * Getter for private member processRepairHintResponse.
     *
     * @return The object representation of the XML file.
     */
    @Override
    public ProcessRepairHintResponse getProcessRepairHintResponse() {
        // This is null until readXML has been called, and it is replaced at the start of every
        // readXML call.
        return this.processRepairHintResponse;
    }

    /*
     * ****************************
     * ***** XMLREADER METHODS *****
     * ****************************
     */

    /**
     * Receive notification of a parser error (implementation of the
     * corresponding SAX callback). This method is called on an 'error' while
     * parsing.
     *
     * @param pException Parser exception
     */
    @Override
    public final void error(SAXParseException pException) {
        // This method is called on an 'error' while parsing.
        StringBuffer stringBuffer = new StringBuffer();
        // This method only logs and does not throw. Under SAX rules the parser then continues
        // after a recoverable error, so such errors do not make readXML return false.
        stringBuffer.append("[IA-XML] Exception (error) while parsing " + this.fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());
        this.logger.debug("[IA-XML] " + pException.getLocalizedMessage());
    }

    /**
     * Receive notification of a fatal parser error (implementation of the
     * corresponding SAX callback). This method is called on a 'fatal error'
     * while parsing.
     *
     * @param pException Parser exception
     */
    @Override
    public final void fatalError(SAXParseException pException) {
        // This method is called on a 'fatal error' while parsing.
        StringBuffer stringBuffer = new StringBuffer();
        // This method only logs. Under SAX rules the document is unusable after a fatal error, and
        // the parser may deliver no further events.
        stringBuffer.append("[IA-XML] Exception (fatal error) while parsing " + this.fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());
        this.logger.debug("[IA-XML] " + pException.getLocalizedMessage());
    }

    /**
     * Receive notification of a parser warning (implementation of the
     * corresponding SAX callback). This method is called on a 'warning' while
     * parsing.
     *
     * @param pException Parser exception
     */
    @Override
    public final void warning(SAXParseException pException) {
        // This method is called on a 'warning' while parsing.
        StringBuffer stringBuffer = new StringBuffer();
        // Warnings are only logged, and parsing continues.
        stringBuffer.append("[IA-XML] Exception (warning) while parsing " + this.fileName);
        stringBuffer.append(" at line " + pException.getLineNumber());
        stringBuffer.append(" / column " + pException.getColumnNumber());
        this.logger.debug(stringBuffer.toString());
        this.logger.debug("[IA-XML] " + pException.getLocalizedMessage());
    }

    /**
     * Receive notification of character data inside an element (implementation
     * of the corresponding SAX callback). This method is called on the
     * characters content of an element.
     *
     * @param pCh      char[] The characters to process.
     * @param pStart   int Start index into the character array.
     * @param pLength  int Number of characters to be copied.
     */
    @Override
    public final void characters(char pCh[], int pStart, int pLength) {
        // This method is called on the characters content of an element.
        // Initialize currentElementContent if necessary.
        if (this.currentElementContent == null) this.currentElementContent = new StringBuffer();

        // Append characters to currentElementContent.
        if (pLength > 0) this.currentElementContent.append(pCh, pStart, pLength);

        StringBuffer currentCharacters = new StringBuffer();
        currentCharacters.append(pCh, pStart, pLength);
        // Reduce allocated space to minimum.
        currentCharacters.trimToSize();

        // Destroy object.
        currentCharacters = null;
    }

    /**
     * Receive notification of the end of the document (implementation of the
     * corresponding SAX callback). This method is called on the end of the
     * document.
     */
    @Override
    public final void endDocument() {
        // This method is called on the end of the document.
        this.logger.debug("[IA-XML] EndDocument");
    }

    /**
     * Receive notification of the end of an element (implementation of the
     * corresponding SAX callback). This method is called on the end of an
     * element.
     *
     * @param pNamespaceURI String the namespace URI
     * @param pLocalName    String the local name
     * @param pName         String the qualified name
     */
    @Override
    public final void endElement(String pNamespaceURI, String pLocalName, String pName) {
        // This method is called on the end of an element.
        String content = null;

        // Get content of the current element (i.e. since startElement(...) was called most recently).
        if (this.currentElementContent.toString().trim().length() > 0) {
            // Non-empty content.
            content = this.currentElementContent.toString();

            // Remove all leading and trailing whitespace characters from content.
            content = content.trim();

            // Suppress output to avoid large amount of hex data.
            if (
                    !pNamespaceURI.equals("http://xmldefs.volkswagenag.com/Retail/ElectronicsRepairService/V1") ||
                            (!pLocalName.equals("DataRecordValue") && !pLocalName.equals("DataStream"))
            )
                this.logger.debug(
                        "[IA-XML] EndElement  : " +
                                pNamespaceURI.replaceAll("http://xmldefs.volkswagenag.com/", "") + ":" + pLocalName +
                                " | content = \"" + content + "\""
                ); // if
        } else {
            // Empty content.
            content = "";
            // Empty or whitespace-only content becomes "" and never null, so the handlers below
            // can call string methods on it. For the pattern checks, "" fails and throws, except
            // for PRIDX, whose pattern allows it.
            this.logger.debug(
                    "[IA-XML] EndElement  : " +
                            pNamespaceURI.replaceAll("http://xmldefs.volkswagenag.com/", "") + ":" + pLocalName
            );
        } // if

        // Prio 1: Namespace DD/BasicTypes --> Do not handle any elements from this namespace at the moment.
        if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/BasicTypes")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDBASICTYPES)) else

        // Prio 1: Namespace DD/BusinessPartner/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/BusinessPartner/Ref/V1")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDBUSINESSPARTNERREFV1)) else

        // Prio 1: Namespace DD/Commons --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/Commons")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDCOMMONS)) else

        // Prio 1: Namespace DD/ECU/Ref/V1, i.e. ECURef --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/ECU/Ref/V1")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDECUREFV1)) else

        // Prio 1: Namespace DD/ECU/V1 --> Handle the relevant elements from this namespace.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/ECU/V1")) {
            // Element ECU.
            if (pLocalName.equals("ECU")) {
                // Reset current TargetECU.
                currentTargetEcu = null;
            } // if (pLocalName.equals("ECU"))

            // Element DiagnosticInformation
            else if (pLocalName.equals("DiagnosticInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("DiagnosticInformation"))

            // Element DiagnosticAddress.
            else if (pLocalName.equals("DiagnosticAddress")) {
                // Get content of element.
                String currentDiagnosticAddressAsString = content;
                this.logger.debug("[IA-XML] - DiagnosticAddress (string): " + currentDiagnosticAddressAsString);

                // Convert content to integer.
                if (!currentDiagnosticAddressAsString.matches("([0-9]|[A-F]){4}")) {
                    // Content does not match the expected pattern.
                    this.logger.error("ERROR: DiagnosticAddress does not match expected pattern \"([0-9]|[A-F]){4}\"!");
                    // Should never occur --> thorow RuntimeException.
                    throw new RuntimeException();
                } // if (!currentDiagnosticAddressAsString.matches("([0-9]|[A-F]){4}"))
                // Exactly four uppercase hex digits are accepted, and lowercase fails the pattern
                // above. For example, "1A2B" gives 6699 (0x1A2B).
                this.currentDiagnosticAddress = Integer.parseInt(
                        currentDiagnosticAddressAsString,
                        16
                );
                this.logger.debug(
                        "[IA-XML] - DiagnosticAddress (value ): 0x" +
                                Integer.toHexString(this.currentDiagnosticAddress).toUpperCase()

                );

                // Look up the object for the current TargetECU.
                this.currentTargetEcu = processRepairHintResponse.getTargetEcuByDiagnosticAddress(
                        this.currentDiagnosticAddress
                );

                // Create a new object for the current TargetECU and store it in the
                // ProcessRepairHintResponse object.
                // Only consider target information of requested diagnostic address (if any).
                if (    (this.diagnosticAddress == 0)
                        || (this.diagnosticAddress == this.currentDiagnosticAddress)) {
                    // A filter address of 0 accepts every ECU. Otherwise a TargetEcu is created
                    // and added only for the requested address, and the elements of other ECUs
                    // find currentTargetEcu without it.
                    this.currentTargetEcu = new TargetEcuImpl(this.currentDiagnosticAddress);
                    processRepairHintResponse.addTargetEcu(this.currentTargetEcu);
                } // if
            } // if (pLocalName.equals("DiagnosticAddress"))

            // Element Type.
            else if (pLocalName.equals("Type")) {
                // Only handle the element for a known TargetECU.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                    // For all other elements no action required.
                } else {
                    String currentEcuTypeAsString = content;
                    XmlMsg.EcuType currentEcuType = null;
                    this.logger.debug("[IA-XML] - Type (string): " + currentEcuTypeAsString);

                    // Get current ECU type.
                    currentEcuType = XmlMsg.EcuType.valueOf(currentEcuTypeAsString);

                    // Store the current ECU type in the TargetECU object.
                    currentTargetEcu.setEcuType(currentEcuType);
                } // if
            } // if (pLocalName.equals("Type"))

            // Element TargetInformation.
            else if (pLocalName.equals("TargetInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("TargetInformation"))

            // Element ECUPart.
            else if (pLocalName.equals("ECUPart")) {
                // Do nothing.
            } // if (pLocalName.equals("ECUPart"))

            // Element HWPart.
            else if (pLocalName.equals("HWPart")) {
                // Do nothing.
            } // if (pLocalName.equals("HWPart"))

            // Element HWVersion.
            else if (pLocalName.equals("HWVersion")) {
                // Do nothing.
            } // if (pLocalName.equals("HWVersion"))

            // Element SWVersion.
            else if (pLocalName.equals("SWVersion")) {
                // Do nothing.
            } // if (pLocalName.equals("SWVersion"))

            // Element IntegrityValidationData.
            else if (pLocalName.equals("IntegrityValidationData")) {
                // Do nothing.
            } // if (pLocalName.equals("IntegrityValidationData"))

            // Element ListIvdConfDids.
            else if (pLocalName.equals("ListIvdConfDids")) {
                // Do nothing.
            } // if (pLocalName.equals("ListIvdConfDids"))

            // Element ExtendedInformation.
            else if (pLocalName.equals("ExtendedInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("ExtendedInformation"))

            // Element SWConfigInformation.
            else if (pLocalName.equals("SWConfigInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("SWConfigInformation"))

            // Element ParametrizingType.
            else if (pLocalName.equals("ParametrizingType")) {
                // Do nothing.
            } // if (pLocalName.equals("ParametrizingType"))

            // Element ReadDataIdentifiers.
            else if (pLocalName.equals("ReadDataIdentifiers")) {
                // Do nothing.
            } // if (pLocalName.equals("ReadDataIdentifiers"))

            // Element ReadDataIdentifiers.
            else if (pLocalName.equals("ReadDataIdentifiers")) {
                // Do nothing.
            } // if (pLocalName.equals("ReadDataIdentifiers"))

            // Element Identifier.
            else if (pLocalName.equals("Identifier")) {
                // Do nothing.
            } // if (pLocalName.equals("Identifier"))

            // Element Value.
            else if (pLocalName.equals("Value")) {
                // Do nothing.
            } // if (pLocalName.equals("Value"))

            // Element Base.
            else if (pLocalName.equals("Base")) {
                // Do nothing.
            } // if (pLocalName.equals("Base"))

            // Element SecurityAccess.
            else if (pLocalName.equals("SecurityAccess")) {
                // Only handle the element for a known TargetECU.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                    // For all other elements no action required.
                } else {
                    // Get current security access as string.
                    String currentSecurityAccessAsString = content;
                    long currentSecurityAccess = 0;
                    this.logger.debug("[IA-XML] - SecurityAccess (string): " + currentSecurityAccessAsString);

                    if (!currentSecurityAccessAsString.matches("[0-9]{1,10}")) {
                        // Content does not match the expected pattern.
                        this.logger.error(
                                "ERROR: SecurityAccess does not match expected pattern \"[0-9]{1,10}\"!"
                        );
                        // Should never occur --> thorow RuntimeException.
                        throw new RuntimeException();
                    } // if (!currentSecurityAccessAsString.matches("[0-9]{1,10}"))
                    // Up to ten digits pass the pattern, so values up to 9999999999 can reach this
                    // point, and a long holds them. The bound below then limits the login to
                    // 4294967295, the largest unsigned 32-bit value. For example, "4294967296"
                    // passes the pattern but is rejected.
                    currentSecurityAccess = Long.parseLong(currentSecurityAccessAsString);

                    // Check upper bound.
                    if (currentSecurityAccess > 4294967295L) {
                        // Content exceeds the maximum value.
                        this.logger.error("ERROR: SecurityAccess exceeds the maximum value 4294967295!");
                        // Should never occur --> thorow RuntimeException.
                        throw new RuntimeException();
                    } // if (currentSecurityAccess > 4294967295L)
                    this.logger.debug("[IA-XML] - SecurityAccess (value ): " + currentSecurityAccess);

                    // Store the current security access as login in the TargetECU object.
                    currentTargetEcu.setLogin(currentSecurityAccess);
                } // if (this.currentTargetEcu == null)
            } // if (pLocalName.equals("SecurityAccess"))
        } // if (pNamespaceURI.equals(NAMESPACE_DDECUV1)) else

        // Prio 1: Namespace DD/SparePart/Ref/V1, i.e. SparePartRef --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/SparePart/Ref/V1")) {
            // Element SparePartRef.
            if (pLocalName.equals("SparePartRef")) {
                // Do nothing.
            } // if (pLocalName.equals("SparePartRef"))

            // Element PartNumber.
            else if (pLocalName.equals("PartNumber")) {
                // Do nothing.
            } // if (pLocalName.equals("PartNumber"))
        } // if (pNamespaceURI.equals(NAMESPACE_DDSPAREPARTREFV1)) else

        // Prio 1: Namespace DD/User/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/User/Ref/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDUSER)) else

        // Prio 1: Namespace DD/Vehicle --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/Vehicle")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDVEHICLE)) else

        // Prio 1: Namespace DD/WarrantyExclusionSign/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/WarrantyExclusionSign/Ref/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDWARRANTYEXCLUSIONSIGNREFV1)) else

        // Prio 1: Namespace DD/WarrantyExclusionSign/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/WarrantyExclusionSign/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDWARRANTYEXCLUSIONSIGNV1)) else

        // Prio 1: Namespace Retail/ElectronicsRepairService --> Handle the relevant elements from this namespace.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/Retail/ElectronicsRepairService/V1")) {
            // Element ProcessRepairHintResponse.
            if (pLocalName.equals("ProcessRepairHintResponse")) {
                // Do nothing.
            } // if (pLocalName.equals("ProcessRepairHintResponse"))

            // Element RepairType.
            else if (pLocalName.equals("RepairType")) {
                // Reset current TargetECU.
                this.currentTargetEcu = null;
            } // if (pLocalName.equals("RepairType"))

            // Element SoftwareConfiguration.
            else if (pLocalName.equals("SoftwareConfiguration")) {
                // Do nothing.
            } // if (pLocalName.equals("SoftwareConfiguration"))

            // Element UsedZDC.
            else if (pLocalName.equals("UsedZDC")) {
                // Reset current context.
                currentContext = null;
            } // if (pLocalName.equals("UsedZDC"))

            // Element ZDCName.
            else if (pLocalName.equals("ZDCName")) {
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    String currentZdcName = content;
                    this.logger.debug("[IA-XML] - ZDCName (string): " + currentZdcName);

                    // The content was trimmed before this point, so trailing spaces from the file
                    // are already gone. Lengths from 9 to 11 are accepted, and shorter names are
                    // padded back to 11. For example, a 9-character name gets two trailing spaces.
                    if (currentZdcName.length() > 11) {
                        // Length of ZDC Name exceeds the maximum and this is impossible.
                        this.logger.error(
                                "[IA-XML] - The length of the element \"ZDCName\" (" +
                                        currentZdcName.length() + ") exceeds the maximum length!"
                        );
                        throw new RuntimeException();
                    } // if (currentZdcName.length() > 11)

                    if (currentZdcName.length() < 9) {
                        // Length of ZDC Name is lower than the minimum (excl. trailing spaces)
                        // and this is impossible.
                        this.logger.error(
                                "[IA-XML] - The length of the element \"ZDCName\" (" +
                                        currentZdcName.length() + ") is lower than the minimum length " +
                                        "(excl. trailing spaces)!"
                        );
                        throw new RuntimeException();
                    } // if (currentZdcName.length() < 9)

                    if (currentZdcName.length() < 11) {
                        // Length of ZDC Name does not match the expected length, so store the content
                        // of the element enhanced with the correct number of trailing spaces.
                        this.logger.warn(
                                "[IA-XML] - The length of the element \"ZDCName\" (" +
                                        currentZdcName.length() + ") does NOT match the expected length!"
                        );
                        this.logger.info(
                                "[IA-XML] - Padding element \"ZDCName\" with value \"" +
                                        currentZdcName + "\" with trailing spaces..."
                        );
                        while (currentZdcName.length() < 11) currentZdcName += " ";
                        this.logger.info(
                                "[IA-XML] - ... new value incl. padding is: \"" + currentZdcName + "\"."
                        );
                    } // if (currentZdcName.length() < 11)

                    // Set ZDC Name for the current target ECU.
                    currentTargetEcu.setZdcName(currentZdcName);
                } // if (this.currentTargetEcu == null)
            } // if (pLocalName.equals("ZDCName"))

            // Element ZDCVersion.
            else if (pLocalName.equals("ZDCVersion")) {
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    String currentZdcVersion = content;
                    this.logger.debug("[IA-XML] - ZDCVersion (string): " + currentZdcVersion);

                    // Set ZDC Version for the current target ECU.
                    currentTargetEcu.setZdcVersion(currentZdcVersion);
                } // if (this.currentTargetEcu == null)
            } // if (pLocalName.equals("ZDCVersion))

            // Element ConfigurationParameter.
            else if (pLocalName.equals("ConfigurationParameter")) {
                // Do nothing.
            } // if (pLocalName.equals("ConfigurationParameter"))

            // Element Calibrations.
            else if (pLocalName.equals("Calibrations")) {
                // Do nothing.
            } // if (pLocalName.equals("Calibrations"))

            // Element Calibration.
            else if (pLocalName.equals("Calibration")) {
                // Reset current context.
                currentContext = null;
            } // if (pLocalName.equals("Calibration"))

            // Element CalibrationData.
            else if (pLocalName.equals("CalibrationData")) {
                // Reset current context.
                currentContext = null;
            } // if (pLocalName.equals("CalibrationData"))

            // Element Sfd2.
            else if (pLocalName.equals("Sfd2")) {
                // Do nothing.
            } // if (pLocalName.equals("Sfd2"))

            // Element TokenStructure.
            else if (pLocalName.equals("TokenStructure")) {
                // Only handle the element for a known TargetECU.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    // Get TokenStructure contents.
                    String currentTokenStructureAsString = content;
                    // The content is already trimmed. Converting to uppercase means lowercase hex
                    // digits reach hexString2ByteArray in one case.
                    byte[] currentTokenStructure = null;
                    this.logger.debug("[IA-XML] - TokenStructure (string): " + currentTokenStructureAsString);

                    // Convert TokenStructure contents to byte[].
                    // Change TokenStructure contents to uppercase.
                    currentTokenStructureAsString = currentTokenStructureAsString.toUpperCase().trim();

                    // Convert the string to byte array.
                    currentTokenStructure = Conversions.hexString2ByteArray(
                            currentTokenStructureAsString
                    );
                    this.logger.debug(
                            "[IA-XML] - data bytes            : " + currentTokenStructure.length + " (0x" +
                                    Integer.toHexString(currentTokenStructure.length).toUpperCase() + ")"
                    );
                    this.logger.debug(
                            "[IA-XML] - TokenStructure (byte[]): " +
                                    Conversions.byteArray2String(currentTokenStructure)
                    );

                    // The context decides where the token goes. Under Calibrations it is set on
                    // the target ECU at once. Under Parametrizing it is held until the next
                    // parameter file (DA_ name) under Filename takes it.
                    if ("Calibrations".equals(this.currentContext)) {
                        // Set TokenStructure for the current target ECU.
                        currentTargetEcu.setPvd2ValidationTokenForCalibrations(currentTokenStructure);
                    } else if ("Parametrizing".equals(this.currentContext)) {
                        // Store PVD2 Validation Token for later use.
                        currentPvd2ValidationToken = currentTokenStructure;
                    } // if
                } // if
            } // if (pLocalName.equals("TokenStructure"))

            // Element Sfd2Hash.
            else if (pLocalName.equals("Sfd2Hash")) {
                // Do nothing.
            } // if (pLocalName.equals("Sfd2Hash"))

            // Element DidCount.
            else if (pLocalName.equals("DidCount")) {
                // Do nothing.
            } // if (pLocalName.equals("DidCount"))

            // Element DidList.
            else if (pLocalName.equals("DidList")) {
                // Do nothing.
            } // if (pLocalName.equals("DidList"))

            // Element Parametrizings.
            else if (pLocalName.equals("Parametrizings")) {
                // Do nothing.
            } // if (pLocalName.equals("Parametrizings"))

            // Element Parametrizing.
            else if (pLocalName.equals("Parametrizing")) {
                // Reset current context.
                currentContext = null;
            } // if (pLocalName.equals("Parametrizing"))

            // Element DAOrderControl.
            else if (pLocalName.equals("DAOrderControl")) {
                // DAOrderControl is kept in a field and is never reset. Every CalibrationData or
                // application/bootloader data set created later takes the most recent value, so
                // DAOrderControl must come before RDI, StartAddress or Filename in the same
                // Calibration or Parametrizing. Objects created before any DAOrderControl get -1.
                // Content that is not a decimal integer makes parseInt throw
                // NumberFormatException, which stops the parse, and readXML then returns false.
                if (this.currentContext != null) {
                    if ((this.currentContext.equals("Calibration")) ||
                            (this.currentContext.equals("Parametrizing"))) {
                        // Get current DAOrderControl as string.
                        String currentDAOrderControlAsString = content;
                        this.logger.debug(
                                "[IA-XML] - DAOrderControl (string): " + currentDAOrderControlAsString
                        );

                        // Convert string to integer.
                        this.currentDAOrderControl = Integer.parseInt(currentDAOrderControlAsString);
                        this.logger.debug("[IA-XML] - DAOrderControl (value ): " + currentDAOrderControl);
                    } // if (   (this.currentContext.equals("Calibration"))
                } // if
            } // if (pLocalName.equals("DAOrderControl"))

            // Element RDI.
            else if (pLocalName.equals("RDI")) {
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Calibration")) {
                        // Get content of RDI.
                        String currentRecordDataIdentifierAsString = content;
                        int currentRecordDataIdentifier = 0;
                        this.logger.debug("[IA-XML] - RDI (string): " + currentRecordDataIdentifierAsString);

                        if (!currentRecordDataIdentifierAsString.matches("(0x)?[0-9A-Fa-f]{1,4}")) {
                            // Content does not match the expected pattern.
                            this.logger.error(
                                    "ERROR: RDI does not match expected pattern \"(0x)?[0-9A-Fa-f]{1,4}\"!"
                            );
                            throw new RuntimeException();
                        } // if

                        // Remove optional leading "0x".
                        if (currentRecordDataIdentifierAsString.toLowerCase().startsWith("0x"))
                            currentRecordDataIdentifierAsString = currentRecordDataIdentifierAsString.substring(2);

                        // The pattern allows at most four hex digits, so the value fits in 0 to
                        // 65535. For example, "0x1A2" loses its prefix and "1A2" parses to 418
                        // (0x01A2).
                        currentRecordDataIdentifier = Integer.parseInt(currentRecordDataIdentifierAsString, 16);
                        this.logger.debug(
                                "[IA-XML] - RDI (value ): 0x" +
                                        Long.toHexString(currentRecordDataIdentifier).toUpperCase()
                        );

                        // Create new CalibrationData object.
                        this.currentCalibrationData = new CalibrationDataImpl(
                                this.logger
                                , currentRecordDataIdentifier
                        );
                        // The RDI creates the CalibrationData object. A DataRecordID in the same
                        // Calibration must follow it, because it is set on this object.
                        this.currentCalibrationData.setDAOrderControl(currentDAOrderControl);

                        // Store the current calibration data object in the TargetECU object.
                        this.currentTargetEcu.addCalibrationData(this.currentCalibrationData);
                    } // if (this.currentContext.equals("Calibration"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("RDI"))

            // Element Type.
            else if (pLocalName.equals("Type")) {
                // Check if a context is given and handle each context individually.
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Get current data set download type as string.
                        String currentDataSetDownloadTypeAsString = content;
                        this.logger.debug("[IA-XML] - Type (string): " + currentDataSetDownloadTypeAsString);

                        // Only "1" or "2" is mapped to a DataSetDownloadType, through a byte
                        // value.
                        if (!currentDataSetDownloadTypeAsString.matches("(1|2)"))
                        // Content does not match the expected pattern.
                            this.logger.error(
                                    "[IA-XML] ERROR: Type does not match expected pattern \"(1|2)\"!"
                            );
                        else
                            this.currentDataSetDownloadType =
                                    XmlMsg.DataSetDownloadType.valueOf(
                                            Byte.parseByte(currentDataSetDownloadTypeAsString)
                                    ); // else

                        this.logger.debug("[IA-XML] - Type (value)  : " + this.currentDataSetDownloadType);

                        // The first Type seen in Parametrizing context fixes the download type of
                        // the ECU. A later Type with a different value for the same ECU stops the
                        // parse, so Generation 1 and 2 data sets are never mixed within one
                        // TargetEcu.
                        if (this.currentTargetEcu.getDataSetDownloadType() == null) {
                            // Store the current data set download type in the TargetECU object.
                            this.currentTargetEcu.setDataSetDownloadType(this.currentDataSetDownloadType);
                        } else if (this.currentTargetEcu.getDataSetDownloadType() != this.currentDataSetDownloadType) {
                            // The type of the current data set does NOT match the previously
                            // determined type and this is impossible.
                            this.logger.error(
                                    "ERROR: Mixing of different Types for the same DiagnosticAddress is not allowed!"
                            );
                            throw new RuntimeException();
                        } // if (this.currentTargetEcu.getDataSetDownloadType() != this.currentDataSetDownloadType)
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("Type"))

            // Element ParametrizingData.
            else if (pLocalName.equals("ParametrizingData")) {
                // Do nothing.
            } // if (pLocalName.equals("ParametrizingData"))

            // Element PRIDX.
            else if (pLocalName.equals("PRIDX")) {
                // PRIDX allows up to 24 uppercase hex digits, which is 12 bytes, or empty content.
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Get content of PRIDX.
                        String currentPrIdxAsString = content;
                        byte[] currentPrIdx = null;
                        this.logger.debug("[IA-XML] - PRIDX (string)   : " + currentPrIdxAsString);

                        // Check if PRIDX matches the regular expression.
                        if (!currentPrIdxAsString.matches("[0-9A-F]{1,24}|.{0}")) {
                            // PRIDX is given in wrong format and this is impossible.
                            this.logger.error(
                                    "ERROR: PRIDX does NOT match the regular expression \"[0-9A-F]{1,24}|.{0}\"!"
                            );
                            throw new RuntimeException();
                        } // if (!currentPrIdxAsString.matches("[0-9A-F]{1,24}|.{0}"))

                        // Prepend PRIDX with additional '0' if it has an odd length.
                        if ((currentPrIdxAsString.length() % 2) != 0) {
                            this.logger.debug(
                                    "Prepending additional '0' to PRIDX of odd length (" +
                                            currentPrIdxAsString.length() + ")."
                            );
                            // Odd lengths are padded at the front so the hex string splits into
                            // whole bytes. For example, "ABC" becomes "0ABC", giving 0x0A, 0xBC.
                            currentPrIdxAsString = "0" + currentPrIdxAsString;
                        } // if

                        // Convert the string to byte array.
                        currentPrIdx = Conversions.hexString2ByteArray(currentPrIdxAsString);

                        this.logger.debug(
                                "[IA-XML] - PRIDX (byte[])   : " + Conversions.byteArray2String(currentPrIdx)
                        );

                        // Set PRIDX for the current target ECU.
                        this.currentTargetEcu.setPrIdx(currentPrIdx);
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if
            } // if (pLocalName.equals("PRIDX"))

            // Element StartAddress.
            else if (pLocalName.equals("StartAddress")) {
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Get content of StartAddress.
                        String currentStartAddressAsString = content;
                        long currentStartAddress = 0;
                        this.logger.debug("[IA-XML] - StartAddress (string): " + currentStartAddressAsString);

                        // Different code for the two DataSetDownloadType.
                        if (this.currentDataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) {
                            // DataSetDownloadType: GENERATION_1.
                            if (!currentStartAddressAsString.matches("0x[0-9A-Fa-f]{1,8}")) {
                                // Content does not match the expected pattern.
                                this.logger.error(
                                        "ERROR: StartAddress does not match expected pattern \"0x[0-9A-Fa-f]{1,8}\"!"
                                );
                                // Should never occur --> throw RuntimeException.
                                throw new RuntimeException();
                            } // if (!currentStartAddressAsString.matches("0x[0-9A-Fa-f]{1,8}"))

                            // Remove leading '0x'.
                            currentStartAddressAsString = currentStartAddressAsString.substring(2);
                            // Parsing into a long keeps 8-digit values positive. For example,
                            // "0x8000" gives 32768 and "0xFFFFFFFF" gives 4294967295.
                            currentStartAddress = Long.parseLong(currentStartAddressAsString, 16);
                            this.logger.debug(
                                    "[IA-XML] - StartAddress (value ): 0x" + Long.toHexString(
                                            currentStartAddress
                                    ).toUpperCase()

                            );

                            // Create new ParameterDataApplicationGen1 object.
                            currentApplicationDataSet = new ParameterDataApplicationGen1Impl(
                                    this.logger
                                    , currentStartAddress
                            );
                            // This Gen1 object becomes currentApplicationDataSet. A DataRecordID
                            // that follows in the same Parametrizing attaches its ID to it, so
                            // StartAddress must come first.
                            currentApplicationDataSet.setDAOrderControl(currentDAOrderControl);

                            // Store the current application data set object in the TargetECU object.
                            currentTargetEcu.addApplicationDataSet(currentApplicationDataSet);
                        } else if (this.currentDataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
                            // DataSetDownloadType: GENERATION_2.
                            // Do NOT remove any chars from StartAddress.

                            // Convert to long.
                            currentStartAddress = Long.parseLong(currentStartAddressAsString, 16);
                            // For Generation 2 the content must be bare hex with no "0x", because
                            // parseLong with radix 16 rejects the "x". The value is only logged.
                            // Gen2 data sets take their start address from the SwCnt file under
                            // Filename.
                            this.logger.debug(
                                    "[IA-XML] - StartAddress (value ): 0x" +
                                            Long.toHexString(currentStartAddress).toUpperCase()
                            );
                        } // if (this.currentDataSetDownloadType == XmlMsg.DATASETDOWNLOADTYPE_GENERATION_1)
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if
            } // if (pLocalName.equals("StartAddress"))

            // Element Value.
            else if (pLocalName.equals("Value")) {
                // Do nothing.
            } // if (pLocalName.equals("Value"))

            // Element FileID.
            else if (pLocalName.equals("FileID")) {
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Do nothing.
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("FileID"))

            // Element SessionName.
            else if (pLocalName.equals("SessionName")) {
                // The name is held until the next bootloader file (DB_ name) under Filename uses
                // and clears it. It applies to that single file only.
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // We know the session name now, so set it.
                        this.currentSessionName = content;
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("SessionName"))

            // Element FileName.
            else if (pLocalName.equals("Filename")) {
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Get current file name.
                        String currentFileName = content;
                        File currentFilePath = null;
                        this.logger.debug("[IA-XML] - Filename: " + currentFileName);

                        // Only the base name after the last File.separator is matched. A name such
                        // as "DA_0A1_7201_ABC_1234_XY.xml" takes the parameter path and yields a
                        // Gen2 application data set. Any other name must match the DB_ pattern
                        // ending in .odx or .frf, or the parse stops.
                        if (
                                (currentFileName.substring(currentFileName.lastIndexOf(File.separator) + 1)).matches(
                                        "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml"))

                        // Handle Parameter File.
                        {
                            // Create SwCntParser object.
                            SwCntParser swCntParser = new SwCntParserImpl(this.logger);

                            // Read the corresponding SwCnt file.
                            String swCntFileName = null;

                            // Determine absolute file name.
                            currentFilePath = new File(currentFileName);
                            // A relative name is resolved against the directory of the IA XML
                            // file. For example, "/data/ia/resp.xml" with "DA_x.xml" gives
                            // "/data/ia/DA_x.xml". If the IA file name has no separator, the
                            // prefix is "" and the name stays relative to the working directory.
                            if (!currentFilePath.isAbsolute()) {
                                // currentFileName is relative, so check for absolute file name.
                                swCntFileName = this.fileName.substring(
                                        0
                                        , this.fileName.lastIndexOf(File.separator) + 1
                                );
                                swCntFileName += currentFileName;
                            } else {
                                // currentFileName is already absolute.
                                swCntFileName = currentFileName;
                            } // if

                            // Check if the file swCntFileName exists.
                            File swCntFile = new File(swCntFileName);
                            // The SwCnt file must exist, be a regular file and be readable. Any
                            // failed check throws, and readXML then returns false.
                            if (!swCntFile.exists()) {
                                this.logger.error("ERROR: The referenced file \"" + swCntFileName +
                                        "\" does NOT exist!"
                                );
                                throw new RuntimeException();
                            } // if

                            // Check if the file swCntFileName is a regular file.
                            if (!swCntFile.isFile()) {
                                this.logger.error("ERROR: The referenced file \"" + swCntFile +
                                        "\" is NOT a regular file!"
                                );
                                throw new RuntimeException();
                            } // if

                            // Check if the file swCntFileName is a readable.
                            if (!swCntFile.canRead()) {
                                this.logger.error("ERROR: The referenced file \"" + swCntFile +
                                        "\" is NOT readable!"
                                );
                                throw new RuntimeException();
                            } // if

                            // Parse SwCnt file.
                            if (!swCntParser.readXML(swCntFileName)) {
                                // Error parsing file.
                                this.logger.error("ERROR: Error parsing referenced file \"" +
                                        swCntFileName + "\"!"
                                );
                                throw new RuntimeException();
                            } // if

                            // Get SwCnt object created by the parser.
                            SwCnt swCnt = swCntParser.getSwCnt();

                            // Create new ParameterDataApplication object.
                            currentApplicationDataSet = new ParameterDataApplicationGen2Impl(
                                    this.logger
                                    , swCnt.getStartAddress()
                                    , swCnt.getData()
                            );
                            // The PVD2 token attached below is the one from the latest
                            // TokenStructure in Parametrizing context. It is cleared after use, so
                            // each token goes to at most one data set. A TokenStructure that
                            // follows Filename applies to the next parameter file instead.
                            currentApplicationDataSet.setDAOrderControl(currentDAOrderControl);

                            // Set PVD2 validation token, if available.
                            if (currentPvd2ValidationToken != null) {
                                // Explicitly cast to ParameterDataApplicationGen2.
                                ( (ParameterDataApplicationGen2) currentApplicationDataSet).setPvd2ValidationToken(
                                        currentPvd2ValidationToken
                                );

                                // Set PVD2 validation token to null so that it can be used for the next transmission.
                                currentPvd2ValidationToken = null;
                            } // if

                            // Store the current application data set object in the TargetECU object.
                            currentTargetEcu.addApplicationDataSet(currentApplicationDataSet);

                            // Set application data set to null so that it can be used for the next transmission.
                            currentApplicationDataSet = null;
                        } // Handle Parameter File.
                        else // Handle Bootloader File.
                        {
                            // Check whether the file name matches the pattern of a bootloader data set.
                            if (
                                    !(
                                            currentFileName.substring(
                                                    currentFileName.lastIndexOf(File.separator) + 1
                                            )
                                    ).matches(
                                            "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)")
                            ) {
                                // The file name matches neither of the expected patterns.
                                this.logger.error("ERROR: Filename \"" + currentFileName +
                                        "\" does not match either of the expected patterns \"" +
                                        "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml" +
                                        "\" or \"" +
                                        "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)" +
                                        "\"!"
                                );
                                throw new RuntimeException();
                            } // if

                            // Only handle bootloader data sets if writing them is enabled.
                            if (this.isWritingOfBootloaderDataSetsEnabled) {
                                // Initialize local variables.
                                MCDDbFlashSession dbFlashSession = null;

                                // If no session name has been explicitly given in the IA Session XML, generate a
                                // session name based on flash file name.
                                if (this.currentSessionName == null) {
                                    // Extract session name.
                                    this.currentSessionName = currentFileName.substring(
                                            currentFileName.lastIndexOf(File.separator) + 1
                                    );
                                    // Example: "dir/DB_0A1_7101_ABC_1234_XY.odx" becomes
                                    // "DB_0A1_7101_ABC_1234_XY" after the directory and the text
                                    // from the last "." are removed. Replacing the first "DB_"
                                    // then gives "SES_0A1_7101_ABC_1234_XY".
                                    this.currentSessionName = this.currentSessionName.substring(
                                            0, this.currentSessionName.lastIndexOf(".")
                                    );

                                    // Replace "DB_" with "SES_".
                                    this.currentSessionName = this.currentSessionName.replaceFirst("DB_", "SES_");

                                    this.logger.debug("[IA-XML] Generated session name is: " + currentSessionName);
                                } // if

                                // Check if currentSessionName matches the pattern:
                                // SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?
                                if (!this.currentSessionName.matches(
                                        "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?")) {
                                    // currentSessionName does NOT match the regular expression.
                                    this.logger.error("ERROR: SessionName \"" + this.currentSessionName +
                                            "\" does NOT match the regular expression " +
                                            "\"SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?\"!"
                                    );
                                    // Generated names always start with "SES_". The optional "D"
                                    // in the pattern admits names from an explicit SessionName
                                    // element that start with "SESD_".
                                    throw new RuntimeException();
                                } // if

                                // Create new bootloader data set object.
                                this.currentBootloaderDataSet = new ParameterDataBootloaderImpl(
                                        this.logger
                                        , this.dbLocation
                                );
                                // A bootloader data set is only built when bootloader writing is
                                // enabled. Otherwise the DB_ file name is checked and nothing else
                                // happens.
                                this.currentBootloaderDataSet.setDAOrderControl(currentDAOrderControl);

                                // Set session.
                                try {
                                    this.currentBootloaderDataSet.setSessionName(this.currentSessionName);
                                } catch (MCDException mcde) {
                                    // Error setting session.
                                    this.logger.error(
                                            "ERROR: Error setting flash session \"" + currentSessionName + "\"!"
                                    );
                                    // A failure to set the session is only logged, and processing
                                    // goes on with whatever getDbFlashSession returns.
                                    this.logger.logThrowable(mcde);
                                } // catch

                                // Determine the current session object from the BootloaderDataSet object.
                                dbFlashSession = currentBootloaderDataSet.getDbFlashSession();

                                // Read SDGs of the flash session.
                                if (!readSpecialDataGroupsOfSession(dbFlashSession)) {
                                    // Error reading SDGs of flash session.
                                    this.logger.error(
                                            "ERROR: Error reading SDGs of flash session \"" + currentSessionName + "\"!"
                                    );
                                    // The order matters. The SDGs give the FDS project ID.
                                    // readSecurities then rebuilds flashwareSignatures.
                                    // readDataBlocks depends on that map existing and being filled
                                    // for this session.
                                    throw new RuntimeException();
                                } // if

                                // Check for FDS project ID.
                                if (this.fdsProjectId != -1L) {
                                    // FDS encryption used.
                                    this.logger.info("FDS project ID: " + fdsProjectId + " ...assuming internal signatures.");

                                    // Set FDS project ID in bootloader data set object.
                                    this.currentBootloaderDataSet
                                            .setFdsProjectId(fdsProjectId);

                                    // Set FlashDataSecurityRequired in the target ECU object.
                                    this.currentTargetEcu.setFlashDataSecurityRequired(true);

                                    // Set UsingInternalSignatures in the target ECU object.
                                    this.currentTargetEcu.setUsingInternalSignatures(true);
                                } // if

                                // Read securities of the flash session.
                                if (!readSecurities(dbFlashSession)) {
                                    // Error reading securities of flash session.
                                    this.logger.error(
                                            "ERROR: Error reading SECURITIES of flash session \"" +
                                                    currentSessionName + "\"!"
                                    );
                                    throw new RuntimeException();
                                } // if
                                // Clearing the name means the next bootloader file without its own
                                // SessionName element gets a generated name, not this one.
                                this.currentSessionName = null;

                                // Read DATABLOCKs.
                                if (!readDataBlocks(dbFlashSession)) {
                                    // Error reading data blocks.
                                    throw new RuntimeException();
                                } // if

                                // Debug FW-SIGNATURES.
                                Iterator <String> iterator = this.flashwareSignatures.keySet().iterator();
                                String dataBlockName = null;
                                byte[] flashWareSignature = null;

                                // Iterate through the map of FW-SIGNATURES.
                                while (iterator.hasNext()) {
                                    dataBlockName = iterator.next();
                                    flashWareSignature = this.flashwareSignatures.get(dataBlockName);
                                    this.logger.debug(
                                            "FW-SIGNATURE map contains DATABLOCK: " + dataBlockName +
                                                    " with FW-SIGNATURE: " +
                                                    Conversions.byteArray2String(flashWareSignature)
                                    );
                                } // while (iterator.hasNext())

                                // Store the bootloader data set object in the TargetECU object.
                                currentTargetEcu.addBootLoaderDataSet(this.currentBootloaderDataSet);

                                // Check if currentFileName is absolute.
                                String flashFileName = null;

                                // Determine absolute file name.
                                currentFilePath = new File(currentFileName);
                                // The same resolution as for the SwCnt file: relative names are
                                // taken as siblings of the IA XML file.
                                if (!currentFilePath.isAbsolute()) {
                                    // currentFileName is relative, so check for absolute file name.
                                    flashFileName = this.fileName.substring(
                                            0
                                            , this.fileName.lastIndexOf(File.separator) + 1
                                    );
                                    flashFileName += currentFileName;
                                } else {
                                    // currentFileName is already absolute.
                                    flashFileName = currentFileName;
                                } // if

                                // Check if the file flashFileName exists.
                                File flashFile = new File(flashFileName);
                                // A missing flash file only logs a warning, but a path that exists
                                // and is not a readable regular file stops the parse. The file
                                // name is set below in either case.
                                if (!flashFile.exists()) {
                                    this.logger.warn("WARNING (can be ignored in production environments): " +
                                            "The referenced flash file \"" +
                                            flashFileName + "\" does NOT exist!"
                                    );
                                } else {
                                    // Check if the file flashFileName is a regular file.
                                    if (!flashFile.isFile()) {
                                        this.logger.error("ERROR: The referenced flash file \"" + flashFileName +
                                                "\" is NOT a regular file!"
                                        );
                                        throw new RuntimeException();
                                    } // if

                                    // Check if the file flashFileName is a readable.
                                    if (!flashFile.canRead()) {
                                        this.logger.error("ERROR: The referenced flash file \"" + flashFileName +
                                                "\" is NOT readable!"
                                        );
                                        throw new RuntimeException();
                                    } // if
                                } // if

                                // Set the current flash file name in the BootloaderDataSet object.
                                this.logger.debug("[IA-XML] Setting flashFileName = " + flashFileName);
                                this.currentBootloaderDataSet.setFileName(flashFileName);
                            } // if (this.isWritingOfBootloaderDataSetsEnabled)
                        } // Handle Bootloader File.
                    } // if (this.currentContext.equals("Parametrizing"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("FileName"))

            // Element ControlInformationCC.
            else if (pLocalName.equals("ControlInformationCC")) {
                // Do nothing.
            } // if (pLocalName.equals("ControlInformationCC"))

            // Element DataContainer.
            else if (pLocalName.equals("DataContainer")) {
                // Do nothing.
            } // if (pLocalName.equals("DataContainer"))

            // Element ListDSDG1Data.
            else if (pLocalName.equals("ListDSDG1Data")) {
                // Do nothing.
            } // if (pLocalName.equals("ListDSDG1Data"))

            // Element DSDG1Data.
            else if (pLocalName.equals("DSDG1Data")) {
                // Reset current context.
                currentContext = null;
            } // if (pLocalName.equals("DSDG1Data"))

            // Element DataRecordID.
            else if (pLocalName.equals("DataRecordID")) {
                // The four contexts give DataRecordID four meanings. Under Parametrizing it names
                // the Gen1 data set created by the preceding StartAddress. The cast throws
                // ClassCastException if the current data set is of another class. Under DSDG1Data
                // it selects that data set again for the following DataRecordValue. Under
                // Calibration it names the CalibrationData created by the preceding RDI. Under
                // CalibrationData it selects that object again. An ID given twice replaces the
                // earlier map entry, as HashMap.put does.
                if (this.currentContext != null) {
                    if (this.currentContext.equals("Parametrizing")) {
                        // Get content of DataRecordID tag, i.e. the DATARECORD ID.
                        String currentDataRecordId = content;
                        this.logger.debug("[IA-XML] - DataRecordID (string): " + currentDataRecordId);

                        // Set DataRecordId in ParameterDataApplicationGen1 object.
                        ( (ParameterDataApplicationGen1) currentApplicationDataSet).setDataRecordId(
                                currentDataRecordId
                        );

                        // Initialize map, if necessary.
                        if (dataRecordIdsDSDG1 == null)
                            dataRecordIdsDSDG1 = new HashMap<String, ParameterDataApplicationGen1>();

                        // Add DataRecordID --> ParameterDataApplicationGen1 to the map.
                        dataRecordIdsDSDG1.put(
                                currentDataRecordId,
                                ( (ParameterDataApplicationGen1) currentApplicationDataSet)
                        );
                    } else if (this.currentContext.equals("DSDG1Data")) {
                        // Get content of DataRecordID tag, i.e. the DATARECORD ID.
                        String currentDataRecordId = content;
                        // An ID that is not in the map makes HashMap.get return null. The
                        // following DataRecordValue is then ignored with a warning rather than
                        // written into another data set.
                        this.logger.debug("[IA-XML] - DataRecordID (string): " + currentDataRecordId);

                        // Get reference to ParameterDataApplicationGen1 object from the map.
                        if (dataRecordIdsDSDG1 != null) {
                            currentApplicationDataSet = dataRecordIdsDSDG1.get(currentDataRecordId);
                        } // if (dataRecordIdsDSDG1 != null)
                    } else if (this.currentContext.equals("Calibration")) {
                        // Get content of DataRecordID tag, i.e. the DATARECORD ID.
                        String currentDataRecordId = content;
                        this.logger.debug("[IA-XML] - DataRecordID (string): " + currentDataRecordId);

                        // Set DataRecordId in CalibrationData object.
                        this.currentCalibrationData.setDataRecordId(currentDataRecordId);

                        // Initialize map, if necessary.
                        if (this.dataRecordIdsCalibrationData == null)
                            this.dataRecordIdsCalibrationData = new HashMap<String, CalibrationData>();

                        // Add DataRecordID --> CalibrationData to the map.
                        this.dataRecordIdsCalibrationData.put(currentDataRecordId, this.currentCalibrationData);
                    } else if (this.currentContext.equals("CalibrationData")) {
                        // Get content of DataRecordID tag, i.e. the DATARECORD ID.
                        String currentDataRecordId = content;
                        this.logger.debug("[IA-XML] - DataRecordID (string): " + currentDataRecordId);

                        if (dataRecordIdsCalibrationData == null) {
                            // Something went terribly wrong.
                            this.logger.error("Inconsistent file!");
                        } else {
                            // Use the existing CalibrationData object stored for the current DataRecordID.
                            this.logger.debug("Getting calibration data for data record id: " + currentDataRecordId);
                            // An unknown ID yields null here, so the following DataRecordValue is
                            // logged as unknown and skipped.
                            currentCalibrationData = dataRecordIdsCalibrationData.get(currentDataRecordId);
                        } // if (dataRecordIdsCalibrationData == null)
                    } // if (this.currentContext.equals("DSDG1Data"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("DataRecordID"))

            // Element DataRecordValue.
            else if (pLocalName.equals("DataRecordValue")) {
                // Example: "0x12, 0x34 0xAB" loses its "0x" prefixes and then every non-hex
                // character, leaving "1234AB", which becomes the three bytes 0x12, 0x34, 0xAB.
                if (this.currentContext != null) {
                    if (this.currentContext.equals("DSDG1Data")) {
                        // Get content of DataRecordValue.
                        String currentDataRecordValueAsString = content;
                        byte[] currentDataRecordValue = null;
                        this.logger.debug("[IA-XML] - DataRecordValue (string): " + currentDataRecordValueAsString);

                        // Remove leading/trailing whitespace characters.
                        currentDataRecordValueAsString = currentDataRecordValueAsString.trim();

                        // Remove "0x" prefixes.
                        currentDataRecordValueAsString = currentDataRecordValueAsString.replaceAll("0x", "");

                        // Remove all non-hex characters.
                        currentDataRecordValueAsString = currentDataRecordValueAsString.replaceAll(
                                "[^A-Fa-f0-9]",
                                ""
                        );

                        // Convert the string to byte array.
                        currentDataRecordValue = Conversions.hexString2ByteArray(currentDataRecordValueAsString);

                        this.logger.debug(
                                "[IA-XML] - data bytes        : " + currentDataRecordValue.length + " (0x" +
                                        Integer.toHexString(currentDataRecordValue.length).toUpperCase() + ")"
                        );

                        // DataRecordValue may occur without a DataRecordID, so we have to check if currentApplicationDataSet
                        // already points to a valid future data set.
                        if (this.currentApplicationDataSet == null)
                            this.logger.warn(
                                    "[IA-XML] WARN: Ignoring DataRecordValue for unknown DataRecordID!"
                            );
                        else
                            this
                                    .currentApplicationDataSet
                                    .setData(currentDataRecordValue);
                    } else if (this.currentContext.equals("CalibrationData")) {
                        // Get content of DataRecordValue.
                        String currentDataRecordValueAsString = content;
                        // Unlike the DSDG1Data branch, only surrounding whitespace is removed
                        // here. Prefixes and separators reach hexString2ByteArray unchanged, so
                        // the value must be plain hex digits.
                        byte[] currentDataRecordValue = null;
                        this.logger.debug(
                                "[IA-XML] - DataRecordValue (string): " + currentDataRecordValueAsString
                        );

                        // Remove leading/trailing whitespace characters.
                        currentDataRecordValueAsString = currentDataRecordValueAsString.trim();

                        // Convert the string to byte array.
                        currentDataRecordValue = Conversions.hexString2ByteArray(
                                currentDataRecordValueAsString
                        );

                        this.logger.debug(
                                "[IA-XML] - data bytes        : " + currentDataRecordValue.length + " (0x" +
                                        Integer.toHexString(currentDataRecordValue.length).toUpperCase() + ")"
                        );

                        // DataRecordValue may occur without a DataRecordID, so we have to check if currentCalibrationData
                        // already points to a valid data set.
                        if (this.currentCalibrationData == null)
                            this.logger.warn(
                                    "[IA-XML] WARN: Ignoring DataRecordValue for unknown DataRecordID!"
                            );
                        else
                            this
                                    .currentCalibrationData
                                    .setData(currentDataRecordValue);
                    } // if (this.currentContext.equals("DSDG1Data"))
                } // if (this.currentContext != null)
            } // if (pLocalName.equals("DataRecordValue"))
        } // if (pNamespaceURI.equals(NAMESPACE_ERSV1)) else

        // Prio 1: All other namespaces. Any elements from this namespace will be ignored.
        else {
            // Do nothing.
        } // if

        // At the end of the current element --> Reallocate currentElementContent to reduce memory usage.
        this.currentElementContent = null;
        // The buffer is replaced only at the end of an element, so an element's content is all
        // text since the previous end tag, not since its own start tag. Trimming makes this equal
        // to the element's own text when elements hold either children or text, not both. A parent
        // element that only wraps children therefore sees empty content.
        this.currentElementContent = new StringBuffer();
    }

    /**
     * Receive end of the scope of a prefix-URI mapping (implementation of the
     * corresponding SAX callback). This method is called on the end-prefix-
     * mapping method.
     *
     * @param pPrefix String the prefix that was being mapped.
     */
    @Override
    public final void endPrefixMapping(String pPrefix) {
        // This method is called on the end-prefix-mapping method.
        this.logger.debug("[IA-XML] EndPrefixMapping: " + pPrefix);
    }

    /**
     * Receive notification of ignorable white space in element content
     * (implementation of the corresponding SAX callback). This method is called
     * on the ignorable white spaces in element content.
     *
     * @param pCh     char[] The characters from the XML document.
     * @param pStart  int The start position in the array.
     * @param pLength int The number of characters to read from the array.
     */
    @Override
    public final void ignorableWhitespace(char pCh[], int pStart, int pLength) {
        // This method is called on the ignorable white spaces in element content.
        StringBuffer currentCharacters = new StringBuffer();
        // Ignorable whitespace is logged but never added to currentElementContent, so it cannot
        // affect element content.
        currentCharacters.append(pCh, pStart, pLength);
        this.logger.debug(
                "[IA-XML] - IgnorableWhitespace [" + currentCharacters.length() + "]: \"" +
                        currentCharacters.toString() + "\""
        );

        // Destroy object.
        currentCharacters = null;
    }

    /**
     * Receive notification of a processing instruction (implementation of the
     * corresponding SAX callback). This method is called on the processing
     * instructions in element content.
     *
     * @param pTarget String the processing instruction target.
     * @param pData   String the processing instruction data.
     */
    @Override
    public final void processingInstruction(String pTarget, String pData) {
        // This method is called on the processing instructions in element content.
        // Not implemented right now.
    }

    /**
     * Receive an object for locating the origin of SAX document events
     * (implementation of the corresponding SAX callback). This method is called
     * by the parser to set the document locator.
     *
     * @param pLocator Locator an object that can return the location of any SAX
     *                 document event.
     */
    @Override
    public final void setDocumentLocator(Locator pLocator) {
        // This method is called by the parser to set the document locator.

        // Not implemented right now.
    }

    /**
     * Receive notification of a skipped entity (implementation of the
     * corresponding SAX callback). This method is called on a skipped entity
     * while parsing.
     *
     * @param pName String the name of the skipped entity.
     */
    @Override
    public final void skippedEntity(String pName) {
        // This method is called on a skipped entity while parsing.

        // Not implemented right now.
    }

    /**
     * Receive notification of the beginning of the document (implementation of
     * the corresponding SAX callback). This method is called on the beginning
     * of the document.
     */
    @Override
    public final void startDocument() {
        // This method is called on the beginning of the document.
        this.logger.debug("[IA-XML] StartDocument");
    }

    /**
     * Receive notification of the start of an element (implementation of the
     * corresponding SAX callback). This method is called on the start of an
     * element.
     *
     * @param pNamespaceURI String the namespace URI The Namespace URI, or the empty string if the element
     *                 has no Namespace URI or if Namespace processing is not performed.
     * @param pLocalName    String the local name The local name (without namespace prefix), or the empty
     *                 string if Namespace processing is not performed.
     * @param pName         String the qualified name The Qualified name (with namespace prefix), or the empty
     *                 string if qualified names are not available.
     * @param pAttributes   Attributes The attributes attached to the element. If there are no attributes,
     *                 it shall be an empty Attributes object.
     */
    @Override
    public final void startElement(String pNamespaceURI, String pLocalName, String pName, Attributes pAttributes) {
        // This method is called on the start of an element.
        this.logger.debug(
                "[IA-XML] StartElement: " +
                        pNamespaceURI.replaceAll("http://xmldefs.volkswagenag.com/", "") + ":" + pLocalName
        );

        // Prio 1: Namespace DD/BasicTypes --> Do not handle any elements from this namespace at the moment.
        if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/BasicTypes")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDBASICTYPES)) else

        // Prio 1: Namespace DD/BusinessPartner/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/BusinessPartner/Ref/V1")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDBUSINESSPARTNERREFV1)) else

        // Prio 1: Namespace DD/Commons --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/Commons")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDCOMMONS)) else

        // Prio 1: Namespace DD/ECU/Ref/V1, i.e. ECURef --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/ECU/Ref/V1")) {
            // Do nothing.
        } // if (pNamespaceURI.equals(NAMESPACE_DDECUREFV1)) else

        // Prio 1: Namespace DD/ECU/V1 --> No start of an element from this namespace needs handling.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/ECU/V1")) {
            // Element ECU.
            if (pLocalName.equals("ECU")) {
                // Do nothing.
            } // if (pLocalName.equals("ECU"))

            // Element DiagnosticInformation
            else if (pLocalName.equals("DiagnosticInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("DiagnosticInformation"))

            // Element DiagnosticAddress.
            else if (pLocalName.equals("DiagnosticAddress")) {
                // Do nothing.
            } // if (pLocalName.equals("DiagnosticAddress"))

            // Element Type.
            else if (pLocalName.equals("Type")) {
                // Do nothing.
            } // if (pLocalName.equals("Type"))

            // Element TargetInformation.
            else if (pLocalName.equals("TargetInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("TargetInformation"))

            // Element ECUPart.
            else if (pLocalName.equals("ECUPart")) {
                // Do nothing.
            } // if (pLocalName.equals("ECUPart"))

            // Element HWPart.
            else if (pLocalName.equals("HWPart")) {
                // Do nothing.
            } // if (pLocalName.equals("HWPart"))

            // Element HWVersion.
            else if (pLocalName.equals("HWVersion")) {
                // Do nothing.
            } // if (pLocalName.equals("HWVersion"))

            // Element SWVersion.
            else if (pLocalName.equals("SWVersion")) {
                // Do nothing.
            } // if (pLocalName.equals("SWVersion"))

            // Element IntegrityValidationData.
            else if (pLocalName.equals("IntegrityValidationData")) {
                // Do nothing.
            } // if (pLocalName.equals("IntegrityValidationData"))

            // Element ListIvdConfDids.
            else if (pLocalName.equals("ListIvdConfDids")) {
                // Do nothing.
            } // if (pLocalName.equals("ListIvdConfDids"))

            // Element ExtendedInformation.
            else if (pLocalName.equals("ExtendedInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("ExtendedInformation"))

            // Element SWConfigInformation.
            else if (pLocalName.equals("SWConfigInformation")) {
                // Do nothing.
            } // if (pLocalName.equals("SWConfigInformation"))

            // Element ParametrizingType.
            else if (pLocalName.equals("ParametrizingType")) {
                // Do nothing.
            } // if (pLocalName.equals("ParametrizingType"))

            // Element ReadDataIdentifiers.
            else if (pLocalName.equals("ReadDataIdentifiers")) {
                // Do nothing.
            } // if (pLocalName.equals("ReadDataIdentifiers"))

            // Element ReadDataIdentifiers.
            else if (pLocalName.equals("ReadDataIdentifiers")) {
                // Do nothing.
            } // if (pLocalName.equals("ReadDataIdentifiers"))

            // Element Identifier.
            else if (pLocalName.equals("Identifier")) {
                // Do nothing.
            } // if (pLocalName.equals("Identifier"))

            // Element Value.
            else if (pLocalName.equals("Value")) {
                // Do nothing.
            } // if (pLocalName.equals("Value"))

            // Element Base.
            else if (pLocalName.equals("Base")) {
                // Do nothing.
            } // if (pLocalName.equals("Base"))

            // Element SecurityAccess.
            else if (pLocalName.equals("SecurityAccess")) {
                // Do nothing.
            } // if (pLocalName.equals("SecurityAccess"))
        } // if (pNamespaceURI.equals(NAMESPACE_DDECUV1)) else

        // Prio 1: Namespace DD/SparePart/Ref/V1, i.e. SparePartRef --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/SparePart/Ref/V1")) {
            // Element SparePartRef.
            if (pLocalName.equals("SparePartRef")) {
                // Do nothing.
            } // if (pLocalName.equals("SparePartRef"))

            // Element PartNumber.
            else if (pLocalName.equals("PartNumber")) {
                // Do nothing.
            } // if (pLocalName.equals("PartNumber"))
        } // if (pNamespaceURI.equals(NAMESPACE_DDSPAREPARTREFV1)) else

        // Prio 1: Namespace DD/User/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/User/Ref/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDUSER)) else

        // Prio 1: Namespace DD/Vehicle --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/Vehicle")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDVEHICLE)) else

        // Prio 1: Namespace DD/WarrantyExclusionSign/Ref/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/WarrantyExclusionSign/Ref/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDWARRANTYEXCLUSIONSIGNREFV1)) else

        // Prio 1: Namespace DD/WarrantyExclusionSign/V1 --> Do not handle any elements from this namespace at the moment.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/DD/WarrantyExclusionSign/V1")) {
        } // if (pNamespaceURI.equals(NAMESPACE_DDWARRANTYEXCLUSIONSIGNV1)) else

        // Prio 1: Namespace Retail/ElectronicsRepairService --> Handle the relevant elements from this namespace.
        else if (pNamespaceURI.equals("http://xmldefs.volkswagenag.com/Retail/ElectronicsRepairService/V1")) {
            // Element ProcessRepairHintResponse.
            if (pLocalName.equals("ProcessRepairHintResponse")) {
                // Do nothing.
            } // if (pLocalName.equals("ProcessRepairHintResponse"))

            // Element RepairType.
            else if (pLocalName.equals("RepairType")) {
                // Look up the TargetECU object of the current diagnostic address.
                // Only consider target information of requested diagnostic address (if any).
                if (    (this.diagnosticAddress == 0)
                        || (this.diagnosticAddress == this.currentDiagnosticAddress))
                    this.currentTargetEcu =
                            processRepairHintResponse
                                    .getTargetEcuByDiagnosticAddress(
                                            this.currentDiagnosticAddress
                                    );
            } // if (pLocalName.equals("RepairType"))

            // Element SoftwareConfiguration.
            else if (pLocalName.equals("SoftwareConfiguration")) {
                // Do nothing.
            } // if (pLocalName.equals("SoftwareConfiguration"))

            // Element UsedZDC.
            else if (pLocalName.equals("UsedZDC")) {
                // Store current XPATH.
                if ((diagnosticAddress == 0) ||
                        (diagnosticAddress == this.currentDiagnosticAddress))
                    currentContext = "UsedZDC";
            } // if (pLocalName.equals("UsedZDC"))

            // Element ZDCName.
            else if (pLocalName.equals("ZDCName")) {
                // Do nothing.
            } // if (pLocalName.equals("ZDCName"))

            // Element ZDCVersion.
            else if (pLocalName.equals("ZDCVersion")) {
                // Do nothing.
            } // if (pLocalName.equals("ZDCVersion"))

            // Element ConfigurationParameter.
            else if (pLocalName.equals("ConfigurationParameter")) {
                // Do nothing.
            } // if (pLocalName.equals("ConfigurationParameter"))

            // Element Calibrations.
            else if (pLocalName.equals("Calibrations")) {
                // Store current XPATH.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    // No end handler resets the Calibrations context. It stays current only until
                    // the first Calibration start tag replaces it. A TokenStructure in that window
                    // becomes the PVD2 token for calibrations.
                    currentContext = "Calibrations";
                } // if
            } // if (pLocalName.equals("Calibrations"))

            // Element Calibration.
            else if (pLocalName.equals("Calibration")) {
                // Store current XPATH.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    // The Calibration context turns on the DAOrderControl, RDI and DataRecordID
                    // handlers in endElement. It is entered only while currentTargetEcu is
                    // non-null, so those handlers use currentTargetEcu without checking for null.
                    currentContext = "Calibration";
                } // if
            } // if (pLocalName.equals("Calibration"))

            // Element CalibrationData.
            else if (pLocalName.equals("CalibrationData")) {
                // Store current XPATH.
                currentContext = "CalibrationData";
            } // if (pLocalName.equals("CalibrationData"))

            // Element Parametrizings.
            else if (pLocalName.equals("Parametrizings")) {
                // Do nothing.
            } // if (pLocalName.equals("Parametrizings"))

            // Element Parametrizing.
            else if (pLocalName.equals("Parametrizing")) {
                // Store current XPATH.
                if (this.currentTargetEcu == null) {
                    // If an unknown ECU is requested than only parse the current diagnostic address.
                } else {
                    // The Parametrizing context is likewise entered only for a known target ECU.
                    // The Filename, StartAddress and Type handlers depend on this when they use
                    // currentTargetEcu directly.
                    currentContext = "Parametrizing";
                } // if
            } // if (pLocalName.equals("Parametrizing"))

            // Element DAOrderControl.
            else if (pLocalName.equals("DAOrderControl")) {
                // Do nothing.
            } // if (pLocalName.equals("DAOrderControl"))

            // Element Type.
            else if (pLocalName.equals("Type")) {
                // Do nothing.
            } // if (pLocalName.equals("Type"))

            // Element ParametrizingData.
            else if (pLocalName.equals("ParametrizingData")) {
                // Do nothing.
            } // if (pLocalName.equals("ParametrizingData"))

            // Element StartAddress.
            else if (pLocalName.equals("StartAddress")) {
                // Do nothing.
            } // if (pLocalName.equals("StartAddress"))

            // Element Value.
            else if (pLocalName.equals("Value")) {
                // Do nothing.
            } // if (pLocalName.equals("Value"))

            // Element FileID.
            else if (pLocalName.equals("FileID")) {
                // Do nothing.
            } // if (pLocalName.equals("FileID"))

            // Element SessionName.
            else if (pLocalName.equals("SessionName")) {
                // Do nothing.
            } // if (pLocalName.equals("SessionName"))

            // Element FileName.
            else if (pLocalName.equals("Filename")) {
                // Do nothing.
            } // if (pLocalName.equals("FileName"))

            // Element ControlInformationCC.
            else if (pLocalName.equals("ControlInformationCC")) {
                // Do nothing.
            } // if (pLocalName.equals("ControlInformationCC"))

            // Element DataContainer.
            else if (pLocalName.equals("DataContainer")) {
                // Do nothing.
            } // if (pLocalName.equals("DataContainer"))

            // Element ListDSDG1Data.
            else if (pLocalName.equals("ListDSDG1Data")) {
                // Do nothing.
            } // if (pLocalName.equals("ListDSDG1Data"))

            // Element DSDG1Data.
            else if (pLocalName.equals("DSDG1Data")) {
                // Store current XPATH.
                currentContext = "DSDG1Data";
            } // if (pLocalName.equals("DSDG1Data"))

            // Element DataRecordID.
            else if (pLocalName.equals("DataRecordID")) {
                // Do nothing.
            } // if (pLocalName.equals("DataRecordID"))

            // Element DataRecordValue.
            else if (pLocalName.equals("DataRecordValue")) {
                // Do nothing.
            } // if (pLocalName.equals("DataRecordValue"))
        } // if (pNamespaceURI.equals(NAMESPACE_ERSV1)) else

        // Prio 1: All other namespaces. Any elements from this namespace will be ignored.
        else {
            // Do nothing.
        } // if
    } // startElement(String, String, String, Attributes)

    /**
     * Receive notification of the start of the scope of a prefix-URI Namespace
     * mapping (implementation of the corresponding SAX callback). This method
     * is called on the start-prefix-mapping method.
     *
     * @param pPrefix String Prefix to use for the namespace.
     * @param pUri    String the namespace URI The namespace URI the prefix is mapped to.
     */
    @Override
    public final void startPrefixMapping(String pPrefix, String pUri) {
        // This method is called on the start-prefix-mapping method.
        this.logger.debug("[IA-XML] StartPrefixMapping: " + pPrefix + " = " + pUri);
    }
} // Class ProcessRepairHintResponseParserImpl
