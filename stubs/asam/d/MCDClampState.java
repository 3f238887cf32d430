/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDClampState as int constants. */
package asam.d;

public final class MCDClampState
{
    public static final int eCLAMP_ON = 24833;
    public static final int eCLAMP_OFF = 24834;

    private MCDClampState()
    {
    }
}
