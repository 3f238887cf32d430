/*
 * Runs a fixed sequence of UDS write-by-identifier requests against one ECU through the ASAM MCD-3
 * job API, then requests an ECU reset and reports one error code. execute reads the job inputs and
 * writes the data container ident, its version and the PR-number combination in that order, each
 * only after the previous response was positive, and optionally writes the EOL configuration. All
 * four writes use one diagnostic service and differ only in the record identifier text and the
 * table row they fill. Failures are collected in the shared m_Error field, which setResult finally
 * places into OPA_OutParam. Reflection on the responses class decides how the final response is
 * added and whether the reset PDU must carry the service ID.
 */
package com.evrirel.joblibrary.uds.mcd201;

import asam.d.MCDDbEcu;
import asam.d.MCDDbLocation;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDHexService;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;
import asam.job.SingleEcuJobTemplate;

import com.evrirel.mcd.joblibrary.helpers.Logger;
import com.evrirel.mcd.joblibrary.helpers.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary.jobs.AbstractSingleEcuJob;
import com.softing.dts.DtsHexService;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Job template for the execution of :
 * multiple service
 */
public class MCD3_PostDataSetStandUDS extends AbstractSingleEcuJob implements SingleEcuJobTemplate{

    /**
     * Returned unchanged by getRevision.
     */
    private static final String REVISION = "1.0.20100923";

    /**
     * Name of the single diagnostic service behind every write; the record identifier parameter
     * set on it selects which data record is written.
     */
    private static final String DIAGSERV_WRITEVEHICLEINFO = "DiagnServi_WriteDataByIdentECUIdent";

    /**
     * Created per job instance in the constructor; execute calls init with the ECU short name
     * before the first log output.
     */
    private Logger logger = null;

    /**
     * Error code sent in OPA_OutParam: 0 when every checked step succeeded, 1 when a write or the
     * reset returned null or a negative response or a write method threw, 3 when execute itself
     * caught an exception. After construction it is only ever assigned 1 or 3.
     */
    private int m_Error = 0;

    // Flag um festzuustellen, ob VW EOL Confi gesetzt werden soll
    private boolean bVWEOLConfi = true;

    /**
     * The five struct values are read from the IPA_VWEOLConfi struct in execute; if one lookup
     * throws, the ones after it keep their previous value and bVWEOLConfi becomes false, so none
     * of them are written.
     */
    private String strHardwAssemGroup = null;
    private String strHardwTypeCode = null;
    private String strSoftwAssemGroup = null;
    /**
     * Holds IPA_WriteVWEOLConfi; the EOL write runs only when it equals exactly "TRUE",
     * case-sensitive.
     */
    private String strVWEOLConfi = null;
    private String strSoftwTypeCode = null;
    private String strSoftwTypeVaria = null;
    
    // MCD 2.00.02
    private boolean bMCD202 = false;
    
    /**
     * Binds the logger to this job instance; all other state is set inside execute.
     */
    public MCD3_PostDataSetStandUDS(){
        logger = new LoggerImpl(this);
    }  
   
