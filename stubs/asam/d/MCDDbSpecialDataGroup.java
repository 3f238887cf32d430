/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialDataGroup, written from its callers. */
package asam.d;

public interface MCDDbSpecialDataGroup extends MCDDbSpecialData
{
    long getCount() throws MCDException;
    MCDDbSpecialData getItemByIndex(long i) throws MCDException;
}
