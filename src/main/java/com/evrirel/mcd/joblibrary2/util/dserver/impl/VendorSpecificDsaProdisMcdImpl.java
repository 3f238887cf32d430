/*
 * Adapts an MCD runtime's implementation classes to the vendor-neutral accessor methods of the
 * parent class, choosing at construction between standard MCD 3.0.0 calls and proprietary
 * implementation-class calls. The constructor first probes by reflection for the 3.0.0
 * ident-description methods, which settles isMcd300Interface. That flag then decides whether the
 * suppress-positive-response setter or the four interval accessors are looked up, and later calls
 * branch on the same flag. Found Method objects live in instance fields, while the Class objects
 * they come from are loaded lazily into static fields shared by all instances. Most accessors cast
 * the neutral interface to its implementation class, log failures and return null or -1 instead of
 * throwing. getTextTableElementByCodedValueUint32 builds on the interval accessors to pick the
 * text table element whose range holds a coded value.
 */
package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponseParameter;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;
import asam.d.imp.MCDDbDiagTroubleCodeImp;
import asam.d.imp.MCDDbFlashSessionImp;
import asam.d.imp.MCDDbIdentDescriptionImp;
import asam.d.imp.MCDDbResponseParameterImp;
import asam.d.imp.MCDDbSpecialDataGroupImp;
import asam.d.imp.MCDDbUnitImp;
import asam.d.imp.MCDIntervalImp;
import asam.d.imp.MCDRequestParameterImp;
import asam.d.imp.MCDResponseParameterImp;
import asam.d.imp.MCDServiceImp;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides access to all vendor specific (proprietary) implementations for PRODIS.MCD.
 */
public class VendorSpecificDsaProdisMcdImpl extends VendorSpecificMCD20002Impl
{

    /**
     * Set to true only by determineDbIdentDescriptionMethods, and only when the standard
     * getDbDataPrimitiveByLocation method is found. It must be settled before the constructor's
     * later lookups, and in each interval and ident-description accessor it selects between direct
     * interface calls and reflective calls.
     */
    private boolean isMcd300Interface = false;

    /**
     * Holds either MCDDbIdentDescription.getDbDataPrimitiveByLocation or the implementation-class
     * getDbDataPrimitive; both take one MCDDbLocation, so callers invoke it the same way in both
     * modes. It stays null if neither was found.
     */
    protected Method getDbDataPrimitiveMethod = null;
    /**
     * Holds the no-argument standard getDbResponseParameter or the implementation-class variant
     * that takes an MCDDbLocation; the accessor picks the argument list from isMcd300Interface,
     * not from which of the two was stored here.
     */
    protected Method getDbResponseParameterMethod = null;
    /**
     * This and the next three fields are looked up only when isMcd300Interface is false; in 3.0.0
     * mode they stay null and the interval accessors call MCDInterval directly instead.
     */
    protected Method getLowerLimitMethod = null;
    protected Method getLowerLimitIntervalTypeMethod = null;
    protected Method getUpperLimitMethod = null;
    protected Method getUpperLimitIntervalTypeMethod = null;
    /**
     * Looked up only in 3.0.0 mode; it stays null otherwise, or when the implementation class
     * lacks the method, and supportsSetSuppressPositiveResponseUnchecked then answers false.
     */
    protected Method setSuppressPositiveResponseUncheckedNSFMethod = null;

    /**
     * These Class caches are static, so they are filled on first use through classForName and then
     * reused by every instance; each use site tests for null before loading, and the assignment
     * inside the conditional expression stores the loaded class.
     */
    static Class mcdDbRequestParameterImpClass;

    static Class mcdDbResponseParameterImpClass;

    static Class mcdDbLocationClass;

    /**
     * Used for the standard 3.0.0 probes, while the implementation class below is used for the
     * proprietary fallbacks of the same lookups.
     */
    static Class mcdDbIdentDescriptionClass;

    static Class mcdDbIdentDescriptionImpClass;

    static Class mcdIntervalImpClass;

    static Class mcdServiceImpClass;

    /**
     * Determines the vendor specific methods offered by the MCD implementation.
     */
    public VendorSpecificDsaProdisMcdImpl(Logger pLogger)
    {
        super(pLogger);
        // Must run first because it sets isMcd300Interface, which both conditional lookups below
        // depend on. The boolean results are not used here; a failed lookup just leaves its Method
        // field null, and later calls through that field end in the logged error paths of the
        // accessors.
        this.determineDbIdentDescriptionMethods();
        // In 3.0.0 mode only the suppress-positive-response setter is looked up, otherwise only
        // the interval methods are, so at most one of the two groups of fields is filled.
        if (this.isMcd300Interface)
            this.determineSetSuppressPositiveResponseUncheckedNSFMethod();
        if (!this.isMcd300Interface)
            this.determineIntervalMethods();
    }

    /** {@inheritDoc} */
    @Override
    public MCDDbDataPrimitive getDbDataPrimitiveOfDbIdentDescription(
            MCDDbIdentDescription pDbIdentDescription,
            MCDDbLocation pDbLocation)
    {
        // Resolves the data primitive an ident description refers to for a location by invoking
        // the Method chosen at construction; failures are logged and yield null.
        MCDDbIdentDescriptionImp dbIdentDescription = null;
        MCDDbDataPrimitive dbDataPrimitive = null;

        this.logger.trace("Entering getDbDataPrimitiveOfDbIdentDescription(...).");

        try
        {
            // A null argument passes this cast and only fails at invoke below, where the outer
            // handler catches the resulting NullPointerException and returns null.
            dbIdentDescription = (MCDDbIdentDescriptionImp) pDbIdentDescription;
        }
        catch (ClassCastException cce)
        {
            this.logger.debug(
                    "Error casting MCDDbIdentDescription to MCDDbIdentDescriptionImp!");
            this.logger.logThrowable(cce);
            return null;
        }

        try
        {
            try
            {
                // One call serves both modes because both candidate methods take a single
                // MCDDbLocation; a null getDbDataPrimitiveMethod throws NullPointerException here,
                // which only the outer handler catches.
                dbDataPrimitive =
                        (MCDDbDataPrimitive) (this.getDbDataPrimitiveMethod.invoke(
                                dbIdentDescription,
                                pDbLocation));
            }
            catch (InvocationTargetException ite)
            {
                // Reflection failures are logged but do not return early: dbDataPrimitive stays
                // null and the method falls through to the normal exit with its leaving trace.
                this.logger.error("Error getting dbDataPrimitive from dbIdentDescription.");
                this.logger.logThrowable(ite);
            }
            catch (IllegalArgumentException iare)
            {
                this.logger.error("Error getting dbDataPrimitive from dbIdentDescription.");
                this.logger.logThrowable(iare);
            }
            catch (IllegalAccessException iace)
            {
                this.logger.error("Error getting dbDataPrimitive from dbIdentDescription.");
                this.logger.logThrowable(iace);
            }
        }
        catch (Exception e)
        {
            // Reached for anything outside the three reflective exceptions, such as a
            // NullPointerException from a null target or Method; this path returns null without
            // the leaving trace.
            this.logger.debug("Error determining the DIAG-COMM referenced by the "
                    + "IDENT-DESC of the OWN-IDENT!");
            this.logger.logThrowable(e);
            return null;
        }

        this.logger.trace("Leaving getDbDataPrimitiveOfDbIdentDescription(...).");
        return dbDataPrimitive;
    }

