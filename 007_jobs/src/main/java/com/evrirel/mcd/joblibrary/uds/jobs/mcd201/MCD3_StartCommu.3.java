package com.evrirel.mcd.joblibrary.uds.jobs.mcd201;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDRequestParameter;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;

/**
 * Single-ECU job that reports whether communication started. It also builds a fingerprint-writing
 * job and assigns request parameters by their MCD data type.
 */
public class MCD3_StartCommu extends AbstractSingleEcuJobImpl
{
	// Job output variables:
	protected String              jobResult                = null;
	/**
	 * The job sets jobResult and jobCompletionStatus before addOutputParameters runs, which passes
	 * them to setValueAsString.
	 */
	protected String              jobCompletionStatus      = null;

	protected MCDJob              writeFingerprint         = null;

  /**
   * This fills the three output parameters from the job fields and jobStatus. It returns
   * EXCEPTION_CAUGHT on the first MCD failure and NO_ERROR otherwise.
   */
  protected AbstractJob.JobStatus addOutputParameters(MCDResponse pResponse)
  {
	MCDResponseParameter  respParam_jobResult              = null;
	MCDResponseParameter  respParam_jobCompletionStatus    = null;
    MCDResponseParameter  respParam_jobMessages            = null;

	MCDValue              value_jobResult                  = null;
	MCDValue              value_jobCompletionStatus        = null;

    this.logger.trace("Entering addOutputParameters(...).");

    this.logger.debug("Retrieving response parameters.");

	try
	{
		respParam_jobResult             = pResponse.getResponseParameters().getItemByName("OPA_CommuStartSucce");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobCompletionStatus   = pResponse.getResponseParameters().getItemByName("OPA_JobComplStatu");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobMessages           = pResponse.getResponseParameters().getItemByName("OPA_JobMessa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting job out parameter with SHORT-NAME \"OPA_JobMessa\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("Retrieving values.");

	try
	{
		// Type code 14 is one of the two codes that setRequestParameter routes to setValueString.
		value_jobResult                 = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting value of job output parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_jobCompletionStatus       = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("Setting values.");

	try
	{
		value_jobResult.setValueAsString(this.jobResult);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_jobCompletionStatus.setValueAsString(this.jobCompletionStatus);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	// Exactly one status message is added. Any status other than these four falls through to the
	// static message.
	if (this.jobStatus == JobStatus.NO_RESPONSE_FROM_TARGET_LOCATION)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The ECU did not respond within the timeout period.");
	}
	else if (this.jobStatus == JobStatus.NEGATIVE_RESPONSE)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The ECU returned a negative response.");
	}
	else if (this.jobStatus == JobStatus.WRONG_UBATT_DETECTED)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "The voltage on terminal 30 is invalid.");
	}
	else if (this.jobStatus == JobStatus.COMMUNICATION_DISTURBED)
	{
		this.addJobMessage(respParam_jobMessages, "dynamic", "Communication disturbed (error frames on bus).");
	}
	else
	{
		this.addJobMessage(respParam_jobMessages, "static", "Communication started successfully");
	}

	// The runtime message is always added after the status message, so each response carries at
	// least two job messages. The status returned by addJobMessage is not checked and does not
	// stop the outputs from being set.
	this.addJobMessage(respParam_jobMessages, "dynamic", "Job runtime: " + this.getCurrentJobRuntimeAsString());

	this.logger.debug("Setting output parameters.");

	// The output parameters are assigned only after all values were built and the messages were
	// added. A failure here therefore leaves the job messages in place while the results stay
	// unset.
	try
	{
		respParam_jobResult.setValue(value_jobResult);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_CommuStartSucce\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_jobCompletionStatus.setValue(value_jobCompletionStatus);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting parameter value of job out parameter with SHORT-NAME \"OPA_JobComplStatu\".");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

    this.logger.trace("Leaving addOutputParameters(...).");

    return JobStatus.NO_ERROR;
  }

