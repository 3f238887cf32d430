/* Stand-in for the D-server's ASAM MCD-3 D API: DtsHexService, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsHexService extends MCDHexService
{
    void setServiceID(byte p) throws MCDException;
}
