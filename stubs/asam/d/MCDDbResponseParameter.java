/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbResponseParameter, written from its callers. */
package asam.d;

public interface MCDDbResponseParameter extends MCDDbParameter
{
}
