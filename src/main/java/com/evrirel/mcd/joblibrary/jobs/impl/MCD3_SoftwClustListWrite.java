/*
 * Writes a list of yes/no flags into the SWCL_list data record of a diagnostic service request,
 * packing eight flags into each element of the Param_SWCLListEOP field, then executes the service
 * synchronously and checks its first response. The flags are read from the same IPA_CompoListInput
 * structure and Param_ECUCoded parameters as the component list input, and job statuses come from
 * the component list status set. execute chains preparation, getCodedBits and writeBits; the
 * helpers report failure by setting the shared jobStatus and throwing IllegalAccessException. A
 * finally block maps statuses ordered before the completed status to the write-failed status and
 * finalizes the job.
 */
package com.evrirel.mcd.joblibrary.jobs.impl;

import asam.d.MCDDbRequestParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

public class MCD3_SoftwClustListWrite extends AbstractJalsaZoSingleEcuJobImpl {
	private static final String REVISION = "00.01.20251126";

	public MCD3_SoftwClustListWrite() {
		// Registers the revision and the CompoListWrite status code type with the base job, so
		// this job reports through the component list status codes.
		super(REVISION, OutputParameterValue.CompoListWrite.JobStatusCode.class);
	}

	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pSingleEcuJob) {
		// Gives finally a non-null status to compare if prepareJobGuarded throws; that exception
		// is then caught generically and becomes the failed status.
		jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
		try {
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			// NO_ERROR maps to the completed status. Any other preparation status is kept, and the
			// read and write below are skipped.
			if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
				jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			} else {
				// Used only to jump to the catch below, which keeps the status that preparation
				// returned.
				throw new IllegalAccessException();
			}
			logger.debug("Catch Inputs..");
			// A null result here makes getCodedBits fail inside its own try, which sets the
			// could-not-determine status.
			final MCDRequestParameter inputStruct = pRequestParameters.getItemByName("IPA_CompoListInput");
			final boolean[] codedBits = getCodedBits(inputStruct);
			writeBits(codedBits);
			logger.debug("success!");
			jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
		} catch (final IllegalAccessException iae) {
			// jobStatus has already been set by the failing step
		} catch (final Exception e) {
			jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			logger.logThrowable(e);
		} finally {
			// Every exit passes here: any status sorting before the completed status becomes the
			// write-failed status, others are kept, and the job is finalized and the logger closed
			// in all cases.
			if (jobStatus.compareTo(AbstractJob.JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			}
			finalizeJob();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}

	/**
	 * Reads nothing and reports NO_ERROR; the flag input is read later in execute, once
	 * preparation has passed.
	 */
	@Override
	protected JobStatus readInputParameters(final MCDRequestParameters pRequestParameters) {
		return AbstractJob.JobStatus.NO_ERROR;
	}

	/**
	 * Builds the request, fills the bit parameters and sends it; every failure ends as
	 * IllegalAccessException with jobStatus already set to the write-failed status.
	 */
	private void writeBits(final boolean[] pCodedBitsToWrite) throws IllegalAccessException {
		MCDDiagComPrimitive writeDataByIdentifierSWCLList = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter recordDataIdentifier = null;
		MCDValue recordDataIdentifierValue = null;
		MCDRequestParameter dataRecord = null;
		MCDRequestParameters tableRowsDts = null;
		MCDRequestParameter field = null;
		short codingBytesToWrite = 0;
		long currentNumberOfItems = 0;
		MCDRequestParameters fieldElements = null;
		MCDRequestParameter currentFieldElement = null;
		MCDRequestParameters fieldElementParameters = null;
		final String[] fieldElementParameterShortNames = new String[] { "Param_SWCLCodedBit0", "Param_SWCLCodedBit1",
				"Param_SWCLCodedBit2", "Param_SWCLCodedBit3", "Param_SWCLCodedBit4", "Param_SWCLCodedBit5",
				"Param_SWCLCodedBit6", "Param_SWCLCodedBit7" };
		int currentCodingBit = 0;
		MCDRequestParameter currentFieldElementParameter = null;
		MCDValue currentFieldElementParameterValue = null;
		MCDResult result = null;

		try {
			logger.debug("Write component List..");
			writeDataByIdentifierSWCLList = mcdObjectManager
					.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentDataIdentShareSyste");
			requestParameters = writeDataByIdentifierSWCLList.getRequest().getRequestParameters();
			recordDataIdentifier = requestParameters.getItemByName("Param_DataIdent");
			recordDataIdentifierValue = recordDataIdentifier.createValue();
			// This text also names the table row resolved below, so the two strings must stay in
			// step.
			recordDataIdentifierValue.setValueAsString("SWCL_list");
			recordDataIdentifier.setValue(recordDataIdentifierValue);
			dataRecord = requestParameters.getItemByName("Param_Data");
			// table parameter: resolve the row belonging to the identifier
			if (dataRecord.getType() == 17) {
				// On type code 17 the record is a table, and the row named from SWCL_list replaces
				// it; if that row is absent, the IllegalArgumentException reaches the generic
				// catch and fails the write.
				tableRowsDts = dataRecord.getParameters();
				dataRecord = tableRowsDts
						.getItemByName(Conversions.longName2ShortName("TABROW_", "SWCL_list"));
				if (dataRecord == null) {
					throw new IllegalArgumentException(
							Conversions.longName2ShortName("TABROW_", "SWCL_list") + " not found");
				}
			}
			field = dataRecord.getParameters().getItemByName("Param_SWCLListEOP");
			// Element count rounds up: 3 bits need ceil(0.375) = 1 element, 9 bits need 2, and no
			// bits need 0.
			codingBytesToWrite = (short) Math.ceil(pCodedBitsToWrite.length / 8.0d);
			logger.debug("bits / bytes to be written: " + pCodedBitsToWrite.length + " / " + codingBytesToWrite);
			logger.debug("Values of END-OF-PDU-FIELD parameter");
			logger.debug("- ShortName                                     : " + field.getShortName());
			logger.debug(
					"- data type                                     : " + McdEnumDecoder.decodeMcdDataType(field.getType()));
			logger.debug("- MinLength                                     : "
					+ field.getDbObject().getMinLength());
			logger.debug("- MaxLength                                     : "
					+ field.getDbObject().getMaxLength());
			logger.debug("- MAX-NUMBER-OF-ITEMS                           : "
					+ ((MCDDbRequestParameter) field.getDbObject()).getMaxNumberOfItems());
			// Logs the field value both before and after counting its items, so any difference
			// between them shows in the log.
			logger.debug("- currentNumberOfItems (value before getCount()): " + field.getValue().getUint32());
			currentNumberOfItems = field.getParameters().getCount();
			logger.debug("- currentNumberOfItems (value after  getCount()): " + field.getValue().getUint32());
			logger.debug("- currentNumberOfItems (count)                  : " + currentNumberOfItems);
			// Adds the gap between required and present elements, for example 2 when the field
			// holds 0 and 2 are needed; a field already larger than needed gives a negative
			// argument.
			field.addParameters(codingBytesToWrite - currentNumberOfItems);
			fieldElements = field.getParameters();
			logger.debug(" length check: " + fieldElements.getCount() + " == " + codingBytesToWrite);
			// The shared counter maps bit k to element k / 8 and name index k % 8; with 3 bits,
			// element 0 gets the three input values in Param_SWCLCodedBit0 to 2 and no in Bit3 to
			// 7.
			for (int currentCodingByte = 0; currentCodingByte < codingBytesToWrite; currentCodingByte++) {
				logger.debug(" Do loop: " + currentCodingByte);
				currentFieldElement = fieldElements.getItemByIndex(currentCodingByte);
				fieldElementParameters = currentFieldElement.getParameters();
				for (int currentBit = 0; currentBit < fieldElementParameterShortNames.length; currentBit++) {
					if (currentCodingBit < pCodedBitsToWrite.length) {
						logger.debug(" Do setParam(" + currentCodingBit + "): "
								+ fieldElementParameterShortNames[currentBit] + " to " + pCodedBitsToWrite[currentCodingBit]);
					} else {
						logger.debug(" Do setParam(" + currentCodingBit + "): "
								+ fieldElementParameterShortNames[currentBit] + " to default");
					}
					currentFieldElementParameter = fieldElementParameters
							.getItemByName(fieldElementParameterShortNames[currentBit]);
					currentFieldElementParameterValue = currentFieldElementParameter.createValue();
					if (currentCodingBit < pCodedBitsToWrite.length) {
						if (pCodedBitsToWrite[currentCodingBit]) {
							currentFieldElementParameterValue.setValueAsString("yes");
						} else {
							currentFieldElementParameterValue.setValueAsString("no");
						}
					} else {
						currentFieldElementParameterValue.setValueAsString("no");
					}
					currentFieldElementParameter.setValue(currentFieldElementParameterValue);
					currentCodingBit++;
				}
			}
			try {
				// Dumping is for the log only; a failure there is logged and does not stop the
				// service call.
				mcdObjectDumper.dumpRequest(writeDataByIdentifierSWCLList.getRequest(), 1, false);
			} catch (final Exception e) {
				logger.logThrowable(e);
			}
			try {
				result = writeDataByIdentifierSWCLList.executeSync();
				// A negative result uses the first response for negative-response handling and
				// printing, then fails the write with the status set before throwing.
				if (result.hasError() || responseNotAcknowledged(result)) {
					logger.debug("DiagnServi_WriteDataByIdentDataIdentShareSyste has negative result!");
					handleNegativeServiceResponse(writeDataByIdentifierSWCLList.getObjectType(),
							result.getResponses().getItemByIndex(0), result.getResponses().getItemByIndex(0).getResponseParameters(),
							result.getResponses().getItemByIndex(0).getResponseMessage().getBytefield());
					printMCDResult(result);
					jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
					throw new IllegalAccessException();
				}
			} catch (final MCDException mcde) {
				logger.debug("Error executing service!");
				logger.logThrowable(mcde);
				jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
				throw new IllegalAccessException();
			}
		} catch (final IllegalAccessException iae) {
			throw iae;
		} catch (final Exception e) {
			logger.debug("Error writing component list! ");
			logger.logThrowable(e);
			jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			throw new IllegalAccessException();
		}
	}

	/**
	 * Builds the flag array from the Param_CompoListInput elements, one entry per element in index
	 * order, set to true only for a Param_ECUCoded value of exactly yes. No elements give an empty
	 * array; any read error sets the could-not-determine status and throws IllegalAccessException.
	 */
	private boolean[] getCodedBits(final MCDRequestParameter inputStruct) throws IllegalAccessException {
		MCDRequestParameters fieldElements = null;
		MCDRequestParameter currentFieldElementParameter = null;
		long numberOfFieldElements = 0;

		try {
			logger.debug("Extract Inputs from Field..");
			fieldElements = inputStruct.getParameters().getItemByName("Param_CompoListInput")
					.getParameters();
			numberOfFieldElements = fieldElements.getCount();
			// The long count is cast to int to size the array.
			final boolean[] result = new boolean[(int) numberOfFieldElements];

			for (int currentFieldElement = 0; currentFieldElement < numberOfFieldElements; currentFieldElement++) {
				try {
					currentFieldElementParameter = fieldElements
							.getItemByIndex(currentFieldElement).getParameters().getItemByName("Param_ECUCoded");
					result[currentFieldElement] = "yes".equals(currentFieldElementParameter.getValue().getValueAsString());
				} catch (final Exception e) {
					result[currentFieldElement] = false;
					logger.debug("ERROR: Failed to access InputParameter! " + currentFieldElement);
					// A single failing element stops the whole read; the outer catch logs it and
					// sets the status.
					throw e;
				}
				logger.debug("  " + currentFieldElement + ": " + result[currentFieldElement]);
			}
			return result;
		} catch (final Exception e) {
			logger.debug("Failed to access JobinputParameter! ");
			logger.logThrowable(e);
			jobStatus = AbstractJob.JobStatus.COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION;
			throw new IllegalAccessException();
		}
	}

	/**
	 * Treats the result as not acknowledged when responses are missing or empty, the first
	 * response is null, or its state differs from 0x6801; later responses are ignored, and an
	 * MCDException during the check also yields true.
	 */
	private boolean responseNotAcknowledged(final MCDResult result) {
		final MCDResponses responses;
		final MCDResponse response;
		try {
			return ((responses = result.getResponses()) == null) || (responses.getCount() < 1 ? true : false)
					|| ((response = responses.getItemByIndex(0)) == null) || (response.getState() != 0x6801);
		} catch (final MCDException mcde) {
			logger.logThrowable(mcde);
			return true;
		}
	}
}
