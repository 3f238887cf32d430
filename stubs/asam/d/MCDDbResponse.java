/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbResponse, written from its callers. */
package asam.d;

public interface MCDDbResponse extends MCDDbObject
{
    MCDDbResponseParameters getDbResponseParameters() throws MCDException;
}
