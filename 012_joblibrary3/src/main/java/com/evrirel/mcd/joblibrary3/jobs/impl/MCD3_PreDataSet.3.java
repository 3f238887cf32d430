package com.evrirel.mcd.joblibrary3.jobs.impl;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary3.jobs.AbstractJob.JobStatus;

/**
 * Single-ECU job that reads its input parameters, saves the current COMPARAM values of the logical
 * link and reports the job status as the UINT32 output OPA_Resul. The field initial values are the
 * defaults kept when an input parameter is not supplied.
 */
public class MCD3_PreDataSet extends AbstractSingleEcuJobImpl {

	protected boolean isModifyTimingEnabled = false;
	protected String xmlMsgFileName = null;
	/**
	 * Zero both when IPA_DiagnAddre is absent and when reading it fails.
	 */
	protected short expectedDiagnosticAddress = 0;
	protected long login = 0l;
	/**
	 * Kept when IPA_VWDevicNumbe is absent. A failed read of it returns an error instead of
	 * falling back, as for the importer and workshop numbers.
	 */
	protected int vwDeviceNumber = 2097151;
	protected short importerNumber = 1023;
	protected int workshopNumber = 99999;
	protected boolean isWritingOfVwEolConfigurationEnabled = false;
	protected String hardwareAssemblyGroup = null;
	protected String hardwareTypeCode = null;
	protected String softwareAssemblyGroup = null;
	protected String softwareTypeCode = null;
	protected String softwareTypeVariant = null;
	/**
	 * The saved COMPARAM fields are filled by prepareProtocolParameterSet and stay zero until it
	 * runs.
	 */
	protected long savedNumberOfErrorRepetitions = 0l;
	protected long savedStandTiminP2Serve = 0l;
	protected long savedExtenTiminP2Serve = 0l;
	protected long savedP3CanClientPhys = 0l;
	protected long savedP3CanClientFunc = 0l;
	protected long savedCanTransmissionTime = 0l;
	protected long savedStMinOverride = 0l;
	protected long savedRequestTime = 0l;
	protected MCDProtocolParameterSet protocolParameterSet = null;
	protected MCDRequestParameters protocolParameters = null;
	/**
	 * On the non-PDU-API path prepareProtocolParameterSet caps this at 1012.
	 */
	protected long maximumBlockSizeTransportLayer = 0l;

	/**
	 * Catches every Throwable, Errors included, so finalization never throws; a failure shows only
	 * as EXCEPTION_CAUGHT in jobStatus. The Exception clause has to stay ahead of the Throwable
	 * clause.
	 */
	protected void finalizeJobGuarded() {
	  try {
	    finalizeJob();
	  } catch (Exception e) {
	    logger.debug("Caught Exception in finalizeJob() method.");
	    logger.logThrowable(e);

	    jobStatus = JobStatus.EXCEPTION_CAUGHT;
	  } catch (Throwable t) {
	    logger.debug("Caught Throwable in finalizeJob() method.");
	    logger.logThrowable(t);

	    jobStatus = JobStatus.EXCEPTION_CAUGHT;
	  }
	}

	/**
	 * Parent finalization runs before the runtime is logged, so the logged runtime includes it.
	 */
	protected void finalizeJob() {
	  logger.trace("Entering finalizeJob(...).");

	  super.finalizeJob();

	  finalizeLogging();
	}

	protected void finalizeLogging() {
	  logger.finalize(getCurrentJobRuntimeAsString());
	}

