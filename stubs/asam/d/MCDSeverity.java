/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDSeverity as int constants. */
package asam.d;

public final class MCDSeverity
{
    public static final int eMESSAGE = 2049;
    public static final int eWARNING = 2050;
    public static final int eERROR = 2051;
    public static final int eFATAL_ERROR = 2052;
    public static final int eTERMINATE = 2053;

    private MCDSeverity()
    {
    }
}
