/* Stand-in for the D-server: a single-ECU (or flash) job primitive; executing it runs the job class named in the ECU file, as a D-server runs a job. */
package dserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import asam.d.MCDDbFlashSession;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDFlashJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDObjectType;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDResultType;
import asam.d.MCDSingleEcuJob;

/**
 * A job with a class: executeSync makes an instance (public no-arg constructor) and calls its
 * execute(request parameters, a job API of its own, the link, this job) - for a flash job
 * execute(..., this job, the flash session), also when the class has both - and returns the final result it sent, or a result
 * with an error when it sent none. A job without a class is answered like a service.
 */
public class Job extends DiagComPrimitive implements MCDSingleEcuJob, MCDFlashJob
{
    final DbJob dbJob;
    /** The last job info and progress the job set. */
    String info = "";
    short progress;
    /** The flash session set by setSession, else the ECU file's "flashSession". */
    MCDDbFlashSession session;

    Job(Host pHost, DbJob pDb)
    {
        super(pHost, pDb);
        dbJob = pDb;
    }

    public int getObjectType()
    {
        return dbJob.isFlashJob() ? MCDObjectType.eMCDFLASHJOB : MCDObjectType.eMCDSINGLEECUJOB;
    }

    @Override
    public DbJob getDbObject()
    {
        return dbJob;
    }

    /** A result of this job without responses; an error code other than eNO_ERROR gives it that error. */
    public MCDResult createResult(int type, int errorCode, String errorDescription, int vendorCode, String vendorCodeDescription, int severity)
    {
        Result r = new Result(type, dbJob.shortName, dbJob, host.ecu.location.accessKey, host.linkState);
        r.setError(new McdError(errorCode, errorDescription, vendorCode, vendorCodeDescription, severity));
        return r;
    }

    public void setSession(MCDDbFlashSession p)
    {
        session = p;
    }

    public void releaseResult(MCDResult p)
    {
        // nothing is held for a result
    }

    Result run() throws MCDException
    {
        if (dbJob.jobClass == null)
        {
            return answer(request.pdu, db.sid);
        }
        JobApi api = new JobApi();
        Throwable thrown;
        try
        {
            thrown = execute(dbJob.jobClass, api);
        }
        catch (IllegalArgumentException e)
        {
            thrown = e;
        }
        if (api.finalResult instanceof Result)
        {
            return (Result) api.finalResult;
        }
        Result r = new Result(MCDResultType.eREQUEST_AND_RESPONSE, dbJob.shortName, dbJob, host.ecu.location.accessKey, host.linkState);
        r.setError(new McdError(MCDErrorCodes.eJOB_UNEXPECTED_ERROR_OCCURED, "the job " + dbJob.jobClass + " sent no final result"
                + (thrown != null ? " (it threw " + thrown + ")" : "")));
        return r;
    }

    /**
     * Runs pClassName's execute with this job's request parameters; returns what it threw, or null.
     * A class that cannot be loaded or has no execute method is an IllegalArgumentException.
     */
    Throwable execute(String pClassName, JobApi pApi)
    {
        Object instance;
        Method execute;
        Object[] args;
        try
        {
            // The job class is found by name on this program's class path. A D-server instead
            // loads job code from the code files its diagnostic database names.
            Class<?> c = Class.forName(pClassName);
            instance = c.getDeclaredConstructor().newInstance();
            execute = null;
            args = null;
            if (!dbJob.isFlashJob())
            {
                try
                {
                    execute = c.getMethod("execute", MCDRequestParameters.class, MCDJobApi.class, MCDLogicalLink.class, MCDSingleEcuJob.class);
                    args = new Object[] { request.getRequestParameters(), pApi, host.link, this };
                }
                catch (NoSuchMethodException e)
                {
                    // a class with the flash job's execute only
                }
            }
            if (execute == null)
            {
                execute = c.getMethod("execute", MCDRequestParameters.class, MCDJobApi.class, MCDLogicalLink.class, MCDFlashJob.class, MCDDbFlashSession.class);
                if (session == null && dbJob.flashSession != null)
                {
                    session = host.ecu.location.flashSessions.getItemByName(dbJob.flashSession);
                }
                args = new Object[] { request.getRequestParameters(), pApi, host.link, this, session };
            }
        }
        catch (ReflectiveOperationException | MCDException e)
        {
            throw new IllegalArgumentException("cannot run the job class " + pClassName + ": " + e, e);
        }
        try
        {
            execute.invoke(instance, args);
            return null;
        }
        catch (InvocationTargetException e)
        {
            return e.getCause();
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException("cannot run the job class " + pClassName + ": " + e, e);
        }
    }

    /** The job API of one job run: it keeps the final result the job sends. */
    class JobApi implements MCDJobApi
    {
        MCDResult finalResult;
        /** How many final results the job sent (a job sends one). */
        int finalResults;

        public int getObjectType()
        {
            return MCDObjectType.eMCDJOBAPI;
        }

        public McdError createError(int code, String codeDescription, int vendorCode, String vendorCodeDescription, int severity)
        {
            return new McdError(code, codeDescription, vendorCode, vendorCodeDescription, severity);
        }

        /** An exception of the class that belongs to the MCDObjectType type (e.g. eMCDPARAMETERIZATIONEXCEPTION). */
        public MCDException createException(int type, int code, String codeDescription, int vendorCode, String vendorCodeDescription, int severity)
        {
            return McdError.exception(type, createError(code, codeDescription, vendorCode, vendorCodeDescription, severity));
        }

        public Value createValue(int dataType)
        {
            return new Value(dataType);
        }

        public void releaseError(asam.d.MCDError p)
        {
            // nothing is held for an error
        }

        public void releaseException(MCDException p)
        {
            // nothing is held for an exception
        }

        public void releaseValue(asam.d.MCDValue p)
        {
            // nothing is held for a value
        }

        public void sendFinalResult(MCDResult p)
        {
            finalResult = p;
            finalResults++;
        }

        public void setJobInfo(MCDLogicalLink l, asam.d.MCDJob j, String pInfo)
        {
            info = pInfo;
        }

        public void setProgress(MCDLogicalLink l, asam.d.MCDJob j, short pProgress)
        {
            progress = pProgress;
        }
    }
}
