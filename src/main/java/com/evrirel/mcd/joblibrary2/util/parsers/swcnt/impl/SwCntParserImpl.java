package com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCntParser;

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
 * Class for parsing SWCNT files.
 * 
 * @see SwCntParser
 */
public class SwCntParserImpl implements SwCntParser
{
  private Logger logger = null;
  private String fileName = null;
  private SwCnt  swCnt    = null;
  
  /**
   * True only between the start and end of one of the eight elements handled in endElement; text
   * outside them is not collected.
   */
  private boolean      isElementContentParsed        = false;
  /**
   * Created anew at each start of a handled element, so text from a previous element never leaks
   * into the next one.
   */
  private StringBuffer contentOfCurrentlyParsedElement = null;  
  
  /**
   * The constructor.
   * 
   * Stores internal members.
   * 
   * @param pLogger The instance of the {@link Logger} to be used by this parser instance
   */
  public SwCntParserImpl( Logger pLogger )
  {
    // args  
    this.logger = pLogger;
  }

  /**
   * Reads a SW-CNT file (given as file name) and builds a SW_CNT
   * instance from the contents.
   * 
   * @param pFileName The file name of the SW-CNT file to open
   *
   * @return true: Ok, false: Error
   */
  public final boolean readXML( String pFileName )
  {
    this.logger.debug( 
      new StringBuffer().append( "Reading XML file \"" ).append( pFileName ).
                         append( "\"..." ).toString() );    

    FileReader     fileReader = null;
    InputSource    inputSource = null;
    XMLReader      xmlReader = null;

    // args
    this.fileName = pFileName;
   
    // open the specified XML file
    try
    {    
      // fileName is set first so that every log line, including the error handlers, names this
      // file.
      fileReader = new FileReader( this.fileName );    
    }
    catch ( FileNotFoundException fne )
    {
      logger.debug( new StringBuffer().append( 
        "Error opening file: " ).append( fileName ).
        toString());
      logger.logThrowable( fne );
      return false;
    }
    
    // init default parser for parsing the XML file
    inputSource = new InputSource( fileReader );
  
    try 
    { 
      // Uses the reader named by the SAX driver lookup. The named class below is tried only if
      // that fails.
      xmlReader = XMLReaderFactory.createXMLReader(); 
    }
    catch( SAXException se )
    { 
      // fall back if the default XML reader can not be created
      logger.warn( new StringBuffer().append( "Error creating XML reader" ).
                             append( " using defaults! (" ).
                             append( se.getLocalizedMessage() ).
                             append( ")" ).toString() );
    
      logger.debug( "Trying Crimson XML reader..." );

      // then try to use the Crimson XML reader
      try
      {
        xmlReader = XMLReaderFactory.createXMLReader( 
          "org.apache.crimson.parser.XMLReaderImpl" );  
      }
      catch( SAXException se2 )
      { 
        logger.fatal( "Error creating Crimson XML reader!" );
        logger.logThrowable( se2 );
        // No reader could be created; swCnt keeps the result of any earlier call.
        return false;
      }      
    }

    // do not resolve external entities (if supported by the reader)
    try
    {
      xmlReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    }
    catch( SAXException se3 )
    {
      // A reader that rejects the feature is still used; only a debug line is logged.
      logger.debug( "External general entities can not be disabled." );
    }
    try
    {
      xmlReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    }
    catch( SAXException se4 )
    {
      logger.debug( "External parameter entities can not be disabled." );
    }

    // register self as event handler
    xmlReader.setContentHandler( this );
    // The error callbacks below only log, so recoverable errors do not stop the parse.
    xmlReader.setErrorHandler( this );
      
    // init SW-CNT
    this.swCnt = new SwCntImpl();

    // start parsing...    
    try
    {
      // Exceptions thrown by the handlers, e.g. NumberFormatException from a hex value, leave
      // parse here and are caught below.
      xmlReader.parse( inputSource );    
    }
    catch( Exception e )
    {
      // The exception itself is not logged; only the file name is.
      logger.debug(new StringBuffer().append("Error parsing ").append(fileName).append("!").toString() );
      return false;
    }

    logger.debug(new StringBuffer().append(fileName).append(" read successfully.").toString() );
    return true;
  }
    
  /**
   * Gets the parsed SW-CNT.
   * 
   * @return The SW-CNT is returned if readXML was called before, otherwise NULL
   */
  public final SwCnt getSwCnt()
  {
    return this.swCnt;
  }

  /**
   * Definition of error() inherited by ErrorHandler.
   * 
   * @param pException SAXParseException
   */  	
  public void error( SAXParseException pException ) 
  {
    StringBuffer stringBuffer = new StringBuffer();
	  
    stringBuffer.append( new StringBuffer().
                         append( "[SW-CNT] Exception (error) while parsing " ).
                         append( this.fileName ).toString() );
    stringBuffer.append( new StringBuffer().
                         append( " at line " ).
                         append( pException.getLineNumber() ).toString() );
    stringBuffer.append( new StringBuffer().
                         append(" / column " ).
                         append( pException.getColumnNumber() ).toString() );
    logger.debug( stringBuffer.toString() );
    logger.debug( new StringBuffer().
                  append( "[SW-CNT] " ).
                  append( pException.getLocalizedMessage() ).toString() );
  }

