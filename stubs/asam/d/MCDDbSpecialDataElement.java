/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialDataElement, written from its callers. */
package asam.d;

public interface MCDDbSpecialDataElement extends MCDDbSpecialData
{
    String getContent() throws MCDException;
    String getSemanticInformation() throws MCDException;
    String getTextID() throws MCDException;
}
