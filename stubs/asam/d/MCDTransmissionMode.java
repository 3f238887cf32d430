/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDTransmissionMode as int constants. */
package asam.d;

public final class MCDTransmissionMode
{
    public static final int eNO_TRANSMISSION = 27137;
    public static final int eRECEIVE = 27138;
    public static final int eSEND = 27139;
    public static final int eSEND_AND_RECEIVE = 27140;
    public static final int eSEND_OR_RECEIVE = 27141;

    private MCDTransmissionMode()
    {
    }
}