  /**
   * Definition of fatalError() inherited by ErrorHandler.
   * 
   * @param pException SAXParseException
   */  	
  public void fatalError( SAXParseException pException )
  {
    StringBuffer stringBuffer = new StringBuffer();
	  
    stringBuffer.append( new StringBuffer().
                         append("[SW-CNT] Exception (fatal error) while parsing ").
                         append(this.fileName ).toString());
    stringBuffer.append( new StringBuffer().
                         append( " at line " ).
                         append( pException.getLineNumber() ).toString() );
    stringBuffer.append( new StringBuffer().
                         append(" / column " ).
                         append( pException.getColumnNumber() ).toString() );
    logger.debug( stringBuffer.toString() );
    logger.debug( new StringBuffer().
                  append( "[SW-CNT] " ).
                  append( pException.getLocalizedMessage() ).toString() );
  }
  
  /**
   * Definition of warning() inherited by ErrorHandler.
   * 
   * @param pException SAXParseException
   */  
  public void warning( SAXParseException pException )
  {
    StringBuffer stringBuffer = new StringBuffer();
	  
    stringBuffer.append( new StringBuffer().
                         append("[SW-CNT] Exception (warning) while parsing ").
                         append(this.fileName ).toString());
    stringBuffer.append( new StringBuffer().
                         append( " at line " ).
                         append( pException.getLineNumber() ).toString() );
    stringBuffer.append( new StringBuffer().
                         append(" / column " ).
                         append( pException.getColumnNumber() ).toString() );
    logger.debug( stringBuffer.toString() );
    logger.debug( new StringBuffer().
                  append( "[SW-CNT] " ).
                  append( pException.getLocalizedMessage() ).toString() );
  }
  
  /**
   * Definition of characters() inherited by ContentHandler.
   * 
   * Collects the content of the element currently parsed.
   *
   * @param pCh     char[]
   * @param pStart  int
   * @param pLength length of XML string
   */  
  public void characters(char[] pCh, int pStart, int pLength)
  {    
	// characters may be called several times for one element, so the chunks are appended until
	// endElement.
	if ( this.isElementContentParsed && pLength > 0 )
	{
	  contentOfCurrentlyParsedElement.append( pCh, pStart, pLength );
	}
  }
  
  /**
   * Definition of endDocument() inherited by ContentHandler.
   */  
  public void endDocument()
  {
    logger.debug("[SW-CNT] EndDocument");
  }

  /**
   * Definition of endElement() inherited by ContentHandler.
   * 
   * @param pNamespaceURI namespace URI of XML element
   * @param pLocalName    local name of XML element
   * @param pName         qualified name of XML element
   */ 
  public void endElement(String pNamespaceURI, String pLocalName, String pName)
  {
    String content = null;
	  
    // Only the eight elements started in startElement are handled. The flag is cleared after each
    // one, so a stray end tag adds nothing.
    if ( this.isElementContentParsed )
    {  
      content = contentOfCurrentlyParsedElement.toString();
      // Leading and trailing whitespace, including line breaks around the value, is dropped before
      // any conversion.
      content = content.trim();
    
      if(pLocalName.equals("CNT-DATEI"))
      {
        logger.debug(new StringBuffer().append("[SW-CNT] - CNT-DATEI             : ").append(content).toString());
        swCnt.setContainerFile( content );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("CNT-VERSION-INHALT"))
      {
        logger.debug(new StringBuffer().append("[SW-CNT] - CNT-VERSION-INHALT    : ").append(content).toString()); 
        swCnt.setContainerVersion( content );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("CNT-VERSION-DATUM"))
      {
        logger.debug(new StringBuffer().append("[SW-CNT] - CNT-VERSION-DATUM     : ").append(content).toString());
        swCnt.setContainerVersionDate( content );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("DATEN-NAME"))
      {
        logger.debug(new StringBuffer().append("[SW-CNT] - DATEN-NAME           : ").append(content).toString());
        swCnt.setDataName( content );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("DATEN-FORMAT-NAME"))
      {
        logger.debug(new StringBuffer().append("[SW-CNT] - DATEN-FORMAT-NAME    : ").append(content).toString());
        swCnt.setDataFormatName( content );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("START-ADR"))
      {
        int startAddress = 0;
      
        content = content.trim();  	  
	    // Only a lowercase "0x" prefix is removed. The rest must be hex digits that fit in 32 bits,
	    // e.g. "1A00" gives 6656 (0x1A00).
	    if(content.startsWith("0x"))
	    {
		  logger.warn(new StringBuffer().append("[SW-CNT] - WARNING: Removing unexpected leading '0x' from START-ADR '").append(content).append("'!").toString());
		  content = content.substring(2);
	    }

	    content = content.toUpperCase();
	    // Values above FFFFFFFF or non-hex text throw NumberFormatException, which ends the parse
	    // and makes readXML return false.
	    startAddress = Integer.parseUnsignedInt(content, 16);
	  
        logger.debug(new StringBuffer().append("[SW-CNT] - START-ADR            : 0x").append(Integer.toHexString(startAddress).toUpperCase()).toString());
        swCnt.setStartAddress( startAddress );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("GROESSE-DEKOMPRIMIERT"))
      {
        int uncompressedSize = 0;
      
        content = content.trim();
	 
	    // Same rule as START-ADR: "0x100" is logged as a warning and parsed as 256.
	    if(content.startsWith("0x"))
	    {
		  logger.warn(new StringBuffer().append("[SW-CNT] - WARNING: Removing unexpected leading '0x' from GROESSE-DEKOMPRIMIERT '").append(content).append("'!").toString());
		  content = content.substring(2);
	    }

	    content = content.toUpperCase();
	    // As for START-ADR, text that is not hex or is too large for 32 bits ends the parse.
	    uncompressedSize = Integer.parseUnsignedInt(content, 16);
	  
        logger.debug(new StringBuffer().append("[SW-CNT] - GROESSE-DEKOMPRIMIERT: ").append(uncompressedSize).append(" (0x").append(Integer.toHexString(uncompressedSize).toUpperCase()).append(")").toString());
        swCnt.setUncompressedSize( uncompressedSize );
        this.isElementContentParsed = false;
      }
      else if(pLocalName.equals("DATEN"))
      {    
	    byte[] bytes = null;  	  
	  
        // get rid of wrong chars...
        content = content.toUpperCase();
        // Every character that is not a hex digit is removed, e.g. "0a 1b\n" becomes "0A1B", two
        // bytes.
        content = content.replaceAll("[^A-F0-9]", "");
	  
	    bytes = Conversions.hexString2ByteArray( content );
          
        logger.debug(new StringBuffer().append("[SW-CNT] - data bytes            : ").append(bytes.length).append(" (0x").append(Integer.toHexString(bytes.length).toUpperCase()).append(")").toString());
        swCnt.setData( bytes );
        this.isElementContentParsed = false;
      }
    }
    
    logger.debug(new StringBuffer().append("[SW-CNT] EndElement: ").append(pLocalName).toString());
  }

