/*
 * Picks and serves the D-server-specific implementation for MCD operations that differ between
 * vendors, such as flash jobs, interval limits, text tables, PDU handling and flash segment
 * iteration. getInstance reads the runtime class name of a given MCDLogicalLink, records the
 * matching vendor in a static field and returns the matching subclass. For Softing, a reflective
 * check on MCDExecutionState chooses between the 2.00.01 and 2.00.02 implementations.
 * getServerVendor reports the static field, so it reads UNKNOWN until getInstance has run at least
 * once.
 */
package com.evrirel.mcd.joblibrary2.util.dserver;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDException;
import asam.d.MCDExecutionState;
import asam.d.MCDFlashSegmentIterator;
import asam.d.MCDInterval;
import asam.d.MCDLogicalLink;
import asam.d.MCDParameter;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary.util.dserver.TableHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.VendorSpecificDsaProdisMcdImpl;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.VendorSpecificSiemensSidisImpl;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.VendorSpecificSoftingDtsImpl;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.VendorSpecificSoftingDtsMCD20001Impl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.lang.reflect.Field;

/**
 * Any operations, where we handle D server specific methods, must be operated
 * through a class instance derived from this abstract class!
 * 
 */
public abstract class VendorSpecific implements
	McdTextTableHelper, TableHelper {

    /**
     * Static, so shared by every instance and overwritten on each getInstance call; when no vendor
     * matches, detection hands back whatever value this field already held, which is UNKNOWN only
     * if no earlier call matched.
     */
    private static DServerVendor serverVendor = DServerVendor.UNKNOWN;

    public abstract MCDDbFlashJob getDbFlashJobOfDbFlashSession(MCDDbFlashSession pDbFlashSession, MCDDbLocation pDbLocation)
	    throws MCDException;

    public abstract MCDDbFlashSecurities getDbFlashSecuritiesOfDbFlashDataBlock(MCDDbFlashDataBlock pDbFlashDataBlock)
	    throws MCDException;

    public abstract MCDDbDataPrimitive getDbDataPrimitiveOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pDbLocation)
	    throws MCDException;

    public abstract MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pDbLocation);

    public abstract String getLongNameIDOfDbDiagTroubleCode(MCDDbDiagTroubleCode pDbDiagTroubleCode);

    public abstract String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter);

    public abstract String getLongNameIDOfDbUnitOfParameter(MCDParameter pParameter);

    public abstract MCDValue getLowerLimitFromInterval(MCDInterval pInterval)
	    throws MCDException;

    public abstract int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval)
	    throws MCDException;

    /**
     * The coded value is passed as a long so the full unsigned 32-bit range fits, e.g. 0xFFFFFFFF
     * as 4294967295 rather than -1.
     */
    public abstract MCDTextTableElement getTextTableElementByCodedValueUint32(MCDTextTableElements pTextTableElements, long pCodedValue);

    public abstract MCDTextTableElements getTextTableElementsOfDbResponseParameter(MCDDbResponseParameter pDbResponseParameter);

    public abstract MCDValue getUpperLimitFromInterval(MCDInterval pInterval)
	    throws MCDException;

    public abstract int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval)
	    throws MCDException;

    public abstract String pduValue2String(MCDValue pValue)
	    throws MCDException;

    public abstract void setSuppressPositiveResponseUnchecked(MCDService pService);

    public abstract boolean supportsSetSuppressPositiveResponseUnchecked();

    public abstract int determineResponseStateFromPdus(byte[] pRequestPdu, byte[] pResponsePdu);

    public abstract byte[] extractHexRequestPdu(byte[] pRequestPdu);

    public abstract byte[] extractHexResponsePdu(byte[] pResponsePdu);

    /**
     * The iterator returned here is the one the chunk methods below take, and the one
     * removeFlashSegmentIterator expects together with the same segment.
     */
    public abstract MCDFlashSegmentIterator createFlashSegmentIterator(MCDDbFlashSegment pDbFlashSegment, long pSizeOfDataChunks)
	    throws MCDException;

    public abstract void removeFlashSegmentIterator(MCDDbFlashSegment pDbFlashSegment, MCDFlashSegmentIterator pFlashSegmentIterator)
	    throws MCDException;

    public abstract long getBinaryDataChunkSize(MCDFlashSegmentIterator pFlashSegmentIterator);

    public abstract byte[] getFirstBinaryDataChunk(MCDFlashSegmentIterator pFlashSegmentIterator)
	    throws MCDException;

    public abstract byte[] getNextBinaryDataChunk(MCDFlashSegmentIterator pFlashSegmentIterator)
	    throws MCDException;

    public abstract boolean hasNextBinaryDataChunk(MCDFlashSegmentIterator pFlashSegmentIterator)
	    throws MCDException;

    /**
     * Matches by class name alone, so no vendor library types are loaded to test the link; a null
     * link fails with NullPointerException at getClass. Order of checks decides ties: Softing,
     * then DSA, then Siemens.
     */
    private static final DServerVendor determineServerVendor(Logger pLogger, MCDLogicalLink pLogicalLink) {
	Class mcdLogicalLinkClass = null;
	String mcdLogicalLinkClassName = null;

	pLogger.debug("Trying to determine D server vendor...");
	mcdLogicalLinkClass = pLogicalLink.getClass();
	mcdLogicalLinkClassName = mcdLogicalLinkClass.getName();
	pLogger.debug("Class name of MCDLogicalLink instance: " + mcdLogicalLinkClassName);
	// Softing and DSA require the exact fully qualified class name stored in DServerVendor.
	if (mcdLogicalLinkClassName.equals(DServerVendor.SOFTING.getMcdLogicalLinkClassName())) {
	    pLogger.debug("...found Softing DTS server.");
	    VendorSpecific.serverVendor = DServerVendor.SOFTING;
	    return VendorSpecific.serverVendor;
	} else {
	    pLogger.debug("...NOT a Softing DTS server.");
	}
	if (mcdLogicalLinkClassName.equals(DServerVendor.DSA.getMcdLogicalLinkClassName())) {
	    pLogger.debug("...found DSA PRODIS.MCD server.");
	    VendorSpecific.serverVendor = DServerVendor.DSA;
	    return VendorSpecific.serverVendor;
	} else {
	    pLogger.debug("...NOT a DSA PRODIS.MCD server.");
	}
	// Siemens uses containment rather than equality, so any class name holding the stored string
	// anywhere, e.g. with an extra package prefix, still counts as Siemens.
	if (mcdLogicalLinkClassName.indexOf(DServerVendor.SIEMENS.getMcdLogicalLinkClassName()) != -1) {
	    pLogger.debug("...found Siemens SIDIS server.");
	    VendorSpecific.serverVendor = DServerVendor.SIEMENS;
	    return VendorSpecific.serverVendor;
	} else {
	    pLogger.debug("...NOT a Siemens SIDIS server.");
	}
	pLogger.fatal("...unable to determine D server vendor!");

	return VendorSpecific.serverVendor;
    }

    public static final VendorSpecific getInstance(Logger pLogger, MCDLogicalLink pLogicalLink) {
	VendorSpecific retval = null;

	// The field is already set inside determineServerVendor; this assignment stores the same
	// object again.
	VendorSpecific.serverVendor = VendorSpecific.determineServerVendor(pLogger, pLogicalLink);
	if (VendorSpecific.serverVendor.equals(DServerVendor.SOFTING)) {
	    // Only the Softing branch looks at the interface version; DSA and Siemens have a single
	    // implementation each.
	    if (!VendorSpecific.isMcd20002Interface()) { // Softing DTS using
		// the MCD 2.00.01
		// interface
		pLogger.warn("Softing DTS with deprecated MCD3D 2.00.01 interface detected... you should upgrade your DTS installation!");
		retval = new VendorSpecificSoftingDtsMCD20001Impl(pLogger);
	    } else {
		retval = new VendorSpecificSoftingDtsImpl(pLogger);
	    }
	} else if (VendorSpecific.serverVendor.equals(DServerVendor.DSA)) {
	    retval = new VendorSpecificDsaProdisMcdImpl(pLogger);
	} else if (VendorSpecific.serverVendor.equals(DServerVendor.SIEMENS)) {
	    retval = new VendorSpecificSiemensSidisImpl(pLogger);
	} else {
	    // The vendor is UNKNOWN here and null is returned, so every caller must check for null
	    // before calling any vendor method.
	    pLogger.fatal("Unable to determine vendor specific implementation class! Returning null... this might lead to errors!");
	}

	return retval;
    }

    /**
     * Returns the vendor from the most recent detection, independent of which instance a caller
     * holds.
     */
    public static final DServerVendor getServerVendor() {
	return VendorSpecific.serverVendor;
    }

    /**
     * Checks whether the MCD interface in use declares the execution state
     * <code>eALL_FAILED</code>, i.e. whether it is the MCD 2.00.02 interface.
     */
    private static final boolean isMcd20002Interface() {
	Field fields[] = null;

	// Searching field names by reflection lets this code compile and run against either interface
	// version, since it never names the constant directly; getDeclaredFields covers only fields
	// declared on MCDExecutionState itself.
	fields = MCDExecutionState.class.getDeclaredFields();
	for (int i = 0; i < fields.length; i++) {
	    if (fields[i].getName().equals("eALL_FAILED")) {
		return true;
	    }
	}
	return false;
    }

}
