/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSecurity, written from its callers. */
package asam.d;

public interface MCDDbFlashSecurity extends MCDDbObject
{
    MCDValue getFlashwareChecksum() throws MCDException;
    MCDValue getFlashwareSignature() throws MCDException;
    MCDValue getSecurityMethod() throws MCDException;
    MCDValue getValidity() throws MCDException;
}
