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
 * SECURITIES and DATABLOCKs of a flash session (the same bodies as in
 * ProcessRepairHintResponseParserImpl).
 */
public abstract class CommonMethodsForParsersImpl {

    protected Logger logger = null;

    protected VendorSpecific vendorSpecific = null;

    protected MCDDbLocation dbLocation = null;

    /**
     * Only use the data of that diagnostic address.
     */
    protected int diagnosticAddress = 0;

    protected TargetEcu currentTargetEcu = null;

    /**
     * The FDS project ID (set by the last call to readSpecialDataGroupsOfSession(...)).
     */
    protected long fdsProjectId = -1L;

    protected int numberOfDataBlocks = 0;

    protected MCDDbFlashDataBlock[] dbDataBlocks = null;

    protected String[] dataBlockType = null;

    protected Map<String, byte[]> flashwareChecksums = null;

    protected byte[][] flashwareChecksum = null;

    protected byte[][] flashwareSignature = null;

    /**
     * DATABLOCKs and their FW-SIGNATUREs.
     */
    protected Map<String, byte[]> flashwareSignatures = null;

    public CommonMethodsForParsersImpl(Logger pLogger, VendorSpecific pVendorSpecific, MCDDbLocation pDbLocation,
            int pDiagnosticAddress) {
        logger = pLogger;
        vendorSpecific = pVendorSpecific;
        dbLocation = pDbLocation;
        diagnosticAddress = pDiagnosticAddress;
    }

