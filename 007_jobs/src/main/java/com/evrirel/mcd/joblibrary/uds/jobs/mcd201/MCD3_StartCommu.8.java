package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDataPrimitives;
import asam.d.MCDDbDiagService;
import asam.d.MCDDbDiagServices;
import asam.d.MCDDbRequest;
import asam.d.MCDDbRequestParameter;
import asam.d.MCDDbRequestParameters;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MCD3_StartCommu extends AbstractSingleEcuJobImpl
{

    /**
     * The requested fingerprint-type.
     */
    protected String fingerprintType = null;
    /**
     * This is a variable which determines if the respective sub-system supports communication control.
     * By default it is initialized to "false".
     * If at least one of the ECUS on the respective sub-system supports communication control it
     * will be set to "true".
     */
    protected boolean isSubSystemSupportingCommunicationControl = false;

    /**
     * Builds but does not execute the assign-NAD service. Each argument that is null, or zero for
     * the NAD, leaves its request parameter at the value the service was created with.
     */
    protected static MCDService bdmAssignNAD(MCDLogicalLink pLogicalLink, String pLinSupplierId, String pLinFunctionId, byte pNewNAD) throws MCDException
    {
        MCDService assignNAD = null;
        assignNAD = (MCDService) pLogicalLink.createDiagComPrimitiveByName("DiagnServi_AssigNAD");

        // If linSupplierId is not null, set requestparameter
        if (pLinSupplierId != null)
        {
            MCDRequestParameter param_linSupplierId;
            param_linSupplierId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINSupplID");

            MCDValue linSupplierId;
            linSupplierId = param_linSupplierId.createValue();
            linSupplierId.setValueAsString(pLinSupplierId);
            param_linSupplierId.setValue(linSupplierId);
        }

        // If linFunctionId is not null, set requestparameter
        if (pLinFunctionId != null)
        {
            MCDRequestParameter requestParamLinFunctionId;
            requestParamLinFunctionId = assignNAD.getRequest().getRequestParameters().getItemByName("Param_LINFunctID");

            // The function ID lives inside a nested structure: the outer parameter's first element
            // contains an inner parameter that has the same SHORT-NAME.
            MCDRequestParameters outerStructParams = requestParamLinFunctionId.getParameters();
            MCDRequestParameter outerStructParamLinFunctionId = outerStructParams.getItemByIndex(0L);

            MCDRequestParameters innerStructParams = outerStructParamLinFunctionId.getParameters();
            MCDRequestParameter param_linFunctionId = innerStructParams.getItemByName("Param_LINFunctID");

            MCDValue linFunctionId = param_linFunctionId.createValue();
            linFunctionId.setValueAsString(pLinFunctionId);
            param_linFunctionId.setValue(linFunctionId);
        }

        // A newNAD of 0x00 leaves the request parameter untouched.
        if (pNewNAD != 0x00)
        {
            MCDRequestParameter param_newNAD;
            param_newNAD = assignNAD.getRequest().getRequestParameters().getItemByName("Param_NewNAD");

            MCDValue newNAD;
            newNAD = param_newNAD.createValue();
            // The byte is widened to int with sign extension before it is stored as a 32-bit
            // unsigned value.
            newNAD.setUint32(pNewNAD);
            param_newNAD.setValue(newNAD);
        }

        return assignNAD;
    }

    /**
     * Checks that every name in pRequiredDiagComms exists as a data primitive SHORT-NAME at the
     * logical link's database location. An empty array returns the current status unchanged. Read
     * failures return EXCEPTION_CAUGHT instead of throwing.
     */
    protected AbstractJob.JobStatus checkRequiredDiagComms(final String[] pRequiredDiagComms) throws MCDException
    {
        // The status is captured on entry and returned at the end, so the ERROR set below is
        // reached only through the thrown exception.
        AbstractJob.JobStatus currentJobStatus = jobStatus;

        MCDDbDataPrimitives dbDataPrimitives = null;
        int dbDataPrimitiveCount = 0;
        MCDDbDataPrimitive dbDataPrimitive = null;
        String dbDataPrimitiveShortName = null;

        boolean isDiagCommAvailable = false;

        //Get available data primitives.
        try
        {
            dbDataPrimitives = dbLocationOfLogicalLink.getDbDataPrimitives();
        }
        catch (MCDException mcde)
        {
            logger.error("Error getting available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        //Get number of available data primitives.
        try
        {
            dbDataPrimitiveCount = (int) dbDataPrimitives.getCount();
        }
        catch (MCDException mcde)
        {
            logger.error("Error determining number of available data primitives for database location \"" + dbLocationAccessKey + "\".");
            logger.logThrowable(mcde);
            return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
        }
        for (int i = 0; i < pRequiredDiagComms.length; i++)
        {
            logger.debug("Checking availibility of DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");

            isDiagCommAvailable = false;
            // Each required name scans all primitives, so the cost is required times available.
            for (int j = 0; j < dbDataPrimitiveCount; j++)
            {
                // Check every available DIAG-COMM if its name matches to the respective
                // value in the array pRequiredDiagComms.
                // For this reason we need to get every DIAG-COMM within the for-loop.
                try
                {
                    dbDataPrimitive = dbDataPrimitives.getItemByIndex(j);
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }

                //Get the SHORT-NAME of the currently processed DIAG-COMM.
                try
                {
                    dbDataPrimitiveShortName = dbDataPrimitive.getShortName();
                }
                catch (MCDException mcde)
                {
                    logger.error("Error getting SHORT-NAME of data primitive with index " + j + " for database location \"" + dbLocationAccessKey + "\".");
                    logger.logThrowable(mcde);
                    return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                }
                if (dbDataPrimitiveShortName.equals(pRequiredDiagComms[i]))
                {
                    isDiagCommAvailable = true;
                }
            }
            if (!isDiagCommAvailable)
            {
                //If the respective DIAG-COMM is NOT "SinglJob_WriteFinge" it is absolutly
                //necessary to leave the job with an exception.
                if (!pRequiredDiagComms[i].equals("SinglJob_WriteFinge"))
                {
                    // jobStatus is set to ERROR before throwing, so callers that catch the
                    // exception still see the failed status.
                    jobStatus = AbstractJob.JobStatus.ERROR;
                    MCDException mcdException;
                    try
                    {
                        mcdException = jobApi.createException(1029, 0xE013, "eDB_OBJECT_NOT_FOUND", 1,
                                "AUDI-xxxx: The required DIAG-COMM with SHORT-NAME '" + pRequiredDiagComms[i] + "' is not available!",
                                2052);
                    }
                    catch (MCDException mcde)
                    {
                        logger.error("Error creating MCDException for unavailable DIAG-COMM \"" + pRequiredDiagComms[i] + "\".");
                        logger.logThrowable(mcde);
                        return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
                    }
                    throw mcdException;
                }
                else
                {
                	// fingerprintType must already be non-null here, otherwise this throws
                	// NullPointerException. After the first downgrade the type is "no
                	// fingerprint", so the warning is logged only once.
                	if(!fingerprintType.equals("no fingerprint")){
	                    // This is just a info that SinglJob_WriteFinge is not available
	                    // on the respective ECU.
	                    // So no fingerprint will be written.
	                    logger.warn("SinglJob_WriteFinge is NOT available! No fingerprint will be written!");
	                    fingerprintType = "no fingerprint";
                	}
                }
            }
        }
        return currentJobStatus;
    }

    /**
     * 
     * @param pResponseParameter
     *      Response parameter of a structure-parameter.
     * @param pShortName
     * @return MCDResponseParameter
     *      This function returns a response parameter with the specified SHORT-NAME (if this
     *      response parameter can be found). A response parameter can be searched either on
     *      first level of the structure or has to be "expanded" with MULTIPLEX.
     * @throws MCDException
     */
    private MCDResponseParameter getLastResponseParameterOfFieldByName(final MCDResponseParameter pResponseParameter, String pShortName) throws MCDException
    {
        // Returns the parameter named pShortName, searched either directly in the field's elements
        // or inside the field's last element when the field is multiplexed. Read errors are logged
        // as fatal and rethrown.
        long numberFieldElements = 0;
        MCDResponseParameters fieldElements = null;
        MCDResponseParameter responseParameter = null;
        MCDResponseParameter currentResponseParameter = null;
        String responseParameterName = null;

        logger.trace("Entering getLastResponseParameterOfFieldByName()...");

        // Get the response parameter (= field), that the last entry(= the last
        // response parameter) of this field can be read.
        try
        {
            fieldElements = pResponseParameter.getParameters();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error getting elements of field.");
            throw mcde;
        }
        try
        {
            numberFieldElements = fieldElements.getCount();
        }
        catch (MCDException mcde)
        {
            logger.fatal("Error getting number of response parameters in field.");
            throw mcde;
        }
        // The loop never stops early, so a later match replaces an earlier one. The result is null
        // when the field is empty or nothing matches.
        for (int i = 0; i < numberFieldElements; i++)
        {
            try
            {
                // The PN can be a "simple"  response parameter (in most cases it is a multiplexer).
                currentResponseParameter = fieldElements.getItemByIndex(i);
                // Type 17 is MULTIPLEX.
                if (currentResponseParameter.getType() == 17)
                {
                    // With MULTIPLEX we can get the last entry and its response parameter PN directly.
                    responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1).getParameters().getItemByName(pShortName);
                }
                else
                {
                    try
                    {
                        responseParameterName = currentResponseParameter.getShortName();
                        // If the SHORT-NAME starts with #RtGen the real SHORT-NAME has
                        // to be extracted (!). Example: A SHORT-NAME which is generated
                        // by the runtime can look like this:
                        // #RtGen_SinglJob_ConfirmTess_Refurbish_App_Table_EndResp_3
                        if (responseParameterName.startsWith("#RtGen_"))
                        {
                            //Remove the prefix.
                            responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
                            //Remove the number at the end.
                            responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
                        }
                    }
                    catch (MCDException mcde)
                    {
                        logger.fatal("Error getting SHORT-NAME of response parameter with index " + i + ".");
                        throw mcde;
                    }
                    if (responseParameterName != null && responseParameterName.equals(pShortName))
                    {
                        responseParameter = currentResponseParameter;
                    }
                }
            }
            catch (MCDException mcde)
            {
                logger.fatal("Error getting response parameter with index " + i + " from field.");
                throw mcde;
            }
        }
        logger.trace("Leaving getLastResponseParameterOfFieldByName()...");
        return responseParameter;
    }

    /**
     * Every database error, missing service or missing parameter answers false instead of
     * throwing, so a lookup problem only disables communication control. This method does not set
     * the field of the same name.
     */
    private boolean isSubSystemSupportingCommunicationControl()
    {

        // To be able to check wether the respective sub system supports
        // the communication control, the following variables are necessary:
        MCDDbDiagServices dbDiagServices = null;
        MCDDbDiagService communicationControl = null;

        MCDDbRequest communicationControlRequest = null;
        MCDDbRequestParameters dbRequestParameters = null;
        MCDDbRequestParameter controlType = null;

        MCDTextTableElements controlTypes = null;
        long numberOfControlTypes = -1;
        MCDTextTableElement currentControlType = null;
        String controlTypeVt = null;

        logger.trace("Entering isSubSystemSupportingCommunicationControl()");

        try
        {
            dbDiagServices = dbLocationOfLogicalLink.getDbDiagServices();
        }
        catch (MCDException mcde)
        {
            logger.warn("Error getting DbDiagServices for " + dbLocationAccessKey + " ...assuming false!");
            logger.logThrowable(mcde);
            return false;
        }
        try
        {
            communicationControl = dbDiagServices.getItemByName("DiagnServi_CommuContr");
        }
        catch (MCDException mcde)
        {
            logger.warn("Error getting DbDiagService with SHORT-NAME \"DiagnServi_CommuContr\" from " + dbLocationAccessKey + " ...assuming false!");
            logger.logThrowable(mcde);
            return false;
        }
        if (communicationControl == null)
        {
            // If there is no communication control service present, the respective ECUs
            // have to be considered as "NOT communication control compatible".
            logger.warn("DbDiagService \"DiagnServi_CommuContr\" seems to be eliminated on " + dbLocationAccessKey + " ...assuming false!");
            return false;
        }
        else
        {
            try
            {
                communicationControlRequest = communicationControl.getDbRequest();
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            try
            {
                dbRequestParameters = communicationControlRequest.getDbRequestParameters();
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request parameters of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            try
            {
                controlType = dbRequestParameters.getItemByName("Param_ContrType");
            }
            catch (MCDException mcde)
            {
                logger.warn("Error getting request parameter with SHORT-NAME \"Param_ContrType\" of DbDiagService \"DiagnServi_CommuContr\" ...assuming false!");
                logger.logThrowable(mcde);
                return false;
            }
            if (controlType == null)
            {
                logger.warn("DbDiagService \"DiagnServi_CommuContr\" does NOT contain a request parameter with SHORT-NAME \"Param_ContrType\" ...assuming false!");
                return false;
            }
            else
            {
                try
                {
                    controlTypes = controlType.getTextTableElements();
                }
                catch (MCDException mcde)
                {
                    logger.warn("Error getting text table elements of request parameter \"Param_ContrType\" ...assuming false!");
                    logger.logThrowable(mcde);
                    return false;
                }
                try
                {
                    numberOfControlTypes = controlTypes.getCount();
                }
                catch (MCDException mcde)
                {
                    logger.warn("Error getting number of text table elements of request parameter \"Param_ContrType\" ...assuming false!");
                    logger.logThrowable(mcde);
                    return false;
                }
                // Iterate through all entries of request parameter "Param_ContrType".
                for (int i = 0; i < numberOfControlTypes; i++)
                {
                    try
                    {
                        currentControlType = controlTypes.getItemByIndex(i);
                    }
                    catch (MCDException mcde)
                    {
                        logger.warn("Error getting text table element with index " + i + " of request parameter \"" + "Param_ContrType" + "\" ...assuming false!");
                        logger.logThrowable(mcde);
                        return false;
                    }
                    try
                    {
                        // The match uses the text table's long name (VT), not its SHORT-NAME.
                        controlTypeVt = currentControlType.getLongName(); // VT of accessed controlType.
                    }
                    catch (MCDException mcde)
                    {
                        logger.warn("Error getting VT of text table element with index " + i + " of request parameter \"" + "Param_ContrType" + "\" ...assuming false!");
                        logger.logThrowable(mcde);
                        return false;
                    }
                    // The first entry with either value returns true immediately. An empty text
                    // table falls through to false.
                    if (controlTypeVt.equals("Enable Rx And Tx With Enhanced Address Information") || controlTypeVt.equals("Enable Subnet Routing"))
                    {
                        /*
                         * If one of these 2 values is found, it can be assumed that the
                         * respective sub-system supports the communication control.
                         */
                        logger.debug("Found controlType: " + controlTypeVt);
                        return true;
                    }
                }
            }
        }
        logger.trace("Leaving isSubSystemSupportingCommunicationControl()");

        return false;
    }

    /**
     * Steps are hand-written typesafe constants ordered by their ordinal. compareTo, intValue and
     * valueOf all depend on that ordinal and name.
     */
    public static final class JobStep
        implements Comparable
    {

        public final int compareTo(Object pObject)
        {
            // Subtraction cannot overflow because ordinals stay between 0 and 9. Passing anything
            // other than a JobStep throws ClassCastException, and passing null throws
            // NullPointerException.
            return ordinal - ((JobStep) pObject).ordinal;
        }

        /**
         * Identity equality is enough because the private constructor allows exactly one instance
         * per step.
         */
        public final boolean equals(Object pObject)
        {
            return super.equals(pObject);
        }

        public final int hashCode()
        {
            return super.hashCode();
        }

        public final int intValue()
        {
            return ordinal;
        }

        public final String toString()
        {
            return name;
        }

        /**
         * The lookup compares against toString(), which is the constant's name. A null name throws
         * NullPointerException, and an unknown name throws IllegalArgumentException.
         */
        public static final JobStep valueOf(String pName)
            throws IllegalArgumentException
        {
            JobStep jobStep = null;
            for (Iterator jobStepIterator = VALUES.iterator(); jobStepIterator.hasNext();)
            {
                jobStep = (JobStep) jobStepIterator.next();
                if (pName.equals(jobStep.toString()))
                {
                    return jobStep;
                }
            }

            throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of JobStep!");
        }


        public static final JobStep SWITCH_TO_FUNCTIONAL_ADDRESSING = new JobStep("SWITCH_TO_FUNCTIONAL_ADDRESSING");
        public static final JobStep PREPARE_JOBS = new JobStep("PREPARE_JOBS");
        public static final JobStep EXECUTE_START_COMMUNICATION_PRIMITIVE = new JobStep("EXECUTE_START_COMMUNICATION_PRIMITIVE");
        public static final JobStep WRITE_FINGERPRINT = new JobStep("WRITE_FINGERPRINT");
        public static final JobStep ENABLE_SUBNET_ROUTING = new JobStep("ENABLE_SUBNET_ROUTING");
        public static final JobStep ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION = new JobStep("ENABLE_RX_AND_DISABLE_TX_WITH_ENHANCED_ADDRESS_INFORMATION");
        public static final JobStep SWITCH_TO_PHYSICAL_ADDRESSING = new JobStep("SWITCH_TO_PHYSICAL_ADDRESSING");
        public static final JobStep SWITCH_GATEWAY_TO_EXTENDED_SESSION = new JobStep("SWITCH_GATEWAY_TO_EXTENDED_SESSION");
        public static final JobStep SWITCH_ADDRESSING_INFORMATION_TO_BDM = new JobStep("SWITCH_ADDRESSING_INFORMATION_TO_BDM");
        public static final JobStep DONE = new JobStep("DONE");

        private JobStep(String pName)
        {
            ordinal = nextOrdinal++;
            name = pName;
        }

        private final int ordinal;
        private final String name;
        /**
         * Ordinals depend on static initialisation order: the constants above run first while this
         * field still holds its default 0, so they receive 0 to 9 in declaration order, and only
         * then is the counter set to 0. A new step must be declared among the constants to get the
         * next ordinal.
         */
        private static int nextOrdinal = 0;
        static final JobStep values[] =
        {
            SWITCH_TO_FUNCTIONAL_ADDRESSING, PREPARE_JOBS, EXECUTE_START_COMMUNICATION_PRIMITIVE, WRITE_FINGERPRINT, ENABLE_SUBNET_ROUTING, SWITCH_TO_PHYSICAL_ADDRESSING, SWITCH_GATEWAY_TO_EXTENDED_SESSION, SWITCH_ADDRESSING_INFORMATION_TO_BDM, DONE
        };
        /**
         * valueOf searches only this list, so a step must appear in values[] to be found by name.
         * The list is read-only, but values[] itself can still be changed within the package.
         */
        public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

    }

}
