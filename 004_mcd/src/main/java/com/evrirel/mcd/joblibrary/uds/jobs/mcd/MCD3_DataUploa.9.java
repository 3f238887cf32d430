package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbParameter;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDException;
import asam.d.MCDParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Upload helper built on the single-ECU job base. It relies on the inherited logger, jobStatus,
 * logMessage, dbLocationOfLogicalLink and dbLocationAccessKey.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl {

    protected AbstractJob.JobStatus listRequestParameters(MCDRequestParameters pRequestParameters) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfRequestParameters = 0;
        MCDDbRequestParameter dbRequestParameter = null;

        logger.trace("Entering listRequestParameters(...).");
        try{
            numberOfRequestParameters = pRequestParameters.getCount();
        } catch(MCDException mcde) {
            logger.error("Error getting request parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfRequestParameters; i++){
            try {
                // The cast assumes every item's database object is a request parameter; any other
                // type throws ClassCastException.
                dbRequestParameter = (MCDDbRequestParameter) pRequestParameters.getItemByIndex(i).getDbObject();
            } catch(MCDException mcde) {
                logger.error("Error getting database request parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Parameter with index " + i);
            // The returned status is ignored, so a failure on one parameter is logged and listing
            // continues.
            listDbParameter(dbRequestParameter);
        }

        logger.trace("Leaving listRequestParameters(...).");
        return currentJobStatus;
    }

    protected AbstractJob.JobStatus listResponseParameters(MCDResponseParameters pResponseParameters) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        long numberOfResponseParameters = 0;
        MCDResponseParameter responseParameter = null;

        logger.trace("Entering listResponseParameters(...).");
        try{
            numberOfResponseParameters = pResponseParameters.getCount();
        } catch(MCDException mcde) {
            logger.error("Error getting response parameters.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        for (long i = 0; i < numberOfResponseParameters; i++){
            try {
                responseParameter = pResponseParameters.getItemByIndex(i);
            } catch(MCDException mcde) {
                logger.error("Error getting database response parameter with index " + i + ".");
                logger.logThrowable(mcde);
                return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            }

            logger.debug("Parameter with index " + i);
            // The status is ignored here too; only failures while fetching the count or an item
            // end the listing early.
            listResponseParameter(responseParameter);
        }

        logger.trace("Leaving listResponseParameters(...).");
        return currentJobStatus;
    }

    /**
     * Returns EXCEPTION_CAUGHT as soon as the name or type cannot be read. Values are logged only
     * after both reads succeed.
     */
    protected AbstractJob.JobStatus listResponseParameter(MCDResponseParameter pResponseParameter) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String parameterName = null;
        int parameterType = -1;

        logger.trace("Entering listResponseParameter(...).");

        try {
            parameterName = pResponseParameter.getShortName();
        } catch(MCDException mcde) {
            logger.error("Error getting SHORT-NAME of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            parameterType = pResponseParameter.getType();
        } catch(MCDException mcde) {
            logger.error("Error getting parameter type of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("- parameter name: " + parameterName);
        logger.debug("- parameter type: " + McdEnumDecoder.decodeMcdDataType(parameterType));

        logger.trace("Leaving listResponseParameter(...).");

        return currentJobStatus;
    }

    /**
     * Stops at the first MCD failure and returns EXCEPTION_CAUGHT. Nothing is logged at debug
     * level for a parameter unless all four attributes could be read.
     */
    protected AbstractJob.JobStatus listDbParameter(MCDDbParameter pDbParameter) {
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        String parameterName = null;
        int parameterType = -1;
        long bytePosition = -1;
        short bitPosition = -1;

        logger.trace("Entering listDbParameter(...).");

        try {
            parameterName = pDbParameter.getShortName();
        } catch(MCDException mcde) {
            logger.error("Error getting SHORT-NAME of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            parameterType = pDbParameter.getParameterType();
        } catch(MCDException mcde) {
            logger.error("Error getting parameter type of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            bytePosition = pDbParameter.getBytePos();
        } catch(MCDException mcde) {
            logger.error("Error getting BYTE-POSITION of database.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            bitPosition = pDbParameter.getBitPos();
        } catch(MCDException mcde) {
            logger.error("Error getting BIT-POSITION of database parameter.");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        logger.debug("- parameter name: " + parameterName);
        logger.debug("- parameter type: " + McdEnumDecoder.decodeMcdDataType(parameterType));
        logger.debug("- BYTE-POSITION : " + bytePosition);
        logger.debug("- BIT-POSITION  : " + bitPosition);

        logger.trace("Leaving listDbParameter(...).");

        return currentJobStatus;
    }

    /**
     * Checks the availability of required diagnostics in the target system.
     *
     * @param pRequiredDiagComms - An array with the requested diagnostic communications.
     *
     * @return the job status as it was on entry, or
     * - JobStatus.EXCEPTION_CAUGHT in case of unexpected MCD exception.
     * A missing required diagnostic sets the job status to JobStatus.ERROR.
     */
    protected AbstractJob.JobStatus checkRequiredDiagComms(String[] pRequiredDiagComms) {
        AbstractJob.JobStatus currentJobStatus = jobStatus;
        MCDDbDataPrimitives dbDataPrimitives = null;
        long dbDataPrimitiveCount = 0;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;
        boolean isDiagCommAvailable = false;

        try {
            dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        } catch (MCDException mcde) {
            logger.error("Error getting available data primitives for database location \""+ dbLocationAccessKey +"\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        try {
            dbDataPrimitiveCount = dbDataPrimitives.getCount();
        } catch (MCDException mcde) {
            logger.error("Error determining number of available data primitives for database location \""+ dbLocationAccessKey +"\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }

        // An empty array leaves jobStatus unchanged and returns the entry status.
        for (int i = 0; i < pRequiredDiagComms.length; i++) {
            logMessage = "Checking availability of DIAG-COMM \""+ pRequiredDiagComms[i] +"\"... ";

            isDiagCommAvailable = false;

            // Every primitive is fetched again for each required name and the loop does not stop
            // at a match. Duplicate short names therefore append "OK." and log more than once.
            for (long j = 0; j < dbDataPrimitiveCount; j++) {
                try {
                    dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
                } catch (MCDException mcde) {
                    logger.error("Error getting data primitive with index "+ j +" for database location \""+ dbLocationAccessKey +"\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                try {
                    dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
                } catch (MCDException mcde) {
                    logger.error("Error getting SHORT-NAME of data primitive with index "+ j +" for database location \""+ dbLocationAccessKey +"\".");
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
                logMessage += "*** MISSING ***.";
                logger.fatal(logMessage);

                jobStatus = AbstractJob.JobStatus.ERROR;
            }
        }

        // Returns the status captured on entry. A missing DIAG-COMM shows only in the jobStatus
        // field, so callers must read that field rather than rely on this result.
        return currentJobStatus;
    }

    /**
     * Returns the MCDValue object of a given MCDParameter in order to get values.
     *
     * @param pParameter - The MCDParameter for which to get values.
     *
     * @return the MCDValue object
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     */
    private MCDValue getParameterValue(MCDParameter pParameter) throws MCDException, NullPointerException {
        String shortName = null;
        MCDValue value = null;

        logger.trace("Entering getParameterValue(...).");

        // The SHORT-NAME is queried only when the log level compares at or above DEBUG, which
        // skips an extra MCD call otherwise. Failure here is logged and ignored, leaving shortName
        // null in the messages below.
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

        // Turns a null result into an explicit NullPointerException here, so the typed getters
        // never dereference null.
        if ( value == null ) {
            logger.error("MCDParameter.getValue() returned null!");
            throw new NullPointerException("MCDParameter.getValue() returned null!");
        } else {
            logger.trace("Leaving getParameterValue(...).");
            return value;
        }
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 generically in its 32 bit representation.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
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


    /**
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Integer.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Integer.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned A_UINT32 value of the MCDParameter exceeds Integer.MAX_VALUE.
     */
    protected int getParameterValueUint32AsInteger(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        int value = 0;

        logger.trace("Entering getParameterValueUint32AsInteger(...).");

        longValue = getParameterValueUint32(pParameter);

        // Only the upper bound is checked: 2147483647 passes and 2147483648 throws.
        if ( longValue > (long) Integer.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'int' value of " + Integer.MAX_VALUE + "!");
        } else {
            value = (int) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsInteger(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Short.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Short.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned value of the MCDParameter object exceeds Short.MAX_VALUE.
     */
    protected short getParameterValueUint32AsShort(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        short value = 0;

        logger.trace("Entering getParameterValueUint32AsShort(...).");

        longValue = getParameterValueUint32(pParameter);

        // e.g. 32767 passes and 32768 throws IllegalArgumentException.
        if ( longValue > (long) Short.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'short' value of " + Short.MAX_VALUE + "!");
        } else {
            value = (short) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsShort(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UINT32 if it is lower as or equal to Byte.MAX_VALUE.
     *
     * @param pParameter - The MCDParameter for which to get the A_UINT32 value.
     *
     * @return the A_UINT32 value if it is lower as or equal to Byte.MAX_VALUE
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     * @throws IllegalArgumentException - If the returned value of the MCDParameter object exceeds Byte.MAX_VALUE.
     */
    protected byte getParameterValueUint32AsByte(MCDParameter pParameter) throws IllegalArgumentException, MCDException, NullPointerException {
        long longValue = 0;
        byte value = 0;

        logger.trace("Entering getParameterValueUint32AsByte(...).");

        longValue = getParameterValueUint32(pParameter);

        // e.g. 127 passes and 128 throws IllegalArgumentException.
        if ( longValue > (long) Byte.MAX_VALUE ) {
            throw new IllegalArgumentException("The value " + longValue + " exceeds the maximum 'byte' value of " + Byte.MAX_VALUE + "!");
        } else {
            value = (byte) longValue;
        }

        logger.trace("Leaving getParameterValueUint32AsByte(...).");

        return value;
    }


    /**
     * Returns the value of a given MCDParameter as A_UNICODE2STRING.
     *
     * @param pParameter - The MCDParameter for which to get the A_UNICODE2STRING value.
     *
     * @return the A_UNICODE2STRING value
     *
     * @throws MCDException - If anything goes wrong in communication with the MCD variant, this exception is thrown.
     * @throws NullPointerException - If anything is wrong with the request/response parameters (i.e. returned object is null).
     */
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

        // getParameterValue already rejects a null MCDValue; this check covers a null string from
        // that value.
        if (value == null) {
            logger.error("MCDValue.getValueAsString() returned null!");
            throw new NullPointerException("MCDValue.getValueAsString() returned null!");
        }

        logger.trace("Leaving getParameterValueAsString(...).");

        return value;
    }


    private MCDResponseParameter getLastResponseParameterOfFieldByName(MCDResponseParameter pResponseParameter, String pShortName) throws MCDException {
        long numberFieldElements = 0;
        MCDResponseParameters fieldElements = null;
        MCDResponseParameter responseParameter = null;
        MCDResponseParameter currentResponseParameter = null;
        String responseParameterName = null;

        logger.trace("Entering getLastResponseParameterOfFieldByName()...");

        try {
            fieldElements = pResponseParameter.getParameters();
        } catch (MCDException mcde) {
            logger.fatal("Error getting elements of field.");
            throw mcde;
        }

        try {
            numberFieldElements = fieldElements.getCount();
        } catch (MCDException mcde) {
            logger.fatal("Error getting number of response parameters in field.");
            throw mcde;
        }

        // The result is the last matching element in index order, or null if none matches.
        for (int i = 0; i < numberFieldElements; i++) {
            try {
                currentResponseParameter = fieldElements.getItemByIndex(i);

                // A type-17 element takes the named child of the last field element and skips the
                // name check. Because the loop continues, a later element with a matching name
                // still overwrites the result.
                if (currentResponseParameter.getType() == 17) {
                    // Take the named parameter from the last element of the field
                    responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
                    continue;
                }

                try {
                    responseParameterName = currentResponseParameter.getShortName();

                    // Strip the "#RtGen_" prefix and the trailing "_..." suffix from the parameter name if present
                    if (responseParameterName.startsWith("#RtGen_")) {
                        // The prefix contains no regex metacharacters, so replaceFirst matches it
                        // literally.
                        responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
                        responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
                    }
                } catch (MCDException mcde) {
                    logger.fatal("Error getting SHORT-NAME of response parameter with index " + i +".");
                    throw mcde;
                }
                if (responseParameterName != null && responseParameterName.equals(pShortName)) {
                    responseParameter = currentResponseParameter;
                }
            } catch (MCDException mcde) {
                logger.fatal("Error getting response parameter with index " + i +" from field.");
                throw mcde;
            }
        }

        logger.trace("Leaving getLastResponseParameterOfFieldByName()...");

        return responseParameter;
    }

    protected static String buildUploadedFileName(String pDestinationPath,
                                                  int pEcuId,
                                                  int pDataBlockId,
                                                  String pVehicleIdentificationNumber,
                                                  String pDataBlockVersion,
                                                  String pDataBlockName,
                                                  String pExtendedDescription,
                                                  String pFileExtension) {
        StringBuffer name = new StringBuffer();

        // Layout: <path>/DU_<ecu>_<block>_<VIN>_<version>_<name>[_<desc>].<ext>.partial. Null
        // string arguments are appended as "null" by concatenation.
        name.append(pDestinationPath+File.separator);

        name.append("DU");
        // The ECU and data block ids are rendered as two bytes each, with the spaces from the
        // byte-array rendering removed.
        name.append("_"+Conversions.byteArray2String(Conversions.long2ByteArray(pEcuId, 2)).replaceAll(" ", ""));
        name.append("_"+Conversions.byteArray2String(Conversions.long2ByteArray(pDataBlockId, 2)).replaceAll(" ", ""));
        name.append("_"+pVehicleIdentificationNumber);
        name.append("_"+pDataBlockVersion);
        name.append("_"+pDataBlockName);
        // An empty extended description is omitted together with its underscore. A null one throws
        // NullPointerException.
        if (pExtendedDescription.length() > 0) name.append("_"+pExtendedDescription);

        name.append("."+pFileExtension);

        // Always appended, so the returned name always ends in ".partial" after the real
        // extension.
        name.append(".partial");

        return name.toString();
    }

    /**
     * Fixed set of upload steps with an order. Instances exist only as the constants below because
     * the constructor is private.
     */
    public static final class JobStep implements Comparable<JobStep> {

        public static final JobStep PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY = new JobStep(
                "PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY");
        public static final JobStep READ_DATA_BLOCK_DESCRIPTION = new JobStep("READ_DATA_BLOCK_DESCRIPTION");
        public static final JobStep PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS = new JobStep(
                "PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS");
        public static final JobStep REQUEST_UPLOAD = new JobStep("REQUEST_UPLOAD");
        public static final JobStep TRANSFER_DATA_SETUP = new JobStep("TRANSFER_DATA_SETUP");
        public static final JobStep TRANSFER_DATA = new JobStep("TRANSFER_DATA");
        public static final JobStep REQUEST_TRANSFER_EXIT = new JobStep("REQUEST_TRANSFER_EXIT");
        public static final JobStep VERIFY_CHECKSUM = new JobStep("VERIFY_CHECKSUM");
        public static final JobStep RESTORE_PROTOCOL_PARAMETERS = new JobStep("RESTORE_PROTOCOL_PARAMETERS");
        public static final JobStep DONE = new JobStep("DONE");

        private final int ordinal;
        private final String name;
        /**
         * Static fields initialise in textual order, so the ten constants above are built while
         * nextOrdinal still holds its default 0 and receive ordinals 0 to 9. This assignment runs
         * afterwards and only resets the counter. Adding a constant after this line would restart
         * numbering at 0.
         */
        private static int nextOrdinal = 0;

        /**
         * Must stay below the constants: declared above them, the array would capture nulls. Keep
         * the same order as the declarations, because valueOf searches this list while compareTo
         * uses the ordinals.
         */
        static final JobStep[] values = { PRE_SEQUENCE_SWITCH_TO_NON_DEFAULT_SESSION_PHYSICALLY,
                READ_DATA_BLOCK_DESCRIPTION, PRE_SEQUENCE_CHECK_UPLOAD_PRECONDITIONS, REQUEST_UPLOAD,
                TRANSFER_DATA_SETUP, TRANSFER_DATA, REQUEST_TRANSFER_EXIT, VERIFY_CHECKSUM, RESTORE_PROTOCOL_PARAMETERS,
                DONE };

        /**
         * Read-only view over values. Changes to the array would show through, but the array is
         * only package-visible.
         */
        public static final List<JobStep> VALUES = Collections.unmodifiableList(Arrays.asList(values));

        private JobStep(String pName) {
            this.ordinal = nextOrdinal++;
            this.name = pName;
        }

        /**
         * Exact, case-sensitive match against the constant names by linear search. A null name
         * throws NullPointerException from equals.
         */
        public static final JobStep valueOf(String pName) throws IllegalArgumentException {
            JobStep jobStep = null;

            Iterator<JobStep> jobStepIterator = VALUES.iterator();

            while (jobStepIterator.hasNext()) {
                jobStep = jobStepIterator.next();
                if (pName.equals(jobStep.toString())) return jobStep;
            }

            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }

        public final int compareTo(JobStep pJobStep) {
            // Ordinals lie between 0 and 9, so the subtraction cannot overflow. The order is
            // declaration order, e.g. REQUEST_UPLOAD (3) sorts before TRANSFER_DATA (5).
            return this.ordinal - pJobStep.ordinal;
        }

        public final int intValue() {
            return this.ordinal;
        }

        @Override
        public final String toString() {
            return this.name;
        }
    }
}
