/*
 * Abstract base that joins the shared VendorSpecificImpl behaviour to the VendorSpecificMCD20002
 * interface and adds only a constructor that passes the logger on.
 */
package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

public abstract class VendorSpecificMCD20002Impl extends VendorSpecificImpl implements VendorSpecificMCD20002 {

    public VendorSpecificMCD20002Impl(Logger pLogger) {
	super(pLogger);
    }
}
