/* Stand-in for the D-server's ASAM MCD-3 D API: MCDJobApi, written from its callers. */
package asam.d;

public interface MCDJobApi extends MCDObject
{
    MCDError createError(int code, String codeDescription, int vendorCode, String vendorCodeDescription, int severity) throws MCDException;
    MCDException createException(int type, int code, String codeDescription, int vendorCode, String vendorCodeDescription, int severity) throws MCDException;
    MCDValue createValue(int dataType) throws MCDException;
    void releaseError(MCDError p) throws MCDException;
    void releaseException(MCDException p) throws MCDException;
    void releaseValue(MCDValue p) throws MCDException;
    void sendFinalResult(MCDResult p) throws MCDException;
    void setJobInfo(MCDLogicalLink l, MCDJob j, String info) throws MCDException;
    void setProgress(MCDLogicalLink l, MCDJob j, short progress) throws MCDException;
}
