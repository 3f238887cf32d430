/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFunctionalGroup, written from its callers. */
package asam.d;

public interface MCDDbFunctionalGroup extends MCDDbObject
{
    MCDDbEcuBaseVariants getGroupMembers() throws MCDException;
}
