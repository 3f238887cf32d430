/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbDiagTroubleCodes, written from its callers. */
package asam.d;

public interface MCDDbDiagTroubleCodes extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbDiagTroubleCode getItemByIndex(long i) throws MCDException;
}