	/**
	 * <p>
	 * Reads the job input parameters, descending into structured ones.
	 * </p>
	 *
	 * @param pRequestParameters
	 * @param pShortNameOfWrappingParameter
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters, String pShortNameOfWrappingParameter) {
	  // Stays NO_ERROR. Every failure leaves through an early return, so reaching the end means
	  // all parameters were handled.
	  JobStatus currentJobStatus = JobStatus.NO_ERROR;

	  long numberOfInputParameters = 0l;
	  MCDRequestParameter inputParameter = null;
	  MCDRequestParameters nestedParameters = null;
	  String inputParameterName = null;

	  logger.trace("Entering readInputParameters(...).");

	  // Read input parameters.
	  try {
	    numberOfInputParameters = pRequestParameters.getCount();
	  } catch (MCDException mcde) {
	    // A null wrapping name means the top-level job parameters. Otherwise it is the SHORT-NAME
	    // of the structured parameter being read, used here only in log text.
	    if (pShortNameOfWrappingParameter == null) {
	      // Log exception and return error.
	      logger.fatal("Error determining number of job input parameters.");
	    } else {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error determining number of parameters ")
	                   .append("for structured INPUT-PARAM \"")
	                   .append(pShortNameOfWrappingParameter)
	                   .append("\".")
	                   .toString());
	    }

	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  if (pShortNameOfWrappingParameter == null) {
	    // Log the number of job input parameters retrieved.
	    logger.info(new StringBuffer()
	                .append("Number of INPUT-PARAMETERS to read: ")
	                .append(numberOfInputParameters)
	                .toString());
	  } else {
	    // Log the number of parameters retrieved for the structured
	    // INPUT-PARAM specified.
	    logger.info(new StringBuffer()
	                .append("Number of PARAMS to read for INPUT-PARAM \"")
	                .append(pShortNameOfWrappingParameter)
	                .append("\": ")
	                .append(numberOfInputParameters)
	                .toString());
	  }

	  // The index is a long to match getItemByIndex. With a count of zero the loop is skipped and
	  // NO_ERROR is returned.
	  for (long i = 0l; i < numberOfInputParameters; i++) {
	    // Retrieve i-th request parameter.
	    try {
	      inputParameter = pRequestParameters.getItemByIndex(i);
	    } catch (MCDException mcde) {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error getting job input parameter ")
	                   .append("with index ")
	                   .append(i)
	                   .append(".")
	                   .toString());

	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    // Retrieve SHORT-NAME of i-th request parameter.
	    try {
	      inputParameterName = inputParameter.getShortName();
	    } catch (MCDException mcde) {
	      // Log exception and return error.
	      logger.fatal(new StringBuffer()
	                   .append("Error getting SHORT-NAME of job ")
	                   .append("input parameter with index ")
	                   .append(i)
	                   .append(".")
	                   .toString());

	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    // Names are compared exactly and case-sensitively. The first unknown name returns ERROR at
	    // once and later parameters are not read. A name given twice leaves the later value in the
	    // field. A read failure for IPA_FileName or one of the three number parameters aborts with
	    // EXCEPTION_CAUGHT; for the others a default is set and reading goes on.
	    if (inputParameterName.equals("IPA_FileName")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // Only an MCDException is caught here. Other exceptions leave the method, unlike the
	        // other parameters, whose catch takes any Exception.
	        xmlMsgFileName = getParameterValueAsString(inputParameter);

	        // The message is built only at log level 5 or higher.
	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(xmlMsgFileName)
	                       .toString());
	        }
	      } catch (MCDException mcde) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\"!")
	                     .toString());

	        logger.logThrowable(mcde);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_DiagnAddre")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        expectedDiagnosticAddress = getParameterValueUint32AsShort(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(expectedDiagnosticAddress)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        expectedDiagnosticAddress = (short) 0;

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(expectedDiagnosticAddress)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_Login")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        login = getParameterValueUint32(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          // The login code itself is not written to the log.
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append("***")
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        login = 0l;

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(login)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_VWDevicNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        vwDeviceNumber = getParameterValueUint32AsInteger(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(vwDeviceNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_ImporNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        importerNumber = getParameterValueUint32AsShort(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(importerNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_WorksNumbe")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        workshopNumber = getParameterValueUint32AsInteger(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(workshopNumber)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Log exception and return error.
	        logger.error(new StringBuffer()
	                     .append("Error getting value of job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(e);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }
	    } else if (inputParameterName.equals("IPA_WriteVWEOLConfi")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
	        // false. A failed read falls back to true instead, so a missing parameter (field
	        // default false) and an unreadable one end up with opposite values.
	        isWritingOfVwEolConfigurationEnabled = (Boolean.valueOf(getParameterValueAsString(inputParameter))).booleanValue();

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(isWritingOfVwEolConfigurationEnabled)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        isWritingOfVwEolConfigurationEnabled = Boolean.valueOf("TRUE").booleanValue();

	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append("TRUE")
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("IPA_VWEOLConfi")) {
	      // The structured parameter is read by calling this method again with its SHORT-NAME, so
	      // its nested PARAMs go through the same name dispatch and the Param_ names are accepted
	      // nested or at top level. The nested result is stored in the jobStatus field, not in the
	      // local status.
	      try {
	        // Retrieve nested parameters.
	        nestedParameters = inputParameter.getParameters();
	      } catch (MCDException mcde) {
	        // Log exception and return error.
	        logger.fatal(new StringBuffer()
	                     .append("Error getting nested parameters of ")
	                     .append("job input parameter \"")
	                     .append(inputParameterName)
	                     .append("\".")
	                     .toString());

	        logger.logThrowable(mcde);

	        return JobStatus.EXCEPTION_CAUGHT;
	      }

	      // Read nested parameters.
	      jobStatus = readInputParameters(nestedParameters, inputParameterName);

	      // Check status of read-operation.
	      if (jobStatus != JobStatus.NO_ERROR) {
	        // Log exception and return error.
	        logger.fatal(new StringBuffer()
	                     .append("Error reading PARAMs of structured INPUT-PARAM \"")
	                     .append(inputParameterName)
	                     .append("\"!")
	                     .toString());

	        // Any result other than NO_ERROR from the nested read, including ERROR for an unknown
	        // nested name, stops the outer loop and is passed up unchanged.
	        return jobStatus;
	      }
	    } else if (inputParameterName.equals("Param_HardwAssemGroup")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        // The fallback placeholders differ in length: three dashes for the assembly groups,
	        // four for the type codes and the variant.
	        hardwareAssemblyGroup = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(hardwareAssemblyGroup)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        hardwareAssemblyGroup = "---";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(hardwareAssemblyGroup)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_HardwTypeCode")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        hardwareTypeCode = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(hardwareTypeCode)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        hardwareTypeCode = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(hardwareTypeCode)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwAssemGroup")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareAssemblyGroup = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareAssemblyGroup)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareAssemblyGroup = "---";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareAssemblyGroup)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwTypeCode")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareTypeCode = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareTypeCode)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareTypeCode = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareTypeCode)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else if (inputParameterName.equals("Param_SoftwTypeVaria")) {
	      // Retrieve value of i-th request parameter.
	      try {
	        softwareTypeVariant = getParameterValueAsString(inputParameter);

	        if (logger.getLogLevel() >= 5) {
	          logger.debug(new StringBuffer()
	                       .append("INPUT-PARAM \"")
	                       .append(inputParameterName)
	                       .append("\" has value: ")
	                       .append(softwareTypeVariant)
	                       .toString());
	        }
	      } catch (Exception e) {
	        // Set default value and log warning.
	        softwareTypeVariant = "----";
	        logger.warn(new StringBuffer()
	                    .append("Error getting value of job input parameter \"")
	                    .append(inputParameterName)
	                    .append("\" - defaulting to ")
	                    .append(softwareTypeVariant)
	                    .append(".")
	                    .toString());
	        logger.logThrowable(e);
	      }
	    } else {
	      // Unexpected job request parameter.
	      return JobStatus.ERROR;
	    }
	  }

	  logger.trace("Leaving readInputParameters(...).");

	  return currentJobStatus;
	}

	/**
	 * <p>This method adds the following job result output parameters to the
	 * specified response:</p>
	 * <ul>
	 * <li>OPA_Resul</li>
	 * </ul>
	 *
	 * @param pResponse
	 *          The response to add the output parameters to.
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus addOutputParameters(MCDResponse pResponse) {
	  MCDResponseParameter respParam_result = null;
	  MCDValue value_result = null;

	  if (pResponse == null) {
	    logger.error("addOutputParameters() called with null argument!");
	  } else {
	    logger.debug("Retrieving response parameters.");

	    try {
	      // If the response has no OPA_Resul, the MCDException returns EXCEPTION_CAUGHT before any
	      // value is created.
	      respParam_result = pResponse.getResponseParameters().getItemByName("OPA_Resul");
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Retrieving values.");

	    try {
	      // 11: UINT32 data type.
	      value_result = jobApi.createValue(11);
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Setting values.");

	    logger.debug(new StringBuffer()
	                 .append("Setting result: ")
	                 .append(jobStatus)
	                 .toString());

	    // Set job info.
	    setJobInfo(new StringBuffer()
	               .append("Job result: ")
	               .append(jobStatus)
	               .toString());

	    // Set value of job result.
	    try {
	      // The status reported is the one held at this moment, so this method has to run after
	      // the job's work has set jobStatus. setJobInfo above runs first, so the info text is set
	      // even if writing the value fails.
	      value_result.setUint32(jobStatus.intValue());
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error setting value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }

	    logger.debug("Setting output parameters.");

	    // Assign value to job result response parameter.
	    try {
	      respParam_result.setValue(value_result);
	    } catch (MCDException mcde) {
	      // TODO: Add exception-dependent error handling.

	      // Log exception and return error.
	      logger.fatal("Error setting parameter value of job output parameter with SHORT-NAME \"OPA_Resul\".");
	      logger.logThrowable(mcde);

	      return JobStatus.EXCEPTION_CAUGHT;
	    }
	  }

	  return JobStatus.NO_ERROR;
	}

	/**
	 * <p>Reads in the ECU-specific flash data sets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readEcuMem(MCDDbFlashSession pDbFlashSession) {
	  // MEM is read before PHYS-MEM, and the first failure stops the sequence.
	  logger.trace("Entering readEcuMem(...).");

	  // Read in general ECU-specific memory data.
	  if (!readMem(pDbFlashSession)) {
	    logger.debug("Error reading MEM.");

	    return false;
	  }

	  // Read in physical ECU memory data.
	  if (!readPhysMem(pDbFlashSession)) {
	    logger.debug("Error reading PHYS-MEM.");

	    return false;
	  }

	  logger.trace("Leaving readEcuMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in general ECU-specific memory data flash datasets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readMem(MCDDbFlashSession pDbFlashSession) {
	  logger.trace("Entering readMem(...).");

	  // READ SDG materially related to MEM

	  // SESSION ...
	  if (!readSession(pDbFlashSession)) {
	    logger.debug("Error reading SESSION.");

	    return false;
	  }

	  logger.trace("Leaving readMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in physical ECU memory data flash datasets.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the ECU-specific memory
	 *          information from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readPhysMem(MCDDbFlashSession pDbFlashSession) {
	  logger.trace("Entering readPhysMem(...).");

	  // Only touches the flash session; fails on a missing one.
	  pDbFlashSession.hashCode();

	  // TODO: Read from database!

	  logger.trace("Leaving readPhysMem(...).");

	  return true;
	}

	/**
	 * <p>Reads in ODX FLASH SESSION datasets.</p>
	 * <p>Warns if an MCD3D 2.00.xx interface prior to 2.00.02 was detected
	 * by the framework.</p>
	 *
	 * @param pDbFlashSession
	 *          The database flash session to read the flash sessions from.
	 *
	 * @return <code>true</code> if reading succeeded,
	 *         <code>false</code> otherwise.
	 */
	protected boolean readSession(MCDDbFlashSession pDbFlashSession) {
	  // Returns true on every path; an interface older than 2.00.02 only adds a warning.
	  logger.trace("Entering readSession(...).");

	  // TODO: Read from database!

	  if (!isMcd20002Interface) {
	    logger.warn("Skipping all SDGS in ODX FLASH due to detected MCD3D 2.00.xx interface prior to 2.00.02!");
	  }

	  logger.trace("Leaving readSession(...).");

	  return true;
	}

