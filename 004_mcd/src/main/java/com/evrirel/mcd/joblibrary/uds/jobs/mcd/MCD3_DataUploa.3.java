package com.evrirel.mcd.joblibrary.uds.jobs.mcd;

import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDService;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDValue;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * Shared helper for single-ECU jobs. It creates service primitives by SHORT-NAME, saves the
 * initial COMPARAM values and appends job messages to an output parameter.
 */
public class MCD3_DataUploa extends AbstractSingleEcuJobImpl
{

	/**
	 * <code>isModifyTimingEnabled</code> indicates whether the COMPARAM
	 * <code>CP_ModifyTiming</code> is set to "Enabled".
	 */
	protected boolean isModifyTimingEnabled = false;

	/**
	 * <code>savedNumberOfErrorRepetitions</code> is the initial number of retries
	 * of the communication layer after errors or negative responses.
	 */
	protected long savedNumberOfErrorRepetitions = 0;

	/**
	 * <code>savedStandTiminP2Serve</code> is the initial standard response
	 * timeout (P2 / P6 max).
	 */
	protected long savedStandTiminP2Serve = 0;

	/**
	 * <code>savedExtenTiminP2Serve</code> is the initial extended response
	 * timeout (P2 / P6 star) used after a response pending message (NRC 0x78).
	 */
	protected long savedExtenTiminP2Serve = 0;

	/**
	 * <code>savedP3CanClientPhys</code> is the initial P3 timing value for
	 * physically addressed requests.
	 */
	protected long savedP3CanClientPhys = 0;

	/**
	 * <code>savedP3CanClientFunc</code> is the initial P3 timing value for
	 * functionally addressed requests.
	 */
	protected long savedP3CanClientFunc = 0;

	/**
	 * <code>savedCanTransmissionTime</code> is the initial transmission time
	 * for a CAN frame.
	 */
	protected long savedCanTransmissionTime = 0;

	/**
	 * <code>protocolParameterSet</code> is the <code>MCDProtocolParameterSet</code>,
	 * <code>protocolParameters</code> are the request parameters (COMPARAMs) of
	 * its request.
	 */
	protected MCDProtocolParameterSet protocolParameterSet = null;
	/**
	 * Both stay null until prepareProtocolParameterSet succeeds. protocolParameters belongs to the
	 * request of protocolParameterSet.
	 */
	protected MCDRequestParameters protocolParameters = null;

	/**
	 * <code>maximumBlockSizeTransportLayer</code> is stored maximum
	 * block/messagelength of the transport layer communication.
	 */
	protected long maximumBlockSizeTransportLayer = 0;

