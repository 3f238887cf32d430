/*
 * readXML takes a file name and may throw FileNotFoundException; getService42Response then returns
 * the target ECUs it read.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.service42;

import java.io.FileNotFoundException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Detects the type of a service 42 response file and hands it on to the matching parser.
 */
public interface Service42ResponseParser extends ContentHandler, ErrorHandler {

  public boolean readXML(String pFileName) throws FileNotFoundException;

  public Service42Response getService42Response();

}
