/* Stand-in for the D-server's ASAM MCD-3 D API: MCDRequestParameter, written from its callers. */
package asam.d;

public interface MCDRequestParameter extends MCDParameter
{
    void addParameters(long p) throws MCDException;
    MCDValue createValue() throws MCDException;
    MCDValue getCodedValue() throws MCDException;
    MCDRequestParameters getParameters() throws MCDException;
    void setValue(MCDValue p) throws MCDException;
    MCDDbRequestParameter getDbObject() throws MCDException;
}
