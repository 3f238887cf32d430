/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSession, written from its callers. */
package asam.d;

public interface MCDDbFlashSession extends MCDDbObject
{
    MCDDbFlashChecksums getChecksums() throws MCDException;
    MCDDbFlashDataBlocks getDbDataBlocks() throws MCDException;
    MCDDbFlashIdents getDbExpectedIdents() throws MCDException;
    MCDDbFlashJob getDbFlashJob() throws MCDException;
    MCDDbFlashSessionClasses getDbFlashSessionsClasses() throws MCDException;
    MCDDbSpecialDataGroups getDbSDGs() throws MCDException;
    MCDDbFlashSecurities getDbSecurities() throws MCDException;
    String getFlashKey() throws MCDException;
    long getPriority() throws MCDException;
}
