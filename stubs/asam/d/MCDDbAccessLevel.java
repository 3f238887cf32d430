/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbAccessLevel, written from its callers. */
package asam.d;

public interface MCDDbAccessLevel extends MCDObject
{
}
