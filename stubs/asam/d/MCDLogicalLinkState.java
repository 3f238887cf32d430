/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDLogicalLinkState as int constants. */
package asam.d;

public final class MCDLogicalLinkState
{
    public static final int eCREATED = 769;
    public static final int eOFFLINE = 770;
    public static final int eONLINE = 771;
    public static final int eCOMMUNICATION = 772;

    private MCDLogicalLinkState()
    {
    }
}
