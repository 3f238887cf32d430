package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashSegments;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbLocation;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;

/**
 * Container type is used for handling boot messages, i. e. files.
 * 
 */
public class ParameterDataBootloaderImpl extends ParameterDataImpl implements ParameterDataBootloader {

    /**
     * the {@link MCDDbLocation} the data is taken from.
     */
    private MCDDbLocation dbLocation = null;

    /**
     * The name of the file to be flashed as rebuild from the ODX data.
     */
    private String fileName = null;

    /**
     * The address, the bytes with the data to be send down should be programmed to.
     */
    private int logicalBlockAddress = 0;

    /**
     * The overall size of the data to be send down. In case of multiple chunks with specified addresses and sizes this is
     * the sum of all.
     */
    private int logicalBlockSize = 0;

    /**
     * The name of the FLASH SESSION from where to get the data.
     */
    private String sessionName = null;

    /**
     * The ODX database representation of the {@link ParameterDataBootloader}.
     */
    private MCDDbFlashSession dbFlashSession = null;

    /**
     * the FDS id of the file to be send down.
     */
    private long fdsProjectId = 0L;

    /**
     * the data identifier (DID).
     */
    private String dataIdentifier = null;

    /**
     * The version and name fields, like the DID, stay null until set. The three check flags below
     * start enabled.
     */
    private String version = null;

    private String name = null;

    private boolean nameCheckEnabled = true;

    private boolean stateCheckEnabled = true;

    private boolean versionCheckEnabled = true;

    /**
     * Constructor.
     * 
     * @param pLogger
     *            An instance of {@link Logger} for logging purposes.
     * @param pDbLocation
     *            {@link MCDDbLocation}.
     */
    public ParameterDataBootloaderImpl(final Logger pLogger, final MCDDbLocation pDbLocation) {
        // This constructor leaves the file name null; setFileName can supply it later.
        super(pLogger);
        dbLocation = pDbLocation;
    } // ParameterDataBootloaderImpl

    /**
     * Constructor.
     * 
     * @param pLogger
     *            An instance of {@link Logger} for logging purposes.
     * @param pDbLocation
     *            {@link MCDDbLocation}.
     * @param pFileName
     *            The name of the file for the description of the boot data.
     */
    public ParameterDataBootloaderImpl(final Logger pLogger, final MCDDbLocation pDbLocation, final String pFileName) {
        super(pLogger);
        dbLocation = pDbLocation;
        fileName = pFileName;
    } // ParameterDataBootloaderImpl

    /**
     * Provides the size of the data to be programmed.
     * 
     * @return the size of the data.
     */
    @Override
    public int getDataSize() {
        // This returns 0 until setSessionName has succeeded, because only that method computes the
        // size.
        return logicalBlockSize;
    } // getDataSize

    /**
     * Returns the FDS project id of the file to program.
     * 
     * @return the FDS project id.
     */
    @Override
    public long getFdsProjectId() {
        return fdsProjectId;
    } // getFdsProjectId

    /**
     * Getter for file name.
     * 
     * @return The name of the file for the description of the boot data.
     */
    @Override
    public final String getFileName() {
        return fileName;
    } // getFileName

    /**
     * Provides the block address for flashing.
     * 
     * @return the logical block address.
     */
    @Override
    public final int getLogicalBlockAddress() {
        return logicalBlockAddress;
    } // getLogicalBlockAddress

    /**
     * Provides the name of the flash session to be programmed.
     * 
     * @return the name of the session from where the data should be taken.
     */
    @Override
    public final String getSessionName() {
        return sessionName;
    } // getSessionName

    /**
     * Sets the FDS project id of the file to flash.
     * 
     * @param pFdsProjectId
     *            the FDS project id.
     */
    @Override
    public void setFdsProjectId(final long pFdsProjectId) {
        fdsProjectId = pFdsProjectId;
    } // setFdsProjectId

