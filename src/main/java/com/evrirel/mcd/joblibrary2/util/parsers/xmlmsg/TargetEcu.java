package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Representation of the TARGET_ECU node in XML message file.
 * 
 */
public interface TargetEcu {

	/**
	 * Gets diagnostic address
	 * 
	 * @return diagnostic address of ECU
	 */
	public abstract int getDiagnosticAddress();

	/**
	 * Sets diagnostic address
	 * 
	 * @param diagnosticAddress
	 *            diagnostic address of ECU
	 */
	public abstract void setDiagnosticAddress(int diagnosticAddress);

	/**
	 * Returns download type of the dataSets for ECU.<br/>
	 * <br/>
	 * <b>See {@link XmlMsg.DataSetDownloadType} for more details!</b>
	 * 
	 * @return download type of the dataSets for ECU
	 */
	public abstract XmlMsg.DataSetDownloadType getDataSetDownloadType();

	/**
	 * Sets download type of the dataSets for ECU.<br/>
	 * <br/>
	 * <b>See {@link XmlMsg.DataSetDownloadType} for more details!</b>
	 * 
	 * @param dataSetDownloadType
	 *            download type of the dataSets for ECU
	 */
	public abstract void setDataSetDownloadType(
			XmlMsg.DataSetDownloadType dataSetDownloadType);

	/**
	 * Gets the PrIdx to enable "Pr" as password before service42
	 * 
	 * @return the PrIdx as byte array to enable "Pr" as password
	 */
	public abstract byte[] getPrIdx();

	/**
	 * Sets the PrIdx to enable "Pr" as password before service42
	 * 
	 * @param prIdx
	 *            the PrIdx as byte array to enable "Pr" as password
	 *            (authentication).
	 */
	public abstract void setPrIdx(byte[] prIdx);

	/**
	 * Returns ZDC name of target ECU.
	 * 
	 * @return ZDC name of target ECU
	 */
	public abstract String getZdcName();

	/**
	 * Sets ZDC name of target ECU.
	 * 
	 * @param zdcName
	 *            ZDC name of target ECU
	 */
	public abstract void setZdcName(String zdcName);

	/**
	 * Returns ZDC version of target ECU.
	 * 
	 * @return ZDC version of target ECU
	 */
	public abstract String getZdcVersion();

	/**
	 * Sets ZDC version of target ECU.
	 * 
	 * @param zdcVersion
	 *            ZDC version of target ECU
	 */
	public abstract void setZdcVersion(String zdcVersion);

	/**
	 * Reads Login value for target ECU.
	 * 
	 * @return Login value for target ECU
	 */
	public abstract long getLogin();

	/**
	 * Sets Login value for target ECU.
	 * 
	 * @param loginValueForProgramming
	 *            Login value for target ECU
	 */
	public abstract void setLogin(long loginValueForProgramming);

	/**
	 * Adds application datasets to the current list of application data sets.
	 * 
	 * @param dataSet
	 *            application data set
	 */
	public abstract void addApplicationDataSet(ParameterDataApplication dataSet);

	/**
	 * Returns a list containing all application dat sets for this Target ECU.
	 * 
	 * @return a list containing all application dat sets for this Target ECU.
	 */
	public abstract Vector<ParameterDataApplication> getApplicationDataSets();

	/**
	 * Removes all application data sets from the list.
	 */
	public abstract void removeAllApplicationDataSets();

	/**
	 * Adds an object containing information about bootloader dataset.
	 * 
	 * @param dataSet
	 *            Object containing information about bootloader dataset.
	 */
	public abstract void addBootLoaderDataSet(ParameterDataBootloader dataSet);

	/**
	 * Returns a {@link Vector} containing objects with information about bootloader datasets.
	 * 
	 * @return a {@link Vector} containing objects with information about bootloader datasets.
	 */
	public abstract Vector<ParameterDataBootloader> getBootloaderDataSets();

	/**
	 * Removes all bootloader datasets.
	 */
	public abstract void removeAllBootloaderDataSets();

	/**
	 * Adds an Object with information about calibration identifier and
	 * corresponding validation token.
	 * 
	 * @param dataSet
	 */
	public abstract void addCalibrationData(CalibrationData dataSet);

	/**
	 * Returns a {@link Set} containing Objects with information about calibration identifiers and
	 * corresponding validation tokens.
	 * 
	 * @return a {@link Set} containing Objects with information about calibration identifiers and
	 *         corresponding validation tokens.
	 */
	public abstract Set<CalibrationData> getCalibrationDatas();

	/**
	 * Removes all calibration data sets.
	 */
	public abstract void removeAllCalibrationDatas();

	/**
	 * Calibrations are ConfigurationData as well, but they are added through addCalibrationData.
	 * Application and bootloader datasets are kept in Vectors, which keep insertion order and
	 * allow duplicates. Calibration and configuration data are kept in Sets, which keep no
	 * duplicates.
	 */
	public abstract void addConfigurationData(ConfigurationData dataSet);
	
	public abstract Set<ConfigurationData> getConfigurationDatas();

	/**
	 * Reads if flashdata security is required for this target ECU.
	 * 
	 * @return <b>true</b> if flashdata security is required for this target ECU.
	 */
	public abstract boolean isFlashDataSecurityRequired();

