/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDRangeInfo as int constants. */
package asam.d;

public final class MCDRangeInfo
{
    public static final int eVALUE_VALID = 1538;
    public static final int eVALUE_NOT_DEFINED = 1539;
    public static final int eVALUE_NOT_AVAILABLE = 1540;
    public static final int eVALUE_NOT_VALID = 1541;
    public static final int eVALUE_NOT_INITIALIZED = 1542;
    public static final int eVALUE_CODED_TO_PHYSICAL_FAILED = 1543;

    private MCDRangeInfo()
    {
    }
}