    /**
     * Setter for file name.
     * 
     * @param pFileName
     *            The name of the file for the description of the boot data.
     */
    @Override
    public void setFileName(final String pFileName) {
        fileName = pFileName;
    } // setFileName

    /**
     * Setter for the session name. Also determines the {@link MCDDbFlashSession} at the location and
     * determines the overall size of its data blocks.
     * 
     * @param pSessionName
     *            The name of the session from where the data should be taken.
     * @throws MCDException
     *             In case of problems detecting the block data size from the session.
     */
    @Override
    public final void setSessionName(final String pSessionName) throws MCDException {

        String sessionDescShortName = null;

        String sessionShortName = null;

        MCDDbFlashSessions dbFlashSessions = null;

        long numberOfFlashSessions = 0;

        MCDDbFlashSession currentDbFlashSession = null;

        String currentDbFlashSessionShortName = null;

        boolean dbFlashSessionFound = false;

        // Both name forms are derived from the argument, so callers may pass either prefix.
        // "SESD_X" is tried as "SESD_X", then "SES_X". "SES_X" is tried as "SESD_X" first, then
        // "SES_X". replaceFirst changes the first occurrence anywhere in the string, not only at
        // the start. A name with neither prefix yields the same name twice. A null argument throws
        // NullPointerException here.
        if (pSessionName.startsWith("SESD_")) {
            sessionDescShortName = pSessionName;
            sessionShortName = pSessionName.replaceFirst("SESD_", "SES_");
        } else {
            sessionDescShortName = pSessionName.replaceFirst("SES_", "SESD_");
            sessionShortName = pSessionName;
        } // else

        logger.debug("Searching for SESSION with SHORT-NAME \"" + sessionDescShortName + "\" (alternate SHORT-NAME \""
                + sessionShortName + "\")...");

        // Get DB sessions.
        dbFlashSessions = dbLocation.getDbFlashSessions();

        numberOfFlashSessions = dbFlashSessions.getCount();

        logger.debug("Found " + numberOfFlashSessions + " flash sessions at location "
                + dbLocation.getAccessKey().getString() + ".");

        // With no sessions, only an error is logged here. The not-found flag stays false, so the
        // check below throws.
        if (numberOfFlashSessions == 0) {
            logger.error("NO MCDDbFlashSessions found at active location! "
                    + "Make sure the LAYER-REFs in the ECU-MEM container exactly match \""
                    + dbLocation.getAccessKey().getEcuBaseVariant() + "\"!");
        } else {
            try {
                // The SESD_ form has priority. The session name field stores whichever form
                // matched, so getSessionName can differ from the argument.
                dbFlashSession = dbFlashSessions.getItemByName(sessionDescShortName);
                sessionName = sessionDescShortName;
                dbFlashSessionFound = true;
            } catch (final MCDException mcde1) {
                // The lookup signals a missing name with MCDException, which is used here as "not
                // found".
                try {
                    dbFlashSession = dbFlashSessions.getItemByName(sessionShortName);
                    sessionName = sessionShortName;
                    dbFlashSessionFound = true;
                } catch (final MCDException mcde2) {
                    dbFlashSessionFound = false;
                }
            } // catch
        } // else

        // When nothing is found, the session and session name fields keep their values from any
        // earlier call.
        if (!dbFlashSessionFound) {
            // An unchecked exception is thrown even though the method declares MCDException. The
            // message uses the name exactly as passed in.
            throw new RuntimeException("The MCDDbFlashSession with the SHORT-NAME \"" + pSessionName
                                               + "\" is not available!");
        } // if

        // Get the size of the FLASH SESSION.
        try {
            // The size is computed only after a session was found. If this fails, the session and
            // its name are already updated, but the size keeps its previous value.
            logicalBlockSize = determineSizeOfFlashSession();
            logger.debug("Data size of SESSION with SHORT-NAME \"" + sessionName + "\" is " + logicalBlockSize
                    + " bytes.");
        } catch (final MCDException mcde) {
            logger.error("Error determining size of DATABLOCKs for SESSION \"" + sessionName + "\"!");
            logger.logThrowable(mcde);
            // The MCDException is logged above, and only its message text goes into the thrown
            // exception.
            throw new RuntimeException("Error determining size of DATABLOCKs for SESSION \"" + sessionName + "\"!");
        } // catch
    } // setSessionName