  /**
   * This appends one message to the job message field, with its type and its text placed in the
   * multiplexer branch chosen by the type.
   */
  protected AbstractJob.JobStatus addJobMessage(MCDResponseParameter pJobMessages, String pMessageType, String pMessage)
  {
	MCDResponseParameters     fieldElements               = null;
	MCDResponseParameter      respParam_jobMessage        = null;
	MCDResponseParameters     respParams_messageMuxBranchElements = null;
	MCDResponseParameters     respParams_messageMux       = null;
	MCDResponseParameter      muxBranch                   = null;
	MCDResponseParameter      respParam_messageType       = null;
	MCDResponseParameter      respParam_message           = null;

	MCDValue                  value_messageType    = null;
	MCDValue                  value_message        = null;

    // This is read only for the debug log below. If getType fails, the method returns before the
    // value is used.
    int                       messageDataType             = 255;

	try
	{
		fieldElements = pJobMessages.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting collection of job messages.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		// Each call appends a new element to the job message field. Calling it twice adds two
		// messages.
		respParam_jobMessage = fieldElements.addElement();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error adding job message to collection of job messages.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_messageType = this.getLastResponseParameterOfFieldByName(respParam_jobMessage, "Param_MessaType");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting of nested output parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_messageType = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting MCD value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_messageType.setValueAsString(pMessageType);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_messageType.setValue(value_messageType);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting MCD value of nested parameter Param_MessaType.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_message = this.getLastResponseParameterOfFieldByName(pJobMessages, "Param_Messa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested output parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

    // create muxer branch for selected message type:
	try
	{
		respParams_messageMux = respParam_message.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameters of multiplexer in Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}
	try
	{
		// The branch name is derived from the message type string, so the type passed in must
		// match a case that exists in the multiplexer.
		muxBranch = respParams_messageMux.addMuxBranch(Conversions.longName2ShortName("Case_", pMessageType));
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error adding branch to multiplexer in Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	// get nested message output parameter:
	try
	{
		respParams_messageMuxBranchElements = muxBranch.getParameters();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameters of multiplexer branch of Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}
	try
	{
		// This reassigns respParam_message from the multiplexer parameter to the parameter of the
		// same name inside the new branch, and the value is set on that inner one.
		respParam_message = respParams_messageMuxBranchElements.getItemByName("Param_Messa");
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting nested parameter Param_Messa from multiplexer branch.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		value_message = this.jobApi.createValue(14);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error getting MCD value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
	  messageDataType = respParam_message.getType();
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error determining MCD data type of nested output parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	this.logger.debug("MCDDataType of message: " + McdEnumDecoder.decodeMcdDataType(messageDataType));

	try
	{
		value_message.setValueAsString(pMessage);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

	try
	{
		respParam_message.setValue(value_message);
	}
	catch (MCDException mcde)
	{
		this.logger.fatal("Error setting MCD value of nested parameter Param_Messa.");
		logger.logThrowable(mcde);

		return JobStatus.EXCEPTION_CAUGHT;
	}

		return JobStatus.NO_ERROR;
  }

  /**
   * This builds the fingerprint job and fills its request parameters but does not execute it.
   * Unlike the output methods, it lets MCDException propagate. The Java type of each argument
   * picks the setRequestParameter overload, for example short for the importer number and byte for
   * year, month and day.
   */
  protected MCDSingleEcuJob writeFingerprint(MCDLogicalLink pLogicalLink, int pLogLevel, String pFingerprintType, long pVwDeviceNumber, short pImporterNumber, long pWorkshopNumber, byte pYear, byte pMonth, byte pDay) throws MCDException
  {
	MCDSingleEcuJob writeFingerprintTmp  = null;

	this.logger.trace("Entering writeFingerprint(...).");

	writeFingerprintTmp = this.createJob(pLogicalLink, "SinglJob_WriteFinge");

	this.setRequestParameter(writeFingerprintTmp, "IPA_LogLevel"        , pLogLevel         );
	this.setRequestParameter(writeFingerprintTmp, "IPA_FingeType"       , pFingerprintType  );
    this.setRequestParameter(writeFingerprintTmp, "Param_VWDevicNumbe"  , pVwDeviceNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_ImporNumbe"    , pImporterNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_WorksNumbe"    , pWorkshopNumber   );
    this.setRequestParameter(writeFingerprintTmp, "Param_Year"          , pYear             );
    this.setRequestParameter(writeFingerprintTmp, "Param_Month"         , pMonth            );
    this.setRequestParameter(writeFingerprintTmp, "Param_Day"           , pDay              );

    this.logger.trace("Leaving writeFingerprint(...).");

    return writeFingerprintTmp;

  } // protected MCDSingleEcuJob writeFingerprint(...)

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, byte pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., byte).");
		// Boxing is what selects the Object overload; passing the raw byte here would resolve to
		// this same method and recurse without end. The short, int and long overloads below rely
		// on the same rule.
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Byte(pValue));
		this.logger.trace("Leaving setRequestParameter(..., byte).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, short pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., short).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Short(pValue));
		this.logger.trace("Leaving setRequestParameter(..., short).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, int pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., int).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Integer(pValue));
		this.logger.trace("Leaving setRequestParameter(..., int).");
	}

	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, long pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(..., long).");
		this.setRequestParameter(pDiagComPrimitive, pRequestParameterName, new Long(pValue));
		this.logger.trace("Leaving setRequestParameter(..., long).");
	}

	/**
	 * Central setter. It looks up the parameter, creates a value of the parameter's own data type
	 * and lets that type, not the Java type of pValue, choose the conversion. Rejected types throw
	 * IllegalArgumentException before anything is assigned.
	 */
	protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameter(...).");

		MCDRequestParameter requestParameter = this.getRequestParameter(pDiagComPrimitive, pRequestParameterName);
		MCDValue            value            = requestParameter.createValue();

		// dispatch on the MCD data type of the parameter value
		switch (value.getDataType())
		{
			// Codes 1 and 14 share the string conversion.
			case 1  :
			case 14 : this.setValueString         (value, pValue); break;
			case 2  : this.setValueBitField       (value, pValue); break;
			case 3  : this.setValueByteField      (value, pValue); break;
			case 4  : this.setValueFloat32        (value, pValue); break;
			case 5  : this.setValueFloat64        (value, pValue); break;
			case 6  :
			case 8  :
			case 9  :
			case 10 :
			case 12 :
			// These codes are refused for any input, including strings.
			case 13 :    throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not usable in ODX!");
			case 7  : this.setValueInt32          (value, pValue); break;
			case 11 : this.setValueUint32         (value, pValue); break;
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 20 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
			// These codes cannot take a plain value through this method.
			case 255:    throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not directly assignable!");
			case 19 : this.setValueBoolean        (value, pValue); break;
			default:
				// An unlisted code is shown in upper-case hex. For example, 26 is logged as
				// "0x1A".
				throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(value.getDataType()).toUpperCase());
		}

		// The value is attached only after the conversion succeeded, so a rejected input leaves
		// the parameter untouched.
		requestParameter.setValue(value);

		this.logger.trace("Leaving setRequestParameter(...).");

		return;

	} // protected void setRequestParameter(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, Object pValue) throws IllegalArgumentException, MCDException


	/**
	 * This accepts a wider set of types than the Object dispatch. Codes 6, 8, 9, 10, 12 and 13,
	 * which setRequestParameter rejects, are assigned here through setValueAsString.
	 */
	protected void setRequestParameterFromString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setRequestParameterFromString(...).");

		MCDRequestParameter requestParameter = this.getRequestParameter(pDiagComPrimitive, pRequestParameterName);

		MCDValue            value            = requestParameter.createValue();

		switch (value.getDataType())
		{
			case 1   :
			case 2   :
			case 3   :
			case 4   :
			case 5   :
			case 6   :
			case 7   :
			case 8   :
			case 9   :
			case 10  :
			case 11  :
			case 12  :
			case 13  :
			case 14  :
			case 19  : value.setValueAsString(pValue);
					   requestParameter.setValue(value);

					   this.logger.trace("Leaving setRequestParameterFromString(...).");

					   return;

			case 15  :
			case 16  :
			case 17  :
			case 18  :
			case 20  :
			case 21  :
			case 22  :
			case 23  :
			case 24  :
			case 25  :
			case 255 : throw new IllegalArgumentException("Parameter of MCDDataType \"" + McdEnumDecoder.decodeMcdDataType(value.getDataType()) + "\" is not directly assignable!");
			default  : throw new IllegalArgumentException("Parameter has unknown MCDDataType: 0x" + Integer.toHexString(value.getDataType()).toUpperCase());
		}

	} // protected void setRequestParameterFromString(MCDDiagComPrimitive pDiagComPrimitive, String pRequestParameterName, String pValue) throws IllegalArgumentException, MCDException

