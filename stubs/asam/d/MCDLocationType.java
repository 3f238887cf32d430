/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDLocationType as int constants. */
package asam.d;

public final class MCDLocationType
{
    public static final int eECU_BASE_VARIANT = 257;
    public static final int eECU_VARIANT = 258;
    public static final int eFUNCTIONAL_GROUP = 259;
    public static final int eMULTIPLE_ECU_JOB = 260;
    public static final int ePROTOCOL = 261;
    public static final int eMODULE = 262;

    private MCDLocationType()
    {
    }
}
