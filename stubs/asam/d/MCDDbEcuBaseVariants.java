/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbEcuBaseVariants, written from its callers. */
package asam.d;

public interface MCDDbEcuBaseVariants extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbEcuBaseVariant getItemByIndex(long i) throws MCDException;
}
