package com.evrirel.mcd.joblibrary2.jobs;

import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameters;
import asam.d.MCDSingleEcuJob;

/**
 * A job which the D server runs on the logical link of a single ECU.
 */
public interface AbstractSingleEcuJob extends AbstractJob
{
    /**
     * The entry point the D server calls.
     *
     * @param pRequestParameters the job's input parameters
     * @param pJobApi the job API of the D server
     * @param pLogicalLink the logical link the job runs on
     * @param pSingleEcuJob the job object
     */
    public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob);
}
