package com.evrirel.mcd.joblibrary.util.dserver;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

/**
 * Methods needed for table handling, implemented per D server vendor.
 */
public interface TableHelper {
    /**
     * Finds the structure parameter that serves as row of the table with the
     * given table key.
     * 
     * @param pRequestParameters The request parameters to find the table
     *            parameter in.
     * @param pStructType The structure type information.
     * @param pTableKeyShortNameValue The table key (as <b>short name</b>) for
     *            which the parameter has to be returned.
     * 
     * @return The "table row key" as MCDRequestParameter or null if no such
     *         structure could be found.
     * 
     * @throws MCDException Thrown if the D server reports an error.
     */
    public abstract MCDRequestParameter getTableStructParameterByTableKeyValue(MCDRequestParameters pRequestParameters, String pStructType, String pTableKeyShortNameValue) throws MCDException;

    /**
     * Finds the structure parameter that serves as row of the table with the
     * given table key among response parameters.
     *
     * @param pResponseParameters The response parameters to find the table
     *            parameter in.
     * @param pStructType The structure type information.
     * @param pTableKeyShortNameValue The table key (as <b>short name</b>) for
     *            which the parameter has to be returned.
     *
     * @return The "table row key" as MCDResponseParameter or null if no such
     *         structure could be found.
     *
     * @throws MCDException Thrown if the D server reports an error.
     */
    public abstract MCDResponseParameter getTableStructParameterByTableKeyValue(MCDResponseParameters pResponseParameters, String pStructType, String pTableKeyShortNameValue) throws MCDException;
}
