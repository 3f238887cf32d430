/* Stand-in for the D-server's ASAM MCD-3 D API: SingleEcuJobTemplate, written from its callers. */
package asam.job;

import asam.d.*;

public interface SingleEcuJobTemplate
{
    void execute(MCDRequestParameters input, MCDJobApi jobApi, MCDLogicalLink link, MCDSingleEcuJob job) throws MCDException;
}
