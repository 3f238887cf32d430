package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;

/**
 * Providing settings and values for one calibration.
 */
public class CalibrationDataImpl extends ConfigurationDataImpl
                                 implements CalibrationData {

    /**
     * The logger for logging.
     */
    protected Logger logger = null;
    
    /**
     * The calibration identifier only needed for particular DIDs of an ECU.
     */
    private int calibrationDataIdentifier = -1;

    /**
     * The identifier of the data record to be taken from the container.
     */
    private String dataRecordId = null;

    /**
     * The data for this data set.
     */
    private byte[] data = null;

    /**
     * @param pLogger                       The logger for logging.
     * @param pCalibrationDataIdentifier    The identifier of the calibration.
     */
    public CalibrationDataImpl(Logger pLogger,
                               int pCalibrationDataIdentifier) {

        // The logger goes to the superclass constructor, which stores it for logging.
        super(pLogger);

        // This replaces the -1 default, so every instance carries the identifier passed in, even a
        // negative one.
        this.calibrationDataIdentifier = pCalibrationDataIdentifier;
    }

    /**
     * Returns the identifier of the calibration data block
     * only needed for particular DIDs.
     *
     * @return  The calibration identifier.
     */
    @Override
    public int getCalibrationIdentifier() {
        // TargetEcuImpl matches this identifier against its E2E secured identifiers. Sorting in
        // its sets uses the inherited DA order control instead.
        return this.calibrationDataIdentifier;
    }

    /**
     * Returns the data.
     *
     * @return  The data.
     */
    @Override
    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns the ID of the data.
     *
     * @return  The ID of the data.
     */
    @Override
    public String getDataRecordId() {
        return this.dataRecordId;
    }

    /**
     * Sets the data.
     *
     * @param pData     The data.
     */
    @Override
    public void setData(byte[] pData) {
        // Stores the caller's array reference without copying, so later changes to that array show
        // through getData.
        this.data = pData;
    }

    /**
     * Sets the ID of the data.
     *
     * @param pDataRecordId     The ID of the data.
     */
    @Override
    public void setDataRecordId(String pDataRecordId) {
        this.dataRecordId = pDataRecordId;
    }

    /**
     * Sets the identifier of the calibration block.
     *
     * @param pCalibrationIdentifier    The identifier of the calibration block.
     */
    @Override
    public void setCalibrationIdentifier(int pCalibrationIdentifier) {
        // Changing the identifier after adding the object to a TargetEcuImpl leaves set order
        // intact, since only the DA order control is compared.
        this.calibrationDataIdentifier = pCalibrationIdentifier;
    }

}
