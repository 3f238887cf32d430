package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.softing.dts.DtsDbIdentDescription;
import com.softing.dts.DtsDbParameter;
import com.softing.dts.DtsDbResponseParameter;
import com.softing.dts.DtsParameter;
import com.softing.dts.DtsResponseParameter;

/**
 * Encapsulates the accesses to the D-Server of vendor Softing
 * that are specific to its implementation.
 */
public class VendorSpecificSoftingDtsMCD20001Impl extends VendorSpecificImpl
{
    /**
     * Creates a new <code>VendorSpecificSoftingDtsMCD20001Impl</code>.
     */
    public VendorSpecificSoftingDtsMCD20001Impl(Logger pLogger)
    {
        super(pLogger);
    }
    
    /**
     * @param pDbIdentDescription the <code>MCDDbIdentDescription</code>
     *                            from which to get the referenced <code>MCDDbResponseParameter</code>.
     * @param pDbLocation         the  <code>MCDDbLocation</code>; not used by this implementation.
     * @return the <code>MCDDbResponseParameter</code> referenced by
     *             the DB IDENT-DESCRIPTION, specified by pDbIdentDescription.
     */
    public MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(MCDDbIdentDescription pDbIdentDescription,
                                                                             MCDDbLocation pDbLocation)
    {
        DtsDbIdentDescription dbIdentDescription = null;
        MCDDbResponseParameter dbResponseParameter = null;
        
        logger.trace("Entering getDbResponseParameterOfDbIdentDescription(...).");
        
        
        try
        {
            // A failed cast is logged and answered with null rather than thrown, so callers must
            // treat null as "not available".
            dbIdentDescription = (DtsDbIdentDescription) pDbIdentDescription;
        }
        catch (ClassCastException cce)
        {
            logger.debug("Error casting MCDDbIdentDescription to DtsDbIdentDescription!");
            logger.logThrowable(cce);
            
            return null;
        }
        
        try
        {
            // Uses the Softing-specific accessor, which is why the cast above is required; a
            // D-Server error also ends in null.
            dbResponseParameter = dbIdentDescription.getDbResponseParameter();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error determining the PARAM referenced by the IDENT-DESC of the OWN-IDENT!");
            logger.logThrowable(mcde);
            
            return null;
        }
        
        logger.trace("Leaving getDbResponseParameterOfDbIdentDescription(...).");
        
        return dbResponseParameter;
    }
    
