/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashDataBlock, written from its callers. */
package asam.d;

public interface MCDDbFlashDataBlock extends MCDDbObject
{
    long getAddressOffset() throws MCDException;
    String getDataBlockType() throws MCDException;
    MCDDbFlashData getDbFlashData() throws MCDException;
    MCDDbFlashFilters getDbFlashFilters() throws MCDException;
    MCDDbFlashSegments getDbFlashSegments() throws MCDException;
    MCDDbFlashIdents getDbOwnIdents() throws MCDException;
    MCDDbSpecialDataGroups getDbSDGs() throws MCDException;
    MCDDbFlashSecurities getDbSecurities() throws MCDException;
}
