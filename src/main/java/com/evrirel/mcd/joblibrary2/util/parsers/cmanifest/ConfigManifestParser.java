package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Parser for configuration manifest files.
 */
public interface ConfigManifestParser extends ContentHandler, ErrorHandler {

    /** the name of the default xml reader */
    public static final String DEFAULT_XML_READER = "org.apache.crimson.parser.XMLReaderImpl";
    /** the name of the default SAX parser */
    public static final String DEFAULT_SAX_PARSER = "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl";

    /**
     * This method converts the given configuration manifest from JSON.
     * @param pJSON - the JSON configuration manifest
     * @return the configuration manifest as XML
     * @throws JSONException if the JSON is invalid
     */
    String convertJSON(String pJSON) throws JSONException;

    /**
     * This method reads the given configuration manifest file and returns if the
     * reading was successful or not.
     * @param pFilename - the file name of the configuration manifest file
     * @return <code>true</code> if the reading was successful.<br>
     *         <code>false</code> otherwise.
     * @throws FileNotFoundException if the message definition file could not be found
     */
    boolean readXML(String pFilename) throws FileNotFoundException;

    /**
     * Returns the configuration manifest object.
     * @return the configuration manifest object which was parsed from the respond message
     */
    ConfigManifest getConfigManifest();
}
