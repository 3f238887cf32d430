package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob.JobStatus;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;
import java.util.List;
import java.util.Map;

/**
 * Job that fills in subsystem identification data (ECU serial numbers and VW FAZIT identification
 * strings) on SubSystemInformation objects, grouped by subsystem node address. Both handlers read
 * the same two counters from the data record before they walk the per-subsystem entries.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {
    /**
     * Set to true only when the retrieved count equals the expected count in
     * handleDataRecordSlaveListsSlaveListEcuSerialNumber. Neither handler sets it back to false,
     * so a later mismatching record leaves an earlier true in place.
     */
    private boolean allExpectedEcuSerialNumbersRetrieved                 = false;
    /**
     * The same rule applies here, set only by
     * handleDataRecordSlaveListsSlaveListVwFazitIdentificationString.
     */
    private boolean allExpectedVwFazitIdentificationStringsRetrieved     = false;

    /**
     * Maps a subsystem node address to every SubSystemInformation object that shares that address.
     * It must be assigned before either handler runs, because both call containsKey on it with no
     * null check.
     */
    private Map<Integer, List<SubSystemInformation>> subSystemInformationsMap = null;

    /**
     * Copies each responding subsystem's ECU serial number onto all info objects registered under
     * its node address. Any MCDException stops processing at once with EXCEPTION_CAUGHT, and
     * entries handled before the failure keep their new serial numbers. A count mismatch does not
     * fail the job; it only leaves the completeness flag unset.
     */
    protected JobStatus handleDataRecordSlaveListsSlaveListEcuSerialNumber(MCDResponseParameters pResponseParametersDataRecord) {
        JobStatus           currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        short               numberOfExpectedSubsystemIdentifications = 0x00;
        short               numberOfRetrievedSubsystemIdentifications = 0x00;

        MCDResponseParameter       responseParameter_subSystemsEcuSerialNumbers   = null;
        MCDResponseParameters      responseParameters_subSystemsEcuSerialNumbers  = null;

        long                numberOfSubSystemsEcuSerialNumbers                   = 0x0000000000000000L;
        long                currentSubSystemEcuSerialNumber                      = 0x0000000000000000L;

        MCDResponseParameter       responseParameter_subSystemsEcuSerialNumber    = null;
        MCDResponseParameters      responseParameters_subSystemsEcuSerialNumber   = null;

        Integer             subSystemNodeAddress                             = null;
        String              ecuSerialNumber                                  = null;

        SubSystemInformation currentSubSystemInformation                     = null;

        logger.trace("Entering handleDataRecordSlaveListsSlaveListEcuSerialNumber(...).");

        // Get number of expected and number of retrieved subsystem identifications.

        try {
            // The cast keeps only the low 16 bits of each counter, so the equality test below
            // compares truncated values. For example, 0x10001 and 0x00001 both become 1.
            numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        try {
            numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // If the number of retrieved subsystem identifications is equals the number of expected subsystem identifications
        // all sub system ECU serial numbers were retrieved.

        if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
            // This is the only effect of the comparison, and the job status stays
            // SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS either way.
            allExpectedEcuSerialNumbersRetrieved = true;
        }

        // Get response parameter with ECU serial numbers of all sub systems which responded.

        try {
            responseParameter_subSystemsEcuSerialNumbers = pResponseParametersDataRecord.getItemByName("Param_SubSyECUSeriaNumbe");
        }
        catch(MCDException mcde) {
            logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Get nested parameters of response parameter with ECU serial numbers of all sub systems which responded.

        try {
            responseParameters_subSystemsEcuSerialNumbers = responseParameter_subSystemsEcuSerialNumbers.getParameters();
        }
        catch(MCDException mcde) {
            logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Process nested parameters of response parameter with ECU serial numbers of all sub systems which responded.

        try {
            // The count is a long, and the loop index is a long too, to match getItemByIndex. With
            // a count of 0 the loop body never runs and the method still returns success.
            numberOfSubSystemsEcuSerialNumbers = responseParameters_subSystemsEcuSerialNumbers.getCount();

            logger.debug("Number of subSystem ECU Serial Numbers: " + numberOfSubSystemsEcuSerialNumbers);
        }
        catch(MCDException mcde) {
            logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        for(currentSubSystemEcuSerialNumber = 0; currentSubSystemEcuSerialNumber < numberOfSubSystemsEcuSerialNumbers; currentSubSystemEcuSerialNumber++) {
            try {
                responseParameter_subSystemsEcuSerialNumber = responseParameters_subSystemsEcuSerialNumbers.getItemByIndex(currentSubSystemEcuSerialNumber);
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemEcuSerialNumber + " of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_subSystemsEcuSerialNumber = responseParameter_subSystemsEcuSerialNumber.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemEcuSerialNumber + " of response parameter with SHORT-NAME \"Param_SubSyECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // The node address is the only link between a response entry and the map, so it
                // has to be read before the serial number can be assigned anywhere.
                subSystemNodeAddress = (int) responseParameters_subSystemsEcuSerialNumber.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuSerialNumber = responseParameters_subSystemsEcuSerialNumber.getItemByName("Param_ECUSeriaNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUSeriaNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            // Search subsystem info objects with the corresponding subsystem node address.
            // Assign the ECU serial number to the corresponding subsystem info objects.

            if(!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
                // Addresses absent from the map are logged and skipped, not treated as errors.
                // %04X pads to at least four uppercase hex digits, for example 0x1A becomes
                // "001A".
                logger.warn("Ignoring ECU Serial Number for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
            }
            else {
                // One address can carry several info objects, and each receives the same serial
                // number. If the response lists the same address twice, the later entry overwrites
                // the earlier value.
                for(int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
                    currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);

                    logger.debug("Setting ECU Serial Number for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + ecuSerialNumber);

                    currentSubSystemInformation.setSerialNumber(ecuSerialNumber);
                }
            }
        }

        logger.trace("Leaving handleDataRecordSlaveListsSlaveListEcuSerialNumber(...).");

        // Only the early returns change this status; every path that reaches here reports success.
        return(currentJobStatus);
    }

    /**
     * Copies each responding subsystem's VW FAZIT identification string onto all info objects
     * registered under its node address. The response nests three levels deep: list entry, then
     * the Param_VWFAZITIdentStrin structure, then four string fields. Error handling and
     * partial-update behaviour match the ECU serial number handler.
     */
    protected JobStatus handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(MCDResponseParameters pResponseParametersDataRecord) {
        JobStatus           currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;

        short               numberOfExpectedSubsystemIdentifications = 0x00;
        short               numberOfRetrievedSubsystemIdentifications = 0x00;

        MCDResponseParameter       responseParameter_subSystemsVwFazitIdentificationStrings       = null;
        MCDResponseParameters      responseParameters_subSystemsVwFazitIdentificationStrings      = null;

        long                numberOfSubSystemsVwFazitIdentificationStrings                       = 0x0000000000000000L;
        long                currentSubSystemVwSparePartNumber                                    = 0x0000000000000000L;

        MCDResponseParameter       responseParameter_subSystemsVwFazitIdentificationString        = null;
        MCDResponseParameters      responseParameters_subSystemsVwFazitIdentificationString       = null;

        Integer             subSystemNodeAddress                                                 = null;

        MCDResponseParameter       responseParameter_vwFazitIdentificationString                  = null;
        MCDResponseParameters      responseParameters_vwFazitIdentificationString                 = null;

        String              ecuProductionPlantNumber                                             = null;
        String              ecuManufacturingDate                                                 = null;
        String              ecuProductionTestSystemNumber                                        = null;
        String              consecutiveSupplierNumber                                            = null;
        String              vwFazitIdentificationString                                          = null;

        SubSystemInformation currentSubSystemInformation                                          = null;

        logger.trace("Entering handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(...).");

        // Get number of expected and number of retrieved subsystem identifications.

        try {
            // The same low-16-bit truncation applies as in the ECU serial number handler.
            numberOfExpectedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfExpecSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfExpecSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        try {
            numberOfRetrievedSubsystemIdentifications = (short) pResponseParametersDataRecord.getItemByName("Param_NumbeOfRetriSubSyIdent").getValue().getUint32();
        }
        catch(MCDException mcde) {
            logger.error("Error getting value of response parameter with SHORT-NAME \"Param_NumbeOfRetriSubSyIdent\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // If the number of retrieved subsystem identifications is equals the number of expected subsystem identifications
        // all sub system VW FAZIT identification strings were retrieved.

        if(numberOfRetrievedSubsystemIdentifications == numberOfExpectedSubsystemIdentifications) {
            // This flag is independent of allExpectedEcuSerialNumbersRetrieved; each data record
            // type sets only its own flag.
            allExpectedVwFazitIdentificationStringsRetrieved = true;
        }

        // Get response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            responseParameter_subSystemsVwFazitIdentificationStrings = pResponseParametersDataRecord.getItemByName("Param_SubSyVWFAZITIdentStrin");
        }
        catch(MCDException mcde) {
            logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Get nested parameters of response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            responseParameters_subSystemsVwFazitIdentificationStrings = responseParameter_subSystemsVwFazitIdentificationStrings.getParameters();
        }
        catch(MCDException mcde) {
            logger.error("Error getting nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // Process nested parameters of response parameter with VW FAZIT identification strings of all sub systems which responded.

        try {
            numberOfSubSystemsVwFazitIdentificationStrings = responseParameters_subSystemsVwFazitIdentificationStrings.getCount();

            logger.debug("Number of subSystem VW FAZIT Identification Strings: " + numberOfSubSystemsVwFazitIdentificationStrings);
        }
        catch(MCDException mcde) {
            logger.error("Error getting number of nested parameters of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

            logger.logThrowable(mcde);

            return(JobStatus.EXCEPTION_CAUGHT);
        }

        // The loop index is a long to match getItemByIndex. A count of 0 skips the loop and still
        // returns success.
        for(currentSubSystemVwSparePartNumber = 0; currentSubSystemVwSparePartNumber < numberOfSubSystemsVwFazitIdentificationStrings; currentSubSystemVwSparePartNumber++) {
            try {
                responseParameter_subSystemsVwFazitIdentificationString = responseParameters_subSystemsVwFazitIdentificationStrings.getItemByIndex(currentSubSystemVwSparePartNumber);
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_subSystemsVwFazitIdentificationString = responseParameter_subSystemsVwFazitIdentificationString.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with index " + currentSubSystemVwSparePartNumber + " of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                subSystemNodeAddress = (int) responseParameters_subSystemsVwFazitIdentificationString.getItemByName("Param_SubSyNodeAddre").getValue().getUint32();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_SubSyNodeAddre\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // The four component fields sit one level below this structure, not directly in
                // the list entry, so the structure's nested parameters must be fetched first.
                responseParameter_vwFazitIdentificationString = responseParameters_subSystemsVwFazitIdentificationString.getItemByName("Param_VWFAZITIdentStrin");
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with SHORT-NAME Param_VWFAZITIdentStrin of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                responseParameters_vwFazitIdentificationString = responseParameter_vwFazitIdentificationString.getParameters();
            }
            catch(MCDException mcde) {
                logger.error("Error getting nested parameter with SHORT-NAME Param_VWFAZITIdentStrin of response parameter with SHORT-NAME \"Param_SubSyVWFAZITIdentStrin\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                // All four components must be read successfully before any info object is touched.
                // A failure on any one returns EXCEPTION_CAUGHT, and this entry assigns nothing.
                ecuProductionPlantNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUProduPlantNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUProduPlantNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuManufacturingDate = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUManufDate").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUManufDate\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                ecuProductionTestSystemNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ECUProduTestSysteNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ECUProduTestSysteNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            try {
                consecutiveSupplierNumber = responseParameters_vwFazitIdentificationString.getItemByName("Param_ConseSupplNumbe").getValue().getValueAsString();
            }
            catch(MCDException mcde) {
                logger.error("Error getting response parameter with SHORT-NAME \"Param_ConseSupplNumbe\".");

                logger.logThrowable(mcde);

                return(JobStatus.EXCEPTION_CAUGHT);
            }

            // Search subsystem info objects with the corresponding subsystem node address.
            // Assign the VW FAZIT identification string to the corresponding subsystem info objects.

            if(!subSystemInformationsMap.containsKey(subSystemNodeAddress)) {
                // Unknown addresses are skipped with a warning, as in the ECU serial number
                // handler.
                logger.warn("Ignoring VW FAZIT Identification String for sub system with unexpected subsystem node address 0x" + String.format("%04X", subSystemNodeAddress) + "!");
            }
            else {
                // Every info object under the address receives the same string. A repeated address
                // in the response overwrites the earlier value.
                for(int i = 0; i < subSystemInformationsMap.get(subSystemNodeAddress).size(); i++) {
                    // The four parts are concatenated in a fixed order with no separators: plant
                    // number, manufacturing date, test system number, supplier number. For
                    // example, "AB", "1234", "5" and "6789" give "AB123456789". Reordering them
                    // changes the stored identification string. The result is the same on every
                    // pass of this loop.
                    vwFazitIdentificationString = ecuProductionPlantNumber + ecuManufacturingDate + ecuProductionTestSystemNumber + consecutiveSupplierNumber;

                    currentSubSystemInformation = subSystemInformationsMap.get(subSystemNodeAddress).get(i);

                    logger.debug("Setting VW FAZIT Identification String for sub system with subsystem node address 0x" + currentSubSystemInformation.getHexId() + " and name \"" + currentSubSystemInformation.getSystemNameInternal() + "\" to value: " + vwFazitIdentificationString);

                    currentSubSystemInformation.setFazitIdentificationString(vwFazitIdentificationString);
                }
            }
        }

        logger.trace("Leaving handleDataRecordSlaveListsSlaveListVwFazitIdentificationString(...).");

        return(currentJobStatus);
    }

}
