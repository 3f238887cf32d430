/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbRequestParameter, written from its callers. */
package asam.d;

public interface MCDDbRequestParameter extends MCDDbParameter
{
    boolean isConstant() throws MCDException;
}
