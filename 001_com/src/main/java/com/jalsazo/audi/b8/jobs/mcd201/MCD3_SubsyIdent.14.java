package com.jalsazo.audi.b8.jobs.mcd201;

import asam.d.MCDDbLocation;
import asam.d.MCDException;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.jalsazo.impl.AbstractJalsaZoSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.impl.SubSystemHelperImpl;

import java.lang.reflect.Method;

/**
 * Single-ECU job whose execute runs prepare, job logic and finalize in that order. Each stage is
 * guarded so that failures become job statuses instead of exceptions; the only exception is the
 * null-arguments case.
 */
public class MCD3_SubsyIdent extends AbstractJalsaZoSingleEcuJobImpl {

    private SubSystemHelper subSystemHelper = null;
    
    
    /**
     * In case of an error/failure we set an string to the corresponding MCDResponseParameter.
     * 
     * @param target, the target parameter.
     * @param failure, the string that describes the failure code. The string length must be smaller than the string paramters type allows.
     */
    private void setFailureStringToParam(MCDResponseParameter target, String failure){
        try {
            if(target == null){
                logger.debug("Can not set Failure string to null target parameter! "+failure);
            }else{
                logger.debug("Set Defaultvalue! "+target.getShortName()+":"+(failure!=null?failure:""));
                MCDValue value = mcdObjectManager.createManagedValue(target.getType());
    
                // data types 1 and 14 are strings, 3 is a bytefield
                if(value.getDataType() == 1
                        || value.getDataType() == 14){
                    value.setValueAsString(failure);
                }else if(value.getDataType() == 3){
                    value.setBytefield(new byte[]{0});
                }
                target.setValue(value);
            }
        } catch (Exception e) {
            // Errors are only logged, so a failure here never stops the caller.
            logger.logThrowable(e);
        }
    }

    
    /**
     * For debugging we read all the response messages out of the MCDResult and log them as PDUs.
     * 
     * @param result
     * @param title
     */
    private void printAllResponsePDUs(MCDResult result, String title){
        try {
            MCDResponses responses = result.getResponses();
            for(long k = 0; k < responses.getCount(); k++){
                logger.debug(title+" Response PDU: "+vendorSpecific.pduValue2String(responses.getItemByIndex(k).getResponseMessage()));
            }
        } catch (MCDException e) {
            // An MCDException ends the loop, so the later responses are not logged.
            e.printStackTrace();
        }
    }

    /**
     * This is the method to set and check all the string values to the result parameter.
     * It may happen depending on the DB that the incoming parameter has not the correct
     * target data type. So here we chech this an create a new correct value and add this
     * as new value to the target parameter.
     *
     * @param target
     * @param source
     * @throws MCDException
     */
    private boolean setAndCheckASCII(MCDResponseParameter target, MCDResponseParameters source) throws MCDException{
        StringBuffer sb = new StringBuffer();
        if(target != null && source != null){
            // Source parameters are appended in index order, and the target receives one value
            // holding their concatenation.
            for(long k = 0,size=source.getCount(); k < size; k++){
                MCDResponseParameter param = source.getItemByIndex(k);
                MCDValue value = param.getValue();
                String text = "NULL";
                char[] result;
                switch(value.getDataType()){
                	case 3 :
                		// A bytefield target takes the first bytefield source unchanged and
                		// returns at once, so later source parameters are never read.
                		if(target.getType()==3){
                			target.setValue(param.getValue());
                			return true;
                		}else{
	                		try{
	                			text = value.getValueAsString();
	                		}catch(Exception ex){
	                			// If the bytefield cannot be read as a string, its raw value is
	                			// copied to the target and the remaining sources are skipped.
	                			target.setValue(param.getValue());
		                		return true;
	                		}
                		}
                		break;
                	case 1 :
                    case 14 :
                        text = value.getValueAsString();
                        break;
                    default:
                        // Data types other than 1, 3 and 14 contribute the literal text "NULL".
                        text = "NULL";
                }
                result = new char[text.length()];
                for(int i = 0; i < text.length(); i++){
                    char c = text.charAt(i);
                    // Only printable ASCII from 0x20 to 0x7E is kept. Every other char becomes
                    // '?', so the length is unchanged; for example, "A\tB" becomes "A?B".
                    if(c >= 0x20 && c <= 0x7E){
                        result[i] = c;
                    }else{
                        result[i] = '?';
                    }
                }
                sb.append(result);
            }

            MCDValue value = mcdObjectManager.createManagedValue(target.getType());

            value.setValueAsString(sb.toString());

            target.setValue(value);
            return true;
        }
        // A null target or source throws. Otherwise the method returns true on every path.
        throw new IllegalArgumentException("Null value received!");
    }
    
