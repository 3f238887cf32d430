/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSessions, written from its callers. */
package asam.d;

public interface MCDDbFlashSessions extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashSession getItemByIndex(long i) throws MCDException;
    MCDDbFlashSession getItemByName(String n) throws MCDException;
}
