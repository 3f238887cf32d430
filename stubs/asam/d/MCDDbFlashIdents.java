/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashIdents, written from its callers. */
package asam.d;

public interface MCDDbFlashIdents extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashIdent getItemByIndex(long i) throws MCDException;
}
