package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDDataPrimitive;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashIdent;
import asam.d.MCDDbFlashIdents;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDService;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import asam.d.MCDValues;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the DATABLOCKS of a flash session and, per DATABLOCK, its OWN-IDENTS, with their names,
 * IDENT-DESC and single IDENT-VALUE. Results go into maps keyed by the database objects, plus a
 * per DIAG-COMM set of response parameter names. It also prepares the protocol parameter set of
 * the logical link.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {

    /** The DATABLOCKS of the flash session. */
    private MCDDbFlashDataBlocks dbFlashDataBlocks = null;
    /** The number of DATABLOCKS. */
    private long numberOfDbFlashDataBlocks = -1L;

    /** A map of the DATABLOCKS of the job, keyed by their short names. */
    private Map programmableDbFlashDataBlockShortNames = null;
    /** A map of the long names of all DATABLOCKS of the job. */
    private Map programmableDbFlashDataBlockLongNames = null;
    /** A map of the types of all DATABLOCKS of the job. */
    private Map programmableDbFlashDataBlockTypes = null;
    /** A list of the short names of the DATABLOCKS of the job. */
    private ArrayList programmableDbFlashDataBlockNames = null;

    /** The number of error repetitions saved before starting the job. */
    private long savedNumberOfErrorRepetitions = 0L;

    /** Map of all own identifiers of the job. */
    private Map dbOwnIdents = null;
    /** Map of the short names of all own identifiers. */
    private Map dbOwnIdentShortNames = null;
    /** Map of the long names of all own identifiers. */
    private Map dbOwnIdentLongNames = null;
    /** Map of the DIAG-COMM short names of all own identifiers. */
    private Map dbOwnIdentDiagComms = null;
    /** Map of the response parameters of all own identifiers. */
    private Map dbOwnIdentResponseParameters = null;
    /** Map of Sets with the response parameters of the diagnostic communications of the own identifiers. */
    private Map dbOwnIdentResponseParametersOfDiagComms = null;

    /** Map with found identifier values. Needed to provide access to the read ident values. */
    private Map identValues = null;

    /** The protocol parameter set of the logical link. */
    private MCDProtocolParameterSet protocolParameterSet = null;
    
    /**
     * Reads the DATABLOCKS of the flash session.
     *
     * @param  pDbFlashSession  The flash session whose DATABLOCKS are read.
     *
     * @return  true, if all DATABLOCKS were read successfully.
     *          false, otherwise.
     */
    private boolean readDataBlocks(MCDDbFlashSession pDbFlashSession) {
        logger.trace("Entering readDataBlocks(...).");

        try {
            dbFlashDataBlocks = pDbFlashSession.getDbDataBlocks();
        } catch (MCDException mcde) {
            logger.debug("Error reading DATABLOCKS.");
            logger.logThrowable(mcde);
            return false;
        }

        try {
            // The count is narrowed to int because it sizes the ArrayList below and bounds the int
            // loop index.
            numberOfDbFlashDataBlocks = (int)dbFlashDataBlocks.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of DATABLOCKS.");
            logger.logThrowable(mcde);
            return false;
        }

        // The list keeps the DATABLOCK short names in index order, which the maps do not preserve.
        programmableDbFlashDataBlockNames = new ArrayList((int)numberOfDbFlashDataBlocks);
        // Each call starts with a new type map, so types from an earlier read are dropped.
        programmableDbFlashDataBlockTypes = new HashMap();

        // Reading stops at the first DATABLOCK that fails. Entries already written for earlier
        // DATABLOCKS stay in the maps and the list.
        for (int i = 0; i < numberOfDbFlashDataBlocks; i++) {
            logger.debug("Reading DATABLOCK " + i + ".");
            if (!readDataBlockByIndex(i)) {
                logger.debug("Error reading DATABLOCK with index " + i + ".");
                return false;
            }
        }

        logger.trace("Leaving readDataBlocks(...).");

        return true;
    }
    
    /**
     * Reads the DATABLOCK with the given index.
     *
     * @param pIndex  The index of the DATABLOCK.
     *
     * @return  true, if the DATABLOCK was read successfully.
     *          false, otherwise.
     */
    private boolean readDataBlockByIndex(int pIndex) {
        // Default value.
        MCDDbFlashDataBlock dbDataBlock = null;
        String dbDataBlockShortName = null;
        String dbDataBlockLongName = null;
        String dbDataBlockType = null;

        logger.trace("Entering readDataBlockByIndex(...).");

        // Get the DATABLOCK with the given index.
        try {
            dbDataBlock = dbFlashDataBlocks.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error reading DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read SHORT-NAME. If it cannot be read, false has to be returned.
        try {
            // If getShortName() throws, neither the map nor the list is written for this
            // DATABLOCK.
            dbDataBlockShortName = dbDataBlock.getShortName();
            // Save current short name.
            programmableDbFlashDataBlockShortNames.put(dbDataBlockShortName, dbDataBlock);
            // Add the DATABLOCK short name to the list.
            programmableDbFlashDataBlockNames.add(dbDataBlockShortName);
        } catch (MCDException mcde) {
            logger.debug("Error getting SHORT-NAME DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read LONG-NAME. An empty LONG-NAME is allowed, so, if null is returned,
        // the method does not return false.
        dbDataBlockLongName = dbDataBlock.getLongName();
        // A missing LONG-NAME is stored as "" and does not fail the DATABLOCK. This map is keyed
        // by the DATABLOCK object, while the short-name map is keyed by the name.
        if (dbDataBlockLongName == null) {
            programmableDbFlashDataBlockLongNames.put(dbDataBlock, "");
            logger.debug("Error getting LONG-NAME DATABLOCK with index " + pIndex + ".");
        } else {
            programmableDbFlashDataBlockLongNames.put(dbDataBlock, dbDataBlockLongName);
        }

        // Read TYPE. If it cannot be read, false has to be returned.
        try {
            // By the time the TYPE is read, the short name and LONG-NAME are already stored. A
            // failure here leaves those entries behind.
            dbDataBlockType = dbDataBlock.getDataBlockType();
            programmableDbFlashDataBlockTypes.put(dbDataBlock, dbDataBlockType);
        } catch (MCDException mcde) {
            logger.debug("Error determining TYPE of DATABLOCK with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return false;
        }

        logger.trace("Leaving readDataBlockByIndex(...).");

        return true;
    }

    /**
     * Reads the OWN-IDENTS referenced by the DATABLOCK.
     *
     * @param  pDbFlashDataBlock  The MCDDbFlashDataBlock object of the DATABLOCK.
     *
     * @return  true, if all OWN-IDENTS could be successfully read.
     *          false, otherwise.
     */
    private boolean readOwnIdents(MCDDbFlashDataBlock pDbFlashDataBlock) {
        // Default value.
        MCDDbFlashIdents currentDbOwnIdents = null;
        long currentNumberOfOwnIdents = 0;
        MCDDbFlashIdent currentDbOwnIdent = null;
        Set ownIdentsOfCurrentDataBlock = null;

        logger.trace("Entering readOwnIdents(...).");

        // Read the OWN-IDENTS of the DATABLOCK.
        try {
            currentDbOwnIdents = pDbFlashDataBlock.getDbOwnIdents();
        } catch (MCDException mcde) {
            logger.debug("Error determining OWN-IDENTS of the DATA-BLOCK.");
            logger.logThrowable(mcde);
            return false;
        }

        // If the OWN-IDENTS object is null, this method is aborted.
        if (currentDbOwnIdents == null) {
            logger.error("MCDDbFlashDataBlock.getDbOwnIdents() returned null!");
            return false;
        }

        try {
            currentNumberOfOwnIdents = currentDbOwnIdents.getCount();
        } catch (MCDException mcde) {
            logger.debug("Error determining number of OWN-IDENTS.");
            logger.logThrowable(mcde);
            return false;
        }

        logger.debug("Got " + currentNumberOfOwnIdents + " OWN-IDENTS.");

        // A DATABLOCK without OWN-IDENTS still gets a key, with null as its value. That lets
        // containsKey tell "read, none found" apart from "not read".
        if (currentNumberOfOwnIdents == 0) {
            // It is possible that there are no OWN-IDENTS for a DATABLOCK.
            // null is stored to mark that the DATABLOCK has no OWN-IDENTS.
            dbOwnIdents.put(pDbFlashDataBlock, null);
            return true;
        } else if (currentNumberOfOwnIdents > Integer.MAX_VALUE) {
            // Identifiers cannot be read, method is aborted.
            logger.fatal("The DATA-BLOCK contains " + currentNumberOfOwnIdents + " OWN-IDENTS. Only "
                    + Integer.MAX_VALUE + " are supported.");
            return false;
        }

        // Read all OWN-IDENTS.
        ownIdentsOfCurrentDataBlock = new HashSet();
        // The guard above keeps the count within int range, so the int index reaches every
        // OWN-IDENT without wrapping.
        for (int i = 0; i < currentNumberOfOwnIdents; i++) {
            // readOwnIdent fills the name, DIAG-COMM, PARAM and value maps as side effects. If a
            // later OWN-IDENT fails, entries of the earlier ones stay in those maps, but this
            // DATABLOCK gets no entry in dbOwnIdents.
            currentDbOwnIdent = readOwnIdent(currentDbOwnIdents, i);

            // If no OWN-IDENT can be read, method is aborted.
            if (currentDbOwnIdent == null) {
                logger.debug("Error getting OWN-IDENT with index " + i + ".");
                return false;
            }

            // Save current OWN-IDENT.
            ownIdentsOfCurrentDataBlock.add(currentDbOwnIdent);
        }
        
        // Save the set of read OWN-IDENTS as value of the key, which is the current DATABLOCK.
        dbOwnIdents.put(pDbFlashDataBlock, ownIdentsOfCurrentDataBlock);

        logger.trace("Leaving readOwnIdents(...).");

        return true;
    }

    /**
     * Reads the OWN-IDENT with the given index from a collection of OWN-IDENTS.
     *
     * @param  pDbFlashIdents  The MCDDbFlashIdents object with the identifiers.
     * @param  pIndex          The index to read.
     *
     * @return  The OWN-IDENT with the given index,
     *          or null, if no OWN-IDENT can be read successfully.
     *
     */
    private MCDDbFlashIdent readOwnIdent(MCDDbFlashIdents pDbFlashIdents, long pIndex) {
        // Default value.
        MCDDbFlashIdent currentDbOwnIdent = null;
        String dbOwnIdentShortName = null;
        String dbOwnIdentLongName = null;

        logger.trace("Entering readOwnIdent(...).");

        logger.debug("Reading OWN-IDENT with index " + pIndex + ".");

        // Read the OWN-IDENT with the given index.
        try {
            // The index arrives as an int from readOwnIdents and is widened to long for
            // getItemByIndex.
            currentDbOwnIdent = pDbFlashIdents.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error getting OWN-IDENT with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // If the OWN-IDENT is null, this method is aborted.
        if (currentDbOwnIdent == null) {
            logger.error("MCDDbFlashIdents.getItemByIndex() returned null!");
            return null;
        }

        // Read the SHORT-NAME of the OWN-IDENT. If there is none, this must be logged.
        try {
            dbOwnIdentShortName = currentDbOwnIdent.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of OWN-IDENT with index " + pIndex + ".");
            logger.logThrowable(mcde);
            // The method is continued.
            dbOwnIdentShortNames.put(currentDbOwnIdent, "");
        }

        // If the SHORT-NAME is null, it is set to the empty string.
        // This also happens, if an MCDException is thrown.
        // The method is continued.
        if (dbOwnIdentShortName == null) {
            logger.error("MCDDbFlashIdent.getShortName() returned null!");
            dbOwnIdentShortName = "";
        }

        // This always writes. After an exception it overwrites the "" put in the catch block with
        // the same "", so every OWN-IDENT that gets past the null check has a non-null short name
        // here.
        dbOwnIdentShortNames.put(currentDbOwnIdent, dbOwnIdentShortName);

        // Read the LONG-NAME of the OWN-IDENT. It is optional.
        dbOwnIdentLongName = currentDbOwnIdent.getLongName();

        // If the LONG-NAME is null, it is set to the empty string.
        if (dbOwnIdentLongName == null) {
            // The LONG-NAME is optional, so "" stands in and the map never holds null for it.
            dbOwnIdentLongName = "";
        }

        logger.debug("Name of OWN-IDENT: " + dbOwnIdentShortName + " (" + dbOwnIdentLongName + ")");
        dbOwnIdentLongNames.put(currentDbOwnIdent, dbOwnIdentLongName);

        // Read the IDENT-DESC of the current OWN-IDENT.
        logger.debug("Reading IDENT-DESC of " + dbOwnIdentShortName + ".");
        // The IDENT-DESC is read before the IDENT-VALUE. If it fails, the value is never read, but
        // the names stored above remain. The null return then aborts the whole DATABLOCK.
        if (!readIdentDescription(currentDbOwnIdent, dbOwnIdentShortName)) {
            logger.debug("Error reading IDENT-DESC of " + dbOwnIdentShortName + ".");
            return null;
        }

        // Read the IDENT-VALUE of the current OWN-IDENT.
        logger.debug("Reading IDENT-VALUE of " + dbOwnIdentShortName + ".");
        if (!readIdentValues(currentDbOwnIdent, dbOwnIdentShortName)) {
            logger.debug("Error reading IDENT-VALUE of " + dbOwnIdentShortName + ".");
            return null;
        }

        logger.trace("Leaving readOwnIdent(...).");

        return currentDbOwnIdent;
    }

    /**
     * Reads the IDENT-DESC of the current OWN-IDENT.
     *
     * @param  pDbFlashIdent           The MCDDbFlashIdent object of the OWN-IDENT, where the IDENT-DESC shall be read.
     * @param  pDbFlashIdentShortName  A string with the SHORT-NAME of the OWN-IDENT.
     *
     * @return  true, if the IDENT-DESC could successfully be read.
     *          false, otherwise.
     */
    private boolean readIdentDescription(MCDDbFlashIdent pDbFlashIdent, String pDbFlashIdentShortName) {
        MCDDbIdentDescription dbIdentDescription = null;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;
        MCDDbResponseParameter dbResponseParameter = null;
        String dbResponseParameterShortName = null;
        Set dbRequestParametersOfDiagComm = null;

        logger.trace("Entering readIdentDescription(...).");

        // Get IDENT-DESC object of current identifier.
        try {
            dbIdentDescription = pDbFlashIdent.getReadDbIdentDescription();
        } catch (MCDException mcde) {
            logger.debug("Error determining IDENT-DESC of OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        if (dbIdentDescription == null) {
            logger.error("MCDDbFlashIdent.getReadDbIdentDescription() returned null!");
            return false;
        }

        try {
            // The DIAG-COMM is resolved against the database location of the logical link.
            dbDataPrimitive = vendorSpecific.getDbDataPrimitiveOfDbIdentDescription(dbIdentDescription,
                    dbLocationOfLogicalLink);
        } catch (MCDException mcde) {
            logger.debug("Error determining the DIAG-COMM referenced by the IDENT-DESC of the OWN-IDENT"
                    + " with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }
        
        if (dbDataPrimitive == null) {
            logger.error("MCDDbIdentDescription.getDbDataPrimitive() returned null!");
            return false;
        }
        
        try {
            dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining the SHORT-NAME of the DIAG-COMM referenced by"
                    + " the IDENT-DESC of the OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Read the response parameter (PARAM).
        dbResponseParameter = vendorSpecific.getDbResponseParameterOfDbIdentDescription(dbIdentDescription,
                dbLocationOfLogicalLink);
        // This lookup is not inside a try block, so null is the only failure signal handled for
        // it.
        if (dbResponseParameter == null) {
            logger.debug("Error determining the PARAM referenced by the IDENT-DESC of the OWN-IDENT" + " with the SHORT-NAME "
                    + pDbFlashIdentShortName + ".");
            return false;
        }
        
        // Get SHORT-NAME of database object of response parameter.
        try {
            dbResponseParameterShortName = dbResponseParameter.getShortName();
        } catch (MCDException mcde) {
            logger.debug("Error determining SHORT-NAME of database object of response parameter.");
            logger.logThrowable(mcde);
            return false;
        }

        if (dbResponseParameterShortName == null) {
            logger.error("MCDDbResponseParameter.getShortName() returned null!");
            return false;
        }

        // If no exception has been thrown so far, put values in the maps.
        dbOwnIdentDiagComms.put(pDbFlashIdent, dbDataPrimitiveShortName);
        dbOwnIdentResponseParameters.put(pDbFlashIdent, dbResponseParameterShortName);

        // Collect the response parameters of each DIAG-COMM in a set,
        // stored in a map keyed by the DIAG-COMM short name.
        if (dbOwnIdentResponseParametersOfDiagComms.containsKey(dbDataPrimitiveShortName)) {
            dbRequestParametersOfDiagComm = (Set)dbOwnIdentResponseParametersOfDiagComms.get(dbDataPrimitiveShortName);
        } else {
            dbRequestParametersOfDiagComm = new HashSet();
            dbOwnIdentResponseParametersOfDiagComms.put(dbDataPrimitiveShortName, dbRequestParametersOfDiagComm);
        }

        // If the same PARAM name is added again, the set keeps it only once.
        dbRequestParametersOfDiagComm.add(dbResponseParameterShortName);

        logger.trace("Leaving readIdentDescription(...).");

        return true;
    }

    /**
     * Reads the IDENT-VALUES of the given OWN-IDENT.
     *
     * @param  pDbFlashIdent           The MCDDbFlashIdent object of the OWN-IDENT, where the IDENT-VALUES shall be read.
     * @param  pDbFlashIdentShortName  A string with the SHORT-NAME of the OWN-IDENT.
     *
     * @return  true, if all IDENT-VALUES could successfully be read.
     *          false, otherwise.
     */
    private boolean readIdentValues(MCDDbFlashIdent pDbFlashIdent, String pDbFlashIdentShortName) {
        MCDValues identMcdValues = null;
        long numberOfIdentValues = 0;
        String identValue = null;

        logger.trace("Entering readIdentValues(...).");

        // Read the IDENT-VALUES of the current OWN-IDENT.
        try {
            identMcdValues = pDbFlashIdent.getIdentValues();
        } catch (MCDException mcde) {
            logger.debug("Error determining IDENT-VALUES of OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName
                    + ".");
            logger.logThrowable(mcde);
            return false;
        }
        
        if (identMcdValues == null) {
            logger.error("MCDDbFlashIdent.getIdentValues() returned null!");
            return false;
        }
        
        // Get the number of IDENT-VALUES. There must be exactly one IDENT-VALUE.
        try {
            numberOfIdentValues = identMcdValues.getCount();
            logger.debug("Found " + numberOfIdentValues + " IDENT-VALUES.");
        } catch (MCDException mcde) {
            logger.debug("Error determining number of IDENT-VALUES for OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + ".");
            logger.logThrowable(mcde);
            return false;
        }

        // Exactly one IDENT-VALUE is accepted. Zero values are logged as a warning, more than one
        // as an error, and both cases fail the OWN-IDENT.
        if (numberOfIdentValues == 0) {
            logger.warn("The OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + " does not contain any IDENT-VALUES!");
            return false;
        } else if (numberOfIdentValues > 1) {
            logger.error("The OWN-IDENT with the SHORT-NAME " + pDbFlashIdentShortName + "  contains " + numberOfIdentValues
                    + " IDENT-VALUES, but OWN-IDENTs may " + "only have a single IDENT-VALUE.");
            return false;
        }

        // Read IDENT-VALUE, exceptions are caught there.
        identValue = readIdentValue(identMcdValues, 0);
        if (identValue == null) {
            logger.debug("Error getting String value of IDENT-VALUE with index 0.");
            return false;
        }

        // Put String representation of IDENT-VALUE into the Map.
        // This will be used to make the IDENT-VALUES accessible to the job.
        identValues.put(pDbFlashIdent, identValue);

        logger.trace("Leaving readIdentValues(...).");

        return true;
    }

    /**
     * Reads the IDENT-VALUE at the given index of the given MCDValues object.
     *
     * @param  pMcdValues  The MCDValues object containing the IDENT-VALUE object.
     * @param  pIndex      The index of the IDENT-VALUE within the MCDValues object.
     *
     * @return  The read IDENT-VALUE as a String.
     *          null, if the value could not be read successfully.
     *
     */
    private String readIdentValue(MCDValues pMcdValues, long pIndex) {
        MCDValue identMcdValue = null;
        String identValue = null;

        logger.trace("Entering readIdentValue(...).");

        // Getting the single IDENT-VALUE from the list of IDENT-VALUES.
        try {
            identMcdValue = pMcdValues.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            logger.debug("Error getting IDENT-VALUE with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        if (identMcdValue == null) {
            logger.error("MCDValues.getItemByIndex() returned null!");
            return null;
        }

        // Read IDENT-VALUE into string.
        try {
            identValue = identMcdValue.getValueAsString();
        } catch (MCDException mcde) {
            logger.debug("Error getting String value of IDENT-VALUE with index " + pIndex + ".");
            logger.logThrowable(mcde);
            return null;
        }

        // Log an error, if value could not be read.
        if (identValue == null) {
            logger.error("MCDValue.getValueAsString() returned null!");
        }

        logger.trace("Leaving readIdentValue(...).");

        return identValue;
    }

    /**
     * Creates the protocol parameter set, determines the firmware of the VCI module
     * and saves the initial number of error repetitions.
     *
     * @throws MCDException If an error has occurred.
     */
    private void prepareProtocolParameterSet() throws MCDException {
        // Default values.
        MCDRequestParameter reqParam = null;
        MCDValue paramValue = null;
        String modifyTiming = null;

        logger.trace("Entering prepareProtocolParameterSet(...).");

        // Create Protocol Parameter Set
        protocolParameterSet = (MCDProtocolParameterSet)logicalLink.createDiagComPrimitiveByType(0x4A9);

        // The values are fetched from the interface first, so the PARAM values read below reflect
        // the interface's current settings.
        protocolParameterSet.fetchValuesFromInterface();

        // Determine the firmware of the VCI module.
        try {
            // If getting the PARAM below works, the protocol parameter set has ISO 22900-2 COMPARAMs.
            reqParam = protocolParameterSet.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");

            isPduApiUsed = true;

            logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

            paramValue = reqParam.getValue();
            modifyTiming = paramValue.getValueAsString();

            // Only the exact string "Enabled" counts as automatic timing modification. Any other
            // value leads to the warnings.
            if (modifyTiming.equals("Enabled")) {
                logger.info("The PDU-API firmware will modify the session timings automatically.");
            } else {
                logger.warn("The PDU-API firmware will NOT modify the session timings automatically.");
                logger.warn("They will be modified by the job.");
            }
        } catch (MCDException mcde) {
            isPduApiUsed = false;

            logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
        }

        logger.debug("Saving initial COMPARAM values.");
        // Save number of error repetitions.
        if (isPduApiUsed) {
            savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet,
                    "CP_RepeatReqCountApp");
        } else {
            savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet,
                    "NumberOfErrorRepetitions");
        }

        logger.trace("Leaving prepareProtocolParameterSet(...).");
    }

    /**
     * Starts communication by creating MCDStartCommunication and returning this object.
     *
     * @param  pLogicalLink  The MCDLogicalLink object for communication.
     *
     * @return  The MCDStartCommunication object.
     *
     * @throws MCDException If an error has occurred.
     */
    private MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // Nothing is executed here; the primitive is only created and returned.
        MCDStartCommunication startCommunicationTmp = null;

        logger.trace("Entering startCommunication(...).");

        // Create startCommunication object.
        // This may throw an MCDException.
        startCommunicationTmp = (MCDStartCommunication)pLogicalLink.createDiagComPrimitiveByType(0x4B1);

        logger.trace("Leaving startCommunication(...).");

        return startCommunicationTmp;
    }

    /**
     * Stops communication by creating MCDStopCommunication and returning this object.
     *
     * @param  pLogicalLink  The MCDLogicalLink object for communication.
     *
     * @return  The MCDStopCommunication object.
     *
     * @throws MCDException If an error has occurred.
     */
    private MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink) throws MCDException {
        // Nothing is executed here; the primitive is only created and returned.
        MCDStopCommunication stopCommunicationTmp = null;

        logger.trace("Entering stopCommunication(...).");

        // Create stopCommunication object.
        // This may throw an MCDException.
        stopCommunicationTmp = (MCDStopCommunication)pLogicalLink.createDiagComPrimitiveByType(0x4B2);

        logger.trace("Leaving stopCommunication(...).");

        return stopCommunicationTmp;
    }

    /**
     * Creates a new MCDDataPrimitive object from a SHORT-NAME string.
     *
     * @param  pLogicalLink                The MCDLogicalLink object, which is used to create the MCDDataPrimitive.
     * @param  pDbDataPrimitiveShortName   The SHORT-NAME of the service (DIAG-COMM). Do not use the LONG-NAME, which
     *                                     is optional in ODX.
     *
     * @return  A data primitive created by its SHORT-NAME.
     *          null, if the data primitive cannot be created for some reason.
     */
    private MCDDataPrimitive createDataPrimitiveByShortName(MCDLogicalLink pLogicalLink, String pDbDataPrimitiveShortName) {
        // Default return value.
        MCDDataPrimitive dataPrimitive = null;

        // Create the data primitive by its SHORT-NAME.
        // LONG-NAME IS OPTIONAL AND CANNOT BE USED HERE!
        try {
            // An MCDException is logged and swallowed, so the caller must check for null.
            dataPrimitive = (MCDDataPrimitive)pLogicalLink.createDiagComPrimitiveByName(pDbDataPrimitiveShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating data primitive from database object.");
            logger.logThrowable(mcde);
        }

        return dataPrimitive;
    }

    /**
     * Creates a service from a SHORT-NAME of the service.
     *
     * @param  pLogicalLink        The MCDLogicalLink object, which is used to create the service.
     * @param  pServiceShortName   The SHORT-NAME of the service (DIAG-COMM). Do not use the LONG-NAME, which is
     *                             optional in ODX.
     *
     * @return  A service created by its SHORT-NAME. null, if the service cannot be created for some reason.
     */
    private MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName) {
        // Default return value.
        MCDService service = null;

        // Create the service by its SHORT-NAME.
        // LONG-NAME IS OPTIONAL AND CANNOT BE USED HERE!
        try {
            // An MCDException is logged and swallowed, so the caller must check for null.
            service = (MCDService)pLogicalLink.createDiagComPrimitiveByName(pServiceShortName);
        } catch (MCDException mcde) {
            logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
            logger.logThrowable(mcde);
        }

        return service;
    }

}
