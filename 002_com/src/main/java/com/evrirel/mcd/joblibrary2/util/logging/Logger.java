package com.evrirel.mcd.joblibrary2.util.logging;

import asam.d.MCDError;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public interface Logger
{
    /**
     * Evaluated once, when the interface is loaded, from the user's home directory.
     */
    final static String LOG_DIRECTORY_NAME = System.getProperty("user.home") + File.separator + "MCD3.log";
    /**
     * Null when the system property is not set.
     */
    final static String LOG_DIRECTORY_NAME_DSA = System.getProperty("PRODIS_MCD_JOB_LOG_DIR");
    		
    final static String LOGLEVEL_PROPERTY_FILE = "loglevel.properties";
    /**
     * 32 * 1024 = 32768.
     */
    final static int LOGGING_BUFFER_SIZE = 32 * 1024;

    /**
     * Enumerated type with seven fixed instances; ordinals 0 to 6 rise with verbosity.
     */
    public static class LogLevel implements Comparable
    {
        public abstract static class Offset
        {
            public abstract static class FlashJobUDS
            {
                /**
                 * These flags use bits 0x10 to 0x80 and stay clear of the level bits.
                 */
                public static final int LOG_LEVEL_OFFSET_DISABLE_FUNCTIONAL_ADRESSING = 0x80;
                public static final int LOG_LEVEL_OFFSET_KEEP_NORMAL_COMMUNICATION_DISABLED = 0x40;
                public static final int LOG_LEVEL_OFFSET_DISABLE_PREPROGRAMMING_FOR_FIRST_BOOTLOADER_DATA_SET = 0x20;
                public static final int LOG_LEVEL_OFFSET_DISABLE_POSTPROGRAMMING_FOR_FURTHER_BOOTLOADER_DATA_SET = 0x10;
            }
            
            /**
             * The low three bits hold the level ordinal 0 to 6. For example 0x85 masked with 0x07
             * gives 5, DEBUG, with the 0x80 flag set.
             */
            public static final int LOG_LEVEL_WITHOUT_OFFSETS = 0x07;
        }
		/**
		 * Names are padded to five characters and mnemonics to two, so log columns line up.
		 */
		public static final LogLevel OFF   = new LogLevel(0, "OFF  ", "  ");
        public static final LogLevel FATAL = new LogLevel(1, "FATAL", "F ");
        public static final LogLevel ERROR = new LogLevel(2, "ERROR", "E ");
        public static final LogLevel WARN  = new LogLevel(3, "WARN ", "W ");
        public static final LogLevel INFO  = new LogLevel(4, "INFO ", "I ");
        public static final LogLevel DEBUG = new LogLevel(5, "DEBUG", "D ");
        public static final LogLevel TRACE = new LogLevel(6, "TRACE", "T ");
        
        /**
         * Must stay below the constants: static fields initialize in textual order, and placed
         * above them the array would hold nulls.
         */
        private final static LogLevel[] values =
        { OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE };

        /**
         * Lookups in both valueOf methods iterate this list.
         */
        public static List VALUES = Collections.unmodifiableList(Arrays.asList(values));
        private final int ordinal;
        private final String name;
        private final String mnemonic;


        /**
         * Private, so the seven constants are the only instances. This is what lets equals and
         * hashCode rely on identity.
         */
        private LogLevel(int pOrdinal, String pName, String pMnemonic)
                throws IllegalArgumentException
        {
            ordinal = pOrdinal;
            name = pName;
            mnemonic = pMnemonic;
        }

        /**
         * Accepts only 0 to 6 and throws IllegalArgumentException for anything else.
         */
        public final static LogLevel valueOf(int pIntValue)
                throws IllegalArgumentException
        {
            LogLevel logLevel = null;
            
            for (Iterator logLevelIterator = VALUES.iterator(); logLevelIterator.hasNext(); )
            {
                logLevel = (LogLevel) logLevelIterator.next();
                if (pIntValue == logLevel.ordinal)
                    return logLevel;
            }
            throw new IllegalArgumentException("Cannot parse " + pIntValue + " into an element of LogLevel!");
        }


        /**
         * Matches against toString, which is the padded name. "WARN " is found but "WARN" throws;
         * a null name throws NullPointerException.
         */
        public final static LogLevel valueOf(String pName)
                throws IllegalArgumentException
        {
            LogLevel logLevel = null;

            for (Iterator logLevelIterator = VALUES.iterator(); logLevelIterator.hasNext();)
            {
                logLevel = (LogLevel) logLevelIterator.next();
                if (pName.equals(logLevel.toString()))
                    return logLevel;
            }
            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of LogLevel!");
        }


        public final int compareTo(Object pObject)
        {
            // Positive when this level is more verbose than the argument. The range is -6 to 6, so
            // the subtraction cannot overflow. A non-LogLevel argument throws ClassCastException.
            return ordinal - ((LogLevel) pObject).ordinal;
        }

        public final boolean equals(Object pObject)
        {
            // Identity comparison, consistent with hashCode below.
            return super.equals(pObject);
        }

        public final String getMnemonic()
        {
            return mnemonic;
        }

        public final int hashCode()
        {
            return super.hashCode();
        }
        
        public final int intValue()
		{
            // Returns the value accepted by valueOf(int), so the two round-trip.
            return ordinal;
        }

        public final String toString()
        {
            return name;
        }
    }

    /**
     * Initializes the <code>Logger</code>.
     * 
     * @param pLoggingPropertyFileName the name of the property file used to read
     *                                 specific logger settings.
     */
    public void init(String pLoggingPropertyFileName);
    public void init(String pLoggingPropertyFileName, LogLevel pLogLevel);

    public boolean isConfiguredByPropertiesFile();
    /**
     *  Flushes the logger.
     */
    public void flush();
    
    /**
     * Closes the <code>Logger</code>.
     */
    public void exit();

    /**
     * Finalizes the <code>Logger</code>.
     *
     * @param pExitMessage the text added to the message stack before flushing it
     */
    public void finalize(String pExitMessage);
    

    /**
     * @return the current loggers log level
     */
    public LogLevel getLogLevel();


    /**
     * Determines the loggers log level
     *
     * @param  pLogLevel the string containing the log level identifier
     * @return the corresponding log level
     */
    public LogLevel determineLogLevel(String pLogLevel);
    
    /**
     * Writes the specified message to the associated log file, if
     * the specified log level is less verbose than or equal to the
     * <code>Logger</code>'s log level.
     *
     * @param pLogLevel the log level of the message.
     * @param pMessage the message String.
     */
    public void log(LogLevel pLogLevel, String pMessage);


    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.FATAL</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void fatal(String pMessage);


    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.ERROR</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void error(String pMessage);
    
    
    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.WARN</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void warn(String pMessage);
    
    
    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.INFO</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void info(String pMessage);
    
    
    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.DEBUG</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void debug(String pMessage);
    
    
    /**
     * Writes the specified message to the associated log file, if
     * a log level of <code>LogLevel.TRACE</code> or lower verbose is set.
     *
     * @param pMessage the message String.
     */
    public void trace(String pMessage);
    
    
    /**
     * Performs the error handling for the specified Java <code>Throwable</code>,
     * for example <code>Exception</code>, <code>Error</code>.
     *
     * @param pThrowable the Element to be handled.
     */
    public void logThrowable(Throwable pThrowable);
    
    
    /**
     * Performs error handling for the specified <code>MCDError</code> Element.
     *
     * @param pMcdError the error Element to be handled.
     */
    public void logMcdError(MCDError pMcdError);
    
    
    /**
     * Writes the specified message to the associated bus log file, if
     * a bus log file is configured. The message is written regardless
     * of the currently set log level.
     *
     * @param pMessage the message String.
     */
    public void busTrace(String pMessage);

 }
