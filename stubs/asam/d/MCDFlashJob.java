/* Stand-in for the D-server's ASAM MCD-3 D API: MCDFlashJob, written from its callers. */
package asam.d;

public interface MCDFlashJob extends MCDJob
{
    void setSession(MCDDbFlashSession p) throws MCDException;
}
