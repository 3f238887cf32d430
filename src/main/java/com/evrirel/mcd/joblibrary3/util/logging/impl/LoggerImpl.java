package com.evrirel.mcd.joblibrary3.util.logging.impl;

import asam.d.MCDError;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary3.util.logging.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Default implementation of the {@link com.evrirel.mcd.joblibrary3.util.logging.Logger}
 * interface.
 *
 */
public class LoggerImpl
        implements Logger {
    /**
     * Size of the logging buffers (32 kb).
     */
    public static final int LOGGING_BUFFER_SIZE = 32768;

    /**
     * The class instance for which logging is performed.
     */
    private Class loggedClass = null;

    /**
     * The name of the class instance for which logging is performed
     * (normalized to a job name).
     */
    private String loggedClassName = null;

    /**
     * The revision of the job for which logging is performed.
     */
    private String loggedJobRevision = null;

    /**
     * The current log level (0 = no logging, 1 = fatal ... 6 = trace).
     */
    private int logLevel = 0;

    /**
     * Flag indicating is this logger instance has been configured by
     * means of an external properties file.
     */
    private boolean configuredByPropertiesFile = false;

    /**
     * Log file name.
     */
    private String logFileName = null;

    /**
     * Bus trace file name.
     */
    private String traceFileName = null;

    /**
     * The main logging writer.
     */
    private PrintWriter logWriter = null;

    /**
     * The bus trace logging writer (will be instantiated only in case
     * {@link #logLevel} is trace).
     */
    private PrintWriter traceWriter = null;

    /**
     * Creates a new instance of the logger.
     *
     * @param pAbstractJob The abstract job whose class instance
     *                     is used for logging purposes.
     */
    public LoggerImpl(AbstractJob pAbstractJob) {
        loggedClass = pAbstractJob.getClass();
        // Keeps only the part after the last dot, e.g. "com.x.MyJob" becomes "MyJob". With no dot,
        // lastIndexOf gives -1, so the whole name is kept. This name is the key looked up in
        // loglevel.properties and the prefix of the log file name.
        loggedClassName = loggedClass.getName().substring(loggedClass.getName().lastIndexOf(".") +
                1);
        loggedJobRevision = pAbstractJob.getRevision();
    }

    /**
     * Determines the individual <code>LogLevel</code> (if existing) for
     * any of the loggers from the
     * <code>loglevel.properties</code>
     * configuration file, which must be located in the
     * log directory (see {@link Logger#LOG_DIRECTORY_NAME}).
     *
     * @param pClassName The name of the class instance for which logging is performed.
     *
     * @return The determined log level.
     */
    public final int determineLogLevel(String pClassName) {
        // Define some strings and file objects.
        String logDirectoryName = null;
        // Every failure path below returns 0 (no logging) and leaves configuredByPropertiesFile
        // false. Problems with the file itself are reported on System.err, while a missing
        // directory, file or key is silent.
        File logDirectory = null;
        String logPropertyFileName = null;
        File logPropertyFile = null;

        // Define and initialize return value (no logging as default).
        int configuredLogLevel = 0;

        // Define some variables for reading the properties.
        Properties logProperties = null;
        FileInputStream logPropertyInputStream = null;
        String logLevelAsString = null;

        // Access the log directory and, if it does not exist,
        // the DSA log directory.
        logDirectoryName = LOG_DIRECTORY_NAME;
        logDirectory = new File(logDirectoryName);
        // The DSA directory is tried only when the primary directory does not exist at all, not
        // when it exists but lacks the properties file.
        if (!logDirectory.exists()) {
            if (LOG_DIRECTORY_NAME_DSA == null) {
                // Return "no logging".
                return configuredLogLevel;
            }

            logDirectoryName = LOG_DIRECTORY_NAME_DSA;
            logDirectory = new File(logDirectoryName);
            if (!logDirectory.exists()) {
                // Return "no logging".
                return configuredLogLevel;
            }
        }

        // Build the full-qualified file name that must be the
        // loglevel.properties.
        logPropertyFileName = logDirectoryName;
        // The separator is added only when missing, so a directory name with or without a trailing
        // separator yields the same file name.
        if (!logPropertyFileName.endsWith(File.separator)) {
            logPropertyFileName += File.separator;
        }
        logPropertyFileName += "loglevel.properties";
        logPropertyFile = new File(logPropertyFileName);

        // Check whether such a log property file exists.
        if (!logPropertyFile.exists()) {
            return configuredLogLevel;
        }

        // Check whether property file represents a regular file
        // and is readable.
        if (!logPropertyFile.isFile()) {
            System.err.println("Log property file is not a regular file!");
            return configuredLogLevel;
        }
        if (!logPropertyFile.canRead()) {
            System.err.println("Log property file is not readable!");
            return configuredLogLevel;
        }

        // Read the properties from the properties file.
        try {
            logPropertyInputStream = new FileInputStream(logPropertyFile);
        }
        catch (FileNotFoundException fnfe) {
            System.err.println("Log property file not found!");
            return configuredLogLevel;
        }
        logProperties = new Properties();
        try {
            logProperties.load(logPropertyInputStream);
        }
        catch (IOException ioe) {
            System.err.println("Log property file is not a properties " +
                    "file or contains illegal characters!");
            return configuredLogLevel;
        }

        // Access the property file and check whether
        // we can access a property that is named by the
        // passed class name (pClassName).
        logLevelAsString = logProperties.getProperty(pClassName);
        // The key is the exact name passed in, e.g. a line "MyJob=4" enables info logging for
        // MyJob. An absent key is not reported as an error.
        if (logLevelAsString == null) {
            return configuredLogLevel;
        }

        // Check property value and try to convert it into an
        // integer value.
        logLevelAsString = logLevelAsString.trim();
        if (logLevelAsString.length() == 0) {
            System.err.println("Log level for '" +
                    pClassName +
                    "' is empty!");
            return configuredLogLevel;
        }
        try {
            configuredLogLevel = Integer.parseInt(logLevelAsString);
        }
        catch (NumberFormatException nfe) {
            System.err.println("Log level for '" +
                    pClassName +
                    "' is not an integer value (" +
                    logLevelAsString +
                    ")!");
            return configuredLogLevel;
        }
        // Clamp to the valid range (0 = no logging ... 6 = trace).
        if (configuredLogLevel < 0) {
            // Out-of-range values are clamped rather than rejected, e.g. 9 becomes 6 and -2
            // becomes 0. The flag below is still set for clamped values.
            configuredLogLevel = 0;
        }
        if (configuredLogLevel > 6) {
            configuredLogLevel = 6;
        }

        // Set property file configured flag.
        configuredByPropertiesFile = true;

        // Now we have a configured log level!
        // Return it.
        return configuredLogLevel;
    }

    /**
     * Initializes the logging.
     *
     * @param pAdditionalInformation Optional text information that is appended
     *                               to the log file name (may be null).
     */
    public final void init(String pAdditionalInformation) {
        // First, read the configured log level from the log property file.
        logLevel = determineLogLevel(loggedClassName);
        // Then, perform the init().
        init(pAdditionalInformation, logLevel);
    }

    /**
     * Initializes the logging.
     *
     * @param pAdditionalInformation Optional text information that is appended
     *                               to the log file name (may be null).
     * @param pLogLevel              The log level.
     */
    public void init(String pAdditionalInformation, int pLogLevel) {
        // Define some strings and file objects.
        String logDirectoryName = null;
        File logDirectory = null;
        File parentDirectory = null;

        // Create boolean flag for a created log directory.
        boolean isLogDirectoryCreated = false;

        // Save the log level.
        logLevel = pLogLevel;

        // Check the log level.
        if (logLevel == 0) {
            // Level 0 returns before any file is touched, so logWriter stays null and every log
            // call writes nothing.
            return;
        }

        // Access the log directory; fall back to the DSA log
        // directory if its parent directory is not writable.
        logDirectoryName = LOG_DIRECTORY_NAME;
        logDirectory = new File(logDirectoryName);

        // Check if we have write access permissions.
        parentDirectory = logDirectory.getParentFile();
        // Only the parent's write permission is checked, because mkdirs below has to create the
        // log directory inside it. The DSA directory is taken without the same check.
        if (!parentDirectory.canWrite()) {
            if (LOG_DIRECTORY_NAME_DSA == null) {
                System.err.println(
                        "Unable to create log directory or file due to missing " +
                        "write permissions for directory '" + parentDirectory +
                        "'... logging disabled!");
                // Each failure path clears logWriter and sets logLevel to 0, so later log and
                // busTrace calls write nothing.
                logWriter = null;
                logLevel = 0;
                return;
            }

            logDirectoryName = LOG_DIRECTORY_NAME_DSA;
            logDirectory = new File(logDirectoryName);
        }

        // Access the log directory and check whether it exists.
        if (!logDirectory.exists()) {
            try {
                // Try to create the log directory (and its parents).
                isLogDirectoryCreated = logDirectory.mkdirs();
            }
            catch (SecurityException se) {
                System.err.println("Error creating log directory.");
                se.printStackTrace();
                logWriter = null;
                logLevel = 0;
                return;
            }

            // Check whether log directory has been created.
            if (!isLogDirectoryCreated) {
                System.err.println("Error creating log directory.");
                logWriter = null;
                logLevel = 0;
                return;
            }
        }

        // Build the full-qualified file name that must be the
        // log file for the current test program and its timestamp.
        if ((pAdditionalInformation == null) ||
                (pAdditionalInformation.trim().length() == 0)) {
            // Blank or whitespace-only extra information is treated like null. Otherwise it is
            // trimmed and added to the name prefix, e.g. "MyJob_ECU1_".
            logFileName = DateTime.buildTimestampFileName(
                    logDirectoryName + File.separator,
                    loggedClassName + "_",
                    "log");
        } else {
            logFileName = DateTime.buildTimestampFileName(
                    logDirectoryName + File.separator,
                    loggedClassName + "_" + pAdditionalInformation.trim() + "_",
                    "log");
        }

        // Create a new PrintWriter that is based on
        // a BufferedWriter for the log file.
        // This is our main logging device!
        // The logging file buffer will be flushed when
        // log level is trace only.
        try {
            // Lines are buffered up to 32 KB and flushed per line only at trace level (see log).
            // Below that, output reaches the file on flush(), on exit() or when the buffer fills.
            logWriter = new PrintWriter(new BufferedWriter(
                    new FileWriter(logFileName),
                    LOGGING_BUFFER_SIZE));
        }
        catch (IOException ioe) {
            System.err.println("Error creating log file.");
            ioe.printStackTrace();
            logWriter = null;
            logLevel = 0;
            return;
        }

        // Initialize the log file.
        fatal("--------------------------------------------------------------------------------");
        fatal("Logging activated: " + logFileName);
        fatal("Job revision: " + loggedClassName + "-" + loggedJobRevision);
        fatal("--------------------------------------------------------------------------------");
        fatal("Logging started in init(...) on " +
                DateTime.buildDateString() +
                " at " +
                DateTime.buildTimeString() +
                ".");

        // The bus trace file exists only at level 6. Its name keeps the log file name up to and
        // including the last dot and appends "asc", e.g. "MyJob_x.log" becomes "MyJob_x.asc".
        if (logLevel >= 6) {
            // Build the full-qualified file name that must be the
            // trace file for the current test program and its timestamp.
            traceFileName = logFileName.substring(0,
                    logFileName.lastIndexOf(".") + 1) +
                    "asc";

            // Create a new PrintWriter that is based on
            // a BufferedWriter for the trace file.
            try {
                traceWriter = new PrintWriter(new BufferedWriter(
                        new FileWriter(traceFileName),
                        LOGGING_BUFFER_SIZE));
            }
            catch (IOException ioe) {
                System.err.println("Error creating trace file.");
                ioe.printStackTrace();
                traceWriter = null;
                // A failed trace file leaves main logging running at level 6. busTrace then writes
                // nothing because traceWriter is null.
                return;
            }

            // Initialize the trace file.
            busTrace("--------------------------------------------------------------------------------");
            busTrace("Trace activated: " + traceFileName);
            busTrace("--------------------------------------------------------------------------------");
            busTrace("Tracing started at " + DateTime.buildTimeString() + ".");
            busTrace("");
        }
    }

    /**
     * Indicates whether or not this logger instance was configured by
     * means of an external properties file.
     *
     * @return true in case an external properties file was found,
     *         false otherwise.
     */
    public boolean isConfiguredByPropertiesFile() {
        return configuredByPropertiesFile;
    }

    /**
     * Flushes the logging buffers.
     */
    public final void flush() {
        // Only the main writer is flushed here. The trace writer's buffer is written out when it
        // is closed.
        if (logWriter != null) {
            logWriter.flush();
        }
    }

    /**
     * Closes the logging.
     */
    public final void exit() {
        if (logWriter != null) {
            flush();
            logWriter.close();
        }
        if (traceWriter != null) {
            traceWriter.close();
        }
    }

    /**
     * Finalizes the logging.
     *
     * @param pJobRuntime The (formatted) runtime of the job to log.
     */
    public void finalize(String pJobRuntime) {
        // This overload takes a String, so it does not override Object.finalize() and must be
        // called explicitly. The footer uses fatal so it appears at every enabled level, and
        // exit() then closes both writers.
        fatal("Logging stopped in finalizeLogging(...) on " +
                DateTime.buildDateString() +
                " at " +
                DateTime.buildTimeString() +
                ".");
        fatal("Job runtime: " + pJobRuntime);
        fatal("--------------------------------------------------------------------------------");
        fatal("End of log.");
        fatal("--------------------------------------------------------------------------------");

        if (logLevel >= 6) {
            busTrace("");
            busTrace("--------------------------------------------------------------------------------");
            busTrace("End of trace.");
            busTrace("--------------------------------------------------------------------------------");

            // exit() below closes traceWriter again; a second close on a PrintWriter has no
            // effect.
            if (traceWriter != null) {
                traceWriter.close();
            }
        }

        exit();
    }

    /**
     * Returns the current log level.
     *
     * @return The current log level.
     */
    public final int getLogLevel() {
        return logLevel;
    }

    /**
     * Logs a message with the given log level to the current log file.
     *
     * @param pLogLevel The log level.
     * @param pMessage  The message.
     */
    public final void log(int pLogLevel, String pMessage) {
        // A message is written when the current level is at least the message's level. For
        // example, at level 4 fatal through info are written, while debug and trace are dropped.
        if (logLevel > 0) {
            if (logLevel >= pLogLevel) {
                if (logWriter != null) {
                    logWriter.println(pMessage);
                    if (logLevel >= 6) {
                        // At trace level every line is flushed at once, so the file stays current
                        // if the job stops abruptly.
                        logWriter.flush();
                    }
                }
            }
        }
    }

    /**
     * Logs the given string in fatal mode.
     *
     * @param pMessage The message.
     */
    public final void fatal(String pMessage) {
        log(1, pMessage);
    }

    /**
     * Logs the given string in error mode.
     *
     * @param pMessage The message.
     */
    public final void error(String pMessage) {
        log(2, pMessage);
    }

    /**
     * Logs the given string in warn mode.
     *
     * @param pMessage The message.
     */
    public final void warn(String pMessage) {
        log(3, pMessage);
    }

    /**
     * Logs the given string in info mode.
     *
     * @param pMessage The message.
     */
    public final void info(String pMessage) {
        log(4, pMessage);
    }

    /**
     * Logs the given string in debug mode.
     *
     * @param pMessage The message.
     */
    public final void debug(String pMessage) {
        log(5, pMessage);
    }

    /**
     * Logs the given string in trace mode.
     *
     * @param pMessage The message.
     */
    public final void trace(String pMessage) {
        log(6, pMessage);
    }

    /**
     * Logs a Throwable's stack trace.
     *
     * @param pThrowable The Throwable whose stack trace is to be logged.
     */
    public final void logThrowable(Throwable pThrowable) {
        if (logWriter != null) {
            // The MCDError details go through debug, so they appear only at level 5 or higher. The
            // stack trace is written whenever a log file is open.
            if (pThrowable instanceof MCDException) {
                logMcdError(((MCDException) pThrowable).getError());
            }
            pThrowable.printStackTrace(logWriter);
            logWriter.flush();
        }
    }

    /**
     * Logs a given ASAM MCDError's details.
     *
     * @param pError The {@link MCDError} to be logged.
     */
    public void logMcdError(final MCDError pError) {
        if (pError != null) {
            debug("Details of MCDError are");
            debug("- Severity             : " +
                    McdEnumDecoder.decodeMcdSeverity(pError.getSeverity()));
            // Codes are shown as upper-case hex without padding, e.g. 255 gives "0xFF" and -1
            // gives "0xFFFFFFFF".
            debug("- Code                 : 0x" +
                    Integer.toHexString(pError.getCode()).toUpperCase() +
                    " (" +
                    McdEnumDecoder.decodeMcdErrorCodes(pError.getCode()) +
                    ")");
            debug("- CodeDescription      : " +
                    pError.getCodeDescription());
            debug("- VendorCode           : 0x" +
                    Integer.toHexString(pError.getVendorCode()).toUpperCase());
            debug("- VendorCodeDescription: " +
                    pError.getVendorCodeDescription());
        }
    }

    /**
     * Logs the given string to the bus trace file.
     *
     * @param pMessage The message.
     */
    public void busTrace(String pMessage) {
        if (logLevel >= 6) {
            if (traceWriter != null) {
                traceWriter.println(pMessage);
                logWriter.flush();
            }
        }
    }

}
