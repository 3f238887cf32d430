/*
 * Runs a single-ECU job that fills the OPA_JobResul output structure with the
 * repair-shop-code-or-tester-serial block, the VW coding value and the coding date, each read by a
 * ReadDataByIdent service created through the MCD object manager. execute runs the reads in a
 * fixed order after prepareJobGuarded, and they share the inherited jobStatus field. Each read
 * either writes its output or leaves a zero-filled dummy, and may change the status.
 * readOutServiceData reads the coding value and date, while readTesterSerialNumber converts
 * between a packed six-byte field and three uint32 numbers. setStatus then writes status text and
 * code before the result is sent.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbParameter;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.constants.value.OutputParameterValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

public class MCD3_StandECUCodinRead extends AbstractJalsaZoSingleEcuJobImpl {

	private static final String REVISION = "00.01.20251126";	
	
	public MCD3_StandECUCodinRead() {
		super(REVISION, OutputParameterValue.StandECUCodinRead.JobStatusCode.class);
	}

	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pSingleEcuJob) {

		jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;// default jobStatus

		try {
			
			// The default is replaced by prepareJobGuarded's result; a NO_ERROR from it is
			// translated into this job's own success status.
			jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pSingleEcuJob);
			if (jobStatus == JobStatus.NO_ERROR) {
				jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}

			// The response and its OPA_JobResul parameter are created before any read, so each
			// read and each dummy-value fallback writes straight into it.
			final MCDResult jobResult = createFinalResult();
			final MCDResponse jobResponse = addResponse(jobResult, true);
			final MCDResponseParameter jobResponseParam = jobResponse.getResponseParameters().getItemByName("OPA_JobResul");

			try { // read repair shop code or tester serial number
				logger.debug("Main 1: read VWCodinRepaiShop-CodeOrSeriaNumbe");
				readTesterSerialNumber(jobResponseParam.getParameters().getItemByName("Param_VWCodinRepaiShopCodeOrTesteSeriaNumbe"));
			} catch (Exception e) {
				jobStatus = JobStatus.STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED;
				logger.logThrowable(e);
			}
			
			// A failed serial-number read is logged but not carried into the final status;
			// whatever presets readTesterSerialNumber managed to write stay in the output.
			if(jobStatus == JobStatus.STAND_ECU_READ_REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER_FAILED) {
				jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}
			
			try { // read coding value: VWCodinValue
				logger.debug("Main 2: read VWCodinValue");				
				readOutServiceData(
						"DiagnServi_ReadDataByIdentVariaCodin", 
						"VW Coding Value", 
						"Resp_ReadDataByIdentVariaCodin", 
						new Object[] { "Param_VWCodinValueRAW", "Param_RawData" }, 
						jobResponseParam.getParameters().getItemByName("Param_VWCodinValue"));
			} catch (Exception e) {
				// The fallback still gives the output a three-byte zero value; the
				// CODING_VALUE_FAILED status set below is what signals the failure.
				logger.error("Error reading coding value! Setting dummy value 00 00 00...");
				try {
					MCDValue codingValue = mcdObjectManager.createManagedValue(3); // byte field
					codingValue.setBytefield(new byte[] {0x00, 0x00, 0x00});					
					jobResponseParam.getParameters().getItemByName("Param_VWCodinValue").setValue(codingValue);
				} catch (MCDException mcde) {
					logger.error("Error setting dummy value for coding value!");
					logger.logThrowable(mcde);
				}
				jobStatus = JobStatus.STAND_ECU_READ_CODING_VALUE_FAILED;				
				logger.logThrowable(e);
			}
			
			/* On a Softing server, a VW Coding Value shorter than the MIN limit of the
			   MIN-MAX-LENGTH-TYPE is padded with zeros to the minimum length. */
			if (VendorSpecific.getServerVendor() == DServerVendor.SOFTING) {
				logger.debug("[Softing-MCD] Checking for VW Coding Value violating " +
						                  "MIN limit of MIN-MAX-LENGTH-TYPE parameter.");
				try {
					MCDResponseParameter param_vwCodingValue = null;
					MCDDbParameter dbParam_vwCodingValue = null;
					MCDValue mcdVwCodingValue = null;
					byte[] vwCodingValueTmp = null;
					int vwCodingValueMinLength = 0;
					int vwCodingValueMaxLength = 0;
					byte[] vwCodingValueNew = null;
					
					/* Retrieving length information from DS data. */
					param_vwCodingValue = jobResponseParam.getParameters().getItemByName("Param_VWCodinValue");
					dbParam_vwCodingValue = param_vwCodingValue.getDbObject();
					// Min and max lengths come from the database definition of the output
					// parameter, not from the ECU response.
					vwCodingValueMinLength = dbParam_vwCodingValue.getMinLength();
					vwCodingValueMaxLength = dbParam_vwCodingValue.getMaxLength();
					
					/* Retrieving the VW Coding Value. */
					mcdVwCodingValue = param_vwCodingValue.getValue();
					vwCodingValueTmp = mcdVwCodingValue.getBytefield();
					
					/* Padding the value if it violates the MIN limit; only warning on the MAX limit. */
					if (vwCodingValueTmp.length < vwCodingValueMinLength) {
						logger.debug("VW Coding Value violates MIN limit of MIN-MAX-LENGTH-TYPE parameter!");
						// prepare byte array with corrected length (filled with zeros)
						vwCodingValueNew = new byte[vwCodingValueMinLength];
						// Example: a 3-byte value with a MIN length of 5 becomes 5 bytes whose
						// first three are copied and last two are zero.
						for(int i = 0; i < vwCodingValueTmp.length; i++) {
							vwCodingValueNew[i] = vwCodingValueTmp[i];
						}
						for(int i = vwCodingValueTmp.length; i < vwCodingValueNew.length; i++) {
							vwCodingValueNew[i] = (byte)0;
						}
						// set coding value to corrected length
						mcdVwCodingValue.setBytefield(vwCodingValueNew);
						param_vwCodingValue.setValue(mcdVwCodingValue);
						
						// This assignment replaces any earlier status, including
						// CODING_VALUE_FAILED when the 3-byte dummy was shorter than the MIN
						// length.
						jobStatus = JobStatus.STAND_ECU_RESULT_NOT_COMPLETE_SERVICE_MISSING;
					} else if (vwCodingValueTmp.length > vwCodingValueMaxLength) {
						// Values longer than MAX are only logged; they are not truncated and the
						// status is not changed.
						logger.warn("VW Coding Value violates MAX limit of MIN-MAX-LENGTH-TYPE parameter... " +
								"check corresponding ODX data!");
					}
				} catch (MCDException mcde) {
					// An MCD error during the length check is logged at debug level only, and the
					// status stays as it was.
					logger.debug("Error replacing erroneous VW Coding Value!");
				}
			}
			
			try { // read coding date: CodinDate
				logger.debug("Main 3: read CodinDate");
				readOutServiceData(
						"DiagnServi_ReadDataByIdentECUIdent", 
						"VW Coding Date", 
						"Resp_ReadDataByIdentECUIdent", 
						new Object[] { "Param_Date" }, 
						jobResponseParam.getParameters().getItemByName("Param_CodinDate"));
			} catch (Exception e) {				
				// For these vendor error codes, the identification is reported as not supported
				// and the status is left untouched. Any other error sets CODING_DATE_FAILED, unless
				// the coding value read failed: that status is kept.
				if ((e instanceof MCDException) && 
					((VendorSpecific.getServerVendor() == DServerVendor.SOFTING && ((MCDException) e).getError().getCode() == 0xC014) || 
					 (VendorSpecific.getServerVendor() == DServerVendor.DSA && ((MCDException) e).getError().getCode() == 0xe519 && ((MCDException) e).getError().getVendorCode() == 0x6912))) {					
					// identification not supported: only the dummy value below is set
				} else {
					logger.logThrowable(e);
					if (jobStatus != JobStatus.STAND_ECU_READ_CODING_VALUE_FAILED) {
						jobStatus = JobStatus.STAND_ECU_READ_CODING_DATE_FAILED;
					}
				}
				/* Reading the coding date failed: set a dummy date. */
				try {
					MCDValue codingDate = mcdObjectManager.createManagedValue(3); // byte field
					codingDate.setBytefield(new byte[] {0x00, 0x01, 0x01});					
					jobResponseParam.getParameters().getItemByName("Param_CodinDate").setValue(codingDate);
				} catch (MCDException mcde) {
					logger.error("Error setting dummy value for coding date!");					
				}
			}					
			
			// Together with the catch above, a coding-date failure ends as a successful status;
			// only a CODING_VALUE_FAILED survives, because that catch never overwrites it.
			if(jobStatus == JobStatus.STAND_ECU_READ_CODING_DATE_FAILED) {
				jobStatus = JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
			}						
			
			// Any status that compares below STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS is reported as
			// a coding value failure.
			if(jobStatus.compareTo(JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS) < 0) {
				jobStatus = JobStatus.STAND_ECU_READ_CODING_VALUE_FAILED;		
			}
			// Fills the status parameters of the same response that dumpAndSendFinalResult sends a
			// few lines below.
			setStatus(jobResponse, jobStatus);
			super.addCommonOutputParameters(jobResponse);

			dumpAndSendFinalResult(jobResult);
			// Cleanup and the jobContext removal run only on this path; the catch blocks below
			// only log and close the logger, and no result is sent from them.
			mcdObjectManager.cleanup();
			jobContext.remove();
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
			
		} catch (MCDException mcde) {
			logger.logThrowable(mcde);
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		} catch (Exception e) {
			logger.logThrowable(e);
			logger.finalize(getCurrentJobRuntimeAsString());
			logger.exit();
		}
	}
	
    @Override
    protected JobStatus readInputParameters(MCDRequestParameters pRequestParameters){
        // no input parameters -> always okay
        return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
    }

    /**
     * Presets the three uint32 outputs and the six-byte field to zero, then reads the
     * repair-shop-code-or-serial identifier with DiagnServi_ReadDataByIdentECUIdent. The outputs
     * are filled from either a byte field or three uint32 children, and the other form is derived
     * by bit packing. It throws IllegalArgumentException when the result has an error or lacks
     * Resp_ReadDataByIdentECUIdent; by then the presets are already written.
     */
    private void readTesterSerialNumber(MCDResponseParameter targetParam) throws Exception {
		MCDValue value = null;
		MCDResponseParameters targetParams = targetParam.getParameters();		
		long[] values = { 0x00, 0x00, 0x00 };

		// preset values (uint32)
		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(values[0]);
		targetParams.getItemByName("Param_VWDevicNumbe").setValue(value);

		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(values[1]);
		targetParams.getItemByName("Param_ImporNumbe").setValue(value);

		value = mcdObjectManager.createManagedValue(11);
		value.setUint32(values[2]);
		targetParams.getItemByName("Param_WorksNumbe").setValue(value);

		// preset byte field value
		try {
			value = mcdObjectManager.createManagedValue(3);
			value.setBytefield(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00 });
			targetParams.getItemByName("Param_RepaiShopCodeOrTesteSeriaNumbe").setValue(value);
		} catch (Exception e) {
			// ignore
		}

		MCDDiagComPrimitive service = mcdObjectManager
				.createManagedDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

		MCDRequestParameter tableKeyParam = service.getRequest()
				.getRequestParameters()
				.getItemByName("Param_RecorDataIdent");
		value = tableKeyParam.createValue();
		value.setValueAsString("VW Coding Repair Shop Code Or Serial Number");
		tableKeyParam.setValue(value);

		printRequest(service);
		MCDResult result = service.executeSync();
		try {
			if (result.hasError()) {
				throw new IllegalArgumentException();
			}
			// Looked up only so that an absent response throws; the exception becomes an
			// IllegalArgumentException after the result is dumped.
			result.getResponses()
			.getItemByName("Resp_ReadDataByIdentECUIdent");
		} catch (Exception e) {

			printMCDResult(result);
			throw new IllegalArgumentException("Error received on result ");
		}

		logger.debug("Read 3");
		MCDResponseParameter responseParam = result
				.getResponses().getItemByName("Resp_ReadDataByIdentECUIdent")
				.getResponseParameters()
				.getItemByName("Param_DataRecor");

		// If the nested parameter is missing, responseParam stays at Param_DataRecor, and the
		// record itself is then inspected as the data.
		try {
			responseParam = responseParam.getParameters().getItemByName(
					"Param_RepaiShopCodeOrTesteSeriaNumbe");
		} catch (Exception e) {
			logger.debug("Param_RepaiShopCodeOrTesteSeriaNumbe not found, expect new DataSet..");
		}

		boolean fieldValues = false;
		try {
			// The data type picks the layout: a byte field holds the packed six bytes; otherwise
			// the record holds three uint32 children named like the outputs.
			fieldValues = (responseParam.getValue().getDataType() == 3); // byte field
		} catch (Exception e) {
			fieldValues = false;
		}

		MCDResponseParameters responseParams = responseParam
				.getParameters();
		
		byte[] byteValue = null;
		if (fieldValues) { // compute values from bytes
			byteValue = responseParam.getValue().getBytefield();
			values = getTesterValues(byteValue);
		} else { // compute bytes from values
			values = new long[] {
					responseParams.getItemByName("Param_VWDevicNumbe").getValue().getUint32(), 
					responseParams.getItemByName("Param_ImporNumbe").getValue().getUint32(), 
					responseParams.getItemByName("Param_WorksNumbe").getValue().getUint32() };
			byteValue = getTesterByteValue(values);
		}
		
		MCDResponseParameter tempParam;
		// Writes into the value objects that the presets above placed on the targets; the presets
		// ran outside any try, so those objects exist here.
		value = (tempParam = targetParams.getItemByName("Param_VWDevicNumbe")).getValue();
		value.setUint32(values[0]);
		tempParam.setValue(value);

		value = (tempParam = targetParams.getItemByName("Param_ImporNumbe")).getValue();
		value.setUint32(values[1]);
		tempParam.setValue(value);

		value = (tempParam = targetParams.getItemByName("Param_WorksNumbe")).getValue();
		value.setUint32(values[2]);
		tempParam.setValue(value);

		try {
			value = (tempParam = targetParams.getItemByName("Param_RepaiShopCodeOrTesteSeriaNumbe")).getValue();
			value.setBytefield(byteValue);
			tempParam.setValue(value);
		} catch (Exception e) {
			logger.debug("Job OutputParam Param_RepaiShopCodeOrTesteSeriaNumbe not found.. NO ERROR");
		}
	}

	/**
	 * Unpacks the first six bytes, most significant first, into device, import and works, 48 bits
	 * in total. Each byte is masked to 0..255 first so negative Java bytes do not sign-extend.
	 * Fewer than six bytes throws ArrayIndexOutOfBoundsException, and extra bytes are ignored.
	 * Example: 00 00 08 02 00 01 gives device 1 (0x08>>>3), import 1 (0x02>>>1) and works 1
	 * (0x02&1 is 0, then bytes 00 01).
	 */
	private long[] getTesterValues(byte[] byteValue) {
		long[] longValue = new long[byteValue.length];
		for (int i = 0; i < longValue.length; i++) {
			longValue[i] = (byteValue[i]) & 0xFFL;
		}

		/*
		 * device: 21 bit import: 10 bit works: 17 bit
		 */
		long device = (longValue[0] << 13) | (longValue[1] << 5)
				| (longValue[2] >>> 3);
		// Import takes the low 3 bits of byte 2 as its high bits, followed by the top 7 bits of
		// byte 3.
		long importNo = ((longValue[2] & 0x7L) << 7) | (longValue[3] >>> 1);
		// Works takes the lowest bit of byte 3 as bit 16, followed by bytes 4 and 5.
		long works = ((longValue[3] & 0x1L) << 16) | (longValue[4] << 8)
				| (longValue[5]);

		logger.debug("device: 0x" + Long.toHexString(device) + " import: 0x"
				+ Long.toHexString(importNo) + " works: 0x"
				+ Long.toHexString(works));
		return new long[] { device, importNo, works };
	}

	/**
	 * Inverse of getTesterValues: packs device, import and works into six bytes, so 1, 1, 1 gives
	 * 00 00 08 02 00 01. The round trip holds only when the values fit 21, 10 and 17 bits; each
	 * byte cast keeps just the low 8 bits of its term.
	 */
	private byte[] getTesterByteValue(long[] values) {
		byte[] result = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00 };

		long temp;
		long device = values[0];
		long importNo = values[1];
		long works = values[2];

		result[0] = (byte) (device >>> 13);
		result[1] = (byte) ((device >>> 5) & 0xFFL);
		temp = device & 0x1FL;
		// Byte 2 holds the low 5 device bits above the top 3 import bits; import up to 1023
		// shifted by 7 yields at most 7, fitting those 3 bits.
		result[2] = (byte) ((temp << 3) | (importNo >>> 7));
		temp = importNo & 0x7FL;
		result[3] = (byte) ((temp << 1) | ((works >>> 16) & 0x01L));
		result[4] = (byte) ((works >>> 8) & 0xFFL);
		result[5] = (byte) ((works) & 0xFFL);

		logger
		.debug("bytes: "
				+ (Long.toHexString(result[0] & 0xFF) + " "
						+ Long.toHexString(result[1] & 0xFF) + " "
						+ Long.toHexString(result[2] & 0xFF) + " "
						+ Long.toHexString(result[3] & 0xFF) + " "
						+ Long.toHexString(result[4] & 0xFF) + " " + Long
						.toHexString(result[5] & 0xFF)).toUpperCase());
		return result;
	}

	/**
	 * Creates the named service and sets its Param_RecorDataIdent to key, unless the database
	 * marks it constant. It then runs the service synchronously, walks from Param_DataRecor along
	 * responsePath and stores the data found there as a new byte field in targetParam. Result
	 * errors are rethrown as IllegalArgumentException naming key, and execute catches them as a
	 * generic Exception.
	 */
	private void readOutServiceData(String serviceName, String key,
			String responseName, Object[] responsePath,
			MCDResponseParameter targetParam) throws MCDException {
		MCDValue value = null;

		logger.debug("Read " + key + " 1");

		MCDDiagComPrimitive service = mcdObjectManager
				.createManagedDiagComPrimitiveByName(serviceName);

		MCDRequestParameter tableKeyParam = service.getRequest()
				.getRequestParameters()
				.getItemByName("Param_RecorDataIdent");

		// A constant identifier keeps its database value; it is only read here for the debug
		// output below.
		if (tableKeyParam.getDbObject().isConstant()) {
			value = tableKeyParam.getValue();
		} else {
			try {
				value = tableKeyParam.createValue();
				value.setValueAsString(key);
				tableKeyParam.setValue(value);
			} catch (MCDException mcde) {
				// These vendor error codes are logged as an unsupported identification, with a
				// stack trace only when the log level compares at or above TRACE. They are still
				// rethrown, so the caller chooses the fallback.
				if (((VendorSpecific.getServerVendor() == DServerVendor.SOFTING) && (mcde.getError().getCode() == 0xC014)) ||
					((VendorSpecific.getServerVendor() == DServerVendor.DSA) && (mcde.getError().getCode() == 0xe519) && (mcde.getError().getVendorCode() == 0x6912)))
				{
					logger.warn("The identification \"" + key + "\" is not supported by this ECU!");
					if (logger.getLogLevel().compareTo(Logger.LogLevel.TRACE) >= 0) {
						logger.logThrowable(mcde);
					}					
				} else {
					logger.logThrowable(mcde);
				}
				throw mcde;
			}
		}

		logger.debug("Read " + key + " 2 inputDataType: " + value.getDataType()
				+ " name: " + tableKeyParam.getShortName());
		logger.debug("Read " + key + " 2b ID:" + value.getValueAsString());

		printRequest(service);
		MCDResult result = service.executeSync();
		logger.debug("Read " + key + " 2");
		try {

			if (result.hasError()) {
				// For the coding service, an error result is still accepted when the first
				// response holds the chain Param_DataRecor, Param_VWCodinValueRAW, Param_RawData
				// and that raw data has no error. Any missing link throws and ends in the
				// IllegalArgumentException below. Other services fail on any error.
				if (serviceName.equals("DiagnServi_ReadDataByIdentVariaCodin")) { // check further

					MCDResponses responses = result.getResponses();
					if (responses == null) {
						throw new IllegalArgumentException();
					}

					long numberOfResponses = responses.getCount();

					if (numberOfResponses == 0) {
						throw new IllegalArgumentException();
					}

					MCDResponse response = responses.getItemByIndex(0);
					if (response == null) {
						throw new IllegalArgumentException();
					}					

					MCDResponseParameters responseParameters = response.getResponseParameters();

					if (responseParameters == null) {
						throw new IllegalArgumentException();
					}

					MCDResponseParameter dataRecord = responseParameters.getItemByName("Param_DataRecor");

					if (dataRecord == null) {
						throw new IllegalArgumentException();
					}

					responseParameters = dataRecord.getParameters();
					
					if (responseParameters == null) {
						throw new IllegalArgumentException();
					}

					MCDResponseParameter vwCodinValueRaw = responseParameters.getItemByName("Param_VWCodinValueRAW");
					
					if (vwCodinValueRaw == null) {
						throw new IllegalArgumentException();
					}

					responseParameters = vwCodinValueRaw.getParameters();

					if (responseParameters == null) {
						throw new IllegalArgumentException();
					}

					MCDResponseParameter rawData = responseParameters.getItemByName("Param_RawData");

					if (rawData == null) {
						throw new IllegalArgumentException();
					}

					if (rawData.hasError()) // raw data without error is treated as ok
					{
						throw new IllegalArgumentException();
					} 
				} else {
					throw new IllegalArgumentException();
				}
			}

			// Probe lookup: an absent response throws here and is converted just like the error
			// cases.
			result.getResponses().getItemByName(responseName);
		} catch (Exception e) {
			logger.debug("Error received on result: " + key);
			printMCDResult(result);
			throw new IllegalArgumentException("Error received on result: "
					+ key);
		}

		logger.debug("Read " + key + " 3");
		logger.debug("Response: "
				+ vendorSpecific.pduValue2String(result.getResponses()
						.getItemByIndex(0).getResponseMessage()));

		MCDResponseParameter responseParam = result.getResponses().getItemByName(responseName).getResponseParameters().getItemByName("Param_DataRecor");

		// String entries select children by name and Integer entries by index; other types are
		// skipped, and a null path keeps Param_DataRecor. For the coding value, the path leads to
		// Param_VWCodinValueRAW, then Param_RawData.
		if (responsePath != null) {
			for (int i = 0; i < responsePath.length; i++) {
				if (responsePath[i] instanceof String) {
					responseParam = responseParam.getParameters()
					.getItemByName((String) responsePath[i]);
				} else if (responsePath[i] instanceof Integer) {
					responseParam = responseParam.getParameters()
					.getItemByIndex(
							((Integer) responsePath[i]).longValue());
				}
			}
		}
		value = mcdObjectManager.createManagedValue(3); // byte field
		logger.debug("Read " + key + " 3a: " + responseParam.getType());

		// For a structured parameter the bytes are built from its children by getBytefield;
		// otherwise the parameter's own byte field is copied.
		if (responseParam.getType() == 17) { // structured parameter
			value.setBytefield(getBytefield(responseParam));
		} else {
			value.setBytefield(responseParam.getValue().getBytefield());
		}

		logger.debug("Read " + key + " 3e");
		targetParam.setValue(value);
		logger.debug("Read " + key + " 4");
	}

	/**
	 * Produces one byte per child, in index order, from each child's uint32 value passed through
	 * Integer.decode and byteValue; an empty structure gives an empty array.
	 */
	private static byte[] getBytefield(MCDResponseParameter responseParam)
	throws MCDException {
		MCDResponseParameters params = responseParam.getParameters();
		byte[] result = new byte[(int) params.getCount()];

		for (long i = 0; i < params.getCount(); i++) {
			result[(int) i] = Integer.decode(
					"0x" + params.getItemByIndex(i).getValue().getUint32())
					.byteValue();
		}
		return result;
	}

	/**
	 * Writes the status text, then the status code as the low 8 bits of intValue, so only 0..255
	 * can be reported. If set, mcdError is attached to the result two parents up, through the
	 * responses collection. A failure writing the text skips the code, but the error attachment
	 * has its own catch and always runs.
	 */
	private void setStatus(MCDResponse jobResponse, JobStatus pJobStatus) {
		MCDResponseParameters params = null;
		MCDResponseParameter param = null;
		MCDValue value = null;

		try { // status info
			params = jobResponse.getResponseParameters();
			param = params.getItemByName("OPA_JobStatuInfor");
			value = mcdObjectManager.createManagedValue(14); // ASCII string
			value.setValueAsString(getJobStatusInformation(param, jobStatus));
			param.setValue(value);

			try { // status code
				param = params.getItemByName("OPA_JobStatuCode");
				value = mcdObjectManager.createManagedValue(11); // uint32
				value.setUint32(pJobStatus.intValue() & 0xFF);
				param.setValue(value);
				logger.debug("Set Code " + pJobStatus + " = " + param.getValue().getUint32());
			} catch (Exception e) {
				logger.debug("Set Status Code failed!");
				logger.logThrowable(e);
			}

		} catch (Exception e) {
			logger.debug("Set Status failed!");
			logger.logThrowable(e);
		}

		try { // mcdError object
			if (mcdError != null) {
				((MCDResult) ((MCDResponses) jobResponse.getParent())
						.getParent()).setError(mcdError);				
			}
		} catch (Exception e) {
			logger.debug("Set Error Object failed!");
			logger.logThrowable(e);
		}
	}
    
    /**
     * Returns success without adding anything, because every output is filled directly in execute.
     */
    @Override
    protected JobStatus addOutputParameters(MCDResponse pResponse){
        return JobStatus.STAND_ECU_JOB_COMPLETED_WITHOUT_ERRORS;
    }
}
