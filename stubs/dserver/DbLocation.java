/* Stand-in for the D-server: the database location of the logical link (protocol, base variant, variant or functional group), read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbDiagTroubleCodes;
import asam.d.MCDDbEcu;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuBaseVariants;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbFunctionalGroup;
import asam.d.MCDDbJob;
import asam.d.MCDDbJobs;
import asam.d.MCDDbLocation;
import asam.d.MCDDbLocations;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;

/**
 * A location and its ECU: an ECU variant (1158) when the ECU file names a variant, a base
 * variant (1156) when it names a base variant only, a functional group (1162) when it names a
 * functional group and no base variant.
 */
public class DbLocation extends DbObject implements MCDDbLocation
{
    final Key accessKey;
    MCDDbEcu ecu;
    /** The flash sessions of this location (the ECU file's "flashSessions"). */
    final FlashSessions flashSessions = new FlashSessions();
    /** The DB DTCs of this location (the ECU file's "dtcs"). */
    final List<DbDtc> dtcs = new ArrayList<DbDtc>();
    /** The ECU file whose services and jobs this location holds (null for a functional group's members). */
    EcuFile file;

    DbLocation(String pShortName, Key pAccessKey)
    {
        super(pShortName, MCDObjectType.eMCDDBLOCATION);
        accessKey = pAccessKey;
        accessKey.location = this;
    }

    public MCDAccessKey getAccessKey()
    {
        return accessKey;
    }

    public MCDDbEcu getDbECU()
    {
        return ecu;
    }

    public MCDDbFlashSessions getDbFlashSessions()
    {
        return flashSessions;
    }

    /** All DB DTCs of the ECU file, whatever the levels asked for. */
    public MCDDbDiagTroubleCodes getDbDTCs(int pLevelLow, int pLevelHigh)
    {
        return new MCDDbDiagTroubleCodes()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBDIAGTROUBLECODES;
            }

            public long getCount()
            {
                return dtcs.size();
            }

