/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSegments, written from its callers. */
package asam.d;

public interface MCDDbFlashSegments extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashSegment getItemByIndex(long i) throws MCDException;
}
