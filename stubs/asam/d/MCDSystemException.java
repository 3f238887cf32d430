/* Stand-in for the D-server's ASAM MCD-3 D API: MCDSystemException, written from its callers. */
package asam.d;

public class MCDSystemException extends MCDException
{
    public MCDSystemException(MCDError pError)
    {
        super(pError);
    }
}
