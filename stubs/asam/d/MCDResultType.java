/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDResultType as int constants. */
package asam.d;

public final class MCDResultType
{
    public static final int eREQUEST = 1793;
    public static final int eREQUEST_AND_RESPONSE = 1794;
    public static final int eRESPONSE = 1795;

    private MCDResultType()
    {
    }
}
