/* Stand-in for the D-server's ASAM MCD-3 D API: MCDValues, written from its callers. */
package asam.d;

public interface MCDValues extends MCDObject
{
    long getCount() throws MCDException;
    MCDValue getItemByIndex(long i) throws MCDException;
}
