/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbParameters, written from its callers. */
package asam.d;

public interface MCDDbParameters extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbParameter getItemByIndex(long i) throws MCDException;
    MCDDbParameter getItemByName(String n) throws MCDException;
    String[] getNames() throws MCDException;
}
