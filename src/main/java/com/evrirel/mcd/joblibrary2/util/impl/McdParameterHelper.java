/*
 * Reads an MCD parameter's value as text for a job, and logs through the job's logger when the
 * D-server gives no value.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Reads the values of MCD parameters for a job.
 */
public class McdParameterHelper
{
    /**
     * The logger of the job.
     */
    private Logger logger = null;

    /**
     * @param pLogger the logger of the job
     */
    public McdParameterHelper(final Logger pLogger)
    {
        // The logger is used only to report a missing value.
        logger = pLogger;
    }

    /**
     * Returns the value of a given MCDParameter as string.
     *
     * @param pParameter - The MCDParameter for which to get the value.
     * @return the value as string
     * @throws MCDException - If the D-server cannot give the value.
     * @throws NullPointerException - If the parameter has no value.
     */
    public String getParameterValueAsString(final MCDParameter pParameter) throws MCDException, NullPointerException
    {
        MCDValue value = null;

        // Any MCDException from getValue passes to the caller unchanged.
        value = pParameter.getValue();
        // A missing value is logged as an error before the NullPointerException is thrown, so the
        // job log records it even if the caller catches the exception.
        if (value == null)
        {
            logger.error("MCDParameter.getValue() returned null!");
            throw new NullPointerException("MCDParameter.getValue() returned null!");
        }
        return value.getValueAsString();
    }
}
