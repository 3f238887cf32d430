/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDiagComPrimitive, written from its callers. */
package asam.d;

public interface MCDDbDiagComPrimitive extends MCDDbObject
{
    MCDDbFunctionalClasses getDbFunctionalClasses() throws MCDException;
    MCDDbRequest getDbRequest() throws MCDException;
    MCDDbResponses getDbResponses() throws MCDException;
    String getSemantic() throws MCDException;
    int getTransmissionMode() throws MCDException;
    boolean isApiExecutable() throws MCDException;
    boolean isNoOperation() throws MCDException;
}
