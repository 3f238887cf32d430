/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDRuntimeMode as int constants. */
package asam.d;

public final class MCDRuntimeMode
{
    public static final int eNONCYCLIC = 26881;
    public static final int eCYCLIC = 26882;

    private MCDRuntimeMode()
    {
    }
}
