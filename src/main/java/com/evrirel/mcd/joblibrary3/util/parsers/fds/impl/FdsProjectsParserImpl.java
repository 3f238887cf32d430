package com.evrirel.mcd.joblibrary3.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary3.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignature;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FDSImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsProjectImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsSignatureImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsSignaturesImpl;

import java.io.FileNotFoundException;
import java.io.FileReader;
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
 * One SAX ContentHandler and ErrorHandler that fills an FDS model. The current* fields carry state
 * from one callback to the next, so an instance parses only one document at a time.
 */
public class FdsProjectsParserImpl implements FdsProjectsParser {
	
	private Logger logger = null;
	private String fileName = null;
	
	private FDS fds = null;
	
	private boolean isElementContentParsed = false;
	/**
	 * Holds the text of the DATABLOCK-SNREF or FW-SIGNATURE element being read. It is replaced at
	 * each start of one of them.
	 */
	private StringBuffer contentOfCurrentlyParsedElement = null;
	private FdsProject currentFdsProject = null;
	private FdsSignatures currentFdsSignatures = null;
	private String currentDataBlockShortName = null;
	/**
	 * Set when FW-SIGNATURE ends and used when the enclosing FDS-SIGNATURE ends, together with
	 * currentDataBlockShortName.
	 */
	private byte[] currentFwSignature = null;
	
	/**
	 * If pFDS is not null, parsed projects are merged into it. Projects with an ID already present
	 * are reused rather than replaced.
	 */
	public FdsProjectsParserImpl(Logger pLogger, FDS pFDS) {
		logger = pLogger;
		fds = pFDS;
	}
	
	// ======================== Start of methods from FdsProjectsParser ======================
	
	/**
	* This method is the main entry-point to start the XML parsing
	* of the given XML document. It initializes a SAX-parser to
	* parse the XML document and calls the corresponding
	* <code>ContentHandler</code> methods. After finishing the
	* parsing the underlying data model can be queried by the
	* accessor methods.
	* @param pFileName The XML file which shall be parsed.
	* @return <code>true</code> if there was no error during the
	*		 parsing step. <code>false</code> on any error.
	*/
	public final boolean readXML(String pFileName) {
		logger.debug("Reading XML file \"" + pFileName + "\"...");
		
		FileReader fileReader = null;
		InputSource inputSource = null;
		XMLReader xmlReader = null;
		
		// init:
		this.fileName = pFileName;
		
		try {
			fileReader = new FileReader(fileName);
		} catch (FileNotFoundException fne) {
			logger.debug("Error opening file: " + fileName);
			logger.logThrowable(fne);
			return false;
		}	
		inputSource = new InputSource(fileReader);
		
		// Load and instantiate parser
		try {
			// The default reader comes from the SAX driver lookup. Crimson is tried by class name
			// only if that lookup fails.
			xmlReader = XMLReaderFactory.createXMLReader();
		} catch (SAXException se) {
			logger.warn("Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")");
			logger.debug("Trying Crimson XML reader...");
			try {
				xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
			} catch (SAXException se2) {
				logger.fatal("Error creating Crimson XML reader!");
				logger.logThrowable(se2);
				return false;
			}
		}
		
		// do not resolve external entities
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException se) {
			logger.debug("Could not disable external entities! (" + se.getLocalizedMessage() + ")");
		}
		
		// set ContentHandler and ErrorHandler
		xmlReader.setContentHandler (this);
		xmlReader.setErrorHandler (this);
		
		// Must be set before parsing, since startElementFdsProject reads fds.
		if (fds == null) {
			fds = new FDSImpl();
		}
		
		// parse
		try {
			// RuntimeExceptions thrown by startElement or endElement, including a missing
			// attribute, end up here and make readXML return false.
			xmlReader.parse(inputSource);
		} catch (Exception e) {
			logger.debug("Error parsing " + fileName + "!");
			logger.logThrowable(e);
			return false;
		}
		
