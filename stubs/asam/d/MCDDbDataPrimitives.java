/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDataPrimitives, written from its callers. */
package asam.d;

public interface MCDDbDataPrimitives extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbDataPrimitive getItemByIndex(long i) throws MCDException;
}
