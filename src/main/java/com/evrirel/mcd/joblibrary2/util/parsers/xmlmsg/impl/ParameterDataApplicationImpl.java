package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;

/**
 * Providing settings and values for one application data block of an ECU.
 */
public class ParameterDataApplicationImpl
       extends ParameterDataImpl
                    implements ParameterDataApplication {


    /**
     * The data for this application data set.
     */
    private byte[] data = null;

    /**
     * @param pLogger           The logger for logging.
     */
    public ParameterDataApplicationImpl(Logger pLogger) {

        super(pLogger);

    }

    /**
     * @param pLogger           The logger for logging.
     * @param pData             The data of this application.
     */
    public ParameterDataApplicationImpl(Logger pLogger,
                                        byte[] pData) {

        super(pLogger);

        // Keeps the caller's array reference, so changes to that array show through getData.
        this.data = pData;

    }

    /**
     * Returns the data.
     *
     * @return  The data.
     */
    @Override
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Returns the data size.
     *
     * @return  The data size.
     */
    @Override
    public int getDataSize() {
        // Data must be set first. After the one-argument constructor without setData, data is null
        // and this throws NullPointerException. A 16-byte array gives 16.
        return this.data.length;
    }

    /**
     * Sets the data.
     *
     * @param pData     The data.
     */
    @Override
    public final void setData(byte[] pData) {
        this.data = pData;
    }

}
