/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashJob, written from its callers. */
package asam.d;

public interface MCDDbFlashJob extends MCDDbJob
{
}
