/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbLogicalLink, written from its callers. */
package asam.d;

public interface MCDDbLogicalLink extends MCDDbObject
{
    MCDDbLocation getDbLocation() throws MCDException;
}
