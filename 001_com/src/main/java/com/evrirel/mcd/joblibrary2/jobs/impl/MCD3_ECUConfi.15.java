package com.evrirel.mcd.joblibrary2.jobs.impl;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifest;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfigManifestParser;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl.ConfigManifestParserImpl;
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
import org.json.JSONException;

/**
 * Single-ECU job that reads configuration data either from an XMLMSG file or from a JSON config
 * manifest. It selects the target ECU by diagnostic address and collects the data sets to be
 * written to it.
 */
public class MCD3_ECUConfi extends AbstractSingleEcuJobImpl {
	
	// data members
	protected String xmlMsgFileName = null;
	/**
	 * A value of 0 means no target was given; processTargetEcus then accepts data for any address,
	 * as long as the data holds only one distinct address.
	 */
	protected int expectedDiagnosticAddress = 0;
	/**
	 * A value of 0 means no login was given. A non-zero LOGIN in the target ECU data overrides
	 * this value.
	 */
	protected long login = 0;
	protected byte[] vehicleEquipmentCodeAndPrNumberCombination = null;
	protected String vwDataSetNumberOrEcuDataContainerNumber = null;
	protected String vwDataSetVersionNumber = null;
	protected boolean isProtectionOfVehicleDiagnosisSupported = false;
	protected boolean writeApplicationDataSets = true;
	protected boolean writeBootloaderDataSets = true;
	protected boolean writeCalibrations = true;
	protected boolean useConfigManifest = false;
	protected int totalNumberOfBytesToTransfer = 0;
	protected TargetEcu targetEcu = null;	
	protected XmlMsg.DataSetDownloadType dataSetDownloadType = null;
	protected Set<ConfigurationData> configurationDatas = null;
	protected Set<CalibrationData> calibrationDatas = null;
	protected Vector<ParameterDataApplication> applicationDataSets = null;
	protected Vector<ParameterDataBootloader> bootloaderDataSets = null;
	
	/*
	 * TODO: Better let it throw an Exception if requested DiagComms are not available!
	 */
	protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
		// init result
		AbstractJob.JobStatus currentJobStatus = this.jobStatus;
		
		// getting MCDPrimitives and related counters
		MCDDbDataPrimitives dbDataPrimitives = null;
		// declare numerically necessary variables
		long dbDataPrimitiveCount = 0;
		// declare MCD-environment dependent variables
		MCDDbDataPrimitive dbDataPrimitive = null;
		String dbDataPrimitiveShortName = null;
		
		// declare check-DIAG-COMM-related helper variables
		boolean isDiagCommAvailable = false;
		
