/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashFilters, written from its callers. */
package asam.d;

public interface MCDDbFlashFilters extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashFilter getItemByIndex(long i) throws MCDException;
}
