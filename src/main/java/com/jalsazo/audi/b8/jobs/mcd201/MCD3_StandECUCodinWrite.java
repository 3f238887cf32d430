/*
 * Runs a coding-write job over an MCD logical link. It first builds an empty job result and
 * response, then writes the programming date, then the tester fingerprint, then the coding value,
 * optionally resets the ECU, and finally reports a status code and text in the response. Each step
 * creates its own diagnostic service through mcdObjectManager and executes it synchronously. The
 * steps share the inherited jobStatus field. Date and fingerprint failures only set that field,
 * and execute then resets it. Coding-value and reset failures also throw, which skips the later
 * steps and goes to the early-finish path.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbLocation;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Beschreibung: Diese Job skizziert den Kodierung schreiben Vorgang
 */
public class MCD3_StandECUCodinWrite
  extends AbstractJalsaZoSingleEcuJobImpl
{
  /** Revision */
  private static final String REVISION = "00.01.20251126";

  /**
   * Constructor
   */
  public MCD3_StandECUCodinWrite()
  {
    // Hands the revision string and the status-code class for this job to the base job class.
    super(REVISION, OutputParameterValue.StandECUCodinWrite.JobStatusCode.class);
  }

  /**
   * <p>
   * Führt den Job in folgender Reihenfolge aus:
   * - Request bearbeiten
   * - Datum und Fingerprint schreiben
   * - Kodierwert schreiben
   * - Steuergeräte-Reset
   * - Response bearbeiten
   */
  public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pSingleEcuJob)
  {
    // Default status, so a run with no step touching jobStatus still ends as completed.
    jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;

    try
    {
      // read and dump all MCDRequestParameters.
      jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);

      // The prepare step's generic success value is mapped to this job's own success value, so
      // that the ordering checks further down treat it as success.
      if (jobStatus == JobStatus.NO_ERROR)
        jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;

      MCDResult jobResult = null;
      MCDResponse jobResponse = null;
      logger.debug("Preparing job result.");
      // The result and response are built before any write runs, so every later failure has a
      // response to put its status into. If addResponse throws, control goes straight to the outer
      // catch and no result is sent.
      Object[] resultAndResponse = addResponse(logicalLink.getDbObject().getDbLocation());
      jobResult = (MCDResult) resultAndResponse[0];
      jobResponse = (MCDResponse) resultAndResponse[1];

      try
      {
        logger.debug("Main 1: Writing date...");
        writeDate();

        // writeDate never throws, so its failure shows only in jobStatus. Clearing it here keeps a
        // failed date write from failing the whole job.
        if (jobStatus == JobStatus.STAND_ECU_WRITE_CODING_DATE_FAILED)
        {
          // we ignore writeDate error!
          jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
        }

        logger.debug("Main 2: Writing fingerprint...");
        writeTesterSerialNumber(pRequestParameters);

        // Same handling as for the date: a failed fingerprint write is logged by the step but does
        // not change the final status.
        if (jobStatus == JobStatus.STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED)
        {
          // we ignore writeTesterSerialNumber error!
          jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
        }

        logger.debug("Main 3: Writing coding value...");
        // Throws on failure, so the reset below only runs after a successful coding write.
        writeCodingValue(pRequestParameters);

        logger.debug("Main 4: Resetting ECU...");
        ecuReset();
      }
      catch (Exception e)
      {
        // Any status ordered before the success value is reported as a coding-value failure.
        // Statuses ordered at or after it, such as the specific ones set by the failing step, are
        // kept.
        if (jobStatus.compareTo(JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
          jobStatus = JobStatus.STAND_ECU_WRITE_CODING_VALUE_FAILED;

        // Repeats the normal finishing sequence and then returns, so the code after the inner try
        // does not run a second time.
        setStatus(jobResponse, jobStatus);
        super.addCommonOutputParameters(jobResponse);
        dumpAndSendFinalResult(jobResult);
        mcdObjectManager.cleanup();
        jobContext.remove();
        logger.finalize(getCurrentJobRuntimeAsString());
        logger.exit();
        return;
      }

      // On the normal path, ecuReset may set a failure status without throwing, for example after
      // a negative reply. This check folds any status ordered before success into the coding-value
      // failure.
      if (jobStatus.compareTo(JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
        jobStatus = JobStatus.STAND_ECU_WRITE_CODING_VALUE_FAILED;

      setStatus(jobResponse, jobStatus);
      super.addCommonOutputParameters(jobResponse);

      dumpAndSendFinalResult(jobResult);

      logger.debug("Main end");

      mcdObjectManager.cleanup();
      jobContext.remove();

      logger.finalize(getCurrentJobRuntimeAsString());
      logger.exit();
    }
    catch (MCDException mcde)
    {
      // Only logs and closes the logger, and no status is written back on this path.
      logger.logThrowable(mcde);
      logger.finalize(getCurrentJobRuntimeAsString());
      logger.exit();
    }
    catch (Exception e)
    {
      logger.logThrowable(e);
      logger.finalize(getCurrentJobRuntimeAsString());
      logger.exit();
    }
  }

  /**
   * <p>
   * No job specific input parameters are read.
   * <p>
   * @param pRequestParameters
   */
  protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
  {
    // Reports success without reading anything, since all job inputs are read inside the
    // individual steps.
    return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
  }

  /**
   * <p>
   * No job specific output parameters are added.
   */
  protected JobStatus addOutputParameters(MCDResponse pResponse)
  {
    // Reports success without adding anything, since the status outputs are written by setStatus
    // instead.
    return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
  }

  // ======================================================================
  // Job specific methods
  // ======================================================================

  private void ecuReset()
  throws Exception
  {
    MCDResult result = null;

    try
    {
      // The suppress flag must be exactly the string TRUE, because the comparison is
      // case-sensitive. It is read from the inherited inputParameters field, not from the request
      // argument.
      if ("TRUE".equals(inputParameters.getItemByName("IPA_SupprECUResetAfterCodin").getValue().getValueAsString()))
      {
        logger.debug("Skip ECU Reset!");
        return;
      }
    }
    catch (Exception e)
    {
      // If the flag cannot be read, for example because the parameter is absent, the error is
      // logged and the reset still runs.
      logger.logThrowable(e);
    }

    try
    {
      MCDDiagComPrimitive wdbi = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ECUResetKeyOffOnReset");
      result = wdbi.executeSync();
    }
    catch (Exception e)
    {
      jobStatus = JobStatus.STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED;
      logger.logThrowable(e);
      // The status is set before throwing, so the caller's catch sees the reset failure rather
      // than the generic coding-value failure.
      throw new Exception();
    }

    if (result.hasError())
    {
      jobStatus = JobStatus.STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED;
      throw new Exception();
    }

    // === get response pdu array
    try
    {
      // Only the first response is checked. A reply that is null, empty, or starts with 0x7F sets
      // the failure status without throwing, so execute continues on its normal path.
      MCDResponse response = result.getResponses().getItemByIndex(0);
      byte[] responsePDU = response.getResponseMessage().getBytefield();

      if ((responsePDU == null) || (responsePDU.length == 0) || (responsePDU[0] == (byte) 0x7F))
      {
        jobStatus = JobStatus.STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED;
      }
      else
      {
        logger.debug("Sleeping for 2000 milliseconds...");

        try
        {
          // Waits 2000 ms after a positive reset reply before returning. If the thread is
          // interrupted, the wait ends early and only an error is logged.
          Thread.sleep(2000);
        }
        catch (InterruptedException ie)
        {
          logger.error("Sleeping thread was interrupted unexpectedly!");
        }
      }
    }
    catch (Exception e)
    {
      jobStatus = JobStatus.STAND_ECU_KEY_OFF_ON_RESET_EXECUTION_FAILED;
      logger.logThrowable(e);
      throw new Exception();
    }
  }

  private void writeCodingValue(MCDRequestParameters pRequestParameters) throws Exception
  {
    MCDResult result = null;

    try
    {
      // The record identifier is chosen through its text value, and Param_DataRecor then exposes
      // the sub-parameters for that record.
      MCDDiagComPrimitive wdbi = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentVariaCodin");

      MCDRequestParameter tableKeyParam = wdbi.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
      MCDValue tableKeyParamVal = tableKeyParam.createValue();
      tableKeyParamVal.setValueAsString("VW Coding Value");
      tableKeyParam.setValue(tableKeyParamVal);

      MCDRequestParameter paramToWrite;

      // check table param
      MCDRequestParameters params = wdbi.getRequest().getRequestParameters().getItemByName("Param_DataRecor").getParameters();
      for (int i = 0; i < params.getCount(); i++)
        logger.debug("Param[" + i + "]: " + params.getItemByIndex(i).getShortName());

      // A single child of type 17 is treated as a table row, and the raw data is looked up inside
      // it. Any other shape is expected to contain Param_RawData directly.
      if ((params.getCount() == 1) && (params.getItemByIndex(0).getType() == 17))
      {
        // table row
        paramToWrite = params.getItemByName("TABROW_VWCodinValue").getParameters().getItemByName("Param_RawData");
      }
      else
      {
        // no table
        paramToWrite = params.getItemByName("Param_RawData");
      }

      MCDValue paramToWriteVal = paramToWrite.createValue();
      // The coding bytes are taken unchanged from the IPA_VWCodinValue request parameter. If that
      // parameter is missing, the exception goes to the generic catch below.
      paramToWriteVal.setBytefield(pRequestParameters.getItemByName("IPA_VWCodinValue").getValue().getBytefield());
      paramToWrite.setValue(paramToWriteVal);

      printRequest(wdbi);
      result = wdbi.executeSync();

      // A result error or a reply that is not acknowledged both count as failure. setKnownErrors
      // may then replace the generic failure status with a more specific one.
      if (result.hasError() || responseNotAcknowledged(result))
      {
        logger.debug("Error1a");
        printMCDResult(result);
        jobStatus = JobStatus.STAND_ECU_WRITE_CODING_VALUE_FAILED;

        // === set known errors
        setKnownErrors(result);
        throw new IllegalArgumentException();
      }
    }
    catch (IllegalArgumentException iae)
    {
      // Rethrown on its own path so the generic catch below does not overwrite a specific status
      // set by setKnownErrors.
      throw iae;
    }
    catch (Exception e)
    {
      logger.debug("Error0");
      logger.logThrowable(e);
      // Any other failure, such as a missing parameter or a failed execution, is reported as a
      // coding-value failure and passed on to execute.
      jobStatus = JobStatus.STAND_ECU_WRITE_CODING_VALUE_FAILED;
      throw e;
    }

  }

  private void writeTesterSerialNumber(MCDRequestParameters pRequestParameters) throws Exception
  /**
   * Write Repair Shop Code Or Tester Serial Number
   * Sets ipaSerialNumbe, ipaDeviceNumbe, ipaImportNumbe, ipaWorksNumbe
   * 
   * Service WriteDataByIdentECUIdent 
   * Table Param_RecorDataIdent
   * Param_RepaiShopCodeOrTesteSeriaNumbe
   */
  {
    MCDRequestParameters testerSerialNumber;
    try
    {
      MCDDiagComPrimitive wdbi = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");

      MCDRequestParameter tableKeyParam = wdbi.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
      MCDValue tableKeyParamVal = tableKeyParam.createValue();
      tableKeyParamVal.setValueAsString("Repair Shop Code Or Tester Serial Number");
      tableKeyParam.setValue(tableKeyParamVal);

      MCDRequestParameters params = wdbi.getRequest().getRequestParameters().getItemByName("Param_DataRecor").getParameters();

      // check table param
      for (int i = 0; i < params.getCount(); i++)
        logger.debug("Param[" + i + "]: " + params.getItemByIndex(i).getShortName());

      // A table row is recognised here by the TABROW_ name prefix of the first child, unlike
      // writeCodingValue, which checks the child's type.
      if ((params.getCount() > 0) && params.getItemByIndex(0).getShortName().startsWith("TABROW_"))
      {
        testerSerialNumber = params.getItemByName("TABROW_RepaiShopCodeOrTesteSeriaNumbe").getParameters();
      }
      else
      {
        testerSerialNumber = params;
      }

      // Order matters: the three separate numbers are tried first, and the single IPA_Finge value
      // is used only if they are all zero or unavailable. If neither works, the throw is caught
      // below, so this method never throws.
      if (setSerialNumberSingleValues(pRequestParameters, testerSerialNumber)) {}
      else if (setSerialNumberByteValue(pRequestParameters, testerSerialNumber)) {}
      else
      {
        throw new Exception("Failed to set TesterSerial Number!!");
      }

      printRequest(wdbi);
      MCDResult result = wdbi.executeSync();

      if (result.hasError() || responseNotAcknowledged(result))
      {
        logger.debug("Error1b");
        printMCDResult(result);
        // A failed write only sets the status and does not throw. execute clears that status right
        // after this call returns.
        jobStatus = JobStatus.STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
      }
    }
    catch (Exception e)
    {
      jobStatus = JobStatus.STAND_ECU_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
      logger.logThrowable(e);
    }

  }

  private boolean setSerialNumberByteValue(MCDRequestParameters pRequestParameters, MCDRequestParameters pTesterSerialNumber)
  {
    boolean result = true;

    try
    {
      MCDValue ipaSerialNumbe = pRequestParameters.getItemByName("IPA_Finge").getValue();
      // The request's own value object is passed to the service parameter. This returns false if
      // IPA_Finge or the target parameter is missing.
      pTesterSerialNumber.getItemByName("Param_RepaiShopCodeOrTesteSeriaNumbe").setValue(ipaSerialNumbe);

      logger.debug("  use Param_RepaiShopCodeOrTesteSeriaNumbe");
      result = true;
    }
    catch (Exception e)
    {
      MCDValue ipaSerialNumbe = null;
      logger.debug("Can not access ipaSerialNumbe Parameter!");
      result = false;
    }
    return result;
  }

  private boolean setSerialNumberSingleValues(MCDRequestParameters pRequestParameters, MCDRequestParameters pTesterSerialNumber)
  {
    boolean result = true;

    try
    {
      MCDValue ipaDeviceNumbe = pRequestParameters.getItemByName("IPA_VWDevicNumbe").getValue();
      MCDValue ipaImportNumbe = pRequestParameters.getItemByName("IPA_ImporNumbe").getValue();
      MCDValue ipaWorksNumbe = pRequestParameters.getItemByName("IPA_WorksNumbe").getValue();

      // Returns false when all three numbers are zero, so the caller falls back to the fingerprint
      // value. If any one of them is non-zero, for example device 0, import 5 and works 0, all
      // three are written.
      if ((ipaDeviceNumbe.getUint32() == 0) && (ipaImportNumbe.getUint32() == 0) && (ipaWorksNumbe.getUint32() == 0))
      {
        result = false;
      }
      else
      {
        pTesterSerialNumber.getItemByName("Param_VWDevicNumbe").setValue(ipaDeviceNumbe);
        pTesterSerialNumber.getItemByName("Param_ImporNumbe").setValue(ipaImportNumbe);
        pTesterSerialNumber.getItemByName("Param_WorksNumbe").setValue(ipaWorksNumbe);

        logger.debug("  use Param_VWDevicNumbe Param_ImporNumbe Param_WorksNumbe");
        result = true;
      }
    }
    catch (Exception e)
    {
      // A missing request or target parameter also gives false, which lets the caller try the
      // fallback.
      logger.debug("Can not access ipaDeviceNumbe, ipaImportNumbe, ipaWorksNumbe Parameter!");
      result = false;
    }
    return result;
  }

  private void writeDate()
  {
    boolean programmingDateSupported = true;
    MCDRequestParameters dateParams;
    MCDRequestParameters programmingDate = null;
    MCDValue value;
    GregorianCalendar calendar = new GregorianCalendar();

    try
    {
      MCDDiagComPrimitive wdbi = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");

      MCDRequestParameter tableKeyParam = wdbi.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
      value = tableKeyParam.createValue();

      try
      {
        // An MCDException while selecting this record means the ECU does not support it. The write
        // is then skipped and jobStatus is left unchanged, not marked as failed.
        value.setValueAsString("Programming Date");
        tableKeyParam.setValue(value);
      }
      catch (MCDException mcde)
      {
        logger.warn("\"Programming Date\" is not supported by this ECU!");
        programmingDateSupported = false;
      }

      if (programmingDateSupported)
      {
        logger.debug("Main 1.1");
        // check table param
        MCDRequestParameters params = wdbi.getRequest().getRequestParameters().getItemByName("Param_DataRecor").getParameters();
        // Table rows are recognised by the TABROW_ prefix on the first child's name, in the same
        // way as for the fingerprint.
        if ((params.getCount() > 0) && params.getItemByIndex(0).getShortName().startsWith("TABROW_"))
        {
          programmingDate = params.getItemByName("TABROW_ProgrDate").getParameters();
        }
        else
        {
          programmingDate = params;
        }

        logger.debug("Main 1.2");
        dateParams = programmingDate.getItemByName("Param_Date").getParameters();

        // The year is sent as its last two digits: 2025 gives the text 2025, whose substring "25"
        // parses to 25, and 2005 parses to 5.
        setDateParam(dateParams, "Param_Year", (Integer.parseInt((calendar.get(Calendar.YEAR) + "").substring(2))));
        // The calendar's month is zero-based, so March, stored as 2, is sent as 3.
        setDateParam(dateParams, "Param_Month", (calendar.get(Calendar.MONTH) + 1));
        setDateParam(dateParams, "Param_Day", calendar.get(Calendar.DAY_OF_MONTH));

        logger.debug("Main 1.3");
        printRequest(wdbi);
        MCDResult resultDate = wdbi.executeSync();
        if (resultDate.hasError() || responseNotAcknowledged(resultDate))
        {
          jobStatus = JobStatus.STAND_ECU_WRITE_CODING_DATE_FAILED;
          printMCDResult(resultDate);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure here, including a missing date parameter, only marks the date as failed.
      // execute then clears that status.
      jobStatus = JobStatus.STAND_ECU_WRITE_CODING_DATE_FAILED;
      logger.logThrowable(e);
    }
  }

  private boolean setKnownErrors(MCDResult result)
  /**
   * Set All known Error Codes
   */
  {
    boolean isKnownError = true;
    byte pdu[];

    try
    {
      // Only the first response is inspected, and a reply shorter than three bytes leaves the
      // status and negativeResponseInformation unchanged.
      pdu = result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield();
      if (pdu.length < 3)
        return false; // Error should be at least 0x7F .. ..

      negativeResponseInformation.setNegativeResponsePdu(pdu);

      // The third reply byte picks the status: 0x31 maps to the incorrect-session status and 0x22
      // to the ignition-or-vehicle-condition status. Any other value keeps the generic
      // coding-value failure that the caller has already set.
      if (pdu[2] == (byte) 0x31)
      {
        jobStatus = JobStatus.STAND_ECU_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
        isKnownError = true;
      }
      else if (pdu[2] == (byte) 0x22)
      {
        jobStatus = JobStatus.STAND_ECU_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION;
        isKnownError = true;
      }
      else
      {
        isKnownError = false;
      }
    }
    catch (Exception e)
    {
      logger.logThrowable(e);
      isKnownError = false;
    }
    return isKnownError;
  }

  private void setDateParam(MCDRequestParameters dateParams, String paramName, int number) throws MCDException
  {
    MCDRequestParameter param = dateParams.getItemByName(paramName);
    MCDValue value = param.createValue();
    logger.debug(paramName + " " + number + ":  " + (new BigInteger("" + number, 16)).intValue());
    // The number is written as an unsigned 32-bit value, and the debug line before it only logs.
    value.setUint32(number);
    param.setValue(value);
  }

  /** 
   * ====================================================================== 
   * set error information 
   * ====================================================================== 
   */
  private void setStatus(MCDResponse jobResponse, JobStatus pJobStatus)
  {
    MCDResponseParameters params = null;
    MCDResponseParameter param = null;
    MCDValue value = null;

    try
    {
      params = jobResponse.getResponseParameters();
      param = params.getItemByName("OPA_JobStatuInfor");
      value = mcdObjectManager.createManagedValue(14);
      // The status text is built from the jobStatus field, while the code below is built from the
      // pJobStatus argument. If this part fails, the code is not written either.
      value.setValueAsString(getJobStatusInformation(param, jobStatus));
      param.setValue(value);

      try
      {
        param = params.getItemByName("OPA_JobStatuCode");
        value = mcdObjectManager.createManagedValue(11);
        // Only the lowest byte of the status number is reported: a value of 0x1234 becomes 0x34.
        value.setUint32(pJobStatus.intValue() & 0x000000FF);

        param.setValue(value);

        logger.debug("Set Code " + pJobStatus + " = " + param.getValue().getUint32());
      }
      catch (Exception e)
      {
        logger.debug("Set Status Code failed!");
        logger.logThrowable(e);
      }
    }
    catch (Exception e)
    {
      logger.debug("Set Status failed!");
      logger.logThrowable(e);
    }

    try
    {
      if (mcdError != null)
      {
        ((MCDResult) ((MCDResponses) jobResponse.getParent()).getParent()).setError(mcdError);
      }
    }
    catch (Exception e)
    {
      logger.debug("Set Error Object failed!");
      logger.logThrowable(e);
    }
  }

  /**
   * @param result
   * @return true if the first response is missing or not in the processed state
   */
  private boolean responseNotAcknowledged(MCDResult result)
  {
    try
    {
      // This first block only logs the first response's state and reply bytes. If an MCDException
      // occurs while logging, the reply counts as not acknowledged.
      MCDResponses responses = result.getResponses();
      if (responses != null)
      {
        long numberOfResponses = responses.getCount();
        if (numberOfResponses >= 1)
        {
          MCDResponse response = responses.getItemByIndex(0);
          if (response != null)
          {
            int responseState = response.getState();
            logger.debug("Response state: " + McdEnumDecoder.decodeMcdResponseState(responseState));
            String responsePDU = vendorSpecific.pduValue2String(response.getResponseMessage());
            logger.debug("Response PDU: " + responsePDU);
          }
        }
      }
    }
    catch (MCDException mcde)
    {
      logger.logThrowable(mcde);
      return true;
    }
    // a positive response should have the processed response state
    // otherwise an error has occurred
    try
    {
      MCDResponses responses = result.getResponses();
      MCDResponse response;
      // Returns true when there are no responses, the first one is null, or its state differs from
      // 26625. An MCDException in this check also gives true, through the return after the catch.
      return ((responses == null) || (responses.getCount() < 1) || ((response = responses.getItemByIndex(0)) == null) || (response.getState() != 26625));
    }
    catch (MCDException mcde)
    {
      logger.logThrowable(mcde);
    }
    return true;
  }

  /**
   * addResponse of MCDResponses
   * @param dbLocation
   * @return Object[] with MCDResult @ 0 and MCDResponse @ 1
   */
  private Object[] addResponse(MCDDbLocation dbLocation)
  {
    MCDResponses responses;
    MCDResult result;
    Class[] classes;
    Method method;
    Method[] methods;
    Object[] resultAndResponse = new Object[2];

    try
    {
      // Searches the public methods of MCDResponses for a one- or two-argument add that takes a
      // database location, using the first match in the order getMethods returns them. Because
      // isAssignableFrom is checked on the parameter type, a parameter declared as a supertype of
      // MCDDbLocation also matches.
      methods = MCDResponses.class.getMethods();
      for (int i = 0; i < methods.length; i++)
      {
        method = methods[i];
        classes = method.getParameterTypes();
        if ((classes.length == 2) && classes[0].isAssignableFrom(MCDDbLocation.class) && classes[1].isAssignableFrom(boolean.class))
        {
          // add(MCDDbLocation, boolean)
          method.setAccessible(true);
          // Each signature gets its own managed result, created with different arguments. The new
          // response is stored at index 1 of the returned array, and its owning result at index 0.
          result = mcdObjectManager.createManagedResult(1794, 0x0000, "", 0, "", 0x0801);
          responses = result.getResponses();
          resultAndResponse[0] = result;
          resultAndResponse[1] = method.invoke(responses, new Object[] { dbLocation, Boolean.TRUE });
          return resultAndResponse;
        }
        else if ((classes.length == 1) && classes[0].isAssignableFrom(MCDDbLocation.class))
        {
          // add(MCDDbLocation)
          method.setAccessible(true);
          result = mcdObjectManager.createManagedResult(1794, 0xC000, "", 0, "", 0x0801);
          responses = result.getResponses();
          resultAndResponse[0] = result;
          resultAndResponse[1] = method.invoke(responses, new Object[] { dbLocation });
          return resultAndResponse;
        }
      }
    }
    catch (Exception e)
    {
      logger.logThrowable(e);
      // Reflection or creation errors are wrapped in an IllegalArgumentException, so execute's
      // outer catch receives them.
      throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + e.getMessage());
    }
    // Reached only when no method in MCDResponses has a matching signature.
    throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
  }

}
