/* Stand-in for the D-server's ASAM MCD-3 D API: MCDObject, written from its callers. */
package asam.d;

public interface MCDObject
{
    int getObjectType() throws MCDException;
}
