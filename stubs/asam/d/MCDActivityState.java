/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDActivityState as int constants. */
package asam.d;

public final class MCDActivityState
{
    public static final int eACTIVITY_IDLE = 25857;
    public static final int eACTIVITY_RUNNING = 25858;
    public static final int eACTIVITY_SUSPENDED = 25859;

    private MCDActivityState()
    {
    }
}
