/*
 * Writes the gateway component list to the ECU. The job input supplies a list of yes/no flags,
 * which are packed eight per byte into the coded field of the write service and sent in one
 * request. execute prepares the job, then getCodedBits turns the input field into a boolean array
 * and writeBits builds and sends the request, checking the result with responseNotAcknowledged.
 * Helpers set jobStatus before throwing IllegalAccessException, so execute keeps that status, and
 * any other exception becomes WRITE_COMPONENT_LIST_FAILED. The finally block finalizes the job and
 * closes the logger on every path, including the early return after failed preparation.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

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
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

@SuppressWarnings({ "javadoc", "nls", "unchecked" })
public class MCD3_CompoListWrite extends AbstractJalsaZoSingleEcuJobImpl
{
	private static final String REVISION = "00.01.20251126-D4C7TNF";
	
	/**
	 * Instantiates a new MCD3_CompoListWrite
	 */
	public MCD3_CompoListWrite()
	{
		// Hands the revision string and this job's status-code class to the base class
		// constructor.
		super(REVISION, OutputParameterValue.CompoListWrite.JobStatusCode.class);
	}
	
	@Override
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pSingleEcuJob)
	{
		// Set before preparation so the finally block has a status even if prepareJobGuarded
		// throws.
		jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
		try
		{
			/* Initialize JOB */
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			// NO_ERROR becomes the success status, and any other status returns at once. The
			// finally block still runs and remaps statuses declared before the success constant.
			if (jobStatus == JobStatus.NO_ERROR)
			{
				jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
			}
			else
			{
				return;
			}
			
			logger.debug("Catch Inputs..");
			// Order matters: the input is fully parsed before anything is sent, so an unreadable
			// input never produces a partial write.
			boolean[] codedBits = getCodedBits(pRequestParameters.getItemByName("IPA_CompoListInput"));
			writeBits(codedBits);
			
			logger.debug("success!");
			jobStatus = JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS;
		}
		catch (IllegalAccessException iae)
		{
			// jobStatus is already set
		}
		catch (Exception e)
		{
			// Any exception not already turned into a status by the helpers is reported as
			// WRITE_COMPONENT_LIST_FAILED.
			jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			logger.logThrowable(e);
		}
		finally
		{
			// Enum compareTo follows declaration order, so any status declared before the success
			// constant becomes WRITE_COMPONENT_LIST_FAILED.
			if (jobStatus.compareTo(JobStatus.COMPONENT_LIST_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
			{
				jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			}
			
			finalizeJob();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}
	
	/* Input parameters are read in execute(). */
	@Override
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		return JobStatus.NO_ERROR;
	}
	
	private void writeBits(boolean[] pCodedBitsToWrite) throws IllegalAccessException
	{
		MCDDiagComPrimitive writeDataByIdentifierGatewayComponentList = null;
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
		// Names run from bit 7 down to 0, so the first flag of each group lands in bit 7. For
		// example, flags yes, no, yes give Bit7=yes, Bit6=no, Bit5=yes and Bit4 to Bit0=no.
		final String[] fieldElementParameterShortNames =
		{ "Param_ECUCodedBit7", "Param_ECUCodedBit6", "Param_ECUCodedBit5", "Param_ECUCodedBit4",
				"Param_ECUCodedBit3", "Param_ECUCodedBit2", "Param_ECUCodedBit1", "Param_ECUCodedBit0" };
		// A running index into the input array across all bytes, never reset per byte.
		int currentCodingBit = 0;
		MCDRequestParameter currentFieldElementParameter = null;
		MCDValue currentFieldElementParameterValue = null;
		
		MCDResult result = null;
		
		try
		{
			logger.debug("Write component List..");
			
			writeDataByIdentifierGatewayComponentList = this.mcdObjectManager
					.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentGatewCompoList");
			
			requestParameters = writeDataByIdentifierGatewayComponentList.getRequest().getRequestParameters();
			
			recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent");
			recordDataIdentifierValue = recordDataIdentifier.createValue();
			// The identifier is selected by its text value rather than a number.
			recordDataIdentifierValue.setValueAsString("Gateway Component List");
			recordDataIdentifier.setValue(recordDataIdentifierValue);
			
			dataRecord = requestParameters.getItemByName("Param_DataRecor");
			
			// table parameter: select the row of the gateway component list
			if (dataRecord.getType() == 17)
			{
				// The row short name is derived from the text with the TABROW_ prefix. A missing
				// row raises IllegalArgumentException, which the generic catch turns into
				// WRITE_COMPONENT_LIST_FAILED.
				tableRowsDts = dataRecord.getParameters();
				dataRecord = tableRowsDts.getItemByName(Conversions.longName2ShortName("TABROW_",
						"Gateway Component List"));
				
				if (dataRecord == null)
				{
					throw new IllegalArgumentException(Conversions.longName2ShortName("TABROW_",
							"Gateway Component List") + " not found");
				}
			}
			
			field = dataRecord.getParameters().getItemByName("Param_ECUCoded");
			
			// Rounds up: 10 flags give 2 bytes, 8 give 1, and an empty input gives 0.
			codingBytesToWrite = (short) Math.ceil(pCodedBitsToWrite.length / 8.0);
			logger.debug("bits / bytes to be written: " + pCodedBitsToWrite.length + " / " + codingBytesToWrite);
			
			logger.debug("Values of END-OF-PDU-FIELD parameter");
			logger.debug("- ShortName                                     : " + field.getShortName());
			logger.debug("- data type                                     : "
					+ McdEnumDecoder.decodeMcdDataType(field.getType()));
			logger.debug("- MinLength                                     : " + field.getDbObject().getMinLength());
			logger.debug("- MaxLength                                     : " + field.getDbObject().getMaxLength());
			logger.debug("- MAX-NUMBER-OF-ITEMS                           : "
					+ ((MCDDbRequestParameter) field.getDbObject()).getMaxNumberOfItems());
			logger.debug("- currentNumberOfItems (value before getCount()): " + field.getValue().getUint32());
			// Counts the items already in the field. The difference added below brings the field
			// to codingBytesToWrite items, for example 1 present and 2 needed adds 1.
			currentNumberOfItems = field.getParameters().getCount();
			logger.debug("- currentNumberOfItems (value after  getCount()): " + field.getValue().getUint32());
			logger.debug("- currentNumberOfItems (count)                  : " + currentNumberOfItems);
			
			field.addParameters(codingBytesToWrite - currentNumberOfItems);
			
			// now get the new items
			fieldElements = field.getParameters();
			logger.debug(" length check: " + fieldElements.getCount() + " == " + codingBytesToWrite);
			
			for (int currentCodingByte = 0; currentCodingByte < codingBytesToWrite; currentCodingByte++)
			{
				logger.debug(" Do loop: " + currentCodingByte);
				
				// Each element is one byte holding eight named bit parameters.
				currentFieldElement = fieldElements.getItemByIndex(currentCodingByte);
				fieldElementParameters = currentFieldElement.getParameters();
				
				for (int currentBit = 0; currentBit < fieldElementParameterShortNames.length; currentBit++)
				{
					if (currentCodingBit < pCodedBitsToWrite.length)
					{
						logger.debug(" Do setParam(" + currentCodingBit + "): "
								+ fieldElementParameterShortNames[currentBit] + " to "
								+ pCodedBitsToWrite[currentCodingBit]);
					}
					else
					{
						logger.debug(" Do setParam(" + currentCodingBit + "): "
								+ fieldElementParameterShortNames[currentBit] + " to default");
					}
					
					currentFieldElementParameter = fieldElementParameters
							.getItemByName(fieldElementParameterShortNames[currentBit]);
					currentFieldElementParameterValue = currentFieldElementParameter.createValue();
					
					// The length check comes first so the array index stays in range. Padding bits
					// past the end of the input and false flags both become "no".
					if (currentCodingBit < pCodedBitsToWrite.length && pCodedBitsToWrite[currentCodingBit])
					{
						// writing a "1" (= "yes") at this bit set coding bit
						currentFieldElementParameterValue.setValueAsString("yes");
					}
					else
					{
						// writing a "0" (= "no") at this bit to reset coding bit
						currentFieldElementParameterValue.setValueAsString("no");
					}
					
					currentFieldElementParameter.setValue(currentFieldElementParameterValue);
					currentCodingBit++;
				}
			}
			
			try
			{
				// Dump failures are only logged and do not stop the write.
				this.mcdObjectDumper.dumpRequest(writeDataByIdentifierGatewayComponentList.getRequest(),
						1, false);
			}
			catch (Exception ex)
			{
				logger.logThrowable(ex);
			}
			
			try
			{
				result = writeDataByIdentifierGatewayComponentList.executeSync();
				// Either an MCD error or a missing or non-positive first response counts as a
				// failed write.
				if (result.hasError() || responseNotAcknowledged(result))
				{
					logger.debug("DiagnServi_WriteDataByIdentGatewCompoList has negative result!");
					printMCDResult(result);
					jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
					throw new IllegalAccessException();
				}
			}
			catch (MCDException ex)
			{
				// An MCDException here is logged and reported as WRITE_COMPONENT_LIST_FAILED.
				logger.debug("Error executing service!");
				logger.logThrowable(ex);
				jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
				throw new IllegalAccessException();
			}
		}
		catch (IllegalAccessException ile)
		{
			// Rethrown unchanged so the status set before it is not overwritten by the generic
			// catch below.
			throw ile;
		}
		catch (Exception e)
		{
			logger.debug("Error writing component list! ");
			logger.logThrowable(e);
			
			jobStatus = JobStatus.COMPONENT_LIST_WRITE_COMPONENT_LIST_FAILED;
			
			throw new IllegalAccessException();
		}
	}
	
	/**
	 * get all the variable infos out of the field
	 *
	 * @param pInputStruct
	 * @return array of boolean
	 * @throws IllegalAccessException
	 */
	private boolean[] getCodedBits(MCDRequestParameter pInputStruct) throws IllegalAccessException
	{
		MCDRequestParameters fieldElements = null;
		MCDRequestParameter currentFieldElementParameter = null;
		long numberOfFieldElements = 0;
		
		try
		{
			logger.debug("Extract Inputs from Field..");
			// Reads the Param_CompoListInput field of the input structure. Each element's
			// Param_ECUCoded gives one flag, in element order.
			fieldElements = pInputStruct.getParameters().getItemByName("Param_CompoListInput").getParameters();
			
			numberOfFieldElements = fieldElements.getCount();
			
			// The element count sizes the array. An empty field gives an empty array, and
			// writeBits then writes zero bytes.
			boolean[] result = new boolean[(int) numberOfFieldElements];
			
			for (int currentFieldElement = 0; currentFieldElement < numberOfFieldElements; currentFieldElement++)
			{
				try
				{
					currentFieldElementParameter = fieldElements.getItemByIndex(currentFieldElement).getParameters()
							.getItemByName("Param_ECUCoded");
					// Only the exact text "yes" gives true, and any other text gives false.
					result[currentFieldElement] = "yes".equals(currentFieldElementParameter.getValue()
							.getValueAsString());
				}
				catch (Exception e)
				{
					result[currentFieldElement] = false;
					logger.debug("ERROR: Failed to access InputParameter! " + currentFieldElement);
					
					// Rethrown to the outer catch, which reports
					// COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION.
					throw e;
				}
				logger.debug("  " + currentFieldElement + ": " + result[currentFieldElement]);
			}
			
			return result;
		}
		catch (Exception e)
		{
			logger.debug("Failed to access JobinputParameter! ");
			logger.logThrowable(e);
			
			jobStatus = JobStatus.COMPONENT_LIST_COULD_NOT_DETERMINE_COMPONENT_LIST_INFORMATION;
			
			throw new IllegalAccessException();
		}
	}
	
	// Counts the result as acknowledged only when a first response exists and is in one fixed
	// state code, and only that first response is checked. A null or empty response list, a null
	// first response, any other state or an MCDException all return true.
	private boolean responseNotAcknowledged(MCDResult result)
	{
		try
		{
			MCDResponses responses = result.getResponses();
			if (responses == null || responses.getCount() < 1)
			{
				return true;
			}
			
			// only a positive response state counts as acknowledged
			MCDResponse firstResponse = responses.getItemByIndex(0);
			if (firstResponse == null || firstResponse.getState() != 26625)
			{
				return true;
			}
		}
		catch (MCDException ex)
		{
			logger.logThrowable(ex);
			return true;
		}
		return false;
	}
}
