/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbEcuBaseVariant, written from its callers. */
package asam.d;

public interface MCDDbEcuBaseVariant extends MCDDbEcu
{
    MCDDbLocations getDbLocations() throws MCDException;
}
