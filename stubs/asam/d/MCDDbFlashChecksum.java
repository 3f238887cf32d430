/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashChecksum, written from its callers. */
package asam.d;

public interface MCDDbFlashChecksum extends MCDDbObject
{
    String getChecksumAlgorithm() throws MCDException;
    MCDValue getChecksumResult() throws MCDException;
    long getCompressedSize() throws MCDException;
    long getFillByte() throws MCDException;
    long getSourceEndAddress() throws MCDException;
    long getSourceStartAddress() throws MCDException;
    long getUncompressedSize() throws MCDException;
}
