package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import java.util.HashSet;
import java.util.Set;

/**
 * This job evaluates routine status records for the protection of vehicle diagnosis on a single
 * ECU. One handler checks the end of writing of secured data. The other reads which data
 * identifiers must be written with end-to-end protection and stores them on the target ECU.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	/** Target ECU on which this job is currently executed. */
	protected TargetEcu targetEcu = null;
	
	/**
	 * Begin: Process routine status record of routine RoutineIdentifiers of
	 * PvD. 
	 * 
	 * @param pRoutineIdentifier the routine identifier
	 * @param pResponseParameters the response parameters
	 * @param pResponsePdu the response PDU
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {
		
		// This stays NO_ERROR unless a check below fails. Any failing check sets ERROR, and the
		// status is returned only after all checks have run.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		MCDResponseParameter  responseParameterRoutineStatusRecord           = null;
		MCDResponseParameters responseParametersRoutineStatusRecord          = null;

		MCDResponseParameter  responseParameterRoutineResult                 = null;
		MCDResponseParameter  responseParameterRoutineStatus                 = null;
		MCDResponseParameter  responseParameterResultOfWritingOfSecuredData  = null;
		
		MCDValue valueRoutineResult                 = null;
		MCDValue valueRoutineStatus                 = null;
		MCDValue valueResultOfWritingOfTermination  = null;
		
		String routineResult               = null;
		String routineStatus               = null;
		String resultOfWritingOfTermination = null;
		
		String responseMessageString = null;

		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		// Get response parameter "Param_RoutiStatuRecor".
		try {
			// Every failure to read a parameter or value returns EXCEPTION_CAUGHT at once, without
			// calling setJobInfo. Later parameters are not read.
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of "Param_RoutiStatuRecor".
		try {
			// Param_RoutiStatuRecor is a structure, and every value checked below is read from its
			// nested parameters, not from the top-level response.
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get response parameter "Param_RoutiResul".
		try {
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_RoutiResul".
		try {
			valueRoutineResult = responseParameterRoutineResult.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get routine result.
		try {
			routineResult = valueRoutineResult.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);
		
		// Get response parameter "Param_RoutiStatu".
		try {
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_RoutiStatu".
		try {
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get routine status.
		try {
			routineStatus = valueRoutineStatus.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);
		
		// Get response parameter "Param_ResulOfTermi" (result of termination -> End of writing of secured data).
		try {
			// All three values are read before any of them is checked. A missing
			// Param_ResulOfTermi therefore yields EXCEPTION_CAUGHT even when the routine result
			// already shows a failure.
			responseParameterResultOfWritingOfSecuredData = responseParametersRoutineStatusRecord.getItemByName("Param_ResulOfTermi");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_ResulOfTermi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		
		
		// Get value of response parameter "Param_ResulOfTermi".
		try {
			valueResultOfWritingOfTermination = responseParameterResultOfWritingOfSecuredData.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_ResulOfTermi!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Get result of termination of writing of secured data.
		try {
			resultOfWritingOfTermination = valueResultOfWritingOfTermination.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_ResulOfTermi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Result of termination of writing of secured data is: " + resultOfWritingOfTermination);
		
		// The comparisons are exact, case-sensitive string matches against the text of the value.
		// These three checks do not return early, so every failing condition is logged and
		// reported through setJobInfo.
		if (!routineResult.equals("Correct Results")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		if (!routineStatus.equals("Routine Finished Correctly")) {
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
		
		// A cancelled end of writing counts as success just like a finished one. Any other text,
		// including a different spelling or case, sets ERROR.
		if (!(resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_finished_successful") || resultOfWritingOfTermination.equals("End_of_writing_of_secured_data_canceled_successful"))) {
			logger.error("End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);
			this.setJobInfo("ERROR: End of writing of secured data was NOT successful: " + resultOfWritingOfTermination);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}
	
		// A PDU longer than 6 bytes only produces a warning with its bytes. The job status is left
		// as the checks above set it.
		if (pResponsePdu.length > 6) {
			// Anything beyond the expected response length is unexpected,
			// so only print a warning message and continue.
			responseMessageString = Conversions.byteArray2String(pResponsePdu);
			logger.warn("Unexpected additional response parameters: " + responseMessageString);
		}

		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisEndOfWritingSecuredDataOfProtectionOfVehicleDiagnosis(...).");

		return currentJobStatus;
	}
	// End: Process routine status record of routine RoutineEndOfWritingSecuredData.	

	/**
	 * Begin: Process routine status record of request configuration of PvD. 
	 * 
	 * @param pRoutineIdentifier the routine identifier
	 * @param pResponseParameters the response parameters
	 * @param pResponsePdu the response PDU
	 * @return the job status
	 */
	protected AbstractJob.JobStatus handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(String pRoutineIdentifier, MCDResponseParameters pResponseParameters, byte[] pResponsePdu) {

		// This stays NO_ERROR unless a check sets ERROR or the busy case sets the retry status.
		// Only ERROR prevents the object list from being read.
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		MCDResponseParameter  responseParameterRoutineStatusRecord      = null;
		MCDResponseParameters responseParametersRoutineStatusRecord     = null;

		MCDResponseParameter  responseParameterRoutineResult            = null;
		MCDResponseParameter  responseParameterRoutineStatus            = null;
		MCDResponseParameter  responseParameterPvdConfiguration         = null;
		MCDResponseParameter  responseParameterNumberOfPvdObjects       = null;
		MCDResponseParameter  responseParameterListOfPvdObjects         = null;

		MCDResponseParameters responseParametersListOfPvdObjects        = null;

		MCDResponseParameter  responseParameterCurrentPvdObject         = null;
		MCDResponseParameters responseParametersCurrentPvdObject        = null;

		MCDResponseParameter  responseParameterServiceId                = null;
		MCDResponseParameter  responseParameterParameter                = null;

		MCDValue valueRoutineResult                     = null;
		MCDValue valueRoutineStatus                     = null;
		MCDValue valuePvdConfiguration                  = null;
		MCDValue valueNumberOfPvdObjects                = null;

		MCDValue valueServiceId                = null;
		MCDValue valueParameter                = null;

		String  routineResult                = null;
		String  routineStatus                = null;
		String  pvdConfiguration             = null;
		int     numberOfPvdObjects           = 0;

		short   serviceId                    = 0;
	    int     parameter                    = 0;

		Set<Integer>   e2eSecuredWritableDataIdentifiers = null;

		String responseMessageString = null;

		logger.trace("Entering handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		// Get response parameter "Param_RoutiStatuRecor".
		try {
			responseParameterRoutineStatusRecord = pResponseParameters.getItemByName("Param_RoutiStatuRecor");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatuRecor).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get nested response parameters of "Param_RoutiStatuRecor".
		try {
			responseParametersRoutineStatusRecord = responseParameterRoutineStatusRecord.getParameters();
		} catch (MCDException mcde) {
			logger.error("Error getting response parameters of Param_RoutiStatuRecor!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get response parameter "Param_RoutiResul".
		try {
			responseParameterRoutineResult = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiResul");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_RoutiResul".
		try {
			valueRoutineResult = responseParameterRoutineResult.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiResul!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get routine result.
		try {
			routineResult = valueRoutineResult.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_RoutiResul).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine result is: " + routineResult);

		// Get response parameter "Param_RoutiStatu".
		try {
			responseParameterRoutineStatus = responseParametersRoutineStatusRecord.getItemByName("Param_RoutiStatu");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_RoutiStatu".
		try {
			valueRoutineStatus = responseParameterRoutineStatus.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_RoutiStatu!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get routine status.
		try {
			routineStatus = valueRoutineStatus.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine status (Param_RoutiStatu).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("Routine status is: " + routineStatus);

		// Get response parameter "Param_PVDConfi".
		try {
			// Param_PVDConfi is read before any check, so a response without it ends with
			// EXCEPTION_CAUGHT even when the routine result or status is already wrong.
			responseParameterPvdConfiguration = responseParametersRoutineStatusRecord.getItemByName("Param_PVDConfi");
		} catch (MCDException mcde) {
			logger.error("Error getting response parameter (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}		

		// Get value of response parameter "Param_PVDConfi".
		try {
			valuePvdConfiguration = responseParameterPvdConfiguration.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value of Param_PVDConfi!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// Get PVD configuration.
		try {
			pvdConfiguration = valuePvdConfiguration.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting routine result (Param_PVDConfi).");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		logger.debug("PVD_configuration is: " + pvdConfiguration);

		// Both checks run and each can set ERROR. The configuration is evaluated after them, so
		// every problem is logged before deciding whether to read the object list.
		if (!routineResult.equals("Correct Results")) {
			logger.error("The routine could NOT be executed successfully: " + routineResult);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" could NOT be executed successfully: " + routineResult);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		if (!routineStatus.equals("Routine Finished Correctly")) {
			logger.error("The routine did NOT finish correctly: " + routineStatus);
			this.setJobInfo("ERROR: The routine \"" + pRoutineIdentifier + "\" did NOT finish correctly: " + routineStatus);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
		}

		// Is the configuration "PVD_end_to_end_secured_data"?
		if (!pvdConfiguration.equals("PVD_end_to_end_secured_data")) {

			// Is the SFD module busy?
			if (pvdConfiguration.equals("SFD_busy")) {
				logger.warn("Request configuration of PVD not successful - PVD module is busy");
				// Busy is reported with a retry status, not ERROR. Callers can tell it apart from
				// a failed routine, and the object list below is still processed.
				currentJobStatus = AbstractJob.JobStatus.PVD_ROUTINE_NOT_SUCCESSFULLY_FINISHED_BUT_WORTH_RETRYING;
			} else {
				// Everything else means we have an unexpected situation!
				logger.error("Unexpected PVD_configuration: " + pvdConfiguration);
				this.setJobInfo("ERROR: Unexpected PVD_configuration: " + pvdConfiguration);
				currentJobStatus = AbstractJob.JobStatus.ERROR;
			}
		}

		// Continue only if no error occurred so far.
		if (currentJobStatus != AbstractJob.JobStatus.ERROR) {

			// Get response parameter "Param_NumbeOfPVDObjec".
			try {
				// This block runs for NO_ERROR and for the busy retry status. The object count and
				// list are therefore read and stored even when the module reported SFD_busy.
				responseParameterNumberOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_NumbeOfPVDObjec");
			} catch (MCDException mcde) {
				logger.error("Error getting response parameter (Param_NumbeOfPVDObjec).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}		

			// Get value of response parameter "Param_NumbeOfPVDObjec".
			try {
				valueNumberOfPvdObjects = responseParameterNumberOfPvdObjects.getValue();
			} catch (MCDException mcde) {
				logger.error("Error getting value of Param_NumbeOfPVDObjec!");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			// Get number of PVD objects.
			try {
				// The unsigned 32-bit count is cast to int. A count of 0x80000000 or more turns
				// negative, so the check below treats it like zero and no objects are read.
				numberOfPvdObjects = (int) valueNumberOfPvdObjects.getUint32(); 
			} catch (MCDException mcde) {
				logger.error("Error getting routine result (Param_PVDConfi).");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			logger.debug("Number of PVD objects: " + numberOfPvdObjects);
			// The set is created before the count check, so a count of zero or less still stores
			// an empty set rather than null. The stored set replaces whatever the target ECU held
			// before.
			e2eSecuredWritableDataIdentifiers = new HashSet<Integer>();

			if (numberOfPvdObjects > 0) {
				
				// Get response parameter "Param_ListOfPVDObjec".
				try {
					// The list is fetched only when the count is positive, so a response without
					// Param_ListOfPVDObjec is accepted when the count is zero.
					responseParameterListOfPvdObjects = responseParametersRoutineStatusRecord.getItemByName("Param_ListOfPVDObjec");
				} catch (MCDException mcde) {
					logger.error("Error getting response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}		

				// Get nested parameters.
				try {
					responseParametersListOfPvdObjects = responseParameterListOfPvdObjects.getParameters();
					// Finally process all response parameters of ListOfPVDObjec.
					for (long i = 0L; i < numberOfPvdObjects; i++) {
						// Only an MCDException that is not caught by the inner handlers reaches
						// this catch. That is mainly a failed getItemByIndex, which is logged
						// before moving on to the next index. Failures inside the object return
						// EXCEPTION_CAUGHT at once. The loop runs up to the reported count, not
						// the list's own size.
						try {
							// Get response parameter of current PVD object.
							responseParameterCurrentPvdObject = responseParametersListOfPvdObjects.getItemByIndex(i);

							// Get nested parameters.
							try {
								// Each list entry is itself a structure holding Param_Servi and
								// Param_Param.
								responseParametersCurrentPvdObject = responseParameterCurrentPvdObject.getParameters();
							} catch (MCDException mcde) {
								logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec) with index " + i + ".");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get response parameter with ID of current PVD object.
							try {
								responseParameterServiceId = responseParametersCurrentPvdObject.getItemByName("Param_Servi");
							} catch (MCDException mcde) {
								logger.error("Error getting response parameter (Param_Servi).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}		

							// Get value of response parameter with ID of current PVD object.
							try {
								valueServiceId = responseParameterServiceId.getValue();
							} catch (MCDException mcde) {
								logger.error("Error getting value of Param_Servi!");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get service ID of current PVD object.
							try {
								// The narrowing keeps only the low 16 bits of the 32-bit value.
								// For example, 0x0001002E becomes 0x002E and is treated as a write
								// request, while 0x8000 becomes a negative short.
								serviceId = (short)(int)valueServiceId.getUint32();
							} catch (MCDException mcde) {
								logger.error("Error getting service ID (Param_Servi).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Start processing only in case the current service ID is 0x2E (= WriteDataByIdentifier).
							if (serviceId != 0x2E) {
								// Long.toHexString sign-extends a negative short. For example,
								// 0x8000 is logged as FFFFFFFFFFFF8000, not 8000.
								logger.debug("Skipping PVD object with irrelevant service ID 0x" + Long.toHexString(serviceId).toUpperCase() + ".");
								continue;
							}

							// Get response parameter with parameter of current PVD object.
							try {
								responseParameterParameter = responseParametersCurrentPvdObject.getItemByName("Param_Param");
							} catch (MCDException mcde) {
								logger.error("Error getting response parameter (Param_Param).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}		

							// Get value of response parameter with parameter of current PVD object.
							try {
								valueParameter = responseParameterParameter.getValue();
							} catch (MCDException mcde) {
								logger.error("Error getting value of Param_Param!");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Get parameter.
							try {
								// Param_Param is read only for write-request objects, so other
								// objects do not need it.
								parameter = (int)valueParameter.getUint32();
							} catch (MCDException mcde) {
								logger.error("Error getting parameter (Param_Param).");
								logger.logThrowable(mcde);
								return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
							}

							// Long.toHexString sign-extends negative values here as well, so a
							// parameter above 0x7FFFFFFF is logged with leading F digits.
							logger.debug("Current service ID / data identifier: 0x" + Long.toHexString(serviceId).toUpperCase() + " / 0x" + Long.toHexString(parameter).toUpperCase());
							// A Set is used, so a data identifier listed more than once is stored
							// once. The value is the unsigned parameter cast to int; values above
							// 0x7FFFFFFF are stored as negative numbers.
							e2eSecuredWritableDataIdentifiers.add(parameter);
						} catch (MCDException mcde) {
							logger.error("Error getting list of PVD objects (Param_ListOfPVDObjec).");
							logger.logThrowable(mcde);
							// The error is only logged; processing continues with the next PVD object.
						}
					}
				} catch (MCDException mcde) {
					logger.error("Error getting nested parameters of response parameter (Param_ListOfPVDObjec).");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}

			}
			// Finally store all PVD objects which are related to service ID 46.
			this.targetEcu.setE2eSecuredWritableDataIdentifiers(e2eSecuredWritableDataIdentifiers);
		}

		logger.trace("Leaving handleRoutineStatusRecordProtectionOfVehicleDiagnosisRequestConfigurationOfProtectionOfVehicleDiagnosis(...).");

		return currentJobStatus;
	}
	
}
