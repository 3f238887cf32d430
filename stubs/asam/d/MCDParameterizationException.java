/* Stand-in for the D-server's ASAM MCD-3 D API: MCDParameterizationException, written from its callers. */
package asam.d;

public class MCDParameterizationException extends MCDException
{
    public MCDParameterizationException(MCDError pError)
    {
        super(pError);
    }
}
