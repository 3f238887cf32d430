/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDiagServices, written from its callers. */
package asam.d;

public interface MCDDbDiagServices extends MCDObject
{
    MCDDbDiagService getItemByName(String n) throws MCDException;
    String[] getNames() throws MCDException;
}
