package com.evrirel.mcd.joblibrary.jobs.impl.bdm;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameters;
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201.MCD3_SecurAcces;

import java.math.BigInteger;

/**
 * Security access job for BDM ECUs: sends Request Seed, computes the key locally and sends it
 * back, using the BDM key algorithms below.
 */
public class MCD3_SecurAccesBDM extends MCD3_SecurAcces {
    /**
     * The revision of this job implementation.
     */
    private static final String REVISION = "1.1.20150608";

    /**
     * Neither counter is decremented here, so instances counts constructions, not live objects.
     */
    protected static int instances = 0;
    protected static int nextInstance = 0;

    /**
     * Constructor.
     */
    public MCD3_SecurAccesBDM() {
        super(REVISION);
        // count the instances and give this instance its number
        synchronized (MCD3_SecurAccesBDM.class) {
            // The class-level lock makes two concurrent constructions get distinct numbers.
            this.instance = nextInstance++;
            ++instances;
        }
    }

    /**
     * Job API entry point: prepares the job, executes the job logic and finalizes the job.
     *
     * @param pRequestParameters The asam.d.MCDRequestParameters object of the job call
     * @param pJobApi            The asam.d.MCDJobApi object of the job call
     * @param pLogicalLink       The asam.d.MCDLogicalLink object of the job call
     * @param pJob               The asam.d.MCDSingleEcuJob object of the job call
     */
    public void execute(
            MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob) {
        logger.trace("Entering execute(...).");
        // With null arguments this throws, and finalizeJobGuarded is skipped. Any other
        // non-NO_ERROR status skips only the job logic, and finalize still runs.
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
        if (jobStatus == AbstractJob.JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS) {
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }
        if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            logger.debug("prepareJob successful - executing job logic...");
            jobCompletionStatus = executeJobLogicGuarded();
        }
        finalizeJobGuarded();
        logger.trace("Leaving execute(...).");
    }

    /**
     * Execute job logic wrapped in try/catch block.
     *
     * @return The job completion status string.
     */
    protected String executeJobLogicGuarded() {
        // Every catch branch assigns a status text, so this stays null only if executeJobLogic
        // itself returns null.
        String currentJobCompletionStatus = null; // Initialized with null to make the compiler happy.
        try {
            currentJobCompletionStatus = executeJobLogic();
        } catch (MCDException mcde) {
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        } catch (Exception e) {
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        } catch (Throwable t) {
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
            currentJobCompletionStatus = "Job aborted due to fatal errors";
        }
        return currentJobCompletionStatus;
    }

    /**
     * This job executes the following steps:
     * <p/>
     * 0) Set the number of error repetitions to 2 and send the request seed message
     * A) if the ECU has already been unlocked, finish the job
     * B) if no seed was received, finish the job with an error
     * Otherwise: continue with the next step
     * 1) Calculate the key to send
     * 2) Send the key message with the key calculated in 1)
     * Finally the number of error repetitions is restored.
     *
     * @return The job completion status string.
     * @throws MCDException If a diagnostic call fails.
     */
    protected String executeJobLogic() throws MCDException {
        MCDDiagComPrimitive diagComPrimitive = null;
        AbstractJob.JobStatus currentJobStatus = AbstractJob.JobStatus.NO_ERROR;
        final int JOB_STEPS = 3;
        int currentJobStep = 0;
        // The step only advances by hand in each case. Setting it to JOB_STEPS leaves the loop,
        // and so does any status other than NO_ERROR. The loop stops before step 3, so cases
        // 3/default are not reached here.
        while (currentJobStep < JOB_STEPS && currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
            logger.debug("Current job step  : " + currentJobStep); // has to be incremented by hand in the case statements below
            logger.debug("Current job status: " + currentJobStatus);
            switch (currentJobStep) {
                case 0:
                    // 0) Set the number of error repetitions to 2
                    if (savedNumberOfErrorRepetitions != 2) {
                        if (isPduApiUsed) {
                            setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", 2L);
                        } else {
                            setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", 2L);
                        }
                    }
                    // Send request seed message
                    diagComPrimitive = securityAccessRequestSeed(logicalLink, new StringBuffer().append("Request Seed ").append(securityMethod).toString());
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
                    // This text marks an ECU that is already unlocked. currentJobStatus keeps the
                    // value returned by the Request Seed call, so that call decides success on
                    // this path.
                    if (jobMessage.equals("SecurityAccess granted")) {
                        // A) Leave the loop and return success, if the ECU has already been unlocked
                        logger.info("ECU has already been unlocked (Seed 0x00 received).");
                        setJobInfo("ECU has already been unlocked (Seed 0x00 received).");
                        currentJobStep = JOB_STEPS;
                    } else if (securitySeed == null) {
                        // B) Leave the loop and return failure, if the seed is null
                        logger.error("Aborting job due to missing seed value.");
                        jobCompletionStatus = "Job completed with errors";
                        jobMessage = "SecurityAccess failed";
                        // a failed request keeps its own status (e.g. NEGATIVE_RESPONSE)
                        if (currentJobStatus == AbstractJob.JobStatus.NO_ERROR) {
                            currentJobStatus = AbstractJob.JobStatus.ERROR;
                        }
                        currentJobStep = JOB_STEPS;
                    } else {
                        currentJobStep++;
                    }
                    break;
                case 1:
                    // 1) Calculate the key to send
                    securityKey = calculateSecurityKey(securityMethod, securityCode, securityAlgorithm, securitySeed);
                    logger.debug(new StringBuffer().append("securityKey: ").append(Conversions.byteArray2String(securityKey)).toString());
                    setJobProgress(60L);
                    if (securityKey == null) {
                    }
                    currentJobStep++;
                    break;
                case 2:
                    // 2) Send the key message with the key calculated in 1)
                    logger.debug("securityMethod: " + securityMethod);
                    logger.debug("securityKey: " + Conversions.byteArray2String(securityKey));
                    diagComPrimitive = securityAccessSendKey(logicalLink, new StringBuffer().append("Send Key ").append(securityMethod).toString(), securityKey);
                    // The final status of the job is the status of this Send Key call.
                    currentJobStatus = executeDiagComPrimitiveSync(logicalLink, diagComPrimitive, 1, true);
                    currentJobStep++;
                    break;
                case 3:
                    // no additional step(s) necessary
                default:
                    setJobProgress(95L);
            }
        }
        // Restore repetition count
        if (isPduApiUsed) {
            // Runs after every normal exit of the loop, success or error, writing back the saved
            // count under the same parameter name used in step 0.
            setProtocolParameterValue(protocolParameterSet, "CP_RepeatReqCountApp", savedNumberOfErrorRepetitions);
        } else {
            setProtocolParameterValue(protocolParameterSet, "NumberOfErrorRepetitions", savedNumberOfErrorRepetitions);
        }
        logger.debug(new StringBuffer().append("Final job status: ").append(currentJobStatus).toString());
        jobStatus = currentJobStatus;
        // Only success overwrites the completion text and message. Error paths return what was set
        // earlier, e.g. "Job completed with errors" from path B.
        if (jobStatus == AbstractJob.JobStatus.NO_ERROR) {
            jobCompletionStatus = "Job completed successfully";
            jobMessage = "SecurityAccess granted";
        }
        return jobCompletionStatus;
    }

    /**
     * Create a request message (MCDService) for a SecurityAccess Request Seed message.
     *
     * @param pLogicalLink        The MCDLogicalLink instance which represents the DiagnosticLayer.
     * @param pSecurityAccessType The security access type to request.
     * @return An instance of MCDService (the request message) which is ready for execution.
     * @throws MCDException If creating or parameterizing the service fails.
     */
    protected MCDService securityAccessRequestSeed(MCDLogicalLink pLogicalLink, String pSecurityAccessType) throws MCDException {
        logger.trace("Entering securityAccessRequestSeed(...).");
        MCDService securityAccess = null;
        securityAccess = createService(pLogicalLink, "DiagnServi_SecurAccesRequeSeed");
        String securityAccessTypeToSet = pSecurityAccessType;
        // pSecurityAccessType must not be null. "Request Seed BDM AU48X" is sent as "Request Seed
        // Bootloader". The key calculation still receives the unmodified method name.
        if (pSecurityAccessType.endsWith("BDM AU48X")) {
            // the BDM AU48X access type is requested as Bootloader access type
            securityAccessTypeToSet = pSecurityAccessType.replaceAll("BDM AU48X", "Bootloader");
        }
        setRequestParameterString(securityAccess, "Param_SecurAccesType", securityAccessTypeToSet);
        logger.trace("Leaving securityAccessRequestSeed(...).");
        return securityAccess;
    }

    /**
     * Create a request message (MCDService) for a SecurityAccess Send Key message.
     *
     * @param pLogicalLink        The MCDLogicalLink instance which represents the DiagnosticLayer.
     * @param pSecurityAccessType The security access type to request.
     * @param pSecurityKey        The key to be sent with the sendKey service.
     * @return An instance of MCDService (the request message) which is ready for execution.
     * @throws MCDException If creating or parameterizing the service fails.
     */
    protected MCDService securityAccessSendKey(MCDLogicalLink pLogicalLink, String pSecurityAccessType, byte[] pSecurityKey) throws MCDException {
        logger.trace("Entering securityAccessSendKey(...).");
        MCDService securityAccess = null;
        // 0xFF only remains if no key is given, in which case the key parameter is never touched.
        int securityKeyDataType = 0xFF;
        securityAccess = createService(pLogicalLink, "DiagnServi_SecurAccesSendKey");
        String securityAccessTypeToSet = pSecurityAccessType;
        if (pSecurityAccessType.endsWith("BDM AU48X")) {
            // the BDM AU48X access type is sent as Bootloader access type
            securityAccessTypeToSet = pSecurityAccessType.replaceAll("BDM AU48X", "Bootloader");
        }
        setRequestParameterString(securityAccess, "Param_SecurAccesType", securityAccessTypeToSet);
        if (pSecurityKey != null) {
            securityKeyDataType = getRequestParameterType(securityAccess, "Param_SecurAccesKey");
            // 3 and 11 are the MCD data type codes handled here: byte field and 32-bit unsigned.
            switch (securityKeyDataType) {
                case 3:
                    // byte field parameter: set the key bytes as they are
                    setRequestParameterBytefield(securityAccess, "Param_SecurAccesKey", pSecurityKey);
                    break;
                case 11:
                    // 32 bit unsigned parameter: convert the key bytes into a number
                    setRequestParameterUint32(securityAccess, "Param_SecurAccesKey", Conversions.byteArray2Long(pSecurityKey));
                    break;
                // The error is only logged. The service is still returned without a key value, and
                // progress is still set to 80.
                default:
                    logger.error(new StringBuffer().append("The security key parameter has an unexpected MCD data type: ").
                            append(McdEnumDecoder.decodeMcdDataType(securityKeyDataType)).append(".").toString());
            }
            setJobProgress(80L);
        } else {
            logger.debug("No security key to set - probably securityAccessType=requestSeed");
        }
        logger.trace("Leaving securityAccessSendKey(...).");
        return securityAccess;
    }

    /**
     * Translate the security seed received from the ECU into a security key to be sent to the ECU.
     *
     * @param pSecurityMethod    The security method to use for key generation, one of
     *                           "BDM AU48X", "Bootloader", "Login", "System Specific"
     * @param pSecurityCode      The security code/PIN to use with the security method.
     * @param pSecurityAlgorithm The reference to the algorithm to use for key generation (from the security seed to the key)
     *                           - or null.
     * @param pSecuritySeed      The security seed as byte[] as received from the ECU.
     * @return The calculated security key as byte[].
     */
    protected byte[] calculateSecurityKey(String pSecurityMethod, long pSecurityCode, byte[] pSecurityAlgorithm, byte[] pSecuritySeed) {
        logger.trace("Entering calculateSecurityKey(...).");
        byte[] calculatedSecurityKey = null;
        long securitySeedValue = 0;
        long securityKeyValue = 0;
        // Only the low 32 bits of the converted seed take part in every algorithm below.
        securitySeedValue = (Conversions.byteArray2Long(pSecuritySeed) & 0x00000000ffffffffL);
        logger.info(new StringBuffer().append("Seed = ").append(Conversions.byteArray2String(pSecuritySeed)).toString());
        logger.debug(new StringBuffer().append("Seed = 0x").append(Long.toHexString(securitySeedValue).toUpperCase()).toString());
        // pSecurityMethod must not be null. Matching is exact, so only the four documented values
        // are accepted.
        if (pSecurityMethod.equals("Bootloader")) {
            // securityCode not needed - securityAlgorithm might be used
            securityKeyValue = calculateSecurityKeySA2(securitySeedValue, pSecurityAlgorithm);
        } else if (pSecurityMethod.equals("Login") || pSecurityMethod.equals("System Specific")) {
            // securityAlgorithm not needed - securityCode is used
            securityKeyValue = calculateSecurityKeyPin(securitySeedValue, pSecurityCode);
        } else if (pSecurityMethod.equals("BDM AU48X")) {
            // securityCode and securityAlgorithm not needed
            if (dbEcuName.startsWith("EV_BDMLear")) {
                securityKeyValue = calculateSecurityKeyBdmLear(securitySeedValue);
            } else {
                securityKeyValue = calculateSecurityKeyBdmBosch(securitySeedValue);
            }
        } else {
            throw new IllegalArgumentException(new StringBuffer().append("Invalid securityMethod: ").append(pSecurityMethod).toString());
        }
        // Every method yields a 4-byte key.
        calculatedSecurityKey = Conversions.long2ByteArray(securityKeyValue, 4);
        logger.trace("Leaving calculateSecurityKey(...).");
        return calculatedSecurityKey;
    }

    /**
     * Calculate the security key for an EV_BDMLear* ECU.
     * <p/>
     * The key starts with the seed; 6 times the key is rotated right by one bit (32 bit)
     * and, if the highest bit is set afterwards, XORed with VALUE.
     *
     * @param pSecuritySeed The seed value received from the ECU.
     * @return The generated security key.
     */
    protected long calculateSecurityKeyBdmLear(long pSecuritySeed) {
        logger.trace("Entering calculateSecurityKeyBdmLear(...).");
        final long VALUE = 0xa221288L;
        long keyValue = pSecuritySeed;
        // Each round rotates the 32-bit value right by one bit. Bit 0 moves to bit 31, so e.g.
        // 0x00000002 becomes 0x00000001.
        for (int i = 0; i < 6; i++) {
            logger.debug(new StringBuffer().append("keyValue: 0x").append(Long.toHexString(keyValue).toUpperCase()).toString());
            logger.debug(new StringBuffer().append("1/2: 0x").append(Long.toHexString((keyValue << 31) & 0x80000000L).toUpperCase()).toString());
            logger.debug(new StringBuffer().append("2/2: 0x").append(Long.toHexString((keyValue >>> 1) & 0x7fffffffL).toUpperCase()).toString());
            keyValue = ((keyValue << 31) & 0x80000000L) | ((keyValue >>> 1) & 0x7fffffffL);
            logger.debug(new StringBuffer().append("keyValue: 0x").append(Long.toHexString(keyValue).toUpperCase()).toString());
            // VALUE has bit 31 clear, so after the XOR bit 31 stays set. E.g. 0x00000001 rotates
            // to 0x80000000 and then XORs to 0x8A221288.
            if ((keyValue & 0x80000000L) > 0L) {
                keyValue = (keyValue ^ VALUE) & 0x00000000ffffffffL;
            }
        }
        logger.debug(new StringBuffer().append("keyValue: 0x").append(Long.toHexString(keyValue).toUpperCase()).toString());
        logger.trace("Leaving calculateSecurityKeyBdmLear(...).");
        return keyValue;
    }

    /**
     * Calculate the security key for BDM ECUs other than EV_BDMLear*.
     * <p/>
     * key := (seed + CONST_A) and 0xFFFF_FFFF;
     * if seed > 0xFFFF_FFFF - CONST_A then key := key xor CONST_B
     * else key := key xor CONST_C;
     * key := key shr 11 or (key and 0x7FF) shl 21
     *
     * @param pSecuritySeed The seed value received from the ECU.
     * @return The generated 32 bit key value.
     */
    protected long calculateSecurityKeyBdmBosch(long pSecuritySeed) {
        logger.trace("Entering calculateSecurityKeyBdmBosch(...).");
        // BigInteger(byte[]) reads two's complement. With 4 bytes, constants with bit 31 set such
        // as 0xffff_ffff would read as negative, and the fifth byte leaves room for a sign byte.
        // Expects a seed in 0..0xFFFFFFFF, as calculateSecurityKey supplies.
        final BigInteger CONST_A = new BigInteger(Conversions.long2ByteArray(0x7a82_c4f3L, 5));
        final BigInteger CONST_B = new BigInteger(Conversions.long2ByteArray(0xdb30_ef69L, 5));
        final BigInteger CONST_C = new BigInteger(Conversions.long2ByteArray(0x1245_78acL, 5));
        final BigInteger FF = new BigInteger(Conversions.long2ByteArray(0xffff_ffffL, 5));
        final BigInteger OVERFLOW = FF.subtract(CONST_A); // 0x857D3B0C
        BigInteger seedValue = BigInteger.valueOf(pSecuritySeed & 0xffffffffffffffffL);
        logger.debug(new StringBuffer().append("seedValue: 0x").append(Long.toHexString(seedValue.longValue()).toUpperCase()).toString());
        BigInteger keyValue = seedValue.add(CONST_A);
        keyValue = keyValue.and(FF);
        // A seed above OVERFLOW makes seed + CONST_A exceed 32 bits. E.g. seed 0x857D3B0D gives
        // 0x1_00000000, which is 0 after the mask and is then XORed with CONST_B.
        if (OVERFLOW.compareTo(seedValue) < 0) { // if seed + CONST_A overflows 32 bits
            keyValue = keyValue.xor(CONST_B);
        } else {
            keyValue = keyValue.xor(CONST_C);
        }
        keyValue = keyValue.and(FF);
        // The next lines rotate the 32-bit key right by 11: the low 11 bits move to the top, e.g.
        // 0x000007FF becomes 0xFFE00000.
        BigInteger tmpValue = keyValue.and(BigInteger.valueOf(0x7ff));
        tmpValue = tmpValue.shiftLeft(21);
        keyValue = keyValue.shiftRight(11);
        keyValue = keyValue.or(tmpValue);
        logger.debug(new StringBuffer().append("keyValue: 0x").append(Long.toHexString(keyValue.longValue()).toUpperCase()).toString());
        logger.trace("Leaving calculateSecurityKeyBdmBosch(...).");
        // intValue sign-extends into the long, so keys with bit 31 set come back negative. Unlike
        // the Lear result, only the low 32 bits are meaningful here.
        return keyValue.intValue();
    }
}
