/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashIdent, written from its callers. */
package asam.d;

public interface MCDDbFlashIdent extends MCDDbObject
{
    MCDValues getIdentValues() throws MCDException;
    MCDDbIdentDescription getReadDbIdentDescription() throws MCDException;
    MCDDbIdentDescription getWriteDbIdentDescription() throws MCDException;
}
