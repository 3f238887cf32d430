/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDSystemState as int constants. */
package asam.d;

public final class MCDSystemState
{
    public static final int eINITIALIZED = 2305;
    public static final int ePROJECT_SELECTED = 2306;
    public static final int eDBPROJECT_CONFIGURATION = 2307;
    public static final int eLOGICALLY_CONNECTED = 2308;
    public static final int eeVIT_SELECTED = 2309;

    private MCDSystemState()
    {
    }
}
