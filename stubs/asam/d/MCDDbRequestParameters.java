/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbRequestParameters, written from its callers. */
package asam.d;

public interface MCDDbRequestParameters extends MCDObject
{
    String[] getNames() throws MCDException;
    MCDDbRequestParameter getItemByName(String n) throws MCDException;
}
