/* Stand-in for the D-server's ASAM MCD-3 D API: DtsDbIdentDescription, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsDbIdentDescription extends MCDDbIdentDescription
{
    MCDDbResponseParameter getDbResponseParameter() throws MCDException;
}
