/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialData, written from its callers. */
package asam.d;

public interface MCDDbSpecialData extends MCDObject
{
}
