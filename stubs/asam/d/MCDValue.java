/* Stand-in for the D-server's ASAM MCD-3 D API: MCDValue, written from its callers. */
package asam.d;

public interface MCDValue extends MCDObject
{
    void clear() throws MCDException;
    String getAsciistring() throws MCDException;
    byte[] getBytefield() throws MCDException;
    int getDataType() throws MCDException;
    int getLength() throws MCDException;
    long getUint32() throws MCDException;
    int getInt32() throws MCDException;
    String getValueAsString() throws MCDException;
    void setAsciistring(String p) throws MCDException;
    void setBitfield(byte[] p) throws MCDException;
    void setBoolean(boolean p) throws MCDException;
    void setBytefield(byte[] p) throws MCDException;
    void setFloat32(float p) throws MCDException;
    void setFloat64(double p) throws MCDException;
    void setInt32(int p) throws MCDException;
    void setUint32(long p) throws MCDException;
    void setUnicode2string(String p) throws MCDException;
    void setValueAsString(String p) throws MCDException;
    void setInt8(byte p) throws MCDException;
    void setInt16(short p) throws MCDException;
    void setInt64(long p) throws MCDException;
    void setUint8(short p) throws MCDException;
    void setUint16(int p) throws MCDException;
    void setUint64(java.math.BigInteger p) throws MCDException;
}
