/* Stand-in for the D-server's ASAM MCD-3 D API: DtsResponseParameter, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsResponseParameter extends MCDResponseParameter
{
    String getValueTextID() throws MCDException;
}
