/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialDataGroups, written from its callers. */
package asam.d;

public interface MCDDbSpecialDataGroups extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbSpecialDataGroup getItemByIndex(long i) throws MCDException;
}
