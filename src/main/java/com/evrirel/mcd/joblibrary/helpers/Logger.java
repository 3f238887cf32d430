package com.evrirel.mcd.joblibrary.helpers;

import asam.d.MCDError;

/**
 * This interface defines a generic logger.
 */
public interface Logger
{
   /**
    * Determines the log level to be used. If the log level cannot be
    * determined the method will return log level 0 (logging off).
    *
    * @param pClassName the name of the logged class
    * @return the log level
   */
   int determineLogLevel ( String pClassName );

   /**
   * Initializes the log process.
   *
   * @param pAdditionalInformation any additional information to be
   *    included in the log name
   *
  */
   void init ( String pAdditionalInformation );

   /**
   * Flushes the output.
  */
   void flush ();

   /**
   * Closes the logger.
  */
   void exit ();

   /**
   * Answers with the logger's log level.
   *
   * @return the logger's log level
  */
   int getLogLevel ();

   /**
   * Implements the logging.
   *
   * @param pLogLevel the log level
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void log ( int pLogLevel, boolean pNewLine, String pMessage );

   /**
   * Fatal log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void fatal ( boolean pNewLine, String pMessage );

   /**
   * Error log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void error ( boolean pNewLine, String pMessage );

   /**
   * Warning log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void warn ( boolean pNewLine, String pMessage );

   /**
   * Info log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void info ( boolean pNewLine, String pMessage );

   /**
   * Debug log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void debug ( boolean pNewLine, String pMessage );

   /**
   * Trace log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   void trace ( boolean pNewLine, String pMessage );

   /*
    * Logs the information of the given pThrowable.
    * 
    * @param pThrowable logs the information contained in pThrowable
   */
   void logThrowable ( Throwable pThrowable );

   /**
   * Logs the information in the given pError. If some information is
   * missing it will be displayed as well. If pError is null nothing is
   * logged.
   * 
   * @param pError the error object
  */
   void logMcdError ( MCDError pError );
}
