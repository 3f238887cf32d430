/*
 * Runs as a single-ECU diagnostic job that writes one data block into ECU memory and reports a
 * numeric outcome. execute reads the start address, length, data and two format identifiers, and
 * checks the server flavour once. It then hands off to downloadDatablock, which calls
 * requestDownload, transferData and exitDownload in that order, followed by two hex-service
 * exchanges that start a checksum check and read back its outcome. Shared fields carry state
 * between these steps: bMCD202 picks service names and value scaling, m_transferBlockSize sizes
 * the transfer blocks, and m_Error holds the code that setResult sends as the final result.
 */
package com.evrirel.joblibrary.uds.mcd201;

import asam.d.MCDDbEcu;
import asam.d.MCDDbLocation;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDHexService;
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
import asam.d.MCDValue;
import asam.job.SingleEcuJobTemplate;

import com.evrirel.mcd.joblibrary.helpers.Logger;
import com.evrirel.mcd.joblibrary.helpers.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary.jobs.AbstractSingleEcuJob;
import com.softing.dts.DtsHexService;

import java.lang.reflect.Method;

public class MCD3_DataSetStandUDS extends AbstractSingleEcuJob implements
		SingleEcuJobTemplate {

	/**
	 * the revision information.
	 */
	private static final String REVISION = "1.0.20100923";

	/**
	 * Created in the constructor but only bound to the ECU name in execute, so logging before
	 * execute has not run init on it.
	 */
	private Logger logger = null;

	/**
	 * Filled by requestDownload from the ECU's response and read by transferData as the length of
	 * each data chunk, so requestDownload must run first.
	 */
	private long m_transferBlockSize = 0;

	/**
	 * Outcome code sent by setResult: 0 means success, 1 means a download or checksum step failed,
	 * and 2 means an exception was caught. Both execute and downloadDatablock write it, and the
	 * last write wins.
	 */
	private int m_Error = 0;

	/**
	 * Number of bytes used to encode the memory size in the download request; execute overwrites
	 * the default from the input parameter IPA_LengtFormaIdent.
	 */
	private long m_iLengthFormatIdentifier = 4;

	/**
	 * Number of bytes used to encode the memory address; execute overwrites the default from
	 * IPA_AddreFormaIdent, and the address byte array is sized from it.
	 */
	private long m_iAddressFormatIdentifier = 4;

	/**
	 * Set once by checkMCD202 at the start of execute. It decides the download service name,
	 * whether format identifiers are scaled by 8, and whether sendHexService puts the service id
	 * in front of the PDU.
	 */
	private boolean bMCD202 = false;

	/**
	 * construct the object and its logger
	 */
	public MCD3_DataSetStandUDS() {
		super();
		logger = new LoggerImpl(this);
	}

	/**
	 * The input parameters are read before the try block, so an MCDException thrown while reading
	 * them leaves execute directly and no final result is sent. Any failure after that point is
	 * turned into m_Error and still reported through setResult.
	 */
	public void execute(MCDRequestParameters pRequestParameters,
			MCDJobApi pJobApi, MCDLogicalLink pLogicalLink,
			MCDSingleEcuJob pJob) throws MCDException {
		jobStartTime = System.currentTimeMillis();
		MCDDbEcu dbEcu = pLogicalLink.getDbObject().getDbLocation().getDbECU();
		dbEcuName = dbEcu.getShortName();
		logger.init(dbEcuName);

		byte[] byteArrStartAdr = pRequestParameters.getItemByName(
				"IPA_StartAddre").getValue().getBytefield();
		long lLength = pRequestParameters.getItemByName("IPA_Lengt")
				.getValue().getUint32();
		byte[] arrData = pRequestParameters.getItemByName("IPA_Data")
				.getValue().getBytefield();
		m_iAddressFormatIdentifier = pRequestParameters.getItemByName(
				"IPA_AddreFormaIdent").getValue().getUint32();
		m_iLengthFormatIdentifier = pRequestParameters.getItemByName(
				"IPA_LengtFormaIdent").getValue().getUint32();
		try {
			logger.debug(true, "started job");
			logger.flush();
			// Must come before downloadDatablock, because every service call below branches on
			// bMCD202.
			bMCD202 = checkMCD202(pJob);
			logger.debug(true, "MCD 2.00.02 = " + bMCD202);
			// A false return sets code 1, but a true return keeps whatever downloadDatablock
			// stored. So a failed first checksum check, which sets 1 without returning false, is
			// still reported.
			if (downloadDatablock(pLogicalLink, pJobApi, byteArrStartAdr, lLength,
					arrData) == false) {
				m_Error = 1;
			}
		} catch (Exception e) {
			logger.debug(true, "catched exception");
			logger.logThrowable(e);
			m_Error = 2;
		}
		logger.debug(false,"end of execute\n");
		logger.flush();
		// Runs on every path that got past reading the inputs, so the caller always gets a final
		// result carrying the code.
		setResult(pJobApi, pJob, pLogicalLink, m_Error);
		logger.debug(true, "Job runtime: " + getCurrentJobRuntimeAsString());
		logger.exit();
	}

	/**
	 * gets the Implemented Version
	 * 
	 * @return version
	 */
	public final String getRevision() {
		return REVISION;
	}

	/**
	 * Returns 0 unconditionally; the inputs are read directly in execute instead.
	 */
	protected int readInputParameters(
			MCDRequestParameters pRequestParameters) {
		return 0;
	}

	/**
	 * Builds one final result with a single response, puts iResult into its OPA_Resul parameter as
	 * a uint32, and sends it. An MCDException anywhere in this chain is only logged, so in that
	 * case no final result goes out.
	 */
	private void setResult(MCDJobApi jobHandler, MCDSingleEcuJob job,
			MCDLogicalLink link, int iResult) {
		try {
			// Create a final result
			MCDResult jobResult = job.createResult(
					1795,
					0x00, "", 0, "", 0);
			logger.debug(true, "Created result.");
			// Get the responses of the result
			MCDResponses myResponses = jobResult.getResponses();
			logger.debug(true, "Got responses.");
			// Add a response
			MCDResponse myResponse = addResponse(myResponses, link.getDbObject().getDbLocation());
			logger.debug(true, "Added response.");
			// Get the response parameter container of the response
			MCDResponseParameters myResponseParameters = myResponse
					.getResponseParameters();
			logger.debug(true, "Got response parameters.");
			// Set a value
			MCDResponseParameter myResponseParameter = myResponseParameters
					.getItemByName("OPA_Resul");
			logger.debug(true, "Got response parameter.");
			MCDValue out = jobHandler
					.createValue(11);
			logger.debug(true, "Created value.");
			out.setUint32(iResult);
			logger
					.debug(true, "Set uint32 to value " + iResult + ".");
			myResponseParameter.setValue(out);
			logger.debug(true, "Set value.");
			jobHandler.sendFinalResult(jobResult);
			logger.debug(true, "Sent result.");
		} catch (MCDException ex) {
			logger.debug(true, "exception");
		}
	}

	//this method requests downloading of a new data block to the ECU
	private boolean requestDownload(MCDLogicalLink logLink,
			byte[] ByteStartAddr, long plSize) {

		// Picks the download-request service, fills in address format, length format, memory
		// address and memory size, and runs it synchronously. It then reads the maximum block
		// length the ECU returns into m_transferBlockSize. Every failure is logged and returns
		// false, so downloadDatablock stops before any data is sent.
		long lSize = plSize;
		MCDDiagComPrimitive downloadService;
		logger.debug(true, "starting requestDownload");
		long lParamLengthInfo = 0;
		int iIdx = 0;
		try {
			// Without MCD 2.00.02 the MCD20001 variant of the service is tried first; both
			// branches share the fallback below.
			if (bMCD202 != true) {
				String downloadServiceName = "DiagnServi_RequeDownlMCD20001";
				logger.debug(true, downloadServiceName
						+ ": service creation.");
				downloadService = logLink
						.createDiagComPrimitiveByName(downloadServiceName);
			} else {
				String downloadServiceName = "DiagnServi_RequeDownl";
				logger.debug(true, downloadServiceName
						+ ": service creation.");
				downloadService = logLink
						.createDiagComPrimitiveByName(downloadServiceName);

			}
		} catch (MCDException ex) {
			// If the first creation attempt fails, the plain service name is tried once more, and
			// false is returned only if that also fails.
			String downloadServiceName = "DiagnServi_RequeDownl";
			logger.debug(true, ": service creation failed.");
			logger.logThrowable(ex);
			try {
				downloadService = logLink
						.createDiagComPrimitiveByName(downloadServiceName);
			} catch (MCDException ex2) {
				logger.logThrowable(ex2);
				return false;
			}
		}
		logger.debug(true, "created service");
		try {
			MCDRequest request = null;
			MCDRequestParameters reqParams = null;
			MCDRequestParameter reqParam = null;
			MCDValue paramValue = null;

			request = downloadService.getRequest();
			reqParams = request.getRequestParameters();

			logger.debug(true, "setting parameter dataFormatIdentifier");
			String reqParamName = "Param_AddreFormaIdent";
			reqParam = reqParams.getItemByName(reqParamName);
			paramValue = reqParam.getValue();
			if (bMCD202 != true) {
				paramValue.setUint32(m_iAddressFormatIdentifier);
			} else {
				// On an MCD 2.00.02 server the identifier is written multiplied by 8, for example
				// 4 becomes 32; the response value is divided by 8 to match further down.
				paramValue.setUint32(m_iAddressFormatIdentifier * 8);
			}
			reqParam.setValue(paramValue);

			logger.debug(true, "setting parameter Param_LengtFormaIdent");
			reqParamName = "Param_LengtFormaIdent";
			reqParam = reqParams.getItemByName(reqParamName);
			paramValue = reqParam.getValue();
			if (bMCD202 != true) {
				paramValue.setUint32(m_iLengthFormatIdentifier);
			} else {
				paramValue.setUint32(m_iLengthFormatIdentifier * 8);
			}
			reqParam.setValue(paramValue);

			logger.debug(true, "done setting parameter");
			logger.debug(true, "setting parameter memoryAddress");
			reqParamName = "Param_MemorAddre";
			reqParam = reqParams.getItemByName(reqParamName);
			paramValue = reqParam.getValue();

			//create byte[] with m_iAddressFormatIdentifier bytes
			byte[] byteAdress = new byte[(int) m_iAddressFormatIdentifier];
			long lTmp = 0;

			//copy the last 4 bytes of the start address right aligned into the array

			int iC = (int) m_iAddressFormatIdentifier - 1;
			for(int iJdx = 3;iJdx >= 0; iJdx--){
				byteAdress[iC--] = ByteStartAddr[iJdx];
				if(iC < 0)
					break;
			}

			//set byteAdress into paramValue
			paramValue.setBytefield(byteAdress);

			//put paramValue into reqParams
			reqParam.setValue(paramValue);

			lTmp = 0;
			//create byte[] with m_iLengthFormatIdentifier bytes
			byte[] byteLength = new byte[(int) m_iLengthFormatIdentifier];

			//fill bytearray with the low byte of the size
			//and shift it right by 8 bits till produced all bytes for length
			for(int iAdx = (int)m_iLengthFormatIdentifier - 1;iAdx >= 0 ;iAdx--){
				lTmp = lSize & 0xFF;
				byteLength[iAdx] = (byte)lTmp;
				lSize >>= 8;
			}

			logger.debug(true, "setting parameter unCompressedMemorySize");
			//set the unCompressedMemorySize to lSize
			reqParamName = "Param_MemorSize";
			reqParam = reqParams.getItemByName(reqParamName);
			paramValue = reqParam.getValue();
			paramValue.setBytefield(byteLength);
			reqParam.setValue(paramValue);
			logger.debug(true, "done setting parameter");

		} catch (MCDException ex) {
			logger.debug(true, ": service configuration failed, "
					+ ex.getError().getCodeDescription());
			return false;
		}
		try {

			printPDUOfService(downloadService);

			// Runs synchronously; the request and response PDUs are only logged, and failures
			// there never stop the download.
			MCDResult result = downloadService.executeSync();
			printResponsePDU(result);

			int iState = result.getResultState().getExecutionState();

			// Only these two execution states count as success; any other state returns false
			// before the response is read.
			if (iState != 25345
					&& iState != 25353) {

				logger.debug(true, ": service execution failed.");
				return false;
			}

			logger.debug(true, "try to get response parameters");
			// get the response
			// the parameters

			MCDResponseParameters respParams = result.getResponses()
					.getItemByIndex(0).getResponseParameters();

			logger
					.debug(true,
							"try to get response parameter transferResponseParameter");
			MCDResponseParameter respParam = respParams
					.getItemByName("Param_MaxNumbeOfBlockLengt");
			logger.debug(true, "try to get value from response parameter");
			MCDValue value = respParam.getValue();

			logger.debug(true, "try to get int from mcd value");

			// get the byte field and translate it to integer
			byte[] byteBlocksize = value.getBytefield();

			logger.debug(true, "try to getparam length info");
			// find out the length of the block length value
			respParam = respParams.getItemByName("Param_LengtFormaIdent");
			logger.debug(true,
					"try to get value from response parameter Param_LengtFormaIdent");
			value = respParam.getValue();
			logger.debug(true, "try to get 4bits from mcd value");
			try {
				if (bMCD202 != true) {
					lParamLengthInfo = value.getUint32();
				} else {
					// The MCD 2.00.02 server reports the length format scaled by 8, so dividing
					// restores the byte count, for example 16 becomes 2.
					lParamLengthInfo = value.getUint32() / 8;
				}
				logger.debug(true, "paramlengthInfo="
						+ Long.toHexString(lParamLengthInfo));
			} catch (MCDException ex) {
				logger.debug(true, ": lParamLengthInfo division of 8 error!, "
						+ ex.getError().getCodeDescription());
				return false;
			}

			// combine the bytes, most significant byte first
			for (iIdx = 0; iIdx < lParamLengthInfo; iIdx++) {
				// OR-ing into the field means it has to start at 0 for the combined value to be
				// exact.
				m_transferBlockSize = m_transferBlockSize
						| (byteBlocksize[iIdx] & 0xFF);
				if (lParamLengthInfo != iIdx + 1) {
					m_transferBlockSize = m_transferBlockSize << 8;
				}
			}

			//subtract 2 bytes
			m_transferBlockSize -= 2;

		} catch (MCDException ex) {
			logger.debug(true, ": service execution failed, "
					+ ex.getError().getCodeDescription());
			return false;
		}
		return true;
	}

	/**
	 * Logs the request PDU as comma-separated hex without zero padding (0x0A prints as "a"), then
	 * logs it again as the value's string form. Exceptions are only logged, so the caller carries
	 * on either way.
	 */
	private void printPDUOfService(MCDDiagComPrimitive diagComPrim) {
		try {
			logger.debug(true, "in printPDUOfService");
			if (diagComPrim != null) {
				MCDRequest request = diagComPrim.getRequest();
				if (request != null) {
					MCDValue pduValue = request.getPDU();
					if (pduValue != null) {
						logger.debug(false, "request pdu: ");
						byte[] pduBytes = pduValue.getBytefield();
						for (int i = 0; i < pduBytes.length; i++) {
							logger.debug(false, Integer.toHexString(pduBytes[i] & 0xFF));
							if(i+1 < pduBytes.length){
								logger.debug(false, ", ");
							}
						}
						logger.debug(true, "");
						logger.debug(true, "pdu of selected service = " + pduValue.getValueAsString());
						
					}
				}
			}
		} catch (MCDException e) {
			logger.logThrowable(e);
		}
	}

	/**
	 * Logs the first response message in hex the same way as printPDUOfService. If the result has
	 * an error, or there are no responses, only a short note is logged. Exceptions are swallowed
	 * after logging.
	 */
	private void printResponsePDU(MCDResult result) {
		try {
			logger.debug(true, "in printResponsePDU");
			if (result != null) {
				if (result.hasError()) {
					logger.debug(true, "result has error");
				} else {
					MCDResponses responses = result.getResponses();
					if (responses != null && responses.getCount() > 0) {
						MCDResponse response = responses.getItemByIndex(0);
						if (response != null) {
							MCDValue value = response.getResponseMessage();
							if (value != null) {
								logger.debug(false, "response pdu: ");
								byte[] responsePDU = value.getBytefield();
								for (int i = 0; i < responsePDU.length; i++) {
									logger.debug(false, Integer.toHexString(responsePDU[i] & 0xFF));
									if(i+1 < responsePDU.length){
										logger.debug(false, ", ");
									}
								}
								logger.debug(true, "");
							}
						}
					}
				}
			}
		} catch (MCDException e) {
			logger.logThrowable(e);
		}
	}

	// this method downloads the data block to the ECU and verifies the checksum
	private boolean downloadDatablock(MCDLogicalLink logLink,
			MCDJobApi jobHandler, byte[] lStart, long lSize, byte[] bbData) {

		// Runs the whole download in a fixed order: request, transfer, exit, start the checksum
		// check, then read its outcome. Each must succeed before the next one starts. The loop
		// bound is 1, so the sequence runs exactly once.
		try {
			long lS = 0;
			long lSegs = (long) 1;
			for (; lS < lSegs; lS++) {
				// download 1 segment

				// request download
				if (requestDownload(logLink, lStart, lSize) != true) {
					return false;
				}

				// transferring downloaded data to ECU
				if (transferData(logLink, lSize, bbData) != true) {
					return false;
				}

				// finish download
				if (exitDownload(logLink) != true) {
					return false;
				}

				// verify Checksums
				byte[] bArray = new byte[6];
				bArray[0] = (byte) 0x01;
				bArray[1] = (byte) 0x02;
				bArray[2] = (byte) 0xEF;
				bArray[3] = (byte) 0x03;
				bArray[4] = (byte) 0x01;
				bArray[5] = (byte) 0x00;
				MCDResult result;

				logger.debug(true, "Verifying checksums...");
				result = sendHexService(logLink, jobHandler, (byte) 0x31,
						bArray);
				// A failed start only sets m_Error to 1 and the method goes on to read the
				// outcome, so execute can still report code 1 when this method returns true.
				if (result != null) {
					boolean bERG = checkResult(result);
					if (bERG != true) {
						logger.debug(true, "checkResult for checksum verification failed!");
						m_Error = 1;
					} else {
						logger.debug(true, "checkResult for checksum verification succeeded.");
						m_Error = 0;
					}
				} else {
					logger.debug(true, "Result of checksum verification != null");
					m_Error = 1;
				}

				// Lets get the result of checksum verification from the ECU
				logger.debug(true, "Getting checksum verification result...");
				// A second 0x31 hex request that reads the checksum outcome; unlike the step
				// above, any failure here returns false.
				byte[] bArray2 = new byte[3];
				bArray2[0] = (byte) 0x03;
				bArray2[1] = (byte) 0x02;
				bArray2[2] = (byte) 0xEF;
				result = sendHexService(logLink, jobHandler, (byte) 0x31,
						bArray2);
				if (result == null) {
					logger.debug(true, "result == null!");
					m_Error = 1;
					return false;
				}

				boolean bERG = checkResult(result);
				if (bERG != true) {
					logger.debug(true, "checkResult for Checksum verification result failed!");
					return false;
				}

				logger.debug(true, "checkResult for Checksum verification result succeeded.");
				MCDResponses responses = result.getResponses();
				if (responses == null) {
					logger.debug(true, "responses == null!");
					return false;
				}

				logger.debug(true, "Got " + responses.getCount()
						+ " responses for Checksum verification result.");
				printResponsePDU(result);

				if(responses.getCount() <= 0){
					logger.debug(true,"responses.getCount() == 0!");
					return false;
				}
				
				// Get response
				MCDResponse response = responses.getItemByIndex(0);
				if (response == null) {
					logger.debug(true, "response == null!");
					return false;
				}

				logger.debug(true, "Response is not null.");

				// Get the response message
				MCDValue value = response.getResponseMessage();
				if (value == null) {
					logger.debug(true, "value == null!");
					return false;
				}

				// bytes 5 and 6 of the response pdu must both be 0xFF
				String responsePDU = "response pdu: "
						+ value.getValueAsString();
				byte[] responsePDU2 = value.getBytefield();
				
				logger.debug(true, responsePDU);
				// The indexes are zero-based, so the message needs at least 7 bytes before
				// positions 5 and 6 can be tested.
				if(responsePDU2 == null || responsePDU2.length < 7
						|| ((responsePDU2[5] & 0xFF) != 0xFF) || (responsePDU2[6] & 0xFF)!= 0xFF){
					logger.debug(true, "Checksum error!");
					m_Error = 1;
					return false;
				}else{
					logger.debug(true, "Checksum verified successfully.");
				}

			}

			return true;

		} catch (MCDException mcde) {
			logger.debug(true, "Caught exception!");
			m_Error = 2;
			logger.logThrowable(mcde);
			return true;
		}
	}

	// this method transfers data(datablock) to the ECU
	private boolean transferData(MCDLogicalLink logLink, long lSize, byte[] bbData) {

		// Sends bbData in chunks through the transfer-data service, setting a block sequence
		// counter and the chunk bytes for each request. One primitive is reused for every chunk,
		// and the method stops at the first chunk whose result fails checkResult or has an
		// unaccepted execution state.
		try {
			String downloadServiceName = "DiagnServi_TransData";

			String strTmp = "downloadData/" + downloadServiceName;
			logger.debug(true, strTmp);
			MCDDiagComPrimitive downloadService;
			try {
				downloadService = logLink
						.createDiagComPrimitiveByName(downloadServiceName);
			} catch (MCDException ex) {
				logger.debug(true, strTmp + ": service creation failed,");
				logger.logThrowable(ex);
				return false;
			}
			try {
				MCDRequest request = null;
				MCDRequestParameters reqParams = null;

				request = downloadService.getRequest();
				reqParams = request.getRequestParameters();

				//请求参数块序列计数
				MCDRequestParameter reqParamBSC = reqParams.getItemByName("Param_BlockSequeCount");
				MCDValue paramValueBSC = reqParamBSC.getValue();

				// 请求参数请求记录
				MCDRequestParameter reqParamData = reqParams.getItemByName("Param_TransRequeParamRecor");
				MCDValue paramValueData = reqParamData.getValue();
				long lOffset;
				long lEnd;

				lOffset = 0;
				// The first chunk ends at m_transferBlockSize - 1 - 1 and is clamped to the last
				// index when the data is shorter. For example, with block size 1024 and lSize 100,
				// lEnd becomes 99 and a single 100-byte chunk is sent.
				lEnd = lOffset + m_transferBlockSize
						+ 1 - 2;
				if (lEnd >= lSize) {
					lEnd = lSize - 1;
				}
				short sPortion = 0;
				short sPortionLast = 1;

				sPortionLast = sPortion;
				long ll = lEnd - lOffset + 1;
				byte[] byteToTransfer = new byte[(int)ll];
				boolean bClearArray = false;

				int blockSequenceCounter = 0;
				while (lOffset < lSize) {
					// the block sequence counter starts at 1 and wraps at 256
					blockSequenceCounter+= 1;
					blockSequenceCounter%=256; 
					paramValueBSC.setUint32(blockSequenceCounter & 0xFF);
					reqParamBSC.setValue(paramValueBSC);

					// copy the current data block
					for (long l = 0; l < ll; l++) {
						// Requires bbData to hold at least lSize bytes; otherwise the index goes
						// out of bounds and the outer catch returns false.
						byteToTransfer[(int)l] = bbData[(int)(lOffset + l)];
					}

					// The value is cleared only after the buffer has been replaced by the shorter
					// last chunk, so a leftover longer bytefield does not carry over.
					if (bClearArray) {
						paramValueData.clear();
					}

					paramValueData.setBytefield(byteToTransfer);
					reqParamData.setValue(paramValueData);

					try {

						// send message with correct data && increment offset
						printPDUOfService(downloadService);
						MCDResult result = downloadService.executeSync();

						// An error on the result is only logged here; checkResult below decides
						// whether the chunk failed.
						if (result.hasError() == true) {
							MCDError err = result.getError();
							logger.logMcdError(err);
						}

						printResponsePDU(result);

						boolean bERG = checkResult(result);
						if (bERG != true) {
							return false;
						}
						int iState = result.getResultState().getExecutionState();

						if (iState != 25345
								&& iState != 25353) {

							logger.debug(true, strTmp + ": service execution failed.");
							return false;
						}

					} catch (MCDException ex) {
						logger.debug(true, strTmp
								+ ": service execution failed, "
								+ ex.getError()
										.getCodeDescription());
						logger.logThrowable(ex);
						return false;
					} catch (Exception e) {
						logger.logThrowable(e);
						return false;
					}

					lOffset = lEnd + 1;
					lEnd = lOffset + m_transferBlockSize - 1;
					// The last chunk is clamped to the final index and the buffer is reallocated
					// to fit it. For example, with lSize 10 and lOffset 8, ll becomes 2.
					if (lEnd >= lSize) {
						lEnd = lSize - 1;
						ll = lEnd - lOffset + 1;
						bClearArray = true;
						byteToTransfer = new byte[(int)ll];
					}

				}

				return true;
			} catch (MCDException ex) {
				logger.debug(true, strTmp + ", service execution failed.");
				logger.logThrowable(ex);
				return false;
			}

		} catch (Exception fee) {
			logger.logThrowable(fee);
			return false;
		}
	}

	// sendHexService
	private MCDResult sendHexService(MCDLogicalLink logLink,
			MCDJobApi jobHandler, byte bSID, byte[] bPDU) throws MCDException {

		// Creates a hex-service primitive, sets its service id through the DtsHexService cast,
		// enters the given bytes as the request PDU, and executes it synchronously. MCDExceptions
		// are passed up to the caller.
		MCDHexService DiagComPrim = null;
		MCDValue PDUValue = null;
		MCDRequest ReqParam = null;
		MCDResult result = null;

		// create hex service
		DiagComPrim = (MCDHexService) logLink
				.createDiagComPrimitiveByType(1190);

		// set service ID
		((DtsHexService) DiagComPrim).setServiceID(bSID);

		ReqParam = DiagComPrim.getRequest();

		// create a PDU Value
		PDUValue = jobHandler
				.createValue(3);

		//now we have to check whether we are talking to a mcd 202 server or not
		
		//if yes we have to merge parameters and sid
		if(bMCD202){
			// For example, id 0x31 with {0x03,0x02,0xEF} becomes {0x31,0x03,0x02,0xEF} on an MCD
			// 2.00.02 server; other servers get the bytes without the id.
			byte[] pduWithSid = new byte[bPDU.length + 1];
			pduWithSid[0] = bSID;
			System.arraycopy(bPDU, 0, pduWithSid, 1, bPDU.length);
			PDUValue.setBytefield(pduWithSid);	
		}else{
			PDUValue.setBytefield(bPDU);
		}

		logger.debug(true, "Request PDU of hex service: "
				+ PDUValue.getValueAsString());

		// enter the PDU into the hex service
		ReqParam.enterPDU(PDUValue);

		// execute service
		result = DiagComPrim.executeSync();

		// return result
		return result;

	}

	//the communication with the ECU will be closed with this method
	private boolean exitDownload(MCDLogicalLink logLink) {
		// Runs the transfer-exit service once. It returns true only for the same two execution
		// states that the other services accept, and returns false on creation failure, on any
		// other state, or on an exception.
		logger.debug(true, "trying to start exit download");
		String downloadServiceName = "DiagnServi_RequeTransExit";
		MCDDiagComPrimitive downloadService;
		String strTmp = "downloadData/" + downloadServiceName;
		try {
			logger.debug(true, "creating diag com primitive "
					+ downloadServiceName);
			downloadService = logLink
					.createDiagComPrimitiveByName(downloadServiceName);
		} catch (MCDException ex) {
			logger
					.debug(true, strTmp + ": service creation failed.");
			return false;
		}
		try {

			printPDUOfService(downloadService);
			MCDResult result = downloadService.executeSync();

			int iState = result.getResultState().getExecutionState();
			if (iState == 25345
					|| iState == 25353) {

				return true;
			}

			logger.debug(true, strTmp + ": service execution failed.");
			return false;

		} catch (MCDException ex) {
			logger.debug(true, strTmp + ": service execution failed");
			logger.logThrowable(ex);
			return false;
		}

	}

	/**
	 * Accepts a result only when its type is one of the two listed codes, it has exactly one
	 * response, and the response message is non-empty and does not start with 0x7F. An error on
	 * the result is logged but does not reject it by itself.
	 */
	private boolean checkResult(MCDResult result) {
		int resultType = -1;

		MCDResponses responses = null;
		long numberOfResponses = -1;

		MCDResponse response = null;

		try {

			if (result.hasError()) {
				logger
						.debug(
								true,
								"Result has error... trying to evaluate response anyway.");
				MCDError error = result.getError();
				logger.logMcdError(error);
			}

			resultType = result.getType();

			switch (resultType) {
			case 1794:
			case 1795:

				responses = result.getResponses();

				numberOfResponses = responses.getCount();
				// Zero and several responses are both rejected, so a result that contains extra
				// responses fails even if the first one is positive.
				if (numberOfResponses != 1) {
					logger.debug(true, "Error: Result has " + numberOfResponses
							+ " responses.");
					return false;
				}

				responses = result.getResponses();
				response = responses.getItemByIndex(0);
				MCDValue respMsg = response.getResponseMessage();
				logger.debug(true, "Response message: "
						+ respMsg.getValueAsString());

				byte[] erg = respMsg.getBytefield();
				if (erg == null) {
					logger.debug(true,
							"byte[] of response message is null!");
					return false;
				}

				if(erg.length==0)
				{
					logger.debug(true, "Length response message is 0!");
					return false;
				}

				byte negResp = erg[0];

				//0x7F as first byte marks a negative response
				if (negResp == (byte) 0x7f) {
					logger.debug(true, "First byte of response message == 0x7F!");
					return false;
				}

				logger.debug(true, "First byte of response message != 0x7F");
				break;

			default:
				logger.debug(true, "Error: Result has no response.");
				return false;

			}

		} catch (MCDException e) {
			logger.debug(true, "exception in checkResult()!");
			logger.logThrowable(e);
			return false;
		}

		return true;
	}

	// the add method of MCDResponses differs between server versions, so it is looked up by reflection
	private MCDResponse addResponse(MCDResponses responses, MCDDbLocation dbLocation) {
		// Walks the public methods of the responses object and invokes the first one that either
		// takes a location and a boolean, called with TRUE, or takes only a location and returns
		// an MCDResponse. Java reflection does not fix the order of getMethods, so when several
		// methods match, which one runs depends on the runtime class.
		try {
			Method[] methods = responses.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				Class[] classes = method.getParameterTypes();
				if (classes.length == 2) {
					// isAssignableFrom is called on the parameter type, so a parameter declared as
					// MCDDbLocation or as any supertype of it matches.
					if (classes[0].isAssignableFrom(MCDDbLocation.class) )
						if (classes[1].isAssignableFrom(boolean.class) ) {
							method.setAccessible(true);
							return (MCDResponse) method.invoke(responses, new Object[] { dbLocation, Boolean.TRUE });
						}
				} else if (classes.length == 1) {
					if (classes[0].isAssignableFrom(MCDDbLocation.class)
							&& MCDResponse.class.isAssignableFrom(method.getReturnType())) {
						method.setAccessible(true);
						return (MCDResponse) method.invoke(responses, new Object[] { dbLocation });
					}
				}
			}
		} catch (Exception ex) {
			// Reflection failures, including exceptions thrown inside the invoked method, are
			// rethrown as IllegalArgumentException with the original message appended.
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + ex.getMessage());
		}
		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}

	// an MCD 2.00.02 server offers an add method taking a location and a boolean
	private boolean checkMCD202(MCDSingleEcuJob pMcdSingleEcuJob) {
		// Builds a throwaway result only to get at the runtime class of its responses. It returns
		// true when that class has a public two-argument method taking a location and a boolean,
		// which is the same test addResponse uses to prefer that form.
		try {
			MCDResult jobResult = pMcdSingleEcuJob.createResult(
					1795,
					0x00, "", 0, "", 0);
			MCDResponses responses = jobResult.getResponses();
			Method[] methods = responses.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				Class[] classes = method.getParameterTypes();
				if (classes.length == 2) {
					if (classes[0].isAssignableFrom(MCDDbLocation.class) )
						if (classes[1].isAssignableFrom(boolean.class) ) {
							return true;
						}
				}
			}
			return false;
		} catch (Exception ex) {
			// Any failure, including an MCDException from createResult, becomes an
			// IllegalArgumentException, which the catch in execute turns into code 2.
			throw new IllegalArgumentException("Can not MCDResponse#check(..) method! " + ex.getMessage());
		}
	}

	private static abstract class RawValue {
		private final static int MAX_BLOCK_SEQUENCE_COUNTER = 255;
	}
}
