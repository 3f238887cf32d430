/*
 * Bootloader data set that resolves its flash session by short name in an MCD database location
 * and records the total byte size of that session's segments. The object is built with a location
 * and a file name only. setSessionName must be called afterwards, since only it fills in the
 * session, session name and data size that the getters return.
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

public class ParameterDataBootloaderImpl extends ParameterDataImpl implements ParameterDataBootloader {

  /**
   * Supplies the flash sessions searched by setSessionName and the access key used in its log
   * text.
   */
  private MCDDbLocation dbLocation = null;

  private String fileName = null;

  private int logicalBlockAddress = 0;

  /**
   * Stays 0 until setSessionName succeeds, so getDataSize reports 0 before then.
   */
  private int logicalBlockSize = 0;

  private String sessionName = null;

  private MCDDbFlashSession dbFlashSession = null;

  private long fdsProjectId = 0L;

  public ParameterDataBootloaderImpl(Logger pLogger, MCDDbLocation pDbLocation, String pFileName) {
    super(pLogger);
    this.dbLocation = pDbLocation;
    this.fileName = pFileName;
  }

  public int getDataSize() {
    return this.logicalBlockSize;
  }

  public long getFdsProjectId() {
    return this.fdsProjectId;
  }

  public final String getFileName() {
    return this.fileName;
  }

  public final int getLogicalBlockAddress() {
    return this.logicalBlockAddress;
  }

  public final String getSessionName() {
    return this.sessionName;
  }

  public void setFdsProjectId(long pFdsProjectId) {
    this.fdsProjectId = pFdsProjectId;
  }

  /**
   * Walks the location's sessions in index order and, for each one, checks the given name before
   * its SESD_ form. The first hit sets dbFlashSession and sessionName; for example, given SES_X, a
   * stored session SESD_X is found and SESD_X becomes the name. A name without SES_, or one
   * already SESD_, makes both candidates equal. No match, even from an empty location, throws
   * RuntimeException and leaves the fields unchanged.
   */
  public final void setSessionName(String pSessionName) throws MCDException {
    MCDDbFlashSessions dbFlashSessions = null;
    long numberOfFlashSessions = 0L;
    MCDDbFlashSession currentDbFlashSession = null;
    String currentDbFlashSessionShortName = null;
    String sessionDescShortName = null;
    boolean dbFlashSessionFound = false;

    // The session may also be stored under its SESD_ short name
    sessionDescShortName = pSessionName.replaceFirst("SES_", "SESD_");

    this.logger.debug("Searching for SESSION with SHORT-NAME \"" + sessionDescShortName + "\" (alternate SHORT-NAME \"" + pSessionName + "\")...");

    dbFlashSessions = this.dbLocation.getDbFlashSessions();
    numberOfFlashSessions = dbFlashSessions.getCount();
    this.logger.debug("Found " + numberOfFlashSessions + " flash sessions at location " + this.dbLocation.getAccessKey().getString() + ".");

    // An empty location only logs here, and the missing match then triggers the exception below.
    if (numberOfFlashSessions == 0L) {
      this.logger.error("NO MCDDbFlashSessions found at active location! Make sure the LAYER-REFs in the ECU-MEM container exactly match \"" + this.dbLocation.getAccessKey().getEcuBaseVariant()
          + "\"!");
    }
    else {
      for (long i = 0L; i < numberOfFlashSessions; i++) {
        currentDbFlashSession = dbFlashSessions.getItemByIndex(i);
        currentDbFlashSessionShortName = currentDbFlashSession.getShortName();
        this.logger.debug("Found SESSION with SHORT-NAME \"" + currentDbFlashSessionShortName + "\" at index " + i + ".");
        if (currentDbFlashSessionShortName.equals(pSessionName)) {
          this.dbFlashSession = currentDbFlashSession;
          this.sessionName = pSessionName;
          dbFlashSessionFound = true;
          break;
        }
        if (currentDbFlashSessionShortName.equals(sessionDescShortName)) {
          this.dbFlashSession = currentDbFlashSession;
          this.sessionName = sessionDescShortName;
          dbFlashSessionFound = true;
          break;
        }
      }
    }

    if (!dbFlashSessionFound) {
      // Throw exception
      throw new RuntimeException("The MCDDbFlashSession with the SHORT-NAME \"" + pSessionName + "\" is not available!");
    }

    // Determine size of flash data
    try {
      // Must run after dbFlashSession is set, because the size is read from that session.
      logicalBlockSize = determineSizeOfFlashSession();
      this.logger.debug("Data size of SESSION with SHORT-NAME \"" + this.sessionName + "\" is " + logicalBlockSize + " bytes.");
    }
    catch (MCDException mcde) {
      this.logger.error("Error determining size of DATABLOCKs for SESSION \"" + this.sessionName + "\"!");
      this.logger.logThrowable(mcde);
      throw new RuntimeException("Error determining size of DATABLOCKs for SESSION \"" + this.sessionName + "\"!");
    }
  }

  public final MCDDbFlashSession getDbFlashSession() {
    return this.dbFlashSession;
  }

  /**
   * Sums up the binary data lengths of all segments of all data blocks of the current flash session.
   */
  private final int determineSizeOfFlashSession() throws MCDException {
    int sizeOfFlashSession = 0;
    MCDDbFlashDataBlocks dbFlashDataBlocks = null;
    long numberOfDbFlashDataBlocks = 0L;
    MCDDbFlashDataBlock currentDbFlashDataBlock = null;
    MCDDbFlashSegments dbFlashSegments = null;
    long numberOfDbFlashSegments = 0L;
    MCDDbFlashSegment currentDbFlashSegment = null;
    byte[] currentBinaryData = null;
    int lengthOfCurrentBinaryData = 0;

    dbFlashDataBlocks = this.dbFlashSession.getDbDataBlocks();
    numberOfDbFlashDataBlocks = dbFlashDataBlocks.getCount();

    for (long i = 0; i < numberOfDbFlashDataBlocks; i++) {
      currentDbFlashDataBlock = dbFlashDataBlocks.getItemByIndex(i);
      dbFlashSegments = currentDbFlashDataBlock.getDbFlashSegments();
      numberOfDbFlashSegments = dbFlashSegments.getCount();
      for (long j = 0; j < numberOfDbFlashSegments; j++) {
        currentDbFlashSegment = dbFlashSegments.getItemByIndex(j);
        currentBinaryData = currentDbFlashSegment.getBinaryData();
        lengthOfCurrentBinaryData = currentBinaryData.length;
        sizeOfFlashSession = sizeOfFlashSession + lengthOfCurrentBinaryData;
      }
    }

    return sizeOfFlashSession;
  }
}
