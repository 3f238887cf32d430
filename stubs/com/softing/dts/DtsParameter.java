/* Stand-in for the D-server's ASAM MCD-3 D API: DtsParameter, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsParameter extends MCDParameter
{
    String getUnitTextID() throws MCDException;
}
