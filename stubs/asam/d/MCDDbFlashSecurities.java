/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSecurities, written from its callers. */
package asam.d;

public interface MCDDbFlashSecurities extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashSecurity getItemByIndex(long i) throws MCDException;
}
