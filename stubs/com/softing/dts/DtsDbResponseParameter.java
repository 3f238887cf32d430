/* Stand-in for the D-server's ASAM MCD-3 D API: DtsDbResponseParameter, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsDbResponseParameter extends MCDDbResponseParameter
{
}
