/*
 * Fills the "OPA_JobStatuInfor" and "OPA_JobStatuCode" response parameters from the int jobStatus,
 * and attaches mcdError to the enclosing result when one is set. The text for the code is found by
 * reflection over two classes given to the constructor: a field in the codes class whose int value
 * equals jobStatus is paired with the field of the same name in the informations class. The print
 * methods write request and response PDUs and result details to the logger.
 */
package com.evrirel.mcd.joblibrary.jobs.jalsazo.impl;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary.jobs.jalsazo.AbstractJalsaZoSingleEcuJob;

import java.lang.reflect.Field;

public abstract class AbstractJalsaZoSingleEcuJobImpl extends AbstractSingleEcuJobImpl implements AbstractJalsaZoSingleEcuJob {
  /**
   * The two classes must declare matching field names: int codes in the first and String texts
   * under the same names in the second.
   */
  public AbstractJalsaZoSingleEcuJobImpl(String pRevision, Class pClassOfJobStatusCodes, Class pClassOfJobStatusInformations) {
    //---call super constructor
    super(pRevision);

    //---initialize all other members here
    classOfJobStatusCodes           = pClassOfJobStatusCodes;
    classOfJobStatusInformations     = pClassOfJobStatusInformations;
  }
  protected Class classOfJobStatusCodes           = null;
  protected Class classOfJobStatusInformations     = null;
  /**
   * Read by both addOutputParameters and getJobStatusInformation to select the status text and the
   * code written out.
   */
  protected int jobStatus                 = 0;
  /**
   * When non-null, addOutputParameters sets it as the error of the result that owns the response.
   */
  protected MCDError mcdError                 = null;

  /**
   * Reads no input and always returns 0.
   */
  protected int readInputParameters(MCDRequestParameters pRequestParameters) {
    return 0;
  }
  /**
   * Each step catches and logs its own exceptions, so a failed parameter never stops the error
   * object from being attached, and the method always returns 0.
   */
  protected int addOutputParameters(MCDResponse pResponse) {
    MCDResponseParameters responseParams  = null;
    MCDResponseParameter item          = null;
    MCDValue jobStatusInformation      = null;
    String stringJobStatusInformation    = null;

    //---set Job Status Information
    try {
      responseParams          = pResponse.getResponseParameters();
      // A failure in this outer block skips the status code step as well, since that step is
      // nested inside it.
      item                    = responseParams.getItemByName("OPA_JobStatuInfor");
      stringJobStatusInformation   = getJobStatusInformation();
      // The information value is created with type code 14 and filled from the string, which may
      // be null when no text matches.
      jobStatusInformation     = jobApi.createValue(14);
      jobStatusInformation.setValueAsString(stringJobStatusInformation);
      item.setValue(jobStatusInformation);

      //---set Job Status Code
      try {
        // The same response parameters are reused, and jobStatus is widened to long for setUint32.
        item                = responseParams.getItemByName("OPA_JobStatuCode");
        jobStatusInformation       = jobApi.createValue(11);
        jobStatusInformation.setUint32((long)jobStatus);
        item.setValue(jobStatusInformation);
        if (logger.getLogLevel() >= 5)   logger.debug("Set Code " + jobStatus + " = " + stringJobStatusInformation);
      }
      catch (Exception e) {
        if (logger.getLogLevel() >= 5)   logger.debug("Set Status Code failed!");
        if (logger.getLogLevel() >= 5)   logger.logThrowable(e);
      }
    }
    catch (Exception e) {
      if (logger.getLogLevel() >= 5)   logger.debug("Set Status Information failed!");
      if (logger.getLogLevel() >= 5)   logger.logThrowable(e);
    }

    //---set Error Object (if applicable)
    try {
      // The response's parent is cast to MCDResponses and its parent to MCDResult; a failing cast
      // or lookup is only logged.
      if (mcdError != null) {
        ((MCDResult)((MCDResponses)pResponse.getParent()).getParent()).setError(mcdError);
      }
    }
    catch (Exception e) {
      if (logger.getLogLevel() >= 5)   logger.debug("Set Error Object failed!");
      if (logger.getLogLevel() >= 5)   logger.logThrowable(e);
    }

    //---done
    return 0;
  }

