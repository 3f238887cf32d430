/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashFilter, written from its callers. */
package asam.d;

public interface MCDDbFlashFilter extends MCDDbObject
{
    long getFilterEnd() throws MCDException;
    long getFilterSize() throws MCDException;
    long getFilterStart() throws MCDException;
}
