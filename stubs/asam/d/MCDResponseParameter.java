/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResponseParameter, written from its callers. */
package asam.d;

public interface MCDResponseParameter extends MCDParameter
{
    MCDValue getCodedValue() throws MCDException;
    MCDDbDiagTroubleCode getDbDTC() throws MCDException;
    MCDError getError() throws MCDException;
    MCDResponseParameters getParameters() throws MCDException;
    boolean hasError() throws MCDException;
    void setError(MCDError p) throws MCDException;
    void setValue(MCDValue p) throws MCDException;
    MCDDbResponseParameter getDbObject() throws MCDException;
    MCDObject getParent() throws MCDException;
    long getByteLength() throws MCDException;
    long getBytePos() throws MCDException;
}