  /**
   * Returns null when field lists can't be read, when field access fails, or when no pair matches.
   * For example, with jobStatus 3 and a code field named X holding 3, the value of the
   * informations field X is returned. A matching code without a same-named text field does not end
   * the search; later code fields are still tried.
   */
  public String getJobStatusInformation() {
    Field[] fieldsOfJobStatusCodes       = null;
    Field[] fieldsOfJobStatusInformations = null;

    try {
      fieldsOfJobStatusCodes = classOfJobStatusCodes.getDeclaredFields();
    }
    catch (SecurityException se) {
      logger.error("Error getting job status codes from class \"" + classOfJobStatusCodes.getName());
      logger.logThrowable(se);
      return null;
    }

    try {
      fieldsOfJobStatusInformations = classOfJobStatusInformations.getDeclaredFields();
    }
    catch (SecurityException se) {
      logger.error("Error getting job status informations from class \"" + classOfJobStatusInformations.getName());
      logger.logThrowable(se);
      return null;
    }

    //---search for appropriate string in range of possible Job Status Informations

    for (int i=0; i<fieldsOfJobStatusCodes.length; i++) {
      try {
        if (fieldsOfJobStatusCodes[i].getInt(fieldsOfJobStatusCodes[i]) == jobStatus) {
          for (int j=0; j<fieldsOfJobStatusInformations.length; j++) {
            if (fieldsOfJobStatusInformations[j].getName().equals(fieldsOfJobStatusCodes[i].getName())) {
              return (String)fieldsOfJobStatusInformations[j].get(null);
            }
          }
        }
      }
      catch (IllegalAccessException iae) {
        logger.error("Error translating job status code to job status information!");
        logger.logThrowable(iae);
        return null;
      }
    }
    logger.error("No matching job status information found for job status code: " + jobStatus);
    return null;
  }
  /**
   * Does nothing below log level 5; a failure in one of its three sections doesn't prevent the
   * others from running.
   */
  protected void printMCDResult(MCDResult pMCDResult) {
    //---if appropriate log level is not set then leave immediately!
    if (logger.getLogLevel() < 5)
      return;
    //---print response PDU with 0th response
    try {
      // Only the response at index 0 is printed, and any failure here is ignored without logging.
      logger.debug("Response PDU: " + vendorSpecific.pduValue2String(pMCDResult.getResponses().getItemByIndex((long)0).getResponseMessage()));
    } catch (Exception ex) { /*ignore this Exception*/ }

    //---print MCDError object, if applicable
    try {
      if (pMCDResult.hasError() == true) {
        logger.debug("Result has error!");
        logger.logMcdError(pMCDResult.getError());
      }
    } catch (MCDException me) {
      logger.logThrowable(me);
    }

    //---print SHORT-NAME of each MCDResponse
    try {
      // getResponses() is called again on every pass for the count and for each item.
      for (long i=0; i<pMCDResult.getResponses().getCount(); i++) {
        logger.debug("SHORT-NAME of response[" + i + "]: " + pMCDResult.getResponses().getItemByIndex(i).getShortName());
      }
    } catch (MCDException me) {
      logger.logThrowable(me);
    }
  }
  /**
   * Unlike printMCDResult, this has no log level check of its own.
   */
  protected void printRequest(MCDDiagComPrimitive pService) {
    try {
      logger.debug("Request  PDU: " + vendorSpecific.pduValue2String(pService.getRequest().getPDU()));
    } catch (MCDException me) {
      logger.debug("No RequestPDU available!");
      logger.logThrowable(me);
    }
  }
}
