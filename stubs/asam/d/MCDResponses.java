/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResponses, written from its callers. */
package asam.d;

public interface MCDResponses extends MCDObject
{
    long getCount() throws MCDException;
    MCDResponse getItemByIndex(long i) throws MCDException;
    MCDResponse getItemByName(String n) throws MCDException;
    MCDObject getParent() throws MCDException;
    MCDResponse add(MCDDbLocation pLocation, boolean pIsPositive) throws MCDException;
}
