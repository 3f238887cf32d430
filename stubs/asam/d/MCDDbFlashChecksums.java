/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashChecksums, written from its callers. */
package asam.d;

public interface MCDDbFlashChecksums extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashChecksum getItemByIndex(long i) throws MCDException;
}
