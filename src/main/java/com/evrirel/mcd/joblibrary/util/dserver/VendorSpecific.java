package com.evrirel.mcd.joblibrary.util.dserver;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDException;
import asam.d.MCDExecutionState;
import asam.d.MCDInterval;
import asam.d.MCDLogicalLink;
import asam.d.MCDParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary.util.dserver.impl.VendorSpecificDsaProdisMcdImpl;
import com.evrirel.mcd.joblibrary.util.dserver.impl.VendorSpecificSiemensSidisImpl;
import com.evrirel.mcd.joblibrary.util.dserver.impl.VendorSpecificSoftingDtsImpl;
import com.evrirel.mcd.joblibrary.util.dserver.impl.VendorSpecificSoftingDtsMCD20001Impl;
import com.evrirel.mcd.joblibrary.util.logging.Logger;

import java.lang.reflect.Field;

/**
 * This abstract base class handles some of the implementation details of the
 * different D server vendors, which are not defined within the PDI.<br>
 * <br>
 * The factory method getInstance() uses the class of the MCDLogicalLink
 * instance to determine the vendor of the D server the program is currently
 * run on and creates the matching implementation.
 */
public abstract class VendorSpecific implements McdTextTableHelper, TableHelper {
    /** The determined D server vendor. */
    private static DServerVendor serverVendor = DServerVendor.UNKNOWN;

    /**
     * Tries to determine which D server vendor the current runtime environment is
     * executed for.
     * 
     * @param pLogicalLink The MCD logical link to determine the D server vendor
     *            required information from.
     * 
     * @return The currently determined D server vendor.
     */
    private static final DServerVendor determineServerVendor(Logger pLogger, MCDLogicalLink pLogicalLink) {
        Class mcdLogicalLinkClass = null;
        String mcdLogicalLinkClassName = null;

        pLogger.debug("Trying to determine D server vendor...");
        mcdLogicalLinkClass = pLogicalLink.getClass();
        mcdLogicalLinkClassName = mcdLogicalLinkClass.getName();

        pLogger.debug("Class name of MCDLogicalLink instance: " + mcdLogicalLinkClassName);
        // Softing and DSA are matched by the exact class name, Siemens only by substring. The
        // order of checks decides which vendor wins when names overlap.
        if (mcdLogicalLinkClassName.equals(DServerVendor.SOFTING.getMcdLogicalLinkClassName())) {
            pLogger.debug("...found Softing DTS server.");
            serverVendor = DServerVendor.SOFTING;
        }
        else {
            pLogger.debug("...NOT a Softing DTS server.");
            if (mcdLogicalLinkClassName.equals(DServerVendor.DSA.getMcdLogicalLinkClassName())) {
                pLogger.debug("...found DSA PRODIS.MCD server.");
                serverVendor = DServerVendor.DSA;
            }
            else {
                pLogger.debug("...NOT a DSA PRODIS.MCD server.");
                if (mcdLogicalLinkClassName.indexOf(DServerVendor.SIEMENS.getMcdLogicalLinkClassName()) != -1) {
                    pLogger.debug("...found Siemens SIDIS server.");
                    serverVendor = DServerVendor.SIEMENS;
                }
                else {
                    pLogger.debug("...NOT a Siemens SIDIS server.");
                    // No assignment happens on this path, so the static field keeps its previous
                    // value. That value is UNKNOWN only if no earlier call set a vendor.
                    pLogger.fatal("...unable to determine D server vendor!");
                }
            }
        }

        return serverVendor;
    }

    /**
     * Creates a VendorSpecific object depending on the current D server type.
     * 
     * @param pLogicalLink The MCD logical link to determine the D server vendor
     *            required information from.
     * 
     * @return A vendor specific implementation of VendorSpecific, which is
     *         designed to work with the corresponding D server vendor, or null
     *         if the vendor could not be determined.
     */
    public static final VendorSpecific getInstance(Logger pLogger, MCDLogicalLink pLogicalLink) {
        // The result is stored in the static field, so getServerVendor reports the vendor of the
        // last link passed here, for all callers.
        serverVendor = VendorSpecific.determineServerVendor(pLogger, pLogicalLink);
        if (serverVendor.equals(DServerVendor.SOFTING)) {
            // A Softing server gets one of two implementations depending on the interface version
            // found in the loaded MCD3D classes.
            if (VendorSpecific.isMcd20002Interface()) return new VendorSpecificSoftingDtsImpl(pLogger);
            pLogger.warn("Softing DTS with deprecated MCD3D 2.00.01 interface detected... you should upgrade your DTS installation!");
            return new VendorSpecificSoftingDtsMCD20001Impl(pLogger);
        }
        else {
            if (serverVendor.equals(DServerVendor.DSA)) return new VendorSpecificDsaProdisMcdImpl(pLogger);
            else {
                if (serverVendor.equals(DServerVendor.SIEMENS)) return new VendorSpecificSiemensSidisImpl(pLogger);
            }
        }

        // Reached only when no known vendor matched. Callers must handle the null return.
        pLogger.fatal("Unable to determine vendor specific implementation class! Returning null... this might lead to errors!");
        return null;
    }

