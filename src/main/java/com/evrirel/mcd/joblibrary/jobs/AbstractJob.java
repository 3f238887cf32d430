package com.evrirel.mcd.joblibrary.jobs;

import asam.d.MCDDbEcu;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameters;

import com.evrirel.mcd.joblibrary.helpers.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is an abstract class of common job functionalities which must be
 * present in every MCD job.
 * 
 */
public abstract class AbstractJob {

  protected Logger logger = null;
  protected long jobStartTime = 0;
  protected Date jobRuntime = null;
  protected MCDRequestParameters inputParameters = null;
  protected MCDJobApi jobApi = null;
  protected MCDLogicalLink logicalLink = null;
  protected MCDJob job = null;
  protected String dbEcuName;

  protected static SimpleDateFormat traceTimeStampFormat = null;
  static {
    // A duration is formatted as if it were a time of day. GMT keeps the local zone offset out of
    // it: 3723004 ms prints as "1:02:03.004". The H field wraps after 24 hours.
    traceTimeStampFormat = new SimpleDateFormat("H:mm:ss.SSS");
    traceTimeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Default constructor.
   */
  protected AbstractJob() {

    jobRuntime = new Date();

  }

  /**
   * Template method to be implemented by each job separately.
   * 
   * @return Revision string
   */
  public abstract String getRevision();

  /**
   * Protected method to prepare job. Used to capsulate prepareJob(...) in a
   * safe manner.
   * 
   * @param pRequestParameters
   * @param pJobApi
   * @param pLogicalLink
   * @param pJob
   * @return 0 if job ran successfully, -1 else
   */
  protected int prepareJobGuarded(MCDRequestParameters pRequestParameters,
      MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDJob pJob) {

    // Catches Throwable as well, so nothing thrown while preparing reaches the caller.
    int currentJobStatus = -1;

    try {
      currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink,
          pJob);

    } catch (Exception e) {

      logger.debug(true, "Caught Exception in prepareJob() method.");
      logger.logThrowable(e);

    } catch (Throwable t) {

      logger.debug(true, "Caught Throwable in prepareJob() method.");
      logger.logThrowable(t);

    }

    return currentJobStatus;
  }

  /**
   * Protected method to prepare job. This method reads in the input parameters
   * of the current job.
   * 
   * @param pRequestParameters
   * @param pJobApi
   * @param pLogicalLink
   * @param pJob
   * @return 0 if job ran successfully, -1 else
   */
  protected int prepareJob(MCDRequestParameters pRequestParameters,
      MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDJob pJob) {

    MCDDbEcu dbEcu = null;

    // 1. Get job start time
    jobStartTime = System.currentTimeMillis();

    // 2. Check MCD parameters
    if ((pRequestParameters == null) || (pJobApi == null)
        || (pLogicalLink == null) || (pJob == null)) {
      return -1;
    }

    // 3. Get MCD ECU name for log file
    try {
      dbEcu = pLogicalLink.getDbObject().getDbLocation().getDbECU();
      dbEcuName = dbEcu.getShortName();
    } catch (MCDException mcde) {
      // A failed ECU lookup does not abort the job; the log is set up under this name instead.
      dbEcuName = "UNKNOWN";
    }

    // 4. Initialize Logger
    logger.init(dbEcuName);

    // 5. Store MCD parameters
    inputParameters = pRequestParameters;
    // Must be stored before setJobProgress and setJobInfo are used, because both read these
    // fields.
    jobApi = pJobApi;
    logicalLink = pLogicalLink;
    job = pJob;

    // 6. Initial job progress
    setJobProgress(0);

    // 7. Read in parameters...
    if (readInputParameters(pRequestParameters) != 0) {
      return -1;
    }

    logger.trace(true, "Leaving prepareJob(...).");
    return 0;
  }

  /**
   * Protected method to read in the input parameters of the current job.
   * 
   * @param pRequestParameters
   * @return 0 if job ran successfully, -1 else
   */
  protected abstract int readInputParameters(
      MCDRequestParameters pRequestParameters);

  /**
   * Protected method to get the current job runtime as a string.
   * 
   * @return Current job runtime as a string (H:mm:ss.SSS)
   */
  protected final String getCurrentJobRuntimeAsString() {
    String returnValue = null;

    // The single Date is reused and holds the elapsed milliseconds, not a clock time.
    jobRuntime.setTime(System.currentTimeMillis() - jobStartTime);
    returnValue = traceTimeStampFormat.format(jobRuntime);

    return returnValue;
  }

  /**
   * Protected method to set job info (text).
   * 
   * @param pJobInfo
   *          Current Job Info text
   */
  protected final void setJobInfo(String pJobInfo) {

    String jobInfo = null;

    // Replace any non ASCII character with a question mark
    jobInfo = pJobInfo.replaceAll("[^\\p{ASCII}]", "?");

    // Set job info using jobApi
    try {
      jobApi.setJobInfo(logicalLink, job, jobInfo);
    } catch (MCDException mcde) {
      logger.warn(true, "Error setting job info.");
      logger.logThrowable(mcde);
    }

  }

  /**
   * Protected method to set job progress (0 % - 100 %).
   * 
   * @param pJobProgress
   *          Current Job Progress in % (0 % - 100 %)
   */
  protected final void setJobProgress(long pJobProgress) {

    // Set job progress using job API
    try {
      // The value is cast to short, so callers must keep it within the 0–100 range.
      jobApi.setProgress(logicalLink, job, (short) pJobProgress);
    } catch (MCDException mcde) {
      logger.warn(true, "Error setting job progress.");
      logger.logThrowable(mcde);
    }

  }

}
