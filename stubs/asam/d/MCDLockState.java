/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDLockState as int constants. */
package asam.d;

public final class MCDLockState
{
    public static final int eLS_LOCKED_BY_THIS_CLIENT = 512;
    public static final int eUNLOCKED = 513;
    public static final int eLOCKED_BY_THIS_OBJECT = 514;
    public static final int eLOCKED_BY_ANOTHER_OBJECT = 515;
    public static final int eLS_UNLOCKED = 516;

    private MCDLockState()
    {
    }
}