    /** {@inheritDoc} */
    @Override
    public MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(
            MCDDbIdentDescription pDbIdentDescription,
            MCDDbLocation pDbLocation)
    {
        // Resolves the response parameter an ident description refers to, using the Method chosen
        // at construction; failures are logged and yield null.
        MCDDbIdentDescriptionImp dbIdentDescription = null;
        MCDDbResponseParameter dbResponseParameter = null;

        this.logger.trace("Entering getDbResponseParameterOfDbIdentDescription(...).");

        try
        {
            dbIdentDescription = (MCDDbIdentDescriptionImp) pDbIdentDescription;
        }
        catch (ClassCastException cce)
        {
            this.logger.debug(
                    "Error casting MCDDbIdentDescription to MCDDbIdentDescriptionImp!");
            this.logger.logThrowable(cce);
            return null;
        }

        try
        {
            try
            {
                // The argument list follows isMcd300Interface: the 3.0.0 method takes no
                // arguments, so pDbLocation is used only by the location-taking
                // implementation-class method.
                if (this.isMcd300Interface)
                    dbResponseParameter =
                            (MCDDbResponseParameter) (this.getDbResponseParameterMethod.invoke(dbIdentDescription));
                else
                    dbResponseParameter =
                            (MCDDbResponseParameter) (this.getDbResponseParameterMethod.invoke(
                                    dbIdentDescription,
                                    pDbLocation));
            }
            catch (InvocationTargetException ite)
            {
                // As in the data-primitive accessor, reflection errors leave the result null and
                // continue to the normal exit.
                this.logger.error("Error getting dbResponseParameter from dbIdentDescription.");
                this.logger.logThrowable(ite);
            }
            catch (IllegalArgumentException iare)
            {
                this.logger.error("Error getting dbResponseParameter from dbIdentDescription.");
                this.logger.logThrowable(iare);
            }
            catch (IllegalAccessException iace)
            {
                this.logger.error("Error getting dbResponseParameter from dbIdentDescription.");
                this.logger.logThrowable(iace);
            }
        }
        catch (Exception e)
        {
            this.logger.debug("Error determining the PARAM referenced by the "
                    + "IDENT-DESC of the OWN-IDENT!");
            this.logger.logThrowable(e);
            return null;
        }

        this.logger.trace("Leaving getDbResponseParameterOfDbIdentDescription(...).");
        return dbResponseParameter;
    }

    /** {@inheritDoc} */
    @Override
    public String getLongNameIDOfDbDiagTroubleCode(MCDDbDiagTroubleCode pDbDiagTroubleCode)
    {
        String ti = null;
        MCDDbDiagTroubleCodeImp dbDiagTroubleCode = null;

        this.logger.trace("Entering getLongNameIDOfDbDiagTroubleCode(...).");

        // The cast is not guarded: an object that is not an MCDDbDiagTroubleCodeImp raises
        // ClassCastException to the caller, and a null argument raises NullPointerException on the
        // next line.
        dbDiagTroubleCode = (MCDDbDiagTroubleCodeImp) pDbDiagTroubleCode;

        ti = dbDiagTroubleCode.getDiagTroubleCodeTextID();

        this.logger.trace("Leaving getLongNameIDOfDbDiagTroubleCode(...).");
        return ti;
    }

