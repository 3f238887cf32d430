/* Stand-in for the D-server's ASAM MCD-3 D API: MCDParameter, written from its callers. */
package asam.d;

public interface MCDParameter extends MCDNamedObject
{
    MCDDbParameter getDbObject() throws MCDException;
    int getType() throws MCDException;
    int getDataType() throws MCDException;
    String getUnit() throws MCDException;
    MCDValue getValue() throws MCDException;
    int getValueRangeInfo() throws MCDException;
}
