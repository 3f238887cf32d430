/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDLogicalLinkType as int constants. */
package asam.d;

public final class MCDLogicalLinkType
{
    public static final int eLLTYPE_COLLECTION_CONTROLLED = 2817;
    public static final int eLLTYPE_CLIENT_CONTROLLED = 2818;

    private MCDLogicalLinkType()
    {
    }
}
