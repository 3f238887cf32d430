/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDRepetitionState as int constants. */
package asam.d;

public final class MCDRepetitionState
{
    public static final int eNOT_REPEATING = 26369;
    public static final int eREPEATING = 26370;

    private MCDRepetitionState()
    {
    }
}
