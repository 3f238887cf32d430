/* Stand-in for the D-server's ASAM MCD-3 D API: DtsDbSpecialDataGroup, written from its callers. */
package com.softing.dts;

import asam.d.*;

public interface DtsDbSpecialDataGroup extends MCDDbSpecialDataGroup
{
    MCDDbSpecialDataGroupCaption getCaption() throws MCDException;
    boolean hasCaption() throws MCDException;
}