		// Reached only after a complete parse. On failure, projects and signatures added before
		// the error stay in fds, because they are stored as soon as their start tag is seen.
		dumpFds();
		
		logger.debug(fileName + " read successfully.");
		return true;
	}
	
	/**
	* This method returns an object of class FDS as Java
	* object model of the previously parsed XML document.
	* @return FDS The previously parsed XML file as a FDS object.
	*/
	public FDS getFDS() {
		return fds;
	}
	
	// ========================== End of methods from FdsProjectsParser ======================

	// ===================== Start of methods from ErrorHandler ==============================
	public void error(SAXParseException pException) {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[FDS-PROJECTS] Exception (error) while parsing " + fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		logger.debug(stringBuffer.toString());
		
		logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
	}
	
	public void fatalError(SAXParseException pException) {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[FDS-PROJECTS] Exception (fatal error) while parsing " + fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		logger.debug(stringBuffer.toString());
		
		logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
	}
	
	public void warning(SAXParseException pException) {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[FDS-PROJECTS] Exception (warning) while parsing " + fileName);
		stringBuffer.append(" at line " + pException.getLineNumber());
		stringBuffer.append(" / column " + pException.getColumnNumber());
		logger.debug(stringBuffer.toString());
		
		logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
	}
	
	// ========================= End of methods from ErrorHandler ============================
	
	// =================== Start of methods from ContentHandler ==============================
	public void characters(char[] pCh, int pStart, int pLength) {
		// Text is collected only inside DATABLOCK-SNREF and FW-SIGNATURE. It is appended because
		// SAX may split one text node over several calls.
		if (isElementContentParsed && pLength > 0) {
			contentOfCurrentlyParsedElement.append (pCh, pStart, pLength);
		}
	}
	
	public void endDocument() {
		logger.debug("[FDS-PROJECTS] EndDocument");
	}
	
	public void endElement(String pNamespaceURI, String pLocalName, String pName) {
		String content = null;
		
		if (isElementContentParsed) {
			content = contentOfCurrentlyParsedElement.toString();
			content = content.trim();
			
			if (pLocalName.equals("FW-SIGNATURE")) {
				logger.debug("[FDS-PROJECTS] - FW-SIGNATURE             : " + content);
				
				// keep the signature until the FDS-SIGNATURE element ends:
				content = content.trim();
				currentFwSignature = Conversions.hexString2ByteArray(content);
				
				// Cleared so text of later elements is not collected until the next content
				// element starts.
				isElementContentParsed = false;
			} else if (pLocalName.equals("DATABLOCK-SNREF")) {
				logger.debug("[FDS-PROJECTS] - DATABLOCK-SNREF          : " + content);
				currentDataBlockShortName = content;
				isElementContentParsed = false;
			}
		} else {
			// Runs when FDS-SIGNATURE ends, after its children have set the two current values.
			// currentFdsSignatures must come from an enclosing FDS-SIGNATURES.
			if (pLocalName.equals("FDS-SIGNATURE")) {
				// create a new FdsSignature and add it to the currently open FDS-SIGNATURES:
				// - use currentDataBlockShortName for the DataBlockShortName of the FdsSignature
				// - use currentFwSignature for the FwSignature of the FdsSignature
				// - add the new FdsSignature to currentFdsSignatures
				if (currentFdsSignatures.getFdsSignatures().containsKey(currentDataBlockShortName)) {
					// Aborts the whole parse. readXML then returns false.
					throw new RuntimeException("ERROR adding FW-SIGNATURE due to duplicate DATABLOCK-SNREF!");
					
				} else {
					FdsSignature fdsSignature = new FdsSignatureImpl(currentDataBlockShortName, currentFwSignature);
					currentFdsSignatures.addFdsSignature(currentDataBlockShortName, fdsSignature);
				}
			}
		}
		
		logger.debug("[FDS-PROJECTS] EndElement: " + pLocalName);
	}
	
	public void endPrefixMapping(String pPrefix) {
	}
	
	public void ignorableWhitespace(char[] pCh, int pStart, int pLength) {
	}
	
	public void processingInstruction(String pTarget, String pData) {
	}
	
	public void setDocumentLocator(Locator pLocator) {
	}
	
	public void skippedEntity(String pName) {
	}
	
	public void startDocument() {
		logger.debug("[FDS-PROJECTS] StartDocument");
	}
	
	public void startElement(String pNamespaceURI, String pLocalName, String pName, Attributes pAttributes) {
		logger.debug("[FDS-PROJECTS] StartElement: " + pLocalName);
		
		// handle the attributes resp. start parsing of element content:
		if (pLocalName.equals("FDS-PROJECTS")) {
			if (!startElementFdsProjects(pAttributes)) {
				throw new RuntimeException("Error parsing FDS-PROJECTS!");
			}
		} else if (pLocalName.equals("FDS-PROJECT")) {
			if (!startElementFdsProject(pAttributes)) {
				throw new RuntimeException("Error parsing FDS-PROJECT!");
			}
		} else if (pLocalName.equals("FDS-SIGNATURES")) {
			if (!startElementFdsSignatures(pAttributes)) {
				throw new RuntimeException("Error parsing FDS-SIGNATURES!");
			}
		} else if (pLocalName.equals("FDS-SIGNATURE")) {
			// nothing to do
		} else if (pLocalName.equals("DATABLOCK-SNREF") || pLocalName.equals("FW-SIGNATURE")) {
			isElementContentParsed = true;
			contentOfCurrentlyParsedElement = new StringBuffer();
		}
	}
	
	private final boolean startElementFdsProjects(Attributes pAttributes) {
		String version = null;
		
		// Attributes.getValue returns null for a missing attribute, so a missing VERSION throws
		// NullPointerException and the parse fails.
		version = pAttributes.getValue("VERSION");
		if (!version.equalsIgnoreCase("3.0.0")) {
			logger.error("VERSION of FDS-PROJECTS is not \"3.0.0\"!");
			return false;
		}
		
		return true;
	}
	
	private final boolean startElementFdsProject(Attributes pAttributes) {
		String idAsString = null;
		long id = 0;
		String encryptionAlgorithm = null;
		String hashAlgorithm = null;
		// Up to 10 digits, so parseLong cannot overflow. Ten digits can still exceed the limit,
		// e.g. 9999999999 > 4294967295, hence the second check.
		String regex = "[0-9]{1,10}";
		
		idAsString = pAttributes.getValue("ID");
		// ID must match "regex":
		if (!idAsString.matches(regex)) {
			logger.error("ID of FDS-PROJECT does not match the regular expression \"" + regex + "\"!");
			return false;
		}	
		
		id = Long.parseLong(idAsString);
		
		// ID must fit into a 4 bytes unsigned integer:
		long maxValue = 4294967295L;
		if (id > maxValue) {
			logger.error("ID of FDS-PROJECT exceeds the maximum value " + maxValue + "!");
			return false;
		}
			
		logger.debug("[FDS-PROJECTS] - ID (string): " + idAsString);
		logger.debug("[FDS-PROJECTS] - ID (value ): " + id);
		
		encryptionAlgorithm = pAttributes.getValue("ENCRYPTALG");
		// The check ignores case, so the stored value keeps the case found in the file.
		if (!encryptionAlgorithm.equalsIgnoreCase("RSA")) {
			logger.error("ENCRYPTALG of FDS-PROJECT is not \"RSA\"!");
			return false;
		}
		logger.debug("[FDS-PROJECTS] - ENCRYPTALG (string): " + encryptionAlgorithm);
		
		hashAlgorithm = pAttributes.getValue("HASHALG");
		if (!hashAlgorithm.equalsIgnoreCase("SHA1")) {
			logger.error("HASHALG of FDS-PROJECT is not \"SHA1\"!");
			return false;
		}
		logger.debug("[FDS-PROJECTS] - HASHALG (string): " + hashAlgorithm);
		
		// if such an ID is already in fds, use this FdsProject; otherwise
		// create currentFdsProject for current FDS-PROJECT and save it to FDS:
		if (fds.getFdsProjects().containsKey(new Long(id))) {
			currentFdsProject = fds.getFdsProjectById(id);
		} else {
			currentFdsProject = new FdsProjectImpl(id, encryptionAlgorithm, hashAlgorithm);
			fds.addFdsProject(id, currentFdsProject);
		}
		
		return true;
	}

	private final boolean startElementFdsSignatures(Attributes pAttributes) {
		String sessionShortName = null;
		String sessionDescShortName = null;
		String type = null;

		sessionShortName = pAttributes.getValue("SESSION-SNREF");
		logger.debug("[FDS-PROJECTS] - SESSION-SNREF (string): " + sessionShortName);
		sessionDescShortName = pAttributes.getValue("SESSION-DESC-SNREF");
		logger.debug("[FDS-PROJECTS] - SESSION-DESC-SNREF (string): " + sessionDescShortName);
		type = pAttributes.getValue("TYPE");
		// TYPE must be "E" or "S":
		if (!type.equals("E") && !type.equals("S")) {
			logger.error("TYPE of FDS-SIGNATURES is not valid!");
			return false;
		}
		logger.debug("[FDS-PROJECTS] - TYPE (string): " + type);

		
		// if such a SessionDescShortName and TYPE are already in the current FdsProject,
		// use these FdsSignatures; otherwise create currentFdsSignatures for current
		// FDS-SIGNATURES and save it to the FdsProject of startElementFdsProject(...):
		if (currentFdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionDescShortName, type)) {
			currentFdsSignatures = currentFdsProject.getFdsSignaturesBySessionDescShortNameAndType(sessionDescShortName, type);
		} else {
			currentFdsSignatures = new FdsSignaturesImpl(type, sessionShortName, sessionDescShortName);
			currentFdsProject.addFdsSignatures(sessionDescShortName, type, currentFdsSignatures);
		}

		return true;
	}
	
	public void startPrefixMapping(String pPrefix, String pUri) {
	}

	// =================== End of methods from ContentHandler ================================

	// ========================= Start of private methods ====================================
	private void dumpFds() {
		FdsProject fdsProject = null;
		FdsSignatures fdsSignatures = null;
		FdsSignature fdsSignature = null;
		
		logger.debug("Dumping FDS...");
		
		// print all FdsProject objects of the FDS:
		Iterator fdsProjectsIteraror = fds.getFdsProjects().values().iterator();
		while (fdsProjectsIteraror.hasNext()) {
			fdsProject = (FdsProject)fdsProjectsIteraror.next(); 
			logger.debug("- FDS-PROJECT: " + fdsProject.getId() + " / " + fdsProject.getEncryptionAlgorithm() + " / " + fdsProject.getHashAlgorithm());
			
			// print all FdsSignatures objects of the current FdsProject:
			Iterator fdsSignaturesIterator = fdsProject.getFdsSignatures().entrySet().iterator();
			while (fdsSignaturesIterator.hasNext()) {
				Map.Entry currentEntry = (Map.Entry)fdsSignaturesIterator.next();
				fdsSignatures = (FdsSignatures)currentEntry.getValue(); 
				logger.debug("   - FDS-SIGNATURES: " + fdsSignatures.getSessionShortName() + " / " + fdsSignatures.getSessionDescShortName() + " / " + fdsSignatures.getType());

				// print all FdsSignature objects of the current FdsSignatures:
				Iterator fdsSignatureIterator = fdsSignatures.getFdsSignatures().entrySet().iterator();
				while (fdsSignatureIterator.hasNext()) {
					Map.Entry currentEntry2 = (Map.Entry)fdsSignatureIterator.next();
					fdsSignature = (FdsSignature)currentEntry2.getValue(); 
					logger.debug("     - FDS-SIGNATURE: " + fdsSignature.getDataBlockShortName() + " / " + Conversions.byteArray2String(fdsSignature.getFwSignature()));
				}
			}
		}
	}
	
	// ========================= End of private methods ======================================

}
