/* Stand-in for the D-server: the database location of the logical link (protocol, base variant, variant or functional group), read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import asam.d.MCDAccessKey;
import asam.d.MCDDbEcu;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuBaseVariants;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbFunctionalGroup;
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
    /** The flash sessions of this location (none are read from the ECU file yet). */
    final FlashSessions flashSessions = new FlashSessions();
    /** The DIAG-COMMs of the ECU file (services and jobs), set by EcuFile. */
    Map<String, DbDiagComm> services = new LinkedHashMap<String, DbDiagComm>();

    DbLocation(String pShortName, Key pAccessKey)
    {
        super(pShortName, MCDObjectType.eMCDDBLOCATION);
        accessKey = pAccessKey;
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

    /** The services and jobs of the ECU file. */
    public MCDDbDataPrimitives getDbDataPrimitives()
    {
        final List<DbDiagComm> list = new ArrayList<DbDiagComm>(services.values());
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

    /** The services of the ECU file (its entries that are no jobs). */
    public MCDDbDiagServices getDbDiagServices()
    {
        final Map<String, DbDiagComm> map = new LinkedHashMap<String, DbDiagComm>();
        for (DbDiagComm d : services.values())
        {
            if (!(d instanceof DbJob))
            {
                map.put(d.shortName, d);
            }
        }
        return new MCDDbDiagServices()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBDIAGSERVICES;
            }

            public String[] getNames()
            {
                return map.keySet().toArray(new String[0]);
            }

            public MCDDbDiagService getItemByName(String n) throws MCDException
            {
                if (!map.containsKey(n))
                {
                    throw McdError.db(MCDErrorCodes.eDB_OBJECT_NOT_FOUND, "no service " + n + " in the ECU file");
                }
                return map.get(n);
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

        public String getEcuVariant()
        {
            return variant;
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
