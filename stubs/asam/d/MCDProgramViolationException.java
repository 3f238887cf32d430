/* Stand-in for the D-server's ASAM MCD-3 D API: MCDProgramViolationException, written from its callers. */
package asam.d;

public class MCDProgramViolationException extends MCDException
{
    public MCDProgramViolationException(MCDError pError)
    {
        super(pError);
    }
}
