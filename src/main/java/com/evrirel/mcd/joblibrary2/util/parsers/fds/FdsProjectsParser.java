/*
 * Acts as its own SAX handler while readXML fills the FDS that getFDS returns.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Reads an FDS-PROJECTS (.sig) file into an FDS.
 */
public interface FdsProjectsParser extends ContentHandler, ErrorHandler
{
  boolean readXML(String pFileName);

  FDS getFDS();
}
