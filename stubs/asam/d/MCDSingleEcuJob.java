/* Stand-in for the D-server's ASAM MCD-3 D API: MCDSingleEcuJob, written from its callers. */
package asam.d;

public interface MCDSingleEcuJob extends MCDJob
{
}
