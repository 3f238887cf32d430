package com.evrirel.mcd.joblibrary.jobs.jalsazo;

import com.evrirel.mcd.joblibrary2.jobs.AbstractSingleEcuJob;

/**
 * A single-ECU job that maps its numeric status code to a text; the lookup may yield null.
 */
public interface AbstractJalsaZoSingleEcuJob extends AbstractSingleEcuJob {
  /**
   * This method returns the Status Information matching the job's current Status Code.<br>
   * It is also written to the output parameter "OPA_JobStatuInfor".<br><br>
   * @return The String representing the Job Execution Status, or null if none matches
   */
  public abstract String getJobStatusInformation();
}
