/* Stand-in for the D-server's ASAM MCD-3 D API: MCDError, written from its callers. */
package asam.d;

public interface MCDError extends MCDObject
{
    int getCode();
    String getCodeDescription();
    int getSeverity();
    int getVendorCode();
    String getVendorCodeDescription();
}
