/* Stand-in for the D-server: the database object of a single-ECU (or flash) job, read from the ECU file. */
package dserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asam.d.MCDDbJob;
import asam.d.MCDDbResponses;
import asam.d.MCDObjectType;
import asam.d.MCDResponseType;

/**
 * A job: its class (run when the job is executed), its input parameters (the request), its
 * output parameters (the positive response a job adds to its result) and, when declared, the
 * output parameters of its negative response.
 */
public class DbJob extends DbDiagComm implements MCDDbJob
{
    /** The job class, or null (then the job is answered from its answers like a service). */
    String jobClass;
    /** Short name of the response the job adds to its result. */
    String responseName;
    final List<DbParameter> outputs = new ArrayList<DbParameter>();
    final List<DbParameter> negOutputs = new ArrayList<DbParameter>();
    String version = "";
    /** Short name of the flash session handed to a flash job's execute, or null. */
    String flashSession;

    public DbJob(String pShortName, boolean pFlashJob)
    {
        super(pShortName, pFlashJob ? MCDObjectType.eMCDDBFLASHJOB : MCDObjectType.eMCDDBSINGLEECUJOB);
        responseName = pShortName;
    }

    boolean isFlashJob()
    {
        return objectType == MCDObjectType.eMCDDBFLASHJOB;
    }

    DbResponse response(boolean pPositive)
    {
        return new DbResponse(pPositive ? responseName : "NR_" + responseName, pPositive ? outputs : negOutputs);
    }

    /** The positive response (the outputs) or the negative one (the negative outputs); others are empty. */
    public MCDDbResponses getDbResponsesByType(int t)
    {
        if (t == MCDResponseType.ePOSITIVE_RESPONSE)
        {
            return new DbResponseList(Collections.singletonList(response(true)));
        }
        if (t == MCDResponseType.eLOCAL_NEG_RESPONSE && !negOutputs.isEmpty())
        {
            return new DbResponseList(Collections.singletonList(response(false)));
        }
        return new DbResponseList(new ArrayList<DbResponse>());
    }

    /** A job answered by its class: its responses are the ones the job adds. */
    @Override
    public MCDDbResponses getDbResponses()
    {
        return jobClass != null ? getDbResponsesByType(MCDResponseType.ePOSITIVE_RESPONSE) : super.getDbResponses();
    }

    public String getVersion()
    {
        return version;
    }

    public boolean isReducedResultEnabled()
    {
        // Always false in this stub.
        return false;
    }
}
