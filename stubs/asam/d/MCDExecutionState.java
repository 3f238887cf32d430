/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDExecutionState as int constants. */
package asam.d;

public final class MCDExecutionState
{
    public static final int eOK = 25345;
    public static final int eCANCELED_FROM_QUEUE = 25346;
    public static final int eCANCELED_DURING_EXECUTION = 25347;
    public static final int eFAILED = 25348;
    public static final int eREJECTED = 25349;
    public static final int eALL_FAILED = 25350;
    public static final int eINVALID_RESPONSE = 25351;
    public static final int eALL_INVALID_RESPONSE = 25352;
    public static final int eALL_POSITIVE = 25353;
    public static final int eNEGATIVE = 25354;
    public static final int eALL_NEGATIVE = 25355;

    private MCDExecutionState()
    {
    }
}
