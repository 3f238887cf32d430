/*
 * Declares a chunked cursor over one flash segment's binary data: a chunk size, first, next and
 * has-next access, and initialize and remove steps that may throw MCDException.
 */
package com.evrirel.mcd.joblibrary2.flash;

import asam.d.MCDException;

/**
 * Hands out the binary data of a flash segment in chunks of a fixed size.
 */
public interface FlashSegmentIterator
{
    void initialize() throws MCDException;

    void remove() throws MCDException;

    long getBinaryDataChunkSize();

    byte[] getFirstBinaryDataChunk() throws MCDException;

    byte[] getNextBinaryDataChunk() throws MCDException;

    boolean hasNextBinaryDataChunk() throws MCDException;
}
