/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDFlashDataFormat as int constants. */
package asam.d;

public final class MCDFlashDataFormat
{
    public static final int eBINARY = 27393;
    public static final int eINTEL_HEX = 27394;
    public static final int eMOTOROLA_S = 27395;
    public static final int eUSER_DEFINED = 27396;

    private MCDFlashDataFormat()
    {
    }
}
