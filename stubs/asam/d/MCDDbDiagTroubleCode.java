/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDiagTroubleCode, written from its callers. */
package asam.d;

public interface MCDDbDiagTroubleCode extends MCDDbObject
{
    String getDTCText() throws MCDException;
    MCDDbSpecialDataGroups getDbSDGs() throws MCDException;
    String getDisplayTroubleCode() throws MCDException;
    long getLevel() throws MCDException;
    long getTroubleCode() throws MCDException;
    String getDiagTroubleCodeTextID() throws MCDException;
}
