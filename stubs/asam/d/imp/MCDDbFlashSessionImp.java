/* Stand-in for the D-server's ASAM MCD-3 D API: MCDDbFlashSessionImp, written from its callers. */
package asam.d.imp;

import asam.d.*;

public interface MCDDbFlashSessionImp extends MCDDbFlashSession
{
    MCDDbFlashJob getDbFlashJob(MCDDbLocation p);
}
