package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Single ECU job that stores the parameters of positive service responses by service short name.
 * It copies the expected ones into readValues and collects the DATABLOCK numbers whose programming
 * state is "Correct Result". All collection fields start out null and must be assigned before
 * responses are handled.
 */
public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {

	/* General values */

	private Set validLogicalSoftwareBlockNumbers = null;

	/**
	 * Maps data primitive short name to a Set of expected response parameter short names.
	 * validLogicalSoftwareBlockNumbers, just above, holds Integer block numbers.
	 */
	private Map dbOwnIdentResponseParametersOfDiagComms = null;

	/**
	 * Maps service short name to the MCDResponseParameters of its last positive response.
	 */
	private Map readResponseParameters = null;

	/**
	 * Maps data primitive short name to a HashMap from parameter short name to its String value.
	 */
	private Map readValues = null;

	/**
	 * Handle response.
	 */
	private AbstractJob.JobStatus handleResponse(
			MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType,
			String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDAccessKey accessKeyOfLocation = null;
		// -1 matches neither case of the state switch, so an unset state would end as ERROR.
		int responseState = -1;

		logger.trace("Entering handleResponse(...).");

		/* Get access key of the location of this response for the current data primitive */
		try {
			accessKeyOfLocation = pResponse.getAccessKeyOfLocation();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining access key of response location.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (accessKeyOfLocation == null) {
			logger.debug("MCDResponse.getAccessKeyOfLocation() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		try {
			// Overwritten on every response, so responseLocationAccessKey holds the location of
			// the most recent one only.
			responseLocationAccessKey = accessKeyOfLocation.getString();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting string for access key of response location.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Show location of response in the database */
		logger.debug("DbLocation of response: " +
				responseLocationAccessKey);

		/* Show PDU of response for services */
		switch (pDiagComPrimitiveType) {

		/* Services have PDUs */
		case 1190:
		// Only services yield a response message PDU. For other primitive types nothing is logged.
		case 1198:
			try {
				logger.debug("Response PDU: " +
						vendorSpecific.pduValue2String(
								pResponse.getResponseMessage()));
			}
			catch (MCDException mcde) {
				logger.debug("Error getting response message by getValueAsString().");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			break;

		default:
			// no response message
		}

		/* Get state of response */
		try {
			responseState = pResponse.getState();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining response state.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		switch (responseState) {

		/* Response is positive */
		case 26625:
			currentJobStatus = handlePositiveResponse(
					pDiagComPrimitive, pDiagComPrimitiveType,
					pServiceShortName,
					pRequestParameters, pResponse);
			break;

		/* Response is negative */
		case 26626:
			currentJobStatus = handleNegativeResponse(pRequestParameters, pResponse);
			break;

		/* Invalid response state (should never happen) */
		default:
			logger.error("Invalid MCDResponseState: " +
					responseState);
			currentJobStatus = AbstractJob.JobStatus.ERROR;
			break;
		}

		logger.trace("Leaving handleResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveResponse(
			MCDDiagComPrimitive pDiagComPrimitive, int pDiagComPrimitiveType,
			String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveResponse(...).");
		logger.debug("Response is positive.");

		// Any other primitive type falls through and keeps NO_ERROR without storing anything.
		switch (pDiagComPrimitiveType) {

		/* Primitive is a service */
		case 1190:
		case 1198:
			currentJobStatus = handlePositiveServiceResponse((MCDService)
					pDiagComPrimitive, pServiceShortName,
					pRequestParameters, pResponse);
			break;

			/* Primitive is a job */
		case 1192:
		case 1197:
			currentJobStatus = handlePositiveJobResponse(
					(MCDJob) pDiagComPrimitive, pServiceShortName, pResponse);
			break;

			/* Primitive is a job */
		case 1200:
			currentJobStatus = handlePositiveJobResponse(
					(MCDJob) pDiagComPrimitive, pServiceShortName, pResponse);
			break;

		default:
			break;
		}

		logger.trace("Leaving handlePositiveResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle job response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveJobResponse(
			MCDJob pJob, String pJobShortName,
			MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;

		logger.trace("Entering handlePositiveJobResponse(...).");

		logger.debug("*** UNKNOWN job ***: " + pJobShortName);

		// Every positive job response ends as ERROR, so only service responses can yield stored
		// parameters.
		currentJobStatus = AbstractJob.JobStatus.ERROR;

		logger.trace("Leaving handlePositiveJobResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Handle service response if it is positive.
	 */
	private AbstractJob.JobStatus handlePositiveServiceResponse(
			MCDService pService, String pServiceShortName,
			MCDRequestParameters pRequestParameters, MCDResponse pResponse) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDDbDataPrimitive dbDataPrimitive = null;
		byte[] responseMessage = null;
		MCDResponseParameters responseParameters = null;
		byte responseServiceIdentifier = (byte) 0x00;

		logger.trace("Entering handlePositiveServiceResponse(...).");

		/* Get database object of the service */
		try {
			dbDataPrimitive = (MCDDbDataPrimitive) pService.getDbObject();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting database object of the service with the SHORT-NAME " +
					pServiceShortName + ".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.ERROR;
		}

		// dbDataPrimitive is read only to confirm that the service has a database object.
		if (dbDataPrimitive == null) {
			logger.error("MCDService.getDbObject() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		/*
		 * Only a positive response is accepted ...
		 * Get service id of response message.
		 */
		try {
			responseMessage = pResponse.getResponseMessage().getBytefield();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response message from response.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		// An empty response message has no service id byte, so it is rejected before
		// responseMessage[0] is read.
		if (responseMessage.length < 1) {
			logger.error("Error getting response service id from response with length of " +
					responseMessage.length + " bytes.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Check if the response message's service id is positive */
		responseServiceIdentifier = responseMessage[0];
		// A positive UDS response carries the request service id plus 0x40, so bit 0x40 must be
		// set. For example, 0x62 & 0x40 = 0x40 is accepted and 0x22 & 0x40 = 0 is rejected. The
		// trailing & 0xFF only keeps the int comparison on the low byte.
		if (((responseServiceIdentifier & (byte) 0x40) & 0xFF) == 0x00) {
			logger.error("The extracted response service id (0x" +
					Integer.toHexString(responseServiceIdentifier & 0xFF).toUpperCase() +
					") is not a positive response service identifier!");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Get response parameters */
		try {
			responseParameters = pResponse.getResponseParameters();
		}
		catch (MCDException mcde) {
			logger.error("Error getting response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Storing response parameters for data primitive: " +
				pServiceShortName);
		// Keyed by service short name, so a second positive response for the same service replaces
		// the first. readResponseParameters must be assigned before any response arrives, because
		// the field starts out null.
		readResponseParameters.put(pServiceShortName,
				responseParameters);

		logger.trace("Leaving handlePositiveServiceResponse(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluate response parameters.
	 */
	private AbstractJob.JobStatus evaluateResponseParameters(
			String pDbDataPrimitiveShortName,
			MCDResponseParameters pResponseParameters) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		long numberOfResponseParameters = 0;

		logger.trace("Entering evaluateResponseParameters(...).");

		/* Get number of response parameters */
		try {
			numberOfResponseParameters = pResponseParameters.getCount();
			logger.debug("Found " + numberOfResponseParameters + " response parameters.");
		}
		catch (MCDException mcde) {
			logger.error("Error determining number of response parameters.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/* Ignore? */
		if (numberOfResponseParameters == 0) {
			logger.error("Ignoring response since it is not covered by a database response.");
		}

		/* Ignore? */
		if (numberOfResponseParameters == 0) {
			logger.error("Ignoring response since it is not covered by a database response.");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Adjust for "for" loop with integer counter */
		if (numberOfResponseParameters > Integer.MAX_VALUE) {
			logger.fatal("Found " + numberOfResponseParameters +
					" response parameters. Only " + Integer.MAX_VALUE +
					" are supported.");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Parse all response parameters and get their value */
		for (int i=0; (i<numberOfResponseParameters) &&
		(currentJobStatus == AbstractJob.JobStatus.NO_ERROR); i++) {

			/* Handle response parameter for this index */
			currentJobStatus = evaluateResponseParameterByIndex(
					pDbDataPrimitiveShortName,
					pResponseParameters,
					i);
		}

		logger.trace("Leaving evaluateResponseParameters(...).");

		return currentJobStatus;
	}

	/**
	 * Evaluate response parameter by index.
	 */
	private AbstractJob.JobStatus evaluateResponseParameterByIndex(
			String pDbDataPrimitiveShortName,
			MCDResponseParameters pResponseParameters, long pIndex) {

		/* Variables */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameter responseParameter = null;
		String responseParameterShortName = null;
		String value = null;
		Map readValuesOfCurrentDataPrimitive = null;

		logger.trace("Entering evaluateResponseParameterByIndex(...).");

		/* Get response parameter for this index */
		try {
			responseParameter = pResponseParameters.getItemByIndex(pIndex);
		}
		catch (MCDException mcde) {
			logger.debug("Error getting response parameter with index " +
					pIndex + ".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.ERROR;
		}

		if (responseParameter == null) {
			logger.error("MCDResponseParameters.getItemByIndex() returned null!");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Check if the current response parameter is expected! */
		try {
			responseParameterShortName = getExpectedDbResponseParameterShortNameByResponseParameter(
					pDbDataPrimitiveShortName, responseParameter);

			logger.debug("SHORT-NAME of response parameter: " +
					responseParameterShortName);
		}
		catch (MCDException mcde) {
			logger.error("Error determining SHORT-NAME of response parameter with index " +
					pIndex + ".");
			return AbstractJob.JobStatus.ERROR;
		}

		/* Continue only if the current response parameter is expected! */
		if (responseParameterShortName != null) {

			/* Get value as string */
			value = getResponseParameterValue(responseParameter);

			if (value == null) {
				logger.error("Error getting value of response parameter with index " +
						pIndex + ".");
				return AbstractJob.JobStatus.ERROR;
			}

			logger.debug("The response parameter with the SHORT-NAME \"" +
					responseParameterShortName + "\" has the value: \"" + value + "\"");

			// readValues must already hold a HashMap for this data primitive. A missing entry
			// gives null and fails on the put below, and any other Map type fails this cast. A
			// repeated parameter short name overwrites the earlier value.
			readValuesOfCurrentDataPrimitive = (HashMap)readValues.get(pDbDataPrimitiveShortName);

			logger.debug("Storing value " + value + " for response parameter " + responseParameterShortName);

			readValuesOfCurrentDataPrimitive.put(responseParameterShortName, value);

			logger.debug("Map contains " + readValuesOfCurrentDataPrimitive.size() + " values.");

			logger.debug("Map of read values contains " + readValues.size() + " maps.");

		}

		logger.trace("Leaving evaluateResponseParameterByIndex(...).");

		return currentJobStatus;
	}

	/**
	 * Get programming state of logical software blocks, i.e. all DataBlocks whose programming state can be read.
	 * 
	 * @return The current job status.
	 */
	private AbstractJob.JobStatus evaluateProgrammingStateOfLogicalSoftwareBlocks(String pDataPrimitiveShortName) {

		logger.trace("Entering evaluateProgrammingStateOfLogicalSoftwareBlocks(...).");

		/*
		 * Variables
		 */
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		MCDResponseParameters responseParameters = null;
		MCDResponseParameter dataRecord = null;
		MCDResponseParameters wrapperStructure = null;
		long numberOfWrappedParameters = 0;
		MCDResponseParameters wrappedStructure = null;
		long numberOfFingerPrints = 0;
		boolean programmingStateHasError = false;
		MCDError error = null;

		/*
		 * Get response parameters
		 */
		if(!readResponseParameters.containsKey(pDataPrimitiveShortName)) {
			logger.debug("Error determining database object of data primitive.");
			return AbstractJob.JobStatus.ERROR;
		}

		responseParameters = (MCDResponseParameters) readResponseParameters.get(pDataPrimitiveShortName);

		/*
		 * Get "Param_DataRecor" of the data primitive
		 */
		try {
			// "Param_DataRecor" is the parameter short name exactly as the code requests it, and
			// it must match the database.
			dataRecord = responseParameters.getItemByName("Param_DataRecor");
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			wrapperStructure = dataRecord.getParameters();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		/*
		 * Get the structure inside "Param_DataRecor" (if there is a wrapper structure).
		 */
		try {
			numberOfWrappedParameters = wrapperStructure.getCount();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Number of wrapped parameters: " + numberOfWrappedParameters);

		// Exactly one parameter of type 17 is unwrapped by one level. Any other count, including
		// zero, or a single non-structure parameter is used as it stands.
		if (numberOfWrappedParameters != 1) {
			/*
			 * Do nothing
			 */
			wrappedStructure =  wrapperStructure;
		}
		else {
			try {
				/* 17: the single parameter is a structure */
				if (wrapperStructure.getItemByIndex(0).getType() == 17) {
					/*
					 * Get wrapped structure if there is a wrapper structure.
					 */
					wrappedStructure = wrapperStructure.getItemByIndex(0).getParameters();
				} else {
					/*
					 * Do nothing
					 */
					wrappedStructure =  wrapperStructure;
				}
			} catch (MCDException mcde) {
				logger.debug("TODO.");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}

		/*
		 * Get all finger prints of the wrapped structure
		 */
		try {
			numberOfFingerPrints = wrappedStructure.getCount();
		} catch (MCDException mcde) {
			logger.debug("TODO.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		logger.debug("Got " + numberOfFingerPrints + " fingerprints and programming states.");

		MCDResponseParameter fingerprintAndProgrammingState = null;
		String paramShortName = null;

		// Each entry is one logical software block, with its fingerprint and "Param_ProgrState" as
		// child parameters.
		for (int i=0; i < numberOfFingerPrints; i++) {

			try {
				fingerprintAndProgrammingState = wrappedStructure.getItemByIndex(i);
			}
			catch (MCDException mcde) {
				logger.debug("Error getting fingerprint and programming state for index: " + i);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			/*
			 * Get parameters (fingerprint and programming state) of the current "LogicalSoftwareBlock" and read
			 * the programming state.
			 */

			MCDResponseParameters fingerprintAndProgrammingStateParameters = null;
			try {
				paramShortName = fingerprintAndProgrammingState.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting parameter name of fingerprint and programming state for index: " + i);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				fingerprintAndProgrammingStateParameters = fingerprintAndProgrammingState.getParameters();
			}
			catch (MCDException mcde) {
				logger.debug("Error getting fingerprint and programming state parameters for: " + paramShortName);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			MCDResponseParameter respParam_programmingState = null;
			try {
				respParam_programmingState = fingerprintAndProgrammingStateParameters.getItemByName("Param_ProgrState");
			}
			catch (MCDException mcde) {
				logger.debug("Error getting programming state for: " + paramShortName);
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			try {
				programmingStateHasError = respParam_programmingState.hasError();
			} catch (MCDException mcde) {
				logger.error("Error determining if " + paramShortName + "has errors!");
				logger.logThrowable(mcde);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}

			int dataBlockNumber = getDataBlockNumberFromParamShortName(paramShortName);

			// A programming state with an error is logged and skipped. The loop goes on and the
			// job status stays NO_ERROR.
			if(programmingStateHasError) {
				logger.error("Programming state of " + paramShortName + " has error!");
				error = respParam_programmingState.getError();
				logger.logMcdError(error);
				logger.warn("Assuming programming state of DATABLOCK " + dataBlockNumber + " to be invalid!");
			}
			else {
				String programmingState = null;
				programmingState = getResponseParameterValue(respParam_programmingState);
				if (programmingState != null) {
					logger.debug("Programming state of " + paramShortName + ": " + programmingState);

					// Only the exact string "Correct Result" marks a block valid. Any other state,
					// or a value that cannot be read, leaves the block out of the set.
					if (programmingState.equals("Correct Result")) {
						// -1 from getDataBlockNumberFromParamShortName means no block number, and
						// such entries are never added.
						if (dataBlockNumber != -1) {
							logger.debug("Adding DATABLOCK " + dataBlockNumber + " to the set of valid logical software blocks.");
							// This is a Set, so a block number reported twice is stored once.
							validLogicalSoftwareBlockNumbers.add(new Integer(dataBlockNumber));
						}
					}
				}
			}
		}

		logger.trace("Leaving evaluateProgrammingStateOfLogicalSoftwareBlocks(...).");

		// Only exceptions change this status. Invalid or erroneous blocks simply stay out of
		// validLogicalSoftwareBlockNumbers.
		return currentJobStatus;
	}

	/**
	 * Returns the short name only if the data primitive is configured and this parameter is in its
	 * expected set. Otherwise it returns null. It throws when the short name cannot be read or is
	 * null.
	 */
	private String getExpectedDbResponseParameterShortNameByResponseParameter(
			String pDbDataPrimitiveShortName,
			MCDResponseParameter pResponseParameter) throws MCDException, NullPointerException {

		/* Variables */
		Set expectedDbParameters = null;
		String responseParameterShortName = null;

		logger.trace("Entering getExpectedDbResponseParameterShortNameByResponseParameter(...).");

		/* Check if the data primitive is expected by the job */
		if (!dbOwnIdentResponseParametersOfDiagComms.containsKey(pDbDataPrimitiveShortName)) {
			logger.debug("No response parameters of the data primitive " +
					pDbDataPrimitiveShortName + " are expected.");
			return null;
		}

		expectedDbParameters = (Set)dbOwnIdentResponseParametersOfDiagComms.get(pDbDataPrimitiveShortName);

		/* Get SHORT-NAME of the current response parameter */
		try {
			responseParameterShortName = pResponseParameter.getShortName();
		}
		catch (MCDException mcde) {
			logger.debug("Error determining SHORT-NAME of response parameter.");
			logger.logThrowable(mcde);
			throw mcde;
		}

		if (responseParameterShortName == null) {
			logger.error("MCDResponseParameter.getShortName() returned null!");
			throw new NullPointerException("MCDResponseParameter.getShortName() returned null!");
		}

		/* Check response parameter! */
		if (expectedDbParameters.contains(responseParameterShortName)) {
			logger.debug("The response parameter " + responseParameterShortName + " of " +
					"the data primitive " + pDbDataPrimitiveShortName + " is expected.");
			return responseParameterShortName;
		}

		logger.debug("The response parameter " + responseParameterShortName + " of " +
				"the data primitive " + pDbDataPrimitiveShortName + " is not expected.");

		logger.trace("Leaving getExpectedDbResponseParameterShortNameByResponseParameter(...).");

		return null;
	}

	/**
	 * Get value of response parameter as string.
	 *
	 * @param pResponseParameter the response parameter to read
	 * @return value as string (or null in case of error)
	 */
	private String getResponseParameterValue(MCDResponseParameter pResponseParameter) {

		/*
		 * Variables
		 */
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getResponseParameterValue(...).");

		/*
		 * Routine
		 */
		try {
			mcdValue = pResponseParameter.getValue();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting MCD value of response parameter.");
			logger.logThrowable(mcde);
			return null;
		}

		// Any failure returns null, and callers treat null as an unreadable value.
		if (mcdValue == null) {
			logger.error("MCDResponseParameter.getValue() returned null!");
			return null;
		}

		try {
			value = mcdValue.getValueAsString();
		}
		catch (MCDException mcde) {
			logger.debug("Error getting value of response parameter.");
			logger.logThrowable(mcde);
			return null;
		}

		if (value == null) {
			logger.error("MCDValue.getValueAsString() returned null!");
			return null;
		}

		logger.trace("Leaving getResponseParameterValue(...).");

		return value;
	}
}
