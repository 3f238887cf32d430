/* Stand-in for the D-server's ASAM MCD-3 D API: MCDService, written from its callers. */
package asam.d;

public interface MCDService extends MCDDiagService
{
    void resetToDefaultValues() throws MCDException;
    void setRuntimeTransmissionMode(int p) throws MCDException;
}