	/**
	 * A byte array is assigned directly and a String is parsed by the value. Any other type is
	 * rejected.
	 */
	private void setValueBitField (MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueBitField(...).");

		if (pValue instanceof byte[])
		{
			pMcdValue.setBitfield((byte[]) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			// A null pValue reaches this branch and throws NullPointerException from getClass(),
			// not IllegalArgumentException. The same holds for the other setValue helpers.
			throw new IllegalArgumentException("Invalid object type for eA_BITFIELD assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueBitField(...).");

		return;

	} // private void setValueBitField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	/**
	 * This accepts a Boolean or a String.
	 */
	private void setValueBoolean(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueBoolean(...).");

		if (pValue instanceof Boolean)
		{
			pMcdValue.setBoolean((Boolean) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_BOOLEAN assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueBoolean(...).");

		return;

	} // private void setValueBoolean(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	/**
	 * Same accepted inputs as the bit field setter: a byte array or a String.
	 */
	private void setValueByteField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueByteField(...).");

		if (pValue instanceof byte[])
		{
			pMcdValue.setBytefield((byte[]) pValue);
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_BYTEFIELD assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueByteField(...).");

		return;

	} // private void setValueByteField(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

	private void setValueFloat32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException
	{
		this.logger.trace("Entering setValueFloat32(...).");

		if (pValue instanceof Float)
		{
			pMcdValue.setFloat32(((Float) pValue).floatValue());
		}
		else if (pValue instanceof Double)
		{
			// A Double is narrowed to float before it is stored, so digits beyond float precision
			// are lost.
			pMcdValue.setFloat32(((Double) pValue).floatValue());
		}
		else if (pValue instanceof Long)
		{
			// Long and Integer are narrowed to float, so values above 2^24 are rounded. For
			// example, 16777217 is stored as 16777216.0.
			pMcdValue.setFloat32(((Long) pValue).floatValue());
		}
		else if (pValue instanceof Integer)
		{
			pMcdValue.setFloat32(((Integer) pValue).floatValue());
		}
		else if (pValue instanceof Short)
		{
			pMcdValue.setFloat32(((Short) pValue).floatValue());
		}
		else if (pValue instanceof Byte)
		{
			pMcdValue.setFloat32(((Byte) pValue).floatValue());
		}
		else if (pValue instanceof String)
		{
			pMcdValue.setValueAsString((String) pValue);
		}
		else
		{
			throw new IllegalArgumentException("Invalid object type for eA_FLOAT32 assignment: " + pValue.getClass().getName());
		}

		this.logger.trace("Leaving setValueFloat32(...).");

		return;

	} // private void setValueFloat32(MCDValue pMcdValue, Object pValue) throws IllegalArgumentException, MCDException

}
