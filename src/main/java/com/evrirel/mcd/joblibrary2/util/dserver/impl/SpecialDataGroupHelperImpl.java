/*
 * Collects, into a map the caller supplies, the semantic information and content of special data
 * elements from every special data group whose caption short name equals a given caption. Each
 * group's caption comes from the VendorSpecificMCD20002 given to the constructor, so caption
 * lookup can differ per server while the walk here stays the same. The walk goes over groups by
 * index, then over each matching group's items by index, and keeps only element items.
 */
package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.util.dserver.SpecialDataGroupHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Map;

public class SpecialDataGroupHelperImpl implements SpecialDataGroupHelper {

    /**
     * Used for trace and debug output; it is dereferenced without a null check, so the constructor
     * must receive a non-null logger.
     */
    protected Logger logger = null;

    /**
     * Supplies the caption of each group; like the logger, it must be non-null.
     */
    protected VendorSpecificMCD20002 vendorSpecific = null;

    public SpecialDataGroupHelperImpl(Logger pLogger, VendorSpecificMCD20002 pVendorSpecific) {
	logger = pLogger;
	vendorSpecific = pVendorSpecific;
    }

    /**
     * see MCD-2D Server API specification: asam.d.MCDDbSpecialDataGroups
     */
    public boolean getSpecialDataElementsFromSpecialDataGroupsByCaption(MCDDbSpecialDataGroups pDbSpecialDataGroups,
	    String pSdgCaption, Map pSpecialDataElements) {
	// variables
	long numberOfSpecialDataGroups = 0;
	MCDDbSpecialDataGroup dbSpecialDataGroup = null;
	MCDDbSpecialDataGroupCaption dbSpecialDataGroupCaption = null;
	String dbSpecialDataGroupCaptionShortName = null;
	long numberOfSpecialData = 0;
	MCDDbSpecialData dbSpecialData = null;
	MCDDbSpecialDataElement dbSpecialDataElement = null;
	String semanticInformation = null;
	String content = null;

	logger.trace("Entering getSpecialDataElementsFromSpecialDataGroupsByCaption(...).");

	// get number of SpecialDataGroups:
	try {
	    // If the count fails, the search stops with false before anything is put into the map.
	    numberOfSpecialDataGroups = pDbSpecialDataGroups.getCount();
	} catch (MCDException mcde) {
	    logger.debug("Error determining number of SDGS.");
	    logger.logThrowable(mcde);

	    return false;
	}
	logger.debug("Found " + numberOfSpecialDataGroups + " SDG(s).");

	// iterate over all SpecialDataGroups:
	for (long i = 0; i < numberOfSpecialDataGroups; i++) {
	    // get next SpecialDataGroup:
	    try {
		// A failure here returns false, but entries already put from earlier matching groups stay
		// in the map.
		dbSpecialDataGroup = pDbSpecialDataGroups.getItemByIndex(i);
	    } catch (MCDException mcde) {
		logger.debug("Error getting SDG with index " + i + "!");
		logger.logThrowable(mcde);

		return false;
	    }
	    // A null item is skipped rather than treated as an error, so the remaining groups are
	    // still searched.
	    if (dbSpecialDataGroup == null) {
		logger.debug("Error getting SDG with index " + i + "... skipping current SDG.");

		continue;
	    }

	    // reset current SDG-CAPTION object:
	    dbSpecialDataGroupCaption = null;

	    // get SDG-CAPTION of SDG:
	    dbSpecialDataGroupCaption = vendorSpecific.getSpecialDataGroupCaption(dbSpecialDataGroup);
	    // A null caption just skips the group, whatever reason the vendor implementation had for
	    // returning it.
	    if (dbSpecialDataGroupCaption == null) {
		// no SDG-CAPTION found for SDG
		continue;
	    }

	    // get SHORT-NAME of SDG-CAPTION
	    try {
		dbSpecialDataGroupCaptionShortName = dbSpecialDataGroupCaption.getShortName();
	    } catch (MCDException mcde) {
		logger.debug("Error getting SHORT-NAME of SDG-CAPTION of SDG with index " + i + "!");
		logger.logThrowable(mcde);

		return false;
	    }

	    // check if current SDG has the wanted SDG-CAPTION:
	    if (!dbSpecialDataGroupCaptionShortName.equals(pSdgCaption)) {
		// The comparison is exact and case-sensitive, so a caption "Info" does not match a search
		// for "INFO".
		logger.debug("Skipping SDG with SDG-CAPTION '" + dbSpecialDataGroupCaptionShortName
			+ "' while searching for SDG-CAPTION '" + pSdgCaption + "'...");

		continue;

	    } else {
		// Several groups may match, and all of their elements go into the same map.
		logger.debug("Found SDG with matching SDG-CAPTION '" + pSdgCaption + "'.");
	    }

	    // found a SDG that contains SD(s) of interest... continue
	    // processing:

	    // get number of SpecialData of current SpecialDataGroup:
	    try {
		// From here on only the matched group's own items are read.
		numberOfSpecialData = dbSpecialDataGroup.getCount();
	    } catch (MCDException mcde) {
		logger.debug("Error determining number of SDs.");
		logger.logThrowable(mcde);

		return false;
	    }
	    logger.debug("Found " + numberOfSpecialData + " SD(s).");

	    // iterate over all SpecialDatas:
	    for (long j = 0; j < numberOfSpecialData; j++) {
		// get next SpecialData:
		try {
		    dbSpecialData = dbSpecialDataGroup.getItemByIndex(j);
		} catch (MCDException mcde) {
		    logger.debug("Error getting SD with index " + j + "!");
		    logger.logThrowable(mcde);

		    return false;
		}

		// handle according to type of SpecialData:
		if (dbSpecialData instanceof MCDDbSpecialDataGroup) {
		    // nested SpecialDataGroup found!
		    // -> ignore:
		    logger.debug("Ignoring nested SDG at index " + j + ".");

		} else if (dbSpecialData instanceof MCDDbSpecialDataElement) {
		    // Only element items reach the map; nested groups are not descended into, so their
		    // elements are never collected.
		    dbSpecialDataElement = (MCDDbSpecialDataElement) dbSpecialData;

		    // get semantic information of current SpecialDataElement:
		    try {
			semanticInformation = dbSpecialDataElement.getSemanticInformation();
		    } catch (MCDException mcde) {
			logger.debug("Error getting SI from SD with index " + j + "!");
			logger.logThrowable(mcde);

			return false;
		    }

		    // get content of current SpecialDataElement:
		    try {
			content = dbSpecialDataElement.getContent();
		    } catch (MCDException mcde) {
			logger.debug("Error getting content from SD with index " + j + "!");
			logger.logThrowable(mcde);

			return false;
		    }

		    // put SI and content of current SpecialDataElement into
		    // Map:
		    logger.debug("SDG with SI='" + semanticInformation + "' has value: " + content);
		    // The key is the semantic information, so a later element with the same key overwrites
		    // an earlier one: contents "1" then "2" under SI "X" leave X mapped to "2".
		    pSpecialDataElements.put(semanticInformation, content);
		}
	    }

	}

	logger.trace("Leaving getSpecialDataElementsFromSpecialDataGroupsByCaption(...).");

	// True means the walk finished without error, not that anything matched; if no caption
	// matches, the map is left unchanged.
	return true;
    }
}
