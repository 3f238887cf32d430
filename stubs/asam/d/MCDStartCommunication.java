/* Stand-in for the D-server's ASAM MCD-3 D API: MCDStartCommunication, written from its callers. */
package asam.d;

public interface MCDStartCommunication extends MCDControlPrimitive
{
}
