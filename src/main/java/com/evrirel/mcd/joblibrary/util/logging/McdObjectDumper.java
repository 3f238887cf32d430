/*
 * Declares dump operations for ASAM MCD-3D runtime objects, such as requests, responses, results
 * and parameters, and for database objects, such as jobs, special data groups, flash descriptions
 * and trouble codes. Each method takes one object plus an int indentation level and may throw
 * MCDException, which is passed on to the caller instead of being reported through a return value.
 * Several types appear both as a collection and as its element type, and setVendorSpecific hands a
 * VendorSpecific instance to an implementation.
 */
package com.evrirel.mcd.joblibrary.util.logging;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashChecksum;
import asam.d.MCDDbFlashChecksums;
import asam.d.MCDDbFlashData;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashFilter;
import asam.d.MCDDbFlashFilters;
import asam.d.MCDDbFlashIdent;
import asam.d.MCDDbFlashIdents;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSecurity;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashSegments;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbFlashSessionClass;
import asam.d.MCDDbFlashSessionClasses;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbJob;
import asam.d.MCDDbObject;
import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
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

public interface McdObjectDumper {

   /**
    * Only the responses, response, request and result methods take a firstCall flag in addition to
    * the indentation level.
    */
   void dumpResponses(MCDResponses args, int baseIndentation, boolean firstCall)
      throws MCDException;


    void dumpResponse(MCDResponse args, int baseIndentation, boolean firstCall)
      throws MCDException;


    /**
     * Response and request parameter collections each have their own method. A single parameter of
     * either kind goes through dumpParameter, which accepts the general MCDParameter type.
     */
    void dumpResponseParameters(MCDResponseParameters args, int baseIndentation)
      throws MCDException;


    void dumpRequestParameters (MCDRequestParameters args, int baseIndentation)
      throws MCDException;

   void dumpParameter(MCDParameter args, int baseIndentation)
      throws MCDException;

    /**
     * Result states and text table elements, whether single or as a collection, can also be dumped
     * on their own.
     */
    void dumpResultState (MCDResultState resultState, int baseIndentation)
   throws MCDException;

   void dumpTextTableElements (MCDTextTableElements textTableElements, int baseIndentation)
   throws MCDException;

    void dumpTextTableElement (MCDTextTableElement textTableElement, int baseIndentation)
    throws MCDException;

    void dumpRequest(MCDRequest args, int baseIndentation, boolean firstCall)
      throws MCDException;


    void dumpResult(MCDResult primitive, int baseIndentation, boolean firstCall)
      throws MCDException;


    /**
     * From here on the methods take MCDDb types from the database side of the library, not runtime
     * objects.
     */
    void dumpDbDataPrimitive(MCDDbDataPrimitive primitive, int baseIndentation)
      throws MCDException;

	void dumpDbDiagComPrimitive (MCDDbDiagComPrimitive primitive, int baseIndentation)
      throws MCDException;

    void dumpDbJob(MCDDbJob primitive, int baseIndentation)
      throws MCDException;


    void dumpDbSpecialDataGroups(MCDDbSpecialDataGroups primitive, int baseIndentation)
      throws MCDException;


    void dumpDbSpecialDataGroup(MCDDbSpecialDataGroup primitive, int baseIndentation)
      throws MCDException;


    void dumpDbSpecialDataGroupCaption(MCDDbSpecialDataGroupCaption primitive, int baseIndentation)
      throws MCDException;


    void dumpDbSpecialData(MCDDbSpecialData primitive, int baseIndentation)
      throws MCDException;


    void dumpDbSpecialDataElement(MCDDbSpecialDataElement primitive, int baseIndentation)
      throws MCDException;


    /**
     * The flash methods name their level parameter indentation rather than baseIndentation. In
     * both cases it is the int indentation level, passed in the same position.
     */
    void dumpDbFlashChecksum(MCDDbFlashChecksum primitive, int indentation)
      throws MCDException;


    void dumpDbFlashChecksums(MCDDbFlashChecksums primitive, int indentation)
      throws MCDException;

    void dumpDbFlashData(MCDDbFlashData primitive, int indentation)
      throws MCDException;

    void dumpDbFlashDataBlock(MCDDbFlashDataBlock primitive, int indentation)
      throws MCDException;

    void dumpDbFlashDataBlocks(MCDDbFlashDataBlocks primitive, int indentation)
      throws MCDException;


    void dumpDbFlashFilter(MCDDbFlashFilter primitive, int indentation)
      throws MCDException;


    void dumpDbFlashFilters(MCDDbFlashFilters primitive, int indentation)
      throws MCDException;


    void dumpDbFlashIdent(MCDDbFlashIdent primitive, int indentation)
      throws MCDException;


    void dumpDbFlashIdents(MCDDbFlashIdents primitive, int indentation)
      throws MCDException;


    void dumpDbFlashJob(MCDDbFlashJob primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSecurities(MCDDbFlashSecurities primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSecurity(MCDDbFlashSecurity primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSegment(MCDDbFlashSegment primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSegments(MCDDbFlashSegments primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSession(MCDDbFlashSession primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSessions(MCDDbFlashSessions primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSessionClass(MCDDbFlashSessionClass primitive, int indentation)
      throws MCDException;


    void dumpDbFlashSessionClasses(MCDDbFlashSessionClasses primitive, int indentation)
      throws MCDException;


    /**
     * Diagnostic trouble codes are dumped only as single database objects, with no collection
     * variant declared.
     */
    void dumpDbDiagTroubleCode(MCDDbDiagTroubleCode primitive, int indentation)
      throws MCDException;

   /**
    * dumpDbObject accepts the general MCDDbObject type, so it can be given a database object that
    * has no more specific method here.
    */
   void dumpDbObject (MCDDbObject primitive, int baseIndentation)
   throws MCDException;

	/**
	 * Takes the VendorSpecific instance for the dumper. The interface declares no getter for it.
	 */
	void setVendorSpecific(VendorSpecific vendorSpecific);

}
