/*
 * Supplies SDG captions by casting the group to DtsDbSpecialDataGroup and calling its hasCaption
 * and getCaption directly; all other vendor behaviour comes from
 * VendorSpecificSoftingDtsMCD20001Impl. Every path that yields no caption returns null after a
 * debug message, so callers cannot tell a group without a caption from a failed lookup.
 */
package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.softing.dts.DtsDbSpecialDataGroup;

public class VendorSpecificSoftingDtsImpl extends VendorSpecificSoftingDtsMCD20001Impl implements
	VendorSpecificMCD20002 {

    public VendorSpecificSoftingDtsImpl(Logger pLogger) {
	super(pLogger);
    }

    public MCDDbSpecialDataGroupCaption getSpecialDataGroupCaption(MCDDbSpecialDataGroup pDbSpecialDataGroup) {
	// local variables
	DtsDbSpecialDataGroup dbSpecialDataGroup = null;
	MCDDbSpecialDataGroupCaption dbSpecialDataGroupCaption = null;

	logger.trace("Entering getSpecialDataGroupCaption(...).");

	// cast given MCDDbSpecialDataGroup to vendor type:
	dbSpecialDataGroup = (DtsDbSpecialDataGroup) pDbSpecialDataGroup;

	// test whether current SDG has an SDG-CAPTION:
	try {
	    // The group passed in must be a DtsDbSpecialDataGroup, since the cast just above would
	    // otherwise throw.
	    if (!dbSpecialDataGroup.hasCaption()) {
		logger.debug("Skipping unexpected SDG without SDG-CAPTION.");

		return null;
	    }

	} catch (MCDException mcde) {
	    logger.debug("Error getting SDG-CAPTION of SDG... skipping current SDG.");
	    logger.logThrowable(mcde);

	    return null;
	}

	// get SDG-CAPTION of current SDG:
	try {
	    // This is reached only when hasCaption reported true, so getCaption is never asked of a
	    // group without a caption.
	    dbSpecialDataGroupCaption = dbSpecialDataGroup.getCaption();
	} catch (MCDException mcde) {
	    logger.debug("Error getting SDG-CAPTION of SDG... skipping current SDG.");
	    logger.logThrowable(mcde);

	    return null;
	}
	// A null caption is treated the same as having no caption.
	if (dbSpecialDataGroupCaption == null) {
	    logger.debug("Error getting SDG-CAPTION of SDG with index... skipping current SDG.");

	    return null;
	}

	logger.trace("Leaving getSpecialDataGroupCaption(...).");

	return dbSpecialDataGroupCaption;
    }
}