    /**
     * @param pRequestParameters the execution parameters for this job
     * @param pJobApi the JobApi interface to the DTS.monaco test framework
     * @param pLogicalLink the link to interact with the ECUs DB description
     * @param pJob the interface to the job values
     */
    public void execute(final MCDRequestParameters pRequestParameters, 
    				    final MCDJobApi pJobApi, 
    					final MCDLogicalLink pLogicalLink,
    					final MCDSingleEcuJob pJob) {
        try{
        	jobStartTime = System.currentTimeMillis();
            
           //Get the ECU name for the log file
           final MCDDbLocation dbLoc  = pLogicalLink.getDbObject().getDbLocation();
           final MCDDbEcu dbEcu       = dbLoc.getDbECU();  
           dbEcuName       = dbEcu.getShortName();
           // The ECU short name read just above is what the logger is initialised with.
           logger.init  (dbEcuName);
        	
           logger.debug(true, "started job");
           logger.flush();
           
		   // MCD 2.00.02 prüfen
		   bMCD202 = checkMCD202(pJob);
		   // bMCD202 has to be known before sendHexService runs, because it decides whether the
		   // service ID is prepended to the reset PDU.
		   logger.debug(true, "MCD 2.00.02 = " + bMCD202);
           
           // The three inputs are read without null checks; a missing item or value causes an
           // exception that lands in the outer catch and gives code 3. IPA_Refer stays a byte
           // array, so writePRNr stores it through the byte[] branch of setParameterValue.
           byte[] arrReferenz = pRequestParameters.getItemByName("IPA_Refer").getValue().getBytefield();
           final String arrZDCName = pRequestParameters.getItemByName("IPA_ZDCIdent").getValue().getAsciistring();
           final String arrVersion = pRequestParameters.getItemByName("IPA_ZDCVersi").getValue().getAsciistring();
           
           logger.debug(true, "Length of IPA_Refer: " + arrReferenz.length);
           logger.flush();

		   // The EOL block is optional: any exception while reading it only disables the EOL write
		   // instead of failing the job.
		   try {
				strVWEOLConfi = pRequestParameters.getItemByName("IPA_WriteVWEOLConfi").getValue().getAsciistring();
		   		final MCDRequestParameter strucRequest = pRequestParameters.getItemByName("IPA_VWEOLConfi");
		   		final MCDRequestParameters structParams = strucRequest.getParameters();
		   		strHardwAssemGroup = structParams.getItemByName("Param_HardwAssemGroup").getValue().getAsciistring();
		   		strHardwTypeCode   = structParams.getItemByName("Param_HardwTypeCode").getValue().getAsciistring();
		   		strSoftwAssemGroup = structParams.getItemByName("Param_SoftwAssemGroup").getValue().getAsciistring();
		   		strSoftwTypeCode   = structParams.getItemByName("Param_SoftwTypeCode").getValue().getAsciistring();
		   		strSoftwTypeVaria  = structParams.getItemByName("Param_SoftwTypeVaria").getValue().getAsciistring();
		   	} catch (Exception e) // falls nicht alle Parameter gefüllt
		   	{
		   		bVWEOLConfi = false;
		   		logger.debug(true, "bVWEOLConfi=false");
				logger.flush();
		   	}            
          
           // The writes are chained: ident, then version, then PR number. A null result or a
           // negative response at any step sets m_Error to 1 and skips the rest; for example, if
           // the version write answers with a response starting with 0x7F, writePRNr is never
           // sent.
           MCDResult result = writeZDCIdent(pLogicalLink, arrZDCName);       
			if (null != result) {
				if (checkResult(result)) {
					
				    result = writeZDCVersion(pLogicalLink, arrVersion);
					if (null != result) {
						if (checkResult(result)) {
							result = writePRNr(pLogicalLink, arrReferenz);
							if (null != result) {
								if (!checkResult(result))
								{
									m_Error = 1;
								}
							} else {
								m_Error = 1;
							}
						} else {
							m_Error = 1;
						}
					} else {
						m_Error = 1;
					}
				} else {
					m_Error = 1;
				}
			} else {
				m_Error = 1;
			}
			
			// Runs whether or not the three earlier writes succeeded; its result is replaced by
			// the reset result below and does not affect m_Error.
			if (bVWEOLConfi) {
				if (strVWEOLConfi.equals("TRUE")) {
					result = writeVWEOLConfi(pLogicalLink, strHardwAssemGroup, strHardwTypeCode, strSoftwAssemGroup, strSoftwTypeCode, strSoftwTypeVaria);
				}
			}
			
			// ECU reset (key off/on)
			byte[] bArray = new byte[1];
			// In UDS, service 0x11 is ECUReset and sub-function 0x02 is keyOffOnReset. The reset
			// is sent even when earlier writes failed.
			bArray[0] = 0x02;
			// An MCDException from sendHexService is not caught there and reaches the outer catch,
			// giving code 3.
			result = sendHexService(pLogicalLink, pJobApi, (byte)0x11, bArray);
			
			logger.debug(true, "key on/off gesendet");
			logger.flush();
			
			// A null result leaves m_Error as it is; only an empty or negative response sets it to
			// 1.
			if (null != result) {
				if (!checkResult(result)) {
					m_Error = 1;
				}
			}
           
           setResult (pJobApi, pJob ,pLogicalLink, m_Error);          
        } catch (Exception e) {
            logger.debug(true, "catched exception");
            logger.logThrowable(e);
            // Code 3 is set only here and reported in OPA_OutParam.
            m_Error = 3;
            // Code 3 replaces any earlier value, even when some writes had already succeeded.
            setResult (pJobApi, pJob ,pLogicalLink, m_Error);
        }
        // Reached on both paths, because the catch block does not rethrow.
        logger.debug(true, "Job runtime: " + getCurrentJobRuntimeAsString());
        logger.exit();
    }

