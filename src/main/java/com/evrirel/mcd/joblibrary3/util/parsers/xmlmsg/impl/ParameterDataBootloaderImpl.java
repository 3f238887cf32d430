/*
 * Binds a file name and a database location to one flash session of that location and reports that
 * session's total binary size. setSessionName must run before the session-dependent getters mean
 * anything: it scans the location's flash sessions for a short name equal to the given name or to
 * its descriptor form, and stores the first match and the name that matched. It then calls
 * determineSizeOfFlashSession to sum the binary data of every segment in every data block. Before
 * a successful call, getDbFlashSession and getSessionName return null and getDataSize returns 0.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashSegments;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbLocation;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;

/**
 * Bootloader parameter set backed by a flash session at a database location.
 */
public class ParameterDataBootloaderImpl extends ParameterDataImpl implements ParameterDataBootloader {

  /**
   * Used in setSessionName for its flash sessions, for its access key string in debug output and
   * for its ECU base variant in the error message; the constructor does not check it for null.
   */
  private MCDDbLocation dbLocation = null;
  private String fileName = null;
  private int logicalBlockAddress = 0;
  private int logicalBlockSize = 0;
  private String sessionName = null;
  /**
   * Set only when setSessionName finds a match, and read by determineSizeOfFlashSession, which
   * runs only after that assignment.
   */
  private MCDDbFlashSession dbFlashSession = null;

