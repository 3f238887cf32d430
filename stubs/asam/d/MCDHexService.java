/* Stand-in for the D-server's ASAM MCD-3 D API: MCDHexService, written from its callers. */
package asam.d;

public interface MCDHexService extends MCDService
{
}
