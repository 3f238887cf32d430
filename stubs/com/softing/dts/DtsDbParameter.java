/* Stand-in for the D-server's ASAM MCD-3 D API: DtsDbParameter, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsDbParameter extends MCDDbParameter
{
    String getUnitTextID() throws MCDException;
}