    /**
     * We log the result message in binary and the throwable.
     * 
     * @param result
     * @param e
     */
    private void catchResponseInfo(MCDResult result,Exception e){
        logger.logThrowable(e);
        printMCDResult(result);
    }
    
    /**
     * set the number of identified subsystems on the OPA_NumbeOfIdentSubsy parameter.
     *
     * @param count
     */
    private void setNumberOfSlaves(MCDResponse jobResponse, long count){
        try{
            MCDResponseParameter number = jobResponse.getResponseParameters().getItemByName("OPA_NumbeOfIdentSubsy");

            MCDValue numberValue = mcdObjectManager.createManagedValue(11);

            try{
                // If setUint32 rejects the count, 0 is written instead so the parameter still gets
                // a value.
                numberValue.setUint32(count);
                logger.debug("setNumber: "+count);
            }catch(MCDException mcde){
                numberValue.setUint32(0);
            }

            number.setValue(numberValue);
        }catch(MCDException mcde){
            logger.debug("setNumber FAILED! ");
            logger.logThrowable(mcde);
        }
    }

    /**
     * General Status and Information about the job execution are received within MCD3_SubsyIdent object
     * can be logged in various different vernacular.
     *
     * The status text and the status code are both set on the response.
     *
     * @param jobResponse
     * @param pJobStatus
     */
    private void setStatus(MCDResponse jobResponse, JobStatus pJobStatus){
        MCDResponseParameters params = null;
        try{
            params = jobResponse.getResponseParameters();
            MCDResponseParameter param = params.getItemByName("OPA_JobStatuInfor");
            MCDValue value = mcdObjectManager.createManagedValue(14);
            // The text is built from the jobStatus field, while the code below is built from
            // pJobStatus.
            value.setValueAsString(getJobStatusInformation(param,jobStatus));

            param.setValue(value);
            // The code is set in its own try, so a failure here keeps the text that was already
            // set.
            try{
            	param = params.getItemByName("OPA_JobStatuCode");
            	value = mcdObjectManager.createManagedValue(11);
            	// Only the low 8 bits are kept; for example, 0x1A3 is written as 0xA3 (163).
            	value.setUint32((pJobStatus.intValue()&0xFF));
                param.setValue(value);
            	logger.debug("Set Code "+pJobStatus+" = "+param.getValue().getUint32());
            }catch(Exception e){
            	logger.debug("Set Status Code failed!");
            	logger.logThrowable(e);
            }
        }catch(Exception e){
        	logger.debug("Set Status failed!");
            logger.logThrowable(e);
        }
    }

    /**
     *
     * @param dbLocation
     * @return [0] == MCDResult and [1] == MCDResponse(LuBe)
     */
    private Object[] addResponse(MCDDbLocation dbLocation){
        Object[] list = new Object[2];
        try{
            // get the members of the MCDResponses
            Method[] methods = MCDResponses.class.getMethods();
            // Each public method of MCDResponses is checked for the parameters (MCDDbLocation,
            // boolean) or (MCDDbLocation). The first match in getMethods order is used, and the
            // JDK does not fix that order.
            for(int i = 0; i < methods.length; i++){
                Method method = methods[i];
                Class[] classes = method.getParameterTypes();
                if(classes.length == 2){
                    if( classes[0].isAssignableFrom(MCDDbLocation.class) &&
                        classes[1].isAssignableFrom(Boolean.TYPE)){
                        method.setAccessible(true);
                        // The two branches create the result with different second arguments: 0
                        // here and 49152 below. The boolean variant is always invoked with TRUE.
                        MCDResult result = 
                            mcdObjectManager.createManagedResult(
                                1794, 
                                0, 
                                "", 
                                0, 
                                "", 
                                2049);
                            MCDResponses responses = result.getResponses();
                        list[0] = result;
                        list[1] = method.invoke(responses, new Object[]{dbLocation,Boolean.TRUE});
                        return list;
                    }
                }else if(classes.length == 1){
                    if( classes[0].isAssignableFrom(MCDDbLocation.class)){
                        method.setAccessible(true);
                        MCDResult result = 
                            mcdObjectManager.createManagedResult(
                                1794, 
                                49152, 
                                "", 
                                0, 
                                "", 
                                2049);
                            MCDResponses responses = result.getResponses();
                        list[0] = result;
                        list[1] = method.invoke(responses, new Object[]{dbLocation});
                        return list;
                    }
                }
            }
        }catch(Exception e){
            logger.logThrowable(e);
            throw new IllegalArgumentException("Can not MCDResponse#add(..) method! "+e.getMessage());
        }
        // This is reached only when neither signature matches. Reflection failures are rethrown
        // above as IllegalArgumentException.
        throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
    }
    