	//macht hier keinen Sinn, brauchen wir hier auch nicht
    protected int readInputParameters(final MCDRequestParameters pRequestParameters) {
       // Always returns 0 without reading anything; execute reads its own inputs.
       return 0;
    }

    /**
     * Sends the final job result with the given error code in OPA_OutParam.
     *
     * @param jobHandler the JobApi interface
     * @param job the interface to the job values
     * @param link the link to interact with the ECUs DB description
     * @param iResult the error code to report
     */
    private void setResult (final MCDJobApi jobHandler, 
                            final MCDSingleEcuJob job,
                            final MCDLogicalLink link, 
                            int iResult) {
        try {
            // A fresh result is built for the final report, and its one response is added for the
            // link's DB location through addResponse, which adapts to the available responses API.
            final MCDResult jobResult                             = job.createResult(1795, 0, "", 0, "", 0);
            final MCDResponses myResponses            = jobResult.getResponses();
            final MCDResponse myResponse               = addResponse(myResponses, link.getDbObject().getDbLocation());
            final MCDResponseParameters myResponseParameters       = myResponse.getResponseParameters();  
            final MCDResponseParameter myResponseParameter  = myResponseParameters.getItemByName("OPA_OutParam");       
            
            // The code is logged in hex, so 3 appears as "3" and 10 as "a".
            logger.debug(true, "m_Error = " + Integer.toHexString(iResult));
            logger.flush();
            
            MCDValue out = jobHandler.createValue(11);
        	out.setUint32(iResult);
        	myResponseParameter.setValue(out);
        	jobHandler.sendFinalResult(jobResult);
        } catch (asam.d.MCDException ex) {
            logger.debug(true, "exception");
        }
    }
    
    // TODO hier evtl. nocht mehr einbauen um weitere Typen
    private boolean setParameterValue( final MCDRequestParameter reqParam, final Object paramValue ) throws MCDException {
    	// Returns true only when the value was stored. A null parameter or value, or a type other
    	// than the four handled, returns false without touching the parameter; MCDExceptions from
    	// the get or set calls propagate.
    	boolean success=false;
    	
    	if(null != reqParam && null != paramValue)
    	{
    		// The parameter's current value object is changed and then set back on the parameter.
    		MCDValue val = reqParam.getValue();
    		if (paramValue instanceof String) {
    				final String strValue = (String)paramValue;
    				// Strings go in as Unicode strings; this carries both the record identifier
    				// texts and the ZDC name and version.
    				val.setUnicode2string(strValue);
                	reqParam.setValue(val);
    				success = true;
			}
    		else if( paramValue instanceof Long )
			{
				final Long longObj = (Long)paramValue;
				val.setUint32( longObj );
				reqParam.setValue( val );
				success = true;
			}
			else if( paramValue instanceof LinkedList )
			{
				// Each list element must be an Integer and is narrowed to its low byte, so 0x1FF
				// becomes 0xFF (-1). A non-Integer element throws ClassCastException, which this
				// method does not catch.
				final LinkedList byteList = (LinkedList)paramValue;
				byte bytefield[] = new byte[byteList.size()];
				for(int i=0; i<byteList.size(); i++)
				{
					bytefield[i] = ((Integer)byteList.get(i)).byteValue();
				}
				val.setBytefield( bytefield );
				reqParam.setValue( val );
				success = true;
			}
			else if ( paramValue instanceof byte[])
			{
				logger.debug(true,"setting bytefield byte[]");
				
				// Taken by writePRNr for the IPA_Refer bytes.
				val.setBytefield((byte[])paramValue);
				
				logger.debug(true,"\nsetting value to parameter");
				reqParam.setValue( val );
				success = true;
			}
    		else {
           		logger.debug(true, "cannot cast parameter in setParameterValue");
    		}
    	}
    	
    	return success;
    }
    
