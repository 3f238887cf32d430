/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDatabaseException, written from its callers. */
package asam.d;

public class MCDDatabaseException extends MCDException
{
    public MCDDatabaseException(MCDError pError)
    {
        super(pError);
    }
}