    /**
     * Read SDGs of the current flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readSpecialDataGroupsOfSession(MCDDbFlashSession pDbFlashSession) {
        SpecialDataGroupHelper sdgHelper = null;
        MCDDbSpecialDataGroups dbSpecialDataGroups = null;
        Map<String, String> specialDataElementsFdsProjectId = null;

        this.logger.trace("Entering readSpecialDataGroupsOfSession(...).");

        sdgHelper = new SpecialDataGroupHelperImpl(
                this.logger
                , (VendorSpecificMCD20002) this.vendorSpecific
        );

        try {
            dbSpecialDataGroups = pDbFlashSession.getDbSDGs();
        } catch (MCDException mcde) {
            this.logger.debug("Error determining SDGS of the SESSION.");
            this.logger.logThrowable(mcde);
            return false;
        }

        specialDataElementsFdsProjectId = new TreeMap<String, String>();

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
            this.fdsProjectId = Long.parseLong(specialDataElementsFdsProjectId.get("FDS-Project-ID"));
        } // if

        this.logger.trace("Leaving readSpecialDataGroupsOfSession(...).");

        return true;
    } // boolean readSpecialDataGroupsOfSession(MCDDbFlashSession)

    /**
     * Read all secutities of the given flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readSecurities(MCDDbFlashSession pDbFlashSession) {
        this.logger.trace("Entering readSecurities(...).");

        MCDDbFlashSecurities dbFlashSecurities = null;

        try {
            dbFlashSecurities = pDbFlashSession.getDbSecurities();
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining SECURITYS of SESSION.");
            this.logger.logThrowable(mcde);
            return false;
        }

        this.flashwareSignatures = new TreeMap <String, byte[]>();

        if (!readFlashwareSignatures(dbFlashSecurities)) {
            this.logger.fatal("Error reading FW-SIGNATURES.");
            return false;
        } // if

        this.logger.trace("Leaving readSecurities(...).");

        return true;
    } // boolean readSecurities(MCDDbFlashSession)

    /**
     * Read all DATABLOCKs of the given flash session.
     *
     * @param pDbFlashSession Current flash session.
     * @return True on success, false otherwise.
     */
    protected boolean readDataBlocks(MCDDbFlashSession pDbFlashSession) {
        MCDDbFlashDataBlocks dbFlashDataBlocks = null;

        this.logger.trace("Entering readDataBlocks(...).");

        try {
            dbFlashDataBlocks = pDbFlashSession.getDbDataBlocks();
        } catch (MCDException mcde) {
            this.logger.error("Error reading DATABLOCKS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        try {
            this.numberOfDataBlocks = (int) dbFlashDataBlocks.getCount();
        } catch (MCDException mcde) {
            this.logger.error("Error determining number of DATABLOCKS.");
            this.logger.logThrowable(mcde);
            return false;
        }
        if (this.numberOfDataBlocks == 0) {
            this.logger.error("Got 0 DATABLOCKS from SESSION... make sure that all DATABLOCK-REFs in your ECU-MEM are resolved!");
            return false;
        } // if

        dbDataBlocks = new MCDDbFlashDataBlock[numberOfDataBlocks];
        dataBlockType = new String[numberOfDataBlocks];
        flashwareChecksum = new byte[numberOfDataBlocks][];
        flashwareSignature = new byte[numberOfDataBlocks][];

        for (int i = 0; i < this.numberOfDataBlocks; i++) {
            this.logger.debug("Reading block " + i + ".");

            if (!readDataBlockByIndex(
                    dbFlashDataBlocks
                    , i
            )) {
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
        String dataBlockName = null;
        byte[] fwChecksum = null;
        byte[] fwSignature = null;

        this.logger.trace("Entering readDataBlockByIndex(...).");

        try {
            this.dbDataBlocks[pIndex] = pDbFlashDataBlocks.getItemByIndex(pIndex);
        } catch (MCDException mcde) {
            this.logger.error("Error reading DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        try {
            this.dataBlockType[pIndex] = this.dbDataBlocks[pIndex].getDataBlockType();
        } catch (MCDException mcde) {
            this.logger.error("Error determining TYPE of DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        try {
            dataBlockName = this.dbDataBlocks[pIndex].getShortName();
        } catch (MCDException mcde) {
            this.logger.error("Error determining SHORT-NAME of DATABLOCK with index " + pIndex + ".");
            this.logger.logThrowable(mcde);
            return false;
        }

        readSecurities(this.dbDataBlocks[pIndex]
                , dataBlockName
        );

        if (!this.dataBlockType[pIndex].equalsIgnoreCase("ERASE")) {
            Iterator <String> iterator = this.flashwareChecksums.keySet().iterator();
            while (iterator.hasNext()) this.logger.debug("FW-CHECKSUM map contains DATABLOCK: " + iterator.next());

            if (this.flashwareChecksums.containsKey(dataBlockName)) {
                fwChecksum = this.flashwareChecksums.get(dataBlockName);
                if (fwChecksum == null) {
                    this.logger.error("Internal error getting FW-CHECKSUM of DATABLOCK \"" + dataBlockName + "\".");
                    return false;
                } // if
                this.flashwareChecksum[pIndex] = fwChecksum;
            } else if (this.flashwareSignatures.containsKey(dataBlockName)) {
                fwSignature = this.flashwareSignatures.get(dataBlockName);
                if (fwSignature != null) {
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
        final String LOGPRO = "readSecurities";

        this.logger.trace("Entering " + LOGPRO + "(...).");

        MCDDbFlashSecurities dbFlashSecurities = null;

        try {
            dbFlashSecurities = vendorSpecific.getDbFlashSecuritiesOfDbFlashDataBlock(pDbFlashDataBlock);
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining SECURITYS of DATABLOCK.");
            this.logger.logThrowable(mcde);
            return false;
        }

        this.flashwareChecksums = new TreeMap <String, byte[]>();

        if (!readFlashwareSignatures(dbFlashSecurities, pDataBlockName)) {
            this.logger.fatal("Error reading FW-SIGNATURES of DATABLOCK.");
            return false;
        } // if

        this.logger.trace("Leaving " + LOGPRO + "(...).");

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

        try {
            numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining number of SECURITYS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        for (long i = 0; i < numberOfDbFlashSecurities; i++) {
            try {
                dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            try {
                securityMethodValue = dbFlashSecurity.getSecurityMethod();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining MCD value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            try {
                securityMethodDataType = securityMethodValue.getDataType();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining data type of SECURITY-METHOD for SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }
            if (securityMethodDataType != 1) {
                this.logger.fatal("Expected data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(1)
                );
                this.logger.fatal("Current  data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(securityMethodDataType)
                );
                return false;
            }

            try {
                securityMethod = securityMethodValue.getValueAsString();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            if (
                    (!securityMethod.substring(0, 3).equalsIgnoreCase("SIG"))
            ) continue;

            if (pDataBlockName != null) {
                dataBlockName = pDataBlockName;
            } else {
                try {
                    validityForValue = dbFlashSecurity.getValidity();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining MCD value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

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

                try {
                    dataBlockName = validityForValue.getValueAsString();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                this.logger.debug("Found SECURITY for DATABLOCK \"" + dataBlockName + "\".");
            } // if (pDataBlockName != null)

            try {
                flashWareSignatureValue = dbFlashSecurity.getFlashwareSignature();
                this.logger.debug("Found FW-SIGNATURE for DATABLOCK \"" + dataBlockName + "\".");
            } catch (MCDException mcde) {
                if (
                        (securityMethod.startsWith("SIG_DSDG2"))
                        &&
                                (mcde.getError().getCode() == 57362)
                ) {
                    this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                    this.flashwareSignatures.put(dataBlockName, null);

                    this.currentTargetEcu.setFlashDataSecurityRequired(true);

                    this.currentTargetEcu.setUsingExternalSignatures(true);
                } else {
                    this.logger.fatal("Error reading MCD value of FW-SIGNATURE for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                } // if
            } // catch

            if (flashWareSignatureValue != null) {
                try {
                    flashWareSignatureDataType = flashWareSignatureValue.getDataType();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining data type of FW-SIGNATURE for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }
                if (flashWareSignatureDataType != 3) {
                    this.logger.fatal("Expected data type of FW-SIGNATURE is: " +
                            McdEnumDecoder.decodeMcdDataType(3)
                    );
                    this.logger.fatal("Current  data type of FW-SIGNATURE is: " +
                            McdEnumDecoder.decodeMcdDataType(flashWareSignatureDataType)
                    );

                    if (
                            (!securityMethod.startsWith("SIG_DSDG2"))
                            || (VendorSpecific.getServerVendor() != DServerVendor.SOFTING)
                            || (flashWareSignatureDataType != 255)
                    )
                        return false;

                    this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                    this.flashwareSignatures.put(dataBlockName, null);

                    this.currentTargetEcu.setFlashDataSecurityRequired(true);

                    this.currentTargetEcu.setUsingExternalSignatures(true);
                } else {
                    try {
                        currentFlashwareSignature = flashWareSignatureValue.getBytefield();
                    } catch (MCDException mcde) {
                        this.logger.fatal("Error reading value of FW-SIGNATURE for SECURITY with index " + i + ".");
                        this.logger.logThrowable(mcde);
                        return false;
                    }
                    this.logger.debug(
                            "Length of FW-SIGNATURE is " + currentFlashwareSignature.length + "."
                    );
                    this.flashwareSignatures.put(dataBlockName, currentFlashwareSignature);

                    if (securityMethod.startsWith("SIG_DSDG2")) {
                        this.currentTargetEcu.setFlashDataSecurityRequired(true);
                    } // if

                    this.currentTargetEcu.setUsingInternalSignatures(true);
                } // if
            } // if (flashWareSignatureValue != null)
        } // for (long i=0; i < numberOfDbFlashSecurities; i++)

        Iterator <String> iterator = this.flashwareSignatures.keySet().iterator();
        while (iterator.hasNext()) this.logger.debug("FW-SIGNATURE map contains DATABLOCK: " + iterator.next());

        this.logger.trace("Leaving readFlashwareSignatures(...).");

        return true;
    } // boolean readFlashwareSignatures(MCDDbFlashSecurities, String)

    /**
     * Read the FW-SIGNATUREs of the given securities.
     *
     * @param pDbFlashSecurities List of securities.
     * @return True on success, false otherwise.
     */
    protected boolean readFlashwareSignatures(MCDDbFlashSecurities pDbFlashSecurities) {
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

        try {
            numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
        } catch (MCDException mcde) {
            this.logger.fatal("Error determining number of SECURITYS.");
            this.logger.logThrowable(mcde);
            return false;
        }

        for (long i = 0; i < numberOfDbFlashSecurities; i++) {
            try {
                dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            try {
                securityMethodValue = dbFlashSecurity.getSecurityMethod();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining MCD value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            try {
                securityMethodDataType = securityMethodValue.getDataType();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining data type of SECURITY-METHOD for SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }
            if (securityMethodDataType != 1) {
                this.logger.fatal("Expected data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(1)
                );
                this.logger.fatal("Current  data type of SECURITY-METHOD is: " +
                        McdEnumDecoder.decodeMcdDataType(securityMethodDataType)
                );

                return false;
            }

            try {
                securityMethod = securityMethodValue.getValueAsString();
            } catch (MCDException mcde) {
                this.logger.fatal("Error determining value of SECURITY-METHOD of SECURITY with index " + i + ".");
                this.logger.logThrowable(mcde);
                return false;
            }

            if (
                    (securityMethod.substring(0, 3).equalsIgnoreCase("SIG"))
            ) {
                try {
                    validityForValue = dbFlashSecurity.getValidity();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining MCD value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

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

                try {
                    dataBlockName = validityForValue.getValueAsString();
                } catch (MCDException mcde) {
                    this.logger.fatal("Error determining value of VALIDITY-FOR for SECURITY with index " + i + ".");
                    this.logger.logThrowable(mcde);
                    return false;
                }

                this.logger.debug("Found SECURITY for DATABLOCK \"" + dataBlockName + "\".");

                try {
                    flashWareSignatureValue = dbFlashSecurity.getFlashwareSignature();
                    this.logger.debug("Found FW-SIGNATURE for DATABLOCK \"" + dataBlockName + "\".");
                } catch (MCDException mcde) {
                    if (
                            (securityMethod.startsWith("SIG_DSDG2"))
                            &&
                                    (mcde.getError().getCode() == 57362)
                    ) {
                        this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                        this.flashwareSignatures.put(dataBlockName, null);

                        this.currentTargetEcu.setFlashDataSecurityRequired(true);

                        this.currentTargetEcu.setUsingExternalSignatures(true);
                    } else {
                        this.logger.fatal("Error reading MCD value of FW-SIGNATURE for SECURITY with index " + i + ".");
                        this.logger.logThrowable(mcde);
                        return false;
                    } // if
                } // catch

                if (flashWareSignatureValue != null) {
                    try {
                        flashWareSignatureDataType = flashWareSignatureValue.getDataType();
                    } catch (MCDException mcde) {
                        this.logger.fatal(
                                "Error determining data type of FW-SIGNATURE for SECURITY with index " + i + "."
                        );
                        this.logger.logThrowable(mcde);
                        return false;
                    }
                    if (flashWareSignatureDataType != 3) {
                        this.logger.fatal("Expected data type of FW-SIGNATURE is: " +
                                McdEnumDecoder.decodeMcdDataType(3)
                        );
                        this.logger.fatal("Current  data type of FW-SIGNATURE is: " +
                                McdEnumDecoder.decodeMcdDataType(flashWareSignatureDataType)
                        );

                        if (
                                (!securityMethod.startsWith("SIG_DSDG2"))
                                || (VendorSpecific.getServerVendor() != DServerVendor.SOFTING)
                                || (flashWareSignatureDataType != 255)
                        )
                            return false;

                        this.logger.debug("FW-SIGNATURE is NOT present... assuming external signature.");
                        this.flashwareSignatures.put(dataBlockName, null);

                        this.currentTargetEcu.setFlashDataSecurityRequired(true);

                        this.currentTargetEcu.setUsingExternalSignatures(true);
                    } else {
                        try {
                            currentFlashwareSignature = flashWareSignatureValue.getBytefield();
                        } catch (MCDException mcde) {
                            this.logger.fatal("Error reading value of FW-SIGNATURE for SECURITY with index " + i + ".");
                            this.logger.logThrowable(mcde);
                            return false;
                        }
                        this.logger.debug(
                                "Length of FW-SIGNATURE is " + currentFlashwareSignature.length + "."
                        );
                        this.flashwareSignatures.put(dataBlockName, currentFlashwareSignature);

                        if (securityMethod.startsWith("SIG_DSDG2")) {
                            this.currentTargetEcu.setFlashDataSecurityRequired(true);
                        } // if

                        this.currentTargetEcu.setUsingInternalSignatures(true);
                    } // if (flashWareSignatureDataType != 3) else
                } // if (flashWareSignatureValue != null)
            } // if
        } // for (long i=0; i < numberOfDbFlashSecurities; i++)

        Iterator <String> iterator = this.flashwareSignatures.keySet().iterator();
        while (iterator.hasNext()) this.logger.debug("FW-SIGNATURE map contains DATABLOCK: " + iterator.next());

        this.logger.trace("Leaving readFlashwareSignatures(...).");

        return true;
    }
}
