/*
 * Reads a flash segment's binary data in chunks by handing each step to an iterator created
 * through the flash job's vendor-specific interface. The call order is: construct, then
 * initialize() to check the segment and chunk size and create the vendor iterator, then
 * getFirstBinaryDataChunk(), then hasNextBinaryDataChunk()/getNextBinaryDataChunk() in a loop, and
 * finally remove(). Before initialize() succeeds, the chunk getters throw,
 * hasNextBinaryDataChunk() returns false and getBinaryDataChunkSize() returns 0.
 */
package com.evrirel.mcd.joblibrary2.flash.impl;

import asam.d.MCDDatabaseException;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDException;
import asam.d.MCDFlashSegmentIterator;
import asam.d.MCDJobApi;
import asam.d.MCDParameterizationException;

import com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator;
import com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Implementation of interface FlashSegmentIterator.
 * 
 */
public class FlashSegmentIteratorImpl implements FlashSegmentIterator {

  // Instance variables
  private Logger logger = null;
  /**
   * Supplies the object manager used to build exceptions and the vendor-specific interface that
   * does the real iteration.
   */
  protected AbstractFlashJob flashJob = null;
  protected MCDJobApi jobApi = null;
  protected MCDDbFlashSegment dbFlashSegment = null;
  protected long sizeOfDataChunks = 0L;
  /**
   * Stays null until initialize() succeeds; every other method checks this null to detect the
   * uninitialized state.
   */
  protected MCDFlashSegmentIterator flashSegmentIterator = null;
  /**
   * Holds the array most recently returned by either chunk getter.
   */
  protected byte[] currentBinaryDataChunk = null;

  /**
   * Constructor for implementation of the interface {@link FlashSegmentIterator}.
   * 
   * @param pLogger the logger to write log messages into.
   * @param pFlashJob the flash job {@link AbstractFlashJob} containing general settings for the actual flash process.
   * @param pJobApi the job API {@link MCDJobApi} object to be used by the flash process.
   * @param pDbFlashSegment the database flash segment {@link MCDDbFlashSegment} to create flash segment iterator for.
   * @param pSizeOfDataChunks the size of data chunks to be retrieved with this iterator.
   */
  public FlashSegmentIteratorImpl(Logger pLogger, AbstractFlashJob pFlashJob, MCDJobApi pJobApi, MCDDbFlashSegment pDbFlashSegment, long pSizeOfDataChunks) {
    this.logger = pLogger;
    this.flashJob = pFlashJob;
    this.jobApi = pJobApi;
    this.dbFlashSegment = pDbFlashSegment;
    this.sizeOfDataChunks = pSizeOfDataChunks;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#initialize()
   */
  @Override
  public void initialize() throws MCDException {
    logger.trace("Entering initialize(...).");
    
    if (dbFlashSegment == null) {
      // The job's object manager creates the exception and it is cast to the parameterization
      // type, so these arguments must make the manager return that type.
      MCDParameterizationException parameterizationException = (MCDParameterizationException) flashJob.getMcdObjectManager().createManagedException(1051,
          49172, "parameter out of range", 0, "MCDDbFlashSegment must not be null!", 2051);
      throw parameterizationException;
    } else {
      // The chunk size must lie in int range 1..2147483647; for example 0 or 2147483648 is
      // rejected here, before any vendor iterator is created.
      if ((sizeOfDataChunks < 1) || (sizeOfDataChunks > Integer.MAX_VALUE)) {
        MCDParameterizationException parameterizationException = (MCDParameterizationException) flashJob.getMcdObjectManager().createManagedException(1051,
            49172, "parameter out of range", 0,
            "Size of data chunks must be in range [1..2147483647], but is " + sizeOfDataChunks + ".", 2051);
        throw parameterizationException;
      } else {
        this.flashSegmentIterator = flashJob.getVendorSpecific().createFlashSegmentIterator(dbFlashSegment, sizeOfDataChunks);
      }
    }
    logger.trace("Leaving initialize(...).");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#remove()
   */
  @Override
  public void remove() {
    try {
      // A failure is only logged, so remove() never propagates an MCDException, and the fields
      // below are cleared in every case.
      flashJob.getVendorSpecific().removeFlashSegmentIterator(dbFlashSegment, flashSegmentIterator);
    } catch (MCDException mcde) {
      logger.error("Error removing flash segment iterator!");
      logger.logThrowable(mcde);
    }
    // With the segment cleared, a later initialize() on this object fails the null-segment check.
    dbFlashSegment = null;
    sizeOfDataChunks = 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#getBinaryDataChunkSize()
   */
  @Override
  public long getBinaryDataChunkSize() {
    long binaryDataChunkSize = 0L;
    // Reports 0 instead of throwing when initialize() has not run.
    if (this.flashSegmentIterator != null) {
      binaryDataChunkSize = flashJob.getVendorSpecific().getBinaryDataChunkSize(this.flashSegmentIterator);
    }
    return binaryDataChunkSize;
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#getFirstBinaryDataChunk()
   */
  @Override
  public byte[] getFirstBinaryDataChunk() throws MCDException {
    // A null iterator means initialize() has not run or threw before it created the iterator.
    if (this.flashSegmentIterator == null) {
      MCDDatabaseException databaseException = (MCDDatabaseException) flashJob.getMcdObjectManager().createManagedException(1029, 57368,
          "While getting segments of flash data (file) the end was already reached.", 0,
          "The method initialize() must have been called before any call of the method getFirstBinaryDataChunk()!", 2051);
      throw databaseException;
    } else {
      this.currentBinaryDataChunk = flashJob.getVendorSpecific().getFirstBinaryDataChunk(this.flashSegmentIterator);
    }
    return this.currentBinaryDataChunk;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#getNextBinaryDataChunk()
   */
  @Override
  public byte[] getNextBinaryDataChunk() throws MCDException {
    if (this.flashSegmentIterator == null) {
      MCDDatabaseException databaseException = (MCDDatabaseException) flashJob.getMcdObjectManager().createManagedException(1029, 57368,
          "While getting segments of flash data (file) the end was already reached.", 0,
          "The method initialize() must have been called before any call of the method getNextBinaryDataChunk()!", 2051);
      throw databaseException;
    } else {
      this.currentBinaryDataChunk = flashJob.getVendorSpecific().getNextBinaryDataChunk(this.flashSegmentIterator);
    }
    return this.currentBinaryDataChunk;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#hasNextBinaryDataChunk()
   */
  @Override
  public boolean hasNextBinaryDataChunk() throws MCDException {
    boolean hasNextBinaryDataChunk = false;
    // An uninitialized iterator reports no further chunks, so a reading loop stops at once instead
    // of throwing.
    if (this.flashSegmentIterator == null) {
      hasNextBinaryDataChunk = false;
    } else {
      hasNextBinaryDataChunk = flashJob.getVendorSpecific().hasNextBinaryDataChunk(this.flashSegmentIterator);
    }
    return hasNextBinaryDataChunk;
  }
}
