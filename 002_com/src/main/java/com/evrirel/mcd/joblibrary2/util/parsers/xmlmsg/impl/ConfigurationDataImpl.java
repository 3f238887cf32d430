package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;

/**
 * Providing settings and values for all configuration data blocks.
 */
public abstract class ConfigurationDataImpl
       implements ConfigurationData {

    /**
     * The logger for logging.
     */
    protected Logger logger = null;

    /**
     * The DAOrderControl received from the calling middleware application.
     */
    protected int dAOrderControl = 0;

    /**
     * Flag, if this dataset has been written successfully not to duplicate flashing.
     */
    protected boolean isWritten = false;

    /**
     * @param pLogger   The logger for logging.
     */
    public ConfigurationDataImpl(Logger pLogger) {

        // Subclasses log through this field, and a null logger is stored as given.
        this.logger = pLogger;
    }

    /**
     * Compares a <code>ConfigurationData</code> with this object based on the DA order control.
     *
     * @param pConfigurationData  The object to be compared.
     *
     * @return     A negative integer, zero, or a positive integer as this object
     *             is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(ConfigurationData pConfigurationData) {

        // This next line compares the DA order controls
        return ((Integer) this.dAOrderControl).compareTo(pConfigurationData.getDAOrderControl());

    }

    /**
     * @return the isWritten
     */
    @Override
    public boolean isWritten() {
        return this.isWritten;
    }

    /**
     * @param pWritten the isWritten to set
     */
    @Override
    public void setWritten(boolean pWritten) {
        this.isWritten = pWritten;
    }

    /**
     * Returns the DAOrderControl received from the calling middleware application.
     *
     * @return  The DAOrderControl received from the calling middleware application.
     */
    @Override
    public final int getDAOrderControl() {
        // compareTo reads the other object's value through this getter and compares via
        // Integer.compareTo rather than subtraction. For example, 2 against 5 is negative, with no
        // overflow at the int limits.
        return this.dAOrderControl;
    }

    /**
     * Sets the DAOrderControl received from the calling middleware application.
     *
     * @param pDAOrderControl   The DAOrderControl received from the calling middleware application.
     */
    @Override
    public final void setDAOrderControl(int pDAOrderControl) {
        // Set this before adding the object to a TargetEcuImpl. Its TreeSets order by this value
        // and skip an element whose value is already present, so changing it after insertion
        // leaves that set's order invalid.
        this.dAOrderControl = pDAOrderControl;
    }

}
