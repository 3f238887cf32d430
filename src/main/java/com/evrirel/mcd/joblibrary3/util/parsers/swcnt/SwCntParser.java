package com.evrirel.mcd.joblibrary3.util.parsers.swcnt;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Public interface for SwCntParser implementations.
 *
 */
public interface SwCntParser extends ContentHandler, ErrorHandler {
    /**
     * Reads the SW-CNT XML file and parses
     * all object tree information
     * from the contained tags.
     *
     * @param pXmlFile The file name of the XML file (may be
     *                 with full path or only with the file
     *                 name if file is located in the current
     *                 directory).
     *
     * @return <code>true</code> on success, <code>false</code>
     * otherwise.
     */
    boolean readXML(String pXmlFile);

    /**
     * Returns the representation of the SW-CNT file object model.
     *
     * @return The representation of the SW-CNT file object model.
     */
    SwCnt getSwCnt();
}
