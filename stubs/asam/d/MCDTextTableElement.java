/* Stand-in for the D-server's ASAM MCD-3 D API: MCDTextTableElement, written from its callers. */
package asam.d;

public interface MCDTextTableElement extends MCDNamedObject
{
    MCDInterval getInterval() throws MCDException;
    String getLongNameID() throws MCDException;
}
