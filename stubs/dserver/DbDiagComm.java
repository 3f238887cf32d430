/* Stand-in for the D-server: the database object of a DIAG-COMM (service or control primitive), read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import asam.d.MCDDbAccessLevel;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbFunctionalClasses;
import asam.d.MCDDbRequest;
import asam.d.MCDDbResponse;
import asam.d.MCDDbResponseParameters;
import asam.d.MCDDbResponses;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDRepetitionMode;
import asam.d.MCDTransmissionMode;

/**
 * One entry of the ECU file's "services" (or one of the stand-in's own control primitives): its
 * request parameters with their defaults, its answers in call order, its service id.
 */
public class DbDiagComm extends DbObject implements MCDDbDiagService
{
    String semantic = "";
    /** The service id ("sid"), or null. */
    Integer sid;
    /** The request parameters (for a job: its input parameters). */
    final List<DbParameter> request = new ArrayList<DbParameter>();
    /** The answers of the calls in order; null when the ECU file has none for it. */
    Answer.Queue answers;
    /** The DB special data groups (none are read from the ECU file yet). */
    final DbSdgs sdgs = new DbSdgs();

    public DbDiagComm(String pShortName, int pObjectType)
    {
        super(pShortName, pObjectType);
    }

    public MCDDbFunctionalClasses getDbFunctionalClasses()
    {
        // This functional-classes collection has only an object type and no items.
        return new MCDDbFunctionalClasses()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBFUNCTIONALCLASSES;
            }
        };
    }

    public MCDDbRequest getDbRequest()
    {
        return new DbRequest(shortName, request);
    }

    /** The distinct responses of the answers in the ECU file. */
    public MCDDbResponses getDbResponses()
    {
        Map<String, DbResponse> responses = new LinkedHashMap<String, DbResponse>();
        if (answers != null)
        {
            for (Answer a : answers.list)
            {
                if (a.response != null && !responses.containsKey(a.response.shortName))
                {
                    responses.put(a.response.shortName, a.response);
                }
            }
        }
        return new DbResponseList(new ArrayList<DbResponse>(responses.values()));
    }

    public String getSemantic()
    {
        return semantic;
    }

    public int getTransmissionMode()
    {
        // Always send-and-receive in this stub, whatever the ECU file says.
        return MCDTransmissionMode.eSEND_AND_RECEIVE;
    }

    public boolean isApiExecutable()
    {
        // Always true in this stub.
        return true;
    }

    public boolean isNoOperation()
    {
        return false;
    }

    /** The ECU file has no access levels. */
    public MCDDbAccessLevel getAccessLevel()
    {
        // Returns null in this stub, where the ASAM API returns the primitive's access-level
        // object.
        return null;
    }

    public MCDDbSpecialDataGroups getDbSDGs()
    {
        return sdgs;
    }

    /** The ECU file has no related data primitives. */
    public MCDDbDataPrimitives getRelatedDataPrimitives(String p)
    {
        return new MCDDbDataPrimitives()
        {
            public int getObjectType()
            {
                return MCDObjectType.eMCDDBDATAPRIMITIVES;
            }

            // Always empty in this stub, whatever short name is passed.
            public long getCount()
            {
                return 0;
            }

            public MCDDbDataPrimitive getItemByIndex(long i) throws MCDException
            {
                throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "no related data primitives");
            }
        };
    }

    public int getRepetitionMode()
    {
        // Always single repetition in this stub.
        return MCDRepetitionMode.eSINGLE;
    }

    /** A DB request: its request parameters. */
    public static class DbRequest extends DbObject implements MCDDbRequest
    {
        private final List<DbParameter> params;

        DbRequest(String pShortName, List<DbParameter> pParams)
        {
            super(pShortName, MCDObjectType.eMCDDBREQUEST);
            params = pParams;
        }

        public DbParameter.Requests getDbRequestParameters()
        {
            return new DbParameter.Requests(params);
        }
    }

    /** A DB response: short name and response parameters. */
    public static class DbResponse extends DbObject implements MCDDbResponse
    {
        final List<DbParameter> params;

        DbResponse(String pShortName, List<DbParameter> pParams)
        {
            super(pShortName, MCDObjectType.eMCDDBRESPONSE);
            params = pParams;
        }

        public MCDDbResponseParameters getDbResponseParameters()
        {
            return new DbParameter.Responses(params);
        }
    }

    /** A list of DB responses. */
    public static class DbResponseList implements MCDDbResponses
    {
        private final List<DbResponse> list;

        DbResponseList(List<DbResponse> pList)
        {
            list = pList;
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDDBRESPONSES;
        }

        public MCDDbResponse getItemByIndex(long i) throws MCDException
        {
            if (i < 0 || i >= list.size())
            {
                throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "response index " + i + " of " + list.size());
            }
            return list.get((int) i);
        }
    }
}
