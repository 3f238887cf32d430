/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResponse, written from its callers. */
package asam.d;

public interface MCDResponse extends MCDNamedObject
{
    MCDAccessKey getAccessKeyOfLocation() throws MCDException;
    MCDError getError() throws MCDException;
    MCDObject getParent() throws MCDException;
    MCDValue getResponseMessage() throws MCDException;
    MCDResponseParameters getResponseParameters() throws MCDException;
    int getState() throws MCDException;
    boolean hasError() throws MCDException;
}