    /**
     * Writes the ZDC name under the "VW Data Set Number Or ECU Data Container Number" record.
     * Returns the execution result, or null if the link or name is null, any parameter in the
     * chain is missing or a value cannot be set. Any exception sets m_Error to 1 and also returns
     * null.
     */
    private MCDResult writeZDCIdent(final MCDLogicalLink logLink, final String pStrName) {
    	
    	String strName = pStrName;
    	// check parameters
    	try{
        	if(null == logLink || null == strName)
        		return null;
        	// Shorter names are right-padded with spaces to 11 characters: "ABC" gets 8 spaces.
        	// Longer names are kept as they are, because the loop bound 11 - length is then
        	// negative and the loop does not run.
        	if (strName.length() != 11) // pad the ident with blanks to 11 characters
        	{
	        	String str = "";
	        	for (int i = 0; i < 11 - strName.length();i++)
	        		str = str.concat(" ");
	        	strName = strName.concat(str);
        	}
        	
        	MCDResult result = null;
        	
        	
        	final String comPrimName = DIAGSERV_WRITEVEHICLEINFO;
        	
        	logger.debug(true,"trying to executeService (write ZDC Ident) " + comPrimName);
        	
        	MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
        
    		if(null != diagComPrim)
    		{
    			logger.debug(true,"created diagcomprim");
    				
    			final MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();
    				
    			if(null != reqParams)
    			{
    				logger.debug(true,"got request parameters");
    					
    				// The record identifier and the row under Param_DataRecor form a pair; each
    				// write method sets its own pair and only then fills the row's data parameter.
    				final MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RecorDataIdent");
    					
    				if(null != reqParamKey)
    				{
    					logger.debug(true,"got fingerprint key");
    						
    					boolean success = setParameterValue(reqParamKey, "VW Data Set Number Or ECU Data Container Number");
    						
    					if(success)
    					{
    						// Param_DataRecor is a table parameter; the row struct named for this
    						// record holds the single data parameter.
    						final MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_DataRecor");
    							
    						if(null != reqParamTable) {
    						
    							final MCDRequestParameters reqParamsTable = reqParamTable.getParameters();
    							
    							if(null != reqParamsTable) {
    							
    								logger.debug(true,"successfully set fingerprint key");
    									
    								final MCDRequestParameter reqParamStruct = reqParamsTable.getItemByName("TABROW_VWDataSetNumbeOrECUDataContaNumbe");
    								if(null != reqParamStruct)
    								{
    									logger.debug(true,"got struct param");
    								 
    									final MCDRequestParameters structParams = reqParamStruct.getParameters();
    									 
    									if(null != structParams)
    									{  
    									 	logger.debug(true,"got inner params of struct");
    								
    										final MCDRequestParameter reqParamData = structParams.getItemByName("Param_VWDataSetNumbeOrECUDataContaNumbe");
    										if(null != reqParamData)
    									
    										{
    											logger.debug(true,"get param data");
    		
    											success = setParameterValue(reqParamData, strName);
    										
    											if(success)
    											{  
    												logger.debug(true,"execute Service");
    												// Sent synchronously; execute checks the returned
    												// result with checkResult.
    												result      = diagComPrim.executeSync();	
    											} 
    										}// if(null != reqParamData)
    									} //if(null != structParams)
    								}//if(null != reqParamStruct)
    							}//if(null != reqParamsTable) 
    						}//if(null != reqParamTable)
    					
    					}// if(success)
    				} // if(null != reqParamKey) 
    			} // if(null != reqParams) 
    		} // if(null != diagComPrim)
    		
    		return result;
        } catch (Exception e)
        {
        	logger.debug(true, "catched exception");
        	logger.logThrowable(e);
        	m_Error = 1;
        	return null;
        }
    	
    }// end writeZDCIdent
    
    
    /**
     * Same parameter chain and error handling as writeZDCIdent, for the "VW Data Set Version
     * Number" record and without padding the value.
     */
    private MCDResult writeZDCVersion(final MCDLogicalLink logLink, final String strName) {
    	
    	// check parameters
    	try{
        	if(null == logLink || null == strName)
        		return null;
        	
        	MCDResult result = null;
    	
        	final String comPrimName = DIAGSERV_WRITEVEHICLEINFO;
    	
    
    		final MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
    	
    		if(null != diagComPrim)
    		{
    			final MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();
    			
    			if(null != reqParams)
    			{
    				final MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RecorDataIdent");
    				
    				if(null != reqParamKey)
    				{
    					boolean success = setParameterValue(reqParamKey, "VW Data Set Version Number");
    					
    					if(success)
    					{
    						final MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_DataRecor");
    						
    						if(null != reqParamTable) {
    						
    							final MCDRequestParameters reqParamsTable = reqParamTable.getParameters();
    							
    							if(null != reqParamsTable) {
    							
    								final MCDRequestParameter reqParamStruct = reqParamsTable.getItemByName("TABROW_VWDataSetVersiNumbe");
    								
    								if(null != reqParamStruct)
    								{
    									final MCDRequestParameters structParams = reqParamStruct.getParameters();
    			 
    									if(null != structParams)
    									{
    							
    										final MCDRequestParameter reqParamData = structParams.getItemByName("Param_VWDataSetVersiNumbe");
    										if(null != reqParamData)
    									
    										{
    											logger.debug(true,"get param data");

    											success = setParameterValue(reqParamData, strName);
    										
    											if(success)
    											{  
    												logger.debug(true,"execute Service");
    												result      = diagComPrim.executeSync();	
    											} 
    										}// if(null != reqParamData)
    									} //if(null != structParams)
    								}//if(null != reqParamStruct)
    							}//if(null != reqParamsTable) 
    						}//if(null != reqParamTable)
    					
    					}// if(success)
    				} // if(null != reqParamKey) 
    			} // if(null != reqParams) 
    		} // if(null != diagComPrim)
    		
    		return result;
        } catch (Exception e)
        {
        	logger.debug(true, "catched exception");
        	logger.logThrowable(e);
        	m_Error = 1;
        	return null;
        }
    	
    }// end writeZDCVersion
    
    
    /**
     * Same chain for the PR-number combination record; paramValue is the IPA_Refer byte array from
     * execute. The null checks sit before the try, so a null link or value returns null without
     * setting m_Error.
     */
    private MCDResult writePRNr(final MCDLogicalLink logLink, final Object paramValue) {
    	if(null == logLink || null == paramValue)
    		return null;
    	
    	// check parameters
        try{
        	MCDResult result = null;
        	
        	final String comPrimName = DIAGSERV_WRITEVEHICLEINFO; // "DiagnServi_WriteDataByIdentECUIdent";
        	
        	MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
        	
        	if(null != diagComPrim)
        	{
        		final MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();
        		
	        	if(null != reqParams)
	        	{
	        		logger.debug(true,"got request parameters");
	        		
	        		final MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RecorDataIdent");
	        		
	        		if(null != reqParamKey)
	        		{
	        			logger.debug(true,"got fingerprint key");
	        			
	        			boolean success = setParameterValue(reqParamKey, "Vehicle Equipment Code And PR Number Combination");
	        			
	        			if(success)
	        			{
	        				final MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_DataRecor");
	        				
	        				if(null != reqParamTable)
	        				{
	        					final MCDRequestParameters reqParamsTable = reqParamTable.getParameters();
	        					
	        					if(null != reqParamsTable)
	        					{
	        						logger.debug(true,"successfully set fingerprint key");
	        						
	        						final MCDRequestParameter reqParamStruct = reqParamsTable.getItemByName("TABROW_VehicEquipCodeAndPRNumbeCombi");
	        						if(null != reqParamStruct)
	        						{
	        							logger.debug(true,"got struct param");
	        							final MCDRequestParameters  structParams =
	                                       reqParamStruct.getParameters(); 
	        							if(null != structParams)
	        							{
	        								logger.debug(true,"got inner params of struct");
	        								
	        								final MCDRequestParameter reqParamData = structParams.getItemByName("Param_VehicEquipCodeAndPRNumbeCombi");
	        								if(null != reqParamData)
	        								{
	        									success = setParameterValue(reqParamData, paramValue);
	                            
	        									// The PDU is logged before the success check, so it
	        									// is printed even when the data value could not be
	        									// set.
	        									printPDUOfService (diagComPrim);
	                            
	        									if(success)
	        									{  
	        										logger.debug(true,"execute Service");
	                                    
	        										result = diagComPrim.executeSync();
	        							    } // if(success)
	        							} // if(null != reqParamData)
	        						}// if(null != structParams)
	        					}// if(null != reqParamStruct)
	        				}// if(null != reqParamsTable)
	        			}// if(null != reqParamTable)
	        		}// if(success)
	        	}// if(null != reqParamKey) 
	        }// if(null != reqParams)
        	}//if(null != diagComPrim)
        	
        	return result;
        } catch (Exception e)
        {
        	logger.debug(true, "catched exception");
        	logger.logThrowable(e);
        	m_Error = 1;
        	return null;
        }
    }// end writePRNr 
    
    

