/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbJob, written from its callers. */
package asam.d;

public interface MCDDbJob extends MCDDbDataPrimitive
{
    MCDDbResponses getDbResponsesByType(int t) throws MCDException;
    String getVersion() throws MCDException;
    boolean isReducedResultEnabled() throws MCDException;
}
