/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDiagService, written from its callers. */
package asam.d;

public interface MCDDiagService extends MCDDataPrimitive
{
}
