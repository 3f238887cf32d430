/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbResponseParameters, written from its callers. */
package asam.d;

public interface MCDDbResponseParameters extends MCDObject
{
    MCDDbResponseParameter getItemByName(String n) throws MCDException;
}
