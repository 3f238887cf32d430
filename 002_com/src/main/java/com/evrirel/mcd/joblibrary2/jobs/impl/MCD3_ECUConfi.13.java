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

public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {
  /**
   * Fixed set of job steps whose ordering follows the order in which the constants below are
   * declared. The constructor is private, so no other instances can exist.
   */
  public static final class JobStep implements Comparable<JobStep> {
    public static final JobStep READ_XMLMSG = new JobStep("READ_XMLMSG");
    public static final JobStep DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS = new JobStep("DETERMINE_AVAILABLE_DIAGNOSTIC_SESSIONS");
    public static final JobStep PREPARE_SUB_JOBS = new JobStep("PREPARE_SUB_JOBS");
    public static final JobStep CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES = new JobStep("CHECK_FOR_MIXED_INTERNAL_AND_EXTERNAL_SIGNATURES");
    public static final JobStep READ_FDS_PROJECT_ID = new JobStep("READ_FDS_PROJECT_ID");
    public static final JobStep READ_EXTERNAL_SIGNATURES = new JobStep("READ_EXTERNAL_SIGNATURES");
    public static final JobStep CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES = new JobStep("CHECK_AVAILIBILITY_OF_EXTERNAL_SIGNATURES");
    public static final JobStep DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = new JobStep("DETERMINE_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_FUNCTIONALLY");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_EXTENDED_DIAGNOSTIC_SESSION_PHYSICALLY");
    public static final JobStep PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY = new JobStep("PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY");
    public static final JobStep PREPROGRAMMING_CONTROL_DTC_SETTING_OFF = new JobStep("PREPROGRAMMING_CONTROL_DTC_SETTING_OFF");
    public static final JobStep PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX = new JobStep("PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX");
    public static final JobStep ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS = new JobStep("ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS");
    public static final JobStep SECURITY_ACCESS = new JobStep("SECURITY_ACCESS");
    public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
    public static final JobStep WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER = new JobStep("WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER");
    public static final JobStep WRITE_VW_DATA_SET_VERSION_NUMBER = new JobStep("WRITE_VW_DATA_SET_VERSION_NUMBER");
    public static final JobStep DETERMINE_NEXT_CONFIGURATION_DATA = new JobStep("DETERMINE_NEXT_CONFIGURATION_DATA");
    public static final JobStep START_ROUTINE_ERASE_VW_MEMORY = new JobStep("START_ROUTINE_ERASE_VW_MEMORY");
    public static final JobStep REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY = new JobStep("REQUEST_ROUTINE_RESULTS_ERASE_VW_MEMORY");
    public static final JobStep ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_BEGIN_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep WRITE_CALIBRATION_DATA = new JobStep("WRITE_CALIBRATION_DATA");
    public static final JobStep ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_END_OF_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS = new JobStep("ROUTINE_CONTROL_CANCEL_WRITING_OF_SECURED_DATA_FOR_CALIBRATIONS");
    public static final JobStep ECU_RESET_AFTER_CALIBRATIONS = new JobStep("ECU_RESET_AFTER_CALIBRATIONS");
    public static final JobStep WRITE_APPLICATION_DATA_SETS = new JobStep("WRITE_APPLICATION_DATA_SETS");
    public static final JobStep WRITE_BOOTLOADER_DATA_SETS = new JobStep("WRITE_BOOTLOADER_DATA_SETS");
    public static final JobStep POST_DATA_SET = new JobStep("POST_DATA_SET");
    public static final JobStep ECU_RESET = new JobStep("ECU_RESET");
    public static final JobStep SLEEP_ECU_SOFTWARE_RESET_DURATION = new JobStep("SLEEP_ECU_SOFTWARE_RESET_DURATION");
    public static final JobStep POSTPROGRAMMING_START_COMMUNICATION = new JobStep("POSTPROGRAMMING_START_COMMUNICATION");
    public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
    public static final JobStep DONE = new JobStep("DONE");

    /**
     * Static initializers run in textual order, so this runs only after all constants above have
     * been built. They take ordinals 0 to 33 from the field's default value, and this line then
     * resets the counter to 0. Any new constant must therefore be declared above this field, or it
     * would repeat ordinal 0.
     */
    private static int nextOrdinal = 0;
    
    /**
     * Must list the constants in the same order as their declarations. valueOf and VALUES iterate
     * this order, while compareTo and intValue use the declaration order.
     */
    static final JobStep[] values = {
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
      PREPROGRAMMING_SWITCH_TO_END_OF_LINE_SESSION_PHYSICALLY,
      PREPROGRAMMING_CONTROL_DTC_SETTING_OFF,
      PREPROGRAMMING_COMMUNICATION_CONTROL_ENABLE_RX_AND_DISABLE_TX,
      ROUTINE_CONTROL_REQUEST_CONFIGURATION_OF_PROTECTION_OF_VEHICLE_DIAGNOSIS,
      SECURITY_ACCESS,
      WRITE_FINGERPRINT,
      WRITE_VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER,
      WRITE_VW_DATA_SET_VERSION_NUMBER,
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
      POST_DATA_SET,
      ECU_RESET,
      SLEEP_ECU_SOFTWARE_RESET_DURATION,
      POSTPROGRAMMING_START_COMMUNICATION,
      RESTORE_PROTOCOL_PARAMETERS,
      DONE};
    /**
     * Read-only list view over the array above, in the same order.
     */
    public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));
    
    /**
     * Ordinal from declaration order, for example READ_XMLMSG is 0 and DONE is 33.
     */
    private final int ordinal = nextOrdinal++;
    private final String name;

    private JobStep(String pName) {
      name = pName;
    }

    /**
     * Linear, case-sensitive match on the step name. A null name throws NullPointerException, and
     * an unknown name throws IllegalArgumentException rather than returning null.
     */
    public final static JobStep valueOf(String pName) throws IllegalArgumentException {
      JobStep jobStep = null;
      
      for(Iterator<JobStep> jobStepIterator = VALUES.iterator();jobStepIterator.hasNext();) {
        jobStep = jobStepIterator.next();
        if(pName.equals(jobStep.toString())) {
          return jobStep;
        }
      }
      
      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
    }

    @Override
    public final int compareTo(JobStep pJobStep) {
      // The subtraction cannot overflow because ordinals stay between 0 and 33. A null argument
      // throws NullPointerException.
      return ordinal - pJobStep.ordinal;
    }

    public final int intValue() {
      return ordinal;
    }

    @Override
    public final String toString() {
      return name;
    }
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination".
   * @return Length of "Vehicle Equipment Code And PR Number Combination".
   * @throws Exception if length cannot be determined.
   */
  protected short determineLengthOfPrIndex() throws Exception {
    // Starting at -1 means an exception in the first lookup leaves a value below 1, which triggers
    // the next fallback.
    short length = -1;
    
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
    
    // The lookups are tried from ODX description only, to a named ECU read, to a generic ECU read
    // by numeric identifier. Their exceptions are logged and swallowed so the next source is still
    // tried.
    try {
      length = determineLengthOfPrIndexFromOdxRequestParameter();
    } catch (Exception e) {
      logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
      logger.logThrowable(e);
    }
    
    // Any value below 1 counts as undetermined. This includes 0 and the negative values produced
    // by the short casts in the lookups.
    if (length < 1) {
      try {
        length = determineLengthOfPrIndexFromEcuResponse();
      } catch (Exception e) {
        length = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
        logger.logThrowable(e);
      }
    }
    if (length < 1) {
      try {
        length = determineLengthOfPrIndexFromEcuResponseGeneric();
      } catch (Exception e) {
        length = -1;
        logger.debug("Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
        logger.logThrowable(e);
      }
    }
    
    // Only here does a failure reach the caller, after all three sources have failed.
    if(length < 1) {
      throw new Exception("The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
    }
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * requestParameter "Param_DataRecor" of service "DiagnServi_WriteDataByIdentECUIdent".
   * @return Length of "Vehicle Equipment Code And PR Number Combination".
   * @throws MCDException if length cannot be determined.
   */
  protected short determineLengthOfPrIndexFromOdxRequestParameter() throws MCDException {
    short length = 0;
    MCDService writeDataByIdentEcuIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDRequestParameter dataRecord = null;
    MCDValue mcdValue = null;
    MCDRequestParameters tableRows = null;
    MCDRequestParameter tableStruct = null;
    MCDRequestParameters tableStructParameters = null;
    MCDRequestParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;
    
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");
    // Only the ODX description of the request is consulted. The service is never executed, so this
    // source sends nothing to the ECU.
    writeDataByIdentEcuIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
    request = writeDataByIdentEcuIdent.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    // The record identifier is set by name before Param_DataRecor is looked up.
    mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    recordDataIdentifier.setValue(mcdValue);
    dataRecord = requestParameters.getItemByName("Param_DataRecor");
    // parameter type 17: the data record is a table
    if (dataRecord.getType() == 17) {
      tableRows = dataRecord.getParameters();
      // In the table case, the parameter sits one level deeper, under the table row whose short
      // name is derived with the "TABROW_" prefix.
      tableStruct = tableRows.getItemByName(Conversions.longName2ShortName("TABROW_", "Vehicle Equipment Code And PR Number Combination"));
    } else {
      tableStruct = dataRecord;
    }
    tableStructParameters = tableStruct.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));
    mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.createValue();
    // The length of a freshly created value is the one the description defines, not one read from
    // the ECU. The cast keeps the low 16 bits, so 40000 would become -25536 and be treated as
    // undetermined by the caller.
    length = (short)mcdValue.getLength();
    // This is reached only when every lookup above succeeded. An exception skips the removal.
    mcdObjectManager.removeManagedDiagComPrimitive(writeDataByIdentEcuIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: " + length);
    
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * responseParameter "Param_DataRecor" of service "DiagnServi_ReadDataByIdentECUIdent".
   * @return Length of "Vehicle Equipment Code And PR Number Combination", or -1 if it cannot be determined.
   * @throws MCDException on errors of the diagnostic service.
   */
  protected short determineLengthOfPrIndexFromEcuResponse() throws MCDException {
    short length = -1;
    MCDService readDataByIdentEcuIdent = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDValue mcdValue = null;
    MCDResult result = null;
    int resultType = -1;
    MCDResponses responses = null;
    long numberOfResponses = -1;
    MCDResponse response = null;
    String responseMessage = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter dataRecord = null;
    MCDResponseParameters tableStructParameters = null;
    MCDResponseParameter param_vehicleEquipmentCodeAndPrNumberCombination = null;
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");
    readDataByIdentEcuIdent = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");
    request = readDataByIdentEcuIdent.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    mcdValue.setValueAsString("Vehicle Equipment Code And PR Number Combination");
    recordDataIdentifier.setValue(mcdValue);
    // Unlike the ODX lookup, this sends a request to the ECU and blocks until the result arrives.
    // A result error is only logged, because the response may still hold usable data.
    result = readDataByIdentEcuIdent.executeSync();
    if (result.hasError()) {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    resultType = result.getType();
    // only result types 1794 and 1795 carry responses
    switch (resultType) {
    // Any result type other than the two accepted ones means there is no response to evaluate, so
    // -1 tells the caller to try the next source.
    default:
      logger.debug("ResultType of result is not (REQUEST_AND_)RESPONSE!");
      return -1;
    case 1794:
    case 1795:
      break;
    }
    responses = result.getResponses();
    numberOfResponses = responses.getCount();
    // Exactly one response is required. Both zero responses and several responses give -1.
    if (numberOfResponses != 1) {
      logger.debug("Number of responses != 1");
      return -1;
    }
    response = responses.getItemByIndex(0);
    // An error flag on the response is not fatal. Only the negative state below aborts.
    if (response.hasError()) {
      logger.debug("Response has error... trying to evaluate response parameter anyway.");
    }
    responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
    responseState = response.getState();
    // response state 26626: negative response
    if (responseState == 26626) {
      logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
      return -1;
    }
    logger.debug("Response is positive: " + responseMessage);
    responseParameters = response.getResponseParameters();
    dataRecord = responseParameters.getItemByName("Param_DataRecor");
    // Unlike the ODX request, the response record is not wrapped in a table row, so the parameter
    // is looked up directly under Param_DataRecor.
    tableStructParameters = dataRecord.getParameters();
    param_vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters.getItemByName(Conversions.longName2ShortName("Param_", "Vehicle Equipment Code And PR Number Combination"));
    if (param_vehicleEquipmentCodeAndPrNumberCombination.hasError()) {
      logger.debug("Response parameter has error... trying to evaluate value anyway.");
    }
    mcdValue = param_vehicleEquipmentCodeAndPrNumberCombination.getValue();
    // The length comes from the value the ECU actually returned, cast to short as in the ODX
    // lookup.
    length = (short)mcdValue.getLength();
    // Removal happens only on the success path. Every early return above skips it.
    mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentEcuIdent);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': " + length);
    return length;
  }

  /**
   * Determines the length of "Vehicle Equipment Code And PR Number Combination" from
   * responseParameter "Param_DataRecor" of service "DiagnServi_ReadDataByIdentGenerServi".
   * @return Length of "Vehicle Equipment Code And PR Number Combination", or -1 if it cannot be determined.
   * @throws MCDException on errors of the diagnostic service.
   */
  protected short determineLengthOfPrIndexFromEcuResponseGeneric() throws MCDException {
    short length = 0;
    MCDService readDataByIdentGenerServi = null;
    MCDRequest request = null;
    MCDRequestParameters requestParameters = null;
    MCDRequestParameter recordDataIdentifier = null;
    MCDValue mcdValue = null;
    MCDResult result = null;
    int resultType = -1;
    MCDResponses responses = null;
    long numberOfResponses = -1;
    MCDResponse response = null;
    String responseMessage = null;
    int responseState = -1;
    MCDResponseParameters responseParameters = null;
    MCDResponseParameter dataRecord = null;
    logger.debug("Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");
    readDataByIdentGenerServi = (MCDService)mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");
    request = readDataByIdentGenerServi.getRequest();
    requestParameters = request.getRequestParameters();
    recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
    mcdValue = recordDataIdentifier.createValue();
    // The generic service gets the record identifier as a numeric value instead of the name used
    // by the other two lookups.
    mcdValue.setUint32(0xF1A4L);
    recordDataIdentifier.setValue(mcdValue);
    result = readDataByIdentGenerServi.executeSync();
    if (result.hasError()) {
      logger.debug("Result has error... trying to evaluate response anyway.");
    }
    // The result type, the response count and the negative-state checks behave as in the named ECU
    // read. Each failure returns -1.
    resultType = result.getType();
    // only result types 1794 and 1795 carry responses
    switch (resultType) {
    default:
      logger.debug("Error: Result has no response.");
      return -1;
    case 1794:
    case 1795:
      break;
    }
    responses = result.getResponses();
    numberOfResponses = responses.getCount();
    if (numberOfResponses != 1) {
      logger.debug("Error: Result has " + numberOfResponses + " responses.");
      return -1;
    }
    response = responses.getItemByIndex(0);
    // The state is read before the error flag is checked. Neither call depends on the other, so
    // the order has no effect.
    responseState = response.getState();
    if (response.hasError()) {
      logger.debug("Response has error... trying to evaluate response parameter anyway.");
    }
    responseMessage = vendorSpecific.pduValue2String(response.getResponseMessage());
    // response state 26626: negative response
    if (responseState == 26626) {
      logger.debug("Error: Response is negative ( " + responseMessage + " )... unable to extract length.");
      return -1;
    }
    logger.debug("Response is positive: " + responseMessage);
    responseParameters = response.getResponseParameters();
    dataRecord = responseParameters.getItemByName("Param_DataRecor");
    // An error on the data record is logged but does not stop its value from being used.
    if (dataRecord.hasError()) {
      logger.debug("Response parameter has error... trying to evaluate value anyway.");
    }
    mcdValue = dataRecord.getValue();
    // The length is that of the whole Param_DataRecor, not of a nested parameter as in the other
    // two lookups. The same short cast applies, so oversized values turn negative and are rejected
    // by the caller.
    length = (short)mcdValue.getLength();
    // As in the named read, the early returns above leave the primitive in place.
    mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentGenerServi);
    logger.debug("Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': " + length);
    return length;
  }
  
}