    /**
     * Gets the TextID of the unit of the <code>MCDDbParameter</code>,
     * specified by pDbParameter.
     *
     * @param pDbParameter the <code>MCDDbParameter</code> of which to determine the Text ID
     *                     of its unit.
     * @return the Text ID of the unit of the <code>MCDDbParameter</code>,
     *         specified by pDbParameter.
     */
    public String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter)
    {
        DtsDbParameter dbParameter = null;
        String longNameID = null;
        
        logger.trace("Entering getLongNameIDOfDbUnitOfDbParameter(...).");
        
        // Unlike getDbResponseParameterOfDbIdentDescription, this cast has no guard, so a
        // parameter of another implementation throws ClassCastException to the caller.
        dbParameter = (DtsDbParameter) pDbParameter;
        
        try
        {
            // Only a D-Server error is turned into a null return; the text ID is passed on as the
            // server returns it.
            longNameID = dbParameter.getUnitTextID();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting TI of to of unit of dbParameter!");
            logger.logThrowable(mcde);
            
            return null;
        }
        
        logger.trace("Leaving getLongNameIDOfDbUnitOfDbParameter(...).");
        
        return longNameID;
    }
    
    /**
     * Gets the TextID of the unit of the <code>MCDParameter</code>,
     * specified by pParameter.
     *
     * @param pParameter the <code>MCDParameter</code> of which to determine the Text ID
     *                   of its unit.
     * @return the Text ID of the unit of the <code>MCDParameter</code>,
     *         specified by pParameter.
     */
    public String getLongNameIDOfDbUnitOfParameter(MCDParameter pParameter)
    {
        DtsParameter parameter = null;
        String longNameID = null;
        
        logger.trace("Entering getLongNameIDOfDbUnitOfParameter(...).");
        
        // The cast is unguarded, so a parameter of another implementation throws
        // ClassCastException to the caller.
        parameter = (DtsParameter) pParameter;
        
        try
        {
            longNameID = parameter.getUnitTextID();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting TI of to of unit of parameter!");
            logger.logThrowable(mcde);
            
            return null;
        }
        
        logger.trace("Leaving getLongNameIDOfDbUnitOfParameter(...).");
        
        return longNameID;
    }

    /**
     * Gets the lower limit interval type of the given
     * <code>MCDInterval</code>.
     *
     * @param pInterval the <code>MCDInterval</code>
     *                  of which to determine the lower limit interval type.
     *
     * @return the lower limit interval type of the given
     *         <code>MCDInterval</code>.
     * @throws MCDException if the D-Server fails to deliver the interval type.
     *
     */
    public int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException
    {
        // These four interval accessors delegate directly to the interval and let MCDException
        // reach the caller.
        return pInterval.getLowerLimitIntervalType();
    }

    public MCDValue getLowerLimitFromInterval(MCDInterval pInterval) throws MCDException
    {
        return pInterval.getLowerLimit();
    }

    public int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval) throws MCDException
    {
        return pInterval.getUpperLimitIntervalType();
    }

    public MCDValue getUpperLimitFromInterval(MCDInterval pInterval) throws MCDException
    {
        return pInterval.getUpperLimit();
    }


    public MCDResponseParameter getTableStructParameterByTableKeyValue(MCDResponseParameters pResponseParameters,
            String pShortNameOfTableStructParameter, String pStringValueOfTableKey) throws MCDException
    {
        String shortNameOfTableRow = null;
        MCDResponseParameter responseParameterTable = null;
        MCDResponseParameter responseParameterTableStruct = null;

        logger.trace("Entering getTableStructParameterByTableKeyValue(...).");
        // Row parameters carry the TABROW_ prefix, as TABROW_C0 in the layout sketched below; here
        // the derived name only appears in the debug message.
        shortNameOfTableRow = Conversions.longName2ShortName("TABROW_", pStringValueOfTableKey);
        logger.debug("Getting TABLE-STRUCT parameter for TABLE-KEY \"" + pStringValueOfTableKey + "\" (" + shortNameOfTableRow + ")...");

        // Returns the parameter found under pShortNameOfTableStructParameter itself; a lookup
        // failure propagates as MCDException.
        responseParameterTable = pResponseParameters.getItemByName(pShortNameOfTableStructParameter);

        responseParameterTableStruct = responseParameterTable;

        logger.trace("Leaving getTableStructParameterByTableKeyValue(...).");
        return responseParameterTableStruct;

        // Example: DiagDaten
        // TABLE parameter begins here
        //    TABLE DiagDaten
        //       name             id_getriebe
        //       value            X'AABB.....'
        //       data-type        eDYNAMIC
        // TABLE-KEY
        //          name          DiagDaten.KEY
        //          value         X'AA'
        //          data-type     eUINT32
        //
        //         TABLE-ROW C0
        //           name      TABROW_C0
        //           value     X'AABBC0..'
        //           data-type eDYNAMIC
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT
        //             name      DiagDaten.TABROW_C0.Struct
        //             value     X'AABBC0..'
        //             data-type eDYNAMIC
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT / PARAMETER
        //           / name      DiagDaten.TABROW_C0.TIMEOUT
        //           / value     X'BBC0'
        //           / data-type eUINT16
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT / PARAMETER
        //           / name      DiagDaten.TABROW_C0.TEXTTABLE
        //           / value     X'C0'
        //           / data-type eTEXTTABLE
        //      X-TABROW_B7
        // ....
    }

    public MCDRequestParameter getTableStructParameterByTableKeyValue(MCDRequestParameters pRequestParameters,
            String pShortNameOfTableStructParameter, String pStringValueOfTableKey) throws MCDException
    {
        String shortNameOfTableRow = null;
        MCDRequestParameter requestParameterTable = null;
        long numberOfTableRows = 0;
        MCDRequestParameters requestParameterTableRows = null;
        MCDRequestParameter requestParameterTableStruct = null;

        logger.trace("Entering getTableStructParameterByTableKeyValue(...).");
        // Derives the short name of the TABLE-ROW that belongs to the given key value, as
        // TABROW_C0 in the layout sketched below.
        shortNameOfTableRow = Conversions.longName2ShortName("TABROW_", pStringValueOfTableKey);
        logger.debug("Getting TABLE-STRUCT parameter for TABLE-KEY \"" + pStringValueOfTableKey + "\" (" + shortNameOfTableRow + ")...");
        
        requestParameterTable = pRequestParameters.getItemByName(pShortNameOfTableStructParameter);
        requestParameterTableRows = requestParameterTable.getParameters();
        // The row count costs an extra D-Server call, so it is fetched only when the level is
        // DEBUG or TRACE and the message would be written.
        if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0)
        {
            numberOfTableRows = requestParameterTableRows.getCount();
            logger.debug("TABLE contains " + numberOfTableRows +" TABLE-ROW parameters.");
        }
        // The row is looked up among the table's child parameters by the derived short name, not
        // among pRequestParameters.
        requestParameterTableStruct = requestParameterTableRows.getItemByName(shortNameOfTableRow);

        logger.trace("Leaving getTableStructParameterByTableKeyValue(...).");
        return requestParameterTableStruct;

        // Example: DiagDaten
        // TABLE parameter begins here
        //    TABLE DiagDaten
        //       name             id_getriebe
        //       value            X'AABB.....'
        //       data-type        eDYNAMIC
        // TABLE-KEY
        //          name          DiagDaten.KEY
        //          value         X'AA'
        //          data-type     eUINT32
        //
        //         TABLE-ROW C0
        //           name      TABROW_C0
        //           value     X'AABBC0..'
        //           data-type eDYNAMIC
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT
        //             name      DiagDaten.TABROW_C0.Struct
        //             value     X'AABBC0..'
        //             data-type eDYNAMIC
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT / PARAMETER
        //           / name      DiagDaten.TABROW_C0.TIMEOUT
        //           / value     X'BBC0'
        //           / data-type eUINT16
        // DiagDaten / TABLE-KEY / TABROW_C0 / STRUCT / PARAMETER
        //           / name      DiagDaten.TABROW_C0.TEXTTABLE
        //           / value     X'C0'
        //           / data-type eTEXTTABLE
        //      X-TABROW_B7
        // ....
    }


    public MCDTextTableElements getTextTableElementsOfDbResponseParameter(MCDDbResponseParameter pDbResponseParameter)
    {
        DtsDbResponseParameter dbResponseParameter = null;
        MCDTextTableElements textTableElements = null;
        
        logger.trace("Entering getTextTableElementsOfDbResponseParameter(...).");
        
        try
        {
            // A failed cast is logged and answered with null.
            dbResponseParameter = (DtsDbResponseParameter) pDbResponseParameter;
        }
        catch (ClassCastException cce)
        {
            logger.debug("Error casting parameter to implementation class!");
            logger.logThrowable(cce);
            
            return null;
        }
        
        
        try
        {
            textTableElements = dbResponseParameter.getTextTableElements();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting text table elements of data base parameter!");
            // On a D-Server error the method goes on and returns the still null textTableElements.
            logger.logMcdError(mcde.getError());
        }
        
        logger.trace("Leaving getTextTableElementsOfDbResponseParameter(...).");
        
        return textTableElements;
    }
    
    /**
     * Gets the text table elements of the given parameter
     * <code>MCDParameter</code>.
     *
     * @param pParameter the parameter runtime object for which to return the
     *                   text table elements.
     * @return the elements of the given parameter
     *         <code>MCDParameter</code>.
     */
    public MCDTextTableElements getTextTableElementsOfParameter(MCDParameter pParameter)
    {
        int parameterType = 0;
        MCDDbParameter dbParameter = null;
        MCDDbRequestParameter dbRequestParameter = null;
        DtsDbResponseParameter dbResponseParameter = null;
        MCDTextTableElements textTableElements = null;
        
        logger.trace("Entering getTextTableElementsOfParameter(...).");
        
        try
        {
            parameterType = pParameter.getType();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting type of parameter.");
            logger.logThrowable(mcde);
            
            return null;
        }
        
        // 18 is the parameter type eTEXTTABLE
        if (parameterType != 18)
        {
            // A wrong type is a caller error and is thrown, while D-Server failures in this method
            // end in null.
            throw new IllegalArgumentException("getTextTableElementsOfParameter() may only be called or parameters of type eTEXTTABLE!");
        }
        
        try
        {
            dbParameter = pParameter.getDbObject();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting database object of runtime parameter!");
            logger.logMcdError(mcde.getError());
            
            return null;
        }
        
        // Request parameters use the standard database interface; response parameters go through
        // the Softing-specific helper. A parameter of neither kind yields null.
        if (pParameter instanceof MCDRequestParameter)
        {
            dbRequestParameter = (MCDDbRequestParameter) dbParameter;
            try
            {
                textTableElements = dbRequestParameter.getTextTableElements();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting text table elements of data base parameter!");
                logger.logMcdError(mcde.getError());
            }
        }
        else if (pParameter instanceof MCDResponseParameter)
        {
            // This cast is outside any try block, so a database object of another implementation
            // throws ClassCastException here and never reaches the helper's own check.
            dbResponseParameter = (DtsDbResponseParameter) dbParameter;
            textTableElements = getTextTableElementsOfDbResponseParameter(dbResponseParameter);
        }
        
        logger.trace("Leaving getTextTableElementsOfParameter(...).");
        
        return textTableElements;
    }
    
    public String getLongNameIDOfTextTableParameterValue(MCDParameter pParameter, String pLongName) throws IllegalArgumentException
    {
        DtsResponseParameter responseParameter = null;
        String longNameID = null;

        logger.trace("Entering getLongNameIDOfTextTableElement(...).");

        // Only response parameters are read with the Softing-specific value text ID; all others,
        // and pLongName, are handed to the superclass.
        if (pParameter instanceof MCDResponseParameter)
        {
            // The cast is unguarded; a response parameter of another implementation throws
            // ClassCastException.
            responseParameter = (DtsResponseParameter) pParameter;
            try
            {
                longNameID = responseParameter.getValueTextID();
            }
            catch (MCDException mcde)
            {
                logger.debug("Error getting TI of text table parameter value!");
                logger.logThrowable(mcde);

                return null;
            }
        }
        else
        {
            longNameID = super.getLongNameIDOfTextTableParameterValue(pParameter, pLongName);
        }

        logger.trace("Leaving getLongNameIDOfTextTableElement(...).");

        return longNameID;
    }
}
