/* Stand-in for the D-server's ASAM MCD-3 D API: MCDTextTableElements, written from its callers. */
package asam.d;

public interface MCDTextTableElements extends MCDObject
{
    long getCount() throws MCDException;
    MCDTextTableElement getItemByIndex(long i) throws MCDException;
}
