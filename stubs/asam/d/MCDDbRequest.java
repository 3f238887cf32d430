/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbRequest, written from its callers. */
package asam.d;

public interface MCDDbRequest extends MCDDbObject
{
    MCDDbRequestParameters getDbRequestParameters() throws MCDException;
}
