package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

/**
 * Calibration data specific for xmlMsg file.
 * 
 */
public interface CalibrationData extends ConfigurationData {

	/**
	 * Returns calibration identifier
	 * 
	 * @return Calibration identifier
	 */
	public abstract int getCalibrationIdentifier();

	/**
	 * Returns DataRecordId
	 * 
	 * @return DataRecordId
	 */
	public abstract String getDataRecordId();

	/**
	 * Sets calibration identifier
	 * 
	 * @param calibrationIdentifier
	 *            Calibration identifier
	 */
	public abstract void setCalibrationIdentifier(int calibrationIdentifier);

	/**
	 * Sets Calibration DataRecordId
	 * 
	 * @param dataRecordId
	 *            Calibration DataRecordId
	 */
	public abstract void setDataRecordId(String dataRecordId);

	/**
	 * Gets calibration data
	 * 
	 * @return calibration data
	 */
	public abstract byte[] getData();

	/**
	 * Sets calibration data.<br/>
	 * 
	 * @param data
	 *            calibration data
	 */
	public abstract void setData(byte[] data);

	/**
	 * Validation bytes held next to the calibration data. This interface gives them no format or
	 * length.
	 */
	public abstract byte[] getValidationData();
	
	/**
	 * Sets the bytes returned by getValidationData.
	 */
	public abstract void setValidationData(byte[] validationData);
	
	/**
	 * Validate attributes of calibration
	 * 
	 * @return <em>true</em> if calibration seems to have correct attributes,
	 *         <em>false</em> otherwise
	 */
	public abstract boolean validate();

}
