/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbIdentDescription, written from its callers. */
package asam.d;

public interface MCDDbIdentDescription extends MCDObject
{
    MCDDbDataPrimitive getDbDataPrimitive() throws MCDException;
}
