/* Stand-in for the D-server: a flash session of the database (data blocks, segments with binary data, OWN-IDENTs, special data groups), read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import asam.d.MCDDataType;
import asam.d.MCDDbDataPrimitive;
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
import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDFlashSegmentIterator;
import asam.d.MCDObjectType;
import asam.d.MCDValue;
import asam.d.MCDValues;

import com.softing.dts.DtsDbIdentDescription;
import com.softing.dts.DtsDbSpecialDataGroup;

/**
 * A flash session of the ECU file's "flashSessions": its special data groups and data blocks;
 * a data block has a TYPE, segments (start address and binary data), OWN-IDENTs (one
 * IDENT-VALUE, read through a DIAG-COMM and one of its response parameters) and SECURITYs.
 * Checksums, the session's securities, filters, expected idents and session classes are empty.
 */
public class DbFlashSession extends DbObject implements MCDDbFlashSession
{
    final DbSdgs sdgs = new DbSdgs();
    final DataBlocks dataBlocks = new DataBlocks();

    DbFlashSession(String pShortName)
    {
        super(pShortName, MCDObjectType.eMCDDBFLASHSESSION);
    }

    public MCDDbFlashChecksums getChecksums()
    {
        // A new empty collection on every call; this stub has no checksums.
        return new Checksums();
    }

    public MCDDbFlashDataBlocks getDbDataBlocks()
    {
        return dataBlocks;
    }

    public MCDDbFlashIdents getDbExpectedIdents()
    {
        // Always empty in this stub; no expected idents are read from the ECU file.
        return new Idents();
    }

    public MCDDbFlashJob getDbFlashJob()
    {
        // Null in this stub, where the ASAM API returns the session's flash job.
        return null;
    }

    public MCDDbFlashSessionClasses getDbFlashSessionsClasses()
    {
        // Always empty in this stub.
        return new SessionClasses();
    }

    public MCDDbSpecialDataGroups getDbSDGs()
    {
        return sdgs;
    }

    public MCDDbFlashSecurities getDbSecurities()
    {
        // Always empty in this stub, whatever the data blocks hold.
        return new Securities();
    }

    public String getFlashKey()
    {
        return shortName;
    }

    public long getPriority()
    {
        // Always 0 in this stub.
        return 0;
    }

    /** The list behind a DB collection of the flash session. */
    static class Items<T>
    {
        final List<T> list = new ArrayList<T>();
        final int objectType;

        Items(int pObjectType)
        {
            objectType = pObjectType;
        }

        public int getObjectType()
        {
            return objectType;
        }

        public long getCount()
        {
            return list.size();
        }

        T item(long i) throws MCDException
        {
            return list.get(DbLocation.index(i, list.size(), "item"));
        }
    }

    static class DataBlocks extends Items<DataBlock> implements MCDDbFlashDataBlocks
    {
        DataBlocks()
        {
            super(MCDObjectType.eMCDDBFLASHDATABLOCKS);
        }

        public MCDDbFlashDataBlock getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }

