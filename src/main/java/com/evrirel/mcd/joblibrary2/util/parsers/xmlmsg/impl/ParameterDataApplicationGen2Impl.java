/*
 * Holds the generation-2 variant of application parameter data on top of what
 * ParameterDataApplicationImpl already keeps. It adds a data set identifier, a raw validation
 * token, the data identifier (DID), version and name strings, and three check flags. Every method
 * here only stores or returns a field; no value is checked or derived. The payload bytes handed to
 * the second constructor are kept by the superclass.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;

/**
 * Container type is used for handling boot messages.
 * 
 */
public class ParameterDataApplicationGen2Impl extends ParameterDataApplicationImpl
        implements ParameterDataApplicationGen2 {

    /**
     *  indentifier of the data set
     */
    private int dataSetIdentifier = 0;

    /**
     * a raw token used by generation 2 for validating the application data.
     */
    private byte[] pvd2ValidationToken = null;

    /**
     * Set and read through setDID and getDID; stays null until a caller sets it.
     */
    private String dataIdentifier = null;

    private String version = null;

    private String name = null;

    /**
     * This flag and the two below start as true, so every check counts as enabled unless a caller
     * turns it off. This class only stores the flags and never reads them itself.
     */
    private boolean nameCheckEnabled = true;

    private boolean stateCheckEnabled = true;

    private boolean versionCheckEnabled = true;

    /**
     * Constructor.
     * 
     * @param pLogger
     *            An instance of {@link Logger} for logging purposes.
     */
    public ParameterDataApplicationGen2Impl(final Logger pLogger) {
        // The data set identifier keeps its default of 0 here, so call setDataSetIdentifier when
        // the real value is known.
        super(pLogger);
    }

    /**
     * Constructor.
     * 
     * @param pLogger
     *            An instance of {@link Logger} for logging purposes.
     * @param pDataSetIdentifier
     *            the identifier of the data set.
     * @param pData
     *            data to be programmed.
     */
    public ParameterDataApplicationGen2Impl(final Logger pLogger, final int pDataSetIdentifier, final byte[] pData) {
        // The superclass takes the payload bytes; this class keeps only the identifier.
        super(pLogger, pData);
        dataSetIdentifier = pDataSetIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getDataSetIdentifier() {
        return dataSetIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getPvd2ValidationToken() {
        return pvd2ValidationToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPvd2ValidationToken() {
        // Only null is tested, so an empty array still counts as a token being present.
        if (pvd2ValidationToken != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDataSetIdentifier(final int pDataSetIdentifier) {
        dataSetIdentifier = pDataSetIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPvd2ValidationToken(byte[] pPvd2ValidationToken) {
        // The array reference is stored as given, so later changes to the caller's array show up
        // through getPvd2ValidationToken.
        pvd2ValidationToken = pPvd2ValidationToken;
    }

    @Override
    public void setDID(final String pDID) {
        dataIdentifier = pDID;
    }

    @Override
    public String getDID() {
        return dataIdentifier;
    }

    @Override
    public void setVersion(final String pVersion) {
        version = pVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setName(final String pName) {
        name = pName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setVersionCheckEnabled(final boolean pCheck) {
        versionCheckEnabled = pCheck;
    }

    @Override
    public boolean isVersionCheckEnabled() {
        return versionCheckEnabled;
    }

    @Override
    public void setNameCheckEnabled(final boolean pCheck) {
        nameCheckEnabled = pCheck;
    }

    @Override
    public boolean isNameCheckEnabled() {
        return nameCheckEnabled;
    }

    @Override
    public void setStateCheckEnabled(final boolean pCheck) {
        stateCheckEnabled = pCheck;
    }

    @Override
    public boolean isStateCheckEnabled() {
        return stateCheckEnabled;
    }

} // ParameterDataApplicationGen2Impl