	/**
	 * Read independently of isFlashDataSecurityRequired. Nothing here stops both signature kinds
	 * from being set at once.
	 */
	public abstract boolean isUsingExternalSignatures();
	
	public abstract boolean isUsingInternalSignatures();

	/**
	 * Sets whether security is needed for this target ECU.
	 * 
	 * @param isFlashDataSecurityRequired
	 *            state of security for this target ECU.
	 */
	public abstract void setFlashDataSecurityRequired(
			boolean isFlashDataSecurityRequired);

	public abstract void setUsingExternalSignatures(boolean isUsingExternalSignatures);

	public abstract void setUsingInternalSignatures(boolean isUsingInternalSignatures);

	/**
	 * One PVD2 token for the calibrations of this ECU as a whole, unlike the per-dataset token of
	 * ParameterDataApplicationGen2.
	 */
	public abstract byte[] getPvd2ValidationTokenForCalibrations();
	
	/**
	 * Tells whether the calibration token is present, separately from its getter.
	 */
	public abstract boolean hasPvd2ValidationTokenForCalibrations();

	public abstract void setPvd2ValidationTokenForCalibrations(byte[] p_pvd2ValidationTokenForCalibrations);

	/**
	 * Each has-method gives a presence check alongside the matching getter.
	 */
	public abstract boolean hasApplicationDataSets();

	public abstract boolean hasBootloaderDataSets();

	public abstract boolean hasCalibrations();

	public abstract boolean hasDataSetsAfterCalibrations();

	public abstract boolean hasConfigItemsAfterBootloaderDataSets();

	/**
	 * Returns whether {@code usesConfigManifest} flag is set for this ECU
	 * @return
	 */
	public abstract boolean useConfigManifest();

	/**
	 * Sets {@code usesConfigManifest} flag for this ECU
	 * @param p_useConfigManifest
	 */
	public abstract void setUseConfigManifest(boolean p_useConfigManifest);
	public abstract boolean useDemandOrientedCoding();
	public abstract void setUseDemandOrientedCoding(
			boolean p_useDemandOrientedCoding);
	public abstract boolean usePvdE2e();
	public abstract void setUsePvdE2e(boolean p_usePvdE2e);
	public abstract boolean isIvdCheckRequired();
	public abstract void setIvdCheckRequired(boolean p_ivdCheckRequired);

	/**
	 * Diagnostic address of the master ECU, kept apart from this ECU's own diagnostic address.
	 */
	public abstract int getDiagnosticAddressMaster();
	public abstract void setDiagnosticAddressMaster( int p_gw_da );

	/**
	 * Wait times around the ECU reset. No unit is given on this interface.
	 */
	public abstract int getWaitBeforeReset();
	public abstract void setWaitBeforeReset( int p_waitBeforeReset );
	public abstract int getWaitAfterReset();
	public abstract void setWaitAfterReset( int p_waitAfterReset );
	
	public abstract XmlMsg.EcuType getEcuType();
	public abstract void setEcuType( XmlMsg.EcuType p_ecuType );
	/**
	 * Data identifiers held as Integer values in a Set, so each identifier occurs at most once.
	 */
	public abstract Set<Integer> getE2eSecuredWritableDataIdentifiers();
	public abstract void setE2eSecuredWritableDataIdentifiers(
			Set<Integer> p_e2eSecuredWritableDataIdentifiers);
	public abstract boolean hasE2eProtectedDataIdentifiersToWrite();
	
	public abstract void setDiagnosisClass(String p_diagnosisClass);
	public abstract String getDiagnosisClass();
	/**
	 * The hash read from the message and the calculated hash are held separately so they can be
	 * compared.
	 */
	public abstract void setHashConfigData(String p_hashConfigData);
	public abstract String getHashConfigData();
	public abstract void setCalculatedHashConfigData(String p_calculatedHashConfigData);
	public abstract String getCalculatedHashConfigData();
	/**
	 * Current and target IVD configuration are held as plain strings.
	 */
	public abstract void setCurrentIvdConfig(String p_currentIvdConfig);
	public abstract String getCurrentIvdConfig();
	public abstract void setTargetIvdConfig(String p_targetIvdConfig);
	public abstract String getTargetIvdConfig();

	/**
	 * Node address, held separately from the diagnostic address and the master diagnostic address.
	 */
	public abstract void setNodeAddress(int nodeAddress);

	public abstract int getNodeAddress();

	public abstract void setEcuResetRequired(boolean ecuResetRequired);

	public abstract boolean isEcuResetRequired();

	/**
	 * Keyed by an integer sequence number. Each value maps string keys to string values for one
	 * service list item.
	 */
	public abstract void setConfigManifestServiceListItemSequenceMap(
			Map<Integer, Map<String, String>> configManifestServiceListItemSequenceMap);

	public abstract Map<Integer, Map<String, String>> getConfigManifestServiceListItemSequenceMap();

	/**
	 * Keyed by an integer sequence number, with values of any type.
	 */
	public abstract void setConfigManifestObjectSequenceMap(
			Map<Integer, Object> configManifestObjectSequenceMap);

	public abstract Map<Integer, Object> getConfigManifestObjectSequenceMap();

}
