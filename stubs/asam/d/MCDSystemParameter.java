/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDSystemParameter as int constants. */
package asam.d;

public final class MCDSystemParameter
{
    public static final int eTIMEZONE = 3329;
    public static final int eYEAR = 3330;
    public static final int eMONTH = 3331;
    public static final int eDAY = 3332;
    public static final int eHOUR = 3333;
    public static final int eMINUTE = 3334;
    public static final int eSECOND = 3335;
    public static final int eTESTERID = 3336;
    public static final int eUSERID = 3337;

    private MCDSystemParameter()
    {
    }
}
