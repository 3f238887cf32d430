package com.evrirel.mcd.joblibrary2.util.logging;

import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDResultState;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;

import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;

/**
 * Interface for the classes which will dump the structure and content of several
 * kinds of MCD objects. The vendor-specific functionality used for dumping is
 * set via setVendorSpecific.
 * 
 *
 */
public interface McdObjectDumper
{
    /**
     * Every dump method declares MCDException, so errors while reading an object reach the caller
     * instead of being handled by the dumper. Only the result, responses, response and request
     * variants take the pQuiet flag.
     */
    public void dumpResult(MCDResult pObject, int pLevel, boolean pQuiet) throws MCDException;
    public void dumpResultState(MCDResultState pObject, int pLevel) throws MCDException;
    public void dumpResponses(MCDResponses pObject, int pLevel, boolean pQuiet) throws MCDException;
    public void dumpResponse(MCDResponse pObject, int pLevel, boolean pQuiet) throws MCDException;
    public void dumpRequest(MCDRequest pObject, int pLevel, boolean pQuiet) throws MCDException;
    public void dumpRequestParameters(MCDRequestParameters pObject, int pLevel) throws MCDException;
    public void dumpResponseParameters(MCDResponseParameters pObject, int pLevel) throws MCDException;
    public void dumpParameter(MCDParameter pObject, int pLevel) throws MCDException;
    public void dumpDbDiagTroubleCode(MCDDbDiagTroubleCode pObject, int pLevel) throws MCDException;
    public void dumpDbSpecialDataGroups(MCDDbSpecialDataGroups pObject, int pLevel) throws MCDException;
    public void dumpDbSpecialDataGroup(MCDDbSpecialDataGroup pObject, int pLevel) throws MCDException;
    public void dumpDbSpecialData(MCDDbSpecialData pObject, int pLevel) throws MCDException;
    public void dumpDbSpecialDataElement(MCDDbSpecialDataElement pObject, int pLevel) throws MCDException;
    public void dumpTextTableElements(MCDTextTableElements pObject, int pLevel) throws MCDException;
    public void dumpTextTableElement(MCDTextTableElement pObject, int pLevel) throws MCDException;

    /**
     * The vendor-specific lookups used while dumping come from the object passed here, so it must
     * match the diagnostic server implementation that produced the dumped objects.
     */
    public void setVendorSpecific(VendorSpecific pVendorSpecific);
}
