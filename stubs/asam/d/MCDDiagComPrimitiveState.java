/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDDiagComPrimitiveState as int constants. */
package asam.d;

public final class MCDDiagComPrimitiveState
{
    public static final int eIDLE = 25089;
    public static final int ePENDING = 25090;
    public static final int eREPEATING = 25091;
    public static final int eNOT_EXECUTABLE = 25092;

    private MCDDiagComPrimitiveState()
    {
    }
}
