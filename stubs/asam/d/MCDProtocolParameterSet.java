/* Stand-in for the D-server's ASAM MCD-3 D API: MCDProtocolParameterSet, written from its callers. */
package asam.d;

public interface MCDProtocolParameterSet extends MCDControlPrimitive
{
    void fetchValueFromInterface(String p) throws MCDException;
    void fetchValuesFromInterface() throws MCDException;
}
