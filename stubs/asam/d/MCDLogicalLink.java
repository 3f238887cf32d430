/* Stand-in for the D-server's ASAM MCD-3 D API: MCDLogicalLink, written from its callers. */
package asam.d;

public interface MCDLogicalLink extends MCDNamedObject
{
    MCDDiagComPrimitive createDiagComPrimitiveByDbObject(MCDDbDiagComPrimitive p) throws MCDException;
    MCDDiagComPrimitive createDiagComPrimitiveByName(String n) throws MCDException;
    MCDDiagComPrimitive createDiagComPrimitiveBySemanticAttribute(String s) throws MCDException;
    MCDDiagComPrimitive createDiagComPrimitiveByType(int t) throws MCDException;
    MCDDiagService createDynIdComPrimitiveByTypeAndDefinitionMode(int t, String m) throws MCDException;
    MCDDbLogicalLink getDbObject() throws MCDException;
    void removeDiagComPrimitive(MCDDiagComPrimitive p) throws MCDException;
}
