/* Stand-in for the D-server's ASAM MCD-3 D API: enumeration MCDDiagVarType as int constants. */
package asam.d;

public final class MCDDiagVarType
{
    public static final int eCURRENT = 27649;
    public static final int eSTORED = 27650;
    public static final int eSTATIC = 27651;
    public static final int eSUBSTITUTE = 27652;

    private MCDDiagVarType()
    {
    }
}
