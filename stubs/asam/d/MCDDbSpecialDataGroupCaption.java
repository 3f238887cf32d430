/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialDataGroupCaption, written from its callers. */
package asam.d;

public interface MCDDbSpecialDataGroupCaption extends MCDDbObject
{
}
