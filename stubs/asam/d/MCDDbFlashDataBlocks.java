/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashDataBlocks, written from its callers. */
package asam.d;

public interface MCDDbFlashDataBlocks extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashDataBlock getItemByIndex(long i) throws MCDException;
    String[] getNames() throws MCDException;
}