            public MCDDbDiagTroubleCode getItemByIndex(long i) throws MCDException
            {
                return dtcs.get(index(i, dtcs.size(), "DTC"));
            }
        };
    }

    /** The DB DTC with this trouble code (of the ECU file's "dtcs"). */
    DbDtc getDbDTC(long pTroubleCode) throws MCDException
    {
        for (DbDtc d : dtcs)
        {
            if (d.troubleCode == pTroubleCode)
            {
                return d;
            }
        }
        throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, String.format("no DTC 0x%06X in the ECU file's \"dtcs\"", pTroubleCode));
    }

    /** The data primitives of this location: the DIAG-COMMs of the ECU file's "services". */
    public MCDDbDataPrimitives getDbDataPrimitives()
    {
        final List<MCDDbDataPrimitive> list = new ArrayList<MCDDbDataPrimitive>(file == null ? new ArrayList<DbDiagComm>() : file.services.values());
        return new MCDDbDataPrimitives()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBDATAPRIMITIVES;
            }

            public long getCount()
            {
                return list.size();
            }

            public MCDDbDataPrimitive getItemByIndex(long i) throws MCDException
            {
                return list.get(index(i, list.size(), "data primitive"));
            }
        };
    }

    /** The ECU file's services (its DIAG-COMMs that are no jobs). */
    public MCDDbDiagServices getDbDiagServices()
    {
        return new MCDDbDiagServices()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBDIAGSERVICES;
            }

            public MCDDbDiagService getItemByName(String n) throws MCDException
            {
                DbDiagComm d = file == null ? null : file.service(n);
                if (d == null || d instanceof DbJob)
                {
                    throw McdError.db(MCDErrorCodes.eDB_OBJECT_NOT_FOUND, "no service " + n + " in the ECU file");
                }
                return d;
            }

            public String[] getNames()
            {
                List<String> names = new ArrayList<String>();
                for (DbDiagComm d : file == null ? new ArrayList<DbDiagComm>() : file.services.values())
                {
                    if (!(d instanceof DbJob))
                    {
                        names.add(d.shortName);
                    }
                }
                return names.toArray(new String[0]);
            }
        };
    }

    /** The ECU file's jobs: the job run and the nested jobs of "services". */
    public MCDDbJobs getDbJobs()
    {
        return new MCDDbJobs()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBJOBS;
            }

            public MCDDbJob getItemByName(String n) throws MCDException
            {
                DbDiagComm d = file == null ? null : file.job.shortName.equals(n) ? file.job : file.service(n);
                if (!(d instanceof DbJob))
                {
                    throw McdError.db(MCDErrorCodes.eDB_OBJECT_NOT_FOUND, "no job " + n + " in the ECU file");
                }
                return (DbJob) d;
            }
        };
    }

    /** The access key "[Protocol]P.[FunctionalGroup]F.[EcuBaseVariant]B.[EcuVariant]V" (absent parts left out). */
    public static class Key implements MCDAccessKey
    {
        final String protocol;
        final String functionalGroup;
        final String baseVariant;
        final String variant;
        /** The location with this key (a response's access key leads to its location's DB DTCs). */
        DbLocation location;

        Key(String pProtocol, String pFunctionalGroup, String pBaseVariant, String pVariant)
        {
            protocol = pProtocol;
            functionalGroup = pFunctionalGroup;
            baseVariant = pBaseVariant;
            variant = pVariant;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDACCESSKEY;
        }

        public String getString()
        {
            return "[Protocol]" + protocol
                    + (functionalGroup != null ? ".[FunctionalGroup]" + functionalGroup : "")
                    + (baseVariant != null ? ".[EcuBaseVariant]" + baseVariant : "")
                    + (variant != null ? ".[EcuVariant]" + variant : "");
        }

        public String getProtocol()
        {
            return protocol;
        }

        public String getFunctionalGroup()
        {
            return functionalGroup;
        }

        public String getEcuBaseVariant()
        {
            return baseVariant;
        }

        @Override
        public String toString()
        {
            return getString();
        }
    }

    /** A base variant (1156) or ECU variant (1158) and its location(s). */
    public static class Ecu extends DbObject implements MCDDbEcuBaseVariant
    {
        final List<DbLocation> locations = new ArrayList<DbLocation>();

        Ecu(String pShortName, boolean pVariant)
        {
            super(pShortName, pVariant ? MCDObjectType.eMCDDBECUVARIANT : MCDObjectType.eMCDDBECUBASEVARIANT);
        }

        public MCDDbLocations getDbLocations()
        {
            return new MCDDbLocations()
            {
                public int getObjectType()
                {
                    return MCDObjectType.eMCDDBLOCATIONS;
                }

                public long getCount()
                {
                    return locations.size();
                }

                public MCDDbLocation getItemByIndex(long i) throws MCDException
                {
                    return locations.get(index(i, locations.size(), "location"));
                }
            };
        }
    }

    /** A functional group (1162) and its member base variants. */
    public static class FunctionalGroup extends DbObject implements MCDDbFunctionalGroup, MCDDbEcu
    {
        final List<Ecu> members = new ArrayList<Ecu>();

        FunctionalGroup(String pShortName)
        {
            super(pShortName, MCDObjectType.eMCDDBFUNCTIONALGROUP);
        }

        public MCDDbEcuBaseVariants getGroupMembers()
        {
            return new MCDDbEcuBaseVariants()
            {
                public int getObjectType()
                {
                    return MCDObjectType.eMCDDBECUBASEVARIANTS;
                }

                public long getCount()
                {
                    return members.size();
                }

                public MCDDbEcuBaseVariant getItemByIndex(long i) throws MCDException
                {
                    return members.get(index(i, members.size(), "group member"));
                }
            };
        }
    }

    /** The DB logical link: its short name and this location. */
    public static class LogicalLink extends DbObject implements MCDDbLogicalLink
    {
        final DbLocation location;

        LogicalLink(String pShortName, DbLocation pLocation)
        {
            super(pShortName, MCDObjectType.eMCDDBLOGICALLINK);
            location = pLocation;
        }

        public MCDDbLocation getDbLocation()
        {
            return location;
        }
    }

    /** The flash sessions of a location. */
    public static class FlashSessions implements MCDDbFlashSessions
    {
        final List<MCDDbFlashSession> list = new ArrayList<MCDDbFlashSession>();

        public int getObjectType()
        {
            return MCDObjectType.eMCDDBFLASHSESSIONS;
        }

        public long getCount()
        {
            return list.size();
        }

        public MCDDbFlashSession getItemByIndex(long i) throws MCDException
        {
            return list.get(index(i, list.size(), "flash session"));
        }

        public MCDDbFlashSession getItemByName(String n) throws MCDException
        {
            for (MCDDbFlashSession s : list)
            {
                if (s.getShortName().equals(n))
                {
                    return s;
                }
            }
            throw McdError.db(MCDErrorCodes.eDB_OBJECT_NOT_FOUND, "no flash session " + n + " in the ECU file");
        }
    }

    static int index(long i, int pSize, String pWhat) throws MCDException
    {
        if (i < 0 || i >= pSize)
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, pWhat + " index " + i + " of " + pSize);
        }
        return (int) i;
    }
}
