package com.evrirel.mcd.joblibrary3.util.dserver.impl;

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
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.util.Conversions;
import com.evrirel.mcd.joblibrary3.util.logging.Logger;
import com.softing.dts.DtsDbIdentDescription;
import com.softing.dts.DtsDbParameter;
import com.softing.dts.DtsDbResponseParameter;
import com.softing.dts.DtsParameter;
import com.softing.dts.DtsResponseParameter;

/**
 * 
 * Softing DTS specific implementation of methods used
 * to access the diagnostic server via MCD 2.0 API functions.
 * 
 * 
 */
public class VendorSpecificSoftingDtsMCD20001Impl extends VendorSpecificImpl
{
    /**
     * Simple constructor.
     * 
     * @param pLogger
     *          the Logger object for output purpose
     */
    public VendorSpecificSoftingDtsMCD20001Impl(Logger pLogger)
    {
        // The logger field used by every method here is inherited and is set up from pLogger by
        // the base class.
        super(pLogger);
    }


    /**
     * Determines the parameter referenced by a DB-IDENT-DESC by casting it to
     * the Softing implementation class.
     * 
     * @param pDbIdentDescription
     *          the DB-IDENT-DESC object
     * @param pDbLocation
     *          the DB-LOCATION object
     * 
     * @return the instance of parameter referenced by the ident description, or
     *         null on error
     * 
     * @see VendorSpecific#getDbResponseParameterOfDbIdentDescription(MCDDbIdentDescription, MCDDbLocation)
     */
    public MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(
       MCDDbIdentDescription pDbIdentDescription, MCDDbLocation pDbLocation
    )
    {
        DtsDbIdentDescription dbIdentDescription = null;
        MCDDbResponseParameter dbResponseParameter = null;
        
        logger.trace("Entering getDbResponseParameterOfDbIdentDescription(...).");
        
        
        // cast to implementation class, so other functions can be called:
        try
        {
            // A DB-IDENT-DESC that is not the Softing class is not an error for the caller: the
            // failed cast is logged and null is returned instead of an exception.
            dbIdentDescription = (DtsDbIdentDescription)pDbIdentDescription;
        }
        catch (ClassCastException cce)
        {
            logger.debug("Error casting MCDDbIdentDescription to DtsDbIdentDescription!");
            logger.logThrowable(cce);
            return null;
        }
        
        // get parameter referenced by ident description:
        try
        {
            // getDbResponseParameter() exists only on the Softing class, which is why the cast
            // above is needed. An MCDException here also yields null, and the leaving trace is
            // then not written.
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
     * Special implementation of the method querying for the long name ID of the 
     * unit of a parameter.<br>
     * <br>
     * Returns the TEXTID of the unit text via the Softing-specific class.
     * 
     * @param pDbParameter
     *          the parameter
     * 
     * @return the long name ID, or null on error
     * 
     * @see VendorSpecific#getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter)
     */
    public String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter)
    {
        DtsDbParameter dbParameter = null;
        String longNameID = null;
        
        logger.trace("Entering getLongNameIDOfDbUnitOfDbParameter(...).");
        
        
        // cast to Softing MCD API-specific class to evaluate the TEXTID (a
        // "ti"-constant):
        dbParameter = (DtsDbParameter)pDbParameter;
        
        // Only an MCDException is turned into null here. The cast above is outside the try, so a
        // parameter that is not a DtsDbParameter ends the method with a ClassCastException.
        try
        {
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
     * Special implementation of the method querying for the long name ID of the
     * unit of a parameter.<br>
     * <br>
     * Returns the TEXTID of the unit text via the Softing-specific class.
     * 
     * @param pParameter
     *          the parameter
     * 
     * @return the long name ID, or null on error
     * 
     * @see VendorSpecific#getLongNameIDOfDbUnitOfParameter(MCDParameter)
     */
    public String getLongNameIDOfDbUnitOfParameter(MCDParameter pParameter)
    {
        DtsParameter parameter = null;
        String longNameID = null;
        
        logger.trace("Entering getLongNameIDOfDbUnitOfParameter(...).");
        
        
        // cast to Softing MCD API-specific class to evaluate the TEXTID (a
        // "ti"-constant):
        parameter = (DtsParameter)pParameter;
        
        // As in the DB variant, only an MCDException becomes null. The runtime parameter must be a
        // DtsParameter, or the cast above throws.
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
     * Determines the LONG-NAME ID of the value of a text table parameter.<br>
     * <br>
     * Response parameters are handled via the Softing-specific class, all other
     * parameters are passed to the base class.
     * 
     * @param pParameter
     *          the parameter to get the ID from
     * @param pLongName
     *          actual LONG-NAME of pParameter
     * 
     * @return the long name ID, or null on error
     * 
     * @see VendorSpecific#getLongNameIDOfTextTableParameterValue(MCDParameter, String)
     */
    public String getLongNameIDOfTextTableParameterValue(MCDParameter pParameter, String pLongName)
       throws IllegalArgumentException
    {
        DtsResponseParameter responseParameter = null;
        String longNameID = null;
        
        logger.trace("Entering getLongNameIDOfTextTableElement(...).");
        
        
        // response parameters provide the value TEXTID via the Softing class:
        if (pParameter instanceof MCDResponseParameter)
        {
            // The check is against the MCD interface but the cast is to the Softing class. A
            // response parameter of another implementation therefore throws ClassCastException
            // here instead of falling back to the base class.
            responseParameter = (DtsResponseParameter)pParameter;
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
            // Request parameters and all other non-response parameters go to the base
            // implementation, which also receives the long name.
            longNameID = super.getLongNameIDOfTextTableParameterValue(pParameter, pLongName);
        }
        
        
        logger.trace("Leaving getLongNameIDOfTextTableElement(...).");
        
        
        return longNameID;
    }

    
    /**
     * Returns the lower limit of an interval.
     * 
     * @param pInterval
     *          interval on which operate the method
     * 
     * @return lower limit of parameter value
     * 
     * @throws MCDException
     *            see MCDInterval#getLowerLimit()
     * 
     * @see VendorSpecific#getLowerLimitFromInterval(MCDInterval)
     */
    public MCDValue getLowerLimitFromInterval(MCDInterval pInterval) throws MCDException
    {
        // The interval methods pass the call straight through. Unlike the lookups above, an
        // MCDException reaches the caller instead of becoming null.
        return pInterval.getLowerLimit();
    }


    /**
     * Returns the lower limit interval type of an interval.
     * 
     * @param pInterval
     *          interval on which operate the method
     * 
     * @return lower limit interval type
     * 
     * @throws MCDException
     *            see MCDInterval#getLowerLimitIntervalType()
     * 
     * @see VendorSpecific#getLowerLimitIntervalTypeFromInterval(MCDInterval)
     */
    public int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval)
       throws MCDException
    {
        return pInterval.getLowerLimitIntervalType();
    }

    
    /**
     * @param pRequestParameters
     *          the request parameters
     * @param pShortNameOfTableStructParameter
     *          short name of parameter of type "table struct"
     * @param pStringValueOfTableKey
     *          long name viewed string value of table key
     * 
     * @return the table struct parameter which has the searched for table key in
     * its long name viewed content.
     * 
     * @throws MCDException
     *            the underlying library has thrown an exception;
     *            an interface caller may implement suitable exception handlers
     * 
     * @see VendorSpecific#getTableStructParameterByTableKeyValue(MCDRequestParameters, String, String)
     */
    public MCDRequestParameter getTableStructParameterByTableKeyValue(
       MCDRequestParameters pRequestParameters, String pShortNameOfTableStructParameter,
       String pStringValueOfTableKey
    ) throws MCDException
    {
        String shortNameOfTableRow = null;
        MCDRequestParameter requestParameterTable = null;
        long numberOfTableRows = 0;
        MCDRequestParameters requestParameterTableRows = null;
        MCDRequestParameter requestParameterTableStruct = null;
        
        logger.trace("Entering getTableStructParameterByTableKeyValue(...).");
        
        
        // compute short name of the searched-for row from the table key:
        shortNameOfTableRow = Conversions.longName2ShortName("TABROW_", pStringValueOfTableKey);
        
        logger.debug("Getting TABLE-STRUCT parameter for TABLE-KEY \"" +
                     pStringValueOfTableKey + "\" (" + shortNameOfTableRow + ")...");
        
        // get the request parameter referring the table and afterwards the table
        // struct referenced through the TABLE-ENTRY-NAME-ROW (starting with
        // 'TABROW_'):
        requestParameterTable = pRequestParameters.getItemByName(pShortNameOfTableStructParameter);
        // No null checks follow, so exceptions from the MCD collections reach the caller through
        // the declared MCDException.
        requestParameterTableRows = requestParameterTable.getParameters();
        
        // count the rows only at log level 5 or higher:
        if (logger.getLogLevel() >= 5)
        {
            // The count feeds only the log line below. numberOfTableRows is read nowhere else and
            // stays 0 at lower log levels.
            numberOfTableRows = requestParameterTableRows.getCount();
            
            logger.debug(
               "TABLE contains " + numberOfTableRows + " TABLE-ROW parameters."
            );
        }
        
        // Returned as received from getItemByName(), without checking that a row was found.
        requestParameterTableStruct = requestParameterTableRows.getItemByName(shortNameOfTableRow);
        
        logger.trace("Leaving getTableStructParameterByTableKeyValue(...).");

        
        return requestParameterTableStruct;
    }


    /**
     * Determines the text table elements of a DB response parameter via the
     * Softing implementation class.
     * 
     * @param pDbResponseParameter
     *          response parameter to get the text table elements from
     * 
     * @return text table element collection, or null on error
     */
    public MCDTextTableElements getTextTableElementsOfDbResponseParameter(
       MCDDbResponseParameter pDbResponseParameter
    )
    {
        DtsDbResponseParameter dbResponseParameter = null;
        MCDTextTableElements textTableElements = null;
        
        logger.trace("Entering getTextTableElementsOfDbResponseParameter(...).");
        
        
        try
        {
            dbResponseParameter = (DtsDbResponseParameter)pDbResponseParameter;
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
            // Unlike the cast failure, this path logs the MCD error object and does not return
            // early. textTableElements stays null and the leaving trace is still written.
            logger.logMcdError(mcde.getError());
        }
            
        logger.trace("Leaving getTextTableElementsOfDbResponseParameter(...).");
        
        
        return textTableElements;
    }

    
    /**
     * Determines the text table elements of a runtime text table parameter via
     * its DB object.
     * 
     * @param pParameter
     *          the (runtime - vs. DB-) parameter to get text table elements from
     * 
     * @return list of text table elements of text table parameter, or null on
     *         error
     * 
     * @exception IllegalArgumentException
     *              thrown if pParameter isn't of type eTEXTTABLE.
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
            // A failure to read the type returns null before the type check.
            // IllegalArgumentException is thrown only when the type is known and differs.
            parameterType = pParameter.getType();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting type of parameter.");
            logger.logThrowable(mcde);
            
            return null;
        }
        
        // 18 is the type code of eTEXTTABLE:
        if (parameterType != 18)
        {
            throw new IllegalArgumentException(
               "getTextTableElementsOfParameter() may only be called or parameters of type eTEXTTABLE!"
            );
        }
        
        // get DB parameter:
        try
        {
            // The text table elements are read from the DB object, not from the runtime parameter,
            // so a failure here also yields null.
            dbParameter = pParameter.getDbObject();
        }
        catch (MCDException mcde)
        {
            logger.debug("Error getting database object of runtime parameter!");
            logger.logMcdError(mcde.getError());
            
            return null;
        }
        
        // query for text table elements by casting the result of
        // MCDParameter::getDbObject() to the according sub type:
        if (pParameter instanceof MCDRequestParameter)
        {
            // Request parameters use the standard MCD interface directly. An MCDException leaves
            // the result null without returning early.
            dbRequestParameter = (MCDDbRequestParameter)dbParameter;
            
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
            // Response parameters reuse the DB response method, which does the Softing cast and
            // handles its own errors. A parameter that is neither request nor response returns
            // null.
            dbResponseParameter = (DtsDbResponseParameter)dbParameter;
            textTableElements = getTextTableElementsOfDbResponseParameter(dbResponseParameter);
        }
            
        logger.trace("Leaving getTextTableElementsOfParameter(...).");
        
        
        return textTableElements;
    }

    /**
     * Returns the upper limit of an interval.
     * 
     * @param pInterval
     *          interval on which operate the method
     * 
     * @return upper limit of parameter value
     * 
     * @throws MCDException
     *            see MCDInterval#getUpperLimit()
     * 
     * @see VendorSpecific#getUpperLimitFromInterval(MCDInterval)
     */
    public MCDValue getUpperLimitFromInterval(MCDInterval pInterval) throws MCDException
    {
        return pInterval.getUpperLimit();
    }

    
    /**
     * Returns the upper limit interval type of an interval.
     * 
     * @param pInterval
     *          interval on which operate the method
     * 
     * @return upper limit interval type
     * 
     * @throws MCDException
     *            see MCDInterval#getUpperLimitIntervalType()
     * 
     * @see VendorSpecific#getUpperLimitIntervalTypeFromInterval(MCDInterval)
     */
    public int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval)
        throws MCDException
    {
        return pInterval.getUpperLimitIntervalType();
    }
}
