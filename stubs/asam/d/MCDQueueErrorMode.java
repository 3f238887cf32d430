/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDQueueErrorMode as int constants. */
package asam.d;

public final class MCDQueueErrorMode
{
    public static final int eQUEUE_BREAK_ON_ERROR = 25601;
    public static final int eQUEUE_IGNORE_ERRORS = 25602;

    private MCDQueueErrorMode()
    {
    }
}
