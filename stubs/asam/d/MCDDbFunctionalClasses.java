/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFunctionalClasses, written from its callers. */
package asam.d;

public interface MCDDbFunctionalClasses extends MCDObject
{
}