    /**
     * Returns the determined D server vendor type. This is UNKNOWN if the vendor
     * could not be determined.
     */
    public static final DServerVendor getServerVendor() {
        // This is UNKNOWN until getInstance has found a vendor, and after that reflects its most
        // recent call.
        return VendorSpecific.serverVendor;
    }

    /**
     * This method evaluates if the active MCD3D version is the 2.00.02 version.<br>
     * <br>
     * This is done by checking whether the MCDExecutionState class declares the
     * field eALL_FAILED.
     */
    private static final boolean isMcd20002Interface() {
        Field[] fields = null;
        Class clazz = MCDExecutionState.class;

        // getDeclaredFields covers fields of every visibility declared on MCDExecutionState
        // itself, but not inherited ones. The presence of eALL_FAILED marks the 2.00.02 interface.
        fields = clazz.getDeclaredFields();
        for(int i = 0; i < fields.length; i++)
            if (fields[i].getName().equals("eALL_FAILED")) return true;
        // Returns false when the field is absent, which selects the implementation for the older
        // interface.
        return false;
    }

    // ########################################################################
    // VENDOR SPECIFIC METHODS BELOW THIS LINE
    // ########################################################################

    /**
     * Converts the data of the value object into a string.
     * 
     * @param pValue Is the value object which holds the data the string
     *            representation should be returned for.
     * 
     * @return A string of the data from the value object.
     * 
     * @throws MCDException Thrown if the D server reports an error.
     */
    public abstract String pduValue2String(MCDValue pValue) throws MCDException;

    /** Determines the response state from the request and response PDUs. */
    public abstract int determineResponseStateFromPdus(byte[] pRequest, byte[] pResponse);

    /** Returns the DB flash job of the DB flash session for the given location. */
    public abstract MCDDbFlashJob getDbFlashJobOfDbFlashSession(MCDDbFlashSession pDbFlashSession, MCDDbLocation pLocation) throws MCDException;

    /** Returns the DB data primitive of the DB ident description for the given location. */
    public abstract MCDDbDataPrimitive getDbDataPrimitiveOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pLocation) throws MCDException;

    /** Returns the DB response parameter of the DB ident description for the given location. */
    public abstract MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pLocation);

    /** Returns the long name ID of the DB unit of the DB parameter. */
    public abstract String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDiagComParameter);

    /** Returns the long name ID of the DB unit of the parameter. */
    public abstract String getLongNameIDOfDbUnitOfParameter(MCDParameter pParameter);

    /** Returns the long name ID of the DB diag trouble code. */
    public abstract String getLongNameIDOfDbDiagTroubleCode(MCDDbDiagTroubleCode pDbDiagTroubleCode);

    /** Returns the text table elements of the DB response parameter. */
    public abstract MCDTextTableElements getTextTableElementsOfDbResponseParameter(MCDDbResponseParameter pDbResponseParameter);

    /** Returns the text table element with the given coded value. */
    public abstract MCDTextTableElement getTextTableElementByCodedValueUint32(MCDTextTableElements pTextTableElements, long pCodedValue);

    /** Returns the lower limit value of the interval. */
    public abstract MCDValue getLowerLimitFromInterval(MCDInterval pInterval) throws MCDException;

    /** Returns the lower limit interval type of the interval. */
    public abstract int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException;

    /** Returns the upper limit value of the interval. */
    public abstract MCDValue getUpperLimitFromInterval(MCDInterval pInterval) throws MCDException;

    /** Returns the upper limit interval type of the interval. */
    public abstract int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException;
  }