  /**
   * Definition of endPrefixMapping() inherited by ContentHandler (Not used).
   *
   * @param pPrefix String not used
   */
  public void endPrefixMapping(String pPrefix){}

  /**
   * Definition of ignorableWhitespace() inherited by ContentHandler (Not used).
   * 
   * @param pCh     char[] not used
   * @param pStart  int    not used
   * @param pLength int    not used
   */    
  public void ignorableWhitespace(char[] pCh, int pStart, int pLength){}

  /**
   * Definition of processingInstruction() inherited by ContentHandler (Not used).
   *
   * @param pTarget String not used
   * @param pData   String not used
   */  
  public void processingInstruction(String pTarget, String pData){}

  /**
   * Definition setDocumentLocator() inherited by ContentHandler (Not used).
   *
   * @param pLocator Locator (not used)
   */
  public void setDocumentLocator(Locator pLocator){}

  /**
   * Definition skippedEntity() inherited by ContentHandler (Not used).
   * 
   * @param pName String (not used)
   */
  public void skippedEntity(String pName){}

  /**
   * Definition of startDocument() inherited by ContentHandler.
   */
  public void startDocument()
  {
    logger.debug("[SW-CNT] StartDocument");
  }

  /**
   * Definition of startElement() inherited by ContentHandler.
   * 
   * @param pNamespaceURI namespace URI of XML element
   * @param pLocalName    local name of XML element
   * @param pName         qualified name of XML element
   * @param pAttributes   XML attributes of the element (not used)
   */
  public void startElement( String pNamespaceURI, String pLocalName, String pName, 
                            Attributes pAttributes )
  {
    logger.debug(new StringBuffer().append("[SW-CNT] StartElement: ").append(pLocalName).toString());
    
    // Matched by local name, so these elements are recognised wherever they appear, at any depth.
    if(pLocalName.equals("CNT-DATEI") || pLocalName.equals("CNT-VERSION-INHALT") || 
       pLocalName.equals("CNT-VERSION-DATUM") || pLocalName.equals("DATEN-NAME") || 
       pLocalName.equals("DATEN-FORMAT-NAME") || pLocalName.equals("START-ADR") || 
       pLocalName.equals("GROESSE-DEKOMPRIMIERT") || pLocalName.equals("DATEN"))  	  
    {
      this.isElementContentParsed = true;
      // If a handled element starts before the previous one ends, the text collected so far is
      // discarded.
      contentOfCurrentlyParsedElement = new StringBuffer();
    }
  }

  /**
   * Definition of startPrefixMapping() inherited by ContentHandler(Not used).
   * 
   * @param pPrefix String (Not used)
   * @param pUri    String
   */
  public void startPrefixMapping( String pPrefix, String pUri)
  {
    // does nothing...
  }
}
