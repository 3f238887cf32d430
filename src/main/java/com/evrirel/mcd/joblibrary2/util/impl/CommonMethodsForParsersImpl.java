/*
 * Holds the flash-session reading shared by the parsers that extend it.
 * readSpecialDataGroupsOfSession pulls the FDS project ID from the session's special data groups,
 * and readSecurities(session) starts a fresh signature map from session-level SECURITYs.
 * readDataBlocks then walks each DATABLOCK, recording its type and its FW-CHECKSUM or FW-SIGNATURE
 * into index-parallel arrays through the per-block securities read. Results land in protected
 * fields, and return values report only success. Signature reading sets flags on currentTargetEcu,
 * so that must be set first, and the session read must precede readDataBlocks.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSecurity;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbLocation;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDException;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.SpecialDataGroupHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecificMCD20002;
import com.evrirel.mcd.joblibrary2.util.dserver.impl.SpecialDataGroupHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Members shared by the parsers that read a service 42 response or a config manifest: the
 * D-server and ODX location, the current target ECU, and the reading of the FDS project ID,
 * SECURITIES and DATABLOCKs of a flash session (moved here from ProcessRepairHintResponseParserImpl,
 * which extends this class).
 */
public abstract class CommonMethodsForParsersImpl {

    /**
     * Local reference to the logger.
     */
    protected Logger logger = null;

    /**
     * Vendor-specific methods depending on the server name.
     */
    protected VendorSpecific vendorSpecific = null;

    /**
     * Local reference to the flash DB location within the location map.
     */
    protected MCDDbLocation dbLocation = null;

    /**
     * Only use the data of that diagnostic address.
     */
    protected int diagnosticAddress = 0;

    /**
     * TargetECU object (result object) for the current diagnostic address.
     */
    protected TargetEcu currentTargetEcu = null;

    /**
     * The FDS project ID (set by the last call to readSpecialDataGroupsOfSession(...)).
     */
    protected long fdsProjectId = -1L;

    /**
     * The number of DATABLOCKs in the SESSION.
     */
    protected int numberOfDataBlocks = 0;

    /**
     * The DATABLOCKs of the current SESSION.
     */
    protected MCDDbFlashDataBlock[] dbDataBlocks = null;

    /**
     * The types of all the DATABLOCKs.
     */
    protected String[] dataBlockType = null;

    /**
     * DATABLOCKs and their FW-CHECKSUMs.
     */
    protected Map<String, byte[]> flashwareChecksums = null;

    /**
     * The FW-CHECKSUMs of all the DATABLOCKs.
     */
    protected byte[][] flashwareChecksum = null;

    /**
     * The FW-SIGNATUREs of all the DATABLOCKs.
     */
    protected byte[][] flashwareSignature = null;

    /**
     * DATABLOCKs and their FW-SIGNATUREs.
     */
    protected Map<String, byte[]> flashwareSignatures = null;

    /**
     * Only stores the arguments. currentTargetEcu, the maps and the arrays stay null, and
     * fdsProjectId stays -1, until the read methods or a subclass fill them.
     */
    public CommonMethodsForParsersImpl(Logger pLogger, VendorSpecific pVendorSpecific, MCDDbLocation pDbLocation,
            int pDiagnosticAddress) {
        logger = pLogger;
        vendorSpecific = pVendorSpecific;
        dbLocation = pDbLocation;
        diagnosticAddress = pDiagnosticAddress;
    }

    /*
     * ***************************
     * ***** PROTECTED METHODS *****
     * ***************************
     */

