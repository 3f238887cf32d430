/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbJobs, written from its callers. */
package asam.d;

public interface MCDDbJobs extends MCDObject
{
    MCDDbJob getItemByName(String n) throws MCDException;
}
