/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDiagComPrimitive, written from its callers. */
package asam.d;

public interface MCDDiagComPrimitive extends MCDNamedObject
{
    void cancel() throws MCDException;
    MCDResult executeSync() throws MCDException;
    MCDDbDiagComPrimitive getDbObject() throws MCDException;
    MCDErrors getErrors() throws MCDException;
    MCDRequest getRequest() throws MCDException;
    int getState() throws MCDException;
}
