/* Stand-in for the D-server's ASAM MCD-3 D API: MCDResponseParameterImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDResponseParameterImp extends MCDResponseParameter
{
    MCDTextTableElement getTextTableElement() throws MCDException;
}