  public ParameterDataBootloaderImpl(Logger pLogger, MCDDbLocation pDbLocation, String pFileName) {
    super(pLogger);
    this.dbLocation = pDbLocation;
    this.fileName = pFileName;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#getDataSize() */
  public int getDataSize() {
    return this.logicalBlockSize;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#getFileName() */
  public final String getFileName() {
    return this.fileName;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#getLogicalBlockAddress() */
  public final int getLogicalBlockAddress() {
    return this.logicalBlockAddress;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#getSessionName() */
  public final String getSessionName() {
    return this.sessionName;
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#setSessionName(String) */
  public final void setSessionName(String pSessionName) throws MCDException {
    String        sessionDescShortName      = null;
    MCDDbFlashSessions dbFlashSessions            = null;
    long                  numberOfFlashSessions     = 0;
    MCDDbFlashSession   currentDbFlashSession     = null;
    String                currentDbFlashSessionShortName  = null;
    boolean               dbFlashSessionFound       = false;
    
    // Derive the short name of the session descriptor from the session name
    sessionDescShortName = pSessionName.replaceAll("SES_", "SESD_");
    
    this.logger.debug("Searching for SESSION with SHORT-NAME \"" + sessionDescShortName + "\" (alternate SHORT-NAME \"" + pSessionName + "\")...");
    // Get flash sessions at location
    dbFlashSessions = this.dbLocation.getDbFlashSessions();
    
    // Get the number of flash sessions
    numberOfFlashSessions = dbFlashSessions.getCount();

    this.logger.debug("Found " + numberOfFlashSessions + " flash sessions at location " + this.dbLocation.getAccessKey().getString() + ".");
    
    // With zero sessions the loop is skipped and only the error is logged; the RuntimeException
    // below is still thrown because nothing was found.
    if(numberOfFlashSessions != 0)
    {
      // For every flash session at the location
      for(long i = 0; i < numberOfFlashSessions; i++)
      {
        // Get the flash session with the index i
        currentDbFlashSession = dbFlashSessions.getItemByIndex(i);
  
        // Get the short name of the flash session
        currentDbFlashSessionShortName = currentDbFlashSession.getShortName();
        
        // Check if this is the session name we are looking for
        this.logger.debug("Found SESSION with SHORT-NAME \"" + currentDbFlashSessionShortName + "\" at index " + i + ".");
        // Each session is compared first with the name as given and then with its descriptor form;
        // the loop stops at the first session in index order that matches either, and whichever
        // name matched becomes sessionName.
        if(currentDbFlashSessionShortName.equals(pSessionName))
        {
          this.dbFlashSession = currentDbFlashSession;
          this.sessionName = pSessionName;
          dbFlashSessionFound = true;
          break;
        }
        else
        {
          if(currentDbFlashSessionShortName.equals(sessionDescShortName))
          {
            this.dbFlashSession = currentDbFlashSession;
            this.sessionName = sessionDescShortName;
            dbFlashSessionFound = true;
            break;
          }
        }
      }
    }
    else
    {
      this.logger.error("NO MCDDbFlashSessions found at active location! Make sure the LAYER-REFs in the ECU-MEM container exactly match \"" + this.dbLocation.getAccessKey().getEcuBaseVariant() + "\"!");
    }
    
    // Failure to find a session surfaces as an unchecked RuntimeException rather than the declared
    // MCDException, and leaves any earlier session, name and size untouched.
    if(!dbFlashSessionFound)
    {
      throw new RuntimeException("The MCDDbFlashSession with the SHORT-NAME \"" + pSessionName + "\" is not available!");
    }

    try
    {
      // By this point dbFlashSession and sessionName already hold the new match, so if sizing
      // fails they stay updated while logicalBlockSize keeps its previous value.
      this.logicalBlockSize = determineSizeOfFlashSession();
      this.logger.debug("Data size of SESSION with SHORT-NAME \"" + this.sessionName + "\" is " + this.logicalBlockSize + " bytes.");
    }
    catch (MCDException mcde)
    {
      this.logger.error("Error determining size of DATABLOCKs for SESSION \"" + this.sessionName + "\"!");
      this.logger.logThrowable(mcde);
      // The MCDException is logged in full and then replaced by a RuntimeException that carries
      // only the message, not the cause.
      throw new RuntimeException("Error determining size of DATABLOCKs for SESSION \"" + this.sessionName + "\"!");
    }
  }

  //------------------------------------------------------------------------------
  /** @see ParameterDataBootloader#getDbFlashSession() */
  public final MCDDbFlashSession getDbFlashSession() {
    return this.dbFlashSession;
  }

  //------------------------------------------------------------------------------
  /**
   * Sums up the binary data lengths of all segments of all data blocks of the flash session.
   *
	 * @throws MCDException
   */
  private final int determineSizeOfFlashSession() throws MCDException {
    // The total is an int, so binary data summing past Integer.MAX_VALUE bytes wraps to a negative
    // value.
    int                 sizeOfFlashSession            = 0;
    MCDDbFlashDataBlocks    dbFlashDataBlocks             = null;
    long                  numberOfDbFlashDataBlocks     = 0;
    MCDDbFlashDataBlock currentDbFlashDataBlock       = null;
    MCDDbFlashSegments      dbFlashSegments               = null;
    long                  numberOfDbFlashSegments       = 0;
    MCDDbFlashSegment   currentDbFlashSegment         = null;
    byte []               currentBinaryData             = null;
    int                   lengthOfCurrentBinaryData     = 0;
    
    dbFlashDataBlocks = this.dbFlashSession.getDbDataBlocks();
    numberOfDbFlashDataBlocks = dbFlashDataBlocks.getCount();
    
    // Example: two data blocks, the first with segments of 256 and 512 bytes and the second with
    // one of 1024 bytes, give 256 + 512 + 1024 = 1792.
    for(long i = 0; i < numberOfDbFlashDataBlocks; i++)
    {
      currentDbFlashDataBlock = dbFlashDataBlocks.getItemByIndex(i);
      dbFlashSegments = currentDbFlashDataBlock.getDbFlashSegments();
      numberOfDbFlashSegments = dbFlashSegments.getCount();
      for(long j = 0; j < numberOfDbFlashSegments; j++)
      {
        currentDbFlashSegment = dbFlashSegments.getItemByIndex(j);
        // Each segment's binary data is fetched in full only to read its length; an MCDException
        // from any of these calls propagates to setSessionName.
        currentBinaryData = currentDbFlashSegment.getBinaryData();
        lengthOfCurrentBinaryData = currentBinaryData.length;
        sizeOfFlashSession += lengthOfCurrentBinaryData;
      }
      
    }
    
    return sizeOfFlashSession;
  }
}