    /**
     * Sends a raw PDU through a hex service primitive created by type and cast to the DTS hex
     * service, which sets the service ID. Exceptions are not caught here.
     */
    private MCDResult sendHexService(MCDLogicalLink logLink, MCDJobApi jobHandler, byte bSID, byte[] bPDU) throws MCDException {
		MCDHexService DiagComPrim=(MCDHexService)logLink.createDiagComPrimitiveByType(1190);
		((DtsHexService)DiagComPrim).setServiceID(bSID);

		final MCDRequest ReqParam=DiagComPrim.getRequest();
		final MCDValue PDUValue=jobHandler.createValue(3);
        
		// On the MCD 2.00.02 variant the service ID leads the PDU: SID 0x11 with PDU {0x02} is
		// sent as {0x11, 0x02}. Otherwise only {0x02} is entered, and the ID comes from
		// setServiceID.
		if(bMCD202){
			int index = 0;
			byte[] pduWithSid = new byte[bPDU.length+1];
			pduWithSid[index++] = bSID;
			System.arraycopy( bPDU , 0 , pduWithSid , index  ,
					bPDU.length );
			PDUValue.setBytefield(pduWithSid);
		}
		else{
		      PDUValue.setBytefield(bPDU);
		}
                
        logger.debug(true,"Request PDU of hex service: "+PDUValue.getValueAsString());
		ReqParam.enterPDU(PDUValue);
		return DiagComPrim.executeSync();
   }
    
