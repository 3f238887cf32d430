/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDLimitType as int constants. */
package asam.d;

public final class MCDLimitType
{
    public static final int eLIMIT_OPEN = 27905;
    public static final int eLIMIT_CLOSED = 27906;
    public static final int eLIMIT_INFINITE = 27907;

    private MCDLimitType()
    {
    }
}
