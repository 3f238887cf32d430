/* Stand-in for the D-server's ASAM MCD-3 D API: MCDRequestParameters, written from its callers. */
package asam.d;

public interface MCDRequestParameters extends MCDObject
{
    long getCount() throws MCDException;
    MCDRequestParameter getItemByIndex(long i) throws MCDException;
    MCDRequestParameter getItemByName(String n) throws MCDException;
    String[] getNames() throws MCDException;
}
