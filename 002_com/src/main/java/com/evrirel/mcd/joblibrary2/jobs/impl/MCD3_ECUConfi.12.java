package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDResult;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42ResponseParser;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.impl.Service42ResponseParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Job that reads an XMLMSG for one ECU, selects the target ECU by diagnostic address and collects
 * the configuration, calibration, application and bootloader data to write.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {

	protected String xmlMsgFileName										= null;
	/**
	 * A value of 0 means no diagnostic address was provided; readXmlMsg then accepts data for any
	 * single address.
	 */
	protected int expectedDiagnosticAddress								= 0;
	/**
	 * A value of 0 means no login; readXmlMsg replaces it with a non-zero LOGIN from the XMLMSG.
	 */
	protected long login												= 0;
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination			= null;
	protected String vwDataSetNumberOrEcuDataContainerNumber			= null;
	protected String vwDataSetVersionNumber								= null;
	protected boolean isProtectionOfVehicleDiagnosisSupported           = false;
		
	
	//job input parameters
	protected boolean writeApplicationDataSets							= true;
	/**
	 * These flags are passed to the parser as well; readXmlMsg also uses them to drop unwanted
	 * data from the target ECU.
	 */
	protected boolean writeBootloaderDataSets							= true;
	protected boolean writeCalibrations									= true;

	//progress
	protected int totalNumberOfBytesToTransfer							= 0;

	protected TargetEcu targetEcu										= null;
	protected XmlMsg.DataSetDownloadType dataSetDownloadType			= null;

	protected Set<ConfigurationData> configurationDatas					= null;
	protected Set<CalibrationData> calibrationDatas						= null;
	protected Vector<ParameterDataApplication> applicationDataSets		= null;
	/**
	 * Filled only for GENERATION_2 downloads and stays null otherwise.
	 */
	protected Vector<ParameterDataBootloader> bootloaderDataSets		= null;


	/**
	 * Reads the communication parameter's current value from the interface as A_UINT32, overwrites
	 * it with pValue and applies the set. Any MCD failure is logged and rethrown unchanged.
	 */
	protected MCDResult setProtocolParameterValue(MCDProtocolParameterSet pProtocolParameterSet, String pComParamName, long pValue) throws MCDException {
		MCDRequestParameter comParam	= null;
		MCDValue comParamValue			= null;
		MCDResult result				= null;
		long currentValue				= -1;

		logger.trace("Entering setProtocolParameterValue(...).");
		try {
			// The value is fetched from the interface first, so the logged old value reflects the
			// interface and not a stale request value.
			pProtocolParameterSet.fetchValueFromInterface(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error fetching protocol parameter values from interface.");
			throw mcde;
		}

		try {
			comParam = pProtocolParameterSet.getRequest().getRequestParameters().getItemByName(pComParamName);
		} catch (MCDException mcde) {
			logger.error("Error getting protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			comParamValue = comParam.getValue();
		} catch (MCDException mcde) {
			logger.error("Error getting value for protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		try {
			currentValue = comParamValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting current value of protocol parameter \"" + pComParamName + "\".");
			throw mcde;
		}

		logger.debug("Setting value of protocol parameter \"" + pComParamName + "\" from " + currentValue + " to " + pValue + ".");
		try {
			comParamValue.setUint32(pValue);
			comParam.setValue(comParamValue);
		} catch (MCDException mcde) {
			logger.error("Error setting value of protocol parameter \"" + pComParamName + "\" to " + pValue + ".");
			throw mcde;
		}
		
		// Setting the value only changes the request parameter; this call applies the whole set
		// afterwards.
		updateProtocolParameters(pProtocolParameterSet);
		
		logger.trace("Leaving setProtocolParameterValue(...).");
		return result;
	}
	
	/**
	 * Checks each required name against the SHORT-NAMEs of all data primitives at the database
	 * location. Each missing name is logged as fatal and sets this.jobStatus to ERROR. Any failure
	 * reading the primitives returns EXCEPTION_CAUGHT at once.
	 */
	protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
		AbstractJob.JobStatus currentJobStatus			= jobStatus;
		MCDDbDataPrimitives dbDataPrimitives			= null;
		long dbDataPrimitiveCount						= 0;
		MCDDbDataPrimitive dbDataPrimitive				= null;
		String dbDataPrimitiveShortName					= null;
		boolean isDiagCommAvailable						= false;
		
		try {
			dbDataPrimitives        = this.dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			logger.error("Error getting available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			logger.error("Error determining number of available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			// logMessage is a shared field, rebuilt for each name, so OK or MISSING is appended to
			// that name's prefix only.
			logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			// The scan does not stop at the first match, so every primitive is read for every
			// required name. A name present twice logs OK twice.
			for (long j = 0; j < dbDataPrimitiveCount; j++) {
				try {
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					logger.error("Error getting data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
								
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					logMessage += "OK.";
					logger.debug(logMessage);
				}
			}
			
			if (!isDiagCommAvailable) {
				logMessage  += "*** MISSING ***.";
				logger.fatal(logMessage);
				this.jobStatus = AbstractJob.JobStatus.ERROR;
			}
		}
		
		return currentJobStatus;		
	}
	
	/**
	 * Never returns null: a null value becomes a NullPointerException, so the typed getters below
	 * can call on the result directly.
	 */
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		MCDValue value = null;

		logger.trace("Entering getParameterValue(...).");
		
		// The SHORT-NAME is read only for this log level. Otherwise shortName stays null, which is
		// why the error below has a variant without it.
		if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				logger.debug("Error getting SHORT-NAME of parameter.");
				logger.logThrowable(mcde);
			}
			logger.debug("Getting value of parameter: " + shortName);
		}
		
		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		
		if (value == null) {
			logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		logger.trace("Leaving getParameterValue(...).");
		return value;
	}
	
	/**
	 * Returned as long because an A_UINT32 can exceed the int range.
	 */
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		long value = 0;

		logger.trace("Entering getParameterValueUint32(...).");

		mcdValue = getParameterValue(pParameter);

		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}

		logger.trace("Leaving getParameterValueUint32(...).");
		return value;
	}

	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		int value = 0;

		logger.trace("Entering getParameterValueUint32AsInteger(...).");

		longValue = getParameterValueUint32(pParameter);

		// Only the upper bound is checked. For example, 2147483648 is rejected, and 2147483647 is
		// the largest value accepted.
		if (longValue > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");			
		} else {
			value = (int) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		return value;
	}

	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		short value = 0;

		logger.trace("Entering getParameterValueUint32AsShort(...).");

		longValue = getParameterValueUint32(pParameter);

		// Values up to 32767 pass; 32768 and above are rejected.
		if (longValue > Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");			
		} else {
			value = (short) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsShort(...).");
		return value;
	}	
	
	protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		long longValue = 0;
		byte value = 0;

		logger.trace("Entering getParameterValueUint32AsByte(...).");

		longValue = getParameterValueUint32(pParameter);

		// Values up to 127 pass; 128 and above are rejected, even though they fit into an unsigned
		// byte.
		if (longValue > Byte.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");			
		} else {
			value = (byte) longValue;
		}

		logger.trace("Leaving getParameterValueUint32AsByte(...).");
		return value;
	}	
	
	protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException {
		MCDValue mcdValue = null;
		String value = null;

		logger.trace("Entering getParameterValueAsString(...).");

		mcdValue = getParameterValue(pParameter);

		try {
			value = mcdValue.getValueAsString();
		} catch (MCDException mcde) {
			logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
			throw mcde;
		}

		if (value == null) {
			logger.error("MCDValue.getValueAsString() returned null!");
			throw new NullPointerException("MCDValue.getValueAsString() returned null!");
		}

		logger.trace("Leaving getParameterValueAsString(...).");

		return value;
	}

	/**
	 * Parses the XMLMSG, picks the target ECU and copies its data into the fields. Returns
	 * NO_ERROR, EXCEPTION_CAUGHT, ERROR_DATABASE_NO_DATA or
	 * ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS.
	 */
	protected AbstractJob.JobStatus readXmlMsg(String pFileName) {
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		Service42ResponseParser service42ResponseParser = null;
		boolean xmlReadSuccessfully = false;
		Service42Response service42Response = null;
		Vector<TargetEcu> targetEcus = null;

		logger.trace("Entering readXmlMsg(...).");

		service42ResponseParser = new Service42ResponseParserImpl(logger,
				                                                  vendorSpecific,
				                                                  this.dbLocationOfLogicalLink,
				                                                  this.expectedDiagnosticAddress,
				                                                  this.writeApplicationDataSets,
				                                                  this.writeBootloaderDataSets,
				                                                  this.writeCalibrations);

		// Any exception from the parser is reduced to EXCEPTION_CAUGHT without logging the
		// throwable; a false result is reported the same way.
		try {
			xmlReadSuccessfully = service42ResponseParser.readXML(pFileName);
		} catch (Exception e) {
			logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		if (!xmlReadSuccessfully) {
			logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		service42Response = service42ResponseParser.getService42Response();

		// 0 is the marker for no address provided, so every target ECU in the file is a candidate.
		if (this.expectedDiagnosticAddress == 0) {
			logger.warn("No DIAGNOSTIC_ADDRESS provided! Getting PARAMETER_DATA for any DIAGNOSTIC_ADDRESS...");
			targetEcus = service42Response.getTargetEcus();
			if (targetEcus.size() == 0) {
				logger.error("ERROR: No valid data set was found for any diagnostic address!");

				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			} else if (targetEcus.size() == 1) {
				this.targetEcu = targetEcus.get(0);
				logger.info("Found data sets for exactly one diagnostic address: 0x" + Integer.toHexString(this.targetEcu.getDiagnosticAddress()).toUpperCase());
			} else if (targetEcus.size() > 1) {
				Iterator<TargetEcu> targetEcuIterator = targetEcus.iterator();
				// The TreeSet counts each address once. Entries at 0x10, 0x10 and 0x20 give two
				// distinct addresses, listed as "0x10, 0x20", which is ambiguous. Two entries both
				// at 0x10 are not reported as ambiguous here.
				Set<Integer> diagnosticAddresses = new TreeSet<Integer>();
				StringBuffer diagnosticAddressesAsString = new StringBuffer();
				while (targetEcuIterator.hasNext()) {
					TargetEcu currentTargetEcu = targetEcuIterator.next();
					Integer currentDiagnosticAddress = new Integer(currentTargetEcu.getDiagnosticAddress());
					if (!diagnosticAddresses.contains(currentDiagnosticAddress)) {
						if (!diagnosticAddresses.isEmpty()) {
							diagnosticAddressesAsString.append(", ");
						}
						diagnosticAddressesAsString.append("0x" + Integer.toHexString(currentDiagnosticAddress.intValue()));
						diagnosticAddresses.add(currentDiagnosticAddress);
					}
				}
				if (diagnosticAddresses.size() > 1) {
					logger.error("ERROR: " + this.xmlMsgFileName + " contains PARAMETER_DATA for multiple diagnostic addresses (" + diagnosticAddressesAsString + ") while no target diagnostic address has been provided!");
					logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
					logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
					logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
					currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS;
				}
			}
		} else {
			this.targetEcu = service42Response.getTargetEcuByDiagnosticAddress(expectedDiagnosticAddress);
			if (this.targetEcu == null) {
				logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress) + "\"!");
				logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
				logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}

		if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			this.vehicleEquipmentCodeAndPrNumberCombination = this.targetEcu.getPrIdx();
			this.vwDataSetNumberOrEcuDataContainerNumber = this.targetEcu.getZdcName();
			this.vwDataSetVersionNumber = this.targetEcu.getZdcVersion();
			// A LOGIN of 0 in the XMLMSG is treated as absent, and the input parameter is kept. If
			// both are 0, the ECU is assumed to use protection of vehicle diagnosis.
			if (this.targetEcu.getLogin() == 0) {
				if (this.login == 0) {
					logger.info("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					setJobInfo("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					isProtectionOfVehicleDiagnosisSupported = true;
				} else {
					logger.info("\"LOGIN\" is NOT present in XMLMSG... using value from input parameter \"IPA_Login\".");
				}
			} else {
				this.login = this.targetEcu.getLogin();
			}
			this.dataSetDownloadType = this.targetEcu.getDataSetDownloadType();
			this.configurationDatas = this.targetEcu.getConfigurationDatas();
			this.calibrationDatas = this.targetEcu.getCalibrationDatas();
			this.applicationDataSets = this.targetEcu.getApplicationDataSets();
			// Bootloader data sets exist only for GENERATION_2. Every later use of
			// bootloaderDataSets is guarded by the same type check.
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				this.bootloaderDataSets = this.targetEcu.getBootloaderDataSets();
			}

			// && binds tighter than ||. The bootloaderDataSets size is read only when the type is
			// GENERATION_2, so the null list of GENERATION_1 is never touched. Configuration data
			// is not part of this check.
			if ((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) && (this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0) && (this.bootloaderDataSets.size() == 0)
					|| (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && (this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0)) {
				logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress).toUpperCase() + "\"!");
				logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching the current interface in PR_UDSOnCAN, i.e.");
				logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}

		//drop the kinds of data that are not to be written
		if (this.writeApplicationDataSets == false && this.targetEcu != null) {
			this.targetEcu.removeAllApplicationDataSets();
		}
		if (this.writeBootloaderDataSets == false && this.targetEcu != null) {
			this.targetEcu.removeAllBootloaderDataSets();
		}
		if (this.writeCalibrations == false && this.targetEcu != null) {
			this.targetEcu.removeAllCalibrationDatas();
		}

		// configurationDatas is null when no target ECU was taken, so this check applies only
		// after one was selected. An empty set fails the job even if other data is present.
		if (this.configurationDatas != null && this.configurationDatas.isEmpty()) {
			logger.error("No configuration data to write due to provided XML and setting of input parameters!");
			setJobInfo("No configuration data to write due to provided XML and setting of input parameters!");
			currentJobStatus = AbstractJob.JobStatus.ERROR_DATABASE_NO_DATA;
		}

		// Only application and bootloader sizes are counted, not configuration or calibration
		// data. Example: application sets of 100 and 28 bytes plus one bootloader set of 4 bytes
		// give 132 for GENERATION_2, or 128 for GENERATION_1.
		if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
			for (int i = 0; i < this.applicationDataSets.size(); i++) {
				this.totalNumberOfBytesToTransfer += this.applicationDataSets.get(i).getDataSize();
			}
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				for (int i = 0; i < this.bootloaderDataSets.size(); i++) {
					this.totalNumberOfBytesToTransfer += this.bootloaderDataSets.get(i).getDataSize();
				}
			}
			logger.debug("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
			setJobInfo("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
		}

		logger.trace("Leaving readXmlMsg(...).");
		return currentJobStatus;
	}

}
