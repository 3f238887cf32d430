/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashData, written from its callers. */
package asam.d;

public interface MCDDbFlashData extends MCDDbObject
{
    String getDataFileName() throws MCDException;
    int getDataFormat() throws MCDException;
    MCDValue getEncryptionCompressionMethod() throws MCDException;
}
