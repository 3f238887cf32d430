/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDiagService, written from its callers. */
package asam.d;

public interface MCDDbDiagService extends MCDDbDataPrimitive
{
}