	/**
	 * This method adds a message to the given job messages output parameter.
	 * 
	 * @return job status
	 */    
	protected AbstractJob.JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage)
	{
		// The steps run strictly in order, and the first MCDException returns EXCEPTION_CAUGHT. No
		// MCDException leaves this method.
		MCDResponseParameters fieldElements = null;
		
		MCDResponseParameter respParam_jobMessage = null;
		MCDResponseParameters respParams_messageMuxBranchElements = null;
		MCDResponseParameters respParams_messageMux = null;
		MCDResponseParameter muxBranch = null;

		MCDResponseParameter respParam_messageType = null;
		MCDResponseParameter respParam_message = null;
		
		MCDValue value_messageType = null;
		MCDValue value_message = null;

		// Overwritten at 243 before it is logged.
		int messageDataType = 255;
		
		// get the container element of the job messages
		try
		{
			fieldElements = pJobMessages.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting collection of job messages.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// add a new job message
		try
		{
			// Every call appends one element. If a later step fails, this element stays in the
			// field with only the values set so far.
			respParam_jobMessage = fieldElements.addElement();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error adding job message to collection of job messages.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			// The type goes into the element just added, which is the last one in the field.
			respParam_messageType = getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested output parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// create MCD value for message type (14: string data type)
		try
		{
			value_messageType = mcdObjectManager.createManagedValue(14);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			value_messageType.setValueAsString(pMessageType);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_messageType.setValue(value_messageType);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_message = getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParams_messageMux = respParam_message.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			logger.debug("Adding MUX branch.");
			// The branch is picked by converting the message type with the prefix "Case_", so
			// pMessageType must name a case of the multiplexer. Otherwise this step fails after
			// the type has already been written.
			muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error adding branch to multiplexer in Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			respParams_messageMuxBranchElements = muxBranch.getParameters();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// get the message parameter
		try
		{
			// Inside the branch the leaf parameter has the same SHORT-NAME, Param_Messa. From here
			// on, respParam_message refers to that leaf and no longer to the multiplexer.
			respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		// create MCD value for message (14: string data type)
		try
		{
			value_message = mcdObjectManager.createManagedValue(14);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		try
		{
			// The type is only used for the debug output. The value is always created as type 14
			// and filled from a string.
			messageDataType = respParam_message.getType();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}
		
		logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));
		
		try
		{
			value_message.setValueAsString(pMessage);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		try
		{
			respParam_message.setValue(value_message);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		return AbstractJob.JobStatus.NO_ERROR;
	} // addJobMessage(...)

	/**
	 * This job creates and initializes the <code>MCDProtocolParameterSet</code>
	 * and saves the initial COMPARAM values.
	 * 
	 * @return job status
	 */
	protected AbstractJob.JobStatus prepareProtocolParameterSet()
	{
		MCDRequest protocolParameterSetRequest = null;
		MCDRequestParameter comParam           = null;
		MCDValue paramValue                    = null;
		String modifyTiming                    = null;

		logger.trace("Entering prepareProtocolParameterSet(...).");

		// Checks whether ISO22900-2 or Softing EIDBSS COMPs are used.
		
		try
		{
			// 1193: protocol parameter set primitive type
			protocolParameterSet = (MCDProtocolParameterSet) mcdObjectManager.createManagedDiagComPrimitiveByType(1193);
			logger.debug("Created ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			// Each failure in this method returns EXCEPTION_CAUGHT; only the probe at 345 falls
			// through instead.
			logger.debug("Error creating ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
				
		try
		{
			// This fetch must come before getRequest, so that the values saved below are the ones
			// currently on the interface and not the set's initial ones.
			protocolParameterSet.fetchValuesFromInterface();
			logger.debug("Fetched COMPARAM values from interface.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error fetching COMPARAM values from interface!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			protocolParameterSetRequest = protocolParameterSet.getRequest();
			logger.debug("Got request of ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting request of ProtocolParameterSet!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}

		try
		{
			protocolParameters = protocolParameterSetRequest.getRequestParameters();
			logger.debug("Got request parameters of ProtocolParameterSet.");
		}
		catch (MCDException mcde)
		{
			logger.debug("Error getting COMPARAMs from ProtocolParameterSet request!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;
		}
		
		// The presence of CP_ModifyTiming is the firmware probe. Any MCDException in this block,
		// including failures of getValue or getValueAsString after the lookup succeeded, lands in
		// the catch and switches to the proprietary COMPARAM names.
		try
		{			
			comParam = protocolParameters.getItemByName("CP_ModifyTiming");
			isPduApiUsed = true;
			logger.info("Using PDU-API firmware with ISO 22900-2 COMPARAMs.");
			
			paramValue = comParam.getValue();
			modifyTiming = paramValue.getValueAsString(); 
			
			// Only the exact text "Enabled" sets the flag. Any other value, including another
			// letter case, clears it.
			if (modifyTiming.equals("Enabled"))
				isModifyTimingEnabled = true;
			else
				isModifyTimingEnabled = false;
		}
		catch (MCDException mcde)
		{			
			isPduApiUsed = false;
			logger.info("Using Softing EIDBSS firmware with proprietary COMPARAMs.");
			
			// The cap only applies on the proprietary path, and only if
			// maximumBlockSizeTransportLayer is set before this method runs. For example, 4095
			// becomes 1012, while 1012 or less is left unchanged.
			if (maximumBlockSizeTransportLayer > 1012L)
			{
				if (logger.getLogLevel().compareTo(Logger.LogLevel.INFO) >= 0)
				{
					logger.info("maximumBlockSizeTransportLayer (" +  maximumBlockSizeTransportLayer + 
					            ") exceeds buffer limit of EDIC hardware with EIDBSS firmware (1012 bytes)!"); 
					logger.info("Limiting maximumBlockSizeTransportLayer to 1012 bytes.");
				}
				maximumBlockSizeTransportLayer = 1012L;
			}
		}
		
		logger.debug("Saving initial COMPARAM values.");

		try
		{
			// The two branches read the same six timing values under different COMPARAM names. A
			// failing read returns at once, so fields read before it are already overwritten while
			// later ones keep their old values.
			if (isPduApiUsed)
			{
				// The names for transmission time, P2/P6 max and P2/P6 star come from
				// protocolStack, so one branch serves stacks that use either P2 or P6 COMPARAMs.
				savedCanTransmissionTime          = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamCanOrNetworkTransmissionTime);
				savedP3CanClientPhys              = getProtocolParameterUint32(protocolParameterSet, "CP_P3Phys");
				savedP3CanClientFunc              = getProtocolParameterUint32(protocolParameterSet, "CP_P3Func");
				savedNumberOfErrorRepetitions     = getProtocolParameterUint32(protocolParameterSet, "CP_RepeatReqCountApp");
				savedStandTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Max);
				savedExtenTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, protocolStack.shortNameOfComParamP2OrP6Star);
			}
			else
			{
				savedCanTransmissionTime          = getProtocolParameterUint32(protocolParameterSet, "ComPar_CANTransTime");
				savedNumberOfErrorRepetitions     = getProtocolParameterUint32(protocolParameterSet, "NumberOfErrorRepetitions");
				savedStandTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, "ResponseTimeout");
				savedExtenTiminP2Serve            = getProtocolParameterUint32(protocolParameterSet, "RC78ResponseTimeout");
				savedP3CanClientPhys              = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienPhys");
				savedP3CanClientFunc              = getProtocolParameterUint32(protocolParameterSet, "ComPar_P3CANClienFunc");
			}
			
			logger.debug("CP_P2Max /CP_P6Max : " + savedStandTiminP2Serve);
			logger.debug("CP_P2Star/CP_P6Star: " + savedExtenTiminP2Serve);
		}
		catch (MCDException mcde)
		{
			logger.debug("Error saving initial COMPARAM values!");
			logger.logThrowable(mcde);
			return AbstractJob.JobStatus.EXCEPTION_CAUGHT;			
		}

		logger.trace("Leaving prepareProtocolParameterSet(...).");
		
		return AbstractJob.JobStatus.NO_ERROR;
	} // prepareProtocolParameterSet()

	/**
	 * This job logs all requestParameters (= <code>CP_xxx</code>) of a given
	 * <code>ProtocolParameterSet</code>.
	 * 
	 * @param pProtocolParameterSet protocol parameter set to log
	 */
	protected void logProtocolParameterSet(MCDProtocolParameterSet pProtocolParameterSet)
		throws MCDException
	{
		MCDRequestParameters comParams = null;
		long numberOfComParams         = 0;
		MCDRequestParameter comParam   = null;
		MCDValue paramValue            = null;
		
		logger.trace("Entering logProtocolParameterSet(...).");

		// The set is fetched again, so the log shows current interface values. Any MCDException
		// goes to the caller.
		pProtocolParameterSet.fetchValuesFromInterface();
		comParams = pProtocolParameterSet.getRequest().getRequestParameters();

		numberOfComParams = comParams.getCount();
		logger.debug("Found " + numberOfComParams + " protocolParameters - current values are:");

		// getCount returns a long, so the index is a long as well.
		for (long i = 0; i < numberOfComParams; i++)
		{
			comParam  = comParams.getItemByIndex(i);
			paramValue = comParam.getValue();

			// logMessage is rebuilt for each parameter, so it holds only the last line after the
			// loop.
			logMessage = "- " + comParam.getShortName() + ": ";
			
			// MCD data type codes
			switch (paramValue.getDataType())
			{
			    case 1  :
			    case 14 : logMessage += paramValue.getValueAsString();
					      logger.debug(logMessage);
					      break;
			
			    case 3  : logMessage += paramValue.getValueAsString();
					      logger.debug(logMessage);							
					      break;
			
			    case 11 : logMessage += paramValue.getUint32();
					      logger.debug(logMessage);							
					      break;
			
				default : logMessage += "Data type of " + comParam.getShortName() + " is not ( yet) interpreted!";
					      logger.debug(logMessage);
					      break;
			}
		} // for (long i = 0; i < numberOfComParams; i++)

		logger.trace("Leaving logProtocolParameterSet(...).");
	} // logProtocolParameterSet(...)

	/**
	 * This method creates a start communication primitive.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @return managed start communication primitive
	 */
	protected MCDStartCommunication startCommunication(MCDLogicalLink pLogicalLink)
        throws MCDException
	{
		MCDStartCommunication startCommunicationTmp = null;

		logger.trace("Entering startCommunication(...).");

		// 1201: start communication primitive type
		startCommunicationTmp = (MCDStartCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1201);

		logger.trace("Leaving startCommunication(...).");
		
		return startCommunicationTmp;
	} // startCommunication(...)

	/**
	 * This method creates a stop communication primitive.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @return managed stop communication primitive
	 */
	protected MCDStopCommunication stopCommunication(MCDLogicalLink pLogicalLink)
		throws MCDException
	{
		MCDStopCommunication stopCommunicationTmp = null;

		logger.trace("Entering stopCommunication(...).");

		// 1202: stop communication primitive type
		stopCommunicationTmp = (MCDStopCommunication) mcdObjectManager.createManagedDiagComPrimitiveByType(1202);

		logger.trace("Leaving stopCommunication(...).");

		return stopCommunicationTmp;
	} // stopCommunication(...)
	/**
	 * This method creates a diagnostic service using the service's SHORT-NAME.
	 * 
	 * @param pLogicalLink logical link containing service
	 * @param pServiceShortName SHORT-NAME of service to create
	 * @return diagnostic service primitive
	 */
	protected MCDService createService(MCDLogicalLink pLogicalLink, String pServiceShortName)
		throws MCDException
	{
		MCDService service = null;

		try
		{
			// Creation depends only on the SHORT-NAME. The primitive is registered with
			// mcdObjectManager, which the callers use to remove it.
			service = (MCDService) mcdObjectManager.createManagedDiagComPrimitiveByName(pServiceShortName);			

			return service;
		}
		catch (MCDException mcde)
		{			
			logger.debug("Error creating service with SHORT-NAME: " + pServiceShortName);
			logger.logThrowable(mcde);

			// jobStatus is set before rethrowing, so a caller that catches the exception still
			// sees EXCEPTION_CAUGHT in the job state.
			jobStatus = AbstractJob.JobStatus.EXCEPTION_CAUGHT;
			throw mcde;
		}
	} // createService(...)

	/**
	 * This method creates a diagnostic service of type "Read Data By ECU Identification".
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pDataIdentifier data identifier
	 * 
     * @return service or null, if error occurred
	 */
	protected MCDService readDataByIdentifierEcuIdentification(MCDLogicalLink pLogicalLink, String pDataIdentifier)
		throws MCDException
	{
		MCDService readDataByIdentifierEcuIdentification = null;

		MCDRequestParameter param_recordDataIdentifer = null;
		MCDValue value_recordDataIdentifier           = null;

		logger.trace("Entering readDataByIdentifierEcuIdentification(...).");

		readDataByIdentifierEcuIdentification = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");

		if (readDataByIdentifierEcuIdentification == null)
			return readDataByIdentifierEcuIdentification;

		// Failures from here on return null, while a failure in createService is thrown to the
		// caller.
		try
		{
			param_recordDataIdentifer = readDataByIdentifierEcuIdentification.getRequest().getRequestParameters().getItemByName("Param_RecorDataIdent");
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error getting parameter with SHORT-NAME \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			// On each failure below, the primitive is removed from the object manager before null
			// is returned. A failed removal is only logged and still yields null.
			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				// The original failure is already logged, and the removal error is logged in
				// addition.
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		try
		{
			// The value is created from the parameter itself, so it matches that parameter's data
			// type.
			value_recordDataIdentifier = param_recordDataIdentifer.createValue();
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error creating parameter value for \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		try
		{
			// The identifier is passed as text, such as "Active Diagnostic Session", and the value
			// converts it.
			value_recordDataIdentifier.setValueAsString(pDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting value to parameter \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}

		try
		{
			param_recordDataIdentifer.setValue(value_recordDataIdentifier);
		}
		catch (MCDException mcde)
		{
			logger.fatal("Error setting parameter value of \"Param_RecorDataIdent\".");
			logger.logThrowable(mcde);

			try
			{
				mcdObjectManager.removeManagedDiagComPrimitive(readDataByIdentifierEcuIdentification);
			}
			catch (MCDException mcde1)
			{
				logger.fatal("Error removing diagComPrimitive from logical link.");
				logger.logThrowable(mcde1);
			}

			return null;
		}
		
		logger.trace("Leaving readDataByIdentifierEcuIdentification(...).");
		
		return readDataByIdentifierEcuIdentification;		
	} // readDataByIdentifierEcuIdentification(...)

	/**
	 * This method creates a diagnostic service of type "Diagnostic Session Control".
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pSuppressResponse if 'true' set SuppressPositiveResponseMessageIndicationBit to '1', 
	 *                          '0' otherwise
	 * @param pDiagnosticSessionType session type
	 * @param pUseFunctionalAddressing switch for addressing mode (true => functional addressing)
	 * 
     * @return service
	 */
	protected MCDService diagnosticSessionControl(MCDLogicalLink pLogicalLink, 
	                                              Boolean        pSuppressResponse,
	                                              String         pDiagnosticSessionType,
	                                              boolean        pUseFunctionalAddressing)
		throws MCDException
	{
		MCDService diagnosticSessionControl = null;

		logger.trace("Entering diagnosticSessionControl(...).");
		
		// Functional addressing uses the separate FUNCT service variant.
		if (pUseFunctionalAddressing)
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContrFUNCT");
		}
		else
		{
			diagnosticSessionControl = createService(pLogicalLink, "DiagnServi_DiagnSessiContr");
		}
		
		// Both settings apply only to the created primitive. It is returned unexecuted.
		setSuppressPosRspMsgIndicationBit(diagnosticSessionControl, pSuppressResponse);
		setRequestParameterString(diagnosticSessionControl, "Param_DiagnSessiType", pDiagnosticSessionType);
		
		logger.trace("Leaving diagnosticSessionControl(...).");
		
		return diagnosticSessionControl;
	} // diagnosticSessionControl(...)
	
	/**
	 * This method creates a diagnostic service of type "Read Data By ECU Identification",
	 * to check the current diagnostic session.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
     * @return service
	 */
	protected MCDService checkDiagnosticSession(MCDLogicalLink pLogicalLink)
		throws MCDException
	{
		MCDService checkDiagnosticSession = null;

		logger.trace("Entering checkDiagnosticSession(...).");
		
		checkDiagnosticSession = createService(pLogicalLink, "DiagnServi_ReadDataByIdentECUIdent");
		// This uses the same service as readDataByIdentifierEcuIdentification, but any failure
		// here is thrown instead of ending in null, and nothing is removed.
		setRequestParameterString(checkDiagnosticSession, "Param_RecorDataIdent", "Active Diagnostic Session");

		logger.trace("Leaving checkDiagnosticSession(...).");
		
		return checkDiagnosticSession;
	} // checkDiagnosticSession()
	
	/**
	 * This method creates a diagnostic service of type "Routine Control",
	 * to check the upload preconditions.
	 * 
	 * @param pLogicalLink addressed logical link (instance)
	 * @param pDataBlockId value of the routine control option
	 * @return service
	 */
	protected MCDService routineControlCheckUploadPreconditions(MCDLogicalLink pLogicalLink,
	                                                            String         pDataBlockId)
		throws MCDException
	{
		MCDService routineControl = null;

		logger.trace("Entering routineControlCheckUploadPreconditions(...).");
		
		// The routine control service is created by SHORT-NAME. A missing SHORT-NAME throws from
		// createService.
		routineControl = createService(pLogicalLink, "DiagnServi_RoutiContrCheckUploaPreco");
		// pDataBlockId becomes the routine control option parameter.
		setRequestParameterString(routineControl, "Param_RoutiContrOptio", pDataBlockId);

		logger.trace("Leaving routineControlCheckUploadPreconditions(...).");
		
		return routineControl;
	}
	
}
