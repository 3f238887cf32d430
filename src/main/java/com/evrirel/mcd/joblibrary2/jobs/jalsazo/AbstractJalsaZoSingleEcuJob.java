package com.evrirel.mcd.joblibrary2.jobs.jalsazo;

import asam.d.MCDResponseParameter;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.AbstractSingleEcuJob;

/**
 * This interface defines some extensions which are specific for JalsaZo based jobs.
 */
public interface AbstractJalsaZoSingleEcuJob extends AbstractSingleEcuJob
{
	/**
	 * Returns the job status information for the given MCD Response Parameter and job status.
	 * @param pOutputParameter	the MCD Response Parameter to operate on
	 * @param pJobStatus	the job status to be mapped
	 * @return	the job status information
	 */
    public String getJobStatusInformation(MCDResponseParameter pOutputParameter, AbstractJob.JobStatus pJobStatus);
}
