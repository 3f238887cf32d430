/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDResponseType as int constants. */
package asam.d;

public final class MCDResponseType
{
    public static final int ePOSITIVE_RESPONSE = 28417;
    public static final int eLOCAL_NEG_RESPONSE = 28418;
    public static final int eGLOBAL_NEG_RESPONSE = 28419;

    private MCDResponseType()
    {
    }
}
