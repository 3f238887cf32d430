package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl
{
  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination'.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws Exception In case of any error
   */
  protected short determineLengthOfPrIndex() throws Exception
  {
    short ret = -1;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
    try
    {
      ret = determineLengthOfPrIndexFromOdxRequestParameter();
    }
    catch(Exception e1)
    {
      logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
      logger.logThrowable(e1);
    }
    // Any result below 1, including 0 and the -1 left when the ODX attempt threw before assigning,
    // counts as failure and moves on to reading from the ECU. The ODX attempt comes first because
    // it sends no diagnostic request.
    if(ret < 1)
    {
      try
      {
        ret = determineLengthOfPrIndexFromEcuResponse();
      }
      catch(Exception e2)
      {
        // Keeps ret below 1 after a failed attempt, so the next fallback runs and a half-finished
        // assignment never counts as a result.
        ret = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
        logger.logThrowable(e2);
      }
    }
    // The generic read service is the last resort and is tried only when both earlier attempts
    // gave no positive length.
    if(ret < 1)
    {
      try
      {
        ret = determineLengthOfPrIndexFromEcuResponseGeneric();
      }
      catch(Exception e3)
      {
        ret = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
        logger.logThrowable(e3);
      }
    }
    // Zero and negative lengths end up here as well. The short casts in the attempts mean a length
    // above 32767 wraps negative and is also rejected.
    if(ret < 1)
    {
      throw new Exception("The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
    }

    return ret;
  }

  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination' from ODX
   * without diagnose request.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws MCDException In case of any error
   */
  protected short determineLengthOfPrIndexFromOdxRequestParameter() throws MCDException
  {
    short ret = 0;
    MCDService diagnServi_WriteDataByIdentECUIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParametersDiagnServiWriteDataByIdentECUIdent = null;
    MCDRequestParameter param_RecorDataIdent = null;
    MCDRequestParameter param_DataRecor = null;
    MCDValue param_RecorDataIdentValue = null;
    MCDRequestParameters params_tableStruct = null;
    MCDRequestParameter param_tableStruct = null;
    MCDRequestParameters params_param_tableStruct = null;
    MCDRequestParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");
    // The write service is created only to inspect its request parameter definitions and is never
    // executed, so this attempt puts no traffic on the ECU.
    diagnServi_WriteDataByIdentECUIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
    request = diagnServi_WriteDataByIdentECUIdent.getRequest();
    requestParametersDiagnServiWriteDataByIdentECUIdent = request.getRequestParameters();
    param_RecorDataIdent = requestParametersDiagnServiWriteDataByIdentECUIdent.getItemByName("Param_RecorDataIdent");
    param_RecorDataIdentValue = param_RecorDataIdent.createValue();
    // The record identifier must be set before Param_DataRecor is looked up, since its layout
    // depends on the chosen identifier.
    param_RecorDataIdentValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    param_RecorDataIdent.setValue(param_RecorDataIdentValue);
    param_DataRecor = requestParametersDiagnServiWriteDataByIdentECUIdent.getItemByName("Param_DataRecor");
    // Here the parameter sits one level deeper, under a table row named with the TABROW_ prefix.
    // In the other case the data record itself holds it.
    if (param_DataRecor.getType() == 17) // data record wraps the table row struct
    {
      params_tableStruct = param_DataRecor.getParameters();
      param_tableStruct = params_tableStruct.getItemByName(Conversions.longName2ShortName("TABROW_","Vehicle Equipment Code And PR Number Combination"));
    }
    else
    {
      param_tableStruct = param_DataRecor;
    }
    params_param_tableStruct = param_tableStruct.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = params_param_tableStruct
        .getItemByName(Conversions.longName2ShortName("Param_","Vehicle Equipment Code And PR Number Combination"));
    // A fresh value created from the parameter definition is used only to read its length. The
    // identifier value set above is no longer needed, so the variable is reused.
    param_RecorDataIdentValue = param_vehicleEquipmentCodeAndPrNumberCombination.createValue();
    // Lengths above Short.MAX_VALUE wrap to negative in this cast and are then treated as failure
    // by the caller.
    ret = (short)param_RecorDataIdentValue.getLength();
    // The primitive is released only on this success path.
    mcdObjectManager.removeManagedDiagComPrimitive(diagnServi_WriteDataByIdentECUIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: " + ret);

    return ret;
  }

  /**
   * Tries to determine the length of 'Vehicle Equipment Code And PR Number Combination' via
   * 'DiagnServi_ReadDataByIdentECUIdent'.
   *
   * @return Length of 'Vehicle Equipment Code And PR Number Combination'
   * @throws MCDException In case of any error
   */
  protected short determineLengthOfPrIndexFromEcuResponse() throws MCDException
  {
    short ret = -1;
    MCDService diagnServi_ReadDataByIdentECUIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter param_RecorDataIdent = null;
    MCDValue param_RecorDataIdentValue = null;
    MCDResult result = null;
    int type = -1;
    MCDResponses responses = null;
    long sizeOfResponses = -1;
    MCDResponse response = null;
    String responseString = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter param_DataRecor = null;
    MCDResponseParameters params_param_tableStruct = null;
    MCDResponseParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;

    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");
    diagnServi_ReadDataByIdentECUIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
    request = diagnServi_ReadDataByIdentECUIdent.getRequest();
    requestParameters = request.getRequestParameters();
    // Same identifier as the ODX attempt, but this time the read service is actually sent to the
    // ECU.
    param_RecorDataIdent = requestParameters.getItemByName("Param_RecorDataIdent");
    param_RecorDataIdentValue = param_RecorDataIdent.createValue();
    param_RecorDataIdentValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    param_RecorDataIdent.setValue(param_RecorDataIdentValue);
    // Blocks until the ECU answers or the service fails. An error on the result alone does not
    // stop evaluation.
    result = diagnServi_ReadDataByIdentECUIdent.executeSync();
    if(result.hasError())
    {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    type = result.getType();
    switch(type)
    {
      // response / request and response
      case 1794:
      // Both result types carry responses and are handled identically.
      case 1795:
        responses = result.getResponses();
        sizeOfResponses = responses.getCount();
        // Exactly one response is required. Zero responses, or several of them (for example from
        // more than one ECU), give -1 instead of a choice between them.
        if(sizeOfResponses != 1)
        {
          logger.debug("Number of responses != 1");
          return -1;
        }
        response = responses.getItemByIndex(0);
        if(response.hasError())
        {
          logger.debug("Response has error... trying to evaluate response parameter anyway.");
        }
        // The PDU is converted only for the log messages below.
        responseString = vendorSpecific.pduValue2String(response.getResponseMessage());
        responseState = response.getState();
        // negative response
        if(responseState == 26626)
        {
          logger.debug("Error: Response is negative ( " + responseString + " )... unable to extract length.");
          return -1;
        }
        logger.debug("Response is positive: " + responseString);
        responseParameters = response.getResponseParameters();
        param_DataRecor = responseParameters.getItemByName("Param_DataRecor");
        // Unlike the ODX request side, the response is read with no TABROW_ level: the parameter
        // is taken directly from the children of Param_DataRecor.
        params_param_tableStruct = param_DataRecor.getParameters();
        param_vehicleEquipmentCodeAndPrNumberCombination = params_param_tableStruct.getItemByName(Conversions.longName2ShortName("Param_","Vehicle Equipment Code And PR Number Combination"));
        if(param_vehicleEquipmentCodeAndPrNumberCombination.hasError())
        {
          logger.debug("Response parameter has error... trying to evaluate value anyway.");
        }
        param_RecorDataIdentValue = param_vehicleEquipmentCodeAndPrNumberCombination.getValue();
        // Here the length comes from the value the ECU actually returned, not from the ODX
        // definition. The same short cast limit applies.
        ret = (short)param_RecorDataIdentValue.getLength();
        mcdObjectManager.removeManagedDiagComPrimitive(diagnServi_ReadDataByIdentECUIdent);
        logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': " + ret);
      break;

      default:
        // Any other result type yields -1 so the caller falls through to the generic service.
        logger.debug("ResultType of result is not (REQUEST_AND_)RESPONSE!");
        return -1;
    }

    return ret;
  }

  /**
   * This enum represents the different steps this job despite several others will go through.
   * To ensure these steps aren't confused with other states they aren't represented as integer values
   * but - basically keeping some advantages of an enum mechanism for intergers - as an own datatype
   * to prevent wrong usage of these values.
   */
  public static final class JobStep implements Comparable<JobStep>
  {
    /** @see JobStep for further information. */
    public static final JobStep READ_XMLMSG = new JobStep("READ_XMLMSG");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS = new JobStep("DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS");
    /** @see JobStep for further information. */
    public static final JobStep PREPARE_SUB_JOBS = new JobStep("PREPARE_SUB_JOBS");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES = new JobStep("CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep READ_FDS_PROJECT_ID = new JobStep("READ_FDS_PROJECT_ID");
    /** @see JobStep for further information. */
    public static final JobStep READ_EXTERNAL_SIGNATURES = new JobStep("READ_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES = new JobStep("CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = new JobStep("DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_CONTROL_DTC_SETTING_OFF = new JobStep("PREPROGRAMMING_CONTROL_DTC_SETTING_OFF");
    /** @see JobStep for further information. */
    public static final JobStep PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX = new JobStep("PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS = new JobStep("ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS");
    /** @see JobStep for further information. */
    public static final JobStep SECURITY_ACCESS = new JobStep("SECURITY_ACCESS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
    /** @see JobStep for further information. */
    public static final JobStep DETERMINE_NEXT_CONFIGURATION_DATA = new JobStep("DETERMINE_NEXT_CONFIGURATION_DATA");
    /** @see JobStep for further information. */
    public static final JobStep START_ROUTINE_ERASE_VW_MEMORY = new JobStep("START_ROUTINE_ERASE_VW_MEMORY");
    /** @see JobStep for further information. */
    public static final JobStep REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY = new JobStep("REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_CALIBRATION_DATA = new JobStep("WRITE_CALIBRATION_DATA");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep ECU_RESET_AFTER_CALIBRATIONS = new JobStep("ECU_RESET_AFTER_CALIBRATIONS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_APPLICATION_DATA_SETS = new JobStep("WRITE_APPLICATION_DATA_SETS");
    /** @see JobStep for further information. */
    public static final JobStep WRITE_BOOTLOADER_DATA_SETS = new JobStep("WRITE_BOOTLOADER_DATA_SETS");
    /** @see JobStep for further information. */
    public static final JobStep EXECUTE_CONF_RULE = new JobStep("EXECUTE_CONF_RULE");
    /** @see JobStep for further information. */
    public static final JobStep IVD_CHECK = new JobStep("IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep PRE_CONFIGURATION_IVD_CHECK = new JobStep("PRE_CONFIGURATION_IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep READ_VW_APPLICATION_DATA_SET_IDENTIFICATION = new JobStep("READ_VW_APPLICATION_DATA_SET_IDENTIFICATION");
    /** @see JobStep for further information. */
    public static final JobStep READ_VW_DATA_SET_NAME = new JobStep("READ_VW_DATA_SET_NAME");
    /** @see JobStep for further information. */
    public static final JobStep PRE_CONFIGURATION_CONFIGURATION_CHECK = new JobStep("PRE_CONFIGURATION_CONFIGURATION_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_WAIT = new JobStep("CONF_RULE_WAIT");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_EXECUTE_HEX_SERVICE = new JobStep("CONF_RULE_EXECUTE_HEX_SERVICE");
    /** @see JobStep for further information. */
    public static final JobStep CONF_RULE_EXECUTE_SHORT_NAME_SERVICE = new JobStep("CONF_RULE_EXECUTE_SHORT_NAME_SERVICE");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_PVD_INTERLOCK = new JobStep("CHECK_PVD_INTERLOCK");
    /** @see JobStep for further information. */
    public static final JobStep CHECK_PVD_TOKEN_AVAILABILITY = new JobStep("CHECK_PVD_TOKEN_AVAILABILITY");
    /** @see JobStep for further information. */
    public static final JobStep GET_PVD_TOKENS_FROM_FILE = new JobStep("GET_PVD_TOKENS_FROM_FILE");
    /** @see JobStep for further information. */
    public static final JobStep POST_DATA_SET = new JobStep("POST_DATA_SET");
    /** @see JobStep for further information. */
    public static final JobStep ECU_RESET = new JobStep("ECU_RESET");
    /** @see JobStep for further information. */
    public static final JobStep POSTPROGRAMMING_START_COMMUNICATION = new JobStep("POSTPROGRAMMING_START_COMMUNICATION");
    /** @see JobStep for further information. */
    public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
    /** @see JobStep for further information. */
    public static final JobStep SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION");
    /** @see JobStep for further information. */
    public static final JobStep SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION");
    /** @see JobStep for further information. */
    public static final JobStep POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED = new JobStep("POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED");
    /** @see JobStep for further information. */
    public static final JobStep POST_CONFIGURATION_IVD_CHECK = new JobStep("POST_CONFIGURATION_IVD_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep COLLECT_WRITTEN_DATA_BY_IDENTIFIER = new JobStep("COLLECT_WRITTEN_DATA_BY_IDENTIFIER");
    /** @see JobStep for further information. */
    public static final JobStep PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION = new JobStep("PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION");
    /** @see JobStep for further information. */
    public static final JobStep PP_READ_VW_DATA_SET_NAME = new JobStep("PP_READ_VW_DATA_SET_NAME");
    /** @see JobStep for further information. */
    public static final JobStep POST_CONFIGURATION_CONFIGURATION_CHECK = new JobStep("POST_CONFIGURATION_CONFIGURATION_CHECK");
    /** @see JobStep for further information. */
    public static final JobStep DONE = new JobStep("DONE");

    /** Counter for the ordinal of the next created value. */
    private static int nextOrdinal = 0;

    /** Set up the elements in an order only locally known. */
    static final JobStep[] values =
    {
      READ_XMLMSG,
      DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS,
      PREPARE_SUB_JOBS,
      CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES,
      READ_FDS_PROJECT_ID,
      READ_EXTERNAL_SIGNATURES,
      CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES,
      DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION,
      PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY,
      PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY,
      READ_VW_APPLICATION_DATA_SET_IDENTIFICATION,
      READ_VW_DATA_SET_NAME,
      PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY,
      PREPROGRAMMING_CONTROL_DTC_SETTING_OFF,
      PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX,
      ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS,
      SECURITY_ACCESS,
      WRITE_FINGERPRINT,
      WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
      WRITE_VW_DATA_SET_VERSION_NUMBER,
      CHECK_PVD_INTERLOCK,
      CHECK_PVD_TOKEN_AVAILABILITY,
      GET_PVD_TOKENS_FROM_FILE,
      DETERMINE_NEXT_CONFIGURATION_DATA,
      START_ROUTINE_ERASE_VW_MEMORY,
      REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY,
      ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      WRITE_CALIBRATION_DATA,
      ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS,
      ECU_RESET_AFTER_CALIBRATIONS,
      WRITE_APPLICATION_DATA_SETS,
      WRITE_BOOTLOADER_DATA_SETS,
      PRE_CONFIGURATION_IVD_CHECK,
      EXECUTE_CONF_RULE,
      CONF_RULE_WAIT,
      CONF_RULE_EXECUTE_HEX_SERVICE,
      CONF_RULE_EXECUTE_SHORT_NAME_SERVICE,
      POST_DATA_SET,
      ECU_RESET,
      POSTPROGRAMMING_START_COMMUNICATION,
      RESTORE_PROTOCOL_PARAMETERS,
      SLEEP_JOB_BEFORE_SOFTWARE_RESET_DURATION,
      SLEEP_JOB_AFTER_SOFTWARE_RESET_DURATION,
      POLL_ECU_AFTER_RESET_DURATION_HAS_ELAPSED,
      POST_CONFIGURATION_IVD_CHECK,
      COLLECT_WRITTEN_DATA_BY_IDENTIFIER,
      PP_READ_VW_APPLICATION_DATA_SET_IDENTIFICATION,
      PP_READ_VW_DATA_SET_NAME,
      POST_CONFIGURATION_CONFIGURATION_CHECK,
      DONE
    };

    /** Meant to be a safe, unmodifiable representation of the elements in 'values'. */
    public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

    /** The name representing the value. */
    private final String name;

    /** Keeps the ordinal value for every single object of the type 'JobStep' */
    private final int ordinal = nextOrdinal++;

    /**
     * Constructor. Hidden so that only the constants defined above are used.
     *
     * @param pName The name of the value.
     */
    private JobStep(String pName)
    {
      // Only the name is set here. The ordinal has already been assigned by its field initializer,
      // which runs before this body.
      name = pName;
    }

    /**
     * Gives you the possibility to get a 'JobStep' with the help of its name.
     *
     * @param pName The name of the desired 'JobStep'.
     *
     * @throws IllegalArgumentException Is thrown if the parameter doesn't provide the name of an existing job step.
     *
     * @return The 'JobStep' belonging to the name.
     */
    public static final JobStep valueOf(String pName) throws IllegalArgumentException
    {
      Iterator<JobStep> iter = null;
      JobStep temp = null;

      // Linear scan of VALUES only. IVD_CHECK is declared as a constant but not listed in VALUES,
      // so looking it up by name throws.
      iter = VALUES.iterator();
      while(iter.hasNext())
      {
        temp = iter.next();
        // Exact, case-sensitive match against the name. A null pName throws NullPointerException
        // here rather than IllegalArgumentException.
        if(pName.equals(temp.toString()))
        {
          return temp;
        }
      }

      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public final int compareTo(JobStep pJobStep)
    {
      // Ordinals are 0, 1, 2, ... in the textual order of the constant declarations. Each instance
      // initializer runs nextOrdinal++ before the static initializer of nextOrdinal itself, which
      // resets it to 0 afterwards. That order differs from VALUES:
      // READ_VW_APPLICATION_DATA_SET_IDENTIFICATION is declared after PRE_CONFIGURATION_IVD_CHECK
      // but listed before it in VALUES, so sorting steps does not reproduce the VALUES sequence.
      // The subtraction cannot overflow because ordinals are small and non-negative.
      return ordinal - pJobStep.ordinal;
    }

    /**
     * Gives you the possibility of accessing the ordinal value of the object.
     *
     * @return The order of the object created.
     */
    public final int intValue()
    {
      // This is the declaration position, not the index in VALUES. For example,
      // PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY returns 10 here but sits at index
      // 12 in VALUES.
      return ordinal;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString()
    {
      // The name returned here is what valueOf matches against.
      return name;
    }
  } // end of JobStep definition
}
