/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDAddressingMode as int constants. */
package asam.d;

public final class MCDAddressingMode
{
    public static final int eUNDEFINED = 24577;
    public static final int ePHYSICAL = 24578;
    public static final int eFUNCTIONAL = 24579;
    public static final int eFUNCTIONAL_OR_PHYSICAL = 24580;

    private MCDAddressingMode()
    {
    }
}
