/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResult, written from its callers. */
package asam.d;

public interface MCDResult extends MCDObject
{
    MCDError getError() throws MCDException;
    MCDResponses getResponses() throws MCDException;
    MCDResultState getResultState() throws MCDException;
    String getServiceShortName() throws MCDException;
    int getType() throws MCDException;
    boolean hasError() throws MCDException;
    void setError(MCDError p) throws MCDException;
}
