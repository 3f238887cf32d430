/*
 * Loads a flash segment's entire binary data into memory and hands it out in chunks of at most
 * sizeOfDataChunks bytes. The read cursor is a ByteBuffer's position. The call order is
 * initialize(), then getFirstBinaryDataChunk(), which rewinds, then
 * hasNextBinaryDataChunk()/getNextBinaryDataChunk() until no bytes remain. Calling
 * getNextBinaryDataChunk() before anything has been read is rejected. remove() drops the buffer,
 * after which the getters throw or report nothing.
 */
package com.evrirel.mcd.joblibrary2.flash.impl;

import asam.d.MCDDatabaseException;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDParameterizationException;
import asam.d.MCDProgramViolationException;

import com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator;
import com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.nio.ByteBuffer;

/**
 * Legacy implementation of interface FlashSegmentIterator, reading the binary data of the segment into memory.
 *
 */
public class FlashSegmentIteratorLegacyImpl implements FlashSegmentIterator {

  // Instance variables
  private Logger logger = null;
  protected AbstractFlashJob flashJob = null;
  protected MCDJobApi jobApi = null;
  protected MCDDbFlashSegment dbFlashSegment = null;
  protected long sizeOfDataChunks = 0L;
  /**
   * Wraps the segment data. Its position marks how far reading has progressed, and null means not
   * initialized or removed.
   */
  protected ByteBuffer binaryDataBuffer = null;
  /**
   * getNextBinaryDataChunk() reuses this array as the destination, so its length sets the next
   * read size and callers that keep a chunk must copy it before the next call.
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
  public FlashSegmentIteratorLegacyImpl(Logger pLogger, AbstractFlashJob pFlashJob, MCDJobApi pJobApi, MCDDbFlashSegment pDbFlashSegment, long pSizeOfDataChunks) {
    this.logger = pLogger;
    this.flashJob = pFlashJob;
    this.jobApi = pJobApi;
    this.dbFlashSegment = pDbFlashSegment;
    this.sizeOfDataChunks = pSizeOfDataChunks;
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#initialize()
   */
  @Override
  public void initialize() throws MCDException {
    logger.trace("Entering initialize(...).");
    

    byte[] binaryData = null;

    if (this.dbFlashSegment == null) {
      MCDParameterizationException parameterizationException = (MCDParameterizationException) flashJob.getMcdObjectManager().createManagedException(1051,
          49172, "parameter out of range", 0, "MCDDbFlashSegment must not be null!", 2051);
      throw parameterizationException;
    } else {
      if ((this.sizeOfDataChunks < 1) || (this.sizeOfDataChunks > Integer.MAX_VALUE)) {
        MCDParameterizationException parameterizationException = (MCDParameterizationException) flashJob.getMcdObjectManager().createManagedException(1051,
            49172, "parameter out of range", 0,
            "Size of data chunks must be in range [1..2147483647], but is " + this.sizeOfDataChunks + ".", 2051);
        throw parameterizationException;
      } else {
        // The whole segment is read into memory here. ByteBuffer.wrap does not copy the array and
        // starts at position 0 with the limit at the data length.
        binaryData = this.dbFlashSegment.getBinaryData();
        this.binaryDataBuffer = ByteBuffer.wrap(binaryData);
      }
    }
    logger.trace("Leaving initialize(...).");
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#remove()
   */
  @Override
  public void remove() {
    // Release references to the segment and its data
    this.dbFlashSegment = null;
    this.sizeOfDataChunks = 0;
    this.binaryDataBuffer = null;
  }

  @Override
  public long getBinaryDataChunkSize() {
    // Returns min(remaining, sizeOfDataChunks); for 10 bytes and size 4 this is 4 until two chunks
    // are read, then 2.
    long binaryDataChunkSize = 0L;
    if (this.binaryDataBuffer != null) {
      if (this.binaryDataBuffer.remaining() >= this.sizeOfDataChunks) {
        binaryDataChunkSize = this.sizeOfDataChunks;
      } else {
        binaryDataChunkSize = this.binaryDataBuffer.remaining();
      }
    }
    return binaryDataChunkSize;
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#getFirstBinaryDataChunk()
   */
  @Override
  public byte[] getFirstBinaryDataChunk() throws MCDException {
    if (this.binaryDataBuffer == null) {
      MCDDatabaseException databaseException = (MCDDatabaseException) flashJob.getMcdObjectManager().createManagedException(1029, 57368,
          "While getting segments of flash data (file) the end was already reached.", 0,
          "The method initialize() must have been called before any call of the method getFirstBinaryDataChunk()!", 2051);
      throw databaseException;
    } else {

      // Rewinding lets getFirstBinaryDataChunk() be called again to restart from the beginning.
      if (this.binaryDataBuffer.position() > 0) {
        this.binaryDataBuffer.position(0);
      }
      // For 10 bytes and size 4 the array holds 4 bytes, and for a 3-byte segment it holds 3. The
      // int cast keeps every bit because initialize() limited the size to int range.
      if (this.binaryDataBuffer.remaining() >= this.sizeOfDataChunks) {
        this.currentBinaryDataChunk = new byte[(int) this.sizeOfDataChunks];
      } else {
        this.currentBinaryDataChunk = new byte[this.binaryDataBuffer.remaining()];
      }
      // get(byte[]) copies exactly the array's length and advances the position. It returns the
      // same buffer, so the field is unchanged.
      this.binaryDataBuffer = this.binaryDataBuffer.get(this.currentBinaryDataChunk);
    }
    return this.currentBinaryDataChunk;
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#getNextBinaryDataChunk()
   */
  @Override
  public byte[] getNextBinaryDataChunk() throws MCDException {
    if (this.binaryDataBuffer == null) {
      MCDDatabaseException databaseException = (MCDDatabaseException) flashJob.getMcdObjectManager().createManagedException(1029, 57368,
          "While getting segments of flash data (file) the end was already reached.", 0,
          "The method initialize() must have been called before any call of the method getNextBinaryDataChunk()!", 2051);
      throw databaseException;
    } else {
      // Position 0 is taken to mean no chunk has been read. For an empty segment the first chunk
      // is empty and the position stays 0, so this throws; a loop guarded by
      // hasNextBinaryDataChunk() never gets here.
      if (this.binaryDataBuffer.position() == 0) {
        MCDProgramViolationException programViolationException = (MCDProgramViolationException) flashJob.getMcdObjectManager().createManagedException(1052,
            53333,
            "Indicates that the related actions or services have been executed in wrong sequence. Correct sequences are describe in the specification document.", 0,
            "The method getFirstBinaryDataChunk() must have been called before any call of the method getNextBinaryDataChunk()!", 2051);
        throw programViolationException;
      }
      // Only the final short chunk gets a new, smaller array. Trace for 10 bytes and size 4: first
      // 4 bytes (position 4), next 4 into the same array (position 8), then a new 2-byte array
      // (position 10). With nothing left this yields an empty array.
      if (this.binaryDataBuffer.remaining() < this.sizeOfDataChunks) {
        this.currentBinaryDataChunk = new byte[this.binaryDataBuffer.remaining()];
      }
      this.binaryDataBuffer = this.binaryDataBuffer.get(this.currentBinaryDataChunk);
    }
    return this.currentBinaryDataChunk;
  }

  /*
   * @see com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator#hasNextBinaryDataChunk()
   */
  @Override
  public boolean hasNextBinaryDataChunk() {
    boolean hasNextBinaryDataChunk = false;
    if (this.binaryDataBuffer == null) {
      hasNextBinaryDataChunk = false;
    } else {
      // True whenever any byte is left, even if it is fewer than a full chunk.
      if (this.binaryDataBuffer.hasRemaining()) {
        hasNextBinaryDataChunk = true;
      } else {
        hasNextBinaryDataChunk = false;
      }
    }
    return hasNextBinaryDataChunk;
  }
}
