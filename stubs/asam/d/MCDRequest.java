/* Stand-in for the D-server's ASAM MCD-3 D API: MCDRequest, written from its callers. */
package asam.d;

public interface MCDRequest extends MCDObject
{
    MCDValue createValue() throws MCDException;
    void enterPDU(MCDValue p) throws MCDException;
    MCDValue getPDU() throws MCDException;
    MCDRequestParameters getRequestParameters() throws MCDException;
}