    /**
     * Returns true when the first response's message is non-empty and does not start with 0x7F. A
     * null or empty message, or an MCDException, returns false.
     */
    private boolean checkResult(final MCDResult result)
    {
    	try{
    		final MCDResponses responses = result.getResponses();
    		
    		// Only the first response is inspected; any further responses are ignored.
    		final MCDResponse response = responses.getItemByIndex(0L);
    		final MCDValue respMsg = response.getResponseMessage();
    		final byte erg[] = respMsg.getBytefield();
    		
    		if(null == erg || 0 == erg.length)
    			return false;
    		
    		final byte negResp = erg[0];
    		
    		// 0x7F is the UDS negative response ID; any other first byte counts as success, for
    		// example 0x6E, the positive reply to WriteDataByIdentifier.
    		if(0x7F != negResp)
    		{
				return true;	
			}
    		return false;
    	}catch(final MCDException e)
    	{
            logger.debug(true, "exception in CheckResult()");
    		return false;
    	}   		
    }
    
    
    /**
     * Writes the five EOL struct fields under the "VW EOL Configuration" record; all five values
     * must be non-null. Unlike the other writes, it catches only MCDException, returning null
     * without logging or touching m_Error.
     */
    private MCDResult writeVWEOLConfi(final MCDLogicalLink logLink, final String pStrHardwAssemGroup, final String pStrHardwTypeCode, final String pStrSoftwAssemGroup, final String pStrSoftwTypeCode, final String pStrSoftwTypeVaria) {
    	// check parameters
		try {
			if (null == logLink || null == pStrHardwAssemGroup || null == pStrHardwTypeCode
					|| null == pStrSoftwAssemGroup || null == pStrSoftwTypeCode	|| null == pStrSoftwTypeVaria)
				return null;

			MCDResult result = null;
			final String comPrimName = DIAGSERV_WRITEVEHICLEINFO;

			final MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);

			if (null != diagComPrim) {
				final MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();

				if (null != reqParams) {
					// "Param_RecorDataIdent"
					final MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RecorDataIdent");
					if (null != reqParamKey) {
						boolean success = setParameterValue(reqParamKey, "VW EOL Configuration");
						if (success) {
							final MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_DataRecor");
							if (null != reqParamTable) {
								final MCDRequestParameters reqParamsTable = reqParamTable.getParameters();
								if (null != reqParamsTable) {
									final MCDRequestParameter reqParamStruct = reqParamsTable.getItemByName("TABROW_VWEOLConfi");
									if (null != reqParamStruct) {
										// Parameter
										final MCDRequestParameters structParams = reqParamStruct.getParameters();
										if (null != structParams) {
											// Param_HardwAssemGroup must exist for the service to
											// be sent at all; each of the other four fields is set
											// only if present in the struct.
											MCDRequestParameter reqParamData = structParams.getItemByName("Param_HardwAssemGroup");
											if (null != reqParamData) {
												success = setParameterValue(reqParamData, pStrHardwAssemGroup); 
												reqParamData = structParams.getItemByName("Param_HardwTypeCode");
												if (null != reqParamData) {
													success = setParameterValue(reqParamData, pStrHardwTypeCode); 
												}
												reqParamData = structParams.getItemByName("Param_SoftwAssemGroup");
												if (null != reqParamData) {
													success = setParameterValue(reqParamData, pStrSoftwAssemGroup); 
												}
												reqParamData = structParams.getItemByName("Param_SoftwTypeCode");
												if (null != reqParamData) {
													success = setParameterValue(reqParamData, pStrSoftwTypeCode); 
												}
												reqParamData = structParams.getItemByName("Param_SoftwTypeVaria");
												if (null != reqParamData) {
													success = setParameterValue(reqParamData, pStrSoftwTypeVaria); 
												}
												// success holds the outcome of the last
												// setParameterValue call made above.
												if (success) {
													result = diagComPrim.executeSync();
												} // if(success)
											}// if(null != reqParamData)
										}// if(null != structParams)
									}// if(null != reqParamStruct)
								}// if(null != reqParamsTable)
							}// if(null != reqParamTable)
						}// if(success)
					} // if(null != reqParamKey) 
				} // if(null != reqParams) 
			} // if(null != diagComPrim)

			return result;
		} catch (MCDException e) {
			return null;
		}
    } // writeVWEOLConfi
    
	/**
	 * Finds by reflection a public method of the responses object that adds a response for a DB
	 * location, and invokes it. It uses whichever form getMethods lists first: a two-argument form
	 * taking the location and a boolean (called with TRUE), or a one-argument form returning an
	 * MCDResponse.
	 */
	private MCDResponse addResponse(final MCDResponses responses, final MCDDbLocation dbLocation) {
		try {
			final Method[] methods = responses.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				final Method method = methods[i];
				final Class[] classes = method.getParameterTypes();
				if ((classes.length == 2) && (classes[0].isAssignableFrom(dbLocationClass == null ? (dbLocationClass = loadClass("asam.d.MCDDbLocation")) : dbLocationClass)) && (classes[1].isAssignableFrom(Boolean.TYPE))) {
					method.setAccessible(true);
					return (MCDResponse) method.invoke(responses, new Object[] { dbLocation, Boolean.TRUE });
				} else if ((classes.length == 1)&& (classes[0].isAssignableFrom(dbLocationClass == null ? (dbLocationClass = loadClass("asam.d.MCDDbLocation")) : dbLocationClass)) && MCDResponse.class.isAssignableFrom(method.getReturnType())) {
					method.setAccessible(true);
					return (MCDResponse) method.invoke(responses, new Object[] { dbLocation });
				}
			}
		} catch (Exception ex) {
			// Reflection or invocation failures are wrapped in IllegalArgumentException, including
			// a ClassCastException if the returned object is not an MCDResponse.
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! "+ ex.getMessage());
		}
		// Reached only when no public method had either shape.
		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}
    
    /**
     * returns the revision of this class
     */
    public final String getRevision() {
        return REVISION;
    }
    
	/**
	 * Loaded by name on first use in addResponse or checkMCD202, then reused by all instances.
	 */
	static Class dbLocationClass;

	/**
	 * Returns true when the responses class has a public two-argument method whose parameters
	 * accept an MCDDbLocation and a boolean, the same shape addResponse calls first. The result
	 * created here is only inspected and is never sent.
	 */
	private boolean checkMCD202(final MCDSingleEcuJob pMcdSingleEcuJob) {
		try {
			final MCDResult jobResult = pMcdSingleEcuJob.createResult(1795, 0, "", 0, "", 0);
			final MCDResponses responses = jobResult.getResponses();
			final Method[] methods = responses.getClass().getMethods();
			for (int i=0; i<methods.length; i++)
			{
				final Method method = methods [i];
				final Class[] classes = method.getParameterTypes();
				if ((classes.length==2) && 
							(classes[0].isAssignableFrom (dbLocationClass==null
							? (dbLocationClass = loadClass( "asam.d.MCDDbLocation" ))
							: dbLocationClass)) &&
							(classes[1].isAssignableFrom (Boolean.TYPE))) {
						return true;
				}
			}
			return false;} catch (Exception ex)
				{throw new IllegalArgumentException ("Can not MCDResponse#check(..) method! "+ ex.getMessage());}
    	}
    
	/**
	 * Logs the request PDU as its length and its bytes in hex. For the 17-byte PDU {0x2E, 0xF1,
	 * ...}, the length is logged as "11", followed by "2E", ", ", "F1" and so on. MCDExceptions
	 * are logged, not rethrown.
	 */
	private void printPDUOfService( final MCDDiagComPrimitive diagComPrim ){
        try
        {
        	logger.debug(true,"in printPDUOfService");
        	if(null != diagComPrim)
        	{
        		final MCDRequest request = diagComPrim.getRequest();
        		
        		if(null != request)
        		{
        			final MCDValue pduValue = request.getPDU();
        			
        			if( null != pduValue)
        			{
        				logger.debug(false,"request pdu: ");
        				final byte[] pduBytes = pduValue.getBytefield();
        				logger.debug(false,"Length = " + Integer.toHexString(pduBytes.length) + " PDU ");
        				for (int i=0; i < (pduBytes.length); i++)
				        {
        					// Masking with 0xFF avoids sign extension: byte 0xF1 (-15) prints as
        					// "F1" instead of "FFFFFFF1".
        					logger.debug(false,Integer.toHexString(pduBytes[i]&0xFF).toUpperCase());
        					if(i+1 < (pduBytes.length))
        					{
                				logger.debug(false, ", ");
                			}
        				}
        				logger.debug(true,"");
        			}
        		}
        	}
        }catch(MCDException ex)
        {
        	logger.logThrowable(ex);
        }
	}
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError with the original cause, so the
	 * lookups inside addResponse and checkMCD202 need no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFound);
		}
	}
}
