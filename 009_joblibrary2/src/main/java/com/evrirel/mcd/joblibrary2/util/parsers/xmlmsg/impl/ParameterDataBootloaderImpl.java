/*
 * Holds the parameter data for one bootloader download: the database location and file name come
 * in through the constructor, and the flash session is resolved later by short name.
 * setSessionName looks through the location's flash sessions for a matching short name, then
 * stores that session. It then walks every data block and segment of the session to sum the binary
 * data into a byte count, which getDataSize returns. Until setSessionName has succeeded, the
 * session name, the session and the data size keep their defaults (null, null, 0).
 */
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
 * This is the implementation of the interface: <code>ParameterDataBootloader</code>.
 */
public class ParameterDataBootloaderImpl extends ParameterDataImpl implements ParameterDataBootloader {

	/**
	 * Location whose flash sessions setSessionName searches; it must be non-null before that call,
	 * since its methods are called without a check.
	 */
	private MCDDbLocation        dbLocation                  = null;
	private String               fileName                    = null;
	private int                  logicalBlockAddress         = 0;
	/**
	 * Total bytes of binary data over all segments of the resolved session; stays 0 until
	 * setSessionName succeeds.
	 */
	private int                  logicalBlockSize            = 0;
	private String               sessionName                 = null;
	/**
	 * Session matched by setSessionName, null before that; determineSizeOfFlashSession reads it,
	 * so it must be set first.
	 */
	private MCDDbFlashSession    dbFlashSession              = null;
	private long                 fdsProjectId                = 0;

	public ParameterDataBootloaderImpl(final Logger logger, final MCDDbLocation pDbLocation, final String pFileName) {
		
		super(logger);
		dbLocation = pDbLocation;
		fileName = pFileName;
	}

	public int getDataSize() {
		return logicalBlockSize;
	}

	public long getFdsProjectId() {
		return fdsProjectId;
	}

	public final String getFileName() {
		return fileName;
	}

	public final int getLogicalBlockAddress() {
		return logicalBlockAddress;
	}

	public final String getSessionName() {
		return sessionName;
	}

    public void setFdsProjectId(final long pFdsProjectId) {
        this.fdsProjectId = pFdsProjectId;
    }

	/**
	 * Matches pSessionName against the location's flash sessions, then computes the data size;
	 * throws RuntimeException when nothing matches or when the size cannot be read.
	 */
	public final void setSessionName(final String pSessionName) throws MCDException {

		String                     sessionDescShortName          = null;
		MCDDbFlashSessions         dbFlashSessions               = null;
		long                       numberOfFlashSessions         = 0;
		MCDDbFlashSession          currentDbFlashSession         = null;
		String                     currentDbFlashSessionShortName= null;
		boolean                    dbFlashSessionFound          = false;


		// replaceFirst takes a regex, but "SES_" has no metacharacters, so only the first literal
		// occurrence changes, e.g. "SES_12A_71.." becomes "SESD_12A_71..". A name without "SES_"
		// stays the same, so both candidates are then equal.
		sessionDescShortName = pSessionName.replaceFirst("SES_", "SESD_");
		logger.debug("Searching for SESSION with SHORT-NAME \"" + sessionDescShortName + "\" (alternate SHORT-NAME \"" + pSessionName + "\")...");

		dbFlashSessions = dbLocation.getDbFlashSessions();
		numberOfFlashSessions = dbFlashSessions.getCount();
		logger.debug("Found " + numberOfFlashSessions + " flash sessions at location " + dbLocation.getAccessKey().getString() + ".");

		if (numberOfFlashSessions != 0) {

			for (long i=0; i<numberOfFlashSessions; i++) {

				currentDbFlashSession = dbFlashSessions.getItemByIndex(i);
				currentDbFlashSessionShortName = currentDbFlashSession.getShortName();
				logger.debug("Found SESSION with SHORT-NAME \"" + currentDbFlashSessionShortName + "\" at index " + i + ".");

				// Sessions are tested in index order, and within each session the exact name
				// before the SESD_ variant; the first hit wins. sessionName records whichever
				// spelling matched.
				if (currentDbFlashSessionShortName.equals(pSessionName)) {
					dbFlashSession = currentDbFlashSession;
					sessionName = pSessionName;
					dbFlashSessionFound = true;
					break;
				} else if (currentDbFlashSessionShortName.equals(sessionDescShortName)) {
					dbFlashSession = currentDbFlashSession;
					sessionName = sessionDescShortName;
					dbFlashSessionFound = true;
					break;
				}
			}
		} else {
			logger.error("NO MCDDbFlashSessions found at active location! Make sure the LAYER-REFs in the ECU-MEM container exactly match \"" + dbLocation.getAccessKey().getEcuBaseVariant() + "\"!");
		}

		// Also reached when the location has no sessions at all, after the error above is logged.
		if (!dbFlashSessionFound) {
			throw new RuntimeException("The MCDDbFlashSession with the SHORT-NAME \"" + pSessionName + "\" is not available!");
		}

		// Runs only after dbFlashSession is set; an MCDException from the sizing is logged and
		// rethrown as RuntimeException, so callers see one exception type for both failure cases.
		try {
			logicalBlockSize = determineSizeOfFlashSession();
			logger.debug("Data size of SESSION with SHORT-NAME \"" + sessionName + "\" is " + logicalBlockSize + " bytes.");
		} catch (MCDException mcde) {
			logger.error("Error determining size of DATABLOCKs for SESSION \"" + sessionName + "\"!");
			logger.logThrowable(mcde);
			throw new RuntimeException("Error determining size of DATABLOCKs for SESSION \"" + sessionName + "\"!");
		}
	}
	
    public final MCDDbFlashSession getDbFlashSession() {
       return this.dbFlashSession;
    }
	
    /**
     * Sums into an int the byte length of every segment in every data block of dbFlashSession; a
     * session with no blocks or no segments gives 0.
     */
    private final int determineSizeOfFlashSession() throws MCDException {

        int                        sizeOfFlashSession             = 0;
        MCDDbFlashDataBlocks       dbFlashDataBlocks              = null;
        long                       numberOfDbFlashDataBlocks      = 0;
        MCDDbFlashDataBlock        currentDbFlashDataBlock        = null;
        MCDDbFlashSegments         dbFlashSegments                = null;
        long                       numberOfDbFlashSegments        = 0;
        MCDDbFlashSegment          currentDbFlashSegment          = null;
        byte[]                     currentBinaryData              = null;
        int                        lengthOfCurrentBinaryData      = 0;


        dbFlashDataBlocks = dbFlashSession.getDbDataBlocks();
        numberOfDbFlashDataBlocks = dbFlashDataBlocks.getCount();

        for (long i=0; i<numberOfDbFlashDataBlocks; i++) {
            currentDbFlashDataBlock = dbFlashDataBlocks.getItemByIndex(i);
            dbFlashSegments = currentDbFlashDataBlock.getDbFlashSegments();
            numberOfDbFlashSegments = dbFlashSegments.getCount();

            for (long j=0; j<numberOfDbFlashSegments; j++) {
                currentDbFlashSegment = dbFlashSegments.getItemByIndex(j);
                currentBinaryData = currentDbFlashSegment.getBinaryData();
                lengthOfCurrentBinaryData = currentBinaryData.length;
                // Example: block one with a 256-byte segment and block two with segments of 1024
                // and 512 bytes give 256 + 1024 + 512 = 1792.
                sizeOfFlashSession += lengthOfCurrentBinaryData;
            }
        }
        return sizeOfFlashSession;
    }
}
