/*
 * Reads an XML file of FDS projects into an FDS object model by acting as its own SAX content and
 * error handler. readXML opens the file, gets a reader (the platform default, else Crimson), turns
 * off external entity and DTD loading, parses, then logs a dump of the result. startElement
 * creates or reuses the project and signature-group objects held in the current* fields, text of
 * DATABLOCK-SNREF and FW-SIGNATURE is buffered until endElement, and closing FDS-SIGNATURE files
 * one signature into the current group. Because this state lives in fields, FDS-PROJECT must open
 * before FDS-SIGNATURES, and that before its signatures.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProjectsParser;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignature;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class FdsProjectsParserImpl implements FdsProjectsParser
{

  private Logger logger = null;
  private String fileName = null;
  private FDS fds = null;
  /**
   * True only from the start of a DATABLOCK-SNREF or FW-SIGNATURE element to its end; characters
   * appends text only while it is set.
   */
  private boolean isElementContentParsed = false;
  private StringBuffer contentOfCurrentlyParsedElement = null;
  private FdsProject currentFdsProject = null;
  private FdsSignatures currentFdsSignatures = null;
  /**
   * This and currentFwSignature keep the last values read and are not reset after a signature is
   * stored, so each holds until the next matching element overwrites it.
   */
  private String currentDataBlockShortName = null;
  private byte[] currentFwSignature = null;

  /**
   * pFDS may be null, in which case readXML creates an FDSImpl; passing an existing FDS makes the
   * parse add to it, since projects and groups with matching keys are reused.
   */
  public FdsProjectsParserImpl(Logger pLogger, FDS pFDS)
  {
    this.logger = pLogger;
    this.fds = pFDS;
  }

  @Override
  public final boolean readXML(String pFileName)
  {
    FileReader fileReader = null;
    InputSource inputSource = null;
    XMLReader xmlReader = null;

    this.logger.debug("Reading XML file \"" + pFileName + "\"...");

    this.fileName = pFileName;

    try
    {
      fileReader = new FileReader(this.fileName);
    }
    catch (FileNotFoundException fne)
    {
      this.logger.debug("Error opening file: " + this.fileName);
      this.logger.logThrowable(fne);

      return false;
    }

    inputSource = new InputSource(fileReader);

    try
    {
      // The default reader is tried first; the Crimson class name is only a fallback when the
      // default cannot be created.
      xmlReader = XMLReaderFactory.createXMLReader();
    }
    catch (SAXException se)
    {
      this.logger.warn("Error creating XML reader using defaults! (" + se.getLocalizedMessage() + ")");

      this.logger.debug("Trying Crimson XML reader...");

      try
      {
        xmlReader = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
      }
      catch (SAXException se2)
      {
        this.logger.fatal("Error creating Crimson XML reader!");
        this.logger.logThrowable(se2);

        try
        {
          fileReader.close();
        }
        catch (IOException ioe)
        {
          this.logger.error("Error closing " + this.fileName + "!");
        }
        return false;
      }
    }

    // Stops the parser from fetching external entities or an external DTD while reading the file;
    // disableFeature tolerates readers that lack a feature.
    disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
    disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
    disableFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");

    xmlReader.setContentHandler(this);
    xmlReader.setErrorHandler (this);

    // Must happen before parse, because startElementFdsProject reads and fills this.fds.
    if (null == this.fds)
    {
      this.fds = new FDSImpl();
    }

    try
    {
      // A RuntimeException thrown from a handler method ends up in the catch below, so a
      // validation failure makes readXML return false.
      xmlReader.parse(inputSource);
    }
    catch (Exception e)
    {
      this.logger.debug("Error parsing " + this.fileName + "!");
      this.logger.logThrowable(e);

      try
      {
        fileReader.close();
      }
      catch (IOException ioe)
      {
        this.logger.error("Error closing " + this.fileName + "!");
      }
      return false;
    }

    // Dumped only after a successful parse.
    dumpFds();

    try
    {
      fileReader.close();
    }
    catch (IOException ioe)
    {
      this.logger.error("Error closing " + this.fileName + "!");
    }

    this.logger.debug(this.fileName + " read successfully.");

    return true;
  }

  /**
   * Switches off a reader feature if the reader supports it; unsupported features are skipped.
   */
  private void disableFeature(XMLReader pXmlReader, String pFeature)
  {
    try
    {
      pXmlReader.setFeature(pFeature, false);
    }
    catch (SAXException se)
    {
      this.logger.debug("XML reader does not support disabling feature " + pFeature);
    }
  }

  @Override
  public FDS getFDS()
  {
    return (this.fds);
  }

  @Override
  public void error(SAXParseException pException)
  {
    StringBuffer stringBuffer = null;

    stringBuffer = new StringBuffer();

    stringBuffer.append("[FDS-PROJECTS] Exception (error) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());

    this.logger.debug(stringBuffer.toString());
    this.logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
  }

  @Override
  public void fatalError(SAXParseException pException)
  {
    StringBuffer stringBuffer = null;

    stringBuffer = new StringBuffer();

    stringBuffer.append("[FDS-PROJECTS] Exception (fatal error) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());

    this.logger.debug(stringBuffer.toString());
    this.logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
  }

  @Override
  public void warning(SAXParseException pException)
  {
    StringBuffer stringBuffer = null;

    stringBuffer = new StringBuffer();

    stringBuffer.append("[FDS-PROJECTS] Exception (warning) while parsing " + this.fileName);
    stringBuffer.append(" at line " + pException.getLineNumber());
    stringBuffer.append(" / column " + pException.getColumnNumber());

    this.logger.debug(stringBuffer.toString());
    this.logger.debug("[FDS-PROJECTS] " + pException.getLocalizedMessage());
  }

  @Override
  public void characters(char[] pCh, int pStart, int pLength)
  {
    if (this.isElementContentParsed && pLength > 0)
    {
      this.contentOfCurrentlyParsedElement.append(pCh, pStart, pLength);
    }
  }

  @Override
  public void endDocument()
  {
    this.logger.debug("[FDS-PROJECTS] EndDocument");
  }

  @Override
  public void endElement(String pNamespaceURI, String pLocalName, String pName)
  {
    String content = null;

    if (this.isElementContentParsed)
    {
      content = this.contentOfCurrentlyParsedElement.toString();
      content = content.trim();

      if (pLocalName.equals("FW-SIGNATURE"))
      {
        this.logger.debug("[FDS-PROJECTS] - FW-SIGNATURE             : " + content);

        content = content.trim();
        // The trimmed text is turned into bytes by Conversions.hexString2ByteArray.
        this.currentFwSignature = Conversions.hexString2ByteArray(content);

        // Clearing the flag keeps whitespace between elements out of the next buffer.
        this.isElementContentParsed = false;
      }
      else if (pLocalName.equals("DATABLOCK-SNREF"))
      {
        this.logger.debug("[FDS-PROJECTS] - DATABLOCK-SNREF          : " + content);

        this.currentDataBlockShortName = content;

        this.isElementContentParsed = false;
      }
    }
    else
    {
      if (pLocalName.equals("FDS-SIGNATURE"))
      {
        FdsSignature fdsSignature = null;

        // Data block names must be unique within one group; for example, two signatures both
        // naming block A under the same session-desc name and type throw, even when they appear in
        // separate FDS-SIGNATURES elements that map to the same reused group.
        if (this.currentFdsSignatures.getFdsSignatures().containsKey(this.currentDataBlockShortName))
        {
          throw new RuntimeException("ERROR adding FW-SIGNATURE due to duplicate DATABLOCK-SNREF!");
        }
        fdsSignature = new FdsSignatureImpl(this.currentDataBlockShortName, this.currentFwSignature);

        this.currentFdsSignatures.addFdsSignature(this.currentDataBlockShortName, fdsSignature);
      }
    }

    this.logger.debug("[FDS-PROJECTS] EndElement: " + pLocalName);
  }

  @Override
  public void endPrefixMapping(String pPrefix)
  {

  }

  @Override
  public void ignorableWhitespace(char[] pCh, int pStart, int pLength)
  {

  }

  @Override
  public void processingInstruction(String pTarget, String pData)
  {

  }

  @Override
  public void setDocumentLocator(Locator pLocator)
  {

  }

  @Override
  public void skippedEntity(String pName)
  {

  }

  @Override
  public void startDocument()
  {
    this.logger.debug("[FDS-PROJECTS] StartDocument");
  }

  @Override
  public void startElement(String pNamespaceURI, String pLocalName, String pName, Attributes pAttributes)
  {
    this.logger.debug("[FDS-PROJECTS] StartElement: " + pLocalName);

    if (pLocalName.equals("FDS-PROJECTS"))
    {
      if (!startElementFdsProjects(pAttributes))
      {
        throw new RuntimeException("Error parsing FDS-PROJECTS!");
      }
    }
    else if (pLocalName.equals("FDS-PROJECT"))
    {
      if (!startElementFdsProject(pAttributes))
      {
        throw new RuntimeException("Error parsing FDS-PROJECT!");
      }
    }
    else if (pLocalName.equals("FDS-SIGNATURES"))
    {
      if (!startElementFdsSignatures(pAttributes))
      {
        throw new RuntimeException("Error parsing FDS-SIGNATURES!");
      }
    }
    else if (pLocalName.equals("FDS-SIGNATURE"))
    {

    }
    else if (pLocalName.equals("DATABLOCK-SNREF") || pLocalName.equals("FW-SIGNATURE"))
    {
      this.isElementContentParsed = true;
      // A fresh buffer per text element keeps each element's content separate.
      this.contentOfCurrentlyParsedElement = new StringBuffer();
    }

  }

  private final boolean startElementFdsProjects(Attributes pAttributes)
  {
    String versionAsString = null;
    SpecificationVersion version = null;

    versionAsString = pAttributes.getValue("VERSION");
    this.logger.debug("[FDS-PROJECTS] - VERSION: " + versionAsString);

    version = SpecificationVersion.valueOf(versionAsString);

    if (version.compareTo(FDS.XmlAttributeValues.MINIMUM_FDS_PROJECTS_VERSION) < 0)
    {
      this.logger.error("VERSION of FDS-PROJECTS is not at least \"" + FDS.XmlAttributeValues.MINIMUM_FDS_PROJECTS_VERSION + "\"!");

      return false;
    }

    return true;
  }

  private final boolean startElementFdsProject(Attributes pAttributes)
  {
    String idAsString = null;
    long id = 0;
    String encryptionAlgorithm = null;
    String hashAlgorithm = null;
    String regex = "[0-9]{1,10}";

    idAsString = pAttributes.getValue("ID");

    if (!idAsString.matches(regex))
    {
      this.logger.error("ID of FDS-PROJECT does not match the regular expression \"" + regex + "\"!");

      return false;
    }

    id = Long.parseLong(idAsString);

    long maxValue = 4294967295L;
    if (id > maxValue)
    {
      this.logger.error("ID of FDS-PROJECT exceeds the maximum value " + maxValue + "!");

      return false;
    }

    this.logger.debug("[FDS-PROJECTS] - ID (string): " + idAsString);
    this.logger.debug("[FDS-PROJECTS] - ID (value ): " + id);

    encryptionAlgorithm = pAttributes.getValue("ENCRYPTALG");
    this.logger.debug("[FDS-PROJECTS] - ENCRYPTALG (string): " + encryptionAlgorithm);

    // Unrecognised algorithm names only produce warnings; the project is still created.
    if (!encryptionAlgorithm.equalsIgnoreCase("RSA") &&
        !encryptionAlgorithm.equalsIgnoreCase("RSASSA-PSS") && !encryptionAlgorithm.equalsIgnoreCase("ECDSA-NIST-P256"))
    {
      this.logger.warn("[FDS-PROJECTS] ENCRYPTALG of FDS-PROJECT is neither \"RSA\" nor \"RSASSA-PSS\" nor \"ECDSA-NIST-P256\"!");
    }

    hashAlgorithm = pAttributes.getValue("HASHALG");
    this.logger.debug("[FDS-PROJECTS] - HASHALG (string): " + hashAlgorithm);

    if (!hashAlgorithm.equalsIgnoreCase("SHA1") && !hashAlgorithm.equalsIgnoreCase("SHA256"))
    {
      this.logger.warn("[FDS-PROJECTS] HASHALG of FDS-PROJECT is neither \"SHA1\" nor \"SHA256\"!");
    }

    // The pairs accepted without warning, ignoring case, are RSA with SHA1, RSASSA-PSS with SHA256
    // and ECDSA-NIST-P256 with SHA256; RSA with SHA256, for instance, logs a warning but is kept.
    if (!(encryptionAlgorithm.equalsIgnoreCase("RSA") && hashAlgorithm.equalsIgnoreCase("SHA1")) &&
        !(encryptionAlgorithm.equalsIgnoreCase("RSASSA-PSS") && hashAlgorithm.equalsIgnoreCase("SHA256")) &&
        !(encryptionAlgorithm.equalsIgnoreCase("ECDSA-NIST-P256") && hashAlgorithm.equalsIgnoreCase("SHA256")))
    {
      this.logger.warn("[FDS-PROJECTS] Detected unknown combination of ENCRYPTALG (" + encryptionAlgorithm + ") and " +
                       "HASHALG" + " (" + hashAlgorithm + ")!");
    }

    // A project whose ID is already in the FDS is reused as is, so the algorithm attributes of a
    // repeated FDS-PROJECT element are discarded.
    if (this.fds.getFdsProjects().containsKey(new Long(id)))
    {
      this.currentFdsProject = this.fds.getFdsProjectById(id);
    }
    else
    {
      this.currentFdsProject = new FdsProjectImpl(id, encryptionAlgorithm, hashAlgorithm);

      this.fds.addFdsProject(id, this.currentFdsProject);
    }

    return true;
  }

  private final boolean startElementFdsSignatures(Attributes pAttributes)
  {
    String sessionShortName = null;
    String sessionDescShortName = null;
    String type = null;

    sessionShortName = pAttributes.getValue("SESSION-SNREF");
    this.logger.debug("[FDS-PROJECTS] - SESSION-SNREF (string): " + sessionShortName);

    sessionDescShortName = pAttributes.getValue("SESSION-DESC-SNREF");
    this.logger.debug("[FDS-PROJECTS] - SESSION-DESC-SNREF (string): " + sessionDescShortName);

    type = pAttributes.getValue("TYPE");
    if (!type.equals("E") && !type.equals("S"))
    {
      this.logger.error("TYPE of FDS-SIGNATURES is not valid!");

      return false;
    }
    this.logger.debug("[FDS-PROJECTS] - TYPE (string): " + type);

    if (this.currentFdsProject.hasFdsSignaturesForSessionDescShortNameAndType(sessionDescShortName, type))
    {
      this.currentFdsSignatures = this.currentFdsProject.getFdsSignaturesBySessionDescShortNameAndType(sessionDescShortName, type);
    }
    else
    {
      this.currentFdsSignatures = new FdsSignaturesImpl(type, sessionShortName, sessionDescShortName);

      this.currentFdsProject.addFdsSignatures(sessionDescShortName, type, this.currentFdsSignatures);
    }

    return true;
  }

  @Override
  public void startPrefixMapping(String pPrefix, String pUri)
  {

  }

  private void dumpFds()
  {
    FdsProject fdsProject = null;
    FdsSignatures fdsSignatures = null;
    FdsSignature fdsSignature = null;
    Iterator<Map.Entry<String,FdsSignatures>> fdsSignaturesIterator = null;
    Iterator<Map.Entry<String,FdsSignature>> fdsSignatureIterator = null;

    this.logger.debug("Dumping FDS...");

    Iterator<FdsProject> fdsProjectsIteraror = this.fds.getFdsProjects().values().iterator();

    while (fdsProjectsIteraror.hasNext())
    {
      fdsProject = fdsProjectsIteraror.next();

      this.logger.debug("- FDS-PROJECT: " + fdsProject.getId() + " / " + fdsProject.getEncryptionAlgorithm() + " / " + fdsProject.getHashAlgorithm());

      fdsSignaturesIterator = fdsProject.getFdsSignatures().entrySet().iterator();
      while (fdsSignaturesIterator.hasNext())
      {
        Map.Entry<String,FdsSignatures> currentEntry = fdsSignaturesIterator.next();

        fdsSignatures = currentEntry.getValue();

        this.logger.debug("   - FDS-SIGNATURES: " + fdsSignatures.getSessionShortName() + " / " + fdsSignatures.getSessionDescShortName() + " / " + fdsSignatures.getType());

        fdsSignatureIterator = fdsSignatures.getFdsSignatures().entrySet().iterator();
        while (fdsSignatureIterator.hasNext())
        {
          Map.Entry<String,FdsSignature> currentEntry2 = fdsSignatureIterator.next();

          fdsSignature = currentEntry2.getValue();

          this.logger.debug("     - FDS-SIGNATURE: " + fdsSignature.getDataBlockShortName() + " / " + Conversions.byteArray2String(fdsSignature.getFwSignature()));
        }
      }
    }
  }
}
