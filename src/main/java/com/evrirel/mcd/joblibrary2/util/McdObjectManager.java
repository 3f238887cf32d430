/*
 * Declares the factory through which a job creates D-server objects, namely DIAG-COMM primitives
 * by name or type, exceptions, results, values and flash segment iterators, so that they can be
 * released together. AbstractSingleEcuJobImpl builds one per run in prepareJob and calls cleanup
 * from finalizeJob. Primitives and iterators can also be removed earlier one by one.
 */
package com.evrirel.mcd.joblibrary2.util;

import asam.d.MCDDbFlashSegment;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator;
import com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Creates D-server objects on behalf of a job and keeps track of them, so that they can be released when the job ends.
 */
public interface McdObjectManager
{
    /**
     * Runs after the job's final result in AbstractSingleEcuJobImpl.finalizeJob, which skips it
     * when no manager was created.
     */
    void cleanup();

    MCDDiagComPrimitive createManagedDiagComPrimitiveByName(String pName) throws MCDException;

    MCDDiagComPrimitive createManagedDiagComPrimitiveByType(int pType) throws MCDException;

    MCDException createManagedException(int pType, int pCode, String pCodeDescription, int pVendorCode, String pVendorCodeDescription, int pSeverity) throws MCDException;

    FlashSegmentIterator createManagedFlashSegmentIterator(Logger pLogger, AbstractFlashJob pFlashJob, MCDJobApi pJobApi, MCDDbFlashSegment pDbFlashSegment, long pSizeOfDataChunks, boolean pCreateLegacyIterator);

    MCDResult createManagedResult(int pResultType, int pCode, String pCodeDescription, int pVendorCode, String pVendorCodeDescription, int pSeverity) throws MCDException;

    MCDValue createManagedValue(int pDataType) throws MCDException;

    void removeManagedDiagComPrimitive(MCDDiagComPrimitive pDiagComPrimitive) throws MCDException;

    void removeManagedFlashSegmentIterator(FlashSegmentIterator pFlashSegmentIterator) throws MCDException;
}
