package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import java.util.Arrays;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;

/**
 * Container type is used for handling boot messages.
 * 
 */
public class CalibrationDataImpl extends ConfigurationDataImpl implements CalibrationData {
    /**
     * an identifier used in the configuration of the boot process.
     */
    private int calibrationDataIdentifier = -1;

    /**
     * the name of the used data record.
     */
    private String dataRecordId = null;

    /**
     * The bytes with the data to be send down.
     */
    private byte[] data = null;

    /**
     * The bytes with the data to be send down and used for validation by reading back.
     */
    private byte[] validationData = null;

    /**
     * Constructor.
     * 
     * @param pLogger
     *            An instance of {@link Logger} for logging purposes.
     * @param pCalibrationDataIdentifier
     *            the identifier for the {@link CalibrationData}.
     */
    public CalibrationDataImpl(final Logger pLogger, final int pCalibrationDataIdentifier) {
        super(pLogger);
        // The identifier starts at -1 and is always replaced here; setCalibrationIdentifier can
        // change it later.
        calibrationDataIdentifier = pCalibrationDataIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCalibrationIdentifier() {
        return calibrationDataIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getData() {
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDataRecordId() {
        return dataRecordId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(final byte[] pData) {
        // Only the reference is stored, so later changes the caller makes to the array show up in
        // validate().
        data = pData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataRecordId(final String pDataRecordId) {
        dataRecordId = pDataRecordId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCalibrationIdentifier(int pCalibrationIdentifier) {
        calibrationDataIdentifier = pCalibrationIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getValidationData() {
        return validationData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValidationData(byte[] pData) {
        validationData = pData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate() {
        logger.trace("Validating calibration data");
        // If either array is null, validation fails. Two nulls do not count as a match.
        if ((data != null) && (validationData != null)) {
            logger.trace("..both bytefields are set");
            // Arrays.equals would also return false for different lengths. This separate check
            // only gives that case its own warning.
            if (data.length == validationData.length) {
                logger.trace("....lengths are matching");
                if (Arrays.equals(data, validationData)) {
                    logger.debug("Validation data matches calibration data");
                    return true;
                } else {
                    logger.warn("Validation data does not match calibration data");
                }
            } else {
                logger.warn("Validation data length mismatch. ");
            }
        } else {
            logger.warn("At least of the required data for validation is null");
        }
        // Every failure path ends here with false. The reason is only visible in the log.
        return false;
    }
} // CalibrationDataImpl
