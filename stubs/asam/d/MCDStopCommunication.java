/* Stand-in for the D-server's ASAM MCD-3 D API: MCDStopCommunication, written from its callers. */
package asam.d;

public interface MCDStopCommunication extends MCDControlPrimitive
{
}
