/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResponseParameters, written from its callers. */
package asam.d;

public interface MCDResponseParameters extends MCDObject
{
    MCDResponseParameter addElement() throws MCDException;
    MCDResponseParameter addElementWithContent(MCDResponseParameter p) throws MCDException;
    MCDResponseParameter addMuxBranch(String p) throws MCDException;
    MCDResponseParameter addMuxBranchByIndexWithContent(short i, MCDResponseParameters p) throws MCDException;
    MCDResponseParameter addMuxBranchWithContent(String n, MCDResponseParameters p) throws MCDException;
    long getCount() throws MCDException;
    MCDResponseParameter getItemByIndex(long i) throws MCDException;
    MCDResponseParameter getItemByName(String n) throws MCDException;
    String[] getNames() throws MCDException;
    MCDObject getParent() throws MCDException;
}