	/**
	 * <p>Prepares the protocol parameter set.</p>
	 *
	 * @return <code>JobStatus</code>
	 */
	protected JobStatus prepareProtocolParameterSet() {
	  // TODO: Is it really necessary to re-request the protocol parameter set
	  // everytime a job is executed?
	  MCDRequest protocolParameterSetRequest = null;
	  MCDRequestParameter comParam = null;
	  MCDValue paramValue = null;
	  String modifyTiming = null;

	  logger.trace("Entering prepareProtocolParameterSet(...).");

	  // Create a protocol parameter set for the connection (1193: protocol parameter set type).
	  try {
	    // Each call replaces protocolParameterSet and protocolParameters, so both belong to the
	    // most recent preparation.
	    protocolParameterSet = (MCDProtocolParameterSet) logicalLink.createDiagComPrimitiveByType(1193);
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error creating ProtocolParameterSet!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Fetch the current COM-Parameters from the interface.
	  try {
	    // Values are fetched before the request parameters are taken, so the values saved below
	    // reflect what the interface currently holds.
	    protocolParameterSet.fetchValuesFromInterface();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error fetching COMPARAM values from interface!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Get the request from the protocol parameter set.
	  try {
	    protocolParameterSetRequest = protocolParameterSet.getRequest();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error getting request of ProtocolParameterSet!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  // Now get the protocol parameters (CP_...).
	  try {
	    protocolParameters = protocolParameterSetRequest.getRequestParameters();
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  /* -------------------------------------------------------------- */

	  try {
	    // Try to read status of CP_ModifyTiming.
	    comParam = protocolParameters.getItemByName("CP_ModifyTiming");

	    // The PDU-API flag is set before the value is read. An MCDException from getValue or
	    // getValueAsString therefore still lands in the catch below and turns the flag back to
	    // false, so the PDU-API path is taken only when the whole block succeeds.
	    isPduApiUsed = true;

	    logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");

	    // Get status of CP_ModifyTiming.
	    paramValue = comParam.getValue();
	    modifyTiming = paramValue.getValueAsString();

	    // Only the exact text "Enabled" switches modify-timing on. Any other value, including a
	    // different letter case, leaves it off.
	    if (modifyTiming.equals("Enabled")) {
	      isModifyTimingEnabled = true;
	    } else {
	      isModifyTimingEnabled = false;
	    }
	  } catch (MCDException mcde) {
	    // Define current context as non-PDUAPI context.
	    isPduApiUsed = false;

	    logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");

	    // Limit maximumBlockSizeTransportLayer for protocol where necessary.
	    if (maximumBlockSizeTransportLayer > (1024l - 12l)) {
	      if (logger.getLogLevel() >= 4) {
	        logger.info(new StringBuffer()
	                    .append("maximumBlockSizeTransportLayer (")
	                    .append(maximumBlockSizeTransportLayer)
	                    .append(") exceeds buffer limit of EDIC hardware with EIDBSS firmware (")
	                    .append(1024 - 12)
	                    .append(" bytes)!")
	                    .toString());
	        logger.info("Limiting maximumBlockSizeTransportLayer to " + (1024l - 12l) + " bytes.");
	      }

	      maximumBlockSizeTransportLayer = (1024l - 12l);
	    }
	  }

	  /* -------------------------------------------------------------- */

	  logger.debug("Saving initial COMPARAM values.");

	  // Get previous COMPARAM values.
	  try {
	    // Which fields are filled depends on the firmware path: StMinOverride only with PDU-API,
	    // RequestTime only without. A field not read on the current path keeps whatever it held
	    // before. With PDU-API the names for transmission time and P2/P2* come from the protocol
	    // stack; otherwise fixed names are used.
	    if (isPduApiUsed) {
	      savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
	      savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
	      savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
	      savedStMinOverride = getProtocolParameterUint32(protocolParameterSet, "CP_StMinOverride");
	      // Keeps only the low 32 bits so the value reads as unsigned; a sign-extended -1 becomes
	      // 4294967295.
	      savedStMinOverride &= 0xFFFFFFFFl;
	      savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");

	      savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
	      savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
	    } else {
	      savedCanTransmissionTime = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
	      savedNumberOfErrorRepetitions = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");

	      savedStandTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
	      savedExtenTiminP2Serve = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
	      savedP3CanClientPhys = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
	      savedP3CanClientFunc = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");

	      savedRequestTime = getProtocolParameterUint32(protocolParameterSet, "RequestTime");
	    }

	    logger.debug(new StringBuffer()
	                 .append("CP_P2Max /CP_P6Max : ")
	                 .append(savedStandTiminP2Serve)
	                 .toString());
	    logger.debug(new StringBuffer()
	                 .append("CP_P2Star/CP_P6Star: ")
	                 .append(savedExtenTiminP2Serve)
	                 .toString());
	    logger.debug(new StringBuffer()
	                 .append("CP_StMinOverride   : ")
	                 .append(savedStMinOverride)
	                 .toString());
	  } catch (MCDException mcde) {
	    // Log exception and return error.
	    logger.debug("Error saving initial COMPARAM values!");
	    // A failure part-way through leaves the fields read before it already overwritten, while
	    // the rest keep their earlier values.
	    logger.logThrowable(mcde);

	    return JobStatus.EXCEPTION_CAUGHT;
	  }

	  logger.trace("Leaving prepareProtocolParameterSet(...).");

	  // Everything went well unless some Exception was thrown above!
	  return JobStatus.NO_ERROR;
	}

}
