/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbResponses, written from its callers. */
package asam.d;

public interface MCDDbResponses extends MCDObject
{
    MCDDbResponse getItemByIndex(long i) throws MCDException;
}
