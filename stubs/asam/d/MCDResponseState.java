/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDResponseState as int constants. */
package asam.d;

public final class MCDResponseState
{
    public static final int eACKNOWLEDGED = 26625;
    public static final int eNOT_ACKNOWLEDGED = 26626;

    private MCDResponseState()
    {
    }
}
