/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDPhysicalLinkOrInterfaceType as int constants. */
package asam.d;

public final class MCDPhysicalLinkOrInterfaceType
{
    public static final int eCAN = 1281;
    public static final int eKLINE = 1282;
    public static final int eMOST = 1283;
    public static final int eUART = 1284;
    public static final int eJ1850 = 1285;
    public static final int eETK = 1312;
    public static final int eKWP2000 = 1313;
    public static final int eMCMESS = 1314;
    public static final int eCCD = 1344;
    public static final int eCCP = 1345;
    public static final int eLIN = 1346;
    public static final int eSCI = 1347;
    public static final int eGENERIC = 1535;

    private MCDPhysicalLinkOrInterfaceType()
    {
    }
}
