/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDataPrimitive, written from its callers. */
package asam.d;

public interface MCDDataPrimitive extends MCDDiagComPrimitive
{
}
