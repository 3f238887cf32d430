/* Stand-in for the D-server's ASAM MCD-3 D API: MCDErrors, written from its callers. */
package asam.d;

public interface MCDErrors extends MCDObject
{
    long getCount() throws MCDException;
    MCDError getItemByIndex(long i) throws MCDException;
}
