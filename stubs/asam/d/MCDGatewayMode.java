/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDGatewayMode as int constants. */
package asam.d;

public final class MCDGatewayMode
{
    public static final int eTRANSPARENT_GATEWAY = 28161;
    public static final int eVISIBLE_GATEWAY = 28162;
    public static final int eNO_GATEWAY = 28163;

    private MCDGatewayMode()
    {
    }
}
