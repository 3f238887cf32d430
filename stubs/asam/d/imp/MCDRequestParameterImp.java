/* Stand-in for the D-server's ASAM MCD-3 D API: MCDRequestParameterImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDRequestParameterImp extends MCDRequestParameter
{
    MCDTextTableElement getTextTableElement() throws MCDException;
}
