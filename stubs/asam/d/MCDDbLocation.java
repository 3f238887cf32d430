/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbLocation, written from its callers. */
package asam.d;

public interface MCDDbLocation extends MCDDbObject
{
    MCDAccessKey getAccessKey() throws MCDException;
    MCDDbDiagServices getDbDiagServices() throws MCDException;
    MCDDbEcu getDbECU() throws MCDException;
    MCDDbFlashSessions getDbFlashSessions() throws MCDException;
    MCDDbDataPrimitives getDbDataPrimitives() throws MCDException;
    MCDDbJobs getDbJobs() throws MCDException;
    MCDDbDiagTroubleCodes getDbDTCs(int pLevelLow, int pLevelHigh) throws MCDException;
}
