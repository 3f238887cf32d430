/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbSpecialDataGroupImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDDbSpecialDataGroupImp extends MCDDbSpecialDataGroup
{
    MCDDbSpecialDataGroupCaption getCaption() throws MCDException;
    boolean hasCaption() throws MCDException;
}
