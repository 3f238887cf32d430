/* Stand-in for the D-server's ASAM MCD-3 D API: MCDJob, written from its callers. */
package asam.d;

public interface MCDJob extends MCDDiagComPrimitive
{
    MCDResult createResult(int type, int errorCode, String errorDescription, int vendorCode, String vendorCodeDescription, int severity) throws MCDException;
    void releaseResult(MCDResult p) throws MCDException;
    MCDDbJob getDbObject() throws MCDException;
}
