/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbParameter, written from its callers. */
package asam.d;

public interface MCDDbParameter extends MCDDbObject
{
    MCDDbParameters getDbParameters() throws MCDException;
    int getMaxLength() throws MCDException;
    int getMinLength() throws MCDException;
    int getParameterType() throws MCDException;
    long getByteLength() throws MCDException;
    long getBytePos() throws MCDException;
    short getBitPos() throws MCDException;
    long getMaxNumberOfItems() throws MCDException;
    MCDTextTableElements getTextTableElements() throws MCDException;
}
