/* Stand-in for the D-server: the responses of a result; a job adds its response with add(location, isPositive). */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDDbLocation;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObject;
import asam.d.MCDObjectType;
import asam.d.MCDResponse;
import asam.d.MCDResponses;

public class Responses implements MCDResponses
{
    private final Result result;
    final List<Response> list = new ArrayList<Response>();

    Responses(Result pResult)
    {
        result = pResult;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDRESPONSES;
    }

    public MCDObject getParent()
    {
        return result;
    }

    public long getCount()
    {
        return list.size();
    }

    public MCDResponse getItemByIndex(long i) throws MCDException
    {
        if (i < 0 || i >= list.size())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "response index " + i + " of " + list.size());
        }
        return list.get((int) i);
    }

    public MCDResponse getItemByName(String n) throws MCDException
    {
        List<String> names = new ArrayList<String>();
        for (Response r : list)
        {
            if (r.getShortName().equals(n))
            {
                return r;
            }
            names.add(r.getShortName());
        }
        throw McdError.par(MCDErrorCodes.ePAR_ITEM_NOT_FOUND, "no response " + n + " (there are " + names + ")");
    }

    /**
     * Adds a response to a job's result: positive, it holds the job's output parameters of the
     * ECU file; negative, its negative outputs. Found by reflection by the jobs (MCD 2.00.02).
     */
    public MCDResponse add(MCDDbLocation pLocation, boolean pIsPositive) throws MCDException
    {
        if (result.job == null)
        {
            throw McdError.pv(MCDErrorCodes.eRT_INVALID_OPERATION, "responses can be added to job results only");
        }
        DbDiagComm.DbResponse db = result.job.response(pIsPositive);
        Response r = new Response(this, db.shortName, pIsPositive, new byte[0],
                pLocation != null ? pLocation.getAccessKey() : result.accessKey, db.params);
        list.add(r);
        return r;
    }
}
