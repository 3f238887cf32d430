package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.List;
import java.util.Map;

/**
 * Job handler class for subsystem identification records. The two handlers below follow the same
 * steps and differ only in the response parameter names they read and the setter they call. Both
 * read subSystemInformationsMap without a null check, so the map must be filled before either
 * handler runs; otherwise the first looked-up entry throws a NullPointerException.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

  /**
   * VW ECU hardware version numbers:
   * Indicator set, if all VW ECU hardware version numbers
   * could be retrieved.
   */
  private boolean allExpectedVwEcuHardwareVersionNumbersRetrieved = false;

  /**
   * VW hardware numbers:
   * Indicator set, if all VW hardware numbers
   * could be retrieved.
   */
  private boolean allExpectedVwHardwareNumbersRetrieved = false;

  /**
   * Map of the current {@link SubSystemInformation}s. Keys are the
   * subsystem node addresses, values are the lists of
   * {@link SubSystemInformation}s belonging to that node address.
   */
  private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

  /**
   * Handles Data record slave list slave list VW ECU Hardware Version Number.
   * Reads the VW ECU Hardware Version Numbers from the response parameter and
   * updates the appropriate sub system information objects.
   *
   * @param pResponseParametersDataRecord {@link MCDResponseParameters} of the Data record item
   * @return JobStatus
   */
  protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(MCDResponseParameters pResponseParametersDataRecord) {
    // Nothing below changes this value. The method returns it unless an MCDException causes an
    // early return with EXCEPTION_CAUGHT. A count mismatch or an unknown node address still ends
    // with this status.
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
    // Subsystem information:
    // Values to be read from response parameters:
    // - expected and retrieved sub system identifications
    short numberOfExpectedSubsystemIdentifications = 0;
    short numberOfRetrievedSubsystemIdentifications = 0;
    // - sub system SPEC-DATA entry with SHORT-NAME "Param_SubSyVWECUHardwVersiNumbe"
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareVersionNumbers = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareVersionNumbers = null;
    long numberOfSubSystemsVwEcuHardwareVersionNumbers = 0;
    // - sub system VW ECU Hardware Version Number entry
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareVersionNumber = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareVersionNumber = null;
    // - values of the sub system VW ECU Hardware Version Number
    Integer subSystemNodeAddress = null;
    String vwEcuHardwareVersionNumber = null;
    // Current subsystem information object
    SubSystemInformation currentSubSystemInformation = null;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(...).");

    // Get expected and retrieved sub system identifications
    try {
      // Parameter "Param_NumbeOfExpecSubSyIdent"
      numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      // Any read failure aborts the whole record at once. Subsystem entries processed in earlier
      // loop passes keep the values already set on them.
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      // Parameter "Param_NumbeOfRetriSubSyIdent"
      numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Set boolean indicating, if all VW ECU hardware version numbers could be retrieved
    if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
      allExpectedVwEcuHardwareVersionNumbersRetrieved = true;
    }

    // Get list of VW ECU hardware version numbers from current response parameters:
    // Get entry with SHORT-NAME "Param_SubSyVWECUHardwVersiNumbe"
    try {
      responseParameter_subSystemsVwEcuHardwareVersionNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWECUHardwVersiNumbe");
    } catch (MCDException mcde) {
      logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Get nested sub system VW ECU Hardware Version Numbers parameters
    try {
      responseParameters_subSystemsVwEcuHardwareVersionNumbers = responseParameter_subSystemsVwEcuHardwareVersionNumbers.getParameters();
    } catch (MCDException mcde) {
      logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Loop over all sub system VW ECU Hardware Version Numbers
    try {
      numberOfSubSystemsVwEcuHardwareVersionNumbers = responseParameters_subSystemsVwEcuHardwareVersionNumbers.getCount();
      logger.debug("Number of subSystem VW ECU Hardware Version Numbers: " + numberOfSubSystemsVwEcuHardwareVersionNumbers);
    } catch (MCDException mcde) {
      logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwVersiNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // The count comes from the nested parameter list itself, not from the expected or retrieved
    // counts read above. A count of zero skips the loop and the method returns the completed
    // status.
    for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwEcuHardwareVersionNumbers; currentSubSystemVwSparePartNumber++) {
      // Get nested parameter
      try {
        responseParameter_subSystemsVwEcuHardwareVersionNumber = responseParameters_subSystemsVwEcuHardwareVersionNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwVersiNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get nested parameters of current nested parameter
      try {
        responseParameters_subSystemsVwEcuHardwareVersionNumber = responseParameter_subSystemsVwEcuHardwareVersionNumber.getParameters();
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwVersiNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_SubSyNodeAddre"
      try {
        // The uint32 node address is cast to int and then boxed to Integer. The map lookup
        // therefore matches Integer keys with the same int value.
        subSystemNodeAddress = (int)responseParameters_subSystemsVwEcuHardwareVersionNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_VWECUHardwVersiNumbe"
      try {
        vwEcuHardwareVersionNumber = responseParameters_subSystemsVwEcuHardwareVersionNumber.getItemByName("Param_VWECUHardwVersiNumbe").getValue().getValueAsString();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_VWECUHardwVersiNumbe\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      // Get current subsystem information object and set attribute "hardwareVersionNumber"
      if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
        // %04X pads to at least four upper-case hex digits. For example, node address 18 is logged
        // as 0x0012.
        logger.warn("Ignoring VW ECU Hardware Version Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
      } else {
        // Loop over list of sub system information objects
        for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
          currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
          logger.debug("Setting VW ECU Hardware Version Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwEcuHardwareVersionNumber);
          currentSubSystemInformation.setHardwareVersionNumber(vwEcuHardwareVersionNumber);
        }
      }
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwEcuHardwareVersionNumber(...).");
    return currentJobStatus;
  }

  /**
   * Handles Data record slave list slave list VW Hardware Number.
   * Reads the VW Hardware Numbers from the response parameter and
   * updates the appropriate sub system information objects.
   *
   * @param pResponseParametersDataRecord {@link MCDResponseParameters} of the Data record item
   * @return JobStatus
   */
  protected AbstractJob.JobStatus handleDataRecordSlaveListsSlaveListVwHardwareNumber(MCDResponseParameters pResponseParametersDataRecord) {
    // Same flow as the VW ECU Hardware Version Number handler above. This one reads
    // "Param_SubSyVWECUHardwNumbe" and "Param_VWECUHardwNumbe" and stores the result with
    // setHardwareNumber. The status stays at this value unless an MCDException forces an early
    // return.
    AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
    // Subsystem information:
    // Values to be read from response parameters:
    // - expected and retrieved sub system identifications
    short numberOfExpectedSubsystemIdentifications = 0;
    short numberOfRetrievedSubsystemIdentifications = 0;
    // - sub system SPEC-DATA entry with SHORT-NAME "Param_SubSyVWECUHardwNumbe"
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareNumbers = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareNumbers = null;
    long numberOfSubSystemsVwEcuHardwareNumbers = 0;
    // - sub system VW ECU Hardware Number entry
    MCDResponseParameter responseParameter_subSystemsVwEcuHardwareNumber = null;
    MCDResponseParameters responseParameters_subSystemsVwEcuHardwareNumber = null;
    // - values of the sub system VW ECU Hardware Number
    Integer subSystemNodeAddress = null;
    String vwEcuHardwareNumber = null;
    // Current subsystem information object
    SubSystemInformation currentSubSystemInformation = null;

    logger.trace("Entering handleDataRecordSlaveListsSlaveListVwHardwareNumber(...).");

    // Get expected and retrieved sub system identifications
    try {
      // Parameter "Param_NumbeOfExpecSubSyIdent"
      numberOfExpectedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    try {
      // Parameter "Param_NumbeOfRetriSubSyIdent"
      numberOfRetrievedSubsystemIdentifications = (short)pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
    } catch (MCDException mcde) {
      logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Set boolean indicating, if all VW Hardware Numbers could be retrieved
    if (numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
      allExpectedVwHardwareNumbersRetrieved = true;
    }

    // Get list of VW Hardware Numbers from current response parameters:
    // Get entry with SHORT-NAME "Param_SubSyVWECUHardwNumbe"
    try {
      responseParameter_subSystemsVwEcuHardwareNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyVWECUHardwNumbe");
    } catch (MCDException mcde) {
      logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Get nested sub system VW Hardware Numbers parameters
    try {
      responseParameters_subSystemsVwEcuHardwareNumbers = responseParameter_subSystemsVwEcuHardwareNumbers.getParameters();
    } catch (MCDException mcde) {
      logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // Loop over all sub system VW Hardware Numbers
    try {
      numberOfSubSystemsVwEcuHardwareNumbers = responseParameters_subSystemsVwEcuHardwareNumbers.getCount();
      logger.debug("Number of subSystem VW ECU Hardware Numbers: " + numberOfSubSystemsVwEcuHardwareNumbers);
    } catch (MCDException mcde) {
      logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWECUHardwNumbe\".");
      logger.logThrowable(mcde);
      return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
    }
    // The loop bound is the number of nested entries, independent of the expected and retrieved
    // counts. An empty list returns the completed status without touching any subsystem
    // information.
    for (long currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwEcuHardwareNumbers; currentSubSystemVwSparePartNumber++) {
      // Get nested parameter
      try {
        responseParameter_subSystemsVwEcuHardwareNumber = responseParameters_subSystemsVwEcuHardwareNumbers.getItemByIndex(currentSubSystemVwSparePartNumber);
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get nested parameters of current nested parameter
      try {
        responseParameters_subSystemsVwEcuHardwareNumber = responseParameter_subSystemsVwEcuHardwareNumber.getParameters();
      } catch (MCDException mcde) {
        logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"" + "Param_SubSyVWECUHardwNumbe" + "\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_SubSyNodeAddre"
      try {
        // Node addresses are boxed to Integer for the lookup in subSystemInformationsMap, whose
        // keys are Integer.
        subSystemNodeAddress = (int)responseParameters_subSystemsVwEcuHardwareNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }
      // Get parameter "Param_VWECUHardwNumbe"
      try {
        vwEcuHardwareNumber = responseParameters_subSystemsVwEcuHardwareNumber.getItemByName("Param_VWECUHardwNumbe").getValue().getValueAsString();
      } catch (MCDException mcde) {
        logger.error("Error getting response parameter with SHORT-NAME \"Param_VWECUHardwNumbe\".");
        logger.logThrowable(mcde);
        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
      }

      // Get current subsystem information object and set attribute "hardwareNumber"
      if (!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
        logger.warn("Ignoring VW ECU Hardware Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
      } else {
        // Loop over list of sub system information objects
        for (int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
          // All objects listed under the node address get the same hardware number. A repeated
          // node address in the record leaves the value from its last entry.
          currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);
          logger.debug("Setting VW ECU Hardware Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwEcuHardwareNumber);
          currentSubSystemInformation.setHardwareNumber(vwEcuHardwareNumber);
        }
      }
    }
    logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwHardwareNumber(...).");
    return currentJobStatus;
  }
}
