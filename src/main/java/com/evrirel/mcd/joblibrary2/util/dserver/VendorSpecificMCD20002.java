package com.evrirel.mcd.joblibrary2.util.dserver;

import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;

/**
 * Vendor specific methods that exist from the MCD-3 D 2.00.02 interface on.
 */
public interface VendorSpecificMCD20002
{
    /**
     * Returns the SDG-CAPTION of the given special data group, or null if it has none.
     *
     * @param pDbSpecialDataGroup the special data group
     * @return the caption, or null
     */
    public MCDDbSpecialDataGroupCaption getSpecialDataGroupCaption(MCDDbSpecialDataGroup pDbSpecialDataGroup);
}
