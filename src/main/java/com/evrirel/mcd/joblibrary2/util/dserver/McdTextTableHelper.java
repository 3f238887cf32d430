/*
 * Declares text-table lookups on a runtime MCDParameter or on an MCDDbParameter, by long name or
 * by a coded value passed as uint32 in a long, plus listing all elements. The two lookups that
 * take a runtime parameter and a long name declare IllegalArgumentException.
 */
package com.evrirel.mcd.joblibrary2.util.dserver;

import asam.d.MCDDbParameter;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;

/**
 * Methods for text table parameters, implemented per D server vendor.
 */
public interface McdTextTableHelper
{
    /**
     * The result is a long, so every unsigned 32-bit coded value fits without turning negative.
     */
    public abstract long getCodedValueUint32OfTextTableParameterByLongName(MCDParameter pParameter, String pLongName) throws IllegalArgumentException;

    public abstract String getLongNameIDOfTextTableParameterValue(MCDParameter pParameter, String pLongName) throws IllegalArgumentException;

    public abstract MCDTextTableElement getTextTableElementOfDbParameterByCodedValueUint32(MCDDbParameter pDbParameter, long pCodedValueUint32);

    public abstract MCDTextTableElement getTextTableElementOfDbParameterByLongName(MCDDbParameter pDbParameter, String pLongName);

    public abstract MCDTextTableElement getTextTableElementOfParameterByCodedValueUint32(MCDParameter pParameter, long pCodedValueUint32);

    public abstract MCDTextTableElement getTextTableElementOfParameterByLongName(MCDParameter pParameter, String pLongName);

    public abstract MCDTextTableElements getTextTableElementsOfDbParameter(MCDDbParameter pDbParameter);

    public abstract MCDTextTableElements getTextTableElementsOfParameter(MCDParameter pParameter);
}
