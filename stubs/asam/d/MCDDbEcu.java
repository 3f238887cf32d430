/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbEcu, written from its callers. */
package asam.d;

public interface MCDDbEcu extends MCDDbObject
{
}
