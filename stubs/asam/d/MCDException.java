/* Stand-in for the D-server's ASAM MCD-3 D API: MCDException, written from its callers. */
package asam.d;

public class MCDException extends Exception
{
    private final MCDError error;

    public MCDException(MCDError pError)
    {
        super(pError == null ? null : pError.toString());
        error = pError;
    }

    public MCDError getError()
    {
        return error;
    }
}
