package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbLocation;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDSystemException;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemHelperImpl;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.GregorianCalendar;

/** <code>MCD3_SubsyCodinWrite</code>
 */
public class MCD3_SubsyCodinWrite extends AbstractJalsaZoSingleEcuJobImpl
{
	/** Currently implemented revision of JOB. */
	private static final String REVISION = "00.01.20251126";



	private boolean dedicatedSubSystemIdsSupported = false;
	private SubSystemHelper subSystemHelper = null;

	/**
	 * Instantiates a new job.
	 *
	 */
	public MCD3_SubsyCodinWrite()
	{
		// Passes this job's status-code enum class to the shared base class together with the
		// revision.
		super(REVISION, OutputParameterValue.SubsyCodinWrite.JobStatusCode.class);
	}// new()

	/**
	 * <p>JOB-Start implementation of <code>MCD3_SubsyCodinWrite</code>.</p>
	 */
	public void execute(MCDRequestParameters pRequestParameters,
						MCDJobApi pJobApi,
						MCDLogicalLink pLogicalLink,
						MCDSingleEcuJob pSingleEcuJob)
	{

		jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
		try
		{
			// NO_ERROR from the shared preparation is translated to this job's success code. Any
			// other status is kept and goes through the order check at the end.
			jobStatus = prepareJobGuarded(pRequestParameters,
										  pJobApi,
										  pLogicalLink,
										  pSingleEcuJob);

			if (jobStatus == JobStatus.NO_ERROR)
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
			}			
			// Created again on each run, because it needs the logger and vendorSpecific objects
			// that preparation sets up.
			subSystemHelper = new SubSystemHelperImpl(logger, vendorSpecific);

			MCDValue value_subSystemName = null;
			String subSystemName = null;		//*[INPUTPARAM] must contain textkey
			MCDValue value_subSystemId = null;
			short subSystemId = 0x0000;	//*[INPUTPARAM]
			MCDValue codingValue = null;	//*[INPUTPARAM]

			MCDRequestParameter param_SlaveSysteName = null;

			// ----- perform job logic ----------------------------------------------------

			MCDDbRequestParameter dbParameter_SlaveSysteName = null;
			long lengthOfSubSystemNameDbParameter = 0;

			//res[0]: JobResult  res[1]: JobResponse
			Object[] resTemp = addResponse(pLogicalLink.getDbObject().getDbLocation());
			MCDResult jobResult = (MCDResult) resTemp[0];
			MCDResponse jobResponse = (MCDResponse) resTemp[1];

			addDebug("Main 1");

			try
			{
				// ---------------------------------------------------------------------
				//1. step: extract input parameters			

				codingValue = pRequestParameters.getItemByName("IPA_VWSlaveCodinValue").getValue();

				param_SlaveSysteName = pRequestParameters.getItemByName("IPA_SlaveSysteName").getParameters().getItemByName("Param_SlaveSysteName");	//io: MCDRequestParameter
				dbParameter_SlaveSysteName = (MCDDbRequestParameter) param_SlaveSysteName.getDbObject();
				lengthOfSubSystemNameDbParameter = dbParameter_SlaveSysteName.getByteLength();
				// A 2-byte name parameter is the only thing that enables the id-based table-key
				// fallback in writeCoding.
				if (lengthOfSubSystemNameDbParameter == 2)
				{
					dedicatedSubSystemIdsSupported = true;
				}

				try
				{
					value_subSystemId = pRequestParameters.getItemByName("IPA_SlaveID").getValue();
					// The cast keeps only the low 16 bits of the Uint32. If IPA_SlaveID cannot be
					// read, the id stays 0 and value_subSystemId stays null.
					subSystemId = (short) value_subSystemId.getUint32();
				}
				catch (MCDException mcde)
				{
				}
				try
				{
					value_subSystemName = param_SlaveSysteName.getValue();
					subSystemName = value_subSystemName.getValueAsString();
				}
				catch (Exception e)
				{
					subSystemName = null;
				}
				// A name that is null, only spaces or "unknown Slave" is replaced by the
				// Param_SlaveSyste entry whose Param_SlaveID equals subSystemId. The null test
				// must come first, because removeAll cannot take null. Other whitespace, such as
				// tabs, is not stripped.
				if (subSystemName == null || MCD3_SubsyCodinWrite.removeAll(subSystemName, ' ').length() == 0 || subSystemName.equals("unknown Slave"))
				{
					value_subSystemName = extractSlaveName(subSystemId);
					subSystemName = value_subSystemName.getValueAsString();
					addDebug(" use extracted TextKey " + subSystemName + " from ID#:" + subSystemId);
				}
				else
				{
					addDebug("  use given TextKey: " + subSystemName);
				}
				try
				{
					//try to use subSystemId (if not null)
					if (value_subSystemId != null)
					{
						// The name-to-id lookup below runs only when the IPA value exists but
						// cannot be read as Uint32. If the IPA itself was missing, this block is
						// skipped and the id stays 0.
						subSystemId = (short) value_subSystemId.getUint32();
					}
				}
				catch (MCDException mcde)
				{	//determine the id from the given sub system name
					try
					{
						subSystemId = (short) vendorSpecific.getCodedValueUint32OfTextTableParameterByLongName(param_SlaveSysteName,
																											   subSystemName);
					}
					catch (IllegalArgumentException iae)
					{
						logger.warn("Error determining subsystem id for given "
									+ "sub system name \"" + subSystemName + "\".");
						subSystemId = 0x0000;
					}
				}
				// 0x0000 and 0xFFFF are left as they are. Because subSystemId is a signed short,
				// 0xFFFF is -1, and any id with bit 15 set is negative, so it never passes the ">
				// 511" test. Only 512..32767 get masked.
				if (subSystemId != (short) 0x0000 && subSystemId != (short) 0xFFFF)
				{
					if (subSystemId > 511)
					{
						logger.warn("The read subsystem id 0x" + Integer.toHexString(subSystemId).toUpperCase()
									+ " exceeds the maximum value 0x" + Integer.toHexString(511).toUpperCase()
									+ "!");
						// Keeps the low 9 bits. Example: 0x0345 (837) & 0x01FF = 0x0145 (325).
						subSystemId &= (short) 0x01FF;
						logger.warn("The subsystem id has been truncated to 0x"
									+ Integer.toHexString(subSystemId).toUpperCase() + ".");
					}
				}		//..if check INPUTPARAMS ok

				// A null coding value skips the writes and is reported as a failed coding write.
				if (codingValue != null)
				{
					addDebug("Main 2");

					//OP1 set finger Print	
					//Write_Data_By_Identi_ECUIdent(Repair Shop Code Or Teste Seria Numbe), i.e. set finger print					
					addDebug("OP 1  set FingerPrint:");
					try
					{
						setTesterFingerPrint(pRequestParameters);
					}
					catch (Exception e)
					{
					}
					// A failed fingerprint write does not end the job. Its status is reset so that
					// the coding write still runs.
					if (jobStatus == JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED)
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}

					//OP 2
					addDebug("OP 2  : write Date:");
					//Write_Data_By_Identi_ECUIdent(Programming Date), i.e. update coding date
					try
					{
						writeProgrammingDate();
					}
					catch (IllegalArgumentException iae)
					{
						//nothing
					}
					catch (Exception e)
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED;
						logger.logThrowable(e);
					}
					// A failed date write does not end the job either. Both the silent
					// IllegalArgumentException path and the logged path end with the success
					// status before the coding write.
					if (jobStatus == JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED)
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
					}

