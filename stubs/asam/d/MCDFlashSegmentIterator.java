/* Stand-in for the D-server's ASAM MCD-3 D API: MCDFlashSegmentIterator, written from its callers. */
package asam.d;

public interface MCDFlashSegmentIterator extends MCDObject
{
    long getBinaryDataChunkSize();
    byte[] getFirstBinaryDataChunk() throws MCDException;
    byte[] getNextBinaryDataChunk() throws MCDException;
    boolean hasNextBinaryDataChunk() throws MCDException;
}
