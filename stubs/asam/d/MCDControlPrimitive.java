/* Stand-in for the D-server's ASAM MCD-3 D API: MCDControlPrimitive, written from its callers. */
package asam.d;

public interface MCDControlPrimitive extends MCDDiagComPrimitive
{
}
