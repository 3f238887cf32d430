/* Stand-in for the D-server's ASAM MCD-3 D API: MCDAccessKey, written from its callers. */
package asam.d;

public interface MCDAccessKey extends MCDObject
{
    String getString() throws MCDException;
    String getProtocol() throws MCDException;
    String getFunctionalGroup() throws MCDException;
    String getEcuBaseVariant() throws MCDException;
}