        public String[] getNames()
        {
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++)
            {
                names[i] = list.get(i).getShortName();
            }
            return names;
        }
    }

    static class Segments extends Items<Segment> implements MCDDbFlashSegments
    {
        Segments()
        {
            super(MCDObjectType.eMCDDBFLASHSEGMENTS);
        }

        public MCDDbFlashSegment getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    static class Idents extends Items<Ident> implements MCDDbFlashIdents
    {
        Idents()
        {
            super(MCDObjectType.eMCDDBFLASHIDENTS);
        }

        public MCDDbFlashIdent getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    /** The empty collections: checksums, session classes, filters; the securities of a data block. */
    static class Checksums extends Items<MCDDbFlashChecksum> implements MCDDbFlashChecksums
    {
        Checksums()
        {
            super(MCDObjectType.eMCDDBFLASHCHECKSUMS);
        }

        public MCDDbFlashChecksum getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    static class SessionClasses extends Items<MCDDbFlashSessionClass> implements MCDDbFlashSessionClasses
    {
        SessionClasses()
        {
            super(MCDObjectType.eMCDDBFLASHSESSIONCLASSES);
        }

        public MCDDbFlashSessionClass getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    static class Securities extends Items<MCDDbFlashSecurity> implements MCDDbFlashSecurities
    {
        Securities()
        {
            super(MCDObjectType.eMCDDBFLASHSECURITIES);
        }

        public MCDDbFlashSecurity getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    static class Filters extends Items<MCDDbFlashFilter> implements MCDDbFlashFilters
    {
        Filters()
        {
            super(MCDObjectType.eMCDDBFLASHFILTERS);
        }

        public MCDDbFlashFilter getItemByIndex(long i) throws MCDException
        {
            return item(i);
        }
    }

    /** A data block: TYPE, segments, OWN-IDENTs, SECURITYs. */
    static class DataBlock extends DbObject implements MCDDbFlashDataBlock
    {
        String type = "DATA";
        final Segments segments = new Segments();
        final Idents ownIdents = new Idents();
        final Securities securities = new Securities();

        DataBlock(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBFLASHDATABLOCK);
        }

        public long getAddressOffset()
        {
            // Always 0 in this stub.
            return 0;
        }

        public String getDataBlockType()
        {
            return type;
        }

        public MCDDbFlashData getDbFlashData()
        {
            // Null in this stub, where the ASAM API returns the block's flash data object.
            return null;
        }

        public MCDDbFlashFilters getDbFlashFilters()
        {
            // A new empty collection on every call; this stub has no filters.
            return new Filters();
        }

        public MCDDbFlashSegments getDbFlashSegments()
        {
            return segments;
        }

        public MCDDbFlashIdents getDbOwnIdents()
        {
            return ownIdents;
        }

        public MCDDbSpecialDataGroups getDbSDGs()
        {
            // A new empty group list on every call, so a data block never has special data groups
            // in this stub.
            return new DbSdgs();
        }

        public MCDDbFlashSecurities getDbSecurities()
        {
            return securities;
        }
    }

    /**
     * A SECURITY of a data block: its SECURITY-METHOD, valid for the data block, and its
     * FW-SIGNATURE; without one the signature is external (eDB_ELEMENT_NOT_AVAILABLE).
     */
    static class Security extends DbObject implements MCDDbFlashSecurity
    {
        final Value method = new Value(MCDDataType.eA_ASCIISTRING);
        final Value validity = new Value(MCDDataType.eA_ASCIISTRING);
        Value signature;

        Security(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBFLASHSECURITY);
        }

        public MCDValue getSecurityMethod()
        {
            return method;
        }

        public MCDValue getValidity()
        {
            return validity;
        }

        /** The ECU file gives no FW-CHECKSUM. */
        public MCDValue getFlashwareChecksum() throws MCDException
        {
            // Always throws in this stub.
            throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, shortName + " has no FW-CHECKSUM in the ECU file");
        }

        public MCDValue getFlashwareSignature() throws MCDException
        {
            if (signature == null)
            {
                throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, shortName + " has no FW-SIGNATURE (an external signature)");
            }
            return signature;
        }
    }

    /** A segment: its start address and binary data (the end address follows from the length). */
    static class Segment extends DbObject implements MCDDbFlashSegment
    {
        final long start;
        final byte[] data;

        Segment(String pShortName, long pStart, byte[] pData)
        {
            super(pShortName, MCDObjectType.eMCDDBFLASHSEGMENT);
            start = pStart;
            data = pData;
        }

        /** The stand-in serves the binary data whole (getBinaryData), not through an iterator. */
        public MCDFlashSegmentIterator createFlashSegmentIterator(long pSizeOfChunks) throws MCDException
        {
            // Always throws in this stub, where the ASAM API returns an iterator that hands out
            // the segment's data in chunks of the given size.
            throw McdError.pv(MCDErrorCodes.eRT_FEATURE_NOT_AVAILABLE, "the stand-in has no flash segment iterator");
        }

        public void removeFlashSegmentIterator(MCDFlashSegmentIterator p) throws MCDException
        {
            throw McdError.pv(MCDErrorCodes.eRT_FEATURE_NOT_AVAILABLE, "the stand-in has no flash segment iterator");
        }

        public byte[] getBinaryData()
        {
            return data.clone();
        }

        public long getCompressedSize()
        {
            // Always equal to the uncompressed size, since this stub never compresses the data.
            return data.length;
        }

        public long getUncompressedSize()
        {
            return data.length;
        }

        public long getSourceStartAddress()
        {
            return start;
        }

        public long getSourceEndAddress()
        {
            return start + data.length - 1;
        }
    }

    /** An OWN-IDENT: one IDENT-VALUE, read by a DIAG-COMM's response parameter (its IDENT-DESC). */
    static class Ident extends DbObject implements MCDDbFlashIdent, DtsDbIdentDescription, MCDValues
    {
        final Value value = new Value(MCDDataType.eA_ASCIISTRING);
        DbDiagComm diagComm;
        String param;

        Ident(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBFLASHIDENT);
        }

        public MCDValues getIdentValues()
        {
            return this;
        }

        public MCDDbIdentDescription getReadDbIdentDescription()
        {
            // The same object serves as both the read and the write description.
            return this;
        }

        public MCDDbIdentDescription getWriteDbIdentDescription()
        {
            return this;
        }

        public MCDDbDataPrimitive getDbDataPrimitive()
        {
            return diagComm;
        }

        public MCDDbResponseParameter getDbResponseParameter()
        {
            return new DbParameter.Response(param);
        }

        public long getCount()
        {
            return 1;
        }

        public MCDValue getItemByIndex(long i) throws MCDException
        {
            DbLocation.index(i, 1, "IDENT-VALUE");
            return value;
        }
    }

    /** A special data group with a caption; its elements are semantic information = content. */
    static class Sdg extends DbObject implements DtsDbSpecialDataGroup, MCDDbSpecialDataGroupCaption
    {
        final List<MCDDbSpecialData> elements = new ArrayList<MCDDbSpecialData>();

        Sdg(String pCaption, Map<String, Object> pElements)
        {
            super(pCaption, MCDObjectType.eMCDDBSPECIALDATAGROUP);
            for (final Map.Entry<String, Object> e : pElements.entrySet())
            {
                elements.add(new MCDDbSpecialDataElement()
                {
                    public int getObjectType()
                    {
                        return MCDObjectType.eMCDDBSPECIALDATAELEMENT;
                    }

                    public String getContent()
                    {
                        return String.valueOf(e.getValue());
                    }

                    public String getSemanticInformation()
                    {
                        return e.getKey();
                    }

                    public String getTextID()
                    {
                        // Always empty in this stub.
                        return "";
                    }
                });
            }
        }

        public MCDDbSpecialDataGroupCaption getCaption()
        {
            return this;
        }

        public boolean hasCaption()
        {
            return true;
        }

        public long getCount()
        {
            return elements.size();
        }

        public MCDDbSpecialData getItemByIndex(long i) throws MCDException
        {
            return elements.get(DbLocation.index(i, elements.size(), "special data"));
        }
    }
}