    /** {@inheritDoc} */
    @Override
    public String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter)
    {
        // Reads the long name ID of the parameter's unit by finding getDbUnit reflectively on the
        // implementation class that matches the parameter's interface, then calling getLongNameID
        // on the unit.
        Class dbParameterClass = null;
        Method getDbUnit = null;
        MCDDbUnitImp dbUnit = null;
        String longNameID = null;

        this.logger.trace("Entering getLongNameIDOfDbUnitOfDbParameter(...).");

        // The implementation class is chosen from the parameter's interface; a parameter that is
        // neither a request nor a response parameter, including null, leaves dbParameterClass
        // null, so the method returns null without any lookup.
        if (pDbParameter instanceof MCDDbRequestParameter)
        {
            try
            {
                // classForName reports a missing class as NoClassDefFoundError, which is an Error,
                // so the catch below does not see it and it propagates to the caller.
                dbParameterClass = mcdDbRequestParameterImpClass == null ? (mcdDbRequestParameterImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDDbRequestParameterImp"))
                        : mcdDbRequestParameterImpClass;
            }
            catch (Exception e)
            {
                this.logger.debug("Error getting class of dbRequestParameter!");
                this.logger.logThrowable(e);
            }
        }
        else if (pDbParameter instanceof MCDDbResponseParameter)
        {
            try
            {
                dbParameterClass = mcdDbResponseParameterImpClass == null ? (mcdDbResponseParameterImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDDbResponseParameterImp"))
                        : mcdDbResponseParameterImpClass;
            }
            catch (Exception e)
            {
                this.logger.debug("Error getting class of dbResponseParameter!");
                this.logger.logThrowable(e);
            }
        }

        if (dbParameterClass != null)
        {
            try
            {
                // The Method is resolved on every call rather than cached in a field; the null
                // argument list is treated as no parameter types.
                getDbUnit = dbParameterClass.getMethod("getDbUnit", null);
            }
            catch (SecurityException se)
            {
                this.logger.error("Error determining getDbUnit() method for MCDDbParameter.");
                this.logger.logThrowable(se);
                return null;
            }
            catch (NoSuchMethodException nsme)
            {
                this.logger.error("Error determining getDbUnit() method for MCDDbParameter.");
                this.logger.logThrowable(nsme);
                return null;
            }

            try
            {
                // Invoking the implementation-class method on an object of another class that
                // merely implements the interface raises IllegalArgumentException, which ends in
                // null.
                dbUnit = (MCDDbUnitImp) (getDbUnit.invoke(pDbParameter, null));
            }
            catch (InvocationTargetException ite)
            {
                this.logger.error("Error getting dbUnit of dbParameter.");
                this.logger.logThrowable(ite);
                return null;
            }
            catch (IllegalArgumentException iare)
            {
                this.logger.error("Error getting dbUnit of dbParameter.");
                this.logger.logThrowable(iare);
                return null;
            }
            catch (IllegalAccessException iace)
            {
                this.logger.error("Error getting dbUnit of dbParameter.");
                this.logger.logThrowable(iace);
                return null;
            }

            try
            {
                // A null unit returned by getDbUnit reaches this line as a NullPointerException
                // and is caught below as a general exception, returning null.
                longNameID = dbUnit.getLongNameID();
            }
            catch (Exception e)
            {
                this.logger.debug("Error getting TI of to of unit of dbParameter!");
                this.logger.logThrowable(e);
                return null;
            }
        }

        this.logger.trace("Leaving getLongNameIDOfDbUnitOfDbParameter(...).");
        return longNameID;
    }

    /** {@inheritDoc} */
    @Override
    public MCDValue getLowerLimitFromInterval(MCDInterval pInterval)
            throws MCDException
    {
        // Returns the lower limit of an interval, directly in 3.0.0 mode and through
        // getLowerLimitAsCodedValue otherwise.
        MCDIntervalImp interval = null;
        MCDValue lowerLimit = null;

        this.logger.trace("Entering getLowerLimitFromInterval(...).");

        // In 3.0.0 mode the interface method is called directly and its MCDException goes to the
        // caller; only the reflective branch turns failures into a null result.
        if (this.isMcd300Interface)
            lowerLimit = pInterval.getLowerLimit();
        else
        {
            try
            {
                interval = (MCDIntervalImp) pInterval;
            }
            catch (ClassCastException cce)
            {
                this.logger.debug("Error casting MCDInterval to MCDIntervalImp!");
                this.logger.logThrowable(cce);
                return null;
            }

            try
            {
                try
                {
                    // Invokes the getLowerLimitAsCodedValue method found by
                    // determineIntervalMethods; a null interval or Method raises
                    // NullPointerException, which only the outer handler catches.
                    lowerLimit = (MCDValue) (this.getLowerLimitMethod.invoke(interval, null));
                }
                catch (InvocationTargetException ite)
                {
                    this.logger.error("Error getting lower limit from interval.");
                    this.logger.logThrowable(ite);
                }
                catch (IllegalArgumentException iare)
                {
                    this.logger.error("Error getting lower limit from interval.");
                    this.logger.logThrowable(iare);
                }
                catch (IllegalAccessException iace)
                {
                    this.logger.error("Error getting lower limit from interval.");
                    this.logger.logThrowable(iace);
                }
            }
            catch (Exception e)
            {
                this.logger.debug("Error determining the lower limit of the interval !");
                this.logger.logThrowable(e);
                // Covers anything outside the three reflective exceptions, such as
                // NullPointerException; the result is forced to null before the normal exit.
                lowerLimit = null;
            }
        }

        this.logger.trace("Leaving getLowerLimitFromInterval(...).");
        return lowerLimit;
    }

    /** {@inheritDoc} */
    @Override
    public int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException
    {
        MCDIntervalImp interval = null;
        // -1 is the failure value; it equals none of the interval type codes compared in
        // getTextTableElementByCodedValueUint32, so a failed lookup makes that element fail the
        // match.
        int lowerLimitIntervalType = -1;

        this.logger.trace("Entering getLowerLimitIntervalTypeFromInterval(...).");

        // In 3.0.0 mode a failure comes back as MCDException from the interface; in the reflective
        // mode it comes back as -1 instead.
        if (this.isMcd300Interface)
            lowerLimitIntervalType = pInterval.getLowerLimitIntervalType();
        else
        {
            try
            {
                interval = (MCDIntervalImp) pInterval;
            }
            catch (ClassCastException cce)
            {
                this.logger.debug("Error casting MCDInterval to MCDIntervalImp!");
                this.logger.logThrowable(cce);
                return lowerLimitIntervalType;
            }

            try
            {
                try
                {
                    // The reflective result is unboxed from Integer; a null return throws
                    // NullPointerException, which the outer handler turns into -1.
                    lowerLimitIntervalType = (Integer) (this.getLowerLimitIntervalTypeMethod.invoke(
                            interval,
                            null));
                }
                catch (InvocationTargetException ite)
                {
                    this.logger.error("Error getting interval type of lower limit from interval.");
                    this.logger.logThrowable(ite);
                }
                catch (IllegalArgumentException iare)
                {
                    this.logger.error("Error getting interval type of lower limit from interval.");
                    this.logger.logThrowable(iare);
                }
                catch (IllegalAccessException iace)
                {
                    this.logger.error("Error getting interval type of lower limit from interval.");
                    this.logger.logThrowable(iace);
                }
            }
            catch (Exception e)
            {
                this.logger.debug("Error determining the interval type of the lower limit!");
                this.logger.logThrowable(e);
                lowerLimitIntervalType = -1;
            }
        }

        this.logger.trace("Leaving getLowerLimitIntervalTypeFromInterval(...).");
        return lowerLimitIntervalType;
    }

    /** {@inheritDoc} */
    @Override
    public MCDValue getUpperLimitFromInterval(MCDInterval pInterval)
            throws MCDException
    {
        // Mirrors getLowerLimitFromInterval for the upper limit, using getUpperLimitAsCodedValue
        // in the reflective mode.
        MCDIntervalImp interval = null;
        MCDValue upperLimit = null;

        this.logger.trace("Entering getUpperLimitFromInterval(...).");

        // Only the reflective branch converts failures into null; the direct 3.0.0 call lets
        // MCDException reach the caller.
        if (this.isMcd300Interface)
            upperLimit = pInterval.getUpperLimit();
        else
        {
            try
            {
                interval = (MCDIntervalImp) pInterval;
            }
            catch (ClassCastException cce)
            {
                this.logger.debug("Error casting MCDInterval to MCDIntervalImp!");
                this.logger.logThrowable(cce);
                return null;
            }

            try
            {
                try
                {
                    // A null interval or null Method field raises NullPointerException here,
                    // handled by the outer catch rather than the three reflective ones.
                    upperLimit = (MCDValue) (this.getUpperLimitMethod.invoke(interval, null));
                }
                catch (InvocationTargetException ite)
                {
                    this.logger.error("Error getting upper limit from interval.");
                    this.logger.logThrowable(ite);
                }
                catch (IllegalArgumentException iare)
                {
                    this.logger.error("Error getting upper limit from interval.");
                    this.logger.logThrowable(iare);
                }
                catch (IllegalAccessException iace)
                {
                    this.logger.error("Error getting upper limit from interval.");
                    this.logger.logThrowable(iace);
                }
            }
            catch (Exception e)
            {
                this.logger.debug("Error determining the upper limit of the interval !");
                this.logger.logThrowable(e);
                upperLimit = null;
            }
        }

        this.logger.trace("Leaving getUpperLimitFromInterval(...).");
        return upperLimit;
    }

    /** {@inheritDoc} */
    @Override
    public int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException
    {
        // Mirrors getLowerLimitIntervalTypeFromInterval for the upper bound, with -1 as the
        // failure value.
        MCDIntervalImp interval = null;
        int upperLimitIntervalType = -1;

        this.logger.trace("Entering getUpperLimitIntervalTypeFromInterval(...).");

        if (this.isMcd300Interface)
            upperLimitIntervalType = pInterval.getUpperLimitIntervalType();
        else
        {
            try
            {
                interval = (MCDIntervalImp) pInterval;
            }
            catch (ClassCastException cce)
            {
                this.logger.debug("Error casting MCDInterval to MCDIntervalImp!");
                this.logger.logThrowable(cce);
                return upperLimitIntervalType;
            }

            try
            {
                try
                {
                    // Unboxing a null Integer throws NullPointerException, which the outer handler
                    // converts to -1.
                    upperLimitIntervalType = (Integer) (this.getUpperLimitIntervalTypeMethod.invoke(
                            interval,
                            null));
                }
                catch (InvocationTargetException ite)
                {
                    this.logger.error("Error getting interval type of upper limit from interval.");
                    this.logger.logThrowable(ite);
                }
                catch (IllegalArgumentException iare)
                {
                    this.logger.error("Error getting interval type of upper limit from interval.");
                    this.logger.logThrowable(iare);
                }
                catch (IllegalAccessException iace)
                {
                    this.logger.error("Error getting interval type of upper limit from interval.");
                    this.logger.logThrowable(iace);
                }
            }
            catch (Exception e)
            {
                this.logger.debug("Error determining the interval type of the upper limit!");
                this.logger.logThrowable(e);
                upperLimitIntervalType = -1;
            }
        }

        this.logger.trace("Leaving getUpperLimitIntervalTypeFromInterval(...).");
        return upperLimitIntervalType;
    }

    /**
     * Returns the caption of a special data group, or null when the group has none or reading it
     * fails.
     */
    @Override
    public MCDDbSpecialDataGroupCaption getSpecialDataGroupCaption(MCDDbSpecialDataGroup pDbSpecialDataGroup)
    {
        MCDDbSpecialDataGroupImp dbSpecialDataGroup = null;
        MCDDbSpecialDataGroupCaption dbSpecialDataGroupCaption = null;

        this.logger.trace("Entering getSpecialDataGroupCaption(...).");

        // Unchecked cast: a group that is not the implementation class raises ClassCastException
        // to the caller instead of returning null.
        dbSpecialDataGroup = (MCDDbSpecialDataGroupImp) pDbSpecialDataGroup;

        try
        {
            // hasCaption is asked before getCaption, so a group without a caption yields null with
            // a debug message rather than an exception from getCaption.
            if (!dbSpecialDataGroup.hasCaption())
            {
                this.logger.debug("Skipping unexpected SDG without SDG-CAPTION.");
                return null;
            }
        }
        catch (Exception e)
        {
            this.logger.debug("Error getting SDG-CAPTION of SDG... skipping current SDG.");
            this.logger.logThrowable(e);
            return null;
        }

        try
        {
            dbSpecialDataGroupCaption = dbSpecialDataGroup.getCaption();
        }
        catch (Exception e)
        {
            this.logger.debug("Error getting SDG-CAPTION of SDG... skipping current SDG.");
            this.logger.logThrowable(e);
            return null;
        }

        // A null caption from getCaption is treated like a missing caption.
        if (dbSpecialDataGroupCaption == null)
        {
            this.logger.debug("Error getting SDG-CAPTION of SDG with index... skipping current SDG.");
            return null;
        }

        this.logger.trace("Leaving getSpecialDataGroupCaption(...).");
        return dbSpecialDataGroupCaption;
    }

    /**
     * This method returns the MCDDbFlashJob object of the specified
     * MCDDbFlashSession for a specific MCDDbLocation.
     *
     * @param pDbFlashSession
     *            a reference to the MCDDbFlashSession object.
     * @param pDbLocation
     *            a reference to a MCDDbLocation object.
     *
     * @return the MCDDbFlashJob of the flash session.
     *
     */
    @Override
    public MCDDbFlashJob getDbFlashJobOfDbFlashSession(
            MCDDbFlashSession pDbFlashSession,
            MCDDbLocation pDbLocation)
    {
        MCDDbFlashSessionImp dbFlashSession = null;

        // Unlike most accessors here, neither the cast nor the call is guarded, so any exception
        // reaches the caller.
        dbFlashSession = (MCDDbFlashSessionImp) pDbFlashSession;

        return dbFlashSession.getDbFlashJob(pDbLocation);
    }

    /** {@inheritDoc} */
    @Override
    public MCDTextTableElement getTextTableElementByCodedValueUint32(
            MCDTextTableElements pTextTableElements,
            long pCodedValueUint32)
    {
        // Finds the text table element whose interval contains the coded value by scanning all
        // elements; if none matches, an element without a readable interval serves as default.
        long numberOfTextTableElements = 0;
        MCDTextTableElement textTableElement = null;
        MCDTextTableElement textTableElementOfCompuDefaultValue = null;
        MCDInterval interval = null;
        int lowerLimitIntervalType = -1;
        int upperLimitIntervalType = -1;
        MCDValue value_lowerLimit = null;
        MCDValue value_upperLimit = null;
        // Data types start at -1 and are read once, from the first element that has a lower
        // (respectively upper) limit value; later elements are not checked again.
        int lowerLimitDataType = -1;
        int upperLimitDataType = -1;
        long lowerLimit = 0;
        long upperLimit = 0;
        boolean foundMatch = false;

        this.logger.trace("Entering getTextTableElementByCodedValueUint32(...).");

        if (pTextTableElements == null)
            return null;

        try
        {
            numberOfTextTableElements = pTextTableElements.getCount();
        }
        catch (MCDException mcde)
        {
            this.logger.debug("Error determining number of text table elements of database parameter.");
            this.logger.logThrowable(mcde);
            return null;
        }

        // Elements are scanned in index order and the first matching interval wins; an element
        // whose index or limits cannot be read is skipped, not fatal.
        for (int i = 0; i < numberOfTextTableElements; i++)
        {
            try
            {
                textTableElement = pTextTableElements.getItemByIndex(i);
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting text table element with index " + i + ".");
                this.logger.logThrowable(mcde);
                continue;
            }

            try
            {
                interval = textTableElement.getInterval();
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting interval of text table element with index "
                        + i
                        + " (probably the COMPU-DEFAULT-VALUE).");

                // Errors with code 0xe012 are reported only by the debug line above, without the
                // throwable; other codes also log the stack trace.
                if (mcde.getError().getCode() != 0xe012)
                    this.logger.logThrowable(mcde);

                // An element without a readable interval becomes the fallback; if several fail
                // this way, the last one seen is kept and returned when no interval matches.
                textTableElementOfCompuDefaultValue = textTableElement;

                continue;
            }

            try
            {
                // In the reflective mode these helpers return -1 rather than throw, so a failure
                // there usually shows up as a type that matches nothing in the test below, not as
                // this catch.
                lowerLimitIntervalType = this.getLowerLimitIntervalTypeFromInterval(interval);
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting INTERVAL-TYPE of LOWER-LIMIT of text table element with index "
                        + i
                        + ".");
                this.logger.logThrowable(mcde);
                continue;
            }

            try
            {
                upperLimitIntervalType = this.getUpperLimitIntervalTypeFromInterval(interval);
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting INTERVAL-TYPE of UPPER-LIMIT  of text table element with index "
                        + i
                        + ".");
                this.logger.logThrowable(mcde);
                continue;
            }

            try
            {
                value_lowerLimit =
                        this.getLowerLimitFromInterval(interval);

                // A null limit is accepted only for an infinite bound, which needs no value; for
                // an open, closed or -1 type the element is skipped.
                if ((value_lowerLimit == null) && (lowerLimitIntervalType != 27907))
                {
                    this.logger.debug("No value of LOWER-LIMIT of text table element with index "
                            + i
                            + ".");
                    continue;
                }

                if ((lowerLimitDataType == -1) && (value_lowerLimit != null))
                {
                    try
                    {
                        lowerLimitDataType = value_lowerLimit.getDataType();
                    }
                    catch (MCDException mcde)
                    {
                        this.logger.debug("Error getting data type of value of LOWER-LIMIT of text table element with index "
                                + i
                                + ".");
                        this.logger.logThrowable(mcde);
                        continue;
                    }

                    // Any data type other than 11 aborts the whole search with null rather than
                    // skipping the element, and the fallback element is not returned on this path;
                    // the check exists because every limit is read with getUint32.
                    if (lowerLimitDataType != 11)
                    {
                        this.logger.error("The data type of value of LOWER-LIMIT ("
                                + McdEnumDecoder.decodeMcdDataType(lowerLimitDataType)
                                + ") of the text table element with index "
                                + i
                                + " does not match the expected data type "
                                + McdEnumDecoder.decodeMcdDataType(11)
                                + "!");
                        return null;
                    }
                }

                // With an infinite lower bound and no value, lowerLimit keeps its value from an
                // earlier element, but the infinite branch of the match test never reads it.
                if (value_lowerLimit != null)
                {
                    try
                    {
                        lowerLimit = value_lowerLimit.getUint32();
                    }
                    catch (MCDException mcde)
                    {
                        this.logger.debug("Error getting UINT32 value of LOWER-LIMIT of text table element with index "
                                + i
                                + ".");
                        this.logger.logThrowable(mcde);
                        continue;
                    }
                }
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting value of LOWER-LIMIT of text table element with index "
                        + i
                        + ".");
                this.logger.logThrowable(mcde);
                continue;
            }

            try
            {
                value_upperLimit =
                        this.getUpperLimitFromInterval(interval);

                // The upper limit follows the same rules as the lower one: null only for an
                // infinite bound, data type checked once against 11, value read with getUint32.
                if ((value_upperLimit == null) && (upperLimitIntervalType != 27907))
                {
                    this.logger.debug("No value of UPPER-LIMIT of text table element with index "
                            + i
                            + ".");
                    continue;
                }

                if ((upperLimitDataType == -1) && (value_upperLimit != null))
                {
                    try
                    {
                        upperLimitDataType = value_upperLimit.getDataType();
                    }
                    catch (MCDException mcde)
                    {
                        this.logger.debug("Error getting data type of value of UPPER-LIMIT of text table element with index "
                                + i
                                + ".");
                        this.logger.logThrowable(mcde);
                        continue;
                    }

                    // As for the lower limit, a mismatch ends the search with null and skips the
                    // fallback element.
                    if (upperLimitDataType != 11)
                    {
                        this.logger.error("The data type of value of UPPER-LIMIT ("
                                + McdEnumDecoder.decodeMcdDataType(upperLimitDataType)
                                + ") of the text table element with index "
                                + i
                                + " does not match the expected data type "
                                + McdEnumDecoder.decodeMcdDataType(11)
                                + "!");
                        return null;
                    }
                }

                if (value_upperLimit != null)
                {
                    try
                    {
                        upperLimit = value_upperLimit.getUint32();
                    }
                    catch (MCDException mcde)
                    {
                        this.logger.debug("Error getting UINT32 value of UPPER-LIMIT of text table element with index "
                                + i
                                + ".");
                        this.logger.logThrowable(mcde);
                        continue;
                    }
                }
            }
            catch (MCDException mcde)
            {
                this.logger.debug("Error getting value of UPPER-LIMIT of text table element with index "
                        + i
                        + ".");
                this.logger.logThrowable(mcde);
                continue;
            }

            // 27907: infinite, 27905: open, 27906: closed limit
            if (((lowerLimitIntervalType == 27907) ||
                    ((lowerLimitIntervalType == 27905) && (pCodedValueUint32 > lowerLimit)) || ((lowerLimitIntervalType == 27906) && (pCodedValueUint32 >= lowerLimit))) &&
                    ((upperLimitIntervalType == 27907) ||
                            ((upperLimitIntervalType == 27905) && (pCodedValueUint32 < upperLimit)) ||
                            ((upperLimitIntervalType == 27906) && (pCodedValueUint32 <= upperLimit))))
            {
                // Example: a lower type 27906 with limit 10 and upper type 27905 with limit 20
                // accept 10 through 19; a coded value of 15 passes both tests and this element is
                // returned, while 20 fails the open upper test and the scan goes on. An infinite
                // bound accepts any value on its side.
                foundMatch = true;
                break;
            }
        }

        // Without a match, the fallback element from a failed interval read is returned if one was
        // seen, otherwise null; both of these returns skip the leaving trace.
        if (!foundMatch)
        {
            if (textTableElementOfCompuDefaultValue != null)
            {
                this.logger.debug("No match found... returning COMPU-DEFAULT-VALUE.");
                return textTableElementOfCompuDefaultValue;
            }
            return null;
        }

        this.logger.trace("Leaving getTextTableElementByCodedValueUint32(...).");
        // textTableElement still holds the element of the iteration that broke out of the loop.
        return textTableElement;
    }

    @Override
    public MCDTextTableElement getTextTableElementOfParameterByLongName(
            MCDParameter pParameter,
            String pLongName)
    {
        int parameterType = 0; // call MCDParameter::getType() just once
        MCDRequestParameterImp requestParameter = null;
        MCDResponseParameterImp responseParameter = null;
        MCDTextTableElement textTableElement = null;

        this.logger.trace("Entering getTextTableElementOfParameterByLongName(...).");

        // Check type of parameter. Must be TEXTTABLE, KEY or A_UNICODE2STRING.

        try
        {
            // A failure to read the type returns null, while an unsupported type below throws
            // instead.
            parameterType = pParameter.getType();
        }
        catch (MCDException mcde)
        {
            this.logger.debug("Error getting type of parameter.");
            this.logger.logThrowable(mcde);
            return null;
        }
        // Only these three type codes are accepted; any other type counts as a caller error and
        // throws IllegalArgumentException rather than returning null like the other failure paths.
        if ((parameterType != 18) &&
                (parameterType != 25) &&
                (parameterType != 14))
            throw new IllegalArgumentException("getTextTableElementOfParameterByLongName() may"
                    + " only be called or parameters of type eTEXTTABLE/eKEY/eA_UNICODE2STRING!");

        try
        {
            // Request and response parameters use different implementation classes; a parameter
            // that is neither leaves textTableElement null, so null is returned.
            if (pParameter instanceof MCDRequestParameter)
            {
                requestParameter =
                        (MCDRequestParameterImp) (pParameter);
                try
                {
                    textTableElement =
                            requestParameter.getTextTableElement();
                }
                catch (Exception e)
                {
                    this.logger.debug("Error getting text table element of parameter.");
                    this.logger.logThrowable(e);
                    return null;
                }
            }
            else if (pParameter instanceof MCDResponseParameter)
            {
                responseParameter =
                        (MCDResponseParameterImp) (pParameter);
                try
                {
                    textTableElement =
                            responseParameter.getTextTableElement();
                }
                catch (Exception e)
                {
                    this.logger.debug("Error getting text table element of parameter.");
                    if (e instanceof MCDException)
                    {
                        MCDException mcde = null;
                        MCDError error = null;

                        mcde = (MCDException) (e);
                        error = mcde.getError();
                        // Code 0xE012 is reported only by the debug message, without the
                        // throwable; the request branch above has no such filter and logs every
                        // failure.
                        if (error.getCode() != 0xE012)
                            this.logger.logThrowable(e);
                    }
                    else
                        this.logger.logThrowable(e);
                    return null;
                }
            }
        }
        catch (ClassCastException cce)
        {
            // Catches only the casts to the implementation classes; exceptions from the getters
            // are handled inside each branch.
            this.logger.debug("Error casting parameter to implementation class!");
            this.logger.logThrowable(cce);
            return null;
        }

        this.logger.trace("Leaving getTextTableElementOfParameterByLongName(...).");
        return textTableElement;
    }

    @Override
    public MCDTextTableElements getTextTableElementsOfDbResponseParameter(MCDDbResponseParameter pDbResponseParameter)
    {
        MCDDbResponseParameterImp dbResponseParameter = null;
        MCDTextTableElements textTableElements = null;

        this.logger.trace("Entering getTextTableElementsOfDbResponseParameter(...).");

        try
        {
            // A null argument passes the cast and fails on the getter call below, where the
            // general catch handles it.
            dbResponseParameter = (MCDDbResponseParameterImp) pDbResponseParameter;
        }
        catch (ClassCastException cce)
        {
            this.logger.debug("Error casting parameter to implementation class!");
            this.logger.logThrowable(cce);
            return null;
        }

        try
        {
            // On failure the error is logged and null is returned through the normal exit, with
            // the leaving trace.
            textTableElements = dbResponseParameter.getTextTableElements();
        }
        catch (Exception e)
        {
            this.logger.debug("Error getting text table elements of data base parameter!");
            this.logger.logThrowable(e);
        }

        this.logger.trace("Leaving getTextTableElementsOfDbResponseParameter(...).");
        return textTableElements;
    }

    /** {@inheritDoc} */
    @Override
    public String pduValue2String(MCDValue pPduValue)
            throws MCDException
    {
        // Converts the raw byte field with Conversions.byteArray2String; an MCDException from
        // getBytefield propagates, and a null argument throws NullPointerException.
        return Conversions.byteArray2String(pPduValue.getBytefield());
    }

    /**
     * Probes two method pairs in order: the data-primitive pair first, which also decides
     * isMcd300Interface, then the response-parameter pair. It returns false as soon as neither
     * candidate of a pair exists, so a failure on the first pair also leaves
     * getDbResponseParameterMethod null.
     */
    protected final boolean determineDbIdentDescriptionMethods()
    {
        this.logger.trace("Entering determineDbIdentDescriptionMethods()...");

        /*
         * Determine getDbDataPrimitive() method. If PRODIS.MCD implements MCD3D 3.x.x we can
         * determine the method MCDDbIdentDescription.getDbDataPrimitiveByLocation(); otherwise we
         * determine the vendor specific method MCDDbIdentDescriptionImp.getDbDataPrimitive().
         */

        try
        {
            // getMethod finds only public methods; the standard interface variant is tried first,
            // so it wins whenever present, and NoSuchMethodException sends the lookup to the
            // proprietary fallback.
            this.getDbDataPrimitiveMethod =
                    (mcdDbIdentDescriptionClass == null ? (mcdDbIdentDescriptionClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.MCDDbIdentDescription"))
                            : mcdDbIdentDescriptionClass).getMethod(
                                    "getDbDataPrimitiveByLocation",
                            mcdDbLocationClass == null ? (mcdDbLocationClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.MCDDbLocation"))
                                    : mcdDbLocationClass);
            this.logger.debug("Found MCDDbIdentDescription.getDbDataPrimitiveByLocation( MCDDbLocation ) "
                    + "matching the MCD3D 3.0.0 interface.");

            // setAccessible(true) keeps later invoke calls from failing with
            // IllegalAccessException because of the declaring class's visibility.
            if (!this.getDbDataPrimitiveMethod.isAccessible())
            {
                this.logger.debug("MCDDbIdentDescription.getDbDataPrimitiveByLocation( MCDDbLocation ) "
                        + "is not accessible - enabling access...");
                this.getDbDataPrimitiveMethod.setAccessible(true);
            }

            // Set only after the lookup succeeded, so the fallback path leaves the flag false.
            this.isMcd300Interface = true;
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDDbIdentDescription.getDbDataPrimitiveByLocation( MCDDbLocation )"
                    + " was not found => MCD version must be 2.00.xx.");
            try
            {
                // The proprietary variant is looked up on the implementation class with the same
                // single MCDDbLocation parameter, so the accessor can invoke either variant
                // identically.
                this.getDbDataPrimitiveMethod =
                        (mcdDbIdentDescriptionImpClass == null ? (mcdDbIdentDescriptionImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDDbIdentDescriptionImp"))
                                : mcdDbIdentDescriptionImpClass).getMethod(
                                "getDbDataPrimitive",
                                mcdDbLocationClass == null ? (mcdDbLocationClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.MCDDbLocation"))
                                        : mcdDbLocationClass);
                this.logger.debug("Found MCDDbIdentDescriptionImp.getDbDataPrimitive( MCDDbLocation ) "
                        + "matching the proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

                if (!this.getDbDataPrimitiveMethod.isAccessible())
                {
                    this.logger.debug("MCDDbIdentDescriptionImp.getDbDataPrimitive( MCDDbLocation ) "
                            + "is not accessible - enabling access...");
                    this.getDbDataPrimitiveMethod.setAccessible(true);
                }
            }
            catch (NoSuchMethodException nsme2)
            {
                this.logger.logThrowable(nsme2);
                // Neither variant exists: this is logged as fatal, but the constructor continues
                // with null Method fields.
                this.logger.fatal("MCD interface is inconsistent!");
                return false;
            }
        }

        /*
         * Determine getDbResponseParameter() method. If PRODIS.MCD implements MCD3D 3.x.x we can
         * determine the method MCDDbIdentDescription.getDbResponseParameter(); otherwise we
         * determine the vendor specific method MCDDbIdentDescriptionImp.getDbResponseParameter().
         */

        try
        {
            // This probe is independent of the first one; its outcome does not change
            // isMcd300Interface.
            this.getDbResponseParameterMethod =
                    (mcdDbIdentDescriptionClass == null ? (mcdDbIdentDescriptionClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.MCDDbIdentDescription"))
                            : mcdDbIdentDescriptionClass).getMethod("getDbResponseParameter");
            this.logger.debug("Found MCDDbIdentDescription.getDbResponseParameter() "
                    + "matching the MCD3D 3.0.0 interface.");

            if (!this.getDbResponseParameterMethod.isAccessible())
            {
                this.logger.debug("MCDDbIdentDescription.getDbResponseParameter() "
                        + "is not accessible - enabling access...");
                this.getDbResponseParameterMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDDbIdentDescription.getDbResponseParameter() "
                    + "was not found => MCD version must be 2.00.xx.");
            try
            {
                // The fallback takes an MCDDbLocation, unlike the no-argument standard method
                // above.
                this.getDbResponseParameterMethod =
                        (mcdDbIdentDescriptionImpClass == null ? (mcdDbIdentDescriptionImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDDbIdentDescriptionImp"))
                                : mcdDbIdentDescriptionImpClass).getMethod(
                                "getDbResponseParameter",
                                mcdDbLocationClass == null ? (mcdDbLocationClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.MCDDbLocation"))
                                        : mcdDbLocationClass);
                this.logger.debug("Found MCDDbIdentDescriptionImp.getDbResponseParameter( MCDDbLocation ) "
                        + "matching the proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

                if (!this.getDbResponseParameterMethod.isAccessible())
                {
                    this.logger.debug("MCDDbIdentDescriptionImp.getDbResponseParameter( MCDDbLocation ) "
                            + "is not accessible - enabling access...");
                    this.getDbResponseParameterMethod.setAccessible(true);
                }
            }
            catch (NoSuchMethodException nsme2)
            {
                this.logger.logThrowable(nsme2);
                // Returning here ends the lookup with getDbResponseParameterMethod still null.
                this.logger.fatal("MCD interface is inconsistent!");
                return false;
            }
        }

        this.logger.trace("Leaving determineDbIdentDescriptionMethods()...");
        return true;
    }

    /**
     * Looks up four methods on MCDIntervalImp in a fixed order; the first missing one returns
     * false and leaves that field and every later one null, so the reflective interval accessors
     * then fail with a logged error.
     */
    protected final boolean determineIntervalMethods()
    {
        this.logger.trace("Entering determineIntervalMethods()...");

        /*
         * Use the proprietary methods MCDIntervalImp.getLowerLimitAsCodedValue() and
         * MCDIntervalImp.getUpperLimitAsCodedValue() in order to get the coded values.
         */
        try
        {
            // There is no standard-interface alternative here; the interval accessors use these
            // only outside 3.0.0 mode.
            this.getLowerLimitMethod =
                    (mcdIntervalImpClass == null ? (mcdIntervalImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDIntervalImp"))
                            : mcdIntervalImpClass).getMethod("getLowerLimitAsCodedValue", null);
            this.logger.debug("Found MCDInterval.getLowerLimitAsCodedValue() matching the "
                    + "proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

            if (!this.getLowerLimitMethod.isAccessible())
            {
                this.logger.debug("MCDInterval.getLowerLimitAsCodedValue() "
                        + "is not accessible - enabling access...");
                this.getLowerLimitMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDInterval.getLowerLimitAsCodedValue() "
                    + "was not found => MCD version must be 2.00.xx or 3.0.0.");
            this.logger.error("MCD interface is inconsistent!");
            return false;
        }

        try
        {
            // Its result is unboxed as Integer by getLowerLimitIntervalTypeFromInterval, so it
            // must return an int or Integer for that cast to succeed.
            this.getLowerLimitIntervalTypeMethod =
                    (mcdIntervalImpClass == null ? (mcdIntervalImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDIntervalImp"))
                            : mcdIntervalImpClass).getMethod("getCodedLowerLimitIntervalType", null);
            this.logger.debug("Found MCDInterval.getCodedLowerLimitIntervalType() matching the "
                    + "proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

            if (!this.getLowerLimitIntervalTypeMethod.isAccessible())
            {
                this.logger.debug("MCDInterval.getCodedLowerLimitIntervalType() "
                        + "is not accessible - enabling access...");
                this.getLowerLimitIntervalTypeMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDInterval.getCodedLowerLimitIntervalType() "
                    + "was not found => MCD version must be 2.00.xx or 3.0.0.");
            this.logger.error("MCD interface is inconsistent!");
            return false;
        }

        try
        {
            this.getUpperLimitMethod =
                    (mcdIntervalImpClass == null ? (mcdIntervalImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDIntervalImp"))
                            : mcdIntervalImpClass).getMethod("getUpperLimitAsCodedValue", null);
            this.logger.debug("Found MCDInterval.getUpperLimitAsCodedValue() matching the "
                    + "proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

            if (!this.getUpperLimitMethod.isAccessible())
            {
                this.logger.debug("MCDInterval.getUpperLimitAsCodedValue() "
                        + "is not accessible - enabling access...");
                this.getUpperLimitMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDInterval.getUpperLimitAsCodedValue() "
                    + "was not found => MCD version must be 2.00.xx or 3.0.0.");
            this.logger.error("MCD interface is inconsistent!");
            return false;
        }

        try
        {
            // The last of the four lookups; only when it succeeds are all four interval Method
            // fields filled.
            this.getUpperLimitIntervalTypeMethod =
                    (mcdIntervalImpClass == null ? (mcdIntervalImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDIntervalImp"))
                            : mcdIntervalImpClass).getMethod("getCodedUpperLimitIntervalType", null);
            this.logger.debug("Found MCDInterval.getCodedUpperLimitIntervalType() matching the "
                    + "proprietary MCD3D 2.00.02 interface of PRODIS.MCD 2.x.x.");

            if (!this.getUpperLimitIntervalTypeMethod.isAccessible())
            {
                this.logger.debug("MCDInterval.getCodedUpperLimitIntervalType() "
                        + "is not accessible - enabling access...");
                this.getUpperLimitIntervalTypeMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDInterval.getCodedUpperLimitIntervalType() "
                    + "was not found => MCD version must be 2.00.xx or 3.0.0.");
            this.logger.error("MCD interface is inconsistent!");
            return false;
        }

        this.logger.trace("Leaving determineIntervalMethods()...");

        return true;
    }

    /**
     * Looks up setSuppressPositiveResponseUnchecked_NSF(boolean) on MCDServiceImp; a missing
     * method is not an error here and only returns false, leaving the field null, which
     * supportsSetSuppressPositiveResponseUnchecked reports as unsupported.
     */
    protected final boolean determineSetSuppressPositiveResponseUncheckedNSFMethod()
    {
        this.logger.trace("Entering determineSetSuppressPositiveResponseUncheckedNSFMethod()...");

        try
        {
            // The parameter type must be the primitive boolean.class, because getMethod matches
            // parameter types exactly; invoke later unboxes Boolean.TRUE into it.
            this.setSuppressPositiveResponseUncheckedNSFMethod =
                    (mcdServiceImpClass == null ? (mcdServiceImpClass = VendorSpecificDsaProdisMcdImpl.classForName("asam.d.imp.MCDServiceImp"))
                            : mcdServiceImpClass).getMethod(
                                    "setSuppressPositiveResponseUnchecked_NSF",
                            boolean.class);
            this.logger.debug("Found MCDService.setSuppressPositiveResponseUnchecked_NSF(...) matching the "
                    + "proprietary MCD3D 3.00.00 interface of VW-MCD.");

            if (!this.setSuppressPositiveResponseUncheckedNSFMethod.isAccessible())
            {
                this.logger.debug("MCDService.setSuppressPositiveResponseUnchecked_NSF(...) "
                        + "is not accessible - enabling access...");
                this.setSuppressPositiveResponseUncheckedNSFMethod.setAccessible(true);
            }
        }
        catch (NoSuchMethodException nsme)
        {
            this.logger.debug("MCDService.setSuppressPositiveResponseUnchecked_NSF(...) "
                    + "was not found => MCD version must be 2.00.xx.");
            return false;
        }

        this.logger.trace("Leaving determineSetSuppressPositiveResponseUncheckedNSFMethod()...");
        return true;
    }


    @Override
    public void setSuppressPositiveResponseUnchecked(MCDService pMCDService)
    {
        this.logger.trace("Entering setSuppressPositiveResponseUnchecked(...)");

        // Without the proprietary setter the parent's implementation handles the call; what it
        // does is defined there.
        if (!this.supportsSetSuppressPositiveResponseUnchecked())
            super.setSuppressPositiveResponseUnchecked(pMCDService);
        else
        {
            MCDServiceImp service = null;

            try
            {
                // A service that is not the implementation class ends in
                // UnsupportedOperationException, with the ClassCastException as cause.
                service = (MCDServiceImp) pMCDService;
            }
            catch (ClassCastException cce)
            {
                this.logger.debug("Error casting MCDService to MCDServiceImp!");
                this.logger.logThrowable(cce);
                throw (UnsupportedOperationException) new UnsupportedOperationException("Error setting the SPR flag!").initCause(cce);
            }

            try
            {
                try
                {
                    // The flag is always set to true; this method offers no way to clear it.
                    this.setSuppressPositiveResponseUncheckedNSFMethod.invoke(service, Boolean.TRUE);
                }
                catch (InvocationTargetException ite)
                {
                    this.logger.error("Error setting SPR flag for service.");
                    this.logger.logThrowable(ite);
                    // The UnsupportedOperationException thrown from these inner handlers is itself
                    // an Exception, so the outer handler below catches it, logs again and wraps it
                    // once more; callers find the reflective failure two causes deep.
                    throw (UnsupportedOperationException) new UnsupportedOperationException("Error setting the SPR flag!").initCause(ite);
                }
                catch (IllegalArgumentException iare)
                {
                    this.logger.error("Error setting SPR flag for service.");
                    this.logger.logThrowable(iare);
                    throw (UnsupportedOperationException) new UnsupportedOperationException("Error setting the SPR flag!").initCause(iare);
                }
                catch (IllegalAccessException iace)
                {
                    this.logger.error("Error setting SPR flag for service.");
                    this.logger.logThrowable(iace);
                    throw (UnsupportedOperationException) new UnsupportedOperationException("Error setting the SPR flag!").initCause(iace);
                }
            }
            catch (Exception e)
            {
                this.logger.error("Error setting SPR flag for service.");
                this.logger.logThrowable(e);
                throw (UnsupportedOperationException) new UnsupportedOperationException("Error setting the SPR flag!").initCause(e);
            }
        }

        this.logger.trace("Leaving setSuppressPositiveResponseUnchecked(...)");
    }

    /**
     * True only when the runtime was detected as 3.0.0 and the proprietary setter was found; both
     * are decided during construction, and the false returns skip the leaving trace.
     */
    @Override
    public boolean supportsSetSuppressPositiveResponseUnchecked()
    {
        this.logger.trace("Entering supportsSetSuppressPositiveResponseUnchecked()");

        // We need a MCD3D 3.0.0 interface being supported.

        if (!this.isMcd300Interface)
            return false;

        // Check if the proprietary method
        // MCDService.setSuppressPositiveResponseUnchecked_NSF()
        // is present since we need it to set the SPR flag.

        if (this.setSuppressPositiveResponseUncheckedNSFMethod == null)
            return false;

        this.logger.trace("Leaving supportsSetSuppressPositiveResponseUnchecked()");
        return true;
    }

    /**
     * Loads a class by name with Class.forName, turning ClassNotFoundException into
     * NoClassDefFoundError with the original as cause; being an Error, it passes through the
     * callers' catch blocks for Exception and NoSuchMethodException, so from the determine methods
     * it escapes the constructor.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