    /**
     * Returns the ODX {@link MCDDbFlashSession} representation of the {@link ParameterDataBootloader}.
     * 
     * @return the ODX database {@link MCDDbFlashSession} representation of {@link ParameterDataBootloader}.
     */
    @Override
    public final MCDDbFlashSession getDbFlashSession() {
        return dbFlashSession;
    } // getDbFlashSession

    /**
     * Determines the size of the overall flash session.
     * 
     * @return The size of the overall flash session.
     * @throws MCDException
     *             In case of problems with any ODX retrieval.
     */
    private final int determineSizeOfFlashSession() throws MCDException {
        // This sums the binary data length of every segment in every data block of the current
        // session. For example, blocks with segments of 100 and 50 bytes and of 200 bytes give
        // 350. A session without blocks or segments gives 0. The int sum wraps silently past
        // Integer.MAX_VALUE. The session field must already be set.
        int sizeOfFlashSession = 0;
        MCDDbFlashDataBlocks dbFlashDataBlocks = null;
        long numberOfDbFlashDataBlocks = 0;
        MCDDbFlashDataBlock currentDbFlashDataBlock = null;
        MCDDbFlashSegments dbFlashSegments = null;
        long numberOfDbFlashSegments = 0;
        MCDDbFlashSegment currentDbFlashSegment = null;
        byte[] currentBinaryData = null;
        int lengthOfCurrentBinaryData = 0;

        // Get DB data blocks at current location.
        dbFlashDataBlocks = dbFlashSession.getDbDataBlocks();
        numberOfDbFlashDataBlocks = dbFlashDataBlocks.getCount();
        // The loop indices are long because the collection counts and indices used here are long.
        for (long i = 0; i < numberOfDbFlashDataBlocks; i++) {
            currentDbFlashDataBlock = dbFlashDataBlocks.getItemByIndex(i);

            // Get segments in current data block.
            dbFlashSegments = currentDbFlashDataBlock.getDbFlashSegments();
            numberOfDbFlashSegments = dbFlashSegments.getCount();

            for (long j = 0; j < numberOfDbFlashSegments; j++) {
                currentDbFlashSegment = dbFlashSegments.getItemByIndex(j);

                // Get the binary data of the segment.
                currentBinaryData = currentDbFlashSegment.getBinaryData();

                // Get the length of the binary data.
                lengthOfCurrentBinaryData = currentBinaryData.length;

                // Adding this length of binary data to the size of the flash session.
                sizeOfFlashSession = sizeOfFlashSession + lengthOfCurrentBinaryData;

            } // for j
        } // for i

        return sizeOfFlashSession;
    }

    /**
     * These DID, version, name and check-flag accessors match those of
     * ParameterDataApplicationGen2Impl, and they only store and return values.
     */
    @Override
    public void setDID(final String pDID) {
        dataIdentifier = pDID;
    }

    @Override
    public String getDID() {
        return dataIdentifier;
    }

    @Override
    public void setVersion(final String pVersion) {
        version = pVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setName(final String pName) {
        name = pName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setVersionCheckEnabled(final boolean pCheck) {
        versionCheckEnabled = pCheck;
    }

    @Override
    public boolean isVersionCheckEnabled() {
        return versionCheckEnabled;
    }

    @Override
    public void setNameCheckEnabled(final boolean pCheck) {
        nameCheckEnabled = pCheck;
    }

    @Override
    public boolean isNameCheckEnabled() {
        return nameCheckEnabled;
    }

    @Override
    public void setStateCheckEnabled(final boolean pCheck) {
        stateCheckEnabled = pCheck;
    }

    @Override
    public boolean isStateCheckEnabled() {
        return stateCheckEnabled;
    }
} // ParameterDataBootloaderImpl
