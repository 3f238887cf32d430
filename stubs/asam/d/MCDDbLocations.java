/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbLocations, written from its callers. */
package asam.d;

public interface MCDDbLocations extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbLocation getItemByIndex(long i) throws MCDException;
}
