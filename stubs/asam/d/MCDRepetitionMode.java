/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDRepetitionMode as int constants. */
package asam.d;

public final class MCDRepetitionMode
{
    public static final int eSINGLE = 26113;
    public static final int eREPEATED = 26114;

    private MCDRepetitionMode()
    {
    }
}
