/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbResponseParameterImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDDbResponseParameterImp extends MCDDbResponseParameter
{
}
