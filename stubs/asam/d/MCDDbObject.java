/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbObject, written from its callers. */
package asam.d;

public interface MCDDbObject extends MCDNamedObject
{
    String getDescriptionID() throws MCDException;
    String getLongNameID() throws MCDException;
    String getUniqueObjectIdentifier() throws MCDException;
}
