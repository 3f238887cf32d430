/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResultState, written from its callers. */
package asam.d;

public interface MCDResultState extends MCDObject
{
    int getExecutionState() throws MCDException;
    int getLogicalLinkLockState() throws MCDException;
    int getLogicalLinkState() throws MCDException;
    int getNoOfResults() throws MCDException;
    int getRepetitionState() throws MCDException;
}
