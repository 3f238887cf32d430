/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSegment, written from its callers. */
package asam.d;

public interface MCDDbFlashSegment extends MCDDbObject
{
    MCDFlashSegmentIterator createFlashSegmentIterator(long pSizeOfChunks) throws MCDException;
    void removeFlashSegmentIterator(MCDFlashSegmentIterator p) throws MCDException;
    byte[] getBinaryData() throws MCDException;
    long getCompressedSize() throws MCDException;
    long getSourceEndAddress() throws MCDException;
    long getSourceStartAddress() throws MCDException;
    long getUncompressedSize() throws MCDException;
}
