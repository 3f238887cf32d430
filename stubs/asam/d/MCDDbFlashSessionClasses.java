/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSessionClasses, written from its callers. */
package asam.d;

public interface MCDDbFlashSessionClasses extends MCDObject
{
    long getCount() throws MCDException;
    MCDDbFlashSessionClass getItemByIndex(long i) throws MCDException;
}