    /**
     * Read SDGs of the current flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readSpecialDataGroupsOfSession(MCDDbFlashSession pDbFlashSession) {
        // Local variables.
        SpecialDataGroupHelper sdgHelper = null;
        MCDDbSpecialDataGroups dbSpecialDataGroups = null;
        // The helper fills this with data-element names and values, and only one key is ever read
        // from it.
        Map<String, String> specialDataElementsFdsProjectId = null;

        // The helper creation below casts vendorSpecific to VendorSpecificMCD20002. Any other
        // implementation passed to the constructor causes a ClassCastException at that point.
        this.logger.trace("Entering readSpecialDataGroupsOfSession(...).");

        // Create SpecialDataGroupHelper object.
        sdgHelper = new SpecialDataGroupHelperImpl(
                this.logger
                , (VendorSpecificMCD20002) this.vendorSpecific
        );

        // Get all SDGs of the current SESSION.
        try {
            // If this fails, false is returned before fdsProjectId is reset, so the ID read from
            // an earlier session stays in place.
            dbSpecialDataGroups = pDbFlashSession.getDbSDGs();
        } catch (MCDException mcde) {
            this.logger.debug("Error determining SDGS of the SESSION.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // The helper fills this map from the data elements of the group captioned SDGC_FDSProjeID,
        // and only the key FDS-Project-ID is read. A missing group or key leaves fdsProjectId
        // at -1. A value that is not a decimal number makes parseLong throw
        // NumberFormatException, which stops the parse.
        specialDataElementsFdsProjectId = new TreeMap<String, String>();
        // Resetting before the lookup keeps a session without the ID from inheriting the previous
        // session's value. For example, a helper result of {"FDS-Project-ID" -> "1234"} sets the
        // field to 1234L, while a false helper result or a map without that key leaves -1.
        this.fdsProjectId = -1L;

        // Get FlashDataSecurity (FDS) project ID.
        if (
                (
                        sdgHelper.getSpecialDataElementsFromSpecialDataGroupsByCaption(
                                dbSpecialDataGroups
                                , "SDGC_FDSProjeID"
                                , specialDataElementsFdsProjectId
                        )
                )
                &&
                        (specialDataElementsFdsProjectId.containsKey("FDS-Project-ID"))
        ) {
            // Convert project ID to long.
            this.fdsProjectId = Long.parseLong(specialDataElementsFdsProjectId.get("FDS-Project-ID"));
        } // if

        this.logger.trace("Leaving readSpecialDataGroupsOfSession(...).");

        // This returns true whether or not an FDS project ID was found. Only failing to get the
        // SDGs gives false.
        return true;
    } // boolean readSpecialDataGroupsOfSession(MCDDbFlashSession)

    /**
     * Read all secutities of the given flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readSecurities(MCDDbFlashSession pDbFlashSession) {
        // Call this before readDataBlocks: it creates flashwareSignatures, which the per-DATABLOCK
        // path adds to and iterates without creating it.
        this.logger.trace("Entering readSecurities(...).");

        // Local variables.
        MCDDbFlashSecurities dbFlashSecurities = null;

        // Determine securities of the current session.
        try {
            // The session-level signatures are read into a new map on each call. Signatures from
            // earlier sessions are dropped, and the per-DATABLOCK reads later add to this map.
            dbFlashSecurities = pDbFlashSession.getDbSecurities();
        } catch (MCDException mcde) {
            // Returning here leaves flashwareSignatures as it was, because the new map is created
            // only after the SECURITYs were obtained.
            this.logger.fatal("Error determining SECURITYS of SESSION.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Create map for DATABLOCKs and their FW-SIGNATUREs.
        this.flashwareSignatures = new TreeMap <String, byte[]>();

        // Read FW-SIGNATUREs.
        if (!readFlashwareSignatures(dbFlashSecurities)) {
            // The new map exists at this point and keeps the entries of the SECURITYs read before
            // the failing one.
            this.logger.fatal("Error reading FW-SIGNATURES.");
            return false;
        } // if

        this.logger.trace("Leaving readSecurities(...).");

        // Return true on success.
        return true;
    } // boolean readSecurities(MCDDbFlashSession)

    /**
     * Read all DATABLOCKs of the given flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readDataBlocks(MCDDbFlashSession pDbFlashSession) {
        // Local variables.
        MCDDbFlashDataBlocks dbFlashDataBlocks = null;

        // Unlike readSecurities(session), this does not recreate flashwareSignatures, so the
        // blocks add to whatever the session read left there.
        this.logger.trace("Entering readDataBlocks(...).");

        // Get DATABLOCKS of the current SESSION.
        try {
            dbFlashDataBlocks = pDbFlashSession.getDbDataBlocks();
        } catch (MCDException mcde) {
            this.logger.error("Error reading DATABLOCKS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Get number of DATABLOCKs of the current SESSION.
        try {
            // The count is narrowed from long to int, because it sizes the per-DATABLOCK arrays
            // below.
            this.numberOfDataBlocks = (int) dbFlashDataBlocks.getCount();
        } catch (MCDException mcde) {
            this.logger.error("Error determining number of DATABLOCKS.");
            this.logger.logThrowable(mcde);
            return false;
        }
        // A session without DATABLOCKs is treated as an error, so the bootloader Filename handler
        // stops the parse.
        if (this.numberOfDataBlocks == 0) {
            // Returning here, before allocation, leaves the arrays of any earlier call in the
            // fields while numberOfDataBlocks is already 0.
            this.logger.error("Got 0 DATABLOCKS from SESSION... make sure that all DATABLOCK-REFs in your ECU-MEM are resolved!");
            return false;
        } // if

        // Allocate memory for FlashwareChecksums and FlashwareSignatures.
        dbDataBlocks = new MCDDbFlashDataBlock[numberOfDataBlocks];
        // All four arrays are indexed by the DATABLOCK index used in readDataBlockByIndex.
        dataBlockType = new String[numberOfDataBlocks];
        // Each call allocates new arrays, dropping entries from an earlier session. The checksum
        // and signature slots of ERASE blocks, and of blocks with neither entry, stay null.
        flashwareChecksum = new byte[numberOfDataBlocks][];
        flashwareSignature = new byte[numberOfDataBlocks][];

        // Iterate through all DATABLOCKs.
        for (int i = 0; i < this.numberOfDataBlocks; i++) {
            // Blocks are read in index order, and the loop stops at the first failure, leaving the
            // slots of later indexes null. For example, with 3 blocks and a failure at index 1,
            // index 2 is never read.
            this.logger.debug("Reading block " + i + ".");

            // Read them.
            if (!readDataBlockByIndex(
                    dbFlashDataBlocks
                    , i
            )) {
                // The failing index is logged here and inside readDataBlockByIndex, so one failure
                // gives two error lines.
                this.logger.error("Error reading DATABLOCK with index " + i + ".");
                return false;
            } // if
        } // for

        this.logger.trace("Leaving readDataBlocks(...).");

        return true;
    } // boolean readDataBlocks(MCDDbFlashSession)

    /**
     * Read the DATABLOCK with the given zero-based index from the given list of
     * data blocks.
     *
     * @param pDbFlashDataBlocks List of data blocks.
     * @param pIndex             Zero-based index of the DATABLOCK.
     * @return True on success, false otherwise.
     */
    protected boolean readDataBlockByIndex(
            MCDDbFlashDataBlocks pDbFlashDataBlocks
            , int pIndex
    ) {
        // Local variables.
        String dataBlockName = null;
        byte[] fwChecksum = null;
        byte[] fwSignature = null;

        this.logger.trace("Entering readDataBlockByIndex(...).");

        // Get "i"th DATABLOCK.
        try {
            // The slot is filled first because each later step reads the DATABLOCK back from
            // dbDataBlocks[pIndex].
            this.dbDataBlocks[pIndex] = pDbFlashDataBlocks.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            this.logger.error("Error reading DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Read data block type.
        try {
            // An ERASE type does not stop the SECURITY read below, so an ERASE block's signatures
            // still enter flashwareSignatures and can set the ECU flags. Only the lookup into the
            // arrays is skipped.
            this.dataBlockType[pIndex] = this.dbDataBlocks[pIndex].getDataBlockType();
        } catch (MCDException mcde) {
            this.logger.error("Error determining TYPE of DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Get DATABLOCK name.
        try {
            // The SHORT-NAME is the key into both TreeMaps, so a DATABLOCK finds its entries only
            // by an exact, case-sensitive name match.
            dataBlockName = this.dbDataBlocks[pIndex].getShortName();
        } catch (MCDException mcde) {
            this.logger.error("Error determining SHORT-NAME of DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        // The per-DATABLOCK securities are stored under this DATABLOCK's name in
        // flashwareSignatures, where they replace a session-level entry of the same name.
        // flashwareChecksums is also rebuilt here before it is looked up below.
        readSecurities(this.dbDataBlocks[pIndex]
                , dataBlockName
        );

        // Do not read FW-CHECKSUMs for ERASEs.
        if (!this.dataBlockType[pIndex].equalsIgnoreCase("ERASE")) {
            // Debug FW-CHECKSUMs.
            Iterator <String> iterator = this.flashwareChecksums.keySet().iterator();
            while (iterator.hasNext()) this.logger.debug("FW-CHECKSUM map contains DATABLOCK: " + iterator.next());

            // DATABLOCKs of type ERASE (in any case) skip this lookup. A FW-CHECKSUM entry takes
            // precedence, and the FW-SIGNATURE map is consulted only when there is none.
            if (this.flashwareChecksums.containsKey(dataBlockName)) {
                // Get FW-CHECKSUM from the map by name.
                fwChecksum = this.flashwareChecksums.get(dataBlockName);
                // A null checksum entry is an error here, unlike a null signature entry, which
                // marks an external signature.
                if (fwChecksum == null) {
                    this.logger.error("Internal error getting FW-CHECKSUM of DATABLOCK \"" + dataBlockName + "\".");
                    return false;
                } // if
                // For example, a block DB_1 with a checksum entry gets flashwareChecksum[i] set
                // and flashwareSignature[i] left null, even if a signature for DB_1 exists.
                this.flashwareChecksum[pIndex] = fwChecksum;
            } else if (this.flashwareSignatures.containsKey(dataBlockName)) {
                // Get FW-SIGNATURE from the map by name.
                fwSignature = this.flashwareSignatures.get(dataBlockName);
                // A null entry marks an external signature, and the array slot then stays null.
                if (fwSignature != null) {
                    // For example, when the block's SIG SECURITY yielded a byte array under DB_1,
                    // flashwareSignature[i] refers to that same array.
                    this.flashwareSignature[pIndex] = fwSignature;
                } // if
            } // if
        } // if (!this.dataBlockType[pIndex].equalsIgnoreCase("ERASE"))

        this.logger.trace("Leaving readDataBlockByIndex(...).");

        return true;
    } // boolean readDataBlockByIndex(MCDDbFlashDataBlocks, int)

    /**
     * Read all usecities of the given data block.
     *
     * @param pDbFlashDataBlock Current data block.
     * @param pDataBlockName    Name of the data block.
     * @return True on success, false otherwise.
     */
    protected boolean readSecurities(MCDDbFlashDataBlock pDbFlashDataBlock, String pDataBlockName) {
        // Local constants.
        final String LOGPRO = "readSecurities";

        this.logger.trace("Entering " + LOGPRO + "(...).");

        // Local variables.
        MCDDbFlashSecurities dbFlashSecurities = null;

        // Get associated SECURITY elements of the DATABLOCK.
        try {
            // flashwareChecksums is replaced on each call, so it only covers the DATABLOCK being
            // read. flashwareSignatures is not replaced here and collects entries across the
            // DATABLOCKs of the session.
            dbFlashSecurities = vendorSpecific.getDbFlashSecuritiesOfDbFlashDataBlock(pDbFlashDataBlock);
        } catch (MCDException mcde) {
            // On this failure flashwareChecksums is not replaced, so it still holds the map
            // created for the previous DATABLOCK.
            this.logger.fatal("Error determining SECURITYS of DATABLOCK.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Map for DATABLOCKs and their FW-CHECKSUMs.
        this.flashwareChecksums = new TreeMap <String, byte[]>();

        // Read FW-SIGNATUREs.
        if (!readFlashwareSignatures(dbFlashSecurities, pDataBlockName)) {
            // Passing the block name files every SIG SECURITY of this block under that name,
            // whatever its VALIDITY-FOR says.
            this.logger.fatal("Error reading FW-SIGNATURES of DATABLOCK.");
            return false;
        } // if

        this.logger.trace("Leaving " + LOGPRO + "(...).");

        // Return true on success.
        return true;
    } // boolean readSecurities(MCDDbFlashDataBlock, String)

    /**
     * Read the FW-SIGNATUREs of the given data block.
     *
     * @param pDbFlashSecurities List of securities.
     * @param pDataBlockName     Name of the data block.
     * @return True on success, false otherwise.
     */
    protected boolean readFlashwareSignatures(MCDDbFlashSecurities pDbFlashSecurities, String pDataBlockName) {
        // Local variables.
        long numberOfDbFlashSecurities = 0;
        MCDDbFlashSecurity dbFlashSecurity = null;
        MCDValue securityMethodValue = null;
        int securityMethodDataType = -1;
        String securityMethod = null;
        MCDValue validityForValue = null;
        int validityForDataType = -1;
        String dataBlockName = null;
        MCDValue flashWareSignatureValue = null;
        int flashWareSignatureDataType = -1;
        byte[] currentFlashwareSignature = null;

        this.logger.trace("Entering readFlashwareSignatures(...).");

        // Get number of SECURITY elements.
        try {
            // With zero SECURITYs the loop is skipped, nothing is stored and true is returned. The
            // map is still listed to the debug log.
            numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining number of SECURITYS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Iterate through all SECURITY elements of the provided data block.
        for (long i = 0; i < numberOfDbFlashSecurities; i++) {
            // Get SECURITY object.
            try {
                // The variables used below are declared outside the loop and reused for every
                // SECURITY, so values from the previous index remain until they are overwritten.
                dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Get MCD Value object from "i"th SECURITY.
            try {
                securityMethodValue = dbFlashSecurity.getSecurityMethod();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining MCD value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Get data type of the value.
            try {
                // The data type is checked before the value is read as a string, so a
                // SECURITY-METHOD of another type never reaches the SIG filter.
                securityMethodDataType = securityMethodValue.getDataType();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining data type of SECURITY-METHOD for SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }
            // SECURITY-METHOD must have MCD data type 1 before it is read as a string. Any other
            // type stops the whole read.
            if (securityMethodDataType != 1) {
                // Data type 1 goes to decodeMcdDataType only to print its name next to the type
                // that was found.
                this.logger.fatal("Expected data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(1)
                );
                this.logger.fatal("Current  data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(securityMethodDataType)
                );
                return false;
            }

            // Get value of SECURITY-METHOD SHORT-NAME.
            try {
                // Only methods whose first three characters are "SIG", in any case, are processed
                // further. All others are skipped.
                securityMethod = securityMethodValue.getValueAsString();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Only handle SIG security methods.
            if (
                    (!securityMethod.substring(0, 3).equalsIgnoreCase("SIG"))
            ) continue;

            // Determine target DATABLOCK to which the current SECURITY is connected.
            if (pDataBlockName != null) {
                // Use the given DATABLOCK name.
                dataBlockName = pDataBlockName;
            } else {
                // Get MCD Value object from "i"th SECURITY.
                try {
                    // VALIDITY-FOR is read only when no DATABLOCK name was given. A given name
                    // always wins.
                    validityForValue = dbFlashSecurity.getValidity();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining MCD value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                // Get data type of the value.
                try {
                    validityForDataType = validityForValue.getDataType();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining data type of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }
                // VALIDITY-FOR must also be data type 1, because its string value becomes the map
                // key.
                if (validityForDataType != 1) {
                    this.logger.fatal("Expected data type of VALIDITY-FOR is: " +
                            McdEnumDecoder.decodeMcdDataType(1)
                    );
                    this.logger.fatal("Current  data type of VALIDITY-FOR is: " +
                            McdEnumDecoder.decodeMcdDataType(validityForDataType)
                    );
                    return false;
                }

                // Get value of VALIDITY-FOR SHORT-NAME.
                try {
                    dataBlockName = validityForValue.getValueAsString();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                // Here the key comes from the SECURITY itself: a VALIDITY-FOR of "DB_2" files the
                // signature under DB_2.
                this.logger.debug("Found SECURITY for DATABLOCK \"" + dataBlockName + "\".");
            } // if (pDataBlockName != null)

            // Read FW-SIGNATURE for the data block.
            try {
                // A SIG_DSDG2 security whose signature read fails with error code 57362 counts as
                // an external signature. Null is stored under the DATABLOCK name, and the ECU is
                // marked as needing flash data security with external signatures. Any other read
                // failure ends the method with false.
                flashWareSignatureValue = null;
                // The null assignment just above matters. When this call throws in the SIG_DSDG2
                // case with code 57362, the value must be null so that the type check below skips
                // it, rather than re-reading the value left by the previous SECURITY.
                flashWareSignatureValue = dbFlashSecurity.getFlashwareSignature();
                this.logger.debug("Found FW-SIGNATURE for DATABLOCK \"" + dataBlockName + "\".");
            } catch (MCDException mcde) {
                // Separate check for special case where FW-SIGNATURE is not present but an external FW-SIGNATURE is expected.
                if (
                        (securityMethod.startsWith("SIG_DSDG2"))
                        &&
                                (mcde.getError().getCode() == 57362)
                ) {
                    // Log it and ignore the exception.
                    this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                    // Store external FW signature as null in internal map --> this will be checked later on.
                    this.flashwareSignatures.put(dataBlockName, null);

                    // Set member FlashDataSecurityRequired to true --> assuming external signatures.
                    this.currentTargetEcu.setFlashDataSecurityRequired(true);

                    // Set member UsingExternalSignatures to true --> assuming external signatures.
                    this.currentTargetEcu.setUsingExternalSignatures(true);
                } else {
                    // This branch also takes a lowercase method such as "sig_dsdg2_x". The SIG
                    // filter above ignores case, but the SIG_DSDG2 checks use case-sensitive
                    // startsWith.
                    this.logger.fatal("Error reading MCD value of FW-SIGNATURE for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                } // if
            } // catch

            // If the FW-SIGNATURE could be read, then the FW-SIGNATURE value is checked here.
            if (flashWareSignatureValue != null) {
                // Get data type of the value.
                try {
                    // Reached only when getFlashwareSignature returned a value. The 57362 case
                    // skips all of this because the value is still null.
                    flashWareSignatureDataType = flashWareSignatureValue.getDataType();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining data type of FW-SIGNATURE for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }
                // Only data type 3 is read as a byte field. Any other type returns false, except
                // SIG_DSDG2 with type 255 on the server vendor named in the condition below, which
                // is handled like the 57362 case above.
                if (flashWareSignatureDataType != 3) {
                    // If the data type is not BYTE FIELD, then print two lines of error messages
                    // with additional information to debug log.
                    this.logger.fatal("Expected data type of FW-SIGNATURE is: " +
                            McdEnumDecoder.decodeMcdDataType(3)
                    );
                    // For example, SIG_DSDG2 with type 255 on the vendor checked below is stored
                    // as external. The same on another vendor, or type 255 with a method such as
                    // SIG_A, returns false.
                    this.logger.fatal("Current  data type of FW-SIGNATURE is: " +
                            McdEnumDecoder.decodeMcdDataType(flashWareSignatureDataType)
                    );

                    // If no external signature --> fail!
                    if (
                            (!securityMethod.startsWith("SIG_DSDG2"))
                            || (VendorSpecific.getServerVendor() != DServerVendor.SOFTING)
                            || (flashWareSignatureDataType != 255)
                    )
                        return false;

                    // Softing D-Server with data type 255 for SIG_DSDG2 --> assume an external FW-SIGNATURE.
                    this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                    // Store external FW signature as null in internal map --> this will be checked later on.
                    this.flashwareSignatures.put(dataBlockName, null);

                    // Set member FlashDataSecurityRequired to true --> assuming external signatures.
                    this.currentTargetEcu.setFlashDataSecurityRequired(true);

                    // Set member UsingExternalSignatures to true --> assuming external signatures.
                    this.currentTargetEcu.setUsingExternalSignatures(true);
                } else {
                    // Get data from "i"th SECURITY value of the DATABLOCK.
                    try {
                        // Reached only for type 3. The returned bytes replace any earlier entry
                        // for this name, including a null external marker.
                        currentFlashwareSignature = flashWareSignatureValue.getBytefield();
                    } catch (MCDException mcde) {
                        this.logger.fatal("Error reading value of FW-SIGNATURE for SECURITY with index " + i + ".");
                        this.logger.logThrowable(mcde);
                        return false;
                    }
                    this.logger.debug(
                            "Length of FW-SIGNATURE is " + currentFlashwareSignature.length + "."
                    );
                    // Store the FW-SIGNATURE in a map accessible by the name of the data block.
                    this.flashwareSignatures.put(dataBlockName, currentFlashwareSignature);

                    // Every internal signature sets UsingInternalSignatures, and only SIG_DSDG2
                    // also sets FlashDataSecurityRequired. Both setters use currentTargetEcu,
                    // which the bootloader path always has set. A later SECURITY for the same
                    // DATABLOCK replaces the stored signature.
                    if (securityMethod.startsWith("SIG_DSDG2")) {
                        // Set member FlashDataSecurityRequired to true.
                        this.currentTargetEcu.setFlashDataSecurityRequired(true);
                    } // if

                    // Set member UsingInternalSignatures to true.
                    this.currentTargetEcu.setUsingInternalSignatures(true);
                } // if
            } // if (flashWareSignatureValue != null)
        } // for (long i=0; i < numberOfDbFlashSecurities; i++)

        // Debug FW-SIGNATUREs.
        Iterator <String> iterator = this.flashwareSignatures.keySet().iterator();
        while (iterator.hasNext()) this.logger.debug("FW-SIGNATURE map contains DATABLOCK: " + iterator.next());

        // The debug listing above comes in sorted name order from the TreeMap. In this
        // per-DATABLOCK overload it also shows names from blocks read earlier, because the map is
        // shared across the session.
        this.logger.trace("Leaving readFlashwareSignatures(...).");

        // Return true on success.
        return true;
    } // boolean readFlashwareSignatures(MCDDbFlashSecurities, String)

    /**
     * Read the FW-SIGNATUREs of the given securities.
     *
     * @param pDbFlashSecurities List of securities.
     * @return True on success, false otherwise.
     */
    protected boolean readFlashwareSignatures(MCDDbFlashSecurities pDbFlashSecurities) {
        // Local variables.
        long numberOfDbFlashSecurities = 0;
        MCDDbFlashSecurity dbFlashSecurity = null;
        MCDValue securityMethodValue = null;
        int securityMethodDataType = -1;
        String securityMethod = null;
        MCDValue validityForValue = null;
        int validityForDataType = -1;
        String dataBlockName = null;
        MCDValue flashWareSignatureValue = null;
        int flashWareSignatureDataType = -1;
        byte[] currentFlashwareSignature = null;

        this.logger.trace("Entering readFlashwareSignatures(...).");

        // Get number of SECURITY elements.
        try {
            // A failing count returns before any SECURITY is read, leaving flashwareSignatures
            // empty as readSecurities(session) has just created it.
            numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining number of SECURITYS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        // Iterate through all SECURITY elements.
        for (long i = 0; i < numberOfDbFlashSecurities; i++) {
            // Get SECURITY object.
            try {
                // A failure at index i returns false but keeps in the map the entries of SECURITYs
                // 0 to i-1.
                dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Get MCD Value object from "i"th SECURITY.
            try {
                securityMethodValue = dbFlashSecurity.getSecurityMethod();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining MCD value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Get data type of the value.
            try {
                securityMethodDataType = securityMethodValue.getDataType();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining data type of SECURITY-METHOD for SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }
            // This overload follows the per-DATABLOCK version, except that the DATABLOCK name
            // always comes from VALIDITY-FOR.
            if (securityMethodDataType != 1) {
                this.logger.fatal("Expected data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(1)
                );
                this.logger.fatal("Current  data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(securityMethodDataType)
                );

                return false;
            }

            // Get value of SECURITY-METHOD SHORT-NAME.
            try {
                securityMethod = securityMethodValue.getValueAsString();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            // Only handle SIG security methods.
            if (
                    (securityMethod.substring(0, 3).equalsIgnoreCase("SIG"))
            ) {
                // Determine target DATABLOCK to which the current SECURITY is connected.
                // Get MCD Value object from "i"th SECURITY.
                try {
                    // Every SIG SECURITY of the session must carry a readable VALIDITY-FOR.
                    // Without one the whole read fails; the SECURITY is not skipped.
                    validityForValue = dbFlashSecurity.getValidity();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining MCD value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                // Get data type of the value.
                try {
                    validityForDataType = validityForValue.getDataType();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining data type of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }
                if (validityForDataType != 1) {
                    this.logger.fatal("Expected data type of VALIDITY-FOR is: " +
                            McdEnumDecoder.decodeMcdDataType(1)
                    );
                    this.logger.fatal("Current  data type of VALIDITY-FOR is: " +
                            McdEnumDecoder.decodeMcdDataType(validityForDataType)
                    );

                    return false;
                }

                // Get value of VALIDITY-FOR SHORT-NAME.
                try {
                    // For example, two session SECURITYs whose VALIDITY-FOR both read DB_1 leave
                    // only the second one's signature under DB_1.
                    dataBlockName = validityForValue.getValueAsString();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                this.logger.debug("Found SECURITY for DATABLOCK \"" + dataBlockName + "\".");

                // Read FW-SIGNATURE for the data block.
                try {
                    // As in the per-DATABLOCK overload, SIG_DSDG2 with error code 57362 is
                    // recorded as an external signature with a null map value, and other failures
                    // return false.
                    flashWareSignatureValue = null;
                    // The null reset just above does the same job as in the per-DATABLOCK
                    // overload, so no stale value reaches the type check.
                    flashWareSignatureValue = dbFlashSecurity.getFlashwareSignature();
                    this.logger.debug("Found FW-SIGNATURE for DATABLOCK \"" + dataBlockName + "\".");
                } catch (MCDException mcde) {
                    // Separate check for special case where FW-SIGNATURE is not present but an external FW-SIGNATURE is expected.
                    if (
                            (securityMethod.startsWith("SIG_DSDG2"))
                            &&
                                    (mcde.getError().getCode() == 57362)
                    ) {
                        // Log it and ignore the exception.
                        this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                        // Store external FW signature as null in internal map --> this will be checked later on.
                        this.flashwareSignatures.put(dataBlockName, null);

                        // Set member FlashDataSecurityRequired to true --> assuming external signatures.
                        this.currentTargetEcu.setFlashDataSecurityRequired(true);

                        // Set member UsingExternalSignatures to true --> assuming external signatures.
                        this.currentTargetEcu.setUsingExternalSignatures(true);
                    } else {
                        this.logger.fatal("Error reading MCD value of FW-SIGNATURE for SECURITY with index " + i + ".");
                        this.logger.logThrowable(mcde);
                        return false;
                    } // if
                } // catch

                // If the FW-SIGNATURE could be read, then the FW-SIGNATURE value is checked here.
                if (flashWareSignatureValue != null) {
                    // Get data type of the value.
                    try {
                        flashWareSignatureDataType = flashWareSignatureValue.getDataType();
                    } catch (MCDException mcde) {
                        this.logger.fatal(
                                "Error determining data type of FW-SIGNATURE for SECURITY with index " + i + "."
                        );
                        this.logger.logThrowable(mcde);
                        return false;
                    }
                    // Only data type 3 is stored as bytes here too. The single exception is
                    // SIG_DSDG2 with type 255 on the vendor named below, which is recorded as
                    // external.
                    if (flashWareSignatureDataType != 3) {
                        // If the data type is not BYTE FIELD, then print two lines of error messages
                        // with additional information to debug log.
                        this.logger.fatal("Expected data type of FW-SIGNATURE is: " +
                                McdEnumDecoder.decodeMcdDataType(3)
                        );
                        // For example, a type 3 value is stored as bytes, SIG_DSDG2 with type 255
                        // on the checked vendor becomes a null entry, and type 255 on any other
                        // vendor returns false, ending the session read.
                        this.logger.fatal("Current  data type of FW-SIGNATURE is: " +
                                McdEnumDecoder.decodeMcdDataType(flashWareSignatureDataType)
                        );

                        // If no external signature --> fail!
                        if (
                                (!securityMethod.startsWith("SIG_DSDG2"))
                                || (VendorSpecific.getServerVendor() != DServerVendor.SOFTING)
                                || (flashWareSignatureDataType != 255)
                        )
                            return false;

                        // Softing D-Server with data type 255 for SIG_DSDG2 --> assume an external FW-SIGNATURE.
                        this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                        // Store external FW signature as null in internal map --> this will be checked later on.
                        this.flashwareSignatures.put(dataBlockName, null);

                        // Set member FlashDataSecurityRequired to true --> assuming external signatures.
                        this.currentTargetEcu.setFlashDataSecurityRequired(true);

                        // Set member UsingExternalSignatures to true --> assuming external signatures.
                        this.currentTargetEcu.setUsingExternalSignatures(true);
                    } else {
                        // Get data from "i"th SECURITY value of the DATABLOCK.
                        try {
                            // These bytes replace a null external marker put earlier under the
                            // same name if a later SECURITY reads successfully.
                            currentFlashwareSignature = flashWareSignatureValue.getBytefield();
                        } catch (MCDException mcde) {
                            this.logger.fatal("Error reading value of FW-SIGNATURE for SECURITY with index " + i + ".");
                            this.logger.logThrowable(mcde);
                            return false;
                        }
                        this.logger.debug(
                                "Length of FW-SIGNATURE is " + currentFlashwareSignature.length + "."
                        );
                        // Store the FW-SIGNATURE in a map accessible by the name of the data block.
                        this.flashwareSignatures.put(dataBlockName, currentFlashwareSignature);

                        // Internal signatures mark the ECU as using internal signatures, and only
                        // SIG_DSDG2 additionally requires flash data security.
                        if (securityMethod.startsWith("SIG_DSDG2")) {
                            // Set member FlashDataSecurityRequired to true.
                            this.currentTargetEcu.setFlashDataSecurityRequired(true);
                        } // if

                        // Set member UsingInternalSignatures to true.
                        this.currentTargetEcu.setUsingInternalSignatures(true);
                    } // if (flashWareSignatureDataType != 3) else
                } // if (flashWareSignatureValue != null)
            } // if
        } // for (long i=0; i < numberOfDbFlashSecurities; i++)

        // Debug FW-SIGNATUREs.
        Iterator <String> iterator = this.flashwareSignatures.keySet().iterator();
        while (iterator.hasNext()) this.logger.debug("FW-SIGNATURE map contains DATABLOCK: " + iterator.next());

        // The flags this class sets on currentTargetEcu are only ever set to true, so later
        // SECURITYs cannot clear them. An ECU with one internal and one external signature ends
        // with both UsingInternalSignatures and UsingExternalSignatures true.
        this.logger.trace("Leaving readFlashwareSignatures(...).");

        // Return true on success.
        return true;
    } // boolean readFlashwareSignatures(MCDDbFlashSecurities)
}