		// Any MCDException, here or in the loop below, ends the whole check with EXCEPTION_CAUGHT
		// and skips the remaining names.
		try {
			dbDataPrimitives = this.dbLocationOfLogicalLink.getDbDataPrimitives();
		} catch (MCDException mcde) {
			this.logger.error("Error getting available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			this.logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		try {
			dbDataPrimitiveCount = dbDataPrimitives.getCount();
		} catch (MCDException mcde) {
			this.logger.error("Error determining number of available data primitives for database location \"" + this.dbLocationAccessKey + "\".");
			this.logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// Each required name is checked by a linear scan over all primitives. A missing name is
		// logged and marks this.jobStatus as ERROR, and the loop goes on, so every missing
		// DIAG-COMM gets reported in one run.
		for (int i = 0; i < pRequiredDiagComms.length; i++) {
			this.logMessage = "Checking availability of DIAG-COMM \"" + pRequiredDiagComms[i] + "\"... ";
			isDiagCommAvailable = false;
			for (long j = 0; j < dbDataPrimitiveCount; j++) {
				try {
					// there is no getItemByName()... so we have to get the item
					// by index and check if it is the one we looking for
					dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
				} catch (MCDException mcde) {
					this.logger.error("Error getting data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					this.logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				try {
					dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
				} catch (MCDException mcde) {
					this.logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + this.dbLocationAccessKey + "\".");
					this.logger.logThrowable(mcde);
					return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
				}
				// the item we are looking for?
				if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i])) {
					isDiagCommAvailable = true;
					this.logMessage += "OK.";
					this.logger.debug(this.logMessage);
				}
			}
			if (!isDiagCommAvailable) {
				this.logMessage += "*** MISSING ***.";
				this.logger.fatal(logMessage);
				this.jobStatus = AbstractJob.JobStatus.ERROR;
			} /* if(!isDiagCommAvailable) */
		} /* for (i < pRequiredDiagComms.length) */
		
		return currentJobStatus;
	} /* checkRequiredDiagComms(String[]) */
	
	
	private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
		String shortName = null;
		// declare data storage variable
		MCDValue value = null;
		 
		this.logger.trace("Entering getParameterValue(...).");

		// The SHORT-NAME is fetched only when the log level compares at or above DEBUG, and it is
		// used only for messages. If fetching it fails, the failure is logged and the value is
		// still read, with shortName left null.
		if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			try {
				shortName = pParameter.getShortName();
			} catch (MCDException mcde) {
				this.logger.debug("Error getting SHORT-NAME of parameter.");
				this.logger.logThrowable(mcde);
			}
			this.logger.debug("Getting value of parameter: " + shortName);
		}

		try {
			value = pParameter.getValue();
		} catch (MCDException mcde) {
			if (this.logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				this.logger.error("Error getting value of parameter \"" + shortName + "\".");
			} else {
				this.logger.error("Error getting value of parameter.");
			}
			throw mcde;
		}
		// A null value becomes a NullPointerException, so callers never have to test the returned
		// MCDValue for null.
		if (value == null) {
			this.logger.error("MCDParameter.getValue() returned null!");
			throw new NullPointerException("MCDParameter.getValue() returned null!");
		}
		
		this.logger.trace("Leaving getParameterValue(...).");
		
		return value;
	}
	
	
	protected long getParameterValueUint32(MCDParameter pParameter) throws MCDException, NullPointerException {
		// declare temporary variables
		MCDValue mcdValue = null;
		// declare data storage variables
		long value = 0;
		
		this.logger.trace("Entering getParameterValueUint32(...).");
		
		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getUint32();
		} catch (MCDException mcde) {
			this.logger.error("Error getting A_UINT32 value from MCDValue.");
			throw mcde;
		}
		
		this.logger.trace("Leaving getParameterValueUint32(...).");
		
		return value;
	}

	
	protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		int value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsInteger(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// An A_UINT32 is never negative, so only the upper bound needs checking. For example,
		// 3000000000 is rejected instead of wrapping to a negative int.
		if (longValue > (long)Integer.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
		} else {
			value = (int)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsInteger(...).");
		
		return value;
	}
	
	
	protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		short value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsShort(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// For example, 40000 is above 32767 and throws, instead of being cast to -25536.
		if (longValue > (long)Short.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
		} else {
			value = (short)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsShort(...).");
		
		return value;
	}

	
	protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
		// declare temporary variables
		long longValue = 0;
		// declare data storage variables
		byte value = 0;
		
		this.logger.trace("Entering getParameterValueUint32AsByte(...).");
		
		longValue = getParameterValueUint32(pParameter);
		
		// For example, 200 is above 127 and throws, instead of being cast to -56.
		if (longValue > (long)Byte.MAX_VALUE) {
			throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
		} else {
			value = (byte)longValue;
		}
		
		this.logger.trace("Leaving getParameterValueUint32AsByte(...).");
		
		return value;
	}
	
	
	protected String getParameterValueAsString(MCDParameter pParameter) throws MCDException, NullPointerException {
		// declare temporary variables
		MCDValue mcdValue = null;
		// declare data storage variables
		String value = null;
		
		this.logger.trace("Entering getParameterValueAsString(...).");
		
		mcdValue = getParameterValue(pParameter);
		try {
			value = mcdValue.getValueAsString();
		} catch (MCDException mcde) {
			this.logger.error("Error getting A_UNICODE2STRING value from MCDValue.");
			throw mcde;
		}
		// A null string becomes a NullPointerException here, the same as a null MCDValue in
		// getParameterValue.
		if (value == null) {
			this.logger.error("MCDValue.getValueAsString() returned null!");
			throw new NullPointerException("MCDValue.getValueAsString() returned null!");
		}
		
		this.logger.trace("Leaving getParameterValueAsString(...).");
		
		return value;
	}
	
	
	protected AbstractJob.JobStatus readXmlMsg(String pFileName) {
		// reset result variable
		AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
		
		// check if we handled a JSON input configuration...
		if (pFileName.endsWith(".json"))
		{
			// This flag must be set before processTargetEcus runs, because that method picks the
			// cast of the parsed object from it. This method only ever sets it to true.
			this.useConfigManifest = true;
		}
		
		// declare generic variables
		boolean xmlReadSuccessfully = false;
		
		this.logger.trace("Entering readXmlMsg(...).");
		
		// declare parser variables, only one is going to be used, depending on input
		Service42ResponseParser service42ResponseParser = null;
		Service42Response service42Response = null;
		ConfigManifestParser configManifestParser = null;
		ConfigManifest configManifest = null;
		String tempFileName = null;
		
		// declare common source object variable
		Object responseObject = null;
		
		if (useConfigManifest)
		{
			configManifestParser = new ConfigManifestParserImpl(this.logger, this.vendorSpecific, this.dbLocationOfLogicalLink, this.expectedDiagnosticAddress);
			
			// convert JSON to XML first!
			try 
			{
				// The manifest is first converted to an XML file, and that file is then parsed. A
				// readXML result of false is rethrown so it gets the same logging as a parse
				// exception.
				tempFileName = configManifestParser.convertJSON(pFileName);
			}
			catch (JSONException e)
			{
				this.logger.error("Error converting ConfigManifest JSON to XML.");
				this.logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
			
			// next, read XML configuration
			try 
			{
				xmlReadSuccessfully = configManifestParser.readXML(tempFileName);
				if (xmlReadSuccessfully)
				{
					configManifest = configManifestParser.getConfigManifest();
					responseObject = configManifest;
				}
				else
				{
					throw new Exception("Processing of " + tempFileName + " not successful.");
				}
			}
			catch (Exception e)
			{
				this.logger.error("Error reading ConfigManifest.");
				this.logger.logThrowable(e);
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}
		else
		{
			// here, we handle the old way - using XMLMSG/Service42Response
			service42ResponseParser = new Service42ResponseParserImpl(this.logger, this.vendorSpecific, this.dbLocationOfLogicalLink, this.expectedDiagnosticAddress,
					this.writeApplicationDataSets, this.writeBootloaderDataSets, this.writeCalibrations);
		
			try {
				// A false result here is not thrown; it is caught by the xmlReadSuccessfully check
				// below.
				xmlReadSuccessfully = service42ResponseParser.readXML(pFileName);
				if (xmlReadSuccessfully) {
					service42Response = service42ResponseParser.getService42Response();
					responseObject = service42Response;
				}
			} catch (Exception e) {
				this.logger.error("Error reading XMLMSG.");
				return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			}
		}
		
		// check if data has been read successfully
		if (!xmlReadSuccessfully)
		{
			this.logger.error("Error reading XMLMSG.");
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// process read data
		return processTargetEcus(responseObject);
	} /* readXmlMsg(String) */
	
	protected AbstractJob.JobStatus processTargetEcus(Object parsedSourceData) {
		// reset result variable
		this.logger.trace("Entering processTargetEcus(...).");
		AbstractJob.JobStatus currentJobStatus = JobStatus.NO_ERROR;
		
		Vector<TargetEcu> targetEcus = null;
		// if this.expectedDiagnosticAddress == 0 (which means: a target diagnostic address of 0x00 or equivalent for "no target ECU specified"), try to find an 
		// actual diagnostic address within the XML file
		if (this.expectedDiagnosticAddress == 0) {
			this.logger.warn("No DIAGNOSTIC_ADDRESS provided! Getting PARAMETER_DATA for any DIAGNOSTIC_ADDRESS...");
			if (useConfigManifest)
			{
				targetEcus = ((ConfigManifest) parsedSourceData).getTargetEcus();
			}
			else
			{
				targetEcus = ((Service42Response) parsedSourceData).getTargetEcus();
			}
			if (targetEcus.size() == 0) {
				this.logger.error("ERROR: No valid data set was found for any diagnostic address!");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			} else if (targetEcus.size() == 1) {
				this.targetEcu = targetEcus.get(0);
				this.logger.info("Found data sets for exactly one diagnostic address: 0x" + Integer.toHexString(this.targetEcu.getDiagnosticAddress()).toUpperCase());
			} else if (targetEcus.size() > 1) {
				Iterator<TargetEcu> targetEcuIterator = targetEcus.iterator();
				// The TreeSet removes duplicate addresses. Several TargetEcu entries that share
				// one address count as one, and only two or more distinct addresses are treated as
				// ambiguous.
				Set<Integer> diagnosticAddresses = new TreeSet<Integer>();
				StringBuffer diagnosticAddressesAsString = new StringBuffer();
				while(targetEcuIterator.hasNext()) {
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
				// multiple distinct diagnostic addresses without a provided target address are ambiguous
				if (diagnosticAddresses.size() > 1) {
					this.logger.error("ERROR: " + this.xmlMsgFileName + " contains PARAMETER_DATA " + 
							"for multiple diagnostic addresses (" + diagnosticAddressesAsString + ") while no target diagnostic address has been provided!");
					this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
							"the current interface in PR_UDSOnCAN, i.e.");
					this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
					this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
					currentJobStatus = JobStatus.ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS;
				}
			}
		} else /* only use data for the provided this.expectedDiagnosticAddress  */ {
			if (useConfigManifest)
			{
				this.targetEcu = ((ConfigManifest) parsedSourceData).getTargetEcuByDiagnosticAddress(this.expectedDiagnosticAddress);
			}
			else
			{
				this.targetEcu = ((Service42Response) parsedSourceData).getTargetEcuByDiagnosticAddress(this.expectedDiagnosticAddress);
			}
			// check if a TargetEcu with the requested diagnostic address has been found
			if (this.targetEcu == null) {
				this.logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress) + "\"!");
				this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
						"the current interface in PR_UDSOnCAN, i.e.");
				this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// if we found an ECU and associated data sets, we retrieve data
		if (currentJobStatus == JobStatus.NO_ERROR) {
			this.vehicleEquipmentCodeAndPrNumberCombination = this.targetEcu.getPrIdx();
			this.vwDataSetNumberOrEcuDataContainerNumber = this.targetEcu.getZdcName();
			this.vwDataSetVersionNumber = this.targetEcu.getZdcVersion();
			// A LOGIN of 0 in the data means it is absent, and the value from IPA_Login is used
			// instead. If both are 0, the ECU is assumed to be secured by protection of vehicle
			// diagnosis.
			if (this.targetEcu.getLogin() == 0) {
				if (this.login == 0) {
					this.logger.info("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					this.setJobInfo("\"LOGIN\" is NOT present in XMLMSG... and NOT provided via input parameter \"IPA_Login\"... assuming ECU is secured by protection of vehicle diagnosis!");
					this.isProtectionOfVehicleDiagnosisSupported = true;
				} else {
					this.logger.info("\"LOGIN\" is NOT present in XMLMSG... using value from input parameter \"IPA_Login\".");
				}
			} else {
				this.login = this.targetEcu.getLogin();
			}
			this.dataSetDownloadType = this.targetEcu.getDataSetDownloadType();
			this.configurationDatas = this.targetEcu.getConfigurationDatas();
			this.calibrationDatas = this.targetEcu.getCalibrationDatas();
			this.applicationDataSets = this.targetEcu.getApplicationDataSets();
			// Bootloader data sets are read only for GENERATION_2. For other types
			// this.bootloaderDataSets stays null, so every later use of it is guarded by the same
			// GENERATION_2 test.
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				this.bootloaderDataSets = this.targetEcu.getBootloaderDataSets();
			}
			
			// if GENERATION_2 and no data sets are present OR GENERATION_1 and no data sets are present -> we got a problem
			if (((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) && ((this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0) && (this.bootloaderDataSets.size() == 0))) ||
					((this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_1) && ((this.calibrationDatas.size() == 0) && (this.applicationDataSets.size() == 0)))) {
				this.logger.error("ERROR: No valid data set was found for the provided diagnostic address \"0x" + Integer.toHexString(this.expectedDiagnosticAddress).toUpperCase() + "\"!");
				this.logger.error("Make sure the interface of SinglJob_PreDataSet (probably overridden in BASE-VARIANT or ECU-VARIANT) is matching " +
						"the current interface in PR_UDSOnCAN, i.e.");
				this.logger.error("- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
				this.logger.error("- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// remove data that is not to be written
		if (!this.writeApplicationDataSets && this.targetEcu != null) {
			this.targetEcu.removeAllApplicationDataSets();
		}
		if (!this.writeBootloaderDataSets && this.targetEcu != null) {
			this.targetEcu.removeAllBootloaderDataSets();
		}
		if (!this.writeCalibrations && this.targetEcu != null) { 
			this.targetEcu.removeAllCalibrationDatas();
		}
		
		// no configuration data left to write -> report error
		if (this.configurationDatas != null) {
			if (this.configurationDatas.isEmpty()) {
				this.logger.error("No configuration data to write due to provided XML and setting of input parameters!");
				this.setJobInfo("No configuration data to write due to provided XML and setting of input parameters!");
				currentJobStatus = JobStatus.ERROR_DATABASE_NO_DATA;
			}
		}
		
		// if we found an ECU and associated data sets, we continue
		if (currentJobStatus == JobStatus.NO_ERROR) {
			// determine total number of bytes to be transferred
			for (int i = 0; i < this.applicationDataSets.size(); i++) {
				this.totalNumberOfBytesToTransfer += this.applicationDataSets.get(i).getDataSize();
			}
			// bootloader data only present if dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2
			if (this.dataSetDownloadType == XmlMsg.DataSetDownloadType.GENERATION_2) {
				for (int i = 0; i < this.bootloaderDataSets.size(); i++) {
					this.totalNumberOfBytesToTransfer += this.bootloaderDataSets.get(i).getDataSize();
				}
			}
			this.logger.debug("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
			this.setJobInfo("Total number of bytes to transfer: " + this.totalNumberOfBytesToTransfer);
		}
		
		this.logger.trace("Leaving processTargetEcus(...).");
		
		// return the function result
		return currentJobStatus;
	} /* processTargetEcus(Object) */
	
}