    /**
     * {@inheritDoc}
     */
    public void execute( final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi, final MCDLogicalLink pLogicalLink,
            final MCDSingleEcuJob pJob){
        logger.trace("Entering execute(...).");
        // prepare
        jobStatus = prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
        
        // This status leaves execute by exception, so finalizeJobGuarded does not run for it.
        if(jobStatus == JobStatus.JOB_STARTED_WITH_NULL_ARGUMENTS){
            throw new NullPointerException("At least one of the call parameters of the job is null!");
        }
	        
        // now we can work with the calculated jobStatus object, which will lead to any error handling further on (in finalizeJob())
        // job logic
        if(jobStatus == JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS){
            logger.debug("prepareJob successful - executing job logic...");
            jobStatus = executeJobLogicGuarded();
        }
        
        // finalize
        finalizeJobGuarded();
        logger.trace("Leaving execute(...).");
    }

    protected JobStatus prepareJobGuarded(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
            final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pJob){
        JobStatus currentJobStatus = jobStatus;
        // Any Exception or Error from prepareJob is mapped to COULD_NOT_DETERMINE, so this method
        // never throws.
        try{
            currentJobStatus = prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        }catch(final Exception e){
            logger.debug("Caught exception in prepareJob() method.");
            logger.logThrowable(e);
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Throwable t){
            logger.debug("Caught throwable in prepareJob() method.");
            logger.logThrowable(t);
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        return currentJobStatus;
    } // prepareJobGuarded
    
    protected JobStatus prepareJob(final MCDRequestParameters pRequestParameters, final MCDJobApi pJobApi,
            final MCDLogicalLink pLogicalLink, final MCDSingleEcuJob pJob){
        // default preparation to retrieve info
        jobStatus = super.prepareJob(pRequestParameters, pJobApi, pLogicalLink, pJob);
        
        // set default values of this class
        jobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        
        initializeInputParameterValues();
        
        jobStatus = readInputParameters(pRequestParameters);
        
        if(jobStatus != JobStatus.SUBSYSTEM_INFORMATION_JOB_COMPLETED_WITHOUT_ERRORS){
            return jobStatus;
        }
        
        // initialise the subSystemHelper class
        subSystemHelper = new SubSystemHelperImpl(logger, vendorSpecific);
        logger.trace("Leaving prepareJob(...).");
        return jobStatus;
    } // prepareJob
    
    protected JobStatus executeJobLogicGuarded(){
        JobStatus currentJobStatus = jobStatus;
        // Every throwable is caught. The field is set to EXCEPTION_CAUGHT, while the returned
        // status is COULD_NOT_DETERMINE.
        try{
            currentJobStatus = executeJobLogic();
        }catch(final MCDException mcde){
            logger.debug("Caught MCDException in executeJobLogic() method.");
            logger.logThrowable(mcde);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Exception e){
            logger.debug("Caught Exception in executeJobLogic() method.");
            logger.logThrowable(e);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }catch(final Throwable t){
            logger.debug("Caught Throwable in executeJobLogic() method.");
            logger.logThrowable(t);
            jobStatus = JobStatus.EXCEPTION_CAUGHT;
            currentJobStatus = JobStatus.SUBSYSTEM_INFORMATION_COULD_NOT_DETERMINE_SUBSYSTEM_INFORMATION;
        }
        return currentJobStatus;
    } // executeJobLogicGuarded

    
    
    
}