					//OP3 write Coding
					addDebug("OP 3  : write Coding:");
					// Failures here throw IllegalArgumentException with jobStatus already set. The
					// catch below only logs it, so that status reaches the final check.
					this.writeCoding(subSystemName, subSystemId, codingValue);
				}
				else
				{
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
				}
				addDebug("Main END");
			}
			catch (IllegalArgumentException iae)
			{
				logger.logThrowable(iae);
				//Nothing
			}
			catch (Exception e)
			{
				logger.logThrowable(e);
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION;
			}
			// Relies on the declaration order of JobStatus: every status ordered before
			// SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS is reported as
			// SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED, and later statuses are kept.
			// Reordering the enum changes what the tester sees.
			if (jobStatus.compareTo(JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS) < 0)
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
			}
			// ----- postprocess result ---------------------------------------------------

			setStatus(jobResponse, jobStatus);

			// ----- publish result as MCDResult ------------------------------------------
			super.addCommonOutputParameters(jobResponse);

			dumpAndSendFinalResult(jobResult);

			// ----- cleanup and clear runtime information ------------------------
			mcdObjectManager.cleanup();
			jobContext.remove();
			logger.finalize(this.getCurrentJobRuntimeAsString());
			logger.exit();			//EXIT <notice the order of calls>
		}
		catch (Exception e)
		{
			// After an exception out here, no result is published and mcdObjectManager.cleanup()
			// is not called.
			logger.logThrowable(e);

			logger.finalize(this.getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}		//..execute()

	/**
	 * Nothing to do.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters)
	{
		// Inputs are read in execute, so this step always reports success.
		return JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
	}


	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Searches and returnes the element matching the given slave ID SlaveSyste-code value (Param_SlaveID).
	 * @param	pSubSystemId	the given subsystem id
	 * @return	value of Param_SlaveSyste of the matching element
	 * @throws	IllegalArgumentException	if no matching slave ID was found
	 */
	private MCDValue extractSlaveName(long pSubSystemId) throws Exception
	{
		// Any exception thrown here or below propagates unchanged to the caller. getSlaveList
		// throws IllegalAccessException for an empty list.
		MCDResponseParameters EOPDUF_IdentSlaveSyste = getSlaveList();

		//not "identified Slave System" parameter found!
		if (EOPDUF_IdentSlaveSyste == null)
		{
			throw new Exception();
		}		//..if not slaveList

		MCDResponseParameters STRUC_SlaveSyste;

		//check all subsystems
		for (long i = 0; i < EOPDUF_IdentSlaveSyste.getCount(); i++)
		{
			try
			{
				STRUC_SlaveSyste = EOPDUF_IdentSlaveSyste.getItemByIndex(i).getParameters();
				addDebug("Compare " + pSubSystemId + " == " + STRUC_SlaveSyste.getItemByName("Param_SlaveID").getValue().getUint32());
				//found matching ID?
				if (STRUC_SlaveSyste.getItemByName("Param_SlaveID").getValue().getUint32() != pSubSystemId)
				{
					continue;
				}		//..if !subsystemId				

				//return Param_SlaveSyste value				
				return STRUC_SlaveSyste.getItemByName("Param_SlaveSyste").getValue();
			}
			catch (Exception e)
			{
				logger.logThrowable(e);
			}		//..catch
		}		//..for
		// Reached when no element matches, including when every element failed to read.
		jobStatus = JobStatus.SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION;
		throw new IllegalArgumentException("No matching SlaveID found!");
	}		//..extract(long)

	/**
	 * Returns the slave list
	 * @return	the slave list
	 * @throws	IllegalAccessException
	 * @throws	MCDException
	 */
	private MCDResponseParameters getSlaveList() throws IllegalAccessException, MCDException
	{
		logger.debug("2  Extract SlaveCollection");

		//(1) try first "Identified SubSystem Numbers", then "Identified Slave Systems"
		MCDResponseParameters slaveCollection;
		try
		{
			// The first DID is tried with storeError false, so its failure leaves jobStatus
			// untouched. Only a failure of the second DID is recorded.
			slaveCollection = getSlaveSystems("Identified SubSystem Numbers", false);
		}
		catch (Exception e)
		{
			logger.debug("DID 0608 failed (Identified SubSystem Numbers)!");
			slaveCollection = getSlaveSystems("Identified Slave Systems", true);
		}		//..catch		

		//(2) too check if collection is empty
		if (slaveCollection != null && slaveCollection.getCount() == 0)
		{
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
			throw new IllegalAccessException();
		}		//..if SlaveListEmpty

		return slaveCollection;

	}		//..getSlaveList()

	/**
	 * Executes Read_Data_By_Identi_ECUIdent with the given DID to read the slave system list
	 * @param	did	the DID to be used
	 * @param	storeError	whether a failure is stored to the job status
	 * @return	the slave collection
	 * @throws	IllegalAccessException if the slave collection could not be read
	 */
	@SuppressWarnings("deprecation")
	private MCDResponseParameters getSlaveSystems(String did, boolean storeError) throws IllegalAccessException
	{
		MCDDiagComPrimitive service22060x = null;
		MCDResult result22060x = null;
		try
		{
			//(1) try to use the given DID
			try
			{
				logger.debug("2 1 Create DiagnServi_ReadDataByIdentECUIdent");
				service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

				MCDRequestParameter didParam = service22060x.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
				MCDValue value;

				value = didParam.createValue();
				value.setValueAsString(did);
				didParam.setValue(value);

			}		//..try
			catch (MCDException mcde)
			{
				logger.debug("2 2 Create DiagnServi_ReadDataByIdentECUIdent(" + did + ") FAILED!");
				logger.logThrowable(mcde);

				// This service is used only when the generic service or its DID cannot be set up.
				// It is executed without setting any DID.
				try
				{
					//try the dedicated slave system service as alternative
					service22060x = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentIdentSlaveSyste");
				}		//..try
				catch (MCDException mcde2)
				{
					logger.debug("2 2 Create DiagnServi_ReadDataByIdentIdentSlaveSyste FAILED!");
					logger.logThrowable(mcde2);

					if (storeError)
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_REQUIRED_SERVICE_NOT_AVAILABLE;
					}
					throw new IllegalAccessException();
				}		//..catch	
			}		//..catch


			logger.debug("2 3 Execute Service");
			printRequest(service22060x);
			result22060x = service22060x.executeSync();

			if (result22060x.hasError())
			{
				throw new Exception();
			}		//..if hasError

			// 49 is 0x31, the NRC that the debug line reports.
			if (checkNRC(result22060x, 49L))
			{
				logger.debug("2 3b NRC 0x31 found!");
				printMCDResult(result22060x);

				if (storeError)
				{
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
				}
				throw new IllegalAccessException();
			}		//..if NRC 0x31

			//get pos response
			logger.debug("2 4 Try to get pos Response..");

			//check result and pos response
			if (responseNotAcknowledged(result22060x))
			{		//catch error info					
				catchResponseInfo(result22060x, null);

				if (storeError)
				{
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION;
				}
				throw new IllegalAccessException();
			}		//..if not acknowledged


			//response: only single response exist
			MCDResponse response22060x = result22060x.getResponses().getItemByIndex(0);

			//print response
			logger.debug("2 5 responsePDU: " + vendorSpecific.pduValue2String(response22060x.getResponseMessage()));

			//extract record data
			MCDResponseParameter dataRecor = response22060x.getResponseParameters().getItemByName("Param_DataRecor");
			logger.debug("Data type of Data Record: " + McdEnumDecoder.decodeMcdDataType(dataRecor.getType()));

			//use first element if multiple values
			MCDResponseParameters slaveCollection;
			// Each of the two steps unwraps one level, so both the row wrapper and a struct
			// wrapper are removed before the elements are counted.
			if (dataRecor.getType() == 17)
			{
				slaveCollection = dataRecor.getParameters().getItemByIndex(0).getParameters();
			}
			else
			{
				slaveCollection = dataRecor.getParameters();
			}

			//use first element if STRUCT
			logger.debug("Data type of slaveCollection: " + McdEnumDecoder.decodeMcdDataType(slaveCollection.getItemByIndex(0).getType()));
			if (slaveCollection.getItemByIndex(0).getType() == 22)
			{
				slaveCollection = slaveCollection.getItemByIndex(0).getParameters();

			}

			logger.debug("2 6 Check SlaveCollection amount: " + slaveCollection.getCount());

			return slaveCollection;
		}		//..try
		catch (IllegalAccessException iae)
		{
			throw iae;
		}
		catch (Exception e)
		{
			catchResponseInfo(result22060x, e);

			if (storeError)
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_ERROR_WHILE_RETRIEVING_SUBSYSTEM_INFORMATION;
			}
			throw new IllegalAccessException();
		}		//..catch
	}		//..getSlaveSystems

	/**
	 * Returnes true if result's PDU is a negative response with the given NRC
	 * @param	result	the result
	 * @param	value	the NRC code
	 * @return	true if contains the given NRC
	 */
	private boolean checkNRC(MCDResult result, long value)
	{
		try
		{
			logger.debug("Check NRC " + value);

			MCDResponse response22060x = result.getResponses().getItemByIndex(0);
			byte[] pdu = response22060x.getResponseMessage().getBytefield();
			// A UDS negative response is 0x7F, SID, NRC. pdu[2] is a signed byte, so only NRC
			// values 0..127 can equal the long argument.
			return pdu.length >= 3 && pdu[0] == 0x7F && pdu[2] == value;
		}		//..try
		catch (Exception e)
		{
			logger.debug("Check NRC " + value + " FAILED!");
			logger.logThrowable(e);
			return false;
		}		//..catch
	}		//..checkNRC()

	/**
	 * Logs the catched exception and prints the MCD result
	 * @param	result	the result to be printed
	 * @param	e	the exception to be logged
	 */
	private void catchResponseInfo(MCDResult result, Exception e)
	{
		logger.logThrowable(e);
		printMCDResult(result);
	}

	/**
	 * Returns true if the first response's state is not 26625 or responses = null or zero
	 *
	 * @param	result220606	the result to check
	 *
	 * @return	true if not acknowledged
	 */
	private boolean responseNotAcknowledged(MCDResult result220606)
	{
		try
		{
			//responses != null?
			MCDResponses responses;
			// Returns true, meaning not acknowledged, for null responses, zero responses, a null
			// first response, a state other than 26625, or an MCDException.
			if ((responses = result220606.getResponses()) != null)
			{
				//positive response found? only one pos. response possible!
				MCDResponse response220606;
				if (responses.getCount() >= 1 && (response220606 = responses.getItemByIndex(0)) != null)
				{
					//check: positive response state = 26625
					return response220606.getState() != 26625;
				}		//..checkPosResponse
			}		//..checkPosResponse
		}		//..try
		catch (MCDException mcde)
		{
			logger.logThrowable(mcde);
			return true;		//..check fails
		}
		return true;
	}		//..responseNotAcknowledged

	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Writes the programming date by reading from and setting system date
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void writeProgrammingDate() throws IllegalArgumentException, MCDException
	{
		MCDDiagComPrimitive wdbin = null;
		try
		{
			GregorianCalendar calender = new GregorianCalendar();

			addDebug("setDate 1 ");
			wdbin = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
			MCDRequestParameter tableKeyParamN = wdbin.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
			MCDValue value = tableKeyParamN.createValue();
			value.setValueAsString("Programming Date");
			tableKeyParamN.setValue(value);
			addDebug("setDate 2 ");

			MCDRequestParameter tableKeyStruct = wdbin.getRequest().getRequestParameters().getItemByName("Param_DataRecor");

			//use table row if multiple values
			if (tableKeyStruct.getType() == 17)
			{
				tableKeyStruct = tableKeyStruct.getParameters().getItemByName("TABROW_ProgrDate");
			}
			addDebug("setDate 3 ");
			MCDRequestParameters dateParams = tableKeyStruct.getParameters().getItemByName("Param_Date").getParameters();

			// Takes the last two digits of the year. Example: 2025 becomes "25", which becomes 25.
			// This assumes a four-digit year.
			setDateParam(dateParams.getItemByName("Param_Year"), Integer.parseInt((calender.get(GregorianCalendar.YEAR) + "").substring(2))		//extract last to chars	
						);
			// GregorianCalendar months start at 0. Example: March is 2 and is written as 3.
			setDateParam(dateParams.getItemByName("Param_Month"), calender.get(GregorianCalendar.MONTH) + 1		//set date							
						);
			setDateParam(dateParams.getItemByName("Param_Day"), calender.get(GregorianCalendar.DAY_OF_MONTH)		//set date							
						);
		}		//..try
		catch (Exception e)
		{
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED;
			logger.logThrowable(e);
			throw new IllegalArgumentException(jobStatus.toString());
		}		//..catch
		addDebug("setDate 4 ");
		printRequest(wdbin);
		MCDResult resultDate;
		if ((resultDate = wdbin.executeSync()) == null || resultDate.hasError() || responseNotAcknowledged(resultDate))
		{
			addDebug("Execute DiagnServi_WriteDataByIdentECUIdent failed!!");
			printMCDResult(resultDate);
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_DATE_FAILED;
			throw new IllegalArgumentException(jobStatus.toString());
		}		//..check result
		else
		{
			addDebug("setDate success!");
		}
	}		//..writeProgrammingDate

	/**
	 * Writes the coding value for the wanted subsystem.
	 * @param	pSubSystemName	the name of wanted subsystem
	 * @param	pSubSystemId	the ID of wanted subsystem
	 * @param	codingValue	the coding value to be written
	 * @throws	IllegalArgumentException
	 * @throws	MCDException
	 */
	private void writeCoding(String pSubSystemName, short pSubSystemId, MCDValue codingValue) throws IllegalArgumentException, MCDException
	{
		MCDDiagComPrimitive writeDataByIdentVWSlaveCodinValue = null;
		MCDResult result = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter param_recordDataIdentifier = null;
		MCDRequestParameter param_dataRecord = null;
		MCDRequestParameter param_rawData = null;
		MCDValue value_rawData = null;

		String subSystemName = null;
		String tableKey = null;

		addDebug("writeCoding 1 ");
		//---------------------------------------
		//create service object
		try
		{
			writeDataByIdentVWSlaveCodinValue = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentVWSlaveCodinValue");
			addDebug("Service created: DiagnServi_WriteDataByIdentVWSlaveCodinValue");
		}		//..try
		catch (MCDSystemException mcdse)
		{
			addDebug("Service not found: DiagnServi_WriteDataByIdentVWSlaveCodinValue");

			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_EVALUATE_IDENTIFIED_SLAVE_SYSTEMS_RESPONSE_FROM_MASTER_ECU;

			throw new IllegalArgumentException(jobStatus.toString());
		}		//..catch

		addDebug("writeCoding 2 ");

		//---------------------------------------
		//initialize service's byte sequence
		if ((request = writeDataByIdentVWSlaveCodinValue.getRequest()) != null)
		{
			if ((requestParameters = request.getRequestParameters()) != null)
			{
				addDebug("writeCoding 3 ");
				//---------------------------------------
				//Param_RecorDataIdent
				try
				{
					subSystemName = pSubSystemName;

					// remove "_System_Name" from subsystem name if subsystem table key is used
					final String LONGNAME_SUFFIX_SYSTEM_NAME = "_System_Name";
					// Example: "Foo_System_Name" becomes "Foo" before the table-key lookup.
					if (subSystemName.endsWith(LONGNAME_SUFFIX_SYSTEM_NAME))
					{
						subSystemName = subSystemName.substring(0, subSystemName.length() - LONGNAME_SUFFIX_SYSTEM_NAME.length());
					}

					if ((param_recordDataIdentifier = requestParameters.getItemByName("Param_RecorDataIdent")) != null)
					{
						// The table key is matched by long name first. Matching by id is tried
						// only when dedicated subsystem ids are supported.
						if (!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemLongName(writeDataByIdentVWSlaveCodinValue.getDbObject().getShortName(),
																									 param_recordDataIdentifier,
																									 subSystemName))
						{
							logger.warn("Failed to find/set matching TABLE-KEY for \"" + subSystemName + "\"!");

							if (dedicatedSubSystemIdsSupported)
							{
								logger.debug("Trying to find/set matching TABLE-KEY for "
											 + "subsystem id 0x"
											 + Integer.toHexString(pSubSystemId).toUpperCase() + "...");

								if (!subSystemHelper.findAndSetMatchingTextTableElementWithSubSystemId(writeDataByIdentVWSlaveCodinValue.getDbObject().getShortName(),
																									   param_recordDataIdentifier,
																									   pSubSystemId))
								{
									logger.error("Failed to find/set matching TABLE-KEY for "
												 + "subsystem id 0x"
												 + Integer.toHexString(pSubSystemId).toUpperCase() + "...");

									jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;

									throw new IllegalArgumentException(jobStatus.toString());
								}
							}
							else
							{
								jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
								throw new IllegalArgumentException(jobStatus.toString());
							}
						}
						// The key read back here picks the table row of Param_DataRecor below.
						tableKey = param_recordDataIdentifier.getValue().getValueAsString();
					}		//..if !null   param_RecorDataIdent
					else
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
						throw new IllegalArgumentException(jobStatus.toString());
					}

				}		//..try set key				
				catch (Exception e)
				{
					addDebug("Set key failed!!");
					logger.logThrowable(e);

					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
					throw new IllegalArgumentException(jobStatus.toString());
				}

				//---------------------------------------
				//Param_DataRecor					

				addDebug("writeCoding 4 ");
				// This variable is reused only to check that Param_DataRecor exists. The row
				// itself is resolved from tableKey.
				if ((param_recordDataIdentifier = requestParameters.getItemByName("Param_DataRecor")) != null && codingValue != null)
				{

					//catch exception if the table row can not be determined
					try
					{
						param_dataRecord = vendorSpecific.getTableStructParameterByTableKeyValue(requestParameters, "Param_DataRecor", tableKey);
						param_rawData = param_dataRecord.getParameters().getItemByName("Param_RawData");
					}		//..try				
					catch (Exception e)
					{
						addDebug("----------> This error can occurs if TAB-ROW Name extraction is failed!\n\t" + "This algorithm is only necessary for DTS-Runtime!!!!!");

						logger.logThrowable(e);
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
						throw new IllegalArgumentException(jobStatus.toString());
					}		//..catch
					value_rawData = param_rawData.createValue();
					// The coding bytes are copied unchanged into Param_RawData.
					value_rawData.setBytefield(codingValue.getBytefield());

					param_rawData.setValue(value_rawData);

					//---------------------------------------
					//execute service

					addDebug("writeCoding 5 ");
					printRequest(writeDataByIdentVWSlaveCodinValue);

					if ((result = writeDataByIdentVWSlaveCodinValue.executeSync()) == null || result.hasError() || responseNotAcknowledged(result))
					{
						addDebug("Execute DiagnServi_WriteDataByIdentVWSlaveCodinValue failed!!");
						printMCDResult(result);

						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;

						// For NRC 0x31 or 0x22 this throws with a more specific status, so the
						// throw below runs only for other responses.
						setKnownErrors(result);

						throw new IllegalArgumentException(jobStatus.toString());
					}		//..check result
					else
					{
						addDebug("writeCoding success! ");
					}
				}		//..if Param_DataRecor !null
				else
				{
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
					throw new IllegalArgumentException(jobStatus.toString());
				}
			}		//..if requestParams !=null
			else
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
				throw new IllegalArgumentException(jobStatus.toString());
			}
		}		//..if request != null
		else
		{
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_CODING_VALUE_FAILED;
			throw new IllegalArgumentException(jobStatus.toString());
		}


	}		//..writeCoding

	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Removes any occurance of given character from the string
	 * @param	text	the text to be reduced
	 * @param	sign	the char to be reduced
	 * @return	the text with removed characters
	 */
	private static String removeAll(String text, char sign)
	{
		StringBuffer sb = new StringBuffer();
		int l = text.length();
		// Returns a copy without any occurrence of sign. A null text throws NullPointerException.
		for (int i = 0; i < l; i++)
		{
			if (text.charAt(i) != sign)
			{
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Knowned error reason are NRC 0x31, 0x22
	 *
	 * @param	result	the result to check
	 *
	 */
	private void setKnownErrors(MCDResult result)
	{
		try
		{
			//get response
			MCDResponse response2EF198 = result.getResponses().getItemByIndex(0);

			byte[] pdu = response2EF198.getResponseMessage().getBytefield();

			if (pdu.length < 3)
			{
				return;
			}

			//set PDU to AbstractJob#negativeResponseInformation
			this.negativeResponseInformation.setNegativeResponsePdu(pdu);

			if (pdu[2] == (byte) 0x31)
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_CODING_NOT_SUPPORTED_INCORRECT_DIAGNOSTIC_SESSION;
				throw new IllegalArgumentException(jobStatus.toString());
			}
			else if (pdu[2] == (byte) 0x22)
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_INCORRECT_IGNITION_STATUS_OR_VEHICLE_CONDITION;
				throw new IllegalArgumentException(jobStatus.toString());
			}
		}		//..try
		catch (MCDException mcde)
		{
			logger.logThrowable(mcde);
		}		//..catch		
	}		//..setKnownErrors


	private void setTesterFingerPrint(MCDRequestParameters pRequestParameters) throws IllegalArgumentException, MCDException
	{
		MCDDiagComPrimitive service2EF198 = null;

		MCDValue ipaDeviceNumbe = null;	//optional IPA
		MCDValue ipaImportNumbe = null;	//optional IPA
		MCDValue ipaWorksNumbe = null;	//optional IPA
		MCDValue ipaSerialNumbe = null;	//optional IPA

		addDebug("set FingerPrint 1 ");
		//---------------------------------------
		//create service object
		try
		{
			service2EF198 = mcdObjectManager.createManagedDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
			addDebug("Service created: DiagnServi_WriteDataByIdentECUIdent");
		}		//..try
		catch (MCDSystemException mcdse)
		{
			addDebug("Service not found: DiagnServi_WriteDataByIdentECUIdent");

			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;

			throw new IllegalArgumentException(jobStatus.toString());
		}		//..catch

		//---------------------------------------
		//initialize service's byte sequence


		addDebug("set FingerPrint 2 ");

		MCDRequest request;
		MCDRequestParameters params;
		if ((request = service2EF198.getRequest()) != null)
		{
			if ((params = request.getRequestParameters()) != null)
			{
				addDebug("set FingerPrint 3 ");

				//---------------------------------------
				//Param_RecorDataIdent
				try
				{
					MCDRequestParameter keyParam = params.getItemByName("Param_RecorDataIdent");
					MCDValue key = keyParam.createValue();
					key.setValueAsString("Repair Shop Code Or Tester Serial Number");
					keyParam.setValue(key);
				}		//..try 				
				catch (Exception e)
				{
					addDebug("Set key failed!!");
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
					throw new IllegalArgumentException(jobStatus.toString());
				}		//..catch	

				//---------------------------------------
				//Param_DataRecor				
				addDebug("set FingerPrint 4 ");
				MCDRequestParameter fingerParam = params.getItemByName("Param_DataRecor");
				MCDRequestParameters testerSerialNumber = fingerParam.getParameters();
				if (fingerParam.getType() == 17)
				{
					testerSerialNumber = testerSerialNumber.getItemByName("TABROW_RepaiShopCodeOrTesteSeriaNumbe").getParameters();
				}

				boolean finger1;	//test for "Param_VWDevicNumbe"
				try
				{
					ipaDeviceNumbe = pRequestParameters.getItemByName("IPA_VWDevicNumbe").getValue();
					ipaImportNumbe = pRequestParameters.getItemByName("IPA_ImporNumbe").getValue();
					ipaWorksNumbe = pRequestParameters.getItemByName("IPA_WorksNumbe").getValue();
					finger1 = true;
				}		//..try
				catch (Exception e)
				{
					finger1 = false;
					logger.logThrowable(e);
				}

				boolean finger2;	//test for "Param_RepaiShopCodeOrTesteSeriaNumbe"
				try
				{
					ipaSerialNumbe = pRequestParameters.getItemByName("IPA_Finge").getValue();
					finger2 = true;
				}		//..try
				catch (Exception e)
				{
					finger2 = false;
					logger.debug("Inputparameter IPA_Finge not found!");
				}		//..catch

				try
				{
					// The serial number is used when IPA_Finge exists and the device, importer and
					// works IPAs are either missing or all 0. Otherwise the three numbers are used
					// when present. If neither set is usable, the write fails.
					if (finger2 && (!finger1 || (ipaDeviceNumbe != null && ipaDeviceNumbe.getUint32() == 0 && ipaImportNumbe != null && ipaImportNumbe.getUint32() == 0
								&& ipaWorksNumbe != null && ipaWorksNumbe.getUint32() == 0)))
					{
						testerSerialNumber.getItemByName("Param_RepaiShopCodeOrTesteSeriaNumbe").setValue(ipaSerialNumbe);
						addDebug("Use Param_RepaiShopCodeOrTesteSeriaNumbe");
					}		//..if testerSerialNumber 				
					else if (finger1)
					{
						//test for "Param_VWDevicNumbe"
						testerSerialNumber.getItemByName("Param_VWDevicNumbe").setValue(ipaDeviceNumbe);
						testerSerialNumber.getItemByName("Param_ImporNumbe").setValue(ipaImportNumbe);
						testerSerialNumber.getItemByName("Param_WorksNumbe").setValue(ipaWorksNumbe);
						addDebug("Use Param_VWDevicNumbe Param_ImporNumbe Param_WorksNumbe");
					}		//..else if finger 1			
					else
					{
						jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
						throw new IllegalArgumentException(jobStatus.toString());
					}
				}		//..try
				catch (MCDException mcde)
				{
					testerSerialNumber.getItemByName("Param_VWDevicNumbe").setValue(ipaDeviceNumbe);
					testerSerialNumber.getItemByName("Param_ImporNumbe").setValue(ipaImportNumbe);
					testerSerialNumber.getItemByName("Param_WorksNumbe").setValue(ipaWorksNumbe);
					addDebug("  use Param_RepaiShopCodeOrTesteSeriaNumbe");
				}		//..catch


				//---------------------------------------
				//execute service
				printRequest(service2EF198);
				MCDResult result2EF198;
				if ((result2EF198 = service2EF198.executeSync()) == null || result2EF198.hasError() || responseNotAcknowledged(result2EF198))
				{
					printMCDResult(result2EF198);
					addDebug("Execute DiagnServi_WriteDataByIdentECUIdent failed!!");
					jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
					throw new IllegalArgumentException(jobStatus.toString());
				}		//..check result
				else
				{
					addDebug("set FingerPrint success! ");
				}
			}		//..if params != null
			else
			{
				jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
				throw new IllegalArgumentException(jobStatus.toString());
			}
		}		//..if request != null
		else
		{
			jobStatus = JobStatus.SUBSYSTEM_INFORMATION_WRITE_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
			throw new IllegalArgumentException(jobStatus.toString());
		}

	}		//..setTesterFingerPrint


	/**
	 * Writes i as Uint32 into a freshly created value of this parameter.
	 */
	private void setDateParam(MCDRequestParameter param, int i) throws MCDException
	{
		MCDValue value = param.createValue();
		// Only the log reads the number as hex. Example: 25 is logged as 37. The value written is
		// 25.
		logger.debug(i + ":  " + (new BigInteger((i + ""), 16).intValue()));

		value.setUint32(i);
		param.setValue(value);
	}

	/**
	 * Helper method to write logger as debug message
	 * @param	text	the text to be logged
	 */
	private void addDebug(String text)
	{
		logger.debug(text);
	}

	private void setStatus(MCDResponse jobResponse, JobStatus pJobStatusCode)
	{
		MCDResponseParameters params = null;

		try
		{
			params = jobResponse.getResponseParameters();
			MCDResponseParameter param = params.getItemByName("OPA_JobStatuInfor");
			// The info text is built from the jobStatus field, while the code comes from the
			// argument. execute passes the same value for both.
			MCDValue value = mcdObjectManager.createManagedValue(14);
			value.setValueAsString(getJobStatusInformation(param, jobStatus));
			param.setValue(value);

			try
			{
				param = params.getItemByName("OPA_JobStatuCode");

				value = mcdObjectManager.createManagedValue(11);
				// Only the low byte is written. Example: 0x1A3 becomes 0xA3.
				value.setUint32(pJobStatusCode.intValue() & 0xFF);
				param.setValue(value);
				logger.debug("Set Code " + pJobStatusCode + " = " + param.getValue().getUint32());
			}
			catch (Exception e)
			{
				logger.debug("Set Status Code failed!");
				logger.logThrowable(e);
			}		//..catch

		}		//..try
		catch (Exception e)
		{
			logger.debug("Set Status failed!");
			logger.logThrowable(e);
		}		//..catch

		//set error object if exist
		try
		{
			if (mcdError != null)
			{
				((MCDResult) ((MCDResponses) jobResponse.getParent()).getParent()).setError(mcdError);
			}

		}		//..try
		catch (Exception e)
		{
			logger.debug("Set Error Object failed!");
			logger.logThrowable(e);
		}		//..catch		
	}

	/**
	 * Helper method to create the MCD-2D JOB-result.
	 * <p>
	 * Note: Following MCDResult#setType parameters on test bench has to be used to create the result as a template</br>
	 * <b>MCDResult#setType( 1794,49152,"",0,"",2049 );</b>
	 * </p>
	 *
	 * @param	dbLocation	reference to MCD (<i>indirect</i>) database
	 * @return	two elements of array, res[0]= MCDResultObject (MCD JobResult) and res[1] = MCDResponse object
	 */
	private Object[] addResponse(MCDDbLocation dbLocation)
	{
		Object[] res = new Object[2];				//0=MCDResult; 1=MCDResponse;
		try
		{
			// The add method is chosen by signature: (location, boolean) or (location). The first
			// match in getMethods order wins, and each variant creates its result with its own
			// second argument.
			Method[] array = MCDResponses.class.getMethods();
			for (int i = 0; i < array.length; i++)
			{
				Method method = array[i];
				Class<?>[] params = method.getParameterTypes();
				//MCD v3					
				if (params.length == 2
						&& params[0].isAssignableFrom(MCDDbLocation.class)
						&& params[1].isAssignableFrom(Boolean.TYPE))
				{
					method.setAccessible(true);

					MCDResult resultD = mcdObjectManager.createManagedResult(
							1794,
							0,
							"",
							0,
							"",
							2049);
					MCDResponses responses = resultD.getResponses();
					res[0] = resultD;
					res[1] = method.invoke(responses, dbLocation, true);
					return res;
				}
				//MCD v2
				if (params.length == 1
						&& params[0].isAssignableFrom(MCDDbLocation.class))
				{
					method.setAccessible(true);

					MCDResult resultD = mcdObjectManager.createManagedResult(
							1794,
							49152,
							"",
							0,
							"",
							2049);
					MCDResponses responses = resultD.getResponses();
					res[0] = resultD;
					res[1] = method.invoke(responses, dbLocation);

					return res;
				}
			}
		}
		catch (Exception e)
		{
			logger.logThrowable(e);
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + e.getMessage());
		}

		// Reached when MCDResponses has neither signature.
		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}		//..addResponse	

	/** Empty, because this job don't have any parameter is added also in super class 
	 *<p>
	 *{@inheritDoc}
	 */
	@Override
	protected JobStatus addOutputParameters(MCDResponse pResponse)
	{
		// The common output parameters are added by the base class in execute, so this always
		// reports success.
		return JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS;
	}
}
