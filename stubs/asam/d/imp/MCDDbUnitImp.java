/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbUnitImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDDbUnitImp extends MCDObject
{
    String getLongNameID() throws MCDException;
}
