/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDataPrimitive, written from its callers. */
package asam.d;

public interface MCDDbDataPrimitive extends MCDDbDiagComPrimitive
{
    MCDDbAccessLevel getAccessLevel() throws MCDException;
    MCDDbSpecialDataGroups getDbSDGs() throws MCDException;
    MCDDbDataPrimitives getRelatedDataPrimitives(String p) throws MCDException;
    int getRepetitionMode() throws MCDException;
}
