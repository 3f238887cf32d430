package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;

/**
 * Implementation of ParameterDataApplicationGen2
 */
public class ParameterDataApplicationGen2Impl extends ParameterDataApplicationImpl implements ParameterDataApplicationGen2 {
    /**
     * Stays 0 when the logger-only constructor is used, until setDataSetIdentifier is called. No
     * range check is applied, so negative values are kept as given.
     */
    private           int dataSetIdentifier = 0;

    /**
     * Instantiates a new parameter data application Gen2
     *
     * @param pLogger the logger
     */
    public ParameterDataApplicationGen2Impl(Logger pLogger) {
        super(pLogger);
    }

    /**
     * Instantiates a new parameter data application Gen2
     *
     * @param pLogger the logger
     * @param pDataSetIdentifier the data set identifier
     * @param pData parameter data
     */
    public ParameterDataApplicationGen2Impl(Logger pLogger, int pDataSetIdentifier, byte[] pData) {
        super(pLogger, pData);
        // Assigned only after super(pLogger, pData) returns, so the field still holds 0 while the
        // superclass constructor runs.
        this.dataSetIdentifier = pDataSetIdentifier;
    }

    /**
     * Gets the data set identifier.
     *
     * @return the dataSetIdentifier
     */
    @Override
    public final int getDataSetIdentifier() {
        return dataSetIdentifier;
    }



    /**
     * Sets the data set identifier.
     *
     * @param pDataSetIdentifier the dataSetIdentifier to set
     */
    @Override
    public final void setDataSetIdentifier(int pDataSetIdentifier) {
        // Final, like the getter, so subclasses cannot change how the identifier is stored.
        this.dataSetIdentifier = pDataSetIdentifier;
    }

}
