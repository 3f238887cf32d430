/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDServerType as int constants. */
package asam.d;

public final class MCDServerType
{
    public static final int eMCD = 2561;
    public static final int eMC = 2562;
    public static final int eMD = 2563;
    public static final int eCD = 2564;
    public static final int eM = 2565;
    public static final int eC = 2566;
    public static final int eD = 2567;

    private MCDServerType()
    {
    }
}
