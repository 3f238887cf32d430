/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbIdentDescriptionImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDDbIdentDescriptionImp extends MCDDbIdentDescription
{
}
