/* Stand-in for the D-server's ASAM MCD-3 D API: MCDNamedObject, written from its callers. */
package asam.d;

public interface MCDNamedObject extends MCDObject
{
    String getShortName() throws MCDException;
    String getLongName() throws MCDException;
    String getDescription() throws MCDException;
}
