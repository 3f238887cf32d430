/*
 * Gives each MCDJob object its own JobContext, but the contexts hold no state. Every getter and
 * setter forwards to the static SharedData, so all jobs in the process read and write the same
 * FDS, key type, project ID and data-sets-written flag, whichever context they use. A context is
 * created lazily in getJobContext and dropped by remove, or when its job key is garbage collected.
 */
package com.evrirel.mcd.joblibrary2.jobs;

import asam.d.MCDJob;

import com.evrirel.mcd.SharedData;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a job hands on to the jobs it calls: the FDS data and data-sets-written flag that it shares
 * with them through {@link SharedData}.
 */
public class JobContext
{
    /**
     * Weak keys let an entry vanish once its MCDJob is no longer reachable. Access is guarded by
     * the JobContext.class lock, which the static synchronized getter and remove share.
     */
    private static final Map<MCDJob, JobContext> jobContexts = new WeakHashMap<MCDJob, JobContext>();

    private JobContext()
    {
    }

    /**
     * Returns the context of the given job, created on first use.
     *
     * @param pJob the job (or nested job) object
     * @param pLogger the logger of the asking job
     * @return the context of pJob
     */
    public static synchronized JobContext getJobContext(MCDJob pJob, Logger pLogger)
    {
        JobContext jobContext = jobContexts.get(pJob);

        if (jobContext == null)
        {
            pLogger.debug("Creating job context.");
            jobContext = new JobContext();
            jobContexts.put(pJob, jobContext);
        }
        return jobContext;
    }

    /**
     * Forgets this context once its job is done.
     */
    public void remove()
    {
        synchronized (JobContext.class)
        {
            // Removes the entry whose value is this instance. JobContext does not override equals,
            // so matching is by identity, and getJobContext puts each instance under one key only.
            jobContexts.values().remove(this);
        }
    }

    public void setParentJob(MCDJob pParentJob)
    {
        // nothing reads the parent job, so it is not kept
    }

    public boolean isDataSetsWrittenSuccessfully()
    {
        return SharedData.isDataSetsWrittenSuccessfully();
    }

    public void setDataSetsWrittenSuccessfully(boolean pDataSetsWrittenSuccessfully)
    {
        SharedData.setDataSetsWrittenSuccessfully(pDataSetsWrittenSuccessfully);
    }

    public FDS getFDS()
    {
        return SharedData.getFDS();
    }

    public void setFDS(FDS pFDS)
    {
        SharedData.setFDS(pFDS);
    }

    public String getFdsKeyType()
    {
        return SharedData.getFdsKeyType();
    }

    public void setFdsKeyType(String pFdsKeyType)
    {
        SharedData.setFdsKeyType(pFdsKeyType);
    }

    public long getFdsProjectId()
    {
        return SharedData.getFdsProjectId();
    }

    public void setFdsProjectId(long pFdsProjectId)
    {
        SharedData.setFdsProjectId(pFdsProjectId);
    }
}
