/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSessionClass, written from its callers. */
package asam.d;

public interface MCDDbFlashSessionClass extends MCDDbObject
{
    MCDDbFlashSessions getDbFlashSessions() throws MCDException;
}
