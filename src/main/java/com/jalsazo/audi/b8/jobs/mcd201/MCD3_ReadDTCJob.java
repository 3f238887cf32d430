package com.jalsazo.audi.b8.jobs.mcd201;

/**
 * The Class MCD3_ReadDTCJob.
 */
@SuppressWarnings({ "nls", "javadoc" })
public class MCD3_ReadDTCJob extends MCD3_ReadAllDTCFreezFrame
{
    
    /**
     * Instantiates a new MCD3 read dtc job.
     */
    public MCD3_ReadDTCJob()
    {
        // The cast binds null to the String constructor overload, and no selector text is passed.
        super(false, (String) null);
    }
    
}
